package it.seldelor.app.rsa.controllers.ricovero;

import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;

/**
 * Elenco dei ricoveri RSA (zk_rsa_ricoveri, RsaRicEJB) per assistito e istituto: il ricovero scelto
 * diventa l'assistito e il ricovero correnti del container (n_cartella, n_ricovero), letti dalle
 * terapie del ricovero (InterventiTerapiaCrudCtrl), che si aprono subito.
 */
public class RicoveriRsaGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	public static final String myPathTerapieZul = "~./ui/rsa/interventi/interventiTerapia.zul";

	private RsaRicEJB myEJB = new RsaRicEJB();

	private SeldelorTextbox n_cartella;
	private SeldelorTextbox ist_codice;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// No permission key and no form: the list only selects a ricovero.
		super.initSeldelorGridCtrl(myEJB, "", "");
		super.doAfterCompose(comp);
	}

	@Override
	public void doCerca() {
		// Cleared so that only the two current filters reach the query.
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("ist_codice", ist_codice.getValue());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}

	/** il ricovero scelto diventa quello corrente del container e si aprono le sue terapie */
	@Override
	@SuppressWarnings("unchecked")
	protected void doApri() {
		Listitem item = caribellb.getSelectedItem();
		if (item == null) {
			Messagebox.show(Labels.getLabel("grid.selection.one.row"), Labels.getLabel("messagebox.attention"),
					Messagebox.OK, Messagebox.INFORMATION);
			return;
		}
		Hashtable<String, ?> riga = (Hashtable<String, ?>) item.getAttribute("ht_from_grid");
		// The container values are set before the terapie view is removed and opened again, so the
		// new view starts from the chosen ricovero.
		UtilForContainerGen.setObjectFromMyContainer("n_cartella", ISASUtil.getValoreStringa(riga, "n_cartella"));
		UtilForContainerGen.setObjectFromMyContainer("n_ricovero", ISASUtil.getValoreStringa(riga, "n_ricovero"));
		UtilForContainerGen.getContainerCorr().removeComponentsFrom("interventiTerapia");
		UtilForContainerGen.getContainerCorr().showComponent("interventiTerapia", myPathTerapieZul);
	}
}
