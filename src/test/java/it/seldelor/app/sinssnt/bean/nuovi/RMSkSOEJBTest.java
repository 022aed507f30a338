/*
 * Exercises saving an SO card through RMSkSOEJB.update and the dependent data the form reads back.
 * Most tests start from nuova(), the provisional record for cartella 904, and fill header fields
 * plus the gridPianoPAI, gridPianoCP or gridObiettivi grids as vectors of maps. The real id_skso
 * is taken from the saved record and used to query dependents such as involved operators or UVI
 * attendees. The remaining tests call read-only helpers on seeded data: the form controller's
 * revision date, the decoded suspension reason and the first access after a date.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SegreteriaOrganizzativaFormBaseCtrl;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Salvataggio della scheda SO (RMSkSOEJB) e dei suoi dipendenti, come li chiede la form. */
class RMSkSOEJBTest {

	/**
	 * Builds a new login carrying the ADMIN entry on every call, so no test shares a login object.
	 */
	private static myLogin login() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/** record provvisorio di una scheda nuova dell'assistito 904 (id_skso che non c'e') */
	private static ISASRecord nuova(RMSkSOEJB ejb) throws Exception {
		// id_skso 99 has no row, so the EJB returns the provisional record of a new card. Saving
		// it is what assigns the id_skso used afterwards.
		return ejb.selectSkValCorrente(login(), riga("n_cartella", "904", "id_skso", "99"));
	}

