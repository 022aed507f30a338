/*
 * Runs the HTTP client against an embedded JDK HttpServer on loopback. The tests check two things:
 * a SOAP response is handed to the parser named in configuration, and a 503 status surfaces as
 * TemporaryFailureException. Each test first calls avvia to start a server and build the config,
 * and ferma stops it afterwards, so server is per-test state.
 */
package it.pisa.seldelor.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery.RegistryStoredQueryParser;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class HttpClientTest {

	private HttpServer server;

	private ConfigData avvia(final int status, final String risposta) throws Exception {
		// Port 0 lets the OS pick a free port, which is read back below to build the endpoint URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/fse", ex -> {
			// The request body is read before answering; the declared response length is the UTF-8
			// byte count of the body.
			ex.getRequestBody().readAllBytes();
			byte[] b = risposta.getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=UTF-8");
			ex.sendResponseHeaders(status, b.length);
			OutputStream out = ex.getResponseBody();
			out.write(b);
			out.close();
		});
		server.start();
		Properties p = new Properties();
		p.setProperty("http.endpoint_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/fse");
		p.setProperty("http.response_parser", RegistryStoredQueryParser.class.getName());
		return new ConfigData(p, "http.");
	}

	@AfterEach
	void ferma() {
		// A zero delay closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	@Test
	void rispostaSoapLettaDalParserConfigurato() throws Exception {
		ConfigData config = avvia(200, "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\"><s:Body>"
				+ "<q:AdhocQueryResponse xmlns:q=\"urn:q\" xmlns:r=\"urn:r\"><r:RegistryObjectList>"
				+ "<r:ExtrinsicObject mimeType=\"application/pdf\"><r:Slot name=\"size\"><r:ValueList><r:Value>1536</r:Value></r:ValueList></r:Slot></r:ExtrinsicObject>"
				+ "</r:RegistryObjectList></q:AdhocQueryResponse></s:Body></s:Envelope>");
		HttpMessage m = new HttpMessage();
		// The content type carries a leading space and a trailing semicolon, so the client must
		// accept it in that form.
		m.setRequestBytes("<richiesta/>".getBytes(), " application/soap+xml;charset=UTF-8;");
		Hashtable<String, Object> h = HttpClientFactory.createHttpClient(config).send(m, null);
		Vector<Hashtable<String, String>> docs = (Vector<Hashtable<String, String>>) h.get(RegistryStoredQueryParser.LISTA_INFO_DOC);
		assertEquals(1, docs.size());
		assertEquals("application/pdf", docs.get(0).get("mimeType"));
		// The single Slot value 1536 is expected back as "1.5 kB", that is 1536 / 1024 = 1.5.
		assertEquals("1.5 kB", docs.get(0).get("size"));
		// The charset is expected to match the one in the Content-Type header sent by the handler.
		assertEquals("UTF-8", m.getResponse().getCharset());
	}

	@Test
	void servizioIndisponibileEErroreTemporaneo() throws Exception {
		ConfigData config = avvia(503, "occupato");
		HttpMessage m = new HttpMessage();
		m.setRequestBytes(new byte[0], "text/xml");
		assertThrows(TemporaryFailureException.class, () -> HttpClientFactory.createHttpClient(config).send(m, null));
	}
}
