package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Diario dell'assistito su una tabella scelta dal chiamante (es. ZK_RSA_DIARIO). Ogni nota e'
 * (n_cartella, progr_inse); ogni modifica ne scrive una nuova versione (progr_modi + 1) con chi e
 * quando l'ha modificata, cosi' che le versioni precedenti restino come storico. La lista mostra
 * l'ultima versione di ogni nota; con il filtro progr_inse tutte le versioni di quella nota.
 */
public class DiarioEJB extends GenericConnectionEJB {

	/**
	 * Prefix of the method name in log and error messages, e.g. "1-insert ".
	 */
	private String ver = "1-";

	/** tipo operatore dei medici di medicina generale: la nota e' del medico mecodi_inse */
	private static final String TIPO_MMG = "99";

	private String nomeTabella;

	public DiarioEJB(String nomeTabella) {
		// il nome entra nel testo delle query: solo un identificatore
		if (nomeTabella == null || !nomeTabella.trim().matches("[A-Za-z][A-Za-z0-9_]*"))
			throw new IllegalArgumentException("Nome della tabella del diario non valido: " + nomeTabella);
		// Stored trimmed and lower-case, e.g. "ZK_RSA_DIARIO" becomes "zk_rsa_diario". It is used
		// as is in every query and in newRecord.
		this.nomeTabella = nomeTabella.trim().toLowerCase();
	}

