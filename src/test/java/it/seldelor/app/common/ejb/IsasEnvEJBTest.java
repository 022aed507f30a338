/*
 * Logs in through the environment bean and checks the permissions of the returned user. A wrong
 * password or an unknown user yields null instead of an exception.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import org.junit.jupiter.api.Test;

class IsasEnvEJBTest {

	/**
	 * Puts one user and password pair into a new login object.
	 */
	private static myLogin login(String user, String pwd) {
		myLogin ml = new myLogin();
		ml.put(user, pwd);
		return ml;
	}

	@Test
	void loginDelUtenteSeminatoConTuttiIPermessi() throws Exception {
		ISASUser u = new IsasEnvEJB().login(login("ADMIN", "ADMIN"), "", "127.0.0.1");
		assertNotNull(u);
		// canIUse takes a function and optionally an action. The seeded user holds every real
		// pair, but an action unknown for CARTELLA is still refused.
		assertTrue(u.canIUse("CARTELLA", "INSE"));
		assertTrue(u.canIUse("CONN_ATT"));
		assertFalse(u.canIUse("CARTELLA", "NESSUNO"));
		// The function table must also contain this literal key.
		assertTrue(u.getFuncs().containsKey("%$PRENOTATO$%!"));
	}

	@Test
	void passwordErrataEUtenteSconosciutoRifiutati() throws Exception {
		assertNull(new IsasEnvEJB().login(login("ADMIN", "SBAGLIATA"), "", "127.0.0.1"));
		assertNull(new IsasEnvEJB().login(login("NESSUNO", "ADMIN"), "", "127.0.0.1"));
	}
}
