package it.seldelor.app.common.controllers.ICD9;

import it.seldelor.app.common.ejb.Icd9EJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.zul.Window;

/**
 * Form controller for a single ICD9 record, shown as a modal window.
 */
public class Icd9FormCtrl extends SeldelorFormCtrl{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * dichiarazione di tutti gli oggetti grafici visualizzati 
	 * */
	protected Window icd9Form; // autowired
	
	
	
	private SeldelorTextbox codice;
	
	/**
	 * permesso
	 */
	private String myKeyPermission = "ICD9";//mi conservo il keyPermission specifico di questa form separato dal key Permission della list
	
	
	
	/**
	 * istanza del campo EJB
	 * */
	private Icd9EJB myEJB = new Icd9EJB();
	


	

	/**
	 * metodo di inizializzazione della form
	 * */	
	public void doInitForm( ){
		try {
			//richiamo la init standard
			super.initSeldelorFormCtrl(myEJB,myKeyPermission); //passo l'EJB della form e il suo keyPermission
			
			//faccio la query della chiave..
			if (dbrFromList!=null){
				// The key's DB column name is used both to read the row chosen in the list and as
				// the query parameter. A row from the list is loaded with its key locked; without
				// one, the form is a new entry with an editable key.
				String chiave1 = codice.getDb_name();
				hParameters.put(chiave1,  (String)dbrFromList.get(chiave1)  );
				doQueryKeySuEJB();
				doWriteBeanToComponents(); //valorizzo i miei campi con i dati [dbr letto da DB]
				codice.setReadonly(true);//readonly la chiave
			}else{		
				codice.setReadonly(false);//non readonly la chiave
			}			
			icd9Form.doModal(); //finiti i componenti agganciati
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	
	
	
	
	
	
	
	
	/**
	 * No form-specific checks, so this always returns true.
	 */
	protected boolean doValidateForm() throws Exception	{
		boolean boolIsValid = true;
		
		
		return boolIsValid;
	}
	
	
	
	
}
