/*
 * Compares the two zone combos of ZoneEJB: queryCombo puts a "TUTTO" entry first, while
 * query_combo given the CTS_TUTTE_LE_ZONE flag leaves that entry out.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ZoneEJBTest {

	@Test
	void comboDelleZoneConESenzaTutti() throws Exception {
		ZoneEJB ejb = new ZoneEJB();
		Vector<?> conTutti = ejb.queryCombo(admin(), h());
		assertEquals("TUTTO", ((ISASRecord) conTutti.get(0)).get("codice_zona"));
		Vector<?> senza = ejb.query_combo(admin(), h(ZoneEJB.CTS_TUTTE_LE_ZONE, ZoneEJB.CTS_TUTTE_LE_ZONA_NO_ISAS));
		// Exactly one row is dropped, so the list without "TUTTO" is one shorter and starts at the
		// first real zone, "01".
		assertEquals(conTutti.size() - 1, senza.size());
		assertEquals("01", ((ISASRecord) senza.get(0)).get("codice_zona"));
	}
}
