/*
 * Searches the farmaci table. query and queryPaginate share one private query that adds optional
 * prefix filters on code and description, sorts by description, and returns either every record or
 * one page. queryKey reads one medicine by exact sf_codice. Each method logs in with the caller's
 * myLogin and releases its cursor and connection in finally.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ricerca dei farmaci (tabella farmaci: sf_codice, sf_descrizione).
 */
public class FarmaciEJB extends GenericConnectionEJB {

	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "FarmaciEJB.query" + (paginated ? "Paginate" : "");
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// "0=0" lets each filter be appended with AND whether or not an earlier filter was
			// added.
			String myselect = "SELECT * FROM farmaci WHERE 0=0";
			Vector<Object> valori = new Vector<Object>();
			// codice e descrizione filtrano per inizio, senza distinzione di maiuscole
			String codice = ISASUtil.getValoreStringa(h, "sf_codice");
			if (ISASUtil.valida(codice)) {
				myselect += " AND UPPER(sf_codice) LIKE ?";
				// Prefix, case-insensitive match: "ab" becomes LIKE 'AB%'. Values are added to
				// valori in the same order as their ? placeholders.
				valori.add(codice.toUpperCase() + "%");
			}
			String descr = ISASUtil.getValoreStringa(h, "sf_descrizione");
			if (ISASUtil.valida(descr)) {
				myselect += " AND UPPER(sf_descrizione) LIKE ?";
				valori.add(descr.toUpperCase() + "%");
			}
			myselect += " ORDER BY sf_descrizione";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			if (paginated) {
				// start and stop must be present as Strings in h. A missing or non-numeric value
				// throws, and the catch below wraps the error.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				return dbcur.paginate(start, stop);
			}
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "FarmaciEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM farmaci WHERE sf_codice = ?";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			// Exact, case-sensitive match on the untrimmed value from h.
			return dbc.readRecord(myselect, ISASUtil.getValoreStringa(h, "sf_codice"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}
}
