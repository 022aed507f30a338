/*
 * Gives a code table four operations: a prefix search on the description sorted by code, read by
 * code, insert, update and delete. Each public method opens its own connection with logIn and
 * always releases it with logout_nothrow in finally. Insert and update read the row back by its
 * code through leggi, so the caller gets the row as stored. DBRecordChangedException and
 * ISASPermissionDeniedException pass through unchanged; any other error is wrapped by
 * newEjbException with the method name.
 */
package it.seldelor.app.sinssnt.bean;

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
 * <p>Titolo: RsaTabellaBaseEJB.java</p>
 * <p>Descrizione: tabella RSA di codici (chiave campoCodice, descrizione campoDescrizione): ricerca per inizio
 * della descrizione ordinata per codice, lettura per chiave, inserimento, modifica e cancellazione. Le sottoclassi
 * danno nome, tabella e campi nel costruttore.</p>
 */
public abstract class RsaTabellaBaseEJB extends GenericConnectionEJB {
	protected final String nomeEJB;
	/**
	 * Table and column names are pasted into the SQL text, while request values are always bound
	 * as parameters.
	 */
	private final String tabella;
	private final String campoCodice;
	private final String campoDescrizione;

	protected RsaTabellaBaseEJB(String nomeEJB, String tabella, String campoCodice, String campoDescrizione) {
		this.nomeEJB = nomeEJB;
		this.tabella = tabella;
		this.campoCodice = campoCodice;
		this.campoDescrizione = campoDescrizione;
	}

	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = nomeEJB + "query" + (paginated ? "Paginate" : "");
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// 0=0 lets the optional filter be appended as " AND ..." without checking whether it
			// is the first condition.
			String myselect = "SELECT * FROM " + tabella + " WHERE 0=0";
			Vector<Object> valori = new Vector<Object>();
			String descr = ISASUtil.getValoreStringa(h, campoDescrizione);
			// Case-insensitive prefix match: a description of "ros" binds "ROS%" against
			// UPPER(column). An empty or missing description returns every row.
			if (ISASUtil.valida(descr)) {
				myselect += " AND UPPER(" + campoDescrizione + ") LIKE ?";
				valori.add(descr.toUpperCase() + "%");
			}
			myselect += " ORDER BY " + campoCodice;
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			if (paginated) {
				// start and stop must be numeric strings in h. A missing or non-numeric value
				// throws here and is wrapped by the catch below.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				return dbcur.paginate(start, stop);
			}
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before logout, and this also runs after either return above.
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + "queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The code is read from h under the same name as the key column.
			return leggi(dbc, (String) h.get(campoCodice));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = dbc.newRecord(tabella);
			// Every entry of h becomes a column value, so h must hold only column names of the
			// table.
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			// Reads the row back by the code it was inserted with.
			return leggi(dbc, (String) h.get(campoCodice));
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

	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The code is taken before writing so the same row can be read back afterwards.
			String codice = (String) dbr.get(campoCodice);
			dbc.writeRecord(dbr);
			return leggi(dbc, codice);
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

	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "delete";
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

	/**
	 * Shared by queryKey, insert and update on the caller's open connection; it does not log in or
	 * out itself.
	 */
	private ISASRecord leggi(ISASConnection dbc, String codice) throws Exception {
		String myselect = "SELECT * FROM " + tabella + " WHERE " + campoCodice + " = ?";
		LOG.debug(nomeEJB + "leggi() " + myselect);
		return dbc.readRecord(myselect, codice);
	}
}
