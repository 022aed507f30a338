/*
 * Inserts a service coded TST01 and checks that its type code is decoded into a description and
 * its time is stored as an Integer. It then finds the service with a partial code filter, deletes
 * it and checks it is gone, so the table ends as it began.
 */
package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PrestazEJBTest {

	@Test
	void prestazioneInseritaConIlTipoDecodificatoECancellata() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		PrestazEJB ejb = new PrestazEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("prest_cod", "TST01");
		h.put("prest_des", "PRESTAZIONE DI PROVA");
		h.put("prest_tipo", "03");
		h.put("prest_tempo", "45");
		ISASRecord r = ejb.insert(ml, h);
		assertEquals("PRESTAZIONE RIABILITATIVA", r.get("prest_tipo_desc"));
		// The time sent as text "45" is returned as Integer 45.
		assertEquals(Integer.valueOf(45), r.get("prest_tempo"));

		Hashtable<String, Object> f = new Hashtable<String, Object>();
		f.put("prest_cod", "TST");
		// The partial code TST matches exactly one record, the one just inserted.
		Vector<?> v = ejb.query(ml, f);
		assertEquals(1, v.size());

		Hashtable<String, Object> k = new Hashtable<String, Object>();
		k.put("prest_cod", "TST01");
		// delete takes the record returned by queryKey, not the key map.
		ejb.delete(ml, ejb.queryKey(ml, k));
		assertNull(ejb.queryKey(ml, k));
	}
}
