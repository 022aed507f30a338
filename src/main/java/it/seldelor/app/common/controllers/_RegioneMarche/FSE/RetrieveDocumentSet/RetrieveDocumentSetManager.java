package it.seldelor.app.common.controllers._RegioneMarche.FSE.RetrieveDocumentSet;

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

public class RetrieveDocumentSetManager extends FseManager  {
    private static Properties my_properties;
    public static final String MIME_TYPE_APPLICATION_RTF = "application/rtf";
    public static final String MIME_TYPE_APPLICATION_PDF = "application/pdf";
    public static final String MIME_TYPE_MULTIPART_RELATED = "multipart/related";
    public static final String MIME_TYPE_TEXT_X_CDA_R2_XML = "text/x-cda-r2+xml";
    public static final String MIME_TYPE_APPL_X_PKCS7_MIME = "application/x-pkcs7-mime";
    public static final String MIME_TYPE_TEXT_XML = "text/xml";
    public static final String MIME_TYPE_TEXT_HTML = "text/HTML";
   
	
	/**
	 * Questo metodo carica il file di properties RetrieveDocumentSet.properties
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
    public void  loadProperties() throws FileNotFoundException,IOException {
        Properties loaded = new Properties(); 
        loaded.load(new FileInputStream(defaultRootDirectoryFSE + "RetrieveDocumentSet.properties"));
        my_properties = loaded;
        LOGGER.debug("Properties loaded from: " + defaultRootDirectoryFSE + "RetrieveDocumentSet.properties");
        
    }
    
    /**
     * Definisco l'xml del comando RetrieveDocumentSet
     * nel caso si voglia usare questo comando 
     * occorre assegnare il repositoryUniqueId e il documentUniqueId
     * @param samlFromCohesion
     * @param samlFromAttrAuth
     * @param samlFromRegStoQuery
     * @param repositoryUniqueId
     * @param documentUniqueId
     * @return
     * @throws Exception
     */
    public Hashtable<String,Object> doRetrieveDocumentSet(String samlFromCohesion, 
														  String samlFromAttrAuth,
														  String samlFromRegStoQuery, 
														  String repositoryUniqueId,
														  String documentUniqueId) throws Exception
    {
    	//carica file di properties
    	this.loadProperties();
    	
    	ConfigData config = new ConfigData(my_properties, "http.");
    	
    	// estraggo dal file di properties 
    		//l'endpoint url
    	String endpoint_url			    = config.get("endpoint_url");
    	
    	// compongo la stringa del messaggio xml
    	String msgSoap = 
        		""+
        		"<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">" +
        		"   <soap:Header xmlns:wsa=\"http://www.w3.org/2005/08/addressing\" xmlns:ds=\"urn:oasis:names:tc:SAML:2.0:assertion\" xmlns:saml2=\"urn:oasis:names:tc:SAML:2.0:assertion\">" +
        		"        <Action xmlns=\"http://www.w3.org/2005/08/addressing\">urn:ihe:iti:2007:RetrieveDocumentSet</Action>" +
        		"        <MessageID xmlns=\"http://www.w3.org/2005/08/addressing\">urn:uuid:ffb6fa09-e47d-4221-a99c-7c6e05f1441a</MessageID>" +
        		"        <To xmlns=\"http://www.w3.org/2005/08/addressing\">"+endpoint_url+"</To>" +
        		"        <ReplyTo xmlns=\"http://www.w3.org/2005/08/addressing\">" +
        		"            <Address>http://www.w3.org/2005/08/addressing/anonymous</Address>" +
        		"        </ReplyTo>" +
        		"        <wsse:Security xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">" +
        		samlFromCohesion +
        		samlFromAttrAuth +
        		samlFromRegStoQuery +
        		"        </wsse:Security> " +
        		"   </soap:Header>" +
        		"\t<soap:Body>" +
        		"\t\t<RetrieveDocumentSetRequest xmlns=\"urn:ihe:iti:xds-b:2007\" xmlns:ns2=\"urn:oasis:names:tc:ebxml-regrep:xsd:rim:3.0\" " +
        		"\t\t\txmlns:ns3=\"urn:oasis:names:tc:ebxml-regrep:xsd:rs:3.0\" xmlns:ns4=\"urn:oasis:names:tc:ebxml-regrep:xsd:query:3.0\"" +
        		"\t\t\txmlns:ns5=\"urn:oasis:names:tc:ebxml-regrep:xsd:lcm:3.0\">" +
        		"\t\t\t<DocumentRequest>" +
        		"  \t\t\t\t<RepositoryUniqueId>" +repositoryUniqueId+"</RepositoryUniqueId>"+
        		"  \t\t\t\t<DocumentUniqueId>" +documentUniqueId+"</DocumentUniqueId>"+
        		"  \t\t\t</DocumentRequest>" +
        		"  \t\t</RetrieveDocumentSetRequest>" +
        		"\t</soap:Body>" +
        		"</soap:Envelope>"
        		+"";  
		
    	// inizializzo la comunicazione
        HttpClient httpClient = HttpClientFactory.createHttpClient(config);
        HttpMessage message   = new HttpMessage();
        LOGGER.info("Invio richiesta RetrieveDocumentSet a: " + endpoint_url);
        String contentTypeAndCharset = " application/soap+xml;charset=UTF-8;";
        message.setRequestBytes(msgSoap.getBytes(),contentTypeAndCharset);
        
        // invio la richiesta e recupero la risposta
        Hashtable<String,Object> hResponse = httpClient.send(message,null);
        return hResponse;
    }

  
}
