package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scala MDS umore: schede dell'assistito per data, tabella sc_mds_umore.
 */
public class PrMdsUmoreEJB extends ScalaSchedaBaseEJB {

	public PrMdsUmoreEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_mds_umore");
	}
}
