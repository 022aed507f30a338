/*
 * Backs a grid of coma-scale records that can be filtered by one text field. doAfterCompose hands
 * the EJB, permission key and form path to the generic grid, then may pre-fill and run a search
 * from a "textToSearch" argument. It then looks for a folder number ("n_cartella"), first from the
 * container controller, otherwise from the call arguments. If one is found, it filters on that
 * number, locks the patient search and searches; if not, the window is just widened. doApri either
 * hands the selected row back to an opening GlasgowFormCtrl or falls back to the base open
 * behaviour.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaCOMAEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class GlasgowGridCtrl extends SeldelorGridCtrl {


	private String 					myKeyPermission = "SC_COMA";
	private ScalaCOMAEJB 			myEJB 			= new ScalaCOMAEJB();

	private String 					myPathFormZul 	= "~./ui/sinssnt/scale_valutazione/scheda_glasgow/glasgowForm.zul";
	public static String 			myPathGridZul 	= "~./ui/sinssnt/scale_valutazione/scheda_glasgow/glasgowGrid.zul";
	private SeldelorTextbox 			tb_filter1;
	private Component 				cs_assistito; 
	private SeldelorSearchCtrl 		assistitoSearchCtrl;

	public void doAfterCompose(Component comp) throws Exception {

		// Runs before super.doAfterCompose, so the generic grid is set up with this EJB, key and
		// form path before the base composition.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if(super.seldelorSearchCtrl != null) {

			String textToSearch 	= (String)arg.get("textToSearch");
			if(textToSearch != null && !textToSearch.trim().equals("")) {
				// Upper-cased in both the textbox and the query parameters, as doCerca also does.
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}

		String cartella = "";
		if(super.seldelorContainerCtrl != null) {
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}
		else {
			if(arg.containsKey("n_cartella")) {
				cartella = arg.get("n_cartella").toString(); 
			}
		}
		// An empty folder number means there is no patient context, so the grid stays open for
		// free searching.
		if(!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// Sent synchronously, so onChange listeners on the filter run before the search
			// control is locked and doCerca runs.
			Events.sendEvent("onChange", tb_filter1, null);

			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);

			doCerca();
		}
		else {

			((Window) self).setWidth("80%");
		}
	}

	public void doStampa(){
	}

	private void executePrint(){
	}

	public void doCerca() {
		
		// Searching needs a non-empty filter; otherwise a warning is shown and the current rows
		// are left unchanged.
		if( tb_filter1.getValue() != null 
		&& !tb_filter1.getValue().isEmpty() ) {
			
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}
		else {	
			
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}
	
	@Override
	protected void doApri() {

		try {
		
			Listitem item = (Listitem)(caribellb.getSelectedItem());
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
	
			// recupero il controller del form che ha aperto la griglia
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// When the grid was opened from a Glasgow form, the selected record is passed back to
			// it and the grid detaches itself.
			if( cfc instanceof GlasgowFormCtrl ) {

				((GlasgowFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}
			else {	
				// uso il comportamento standard di CC
				super.doApri();
			}
		}
		catch(Exception e) {
			
			doShowException(e);
		}
	}
}
