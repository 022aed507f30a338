package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scheda del dolore (cure palliative): schede dell'assistito per data, tabella sc_dolore.
 */
public class ScalaDoloreEJB extends ScalaSchedaBaseEJB {

	public ScalaDoloreEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_dolore");
	}
}
