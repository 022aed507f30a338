/*
 * Checks that fields saved through NewsEJB.insert under the column names given by the NEWS form's
 * zul are the ones ManagerValutazPuac.getScaleMaxPerT returns for the panel. The columns are not
 * written in the test: dbName reads them from the form file, so renaming a db_name in the zul
 * keeps the test aligned with the form.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.util.ManagerValutazPuac;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * NEWS: i campi scritti dalla form (db_name della vista) sono quelli che leggono il pannello
 * (tab_schede.campo_punteggio) e la stampa (FoScalaNewsEJB).
 */
class NewsEJBTest {

	/**
	 * Finds the db_name on the tag whose id attribute equals id. Both must sit in the same tag,
	 * with id first, because [^>]* stops at the tag's end. With no match, the id itself is used as
	 * the column name.
	 */
	private static String dbName(String zul, String id) {
		Matcher m = Pattern.compile("id=\"" + id + "\"[^>]*db_name=\"(\\w+)\"").matcher(zul);
		return m.find() ? m.group(1) : id;
	}

	@Test
	void schedaDellaFormLettaConINomiDellaStampa() throws Exception {
		String zul;
		try (InputStream in = getClass().getResourceAsStream("/web/ui/sinssnt/scale_valutazione/scalaNewsForm.zul")) {
			zul = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9133");
		h.put("data", "2026-12-12");
		h.put(dbName(zul, "news_punt"), "6");
		h.put(dbName(zul, "punteggio_desc"), "RISCHIO MEDIO");
		h.put(dbName(zul, "satura"), "2");
		h.put(dbName(zul, "cardiaca"), "5");
		new NewsEJB().insert(ml, h);

		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("n_cartella", "9133");
		// all_field S asks the panel for the single fields, such as saturation and heart rate, on
		// top of the score.
		p.put("tipo_oper", "00");
		p.put("all_field", "S");
		ISASRecord pannello = new ManagerValutazPuac().getScaleMaxPerT(ml, p);
		// The panel uses its own keys (sc_news_punt, sc_news_punt_desc, saturazione,
		// frequenza_cardia). Joining them shows each form field landing where the panel reads it,
		// in the order score, description, saturation, heart rate.
		assertEquals("6|RISCHIO MEDIO|2|5", pannello.get("sc_news_punt") + "|" + pannello.get("sc_news_punt_desc") + "|"
				+ pannello.get("saturazione") + "|" + pannello.get("frequenza_cardia"));
	}
}
