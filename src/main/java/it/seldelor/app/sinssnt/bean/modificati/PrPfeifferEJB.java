package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Test di Pfeiffer: schede dell'assistito per data, tabella sc_pfeiffer.
 */
public class PrPfeifferEJB extends ScalaSchedaBaseEJB {

	public PrPfeifferEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_pfeiffer");
	}
}
