/*
 * Sets up the generic search controller for cartelle with CartellaBaseEJB and its grid page. It
 * decodes by n_cartella, cognome and nome, and adds the numeric-code check only after the parent
 * has composed.
 */
package it.seldelor.app.common.controllers.cartella;

import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Controller che gestisce le cartelle.
 */
public class CartellaSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;
	private CartellaBaseEJB myEJB = new CartellaBaseEJB();
	private String myPathGridZul = "~./ui/common/cartella/cartellaGrid.zul";

	public CartellaSearchCtrl() {
		super();
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul,
				2	);
		super.setColumnsNameForDecod("n_cartella", "cognome", "nome");
		super.doAfterCompose(comp);
		super.addTestForNumericCode();		 
	}
}
