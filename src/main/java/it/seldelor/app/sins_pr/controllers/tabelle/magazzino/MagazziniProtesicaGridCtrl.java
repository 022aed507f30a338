package it.seldelor.app.sins_pr.controllers.tabelle.magazzino;

import it.seldelor.app.common.ejb.ProteMagEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Griglia dei magazzini della protesica (tabella p_magazzini), solo consultazione e scelta.
 * Vista ~./ui/sins_pr/tabelle/magazzino/magazziniProtesicaGrid.zul: aperta dal menu, oppure dal bottone di MagazziniSearchCtrl (sins_pr)
 * per scegliere una riga (che torna al controllo di ricerca).
 */
public class MagazziniProtesicaGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	/** vista della griglia, aperta anche da MagazziniSearchCtrl */
	public static String myPathZul = "~./ui/sins_pr/tabelle/magazzino/magazziniProtesicaGrid.zul";

	private String myKeyPermission = "";
	private ProteMagEJB myEJB = new ProteMagEJB();
	private String myPathFormZul = "";

	/** filtro sul codice (mag_cod) */
	private SeldelorTextbox tb_filter1;
	/** filtro sulla descrizione (mag_des) */
	private SeldelorTextbox tb_filter2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// EJB, permesso e form vanno registrati prima del doAfterCompose del padre
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (seldelorSearchCtrl != null) {
			// aperta da un controllo di ricerca: ne eredita i filtri collegati e il testo scritto
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
			if (btn_new != null)
				btn_new.setVisible(false);
		}
		// Runs after the filters are set, so the first load already uses them.
		doCerca();
	}

	@Override
	public void doCerca() {
		// Filters go trimmed and upper case.
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
