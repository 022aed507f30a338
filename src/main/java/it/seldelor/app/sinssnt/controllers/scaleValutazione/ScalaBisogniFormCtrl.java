/*
 * Runs a ZK needs-assessment form for one patient folder (n_cartella) and one assessment date. On
 * open it fills the combos and reads context from the caller's arg map and the container's
 * hashChiaveValore. It then either loads the stored record for that date or proposes a new one.
 * The int field stato, set through setStato (0 waiting, 1 inserting, 2 editing, 3 and -1 viewing),
 * decides which buttons and sections can be used. Checkbox handlers in each section keep paired
 * rug_hc_*, siad_cbx_* and detail combos in step, and the setCheck* methods rebuild the read-only
 * states after a load. hParameters and currentIsasRecord carry the query keys and the loaded
 * record through init, insert, save, duplicate, print and scoring.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;
import java.util.Date;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Grid;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Row;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import java.util.Hashtable;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASRecord;
import org.zkoss.zul.Messagebox;
import it.seldelor.zk.util.UtilForUI;
import org.zkoss.zk.ui.event.Events;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.isas2.ISASMisuseException;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.HashMap;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;

/**
 * Controller for the needs-scale form. No component field is assigned in this class, so each one
 * is filled from the zul component with the same id. Methods named onCheck$id, onChange$id and
 * onClick$id follow ZK's forwarding convention and handle events from those components. Checkboxes
 * hold the clinician's answers for each body section, and the combos next to them carry the coded
 * values that get saved.
 */
@SuppressWarnings({ "serial", "unused" })
public class ScalaBisogniFormCtrl extends ScalaFormCtr{
 
	private static final long serialVersionUID = -498555460267854763L; 
	
	// Public copy of the path that getMyPathFormZul returns as a separate literal, so the two
	// strings must be changed together.
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul";
	// onClick$btn_storico_schede opens the same history grid through its own literal rather than
	// this constant, so a path change must be made in both places.
	private static final  String MY_PATH_SCALA_BISOGNI_ZUL = "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniGrid.zul";
	// Same text as myKeyPermission, which is the value actually used for permission checks.
	public static final String nomeScheda = "SC_BISOG";
	
	//finestra principale della form
	protected Window sinssntScalaRUGForm;
	// Container key for the save outcome; doSaveForm writes the same string as a literal, so both
	// must change together.
	public static final String CST_MODIFICATA_SCALA 		= "cts_mod_bis";
	// Business component name sent to the print form; doStampa passes the same value as a literal
	// under the ejb key.
	public static final String CST_NOME 					= "SINS_FOSCLVALBIS";
	public static final String CST_NOME_HOME 				= "SINS_FOSCLVALBISHome";
	public static final String CST_NOME_EJB 				= "FoScalaValBisogniEJB";	
	// Resolved once, when the class is initialised, so it holds the label text for the locale in
	// effect at that moment.
	public static final String CST_TITOLO_STAMPA 			= Labels.getLabel("scalaBisogni.formTitle");	
	// Report query method name; doStampa sends the same value as a literal under the metodo key.
	public static final String CST_METODO					= "query_report";
	// Report template name; doStampa sends the same value as a literal under the report key.
	public static final String CST_NOME_FO					= "scl_valutazioneBisogni.fo" ;			//nome del modello

	
	// Permission key given to initSeldelorFormCtrl and checked with canIUse(myKeyPermission,
	// "INSE") before an insert or a New button is allowed.
	private String myKeyPermission = "SC_BISOG";
	
	// Business facade for this form: history query, query_insert, the validated residential plan
	// check, the duplicate-assessment check and the copy of the previous assessment.
	public SCBisogniBaseEJB myEJB =  new SCBisogniBaseEJB();
		
	// Session login, set in initParameters from SeldelorSessionManager.
	protected myLogin myLogin = null;	
	// Enclosing container controller; its hashChiaveValore map supplies the date range, the
	// assessment date and the default folder number.
	private SeldelorContainerCtrl contCtr  = null;
	// Source of permission checks (INSE, SCBISSAN, CONV_UVI); initParameters sets it from the
	// profile only while it is still null.
	private ISASUser isasUser = null;
	
	// stati del documento
	private final int WAIT = 0;
	// Codes for stato, with WAIT as 0 and NONE as -1. setStato and execSelect compare against the
	// literal numbers, not these names, so the values must stay as they are.
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
		
    // DATE DI INTERVALLO ADI
	private String dataInizio = null;
	// Assessment date as a string in the form UtilForBinding.getValueForIsas produces; every time
	// it changes it is also stored in hParameters under "data".
	private String dataScheda = null;
	private String dataFine = null;
	// Raw tempo_t argument from the caller, parsed as an int each time it is applied to the
	// tempo_t box.
	private String tempoT 	  = null;
	// Operator code from the profile, written into cod_operatore when the field is empty and again
	// on every New click.
	private String codOpe     = null;
	// 0 = nuovo, 1 = inserimento, 2 = modifica, 3 = consultazione, -1 = sola lettura
    // 0 non presente, 1 in inserimento, 2 uscito da query,3 cambio pagina
	private int stato = WAIT;	
	
	
	/*
	 * Campi della form
	 */
	//campi testata
	/* ************************************************************************************************
	 * DICHIARAZIONE DI COMPONENTI *************************************************************************************************/
	// dichiaro attributi grafici di tipo zul
	private SeldelorIntbox 		 n_cartella;
	// Filled from the tempo_t argument; Integer.parseInt throws on a non-numeric value.
	private SeldelorIntbox 		 tempo_t;
	/**
	 * DATI ANAMNESTICI/ANAMNESI PATOLOGICA RECENTE
	 */
	private SeldelorDatebox 		 data_scheda;
	// Test date. doInitForm and doValidateForm fill it from data_scheda whenever it is empty.
	private SeldelorDatebox 		 data_test;
	// History of the folder's assessments, filled with the querySuEJB result at init and reloaded
	// after a save in state 1.
	private SeldelorListbox 		 storico_schede;
	// Operator code and description default to the profile values; notEditable decides whether the
	// operator search stays editable.
	private SeldelorTextbox		 cod_operatore;
	private SeldelorCombobox		 operatore_desc;
	// setStato makes the whole tabbox read-only in state 0 and editable in state 1.
	private Tabbox				 tabbox;
	// These two tabs are disabled while stato_vegetativo is ticked.
	private Tab					 tab_comportamento;
	private Tab					 tab_sonno_rischio;
  // * AUTONOMIA */
	public SeldelorRadiogroup     rg_autonomia;
	// Ticking it forces autonomy level 3 and disables the behaviour and sleep/risk tabs (see
	// setStatoVegetativo).
	private SeldelorCheckbox  	 stato_vegetativo;
	// Copies the previous assessment; setStato enables it only in state 1, and its handler acts
	// only in that state.
	private Button				 btn_duplica;
	// New-assessment button; in state 0 it is enabled only for users with the INSE right, and in
	// states 1 and 2 it is disabled.
	private Toolbarbutton 		 btn_new;
	// History button, enabled by setStato in states 3 and -1 and by setConsulta.
	private Button 				 btn_storico_schede;

	//riga contenente separatore infogenerali
	private Component hl_infogenerali;
	//riga contenente separatore infosanitarie
	private Component hl_infosanitarie;
	
	// Diagnosis combos, filled from DIAGNOSI and set to index 0 by initComboInfoGenerali.
	private SeldelorCombobox i1u;
	private SeldelorCombobox i1r;
	private SeldelorCombobox i1i;
	private SeldelorCombobox i1f;
	private SeldelorCombobox i1e;

	// a13a is pre-filled with the conviventi value of the current social record by
	// recuperaDatiDaSchedaSO when that value is valid.
	private SeldelorCombobox a13b;
	private SeldelorCombobox a13a;
	private SeldelorCombobox a13c;
	private SeldelorCombobox a12;
	private SeldelorCombobox a14;

	// Assessment reason. The value "1" skips the duplicate-assessment check, and in update mode it
	// triggers the frozen-plan check. onClick$btn_new removes its first item when a first
	// assessment already exists, and otherwise pins it to that first item and disables it.
	private SeldelorCombobox a8;

	
	/*============================================================
	 * campi della form
	 *============================================================ */
	//Autonomia
	// parte riabilitativa
	private Grid hl_autonomia;
	// Section grids. controlloResidenzialita clears their CSS class, and setStato keeps
	// hl_autonomia and hl_riabilitazione read-only during insert.
	private Grid hl_respiratorio;
	private Grid hl_nutrizionale;
	private Grid hl_gastrointestinale;
	private Grid hl_genitourinaria;
	private Grid hl_tegumentario;
	///////////////////////////
	// Strutturazione piano schede
	// autonomia
	private Grid hl_comportamento;
	private Grid hl_sonno_rischio;
	private Grid hl_terminale;
	private Grid hl_prestazioni;
	

  // * RUG HC */
	private SeldelorCombobox rug_hc_g1a;
	// The rug_hc_g* combos all use FUNZIONI_FISICHE. Their item at index 6 is hidden at autonomy
	// level 2 and shown again on every autonomy change.
	private SeldelorCombobox rug_hc_g1d;
	private SeldelorCombobox rug_hc_g1e;
	private SeldelorCombobox rug_hc_g2g;
	private SeldelorCombobox rug_hc_g2h;
	private SeldelorCombobox rug_hc_g2i;
	private SeldelorCombobox rug_hc_g2j;
	private SeldelorCombobox rug_hc_l7;
  // * SUPPORTO SOCIALE */
	private SeldelorCombobox siad_cbx_mobilita;
	// siad_cbx_mobilita and siad_cbx_autonomia are built by hand in initComboAutonomia with values
	// 1 to 3, which are the values onCheck$rg_autonomia selects.
	private SeldelorCombobox siad_cbx_autonomia;
	private SeldelorCombobox siad_cbx_supervisione;
	private SeldelorCombobox siad_cbx_assistenza_IADL;
	private SeldelorCombobox siad_cbx_assistenza_ADL;
	private SeldelorCombobox siad_cbx_educ_terapeutica;
	private SeldelorCombobox siad_cbx_caregiver;

	//Riabilitazione
	// riabilitazione
	// RIABILITAZIONE
  // * RIABILITAZIONE */
	public SeldelorCheckbox riab_nessuna;
	// Each rehabilitation box has a siad combo that its handler sets by index rather than by
	// value.
	public SeldelorCheckbox riab_neurologica;
	public SeldelorCheckbox riab_afasia;
	public SeldelorCheckbox riab_ortopedica;
	public SeldelorCheckbox riab_mantenimento;
	
	// Kept read-only during insert; its controls are re-enabled one by one by
	// enableCheckRiabilitazione and the rehabilitation handlers.
	private Grid hl_riabilitazione;
	// Editable only while riab_afasia is ticked; riab_nessuna resets it to "0" and disables it.
	private SeldelorCombobox rug_hc_j3j;
	
	// Index 0 is selected when the matching checkbox is ticked and index 1 otherwise; both
	// setCheckRiabilitazione branches keep these combos disabled.
	private SeldelorCombobox siad_cbx_riab_neurologica;
	private SeldelorCombobox siad_cbx_riab_ortopedica;
	private SeldelorCombobox siad_cbx_riab_mantenimento;
	
	//Autonomia nella mobilita'
	// AUTONOMIA
	private Radio rg_autonomia1;
	// The three level radios are re-enabled by enableRadioAutonomia after every autonomy change
	// and state switch.
	private Radio rg_autonomia2;
	private Radio rg_autonomia3;
	
	
	//Respiratorio
	// respiratorio
	/**
	 * CONDIZIONE RESPIRATORIA
	 */
  // * RESPIRATORIO */
	public SeldelorCheckbox resp_normale;
	// Problem boxes of the respiratory section. Ticking resp_normale clears and disables them, and
	// any of them being ticked clears resp_normale through checkRespNormale.
	public SeldelorCheckbox resp_tosse_secr;
	public SeldelorCheckbox resp_ossigenoterapia;
	public SeldelorCheckbox resp_ventiloterapia;
	public SeldelorCheckbox resp_tracheostomia;

	// rug_hc_n2g follows tosse, n2h tracheostomia, n2j ventiloterapia and n2e ossigenoterapia;
	// setCheckRespiratorio unlocks each one only while its box is ticked.
	private SeldelorCombobox rug_hc_n2g;
	private SeldelorCombobox rug_hc_n2h;
	private SeldelorCombobox rug_hc_n2e;
	private SeldelorCombobox rug_hc_n2j;

	// Respiratory siad combos are always read-only and only change through the respiratory
	// handlers.
	private SeldelorCombobox siad_cbx_resp_ossigenoterapia;
	private SeldelorCombobox siad_cbx_resp_ventiloterapia;
	private SeldelorCombobox siad_cbx_resp_tosse_secr;
	private SeldelorCombobox siad_cbx_resp_tracheotomia;

	//Alimentazione e idratazione
	// nutrizione
	// ##################APPARATO GASTRO INTESTINALE ###################
  // * NUTRIZIONALE */
	public SeldelorCheckbox nutr_normale;
	public SeldelorCheckbox nutr_dimagrimento;
	public SeldelorCheckbox nutr_disidratazione;
	public SeldelorCheckbox nutr_disfagia;
// -------------------------------------------------------------------------------
// ---------- COMPONENTI ZK CHE INTERAGISCONO CON I QUADRI DELLA PAGINA ----------
	/**
	 * STATO NUTRIZIONALE
	 */
	public SeldelorCombobox cbx_nutr_disfagia_dett;	
	// k2a follows nutr_dimagrimento and k2b nutr_disidratazione with values 1 and 0; k3 is set
	// from the disfagia box and its detail combo.
	private SeldelorCombobox k2a;
	private SeldelorCombobox k2b;
	private SeldelorCombobox k3;
	
	// Nutrition siad combos are set only from k3 (see onChange$k3) and are reset to 2 by the
	// nutrition and disfagia handlers.
	private SeldelorCombobox siad_cbx_nutr_alim_assistita;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_enterale;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_parentale;
		
	//Gastrointestinale
	// gastro-intestinale
	/**
	 * STATO GASTRO-INTESTINALE
	 */
  // * GASTRO INTESTINALE --------------------------------- */
	public SeldelorCheckbox gastr_normale;
	public SeldelorCheckbox gastr_incont;
	// Incontinence detail; checkGastrNormale leaves it editable only while gastr_incont is ticked
	// and otherwise blanks it.
	public SeldelorCombobox cbx_gastr_incont_dett;
	public SeldelorCheckbox gastr_vomito;
	public SeldelorCheckbox gastr_sang;
	public SeldelorCheckbox gastr_stomia;
	public SeldelorCheckbox gastr_stipsi;
	public SeldelorCheckbox gastr_diarrea;
	
	// siad_cbx_gastr_stomia_int mirrors gastr_stomia, siad_cbx_gastr_elim_urinaria_int mirrors
	// gastr_stipsi, j3n follows gastr_vomito and j3s_int follows gastr_sang.
	private SeldelorCombobox siad_cbx_gastr_stomia_int;
	private SeldelorCombobox siad_cbx_gastr_elim_urinaria_int;
	private SeldelorCombobox j3n;
	private SeldelorCombobox j3s_int;

	//Genitourinaria	
	// Genito-urinario
	// ##################### APPARATO GENITO URINARIO
  // * GENITO-URINARIO --------------------------------- */
	public SeldelorCheckbox genuri_normale;
	public SeldelorCheckbox genuri_incont;
	public SeldelorCheckbox genuri_cateterismo;
	public SeldelorCheckbox genuri_urostomia;
	public SeldelorCheckbox genuri_ematuria;
	public SeldelorCheckbox genuri_dialisi;
	public SeldelorCheckbox genuri_dialisi_peri;
	// siad_cbx_genuri_catetere mirrors prest_gestione_cvc, not the urinary catheter box;
	// far_tratt_spec_altritrattamenti mirrors sc_tratt_spec_altritrattamenti.
	private SeldelorCombobox siad_cbx_genuri_catetere;
	private SeldelorCombobox siad_cbx_genuri_elim_urinaria_uri;
	private SeldelorCombobox siad_cbx_genuri_stomia_uri;
	private SeldelorCombobox n2b;
	private SeldelorCombobox j3s_uri;
	private SeldelorCombobox far_tratt_spec_altritrattamenti;
	
	//Cute	
	// compromissione integrità cutanea
	// #################### APPARATO TEGUMENTARIO
	/**
	 * PRESENZA/RISCHIO DI DISFUNZIONI TEGUMENTARIE
	 */
	public SeldelorCheckbox cute_normale;
	// Abilita l1 insieme a cute_ulcere34
	public SeldelorCheckbox cute_ulcere12;
	// With cute_normale ticked, setCheckTegumentario clears and disables every skin problem box.
	public SeldelorCheckbox cute_ulcere34;
	public SeldelorCheckbox cute_pressione;
	public SeldelorCheckbox cute_lacerazioni;
	public SeldelorCheckbox cute_altro;
	public SeldelorCheckbox cute_cura;

	// setCheckTegumentario unlocks l1 while either ulcer box is ticked, l4 while cute_altro is,
	// and n2k while cute_cura is; l5 always stays read-only.
	private SeldelorCombobox l1;
	private SeldelorCombobox l4;
	private SeldelorCombobox l5;
	private SeldelorCombobox n2k;

	private SeldelorCombobox siad_cbx_cute_ulcere12;
	private SeldelorCombobox siad_cbx_cute_ulcere34;
	
	//Comportamento		
    // compromissione cognitivi o psichici o competenze
	// ################## COMPORTAMENTO
	/**
	 * STATO COMPORTAMENTALE/COGNITIVO/PSICO-EMOTIVO
	 */
  // * COMPORTAMENTO -------------------------------------- */
	public SeldelorCheckbox comp_normale;
	public SeldelorCheckbox comp_dist_cogn_moderato;
	public SeldelorCheckbox comp_dist_cogn_grave;
	public SeldelorCheckbox comp_dist_comp;
	public SeldelorCheckbox comp_psico_salute;

	// c1 is unlocked only while comp_dist_cogn_moderato is ticked and the section is not marked
	// normal.
	private SeldelorCombobox c1;
	private SeldelorCombobox e3a;
	// Richiede check comp_dist_comp
	private SeldelorCombobox e3b;
	// Richiede check comp_dist_comp
	private SeldelorCombobox e3c;
	private SeldelorCombobox e3d;
	private SeldelorCombobox e3e;
	private SeldelorCombobox e3f;
	// j3h and j3i are unlocked only while comp_psico_salute is ticked.
	private SeldelorCombobox j3h;
	private SeldelorCombobox j3i;
	
