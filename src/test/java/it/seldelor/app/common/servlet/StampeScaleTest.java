/*
 * Checks the scale and assessment prints through FoServlet: each test writes the rows it needs
 * with plain SQL, asks for the print by logical EJB name and template, and looks for ticked boxes,
 * values or leftover placeholders in the returned FO. The stampa helper also turns every FO into a
 * PDF and checks its header, so each print call here proves the document can be rendered, not only
 * filled. Most calls pass tp "1" for the filled form, and some pass tp "2" to get the blank one.
 */
package it.seldelor.app.common.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.zk.init.AsterZkFwkInit;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Stampe delle scale per il servlet: EJB per nome logico, modello di WEB-INF/fo, PDF con FOP. */
class StampeScaleTest {

	/**
	 * Unlike the FoServletTest helper, this one also puts the EJB name into the parameters under
	 * "EJB" and fails unless the PDF begins with "%PDF".
	 */
	private static String stampa(String ejb, String metodo, String modello, String... coppie) throws Exception {
		myLogin admin = new myLogin();
		admin.put("ADMIN", "ADMIN");
		Hashtable<String, String> par = new Hashtable<String, String>();
		par.put("EJB", ejb);
		for (int i = 0; i < coppie.length; i += 2)
			par.put(coppie[i], coppie[i + 1]);
		byte[] fo = FoServlet.stampa(ejb, metodo, "src/main/webapp" + FoServlet.CARTELLA_MODELLI + modello, admin, par);
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		FoServlet.foInPdf(fo, pdf);
		assertEquals("%PDF", new String(pdf.toByteArray(), 0, 4, StandardCharsets.ISO_8859_1));
		return new String(fo, StandardCharsets.UTF_8);
	}

