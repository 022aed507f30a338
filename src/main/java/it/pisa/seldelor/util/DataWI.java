package it.pisa.seldelor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Una data (senza ora) con le operazioni usate dalla procedura: somma di
 * giorni e mesi, confronti con date aaaammgg, giorni trascorsi.
 */
public class DataWI {

	private GregorianCalendar cal;

	/** Da una stringa ggmmaaaa. */
	public DataWI(String ggmmaaaa) {
		// Day is at characters 0-1, month at 2-3 and year at 4-7. Text shorter than 8 characters
		// throws.
		this(Integer.parseInt(ggmmaaaa.substring(4, 8)), Integer.parseInt(ggmmaaaa.substring(2, 4)),
				Integer.parseInt(ggmmaaaa.substring(0, 2)));
	}

	public DataWI(Date d) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		// The time of day is dropped so that comparisons and day counts work on the date alone.
		cal = new GregorianCalendar(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	/** Da anno, mese (1-12) e giorno; una data inesistente da' IllegalArgumentException. */
	public DataWI(int anno, int mese, int giorno) {
		cal = new GregorianCalendar(anno, mese - 1, giorno);
		// Leniency is off only for this check: getTime then throws on a day such as 30 February
		// instead of rolling it into March.
		cal.setLenient(false);
		cal.getTime();
		cal.setLenient(true);
	}

	/** Una nuova data spostata di n giorni. */
	public DataWI aggiungiGg(int n) {
		GregorianCalendar c = getGregCal();
		c.add(Calendar.DATE, n);
		return new DataWI(c.getTime());
	}

	/** Una nuova data spostata di n mesi (alla fine del mese se il giorno manca). */
	public DataWI aggiungiMm(int n) {
		GregorianCalendar c = getGregCal();
		// For example, 31 January plus one month gives the last day of February.
		c.add(Calendar.MONTH, n);
		return new DataWI(c.getTime());
	}

	public int getGiorno() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/** Mese da 1 a 12. */
	public int getMese() {
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getAnno() {
		return cal.get(Calendar.YEAR);
	}

	/** Copia della data come calendario. */
	public GregorianCalendar getGregCal() {
		return (GregorianCalendar) cal.clone();
	}

	/** Formato 1: aaaa-mm-gg; ogni altro formato: gg/mm/aaaa. */
	public String getFormattedString2(int formato) {
		return dateutility.formatta(cal, formato == 1 ? "aaaa-mm-gg" : "gg/mm/aaaa");
	}

	/** Vero se questa data e' uguale o successiva a aaaammgg. */
	public boolean isUguOSucc(String aaaammgg) {
		// Comparing aaaammgg strings follows date order only for 4-digit years, and the argument
		// must be in the same form.
		return chiave().compareTo(aaaammgg.trim()) >= 0;
	}

	/** Vero se questa data e' uguale o precedente a aaaammgg. */
	public boolean isUguOPrec(String aaaammgg) {
		return chiave().compareTo(aaaammgg.trim()) <= 0;
	}

	/** Giorni da aaaammgg a questa data (negativo se aaaammgg e' successiva). */
	public int contaGgTra(String aaaammgg) {
		java.time.LocalDate da = java.time.LocalDate.of(Integer.parseInt(aaaammgg.substring(0, 4)),
				Integer.parseInt(aaaammgg.substring(4, 6)), Integer.parseInt(aaaammgg.substring(6, 8)));
		java.time.LocalDate a = java.time.LocalDate.of(getAnno(), getMese(), getGiorno());
		// For example, from 20000101 to a date of 20000111 gives 10.
		return (int) java.time.temporal.ChronoUnit.DAYS.between(da, a);
	}

	/** Vero se la stringa e' una data valida aaaa-mm-gg, aaaa/mm/gg, gg/mm/aaaa o gg-mm-aaaa. */
	public static boolean validaData(String d) {
		return dateutility.toCal(d) != null;
	}

	private String chiave() {
		return dateutility.formatta(cal, "aaaammgg");
	}
}
