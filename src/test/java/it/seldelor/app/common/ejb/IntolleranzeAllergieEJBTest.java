/*
 * Checks the allergy bean on the table named in its constructor. Two allergies for folder 3 get
 * progressives 1 and 2, and the query lists them newest first with the active ingredient decoded.
 * Both rows are deleted at the end so later runs start from the seed again.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class IntolleranzeAllergieEJBTest {

	/** progressivo calcolato per cartella (1 la prima allergia, 2 la seconda), principio attivo decodificato, piu' recente per primo */
	@Test
	void allergieDellAssistito() throws Exception {
		// The table name is passed explicitly, so the same bean class can work on a table chosen
		// by the caller.
		IntolleranzeAllergieEJB ejb = new IntolleranzeAllergieEJB("rm_intolleranze_allergie");
		ISASRecord a = ejb.insert(admin(), h("n_cartella", "3", "data_rilevazione", "2025-01-10", "allergie", "POLLINI", "p_attivo", "J01CA04"));
		ISASRecord b = ejb.insert(admin(), h("n_cartella", "3", "data_rilevazione", "2025-03-02", "allergie", "LATTOSIO", "p_attivo", "M01AE01"));
		assertEquals(1, ((Number) a.get("progressivo")).intValue());
		assertEquals(2, ((Number) b.get("progressivo")).intValue());
		Vector<?> v = ejb.query(admin(), h("n_cartella", "3"));
		assertEquals(2, v.size());
		// Index 0 holds the record dated 2025-03-02, so its ingredient code is the one expected to
		// decode to IBUPROFENE.
		assertEquals("IBUPROFENE", ((ISASRecord) v.get(0)).get("p_attivo_descr"));
		ejb.delete(admin(), a);
		ejb.delete(admin(), b);
	}
}
