package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Valutazione sociale, cura della persona: schede dell'assistito per data, tabella sc_valsoc_persona.
 */
public class PrSocCuraPersEJB extends ScalaSchedaBaseEJB {

	public PrSocCuraPersEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_valsoc_persona");
	}
}
