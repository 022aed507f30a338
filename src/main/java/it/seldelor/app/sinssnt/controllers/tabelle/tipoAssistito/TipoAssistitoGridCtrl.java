/*
 * Lists RSA patient types filtered by description and opens the form at myPathFormZul. Focus goes
 * to the filter, and the first search runs as soon as the view is composed.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.tipoAssistito;

import it.seldelor.app.rsa.bean.modificati.RsaTipoAssistitoEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Elenco dei tipi assistito RSA per descrizione; apre TipoAssistitoFormCtrl.
 */
public class TipoAssistitoGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Reusing TipoAssistitoFormCtrl's key keeps the grid and the form it opens under the same
	 * permission.
	 */
	private String myKeyPermission = TipoAssistitoFormCtrl.myKeyPermission;

	// oggetto EJB
	private RsaTipoAssistitoEJB myEJB = new RsaTipoAssistitoEJB();

	private String myPathFormZul = "~./ui/sinssnt/tabelle/tipoAssistito/tipoAssistitoForm.zul";

	private SeldelorTextbox tb_filter1;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		tb_filter1.setFocus(true);
		doCerca();
	}

	@Override
	public void doCerca() {
		// The description is upper-cased, not trimmed, and put in hParameters under the textbox's
		// db_name before doRefresh reloads the list.
		super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
