package it.pisa.seldelor.AsterLogin.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Operazioni sulle date per la gestione degli identificativi.
 */
public class DateOp {

	/** La data come yyyy-MM-dd. */
	public static String jdbcFormat(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	/** La data spostata di n giorni (anche negativi). */
	public static Date sommaGiorni(Date d, int n) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTime();
	}
}