	// Both behaviour siad combos use COMPORTAMENTALI_COGNITIVI_SIAD; only siad_cbx_comp_dist_comp
	// is unlocked, and only while comp_dist_comp is ticked.
	private SeldelorCombobox siad_cbx_comp_dist_comp;
	private SeldelorCombobox siad_cbx_comp_dist_cogn;
	
	
	//Stato del ritmo o sonno.
	// ################ RITMO SONNO VEGLIA
	/**
	 * PRESENZA/RISCHIO DI ALTERAZIONE DEL RITMO E/O QUADRI FEBBRILI
	 */
  // * VITALE -------------------------------------- */
	public SeldelorCheckbox ritmo_alterato;
	// Richiede ritmo_alterato
	public SeldelorCombobox cbx_ritmo_alterato_dett;
	
	// Mirrors ritmo_alterato: 1 when ticked, 2 when not; always read-only.
	private SeldelorCombobox siad_cbx_ritmo_alterazione;
	
	//Rischio infettivo
	public SeldelorCheckbox rischio_presente;
	public SeldelorCheckbox febbre;
	
	// Richiede febbre
	private SeldelorCombobox j3r;
	
	// Mirrors rischio_presente: 1 when ticked, 2 when not; always read-only.
	private SeldelorCombobox siad_cbx_rischio_infettivo;
	
	//Stato terminale
	// oncologia / terapie
	// ############### ONCOLOGICO - TERMINALE
	/**
	 * TERAPIA ONCOLOGICA E TERAPIA PER IL DOLORE
	 */
  // * ONCOLOGICO -------------------------------------- */
	public SeldelorCheckbox onco_normale;
	public SeldelorCheckbox onco_term_non_onco;
	public SeldelorCheckbox onco_term_onco;
	public SeldelorCheckbox onco_oncologico;
	public SeldelorCheckbox onco_chemioterapia;
	public SeldelorCheckbox onco_radioterapia;
	public SeldelorCheckbox onco_dolore;
	// Pain detail, editable only while onco_dolore is ticked; it is blanked when onco_dolore or
	// onco_normale clears it.
	public SeldelorCombobox cbx_onco_dolore_dett;


	// n2a follows onco_chemioterapia and n2f follows onco_radioterapia; j7 is always read-only and
	// is set by the two terminal boxes.
	private SeldelorCombobox n2a;
	private SeldelorCombobox n2f;
	private SeldelorCombobox j7;
	
	// Always read-only except siad_cbx_term_dolore, which is editable while onco_dolore is ticked.
	private SeldelorCombobox siad_cbx_term_onco;
	private SeldelorCombobox siad_cbx_term_non_onco;
	private SeldelorCombobox siad_cbx_term_dolore;
		
	//Qualita delle cure prestate
	// prestazioni infermieristiche
	// ############### PRESTAZIONE EFFETTUATA
  // * PRESTAZIONI -------------------------------------- */
	private SeldelorCheckbox prest_prelievo;
	private SeldelorCheckbox prest_ecg;
	private SeldelorCheckbox prest_telemetria;
	/**
	 * PRESTAZIONI E TERAPIE
	 */
	private SeldelorCheckbox prest_trasfusioni;
	private SeldelorCheckbox prest_terapia_ev;
	private SeldelorCheckbox prest_terapia_sotcut;
	private SeldelorCheckbox prest_gestione_cvc;
	// Mirrored into far_tratt_spec_altritrattamenti with 1 or 2.
	private SeldelorCheckbox sc_tratt_spec_altritrattamenti; 
	
	// Richiede prest_trasfusioni
	private SeldelorCombobox n2i;
	// Richiede prest_terapia_ev
	private SeldelorCombobox n2d;
	
	// Each of these siad combos mirrors one treatment box and stays read-only.
	private SeldelorCombobox siad_cbx_prest_prelievo;
	private SeldelorCombobox siad_cbx_prest_ecg;
	private SeldelorCombobox siad_cbx_prest_telemetria;
	private SeldelorCombobox siad_cbx_prest_trasfusione;
	private SeldelorCombobox siad_cbx_prest_terapia_sotcut;
	
	
	/*
	 * scheda valutazione sociale
	 */
	
	// serve per il controllo su scheda rug
	private SeldelorIntbox  	 id_skso;
	// Stays editable at every autonomy level; initComboAutonomia sets it to index 0.
	private SeldelorCombobox  siad_cbx_supp_sociale;
	
	//data convalida domanda uvi
									// (skso)
	private SeldelorDatebox  convalida_uvi;
	
	/*
	 * campi che vengono visualizzati solo nella stampa
	 */
	private SeldelorIntbox  bisogni_punt;

	// These two fields and bisogni_punt are written by calcolaPunteggio before every save.
	public SeldelorIntbox  	rug_iii_hc_rank;
	public SeldelorTextbox  	rug_iii_hc;
	
	/* oggetti hlayout presenti in form
	 */
	
	///////////////////////////
	// Autonomia Personale
	//formato rui
	private Hlayout hl_rug_hc_g1a;	
	//formato siad
	private Hlayout hl_siad_cbx_mobilita;
	// Every Hlayout of this group wraps one label-and-combo row. controlloResidenzialita hides
	// each of them for residential cases, and no method of this class shows them again.
	private Hlayout hl_rug_hc_g1d;
	private Hlayout hl_cbx_autonomia;
	private Hlayout hl_rug_hc_g1e;
	private Hlayout hl_siad_cbx_supervisione;
	private Hlayout hl_rug_hc_g2g;	
	//comune
	private Hlayout hl_siad_auto1;
	private Hlayout hl_rug_hc_g2h;
	private Hlayout hl_siad_cbx_assistenza_IADL;
	private Hlayout hl_rug_hc_g2i;
	private Hlayout hl_siad_cbx_assistenza_ADL;
	private Hlayout hl_rug_hc_g2j;	
	private Hlayout hl_siad_auto2;
	private Hlayout hl_rug_hc_l7;
	private Hlayout hl_siad_auto3;
	
	
	// Extra autonomy rows, hidden with the rest by controlloResidenzialita.
	private Hlayout hl_bisogno_auto1;
	private Hlayout hl_bisogno_auto2;
	private Hlayout hl_bisogno_auto3;
	private Hlayout hl_bisogno_auto4;
	
	//oggetti hblayout riabilitazione
	//formato SIAD
	private Hlayout hl_siad_cbx_riab_neurologica;
	//formato RUI
	private Hlayout hl_rug_hc_j3j;	
	// Rehabilitation rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_riab_ortopedica;
	private Hlayout hl_siad_cbx_riab_mantenimento;
	
	//oggetti hblayout respiratorio
	private Hlayout hl_lbl_rug_hc_n2g;
	//formato siad
	private Hlayout hl_siad_cbx_resp_tosse_secr;
	//respiratorio
	//formato RUI
	private Hlayout hl_rug_hc_n2e;
	// Respiratory rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_resp_ossigenoterapia;
	private Hlayout hl_rug_hc_n2j;
	private Hlayout hl_siad_cbx_resp_ventiloterapia;
	private Hlayout hl_rug_hc_n2h;
	private Hlayout hl_siad_cbx_resp_tracheotomia;
	
	//oggetti hblayout nutrizione
	//nutrizionale
	private Hlayout hl_k2a;
	// Nutrition rows, hidden for residential cases.
	private Hlayout hl_k2b;
	private Hlayout hl_k3;
	private Hlayout hl_siad_cbx_nutr_alim_assistita;	
	private Hlayout hl_siad_cbx_nutr_alimentaz_enterale;	
	private Hlayout hl_siad_cbx_nutr_alimentaz_parentale;
	
	
	//oggetti hblayout gastrointestinale
	//gastrointestinale
	private Hlayout hl_j3n;
	// Gastrointestinal rows, hidden for residential cases.
	private Hlayout hl_j3s_int;
	private Hlayout hl_cbx_gastr_stomia_int;	
	private Hlayout hl_siad_cbx_gastr_elim_urinaria_int;
	
	//oggetti hblayout genitourinaria
	//genitourinaria
	private Hlayout hl_siad_cbx_genuri_elim_urinaria_uri;
	// Urinary rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_genuri_stomia_uri;	
	private Hlayout hl_j3s_uri;
	private Hlayout hl_n2b;
	
	//oggetti hblayout cute
	//tegumentario
	private Hlayout hl_siad_cbx_cute_ulcere12;	
	// Skin rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_cute_ulcere34;
	private Hlayout hl_l1;
	private Hlayout hl_l5;
	private Hlayout hl_l4;
	private Hlayout hl_n2k;
	
	//oggetti hblayout  comportamento
	//comportamento
	private Hlayout hl_c1;
	// Behaviour rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_comp_dist_cogn;
	
	private Hlayout hl_e3a;
	private Hlayout hl_e3b;
	private Hlayout hl_e3c;
	private Hlayout hl_e3d;
	private Hlayout hl_e3e;
	private Hlayout hl_e3f;
	private Hlayout hl_siad_cbx_comp_dist_comp;
	
	//oggetti hblayout  sonno
	//sonno_rischio
	private Hlayout hl_j3h;
	// Sleep and infection-risk rows, hidden for residential cases.
	private Hlayout hl_j3i;
	private Hlayout hl_siad_cbx_ritmo_alterazione;
	
	//oggetti hblayout  rischio infettivo
	private Hlayout hl_siad_cbx_rischio_infettivo;
	private Hlayout hl_j3r;
	
	//oggetti hblayout  stato terminale
	//terminale
	private Hlayout hl_j7;
	// Terminal and oncology rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_term_non_onco;
	private Hlayout hl_siad_cbx_term_onco;
	private Hlayout hl_n2a;
	private Hlayout hl_n2f;
	private Hlayout hl_siad_cbx_term_dolore;
	
	//oggetti hblayout  prestazioni
	//prestazioni sanitarie
	private Hlayout hl_siad_cbx_prest_prelievo;
	// Treatment rows, hidden for residential cases.
	private Hlayout hl_siad_cbx_prest_ecg;
	private Hlayout hl_siad_cbx_prest_telemetria;
	private Hlayout hl_n2i;
	private Hlayout hl_siad_cbx_prest_trasfusione;
	private Hlayout hl_n2d;
	private Hlayout hl_siad_cbx_prest_terapia_sotcut;
	
	//comune
	private Hlayout hl_siad_cbx_genuri_catetere;
	
	
	// oggetti hblayout per l'intestazione delle sezioni
	private Hlayout hl_intestazione;
	// Section headers one to eleven, hidden together by controlloResidenzialita.
	private Hlayout intestazione1;
	private Hlayout intestazione2;
	private Hlayout intestazione3;
	private Hlayout intestazione4;
	private Hlayout intestazione5;
	private Hlayout intestazione6;
	private Hlayout intestazione7;
	private Hlayout intestazione8;
	private Hlayout intestazione9;
	private Hlayout intestazione10;
	private Hlayout intestazione11;

	//oggetti riga   per l' autonomia nella mobilita'
	private Row riga_auto1;
	// Autonomy rows, hidden for residential cases.
	private Row riga_auto2;
	private Row riga_auto3;
	private Row riga_auto4;

		
	//Versione del controller
	// #########################################################################################
	private String ver = "9-";
	 
	 
	 // Entry point of the form. It registers myEJB and the permission key, loads session context
	 // and then follows one of three paths. With an n_cartella argument it fills the history list
	 // and either loads the record for arg data through execSelect or proposes a date, resets the
	 // defaults and enters state 0. With dbrFromList it loads the row picked from a list.
	 // Otherwise it only copies the folder number from the container. Every path then runs the
	 // residential hiding, the insert hook and doFreezeForm, and any exception is shown instead of
	 // thrown.
	 @Override
	 public void doInitForm() {		
		String punto = ver +"doInitForm ";
		try{
			// Registers myEJB and the permission key with the base controller before the base init
			// runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
				
			//Inizializzazione sessione  
			initParameters();


			if (arg.get("n_cartella") != null){				
				// The argument must be a String that holds an integer; anything else throws and
				// goes to the catch, leaving the rest of the init undone.
				n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				
				//ricerca solo delle date della valutazione
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));					
				
				
				// Kept in tempoT as well, so execSelect and doQueryFromGrid can apply it again
				// when a new record is started.
				if (arg.get("tempo_t") != null){
					tempoT = (String)arg.get("tempo_t");
					tempo_t.setValue(Integer.parseInt(tempoT));
				}
				// -1 stands for no id. Only a positive value from getValoreIntero is copied into
				// id_skso, so zero or negative values leave it empty.
				int idSkso = -1;
				if (arg != null && arg.get("id_skso") != null ){
					idSkso = ISASUtil.getValoreIntero(arg.get("id_skso")+"");
					if (idSkso>0){
						id_skso.setValue(idSkso);
					}
				}				
				
				//se la scheda ha già una data la imposto		 
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")){
					// A caller-supplied date means an existing assessment is expected, so the
					// record is looked up at once.
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					//eseguo la ricerca sulla videata in dettaglio
					execSelect();
				}
				else{
					//nessuna data: si propone arg.get("data_ap") se valida, altrimenti la data odierna
					Date dtProporre = getDataProposta(arg);
					
					// getDataProposta returns null when data_ap is missing or invalid; when the
					// proposed date does not pass validaData, today's date from procdate is used
					// instead.
					if (!ManagerDate.validaData(dtProporre)){
						logger.trace(punto + " imposto la data odierna ");
						dtProporre = procdate.getDate();
					}	
					else {
						logger.trace(punto + " imposto la data che mi arriva ");
					}	
					data_scheda.setValue(dtProporre);
					// The same date in string form goes into hParameters, so later queries and
					// inserts use the proposed date.
					dataScheda = UtilForBinding.getValueForIsas(dtProporre);					

					hParameters.put("data",  dataScheda);
					
					// setDefault refills the combos, ticks every 'normal' box, fires the check
					// handlers and pre-fills a13a; setStato(WAIT) then locks the tabs until the
					// user starts an insert.
					setDefault();
					setStato(WAIT);					
				}

				// Defaults the test date to the assessment date when the loaded record or the
				// defaults left it empty.
				if (data_test.getValue()==null)
					data_test.setValue(data_scheda.getValue());

				// Records the state reached above: 1 or 2 after execSelect, 0 after the proposal
				// branch, or 3 when setStato forced view mode.
				hParameters.put("stato", stato);

