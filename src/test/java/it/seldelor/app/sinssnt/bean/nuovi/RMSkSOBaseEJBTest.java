package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Scheda SO dell'assistito corrente come la legge la form della segreteria organizzativa. */
class RMSkSOBaseEJBTest {

	@Test
	void schedaApertaDellAssistitoEScheadaNuova() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		RMSkSOBaseEJB ejb = new RMSkSOBaseEJB();
		// senza id_skso la form legge la scheda aperta della cartella, con i dati MMG e lo stato
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "1");
		// prv_so_vista "SI" is sent as the form sends it when reading the current sheet.
		h.put("prv_so_vista", "SI");
		ISASRecord so = ejb.selectSkValCorrente(ml, h);
		// Without id_skso the open sheet of cartella 1 is read, which is id 1.
		assertEquals("1", so.get("id_skso").toString());
		assertEquals("1", so.get("tipocura"));
		assertEquals("msg.so.stato.in.definizione", so.get("so_stato_scheda"));
		// The objectives grid is present but empty, not null.
		assertTrue(((Vector) so.get("gridObiettivi")).isEmpty());
		// un assistito senza scheda ha il record provvisorio di una scheda nuova
		h.put("n_cartella", "2");
		ISASRecord nuova = ejb.selectSkValCorrente(ml, h);
		// Cartella 2 has no sheet, so the record is provisional, marked rec_fitt "SI", with the
		// "new" state.
		assertEquals("SI", nuova.get("rec_fitt"));
		assertEquals("msg.so.stato.nuovo", nuova.get("so_stato_scheda"));
		// presenti alla commissione UVI della scheda, con tipo e operatore decodificati
		Hashtable<String, Object> k = new Hashtable<String, Object>();
		k.put("n_cartella", "1");
		k.put("id_skso", "1");
		Vector<ISASRecord> presenti = new RMPuaUvmCommissioneBaseEJB().query(ml, k);
		assertEquals(2, presenti.size());
		// trim because the decoded operator description may carry padding.
		assertEquals("AMMINISTRATORE SISTEMA", presenti.get(0).get("pr_operatore_descr").toString().trim());
	}
}
