/*
 * Lists history records in a ZK grid, filtered by one textbox that holds an assisted person's
 * folder number or a search text. On compose it sets up the generic grid with the EJB, permission
 * key and form page, then fills the filter from the call arguments or the container's key map and
 * runs the query. Opening a row either passes the record to a parent form controller or uses the
 * generic open.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocStoriaEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaAssistenzaStoriaGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_SSSTO";

	private PrSocStoriaEJB myEJB = new PrSocStoriaEJB();

	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_storia/schedaAssStoria_assStoriaGrid.zul";

	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_storia/schedaAssStoria_assStoriaForm.zul";

	private SeldelorTextbox tb_filter1;

	private Component cs_assistito;

	private SeldelorSearchCtrl assistitoSearchCtrl;

	@Override
	public void doAfterCompose(Component comp) throws Exception {

		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		// gestione del testo di ricerca passato come argomento
		if (super.seldelorSearchCtrl != null) {
			// A search text passed as an argument is upper-cased before filtering, so "abc" is
			// stored and shown as "ABC".
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null && !textToSearch.trim().equals("")) {
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}
		// ----- MANDATO DI RICERCA PROVENIENTE DA CARTELLA ASSISTENZIALE
		String cartella = "";
		// A folder number from the container's key map wins over one passed in the arguments.
		if (super.seldelorContainerCtrl != null) {
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella")
					.toString();
		} else {
			if (arg.containsKey("n_cartella")) {
				cartella = arg.get("n_cartella").toString();
			}
		}
		// With a folder number, the person search is made read-only so the grid stays bound to
		// that folder; without one, the window is only resized to 80%.
		if (!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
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

	public void doCerca() {
		// An empty filter shows a warning and skips the refresh.
		if (tb_filter1.getValue() != null && !tb_filter1.getValue().isEmpty()) {
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		} else {
			UtilForUI
					.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}

	@Override
	protected void doApri() {

		Listitem item;

		try {
			item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item
					.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// When the parent is the history form, the selected record is loaded there and this
			// grid window is detached.
			if (cfc instanceof ScalaAssistenzaStoriaFormCtrl) {
				((ScalaAssistenzaStoriaFormCtrl) cfc)
						.doQueryFromGrid(dbrFromGrid);
				self.detach();
			} else {
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}

	}
}
