/*
 * Integration tests for IstitutiEJB run with an ADMIN login against the seeded database. They
 * cover a full insert, update and delete cycle, and reading back an institute whose comune columns
 * are taken from the db_name attributes in the form's zul. They also check the place count per
 * institute type and what copia_tariffe does to the tariff table and to the tariff rows of a
 * resident who has not been discharged. The tariff tests delete the rows they copy and clear the
 * end dates they set, so the seed data is the same for later runs.
 */
package it.seldelor.app.rsa.bean.modificati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Form degli istituti (IstitutiFormCtrl): nuovo, modifica e cancellazione con IstitutiEJB; riaperta, il nome del comune. */
class IstitutiEJBTest {

	@Test
	void istitutoNuovoModificatoECancellato() throws Exception {
		myLogin ml = new myLogin();
		// Every EJB call below receives this login object.
		ml.put("ADMIN", "ADMIN");
		IstitutiEJB ejb = new IstitutiEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ist_codice", "IST09");
		h.put("st_nome", "CASA DI RIPOSO SANTA LUCIA");
		h.put("fl_gest_grad", "N");
		// The record that insert returns is modified and passed straight to update, so the test
		// never rereads it between the two calls.
		ISASRecord r = ejb.insert(ml, h);
		r.put("st_telef", "071555444");
		assertEquals("071555444", ejb.update(ml, r).get("st_telef"));
		Hashtable<String, Object> chiave = new Hashtable<String, Object>();
		chiave.put("ist_codice", "IST09");
		// delete receives the record reread by key; after that, the same key read returns null.
		ejb.delete(ml, ejb.queryKey(ml, chiave));
		assertNull(ejb.queryKey(ml, chiave));
	}

	@Test
	void istitutoRiapertoConIlNomeDelComune() throws Exception {
		String zul;
		// The form is read from the classpath so the checked columns follow the db_name attributes
		// the form actually declares.
		try (InputStream in = getClass().getResourceAsStream("/web/ui/rsa/istituti/istitutiForm.zul")) {
			zul = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// codice e descrizione del comune nella ricerca cs_comuni della form
		Matcher m = Pattern.compile("id=\"cs_comuni\"[^>]*>\\s*<textbox[^>]*db_name=\"(\\w+)\"[^>]*/>\\s*<combobox[^>]*db_name=\"(\\w+)\"").matcher(zul);
		assertTrue(m.find());
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> chiave = new Hashtable<String, Object>();
		chiave.put("ist_codice", "IST01");
		ISASRecord r = new IstitutiEJB().queryKey(ml, chiave);
		// Code and description are joined with one space, the way the form shows them side by
		// side.
		assertEquals("042002 ANCONA", r.get(m.group(1)) + " " + r.get(m.group(2)));
	}

	@Test
	void tipiIstitutoConIPostiETariffaCopiataSalvata() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		IstitutiEJB ejb = new IstitutiEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ist_codice", "IST01");
		// 40 posti (20 uomini e 20 donne) in ciascuno dei sette giorni
		assertEquals(40, ((Number) ejb.queryTipiIstituti(ml, h).get(0).get("posti")).intValue());
		h.put("tar_codist", "IST01");
		h.put("tar_codice", "R1SOC");
		// The old start date selects the tariff to copy, and the new start date becomes the start
		// of the copy.
		h.put("tar_datini_old", "2026-01-01");
		h.put("tar_datini_new", "2026-07-01");
		ejb.copia_tariffe(ml, h);
		ISASConnection dbc = ejb.logIn(ml);
		try {
			// The copied tariff closes the old one on the day before the new start date.
			assertEquals("2026-06-30", dbc.readRecord("SELECT tar_datfin FROM rsa_tariffe WHERE tar_codist = 'IST01' AND tar_codice = 'R1SOC' AND tar_datini = DATE '2026-01-01'").get("tar_datfin").toString());
			// Removes the copy and clears the end date so the seeded tariff is open again.
			dbc.execSQL("DELETE FROM rsa_tariffe WHERE tar_codist = 'IST01' AND tar_codice = 'R1SOC' AND tar_datini = DATE '2026-07-01'");
			dbc.execSQL("UPDATE rsa_tariffe SET tar_datfin = NULL WHERE tar_codist = 'IST01' AND tar_codice = 'R1SOC'");
		} finally {
			dbc.close();
		}
	}

	@Test
	void tariffaCopiataAncheAlRicoveratoNonDimesso() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		IstitutiEJB ejb = new IstitutiEJB();
		ISASConnection dbc = ejb.logIn(ml);
		try {
			// cartella 803: ricoverata in IST01 dal 15/02/2026, senza data di dimissione, quota sanitaria R1SAN con conto
			dbc.execSQL("UPDATE zk_rsa_asstar SET ass_dattar = DATE '2026-01-01', eco_codice = 'SAN01', eco_centrocosto = 'CC01' WHERE n_cartella = 803 AND ass_codtar = 'R1SAN'");
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("tar_codist", "IST01");
			h.put("tar_codice", "R1SAN");
			h.put("tar_datini_old", "2026-01-01");
			h.put("tar_datini_new", "2026-07-01");
			// The aumento value is passed as the string "2"; the quota checked on the new row is
			// 97.5.
			h.put("aumento", "2");
			ejb.copia_tariffe(ml, h);
			// The resident's original row, progressive 1, is closed on the day before the new
			// start date.
			assertEquals("2026-06-30", dbc.readRecord("SELECT ass_datfit FROM zk_rsa_asstar WHERE n_cartella = 803 AND ass_codtar = 'R1SAN' AND ass_progr_tar = 1").get("ass_datfit").toString());
			// A new row for the same resident starts on the new tariff start date.
			ISASRecord nuova = dbc.readRecord("SELECT * FROM zk_rsa_asstar WHERE n_cartella = 803 AND ass_codtar = 'R1SAN' AND ass_dattar = DATE '2026-07-01'");
			assertEquals("2026-07-01", nuova.get("ass_datint").toString());
			assertEquals(97.5, ((Number) nuova.get("ass_quousl")).doubleValue());
		} finally {
			// In finally, so the seed data is restored even when an assertion fails; it keeps only
			// the original progressive 1 row and then resets that row's fields.
			dbc.execSQL("DELETE FROM zk_rsa_asstar WHERE n_cartella = 803 AND ass_codtar = 'R1SAN' AND ass_progr_tar <> 1");
			dbc.execSQL("UPDATE zk_rsa_asstar SET ass_dattar = NULL, ass_datfit = NULL, eco_codice = NULL, eco_centrocosto = NULL WHERE n_cartella = 803 AND ass_codtar = 'R1SAN'");
			dbc.execSQL("DELETE FROM rsa_tariffe WHERE tar_codist = 'IST01' AND tar_codice = 'R1SAN' AND tar_datini = DATE '2026-07-01'");
			dbc.execSQL("UPDATE rsa_tariffe SET tar_datfin = NULL WHERE tar_codist = 'IST01' AND tar_codice = 'R1SAN'");
			// Closed last because every cleanup statement above uses this connection.
			dbc.close();
		}
	}
}
