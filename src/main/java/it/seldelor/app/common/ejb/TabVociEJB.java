/*
 * Reads and maintains tab_voci entries, always scoped to one tab_cod. The search methods share the
 * private query; the key reads, recuperaDatiQuery and queryDecodifiche work on a connection the
 * caller already holds, which lets query_Allcombo and the write methods reuse one login for
 * several reads. insert, update and delete each log in, act and log out. insert and update reread
 * the row by (tab_cod, tab_val) after writing and return that fresh copy.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tabelle di codifica generiche: tabella tab_voci, una voce (tab_val) e' unica all'interno
 * della sua tabella (tab_cod).
 */
public class TabVociEJB extends GenericConnectionEJB {

	/**
	 * Entries of one tab_cod, narrowed by the grid filters and sorted by tab_val, all in one
	 * Vector.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	/**
	 * Same search, returning only the page between the start and stop values found in h.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		// The suffix lets log and error messages tell the paginated call from the plain one.
		String nomeMetodo = "TabVociEJB.query" + (paginated ? "Paginate" : "");
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM tab_voci WHERE tab_cod = ?";
			Vector par = new Vector();
			// tab_cod is always bound as the first parameter, so the results never mix entries
			// from different tables.
			par.add(ISASUtil.getValoreStringa(h, "tab_cod"));
			// filtri della griglia: descrizione e codice per inizio, in maiuscolo
			String descr = ISASUtil.getValoreStringa(h, "tab_descrizione");
			if (ISASUtil.valida(descr)) {
				myselect += " AND UPPER(tab_descrizione) LIKE ?";
				// A prefix match with no trimming: "ab" becomes "AB%", and a leading space would
				// stay in the pattern.
				par.add(descr.toUpperCase() + "%");
			}
			String val = ISASUtil.getValoreStringa(h, "tab_val");
			if (ISASUtil.valida(val)) {
				myselect += " AND UPPER(tab_val) LIKE ?";
				par.add(val.toUpperCase() + "%");
			}
			myselect += " ORDER BY tab_val";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			if (paginated) {
				// Both values must be digit strings; otherwise parseInt throws and the catch wraps
				// it.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				return dbcur.paginate(start, stop);
			}
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection is logged out, on both the success path
			// and the error path.
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Reads one entry using tab_cod and tab_val from h, on a connection of its own.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "TabVociEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return queryKey(dbc, ISASUtil.getValoreStringa(h, "tab_cod"), ISASUtil.getValoreStringa(h, "tab_val"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Legge la voce sulla connessione del chiamante; null se non presente.
	 */
	public ISASRecord queryKey(ISASConnection dbc, String tabCod, String tabVal) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String myselect = "SELECT * FROM tab_voci WHERE tab_cod = ? AND tab_val = ?";
		LOG.debug("TabVociEJB.queryKey myselect= " + myselect);
		return dbc.readRecord(myselect, tabCod, tabVal);
	}

	/**
	 * Voci di una tabella (tab_cod) sulla connessione del chiamante.
	 */
	public Vector<ISASRecord> recuperaDatiQuery(Hashtable h, ISASConnection dbc) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String myselect = "SELECT * FROM tab_voci WHERE tab_cod = ? ORDER BY tab_val";
		LOG.debug("TabVociEJB.recuperaDatiQuery myselect= " + myselect);
		// The caller's connection stays open; only this cursor is closed, whether or not
		// getAllRecord succeeds.
		ISASCursor dbcur = dbc.startCursor(myselect, ISASUtil.getValoreStringa(h, "tab_cod"));
		try {
			return dbcur.getAllRecord();
		} finally {
			super.close_dbcur_nothrow("TabVociEJB.recuperaDatiQuery", dbcur);
		}
	}

	/**
	 * Voci di una tabella (tab_cod) indicizzate per tab_val.
	 */
	public Hashtable<String, ISASRecord> queryDecodifiche(ISASConnection dbc, Hashtable h) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		Hashtable<String, ISASRecord> ret = new Hashtable<String, ISASRecord>();
		Vector<ISASRecord> vdbr = recuperaDatiQuery(h, dbc);
		// Rows without tab_val are skipped, since Hashtable rejects null keys; if two rows shared
		// a tab_val, the later one would replace the earlier.
		for (ISASRecord dbr : vdbr) {
			String tabVal = ISASUtil.getValoreStringa(dbr, "tab_val");
			if (tabVal != null)
				ret.put(tabVal, dbr);
		}
		return ret;
	}

	/**
	 * Precaricamento di piu' combo: per ogni chiave di vkey (un tab_cod) le voci della tabella.
	 */
	public Hashtable query_Allcombo(myLogin mylogin, Hashtable h, Vector vkey) throws SQLException {
		String nomeMetodo = "TabVociEJB.query_Allcombo";
		ISASConnection dbc = null;
		Hashtable res = new Hashtable();
		try {
			dbc = super.logIn(mylogin);
			Hashtable<String, String> hTab = new Hashtable<String, String>();
			// The same hTab is reused and only its tab_cod is overwritten each turn, which works
			// because recuperaDatiQuery reads it at once. An empty vkey gives an empty result; a
			// repeated key rereads the same rows and replaces its entry.
			for (int i = 0; i < vkey.size(); i++) {
				String tabCod = vkey.elementAt(i).toString();
				hTab.put("tab_cod", tabCod);
				res.put(tabCod, recuperaDatiQuery(hTab, dbc));
			}
			return res;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Rejects an existing (tab_cod, tab_val), copies h into a new tab_voci record, writes it and
	 * returns the row as reread.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "TabVociEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The duplicate error is an SQLException, which the matching catch rethrows unchanged,
			// so the caller gets this message rather than a wrapped one.
			if (queryKey(dbc, (String) h.get("tab_cod"), (String) h.get("tab_val")) != null)
				throw new SQLException("Codice gia' presente!");
			ISASRecord dbr = dbc.newRecord("tab_voci");
			// Every entry of h is copied, each key used as a field name of the new record.
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			return queryKey(dbc, (String) h.get("tab_cod"), (String) h.get("tab_val"));
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Writes the record the caller holds and returns the row reread by its key.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "TabVociEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The key is taken from the record before writing, for the reread after the write.
			String tabCod = (String) dbr.get("tab_cod");
			String tabVal = (String) dbr.get("tab_val");
			dbc.writeRecord(dbr);
			return queryKey(dbc, tabCod, tabVal);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Deletes the given record on a fresh connection; errors are passed on the same way as in
	 * update.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "TabVociEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}
}
