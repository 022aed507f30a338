package it.pisa.seldelor.isas2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

/**
 * Ambiente ISAS del server: ricerca l'utente ISAS legato al DN di un certificato (isas_user_dn).
 */
public class ISASEnvEnterprise {

	/**
	 * Null until init and again after close; getUserWithDn then throws ISASMisuseException.
	 */
	private Connection c = null;

	public ISASEnvEnterprise() {
	}

	/** Apre la sorgente dati di ISAS.properties con l'utente e la password dati (se non nulli). */
	public void init(String dsn, String dbUser, String dbPwd) throws Exception {
		ISASProperties p = new ISASProperties();
		p.setup(dbUser, dbPwd, null, null, null);
		c = p.getJdbcConnection();
	}

	/**
	 * L'utente legato al DN e abilitato alla procedura kproc: chiavi "user", "password",
	 * "descrizione".
	 */
	public Hashtable<String, String> getUserWithDn(String kproc, String dn) throws Exception {
		if (c == null)
			throw new ISASMisuseException("ISASEnvEnterprise non inizializzato");
		PreparedStatement ps = c.prepareStatement("SELECT u.isas_kuser, u.isas_pwd, u.isas_descr"
				+ " FROM isas_user u, isas_user_dn d, isas_userproc up, isas_proc p"
				+ " WHERE d.isas_uid = u.isas_uid AND up.isas_uid = u.isas_uid AND up.isas_pid = p.isas_pid"
				+ " AND d.isas_dn = ? AND p.isas_kproc = ?");
		try {
			ps.setString(1, dn);
			ps.setString(2, kproc);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is used when the DN maps to several users.
			if (!rs.next())
				throw new ISASUserUnknowException("Nessun utente della procedura " + kproc + " per il DN " + dn);
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("user", rs.getString(1));
			// Hashtable refuses null values, so a null password or description leaves its key out.
			if (rs.getString(2) != null)
				h.put("password", rs.getString(2));
			if (rs.getString(3) != null)
				h.put("descrizione", rs.getString(3));
			return h;
		} finally {
			// Closing the statement also closes its result set.
			ps.close();
		}
	}

	public void close() throws Exception {
		if (c != null)
			c.close();
		c = null;
	}
}
