package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Valutazione sociale, storia e riepilogo dei punteggi: schede dell'assistito per data, tabella sc_valsoc_storia.
 */
public class PrSocStoriaEJB extends ScalaSchedaBaseEJB {

	public PrSocStoriaEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_valsoc_storia");
	}
}
