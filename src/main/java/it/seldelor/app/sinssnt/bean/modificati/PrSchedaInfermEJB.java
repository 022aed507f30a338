package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scheda infermieristica: schede dell'assistito per data, tabella sc_inferm.
 */
public class PrSchedaInfermEJB extends ScalaSchedaBaseEJB {

	public PrSchedaInfermEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_inferm");
	}
}
