/*
 * Logs users into ISAS for a SeldelorSessionManager and maintains their ISAS account afterwards.
 * Both login overloads call the inherited login with an empty second argument and the client's
 * remote address, then store the returned user in the session manager. They keep the myLogin there
 * only when a user came back, calling updateLastLogin in that case. Failures never propagate and
 * leave the stored myLogin null. The two update methods each open their own ISASUtility on
 * jdbc/ISAS and close it in finally.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.IsasEnvEJB;
import it.seldelor.util.ApplicationResourcesProperties;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASUtility;
import it.pisa.seldelor.password.PwdManager;
import it.pisa.seldelor.profile2.myLogin;

import org.zkoss.zk.ui.Executions;

public class ManagerLogin extends IsasEnvEJB {
	
	private PwdManager mngPwd=new PwdManager();	
	
	/***
	 * il login è custom per la gestione di diverse contestualizzazioni (applicazioni)
	 */
	public synchronized void login(String user, String password,SeldelorSessionManager ucm) {
		try{
			myLogin tempMyLogin = new myLogin();
			
			
			
			// Key and password are upper-cased before any encoding, so abc/pwd and ABC/PWD give
			// the same credentials; a null user or password throws here and ends as a failed
			// login.
			user = user.toUpperCase();
			password = password.toUpperCase();
			// When criptografy.enabled is true, the password is replaced by PwdManager's encoding
			// of it together with the upper-cased user; otherwise the plain upper-case text is
			// sent.
			if (ApplicationResourcesProperties.getInstance().getBooleanProperty("criptografy.enabled")){
				password=mngPwd.getEncoded(password, user);					
			}
			
			tempMyLogin.put(user, password);

			// The returned user is stored even when null, and getIsasUser then decides whether
			// this login counts.
			ucm.setIsasUser(login(tempMyLogin, "", Executions.getCurrent().getRemoteAddr()));
			

			if (ucm.getIsasUser() != null) {
				ucm.setMylogin(tempMyLogin);
				updateLastLogin(tempMyLogin);
			}
			else 
				ucm.setMylogin(null);
		}
		catch (Exception ex)
		{
			ucm.setMylogin(null);
		}

	}
	
	/***
	 * il login sul profile è custom per la gestione di diverse contestualizzazioni (applicazioni)
	 */
	public synchronized void login (myLogin myLogin,SeldelorSessionManager ucm) {
		try{
			
			// Credentials are used exactly as given, with no upper-casing or encoding, so callers
			// must pass them in the form ISAS stores.
			ucm.setIsasUser(login(myLogin, "", Executions.getCurrent().getRemoteAddr()));

			if (ucm.getIsasUser() != null) {
				ucm.setMylogin(myLogin);
				updateLastLogin(myLogin);
			}
			else 
				ucm.setMylogin(null);
		}
		catch (Exception ex)
		{
			ucm.setMylogin(null);
		}
	
	}
	

	
	/**
	 * Aggiorno l'update password
	 */ 	
	public void updatePwdLastChange(myLogin myLogin) throws Exception {
		String nomeMetodo="updatePwdLastChange";
		ISASUtility isasu =  new ISASUtility();
	    try
	    {
	    	isasu.init(ISASPROP, "jdbc/ISAS");
	    	// Old and new password are the same value, so the password text stays unchanged;
	    	// errors are only logged.
	    	isasu.changePassword(myLogin.getUser(), myLogin.getPassword(), myLogin.getPassword());
	    }
	    catch(Exception ex)
	    {
	    	LOG.error(nomeMetodo+" - Si è verificato un errore durante l'aggiornamento della pwd"+ex.getMessage(), ex);
	    }
	    finally{
			isasu.close();
		}
	}

	/**
	 * Riattiva l'utente dopo l'accesso
	 */
	public void updateLastLogin(myLogin myLogin) throws Exception {
		String nomeMetodo="updateLastLogin";
		
		
		ISASUtility isasu =  new ISASUtility();
		
	    try
	    {
	    	isasu.init(ISASPROP, "jdbc/ISAS");
		   
			// The call is scoped to the application named by GenericConnectionEJB.appName;
			// failures are logged and never thrown, so they do not undo a login.
			isasu.riattivaUtente(GenericConnectionEJB.appName,myLogin.getUser());
	    }
	    catch(Exception ex)
	    {
	    	LOG.error(nomeMetodo+" - Si è verificato un errore durante l'aggiornamento della pwd"+ex.getMessage(), ex);
	    	
	    }
	    finally{
			isasu.close();
		}
		
	}	
}
