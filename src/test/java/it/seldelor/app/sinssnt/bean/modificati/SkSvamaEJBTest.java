/*
 * Exercises the SkSvamaEJB save cycle. update takes a vector whose single element maps table names
 * to field maps or to lists of rows. The first call inserts. Fed back its own record's hashtable,
 * update then rewrites the same cartella and data key, and query, delete and queryKey confirm that
 * one row exists and then none. A second test checks that a family row keeps its descriptive type
 * text when read back through queryKey.
 */
package it.seldelor.app.sinssnt.bean.modificati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Scheda SVAMA: il salvataggio inserisce la prima volta e aggiorna poi, su tutte le tabelle. */
class SkSvamaEJBTest {

	@Test
	void salvataggioInserisceEPoiAggiorna() throws Exception {
		SkSvamaEJB ejb = new SkSvamaEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9401");
		h.put("data_variazione", "2024-09-01");
		Hashtable<String, Object> campi = new Hashtable<String, Object>();
		campi.put("vcf_alimentazione", "2");
		campi.put("soc_invalidita", "S");
		Hashtable<String, Object> tabelle = new Hashtable<String, Object>();
		tabelle.put("svama_soc", campi);
		// campi is one map object stored under both svama_soc and svama_vcf, so a later edit to
		// campi reaches both tables without rebuilding v.
		tabelle.put("svama_vcf", campi);
		Vector<Hashtable<String, String>> fam = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> parente = new Hashtable<String, String>();
		parente.put("fam_cognomenome", "ROSSI MARIO");
		fam.add(parente);
		tabelle.put("svama_fam", fam);
		Vector<Object> v = new Vector<Object>();
		v.add(tabelle);

		// The string "2" must come back equal to Integer 2, so the saved record returns the column
		// with a numeric type rather than the text sent.
		ISASRecord dbr = ejb.update(ml, h, v);
		assertEquals(2, dbr.get("vcf_alimentazione"));
		// Editing the shared map is enough: v still holds a reference to it, so the next update
		// sends 3 to both tables.
		campi.put("vcf_alimentazione", "3");
		// Passing dbr.getHashtable() instead of h hands the EJB the already-saved record, so this
		// call must update in place. The single row counted by query below shows no second row was
		// inserted.
		dbr = ejb.update(ml, dbr.getHashtable(), v);
		assertEquals(3, dbr.get("vcf_alimentazione"));
		assertEquals("S", dbr.get("soc_invalidita"));
		// The family list still has one entry after two saves, so saving again does not duplicate
		// svama_fam rows.
		assertEquals(1, ((Vector<?>) dbr.get("svama_fam")).size());
		assertEquals(1, ejb.query(ml, h).size());

		// delete takes the full saved record, and queryKey with the original key then finds
		// nothing and returns null.
		ejb.delete(ml, dbr);
		assertNull(ejb.queryKey(ml, h));
	}

	@Test
	void laRigaDeiFamiliariTieneLaDescrizioneDelTipo() throws Exception {
		SkSvamaEJB ejb = new SkSvamaEJB();
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "9402");
		h.put("data_variazione", "2024-09-02");
		Hashtable<String, String> parente = new Hashtable<String, String>();
		parente.put("fam_tipo", "0");
		parente.put("fam_tipo_descr", "Parente");
		Vector<Hashtable<String, String>> fam = new Vector<Hashtable<String, String>>();
		fam.add(parente);
		Hashtable<String, Object> tabelle = new Hashtable<String, Object>();
		tabelle.put("svama_fam", fam);
		Vector<Object> v = new Vector<Object>();
		v.add(tabelle);

		ejb.update(ml, h, v);
		// queryKey returns the family rows as a Vector of ISASRecord under svama_fam, and index 0
		// is the single row inserted above.
		ISASRecord riga = (ISASRecord) ((Vector<?>) ejb.queryKey(ml, h).get("svama_fam")).get(0);
		assertEquals("Parente", riga.get("fam_tipo_descr"));
	}
}
