/*
 * ZK search controller for the magazzino table. It binds a ProteMagEJB, the grid page path and the
 * value 3 to the shared search base and sets the code/description columns before
 * super.doAfterCompose runs.
 */
package it.seldelor.app.sins_pr.controllers.tabelle.magazzino;

import it.seldelor.app.common.ejb.ProteMagEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class MagazziniSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;

	private ProteMagEJB myEJB = new ProteMagEJB();
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, MagazziniProtesicaGridCtrl.myPathZul, 3);
		super.setColumnsNameForDecod("mag_cod", "mag_des", null);
		super.doAfterCompose(comp);
	}

}
