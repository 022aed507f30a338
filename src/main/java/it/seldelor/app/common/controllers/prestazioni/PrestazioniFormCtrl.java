/*
 * Detail form for a prestazione, bound to PrestazEJB under the PRESTAZ permission. When opened
 * from a list row, it copies that row's fields into hParameters, reloads the record by key and
 * fills the components. Otherwise it is in insert mode with an editable code.
 */
package it.seldelor.app.common.controllers.prestazioni;

import it.seldelor.app.sinssnt.bean.PrestazEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

public class PrestazioniFormCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;

	private SeldelorTextbox codice;
	private SeldelorTextbox descrizione;
	public static String myKeyPermission = "PRESTAZ";
	
	private PrestazEJB myEJB = new PrestazEJB();
	String tipPrestDefault="";
	
	@Override
	public void doInitForm() {
		try{
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			codice.setFocus(true);
			
			// A non-null dbrFromList means an existing row is being edited.
			if (dbrFromList!=null) 
			{
					// The ""+ concatenation turns a missing column into the text "null" rather
					// than a null value.
					hParameters.put("prest_cod",""+dbrFromList.get("prest_cod"));
					hParameters.put("prest_des",""+dbrFromList.get("prest_des"));
					hParameters.put("prest_branca",""+dbrFromList.get("prest_branca"));
					hParameters.put("prest_codba",""+dbrFromList.get("prest_codba"));
					hParameters.put("prest_peso",""+dbrFromList.get("prest_peso"));
					hParameters.put("prest_des_dett",""+dbrFromList.get("prest_des_dett"));
					hParameters.put("prest_tipo",""+dbrFromList.get("prest_tipo"));
					hParameters.put("prest_tempo",""+dbrFromList.get("prest_tempo"));
					hParameters.put("prest_codreg",""+dbrFromList.get("prest_codreg"));
					hParameters.put("leggiImp", "S");
					// The record must be queried before doWriteBeanToComponents, which writes the
					// loaded bean to the fields.
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					
					// The code is the key, so it is locked when editing and only editable on
					// insert.
					codice.setReadonly(true);
					descrizione.setFocus(true);
	     			}
			else // siamo in stato di insert
			{
				codice.setReadonly(false);
			}
		}catch (Exception e){
		doShowException(e);
	}
 }
	@Override
	protected boolean doValidateForm() throws Exception {
		
		// No extra checks are made, so every submission passes validation.
		return true;
	}
	
	}
