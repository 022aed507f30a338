package it.seldelor.app.sinssnt.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.sinssnt.bean.nuovi.ScaleVal;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalePanelBaseCtr;
import it.seldelor.app.sinssnt.util.ManagerValutazPuac;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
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
		assertTrue(classi.contains("ScalaADLFormCtrl") && classi.contains("ScalaBradenFormCtrl"));
		List<String> ordinate = new ArrayList<String>(descrizioni);
		ordinate.sort(null);
		assertEquals(ordinate, descrizioni);
		// nessuna scala per un tipo di operatore senza righe in tab_schede_cont
		h.put("tipo_oper", "ZZ");
		assertTrue(new SkValScaleValutazEJB().getScale(login(), h).isEmpty());

		Hashtable<String, String> p = new Hashtable<String, String>();
		p.put("n_cartella", "1");
		p.put("pr_data", "");
		p.put("tipo_oper", "00");
		p.put("pr_progr", "null");
		p.put("pr_data_verbale_uvm", "");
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
		assertEquals("2026-10-15", new ManagerValutazPuac().getScaleMaxPerT(login(), p).get("dt_valutaz").toString());
	}

	private static void sql(String... comandi) throws Exception {
		ISASConnection.connetti(new ISASProperties(), "SINS", null, null).close(); // crea il database se vuoto
		Connection c = DriverManager.getConnection(System.getProperty("db.url", "jdbc:h2:mem:test;MODE=Oracle;DB_CLOSE_DELAY=-1"), "sa", "");
		try {
			for (String s : comandi)
				c.createStatement().executeUpdate(s);
		} finally {
			c.close();
		}
	}

	/** il pannello di una sessione non vede la cartella salvata dal pannello di un'altra sessione */
	@Test
	@SuppressWarnings("unchecked")
	void ilPannelloNonPrendeLaCartellaDelPannelloDiUnAltraSessione() throws Exception {
		Field parametri = ScalePanelBaseCtr.class.getDeclaredField("hashParametriPannelloScale");
		parametri.setAccessible(true);
		// come doAfterCompose del pannello aperto sulla 901
		((Map<String, Object>) parametri.get(new ScalePanelBaseCtr())).put("n_cartella", "901");
		assertNull(new ScalePanelBaseCtr().getDatiFromScale().get("n_cartella"));
	}

	/** getScaleMaxPerTDtRif: le scale piu' recenti fino alla data del verbale UVM, non le ultime in assoluto */
	@Test
	void scaleFinoAllaDataDelVerbale() throws Exception {
		sql("INSERT INTO sc_braden (n_cartella, data, tempo_t, nome, sc_braden_punt) VALUES (1, DATE '2023-06-01', 0, 'ADMIN', 12)");
		try {
			Hashtable<String, String> p = new Hashtable<String, String>();
			p.put("n_cartella", "1");
			p.put("tipo_oper", "00");
			p.put("pr_progr", "null");
			p.put("pr_data_verbale_uvm", "2023-12-31");
			ISASRecord max = new ManagerValutazPuac().getScaleMaxPerTDtRif(login(), p);
			assertEquals("2023-06-01", max.get("dt_braden").toString());
		} finally {
			sql("DELETE FROM sc_braden WHERE n_cartella = 1 AND data = DATE '2023-06-01'");
		}
	}

	/** getScaleMax con il tempo T: le scale di quel tempo, non le ultime di qualsiasi tempo */
	@Test
	void scaleDelTempoRichiesto() throws Exception {
		sql("INSERT INTO sc_braden (n_cartella, data, tempo_t, nome, sc_braden_punt) VALUES (1, DATE '2024-03-01', 1, 'ADMIN', 12)");
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			ISASRecord dbr = dbc.newRecord("puauvm");
			new ScaleVal().getScaleMax(dbc, dbr, "1", "", "null", null, null, "0", "00");
			assertEquals("2024-02-01", dbr.get("dt_braden").toString());
		} finally {
			dbc.close();
			sql("DELETE FROM sc_braden WHERE n_cartella = 1 AND data = DATE '2024-03-01'");
		}
	}

	/**
	 * RFC115_6 senza data PUA al tempo 0: il livello di isogravita' resta nel periodo dalla data di
	 * inizio, senza le scale di prima
	 */
	@Test
	void isogravitaSenzaPuaAlTempoZeroDallaDataDiInizio() throws Exception {
		sql("INSERT INTO conf (conf_kproc, conf_key, conf_txt) VALUES ('SINS', 'RFC115_6', 'SI')",
			"INSERT INTO sc_pfeiffer (n_cartella, data, tempo_t, pfeiffer_punt) VALUES (2, DATE '2024-01-10', 1, 2)",
			"INSERT INTO sc_mds_umore (n_cartella, data, tempo_t, mdsu_punt) VALUES (2, DATE '2024-01-10', 1, 0)",
			"INSERT INTO sc_mds_comp (n_cartella, data, tempo_t, mdsc_punt) VALUES (2, DATE '2024-01-10', 1, 0)",
			"INSERT INTO sc_badl (n_cartella, data, tempo_t, badl_punt) VALUES (2, DATE '2024-01-10', 1, 10)");
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			assertEquals(Integer.valueOf(-1), new ScaleVal().getLivIsoGravita(dbc, "2", "2025-01-01", null, "1"));
		} finally {
			dbc.close();
			sql("DELETE FROM conf WHERE conf_key = 'RFC115_6'");
			for (String t : new String[] { "sc_pfeiffer", "sc_mds_umore", "sc_mds_comp", "sc_badl" })
				sql("DELETE FROM " + t + " WHERE n_cartella = 2 AND data = DATE '2024-01-10'");
		}
	}
}
