package it.seldelor.app.common.connection;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import org.apache.log4j.Logger;

/**
 * Classe base degli EJB: apre le connessioni ISAS dell'utente (logIn) o della procedura
 * (procedureLogIn) sulla sorgente dati di ISAS.properties, le chiude senza errori nei finally e
 * offre le utilita' comuni (date, decodifiche, progressivi, configurazione).
 */
public class GenericConnectionEJB {

	/** Impostazioni ISAS (ISAS.properties). */
	protected static ISASProperties ISASPROP = new ISASProperties();

	/** Procedura (kproc) dell'applicazione. */
	public static String appName = ISASPROP.getAppName();

	/** Prenotazione dei posti utente al login. */
	public static Prenotazioni unlcont = new Prenotazioni();

	/** Connessioni aperte per utente. */
	protected static ConnCache connCache = new ConnCache();

	/**
	 * Registry keys are "jdbc/ISAS " plus the user. chiudiSessione must build the same key.
	 */
	private static final String DSN = "jdbc/ISAS";

	/**
	 * Logger named after the concrete subclass.
	 */
	protected Logger LOG = Logger.getLogger(getClass());

	public GenericConnectionEJB() {
	}

	/** Posti utente (licenze): non e' configurato alcun limite, ogni utente ottiene il posto. */
	public static class Prenotazioni {
		/**
		 * Always true: kuser and ip are not used.
		 */
		public boolean push(String kuser, String ip) {
			return true;
		}
	}

	/** Registro delle connessioni aperte: per ogni utente se ne ha in uso e l'ultimo accesso. */
	public static class ConnCache {
		/**
		 * Weak keys let a connection that was never closed drop out once collected. The
		 * synchronized wrapper covers concurrent EJB calls.
		 */
		private final Map<ISASConnection, String> aperte = Collections.synchronizedMap(new WeakHashMap<ISASConnection, String>());
		/**
		 * Insertion order is kept, and re-putting a key does not move it, so status lists users in
		 * first-login order.
		 */
		private final Map<String, Timestamp> ultimoAccesso = Collections.synchronizedMap(new LinkedHashMap<String, Timestamp>());

		void registra(ISASConnection dbc, String chiave) {
			aperte.put(dbc, chiave);
			// The last access is updated only at login.
			ultimoAccesso.put(chiave, new Timestamp(System.currentTimeMillis()));
		}

		void rilascia(ISASConnection dbc) {
			if (dbc != null)
				aperte.remove(dbc);
		}

		/** Tre Vector paralleli: chiavi ("dsn utente"), in uso (true/false), ultimo accesso. */
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public Vector status() {
			Vector chiavi = new Vector();
			Vector inUso = new Vector();
			Vector ultimi = new Vector();
			// Iterating a synchronizedMap requires holding its lock by hand.
			synchronized (ultimoAccesso) {
				for (Map.Entry<String, Timestamp> e : ultimoAccesso.entrySet()) {
					chiavi.add(e.getKey());
					// A user counts as in use while any registered connection still carries this
					// key.
					inUso.add(Boolean.valueOf(aperte.containsValue(e.getKey())));
					ultimi.add(e.getValue());
				}
			}
			Vector v = new Vector();
			v.add(chiavi);
			v.add(inUso);
			v.add(ultimi);
			return v;
		}
	}

	/** L'utente esce (logout, fine della sessione): non e' piu' fra gli utenti attivi. */
	public static void chiudiSessione(String kuser) {
		// Removes only the last-access entry. Open connections stay registered until closed.
		connCache.ultimoAccesso.remove(DSN + " " + kuser);
	}

	/**
	 * Connessione dell'utente del myLogin alla procedura appName: controlla utente e password
	 * (ISASUserUnknowException, ISASWrongPasswordException) e carica i suoi permessi.
	 */
	public ISASConnection logIn(myLogin mylogin) throws Exception {
		// A missing user is rejected before any connection is attempted.
		if (mylogin == null || mylogin.getUser() == null)
			throw new it.pisa.seldelor.isas2.ISASUserUnknowException("Login senza utente");
		ISASConnection dbc = ISASConnection.connetti(ISASPROP, appName, mylogin.getUser(), mylogin.getPassword());
		// Registered only after connetti succeeds, so a failed login leaves no entry.
		connCache.registra(dbc, DSN + " " + mylogin.getUser());
		return dbc;
	}

	/** Connessione della procedura, senza utente. */
	public ISASConnection procedureLogIn() throws Exception {
		// Procedure connections are not registered and never appear in status.
		return ISASConnection.connetti(ISASPROP, appName, null, null);
	}

	/** Cambia la sorgente dati per i logIn successivi (i valori nulli restano invariati). */
	public void IsasSetup(String dsn, String user, String pwd, String dbType, String driver, String url) {
		// ISASPROP is static, so the change affects every instance.
		ISASPROP.setup(user, pwd, dbType, driver, url);
	}

	/** Chiude la connessione e la toglie dal registro; accetta null e connessioni gia' chiuse. */
	public void close(ISASConnection dbc) {
		if (dbc == null)
			return;
		// Unregistered before closing, so a failing close still leaves the registry consistent.
		connCache.rilascia(dbc);
		try {
			dbc.close();
		} catch (Exception e) {
			LOG.warn("close: " + e.getMessage());
		}
	}

	/** Come close, per i filtri di login. */
	public void logout(ConnCache cache, ISASConnection dbc) throws Exception {
		// cache may differ from connCache. close still removes the connection from connCache.
		if (cache != null)
			cache.rilascia(dbc);
		close(dbc);
	}

