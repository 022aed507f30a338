package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Valutazione sociale, relazioni e socializzazione: schede dell'assistito per data, tabella sc_valsoc_relazioni.
 */
public class PrSocCuraRelazEJB extends ScalaSchedaBaseEJB {

	public PrSocCuraRelazEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_valsoc_relazioni");
	}
}
