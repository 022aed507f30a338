/*
 * Opens a modal form for TabpippEJB records under the PIPP permission key. doInitForm sets up the
 * base form controller and fills the subtype combo. It then loads the row passed in dbrFromList
 * through its two key parts, or leaves the key fields editable for a new record.
 */
package it.seldelor.app.common.controllers.pipp;

import it.seldelor.app.common.ejb.TabpippEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Window;

/**
 *   Gestione @see PippForm
 *
 */
public class PippFormCtrl extends SeldelorFormCtrl{

	private static final long serialVersionUID = 1L;

	protected Window Pipp;
	private SeldelorTextbox codice;
	private SeldelorTextbox codice_tp;
	private SeldelorTextbox descrizione;
	private SeldelorCombobox sotto_tp;
	
	public static String myKeyPermission ="PIPP";
	
	private TabpippEJB myEJB=new TabpippEJB();

	public void doInitForm(){
		try{
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			
			// The combo is filled before any record is written to the widgets, so the value shown
			// comes from these items. It is disabled in both modes.
			this.caricaSottotipo(sotto_tp);
			
			codice_tp.setFocus(true);
			sotto_tp.setDisabled(true);
			
			// A non-null dbrFromList means an existing row was opened. Its keys go into
			// hParameters before doQueryKeySuEJB, then both code fields are locked so the key
			// cannot change while editing.
			if (dbrFromList!=null){
				//Memorizzata al chiave primaria per poter accedere al ejbBean corretto
				hParameters.put("pipp_codi", (String)dbrFromList.get("pipp_codi"));
				hParameters.put("pipp_tipo", (String)dbrFromList.get("pipp_tipo"));
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				codice.setReadonly(true);
				codice_tp.setReadonly(true);
				descrizione.setFocus(true);
			}else{
				codice.setReadonly(false);
				codice_tp.setReadonly(false);
			}
			
			Pipp.doModal();
			
		}catch(Exception e){
			doShowException(e);
		}
	}
	
	/**
	 * Clears the combo, then adds a blank entry and the codes 1, 2 and 3 with localized labels.
	 * The blank entry is selected.
	 */
	public void caricaSottotipo(SeldelorCombobox cbx) throws Exception{
		cbx.clear();
		
		//i dati da ISAs sono per sottotipo
		//e ho bisogno di caricare i sottotipi articotati
		SeldelorComboRepository.addComboItem(cbx, "", "");
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("generic.sottotipo1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("generic.sottotipo2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("generic.sottotipo3"));
		
		cbx.setSelectedValue("");
	}
	
	protected boolean doValidateForm()throws Exception{
		return true;
	}

}
