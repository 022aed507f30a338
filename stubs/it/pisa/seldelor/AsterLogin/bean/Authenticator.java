package it.pisa.seldelor.AsterLogin.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASUserUnknowException;
import it.pisa.seldelor.isas2.ISASWrongPasswordException;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/*
 * STAND-IN for the authenticator of the ASTER single sign-on (AsterLogin, the regional SSO
 * coordinator that can't be had here). It checks the ISAS credentials against the program's own
 * users (isas_user and the enablement for the application, through ISASConnection.connetti),
 * filling isas_descr; setValidated keeps the credentials in the session under the token and puts
 * the login where the program looks for an ASTER access (session attribute
 * "myLoginFromAsterLogin"); logout removes them.
 */
public class Authenticator {

	public static final String ATTRIBUTO_CONTESTO = Authenticator.class.getName();
	public static final String MY_LOGIN_ASTER = "myLoginFromAsterLogin";
	private static final String TOKEN_SESSIONE = Authenticator.class.getName() + ".token";

	private final ISASProperties props = new ISASProperties();

	/** one authenticator for each web application */
	public static synchronized Authenticator getInstance(ServletContext context) {
		Authenticator a = (Authenticator) context.getAttribute(ATTRIBUTO_CONTESTO);
		if (a == null) {
			a = new Authenticator();
			context.setAttribute(ATTRIBUTO_CONTESTO, a);
		}
		return a;
	}

	/**
	 * true when isas_kuser/isas_pwd are a user of the application with that password; then
	 * isas_descr is the user's description
	 */
	public boolean autenticate(Hashtable credenziali, Vector errori) {
		String kuser = (String) credenziali.get("isas_kuser");
		String pwd = (String) credenziali.get("isas_pwd");
		if (kuser == null || kuser.trim().equals(""))
			return false;
		ISASConnection dbc = null;
		try {
			dbc = ISASConnection.connetti(props, props.getAppName(), kuser, pwd);
			String descr = dbc.getUserProfile().getDescUser();
			credenziali.put("isas_descr", descr == null ? "" : descr);
			return true;
		} catch (ISASUserUnknowException e) {
			if (errori != null)
				errori.add(e.getMessage());
			return false;
		} catch (ISASWrongPasswordException e) {
			if (errori != null)
				errori.add(e.getMessage());
			return false;
		} catch (Exception e) {
			if (errori != null)
				errori.add(e.toString());
			return false;
		} finally {
			if (dbc != null)
				try {
					dbc.close();
				} catch (Exception e) {
				}
		}
	}

	/** the session is validated: credentials under the token, login for the ASTER access */
	public void setValidated(HttpServletRequest request, String token, Hashtable credenziali) {
		HttpSession session = request.getSession();
		String chiave = token == null ? TOKEN_SESSIONE : token;
		session.setAttribute(chiave, credenziali);
		session.setAttribute(TOKEN_SESSIONE, chiave);
		myLogin login = new myLogin();
		login.put((String) credenziali.get("isas_kuser"), (String) credenziali.get("isas_pwd"));
		session.setAttribute(MY_LOGIN_ASTER, login);
	}

	public void logout(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null)
			return;
		Object chiave = session.getAttribute(TOKEN_SESSIONE);
		if (chiave != null)
			session.removeAttribute(chiave.toString());
		session.removeAttribute(TOKEN_SESSIONE);
		session.removeAttribute(MY_LOGIN_ASTER);
	}
}
