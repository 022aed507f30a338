/*
 * Builds a printable needs-assessment form for one patient folder by filling named blocks of a
 * mergeDocument template. query_report logs in, loads the folder and the latest personal data, and
 * writes the header layout and the patient block. It then writes thirteen sections in a fixed
 * order; each is a header block, rows of combos or check boxes marked with "X", and a closing
 * block. When "tp" is "1" the marks come from the scale record saved for the given folder and
 * date; otherwise that record stays null and the same rows are printed as a blank form. One
 * ISASConnection is opened at the start, passed to every helper that reads data, and released in a
 * finally block.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.Anagra_cEJB;
import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ComboRugSiadRepository;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.zkoss.util.resource.Labels;

/**
 * Inherits logIn and logout_nothrow from GenericConnectionEJB, which query_report wraps around
 * every database read made by the helpers.
 */
public class FoScalaValBisogniEJB extends GenericConnectionEJB {
	/**
	 * Prefix added to each method's log point name, so log lines from this class can be grouped.
	 */
	private String ver = "10-";
	/**
	 * Key in the request parameters whose value chooses between the filled form and the blank
	 * form.
	 */
	private String CST_TIPO_MODELLO 		= "tp";
	/**
	 * The only "tp" value that selects the filled form; any other value, or none at all, prints
	 * the blank form.
	 */
	private String CST_TIPO_MODELLO_DATI 	= "1";
	
