/*
 * Each POST body is parsed once and dispatched by the path after /stubs/fse/ to one builder, whose
 * SOAP 1.2 body (and, for the registry, its header) is wrapped in a single envelope.
 */
package marche;

import it.pisa.seldelor.comune.InterrogazioneComuneFile;
import it.pisa.seldelor.http.DomMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.UUID;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/*
 * STAND-IN for the servers of the regional electronic health record (FSE Marche), which can't be
 * reached here, mapped under /stubs/fse/ of this web application:
 * - /stubs/fse/attribute-authority: the attribute authority; answers an AttributeQuery with a
 *   saml2:Assertion about the NameID (fiscal code) it was asked for;
 * - /stubs/fse/registry: the document registry (IHE ITI-18 RegistryStoredQuery); one
 *   ExtrinsicObject for each document of the ASR-EMPI patient id, created between the
 *   CreationTimeFrom/To slots, and a saml2:Assertion of the registry;
 * - /stubs/fse/repository: the document repository (IHE ITI-43 RetrieveDocumentSet); the
 *   document with the DocumentUniqueId, base64, with its mimeType;
 * - /stubs/fse/remote-signer: the remote signature platform; signs the content for the signer
 *   with PIN and OTP (a header with signer, time and SHA-256 of the content, then the content).
 * The documents are listed in the classpath resource /stubs/fse/documenti.csv (stubs/data/fse),
 * or in the file named by the system property "stubs.fse.documenti"; each row names its file,
 * kept in the same folder. Errors are answered as SOAP faults.
 */
