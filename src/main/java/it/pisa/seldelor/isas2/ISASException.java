/*
 * Checked base exception of the ISAS layer; catching it also covers the misuse, permission and
 * unknown-user exceptions.
 */
package it.pisa.seldelor.isas2;

/**
 * Errore generico dello strato ISAS.
 */
public class ISASException extends Exception {

	private static final long serialVersionUID = 1L;

	public ISASException(String msg) {
		super(msg);
	}

	public ISASException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
