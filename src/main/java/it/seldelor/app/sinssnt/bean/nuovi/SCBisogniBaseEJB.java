package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.controllers.agenda.CostantiAgendaBase;
import it.seldelor.app.sinssnt.util.Costanti;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import org.zkoss.util.resource.Labels;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Scala di valutazione dei bisogni (sc_bisogni): schede dell'assistito per data nella scheda SO (id_skso), bisogni spuntati e loro punteggi (sc_bisogni_punt), prestazioni e obiettivi del PAI proposti per i bisogni (sc_bisogni_prest, sc_bisogni_obiettivi).
 */
public class SCBisogniBaseEJB extends GenericConnectionEJB {

	private static final String TABELLA = "sc_bisogni";

	/**
	 * Storico delle schede dell'assistito (n_cartella), dalla piu' vecchia (l'ultima e' la scheda corrente), della scheda SO id_skso se data.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// WHERE 0=0 lets each optional filter start with AND. With neither n_cartella nor
			// id_skso given, every row of the table is returned.
			String myselect = "SELECT * FROM " + TABELLA + " WHERE 0=0";
			Vector<Object> valori = new Vector<Object>();
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_cartella"))) {
				myselect += " AND n_cartella = ?";
				// Values are added in the same order as their placeholders.
				valori.add(numero(h.get("n_cartella")));
			}
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "id_skso"))) {
				myselect += " AND id_skso = ?";
				valori.add(numero(h.get("id_skso")));
			}
			myselect += " ORDER BY data";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before logging out, because it was opened on that connection.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** storico per la griglia delle schede: stesso filtro di query */
	public Vector query_grigliaStorico(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h);
	}

	/**
	 * La scheda dell'assistito (n_cartella) alla data (data); null se non c'e'. Con soloBisogni
	 * = true un record con i soli bisogni spuntati (chiave = colonna del bisogno) e l'autonomia
	 * (bis_autonomia).
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = queryKey(dbc, h);
			// With no scheda, or without soloBisogni, the full record is returned unchanged.
			if (dbr == null || !ISASUtil.getvaloreBoolean(h, "soloBisogni"))
				return dbr;
			// This record is never written; it only carries the ticked needs back to the caller.
			ISASRecord bisogni = dbc.newRecord(TABELLA);
			String aut = ISASUtil.getValoreStringa(dbr, "bis_autonomia");
			// bis_autonomia is preferred and autonomia is the fallback. When neither is set, the
			// value is an empty string, never null.
			if (!ISASUtil.valida(aut))
				aut = ISASUtil.getValoreStringa(dbr, "autonomia");
			bisogni.put("bis_autonomia", aut != null ? aut : "");
			Hashtable valori = dbr.getHashtable();
			for (Enumeration en = valori.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				// Only need columns whose value counts as ticked are copied. The result has no key
				// at all for needs that are absent.
				if (isColonnaBisogno(k) && isSpuntato(valori.get(k)))
					bisogni.put(k, valori.get(k));
			}
			return bisogni;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** Sulla connessione del chiamante: la scheda (n_cartella, data); null se non c'e'. */
	public ISASRecord queryKey(ISASConnection dbc, Hashtable h) throws Exception {
		return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
	}

	private ISASRecord leggiScheda(ISASConnection dbc, Object nCartella, String data) throws Exception {
		String myselect = "SELECT * FROM " + TABELLA + " WHERE n_cartella = ? AND data = ?";
		LOG.debug("SCBisogniBaseEJB.leggiScheda myselect= " + myselect);
		return dbc.readRecord(myselect, numero(nCartella), dataSql(data));
	}

	/** colonne a spunta dei bisogni (per area), esclusi i dettagli e le voci "normale" */
	private static boolean isColonnaBisogno(String col) {
		String[] aree = { "prest_", "onco_", "riab_", "resp_", "nutr_", "gastr_", "genuri_", "cute_", "comp_", "ritmo_", "rischio_" };
		// The exclusions are checked before the prefixes. riab_nessuna and rischio_assente start
		// with area prefixes and would otherwise count as needs.
		if (col.endsWith("normale") || col.endsWith("_dett") || col.equals("riab_nessuna") || col.equals("rischio_assente"))
			return false;
		for (String a : aree)
			if (col.startsWith(a))
				return true;
		return false;
	}

	private static boolean isSpuntato(Object v) {
		String s = v == null ? "" : v.toString().trim();
		// Blank, "N", "0" and "false" mean not ticked; anything else, such as "S" or "1", means
		// ticked.
		return !s.equals("") && !s.equalsIgnoreCase("N") && !s.equals("0") && !s.equalsIgnoreCase("false");
	}

	/**
	 * Inizio di un inserimento alla data (n_cartella, data): se la scheda c'e' gia' la restituisce,
	 * altrimenti restituisce un record nuovo, non salvato, con le chiavi e stato = "insert".
	 */
	public ISASRecord query_insert(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.query_insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// If a scheda already exists at that date, it is returned for editing instead of a
			// second new record.
			ISASRecord dbr = leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
			if (dbr != null)
				return dbr;
			dbr = dbc.newRecord(TABELLA);
			// numero throws on a missing or non-numeric n_cartella, so nothing is built in that
			// case.
			dbr.put("n_cartella", Integer.valueOf(numero(h.get("n_cartella"))));
			dbr.put("data", dataSql(ISASUtil.getValoreStringa(h, "data")));
			String[] copia = { "tempo_t", "cod_operatore", "id_skso" };
			for (String k : copia)
				if (ISASUtil.valida(ISASUtil.getValoreStringa(h, k)))
					dbr.put(k, h.get(k));
			dbr.put("stato", "insert");
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

		/**
	 * Copia la scheda piu' recente dell'assistito (n_cartella) alla nuova data (data) con
	 * l'operatore (cod_operatore) e il tempo (tempo_t); 1 se copiata, 0 se l'assistito non ha
	 * schede o ne ha gia' una a quella data.
	 */
	public Integer duplicaMaxRecord(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.duplicaMaxRecord";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer nCartella = numero(h.get("n_cartella"));
			String data = ISASUtil.getValoreStringa(h, "data");
			// The source is the scheda with the highest data for the assistito, whatever its
			// id_skso.
			ISASRecord ultima = dbc.readRecord("SELECT * FROM " + TABELLA + " WHERE n_cartella = ?"
					+ " AND data = (SELECT MAX(data) FROM " + TABELLA + " WHERE n_cartella = ?)", nCartella, nCartella);
			// Nothing is written if there is no source scheda or the target date is already taken.
			if (ultima == null || leggiScheda(dbc, nCartella, data) != null)
				return Integer.valueOf(0);
			ISASRecord dbr = dbc.newRecord(TABELLA);
			Hashtable valori = ultima.getHashtable();
			// Every column is copied, including n_cartella and id_skso. Only data, cod_operatore
			// and tempo_t are then replaced.
			for (Enumeration en = valori.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, valori.get(k));
			}
			dbr.put("data", dataSql(data));
			// cod_operatore is always overwritten, even when h has none. tempo_t keeps the copied
			// value unless a new one is given.
			dbr.put("cod_operatore", h.get("cod_operatore"));
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "tempo_t")))
				dbr.put("tempo_t", Integer.valueOf(numero(h.get("tempo_t"))));
			dbc.writeRecord(dbr);
			return Integer.valueOf(1);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

