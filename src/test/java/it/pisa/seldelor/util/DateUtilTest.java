/*
 * Unit tests of the date helpers NumberDateFormat, dateutility, DataWI and calcoloPasqua. They pin
 * string conversions, comparisons, age, month ends and date arithmetic, with leap-year 2024 as the
 * main edge case.
 */
package it.pisa.seldelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Conversioni e confronti di date su cui poggiano gli EJB (ricoveri, tariffe, flussi). */
class DateUtilTest {

	private final NumberDateFormat ndf = new NumberDateFormat();
	private final dateutility du = new dateutility();

	@Test
	void formDateConverteTraItalianoEIsas() {
		// Patterns use Italian letters (aaaa year, mm month, gg day); inputs in dd/mm/yyyy,
		// yyyy-mm-dd with a time part, and dd-mm-yyyy are all recognised.
		assertEquals("2024-02-29", ndf.formDate("29/02/2024", "aaaa-mm-gg"));
		assertEquals("29/02/2024", ndf.formDate("2024-02-29 00:00:00.0", "gg/mm/aaaa"));
		assertEquals("2024/02/29", ndf.formDate("29-02-2024", "aaaa/mm/gg"));
		// vuota diventa "" (NULL in scrittura), un formato sconosciuto torna invariato
		assertEquals("", ndf.formDate(null, "aaaa-mm-gg"));
		assertEquals("20240229", ndf.formDate("20240229", "aaaa-mm-gg"));
	}

	@Test
	void getDateFromItaEDateCompare() {
		assertEquals("2023-05-17", NumberDateFormat.getDateFromIta("17/05/2023", NumberDateFormat.DATE_JDBC_LONG));
		assertEquals("17/05/2023", NumberDateFormat.getDateFromJDBC("2023-05-17", "DD/MM/YYYY"));
		// griglia vuota: ScalaFormCtr passa "00000000", che resta tale ed e' minore di ogni data
		assertEquals("00000000", NumberDateFormat.getDateFromIta("00000000", NumberDateFormat.DATE_ITA_LONG));
		// The result is 1, -1 or 0, like the sign of a comparator.
		assertEquals(1, NumberDateFormat.dateCompare("01/01/2023", "00000000"));
		assertEquals(-1, NumberDateFormat.dateCompare("31/12/2022", "01/01/2023"));
		assertEquals(0, NumberDateFormat.dateCompare("01/01/2023", "01/01/2023"));
	}

	@Test
	void getAgeContaGliAnniCompiuti() {
		// Age counts whole years: born 15 June 2006, 14 June 2024 gives 17 and 15 June gives 18;
		// an empty birth date gives -1.
		assertEquals(17, NumberDateFormat.getAge("2006-06-15", "2024/06/14"));
		assertEquals(18, NumberDateFormat.getAge("15/06/2006", "2024-06-15"));
		assertEquals(-1, NumberDateFormat.getAge("", "2024-06-15"));
	}

	@Test
	void confrontaDateDaZeroUnoDue() {
		// Either side may be a Date or a string; the result is 0 when equal, 1 when the first is
		// later, and 2 when it is earlier.
		assertEquals(0, du.confrontaDate(java.sql.Date.valueOf("2024-03-01"), "01/03/2024"));
		assertEquals(1, du.confrontaDate("2024-03-02", java.sql.Date.valueOf("2024-03-01")));
		assertEquals(2, du.confrontaDate("2024-03-01", "2024/03/02"));
		// ricovero senza dimissione: nessun confronto
		assertEquals(0, du.confrontaDate(null, "2024-03-01"));
	}

	@Test
	void fineMeseEGiorniEMesi() {
		assertEquals("2024-02-29", dateutility.getFineMesexDBR(2, "2024"));
		assertEquals("2023-02-28", dateutility.getFineMesexDBR(2, "2023"));
		assertEquals("2024-02-01", dateutility.getInizioMesexDBR(2, "2024"));
		// la vecchia tariffa chiude il giorno prima della nuova
		assertEquals("2024-02-29", du.getDataNGiorni("2024-03-01", -1));
		// One month after 31 January 2024 clamps to 29 February.
		assertEquals(java.sql.Date.valueOf("2024-02-29"), new java.sql.Date(du.getDataNMesi(1, "31/01/2024").getTime()));
		assertEquals(0, du.getAnno(""));
		assertEquals(2020, du.getAnno("25-12-2020"));
	}

	@Test
	void dataWI() {
		// DataWI takes ddmmyyyy strings or year, month, day ints; 1 to 31 January counts as 30
		// days, and minus 6 months from 31 January 2024 gives 31 July 2023.
		DataWI d = new DataWI("31012024");
		assertEquals("2024-02-29", d.aggiungiMm(1).getFormattedString2(1));
		assertEquals("2023-07-31", new DataWI(2024, 1, 31).aggiungiMm(-6).getFormattedString2(1));
		assertEquals(30, new DataWI("31012024").contaGgTra("20240101"));
		assertTrue(d.isUguOSucc("20240131"));
		assertFalse(d.isUguOSucc("20240201"));
		assertTrue(DataWI.validaData("29/02/2024"));
		assertFalse(DataWI.validaData("30/02/2024"));
		assertFalse(DataWI.validaData(""));
	}

	@Test
	void pasqua() {
		// Each row is year, 1-based month and day of Easter; the calendar's 0-based MONTH is
		// shifted by one before comparing.
		int[][] attese = { { 2024, 3, 31 }, { 2025, 4, 20 }, { 1818, 3, 22 }, { 2038, 4, 25 } };
		for (int[] a : attese) {
			GregorianCalendar gc = calcoloPasqua.find(a[0]);
			assertEquals(a[0] + "-" + a[1] + "-" + a[2], gc.get(GregorianCalendar.YEAR) + "-"
					+ (gc.get(GregorianCalendar.MONTH) + 1) + "-" + gc.get(GregorianCalendar.DAY_OF_MONTH));
		}
		assertEquals("20-04-2025", du.getData(calcoloPasqua.find(2025), "gg-mm-aaaa"));
	}
}
