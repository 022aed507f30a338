package it.seldelor.app.common.controllers.ospedali_reparti;

import it.seldelor.app.common.ejb.OspedaliRepartiEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Griglia dei reparti ospedalieri (tabella ospedali_reparti); dal controllo di ricerca arriva il filtro sull'ospedale dell'operatore.
 * Vista ~./ui/common/ospedali_reparti/ospedaliRepartiGrid.zul: aperta dal menu (doppio click o Apri aprono la form, Nuovo ne apre una vuota), oppure dal bottone di OspedaliRepartiSearchCtrl
 * per scegliere una riga (che torna al controllo di ricerca).
 */
public class OspedaliRepartiGridCtrl extends SeldelorGridCtrl {

	/**
	 * Fixed serial version for the serialized controller.
	 */
	private static final long serialVersionUID = 1L;

	private String myKeyPermission = "OSPE_REP";
	private OspedaliRepartiEJB myEJB = new OspedaliRepartiEJB();
	private String myPathFormZul = "~./ui/common/ospedali_reparti/ospedaliRepartiForm.zul";

	/** filtro sul codice dell'ospedale (codosp), il codice che OspedaliRepartiEJB.queryPaginate filtra */
	private SeldelorTextbox tb_filter1;
	/** filtro sulla descrizione (reparto) */
	private SeldelorTextbox tb_filter2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// EJB, permesso e form vanno registrati prima del doAfterCompose del padre
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (seldelorSearchCtrl != null) {
			// aperta da un controllo di ricerca: ne eredita i filtri collegati e il testo scritto
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			// The hospital code from the search control is copied into tb_filter1 first, because
			// doCerca rewrites that key from the textbox and would otherwise replace the linked
			// hospital with the box's content.
			if (hParameters.get(tb_filter1.getDb_name()) != null)
				tb_filter1.setText(hParameters.get(tb_filter1.getDb_name()).toString());
			// The typed text fills the department filter (reparto), trimmed and uppercased.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
			// When picking a department, Nuovo is hidden; the null check covers views without that
			// button.
			if (btn_new != null)
				btn_new.setVisible(false);
		}
		// The first search uses the hospital now shown in tb_filter1 and any other linked filters.
		doCerca();
	}

	@Override
	public void doCerca() {
		// Written on every search, so the user can change the hospital code after opening.
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
