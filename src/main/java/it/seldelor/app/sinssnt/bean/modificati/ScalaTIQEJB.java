package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Questionario TIQ: schede dell'assistito per data, tabella sc_tiq.
 */
public class ScalaTIQEJB extends ScalaSchedaBaseEJB {

	public ScalaTIQEJB() {
		// The table sc_tiq is the only setting this class passes to its base class.
		super("sc_tiq");
	}
}
