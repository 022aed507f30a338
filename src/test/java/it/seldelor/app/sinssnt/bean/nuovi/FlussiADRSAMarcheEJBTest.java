/*
 * Runs a preview extraction for one month, zone and district, then opens the zip that
 * GestoreFlussiAdrsaMarcheEJB holds under the ticket from getNextTicket. Entry names are stored in
 * a TreeMap with the common preview suffix cut away. That lets the assertions address each track,
 * T1 and T2, in csv, log, pdf and xml form and check content drawn from seeded patients.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class FlussiADRSAMarcheEJBTest {

	@Test
	void anteprimaDiMarzoConTracciatiCsvXmlLogEPdfDeiDatiSeminati() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		GestoreFlussiAdrsaMarcheEJB gestore = new GestoreFlussiAdrsaMarcheEJB();
		String ticket = gestore.getNextTicket(ml);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("mese", "03");
		h.put("anno", "2026");
		h.put("zona", "01");
		h.put("distr", "0101");
		new FlussiADRSAMarcheEJB().anteprimaEstrazione(ml, h);

		// The elaboration must already be marked final when anteprimaEstrazione returns, which is
		// what makes getFile usable right after.
		assertTrue(gestore.getElaborazioneDefinitiva(ml, ticket));
		Map<String, String> file = new TreeMap<String, String>();
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		// Each entry's bytes are read while the stream is positioned on it and decoded as UTF-8
		// text, the pdf included, so its header can be checked as a string.
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
			file.put(e.getName().replace("_anteprima_AV01_DIS_0101_032026_AV_01_DISTR_0101", ""), new String(zis.readAllBytes(), "UTF-8"));
		// TreeMap keeps the names sorted, so the expected list is alphabetical: four files per
		// track.
		assertEquals("[SiadT1.csv, SiadT1.log, SiadT1.pdf, SiadT1.xml, SiadT2.csv, SiadT2.log, SiadT2.pdf, SiadT2.xml]", file.keySet().toString());
		// 801 ha valutazione e accessi; 802 senza valutazione e' scartato nel rapporto errori
		assertTrue(file.get("SiadT1.xml").contains("<IdentificativoUnivoco>801</IdentificativoUnivoco>"));
		// Track T2 carries the access dates of the accepted patient in ISO year-month-day form.
		assertTrue(file.get("SiadT2.xml").contains("<Data>2026-03-04</Data>"));
		assertTrue(file.get("SiadT1.log").contains("cart=[802] RECORD SCARTATO"));
		assertTrue(file.get("SiadT1.log").contains("XML Document is valid"));
		// The leading newline pins the record to the start of a csv line, so it cannot match text
		// in the middle of another field.
		assertTrue(file.get("SiadT1.csv").contains("\nI;801;1936;2;"));
		assertTrue(file.get("SiadT1.pdf").startsWith("%PDF"));
	}
}
