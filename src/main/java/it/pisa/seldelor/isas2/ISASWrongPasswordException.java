/*
 * Signals a wrong password for an ISAS user; both constructors simply pass the message and
 * optional cause to ISASException.
 */
package it.pisa.seldelor.isas2;

/**
 * Password errata per l'utente ISAS.
 */
public class ISASWrongPasswordException extends ISASException {

	private static final long serialVersionUID = 1L;

	public ISASWrongPasswordException(String msg) {
		super(msg);
	}

	public ISASWrongPasswordException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
