/*
 * Integration tests of ISASConnection record I/O on a connection opened through
 * GenericConnectionEJB as ADMIN. They cover optimistic locking on versioned rows, writes to a
 * table with no key, and value conversion on write and read. Before each test prova_versione is
 * created if absent and emptied, so tests never see each other's rows; after each test the
 * connection is released with logout_nothrow.
 */
package it.pisa.seldelor.isas2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ISASConnectionTest {

	private final GenericConnectionEJB ejb = new GenericConnectionEJB();
	private ISASConnection dbc;

	@BeforeEach
	void apri() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		dbc = ejb.logIn(ml);
		// The connection fills jdbinterf_version and jisas_lastuid on write, as the last test
		// checks.
		dbc.execSQL("CREATE TABLE IF NOT EXISTS prova_versione (codice VARCHAR2(10) PRIMARY KEY, importo NUMBER(8,2),"
				+ " numero NUMBER(6), data DATE, jdbinterf_version NUMBER(10), jdbinterf_lastcng DATE, jisas_lastuid VARCHAR2(30))");
		dbc.execSQL("DELETE FROM prova_versione");
	}

	@AfterEach
	void chiudi() {
		ejb.logout_nothrow("test", dbc);
	}

	@Test
	void aggiornamentoPersoRifiutato() throws Exception {
		ISASRecord r = dbc.newRecord("prova_versione");
		r.put("codice", "A");
		r.put("numero", "7");
		dbc.writeRecord(r);

		// Two separate reads of the same row carry the same version, so writing primo makes
		// secondo stale; both its update and its delete must be rejected.
		ISASRecord primo = dbc.readRecord("SELECT * FROM prova_versione WHERE codice = 'A'");
		ISASRecord secondo = dbc.readRecord("SELECT * FROM prova_versione WHERE codice = 'A'");
		primo.put("numero", Integer.valueOf(8));
		dbc.writeRecord(primo);
		secondo.put("numero", Integer.valueOf(9));
		assertThrows(DBRecordChangedException.class, () -> dbc.writeRecord(secondo));
		assertThrows(DBRecordChangedException.class, () -> dbc.deleteRecord(secondo));

		// primo must still be writable after its own write, then deletable, after which the read
		// returns null.
		dbc.writeRecord(primo);
		dbc.deleteRecord(primo);
		assertNull(dbc.readRecord("SELECT * FROM prova_versione WHERE codice = 'A'"));
	}

	@Test
	void rigaSenzaChiaveConDataEOraAggiornataDaSola() throws Exception {
		dbc.execSQL("CREATE TABLE IF NOT EXISTS prova_senza_chiave (codice VARCHAR2(10), data DATE, numero NUMBER(6))");
		dbc.execSQL("DELETE FROM prova_senza_chiave");
		// The two rows differ only in the date; the filter picks the first, and only that row may
		// be updated and then deleted.
		dbc.execSQL("INSERT INTO prova_senza_chiave VALUES ('A', TIMESTAMP '2020-01-31 10:30:00', 1)");
		dbc.execSQL("INSERT INTO prova_senza_chiave VALUES ('A', TIMESTAMP '2020-02-01 10:30:00', 1)");

		ISASRecord r = dbc.readRecord("SELECT * FROM prova_senza_chiave WHERE data < " + dbc.formatDbDate("2020-02-01"));
		r.put("numero", Integer.valueOf(2));
		dbc.writeRecord(r);
		assertEquals(1, dbc.startCursor("SELECT * FROM prova_senza_chiave WHERE numero = 2").getDimension());
		dbc.deleteRecord(r);
		assertEquals(1, dbc.startCursor("SELECT * FROM prova_senza_chiave").getDimension());
	}

	@Test
	void valoriConvertitiNeiTipiDeiRecord() throws Exception {
		ISASRecord r = dbc.newRecord("prova_versione");
		r.put("codice", "B");
		// Italian-format strings must read back typed: "12,50" as Double 12.5, "31/01/2020" as a
		// SQL date; the empty numero is left out entirely.
		r.put("importo", "12,50");
		r.put("data", "31/01/2020");
		r.put("numero", "");
		dbc.writeRecord(r);

		ISASRecord letto = dbc.readRecord("SELECT p.*, COUNT(*) OVER () TOT FROM prova_versione p WHERE data = "
				+ dbc.formatDbDate("2020-01-31"));
		assertEquals(Double.valueOf(12.5), letto.get("importo"));
		assertEquals(java.sql.Date.valueOf("2020-01-31"), letto.get("data"));
		assertEquals(Integer.valueOf(1), letto.get("tot"));
		assertEquals(Integer.valueOf(1), letto.get("jdbinterf_version"));
		assertEquals("ADMIN", letto.get("jisas_lastuid"));
		assertFalse(letto.getHashtable().containsKey("numero"));

		dbc.startTransaction();
		dbc.execSQL("DELETE FROM prova_versione WHERE codice = 'B'");
		// The rollback must undo the DELETE, leaving the one row written above.
		dbc.rollbackTransaction();
		assertTrue(dbc.startCursor("SELECT * FROM prova_versione").getDimension() == 1);
	}
}
