package it.pisa.seldelor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Data e ora correnti nei formati usati dalla procedura: italiano
 * (gg/mm/aaaa) e JDBC/ISAS (aaaa-mm-gg).
 */
public class procdate {

	/** Oggi come dd/MM/yyyy. */
	public static String getitaDate() {
		// A new formatter is built per call because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/** Oggi come yyyy-MM-dd. */
	public static String getjdbcDate() {
		return getjdbcDate(new Date());
	}

	/** La data come yyyy-MM-dd; "" se null. */
	public static String getjdbcDate(Date d) {
		if (d == null)
			return "";
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** Oggi, senza ora. */
	public static java.sql.Date getDate() {
		// LocalDate carries no time, so the result is midnight of today in the default time zone.
		return java.sql.Date.valueOf(java.time.LocalDate.now());
	}

	/** Ora corrente come HH:mm. */
	public static String getOra() {
		return new SimpleDateFormat("HH:mm").format(new Date());
	}
}
