/*
 * Checkbox bound to an ISAS column; besides its checked state it keeps the value to write when
 * unchecked, and its column name falls back to the component id.
 */
package it.seldelor.zk.composite_components;

import org.zkoss.zul.Checkbox;

/**
 * Il valore scritto sul record e' value quando spuntato, unCheckedValue altrimenti
 * (convenzione value="S" unCheckedValue="N").
 */
public class SeldelorCheckbox extends Checkbox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;
	/**
	 * Defaults to the empty string, so unless set, an unchecked box writes "".
	 */
	private Object unCheckedValue = "";

	public SeldelorCheckbox() {
		super();
	}

	public Object getUnCheckedValue() {
		return unCheckedValue;
	}

	public void setUnCheckedValue(Object unCheckedValue) {
		this.unCheckedValue = unCheckedValue;
	}

	public String getDb_name() {
		// With no explicit db_name, the component id serves as the column key.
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
		// reset(true) only unchecks the box; reset(false) does nothing.
		if (reset)
			setChecked(false);
	}
}
