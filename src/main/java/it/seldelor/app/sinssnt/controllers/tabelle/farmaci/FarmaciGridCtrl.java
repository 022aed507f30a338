/*
 * Builds the drug pick list searched by description, with no form and an empty permission key.
 * When opened from a search control, it inherits that control's linked query parameters and starts
 * from the text already typed.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.farmaci;

import it.seldelor.app.sinssnt.bean.FarmaciEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Elenco dei farmaci per descrizione: lista di scelta di FarmaciSearchCtrl (nessuna form).
 */
public class FarmaciGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	private String myKeyPermission = "";

	// oggetto EJB
	private FarmaciEJB myEJB = new FarmaciEJB();

	private String myPathFormZul = "";

	private SeldelorTextbox tb_filter1;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The EJB, the empty permission key and the empty form path are registered before the
		// parent's doAfterCompose runs.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		tb_filter1.setFocus(true);
		// aperta da un controllo di ricerca: si parte dal testo digitato
		if (super.seldelorSearchCtrl != null) {
			super.hParameters.putAll(super.seldelorSearchCtrl.getLinkedParameterForQuery());
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter1.setText(textToSearch.trim().toUpperCase());
		}
		doCerca();
	}

	@Override
	public void doCerca() {
		// The filter is upper-cased but not trimmed, so leading or trailing spaces reach the query
		// parameter.
		super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
