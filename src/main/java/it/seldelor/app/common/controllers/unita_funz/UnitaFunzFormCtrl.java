package it.seldelor.app.common.controllers.unita_funz;

import it.seldelor.app.common.ejb.UnitaFunzEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

public class UnitaFunzFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;

	/* Componenti tabbox details */
	private SeldelorTextbox cod;

    public static String myKeyPermission = "TABUF";

	private UnitaFunzEJB myEJB = new UnitaFunzEJB();

	public UnitaFunzFormCtrl(){
		super();
	}
	
	public void doInitForm(){

		try {
			// Must run before reading dbrFromList or hParameters, which the base init sets up
			// along with the EJB and permission key.
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			//
			// Se sono in modifica
			//
			if (dbrFromList!=null){
				//
				hParameters.put("codice", dbrFromList.get("codice"));					// Parametri per query su EJB 
				doQueryKeySuEJB();														// Query su EJB
				doWriteBeanToComponents();												// Scrivo su form
				//
				cod.setReadonly(true);
			}
			// 
			// Se sono in inserimento
			//
			else{
				//
				cod.setReadonly(false);
			}
		} catch (Exception ex) {
			super.doShowException(ex);
	    } 
	}
	
	/**
	 * Accepts every submission; no field checks are done here.
	 */
	protected boolean doValidateForm() throws Exception {
		return true;
	}
}
