package it.pisa.seldelor.http;

/**
 * Il servizio remoto non e' raggiungibile o e' momentaneamente indisponibile: la richiesta si
 * puo' ripetere.
 */
public class TemporaryFailureException extends Exception {

	private static final long serialVersionUID = 1L;

	public TemporaryFailureException(String msg) {
		super(msg);
	}

	public TemporaryFailureException(String msg, Throwable causa) {
		super(msg, causa);
	}
}
