package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala NRS del dolore: schede dell'assistito per data, tabella sc_nrs.
 */
public class ScalaNRSEJB extends ScalaSchedaBaseEJB {

	public ScalaNRSEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_nrs");
	}
}
