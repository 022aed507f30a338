package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.util.ManagerValutazPuac;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * Pannello delle scale (ScalePanelBaseCtr): le scale attive abilitate per il tipo operatore della
 * scheda SO ("00") e la data/compilatore dell'ultima scheda di ciascuna per l'assistito.
 */
class SkValScaleValutazEJBTest {

	private static myLogin login() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	@Test
	void scaleDelPannelloPerTipoOperatoreEUltimaSchedaDellAssistito() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("tipo_oper", "00");
		Vector<ISASRecord> scale = new SkValScaleValutazEJB().getScale(login(), h);
		List<String> classi = new ArrayList<String>();
		List<String> descrizioni = new ArrayList<String>();
		for (ISASRecord r : scale) {
			classi.add((String) r.get("classe"));
			descrizioni.add((String) r.get("descrizione"));
		}
		// Only membership of these two classes is checked, so the test still passes if other
		// scales are added for type "00".
		assertTrue(classi.contains("ScalaADLFormCtrl") && classi.contains("ScalaBradenFormCtrl"));
		List<String> ordinate = new ArrayList<String>(descrizioni);
		// A copy sorted in natural order must equal the returned order, so getScale has to return
		// the rows sorted by description.
		ordinate.sort(null);
		assertEquals(ordinate, descrizioni);
		// nessuna scala per un tipo di operatore senza righe in tab_schede_cont
		h.put("tipo_oper", "ZZ");
		// The same Hashtable is reused; only tipo_oper changes between the two calls.
		assertTrue(new SkValScaleValutazEJB().getScale(login(), h).isEmpty());

		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("n_cartella", "1");
		p.put("pr_data", "");
		p.put("tipo_oper", "00");
		// pr_progr is the literal string "null", as the form sends it, not a Java null.
		p.put("pr_progr", "null");
		p.put("pr_data_verbale_uvm", "");
		// The expected Braden date, compiler and score, and bart_punt, all come from the rows
		// seeded for cartella 1.
		ISASRecord max = new ManagerValutazPuac().getScaleMaxPerT(login(), p);
		assertEquals("2024-02-01", max.get("dt_braden").toString());
		assertEquals("ADMIN", max.get("nm_braden"));
		assertEquals(Integer.valueOf(15), max.get("sc_braden_punt"));
		assertEquals(Integer.valueOf(55), max.get("bart_punt"));
	}

	/**
	 * Seed del pannello: PulsanteScalePanelCtr mostra la scala 66 ai minori e la 67 agli adulti, il
	 * punteggio delle scale con fl_punteggio "S", e apre la SIAD della 901 alla data della sua scheda.
	 */
	@Test
	void doloreConGliIdDelFiltroPerEtaPunteggiESiadDellaSo() throws Exception {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("tipo_oper", "00");
		Hashtable<String, String> idEPunteggio = new Hashtable<String, String>();
		// Maps each class to "id_scheda fl_punteggio", so one assertion checks both values.
		for (ISASRecord r : new SkValScaleValutazEJB().getScale(login(), h))
			idEPunteggio.put((String) r.get("classe"), r.get("id_scheda") + " " + r.get("fl_punteggio"));
		assertEquals("66 S", idEPunteggio.get("ScalaDoloreBamFormCtrl"));
		assertEquals("67 S", idEPunteggio.get("ScalaDoloreAdFormCtrl"));
		assertEquals("11 S", idEPunteggio.get("ScalaNewsFormCtrl"));

		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("n_cartella", "901");
		p.put("tipo_oper", "00");
		p.put("pr_progr", "null");
		p.put("data_apertura", "2026-09-20");
		// With data_apertura given, dt_valutaz of cartella 901 comes from the date of its sheet,
		// not from the opening date.
		assertEquals("2026-10-15", new ManagerValutazPuac().getScaleMaxPerT(login(), p).get("dt_valutaz").toString());
	}
}
