/*
 * Checked ISAS error for a missing permission; it extends ISASException, so a catch of that also
 * handles it.
 */
package it.pisa.seldelor.isas2;

/**
 * L'utente non ha il permesso richiesto.
 */
public class ISASPermissionDeniedException extends ISASException {

	private static final long serialVersionUID = 1L;

	public ISASPermissionDeniedException(String msg) {
		super(msg);
	}

	/**
	 * Keeps the underlying cause chained for the stack trace.
	 */
	public ISASPermissionDeniedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
