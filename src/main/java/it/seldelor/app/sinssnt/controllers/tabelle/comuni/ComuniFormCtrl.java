/*
 * Builds the modal form for one municipality record. It first initializes the base form controller
 * with the EJB and the permission key, then fills the sub-zone combo. When the form is opened from
 * a list row, it reloads that record by its "codice" key, writes it into the components and locks
 * the key. Otherwise the key stays editable for a new entry. The window is shown modal only after
 * all of this.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.comuni;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.app.common.ejb.SubzoneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;

import java.util.Hashtable;

import org.zkoss.zul.Window;

public class ComuniFormCtrl extends SeldelorFormCtrl {
	private static final long serialVersionUID = 1L;
	
	// finestra principale
	protected Window Comuni;
	private SeldelorTextbox codice;
	private SeldelorTextbox descrizione;
	private SeldelorCombobox sub_zona;
	private SeldelorTextbox cod_regione;
	
	public static String myKeyPermission = "COMUNI";
	
	// oggetto EJB
	private ComuniEJB myEJB = new ComuniEJB();
	
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			loadArea(sub_zona);
			// A non-null dbrFromList means an existing row is being edited. Its key is placed in
			// hParameters before doQueryKeySuEJB runs.
			if (dbrFromList != null) {
				hParameters.put("codice",(String)dbrFromList.get("codice"));
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				codice.setReadonly(true);
				cod_regione.setFocus(true);
			} else {
				codice.setReadonly(false);
			}
			Comuni.doModal();
		} catch (Exception e) {
			// Any failure, including the sub-zone query, is shown to the user, and the window is
			// then not opened modal.
			doShowException(e);
		}
	}
	
	private void loadArea(SeldelorCombobox cbx) throws Exception {
		cbx.clear();
		Hashtable h = new Hashtable();
		// Uses an empty filter on SubzoneEJB "query", with cod_subzona as the value and
		// des_subzona as the label.
		SeldelorComboRepository.comboPreLoad("combo_subzona",new SubzoneEJB(),"query",h,cbx, null, "cod_subzona", "des_subzona", false);
	}
	
	protected boolean doValidateForm() throws Exception {
		boolean validato=true;
		return validato;
	}

}
