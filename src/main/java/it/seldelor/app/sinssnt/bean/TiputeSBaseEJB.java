package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tipi di utenza dell'assistito (tabella tiputes: codice, descrizione), per la combo della scheda SO.
 */
public class TiputeSBaseEJB extends GenericConnectionEJB {

	/** Tutti i tipi di utenza per descrizione. */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "TiputeSBaseEJB.query";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// No filter is read, so every row of tiputes comes back whatever h holds.
			return recuperaDatiQuery(h, dbc);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** Sulla connessione del chiamante: tutti i tipi di utenza per descrizione. */
	public Vector<ISASRecord> recuperaDatiQuery(Hashtable h, ISASConnection dbc) throws Exception {
		// Started outside the try, so a failing startCursor leaves no cursor to close. Only the
		// cursor is closed here; dbc belongs to the caller.
		ISASCursor dbcur = dbc.startCursor("SELECT codice, descrizione FROM tiputes ORDER BY descrizione");
		try {
			return dbcur.getAllRecord();
		} finally {
			close_dbcur_nothrow("TiputeSBaseEJB.recuperaDatiQuery", dbcur);
		}
	}
}
