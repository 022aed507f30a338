/*
 * Turns the SOAP response of a RegistryStoredQuery into a table with two entries: the first SAML
 * assertion under SAML_RECEIVED, and a vector with one string table per ExtrinsicObject under
 * LISTA_INFO_DOC. parseResponse decodes the stream and logs it with assertions masked. It then
 * passes the same text to getSamlAssertion and getListaDocFSE, each of which first checks for a
 * SOAP Fault. Document fields are read with relative XPath expressions, and dates and sizes are
 * rewritten into display form.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery;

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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;


/**
 * Classe per la gestione della risposta della RegistryStoredQuery
 * ed il recupero della stringa saml di risposta alla chiamata
 */
public class RegistryStoredQueryParser implements ResponseParser {


	public static final String LISTA_INFO_DOC = "lista_info_doc";
	public static final String SAML_RECEIVED = "saml_received";
	
	/**
	 * creationTime arrives as 14 digits in yyyyMMddHHmmss and is rendered with dashes, a space and
	 * colons.
	 */
	SimpleDateFormat sdfInput = new SimpleDateFormat("yyyyMMddHHmmss");
	SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private static Log LOG = LogFactory
			.getLog(RegistryStoredQueryParser.class);

	public void init(ConfigData config_data) throws ConfigurationException {
	}

	public Hashtable<String, Object> parseResponse(HttpMessage message,
			InputStream responseStream, int http_return_status, String http_url,
			String fase) throws FileNotFoundException, IOException,
			TemporaryFailureException, XPathExpressionException,
			ParserConfigurationException, SAXException, ParseException {

		String response = null;
		Hashtable<String, Object> hret = new Hashtable<String, Object>();

		try {
			HttpContent content = message.getResponse();
			String charset = content.getCharset();
			Charset cs;
			if (charset != null) {
				cs = Charset.forName(charset);
			} else {
				cs = Charset.forName("UTF-8");
			}

			response = IO.read(responseStream, cs);
			
			// le asserzioni SAML non vengono scritte nel log
			LOG.info("RegistryStoredQueryParser - ricevuta seguente response: "
					+ (response == null ? null : response.replaceAll("(?s)<saml2:Assertion\\b.*?</saml2:Assertion>", "<saml2:Assertion>***</saml2:Assertion>")));
			

			// An empty or null body leaves the table empty, so both keys are absent for the
			// caller.
			if (response != null && response.length() != 0) {
				String saml = getSamlAssertion(response);
				// Hashtable rejects null values, so a missing assertion is stored as an empty
				// string instead of throwing.
				if (saml==null) saml = "";
				
				hret.put(SAML_RECEIVED, saml);
				LOG.debug("RegistryStoredQueryParser - SAML recuperata, lunghezza: "+saml.length());
				
				
				// On a SOAP Fault, getSamlAssertion has already returned null, stored as an empty
				// string, and this call throws. The catch swallows it, so the table holds only the
				// SAML entry.
				Vector<Hashtable<String, String>> vh = getListaDocFSE(response);
				hret.put(LISTA_INFO_DOC, vh);

			} else {
				LOG.error("Received empty response ");
			}
			
		} catch (Exception e) {
			// Failures are only printed; the table is returned with whatever entries were added
			// before the error.
			e.printStackTrace();
		}

		return hret;

	}
	
