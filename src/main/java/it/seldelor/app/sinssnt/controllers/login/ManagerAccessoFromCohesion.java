/*
 * Drives single sign-on through ManagerCohesion and reads its settings; each public method opens
 * its own ISAS connection with procedureLogIn and releases it in finally with logout_nothrow.
 * gestisciAccessoDaSSOMarche first checks the Cohesion login, then reads the token from the ZK
 * session attribute TOKEN and turns it into a cf. It logs in through ManagerLogin only when
 * exactly one ISAS user has that cf, using the user's stored key and password. The two URL getters
 * and getIntervalForUpdateCohesion just forward the open connection to ManagerCohesion.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.asterLogin.Cohesion.ManagerCohesion;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;

public class ManagerAccessoFromCohesion extends GenericConnectionEJB {
		
	public void gestisciAccessoDaSSOMarche(SeldelorSessionManager mgmt) throws Exception {
		String nomeMetodo = "gestisciAccessoDaSSOMarche";
		ISASConnection dbcISAS = null;
		try {
			dbcISAS = super.procedureLogIn();
			HttpServletRequest  request  = (HttpServletRequest)  Executions.getCurrent().getNativeRequest();
			HttpServletResponse response = (HttpServletResponse) Executions.getCurrent().getNativeResponse();
			
			ManagerCohesion mc = new ManagerCohesion();			
			// ManagerCohesion receives the native servlet request and response; a false result
			// ends the method without any login attempt.
			if (mc.isCohesionLogged(request, response,dbcISAS)){
				// a questo punto sono loggato in cohesion ed e' arrivato il token
				String token = Executions.getCurrent().getSession().getAttribute("TOKEN").toString();
				
				try {
					myLogin userLogin=null;
					String cf=mc.getCodFiscFromToken(token);
					
					Vector<ISASRecord> vdbr = mc.getIsasUserFromCodFisc(cf,dbcISAS);
					// Only a single match is accepted: zero or several users with the same cf are
					// logged and turned into an exception, which the inner catch below converts
					// into an alert.
					if (vdbr==null || vdbr.size()!=1){
						if (vdbr.size()>1){
							System.out.println(this.getClass().getName()+"."+nomeMetodo+" trovati piu operatori con stesso codice fiscale - vdbr.size()="+vdbr.size());
						} else {
							System.out.println(this.getClass().getName()+"."+nomeMetodo+" nessun operatore trovato con cf ="+cf);
						}
						
						String msg="Non è stato possibile individuare il profilo applicativo per questo utente.";
						throw new Exception(msg);
					} else {
						ISASRecord dbr = vdbr.get(0);
						userLogin = new myLogin();
						// isas_pwd is put into myLogin as stored, and the myLogin overload of
						// ManagerLogin.login neither upper-cases nor encodes it.
						userLogin.put((String)dbr.get("isas_kuser"),(String)dbr.get("isas_pwd"));
						
						ManagerLogin ml = new ManagerLogin();
						ml.login(userLogin, mgmt);
						// changePassword is called with the same value as old and new password. It
						// also runs when login left no user, because login reports failure only
						// through mgmt.
						ml.updatePwdLastChange(userLogin);
					}
					
				} catch(Exception ex) {
					// Lookup and login failures end here as a client alert instead of propagating.
					// The outer catch therefore sees only errors from opening the connection, the
					// Cohesion check or reading the token.
					Clients.alert(Labels.getLabel("login.error.no.isas.user"), Labels.getLabel("messagebox.attention"), "z-msgbox z-msgbox-error");
				}
				
			}
		} catch (Exception ex) {
			LOG.error(nomeMetodo+" - Exception= "+ex);
			throw ex;
		}
		finally {
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}
	
	public String getUrlServeltCohesionAuth() throws Exception {
		String nomeMetodo 		= "getUrlServeltCohesionAuth";		
		ISASConnection dbcISAS 	= null;		
		try {
			dbcISAS = super.procedureLogIn();
			ManagerCohesion mc = new ManagerCohesion();	
			String urlCohesionServlet = mc.getUrlServeltCohesionAuth(dbcISAS);
			return urlCohesionServlet;
		}
		catch (Exception ex) {
			LOG.error(nomeMetodo+" - Exception= "+ex);
			throw ex;
	    }	    
		finally{
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}
	
	public String getUrlServeltCohesionRefresh() throws Exception {
		String nomeMetodo 		= "getUrlServeltCohesionRefresh";		
		ISASConnection dbcISAS 	= null;		
		try {
			dbcISAS = super.procedureLogIn();
			ManagerCohesion mc = new ManagerCohesion();	
			String urlCohesionServletRefresh = mc.getUrlServeltCohesionRefresh(dbcISAS);			
			return urlCohesionServletRefresh;
		}
		catch (Exception ex) {
			LOG.error(nomeMetodo+" - Exception= "+ex);
			throw ex;
	    }	    
		finally{
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}
		
	public int getIntervalForUpdateCohesion() {
		String nomeMetodo = "getIntervalForUpdateCohesion";		
		ISASConnection dbcISAS 	= null;		
		try {
			dbcISAS = super.procedureLogIn();
			int timeForUpdate = ManagerCohesion.getIntervalForUpdateCohesion(dbcISAS);
			return timeForUpdate;
		}
		catch (Exception ex) {
			LOG.error(nomeMetodo+" - Exception= "+ex);
			// On any failure the static default ManagerCohesion.timeForUpdate is returned instead
			// of throwing, so callers always get an interval.
			return ManagerCohesion.timeForUpdate;
	    }	    
		finally{
			logout_nothrow(nomeMetodo, dbcISAS);
		}
	}

}
