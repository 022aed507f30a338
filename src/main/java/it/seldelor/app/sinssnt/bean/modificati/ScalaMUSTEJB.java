package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala MUST (rischio di malnutrizione): schede dell'assistito per data, tabella sc_must.
 */
public class ScalaMUSTEJB extends ScalaSchedaBaseEJB {

	public ScalaMUSTEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_must");
	}
}