	public Vector<Hashtable<String,String>> getListaDocFSE(String response) throws Exception {
		
		Vector<Hashtable<String,String>> vdbr = new Vector<Hashtable<String,String>>();
	
		DomMessage dom = new DomMessage(response);
		
		// intercetto l'elemento Fault nel caso di errori
		Node faultNode = dom.xpathGetNode("/Envelope/Body/Fault");
		if(faultNode != null) {
			
			LOG.error("received SOAP error: " + faultNode.getNodeValue());
			throw new Exception("Si è verificato un errore");
		}
			
		// Selects every ExtrinsicObject that has a parent element, at any depth; paths here use no
		// namespace prefixes.
		NodeList listaInfoDocFSE = dom.xpathGetNodeList("//*/ExtrinsicObject");
		
		if (listaInfoDocFSE != null) {
			int numDocFSE = listaInfoDocFSE.getLength();
			LOG.info(" Ricevuti " + numDocFSE + " doc FSE"); 
			
			XPath xPath = dom.xpath();
	
			for (int i = 0; i < numDocFSE; i++) {
				Node nodeInfoDocFSE = listaInfoDocFSE.item(i);
	
				
				// String evaluation yields an empty string, not null, when nothing matches, so
				// absent fields end up empty.
				String mimeType = xPath.evaluate( "@mimeType", nodeInfoDocFSE);
				if (mimeType == null) mimeType ="";
			
				
				String creationTime = xPath.evaluate( "*[@name=\"creationTime\"]/ValueList/Value", nodeInfoDocFSE);
				// A non-empty value must parse as yyyyMMddHHmmss, or the ParseException propagates
				// and drops the whole list.
				if (creationTime == null || creationTime.equals("")) creationTime =""; else {
					Date data = sdfInput.parse(creationTime);
					creationTime = sdfOutput.format(data);
				}
				String size = xPath.evaluate( "*[@name=\"size\"]/ValueList/Value", nodeInfoDocFSE);
				// Size must be a decimal integer or NumberFormatException ends the list; it is
				// shown in SI units.
				if (size == null || size.equals("")) size =""; else size = humanReadableByteCount(new Long(size), true);
				
				String repositoryUniqueId = xPath.evaluate( "*[@name=\"repositoryUniqueId\"]/ValueList/Value", nodeInfoDocFSE);
				if (repositoryUniqueId == null) repositoryUniqueId="";
				
				String authorInstitution = xPath.evaluate( "Classification/Slot[@name=\"authorInstitution\"]/ValueList/Value", nodeInfoDocFSE);
				if (authorInstitution == null) authorInstitution="";
				
				String authorPerson = xPath.evaluate( "Classification/Slot[@name=\"authorPerson\"]/ValueList/Value", nodeInfoDocFSE);
				if (authorPerson == null) authorPerson="";
				
				String authorRole = xPath.evaluate( "Classification/Slot[@name=\"authorRole\"]/ValueList/Value", nodeInfoDocFSE);
				if (authorRole == null) authorRole="";
				
				// Climbs from the LocalizedString naming the identifier, through Name, to its
				// ExternalIdentifier and reads that element's value attribute.
				String patientId = xPath.evaluate( "ExternalIdentifier/Name/LocalizedString[@value=\"XDSDocumentEntry.patientId\"]//../../@value", nodeInfoDocFSE);
				if (patientId == null) patientId="";
				
				String uniqueId = xPath.evaluate( "ExternalIdentifier/Name/LocalizedString[@value=\"XDSDocumentEntry.uniqueId\"]//../../@value", nodeInfoDocFSE);
				if (uniqueId == null) uniqueId="";
	
				// Every entry carries all nine keys, empty where the response had no value.
				Hashtable<String,String> hCorr = new Hashtable<String, String>();
				
				hCorr.put("mimeType",mimeType);
				hCorr.put("creationTime",creationTime);
				hCorr.put("size",size);
				hCorr.put("repositoryUniqueId",repositoryUniqueId);
				hCorr.put("authorInstitution",authorInstitution);
				hCorr.put("authorPerson",authorPerson);
				hCorr.put("authorRole",authorRole);
				hCorr.put("patientId",patientId);
				hCorr.put("uniqueId",uniqueId);
				vdbr.add(hCorr);

			}
			return vdbr;
		
		} else return vdbr;

	}
	
	
	/**
	 * Finds the first assertion by text search rather than through the DOM, so the prefix must be
	 * exactly saml2. Everything runs inside the try: a Fault or any parse error is logged and null
	 * is returned.
	 */
	public String getSamlAssertion(String response) throws Exception {
		String samlAssertion = null;
		try {
			
			DomMessage dom = new DomMessage(response);
			
			// intercetto l'elemento Fault nel caso di errori
			Node faultNode = dom.xpathGetNode("/Envelope/Body/Fault");
			if(faultNode != null) {
				
				LOG.error(this.getClass().getName() + " received SOAP error: " + faultNode.getNodeValue());
				throw new Exception("Si è verificato un errore");
			}
			
			String tagTokenSamlAssertionIni = "<saml2:Assertion";
			String tagTokenSamlAssertionFine = "</saml2:Assertion>";
			int posizioneInizioSamlAssertion;
			int posizioneFineSamlAssertion;
			if(response != null && !response.equals("")){
				
				posizioneInizioSamlAssertion = response.indexOf(tagTokenSamlAssertionIni);
				// With no opening tag, indexOf gives -1 and substring(-1, 17) throws, which the
				// catch turns into null. The end index is the first closing tag plus its 18
				// characters.
				posizioneFineSamlAssertion = response.indexOf(tagTokenSamlAssertionFine) + tagTokenSamlAssertionFine.length();
				samlAssertion = response.substring(posizioneInizioSamlAssertion, posizioneFineSamlAssertion);
			}
			
			
		} catch (Exception e) {
			LOG.error(this.getClass().getName() + " Non riesco a recuperare la SAML di sicurezza");
		}
		
		return samlAssertion;
		
	}
	
	
	private String humanReadableByteCount(long bytes, boolean si) {
	    int unit = si ? 1000 : 1024;
	    if (bytes < unit) return  bytes + " B";
	    // exp is the largest power of the unit not above bytes. For 1536 in base 1000 the log
	    // ratio 1.06 truncates to 1, so the prefix is k and 1.536 prints as 1.5 kB, with the
	    // decimal separator of the default locale. Values below the unit print as plain B.
	    int exp = (int) (Math.log(bytes) / Math.log(unit));
	    String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp-1) + (si ? "" : "i");
	    return  String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}
	
	/**
	 * Runs the list extraction on an XML resource on the classpath instead of a live response.
	 */
	public Vector<Hashtable<String,String>> getListaDocFSE_Test() throws Exception {
		String filePath = "/it/seldelor/app/common/controllers/_RegioneMarche/FSE/RegistryStoredQuery/RegistryStoredQueryTest.xml";
		InputStream responseStream = this.getClass().getResourceAsStream(filePath);
		String response = IO.read(responseStream, Charset.forName("UTF-8"));
		return getListaDocFSE(response);
	}

}
