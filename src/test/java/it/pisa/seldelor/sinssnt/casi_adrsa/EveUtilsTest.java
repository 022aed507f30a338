/*
 * Checks EveUtils on the database reached by an ADMIN login: configuration keys are read, with
 * absent keys left out, and regional recodings fall back to defaults.
 */
package it.pisa.seldelor.sinssnt.casi_adrsa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class EveUtilsTest {

	@Test
	void configurazioneERicodificheRegionali() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		ISASConnection dbc = new GenericConnectionEJB().logIn(ml);
		try {
			Hashtable h = EveUtils.leggiConf(dbc, "ADMIN", new String[] { "codice_regione", "CHIAVE_ASSENTE" });
			assertEquals("110", h.get("codice_regione"));
			assertFalse(h.containsKey("CHIAVE_ASSENTE"));
			EveUtils eu = new EveUtils();
			assertEquals("2", eu.remapStatoCivile(dbc, "2"));
			assertEquals("9", eu.remapStatoCivile(dbc, null));
			// An unknown table yields the default passed last.
			assertEquals("99", eu.getTabVociCodReg(dbc, "NONESISTE", "1", "99"));
			// ADD_PRIMA pads on the left to the given length: "42" to 4 gives "0042".
			assertEquals("0042", eu.addZeros("42", 4, EveUtils.ADD_PRIMA));
		} finally {
			dbc.close();
		}
	}
}
