package it.pisa.seldelor.logs;

import org.apache.log4j.Logger;

/**
 * Log di accesso e tecnico dei filtri di login. Livelli: 0 informazione (accessi), 1 debug,
 * 2 avviso, 3 errore. Non solleva mai eccezioni.
 */
public class scriviLog {

	private static final Logger LOG = Logger.getLogger(scriviLog.class);

	public static void scrivi(String msg) {
		scrivi(msg, null, 0);
	}

	public static void scrivi(String msg, int livello) {
		scrivi(msg, null, livello);
	}

	/** Con dettaglio, il messaggio riporta anche l'ora. */
	public static void scrivi(String msg, int livello, boolean dettaglio) {
		// The timestamp is taken when the message is built, not when log4j writes it.
		scrivi(dettaglio ? "[" + new java.sql.Timestamp(System.currentTimeMillis()) + "] " + msg : msg, null, livello);
	}

	/**
	 * Any level outside 1 to 3, negative ones included, is logged as information. A null throwable
	 * just logs the message.
	 */
	public static void scrivi(String msg, Throwable t, int livello) {
		try {
			switch (livello) {
			case 1:
				LOG.debug(msg, t);
				break;
			case 2:
				LOG.warn(msg, t);
				break;
			case 3:
				LOG.error(msg, t);
				break;
			default:
				LOG.info(msg, t);
			}
		} catch (Throwable e) {
			// il log non deve mai interrompere il chiamante
		}
	}
}
