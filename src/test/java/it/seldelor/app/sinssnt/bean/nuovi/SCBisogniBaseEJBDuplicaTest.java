/*
 * Saves one needs card through SCBisogniBaseEJB.insert, then calls duplicaMaxRecord for a later
 * date. The first call copies the latest card and returns 1. Repeating the same call returns 0,
 * and queryKey at the new date finds the copy with the original's field value. A cartella with no
 * card also returns 0.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Nuova valutazione dei bisogni: la form copia l'ultima scheda alla nuova data (duplicaMaxRecord). */
class SCBisogniBaseEJBDuplicaTest {

	@Test
	void ultimaSchedaCopiataUnaSolaVoltaAllaNuovaData() throws Exception {
		SCBisogniBaseEJB ejb = new SCBisogniBaseEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9302");
		h.put("data", "2024-03-01");
		h.put("resp_ossigenoterapia", "S");
		// The original card carries one field, resp_ossigenoterapia, so the copy can be recognised
		// by it.
		ejb.insert(ml, h);

		Hashtable<String, Object> dup = new Hashtable<String, Object>();
		dup.put("n_cartella", "9302");
		dup.put("data", "2024-04-01");
		dup.put("cod_operatore", "ADMIN");
		dup.put("tempo_t", "0");
		// The return value counts the cards copied: 1 here, 0 on the repeat because the target
		// date already has a card.
		assertEquals(Integer.valueOf(1), ejb.duplicaMaxRecord(ml, dup));
		assertEquals(Integer.valueOf(0), ejb.duplicaMaxRecord(ml, dup));
		// dup holds the new date, so this reads the copy, not the original.
		assertEquals("S", ejb.queryKey(ml, dup).get("resp_ossigenoterapia"));

		dup.put("n_cartella", "9303");
		// A cartella with nothing to copy returns 0 rather than throwing.
		assertEquals(Integer.valueOf(0), ejb.duplicaMaxRecord(ml, dup));
	}
}
