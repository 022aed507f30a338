package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scheda clinica: schede dell'assistito per data, tabella sc_clinica.
 */
public class PrSchedaClinicaEJB extends ScalaSchedaBaseEJB {

	public PrSchedaClinicaEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_clinica");
	}
}
