/*
 * Checks the health-unit bean. A query by region, authority, zone, reference date and assistance
 * types returns only the units valid on that date, with the district description joined in.
 * Inserting a period that overlaps an existing one, and deleting a ministerial unit, both fail
 * with an SQLException whose message is checked.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;

import java.sql.SQLException;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class PresidiNewEJBTest {

	@Test
	void presidiDellaZonaValidiAllaDataConITipiDiAssistenza() throws Exception {
		Vector<?> v = new PresidiNewEJB().query(admin(),
				h("codreg", "110", "codazsan", "201", "codzon", "01", "data_rif", "2020-06-30", "attivita_pres", "S01;S02;S03;"));
		// il presidio chiuso nel 2010 non c'e'
		assertEquals(2, v.size());
		assertEquals("CASA DELLA SALUTE NORD-OVEST", ((ISASRecord) v.get(0)).get("despres"));
		assertEquals("DISTRETTO NORD-OVEST", ((ISASRecord) v.get(0)).get("des_distr"));
	}

	@Test
	void periodoSovrappostoEPresidioMinisterialeRifiutati() throws Exception {
		PresidiNewEJB ejb = new PresidiNewEJB();
		// Unit 000101 already has a period covering 2015-01-01, so this insert must be refused
		// with "si sovrappone".
		SQLException e = assertThrows(SQLException.class, () -> ejb.insert(admin(),
				h("codreg", "110", "codazsan", "201", "codpres", "000101", "data_inizio", "2015-01-01", "despres", "DOPPIO")));
		assertTrue(e.getMessage().contains("si sovrappone"));

		// The unit starting 2000-01-01 is read by its full key, and deleting that record must fail
		// with a message mentioning "ministeriale".
		ISASRecord chiuso = ejb.queryKey(admin(),
				h("codreg", "110", "codazsan", "201", "codpres", "000900", "data_inizio", "2000-01-01"));
		e = assertThrows(SQLException.class, () -> ejb.delete(admin(), chiuso));
		assertTrue(e.getMessage().contains("ministeriale"));
	}
}
