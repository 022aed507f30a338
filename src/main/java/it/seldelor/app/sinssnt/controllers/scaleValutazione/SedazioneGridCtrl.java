/*
 * Lists the sedation sheets of one patient in a ZK grid and opens the chosen one. On compose it
 * takes the patient from the parent container or from arg, locks the patient search and loads the
 * list. Without a patient the window only widens and the user must search. Opening a row returns
 * it to an enclosing SedazioneFormCtrl when there is one; otherwise the generic grid behaviour
 * applies.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaSEDAZEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class SedazioneGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "SC_SEDAZ";
	private ScalaSEDAZEJB myEJB = new ScalaSEDAZEJB();
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_sedazione/sedazioneForm.zul";
	
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_sedazione/sedazioneGrid.zul";
	
	private SeldelorTextbox tb_filter1; //cs_assistito
	private Component cs_assistito;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	public void doAfterCompose(Component comp) throws Exception {
	
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		
		super.doAfterCompose(comp);
		
		// Ricerca da chiamata esterna
		if(super.seldelorSearchCtrl != null) {
			// An external caller can pass textToSearch; it is upper-cased and used as the patient
			// filter before refreshing.
			String textToSearch = (String)arg.get("textToSearch");
			if(textToSearch != null && !textToSearch.trim().equals("")) {
				textToSearch = textToSearch.toUpperCase();
				
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(),textToSearch);
				doRefresh();
			}
		}
		
		String cartella = "";
		
		// se si riferisce ad un container padre (apertura dal gps)
		if ( seldelorContainerCtrl!=null ) {
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		} else if ( arg.containsKey("n_cartella") ) {
			cartella = arg.get("n_cartella").toString();
		}
		if ( !cartella.isEmpty() ) {
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			
			doCerca();
		} else {
			((Window)self).setWidth("80%");
		}
	}
	
	public void doStampa(){
		executePrint();
	}

	private void executePrint(){
		
	}	
	/**
	 * Refuses to search without a patient; the filter value is upper-cased before it goes into
	 * hParameters.
	 */
	public void doCerca() {
		
		if ( tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty() ) { 
			super.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase());
			doRefresh();
		} else {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}
	
	/**
	 * When the grid's parent holds a SedazioneFormCtrl under MY_CONTROLLER, the selected row goes
	 * to that form and the grid detaches itself; otherwise the base class opens the form. With no
	 * selected item, item is null and the error is shown through doShowException.
	 */
	protected void doApri() {
		
		try {
			Listitem item = caribellb.getSelectedItem();
	//		arruola il record selezionato dalla grid
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
	//		verifica provenienza del controller (da generico o specifico con la lista in obj locale)
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
	//		se il controllore e' il form della sedazione
			if ( cfc instanceof SedazioneFormCtrl ) {		
	//					passa il valore della grid all'object di gestione della maschera di edit
				((SedazioneFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			} else {
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

}
