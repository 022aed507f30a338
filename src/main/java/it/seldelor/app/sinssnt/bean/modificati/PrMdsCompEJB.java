package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala MDS comportamento: schede dell'assistito per data, tabella sc_mds_comp.
 */
public class PrMdsCompEJB extends ScalaSchedaBaseEJB {

	public PrMdsCompEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_mds_comp");
	}
}
