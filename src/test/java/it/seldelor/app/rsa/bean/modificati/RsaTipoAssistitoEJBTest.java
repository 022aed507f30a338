/*
 * Covers patient types as the form uses them: a code such as "1_S" is built from the patient type
 * and the self-sufficiency choice, and the record is inserted, renamed, listed in the combo and
 * deleted. It also checks that an existing code cannot be inserted again, and the combo of
 * organisational modules.
 */
package it.seldelor.app.rsa.bean.modificati;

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
 * Tipi assistito RSA come li usa TipoAssistitoFormCtrl, e le combo di TipoTariffaFormCtrl
 * (tipi assistito e moduli organizzativi).
 */
class RsaTipoAssistitoEJBTest {

	/**
	 * One login is shared by all tests; it is filled with the ADMIN user once in the BeforeAll
	 * method.
	 */
	private static final myLogin ML = new myLogin();
	private final RsaTipoAssistitoEJB ejb = new RsaTipoAssistitoEJB();

	@BeforeAll
	static void database() {
		// Falls back to an in-memory H2 database in Oracle mode only when no db.url is given;
		// DB_CLOSE_DELAY=-1 keeps that database alive after its last connection closes.
		if (System.getProperty("db.url") == null)
			System.setProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1");
		ML.put("ADMIN", "ADMIN");
	}

	/**
	 * For "1_S" the result is codice "1_S", cod_tipass "1" and cod_autosu "S"; a null description
	 * yields only the key, as used by queryKey and delete. A code shorter than two characters
	 * would make substring(2) throw.
	 */
	private static Hashtable<String, Object> tipo(String codice, String descr) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("codice", codice);
		if (descr != null) {
			h.put("descrizione", descr);
			h.put("cod_tipass", codice.substring(0, 1));
			h.put("cod_autosu", codice.substring(2));
		}
		return h;
	}

	@Test
	void tipo_assistito_inserito_modificato_ed_eliminato() throws Exception {
		ISASRecord r = ejb.insert(ML, tipo("1_S", "MINORE AUTOSUFFICIENTE"));
		assertEquals("1", r.get("cod_tipass"));
		r.put("descrizione", "MINORE AUTOSUFF.");
		assertEquals("MINORE AUTOSUFF.", ejb.update(ML, r).get("descrizione"));
		Vector<?> combo = ejb.query_combo(ML, new Hashtable<String, Object>());
		// The count includes the type just inserted, which is deleted again below.
		assertEquals(4, combo.size());
		ejb.delete(ML, ejb.queryKey(ML, tipo("1_S", null)));
		assertNull(ejb.queryKey(ML, tipo("1_S", null)));
	}

	@Test
	void un_codice_gia_presente_e_rifiutato() throws Exception {
		// la form avvisa quando queryKey trova il codice composto dalle scelte
		assertNotNull(ejb.queryKey(ML, tipo("3_N", null)));
		// Code "3_N" already exists, so the second insert must end in SQLException.
		assertThrows(SQLException.class, () -> ejb.insert(ML, tipo("3_N", "DOPPIONE")));
	}

	@Test
	void combo_dei_moduli_organizzativi() throws Exception {
		Vector<String> chiavi = new Vector<String>();
		chiavi.add("ORGMOD1");
		// The result maps each requested key to its own list of records, so the modules are read
		// back under "ORGMOD1".
		Hashtable<?, ?> h = new RsaOrganizzazioneEJB().query_combo(ML, new Hashtable<String, Object>(), chiavi);
		Vector<?> moduli = (Vector<?>) h.get("ORGMOD1");
		assertEquals(2, moduli.size());
		assertEquals("M2", ((ISASRecord) moduli.get(0)).get("codice"));
		assertEquals("MODULO DEMENZE", ((ISASRecord) moduli.get(0)).get("descrizione"));
	}
}