	/**
	 * Each statement gets its own connection, closed in finally even when the SQL fails.
	 */
	private static void scrivi(String sql) throws Exception {
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			dbc.execSQL(sql);
		} finally {
			dbc.close();
		}
	}

	@Test
	void schedaSenzaStampaPropriaCompilataEVuota() throws Exception {
		scrivi("INSERT INTO sc_pap (n_cartella, data, cod_operatore, pap_dispnea, pap_gruppo) VALUES (9201, DATE '2026-03-02', 'ADMIN', 'S', 'B')");
		// The date parameter is dd/MM/yyyy, while the insert above used an SQL date for the same
		// day.
		String dati = stampa("SINS_FOSCALAPAP", "query_report", "sc_pap.fo", "cartella", "9201", "data", "02/03/2026", "tp", "1");
		// pap_dispnea 'S' and pap_gruppo 'B' show as ticked boxes, and the option that was not
		// chosen stays empty.
		assertTrue(dati.contains("[ X ] Si'") && dati.contains("[ X ] Gruppo B") && dati.contains("[  ] Gruppo A"), dati);
		String vuota = stampa("SINS_FOSCALAPAP", "query_report", "sc_pap.fo", "cartella", "9201", "data", "02/03/2026", "tp", "2");
		// The blank form must tick nothing and must leave no #pap_ placeholder unreplaced.
		assertFalse(vuota.contains("X ]") || vuota.contains("#pap_"), vuota);
	}

	@Test
	void schedaPalliativaPerPaginaEProgressivo() throws Exception {
		// Two rows on the same day differ only in hosp_progr; the print below asks for progressive
		// 2, whose hosp_07 is '3'.
		scrivi("INSERT INTO sc_hospice (n_cartella, n_contatto, hosp_progr, hosp_data, hosp_07) VALUES (9201, 0, 1, DATE '2026-03-02', '0')");
		scrivi("INSERT INTO sc_hospice (n_cartella, n_contatto, hosp_progr, hosp_data, hosp_07, hosp_nome, hosp_data_test) VALUES (9201, 0, 2, DATE '2026-03-02', '3', 'DR. NERI', DATE '2026-03-01')");
		String fo = stampa("SINS_FOSKMEDPAL", "query_skmed", "medpal.fo", "cartella", "9201", "data", "02/03/2026", "pagine", "g", "progr", "2", "tp", "1");
		// Page "g" prints the hospice eligibility section only, so the STAS section is absent and
		// hosp_07 '3' shows as Grave.
		assertTrue(fo.contains("ELEGGIBILITA' HOSPICE") && fo.contains("[ X ] Grave") && !fo.contains("STAS"), fo);
		// hosp_data_test 2026-03-01 is printed as 01/03/2026 next to the evaluator name.
		assertTrue(fo.contains("Nome e qualifica: DR. NERI - Data del test: 01/03/2026"), fo);
	}

	@Test
	void schedeSenzaDatiInQuellaDataStampanoIlModuloVuoto() throws Exception {
		// Pairs of logical EJB name and template file; this class writes no rows on 07/01/2026, so
		// each print has no data for that day.
		String[][] stampe = { { "SINS_FOTESTSCHEDACLINICA", "scheda_clinica.fo" }, { "SINS_FOTESTSCHEDAINFERM", "scheda_inf.fo" },
				{ "SINS_FOTESTCBI", "cbi.fo" }, { "SINS_FOTESTIADL", "iadl.fo" }, { "SINS_FOTESTMDSC", "mdscomp.fo" } };
		for (String[] s : stampe) {
			String fo = stampa(s[0], "query_report", s[1], "cartella", "9201", "data", "07/01/2026", "tp", "1");
			// (?s) lets the dot cross line breaks, so any #name# or #name.field# placeholder
			// anywhere in the document makes the test fail.
			assertFalse(fo.matches("(?s).*#\\w[\\w.]*#.*"), fo);
		}
	}

	@Test
	void cirsLeggeLeRisposteSottoINomiDellaStampa() throws Exception {
		StringBuilder col = new StringBuilder(), val = new StringBuilder();
		// Builds columns acir1 to acir13 with values i % 5, so acir5 gets '0' and acir7 gets '2',
		// while the stored total score is 4.
		for (int i = 1; i <= 13; i++) {
			col.append(", acir").append(i);
			val.append(", '").append(i % 5).append("'");
		}
		scrivi("INSERT INTO scp_cirs (n_cartella, data, scp_cirs_punt" + col + ") VALUES (9201, DATE '2026-03-02', 4" + val + ")");
		String fo = stampa("SINS_FOTESTSCPCIRS", "query_report", "scp_cirs.fo", "cartella", "9201", "data", "02/03/2026", "tp", "1");
		// Only the stored total is checked: it must appear as a block holding 4.
		assertTrue(fo.contains("<fo:block>4</fo:block>"), fo);
	}

	@Test
	void spmsqStampaIlPunteggio() throws Exception {
		scrivi("INSERT INTO scp_spmsq (n_cartella, data, scp_spmsq_punt, d1, d2) VALUES (9201, DATE '2026-03-02', 4, '1', '1')");
		String fo = stampa("SINS_FOTESTSCPSPMSQ", "query_report", "scp_spmsq.fo", "cartella", "9201", "data", "02/03/2026", "tp", "1");
		assertTrue(fo.contains("<fo:block>4</fo:block>"), fo);
	}

	@Test
	void schedeSocialiESvamaInUnSoloDocumento() throws Exception {
		// The result is discarded; this call only has to produce a valid PDF, which the helper
		// checks.
		stampa("SINS_FOSKSACEF", "query_report_ver1", "foskScaleapamb_ver1.fo", "cartella", "1", "data", "02/03/2026", "pagine", "pers", "tp", "2");
		// Each letter of pagine selects a section; the two titles checked come from sections in
		// that list.
		String svama = stampa("SINS_FOSKSVAMA", "query_svama", "svama.fo", "cartella", "1", "data_variazione", "02/03/2026", "pagine", "ABCDEFGQHILMNOPR", "tipologia", "");
		assertTrue(svama.contains("FAMILIARI E ALTRE PERSONE ATTIVE") && svama.contains("ACCOGLIENZA IN RESIDENZA"), svama);
	}
	@Test
	void schedeSocialiStampanoIValoriSalvatiDalleForm() throws Exception {
		scrivi("INSERT INTO sc_valsoc_adeamb (n_cartella, data, valeco_assistito, rete_totale) VALUES (1, DATE '2026-03-03', '2', 12)");
		scrivi("INSERT INTO sc_valsoc_rete (n_cartella, data, progr, cognome, parentela, comres, convivente, responsabile, attuatore, conflittuale) VALUES (1, DATE '2026-03-03', 1, 'ROSSI ANNA', 'C', '042002', '1', '1', '0', '1')");
		String adeamb = stampa("SINS_FOSKSACEF", "query_report_ver1", "foskScaleapamb_ver1.fo", "cartella", "1", "data", "03/03/2026", "pagine", "admb", "tp", "1");
		// valeco_assistito '2' is printed as the ticked income band "Da 1000 a 1500 euro", and the
		// network row's surname appears in the list.
		assertTrue(adeamb.contains("ROSSI ANNA") && adeamb.contains("[ x ] Da 1000 a 1500 euro"), adeamb);
		scrivi("INSERT INTO sc_valsoc_relazioni (n_cartella, data, rel_bisogno, rel_vabcd) VALUES (1, DATE '2026-03-03', '1', '2')");
		String relaz = stampa("SINS_FOSKSACEF", "query_report_ver1", "foskScaleapamb_ver1.fo", "cartella", "1", "data", "03/03/2026", "pagine", "cas", "tp", "1");
		// With a relazioni row on that day, rel_bisogno '1' prints as Si and the no-data notice is
		// absent.
		assertTrue(relaz.contains("<fo:block>Si</fo:block>") && !relaz.contains("NON CI SONO DATI"), relaz);
	}

	@Test
	void svamaStampaLeColonneDellaForm() throws Exception {
		scrivi("INSERT INTO svama_soc (n_cartella, data_variazione, soc_ultprofes, soc_abit_piano, soc_econ_reddito, soc_rifer_cognome) VALUES (1, DATE '2026-03-04', 'MURATORE', 2, 1200.5, 'BIANCHI')");
		scrivi("INSERT INTO svama_vcf (n_cartella, data_variazione, vcf_alimentazione) VALUES (1, DATE '2026-03-04', 3)");
		String fo = stampa("SINS_FOSKSVAMA", "query_svama", "svama.fo", "cartella", "1", "datavar", "04/03/2026", "pagine", "ABCF", "tipologia", "D");
		// soc_econ_reddito 1200.5 is printed with Italian grouping and two decimals as 1.200,50,
		// and vcf_alimentazione 3 ticks the box for 3.
		assertTrue(fo.contains("MURATORE") && fo.contains("BIANCHI") && fo.contains("1.200,50") && fo.contains("[ x ] 3"), fo);
	}

	@Test
	void valutazioneBisogniStampaAutonomiaEStomiaDellaForm() throws Exception {
		// The labels are loaded again here before this print.
		new AsterZkFwkInit().init(null);
		scrivi("INSERT INTO sc_bisogni (n_cartella, data, bis_autonomia, gastr_stomia, gastr_incont) VALUES (9201, DATE '2026-03-05', '2', 'S', 'N')");
		String fo = stampa("SINS_FOSCLVALBIS", "query_report", "scl_valutazioneBisogni.fo", "cartella", "9201", "data", "05/03/2026", "tp", "1");
		// bis_autonomia '2' ticks Parzialmente dipendente, gastr_stomia 'S' ticks Stomia, and
		// gastr_incont 'N' leaves its box empty with no space inside.
		assertTrue(fo.contains("[X] Parzialmente dipendente") && fo.contains("[X] Stomia") && fo.contains("[] Incontinenza fecale"), fo);
	}
}
