package it.seldelor.zk.util;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorSpinner;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.SelectEvent;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listcell;
import org.zkoss.zul.Listhead;
import org.zkoss.zul.Listitem;

/**
 * Aiuti per i renderer delle righe delle SeldelorListbox.
 */
public class UtilForGridRenderer {

	public static final String DBR_FROM_GRID = "dbr_from_grid";
	public static final String HT_FROM_GRID = "ht_from_grid";

	/**
	 * Mette sulla riga il dato del modello ("dbr_from_grid") e la sua forma Hashtable
	 * ("ht_from_grid"), che restituisce.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Hashtable<String, ?> getDataSetAttribute(Listitem item, Object data) throws Exception {
		Hashtable<String, ?> ht;
		// Hashtable is tested before Map because it is also a Map; it is used as is. Other Maps
		// are copied, and a null key or value in them makes the Hashtable copy throw. Any other
		// data gives an empty table.
		if (data instanceof ISASRecord)
			ht = ((ISASRecord) data).getHashtable();
		else if (data instanceof Hashtable)
			ht = (Hashtable<String, ?>) data;
		else if (data instanceof Map)
			ht = new Hashtable((Map) data);
		else
			ht = new Hashtable<String, Object>();
		// Both attributes are always set, even for unknown data, so readers find an empty table
		// rather than null.
		item.setAttribute(DBR_FROM_GRID, data);
		item.setAttribute(HT_FROM_GRID, ht);
		return ht;
	}

	/**
	 * Il valore della colonna da mostrare: le date nel formato del datebox, null come "".
	 */
	public static String getValoreCorrente(SeldelorDatebox fmt, Hashtable<String, ?> row, String dbName) throws Exception {
		// A null row or an empty column name renders as "", the same as a missing value.
		if (row == null || dbName == null || dbName.isEmpty())
			return "";
		Object v = row.get(dbName);
		if (v == null)
			return "";
		if (v instanceof Date)
			return new SimpleDateFormat(fmt.getFormat()).format((Date) v);
		return v.toString();
	}

	/**
	 * Aggiunge alla riga la cella con l'editor del tipo di colonna (date, boolean, integer,
	 * text, spin, button); il listener riceve onCheck/onChange/onClick dell'editor.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void appendEditableComponent(Listitem item, Hashtable<String, ?> data, SeldelorListheader header,
			String value, EventListener<? extends Event> listener) {
		String type = header.getColumn_type();
		String dbName = header.getDb_name();
		// o is the raw model value. value is the display text, used only by the text editor and by
		// the fallback label.
		Object o = data == null || dbName == null ? null : data.get(dbName);
		Listcell cell = new Listcell();
		Component editor = null;
		String evento = Events.ON_CHANGE;
		// Any conversion failure (e.g. "abc" in an integer column) or a null column type drops the
		// editor, and the cell shows value as a plain label.
		try {
			if (type.equals("date")) {
				SeldelorDatebox d = new SeldelorDatebox();
				d.setValue(o instanceof Date ? (Date) o : UtilForBinding.getDateFromIsas(o == null ? null : o.toString()));
				d.setDb_name(dbName);
				editor = d;
			} else if (type.equals("boolean")) {
				SeldelorCheckbox cb = new SeldelorCheckbox();
				cb.setValue("S");
				cb.setUnCheckedValue("N");
				// Only Boolean.TRUE, "S" or "true" check the box; "s", "N" or null leave it
				// unchecked. The box stores "S"/"N".
				cb.setChecked(Boolean.TRUE.equals(o) || "S".equals(o) || "true".equals(o));
				cb.setDb_name(dbName);
				editor = cb;
				evento = Events.ON_CHECK;
			} else if (type.equals("integer")) {
				SeldelorIntbox ib = new SeldelorIntbox();
				// Numbers are truncated by intValue, so 3.9 becomes 3. A blank or null value
				// leaves the box empty.
				ib.setValue(o instanceof Number ? Integer.valueOf(((Number) o).intValue())
						: (o == null || o.toString().trim().isEmpty() ? null : Integer.valueOf(o.toString().trim())));
				ib.setDb_name(dbName);
				editor = ib;
			} else if (type.equals("text")) {
				SeldelorTextbox tb = new SeldelorTextbox();
				tb.setHflex("1");
				tb.setValue(value);
				tb.setDb_name(dbName);
				editor = tb;
			} else if (type.equals("spin")) {
				SeldelorSpinner sp = new SeldelorSpinner();
				// A blank or null value starts at 1 to satisfy the constraint below; a stored 0 is
				// still set as is.
				sp.setValue(o instanceof Number ? ((Number) o).intValue()
						: (o == null || o.toString().trim().isEmpty() ? 1 : Integer.parseInt(o.toString().trim())));
				sp.setConstraint("no zero, no negative");
				sp.setDb_name(dbName);
				editor = sp;
			} else if (type.equals("button")) {
				// The caption comes from the header label; only onClick reaches the listener.
				editor = new Button(header.getLabel());
				evento = Events.ON_CLICK;
			}
		} catch (Exception e) {
			editor = null;
		}
		// An unknown column type also leaves editor null and falls back to the label.
		if (editor != null) {
			if (listener != null)
				editor.addEventListener(evento, (EventListener) listener);
			cell.appendChild(editor);
		} else
			cell.setLabel(value);
		item.appendChild(cell);
	}

	/**
	 * Aggiunge la colonna dei bottoni di cancellazione (in testa se inTesta) e la registra
	 * come attributo "colDel" della listhead.
	 */
	public static void appendHeadForBtnFormGridDelete(SeldelorListbox listbox, boolean inTesta) throws Exception {
		appendHead(listbox, "colDel", inTesta);
	}

