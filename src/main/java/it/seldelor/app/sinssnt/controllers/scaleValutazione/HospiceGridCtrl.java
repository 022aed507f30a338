/*
 * Lists hospice assessment records filtered by the cartella (folder number) and the current
 * contatto. doAfterCompose first sets up the base grid with its EJB, permission key and form path.
 * It then fills the filter either from a search text passed in arg or from the cartella held by
 * the container or arg, and runs doCerca. doCerca copies the filter values into hParameters and
 * refreshes the list. doApri hands the selected row to an enclosing HospiceFormCtrl when there is
 * one, and otherwise falls back to the base behaviour.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaHospiceEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class HospiceGridCtrl extends SeldelorGridCtrl  {
	private String myKeyPermission="SC_HOSPI";
	private ScalaHospiceEJB myEJB=new ScalaHospiceEJB();
	private String myPathFormZul="~./ui/sinssnt/scale_valutazione/scheda_hospice/hospiceForm.zul";
	public static String myPathGridZul="~./ui/sinssnt/scale_valutazione/scheda_hospice/hospiceGrid.zul";
	private SeldelorTextbox tb_filter1;
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorIntbox n_contatto;


	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The EJB, permission key and form path are handed over before super.doAfterCompose so
		// they are already set while the base composes.
		super.initSeldelorGridCtrl(myEJB,myKeyPermission,myPathFormZul);
		super.doAfterCompose(comp);
		
		if (super.seldelorSearchCtrl!=null){
			String textToSearch= (String ) arg.get("textToSearch");
			// Only the emptiness test uses trim; the stored text keeps its spaces, so " rossi"
			// becomes " ROSSI" in both the textbox and hParameters.
			if (textToSearch!=null && !textToSearch.trim().equals("")){
				textToSearch = textToSearch
						.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();	
			}
		}
		
		String cartella = "";
		String contatto = UtilForContainerGen.getContattoCorr();
		
		// The container's key map wins over arg. With neither source, cartella stays "", no search
		// runs and the window is only widened to 80%.
		if (super.seldelorContainerCtrl!= null){
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		} else if (arg.containsKey("n_cartella")){
			cartella = arg.get("n_cartella").toString();
		}
		
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// A null or non-numeric current contatto is only printed; the field stays unset and
			// the search still runs.
			try {
				n_contatto.setValue(Integer.parseInt(contatto));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// The change event makes components bound to the textbox react to the value set in
			// code before the search control is locked read-only.
			Events.sendEvent("onChange", tb_filter1, null);
			 SeldelorSearchCtrl  cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			 
			 cs.setReadonly(true);
			
			 doCerca();			
		} else {
			((Window) self).setWidth("80%");
		}
	}
	
	public void doStampa() {
		
	}

	private void executePrint() {
		
	}

	public void doCerca(){

		// A null or empty filter shows a warning and leaves the list untouched.
		if (tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty()){
			super.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase() );

			try {
				// The current contatto goes into the parameters as the raw string; it is not
				// parsed as in doAfterCompose.
				super.hParameters.put(n_contatto.getDb_name(),UtilForContainerGen.getContattoCorr());
			} catch (Exception e) {
				e.printStackTrace();
			}

			doRefresh();
		}else{
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	@Override
	protected void doApri() {
		try {
			Listitem item=caribellb.getSelectedItem();
			// Each list item carries its ISASRecord under the "dbr_from_grid" attribute.
			ISASRecord dbrFromGrid=(ISASRecord)item.getAttribute("dbr_from_grid");
			Object cfc=self.getParent().getAttribute("MY_CONTROLLER");
			// When the grid is open inside a HospiceFormCtrl, the record is loaded into that form
			// and the grid is closed. Otherwise the base class opens the form at myPathFormZul.
			if (cfc instanceof HospiceFormCtrl){
				((HospiceFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}else{
				super.doApri();
			}	
		} catch (Exception e) {
			doShowException(e);
		}
	}


}
