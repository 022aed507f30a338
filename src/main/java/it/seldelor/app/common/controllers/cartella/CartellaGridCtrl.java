package it.seldelor.app.common.controllers.cartella;

import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Griglia di scelta delle cartelle (tabella cartella) per numero, cognome e nome, codice fiscale.
 * Vista ~./ui/common/cartella/cartellaGrid.zul, aperta dal bottone di CartellaSearchCtrl con il
 * testo scritto nella descrizione ("cognome nome"), che riceve la cartella scelta.
 */
public class CartellaGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	private CartellaBaseEJB myEJB = new CartellaBaseEJB();

	private SeldelorIntbox tb_filter1;
	private SeldelorTextbox tb_filter2;
	private SeldelorTextbox tb_filter3;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// No permission and no form: the grid only chooses a row.
		super.initSeldelorGridCtrl(myEJB, "", "");
		super.doAfterCompose(comp);
		if (seldelorSearchCtrl != null) {
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			// "cognome nome" text from the search control goes into tb_filter2.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
		}
		doCerca();
	}

	@Override
	public void doCerca() {
		// An empty intbox yields null, passed as "" instead.
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue() != null ? tb_filter1.getValue().toString() : "");
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		hParameters.put(tb_filter3.getDb_name(), tb_filter3.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
