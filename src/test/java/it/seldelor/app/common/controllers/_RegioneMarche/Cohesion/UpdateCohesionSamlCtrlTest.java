/*
 * Checks token renewal through updateTokenFromRequest, which reads the native request of the
 * current ZK execution. richiesta installs a proxied execution whose request returns the given
 * value and whose session records writes into sessione. fine clears the execution after each test
 * so it does not leak into other tests.
 */
package it.seldelor.app.common.controllers._RegioneMarche.Cohesion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;

/**
 * Rinnovo del token di Cohesion: la pagina updateCohesionSAML.zul, richiamata da Cohesion con il
 * token nuovo, lo mette in sessione al posto del vecchio; senza token non cambia nulla.
 */
class UpdateCohesionSamlCtrlTest {

	/**
	 * Only setAttribute reaches this map, so it shows exactly what the controller wrote, starting
	 * from what the test puts in.
	 */
	private final Map<String, Object> sessione = new HashMap<String, Object>();

	private boolean richiesta(String token) {
		ClassLoader cl = getClass().getClassLoader();
		HttpSession s = (HttpSession) Proxy.newProxyInstance(cl, new Class<?>[] { HttpSession.class },
				(p, m, a) -> m.getName().equals("setAttribute") ? sessione.put((String) a[0], a[1]) : null);
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(cl, new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> m.getName().equals("getParameter") ? token : m.getName().equals("getSession") ? s : null);
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(cl, new Class<?>[] { Execution.class },
				(p, m, a) -> m.getName().equals("getNativeRequest") ? req : null));
		return new UpdateCohesionSamlCtrl().updateTokenFromRequest();
	}

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void ilTokenNuovoSostituisceQuelloInSessione() {
		sessione.put("TOKEN", "<codice_fiscale>DMNSST70A01A271X</codice_fiscale>vecchio");
		// With no token the call returns false and the earlier value stays in place.
		assertFalse(richiesta(null));
		assertTrue(sessione.get("TOKEN").toString().endsWith("vecchio"));

		String nuovo = "<codice_fiscale>DMNSST70A01A271X</codice_fiscale><samlResponseBase64>nuovo</samlResponseBase64>";
		// The parameter arrives Base64 encoded and is stored decoded under TOKEN, replacing the
		// old value.
		assertTrue(richiesta(Base64.getEncoder().encodeToString(nuovo.getBytes())));
		assertEquals(nuovo, sessione.get("TOKEN"));
	}
}
