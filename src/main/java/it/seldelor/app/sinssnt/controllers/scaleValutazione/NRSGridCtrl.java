/*
 * Lists records served by ScalaNRSEJB for one patient folder and is opened from the NRS form's
 * history button. doAfterCompose registers EJB, permission key and form path with the generic grid
 * base, applies an optional textToSearch argument, then reads n_cartella from the container or the
 * arg map, fills the filter, locks the patient search and runs doCerca. doCerca queries only with
 * a non-empty filter. doApri sends the chosen row back to a parent NRSFormCtrl and closes the
 * grid, or falls back to the base behaviour.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaNRSEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class NRSGridCtrl extends SeldelorGridCtrl {
	private String myKeyPermission = "SC_NRS";
	private ScalaNRSEJB myEJB = new ScalaNRSEJB();
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_nrs/nrsForm.zul";
	/**
	 * Public and static because NRSFormCtrl creates this grid from the path when the history
	 * button is clicked.
	 */
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_nrs/nrsGrid.zul";
	// componenti base griglia
	private SeldelorTextbox tb_filter1;
	// ricerca assistito
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;

	// ==============================================================================

	@Override
	public void doAfterCompose(Component comp) throws Exception {

		// The EJB, permission key and form path are registered before the base composition runs.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (super.seldelorSearchCtrl != null) {
			// utilizzata textToSearch e poi assegnata al compoente di lista
			// tb_filter1
			String textToSearch = (String) arg.get("textToSearch");
			// Null, empty or blank text is ignored; other text is upper-cased before it filters
			// the list.
			if (textToSearch != null && (!textToSearch.trim().equals(""))) {
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}

		String cartella = "";
		if (super.seldelorContainerCtrl != null) {
			// The container key map is preferred and must hold an n_cartella entry; the arg map is
			// used only without a container.
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		} else {
			if (arg.containsKey("n_cartella")) {
				cartella = arg.get("n_cartella").toString();
			}
		}
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// Processed synchronously, so the patient search resolves the folder before it is
			// locked and doCerca runs.
			Events.sendEvent(Events.ON_CHANGE, tb_filter1, null);

			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);

			doCerca();
		}else {
			((Window) self).setWidth("80%");
		}
	}

	public void doStampa() {

	}

	private void executePrint() {

	}

	// ===============================================================================
	public void doCerca() {
		// la ricerca richiede la valorizzazione dell'assistito
		if (tb_filter1.getValue()!=null && !tb_filter1.getValue().isEmpty()){
			// The filter value is stored upper-cased under the textbox's db name; a numeric folder
			// is unchanged.
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}else{
			// With no folder nothing is queried and only a warning is shown.
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	// ===============================================================================
	@SuppressWarnings("unchecked")
	@Override
	protected void doApri() {
		try {
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// When opened from the NRS form's history button, the parent holds that form's
			// controller, which reloads from the row before this window is removed.
			if (cfc instanceof NRSFormCtrl) {
				((NRSFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			} else {
				super.doApri();
			}
		} catch (Exception e) {
			// A missing selection or a failing reload lands here and is reported.
			doShowException(e);
		}
	}

}
