/*
 * Checks that one DiagnosiEJB row holding two diagnosis codes appears as two history entries, the
 * first described from its code and the second carrying 401.9. The same row marks the patient as
 * having a defined pathology, and it is deleted at the end.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DiagnosiEJBTest {

	/** una riga con due codici diventa due voci dello storico, decodificate da tab_diagnosi */
	@Test
	void storicoEPatologiaDefinita() throws Exception {
		DiagnosiEJB ejb = new DiagnosiEJB();
		ISASRecord r = ejb.insert(admin(), h("n_cartella", "3", "data_diag", "2025-02-01", "diag1", "290.0", "diag2", "401.9"));
		Vector<?> v = ejb.queryStoricoDiag(admin(), h("n_cartella", "3"));
		assertEquals(2, v.size());
		assertEquals("DEMENZA SENILE NON COMPLICATA", ((ISASRecord) v.get(0)).get("desc_alldiag"));
		assertEquals("401.9", ((ISASRecord) v.get(1)).get("cod_alldiag"));
		assertTrue(ejb.query_checkPatol(admin(), h("n_cartella", "3")));
		ejb.delete(admin(), r);
	}
}
