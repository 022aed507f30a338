/*
 * Checks that a hospital lookup by code is limited to the operator's zone. 110001 decodes in zone
 * 01 while 110002 gives null there, and an empty zone lists both seeded hospitals.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class OspedaliEJBTest {

	@Test
	void decodificaLimitataAllaZonaDellOperatore() throws Exception {
		OspedaliEJB ejb = new OspedaliEJB();
		assertEquals("OSPEDALE REGIONALE NORD", ejb.queryKey(admin(), h("codosp", "110001", "zona", "01")).get("descosp"));
		assertNull(ejb.queryKey(admin(), h("codosp", "110002", "zona", "01")));
		// The count matches on each record's text form, so it relies on the hospital codes
		// appearing in toString.
		assertEquals(2, ejb.query(admin(), h("zona", "")).stream().filter(r -> r.toString().contains("1100")).count());
	}
}
