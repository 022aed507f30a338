package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tabella di configurazione conf (conf_kproc, conf_key, conf_txt).
 */
public class ConfEJB extends GenericConnectionEJB {

	/**
	 * Riga di conf con chiave conf_kproc e conf_key; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Vector<ISASRecord> v = leggi(dbc, "SELECT * FROM conf WHERE conf_kproc = ? AND conf_key = ?",
					ISASUtil.getValoreStringa(h, "conf_kproc"), ISASUtil.getValoreStringa(h, "conf_key"));
			// With no ORDER BY, if several rows share the key, the database decides which one
			// comes first.
			return v.isEmpty() ? null : v.get(0);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Tutte le righe di conf di un processo (conf_kproc), ordinate per chiave.
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "query";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggi(dbc, "SELECT * FROM conf WHERE conf_kproc = ? ORDER BY conf_key",
					ISASUtil.getValoreStringa(h, "conf_kproc"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// righe della select con i valori passati come parametri; chiavi = colonne in minuscolo, i null restano assenti
	private Vector<ISASRecord> leggi(ISASConnection dbc, String sql, String... valori) throws Exception {
		Vector<ISASRecord> v = new Vector<ISASRecord>();
		// Reads through the JDBC connection, so every column comes back as text from getString,
		// numbers and dates included.
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < valori.length; i++)
				ps.setString(i + 1, valori[i]);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				ISASRecord dbr = new ISASRecord();
				for (int c = 1; c <= md.getColumnCount(); c++) {
					String valore = rs.getString(c);
					if (valore != null)
						dbr.put(md.getColumnLabel(c).toLowerCase(), valore);
				}
				v.add(dbr);
			}
			rs.close();
		} finally {
			// Closing the statement also closes its ResultSet, on the error path too.
			ps.close();
		}
		return v;
	}
}
