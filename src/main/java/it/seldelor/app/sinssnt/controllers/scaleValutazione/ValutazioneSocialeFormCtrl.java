/*
 * Drives the ZK form for one assessment sheet of a patient folder. doInitForm fills the combo
 * boxes and then opens the sheet in one of four ways: a row picked in a grid, an existing sheet
 * named in arg, a new sheet after onClick$btn_new, or a blank sheet. Each scored section can be
 * filled item by item or by typing its total. The onChange and onCheck handlers recompute the
 * total, map it to a read-only band combo, and clear whichever side was overridden. The cognitive,
 * mobility, functional and health bands feed the autonomy-profile rules in
 * onClick$btn_calcola_PROF. The field stato and currentIsasRecord decide whether doSaveForm sends
 * the whole form to SkSvamaEJB as an insert or as an update.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.app.sinssnt.bean.modificati.SkSvamaEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASUser;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Button;
import org.zkoss.zul.Tab;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Window;
import it.seldelor.util.SeldelorComboRepository;
import org.zkoss.util.resource.Labels;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import java.util.Hashtable;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Messagebox;
import java.math.BigDecimal;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.profile2.profile;
import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.ListModel;

/**
 * Controller of the assessment window. Widgets are injected into the fields below by id. Handlers
 * follow ZK's onEvent$id naming, so a method like onChange$vcf_scale runs when the widget with id
 * vcf_scale fires onChange. Scores flow from item widgets to totals to band combos. Handlers for
 * typed totals flow back the other way and blank the items, so items and totals never have to be
 * reconciled.
 */
@SuppressWarnings("serial")
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {
	/**
	 * componente di riferimento a tutta la maschera
	 */
	protected Window valutazioneSocialeForm; // autowired
	/**
	  *  chiave da controllare per verificare se l'operatore ha la
	  *  visibilità del programma corrente.
	  */
	private String myKeyPermission = "SVAMA";
	/**
	  * Instanza del bean per il programma corrente
	  */
	//variabili per gestione EJB
	private SkSvamaEJB myEJB = new SkSvamaEJB();
	/**
	 * Municipality lookup. It is used only by onCaricaAnagrafica, which queries it with a
	 * municipality code to get the description and the province code shown in the form.
	 */
	private ComuniEJB cejb = new ComuniEJB();
	/**
	  * percorso x il file zul della maschera corrente
	  */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul";
	/**
	  * true = si sta lavorando su anagrafica
	  */
	private boolean anagrafica = false;
	/**
	  * =true si sta lavorando su anagrafica referente
	  */
	private boolean anagrafica_apa = false;
	/**
	  * stato per gli stati del programma
	  */
	private final int WAIT = 0;
	/**
	  * stato per inserimento
	  */
	private final int INSERT = 1;
	/**
	  * stato per update
	  */
	private final int UPDATE_DELETE = 2;
	/**
	  * stato per sola consultazione
	  */
	private final int CONSULTA = 3;
	/**
	  * Per momentanei stati di non interesse nel programma
	  */
	private final int NONE = -1;
	/**
	  * Bean di riferimento all'operatore
	  */
	private ISASUser isasUser = null;
	/**
	  * indica lo stato dei modulo
	  */
	private int stato = WAIT;


	//	 3. component of the main window
	private Component cs_assistito;
	/**
	 * Search composites. Each one carries its SeldelorSearchCtrl under the attribute
	 * MY_CONTROLLER, and doInitForm reads that attribute into the matching *SearchCtrl field. The
	 * composites must therefore already exist and carry the attribute before doInitForm runs.
	 */
	private Component cs_operatore;
	private Component cs_comuni;
	private Component cs_comuni_apa;
	private Component cs_assistenti;
	private Component descrComune;
	private Component codComune;
	private Component descrComune_apa;
	private Component codComune_apa;
	/**
	 * Receives the operator code from the login profile. doInitForm and onClick$btn_new set it and
	 * then send onChange, so the operator search resolves that code before it is locked.
	 */
	private SeldelorTextbox tb_filter3;

	//	4. logical component 
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	/**
	 * Set in doInitForm and set again in onClick$btn_new. Calling setReadonly on these controllers
	 * locks the patient or the operator once a sheet is keyed to them.
	 */
	private SeldelorSearchCtrl operatoreSearchCtrl;
	/**
	 * Registered with provincia under cod_pro in doInitForm. onChange$cod_usl unlocks it again
	 * when the code is emptied.
	 */
	private SeldelorSearchCtrl comuniSearchCtrl;
	/**
	 * Narrowed in doInitForm by the linked search object figprof with value 01, so its list holds
	 * only that subset of people.
	 */
	private SeldelorSearchCtrl assistentiSearchCtrl;
	// area 1
	private SeldelorCombobox  titolo_godimento,disl_territoriale,barriere_arch,giudizio_sintetico,risparmi_anziano,
			disp_familiari,integr_comune,stato_civile,titolo_studio,pensione,indenn_accomp,motivo_domanda,iniziativa,tipologia,tipo_assistente,grado_parentela2,lontananza,operatore;
	// CITTADINO
	// FINE CITTADINO
	private  SeldelorTextbox  altro,abita_presso,cognome,nome,indirizzo,provincia,comune,cognome_apa,nome_apa,indirizzo_apa,provincia_apa,
	id_comune,cod_usl,cod_usl_apa;		
	/**
	 * Folder number held as text. Together with the sheet date it keys every EJB query. doStampa
	 * parses it to an Integer, so it must hold digits by the time the sheet is printed.
	 */
	private SeldelorTextbox n_cartella;
	/**
	 * dataScheda is the sheet date and reaches the EJB as data_variazione and pr_data. It is
	 * locked when an existing sheet is shown. disabilitaModifiche makes it editable only while the
	 * rest of the form is read-only.
	 */
	private  SeldelorDatebox  dataScheda,dataValutazione;
	private SeldelorTextbox n_cartella_nascosto;
	private SeldelorDatebox data_variazione_nascosto;
	/**
	 * Each checkbox controls its quale_* textbox: checking it unlocks the box, and unchecking it
	 * clears and relocks the box. doInitForm repeats this after binding a stored sheet.
	 */
	private SeldelorCheckbox  residenziale,semiresidenziale;
	private SeldelorTextbox  quale_residenziale,quale_sresidenziale,sede_valutazione;
	//area 3
	private SeldelorCheckbox inv_civile;	
	private SeldelorTextbox  ultima_professione;
	//aria 4
	private SeldelorCheckbox persona_informata;	
	private SeldelorTextbox telefono,cellulare;
	private SeldelorCombobox grado_parentela;
	private SeldelorCheckbox pasti_domicilio,telesoccorso,trasporto_accompagnamento;
	private SeldelorIntbox vigilanza_accompagnamento_ore,vigilanza_accompagnamento_interv,igiene_casa_ore,igiene_casa_interv,
	assistenza_persona_ore,assistenza_persona_interv;
	private SeldelorCheckbox sfratto_esecutivo;	
	private SeldelorIntbox piano;
	private SeldelorCheckbox ascensore;	
	//area 7
	private SeldelorTextbox  soc_abit_note;
	// area 8
	private SeldelorDecimalbox reddito,spesa_affitto;
	private SeldelorTextbox soc_econ_note;	
	//aria 10
	private SeldelorTextbox  soc_relazione;	
	//area 12
	private SeldelorTextbox note;
	//aria 13
	private SeldelorIntbox tempo_t;
	private SeldelorTextbox esecutore_test;
	
	

	/**
	 * btn_new is enabled only while the form is locked (see disabilitaModifiche).
	 * btn_duplicaScheda is re-enabled by btn_undo and disabled once a copy has been prepared.
	 */
	private Button  btn_duplicaScheda,btn_storico_schede,btn_new;

	//area 14
	private SeldelorDatebox vcf_data_valutaz;
	private SeldelorTextbox vcf_luogo_valutaz;
	// Campi Sezione COGNITIVA
	private SeldelorCheckbox vcf_cogn_domanda1,vcf_cogn_domanda2,vcf_cogn_domanda3,vcf_cogn_domanda4,vcf_cogn_domanda5,
	vcf_cogn_domanda6,vcf_cogn_domanda7,vcf_cogn_domanda8,vcf_cogn_domanda9,vcf_cogn_domanda10;
	/**
	 * vcf_punt_calcolato mirrors valore_VCOG, the count of checked questions. vcf_punt_assegnato
	 * mirrors valore_VCOG1, the typed score. The cognitive handlers keep only one of the two pairs
	 * filled at a time.
	 */
	private SeldelorIntbox vcf_punt_calcolato,vcf_punt_assegnato;
	private SeldelorTextbox vcf_prob_comportam,vcf_prob_psicoger;
	/**
	 * These fields are separate from the *_cb parameters of loadCombo: only the fields go to
	 * loadComboFunzMobilita and to the read-only calls at the end, while the parameters only
	 * receive items.
	 */
	// Campi Sezione Funzionale
	// Campi Sezione Mobilità
	private SeldelorCombobox vcf_alimentazione,vcf_bagno_doccia,vcf_igiene_personale,vcf_abbigliamento,vcf_continenza_intestinale,vcf_continenza_urinaria,
	vcf_uso_gabinetto,vcf_tras_lettoSedia,vcf_carrozzina,vcf_deambulazione,vcf_scale;	
	/**
	 * Item totals of the functional and mobility sections, mirrored into valore_VADL and
	 * valore_VMOB. The item weights cap them at 60 and 40.
	 */
	private SeldelorIntbox vcf_tot_funzionale,vcf_tot_mobilita;
	// Campi Sezione Lesioni da decubito
	// decubito e rischio lesioni
	private SeldelorCombobox vcf_decubito_cond,vcf_decubito_ment,vcf_decubito_attiv,vcf_decubito_mobil,vcf_decubito_incont,vcf_decubito_piaghe;	
	/**
	 * Pressure-sore score. It only ever holds 0, 10, 15 or 25, either as produced by
	 * aggiornaVcfTotDecubito or as accepted by onChange$uod_tot_vcf, and it is kept equal to
	 * uod_tot_vcf.
	 */
	private SeldelorIntbox vcf_tot_decubito;
	private SeldelorTextbox vcf_decubito_nota;
	// area 15
	// Valori da UOD
	// valutazione altri fattori IAD
	// uod_val_sanitaria: checkboxes
	// uod_tot_vcf: somma valori scale VCF
	// uod_potenziale: potenziale recupero
	private SeldelorIntbox uod_val_sanitaria,uod_tot_vcf,uod_potenziale;
	/**
	 * Kept in step with uod_potenziale. Its item values 0, 5, 20 and 25 are the only
	 * recovery-potential scores the two handlers accept.
	 */
	private SeldelorCombobox uod_recupero;	
	//= somma tot_vcf + valore sanitario + potenziale
	private SeldelorIntbox uod_tot_inferiabil;  
	// SEZIONE 1
	// SEZIONE 2
	// SEZIONE 3
	// trasferimenti2: alzarsi dal letto
	// lavanderia2: bucato
	// SEZIONE 4
	// SEZIONE 5
	// SEZIONE 6
	// SEZIONE 7
	// toeletta_personale2: toilette
	// SEZIONE 8
	private SeldelorCombobox preparazione_pasti2,assunzione_medicinali2,pulizia_casa2,trasferimenti2,lavanderia2,deambulazione2,effettuazione_acquisti2,gestione_denaro2,
	alimentazione2,sostegno_psicoaff2,bagno2,supervis_diurna2,toeletta_personale2,supervis_notturna2,abbigliamento2,uso_wc2;
	/**
	 * The rete sociale score and the VSOC values are integers, and every reset sets them to null
	 * rather than to 0.
	 */
	// rete sociale
	private SeldelorIntbox rete_sociale2;
	// COGNITIVA
	private SeldelorCombobox uod_cogn;
	/**
	 * valore_VCOG holds the computed cognitive score and valore_VCOG1 the typed one. Both map to
	 * uod_cogn the same way: 0 to 3 gives band 1, 4 to 8 band 2, 9 and 10 band 3, and above 10
	 * band 4.
	 */
	private SeldelorIntbox valore_VCOG, valore_VCOG1;
	private SeldelorCombobox uod_pcog;
	// MOBILITA
	private SeldelorCombobox uod_mobilita;
	/**
	 * Mobility total. It is set from the four answers or typed by hand, and anything above 40 is
	 * rejected.
	 */
	private SeldelorIntbox valore_VMOB;
	// FUNZIONALE
	private SeldelorCombobox uod_funz;
	/**
	 * Functional total. It is set from the seven answers or typed by hand, and anything above 60
	 * is rejected.
	 */
	private SeldelorIntbox valore_VADL;
	private SeldelorCombobox uod_assan;
	/**
	 * Health total, copied from uod_tot_inferiabil. Values 0 to 5 give band 1, 10 to 20 band 2,
	 * and 25 or more band 3. Values 21 to 24 typed here are rejected.
	 */
	private SeldelorIntbox valore_VSAN;
	private SeldelorCombobox uod_srs;
	/**
	 * Social score. Values 0 to 80, 85 to 160 and 165 to 240 give bands 1, 2 and 3. The gaps 81 to
	 * 84, 161 to 164 and values above 240 are rejected.
	 */
	private SeldelorIntbox valore_VSOC;
	// profilo sociale
	private SeldelorCombobox profilo_autonomia;	
	/**
	 * Profile number from 1 to 17. It matches the values of profilo_autonomia's items; 0 and
	 * anything above 17 are rejected by its handler.
	 */
	private SeldelorIntbox valore_PROF;
	/**
	 * Numeric copy of the uod_srs band, 1 to 3, or null when no social score is set.
	 */
	private SeldelorIntbox uod_psoc;
	private SeldelorTextbox uod_distretto;	
	private SeldelorTextbox uod_responsa;	
	private SeldelorTextbox uod_problemi;	
	private SeldelorTextbox uod_decisioni;	
	private SeldelorCombobox uod_progass;	
	//area 16  rsa
	private SeldelorTextbox rsa_distretto;
	// SCHEDA RSA
	private SeldelorIntbox rsa_vcog,rsa_vmob,rsa_vadl,rsa_vsan;
	private SeldelorCheckbox rsa_pcog;
	private SeldelorDecimalbox rsa_totsan;
	private SeldelorCombobox rsa_econ;	
	private SeldelorIntbox rsa_soc;	
	/**
	 * Social RSA total, built from rsa_econ and rsa_soc by onClick$btn_totale_sociale.
	 */
	private SeldelorDecimalbox rsa_totsoc;
	private SeldelorCombobox rsa_alternative;
	private SeldelorCheckbox rsa_urgenza;
	/**
	 * rsa_totalt holds the alternatives-plus-urgency score. rsa_totgen is the sum of the three
	 * partial totals, with empty ones counted as 0.
	 */
	private SeldelorDecimalbox rsa_totalt, rsa_totgen;
	// area 17
	private SeldelorDatebox data_test;
	// sanitaria
	private SeldelorDatebox san_data_valutaz;
	private SeldelorTextbox san_luogo_valutaz;
	
	private SeldelorCombobox san_diagnosi;
	private SeldelorTextbox san_anamnesi,san_trattamenti;	
	// CHECKBOX VIP
	private SeldelorCheckbox san_diabete,san_cardio,san_cirrosi,san_tracheotomia,san_ossigeno,san_sondino,san_catetere_ven,
	san_catetere_vesci,san_ano_uretere,san_nefrotomia,san_ulcere;
	// = valore sanitario
	private  SeldelorIntbox san_tot_inferm;
	private SeldelorCombobox		 san_lingua_compren, san_lingua_produz,		 san_udito,		 san_vista;
		
	// patologia
	private Component cs_patologia1, cs_patologia2, cs_patologia3;
	private  SeldelorSearchCtrl patologia1, patologia2, patologia3;
	private  SeldelorTextbox san_patologia1, san_patologia2, san_patologia3;
	/**
	 * Date chosen for a duplicate sheet. onDuplicaScheda reads it and requires it to be strictly
	 * later than the newest saved sheet of the folder.
	 */
	private  SeldelorDatebox data_scheda_new;
	/**
	 * Container controller captured in doInitForm. It falls back to
	 * UtilForContainerGen.getContainerCorr() when the base class has none, and onDuplicaScheda
	 * passes it on in arg for the save.
	 */
	private SeldelorContainerCtrl contCtr = null;
	private Tabbox tb;
	//Dichiarazioni per la gestione della visibilità dei Tab
	private Tab A, B, C, D, E,
	G, H, I, L, M, N, O,
	P, Q, R;
	
	/**
	 * Permission codes of the tabs. abilitazionePannelli checks the same strings, written there as
	 * literals.
	 */
	private final String nomeFinestra_val_soc = "SV_V_SOC";
	private final String nomeFinestra_sit_abit = "SV_S_ABI";
	private final String nomeFinestra_fam = "SV_FAMIL";
	private final String nomeFinestra_v_fin = "SV_V_FIN";
	private final String nomeFinestra_ass_pub = "SV_A_PUB";
	private final String nomeFinestra_sit_ass = "SV_A_PAT";
	private final String nomeFinestra_an_trat = "SV_A_TRA";
	private final String nomeFinestra_c_fun1 = "SV_C_FU1";
	private final String nomeFinestra_c_fun2 = "SV_C_FU2"; 
	private final String nomeFinestra_tr_dec = "SV_DECUB";
	private final String nomeFinestra_val_uod = "SV_VAUOD";
	private final String nomeFinestra_pr_auto = "SV_P_AUT";
	private final String nomeFinestra_ver_uod = "SV_VEUOD";
	private final String nomeFinestra_rsa = "SV_RSA";
	

	/**
	 * Builds the form and picks one of four openings. A row from a grid is handled when
	 * dbrFromList is set. An existing sheet is loaded when arg names the folder and a non-empty
	 * data. A new sheet is prepared when stato is INSERT after onClick$btn_new. Anything else
	 * gives a blank sheet. All four end in doFreezeForm. Exceptions are shown to the user instead
	 * of being thrown, so a caller cannot tell whether the start failed.
	 */
	@Override
	public void doInitForm() {
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());

			//AREA 1 inizio
			super.initSeldelorFormCtrl(myEJB, myKeyPermission); this.setMethodNameForInsert("update");
			
			// The controllers are read from the composites' MY_CONTROLLER attribute. The
			// composites must already carry it, or later setReadonly calls act on null.
			assistitoSearchCtrl = (SeldelorSearchCtrl)  cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl)  cs_operatore.getAttribute("MY_CONTROLLER");
			comuniSearchCtrl = (SeldelorSearchCtrl)  cs_comuni.getAttribute("MY_CONTROLLER");
			comuniSearchCtrl.putLinkedComponent("cod_pro", provincia);
			
			assistentiSearchCtrl = (SeldelorSearchCtrl)  cs_assistenti.getAttribute("MY_CONTROLLER");
			// Per popolare la lista con un sottinsieme
			assistentiSearchCtrl.putLinkedSearchObjects("figprof","01");	
			
			
			// arg must contain n_cartella. If it is missing, toString throws here, before any
			// branch is chosen.
			n_cartella.setValue(arg.get("n_cartella").toString());
			// These three boxes start locked. The titolo_godimento, residenziale and
			// semiresidenziale handlers unlock them, and the load branches replay those checks
			// after binding.
			abita_presso.setReadonly(true);
			quale_residenziale.setReadonly(true);
			quale_sresidenziale.setReadonly(true);

			// mi riempio i combo
			loadCombo(titolo_godimento,disl_territoriale,barriere_arch,giudizio_sintetico,risparmi_anziano,disp_familiari,
					integr_comune,stato_civile,titolo_studio,pensione,indenn_accomp,motivo_domanda,iniziativa,tipologia,
					grado_parentela,
					vcf_decubito_cond,vcf_decubito_ment,vcf_decubito_attiv,vcf_decubito_mobil,vcf_decubito_incont,vcf_decubito_piaghe,
					uod_cogn,uod_pcog,uod_mobilita,uod_funz,uod_assan,uod_srs,profilo_autonomia,uod_recupero,
					
					preparazione_pasti2,assunzione_medicinali2,pulizia_casa2,trasferimenti2,lavanderia2,deambulazione2,
					effettuazione_acquisti2,gestione_denaro2,alimentazione2,sostegno_psicoaff2,bagno2,supervis_diurna2,
					toeletta_personale2,supervis_notturna2,abbigliamento2,uso_wc2
					,san_diagnosi,san_lingua_compren,san_lingua_produz,san_udito,san_vista
					,rsa_econ,rsa_alternative,uod_progass
					
					);
			
			

			contCtr = super.seldelorContainerCtrl;
			// in mancanza del container della form uso quello corrente
			if (contCtr== null)
			{
				    contCtr = UtilForContainerGen.getContainerCorr();
			}
			
			// Only after onClick$btn_new has set stato to INSERT. The sheet date is stored in arg
			// under both data_scheda_new and data_scheda in ISAS form.
			if (stato == this.INSERT)
			{
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
			}
			
			// Tab visibility is applied before any data is bound, and it is applied on every
			// opening.
			abilitazionePannelli();

			// Grid path. doQueryFromGrid sets dbrFromList and then calls this method.
			if (dbrFromList != null)
			{
				// hParameters is cleared and the form reset, so no key or value of a previous
				// sheet survives. The key is then rebuilt from the grid row: the folder number as
				// text and data_variazione in ISAS form.
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella",  ((Integer) dbrFromList.get("n_cartella")).toString() );
				hParameters.put("data_variazione" ,UtilForBinding.getValueForIsas( (Date) dbrFromList.get("data_variazione")) );
				// sendEvent runs the handler at once, so the patient search is refreshed from
				// n_cartella before the sheet is queried.
				Events.sendEvent("onUpdateSeldelorSearch",n_cartella, null);  
				// doQueryKeySuEJB uses hParameters as the key. doWriteBeanToComponents then binds
				// the resulting currentIsasRecord into the widgets.
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				

				/// scrivo sull'idprof e non sul campo  del controllo
				Integer  PROF = ((Integer)  currentIsasRecord.get("uod_profilo")) ;  	if (PROF != null) profilo_autonomia.setSelectedValue(Integer.toString(PROF) );
				// Each stored total is copied only when its column is non-null, so an empty column
				// leaves whatever the binder wrote. Column and widget names differ: for example
				// uod_srs_totale goes into rete_sociale2 and uod_tot_inferiabil into the health
				// total.
				Integer  VSOC = ((Integer)  currentIsasRecord.get("uod_srs_totale")) ;  	if (VSOC != null) rete_sociale2.setValue(VSOC);
				Integer  VCOG = ((Integer)  currentIsasRecord.get("vcf_punt_calcolato")) ;  	if (VCOG != null) vcf_punt_calcolato.setValue(VCOG);
				Integer  VCOG1 = ((Integer)  currentIsasRecord.get("vcf_punt_assegnato")) ;  	if (VCOG1 != null) vcf_punt_assegnato.setValue(VCOG1);
				Integer  VADL = ((Integer)  currentIsasRecord.get("vcf_tot_funzionale")) ;  	if (VADL != null) vcf_tot_funzionale.setValue(VADL);			
				Integer  VMOB = ((Integer)  currentIsasRecord.get("vcf_tot_mobilita")) ;  	if (VMOB != null) vcf_tot_mobilita.setValue(VMOB);
				Integer  VSAN = ((Integer)  currentIsasRecord.get("uod_tot_inferiabil")) ;  	if (VSAN != null) uod_tot_inferiabil.setValue(VSAN);	
				
				// The quale_* boxes were locked at the start. They are reopened only for checked
				// options, so stored text stays editable where it belongs.
				if  (residenziale.isChecked())	quale_residenziale.setReadonly(false);
				if  (semiresidenziale.isChecked())	quale_sresidenziale.setReadonly(false);
				
				// Replaying onChange brings altro, abita_presso and vcf_carrozzina in line with
				// the loaded choices. The vcf_deambulazione handler also recomputes the mobility
				// total from the loaded answers, so it overwrites the stored mobility value copied
				// above.
				Events.sendEvent("onChange",titolo_godimento, null);
				Events.sendEvent("onChange",iniziativa, null);
				Events.sendEvent("onChange",vcf_deambulazione, null);
				
				// The patient of a sheet opened from a grid cannot be changed.
				assistitoSearchCtrl.setReadonly(true);
				
				Events.sendEvent("onChange",san_patologia1, null);
				Events.sendEvent("onChange",san_patologia2, null);
				Events.sendEvent("onChange",san_patologia3, null);
				Events.sendEvent("onChange",tb_filter3, null);
			}
			else if (arg.containsKey("n_cartella") && stato != INSERT  && arg.get("data") != null && !"".equals(arg.get("data")))
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				// Direct-open path. arg's data becomes the data_variazione key, and the window is
				// shown modal at 80% by 89% before loading.
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella",  cartella);
				hParameters.put("data_variazione", arg.get("data").toString());
			
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				// Same copy of stored totals as in the grid path, for the same reason.
				Integer  PROF = ((Integer)  currentIsasRecord.get("uod_profilo")) ;  	if (PROF != null) profilo_autonomia.setSelectedValue(Integer.toString(PROF) );
				Integer  VSOC = ((Integer)  currentIsasRecord.get("uod_srs_totale")) ;  	if (VSOC != null) rete_sociale2.setValue(VSOC);
				Integer  VCOG = ((Integer)  currentIsasRecord.get("vcf_punt_calcolato")) ;  	if (VCOG != null) vcf_punt_calcolato.setValue(VCOG);
				Integer  VCOG1 = ((Integer)  currentIsasRecord.get("vcf_punt_assegnato")) ;  	if (VCOG1 != null) vcf_punt_assegnato.setValue(VCOG1);
				Integer  VADL = ((Integer)  currentIsasRecord.get("vcf_tot_funzionale")) ;  	if (VADL != null) vcf_tot_funzionale.setValue(VADL);			
				Integer  VMOB = ((Integer)  currentIsasRecord.get("vcf_tot_mobilita")) ;  	if (VMOB != null) vcf_tot_mobilita.setValue(VMOB);
				Integer  VSAN = ((Integer)  currentIsasRecord.get("uod_tot_inferiabil")) ;  	if (VSAN != null) uod_tot_inferiabil.setValue(VSAN);	
				
				Events.sendEvent("onChange",titolo_godimento, null);
				Events.sendEvent("onChange",iniziativa, null);
				Events.sendEvent("onChange",vcf_deambulazione, null);
				if  (residenziale.isChecked())	quale_residenziale.setReadonly(false);
				if  (semiresidenziale.isChecked())	quale_sresidenziale.setReadonly(false);
				
			
				// Unlike the list path, this one refreshes the patient through onChange on
				// n_cartella rather than through onUpdateSeldelorSearch.
				Events.sendEvent("onChange",n_cartella, null);
				Events.sendEvent("onChange",san_patologia1, null);
				Events.sendEvent("onChange",san_patologia2, null);
				Events.sendEvent("onChange",san_patologia3, null);
				Events.sendEvent("onChange",tb_filter3, null);
				
				
				// On an existing sheet the key fields are locked: patient, operator, sheet date
				// and assessment date.
				assistitoSearchCtrl.setReadonly(true); 
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				dataValutazione.setReadonly(true);
			}
			else if (arg.containsKey("n_cartella") && stato == INSERT ) {

				// New-sheet path. Save is enabled and btn_new disabled while this sheet is being
				// filled. Patient and operator start editable.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false); 
				operatoreSearchCtrl.setReadonly(false);
				
				String cartella = "";
				
				// The folder number comes from the container's key map when there is a container,
				// otherwise from arg. With a container, hashChiaveValore must hold n_cartella or
				// toString throws.
				if (seldelorContainerCtrl!=null) {
					
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				}
				else if (arg.containsKey("n_cartella") ) 
				{
					cartella = arg.get("n_cartella").toString() ;
				}
				
				// An empty folder number leaves the patient search editable so a patient can still
				// be picked.
				if (!cartella.isEmpty())
				{
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true); 
				}

				// The logged-in operator becomes the operator of the sheet, and the operator
				// search is then locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange",tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			}
			else 
			{
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				// Blank-sheet path. Today is the default for both the sheet date and data_test.
				dataScheda.setValue((Date) new Date());
				data_test.setValue(new Date());  
				SimpleDateFormat  dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				
				// The start of the method has already required n_cartella in arg, so this value is
				// present here.
				String cartella = arg.get("n_cartella").toString();
				
				// n_cartella is copied from arg and its onChange sent, so the patient search is linked.
				if (!cartella.isEmpty())
				{
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange",tb_filter3, null);
			}
			
			//AREA 1 fine
			doFreezeForm();
			
    } catch (Exception e) {
		// Any failure above is only displayed. The form may then be left partly set up.
		doShowException(e);
	}
}


	// ---- from ValutazioneSocialeFormCtrl.2.java ----
