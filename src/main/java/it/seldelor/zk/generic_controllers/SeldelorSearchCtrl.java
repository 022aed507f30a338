/*
 * Runs a code/description lookup. doAfterCompose picks parts from the control's children: the
 * first Seldelor input element is the code field, the next one or two are description fields, and
 * the first button opens the grid. It then wires their events. A typed code goes to decodifica,
 * which queries the EJB by codeCol plus the linked search objects and fills the descriptions and
 * linkedComponents. Typing in a description combobox lists matches by descCol, and a chosen match,
 * like a choice made in the modal grid opened from gridZulPath, goes through setRecordScelto.
 * initSeldelorSearchCtrl and setColumnsNameForDecod must supply the EJB and the column names
 * before any event fires.
 */
package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.ISeldelorComponent;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.util.UtilForBinding;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.IdSpace;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.InputEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Intbox;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

/**
 * Controllo di ricerca applicato a un contenitore (non IdSpace) della form con, in ordine, il campo
 * del codice, la descrizione (SeldelorCombobox o campo di testo, eventualmente un secondo per la
 * seconda colonna) e il bottone che apre la griglia di scelta. Decodifica il codice con l'EJB,
 * cerca per descrizione, riporta il record scelto nella griglia e riempie i componenti collegati.
 */
public class SeldelorSearchCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;

	/**
	 * Posted on the code field with data TRUE after a record is shown or the code is emptied; the
	 * same event with null data asks for a silent re-decode.
	 */
	public static final String ON_UPDATE_SELDELOR_SEARCH = "onUpdateSeldelorSearch";

	private Object myEJB;
	private String gridZulPath;
	/** caratteri minimi per la ricerca per descrizione */
	private int nCaratteri = 1;
	private String codeCol;
	private String descCol;
	private String descCol2;

	/**
	 * The first Seldelor input element found by trovaParti; every handler assumes it exists.
	 */
	private InputElement codice;
	/**
	 * Holds at most two fields; the second is used only together with descCol2.
	 */
	private final List<InputElement> descrizioni = new ArrayList<InputElement>();
	private Button bottone;

	/**
	 * Extra query filters, kept in insertion order; a value that is a component is read only when
	 * a query runs.
	 */
	private final Map<String, Object> linkedSearchObjects = new LinkedHashMap<String, Object>();
	/**
	 * Record column mapped to the component that receives its value whenever a record is shown or
	 * cleared.
	 */
	private final Map<String, Component> linkedComponents = new LinkedHashMap<String, Component>();

	private boolean readonly = false;
	private boolean codiceNumerico = false;

	protected void initSeldelorSearchCtrl(Object ejb, String gridZulPath, int n) {
		this.myEJB = ejb;
		this.gridZulPath = gridZulPath;
		this.nCaratteri = n;
	}

	protected void setColumnsNameForDecod(String codeCol, String descCol, String descCol2) {
		this.codeCol = codeCol;
		this.descCol = descCol;
		// Null or "" is stored as null, so later code only has to check for null.
		this.descCol2 = descCol2 != null && !descCol2.equals("") ? descCol2 : null;
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// i campi del controllo si cercano tra i suoi figli, non per id nella finestra che lo contiene
		codice = null;
		bottone = null;
		trovaParti(comp);
		if (codice != null) {
			codice.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// A code edited by the user is decoded, and listeners are notified.
					decodifica(true);
				}
			});
			codice.addEventListener(ON_UPDATE_SELDELOR_SEARCH, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// TRUE is what this control posts itself, so only null data triggers decoding;
					// otherwise the posts inside decodifica would re-trigger it endlessly.
					if (event.getData() == null)
						decodifica(false);
				}
			});
		}
		// Only the first description field, and only if it is a SeldelorCombobox, gets
		// search-as-you-type.
		if (!descrizioni.isEmpty() && descrizioni.get(0) instanceof SeldelorCombobox) {
			final SeldelorCombobox cbx = (SeldelorCombobox) descrizioni.get(0);
			cbx.addEventListener(Events.ON_CHANGING, new EventListener<InputEvent>() {
				public void onEvent(InputEvent event) throws Exception {
					// Skips the changing event ZK raises when the text comes from picking a list
					// item, so picking does not re-query and rebuild the list.
					if (!event.isChangingBySelectBack())
						cercaPerDescrizione(cbx, event.getValue());
				}
			});
			cbx.addEventListener(Events.ON_SELECT, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					Comboitem item = cbx.getSelectedItem();
					// The item's value is the record's code (see cercaPerDescrizione); if the code
					// field already holds it, that record is already shown and nothing is redone
					// or posted.
					if (item != null && item.getAttribute("dbr_search") instanceof ISASRecord && !codice.getRawText().equals(item.getValue()))
						setRecordScelto((ISASRecord) item.getAttribute("dbr_search"));
				}
			});
			// descrizione cancellata: si svuota anche il codice; descrizione di una voce della lista: se ne prende il
			// codice (l'onSelect che segue un onChanging nella stessa richiesta cita una voce gia' rifatta e non arriva)
			cbx.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// Blanking the description of an editable control empties the code and the
					// linked components too, then notifies.
					if (!readonly && cbx.getText().trim().equals("") && !codice.getText().equals("")) {
						clear();
						Events.postEvent(ON_UPDATE_SELDELOR_SEARCH, codice, Boolean.TRUE);
					} else {
						// The first item whose label equals the typed text is taken as the choice.
						for (Comboitem item : cbx.getItems())
							if (item.getLabel().equals(cbx.getText())) {
								if (item.getAttribute("dbr_search") instanceof ISASRecord && !codice.getRawText().equals(item.getValue()))
									setRecordScelto((ISASRecord) item.getAttribute("dbr_search"));
								break;
							}
					}
				}
			});
		}
		if (bottone != null) {
			bottone.addEventListener(Events.ON_CLICK, new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					apriGriglia();
				}
			});
			// Without a grid path the button stays disabled; apriGriglia would also do nothing.
			if (gridZulPath == null || gridZulPath.equals(""))
				bottone.setDisabled(true);
		}
	}

	/** codice, descrizioni e bottone tra i discendenti del controllo (senza entrare in altri IdSpace) */
	void trovaParti(Component comp) {
		// For example, children [Intbox, Combobox, Button] give codice=Intbox,
		// descrizioni=[Combobox], bottone=Button. Matched components are not searched inside, and
		// IdSpace children such as nested windows are skipped entirely.
		for (Component c : comp.getChildren()) {
			if (c instanceof ISeldelorComponent && c instanceof InputElement) {
				if (codice == null)
					codice = (InputElement) c;
				else if (descrizioni.size() < 2)
					descrizioni.add((InputElement) c);
			} else if (c instanceof Button) {
				if (bottone == null)
					bottone = (Button) c;
			} else if (!(c instanceof IdSpace)) {
				trovaParti(c);
			}
		}
	}

	/** codice non numerico rifiutato sul campo del codice */
	protected void addTestForNumericCode() {
		// Checked in decodifica with [0-9]*, so "12a" raises WrongValueException on the code field
		// while "" passes.
		codiceNumerico = true;
	}

	public void putLinkedSearchObjects(String key, Object valueOrComponent) {
		// A null value removes the filter instead of storing it.
		if (valueOrComponent == null)
			linkedSearchObjects.remove(key);
		else
			linkedSearchObjects.put(key, valueOrComponent);
	}

	/** oggetti collegati risolti al loro valore attuale (componenti e date come stringhe ISAS) */
	public Hashtable<String, Object> getLinkedParameterForQuery() {
		// Values are read at call time, so each query sees the current contents of the linked
		// components.
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		for (Map.Entry<String, Object> e : linkedSearchObjects.entrySet()) {
			Object v = valoreDi(e.getValue());
			// Null results are left out, since a Hashtable cannot hold null values.
			if (v != null)
				h.put(e.getKey(), v);
		}
		return h;
	}

	/**
	 * Seldelor types are tested before the generic InputElement, so a combobox yields its selected
	 * value rather than its shown text; a non-component object other than Date is returned
	 * unchanged.
	 */
	private static Object valoreDi(Object o) {
		if (o instanceof SeldelorCombobox)
			return ((SeldelorCombobox) o).getSelectedValue();
		if (o instanceof SeldelorRadiogroup)
			return ((SeldelorRadiogroup) o).getSelectedValue();
		if (o instanceof SeldelorDatebox)
			return ((SeldelorDatebox) o).getValueForIsas();
		if (o instanceof SeldelorCheckbox) {
			SeldelorCheckbox c = (SeldelorCheckbox) o;
			return c.isChecked() ? c.getValue() : c.getUnCheckedValue();
		}
		if (o instanceof InputElement)
			return ((InputElement) o).getText();
		if (o instanceof Date)
			return UtilForBinding.getValueForIsas((Date) o);
		return o;
	}

	public void putLinkedComponent(String column, Component target) {
		// A second call for the same column replaces the earlier target.
		linkedComponents.put(column, target);
	}

	public void setReadonly(boolean readonly) {
		// Also read by the description handlers, which ignore typing and blanking while readonly
		// is set.
		this.readonly = readonly;
		if (codice != null)
			codice.setReadonly(readonly);
		for (InputElement d : descrizioni) {
			d.setReadonly(readonly);
			if (d instanceof SeldelorCombobox)
				((SeldelorCombobox) d).setButtonVisible(!readonly);
		}
		if (bottone != null)
			bottone.setDisabled(readonly || gridZulPath == null || gridZulPath.equals(""));
	}

	public void clear() {
		if (codice != null) {
			// Setting the raw value to null empties the field without going through its
			// conversion; no event is posted here.
			codice.setRawValue(null);
			codice.clearErrorMessage();
		}
		pulisciDescrizioni();
		for (Component c : linkedComponents.values())
			scriviValore(c, null);
	}

	private void pulisciDescrizioni() {
		for (InputElement d : descrizioni) {
			if (d instanceof SeldelorCombobox)
				((SeldelorCombobox) d).getItems().clear();
			d.setRawValue(null);
		}
	}

	/**
	 * Decodifica il codice scritto: trovato, scrive descrizione e componenti collegati (e con avvisa
	 * manda onUpdateSeldelorSearch sul codice); non trovato, pulisce e segna il codice errato.
	 */
	void decodifica(boolean avvisa) throws Exception {
		String cod = codice.getText().trim();
		// Clears any earlier "no rows" mark before checking again.
		codice.clearErrorMessage();
		if (codiceNumerico && !cod.matches("[0-9]*"))
			throw new WrongValueException(codice, Labels.getLabel("search.code.numeric"));
		// An empty code clears everything shown and, when avvisa is set, notifies without
		// querying.
		if (cod.equals("")) {
			pulisciDescrizioni();
			for (Component c : linkedComponents.values())
				scriviValore(c, null);
			if (avvisa)
				Events.postEvent(ON_UPDATE_SELDELOR_SEARCH, codice, Boolean.TRUE);
			return;
		}
		// When the record is not found, the fields are cleared, the code is marked with the error,
		// and nothing is posted.
		ISASRecord dbr = decodificaCodice(cod);
		if (dbr == null) {
			pulisciDescrizioni();
			for (Component c : linkedComponents.values())
				scriviValore(c, null);
			codice.setErrorMessage(Labels.getLabel("grid.search.no.rows"));
			return;
		}
		// false: the code field keeps the text the user typed.
		mostraRecord(dbr, false);
		if (avvisa)
			Events.postEvent(ON_UPDATE_SELDELOR_SEARCH, codice, Boolean.TRUE);
	}

	/** record del codice letto con il queryKey dell'EJB (null se non esiste) */
	ISASRecord decodificaCodice(String cod) throws Exception {
		Hashtable<String, Object> h = getLinkedParameterForQuery();
		// The code is put last, so it overrides a linked object stored under codeCol.
		h.put(codeCol, cod);
		return queryKeySuEJB(myEJB, h);
	}

	/** testo della descrizione: descCol [+ " " + descCol2] */
	String descrizioneDi(ISASRecord dbr) throws Exception {
		// For example, "abc" and "def" give "abc def"; an empty first column gives "def", and an
		// empty second column gives "abc".
		String d = testo(dbr.get(descCol));
		if (descCol2 != null) {
			String d2 = testo(dbr.get(descCol2));
			if (!d2.equals(""))
				d = d.equals("") ? d2 : d + " " + d2;
		}
		return d;
	}

	private static String testo(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	private void mostraRecord(ISASRecord dbr, boolean conCodice) throws Exception {
		if (conCodice) {
			// For an Intbox the code is parsed, so "007" becomes 7, and a non-numeric code throws
			// NumberFormatException.
			String c = testo(dbr.get(codeCol));
			if (codice instanceof Intbox)
				((Intbox) codice).setValue(c.equals("") ? null : Integer.valueOf(c));
			else
				codice.setText(c);
		}
		// With two fields and a second column, each column gets its own field; otherwise the first
		// field gets the combined text.
		if (descrizioni.size() > 1 && descCol2 != null) {
			scriviTesto(descrizioni.get(0), testo(dbr.get(descCol)));
			scriviTesto(descrizioni.get(1), testo(dbr.get(descCol2)));
		} else if (!descrizioni.isEmpty()) {
			scriviTesto(descrizioni.get(0), descrizioneDi(dbr));
		}
		// A null column value empties its component.
		for (Map.Entry<String, Component> e : linkedComponents.entrySet())
			scriviValore(e.getValue(), dbr.get(e.getKey()));
	}

	private static void scriviTesto(InputElement d, String s) {
		if (d instanceof SeldelorCombobox)
			((SeldelorCombobox) d).setValue(s);
		else
			d.setText(s);
	}

	/**
	 * Specific types are tested before InputElement. Null becomes "" for comboboxes and radio
	 * groups, a non-Date value empties a datebox, and a Date in a text field is written as
	 * dd/MM/yyyy. Other components are left unchanged.
	 */
	private static void scriviValore(Component c, Object v) {
		if (c instanceof SeldelorCombobox) {
			((SeldelorCombobox) c).setSelectedValue(v == null ? "" : v);
		} else if (c instanceof SeldelorRadiogroup) {
			((SeldelorRadiogroup) c).setSelectedValue(v == null ? "" : v.toString());
		} else if (c instanceof SeldelorDatebox) {
			((SeldelorDatebox) c).setValue(v instanceof Date ? (Date) v : null);
		} else if (c instanceof InputElement) {
			InputElement ie = (InputElement) c;
			if (v == null)
				ie.setRawValue(null);
			else if (v instanceof Date)
				ie.setText(new java.text.SimpleDateFormat("dd/MM/yyyy").format((Date) v));
			else
				ie.setText(v.toString());
		}
	}

	/** record scelto nella griglia o nella lista della descrizione */
	void setRecordScelto(ISASRecord dbr) throws Exception {
		codice.clearErrorMessage();
		// A chosen record always writes the code too and always notifies.
		mostraRecord(dbr, true);
		Events.postEvent(ON_UPDATE_SELDELOR_SEARCH, codice, Boolean.TRUE);
	}

	private void cercaPerDescrizione(SeldelorCombobox cbx, String testo) throws Exception {
		// Too short means fewer than nCaratteri characters after trimming: with nCaratteri 3, "ab
		// " does not query and leaves the list as it was.
		if (readonly || testo == null || testo.trim().length() < nCaratteri)
			return;
		Hashtable<String, Object> h = getLinkedParameterForQuery();
		// The text is sent trimmed and upper-cased under descCol.
		h.put(descCol, testo.trim().toUpperCase());
		Vector<ISASRecord> v = querySuEJB(myEJB, h);
		// The list is emptied only after the query returns, and it stays empty if the query
		// returned null.
		cbx.getItems().clear();
		if (v == null)
			return;
		for (Object o : v) {
			if (!(o instanceof ISASRecord))
				continue;
			ISASRecord dbr = (ISASRecord) o;
			// The label is the combined description, value and description are the code, and the
			// record is kept under dbr_search for the select and change handlers.
			Comboitem item = new Comboitem(descrizioneDi(dbr));
			item.setValue(testo(dbr.get(codeCol)));
			item.setDescription(testo(dbr.get(codeCol)));
			item.setAttribute("dbr_search", dbr);
			cbx.appendChild(item);
		}
	}

	/** apre la griglia di scelta come finestra modale */
	private void apriGriglia() {
		if (gridZulPath == null || gridZulPath.equals(""))
			return;
		Map<String, Object> a = new java.util.HashMap<String, Object>();
		for (Map.Entry<String, Object> e : linkedSearchObjects.entrySet()) {
			// Components are resolved to their values; unlike getLinkedParameterForQuery, other
			// objects such as a Date are passed unconverted.
			Object v = e.getValue() instanceof Component ? valoreDi(e.getValue()) : e.getValue();
			if (v != null)
				a.put(e.getKey(), v);
		}
		// The first description's text seeds the grid's search, or "" when there is no description
		// field.
		String testo = descrizioni.isEmpty() ? "" : descrizioni.get(0).getText();
		a.put("textToSearch", testo != null ? testo : "");
		// Passing this controller lets the grid report the chosen record back.
		a.put("seldelorSearchCtrl", this);
		Component win = Executions.createComponents(gridZulPath, null, a);
		// Only a Window root is shown as modal.
		if (win instanceof Window)
			((Window) win).doModal();
	}
}
