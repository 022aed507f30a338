/*
 * Servlet filter that turns a permitted Cohesion access into a normal ISAS-authenticated session.
 * For each request it opens an ISAS connection through the inherited procedureLogIn and asks
 * ManagerCohesion whether the access is allowed. It then takes the ISAS user and password either
 * from request parameters or by mapping the session TOKEN to a cf value and the cf to exactly one
 * user record. On successful authentication the session is marked validated and the browser is
 * redirected. Several matches forward to a selection page, and lookup failures redirect to logout.
 * In every other case the connection is released in finally and the request continues down the
 * chain.
 */
package it.seldelor.app.asterLogin.Cohesion;

import it.pisa.seldelor.AsterLogin.bean.Authenticator;
import it.pisa.seldelor.AsterLogin.connection.ASTERConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUtility;
import it.pisa.seldelor.logs.scriviLog;
import it.pisa.seldelor.profile2.myLogin;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class useCohesionRM extends ASTERConnectionEJB implements Filter {

	/**
	 * Reassigned at the start of every doFilter call and then used to check credentials and mark
	 * the session validated.
	 */
	Authenticator auth = null;
	/**
	 * Static, so one value is shared by all instances; it is read from the context init parameter
	 * in init and passed to setValidated as the session marker.
	 */
	static String VALIDATED_TOKEN;
	FilterConfig filterC;	

	
	/**
	 * Errors are only logged, so the filter stays installed even if the context cannot be read,
	 * leaving VALIDATED_TOKEN as it was.
	 */
	public void init(FilterConfig filterC) throws ServletException {
		try {
			this.filterC = filterC;
			ServletContext c = filterC.getServletContext();
			VALIDATED_TOKEN = c.getInitParameter("VALIDATED_TOKEN");
			scriviLog.scrivi("useCohesionRM e' stato inzializzato correttamente...", 1);
			
		} catch (Throwable e) {
			scriviLog.scrivi("Errore in useCohesionRM.init(): "+e, e, 3);
		}
	}

	
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {

		// Only a warning; processing continues even on a committed response.
		if (resp.isCommitted()) {
			scriviLog.scrivi("(useCohesionRM - 1) ATTENZIONE: il response \ufffd gi\ufffd committed!!", 2);
		}


		try {
			// A failure here is only logged and auth keeps its previous value.
			auth = Authenticator.getInstance(filterC.getServletContext());	
		} catch (Throwable e) {
			scriviLog.scrivi("Errore istanziando Authenticator", e, 2);
		}

		
		
		scriviLog.scrivi("useCohesionRM.doFilter() START ", 1, true);

		//1. verifica che l'accesso via Cohesion sia permesso
		HttpServletRequest request = (HttpServletRequest)req;
		ISASConnection dbcISAS = null;
		try {
			dbcISAS = super.procedureLogIn();
			ManagerCohesion mc = new ManagerCohesion();
			// When the access is not a permitted Cohesion one, nothing below runs and the request
			// falls through to finally and chain.doFilter.
			if (mc.isCohesionLogged(request, (HttpServletResponse)resp, dbcISAS)) { //se è un accesso consentito, cerca  se  passato il codice fiscale oppure l'utente/password
				myLogin userLogin = null;
				String isas_kuser_selected = request.getParameter("isas_kuser_selected");
				String isas_pwd_selected = request.getParameter("isas_pwd_selected");
				// When isas_kuser_selected is present, those credentials are used as given and no
				// cf lookup happens.
				if (isas_kuser_selected != null) {
					userLogin = new myLogin();
					userLogin.put(isas_kuser_selected, isas_pwd_selected);
				}
				else {

					// A missing TOKEN attribute throws here, outside the inner try, so the outer
					// catch handles it and the request continues down the chain.
					String token = request.getSession().getAttribute("TOKEN").toString();
					
					try {
						String cf = mc.getCodFiscFromToken(token);
						Vector<ISASRecord> vdbr = mc.getIsasUserFromCodFisc(cf, dbcISAS);
						// Exactly one record is required; more than one goes to the selection
						// page, and none or null throws into the catch below.
						if (vdbr == null || vdbr.size() != 1) {
							if (vdbr != null && vdbr.size() > 1) {
								// disambigua l'utente di ISAS chiamando la jsp opportuna
								ServletContext context = request.getSession().getServletContext();
								//metto la lista in sessione
								request.getSession().setAttribute("isas_user_list", vdbr);
								RequestDispatcher rd = context
										.getRequestDispatcher("/jsp/disambigua_user.jsp");
								// The list stays in the session for the JSP, and the return skips
								// the chain, though finally still closes the connection.
								rd.forward(request, resp);
								return;
							}
							// situazione anomala
							System.out.println(this.getClass().getName()+".doFilter nessun operatore trovato con cf ="+cf);
							String  msg = "Non è stato possibile individuare il profilo applicativo per questo utente.";
							throw new Exception(msg);
						}
						ISASRecord dbr = vdbr.get(0);
						userLogin = new myLogin();
						userLogin.put((String)dbr.get("isas_kuser"), (String)dbr.get("isas_pwd"));
					} catch (Exception ex) {
						//in questo caso deve permettere all'utente di disconnettersi da cohesion
						
						int port  = request.getServerPort();
						String url = request.getScheme()+"://"+ request.getServerName()+":"+port+request.getContextPath()+"/logout?&auth_internal_err=yes";
						((HttpServletResponse)resp).sendRedirect(url);
						return;
					}
				}
				updatePwdLastChange( userLogin);
				Hashtable<String, String> credenziali = new Hashtable<String, String>();
				credenziali.put("isas_kuser", userLogin.getUser());
				credenziali.put("isas_pwd", userLogin.getPassword());
			
				// On failure the attempt is only logged, then finally runs and chain.doFilter
				// passes the request on.
				if (!auth.autenticate(credenziali, new Vector())) {
					scriviLog.scrivi("Accesso non autorizzato ('"
							+ ((credenziali != null) ? credenziali.get("isas_kuser") : "") + "' , '****')",
							2);
								
				} else {
					scriviLog.scrivi(
							"Accesso autorizzato ('" + credenziali.get("isas_kuser") + "' , '****', '" + credenziali.get("isas_descr") + "')",
							0);
					
					auth.setValidated(((HttpServletRequest) request), VALIDATED_TOKEN, credenziali);

					// 3. da qui in poi, tutto è come prima - un normale acesso autenticato da ISAS!

					scriviLog.scrivi("useLogin.doFilter() END - start CHAIN ", 1, true);
					String getURL = request.getRequestURL().toString();
					// For example, .../app/login_cohesion becomes
					// .../app/login?prov_from_cohesion=yes; replaceAll changes every occurrence.
					if (getURL.indexOf("login_cohesion")>0){
						getURL= getURL.replaceAll("login_cohesion", "login");
						getURL = getURL+"?prov_from_cohesion=yes";
					}
					
					((HttpServletResponse)resp).sendRedirect(getURL);
					return;
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (dbcISAS != null) {
				try {
					dbcISAS.close();
				} catch (Throwable ex) {
					scriviLog.scrivi("useLogin.doFilter() errore in ISASConnection.close():"+ex.getMessage());
				}
			}
			try {
				// Runs whether or not a connection was obtained, after the close above.
				super.logout(connCache, dbcISAS);
			} catch (Throwable ex) {
				scriviLog.scrivi("useLogin.doFilter() errore in GprsBasicMother.logout(): "+ex.getMessage());
			}
		}

		chain.doFilter(req,resp);

	}
	
	/**
	 * Calls changePassword with the current password as both old and new value, so the stored
	 * password is unchanged; errors are logged and not rethrown, and the ISASUtility is always
	 * closed.
	 */
	public void updatePwdLastChange (myLogin myLogin) throws Exception{
		String nomeMetodo = "updatePwdLastChange";

		ISASUtility isasu = new ISASUtility();
		String isasdsn = "jdbc/ISAS";
		try {
			isasu.init(ISASPROP, isasdsn); //path con ISAS.properties!!
			isasu.changePassword(myLogin.getUser(), myLogin.getPassword(), myLogin.getPassword());
			
		} catch(Exception ex) {
			scriviLog.scrivi(nomeMetodo + " - Si è verificato un errore durante l'aggiornamento della pwd"+ex.getMessage());
		}  finally { 
			isasu.close();
		} 
	}

	
	
	public void destroy() {
		scriviLog.scrivi("useCohesionRM.destroy() eseguito!", 1);
	}

}
