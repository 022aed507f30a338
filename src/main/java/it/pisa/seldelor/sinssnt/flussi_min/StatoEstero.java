package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable wrapper around a single string, null until setStatoestero is called.
 */
public class StatoEstero implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	private String statoestero = null;

	/**
	 * @return the statoestero
	 */
	public String getStatoestero() {
		return statoestero;
	}

	/**
	 * @param statoestero the statoestero to set
	 */
	public void setStatoestero(String statoestero) {
		this.statoestero = statoestero;
	}

}