				// stato is 1 only when execSelect found no record and the user may insert. Both
				// date keys are then written into arg before the base onDuplicaScheda(null) runs.
				if (stato == INSERT){					
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			}
			else if (dbrFromList != null) {
				// Keys come from the picked list row. execSelect reads currentIsasRecord right
				// after doQueryKeySuEJB, so that base call is what loads the record that
				// doWriteBeanToComponents then shows.
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				//scrittura su componenti
				doWriteBeanToComponents();
			}
			else {
				// Shows the container's folder number without running any query.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}
			
			// Checks the UVI date against the assessment date every time it changes; the result
			// only drives the message, and saving checks it again.
			convalida_uvi.addEventListener("onChange", new EventListener<Event>(){
					public void onEvent(Event event) throws Exception {
						controllaDtConvalidaUvi();
					}						
			});
			
			
			// controllo della residenzialita'
			controlloResidenzialita();
			
							
			//campi e componenti che voglio visualizzare in base allo
			//stato e alla tipologia
			doMakeControlAfterRead();
			
			//blocco finestra in base allo
            //stato 
			doFreezeForm();
		}catch (Exception e){
			// Errors from any step are shown to the user, so the form may stay partly initialised.
			doShowException(e);
		}
		
	}
	 
	 // Returns true when convalida_uvi does not pass validaData, so an empty date is never an
	 // error. Otherwise it defers to ManagerDate.controllaPeriodo, with data_scheda and the two
	 // label ids used in its message. doSaveForm refuses to save when this returns false.
	 protected boolean controllaDtConvalidaUvi() {
		String punto = ver +"controllaDtConvalidaUvi ";
		boolean validaConvalidaUvi = false;		 
		
		if ( ManagerDate.validaData(convalida_uvi)){
			validaConvalidaUvi = ManagerDate.controllaPeriodo(self, data_scheda, convalida_uvi, "lbx_data_valutazione", "lbx_convalida_uvi");
		}
		else {
			validaConvalidaUvi = true;
		}
		logger.trace(punto + " data uvi valida:"+validaConvalidaUvi);
		return validaConvalidaUvi;
	}

	// Returns null unless arg carries a data_ap string that passes validaData, in which case that
	// date is returned.
	private Date getDataProposta(Map arg) {
		 Date dtProposta = null;
		 String data_ap = ISASUtil.getValoreStringa(arg, "data_ap");
		 if (ManagerDate.validaData(data_ap)){
			 dtProposta = ManagerDate.getDate(data_ap);
		 }
		return dtProposta;
	}

	// In insert mode, as reported by the base isInInsert, it starts a new record just as the New
	// button would. In every mode it then applies the vegetative-state lock, so the tabs match
	// stato_vegetativo after a load.
	private void doMakeControlAfterRead() throws Exception {
		if (isInInsert()){
			onClick$btn_new();
		}
		setStatoVegetativo();
	}
	

	// ---- from ScalaBisogniFormCtrl.2.java ----
	private void controlloResidenzialita() throws Exception{
		// Values are turned into strings with +"" first, so a missing key reaches getValoreIntero
		// as the text "null".
		int tipocura = ISASUtil.getValoreIntero((arg.get("tipocura")+""));
		int nRicovero = ISASUtil.getValoreIntero((arg.get("n_ricovero")+""));
		// Residential case: tipocura equals the value getValoreIntero gives for "3", or n_ricovero
		// is positive. Every detail row, autonomy row and section header is hidden and the grids
		// lose their CSS class, leaving only the checkboxes; nothing in this class reverses it.
		if(tipocura==ISASUtil.getValoreIntero("3") || nRicovero>0){
			hl_rug_hc_g1a.setVisible(false);
			hl_siad_cbx_mobilita.setVisible(false);
			hl_rug_hc_g1d.setVisible(false);
			hl_cbx_autonomia.setVisible(false);
			hl_rug_hc_g1e.setVisible(false);
			hl_siad_cbx_supervisione.setVisible(false);
			hl_rug_hc_g2g.setVisible(false);
			hl_siad_auto1.setVisible(false);
			hl_rug_hc_g2h.setVisible(false);
			hl_siad_cbx_assistenza_IADL.setVisible(false);
			hl_rug_hc_g2i.setVisible(false);
			hl_siad_cbx_assistenza_ADL.setVisible(false);
			hl_rug_hc_g2j.setVisible(false);
			hl_siad_auto2.setVisible(false);
			hl_rug_hc_l7.setVisible(false);
			hl_siad_auto3.setVisible(false);
			hl_bisogno_auto1.setVisible(false);
			hl_bisogno_auto2.setVisible(false);
			hl_bisogno_auto3.setVisible(false);
			hl_bisogno_auto4.setVisible(false);
			// An empty class removes the grid's styling; the grid itself stays visible.
			hl_autonomia.setClass("");
			hl_riabilitazione.setClass("");
			hl_siad_cbx_riab_neurologica.setVisible(false);
			hl_rug_hc_j3j.setVisible(false);
			hl_siad_cbx_riab_ortopedica.setVisible(false);
			hl_siad_cbx_riab_mantenimento.setVisible(false);
			hl_respiratorio.setClass("");
			riga_auto1.setVisible(false);
			riga_auto2.setVisible(false);
			riga_auto3.setVisible(false);
			riga_auto4.setVisible(false);
			hl_lbl_rug_hc_n2g.setVisible(false);
			hl_siad_cbx_resp_tosse_secr.setVisible(false);
			hl_rug_hc_n2e.setVisible(false);
			hl_siad_cbx_resp_ossigenoterapia.setVisible(false);
			hl_rug_hc_n2j.setVisible(false);
			hl_siad_cbx_resp_ventiloterapia.setVisible(false);
			hl_rug_hc_n2h.setVisible(false);
			hl_siad_cbx_resp_tracheotomia.setVisible(false);
			hl_nutrizionale.setClass("");
			hl_k2a.setVisible(false);
			hl_k2b.setVisible(false);
			hl_k3.setVisible(false);
			hl_siad_cbx_nutr_alim_assistita.setVisible(false);
			hl_siad_cbx_nutr_alimentaz_enterale.setVisible(false);
			hl_siad_cbx_nutr_alimentaz_parentale.setVisible(false);
			hl_gastrointestinale.setClass("");
			hl_j3n.setVisible(false);
			hl_j3s_int.setVisible(false);
			hl_cbx_gastr_stomia_int.setVisible(false);
			hl_siad_cbx_gastr_elim_urinaria_int.setVisible(false);
			hl_genitourinaria.setClass("");
			hl_siad_cbx_genuri_elim_urinaria_uri.setVisible(false);
			hl_siad_cbx_genuri_stomia_uri.setVisible(false);
			hl_j3s_uri.setVisible(false);
			hl_n2b.setVisible(false);
			hl_tegumentario.setClass("");
			hl_siad_cbx_cute_ulcere12.setVisible(false);
			hl_siad_cbx_cute_ulcere34.setVisible(false);
			hl_l1.setVisible(false);
			hl_l5.setVisible(false);
			hl_l4.setVisible(false);
			hl_n2k.setVisible(false);
			hl_comportamento.setClass("");
			hl_c1.setVisible(false);
			hl_siad_cbx_comp_dist_cogn.setVisible(false);
			hl_e3a.setVisible(false);
			hl_e3b.setVisible(false);
			hl_e3c.setVisible(false);
			hl_e3d.setVisible(false);
			hl_e3e.setVisible(false);
			hl_e3f.setVisible(false);
			hl_siad_cbx_comp_dist_comp.setVisible(false);
			hl_j3h.setVisible(false);
			hl_j3i.setVisible(false);
			hl_sonno_rischio.setClass("");
			hl_siad_cbx_ritmo_alterazione.setVisible(false);
			hl_siad_cbx_rischio_infettivo.setVisible(false);
			hl_j3r.setVisible(false);
			hl_terminale.setClass("");
			hl_j7.setVisible(false);
			hl_siad_cbx_term_non_onco.setVisible(false);
			hl_siad_cbx_term_onco.setVisible(false);
			hl_n2a.setVisible(false);
			hl_n2f.setVisible(false);
			hl_siad_cbx_term_dolore.setVisible(false);
			hl_prestazioni.setClass("");
			hl_siad_cbx_prest_prelievo.setVisible(false);
			hl_siad_cbx_prest_ecg.setVisible(false);
			hl_siad_cbx_prest_telemetria.setVisible(false);
			hl_n2i.setVisible(false);
			hl_siad_cbx_prest_trasfusione.setVisible(false);
			hl_n2d.setVisible(false);
			hl_siad_cbx_prest_terapia_sotcut.setVisible(false);
			hl_siad_cbx_genuri_catetere.setVisible(false);
			
			// Section headers are hidden too, because their rows below are gone.
			intestazione1.setVisible(false);
			intestazione2.setVisible(false);
			intestazione3.setVisible(false);
			intestazione4.setVisible(false);
			intestazione5.setVisible(false);
			intestazione6.setVisible(false);
			intestazione7.setVisible(false);
			intestazione8.setVisible(false);
			intestazione9.setVisible(false);
			intestazione10.setVisible(false);
			intestazione11.setVisible(false);
		}
	}

	// Asks RMSkSOBaseEJB.isCongelatoPAI whether the plan for this folder and id_skso is frozen,
	// and answers false without any call when id_skso is empty. Callers switch to view mode on
	// true. The reply is unboxed from the generic call, so a null reply throws
	// NullPointerException.
	private boolean isPianoCongelato() throws Exception {
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue());
		// se id_skso diverso da null effettua la chiamata verso l'ejb
		if(id_skso.getValue()!=null){
			h.put("id_skso", id_skso.getValue());
			// The generic call resolves isCongelatoPAI by name, so the method name must match the
			// one on RMSkSOBaseEJB.
			ret = (Boolean) invokeGenericSuEJB(new RMSkSOBaseEJB(), h, "isCongelatoPAI");
			return ret;
		}else{
			return false;
		}
		
	}

	// Re-applies the vegetative-state rules each time the box changes.
	public void onCheck$stato_vegetativo() {
		setStatoVegetativo();
	}

	// When ticked, it disables the behaviour and sleep/risk tabs and forces autonomy level 3
	// through onCheck$rg_autonomia, so the combos get the level-3 values, and then disables the
	// radio group. That handler re-enables the three radios itself, so the group must be disabled
	// after it runs. Unticking re-enables the tabs and the group but keeps the chosen level and
	// values.
	public void setStatoVegetativo() {
		if (stato_vegetativo.isChecked()) {
			tab_comportamento.setDisabled(true);
			tab_sonno_rischio.setDisabled(true);
			rg_autonomia.setSelectedValue("3");
			onCheck$rg_autonomia();
			rg_autonomia.setDisabled(true);
		} else {
			tab_comportamento.setDisabled(false);
			tab_sonno_rischio.setDisabled(false);
			rg_autonomia.setDisabled(false);
		}
	}

	// Turns the chosen autonomy level into preset values. It first locks the whole hl_autonomia
	// grid, reopens the vegetative box and the three social-support combos, and shows item 6 again
	// on every rug_hc_g* combo. Level 1 zeroes the rug_hc combos and sets the siad combos to 1, 1,
	// 2, 2, 2. Level 2 zeroes and unlocks them and hides item 6. Level 3 sets them to 6. Any other
	// number zeroes them and sets every siad combo to 2.
	public void onCheck$rg_autonomia() {
		// Throws NumberFormatException when no radio is selected or its value is not numeric.
		int iAutonomia = Integer.parseInt(rg_autonomia.getSelectedValue());

		UtilForBinding.setComponentReadOnly(hl_autonomia, true);
		UtilForBinding.setComponentReadOnly(stato_vegetativo, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_supp_sociale, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_educ_terapeutica, false);
		UtilForBinding.setComponentReadOnly(siad_cbx_caregiver, false);
		// Item 6 must be visible again here, because level 2 hides it and level 3 selects value 6.
		rug_hc_g1a.getItemAtIndex(6).setVisible(true);
		rug_hc_g1d.getItemAtIndex(6).setVisible(true);
		rug_hc_g1e.getItemAtIndex(6).setVisible(true);
		rug_hc_g2g.getItemAtIndex(6).setVisible(true);
		rug_hc_g2h.getItemAtIndex(6).setVisible(true);
		rug_hc_g2i.getItemAtIndex(6).setVisible(true);
		rug_hc_g2j.getItemAtIndex(6).setVisible(true);
		switch (iAutonomia) {
		case 1:
		{
			rug_hc_g1a.setSelectedValue("0");
			rug_hc_g1d.setSelectedValue("0");
			rug_hc_g1e.setSelectedValue("0");
			rug_hc_g2g.setSelectedValue("0");
			rug_hc_g2h.setSelectedValue("0");
			rug_hc_g2i.setSelectedValue("0");
			rug_hc_g2j.setSelectedValue("0");
			
			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("1");
			siad_cbx_autonomia.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("2"); 
			// Level 1 is the only case that reopens supervision after the grid lock above.
			UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, false); 
			siad_cbx_assistenza_IADL.setSelectedValue("2");
			siad_cbx_assistenza_ADL.setSelectedValue("2");
		   break;
		}
		case 2:
		{
			rug_hc_g1a.setSelectedValue("0");
			// Only at level 2 is each rug_hc combo reopened, so its zero can be changed by hand.
			UtilForBinding.setComponentReadOnly(rug_hc_g1a, false);
			rug_hc_g1d.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g1d, false);
			rug_hc_g1e.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g1e, false);
			rug_hc_g2g.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2g, false);
			rug_hc_g2h.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2h, false);
			rug_hc_g2i.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2i, false);
			rug_hc_g2j.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_g2j, false);

			rug_hc_l7.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_l7, false);

			//nascondo l'opzione di indice 6 soltanto per il formato rug_hc
			rug_hc_g1a.getItemAtIndex(6).setVisible(false);
			rug_hc_g1d.getItemAtIndex(6).setVisible(false);
			rug_hc_g1e.getItemAtIndex(6).setVisible(false);
			rug_hc_g2g.getItemAtIndex(6).setVisible(false);
			rug_hc_g2h.getItemAtIndex(6).setVisible(false);
			rug_hc_g2i.getItemAtIndex(6).setVisible(false);
			rug_hc_g2j.getItemAtIndex(6).setVisible(false);
		
			// Example for level 2: mobility and autonomy become "2", IADL, ADL and supervision
			// become "1".
			siad_cbx_mobilita.setSelectedValue("2");
			siad_cbx_autonomia.setSelectedValue("2");
			siad_cbx_assistenza_IADL.setSelectedValue("1");
			siad_cbx_assistenza_ADL.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("1");
		   break;
		}
		case 3:
		{
			// Value 6 works only because item 6 was made visible before the switch.
			rug_hc_g1a.setSelectedValue("6");
			rug_hc_g1d.setSelectedValue("6");
			rug_hc_g1e.setSelectedValue("6");
			rug_hc_g2g.setSelectedValue("6");
			rug_hc_g2h.setSelectedValue("6");
			rug_hc_g2i.setSelectedValue("6");
			rug_hc_g2j.setSelectedValue("6");

			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("3");
			siad_cbx_autonomia.setSelectedValue("3");
			siad_cbx_assistenza_IADL.setSelectedValue("1");

			siad_cbx_assistenza_ADL.setSelectedValue("1");
			siad_cbx_supervisione.setSelectedValue("1");
		   break;
		}
		default:
		{
			rug_hc_g1a.setSelectedValue("0");
			rug_hc_g1d.setSelectedValue("0");
			rug_hc_g1e.setSelectedValue("0");
			rug_hc_g2g.setSelectedValue("0");
			rug_hc_g2h.setSelectedValue("0");
			rug_hc_g2i.setSelectedValue("0");
			rug_hc_g2j.setSelectedValue("0");
			rug_hc_l7.setSelectedValue("0");

			siad_cbx_mobilita.setSelectedValue("2");
			siad_cbx_autonomia.setSelectedValue("2");
			siad_cbx_assistenza_IADL.setSelectedValue("2");
			siad_cbx_assistenza_ADL.setSelectedValue("2");
			siad_cbx_supervisione.setSelectedValue("2");
			break;
		}

		}
		// Re-enables the three level radios after the section lock.
		enableRadioAutonomia();

	}

	// Ticking 'normal' resets the four rug_hc_n2 combos to 0 and the four siad combos to 2, locks
	// all eight, and clears and disables the four problem boxes. Unticking resets the same values
	// but only re-enables the boxes; each combo stays read-only until its own box unlocks it.
	public void onCheck$resp_normale() {
		if (resp_normale.isChecked()) {
			rug_hc_n2g.setSelectedValue("0");
			rug_hc_n2h.setSelectedValue("0");
			rug_hc_n2e.setSelectedValue("0");
			rug_hc_n2j.setSelectedValue("0");
			
			siad_cbx_resp_ossigenoterapia.setSelectedValue("2");
			siad_cbx_resp_ventiloterapia.setSelectedValue("2");
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
			// Locking comes after the values are set, so the combos keep the defaults while
			// 'normal' is ticked.
			UtilForBinding.setComponentReadOnly(
					siad_cbx_resp_tracheotomia, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr,
					true);
			UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia,
					true);
			UtilForBinding.setComponentReadOnly(
					siad_cbx_resp_ossigenoterapia, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2j,
					true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
			
			resp_ossigenoterapia.setChecked(false);
			resp_tosse_secr.setChecked(false);
			resp_tracheostomia
					.setChecked(false);
			resp_ventiloterapia.setChecked(false);
			
			resp_ossigenoterapia.setDisabled(true);
			resp_tosse_secr.setDisabled(true);
			resp_tracheostomia.setDisabled(true);
			resp_ventiloterapia.setDisabled(true);
			
		} else {
			rug_hc_n2g.setSelectedValue("0");
			rug_hc_n2h.setSelectedValue("0");
			rug_hc_n2e.setSelectedValue("0");
			rug_hc_n2j.setSelectedValue("0");
			
			resp_ossigenoterapia.setDisabled(false);
			resp_tosse_secr.setDisabled(false);
			resp_tracheostomia.setDisabled(false);
			resp_ventiloterapia.setDisabled(false);
			
			siad_cbx_resp_ossigenoterapia.setSelectedValue("2");
			siad_cbx_resp_ventiloterapia.setSelectedValue("2");
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
		}

	}

	// Ticking hides the first item of rug_hc_n2g so it cannot be chosen, selects 3, unlocks the
	// combo and sets the siad combo to 1. Unticking shows the item again, resets to 0, locks the
	// combo and sets the siad combo to 2. The siad combo ends read-only either way, and
	// checkRespNormale then updates resp_normale.
	public void onCheck$resp_tosse_secr() {
		if (resp_tosse_secr.isChecked()) {
			rug_hc_n2g.getItemAtIndex(0).setVisible(false);
			rug_hc_n2g.setSelectedValue("3");
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);
			siad_cbx_resp_tosse_secr.setSelectedValue("1");
		} else {
			rug_hc_n2g.getItemAtIndex(0).setVisible(true);
			rug_hc_n2g.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
			siad_cbx_resp_tosse_secr.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
		checkRespNormale();
	}

	// Same pattern as onCheck$resp_tosse_secr, applied to rug_hc_n2h and the tracheotomy siad
	// combo.
	public void onCheck$resp_tracheostomia() {
		if (resp_tracheostomia.isChecked()) {
			rug_hc_n2h.getItemAtIndex(0).setVisible(false);
			rug_hc_n2h.setSelectedValue("3");
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
			siad_cbx_resp_tracheotomia.setSelectedValue("1");
		} else {
			rug_hc_n2h.getItemAtIndex(0).setVisible(true);
			rug_hc_n2h.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
			siad_cbx_resp_tracheotomia.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
		checkRespNormale();
	}

	// ---- from ScalaBisogniFormCtrl.3.java ----
// Event handlers for the nutrition, gastrointestinal, urinary, fever and infection-risk checkboxes
// and comboboxes, which keep the related selections in step with each other.
    public void onCheck$nutr_normale() {
        // Both branches reset k2a, k2b and k3 to 0 and the three siad nutrition combos to 2, and
        // leave all six read-only. Ticking also clears and locks the three problem boxes and the
        // disfagia detail; unticking only unlocks the problem boxes.
        if (nutr_normale.isChecked()) {
            k2a.setSelectedValue("0");
            k2b.setSelectedValue("0");
            k3.setSelectedValue("0");
            nutr_disfagia.setChecked(false);
            nutr_dimagrimento.setChecked(false);
            nutr_disidratazione.setChecked(false);
            siad_cbx_nutr_alim_assistita.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
            UtilForBinding.setComponentReadOnly(k2a, true);
            UtilForBinding.setComponentReadOnly(k2b, true);
            UtilForBinding.setComponentReadOnly(k3, true);
            UtilForBinding.setComponentReadOnly(nutr_disidratazione, true);
            UtilForBinding.setComponentReadOnly(nutr_dimagrimento, true);
            UtilForBinding.setComponentReadOnly(nutr_disfagia, true);
            UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
        } else {
            k2a.setSelectedValue("0");
            k2b.setSelectedValue("0");
            k3.setSelectedValue("0");
            siad_cbx_nutr_alim_assistita.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
            siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
            UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
            UtilForBinding.setComponentReadOnly(k2a, true);
            UtilForBinding.setComponentReadOnly(k2b, true);
            UtilForBinding.setComponentReadOnly(k3, true);
            // The boxes are reopened, but k3 stays locked until nutr_disfagia is ticked.
            UtilForBinding.setComponentReadOnly(nutr_disidratazione, false);
            UtilForBinding.setComponentReadOnly(nutr_dimagrimento, false);
            UtilForBinding.setComponentReadOnly(nutr_disfagia, false);
        }
    }

    // Mirrors the box into the read-only siad combo: 1 when ticked, 2 when not.
    public void onCheck$rischio_presente() {
        UtilForBinding.setComponentReadOnly(siad_cbx_rischio_infettivo, true);
        if (rischio_presente.isChecked())
            siad_cbx_rischio_infettivo.setSelectedValue("1");
        else
            siad_cbx_rischio_infettivo.setSelectedValue("2");
    }

    // While ticked, the detail combo is editable and the siad combo is 1; unticking blanks and
    // locks the detail and sets the siad combo to 2.
    public void onCheck$ritmo_alterato() {
        UtilForBinding.setComponentReadOnly(siad_cbx_ritmo_alterazione, true);
        if (ritmo_alterato.isChecked()) {
            UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, false);
            siad_cbx_ritmo_alterazione.setSelectedValue("1");

        } else {
            // Blanked before locking, so no stale detail is saved with the box cleared.
            cbx_ritmo_alterato_dett.setSelectedValue("");
            UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, true);
            siad_cbx_ritmo_alterazione.setSelectedValue("2");
        }

    }

    // Ticking hides the first item of j3r, selects 1 and unlocks the combo; unticking shows the
    // item again, locks the combo and selects 0.
    public void onCheck$febbre() {
        if (febbre.isChecked()) {
            j3r.getItemAtIndex(0).setVisible(false);
            j3r.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(j3r, false);
        } else {
            j3r.getItemAtIndex(0).setVisible(true);

            UtilForBinding.setComponentReadOnly(j3r, true);
            j3r.setSelectedValue("0");
        }
    }

    // Incontinence has no combo of its own; the helper updates gastr_normale and the incontinence
    // detail lock.
    public void onCheck$gastr_incont() {
        checkGastrNormale();
    }

    // Only updates genuri_normale.
    public void onCheck$genuri_incont() {
        checkGenuriNormale();
    }

    // The two siad gastro combos end read-only either way. Ticking zeroes j3n and j3s_int, sets
    // both siad combos to 2, locks the two combos and the incontinence detail, and clears and
    // disables the six problem boxes. Unticking resets the same values and re-enables the boxes.
    public void onCheck$gastr_normale() {
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);
        if (gastr_normale.isChecked()) {
            //togliere tutti i check dei problemi correlati
            j3n.setSelectedValue("0");
            j3s_int.setSelectedValue("0");
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(j3n, true);
            UtilForBinding.setComponentReadOnly(j3s_int, true);
            // setChecked does not fire onCheck, so the problem handlers do not run here; the
            // values they would set are written directly above.
            gastr_incont.setChecked(false);
            gastr_sang.setChecked(false);
            gastr_stipsi.setChecked(false);
            gastr_diarrea.setChecked(false);
            gastr_stomia.setChecked(false);
            gastr_vomito.setChecked(false);

            gastr_incont.setDisabled(true);
            gastr_sang.setDisabled(true);
            gastr_stipsi.setDisabled(true);
            gastr_diarrea.setDisabled(true);
            gastr_stomia.setDisabled(true);
            gastr_vomito.setDisabled(true);
            UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
        } else {
            //riabilitare
            j3n.setSelectedValue("0");
            j3s_int.setSelectedValue("0");
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
            gastr_incont.setDisabled(false);
            gastr_sang.setDisabled(false);
            gastr_stipsi.setDisabled(false);
            gastr_diarrea.setDisabled(false);
            gastr_stomia.setDisabled(false);
            gastr_vomito.setDisabled(false);
        }
    }

    // Ticking zeroes n2b and j3s_uri, sets the two siad urinary combos to 2, and locks the combos
    // and the peritoneal-dialysis box. It also clears the dialysis, peritoneal dialysis,
    // haematuria, urostomy and incontinence boxes and disables four of them. Unticking resets the
    // same values, re-enables five boxes, and enables peritoneal dialysis only while dialysis is
    // ticked.
    public void onCheck$genuri_normale() {
        if (genuri_normale.isChecked()) {
            n2b.setSelectedValue("0");
            j3s_uri.setSelectedValue("0");
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
            UtilForBinding.setComponentReadOnly(n2b, true);
            UtilForBinding.setComponentReadOnly(j3s_uri, true);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
            genuri_dialisi.setChecked(false);
            genuri_dialisi_peri.setChecked(false);
            genuri_ematuria.setChecked(false);
            genuri_urostomia.setChecked(false);
            genuri_incont.setChecked(false);

            genuri_incont.setDisabled(true);
            genuri_urostomia.setDisabled(true);
            genuri_ematuria.setDisabled(true);
            genuri_dialisi.setDisabled(true);
            genuri_dialisi_peri.setChecked(false);
        } else {

            n2b.setSelectedValue("0");
            j3s_uri.setSelectedValue("0");
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
            genuri_dialisi.setDisabled(false);
            genuri_ematuria.setDisabled(false);
            genuri_urostomia.setDisabled(false);
            genuri_incont.setDisabled(false);
            genuri_cateterismo.setDisabled(false);
            // Peritoneal dialysis can only be chosen together with dialysis.
            genuri_dialisi_peri.setDisabled(!genuri_dialisi.isChecked());
        }
        // The two siad urinary combos are always read-only; they only change through the urinary
        // handlers.
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
    }

    // The elimination combo is shared with genuri_urostomia: it becomes 1 when either box is
    // ticked and returns to 2 only when both are clear.
    public void onCheck$genuri_cateterismo() {
        if (genuri_cateterismo.isChecked()) {
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("1");
        } else {
            if (!genuri_urostomia.isChecked()) {
                siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            }
        }
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
    }

    // Mirrors the CVC box into siad_cbx_genuri_catetere: 1 when ticked, 2 when not; always
    // read-only.
    public void onCheck$prest_gestione_cvc() {
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_catetere, true);
        if (prest_gestione_cvc.isChecked())
            siad_cbx_genuri_catetere.setSelectedValue("1");
        else {
            if (!prest_gestione_cvc.isChecked()) {
                siad_cbx_genuri_catetere.setSelectedValue("2");
            }
        }
    }

    // Mirrors the other-treatments box into far_tratt_spec_altritrattamenti: 1 when ticked, 2 when
    // not.
    public void onCheck$sc_tratt_spec_altritrattamenti() {
        UtilForBinding.setComponentReadOnly(far_tratt_spec_altritrattamenti, true);
        if (sc_tratt_spec_altritrattamenti.isChecked())
            far_tratt_spec_altritrattamenti.setSelectedValue("1");
        else {
            if (!sc_tratt_spec_altritrattamenti.isChecked()) {
                far_tratt_spec_altritrattamenti.setSelectedValue("2");
            }
        }
    }

    // Ticking sets both the stoma and the elimination combo to 1. Unticking returns the stoma
    // combo to 2, and the elimination combo only if cateterismo is also clear.
    public void onCheck$genuri_urostomia() {
        if (genuri_urostomia.isChecked()) {
            siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("1");
            siad_cbx_genuri_stomia_uri.setSelectedValue("1");
        } else {
            if (!genuri_cateterismo.isChecked()) {
                siad_cbx_genuri_elim_urinaria_uri.setSelectedValue("2");
            }
            siad_cbx_genuri_stomia_uri.setSelectedValue("2");
        }
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
        UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);
        checkGenuriNormale();
    }

    // Ticking hides the first item of j3s_uri, selects 1 and unlocks the combo; unticking shows
    // the item again, selects 0 and locks it.
    public void onCheck$genuri_ematuria() {
        if (genuri_ematuria.isChecked()) {
            j3s_uri.getItemAtIndex(0).setVisible(false);
            j3s_uri.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(j3s_uri, false);
        } else {
            j3s_uri.getItemAtIndex(0).setVisible(true);
            j3s_uri.setSelectedValue("0");
            UtilForBinding.setComponentReadOnly(j3s_uri, true);
        }
        checkGenuriNormale();
    }

    // Ticking hides the first item of n2b, selects 1 and unlocks both n2b and the peritoneal box.
    // Unticking also clears and locks the peritoneal box, so it can never stay ticked without
    // dialysis.
    public void onCheck$genuri_dialisi() {
        if (genuri_dialisi.isChecked()) {
            n2b.getItemAtIndex(0).setVisible(false);
            n2b.setSelectedValue("1");
            UtilForBinding.setComponentReadOnly(n2b, false);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, false);
        } else {
            n2b.getItemAtIndex(0).setVisible(true);
            n2b.setSelectedValue("0");
            UtilForBinding.setComponentReadOnly(n2b, true);
            genuri_dialisi_peri.setChecked(false);
            UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
        }
        checkGenuriNormale();
    }

    // Ticking hides the first item of j3n, unlocks it and selects 1. Unticking shows the item
    // again and refills j3n from CONDIZIONE_SALUTE before locking it and selecting 0.
    public void onCheck$gastr_vomito() {
        if (gastr_vomito.isChecked()) {
            j3n.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(j3n, false);
            j3n.setSelectedValue("1");
        } else {
            j3n.getItemAtIndex(0).setVisible(true);
            SeldelorComboRepository.populateCombobox(j3n, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
            UtilForBinding.setComponentReadOnly(j3n, true);
            j3n.setSelectedValue("0");
        }
        checkGastrNormale();
    }

    // Same pattern as onCheck$gastr_vomito, applied to j3s_int.
    public void onCheck$gastr_sang() {
        if (gastr_sang.isChecked()) {
            j3s_int.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(j3s_int, false);
            j3s_int.setSelectedValue("1");
        } else {
            j3s_int.getItemAtIndex(0).setVisible(true);
            SeldelorComboRepository.populateCombobox(j3s_int, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
            UtilForBinding.setComponentReadOnly(j3s_int, true);
            j3s_int.setSelectedValue("0");
        }
        checkGastrNormale();
    }

    // Mirrors the box into siad_cbx_gastr_stomia_int: 1 when ticked, 2 when not.
    public void onCheck$gastr_stomia() {
        if (gastr_stomia.isChecked()) {
            siad_cbx_gastr_stomia_int.setSelectedValue("1");
        } else
            siad_cbx_gastr_stomia_int.setSelectedValue("2");
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);
        checkGastrNormale();
    }

    // Mirrors the box into siad_cbx_gastr_elim_urinaria_int: 1 when ticked, 2 when not.
    public void onCheck$gastr_stipsi() {
        UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
        if (gastr_stipsi.isChecked()) {
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("1");
        } else
            siad_cbx_gastr_elim_urinaria_int.setSelectedValue("2");
        checkGastrNormale();
    }

    // k2a follows the box with 1 or 0; checkNutrNormale then updates nutr_normale.
    public void onCheck$nutr_dimagrimento() {
        if (nutr_dimagrimento.isChecked()) {
            k2a.setSelectedValue("1");

        } else {

            k2a.setSelectedValue("0");
        }
        checkNutrNormale();
    }

    // k2b follows the box with 1 or 0.
    public void onCheck$nutr_disidratazione() {
        if (nutr_disidratazione.isChecked()) {
            k2b.setSelectedValue("1");

        } else
            k2b.setSelectedValue("0");
        checkNutrNormale();

    }

    // Ticking hides the first item of k3, unlocks it and selects 1; unticking does the reverse
    // with 0.
    public void onCheck$nutr_disfagia() {
        if (nutr_disfagia.isChecked()) {
            k3.getItemAtIndex(0).setVisible(false);
            UtilForBinding.setComponentReadOnly(k3, false);
            k3.setSelectedValue("1");
        } else {
            k3.getItemAtIndex(0).setVisible(true);
            UtilForBinding.setComponentReadOnly(k3, true);
            k3.setSelectedValue("0");
        }
        // Every call, ticked or not, resets the three siad nutrition combos to 2; only onChange$k3
        // sets them again.
        siad_cbx_nutr_alim_assistita.setSelectedValue("2");
        siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
        siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
        checkNutrNormale();
    }

    // Turns the detail choice into a k3 value: 1 gives 7, 2 gives 6, 3 gives 8, 4 gives 4, and
    // anything else gives 0. With no selection k3 keeps its value. Example: detail "2" sets k3 to
    // "6", and onChange$k3 then sets enterale 1, assistita 1 and parentale 2.
    public void onChange$cbx_nutr_disfagia_dett() {
        String val_nutr_disfagia_dett = cbx_nutr_disfagia_dett.getSelectedValue();
        if (val_nutr_disfagia_dett != null) {
            if (val_nutr_disfagia_dett.equals("1")) {
                k3.setSelectedValue("7");

            } else if (val_nutr_disfagia_dett.equals("2")) {
                k3.setSelectedValue("6");

            } else if (val_nutr_disfagia_dett.equals("3")) {
                k3.setSelectedValue("8");

            } else if (val_nutr_disfagia_dett.equals("4")) {
                k3.setSelectedValue("4");

            } else {
                k3.setSelectedValue("0");
            }
        }
        // Runs even when nothing is selected, so the siad combos always match the current k3.
        onChange$k3();
    }

    /**
     * onchange sulla combobox k3, imposta il valore delle altre 3 combobox.
     */
    public void onChange$k3() {
        // Integer.parseInt throws for an empty or non-numeric selection. Values that are not
        // listed, 0 and 5 among them, leave the three combos unchanged. Example: k3 "52" gives
        // enterale 2, assistita 1 and parentale 1.
        switch (Integer.parseInt(k3.getSelectedValue())) {
            case 1: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("2");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 2: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 9: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("2");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 3: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 4: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 51: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 52: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("1");
                break;
            }
            case 6: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 7: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("1");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("2");
                break;
            }
            case 8: {
                siad_cbx_nutr_alimentaz_enterale.setSelectedValue("2");
                siad_cbx_nutr_alim_assistita.setSelectedValue("1");
                siad_cbx_nutr_alimentaz_parentale.setSelectedValue("1");
                break;
            }
            default:
                break;
        }
    }

	// ---- from ScalaBisogniFormCtrl.4.java ----
