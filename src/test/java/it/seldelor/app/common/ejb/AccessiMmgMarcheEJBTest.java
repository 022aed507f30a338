/*
 * Exercises AccessiMmgMarcheEJB on the database: it records services delivered to a patient in a
 * month, lists them for that month, and deletes them. The type and its default service are read
 * from the first combo record rather than fixed in the test.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class AccessiMmgMarcheEJBTest {

	/** registered services show in the month of the patient and can be deleted until loaded */
	@Test
	void registraElencaCancella() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		AccessiMmgMarcheEJB ejb = new AccessiMmgMarcheEJB();
		// a service type of the seed and its default service
		ISASRecord tipo = ejb.queryComboTipoPrest(ml, new Hashtable<String, String>()).get(0);
		String tipCod = (String) tipo.get("tip_cod");
		String prestazione = (String) tipo.get("tip_default");
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("anno", "2025");
		h.put("mese", "03");
		h.put("cod_medico", "100001");
		h.put("tipo_prestazione", tipCod);
		h.put("n_cartella", "2");
		h.put("data_prestazione", "2025-03-04");
		Vector<String> codici = new Vector<String>();
		// The same code is given twice; the listing then shows a single row with qta_prestazione
		// 2, so repeated codes are counted rather than listed separately.
		codici.add(prestazione);
		codici.add(prestazione);
		ejb.insertPrestazErogate(ml, h, codici);

		Hashtable<String, String> f = new Hashtable<String, String>();
		f.put("n_cartella", "2");
		f.put("anno", "2025");
		f.put("mese", "03");
		Vector<ISASRecord> v = ejb.getPrestazErogate(ml, f);
		assertEquals(1, v.size());
		assertEquals(2, ((Number) v.get(0).get("qta_prestazione")).intValue());
		assertEquals(prestazione, v.get(0).get("cod_prestazione"));

		// Deletion takes the listed row's own Hashtable as its key, after which the month lists
		// nothing.
		ejb.deletePrestazErogate(ml, v.get(0).getHashtable());
		assertEquals(0, ejb.getPrestazErogate(ml, f).size());
	}
}
