/*
 * Date input bound to an ISAS column, shown as dd/MM/yyyy and converted through UtilForBinding to
 * yyyy-MM-dd for ISAS.
 */
package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForBinding;

import java.util.Date;

import org.zkoss.zul.Datebox;

public class SeldelorDatebox extends Datebox implements ISeldelorComponent {

	private static final long serialVersionUID = 1L;

	private String db_name;
	private boolean required = false;

	public SeldelorDatebox() {
		super();
		// The display format is set at construction, so every instance starts with the
		// day-month-year pattern.
		setFormat("dd/MM/yyyy");
	}

	/**
	 * La data nel formato ISAS yyyy-MM-dd, "" se vuota.
	 */
	public String getValueForIsas() {
		return UtilForBinding.getValueForIsas(getValue());
	}

	public void setToDay() {
		// Stores the current date and time; the format shows only the day.
		setValue(new Date());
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
			// The error message is cleared first, then the raw value is emptied directly.
			setRawValue(null);
		}
	}
}
