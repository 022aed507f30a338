package it.pisa.seldelor.dbinterf2;

/**
 * Record modificato o cancellato da altri dopo la lettura (aggiornamento perso).
 */
public class DBRecordChangedException extends Exception {

	private static final long serialVersionUID = 1L;

	public DBRecordChangedException(String msg) {
		super(msg);
	}

	public DBRecordChangedException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