/**
	 * Nuova scheda dai valori della form (le chiavi che non sono colonne sono ignorate); la
	 * restituisce riletta. Rifiuta una seconda scheda dell'assistito alla stessa data.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The duplicate check runs before the write. DBRecordChangedException carries the
			// message shown to the user.
			if (leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data")) != null)
				throw new DBRecordChangedException("Esiste gia' una scheda per l'assistito alla data " + ISASUtil.getValoreStringa(h, "data"));
			ISASRecord dbr = dbc.newRecord(TABELLA);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			dbc.writeRecord(dbr);
			// The scheda is reread so the caller gets the row as stored.
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Salva la scheda modificata e la restituisce riletta.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = dbr.get("n_cartella");
			// The keys are taken before the write, so the reread looks up the same n_cartella and
			// data that were saved.
			String data = dbr.get("data").toString();
			dbc.writeRecord(dbr);
			return leggiScheda(dbc, nCartella, data);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Deletes the given scheda. It uses the same exception policy as update.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * true se l'assistito (n_cartella) ha una prima valutazione dei bisogni (motivo della
	 * valutazione "1": colonna valutazione, letta dai flussi, o a8, letta dalla stampa) nella
	 * scheda SO (id_skso, se data).
	 */
	public boolean esistePrimaValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.esistePrimaValutazione";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT COUNT(*) conta FROM " + TABELLA + " WHERE n_cartella = ? AND (valutazione = '1' OR a8 = '1')";
			Vector<Object> valori = new Vector<Object>();
			valori.add(numero(h.get("n_cartella")));
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "id_skso"))) {
				myselect += " AND id_skso = ?";
				valori.add(numero(h.get("id_skso")));
			}
			// Without id_skso, a first evaluation in any scheda SO of the assistito counts.
			return ISASUtil.getValoreIntero(dbc.readRecord(myselect, valori.toArray()), "conta") > 0;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Controllo per una valutazione che non e' la prima: "" se la prima valutazione dei bisogni
	 * della scheda (n_cartella, id_skso) c'e', altrimenti il messaggio da mostrare.
	 */
	public String verificaSePresenteValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		// An empty string means the check passed.
		if (esistePrimaValutazione(mylogin, h))
			return "";
		return Labels.getLabel("scalaBisogni.msg.primaValutazioneAssente", "Manca la prima valutazione dei bisogni della scheda: inserirla prima di una rivalutazione.");
	}

	/**
	 * true se per il ricovero RSA (n_cartella, n_ricovero) c'e' un PAI convalidato che parte dalla
	 * data della scheda (data) o dopo: la scheda ne e' la base e non va cambiata. In caso di errore
	 * lo registra e risponde false.
	 */
	public boolean esistePaiRsaConvalidato(myLogin mylogin, Hashtable h) {
		String nomeMetodo = "SCBisogniBaseEJB.esistePaiRsaConvalidato";
		ISASConnection dbc = null;
		try {
			// Without n_ricovero the answer is false, and no connection is opened.
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_ricovero")))
				return false;
			dbc = super.logIn(mylogin);
			String myselect = "SELECT COUNT(*) conta FROM zk_rsa_pai WHERE convalida = 'S' AND n_cartella = ?"
					+ " AND n_ricovero = ?";
			Vector<Object> valori = new Vector<Object>();
			valori.add(numero(h.get("n_cartella")));
			valori.add(numero(h.get("n_ricovero")));
			// Without data, any convalidated PAI of the ricovero counts.
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "data"))) {
				myselect += " AND pai_data_inizio >= ?";
				valori.add(dataSql(ISASUtil.getValoreStringa(h, "data")));
			}
			return ISASUtil.getValoreIntero(dbc.readRecord(myselect, valori.toArray()), "conta") > 0;
		} catch (Exception e) {
			// A failed check answers false, the same as when no PAI exists.
			LOG.error(nomeMetodo + ": " + e.getMessage(), e);
			return false;
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Valori dell'ultima scheda dell'assistito precedente la data (data, anche gg/mm/aaaa), da
	 * ricopiare nella nuova; null se non ce n'e'.
	 */
	public Hashtable getDatiUltimaValutazione(myLogin mylogin, String nCartella, String data) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.getDatiUltimaValutazione";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer n = numero(nCartella);
			ISASRecord dbr = dbc.readRecord("SELECT * FROM " + TABELLA + " WHERE n_cartella = ?"
					+ " AND data = (SELECT MAX(data) FROM " + TABELLA + " WHERE n_cartella = ? AND data < ?)", n, n, dataSql(data));
			return dbr != null ? dbr.getHashtable() : null;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** L'ultima scheda dei bisogni della scheda SO (n_cartella, id_skso); null se non c'e'. */
	public ISASRecord getScalaBisogni(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.getScalaBisogni";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer n = numero(h.get("n_cartella"));
			Integer skso = numero(h.get("id_skso"));
			// MAX(data) is taken within the same id_skso. n and skso are bound twice, in the order
			// of their placeholders.
			return dbc.readRecord("SELECT * FROM " + TABELLA + " WHERE n_cartella = ? AND id_skso = ?"
					+ " AND data = (SELECT MAX(data) FROM " + TABELLA + " WHERE n_cartella = ? AND id_skso = ?)", n, skso, n, skso);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** Punteggio di ogni bisogno (sc_bisogni_punt), con la chiave del bisogno in maiuscolo. */
	public Hashtable<String, Integer> getScBisogniPunt(myLogin mylogin) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.getScBisogniPunt";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			dbcur = dbc.startCursor("SELECT id_bisogno, punteggio FROM sc_bisogni_punt");
			Hashtable<String, Integer> punt = new Hashtable<String, Integer>();
			for (Object o : dbcur.getAllRecord()) {
				ISASRecord dbr = (ISASRecord) o;
				// Keys are trimmed and upper-cased, so lookups must normalise the same way. If an
				// id appears twice, the last row read wins.
				punt.put(ISASUtil.getValoreStringa(dbr, "id_bisogno").trim().toUpperCase(), Integer.valueOf(ISASUtil.getValoreIntero(dbr, "punteggio")));
			}
			return punt;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Prestazioni del PAI proposte per i bisogni (listaBisogni) e il tipo di cura (tipocura), dalla
	 * configurazione sc_bisogni_prest, una riga per prestazione con la descrizione e il tipo
	 * (prestaz), come le righe di pai.
	 */
	public Vector getPrestazioni(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.getPrestazioni";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector<Object> valori = new Vector<Object>();
			// DISTINCT returns a prestazione proposed by several bisogni only once.
			String myselect = "SELECT DISTINCT b.prest_cod, p.prest_des, p.prest_tipo FROM sc_bisogni_prest b, prestaz p"
					+ " WHERE p.prest_cod = b.prest_cod AND UPPER(b.bisogno) IN (" + elenco((Vector) h.get("listaBisogni"), valori) + ")";
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "tipocura"))) {
				// Rows with no tipocura apply to every type of care.
				myselect += " AND (b.tipocura IS NULL OR b.tipocura = ?)";
				valori.add(ISASUtil.getValoreStringa(h, "tipocura"));
			}
			myselect += " ORDER BY b.prest_cod";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			Vector v = dbcur.getAllRecord();
			for (Object o : v) {
				ISASRecord dbr = (ISASRecord) o;
				dbr.put("n_cartella", h.get("n_cartella"));
				dbr.put("id_skso", h.get("id_skso"));
				dbr.put("tipoCura", h.get("tipocura"));
				// Each proposed row starts with an empty pianificazione.
				dbr.put(Costanti.PIANIFICAZIONE_PAI, CostantiAgendaBase.getPianificazioneVuota());
			}
			return v;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Obiettivi del PAI proposti per i bisogni (listaBisogni), dalla configurazione
	 * sc_bisogni_obiettivi, ordinati per livello come le righe di obiettivi_pai.
	 */
	public Vector<ISASRecord> getObiettivi(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SCBisogniBaseEJB.getObiettivi";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector<Object> valori = new Vector<Object>();
			String myselect = "SELECT DISTINCT o.livello, o.obiettivo FROM sc_bisogni_obiettivi o"
					+ " WHERE UPPER(o.bisogno) IN (" + elenco((Vector) h.get("listaBisogni"), valori) + ") ORDER BY o.livello, o.obiettivo";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			Vector<ISASRecord> v = dbcur.getAllRecord();
			for (ISASRecord dbr : v) {
				dbr.put("n_cartella", h.get("n_cartella"));
				dbr.put("id_skso", h.get("id_skso"));
			}
			return v;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** elenco SQL dei bisogni ('' e un ? per bisogno), i bisogni in maiuscolo aggiunti ai valori */
	private static String elenco(Vector lista, Vector<Object> valori) {
		// The leading '' keeps the IN list valid when listaBisogni is null or empty. For example,
		// two bisogni give "'', ?, ?" and append two values.
		StringBuilder sb = new StringBuilder("''");
		if (lista != null)
			for (Object o : lista) {
				sb.append(", ?");
				valori.add(String.valueOf(o).trim().toUpperCase());
			}
		return sb.toString();
	}

	/** numero intero di un parametro (n_cartella, id_skso, ...); rifiuta i valori non numerici */
	private static Integer numero(Object valore) {
		// A null value becomes the text "null" and throws NumberFormatException, as does any
		// non-numeric text.
		return Integer.valueOf(Integer.parseInt(String.valueOf(valore).trim()));
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg, eventuale ora ignorata) da legare alla query; null se vuota */
	private static java.sql.Date dataSql(String data) {
		String iso = new NumberDateFormat().formDate(data, "aaaa-mm-gg");
		// An empty date gives null, and a comparison with a bound null matches no row.
		return iso.equals("") ? null : java.sql.Date.valueOf(java.time.LocalDate.parse(iso));
	}
}
