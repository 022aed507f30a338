package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sub-zone (tabella subzone: cod_subzona, des_subzona), combo della form dei comuni (query) e degli operatori (query_combo).
 */
public class SubzoneEJB extends GenericConnectionEJB {

	/**
	 * Tutte le righe di subzone in ordine di des_subzona.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SubzoneEJB.query";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// Delegates to the connection overload. This method owns the login and logout.
			return query(dbc, h);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Le stesse righe di query, per le combo che chiamano questo nome.
	 */
	public Vector query_combo(myLogin mylogin, Hashtable h) throws SQLException {
		// Goes through the public query, so it opens and closes its own connection.
		return query(mylogin, h);
	}

	/**
	 * Come query, sulla connessione del chiamante.
	 */
	private Vector query(ISASConnection dbc, Hashtable h) throws Exception {
		// Only the cursor is closed here; the connection belongs to the caller.
		String nomeMetodo = "SubzoneEJB.query";
		ISASCursor dbcur = null;
		try {
			String myselect = "SELECT * FROM subzone ORDER BY des_subzona";
			LOG.trace(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect);
			return dbcur.getAllRecord();
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
		}
	}
}
