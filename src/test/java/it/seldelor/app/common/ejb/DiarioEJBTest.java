/*
 * Checks DiarioEJB on the table named in its constructor. A note starts at version 1 and each
 * update adds a version. The plain listing shows only the current text, while a query with
 * progr_inse returns every stored version. An update from a stale copy is refused, and a table
 * name that is not a plain identifier is rejected.
 */
package it.seldelor.app.common.ejb;

import static it.seldelor.app.common.ejb.Icd9EJBTest.admin;
import static it.seldelor.app.common.ejb.Icd9EJBTest.h;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class DiarioEJBTest {

	private final DiarioEJB ejb = new DiarioEJB("ZK_RSA_DIARIO");

	// filtri come li manda DiarioGridCtrl.doLoadGrid
	private static Hashtable<String, Object> filtri(String progrInse) {
		return h("n_cartella", "2", "n_contatto", "", "key3_opz", "", "tipo_operatore", "", "dadata", "2024-01-01",
				"adata", "", "op_inse", "", "progr_inse", progrInse);
	}

	@Test
	void notaInseritaModificataConStoricoECancellata() throws Exception {
		ISASRecord r = ejb.insert(admin(), h("n_cartella", "2", "n_contatto", "", "key3_opz", "", "tipo_operatore", "03",
				"data_diario", "2024-05-10", "testo", "Prima visita"));
		// A new note starts with progr_modi 1 and with the inserting operator's description
		// already filled in.
		assertEquals(1, r.get("progr_modi"));
		assertEquals("AMMINISTRATORE SISTEMA", r.get("op_inse_descr"));

		r.put("testo", "Prima visita, corretta");
		// The update raises progr_modi to 2 and keeps the earlier text, which is why the query by
		// progr_inse finds two rows.
		r = ejb.update(admin(), r);
		assertEquals(2, r.get("progr_modi"));
		assertEquals("AMMINISTRATORE SISTEMA", r.get("op_modi_descr"));

		Vector<?> lista = ejb.query(admin(), filtri(""));
		assertEquals(1, lista.size());
		assertEquals("Prima visita, corretta", ((ISASRecord) lista.get(0)).get("testo"));
		assertEquals(2, ejb.query(admin(), filtri(r.get("progr_inse").toString())).size());

		ejb.delete(admin(), r);
		// After the delete, the plain listing for the patient is empty again.
		assertTrue(ejb.query(admin(), filtri("")).isEmpty());
	}

	@Test
	void versioneSuperataRifiutataENomeTabellaNonIdentificatore() throws Exception {
		// vecchia is read before another copy of the same note is updated, so its version is out
		// of date and updating it must throw DBRecordChangedException.
		ISASRecord vecchia = ejb.queryKey(admin(), h("n_cartella", "1", "progr_inse", "1"));
		ejb.update(admin(), ejb.queryKey(admin(), h("n_cartella", "1", "progr_inse", "1")));
		assertThrows(DBRecordChangedException.class, () -> ejb.update(admin(), vecchia));
		// A name containing a semicolon and further SQL is refused when the object is constructed.
		assertThrows(IllegalArgumentException.class, () -> new DiarioEJB("zk_rsa_diario; drop table cartella"));
	}
}
