package it.pisa.seldelor.isas2;

/**
 * Ambiente ISAS per i programmi batch: accesso JDBC diretto, senza server applicativo.
 */
public class ISASEnv {

	/**
	 * ISAS.properties values until init changes them.
	 */
	private ISASProperties props = new ISASProperties();

	public ISASEnv() {
	}

	/**
	 * Imposta il driver, l'URL JDBC e il tipo di database. Il numero di connessioni e l'opzione
	 * finale non servono: ogni connessione si apre quando serve.
	 */
	public void init(String driver, String url, String dbType, Integer n, boolean b) throws Exception {
		// A fresh copy is changed, so the settings passed to earlier getProcConnection calls stay
		// as they were.
		props = new ISASProperties(props);
		props.setup(null, null, dbType, driver, url);
	}

	/** Connessione dell'utente user collegato alla procedura kproc. */
	public ISASConnection getProcConnection(String kproc, String user, String pwd) throws Exception {
		return ISASConnection.connetti(props, kproc, user, pwd);
	}

	/** Le connessioni gia' ottenute restano utilizzabili. */
	public void close() throws Exception {
	}
}
