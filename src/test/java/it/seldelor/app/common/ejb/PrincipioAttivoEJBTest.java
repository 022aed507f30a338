/*
 * Checks that the active-ingredient list with no filters is sorted by description, so the seed's
 * AMOXICILLINA comes first and PARACETAMOLO last.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class PrincipioAttivoEJBTest {

	@Test
	void principiAttiviPerDescrizione() throws Exception {
		Vector<?> v = new PrincipioAttivoEJB().query(admin(), h());
		assertEquals("AMOXICILLINA", ((ISASRecord) v.get(0)).get("descrizione"));
		assertEquals("PARACETAMOLO", ((ISASRecord) v.get(v.size() - 1)).get("descrizione"));
	}
}
