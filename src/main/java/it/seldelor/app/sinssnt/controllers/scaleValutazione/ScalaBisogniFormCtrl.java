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

public class ScalaBisogniFormCtrl extends ScalaFormCtr{
 
	private static final long serialVersionUID = -498555460267854763L; 
	
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul";
	private static final  String MY_PATH_SCALA_BISOGNI_ZUL = "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniGrid.zul";
	public static final String nomeScheda = "SC_BISOG";
	
	//finestra principale della form
	protected Window sinssntScalaRUGForm;
	public static final String CST_MODIFICATA_SCALA 		= "cts_mod_bis";
	public static final String CST_NOME 					= "SINS_FOSCLVALBIS";
	public static final String CST_NOME_HOME 				= "SINS_FOSCLVALBISHome";
	public static final String CST_NOME_EJB 				= "FoScalaValBisogniEJB";	
	public static final String CST_TITOLO_STAMPA 			= Labels.getLabel("scalaBisogni.formTitle");	
	public static final String CST_METODO					= "query_report";
	public static final String CST_NOME_FO					= "scl_valutazioneBisogni.fo" ;			//nome del modello

	
	private String myKeyPermission = "SC_BISOG";
	
	public SCBisogniBaseEJB myEJB =  new SCBisogniBaseEJB();
		
	protected myLogin myLogin = null;	
	private SeldelorContainerCtrl contCtr  = null;
	private ISASUser isasUser = null;
	
	// stati del documento
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
		
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT 	  = null;
	private String codOpe     = null;
	private int stato = WAIT;	
	
	
	/*
	 * Campi della form
	 */
	//campi testata
	private SeldelorIntbox 		 n_cartella;
	private SeldelorIntbox 		 tempo_t;
	private SeldelorDatebox 		 data_scheda;
	private SeldelorDatebox 		 data_test;
	private SeldelorListbox 		 storico_schede;
	private SeldelorTextbox		 cod_operatore;
	private SeldelorCombobox		 operatore_desc;
	private Tabbox				 tabbox;
	private Tab					 tab_comportamento;
	private Tab					 tab_sonno_rischio;
	public SeldelorRadiogroup     rg_autonomia;
	private SeldelorCheckbox  	 stato_vegetativo;
	private Button				 btn_duplica;
	private Toolbarbutton 		 btn_new;
	private Button 				 btn_storico_schede;

	//riga contenente separatore infogenerali
	private Component hl_infogenerali;
	//riga contenente separatore infosanitarie
	private Component hl_infosanitarie;
	
	private SeldelorCombobox i1u;
	private SeldelorCombobox i1r;
	private SeldelorCombobox i1i;
	private SeldelorCombobox i1f;
	private SeldelorCombobox i1e;

	private SeldelorCombobox a13b;
	private SeldelorCombobox a13a;
	private SeldelorCombobox a13c;
	private SeldelorCombobox a12;
	private SeldelorCombobox a14;

	private SeldelorCombobox a8;

	
	/*============================================================
	 * campi della form
	 *============================================================ */
	//Autonomia
	private Grid hl_autonomia;
	private Grid hl_respiratorio;
	private Grid hl_nutrizionale;
	private Grid hl_gastrointestinale;
	private Grid hl_genitourinaria;
	private Grid hl_tegumentario;
	private Grid hl_comportamento;
	private Grid hl_sonno_rischio;
	private Grid hl_terminale;
	private Grid hl_prestazioni;
	

	private SeldelorCombobox rug_hc_g1a;
	private SeldelorCombobox rug_hc_g1d;
	private SeldelorCombobox rug_hc_g1e;
	private SeldelorCombobox rug_hc_g2g;
	private SeldelorCombobox rug_hc_g2h;
	private SeldelorCombobox rug_hc_g2i;
	private SeldelorCombobox rug_hc_g2j;
	private SeldelorCombobox rug_hc_l7;
	private SeldelorCombobox siad_cbx_mobilita;
	private SeldelorCombobox siad_cbx_autonomia;
	private SeldelorCombobox siad_cbx_supervisione;
	private SeldelorCombobox siad_cbx_assistenza_IADL;
	private SeldelorCombobox siad_cbx_assistenza_ADL;
	private SeldelorCombobox siad_cbx_educ_terapeutica;
	private SeldelorCombobox siad_cbx_caregiver;

