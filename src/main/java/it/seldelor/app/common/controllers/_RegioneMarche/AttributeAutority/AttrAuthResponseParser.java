/*
 * ResponseParser for attribute authority replies. It decodes the response body, rejects replies
 * that contain a SOAP Fault, and stores the SAML assertion text under SAML_RECEIVED. Any failure,
 * a Fault included, is rethrown as ParseException with offset 0. init does nothing, so
 * configuration is not used.
 */
package it.seldelor.app.common.controllers._RegioneMarche.AttributeAutority;

import it.pisa.seldelor.http.ConfigData;
import it.pisa.seldelor.http.ConfigurationException;
import it.pisa.seldelor.http.DomMessage;
import it.pisa.seldelor.http.HttpContent;
import it.pisa.seldelor.http.HttpMessage;
import it.pisa.seldelor.http.IO;
import it.pisa.seldelor.http.ResponseParser;
import it.pisa.seldelor.http.TemporaryFailureException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class AttrAuthResponseParser implements ResponseParser {

	public static final String SAML_RECEIVED = "saml_received";

	private static Log LOG = LogFactory.getLog(AttrAuthResponseParser.class);

	/**
	 * Only the literal saml2 prefix is matched; an assertion written with another prefix is not
	 * located.
	 */
	private final String tagTokenSamlAssertionIni = "<saml2:Assertion";
	private final String tagTokenSamlAssertionFine = "</saml2:Assertion>";

	public void init(ConfigData config_data) throws ConfigurationException {

	}

	public Hashtable<String, Object> parseResponse(HttpMessage message,
			InputStream responseStream, int http_return_status,
			String http_url, String fase) throws FileNotFoundException,
			IOException, TemporaryFailureException, XPathExpressionException,
			ParserConfigurationException, SAXException, ParseException {

		Hashtable<String, Object> hret = new Hashtable<String, Object>();

		try {
			HttpContent content = message.getResponse();
			String charset = content.getCharset();
			Charset cs;

			// Falls back to UTF-8 when the response declares no charset.
			if (charset != null)

				cs = Charset.forName(charset);

			else
				cs = Charset.forName("UTF-8");

			String response = IO.read(responseStream, cs);

			// A null or empty body leaves the table empty, so a caller's get on SAML_RECEIVED
			// returns null.
			if (response != null && response.length() != 0) {

				// check a validity of response (i.e XML or SOAP errors)
				DomMessage dom = new DomMessage(response);
				Node faultNode = dom.xpathGetNode("/Envelope/Body/Fault");
				if (faultNode != null) { // error
					LOG.error("received SOAP error: \n" + response);
					throw new Exception("Si è verificato un errore");
				}

				String saml = getSamlAssertion(response);

				// Hashtable rejects null values, so a missing assertion is stored as an empty
				// string.
				if (saml == null)
					saml = "";

				hret.put(AttrAuthResponseParser.SAML_RECEIVED, saml);
			} else
				LOG.error("Received empty response ");

			return hret;

		} catch (Exception e) {
			e.printStackTrace();
			// Every exception, including the Fault case above, reaches the caller as a
			// ParseException carrying the original message.
			throw new ParseException(e.getMessage(), 0);
		}

	}

	/**
	 * 
	 * @param soapMsg
	 * @return SAML estratto dalla risposta, da <saml2:Assertion fino a
	 *         </saml2:Assertion> compreso
	 */
	public String getSamlAssertion(String soapMsg) {
		String samlAssertion = "";
		// Null or empty input returns the empty string.
		if (soapMsg != null && !soapMsg.equals("")) {
			int posizioneInizioSamlAssertion = soapMsg.indexOf(
					this.tagTokenSamlAssertionIni);
			// The end index includes the closing tag; for example, x<saml2:Assertion
			// ID="a"/></saml2:Assertion> yields everything from index 1 to the end.
			int posizioneFineSamlAssertion = soapMsg
					.indexOf(this.tagTokenSamlAssertionFine)
					+ this.tagTokenSamlAssertionFine.length();
			// If the opening tag is absent its index is -1 and substring throws, which
			// parseResponse turns into a ParseException.
			samlAssertion = soapMsg.substring(posizioneInizioSamlAssertion,
					posizioneFineSamlAssertion);

		}
		return samlAssertion;
	}

}
