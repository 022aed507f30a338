package it.pisa.seldelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilita' lato server: data odierna formattata, costruzione di condizioni
 * WHERE e raddoppio dei caratteri (apici) per l'SQL.
 */
public class ServerUtility {

	public ServerUtility() {
	}

	/** Data odierna nel formato Java indicato (es. "yyyy-MM-dd", "dd/MM/yyyy"). */
	public static String getTodayDate(String formato) {
		// A new SimpleDateFormat is built on each call because instances are not thread-safe.
		return new SimpleDateFormat(formato).format(new Date());
	}

	/**
	 * Aggiunge a where la condizione "campo = valore": se where e' vuota la
	 * condizione la sostituisce, altrimenti e' unita con " and ". op 1 e'
	 * l'uguaglianza; tipo 2 e' una stringa (fra apici, apici raddoppiati), ogni
	 * altro tipo (7 = numero o espressione) va scritto cosi' com'e'. Un valore
	 * null lascia where invariata.
	 */
	public String addWhere(String where, int op, String campo, int tipo, String valore) {
		// Null leaves where unchanged. An empty string still adds a condition with an empty value.
		if (valore == null)
			return where;
		// Only tipo 2 is quoted, e.g. O'Neil becomes 'O''Neil'. Other types go in verbatim.
		String val = (tipo == 2 ? "'" + duplicateChar(valore, "'") + "'" : valore);
		String cond = campo + " = " + val;
		if (where == null || where.trim().equals(""))
			return cond;
		return where + " and " + cond;
	}

	/** Raddoppia ogni occorrenza di c in s (es. apici per SQL); null resta null. */
	public static String duplicateChar(String s, String c) {
		// Null s, null c or empty c return s as it is.
		if (s == null || c == null || c.length() == 0)
			return s;
		// Example: "l'ora" with "'" gives "l''ora".
		return s.replace(c, c + c);
	}
}
