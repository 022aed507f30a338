/*
 * Checks whether a doctor code exists in table MEDICI together with a given gruppo, rete or
 * associazione, with values read from a Hashtable. Failures are rethrown as the exception built by
 * newEjbException.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;

public class MediciEJB extends GenericConnectionEJB {

	// Doubles single quotes so the value can be placed inside a SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public boolean isMedicoGRA(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "isMedicoGRA";
		ISASConnection dbc = null;
		try {
			// Prefixing "" turns a missing key into the text "null", which is then matched
			// literally in the query.
			String cod_medico = "" + h.get("cod_medico");
			String gruppo = "" + h.get("gruppo");
			String rete = "" + h.get("rete");
			String associazione = "" + h.get("associazione");

			dbc = super.logIn(mylogin);
			// The doctor must match mecodi and at least one of the three columns. Any row found
			// makes the method return true.
			String myselect = " SELECT * FROM MEDICI " + " WHERE 0=0 "
					+ "AND mecodi = '" + escapeSql(cod_medico) + "'"
					+ " AND (gruppo ='" + escapeSql(gruppo) + "' OR rete='" + escapeSql(rete) +"' OR associazione='" + escapeSql(associazione) + "')";

			LOG.trace(nomeMetodo + " - myselect: " + myselect);

			ISASRecord dbr = dbc.readRecord(myselect);

			if (dbr == null)
				return false;
			else
				return true;
		} catch (Exception e) {
			// The message carries the method name and the original message, and the cause is
			// passed along.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}

	}
}
