/*
 * Shared search, key lookup, insert, update and delete for one code table, with the table name,
 * code column, description column and ORDER BY text all supplied by the subclass constructor. Each
 * public method logs in on its own connection and releases it in finally, so no connection is kept
 * between calls. Searches build their WHERE clause through filtri, which fills par in the same
 * order as the ? markers it writes. Every record returned by a search, key lookup, insert or
 * update passes through the decodifica hook first, so a subclass can add decoded fields in one
 * place.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tabella di codici (chiave campoCodice, descrizione campoDescrizione): ricerca (codice per inizio, descrizione
 * contenuta), lettura per chiave, inserimento (codice obbligatorio e non gia' presente), modifica e cancellazione.
 * Le sottoclassi danno tabella e campi nel costruttore e, se servono, le decodifiche dei codici collegati.
 */
public abstract class TabellaCodiceBaseEJB extends GenericConnectionEJB {

	/**
	 * Prefixes method names in debug and error messages, e.g. "TippippEJB.query".
	 */
	private final String nomeEJB;
	private final String tabella;
	private final String campoCodice;
	private final String campoDescrizione;
	/**
	 * Pasted verbatim after ORDER BY, so it may hold a column list or a sort direction.
	 */
	private final String ordine;

	protected TabellaCodiceBaseEJB(String nomeEJB, String tabella, String campoCodice, String campoDescrizione, String ordine) {
		this.nomeEJB = nomeEJB;
		this.tabella = tabella;
		this.campoCodice = campoCodice;
		this.campoDescrizione = campoDescrizione;
		this.ordine = ordine;
	}

	/**
	 * Righe della tabella per la ricerca: codice per inizio, descrizione contenuta.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	/**
	 * Come query, una pagina alla volta (start, stop) seguita dalla Hashtable del totale.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	/**
	 * Shared by query and queryPaginate; the flag only chooses between paginate(start, stop) and
	 * getAllRecord on the same cursor.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = nomeEJB + ".query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets filtri append each condition with AND without tracking which one is
			// first; with no filters the whole table comes back in ordine order.
			String myselect = "SELECT * FROM " + tabella + " WHERE 0=0" + filtri(h, par) + " ORDER BY " + ordine;
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be numeric strings in h; a missing or non-numeric value
				// throws here and ends up wrapped by newEjbException below.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			// Only ISASRecord elements are decoded; elements of any other type stay in the vector
			// as they are.
			for (Object o : vdbr)
				if (o instanceof ISASRecord)
					decodifica(dbc, (ISASRecord) o);
			return vdbr;
		} catch (Exception e) {
			// Any failure, SQL errors included, leaves as the exception from newEjbException, with
			// the method name in its message.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection it came from is logged out.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, campoCodice);
		if (ISASUtil.valida(codice)) {
			w += " AND " + campoCodice + " LIKE ?";
			// Prefix match, case-sensitive: a code of " AB " becomes the parameter "AB%".
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, campoDescrizione);
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(" + campoDescrizione + ") LIKE ?";
			// Case-insensitive substring match: "rossi" becomes "%ROSSI%" and is compared against
			// UPPER of the column.
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga della tabella con il codice campoCodice di h; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + ".queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, campoCodice);
			String myselect = "SELECT * FROM " + tabella + " WHERE " + campoCodice + " = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			// decodifica receives null when no row matches, so overrides must tolerate null, as
			// TippippEJB's does by returning early.
			decodifica(dbc, dbr);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Inserisce la riga con i campi di h; un codice gia' presente e' rifiutato.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + ".insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, campoCodice);
			// The missing-code and duplicate-code checks both raise SQLException, which the catch
			// below rethrows unchanged instead of wrapping.
			if (!ISASUtil.valida(codice))
				throw new SQLException("Manca il codice!");
			if (leggiChiave(dbc, codice) != null)
				throw new SQLException("Codice gia' presente!");
			ISASRecord dbr = dbc.newRecord(tabella);
			// Every key of h is copied into the new record as a field, with no filtering by
			// column.
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			// Re-read by code so the caller gets the row as stored, then decoded.
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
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
	 * Scrive il record modificato e lo rilegge.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + ".update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The code is taken from the record itself, so the re-read after the write uses the
			// record's own key.
			String codice = ISASUtil.getValoreStringa(dbr, campoCodice);
			dbc.writeRecord(dbr);
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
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
	 * Deletes the given record; unlike insert and update, nothing is re-read or decoded, and the
	 * exceptions are handled the same way.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + ".delete";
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
	 * Same lookup as queryKey, but on a connection that is already open, so insert and update can
	 * use it inside their own session.
	 */
	private ISASRecord leggiChiave(ISASConnection dbc, String codice) throws Exception {
		return dbc.readRecord("SELECT * FROM " + tabella + " WHERE " + campoCodice + " = ?", codice);
	}

	// descrizioni dei codici collegati, aggiunte al record (nessuna se la sottoclasse non ne aggiunge)
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
	}
}
