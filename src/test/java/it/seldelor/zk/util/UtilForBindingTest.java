/*
 * Tests the binding between records or hashtables and form components, matched by component id.
 * Values go in from an ISASRecord, come back as strings, and missing keys leave components
 * untouched. Also covered are reset defaults, required-field checks, read-only locking and date
 * conversion. Each test gets a new instance of the class, so the form and its components start
 * fresh every time.
 */
package it.seldelor.zk.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Div;
import org.zkoss.zul.Radio;

class UtilForBindingTest {

	/**
	 * Declared before the component fields, because their initializers run in order and add
	 * appends to this Div.
	 */
	private final Div form = new Div();
	private final SeldelorIntbox codice = add(new SeldelorIntbox(), "codice");
	private final SeldelorTextbox descrizione = add(new SeldelorTextbox(), "descrizione");
	private final SeldelorDatebox data = add(new SeldelorDatebox(), "data_inizio");
	private final SeldelorCheckbox attivo = add(new SeldelorCheckbox(), "attivo");
	private final SeldelorCombobox zona = add(new SeldelorCombobox(), "zona");
	private final SeldelorRadiogroup sesso = add(new SeldelorRadiogroup(), "sesso");

	/**
	 * The id given here is the key under which binding reads and writes the component.
	 */
	private <T extends org.zkoss.zk.ui.Component> T add(T c, String id) {
		c.setId(id);
		form.appendChild(c);
		return c;
	}

	UtilForBindingTest() {
		attivo.setValue("S");
		// With unchecked value N, an unchecked box reads back as "N" rather than empty.
		attivo.setUnCheckedValue("N");
		// The empty entry comes first; after resetForm the combobox shows it, with selected value
		// "".
		SeldelorComboRepository.addComboValueEmpty(zona);
		SeldelorComboRepository.addComboItem(zona, "01", "Zona nord");
		SeldelorComboRepository.addComboItem(zona, "02", "Zona sud");
		for (String v : new String[] { "M", "F" }) {
			// The label and value are both M or F, so selecting by value "F" works.
			Radio r = new Radio(v);
			r.setValue(v);
			sesso.appendChild(r);
		}
	}

	@Test
	void recordGoesIntoComponentsByDbNameAndComesBackAsIsasStrings() throws Exception {
		ISASRecord dbr = new ISASRecord();
		dbr.put("codice", Integer.valueOf(12));
		dbr.put("descrizione", "Presidio");
		dbr.put("data_inizio", java.sql.Date.valueOf("2024-03-05"));
		dbr.put("attivo", "S");
		dbr.put("zona", "02");
		dbr.put("sesso", "F");
		// A key with no component of that id is ignored when binding, and it does not come back in
		// the hashtable.
		dbr.put("non_a_video", "x");

		UtilForBinding.bindDataToComponent(null, dbr, form);

		assertEquals(12, codice.getValue());
		assertEquals("Presidio", descrizione.getValue());
		// The date is shown in yyyy-MM-dd form, the form used for ISAS.
		assertEquals("2024-03-05", data.getValueForIsas());
		assertTrue(attivo.isChecked());
		assertEquals("Zona sud", zona.getSelectedItem().getLabel());
		assertEquals("F", sesso.getSelectedValue());

		attivo.setChecked(false);
		zona.setSelectedValue("01");
		// Every value comes back as a string: the Integer 12 as "12", the Date as "2024-03-05",
		// and the unchecked box as "N".
		Hashtable<String, String> h = UtilForBinding.getHashtableFromComponent(form);
		assertEquals("12", h.get("codice"));
		assertEquals("2024-03-05", h.get("data_inizio"));
		assertEquals("N", h.get("attivo"));
		assertEquals("01", h.get("zona"));
		assertFalse(h.containsKey("non_a_video"));
	}

	@Test
	void missingKeysLeaveComponentsAndResetAppliesDefaults() throws Exception {
		descrizione.setValue("resta");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("codice", "7");
		// The string "7" is converted to the intbox's number, and descrizione is kept because h
		// has no key for it.
		UtilForBinding.bindDataToComponent(null, h, form);
		assertEquals("resta", descrizione.getValue());
		assertEquals(7, codice.getValue());

		// After the reset, the other fields are emptied while codice, the only key in h, keeps 7.
		UtilForBinding.resetForm(form, h);
		assertEquals("", descrizione.getValue());
		assertNull(data.getValue());
		assertEquals("", zona.getSelectedValue());
		assertEquals(7, codice.getValue());
		// un numero vuoto scritto "null" (String.valueOf della casella vuota, come lo rimandano i pannelli delle scale)
		UtilForBinding.setValue(codice, "null");
		// The string "null" empties the intbox rather than failing to parse.
		assertNull(codice.getValue());
	}

	@Test
	void requiredEmptyVisibleFieldStopsTheSave() {
		descrizione.setRequired(true);
		// The exception points at the empty required component, so the caller can show the error
		// there.
		WrongValueException e = assertThrows(WrongValueException.class, () -> UtilForComponents.testRequiredFields(form));
		assertSame(descrizione, e.getComponent());

		descrizione.setVisible(false);
		// A hidden required field is skipped, and the check then returns true.
		assertTrue(UtilForComponents.testRequiredFields(form));
	}

	@Test
	void readOnlyFormLocksInputsButNotPrinting() {
		Button salva = add(new Button(), "btn_save");
		Button stampa = add(new Button(), "btn_print");
		SeldelorListbox lista = add(new SeldelorListbox(), "lista");
		lista.appendChild(new Listitem("riga"));
		// The textbox becomes readonly while the combobox, checkbox, listbox, its items and
		// btn_save become disabled. btn_print stays usable.
		UtilForBinding.setComponentReadOnly(form, true);
		assertTrue(lista.isDisabled());
		assertTrue(lista.getItemAtIndex(0).isDisabled());
		assertTrue(descrizione.isReadonly());
		assertTrue(zona.isDisabled());
		assertTrue(attivo.isDisabled());
		assertTrue(salva.isDisabled());
		assertFalse(stampa.isDisabled());
		// le form delle scale sbloccano la data di duplicazione con setReadonly(false)
		assertTrue(data.isReadonly());
		data.setReadonly(false);
		assertFalse(data.isReadonly() || data.isDisabled());
	}

	@Test
	void isasDates() throws Exception {
		// A null date gives "", and "" gives null. A date-time keeps only its day, and a
		// dd/MM/yyyy string throws ParseException.
		assertEquals("", UtilForBinding.getValueForIsas(null));
		assertNull(UtilForBinding.getDateFromIsas(""));
		assertEquals("2024-12-31", UtilForBinding.getValueForIsas(UtilForBinding.getDateFromIsas("2024-12-31 10:00:00")));
		assertThrows(java.text.ParseException.class, () -> UtilForBinding.getDateFromIsas("31/12/2024"));
	}
}
