/*
 * Drives the edit form for professional figure records through ConsFigProfEJB under the CFIGPROF
 * permission key. When opened from a list row it loads that record by cod_figura and makes the
 * code read-only. Otherwise the code stays editable for a new entry, and validation always passes.
 */
package it.seldelor.app.common.controllers.fig_prof;

import it.seldelor.app.common.ejb.ConsFigProfEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

public class FigProfFormCtrl extends SeldelorFormCtrl{

	private static final long serialVersionUID = 1L;
	
    private SeldelorTextbox cod;

    public static String myKeyPermission = "CFIGPROF";
    
    private ConsFigProfEJB myEJB = new ConsFigProfEJB();

    
	public void doInitForm() {
        try {
        	super.initSeldelorFormCtrl(myEJB, myKeyPermission);
        	
            // A null dbrFromList means nothing is queried and the form opens empty.
            if (dbrFromList != null) {
                hParameters.put("cod_figura", dbrFromList.get("cod_figura"));
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                // Locking the code keeps the loaded key fixed while the other fields are edited.
                cod.setReadonly(true);
            } else {
                cod.setReadonly(false);
            }                            
        }
        catch (Exception e) {
            doShowException(e);
        }
    }

    protected boolean doValidateForm() throws Exception{
        return true;
    }	
	
}
