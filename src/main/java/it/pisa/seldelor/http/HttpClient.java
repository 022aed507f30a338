package it.pisa.seldelor.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Client HTTP: invia il corpo della richiesta in POST all'endpoint configurato e fa interpretare
 * la risposta al ResponseParser configurato. Si ottiene da HttpClientFactory.
 */
public class HttpClient {

	private static final Log LOG = LogFactory.getLog(HttpClient.class);

	private final ConfigData config;
	private final String endpoint;
	private final Class<?> parserClass;
	private final int timeout;

	HttpClient(ConfigData config, String endpoint, Class<?> parserClass, int timeout) {
		this.config = config;
		this.endpoint = endpoint;
		this.parserClass = parserClass;
		this.timeout = timeout;
	}

	/**
	 * Invia il messaggio e restituisce la tabella prodotta dal parser. La connessione non
	 * riuscita, il timeout e le risposte 502/503/504 danno TemporaryFailureException.
	 * @param fase passata al parser (come testo) per dire in che fase dello scambio si e'
	 */
	public Hashtable<String, Object> send(HttpMessage message, Object fase) throws Exception {
		ResponseParser parser = (ResponseParser) parserClass.getDeclaredConstructor().newInstance();
		parser.init(config);
		HttpURLConnection conn = (HttpURLConnection) new URL(endpoint).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			if (message.getRequestContentType() != null)
				conn.setRequestProperty("Content-Type", message.getRequestContentType());
			byte[] body = message.getRequestBytes() == null ? new byte[0] : message.getRequestBytes();
			conn.setFixedLengthStreamingMode(body.length);
			int status;
			try {
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
				status = conn.getResponseCode();
			} catch (ConnectException e) {
				throw new TemporaryFailureException("Servizio non raggiungibile: " + endpoint, e);
			} catch (SocketTimeoutException e) {
				throw new TemporaryFailureException("Timeout del servizio: " + endpoint, e);
			} catch (UnknownHostException e) {
				throw new TemporaryFailureException("Host sconosciuto: " + endpoint, e);
			}
			LOG.debug("HttpClient.send " + endpoint + " -> " + status);
			if (status == 502 || status == 503 || status == 504)
				throw new TemporaryFailureException("Servizio momentaneamente non disponibile (HTTP " + status + "): " + endpoint);
			message.setResponse(new HttpContent(conn.getContentType()));
			InputStream in = (status >= 400) ? conn.getErrorStream() : conn.getInputStream();
			try {
				return parser.parseResponse(message, in, status, endpoint, fase == null ? null : fase.toString());
			} finally {
				if (in != null)
					try {
						in.close();
					} catch (IOException e) {
						LOG.debug("HttpClient.send chiusura risposta: " + e);
					}
			}
		} finally {
			conn.disconnect();
		}
	}
}
