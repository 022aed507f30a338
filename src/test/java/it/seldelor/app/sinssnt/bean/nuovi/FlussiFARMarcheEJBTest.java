/*
 * Drives the FAR flow generator for one month through GestoreFlussiFarMarcheEJB. Each test takes a
 * ticket, runs a preview or an effective extraction into the zip the gestore stores for it, and
 * scans the entries for the FarT1_ or FarT2_ xml. The effective run is then handled through
 * FlussiFAREstrattiEJB, which reports it as awaiting validation, discards it and lists it. Two
 * tests write straight to the SINS database before calling the EJBs: one sets the team code the
 * xml must carry, the other seeds two pending extractions with their cards.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.Test;

class FlussiFARMarcheEJBTest {

	@Test
	void estrazioneEffettivaRegistrataEPoiScartata() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		GestoreFlussiFarMarcheEJB gestore = new GestoreFlussiFarMarcheEJB();
		String ticket = gestore.getNextTicket(ml);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("mese", "03");
		h.put("anno", "2026");
		h.put("zona", "01");
		h.put("distr", "0101");
		h.put("cod_operatore", "ADMIN");
		h.put("effettiva", "S");
		// With effettiva set to S, estrazioneFlussiEffettiva records the extraction, unlike the
		// previews in the other tests. FlussiFAREstrattiEJB finds it below only because of that.
		assertTrue(new FlussiFARMarcheEJB().estrazioneFlussiEffettiva(ml, h));

		String t1 = null;
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		// Only the T1 xml is kept. If no entry matches, t1 stays null and the contains call below
		// throws NullPointerException instead of failing an assertion.
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
			if (e.getName().startsWith("FarT1_") && e.getName().endsWith(".xml"))
				t1 = new String(zis.readAllBytes(), "UTF-8");
		assertTrue(t1.contains("<IdentificativoUnivoco>803</IdentificativoUnivoco>"));
		assertTrue(t1.contains("<CodiceStruttura>IST01</CodiceStruttura>"));

		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("mese", "03");
		p.put("anno", "2026");
		p.put("zona", "01");
		p.put("distr", "0101");
		p.put("cod_operatore", "ADMIN");
		FlussiFAREstrattiEJB estratti = new FlussiFAREstrattiEJB();
		// The pending period is reported with the month unpadded ("03" becomes 3), a dash and the
		// year. Once nothing is pending, an empty string comes back, as checked after the discard.
		assertEquals("3-2026", estratti.existsEstrazioneInConvalida(ml, p));
		// The parameters identify the period by month, year, zone and district only, with no
		// progr, so the extraction is found by those values.
		assertTrue(estratti.scartaEstrazione(ml, p));
		Vector<ISASRecord> v = estratti.query(ml, p);
		// The discarded extraction stays listed, still tied to this test's ticket, now with
		// convalida 0.
		assertEquals(ticket, v.get(0).get("ticket_elab"));
		assertEquals("0", v.get(0).get("convalida").toString());
		assertEquals("", estratti.existsEstrazioneInConvalida(ml, p));
	}

	@Test
	void anteprimaConLAreaFinanziariaDelRicoveroNonR1() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		GestoreFlussiFarMarcheEJB gestore = new GestoreFlussiFarMarcheEJB();
		String ticket = gestore.getNextTicket(ml);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("mese", "03");
		h.put("anno", "2026");
		h.put("zona", "01");
		h.put("distr", "0102");
		h.put("cod_operatore", "ADMIN");
		// Same month as the other tests but district 0102, so a different set of seeded patients
		// is read; the result is checked only through the gestore's zip.
		new FlussiFARMarcheEJB().anteprimaEstrazione(ml, h);

		String t2 = null;
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
			if (e.getName().startsWith("FarT2_") && e.getName().endsWith(".xml"))
				t2 = new String(zis.readAllBytes(), "UTF-8");
		// 824 in modulo R2 con la quota sociale della famiglia (18.50) e nessuna del comune: area 2
		assertTrue(t2.contains("<Finanziario>2</Finanziario>"));
	}

	@Test
	void anteprimaColCodiceTeamDellAnagrafica() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		// Opened with null user and password and closed in finally, so the connection is released
		// even if the UPDATE throws. The change stays in the shared test data, since this test
		// does not undo it.
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			dbc.execSQL("UPDATE anagra_c SET team_numero = 'TEAM803' WHERE n_cartella = 803");
		} finally {
			dbc.close();
		}
		GestoreFlussiFarMarcheEJB gestore = new GestoreFlussiFarMarcheEJB();
		String ticket = gestore.getNextTicket(ml);
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("ticket", ticket);
		h.put("mese", "03");
		h.put("anno", "2026");
		h.put("zona", "01");
		h.put("distr", "0101");
		h.put("cod_operatore", "ADMIN");
		new FlussiFARMarcheEJB().anteprimaEstrazione(ml, h);

		String t1 = null;
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(gestore.getFile(ml, ticket)));
		for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry())
			if (e.getName().startsWith("FarT1_") && e.getName().endsWith(".xml"))
				t1 = new String(zis.readAllBytes(), "UTF-8");
		// The whole xml is the failure message, so a mismatch prints the document that was
		// produced.
		assertTrue(t1.contains("<CodiceIstituzioneTEAM>TEAM803</CodiceIstituzioneTEAM>"), t1);
	}

	/** due estrazioni in attesa dello stesso distretto e mese, convalidate insieme: tutte le schede inviate sono confermate */
	@Test
	void convalidaDiDueEstrazioniInAttesa() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			// Two extraction headers share month, year, zone and district and differ only in
			// progr.
			dbc.execSQL("INSERT INTO flussi_far_db (mese, anno, progr, zona, distretto) VALUES (7, 2019, 9001, '01', '0101')");
			dbc.execSQL("INSERT INTO flussi_far_db (mese, anno, progr, zona, distretto) VALUES (7, 2019, 9002, '01', '0101')");
			// Each card points at one of the two headers through progr_sent and starts with
			// flag_sent '2'.
			dbc.execSQL("INSERT INTO rm_skso (n_cartella, id_skso, flag_sent, progr_sent) VALUES (9801, 1, '2', 9001)");
			dbc.execSQL("INSERT INTO rm_skso (n_cartella, id_skso, flag_sent, progr_sent) VALUES (9802, 1, '2', 9002)");
		} finally {
			dbc.close();
		}
		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("mese", "07");
		p.put("anno", "2019");
		p.put("zona", "01");
		p.put("distr", "0101");
		// The parameters give no progr, so convalidaEstrazione has to act on both pending
		// extractions of the period at once.
		assertTrue(new FlussiFAREstrattiEJB().convalidaEstrazione(ml, p));

		dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			// flag_sent is compared as text, so the column type does not matter. Both cards must
			// read '6', one per extraction.
			assertEquals("6", dbc.readRecord("SELECT flag_sent FROM rm_skso WHERE n_cartella = 9801").get("flag_sent").toString());
			assertEquals("6", dbc.readRecord("SELECT flag_sent FROM rm_skso WHERE n_cartella = 9802").get("flag_sent").toString());
		} finally {
			dbc.close();
		}
	}
}
