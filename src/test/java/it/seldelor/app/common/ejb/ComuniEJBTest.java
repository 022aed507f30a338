/*
 * Checks that ComuniEJB inserts, updates and deletes a municipality, and the district combo used
 * by the location panel. The insert already returns the record with the USL and district
 * descriptions filled in.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ComuniEJBTest {

	private final ComuniEJB ejb = new ComuniEJB();

	@Test
	void comuneInseritoDecodificatoECancellato() throws Exception {
		ISASRecord r = ejb.insert(admin(), h("codice", "999999", "descrizione", "COMUNE DI PROVA", "cod_usl", "202",
				"cod_distretto", "0201", "cod_pro", "MC", "cod_subzona", "S2"));
		assertEquals("AZIENDA SANITARIA TERRITORIALE SUD", r.get("des_usl"));
		assertEquals("DISTRETTO SUD", r.get("des_distretto"));
		r.put("cod_cap", "62000");
		// update returns the stored record, so the new postcode is read back from its result.
		assertEquals("62000", ejb.update(admin(), r).get("cod_cap"));
		ejb.delete(admin(), ejb.queryKey(admin(), h("codice", "999999")));
		assertNull(ejb.queryKey(admin(), h("codice", "999999")));
	}

	@Test
	void comuniDelDistrettoPerIlPannelloDiUbicazione() throws Exception {
		Vector<?> v = ejb.queryComboxDistretti(admin(), h("cod_distr", "0101"));
		// The combo for a district starts with a TUTTO entry followed by its municipalities.
		assertEquals(2, v.size());
		assertEquals("TUTTO", ((ISASRecord) v.get(0)).get("codice"));
		assertEquals("ANCONA", ((ISASRecord) v.get(1)).get("descrizione"));
		// senzaTutti S removes that entry, leaving one record here, and asking for district TUTTO
		// also yields a single record.
		assertEquals(1, ejb.queryComboxDistretti(admin(), h("cod_distr", "0102", "senzaTutti", "S")).size());
		assertEquals(1, ejb.queryComboxDistretti(admin(), h("cod_distr", "TUTTO")).size());
	}
}
