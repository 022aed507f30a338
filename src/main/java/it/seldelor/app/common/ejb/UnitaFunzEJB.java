package it.seldelor.app.common.ejb;

/**
 * Unita' funzionali (tabella tabuf: codice, descrizione): form UnitaFunzFormCtrl (permesso TABUF) e la sua griglia.
 */
public class UnitaFunzEJB extends TabellaCodiceBaseEJB {

	public UnitaFunzEJB() {
		// Sorted by descrizione. There are no linked codes, so the empty base decodifica applies.
		super("UnitaFunzEJB", "tabuf", "codice", "descrizione", "descrizione");
	}
}
