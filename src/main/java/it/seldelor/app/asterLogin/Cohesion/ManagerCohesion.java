package it.seldelor.app.asterLogin.Cohesion;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;

import java.net.URLEncoder;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Executions;

/**
 * Reads the Cohesion token from the request or the session and pulls fields out of it by plain tag
 * search, without an XML parser. The CONF getters log any failure and return "" even though they
 * declare throws Exception, so callers must check for "".
 */
public class ManagerCohesion{


	private static Log LOGGER = LogFactory.getLog(ManagerCohesion.class);
    public static final String TOKEN_SESSION_NAME="TOKEN";
    public static final String TOKEN_REQUEST_NAME="token";

    public static final  String isasUserGUEST = "GUEST" ;
    public static final  String isasPwdGUEST = "GUEST" ;

   
    private final String tagTokenCFini = "<codice_fiscale>";
    private final String tagTokenCFfine = "</codice_fiscale>";
    private final String tagTokenSAMLini = "<samlResponseBase64>";
    private final String tagTokenSAMLfine = "</samlResponseBase64>";
    private final String tagTokenSamlAssertionIni = "<saml:Assertion";
    private final String tagTokenSamlAssertionFine = "</saml:Assertion>";


    /**
     * Default only. getIntervalForUpdateCohesion overwrites this shared static whenever
     * COHESION_TIME holds a number.
     */
    public static int timeForUpdate=3000000; //tempo che devo attendere prima di un aggiornamento dei dati di SAML
    /**
     * Verifica se l'utente è loggato in Cohesion, altrimenti reindirizza alla servlet di autenticazione di Cohesion
     */
    public boolean isCohesionLogged(HttpServletRequest request, HttpServletResponse resp, ISASConnection dbcISAS) throws Exception {
                      
/*
COME MONITORARE E SE IL CASO EFFETTUARE IL REFRESH DEL TOKEN SAML???
*/
		String getURL = request.getRequestURL().toString();
		//questo è il locale rispetto al collector di progetto nel caso in cui si faccia login
		String urlEncodedParameter = URLEncoder.encode("?"+ request.getQueryString(), "UTF-8");
		// The encode above always runs, so a null query string would otherwise add the encoded
		// text "?null". A query of a=1 becomes %3Fa%3D1.
		if(request.getQueryString()==null || "".equals(request.getQueryString())){
			urlEncodedParameter="";
		}

		// If the COHESION_AUTH lookup failed, the prefix is "" and the redirect starts with
		// "?ReturnUrl=".
		String cohesionServlet = getUrlServeltCohesionAuth(dbcISAS)+"?ReturnUrl="+	getURL+urlEncodedParameter;
		
		String encryptionKey="";
		
		///SE HO UNA SESSIONE DI COHESION RESTITUISCO TRUE
		if(request.getSession().getAttribute(TOKEN_SESSION_NAME)!=null){
			return true;
		}

		///SE NON HO UNA SESSIONE DI COHESION E HO IN RICHIESTA UN TOKEN LO AGGIUNGO ALLA SESSIONE E INOLTRO LA RISPOSTA
		if(request.getParameter(TOKEN_REQUEST_NAME)!=null){
			// A malformed parameter becomes an empty array, so an empty token can still be stored.
			// Bytes are turned into text with the platform default charset.
			String token = new String(base64Decode(request.getParameter(TOKEN_REQUEST_NAME)));
			
			// Decryption runs only with a non-empty key, and cipher3DES accepts only a 24-byte
			// key.
			if (!encryptionKey.equals("")){
				token = new String(cipher3DES(false, base64Decode(request.getParameter(TOKEN_REQUEST_NAME)), encryptionKey.getBytes()));
			}
			
			//SALVA TOKEN NELLA SESSIONE
			setTokenInSession(request,token);
			return true;
		}

		///SE NON HO UNA SESSIONE DI COHESION e NON HO IN REQUEST UN TOKEN ALLORA CHIAMO LA SERVLET DI COHESION
		if(request.getSession().getAttribute(TOKEN_SESSION_NAME)==null){
			resp.sendRedirect(cohesionServlet);
		}
		// False means a redirect has already been sent, so the caller must not write to the
		// response.
		return false;

    } 
    
