/*
 * Integration tests of decodings. A hospital written through a raw SINS connection must decode
 * onto a ward read back through OspedaliRepartiEJB. ISASUtil.getDecode must give "" for missing
 * rows. PresidiNewEJB.query must filter presidi by validity date and assistance type.
 */
package it.pisa.seldelor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASProperties;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.seldelor.app.common.ejb.OspedaliRepartiEJB;
import it.seldelor.app.common.ejb.PresidiNewEJB;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** Decodifiche e filtri dei presidi sul database H2 creato da schema.sql e data.sql. */
class DecodificheDbTest {

	private static myLogin admin() {
		myLogin ml = new myLogin();
		ml.put("ADMIN", "ADMIN");
		return ml;
	}

	@Test
	void ilRepartoLettoPortaLaDescrizioneDellOspedale() throws Exception {
		// The hospital row is written and this connection closed before the EJB calls, so the row
		// must be visible outside it.
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			ISASRecord osp = dbc.newRecord("ospedali");
			osp.put("codosp", "UTP1");
			osp.put("descosp", "OSPEDALE DELL'ESEMPIO");
			dbc.writeRecord(osp);
		} finally {
			dbc.close();
		}
		OspedaliRepartiEJB ejb = new OspedaliRepartiEJB();
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("codosp", "UTP1");
		h.put("cd_rep", "R1");
		h.put("reparto", "CARDIOLOGIA");
		ejb.insert(admin(), h);
		assertEquals("OSPEDALE DELL'ESEMPIO", ejb.queryKey(admin(), h).get("ospedale_descr"));
	}

	@Test
	void getDecodeSenzaRigaDaStringaVuota() throws Exception {
		ISASConnection dbc = ISASConnection.connetti(new ISASProperties(), "SINS", null, null);
		try {
			assertEquals("110", ISASUtil.getDecode(dbc, "conf", "conf_kproc", "conf_key", "SINS", "codice_regione", "conf_txt"));
			// A lookup with no matching row is expected to return an empty string, not null.
			assertEquals("", ISASUtil.getDecode(dbc, "conf", "conf_kproc", "conf_key", "SINS", "NON_C_E", "conf_txt"));
			// chiave numerica arrivata come ""+null
			assertEquals("", ISASUtil.getDecode(dbc, "isas_user", "isas_uid", "" + null, "isas_kuser"));
			assertEquals("ADMIN", ISASUtil.getDecode(dbc, "isas_user", "isas_kuser", "ADMIN", "nvl(trim(isas_kuser),'')", ""));
		} finally {
			dbc.close();
		}
	}

	@Test
	void presidiValidiAllaDataEConIlTipoDiAssistenza() throws Exception {
		PresidiNewEJB ejb = new PresidiNewEJB();
		// UTP01 expired at the end of 2020, UTP02 is open-ended but of type S02, and UTP03 is
		// open-ended with S01, so only UTP03 passes date 15/06/2021 with the list S01;S05;.
		String[][] presidi = { { "UTP01", "2020-01-01", "2020-12-31", "S01" }, { "UTP02", "2020-01-01", "", "S02" },
				{ "UTP03", "2020-01-01", "", "S01" } };
		for (String[] p : presidi) {
			Hashtable<String, String> h = new Hashtable<String, String>();
			h.put("codreg", "110");
			h.put("codazsan", "201");
			h.put("codpres", p[0]);
			h.put("despres", "PRESIDIO " + p[0]);
			h.put("data_inizio", p[1]);
			h.put("data_fine", p[2]);
			h.put("tipo_ass2", p[3]);
			ejb.insert(admin(), h);
		}
		Hashtable<String, String> q = new Hashtable<String, String>();
		q.put("despres", "PRESIDIO UTP");
		q.put("data_rif", "15/06/2021");
		q.put("attivita_pres", "S01;S05;");
		Vector<?> v = ejb.query(admin(), q);
		assertEquals(1, v.size());
		assertEquals("UTP03", ((ISASRecord) v.get(0)).get("codpres"));
		// This marker as the activity filter is expected to match no presidio.
		q.put("attivita_pres", "#NESSUN_CHECK_SEL#");
		assertEquals(0, ejb.query(admin(), q).size());
	}
}