	//Riabilitazione
	public SeldelorCheckbox riab_nessuna;
	public SeldelorCheckbox riab_neurologica;
	public SeldelorCheckbox riab_afasia;
	public SeldelorCheckbox riab_ortopedica;
	public SeldelorCheckbox riab_mantenimento;
	
	private Grid hl_riabilitazione;
	private SeldelorCombobox rug_hc_j3j;
	
	private SeldelorCombobox siad_cbx_riab_neurologica;
	private SeldelorCombobox siad_cbx_riab_ortopedica;
	private SeldelorCombobox siad_cbx_riab_mantenimento;
	
	//Autonomia nella mobilita'
	private Radio rg_autonomia1;
	private Radio rg_autonomia2;
	private Radio rg_autonomia3;
	
	
	//Respiratorio
	public SeldelorCheckbox resp_normale;
	public SeldelorCheckbox resp_tosse_secr;
	public SeldelorCheckbox resp_ossigenoterapia;
	public SeldelorCheckbox resp_ventiloterapia;
	public SeldelorCheckbox resp_tracheostomia;

	private SeldelorCombobox rug_hc_n2g;
	private SeldelorCombobox rug_hc_n2h;
	private SeldelorCombobox rug_hc_n2e;
	private SeldelorCombobox rug_hc_n2j;

	private SeldelorCombobox siad_cbx_resp_ossigenoterapia;
	private SeldelorCombobox siad_cbx_resp_ventiloterapia;
	private SeldelorCombobox siad_cbx_resp_tosse_secr;
	private SeldelorCombobox siad_cbx_resp_tracheotomia;

	//Alimentazione e idratazione
	public SeldelorCheckbox nutr_normale;
	public SeldelorCheckbox nutr_dimagrimento;
	public SeldelorCheckbox nutr_disidratazione;
	public SeldelorCheckbox nutr_disfagia;
	public SeldelorCombobox cbx_nutr_disfagia_dett;	
	private SeldelorCombobox k2a;
	private SeldelorCombobox k2b;
	private SeldelorCombobox k3;
	
	private SeldelorCombobox siad_cbx_nutr_alim_assistita;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_enterale;
	private SeldelorCombobox siad_cbx_nutr_alimentaz_parentale;
		
	//Gastrointestinale
	public SeldelorCheckbox gastr_normale;
	public SeldelorCheckbox gastr_incont;
	public SeldelorCombobox cbx_gastr_incont_dett;
	public SeldelorCheckbox gastr_vomito;
	public SeldelorCheckbox gastr_sang;
	public SeldelorCheckbox gastr_stomia;
	public SeldelorCheckbox gastr_stipsi;
	public SeldelorCheckbox gastr_diarrea;
	
	private SeldelorCombobox siad_cbx_gastr_stomia_int;
	private SeldelorCombobox siad_cbx_gastr_elim_urinaria_int;
	private SeldelorCombobox j3n;
	private SeldelorCombobox j3s_int;

	//Genitourinaria	
	public SeldelorCheckbox genuri_normale;
	public SeldelorCheckbox genuri_incont;
	public SeldelorCheckbox genuri_cateterismo;
	public SeldelorCheckbox genuri_urostomia;
	public SeldelorCheckbox genuri_ematuria;
	public SeldelorCheckbox genuri_dialisi;
	public SeldelorCheckbox genuri_dialisi_peri;
	private SeldelorCombobox siad_cbx_genuri_catetere;
	private SeldelorCombobox siad_cbx_genuri_elim_urinaria_uri;
	private SeldelorCombobox siad_cbx_genuri_stomia_uri;
	private SeldelorCombobox n2b;
	private SeldelorCombobox j3s_uri;
	private SeldelorCombobox far_tratt_spec_altritrattamenti;
	
