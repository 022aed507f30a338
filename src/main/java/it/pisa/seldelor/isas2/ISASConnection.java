package it.pisa.seldelor.isas2;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Connessione ISAS: una connessione JDBC con l'utente collegato e i suoi permessi. Legge righe
 * come ISASRecord, scrive (INSERT/UPDATE) e cancella record per chiave primaria con controllo di
 * versione (jdbinterf_version) dove la tabella lo prevede. Fuori da startTransaction ogni
 * scrittura e' confermata subito.
 */
public class ISASConnection {

	private static final String VERSIONE = "jdbinterf_version";
	private static final String ULTIMA_MODIFICA = "jdbinterf_lastcng";
	private static final String ULTIMO_UTENTE = "jisas_lastuid";

	/** colonne (nome minuscolo -> tipo JDBC), chiave primaria e nomi di tipo, per URL e tabella */
	private static final Map<String, InfoTabella> tabelle = new ConcurrentHashMap<String, InfoTabella>();

	/** La connessione JDBC in uso, per il lavoro JDBC diretto nella stessa transazione. */
	public Conn conn;

	private Connection c;
	private ISASProperties props;
	private ISASUser utente;
	private String kuser;
	private boolean chiusa = false;

	/** Accesso alla connessione JDBC sottostante. */
	public static class Conn {
		private final Connection c;

		Conn(Connection c) {
			this.c = c;
		}

		public Connection getConnection() {
			return c;
		}
	}

	static class InfoTabella {
		LinkedHashMap<String, Integer> tipi = new LinkedHashMap<String, Integer>();
		LinkedHashMap<String, String> nomiTipo = new LinkedHashMap<String, String>();
		List<String> chiave = new ArrayList<String>();
	}

	private ISASConnection(Connection c, ISASProperties props, ISASUser utente, String kuser) {
		this.c = c;
		this.conn = new Conn(c);
		this.props = props;
		this.utente = utente;
		this.kuser = kuser;
	}

	/**
	 * Apre una connessione per la procedura kproc. Con kuser non nullo controlla utente e password
	 * su isas_user e carica i permessi del suo profilo per la procedura (isas_userproc,
	 * isas_procprof); con kuser nullo la connessione e' di procedura, senza utente.
	 */
	public static ISASConnection connetti(ISASProperties props, String kproc, String kuser, String pwd) throws SQLException,
			ISASUserUnknowException, ISASWrongPasswordException {
		Connection c = props.getJdbcConnection();
		try {
			ISASUser u = null;
			if (kuser != null)
				u = caricaUtente(c, kproc, kuser, pwd);
			return new ISASConnection(c, props, u, kuser);
		} catch (Exception e) {
			c.close();
			throw e;
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static ISASUser caricaUtente(Connection c, String kproc, String kuser, String pwd) throws SQLException,
			ISASUserUnknowException, ISASWrongPasswordException {
		PreparedStatement ps = c.prepareStatement("SELECT isas_uid, isas_pwd, isas_descr, isas_gid FROM isas_user WHERE isas_kuser = ?");
		int uid;
		String descr;
		Integer gid;
		try {
			ps.setString(1, kuser);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new ISASUserUnknowException("Utente sconosciuto: " + kuser);
			uid = rs.getInt(1);
			String pwdDb = rs.getString(2);
			descr = rs.getString(3);
			gid = (rs.getObject(4) == null ? null : Integer.valueOf(rs.getInt(4)));
			if (pwdDb == null ? pwd != null && !pwd.equals("") : !pwdDb.equals(pwd))
				throw new ISASWrongPasswordException("Password errata per l'utente " + kuser);
		} finally {
			ps.close();
		}
		ps = c.prepareStatement("SELECT up.isas_pid, up.isas_profid, up.isas_attivo FROM isas_userproc up, isas_proc p"
				+ " WHERE up.isas_pid = p.isas_pid AND up.isas_uid = ? AND p.isas_kproc = ?");
		int pid;
		int profid;
		try {
			ps.setInt(1, uid);
			ps.setString(2, kproc);
			ResultSet rs = ps.executeQuery();
			if (!rs.next())
				throw new ISASUserUnknowException("Utente " + kuser + " non abilitato alla procedura " + kproc);
			pid = rs.getInt(1);
			profid = rs.getInt(2);
			if ("N".equals(rs.getString(3)))
				throw new ISASUserUnknowException("Utente " + kuser + " disattivato per la procedura " + kproc);
		} finally {
			ps.close();
		}
		Hashtable funcs = new Hashtable();
		ps = c.prepareStatement("SELECT isas_kfunc, isas_kserv FROM isas_procprof WHERE isas_pid = ? AND isas_profid = ?"
				+ " AND (isas_flag IS NULL OR isas_flag <> 0)");
		try {
			ps.setInt(1, pid);
			ps.setInt(2, profid);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String kfunc = rs.getString(1).trim();
				Hashtable servizi = (Hashtable) funcs.get(kfunc);
				if (servizi == null) {
					servizi = new Hashtable();
					funcs.put(kfunc, servizi);
				}
				servizi.put(rs.getString(2).trim(), "S");
			}
		} finally {
			ps.close();
		}
		return new ISASUser(kuser, descr, gid, funcs);
	}

	/** Per l'alias H2 EMPTY_BLOB() delle INSERT scritte per Oracle. */
	public static Blob emptyBlob(Connection c) throws SQLException {
		return c.createBlob();
	}

	private void controlla() throws ISASMisuseException {
		if (chiusa)
			throw new ISASMisuseException("ISASConnection chiusa");
	}

	// ------------------------------------------------------------------ lettura

	public ISASRecord readRecord(String sql) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		Vector<ISASRecord> v = leggi(sql, 1);
		return v.isEmpty() ? null : v.get(0);
	}

