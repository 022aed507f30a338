package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala STAS: schede dell'assistito per data, tabella sc_stas.
 */
public class ScalaSTASEJB extends ScalaSchedaBaseEJB {

	public ScalaSTASEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_stas");
	}
}