	//Cute	
	public SeldelorCheckbox cute_normale;
	public SeldelorCheckbox cute_ulcere12;
	public SeldelorCheckbox cute_ulcere34;
	public SeldelorCheckbox cute_pressione;
	public SeldelorCheckbox cute_lacerazioni;
	public SeldelorCheckbox cute_altro;
	public SeldelorCheckbox cute_cura;

	private SeldelorCombobox l1;
	private SeldelorCombobox l4;
	private SeldelorCombobox l5;
	private SeldelorCombobox n2k;

	private SeldelorCombobox siad_cbx_cute_ulcere12;
	private SeldelorCombobox siad_cbx_cute_ulcere34;
	
	//Comportamento		
	public SeldelorCheckbox comp_normale;
	public SeldelorCheckbox comp_dist_cogn_moderato;
	public SeldelorCheckbox comp_dist_cogn_grave;
	public SeldelorCheckbox comp_dist_comp;
	public SeldelorCheckbox comp_psico_salute;

	private SeldelorCombobox c1;
	private SeldelorCombobox e3a;
	private SeldelorCombobox e3b;
	private SeldelorCombobox e3c;
	private SeldelorCombobox e3d;
	private SeldelorCombobox e3e;
	private SeldelorCombobox e3f;
	private SeldelorCombobox j3h;
	private SeldelorCombobox j3i;
	
	private SeldelorCombobox siad_cbx_comp_dist_comp;
	private SeldelorCombobox siad_cbx_comp_dist_cogn;
	
	
	//Stato del ritmo o sonno.
	public SeldelorCheckbox ritmo_alterato;
	public SeldelorCombobox cbx_ritmo_alterato_dett;
	
	private SeldelorCombobox siad_cbx_ritmo_alterazione;
	
	//Rischio infettivo
	public SeldelorCheckbox rischio_presente;
	public SeldelorCheckbox febbre;
	
	private SeldelorCombobox j3r;
	
	private SeldelorCombobox siad_cbx_rischio_infettivo;
	
	//Stato terminale
	public SeldelorCheckbox onco_normale;
	public SeldelorCheckbox onco_term_non_onco;
	public SeldelorCheckbox onco_term_onco;
	public SeldelorCheckbox onco_oncologico;
	public SeldelorCheckbox onco_chemioterapia;
	public SeldelorCheckbox onco_radioterapia;
	public SeldelorCheckbox onco_dolore;
	public SeldelorCombobox cbx_onco_dolore_dett;


	private SeldelorCombobox n2a;
	private SeldelorCombobox n2f;
	private SeldelorCombobox j7;
	
	private SeldelorCombobox siad_cbx_term_onco;
	private SeldelorCombobox siad_cbx_term_non_onco;
	private SeldelorCombobox siad_cbx_term_dolore;
		
	//Qualita delle cure prestate
	private SeldelorCheckbox prest_prelievo;
	private SeldelorCheckbox prest_ecg;
	private SeldelorCheckbox prest_telemetria;
	private SeldelorCheckbox prest_trasfusioni;
	private SeldelorCheckbox prest_terapia_ev;
	private SeldelorCheckbox prest_terapia_sotcut;
	private SeldelorCheckbox prest_gestione_cvc;
	private SeldelorCheckbox sc_tratt_spec_altritrattamenti; 
	
	private SeldelorCombobox n2i;
	private SeldelorCombobox n2d;
	
	private SeldelorCombobox siad_cbx_prest_prelievo;
	private SeldelorCombobox siad_cbx_prest_ecg;
	private SeldelorCombobox siad_cbx_prest_telemetria;
	private SeldelorCombobox siad_cbx_prest_trasfusione;
	private SeldelorCombobox siad_cbx_prest_terapia_sotcut;
	
	
	/*
	 * scheda valutazione sociale
	 */
	
	private SeldelorIntbox  	 id_skso;
	private SeldelorCombobox  siad_cbx_supp_sociale;
	
