package it.seldelor.zk.util;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.ISeldelorComponent;
import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorSpinner;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.composite_components.SeldelorTimebox;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.ext.Disable;
import org.zkoss.zul.Bandbox;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Listbox;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Radiogroup;
import org.zkoss.zul.Spinner;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.impl.InputElement;

/**
 * Passaggio dei valori tra i record ISAS e i componenti: ogni ISeldelorComponent sotto il
 * componente radice e' legato alla colonna del suo db_name. Le date viaggiano come stringhe
 * ISAS yyyy-MM-dd.
 */
public class UtilForBinding {

	public static final String ISAS_DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * yyyy-MM-dd, "" per null.
	 */
	public static String getValueForIsas(Date d) {
		if (d == null)
			return "";
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(ISAS_DATE_FORMAT).format(d);
	}

	/**
	 * Legge una data ISAS (yyyy-MM-dd, anche seguita dall'ora); null o "" danno null.
	 */
	public static Date getDateFromIsas(String s) throws ParseException {
		if (s == null || s.trim().isEmpty())
			return null;
		s = s.trim();
		// Only the first 10 characters are kept, which drops a trailing time such as " HH:mm:ss".
		if (s.length() > 10)
			s = s.substring(0, 10);
		SimpleDateFormat sdf = new SimpleDateFormat(ISAS_DATE_FORMAT);
		// Non-lenient parsing makes month 13 or day 32 throw ParseException instead of rolling
		// over.
		sdf.setLenient(false);
		return sdf.parse(s);
	}

	public static void setDateforSeldelorDatebox(SeldelorDatebox dbx, String isasDate) throws Exception {
		dbx.setValue(getDateFromIsas(isasDate));
	}

	/**
	 * Scrive nei componenti legati sotto root i valori della tabella le cui chiavi sono il
	 * loro db_name (o il db_name in minuscolo, come le colonne lette); le chiavi assenti
	 * lasciano il componente com'e'.
	 */
	public static void bindDataToComponent(Log logger, Hashtable<String, ?> h, Component root) throws Exception {
		if (h == null || root == null)
			return;
		for (ISeldelorComponent c : getBoundComponents(root)) {
			String col = c.getDb_name();
			// The exact db_name wins. The lowercase key is tried only when the exact one is
			// missing.
			if (!h.containsKey(col))
				col = col.toLowerCase();
			if (!h.containsKey(col))
				continue;
			// A value that cannot be assigned is logged and skipped, so the other components are
			// still bound. With a null logger it is skipped silently.
			try {
				setValue(c, h.get(col));
			} catch (Exception e) {
				if (logger != null)
					logger.warn("valore non assegnabile a " + col + ": " + h.get(col), e);
			}
		}
	}

	public static void bindDataToComponent(Log logger, ISASRecord dbr, Component root) throws Exception {
		if (dbr == null)
			return;
		// Record keys are turned into strings to match db_name lookups.
		bindDataToComponent(logger, toStringKeys(dbr.getHashtable()), root);
	}

	/**
	 * Svuota i componenti legati sotto form e poi vi scrive i valori di default.
	 */
	public static void resetForm(Component form, Hashtable<String, ?> defaults) throws Exception {
		for (ISeldelorComponent c : getBoundComponents(form))
			c.reset(true);
		bindDataToComponent(null, defaults, form);
	}

