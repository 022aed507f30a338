/*
 * Prints the protected-discharge report form. When tp equals CTS_PHT2_STAMPA_MODELLO_CON_DATI it
 * reads the patient from cartella and the form's pht2_generale and pht2_medico rows by n_cartella
 * and id_scheda. For any other tp the three records stay null and the same placeholders are filled
 * from null records. Every value goes into one table written into the single "scheda" section, and
 * the finally block releases the connection.
 */
package it.seldelor.app.sins_pht.bean;

import it.seldelor.app.sins_pht.util.CostantiPHT;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Stampa della scheda di segnalazione della dimissione protetta (PHT2) da cui nasce la scheda SO
 * (CostantiPHT.CST_ST_NOME, metodo stampa, modello scheda_segnalazione.fo): assistito (cartella),
 * dimissione e caregiver (pht2_generale), dati medici (pht2_medico) della scheda id_scheda. Con tp
 * diverso da CTS_PHT2_STAMPA_MODELLO_CON_DATI si stampa il modello vuoto.
 */
public class FoSchedaSegnalazioneEJB extends SINSSNTConnectionEJB {

	public byte[] stampa(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {
		ISASConnection dbc = null;
		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			ISASRecord cartella = null, generale = null, medico = null;
			// A missing tp makes equals false, so the blank template is printed.
			if (CostantiPHT.CTS_PHT2_STAMPA_MODELLO_CON_DATI.equals(par.get("tp"))) {
				// n_cartella and id_scheda must be numeric; otherwise Long.valueOf throws, and the
				// catch below wraps the error as an EJB exception.
				Long nCartella = Long.valueOf(ISASUtil.getValoreStringa(par, "n_cartella").trim());
				Long idScheda = Long.valueOf(ISASUtil.getValoreStringa(par, "id_scheda").trim());
				cartella = dbc.readRecord("SELECT * FROM cartella WHERE n_cartella = ?", nCartella);
				generale = dbc.readRecord("SELECT * FROM pht2_generale WHERE n_cartella = ? AND id_scheda = ?", nCartella, idScheda);
				medico = dbc.readRecord("SELECT * FROM pht2_medico WHERE n_cartella = ? AND id_scheda = ?", nCartella, idScheda);
			}
			Hashtable<String, String> h = new Hashtable<String, String>();
			// Text fields are read with type 'S' and dates with type 'T'; metti writes each one as
			// #field#.
			metti(h, cartella, 'S', "cognome", "nome", "cod_fisc");
			metti(h, cartella, 'T', "data_nasc");
			metti(h, generale, 'S', "servizio_richiesto", "cognome_cg", "nome_cg", "telefono_cg");
			metti(h, generale, 'T', "data_dim_prevista");
			metti(h, medico, 'S', "diagnostiche", "terapie");
			h.put("#comune_nascita#", ISASUtil.getDecode(dbc, "comuni", "codice", ISASUtil.getObjectField(cartella, "cod_com_nasc", 'S'), "descrizione"));
			h.put("#servizio_richiesto_desc#", ISASUtil.getDecode(dbc, "tab_voci", "tab_cod", "tab_val", "RMTPCURA", h.get("#servizio_richiesto#"), "tab_descrizione"));
			// A tao value of "S" marks #tao_si# with X and "N" marks #tao_no#; any other value
			// leaves both blank.
			h.put("#tao_si#", "S".equals(ISASUtil.getObjectField(medico, "tao", 'S')) ? "X" : "");
			h.put("#tao_no#", "N".equals(ISASUtil.getObjectField(medico, "tao", 'S')) ? "X" : "");
			// Taken from par rather than from a record, so the number is printed on the blank
			// template too.
			h.put("#id_scheda#", ISASUtil.getValoreStringa(par, "id_scheda"));
			h.put("#ragione_sociale#", ISASUtil.getDecode(dbc, "conf", "conf_kproc", "conf_key", "SINS", "ragione_sociale", "conf_txt"));
			h.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
			doc.writeSostituisci("scheda", h);
			doc.close();
			return doc.get();
		} catch (Exception e) {
			throw newEjbException("FoSchedaSegnalazioneEJB: errore eseguendo una stampa() ", e);
		} finally {
			logout_nothrow("FoSchedaSegnalazioneEJB.stampa", dbc);
		}
	}

	/**
	 * Copies the named fields of one record into h as #field#, all read with the same type letter.
	 */
	private static void metti(Hashtable<String, String> h, ISASRecord dbr, char tipo, String... campi) {
		for (String campo : campi)
			h.put("#" + campo + "#", ISASUtil.getObjectField(dbr, campo, tipo) + "");
	}
}
