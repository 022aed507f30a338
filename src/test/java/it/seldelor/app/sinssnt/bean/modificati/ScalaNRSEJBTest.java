/*
 * Covers two grid-and-form scales for chart 9201. ScalaNRSEJB sheets are inserted, listed, found
 * as most recent, updated and deleted. PrSocAdeAmbEJB records are saved together with their
 * care-network rows. Those rows are passed as a Vector holding one Hashtable that maps
 * sc_valsoc_rete to row maps, and an update replaces the saved rows with the ones sent. The last
 * test checks that mixed-case field names from the form reach lower-case columns and bind back
 * into a form component by id.
 */
package it.seldelor.app.sinssnt.bean.modificati;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.util.UtilForBinding;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Scala griglia + form (schema S2) attraverso la scala NRS, e la rete assistenziale di AdeAmb. */
class ScalaNRSEJBTest {

	/**
	 * Each call returns a new login holding only the ADMIN entry.
	 */
	private static myLogin login() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	/**
	 * The chart number is an Integer here, and a null date gives the chart-only key for grid
	 * listings and the most-recent lookup.
	 */
	private static Hashtable<String, Object> chiave(Object data) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", Integer.valueOf(9201));
		if (data != null)
			h.put("data", data);
		return h;
	}

	@Test
	void schedeInGrigliaPiuRecenteModificaCancellazione() throws Exception {
		ScalaNRSEJB ejb = new ScalaNRSEJB();
		myLogin ml = login();
		// With no sheets yet, the most-recent lookup returns null instead of an empty record.
		assertNull(ejb.getDataSchedaPiuRecenteByNCartella(ml, chiave(null)));
		for (String d : new String[] { "2024-05-02", "2024-06-10" }) {
			Hashtable<String, Object> h = chiave(d);
			h.put("nrs_intensita", "7");
			ejb.insert(ml, h);
		}
		// Of the two dates inserted, the later one is reported as most recent.
		assertEquals("2024-06-10", ejb.getDataSchedaPiuRecenteByNCartella(ml, chiave(null)).get("data").toString());
		Vector<?> griglia = ejb.query(ml, chiave(null));
		assertEquals(2, griglia.size());

		ISASRecord dbr = ejb.queryKey(ml, chiave("2024-05-02"));
		dbr.put("nrs_intensita", "3");
		// The updated intensity comes back as the text "3".
		assertEquals("3", ejb.update(ml, dbr).get("nrs_intensita"));
		// Deleting each record from the earlier listing empties the grid for the chart, as the
		// count of 0 below shows.
		for (Object o : griglia)
			ejb.delete(ml, (ISASRecord) o);
		assertEquals(0, ejb.query(ml, chiave(null)).size());
	}

	@Test
	void reteAssistenzialeSostituitaAlSalvataggio() throws Exception {
		PrSocAdeAmbEJB ejb = new PrSocAdeAmbEJB();
		myLogin ml = login();
		Hashtable<String, Object> h = chiave("2024-07-01");
		h.put("rete_totale", "4");
		Vector<Hashtable<String, String>> righe = new Vector<Hashtable<String, String>>();
		Hashtable<String, String> riga = new Hashtable<String, String>();
		riga.put("cognome", "ROSSI");
		righe.add(riga);
		// The second row is a copy of the first, so two identical rows are saved.
		righe.add(new Hashtable<String, String>(riga));
		Hashtable<String, Object> tabelle = new Hashtable<String, Object>();
		tabelle.put("sc_valsoc_rete", righe);
		Vector<Object> v = new Vector<Object>();
		v.add(tabelle);

		ISASRecord dbr = ejb.insertAdeERete(ml, h, v);
		assertEquals(2, ((Vector<?>) dbr.get("sc_valsoc_rete")).size());
		// Removing a row from the same Vector and updating leaves one saved row, showing the
		// update replaces the rows rather than adding to them.
		righe.remove(1);
		dbr = ejb.updateAdeERete(ml, dbr, v);
		assertEquals(1, ((Vector<?>) dbr.get("sc_valsoc_rete")).size());
		ejb.delete(ml, dbr);
		// After delete, queryKey returns null for that date.
		assertNull(ejb.queryKey(ml, chiave("2024-07-01")));
	}

	@Test
	void reteAssistenzialeTieneLeDescrizioniDellaGriglia() throws Exception {
		Hashtable<String, String> riga = new Hashtable<String, String>();
		riga.put("parentela", "C");
		riga.put("parentela_descr", "CONIUGE");
		// The description fields are set the way the grid holds them, and the row in the returned
		// record must still carry them.
		riga.put("responsabile_descr", "Si'");
		Vector<Hashtable<String, String>> righe = new Vector<Hashtable<String, String>>();
		righe.add(riga);
		Hashtable<String, Object> tabelle = new Hashtable<String, Object>();
		tabelle.put("sc_valsoc_rete", righe);
		Vector<Object> v = new Vector<Object>();
		v.add(tabelle);

		ISASRecord dbr = new PrSocAdeAmbEJB().insertAdeERete(login(), chiave("2024-07-02"), v);
		ISASRecord letta = (ISASRecord) ((Vector<?>) dbr.get("sc_valsoc_rete")).get(0);
		assertEquals("CONIUGE", letta.get("parentela_descr"));
		assertEquals("Si'", letta.get("responsabile_descr"));
	}

	@Test
	void punteggiConNomiMistiSalvatiERilettiNellaForm() throws Exception {
		// la form manda i campi col loro db_name (punt_reteAssistenziale), le colonne si leggono in minuscolo
		PrSocAdeAmbEJB ejb = new PrSocAdeAmbEJB();
		myLogin ml = login();
		Hashtable<String, Object> h = chiave("2024-07-03");
		// Sent as punt_sitEconomicaBase with text "3", the value is read back from the lower-case
		// column as 3.
		h.put("rete_totale", "12");
		h.put("punt_sitEconomicaBase", "3");
		ejb.insertAdeERete(ml, h, new Vector<Object>());
		ISASRecord dbr = ejb.queryKey(ml, chiave("2024-07-03"));
		assertEquals(3, dbr.get("punt_siteconomicabase"));

		// The mixed-case name is put on a record read with lower-case columns, and the update must
		// still save its value.
		dbr.put("punt_reteAssistenziale", "12");
		ejb.updateAdeERete(ml, dbr, new Vector<Object>());
		dbr = ejb.queryKey(ml, chiave("2024-07-03"));
		assertEquals(12, dbr.get("punt_reteassistenziale"));
		SeldelorIntbox punteggio = new SeldelorIntbox();
		punteggio.setId("punt_reteAssistenziale");
		// Binding must find the value for the intbox id punt_reteAssistenziale, although the
		// record holds punt_reteassistenziale.
		UtilForBinding.bindDataToComponent(null, dbr, punteggio);
		assertEquals(12, punteggio.getValue());
	}
}
