/*
 * Configures the search component for TabpippEJB records. It names the grid page to open and the
 * columns used to decode a chosen row.
 */
package it.seldelor.app.common.controllers.pipp;

import it.seldelor.app.common.ejb.TabpippEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/**
 *   Gestione @see PippSearch
 *
 */
public class PippSearchCtrl extends SeldelorSearchCtrl{

	private static final long serialVersionUID = 1L;

	private TabpippEJB myEJB=new TabpippEJB();
	private String myPathGridZul ="~./ui/common/pipp/pippGrid.zul";
	
	@Override
	public void doAfterCompose(final Component comp) throws Exception {
		// Runs before super.doAfterCompose so the base class already has the EJB and grid path
		// when it composes.
		super.initSeldelorSearchCtrl(myEJB,myPathGridZul,1);
		
		// pipp_codi is passed as the code column and pipp_des as the description column; the third
		// column is null.
		super.setColumnsNameForDecod("pipp_codi","pipp_des",null);
				
		super.doAfterCompose(comp);

	}

}