    /**
     * Verifica se il token di Cohesion è in sessione
     */
    public boolean isTokenCohesionInSession(){
    	// Works only inside a ZK execution, because the request comes from
    	// Executions.getCurrent().
    	HttpServletRequest request = (HttpServletRequest) Executions.getCurrent().getNativeRequest();
    	if(request.getSession().getAttribute(TOKEN_SESSION_NAME)!=null){
			return true;
		}
		return false;
	}
	
    public void setTokenInSession(HttpServletRequest request, String token){
      request.getSession().setAttribute(TOKEN_SESSION_NAME,token);
    }
    /**
     * Ottiene lo isas_user corrispondente al codice fiscale fornito
     * @param cf
     * @throws Exception
     */
    public Vector<ISASRecord> getIsasUserFromCodFisc(String cf, ISASConnection dbcISAS) throws Exception {
        String nomeMetodo = "getIsasUserFromCodFisc";
        ISASCursor dbcur=null;

        try {
            // raddoppia gli apici per evitare l'iniezione SQL
            String myselect=" select *  from isas_user, isas_user_dn " +
                            " where 0=0 "+
                            " and isas_user_dn.isas_dn='"+String.valueOf(cf).replace("'", "''")+"' "+
                            " and isas_user.isas_uid=isas_user_dn.isas_uid";
            // An unknown cf gives an empty Vector, and a null cf is matched as the text "null".
            // The cursor is closed in finally even when getAllRecord throws.
            dbcur=dbcISAS.startCursor(myselect);
            Vector vdbr = dbcur.getAllRecord();
            return vdbr;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            throw ex;
        }
        finally{
            if (dbcur != null ) {
                try { dbcur.close(); }
                catch (Throwable ex){ LOGGER.error(nomeMetodo + "() - ISASCursor.close() fallito: " + ex.getMessage()); }
            }
        }
    }

    /**
     * Ottiene il token cohesion in sessione (se esiste)
     */
    public String getCohesionTokenFromSession() {
    	// Uses the same key as TOKEN_SESSION_NAME but reads it through the ZK session, so it needs
    	// a current execution. Returns null when no token is stored.
    	String token = (String) Executions.getCurrent().getSession().getAttribute("TOKEN");
    	return token;
    }



    ///GESTIONE (OTTENIMENTO ELEMENTI) del TOKEN COHESION

    /**
     * Ottiene il Codice Fiscale dal token di Cohesion
     */
    public String getCodFiscFromToken(String token){
		// Neither tag is checked. For "<codice_fiscale>ABC</codice_fiscale>" the start is 16 and
		// the end is 19, giving "ABC". A missing end tag gives -1, and substring throws.
		int posizioneInizioCF = token.indexOf(tagTokenCFini)+ tagTokenCFini.length();
		int posizioneFineCF = token.indexOf(tagTokenCFfine);
		String cf = token.substring(posizioneInizioCF, posizioneFineCF);
		return cf;
    }