	/**
	 * Throwable is caught so a call from a finally block cannot mask the exception already
	 * propagating.
	 */
	public void logout_nothrow(String dove, ISASConnection dbc) {
		try {
			close(dbc);
		} catch (Throwable e) {
			LOG.error(dove + " - logout: " + e.getMessage(), e);
		}
	}

	public void logout_nothrow(String dove, ISASCursor dbcur, ISASConnection dbc) {
		// The cursor is closed before its connection.
		close_dbcur_nothrow(dove, dbcur);
		logout_nothrow(dove, dbc);
	}

	public void close_dbcur_nothrow(String dove, ISASCursor dbcur) {
		if (dbcur == null)
			return;
		try {
			dbcur.close();
		} catch (Throwable e) {
			LOG.error(dove + " - chiusura cursore: " + e.getMessage(), e);
		}
	}

	public void rollback_nothrow(String dove, ISASConnection dbc) {
		if (dbc == null)
			return;
		try {
			dbc.rollbackTransaction();
		} catch (Throwable e) {
			LOG.error(dove + " - rollback: " + e.getMessage(), e);
		}
	}

	/** L'eccezione (da lanciare) con il messaggio e la causa. */
	public SQLException newEjbException(String msg, Throwable causa) {
		// Logs here and returns the exception. The caller throws it.
		LOG.error(msg, causa);
		return new SQLException(msg, causa);
	}

	public void debugMessage(String msg) {
		LOG.debug(msg);
	}

	/** Letterale SQL della data (yyyy-MM-dd, yyyy/MM/dd o dd/MM/yyyy), come dbc.formatDbDate. */
	public String formatDate(ISASConnection dbc, String data) {
		return dbc.formatDbDate(data);
	}

	public String getDbType(ISASConnection dbc) {
		return ISASPROP.getDbType();
	}

	/** Descrizione della riga di tabella con keyCol = keyVal, "" se non c'e'. */
	public String decodificaGenerica(String tabella, String keyCol, Object keyVal, String descCol, ISASConnection dbc) {
		try {
			PreparedStatement ps = dbc.conn.getConnection().prepareStatement("SELECT " + descCol + " FROM " + tabella + " WHERE " + keyCol + " = ?");
			try {
				// The key is bound as text via String.valueOf, so a null key is bound as "null".
				ps.setString(1, String.valueOf(keyVal));
				ResultSet rs = ps.executeQuery();
				// A missing row and a NULL column both give "".
				String v = rs.next() ? rs.getString(1) : null;
				return v == null ? "" : v;
			} finally {
				ps.close();
			}
		} catch (Exception e) {
			LOG.error("decodificaGenerica " + tabella + "." + keyCol + "=" + keyVal + ": " + e.getMessage(), e);
			return "";
		}
	}

	/** Colonna col della riga di conf (conf_kproc, conf_key), null se la riga manca. */
	public String getConfStringField(ISASConnection dbc, String kproc, String key, String col) throws Exception {
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement("SELECT " + col + " FROM conf WHERE conf_kproc = ? AND conf_key = ?");
		try {
			ps.setString(1, kproc);
			ps.setString(2, key);
			ResultSet rs = ps.executeQuery();
			// Only the first matching row is read.
			return rs.next() ? rs.getString(1) : null;
		} finally {
			ps.close();
		}
	}

	/** Prossimo valore del progressivo di nome name (sequenza progr_name). */
	public int selectProgressivo(ISASConnection dbc, String name) throws Exception {
		return selectProgressivoSequence(dbc, "progr_" + name);
	}

	/** nextval della sequenza seq, creata (da 1) se manca. */
	public int selectProgressivoSequence(ISASConnection dbc, String seq) throws Exception {
		// The name is concatenated into DDL and SELECT, so only identifier characters pass:
		// "progr_fattura" is accepted, "a;b" throws.
		if (seq == null || !seq.matches("[A-Za-z_][A-Za-z0-9_$#]*"))
			throw new SQLException("Nome di sequenza non valido: " + seq);
		Connection c = dbc.conn.getConnection();
		PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SEQUENCES WHERE SEQUENCE_SCHEMA = SCHEMA() AND SEQUENCE_NAME = ?");
		boolean esiste;
		try {
			// Sequence names are looked up in uppercase.
			ps.setString(1, seq.toUpperCase());
			ResultSet rs = ps.executeQuery();
			rs.next();
			esiste = rs.getInt(1) > 0;
		} finally {
			ps.close();
		}
		if (!esiste) {
			// su una connessione a parte: il DDL confermerebbe la transazione del chiamante
			Connection altra = ISASPROP.getJdbcConnection();
			try {
				Statement st = altra.createStatement();
				// IF NOT EXISTS lets two callers that both passed the check succeed. The first
				// NEXTVAL returns 1.
				st.execute("CREATE SEQUENCE IF NOT EXISTS " + seq + " START WITH 1");
				st.close();
			} finally {
				altra.close();
			}
		}
		Statement st = c.createStatement();
		try {
			// NEXTVAL runs on the caller's connection.
			ResultSet rs = st.executeQuery("SELECT " + seq + ".NEXTVAL FROM DUAL");
			rs.next();
			return rs.getInt(1);
		} finally {
			st.close();
		}
	}

	public int selectSequence(ISASConnection dbc, String seq) throws Exception {
		return selectProgressivoSequence(dbc, seq);
	}
}
