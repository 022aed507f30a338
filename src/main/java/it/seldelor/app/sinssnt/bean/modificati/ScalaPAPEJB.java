package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Palliative Prognostic Score (PaP): schede dell'assistito per data, tabella sc_pap.
 */
public class ScalaPAPEJB extends ScalaSchedaBaseEJB {

	public ScalaPAPEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_pap");
	}
}
