/*
 * Builds the printed form of one card for a patient folder by streaming template blocks into a
 * mergeDocument and returning its bytes. stampaSo logs in, writes the header layout with the
 * patient's data, loads the current card record through RMSkSOBaseEJB, and then prints the intake,
 * anamnesis, health-needs and social-assistance sections in that order. It adds the PAI services
 * and scale scores unless a blank form is asked for. Each section builds its labels from
 * ManagerDecod message keys and reads its values from the card record through recuperaValore.
 * Choice lists print every option, with an X beside the stored code. The fields modelloVuoto and
 * login are set by stampaSo and read by the helpers, so the helpers only work inside a stampaSo
 * call.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.OperTipoEJB;
import it.seldelor.app.common.ejb.ParentEJB;
import it.seldelor.app.common.ejb.StacivEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.bean.TiputeSEJB;
import it.seldelor.app.sinssnt.comuni_nascita.ComuniNascita;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ComboRugSiadRepository;
import it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.QuadroSanitarioMMGCtrl;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.zkoss.zul.Comboitem;

/**
 *
* Gestisce la stampa della scheda di so
* 
*/

public class FoStampaSOEJB extends GenericConnectionEJB {
	/**
	 * Prefix that each method puts in front of its punto tag for log messages.
	 */
	private static final String ver = "16-";
	
	/**
	 * Codes that inserisciRigaCheck compares with stored field values. A box gets an X only when
	 * the field equals the code passed: the S-flags use "S", sitfam uses "1", "2" or "3",
	 * sub-types use "0" to "2", and adp/ard/vsd use "X".
	 */
	private String CTS_VALORE_X = "X";
	private String CTS_VALORE_0 = "0";
	private String CTS_VALORE_1 = "1";
	private String CTS_VALORE_2 = "2";
	private String CTS_VALORE_3 = "3";

	private String CTS_VALORE_S = "S";

	/**
	 * Formatting kinds for recuperaValore. Numbers and text come back as read and dates are
	 * reformatted. In a blank form each kind has its own underscore placeholder.
	 */
	private static final int CTS_STAMPA_NUMERO = 1;
	private static final int CTS_STAMPA_DATA = 2;
	private static final int CTS_STAMPA_TESTO = 3;

	/**
	 * Set by stampaSo on every print. When true, recuperaValore ignores the record and returns
	 * placeholders, so no check box printed by inserisciRigaCheck is ever ticked.
	 */
	private boolean modelloVuoto = false;
	/**
	 * Login of the printing user. recuperaOperatoriPrimaVisita needs it to load operator types,
	 * and only stampaSo assigns it.
	 */
	private myLogin login;
	
	/**
	 * Entry point. par must carry n_cartella and id_skso, and tp_md equal to "vtu" asks for the
	 * blank form. eve is written and closed here, and its bytes are returned. Any exception during
	 * the print is rethrown as SQLException. The connection is released in the finally block on
	 * both paths.
	 */
	public byte[] stampaSo (String utente, String passwd, Hashtable<String,Object> par, mergeDocument eve) throws SQLException, IOException {

		String punto = ver + "stampaSo ";
		ISASConnection dbc = null;
		LOG.trace(punto + " dati>>" + par+"\n");
		try {

			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			// The connection opened with the caller's credentials serves every query of the print.
			// The same login object is kept in the field for the operator-type lookup.
			dbc = super.logIn(lg);
			login = lg;
			/*Il modello vuoto '_______' viene stampato solo se si invia il parametro
			 * tp_md con valore "vtu" */
			String tipoModelloDatiVuoto = ISASUtil.getValoreStringa(par, "tp_md");
			/*Recupero del record di rmskso valido*/
			String nCartella = ISASUtil.getValoreStringa(par, "n_cartella");
			// The folder number is also read again by preparaLayout straight from par, while the
			// card id is only used to select the card record.
			String idSkso = ISASUtil.getValoreStringa(par, "id_skso");
			
			//Scrivo Layout con data Stampa e dati dell'assistito
			Hashtable<String, String> datiIntestazione = preparaLayout (eve, dbc, par);
			// preparaLayout has already written the layout block before this flag is set. That
			// order does no harm because preparaLayout reads the patient data directly and never
			// goes through recuperaValore. Only the exact value "vtu" switches to the blank form.
			modelloVuoto = ISASUtil.valida(tipoModelloDatiVuoto) && tipoModelloDatiVuoto.equals("vtu");
			
			// Loads the current card version. Every section below reads its values from this one
			// record.
			ISASRecord dbrRmSksoMmg = recuperaDatiSkSo(dbc, nCartella, idSkso);
			
			//PRESA_CARICO
			stampaDatiPresacarico (dbc, dbrRmSksoMmg, eve);
			//ANAMNESI
			stampaDatiAnamnesi(dbc, dbrRmSksoMmg, eve);
			//BISOGNI_SANITARI
			stampaDatiSanitario(dbc, dbrRmSksoMmg, eve);
			//QUADRO_SOC_ASS
			stampaDatiSociale(dbc, dbrRmSksoMmg, eve);
			
			//PAI
			if (modelloVuoto) {
				// The PAI block prints records read from the database, so a blank form leaves it
				// out entirely.
				LOG.trace(punto + " non stampo i dati del pai ");
			} else {
				LOG.trace(punto + " Stampo i dati del pai ");
				// The header values returned by preparaLayout are reused for the stampa_pai block.
				stampaDatiPerPai(dbc, dbrRmSksoMmg, eve, datiIntestazione, par);
			}
			
			// The "finale" block ends the document body. The bytes are only read after close.
			eve.write("finale");
			eve.close();
			
			// Logs the whole generated document as text at trace level.
			LOG.trace(punto + " restituisco>>>\n" + new String(eve.get()) + "\n\n<<");

		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
			// Checked exceptions of every kind leave as SQLException, which matches the declared
			// throws. The message carries the original exception's text.
			throw new SQLException("FoListaAttivitaEJB.query_attivita(): " + e);
		} finally {
			// Runs on success and on failure alike, so the connection opened by logIn is handed
			// back in both cases.
			logout_nothrow(punto, dbc);
		}

		// Reached only when no exception was thrown. Returns the bytes of the closed document.
		return eve.get();

	}

	/**stampa i dati relativi al pai: prestazioni del pai e punteggio delle scale
	 */
	private void stampaDatiPerPai(ISASConnection dbc, ISASRecord dbrRmSksoMmg,
			mergeDocument md, Hashtable<String, String> datiIntestazione, Hashtable<String, Object> par) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, Exception {
		// Writes the stampa_pai block with the header values. It then reads tipocura, n_cartella
		// and id_skso from the card and loads the PAI services with them. FoStampaPaiEJB prints
		// those services and the scale scores into the same document, and fine_stampa_pai closes
		// the block. Exceptions propagate to stampaSo.
		String punto = ver + "stampaDatiPai ";
		LOG.trace(punto + " recupero informazioni sul pai da stampare");
		//Primo layout
		md.writeSostituisci("stampa_pai", datiIntestazione);
		// The care type narrows which PAI services recuperaPrestazioniPai returns for this folder
		// and card.
		String tipoCura = ISASUtil.getValoreStringa(dbrRmSksoMmg, "tipocura");
		String n_cartella = ISASUtil.getValoreStringa(dbrRmSksoMmg, "n_cartella");
		String id_skso = ISASUtil.getValoreStringa(dbrRmSksoMmg, "id_skso");
		RMSkSOBaseEJB rmSkso = new RMSkSOBaseEJB();
		/**	Recuperare i dati dei pai			*/
		Vector<ISASRecord> vdbr = rmSkso.recuperaPrestazioniPai(dbc, n_cartella, id_skso, tipoCura);
		// One FoStampaPaiEJB instance prints both the services and the scale scores. par is passed
		// on for the score printing.
		FoStampaPaiEJB foStampaSOEJB = new FoStampaPaiEJB();
		foStampaSOEJB.stampaDatiPai(md, vdbr, dbc);
		
		/**	Stampare il punteggio delle scale			*/
		foStampaSOEJB.stampaPunteggioScale(dbc, md, n_cartella, id_skso, par);
		
		md.write("fine_stampa_pai");
		LOG.trace(punto + " fine ");
		
	}
	
