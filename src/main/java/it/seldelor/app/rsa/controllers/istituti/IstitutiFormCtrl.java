package it.seldelor.app.rsa.controllers.istituti;

import it.seldelor.app.rsa.bean.modificati.IstitutiEJB;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

/**
 * Form for institutes; initialization is empty and validation always returns false.
 */
public class IstitutiFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;
	
	//chiave per la gestione dei permessi
	public static String myKeyPermission 			= "ISTITUTI";
	
	private IstitutiEJB myEJB = new IstitutiEJB();




	@Override
	public void doInitForm() {
		
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		return false;
	}
}
