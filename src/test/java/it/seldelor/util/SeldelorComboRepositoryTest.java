/*
 * Checks SeldelorComboRepository and SeldelorClass. The first time a key is used, comboPreLoad
 * calls the named EJB method, fills the combobox and keeps the rows under that key. Later calls
 * with the same key reuse those rows, and after unload of the key the method is looked up again on
 * whatever object is passed. The second test checks that an exception raised inside the EJB
 * reaches the caller as itself.
 */
package it.seldelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.rsa.bean.modificati.RsaOrganizzazioneEJB;
import it.seldelor.app.rsa.bean.modificati.RsaTipoIstitutoEJB;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class SeldelorComboRepositoryTest {

	@BeforeAll
	static void login() {
		// The login goes into SeldelorSessionManager once for the whole class; the second test
		// reads it back from there.
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		SeldelorSessionManager.getInstance().setMylogin(ml);
	}

	@Test
	void comboFilledByEjbMethodNamedInTheCallAndCachedUnderItsKey() throws Exception {
		// Clearing the whole cache first makes the first call reach the EJB regardless of what
		// earlier tests left under "moduli".
		SeldelorComboRepository.unload();
		SeldelorCombobox moduli = new SeldelorCombobox();
		SeldelorComboRepository.comboPreLoad("moduli", new RsaOrganizzazioneEJB(), "query_combo_new",
				new Hashtable<String, Object>(), moduli, null, "codice", "descrizione", true);
		// Three items here against two in the second combo below: passing true adds an empty first
		// item before the two rows, and passing false does not.
		assertEquals(3, moduli.getItemCount());
		assertEquals("", moduli.getItemAtIndex(0).getValue());
		moduli.setSelectedValue("M2");
		assertEquals("MODULO DEMENZE", moduli.getSelectedItem().getLabel());

		// la stessa chiave non richiama l'EJB: basta un oggetto qualunque
		SeldelorCombobox altra = new SeldelorCombobox();
		// A plain Object has no query_combo_new, so this call can only succeed by reusing the rows
		// cached under "moduli".
		SeldelorComboRepository.comboPreLoad("moduli", new Object(), "query_combo_new", null, altra, null, "codice",
				"descrizione", false);
		assertEquals(2, altra.getItemCount());

		SeldelorComboRepository.unload("moduli");
		// Once the key is unloaded, the method is looked up on the plain Object and the lookup
		// fails.
		assertThrows(NoSuchMethodException.class, () -> SeldelorComboRepository.comboPreLoad("moduli", new Object(),
				"query_combo_new", null, altra, null, "codice", "descrizione", false));
	}

	/**
	 * The SQLException is expected directly rather than wrapped in a reflection exception.
	 */
	@Test
	void theEjbOwnExceptionReachesTheCaller() {
		// query_combo senza chiavi fallisce nell'EJB con una SQLException
		assertThrows(SQLException.class, () -> SeldelorClass.invoke(new RsaTipoIstitutoEJB(), "query_combo",
				SeldelorSessionManager.getInstance().getMyLogin(), new Hashtable<String, Object>(), new Vector<String>()));
	}
}
