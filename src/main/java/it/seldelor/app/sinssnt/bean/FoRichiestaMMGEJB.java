/*
 * Builds the printed form for one MMG request and returns it as bytes. stampa logs in and fills a
 * mergeDocument one section at a time (inizio, richiesta_mmg, an optional intolerance and allergy
 * table, then fine), then closes it before reading its content. getDati reads the request row from
 * rm_rich_mmg by n_cartella and id_rich, and decodificaISASRecord turns its codes into
 * descriptions and checkbox marks. getLabels and getTracciatoDB supply label texts and empty
 * defaults for the template keys. The connection opened in stampa is passed to every helper and
 * released in its finally block.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.FoIntolleranzeAllergieEJB;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.seldelor.util.stampe.ManagerStampa;
import it.seldelor.util.stampe.ManagerStampaAnagraC;
import it.seldelor.util.stampe.ManagerStampaCartella;
import it.seldelor.util.stampe.ManagerStampaOperatore;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

public class FoRichiestaMMGEJB extends GenericConnectionEJB {

	/**
	 * Shared helpers created with the bean; su formats the print date placed under #data_stampa#.
	 */
	ServerUtility su = new ServerUtility();
	/**
	 * Used for configuration reading, putting values into the substitution maps, and the checkbox
	 * marks applied in decodificaISASRecord.
	 */
	ManagerStampa ms = new ManagerStampa();
	ManagerStampaOperatore mso = new ManagerStampaOperatore();
	/**
	 * Supplies the patient record data for the inizio section.
	 */
	ManagerStampaCartella msc = new ManagerStampaCartella();
	ManagerStampaAnagraC msa = new ManagerStampaAnagraC();
	
	/**
	 * Metodo stampa scheda utente
	 * 
	 * @param utente l'utente
	 * @param passwd la password relativa all'utente
	 * @param h la hashtable contenente tutte le informazioni necessarie alla stampa
	 *
	 * @throws SQLException 
	 */
	public byte[] stampa(String utente, String passwd, Hashtable h, mergeDocument doc) throws SQLException {
		// Qualified method name, reused in the wrapped error message and passed to the logout.
		String nomeMetodo = this.getClass().getName() + ".stampa";
		// Stays null if login fails; the finally block passes it to logout_nothrow as it is.
		ISASConnection dbc = null;
		try {

			// login
			myLogin lg = new myLogin();
			// The language from the caller's table goes into the login together with the
			// credentials.
			String selectedLanguage = (String) h.get("LANG");
			lg.put(utente, passwd,selectedLanguage);
			dbc = super.logIn(lg);
			// The record number selects the patient data below; getDati and the allergy lookup
			// read their keys from h again on their own.
			String n_cartella = (String) h.get("n_cartella");
			String id_rich = (String) h.get("id_rich");

			// estraggo configurazione e dati cartella
			Hashtable hCorr = new Hashtable<>();
			// Configuration is read for the "SINS" context, together with the document, before any
			// section is written.
			Hashtable hConf = this.ms.getDatiConf(dbc, doc, "SINS");
			Hashtable hCartella = this.msc.getDatiCartella(dbc, n_cartella, null, false);
			
			// riempio hCorr con hConf e hCartella
			this.ms.putAll(hConf, hCorr, null, "");
			this.ms.putAll(hCartella, hCorr, null, "");
			this.ms.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"), hCorr);
			
			// ottengo le label
			Hashtable<String, String> hLabel = getLabels();
			// Labels are added so the header section can show its captions in the current
			// language.
			this.ms.putAll(hLabel, hCorr, null, "");
			// Writes the "inizio" section, replacing its placeholders with the values in hCorr.
			doc.writeSostituisci("inizio", hCorr);
			hCorr.clear();
			
			// ottengo i dati
			Hashtable hDati = getDati(dbc, h, "");
			
			// hCorr was cleared after the header, so this section sees only the request data.
			this.ms.putAll(hDati, hCorr, null, "");
			doc.writeSostituisci("richiesta_mmg", hCorr);
			
			// intolleranze e allergie
			FoIntolleranzeAllergieEJB myFoEJB = new FoIntolleranzeAllergieEJB();
			// Intolerance and allergy rows are read with the same connection and request table;
			// the table sections are written only when at least one row exists.
			Vector listaDbr = myFoEJB.getDati(dbc, h);
			int totale = listaDbr.size();
			if(totale>0){
				// The request data is no longer needed, so the map is emptied before it is
				// replaced with the allergy layout and labels used by the table header.
				hDati.clear();
				hDati = myFoEJB.getTracciatoDB();
				hDati.putAll(myFoEJB.getLabels());
				hCorr.clear();
				this.ms.putAll(hDati, hCorr, null, "");
				doc.writeSostituisci("header_tabella", hCorr);
				ISASRecord dbrCorr = null;
				// Each row starts from a fresh layout of empty defaults with the record's values
				// laid over it, so columns missing from a record print as empty and values never
				// carry over from the previous row.
				for (int i=0;i<listaDbr.size();i++){
					hDati.clear();
					hCorr.clear();
					dbrCorr =  (ISASRecord)listaDbr.get(i);
					hDati = myFoEJB.getTracciatoDB();
					hDati.putAll(dbrCorr.getHashtable());
					this.ms.putAll(hDati, hCorr, null, "");
					doc.writeSostituisci("riga_tabella", hCorr);
				}
				// Closes the table, but only inside the branch that opened it.
				doc.write("fine_tabella");
			} 
			
			// The closing section is written whether or not the table was present.
			doc.write("fine");

			// The document is closed before doc.get() reads back its content.
			doc.close();
			return doc.get();

		} catch (Exception e) {
			// Any failure, database errors included, is rethrown wrapped with the method name and
			// the original message.
			throw newEjbException( "Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// Runs on success and on failure, so the login made above is always released.
			logout_nothrow(nomeMetodo, dbc);
		}
	}
	
	/**
	 * Reads one request row, adds its decoded fields, and returns a map holding empty defaults for
	 * the known columns, every label, and the row's values on top. The Hashtable.putAll calls run
	 * in that order, so a row value replaces its default. When no row matches, the defaults and
	 * labels are still returned. prefissoChiave is handed to ManagerStampa.putAll, and stampa
	 * passes an empty string.
	 */
	public Hashtable<String, Object> getDati(ISASConnection dbc, Hashtable h, String prefissoChiave) throws Exception {
		String nomeMetodo = "getDati";
		ISASCursor dbcur = null;
		Hashtable<String, Object> hDati = new Hashtable<String, Object>();
		try {
			ISASRecord dbr = null;
			// Both keys go through valoreNumerico before being joined into the SQL text. For
			// example, n_cartella " 0042 " becomes 42. A value that is not a number fails there
			// with NumberFormatException, which the catch below wraps.
			String myselect = " select * from rm_rich_mmg where  n_cartella="+valoreNumerico((String) h.get("n_cartella"))+" and id_rich = "+valoreNumerico((String) h.get("id_rich"));
			LOG.trace(nomeMetodo + " - myselect: " + myselect);
			// Reads a single record; dbr can be null when nothing matches, and the decoding and
			// the merge below both check for that.
			dbr = dbc.readRecord(myselect);
			// The record is changed in place, so the decoded fields are already in dbr when its
			// table is merged below; the return value is not needed.
			this.decodificaISASRecord(dbc, dbr, true);
			Hashtable<String, Object> hChiaveValore = new Hashtable<String, Object>();
			hChiaveValore.putAll(getTracciatoDB());
			hChiaveValore.putAll(getLabels());
			// Row values go in last so they replace the empty defaults from getTracciatoDB.
			if(dbr!=null)
				hChiaveValore.putAll(dbr.getHashtable());
			this.ms.putAll(hChiaveValore, hDati, prefissoChiave);
			LOG.info(nomeMetodo + " -  Metodo eseguito ");
			return hDati;
		} catch (Exception e) {
			// Logs the failure before wrapping it, unlike stampa, which only wraps.
			LOG.error(nomeMetodo + " -  Exception: " + e);
			throw newEjbException("Errore in " + nomeMetodo + ": "+e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo,dbcur);
		}       
	}

	
	/**
	 * Makes a numeric string canonical by trimming it and parsing it with BigDecimal, then writing
	 * it without exponent. For example, " 0042 " gives "42", "1E+3" gives "1000", and "1.50" keeps
	 * its scale as "1.50". Null is returned as null, and text that is not numeric throws
	 * NumberFormatException.
	 */
	private String valoreNumerico(String valore) {
		if (valore == null)
			return null;
		return new BigDecimal(valore.trim()).toPlainString();
	}

	/**
	 * Questo metodo effettua una serie di decodifiche sulla riga principale.
	 * 
	 * @param dbr - riga di tabella RM_RICH_MMG
	 * @param aggiungiDettagliScheda - permette l'importazione dei dati dalla scheda 
	 * @throws Exception 
	 */
	private ISASRecord decodificaISASRecord(ISASConnection dbc, ISASRecord dbr, boolean aggiungiDettagliScheda) throws Exception {
		// Adds descriptive *_descr keys next to coded columns and replaces flag columns with the
		// checkbox marks produced by ManagerStampa.faiCrocetta. Most flags are compared with "S";
		// a few are compared with a numeric code. Descriptions come from ZK Labels for fixed codes
		// and from lookup tables through ISASUtil.getDecode or ManagerDecod for coded values. A
		// null record is returned unchanged.
		String nomeMetodo = "decodificaISASRecord";

		try {

			if (dbr != null) {

				// decodifico stato
				String stato_desc = Labels.getLabel("richiesta_mmg.stato.0");
				String stato = (String) dbr.get("stato");
				if (stato != null) {
					if (stato.equals("1")) {
						stato_desc = Labels.getLabel("richiesta_mmg.stato.1");
					} else if (stato.equals("2")) {
						stato_desc = Labels.getLabel("richiesta_mmg.stato.2");
					} else if (stato.equals("3")) {
						stato_desc = Labels.getLabel("richiesta_mmg.stato.3");
					} else if (stato.equals("9")) {
						stato_desc = Labels.getLabel("richiesta_mmg.stato.9");
					}
				}
				// Stored as a new key, so the raw stato value stays available to the template too.
				dbr.put("stato_descr", stato_desc);

				// decodifico medico
				dbr.put("medico_descr", ManagerDecod.getMedico(dbc, dbr.get("cod_med") + ""));

				// decodifico tabulato
				ManagerDecod.decodificaTabVoci(dbc, "FMRICH", dbr, "richiedente");

				// decodifico distretto
				String distretto_descr = ISASUtil.getDecode(dbc, "distretti", "cod_distr", (String) dbr.get("cod_distretto"), "des_distr");
				dbr.put("distretto_descr", distretto_descr);

				// decodifico grado parentela del caregiver
				String caregiver_grado_parentela_descr = ISASUtil.getDecode(dbc, "parent", "codice", (String) dbr.get("caregiver_grado_parentela"), "descrizione");
				dbr.put("caregiver_grado_parentela_descr", caregiver_grado_parentela_descr);


				// decodifico tipocura
				ManagerDecod.decodificaTabVoci(dbc, "RMTPCURA", dbr, "tipocura");

				// decodifico frequenza
				String frequenza_descr = "";
				dbr.put("frequenza_descr", frequenza_descr);
				// The frequency label key depends on the care type. With tipocura "2" and
				// frequenza "3" the key is autorizzazionemmg.adp.principale.frequenza.3. With
				// tipocura "1" it is autorizzazionemmg.adi.principale.3, without the "frequenza"
				// segment.
				String tipocura = (String) dbr.get("tipocura");
				if(tipocura!=null) {
					String frequenza = dbr.get("frequenza")+"";
					// tipocura is trimmed before comparison, so padded values such as "1 " still
					// match.
					if(tipocura.trim().equals("1")) { // adi
						frequenza_descr = Labels.getLabel("autorizzazionemmg.adi.principale." + frequenza);  
					} else if(tipocura.trim().equals("2")) { // adp
						frequenza_descr = Labels.getLabel("autorizzazionemmg.adp.principale.frequenza." + frequenza);
					}
				}
				dbr.put("frequenza_descr", frequenza_descr);
				
				// decodifico assistenza adp
				dbr.put("adp", ManagerStampa.faiCrocetta("S", dbr.get("adp") + ""));

				// decodifico assistenza ard
				dbr.put("ard", ManagerStampa.faiCrocetta("S", dbr.get("ard") + ""));
				
				// decodifico assistenza aid
				dbr.put("aid", ManagerStampa.faiCrocetta("S", dbr.get("aid") + ""));
				
				// decodifico assistenza vsd
				dbr.put("vsd", ManagerStampa.faiCrocetta("S", dbr.get("vsd") + ""));

				// decodifico diagnosi
				for(int k=1;k<6;k++) {
					// Loops over diag1 to diag5 (k runs from 1 to 5) and stores each diagnosis
					// text under desc_diag1 to desc_diag5 from tab_diagnosi.
					String cod = (String) dbr.get("diag"+k);  
					String desc = ISASUtil.getDecode(dbc, "tab_diagnosi", "cod_diagnosi", cod, "diagnosi");
					dbr.put("desc_diag"+k, desc);
				}

				// decodifico fase terminale
				dbr.put("fase_terminale", ManagerStampa.faiCrocetta("S", dbr.get("fase_terminale") + ""));
				
				// decodifico neuro degen
				dbr.put("neuro_degen", ManagerStampa.faiCrocetta("S", dbr.get("neuro_degen") + ""));
				
				// decodifico croniche avanzate
				dbr.put("croniche_avanzate", ManagerStampa.faiCrocetta("S", dbr.get("croniche_avanzate") + ""));

				// decodifico tabulato autosufficienza
				ManagerDecod.decodificaTabVoci(dbc, "RMAUTSUF", dbr, "autosufficienza");
								
				// decodifico autosufficienza
				String flag_autosuff_descr = "";
				// Appending "" turns a null column into the text "null", so equals never throws.
				// Then "1" gives the permanent label, "0" the temporary one, and anything else
				// leaves the description empty.
				String flag_autosuff = dbr.get("flag_autosuff") + "";
				if(flag_autosuff.equals("1")) {
					flag_autosuff_descr = Labels.getLabel("common.permanente");  
				} else if(flag_autosuff.equals("0")) {
					flag_autosuff_descr = Labels.getLabel("common.temporanea");
				}
				dbr.put("flag_autosuff_descr", flag_autosuff_descr);

				// decodifico flag_deamb
				dbr.put("flag_deamb", ManagerStampa.faiCrocetta("S", dbr.get("flag_deamb") + ""));
				
				// decodifico tipo deamb
				String deamb_tipo_descr = "";
				// Same permanent and temporary rule as flag_autosuff, applied to the
				// walking-impairment type.
				String deamb_tipo = dbr.get("deamb_tipo") + "";
				if(deamb_tipo.equals("1")) {
					deamb_tipo_descr = Labels.getLabel("common.permanente");  
				} else if(deamb_tipo.equals("0")) {
					deamb_tipo_descr = Labels.getLabel("common.temporanea");
				}
				dbr.put("deamb_tipo_descr", deamb_tipo_descr);

				// decodifico flag trasporto
				dbr.put("flag_trasporto", ManagerStampa.faiCrocetta("S", dbr.get("flag_trasporto") + ""));
				
				// decodifico flag_non_auto
				dbr.put("flag_non_auto", ManagerStampa.faiCrocetta("S", dbr.get("flag_non_auto") + ""));

				// decodifico flag_piano_alto
				dbr.put("flag_piano_alto", ManagerStampa.faiCrocetta("S", dbr.get("flag_piano_alto") + ""));
				
				// decodifico flag_traporto_altro
				dbr.put("flag_traporto_altro", ManagerStampa.faiCrocetta("S", dbr.get("flag_traporto_altro") + ""));

				// decodifico flag_gravi_pat
				dbr.put("flag_gravi_pat", ManagerStampa.faiCrocetta("S", dbr.get("flag_gravi_pat") + ""));
								
				// decodifico stato civile
				String stato_civile_descr = ISASUtil.getDecode(dbc, "staciv", "cd_civ", (String) dbr.get("stato_civile"), "desciv");
				// The marital status code is decoded through the staciv table into desciv text.
				dbr.put("stato_civile_descr", stato_civile_descr);

				// decodifico badante
				ManagerDecod.decodificaTabVoci(dbc, "RMBADA", dbr, "badante");
				
				// decodifico conviventi
				String conviventi = dbr.get("conviventi")+"";
				// The cohabitant code is appended to a scalaRUG-HC label key; for example "2"
				// reads scalaRUG-HC.a13.2.
				String conviventi_descr = Labels.getLabel("scalaRUG-HC.a13." + conviventi);
				dbr.put("conviventi_descr", conviventi_descr);

				
				// decodifico b2
				String b2 = dbr.get("b2")+"";
				// b2 and b3 are decoded with the scalaRUG-HR key family, not scalaRUG-HC.
				String b2_descr = Labels.getLabel("scalaRUG-HR.b2." + b2);
				dbr.put("b2_descr", b2_descr);


				// decodifico b3
				String b3 = dbr.get("b3")+"";
				String b3_descr = Labels.getLabel("scalaRUG-HR.b3." + b3);
				dbr.put("b3_descr", b3_descr);

				// decodifico tiutolo di studio
				String tit_studio_descr = ISASUtil.getDecode(dbc, "scuola", "cd_scuola", (String) dbr.get("tit_studio"), "des_scuola");
				// The study title code is decoded through the scuola table.
				dbr.put("tit_studio_descr", tit_studio_descr);
				
				// decodifico richiedente
				ManagerDecod.decodificaTabVoci(dbc, "RSRICDTV", dbr, "ric_richiedente");
				
				// decodifico struttura provenienza
				ManagerDecod.decodificaTabVoci(dbc, "RSSTRPRV", dbr, "strut_provenienza");
				
				// decodifico motivo richiesta
				ManagerDecod.decodificaTabVoci(dbc, "RSMTRCST", dbr, "mot_richiesta");

				// decodifico b4a
				dbr.put("b4a", ManagerStampa.faiCrocetta("S", dbr.get("b4a") + ""));
				
				// decodifico b4b
				dbr.put("b4b", ManagerStampa.faiCrocetta("S", dbr.get("b4b") + ""));
				
				// decodifico b4c
				dbr.put("b4c", ManagerStampa.faiCrocetta("S", dbr.get("b4c") + ""));
				
				// decodifico b4d
				dbr.put("b4d", ManagerStampa.faiCrocetta("S", dbr.get("b4d") + ""));
				
				// decodifico b4e
				dbr.put("b4e", ManagerStampa.faiCrocetta("S", dbr.get("b4e") + ""));
				
				// decodifico situaz. familiare
				dbr.put("sitfam1", ManagerStampa.faiCrocetta("1", dbr.get("sitfam") + ""));
				// One coded sitfam value is spread over one key per possible code (1, 2, 3). Each
				// key holds faiCrocetta's result for that code, so the template can draw a
				// separate box for each choice. The idonea, parz and non_ido subtypes follow the
				// same pattern for their codes 0 to 2.
				dbr.put("sitfam2", ManagerStampa.faiCrocetta("2", dbr.get("sitfam") + ""));
				dbr.put("sitfam3", ManagerStampa.faiCrocetta("3", dbr.get("sitfam") + ""));
				dbr.put("sitfam_idonea_tipo0", ManagerStampa.faiCrocetta("0", dbr.get("sitfam_idonea_tipo") + ""));
				dbr.put("sitfam_idonea_tipo1", ManagerStampa.faiCrocetta("1", dbr.get("sitfam_idonea_tipo") + ""));
				dbr.put("sitfam_parz_tipo0", ManagerStampa.faiCrocetta("0", dbr.get("sitfam_parz_tipo") + ""));
				dbr.put("sitfam_parz_tipo1", ManagerStampa.faiCrocetta("1", dbr.get("sitfam_parz_tipo") + ""));
				dbr.put("sitfam_parz_tipo2", ManagerStampa.faiCrocetta("2", dbr.get("sitfam_parz_tipo") + ""));
				dbr.put("sitfam_non_ido_tipo0", ManagerStampa.faiCrocetta("0", dbr.get("sitfam_non_ido_tipo") + ""));
				dbr.put("sitfam_non_ido_tipo1", ManagerStampa.faiCrocetta("1", dbr.get("sitfam_non_ido_tipo") + ""));
				dbr.put("sitfam_non_ido_tipo2", ManagerStampa.faiCrocetta("2", dbr.get("sitfam_non_ido_tipo") + ""));
				
				// This flag is marked against "1" instead of "S", so its stored value uses the
				// numeric convention.
				dbr.put("flag_ind_conoscitiva", ManagerStampa.faiCrocetta("1", dbr.get("flag_ind_conoscitiva") + ""));
				
				// The four assistance flags below use the "S" convention, like the other boolean
				// flags.
				dbr.put("flag_ass_dom", ManagerStampa.faiCrocetta("S", dbr.get("flag_ass_dom") + ""));
				
				dbr.put("flag_ass_ab", ManagerStampa.faiCrocetta("S", dbr.get("flag_ass_ab") + ""));
											
				dbr.put("flag_ass_soc", ManagerStampa.faiCrocetta("S", dbr.get("flag_ass_soc") + ""));
				
				dbr.put("flag_ass_eco", ManagerStampa.faiCrocetta("S", dbr.get("flag_ass_eco") + ""));

			}
			// aggiungiDettagliScheda appears only in this log message.
			LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[dbr,"+aggiungiDettagliScheda+"]");
			return dbr;
		} catch (Exception e) {
			// Any lookup failure is wrapped with this method's name, and getDati then wraps it
			// again.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}
	}
	
	/**
	 * Maps each lbl_ placeholder to the localised text of a ZK label key, read at call time for
	 * the current locale. The same map is merged into the header section and into the request
	 * data.
	 */
	private Hashtable<String, String> getLabels() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		
		// The patient header captions come from the container's record labels.
		h.put("lbl_id_assistito", Labels.getLabel("seldelorContainer.cartella.numero"));
		h.put("lbl_nominativo", Labels.getLabel("seldelorContainer.cartella.assistito"));
		h.put("lbl_data_nascita", Labels.getLabel("seldelorContainer.cartella.data_nascita"));
		h.put("lbl_luogo_nascita", Labels.getLabel("seldelorContainer.cartella.luogo_nascita"));
		
		h.put("lbl_richiesta", Labels.getLabel("RichiestaMMG.principale.richiesta"));
		h.put("lbl_data_richiesta", Labels.getLabel("RichiestaMMG.principale.data_richiesta"));
		h.put("lbl_stato_richiesta", Labels.getLabel("RichiestaMMG.principale.stato_richiesta"));
		h.put("lbl_richiedente", Labels.getLabel("RichiestaMMG.principale.richiedente"));
		h.put("lbl_medicoMMG", Labels.getLabel("RichiestaMMG.principale.medicoMMG"));
		h.put("lbl_medicoMMGAltro", Labels.getLabel("RichiestaMMG.principale.medicoMMGAltro"));
		h.put("lbl_distretto", Labels.getLabel("RichiestaMMG.principale.distretto"));

		// Caregiver captions share the keys used by the UVM assessment screen.
		h.put("lbl_caregiver_titolo", Labels.getLabel("menu.segreteria.organizzativa.scheda.uvm.caregiver.titolo"));
		h.put("lbl_caregiver_cognome", Labels.getLabel("menu.segreteria.organizzativa.scheda.uvm.caregiver.cognome"));
		h.put("lbl_caregiver_nome", Labels.getLabel("menu.segreteria.organizzativa.scheda.uvm.caregiver.nome"));
		h.put("lbl_caregiver_telefono", Labels.getLabel("menu.segreteria.organizzativa.scheda.uvm.caregiver.telefono"));
		h.put("lbl_caregiver_grado_pa", Labels.getLabel("menu.segreteria.organizzativa.scheda.uvm.caregiver.grado.parentela"));
		
		h.put("lbl_assistenza", Labels.getLabel("RichiestaMMG.principale.lbassistenza"));
		h.put("lbl_intensita_ass", Labels.getLabel("RichiestaMMG.principale.intensita_ass"));
		h.put("lbl_adp", Labels.getLabel("RichiestaMMG.principale.adp"));
		h.put("lbl_ard", Labels.getLabel("RichiestaMMG.principale.ard"));
		h.put("lbl_aid", Labels.getLabel("RichiestaMMG.principale.aid"));
		h.put("lbl_vsd", Labels.getLabel("RichiestaMMG.principale.vsd"));
		h.put("lbl_frequenza_accessi", Labels.getLabel("autorizzazionemmg.adi.principale.frequenza.accessi"));
		h.put("lbl_accessi_mmg_sett", Labels.getLabel("RichiestaMMG.principale.accessi_mmg_sett"));
		h.put("lbl_data_inizio", Labels.getLabel("RichiestaMMG.principale.data_inizio"));
		h.put("lbl_data_fine", Labels.getLabel("RichiestaMMG.principale.data_fine"));
		// lbl_note and lbl_soc_ass_note below read the same label key.
		h.put("lbl_note", Labels.getLabel("RichiestaMMG.quadro_soc_ass.note"));
		h.put("lbl_data_presa_carico", Labels.getLabel("RichiestaMMG.principale.data_presa_carico"));
		h.put("lbl_num_protocollo", Labels.getLabel("RichiestaMMG.principale.num_protocollo"));
		h.put("lbl_data_protocollo", Labels.getLabel("RichiestaMMG.principale.data_protocollo"));

		
		
		// Captions for the history and the five diagnosis slots, matching desc_diag1 to desc_diag5
		// filled in decodificaISASRecord.
		h.put("lbl_anamnesi", Labels.getLabel("SchedaInfForm.tabAnamnesi"));
		h.put("lbl_patologie", Labels.getLabel("diagnosi.patologie.lista.patologie"));
		h.put("lbl_diagnosi_data", Labels.getLabel("diagnosi.data"));
		h.put("lbl_patologia1", Labels.getLabel("diagnosi.patologia1"));
		h.put("lbl_patologia2", Labels.getLabel("diagnosi.patologia2"));
		h.put("lbl_patologia3", Labels.getLabel("diagnosi.patologia3"));
		h.put("lbl_patologia4", Labels.getLabel("diagnosi.patologia4"));
		h.put("lbl_patologia5", Labels.getLabel("diagnosi.patologia5"));
				
		h.put("lbl_anamnesi_remota", Labels.getLabel("SchedaInfForm.patologie.Anamnesi.remota"));
		h.put("lbl_anamnesi_prossima", Labels.getLabel("SchedaInfForm.patologie.Anamnesi.prossima"));
		h.put("lbl_elevato_livello", Labels.getLabel("RichiestaMMG.patologie.elevato_livello"));
		
		h.put("lbl_fase_terminale", Labels.getLabel("RichiestaMMG.patologie.fase_terminale"));
		h.put("lbl_neuro_degen", Labels.getLabel("RichiestaMMG.patologie.neuro_degen"));
		h.put("lbl_croniche_avanzate", Labels.getLabel("RichiestaMMG.patologie.croniche_avanzate"));

		h.put("lbl_quadro_san", Labels.getLabel("RichiestaMMG.quadro_san"));
		h.put("lbl_autosufficienza", Labels.getLabel("RichiestaMMG.quadro_sani.autosufficienza"));
		// The temporary and permanent captions reuse the common labels that decodificaISASRecord
		// writes into flag_autosuff_descr and deamb_tipo_descr.
		h.put("lbl_autosufficienza_temp", Labels.getLabel("common.temporanea"));
		h.put("lbl_autosufficienza_perm", Labels.getLabel("common.permanente"));
		h.put("lbl_imposs_deamb", Labels.getLabel("RichiestaMMG.quadro_sani.imposs_deamb"));
		h.put("lbl_imposs_trasp", Labels.getLabel("RichiestaMMG.quadro_sani.imposs_trasp"));
		h.put("lbl_non_autosufficienza", Labels.getLabel("RichiestaMMG.quadro_sani.non_autosufficienza"));
		h.put("lbl_abitaz_pianoalto", Labels.getLabel("RichiestaMMG.quadro_sani.abitaz_pianoalto"));
		h.put("lbl_altro", Labels.getLabel("common.altro"));
		h.put("lbl_gravi_pat", Labels.getLabel("RichiestaMMG.quadro_sani.gravi_pat"));

		h.put("lbl_prob_sanitari", Labels.getLabel("RichiestaMMG.prob_sanitari"));
		
		h.put("lbl_quadro_socio_ass", Labels.getLabel("RichiestaMMG.quadro_socio_ass"));
		h.put("lbl_stato_civile", Labels.getLabel("RichiestaMMG.quadro_soc_ass.stato_civile"));
		// The b4a to b4e captions match the checkbox keys of the same names set in
		// decodificaISASRecord.
		h.put("lbl_scalaRUG_HC_b4a", Labels.getLabel("scalaRUG-HC.b4a"));		
		h.put("lbl_numero_familiari", Labels.getLabel("RichiestaMMG.quadro_soc_ass.numero_familiari"));
		h.put("lbl_scalaRUG_HC_b4b", Labels.getLabel("scalaRUG-HC.b4b"));		
		h.put("lbl_ass_non_fam", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ass_non_fam"));
		h.put("lbl_scalaRUG_HC_b4c", Labels.getLabel("scalaRUG-HC.b4c"));
		h.put("lbl_vive_con", Labels.getLabel("RichiestaMMG.quadro_soc_ass.vive_con"));
		h.put("lbl_scalaRUG_HC_b4d", Labels.getLabel("scalaRUG-HC.b4d"));
		h.put("lbl_razza", Labels.getLabel("scalaBisogni.infoGenerali.Razza"));
		h.put("lbl_scalaRUG_HC_b4e", Labels.getLabel("scalaRUG-HC.b4e"));		
		h.put("lbl_Lingua", Labels.getLabel("scalaBisogni.infoGenerali.Lingua"));
		h.put("lbl_tit_studio", Labels.getLabel("ricovero.corrente.dati.ricovero.titolo.studio"));
		// lbl_richiedente was already set above; Hashtable.put keeps this later value, so the
		// printed caption is the admission-request one.
		h.put("lbl_richiedente", Labels.getLabel("ricovero.corrente.dati.ricovero.richiedente"));
		h.put("lbl_provenienza", Labels.getLabel("ricovero.corrente.dati.ricovero.struttura.provenienza"));
		h.put("lbl_motivo_richiesta", Labels.getLabel("ricovero.corrente.dati.ricovero.motivo.di.richiesta"));
		
		
		// Captions for the family-situation boxes built from sitfam and its subtype columns.
		h.put("lbl_situaz_fam_rilev", Labels.getLabel("RichiestaMMG.quadro_soc_ass.situaz_fam_rilev"));
		h.put("lbl_soc_san_idonea", Labels.getLabel("RichiestaMMG.quadro_soc_ass.idonea"));
		h.put("lbl_soc_san_par_idonea", Labels.getLabel("RichiestaMMG.quadro_soc_ass.par_idonea"));
		h.put("lbl_soc_ass_non_idonea", Labels.getLabel("RichiestaMMG.quadro_soc_ass.non_idonea"));
		h.put("lbl_soc_ass_convive_con_fam", Labels.getLabel("RichiestaMMG.quadro_soc_ass.convive_con_fam"));
		h.put("lbl_soc_ass_seguito_da_fam", Labels.getLabel("RichiestaMMG.quadro_soc_ass.seguito_da_fam"));
		h.put("lbl_soc_ass_familiari", Labels.getLabel("RichiestaMMG.quadro_soc_ass.familiari"));
		h.put("lbl_soc_ass_vicini", Labels.getLabel("RichiestaMMG.quadro_soc_ass.vicini"));
		h.put("lbl_soc_ass_volontariato", Labels.getLabel("RichiestaMMG.quadro_soc_ass.volontariato"));
		h.put("lbl_soc_ass_note", Labels.getLabel("RichiestaMMG.quadro_soc_ass.note"));
		h.put("lbl_ind_conoscitiva", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ind_conoscitiva"));
		h.put("lbl_soc_ass_ass_dom", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ass_dom"));
		h.put("lbl_soc_ass_ass_ab", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ass_ab"));
		h.put("lbl_soc_ass_ass_soc", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ass_soc"));
		h.put("lbl_soc_ass_ass_eco", Labels.getLabel("RichiestaMMG.quadro_soc_ass.ass_eco"));
		
		
		return h;
	}
	
	
	/**
	 * Lists every rm_rich_mmg column the template expects, plus the derived keys, each mapped to
	 * empty text. getDati merges this map before the labels and the row, so these placeholders
	 * still receive a value when the row is missing. A key the row lacks also prints as empty.
	 */
	private Hashtable<String, String> getTracciatoDB() {
		Hashtable<String, String> h = new Hashtable<String, String>();

		// Raw columns read from the table; the flag columns among them are replaced with checkbox
		// marks when the row is decoded.
		h.put("n_cartella", "");
		h.put("id_rich", "");
		h.put("id_scheda_so", "");
		h.put("stato", "");
		h.put("richiedente", "");
		h.put("cod_med", "");
		h.put("tipocura", "");
		h.put("data_inizio", "");
		h.put("data_fine", "");
		h.put("ski_anamnesi_1", "");
		h.put("ski_anamnesi_2", "");
		h.put("fase_terminale", "");
		h.put("neuro_degen", "");
		h.put("croniche_avanzate", "");
		h.put("bisogni_sanitari", "");
		h.put("autosufficienza", "");
		h.put("flag_autosuff", "");
		h.put("flag_deamb", "");
		h.put("deamb_tipo", "");
		h.put("flag_trasporto", "");
		h.put("flag_non_auto", "");
		h.put("flag_piano_alto", "");
		h.put("flag_traporto_altro", "");
		h.put("trasporto_altro", "");
		h.put("flag_gravi_pat", "");
		h.put("gravi_patologie", "");
		h.put("stato_civile", "");
		h.put("num_fam", "");
		h.put("badante", "");
		h.put("conviventi", "");
		h.put("sitfam", "");
		h.put("sitfam_idonea_tipo", "");
		h.put("sitfam_parz_tipo", "");
		h.put("sitfam_non_ido_tipo", "");
		h.put("flag_ind_conoscitiva", "");
		h.put("flag_ass_dom", "");
		h.put("flag_ass_ab", "");
		h.put("flag_ass_soc", "");
		h.put("flag_ass_eco", "");
		h.put("cod_distretto", "");
		h.put("cod_zona", "");
		h.put("medico_altro_desc", "");
		h.put("num_protocollo", "");
		h.put("note", "");
		h.put("pr_mmg_data_richiesta", "");
		h.put("note_archivia", "");
		h.put("accessi_mmg", "");
		h.put("data_protocollo", "");
		h.put("data_presa_carico", "");
		h.put("caregiver_nome", "");
		h.put("caregiver_cognome", "");
		h.put("caregiver_telefono", "");
		h.put("caregiver_grado_parentela", "");
		h.put("diag1", "");
		h.put("diag1_ids", "");
		h.put("diag2", "");
		h.put("diag2_ids", "");
		h.put("diag3", "");
		h.put("diag3_ids", "");
		h.put("diag4", "");
		h.put("diag4_ids", "");
		h.put("diag5", "");
		h.put("diag5_ids", "");
		h.put("data_diag", "");
		h.put("frequenza", "");
		h.put("adp", "");
		h.put("ard", "");
		h.put("aid", "");
		h.put("vsd", "");
		h.put("b2", "");
		h.put("b3", "");
		h.put("b4a", "");
		h.put("b4b", "");
		h.put("b4c", "");
		h.put("b4d", "");
		h.put("b4e", "");
		
		// aggiuntivi
		h.put("stato_descr", "");
		h.put("medico_descr", "");
		h.put("medico_altro_desc", "");
		h.put("desc_diag1", "");
		h.put("desc_diag2", "");
		h.put("desc_diag3", "");
		h.put("desc_diag4", "");
		h.put("desc_diag5", "");
		h.put("desc_diag6", "");
		h.put("richiedente_descr", "");
		h.put("distretto_descr", "");
		h.put("caregiver_grado_parentela_descr", ""); 
		h.put("tipocura_descr", "");
		h.put("frequenza_descr", "");
		h.put("flag_autosuff_descr", "");
		h.put("deamb_tipo_descr", "");
		h.put("autosufficienza_descr", "");
		h.put("flag_autosuff_descr", "");
		h.put("deamb_tipo_descr", "");
		h.put("stato_civile_descr", "");
		h.put("badante_descr", "");
		h.put("conviventi_descr", "");
		h.put("b2_descr", "");
		h.put("b3_descr", "");
		h.put("tit_studio_descr", "");
		h.put("ric_richiedente_descr", "");
		h.put("strut_provenienza_descr", "");
		h.put("mot_richiesta_descr", "");

		// A new table is built on each call; stampa's loop depends on this so every allergy row
		// starts clean.
		return h;
	}

}
