package it.pisa.seldelor.util;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

/**
 * Lettura dei valori dai record ISAS e dalle hashtable, e decodifiche
 * di un codice attraverso una tabella del database.
 * I metodi sono statici; alcuni chiamanti li usano attraverso un'istanza.
 */
public class ISASUtil {

	public ISASUtil() {
	}

	/** Valore del campo come stringa; null se il record e' null o il campo manca o e' null. */
	public static String getValoreStringa(ISASRecord dbr, String key) {
		// A null record gives "", the same as a missing field.
		if (dbr == null)
			return "";
		return getValoreStringa(dbr.getHashtable(), key);
	}

	/** Valore della chiave come stringa; "" se la mappa e' null o la chiave manca o vale null. */
	public static String getValoreStringa(Map<?, ?> h, String key) {
		if (h == null || key == null)
			return "";
		Object o = h.get(key);
		return (o == null ? "" : o.toString());
	}

	/** Valore intero del campo; -1 se manca, e' null o non e' un numero. */
	public static int getValoreIntero(ISASRecord dbr, String key) {
		if (dbr == null)
			return -1;
		return getValoreIntero(dbr.getHashtable(), key);
	}

	/** Valore intero della chiave; -1 se manca, e' null o non e' un numero. */
	public static int getValoreIntero(Map<?, ?> h, String key) {
		if (h == null || key == null)
			return -1;
		Object o = h.get(key);
		// Numbers are truncated by intValue, so 3.9 gives 3. Other objects are parsed from their
		// text.
		if (o instanceof Number)
			return ((Number) o).intValue();
		return getValoreIntero(o == null ? null : o.toString());
	}

