/*
 * Sets up a district search controller over DistrettiEJB that shows results in the districts grid
 * page and decodes rows by cod_distr and des_distr. After the base composition it reads two
 * optional creation arguments. Each one switches its matching public flag off only when it is
 * exactly the string "false".
 */
package it.seldelor.app.common.controllers.distretti;

import it.seldelor.app.common.ejb.DistrettiEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class DistrettiSearchCtrl extends SeldelorSearchCtrl{

	private static final long serialVersionUID = 1L;
	
    private DistrettiEJB myEJB = new DistrettiEJB();
    private String myPathGridZul = "~./ui/common/distretti/distrettiGrid.zul";
    
    public boolean combo_zona_by_gid	= true;
    public boolean combo_zona_enabled 	= true;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("cod_distr","des_distr",null);
		super.doAfterCompose(comp);
		
		// A missing key, a non-String value or any other text, such as "FALSE" or "no", leaves the
		// flag at its default of true.
		String str_combo_zona_by_gid = arg.get("combo_zona_by_gid") instanceof String ? (String)arg.get("combo_zona_by_gid") : null;
		if (str_combo_zona_by_gid != null) {
			if (str_combo_zona_by_gid.equals("false")) combo_zona_by_gid = false;
		}
		
		String str_combo_zona_enabled = arg.get("combo_zona_enabled") instanceof String ? (String)arg.get("combo_zona_enabled") : null;
		if (str_combo_zona_enabled != null) {
			if (str_combo_zona_enabled.equals("false")) combo_zona_enabled = false;
		}
	}

}
