/*
 * Configures the generic search controller with a TippreEJB and the tipo_prestazioni grid page,
 * then runs base composition last.
 */
package it.seldelor.app.common.controllers.tipo_prestazioni;

import it.seldelor.app.common.ejb.TippreEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class TipoPrestazioniSearchCtrl extends SeldelorSearchCtrl {
	
	private static final long serialVersionUID = 1L;

	private TippreEJB myEJB = new TippreEJB();

	private String myPathGridZul = "~./ui/common/tipo_prestazioni/tipoPrestazioniGrid.zul";
	

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		
		// These are the same two column names that TipoPrestazioniComboCtrl passes to its combo
		// loader.
		super.setColumnsNameForDecod("tippre_cod", "tippre_des", null);
		
		super.doAfterCompose(comp);
	}		
	

}
