/*
 * Checks how routine_presenze counts days of stay inside a transaction that is rolled back after
 * each test, so the inserted absences and plans never persist. The residential case counts
 * calendar days minus absence periods. The semi-residential case counts only the weekdays marked
 * in the attendance plan, minus recorded absences, and also splits those days by year.
 */
package it.seldelor.app.rsa.calcoliRsa;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class routine_presenzeTest {

	private final routine_presenze pres = new routine_presenze();
	private ISASConnection dbc;

	@BeforeEach
	void apri() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		dbc = pres.logIn(ml);
		// Opened before every test and rolled back in chiudi, so each test sees only its own
		// inserts.
		dbc.startTransaction();
	}

	@AfterEach
	void chiudi() throws Exception {
		dbc.rollbackTransaction();
		dbc.close();
	}

	@Test
	void residenzialeContaOgniGiornoMenoLeAssenze() throws Exception {
		dbc.execSQL("INSERT INTO zk_rsa_assenze_resid (n_cartella, n_ricovero, data_inizio, data_fine) VALUES (990001, 1, DATE '2026-03-04', DATE '2026-03-05')");
		// dal 1 al 10 marzo (la dimissione dell'11 non conta) meno 2 giorni di assenza
		assertEquals(8, pres.calcolaTotGiorniRicovero(dbc, "990001", "1", "2026-03-01", "2026-03-11", "1"));
	}

	@Test
	void semiresidenzialeContaIGiorniDelPianoMenoLeAssenzeRilevate() throws Exception {
		dbc.execSQL("INSERT INTO zk_rsa_piano_presenze (n_cartella, n_ricovero, prog_piano, data_inizio, lunedi, mercoledi) VALUES (990002, 1, 1, DATE '2025-12-01', 'S', 'S')");
		dbc.execSQL("INSERT INTO zk_rsa_rilev_assenze (n_cartella, n_ricovero, ril_data_assenza) VALUES (990002, 1, DATE '2026-03-09')");
		// lunedi' 2 e 9, mercoledi' 4 e 11 marzo; assente il 9
		assertEquals(3, pres.calcolaTotGiorniRicovero(dbc, "990002", "1", "2026-03-02", "2026-03-16", "2"));
		// The end date is written with slashes. From Monday 29 December to Wednesday 7 January the
		// plan days are 29 and 31 December and 5 and 7 January, so two per year.
		Hashtable h = pres.getGiorniDaPianoXAnno(dbc, "990002", "1", "2025-12-29", "2026/01/07");
		assertEquals(2, h.get("2025"));
		assertEquals(2, h.get("2026"));
	}
}
