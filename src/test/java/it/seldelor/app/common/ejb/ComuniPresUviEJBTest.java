/*
 * Checks that ComuniPresUviEJB lists the presidi tied to a municipality code, with the description
 * decoded: one presidio for the first code and none for the second.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ComuniPresUviEJBTest {

	/** regione e USL vengono da conf quando mancano */
	@Test
	void presidiUviDelComune() throws Exception {
		Vector<?> v = new ComuniPresUviEJB().query(admin(), h("codcom", "042002"));
		assertEquals(1, v.size());
		assertEquals("POLIAMBULATORIO NORD-EST", ((ISASRecord) v.get(0)).get("despres"));
		assertEquals(0, new ComuniPresUviEJB().query(admin(), h("codcom", "042021")).size());
	}
}
