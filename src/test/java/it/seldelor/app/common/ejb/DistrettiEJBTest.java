/*
 * Checks DistrettiEJB combos and lookups by zone. With rec_vuoto S, dst_voc chooses the first
 * entry: an empty dst_voc gives TUTTI, and NO gives an empty code. Zone TUTTO draws on the
 * districts of every zone.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DistrettiEJBTest {

	private final DistrettiEJB ejb = new DistrettiEJB();

	/**
	 * Reads cod_distr from the i-th combo record.
	 */
	private static Object cod(Vector<?> v, int i) throws Exception {
		return ((ISASRecord) v.get(i)).get("cod_distr");
	}

	@Test
	void distrettiDellaZonaScelta() throws Exception {
		Vector<?> v = ejb.queryCombo(admin(), h("cod_zona", "01", "rec_vuoto", "S", "dst_voc", ""));
		assertEquals(3, v.size());
		assertEquals("TUTTI", cod(v, 0));
		assertEquals("0101", cod(v, 1));
		assertEquals("0102", cod(v, 2));
	}

	@Test
	void senzaVoceTuttiRigaVuotaEZonaTuttoDaTuttiIDistretti() throws Exception {
		Vector<?> v = ejb.queryCombo(admin(), h("cod_zona", "02", "rec_vuoto", "S", "dst_voc", "NO"));
		assertEquals(2, v.size());
		assertEquals("", cod(v, 0));
		assertEquals("0201", cod(v, 1));
		// Zone TUTTO without rec_vuoto gives four records in all.
		assertEquals(4, ejb.queryCombo(admin(), h("cod_zona", "TUTTO", "dst_voc", "")).size());
	}

	@Test
	void ricercaEDecodificaDelDistretto() throws Exception {
		// The description is matched as a fragment within the zone, and the zone description is
		// joined into each result.
		Vector<?> v = ejb.query(admin(), h("cod_zona", "01", "des_distr", "OVEST"));
		assertEquals(1, v.size());
		assertEquals("ZONA TERRITORIALE NORD", ((ISASRecord) v.get(0)).get("des_zona"));
		assertEquals("DISTRETTO SUD", ejb.queryKey(admin(), h("cod_distr", "0201")).get("des_distr"));
	}
}
