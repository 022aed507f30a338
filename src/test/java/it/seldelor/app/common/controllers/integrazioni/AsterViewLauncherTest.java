/*
 * Checks that launchAsterview turns a relative path into an absolute one. It uses the scheme,
 * host, port and context path of the current ZK execution, then creates the components of the page
 * at myPath with that address in the argument map. The proxied execution records each
 * createComponents argument array instead of rendering anything.
 */
package it.seldelor.app.common.controllers.integrazioni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.sys.ExecutionsCtrl;

/**
 * AsterView: un indirizzo relativo diventa assoluto sull'applicazione e si apre nella vista
 * asterviewLauncher.zul, che esiste nel class path.
 */
class AsterViewLauncherTest {

	@AfterEach
	void fine() {
		ExecutionsCtrl.setCurrent(null);
	}

	@Test
	void apreLaVistaConLIndirizzoAssoluto() {
		List<Object[]> creati = new ArrayList<Object[]>();
		ExecutionsCtrl.setCurrent((Execution) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Execution.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getScheme": return "http";
			case "getServerName": return "localhost";
			case "getServerPort": return 8080;
			case "getContextPath": return "";
			// a[0] is the page path and a[2] the argument map, as the assertions read them.
			case "createComponents": creati.add(a); return null;
			default: return null;
			}
		}));
		// Scheme, host, port and the empty context path are joined in front of the relative path,
		// with a slash between them.
		AsterViewLauncher.launchAsterview(null, "asterview/paziente?id=1601");
		assertEquals(AsterViewLauncher.myPath, creati.get(0)[0]);
		assertEquals("http://localhost:8080/asterview/paziente?id=1601", ((Map<?, ?>) creati.get(0)[2]).get("myUrlToPrint"));
		// The launcher page must also be present on the class path.
		assertNotNull(getClass().getResource("/web/ui/common/integrazioni/asterviewLauncher.zul"));
	}
}
