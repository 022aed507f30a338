/*
 * Sends a SOAP AttributeQuery to an attribute authority service and returns the SAML assertion it
 * replies with. Each call reloads AttributeAuthority.properties from defaultRootDirectoryAA into a
 * static field. It then builds an envelope carrying the caller's Cohesion SAML in the WS-Security
 * header and codFisc as subject NameID. The envelope is posted with an HttpClient configured from
 * the http.-prefixed properties. The answer is read from the result map under saml_received, the
 * key that AttrAuthResponseParser.SAML_RECEIVED names.
 */
package it.seldelor.app.common.controllers._RegioneMarche.AttributeAutority;

import it.seldelor.app.common.controllers._RegioneMarche.FSE.FseManager;
import it.pisa.seldelor.http.ConfigData;
import it.pisa.seldelor.http.HttpClient;
import it.pisa.seldelor.http.HttpClientFactory;
import it.pisa.seldelor.http.HttpMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;

public class AttrAuthManager extends FseManager {

	/**
	 * Static, so one set of properties is shared by every instance and replaced by each load.
	 */
	private static Properties propertiesForAttrAuth;

	public void loadProperties() throws FileNotFoundException, IOException {

		Properties loaded = new Properties();
		loaded
				.load(new FileInputStream(
						defaultRootDirectoryAA + "AttributeAuthority.properties"));
		// Assigned only after load succeeds, so a failed read throws and leaves the previous
		// properties in place.
		propertiesForAttrAuth = loaded;

		LOGGER.debug("Properties loaded from: " + defaultRootDirectoryAA + "AttributeAuthority.properties");

	}

	public String getSamlAssertionFromAttrAuth(String samlCohesion,
			String codFisc) throws Exception {

		loadProperties();
		// 1.Calendario
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		// A new formatter built from the shared pattern, so changing its time zone leaves
		// FseManager.sfSaml untouched.
		SimpleDateFormat sfSaml = new SimpleDateFormat(FseManager.sfSaml.toPattern());
		sfSaml.setTimeZone(TimeZone.getTimeZone("GMT"));
		String ts = sfSaml.format(now);

		String msgSoap = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"> "
				+ "<soap:Header> "
				+ "<wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"> "
				+ samlCohesion
				+ "</wsse:Security> "
				+ "</soap:Header> "
				+ "<soap:Body> "
				+ "<ns3:AttributeQuery ID=\"void\" IssueInstant=\""
				+ ts
				+ "\" "
				+ "Version=\"2.0\" xmlns=\"urn:oasis:names:tc:SAML:2.0:assertion\" xmlns:ns2=\"http://www.w3.org/2000/09/xmldsig#\" xmlns:ns3=\"urn:oasis:names:tc:SAML:2.0:protocol\" xmlns:ns4=\"http://www.w3.org/2001/04/xmlenc#\"> "
				+ "<Subject>" + "<NameID>" + codFisc + "</NameID>"
				+ "</Subject>" + "</ns3:AttributeQuery>" + "</soap:Body>"
				+ "</soap:Envelope>";

		// Masks the whole security header before logging; (?s) lets the match span line breaks.
		LOGGER.info("msgSoap=" + msgSoap.replaceAll("(?s)<wsse:Security\\b.*</wsse:Security>", "<wsse:Security>***</wsse:Security>"));

		ConfigData config = new ConfigData(
				AttrAuthManager.propertiesForAttrAuth, "http.");

		String my_action = config.get("my_action");
		HttpClient httpClient = HttpClientFactory.createHttpClient(config);
		HttpMessage message = new HttpMessage();
		String contentTypeAndCharset = " application/soap+xml;charset=UTF-8;action=\""
				+ my_action + "\"";
		message.setRequestBytes(msgSoap.getBytes(), contentTypeAndCharset);

		LOGGER.info("invio msg ad Attribute Authority!");
		Hashtable<String, Object> hResponse = httpClient.send(message, null);
		// Null when the map has no such key; the log line below then reports length 0.
		String samlFromAttrAuth = (String) hResponse.get("saml_received");
		LOGGER.info("ricevo da Attribute Authority una SAML di lunghezza: " + (samlFromAttrAuth == null ? 0 : samlFromAttrAuth.length()));

		return samlFromAttrAuth;
	}
}
