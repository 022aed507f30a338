package it.pisa.seldelor.http;

/**
 * Configurazione del client HTTP mancante o errata.
 */
public class ConfigurationException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigurationException(String msg) {
		super(msg);
	}

	public ConfigurationException(String msg, Throwable causa) {
		super(msg, causa);
	}
}
