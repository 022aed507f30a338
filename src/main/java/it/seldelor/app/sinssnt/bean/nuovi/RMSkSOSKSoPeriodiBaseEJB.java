package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base dei periodi della scheda SO (proroghe, sospensioni): tabella (n_cartella, id_skso, id_<nome>,
 * dt_<nome>_inizio, dt_<nome>_fine, motivo) con periodi con inizio obbligatorio, fine non precedente
 * l'inizio (vuota = aperto) e che non si sovrappongono fra loro nella stessa scheda. La sottoclasse
 * da' la tabella e il nome del periodo (che compone le colonne e i messaggi).
 */
public abstract class RMSkSOSKSoPeriodiBaseEJB extends GenericConnectionEJB {

	/** tabella dei periodi */
	private final String tabella;

	/** nome del periodo (proroga, sospensione): colonne id_<nome>, dt_<nome>_inizio, dt_<nome>_fine */
	private final String nome;

	protected RMSkSOSKSoPeriodiBaseEJB(String tabella, String nome) {
		// tabella and nome are concatenated into the SQL, so they must come from the subclass,
		// never from request data.
		this.tabella = tabella;
		this.nome = nome;
	}

	/** Periodi della scheda (n_cartella, id_skso), per data di inizio. */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM " + tabella + " WHERE n_cartella = ?"
					+ " AND id_skso = ? ORDER BY dt_" + nome + "_inizio";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, numero(h.get("n_cartella")), numero(h.get("id_skso")));
			Vector<ISASRecord> periodi = dbcur.getAllRecord();
			for (ISASRecord dbr : periodi)
				decodifica(dbc, dbr);
			return periodi;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** descrizioni dei codici del periodo, per la lista */
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
	}

	/** Il periodo (n_cartella, id_skso, id_<nome>); null se non c'e'. */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggi(dbc, h.get("n_cartella"), h.get("id_skso"), h.get("id_" + nome));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggi(ISASConnection dbc, Object nCartella, Object idSkso, Object id) throws Exception {
		// All three key parts go through numero, so a missing or non-numeric value throws.
		return dbc.readRecord("SELECT * FROM " + tabella + " WHERE n_cartella = ? AND id_skso = ?"
				+ " AND id_" + nome + " = ?", numero(nCartella), numero(idSkso), numero(id));
	}

	/** Nuovo periodo della scheda, con il progressivo successivo; restituito riletto. */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = dbc.newRecord(tabella);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			// Validation runs before the id is taken. A failed check throws SQLException and
			// nothing is written.
			controllaPeriodo(dbc, dbr, null);
			// The id is scoped to (n_cartella, id_skso), and NVL makes the first one 1. Example:
			// ids 1 and 2 give 3.
			ISASRecord dbrMax = dbc.readRecord("SELECT NVL(MAX(id_" + nome + "), 0) max_id FROM " + tabella + " WHERE n_cartella = ?"
					+ " AND id_skso = ?", numero(h.get("n_cartella")), numero(h.get("id_skso")));
			int id = ISASUtil.getValoreIntero(dbrMax, "max_id") + 1;
			dbr.put("id_" + nome, Integer.valueOf(id));
			dbc.writeRecord(dbr);
			return leggi(dbc, h.get("n_cartella"), h.get("id_skso"), Integer.valueOf(id));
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

	/** Salva il periodo modificato e lo restituisce riletto. */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The period's own id is passed so that it is not counted as overlapping itself.
			controllaPeriodo(dbc, dbr, dbr.get("id_" + nome));
			dbc.writeRecord(dbr);
			return leggi(dbc, dbr.get("n_cartella"), dbr.get("id_skso"), dbr.get("id_" + nome));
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

	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The record is deleted as read, with no check on the remaining periods.
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Inizio obbligatorio, fine non precedente l'inizio, nessuna sovrapposizione con gli altri
	 * periodi della scheda (escluso quello con progressivo id, in modifica).
	 */
	private void controllaPeriodo(ISASConnection dbc, ISASRecord dbr, Object id) throws Exception {
		String inizio = ISASUtil.getValoreStringa(dbr, "dt_" + nome + "_inizio");
		String fine = ISASUtil.getValoreStringa(dbr, "dt_" + nome + "_fine");
		if (!ISASUtil.valida(inizio))
			throw new SQLException("Indicare la data di inizio della " + nome);
		java.sql.Date dtIni = dataSql(inizio);
		java.sql.Date dtFin = ISASUtil.valida(fine) ? dataSql(fine) : null;
		// The database compares the two dates. Equal dates are allowed, giving a one-day period.
		if (dtFin != null && dbc.readRecord("SELECT 1 x FROM dual WHERE CAST(? AS DATE) < CAST(? AS DATE)", dtFin, dtIni) != null)
			throw new SQLException("La fine della " + nome + " precede l'inizio");
		// An existing period overlaps when it is open or ends on or after the new start, and, if
		// the new one has an end, starts on or before it. Bounds are inclusive: against days 1–10,
		// a new 10–20 overlaps but 11–20 does not.
		String myselect = "SELECT COUNT(*) conta FROM " + tabella + " WHERE n_cartella = ?"
				+ " AND id_skso = ?"
				+ " AND (dt_" + nome + "_fine IS NULL OR dt_" + nome + "_fine >= ?)";
		Vector<Object> valori = new Vector<Object>();
		valori.add(numero(dbr.get("n_cartella")));
		valori.add(numero(dbr.get("id_skso")));
		valori.add(dtIni);
		// A new period with no end overlaps every existing period that has not ended before its
		// start.
		if (dtFin != null) {
			myselect += " AND dt_" + nome + "_inizio <= ?";
			valori.add(dtFin);
		}
		if (id != null) {
			myselect += " AND id_" + nome + " <> ?";
			valori.add(numero(id));
		}
		if (ISASUtil.getValoreIntero(dbc.readRecord(myselect, valori.toArray()), "conta") > 0)
			throw new SQLException("La " + nome + " si sovrappone a un'altra " + nome + " della scheda");
	}

	/** numero intero di un parametro (n_cartella, id_skso, ...); rifiuta i valori non numerici */
	protected static Integer numero(Object valore) {
		// A null value becomes the text "null" and throws NumberFormatException.
		return Integer.valueOf(Integer.parseInt(String.valueOf(valore).trim()));
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg, eventuale ora ignorata) da legare alla query */
	private static java.sql.Date dataSql(String data) {
		// LocalDate.parse rejects a converted date that is empty or invalid, instead of binding
		// it.
		return java.sql.Date.valueOf(java.time.LocalDate.parse(new NumberDateFormat().formDate(data, "aaaa-mm-gg")));
	}
}