	//data convalida domanda uvi
	private SeldelorDatebox  convalida_uvi;
	
	/*
	 * campi che vengono visualizzati solo nella stampa
	 */
	private SeldelorIntbox  bisogni_punt;

	public SeldelorIntbox  	rug_iii_hc_rank;
	public SeldelorTextbox  	rug_iii_hc;
	
	/* oggetti hlayout presenti in form
	 */
	
	private Hlayout hl_rug_hc_g1a;	
	private Hlayout hl_siad_cbx_mobilita;
	private Hlayout hl_rug_hc_g1d;
	private Hlayout hl_cbx_autonomia;
	private Hlayout hl_rug_hc_g1e;
	private Hlayout hl_siad_cbx_supervisione;
	private Hlayout hl_rug_hc_g2g;	
	private Hlayout hl_siad_auto1;
	private Hlayout hl_rug_hc_g2h;
	private Hlayout hl_siad_cbx_assistenza_IADL;
	private Hlayout hl_rug_hc_g2i;
	private Hlayout hl_siad_cbx_assistenza_ADL;
	private Hlayout hl_rug_hc_g2j;	
	private Hlayout hl_siad_auto2;
	private Hlayout hl_rug_hc_l7;
	private Hlayout hl_siad_auto3;
	
	
	private Hlayout hl_bisogno_auto1;
	private Hlayout hl_bisogno_auto2;
	private Hlayout hl_bisogno_auto3;
	private Hlayout hl_bisogno_auto4;
	
	//oggetti hblayout riabilitazione
	private Hlayout hl_siad_cbx_riab_neurologica;
	private Hlayout hl_rug_hc_j3j;	
	private Hlayout hl_siad_cbx_riab_ortopedica;
	private Hlayout hl_siad_cbx_riab_mantenimento;
	
	//oggetti hblayout respiratorio
	private Hlayout hl_lbl_rug_hc_n2g;
	private Hlayout hl_siad_cbx_resp_tosse_secr;
	private Hlayout hl_rug_hc_n2e;
	private Hlayout hl_siad_cbx_resp_ossigenoterapia;
	private Hlayout hl_rug_hc_n2j;
	private Hlayout hl_siad_cbx_resp_ventiloterapia;
	private Hlayout hl_rug_hc_n2h;
	private Hlayout hl_siad_cbx_resp_tracheotomia;
	
	//oggetti hblayout nutrizione
	private Hlayout hl_k2a;
	private Hlayout hl_k2b;
	private Hlayout hl_k3;
	private Hlayout hl_siad_cbx_nutr_alim_assistita;	
	private Hlayout hl_siad_cbx_nutr_alimentaz_enterale;	
	private Hlayout hl_siad_cbx_nutr_alimentaz_parentale;
	
	
	//oggetti hblayout gastrointestinale
	private Hlayout hl_j3n;
	private Hlayout hl_j3s_int;
	private Hlayout hl_cbx_gastr_stomia_int;	
	private Hlayout hl_siad_cbx_gastr_elim_urinaria_int;
	
	//oggetti hblayout genitourinaria
	private Hlayout hl_siad_cbx_genuri_elim_urinaria_uri;
	private Hlayout hl_siad_cbx_genuri_stomia_uri;	
	private Hlayout hl_j3s_uri;
	private Hlayout hl_n2b;
	
	//oggetti hblayout cute
	private Hlayout hl_siad_cbx_cute_ulcere12;	
	private Hlayout hl_siad_cbx_cute_ulcere34;
	private Hlayout hl_l1;
	private Hlayout hl_l5;
	private Hlayout hl_l4;
	private Hlayout hl_n2k;
	
	//oggetti hblayout  comportamento
	private Hlayout hl_c1;
	private Hlayout hl_siad_cbx_comp_dist_cogn;
	
