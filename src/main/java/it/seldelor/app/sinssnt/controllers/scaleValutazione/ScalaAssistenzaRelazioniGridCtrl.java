/*
 * Lists relationship-assistance scale records for one patient folder in a ZK grid. doAfterCompose
 * sets up the generic grid with this screen's EJB, permission key and form page. It then copies
 * any passed search text into the filter, and if a folder number arrives it locks the patient
 * search and runs doCerca. doCerca will not search without a filter value. doApri passes the
 * chosen record to an opening form controller if there is one, otherwise it opens the form the
 * generic way.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraRelazEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaAssistenzaRelazioniGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_SSQRE";
    private PrSocCuraRelazEJB myEJB = new PrSocCuraRelazEJB();
    public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_relazioni/assRelaz_assistenzaRelazioniGrid.zul";
    public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_relazioni/assRelaz_assistenzaRelazioniForm.zul";

    /* COMPONENTI DELLA GRIGLIA */
    private SeldelorTextbox tb_filter1;
    private Component cs_assistito;
    private SeldelorSearchCtrl assistitoSearchCtrl;

    
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The generic grid is given its EJB, permission key and form path before the base
		// composition runs.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		if (super.seldelorSearchCtrl!=null) {
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch!=null && !textToSearch.trim().equals("")) {				
				// The text is stored uppercased both in the text box and in the query parameters.
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}
				
		String cartella="";
		if (super.seldelorContainerCtrl!=null) {
			// A folder number from the container wins over one passed in the arguments.
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else if (arg.containsKey("n_cartella")) {
			cartella = arg.get("n_cartella").toString();
		}
		
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// The onChange event is sent by hand because setting a value in code does not fire it
			// in ZK.
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);			
			doCerca();
		} else {
			((Window)self).setWidth("80%");
		}
	}
    /**
    *
    * METODI AZIONE TOOLBAR
    *  
    */
	public void doStampa() {
	}

	private void executePrint(){
		return;
	}
	
    /**
    *
    * OPERAZIONI SU GRIGLIA
    *  
    */
	
	public void doCerca () {	
		// A null or empty filter shows a warning and leaves the grid as it is.
		if (tb_filter1.getValue()==null || tb_filter1.getValue().isEmpty()) {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
			return;
		}else {
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
		}
		
		doRefresh();
	}

	@Override
	protected void doApri () {
		try {
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// When the grid was opened from the scale form, the record goes back to that form
			// instead of opening a new one.
			if (cfc instanceof ScalaAssistenzaRelazioniFormCtrl) {
				//La grid è stata richiamata dalla scheda di scala della valutazione, della tipologia di assistenza di relazioni
				((ScalaAssistenzaRelazioniFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				// Detaching closes the grid window once the form has the record.
				self.detach(); // to close the window
			} else {
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
}
