/*
 * Runs the modal edit form for hospital wards through OspedaliRepartiEJB under the OSPE_REP
 * permission key. A ward is keyed by hospital plus ward code, and the hospital is chosen through
 * an embedded search component. That component exposes its controller as the MY_CONTROLLER
 * attribute, and the form locks or unlocks it together with the code field. Opening from a list
 * row loads the record by codosp and cd_rep, while a new entry leaves both key parts editable.
 * Validation always passes.
 */
package it.seldelor.app.common.controllers.ospedali_reparti;

import it.seldelor.app.common.ejb.OspedaliRepartiEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Window;

public class OspedaliRepartiFormCtrl extends SeldelorFormCtrl {
	
	private static final long serialVersionUID = 1L;

    /*
     * COMPONENTI UI
     */

    private Component           ospedaliSearch;
    private SeldelorTextbox codice;
    private SeldelorTextbox descrizione;
    
    protected Window OspedaliReparti;

    public static String            myKeyPermission = "OSPE_REP";
    private OspedaliRepartiEJB      myEJB           = new OspedaliRepartiEJB();

    /**
     * INIT DEL FORM
     *
     */
    
	public void doInitForm() {
        try {
        	super.initSeldelorFormCtrl(myEJB, myKeyPermission);
        	codice.setFocus(true);
            
        	// The controller is fetched through the component attribute so that its read-only
        	// state can be switched like a plain field.
        	SeldelorSearchCtrl ospedale = (SeldelorSearchCtrl)ospedaliSearch.getAttribute("MY_CONTROLLER");
            
        	if (dbrFromList != null) {
        		
        		// Both key parts must be put before doQueryKeySuEJB, since the record is
        		// identified by the hospital and ward codes together.
        		hParameters.put("codosp", dbrFromList.get("codosp"));
                hParameters.put("cd_rep", dbrFromList.get("cd_rep"));
                
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                
        		// Hospital and code are locked as a pair, so neither half of a loaded key can
        		// change; focus then moves to the description as the first editable field.
        		ospedale.setReadonly(true);
                codice.setReadonly(true);
                descrizione.setFocus(true);
                
        	} else {
        	      ospedale.setReadonly(false);
        	      codice.setReadonly(false);
        	}
        	// Reached for both new and loaded records; any exception before this point is shown
        	// instead and the window is not made modal.
        	OspedaliReparti.doModal(); 
        }
        catch (Exception e) {
            doShowException(e);
        }
    }
	
    /**
     * Effettua tutti i controlli di validazione degli input nell form.
     * 
     * @throws Exception
     */
    protected boolean doValidateForm() throws Exception{
        return true;
    }	

}
