package it.seldelor.app.common.controllers.tipo_prestazioni;

import it.seldelor.app.common.ejb.TippreEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Griglia dei tipi di prestazione (tabella tippre), solo consultazione e scelta.
 * Vista ~./ui/common/tipo_prestazioni/tipoPrestazioniGrid.zul: aperta dal menu, oppure dal bottone di TipoPrestazioniSearchCtrl
 * per scegliere una riga (che torna al controllo di ricerca).
 */
public class TipoPrestazioniGridCtrl extends SeldelorGridCtrl {

	/**
	 * Fixed serial version for the serialized controller.
	 */
	private static final long serialVersionUID = 1L;

	private String myKeyPermission = "";
	private TippreEJB myEJB = new TippreEJB();
	private String myPathFormZul = "";

	/** filtro sul codice (tippre_cod) */
	private SeldelorTextbox tb_filter1;
	/** filtro sulla descrizione (tippre_des) */
	private SeldelorTextbox tb_filter2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// EJB, permesso e form vanno registrati prima del doAfterCompose del padre
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (seldelorSearchCtrl != null) {
			// aperta da un controllo di ricerca: ne eredita i filtri collegati e il testo scritto
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			// The typed text goes into the description filter; null leaves the box as the view set
			// it.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
			// Picking mode hides Nuovo; the null check covers views without that button.
			if (btn_new != null)
				btn_new.setVisible(false);
		}
		// The opening search already includes any linked filters merged above.
		doCerca();
	}

	@Override
	public void doCerca() {
		// Filters are trimmed and uppercased from the boxes at each search, replacing earlier
		// values.
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
