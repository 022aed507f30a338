/*
 * Lists the CBI sheets saved for one patient folder and opens the one the user picks.
 * doAfterCompose fills the tb_filter1 filter from the container, or from the folder in arg, locks
 * the patient search and runs doCerca, which writes the upper-cased filter into hParameters and
 * refreshes. doApri hands the picked record back to a parent ScalaCBIFormCtrl when the grid was
 * opened from that form, and otherwise falls back to the standard opening.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrCbiEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

/**
 * Controller della Grid dello storico schede CBI.
 */
public class ScalaCBIGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_CBI";
	private PrCbiEJB myEJB = new PrCbiEJB();
	
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_cbi/cbi_cbiGrid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_cbi/cbi_cbiForm.zul";

	private SeldelorTextbox tb_filter1;

	/************************** Grafica *******************************/
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;

	/**********************************************************************************************/
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The EJB, permission key and form path are registered before the base composes the grid.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (super.seldelorSearchCtrl != null) {

			// An optional textToSearch is upper-cased into the filter and its database field, then
			// the list refreshes; blank text is ignored.
			String textToSearch = (String) arg.get("textToSearch");

			if (textToSearch != null && !textToSearch.trim().equals("")) {
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				this.doRefresh();
			}

		}

		String cartella = "";
		// As in the form, the container's stored folder takes precedence over the one in arg.
		if (super.seldelorContainerCtrl != null) {
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		} else if (arg.containsKey("n_cartella")) {
			cartella = arg.get("n_cartella").toString();
		}
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);

			// Once the folder is fixed, the patient search is locked so the list stays on that
			// patient.
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			
			doCerca();
		} else {
			((Window) self).setWidth("80%");
		}

	}

	/********************************************************************************************/
	
	public void doStampa() {
		executePrint();
	}

	private void executePrint() {
	}

	public void doCerca() {
		// Without a folder no query runs; the user gets a warning instead.
		if (tb_filter1.getValue() == null || tb_filter1.getValue().isEmpty()) {
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		} else {
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}
	}

	/********************************************************************************************/
	
	/*
	 * Se la grid e' stata aperta dal form della scala, il record selezionato
	 * viene caricato in quel form e la grid viene chiusa; altrimenti si usa
	 * l'apertura standard.
	 */
	
	@Override
	protected void doApri() {
		try {
			// With no row selected, item is null and the call below throws; the catch shows the
			// exception.
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// The form opens this grid as its child, so its controller is found on the parent; the
			// record is handed over and the grid detached.
			if (cfc instanceof ScalaCBIFormCtrl) {
				((ScalaCBIFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			} else {
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/********************************************************************************************/
}
