/*
 * Sets up a search controller over ConsFigProfEJB that renders results in the professional figures
 * grid page. Rows are decoded by cod_figura and des_figura with no third column, and all of this
 * is set before the base composition runs.
 */
package it.seldelor.app.common.controllers.fig_prof;

import it.seldelor.app.common.ejb.ConsFigProfEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class FigProfSearchCtrl extends SeldelorSearchCtrl{

	private static final long serialVersionUID = 1L;
	
    private ConsFigProfEJB myEJB = new ConsFigProfEJB();
    private String myPathGridZul = "~./ui/common/fig_prof/figProfGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("cod_figura","des_figura",null);
		super.doAfterCompose(comp);
	}

}