	/** Intero contenuto nella stringa; -1 se null, vuota o non numerica. */
	public static int getValoreIntero(String s) {
		if (!valida(s))
			return -1;
		try {
			// Text such as "3.0" is not an integer and gives -1.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Vero se la stringa non e' null e non e' vuota dopo il trim. */
	public static boolean valida(String s) {
		return s != null && s.trim().length() > 0;
	}

	/** valida applicato al valore del campo. */
	public static boolean validaStringa(ISASRecord dbr, String key) {
		return valida(getValoreStringa(dbr, key));
	}

	/** Vero per un Boolean true o per le stringhe "true", "S", "SI" (maiuscole o minuscole). */
	public static boolean getvaloreBoolean(Object valore) {
		if (valore instanceof Boolean)
			return ((Boolean) valore).booleanValue();
		if (valore == null)
			return false;
		String s = valore.toString().trim();
		// Any other text, including "NO" and "", is false.
		return s.equalsIgnoreCase("true") || s.equalsIgnoreCase("S") || s.equalsIgnoreCase("SI");
	}

	public static boolean getvaloreBoolean(Map<?, ?> h, String key) {
		if (h == null || key == null)
			return false;
		return getvaloreBoolean(h.get(key));
	}

	/** I flag sono scritti come "SI"/"NO"; valgono anche "S" e "true". */
	public static boolean getvaloreBooleanFromStringa(String s) {
		return getvaloreBoolean((Object) s);
	}

	public static boolean getvaloreBooleanFromStringa(Map<?, ?> h, String key) {
		return getvaloreBooleanFromStringa(getValoreStringa(h, key));
	}

	/**
	 * Campo del record per la stampa: 'S' stringa ("" se null), 'I' numero come stringa ("" se
	 * null), 'T' data come gg/mm/aaaa ("" se null), 'O' (o altro) l'oggetto cosi' com'e'.
	 */
	public static Object getObjectField(ISASRecord dbr, String key, char tipo) {
		Object o = (dbr == null || key == null ? null : dbr.getHashtable().get(key));
		switch (tipo) {
		case 'S':
		case 'I':
			return (o == null ? "" : o.toString());
		case 'T':
			if (o == null)
				return "";
			if (o instanceof java.util.Date)
				return new java.text.SimpleDateFormat("dd/MM/yyyy").format((java.util.Date) o);
			// Other values are treated as date text and reformatted by NumberDateFormat.
			return new NumberDateFormat().formDate(o.toString(), "gg/mm/aaaa");
		default:
			return o;
		}
	}

	/** Valore intero del campo, 0 se null. */
	public static int getIntField(ISASRecord dbr, String key) {
		// A missing or null field gives 0 rather than -1, while a non-numeric value still gives
		// -1.
		if (getValoreStringa(dbr, key).equals(""))
			return 0;
		return getValoreIntero(dbr, key);
	}

	/** Decodifica: primo campo di "SELECT descr FROM tabella WHERE chiave = valore", "" se non trovato. */
	public static String getDecode(ISASConnection dbc, String tabella, String campoChiave, Object valore,
			String campoDescr) throws Exception {
		return getDecode(dbc, tabella, campoDescr, "", new String[] { campoChiave }, new Object[] { valore });
	}

	/** Come sopra; campoDescr puo' essere un'espressione, alias ne nomina la colonna. */
	public static String getDecode(ISASConnection dbc, String tabella, String campoChiave, Object valore,
			String campoDescr, String alias) throws Exception {
		return getDecode(dbc, tabella, campoDescr, alias, new String[] { campoChiave }, new Object[] { valore });
	}

	/** Decodifica con chiave su due colonne. */
	public static String getDecode(ISASConnection dbc, String tabella, String campoChiave1, String campoChiave2,
			Object valore1, Object valore2, String campoDescr) throws Exception {
		return getDecode(dbc, tabella, campoDescr, "", new String[] { campoChiave1, campoChiave2 },
				new Object[] { valore1, valore2 });
	}

	private static String getDecode(ISASConnection dbc, String tabella, String campoDescr, String alias,
			String[] chiavi, Object[] valori) throws Exception {
		// A null key value matches nothing, so no query is run.
		for (int i = 0; i < valori.length; i++) {
			if (valori[i] == null)
				return "";
		}
		// Only the key values are bound as parameters. Table, column and expression names go into
		// the SQL text as given.
		StringBuilder sel = new StringBuilder("SELECT ").append(campoDescr);
		if (valida(alias))
			sel.append(" ").append(alias);
		sel.append(" FROM ").append(tabella).append(" WHERE ");
		for (int i = 0; i < chiavi.length; i++) {
			if (i > 0)
				sel.append(" AND ");
			sel.append(chiavi[i]).append(" = ?");
		}
		// la connessione JDBC della sessione, cosi' la lettura vede la transazione in corso
		Connection conn = dbc.conn.getConnection();
		PreparedStatement ps = conn.prepareStatement(sel.toString());
		try {
			for (int i = 0; i < valori.length; i++)
				ps.setString(i + 1, valori[i].toString());
			ResultSet rs;
			try {
				rs = ps.executeQuery();
			} catch (SQLException e) {
				// una chiave non convertibile nel tipo della colonna (es. "null" su un numero) non trova righe
				if (e.getSQLState() != null && e.getSQLState().startsWith("22"))
					return "";
				throw e;
			}
			try {
				if (!rs.next())
					return "";
				// Only the first row is read, even when the key matches several rows.
				Object o = rs.getObject(1);
				if (o == null)
					return "";
				if (o instanceof java.util.Date)
					return new java.sql.Date(((java.util.Date) o).getTime()).toString();
				if (o instanceof BigDecimal) {
					BigDecimal bd = (BigDecimal) o;
					// Whole numbers lose trailing zeros: 12.00 gives "12" and 0.000 gives "0".
					// Other values go through double, so 12.50 gives "12.5".
					return (bd.signum() == 0 || bd.stripTrailingZeros().scale() <= 0
							? bd.stripTrailingZeros().toPlainString() : "" + bd.doubleValue());
				}
				return o.toString();
			} finally {
				rs.close();
			}
		} finally {
			ps.close();
		}
	}
}
