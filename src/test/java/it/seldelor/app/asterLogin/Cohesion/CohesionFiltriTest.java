/*
 * Drives the Cohesion login and logout servlet filters with dynamic proxies standing in for the
 * servlet container. Each call to filtra builds a fresh request, session, context, response and
 * chain over the test's shared maps. As a result, session attributes and request parameters set in
 * one step carry into the next step. Every redirect, forward and invalidate is appended to esiti
 * in call order, and the assertions read esiti by index, so the order of the filter calls inside a
 * test matters.
 */
package it.seldelor.app.asterLogin.Cohesion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Accesso con Cohesion dai filtri registrati in web.xml: il token con il codice fiscale valida
 * l'operatore per login.zul (AsterLogin), due operatori portano alla pagina di scelta e poi a
 * quello scelto; /logout chiude la sessione. Richiesta, sessione e contesto sono simulati.
 */
class CohesionFiltriTest {

	/**
	 * Backs the proxied HttpSession across all filter calls of one test; invalidate empties it.
	 */
	private final Map<String, Object> sessione = new HashMap<String, Object>();
	/**
	 * Answers getParameter for every filter call; tests fill or clear it before calling filtra.
	 */
	private final Map<String, String> parametri = new HashMap<String, String>();
	/**
	 * Outcomes logged as "redirect:", "forward:" or "invalidate" entries, in the order they
	 * happen.
	 */
	private final List<String> esiti = new ArrayList<String>();

	@BeforeAll
	static void database() {
		// The in-memory H2 database in Oracle mode is set only when no db.url is given, so a value
		// supplied from outside takes precedence. DB_CLOSE_DELAY=-1 keeps the data alive between
		// connections.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@SuppressWarnings("unchecked")
	private <T> T finto(Class<T> c, java.lang.reflect.InvocationHandler h) {
		return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { c }, h);
	}

	private void filtra(javax.servlet.Filter filtro) throws Exception {
		// getInitParameter returns the same value whatever name is asked. The dispatcher logs
		// "forward:" plus a[0] captured from the outer getRequestDispatcher call, so the logged
		// text is the requested page path.
		ServletContext ctx = finto(ServletContext.class, (p, m, a) -> m.getName().equals("getInitParameter") ? "COHESION_VALIDATED"
				: m.getName().equals("getRequestDispatcher") ? finto(RequestDispatcher.class, (p2, m2, a2) -> esiti.add("forward:" + a[0])) : null);
		HttpSession s = finto(HttpSession.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getAttribute": return sessione.get(a[0]);
			case "setAttribute": return sessione.put((String) a[0], a[1]);
			case "removeAttribute": return sessione.remove(a[0]);
			// After invalidate, later reads in the same step see no attributes, and the step is
			// logged.
			case "invalidate": sessione.clear(); return esiti.add("invalidate");
			case "getServletContext": return ctx;
			default: return null;
			}
		});
		// The request always reports the same page, host, port and empty context path with no
		// query string; the expected redirect targets below are built from these values.
		HttpServletRequest req = finto(HttpServletRequest.class, (p, m, a) -> {
			switch (m.getName()) {
			case "getSession": return s;
			case "getParameter": return parametri.get(a[0]);
			case "getRequestURL": return new StringBuffer("http://localhost:8080/login_cohesion.zul");
			case "getQueryString": return null;
			case "getScheme": return "http";
			case "getServerName": return "localhost";
			case "getServerPort": return 8080;
			case "getContextPath": return "";
			default: return null;
			}
		});
		// sendRedirect logs its target; every other response call returns false.
		HttpServletResponse resp = finto(HttpServletResponse.class, (p, m, a) -> m.getName().equals("sendRedirect") ? esiti.add("redirect:" + a[0]) : false);
		// init runs before doFilter, with a config that supplies only the shared context.
		filtro.init(finto(FilterConfig.class, (p, m, a) -> m.getName().equals("getServletContext") ? ctx : null));
		// The chain does nothing, so a request the filter passes on leaves no entry in esiti.
		filtro.doFilter(req, resp, finto(FilterChain.class, (p, m, a) -> null));
	}

	/**
	 * Builds the token the filter is fed here: the fiscal code in a codice_fiscale element next to
	 * a Base64 SAML response whose NameID holds the same code, with the whole text then Base64
	 * encoded again.
	 */
	private static String token(String cf) {
		String saml = "<samlp:Response><saml:Assertion ID=\"_1\"><saml:Subject><saml:NameID>" + cf + "</saml:NameID></saml:Subject></saml:Assertion></samlp:Response>";
		String t = "<codice_fiscale>" + cf + "</codice_fiscale><samlResponseBase64>" + Base64.getEncoder().encodeToString(saml.getBytes()) + "</samlResponseBase64>";
		return Base64.getEncoder().encodeToString(t.getBytes());
	}

	@Test
	void ilCodiceFiscaleDiUnOperatoreLoPassaALogin() throws Exception {
		// With no token parameter, the filter sends the browser to the Cohesion login stub and
		// passes the current page as ReturnUrl.
		filtra(new useCohesionRM());
		assertEquals("redirect:/stubs/cohesion/login?ReturnUrl=http://localhost:8080/login_cohesion.zul", esiti.get(0));

		parametri.put("token", token("DMNSST70A01A271X"));
		// Second call in the same session, now with a token. The decoded token is stored and the
		// matching operator ADMIN is logged in, and then the browser goes to login.zul flagged as
		// coming from Cohesion.
		filtra(new useCohesionRM());
		assertTrue(sessione.get(ManagerCohesion.TOKEN_SESSION_NAME).toString().contains("DMNSST70A01A271X"));
		assertEquals("ADMIN", ((myLogin) sessione.get("myLoginFromAsterLogin")).getUser());
		assertEquals("redirect:http://localhost:8080/login.zul?prov_from_cohesion=yes", esiti.get(1));

		// Logout removes the login, invalidates the session and then redirects, which places these
		// outcomes third and fourth in esiti.
		filtra(new logOutCohesionRM());
		assertNull(sessione.get("myLoginFromAsterLogin"));
		assertEquals("invalidate", esiti.get(2));
		assertEquals("redirect:/login.zul", esiti.get(3));
	}

	@Test
	void dueOperatoriConLoStessoCodiceFiscaleSiSceglie() throws Exception {
		// The token carries a fiscal code shared by two operators. The filter forwards to the
		// choice page, leaves both candidate records in isas_user_list, and logs nobody in yet.
		parametri.put("token", token("RSSGLI80A41A271Z"));
		filtra(new useCohesionRM());
		assertEquals("forward:/jsp/disambigua_user.jsp", esiti.get(0));
		assertEquals(2, ((Vector<?>) sessione.get("isas_user_list")).size());
		assertNull(sessione.get("myLoginFromAsterLogin"));

		// The second pass drops the token and sends only the chosen record's isas_kuser and
		// isas_pwd, so the login follows the choice alone.
		ISASRecord scelto = (ISASRecord) ((Vector<?>) sessione.get("isas_user_list")).get(1);
		parametri.clear();
		parametri.put("isas_kuser_selected", (String) scelto.get("isas_kuser"));
		parametri.put("isas_pwd_selected", (String) scelto.get("isas_pwd"));
		filtra(new useCohesionRM());
		assertEquals(scelto.get("isas_kuser"), ((myLogin) sessione.get("myLoginFromAsterLogin")).getUser());
		assertEquals("redirect:http://localhost:8080/login.zul?prov_from_cohesion=yes", esiti.get(1));
	}
}