    /**
     * Ottiene il samlBase64 dal TOKEN di COHESION
     */
    public String getSamlBase64FromToken(String token){
    	String nomeMetodo="getUrlServeltCohesionAuth";
        try {
			// A null or empty token gives "" with no error. A missing tag is logged here and also
			// gives "".
			String samlBase64="";
			//Accediamo al saml solo se il token esiste
			if(token!=null && !token.equals("")){
				//Se non trovo un Saml dopo un token esistente allora il token è illogico
				if(token.indexOf(tagTokenSAMLini)==-1){
					throw new Exception("La samlResponseBase64 non è presente nel token restituito da Cohesion");
				}
				int posizioneInizioSAML = token.indexOf(tagTokenSAMLini)+ tagTokenSAMLini.length();
				int posizioneFineSAML = token.indexOf(tagTokenSAMLfine);
				samlBase64 = token.substring(posizioneInizioSAML, posizioneFineSAML);
			}
			return samlBase64;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }
     /**
     * Ottiene la samlResponse dal TOKEN di COHESION, prende il samlBase64 e lo traduce (in automatico dal metodo di decodifica) in SAML
     * lo stesso è restituito decodificato
     */
    public String getSamlToken(String token){
    	String samlBase64 = getSamlBase64FromToken(token);
    	// An empty samlBase64 decodes to an empty array, so the result is "".
    	String saml = new String(base64Decode(samlBase64));
    	return saml;
    }
                     
    /**
     * Ottiene il Saml Assertion conteneti tutti i dati dell'utente
     */
    public String getSamlAssertion(String token){
    	
     	String samlToken = getSamlToken(token);
		String samlAssertion = "";
		if(samlToken!=null && !samlToken.equals("")){
			// The end index includes the 17 characters of the closing tag. A missing tag makes
			// substring throw, and this method does not catch it.
			int posizioneInizioSamlAssertion = samlToken.indexOf(tagTokenSamlAssertionIni);
			int posizioneFineSamlAssertion = samlToken.indexOf(tagTokenSamlAssertionFine) + tagTokenSamlAssertionFine.length();
			samlAssertion = samlToken.substring(posizioneInizioSamlAssertion, posizioneFineSamlAssertion);
			
			//aggiunge il "xmlns:saml" se mancante
			String xmlns_saml = "<saml:Assertion xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\"" ;
			// The namespace counts as present only when this exact prefix appears. replaceFirst
			// takes a regex, but the tag has no metacharacters, so only the first opening tag is
			// changed.
			if(samlAssertion.indexOf(xmlns_saml) == -1){
					samlAssertion = samlAssertion.replaceFirst(tagTokenSamlAssertionIni, xmlns_saml);
			}
		}
    	return samlAssertion;
    
    }
    
    ///GESTIONE (OTTENIMENTO ELEMENTI) di QUESTA APLICAZIONE 
    /**
     * Ottieni da CONF (recuperando dal DB) l'URL della Servlet di autenticaione in Cohesion
     */
    public String getUrlServeltCohesionAuth(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getUrlServeltCohesionAuth";
        // Any failure, including a missing row or an empty conf_txt, is logged and returned as "".
        try {
            String myselect = "select * from isas_conf where conf_key='COHESION_AUTH'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String servletUrl = (String)dbr.get("conf_txt");
            if (servletUrl==null || servletUrl.trim().equals("")) {
                throw new Exception("Url della servlet di autenticazione per cohesion non definita su CONF!");
            }
            return servletUrl;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }
    /**
     * Ottieni da CONF (recuperando dal DB) l'URL della Servlet di refresh del SAML in Cohesion
     */
    public String getUrlServeltCohesionRefresh(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getUrlServeltCohesionRefresh";
        try {
            String myselect = "select * from isas_conf where conf_key='COHESION_REFRESH'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String servletUrl = (String)dbr.get("conf_txt");
            if (servletUrl==null || servletUrl.trim().equals("")) {
                throw new Exception("Url della servlet per il rinnovo SAML di Cohesion non definita su CONF!");
            }
            return servletUrl;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }
    
   

    /**
     * Ottieni da CONF (recuperando dal DB) l'URL della Servlet Richiamata all'atto del Logout con Cohesion
     */
    private String getUrlServeltCohesionLogout(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getUrlServeltCohesionLogout";
        try {
            String myselect = "select * from isas_conf where conf_key='COHESION_OUT'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String servletUrl = (String)dbr.get("conf_txt");
            if (servletUrl==null || servletUrl.trim().equals("")) {
                throw new Exception("Url della servlet di logout per cohesion non definita su CONF!");
            }
            return servletUrl;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }

   

    /**
     * Ottieni da CONF (recuperando dal DB) l'URL del collettore Lotto4 richiamato all'atto del Logout con Cohesion
     */
    public String getUrlLotto4CollectorCohesion(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getUrlLotto4CollectorCohesion";
        try {
            String myselect = "select * from isas_conf where conf_key='LOTTO4_COLL_COHE'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String servletUrl = (String)dbr.get("conf_txt");
            if (servletUrl==null || servletUrl.trim().equals("")) {
                throw new Exception("Url del collettaore Lotto4 con cohesion non definita su CONF!");
            }
            return servletUrl;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }
    
    /**
     * Ottieni da CONF (recuperando dal DB) l'URL del collettore Lotto4 richiamato all'atto del Logout senza Cohesion
     */
    public String getUrlLotto4CollectorNoCohesion(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getUrlLotto4CollectorNoCohesion";
        try {
            String myselect = "select * from isas_conf where conf_key='LOTTO4_COLL_NOCO'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String servletUrl = (String)dbr.get("conf_txt");
            if (servletUrl==null || servletUrl.trim().equals("")) {
                throw new Exception("Url del collettaore Lotto4 senza cohesion non definita su CONF!");
            }
            return servletUrl;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return "";
        }
    }




    ///FUNZIONI PER LA GESTIONE RELATIVA AL TEMPO TRA LE VERIFICHE DEI DATI COHESION
    public static int getIntervalForUpdateCohesion(ISASConnection dbcISAS) throws Exception {
        String nomeMetodo="getIntervalForUpdateCohesion";
        try {
            String myselect = "select * from isas_conf where conf_key='COHESION_TIME'";
            ISASRecord dbr = dbcISAS.readRecord(myselect);
            String strTimeForUpdate = (String)dbr.get("conf_txt");
            if (strTimeForUpdate==null || strTimeForUpdate.trim().equals("")) {
                return timeForUpdate;
            }
            // A non-numeric value throws, which is caught below, and the previous value is kept. A
            // valid value replaces the shared static for every caller.
            timeForUpdate = new Integer(strTimeForUpdate).intValue();
            return timeForUpdate;
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return timeForUpdate;
        }
    }







    ///metodi di utilità per codifica e cifratura
    /** Base64 encoding */
    public static String base64Encode(byte[] data) {
        return DatatypeConverter.printBase64Binary(data);
    }

    /** Base64 decoding */
    public byte[] base64Decode(String data) {
        String nomeMetodo="base64Decode";
        // Any decoding exception is logged and turned into an empty array, so callers never see a
        // failure.
        try {
            return DatatypeConverter.parseBase64Binary(data);
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return new byte[0];
        }
    }
    

    /** 3DES encryption */
    private byte[] cipher3DES(boolean encrypt, byte[] message, byte[] key) throws Exception {
    	String nomeMetodo="cipher3DES";
        try {	
	        // DESede needs three 8-byte DES keys, 24 bytes in all.
	        if (key.length != 24) {
	            throw new Exception("key size must be 24 bytes");
	        }
	        int cipherMode = Cipher.DECRYPT_MODE;
	        if (encrypt) {
	            cipherMode = Cipher.ENCRYPT_MODE;
	        }
	        // With NoPadding the message length must be a multiple of 8. A 24-byte message works,
	        // but a 20-byte one fails in doFinal and returns an empty array.
	        Cipher sendCipher = Cipher.getInstance("DESede/ECB/NoPadding");
	        SecretKey myKey = new SecretKeySpec(key, "DESede");
	        sendCipher.init(cipherMode, myKey);
	        return sendCipher.doFinal(message);
        }
        catch(Exception ex){
            LOGGER.error(nomeMetodo+" - Exception= "+ex);
            return new byte[0];
        }
    }
}
