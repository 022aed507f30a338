package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scheda di broncopneumologia: schede dell'assistito per data, tabella sc_bronco.
 */
public class ScalaBroncoEJB extends ScalaSchedaBaseEJB {

	public ScalaBroncoEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_bronco");
	}
}
