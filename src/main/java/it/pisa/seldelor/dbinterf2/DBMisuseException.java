package it.pisa.seldelor.dbinterf2;

/**
 * Uso scorretto del database (cursore o connessione chiusi, ...).
 */
public class DBMisuseException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBMisuseException(String msg) {
		super(msg);
	}

	public DBMisuseException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
