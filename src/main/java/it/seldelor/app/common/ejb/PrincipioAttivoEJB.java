/*
 * Returns every row of principi_attivi ordered by descrizione, read through one cursor; the h
 * argument is not read. Any failure is logged and replaced by a generic SQLException, and the
 * cursor and connection are released in the finally block.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class PrincipioAttivoEJB extends GenericConnectionEJB {

	/**
	 * Prefix for log labels, producing for example "1-query ".
	 */
	private String ver = "1-";

	/**
	 * Ritorna tutti i principi attivi in ordine di descrizione.
	 *
	 * @param mylogin
	 * @param h
	 */
	public java.util.Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "query ";

		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String myselect;
		Vector vdbr = null;

		try {
			// Connessione a DB
			dbc = super.logIn(mylogin);

			// Query
			myselect = "select * from principi_attivi ORDER BY descrizione ";
			LOG.trace(punto + "query>>" + myselect); // LOG ESTESO

			dbcur = dbc.startCursor(myselect);

			// Recupero record
			vdbr = dbcur.getAllRecord();

		} catch (Exception e) {
			LOG.error(punto + "Errore " + e);
			// The cause is only logged above and is not attached to this exception.
			throw new SQLException("Errore eseguendo una query()  ");
		} finally {
			logout_nothrow(punto, dbcur, dbc);
		}
		return vdbr;
	}

}
