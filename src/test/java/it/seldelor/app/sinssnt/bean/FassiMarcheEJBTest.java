/*
 * Runs FassiMarcheEJB, whose search reads the regional registry, against the shared test database.
 * One test opens a chart from a registry row without one and checks the regional identifier stored
 * on it. The other reads that identifier for existing charts and stores it on them. After each
 * test, charts numbered 1000 or more are deleted from three tables and idregionale is set back to
 * NULL on every chart, so identifiers written here never reach a later test.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.ejb.CartellaBaseEJB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Ricerca sull'anagrafe regionale (abil_ricerca_anag_cent = SI): apertura della cartella da una
 * riga dell'anagrafe e identificativo ASR-EMPI della cartella (consultazione FSE).
 */
class FassiMarcheEJBTest {

	/**
	 * A new instance per test method under JUnit's default lifecycle.
	 */
	private final FassiMarcheEJB ejb = new FassiMarcheEJB();

	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	@AfterEach
	void ripristina() throws Exception {
		// Uses in-memory H2 in Oracle mode when db.url is not set.
		Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1"), "sa", "");
		try {
			Statement st = c.createStatement();
			for (String t : new String[] { "anagra_c", "progetto", "cartella" })
				st.executeUpdate("DELETE FROM " + t + " WHERE n_cartella >= 1000");
			// Clears idregionale on every chart, not only new ones, because getAndSetAsrEmpi
			// writes it onto seeded chart 1.
			st.executeUpdate("UPDATE cartella SET idregionale = NULL");
		} finally {
			c.close();
		}
	}

	@Test
	void assistitoDellAnagrafeRegionaleSenzaCartellaAperto() throws Exception {
		// filtri come li manda FassiGridCtrl.doCerca per cognome e nome, metodo "uguale"
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// The pairs rebuild the grid's filter map, with empty strings for unused filters and the
		// first page of 15.
		for (String[] kv : new String[][] { { "cognome", "FERRI" }, { "nome", "LUCIA" }, { "n_cartella", "" }, { "afisc", "" },
				{ "datans", "" }, { "comunenas", "" }, { "sesso", "" }, { "oper", "ADMIN" }, { "tipo", "2" }, { "metodo", "u" },
				{ "start", "0" }, { "stop", "15" } })
			h.put(kv[0], kv[1]);
		h.put("anaAttive", Boolean.TRUE);
		h.put("anaChiuse", Boolean.TRUE);
		// Only the first row of the page is used, and it must have no chart yet.
		ISASRecord riga = (ISASRecord) ejb.queryPaginate(admin(), h).get(0);
		assertNull(riga.get("n_cartella"));

		// come ManagerAnagrafica.insert_cartella
		Hashtable<String, Object> ins = riga.getHashtable();
		ins.put("oper", "ADMIN");
		ins.put("dt_ape", "2026-01-10");
		// Only the birth date is copied, as yyyy-MM-dd text; no fiscal code or birthplace keys are
		// added.
		ins.put("data_nasc", riga.get("datans").toString());
		ISASRecord cartella = ejb.insert_cartella(admin(), ins);
		assertEquals("LUCIA", cartella.get("nome"));
		assertEquals(java.sql.Date.valueOf("1951-08-05"), cartella.get("data_nasc"));
		// insert_cartella fills idregionale on the new chart.
		assertEquals("ASR0000007", cartella.get("idregionale"));
	}

	@Test
	void asrEmpiDellaCartellaLettoESalvatoAncheSenzaCodiceUsl() throws Exception {
		// getAndSetAsrEmpi both returns the identifier and stores it on chart 1, as the queryKey
		// below confirms.
		assertEquals("ASR0000011", ejb.getAndSetAsrEmpi(admin(), "1"));
		Hashtable<String, Object> chiave = new Hashtable<String, Object>();
		chiave.put("n_cartella", "1");
		assertEquals("ASR0000011", new CartellaBaseEJB().queryKey(admin(), chiave).get("idregionale"));
		// cartella 901: nessun codice USL, nessun identificativo
		assertEquals("", ejb.getAndSetAsrEmpi(admin(), "901"));
	}
}