	/**
	 * Note del diario filtrate per n_cartella, n_contatto, key3_opz, tipo_operatore, op_inse, data
	 * del diario da (dadata) e a (adata); con progr_inse le versioni di quella nota.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "query ";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// Only the checked table name enters the text. Search values are bound through par.
			String myselect = "SELECT * FROM " + nomeTabella + " d WHERE 0=0" + filtri(h, par);
			String progrInse = ISASUtil.getValoreStringa(h, "progr_inse");
			if (ISASUtil.valida(progrInse)) {
				// With progr_inse, all versions of that note, newest first. Otherwise the subquery
				// keeps only the highest progr_modi of each (n_cartella, progr_inse).
				myselect += " AND d.progr_inse = ? ORDER BY d.progr_modi DESC";
				par.add(numero(progrInse));
			} else
				myselect += " AND d.progr_modi = (SELECT MAX(d2.progr_modi) FROM " + nomeTabella + " d2"
						+ " WHERE d2.n_cartella = d.n_cartella AND d2.progr_inse = d.progr_inse)"
						+ " ORDER BY d.data_diario DESC, d.progr_inse DESC";
			LOG.debug(punto + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			// Every row gets the operator descriptions.
			for (ISASRecord dbr : vdbr)
				decodifica(dbc, dbr);
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(punto, dbcur);
			logout_nothrow(punto, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) throws SQLException {
		// The n_cartella filter is always applied. A missing or non-numeric number becomes -1 and
		// finds no rows.
		String w = " AND d.n_cartella = ?";
		par.add(numero(ISASUtil.getValoreStringa(h, "n_cartella")));
		String nContatto = ISASUtil.getValoreStringa(h, "n_contatto");
		// The text "null" counts as no value for n_contatto and key3_opz.
		if (ISASUtil.valida(nContatto) && !nContatto.equals("null")) {
			w += " AND d.n_contatto = ?";
			par.add(numero(nContatto));
		}
		String key3 = ISASUtil.getValoreStringa(h, "key3_opz");
		if (ISASUtil.valida(key3) && !key3.equals("null")) {
			w += " AND d.key3_opz = ?";
			par.add(key3.trim());
		}
		String tipo = ISASUtil.getValoreStringa(h, "tipo_operatore");
		if (ISASUtil.valida(tipo)) {
			w += " AND d.tipo_operatore = ?";
			par.add(tipo.trim());
		}
		String opInse = ISASUtil.getValoreStringa(h, "op_inse");
		if (ISASUtil.valida(opInse)) {
			w += " AND d.op_inse = ?";
			par.add(opInse.trim());
		}
		String dadata = ISASUtil.getValoreStringa(h, "dadata");
		if (ISASUtil.valida(dadata)) {
			// Both date bounds are inclusive.
			w += " AND d.data_diario >= ?";
			par.add(data(dadata));
		}
		String adata = ISASUtil.getValoreStringa(h, "adata");
		if (ISASUtil.valida(adata)) {
			w += " AND d.data_diario <= ?";
			par.add(data(adata));
		}
		return w;
	}

	// numero per la query; vuoto o non numerico non trova righe
	private static Long numero(String s) {
		String n = (s == null ? "" : s.trim());
		// Null becomes empty and then -1. Up to 18 digits always fit in a long.
		return Long.valueOf(n.matches("\\d{1,18}") ? n : "-1");
	}

	// data del filtro (aaaa-mm-gg o gg/mm/aaaa, eventuale ora ignorata) da passare come parametro
	private static java.sql.Date data(String s) throws SQLException {
		// An invalid date raises SQLException, which query wraps through newEjbException.
		if (!DataWI.validaData(s))
			throw new SQLException("Data non valida: " + s);
		// formDate must return yyyy-mm-dd, the only form java.sql.Date.valueOf accepts; any other
		// form makes it throw IllegalArgumentException.
		return java.sql.Date.valueOf(new NumberDateFormat().formDate(s, "aaaa-mm-gg"));
	}

	/**
	 * La nota (n_cartella, progr_inse) nella versione progr_modi, o nell'ultima se progr_modi manca,
	 * con le decodifiche; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "queryKey ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return queryKey(dbc, ISASUtil.getValoreStringa(h, "n_cartella"), ISASUtil.getValoreStringa(h, "progr_inse"),
					ISASUtil.getValoreStringa(h, "progr_modi"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	private ISASRecord queryKey(ISASConnection dbc, String nCartella, String progrInse, String progrModi) throws Exception {
		String myselect = "SELECT * FROM " + nomeTabella + " WHERE n_cartella = ? AND progr_inse = ?";
		ISASRecord dbr;
		// A given progr_modi picks that version. Without it, the descending order puts the latest
		// version first.
		if (ISASUtil.valida(progrModi)) {
			myselect += " AND progr_modi = ?";
			dbr = dbc.readRecord(myselect, numero(nCartella), numero(progrInse), numero(progrModi));
		} else {
			myselect += " ORDER BY progr_modi DESC";
			dbr = dbc.readRecord(myselect, numero(nCartella), numero(progrInse));
		}
		decodifica(dbc, dbr);
		return dbr;
	}

	// ultimo progr_modi della nota, 0 se la nota non c'e'
	private int ultimaVersione(ISASConnection dbc, String nCartella, String progrInse) throws Exception {
		// NVL turns "no rows" into 0, so a missing note reads as version 0.
		ISASRecord dbr = dbc.readRecord("SELECT NVL(MAX(progr_modi), 0) AS progr FROM " + nomeTabella + " WHERE n_cartella = ?"
				+ " AND progr_inse = ?", numero(nCartella), numero(progrInse));
		return ISASUtil.getValoreIntero(dbr, "progr");
	}

	/**
	 * Nuova nota: i campi di h, il primo progr_inse libero della cartella, versione 1, l'operatore
	 * collegato con data e ora d'inserimento.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String punto = ver + "insert ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
			// A non-numeric number is rejected here rather than writing a note under -1.
			if (!ISASUtil.valida(nCartella) || numero(nCartella).longValue() == -1)
				throw new SQLException("Numero di cartella mancante o non valido: " + nCartella);
			ISASRecord dbrNuovo = dbc.newRecord(nomeTabella);
			// Caller fields are copied first, so the key, version and insert fields set below
			// override any of the same name in h.
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbrNuovo.put(e, h.get(e));
			}
			ISASRecord dbrProgr = dbc.readRecord("SELECT NVL(MAX(progr_inse), 0) AS progr FROM " + nomeTabella + " WHERE n_cartella = ?", numero(nCartella));
			// The next free number in the cartella, e.g. notes 1, 2 and 5 give 6. A cartella with
			// no notes gives 1.
			int progrInse = ISASUtil.getValoreIntero(dbrProgr, "progr") + 1;
			dbrNuovo.put("n_cartella", numero(nCartella));
			dbrNuovo.put("progr_inse", Integer.valueOf(progrInse));
			dbrNuovo.put("progr_modi", Integer.valueOf(1));
			dbrNuovo.put("op_inse", dbc.getKuser());
			dbrNuovo.put("data_inse", oggi());
			dbrNuovo.put("ora_inse", ora());
			// The modification fields are cleared, so a new note carries only its insert data.
			dbrNuovo.put("op_modi", null);
			dbrNuovo.put("data_modi", null);
			dbrNuovo.put("ora_modi", null);
			dbc.writeRecord(dbrNuovo);
			// Read back as version 1 with the descriptions.
			return queryKey(dbc, nCartella, "" + progrInse, "1");
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Modifica della nota: scrive la versione successiva con i valori di dbr e l'operatore collegato
	 * con data e ora di modifica. Se dbr non e' l'ultima versione (modificata da altri nel
	 * frattempo) DBRecordChangedException.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String punto = ver + "update ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
			String progrInse = ISASUtil.getValoreStringa(dbr, "progr_inse");
			int ultima = ultimaVersione(dbc, nCartella, progrInse);
			// Version 0 means the note is gone. A progr_modi other than the latest means someone
			// else saved in between.
			if (ultima == 0 || ultima != ISASUtil.getValoreIntero(dbr, "progr_modi"))
				throw new DBRecordChangedException("Nota del diario modificata o cancellata da un altro utente");
			ISASRecord dbrNuovo = dbc.newRecord(nomeTabella);
			// The new version starts as a copy of dbr, so it keeps the insert fields. Only
			// progr_modi and the modification fields change.
			dbrNuovo.putHashtable(dbr.getHashtable());
			// e.g. with latest version 3, the new row gets progr_modi 4 and versions 1 to 3 stay
			// as history.
			dbrNuovo.put("progr_modi", Integer.valueOf(ultima + 1));
			dbrNuovo.put("op_modi", dbc.getKuser());
			dbrNuovo.put("data_modi", oggi());
			dbrNuovo.put("ora_modi", ora());
			dbc.writeRecord(dbrNuovo);
			return queryKey(dbc, nCartella, progrInse, "" + (ultima + 1));
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Cancella la nota di dbr con tutte le sue versioni.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String punto = ver + "delete ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			PreparedStatement ps = dbc.conn.getConnection().prepareStatement(
					"DELETE FROM " + nomeTabella + " WHERE n_cartella = ? AND progr_inse = ?");
			try {
				// A missing or non-numeric key fails here and comes back through newEjbException.
				ps.setLong(1, Long.parseLong(ISASUtil.getValoreStringa(dbr, "n_cartella").trim()));
				ps.setLong(2, Long.parseLong(ISASUtil.getValoreStringa(dbr, "progr_inse").trim()));
				// No row deleted means the note was already gone.
				if (ps.executeUpdate() == 0)
					throw new DBRecordChangedException("Nota del diario gia' cancellata da un altro utente");
			} finally {
				ps.close();
			}
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Aggiunge chi ha inserito (op_inse_descr) e modificato (op_modi_descr) la nota: per le note dei
	 * medici di medicina generale (tipo 99) il medico mecodi_inse, per le altre l'operatore.
	 */
	private void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		if (dbr == null)
			return;
		String tipo = ISASUtil.getValoreStringa(dbr, "tipo_operatore");
		boolean mmg = TIPO_MMG.equals(tipo);
		// For tipo 99 the author is the doctor in mecodi_inse, not op_inse.
		String opInse = ISASUtil.getValoreStringa(dbr, mmg ? "mecodi_inse" : "op_inse");
		dbr.put("op_inse_descr", ManagerOperatore.cognomeNomeOperatore(dbc, tipo, opInse));
		String opModi = ISASUtil.getValoreStringa(dbr, "op_modi");
		// Set only when op_modi has a value. For tipo 99 it also names mecodi_inse.
		if (ISASUtil.valida(opModi))
			dbr.put("op_modi_descr", ManagerOperatore.cognomeNomeOperatore(dbc, tipo, mmg ? opInse : opModi));
	}

	private static java.sql.Date oggi() {
		return new java.sql.Date(System.currentTimeMillis());
	}

	private static String ora() {
		// 24-hour hours and minutes, e.g. "14:05".
		return new SimpleDateFormat("HH:mm").format(new java.util.Date());
	}
}
