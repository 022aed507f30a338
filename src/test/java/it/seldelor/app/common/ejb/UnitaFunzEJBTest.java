/*
 * Runs one unit through the whole TippippEJB-style cycle on UnitaFunzEJB: insert UF99, update its
 * description, search for it, delete it, then confirm that its key no longer resolves.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;

import org.junit.jupiter.api.Test;

class UnitaFunzEJBTest {

	@Test
	void unitaInseritaModificataECancellata() throws Exception {
		UnitaFunzEJB ejb = new UnitaFunzEJB();
		ISASRecord r = ejb.insert(admin(), h("codice", "UF99", "descrizione", "PROVA"));
		r.put("descrizione", "PROVA 2");
		assertEquals("PROVA 2", ejb.update(admin(), r).get("descrizione"));
		// The filter is lowercase while the stored description is "PROVA 2", yet exactly one row
		// comes back, so this search matches descriptions without regard to case.
		assertEquals(1, ejb.query(admin(), h("descrizione", "prova 2")).size());
		ejb.delete(admin(), ejb.queryKey(admin(), h("codice", "UF99")));
		// After delete, queryKey on the same key returns null rather than throwing.
		assertNull(ejb.queryKey(admin(), h("codice", "UF99")));
	}
}
