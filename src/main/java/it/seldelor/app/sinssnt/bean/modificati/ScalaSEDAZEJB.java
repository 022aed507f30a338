package it.seldelor.app.sinssnt.bean.modificati;

/**
 * Scheda della sedazione palliativa: schede dell'assistito per data, tabella sc_sedaz.
 */
public class ScalaSEDAZEJB extends ScalaSchedaBaseEJB {

	public ScalaSEDAZEJB() {
		// Table name only; every method comes from ScalaSchedaBaseEJB.
		super("sc_sedaz");
	}
}
