package it.seldelor.app.common.controllers.tipoMedici;

import it.seldelor.app.common.ejb.FTMediciEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class TipoMediciSearchCtrl extends SeldelorSearchCtrl {
	
	private static final long serialVersionUID = 1L;
	
	/** The EJB to be used by this controller to perform the queries. */
	private FTMediciEJB myEJB = new FTMediciEJB();

	/** The grid to be used by this controller. */
	private String myPathGridZul = "~./ui/common/tipoMedici/tipoMediciGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Setup must precede super.doAfterCompose so the base class composes with this EJB and
		// grid; "t_med" is the code column and "t_desc" the description.
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("t_med", "t_desc", null);
		
		super.doAfterCompose(comp);
	}

}
