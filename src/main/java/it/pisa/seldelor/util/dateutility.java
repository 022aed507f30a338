package it.pisa.seldelor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Operazioni sulle date. Le date arrivano come java.util.Date (anche
 * java.sql.Date), GregorianCalendar o stringa aaaa-mm-gg, aaaa/mm/gg,
 * gg/mm/aaaa o gg-mm-aaaa (un'eventuale ora dopo i primi 10 caratteri e'
 * ignorata). I modelli di formattazione usano aaaa = anno, mm = mese,
 * gg = giorno.
 */
public class dateutility {

	public dateutility() {
	}

	/** 0 se le date sono uguali, 1 se d1 e' successiva, 2 se lo e' d2; 0 se una manca o non e' una data. */
	public int confrontaDate(Object d1, Object d2) {
		GregorianCalendar c1 = toCal(d1);
		GregorianCalendar c2 = toCal(d2);
		if (c1 == null || c2 == null)
			return 0;
		int r = c1.compareTo(c2);
		// A later d2 gives 2, not -1. A missing or invalid date compares as equal.
		return (r == 0 ? 0 : (r > 0 ? 1 : 2));
	}

	/** Anno della data; 0 se non e' una data. */
	public int getAnno(Object d) {
		GregorianCalendar c = toCal(d);
		return (c == null ? 0 : c.get(Calendar.YEAR));
	}

	/** La data (calendario o Date) nel modello indicato, es. "gg-mm-aaaa"; "" se non e' una data. */
	public String getData(Object d, String modello) {
		GregorianCalendar c = toCal(d);
		if (c == null)
			return "";
		return formatta(c, modello);
	}

	/** d piu' n giorni. */
	public Date getDataNGiorni(int n, String d) {
		return sposta(d, Calendar.DATE, n);
	}

	/** d piu' n giorni, come aaaa-mm-gg; "" se d non e' una data. */
	public String getDataNGiorni(String d, int n) {
		Date r = sposta(d, Calendar.DATE, n);
		// An invalid d gives null from sposta, which becomes "" here.
		return (r == null ? "" : procdate.getjdbcDate(r));
	}

	/** d piu' n mesi (alla fine del mese se il giorno manca). */
	public Date getDataNMesi(int n, String d) {
		// Calendar.add clamps to the month's end: 31 January 2024 plus one month gives 29 February
		// 2024.
		return sposta(d, Calendar.MONTH, n);
	}

	/** Primo giorno del mese come aaaa-mm-gg. */
	public static String getInizioMesexDBR(int mese, String anno) {
		// The month is zero-padded, e.g. 3 with "2024" gives "2024-03-01". The year is used as
		// given.
		return anno + "-" + (mese < 10 ? "0" : "") + mese + "-01";
	}

	/** Ultimo giorno del mese come aaaa-mm-gg (anni bisestili compresi). */
	public static String getFineMesexDBR(int mese, String anno) {
		// mese is 1-based and converted to Calendar's 0-based value. A non-numeric year throws
		// NumberFormatException.
		GregorianCalendar c = new GregorianCalendar(Integer.parseInt(anno.trim()), mese - 1, 1);
		// getActualMaximum follows leap years: month 2 of 2024 gives 29. The day is never below
		// 28, so it is always two digits.
		return anno + "-" + (mese < 10 ? "0" : "") + mese + "-" + c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private Date sposta(String d, int campo, int n) {
		GregorianCalendar c = toCal(d);
		if (c == null)
			return null;
		c.add(campo, n);
		return c.getTime();
	}

	static String formatta(Calendar c, String modello) {
		// Day and month are zero-padded to two digits and the year to four, so "gg-mm-aaaa" gives
		// e.g. "05-03-2024".
		String gg = String.format("%02d", c.get(Calendar.DAY_OF_MONTH));
		String mm = String.format("%02d", c.get(Calendar.MONTH) + 1);
		String aaaa = String.format("%04d", c.get(Calendar.YEAR));
		return modello.replace("aaaa", aaaa).replace("mm", mm).replace("gg", gg).replace("dd", gg);
	}

	/** La data come calendario (senza ora), o null se d non e' una data valida. */
	static GregorianCalendar toCal(Object d) {
		if (d == null)
			return null;
		GregorianCalendar c = new GregorianCalendar();
		if (d instanceof Calendar) {
			c.setTime(((Calendar) d).getTime());
		} else if (d instanceof Date) {
			c.setTime((Date) d);
		} else {
			String s = d.toString().trim();
			if (s.length() < 10)
				return null;
			s = s.substring(0, 10);
			String aaaa, mm, gg;
			char s4 = s.charAt(4), s2 = s.charAt(2);
			// The separator must repeat at both positions, so mixed "2024-03/05" is rejected. The
			// year-first layout is tried first.
			if ((s4 == '-' || s4 == '/') && s.charAt(7) == s4) {
				aaaa = s.substring(0, 4);
				mm = s.substring(5, 7);
				gg = s.substring(8, 10);
			} else if ((s2 == '-' || s2 == '/') && s.charAt(5) == s2) {
				gg = s.substring(0, 2);
				mm = s.substring(3, 5);
				aaaa = s.substring(6, 10);
			} else {
				return null;
			}
			return toCal(aaaa, mm, gg);
		}
		// Rebuilding from year, month and day drops the time, so same-day values compare equal.
		// The caller's object is never modified.
		GregorianCalendar r = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		return r;
	}

	/** Calendario da anno, mese e giorno in cifre; null se non formano una data valida. */
	static GregorianCalendar toCal(String aaaa, String mm, String gg) {
		try {
			GregorianCalendar c = new GregorianCalendar(Integer.parseInt(aaaa), Integer.parseInt(mm) - 1,
					Integer.parseInt(gg));
			// Non-lenient mode plus getTime forces validation: "31/02/2024" throws and yields
			// null, and so do non-digit parts, via NumberFormatException.
			c.setLenient(false);
			c.getTime();
			return c;
		} catch (RuntimeException e) {
			return null;
		}
	}
}
