package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.util.Hashtable;

/**
 * Rilevazione del dolore nel bambino: schede dell'assistito per data, tabella sc_dolore_bam.
 */
public class PrRilDoloreBamEJB extends ScalaStoricoBaseEJB {

	public PrRilDoloreBamEJB() {
		super("sc_dolore_bam", "tempo_t", "cod_operatore");
	}

	/** la scheda nuova riporta la data di nascita dell'assistito e l'eta' alla data della scheda */
	protected void completaNuovaScheda(ISASConnection dbc, ISASRecord dbr, Hashtable h, String nomeMetodo) throws Exception {
		ISASRecord cartella = dbc.readRecord("SELECT data_nasc FROM cartella WHERE n_cartella = ?", numero(h.get("n_cartella")));
		String dataNasc = ISASUtil.getValoreStringa(cartella, "data_nasc");
		// data_nasc and eta are added only when the record has a birth date; otherwise the new
		// record has neither.
		if (ISASUtil.valida(dataNasc)) {
			dbr.put("data_nasc", cartella.get("data_nasc"));
			// The age is computed at the date of the scheda (h "data"), not at today's date.
			dbr.put("eta", Integer.valueOf(NumberDateFormat.getAge(dataNasc, ISASUtil.getValoreStringa(h, "data"))));
		}
	}
}
