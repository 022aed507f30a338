/*
 * Configures the generic search controller with a TippippEJB for queries and the tipo_pipp grid
 * page, then runs base composition last.
 */
package it.seldelor.app.common.controllers.tipo_pipp;

import it.seldelor.app.common.ejb.TippippEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class TipoPippSearchCtrl extends SeldelorSearchCtrl {
	
	private static final long serialVersionUID = 1L;

	private TippippEJB myEJB = new TippippEJB();

	private String myPathGridZul = "~./ui/common/tipo_pipp/tipoPippGrid.zul";
	

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		
		// tip_cod is also the key that TipoPippFormCtrl copies from the selected row to load a
		// record.
		super.setColumnsNameForDecod("tip_cod", "tip_des", null);
		
		super.doAfterCompose(comp);
	}		
	

}
