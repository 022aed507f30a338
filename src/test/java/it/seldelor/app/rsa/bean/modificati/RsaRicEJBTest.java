/*
 * Checks RSA admissions on the data.sql rows: discharge and its counts, the yearly renewal and its
 * booking on the cost accounts, the file key of new admissions, and the lists of admissions. The
 * tests that write without meaning to keep anything open their own connection from ejb.logIn,
 * start a transaction and roll it back in finally. The other tests call the EJB directly and then
 * read single columns back with leggi.
 */
package it.seldelor.app.rsa.bean.modificati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.rsa.bean.nuovi.RsaRicForMmgEJB;
import it.seldelor.app.rsa.calcoliRsa.routine_calcoli;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Ricoveri RSA sui dati di data.sql: dimissione, rinnovo, elenchi, conto economico, ricovero attivo. */
class RsaRicEJBTest {

	/**
	 * JUnit creates a new test instance for each test method by default, so every test gets a
	 * fresh EJB.
	 */
	private final RsaRicEJB ejb = new RsaRicEJB();

	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	private static Hashtable<String, String> h(String... kv) {
		Hashtable<String, String> h = new Hashtable<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	/**
	 * Reads one column of the record that the query returns, on a connection from the EJB's own
	 * login that is closed even if the read fails.
	 */
	private Object leggi(String sql, String colonna) throws Exception {
		ISASConnection dbc = ejb.logIn(admin());
		try {
			return dbc.readRecord(sql).get(colonna);
		} finally {
			dbc.close();
		}
	}

	@Test
	void laDimissioneContaIGiorniLiberaIlPostoEIlLetto() throws Exception {
		String posti = "SELECT posti_disp_m FROM rsa_posti_istituto WHERE cod_istituto = 'IST01' AND giorno_sett = 1";
		// Free places for IST01 on giorno_sett 1 before the discharge, the baseline for the check
		// after the update.
		int liberi = ((Number) leggi(posti, "posti_disp_m")).intValue();
		Hashtable<String, String> chiave = h("n_cartella", "904", "n_ricovero", "1");
		ISASRecord r = ejb.queryKey(admin(), chiave);
		// Puts the key fields into the record as well, so the update is applied to admission
		// 904/1.
		r.putHashtable(chiave);
		r.put("ric_datdim", "2026-11-30");
		r.put("ric_motdim", "1");
		r = ejb.update(admin(), r);
		// dal 1 giugno al 29 novembre: il giorno della dimissione non si conta
		assertEquals(182, ((Number) r.get("gg_presenza")).intValue());
		// The discharge frees exactly one place on that day of the week.
		assertEquals(liberi + 1, ((Number) leggi(posti, "posti_disp_m")).intValue());
		Hashtable<String, String> letto = h("stanza", "12", "posto_letto", "1", "ric_codist", "IST01", "n_cartella", "902", "ric_datric", "2026-11-12");
		// For bed 12/1 in IST01 the result is non-null for an admission on 12 November and null
		// for one on 30 November, the date just set as ric_datdim.
		assertNotNull(ejb.isPostoDisponibili(admin(), letto));
		letto.put("ric_datric", "2026-11-30");
		assertNull(ejb.isPostoDisponibili(admin(), letto));
	}

	@Test
	void ilRinnovoSpostaLaFineAlNuovoAnnoEContabilizzaneIGiorni() throws Exception {
		// start and stop page the list of admissions to renew from 2025 into 2026; here they ask
		// for at most the first ten.
		Hashtable<String, String> anni = h("anno_vecchio", "2025", "anno_nuovo", "2026", "start", "0", "stop", "10");
		Vector<?> daRinnovare = ejb.queryPaginateRinnovi(admin(), anni);
		assertEquals(2, daRinnovare.size());
		assertEquals("RESIDENZA PROTETTA LE QUERCE", ((ISASRecord) daRinnovare.get(0)).get("st_nome"));
		ejb.rinnovo_ricovero(admin(), anni);
		assertEquals("2026-12-31", leggi("SELECT ric_datdim FROM zk_rsa_ricoveri WHERE n_cartella = 907", "ric_datdim").toString());
		// la quota del 2025 e' stornata e rimessa; il 2026 (conto nuovo) ha 156 lunedi', mercoledi' e venerdi' da 20 euro
		String conto = "SELECT eco_impreale FROM rsa_economici WHERE eco_codice = 'SOC01' AND eco_centrocosto = 'CC01' AND eco_anno = ";
		assertEquals(0.0, ((Number) leggi(conto + "'2025'", "eco_impreale")).doubleValue(), 0.001);
		// 156 days at 20 euro each gives 3120.
		assertEquals(3120.0, ((Number) leggi(conto + "'2026'", "eco_impreale")).doubleValue(), 0.001);
	}

	@Test
	void laTariffaImpegnaSulContoIGiorniDelPiano() throws Exception {
		ISASConnection dbc = ejb.logIn(admin());
		try {
			dbc.startTransaction();
			ISASRecord tariffa = dbc.readRecord("SELECT * FROM zk_rsa_asstar WHERE n_cartella = 907");
			String conto = "SELECT eco_impreale FROM rsa_economici WHERE eco_anno = '2025' AND eco_codice = 'SOC01' AND eco_centrocosto = 'CC01'";
			double prima = ((Number) dbc.readRecord(conto).get("eco_impreale")).doubleValue();
			// Books the tariff of cartella 907 for September 2025 on the connection's open
			// transaction, which the finally block rolls back.
			new routine_calcoli().aggiornaCalcoliRicoveriProcRsa(dbc, tariffa.getHashtable(), true, "2025-09-01", "2025-09-30");
			// settembre 2025: 5 lunedi', 4 mercoledi', 4 venerdi' da 20 euro
			assertEquals(prima + 260, ((Number) dbc.readRecord(conto).get("eco_impreale")).doubleValue(), 0.001);
			// The newest movement, the one with the highest mov_progr, carries the same 260.
			assertEquals(260.0, ((Number) dbc.readRecord("SELECT mov_importo FROM rsa_movconti WHERE mov_progr = (SELECT MAX(mov_progr) FROM rsa_movconti)").get("mov_importo")).doubleValue(), 0.001);
		} finally {
			dbc.rollbackTransaction();
			dbc.close();
		}
	}

	@Test
	void dueRicoveriDelloStessoAnnoHannoChiaviFileRDiverse() throws Exception {
		ISASConnection dbc = ejb.logIn(admin());
		try {
			dbc.startTransaction();
			Object[] chiavi = new Object[2];
			// Inserts one admission each for cartelle 901 and 902 with the same dates and
			// institute, keeping only each returned file_r_id.
			for (int i = 0; i < 2; i++)
				chiavi[i] = ejb.insert_ricovero(dbc, new StringBuffer(), h("n_cartella", "90" + (i + 1), "id_skso", "1",
						"id_domanda", "1", "id_richiesta", "1", "tipo_istituto", "1", "org_mod", "M1", "ric_tipo_ricovero", "1",
						"ric_datric", "2026-11-20", "ric_datdim", "2027-05-19", "ric_codist", "IST02")).get("file_r_id");
			// entrambi sono il primo ricovero del proprio assistito: la chiave viene dalla sequenza dell'anno
			assertNotEquals(chiavi[0].toString(), chiavi[1].toString());
		} finally {
			dbc.rollbackTransaction();
			dbc.close();
		}
	}

	@Test
	void siRicoveraLAssistitaSenzaStatoCivileNeTitoloDiStudio() throws Exception {
		ISASConnection dbc = ejb.logIn(admin());
		try {
			dbc.startTransaction();
			// ESPOSITO (1): le sue righe di anagra_c non hanno stato civile ne' titolo di studio
			ISASRecord r = ejb.insert_ricovero(dbc, new StringBuffer(), h("n_cartella", "1", "id_skso", "1", "id_domanda", "1",
					"id_richiesta", "1", "tipo_istituto", "1", "org_mod", "M1", "ric_tipo_ricovero", "2", "ric_datric", "2026-11-20",
					"ric_datdim", "2027-05-19", "ric_codist", "IST01"));
			// The assistito field is filled from the patient data even when civil status and
			// education are missing.
			assertEquals("ESPOSITO MARIA", r.get("assistito"));
		} finally {
			dbc.rollbackTransaction();
			dbc.close();
		}
	}

	@Test
	void elencoERicoveroAttivoDellAssistita() throws Exception {
		// The paged list for 906 has two entries; the first one carries the patient name and the
		// decoded organisational module.
		Vector<?> elenco = ejb.queryPaginateElencoRicoveri(admin(), h("n_cartella", "906", "start", "0", "stop", "10"));
		assertEquals(2, elenco.size());
		assertEquals("LEONE TERESA", ((ISASRecord) elenco.get(0)).get("assistito"));
		assertEquals("MODULO ESTENSIVO", ((ISASRecord) elenco.get(0)).get("desc_org"));
		// The active admission is read through RsaRicForMmgEJB, which returns the institute and
		// the decoded institute type.
		ISASRecord attivo = new RsaRicForMmgEJB().getRicoveroAttivo(admin(), h("n_cartella", "906"));
		assertEquals("IST02", attivo.get("ric_codist"));
		assertEquals("RESIDENZIALE", attivo.get("tipo_istituto_desc"));
	}

	@Test
	void elencoSenzaPaginazioneDecodificaAncheLUltimoRicovero() throws Exception {
		// query (stampe) legge tutte le righe: nessun elemento di conteggio in coda
		Vector<?> elenco = ejb.query(admin(), h("n_cartella", "906"));
		// The same cartella gives one entry here against two in the paged list, and that entry
		// still has its patient name decoded.
		assertEquals(1, elenco.size());
		assertEquals("LEONE TERESA", ((ISASRecord) elenco.get(0)).get("assistito"));
	}
}
