/*
 * Checks that FMagazziniEJB ties a store to a service type. The key lookup finds store 1 only with
 * its own tipo_serv, and an unknown code gives null rather than an error.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FMagazziniEJBTest {

	@Test
	void magazzinoDelTipoDiServizioCollegato() throws Exception {
		FMagazziniEJB ejb = new FMagazziniEJB();
		assertEquals(1, ejb.query(admin(), h("tipo_serv", "P")).size());
		assertEquals("FARMACIA OSPEDALIERA NORD", ejb.queryKey(admin(), h("mag_cod", "1", "tipo_serv", "F")).get("mag_des"));
		assertNull(ejb.queryKey(admin(), h("mag_cod", "1", "tipo_serv", "P")));
		assertNull(ejb.queryKey(admin(), h("mag_cod", "X")));
	}
}
