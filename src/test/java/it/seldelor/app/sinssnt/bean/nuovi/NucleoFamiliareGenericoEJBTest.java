/*
 * Inserts two relatives on the same cartella keys through NucleoFamiliareGenericoEJB: one with
 * cod_usl and birth date, one with neither. queryCercaNucleo must then return both. The relative
 * without cod_usl comes first, with grado_parentela decoded into grado_parentela_desc.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Nucleo familiare della cartella (NucleoFamiliareGridFormCtrl): un familiare preso dall'anagrafe
 * (con codice USL) e uno scritto a mano (senza), poi "Cerca nucleo".
 */
class NucleoFamiliareGenericoEJBTest {

	/**
	 * JUnit 5 creates a new test instance for each method by default, so each test gets its own
	 * EJB.
	 */
	private final NucleoFamiliareGenericoEJB ejb = new NucleoFamiliareGenericoEJB();

	/**
	 * Pairs alternating arguments into a map. Passing the chiavi array fills the varargs directly.
	 */
	private static Hashtable<String, Object> h(String... kv) {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			h.put(kv[i], kv[i + 1]);
		return h;
	}

	@Test
	void cercaNucleoConUnFamiliareScrittoAMano() throws Exception {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		// chiavi come le manda la form aperta dalla cartella 3
		String[] chiavi = { "n_cartella", "3", "tipo_applicazione", "0", "tipo_modulo", "0", "progressivo_modulo", "0" };
		Hashtable<String, Object> registro = h(chiavi);
		registro.putAll(h("cognome", "POPESCU", "nome", "ANA", "cod_usl", "3000004", "grado_parentela", "G", "data_ns", "1980-12-12"));
		ejb.insert(ml, registro);
		// A fresh map built from the same keys, so none of the registry fields of the first
		// insert, such as cod_usl or data_ns, carry over.
		Hashtable<String, Object> aMano = h(chiavi);
		aMano.putAll(h("cognome", "POPESCU", "nome", "ION", "grado_parentela", "FR"));
		ejb.insert(ml, aMano);

		// Only the four form keys are sent, and they are enough to find every relative of the
		// household.
		Vector<?> nucleo = ejb.queryCercaNucleo(ml, h(chiavi));
		assertEquals(2, nucleo.size());
		// The relative inserted second comes back first, so the order is set by queryCercaNucleo,
		// not by insertion.
		assertEquals("ION", ((ISASRecord) nucleo.get(0)).get("nome"));
		assertEquals("FRATELLO/SORELLA", ((ISASRecord) nucleo.get(0)).get("grado_parentela_desc"));
	}
}
