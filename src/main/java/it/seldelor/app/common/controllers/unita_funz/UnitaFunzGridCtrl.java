package it.seldelor.app.common.controllers.unita_funz;

import it.seldelor.app.common.ejb.UnitaFunzEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Griglia delle unita' funzionali (tabella tabuf).
 * Vista ~./ui/common/unita_funz/unitaFunzGrid.zul, aperta dal menu (doppio click o Apri aprono la form, Nuovo ne apre una vuota).
 */
public class UnitaFunzGridCtrl extends SeldelorGridCtrl {

	/**
	 * Fixed serial version for the serialized controller.
	 */
	private static final long serialVersionUID = 1L;

	private String myKeyPermission = "TABUF";
	private UnitaFunzEJB myEJB = new UnitaFunzEJB();
	private String myPathFormZul = "~./ui/common/unita_funz/unitaFunzForm.zul";

	/** filtro sul codice (codice) */
	private SeldelorTextbox tb_filter1;
	/** filtro sulla descrizione (descrizione) */
	private SeldelorTextbox tb_filter2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// EJB, permesso e form vanno registrati prima del doAfterCompose del padre
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		// This branch runs only when the parent has set seldelorSearchCtrl; opened from the menu,
		// it is skipped.
		if (seldelorSearchCtrl != null) {
			// aperta da un controllo di ricerca: ne eredita i filtri collegati e il testo scritto
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
			if (btn_new != null)
				btn_new.setVisible(false);
		}
		// The first query runs on opening, so the grid is never shown empty before a search.
		doCerca();
	}

	@Override
	public void doCerca() {
		// The filters are re-read at each search, trimmed and uppercased, overwriting the same
		// keys.
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
