package it.seldelor.app.common.controllers.tabusl;

import it.seldelor.app.common.ejb.TabuslEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Search controller whose grid path is an empty string, unlike the other search controllers here.
 */
public class TabuslSearchCtrl extends SeldelorSearchCtrl {
	
	private static final long serialVersionUID = 1L;
	
	/** The EJB to be used by this controller to perform the queries. */
	private TabuslEJB myEJB = new TabuslEJB();

	/** The grid to be used by this controller. */
	private String myPathGridZul = "";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The init and decode-column calls come before super.doAfterCompose, so the base class
		// already has its EJB, grid path and columns when the component is composed.
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 3);
		super.setColumnsNameForDecod("cd_usl", "desusl", null);
		
		super.doAfterCompose(comp);
	}

}
