/*
 * Runs FlussiFileRMarcheEJB.anteprimaEstrazione together with GestoreFlussiFilerMarcheEJB. A value
 * from getNextTicket marks an elaboration as in progress, and the preview runs for a year,
 * district and zone. Afterwards the manager reports the run as finished and definitive and returns
 * a zip. The zip holds two data files, each with its own log. When distr is "TUTTO", the district
 * part is dropped from every entry name.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.profile2.myLogin;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class FlussiFileRMarcheEJBTest {

	@Test
	void anteprimaSalvataNelBlobERilettaDalGestore() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		GestoreFlussiFilerMarcheEJB gestore = new GestoreFlussiFilerMarcheEJB();
		// getNextTicket makes an elaboration that is already in progress, before any extraction
		// runs.
		String ticket = gestore.getNextTicket(ml);
		assertTrue(gestore.inElaborazione(ml, ticket));

		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("anno", "2026");
		h.put("distr", "0101");
		h.put("zona", "01");
		new FlussiFileRMarcheEJB().anteprimaEstrazione(ml, h);

		// When the preview returns, the value is no longer in progress and is marked as
		// definitive.
		assertFalse(gestore.inElaborazione(ml, ticket));
		assertTrue(gestore.getElaborazioneDefinitiva(ml, ticket));
		List<String> nomi = new ArrayList<String>();
		// getFile returns the whole zip as bytes, and the entries are read in memory.
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
			nomi.add(e.getName());
			// Each log entry must contain its record-count line, and the first data file must
			// contain a seeded record.
			if (e.getName().endsWith(".log"))
				assertTrue(new String(zis.readAllBytes()).contains("TOTALE RECORD TROVATI: 1 di cui: 0"));
			else if (e.getName().equals("10126R1.0"))
				assertTrue(new String(zis.readAllBytes()).contains("RICCI"));
		}
		// The data files come before their logs, and each name carries a part that the "TUTTO" run
		// below leaves out.
		assertEquals(Arrays.asList("10126R1.0", "10126R2.0", "10126R1.0.log", "10126R2.0.log"), nomi);
	}

	@Test
	void anteprimaDiTuttiIDistrettiSenzaDistrettoNeiNomi() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		GestoreFlussiFilerMarcheEJB gestore = new GestoreFlussiFilerMarcheEJB();
		String ticket = gestore.getNextTicket(ml);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("anno", "2026");
		h.put("distr", "TUTTO");
		h.put("zona", "01");
		new FlussiFileRMarcheEJB().anteprimaEstrazione(ml, h);

		List<String> nomi = new ArrayList<String>();
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
			nomi.add(e.getName());
		// Same year and zone, but without the district part, so the names keep only the
		// year-derived part and the file suffix.
		assertEquals(Arrays.asList("26R1.0", "26R2.0", "26R1.0.log", "26R2.0.log"), nomi);
	}
}
