/*
 * Exercises the ICD-9 diagnosis bean against the seeded database. One test takes a new code
 * through insert, search, update and delete, and the other checks that an existing code is
 * refused. The static admin() and h() helpers are also imported by other tests in this package.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class Icd9EJBTest {

	private final Icd9EJB ejb = new Icd9EJB();

	/**
	 * Builds a login for the seeded ADMIN user with password ADMIN, as a new object on each call.
	 */
	static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/**
	 * Turns alternating keys and values into a table, so h("a", "1", "b", "2") gives {a=1, b=2}
	 * and h() gives an empty table. Arguments must come in pairs, because an odd count reads past
	 * the end of kv.
	 */
	static Hashtable<String, Object> h(String... kv) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void diagnosiInseritaCercataModificataECancellata() throws Exception {
		ejb.insert(admin(), h("cd_diag", "999.9", "diagnosi", "Diagnosi di prova"));

		// The search text differs in case from the stored description and matches only part of it,
		// so this assertion relies on a case-insensitive substring match.
		Vector<?> v = ejb.query(admin(), h("diagnosi", "DI PROVA"));
		assertEquals(1, v.size());
		assertEquals("999.9", ((ISASRecord) v.get(0)).get("cd_diag"));

		ISASRecord r = ejb.queryKey(admin(), h("cd_diag", "999.9"));
		r.put("diagnosi", "DIAGNOSI CAMBIATA");
		assertEquals("DIAGNOSI CAMBIATA", ejb.update(admin(), r).get("diagnosi"));

		// Delete receives a record freshly read by key, and afterwards queryKey returns null
		// rather than throwing for the missing code.
		ejb.delete(admin(), ejb.queryKey(admin(), h("cd_diag", "999.9")));
		assertNull(ejb.queryKey(admin(), h("cd_diag", "999.9")));
	}

	@Test
	void codiceGiaPresenteRifiutato() {
		// Code 401.9 must already exist in the seed data, so the insert fails with a message
		// containing "gia' presente".
		SQLException e = assertThrows(SQLException.class,
				() -> ejb.insert(admin(), h("cd_diag", "401.9", "diagnosi", "DOPPIONE")));
		assertTrue(e.getMessage().contains("gia' presente"));
	}
}
