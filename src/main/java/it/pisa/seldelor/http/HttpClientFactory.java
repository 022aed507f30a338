package it.pisa.seldelor.http;

/**
 * Crea il client HTTP da una configurazione. Parametri (dopo il prefisso della ConfigData, es.
 * "http."): endpoint_url (obbligatorio), response_parser (nome della classe ResponseParser,
 * obbligatorio), timeout (millisecondi, facoltativo, 30000 se manca).
 */
public class HttpClientFactory {

	public static final int TIMEOUT_DEFAULT = 30000;

	public static HttpClient createHttpClient(ConfigData config) throws ConfigurationException {
		String endpoint = config.get("endpoint_url");
		if (endpoint == null || endpoint.equals(""))
			throw new ConfigurationException("Parametro endpoint_url mancante");
		String nomeParser = config.get("response_parser");
		if (nomeParser == null || nomeParser.equals(""))
			throw new ConfigurationException("Parametro response_parser mancante");
		Class<?> parserClass;
		try {
			parserClass = Class.forName(nomeParser);
		} catch (ClassNotFoundException e) {
			throw new ConfigurationException("Classe response_parser inesistente: " + nomeParser, e);
		}
		if (!ResponseParser.class.isAssignableFrom(parserClass))
			throw new ConfigurationException("response_parser non e' un ResponseParser: " + nomeParser);
		int timeout = TIMEOUT_DEFAULT;
		String t = config.get("timeout");
		if (t != null && !t.equals("")) {
			try {
				timeout = Integer.parseInt(t);
			} catch (NumberFormatException e) {
				throw new ConfigurationException("Parametro timeout non numerico: " + t, e);
			}
		}
		return new HttpClient(config, endpoint, parserClass, timeout);
	}
}
