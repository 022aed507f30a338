package it.pisa.seldelor.isas2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Amministrazione degli utenti ISAS: password, abilitazione alle procedure, creazione di un utente
 * per copia dei profili di un altro. Lavora su una propria connessione, fuori dalle transazioni
 * dei chiamanti.
 */
public class ISASUtility {

	/**
	 * One connection per instance; null before init and after close, when every call throws
	 * ISASMisuseException.
	 */
	private Connection c = null;

	public ISASUtility() {
	}

	/** Sorgente dati delle impostazioni date (ISAS.properties); il nome JNDI non serve. */
	public void init(ISASProperties p, String dsn) throws Exception {
		c = p.getJdbcConnection();
	}

	/** Sorgente dati di ISAS.properties con l'utente e la password dati (se non nulli). */
	public void init(String dsn, String dbUser, String dbPwd) throws Exception {
		ISASProperties p = new ISASProperties();
		p.setup(dbUser, dbPwd, null, null, null);
		c = p.getJdbcConnection();
	}

	private Connection conn() throws ISASMisuseException {
		if (c == null)
			throw new ISASMisuseException("ISASUtility non inizializzato");
		return c;
	}

	/** Imposta la nuova password e la data dell'ultimo cambio; la vecchia password deve coincidere. */
	public void changePassword(String kuser, String oldPwd, String newPwd) throws Exception {
		// The old password is checked in the WHERE clause, so a wrong password and an unknown user
		// both update no rows.
		PreparedStatement ps = conn().prepareStatement(
				"UPDATE isas_user SET isas_pwd = ?, isas_dt_pwd = CURRENT_DATE WHERE isas_kuser = ? AND isas_pwd = ?");
		try {
			ps.setString(1, newPwd);
			ps.setString(2, kuser);
			ps.setString(3, oldPwd);
			if (ps.executeUpdate() == 0)
				throw new ISASWrongPasswordException("Utente sconosciuto o password errata: " + kuser);
		} finally {
			ps.close();
		}
	}

	/** Riabilita l'utente alla procedura e registra l'ultimo accesso. */
	public void riattivaUtente(String kproc, String kuser) throws Exception {
		abilita(kproc, kuser, "S", ", isas_dt_accesso = CURRENT_TIMESTAMP");
	}

	/** Disabilita l'utente alla procedura. */
	public void disattivaUtente(String kproc, String kuser) throws Exception {
		abilita(kproc, kuser, "N", "");
	}

	private void abilita(String kproc, String kuser, String attivo, String altro) throws Exception {
		// altro is pasted into the SQL as text; only the fixed fragments of the two callers above
		// are passed.
		PreparedStatement ps = conn().prepareStatement("UPDATE isas_userproc SET isas_attivo = ?" + altro
				+ " WHERE isas_uid = (SELECT isas_uid FROM isas_user WHERE isas_kuser = ?)"
				+ " AND isas_pid = (SELECT isas_pid FROM isas_proc WHERE isas_kproc = ?)");
		try {
			ps.setString(1, attivo);
			ps.setString(2, kuser);
			ps.setString(3, kproc);
			// No rows when the user, the procedure or their link is missing.
			if (ps.executeUpdate() == 0)
				throw new ISASUserUnknowException("Utente " + kuser + " non abilitato alla procedura " + kproc);
		} finally {
			ps.close();
		}
	}

	/**
	 * Crea l'utente newKuser (password pwd, descrizione "cognome nome") con tutti i profili di
	 * srcKuser su ogni procedura.
	 */
	public void cloneUserTotal(String srcKuser, String newKuser, String kproc, Object nonUsato, String pwd, String nome,
			String cognome) throws Exception {
		Connection cn = conn();
		// The three steps commit or roll back together.
		cn.setAutoCommit(false);
		try {
			PreparedStatement ps = cn.prepareStatement("SELECT isas_uid, isas_gid FROM isas_user WHERE isas_kuser = ?");
			int srcUid;
			Object gid;
			try {
				ps.setString(1, srcKuser);
				ResultSet rs = ps.executeQuery();
				if (!rs.next())
					throw new ISASUserUnknowException("Utente da copiare sconosciuto: " + srcKuser);
				srcUid = rs.getInt(1);
				gid = rs.getObject(2);
			} finally {
				ps.close();
			}
			ps = cn.prepareStatement("INSERT INTO isas_user (isas_uid, isas_kuser, isas_pwd, isas_descr, isas_gid, isas_dt_pwd)"
					+ " SELECT COALESCE(MAX(isas_uid), 0) + 1, ?, ?, ?, ?, CURRENT_DATE FROM isas_user");
			try {
				ps.setString(1, newKuser);
				ps.setString(2, pwd);
				// Missing parts become empty and the result is trimmed: cognome null and nome
				// "Anna" give "Anna".
				ps.setString(3, ((cognome == null ? "" : cognome) + " " + (nome == null ? "" : nome)).trim());
				ps.setObject(4, gid);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
			ps = cn.prepareStatement("INSERT INTO isas_userproc (isas_uid, isas_pid, isas_profid, isas_attivo)"
					+ " SELECT (SELECT isas_uid FROM isas_user WHERE isas_kuser = ?), isas_pid, isas_profid, 'S'"
					+ " FROM isas_userproc WHERE isas_uid = ?");
			try {
				ps.setString(1, newKuser);
				ps.setInt(2, srcUid);
				ps.executeUpdate();
			} finally {
				ps.close();
			}
			cn.commit();
		} catch (Exception e) {
			cn.rollback();
			throw e;
		} finally {
			// Restored even on failure, since later calls on this connection rely on autocommit.
			cn.setAutoCommit(true);
		}
	}

	public void close() {
		if (c != null) {
			try {
				// Close errors are ignored; the instance is reset either way.
				c.close();
			} catch (SQLException e) {
				// nulla
			}
			c = null;
		}
	}
}
