/*
 * Token lookup tries the ZK execution attribute PSRM_TOKEN first and falls back to the HTTP
 * session attribute of the same name. gestisciAccessoDaPortale turns the token into a cf via
 * ManagerCohesion and matches it against isas_user_dn joined to isas_user. It logs in through
 * ManagerLogin only when exactly one ISAS user matches, passing that user's stored key and
 * password. With no token the method does nothing and opens no connection.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.asterLogin.Cohesion.ManagerCohesion;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;

/*
 * Gestione accesso da portale: raccoglie da un oggetto inserito in sessione il token di Cohesion
 * e riesegue l'autenticazione.
 */
public class ManagerAccessoFromPortale extends GenericConnectionEJB {
	public static final String isasUserGUEST = "GUEST";
	public static final String isasPwdGUEST = "GUEST";
	
	public static final String PSRM_AUTH = "PSRM_AUTH";
	public static final String PSRM_TOKEN = "PSRM_TOKEN";
	
	private Object psrmAuth;
	/**
	 * Overwritten on every getCohesionTokenFromPortale call with whatever object was found, or
	 * null.
	 */
	private Object psrmToken;
	
	/**
	 * Used in this class only to turn the portal token into a cf.
	 */
	ManagerCohesion mc = new ManagerCohesion();	 
	
	public String getCohesionTokenFromPortale() {
		String token=null;
		
		psrmToken = Executions.getCurrent().getAttribute(PSRM_TOKEN);
		if (psrmToken!=null){
			LOG.debug("Recupero 1 OK psrmToken = "+psrmToken.toString());
		} else {
			HttpServletRequest  request  = (HttpServletRequest)  Executions.getCurrent().getNativeRequest();
			
			HttpSession httpSession = request.getSession();  //crea la sessione se non esiste
			psrmToken = httpSession.getAttribute(PSRM_TOKEN);
			if (psrmToken!=null){
				LOG.debug("Recupero 2 OK psrmToken = "+psrmToken.toString());
			}
		}
		// toString of the stored object is returned, so any attribute type works; the result is
		// null when neither place holds the attribute.
		if (psrmToken!=null) token = psrmToken.toString();
		return token;			
				
	}	

	public void gestisciAccessoDaPortale(SeldelorSessionManager mgmt) throws Exception {
		String nomeMetodo = "gestisciAccessoDaPortale";
		ISASConnection dbcISAS = null;
		ISASCursor dbcur = null;
		try {	
			String token = getCohesionTokenFromPortale();
			if (token!=null){
				String cf=mc.getCodFiscFromToken(token);
				// The cf is embedded as a literal with single quotes doubled, so D'A becomes
				// 'D''A' in the SQL; String.valueOf turns a null cf into the text null.
				String myselect =
						" select *  from isas_user, isas_user_dn  " +
						" where 0=0  " +
						" and isas_user_dn.isas_dn='"+String.valueOf(cf).replace("'", "''")+"' " +
						" and isas_user.isas_uid=isas_user_dn.isas_uid" ;
				
				// The connection is opened only after the query text is built, and only when a
				// token exists.
				dbcISAS = super.procedureLogIn();
				dbcur = dbcISAS.startCursor(myselect);
				Vector vdbr = dbcur.getAllRecord();
				
				if (vdbr!=null && vdbr.size()==1){
					ISASRecord dbr = (ISASRecord) vdbr.get(0);
					ManagerLogin ml = new ManagerLogin();
					myLogin userLogin = new myLogin();
					userLogin.put((String)dbr.get("isas_kuser"),(String)dbr.get("isas_pwd"));
					ml.login(userLogin, mgmt);
				} else {
					if (vdbr.size()>1) {
						LOG.error(this.getClass().getName()+" trovati piu operatori con stesso codice fiscale - vdbr.size()="+vdbr.size());
					} else {
						LOG.error(this.getClass().getName()+" nessun operatore trovato con cf ="+cf);
					}
					
					
					// No match or several matches end in a client alert without throwing, so the
					// caller continues with the user not logged in.
					Clients.alert(Labels.getLabel("login.error.no.isas.user"), Labels.getLabel("messagebox.attention"), "z-msgbox z-msgbox-error");
				}
			}
		} catch (Exception ex) {
			LOG.error(nomeMetodo+" - Exception= "+ex);
			throw ex;
		}
		finally {
			// Cursor and connection are released here on every path, whether or not the login
			// succeeded.
			logout_nothrow(nomeMetodo,dbcur, dbcISAS);
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}

}
