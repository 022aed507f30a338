package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** RUG-III-HC: il salvataggio della form (ScalaRUGFormCtrl.doSaveForm) sulla scheda nuova. */
class PrRugEJBTest {

	@Test
	void gruppoCalcolatoSalvatoERiletto() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		PrRugEJB ejb = new PrRugEJB();
		// i parametri della form: chiavi, stato e flag che non sono colonne, e il gruppo calcolato
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9131");
		h.put("data", "2026-12-12");
		h.put("tempo_t", "0");
		h.put("cod_operatore", "ADMIN");
		h.put("desc_operatore", "AMMINISTRATORE");
		h.put("sempreDaDiagnosi", Boolean.TRUE);
		assertEquals("insert", ejb.query_insert(ml, h).get("stato"));
		// stato is set as an Integer only after query_insert, as the form does before saving.
		h.put("stato", Integer.valueOf(2));
		h.put("rug_iii_hc", "7_PA1");
		h.put("rug_iii_hc_rank", "23");
		ejb.insert(ml, h);

		// Reopening after the save must return the stored row, not a blank one.
		ISASRecord riaperta = ejb.query_insert(ml, h);
		assertEquals("7_PA1", riaperta.get("rug_iii_hc"));
		// Compared as a string because the stored type of the rank may not be a string.
		assertEquals("23", riaperta.get("rug_iii_hc_rank").toString());
	}
}
