/*
 * Grid-form controller for presidio rows. It scopes the linked presidio search to the user's
 * region and health unit, and rejects a new row whose presidio code is already in the list.
 */
package it.seldelor.app.common.controllers.presidi;

import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zul.Listitem;

public class DatiPresidiCtrl extends SeldelorGridFormCtrl {
	private static final long serialVersionUID = 1L;

	public SeldelorTextbox cod_presidio;

	/*
	 * Serve per dare ai componenti di ricerca le indicazione necessarie alla
	 * ricerca
	 */
	private AbstractComponent seldelor_search_presidi;

	/**
	 * Reads the search controller stored under MY_CONTROLLER on the search component. It passes
	 * the profile's region and USL codes as codreg and codazsan, so lookups only offer presidi
	 * from those.
	 */
	protected void doInitGridForm() {
		SeldelorSearchCtrl cc = (SeldelorSearchCtrl) seldelor_search_presidi.getAttribute("MY_CONTROLLER");
		cc.putLinkedSearchObjects("codreg", this.getProfile().getStringFromProfile("codice_regione"));
		cc.putLinkedSearchObjects("codazsan", this.getProfile().getStringFromProfile("codice_usl"));

	}

	/**
	 * Walks every grid row and compares its stored "presidio" value with the raw text of
	 * cod_presidio. On the first match it shows a warning and stops, returning false. An empty
	 * grid returns true.
	 */
	protected boolean doValidateForm() {
		boolean ret = true;
		if (clb.getItemCount() > 0) {
			List<Listitem> lstLi = (List<Listitem>) clb.getItems();
			Iterator<Listitem> it = lstLi.iterator();
			while (it.hasNext()) {
				Listitem item = (Listitem) it.next();
				Hashtable<String, Object> htGriglia = (Hashtable<String, Object>) item.getAttribute("ht_from_grid");
				if (htGriglia.get("presidio").equals(cod_presidio.getRawValue())) {
					ret = false;
					UtilForUI.standardExclamation("Impossibile inserire. Record con uguale " + Labels.getLabel("generic.codice"));
					break;
				}
			}
		}

		return ret;
	}

}
