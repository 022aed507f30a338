/*
 * Decimal input bound to a record column by db_name, which falls back to the component id when
 * unset; reset(true) clears any shown error and empties the value, while reset(false) does
 * nothing.
 */
package it.seldelor.zk.composite_components;

import org.zkoss.zul.Decimalbox;

public class SeldelorDecimalbox extends Decimalbox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;

	public SeldelorDecimalbox() {
		super();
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
		if (reset) {
			clearErrorMessage();
			setRawValue(null);
		}
	}
}
