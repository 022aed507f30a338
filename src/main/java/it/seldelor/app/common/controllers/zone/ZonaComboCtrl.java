/*
 * Composer for a combobox that, once the component tree is built, preloads it through the shared
 * combo repository with zones from the zone EJB's combo query.
 */
package it.seldelor.app.common.controllers.zone;

import it.seldelor.app.common.ejb.ZoneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Hashtable;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.util.GenericForwardComposer;

public class ZonaComboCtrl extends GenericForwardComposer {
	private static final long serialVersionUID = 1L;
	//	EJB associato alla finestra
	private ZoneEJB myEJB = new ZoneEJB();
	
	// Precarica la combo con tutte le zone
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		Hashtable h = new Hashtable();
		h.put(ZoneEJB.CTS_TUTTE_LE_ZONE,ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS);
		String kCombo = "combo_zone_tutte";
		// The composed component is cast to SeldelorCombobox, so this composer must sit on one;
		// the filter table holds a single entry keyed by ZoneEJB.CTS_TUTTE_LE_ZONE.
		SeldelorComboRepository.comboPreLoad(kCombo,myEJB,"query_combo",h,(SeldelorCombobox)comp,null,"codice_zona","descrizione_zona",false);
	}

}
