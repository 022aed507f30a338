/*
 * Searches and reads rows of the ftmedici table. Both public search methods go through the private
 * query, which builds its WHERE clause with filtri and returns either all matches or one page.
 * queryKey reads one row by t_med. Each method opens its own connection with the inherited logIn
 * and releases it in finally.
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
 * Tipi di medico (tabella ftmedici: t_med, t_desc), per TipoMediciSearchCtrl.
 */
public class FTMediciEJB extends GenericConnectionEJB {

	/**
	 * Righe di ftmedici per la ricerca: t_med per inizio, t_desc contenuta.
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
		String nomeMetodo = "FTMediciEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// WHERE 0=0 is always true, so filtri can start every condition with AND whether or
			// not one came before; with no filters the whole table comes back, sorted by t_desc.
			String myselect = "SELECT * FROM ftmedici WHERE 0=0" + filtri(h, par) + " ORDER BY t_desc";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be digit strings in h; a missing or non-numeric value makes
				// parseInt throw, and the catch wraps it into the EJB exception.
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
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "t_med");
		if (ISASUtil.valida(codice)) {
			// The code is a prefix match after trimming: "  AB " becomes the parameter "AB%".
			w += " AND t_med LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "t_desc");
		if (ISASUtil.valida(descrizione)) {
			// The description matches anywhere, ignoring case on both sides: "card" becomes
			// "%CARD%", compared with UPPER(t_desc).
			w += " AND UPPER(t_desc) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di ftmedici con codice t_med; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "FTMediciEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "t_med");
			String myselect = "SELECT * FROM ftmedici WHERE t_med = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
