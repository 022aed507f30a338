/*
 * Runs RsaTipoTariffaEJB through insert, paged search by description, update and delete. It also
 * runs FarmaciEJB through a search by description and a lookup by code. A static @BeforeAll step
 * sets db.url to in-memory H2 in Oracle mode when it is unset, and adds the ADMIN entry to the one
 * login both tests share.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tipi tariffa RSA come li usano TipoTariffaGridCtrl e TipoTariffaFormCtrl, e la ricerca
 * dei farmaci di FarmaciSearchCtrl.
 */
class RsaTipoTariffaEJBTest {

	private static final myLogin ML = new myLogin();

	@BeforeAll
	static void database() {
		// Set only when absent, so a db.url given on the command line still applies.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ML.put("ADMIN", "ADMIN");
	}

	@Test
	void tipo_tariffa_dalla_griglia_alla_form() throws Exception {
		RsaTipoTariffaEJB ejb = new RsaTipoTariffaEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("tar_codice", "RP01");
		h.put("tar_descri", "QUOTA SANITARIA RESIDENZA PROTETTA");
		h.put("tar_tipoist", "RP");
		h.put("tar_org_mod", "M2");
		h.put("tipo_assistito", "3_N");
		h.put("tar_sansoc", "1");
		// tar_sansoc sent as "1" comes back as an Integer.
		assertEquals(1, ((Integer) ejb.insert(ML, h).get("tar_sansoc")).intValue());

		Hashtable<String, Object> filtro = new Hashtable<String, Object>();
		// The lower-case fragment finds both the new code and the seeded RSA01.
		filtro.put("tar_descri", "quota sanitaria");
		filtro.put("start", "0");
		filtro.put("stop", "10");
		Vector<?> pagina = ejb.queryPaginate(ML, filtro);
		assertTrue(pagina.toString().contains("RP01") && pagina.toString().contains("RSA01"));

		Hashtable<String, Object> chiave = new Hashtable<String, Object>();
		chiave.put("tar_codice", "RP01");
		ISASRecord r = ejb.queryKey(ML, chiave);
		r.put("tar_sansoc", "2");
		assertEquals(2, ((Integer) ejb.update(ML, r).get("tar_sansoc")).intValue());
		// Removes the tariff type inserted above, so the table ends as it began.
		ejb.delete(ML, ejb.queryKey(ML, chiave));
		assertNull(ejb.queryKey(ML, chiave));
	}

	@Test
	void farmaco_per_descrizione_e_per_codice() throws Exception {
		FarmaciEJB ejb = new FarmaciEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// A lower-case fragment of a description finds exactly one drug.
		h.put("sf_descrizione", "furo");
		Vector<?> v = ejb.query(ML, h);
		assertEquals(1, v.size());
		assertEquals("012745", ((ISASRecord) v.get(0)).get("sf_codice"));
		h.clear();
		h.put("sf_codice", "004763");
		assertEquals("PARACETAMOLO 500MG CPR", ejb.queryKey(ML, h).get("sf_descrizione"));
	}
}
