/*
 * Tests the ward bean on hospital 110002. A ward is written, read back with the hospital
 * description joined in, renamed and deleted. A paged query is then checked against the metadata
 * table the bean appends as its last element.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class OspedaliRepartiEJBTest {

	private final OspedaliRepartiEJB ejb = new OspedaliRepartiEJB();

	/**
	 * Same ADMIN login as the helper in Icd9EJBTest, kept private here.
	 */
	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/**
	 * A ward is identified by its hospital code together with its ward code.
	 */
	private static Hashtable<String, String> chiave(String codosp, String cdRep) {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("codosp", codosp);
		h.put("cd_rep", cdRep);
		return h;
	}

	@Test
	void repartoScrittoRilettoModificatoECancellato() throws Exception {
		Hashtable<String, String> h = chiave("110002", "9901");
		h.put("reparto", "REPARTO DI PROVA");
		// A key that is not a column must be ignored by insert rather than make it fail.
		h.put("non_colonna", "ignorata");
		ejb.insert(admin(), h);

		ISASRecord r = ejb.queryKey(admin(), chiave("110002", "9901"));
		assertEquals("REPARTO DI PROVA", r.get("reparto"));
		assertEquals("OSPEDALE DI COMUNITA SUD", r.get("ospedale_descr"));

		r.put("reparto", "REPARTO RINOMINATO");
		// update returns the reread record, which is then passed to delete.
		r = ejb.update(admin(), r);
		assertEquals("REPARTO RINOMINATO", r.get("reparto"));

		ejb.delete(admin(), r);
		assertNull(ejb.queryKey(admin(), chiave("110002", "9901")));
	}

	@Test
	void paginaConIDatiDiPaginazioneInCoda() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("codosp", "110001");
		h.put("start", "1");
		h.put("stop", "5");
		Vector<?> v = ejb.queryPaginate(admin(), h);
		Hashtable<?, ?> meta = (Hashtable<?, ?>) v.lastElement();
		// dimension is the total number of matches, and currentRecord echoes the start value 1.
		int totale = ((Integer) meta.get("dimension")).intValue();
		assertTrue(totale >= 2);
		assertEquals(Integer.valueOf(1), meta.get("currentRecord"));
		// The page must hold min(totale - 1, 5) records before the metadata. With 2 matches that
		// is 1 record, and with 10 it is 5.
		assertEquals(Math.min(totale - 1, 5), v.size() - 1);
		assertTrue(v.get(0) instanceof ISASRecord);
	}
}