public class FseServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	public static final String RISORSA = "/stubs/fse/documenti.csv";
	public static final String PROPRIETA = "stubs.fse.documenti";

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		String servizio = req.getPathInfo() == null ? "" : req.getPathInfo();
		String risposta;
		try {
			DomMessage dom = new DomMessage(body);
			if (servizio.equals("/attribute-authority"))
				risposta = attributi(dom);
			else if (servizio.equals("/registry"))
				risposta = registro(dom);
			else if (servizio.equals("/repository"))
				risposta = repository(dom);
			else if (servizio.equals("/remote-signer"))
				risposta = firma(dom);
			else
				throw new Exception("servizio sconosciuto: " + servizio);
			risposta = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">" + risposta + "</soap:Envelope>";
		} catch (Exception e) {
			resp.setStatus(500);
			risposta = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><soap:Fault><soap:Reason><soap:Text>"
					+ xml(e.getMessage()) + "</soap:Text></soap:Reason></soap:Fault></soap:Body></soap:Envelope>";
		}
		resp.setContentType("application/soap+xml; charset=UTF-8");
		resp.getOutputStream().write(risposta.getBytes(StandardCharsets.UTF_8));
	}

	private String attributi(DomMessage dom) throws Exception {
		String cf = dom.xpath().evaluate("//AttributeQuery/Subject/NameID", dom.xpathGetNode("/")).trim();
		if (cf.equals(""))
			throw new Exception("AttributeQuery senza NameID");
		// The requested attributes are ignored, and the NameID is not checked against any known
		// person, so every query gets purposeofuse TREATMENT.
		return "<soap:Body><samlp:Response xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">" + asserzione("attribute-authority", cf,
				"<saml2:AttributeStatement><saml2:Attribute Name=\"urn:oasis:names:tc:xspa:1.0:subject:purposeofuse\"><saml2:AttributeValue>TREATMENT</saml2:AttributeValue></saml2:Attribute></saml2:AttributeStatement>")
				+ "</samlp:Response></soap:Body>";
	}

	/**
	 * The AdhocQuery id is never read, so every stored query is answered as a search by patient
	 * and creation time; other slots, such as status or class and type codes, are ignored.
	 */
	private String registro(DomMessage dom) throws Exception {
		String paziente = slot(dom, "$XDSDocumentEntryPatientId");
		if (paziente.indexOf("^^^") > 0)
			paziente = paziente.substring(0, paziente.indexOf("^^^"));
		paziente = paziente.replace("'", "");
		if (paziente.equals(""))
			throw new Exception("RegistryStoredQuery senza $XDSDocumentEntryPatientId");
		String dal = slot(dom, "$XDSDocumentEntryCreationTimeFrom");
		String al = slot(dom, "$XDSDocumentEntryCreationTimeTo");
		StringBuilder sb = new StringBuilder();
		for (Hashtable<String, String> d : InterrogazioneComuneFile.leggiFile(RISORSA, PROPRIETA)) {
			String creato = d.get("creation_time");
			if (!paziente.equals(d.get("patient_id")) || (!dal.equals("") && creato.substring(0, 12).compareTo(dal) < 0)
					|| (!al.equals("") && creato.substring(0, 12).compareTo(al) > 0))
				continue;
			sb.append("<rim:ExtrinsicObject id=\"").append(xml(d.get("unique_id"))).append("\" mimeType=\"").append(xml(d.get("mime_type")))
					.append("\" status=\"urn:oasis:names:tc:ebxml-regrep:StatusType:Approved\">")
					.append(slotXml("creationTime", creato)).append(slotXml("size", String.valueOf(documento(d).length)))
					.append(slotXml("repositoryUniqueId", d.get("repository_id")))
					.append("<rim:Classification classificationScheme=\"urn:uuid:93606bcf-9494-43ec-9b4e-a7748d1a838d\">")
					.append(slotXml("authorInstitution", d.get("author_institution"))).append(slotXml("authorPerson", d.get("author_person")))
					.append(slotXml("authorRole", d.get("author_role"))).append("</rim:Classification>")
					.append(identificativo(paziente + "^^^&ASR-EMPI&ISO", "XDSDocumentEntry.patientId"))
					.append(identificativo(d.get("unique_id"), "XDSDocumentEntry.uniqueId")).append("</rim:ExtrinsicObject>");
		}
		return "<soap:Header><wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
				+ asserzione("registry", paziente, "") + "</wsse:Security></soap:Header><soap:Body>"
				+ "<query:AdhocQueryResponse xmlns:query=\"urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0\" xmlns:rim=\"urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0\""
				+ " status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success\"><rim:RegistryObjectList>" + sb
				+ "</rim:RegistryObjectList></query:AdhocQueryResponse></soap:Body>";
	}

	private String repository(DomMessage dom) throws Exception {
		String repositoryId = dom.xpath().evaluate("//DocumentRequest/RepositoryUniqueId", dom.xpathGetNode("/")).trim();
		// Only the first DocumentRequest is read, whereas an ITI-43 request may ask for several
		// documents at once.
		String documentoId = dom.xpath().evaluate("//DocumentRequest/DocumentUniqueId", dom.xpathGetNode("/")).trim();
		String esito = "<RegistryResponse status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Failure\"><RegistryErrorList><RegistryError errorCode=\"XDSDocumentUniqueIdError\" codeContext=\"documento "
				+ xml(documentoId) + " non presente nel repository " + xml(repositoryId) + "\"/></RegistryErrorList></RegistryResponse>";
		String documento = "";
		for (Hashtable<String, String> d : InterrogazioneComuneFile.leggiFile(RISORSA, PROPRIETA))
			if (documentoId.equals(d.get("unique_id")) && repositoryId.equals(d.get("repository_id"))) {
				esito = "<RegistryResponse status=\"urn:oasis:names:tc:ebxml-regrep:ResponseStatusType:Success\"/>";
				documento = "<DocumentResponse><RepositoryUniqueId>" + xml(repositoryId) + "</RepositoryUniqueId><DocumentUniqueId>" + xml(documentoId)
						+ "</DocumentUniqueId><mimeType>" + xml(d.get("mime_type")) + "</mimeType><Document>"
						+ Base64.getEncoder().encodeToString(documento(d)) + "</Document></DocumentResponse>";
			}
		return "<soap:Body><RetrieveDocumentSetResponse xmlns=\"urn:ihe:iti:xds-b:2007\">" + esito + documento + "</RetrieveDocumentSetResponse></soap:Body>";
	}

	private String firma(DomMessage dom) throws Exception {
		String signer = dom.xpath().evaluate("//sign/arg2/signer", dom.xpathGetNode("/")).trim();
		String pin = dom.xpath().evaluate("//sign/arg2/pin", dom.xpathGetNode("/")).trim();
		String otp = dom.xpath().evaluate("//sign/arg2/OTP", dom.xpathGetNode("/")).trim();
		String contenuto = dom.xpath().evaluate("//sign/arg1/document/content", dom.xpathGetNode("/"));
		// PIN and OTP only have to be present; their values are never checked, unlike a real
		// signing service.
		if (signer.equals("") || pin.equals("") || otp.equals(""))
			throw new Exception("firmatario, PIN e OTP sono obbligatori");
		byte[] impronta = MessageDigest.getInstance("SHA-256").digest(contenuto.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : impronta)
			hex.append(String.format("%02x", b));
		String firmato = "Firmatario: " + signer + "\nData: " + ora() + "\nSHA-256: " + hex + "\n\n" + contenuto;
		return "<soap:Body><phi:signResponse xmlns:phi=\"http://phidoc.phi.com/phi\"><return><content>"
				+ Base64.getEncoder().encodeToString(firmato.getBytes(StandardCharsets.UTF_8)) + "</content></return></phi:signResponse></soap:Body>";
	}

	private static String slot(DomMessage dom, String nome) throws Exception {
		return dom.xpath().evaluate("//AdhocQuery/Slot[@name='" + nome + "']/ValueList/Value", dom.xpathGetNode("/")).trim();
	}

	private static String slotXml(String nome, String valore) {
		return "<rim:Slot name=\"" + nome + "\"><rim:ValueList><rim:Value>" + xml(valore) + "</rim:Value></rim:ValueList></rim:Slot>";
	}

	private static String identificativo(String valore, String nome) {
		return "<rim:ExternalIdentifier value=\"" + xml(valore) + "\"><rim:Name><rim:LocalizedString value=\"" + nome
				+ "\"/></rim:Name></rim:ExternalIdentifier>";
	}

	/**
	 * The assertions carry no XML signature, unlike SAML assertions issued by a real authority.
	 */
	private static String asserzione(String emittente, String soggetto, String attributi) {
		return "<saml2:Assertion xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\" ID=\"_" + UUID.randomUUID() + "\" IssueInstant=\"" + ora()
				+ "\" Version=\"2.0\"><saml2:Issuer>" + emittente + "</saml2:Issuer><saml2:Subject><saml2:NameID>" + xml(soggetto)
				+ "</saml2:NameID></saml2:Subject>" + attributi + "</saml2:Assertion>";
	}

	/** il file del documento, nella cartella dell'elenco */
	private static byte[] documento(Hashtable<String, String> d) throws IOException {
		String elenco = System.getProperty(PROPRIETA);
		InputStream in = elenco != null ? new FileInputStream(new File(new File(elenco).getParentFile(), d.get("file")))
				: FseServlet.class.getResourceAsStream("/stubs/fse/" + d.get("file"));
		if (in == null)
			throw new IOException("file del documento mancante: " + d.get("file"));
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	private static String ora() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date());
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
