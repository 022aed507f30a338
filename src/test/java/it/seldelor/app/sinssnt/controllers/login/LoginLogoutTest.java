/*
 * Drives login, profile loading and logout of the session manager against an in-memory H2 database
 * in Oracle mode, unless db.url is already set. Before each test, two dynamic proxies stand in for
 * the ZK session and execution. Each call on them is recorded in chiamate, session attributes live
 * in one map and request attributes are read from another. The execution answers a fixed client
 * address and server URL parts. It is installed as current and the manager is logged off, so each
 * test starts unauthenticated; after each test the current execution is cleared.
 */
package it.seldelor.app.sinssnt.controllers.login;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.ejb.IsasEnvEJB;
import it.seldelor.util.MyDesktopCleanup;
import it.seldelor.util.SeldelorSessionManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;

/**
 * Login dalla pagina di accesso (ManagerLogin nel SeldelorSessionManager), profilo dell'operatore
 * e logout, sul database in memoria creato da schema.sql e data.sql. La richiesta ZK della pagina
 * e' simulata: indirizzo del client, sessione e redirect.
 */
class LoginLogoutTest {

	/**
	 * Log of proxy calls: session methods prefixed with "session.", execution methods followed by
	 * a colon and their first argument, which the logout assertions search.
	 */
	private final List<String> chiamate = new ArrayList<String>();
	private final Map<String, Object> attributiRichiesta = new HashMap<String, Object>();
	/**
	 * Backing store for the session proxy: setAttribute writes here and getAttribute reads here,
	 * so a test can preload what the code under test finds in the session.
	 */
	private final Map<String, Object> attributiSessione = new HashMap<String, Object>();
	private SeldelorSessionManager ssm;

	@BeforeAll
	static void database() {
		// Set only when absent, so a db.url given on the command line points the tests at another
		// database.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
	}

