package it.seldelor.app.common.controllers._RegioneMarche.FSE.RemoteSignerSystem;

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

public class RemoteSignerParser implements ResponseParser {

	public static final String SIGNED_DOCUMENT = "signed_document";
	
	private static Log LOG = LogFactory.getLog(RemoteSignerParser.class);
	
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
					
			if (response == null || response.length() == 0) {
				LOG.error("Received empty response ");
			}
			else {
				
				String signedDocument = this.getSignedDocument(response);
				if (signedDocument == null)
					signedDocument = "";
				
				hret.put(SIGNED_DOCUMENT,signedDocument); 
				
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return hret;
	}		
	
	public String getSignedDocument(String response) throws Exception {
		
		// Parsa una risposta SOAP dal signed document
		String signedDocument = null;
		try {

			DomMessage dom = new DomMessage(response);
			
			Node faultNode = dom.xpathGetNode("/Envelope/Body/Fault");
			
			if (faultNode != null) {
				LOG.error(this.getClass().getName()+ " received SOAP error: "+ faultNode.getNodeValue());
				throw new Exception("Si è verificato un errore");
			}
			
			String tagContentIni    = "<content>";
			String tagContentFine   = "</content>";
			//estraggo il Document content da una stringa con all'interno un signed document
			if(response != null && !response.equals("")){	
				int posizioneInizioDoc  = response.indexOf(tagContentIni) + tagContentIni.length();
				int posizioneFineDoc    = response.indexOf(tagContentFine);				
				signedDocument = response.substring(posizioneInizioDoc, posizioneFineDoc);
			}
			
				
		}
		catch (Exception e) {
			LOG.error(this.getClass().getName()+ " Non riesco a recuperare il documento firmato" );
		}
				
		return signedDocument;
	}
	
	
	

}
