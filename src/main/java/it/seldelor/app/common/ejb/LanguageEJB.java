/*
 * Reads and stores each user's language in utenti_lingua with plain JDBC statements on the
 * connection that logIn opens. setLinguaInMyLogin copies the stored value into the myLogin.
 * setLinguaggioOnIsas writes it, updating the user's row or inserting one when none exists.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Lingua scelta da ciascun utente ISAS (tabella utenti_lingua: kuser, lingua), es. "IT".
 */
public class LanguageEJB extends GenericConnectionEJB {

	/**
	 * Legge la lingua dell'utente e la imposta nel myLogin; senza lingua salvata il myLogin resta com'e'.
	 */
	public void setLinguaInMyLogin(myLogin mylogin) throws SQLException {
		String nomeMetodo = "setLinguaInMyLogin";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String lingua = null;
			// The statement runs directly on the underlying JDBC connection; the inner finally
			// closes it even when binding or executing fails.
			PreparedStatement ps = dbc.conn.getConnection().prepareStatement("SELECT lingua FROM utenti_lingua WHERE kuser = ?");
			try {
				ps.setString(1, mylogin.getUser());
				ResultSet rs = ps.executeQuery();
				// If several rows matched kuser, only the first would be used.
				if (rs.next())
					lingua = rs.getString(1);
				rs.close();
			} finally {
				ps.close();
			}
			if (lingua != null && !lingua.trim().equals("")) {
				// User and password are put back unchanged, so only the language changes; the
				// value is trimmed, so " IT " becomes "IT".
				mylogin.put(mylogin.getUser(), mylogin.getPassword(), lingua.trim());
			}
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Salva la lingua scelta (codice in maiuscolo, es. "IT") per l'utente del myLogin.
	 */
	public void setLinguaggioOnIsas(myLogin mylogin, String lingua) throws SQLException {
		String nomeMetodo = "setLinguaggioOnIsas";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			PreparedStatement ps = dbc.conn.getConnection().prepareStatement("UPDATE utenti_lingua SET lingua = ? WHERE kuser = ?");
			int righe;
			try {
				ps.setString(1, lingua);
				ps.setString(2, mylogin.getUser());
				righe = ps.executeUpdate();
			} finally {
				ps.close();
			}
			// Zero updated rows means the user has no row yet, so one is inserted. The value is
			// stored as passed, with no trimming and no change of case.
			if (righe == 0) {
				ps = dbc.conn.getConnection().prepareStatement("INSERT INTO utenti_lingua (kuser, lingua) VALUES (?, ?)");
				try {
					ps.setString(1, mylogin.getUser());
					ps.setString(2, lingua);
					ps.executeUpdate();
				} finally {
					ps.close();
				}
			}
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
