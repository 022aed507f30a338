/*
 * Checks patient record search in CartellaBaseEJB: by surname and start of name in one field, by
 * page, and by key with the birthplace and citizenship decoded. A non-numeric number must find
 * nothing instead of failing.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class CartellaBaseEJBTest {

	private final CartellaBaseEJB ejb = new CartellaBaseEJB();

	@Test
	void ricercaPerCognomeNomePaginaEDecodificaDelNumero() throws Exception {
		// A single field holds the surname followed by the start of the name.
		Vector<?> v = ejb.query(admin(), h("cognome", "FERRARI G"));
		assertEquals(1, v.size());
		assertEquals(2, ((ISASRecord) v.get(0)).get("n_cartella"));

		Vector<?> pagina = ejb.queryPaginate(admin(), h("start", "0", "stop", "2"));
		// The page holds three elements, and the last one is a Hashtable whose dimension equals
		// the size of the unfiltered query.
		assertEquals(3, pagina.size());
		assertEquals(ejb.query(admin(), h()).size(), ((Hashtable<?, ?>) pagina.lastElement()).get("dimension"));

		ISASRecord r = ejb.queryKey(admin(), h("n_cartella", "1"));
		assertEquals("ESPOSITO", r.get("cognome"));
		assertEquals("ANCONA", r.get("desc_com_nasc"));
		assertEquals("ITALIANA", r.get("des_cittadin"));
	}

	@Test
	void numeroNonNumericoNonTrovaCartelle() throws Exception {
		// A key with extra SQL text gives null and a letters-only number gives an empty list, with
		// no exception in either case.
		assertNull(ejb.queryKey(admin(), h("n_cartella", "1 OR 1=1")));
		assertTrue(ejb.query(admin(), h("n_cartella", "abc")).isEmpty());
	}
}
