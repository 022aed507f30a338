/*
 * Sets up a doctor search controller over MediciEJB that renders results in the doctors grid page.
 * Rows are decoded by three columns: the code mecodi plus mecogn and menome. This is configured
 * before the base composition runs.
 */
package it.seldelor.app.common.controllers.medici;

import it.seldelor.app.common.ejb.MediciEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class MediciSearchCtrl extends SeldelorSearchCtrl{
	
	private static final long serialVersionUID = 1L;
	
    private MediciEJB myEJB = new MediciEJB();
    private String myPathGridZul = "~./ui/common/medici/mediciGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("mecodi","mecogn","menome");
		super.doAfterCompose(comp);
	}

}
