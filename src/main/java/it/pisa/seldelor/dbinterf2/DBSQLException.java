package it.pisa.seldelor.dbinterf2;

/**
 * Errore SQL del database (incapsula la SQLException).
 */
public class DBSQLException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBSQLException(String msg) {
		super(msg);
	}

	public DBSQLException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
