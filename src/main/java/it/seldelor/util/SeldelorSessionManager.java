package it.seldelor.util;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.io.Serializable;
import java.util.Hashtable;

import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.Sessions;

/**
 * Stato della sessione utente: login ISAS (myLogin), utente ISAS con i permessi e profilo
 * dell'operatore (chiave -> valore). Una istanza per sessione ZK; il myLogin e' anche
 * nell'attributo di sessione "myLogin" letto da MyDesktopCleanup.
 * Fuori da una richiesta ZK e da un'esecuzione con sessione (programmi batch, test) si usa un'unica
 * istanza del processo.
 */
public class SeldelorSessionManager implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String SESSION_ATTRIBUTE = "SeldelorSessionManager";
	public static final String MY_LOGIN_ATTRIBUTE = "myLogin";

	/**
	 * Every call made without a session shares this one instance, with its login and profile.
	 */
	private static SeldelorSessionManager fuoriSessione;

	private myLogin myLogin;
	private ISASUser isasUser;
	private final Hashtable<String, Object> profile = new Hashtable<String, Object>();

	public static SeldelorSessionManager getInstance() {
		Session session = Sessions.getCurrent();
		// senza richiesta (fine della sessione scaduta: MyDesktopCleanup) la sessione e' quella dell'esecuzione
		if (session == null && Executions.getCurrent() != null)
			session = Executions.getCurrent().getSession();
		if (session == null) {
			// The lock is on the class so only one out-of-session instance is ever created.
			synchronized (SeldelorSessionManager.class) {
				if (fuoriSessione == null)
					fuoriSessione = new SeldelorSessionManager();
				return fuoriSessione;
			}
		}
		// The lock is on the session so two requests of the same session cannot each create a
		// manager and overwrite the attribute.
		synchronized (session) {
			SeldelorSessionManager ssm = (SeldelorSessionManager) session.getAttribute(SESSION_ATTRIBUTE);
			if (ssm == null) {
				ssm = new SeldelorSessionManager();
				session.setAttribute(SESSION_ATTRIBUTE, ssm);
			}
			return ssm;
		}
	}

	public myLogin getMyLogin() {
		return myLogin;
	}

	/**
	 * null cancella il login (login fallito o logout).
	 */
	public void setMylogin(myLogin myLogin) {
		this.myLogin = myLogin;
		// The attribute is written only when there is a current session; otherwise only the field
		// changes.
		Session session = Sessions.getCurrent();
		if (session != null) {
			if (myLogin != null)
				session.setAttribute(MY_LOGIN_ATTRIBUTE, myLogin);
			else
				session.removeAttribute(MY_LOGIN_ATTRIBUTE);
		}
	}

	public ISASUser getIsasUser() {
		return isasUser;
	}

	public void setIsasUser(ISASUser isasUser) {
		this.isasUser = isasUser;
	}

	public boolean isAuthenticated() {
		return myLogin != null && isasUser != null;
	}

	/**
	 * Il profilo dell'operatore, modificabile (put di chiavi).
	 */
	public Hashtable<String, Object> getProfile() {
		// This is the live table, not a copy: changes are seen by the whole session.
		return profile;
	}

	public void addParamsToProfile(Hashtable<String, Object> params) {
		// putAll overwrites existing keys. A null value in params makes Hashtable throw.
		if (params != null)
			profile.putAll(params);
	}

	/**
	 * Valore del profilo, null se assente.
	 */
	public Object getParamFromProfile(String key) {
		// The null check matters because Hashtable.get(null) throws.
		if (key == null)
			return null;
		return profile.get(key);
	}

	/**
	 * Valore del profilo come stringa, null se assente.
	 */
	public String getStringFromProfile(String key) {
		Object o = getParamFromProfile(key);
		return o == null ? null : o.toString();
	}

	/**
	 * Chiude la sessione applicativa: toglie login, utente e profilo, e l'utente dagli utenti attivi.
	 */
	public void logOff() throws Exception {
		// The session is closed first because it needs the login's user. If it throws, the login,
		// user and profile stay set.
		if (myLogin != null)
			GenericConnectionEJB.chiudiSessione(myLogin.getUser());
		setMylogin(null);
		isasUser = null;
		profile.clear();
	}
}
