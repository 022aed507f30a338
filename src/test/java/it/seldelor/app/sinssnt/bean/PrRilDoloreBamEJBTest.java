package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Dolore nel bambino: la scheda nuova porta data di nascita ed eta' alla data della scheda. */
class PrRilDoloreBamEJBTest {

	@Test
	void schedaNuovaConNascitaEdEta() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "3"); // POPESCU ELENA, nata il 30/06/2012
		h.put("data", "2026-06-29");
		ISASRecord nuova = new PrRilDoloreBamEJB().query_insert(ml, h);
		assertEquals("2012-06-30", nuova.get("data_nasc").toString());
		// Worked: born 30 June 2012, record dated 29 June 2026; the birthday is not reached yet,
		// so 13, not 14.
		assertEquals(Integer.valueOf(13), nuova.get("eta"));
		// assistito senza cartella: nessuna data di nascita
		h.put("n_cartella", "9132");
		// With no cartella, neither the birth date nor the age is filled.
		assertNull(new PrRilDoloreBamEJB().query_insert(ml, h).get("eta"));
	}
}
