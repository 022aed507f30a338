package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable wrapper around a single string, null until setStatocivile is called.
 */
public class StatoCivile implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	private String statocivile = null;

	/**
	 * @return the statocivile
	 */
	public String getStatocivile() {
		return statocivile;
	}

	/**
	 * @param statocivile the statocivile to set
	 */
	public void setStatocivile(String statocivile) {
		this.statocivile = statocivile;
	}

}
