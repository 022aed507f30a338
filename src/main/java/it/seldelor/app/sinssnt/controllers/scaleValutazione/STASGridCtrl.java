/*
 * Lists the STAS cards of one patient folder in a popup grid and hands the chosen row back to the
 * form that opened it. doAfterCompose takes the folder from the container key map, or from arg
 * when there is no container. It writes the folder into tb_filter1, locks the patient search and
 * runs doCerca; without a folder it only widens the window. doApri returns the selected row to a
 * parent STASFormCtrl through doQueryFromGrid and closes, or uses the base behaviour for any other
 * parent.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaSTASEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class STASGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "SC_STAS";
	private ScalaSTASEJB myEJB = new ScalaSTASEJB();
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_stas/stasForm.zul";
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_stas/stasGrid.zul";
	private SeldelorTextbox tb_filter1;
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;

	@Override
	public void doAfterCompose(Component comp) throws Exception {

		// The base controller gets the EJB, permission and form path before doAfterCompose wires
		// the components used below.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		if (super.seldelorSearchCtrl != null) {
			String textToSearch = (String) arg.get("textToSearch");
			// Optional free text from arg is upper-cased before it becomes both the filter text
			// and the query parameter.
			if (textToSearch != null && !textToSearch.trim().equals("")) {
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}

		String cartella="";
		if(super.seldelorContainerCtrl!=null){
			Object chiaveCartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella");
			cartella = chiaveCartella != null ? chiaveCartella.toString() : "";
		}else{
			if (arg.containsKey("n_cartella")) {
				cartella = arg.get("n_cartella").toString();
			}
		}
		if(!cartella.isEmpty()){
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");

			cs.setReadonly(true);
			doCerca();
		}else{
			((Window) self).setWidth("80%");
		}
	}

	public void doStampa() {
		executePrint();
	}

	private void executePrint() {


	}
	/**
	 * Searches only with a non-empty folder, upper-cased into the parameter named by the filter's
	 * db name; otherwise the user is warned and nothing is queried.
	 */
	public void doCerca() {
		if (tb_filter1.getValue() != null && !tb_filter1.getValue().isEmpty()) {
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		} else {
			UtilForUI.standardExclamation(
					"Inserire un assistito per effettuare la ricerca");
		}
	}


	@Override
	protected void doApri() {

		try {
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid= (ISASRecord)item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			// Only a STASFormCtrl parent gets the row back; the grid then detaches itself because
			// the form reloads from that row.
			if(cfc instanceof STASFormCtrl){
				((STASFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}else{
				super.doApri();
			}

		} catch (Exception e) {
			doShowException(e);
		}
	}

}
