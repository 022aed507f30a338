/*
 * Checks the GP service exports built from the seeded intmmg row. The fixed-width service line and
 * the payroll line are checked, and a failing export must leave its rows unmarked.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import java.sql.SQLException;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** esportazioni delle prestazioni MMG caricate, sulla riga di intmmg del seed */
class TabpippEJBTest {

	@Test
	void esportazionePrestazioniEPaghe() throws Exception {
		TabpippEJB ejb = new TabpippEJB();
		// The export takes type N, choice M, year 2025, months 05 to 05, operator ADMIN and
		// agg_intexp NO.
		Hashtable<String, Object> par = h("tipo", "N", "scelta", "M", "anno", "2025", "damese", "05", "amese", "05",
				"oper_entr", "ADMIN", "agg_intexp", "NO");
		// Element 0 of the returned vector is an Object[] whose first entry is the array of output
		// lines.
		Object[] righe = (Object[]) ((Object[]) ejb.query_export(admin(), null, null, par).get(0))[0];
		assertEquals(1, righe.length);
		String r = (String) righe[0];
		// Only the start of the line is checked, and the whole line is printed as the failure
		// message.
		assertTrue(r.startsWith("10000120250513SPSMRA38C52A271KADP01N1"), r);

		// le paghe: medico, codice paghe, anno, mese, quantita' e importo; la riga passa a esportata
		Object[] paghe = (Object[]) ((Object[]) ejb.query_exportPaghe(admin(), null, null, par).get(0))[0];
		// The payroll line is compared in full, spaces and zero padding included, so any change in
		// field widths breaks it.
		assertEquals("00100001P201 2505000100             +00000018.50    ", paghe[0]);
		par.put("tipo", "S");
		// The second run changes only tipo to S and must still return one line.
		assertEquals(1, ((Object[]) ((Object[]) ejb.query_export(admin(), null, null, par).get(0))[0]).length);
	}

	@Test
	void esportazioneFallitaNonSegnaLeRigheComeEsportate() throws Exception {
		GenericConnectionEJB gen = new GenericConnectionEJB();
		ISASConnection dbc = gen.logIn(admin());
		// Inserts a June 2025 row with a null int_data_reg and int_exp N. With agg_intexp SI the
		// export of June must then throw.
		dbc.execSQL("INSERT INTO intmmg (int_anno, int_mese, int_medico, int_tipo_pres, int_data, int_prestaz, int_cartella, int_medico_tit, int_gg, int_qta, int_importo, int_data_reg, int_exp)"
				+ " VALUES ('2025', '06', '100001', '2', DATE '2025-06-13', 'ADP01', 1, '100001', 1, 1, 18.5, NULL, 'N')");
		try {
			Hashtable<String, Object> par = h("tipo", "N", "scelta", "M", "anno", "2025", "damese", "06", "amese", "06",
					"oper_entr", "ADMIN", "agg_intexp", "SI");
			assertThrows(SQLException.class, () -> new TabpippEJB().query_export(admin(), null, null, par));
			// Reading int_exp back after the failure shows it is still N, so no row was marked as
			// exported.
			assertEquals("N", dbc.readRecord("SELECT int_exp FROM intmmg WHERE int_anno = '2025' AND int_mese = '06'").get("int_exp"));
		} finally {
			// Deletes every June 2025 row and releases the connection, even when an assertion
			// fails.
			dbc.execSQL("DELETE FROM intmmg WHERE int_anno = '2025' AND int_mese = '06'");
			gen.logout_nothrow("test", dbc);
		}
	}
}
