/*
 * Runs FSE document search, document download and remote signing against one local HTTP server
 * that answers as attribute authority, registry, repository and signer. servizi writes a
 * properties file per service into a temporary directory, pointing each endpoint at that server
 * and naming its response parser, then sets regione_marche.dir to the directory. Each handler
 * stores the body it received in richieste under its service name, so tests assert on what was
 * sent. Before each test a ZK execution is installed whose session holds a Cohesion token, and it
 * is removed after the test.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.FseManager;
import it.seldelor.app.common.controllers._RegioneMarche.FSE.RemoteSignerSystem.RemoteSignerManager;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;

import com.sun.net.httpserver.HttpServer;

/**
 * Consultazione del FSE dell'assistito con il token di Cohesion in sessione: attribute authority,
 * registry e repository sono un server HTTP locale, le loro impostazioni in una cartella
 * regione_marche.dir temporanea; il token EMPI dell'assistito viene dall'anagrafe regionale
 * (stand-in) e resta in cartella.idregionale. Anche la firma remota.
 */
class FseMarcheEJBTest {

	/**
	 * Bound on loopback to a port chosen by the system; started once for the class and stopped in
	 * ferma.
	 */
	private static HttpServer server;
	/**
	 * Keeps the last request body for each service, keyed by context name. A later call to the
	 * same service overwrites the earlier body.
	 */
	private static final Map<String, String> richieste = new HashMap<String, String>();
	/**
	 * Login passed to the EJBs and the connection, filled with ADMIN before each test.
	 */
	private final myLogin login = new myLogin();

	/**
	 * The CDA that the repository returns Base64 encoded; its title must reappear as an h2 heading
	 * in the downloaded HTML.
	 */
	private static final String CDA = "<ClinicalDocument xmlns=\"urn:hl7-org:v3\"><title>LETTERA DI DIMISSIONE</title>"
			+ "<recordTarget><patientRole><patient><name><family>FERRI</family><given>GIOVANNI</given></name></patient></patientRole></recordTarget></ClinicalDocument>";

