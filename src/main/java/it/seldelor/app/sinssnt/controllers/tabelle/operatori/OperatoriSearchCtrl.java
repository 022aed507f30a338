package it.seldelor.app.sinssnt.controllers.tabelle.operatori;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Ricerca dell'operatore (tabella operatori) per il controllo cs_operatore delle schede di
 * valutazione: codice (codice), descrizione cognome e nome, griglia di scelta degli operatori.
 */
public class OperatoriSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;
	private OperatoriEJB myEJB = new OperatoriEJB();

	public OperatoriSearchCtrl() {
		super();
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The grid path comes from OperatoriGridCtrl.myPathZul, so the grid and the search always
		// open the same view.
		super.initSeldelorSearchCtrl(myEJB, OperatoriGridCtrl.myPathZul, 2);
		// The description is shown as cognome plus nome.
		super.setColumnsNameForDecod("codice", "cognome", "nome");
		super.doAfterCompose(comp);
	}
}
