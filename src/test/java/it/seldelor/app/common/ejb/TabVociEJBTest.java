/*
 * A code-table entry is identified by its table code plus its value. The tests cover the full grid
 * and form cycle, uniqueness within a single table only, and a combo loader that returns one
 * vector per requested table.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Tabelle di codifica come le usano TabVociGridCtrl e TabVociFormCtrl, sul database in
 * memoria di schema.sql e data.sql.
 */
class TabVociEJBTest {

	/**
	 * One login shared by every test, filled in the BeforeAll method.
	 */
	private static final myLogin ML = new myLogin();
	private final TabVociEJB ejb = new TabVociEJB();

	@BeforeAll
	static void database() {
		// Same rule as in the operator tests: an existing db.url wins, otherwise the in-memory H2
		// database in Oracle mode is used.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ML.put("ADMIN", "ADMIN");
	}

	/**
	 * The description is added only when it is not null, so the same helper builds both a full
	 * entry and a plain key for queryKey.
	 */
	private static Hashtable<String, Object> voce(String tabCod, String tabVal, String descr) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("tab_cod", tabCod);
		h.put("tab_val", tabVal);
		if (descr != null)
			h.put("tab_descrizione", descr);
		return h;
	}

	@Test
	void griglia_e_form_di_una_tabella() throws Exception {
		ISASRecord nuovo = ejb.insert(ML, voce("SETTORE", "99", "SETTORE DI PROVA"));
		assertEquals("SETTORE DI PROVA", nuovo.get("tab_descrizione"));

		Hashtable<String, Object> filtri = new Hashtable<String, Object>();
		filtri.put("tab_cod", "SETTORE");
		// The lowercase partial description "settore di" must match only the new entry within
		// SETTORE, so the page holds that entry plus the pagination data.
		filtri.put("tab_descrizione", "settore di");
		filtri.put("start", "0");
		filtri.put("stop", "10");
		Vector<?> pagina = ejb.queryPaginate(ML, filtri);
		assertEquals(2, pagina.size()); // la voce e i dati di paginazione
		assertEquals("99", ((ISASRecord) pagina.get(0)).get("tab_val"));

		ISASRecord letto = ejb.queryKey(ML, voce("SETTORE", "99", null));
		letto.put("tab_descrizione", "SETTORE MODIFICATO");
		assertEquals("SETTORE MODIFICATO", ejb.update(ML, letto).get("tab_descrizione"));

		ejb.delete(ML, ejb.queryKey(ML, voce("SETTORE", "99", null)));
		assertNull(ejb.queryKey(ML, voce("SETTORE", "99", null)));
	}

	@Test
	void la_voce_e_unica_nella_sua_tabella() throws Exception {
		// The exception message is compared in full, so any change to its text breaks this check.
		assertEquals("Codice gia' presente!", assertThrows(SQLException.class, () -> ejb.insert(ML, voce("SETTORE", "01", "DOPPIONE"))).getMessage());
		// lo stesso codice in un'altra tabella e' un'altra voce
		assertNotNull(ejb.insert(ML, voce("FTMOTSOS", "03", "ALTRO MOTIVO")));
		assertEquals("SETTORE SANITARIO", ejb.queryKey(ML, voce("SETTORE", "01", null)).get("tab_descrizione"));
	}

	@Test
	void combo_di_piu_tabelle() throws Exception {
		Vector<String> chiavi = new Vector<String>();
		chiavi.add("SETTORE");
		chiavi.add("FRQCOVSN");
		// query_Allcombo takes a filter table, empty here, and the list of table codes. It returns
		// a table keyed by code, and each of these has three entries in the seed.
		Hashtable<?, ?> combo = ejb.query_Allcombo(ML, new Hashtable<String, Object>(), chiavi);
		assertEquals(3, ((Vector<?>) combo.get("SETTORE")).size());
		assertEquals(3, ((Vector<?>) combo.get("FRQCOVSN")).size());
	}
}
