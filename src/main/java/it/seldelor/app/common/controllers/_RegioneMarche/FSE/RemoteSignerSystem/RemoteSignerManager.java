package it.seldelor.app.common.controllers._RegioneMarche.FSE.RemoteSignerSystem;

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

public class RemoteSignerManager extends FseManager  {
    private static Properties my_properties;
	private Hashtable<String,Object> hResponse;

    public void  loadProperties() throws FileNotFoundException,IOException {
        Properties loaded = new Properties(); 
        loaded.load(new FileInputStream(defaultRootDirectoryFSE + "RemoteSignerSystem.properties"));
        my_properties = loaded;
        LOGGER.debug("Properties loaded from: " + defaultRootDirectoryFSE + "RemoteSignerSystem.properties");
    }
    
    /**
     * Metodo che richiede il documento firmato
     * @param idAsrEmpi
     * @param document
     * @param signer
     * @param pin_code
     * @param otp_code
     * @return il documento firmato
     * @throws Exception
     */
    public String getDocumentSigned(String idAsrEmpi,String document,String signer, String pin_code,String otp_code) throws Exception {    	
    	this.doRequestForSign(idAsrEmpi,document,signer,pin_code,otp_code);
    	String docSignedReceived = (String)this.hResponse.get("signed_document");
		return docSignedReceived;	
    }
    
    /**
	 * Invia alla piattaforma di firma remota la richiesta di firma del documento
	 * e conserva la risposta in hResponse.
	 * @param idAsrEmpi
	 * @throws Exception
	 */
	private void doRequestForSign(String idAsrEmpi,String document,String signer, String pin_code,String otp_code) throws Exception {
		this.loadProperties();

		// arg0
		Calendar calendar = Calendar.getInstance();       
		Date now = calendar.getTime();
		SimpleDateFormat sfSigner = new SimpleDateFormat(FseManager.sfSigner.toPattern());
		sfSigner.setTimeZone(TimeZone.getTimeZone("GMT"));
		String ts = sfSigner.format(now);	
		
	
	    // configurazione sotto sign
		ConfigData configSign = new ConfigData(my_properties, "sign."); 
		String  username    = configSign.get("username");
		String  roleCode    = configSign.get("roleCode");
		String  password    = configSign.get("password");
		String  lang    	= configSign.get("lang");
		
		// arg1
		String  documentType    			= configSign.get("documentType");
	    String cp = configSign.get("documentContentPresentation");
	    String applicationOwner    			= configSign.get("applicationOwner");
	    String dcs = configSign.get("documentCompletionStatus");    
        String das = configSign.get("documentAvailabilityStatus");
		
		// arg2
		String signType    					= configSign.get("signType");
        
	    String msgSoap = 
	    		""+
	    		"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"   \t\t xmlns:phi=\"http://phidoc.phi.com/phi\">\t\t\t\t\t\t\t\t    <soapenv:Header/>                                                               <soapenv:Body>                                                                     <phi:sign>                                                                         <arg0>                                                                             <username>"+username+"</username>                                   " +
	    		"            <roleCode>"+roleCode+"</roleCode>                                   " +
	    		"            <password>" +password+"</password>                                   " +
	    		"            <lang>"+lang+"</lang>                                               " +
	    		"         </arg0>                                                                " +
	    		"         <arg1>                                                                 " +
	    		"            <patient>                                                           " +
	    		"               <mpi>'"+idAsrEmpi+"^^^&amp;ASR-EMPI&amp;ISO'</mpi>               " +
	    		"            </patient>                                                          " +
	    		"            <document>                                                          " +
	    		"               <documentType>"+documentType+"</documentType>                    " +
	    		"               <documentContentPresentation>"+cp+"</documentContentPresentation>" +    
	    		"               <activityDateTime>"+ts+"</activityDateTime>         \t\t\t " +
	    		"               <originatorCodeName>                                             " +
	    		"                  <mpi>'"+idAsrEmpi+"^^^&amp;ASR-EMPI&amp;ISO'</mpi>            " +
	    		"               </originatorCodeName>                                            " +
	    		"               <applicationOwner>"+applicationOwner+"</applicationOwner>        " +
	    		"               <uniqueDocumentNumber>1</uniqueDocumentNumber>                   " +
	    		"               <documentCompletionStatus>"+dcs+"</documentCompletionStatus>     " +
	    		"               <documentAvailabilityStatus>"+das+"</documentAvailabilityStatus> " +
	    		"               <content>"+document+"</content>                                  " +
	    		"               <text>xxxx</text>                                                " +
	    		"            </document>                                                         " +
	    		"         </arg1>                                                                " +
	    		"         <arg2>                                                                 " +
	    		"            <signer>"+signer+"</signer>                                         " +
	    		"            <pin>"+pin_code+"</pin>                                             " +
	    		"            <OTP>"+otp_code+"</OTP>                                             " +
	    		"            <signType>"+signType+"</signType>                                   " +
	    		"         </arg2>                                                                " +
	    		"         <arg3>false</arg3>                                                     " +
	    		"      </phi:sign>                                                               " +
	    		"   </soapenv:Body>                                                              " +
	    		"</soapenv:Envelope>                                                             "	    		
	    		+"";    		
	    
	    //Contenuto della richiesta   
	    ConfigData configHttp = new ConfigData(my_properties, "http."); 
        HttpClient httpClient = HttpClientFactory.createHttpClient(configHttp);
        HttpMessage message = new HttpMessage();
        // le credenziali vengono mascherate prima di scrivere il messaggio nel log
        LOGGER.info(msgSoap.replaceAll("<password>.*?</password>", "<password>***</password>")
                .replaceAll("<pin>.*?</pin>", "<pin>***</pin>")
                .replaceAll("<OTP>.*?</OTP>", "<OTP>***</OTP>"));
        String contentTypeAndCharset = " application/soap+xml;charset=UTF-8;";        
        message.setRequestBytes(msgSoap.getBytes(),contentTypeAndCharset);
        hResponse = httpClient.send(message,null);		
	} 		
 
}
