package it.pisa.seldelor.isas2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Impostazioni ISAS lette da ISAS.properties (nel class path): procedura (appName), tipo di
 * database, URL JDBC, utente e password. L'URL, l'utente e la password si possono sostituire con
 * le proprieta' di sistema db.url, db.user, db.password. Alla prima connessione verso un database
 * H2 registra gli alias delle funzioni Oracle mancanti e, se il database e' vuoto, crea lo schema
 * da db/schema.sql e lo popola da db/data.sql.
 */
public class ISASProperties {

	private static final Logger LOG = Logger.getLogger(ISASProperties.class);

	/** URL dei database gia' preparati in questa JVM */
	private static final Set<String> preparati = Collections.synchronizedSet(new HashSet<String>());

	private String appName;
	private String dsnPrefix;
	private String dbType;
	private String driver;
	private String url;
	private String dbUser;
	private String dbPassword;

	public ISASProperties() {
		Properties p = new Properties();
		try {
			InputStream in = ISASProperties.class.getResourceAsStream("/ISAS.properties");
			if (in != null) {
				try {
					p.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			LOG.error("Lettura di ISAS.properties non riuscita: " + e, e);
		}
		// A missing or unreadable file leaves every value at the defaults below.
		appName = p.getProperty("isas.appName", "SINS").trim();
		dsnPrefix = p.getProperty("isas.dsnPrefix", "").trim();
		dbType = p.getProperty("db.type", "H2").trim();
		driver = p.getProperty("db.driver", "org.h2.Driver").trim();
		// Only URL, user and password take system properties, which win over the file. MODE=Oracle
		// makes H2 accept Oracle syntax, and DB_CLOSE_DELAY=-1 keeps the database open while the
		// JVM lives.
		url = System.getProperty("db.url", p.getProperty("db.url", "jdbc:h2:./target/db/sinssnt;MODE=Oracle;DB_CLOSE_DELAY=-1")).trim();
		dbUser = System.getProperty("db.user", p.getProperty("db.user", "sa")).trim();
		// Not trimmed, so leading or trailing spaces in the password are kept.
		dbPassword = System.getProperty("db.password", p.getProperty("db.password", ""));
	}

	/**
	 * Field-by-field copy: later setup calls on either object do not affect the other.
	 */
	ISASProperties(ISASProperties da) {
		appName = da.appName;
		dsnPrefix = da.dsnPrefix;
		dbType = da.dbType;
		driver = da.driver;
		url = da.url;
		dbUser = da.dbUser;
		dbPassword = da.dbPassword;
	}

	public String getDsnPrefix() {
		return dsnPrefix;
	}

	public String getDbUser() {
		return dbUser;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public String getAppName() {
		return appName;
	}

	public String getDbType() {
		return dbType;
	}

	/**
	 * Cambia le impostazioni della sorgente dati; i valori nulli lasciano quelli presenti. Il nome
	 * JNDI (dsn) non serve: la sorgente dati e' una sola, quella dell'URL.
	 */
	public synchronized void setup(String user, String pwd, String type, String drv, String jdbcUrl) {
		if (user != null)
			dbUser = user;
		if (pwd != null)
			dbPassword = pwd;
		if (type != null)
			dbType = type;
		if (drv != null)
			driver = drv;
		if (jdbcUrl != null)
			url = jdbcUrl;
	}

	/** Apre una connessione JDBC (autocommit) preparando il database alla prima apertura. */
	public Connection getJdbcConnection() throws SQLException {
		// A null or empty driver skips loading and leaves DriverManager to find one for the URL.
		if (driver != null && !driver.equals("")) {
			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				throw new SQLException("Driver JDBC non trovato: " + driver, e);
			}
		}
		Connection c = DriverManager.getConnection(url, dbUser, dbPassword);
		// Quick check without the lock; preparaH2 checks again under it, so only one thread builds
		// the schema.
		if (!preparati.contains(url)) {
			try {
				prepara(c);
			} catch (SQLException e) {
				// The connection is closed so a failed preparation does not leave it open.
				c.close();
				throw e;
			}
		}
		return c;
	}

	private void prepara(Connection c) throws SQLException {
		synchronized (preparati) {
			preparaH2(c);
		}
	}

	private void preparaH2(Connection c) throws SQLException {
		// Non-H2 URLs are never recorded, so each of their connections passes through here.
		if (preparati.contains(url) || !url.startsWith("jdbc:h2:"))
			return;
		Statement st = c.createStatement();
		try {
			// Created before the emptiness check so it exists on non-empty databases too; IF NOT
			// EXISTS makes the repeat harmless.
			st.execute("CREATE ALIAS IF NOT EXISTS EMPTY_BLOB FOR \"" + ISASConnection.class.getName() + ".emptyBlob\"");
			// Counts only the tables of the current schema.
			ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = SCHEMA()");
			rs.next();
			boolean vuoto = rs.getInt(1) == 0;
			rs.close();
			if (vuoto) {
				LOG.info("Database vuoto (" + url + "): creo lo schema da db/schema.sql e db/data.sql");
				try {
					eseguiScript(st, "/db/schema.sql");
					eseguiScript(st, "/db/data.sql");
				} catch (SQLException e) {
					// niente schema a meta': al prossimo tentativo si riparte da un database vuoto
					LOG.error("Creazione dello schema non riuscita: " + e.getMessage(), e);
					st.execute("DROP ALL OBJECTS");
					throw e;
				}
			}
		} finally {
			st.close();
		}
		// Recorded only after success, so a failed preparation is retried on the next connection.
		preparati.add(url);
	}

	/** Esegue uno script SQL del class path: istruzioni chiuse da ';' a fine riga, commenti '--'. */
	private void eseguiScript(Statement st, String risorsa) throws SQLException {
		InputStream in = ISASProperties.class.getResourceAsStream(risorsa);
		if (in == null)
			throw new SQLException("Script non trovato nel class path: " + risorsa);
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			StringBuilder sql = new StringBuilder();
			String riga;
			while ((riga = r.readLine()) != null) {
				String t = riga.trim();
				// Blank and '--' lines are skipped only between statements; inside one they are
				// kept.
				if (sql.length() == 0 && (t.equals("") || t.startsWith("--")))
					continue;
				sql.append(riga).append('\n');
				// A statement ends at the first line whose trimmed text ends with ';', which is
				// stripped before execution.
				if (t.endsWith(";")) {
					String istr = sql.toString().trim();
					istr = istr.substring(0, istr.length() - 1);
					try {
						st.execute(istr);
					} catch (SQLException e) {
						// The message names the script and the failing statement.
						throw new SQLException(risorsa + ": " + e.getMessage() + " in: " + istr, e);
					}
					sql.setLength(0);
				}
			}
			r.close();
		} catch (IOException e) {
			throw new SQLException("Lettura di " + risorsa + " non riuscita", e);
		}
	}
}
