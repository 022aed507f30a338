package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable holder for two Double amounts. Both are null until set, and auto-unboxing a null
 * into a double throws NullPointerException.
 */
public class TariffaApplicata implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;
	
	private Double quotaSSR = null;
	private Double quotaUtente = null;
	/**
	 * @return the quotaSSR
	 */
	public Double getQuotaSSR() {
		return quotaSSR;
	}
	/**
	 * @param quotaSSR the quotaSSR to set
	 */
	public void setQuotaSSR(Double quotaSSR) {
		this.quotaSSR = quotaSSR;
	}
	/**
	 * @return the quotaUtente
	 */
	public Double getQuotaUtente() {
		return quotaUtente;
	}
	/**
	 * @param quotaUtente the quotaUtente to set
	 */
	public void setQuotaUtente(Double quotaUtente) {
		this.quotaUtente = quotaUtente;
	}

}