	public ISASCursor startCursor(String sql) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		return new ISASCursor(leggi(sql, 0));
	}

	public ISASCursor startCursor(String sql, int n) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		return new ISASCursor(leggi(sql, n));
	}

	/** Primo record della query con i valori passati come parametri (?), o null. */
	public ISASRecord readRecord(String sql, Object... valori) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		Vector<ISASRecord> v = leggi(sql, 1, valori);
		return v.isEmpty() ? null : v.get(0);
	}

	/** Cursore sulla query con i valori passati come parametri (?). */
	public ISASCursor startCursor(String sql, Object... valori) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		return new ISASCursor(leggi(sql, 0, valori));
	}

	private Vector<ISASRecord> leggi(String sql, int max) throws DBSQLException {
		return leggi(sql, max, null);
	}

	private Vector<ISASRecord> leggi(String sql, int max, Object[] valori) throws DBSQLException {
		Vector<ISASRecord> righe = new Vector<ISASRecord>();
		String tabella = tabellaDi(sql);
		Statement st = null;
		try {
			ResultSet rs;
			if (valori == null) {
				st = c.createStatement();
				if (max > 0)
					st.setMaxRows(max);
				rs = st.executeQuery(sql);
			} else {
				PreparedStatement ps = c.prepareStatement(sql);
				st = ps;
				if (max > 0)
					ps.setMaxRows(max);
				for (int i = 0; i < valori.length; i++)
					ps.setObject(i + 1, valori[i]);
				rs = ps.executeQuery();
			}
			ResultSetMetaData md = rs.getMetaData();
			int n = md.getColumnCount();
			while (rs.next()) {
				ISASRecord r = new ISASRecord(tabella, false);
				r.originali = new Hashtable<String, Object>();
				r.colonneLette = new HashSet<String>();
				for (int i = 1; i <= n; i++) {
					String k = md.getColumnLabel(i).toLowerCase();
					if (r.colonneLette.contains(k))
						continue;
					r.colonneLette.add(k);
					Object v = valore(rs, md, i);
					if (v != null) {
						r.getHashtable().put(k, v);
						r.originali.put(k, v);
					}
				}
				righe.add(r);
			}
			rs.close();
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage() + " [" + sql + "]", e);
		} finally {
			chiudi(st);
		}
		return righe;
	}

	/** Valore di una colonna nel tipo Java dei record: String, Integer, Double, java.sql.Date. */
	private static Object valore(ResultSet rs, ResultSetMetaData md, int i) throws SQLException {
		int tipo = md.getColumnType(i);
		switch (tipo) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.LONGVARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
		case Types.NCLOB:
			return rs.getString(i);
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE: {
			BigDecimal b = rs.getBigDecimal(i);
			if (b == null)
				return null;
			boolean decimale = tipo == Types.REAL || tipo == Types.FLOAT || tipo == Types.DOUBLE
					|| ((tipo == Types.NUMERIC || tipo == Types.DECIMAL) && md.getScale(i) > 0);
			return numero(b, decimale);
		}
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE: {
			Timestamp t = rs.getTimestamp(i);
			return t == null ? null : java.sql.Date.valueOf(t.toLocalDateTime().toLocalDate());
		}
		case Types.BLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return rs.getBytes(i);
		default:
			Object o = rs.getObject(i);
			if (o instanceof BigDecimal)
				return numero((BigDecimal) o, false);
			return o;
		}
	}

	/** Integer per i numeri senza decimali (se ci stanno), Double altrimenti. */
	private static Object numero(BigDecimal b, boolean decimale) {
		if (!decimale) {
			try {
				return Integer.valueOf(b.intValueExact());
			} catch (ArithmeticException e) {
				if (b.stripTrailingZeros().scale() <= 0)
					return Long.valueOf(b.longValue());
			}
		}
		return Double.valueOf(b.doubleValue());
	}

	/** La prima tabella dopo il FROM di primo livello (alias escluso); null per DUAL o sotto-select. */
	static String tabellaDi(String sql) {
		if (sql == null)
			return null;
		String s = sql.toLowerCase();
		int prof = 0;
		boolean apice = false;
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			if (ch == '\'') {
				apice = !apice;
				continue;
			}
			if (apice)
				continue;
			if (ch == '(')
				prof++;
			else if (ch == ')')
				prof--;
			else if (prof == 0 && s.startsWith("from", i) && (i == 0 || !Character.isJavaIdentifierPart(s.charAt(i - 1)))
					&& i + 4 < s.length() && !Character.isJavaIdentifierPart(s.charAt(i + 4))) {
				int j = i + 4;
				while (j < s.length() && Character.isWhitespace(s.charAt(j)))
					j++;
				int k = j;
				while (k < s.length() && (Character.isJavaIdentifierPart(s.charAt(k)) || s.charAt(k) == '.' || s.charAt(k) == '#'))
					k++;
				String t = s.substring(j, k);
				if (t.equals("") || t.equals("dual"))
					return null;
				return t;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ scrittura

	public ISASRecord newRecord(String table) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		return new ISASRecord(table == null ? null : table.toLowerCase(), true);
	}

	/**
	 * Inserisce un record nuovo o aggiorna un record letto, scrivendo solo le chiavi che sono
	 * colonne della tabella, con i valori convertiti al tipo della colonna.
	 */
	public void writeRecord(ISASRecord r) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException,
			DBRecordChangedException {
		controlla();
		InfoTabella info = info(r);
		try {
			if (r.nuovo)
				inserisci(r, info);
			else
				aggiorna(r, info);
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
	}

	private void inserisci(ISASRecord r, InfoTabella info) throws SQLException, ISASMisuseException {
		Timestamp ora = new Timestamp(System.currentTimeMillis());
		if (info.tipi.containsKey(VERSIONE))
			r.put(VERSIONE, Integer.valueOf(1));
		if (info.tipi.containsKey(ULTIMA_MODIFICA))
			r.put(ULTIMA_MODIFICA, ora);
		if (info.tipi.containsKey(ULTIMO_UTENTE) && kuser != null)
			r.put(ULTIMO_UTENTE, valoreUtente(info.tipi.get(ULTIMO_UTENTE)));
		List<String> colonne = new ArrayList<String>();
		List<Object> valori = new ArrayList<Object>();
		for (String col : info.tipi.keySet()) {
			Object v = r.get(col);
			if (v != null) {
				colonne.add(col);
				valori.add(v);
			}
		}
		StringBuilder sql = new StringBuilder("INSERT INTO ").append(r.tabella).append(" (");
		StringBuilder par = new StringBuilder();
		for (int i = 0; i < colonne.size(); i++) {
			sql.append(i > 0 ? ", " : "").append(colonne.get(i));
			par.append(i > 0 ? ", ?" : "?");
		}
		sql.append(") VALUES (").append(par).append(")");
		PreparedStatement ps = c.prepareStatement(sql.toString());
		try {
			for (int i = 0; i < colonne.size(); i++)
				imposta(ps, i + 1, valori.get(i), info.tipi.get(colonne.get(i)), colonne.get(i));
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		r.nuovo = false;
		if (info.tipi.containsKey(ULTIMA_MODIFICA))
			r.put(ULTIMA_MODIFICA, java.sql.Date.valueOf(ora.toLocalDateTime().toLocalDate()));
		ricorda(r, info);
	}

	private void aggiorna(ISASRecord r, InfoTabella info) throws SQLException, ISASMisuseException, DBRecordChangedException {
		Timestamp ora = new Timestamp(System.currentTimeMillis());
		List<String> set = new ArrayList<String>();
		List<Object> valoriSet = new ArrayList<Object>();
		for (String col : info.tipi.keySet()) {
			if (col.equals(VERSIONE) || col.equals(ULTIMA_MODIFICA) || col.equals(ULTIMO_UTENTE))
				continue;
			if (r.get(col) != null || r.isNullo(col)) {
				set.add(col);
				valoriSet.add(r.get(col));
			}
		}
		boolean versione = info.tipi.containsKey(VERSIONE) && r.colonneLette != null && r.colonneLette.contains(VERSIONE);
		Object vecchia = versione ? r.originali.get(VERSIONE) : null;
		Integer nuova = null;
		if (versione) {
			nuova = Integer.valueOf(vecchia == null ? 1 : Integer.parseInt(vecchia.toString()) + 1);
			set.add(VERSIONE);
			valoriSet.add(nuova);
		}
		if (info.tipi.containsKey(ULTIMA_MODIFICA)) {
			set.add(ULTIMA_MODIFICA);
			valoriSet.add(ora);
		}
		if (info.tipi.containsKey(ULTIMO_UTENTE) && kuser != null) {
			set.add(ULTIMO_UTENTE);
			valoriSet.add(valoreUtente(info.tipi.get(ULTIMO_UTENTE)));
		}
		if (set.isEmpty())
			return;
		StringBuilder sql = new StringBuilder("UPDATE ").append(r.tabella).append(" SET ");
		for (int i = 0; i < set.size(); i++)
			sql.append(i > 0 ? ", " : "").append(set.get(i)).append(" = ?");
		List<String> dove = new ArrayList<String>();
		List<Object> valoriDove = new ArrayList<Object>();
		condizione(r, info, dove, valoriDove);
		if (versione) {
			dove.add(VERSIONE);
			valoriDove.add(vecchia);
		}
		sql.append(" WHERE ").append(where(dove, valoriDove));
		PreparedStatement ps = c.prepareStatement(sql.toString());
		int n;
		try {
			int p = 1;
			for (int i = 0; i < set.size(); i++)
				imposta(ps, p++, valoriSet.get(i), info.tipi.get(set.get(i)), set.get(i));
			for (int i = 0; i < dove.size(); i++)
				if (valoriDove.get(i) != null)
					imposta(ps, p++, valoriDove.get(i), info.tipi.get(dove.get(i)), dove.get(i));
			n = ps.executeUpdate();
		} finally {
			ps.close();
		}
		if (n == 0)
			throw new DBRecordChangedException("Record di " + r.tabella + " modificato o cancellato da un altro utente");
		if (versione)
			r.put(VERSIONE, nuova);
		if (info.tipi.containsKey(ULTIMA_MODIFICA))
			r.put(ULTIMA_MODIFICA, java.sql.Date.valueOf(ora.toLocalDateTime().toLocalDate()));
		ricorda(r, info);
	}

	/** Cancella la riga del record (per chiave primaria, con controllo di versione). */
	public void deleteRecord(ISASRecord r) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException,
			DBRecordChangedException {
		controlla();
		InfoTabella info = info(r);
		if (r.nuovo)
			throw new ISASMisuseException("deleteRecord di un record mai scritto su " + r.tabella);
		List<String> dove = new ArrayList<String>();
		List<Object> valoriDove = new ArrayList<Object>();
		condizione(r, info, dove, valoriDove);
		if (info.tipi.containsKey(VERSIONE) && r.colonneLette != null && r.colonneLette.contains(VERSIONE)) {
			dove.add(VERSIONE);
			valoriDove.add(r.originali.get(VERSIONE));
		}
		try {
			PreparedStatement ps = c.prepareStatement("DELETE FROM " + r.tabella + " WHERE " + where(dove, valoriDove));
			int n;
			try {
				int p = 1;
				for (int i = 0; i < dove.size(); i++)
					if (valoriDove.get(i) != null)
						imposta(ps, p++, valoriDove.get(i), info.tipi.get(dove.get(i)), dove.get(i));
				n = ps.executeUpdate();
			} finally {
				ps.close();
			}
			if (n == 0)
				throw new DBRecordChangedException("Record di " + r.tabella + " modificato o cancellato da un altro utente");
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
	}

	/**
	 * Condizione che individua la riga: chiave primaria, o tutti i valori letti se manca (le date
	 * senza ora; una colonna letta nulla con IS NULL, cosi' la riga non ne individua altre).
	 */
	private void condizione(ISASRecord r, InfoTabella info, List<String> dove, List<Object> valori) throws ISASMisuseException {
		Map<String, Object> orig = (r.originali != null ? r.originali : r.getHashtable());
		if (!info.chiave.isEmpty()) {
			for (String col : info.chiave) {
				Object v = orig.containsKey(col) ? orig.get(col) : r.get(col);
				if (v == null)
					throw new ISASMisuseException("Manca la chiave " + col + " del record di " + r.tabella);
				dove.add(col);
				valori.add(v);
			}
		} else {
			for (String col : info.tipi.keySet()) {
				int t = info.tipi.get(col);
				boolean letta = orig.get(col) != null || (r.colonneLette != null && r.colonneLette.contains(col));
				if (letta && t != Types.BLOB && t != Types.CLOB && !col.equals(VERSIONE)) {
					dove.add(col);
					valori.add(orig.get(col));
				}
			}
			if (dove.isEmpty())
				throw new ISASMisuseException("Impossibile individuare la riga del record di " + r.tabella);
		}
	}

	private static String where(List<String> dove, List<Object> valori) {
		StringBuilder w = new StringBuilder();
		for (int i = 0; i < dove.size(); i++)
			w.append(i > 0 ? " AND " : "").append(valori.get(i) instanceof java.sql.Date ? "TRUNC(" + dove.get(i) + ")" : dove.get(i))
					.append(valori.get(i) == null ? " IS NULL" : " = ?");
		return w.toString();
	}

	/** Dopo una scrittura i valori del record diventano quelli con cui ritrovarne la riga. */
	private static void ricorda(ISASRecord r, InfoTabella info) throws ISASMisuseException {
		r.originali = new Hashtable<String, Object>();
		r.colonneLette = new HashSet<String>();
		for (String col : info.tipi.keySet()) {
			r.colonneLette.add(col);
			Object v = r.get(col);
			if (v != null)
				r.originali.put(col, v);
		}
	}

	private Object valoreUtente(int tipo) {
		if (numerico(tipo))
			return utente != null ? utente.getGid() : null;
		return kuser;
	}

	private static boolean numerico(int t) {
		return t == Types.TINYINT || t == Types.SMALLINT || t == Types.INTEGER || t == Types.BIGINT || t == Types.NUMERIC
				|| t == Types.DECIMAL || t == Types.REAL || t == Types.FLOAT || t == Types.DOUBLE;
	}

	/** Lega un valore al parametro convertendolo al tipo della colonna. */
	private static void imposta(PreparedStatement ps, int i, Object v, int tipo, String col) throws SQLException {
		boolean data = tipo == Types.DATE || tipo == Types.TIMESTAMP || tipo == Types.TIMESTAMP_WITH_TIMEZONE;
		if (v instanceof String && ((String) v).trim().equals("") && (data || numerico(tipo)))
			v = null;
		if (v == null) {
			ps.setNull(i, tipo);
			return;
		}
		if (data) {
			if (v instanceof Timestamp)
				ps.setTimestamp(i, (Timestamp) v);
			else if (v instanceof java.util.Date)
				ps.setTimestamp(i, new Timestamp(((java.util.Date) v).getTime()));
			else
				ps.setTimestamp(i, dataDa(v.toString().trim(), col));
		} else if (numerico(tipo)) {
			if (v instanceof Number)
				ps.setObject(i, v);
			else if (v instanceof Boolean)
				ps.setInt(i, ((Boolean) v).booleanValue() ? 1 : 0);
			else {
				String s = v.toString().trim();
				if (s.indexOf(',') >= 0 && s.indexOf('.') < 0)
					s = s.replace(',', '.');
				try {
					ps.setBigDecimal(i, new BigDecimal(s));
				} catch (NumberFormatException e) {
					throw new SQLException("Valore non numerico per " + col + ": '" + s + "'");
				}
			}
		} else if (tipo == Types.BLOB || tipo == Types.BINARY || tipo == Types.VARBINARY || tipo == Types.LONGVARBINARY) {
			if (v instanceof byte[])
				ps.setBytes(i, (byte[]) v);
			else
				ps.setObject(i, v);
		} else {
			ps.setString(i, v.toString());
		}
	}

	/** Data da una stringa yyyy-MM-dd, dd/MM/yyyy, yyyy/MM/dd o dd-MM-yyyy (eventuale ora ignorata). */
	private static Timestamp dataDa(String s, String col) throws SQLException {
		if (s.matches("\\d{4}-\\d{2}-\\d{2}[ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?"))
			return Timestamp.valueOf(s.replace('T', ' ') + (s.length() == 16 ? ":00" : ""));
		String d = isoDa(s);
		if (d == null)
			throw new SQLException("Data non valida per " + col + ": '" + s + "'");
		return Timestamp.valueOf(d + " 00:00:00");
	}

	/** La data in formato yyyy-MM-dd, o null se la stringa non e' una data riconosciuta. */
	static String isoDa(String s) {
		if (s == null)
			return null;
		s = s.trim();
		if (s.length() > 10)
			s = s.substring(0, 10);
		String[] formati = { "yyyy-MM-dd", "dd/MM/yyyy", "yyyy/MM/dd", "dd-MM-yyyy" };
		for (String f : formati) {
			if (s.length() != 10 || s.charAt(f.indexOf('y') == 0 ? 4 : 2) != f.charAt(f.indexOf('y') == 0 ? 4 : 2))
				continue;
			SimpleDateFormat sdf = new SimpleDateFormat(f);
			sdf.setLenient(false);
			try {
				return new SimpleDateFormat("yyyy-MM-dd").format(sdf.parse(s));
			} catch (ParseException e) {
				// formato successivo
			}
		}
		return null;
	}

	private InfoTabella info(ISASRecord r) throws ISASMisuseException, DBSQLException, DBMisuseException {
		if (r == null)
			throw new ISASMisuseException("Record nullo");
		if (r.tabella == null)
			throw new ISASMisuseException("Record senza tabella: non si puo' scrivere ne' cancellare");
		InfoTabella info = infoTabella(r.tabella);
		if (info.tipi.isEmpty())
			throw new DBMisuseException("Tabella inesistente: " + r.tabella);
		return info;
	}

	InfoTabella infoTabella(String tabella) throws DBSQLException {
		String chiave = props.getDbUser() + "@" + urlDi() + "#" + tabella.toUpperCase();
		InfoTabella info = tabelle.get(chiave);
		if (info != null)
			return info;
		info = new InfoTabella();
		try {
			DatabaseMetaData md = c.getMetaData();
			String schema = c.getSchema();
			String nome = tabella.toUpperCase();
			if (nome.indexOf('.') > 0) {
				schema = nome.substring(0, nome.indexOf('.'));
				nome = nome.substring(nome.indexOf('.') + 1);
			}
			ResultSet rs = md.getColumns(null, schema, nome, null);
			while (rs.next()) {
				// una colonna calcolata si legge ma non si scrive
				if ("YES".equals(rs.getString("IS_GENERATEDCOLUMN")))
					continue;
				String col = rs.getString("COLUMN_NAME").toLowerCase();
				int tipo = rs.getInt("DATA_TYPE");
				String nomeTipo = rs.getString("TYPE_NAME");
				int dec = rs.getInt("DECIMAL_DIGITS");
				info.tipi.put(col, Integer.valueOf(tipo));
				info.nomiTipo.put(col, nomeOracle(tipo, nomeTipo, dec));
			}
			rs.close();
			rs = md.getPrimaryKeys(null, schema, nome);
			List<Object[]> pk = new ArrayList<Object[]>();
			while (rs.next())
				pk.add(new Object[] { Integer.valueOf(rs.getInt("KEY_SEQ")), rs.getString("COLUMN_NAME").toLowerCase() });
			rs.close();
			pk.sort((a, b) -> ((Integer) a[0]).compareTo((Integer) b[0]));
			for (Object[] o : pk)
				info.chiave.add((String) o[1]);
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
		if (!info.tipi.isEmpty())
			tabelle.put(chiave, info);
		return info;
	}

	private String urlDi() {
		try {
			return c.getMetaData().getURL();
		} catch (SQLException e) {
			return "";
		}
	}

	/** Nome del tipo come lo darebbe Oracle: DATE per le date, NUMBER per i decimali. */
	private static String nomeOracle(int tipo, String nomeTipo, int dec) {
		switch (tipo) {
		case Types.DATE:
		case Types.TIMESTAMP:
		case Types.TIMESTAMP_WITH_TIMEZONE:
			return "DATE";
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.REAL:
			return "NUMBER";
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
			return "INTEGER";
		case Types.VARCHAR:
		case Types.NVARCHAR:
			return "VARCHAR2";
		case Types.CHAR:
			return "CHAR";
		case Types.BLOB:
			return "BLOB";
		case Types.CLOB:
			return "CLOB";
		default:
			return nomeTipo;
		}
	}

	// ------------------------------------------------------------------ comandi e transazioni

	public void execSQL(String sql) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException,
			DBRecordChangedException {
		controlla();
		Statement st = null;
		try {
			st = c.createStatement();
			st.executeUpdate(sql);
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage() + " [" + sql + "]", e);
		} finally {
			chiudi(st);
		}
	}

	/** Esegue l'istruzione con i valori passati come parametri (?). */
	public void execSQL(String sql, Object... valori) throws DBSQLException, DBMisuseException, ISASMisuseException,
			ISASPermissionDeniedException, DBRecordChangedException {
		controlla();
		PreparedStatement ps = null;
		try {
			ps = c.prepareStatement(sql);
			for (int i = 0; i < valori.length; i++)
				ps.setObject(i + 1, valori[i]);
			ps.executeUpdate();
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage() + " [" + sql + "]", e);
		} finally {
			chiudi(ps);
		}
	}

	public void startTransaction() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		try {
			c.setAutoCommit(false);
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
	}

	public void commitTransaction() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		controlla();
		try {
			if (!c.getAutoCommit()) {
				c.commit();
				c.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
	}

	public void rollbackTransaction() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		if (chiusa)
			return;
		try {
			if (!c.getAutoCommit()) {
				c.rollback();
				c.setAutoCommit(true);
			}
		} catch (SQLException e) {
			throw new DBSQLException(e.getMessage(), e);
		}
	}

	/** Chiude la connessione, annullando una transazione rimasta aperta. Si puo' ripetere. */
	public void close() throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		if (chiusa)
			return;
		chiusa = true;
		try {
			if (!c.isClosed() && !c.getAutoCommit())
				c.rollback();
		} catch (SQLException e) {
			// la connessione si chiude comunque
		} finally {
			try {
				c.close();
			} catch (SQLException e) {
				throw new DBSQLException(e.getMessage(), e);
			}
		}
	}

	// ------------------------------------------------------------------ dialetto

	/** Letterale SQL di una data (yyyy-MM-dd o dd/MM/yyyy, eventuale ora ignorata), NULL se vuota. */
	public String formatDbDate(String d) {
		if (d == null || d.trim().equals(""))
			return "NULL";
		String iso = isoDa(d);
		if (iso == null)
			iso = d.trim().replace("'", "''");
		return "to_date('" + iso + "','yyyy-mm-dd')";
	}

	public String formatDbYear(String colonna) {
		return "to_char(" + colonna + ",'YYYY')";
	}

	public String getNullDate() {
		return "CAST(NULL AS DATE)";
	}

	/** Il vecchio outer join (+) non esiste su H2: le parti del dialetto sono vuote. */
	public String getoutTab() {
		return "";
	}

	public String getoutCrit() {
		return "";
	}

	public String getKuser() {
		return kuser;
	}

	public ISASUser getUserProfile() throws Exception {
		return utente;
	}

	private static void chiudi(Statement st) {
		if (st != null)
			try {
				st.close();
			} catch (SQLException e) {
				// nulla
			}
	}

}
