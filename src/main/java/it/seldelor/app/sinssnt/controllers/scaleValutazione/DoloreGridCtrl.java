/*
 * Lists pain-scale records for a patient folder and either opens the chosen record in a parent
 * pain form or opens it the base-class way. During composition it registers its EJB, permission
 * key and form path with the base grid, then applies any search text passed in `arg`. It then
 * takes the folder number, preferring the container controller over `arg`, and filters on it with
 * the patient selector locked. Searches go through `hParameters` followed by `doRefresh`.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaDoloreEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class DoloreGridCtrl extends SeldelorGridCtrl {
	private String myKeyPermission = "SC_DOLOR";
	private ScalaDoloreEJB myEJB = new ScalaDoloreEJB();
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_dolore/doloreForm.zul";
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_dolore/doloreGrid.zul";
	
	private SeldelorTextbox tb_filter1;
	
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override 
	public void doAfterCompose(Component comp) throws Exception{		
		// The base grid gets its EJB, permission key and form path before its own composition
		// runs.
		super.initSeldelorGridCtrl(myEJB,myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		
		if (super.seldelorSearchCtrl!=null)
		{
			String textToSearch = (String)arg.get("textToSearch");		
			if (textToSearch!=null && !textToSearch.trim().equals(""))
			{
				
				// The search text is upper-cased, so "rossi" becomes "ROSSI" both in the textbox
				// and in `hParameters` under the textbox's db name.
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(),textToSearch);
				super.doRefresh();
			}
		}
		
		String cartella = "";
		if (super.seldelorContainerCtrl != null) {
			// A container controller wins over `arg`. It must hold an `n_cartella` entry, because
			// `toString` on a missing value throws.
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		} else if (arg.containsKey("n_cartella")) {
			cartella =  arg.get("n_cartella").toString();
		}
		
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// `setValue` fires no event by itself, so `onChange` is sent by hand to let listeners
			// on the filter react to the preset folder.
			Events.sendEvent("onChange", tb_filter1, null);
						
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			doCerca();
		} else 
			((Window) self).setWidth("80%");
	}
	
	public void doStampa() {		
	
	}
	
	private void executePrint() {
		
	}
			
	
	/**
	 * The filter is upper-cased into `hParameters` before refreshing. An empty filter only shows a
	 * warning and leaves the grid unchanged.
	 */
	public void doCerca() {		
		if (tb_filter1.getValue()!= null && !tb_filter1.getValue().isEmpty()) {
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			super.doRefresh();
		} else {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	
	/**
	 * If the parent window's controller is a `DoloreFormCtrl`, the selected row's record is loaded
	 * into that form and this grid detaches itself. Otherwise the base class opens the record.
	 */
	@Override
	protected void doApri() {
		try {
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			if (cfc instanceof DoloreFormCtrl) {
				((DoloreFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();				
			} else
				super.doApri();
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
