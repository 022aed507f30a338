/*
 * Shows the history of a personal record in a list. The list is filled by querying Anagra_cEJB
 * with the folder number passed in arg, and each row is drawn by SeldelorGridItemRenderer.
 */
package it.seldelor.app.sinssnt.controllers.anagrafica;

import it.seldelor.app.common.ejb.Anagra_cEJB;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.zk.ui.Component;

/**
 * Classe per visualizzare lo storico di una anagrafica
 * 
 */
public class AnagraStoricoCtrl extends SeldelorGridFormCtrl {

	private static final long serialVersionUID = 1L;

	public static final String myPathFormZul = "~./ui/sinssnt/anagrafica/anagraficaStorico.zul";

	SeldelorListbox	grid_anagra_sto; 
	Component menuAnagraSto;		  // menu per visualizzazione storico

	/**
	 * Effettua la query dello storico anagrafica
	 */
	protected void doInitGridForm() {
		try {
			menuAnagraSto.setVisible(false);

			// gestisci l'interrogazione dello storico
			Anagra_cEJB myEJB=new Anagra_cEJB();
			Hashtable<String,String> h=new Hashtable<String,String>();
			Vector<ISASRecord> vDbr = new Vector<ISASRecord>();

			// Without a non-blank n_cartella the query is skipped, and the list is bound to the
			// empty vector.
			if (arg.get("n_cartella")!=null && !arg.get("n_cartella").toString().trim().equals("")) { 
				h.put("n_cartella",arg.get("n_cartella").toString()); 
				
				vDbr = this.querySuEJB(myEJB, h);
			}

			if (grid_anagra_sto != null) { 
				// Existing items are cleared before the new model and renderer are set.
				grid_anagra_sto.getItems().clear();
				grid_anagra_sto.setItemRenderer(new SeldelorGridItemRenderer());	
				grid_anagra_sto.setModel(new SeldelorListModel(vDbr));
			}

		} catch (Exception ex) {
			// Any failure during setup or the query is shown to the user and not rethrown.
			doShowException(ex);
		}
	}

	/**
	 * There are no fields to check, so the form is always accepted.
	 */
	protected boolean doValidateForm() {
		return true;
	}

}