	private Hlayout hl_e3a;
	private Hlayout hl_e3b;
	private Hlayout hl_e3c;
	private Hlayout hl_e3d;
	private Hlayout hl_e3e;
	private Hlayout hl_e3f;
	private Hlayout hl_siad_cbx_comp_dist_comp;
	
	//oggetti hblayout  sonno
	private Hlayout hl_j3h;
	private Hlayout hl_j3i;
	private Hlayout hl_siad_cbx_ritmo_alterazione;
	
	//oggetti hblayout  rischio infettivo
	private Hlayout hl_siad_cbx_rischio_infettivo;
	private Hlayout hl_j3r;
	
	//oggetti hblayout  stato terminale
	private Hlayout hl_j7;
	private Hlayout hl_siad_cbx_term_non_onco;
	private Hlayout hl_siad_cbx_term_onco;
	private Hlayout hl_n2a;
	private Hlayout hl_n2f;
	private Hlayout hl_siad_cbx_term_dolore;
	
	//oggetti hblayout  prestazioni
	private Hlayout hl_siad_cbx_prest_prelievo;
	private Hlayout hl_siad_cbx_prest_ecg;
	private Hlayout hl_siad_cbx_prest_telemetria;
	private Hlayout hl_n2i;
	private Hlayout hl_siad_cbx_prest_trasfusione;
	private Hlayout hl_n2d;
	private Hlayout hl_siad_cbx_prest_terapia_sotcut;
	
	private Hlayout hl_siad_cbx_genuri_catetere;
	
	
	// oggetti hblayout per l'intestazione delle sezioni
	private Hlayout hl_intestazione;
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
	private Row riga_auto2;
	private Row riga_auto3;
	private Row riga_auto4;

		
	//Versione del controller
	private String ver = "9-";
	 
	 
	 @Override
	 public void doInitForm() {		
		String punto = ver +"doInitForm ";
		try{
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
				
			//Inizializzazione sessione  
			initParameters();


			if (arg.get("n_cartella") != null){				
				n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				
				//ricerca solo delle date della valutazione
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));					
				
				
				if (arg.get("tempo_t") != null){
					tempoT = (String)arg.get("tempo_t");
					tempo_t.setValue(Integer.parseInt(tempoT));
				}
				int idSkso = -1;
				if (arg != null && arg.get("id_skso") != null ){
					idSkso = ISASUtil.getValoreIntero(arg.get("id_skso")+"");
					if (idSkso>0){
						id_skso.setValue(idSkso);
					}
				}				
				
				//se la scheda ha già una data la imposto		 
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")){
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					//eseguo la ricerca sulla videata in dettaglio
					execSelect();
				}
				else{
					//nessuna data: si propone arg.get("data_ap") se valida, altrimenti la data odierna
					Date dtProporre = getDataProposta(arg);
					
					if (!ManagerDate.validaData(dtProporre)){
						logger.trace(punto + " imposto la data odierna ");
						dtProporre = procdate.getDate();
					}	
					else {
						logger.trace(punto + " imposto la data che mi arriva ");
					}	
					data_scheda.setValue(dtProporre);
					dataScheda = UtilForBinding.getValueForIsas(dtProporre);					

					hParameters.put("data",  dataScheda);
					
					setDefault();
					setStato(WAIT);					
				}

				if (data_test.getValue()==null)
					data_test.setValue(data_scheda.getValue());

				hParameters.put("stato", stato);

				if (stato == INSERT){					
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			}
			else if (dbrFromList != null) {
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				//scrittura su componenti
				doWriteBeanToComponents();
			}
			else {
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}
			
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
			doShowException(e);
		}
		
	}
	 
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

	private Date getDataProposta(Map arg) {
		 Date dtProposta = null;
		 String data_ap = ISASUtil.getValoreStringa(arg, "data_ap");
		 if (ManagerDate.validaData(data_ap)){
			 dtProposta = ManagerDate.getDate(data_ap);
		 }
		return dtProposta;
	}

	private void doMakeControlAfterRead() throws Exception {
		if (isInInsert()){
			onClick$btn_new();
		}
		setStatoVegetativo();
	}
	
}