	/**
	 * Values are typed Object so the maps fit grids declared as Vector<Hashtable<String, Object>>;
	 * an odd argument count throws ArrayIndexOutOfBoundsException.
	 */
	private static Hashtable<String, Object> riga(String... coppie) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		for (int i = 0; i < coppie.length; i += 2)
			h.put(coppie[i], coppie[i + 1]);
		return h;
	}

	/** scheda nuova dal record provvisorio, riletta con medico, PAI, obiettivi e operatori coinvolti; poi modificata */
	@Test
	void schedaNuovaSalvataRilettaEModificata() throws Exception {
		RMSkSOEJB ejb = new RMSkSOEJB();
		ISASRecord so = nuova(ejb);
		so.putHashtable(riga("pr_data_puac", "2026-03-01", "tipocura", "1", "data_inizio", "2026-03-01", "cod_med", "100001",
				"caregiver_cognome", "ROSSI"));
		Vector<Hashtable<String, Object>> pai = new Vector<Hashtable<String, Object>>();
		pai.add(riga("prest_cod", "INF002", "pai_quantita", "2", "pai_freq", "1"));
		so.put("gridPianoPAI", pai);
		Vector<Hashtable<String, Object>> obiettivi = new Vector<Hashtable<String, Object>>();
		obiettivi.add(riga("livello", "1", "obiettivo", "01"));
		so.put("gridObiettivi", obiettivi);

		// update returns the saved card read back with its grids, so the assertions below check
		// what was stored, not what was sent.
		ISASRecord salvata = ejb.update(login(), so);
		String idSkso = salvata.get("id_skso").toString();
		assertEquals("1", salvata.get("tipocura"));
		assertEquals("ROSSI", salvata.get("caregiver_cognome"));
		Vector<ISASRecord> piano = (Vector<ISASRecord>) salvata.get("gridPianoPAI");
		assertEquals(1, piano.size());
		assertEquals("2", piano.get(0).get("pai_quantita").toString());
		// The plan row was sent with no pai_data_inizio and comes back with the card's
		// data_inizio.
		assertEquals("2026-03-01", piano.get(0).get("pai_data_inizio").toString());
		assertEquals(1, ((Vector<?>) salvata.get("gridObiettivi")).size());
		Vector<ISASRecord> coinvolti = new RMSkSOOpCoinvoltiBaseEJB().query(login(), riga("n_cartella", "904", "id_skso", idSkso));
		// Saving also registers the involved operators, and the first of them has tipo_operatore
		// 99.
		assertEquals("99", coinvolti.get(0).get("tipo_operatore"));

		// The re-read record goes back into update, so this second call modifies the same card
		// rather than creating one.
		salvata.put("pr_obiettivo", "Assistenza dopo la dimissione");
		salvata.put("data_cambio_piano", "2026-06-01");
		// The re-read plan rows are sent again with data_cambio_piano set, and they come back with
		// that date as pai_data_inizio.
		salvata.put("gridPianoPAI", piano);
		ISASRecord modificata = ejb.update(login(), salvata);
		assertEquals("Assistenza dopo la dimissione", modificata.get("pr_obiettivo"));
		assertEquals("2026-06-01", ((Vector<ISASRecord>) modificata.get("gridPianoPAI")).get(0).get("pai_data_inizio").toString());
	}

	/** le prestazioni delle cure prestazionali tornano nella lista gridPianoCP */
	@Test
	void pianoDelleCurePrestazionali() throws Exception {
		RMSkSOEJB ejb = new RMSkSOEJB();
		ISASRecord so = nuova(ejb);
		so.putHashtable(riga("pr_data_puac", "2026-01-05", "tipocura", "2", "data_inizio", "2026-01-05"));
		Vector<Hashtable<String, Object>> cp = new Vector<Hashtable<String, Object>>();
		cp.add(riga("prest_cod", "MED001", "pai_quantita", "4"));
		so.put("gridPianoCP", cp);
		// Only gridPianoCP is sent here; its rows come back under the same key.
		ISASRecord salvata = ejb.update(login(), so);
		Vector<ISASRecord> piano = (Vector<ISASRecord>) salvata.get("gridPianoCP");
		assertEquals(1, piano.size());
		assertEquals("4", piano.get(0).get("pai_quantita").toString());
		// gridPianoPAI still comes back, as an empty vector rather than null, otherwise isEmpty
		// would throw.
		assertTrue(((Vector<?>) salvata.get("gridPianoPAI")).isEmpty());
	}

	/** la revisione da 1 a 4 aggiunge 3 mesi per livello; nessuna revisione non da' data */
	@Test
	void dataDiRevisione() {
		// The input date is ISO year-month-day and the output day/month/year. Level 1 adds 3
		// months and level 4 adds 12, the same day one year later.
		assertEquals("15/07/2024", SegreteriaOrganizzativaFormBaseCtrl.calcolaDataRevisione(1, "2024-04-15"));
		assertEquals("15/04/2025", SegreteriaOrganizzativaFormBaseCtrl.calcolaDataRevisione(4, "2024-04-15"));
		// Level 0 returns an empty string, not the unchanged date.
		assertEquals("", SegreteriaOrganizzativaFormBaseCtrl.calcolaDataRevisione(0, "2024-04-15"));
	}

	/** la commissione scelta diventa i presenti UVI, con medico e caregiver; un tipo gia' presente non si ripete */
	@Test
	void presentiDallaCommissione() throws Exception {
		RMSkSOEJB ejb = new RMSkSOEJB();
		ISASRecord so = nuova(ejb);
		so.putHashtable(riga("tipocura", "1", "caregiver_cognome", "ESPOSITO", "caregiver_nome", "ANNA"));
		// The card is saved first so the commission has a real id_skso to attach attendees to.
		String idSkso = ejb.update(login(), so).get("id_skso").toString();
		RMPuaUvmCommissioneEJB commissione = new RMPuaUvmCommissioneEJB();
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", "904");
		dati.put("id_skso", idSkso);
		dati.put("cod_commis_uvm", "2");
		// inserisciComponentiCommissione reads the members of commission 2 and writes them as
		// attendees of this card.
		assertTrue(commissione.inserisciComponentiCommissione(login(), dati));
		Vector<ISASRecord> presenti = commissione.query(login(), dati);
		// Four attendees: index 1 is commission operator OP0002, and index 3 carries the surname
		// of the caregiver saved on the card.
		assertEquals(4, presenti.size());
		assertEquals("OP0002", presenti.get(1).get("pr_operatore"));
		assertEquals("ESPOSITO", presenti.get(3).get("pr_operatore_cognome"));
		// For this card queryKeyFigure must return false when asked for pr_tipo 99.
		assertFalse(commissione.queryKeyFigure(login(), riga("n_cartella", "904", "id_skso", idSkso, "pr_tipo", "99")));
	}

	/** la lista delle sospensioni mostra la descrizione del motivo */
	@Test
	void motivoDellaSospensioneDecodificato() throws Exception {
		// Reads the seeded suspensions of cartella 3, card 1; motivo_descr holds the decoded
		// reason, not the code.
		Vector<ISASRecord> sospensioni = new RMSkSOSKSoSospensioniBaseEJB().query(login(), riga("n_cartella", "3", "id_skso", "1"));
		assertEquals("RICOVERO OSPEDALIERO", sospensioni.get(0).get("motivo_descr"));
	}

	/** cambio di piano: il primo accesso dell'assistito dopo la data, nessuno dopo l'ultimo (801: 12/02 e 04/03/2026) */
	@Test
	void accessoDopoLaDataDelCambioDiPiano() throws Exception {
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", "801");
		dati.put("data", "2026-02-20");
		// With a date between the two seeded accesses, the result is the later access record, its
		// int_data_prest read as text.
		assertTrue(new RMSkSOEJB().esisteAccessoDopo(login(), dati).get("int_data_prest").toString().startsWith("2026-03-04"));
		dati.put("data", "2026-03-04");
		// Asking from the day of the last access returns null, so only accesses strictly after the
		// date count.
		assertNull(new RMSkSOEJB().esisteAccessoDopo(login(), dati));
	}
}