	/**
	 * db_name -> valore come stringa di ogni componente legato sotto root (le liste escluse).
	 */
	public static Hashtable<String, String> getHashtableFromComponent(Component root) throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (ISeldelorComponent c : getBoundComponents(root)) {
			// Lists are left out because their content is not a single string.
			if (c instanceof SeldelorListbox)
				continue;
			h.put(c.getDb_name(), getStringValue(c));
		}
		return h;
	}

	/**
	 * I valori di old con sopra quelli dei componenti.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Hashtable getHashtableFromComponent(Component root, Hashtable old) throws Exception {
		Hashtable h = new Hashtable();
		if (old != null)
			h.putAll(old);
		// Component values overwrite entries of old that have the same key.
		h.putAll(getHashtableFromComponent(root));
		return h;
	}

	/**
	 * Una riga (di griglia o di record) come parametri per l'EJB: date in formato ISAS,
	 * numeri come stringhe, null tolti.
	 */
	public static Hashtable<String, Object> getHashtableForEJBFromHashtable(Hashtable<String, ?> row) throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		if (row == null)
			return h;
		for (Map.Entry<String, ?> e : row.entrySet()) {
			Object v = e.getValue();
			// Null values are dropped because Hashtable rejects them.
			if (v == null)
				continue;
			if (v instanceof Date)
				v = getValueForIsas((Date) v);
			else if (v instanceof Number)
				v = v.toString();
			h.put(e.getKey(), v);
		}
		return h;
	}

	/**
	 * Blocca (o sblocca) in profondita' i campi sotto il componente: caselle di testo e date
	 * diventano readonly, combo, scelte, liste e bottoni disabilitati (tranne stampa e
	 * chiusura).
	 */
	public static void setComponentReadOnly(Component comp, boolean readOnly) {
		if (comp == null)
			return;
		if (comp instanceof Button) {
			String id = comp.getId();
			// Print and close buttons stay enabled so a locked form can still be printed and
			// closed. Print ids match by prefix, close ids exactly.
			if (!(id.startsWith("btn_print") || id.startsWith("btn_stampa") || id.equals("btn_close") || id.equals("btn_chiudi")))
				((Button) comp).setDisabled(readOnly);
		} else if (comp instanceof Combobox || comp instanceof Timebox
				|| comp instanceof Bandbox || comp instanceof Spinner) {
			((Disable) comp).setDisabled(readOnly);
		} else if (comp instanceof InputElement) {
			((InputElement) comp).setReadonly(readOnly);
		} else if (comp instanceof Listbox) {
			((Listbox) comp).setDisabled(readOnly);
		} else if (comp instanceof Listitem) {
			((Listitem) comp).setDisabled(readOnly);
		} else if (comp instanceof Checkbox || comp instanceof Radiogroup) {
			((Disable) comp).setDisabled(readOnly);
		}
		// Recurses into every child, IdSpaces included.
		for (Component child : comp.getChildren())
			setComponentReadOnly(child, readOnly);
	}

	public static Vector<Combobox> getComboboxFromComponent(Component root) {
		Vector<Combobox> v = new Vector<Combobox>();
		collectCombobox(root, v);
		return v;
	}

	/**
	 * I componenti di input legati sotto root.
	 */
	public static Vector<Component> getComponentsFromForm(IdSpace owner, Component root) {
		Vector<Component> v = new Vector<Component>();
		for (ISeldelorComponent c : getBoundComponents(root))
			v.add((Component) c);
		return v;
	}

	/**
	 * I componenti Seldelor con un db_name sotto root (root compreso); non entra nelle righe
	 * delle liste, i cui editor appartengono alla riga.
	 */
	static Vector<ISeldelorComponent> getBoundComponents(Component root) {
		Vector<ISeldelorComponent> v = new Vector<ISeldelorComponent>();
		if (root != null)
			collectBound(root, v);
		return v;
	}

	private static void collectBound(Component comp, Vector<ISeldelorComponent> v) {
		if (comp instanceof ISeldelorComponent) {
			String col = ((ISeldelorComponent) comp).getDb_name();
			// A component without db_name is not collected, but its children still are.
			if (col != null && !col.isEmpty())
				v.add((ISeldelorComponent) comp);
		}
		// The listbox or combobox itself is collected, but not its rows or items.
		if (comp instanceof Listbox || comp instanceof Combobox)
			return;
		for (Component child : comp.getChildren())
			collectBound(child, v);
	}

	private static void collectCombobox(Component comp, Vector<Combobox> v) {
		if (comp == null)
			return;
		if (comp instanceof Combobox)
			v.add((Combobox) comp);
		for (Component child : comp.getChildren())
			collectCombobox(child, v);
	}

	private static Hashtable<String, Object> toStringKeys(Hashtable<?, ?> h) {
		Hashtable<String, Object> r = new Hashtable<String, Object>();
		if (h != null)
			for (Map.Entry<?, ?> e : h.entrySet())
				r.put(e.getKey().toString(), e.getValue());
		return r;
	}

	/**
	 * Il valore del componente come lo vuole l'EJB, mai null.
	 */
	static String getStringValue(ISeldelorComponent c) {
		Object v = null;
		if (c instanceof SeldelorDatebox)
			return ((SeldelorDatebox) c).getValueForIsas();
		if (c instanceof SeldelorCheckbox) {
			SeldelorCheckbox cb = (SeldelorCheckbox) c;
			v = cb.isChecked() ? cb.getValue() : cb.getUnCheckedValue();
		} else if (c instanceof SeldelorCombobox) {
			SeldelorCombobox cbx = (SeldelorCombobox) c;
			// la descrizione di una ricerca vale per il suo testo
			if (!cbx.isSeldelorSearch())
				return cbx.getSelectedValue();
			v = cbx.getValue();
		} else if (c instanceof SeldelorRadiogroup)
			return ((SeldelorRadiogroup) c).getSelectedValue();
		else if (c instanceof SeldelorIntbox)
			v = ((SeldelorIntbox) c).getValue();
		else if (c instanceof SeldelorDecimalbox) {
			BigDecimal bd = ((SeldelorDecimalbox) c).getValue();
			// toPlainString avoids exponents: 1E+3 becomes "1000".
			v = bd == null ? null : bd.toPlainString();
		} else if (c instanceof SeldelorSpinner)
			v = ((SeldelorSpinner) c).getValue();
		else if (c instanceof SeldelorTimebox || c instanceof SeldelorBandbox)
			v = ((InputElement) c).getText();
		else if (c instanceof SeldelorTextbox)
			v = ((SeldelorTextbox) c).getValue();
		else if (c instanceof InputElement)
			v = ((InputElement) c).getText();
		// Never null. An empty component gives "".
		return v == null ? "" : v.toString();
	}

	/**
	 * Scrive un valore del record nel componente secondo il suo tipo.
	 */
	static void setValue(ISeldelorComponent c, Object value) throws Exception {
		// s is null for a Date. Each branch handles Date values itself.
		String s = value == null ? null : (value instanceof Date ? null : value.toString());
		if (c instanceof SeldelorDatebox) {
			SeldelorDatebox d = (SeldelorDatebox) c;
			if (value instanceof Date)
				d.setValue((Date) value);
			else
				d.setValue(getDateFromIsas(s));
		} else if (c instanceof SeldelorCheckbox) {
			SeldelorCheckbox cb = (SeldelorCheckbox) c;
			// Checked for Boolean.TRUE or for text equal to the checkbox value. Anything else
			// unchecks it.
			cb.setChecked(Boolean.TRUE.equals(value)
					|| (s != null && cb.getValue() != null && s.equals(cb.getValue().toString())));
		} else if (c instanceof SeldelorCombobox) {
			SeldelorCombobox cbx = (SeldelorCombobox) c;
			if (cbx.isSeldelorSearch())
				cbx.setValue(s == null ? "" : s);
			else
				cbx.setSelectedValue(s);
		} else if (c instanceof SeldelorRadiogroup)
			((SeldelorRadiogroup) c).setSelectedValue(s);
		else if (c instanceof SeldelorIntbox) {
			SeldelorIntbox ib = (SeldelorIntbox) c;
			// intValue truncates: 3.7 becomes 3. Non-numeric text throws NumberFormatException.
			if (value instanceof Number)
				ib.setValue(((Number) value).intValue());
			else // "null": un numero vuoto come lo scrivono i chiamanti (String.valueOf della casella vuota)
				ib.setValue(s == null || s.trim().isEmpty() || s.equals("null") ? null : Integer.valueOf(s.trim()));
		} else if (c instanceof SeldelorDecimalbox) {
			SeldelorDecimalbox db = (SeldelorDecimalbox) c;
			if (value instanceof BigDecimal)
				db.setValue((BigDecimal) value);
			else
				db.setValue(s == null || s.trim().isEmpty() ? null : new BigDecimal(s.trim()));
		} else if (c instanceof SeldelorSpinner) {
			SeldelorSpinner sp = (SeldelorSpinner) c;
			if (value instanceof Number)
				sp.setValue(((Number) value).intValue());
			else
				sp.setValue(s == null || s.trim().isEmpty() ? null : Integer.valueOf(s.trim()));
		} else if (c instanceof SeldelorTimebox) {
			SeldelorTimebox tb = (SeldelorTimebox) c;
			if (value instanceof Date)
				tb.setValue((Date) value);
			else
				tb.setText(s == null ? "" : s);
		} else if (c instanceof SeldelorListbox) {
			SeldelorListbox lb = (SeldelorListbox) c;
			// A value that is not a Collection is passed to the model as null.
			lb.setModel(new SeldelorListModel<Object>(value instanceof Collection ? (Collection<?>) value : null));
			// The freshly loaded rows do not count as a change.
			lb.setModified(false);
		} else if (c instanceof SeldelorTextbox) {
			((SeldelorTextbox) c).setValue(value instanceof Date ? getValueForIsas((Date) value) : (s == null ? "" : s));
		} else if (c instanceof InputElement) {
			((InputElement) c).setText(value instanceof Date ? getValueForIsas((Date) value) : (s == null ? "" : s));
		}
	}
}
