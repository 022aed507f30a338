package it.pisa.seldelor.isas2;

/**
 * Uso scorretto delle classi ISAS (connessione chiusa, record senza tabella, ...).
 */
public class ISASMisuseException extends ISASException {

	private static final long serialVersionUID = 1L;

	/**
	 * Thrown for wrong use of the classes, not for database errors.
	 */
	public ISASMisuseException(String msg) {
		super(msg);
	}

	public ISASMisuseException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
