/*
 * Sets up a warehouse search controller over FMagazziniEJB that renders results in the warehouses
 * grid page. Rows are decoded by mag_cod and mag_des with no third column, and this is configured
 * before the base composition runs.
 */
package it.seldelor.app.common.controllers.magazzini;

import it.seldelor.app.common.ejb.FMagazziniEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class MagazziniSearchCtrl extends SeldelorSearchCtrl{

	private static final long serialVersionUID = 1L;
	
    private FMagazziniEJB myEJB = new FMagazziniEJB();
    private String myPathGridZul = "~./ui/common/magazzini/magazziniGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("mag_cod","mag_des",null);
		super.doAfterCompose(comp);
	}

}
