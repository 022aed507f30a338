/*
 * Lists PaP schede for one patient folder, using the same EJB, permission key and form path as the
 * form controller. After the base setup it applies an optional textToSearch filter, then takes the
 * folder from the container or the arguments, locks the patient search and runs the search.
 * Opening a row either passes the record to a parent PaPScoreFormCtrl and closes this grid, or
 * falls back to the base open behaviour.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaPAPEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class PaPScoreGridCtrl extends SeldelorGridCtrl {
	
	private String myKeyPermission            = "SC_PAP";
	
	private ScalaPAPEJB myEJB = new ScalaPAPEJB();
	
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_papscore/pap_scoreForm.zul";

	/**
	 * Public so that PaPScoreFormCtrl can open this grid from its history button.
	 */
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_papscore/pap_scoreGrid.zul";


	
	private SeldelorTextbox tb_filter1;
	
	private Component cs_assistito;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		
		// Runs before super.doAfterCompose and gives the base grid its EJB, permission key and
		// form path.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		
		super.doAfterCompose(comp);
		
		if(super.seldelorSearchCtrl!=null){
			//Prelevo eventuali filtri passati
			String textToSearch=(String)arg.get("textToSearch");
			if(textToSearch != null && !textToSearch.trim().equals("")){
				
				// The filter text is upper-cased before it is stored under the textbox's db name,
				// as doCerca also does.
				textToSearch = textToSearch.toUpperCase();
				
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}
		
		String cartella="";
		// The container's key map takes priority over arg. With no folder, the grid only widens
		// and waits for a manual search.
		if(super.seldelorContainerCtrl!=null && seldelorContainerCtrl.hashChiaveValore.get("n_cartella")!=null){
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else if(arg.containsKey("n_cartella")){
			cartella=arg.get("n_cartella").toString();
		}
		if(!cartella.isEmpty()){
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			doCerca();
		} else {
			((Window)self).setWidth("80%");  
		}
	
	}
	
	public void doStampa() {
	}
	
	private void executePrint() {
	}
	

	/**
	 * Searches only when the folder filter is non-empty, putting it upper-cased into hParameters;
	 * otherwise it warns the user.
	 */
	public void doCerca() {
		if (tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty()){
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();		
		} else {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
			
	}	

	/**
	 * When the parent holds a PaPScoreFormCtrl, the selected row's dbr_from_grid record is loaded
	 * into that form and this grid is detached. Any other parent gets the base open behaviour.
	 */
	@Override
	protected void doApri() {
		try {
			
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");			
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			if (cfc instanceof PaPScoreFormCtrl){
				((PaPScoreFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}else {
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