	@BeforeEach
	void richiesta() throws Exception {
		final Session sessione = (Session) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Session.class }, (p, m, a) -> {
					chiamate.add("session." + m.getName());
					if ("setAttribute".equals(m.getName()))
						attributiSessione.put((String) a[0], a[1]);
					// Every other session method, invalidate included, gets null, which only suits
					// void or object return types.
					return "getAttribute".equals(m.getName()) ? attributiSessione.get(a[0]) : null;
				});
		Execution exec = (Execution) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { Execution.class }, (p, m, a) -> {
					chiamate.add(m.getName() + (a != null && a.length > 0 ? ":" + a[0] : ""));
					switch (m.getName()) {
					case "getRemoteAddr": return "127.0.0.1";
					case "getSession": return sessione;
					case "getAttribute": return attributiRichiesta.get(a[0]);
					case "getScheme": return "http";
					case "getServerName": return "localhost";
					case "getServerPort": return 8080;
					case "getContextPath": return "";
					case "isVoided": return false;
					default: return null;
					}
				});
		ExecutionsCtrl.setCurrent(exec);
		ssm = SeldelorSessionManager.getInstance();
		// The instance from getInstance is reused across tests, so logging off here drops any
		// login left by an earlier test.
		ssm.logOff();
	}

	@AfterEach
	void fine() {
		// Clears the thread's current execution so the proxy does not reach other tests run on the
		// same thread.
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void loginAccettatoECaricaProfiloOperatore() throws Exception {
		// come LoginCtrl: minuscole ammesse, ManagerLogin le porta in maiuscolo
		new ManagerLogin().login("admin", "admin", ssm);
		assertTrue(ssm.isAuthenticated());
		assertEquals("ADMIN", ssm.getMyLogin().getUser());

		// An empty string is the expected result for a regular operator; the general practitioner
		// test below expects "1" instead.
		assertEquals("", new ManagerProfile().caricaProfilo(ssm));
		assertEquals("ADMIN", ManagerProfileBase.getCodiceOperatore(ssm));
		assertNotNull(ManagerProfileBase.getTipoOperatore(ssm));
		assertEquals("110", ssm.getStringFromProfile(ManagerProfileBase.CODICE_REGIONE));
		assertEquals(ManagerProfileBase.UBI_RMARCHE, ManagerProfileBase.getCodiceUbicazione(ssm));
	}

	@Test
	void loginRifiutatoConPasswordErrata() {
		new ManagerLogin().login("ADMIN", "sbagliata", ssm);
		assertNull(ssm.getMyLogin());
		assertFalse(ssm.isAuthenticated());
	}

	@Test
	void logoutSvuotaLaSessione() throws Exception {
		new ManagerLogin().login("ADMIN", "ADMIN", ssm);
		new ManagerProfile().caricaProfilo(ssm);

		// The first row from IsasEnvEJB mentions ADMIN while logged in and must no longer do so
		// after logout.
		assertTrue(new IsasEnvEJB().leggi().get(0).toString().contains("ADMIN"));
		new ManagerLogout().doLogout();

		// esce anche dagli utenti attivi
		assertFalse(new IsasEnvEJB().leggi().get(0).toString().contains("ADMIN"));
		assertFalse(ssm.isAuthenticated());
		assertNull(ssm.getMyLogin());
		assertNull(ManagerProfileBase.getCodiceOperatore(ssm));
		// Session invalidation and the redirect to logout.zul are observed only through the
		// recorded proxy calls.
		assertTrue(chiamate.contains("session.invalidate"));
		assertTrue(chiamate.contains("sendRedirect:http://localhost:8080/logout.zul"));
	}

	@Test
	void sessioneScadutaChiudeLaSessioneIsas() throws Exception {
		// ZK distrugge i desktop della sessione scaduta fuori da una richiesta (Sessions.getCurrent() nullo)
		SeldelorSessionManager diSessione = new SeldelorSessionManager();
		// The manager and its login are placed in the session map so that cleanup(null) can reach
		// this instance; the test then expects it logged out.
		attributiSessione.put(SeldelorSessionManager.SESSION_ATTRIBUTE, diSessione);
		new ManagerLogin().login("ADMIN", "ADMIN", diSessione);
		attributiSessione.put(SeldelorSessionManager.MY_LOGIN_ATTRIBUTE, diSessione.getMyLogin());
		new MyDesktopCleanup().cleanup(null);

		assertFalse(diSessione.isAuthenticated());
		assertFalse(new IsasEnvEJB().leggi().get(0).toString().contains("ADMIN"));
		assertTrue(chiamate.contains("session.invalidate"));
	}

	@Test
	void accessoMedicoDiMedicinaGenerale() throws Exception {
		// ROSSIM non e' un operatore: come LoginCtrl, il profilo si fa dal medico con il suo codice fiscale
		new ManagerLogin().login("ROSSIM", "ROSSIM", ssm);
		// "1" marks an account that is not an operator; simulaQueryAccessoProcedura then builds
		// the profile from the doctor record, with operator type "99".
		assertEquals("1", new ManagerProfile().caricaProfilo(ssm));

		new ManagerAccessoMMG().simulaQueryAccessoProcedura();
		assertEquals("99", ManagerProfileBase.getTipoOperatore(ssm));
		assertEquals("100001", ssm.getStringFromProfile(ManagerProfileBase.CODICE_MEDICO_MMG));
		assertEquals("ROSSI", ssm.getStringFromProfile(ManagerProfileBase.COGNOME_OPERATORE));
	}

	@Test
	void accessoDaTokenDelPortale() throws Exception {
		// The portal token is a request attribute carrying a fiscal code inside a codice_fiscale
		// tag; the test expects it mapped to the doctor's login.
		attributiRichiesta.put(ManagerAccessoFromPortale.PSRM_TOKEN, "<codice_fiscale>RSSMRA60A01D451X</codice_fiscale>");
		new ManagerAccessoFromPortale().gestisciAccessoDaPortale(ssm);
		assertTrue(ssm.isAuthenticated());
		assertEquals("ROSSIM", ssm.getMyLogin().getUser());
	}

	@Test
	void accessoDaAsterLogin() throws Exception {
		myLogin daAster = new myLogin();
		daAster.put("ADMIN", "ADMIN");
		// A login object stored in the session under ManagerAccessoFromAster.MY_LOGIN is what
		// makes isAccessoFromAster return true.
		attributiSessione.put(ManagerAccessoFromAster.MY_LOGIN, daAster);
		ManagerAccessoFromAster aster = new ManagerAccessoFromAster();
		assertTrue(aster.isAccessoFromAster());
		aster.gestisciAccessoDaAsterLogin(ssm);
		assertTrue(ssm.isAuthenticated());
	}
}
