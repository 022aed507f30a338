/*
 * Read-only search and key lookup on tabusl, with cd_usl as the code and desusl as the
 * description. The full and paged searches share one private query, whose WHERE clause filtri
 * builds while collecting the bound values in par in ? order. Each method logs in and logs out
 * within the call. No decoding step is applied, and there are no write methods.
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
 * Aziende sanitarie (tabella tabusl: cd_usl, desusl), decodificate da TabuslSearchCtrl.
 */
public class TabuslEJB extends GenericConnectionEJB {

	/**
	 * Righe di tabusl per la ricerca: cd_usl per inizio, desusl contenuta.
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
	 * paginated only chooses between paginate(start, stop) and getAllRecord on the same cursor.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "TabuslEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets each filter start with AND; with no filters, every row comes back
			// ordered by description.
			String myselect = "SELECT * FROM tabusl WHERE 0=0" + filtri(h, par) + " ORDER BY desusl";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be numeric strings in h; otherwise parseInt throws and
				// newEjbException wraps the error.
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
		String codice = ISASUtil.getValoreStringa(h, "cd_usl");
		if (ISASUtil.valida(codice)) {
			w += " AND cd_usl LIKE ?";
			// Prefix match on the trimmed code: "09" becomes "09%".
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "desusl");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(desusl) LIKE ?";
			// Case-insensitive substring match: "pisa" becomes "%PISA%" against UPPER(desusl).
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di tabusl con codice cd_usl; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "TabuslEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "cd_usl");
			String myselect = "SELECT * FROM tabusl WHERE cd_usl = ?";
			// When the code is absent from the table, the record is returned as readRecord gives
			// it, with no further processing.
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
