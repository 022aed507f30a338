/*
 * Exercises FassiEJB against the shared test database. It runs a paged search by surname and first
 * name over the registry joined with the charts, opens a chart from a registry row that has none,
 * finds that row again with its new chart number, and updates an existing chart through
 * CartellaBaseEJB. Each chart insert takes a search result row copied into a Hashtable, plus the
 * extra keys the insert reads. An @AfterEach step deletes charts numbered 1000 or more from three
 * tables and restores the first name of chart 2, so the next test sees the seeded rows unchanged.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.ejb.Anagra_cEJB;
import it.seldelor.app.common.ejb.CartellaBaseEJB;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Ricerca assistito sull'anagrafe unita alle cartelle, apertura della cartella da una riga
 * dell'anagrafe (come FassiGridCtrl/ManagerAnagrafica) e modifica della cartella (cartellaForm).
 */
class FassiEJBTest {

	/**
	 * JUnit Jupiter's default lifecycle creates a new test instance per method, so each test gets
	 * its own FassiEJB.
	 */
	private final FassiEJB ejb = new FassiEJB();

	/**
	 * Each call returns a new login holding only the ADMIN entry, so no test changes another's
	 * login.
	 */
	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/**
	 * Pairs alternating arguments, so h("a", "1", "b", "2") gives {a=1, b=2}. An odd count throws
	 * ArrayIndexOutOfBoundsException on the last key, and a null value throws NullPointerException
	 * because Hashtable rejects nulls.
	 */
	private static Hashtable<String, Object> h(String... kv) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	// filtri come li manda FassiGridCtrl.doCerca per cognome e nome, metodo "uguale"
	private Vector<?> cerca(String cognome, String nome) throws Exception {
		// Every filter the grid sends is present, with unused ones as empty strings; start 0 and
		// stop 15 ask for the first page of results.
		Hashtable<String, Object> h = h("cognome", cognome, "nome", nome, "n_cartella", "", "afisc", "", "datans", "",
				"comunenas", "", "sesso", "", "oper", "ADMIN", "tipo", "2", "metodo", "u", "start", "0", "stop", "15");
		// These two flags are Boolean objects, unlike the string filters above.
		h.put("anaAttive", Boolean.TRUE);
		h.put("anaChiuse", Boolean.TRUE);
		return ejb.queryPaginate(admin(), h);
	}

	@AfterEach
	void togliCartelleNuove() throws Exception {
		// When db.url is unset this falls back to in-memory H2 in Oracle mode; DB_CLOSE_DELAY=-1
		// keeps that database alive after connections close, so the EJBs' data is still there.
		Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1"), "sa", "");
		try {
			Statement st = c.createStatement();
			// Charts opened by the tests get numbers of at least 1000, as the first test asserts,
			// so this bound removes the rows they add.
			for (String t : new String[] { "anagra_c", "progetto", "cartella" })
				st.executeUpdate("DELETE FROM " + t + " WHERE n_cartella >= 1000");
			// Undoes the rename made by cartellaModificataERiletta; it runs after every test and
			// changes nothing visible when no rename happened.
			st.executeUpdate("UPDATE cartella SET nome = 'GIUSEPPE' WHERE n_cartella = 2");
		} finally {
			c.close();
		}
	}

	@Test
	void assistitoDellAnagrafeCercatoECartellaAperta() throws Exception {
		// Two registry rows match; the first has no chart yet and its birthplace is decoded into a
		// municipality description.
		Vector<?> v = cerca("BIANCHI", "LAURA");
		assertEquals(2, v.size());
		ISASRecord riga = (ISASRecord) v.get(0);
		assertNull(riga.get("n_cartella"));
		assertEquals("ANCONA", riga.get("descrizione"));

		// The insert keys are copied from the search names: datans becomes data_nasc as text,
		// afisc becomes cod_fisc, and comunenas becomes cod_com_nasc.
		Hashtable<String, Object> ins = riga.getHashtable();
		ins.put("oper", "ADMIN");
		ins.put("dt_ape", "2026-01-10");
		ins.put("data_nasc", riga.get("datans").toString());
		ins.put("cod_fisc", riga.get("afisc"));
		ins.put("cod_com_nasc", riga.get("comunenas"));
		ISASRecord cartella = ejb.insert_cartella(admin(), ins);
		// Read through Number so the check does not depend on the numeric class the record
		// returns.
		int n = ((Number) cartella.get("n_cartella")).intValue();
		assertTrue(n >= 1000);
		// Opening the chart also writes exactly one anagra_c row under the new number.
		assertEquals(1, new Anagra_cEJB().query(admin(), h("n_cartella", "" + n)).size());

		ISASRecord trovata = (ISASRecord) cerca("BIANCHI", "LAURA").get(0);
		assertEquals(n, ((Number) trovata.get("n_cartella")).intValue());
		// Inserting again with the same parameters does not fail; it returns a record whose
		// inserito is "S".
		assertEquals("S", ejb.insert_cartella(admin(), ins).get("inserito"));
	}

	@Test
	void assistitoDellAnagrafeComunaleApertoConLaSuaDataDiNascita() throws Exception {
		ISASRecord riga = (ISASRecord) cerca("FERRI", "GIOVANNI").get(0);
		assertNull(riga.get("n_cartella"));
		assertEquals(java.sql.Date.valueOf("1940-01-01"), riga.get("datans"));

		// come ManagerAnagrafica.insert_cartella
		Hashtable<String, Object> ins = riga.getHashtable();
		ins.put("oper", "ADMIN");
		ins.put("dt_ape", "2026-01-10");
		// java.sql.Date.toString gives yyyy-MM-dd text, and the new chart must read it back as the
		// same Date.
		ins.put("data_nasc", riga.get("datans").toString());
		ins.put("cod_fisc", riga.get("afisc"));
		ins.put("cod_com_nasc", riga.get("comunenas"));
		ISASRecord cartella = ejb.insert_cartella(admin(), ins);
		assertEquals("FERRI", cartella.get("cognome"));
		assertEquals(java.sql.Date.valueOf("1940-01-01"), cartella.get("data_nasc"));
	}

	@Test
	void cartellaModificataERiletta() throws Exception {
		// Loads chart 2, changes the name and checks that the record update returns carries both
		// the new name and the decoded birthplace description.
		CartellaBaseEJB cartelle = new CartellaBaseEJB();
		ISASRecord r = cartelle.queryKey(admin(), h("n_cartella", "2"));
		r.put("nome", "GIUSEPPE ANTONIO");
		r = cartelle.update(admin(), r);
		assertEquals("GIUSEPPE ANTONIO", r.get("nome"));
		assertEquals("JESI", r.get("desc_com_nasc"));
	}
}
