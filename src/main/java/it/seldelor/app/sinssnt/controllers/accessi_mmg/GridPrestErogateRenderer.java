package it.seldelor.app.sinssnt.controllers.accessi_mmg;

import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForGridRenderer;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.List;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;

/**
 * Renders one row of the delivered MMG services (AccessiMmgEJB.getPrestazErogate): the generic
 * renderer draws the columns and keeps the row as "ht_from_grid" for the delete; the
 * flag_err_autorizzazioni column shows its decoding (flag_err_autorizzazioni_descr).
 */
public class GridPrestErogateRenderer extends SeldelorGridItemRenderer {

	@Override
	public void render(Listitem item, Object myData, int index) throws Exception {
		// The generic renderer draws every cell first; only the label of the flag column is
		// replaced afterwards.
		super.render(item, myData, index);
		Hashtable<String, ?> data = UtilForGridRenderer.getDataSetAttribute(item, myData);
		// Without a listhead no column can be identified, so the row keeps the generic labels.
		Listhead listhead = item.getListbox() != null ? item.getListbox().getListhead() : null;
		if (listhead == null)
			return;
		List<Component> headers = listhead.getChildren();
		List<Component> celle = item.getChildren();
		// Headers and cells are matched by position, up to the shorter of the two lists.
		for (int i = 0; i < headers.size() && i < celle.size(); i++) {
			if (headers.get(i) instanceof SeldelorListheader
					&& "flag_err_autorizzazioni".equals(((SeldelorListheader) headers.get(i)).getDb_name()))
				((Listcell) celle.get(i)).setLabel(ISASUtil.getValoreStringa(data, "flag_err_autorizzazioni_descr"));
		}
	}
}
