/*
 * Searches and reads rows of the medspec table. query and queryPaginate share the private query,
 * which joins the conditions from filtri to the SELECT and binds their values in the same order.
 * queryKey reads one row by codice. Every method logs in on entry and logs out in finally, so no
 * connection outlives a call.
 */
package it.seldelor.app.common.ejb;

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
 * Specialita' dei medici (tabella medspec: codice, descrizione), per SpecialitaMediciSearchCtrl.
 */
public class MedspecEJB extends GenericConnectionEJB {

	/**
	 * Righe di medspec per la ricerca: codice per inizio, descrizione contenuta.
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

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "MedspecEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// The always-true 0=0 lets filtri add each condition as " AND ..."; with an empty h
			// every specialty is returned, sorted by descrizione.
			String myselect = "SELECT * FROM medspec WHERE 0=0" + filtri(h, par) + " ORDER BY descrizione";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// Both bounds are read as strings and parsed; if either is absent or not a number,
				// parseInt throws and the catch below wraps the error.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before its connection is logged out; this cleanup runs after a
			// return as well as after an exception.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "codice");
		if (ISASUtil.valida(codice)) {
			// Prefix match on the trimmed code: " 05" becomes "05%", so it also finds "051".
			w += " AND codice LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "descrizione");
		if (ISASUtil.valida(descrizione)) {
			// Matching ignores case anywhere in the text: "ped" becomes "%PED%" against
			// UPPER(descrizione).
			w += " AND UPPER(descrizione) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di medspec con codice codice; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "MedspecEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codice");
			String myselect = "SELECT * FROM medspec WHERE codice = ?";
			// codice is bound exactly as read from h, without trimming, so surrounding spaces take
			// part in the comparison.
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
