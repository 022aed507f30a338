/*
 * Checks that kinship types come back ordered by description, with COGNATO first. It also checks
 * that the overload taking an open connection returns as many rows as the login-based query. The
 * connection opened with logIn is released in finally even if the query throws.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ParentEJBTest {

	@Test
	void parenteleInOrdineDiDescrizioneAncheSullaConnessioneDelChiamante() throws Exception {
		ParentEJB ejb = new ParentEJB();
		Vector<?> v = ejb.query(admin(), h());
		assertEquals("COGNATO", ((ISASRecord) v.get(0)).get("descrizione"));
		ISASConnection dbc = ejb.logIn(admin());
		try {
			assertEquals(v.size(), ejb.query(dbc, h()).size());
		} finally {
			ejb.logout_nothrow("test", dbc);
		}
	}
}
