package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Valutazione sociale, cura dell'ambiente di vita: schede dell'assistito per data, tabella sc_valsoc_ambiente.
 */
public class PrSocCuraAmbEJB extends ScalaSchedaBaseEJB {

	public PrSocCuraAmbEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_valsoc_ambiente");
	}
}
