package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala CBI (carico assistenziale del caregiver): schede dell'assistito per data, tabella sc_cbi.
 */
public class PrCbiEJB extends ScalaSchedaBaseEJB {

	public PrCbiEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_cbi");
	}
}
