/*
 * Search controller for prestazioni that registers PrestazEJB and the grid page, decoding on the
 * prest_cod and prest_des columns before the base composition.
 */
package it.seldelor.app.common.controllers.prestazioni;

import it.seldelor.app.sinssnt.bean.PrestazEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class PrestazioniSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;

	private PrestazEJB myEJB = new PrestazEJB();

	private String myPathGridZul = "~./ui/common/prestazioni/prestazioniGrid.zul";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("prest_cod","prest_des",null);
		super.doAfterCompose(comp);
	}

	
}
