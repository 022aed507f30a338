/*
 * Builds a RegistryStoredQuery SOAP 1.2 request for one patient, sends it through the HTTP client
 * configured in RegistryStoredQuery.properties, and exposes entries of the returned table. Each
 * public getter runs the whole query again. doRegistryStoredQuery reloads the properties into the
 * shared static field, assembles the envelope with the caller's SAML assertions in the WS-Security
 * header, sends it and stores the result in hResponse. The getter then reads that table by key, so
 * calling both getters costs two requests.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE.RegistryStoredQuery;

import it.seldelor.app.common.controllers._RegioneMarche.FSE.FseManager;
import it.pisa.seldelor.http.ConfigData;
import it.pisa.seldelor.http.HttpClient;
import it.pisa.seldelor.http.HttpClientFactory;
import it.pisa.seldelor.http.HttpMessage;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Classe per la gestione della chiamata web service di RegistryStoredQuery
 * chiamato tramite il Gateway 
 */
public class RegistryStoredQueryManager extends FseManager {

	/**
	 * Static, so every instance sees the properties from the most recent successful load.
	 */
	private static Properties my_properties;

	/**
	 * Overwritten by each query; the getters read it right after sending.
	 */
	private Hashtable<String, Object> hResponse;
	
	/**
	 * Setup iniziale dal file properties
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public void loadProperties() throws FileNotFoundException, IOException {
		// Loading into a local first means a missing or unreadable file throws before the shared
		// field is replaced.
		Properties loaded = new Properties();
		loaded.load(new FileInputStream(defaultRootDirectoryFSE + "RegistryStoredQuery.properties"));
		my_properties = loaded;
		LOGGER.debug("Properties loaded from: " + defaultRootDirectoryFSE + "RegistryStoredQuery.properties");
		
	}
	
	/**
	 * Restituisce la saml recuperata dal Registry
	 * 
	 * @param samlFromCohesion
	 * @param samlFromAttrAuth
	 * @param idAsrEmpi
	 * @param strDataDal
	 * @param strDataAl
	 * @return
	 * @throws Exception
	 */
	public String getSamlFromRegistry(String samlFromCohesion, String samlFromAttrAuth, String idAsrEmpi, String strDataDal, String strDataAl) throws Exception {
		
		doRegistryStoredQuery(samlFromCohesion, samlFromAttrAuth, idAsrEmpi, strDataDal, strDataAl);
		// Hashtable.get gives null when the response table has no saml_received entry.
		String samlFromFromRegistry = (String) hResponse.get("saml_received");
		return samlFromFromRegistry;
	}
	