	/**
	 * Fills the "layout" block with the organisation name read from conf, the patient's name, tax
	 * code and birth date, the scale date and today's date. dataScheda is printed exactly as
	 * passed, while data_nasc is reformatted by formattaDataIta with "/".
	 */
	private void preparaLayout(mergeDocument md, ISASConnection dbc, Hashtable<String, Object> datiAnagrafici, String dataScheda) {
		final String punto = ver + "preparaLayout ";
		Hashtable<String, String> htxt = new Hashtable<String, String>();
		try {
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);
			htxt.put("#txt#", ISASUtil.getValoreStringa(dbtxt, "conf_txt"));
			
			String cognome 			= ISASUtil.getValoreStringa(datiAnagrafici, "cognome");
			String nome 			= ISASUtil.getValoreStringa(datiAnagrafici, "nome");
			String assistito 		= cognome + " " + nome;
			String codiceFiscale 	= ISASUtil.getValoreStringa(datiAnagrafici, "cod_fisc");
			String dataNascita 		= ISASUtil.getValoreStringa(datiAnagrafici, "data_nasc");
			htxt.put("#assistito#", assistito);
			htxt.put("#codice_fiscale#", codiceFiscale);
			htxt.put("#data_nascita#", ManagerDate.formattaDataIta(dataNascita, "/"));
			htxt.put("#data_scheda#", dataScheda);
			
		} catch (Exception e) {
			htxt.put("#txt#", "ragione_sociale");
		}
		ServerUtility ut = new ServerUtility();
		// Added outside the try so the print date appears even when the conf read or patient
		// fields fail.
		htxt.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
		LOG.trace(punto + " dati>>" + htxt);
		// query_report calls this method before any section is written, so the layout block comes
		// ahead of the patient block and the sections.
		md.writeSostituisci("layout", htxt);
	}
	
	/**
	 * Entry point: returns the merged document bytes for the folder in "cartella" and the scale
	 * date in "data". The steps run in a fixed order: log in, load personal data, write the
	 * layout, load the scale record if needed, write every section, then write "finale" and close
	 * the document before reading its bytes.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument eve) throws SQLException, IOException {
		final String punto = ver + "query_report ";
		LOG.debug(punto + " inizio con dati>>" + par + "<<");
		ISASConnection dbc = null;
		String tipoModello 		= ISASUtil.getValoreStringa(par, CST_TIPO_MODELLO);
		boolean tipoModelloDati = true;
		String nCartella 		= ISASUtil.getValoreStringa(par, "cartella");
		String dataScala 		= ISASUtil.getValoreStringa(par, "data");
		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			
			// valida is checked before equals, so a missing "tp" cannot throw here. Example: "1"
			// gives true, while "0" or an absent key gives false and the blank form.
			tipoModelloDati = ISASUtil.valida(tipoModello) && tipoModello.equals(CST_TIPO_MODELLO_DATI);
			LOG.debug(punto + "Recuperare i dati dell' assistito:" + nCartella + "< ");
			// Personal data must be loaded first because preparaLayout and the patient block both
			// read names, tax code and birth date from it.
			Hashtable<String, Object> datiAnagrafici = recuperaAnagrafica(dbc, nCartella);
			preparaLayout(eve, dbc, datiAnagrafici, dataScala);
			ISASRecord dbrValutazioneBisogni = null;
			if (tipoModelloDati) {
				LOG.debug(punto + " stampo il modello con dati compilati in data: " + dataScala);
				// Only the filled form reads the scale record; the folder number and date are
				// passed on unchanged as the lookup key.
				dbrValutazioneBisogni = recuperaScalaValutazioneBisogni(dbc, nCartella, dataScala);
			} else {
				LOG.debug(punto + " stampo il modello vuoto ");
			}
			// In blank mode dbrValutazioneBisogni is still null here, so every section runs the
			// same printing steps with no stored values to match.
			generaModuloValutazioneBisogni(dbc, datiAnagrafici, dbrValutazioneBisogni, eve);
			
			// "finale" closes the template, and close must come before eve.get() so that the
			// logged text and the returned bytes are complete.
			eve.write("finale");
			eve.close();
			LOG.debug(punto + " dati che restituisco>>" + new String(eve.get()));
		
		} catch (Exception e) {
			LOG.error(punto + " Errore nel generare la stampa", e);
		} finally {
			// logout_nothrow runs on success and failure alike, so the connection opened by logIn
			// is always released.
			super.logout_nothrow(punto, dbc);
		}
		return eve.get();
	}

	/**
	 * The patient block must come before the assessment sections because the document is built by
	 * successive writes on eve, in call order.
	 */
	private void generaModuloValutazioneBisogni(ISASConnection dbc,
			Hashtable<String, Object> datiAnagrafici,
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		generaInfoDettaglioAssistito(dbc, datiAnagrafici, eve);
		generaInfoInformazioniGenerali(dbc, dbrValutazioneBisogni, eve);	
	}

	/**
	 * Prints the thirteen sections in their fixed form order. Only the first two use combos; the
	 * others are check-box lists. Each section method opens with "sezione_intestazione" and ends
	 * with "sezione_fine", so the calls can be reordered but not nested.
	 */
	private void generaInfoInformazioniGenerali(ISASConnection dbc,
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		final String punto = ver + "generaInfoDettaglioAssistito ";
		LOG.debug(punto + " inizio con dati>>" + dbrValutazioneBisogni);
		informazioniGenerali(dbrValutazioneBisogni, eve);
		informazioniSanitari(dbrValutazioneBisogni, eve);
		informazioniAutonomia(dbrValutazioneBisogni, eve);
		informazioneRiabilitazione(dbrValutazioneBisogni, eve);
		informazioneApparatoRespiratorio(dbrValutazioneBisogni, eve);
		informazioneStatoNutrizione(dbrValutazioneBisogni, eve);
		informazioneApparatoGastroIntestinale(dbrValutazioneBisogni, eve);
		informazioneApparatoGenitoUrinario(dbrValutazioneBisogni, eve);
		informazioneApparatoTegumentario(dbrValutazioneBisogni, eve);
		informazioneComporamento(dbrValutazioneBisogni, eve);
		informazioneRitmoSonnoVegliaRischioInfetttivo(dbrValutazioneBisogni, eve);
		informazioneOncologicoTerminale(dbrValutazioneBisogni, eve);
		informazionePrestazioni(dbrValutazioneBisogni, eve);
	}

	

	/**
	 * Services section: seven boxes, one for each prest_ column, from blood sampling to central
	 * venous catheter care.
	 */
	private void informazionePrestazioni(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.prestazioni");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.prestazioni.prelievo", "prest_prelievo");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.ecg", "prest_ecg");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.telemetria", "prest_telemetria");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.trasfusioni", "prest_trasfusioni");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.terapia", "prest_terapia_ev");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.terapia_sotcut", "prest_terapia_sotcut");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.prestazioni.gestione_cvc", "prest_gestione_cvc");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");		
		
	}

	/**
	 * Oncology and terminal-illness section: seven boxes, each read from its own onco_ column.
	 */
	private void informazioneOncologicoTerminale(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.oncologicoTerminale");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.onco.normale", "onco_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.term_non_onco", "onco_term_non_onco");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.term_onco", "onco_term_onco");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.onco", "onco_oncologico");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.chemio", "onco_chemioterapia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.radio", "onco_radioterapia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.onco.dolore", "onco_dolore");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");
		
	}

	/**
	 * Combines two topics under one title, built from two label keys joined by " - ". The fever
	 * box takes its label from the RUG-HC label set but reads the rischio_febbre column.
	 */
	private void informazioneRitmoSonnoVegliaRischioInfetttivo(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.ritmoSonnoVeglia") + " - " + Labels.getLabel("scalaBisogni.rischioInfettivo");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.sonno.alterato", "ritmo_alterato");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.rischio.presente", "rischio_presente");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaRUG-HC.j3r", "rischio_febbre");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");		
	}

	/**
	 * Behaviour section: five boxes, each read from its own comp_ column, covering normal
	 * behaviour, moderate or severe cognitive disorder, behavioural disorder and psychiatric
	 * conditions.
	 */
	private void informazioneComporamento(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.comportamento");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.comportamento.normale", "comp_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.comportamento.cogn_moderato", "comp_dist_cogn_moderato");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.comportamento.cogn_grave", "comp_dist_cogn_grave");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.comportamento.comportamentale", "comp_dist_comp");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.comportamento.condizioni_salute_psi", "comp_psico_salute");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
	}

	/**
	 * Skin section: seven boxes. The two ulcer-stage boxes reuse SIAD scale labels but read
	 * cute_ulcere12 and cute_ulcere34.
	 */
	private void informazioneApparatoTegumentario(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.apparatoTegumentario");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.tegumentario.normale", "cute_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaSIAD.ulcere_cutanee_1_2", "cute_ulcere12");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaSIAD.ulcere_cutanee_3_4", "cute_ulcere34");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.tegumentario.pressione", "cute_pressione");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.tegumentario.lacerazioni", "cute_lacerazioni");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.tegumentario.altro", "cute_altro");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.tegumentario.cura", "cute_cura");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");		
	}

	/**
	 * Genito-urinary section: six boxes, each read from its own genuri_ column.
	 */
	private void informazioneApparatoGenitoUrinario(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.apparatoGenitourinario");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.genitourinaria.normale", "genuri_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.genitourinaria.incontinenza_uri", "genuri_incont");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.genitourinaria.cateterismo", "genuri_cateterismo");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.genitourinaria.urostomia", "genuri_urostomia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.genitourinaria.ematuria", "genuri_ematuria");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.genitourinaria.dialisi", "genuri_dialisi");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
		
	}

	/**
	 * Sends each entry's label key, column name and expected value to stampaSezioneCheckBox, in
	 * list order. labelSezione is passed on every call but is used only while the flag is still
	 * false. An empty list prints no rows and no title row, leaving only the header and closing
	 * blocks written by the caller.
	 */
	private void stampaAllCheckBox(ISASRecord dbrValutazioneBisogni, mergeDocument eve, LinkedList<InfoCheck> listaInfoCheck, String labelSezione) {
		// only the first check box of the list prints the section header
		boolean stampaSezione = false;
		Iterator<InfoCheck> iterator = listaInfoCheck.iterator();
		while (iterator.hasNext()) {
			InfoCheck infoCheck = (InfoCheck) iterator.next();
			stampaSezioneCheckBox(dbrValutazioneBisogni, eve, infoCheck.getLabel(), infoCheck.getDbName(), infoCheck.getValueDb(), labelSezione, stampaSezione);
			stampaSezione = true;
		}
	}


	/**
	 * Gastro-intestinal section: six boxes, each read from its own gastr_ column.
	 */
	private void informazioneApparatoGastroIntestinale(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.apparatoGastrointestinale");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.normale", "gastr_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.incont", "gastr_incont");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.vomito", "gastr_vomito");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.sang", "gastr_sang");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.stomia", "gastr_stomia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.gastrointestinale.stipsi", "gastr_stipsi");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
	}

	/**
	 * Nutrition section: four boxes, each read from its own nutr_ column.
	 */
	private void informazioneStatoNutrizione(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {

		String labelSezione = Labels.getLabel("scalaBisogni.statoNutrizionale");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.nutrizionale.normale", "nutr_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.nutrizionale.dimagrimento", "nutr_dimagrimento");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.nutrizionale.disidratazione", "nutr_disidratazione");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.nutrizionale.disfagia", "nutr_disfagia");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
		
	}

	/**
	 * Respiratory section: five boxes, each read from its own resp_ column, from normal breathing
	 * to tracheostomy.
	 */
	private void informazioneApparatoRespiratorio(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.apparatoRespiratorio");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.respiratorio.normale", "resp_normale");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.respiratorio.tosse_secr", "resp_tosse_secr");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.respiratorio.ossigenoterapia", "resp_ossigenoterapia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.respiratorio.ventiloterapia", "resp_ventiloterapia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.respiratorio.tracheostomia", "resp_tracheostomia");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
	}

	/**
	 * Rehabilitation section: five boxes, each read from its own riab_ column.
	 */
	private void informazioneRiabilitazione(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.riabilitazione");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.riabilitazione.nessuna", "riab_nessuna");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.riabilitazione.neurologica", "riab_neurologica");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.riabilitazione.afasia", "riab_afasia");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.riabilitazione.ortopedica", "riab_ortopedica");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.riabilitazione.mantenimento", "riab_mantenimento");
		listaInfoCheck.add(infoCheck);
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
	}

	/**
	 * Autonomy section: one logical answer shown as three boxes, because each level is a separate
	 * InfoCheck on the same column.
	 */
	private void informazioniAutonomia(ISASRecord dbrValutazioneBisogni,
			mergeDocument eve) {
		String labelSezione = Labels.getLabel("scalaBisogni.autonomia");
		eve.write("sezione_intestazione");
		LinkedList<InfoCheck> listaInfoCheck = new LinkedList<InfoCheck>();
		// All three boxes read the same "bis_autonomia" column and are told apart by the value, so
		// only the matching level is marked.
		InfoCheck infoCheck = new InfoCheck("scalaBisogni.autonomia.1", "bis_autonomia", "1");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.autonomia.2", "bis_autonomia", "2");
		listaInfoCheck.add(infoCheck);
		
		infoCheck = new InfoCheck("scalaBisogni.autonomia.3", "bis_autonomia", "3");
		listaInfoCheck.add(infoCheck);
		
		
		stampaAllCheckBox(dbrValutazioneBisogni, eve, listaInfoCheck, labelSezione);
		eve.write("sezione_fine");	
	}

	/**
	 * Health section, built like informazioniGenerali. Its title row wraps only the first
	 * diagnosis combo (i1e). The next four combos share the DIAGNOSI map, and two plain boxes
	 * (i2a, i2b) follow.
	 */
	private void informazioniSanitari(ISASRecord dbrValutazioneBisogni,
			mergeDocument eve) {
		String label = Labels.getLabel("scalaBisogni.infoGenerali.parteSanitaria");
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("#nome_sezione#", label);
		eve.write("sezione_intestazione");
		eve.writeSostituisci("sezione_intestazione_prima_riga", dati);
		
		String labelCombo = "scalaRUG-HC.i1e";
		Map<String, String> motivoValutazione = ComboRugSiadRepository.DIAGNOSI;
		String dbName = "i1e";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		// Closes the title row opened above, so that only the i1e combo sits inside it.
		eve.write("sezione_intestazione_prima_riga_fine");
		
		labelCombo = "scalaRUG-HC.i1f";
		motivoValutazione = ComboRugSiadRepository.DIAGNOSI;
		dbName = "i1f";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaRUG-HC.i1i";
		motivoValutazione = ComboRugSiadRepository.DIAGNOSI;
		dbName = "i1i";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaRUG-HC.i1r";
		motivoValutazione = ComboRugSiadRepository.DIAGNOSI;
		dbName = "i1r";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaRUG-HC.i1u";
		motivoValutazione = ComboRugSiadRepository.DIAGNOSI;
		dbName = "i1u";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaRUG-HC.i2a";
		dbName = "i2a";
		
		// A null expected value and an empty section label make this box use the yes-value test,
		// and no title-row block is opened for it.
		stampaSezioneCheckBox(dbrValutazioneBisogni, eve, labelCombo, dbName, null, "", false);
		
		labelCombo = "scalaRUG-HC.i2b";
		dbName = "i2b";
		stampaSezioneCheckBox(dbrValutazioneBisogni, eve, labelCombo, dbName, null, "", false);
		
		eve.write("sezione_fine");	
	}

	/**
	 * Prints one check-box row. When stampaSezione is false and labelSezione is not blank, the row
	 * is wrapped in the section's title-row blocks, so the section name appears beside the first
	 * box only.
	 */
	private void stampaSezioneCheckBox(ISASRecord dbrValutazioneBisogni,
			mergeDocument eve, String labelCeckBox, String dbName, String valoreDbCheck, String labelSezione, boolean stampaSezione) {
		Hashtable<String, String> dati = new Hashtable<String, String>();
		if (!stampaSezione && ISASUtil.valida(labelSezione)) { 
			dati.put("#nome_sezione#", labelSezione);
			eve.writeSostituisci("sezione_intestazione_prima_riga", dati);
		}
		String label = Labels.getLabel(labelCeckBox);
		eve.write("sezione_check_intestazione");
		
		// The stored value is read as a string, so numeric codes such as 1 are compared as the
		// text "1".
		String valDbSettato = ISASUtil.getValoreStringa(dbrValutazioneBisogni, dbName);
		
		// with an expected value the field must match it, otherwise any "yes" value checks the box
		boolean settaCampo = false;
		// When an expected value is given, a blank field never checks the box. This lets several
		// boxes share one column, as with "bis_autonomia" values "1", "2" and "3", where at most one
		// is marked.
		if (valoreDbCheck != null) {
			if (ISASUtil.valida(valDbSettato) && 
				ISASUtil.valida(valoreDbCheck) && 
				valDbSettato.equals(valoreDbCheck)) {
				settaCampo = true;
			}
		} else if(ISASUtil.valida(valDbSettato) && 
				  (valDbSettato.equalsIgnoreCase("S") || 
				   valDbSettato.equalsIgnoreCase("SI") || 
				   valDbSettato.equalsIgnoreCase("1"))) {
			settaCampo = true;
		}
		dati.put("#label#", label);
		// The box mark is "X" or an empty string; the template places it through #settacampo#.
		dati.put("#settacampo#", settaCampo ? "X" : "");
		eve.writeSostituisci("sezione_check_corpo", dati);
		eve.write("sezione_check_fine");
		// The same condition as the opening test, so every opened title-row block is closed
		// exactly once.
		if (!stampaSezione && ISASUtil.valida(labelSezione)) {
			eve.write("sezione_intestazione_prima_riga_fine");
		}
	}

	/**
	 * General section: writes the title row around the first combo (a8), then eight more combos,
	 * each bound to one column of the scale record and one code map from ComboRugSiadRepository.
	 */
	private void informazioniGenerali(ISASRecord dbrValutazioneBisogni,
			mergeDocument eve) {
		String label = Labels.getLabel("scalaBisogni.infoGenerali.parteGenerale");
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("#nome_sezione#", label);
		eve.write("sezione_intestazione");
		eve.writeSostituisci("sezione_intestazione_prima_riga", dati);
		
		String labelCombo = "scalaBisogni.infoGenerali.motivoValutazione";
		Map<String, String> motivoValutazione = ComboRugSiadRepository.MOTIVO_VALUTAZIONE;
		String dbName = "a8";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		// Closes the title row right after the first combo, matching the layout used in
		// informazioniSanitari.
		eve.write("sezione_intestazione_prima_riga_fine");
		
		labelCombo = "scalaBisogni.infoGenerali.doveVive";
		motivoValutazione = ComboRugSiadRepository.DOVE_VIVE;
		dbName = "a12";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaBisogni.infoGenerali.ConChiVive_att";
		motivoValutazione = ComboRugSiadRepository.CON_CHI_VIVE;
		dbName = "a13a";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		// The 90-days question uses the generic no/yes map RUG_NO_SI, so stored codes are compared
		// with that map's keys.
		labelCombo = "scalaBisogni.infoGenerali.ConChiVive_90fa";
		motivoValutazione = ComboRugSiadRepository.RUG_NO_SI;
		dbName = "a13b";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaBisogni.infoGenerali.ConChiVive_altrove";
		motivoValutazione = ComboRugSiadRepository.CON_CHI_VIVE_C;
		dbName = "a13c";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaBisogni.infoGenerali.ultimoRicovero";
		motivoValutazione = ComboRugSiadRepository.ULTIMO_RICOVERO;
		dbName = "a14";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		// The caregiver and therapeutic-education combos share the SIAD_ASS_PRES map but read
		// separate columns.
		labelCombo = "scalaSIAD.supporto_caregiver";
		motivoValutazione = ComboRugSiadRepository.SIAD_ASS_PRES;
		dbName = "care_giver";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaSIAD.educ_terapeutica";
		motivoValutazione = ComboRugSiadRepository.SIAD_ASS_PRES;
		dbName = "educ_terap";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		labelCombo = "scalaSIAD.supp_sociale";
		motivoValutazione = ComboRugSiadRepository.SUPPORTO_SOCIALE;
		dbName = "supp_sociale";
		
		stampaSezioneCombo(dbrValutazioneBisogni, eve, labelCombo, motivoValutazione, dbName);
		
		eve.write("sezione_fine");	
	}

	/**
	 * Prints one combo as a header block followed by one row per map entry, in the map's iteration
	 * order. A row is marked with "X" when its key equals the stored column value.
	 */
	private void stampaSezioneCombo(
			ISASRecord dbrValutazioneBisogni, mergeDocument eve,
			String labelCombo, Map<String, String> combo, String dbName) {
		String labelCb = Labels.getLabel(labelCombo);
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("#nome_sezione#", labelCb); 
		eve.writeSostituisci("sezione_combo_intestazione", dati);
		
		String valDbSettato = ISASUtil.getValoreStringa(dbrValutazioneBisogni, dbName);
		
		String key = "";
		String label = "";
		boolean settaCampo = false;
		// The row order on paper is the iteration order of the supplied map, so the maps decide
		// how the options are listed.
		Iterator<String> iterator = combo.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			label = (String) combo.get(key);
			dati.put("#label#", label);
			// Put again on every row because labelCb is blanked after the first row; later rows
			// then render with an empty name.
			dati.put("#nome_sezione#", labelCb);
			// Exact, case-sensitive match. Example: stored "2" with keys "1", "2", "3" marks only
			// the row for "2"; a blank value marks no row.
			settaCampo = ISASUtil.valida(valDbSettato) && valDbSettato.equals(key);
			dati.put("#settacampo#", settaCampo ? "X" : "");
			eve.writeSostituisci("sezione_combo_corpo", dati);
			// the combo label is shown only on the first row
			labelCb = "";			
		}
		eve.write("sezione_combo_fine");
	}

	/**
	 * Fills the patient block. The block name "info_assitito" is used as spelled here and must
	 * match the template's block name.
	 */
	private void generaInfoDettaglioAssistito(ISASConnection dbc,
			Hashtable<String, Object> datiAnagrafici, mergeDocument eve) {
		final String punto = ver + "generaInfoDettaglioAssistito ";
		LOG.debug(punto + " inizio con dati>>" + datiAnagrafici);
		Hashtable<String, String> dati = settaDatiDaRecord(datiAnagrafici);
		
		eve.writeSostituisci("info_assitito", dati);
	}

	/**
	 * Starts from the underscored placeholders and then overwrites or adds one "#key#" entry for
	 * every key in the personal data. Fields the data does not supply keep their underscore lines.
	 * Date values are formatted with "/", and any other value goes through getValoreStringa.
	 */
	private Hashtable<String, String> settaDatiDaRecord(
			Hashtable<String, Object> datiAnagrafici) {
		Hashtable<String, String> dati = settaDatiAssistito();
		Enumeration<String> keys = datiAnagrafici.keys();
		String valoreKey = "";
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object valore = datiAnagrafici.get(key);
			// A Hashtable cannot hold null values, so this test always passes for keys returned by
			// the enumeration.
			if (valore != null) {
				if (valore instanceof Date) {
					valoreKey = ManagerDate.formattaDataIta(valore, "/");
				} else {
					valoreKey = ISASUtil.getValoreStringa(datiAnagrafici, key);
				}
			}
			// Keys are wrapped in "#" to match the template's placeholder syntax. Example: key
			// cod_fisc becomes #cod_fisc#.
			dati.put("#" + key + "#", valoreKey);
		}
		return dati;
	}

	// blank placeholders for fields that the patient's data may not fill
	private Hashtable<String, String> settaDatiAssistito() {
		// Codes get a shorter underscore line and descriptions a longer one, so the blank form
		// leaves room to write by hand.
		Hashtable<String, String> dati = new Hashtable<String, String>();
		String codice = "____________________";
		String descrizione = "__________________________________________";
		dati.put("#cod_com_nasc#", codice);
		dati.put("#desc_com_nasc#", descrizione);
		dati.put("#cittadinanza#", codice);
		dati.put("#des_cittadin#", descrizione);
		dati.put("#indirizzo_rep#", descrizione);
		dati.put("#nome_camp#", descrizione);
		dati.put("#comune_rep#", descrizione);
		dati.put("#comreperibdescr#", descrizione);
		dati.put("#rep_cap#", codice);
		dati.put("#prov_rep#", codice);
		dati.put("#telefono1_rep#", descrizione);
		dati.put("#telefono2_rep#", descrizione);
		dati.put("#areadis_rep#", codice);
		dati.put("#desc_area_reperib#", descrizione);
		return dati;
	}

	/**
	 * Reads the stored scale through SCBisogniBaseEJB.queryKey, keyed by n_cartella and data. The
	 * date string is passed exactly as received in the request.
	 */
	private ISASRecord recuperaScalaValutazioneBisogni(ISASConnection dbc,
			String nCartella, String dataScala) throws Exception {
		final String punto = ver + "recuperaScalaValutazioneBisogni ";
		LOG.debug(punto + " Recupero scala valutazione ");
		SCBisogniBaseEJB scBisogniBaseEJB = new SCBisogniBaseEJB();
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", nCartella);
		dati.put("data", dataScala);
		ISASRecord dbrValutazioneBisogni = scBisogniBaseEJB.queryKey(dbc, dati);
		return dbrValutazioneBisogni;
	}

	/**
	 * Merges the folder record with the most recent personal-data record from selectLastValue.
	 * putAll overwrites entries with the same name, so values from the personal-data record
	 * replace folder values with the same name. When the folder is not found the table stays
	 * empty, and the form prints the underscore placeholders.
	 */
	private Hashtable<String, Object> recuperaAnagrafica(ISASConnection dbc,
			String nCartella) throws Exception {
		final String punto = ver + "recuperaAnagrafica ";
		LOG.debug(punto + " Recupero anagrafica assistito ");
		Hashtable<String, Object> datiAssistito = new Hashtable<String, Object>();
		ISASRecord dbrCartella = recuperaCartella(dbc, nCartella);
		if (dbrCartella != null) {
			datiAssistito.putAll(dbrCartella.getHashtable());
			Anagra_cEJB anagra_cEJB = new Anagra_cEJB();
			ISASRecord dbrAnagra = anagra_cEJB.selectLastValue(dbc, nCartella);
			if (dbrAnagra!=null) {
			    datiAssistito.putAll(dbrAnagra.getHashtable());
			}
		} else {
			LOG.trace(punto + " non ho recuperato la cartella ");
		}
		LOG.trace(punto + " dati>" + (datiAssistito != null ? datiAssistito.toString() : " non dati"));
		return datiAssistito;
	}

	/**
	 * Reads the folder row by number and lets CartellaBaseEJB decode its coded fields on the same
	 * connection. Exceptions propagate to query_report, which logs them and stops writing
	 * sections.
	 */
	private ISASRecord recuperaCartella(ISASConnection dbc, String nCartella)
			throws Exception {
		final String punto = ver + "recuperaCartella ";
		// n_cartella is numeric: reject anything else before building the query
		if (nCartella != null && !nCartella.trim().matches("-?\\d+")) {
			throw new Exception(punto + " n_cartella non valido");
		}
		String query = " select * from cartella where n_cartella = " + nCartella;
		LOG.debug(punto + " query>" + query);
		ISASRecord dbrCartella = dbc.readRecord(query);
		CartellaBaseEJB cartellaBaseEJB = new CartellaBaseEJB();
		cartellaBaseEJB.decodificaDatiCartella(dbrCartella, dbc);
		return dbrCartella;
	}


}
