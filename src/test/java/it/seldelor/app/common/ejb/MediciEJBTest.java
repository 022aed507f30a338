/*
 * Takes a doctor through insert, update, full-name lookup and delete. It also checks surname
 * search and the area combo against the seed data.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class MediciEJBTest {

	private final MediciEJB ejb = new MediciEJB();

	@Test
	void medicoInseritoConLeDecodificheEPoiCancellato() throws Exception {
		// des_metipo is not a column. The record returned by insert carries the decoded type
		// description in its place, and des_mespec is filled from the specialty code.
		ISASRecord r = ejb.insert(admin(), h("mecodi", "T00001", "mecogn", "PROVA", "menome", "ANNA", "metipo", "4",
				"mespec", "GER", "mearea", "01", "des_metipo", "non e' una colonna"));
		assertEquals("SPECIALISTA", r.get("des_metipo"));
		assertEquals("GERIATRIA", r.get("des_mespec"));

		r.put("metel_amb", "0731 1");
		assertEquals("0731 1", ejb.update(admin(), r).get("metel_amb"));

		// recuperaCognomeNomeMedico works on an already open connection, so the test opens one
		// with logIn and releases it in finally. The result is the surname and first name joined
		// by a space.
		ISASConnection dbc = ejb.logIn(admin());
		try {
			assertEquals("PROVA ANNA", ejb.recuperaCognomeNomeMedico(dbc, "T00001"));
		} finally {
			ejb.logout_nothrow("test", dbc);
		}
		ejb.delete(admin(), ejb.queryKey(admin(), h("mecodi", "T00001")));
		assertNull(ejb.queryKey(admin(), h("mecodi", "T00001")));
	}

	@Test
	void ricercaPerCognomeEAreeDellaCombo() throws Exception {
		// The lowercase partial surname "bian" must match exactly one seeded doctor, code 100002.
		Vector<?> v = ejb.query(admin(), h("mecogn", "bian"));
		assertEquals(1, v.size());
		assertEquals("100002", ((ISASRecord) v.get(0)).get("mecodi"));
		// With an empty filter the area combo returns the two areas in the seed.
		assertEquals(2, ejb.queryComboMeAree(admin(), h()).size());
	}
}
