/*
 * Works on the seeded RSA data. It covers the ranking list for zone 01, facility preferences with
 * their tariffs, tariff choice by date, and the admission of a ranked patient to a bed. The tariff
 * test removes the row it adds in finally. The admission test writes a new admission and changes
 * the request state.
 */
package it.seldelor.app.common.ejb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Graduatoria RSA, preferenze di struttura e ricovero di un assistito in graduatoria, sui dati di data.sql. */
class RsaGraduatoriaTest {

	/**
	 * Same ADMIN login as the other tests build, kept private here.
	 */
	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	@Test
	void laGraduatoriaDellaZonaMetteInTestaIlPunteggioSocialePiuAlto() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("zonaaa", "01");
		// The two flags are passed as Boolean objects, not strings.
		h.put("cts_in_lista", Boolean.TRUE);
		h.put("cts_prentt", Boolean.TRUE);
		Vector<ISASRecord> v = new GestListaRsaEJB().query(admin(), h);
		assertTrue(v.size() >= 3);
		// Comparing through toString lets the check hold whether the folder number is stored as a
		// number or as text.
		assertEquals("901", v.get(0).get("n_cartella").toString());
		assertEquals(1, ((Number) v.get(0).get("posizione")).intValue());
		// 902 e' prenotato presso IST01 ma non ancora entrato: senza data d'ingresso non e' autorizzato
		for (ISASRecord r : v)
			if ("902".equals(r.get("n_cartella").toString()))
				assertEquals(Boolean.FALSE, r.get("autorizzato"));
	}

	@Test
	void lePreferenzeEspresseVengonoPrimaConLaLoroPrioritaEConLeTariffe() throws Exception {
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		// The filters select folder 901, application 1, request 1, institute type 1 and
		// organisation M1. dt_rec_tar is the date used to pick the tariff.
		h.put("n_cartella", "901");
		h.put("id_domanda", "1");
		h.put("id_richiesta", "1");
		h.put("tipoist", "1");
		h.put("cod_org", "M1");
		h.put("p_i_filtro", "S");
		h.put("dt_rec_tar", "2026-10-01");
		Vector<?> v = new RsaPreferenzeEJB().query_elencoIstituti(admin(), h);
		assertEquals(2, v.size());
		ISASRecord primo = (ISASRecord) v.get(0);
		assertEquals("IST01", primo.get("cod_istituto"));
		// checked is the string "true", quota_san is numeric and posti is the string "20".
		assertEquals("true", primo.get("checked"));
		assertEquals(95.5, ((Number) primo.get("quota_san")).doubleValue(), 0.001);
		assertEquals("20", primo.get("posti"));
	}

	@Test
	void laTariffaEQuellaInVigoreAllaDataNonLaPiuVecchiaNeLaFutura() throws Exception {
		GenericConnectionEJB ejb = new GenericConnectionEJB();
		ISASConnection dbc = ejb.logIn(admin());
		// Adds a newer tariff for IST01 R1SAN, starting 2026-09-01 with no end date, on a
		// connection of its own. The finally block deletes exactly that row by institute, code and
		// start date, so other tests still see only the seeded tariff.
		dbc.execSQL("INSERT INTO rsa_tariffe (tar_codist, tar_codice, tar_datini, tar_datfin, tar_totale) VALUES ('IST01', 'R1SAN', DATE '2026-09-01', NULL, 99.00)");
		try {
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("n_cartella", "901");
			h.put("id_domanda", "1");
			h.put("id_richiesta", "1");
			h.put("tipoist", "1");
			h.put("cod_org", "M1");
			h.put("p_i_filtro", "S");
			h.put("dt_rec_tar", "2026-10-01");
			ISASRecord primo = (ISASRecord) new RsaPreferenzeEJB().query_elencoIstituti(admin(), h).get(0);
			// On 2026-10-01 the new tariff has started and is the most recent one, so 99.0 is
			// returned. On 2026-08-01 it has not started yet, so the seeded 95.5 applies.
			assertEquals(99.0, ((Number) primo.get("quota_san")).doubleValue(), 0.001);
			h.put("dt_rec_tar", "2026-08-01");
			primo = (ISASRecord) new RsaPreferenzeEJB().query_elencoIstituti(admin(), h).get(0);
			assertEquals(95.5, ((Number) primo.get("quota_san")).doubleValue(), 0.001);
		} finally {
			dbc.execSQL("DELETE FROM rsa_tariffe WHERE tar_codist = 'IST01' AND tar_codice = 'R1SAN' AND tar_datini = DATE '2026-09-01'");
			ejb.logout_nothrow("test", dbc);
		}
	}

	@Test
	void ilRicoveroDalleGraduatoriaOccupaIlPostoLettoEChiudeLaRichiesta() throws Exception {
		RsaRicEJB ric = new RsaRicEJB();
		Hashtable<String, String> posto = new Hashtable<String, String>();
		posto.put("stanza", "12");
		posto.put("posto_letto", "1");
		posto.put("ric_datric", "2026-05-01");
		posto.put("ric_codist", "IST01");
		posto.put("n_cartella", "903");
		// la stanza 12 letto 1 e' dell'ospite 904, ricoverato dal 01/06 e non dimesso
		assertNotNull(ric.isPostoDisponibili(admin(), posto));
		posto.put("ric_datric", "2026-11-12");
		// A non-null result means the bed is unavailable. Bed 12/1 stays unavailable for a date
		// before the occupant's admission and for one after it, while room 14 returns null.
		assertNotNull(ric.isPostoDisponibili(admin(), posto));
		posto.put("stanza", "14");
		assertNull(ric.isPostoDisponibili(admin(), posto));

		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", "903");
		h.put("id_skso", "1");
		h.put("id_domanda", "1");
		h.put("id_richiesta", "1");
		h.put("tipo_istituto", "1");
		h.put("org_mod", "M1");
		h.put("ric_tipo_ricovero", "1");
		h.put("ric_datric", "2026-12-20");
		h.put("ric_datdim", "2027-05-31");
		h.put("ric_codist", "IST01");
		h.put("stanza", "14");
		h.put("posto_letto", "2");
		// Admitting folder 903 to bed 14/2 returns n_ricovero 1. The request read back with the
		// same key table then has flag_stato ED.
		ISASRecord r = ric.insert(admin(), h);
		assertEquals(1, ((Number) r.get("n_ricovero")).intValue());
		ISASRecord richiesta = new RsaPreferenzeEJB().queryKeyRichiesta(admin(), h);
		assertEquals("ED", richiesta.get("flag_stato"));
	}
}