	/**	QUADRO_SOCIO_ASSISTENZIALE		 */
	private void stampaDatiSociale(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
	
		// Social-assistance section. Like the other sections after the intake, it opens with
		// taglia and dt_pr_carico_start and ends with dt_pr_carico_end. Each row pairs a labelled
		// combo on the left (colspan 2, label colspan 1) with a block of colspan 3 on the right
		// holding one b4 check box.
		eve.write("taglia");
		eve.write("dt_pr_carico_start");
		String value = "";
		Vector<CellaDaStampere> celle = new Vector<>();
		// Section title: a label-only cell six columns wide. value stays empty because label-only
		// cells print no value.
		aggiungiCelle("RichiestaMMG.quadro_socio_ass", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		
		eve.write("dt_pr_carico_row_start");
		//STATO_CIVILE
		Hashtable<String, String> prtDati = new Hashtable<>();
		// Civil-status options come from StacivEJB. The option whose cd_civ equals the stored
		// stato_civile gets the X, and nothing is printed if that query failed.
		String label = ManagerDecod.recuperaLabels ("RichiestaMMG.quadro_soc_ass.stato_civile");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String statoCivile = recuperaValore(dbrRmSksoMmg, "stato_civile", CTS_STAMPA_TESTO);
		Vector<ISASRecord> vStatoCivile = recuperaDatiComboStatoCivile (dbc);
		inserisciValoreCombo(vStatoCivile, statoCivile, eve, "cd_civ", "desciv", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		//b4a
		prtDati.put("#colspan#", "3");
		// The right-hand block reuses prtDati. #colspan# is raised to 3, while #label# from the
		// left cell stays in the map.
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		// b4a is ticked only when the field holds exactly "S". Any other value, an empty field or
		// the blank-form placeholder leaves the box empty.
		inserisciRigaCheck (dbrRmSksoMmg, "b4a", CTS_VALORE_S, "scalaRUG-HC.b4a", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");

		//NUM_FAMILIARI
		//scrivo i dati dei familiari
		eve.write("dt_pr_carico_row_start");
		// A fresh map for this row, so keys such as #column_width# from the previous row do not
		// reach dt_pr_carico_start_cell.
		prtDati = new Hashtable<>();
		label = ManagerDecod.recuperaLabels("RichiestaMMG.quadro_soc_ass.numero_familiari");
		// Number of family members, printed as read or as "______" in a blank form.
		String num_fam = recuperaValore(dbrRmSksoMmg, "num_fam", CTS_STAMPA_NUMERO);
		prtDati.put("#label#", label);
		prtDati.put("#value#", num_fam);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);
		//b4b
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "b4b", CTS_VALORE_S, "scalaRUG-HC.b4b", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		
		//ASS_NON_FAM
		//scrivo assistente non familiare
		eve.write("dt_pr_carico_row_start");
		prtDati = new Hashtable<>();
		label = ManagerDecod.recuperaLabels ("RichiestaMMG.quadro_soc_ass.ass_non_fam");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		//scrivo combo assistente non familiare
		String badante = recuperaValore(dbrRmSksoMmg, "badante", CTS_STAMPA_TESTO);
		// Options are read from tab_voci with code RMBADA. tab_val is the code compared with
		// badante, and tab_descrizione is the text printed. If the read fails, the method gets
		// null and no combo is printed.
		Vector<ISASRecord> vAssistenteNonFamiliari = recuperaFromTabVoci (dbc, "RMBADA");
		inserisciValoreCombo(vAssistenteNonFamiliari, badante, eve, "tab_val", "tab_descrizione", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		//b4c
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "b4c", CTS_VALORE_S, "scalaRUG-HC.b4c", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//con quale persona vive
		//VIVE_CON
		eve.write("dt_pr_carico_row_start");
		prtDati = new Hashtable<>();
		label = ManagerDecod.recuperaLabels ("RichiestaMMG.quadro_soc_ass.vive_con");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String conviventi = recuperaValore(dbrRmSksoMmg, "conviventi", CTS_STAMPA_TESTO);
		// These lists come from static maps. inserisciValoreCombo expands a map only when it is a
		// TreeMap, going in key order and comparing each key with the stored conviventi value.
		Map<String, String> conChiVive = ComboRugSiadRepository.CON_CHI_VIVE;
		inserisciValoreCombo (conChiVive, conviventi, eve, "", "", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		//b4d
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "b4d", CTS_VALORE_S, "scalaRUG-HC.b4d", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//b2 - RAZZA
		eve.write("dt_pr_carico_row_start");
		// prtDati is not replaced here, so #column_width# from the previous row is still in the
		// map when this cell start is written.
		label = ManagerDecod.recuperaLabels ("scalaBisogni.infoGenerali.Razza");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		// b2 is compared with the keys of the ETNIA map.
		String razza = recuperaValore(dbrRmSksoMmg, "b2", CTS_STAMPA_TESTO);
		Map<String, String> etnia = ComboRugSiadRepository.ETNIA;
		inserisciValoreCombo (etnia, razza, eve, "", "", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		//b4e
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "b4e", CTS_VALORE_S, "scalaRUG-HC.b4e", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//b3 - LINGUA
		eve.write("dt_pr_carico_row_start");
		label = ManagerDecod.recuperaLabels ("scalaBisogni.infoGenerali.Lingua");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String valoreLingua = recuperaValore (dbrRmSksoMmg, "b3", CTS_STAMPA_TESTO);
		Map<String, String> lingua = ComboRugSiadRepository.LINGUA;
		inserisciValoreCombo(lingua, valoreLingua, eve, "", "", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		
		//cella vuota
		prtDati.put("#colspan#", "3");
		// The b3 row has no check box on the right. An empty block of colspan 3 keeps the row as
		// wide as the rows above.
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//SITFAM-UTENTE IDONEA
		stampaSituazionFamiliareAssistenzaRilevata (dbc, dbrRmSksoMmg, eve);
				
		// The family-situation rows are printed inside this section's table before it is closed
		// here.
		eve.write("dt_pr_carico_end");
	}

	/**
	 * Prints the family and assistance situation found. There is a title, then three rows for
	 * sitfam "1", "2" and "3", each followed by sub-type checks from its own field, then the notes
	 * and the known-assistance flags. Example: sitfam "2" with sitfam_parz_tipo "1" ticks only the
	 * partially-suitable box and the neighbours box of that row. The other rows' sub-type boxes
	 * read different fields, so they stay empty.
	 */
	private void stampaSituazionFamiliareAssistenzaRilevata(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		String value = "";
		Vector<CellaDaStampere> celle = new Vector<>();
		aggiungiCelle("RichiestaMMG.quadro_soc_ass.situaz_fam_rilev", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		
		//SITFAM-UTENTE IDONEA
		Hashtable<String, String> prtDati = new Hashtable<>();
		eve.write("dt_pr_carico_row_start");
		// An empty label means the row shows only check boxes: five columns after a one-column
		// label cell.
		String label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#column_width#", "4cm");
		eve.writeSostituisci("tabella_riga_check_start", prtDati);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam", CTS_VALORE_1, 
				"RichiestaMMG.quadro_soc_ass.idonea", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_idonea_tipo", CTS_VALORE_0, 
				"RichiestaMMG.quadro_soc_ass.convive_con_fam", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_idonea_tipo", CTS_VALORE_1, 
				"RichiestaMMG.quadro_soc_ass.seguito_da_fam", eve);
		// A check with an empty field and label fills the fourth slot of this row. If the label
		// looked up for the empty key fails ISASUtil.valida, the empty-cell block is written
		// instead.
		inserisciRigaCheck (dbrRmSksoMmg, "", CTS_VALORE_1, "", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//SITFAM-UTENTE PARZIALMENTE IDONEA
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#column_width#", "4cm");
		// Rows with four boxes use the tabella_riga_check_4_start variant.
		eve.writeSostituisci("tabella_riga_check_4_start", prtDati);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam", CTS_VALORE_2, 
				"RichiestaMMG.quadro_soc_ass.par_idonea", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_parz_tipo", CTS_VALORE_0, 
				"RichiestaMMG.quadro_soc_ass.familiari", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_parz_tipo", CTS_VALORE_1, 
				"RichiestaMMG.quadro_soc_ass.vicini", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_parz_tipo", CTS_VALORE_2, 
				"RichiestaMMG.quadro_soc_ass.volontariato", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		
		//SITFAM-UTENTE NON IDONEA
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#column_width#", "4cm");
		eve.writeSostituisci("tabella_riga_check_4_start", prtDati);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam", CTS_VALORE_3, 
				"RichiestaMMG.quadro_soc_ass.non_idonea", eve);
		
		// Each situation keeps its sub-type in a separate field. Codes 0, 1 and 2 therefore map to
		// family, neighbours and volunteering in both the partial and the unsuitable row.
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_non_ido_tipo", CTS_VALORE_0, 
				"RichiestaMMG.quadro_soc_ass.familiari", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_non_ido_tipo", CTS_VALORE_1, 
				"RichiestaMMG.quadro_soc_ass.vicini", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "sitfam_non_ido_tipo", CTS_VALORE_2, 
				"RichiestaMMG.quadro_soc_ass.volontariato", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		//NOTE
		recuperaNote (dbrRmSksoMmg, eve, "RichiestaMMG.quadro_soc_ass.note", "note", 1);
		
		//FLAG_IND_CONOSCITIVA
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		// The flag table is 13cm wide and holds one check per row.
		prtDati.put("#column_width#", "13cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		// This flag is ticked on "1", unlike the assistance flags below, which use "S".
		inserisciRigaCheck (dbrRmSksoMmg, "flag_ind_conoscitiva", CTS_VALORE_1, 
				"RichiestaMMG.quadro_soc_ass.ind_conoscitiva", eve);
		eve.write("dt_pr_carico_row_end");

		
		//FLAG_ASS_DOM
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "flag_ass_dom", CTS_VALORE_S, 
				"RichiestaMMG.quadro_soc_ass.ass_dom", eve);
		eve.write("dt_pr_carico_row_end");
		
		//FLAG_ASS_AB
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "flag_ass_ab", CTS_VALORE_S, 
				"RichiestaMMG.quadro_soc_ass.ass_ab", eve);
		eve.write("dt_pr_carico_row_end");
		
		//FLAG_ASS_SOC
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "flag_ass_soc", CTS_VALORE_S, 
				"RichiestaMMG.quadro_soc_ass.ass_soc", eve);
		eve.write("dt_pr_carico_row_end");
		
		//FLAG_ASS_ECO
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck (dbrRmSksoMmg, "flag_ass_eco", CTS_VALORE_S, 
				"RichiestaMMG.quadro_soc_ass.ass_eco", eve);
		eve.write("dt_pr_carico_row_end");
		// One table closes after all five flag rows, followed by the block and the row opened for
		// them.
		eve.write("tabella_combo_end");

		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		
		eve.write("dt_pr_carico_row_end");
		
	}

	/**	BISOGNI_SANITARI	*/
	private void stampaDatiSanitario(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		
		// Health-needs section. Some rows pair a condition with temporary and permanent checks
		// (codes "0" and "1") in a two-column block on the right. The rest are single S-flag rows
		// and two note rows.
		eve.write("taglia");
		eve.write("dt_pr_carico_start");
		String value = "";
		Vector<CellaDaStampere> celle = new Vector<>();
		aggiungiCelle("RichiestaMMG.quadro_san", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		//AUTOSUFFICIENZA
		eve.write("dt_pr_carico_row_start");
		Hashtable<String, String> prtDati = new Hashtable<>();
		// Self-sufficiency options come from tab_voci RMAUTSUF and are compared with the stored
		// autosufficienza code.
		String label = ManagerDecod.recuperaLabels ("RichiestaMMG.quadro_sani.autosufficienza");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "3");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String autosufficienza = recuperaValore(dbrRmSksoMmg, "autosufficienza",CTS_STAMPA_TESTO);
		Vector<ISASRecord> vAutosufficienza = recuperaFromTabVoci(dbc, "RMAUTSUF");
		inserisciValoreCombo(vAutosufficienza, autosufficienza, eve, "tab_val", "tab_descrizione", true);
		
	    eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		prtDati.put("#colspan#", "2");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "2cm");
		eve.writeSostituisci("tabella_riga_check_start", prtDati);
				
		// flag_autosuff "0" ticks temporary and "1" ticks permanent. The call with empty arguments
		// fills the third slot.
		inserisciRigaCheck(dbrRmSksoMmg, "flag_autosuff", CTS_VALORE_0, "common.temporanea", eve);
		inserisciRigaCheck(dbrRmSksoMmg, "flag_autosuff", CTS_VALORE_1, "common.permanente", eve);
		inserisciRigaCheck(dbrRmSksoMmg, "", "", "", eve);
		
		eve.write(("tabella_riga_check_end"));
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		
		eve.write("dt_pr_carico_row_end");
		//IMPOSS_DEAMB
		//scrivo IMPOSS_DEAMB
		eve.write("dt_pr_carico_row_start");
		// With an empty label, the inability-to-walk check sits directly in the left cell.
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "3");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#colspan#", "2");
	    prtDati.put("#column_width#", "6cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "flag_deamb", CTS_VALORE_S, "RichiestaMMG.quadro_sani.imposs_deamb", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		
		prtDati.put("#colspan#", "2");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "2cm");
		eve.writeSostituisci("tabella_riga_check_start", prtDati);
		// deamb_tipo uses the same 0/1 coding as flag_autosuff.
		inserisciRigaCheck (dbrRmSksoMmg, "deamb_tipo", CTS_VALORE_0, "common.temporanea", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "deamb_tipo", CTS_VALORE_1, "common.permanente", eve);
		inserisciRigaCheck(dbrRmSksoMmg, "", "", "", eve);
		eve.write("tabella_riga_check_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		
		
		eve.write("dt_pr_carico_row_end");

		//IMPOSS_TRASP
		//scrivo IMPOSS_TRASP
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		// The transport row spans all five columns after the label cell and has no right-hand
		// block.
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#colspan#", "2");
	    prtDati.put("#column_width#", "14cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "flag_trasporto", CTS_VALORE_S, "RichiestaMMG.quadro_sani.imposs_trasp", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		
		eve.write("dt_pr_carico_row_end");
		
		//scrivo dati NON autosufficienza
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		// The list of non-self-sufficiency reasons is indented 0.5cm by passing #start_indent# to
		// the body block.
		prtDati.put("#start_indent#", "0.5cm");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_body_block_start", prtDati);
		prtDati.put("#colspan#", "2");
		prtDati.put("#column_width#", "16cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
	    eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "flag_non_auto", CTS_VALORE_S, "RichiestaMMG.quadro_sani.non_autosufficienza", eve);
		eve.write("dt_pr_carico_row_end");
	    eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "flag_piano_alto", CTS_VALORE_S, "RichiestaMMG.quadro_sani.abitaz_pianoalto", eve);
		eve.write("dt_pr_carico_row_end");
	    eve.write("dt_pr_carico_row_start");
	    //scrivo il campo con la descrizione
		value = recuperaValore(dbrRmSksoMmg, "trasporto_altro", CTS_STAMPA_TESTO);
		// The six-argument inserisciRigaCheck appends the free text of trasporto_altro after the
		// label. With description D and text T, the cell reads "D   T". With no valid text, only D
		// is shown.
		inserisciRigaCheck(dbrRmSksoMmg, "flag_traporto_altro", CTS_VALORE_S, "common.altro", eve, value);
		
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");
		//scrivo dati GRAVI PATOLOGIE
		eve.write("dt_pr_carico_row_start");
		label = "";
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "5");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		prtDati.put("#colspan#", "2");
	    prtDati.put("#column_width#", "12cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);
		eve.write("dt_pr_carico_row_start");
		// Severe-pathology flag. The pathology text follows in a note row with an empty label key.
		inserisciRigaCheck(dbrRmSksoMmg, "flag_gravi_pat", CTS_VALORE_S, "RichiestaMMG.quadro_sani.gravi_pat", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
		eve.write("dt_pr_carico_row_end");

		//line 1	GRAVI_PATOLOGIE
		recuperaNote (dbrRmSksoMmg, eve, "", "gravi_patologie", 1);
		
		//line 1	PROBL_SANITARI
		recuperaNote (dbrRmSksoMmg, eve, "RichiestaMMG.prob_sanitari", "bisogni_sanitari", 1);

		// Both note rows, gravi_patologie and bisogni_sanitari, are written before the section
		// table is closed.
		eve.write("dt_pr_carico_end");
		
	}
	
	
	/**	ANAMNESI */
	private void stampaDatiAnamnesi(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {	
		// Anamnesis section. stampaPatologie runs inside its own table, preceded by taglia like
		// the other later sections.
		eve.write("taglia");
		//write start
		eve.write("dt_pr_carico_start");
		
		stampaPatologie (dbrRmSksoMmg, dbc, eve);

		eve.write("dt_pr_carico_end");	
		
	}
	/**	ANAMNESI - PATOLOGIE	*/
	private void stampaPatologie(ISASRecord dbrRmSksoMmg, ISASConnection dbc, mergeDocument eve) {
		// Prints the anamnesis title, then the chronic-pathology table, then the anamnestic
		// information.
		String value = "";
		Vector<CellaDaStampere> celle = new Vector<>();
		aggiungiCelle("SchedaInfForm.tabAnamnesi", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		
		//PATOLOGIE CRONICHE CONCOMITANTI
			//line 1
			//patologie_diagnosti
			stampaPatologieDiagnosi(dbrRmSksoMmg, eve);
	
		//INFORMAZIONI ANAMNESTICHE
		//sezione anamnesi
			//line 1
		stampaPatologieAnamnesi (dbrRmSksoMmg, eve);
	
	
	}
	
	/**	ANAMNESI - MALATTIE	*/
	private void stampaPatologieAnamnesi(ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// Prints the detail title and the remote and recent anamnesis notes, each with a label two
		// columns wide. It then prints a title and three S-flag checks in one 20cm table spanning
		// all six columns.
		String value ="";
		Vector<CellaDaStampere> celle = new Vector<>();
		aggiungiCelle("so.ric.mmg.patologie.dettaglio", value, dbrRmSksoMmg, celle, 6, true);
		
		stampaCelle(celle, eve);
		
		//INFORMAZIONI ANAM REMOTA
		recuperaNote (dbrRmSksoMmg, eve, "SchedaInfForm.patologie.Anamnesi.remota", "ski_anamnesi_1", 2);
		//INFORMAZIONI ANAM PROSSIMA
		recuperaNote (dbrRmSksoMmg, eve, "SchedaInfForm.patologie.Anamnesi.prossima", "ski_anamnesi_2", 2);
		
				//spunta
		aggiungiCelle("RichiestaMMG.patologie.elevato_livello", value, dbrRmSksoMmg, celle, 6, true);
		// The previous stampaCelle emptied celle, so this title row holds only its own cell.
		stampaCelle(celle, eve);
		eve.write("dt_pr_carico_start_row");
		Hashtable<String, String> prtDati = new Hashtable<>();
		
		prtDati.put("#colspan#", "6");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "20cm");
		eve.writeSostituisci("tabella_combo_grande_start", prtDati);

		eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "fase_terminale", CTS_VALORE_S, "RichiestaMMG.patologie.fase_terminale", eve);
		eve.write("dt_pr_carico_row_end");
	    eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "neuro_degen", CTS_VALORE_S, "RichiestaMMG.patologie.neuro_degen", eve);
		eve.write("dt_pr_carico_row_end");
	    eve.write("dt_pr_carico_row_start");
		inserisciRigaCheck(dbrRmSksoMmg, "croniche_avanzate", CTS_VALORE_S, "RichiestaMMG.patologie.croniche_avanzate", eve);
		eve.write("dt_pr_carico_row_end");
		eve.write("tabella_combo_end");
		
		eve.write("dt_pr_carico_start_row_cell_block_end");
		eve.write("dt_pr_carico_row_end");

	}
	
	/**	ANAMNESI - PATOLOGIE CRONICHE CONCOMITANTI	*/
	public void stampaPatologieDiagnosi(ISASRecord dbrRmSksoMmg, mergeDocument eve) {

		// Prints the associated diagnoses as a table whose first row holds the column headings.
		// diagn_associate is read as a Vector of records. If it is absent or cannot be read, five
		// rows are printed with a null diagnosis. If the vector exists but is empty, the loop
		// never runs and not even the heading row appears.
		String punto = ver + "stampaPatologieDiagnosi ";

		Vector<ISASRecord> vDiagnosi = null;
		try {
			if (dbrRmSksoMmg != null && dbrRmSksoMmg.get("diagn_associate") != null) {
				vDiagnosi = (Vector<ISASRecord>) dbrRmSksoMmg.get("diagn_associate");
			}
		} catch (ISASMisuseException e) {
			LOG.error(punto + " Errore nel recuperare le diagnosi ", e);
		}
		// Default row count, used only when there is no diagnosis vector.
		int numeroDiagnosi = 5;
		if (vDiagnosi != null) {
			numeroDiagnosi = vDiagnosi.size();
		}
		for (int i = 0; i < numeroDiagnosi; i++) {
			ISASRecord diagnosi = null;
			if (vDiagnosi != null && i < vDiagnosi.size()) {
				diagnosi = vDiagnosi.get(i);
			}
			// The heading row is written once, just before the first data row.
			if (i == 0) {
				stampaValoriDiagnosi(null, eve, false);
			} 

			stampaValoriDiagnosi(diagnosi, eve, true);
			
		}
	}

	/*Medodo che stampa i valori della tabella diagnosi*/
	private void stampaValoriDiagnosi(ISASRecord diagnosi, mergeDocument eve, boolean conDati) {
		// Builds one four-cell row. With conDati false it holds the headings and diagnosi is not
		// read. Otherwise it holds one diagnosis's date, progr, code and description. The widths
		// 1+1+1+3 give six columns, matching the section titles. Every cell is label-only, so its
		// text prints through dt_pr_carico_start_cell_colspan.
		Vector<CellaDaStampere> celle = new Vector<>();
		String valore = "";
		
		if (conDati) {
			// In a blank form recuperaValore returns the date placeholder, whatever the record
			// holds.
			valore = recuperaValore (diagnosi, "dt_diag", CTS_STAMPA_DATA);
		} else {
			valore = ManagerDecod.recuperaLabels("contatto.medico.patologie.tabella.data");
		}
		CellaDaStampere cellaDaStampere = new CellaDaStampere (valore, 1);
		cellaDaStampere.setSoloLabel(true);
		celle.add(cellaDaStampere);
		
		if (conDati) {
			valore = recuperaValore(diagnosi, "progr", CTS_STAMPA_TESTO);
		} else {
			valore = ManagerDecod.recuperaLabels("contatto.medico.patologie.tabella.patologia");
		}
		cellaDaStampere = new CellaDaStampere (valore, 1);
		cellaDaStampere.setSoloLabel(true);
		celle.add(cellaDaStampere);
				
		if (conDati) {
			valore = recuperaValore(diagnosi, "cod_alldiag", CTS_STAMPA_TESTO);
		} else {
			valore = ManagerDecod.recuperaLabels("contatto.medico.patologie.tabella.codice");
		}
		cellaDaStampere = new CellaDaStampere (valore, 1);
		cellaDaStampere.setSoloLabel(true);
		celle.add(cellaDaStampere);
				
		if (conDati) {
			valore = recuperaValore(diagnosi, "desc_alldiag", CTS_STAMPA_TESTO);
		} else {
			valore = ManagerDecod.recuperaLabels("contatto.medico.patologie.tabella.descrizione");
		}
		cellaDaStampere = new CellaDaStampere (valore, 3);
		cellaDaStampere.setSoloLabel(true);
		celle.add(cellaDaStampere);
	
		stampaCelle(celle, eve);
	}
	

	public ISASRecord recuperaDatiSkSo(ISASConnection dbc, String nCartella, String idSkso) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException, Exception {
		// Wraps RMSkSOBaseEJB.selectSkValCorrente with a key map of n_cartella and id_skso. It
		// returns what that call returns, and its exceptions reach stampaSo.
		RMSkSOBaseEJB rmSkso = new RMSkSOBaseEJB();
		Hashtable<String, String> dati = new Hashtable<>();
		dati.put("n_cartella", nCartella);
		dati.put("id_skso", idSkso);
		ISASRecord dbrRmSksoMmg = rmSkso.selectSkValCorrente(dbc, dati);
		return dbrRmSksoMmg;
	}

	/*Metodo principale che attiva i vari sottometodi per la stampa dei dettagli del presa carico*/
	private void stampaDatiPresacarico(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// Intake section: one table holding, in order, the acceptance and protocol row, the
		// status, reporter and reason row, the location row, the GP attestation rows, and the
		// first-visit, caregiver and assistance blocks. Unlike the later sections, no taglia block
		// comes before it.
		String punto = ver + "stampaDatiPresacarico ";
		LOG.debug(punto + " stampo intestazione ");
		eve.write("dt_pr_carico_start");
		recuperaDatiRiga1 (dbrRmSksoMmg, eve);
		recuperaDatiRiga2 (dbc, dbrRmSksoMmg, eve);
		recuperaDatiRiga3(dbc, dbrRmSksoMmg, eve);
		recuperaDatiRigaAttestazioneMmgPls (dbc, dbrRmSksoMmg, eve);

		recuperaDatiPrimaVisita (dbc, dbrRmSksoMmg, eve);
		
		// DATIPR_CAREGIVER
		recuperaDatiCareGiver (dbc, dbrRmSksoMmg, eve);
		
		// DATIPR_ASSISTENZA
		recuperaDatiAssistenza (dbc, dbrRmSksoMmg, eve);
			
		eve.write("dt_pr_carico_end");
		
	}

	private void recuperaDatiAssistenza(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// Assistance block. It holds the care intensity with its dependent frequency lists, the
		// ADP/ARD/VSD checks and the weekly GP accesses. It then prints the user type, the three
		// dates, the extension row and the notes.
		String punto = ver + "recuperaDatiAssistenza ";
		LOG.debug(punto + "Sezione  ");
		Vector<CellaDaStampere> celle = new Vector<>();
		String value = "";
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.assistenza", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		
		//INTENSITA ASS + ADP  + ARD  + AID + ACCESSI MMG            -------
		eve.write("dt_pr_carico_row_start");
		Hashtable<String, String> prtDati = new Hashtable<>();
		String label = ManagerDecod.recuperaLabels("RichiestaMMG.principale.intensita_ass");
		prtDati.put("#label#", label);
		prtDati.put("#colspan_label#", "1");
		prtDati.put("#colspan#", "4");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String tipoCura = recuperaValore(dbrRmSksoMmg, "tipocura", CTS_STAMPA_TESTO);
		// Care types come from tab_voci RMTPCURA. Each type is followed by the access frequencies
		// that apply to it, and the stored frequenza is ticked only under the stored tipocura.
		Vector<ISASRecord> vPrimaVisita = recuperaFromTabVoci (dbc, "RMTPCURA");
		inserisciValoreComboDipendenti(vPrimaVisita, tipoCura, eve, "tab_val", "tab_descrizione", true,
				recuperaValore(dbrRmSksoMmg, "frequenza", CTS_STAMPA_TESTO));
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		
		prtDati.put("#colspan#", "2");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_start", prtDati);
		prtDati.put("#column_width#", "0.8cm");

		eve.writeSostituisci("tabella_riga_check_start", prtDati);
		// These flags are ticked when the field holds "X".
		inserisciRigaCheck (dbrRmSksoMmg, "adp", CTS_VALORE_X, "RichiestaMMG.principale.adp", eve);
		inserisciRigaCheck (dbrRmSksoMmg, "ard", CTS_VALORE_X, "RichiestaMMG.principale.ard", eve);
		inserisciRigaCheck(dbrRmSksoMmg, "vsd", CTS_VALORE_X, "RichiestaMMG.principale.vsd", eve);
		eve.write("tabella_riga_check_end");
		
		// Weekly GP accesses are printed as a label/value pair in the same right-hand block, below
		// the three checks.
		prtDati.put("#codice#", ManagerDecod.recuperaLabels("RichiestaMMG.principale.accessi_mmg_sett"));
		prtDati.put("#valore#", recuperaValore(dbrRmSksoMmg, "accessi_mmg", CTS_STAMPA_NUMERO));
		eve.writeSostituisci("foblock_dati_valore", prtDati);
		eve.writeSostituisci("dt_pr_carico_start_row_cell_block_end", prtDati);
	
		eve.write("dt_pr_carico_row_end");
		
		//TIPOLOGIA - combo
		eve.write("dt_pr_carico_row_start");
		label= ManagerDecod.recuperaLabels("SchedaInfForm.principale.tipoUtenza");
		prtDati.put("#label#", label);
		prtDati.put("#colspan_label#", "1");
		prtDati.put("#colspan#", "5");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String tipoUtenza = recuperaValore (dbrRmSksoMmg,"tipo_ute", CTS_STAMPA_TESTO);
		// User types come from TiputeSEJB. They are compared on codice and printed from
		// descrizione.
		Vector<ISASRecord> vTipoUtenza = recuperaTipoUtenza (dbc);
		inserisciValoreCombo (vTipoUtenza, tipoUtenza, eve, "codice", "descrizione", true);
		
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		eve.write("dt_pr_carico_row_end");
		
		//DATE - sulla stessa riga
		//1: inizio - 2: fine - 3: data presa carico
		label = ManagerDecod.recuperaLabels("RichiestaMMG.principale.data_inizio");
		// The three dates go into celle and are written as one row by stampaCelle.
		value = recuperaValore(dbrRmSksoMmg, "data_inizio", CTS_STAMPA_DATA);
		CellaDaStampere cellaDaStampere = new CellaDaStampere(label, value);
		celle.add(cellaDaStampere);
		label = ManagerDecod.recuperaLabels("RichiestaMMG.principale.data_fine");
		value = recuperaValore(dbrRmSksoMmg, "data_fine", CTS_STAMPA_DATA);
		cellaDaStampere = new CellaDaStampere(label, value);
		celle.add(cellaDaStampere);
		label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.data.presa.carico");
		value = recuperaValore(dbrRmSksoMmg, "data_presa_carico_skso", CTS_STAMPA_DATA);
		cellaDaStampere = new CellaDaStampere(label, value);
		celle.add(cellaDaStampere);
		stampaCelle(celle, eve);

		eve.write("dt_pr_carico_row_start");
		// The extension date is used twice: as the argument of the message so.dati.fine.prorogha,
		// and again after the resulting label. In a blank form it is the date placeholder.
		value = recuperaValore(dbrRmSksoMmg, "dt_ult_proroga", CTS_STAMPA_DATA);
		String[] dati = {ManagerDate.formattaDataIta(value, "/")};
		label = ManagerDecod.recuperaLabels("so.dati.fine.prorogha", dati);
		prtDati.put("#label#", label + " " + value);
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_cell_colspan", prtDati);

		label = ManagerDecod.recuperaLabels("so.msg.presenza.schede.concluse");
		// The second cell of the row also spans three columns and uses the same stored field for
		// its text.
		value = recuperaValore(dbrRmSksoMmg, "dt_ult_proroga", CTS_STAMPA_DATA);
		prtDati.put("#label#", label + " " + value);
		prtDati.put("#colspan#", "3");
		eve.writeSostituisci("dt_pr_carico_start_cell_colspan", prtDati);
		
		eve.write("dt_pr_carico_row_end");
		
		//NOTE
		recuperaNote (dbrRmSksoMmg, eve, "menu.segreteria.organizzativa.scheda.uvm.note", "pr_note", 1);
	}
	
	public void recuperaNote (ISASRecord dbrRmSksoMmg, mergeDocument eve, String label, String campoDb, int colspanLabel) {

		// Writes a full row: the label decoded from the label key, colspanLabel columns wide, and
		// the text of campoDb across five columns. An empty label key is passed where the note
		// sits under a heading printed just before.
		Hashtable<String, String> prtDati = new Hashtable<>();
		eve.write("dt_pr_carico_row_start");
		String note = recuperaValore (dbrRmSksoMmg, campoDb, CTS_STAMPA_TESTO);
		prtDati.put("#label#", ManagerDecod.recuperaLabels(label));
		prtDati.put("#colspan#", "5");
		prtDati.put("#value#", note);
		prtDati.put("#colspan_label#", String.valueOf(colspanLabel));
		eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);
		eve.write("dt_pr_carico_row_end");
	}

	/**Recupera il valore del campo campoDaLeggere, e lo ritorna formattato in base alla tipologia*/
	private String recuperaValore(ISASRecord dbr, String campoDaLeggere, int tipoCampo) {
		// Reads the field as a string unless in blank mode, turns null into "", then formats by
		// kind. Example: CTS_STAMPA_DATA in blank mode returns "___/___/______". In normal mode
		// the stored value goes through ManagerDate.formattaDataIta with "/". An unknown tipoCampo
		// returns the value as read.
		String valore = "";
		if (!modelloVuoto) {
			valore  = ISASUtil.getValoreStringa(dbr, campoDaLeggere);
			if (valore == null) valore = ""; // campo vuoto: cella vuota
		} 
		// In blank mode the record is never read, so callers pass any record or field name there,
		// including "".
		switch (tipoCampo) {
		case CTS_STAMPA_NUMERO:
			if (modelloVuoto) {
				valore  = "______";
			}
			break;
		case CTS_STAMPA_DATA:
			if (modelloVuoto) {
				valore = "___/___/______";
			} else {
				valore = ManagerDate.formattaDataIta(valore, "/");
			}
			break;
		case CTS_STAMPA_TESTO:
			if (modelloVuoto) {
				valore = "______________ ________________";
			}
			break;
		default:
			break;
		}
		return valore;
	}
	

	/**Metodo che stampa una combo una sotto l'altra, 	dove all'interno le righe vengono spuntate*/
	private void inserisciValoreComboDipendenti(Vector<ISASRecord> elementi, String codiceSelezionato, mergeDocument eve, String codice, String valore, boolean grande,
			String frequenzaSelezionata) {
		// Prints one row per parent option: that option's own one-line combo, then the child combo
		// that caricaFrequenze returns for its code. Example: with stored tipocura C and frequenza
		// F, the row whose tab_val is C shows X on itself and on F in its child list, and every
		// other row shows its child list with no X. elementi must not be null, since size() is
		// called without a check. Rows whose code fails ISASUtil.valida get only the empty cell
		// and the closing blocks.
		if (elementi.size() > 0) {
			eve.write("tabella_dati_start");
			Hashtable<String, String> prtDati = new Hashtable<>();
			for (int i = 0; i < elementi.size(); i++) {
				ISASRecord dbrTabVoci = elementi.get(i);
				String tabVal = ISASUtil.getValoreStringa(dbrTabVoci, codice);
				String tabDescrizione = ISASUtil.getValoreStringa(dbrTabVoci, valore);
				eve.write("dt_pr_carico_row_start");
				eve.write ("dt_pr_carico_start_cell_empty");
				
				if (ISASUtil.valida(tabVal)) {
					prtDati.put("#column_width#", "5cm");
					// grande selects the tabella_combo_grande_start block instead of
					// tabella_combo_start.
					eve.writeSostituisci("tabella_combo_" + (grande ? "grande_" : "")  + "start", prtDati);
					aggiungiCampo(codiceSelezionato, eve, tabVal, tabDescrizione, prtDati);
					eve.write("tabella_combo_end");
					eve.write("dt_pr_carico_start_row_cell_block_end");
					eve.write ("dt_pr_carico_start_cell_empty");

					
					/**INSERISCO Combo value frequenza accessi mmg: spuntata sotto il tipo di cura scelto*/
					Object objElementi = caricaFrequenze(tabVal);
					// The child combo always uses the large variant. The selected frequency is
					// passed only to the row of the selected care type.
					inserisciValoreCombo(objElementi, tabVal.equals(codiceSelezionato) ? frequenzaSelezionata : "", eve, "", "", true); 
					
				}
				eve.write("dt_pr_carico_start_row_cell_block_end");
				eve.write("dt_pr_carico_row_end");
			}
			eve.write("tabella_dati_end");
		}
	}
	
	
	/**Metodo che scrive una combo all'interno del documento; crea una riga per ogni elemento della combo, e scrive*
	 * una X se l'elemento è tra quelli selezionati
	 * codiceSelezionato = il codice presente su db
	 * eve = l'oggetto merge document dove scrivere
	 * keycod = eventuale codice da recuperare dalla tabVoci
	 * keyVal = eventuale descrizione da recuperare dalla tabVoci*/
	private void inserisciValoreCombo(Object elementi, String codiceSelezionato, mergeDocument eve, String keycod, String keyVal, boolean grande) {
		// Writes a table with one body line per option. It accepts three sources: a non-empty
		// SeldelorCombobox (value and label of each Comboitem), a Vector of ISASRecord (the fields
		// named keycod and keyVal) and a TreeMap (key as code, mapped value as text, in key
		// order). A null elementi writes nothing. Any other object, or an empty combobox, writes
		// the start and end blocks with no lines. aggiungiCampo decides the selection line by
		// line.
		String punto = ver + "inserisciValoreCombo ";
		if (elementi != null) {
			String cod = "";
			// Each branch assigns descrizione before calling aggiungiCampo, so this initial text
			// is never printed.
			String descrizione = "xxxxxxxxxx";
			Hashtable<String, String> prtDati = new Hashtable<>();
			prtDati.put("#column_width#", "5cm");
			eve.writeSostituisci("tabella_combo_" + (grande ? "grande_" : "")  + "start", prtDati);

			
			/**Modo per ricevere i dati dalla combo seldelor*/
			/*Controllo se la combo è passata non vuota*/
			if (elementi instanceof SeldelorCombobox && ((SeldelorCombobox)elementi).getItemCount() > 0) {
				for (Iterator iterator = ((SeldelorCombobox)elementi).getItems().iterator(); iterator.hasNext();) {
					Comboitem Item = (Comboitem) iterator.next();
					cod = (String) Item.getValue();
					descrizione = Item.getLabel();
					LOG.debug(punto + " codice >" +cod + "<<< valore>>" + descrizione + "<<");
					aggiungiCampo(codiceSelezionato, eve, cod, descrizione, prtDati);
				}
				
			} else if (elementi instanceof Vector<?>){
			
				for(int i = 0; i < ((Vector<ISASRecord>)elementi).size(); i++) {
					ISASRecord dbrTabVoci = ((Vector<ISASRecord>)elementi).get(i);
					cod  = ISASUtil.getValoreStringa(dbrTabVoci, keycod);
					descrizione = ISASUtil.getValoreStringa(dbrTabVoci, keyVal);
					prtDati.put("#column_width#", "5cm");
					aggiungiCampo(codiceSelezionato, eve, cod, descrizione, prtDati);
	
				}
					
			} else if (elementi instanceof TreeMap) {
				Iterator<Map.Entry<String, String>> it = ((TreeMap) elementi).entrySet().iterator();
				while(it.hasNext()) {
					Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
					if (entry.getKey() != null) {
						// Entries with a null key are skipped. The text is read back from the map
						// by its key.
						cod = new StringBuilder(entry.getKey()).toString();
						descrizione = ISASUtil.getValoreStringa(((TreeMap) elementi), cod);
						prtDati.put("#column_width#", "5cm");
						aggiungiCampo(codiceSelezionato, eve, cod, descrizione, prtDati);
					}
				}
			}
			eve.write("tabella_combo_end");
		}
	}
	
	/*Metodo che aggiunge il campo confrontando il cod con quello selezionato:
	 *se uguale scrive 'X' all'interno del box*/
	public void aggiungiCampo(String codiceSelezionato, mergeDocument eve, String cod, String tabDescrizione, Hashtable<String, String> prtDati) {
		// An option whose code fails ISASUtil.valida prints nothing. Otherwise the line shows X
		// when the selected code is valid and equal to it: codiceSelezionato "2" marks only the
		// option with code "2". prtDati is the caller's map, shared between lines, so
		// #selezionato# and #descrizione# are overwritten each time.
		if (ISASUtil.valida(cod)) {
			boolean selezionato = ISASUtil.valida(cod) && ISASUtil.valida(codiceSelezionato)&& codiceSelezionato.equals(cod);
			prtDati.put("#selezionato#", selezionato ? "X" : "");
			prtDati.put("#descrizione#", tabDescrizione);
			eve.writeSostituisci("tabella_combo_body", prtDati);
		}
	}
	
	/*CHIAMA IL METODO PER CARICARE LE FREQUENZE degli accessi passandogli il tipo di cura richiesto*/
	private Object caricaFrequenze(String tipoCura) {
		// Builds a new combobox not attached to any page and lets
		// QuadroSanitarioMMGCtrl.caricaAccessi fill it for the given care type. It is returned as
		// Object so that inserisciValoreCombo takes its SeldelorCombobox branch.
		SeldelorCombobox cbx= new SeldelorCombobox();
		QuadroSanitarioMMGCtrl quadroSanitarioMMGCtrl = new QuadroSanitarioMMGCtrl();
		quadroSanitarioMMGCtrl.caricaAccessi(tipoCura, cbx);
		return cbx;
	}

	/**Metodo che stampa una riga con check; stampa una cella vuota quando non si riesce a recuperare la label associata*/
	private void inserisciRigaCheck(ISASRecord dbrRmSksoMmg, String campo, String valCodice, String label, mergeDocument eve) {
		// Form without extra text after the label.
		inserisciRigaCheck(dbrRmSksoMmg, campo, valCodice, label, eve, "");
	}
	
	private void inserisciRigaCheck(ISASRecord dbrRmSksoMmg, String campo, String valCodice, String label,
			mergeDocument eve, String valore) {
		// Prints one check cell: an X when the field value equals valCodice, followed by the label
		// text and, when valore is valid, three spaces and valore. If the label key does not
		// decode to valid text, an empty closing cell is written instead and the field is not
		// shown. The field is read as text through recuperaValore, so in a blank form it is the
		// text placeholder and never equals a code.
		String punto = ver + "inserisciRigaCheck ";
		Hashtable<String, String> prtDati = new Hashtable<>();
		String descrizione = ManagerDecod.recuperaLabels(label);

		/** Recupero il dato e controllare se è selezionato */
		String valCampo = recuperaValore(dbrRmSksoMmg, campo, CTS_STAMPA_TESTO);

		if (ISASUtil.valida(descrizione)) {
			boolean selezionato = ISASUtil.valida(valCampo) 
					&& ISASUtil.valida(valCodice) && valCodice.equals(valCampo);
			prtDati.put("#selezionato#", selezionato ? "X" : "");
			prtDati.put("#descrizione#", (ISASUtil.valida(descrizione) ? descrizione : "")
					+ (ISASUtil.valida(valore) ? "   " : "") + valore);
			eve.writeSostituisci("tabella_riga_check_body", prtDati);
		} else {
			LOG.trace(punto + " stampo cella vuota");
			eve.writeSostituisci("dt_pr_carico_start_cell_empty_close", prtDati);
		}
	}

	private void recuperaDatiCareGiver(ISASConnection dbc,ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		
		// Caregiver block. It prints a title, then a row with surname (colspan 1) and name
		// (colspan 4), then a row with the phone and a kinship combo loaded through ParentEJB.
		Vector<CellaDaStampere> celle = new Vector<>();
		String value = "";
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.caregiver.titolo", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		
		value = recuperaValore(dbrRmSksoMmg, "caregiver_cognome",CTS_STAMPA_TESTO);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.caregiver.cognome", value, dbrRmSksoMmg, celle);
		value = recuperaValore(dbrRmSksoMmg, "caregiver_nome",CTS_STAMPA_TESTO);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.caregiver.nome", value, dbrRmSksoMmg, celle, 4);
		stampaCelle (celle, eve);
				

		// telefono e grado parentela
		eve.write("dt_pr_carico_row_start");
		Hashtable<String, String> prtDati = new Hashtable<>();
		String label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.caregiver.telefono");
		value = recuperaValore(dbrRmSksoMmg, "caregiver_telefono",CTS_STAMPA_TESTO);
		prtDati.put("#label#", label);
		prtDati.put("#value#", value);
		prtDati.put("#colspan#", "1");
		prtDati.put("#colspan_label#", "1");

		// The phone is a plain label/value cell. The kinship combo follows in a cell opened with
		// dt_pr_carico_start_row_cell_start.
		eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);
		label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.caregiver.grado.parentela");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "4");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String caregiver = recuperaValore(dbrRmSksoMmg, "caregiver_grado_parentela", CTS_STAMPA_TESTO);
		Vector<ISASRecord> vPrimaVisita = recuperaGradoParentela (dbc);
		inserisciValoreCombo (vPrimaVisita, caregiver, eve, "codice", "descrizione", true);
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		
		
		eve.write("dt_pr_carico_row_end");
	}
	
	private Vector<ISASRecord> recuperaTipoUtenza(ISASConnection dbc) {
		// This loader and the two below return null after logging when their query throws.
		// inserisciValoreCombo then prints no combo for that row.
		String punto = ver + "recuperaTipoUtenza ";
		Vector<ISASRecord> vTipoUtenza = null;

		try {
			TiputeSEJB tipoSejb = new TiputeSEJB();
			vTipoUtenza = tipoSejb.recuperaDatiQuery(new Hashtable<>(), dbc);
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati di parentela ", e);
		}

		return vTipoUtenza;
	}
	
	private Vector<ISASRecord> recuperaDatiComboStatoCivile(ISASConnection dbc) {
		String punto = ver + "recuperaDatiComboStatoCivile ";
		Vector<ISASRecord> vStatoCivile = null;

		try {
			// Civil states are read without filters, since an empty key map is passed.
			StacivEJB stacivEJB = new StacivEJB();
			vStatoCivile = stacivEJB.query(dbc, new Hashtable<>());
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati di parentela ", e);
		}

		return vStatoCivile;
	}
	
	private Vector<ISASRecord> recuperaGradoParentela(ISASConnection dbc) {
		String punto = ver + "recuperaGradoParentela ";
		Vector<ISASRecord> vGradoParentela = null;

		try {
			// Kinship degrees are read without filters and compared on codice in
			// recuperaDatiCareGiver.
			ParentEJB parentEJB = new ParentEJB();
			vGradoParentela = parentEJB.query(dbc, new Hashtable<>());
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati di parentela ", e);
		}

		return vGradoParentela;
	}

	/*Stampare i dati relativi alla sezione prima visita nella parte di presa carico*/
	private void recuperaDatiPrimaVisita(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// First-visit block. It prints a title, then a row with the operator-type combo and the
		// visit date, then a row with the referring operator.
		Vector<CellaDaStampere> celle = new Vector<>();
		String value = "";
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.prima.visita", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);

		//scrivo i dati 
		eve.write("dt_pr_carico_row_start");
		Hashtable<String, String> prtDati = new Hashtable<>();
		String label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.tipo.operatore");

		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "2");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String richiedente = recuperaValore(dbrRmSksoMmg, "pv_tp_operatore", CTS_STAMPA_TESTO);
		
		// Operator types come from OperTipoEJB limited to the subset SOOPPRVS, not from tab_voci.
		// They therefore go through inserisciValoreComboOperatori, which reads two parallel
		// arrays.
		Vector<ISASRecord> vPrimaVisita = recuperaOperatoriPrimaVisita (dbc, "SOOPPRVS");
		inserisciValoreComboOperatori (vPrimaVisita, richiedente, eve);
		eve.write("dt_pr_carico_start_row_cell_body_block_end"); 
		eve.write("dt_pr_carico_start_row_cell_end");
		
		label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.data.prima.visita");
		value = recuperaValore(dbrRmSksoMmg, "pv_dt_visita", CTS_STAMPA_DATA);
		prtDati.put("#label#", label);
		prtDati.put("#value#", value);
		prtDati.put("#colspan#", "1");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);
		eve.write("dt_pr_carico_row_end");
		
