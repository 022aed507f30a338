/*
 * Produces prints the way FoServlet does: FoServlet.stampa takes a logical EJB name, a method
 * name, a template path, a login and string parameters, and returns the filled XSL-FO bytes, which
 * foInPdf can turn into a PDF. Some tests first write the rows they need through an ISASConnection
 * on the "SINS" source, then check fixed text in the output. The static helper builds the ADMIN
 * login and parameter table that most tests share.
 */
package it.seldelor.app.common.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.zk.init.AsterZkFwkInit;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Stampe come le fa il servlet: EJB per nome, modello di WEB-INF/fo, PDF con FOP. */
class FoServletTest {

	/** le etichette dei moduli, come all'avvio dell'applicazione */
	@BeforeAll
	static void etichette() throws Exception {
		// Passing null runs the application start-up initialisation that loads the module labels,
		// which the templates need before any print is made.
		new AsterZkFwkInit().init(null);
	}

	@Test
	void stampaScalaNrsCompilataInPdf() throws Exception {
		// Writes an sc_nrs row for cartella 9101; the connection is closed in finally even if the
		// write fails.
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			ISASRecord r = dbc.newRecord("sc_nrs");
			r.put("n_cartella", 9101);
			r.put("data", java.sql.Date.valueOf("2026-03-02"));
			r.put("nrs_tipo", "ACUTO");
			r.put("nrs_intensita", "7");
			r.put("nrs_esito", "S");
			dbc.writeRecord(r);
		} finally {
			dbc.close();
		}
		myLogin admin = new myLogin();
		admin.put("ADMIN", "ADMIN");
		Hashtable<String, String> par = new Hashtable<String, String>();
		par.put("cartella", "9101");
		par.put("tp", "1");
		// The template path is src/main/webapp plus CARTELLA_MODELLI plus the file name, so the
		// test reads the same template the web application uses.
		byte[] fo = FoServlet.stampa("SINS_FOSCALANRS", "query_report", "src/main/webapp" + FoServlet.CARTELLA_MODELLI + "sc_nrs.fo", admin, par);
		String testo = new String(fo, StandardCharsets.UTF_8);
		// Checks both that a saved value was put into a block and that the whole document was
		// written out through the closing root tag with its trailing newline.
		assertTrue(testo.contains("<fo:block>ACUTO</fo:block>") && testo.endsWith("</fo:root>\n"), testo);

		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		FoServlet.foInPdf(fo, pdf);
		// A valid PDF starts with the four bytes "%PDF"; ISO-8859-1 maps each byte to one
		// character, so the first four characters are those bytes.
		assertEquals("%PDF", new String(pdf.toByteArray(), 0, 4, StandardCharsets.ISO_8859_1));
	}

	/**
	 * coppie is read as alternating key and value, so ("cartella", "9101") becomes one entry; an
	 * odd count throws ArrayIndexOutOfBoundsException on the last key.
	 */
	private static String stampa(String ejb, String metodo, String modello, String... coppie) throws Exception {
		myLogin admin = new myLogin();
		admin.put("ADMIN", "ADMIN");
		Hashtable<String, String> par = new Hashtable<String, String>();
		for (int i = 0; i < coppie.length; i += 2)
			par.put(coppie[i], coppie[i + 1]);
		return new String(FoServlet.stampa(ejb, metodo, "src/main/webapp" + FoServlet.CARTELLA_MODELLI + modello, admin, par), StandardCharsets.UTF_8);
	}

	/** Scheda anagrafica della ricerca assistito: la riga scelta completata dall'anagrafe assistiti. */
	@Test
	void stampaSchedaAnagraficaDellaRigaScelta() throws Exception {
		String testo = stampa("SINS_FO_FASSI", "queryFassi", "fassi.fo", "cognome", "BIANCHI", "nome", "LAURA",
				"data_nasc", "1950-01-01", "cod_fisc", "BNCLRA50A41A271X");
		// The fields passed in pick the row, and the address and the doctor line are expected to
		// come from the stored patient record.
		assertTrue(testo.contains("BIANCHI LAURA") && testo.contains("VIA ROMA 5 - 60121 ANCONA") && testo.contains("100001 ROSSI MARIO"), testo);
	}

	/** Scheda SO: tipo operatore, frequenza e parentela salvati sono spuntati; il modello vuoto non spunta nulla. */
	@Test
	void stampaSchedaSoSpuntaLeScelteSalvateMaNonNelModelloVuoto() throws Exception {
		String dati = stampa("SINS_FOSO", "stampaSo", "dettaglio_scheda_so.fo", "n_cartella", "1", "id_skso", "1");
		assertTrue(dati.contains("[X] INFERMIERE") && dati.contains("[X] 2 accessi") && dati.contains("[X] FIGLIO/A"), dati);
		// Adding tp_md=vtu asks for the blank template, so nothing may be ticked even though the
		// same saved record is passed.
		String vuoto = stampa("SINS_FOSO", "stampaSo", "dettaglio_scheda_so.fo", "n_cartella", "1", "id_skso", "1", "tp_md", "vtu");
		assertFalse(vuoto.contains("[X]"), vuoto);
	}

	/** Scheda di segnalazione PHT2 della scheda SO: i dati della dimissione protetta, o il modello vuoto. */
	@Test
	void stampaSchedaSegnalazionePht2() throws Exception {
		String dati = stampa("SINS_FOSCHEDAPHT", "stampa", "scheda_segnalazione.fo", "n_cartella", "905", "id_scheda", "1", "tp", "1");
		assertTrue(dati.contains("NERI PAOLO") && dati.contains("CURE DOMICILIARI") && dati.contains("[X] SI"), dati);
		// With tp empty instead of "1", the saved name must not be printed.
		assertFalse(stampa("SINS_FOSCHEDAPHT", "stampa", "scheda_segnalazione.fo", "n_cartella", "905", "id_scheda", "1", "tp", "").contains("NERI"));
	}

	/** Liste RSA in foglio di calcolo: le terapie del ricovero sono i farmaci, il piano degli interventi le prestazioni. */
	@Test
	void stampaListeRsaTerapieEPianoInterventi() throws Exception {
		// An empty tp_prescrizione_load is still passed explicitly; the output is HTML for a
		// spreadsheet, so the row is checked as table cells.
		String terapie = stampa("SINS_FOTERAPIE", "query_terapia", "terapie.html", "n_cartella", "904", "n_ricovero", "1", "tp_prescrizione_load", "");
		assertTrue(terapie.contains("<td>FUROSEMIDE 25MG CPR</td><td>02/06/2026</td>") && terapie.endsWith("</html>\n"), terapie);
		// The same admission's intervention plan must not list the drug that appears among its
		// therapies.
		assertFalse(stampa("SINS_FOPIANOINTERV", "query_piano", "piano_interventi.html", "n_cartella", "904", "n_ricovero", "1").contains("FUROSEMIDE"));
	}

	/** Richiesta del MMG con le allergie dell'assistito, e le sole allergie: gli EJB di stampa raggiunti per indirizzo. */
	@Test
	void stampaRichiestaMmgConAllergie() throws Exception {
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			// Adds a GP request and one allergy for cartella 2; the request's diagnosis code and
			// the allergy's active ingredient are expected to be decoded in the prints below.
			dbc.execSQL("INSERT INTO rm_rich_mmg (n_cartella, id_rich, stato, cod_med, tipocura, frequenza, adp, diag1) VALUES (2, 77, '1', '100001', '1', '2', 'S', '820.8')");
			dbc.execSQL("INSERT INTO rm_intolleranze_allergie (n_cartella, progressivo, data_rilevazione, allergie, p_attivo) VALUES (2, 1, DATE '2026-03-01', 'ORTICARIA', 'J01CA04')");
		} finally {
			dbc.close();
		}
		String richiesta = stampa("SINS_FORICHIESTAMMG", "stampa", "richiesta_mmg.fo", "n_cartella", "2", "id_rich", "77");
		assertTrue(richiesta.contains("FERRARI GIUSEPPE") && richiesta.contains("FRATTURA DEL COLLO DEL FEMORE")
				&& richiesta.contains("ORTICARIA") && richiesta.endsWith("</fo:root>\n"), richiesta);
		// The allergy print alone shows the active ingredient code together with its decoded name.
		assertTrue(stampa("SINS_FOINTOLLERANZEALLERGIE", "stampa", "intolleranze_allergie.fo", "n_cartella", "2").contains("J01CA04 AMOXICILLINA"));
	}
}