	@BeforeAll
	static void servizi() throws Exception {
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		// Each body here is wrapped in a SOAP 1.2 envelope by the handler before it is sent.
		Map<String, String> risposte = new HashMap<String, String>();
		risposte.put("aa", "<s:Body><saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"aa\"></saml2:Assertion></s:Body>");
		// Besides one CDA entry with a compact creationTime and uniqueId 1.2.3, the registry reply
		// carries an assertion with ID reg in its header. The repository request is expected to
		// reuse that assertion.
		risposte.put("registry", "<s:Header><saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"reg\"></saml2:Assertion></s:Header><s:Body>"
				+ "<q:AdhocQueryResponse xmlns:q=\"urn:q\"><q:RegistryObjectList><q:ExtrinsicObject mimeType=\"text/x-cda-r2+xml\">"
				+ "<q:Slot name=\"creationTime\"><q:ValueList><q:Value>20240320110000</q:Value></q:ValueList></q:Slot>"
				+ "<q:ExternalIdentifier value=\"1.2.3\"><q:Name><q:LocalizedString value=\"XDSDocumentEntry.uniqueId\"/></q:Name></q:ExternalIdentifier>"
				+ "</q:ExtrinsicObject></q:RegistryObjectList></q:AdhocQueryResponse></s:Body>");
		risposte.put("repository", "<s:Body><RetrieveDocumentSetResponse><DocumentResponse><mimeType>text/x-cda-r2+xml</mimeType><Document>"
				+ Base64.getEncoder().encodeToString(CDA.getBytes(StandardCharsets.UTF_8)) + "</Document></DocumentResponse></RetrieveDocumentSetResponse></s:Body>");
		risposte.put("signer", "<s:Body><signResponse><content>FIRMATO</content></signResponse></s:Body>");
		// Port 0 lets the system pick a free port, which is read back when the endpoint addresses
		// are written.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		Path dir = Files.createTempDirectory("regione_marche");
		Files.createDirectories(dir.resolve("fse"));
		Files.createDirectories(dir.resolve("attribute_authority"));
		// The stylesheet is copied from the project sources so that the directory holds it under
		// fse, next to the FSE properties.
		Files.copy(Paths.get("src/main/regione_marche/fse/RefertoSCS.xslt"), dir.resolve("fse/RefertoSCS.xslt"));
		// Each row gives the context path, the properties path without extension relative to the
		// directory, and the parser class name relative to the _RegioneMarche package.
		String[][] servizi = { { "aa", "attribute_authority/AttributeAuthority", "AttributeAutority.AttrAuthResponseParser" },
				{ "registry", "fse/RegistryStoredQuery", "FSE.RegistryStoredQuery.RegistryStoredQueryParser" },
				{ "repository", "fse/RetrieveDocumentSet", "FSE.RetrieveDocumentSet.RetrieveDocumentSetParser" },
				{ "signer", "fse/RemoteSignerSystem", "FSE.RemoteSignerSystem.RemoteSignerParser" } };
		for (String[] s : servizi) {
			// The lambda captures s, so each context logs under its own key and answers with its
			// own body.
			server.createContext("/" + s[0], ex -> {
				richieste.put(s[0], new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				byte[] b = ("<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\">" + risposte.get(s[0]) + "</s:Envelope>").getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().add("Content-Type", "application/soap+xml; charset=UTF-8");
				// The declared length is the byte count of the UTF-8 body, which is what the
				// client reads, not the character count.
				ex.sendResponseHeaders(200, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			});
			// The endpoint address needs the real port, so the server is created before this loop
			// but only started after every file has been written.
			Files.write(dir.resolve(s[1] + ".properties"), ("http.endpoint_url=http://127.0.0.1:" + server.getAddress().getPort() + "/" + s[0]
					+ "\nhttp.response_parser=it.seldelor.app.common.controllers._RegioneMarche." + s[2] + "\nsign.signType=PADES\n").getBytes());
		}
		server.start();
		// The directory is set with a trailing separator and only after every file exists.
		System.setProperty("regione_marche.dir", dir + "/");
	}

	@AfterAll
	static void ferma() {
		server.stop(0);
	}

	@BeforeEach
	void tokenInSessione() {
		login.put("ADMIN", "ADMIN");
		String saml = "<samlp:Response><saml:Assertion ID=\"coh\"><saml:Subject><saml:NameID>DMNSST70A01A271X</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
		String token = "<codice_fiscale>DMNSST70A01A271X</codice_fiscale><samlResponseBase64>" + Base64.getEncoder().encodeToString(saml.getBytes()) + "</samlResponseBase64>";
		ClassLoader cl = getClass().getClassLoader();
		// Only getAttribute for TOKEN answers, with the token; the SAML inside carries the same
		// fiscal code as its NameID.
		Session s = (Session) Proxy.newProxyInstance(cl, new Class<?>[] { Session.class }, (p, m, a) -> "getAttribute".equals(m.getName()) && "TOKEN".equals(a[0]) ? token : null);
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class }, (p, m, a) -> m.getName().equals("getSession") ? s : null));
	}

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void documentiDellAssistitoNelPeriodoEDownloadDelCda() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("n_cartella", "1");
		h.put("dadata", "2024-01-01");
		h.put("adata", "2024-12-31");
		// The search spans the given dates and finds one document, with creationTime returned as
		// date and time separated by a space.
		Vector<ISASRecord> docs = new FseMarcheEJB().query(login, h);
		assertEquals(1, docs.size());
		assertEquals("2024-03-20 11:00:00", docs.get(0).get("creationTime"));
		// The attribute authority was asked with the session's fiscal code as NameID.
		assertTrue(richieste.get("aa").contains("<NameID>DMNSST70A01A271X</NameID>"));
		// The registry query names the patient by the EMPI id ASR0000011, with escaped ampersands
		// in the HL7 form.
		assertTrue(richieste.get("registry").contains("'ASR0000011^^^&amp;ASR-EMPI&amp;ISO'"));
		// The bounds run from dadata at 0000 to adata at 2400, so the whole last day is inside the
		// range.
		assertTrue(richieste.get("registry").contains("<Value>202401010000</Value>") && richieste.get("registry").contains("<Value>202412312400</Value>"));
		// The same EMPI id must also be stored in cartella.idregionale for patient 1; the
		// connection is closed in finally even if the assertion fails.
		ISASConnection dbc = new GenericConnectionEJB().logIn(login);
		try {
			assertEquals("ASR0000011", dbc.readRecord("select idregionale from cartella where n_cartella=1").get("idregionale"));
		} finally {
			dbc.close();
		}

		// The download needs the repository id and the uniqueId from the search.
		h.put("repositoryUniqueId", "2.16");
		h.put("uniqueId", (String) docs.get(0).get("uniqueId"));
		Hashtable<String, Object> doc = new FseMarcheEJB().getDocument(login, h);
		// The repository is asked for 1.2.3 and the request carries the registry's assertion ID
		// reg.
		assertTrue(richieste.get("repository").contains("<DocumentUniqueId>1.2.3</DocumentUniqueId>"));
		assertTrue(richieste.get("repository").contains("ID=\"reg\""));
		assertEquals("text/x-cda-r2+xml", doc.get("doc_mime_type"));
		// doc_byte_array holds HTML made from the CDA rather than the raw XML, and the html is
		// used as the failure message.
		String html = new String((byte[]) doc.get("doc_byte_array"), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h2>LETTERA DI DIMISSIONE</h2>") && html.contains("FERRI"), html);
	}

	@Test
	void firmaRemotaConOraInGmt() throws Exception {
		// sfSigner is shared static state; setting it to Europe/Rome checks that activityDateTime
		// is still sent in GMT, compared here down to the hour.
		FseManager.sfSigner.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
		SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd'T'HH");
		gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
		String ora = gmt.format(new Date());
		// The content of the signer's reply is what getDocumentSigned returns.
		assertEquals("FIRMATO", new RemoteSignerManager().getDocumentSigned("ASR0000001", "UERG", "RSSMRA60A01D451X", "1234", "987654"));
		assertTrue(richieste.get("signer").contains("<activityDateTime>" + ora), richieste.get("signer"));
		// The request names the signer by the fiscal code passed in.
		assertTrue(richieste.get("signer").contains("<signer>RSSMRA60A01D451X</signer>"));
	}
}
