/*
 * Runs as a standalone program that fetches a document through RetrieveDocumentSetParser's test
 * retrieval and writes its bytes to a fixed local file. It then parses a MIME message stored as a
 * classpath resource and prints each body part with its content type, file name and content as
 * text. Two helpers stand apart from main: one cuts the ClinicalDocument element out of a larger
 * XML string, and one applies an XSLT stylesheet to XML to produce HTML.
 */
package it.seldelor.app.common.controllers._RegioneMarche.FSE.RetrieveDocumentSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.io.IOUtils;

public class RetrieveDocumentSetParserTest {

	public static void main(String[] args) throws IOException {
		
        try { 
        	RetrieveDocumentSetParser prova = new RetrieveDocumentSetParser();
    		Hashtable<String, Object> hResponse = prova.getDocumentFromFSE_Test();
    		
    		// The cast expects a byte array under "doc_byte_array". A missing entry gives null,
    		// and then os.write throws, which ends in the catch at the bottom.
    		byte[] docByteArray = (byte[]) hResponse.get("doc_byte_array");
    		
    		File file_output = new File("C:\\provaDocFromFSE_x_pkcs7_mime.pdf");
    		OutputStream os =  new FileOutputStream(file_output);
    		os.write(docByteArray);
    		os.close();

			String filePath = "/it/seldelor/app/common/controllers/_RegioneMarche/FSE/RetrieveDocumentSet/" +
								"LOB98468.mime";
			// The leading slash resolves the path from the classpath root. getResource returns
			// null when the resource is absent, and the resulting exception is caught below.
			File f = new File(RetrieveDocumentSetParserTest.class.getResource(filePath).getFile());

		    InputStream is = new FileInputStream(f);
		    // The session carries empty properties because it is used only to parse the message,
		    // not to send anything.
		    Session s = Session.getDefaultInstance(new Properties(), null);
		    MimeMessage message = new MimeMessage(s, is);
		    // The cast requires the top-level content of the message to be multipart.
		    Multipart multipart = (Multipart) message.getContent();
		    BodyPart bodyPart = null;
	    	String contentType = "";
		    String nameFile = "";
		    InputStream in = null;
		    for (int i = 0; i < multipart.getCount(); i++) {
		        bodyPart = multipart.getBodyPart(i);
		        System.out.println(bodyPart);
		        contentType = bodyPart.getContentType();
		        System.out.println(contentType);
		        nameFile = bodyPart.getFileName();
		        System.out.println(nameFile);
		        in =  bodyPart.getInputStream();
			    // getInputStream yields the part content with its transfer encoding already
			    // removed. new String then decodes those bytes with the platform default charset.
			    byte[] docBase64Decode = IOUtils.toByteArray(in);
			    String docXml = new String(docBase64Decode);		        
		        System.out.println(docXml + "\n");
			}
	           
		    
		} 
        catch (Exception e) {       	
        	// Every failure is only printed, so main returns normally instead of propagating the
        	// exception.
        	e.printStackTrace();
        }
	}

	
	/**
	 * Returns the span from the first "<ClinicalDocument" through the end of the first
	 * "</ClinicalDocument>", and null or empty input gives "". For example,
	 * "xx<ClinicalDocument>..</ClinicalDocument>yy" starts at index 2 and ends after the
	 * 19-character closing tag. If the opening tag is absent, indexOf gives -1 and substring
	 * throws.
	 */
	public static String getClinicalDocument(String doc_xml) throws Exception {
		String doc_senza_certificato = "";
		
		String tagClinicalDocumentIni = "<ClinicalDocument";
		String tagClinicalDocumentFine = "</ClinicalDocument>";
		
		if (doc_xml != null && !doc_xml.equals("")) {
			//estrazione ClinicalDocument
			int posizioneInizioSamlAssertion = 
					doc_xml.indexOf(tagClinicalDocumentIni);
			
			int posizioneFineSamlAssertion = 					
				doc_xml.indexOf(tagClinicalDocumentFine) + 
					tagClinicalDocumentFine.length();
		
			doc_senza_certificato = doc_xml.substring(posizioneInizioSamlAssertion, posizioneFineSamlAssertion);
		}
		
		return doc_senza_certificato;
	}
	
	
	/**
	 * The three strings are passed as system IDs (paths or URIs) to StreamSource and StreamResult.
	 * The stylesheet is compiled first, then applied to the data, with output written to
	 * outputHTML.
	 */
	public void transform(String dataXML, String inputXSL, String outputHTML) throws 
      TransformerConfigurationException, TransformerException, IOException {
      
	      TransformerFactory factory = TransformerFactory.newInstance();
	      StreamSource xslStream = new 
	      StreamSource(inputXSL);
	      Transformer transformer = factory.newTransformer(xslStream);

	      StreamSource in = new 
	      StreamSource(dataXML);
	      StreamResult out = new 
	      StreamResult(outputHTML);
	      transformer.transform(in, out);
	  
	      System.out.println("The generated HTML file is:" 
	      +outputHTML);
      }

}
