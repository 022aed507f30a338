package it.pisa.seldelor.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Conversioni di formato di date e numeri.
 */
public class NumberDateFormat {

	/** Formato italiano gg/mm/aaaa. */
	public static final String DATE_ITA_LONG = "DD/MM/YYYY";
	/** Formato JDBC/ISAS aaaa-mm-gg. */
	public static final String DATE_JDBC_LONG = "YYYY-MM-DD";

	public NumberDateFormat() {
	}

	/**
	 * Riscrive la data nel modello dato (aaaa = anno, mm = mese, gg o dd = giorno,
	 * es. "aaaa-mm-gg", "gg/mm/aaaa"). L'ingresso e' gg/mm/aaaa, gg-mm-aaaa,
	 * aaaa-mm-gg o aaaa/mm/gg, eventualmente seguito da un'ora; la posizione del
	 * separatore decide la disposizione. "" se null o vuota; una stringa in
	 * altro formato torna invariata.
	 */
	public String formDate(String data, String modello) {
		if (data == null || data.trim().equals(""))
			return "";
		String s = data.trim();
		// Fewer than 10 characters cannot hold a full date, so the input is returned as given,
		// untrimmed.
		if (s.length() < 10)
			return data;
		String gg, mm, aaaa;
		// The separator position picks the layout: index 2 means day first, index 4 means year
		// first. Anything after the first 10 characters is dropped, e.g. "05/03/2024 10:00" with
		// "aaaa-mm-gg" gives "2024-03-05".
		if (s.charAt(2) == '-' || s.charAt(2) == '/') {
			gg = s.substring(0, 2);
			mm = s.substring(3, 5);
			aaaa = s.substring(6, 10);
		} else if (s.charAt(4) == '-' || s.charAt(4) == '/') {
			aaaa = s.substring(0, 4);
			mm = s.substring(5, 7);
			gg = s.substring(8, 10);
		} else {
			return data;
		}
		// Tokens are matched in lowercase only. "gg" and "dd" both become the day.
		return modello.replace("aaaa", aaaa).replace("mm", mm).replace("gg", gg).replace("dd", gg);
	}

	/** Da gg/mm/aaaa al formato indicato (es. DATE_JDBC_LONG); la stringa torna invariata se non e' una data. */
	public static String getDateFromIta(String data, String formato) {
		return converti(data, "dd/MM/yyyy", formato);
	}

	/** Da aaaa-mm-gg al formato indicato (es. "DD/MM/YYYY"); la stringa torna invariata se non e' una data. */
	public static String getDateFromJDBC(String data, String formato) {
		return converti(data, "yyyy-MM-dd", formato);
	}

	/** Confronta due date gg/mm/aaaa: 1 se a e' successiva, 0 se uguali, -1 se precedente. */
	public static int dateCompare(String a, String b) {
		int r = chiaveIta(a).compareTo(chiaveIta(b));
		// Reduces compareTo's magnitude to exactly 1, 0 or -1.
		return (r == 0 ? 0 : (r > 0 ? 1 : -1));
	}

	/** Anni compiuti alla data rif da chi e' nato alla data nascita; -1 se una delle due non e' una data. */
	public static int getAge(String nascita, String rif) {
		GregorianCalendar n = dateutility.toCal(nascita);
		GregorianCalendar r = dateutility.toCal(rif);
		if (n == null || r == null)
			return -1;
		int anni = r.get(GregorianCalendar.YEAR) - n.get(GregorianCalendar.YEAR);
		int mr = r.get(GregorianCalendar.MONTH), mn = n.get(GregorianCalendar.MONTH);
		// Subtracts a year while the birthday has not yet come in the reference year. For example,
		// born 2000-06-15 gives 23 on 2024-06-14 and 24 on 2024-06-15.
		if (mr < mn || (mr == mn && r.get(GregorianCalendar.DAY_OF_MONTH) < n.get(GregorianCalendar.DAY_OF_MONTH)))
			anni--;
		return anni;
	}

	/** Importo in formato italiano con due decimali, es. "1234.5" diventa "1.234,50". */
	public static String getEuroFormat(String numero) {
		if (numero == null || numero.trim().equals(""))
			return "";
		try {
			DecimalFormat df = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ITALY));
			// BigDecimal keeps the decimal input exact before rounding to two digits. Italian
			// symbols use '.' for thousands and ',' for decimals. Non-numeric text comes back
			// unchanged.
			return df.format(new java.math.BigDecimal(numero.trim()));
		} catch (NumberFormatException e) {
			return numero;
		}
	}

	private static String converti(String data, String da, String formato) {
		if (data == null)
			return null;
		try {
			SimpleDateFormat in = new SimpleDateFormat(da);
			// Non-lenient parsing makes "31/02/2024" fail and return unchanged instead of rolling
			// into March.
			in.setLenient(false);
			String s = data.trim();
			// Only exactly 10 characters after trimming are parsed. A string carrying a time part
			// is returned unchanged.
			if (s.length() != 10)
				return data;
			return new SimpleDateFormat(modelloJava(formato)).format(in.parse(s));
		} catch (java.text.ParseException e) {
			return data;
		}
	}

	/** "DD/MM/YYYY" (maiuscole o minuscole) nel modello di SimpleDateFormat. */
	private static String modelloJava(String formato) {
		// Uppercasing first makes the pattern case-insensitive. In SimpleDateFormat "YYYY" is week
		// year and "DD" is day of year, so both are mapped to "yyyy" and "dd". "MM" stays the
		// month.
		return formato.toUpperCase().replace("YYYY", "yyyy").replace("YY", "yy").replace("DD", "dd");
	}

	/** gg/mm/aaaa come aaaammgg per il confronto; altrimenti le sole cifre. */
	private static String chiaveIta(String d) {
		if (d == null)
			return "";
		String s = d.trim();
		// A key in aaaammgg form compares chronologically as a string, e.g. "05/03/2024" becomes
		// "20240305". Null maps to "", which sorts before any date.
		if (s.length() >= 10 && s.charAt(2) == '/' && s.charAt(5) == '/')
			return s.substring(6, 10) + s.substring(3, 5) + s.substring(0, 2);
		return s.replaceAll("[^0-9]", "");
	}
}