// Fills the social-evaluation combo boxes with their items and sets their default selection,
// and makes some of the related boxes read-only.
	private void loadCombo(SeldelorCombobox titoloAbitazione_cb, SeldelorCombobox dislocazione_cb,
			SeldelorCombobox barriereArchitettoniche_cb, SeldelorCombobox giudizioSintetico_cb, SeldelorCombobox risparmi_cb,
			SeldelorCombobox disponibilitaFamiliari_cb, SeldelorCombobox integrazioneComune_cb, SeldelorCombobox statoCivile_cb,
			SeldelorCombobox titoloStudio_cb, SeldelorCombobox pensione_cb, SeldelorCombobox indennitaAccompagnamento_cb,
			SeldelorCombobox motivoDomanda_cb, SeldelorCombobox iniziativa_cb, SeldelorCombobox tipologiaDomanda_cb,
			SeldelorCombobox parentela_cb, SeldelorCombobox vcf_decubito_cond_cb, SeldelorCombobox vcf_decubito_ment_cb,
			SeldelorCombobox vcf_decubito_attiv_cb, SeldelorCombobox vcf_decubito_mobil_cb, SeldelorCombobox vcf_decubito_incont_cb,
			SeldelorCombobox vcf_decubito_piaghe_cb, SeldelorCombobox uod_cogn_cb, SeldelorCombobox uod_pcog_cb,
			SeldelorCombobox uod_mobilita_cb, SeldelorCombobox uod_funz_cb, SeldelorCombobox uod_assan_cb,
			SeldelorCombobox uod_srs_cb, SeldelorCombobox profilo_autonomia_cb, SeldelorCombobox uod_recupero_cb,
			SeldelorCombobox preparazionePasti_cb, SeldelorCombobox assunzioneMedicinali_cb, SeldelorCombobox puliziaCasa_cb,
			SeldelorCombobox trasferimenti_cb, SeldelorCombobox lavanderia_cb, SeldelorCombobox deambulazione_cb,
			SeldelorCombobox effettuazioneAcquisti_cb, SeldelorCombobox gestioneDenaro_cb, SeldelorCombobox alimentazione_cb,
			SeldelorCombobox sostPsicoaffettivo_cb, SeldelorCombobox bagno_cb, SeldelorCombobox supervisDiurna_cb,
			SeldelorCombobox toelettaPersonale_cb, SeldelorCombobox supervisNotturna_cb, SeldelorCombobox abbigliamento_cb,
			SeldelorCombobox usoDelWC_cb, SeldelorCombobox diagnosi_cb, SeldelorCombobox san_lingua_compren_cb,
			SeldelorCombobox san_lingua_produz_cb, SeldelorCombobox san_udito_cb, SeldelorCombobox san_vista_cb,
			SeldelorCombobox rsa_econ_cb, SeldelorCombobox rsa_alternative_cb, SeldelorCombobox uod_progass_cb) throws Exception {
		// Every combo is cleared first, so calling this again through onClick$btn_new and
		// doInitForm does not duplicate items. Each list starts with a blank item whose value is a
		// single space. That item is the default selection and also the value every reset handler
		// restores.
		titoloAbitazione_cb.clear();
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.proprieta"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.usufrutto"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloGratuito"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.nonProprio"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.inAffittoPrivato"));
		SeldelorComboRepository.addComboItem(titoloAbitazione_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.inAffittoPubblico"));
		// Selecting the blank item means a new sheet starts with no answer in this combo. The same
		// holds for each combo below.
		titoloAbitazione_cb.setSelectedValue(" ");
		dislocazione_cb.clear();
		SeldelorComboRepository.addComboItem(dislocazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.0"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.1"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.2"));
		SeldelorComboRepository.addComboItem(dislocazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dislocazione.3"));
		dislocazione_cb.setSelectedValue(" ");
		barriereArchitettoniche_cb.clear();
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.0"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.1"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.2"));
		SeldelorComboRepository.addComboItem(barriereArchitettoniche_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.barriereArch.3"));
		barriereArchitettoniche_cb.setSelectedValue(" ");
		giudizioSintetico_cb.clear();
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.0"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.1"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.2"));
		SeldelorComboRepository.addComboItem(giudizioSintetico_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.giudizioSint.3"));
		giudizioSintetico_cb.setSelectedValue(" ");
		risparmi_cb.clear();
		SeldelorComboRepository.addComboItem(risparmi_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.risparmi.0"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.risparmi.1"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.risparmi.2"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.risparmi.3"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.risparmi.4"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "5", Labels.getLabel("valutazione_sociale_form.combo.risparmi.5"));
		SeldelorComboRepository.addComboItem(risparmi_cb, "6", Labels.getLabel("valutazione_sociale_form.combo.risparmi.6"));
		risparmi_cb.setSelectedValue(" ");
		disponibilitaFamiliari_cb.clear();
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.0"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.1"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.2"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.3"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.4"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.5"));
		SeldelorComboRepository.addComboItem(disponibilitaFamiliari_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.dispFamiliari.6"));		
		disponibilitaFamiliari_cb.setSelectedValue(" ");
		integrazioneComune_cb.clear();
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.0"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.1"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.2"));
		SeldelorComboRepository.addComboItem(integrazioneComune_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.integrComune.3"));
		integrazioneComune_cb.setSelectedValue(" ");
		statoCivile_cb.clear();
		SeldelorComboRepository.addComboItem(statoCivile_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.0"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.1"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.2"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.3"));
		SeldelorComboRepository.addComboItem(statoCivile_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.statoCivile.4"));
		statoCivile_cb.setSelectedValue(" ");
		titoloStudio_cb.clear();
		SeldelorComboRepository.addComboItem(titoloStudio_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.0"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.1"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.2"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.3"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.4"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.5"));
		SeldelorComboRepository.addComboItem(titoloStudio_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.titoloStudio.6"));
		titoloStudio_cb.setSelectedValue(" ");
		pensione_cb.clear();
		SeldelorComboRepository.addComboItem(pensione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.0"));
		SeldelorComboRepository.addComboItem(pensione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.1"));
		SeldelorComboRepository.addComboItem(pensione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.2"));
		SeldelorComboRepository.addComboItem(pensione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.pensione.3"));
		pensione_cb.setSelectedValue(" ");
		indennitaAccompagnamento_cb.clear();
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.0"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.1"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.2"));
		SeldelorComboRepository.addComboItem(indennitaAccompagnamento_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.indennAccomp.3"));
		indennitaAccompagnamento_cb.setSelectedValue(" ");
		motivoDomanda_cb.clear();
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.0"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.1"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.2"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.3"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.4"));
		SeldelorComboRepository.addComboItem(motivoDomanda_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.motivoDomanda.5"));
		motivoDomanda_cb.setSelectedValue(" ");
		iniziativa_cb.clear();
		SeldelorComboRepository.addComboItem(iniziativa_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.0"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.1"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.2"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.3"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.4"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.5"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.6"));
		SeldelorComboRepository.addComboItem(iniziativa_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.iniziativa.7"));
		iniziativa_cb.setSelectedValue(" ");
		tipologiaDomanda_cb.clear();
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.0"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.1"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.2"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.3"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.4"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.5"));
		SeldelorComboRepository.addComboItem(tipologiaDomanda_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.tipologiaDomanda.6"));
		tipologiaDomanda_cb.setSelectedValue(" ");
		parentela_cb.clear();
		// Relationship options use short letter codes rather than numbers. The blank entry again
		// uses a single space.
		SeldelorComboRepository.addComboItem(parentela_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.empty"));
		SeldelorComboRepository.addComboItem(parentela_cb, "C",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.coniuge"));
		SeldelorComboRepository.addComboItem(parentela_cb, "FI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.figlioa"));
		SeldelorComboRepository.addComboItem(parentela_cb, "FR",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.fratellosorella"));
		SeldelorComboRepository.addComboItem(parentela_cb, "G",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.genitore"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NO",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nonnoa"));
		SeldelorComboRepository.addComboItem(parentela_cb, "ND",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nipotediretto"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.nipoteindiretto"));
		SeldelorComboRepository.addComboItem(parentela_cb, "NU",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.generonuora"));
		SeldelorComboRepository.addComboItem(parentela_cb, "AL",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.altrofamiliare"));
		SeldelorComboRepository.addComboItem(parentela_cb, "VI",
				Labels.getLabel("valutazione_sociale_form.combo.parentela.viciniamici"));
		parentela_cb.setSelectedValue(" ");
		vcf_decubito_cond_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_cond_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_cond.4"));
		vcf_decubito_cond_cb.setSelectedValue(" ");
		vcf_decubito_ment_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_ment_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_ment.4"));
		vcf_decubito_ment_cb.setSelectedValue(" ");
		vcf_decubito_attiv_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_attiv_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_attiv.4"));
		vcf_decubito_attiv_cb.setSelectedValue(" ");
		vcf_decubito_mobil_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_mobil_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_mobil.4"));
		vcf_decubito_mobil_cb.setSelectedValue(" ");
		vcf_decubito_incont_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.0"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_incont_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_incont.4"));
		vcf_decubito_incont_cb.setSelectedValue(" ");
		vcf_decubito_piaghe_cb.clear();
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.0"));
		// The values here start at 0, but aggiornaVcfTotDecubito ignores them and matches the
		// displayed text of the chosen item instead.
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.1"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.2"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.3"));
		SeldelorComboRepository.addComboItem(vcf_decubito_piaghe_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.vcf_decubito_piaghe.4"));
		vcf_decubito_piaghe_cb.setSelectedValue(" ");
		// Four bands. Band 4 is reachable only through a typed cognitive score above 10, since at
		// most ten questions can be checked.
		uod_cogn_cb.clear();
		SeldelorComboRepository.addComboItem(uod_cogn_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.0"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.1"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.2"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.3"));
		SeldelorComboRepository.addComboItem(uod_cogn_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.uod_cogn.4"));
		uod_cogn_cb.setSelectedValue(" ");
		uod_pcog_cb.clear();
		SeldelorComboRepository.addComboItem(uod_pcog_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.0"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.1"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.2"));
		SeldelorComboRepository.addComboItem(uod_pcog_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_pcog.3"));
		uod_pcog_cb.setSelectedValue(" ");
		// Three bands, set by the mobility total or by a typed valore_VMOB.
		uod_mobilita_cb.clear();
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.0"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.1"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.2"));
		SeldelorComboRepository.addComboItem(uod_mobilita_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_mobilita.3"));
		uod_mobilita_cb.setSelectedValue(" ");
		uod_funz_cb.clear();
		SeldelorComboRepository.addComboItem(uod_funz_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.0"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.1"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.2"));
		SeldelorComboRepository.addComboItem(uod_funz_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_funz.3"));
		uod_funz_cb.setSelectedValue(" ");
		// Three health bands, set from valore_VSAN in both of its handlers.
		uod_assan_cb.clear();
		SeldelorComboRepository.addComboItem(uod_assan_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.0"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.1"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.2"));
		SeldelorComboRepository.addComboItem(uod_assan_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uod_assan.3"));
		uod_assan_cb.setSelectedValue(" ");
		// Three social bands. uod_psoc always receives the same number as the selected band.
		uod_srs_cb.clear();
		SeldelorComboRepository.addComboItem(uod_srs_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.0"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.1"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.2"));
		SeldelorComboRepository.addComboItem(uod_srs_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.uos_srs.3"));
		uod_srs_cb.setSelectedValue(" ");
		// Values 1 to 17 follow the blank in order. onChange$valore_PROF relies on this order
		// because it selects by index rather than by value.
		profilo_autonomia_cb.clear();
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.0"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.1"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.2"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.3"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.4"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.5"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.6"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.7"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "8",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.8"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "9",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.9"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "10",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.10"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "11",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.11"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "12",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.12"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "13",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.13"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "14",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.14"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "15",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.15"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "16",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.16"));
		SeldelorComboRepository.addComboItem(profilo_autonomia_cb, "17",
				Labels.getLabel("valutazione_sociale_form.combo.profiloAutonomia.17"));
		profilo_autonomia_cb.setSelectedValue(" ");
		uod_recupero_cb.clear();
		// The item values are the recovery scores themselves (0, 5, 20 and 25), so
		// onChange$uod_recupero parses the selected value straight into uod_potenziale.
		SeldelorComboRepository.addComboItem(uod_recupero_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.0"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.5"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "20",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.20"));
		SeldelorComboRepository.addComboItem(uod_recupero_cb, "25",
				Labels.getLabel("valutazione_sociale_form.combo.uod_recupero.25"));
		uod_recupero_cb.setSelectedValue(" ");
		// The sixteen social-network combos use values 1 to 4. aggiornaTotaleReteSocialeUODPanel
		// scores them from their displayed text, not from these values.
		preparazionePasti_cb.clear();
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.0"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.1"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.2"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.3"));
		SeldelorComboRepository.addComboItem(preparazionePasti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.preparazionePasti.4"));
		preparazionePasti_cb.setSelectedValue(" ");
		assunzioneMedicinali_cb.clear();
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.0"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.1"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.2"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.3"));
		SeldelorComboRepository.addComboItem(assunzioneMedicinali_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.assunzioneMedicinali.4"));
		assunzioneMedicinali_cb.setSelectedValue(" ");
		puliziaCasa_cb.clear();
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.0"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.1"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.2"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.3"));
		SeldelorComboRepository.addComboItem(puliziaCasa_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.puliziaCasa.4"));
		puliziaCasa_cb.setSelectedValue(" ");
		trasferimenti_cb.clear();
		SeldelorComboRepository.addComboItem(trasferimenti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.0"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.1"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.2"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.3"));
		SeldelorComboRepository.addComboItem(trasferimenti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.trasferimenti.4"));
		trasferimenti_cb.setSelectedValue(" ");
		lavanderia_cb.clear();
		SeldelorComboRepository.addComboItem(lavanderia_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.0"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.1"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.2"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.3"));
		SeldelorComboRepository.addComboItem(lavanderia_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.lavanderia.4"));
		lavanderia_cb.setSelectedValue(" ");
		deambulazione_cb.clear();
		SeldelorComboRepository.addComboItem(deambulazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.0"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.1"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.2"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.3"));
		SeldelorComboRepository.addComboItem(deambulazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.deambulazione.4"));
		deambulazione_cb.setSelectedValue(" ");
		effettuazioneAcquisti_cb.clear();
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.0"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.1"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.2"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.3"));
		SeldelorComboRepository.addComboItem(effettuazioneAcquisti_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.effettuazioneAcquisti.4"));
		effettuazioneAcquisti_cb.setSelectedValue(" ");
		gestioneDenaro_cb.clear();
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.0"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.1"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.2"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.3"));
		SeldelorComboRepository.addComboItem(gestioneDenaro_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.gestioneDenaro.4"));
		gestioneDenaro_cb.setSelectedValue(" ");
		alimentazione_cb.clear();
		SeldelorComboRepository.addComboItem(alimentazione_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.0"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.1"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.2"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.3"));
		SeldelorComboRepository.addComboItem(alimentazione_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.alimentazione.4"));
		alimentazione_cb.setSelectedValue(" ");
		sostPsicoaffettivo_cb.clear();
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.0"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.1"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.2"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.3"));
		SeldelorComboRepository.addComboItem(sostPsicoaffettivo_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.sostPsicoaffettivo.4"));
		sostPsicoaffettivo_cb.setSelectedValue(" ");
		bagno_cb.clear();
		SeldelorComboRepository.addComboItem(bagno_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.bagno.0"));
		SeldelorComboRepository.addComboItem(bagno_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.bagno.1"));
		SeldelorComboRepository.addComboItem(bagno_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.bagno.2"));
		SeldelorComboRepository.addComboItem(bagno_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.bagno.3"));
		SeldelorComboRepository.addComboItem(bagno_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.bagno.4"));
		bagno_cb.setSelectedValue(" ");
		supervisDiurna_cb.clear();
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.0"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.1"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.2"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.3"));
		SeldelorComboRepository.addComboItem(supervisDiurna_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.supervisDiurna.4"));
		supervisDiurna_cb.setSelectedValue(" ");
		toelettaPersonale_cb.clear();
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.0"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.1"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.2"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.3"));
		SeldelorComboRepository.addComboItem(toelettaPersonale_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.toelettaPersonale.4"));
		toelettaPersonale_cb.setSelectedValue(" ");
		supervisNotturna_cb.clear();
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.0"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.1"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.2"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.3"));
		SeldelorComboRepository.addComboItem(supervisNotturna_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.supervisNotturna.4"));
		supervisNotturna_cb.setSelectedValue(" ");
		abbigliamento_cb.clear();
		SeldelorComboRepository.addComboItem(abbigliamento_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.0"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.1"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.2"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.3"));
		SeldelorComboRepository.addComboItem(abbigliamento_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.abbigliamento.4"));
		abbigliamento_cb.setSelectedValue(" ");
		usoDelWC_cb.clear();
		SeldelorComboRepository.addComboItem(usoDelWC_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.0"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.1"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.2"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.3"));
		SeldelorComboRepository.addComboItem(usoDelWC_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.usoDelWC.4"));
		usoDelWC_cb.setSelectedValue(" ");
		diagnosi_cb.clear();
		SeldelorComboRepository.addComboItem(diagnosi_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.0"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.1"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.2"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.3"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "4", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.4"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "5", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.5"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "6", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.6"));
		SeldelorComboRepository.addComboItem(diagnosi_cb, "7", Labels.getLabel("valutazione_sociale_form.combo.diagnosi.7"));
		diagnosi_cb.setSelectedValue(" ");
		san_lingua_compren_cb.clear();
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.0"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.1"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.2"));
		SeldelorComboRepository.addComboItem(san_lingua_compren_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_compren.3"));
		san_lingua_compren_cb.setSelectedValue(" ");
		san_lingua_produz_cb.clear();
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.0"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.1"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.2"));
		SeldelorComboRepository.addComboItem(san_lingua_produz_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.san_lingua_produz.3"));
		san_lingua_produz_cb.setSelectedValue(" ");
		san_udito_cb.clear();
		SeldelorComboRepository.addComboItem(san_udito_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.san_udito"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.san_udito.0"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.san_udito.1"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.san_udito.2"));
		SeldelorComboRepository.addComboItem(san_udito_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.san_udito.3"));
		san_udito_cb.setSelectedValue(" ");
		san_vista_cb.clear();
		SeldelorComboRepository.addComboItem(san_vista_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.san_vista"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.san_vista.0"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.san_vista.1"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.san_vista.2"));
		SeldelorComboRepository.addComboItem(san_vista_cb, "3", Labels.getLabel("valutazione_sociale_form.combo.san_vista.3"));
		san_vista_cb.setSelectedValue(" ");
		rsa_econ_cb.clear();
		// Only values 1 and 2 carry points in onClick$btn_totale_sociale, 2 and 6 respectively. 0
		// and the blank add nothing.
		SeldelorComboRepository.addComboItem(rsa_econ_cb, " ", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "0", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.0"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "1", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.1"));
		SeldelorComboRepository.addComboItem(rsa_econ_cb, "2", Labels.getLabel("valutazione_sociale_form.combo.rsa_econ.2"));
		rsa_econ_cb.setSelectedValue(" ");
		rsa_alternative_cb.clear();
		// onClick$btn_altern_istit scores values 1 to 6. 0 and the blank add nothing.
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "0",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.0"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.1"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.2"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.3"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.4"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.5"));
		SeldelorComboRepository.addComboItem(rsa_alternative_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.rsa_alternative.6"));
		rsa_alternative_cb.setSelectedValue(" ");
		uod_progass_cb.clear();
		SeldelorComboRepository.addComboItem(uod_progass_cb, " ",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "1",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.1"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "2",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.2"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "3",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.3"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "4",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.4"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "5",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.5"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "6",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.6"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "7",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.7"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "8",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.8"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "9",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.9"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "10",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.10"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "11",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.11"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "12",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.12"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "13",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.13"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "14",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.14"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "15",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.15"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "16",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.16"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "17",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.17"));
		SeldelorComboRepository.addComboItem(uod_progass_cb, "18",
				Labels.getLabel("valutazione_sociale_form.combo.uod_progass.18"));
		uod_progass_cb.setSelectedValue(" ");
		
		// The VCF functional and mobility combos are filled from the fields, not from parameters
		// of this method.
		loadComboFunzMobilita( vcf_alimentazione,  vcf_bagno_doccia,  vcf_igiene_personale,  vcf_abbigliamento,
				 vcf_continenza_intestinale,  vcf_continenza_urinaria,  vcf_uso_gabinetto,
				 vcf_tras_lettoSedia,  vcf_carrozzina,  vcf_deambulazione,  vcf_scale);
		
		// The band combos are read-only because the score handlers set them from totals. Users
		// change them only by changing a total or its items.
		UtilForBinding.setComponentReadOnly(uod_cogn, true);
		UtilForBinding.setComponentReadOnly(uod_mobilita, true);
		UtilForBinding.setComponentReadOnly(uod_funz, true);
		UtilForBinding.setComponentReadOnly(uod_assan, true);
		UtilForBinding.setComponentReadOnly(uod_srs, true);
		UtilForBinding.setComponentReadOnly(profilo_autonomia, true);
		UtilForBinding.setComponentReadOnly(uod_pcog,  true);
	}

	// ---- from ValutazioneSocialeFormCtrl.3.java ----
	public void loadComboFunzMobilita(SeldelorCombobox alimentazione, SeldelorCombobox bagnoDoccia, SeldelorCombobox igienePersonale,
	                                  SeldelorCombobox abbigliamento, SeldelorCombobox continenzaIntestinale,
	                                  SeldelorCombobox continenzaUrinaria, SeldelorCombobox usoGabinetto, SeldelorCombobox trasLettoSedia,
	                                  SeldelorCombobox carrozzina, SeldelorCombobox deambulazione, SeldelorCombobox scale) {
		
		// Each of the eleven combos receives the shared blank label plus five answers with values
		// 1 to 5. The functional and mobility totals convert these values into weighted points.
		alimentazione.clear();
		SeldelorComboRepository.addComboItem(alimentazione, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(alimentazione, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta1"));
		SeldelorComboRepository.addComboItem(alimentazione, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta2"));
		SeldelorComboRepository.addComboItem(alimentazione, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta3"));
		SeldelorComboRepository.addComboItem(alimentazione, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta4"));
		SeldelorComboRepository.addComboItem(alimentazione, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_alimentazione.risposta5"));
		alimentazione.setSelectedValue(" ");
		
		bagnoDoccia.clear();
		SeldelorComboRepository.addComboItem(bagnoDoccia, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta1"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta2"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta3"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta4"));
		SeldelorComboRepository.addComboItem(bagnoDoccia, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_bagno_doccia.risposta5"));
		bagnoDoccia.setSelectedValue(" ");
		
		igienePersonale.clear();
		SeldelorComboRepository.addComboItem(igienePersonale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(igienePersonale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta1"));
		SeldelorComboRepository.addComboItem(igienePersonale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta2"));
		SeldelorComboRepository.addComboItem(igienePersonale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta3"));
		SeldelorComboRepository.addComboItem(igienePersonale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta4"));
		SeldelorComboRepository.addComboItem(igienePersonale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_igiene_personale.risposta5"));
		igienePersonale.setSelectedValue(" ");
		
		abbigliamento.clear();
		SeldelorComboRepository.addComboItem(abbigliamento, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(abbigliamento, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta1"));
		SeldelorComboRepository.addComboItem(abbigliamento, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta2"));
		SeldelorComboRepository.addComboItem(abbigliamento, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta3"));
		SeldelorComboRepository.addComboItem(abbigliamento, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta4"));
		SeldelorComboRepository.addComboItem(abbigliamento, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_abbigliamento.risposta5"));
		abbigliamento.setSelectedValue(" ");
		
		continenzaIntestinale.clear();
		SeldelorComboRepository.addComboItem(continenzaIntestinale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta1"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta2"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta3"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta4"));
		SeldelorComboRepository.addComboItem(continenzaIntestinale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_intestinale.risposta5"));
		continenzaIntestinale.setSelectedValue(" ");
		
		continenzaUrinaria.clear();
		SeldelorComboRepository.addComboItem(continenzaUrinaria, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta1"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta2"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta3"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta4"));
		SeldelorComboRepository.addComboItem(continenzaUrinaria, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_continenza_urinaria.risposta5"));
		continenzaUrinaria.setSelectedValue(" ");
		
		usoGabinetto.clear();
		SeldelorComboRepository.addComboItem(usoGabinetto, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta1"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta2"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta3"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta4"));
		SeldelorComboRepository.addComboItem(usoGabinetto, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_uso_gabinetto.risposta5"));
		usoGabinetto.setSelectedValue(" ");
		
		trasLettoSedia.clear();
		SeldelorComboRepository.addComboItem(trasLettoSedia, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta1"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta2"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta3"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta4"));
		SeldelorComboRepository.addComboItem(trasLettoSedia, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_tras_lettoSedia.risposta5"));
		trasLettoSedia.setSelectedValue(" ");
		
		carrozzina.clear();
		SeldelorComboRepository.addComboItem(carrozzina, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(carrozzina, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta1"));
		SeldelorComboRepository.addComboItem(carrozzina, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta2"));
		SeldelorComboRepository.addComboItem(carrozzina, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta3"));
		SeldelorComboRepository.addComboItem(carrozzina, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta4"));
		SeldelorComboRepository.addComboItem(carrozzina, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_carrozzina.risposta5"));
		carrozzina.setSelectedValue(" ");
		// The wheelchair combo starts disabled. onChange$vcf_deambulazione enables it only for
		// walking answer 5.
		vcf_carrozzina.setDisabled(true);
		
		deambulazione.clear();
		SeldelorComboRepository.addComboItem(deambulazione, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(deambulazione, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta1"));
		SeldelorComboRepository.addComboItem(deambulazione, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta2"));
		SeldelorComboRepository.addComboItem(deambulazione, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta3"));
		SeldelorComboRepository.addComboItem(deambulazione, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta4"));
		SeldelorComboRepository.addComboItem(deambulazione, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_deambulazione.risposta5"));
		deambulazione.setSelectedValue(" ");
		
		scale.clear();
		SeldelorComboRepository.addComboItem(scale, " ", Labels.getLabel("valutazione_sociale_form.combo.0"));
		SeldelorComboRepository.addComboItem(scale, "1", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta1"));
		SeldelorComboRepository.addComboItem(scale, "2", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta2"));
		SeldelorComboRepository.addComboItem(scale, "3", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta3"));
		SeldelorComboRepository.addComboItem(scale, "4", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta4"));
		SeldelorComboRepository.addComboItem(scale, "5", Labels.getLabel("valutazione_sociale_form.combo.vcf_scale.risposta5"));
		scale.setSelectedValue(" ");
	}
	
	/**
	 * Only value 7 opens the altro textbox. Any other choice locks and empties it, so no free text
	 * left from an earlier choice is saved.
	 */
	public void onChange$iniziativa(Event event) {
		String s = iniziativa.getSelectedValue();
		if(s.equals("7")) {
			altro.setReadonly(false);
		} else {
			altro.setReadonly(true);
			altro.setValue(null);
		}
	}
	
	/**
	 * Only value 4 opens abita_presso. Any other choice locks and empties it.
	 */
	public void onChange$titolo_godimento(Event event) {
		String s = titolo_godimento.getSelectedValue();
		if(s.equals("4")) {
			abita_presso.setReadonly(false);
		} else {
			abita_presso.setReadonly(true);
			abita_presso.setValue(null);
		}
	}

	/**
	 * Checking opens the quale_residenziale text. Unchecking empties the text before locking it,
	 * so no text stays behind an unchecked option.
	 */
	public void onCheck$residenziale(Event event) {
		if(residenziale.isChecked()) {
			quale_residenziale.setReadonly(false);
		} else {
			quale_residenziale.setValue(null);
			quale_residenziale.setReadonly(true);
		}
	}

	public void onCheck$semiresidenziale(Event event) {
		if(semiresidenziale.isChecked()) {
			quale_sresidenziale.setReadonly(false);
		} else {
			quale_sresidenziale.setValue(null);
			quale_sresidenziale.setReadonly(true);
		}
	}

	/**
	 * Opens the registry grid as a child of this window, passing this controller as chiamante and
	 * mode 1.
	 */
	public void onClick$cercaAnagrafica() throws Exception {
		Hashtable<String, Object> par = new Hashtable<String, Object>();
		par.put("chiamante", this);
		par.put("mode", 1);
		Executions.createComponents("~./ui/sinssnt/anagrafica/fassiGrid.zul", self, par);

	}

	/**
	 * Copies surname, name, address and municipality from an ISASRecord passed as event data. A
	 * value that is missing, not a String or empty leaves the current field unchanged. The
	 * municipality code is looked up through cejb, and the description and province code are taken
	 * from the result, which must therefore be a record.
	 */
	public void onCaricaAnagrafica(Event e) throws Exception {
		Object data = e.getData();
		
		if (data != null && data instanceof ISASRecord) {
			ISASRecord rec = (ISASRecord) data;

			Object val = rec.get("cognome");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				cognome.setValue((String) rec.get("cognome"));
			}
			
			val = rec.get("nome");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				nome.setValue((String) val);
			}
			
			val = rec.get("indirizzo_dom");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				indirizzo.setValue((String) rec.get("indirizzo_dom"));
			}

			val = rec.get("comune_dom");
			if (val != null && val instanceof String && !((String)val).isEmpty()) {
				Hashtable h = new Hashtable();
				String codiceComune = (String) rec.get("comune_dom");
				h.put("codice", codiceComune);
				
				myLogin ml =  new myLogin();
				ml = SeldelorSessionManager.getInstance().getMyLogin();
				ISASRecord ir =  cejb.queryKey(ml,h);
				String nomeComune = (String)ir.get("descrizione");
				String siglaProv = (String) ir.get("cod_pro");

				((SeldelorTextbox)codComune).setValue(codiceComune);
				((SeldelorCombobox)descrComune).setValue(nomeComune);
				provincia.setValue(siglaProv);
			}
		}
	}

	/**
	 * Emptying the code unlocks surname, name, address, municipality search and province for
	 * manual entry. A non-empty code changes nothing here.
	 */
	public void onChange$cod_usl(Event event) {
		String s = cod_usl.getValue();
		if(s.equals("") || s.isEmpty()) {
			cognome.setReadonly(false);
			nome.setReadonly(false);
			indirizzo.setReadonly(false);
			comuniSearchCtrl.setReadonly(false);
			provincia.setReadonly(false);
		}
	}
	
	/**
	 * Clears the social score: valore_VSOC, the uod_srs band and uod_psoc.
	 */
	public void onClick$btn_azzera() {
		// reset combo in rete_sociale
		resettaComboReteSociale();
		valore_VSOC.setValue(null);
		uod_srs.setSelectedValue(" ");
		uod_psoc.setValue(null);
	}
	
	private void resettaComboReteSociale() {
		
	}
	/**
	 * Clears the sixteen item combos and every value derived from them, including rete_sociale2,
	 * so the panel returns to the no-score state.
	 */
	public void onClick$btn_azzera2() {
		// reset combo in sezioniUodPanel
		resettaComboReteSocialeUODPanel();
		rete_sociale2.setValue(null);
		valore_VSOC.setValue(null);
		uod_srs.setSelectedValue(" ");
		uod_psoc.setValue(null);
	}
	
	/**
	 * Only the combos are reset here. No total is recomputed, so callers clear the totals
	 * themselves.
	 */
	private void resettaComboReteSocialeUODPanel() {
		preparazione_pasti2.setSelectedValue(" ");
		assunzione_medicinali2.setSelectedValue(" ");
		pulizia_casa2.setSelectedValue(" ");
		trasferimenti2.setSelectedValue(" ");
		lavanderia2.setSelectedValue(" ");
		deambulazione2.setSelectedValue(" ");
		effettuazione_acquisti2.setSelectedValue(" ");
		gestione_denaro2.setSelectedValue(" ");
		alimentazione2.setSelectedValue(" ");
		sostegno_psicoaff2.setSelectedValue(" ");
		bagno2.setSelectedValue(" ");
		supervis_diurna2.setSelectedValue(" ");
		toeletta_personale2.setSelectedValue(" ");
		supervis_notturna2.setSelectedValue(" ");
		abbigliamento2.setSelectedValue(" ");
		uso_wc2.setSelectedValue(" ");
	}

	// ---- from ValutazioneSocialeFormCtrl.4.java ----
/*
 * Controller of the social evaluation form.
 */
    private void aggiornaTotaleReteSocialeUODPanel(){
        // Recomputes the social-network score from the displayed text of the sixteen combos. In
        // each text, the number between the first opening and the first closing parenthesis is
        // taken as that item's points. The points are summed, written to rete_sociale2 and
        // valore_VSOC, and mapped to the uod_srs and uod_psoc bands.
        String selPrepPasti2 = preparazione_pasti2.getValue();
        String selAssunzMedicinali2 = assunzione_medicinali2.getValue();
        String selPuliziaCASA2 = pulizia_casa2.getValue();
        String selTrasferimenti2 = trasferimenti2.getValue();
        String selLavanderia2 = lavanderia2.getValue();
        String selDeambulazione2 = deambulazione2.getValue();
        String selEffetAcquisti2 = effettuazione_acquisti2.getValue();
        String selGestDenaro2 = gestione_denaro2.getValue();
        String selAlimentaz2 = alimentazione2.getValue();
        String selSostegno2 = sostegno_psicoaff2.getValue();
        String selBagno2 = bagno2.getValue();
        String selSupDiurna2 = supervis_diurna2.getValue();
        String selToeletta2 = toeletta_personale2.getValue();
        String selSupNotK2 = supervis_notturna2.getValue();
        String selAbbigliamento2 = abbigliamento2.getValue();
        String selUsoWC2 = uso_wc2.getValue();

        // When every text is empty, the score and the band are cleared instead of being set to 0,
        // so an untouched panel saves no score.
        if (selPrepPasti2.isEmpty() && selAssunzMedicinali2.isEmpty() && selPuliziaCASA2.isEmpty() && selTrasferimenti2.isEmpty() && selLavanderia2.isEmpty() && selDeambulazione2.isEmpty() && selEffetAcquisti2.isEmpty() && selGestDenaro2.isEmpty() && selAlimentaz2.isEmpty() && selSostegno2.isEmpty() && selBagno2.isEmpty() && selSupDiurna2.isEmpty() && selToeletta2.isEmpty() && selSupNotK2.isEmpty() && selAbbigliamento2.isEmpty() && selUsoWC2.isEmpty()){
            rete_sociale2.setValue(null);
            valore_VSOC.setValue(null);
            uod_srs.setSelectedValue(" ");
            uod_psoc.setValue(null);
        } else {

            Integer valPrepPasti2 = 0;
            Integer valAssMed2 = 0;
            Integer valPuliziaCASA2 = 0;
            Integer valTraferimenti2 = 0;
            Integer valLavanderia2 = 0;
            Integer valDeambulazione2 = 0;
            Integer valEffetAcquisti2 = 0;
            Integer valGestDenaro2 = 0;
            Integer valAlimentaz2 = 0;
            Integer valSostegno2 = 0;
            Integer valusoBagno2 = 0;
            Integer valSuperDiurna2 = 0;
            Integer valToeletta2 = 0;
            Integer valSuperNotturna2 = 0;
            Integer valVestAbiti2 = 0;
            Integer valUsoWC2 = 0;

            // each selected item carries its score between parentheses
            if (selPrepPasti2.equals("") || selPrepPasti2.isEmpty()) {
                valPrepPasti2 = 0;
            } else {
                // For example, a text ending in (15) contributes 15. A non-empty text without both
                // parentheses, or without a number between them, makes substring or parseInt throw
                // out of the change handler.
                int begixxPosx = selPrepPasti2.indexOf("(");
                int endixxPosx = selPrepPasti2.indexOf(")");
                String pParentAstrSubs = selPrepPasti2.substring(begixxPosx + 1, endixxPosx);
                valPrepPasti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAssunzMedicinali2.equals("") || selAssunzMedicinali2.isEmpty()) {
                valAssMed2 = 0;
            } else {
                int begixxPosx = selAssunzMedicinali2.indexOf("(");
                int endixxPosx = selAssunzMedicinali2.indexOf(")");
                String pParentAstrSubs = selAssunzMedicinali2.substring(begixxPosx + 1, endixxPosx);
                valAssMed2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selPuliziaCASA2.equals("") || selPuliziaCASA2.isEmpty()) {
                valPuliziaCASA2 = 0;
            } else {
                int begixxPosx = selPuliziaCASA2.indexOf("(");
                int endixxPosx = selPuliziaCASA2.indexOf(")");
                String pParentAstrSubs = selPuliziaCASA2.substring(begixxPosx + 1, endixxPosx);
                valPuliziaCASA2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selTrasferimenti2.equals("") || selTrasferimenti2.isEmpty()) {
                valTraferimenti2 = 0;
            } else {
                int begixxPosx = selTrasferimenti2.indexOf("(");
                int endixxPosx = selTrasferimenti2.indexOf(")");
                String pParentAstrSubs = selTrasferimenti2.substring(begixxPosx + 1, endixxPosx);
                valTraferimenti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selLavanderia2.equals("") || selLavanderia2.isEmpty()) {
                valLavanderia2 = 0;
            } else {
                int begixxPosx = selLavanderia2.indexOf("(");
                int endixxPosx = selLavanderia2.indexOf(")");
                String pParentAstrSubs = selLavanderia2.substring(begixxPosx + 1, endixxPosx);
                valLavanderia2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selDeambulazione2.equals("") || selDeambulazione2.isEmpty()) {
                valDeambulazione2 = 0;
            } else {
                int begixxPosx = selDeambulazione2.indexOf("(");
                int endixxPosx = selDeambulazione2.indexOf(")");
                String pParentAstrSubs = selDeambulazione2.substring(begixxPosx + 1, endixxPosx);
                valDeambulazione2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selEffetAcquisti2.equals("") || selEffetAcquisti2.isEmpty()) {
                valEffetAcquisti2 = 0;
            } else {
                int begixxPosx = selEffetAcquisti2.indexOf("(");
                int endixxPosx = selEffetAcquisti2.indexOf(")");
                String pParentAstrSubs = selEffetAcquisti2.substring(begixxPosx + 1, endixxPosx);
                valEffetAcquisti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selGestDenaro2.equals("") || selGestDenaro2.isEmpty()) {
                valGestDenaro2 = 0;
            } else {
                int begixxPosx = selGestDenaro2.indexOf("(");
                int endixxPosx = selGestDenaro2.indexOf(")");
                String pParentAstrSubs = selGestDenaro2.substring(begixxPosx + 1, endixxPosx);
                valGestDenaro2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAlimentaz2.equals("") || selAlimentaz2.isEmpty()) {
                valAlimentaz2 = 0;
            } else {
                int begixxPosx = selAlimentaz2.indexOf("(");
                int endixxPosx = selAlimentaz2.indexOf(")");
                String pParentAstrSubs = selAlimentaz2.substring(begixxPosx + 1, endixxPosx);
                valAlimentaz2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSostegno2.equals("") || selSostegno2.isEmpty()) {
                valSostegno2 = 0;
            } else {
                int begixxPosx = selSostegno2.indexOf("(");
                int endixxPosx = selSostegno2.indexOf(")");
                String pParentAstrSubs = selSostegno2.substring(begixxPosx + 1, endixxPosx);
                valSostegno2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selBagno2.equals("") || selBagno2.isEmpty()) {
                valusoBagno2 = 0;
            } else {
                int begixxPosx = selBagno2.indexOf("(");
                int endixxPosx = selBagno2.indexOf(")");
                String pParentAstrSubs = selBagno2.substring(begixxPosx + 1, endixxPosx);
                valusoBagno2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSupDiurna2.equals("") || selSupDiurna2.isEmpty()) {
                valSuperDiurna2 = 0;
            } else {
                int begixxPosx = selSupDiurna2.indexOf("(");
                int endixxPosx = selSupDiurna2.indexOf(")");
                String pParentAstrSubs = selSupDiurna2.substring(begixxPosx + 1, endixxPosx);
                valSuperDiurna2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selToeletta2.equals("") || selToeletta2.isEmpty()) {
                valToeletta2 = 0;
            } else {
                int begixxPosx = selToeletta2.indexOf("(");
                int endixxPosx = selToeletta2.indexOf(")");
                String pParentAstrSubs = selToeletta2.substring(begixxPosx + 1, endixxPosx);
                valToeletta2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selSupNotK2.equals("") || selSupNotK2.isEmpty()) {
                valSuperNotturna2 = 0;
            } else {
                int begixxPosx = selSupNotK2.indexOf("(");
                int endixxPosx = selSupNotK2.indexOf(")");
                String pParentAstrSubs = selSupNotK2.substring(begixxPosx + 1, endixxPosx);
                valSuperNotturna2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selAbbigliamento2.equals("") || selAbbigliamento2.isEmpty()) {
                valVestAbiti2 = 0;
            } else {
                int begixxPosx = selAbbigliamento2.indexOf("(");
                int endixxPosx = selAbbigliamento2.indexOf(")");
                String pParentAstrSubs = selAbbigliamento2.substring(begixxPosx + 1, endixxPosx);
                valVestAbiti2 = Integer.parseInt(pParentAstrSubs);
            }

            if (selUsoWC2.equals("") || selUsoWC2.isEmpty()) {
                valUsoWC2 = 0;
            } else {
                int begixxPosx = selUsoWC2.indexOf("(");
                int endixxPosx = selUsoWC2.indexOf(")");
                String pParentAstrSubs = selUsoWC2.substring(begixxPosx + 1, endixxPosx);
                valUsoWC2 = Integer.parseInt(pParentAstrSubs);
            }

            // Example: four items worth 20 each and the rest 0 give 80, which is band 1. One more
            // item worth 5 gives 85, which is band 2.
            Integer sum2 = valPrepPasti2 + valAssMed2 + valPuliziaCASA2 + valTraferimenti2 + valLavanderia2 + valDeambulazione2 + valEffetAcquisti2 + valGestDenaro2 + valAlimentaz2 + valSostegno2 + valusoBagno2 + valSuperDiurna2 + valToeletta2 + valSuperNotturna2 + valVestAbiti2 + valUsoWC2;

            // ZK does not fire onChange for values set from code, so onChange$valore_VSOC, which
            // would reset these combos, does not run here.
            rete_sociale2.setValue(sum2);
            valore_VSOC.setValue(sum2);

            // Sums in the gaps 81 to 84 and 161 to 164, or above 240, are rejected. The total box
            // is emptied and focused, while rete_sociale2 keeps the sum and the band keeps its
            // previous value.
            if ((sum2 >= 81 && sum2 <= 84) || (sum2 >= 161 && sum2 <= 164) || (sum2 > 240)){
                Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
                valore_VSOC.setValue(null);
                valore_VSOC.focus();
            }else if (sum2 >= 0 && sum2 <= 80){
                uod_srs.setSelectedValue("1");
                uod_psoc.setValue(1);
            }else if (sum2 >= 85 && sum2 <= 160){
                uod_srs.setSelectedValue("2");
                uod_psoc.setValue(2);
            }else if (sum2 >= 165 && sum2 <= 240){
                uod_srs.setSelectedValue("3");
                uod_psoc.setValue(3);
            }

        }
    }

    /**
     * Each of the sixteen combos recomputes the whole social score whenever any one of them
     * changes.
     */
    public void onChange$preparazione_pasti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$assunzione_medicinali2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$pulizia_casa2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$trasferimenti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$lavanderia2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$deambulazione2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$effettuazione_acquisti2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$gestione_denaro2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$alimentazione2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$sostegno_psicoaff2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$bagno2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$supervis_diurna2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$toeletta_personale2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$supervis_notturna2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$abbigliamento2(){
        aggiornaTotaleReteSocialeUODPanel();
    }
    public void onChange$uso_wc2(){
        aggiornaTotaleReteSocialeUODPanel();
    }

    /**
     * Each of the ten cognitive questions recounts the whole score when it is checked or
     * unchecked.
     */
    public void onCheck$vcf_cogn_domanda1() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda2() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda3() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda4() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda5() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda6() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda7() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda8() {
        calcolaPunteggioVCOG();
    }

    public void onCheck$vcf_cogn_domanda9() {
        calcolaPunteggioVCOG();
    }
    public void onCheck$vcf_cogn_domanda10() {
        calcolaPunteggioVCOG();
    }

    /**
     * Counts the checked questions, 0 to 10, into vcf_punt_calcolato and valore_VCOG, and empties
     * the typed score. Touching any question therefore makes the computed score win. Example: five
     * checked questions give 5, which is band 2.
     */
    private void calcolaPunteggioVCOG(){
        vcf_punt_assegnato.setValue(null);
        int temp = 0;
        if (vcf_cogn_domanda1.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda2.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda3.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda4.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda5.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda6.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda7.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda8.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda9.isChecked()) {
            temp++;
        }
        if (vcf_cogn_domanda10.isChecked()) {
            temp++;
        }

        vcf_punt_calcolato.setValue(temp);

        // temp is always set, so vcog is never null here. The computed band is therefore always 1,
        // 2 or 3, because 10 is the highest count.
        valore_VCOG.setValue(vcf_punt_calcolato.getValue());
        valore_VCOG1.setValue(null);

        Integer vcog = valore_VCOG.getValue();

        if (vcog != null){
            valore_VCOG1.setValue(null);
            vcf_punt_assegnato.setValue(null);
            vcf_punt_calcolato.setValue(valore_VCOG.getValue());
            if (vcog >= 0 && vcog <= 3){
                uod_cogn.setSelectedValue("1");
            }else if (vcog >= 4 && vcog <= 8){
                uod_cogn.setSelectedValue("2");
            }else if (vcog >= 9 && vcog <= 10){
                uod_cogn.setSelectedValue("3");
            }else if (vcog > 10){
                uod_cogn.setSelectedValue("4");
            }
        }else{
            uod_cogn.setSelectedValue(" ");
        }
    }

    /**
     * Handles a typed cognitive score. Values above 10 are rejected and emptied first. If a
     * computed score exists, a yes or no question follows: yes replaces the computed score and
     * unchecks the questions, no discards the typed value. Without a computed score the typed
     * value is taken at once.
     */
    public void onChange$vcf_punt_assegnato(){
        if (vcf_punt_assegnato.getValue() != null && vcf_punt_assegnato.getValue() > 10){

            Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore10"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
            vcf_punt_assegnato.setValue(null);
        }
        if(vcf_punt_calcolato.getValue() != null){

            // The listener runs when the user answers, after this method has returned, so it reads
            // the widgets as they are at that later moment.
            EventListener<Messagebox.ClickEvent> clickListener = new EventListener<Messagebox.ClickEvent>() {
                @Override
                public void onEvent(Messagebox.ClickEvent event) throws Exception {

                    if (Messagebox.Button.YES.equals(event.getButton())) {
                        valore_VCOG1.setValue(vcf_punt_assegnato.getValue());
                        valore_VCOG.setValue(null);
                        vcf_punt_calcolato.setValue(null);

                        vcf_cogn_domanda1.setChecked(false);
                        vcf_cogn_domanda2.setChecked(false);
                        vcf_cogn_domanda3.setChecked(false);
                        vcf_cogn_domanda4.setChecked(false);
                        vcf_cogn_domanda5.setChecked(false);
                        vcf_cogn_domanda6.setChecked(false);
                        vcf_cogn_domanda7.setChecked(false);
                        vcf_cogn_domanda8.setChecked(false);
                        vcf_cogn_domanda9.setChecked(false);
                        vcf_cogn_domanda10.setChecked(false);

                        Integer vcog1 = valore_VCOG1.getValue();

                        if (vcog1 != null){
                            if (vcog1 >= 0 && vcog1 <= 3){
                                uod_cogn.setSelectedValue("1");
                            }else if (vcog1 >= 4 && vcog1 <= 8){
                                uod_cogn.setSelectedValue("2");
                            }else if (vcog1 >= 9 && vcog1 <= 10){
                                uod_cogn.setSelectedValue("3");
                            }else if (vcog1 > 10){
                                uod_cogn.setSelectedValue("4");
                            }
                        }else{
                            uod_cogn.setSelectedValue(" ");
                            vcf_punt_calcolato.setValue(null);
                            vcf_cogn_domanda1.setChecked(false);
                            vcf_cogn_domanda2.setChecked(false);
                            vcf_cogn_domanda3.setChecked(false);
                            vcf_cogn_domanda4.setChecked(false);
                            vcf_cogn_domanda5.setChecked(false);
                            vcf_cogn_domanda6.setChecked(false);
                            vcf_cogn_domanda7.setChecked(false);
                            vcf_cogn_domanda8.setChecked(false);
                            vcf_cogn_domanda9.setChecked(false);
                            vcf_cogn_domanda10.setChecked(false);
                        }

                    }else if (Messagebox.Button.NO.equals(event.getButton())) {
                        vcf_punt_assegnato.setValue(null);
                    }

                }
            };

            Messagebox.show(Labels.getLabel("valutazione_sociale_form.avvisoVCOG"), Labels.getLabel("valutazione_sociale_form.attenzione"),
                            new Messagebox.Button[] { Messagebox.Button.YES, Messagebox.Button.NO },
                    Messagebox.QUESTION, clickListener);
        }else{
            // No computed score exists. The typed value becomes valore_VCOG1 and sets the band; an
            // emptied value clears the band and all the questions.
            valore_VCOG1.setValue(vcf_punt_assegnato.getValue());
            valore_VCOG.setValue(null);

            Integer vcog1 = valore_VCOG1.getValue();

            if (vcog1 != null){
                if (vcog1 >= 0 && vcog1 <= 3){
                    uod_cogn.setSelectedValue("1");
                }else if (vcog1 >= 4 && vcog1 <= 8){
                    uod_cogn.setSelectedValue("2");
                }else if (vcog1 >= 9 && vcog1 <= 10){
                    uod_cogn.setSelectedValue("3");
                }else if (vcog1 > 10){
                    uod_cogn.setSelectedValue("4");
                }
            }else{
                uod_cogn.setSelectedValue(" ");
                vcf_punt_calcolato.setValue(null);
                vcf_cogn_domanda1.setChecked(false);
                vcf_cogn_domanda2.setChecked(false);
                vcf_cogn_domanda3.setChecked(false);
                vcf_cogn_domanda4.setChecked(false);
                vcf_cogn_domanda5.setChecked(false);
                vcf_cogn_domanda6.setChecked(false);
                vcf_cogn_domanda7.setChecked(false);
                vcf_cogn_domanda8.setChecked(false);
                vcf_cogn_domanda9.setChecked(false);
                vcf_cogn_domanda10.setChecked(false);
            }
        }

    }

    /**
     * Typing the computed total directly drops the typed score and unchecks all questions, so the
     * total no longer stands for a count. It is kept as typed and banded with the same limits; for
     * example, 9 gives band 3.
     */
    public void onChange$valore_VCOG(){
        Integer vcog = valore_VCOG.getValue();

        if (vcog != null){
            valore_VCOG1.setValue(null);
            vcf_punt_assegnato.setValue(null);
            vcf_punt_calcolato.setValue(valore_VCOG.getValue());
            vcf_cogn_domanda1.setChecked(false);
            vcf_cogn_domanda2.setChecked(false);
            vcf_cogn_domanda3.setChecked(false);
            vcf_cogn_domanda4.setChecked(false);
            vcf_cogn_domanda5.setChecked(false);
            vcf_cogn_domanda6.setChecked(false);
            vcf_cogn_domanda7.setChecked(false);
            vcf_cogn_domanda8.setChecked(false);
            vcf_cogn_domanda9.setChecked(false);
            vcf_cogn_domanda10.setChecked(false);
            if (vcog >= 0 && vcog <= 3){
                uod_cogn.setSelectedValue("1");
            }else if (vcog >= 4 && vcog <= 8){
                uod_cogn.setSelectedValue("2");
            }else if (vcog >= 9 && vcog <= 10){
                uod_cogn.setSelectedValue("3");
            }else if (vcog > 10){
                uod_cogn.setSelectedValue("4");
            }
        }else{
            uod_cogn.setSelectedValue(" ");
            vcf_punt_calcolato.setValue(null);
            vcf_cogn_domanda1.setChecked(false);
            vcf_cogn_domanda2.setChecked(false);
            vcf_cogn_domanda3.setChecked(false);
            vcf_cogn_domanda4.setChecked(false);
            vcf_cogn_domanda5.setChecked(false);
            vcf_cogn_domanda6.setChecked(false);
            vcf_cogn_domanda7.setChecked(false);
            vcf_cogn_domanda8.setChecked(false);
            vcf_cogn_domanda9.setChecked(false);
            vcf_cogn_domanda10.setChecked(false);
        }
    }

	// ---- from ValutazioneSocialeFormCtrl.5.java ----
/*
 * Form controller for the social assessment. Each section can be filled either item by item, with
 * the total computed, or by typing the total directly, which clears the items. Section totals are
 * mapped to a UOD band.
 */
	// ## COGNITIVA ##

	public void onChange$valore_VCOG1() {
		// Same logic as onChange$vcf_punt_assegnato, but for the valore_VCOG1 box. With a computed
		// score present, the user must confirm before the typed value replaces it, and no empties
		// the typed value. There is no upper-limit check here, so 11 or more gives band 4.
		if (valore_VCOG.getValue() != null) {
			EventListener<Messagebox.ClickEvent> clickListener = new EventListener<Messagebox.ClickEvent>() {
				public void onEvent(Messagebox.ClickEvent event) throws Exception {
					if (Messagebox.Button.YES.equals(event.getButton())) {
						valore_VCOG.setValue(null);
						vcf_punt_assegnato.setValue((valore_VCOG1.getValue()));
						vcf_punt_calcolato.setValue(null);
						vcf_cogn_domanda1.setChecked(false);
						vcf_cogn_domanda2.setChecked(false);
						vcf_cogn_domanda3.setChecked(false);
						vcf_cogn_domanda4.setChecked(false);
						vcf_cogn_domanda5.setChecked(false);
						vcf_cogn_domanda6.setChecked(false);
						vcf_cogn_domanda7.setChecked(false);
						vcf_cogn_domanda8.setChecked(false);
						vcf_cogn_domanda9.setChecked(false);
						vcf_cogn_domanda10.setChecked(false);
						Integer vcog1 = valore_VCOG1.getValue();
						if (vcog1 == null) {
							uod_cogn.setSelectedValue(" ");
						} else if (vcog1 >= 0 && vcog1 <= 3) {
							uod_cogn.setSelectedValue("1");
						} else if (vcog1 >= 4 && vcog1 <= 8) {
							uod_cogn.setSelectedValue("2");
						} else if (vcog1 >= 9 && vcog1 <= 10) {
							uod_cogn.setSelectedValue("3");
						} else if (vcog1 > 10) {
							uod_cogn.setSelectedValue("4");
						}
					}

					else if (Messagebox.Button.NO.equals(event.getButton())) {
						valore_VCOG1.setValue(null);
					}
				}
			};
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.avvisoVCOGAutonomia"),
					Labels.getLabel("valutazione_sociale_form.attenzione"),
					new Messagebox.Button[] { Messagebox.Button.YES, Messagebox.Button.NO },
					"z-msgbox z-msgbox-question", clickListener);
		} else {
			vcf_punt_assegnato.setValue((valore_VCOG1.getValue()));
			Integer vcog1 = valore_VCOG1.getValue();
			if (vcog1 != null) {
				if (vcog1 >= 0 && vcog1 <= 3) {
					uod_cogn.setSelectedValue("1");
				} else if (vcog1 >= 4 && vcog1 <= 8) {
					uod_cogn.setSelectedValue("2");
				} else if (vcog1 >= 9 && vcog1 <= 10) {
					uod_cogn.setSelectedValue("3");
				} else if (vcog1 > 10) {
					uod_cogn.setSelectedValue("4");
				}
			} else {
				uod_cogn.setSelectedValue(" ");
				vcf_punt_calcolato.setValue(null);
				vcf_cogn_domanda1.setChecked(false);
				vcf_cogn_domanda2.setChecked(false);
				vcf_cogn_domanda3.setChecked(false);
				vcf_cogn_domanda4.setChecked(false);
				vcf_cogn_domanda5.setChecked(false);
				vcf_cogn_domanda6.setChecked(false);
				vcf_cogn_domanda7.setChecked(false);
				vcf_cogn_domanda8.setChecked(false);
				vcf_cogn_domanda9.setChecked(false);
				vcf_cogn_domanda10.setChecked(false);
			}

		}
	}

	// ## VALUTAZIONE CAPACITA FUNZIONALI ##

	// Campi Sezione Funzionale

	public void onChange$vcf_alimentazione() {
		// Each of the seven functional answers recomputes the whole functional total.
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_bagno_doccia() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_igiene_personale() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_abbigliamento() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_continenza_intestinale() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_continenza_urinaria() {
		aggiornaVcfTotFunzionale();
	}

	public void onChange$vcf_uso_gabinetto() {
		aggiornaVcfTotFunzionale();
	}

	/**
	 * Converts the seven functional answers into points and sums them. Answers 1 to 5 score 0, 2,
	 * 5, 8 and 10 for vcf_alimentazione, vcf_abbigliamento, both continence items and
	 * vcf_uso_gabinetto, and 0, 1, 2, 4 and 5 for vcf_bagno_doccia and vcf_igiene_personale. Blank
	 * or unknown values count 0, so the total stays between 0 and 60. Example: answer 3 everywhere
	 * gives 5+2+2+5+5+5+5 = 29, which is band 2.
	 */
	private void aggiornaVcfTotFunzionale() {
		String s1 = vcf_alimentazione.getSelectedValue();
		String s2 = vcf_bagno_doccia.getSelectedValue();
		String s3 = vcf_igiene_personale.getSelectedValue();
		String s4 = vcf_abbigliamento.getSelectedValue();
		String s5 = vcf_continenza_intestinale.getSelectedValue();
		String s6 = vcf_continenza_urinaria.getSelectedValue();
		String s7 = vcf_uso_gabinetto.getSelectedValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;
		int v5 = 0;
		int v6 = 0;
		int v7 = 0;

		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("1"))
				v1 = 0;
			else if (s1.equals("2"))
				v1 = 2;
			else if (s1.equals("3"))
				v1 = 5;
			else if (s1.equals("4"))
				v1 = 8;
			else if (s1.equals("5"))
				v1 = 10;
		} else {
			v1 = 0;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			if (s2.equals("1"))
				v2 = 0;
			else if (s2.equals("2"))
				v2 = 1;
			else if (s2.equals("3"))
				v2 = 2;
			else if (s2.equals("4"))
				v2 = 4;
			else if (s2.equals("5"))
				v2 = 5;
		} else {
			v2 = 0;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("1"))
				v3 = 0;
			else if (s3.equals("2"))
				v3 = 1;
			else if (s3.equals("3"))
				v3 = 2;
			else if (s3.equals("4"))
				v3 = 4;
			else if (s3.equals("5"))
				v3 = 5;
		} else {
			v3 = 0;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("1"))
				v4 = 0;
			else if (s4.equals("2"))
				v4 = 2;
			else if (s4.equals("3"))
				v4 = 5;
			else if (s4.equals("4"))
				v4 = 8;
			else if (s4.equals("5"))
				v4 = 10;
		} else {
			v4 = 0;
		}

		if (!s5.equals("") && !s5.isEmpty()) {
			if (s5.equals("1"))
				v5 = 0;
			else if (s5.equals("2"))
				v5 = 2;
			else if (s5.equals("3"))
				v5 = 5;
			else if (s5.equals("4"))
				v5 = 8;
			else if (s5.equals("5"))
				v5 = 10;
		} else {
			v5 = 0;
		}

		if (!s6.equals("") && !s6.isEmpty()) {
			if (s6.equals("1"))
				v6 = 0;
			else if (s6.equals("2"))
				v6 = 2;
			else if (s6.equals("3"))
				v6 = 5;
			else if (s6.equals("4"))
				v6 = 8;
			else if (s6.equals("5"))
				v6 = 10;
		} else {
			v6 = 0;
		}

		if (!s7.equals("") && !s7.isEmpty()) {
			if (s7.equals("1"))
				v7 = 0;
			else if (s7.equals("2"))
				v7 = 2;
			else if (s7.equals("3"))
				v7 = 5;
			else if (s7.equals("4"))
				v7 = 8;
			else if (s7.equals("5"))
				v7 = 10;
		} else {
			v7 = 0;
		}

		// The total is written both to the item total and to valore_VADL. A value set from code
		// does not trigger onChange$valore_VADL, which would blank the items.
		int totale = v1 + v2 + v3 + v4 + v5 + v6 + v7;
		vcf_tot_funzionale.setValue(totale);
		valore_VADL.setValue(totale);

		// Bands are 0 to 14, 15 to 49 and 50 to 60. The weights cannot exceed 60, so one band is
		// always selected.
		if (totale >= 0 && totale <= 14) {
			uod_funz.setSelectedValue("1");
		} else if (totale >= 15 && totale <= 49) {
			uod_funz.setSelectedValue("2");
		} else if (totale >= 50 && totale <= 60) {
			uod_funz.setSelectedValue("3");
		}

	}

	// Campi Sezione Funzionale
	public void onChange$valore_VADL() {
		// A typed functional total replaces the items: all seven combos go blank and
		// vcf_tot_funzionale copies the value. Values above 60 are rejected and emptied. A
		// negative value matches no branch and leaves the previous band.
		Integer vadl = valore_VADL.getValue();
		vcf_tot_funzionale.setValue(vadl);
		vcf_alimentazione.setSelectedValue(" ");
		vcf_bagno_doccia.setSelectedValue(" ");
		vcf_igiene_personale.setSelectedValue(" ");
		vcf_abbigliamento.setSelectedValue(" ");
		vcf_continenza_intestinale.setSelectedValue(" ");
		vcf_continenza_urinaria.setSelectedValue(" ");
		vcf_uso_gabinetto.setSelectedValue(" ");
		if (vadl != null) {
			if (vadl >= 0 && vadl <= 14) {
				uod_funz.setSelectedValue("1");
			} else if (vadl >= 15 && vadl <= 49) {
				uod_funz.setSelectedValue("2");
			} else if (vadl >= 50 && vadl <= 60) {
				uod_funz.setSelectedValue("3");
			} else if (vadl > 60) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore60"),
						Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				valore_VADL.setValue(null);
				vcf_tot_funzionale.setValue(null);
				uod_funz.setSelectedValue(" ");
			}

		} else if (vadl == null) {
			vcf_tot_funzionale.setValue(null);
			uod_funz.setSelectedValue(" ");
		}

	}

	// ## VALUTAZIONE MOBILITA ##

	// Campi Mobilità
	public void onChange$vcf_tras_lettoSedia() {
		// The three mobility answers other than walking recompute the total directly.
		aggiornaVcfTotMobilita();
	}

	public void onChange$vcf_carrozzina() {
		aggiornaVcfTotMobilita();
	}

	/**
	 * Walking answer 5 enables the wheelchair combo. Any other answer disables and empties it, so
	 * its points leave the total. In the total, walking answer 5 scores 0 and the wheelchair
	 * answer supplies the points instead.
	 */
	public void onChange$vcf_deambulazione() {
		if (vcf_deambulazione.getSelectedValue().equals("5")) {
			vcf_carrozzina.setDisabled(false);
		} else {
			vcf_carrozzina.setDisabled(true);
			vcf_carrozzina.setValue(null);
		}
		aggiornaVcfTotMobilita();
	}

	public void onChange$vcf_scale() {
		aggiornaVcfTotMobilita();
	}

	/**
	 * Sums four mobility answers. vcf_tras_lettoSedia scores 0, 3, 7, 12, 15; vcf_carrozzina 10,
	 * 11, 12, 14, 15; vcf_deambulazione 0, 3, 7, 12 and 0 for answer 5; vcf_scale 0, 2, 5, 8, 10.
	 * Blank counts 0, and the top total is 15+15+0+10 = 40. Example: answers 2, blank, 3 and 2
	 * give 3+0+7+2 = 12, which is band 1.
	 */
	private void aggiornaVcfTotMobilita() {
		String s1 = vcf_tras_lettoSedia.getSelectedValue();
		String s2 = vcf_carrozzina.getSelectedValue();
		String s3 = vcf_deambulazione.getSelectedValue();
		String s4 = vcf_scale.getSelectedValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;

		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("1"))
				v1 = 0;
			else if (s1.equals("2"))
				v1 = 3;
			else if (s1.equals("3"))
				v1 = 7;
			else if (s1.equals("4"))
				v1 = 12;
			else if (s1.equals("5"))
				v1 = 15;
		} else {
			v1 = 0;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			if (s2.equals("1"))
				v2 = 10;
			else if (s2.equals("2"))
				v2 = 11;
			else if (s2.equals("3"))
				v2 = 12;
			else if (s2.equals("4"))
				v2 = 14;
			else if (s2.equals("5"))
				v2 = 15;
		} else {
			v2 = 0;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("1"))
				v3 = 0;
			else if (s3.equals("2"))
				v3 = 3;
			else if (s3.equals("3"))
				v3 = 7;
			else if (s3.equals("4"))
				v3 = 12;
			else if (s3.equals("5"))
				v3 = 0;
		} else {
			v3 = 0;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("1"))
				v4 = 0;
			else if (s4.equals("2"))
				v4 = 2;
			else if (s4.equals("3"))
				v4 = 5;
			else if (s4.equals("4"))
				v4 = 8;
			else if (s4.equals("5"))
				v4 = 10;
		} else {
			v4 = 0;
		}

		int totale = v1 + v2 + v3 + v4;
		vcf_tot_mobilita.setValue(totale);
		valore_VMOB.setValue(totale);

		// Bands are 0 to 14, 15 to 29 and 30 to 40. The weights stay within 40, so a band is
		// always chosen.
		if (totale >= 0 && totale <= 14) {
			uod_mobilita.setSelectedValue("1");
		} else if (totale >= 15 && totale <= 29) {
			uod_mobilita.setSelectedValue("2");
		} else if (totale >= 30 && totale <= 40) {
			uod_mobilita.setSelectedValue("3");
		}
	}

	// Campi Mobilità
	public void onChange$valore_VMOB() {
		// A typed mobility total blanks the four answers and copies the value into
		// vcf_tot_mobilita. Values above 40 are rejected and emptied, and an emptied value clears
		// the band.
		Integer vmob = valore_VMOB.getValue();
		vcf_tot_mobilita.setValue(vmob);
		vcf_tras_lettoSedia.setSelectedValue(" ");
		vcf_carrozzina.setSelectedValue(" ");
		vcf_deambulazione.setSelectedValue(" ");
		vcf_scale.setSelectedValue(" ");
		if (vmob != null) {
			if (vmob >= 0 && vmob <= 14) {
				uod_mobilita.setSelectedValue("1");
			} else if (vmob >= 15 && vmob <= 29) {
				uod_mobilita.setSelectedValue("2");
			} else if (vmob >= 30 && vmob <= 40) {
				uod_mobilita.setSelectedValue("3");
			} else if (vmob > 40) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoMaggiore40"),
						Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
				valore_VMOB.setValue(null);
				vcf_tot_mobilita.setValue(null);
				uod_mobilita.setSelectedValue(" ");
			}

		} else if (vmob == null) {
			uod_mobilita.setSelectedValue(" ");
		}

	}

	// ## LESIONI DA DECUBITO ##

	// Campi Sezione Lesioni da decubito

	public void onChange$vcf_decubito_cond() {
		// Each of the six pressure-sore answers recomputes the score and then the health total.
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_ment() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_attiv() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_mobil() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_incont() {
		aggiornaVcfTotDecubito();
	}

	public void onChange$vcf_decubito_piaghe() {
		aggiornaVcfTotDecubito();
	}

	/**
	 * Scores pressure-sore risk from the displayed text of six combos, matched against fixed
	 * Italian wordings, so the label texts must keep exactly these spellings. Empty text counts as
	 * the best case: 4 for each of the first five and 0 for sores. A non-empty text that matches
	 * none of the wordings leaves 0.
	 */
	private void aggiornaVcfTotDecubito() {
		String s1 = vcf_decubito_cond.getValue();
		String s2 = vcf_decubito_ment.getValue();
		String s3 = vcf_decubito_attiv.getValue();
		String s4 = vcf_decubito_mobil.getValue();
		String s5 = vcf_decubito_incont.getValue();
		String s6 = vcf_decubito_piaghe.getValue();

		int v1 = 0;
		int v2 = 0;
		int v3 = 0;
		int v4 = 0;
		int v5 = 0;
		int v6 = 0;

		if (!s1.equals("") && !s1.isEmpty()) {
			if (s1.equals("Pessime"))
				v1 = 1;
			else if (s1.equals("Scadenti"))
				v1 = 2;
			else if (s1.equals("Discrete"))
				v1 = 3;
			else if (s1.equals("Buone"))
				v1 = 4;
		} else {
			v1 = 4;
		}

		if (!s2.equals("") && !s2.isEmpty()) {
			if (s2.equals("Stuporoso"))
				v2 = 1;
			else if (s2.equals("Apatico"))
				v2 = 2;
			else if (s2.equals("Confuso"))
				v2 = 3;
			else if (s2.equals("Lucido"))
				v2 = 4;
		} else {
			v2 = 4;
		}

		if (!s3.equals("") && !s3.isEmpty()) {
			if (s3.equals("Costretto a letto"))
				v3 = 1;
			else if (s3.equals("Costretto a sedia"))
				v3 = 2;
			else if (s3.equals("Cammina con aiuto"))
				v3 = 3;
			else if (s3.equals("Normale"))
				v3 = 4;
		} else {
			v3 = 4;
		}

		if (!s4.equals("") && !s4.isEmpty()) {
			if (s4.equals("Immobile"))
				v4 = 1;
			else if (s4.equals("Molto limitata"))
				v4 = 2;
			else if (s4.equals("Leggermente limitata"))
				v4 = 3;
			else if (s4.equals("Normale"))
				v4 = 4;
		} else {
			v4 = 4;
		}

		if (!s5.equals("") && !s5.isEmpty()) {
			if (s5.equals("Incontinenza doppia"))
				v5 = 1;
			else if (s5.equals("Urinaria abituale"))
				v5 = 2;
			else if (s5.equals("Occasionale"))
				v5 = 3;
			else if (s5.equals("No"))
				v5 = 4;
		} else {
			v5 = 4;
		}

		if (!s6.equals("") && !s6.isEmpty()) {
			if (s6.equals("Nessuna"))
				v6 = 0;
			else if (s6.equals("Una piaga"))
				v6 = 1;
			else if (s6.equals("Due o più piaghe"))
				v6 = 2;
			else if (s6.equals("Arrossamento o abrasione superficiale"))
				v6 = 3;
		} else {
			v6 = 0;
		}

		// Exton-Smith index; existing sores decide the score before the index does
		int extonSmith = v1 + v2 + v3 + v4 + v5;

		// An existing sore sets the score directly: one sore gives 15, two or more give 25,
		// redness or abrasion gives 10. Otherwise an index above 10 gives 0 and an index of 10 or
		// less gives 10. Example: 1+2+2+3+2 = 10 with no sore gives 10, while all five texts empty
		// give 20 and a score of 0.
		if (v6 == 1) {
			vcf_tot_decubito.setValue(15);
			uod_tot_vcf.setValue(15);
		} else if (v6 == 2) {
			vcf_tot_decubito.setValue(25);
			uod_tot_vcf.setValue(25);
		} else if (v6 == 3) {
			vcf_tot_decubito.setValue(10);
			uod_tot_vcf.setValue(10);
		} else if (extonSmith > 10) {
			vcf_tot_decubito.setValue(0);
			uod_tot_vcf.setValue(0);
		} else if (extonSmith <= 10 || v6 == 3) {
			vcf_tot_decubito.setValue(10);
			uod_tot_vcf.setValue(10);
		}
		// The pressure-sore score is part of the health total, so that total is recomputed.
		aggiornaVSAN();
	}

	// Totale da Campo UOD
	public void onChange$uod_tot_vcf() {
		// A typed pressure-sore score must be 0, 10, 15, 25 or empty; other values are rejected
		// and emptied. In both cases the six answers are blanked, so a typed score always replaces
		// them. After a rejection the health total is not recomputed.
		Integer punteggioVPIA = uod_tot_vcf.getValue();

		if (punteggioVPIA != null && punteggioVPIA != 0 && punteggioVPIA != 10 && punteggioVPIA != 15 && punteggioVPIA != 25) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVPIA"),
					Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, "z-msgbox z-msgbox-error");
			uod_tot_vcf.setValue(null);
			vcf_tot_decubito.setValue(null);
			resetTutteCombobox();
		} else {
			vcf_tot_decubito.setValue(punteggioVPIA);
			resetTutteCombobox();
			aggiornaVSAN();
		}
	}

	private void resetTutteCombobox() {
		vcf_decubito_cond.setSelectedValue(" ");
		vcf_decubito_ment.setSelectedValue(" ");
		vcf_decubito_attiv.setSelectedValue(" ");
		vcf_decubito_mobil.setSelectedValue(" ");
		vcf_decubito_incont.setSelectedValue(" ");
		vcf_decubito_piaghe.setSelectedValue(" ");
	}

	// ## VALUTAZIONE SOCIALE ##

	// checkbox SANITARIA
	public void onCheck$san_diabete() {
		// Each of the eleven health checkboxes recomputes the VIP total. The three here and the
		// eight below all call calcolaPunteggioVIP.
		calcolaPunteggioVIP();
	}

	public void onCheck$san_cardio() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_cirrosi() {
		calcolaPunteggioVIP();
	}

	// ---- from ValutazioneSocialeFormCtrl.6.java ----
/*
 * Event listeners and calculations for the social-evaluation form: the health,
 * social and autonomy scores and their totals.
 */
	/*
	 * Ricalcolo il punteggio VIP al cambio delle checkboxes
	 */
	public void onCheck$san_tracheotomia() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ossigeno() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_sondino() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_catetere_ven() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_catetere_vesci() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ano_uretere() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_nefrotomia() {
		calcolaPunteggioVIP();
	}

	public void onCheck$san_ulcere() {
		calcolaPunteggioVIP();
	}

	/**
	 * Calcolo il punteggio recuperabile derivante dall'elenco di vizi organici e
	 * assistenza medica.
	 */
	private void calcolaPunteggioVIP() {
		// san_diabete, san_tracheotomia, san_ossigeno, san_catetere_vesci, san_ano_uretere and
		// san_ulcere add 5 each. san_cardio, san_cirrosi, san_sondino, san_catetere_ven and
		// san_nefrotomia add 10 each. All eleven checked give 80. Example: san_diabete and
		// san_cardio give 15.
		san_tot_inferm.setValue(null);
		Integer temp = 0;
		if (san_diabete.isChecked()) {
			temp += 5;
		}
		if (san_cardio.isChecked()) {
			temp += 10;
		}
		if (san_cirrosi.isChecked()) {
			temp += 10;
		}
		if (san_tracheotomia.isChecked()) {
			temp += 5;
		}
		if (san_ossigeno.isChecked()) {
			temp += 5;
		}
		if (san_sondino.isChecked()) {
			temp += 10;
		}
		if (san_catetere_ven.isChecked()) {
			temp += 10;
		}
		if (san_catetere_vesci.isChecked()) {
			temp += 5;
		}
		if (san_ano_uretere.isChecked()) {
			temp += 5;
		}
		if (san_nefrotomia.isChecked()) {
			temp += 10;
		}
		if (san_ulcere.isChecked()) {
			temp += 5;
		}
		
		/* aggiornare il campo uod_val_sanitaria con il valore del totale calcolato nel campo san_tot_inferm (non necessita di controllo) */
		san_tot_inferm.setValue(temp);
		// uod_val_sanitaria is set from code, so its own handler, which unchecks the boxes, does
		// not run.
		uod_val_sanitaria.setValue(temp);
		aggiornaVSAN();
	}

	/**
	 * Calcolo il punteggio sanitario (VSAN) generale.
	 */
	private void aggiornaVSAN() {
		// Health total: uod_val_sanitaria plus uod_tot_vcf plus uod_potenziale, with empty parts
		// counted as 0. It is sent as onChange to uod_tot_inferiabil because a value set from code
		// fires nothing, and that handler updates valore_VSAN and the band. Example: 15 + 10 + 5 =
		// 30, which is band 3.
		Integer tmp1 = 0;
		Integer tmp2 = 0;
		Integer tmp3 = 0;
		if (uod_val_sanitaria.getValue() != null) {
			tmp1 = uod_val_sanitaria.getValue();
		}
		if (uod_tot_vcf.getValue() != null) {
			tmp2 = uod_tot_vcf.getValue();
		}
		if (uod_potenziale.getValue() != null) {
			tmp3 = uod_potenziale.getValue();
		}
		Integer tmp4 = tmp1 + tmp2 + tmp3;
		uod_tot_inferiabil.setValue(tmp4);
		Events.sendEvent("onChange", uod_tot_inferiabil, null);
	}

	/**
	 * Se il totale viene svuotato deseleziono tutte le checkboxes.
	 */
	public void onChange$san_tot_inferm() {
		// Emptying the VIP total unchecks the eleven boxes but leaves uod_val_sanitaria and the
		// health total unchanged.
		Integer vip = san_tot_inferm.getValue();
		if (vip == null) {
			deselezionaTutteCheckboxAssistPatologia();
		}
	}

	/*
	 * Il valore sanitario inserito a mano (massimo 80) sostituisce il totale delle checkboxes
	 */
	public void onChange$uod_val_sanitaria() {
		// An accepted value replaces the checkbox total and unchecks every box, so the boxes never
		// disagree with a typed value.
		Integer vip = uod_val_sanitaria.getValue();
		// Rejects values above 80, the largest sum the checkboxes can reach. A cleared field gives
		// null here and is accepted, clearing the total.
		if (vip == null || vip <= 80) {
			san_tot_inferm.setValue(vip);
			deselezionaTutteCheckboxAssistPatologia();
			aggiornaVSAN();
		} else {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso81"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			uod_val_sanitaria.setValue(null);
			san_tot_inferm.setValue(null);
			deselezionaTutteCheckboxAssistPatologia();
			aggiornaVSAN();
		}
	}

	/**
	 * Reimposto lo stato di tutte le checkboxes.
	 */

	private void deselezionaTutteCheckboxAssistPatologia() {
		san_diabete.setChecked(false);
		san_cardio.setChecked(false);
		san_cirrosi.setChecked(false);
		san_tracheotomia.setChecked(false);
		san_ossigeno.setChecked(false);
		san_sondino.setChecked(false);
		san_catetere_ven.setChecked(false);
		san_catetere_vesci.setChecked(false);
		san_ano_uretere.setChecked(false);
		san_nefrotomia.setChecked(false);
		san_ulcere.setChecked(false);
	}

	/*
	 * Imposto il potenziale di recupero dal valore selezionato
	 */
	public void onChange$uod_recupero() {
		// The selected value is itself the score, and the blank gives null. Example: choosing 20
		// sets uod_potenziale to 20 and recomputes the health total.
		Integer vpot = null;
		String svpot = uod_recupero.getSelectedValue();
		if ((svpot.equals(" ")) || (svpot.isEmpty())) {
			vpot = null;
			uod_potenziale.setValue(null);
		} else {
			vpot = Integer.parseInt(uod_recupero.getSelectedValue())	;
		} 
		uod_potenziale.setValue(vpot);
		aggiornaVSAN();
		
	}

	/*
	 * Controllore dei valori del potenziale di recupero (ammessi 0, 5, 20, 25)
	 */
	public void onChange$uod_potenziale() {
		// A typed potential must be 0, 5, 20 or 25, and the matching item is then selected. Other
		// values are rejected and both widgets emptied. The health total is recomputed in every
		// case.
		Integer valoreVPOT = uod_potenziale.getValue();
		if ((valoreVPOT != null)) {

			if (valoreVPOT == 0) {
				uod_recupero.setSelectedValue("0");
			} else if (valoreVPOT == 5) {
				uod_recupero.setSelectedValue("5");
			} else if (valoreVPOT == 20) {
				uod_recupero.setSelectedValue("20");
			} else if (valoreVPOT == 25) {
				uod_recupero.setSelectedValue("25");
			} else {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVPOT"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
				uod_potenziale.setValue(null);
				uod_recupero.setSelectedValue(" ");
			}
		}
		else {
			uod_recupero.setSelectedValue(" ");
		}
		
		aggiornaVSAN();
	}

	/*
	 * Riporto il totale su VSAN e aggiorno il combo uod_assan.
	 */
	public void onChange$uod_tot_inferiabil() {

		// Values 0 to 5 give band 1, 10 to 20 band 2, and 25 or more band 3. Sums of 6 to 9 or 21
		// to 24 match no band and leave uod_assan unchanged. Computed parts are multiples of 5, so
		// 21 to 24 can arise only from a hand-typed uod_val_sanitaria.
		valore_VSAN.setValue(uod_tot_inferiabil.getValue());
		Integer v = valore_VSAN.getValue();
		if (v != null) {
			if (v >= 0 && v <= 5) {
				uod_assan.setSelectedValue("1");
			} else if (v >= 10 && v <= 20) {
				uod_assan.setSelectedValue("2");
			} else if (v >= 25) {
				uod_assan.setSelectedValue("3");
			}
		} else
			uod_assan.setSelectedValue(" ");
	}

	/*
	 * VSAN inserito a mano: valori tra 21 e 24 non ammessi; aggiorno il combo uod_assan
	 * e svuoto i campi da cui deriva il totale.
	 */
	public void onChange$valore_VSAN() {

		// A typed health total replaces all its sources. The three parts, the potential combo, the
		// VIP total and its boxes, and every pressure-sore answer are cleared. Values 21 to 24 are
		// rejected and the box emptied. uod_tot_inferiabil then takes the value read on entry.
		Integer v = valore_VSAN.getValue();
		
		if (v != null && v >= 21 && v <= 24) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoVSAN"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			valore_VSAN.setValue(null);
			uod_assan.setSelectedValue(" ");
		}
		
		else if (v != null) {
			if (v >= 0 && v <= 5) {
				uod_assan.setSelectedValue("1");
			} else if (v >= 10 && v <= 20) {
				uod_assan.setSelectedValue("2");
			} else if (v >= 25) {
				uod_assan.setSelectedValue("3");
			}
		} else
			uod_assan.setSelectedValue(" ");

		uod_tot_inferiabil.setValue(v);
		uod_val_sanitaria.setValue(null);
		uod_tot_vcf.setValue(null);
		uod_potenziale.setValue(null);
		uod_recupero.setSelectedValue(" ");
		san_tot_inferm.setValue(null);
		deselezionaTutteCheckboxAssistPatologia();        
		// DECUBITO
		vcf_tot_decubito.setValue(null);
		vcf_decubito_cond.setSelectedValue(" ");
		vcf_decubito_ment.setSelectedValue(" ");
		vcf_decubito_attiv.setSelectedValue(" ");
		vcf_decubito_mobil.setSelectedValue(" ");
		vcf_decubito_incont.setSelectedValue(" ");
		vcf_decubito_piaghe.setSelectedValue(" ");

	}

	/*
	 * Controllore dei valori del profilo di autonomia (da 1 a 17)
	 */
	public void onChange$valore_PROF() {
		
		// An empty value blanks the combo. 0 and anything above 17 are rejected.
		if (valore_PROF.getValue() == null) {
			profilo_autonomia.setSelectedValue(" ");
		}
		else if (valore_PROF.getValue() == 0 || valore_PROF.getValue() > 17){
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoPROF"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
			valore_PROF.setValue(null);
		}
		
		else {
			Integer v = valore_PROF.getValue();
			// The index equals the profile number because loadCombo puts the blank first and then
			// values 1 to 17 in order. For example, 5 selects the item with value 5.
			profilo_autonomia.setSelectedIndex(v);
		
		}
		
	}
	/*
	 * Calcolo del valore del profilo di autonomia (VCOG VMOB VADL VSAN)
	 */
	public void onClick$btn_calcola_PROF() {
		// Needs all four bands: cognitive 1 to 4, the others 1 to 3. The rules are tested in order
		// and the first match wins, so each later rule covers only combinations the earlier ones
		// leave. Examples: cognitive 1, mobility 1, functional 1 gives 1 for any health band;
		// cognitive 2, mobility 3, functional 1 fails rules 6 to 9 and gives 10; cognitive 1,
		// mobility 2, functional 2, health 3 gives 12.
		int VCOG = 0, VMOB = 0, VADL = 0, VSAN = 0;
		String PROF = "";
		String s1 = uod_cogn.getSelectedValue();
		String s2 = uod_mobilita.getSelectedValue();
		String s3 = uod_funz.getSelectedValue();
		String s4 = uod_assan.getSelectedValue();

		// An empty string and the single-space blank entry both count as missing here.
		if (s1.trim().equals("") || s2.trim().equals("") || s3.trim().equals("") || s4.trim().equals("")) {
			Messagebox.show(Labels.getLabel("valutazione_sociale_form.riempireTuttiCampi"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
		} else {

			VCOG = Integer.parseInt(s1);
			VMOB = Integer.parseInt(s2);
			VADL = Integer.parseInt(s3);
			VSAN = Integer.parseInt(s4);

			// Protocollo di attribuzione del profilo
			if ((VCOG == 1) && (VMOB == 1) && (VADL == 1)) {
				PROF = "1";
			} else if ((VCOG == 1) && (VMOB == 1) && (VADL != 1) && (VSAN != 3)) {
				PROF = "2";
			} else if ((VCOG == 1) && (VMOB == 2) && (VADL != 3) && (VSAN != 3)) {
				PROF = "3";
			} else if ((VCOG == 1) && (VMOB == 3) && (VADL == 1) && (VSAN != 3)) {
				PROF = "4";
			} else if ((VCOG == 1) && (VMOB == 3) && (VADL != 1) && (VSAN != 3)) {
				PROF = "5";
			} else if ((VCOG == 1) && (VMOB == 2) && (VADL == 3) && (VSAN != 3)) {
				PROF = "5";
			} 
			
			else if (((VCOG == 2) || (VCOG == 3)) && (VMOB != 3) && (VADL == 1)) {
				PROF = "6";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 1) && (VADL != 1) && (VSAN != 3)) {
				PROF = "7";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 2) && (VADL != 1) && (VSAN != 3)) {
				PROF = "8";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 2) && (VSAN != 3)) {
				PROF = "9";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 1)) {
				PROF = "10";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB == 3) && (VADL == 3) && (VSAN != 3)) {
				PROF = "11";
			} else if ((VCOG == 1) && (VMOB == 2) && (VSAN == 3)) {
				PROF = "12";
			} else if ((VCOG != 4) && (VMOB == 1) && (VADL != 1) && (VSAN == 3)) {
				PROF = "13";
			} else if ((VCOG == 1) && (VMOB == 3) && (VSAN == 3)) {
				PROF = "14";
			} else if (((VCOG == 2) || (VCOG == 3)) && (VMOB != 1) && (VADL != 1) && (VSAN == 3)) {
				PROF = "15";
			} else if ((VCOG == 4) && (VMOB != 3) && (VADL != 3)) {
				PROF = "16";
			} else if ((VCOG == 4) && (VMOB != 3) && (VADL == 3)) {
				PROF = "17";
			} else if ((VCOG == 4) && (VMOB == 3)) {
				PROF = "17";
			}
			// The profile is written both as the combo value and as a number. Because valore_PROF
			// is set from code, its handler does not run.
			profilo_autonomia.setSelectedValue(PROF);
			valore_PROF.setValue(Integer.parseInt(PROF));
		}

	}
	
	/**
	 * Controllo i valori ammessi di VSOC e aggiorno il punteggio sociale.
	 */
	public void onChange$valore_VSOC() {
		// A typed social score uses the same bands and gaps as the item computation. Example: 120
		// gives band 2 and uod_psoc 2, while 82 is rejected and emptied.
		Integer VSOC = valore_VSOC.getValue();
		if (VSOC != null) {

			if ((VSOC >= 81 && VSOC <= 84) || (VSOC >= 161 && VSOC <= 164) || VSOC > 240) {
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmesso"), Labels.getLabel("valutazione_sociale_form.errore"), Messagebox.OK, Messagebox.ERROR);
				valore_VSOC.setValue(null);
				valore_VSOC.focus();
			} else if (VSOC >= 0 && VSOC <= 80) {
				uod_srs.setSelectedValue("1");
				uod_psoc.setValue(1);
			} else if (VSOC >= 85 && VSOC <= 160) {
				uod_srs.setSelectedValue("2");
				uod_psoc.setValue(2);
			} else if (VSOC >= 165 && VSOC <= 240) {
				uod_srs.setSelectedValue("3");
				uod_psoc.setValue(3);
			}
		} else {
			uod_srs.setSelectedValue(" ");
			uod_psoc.setValue(null);
		}
		// The rete sociale combos are reset and rete_sociale2 takes the VSOC value left in the box,
		// null after a rejection.
		resettaComboReteSociale();
		resettaComboReteSocialeUODPanel();
		rete_sociale2.setValue(valore_VSOC.getValue());
	}
	/**
	 * Calcolo del totale sanitario RSA
	 */
	public void onClick$btn_totale_sanitario() {
		// Example: rsa_vcog 4, rsa_vmob 10, rsa_vadl 20 and rsa_vsan 5 with rsa_pcog checked give
		// 6 + 2 + 4 + 1 + 15 = 28. Empty boxes count 0.
		Integer tmp1 = rsa_vcog.getValue();
		Integer tmp2 = rsa_vmob.getValue();
		Integer tmp3 = rsa_vadl.getValue();
		Integer tmp4 = rsa_vsan.getValue();
		Integer vcog = 0;
		Integer vmob = 0;
		Integer vadl = 0;
		Integer vsan = 0;
		Integer pcog = 0;
		if (tmp1 != null) {
			vcog = tmp1;
		}
		if (tmp2 != null) {
			vmob = tmp2;
		}
		if (tmp3 != null) {
			vadl = tmp3;
		}
		if (tmp4 != null) {
			vsan = tmp4;
		}
		// presenza patologie cognitive
		if (rsa_pcog.isChecked()) {
			pcog = 15;
		}
		Double totaleSanitario = vcog * 1.5 + vmob * 0.2 + vadl * 0.2 + vsan * 0.2 + pcog;
		// A BigDecimal built from a double carries that double's exact binary value, including the
		// small binary error of the products by 0.2.
		BigDecimal bdTot = new BigDecimal(totaleSanitario);
		rsa_totsan.setValue(bdTot);

	}

	/**
	 * Calcolo la valutazione sociale RSA
	 */
	public void onClick$btn_totale_sociale() {
		// rsa_econ value 1 adds 2 and value 2 adds 6, and rsa_soc adds a tenth of its value.
		// Example: value 2 with rsa_soc 30 gives 6 + 3 = 9.
		String s1 = rsa_econ.getSelectedValue();
		Integer s2 = rsa_soc.getValue();
		// Only an empty selection together with an empty rsa_soc takes this branch. The blank
		// item's value is a space, so it takes the other branch, which also yields 0 when rsa_soc
		// is empty.
		if (s1.isEmpty() && s2 == null) {
			BigDecimal zero = new BigDecimal(0);
			rsa_totsoc.setValue(zero);
		} else {
			Integer sitEcon = 0;
			Integer sitSoc = 0;

			if (s1.equals("1")) {
				sitEcon = 2;
			} else if (s1.equals("2")) {
				sitEcon = 6;
			}
			if (s2 != null) {
				sitSoc = s2;
			}
			Double totale = sitEcon + sitSoc * 0.1;
			BigDecimal bd = new BigDecimal(totale);
			rsa_totsoc.setValue(bd);
		}
	}

	/**
	 * Calcolo il punteggio delle alternative all'istituzionalizzazione e dell'urgenza
	 */
	public void onClick$btn_altern_istit() {
		// Values 1 to 6 score 10, 15, 15, 20, 15 and 20, and urgency adds 25. Example: value 4
		// with urgency checked gives 45.
		String s1 = rsa_alternative.getSelectedValue();
		Integer alternative = 0;
		Integer urgenza = 0;
		if (s1.equals("1")) {
			alternative = 10;
		} else if (s1.equals("2")) {
			alternative = 15;
		} else if (s1.equals("3")) {
			alternative = 15;
		} else if (s1.equals("4")) {
			alternative = 20;
		} else if (s1.equals("5")) {
			alternative = 15;
		} else if (s1.equals("6")) {
			alternative = 20;
		}

		if (rsa_urgenza.isChecked()) {
			urgenza = 25;
		}

		Integer totale = alternative + urgenza;
		BigDecimal bdTot = new BigDecimal(totale);
		rsa_totalt.setValue(bdTot);
	}
	/**
	 * Sommo i punteggi parziali
	 */
	public void onClick$btn_totale_generale() {
		// Adds the three partial RSA totals, counting empty ones as 0. The buttons above must have
		// been pressed first for their parts to count.
		BigDecimal totSan = rsa_totsan.getValue();
		BigDecimal totSoc = rsa_totsoc.getValue();
		BigDecimal totAlt = rsa_totalt.getValue();
		if (rsa_totsan.getValue() == null) {
			totSan = new BigDecimal(0);
		}
		if (rsa_totsoc.getValue() == null) {
			totSoc = new BigDecimal(0);
		}
		if (rsa_totalt.getValue() == null) {
			totAlt = new BigDecimal(0);
		}
		BigDecimal totGen = totSan.add(totSoc).add(totAlt);
		rsa_totgen.setValue(totGen);
	}

	/**
	 * Button btn_storico_schede. Mostro lo storico delle schede.
	 */
	public void onClick$btn_storico_schede() {

		// Opens the sheet history grid, passing the folder number, the logged operator code and,
		// when present, the container controller. n_cartella must hold a value.
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));

		if (seldelorContainerCtrl != null) {
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}
		if (!n_cartella.getValue().isEmpty()) {
			h.put("n_cartella", n_cartella.getValue());
		}

		Executions.getCurrent().createComponents(SvamaGridCtrl.myPathGridZul, self, h);
	}

	// ---- from ValutazioneSocialeFormCtrl.7.java ----
/*
 * 
 * Classe controller che gestisce la pagina di inserimento
 * della Scala di Valutazione Sociale
 * 
 */
	@Override
    protected boolean doSaveForm() throws Exception {     
	    // Save flow: permission check, required-field check, doValidateForm, data vector, sheet
	    // date, then an update when currentIsasRecord is set and an insert otherwise. Returning
	    // false stops the save with nothing sent to the EJB.
	    if (!isSavable()){
	    	 Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
	    	 return false;
	    }
		UtilForComponents.testRequiredFields(self);
		if(!doValidateForm())
			return false;

		Vector vh = new Vector();
		PreparaVettoreHash(vh);

		//la data scheda viene presa dal container se presente, altrimenti dal campo della form
		SeldelorContainerCtrl ctr = super.seldelorContainerCtrl;
		// When the base class has no container, the one passed in arg under seldelorContainerCtrl
		// is used; onDuplicaScheda stores its container there.
		if(ctr == null){
			ctr = (SeldelorContainerCtrl) arg.get("seldelorContainerCtrl");
		}
		// pr_data from the container's key map takes precedence over the form's sheet date.
		if(ctr != null && ctr.hashChiaveValore.containsKey("pr_data")){
			hParameters.put("pr_data", ctr.hashChiaveValore.get("pr_data"));
		}
		else{
			hParameters.put("pr_data", dataScheda.getValueForIsas());
		}

		doWriteComponentsToBean();
		//Viene effettuato l'update al posto dell'inserimento se
		//e' gia' presente il valore sull'hashtable currentIsasRecord
		if(currentIsasRecord != null){
			// Update path. The stored record is sent with the current pr_data and with the
			// operator code under nome, together with the vector built by PreparaVettoreHash.
			currentIsasRecord.put("pr_data",hParameters.get("pr_data"));
			currentIsasRecord.put("nome", SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			Object[] par;
			par = new Object[2];
			par[0] = currentIsasRecord.getHashtable();
			par[1] = vh;
			currentIsasRecord = updateSuEJB(myEJB,par);
		}
		else
		{
			// Insert path. hParameters itself is the record, and its pr_data is set from the sheet
			// field, replacing any container value put above.
			hParameters.put("nome", SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			hParameters.put("pr_data", dataScheda.getValueForIsas());
			Object[] par;
			par = new Object[2];
			par[0] = hParameters;
			par[1] = vh;

			currentIsasRecord = insertSuEJB(myEJB, par);
		}
		//Se arriva da inserimento, currentIsasRecord contiene il resultset
		doWriteBeanToComponents();
		//se vengono modificati i campi di testata, a seguito di insert o update, devo aggiornare anche la griglia (che recupera i campi di testata
		//dal db)
		if( seldelorGrid != null ) seldelorGrid.doRefreshNoAlert();   
		doFreezeForm();
		
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",btn_save,"after_center",2500);
		
		return true;
	}

	/**
	 * Builds one Hashtable that maps table names to data and adds it to vh. The six svama_*
	 * entries each get the result of a call to getHashtableFromComponent on this window. svama_fam
	 * holds the rows of the family grid, and modificaFam is always SI.
	 */
	private void PreparaVettoreHash(Vector vh) throws Exception {
		Hashtable tabelle = new Hashtable();
		profile.getParameter("codice_operatore");

		tabelle.put("modificaFam", "SI");

		//Assistenza
		tabelle.put("svama_ass", UtilForBinding.getHashtableFromComponent(self));

		//UODVM
		tabelle.put("svama_uod", UtilForBinding.getHashtableFromComponent(self));

		//Valutazione
		tabelle.put("svama_vcf", UtilForBinding.getHashtableFromComponent(self));

		//salute
		tabelle.put("svama_san", UtilForBinding.getHashtableFromComponent(self));

		//Sociale
		tabelle.put("svama_soc", UtilForBinding.getHashtableFromComponent(self));

		//RSA
		tabelle.put("svama_rsa", UtilForBinding.getHashtableFromComponent(self));

		//parenti e altre persone conviventi
		Vector<Hashtable<String, String>> vettGriDettagli = new Vector<Hashtable<String, String>>();

		// The panel must be a fellow of this window and carry its grid controller under
		// MY_CONTROLLER; otherwise the save fails here.
		Component dettagli = self.getFellow("dettaglioParentiAltrePersPanel");
		SeldelorGridFormCtrl ctrlDettagli = (SeldelorGridFormCtrl) dettagli.getAttribute("MY_CONTROLLER");
		vettGriDettagli = ctrlDettagli.getDataFromGrid();

		tabelle.put("svama_fam", vettGriDettagli);
		vh.addElement(tabelle);
	}

	public Vector PreparaHashtableDettagli()
	{
		Hashtable h = null;
		String valore = "";
		String codice = "";
		Vector vFam = new Vector();
		return vFam;
	}

	/** Prepara il vettore dei dati della scheda
	 */
	void saveAction_actionPerformed(ActionEvent event)
    throws Exception
	{
		Vector vh = new Vector();
		PreparaVettoreHash(vh);
	}

	/**
	 * Returns to the locked state so a new date can be chosen. The sheet date becomes today, the
	 * form turns read-only with btn_new enabled, duplication is allowed again, and
	 * currentIsasRecord is dropped so the next save inserts.
	 */
	public void onClick$btn_undo(){		
		dataScheda.setValue(new Date());
		dataValutazione.setReadonly(false);
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
	}
	
	/**
	 * true locks the form, enables btn_new and makes dataScheda editable; false does the reverse.
	 * The date is thus editable exactly when the rest is not, which is when btn_new needs a key
	 * date.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		}
		catch(Exception e) {
			doShowException(e);
		}
	}
	
	public void pulisciCampi(){
	}
	
	/**
	 * Checks whether a sheet already exists for the folder and the chosen date. If it does, stato
	 * becomes UPDATE_DELETE (2) and a yes answer loads that sheet for editing. If not, stato
	 * becomes INSERT (1) and doInitForm runs again on a cleared form.
	 */
	public void onClick$btn_new() throws SQLException{

		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		
		hParameters.clear();
		hParameters.put("n_cartella",n_cartella.getValue());
		hParameters.put("data_variazione",dataScheda.getValueForIsas());
		
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		
		if(isr != null) {
			stato = 2;
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>(){
		        public void onEvent(Event event) throws Exception
		        {                  
		            // The listener runs after this method returns, so the key is put again just
		            // before the load.
		            if("onYes".equals(event.getName()))
		            {	
						hParameters.put("n_cartella",n_cartella.getValue());
						hParameters.put("data_variazione",dataScheda.getValueForIsas());
		                doQueryKeySuEJB();
		                doWriteBeanToComponents();
		                disabilitaModifiche(false);
	
		                btn_undo.setDisabled(false);
		                btn_new.setDisabled(true);     
		                operatoreSearchCtrl.setReadonly(true);
		                dataScheda.setReadonly(true);
		            }                   
		        }
		    });
		} else {
			// Clearing currentIsasRecord and dbrFromList makes doInitForm take the INSERT branch
			// and doSaveForm insert.
			stato = 1;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				((SeldelorListbox)self.getFellow("dettaglioParentiAltrePersPanel").getFellowIfAny("caribellb2")).setModel(new SeldelorListModel());
				// The family grid is emptied and the form reset and rebound from hParameters, so
				// values from the previous sheet do not carry into the new one.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				
				//setto a blank
				comuniSearchCtrl = (SeldelorSearchCtrl) cs_comuni.getAttribute("MY_CONTROLLER");
				((SeldelorCombobox)descrComune).setValue("");
						
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
			//setto il codice operatore
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange",tb_filter3,null);
			operatoreSearchCtrl.setReadonly(false);

			// The dependent fields go back to their locked initial state because no choice has
			// been made yet.
			altro.setReadonly(true);
			quale_residenziale.setReadonly(true);
			quale_sresidenziale.setReadonly(true);
			abita_presso.setReadonly(true);
			vcf_carrozzina.setDisabled(true);
		}
		
	}

	/**
	 * Copies the sheet stored at arg's data into a new sheet dated data_scheda_new. It runs only
	 * while no record is loaded, and the new date must be later than the newest saved sheet of the
	 * folder. After binding, the date and every family row's data_variazione are changed and
	 * currentIsasRecord is dropped, so the next save inserts a new sheet.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			if(currentIsasRecord == null){
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas(data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas(data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				try{
					// The date makes a round trip through its ISAS form. An empty picker gives
					// null, and the method stops with a required-field message.
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
					if(dataDuplicazione == null){
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The dd/MM/yyyy text is rearranged into yyyyMMdd digits so that comparing the
					// integers compares calendar dates. The substring offsets depend on that
					// layout of dateFormatIta.
					String  dataDuplSenzaSlash = dtDupl.substring(6,10)+ dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					Integer dataDuplic= Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = arg.get("n_cartella").toString();
					
					//Recupero la data piu' recente fra le schede salvate per la cartella
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella",nCartella);
					
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml,h);

					Date dataPiuRecente = (Date)ir.get("data_variazione");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String  dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10)+ dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);

					// Equal dates are rejected as well, so a duplicate never shares its date with
					// the newest sheet.
					if(dataDuplic<=dataRecente){
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}

					currentIsasRecord = null;
					if(currentIsasRecord == null){
						hParameters.clear();
						hParameters.put("n_cartella",nCartella);
						hParameters.put("data_variazione", arg.get("data").toString());
						// The source sheet is read with the key taken from arg's data, not with
						// the duplication date.
						currentIsasRecord = myEJB.queryKey(ml, hParameters);
						
						doWriteBeanToComponents();
						dataScheda.setValue(dataDuplicazione);

						ListModel clm= ((SeldelorListbox)self.getFellow("dettaglioParentiAltrePersPanel").getFellowIfAny("caribellb2")).getModel();
						for(int i=0; i<clm.getSize(); i++){
							ISASRecord item = (ISASRecord)clm.getElementAt(i);
							// Each family grid row is stamped with the duplication date, so it is
							// saved with the new sheet.
							item.getDBRecord().put("data_variazione", UtilForBinding.getValueForIsas(dataDuplicazione));
						}
						currentIsasRecord = null;
		
						doFreezeForm();
					}
					doFreezeForm();
										
					// The form is unlocked for editing the copy. Duplication stays disabled until
					// btn_undo enables it again.
					disabilitaModifiche(false);
	                btn_duplicaScheda.setDisabled(true);
	                data_scheda_new.setReadonly(true);		
					
				}catch(Exception e){
					doShowException(e);
				}
				btn_save.setDisabled(false);
			}
		}catch(Exception e){
			doShowException(e);
			return;
		}
	}

	/**
	 * No form-level checks are made, so every save passes this step.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return "~./ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul";
	}

	/**
	 * A null row is ignored. Otherwise the row becomes dbrFromList and doInitForm takes the grid
	 * branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if(hashtable != null) {
			dbrFromList = hashtable;
			doInitForm();
		}
	}

	/**
	 * Shows each tab only when the permission check for its code succeeds. The codes are the
	 * values of the nomeFinestra_* constants.
	 */
	private void abilitazionePannelli(){

		A.setVisible(iu.canIUse("SV_V_SOC"));
		B.setVisible(iu.canIUse("SV_FAMIL"));
		C.setVisible(iu.canIUse("SV_A_PUB"));
		D.setVisible(iu.canIUse("SV_S_ABI"));
		E.setVisible(iu.canIUse("SV_V_FIN"));
		
		H.setVisible(iu.canIUse("SV_C_FU1"));
		I.setVisible(iu.canIUse("SV_C_FU2"));
		L.setVisible(iu.canIUse("SV_DECUB"));
		
		M.setVisible(iu.canIUse("SV_VAUOD"));
		N.setVisible(iu.canIUse("SV_P_AUT"));
		O.setVisible(iu.canIUse("SV_VEUOD"));
		
		R.setVisible(iu.canIUse("SV_A_PAT"));
		Q.setVisible(iu.canIUse("SV_A_TRA"));
		P.setVisible(iu.canIUse("SV_RSA"));
	
	}
	
	public void onClick$btn_print(){		
		doStampa();
	}
	
	/**
	 * Opens the print form with the folder, the dates, the operator and the report settings.
	 * n_cartella must parse as an integer, or the exception is shown and nothing opens.
	 */
	@Override
    public void doStampa(){

		try{

			HashMap<String, Object> map = new HashMap<String, Object>(); 
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_variazione", dataScheda.getText());
			map.put("nome", operatore.getValue());
			map.put("data", dataValutazione.getValueForIsas());
			map.put("data_scheda", dataScheda.getValueForIsas());
			map.put("ejb", "SINS_FOSKSVAMA");
			map.put("metodo", "query_svama");
			map.put("report", "svama.fo");
			map.put("pagine", "ABCDEFGQHILMNOPR");
			map.put("getTitle", "getTitle");
			// true when stato is UPDATE_DELETE (2) or NONE (-1).
			map.put("stato", stato==2 || stato==-1 ? true : false);
			if(currentIsasRecord == null) map.put("no_dati", "");

			// Without a loaded record the print gets no_dati and an empty tipologia; with one,
			// tipologia is D.
			if(currentIsasRecord == null)
				map.put("tipologia", "");
			else
				map.put("tipologia", "D");
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);

			}catch (Exception e) {
			doShowException(e);
		}
	}
}