	/**
	 * Effettua la RegistryStoredQuery e restituisce un vettore di Hashtable contenente info su ogni documento recuperato
	 * 
	 * @param samlFromCohesion
	 * @param samlFromAttrAuth
	 * @param idAsrEmpi
	 * @param strDataDal
	 * @param strDataAl
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Vector<Hashtable<String, String>> getDocsFromRegistry(String samlFromCohesion, String samlFromAttrAuth, String idAsrEmpi, String strDataDal, String strDataAl) throws Exception {
		
		doRegistryStoredQuery(samlFromCohesion, samlFromAttrAuth, idAsrEmpi, strDataDal, strDataAl);
		// Unchecked cast. The result is null when lista_info_doc is absent, which callers must
		// tell apart from an empty vector.
		Vector<Hashtable<String, String>> vh = (Vector<Hashtable<String, String>>) hResponse.get("lista_info_doc");
		return vh;
	}
	
	/**
	 * Effettua la RegistryStoredQuery
	 * 
	 * @param samlFromCohesion
	 * @param samlFromAttrAuth
	 * @param idAsrEmpi
	 * @param strDataDal
	 * @param strDataAl
	 * @throws Exception
	 */
	private void doRegistryStoredQuery(String samlFromCohesion, String samlFromAttrAuth, String idAsrEmpi, String strDataDal, String strDataAl) throws Exception
	{
		// Reread from disk on every query, so edits apply to the next call and a missing file
		// fails each one.
		loadProperties();
		// This one config supplies the endpoint written into the To header and also builds the
		// client below.
		ConfigData config = new ConfigData(my_properties, "http.");
		String endpoint_url = config.get("endpoint_url");
		// The SAML strings go into wsse:Security unescaped, so they must already be well-formed
		// XML; only the patient id and dates are escaped. For id 123 the slot holds
		// '123^^^&amp;ASR-EMPI&amp;ISO', which an XML parser reads as '123^^^&ASR-EMPI&ISO'.
		// AdhocQuery stays open so the date slots can follow.
		String msgSoap = new StringBuilder()
		.append("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">")
		.append("     <soap:Header xmlns:wsa=\"http://www.w3.org/2005/08/addressing\">")
		.append("         <Action xmlns=\"http://www.w3.org/2005/08/addressing\">urn:ihe:iti:2007:RegistryStoredQuery</Action>")
		.append("         <MessageID xmlns=\"http://www.w3.org/2005/08/addressing\">urn:uuid:c294aeba-33bb-4489-9b07-df79ab421767</MessageID>")
		.append("         <To xmlns=\"http://www.w3.org/2005/08/addressing\">" + endpoint_url + "</To> ")
		.append("        <ReplyTo xmlns=\"http://www.w3.org/2005/08/addressing\"> ")
		.append("            <Address>http://www.w3.org/2005/08/addressing/anonymous</Address> ")
		.append("        </ReplyTo> ")
		.append("        <wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\"> ")
		.append(samlFromCohesion) 
		.append(samlFromAttrAuth)
		.append("        </wsse:Security> ")
		.append("    </soap:Header> ")
		.append("    <soap:Body> ") 
		.append("\t\t <ns4:AdhocQueryRequest xmlns:ns4=\"urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0\" ") 
		.append("\t\t xmlns=\"urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0\" ")  
		.append("\t\t xmlns:ns2=\"urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0\" ")   
		.append("\t\t xmlns:ns3=\"urn:oasis:names:tc:ebxml-regrep:xsd:lcm:3.0\" xmlns:ns5=\"urn:hl7-org:v3\"> ")  
		.append("\t\t <ns4:ResponseOption returnComposedObjects=\"true\" returnType=\"LeafClass\"/> ")
		.append("\t\t <AdhocQuery id=\"urn:uuid:14d4debf-8f97-4251-9a74-a90016b0af0d\">  ")  
		.append("\t\t\t  <Slot name=\"$XDSDocumentEntryPatientId\"> ")
		.append("\t\t          <ValueList> ")
		.append("\t\t              <Value>'").append(escapeXml(idAsrEmpi)).append("^^^&amp;ASR-EMPI&amp;ISO'</Value> ")
		.append("\t\t          </ValueList> ")
		.append("\t\t      </Slot> ") 
		.append("\t\t      <Slot name=\"$XDSDocumentEntryStatus\"> ")
		.append("\t\t          <ValueList> ")
		.append("\t\t              <Value>('urn:oasis:names:tc:ebxml-regrep:StatusType:Approved')</Value> ")
		.append("\t\t          </ValueList> ")
		.append("\t\t      </Slot> ")
		.toString();
		
		// A null or empty start date omits the CreationTimeFrom slot, leaving the range open at
		// that end; the same rule applies to the end date below.
		if (strDataDal != null && !strDataDal.equals("")) {
			msgSoap = new StringBuilder()
			.append(msgSoap)
			.append("<Slot name=\"$XDSDocumentEntryCreationTimeFrom\">" )
			.append("     <ValueList>" ) 
			.append("          <Value>").append(escapeXml(strDataDal)).append("</Value> ")
			.append("    </ValueList> ")
			.append("</Slot> ")
			.toString();
		}
		if (strDataAl != null && !strDataAl.equals("")) {
			msgSoap = new StringBuilder()
			.append(msgSoap)
			.append("<Slot name=\"$XDSDocumentEntryCreationTimeTo\">" )
			.append("     <ValueList>" ) 
			.append("          <Value>").append(escapeXml(strDataAl)).append("</Value> ")
			.append("    </ValueList> ")
			.append("</Slot> ")
			.toString();
		}
		
		// The closing tags come after the optional slots so those slots stay inside AdhocQuery.
		msgSoap = new StringBuilder()
		.append(msgSoap)
		.append("\t\t\t</AdhocQuery>")
		.append("         </ns4:AdhocQueryRequest>")
		.append("     </soap:Body> ") 
		.append("</soap:Envelope> ") 
		.toString();
		
		HttpClient httpClient = HttpClientFactory.createHttpClient(config);
		HttpMessage message = new HttpMessage();
		// le asserzioni SAML non vengono scritte nel log
		LOGGER.info(msgSoap.replaceAll("(?s)<wsse:Security\\b.*</wsse:Security>", "<wsse:Security>***</wsse:Security>"));
		String contentTypeAndCharset = " application/soap+xml;charset=UTF-8;";
		message.setRequestBytes(msgSoap.getBytes(), contentTypeAndCharset);
		hResponse = httpClient.send(message, null);
	}
	
	/**
	 * Effettua l'escape dei caratteri speciali XML di un valore inserito nel messaggio
	 */
	private static String escapeXml(String value) {
		if (value == null) return null;
		// Ampersand is replaced first so the entities added later are not escaped again: a<b
		// becomes a&lt;b, whereas replacing & last would give a&amp;lt;b.
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

}
