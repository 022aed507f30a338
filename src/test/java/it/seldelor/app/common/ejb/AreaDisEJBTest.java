/*
 * Checks that AreaDisEJB lists the areas of one district for a combo and decodes an area code into
 * its description.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class AreaDisEJBTest {

	@Test
	void areeDelDistrettoEDecodifica() throws Exception {
		AreaDisEJB ejb = new AreaDisEJB();
		// With senzaTutti set to S, the district's combo holds exactly one record, area A03.
		Vector<?> v = ejb.queryComboxDistretti(admin(), h("cod_distr", "0201", "senzaTutti", "S"));
		assertEquals(1, v.size());
		assertEquals("A03", ((ISASRecord) v.get(0)).get("codice"));
		assertEquals("AREA COSTIERA", ejb.queryKey(admin(), h("codice", "A01")).get("descrizione"));
	}
}
