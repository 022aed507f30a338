package it.seldelor.app.common.controllers.distretti;

import it.seldelor.app.common.ejb.DistrettiEJB;
import it.seldelor.app.common.ejb.ZoneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;

/**
 * Griglia dei distretti (tabella distretti) filtrati per zona, solo consultazione e scelta.
 * Vista ~./ui/common/distretti/distrettiGrid.zul: aperta dal menu, oppure dal bottone di
 * DistrettiSearchCtrl, i cui flag combo_zona_by_gid / combo_zona_enabled decidono quali zone
 * mostra la combo e se si puo' cambiare.
 */
public class DistrettiGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	private DistrettiEJB myEJB = new DistrettiEJB();

	private SeldelorCombobox cbx_zona;
	/** filtro sul codice (cod_distr) */
	private SeldelorTextbox tb_filter1;
	/** filtro sulla descrizione (des_distr) */
	private SeldelorTextbox tb_filter2;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// No permission and no form: the grid only browses and chooses.
		super.initSeldelorGridCtrl(myEJB, "", "");
		super.doAfterCompose(comp);

		// The options must be loaded before the zone below can be selected.
		caricaComboZona();
		// Preselects the operator's zone from the profile.
		cbx_zona.setSelectedValue(getProfile().getStringFromProfile("zona_operatore"));
		// Changing zone reruns the search at once. Text filters apply only on an explicit search.
		cbx_zona.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
			public void onEvent(Event event) {
				doCerca();
			}
		});

		if (seldelorSearchCtrl != null) {
			// doCerca writes the combo and text filters after these, so keys with the same name
			// take the visible filters' values.
			hParameters.putAll(seldelorSearchCtrl.getLinkedParameterForQuery());
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch != null)
				tb_filter2.setText(textToSearch.trim().toUpperCase());
			// Assumes the search control is a DistrettiSearchCtrl. When it disables the combo, the
			// zone preselected from the profile stays fixed.
			if (!((DistrettiSearchCtrl) seldelorSearchCtrl).combo_zona_enabled)
				cbx_zona.setDisabled(true);
		}
		doCerca();
	}

	/** zone del gruppo dell'utente, o tutte quando il controllo di ricerca lo chiede */
	private void caricaComboZona() throws Exception {
		cbx_zona.clear();
		// Each list gets its own combo key.
		String kCombo = "combo_zone_by_gid";
		Hashtable<String, String> h = new Hashtable<String, String>();
		// Without a search control, or when it asks for it, only zones of the user's group are
		// listed.
		if (seldelorSearchCtrl != null && !((DistrettiSearchCtrl) seldelorSearchCtrl).combo_zona_by_gid) {
			// Passed to query_combo to request every zone.
			h.put(ZoneEJB.CTS_TUTTE_LE_ZONE, ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS);
			kCombo = "combo_zone_tutte";
		}
		SeldelorComboRepository.comboPreLoad(kCombo, new ZoneEJB(), "query_combo", h, cbx_zona, null, "codice_zona",
				"descrizione_zona", true);
	}

	@Override
	public void doCerca() {
		hParameters.put(cbx_zona.getDb_name(), cbx_zona.getSelectedValue());
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		hParameters.put(tb_filter2.getDb_name(), tb_filter2.getValue().trim().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
