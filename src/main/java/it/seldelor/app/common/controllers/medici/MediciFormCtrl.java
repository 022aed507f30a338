/*
 * Runs the modal edit form for doctor records through MediciEJB under the MEDICI permission key.
 * The area combobox is filled from queryComboMeAree before any record is written into the
 * components. When opened from a list row, the form loads the record by mecodi, locks the code and
 * moves focus to the surname. The window is then made modal for new and existing records alike.
 */
package it.seldelor.app.common.controllers.medici;

import it.seldelor.app.common.ejb.MediciEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.util.Hashtable;

import org.zkoss.zul.Window;

public class MediciFormCtrl extends SeldelorFormCtrl {
	
	private static final long serialVersionUID = 1L;

	protected Window Medici;
	 
    private SeldelorTextbox codice;
    private SeldelorTextbox me_cognome;
   
    private SeldelorCombobox area;

    public static String myKeyPermission = "MEDICI";
    private MediciEJB myEJB = new MediciEJB();

	/**
	 * INIT DEL FORM
	 *
	 */
	public void doInitForm() {
        try {
        	super.initSeldelorFormCtrl(myEJB, myKeyPermission);
        	codice.setFocus(true);
       		// Filling the combobox first means its options are already present when
       		// doWriteBeanToComponents sets the loaded values.
       		loadArea(area);
        	if (dbrFromList != null) {
        		hParameters.put("mecodi", (String)dbrFromList.get("mecodi"));
        		doQueryKeySuEJB();
        		doWriteBeanToComponents();
        		codice.setReadonly(true);
        		me_cognome.setFocus(true);
        	} else {
        		codice.setReadonly(false);
        	}
        	// If any earlier step throws, control jumps to the catch, the exception is shown and
        	// doModal is not reached.
        	Medici.doModal(); 
        		
        }
        catch (Exception e) {
            doShowException(e);
        }
    }	
	
	private void loadArea(SeldelorCombobox cbx) throws Exception {
		cbx.clear();
		Hashtable h = new Hashtable();
		// An empty parameter table is passed, so the query gets no filter values, and codice and
		// descrizione are named as the combo's columns.
		SeldelorComboRepository.comboPreLoad("area", new MediciEJB(), "queryComboMeAree", h, cbx,
					null, "codice", "descrizione",false);			
	}
	
    /**
     * Effettua tutti i controlli di validazione degli input nella form.
     * 
     * @throws Exception
     */
    protected boolean doValidateForm() throws Exception{
        return true;
    }
	
	
}
