/*
 * Searches the municipalities by the description "JES" through ComuniEJB on an H2 in-memory
 * database in Oracle mode, and takes the first row of the page. It then reads a subzone code from
 * SubzoneEJB, writes that code into the municipality fetched by key, and reads the municipality
 * back by key.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.comuni;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.app.common.ejb.SubzoneEJB;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Comuni: la ricerca di ComuniGridCtrl per descrizione e la modifica di ComuniFormCtrl
 * (sottozona dalla combo di SubzoneEJB), sul database in memoria.
 */
class ComuniGridCtrlTest {

	private static final myLogin ML = new myLogin();

	@BeforeAll
	static void database() {
		// db.url is set only when absent, so a URL given to the JVM takes precedence over the
		// in-memory one.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ML.put("ADMIN", "ADMIN");
	}

	@Test
	void comune_cercato_aperto_e_modificato() throws Exception {
		ComuniEJB ejb = new ComuniEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("descrizione", "JES");
		// start and stop ask for the first page, rows 0 to 20.
		h.put("start", "0");
		h.put("stop", "20");
		Vector<?> pagina = ejb.queryPaginate(ML, h);
		assertEquals(2, pagina.size()); // JESI e i dati di paginazione
		ISASRecord dallaLista = (ISASRecord) pagina.get(0);

		Vector<?> subzone = new SubzoneEJB().query(ML, new Hashtable<String, Object>());
		// The first subzone the EJB returns becomes the new value.
		String altra = (String) ((ISASRecord) subzone.get(0)).get("cod_subzona");

		Hashtable<String, Object> k = new Hashtable<String, Object>();
		k.put("codice", dallaLista.get("codice"));
		ISASRecord comune = ejb.queryKey(ML, k);
		comune.put("cod_subzona", altra);
		ejb.update(ML, comune);
		// The record is read again by key, so the assertion checks the stored value rather than
		// the object that was updated.
		assertEquals(altra, ejb.queryKey(ML, k).get("cod_subzona"));
	}
}
