/*
 * Builds each list row from one record: getDataSetAttribute gives the row's Hashtable, and render
 * walks the listhead's headers in order, appending one cell per header so that cells line up with
 * columns. Before the cells are built, appendHeadForButtons asks a SeldelorListbox whether delete
 * and edit buttons are wanted. It stores the answers in addedHeadDel and addedHeadEdt, which the
 * loop uses to put buttons under the matching headers. appendMyStyleToItem runs last, after every
 * cell exists, so subclasses can style the finished row.
 */
package it.seldelor.zk.generic_controllers;

import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.util.UtilForGridRenderer;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.sys.ComponentsCtrl;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listheader;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.ListitemRenderer;

/**
 * Renderer standard delle liste: una cella per ogni SeldelorListheader (colonna = db_name), celle
 * modificabili per le colonne column_editable, bottoni di riga cancella/modifica quando la lista li
 * chiede; la riga porta "dbr_from_grid" e "ht_from_grid" e manda il doppio click al controller
 * come onDoubleClickedItem.
 */
public class SeldelorGridItemRenderer implements ListitemRenderer<Object> {

	protected Log logger = LogFactory.getLog(getClass());
	/**
	 * Set on each render by appendHeadForButtons, but only when the list is a SeldelorListbox;
	 * otherwise the value from the previous call stays.
	 */
	protected boolean addedHeadDel = false;
	protected boolean addedHeadEdt = false;
	/**
	 * Passed to every editable cell built by appendEditableComponent; null with the no-argument
	 * constructor.
	 */
	protected EventListener<Event> eventListener = null;

	public SeldelorGridItemRenderer() {
	}

	public SeldelorGridItemRenderer(EventListener<Event> eventListener) {
		this.eventListener = eventListener;
	}

	public void render(Listitem item, Object data, int index) throws Exception {
		Hashtable<String, ?> riga = UtilForGridRenderer.getDataSetAttribute(item, data);
		// A double click on the row reaches the controller as onDoubleClickedItem.
		ComponentsCtrl.applyForward(item, "onDoubleClick=onDoubleClickedItem");
		Listbox listbox = item.getListbox();
		if (listbox instanceof SeldelorListbox)
			appendHeadForButtons((SeldelorListbox) listbox);
		Listhead listhead = listbox != null ? listbox.getListhead() : null;
		if (listhead == null) {
			// Without a listhead there are no columns to follow, so the whole row becomes a single
			// cell with the Hashtable's toString.
			item.appendChild(new Listcell(riga.toString()));
		} else {
			// One instance per row, passed to getValoreCorrente for every column of that row.
			SeldelorDatebox formato = new SeldelorDatebox();
			for (Component h : listhead.getChildren()) {
				if (!(h instanceof SeldelorListheader)) {
					// Headers of another type still get an empty cell, so later cells stay under
					// their own headers.
					item.appendChild(new Listcell(""));
					continue;
				}
				SeldelorListheader header = (SeldelorListheader) h;
				// The delete-button column is recognised by comparing the header with the one
				// stored under the listhead attribute colDel.
				if (addedHeadDel && header.equals(listhead.getAttribute("colDel"))) {
					UtilForGridRenderer.appendBtnFormGridDelete(item);
					continue;
				}
				if (addedHeadEdt && header.equals(listhead.getAttribute("colEdt"))) {
					UtilForGridRenderer.appendBtnFormGridEdit(item);
					continue;
				}
				String valore = UtilForGridRenderer.getValoreCorrente(formato, riga, header.getDb_name());
				// A cell becomes editable only if the column is editable and has a non-empty
				// column_type; otherwise it falls through to a plain text cell.
				if (header.isColumn_editable() && !header.getColumn_type().equals("")) {
					UtilForGridRenderer.appendEditableComponent(item, riga, header, valore, eventListener);
					continue;
				}
				Listcell cella = new Listcell(valore);
				cella.setSclass(header.getContentSclass());
				cella.setStyle(header.getContentStyle());
				// If the text is longer than maxlength, the full text is also set as the tooltip;
				// for example, maxlength 10 and a 15-character value give a tooltip, while a
				// maxlength of 0 never does.
				if (((Listheader) header).getMaxlength() > 0 && valore.length() > header.getMaxlength())
					cella.setTooltiptext(valore);
				item.appendChild(cella);
			}
		}
		appendMyStyleToItem(item, riga, index);
	}

	/** colonne dei bottoni di riga finche' la lista le chiede (la lista toglie quelle che non chiede piu') */
	protected void appendHeadForButtons(SeldelorListbox listbox) {
		// A failure is logged and not thrown, so the row is still rendered.
		try {
			addedHeadDel = listbox.isShowBtnDeleteInRow();
			if (addedHeadDel)
				UtilForGridRenderer.appendHeadForBtnFormGridDelete(listbox, false);
			addedHeadEdt = listbox.isShowBtnEditInRow();
			if (addedHeadEdt)
				UtilForGridRenderer.appendHeadForBtnFormGridEdit(listbox);
		} catch (Exception e) {
			logger.warn("colonne dei bottoni di riga non aggiunte alla lista " + listbox.getId(), e);
		}
	}

	/** stile della riga; nessuno di base */
	protected void appendMyStyleToItem(Listitem item, Hashtable<String, ?> data, int index) {
	}
}
