package it.seldelor.app.rsa.bean.modificati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Form degli istituti (IstitutiFormCtrl): nuovo, modifica e cancellazione con IstitutiEJB. */
class IstitutiEJBTest {

	@Test
	void istitutoNuovoModificatoECancellato() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		IstitutiEJB ejb = new IstitutiEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ist_codice", "IST09");
		h.put("st_nome", "CASA DI RIPOSO SANTA LUCIA");
		h.put("fl_gest_grad", "N");
		ISASRecord r = ejb.insert(ml, h);
		r.put("st_telef", "071555444");
		assertEquals("071555444", ejb.update(ml, r).get("st_telef"));
		Hashtable<String, Object> chiave = new Hashtable<String, Object>();
		chiave.put("ist_codice", "IST09");
		ejb.delete(ml, ejb.queryKey(ml, chiave));
		assertNull(ejb.queryKey(ml, chiave));
	}
}
