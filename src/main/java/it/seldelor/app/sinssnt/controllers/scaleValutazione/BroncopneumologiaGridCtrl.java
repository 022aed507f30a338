/*
 * Lists one patient's bronchopneumology schede, filtered by the cartella typed in tb_filter1. On
 * opening it takes the cartella from the container controller or from arg, locks the patient
 * picker and runs the search. doApri hands the selected row back when the parent's controller is a
 * BroncopneumologiaFormCtrl, and otherwise uses the inherited open.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaBroncoEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class BroncopneumologiaGridCtrl extends SeldelorGridCtrl{

	private String myKeyPermission = "SC_BRONC";
	private ScalaBroncoEJB myEJB = new ScalaBroncoEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_broncopneumologia/broncopneumologiaForm.zul";
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_broncopneumologia/broncopneumologiaGrid.zul";
	
	private SeldelorTextbox tb_filter1;
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The grid uses the same permission key and form path as BroncopneumologiaFormCtrl.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		// recupero il campo di ricerca
		if (super.seldelorSearchCtrl!=null) {
			// A non-blank textToSearch is upper-cased, shown in tb_filter1 and stored under that
			// field's db name before the first refresh.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch!=null && !textToSearch.trim().equals("")) {

				textToSearch = textToSearch.toUpperCase();

				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);

				doRefresh();
			}
		}

		// The container's cartella takes precedence over the one in arg; with neither, no search
		// runs and only the width is set.
		String cartella = "";
		if(super.seldelorContainerCtrl!=null){
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else if(arg.containsKey("n_cartella")){
			cartella = arg.get("n_cartella").toString();
		}
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			
			doCerca();
			
		}else{
			/*
			 * Nessuna cartella disponibile
			 */
			((Window)self).setWidth("80%");
		}

	}

	public void doStampa(){
		
	}
	
	private void executePrint(){
		
	}
	
	/**
	 * Searches only when the patient filter is not empty, storing it upper-cased; otherwise it
	 * warns that a patient is required.
	 */
	public void doCerca(){
		if(tb_filter1.getValue() != null && !tb_filter1.getValue().isEmpty()){
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}else{
			// informiamo che l'assistito e' obbligatorio
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	@Override
	protected void doApri() {
		try{
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			Object cfc =((Component)self.getParent()).getAttribute("MY_CONTROLLER");
			
			// When this grid was opened from the form's history button, the form receives the row
			// and this grid is detached.
			if(cfc instanceof BroncopneumologiaFormCtrl){
				((BroncopneumologiaFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}else{
				super.doApri();
			}
		}catch (Exception e) {
			doShowException(e);
		}
	}

}