	/**
	 * Aggiunge in coda la colonna dei bottoni di modifica, attributo "colEdt" della listhead.
	 */
	public static void appendHeadForBtnFormGridEdit(SeldelorListbox listbox) throws Exception {
		appendHead(listbox, "colEdt", false);
	}

	/**
	 * Cella con il bottone che apre la riga ed esegue la cancellazione del controller
	 * (btn_formgrid_delete), se quel bottone e' visibile e abilitato.
	 */
	public static void appendBtnFormGridDelete(Listitem item) throws Exception {
		appendBtn(item, Labels.getLabel("grid.row.delete", "X"), "btn_formgrid_delete");
	}

	/**
	 * Cella con il bottone che apre la riga in modifica (btn_formgrid_edit), se quel bottone e'
	 * visibile e abilitato.
	 */
	public static void appendBtnFormGridEdit(Listitem item) throws Exception {
		appendBtn(item, Labels.getLabel("grid.row.edit", "..."), "btn_formgrid_edit");
	}

	private static void appendHead(SeldelorListbox listbox, String attr, boolean inTesta) {
		Listhead head = listbox.getListhead();
		if (head == null) {
			head = new Listhead();
			listbox.appendChild(head);
		}
		// A second call for the same attribute adds nothing, so renderers can call this on every
		// render.
		if (head.getAttribute(attr) != null)
			return;
		SeldelorListheader lh = new SeldelorListheader();
		lh.setHflex("min");
		// With inTesta on an empty head, the column is simply appended.
		if (inTesta && head.getFirstChild() != null)
			head.insertBefore(lh, head.getFirstChild());
		else
			head.appendChild(lh);
		head.setAttribute(attr, lh);
	}

	private static void appendBtn(final Listitem item, String label, final String idBottone) {
		Listcell cell = new Listcell();
		Button b = new Button(label);
		b.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				Listbox lb = item.getListbox();
				// Looked up in the listbox's ID space; null when the bar has no such button.
				Component target = lb.getFellowIfAny(idBottone);
				// niente dove il bottone della barra e' nascosto o disabilitato (riga in modifica, griglia bloccata)
				if (target == null || !target.isVisible() || (target instanceof Disable && ((Disable) target).isDisabled()))
					return;
				// come un clic sulla riga (il controller la apre) e poi sul bottone della barra
				lb.setSelectedItem(item);
				// Sent synchronously before the click, so the controller has the row open when the
				// bar button handler runs.
				Events.sendEvent(new SelectEvent<Listitem, Object>(Events.ON_SELECT, lb, lb.getSelectedItems(), item));
				Events.sendEvent(new Event(Events.ON_CLICK, target));
			}
		});
		cell.appendChild(b);
		item.appendChild(cell);
	}
}