/*
 * Event handlers and helpers for the rehabilitation, nutrition, gastrointestinal,
 * urinary, skin, cognitive, oncology and treatment-procedure checkboxes,
 * which keep their related comboboxes and read-only states in step.
 */
	// riabilitazione
	public void onCheck$riab_nessuna() {
		// Both branches put the three siad rehabilitation combos on index 1 and reset rug_hc_j3j
		// to "0" and disable it. Ticking also clears and disables the four rehabilitation boxes
		// and the siad combos; unticking only re-enables the boxes.
		if (riab_nessuna.isChecked()) {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
			riab_neurologica.setChecked(false);
			riab_afasia.setChecked(false);
			rug_hc_j3j.setSelectedValue("0");
			rug_hc_j3j.setDisabled(true);
			riab_ortopedica.setChecked(false);
			riab_mantenimento.setChecked(false);	
			riab_neurologica.setDisabled(true);
			riab_afasia.setDisabled(true);
			riab_ortopedica.setDisabled(true);
			riab_mantenimento.setDisabled(true);
			
			siad_cbx_riab_mantenimento.setDisabled(true);
			siad_cbx_riab_ortopedica.setDisabled(true);
			siad_cbx_riab_neurologica.setDisabled(true);
			
		} else {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
			rug_hc_j3j.setSelectedValue("0");
			rug_hc_j3j.setDisabled(true);
			riab_neurologica.setDisabled(false);
			riab_afasia.setDisabled(false);
			riab_ortopedica.setDisabled(false);
			riab_mantenimento.setDisabled(false);
		}
	}
	// setDisabled(false) on each radio; called after every autonomy change and in states 1 and 2.
	private void enableRadioAutonomia() {
		rg_autonomia1.setDisabled(false);
		rg_autonomia2.setDisabled(false);
		rg_autonomia3.setDisabled(false);
	}
	// Only the 'none' box is re-enabled; setCheckRiabilitazione decides the other boxes.
	private void enableCheckRiabilitazione() {
		riab_nessuna.setDisabled(false);
	}
	private void enableCheckRespiratorio() {
		resp_normale.setDisabled(false);
	}

	// Selects index 0 on the siad combo when ticked and index 1 otherwise; checkRiabNormale then
	// updates riab_nessuna.
	public void onCheck$riab_neurologica() {
		if (riab_neurologica.isChecked()) {
			siad_cbx_riab_neurologica.setSelectedIndex(0);
			riab_nessuna.setChecked(false);
		} else {
			siad_cbx_riab_neurologica.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	// While ticked, the "0" item of rug_hc_j3j is hidden and 1 is selected; unticking shows it
	// again and selects 0. j3j is editable only while afasia is ticked.
	public void onCheck$riab_afasia() {
		if (riab_afasia.isChecked()) {
			rug_hc_j3j.getItemByValue("0").setVisible(false);
			rug_hc_j3j.setSelectedValue("1");
		} else {
			rug_hc_j3j.getItemByValue("0").setVisible(true);
			rug_hc_j3j.setSelectedValue("0");
		}	
		UtilForBinding.setComponentReadOnly(rug_hc_j3j, !riab_afasia.isChecked());
		checkRiabNormale();
	}

	// Same index rule as onCheck$riab_neurologica, applied to the orthopaedic siad combo.
	public void onCheck$riab_ortopedica() {
		if (riab_ortopedica.isChecked()) {
			riab_nessuna.setChecked(false);
			siad_cbx_riab_ortopedica.setSelectedIndex(0);
		} else {
			siad_cbx_riab_ortopedica.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	// Same index rule, applied to the maintenance siad combo.
	public void onCheck$riab_mantenimento() {
		if (riab_mantenimento.isChecked()) {
			riab_nessuna.setChecked(false);
			siad_cbx_riab_mantenimento.setSelectedIndex(0);
		} else {
			siad_cbx_riab_mantenimento.setSelectedIndex(1);
		}
		checkRiabNormale();
	}
	
	// riab_nessuna is ticked exactly when none of the four rehabilitation boxes is. setChecked
	// does not fire onCheck, so the disabling done by the 'none' handler does not happen from
	// here.
	private void checkRiabNormale() {
		if (riab_mantenimento.isChecked() || riab_neurologica.isChecked() || riab_afasia.isChecked() || riab_ortopedica.isChecked()) {
			riab_nessuna.setChecked(false);
		} else {		
			riab_nessuna.setChecked(true);			
		}
	}
	// Ticks nutr_normale when no nutrition problem is ticked, blanking and locking the disfagia
	// detail. While disfagia is ticked the detail is unlocked. When another problem is ticked but
	// not disfagia, the detail lock is left as it was.
	private void checkNutrNormale() {
		if (nutr_dimagrimento.isChecked() || nutr_disidratazione.isChecked() || nutr_disfagia.isChecked() ) {
			nutr_normale.setChecked(false);
			if(nutr_disfagia.isChecked()) {
				UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, false);
			}
		} else {		
			nutr_normale.setChecked(true);
			cbx_nutr_disfagia_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
		}
	}
	
	// Ticks gastr_normale when none of the six problem boxes is ticked. The incontinence detail is
	// editable only while gastr_incont is ticked, and is blanked otherwise.
	private void checkGastrNormale() {
		if (gastr_incont.isChecked() || gastr_vomito.isChecked() || gastr_sang.isChecked()|| gastr_stomia.isChecked() || gastr_stipsi.isChecked() || gastr_diarrea.isChecked() ) {
			gastr_normale.setChecked(false);
			if(gastr_incont.isChecked()) {
				UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, false);
			}else {
				cbx_gastr_incont_dett.setSelectedValue("");
				UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
			}
		} else {		
			gastr_normale.setChecked(true);
			cbx_gastr_incont_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_gastr_incont_dett, true);
		}
	}
	
	// Ticks genuri_normale when none of the five urinary problem boxes is ticked; peritoneal
	// dialysis does not count on its own.
	private void checkGenuriNormale() {
		if (genuri_dialisi.isChecked() || genuri_ematuria.isChecked() || genuri_urostomia.isChecked() || genuri_cateterismo.isChecked() || genuri_incont.isChecked() ) {
			genuri_normale.setChecked(false);
		} else {		
			genuri_normale.setChecked(true);
		}
	}
	
	// Ticks comp_normale when none of the four behaviour boxes is ticked.
	private void checkCompNormale() {
		if (comp_psico_salute.isChecked() || comp_dist_comp.isChecked() || comp_dist_cogn_grave.isChecked() || comp_dist_cogn_moderato.isChecked() ) {
			comp_normale.setChecked(false);
		} else {		
			comp_normale.setChecked(true);
		}
	}
	
	// Ticks cute_normale when none of the six skin boxes is ticked.
	private void checkCuteNormale() {
		if (cute_cura.isChecked() || cute_altro.isChecked() || cute_lacerazioni.isChecked() || cute_pressione.isChecked() || cute_ulcere12.isChecked() || cute_ulcere34.isChecked() ) {
			cute_normale.setChecked(false);
		} else {		
			cute_normale.setChecked(true);
		}
	}	
	// Ticks onco_normale when none of the five oncology and terminal boxes is ticked; onco_dolore
	// is not counted, so pain alone leaves it ticked.
	private void checkOncoNormale() {
		if (onco_term_non_onco.isChecked() || onco_term_onco.isChecked() || onco_oncologico.isChecked() || onco_chemioterapia.isChecked() || onco_radioterapia.isChecked() ) {
			onco_normale.setChecked(false);
		} else {		
			onco_normale.setChecked(true);
		}
	}
	
	// Ticks resp_normale when none of the four respiratory boxes is ticked.
	private void checkRespNormale() {
		if (resp_tosse_secr.isChecked() || resp_ossigenoterapia.isChecked() || resp_ventiloterapia.isChecked() || resp_tracheostomia.isChecked() ) {
			resp_normale.setChecked(false);
		} else {		
			resp_normale.setChecked(true);
			
		}
	}		
	
	/**
	 * Oncologico / Terapia
	 */
	public void onCheck$onco_normale() {
		// Both branches reset j7, n2a and n2f to 0 and the three siad terminal combos to 2.
		// Ticking also blanks and locks the pain detail, locks the three rug combos, and clears
		// and disables the five oncology boxes. Unticking re-enables those boxes and unlocks the
		// pain detail only if onco_dolore is ticked. The three siad combos and j7 end read-only
		// either way.
		if (onco_normale.isChecked()) {
			j7.setSelectedValue("0");
			n2a.setSelectedValue("0");
			n2f.setSelectedValue("0");	
			siad_cbx_term_dolore.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("2");
			siad_cbx_term_onco.setSelectedValue("2");	
			
			cbx_onco_dolore_dett.setSelectedValue("");
			UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, true);	
			
			UtilForBinding.setComponentReadOnly(j7, true);
			UtilForBinding.setComponentReadOnly(n2a, true);
			UtilForBinding.setComponentReadOnly(n2f, true);
			
			onco_radioterapia.setChecked(false);
			onco_chemioterapia.setChecked(false);
			onco_oncologico.setChecked(false);
			onco_term_onco.setChecked(false);
			onco_term_non_onco.setChecked(false);
			
			onco_radioterapia.setDisabled(true);
			onco_chemioterapia.setDisabled(true);
			onco_oncologico.setDisabled(true);
			onco_term_onco.setDisabled(true);
			onco_term_non_onco.setDisabled(true);
						
		} else {	
			j7.setSelectedValue("0");
			n2a.setSelectedValue("0");
			n2f.setSelectedValue("0");
			siad_cbx_term_dolore.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("2");
			siad_cbx_term_onco.setSelectedValue("2");			
			onco_radioterapia.setDisabled(false);
			onco_chemioterapia.setDisabled(false);
			onco_oncologico.setDisabled(false);
			onco_term_onco.setDisabled(false);
			onco_term_non_onco.setDisabled(false);
			// onco_dolore is not among the boxes cleared above, so its detail lock depends on its
			// current state.
			UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, onco_dolore.isChecked()?false:true);	
		}
		UtilForBinding.setComponentReadOnly(j7, true);		
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);	
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);	
		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, true);
	}	

	// Unticking resets siad_cbx_term_dolore to 2 and blanks the detail; both are editable only
	// while the box is ticked.
	public void onCheck$onco_dolore() {
		if (!onco_dolore.isChecked()) {
			siad_cbx_term_dolore.setSelectedValue("2");
			cbx_onco_dolore_dett.setSelectedValue("");
		}
		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, onco_dolore.isChecked()?false:true);
		UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, onco_dolore.isChecked()?false:true);	

	}	
	
	// The two terminal boxes exclude each other, since ticking one clears the other. j7 becomes 1
	// when one of them is ticked, and unticking sets j7 to 2 while the other siad combo follows
	// its own box.
	public void onCheck$onco_term_onco() {
		if (onco_term_onco.isChecked()) {
			onco_term_non_onco.setChecked(false);
			j7.setSelectedValue("1");							
			siad_cbx_term_onco.setSelectedValue("1");
			siad_cbx_term_non_onco.setSelectedValue("2");
		} else {	
			j7.setSelectedValue("2");						
			siad_cbx_term_onco.setSelectedValue("2");	
			siad_cbx_term_non_onco.setSelectedValue(onco_term_non_onco.isChecked()?"1":"2");	
		}
		UtilForBinding.setComponentReadOnly(j7, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);		
		checkOncoNormale();
	}
	
	// Mirror of onCheck$onco_term_onco with the roles of the two boxes swapped.
	public void onCheck$onco_term_non_onco() {
		if (onco_term_non_onco.isChecked()) {
			onco_term_onco.setChecked(false);
			j7.setSelectedValue("1");							
			siad_cbx_term_onco.setSelectedValue("2");
			siad_cbx_term_non_onco.setSelectedValue("1");
		} else {	
			j7.setSelectedValue("2");						
			siad_cbx_term_onco.setSelectedValue(onco_term_onco.isChecked()?"1":"2");	
			siad_cbx_term_non_onco.setSelectedValue("2");
		}
		UtilForBinding.setComponentReadOnly(j7, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);		
		checkOncoNormale();
	}	
	
	// Ticking hides the first item of n2a, selects 1 and unlocks it; unticking does the reverse
	// with 0.
	public void onCheck$onco_chemioterapia() {
		if (onco_chemioterapia.isChecked()) {
			n2a.getItemAtIndex(0).setVisible(false);
			n2a.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2a, false);

		} else {	
			n2a.getItemAtIndex(0).setVisible(true);
			n2a.setSelectedValue("0");	
			UtilForBinding.setComponentReadOnly(n2a, true);
		}
		checkOncoNormale();
	}	
	// Same pattern as onCheck$onco_chemioterapia, applied to n2f.
	public void onCheck$onco_radioterapia() {
		if (onco_radioterapia.isChecked()) {
			n2f.getItemAtIndex(0).setVisible(false);
			n2f.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2f, false);

		} else {	
			n2f.getItemAtIndex(0).setVisible(true);
			n2f.setSelectedValue("0");	
			UtilForBinding.setComponentReadOnly(n2f, true);
		}
		checkOncoNormale();
	}		

	/**
	 * Prestazioni infermieristiche / Rilevazione parametri
	 */
	
	public void onCheck$prest_terapia_sotcut() {
		// siad_cbx_prest_terapia_sotcut is shared with prest_terapia_ev: it becomes 1 when either
		// box is ticked and returns to 2 only when both are clear.
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);
		if (prest_terapia_sotcut.isChecked()) {
			siad_cbx_prest_terapia_sotcut.setSelectedValue("1");						
		} else {
			if (!prest_terapia_ev.isChecked()) {
				siad_cbx_prest_terapia_sotcut.setSelectedValue("2");	
			}
		}
	}	

	// Also drives n2d: its first item is hidden and 1 is selected while ticked, and it goes back
	// to 0 and read-only when unticked.
	public void onCheck$prest_terapia_ev() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);
		if (prest_terapia_ev.isChecked()) {
			n2d.getItemAtIndex(0).setVisible(false);
			n2d.setSelectedValue("1");
			UtilForBinding.setComponentReadOnly(n2d, false);
			siad_cbx_prest_terapia_sotcut.setSelectedValue("1");						
		} else {
			n2d.getItemAtIndex(0).setVisible(true);
			n2d.setSelectedValue("0");
			UtilForBinding.setComponentReadOnly(n2d, true);
			if (!prest_terapia_sotcut.isChecked()) {
				siad_cbx_prest_terapia_sotcut.setSelectedValue("2");	
			}			
		}
	}		
	
	// Drives n2i the same way and mirrors the box into siad_cbx_prest_trasfusione with 1 or 2.
	public void onCheck$prest_trasfusioni() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_trasfusione, true);
		if (prest_trasfusioni.isChecked()) {
			n2i.getItemAtIndex(0).setVisible(false);
			n2i.setSelectedValue("1");	
			UtilForBinding.setComponentReadOnly(n2i, false);	
			siad_cbx_prest_trasfusione.setSelectedValue("1");
		} else {
			n2i.getItemAtIndex(0).setVisible(true);		
			n2i.setSelectedValue("0");		
			UtilForBinding.setComponentReadOnly(n2i, true);	
			siad_cbx_prest_trasfusione.setSelectedValue("2");			
		}
	}
	
	// Mirrors telemetry into its read-only siad combo, 1 or 2.
	public void onCheck$prest_telemetria() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_telemetria, true);
		if (prest_telemetria.isChecked()) {
			siad_cbx_prest_telemetria.setSelectedValue("1");
		} else {
			siad_cbx_prest_telemetria.setSelectedValue("2");
		}
	}
	
	// Mirrors ECG into its read-only siad combo, 1 or 2.
	public void onCheck$prest_ecg() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_ecg, true);
		if (prest_ecg.isChecked()) {
			siad_cbx_prest_ecg.setSelectedValue("1");
		} else {
			siad_cbx_prest_ecg.setSelectedValue("2");
		}
	}

	// Mirrors blood sampling into its read-only siad combo, 1 or 2.
	public void onCheck$prest_prelievo() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_prelievo, true);
		if (prest_prelievo.isChecked()) {
			siad_cbx_prest_prelievo.setSelectedValue("1");
		} else {
			siad_cbx_prest_prelievo.setSelectedValue("2");
		}
	}

	// ---- from ScalaBisogniFormCtrl.5.java ----
	private void setStato(int Stato) throws Exception {
		// Applies a document state to the UI and then stores it in stato. A read-only scale or a
		// validated residential plan forces state 3 whatever is passed. State 0 waits for a date:
		// New depends on INSE, the tabs are locked, save and delete are disabled. State 1 opens
		// every section except the autonomy and rehabilitation grids, whose controls are
		// re-enabled one by one. State 2 enables delete and rebuilds the locks. States 3 and -1
		// make the whole form read-only.
		String punto = "setStato ";

		// Se la scala è in sola lettura o esiste un PAI RSA convalidato
		// si passa in consultazione
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		// Runs on every state change, and shows its warning box each time it finds a validated
		// plan.
		boolean isPaiRsaConvalidato = isPaiRsaConvalidato();
		if (isScalaSoloLettura || isPaiRsaConvalidato) {
			Stato = 3;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}

		if (Stato == 0) {
			// il pulsante di inserimento è abilitato solo se l'utente ha il diritto di inserire
			btn_new.setDisabled(!(isasUser.canIUse(myKeyPermission, "INSE")));

			UtilForBinding.setComponentReadOnly(tabbox, true);

			UtilForBinding.setComponentReadOnly(btn_save, false);
			UtilForBinding.setComponentReadOnly(btn_delete, false);

			// abilito il campo data per inserire la data della Scheda di
			// Valutazione
			data_scheda.setDisabled(false);
			UtilForBinding.setComponentReadOnly(data_scheda, false);

			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);

		} else if (Stato == 1) {
			// Once inserting or editing, the folder and the New button stay locked until the state
			// goes back to 0.
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);

			UtilForBinding.setComponentReadOnly(hl_infogenerali, false);
			// The health-information block opens only for users with the SCBISSAN right.
			UtilForBinding.setComponentReadOnly(hl_infosanitarie, !getProfile().getIsasUser().canIUse("SCBISSAN"));
			UtilForBinding.setComponentReadOnly(tabbox, false);
			// Autonomia e riabilitazione restano in sola lettura
			UtilForBinding.setComponentReadOnly(hl_autonomia, true);
			UtilForBinding.setComponentReadOnly(hl_riabilitazione, true);

			// The section locks above may cover the 'normal' boxes and radios, so each one is
			// re-enabled on its own.
			enableRadioAutonomia();
			enableCheckRiabilitazione();
			enableCheckRespiratorio();
			enableCheckNutrizionale();
			enableCheckGastrointestinale();
			enableCheckGenitourinario();
			enableCheckTegumentario();
			enableCheckComportamento();
			enableCheckRitmoRischio();
			enableCheckOncologico();
			enableCheckPrestazioni();

			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			// Duplicating is offered only while inserting.
			btn_duplica.setDisabled(false);

		} else if (Stato == 2) {

			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);

			UtilForBinding.setComponentReadOnly(hl_infogenerali, false);
			// The date is the key of a stored record, so it cannot change while editing.
			data_scheda.setDisabled(true);

			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
			// Rebuilds the read-only and disabled states from the checkbox values now on screen.
			setEnableDisableCombo();

			enableRadioAutonomia();
			enableCheckRiabilitazione();
			enableCheckRespiratorio();
			enableCheckNutrizionale();
			enableCheckGastrointestinale();
			enableCheckGenitourinario();
			enableCheckTegumentario();
			enableCheckComportamento();
			enableCheckRitmoRischio();
			enableCheckOncologico();
			enableCheckPrestazioni();

			if (isInUpdate() && a8.getSelectedValue().equals("1")) {
				// in modifica con motivo di valutazione "1": se il piano è congelato
				// si passa in consultazione, altrimenti si blocca solo il motivo
				if (isPianoCongelato()) {
					setConsulta();
				} else {
					a8.setDisabled(true);
				}
			}

		}

		// Both view codes make the whole form read-only but leave the history button available.
		if (Stato == -1 || (Stato == 3)) {
			setReadOnly(true);
			logger.trace(punto + " attivo il bottone storico ");
			btn_storico_schede.setDisabled(false);

		}

		// Until this line stato still holds the previous state, so code above that reads it sees
		// the old value.
		this.stato = Stato; // aggiorno la variabile generale

		logger.debug("STATO " + Stato);
		// Runs in every state, so the UVI date follows the CONV_UVI right even in view mode.
		convalida_uvi.setDisabled(!getProfile().getIsasUser().canIUse("CONV_UVI"));

	}

	// Asks myEJB whether a validated residential plan exists for the folder, the n_ricovero
	// argument and the date now in data_scheda, and warns when it does. The date is read from the
	// component, so data_scheda must be set before setStato is called.
	private boolean isPaiRsaConvalidato() {
		boolean isPaiConvalidatoRsa = false;
		// Controllo se esiste un pai convalidato di rsa
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("n_cartella", n_cartella.getText());
		dati.put("n_ricovero", ISASUtil.getValoreStringa((Map) arg, "n_ricovero"));
		dati.put("data", data_scheda.getValueForIsas());
		isPaiConvalidatoRsa = myEJB.esistePaiRsaConvalidato(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		if (isPaiConvalidatoRsa) {
			String messaggio = Labels.getLabel("scalaValutazione.msg.pai.convalidato.con.scala.bisogno");
			Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK,
					Messagebox.EXCLAMATION);
		}

		return isPaiConvalidatoRsa;
	}

	/**
	 * Pre-valorizza il combo dei conviventi con il valore della scheda SO corrente.
	 */
	private void recuperaDatiDaSchedaSO() {
		// Calls selectSkValCorrenteNoISAS with a clone of hParameters, so the form's own key table
		// is not touched. Errors are only logged, so a failure or missing record leaves a13a
		// unchanged.
		String punto = ver + "recuperaDatiDaSchedaSO ";
		RMSkSOBaseEJB skso_ejb = new RMSkSOBaseEJB();
		Hashtable h = (Hashtable) hParameters.clone();
		try {
			ISASRecord lastskso = (ISASRecord) invokeGenericSuEJB(skso_ejb, h, "selectSkValCorrenteNoISAS");
			if (lastskso != null) {
				String conviventi = ISASUtil.getValoreStringa(lastskso, "conviventi");
				if (ISASUtil.valida(conviventi)) {
					this.a13a.setSelectedValue(conviventi);
				}
			} else
				logger.trace(punto + " Dati SKSO non presente ");
		}
		catch (Exception e) {
			// A lookup failure must not block opening or resetting the form, so it is logged and
			// ignored.
			logger.error(punto + " Errore nel recuperare info skso>>" + e);
		}
	}

	// Re-enables every treatment box and also onco_dolore, which enableCheckOncologico does not
	// touch.
	private void enableCheckPrestazioni() {
		prest_ecg.setDisabled(false);
		prest_gestione_cvc.setDisabled(false);
		sc_tratt_spec_altritrattamenti.setDisabled(false);
		prest_prelievo.setDisabled(false);
		prest_telemetria.setDisabled(false);
		prest_terapia_ev.setDisabled(false);
		prest_terapia_sotcut.setDisabled(false);
		prest_trasfusioni.setDisabled(false);
		onco_dolore.setDisabled(false);
	}

	// Only the 'normal' box; setCheckOncoTerminale and the handlers decide the other oncology
	// boxes.
	private void enableCheckOncologico() {
		onco_normale.setDisabled(false);
	}

	private void enableCheckRitmoRischio() {
		ritmo_alterato.setDisabled(false);
		rischio_presente.setDisabled(false);
		febbre.setDisabled(false);
	}

	private void enableCheckComportamento() {
		comp_normale.setDisabled(false);
	}

	private void enableCheckTegumentario() {
		cute_normale.setDisabled(false);
	}

	private void enableCheckGenitourinario() {
		genuri_normale.setDisabled(false);
	}

	private void enableCheckGastrointestinale() {
		gastr_normale.setDisabled(false);
	}

	private void enableCheckNutrizionale() {
		nutr_normale.setDisabled(false);
	}

	/*****************************************************************************************************************
	 * METODI PRIVATI'**************COMBO
	 *****************************************************************************************************************/
	private void initCombo() {
		// Called from initParameters, setDefault and execInsert; each section's combos get their
		// option lists from the shared repositories.
		initComboInfoGenerali();
		initComboAutonomia();
		initComboRiabilitazione();
		initComboApparatoRespiratorio();
		initComboStatoNutrizionale();
		initComboApparatoGastroIntestinale();
		initComboApparatoGenitourinario();
		initComboApparatoTegumentario();
		initComboComportamento();
		initComboRitmoSonnoVeglia();
		initComboOncologicoTerminale();
		initComboPrestazioni();
	}

	// Treatment combos; n2i and n2d use TRATTAMENTO_PREVENZIONE, and the siad and other-treatment
	// combos use SIAD_ASS_PRES.
	private void initComboPrestazioni() {
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_terapia_sotcut, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_trasfusione, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_telemetria, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_ecg, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_prest_prelievo, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(n2i, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(n2d, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(far_tratt_spec_altritrattamenti, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
	}

	// The pain detail list comes from ComboBisogniRepository; the rest come from
	// ComboRugSiadRepository.
	private void initComboOncologicoTerminale() {
		SeldelorComboRepository.populateCombobox(cbx_onco_dolore_dett, ComboBisogniRepository.ONCO_DOLORE_DETT, false);
		SeldelorComboRepository.populateCombobox(j7, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(n2f, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(n2a, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_dolore, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_non_onco, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_term_onco, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	// j3r shares its list with the behaviour combos (DISTURBI_COMPORTAMENTO).
	private void initComboRitmoSonnoVeglia() {
		SeldelorComboRepository.populateCombobox(cbx_ritmo_alterato_dett, ComboBisogniRepository.RITMO_ALTERATO_DETT,
				false);
		SeldelorComboRepository.populateCombobox(j3r, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_rischio_infettivo, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_ritmo_alterazione, ComboRugSiadRepository.SIAD_ASS_PRES, false);

	}

	// Fills the general-information combos and selects index 0 in each, so a new record starts
	// from the first entry of every list.
	private void initComboInfoGenerali() {

		SeldelorComboRepository.populateCombobox(a8, ComboRugSiadRepository.MOTIVO_VALUTAZIONE, false);

		SeldelorComboRepository.populateCombobox(a12, ComboRugSiadRepository.DOVE_VIVE, false);
		SeldelorComboRepository.populateCombobox(a14, ComboRugSiadRepository.ULTIMO_RICOVERO, false);
		SeldelorComboRepository.populateCombobox(a13a, ComboRugSiadRepository.CON_CHI_VIVE, false);
		SeldelorComboRepository.populateCombobox(a13b, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(a13c, ComboRugSiadRepository.CON_CHI_VIVE_C, false);
		SeldelorComboRepository.populateCombobox(i1e, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1f, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1i, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1r, ComboRugSiadRepository.DIAGNOSI, false);
		SeldelorComboRepository.populateCombobox(i1u, ComboRugSiadRepository.DIAGNOSI, false);

		// onClick$btn_new relies on a8 starting at index 0, both when it removes that item and
		// when it pins the combo to it.
		a8.setSelectedIndex(0);
		a12.setSelectedIndex(0);
		a14.setSelectedIndex(0);
		a13a.setSelectedIndex(0);
		a13b.setSelectedIndex(0);
		a13c.setSelectedIndex(0);
		i1e.setSelectedIndex(0);
		i1f.setSelectedIndex(0);
		i1i.setSelectedIndex(0);
		i1r.setSelectedIndex(0);
		i1u.setSelectedIndex(0);

	}

	// Asks a new SCBisogniBaseEJB whether a first assessment exists for the folder and id_skso,
	// sending an empty string when there is no id_skso. On any error it answers true, so
	// onClick$btn_new then drops the first a8 item as if one existed.
	private boolean esistePrimaValutazione() {
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("id_skso", id_skso.getValue() != null ? id_skso.getValue().toString() : "");

		try {
			ret = (Boolean) invokeGenericSuEJB(new SCBisogniBaseEJB(), h, "esistePrimaValutazione");
		} catch (Exception e) {
			e.printStackTrace();
			// The error is treated as "already exists".
			ret = true;
		}
		return ret;

	}

	/** DISTURBI COMPORTAMENTALI */
	private void initComboComportamento() {
		// Fills the behaviour combos; their read-only state is set later by setCheckComportamento.
		SeldelorComboRepository.populateCombobox(j3i, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(j3h, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(e3f, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3e, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3d, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3c, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3b, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(e3a, ComboRugSiadRepository.DISTURBI_COMPORTAMENTO,
				false);
		SeldelorComboRepository.populateCombobox(c1, ComboRugSiadRepository.STATO_COGNITIVO,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_comp_dist_cogn,
				ComboRugSiadRepository.COMPORTAMENTALI_COGNITIVI_SIAD, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_comp_dist_comp,
				ComboRugSiadRepository.COMPORTAMENTALI_COGNITIVI_SIAD, false);
	}

	/** APPARATO TEGUMENTARIO */
	private void initComboApparatoTegumentario() {
		// Skin combos; which ones are editable is decided by setCheckTegumentario.
		SeldelorComboRepository.populateCombobox(l1, ComboRugSiadRepository.CUTE_PRESSIONE, false);
		SeldelorComboRepository.populateCombobox(l4, ComboRugSiadRepository.CUTE_ALTRI, false);
		SeldelorComboRepository.populateCombobox(l5, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository.populateCombobox(n2k, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_cute_ulcere12, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_cute_ulcere34, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	/** APPARATO GENITO URINARIO */
	private void initComboApparatoGenitourinario() {
		// Urinary combos; n2b and j3s_uri are unlocked by their own boxes.
		SeldelorComboRepository.populateCombobox(j3s_uri, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(n2b, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_elim_urinaria_uri, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_stomia_uri, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_genuri_catetere, ComboRugSiadRepository.SIAD_ASS_PRES, false);

	}

	/** APPARATO GASTRO INTESTINALE */
	private void initComboApparatoGastroIntestinale() {
		// Gastro combos; j3n and j3s_int are refilled again when their boxes are unticked.
		SeldelorComboRepository.populateCombobox(cbx_gastr_incont_dett, ComboBisogniRepository.GASTR_INCONT_DETT, false);
		SeldelorComboRepository.populateCombobox(j3n, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(j3s_int, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_gastr_elim_urinaria_int,
				ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_gastr_stomia_int, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	// ---- from ScalaBisogniFormCtrl.6.java ----
	private void initComboStatoNutrizionale() {

		// Fills the nutrition combos and then selects 0 in k2a, k2b and k3, so onChange$k3 has a
		// numeric value to parse.
		SeldelorComboRepository
				.populateCombobox(cbx_nutr_disfagia_dett, ComboBisogniRepository.NUTRIZ_DISFAGIA_DETT, false);
		SeldelorComboRepository
				.populateCombobox(k3, ComboRugSiadRepository.DEGLUTIZIONE, false);
		SeldelorComboRepository
				.populateCombobox(k2b, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository
				.populateCombobox(k2a, ComboRugSiadRepository.RUG_NO_SI, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alimentaz_parentale, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alimentaz_enterale, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_nutr_alim_assistita, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		k2a.setSelectedValue("0");
		k2b.setSelectedValue("0");
		k3.setSelectedValue("0");

	}

	// Respiratory combos; all four rug combos share TRATTAMENTO_PREVENZIONE.
	private void initComboApparatoRespiratorio() {
		SeldelorComboRepository.populateCombobox(rug_hc_n2g, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_n2h, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository
				.populateCombobox(rug_hc_n2e, ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_n2j,
				ComboRugSiadRepository.TRATTAMENTO_PREVENZIONE, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_ossigenoterapia, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_ventiloterapia, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_resp_tosse_secr, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_resp_tracheotomia, ComboRugSiadRepository.SIAD_ASS_PRES,
				false);
	}

	// Fills the autonomy combos. Mobility and autonomy are built from labels with values 1 to 3,
	// matching what onCheck$rg_autonomia selects.
	private void initComboAutonomia() {
		SeldelorComboRepository.populateCombobox(rug_hc_g1a, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g1d, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g1e, ComboRugSiadRepository.FUNZIONI_FISICHE, false);

		SeldelorComboRepository.populateCombobox(rug_hc_g2g, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2h, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2i, ComboRugSiadRepository.FUNZIONI_FISICHE, false);
		SeldelorComboRepository.populateCombobox(rug_hc_g2j, ComboRugSiadRepository.FUNZIONI_FISICHE, false);

		// rug_hc_l7 uses CONDIZIONE_CUTE, unlike the FUNZIONI_FISICHE lists above.
		SeldelorComboRepository.populateCombobox(rug_hc_l7, ComboRugSiadRepository.CONDIZIONE_CUTE, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_supervisione, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_assistenza_IADL, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_assistenza_ADL, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_supp_sociale, ComboRugSiadRepository.SUPPORTO_SOCIALE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_caregiver, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_educ_terapeutica, ComboRugSiadRepository.SIAD_ASS_PRES, false);

		// Social-support combos start on their first item and stay editable at every autonomy
		// level.
		siad_cbx_supp_sociale.setSelectedIndex(0);
		siad_cbx_caregiver.setSelectedIndex(0);
		siad_cbx_educ_terapeutica.setSelectedIndex(0);

		// Opzioni della mobilita' caricate a mano dalle label
		siad_cbx_mobilita.clear();
		// clear() empties the combo first, so repeated calls do not duplicate the three hand-built
		// items.
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "1", Labels.getLabel("scalaSIAD.combo.mobilita.solo"));
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "2",
				Labels.getLabel("scalaSIAD.combo.mobilita.assistito"));
		SeldelorComboRepository.addComboItem(siad_cbx_mobilita, "3",
				Labels.getLabel("scalaSIAD.combo.mobilita.no_sposta"));

		// Opzioni dell'autonomia caricate a mano dalle label
		siad_cbx_autonomia.clear();
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "1", Labels.getLabel("scalaSIAD.combo.autonomia.autonomo"));
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "2", Labels.getLabel("scalaSIAD.combo.autonomia.parz_dip"));
		SeldelorComboRepository
				.addComboItem(siad_cbx_autonomia, "3", Labels.getLabel("scalaSIAD.combo.autonomia.tot_dip"));

	}

	// Rehabilitation combos; the siad ones are later set by index (0 or 1), so their item order
	// matters.
	private void initComboRiabilitazione() {
			SeldelorComboRepository.populateCombobox(rug_hc_j3j, ComboRugSiadRepository.CONDIZIONE_SALUTE, false);
		SeldelorComboRepository.populateCombobox(siad_cbx_riab_neurologica,
				ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_riab_ortopedica, ComboRugSiadRepository.SIAD_ASS_PRES, false);
		SeldelorComboRepository
				.populateCombobox(siad_cbx_riab_mantenimento, ComboRugSiadRepository.SIAD_ASS_PRES, false);
	}

	// Resets the form to a fresh assessment. It refills the combos, selects autonomy level 1, and
	// ticks 'none' and every 'normal' box. It then fires every check handler so dependent combos
	// and locks follow, and finally pre-fills a13a from the social record. Called by doInitForm
	// when there is no stored date, by onClick$btn_undo and by onClick$btn_new.
	private void setDefault() {
		initCombo();
		data_scheda.setDisabled(false);

		// The autonomy handler fired below reads the level from the group's selected value, which
		// this radio provides.
		rg_autonomia1.setSelected(true);

		riab_nessuna.setChecked(true);

		resp_normale.setChecked(true);
		nutr_normale.setChecked(true);
		gastr_normale.setChecked(true);
		genuri_normale.setChecked(true);
		cute_normale.setChecked(true);
		comp_normale.setChecked(true);
		onco_normale.setChecked(true);

		// Boxes ticked with setChecked do not fire their handlers, so the events are sent
		// explicitly to apply their effects.
		sendAllEventCheck();

		// Runs after the handlers, so their resets do not overwrite a13a.
		recuperaDatiDaSchedaSO();
	}

	// Recomputes read-only and disabled states section by section from the current boxes. Unlike
	// the onCheck handlers it sets no combo values, though a ticked 'normal' box still clears the
	// problem boxes under it.
	private void setEnableDisableCombo() {
		setCheckAutonomia();
		setCheckRiabilitazione();
		setCheckRespiratorio();
		setCheckNutrizionale();
		setCheckGastroIntestinale();
		setCheckGenitoUrinario();
		setCheckTegumentario();
		setCheckComportamento();
		setCheckRitmoRischio();
		setCheckOncoTerminale();
		setCheckPrestazioni();
	}

	// n2i and n2d follow their boxes; every siad treatment combo stays read-only.
	private void setCheckPrestazioni() {
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_prelievo, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_ecg, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_telemetria, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_trasfusione, true);
		// Editable exactly when the matching box is ticked.
		UtilForBinding.setComponentReadOnly(n2i, !prest_trasfusioni.isChecked());
		UtilForBinding.setComponentReadOnly(n2d, !prest_terapia_ev.isChecked());
		UtilForBinding.setComponentReadOnly(siad_cbx_prest_terapia_sotcut, true);

		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_catetere, true);
		UtilForBinding.setComponentReadOnly(far_tratt_spec_altritrattamenti, true);

	}

	// With 'normal' ticked, n2a and n2f are locked and the five oncology boxes are cleared and
	// disabled. Otherwise the boxes are enabled and n2a and n2f follow chemotherapy and
	// radiotherapy. In both cases j7 and the terminal siad combos are locked, and the pain combos
	// follow onco_dolore.
	private void setCheckOncoTerminale() {

		if (onco_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(n2a, true);
			UtilForBinding.setComponentReadOnly(n2f, true);
			onco_radioterapia.setChecked(false);
			onco_chemioterapia.setChecked(false);
			onco_oncologico.setChecked(false);
			onco_term_onco.setChecked(false);
			onco_term_non_onco.setChecked(false);

			onco_radioterapia.setDisabled(true);
			onco_chemioterapia.setDisabled(true);
			onco_oncologico.setDisabled(true);
			onco_term_onco.setDisabled(true);
			onco_term_non_onco.setDisabled(true);
		}else {
			onco_radioterapia.setDisabled(false);
			onco_chemioterapia.setDisabled(false);
			onco_oncologico.setDisabled(false);
			onco_term_onco.setDisabled(false);
			onco_term_non_onco.setDisabled(false);

			UtilForBinding.setComponentReadOnly(n2a, !onco_chemioterapia.isChecked());
			UtilForBinding.setComponentReadOnly(n2f, !onco_radioterapia.isChecked());
		}

		UtilForBinding.setComponentReadOnly(j7, true);

		UtilForBinding.setComponentReadOnly(siad_cbx_term_onco, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_term_non_onco, true);

		// Pain siad combo and detail are editable only while onco_dolore is ticked.
		UtilForBinding.setComponentReadOnly(siad_cbx_term_dolore, !onco_dolore.isChecked());
		UtilForBinding.setComponentReadOnly(cbx_onco_dolore_dett, !onco_dolore.isChecked());
	}

	// Both siad combos stay locked; j3r follows febbre and the rhythm detail follows
	// ritmo_alterato.
	private void setCheckRitmoRischio() {
		UtilForBinding.setComponentReadOnly(siad_cbx_ritmo_alterazione, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_rischio_infettivo, true);

		UtilForBinding.setComponentReadOnly(j3r, !febbre.isChecked());
		UtilForBinding.setComponentReadOnly(cbx_ritmo_alterato_dett, !ritmo_alterato.isChecked());
	}

	// With 'normal' ticked, every behaviour combo is locked and the four boxes are cleared and
	// disabled. Otherwise the boxes are enabled, c1 follows the moderate cognitive box, j3h and
	// j3i follow the psychological box, and the e3 combos and siad_cbx_comp_dist_comp follow
	// comp_dist_comp. siad_cbx_comp_dist_cogn stays locked either way.
	private void setCheckComportamento() {

		if (comp_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(c1, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_cogn, true);
			UtilForBinding.setComponentReadOnly(e3a, true);
			UtilForBinding.setComponentReadOnly(e3b, true);
			UtilForBinding.setComponentReadOnly(e3c, true);
			UtilForBinding.setComponentReadOnly(e3d, true);
			UtilForBinding.setComponentReadOnly(e3e, true);
			UtilForBinding.setComponentReadOnly(e3f, true);
			UtilForBinding.setComponentReadOnly(j3h, true);
			UtilForBinding.setComponentReadOnly(j3i, true);

			comp_dist_cogn_grave.setChecked(false);
			comp_dist_cogn_moderato.setChecked(false);
			comp_dist_comp.setChecked(false);
			comp_psico_salute.setChecked(false);

			comp_dist_cogn_grave.setDisabled(true);
			comp_dist_cogn_moderato.setDisabled(true);
			comp_dist_comp.setDisabled(true);
			comp_psico_salute.setDisabled(true);
		} else {

			comp_dist_cogn_grave.setDisabled(false);
			comp_dist_cogn_moderato.setDisabled(false);
			comp_dist_comp.setDisabled(false);
			comp_psico_salute.setDisabled(false);
			UtilForBinding.setComponentReadOnly(c1, !comp_dist_cogn_moderato.isChecked());
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_cogn, true);
			if (comp_psico_salute.isChecked()) {
				UtilForBinding.setComponentReadOnly(j3h, false);
				UtilForBinding.setComponentReadOnly(j3i, false);
			} else {
				UtilForBinding.setComponentReadOnly(j3h, true);
				UtilForBinding.setComponentReadOnly(j3i, true);
			}

			if (comp_dist_comp.isChecked()) {
				UtilForBinding.setComponentReadOnly(e3a, false);
				UtilForBinding.setComponentReadOnly(e3b, false);
				UtilForBinding.setComponentReadOnly(e3c, false);
				UtilForBinding.setComponentReadOnly(e3d, false);
				UtilForBinding.setComponentReadOnly(e3e, false);
				UtilForBinding.setComponentReadOnly(e3f, false);
				UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, false);
			} else {
				UtilForBinding.setComponentReadOnly(e3a, true);
				UtilForBinding.setComponentReadOnly(e3b, true);
				UtilForBinding.setComponentReadOnly(e3c, true);
				UtilForBinding.setComponentReadOnly(e3d, true);
				UtilForBinding.setComponentReadOnly(e3e, true);
				UtilForBinding.setComponentReadOnly(e3f, true);
				UtilForBinding.setComponentReadOnly(siad_cbx_comp_dist_comp, true);
			}
		}
	}

	// With 'normal' ticked, l1, l5 and n2k are locked and the six skin boxes are cleared and
	// disabled. Otherwise l1 opens for either ulcer box, n2k for cute_cura, and the boxes are
	// enabled. The ulcer siad combos are always locked, and l4 follows cute_altro.
	private void setCheckTegumentario() {
		if (cute_normale.isChecked()) {
			UtilForBinding.setComponentReadOnly(l1, true);
			UtilForBinding.setComponentReadOnly(l5, true);
			UtilForBinding.setComponentReadOnly(n2k, true);
			cute_altro.setChecked(false);
			cute_cura.setChecked(false);
			cute_lacerazioni.setChecked(false);
			cute_pressione.setChecked(false);
			cute_ulcere12.setChecked(false);
			cute_ulcere34.setChecked(false);
			cute_altro.setDisabled(true);
			cute_cura.setDisabled(true);
			cute_lacerazioni.setDisabled(true);
			cute_pressione.setDisabled(true);
			cute_ulcere12.setDisabled(true);
			cute_ulcere34.setDisabled(true);
		} else {
			// Example: with only cute_ulcere34 ticked, the expression is true and false, which is
			// false, so l1 is editable.
			UtilForBinding
					.setComponentReadOnly(l1, !cute_ulcere12.isChecked() && !cute_ulcere34.isChecked());
			UtilForBinding.setComponentReadOnly(n2k, !cute_cura.isChecked());
			UtilForBinding.setComponentReadOnly(l5, true);

			cute_altro.setDisabled(false);
			cute_cura.setDisabled(false);
			cute_lacerazioni.setDisabled(false);
			cute_pressione.setDisabled(false);
			cute_ulcere12.setDisabled(false);
			cute_ulcere34.setDisabled(false);

		}

		UtilForBinding.setComponentReadOnly(siad_cbx_cute_ulcere12, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_cute_ulcere34, true);
		// Runs after the branch, so with 'normal' ticked cute_altro has just been cleared and l4
		// ends locked.
		UtilForBinding.setComponentReadOnly(l4, !cute_altro.isChecked());

	}

	// With 'normal' ticked, n2b, j3s_uri and peritoneal dialysis are locked and five boxes are
	// disabled. Otherwise each of the three follows its box (dialysis, haematuria, dialysis). The
	// two siad urinary combos are always locked.
	private void setCheckGenitoUrinario() {

		if (genuri_normale.isChecked()) {

			UtilForBinding.setComponentReadOnly(n2b, true);
			UtilForBinding.setComponentReadOnly(j3s_uri, true);
			UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, true);
			genuri_dialisi.setChecked(false);
			genuri_dialisi_peri.setChecked(false);
			genuri_ematuria.setChecked(false);
			genuri_urostomia.setChecked(false);
			genuri_incont.setChecked(false);
			genuri_incont.setDisabled(true);
			genuri_cateterismo.setDisabled(true);
			genuri_urostomia.setDisabled(true);
			genuri_ematuria.setDisabled(true);
			genuri_dialisi.setDisabled(true);
		} else {

			genuri_dialisi.setDisabled(false);
			genuri_ematuria.setDisabled(false);
			genuri_urostomia.setDisabled(false);
			genuri_cateterismo.setDisabled(false);
			genuri_incont.setDisabled(false);
			UtilForBinding.setComponentReadOnly(n2b, !genuri_dialisi.isChecked());
			UtilForBinding.setComponentReadOnly(j3s_uri, !genuri_ematuria.isChecked());
			UtilForBinding.setComponentReadOnly(genuri_dialisi_peri, !genuri_dialisi.isChecked());
		}

		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_stomia_uri, true);
		UtilForBinding.setComponentReadOnly(siad_cbx_genuri_elim_urinaria_uri, true);

	}

	// ---- from ScalaBisogniFormCtrl.7.java ----
  private void setCheckGastroIntestinale() {
    // INCONTINENA
    UtilForBinding.setComponentReadOnly(siad_cbx_gastr_elim_urinaria_int, true);
    // STOMIA
    UtilForBinding.setComponentReadOnly(siad_cbx_gastr_stomia_int, true);

    // The two siad gastro combos above are locked in every case. With 'normal' ticked, j3n and
    // j3s_int are locked and the six boxes are cleared and disabled. Otherwise j3s_int follows
    // gastr_sang, j3n follows gastr_vomito, and the boxes are enabled.
    if (gastr_normale.isChecked()) {
      // VOMITO

      UtilForBinding.setComponentReadOnly(j3n, true);
      // SANGUINAMENTO
      UtilForBinding.setComponentReadOnly(j3s_int, true);

      // CHECKBOX
      gastr_incont.setChecked(false);
      gastr_sang.setChecked(false);
      gastr_stipsi.setChecked(false);
      gastr_stomia.setChecked(false);
      gastr_vomito.setChecked(false);
      gastr_diarrea.setChecked(false);

      // DISABLE CHECKBOX

      gastr_incont.setDisabled(true);
      gastr_sang.setDisabled(true);
      gastr_stipsi.setDisabled(true);
      gastr_stomia.setDisabled(true);
      gastr_vomito.setDisabled(true);
      gastr_diarrea.setDisabled(true);

    } else {

      UtilForBinding.setComponentReadOnly(j3s_int, !gastr_sang.isChecked());
      UtilForBinding.setComponentReadOnly(j3n, !gastr_vomito.isChecked());

      // ENABLE CHECKBOX

      gastr_incont.setDisabled(false);
      gastr_sang.setDisabled(false);
      gastr_stipsi.setDisabled(false);
      gastr_stomia.setDisabled(false);
      gastr_vomito.setDisabled(false);
      gastr_diarrea.setDisabled(false);
    }
  }

  // The three siad combos, k2a and k2b stay read-only in both branches. With 'normal' ticked, the
  // problem boxes are cleared and locked. Otherwise k3 is first unlocked and then set again by the
  // disfagia test, so only nutr_disfagia decides its final state and that of the detail.
  private void setCheckNutrizionale() {

    if (nutr_normale.isChecked()) {

      // checkbox
      nutr_disfagia.setChecked(false);
      nutr_dimagrimento.setChecked(false);
      nutr_disidratazione.setChecked(false);
      // combo
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);

      // disabilita combobox figlie
      UtilForBinding.setComponentReadOnly(k2a, true);
      UtilForBinding.setComponentReadOnly(k2b, true);
      UtilForBinding.setComponentReadOnly(k3, true);

      // disabilita checkbox
      UtilForBinding.setComponentReadOnly(nutr_disidratazione, true);
      UtilForBinding.setComponentReadOnly(nutr_dimagrimento, true);
      UtilForBinding.setComponentReadOnly(nutr_disfagia, true);
      UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);

    } else {

      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alim_assistita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_enterale, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_nutr_alimentaz_parentale, true);
      // combobox figlie
      UtilForBinding.setComponentReadOnly(k2a, true);
      UtilForBinding.setComponentReadOnly(k2b, true);
      UtilForBinding.setComponentReadOnly(k3, false);

      // abilita checkbox
      UtilForBinding.setComponentReadOnly(nutr_disidratazione, false);
      UtilForBinding.setComponentReadOnly(nutr_dimagrimento, false);
      UtilForBinding.setComponentReadOnly(nutr_disfagia, false);

      if (nutr_disfagia.isChecked()) {
        UtilForBinding.setComponentReadOnly(k3, false);
        UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, false);

      } else {
        UtilForBinding.setComponentReadOnly(k3, true);
        UtilForBinding.setComponentReadOnly(cbx_nutr_disfagia_dett, true);
      }
    }
  }

  // With 'normal' ticked, all eight respiratory combos are locked and the four boxes are cleared
  // and disabled. Otherwise the siad combos stay locked, and the four rug combos are unlocked and
  // then each locked again unless its own box is ticked.
  private void setCheckRespiratorio() {
    if (resp_normale.isChecked()) {

      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ossigenoterapia, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);

      resp_ossigenoterapia.setChecked(false);
      resp_tosse_secr.setChecked(false);
      resp_tracheostomia.setChecked(false);
      resp_ventiloterapia.setChecked(false);

      resp_ossigenoterapia.setDisabled(true);
      resp_tosse_secr.setDisabled(true);
      resp_tracheostomia.setDisabled(true);
      resp_ventiloterapia.setDisabled(true);

    } else {
      resp_ossigenoterapia.setDisabled(false);
      resp_tosse_secr.setDisabled(false);
      resp_tracheostomia.setDisabled(false);
      resp_ventiloterapia.setDisabled(false);

      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tracheotomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_tosse_secr, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ventiloterapia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_resp_ossigenoterapia, true);

      UtilForBinding.setComponentReadOnly(rug_hc_n2j, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2e, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
      UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);

      // Final states: n2g follows tosse, n2h tracheostomia, n2j ventiloterapia, n2e
      // ossigenoterapia.
      if (resp_tosse_secr.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2g, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2g, true);
      if (resp_tracheostomia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2h, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2h, true);
      if (resp_ventiloterapia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2j, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2j, true);
      if (resp_ossigenoterapia.isChecked()) {
        UtilForBinding.setComponentReadOnly(rug_hc_n2e, false);
      } else
        UtilForBinding.setComponentReadOnly(rug_hc_n2e, true);

    }
  }

  // j3j follows afasia. The four boxes are disabled only under 'none', and the siad rehabilitation
  // combos are disabled in both branches, so they change only through their boxes' handlers.
  private void setCheckRiabilitazione() {

    UtilForBinding.setComponentReadOnly(rug_hc_j3j, !(riab_afasia.isChecked()));

    if (riab_nessuna.isChecked()) {

      riab_neurologica.setDisabled(true);
      riab_ortopedica.setDisabled(true);
      riab_mantenimento.setDisabled(true);
      riab_afasia.setDisabled(true);

      siad_cbx_riab_mantenimento.setDisabled(true);
      siad_cbx_riab_ortopedica.setDisabled(true);
      siad_cbx_riab_neurologica.setDisabled(true);

    }

    else {

      riab_neurologica.setDisabled(false);
      riab_ortopedica.setDisabled(false);
      riab_mantenimento.setDisabled(false);
      riab_afasia.setDisabled(false);

      siad_cbx_riab_mantenimento.setDisabled(true);
      siad_cbx_riab_ortopedica.setDisabled(true);
      siad_cbx_riab_neurologica.setDisabled(true);
    }

  }

  // Sends onCheck to each group's leading control first, then to each problem box.
  // Events.sendEvent runs the listeners at once, so every 'normal' handler resets its section
  // before the problem handlers reapply their own boxes and call the check*Normale helpers.
  // Reversing the order would let the normal handlers wipe values the problem handlers had just
  // set.
  private void sendAllEventCheck() {
    // * AUTONOMIA */
    Events.sendEvent("onCheck", rg_autonomia, null);
    // * RIABILITAZIONE */
    Events.sendEvent("onCheck", riab_nessuna, null);
    // * RESPIRATORIO */
    Events.sendEvent("onCheck", resp_normale, null);
    // * NUTRIZIONALE */
    Events.sendEvent("onCheck", nutr_normale, null);
    // * GASTRO */
    Events.sendEvent("onCheck", gastr_normale, null);
    // * GENURIN */
    Events.sendEvent("onCheck", genuri_normale, null);
    // * CUTE */
    Events.sendEvent("onCheck", cute_normale, null);
    // * COMPORTAMENTO */
    Events.sendEvent("onCheck", comp_normale, null);
    // * VITALE */
    Events.sendEvent("onCheck", ritmo_alterato, null);
    // Each of these three handlers only mirrors its box into its own combos, so their order does
    // not matter.
    Events.sendEvent("onCheck", rischio_presente, null);
    Events.sendEvent("onCheck", febbre, null);
    // * ONCOLOGICO */
    Events.sendEvent("onCheck", onco_normale, null);

    // Rehabilitation boxes come after riab_nessuna, so index values and j3j match the boxes that
    // are actually ticked.
    Events.sendEvent("onCheck", riab_neurologica, null);
    Events.sendEvent("onCheck", riab_afasia, null);
    Events.sendEvent("onCheck", riab_ortopedica, null);
    Events.sendEvent("onCheck", riab_mantenimento, null);

    // Respiratory problems after resp_normale; each handler also calls checkRespNormale.
    Events.sendEvent("onCheck", resp_tosse_secr, null);
    Events.sendEvent("onCheck", resp_ossigenoterapia, null);
    Events.sendEvent("onCheck", resp_ventiloterapia, null);
    Events.sendEvent("onCheck", resp_tracheostomia, null);

    // Nutrition problems after nutr_normale; the disfagia handler resets the siad combos to 2 once
    // more.
    Events.sendEvent("onCheck", nutr_dimagrimento, null);
    Events.sendEvent("onCheck", nutr_disidratazione, null);
    Events.sendEvent("onCheck", nutr_disfagia, null);

    // Gastro problems after gastr_normale; each handler also calls checkGastrNormale.
    Events.sendEvent("onCheck", gastr_incont, null);
    Events.sendEvent("onCheck", gastr_vomito, null);
    Events.sendEvent("onCheck", gastr_sang, null);
    Events.sendEvent("onCheck", gastr_stomia, null);
    Events.sendEvent("onCheck", gastr_stipsi, null);

    // Catheter before urostomy, so the shared elimination combo ends up reflecting both boxes.
    Events.sendEvent("onCheck", genuri_cateterismo, null);
    Events.sendEvent("onCheck", genuri_urostomia, null);
    Events.sendEvent("onCheck", gastr_sang, null);
    Events.sendEvent("onCheck", genuri_ematuria, null);
    Events.sendEvent("onCheck", genuri_dialisi, null);

    // Skin boxes; the resulting locks are rebuilt later by setCheckTegumentario through setChecks.
    Events.sendEvent("onCheck", cute_ulcere12, null);
    Events.sendEvent("onCheck", cute_ulcere34, null);
    Events.sendEvent("onCheck", cute_pressione, null);
    Events.sendEvent("onCheck", cute_lacerazioni, null);
    Events.sendEvent("onCheck", cute_altro, null);
    Events.sendEvent("onCheck", cute_cura, null);

    // Terminal boxes after onco_normale; each of the two terminal handlers clears the other box
    // when its own is ticked.
    Events.sendEvent("onCheck", onco_term_non_onco, null);
    Events.sendEvent("onCheck", onco_term_onco, null);
    Events.sendEvent("onCheck", onco_oncologico, null);
    Events.sendEvent("onCheck", onco_chemioterapia, null);
    Events.sendEvent("onCheck", onco_radioterapia, null);
    Events.sendEvent("onCheck", onco_dolore, null);

    // Subcutaneous therapy before IV therapy, so their shared siad combo reflects both boxes.
    Events.sendEvent("onCheck", prest_terapia_sotcut, null);
    Events.sendEvent("onCheck", prest_trasfusioni, null);
    Events.sendEvent("onCheck", prest_telemetria, null);
    Events.sendEvent("onCheck", prest_terapia_ev, null);
    Events.sendEvent("onCheck", prest_ecg, null);
    Events.sendEvent("onCheck", prest_prelievo, null);
    Events.sendEvent("onCheck", prest_gestione_cvc, null);
    Events.sendEvent("onCheck", sc_tratt_spec_altritrattamenti, null);

    // Behaviour boxes last; their locks are rebuilt by setCheckComportamento.
    Events.sendEvent("onCheck", comp_dist_cogn_moderato, null);
    Events.sendEvent("onCheck", comp_dist_cogn_grave, null);
    Events.sendEvent("onCheck", comp_dist_comp, null);
    Events.sendEvent("onCheck", comp_psico_salute, null);
  }

  // Applies the autonomy locks of onCheck$rg_autonomia without changing any value. Level 2 unlocks
  // the rug_hc combos, supervision is editable only at level 1, and the four other siad autonomy
  // combos stay locked at every level. Any other number leaves the autonomy combos as they are.
  private void setCheckAutonomia() {
    // Throws NumberFormatException when no radio is selected.
    int iAutonomia = Integer.parseInt(rg_autonomia.getSelectedValue());

    // Social-support combos are editable whatever the level.
    UtilForBinding.setComponentReadOnly(siad_cbx_supp_sociale, false);
    UtilForBinding.setComponentReadOnly(siad_cbx_caregiver, false);
    UtilForBinding.setComponentReadOnly(siad_cbx_educ_terapeutica, false);

    switch (iAutonomia) {
    case (1):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, true);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, false);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);

      break;

    case (2):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, false);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, false);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, false);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, true);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);
      break;

    case (3):
      // RUG HC
      UtilForBinding.setComponentReadOnly(rug_hc_g1a, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1d, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g1e, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2g, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2h, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2i, true);
      UtilForBinding.setComponentReadOnly(rug_hc_g2j, true);
      UtilForBinding.setComponentReadOnly(rug_hc_l7, true);

      // SUPPORTO SOCIALE ANZIANI
      UtilForBinding.setComponentReadOnly(siad_cbx_supervisione, true);

      // SUPPORTO SOCIALE NON AUTOSUFFICIENTE
      UtilForBinding.setComponentReadOnly(siad_cbx_mobilita, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_autonomia, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_IADL, true);
      UtilForBinding.setComponentReadOnly(siad_cbx_assistenza_ADL, true);

      break;
    default:
      break;
    }
    // Re-enables the three level radios whatever level was chosen.
    enableRadioAutonomia();
  }

  // Loads the record for the date in data_scheda. With no date it returns -1. When the query
  // throws it shows a no-read-rights warning, sets stato to 0 directly without setStato's UI
  // changes, and returns -1. With a record it shows it and enters state 2. With none it returns 0
  // in state 0 if the user lacks INSE, and otherwise enters state 1 and applies tempo_t. Both of
  // these last two paths return 1.
  private int execSelect() throws Exception {
    int count = 0;
    try {
      if (data_scheda.getValue() == null)
        return -1;
      // Stores the date in string form under "data", the key the base lookup uses.
      dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
      hParameters.put("data", dataScheda);
      doQueryKeySuEJB();
    } catch (Exception e) {
      stato = 0;
      UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
      return -1;
    }
    if (currentIsasRecord != null) {
      doWriteBeanToComponents();
      setStato(2);
    } else {
      // se non ho diritti di inserimento e non ho trovato la data richiesta emetto
      // un messaggio e mi fermo.
      if (!(isasUser.canIUse(myKeyPermission, "INSE"))) {
        // Without insert rights a missing date cannot become a new record, so the form goes back
        // to waiting.
        UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
        setStato(0);
        return count;
      }
      setStato(1);
      if (data_scheda == null)
        data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
      // An empty tempoT is skipped; any other value must parse as an int.
      if (tempoT != null && !tempoT.equals("")) {
        tempo_t.setValue(Integer.parseInt(tempoT));
      }
    }
    count = 1;
    return count;
  }

  // Makes the form read-only but keeps undo, history and the date field usable, so the user can
  // reset, browse or pick another date.
  private void setConsulta() throws Exception {
    setReadOnly(true);
    btn_undo.setDisabled(false);
    btn_storico_schede.setDisabled(false);
    data_scheda.setDisabled(false);
  }

	// ---- from ScalaBisogniFormCtrl.8.java ----
    private void initParameters() throws Exception
    {
    	// Fills the combos first. It then resolves the login, the container and the user, copies
    	// the container dates into hParameters only when present (data_inizio, data, data_fine),
    	// defaults the operator fields to the logged-in operator when empty, and limits the
    	// operator search to the operator's zone and district.
    	initCombo();
    	myLogin = SeldelorSessionManager.getInstance()
                .getMyLogin();
        // Uses the injected container when present, otherwise the current one from
        // UtilForContainerGen; the lines below dereference contCtr without further checks.
        contCtr = this.seldelorContainerCtrl;
        if (contCtr == null) {
            contCtr = UtilForContainerGen.getContainerCorr();
        }
        // Kept from an earlier call if already set.
        if (isasUser == null) {
            isasUser = this.getProfile().getIsasUser();
        }
        
        // Each date key is copied only when the container has it, so hParameters never carries a
        // key whose value was never set.
        if (contCtr.hashChiaveValore.containsKey("dt_segnalazione"))
        {
            dataInizio = (String) contCtr.hashChiaveValore.get(
                    "dt_segnalazione");

            hParameters.put("data_inizio", dataInizio);
        }
        
        if (contCtr.hashChiaveValore.containsKey("dt_valutazione"))
        {
            dataScheda =(String) contCtr.hashChiaveValore.get("dt_valutazione");
            hParameters.put("data", dataScheda);
        }
        
        if (contCtr.hashChiaveValore.containsKey("dt_conclusione"))
        {
            dataFine = (String) contCtr.hashChiaveValore.get(
                    "dt_conclusione");
            hParameters.put("data_fine", dataFine);   
        }
        
		// Profile value used when the operator field is still empty; onClick$btn_new overwrites
		// the field unconditionally.
		codOpe = getProfile().getStringFromProfile("codice_operatore");
	    
        if(cod_operatore.getText().isEmpty())
        	cod_operatore.setValue(codOpe);
        
        String descOpe = getProfile().getStringFromProfile("cognome_operatore");
        
        if(operatore_desc.getText().isEmpty())
        	operatore_desc.setValue(descOpe);
        
        // limita la ricerca operatori alla zona e al distretto dell'operatore
        SeldelorSearchCtrl operatoreSearchCtrl = (SeldelorSearchCtrl)operatoreSearch.getAttribute("MY_CONTROLLER");
        // Scopes the operator search to the operator's zone and district taken from the profile.
        operatoreSearchCtrl.putLinkedSearchObjects("zona_op",ManagerProfileBase.getZonaOperatore(this.getProfile()));
        operatoreSearchCtrl.putLinkedSearchObjects("distretto_op",ManagerProfileBase.getDistrettoOperatore(this.getProfile()));
    }
       
	// Returns 1 when dataConfr is on or after dataInizio and on or before dataFine, both ends
	// inclusive. When dataFine converts to null there is no upper bound. Otherwise it logs and
	// returns -1. Example with start day 5 and end day 20 of one month: day 10 gives 1, day 25
	// gives -1.
	public int controlloData(String dataInizio,String dataConfr, String dataFine) throws ParseException
	{
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		if( !dtCfr.before(dtI) && (dtF == null || !dtCfr.after(dtF)))
			return 1;
		else
			logger.error("intervallo non valido, invertire le date");
			return -1;
	}

	// Asks myEJB's query_insert to prepare a record for the date and id_skso. A reply with stato
	// "insert" is a fresh record: it is shown with stato set to 1, the form enters state 1 and 0
	// is returned. A null reply also ends in state 1. Any other reply means the date already has a
	// record: 1 is returned at once and the user is asked whether to open it (state 2) or not
	// (state 0). An exception gives state 0 and -1.
	public int execInsert() throws Exception 
	{
		
		int count = 0;
		 
		// Without a date the previous "data" value in hParameters is used for the insert.
		if (this.data_scheda.getValue() != null) {
                    dataScheda = UtilForBinding.getValueForIsas(
                            (Date) data_scheda.getValue());
                    this.hParameters.put("data", dataScheda);
        }
                
			// id_skso goes into hParameters only when set, so an earlier value stays if the field
			// is now empty.
			if ( id_skso.getValue() != null )
                this.hParameters.put("id_skso",id_skso.getValue());
			
			try
			{	
				currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
			}
			catch (Exception e)
			{
				// State 0 lets the user pick another date after a failed insert.
				setStato(0);
				return -1;
			}

            if (currentIsasRecord != null) {
                    if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert"))
                    {
                    	count = 0;
                    	// The Integer 1 written here is what notEditable looks for to keep date
                    	// and operator editable.
                    	currentIsasRecord.put("stato", new Integer(1));
                    }
                    else
                    	count=1;
                    // Lists are refilled before writing, so every saved value finds its item.
                    initCombo();
                    doWriteBeanToComponents();
                    setReadOnly(false);
                    
                	// The key's presence alone triggers a short centred info notification; its
                	// value is never read.
                	if (currentIsasRecord.get("bisogni_pht_recuperati")!= null)
                    	Clients.showNotification(Labels.getLabel("scala_bisogni.msg.info.recuperati.da.pht"), "info", self, "middle_center", 2000);
        
                    // Cleared once its values are on screen; the Yes branch below loads it again
                    // through doQueryKeySuEJB.
                    currentIsasRecord = null;
            }

            if(count == 0)
            {
            	setStato(1); 
            }
            else
            {
            	// The dialog's listener runs later, so execInsert has already returned 1 when the
            	// user answers.
            	UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
                    public void onEvent(Event event) throws Exception {
                            if("onYes".equals(event.getName()))
                            {
                            	
            					// Re-reads the date from the component, since it may have changed
            					// before the answer.
            					String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
                                hParameters.put("data", data);            		
                        	    doQueryKeySuEJB();
                        	    doWriteBeanToComponents();
                        	    if (btn_delete != null) {
                                    btn_delete.setDisabled(false);
                                }
                        	    // hParameters is told the new state before setStato, which runs
                        	    // afterwards.
                        	    hParameters.put("stato", 2);
                        	    setStato(2);
                            }
                            else
                            {
                            	// Declining leaves the form waiting for another date.
                            	setStato(0);
                            }
                    }
                });
            }
            
            return count;
    
	}
	
    // Refuses to save when the UVI date check fails. After the base save, an update with a8 at "1"
    // switches to view mode if the plan is frozen, and otherwise locks a8. The result is published
    // to the container under cts_mod_bis, and notEditable then relocks date and operator.
    @Override
    protected boolean doSaveForm() throws Exception {
    	String punto = ver+"doSaveForm ";
        if (!controllaDtConvalidaUvi()) {
			logger.debug(punto + "Data uvi non coerente >>");
			return false;
		}
        // ret is published to the container whatever the base save returned.
        boolean ret = super.doSaveForm();
        // Same frozen-plan rule as in setStato, applied again after the save.
        if(this.isInUpdate() && a8.getSelectedValue().equals("1"))
    	{
    		if(this.isPianoCongelato()) {
    			setConsulta();
    		}
    		else{
    			a8.setDisabled(true);
    		}
        }

        // informo chi chiama del fatto che ho salvato la scheda
        UtilForContainerGen.setObjectFromMyContainer("cts_mod_bis", new Boolean(ret)); // mod bisogni

        // setto in readOnly !!!
        notEditable();

        return ret;
    } // doSaveForm
 
    // Defaults data_test to data_scheda. A missing folder or date shows a required-field warning
    // but validation goes on. A non-empty message from verificaSePresenteValutazione aborts with
    // an error box. setChecks then realigns the 'normal' boxes and locks, and the result is false
    // when either key is missing.
    @Override
    protected boolean doValidateForm() throws Exception {

        if (this.data_test.getValue() == null) {
            // di default ass a data valut.
            this.data_test.setValue(this.data_scheda.getValue());
        }

        boolean a = this.n_cartella.getValue() == null;
        boolean d = this.data_scheda.getValue() == null;
  
        if (a || d) {
        	
            UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
        }
        
        // Runs even when folder or date are missing, so a duplicate message can follow the
        // required-field warning.
        String msgCheckValutazionePresente = verificaSePresenteValutazione();
        
        if(ISASUtil.valida(msgCheckValutazionePresente))
        {
        	Messagebox.show(msgCheckValutazionePresente, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
        	return false;
        }
        
        // Realigns the check boxes before the base save reads them.
        setChecks();
      
        return (!a && !d);
    }
    
    // Skipped when a8 is "1". Otherwise it asks myEJB for a message about an existing assessment
    // for the folder and id_skso. An empty string means nothing was found; SQL errors are logged
    // and also give an empty string, so validation continues.
    private String verificaSePresenteValutazione()
    {
    	String msg = "";
    	String punto= ver+ "verificaSePresenteValutazione ";
    	String a8Value = a8.getSelectedValue();
    	if(ISASUtil.valida(a8Value) && a8Value.equals("1"))
    	{
    		logger.trace(punto + " non effetto il controllo della presenza di una prima valutazione ");
    	}
    	else
    	{
	        Hashtable<String, String> dati = new Hashtable<String, String>();
	    	dati.put("n_cartella", this.n_cartella.getText());
	    	dati.put("id_skso", id_skso.getValue()+"");
	    	
    		try {
                    msg = this.myEJB.verificaSePresenteValutazione(SeldelorSessionManager.getInstance().getMyLogin(), dati);
                    logger.trace(punto + " msg " );
	       } 
    		catch (SQLException e)
	       {
    			logger.error( punto + " Errore nel recuperare " + e);
	       }
    	}
    	return msg;
    }
    
    // Re-derives every section's 'normal' box from its problem boxes, then rebuilds all read-only
    // and disabled states.
    private void setChecks()
    {
    	checkRespNormale();
    	checkOncoNormale();
    	checkCuteNormale();
    	checkCompNormale();
    	checkGenuriNormale();
    	checkGastrNormale();
    	checkNutrNormale();
    	checkRiabNormale();
        setEnableDisableCombo(); 
    }

    // Resets to defaults and returns to state 0; any exception is shown to the user.
    public void onClick$btn_undo() {
        try {
        	
        	setDefault();
        	setStato(0);
        }
        catch (Exception e) {
            doShowException(e);
        }
    }
 
    // Delegates to the base delete and shows errors instead of throwing them.
    @Override
	public void doDeleteForm() {
		try {
			super.doDeleteForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

    // Starts a new assessment. It resets defaults and asks the EJB to prepare a record, then fires
    // the handlers again and refills a13a, because execInsert may have written new values. If a
    // first assessment already exists, the first a8 item is removed; otherwise a8 is pinned to it
    // and disabled. Finally the operator fields are set to the logged-in operator and the form is
    // frozen.
    public void onClick$btn_new() {
    	
    	String punto = ver+"onClick$btn_new ";
    
    	logger.trace(punto + " Inizio ");
    	
        try 
        {
        	setDefault();
        	// Its return value is not read; the state it sets is what the rest of this method
        	// relies on.
        	execInsert();
        	sendAllEventCheck();
        	recuperaDatiDaSchedaSO();
        	// esistePrimaValutazione answers true on error, so a failed check also removes the
        	// first reason.
        	if (esistePrimaValutazione()){
                a8.removeItemAt(0);
                a8.setSelectedIndex(0);
            }
            else {
                a8.setSelectedIndex(0);
                a8.setDisabled(true);
            }

        	// Always overwrites the operator with the logged-in one, unlike initParameters, which
        	// fills it only when empty.
        	codOpe = getProfile().getStringFromProfile("codice_operatore");
		    
        	cod_operatore.setValue(codOpe);
       		
            String descOpe = getProfile().getStringFromProfile("cognome_operatore");
            
            operatore_desc.setValue(descOpe);
            
            doFreezeForm();
        }
    
        catch (Exception e) {
            e.printStackTrace();
            doShowException(e);
            
        }
        
    }
     
    // Computes the scores first, so bisogni_punt and the rug_iii_hc fields are filled when the
    // base save runs. In state 1 the history list is then reloaded so the new date appears.
    @Override
    public void onClick$btn_save()
    {
			try {
				calcolaPunteggio();
				
		    	super.onClick$btn_save();
				// Tests the stato set before the save; in state 2 the history list is not
				// reloaded.
				if ( stato == 1 )
		    	{					
		    		storico_schede.setModel(new SeldelorListModel(
		    				this.querySuEJB(myEJB, hParameters)));
		    	} 
				
				doFreezeForm();
				
			} catch (Exception e) {
				doShowException(e);
			}
    }
    
    // Acts only in state 1. After confirmation it copies the previous assessment from
    // getDatiUltimaValutazione onto every bound component under self. It then restores the date,
    // id_skso and the a8 choice that the copy overwrites, and realigns the locks with setChecks.
    // When there is no previous data a notification is shown. doFreezeForm runs at once, before
    // the user answers, and again after a copy.
    public void onClick$btn_duplica() 
    {			
			try
			{
				if(stato == 1)
				{
					Messagebox
					.show(Labels
							.getLabel("scala_bisogni.conferma.recupera_info_val_prec"),
							Labels.getLabel("messagebox.attention"),
							Messagebox.YES | Messagebox.NO,
							"z-msgbox z-msgbox-question",
							new EventListener<Event>() {
								public void onEvent(Event event)
										throws Exception {
									if ("onYes".equals(event.getName())) {

										// Keyed by folder and by data_scheda's text, so the
										// previous assessment is looked up relative to the date on
										// screen.
										Hashtable h = myEJB
												.getDatiUltimaValutazione(
														SeldelorSessionManager
																.getInstance()
																.getMyLogin(),
																n_cartella.getText(),
																data_scheda.getText());

										if(h != null)
										{
											// These three values are saved before the copy,
											// because bindDataToComponent writes over every
											// matching component.
											String data = data_scheda.getText();
											String id_skso_text = id_skso.getText();
											// la selezione della prima valutazione viene mantenuta dopo la copia
											int index = a8.getSelectedIndex();
											UtilForBinding
											.bindDataToComponent(
													null,
													h,
													self);
											data_scheda.setText(data);
											id_skso.setText(id_skso_text);
											a8.setSelectedIndex(index);
											// The copied values are written without firing the
											// onCheck handlers, so the check boxes and locks are
											// rebuilt here.
											setChecks();
											doFreezeForm();
										}
										else
											Clients.showNotification(Labels
												.getLabel("scala_bisogni.conferma.recupera_info_val_prec.NO_DATA"));

									}
									if ("onNo".equals(event.getName())) {
										return;
									}
									
								}
							});
				}
				// Runs in every state, even when no dialog was shown.
				doFreezeForm();
			}
			catch (Exception e) {
				doShowException(e);
			}
    }		
    
    // Opens the history grid as a child of this form, passing the folder and, when set, id_skso as
    // arguments.
    public void onClick$btn_storico_schede() 
    {
    	// apro la listbox con le schede precedenti
		java.util.Hashtable h = new java.util.Hashtable();
		h.put("n_cartella", this.n_cartella.getValue().toString());
		if (this.id_skso.getValue() != null)
			h.put("id_skso", this.id_skso.getValue().toString());
		Executions.getCurrent().
		createComponents("~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniGrid.zul",
				this.self,h);
    }
    
    // Opens the shared print form with the folder, date, container and report names. no_dati is
    // added unless the state is 2 or 3, and stato is passed as a boolean that is true only in
    // state 2 or -1.
    @Override
    public void doStampa()  
    {
    	
    	String punto = ver+"doStampa ";
    	
	     try {
	            HashMap<String , Object> map = new HashMap<String, Object>();
	            
				map.put("n_cartella", n_cartella.getValue());
	            map.put("seldelorContainerCtrl",this.seldelorContainerCtrl);
				map.put("nome_fo_servlet",
	                    ISASUtil.getValoreStringa((Map) this.arg, "nome_fo_servlet"));
				map.put("data_scheda",this.data_scheda.getText());
				map.put("ejb","SINS_FOSCLVALBIS");
				map.put("metodo","query_report");
				map.put("report","scl_valutazioneBisogni.fo");
				
				map.put("getTitle","getTitle");
				// Only the presence of the no_dati key is passed; its value is an empty string.
				if ( stato != 2 && stato != 3 )
					map.put("no_dati","");
				map.put("stato",(stato == 2 || stato== -1) );  
				
				logger.trace(punto + " dati che invio>>" + (map != null ? map.toString() : "no dati") );
                
	            Executions.getCurrent().createComponents(
	                    "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul" , this.self,
	                    map); 
	            
	        } catch (Exception e) {
	            this.doShowException(e);
	        }

    }
    
    // Rebuilds cbx with a blank "0" entry followed by labelled entries 1, 2, 5 and 8 to 14, then
    // selects the blank.
    public void caricaComboDoveVive(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx,"0",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.casa_proprieta")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.casa_privata")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.strutt_disabili")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.senzatetto")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"9",Labels.getLabel("scalaRUG.strutt_lungodeg")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"10",Labels.getLabel("scalaRUG.unita_riab")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"11",Labels.getLabel("scalaRUG.hospice")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"12",Labels.getLabel("scalaRUG.osp_acuti")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"13",Labels.getLabel("scalaRUG.carcere")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"14",Labels.getLabel("scalaRUG.altro")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue("0");
    }
    
    // Rebuilds cbx with a blank "0" entry and labelled entries 1 to 8, then selects the blank.
    public void caricaComboConVive(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx,"0",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.sola")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.partner")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.coniuge_altri")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.figlio")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.genitore")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"6",Labels.getLabel("scalaRUG.fratelli")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"7",Labels.getLabel("scalaRUG.altri_parenti")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.altre_persone")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue("0");
    }
    
    // The blank entry here has the key " ", because "0" is a real choice in this list; that blank
    // is what gets selected.
    public void caricaComboUltimoRic(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx," ",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"0",Labels.getLabel("scalaRUG.nessuna_osp")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.31-90")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.15-30")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.8-14")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.ultimi7")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.att_osp")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue(" ");
    }
    
    // Path of this form's zul page; the same literal is kept in myPathFormZul.
    @Override
	protected String getMyPathFormZul() throws Exception {
		return "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul";
	}
	
	// Called with a row picked in the history grid. It loads the record for the row's data and
	// enters state 2. When none is found it falls back as execSelect does: state 0 with a warning
	// without INSE, otherwise state 1 with tempo_t applied.
	public void doQueryFromGrid(Hashtable h)
	throws Exception 
	{
		hParameters.put("data",h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
            // recupero il record
            doWriteBeanToComponents();
            setStato(2);
        }
		
        else if (!isasUser.canIUse(myKeyPermission,"INSE"))
            {
                UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows")); //$NON-NLS-1$
                setStato(0);
            }
            else
            {
            	setStato(1);
                if(data_scheda==null)
                	data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
                if(tempoT!="")
                	this.tempo_t.setValue(Integer.parseInt(tempoT));
            }
	}
	
    // Keeps the operator search editable only while the record's stato is the Integer 1 set by
    // execInsert; a missing record, a missing key or any other value locks it. The local stato
    // shadows the field and reads the record, not the form state. The date is made read-only in
    // every case.
    @Override
    protected void notEditable() {
    	boolean nonEditabileDataOperatore = false;
        Object stato = null;

		if (this.currentIsasRecord != null) {
            try {
                stato = this.currentIsasRecord.get("stato");
                
            } catch (ISASMisuseException e) {

                e.printStackTrace();
            }
		} 
        
            // Example: stato 1 gives false (editable); null, 2 or a String "1" give true (locked).
            nonEditabileDataOperatore = (stato == null) || !(stato instanceof Integer) || (((Integer) stato).intValue() != 1);
        
        if (this.operatoreSearch != null) {
            UtilForBinding.setComponentReadOnly(this.operatoreSearch,
            		nonEditabileDataOperatore);
        }
       
        // anche se l'operatore può cambiare indicando l'operatore la data
        // rimane readonly !!!
        this.data_scheda.setReadonly(true);

    }
    
    // Event entry point for recalculating the scores on demand; errors are shown to the user.
    public void onCalcolaPunteggio(){
    	try{
    		calcolaPunteggio();
    	}
    	catch (Exception e) {
            doShowException(e);
        }
    }
    
	// ScalaBisogniPuntManager reads the form through this controller and returns the needs score,
	// which goes into bisogni_punt. ScalaRUGPuntManager then fills rug_iii_hc_rank and rug_iii_hc
	// from the components under self.
	private void calcolaPunteggio() throws Exception {
		ScalaBisogniPuntManager m = new ScalaBisogniPuntManager();
    	
    	int punt = m.calcolaPunteggio(this, this.getProfile().getMyLogin());
    	
    	this.bisogni_punt.setValue(new Integer(punt));
    	
    	ScalaRUGPuntManager managPuntRUG = new ScalaRUGPuntManager();
    	managPuntRUG.calcolaEImpostaPunteggio(this.self,this.rug_iii_hc_rank, this.rug_iii_hc, this.getProfile().getMyLogin());
	}
}
