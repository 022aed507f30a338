package it.pisa.seldelor.exception;

import it.pisa.seldelor.isas2.ISASRecord;

/**
 * Errore applicativo ("di business") con un messaggio e un codice: -1/-2 per errori bloccanti,
 * 1 per avvisi. Puo' portare con se' il record in modifica, perche' l'interfaccia lo ripresenti.
 */
public class CariException extends Exception {

	private static final long serialVersionUID = 1L;

	private int codice = 0;
	private ISASRecord dbr = null;

	public CariException(String msg) {
		super(msg);
	}

	public CariException(String msg, int codice) {
		super(msg);
		this.codice = codice;
	}

	public CariException(String msg, Exception causa) {
		super(msg, causa);
	}

	public void setISASRecord(ISASRecord dbr) {
		this.dbr = dbr;
	}
}
