/*
 * Checks the period rules RMSkSOSKSoSospensioniBaseEJB applies on insert and update for one card,
 * each refusal signalled by SQLException. Insert refuses an open period starting inside a closed
 * one, an end before its start and an empty start, and accepts a later open period. On update, a
 * closed period's end can be moved later but not emptied while the open period follows. Afterwards
 * query finds exactly the two accepted periods.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Sospensioni della scheda SO: periodi coerenti e senza sovrapposizioni. */
class RMSkSOSKSoSospensioniBaseEJBTest {

	/**
	 * Builds the keys of card 1 of cartella 9501. A null date is left out of the map, while an
	 * empty string is put as is, and the EJB treats the two cases differently.
	 */
	private static Hashtable<String, Object> periodo(String inizio, String fine) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9501");
		h.put("id_skso", "1");
		if (inizio != null)
			h.put("dt_sospensione_inizio", inizio);
		if (fine != null)
			h.put("dt_sospensione_fine", fine);
		return h;
	}

	@Test
	void periodiSenzaSovrapposizioni() throws Exception {
		RMSkSOSKSoSospensioniBaseEJB ejb = new RMSkSOSKSoSospensioniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		ISASRecord prima = ejb.insert(ml, periodo("2024-01-10", "2024-01-20"));
		// The first period of the card gets id_sospensione 1.
		assertEquals(Integer.valueOf(1), prima.get("id_sospensione"));
		// Starts inside the first period, which is still saved, so the periods would overlap.
		assertThrows(SQLException.class, () -> ejb.insert(ml, periodo("2024-01-15", "")));
		// End before start.
		assertThrows(SQLException.class, () -> ejb.insert(ml, periodo("2024-03-10", "2024-03-01")));
		// An empty start is refused even when an end is given.
		assertThrows(SQLException.class, () -> ejb.insert(ml, periodo("", "2024-03-01")));
		// Accepted: it starts after the first period ends and has an empty end.
		ejb.insert(ml, periodo("2024-02-01", ""));

		prima.put("dt_sospensione_fine", "2024-01-25");
		// The new end still falls before the second period's start, so the update goes through and
		// returns the stored value.
		assertEquals("2024-01-25", ejb.update(ml, prima).get("dt_sospensione_fine").toString());
		prima.put("dt_sospensione_fine", "");
		ISASRecord aperta = prima;
		// aperta is an effectively final alias that the lambda can capture. Emptying the end would
		// make the first period run into the open second one.
		assertThrows(SQLException.class, () -> ejb.update(ml, aperta));
		// The refused calls left no rows: only the two accepted periods remain.
		assertEquals(2, ejb.query(ml, periodo(null, null)).size());
	}
}
