package it.seldelor.zk.composite_components;

import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Comboitem;

/**
 * Combo con item Comboitem(label) il cui value e' il codice; il valore legato alla
 * colonna e' il value dell'item selezionato.
 */
public class SeldelorCombobox extends Combobox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;

	public SeldelorCombobox() {
		super();
	}

	/**
	 * Value dell'item selezionato come stringa, "" se nessuno.
	 */
	public String getSelectedValue() {
		Comboitem item = getSelectedItem();
		if (item == null || item.getValue() == null)
			return "";
		return item.getValue().toString();
	}

	/**
	 * Seleziona l'item il cui value (come stringa) e' uguale a quello dato; se nessuno
	 * corrisponde toglie selezione e testo (la descrizione di una ricerca tiene come testo
	 * il valore dato, se non vuoto).
	 */
	public void setSelectedValue(Object value) {
		if (value != null) {
			Comboitem item = getItemByValue(value.toString());
			if (item != null) {
				setSelectedItem(item);
				return;
			}
		}
		setSelectedItem(null);
		// Free text is kept only in the description field of a search control and only for a
		// non-empty value. Any other combo shows no text when nothing matches.
		setRawValue(value != null && !value.toString().equals("") && isSeldelorSearch() ? value.toString() : null);
	}

	/**
	 * L'item con quel value (come stringa), null se non c'e'.
	 */
	public Comboitem getItemByValue(String value) {
		// Compares by toString, so a value 5 matches an item whose value is the String "5". When
		// values repeat, the first item wins.
		for (Comboitem item : getItems())
			if (item.getValue() != null && item.getValue().toString().equals(value))
				return item;
		return null;
	}

	/**
	 * Toglie tutti gli item, la selezione e il testo.
	 */
	public void clear() {
		setSelectedItem(null);
		getItems().clear();
		setRawValue(null);
	}

	/**
	 * true quando e' il campo descrizione di un controllo di ricerca: il primo contenitore
	 * con un controller e' un SeldelorSearchCtrl. Il valore legato alla colonna e' allora il
	 * testo.
	 */
	public boolean isSeldelorSearch() {
		// Stops at the nearest ancestor holding MY_CONTROLLER. A search controller higher up is
		// not seen once another controller is found first.
		for (Component c = getParent(); c != null; c = c.getParent()) {
			Object ctrl = c.getAttribute("MY_CONTROLLER");
			if (ctrl != null)
				return ctrl instanceof SeldelorSearchCtrl;
		}
		return false;
	}

	public String getDb_name() {
		return db_name != null ? db_name : getId();
	}

	public void setDb_name(String db_name) {
		this.db_name = db_name;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	/**
	 * Unlike clear(), the items stay. Only the error message, the selection and the text are
	 * removed.
	 */
	public void reset(boolean reset) {
		if (reset) {
			clearErrorMessage();
			setSelectedItem(null);
			setRawValue(null);
		}
	}
}
