package it.pisa.seldelor.isas2;

/**
 * Utente ISAS inesistente o non abilitato alla procedura.
 */
public class ISASUserUnknowException extends ISASException {

	private static final long serialVersionUID = 1L;

	/**
	 * Also thrown when the user exists but is not linked to the procedure.
	 */
	public ISASUserUnknowException(String msg) {
		super(msg);
	}

	public ISASUserUnknowException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
