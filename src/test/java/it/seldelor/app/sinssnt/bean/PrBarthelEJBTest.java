/*
 * Takes one Barthel sheet for chart 9101 through its whole life in a single ordered test. The
 * steps are the new-sheet query, insert, rejected duplicate insert, update, copy of the latest
 * sheet to a new date, history listing, last-evaluation lookup and deletion. Each step reads what
 * the one before wrote, so the order cannot change, and the final deletions leave the chart with
 * no sheets.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Scala "storico" (schema S1) attraverso l'indice di Barthel. */
class PrBarthelEJBTest {

	private final PrBarthelEJB ejb = new PrBarthelEJB();

	private static myLogin login() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/**
	 * A null date gives the chart-only key used for the history listing and the evaluation lookup.
	 */
	private static Hashtable<String, Object> chiave(String data) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9101");
		if (data != null)
			h.put("data", data);
		return h;
	}

	@Test
	void schedaInseritaStoricoModificaDuplicazioneCancellazione() throws Exception {
		myLogin ml = login();
		Hashtable<String, Object> h = chiave("2024-03-01");
		h.put("tempo_t", "0");
		h.put("cod_operatore", "OP1");
		h.put("stato", "1");
		// Before any insert, the new-sheet query reports stato "insert".
		assertEquals("insert", ejb.query_insert(ml, h).get("stato"));

		h.put("bart_alimenti", "10");
		h.put("bart_punt", "10");
		ejb.insert(ml, h);
		// After the insert, the same query returns the saved value instead of a blank sheet.
		assertEquals("10", ejb.query_insert(ml, h).get("bart_alimenti"));
		// Inserting the same chart and date a second time throws DBRecordChangedException.
		assertThrows(DBRecordChangedException.class, () -> ejb.insert(ml, h));

		ISASRecord dbr = ejb.queryKey(ml, chiave("2024-03-01"));
		dbr.put("bart_punt", "15");
		// The text "15" comes back as Integer 15, converted to the column type.
		assertEquals(Integer.valueOf(15), ejb.update(ml, dbr).get("bart_punt"));

		Hashtable<String, Object> dup = chiave("2024-04-01");
		dup.put("cod_operatore", "OP2");
		dup.put("tempo_t", "0");
		// The first copy to the new date returns 1, and a second call with the same key returns 0.
		assertEquals(Integer.valueOf(1), ejb.duplicaMaxRecord(ml, dup));
		assertEquals(Integer.valueOf(0), ejb.duplicaMaxRecord(ml, dup));
		Vector<?> storico = ejb.query(ml, chiave(null));
		assertEquals(2, storico.size());
		// The history lists the newest sheet first: the copy, carrying the updated score 15.
		assertEquals("2024-04-01", ((ISASRecord) storico.get(0)).get("data").toString());
		assertEquals(Integer.valueOf(15), ((ISASRecord) storico.get(0)).get("bart_punt"));

		Hashtable<String, Object> caso = chiave(null);
		caso.put("dt_segnalazione", "2024-01-01");
		caso.put("dt_conclusione", "2024-03-15");
		caso.put("tempo_t", "0");
		// A period around the first sheet returns that sheet's date; a later open period with no
		// sheets returns the dt_valutazione given.
		assertEquals("2024-03-01", ejb.leggiLastValutazione(ml, caso));
		caso.put("dt_segnalazione", "2025-01-01");
		caso.put("dt_conclusione", "");
		caso.put("dt_valutazione", "2025-02-02");
		assertEquals("2025-02-02", ejb.leggiLastValutazione(ml, caso));

		// Deletes both history records, so the chart ends with no sheets.
		for (Object o : storico)
			ejb.delete(ml, (ISASRecord) o);
		assertNull(ejb.queryKey(ml, chiave("2024-03-01")));
		assertEquals(0, ejb.query(ml, chiave(null)).size());
	}
}
