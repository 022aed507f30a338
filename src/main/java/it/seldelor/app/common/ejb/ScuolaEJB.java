package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Titoli di studio (tabella scuola: cd_scuola, des_scuola), combo del quadro sanitario MMG.
 */
public class ScuolaEJB extends GenericConnectionEJB {

	/**
	 * Tutte le righe di scuola in ordine di cd_scuola.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ScuolaEJB.query";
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
	 * Come query, sulla connessione del chiamante.
	 */
	private Vector query(ISASConnection dbc, Hashtable h) throws Exception {
		// Only the cursor is closed here; the connection belongs to the caller.
		String nomeMetodo = "ScuolaEJB.query";
		ISASCursor dbcur = null;
		try {
			String myselect = "SELECT * FROM scuola ORDER BY cd_scuola";
			LOG.trace(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect);
			return dbcur.getAllRecord();
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
		}
	}
}
