/*
 * Unit checks for the static helpers the EJBs share: typed reads from a Hashtable, building a SQL
 * where clause with doubled quotes, exact decimal arithmetic with rounding, euro formatting, and
 * the SQL fragments that filter by presidio type. None of the tests needs a database, and each
 * builds its own input.
 */
package it.pisa.seldelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** Letture dei valori, condizioni SQL e importi usati dagli EJB. */
class ValoriTest {

	@Test
	void letturaValori() {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n", Integer.valueOf(12));
		h.put("s", " 7 ");
		h.put("x", "abc");
		h.put("flag", "SI");
		// A stored Integer comes back as is, while the string " 7 " is trimmed before it is
		// parsed, which gives 7.
		assertEquals(12, ISASUtil.getValoreIntero(h, "n"));
		assertEquals(7, ISASUtil.getValoreIntero(h, "s"));
		// assente o non numerico: non positivo
		assertEquals(-1, ISASUtil.getValoreIntero(h, "manca"));
		assertEquals(-1, ISASUtil.getValoreIntero(h, "x"));
		// A missing key reads as the empty string rather than null, and a non-string value such as
		// the Integer 12 is returned as its text.
		assertEquals("", ISASUtil.getValoreStringa(h, "manca"));
		assertEquals("12", ISASUtil.getValoreStringa(h, "n"));
		// The string SI counts as true, while an arbitrary string passed to getvaloreBoolean
		// counts as false.
		assertTrue(ISASUtil.getvaloreBooleanFromStringa(h, "flag"));
		assertFalse(ISASUtil.getvaloreBoolean("siOperatoreFittizio"));
		assertTrue(ISASUtil.getvaloreBoolean(Boolean.TRUE));
		assertFalse(ISASUtil.valida("  "));
	}

	@Test
	void addWhereEQuoting() {
		ServerUtility su = new ServerUtility();
		// The quote in D'A is doubled to 'D''A'. With 2 the value comes out quoted and with 7
		// bare, and the second call joins its condition with "and" because the where string it
		// receives is no longer empty.
		String w = su.addWhere("", 1, "coddistr", 2, "D'A");
		w = su.addWhere(w, 1, "n_cartella", 7, "5");
		assertEquals("coddistr = 'D''A' and n_cartella = 5", w);
		// Every occurrence of the given character is doubled, and a null input comes back as null
		// instead of throwing.
		assertEquals("l''a", ServerUtility.duplicateChar("l'a", "'"));
		assertNull(ServerUtility.duplicateChar(null, "'"));
	}

	@Test
	void importiEsatti() {
		BigDecimalCalculator calc = new BigDecimalCalculator(4, 6);
		// Plain double addition of 0.1 and 0.2 gives 0.30000000000000004, so this checks that the
		// sum is done in decimal and comes back as exactly 0.3.
		assertEquals(0.3, calc.sum(0.1, 0.2));
		// 10 percent of 105 is 10.5, and adding it to 105 gives 115.5.
		assertEquals(115.5, calc.sum(105, calc.percentage(105, 10)));
		assertEquals(3115.5, calc.multiply(31, 100.5));
		assertEquals(-0.01, calc.subtract(0.99, 1.0));
		// 6 = ROUND_HALF_EVEN, come passano i chiamanti
		assertEquals(1.22, calc.rounded(1.225));
		// A dot groups the thousands and a comma comes before the two decimals, so 1234.5 becomes
		// 1.234,50.
		assertEquals("1.234,50", NumberDateFormat.getEuroFormat("1234.5"));
	}

	@Test
	void filtriPresidi() {
		// A null list gives no filter at all.
		assertEquals("", PresidiUtility.getFiltroAttPresInStr(null));
		// A semicolon-separated list, including its trailing separator, becomes one quoted IN
		// list. That list is repeated over the four tipo_ass columns, joined by OR, and wrapped in
		// a single AND.
		assertEquals(" AND (tipo_ass1 IN ('S01','S03') OR tipo_ass2 IN ('S01','S03') OR tipo_ass3 IN ('S01','S03')"
				+ " OR tipo_ass4 IN ('S01','S03'))", PresidiUtility.getFiltroAttPresInStr("S01;S03;"));
		assertEquals(" AND aster_tipopres = '1'", PresidiUtility.getFiltroTpPres("1"));
		// A blank type adds nothing, just as a null list does for the other filter.
		assertEquals("", PresidiUtility.getFiltroTpPres(" "));
	}
}