		// A blank form uses the text placeholder. Otherwise the code and description are joined
		// with no separator.
		if (modelloVuoto) {
			value = recuperaValore(dbrRmSksoMmg, "", CTS_STAMPA_TESTO);
		} else {
			value = ISASUtil.getValoreStringa(dbrRmSksoMmg, "pv_cod_operatore");
			value = value + ISASUtil.getValoreStringa(dbrRmSksoMmg, "pv_cod_operatore_descr");
		}
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.operatore.referente", value, dbrRmSksoMmg, celle, 5);
		stampaCelle(celle, eve);

	}
	
	
	private Vector<ISASRecord> recuperaOperatoriPrimaVisita(ISASConnection dbc, String codTabVoci) {
		// Reads the login field, so it only works after stampaSo has set it. The result is passed
		// on, uncast, as the two-array vector that inserisciValoreComboOperatori expects, or null
		// after logging an error.
		Vector<ISASRecord> vPrimaVisita = null;
		try {
			// con l'utente della stampa: fuori da una pagina ZK la sessione non ha login
			Hashtable<String, String> h = new Hashtable<>();
			h.put(OperTipoEJB.KEY_SUBSET, codTabVoci);
			vPrimaVisita = (Vector) new OperTipoEJB().caricaTipiOperatore(login, h);
		} catch (Exception e) {
			LOG.error(" Errore nel recupera i valori per: " + codTabVoci, e);
		}
		return vPrimaVisita;
	}

	/*
	 * Stampare i dati relativi alla sezione Attestazione di 
	 * acquisito riconoscimento del percorso assistenza */
	private void recuperaDatiRigaAttestazioneMmgPls(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve ) {
		// GP attestation block, printed as five rows: the title, the request date with the doctor,
		// the office and mobile phones, and the doctor without a code. Each stampaCelle writes and
		// clears celle, so each row holds only the cells added since the previous one.
		Vector<CellaDaStampere> celle = new Vector<>();
		String value = "";
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.attestazione.mmg", value, dbrRmSksoMmg, celle, 6, true);
		stampaCelle(celle, eve);
		value = recuperaValore(dbrRmSksoMmg, "pr_mmg_data_richiesta", CTS_STAMPA_DATA);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.data.richiesta.mmg", value, dbrRmSksoMmg, celle);
		if (modelloVuoto) {
			value = recuperaValore(dbrRmSksoMmg, "", CTS_STAMPA_TESTO);
		} else {
			// Code and description are separated by a space only when the code is valid. Code K
			// with description N gives "K N", and no code gives just "N".
			value = ISASUtil.getValoreStringa(dbrRmSksoMmg, "cod_med");
			value = value + (ISASUtil.valida(value) ? " ": "") + 
					ISASUtil.getValoreStringa(dbrRmSksoMmg, "medico_desc");
		}
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.medico", value, dbrRmSksoMmg, celle, 4);
		stampaCelle(celle, eve);
		value = recuperaValore(dbrRmSksoMmg, "metel_amb", CTS_STAMPA_TESTO);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.telefono.mmg.amb", value, dbrRmSksoMmg, celle);
		value = recuperaValore(dbrRmSksoMmg, "metel_cell", CTS_STAMPA_TESTO);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.telefono.mmg.cellulare", value, dbrRmSksoMmg, celle, 4);
		stampaCelle(celle, eve);
		value = recuperaValore(dbrRmSksoMmg, "medico_altro_desc", CTS_STAMPA_TESTO);
		aggiungiCelle("menu.segreteria.organizzativa.scheda.uvm.medico.non.codifica", value, dbrRmSksoMmg, celle, 5);
		stampaCelle(celle, eve);
	}

	private void aggiungiCelle(String labelMaschera, String value, ISASRecord dbrRmSksoMmg, 
			Vector<CellaDaStampere> celle) {
		// Plain label/value cell of width 1.
		aggiungiCelle(labelMaschera, value, dbrRmSksoMmg, celle, 1, false);
	}
	
	private void aggiungiCelle(String labelMaschera, String value, ISASRecord dbrRmSksoMmg, 
			Vector<CellaDaStampere> celle, int colspan) {
		// Label/value cell with the given width.
		aggiungiCelle(labelMaschera, value, dbrRmSksoMmg, celle, colspan, false);
	}
	
	public void aggiungiCelle(String labelMaschera, String value, ISASRecord dbrRmSksoMmg, 
			Vector<CellaDaStampere> celle, int colspan, boolean soloLabel) {
		// Decodes the label key and appends one cell to celle. Nothing is written until
		// stampaCelle. dbrRmSksoMmg is not read here, so callers compute the value themselves.
		String label = ManagerDecod.recuperaLabels(labelMaschera);
		
		CellaDaStampere	cellaDaStampere = new CellaDaStampere (label, value, colspan);
		cellaDaStampere.setSoloLabel(soloLabel);
		celle.add(cellaDaStampere);
		
	}

	/*Recupero del tabellato i campi zona distretto, presidio*/
	private void recuperaDatiRiga3(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// Location row: a label-only cell two columns wide, followed by the district and the
		// presidio, each decoded from codes on the card record.
		Vector<CellaDaStampere> celle = new Vector<>();
		String label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.ubicazione");
		String value = "";
		
		CellaDaStampere	cellaDaStampere = new CellaDaStampere (label, value, 2);
		cellaDaStampere.setSoloLabel(true);
		celle.add(cellaDaStampere);

		label = ManagerDecod.recuperaLabels("generic.distretto");
		value = decodificaDistretto (dbc, dbrRmSksoMmg);
		cellaDaStampere = new CellaDaStampere (label, value);
		celle.add(cellaDaStampere);

		label = ManagerDecod.recuperaLabels("PanelUbicazione.presidioCombo");
		value = decodificaPresidio (dbc, dbrRmSksoMmg);
		cellaDaStampere = new CellaDaStampere (label, value);
		celle.add(cellaDaStampere);

		stampaCelle(celle, eve);
	}

	/**	Recupera la descrizione relativa al campo cod del distretto    */
	private String decodificaDistretto(ISASConnection dbc, ISASRecord dbrRmSksoMmg) {
		// Looks up des_distr in distretti by cod_distr and returns "" when the lookup throws. Only
		// the message is logged, not the exception.
		String punto = ver + "decodificaDistretto ";
		
		String descDistretto = "";
		String codDistretto = ISASUtil.getValoreStringa(dbrRmSksoMmg, "cod_distretto");
		try {
			descDistretto = ISASUtil.getDecode(dbc, "distretti","cod_distr", codDistretto, "des_distr");
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare la decodifica del distretto ");
		}
		return descDistretto;
	}

	/**	Recupera la descrizione relativa al campo cod del presidio    */
	private String decodificaPresidio(ISASConnection dbc, ISASRecord dbrRmSksoMmg) {
		// Passes the connection's user, from getKuser, as the operator whose configuration
		// supplies the region and health-unit codes to decodPresidio. Returns "" on any error.
		String punto = ver + "decodificaPresidio ";
			
		String descPres = "";
		String codPresidio = ISASUtil.getValoreStringa(dbrRmSksoMmg, "cod_presidio");
		try {
			descPres = decodPresidio (dbc, codPresidio, dbc.getKuser());
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare la decodifica del presidio ");
		}
		return descPres;
	}


	private void stampaCelle(Vector<CellaDaStampere> celle, mergeDocument eve) {
		// Writes celle as one table row, then empties the vector so the caller can reuse it for
		// the next row. Label-only cells go to dt_pr_carico_start_cell_colspan with their colspan
		// unchanged. Other cells go to dt_pr_carico_start_cell with label and value, where a
		// colspan of 0 or less becomes 1. prtDati is one map for the whole row, so keys set for
		// one cell are still present for the next.
		String punto = ver + "stampaCelle ";
		Hashtable<String, String> prtDati = new Hashtable<>();
		eve.write("dt_pr_carico_start_row");
		// The branch for exactly one cell differs only in that a label-only cell gets no
		// #colspan_label# entry. An empty vector takes the loop branch and yields a row with no
		// cells.
		if (celle.size() != 1) {
			for (int i = 0; i < celle.size(); i++) {
				CellaDaStampere cellaDaStampere = celle.get(i);
					if (cellaDaStampere.isSoloLabel()) {
						LOG.trace(punto + " Unica riga ");
						prtDati.put("#label#", cellaDaStampere.getLabel());
						prtDati.put("#colspan#", String.valueOf(cellaDaStampere.getColspan()));
						prtDati.put("#colspan_label#", "");
						eve.writeSostituisci("dt_pr_carico_start_cell_colspan", prtDati);

					} else {
						prtDati.put("#label#", cellaDaStampere.getLabel());
						prtDati.put("#value#", cellaDaStampere.getValue());
						prtDati.put("#colspan#", String.valueOf(cellaDaStampere.getColspan() > 0 ? cellaDaStampere.getColspan() : 1));
						prtDati.put("#colspan_label#", "1");
						eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);
					}
					
			}
		} else {
			LOG.trace(punto + " Unica riga ");
			CellaDaStampere cellaDaStampere = celle.get(0);
			if (cellaDaStampere.isSoloLabel()) {
				prtDati.put("#label#", cellaDaStampere.getLabel());
				prtDati.put("#colspan#", String.valueOf(cellaDaStampere.getColspan()));
				eve.writeSostituisci("dt_pr_carico_start_cell_colspan", prtDati);

			} else {
				prtDati.put("#label#", cellaDaStampere.getLabel());
				prtDati.put("#value#", cellaDaStampere.getValue());
				prtDati.put("#colspan#", String.valueOf(cellaDaStampere.getColspan() > 0 ? cellaDaStampere.getColspan() : 1));
				prtDati.put("#colspan_label#", "1");
				eve.writeSostituisci("dt_pr_carico_start_cell", prtDati);				
			}

		}
		eve.write("dt_pr_carico_row_end");
		// Emptying celle here is what lets callers reuse one vector for several rows without
		// repeating cells.
		celle.removeAllElements();
	}


	/*Recupero i dati relativi alla riga numero 2*/
	private void recuperaDatiRiga2(ISASConnection dbc, ISASRecord dbrRmSksoMmg, mergeDocument eve) {

		// Status, reporter and reason row. The stored status value is itself used as the message
		// key, and the cell is blank when the value is not valid.
		eve.write("dt_pr_carico_row_start");
		/*	Prima cella: stato della scheda */
		Hashtable<String, String> prtDati = new Hashtable<>();
		String statoScheda = recuperaValore(dbrRmSksoMmg, "so_stato_scheda", CTS_STAMPA_TESTO);
		String label =  "";
		if (ISASUtil.valida(statoScheda)) {
			label = ManagerDecod.recuperaLabels(statoScheda);
		}
		prtDati.put("#label#", label);
		eve.writeSostituisci("dt_pr_carico_start_row_cell", prtDati);

		//SEGNALANTE: 1 etichetta, 1 cella
		label = ManagerDecod.recuperaLabels ("menu.segreteria.organizzativa.scheda.uvm.segnalante");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "1");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		
		String richiedente = recuperaValore(dbrRmSksoMmg, "richiedente", CTS_STAMPA_TESTO);
		// Reporter options come from tab_voci FMRICH and reasons from MOTIVO. Both use the small
		// combo variant.
		Vector<ISASRecord> vSegnalante = recuperaFromTabVoci (dbc, "FMRICH");
		inserisciValoreCombo(vSegnalante, richiedente, eve, "tab_val", "tab_descrizione", false);
	    
		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		// motivo.
		label = ManagerDecod.recuperaLabels ("menu.segreteria.organizzativa.scheda.uvm.motivo");
		prtDati.put("#label#", label);
		prtDati.put("#colspan#", "1");
		prtDati.put("#colspan_label#", "1");
		eve.writeSostituisci("dt_pr_carico_start_row_cell_start", prtDati);
		eve.write("dt_pr_carico_start_row_cell_body_block_start");
		String prMotivo = recuperaValore(dbrRmSksoMmg, "pr_motivo", CTS_STAMPA_TESTO);
		Vector<ISASRecord> vMotivo = recuperaFromTabVoci(dbc, "MOTIVO");
		inserisciValoreCombo(vMotivo, prMotivo, eve, "tab_val", "tab_descrizione", false);
	    

		eve.write("dt_pr_carico_start_row_cell_body_block_end");
		eve.write("dt_pr_carico_start_row_cell_end");
		
		eve.write("dt_pr_carico_row_end");	

	}
	
	/*elementi contiene in posizione 0 le descrizioni e in posizione 1 i codici*/
	private void inserisciValoreComboOperatori(Vector elementi, String codiceSelezionato, 
			mergeDocument eve) {
		// Element 0 must hold the descriptions array and element 1 the codes array. The loop runs
		// over the codes, so the descriptions array must be at least as long. Null or empty input
		// prints nothing.
		if (elementi != null && elementi.size() > 0) {
			eve.write("tabella_combo_start");
			Hashtable<String, String> prtDati = new Hashtable<>();
			String[] descElementi = (String[]) elementi.get(0);
			String[] codElementi = (String[]) elementi.get(1);
			for (int i = 0; i < codElementi.length; i++) {
				String tabVal = codElementi[i];
				String tabDescrizione = descElementi[i];
				aggiungiCampo(codiceSelezionato, eve, tabVal, tabDescrizione, prtDati);
			}
			eve.write("tabella_combo_end");
		}
	}
	
	/*recupera i valori dal tabellato per creare una combo*/
	public Vector<ISASRecord> recuperaFromTabVoci(ISASConnection dbc, String codTabVoci) {
		// Queries TabVociEJB for every entry whose tab_cod equals codTabVoci. Returns null after
		// logging if the query throws.
		TabVociEJB tabVociEJB = new TabVociEJB();
		Hashtable<String, String> h = new Hashtable<>();
		h.put("tab_cod", codTabVoci);
		Vector<ISASRecord> vSegnalante = null;
		try {
			vSegnalante = tabVociEJB.recuperaDatiQuery(h, dbc);
		} catch (Exception e) {
			LOG.error(" Errore nel recupera i valori per: " + codTabVoci, e);
		}
		return vSegnalante;
	}

	/*RIGA 1*/
	public void recuperaDatiRiga1(ISASRecord dbrRmSksoMmg, mergeDocument eve) {
		// First intake row: the acceptance date, the protocol number and the protocol date, each
		// as a label/value cell.
		Vector<CellaDaStampere> celle = new Vector<>();
		String label = ManagerDecod.recuperaLabels ("menu.segreteria.organizzativa.scheda.uvm.data.accettazione");
		String value = recuperaValore(dbrRmSksoMmg, "pr_data_puac", CTS_STAMPA_DATA);
		CellaDaStampere	cellaDaStampere = new CellaDaStampere (label, value);
		celle.add(cellaDaStampere);
		
		//num protocollo
		label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.numero.protocollo");
		value = recuperaValore(dbrRmSksoMmg, "num_protocollo", CTS_STAMPA_NUMERO);
		cellaDaStampere = new CellaDaStampere (label, value);
		celle.add(cellaDaStampere);
		
		// data protocollo
		label = ManagerDecod.recuperaLabels("menu.segreteria.organizzativa.scheda.uvm.data.protocollo");
		value = recuperaValore(dbrRmSksoMmg, "data_protocollo", CTS_STAMPA_DATA);
		cellaDaStampere = new CellaDaStampere (label, value);
		celle.add(cellaDaStampere);
		stampaCelle(celle, eve);
		
	}
	
	/**Metodo che prepara il layout del documento
	 */
	private Hashtable<String, String> preparaLayout (mergeDocument md, ISASConnection dbc, Hashtable<String,Object> par) {
		// Fills the header values and writes the layout block. If reading the patient data throws,
		// the patient keys may be missing and #txt# is set to the literal "ragione_sociale". The
		// print date is added in both cases. A clone is given to the layout write, and the
		// original map is returned for stampaDatiPerPai.
		Hashtable<String, String> datiIntestazione = new Hashtable<>();
		try {
			String nCartella = ISASUtil.getValoreStringa(par, "n_cartella");
			recuperaDatiAnagrafica (dbc, nCartella, datiIntestazione);
		} catch (Exception ex) {
			datiIntestazione.put("#txt#", "ragione_sociale");
		}
		new ServerUtility();
		// imposta data di stampa
		datiIntestazione.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
		md.writeSostituisci("layout", (Hashtable<String, String>) datiIntestazione.clone());
		return datiIntestazione;
	}

	/*Raddoppia gli apici per usare il valore dentro una stringa SQL*/
	private static String escapeSql(String valore) {
		// Doubles every single quote: a value such as D'A becomes D''A. null stays null.
		return valore == null ? null : valore.replace("'", "''");
	}

	private void recuperaDatiAnagrafica(ISASConnection dbc, String nCartella, Hashtable<String, String> htxt) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// Reads the folder and patient data for nCartella, keeping only the anagra_c row with the
		// latest data_variazione. It fills #assistito# as surname, a space, then name; #nato# with
		// the decoded birthplace; #natoil# with the birth date formatted with "/"; and
		// #codice_fiscale#. Exceptions from the read reach preparaLayout, which falls back to the
		// ragione_sociale text.
		String punto = ver + "recuperaDatiAnagrafica ";

		String nome = "";
		String cognome = "";
		String assistito = "";
		
		String sel = "SELECT ac.*, c.*  FROM cartella c, anagra_c ac"
				+" WHERE c.n_cartella='" + escapeSql(nCartella) + "'"
				+ " AND ac.n_cartella= c.n_cartella "
				+ " AND ac.data_variazione IN ( SELECT MAX (data_variazione) "
				+ " FROM anagra_c WHERE n_cartella ='"+ escapeSql(nCartella) + "')";
	    
		ISASRecord dbana = dbc.readRecord(sel);

		cognome = ISASUtil.getValoreStringa(dbana, "cognome");
		nome = ISASUtil.getValoreStringa(dbana, "nome");
		assistito = cognome + " " + nome;
		htxt.put("#assistito#", assistito);
		
		String codComNascita = ISASUtil.getValoreStringa(dbana, "cod_com_nasc");
		String dtNascita= ISASUtil.getValoreStringa(dbana, "data_nasc");
		// The municipality code is decoded together with the birth date.
		String comuneNascita = ComuniNascita.getDecodeComuneNascita(dbc, codComNascita, dtNascita);
		htxt.put("#nato#", comuneNascita);
		htxt.put("#natoil#", ManagerDate.formattaDataIta(dtNascita, "/"));
		htxt.put("#codice_fiscale#", ISASUtil.getValoreStringa (dbana, "cod_fisc"));
	}

	private String getDateField(ISASRecord dbr, String f) {
		// java.sql.Date.toString gives yyyy-mm-dd. Characters 8-9, 5-6 and 0-3 are rearranged into
		// dd/mm/yyyy. A null field gives "". Any failure, such as a field that is not a Date, is
		// reported through debugMessage and also gives "".
		try {
			if (dbr.get(f) == null) {
				return "";
			}
			String d = ((Date) (dbr.get(f))).toString();
			d = d.substring(8, 10) + "/" + d.substring(5, 7) + "/" + d.substring(0, 4);
			return d;
		} catch (Exception e) {
			debugMessage("getStringField(" + dbr + ", " + f + "): " + e);
			return "";
		}
	}

	private String getStringDate(Hashtable par, String k) {
		// Applies the same rearrangement to a yyyy-mm-dd string stored in par under k. A missing
		// key or a shorter string ends in the catch and returns "".
		try {
			String s = (String) (par.get(k));
			s = s.substring(8, 10) + "/" + s.substring(5, 7) + "/" + s.substring(0, 4);
			return s;
		} catch (Exception e) {
			debugMessage("getStringDate(" + par + ", " + k + "): " + e);
			return "";
		}
	}

	/**DECODIFICAZIONE PRESIDIO*/
	public String decodPresidio(ISASConnection dbc, String codPres, String codOper) throws Exception {
		// Reads codice_regione and codice_usl from the operator's configuration. It selects the
		// presidi row for that region, health unit and codPres, and returns despres trimmed, or ""
		// when no row or no description is found. Only codPres goes through escapeSql.
		String ret = "";
		
		new EveUtils();
		
		Hashtable h_conf = EveUtils.leggiConf(dbc, codOper, new String[] { "codice_regione", "codice_usl" });
		StringBuffer strBufSel = new StringBuffer("SELECT * FROM presidi WHERE codreg = '");
		strBufSel.append((String) h_conf.get("codice_regione"));
		strBufSel.append("' AND codazsan = '");
		strBufSel.append((String) h_conf.get("codice_usl"));
		strBufSel.append("' AND codpres = '");
		strBufSel.append(escapeSql(codPres));
		strBufSel.append("'");
		ISASRecord dbr = dbc.readRecord(strBufSel.toString());
		if (dbr != null && dbr.get("despres") != null) {
			ret = ((String) dbr.get("despres")).trim();

		}

		return ret;
	}



	
}
