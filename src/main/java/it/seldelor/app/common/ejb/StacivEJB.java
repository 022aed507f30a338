package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stati civili (tabella staciv: cd_civ, desciv, cod_reg = codice del flusso regionale), combo del quadro sanitario MMG e stampa della scheda SO.
 */
public class StacivEJB extends GenericConnectionEJB {

	/**
	 * Tutte le righe di staciv in ordine di cd_civ.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "StacivEJB.query";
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
	public Vector query(ISASConnection dbc, Hashtable h) throws Exception {
		// The caller owns dbc: only the cursor is closed here, and the connection stays open.
		String nomeMetodo = "StacivEJB.query";
		ISASCursor dbcur = null;
		try {
			String myselect = "SELECT * FROM staciv ORDER BY cd_civ";
			LOG.trace(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect);
			return dbcur.getAllRecord();
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
		}
	}
}
