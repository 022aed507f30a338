/*
 * Checks the RSA therapy EJBs on cartella 906, whose admission has no therapies in the starting
 * data. The first test inserts a prescription and expects both the therapy and its first
 * administration to get id 1. The second inserts a manual administration without an admission
 * number, with the operator's institute set in the session profile. Each test deletes the rows it
 * wrote for 906 at the end.
 */
package it.seldelor.app.rsa.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.util.SeldelorSessionManager;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Terapie RSA sui dati di data.sql: la cartella 906 ha un ricovero senza terapie. */
class RsaTerapiaEJBTest {

	@Test
	void primaTerapiaEPrimaSomministrazioneHannoId1() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// Keys and values alternate; the orari entry lists two times, 08:00 and 20:00, for a daily
		// frequency.
		String[] kv = { "n_cartella", "906", "n_ricovero", "1", "prescrizione", "F", "data_inizio", "2026-10-02", "sf_codice", "004763",
				"cod_operatore", "ADMIN", "frequenza", "gior", "frequenza_gg", "1", "somministrazione", "2", "orari", "08:00; 20:00" };
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		RsaTerapiaEJB ejb = new RsaTerapiaEJB();
		// The returned record carries the generated id_terapia, expected to start at 1 when the
		// cartella has no therapies.
		assertEquals(1, ((Number) ejb.insert(ml, h).get("id_terapia")).intValue());
		ISASConnection dbc = ejb.logIn(ml);
		try {
			// The insert also wrote administrations, and the lowest of their ids must be 1.
			assertEquals(1, ((Number) dbc.readRecord("SELECT MIN(id_somministrazione) AS m FROM zk_rsa_somministrazioni WHERE n_cartella = 906").get("m")).intValue());
			dbc.execSQL("DELETE FROM zk_rsa_somministrazioni WHERE n_cartella = 906");
			dbc.execSQL("DELETE FROM zk_rsa_terapie WHERE n_cartella = 906");
		} finally {
			dbc.close();
		}
	}

	@Test
	void somministrazioneManualeSulRicoveroApertoSenzaDimissione() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		// l'operatore lavora nell'istituto IST02, dove la 906 e' ricoverata senza data di dimissione
		Hashtable<String, Object> profilo = SeldelorSessionManager.getInstance().getProfile();
		profilo.put(ManagerProfileBase.COD_CENTROSERV, "IST02");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		String[] kv = { "n_cartella", "906", "prescrizione", "F", "sf_codice", "004763", "cod_operatore", "ADMIN",
				"data_somministrazione", "2026-10-05", "ora_somministrazione", "08:00", "ins_manuale", "S" };
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		RsaSomministrazioneEJB ejb = new RsaSomministrazioneEJB();
		try {
			// No n_ricovero was passed, yet admission 1 is returned: the open admission of 906 in
			// IST02 is picked.
			assertEquals("1", ejb.insert(ml, h).get("n_ricovero").toString());
		} finally {
			profilo.remove(ManagerProfileBase.COD_CENTROSERV);
			// Removes the administration written by this test on a new connection after the
			// profile is cleaned.
			ISASConnection dbc = ejb.logIn(ml);
			dbc.execSQL("DELETE FROM zk_rsa_somministrazioni WHERE n_cartella = 906");
			dbc.close();
		}
	}
}
