/*
 * Saves a care plan with one service on a new SO card through RMSkSOEJB, then renders it with
 * FoServlet.stampa from the logical name, a method name and the stampa_pai.fo template under
 * src/main/webapp. The XSL-FO text must hold the patient name, the start date in day/month/year
 * form, the decoded service description and the caregiver. foInPdf must then turn that text into
 * bytes beginning with the PDF header.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.servlet.FoServlet;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Stampa SO e PAI: il PAI salvato della scheda, dal servlet per nome logico (SINS_FOPAI) sul modello stampa_pai.fo. */
class FoStampaPaiEJBTest {

	/**
	 * Pairs alternating key and value arguments into a map. An odd count makes coppie[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Hashtable<String, String> h(String... coppie) {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (int i = 0; i < coppie.length; i += 2)
			h.put(coppie[i], coppie[i + 1]);
		return h;
	}

	@Test
	void stampaLePrestazioniDelPianoSalvato() throws Exception {
		myLogin admin = new myLogin();
		admin.put("ADMIN", "ADMIN");
		RMSkSOEJB ejb = new RMSkSOEJB();
		// id_skso 99 has no saved card, so the EJB returns the provisional record of a new one,
		// which update then stores.
		ISASRecord so = ejb.selectSkValCorrente(admin, h("n_cartella", "904", "id_skso", "99"));
		so.putHashtable(h("pr_data_puac", "2026-05-04", "tipocura", "1", "data_inizio", "2026-05-04", "caregiver_cognome", "MARINI"));
		Vector<Hashtable<String, String>> piano = new Vector<Hashtable<String, String>>();
		piano.add(h("prest_cod", "INF002", "pai_freq", "1"));
		so.put("gridPianoPAI", piano);
		// update assigns the real id_skso, and the print below must use it instead of the 99 asked
		// for above.
		String idSkso = ejb.update(admin, so).get("id_skso").toString();

		byte[] fo = FoServlet.stampa("SINS_FOPAI", "stampaPai", "src/main/webapp" + FoServlet.CARTELLA_MODELLI + "stampa_pai.fo", admin,
				h("n_cartella", "904", "id_skso", idSkso, "tipocura", "1"));
		String testo = new String(fo, StandardCharsets.UTF_8);
		// The ISO date sent in pr_data_puac or data_inizio must come out reordered as
		// day/month/year, and prest_cod must be decoded to its description.
		assertTrue(testo.contains("MARINI CARLO") && testo.contains("<fo:block>04/05/2026</fo:block>")
				&& testo.contains("<fo:block>PRELIEVO VENOSO</fo:block>") && testo.contains("Caregiver: MARINI"), testo);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		FoServlet.foInPdf(fo, pdf);
		// Only the first four bytes are decoded, in ISO-8859-1 so that each byte maps to exactly
		// one char.
		assertEquals("%PDF", new String(pdf.toByteArray(), 0, 4, StandardCharsets.ISO_8859_1));
	}
}
