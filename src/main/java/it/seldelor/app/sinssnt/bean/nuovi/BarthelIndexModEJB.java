package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.bean.ScalaStoricoBaseEJB;
import it.pisa.seldelor.util.NumberDateFormat;

/**
 * Indice di Barthel modificato: schede dell'assistito per data, tabella sc_bim.
 */
public class BarthelIndexModEJB extends ScalaStoricoBaseEJB {

	public BarthelIndexModEJB() {
		super("sc_bim", "tempo_t", "cod_operatore");
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg, eventuale ora ignorata) da legare alla query; null se vuota */
	protected Object dataChiave(String data) {
		String iso = new NumberDateFormat().formDate(data, "aaaa-mm-gg");
		// An empty conversion binds null. Otherwise LocalDate.parse rejects anything that is not a
		// valid yyyy-mm-dd date.
		return iso.equals("") ? null : java.sql.Date.valueOf(java.time.LocalDate.parse(iso));
	}
}
