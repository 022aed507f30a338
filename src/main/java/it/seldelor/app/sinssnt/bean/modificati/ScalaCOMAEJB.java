package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala del coma di Glasgow: schede dell'assistito per data, tabella sc_coma.
 */
public class ScalaCOMAEJB extends ScalaSchedaBaseEJB {

	public ScalaCOMAEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_coma");
	}
}
