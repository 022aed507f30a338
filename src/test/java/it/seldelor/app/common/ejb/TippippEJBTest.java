/*
 * Checks that TippippEJB decodes a type's default service into des_tip_default, both when record
 * "3" is read and in the record that update returns. The test switches the default to PIP01 and
 * then writes ADI01 back, so record "3" ends with the default it is restored to.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import org.junit.jupiter.api.Test;

class TippippEJBTest {

	@Test
	void tipoConLaPrestazionePredefinitaDecodificata() throws Exception {
		TippippEJB ejb = new TippippEJB();
		ISASRecord r = ejb.queryKey(admin(), h("tip_cod", "3"));
		assertEquals("ACCESSO ADI", r.get("des_tip_default"));
		r.put("tip_default", "PIP01");
		assertEquals("PRESTAZIONE DI PARTICOLARE IMPEGNO", ejb.update(admin(), r).get("des_tip_default"));
		r = ejb.queryKey(admin(), h("tip_cod", "3"));
		r.put("tip_default", "ADI01");
		ejb.update(admin(), r);
	}
}
