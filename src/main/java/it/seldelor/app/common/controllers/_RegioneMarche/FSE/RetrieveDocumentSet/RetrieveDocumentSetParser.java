package it.seldelor.app.common.controllers._RegioneMarche.FSE.RetrieveDocumentSet;

import it.seldelor.app.common.controllers._RegioneMarche.FSE.FseManager;
import it.pisa.seldelor.http.ConfigData;
import it.pisa.seldelor.http.ConfigurationException;
import it.pisa.seldelor.http.DomMessage;
import it.pisa.seldelor.http.HttpContent;
import it.pisa.seldelor.http.HttpMessage;
import it.pisa.seldelor.http.IO;
import it.pisa.seldelor.http.ResponseParser;
import it.pisa.seldelor.http.TemporaryFailureException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.xml.XMLConstants;
import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class RetrieveDocumentSetParser implements ResponseParser {

	public static final String DOC_MIME_TYPE  = "doc_mime_type";
	public static final String DOC_BYTE_ARRAY = "doc_byte_array";
	
	
	private static Log LOG = LogFactory.getLog(RetrieveDocumentSetParser.class);
	
	@Override
	public void init(ConfigData config_data) throws ConfigurationException {

	}

	@Override
	public Hashtable<String, Object> parseResponse(HttpMessage message, InputStream responseStream, int http_return_status,
			String http_url, String fase) throws FileNotFoundException, IOException, TemporaryFailureException, XPathExpressionException,
			ParserConfigurationException, SAXException, ParseException {
		
		Hashtable<String, Object> hret 		= new Hashtable<String, Object>();
		
		try {			
			HttpContent content  = message.getResponse();
			String charset = content.getCharset();
			
			Charset cs;
			if (charset != null)
				cs = Charset.forName(charset);
			else
				cs = Charset.forName("UTF-8");
			
			String response = IO.read(responseStream,cs);
			LOG.debug("RetrieveDocumentSetParser ricevo:\n"+response);

			if (response == null || response.length() == 0) {
				LOG.error("Received empty response ");
			}
			else {
				hret=this.getDocumentFromFSE(response);
			}
			LOG.debug("RetrieveDocumentSetParser ottengo hret");
		
		} catch (Exception e) {
			e.printStackTrace();
			throw new ParseException(e.getMessage(),0);
		}
		
		return hret;
	}		

	private Hashtable<String, Object> getDocumentFromFSE(String response) throws Exception{
		Hashtable<String, Object> hret 		= new Hashtable<String, Object>();
		LOG.debug("RetrieveDocumentSetParser - inizio metodo");
		DomMessage dom = new DomMessage(response);
	
		Node faultNode 		  = dom.xpathGetNode("/Envelope/Body/Fault");
		Node registryErrorNode= dom.xpathGetNode("/Envelope/Body/RetrieveDocumentSetResponse/RegistryResponse/RegistryErrorList/RegistryError");		
		
		// verifico che non ci siano stati errori
		if (faultNode == null && registryErrorNode == null) {
			
			Node nodeDocResp = dom.xpathGetNode("//Body/RetrieveDocumentSetResponse");
			XPath xPath = dom.xpath();
			
			// ricavo mimeType e il documento
			String mimeType = xPath.evaluate("DocumentResponse/mimeType",nodeDocResp);
			String document = xPath.evaluate("DocumentResponse/Document",nodeDocResp);
			byte[] docByteArray = this.getDocByteArray(document, mimeType);	
			LOG.info("RetrieveDocumentSetParser - Il docByteArray e' stato generato");
				
			// setto in hret il mimeType e il docByteArray per visualizzare il file
			if(mimeType!=null){
				LOG.debug("RetrieveDocumentSetParser - restituisco il mimeType");
				hret.put(DOC_MIME_TYPE,mimeType);		
			}		
			if(docByteArray!=null){
				LOG.debug("RetrieveDocumentSetParser - restituisco il docByteArray");
				hret.put(DOC_BYTE_ARRAY,docByteArray);		
			}
			LOG.debug("RetrieveDocumentSetParser - fine metodo");
			return hret;
		} else{
			LOG.error("received SOAP error: \n"+response);
			throw new Exception("Si è verificato un errore");
		}		
	}
	
	private byte[] getDocByteArray(String document, String mimeType) throws Exception{	
        byte[] docByteArray = null;	        
        byte[] docBase64Decode=DatatypeConverter.parseBase64Binary(document);
        if (mimeType.equals(RetrieveDocumentSetManager.MIME_TYPE_TEXT_X_CDA_R2_XML)) {
        	String docXml = new String(docBase64Decode);
        	docXml=this.getClinicalDocument(docXml);
        	LOG.debug(this.getClass().getName() + " Document: \n" + docXml);
		    docByteArray = xslTransformDocument(docXml,mimeType);
		}else if(mimeType.equals(RetrieveDocumentSetManager.MIME_TYPE_MULTIPART_RELATED) || mimeType.equals(RetrieveDocumentSetManager.MIME_TYPE_APPL_X_PKCS7_MIME)  ){	
			
			// creazione dell'InputStream per la mail
			InputStream messageStream=new ByteArrayInputStream(docBase64Decode);
			Session session = Session.getDefaultInstance(new Properties(),	null);
			MimeMessage message = new MimeMessage(session, messageStream);
			
			Multipart multipart=(Multipart) message.getContent();
			
			// estrazione del contenuto dell'InputStream
			BodyPart corrBodyPart=null;
			String corrContentType="";
			String corrFileName="";
			InputStream corrInputStream = null;
			for (int i=0; i<multipart.getCount();i++ ){
				corrBodyPart=multipart.getBodyPart(i);
				corrContentType=corrBodyPart.getContentType();
				corrFileName=corrBodyPart.getFileName();
				
				// verifico se e' un pdf e restituisco il pdf 
				if (corrFileName != null && corrFileName.toLowerCase().indexOf(".pdf")>0){
					corrInputStream=corrBodyPart.getInputStream();
					docByteArray = IOUtils.toByteArray(corrInputStream);
				}
			}
		} else {
		    docByteArray = docBase64Decode;
		}			
		return docByteArray;
    }  
	
	
	/**
	 * Trasforma il ClinicalDocument con il foglio di stile XSL e ne restituisce il risultato in byte
	 * @param docXml
	 * @param mimeType
	 * @return il documento trasformato, oppure null in caso di errore
	 */
	private byte[] xslTransformDocument(String docXml, String mimeType) {
		
		try {
			
			InputStream docInputStream = new ByteArrayInputStream(docXml.getBytes());
			
			StreamSource docStreamSource = new StreamSource(docInputStream);
			StreamSource xslStreamSource = new StreamSource(FseManager.pathFileXSL);
			
			TransformerFactory factory = TransformerFactory.newInstance();
			// il documento arriva dall'esterno: niente DTD esterne
			try {
				factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			} catch (IllegalArgumentException e) {
				LOG.warn("ACCESS_EXTERNAL_DTD non supportato dal TransformerFactory");
			}
			
			Transformer transformer = factory.newTransformer(xslStreamSource);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			StreamResult result = new StreamResult(bos);
			
			// Inizio la transformazione
			transformer.transform(docStreamSource, result);
			byte[] docByteArray = bos.toByteArray();
			
			return docByteArray;
			
		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	
    /**
     *  Metodo di test: legge una risposta di esempio dalla risorsa x-pkcs7-mime-Test.xml
     *  e la elabora come una risposta del service RetrieveDocumentSet.
	 * @return 
     * @throws Exception
     */
    public Hashtable<String, Object> getDocumentFromFSE_Test() throws Exception{  
    	 // recupero il contenuto del file
    	String filePath = "/it/seldelor/app/common/controllers/_RegioneMarche/FSE/RetrieveDocumentSet/x-pkcs7-mime-Test.xml";
        InputStream responseStream = this.getClass().getResourceAsStream(filePath) ;
        String response = IO.read(responseStream,Charset.forName("UTF-8"));
        
        // richiamo il metodo che riceve l'xml completo
        return this.getDocumentFromFSE(response);
    }
    
    
    
  
	/**
	 * Dato il documento estrae la parte compresa tra <ClinicalDocument e </ClinicalDocument>
	 * @param doc_xml
	 * @return
	 * @throws Exception
	 */
	private String getClinicalDocument(String doc_xml) throws Exception {
		
		String doc_senza_certificato = "";

		String tagClinicalDocumentIni   	=	"<ClinicalDocument";
		String tagClinicalDocumentFine   	=	"</ClinicalDocument>";
		
		//estraggo il ClinicalDocument dalla stringa
		if(doc_xml != null && !doc_xml.equals("")){	
			int posizioneInizioSamlAssertion = doc_xml.indexOf(tagClinicalDocumentIni);
			int posizioneFineSamlAssertion   = doc_xml.indexOf(tagClinicalDocumentFine) + tagClinicalDocumentFine.length();								
			doc_senza_certificato = doc_xml.substring(posizioneInizioSamlAssertion, posizioneFineSamlAssertion);
		}

		return doc_senza_certificato;
	}    
  
	
	
}
