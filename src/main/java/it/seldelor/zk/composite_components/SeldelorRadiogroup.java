package it.seldelor.zk.composite_components;

import java.util.List;

import org.zkoss.zul.Radio;
import org.zkoss.zul.Radiogroup;

/**
 * Il valore legato alla colonna e' il value del Radio selezionato.
 */
public class SeldelorRadiogroup extends Radiogroup implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;

	public SeldelorRadiogroup() {
		super();
	}

	/**
	 * Value del radio selezionato come stringa, "" se nessuno.
	 */
	public String getSelectedValue() {
		Radio r = getSelectedItem();
		if (r == null || r.getValue() == null)
			return "";
		return r.getValue().toString();
	}

	/**
	 * Seleziona il radio con quel value; nessuna corrispondenza toglie la selezione.
	 */
	public void setSelectedValue(String value) {
		List<Radio> items = getItems();
		for (Radio r : items) {
			// Compares by toString. A null value selects nothing, and the first radio with a
			// matching value wins.
			if (r.getValue() != null && value != null && r.getValue().toString().equals(value)) {
				setSelectedItem(r);
				return;
			}
		}
		// With -1 no radio stays selected.
		setSelectedIndex(-1);
	}

	/**
	 * Disabilita (o abilita) tutti i Radio del gruppo.
	 */
	public void setDisabled(boolean disabled) {
		// Each radio currently in the group is set as well. Radios added later keep their own
		// state.
		super.setDisabled(disabled);
		for (Radio r : getItems())
			r.setDisabled(disabled);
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

	public void reset(boolean reset) {
		// Clears only the selection. The radios' values and disabled state stay as they are.
		if (reset)
			setSelectedIndex(-1);
	}
}
