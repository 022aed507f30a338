package it.seldelor.app.rsa.controllers.istituti;

import it.seldelor.app.rsa.bean.modificati.IstitutiEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.zul.Window;

/**
 * Form for one institute: opened from the list it loads the record by ist_codice and locks the
 * key, otherwise it starts as a new record with the key editable.
 */
public class IstitutiFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;
	
	//chiave per la gestione dei permessi
	public static String myKeyPermission 			= "ISTITUTI";
	
	private IstitutiEJB myEJB = new IstitutiEJB();

	protected Window istitutiForm;

	private SeldelorTextbox ist_codice;

	@Override
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			if (dbrFromList != null) {
				hParameters.put("ist_codice", (String) dbrFromList.get("ist_codice"));
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				ist_codice.setReadonly(true);
			} else {
				ist_codice.setReadonly(false);
			}
			istitutiForm.doModal();
		} catch (Exception e) {
			this.doShowException(e);
		}
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}
}
