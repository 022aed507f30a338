package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.common.controllers.ubicazione.PanelUbicazioneCtrl;
import it.seldelor.app.common.ejb.IngressoStruttureSOEJB;
import it.seldelor.app.common.ejb.ParentEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.bean.TiputeSBaseEJB;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.app.sinssnt.controllers.SeldelorAggiornaCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalePanelBaseCtr;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalePanelCtr;
import it.seldelor.app.sinssnt.controllers.tabelle.commissione_uvm.CommissioneUvmFormBaseCtrl;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.DatiStampaCtrl;
import it.seldelor.app.sinssnt.util.DatiStampaRichiesti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.generic_controllers.interfaces.SegreteriaOrganizzativa;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Tabpanel;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class SegreteriaOrganizzativaFormBaseCtrl extends SeldelorFormCtrl  implements SeldelorAggiornaCtrl  {
	
	private static final long serialVersionUID = 1L;
	public static String CTS_FILE_ZUL = "/web/ui/sinssnt/segreteriaOrganizzativa/schedaSegreteriaOrganizzativa.zul";
	public static final String CST_CONSULTAZIONE="cts_solo_cons";
	

	/** EJB di Ingresso strutture */
	private IngressoStruttureSOEJB ingressoStruttura =  new IngressoStruttureSOEJB();
	
	/** EJB dei bisogni */
	private SCBisogniBaseEJB bisogni =  new SCBisogniBaseEJB();
	
	/** Chiave di accesso al controller */
	public static final String CTRL_SO_SOSPENSIONI ="set_apply_ctr_sps";
	public static final String CTRL_SO_PROROGHE ="set_apply_ctr_prg";
	public static final String CTRL_SO_OP_COINVOLTI ="set_apply_ctrl_op";
	public static final String CTRL_SO_PRESENTI_UVI ="set_apply_ctrl_pvi";
	public static final String CTRL_SO_PAI_PRESTAZIONI ="set_apply_ctrl_pai";
	

	/** Se vero il form non viene ricaricato */
	private boolean notReload=false;
	
	
	/** Numero di mesi su cui impostare la data di scadenza automatica */
	public final static int CTS_SO_MESI_DT_PERIODO_PIANO=12;
	
	/** Chiave assegnata alla maschera della Segreteria Organizzativa */
	public static final String myKeyPermission = ChiaviIsasBase.SEGRETERIA_ORGANIZZATIVA;
	/** Eseguire la stampa intervento */
	protected Toolbarbutton btn_printDatiSo;
	/** Button {@link Component} della stampa della pht2 */
	protected Button stampaPht2;

	/** Button {@link Component} della stampa della so */
	protected Button stampaSO;

	/** Button {@link Component} della stampa della so e PAI */
	protected Button stampaSoPai;
	
	/**Controller per gestire lo stato della scheda in rapporto al Controller */
	protected String statoSchedaSO=null;
	
	
	/**
	 * A controller instance created locally. Its checks take the form root as an argument.
	 */
	QuadroSanitarioMMGCtrl quadroSanitarioMMGCtrl = new QuadroSanitarioMMGCtrl();
	/**IdRichiesta {@link String} utilizzato per recuperare la richiesta dalla
	 * pht2*/
	protected String idRichiesta = null;

	protected RMSkSOBaseEJB myEJB    = new RMSkSOBaseEJB();

	protected Window puacSchedaCorrForm;
	protected SeldelorListbox  griglia_uvi; 

	protected AbstractComponent  so_cod_op_prima_visita;

	protected final static String ver = "12-";
	protected SeldelorTextbox pr_mmg_altro;
	protected SeldelorTextbox vista_da_so;
	protected SeldelorCheckbox croniche_avanzate;
	protected SeldelorTextbox pv_cod_operatore;
	protected SeldelorCombobox pv_cod_operatore_descr;
	protected SeldelorDatebox  pv_dt_visita;

	/** Segna che l'utente ha risposto si */
	protected final  static int RISPOSTACHIUSURACONTATTO= 1;
	/** Segna che l'utente ha risposto no */
	protected final static int RISPOSTACHIUSURACONTATTO_NO=0;

	/** Segna che l'utente ha risposto si alla domanda: "Esiste una data di puac nell'intervallo del periodo indicato?" */
	protected final  static int RISPOSTASCHEDASO_PR_DATA_PUAC_INTERSEZIONE= 1;
	/** Segna che l'utente ha risposto no alla domanda:"Esiste una data di puac nell'intervallo del periodo indicato?" */
	protected final static int RISPOSTASCHEDASO_PR_DATA_PUAC_INTERSEZIONE_NO=0;
	/** Segna che l'utente ha risposto no alla domanda:"La vista domiciliare medica e' stata fatta, la data e'obbligatoria" */
	protected final static int RISPOSTASCHEDASO_DATA_PRESA_CARICO_SKSO_NO=0;

	/** Segna che l'utente ha risposto si alla domanda:"La vista domiciliare medica e' stata fatta, la data e'obbligatoria" */
	protected final static int RISPOSTASCHEDASO_DATA_PRESA_CARICO_SKSO_OK=1;
	
	protected final static int CONFERMA=0;
	protected final static int ARCHIVIA=1;
	/** Chiave di accesso all'azione da compiere */
	protected final static String ADD_PREST_CP="aggiungi_prestazioni_cp";
	/** Segna il passo del messaggio di chiusura contatto  */
	protected int  check_save_step=0;
	/** Controllo della conferma: la data di presa carico deve rientrare nell'intervallo di data di PUAC */
	protected int  check_save_step_PrDataPuac=0;
	/** Controllo della conferma: la data di presa dovra' essere indicata */ 
	protected int  check_save_step_PresaCaricoSkso=0;
	/** Segna il passo dei messaggi che avverto che la data chiusura e' stata inserita */
	protected int  check_save_stepConc=0;
	/** controllo il messaggio di controllo di presa carico */
	protected int  check_save_stepMsgControlloPresaCarico=0;
	/** controllo il messaggio di controllo prima visita */
	protected int  check_save_stepMsgPrimaVisita=0;
	/** Segna il passo del messaggio del periodo superiore ad un anno */
	protected int  check_save_stepMsgPeriodoSupAnno=0;
	/** Segna il passo del messaggio di avviso della presa in carico */
	protected int  check_save_stepMsgAvvisoPresaCarico=0;
	
	protected int check_save_rimozione_componenti_uvi = 0;

	protected int check_save_Conclusione = 0;
	protected int check_save_PreferenzeStrutture = 0;

	protected AbstractComponent medicoReferenteSearch;
	protected AbstractComponent searchCaseManager;
	protected SeldelorDatebox pr_data_chiusura;
	protected SeldelorDatebox data_presa_carico_skso;
	protected SeldelorTextbox n_cartella;
	protected SeldelorTextbox id_scheda_pht2;
	protected SeldelorTextbox id_progressivo_pua;
	protected SeldelorIntbox id_skso, id_rich;
	protected SeldelorDatebox  data_inizio;
	protected SeldelorDatebox  data_fine;
	protected SeldelorDatebox pr_mmg_data_richiesta;
	protected Component patologieGrid;
	protected Vector<Hashtable<String,String>> vettOper = new Vector<Hashtable<String,String>>();
	protected SeldelorListbox    tablePrestazioni;
	protected SeldelorIntbox accessi_mmg;
	protected SeldelorTextbox mmgpls_op_coinvolti_pr;
	protected SeldelorCombobox zona;
	protected SeldelorTextbox cod_med;
	protected SeldelorCombobox cbx_utenza;
	protected SeldelorCombobox cbx_grado_parentela;
	protected SeldelorCombobox cbx_commissioni;
	protected SeldelorIntbox pr_num_verbale;
	protected SeldelorTextbox metel_cell;
	protected SeldelorTextbox metel_amb;
	protected SeldelorTextbox telefono1;
	protected Tabpanel tabpanel_scale;	
	protected Tabpanel dati_scheda_conclusione;
	protected Tabpanel dati_scheda_sospensione;
	protected Tabpanel dati_scheda_so_proroghe;
	protected Tabpanel dati_scheda_verbale_uvm;
	protected Tabpanel ingresso_struttura;
	protected Tabpanel preferenze_strutture;
	protected Tabpanel dati_uvi;
	protected Tabpanel dati_scheda_pai;
	protected Tabpanel dati_scheda_pai_obiettivi;
	protected Tabpanel dati_cure_prestazionali;
	protected Tabpanel dati_scheda_operatori_coinvolti;
	protected Tabpanel dati_scheda_uvm;
	protected Tabpanel patologie;

	protected Component panel_scale;
	protected SeldelorDatebox pr_data_puac;
	protected boolean messaggioAvvisoCartellaChiusa = true;
	protected SeldelorCombobox cbx_pr_segnalante;
	protected SeldelorCombobox cbx_pr_motivo;
	protected SeldelorCombobox cbx_pr_revisione;
	protected SeldelorCombobox pr_motivo_chiusura;
	protected SeldelorCombobox cbx_pv_tp_operatore;
	protected SeldelorCombobox cbx_presa_carico_livello;
	protected SeldelorDatebox pr_data_verbale_uvm;
	protected SeldelorDatebox pr_data_revisione;
	protected SeldelorCombobox tipocura;
	protected SeldelorCombobox tipoFrequenza;
	protected boolean resettaNumeroAccessi=true;
	protected SeldelorTextbox cod_case_manager;
	protected SeldelorTextbox pr_obiettivo;
	protected boolean chiestaLaData=false;
	protected boolean messaggioIsPatologieInserite = false;
	protected boolean mascheraReadOnly = false;
	protected Component lbx_layout_proroghe;
	protected Label lbx_proroghe_presenti;
	protected Label lbx_sospensioni_presenti;
	protected Label lbx_stato_scheda;
	/**Visualizza il medico di medicina generale */
	protected Label lbx_codice_medico;
	
	protected SeldelorRadiogroup sitfam;
	protected SeldelorCheckbox flag_trasporto;
	protected boolean inizioForm = true;
	
	/* componenti per gestire l UVI */
	protected Component SOPresentiUvi;
	/** Operatori coinvolti */
	protected Component SOOperatoriCoinvolti;
	/** Preferenze strutture */
	protected Component SOPreferenzeStruttura;
	/**Griglia UVI */
	protected SeldelorListbox griglia;
	
	/** Griglia degli operatori coinvolti */
	protected SeldelorListbox griglia_op_coinvolti;
	/** Griglia preferenze istituti*/
	protected SeldelorListbox lista_istituti_preferenze;
	
	protected String codCommUviOld = "";
	protected Button btn_patologie;
	protected Button btn_esito_valutazione_uvi;
	protected SeldelorDatebox pr_dt_ultima_uvi;
	protected SeldelorDatebox dt_prossima_valutazione;
	protected boolean attivareVerbaleUvi = true; 

	/** I Bisogni e le relative Prestazioni nel Piano Assistenziale */
	protected Component elencoBisogni;
	protected SeldelorListbox caribellb2;

	/**Lista degli obiettivi */
	protected SeldelorListbox clbobiettivi;	
	/**Gli obiettivi per il PAI/BPAI */
	protected Component SOPai; 

	/**La lista delle cure prestazionali */
	protected SeldelorListbox listaPrestazioniCP;
	
	/**Le cure prestazionali */
	protected Component SOCP;
	protected Checkbox isPianoCongelato;	

	/**Bottone congela piano per attivare le prestazioni di cura */	
	protected Button btn_congela; 
	/**Calcola gli obiettivi*/
	protected Button btn_calcola;
	/**fare l'aggiornamento del piano*/
	protected Button btn_aggiornaPiano;
	/**Congelare il piano di cura */
	protected Button btn_congelaCP; 
	
	/**Cambiare il piano di cura */
	protected Button btn_cambiaPiano;
	
	/**Etichetta di avviso sull'ubicazione */
	protected Label lbx_ubicazione;
	/**Appartenenza a ADP */
	protected Checkbox adp;
	/**Appartenenza a ARD */
	protected Checkbox ard;
	/**Appartenenza a AID */
	protected Checkbox aid;
	/**Appartenenza a VSD */
	protected Checkbox vsd;	

	/** Segna che l'operatore puo' solo consultare la scheda */
	protected boolean soloConsultazione=false;
	/** Selezione di tutte le prestazioni di cura */
	protected Checkbox selTutti;

	/** Bottone degli obiettivi */
	protected Button btn_obiettivi;

	protected Vector<String> listaBisogni = new Vector<String>();
	
	protected Component SODatiUvi;
	protected boolean disabilitaPAI=true;
	/** Esiste il pai*/
	public boolean esistePrimaValutazione= false;
	/** Seleziona le prestazioni */
	protected Checkbox checkPrest;

	/** Pannello di ubicazione dell'assistito */
	protected AbstractComponent ubicazioneO;	
	
	/* Controllare il distretto */
	boolean msgDistrettoDiverso=true;
	/** Messaggio di Conferma - Costante del messaggio di conferma per il cambio di piano */
	protected String CTS_MESSAGGIO_CAMBIA_PIANO = "so.esiste.scala.bisogni.dopo.cambio.piano";
	/** Messaggio di Conferma - Costante del messaggio di conferma per la conclusione della
	 * SO */
	protected String CTS_MESSAGGIO_CONCLUSIONE_SO="so.esiste.scala.bisogni.dopo.conclusione.so";
	
	/** Messaggio di Conferma - Costante del messaggio di conferma per il cambio di piano */
	protected String CTS_MESSAGGIO_CAMBIA_PIANO_ACCESSI_DOPO = "so.esiste.accessi.dopo.cambio.piano";


	public void settaController()  {
		String punto = ver +"settaController ";
		HashMap<String, Object> map= new HashMap<String, Object>();
		// The keys taken from arg are passed to every subpanel, together with this controller as
		// "seldelorContainerCtrl".
		String nCartella = ISASUtil.getValoreStringa((Map)arg, "n_cartella");
		String idRichiesta = ISASUtil.getValoreStringa((Map)arg, "id_richiesta");
		String idDomanda = ISASUtil.getValoreStringa((Map)arg, "id_domanda");
		ISASUtil.getValoreStringa((Map)arg, "flag_stato");
		String idSkso = ISASUtil.getValoreStringa((Map)arg, "id_skso");
		map.put("n_cartella", nCartella);
		map.put("id_domanda", idDomanda);
		map.put("id_richiesta", idRichiesta);
		map.put("id_skso", idSkso);
		
		
		if (ISASUtil.valida(nCartella)) {
			n_cartella.setText(nCartella);
		}
		if (ISASUtil.valida(idSkso)) {
			id_skso.setText(idSkso);
		}
		
		// Each subpanel is detached before it is created again, so repeated initialisations do not
		// leave duplicate fellows with the same id.
		rimuoviComponente("SOPresentiUvi");
		
		map.put("seldelorContainerCtrl", this);
		map.put(CTRL_SO_PRESENTI_UVI, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOPresentiUviCtrl");
		Component corrComp = Executions.createComponents( "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_presenti_uvi.zul", 
				self.getFellowIfAny("dati_presenti_uvi_h"), map);
		SOPresentiUvi=corrComp.getFellowIfAny("SOPresentiUvi");
		
		rimuoviComponente("SOOperatoriCoinvolti");
		
		map.put(CTRL_SO_OP_COINVOLTI, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOOperatoreCoinvoltiBaseCtrl");
		corrComp = Executions.createComponents( "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_operatori_coinvolti.zul", 
				self.getFellowIfAny("dati_scheda_operatori_coinvolti"), map);
		SOOperatoriCoinvolti=corrComp.getFellowIfAny("SOOperatoriCoinvolti");


		rimuoviComponente("SOProroghe");

		map.put(CTRL_SO_PROROGHE, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOProrogheBaseCtrl");
		Executions.createComponents(
				"~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_Proroghe.zul", 
				self.getFellowIfAny("dati_scheda_so_proroghe"), map);
		
		rimuoviComponente("SOSospensione");
		
		map.put(CTRL_SO_SOSPENSIONI, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.SOSospensioneBaseCtrl");
		Executions.createComponents(
				"~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_Sospensione.zul", 
				self.getFellowIfAny("dati_scheda_sospensione"), map);
		
		rimuoviComponente("elencoBisogni");
		rimuoviComponente("isPianoCongelato");		
		rimuoviComponente("btn_cambiaPiano");		
		rimuoviComponente("btn_calcola");
		rimuoviComponente("SOPai");
		rimuoviComponente("SOCP");
		
		map.put(CTRL_SO_PAI_PRESTAZIONI, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.PrestazioniPAISeldelorGridFormBaseCtrl");
		Component corrCompPiano = Executions.createComponents( "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_pai.zul", 
				self.getFellowIfAny("dati_scheda_pai"), map);
		SOPai=corrCompPiano.getFellowIfAny("SOPai");
		
		//recuperare l'oggetto
		elencoBisogni=self.getFellowIfAny("elencoBisogni");
		caribellb2 = (SeldelorListbox)SOPai.getFellowIfAny("caribellb2", true);
	
		/* creo le cure prestazionali */
		map = new HashMap<String, Object>();
		map.put("seldelorContainerCtrl", this);
		map.put(CTRL_SO_PAI_PRESTAZIONI, "it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa.PrestazioniPAISeldelorGridFormBaseCtrl");
		Component corrCompPianoCP = Executions.createComponents( "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_curePrestazionali.zul", 
				self.getFellowIfAny("dati_cure_prestazionali"), map);
		SOCP=corrCompPianoCP.getFellowIfAny("SOCP");
		
		// Picks up the components that the panels just created, leaving the ones already assigned
		// as they are.
		recuperaOggetti();
		
	}
	
	/**
	 * Rimuove i componenti  	 
	 * @param nomeComponente	 
	 */
	private void rimuoviComponente(String nomeComponente) {
		String punto = ver + "rimuoviComponente ";
		Component componente = self.getFellowIfAny(nomeComponente);
		if (componente!=null) {
			logger.trace(punto +" rimuovo oggetto>"+nomeComponente);
			componente.detach();
		}
	}

	/**
	 * Recupera i componenti non ancora assegnati
	 */
	public void recuperaOggetti() {
		/* checkbox della piano congelato */
		if (isPianoCongelato==null) {
			isPianoCongelato =(Checkbox)self.getFellowIfAny("isPianoCongelato") ;
		}
		if (elencoBisogni==null) {
			elencoBisogni=self.getFellowIfAny("elencoBisogni");
		}
		if (btn_calcola==null) {
			btn_calcola =(Button)self.getFellowIfAny("btn_calcola");
		}
		if (btn_cambiaPiano==null) {
			btn_cambiaPiano=(Button)self.getFellowIfAny("btn_cambiaPiano");
		}
	}

	
	/**
	 * Crea un bottone per la gestione della stampa della PHT2 
	 */
	public void aggiungiBottonStampaPHT2() {
		String punto = ver + "aggiungiBottonStampaPHT2 ";
		logger.debug(punto+ " inizio ");
		try {
			/* in edit mode */
			if (btn_printDatiSo==null) {
				btn_printDatiSo=new Toolbarbutton();
				btn_save.getParent().insertBefore(btn_printDatiSo, btn_print);			
			}
			// The PHT2 print button is added only when the PHT2 id reads 0 or more. It is created
			// once and then found again by its id.
			boolean abilitareStampaPHT2 =ISASUtil.getValoreIntero(id_scheda_pht2.getValue())>=0;
			if (abilitareStampaPHT2) {
				Object objST = self.getFellowIfAny("stampaPht2");
				if (objST==null) {
					stampaPht2 = new Button();
					stampaPht2.setId("stampaPht2");
					stampaPht2.setVisible(abilitareStampaPHT2);
					stampaPht2.setStyle("color: #0983C5");
					stampaPht2.setImage("~./zul/img/print24x24.png");
					stampaPht2.setLabel(Labels.getLabel("segreteria.organizzativa.stampa.pht2"));
					btn_printDatiSo.getParent().insertBefore(stampaPht2, btn_printDatiSo);
					stampaPht2.addEventListener("onClick", new EventListener<Event>()
					{
						public void onEvent(Event event ) {
							try {				
								doPrintDatiPHT2(event);
							} catch (Exception e) {
								doShowException(e);
							}
						}

					});	
				}

			}else {
				logger.trace(punto + " non inserisco il bottone PHT2 ");
			}

		} catch (Exception x) {
			x.printStackTrace();
			logger.trace(punto + " Errore nell'inserire il menu ", x);
		}

	}

	/**
	 * Crea i bottoni sul toolbar 
	 */
	public void aggiungiBottoni() {
		String punto = ver + "aggiungiBottoni ";
		logger.debug(punto+ " inizio ");
		try {
			aggiungiBottoneSO();
			aggiuntiBottoneStampaPai();
			aggiungiBottonStampaPHT2();
		} catch (Exception x) {
			x.printStackTrace();
			logger.trace(punto + " Errore nell'inserire il menu ", x);
		}

	}

	

	/**
	 * Aggiugno il bottone di stampa della Scheda dei bisogni e del PAI
	 */
	public void aggiuntiBottoneStampaPai() {
		String punto = ver ;
		String idBottone="stampaSoPai";

		stampaSoPai= (Button)self.getFellowIfAny(idBottone);
		// The SO+PAI print button is added only for a saved SO whose anchor is already in the
		// toolbar.
		if (stampaSoPai==null && !this.insertMode() && btn_printDatiSo!=null && btn_printDatiSo.getParent()!=null) {
			stampaSoPai = new Button();
			stampaSoPai.setId(idBottone);
			stampaSoPai.setStyle("color: #0983C5");
			stampaSoPai.setImage("~./zul/img/print24x24.png");
			stampaSoPai.setLabel(Labels.getLabel("segreteria.organizzativa.stampa.so.pai"));
			btn_printDatiSo.getParent().insertBefore(stampaSoPai, btn_printDatiSo);
			stampaSoPai.addEventListener("onClick", new EventListener<Event>()
			{
				public void onEvent(Event event ) {
					try {				
						doStampa();
					} catch (Exception e) {
						doShowException(e);
					}
				}
			});	
		}
		else {
			logger.trace(punto +" bottone gia' "+idBottone+" presente!!!");
		}

	}


	/**
	 * Aggiunge il bottone di stampa della scheda 
	 */
	public void aggiungiBottoneSO() {
		String punto = ver+ "aggiungiBottoneSO ";
		if (btn_save!=null) {
			// The anchor is inserted again next to print on each call. If it is still null here,
			// insertBefore gets null.
			btn_save.getParent().insertBefore(btn_printDatiSo, btn_print);
			String idBottone="stampaSO";

			stampaSO= (Button)self.getFellowIfAny(idBottone);
			if (stampaSO==null) {
				stampaSO = new Button();
				stampaSO.setId(idBottone);
				stampaSO.setStyle("color: #0983C5");
				stampaSO.setImage("~./zul/img/print24x24.png");
				stampaSO.setLabel(Labels.getLabel("segreteria.organizzativa.stampa.so"));
				btn_printDatiSo.getParent().insertBefore(stampaSO, btn_printDatiSo);
				stampaSO.addEventListener("onClick", new EventListener<Event>()
				{
					public void onEvent(Event event ) {
						try {				
							doPrintDatiSo(null);
						} catch (Exception e) {
							doShowException(e);
						}
					}

				});	
			}else {
				logger.trace(punto +" bottone gia' "+idBottone+" presente!!!");
			}
		}
		else {
			logger.trace(punto + " NON AGGIUNGO IL BOTTONE STAMPA ");
		}
	}
	
	/**
	 * Elabora la stampa di PHT2
	 * @param event
	 */
	private void doPrintDatiPHT2(Event event) {
		String punto = ver +"doPrintDatiPHT2 ";
		try {

			final String report= "scheda_segnalazione.fo";
			final String ejb = "SINS_FOSCHEDAPHT";
			final String pagineSel="";
			final String tipo ="1";

			String scheme=Executions.getCurrent().getScheme();
			String serverName   = Executions.getCurrent().getServerName();
			int serverPort   = Executions.getCurrent().getServerPort();	        
			// The report URL is built from the current request's scheme, host and port, plus the
			// PHT2 application name from the profile.
			String url=scheme+"://"+serverName+":"+serverPort+"/"+SeldelorSessionManager.getInstance().getStringFromProfile("PHT2_NOME_APP"); 
			logger.trace(punto+" url recuperata>>"+url);
			
			// Without a PHT2 id, the request id from the URL is used in its place.
			if (ISASUtil.getValoreIntero(id_scheda_pht2.getValue())<=0)  {
				id_scheda_pht2.setValue(idRichiesta);
			}
			
			String u = new StringBuilder(url)
			.append("/SINSSNTFoServlet/SINSSNTFoServlet")
			.append("?EJB=").append(ejb)
			.append("&USER=").append("GUEST")
			.append("&ID509=").append("GUEST")
			.append("&METHOD=").append("stampa")
			.append("&n_cartella=").append(n_cartella.getValue())
			.append("&id_scheda=").append(id_scheda_pht2.getValue())
			.append("&tp=").append(tipo)
			.append("&pagine=").append(pagineSel)
			.append("&REPORT=").append(report).toString();
			
			logger.info(punto+" url completa:"+u);
			ReportLauncher.launchReport(self, u);
		}catch (Exception e) {
			doShowException(e);
		}
	}

	

	/**
	 * Esegue la stampa dei dati della SO
	 * @param event {@link Event} evento a cui e' associlata l'azione
	 */
	protected void doPrintDatiSo(Event event) {
		String punto = ver + "doPrintDatiSo ";
		try {
			final String ejb = "SINS_FOSO";
			final String metodo="stampaSo";
			final String report="dettaglio_scheda_so";
			Hashtable<String, Object> parametri= new Hashtable<String, Object>();
			parametri.put("n_cartella", n_cartella.getText());
			parametri.put("id_skso", id_skso.getText());
			parametri.put("tipocura", tipocura.getSelectedValue()+"");
			Component tabPanelScale =self.getFellow("tabpanel_scale");
			// The scale controller is read from the first child of the scale tab. Its data are
			// added to the print parameters.
			ScalePanelBaseCtr tabPanelScaleCtrl =(ScalePanelBaseCtr)tabPanelScale.getFirstChild().getAttribute("MY_CONTROLLER");
			Hashtable<String, String > hParScala = tabPanelScaleCtrl.getDatiFromScale();
			logger.trace(punto+" dati recuperati>"+hParScala);
			parametri.putAll(hParScala);

			DatiStampaRichiesti datiStampaRichiesti=new DatiStampaRichiesti(metodo, report, 
					ejb,parametri,true);
			datiStampaRichiesti.setTitoloMaschera(((Window)self).getTitle());
			datiStampaRichiesti.setFormatoStampaPdf(true);
			datiStampaRichiesti.setFormatoStampaFoglioCalcolo(false);
			Hashtable<String, Object> dati = new Hashtable<String, Object>();
			dati.put("st_bean", datiStampaRichiesti);
			logger.trace(punto+" dati >>"+parametri+"<<");
			Executions.getCurrent().createComponents(DatiStampaCtrl.CTS_FILE_ZUL,
					self,	dati);

		}catch (Exception ex) {
			doShowException(ex);				
		}		
	}	

	/**
	 *Setta lo stato di Consultazione della maschera
	 */
	@Override
	protected void notEditable() {
		String punto = ver+ "notEditable ";
		super.notEditable();

		/* se esiste la data di presa carico la rendo non modificabile */
		boolean isPresaCaricoSkSo= ManagerDate.validaData(data_presa_carico_skso);
		
		data_presa_carico_skso.setReadonly(isPresaCaricoSkSo);
		
		logger.trace(punto + " attivare idSkso>>"+isPresaCaricoSkSo+"<");
		/*Se esiste una data di attivazione della SKSO allora disabilito tutto*/
		tipocura.setDisabled(isPresaCaricoSkSo);
		/*setto la frequenza solo se sono a domicilio, perche' al residenziale e' sempre disabilitata */
		tipoFrequenza.setDisabled(isPresaCaricoSkSo || quadroSanitarioMMGCtrl.isCureResidenziali(self));
		
		// The value computed here is never used after this point.
		boolean presenteVerbaleUvi=true;
		if(!isPresaCaricoSkSo){
			if (ManagerDate.validaData(data_inizio) && ManagerDate.validaData(data_fine)){
				if (quadroSanitarioMMGCtrl.isCureDomiciliari(self)) {
					SeldelorDatebox dataVerbaleUvi = (SeldelorDatebox)SOPresentiUvi.getFellowIfAny("pr_data_verbale_uvm", true);
					presenteVerbaleUvi = !ManagerDate.validaData(dataVerbaleUvi);
				}else {
					presenteVerbaleUvi=false;
				}
			}
			
		}else {
			logger.trace(punto + " disabilito il periodo ");
			data_inizio.setReadonly(true);
			data_fine.setReadonly(true);
			accessi_mmg.setReadonly(true);
		}

		gestioneDataPresaCarico();
		
		// In insert mode the activation date can never be edited, whatever gestioneDataPresaCarico
		// decided.
		if (insertMode()) {
			data_presa_carico_skso.setDisabled(true);
		}
	}
	
	/**
	 * Calcola la data di revisione aggiungendo tre mesi per ogni livello di revisione
	 * @param codRevisione codice della revisione (valido da 1 a 4)
	 * @param dtOld {@link String} data di partenza nel formato aaaa-mm-gg
	 * @return {@link String} data calcolata nel formato gg/mm/aaaa, vuota se non calcolabile
	 */
	public static String calcolaDataRevisione(int codRevisione,String dtOld) {
		String dataNew="";
		// The result is empty when the code is 0 or at least 5, or when the input date is not
		// valid.
		if (codRevisione>0 && codRevisione<5 && ManagerDate.validaData(dtOld)) {
			
			// Converts the input from yyyy-mm-dd to ddmmyyyy, the form passed to DataWI. For
			// example "2023-04-15" becomes "15042023". The input must be at least 10 characters
			// long, otherwise substring throws.
			String dataOld=dtOld.substring(8, 10)+dtOld.substring(5, 7)+dtOld.substring(0, 4);
			
			if (codRevisione>0 && codRevisione<5) {
				DataWI dtAppo = new DataWI(dataOld);
				// Each revision level adds three months: level 1 adds 3, level 4 adds 12. Codes
				// outside 1..4 give an empty string.
				int mm = codRevisione*3;
				/* aggiungo X mesi */
				DataWI dtNew = dtAppo.aggiungiMm(mm);
				// Day and month are zero-padded by hand, so a day of 5 and a month of 7 come out
				// as "05/07/yyyy".
				dataNew = (dtNew.getGiorno()<10 ? "0" :"")+dtNew.getGiorno()+
				"/"+(dtNew.getMese()<10 ? "0" :"")+dtNew.getMese()+
				"/"+dtNew.getAnno();
			}
		}
		return dataNew;
	}
	
	/**
	 * Determina se sono in inserimento
	 * @return true se e' in inserimento
	 */
	protected boolean insertMode() {
		String punto = ver+ "insertMode ";
		boolean insertMode = false;
		int idSkSo=0;
		try {
			idSkSo= id_skso.getValue();
		}catch (Exception e) {
			logger.error(punto +" Errore nel recupere idskso");
		}
		// Insert mode means the SO id box reads 0. An exception while reading it is logged, and
		// idSkSo stays 0, which counts as insert.
		insertMode = idSkSo==0;
		logger.trace(punto + " sono in insert>>"+insertMode);
		return insertMode;	
	}

	/**
	 * Controllo se impostare la data di presa carico
	 */
	protected void gestioneDataPresaCarico(){
		String punto =  ver + "gestioneDataPresaCarico ";
		logger.trace(punto+" controllo se impostare la data ");
		boolean disabilitareDataAttivazioneSkso=true;
		/* se il piano e' congelato si abilita il campo altrimenti no */
		if (isPianoCongelato.isChecked()) {
			disabilitareDataAttivazioneSkso=false;
			//se non e' presente imposto la data
			if (!ManagerDate.validaData(data_presa_carico_skso)) {
				impostaDataAttivazione();	
			}else {
				logger.trace(punto+" data impostata ");
			}
		}
		data_presa_carico_skso.setDisabled(disabilitareDataAttivazioneSkso);
	}
	
	/**
	 * Verifica se deve impostare i dati sugli obiettivi
	 */
	public void verificaObiettivi_() {
		String punto = ver +"verificaObiettivi ";
		logger.trace(punto + " inizio ");
		boolean abilitarePaiObiettivi = isPianoCongelato!=null && isPianoCongelato.isChecked();
		logger.trace(punto+" abilitazione>>"+abilitarePaiObiettivi+"<");
		UtilForBinding.setComponentReadOnly(dati_scheda_pai_obiettivi, abilitarePaiObiettivi);				
		UtilForBinding.setComponentReadOnly(preferenze_strutture, abilitarePaiObiettivi);				
	}
	
	/**
	 * Imposto la data di attivazione della scheda
	 */
	protected void impostaDataAttivazione() {
		String punto = ver +"impostaDataAttivazione ";
		// The question is asked at most once per controller instance, because chiestaLaData stays
		// true afterwards.
		if (!chiestaLaData) {
			if (!ManagerDate.validaData(data_presa_carico_skso)) {

			String lbxDataInizioPiano = ManagerDecod.recuperaDescrizioneLabel(self, "lb_dataInizio");
			String lbxDataAttivazione = ManagerDecod.recuperaDescrizioneLabel(self, "lb_data_presa_carico_skso");


				String messaggio= Labels.getLabel("segreteria.organizzativa.msg.imposta.data.attivazione",new String[]{lbxDataAttivazione,lbxDataInizioPiano});
				UtilForUI.standardYesOrNo(messaggio,new EventListener<Event>() {
					public void onEvent(Event event) throws Exception {
						// impostare i dati
						if ("onYes".equals(event.getName())) {
							// The date is checked again inside the callback, since it may have
							// been filled in while the dialog was open. On "yes" the start date is
							// copied and the form is saved.
							if (ManagerDate.validaData(data_inizio) && !ManagerDate.validaData(data_presa_carico_skso)) {
								data_presa_carico_skso.setValue(data_inizio.getValue());
								doSaveForm();
							}
							
						}
					}
					}
				);
			}else {
				logger.trace(punto+" \n non IMPORTO I DATI ");
			}

		}
		chiestaLaData=true;
		logger.trace(punto+" \n chiestaLaData>"+chiestaLaData+"<");		
	}

	/* (non-Javadoc)
	 * @see it.seldelor.zk.generic_controllers.SeldelorFormCtrl#doAfterCompose(org.zkoss.zk.ui.Component)
	 */
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		// action 0 opens the form read-only. The grids are loaded here because doInitForm runs
		// after this point.
		if (arg.containsKey("action") && (Integer)arg.get("action") == 0) {
			// simulo in sola lettura			
			mascheraReadOnly=true;
			//carico le griglie anche se non ho ancora eseguito il doinitSeldelorForm
			doCaricaGriglia();
			doCaricaOpCoinvolti();
			doCaricaPreferenzeIstituti(true);
			doCaricaIngressoIstituti();
			doCaricaPresentiUVI();
			Window win = (Window) getForm();
			String titolo = Labels.getLabel("menu.segreteria.organizzativa.formTitle");
			titolo+=" "+getIntestazioneSchedaSo(id_skso.getValue()+"",	ManagerDate.formattaDataIta(pr_data_puac.getValueForIsas(), "/"));
			logger.trace(" SEGRETERIA SO  titolo>"+titolo);			
			win.setTitle(titolo);
			win.setClosable(true);
			// Mode 1 is the modal mode of the ZK window.
			win.setMode(1);
			win.setWidth("95%");
			win.setHeight("95%");
			setReadOnly(true);
		}
		abilitaComboCommissione();	
		abilitaPulsantiScala();
	}
	

	/**
	 * Elabora SOLO in cosultazione i bottoni della scale 
	 */
	public void abilitaPulsantiScala() {
		String punto = ver + "abilitaPulsantiScala ";
		// Only while the contact is closed, each scale button is enabled when its scale has a
		// valid date. Keys come from the static ScalePanelCtr map and are matched to the
		// components "data_<key>" and "btn_<key>".
		if (isContattoChiuso()) {
			Component tabPanelScale =self.getFellowIfAny("puacSchedaCorrForm").getFellowIfAny("tabpanel_scale").getFellowIfAny("pulsanteSchedaPanel");
			ScalePanelCtr tabPanelScaleCtrl =(ScalePanelCtr)tabPanelScale.getFirstChild().getAttribute("MY_CONTROLLER");

			if (ScalePanelCtr.hashPannelloScale!=null) {
				/* metto in visibilita' i campi */
				Iterator keys=ScalePanelCtr.hashPannelloScale.entrySet().iterator();
				while (keys.hasNext()){
					Map.Entry et=(Map.Entry) keys.next();
					String key=(String) et.getKey();
					/* recupero il componente corrente */
					SeldelorDatebox dataTest =(SeldelorDatebox)tabPanelScale.getFellowIfAny("v_puls_scale").getFellowIfAny("data_"+key);
					Button comp =(Button)tabPanelScale.getFellowIfAny("v_puls_scale").getFellowIfAny("btn_"+key);
					boolean disabilitaCampo = !ManagerDate.validaData(dataTest);
					if (comp!=null) {
						comp.setDisabled(disabilitaCampo);
					}
					else {

						logger.trace(punto+"Non recuperato componente >"+key+"<");
					}
					logger.trace(punto+" comp>"+key+" disabilitaCampo>"+disabilitaCampo+"\n dati scala>"+et);
				}

			}
		}
		else {
			logger.trace(punto + " Tutti i bottoni delle scale sono abilitati ");
		}
	}

	
	
	private boolean mascheraSoloConsultazione_(){
		boolean soloConsultazione = false;
		Hashtable<String, String> funzioni =(Hashtable) getProfile().getIsasUser().getFuncs().get(keyPermission);        
		if (funzioni!=null){		
			// Means consultation only: CONS is granted and at least one of CANC, INSE or MODI is
			// missing.
			soloConsultazione=(!funzioni.containsKey("CANC") || !funzioni.containsKey("INSE") || !funzioni.containsKey("MODI")) &&
			funzioni.containsKey("CONS");
		}
		return soloConsultazione;
	}
	
	
	/**
	 * @param idSkso {@link String} identificativo della scheda SO
	 * @param data_apertura {@link String} data di apertura della scheda
	 * @return {@link String} intestazione fissa della maschera
	 */
	public static String getIntestazioneSchedaSo(String idSkso,String data_apertura) {
		return Labels.getLabel("seldelorContainer.contatto.menu.puac.scheda")+": "+idSkso+" "+
		Labels.getLabel("seldelorContainer.contatto.menu.puac.data_apertura")+" "+ data_apertura;
	}

	protected void impostaStatoCommissioneUVI(String stato) {
		if (SOPresentiUvi!=null) {
		SOPresentiUviBaseCtrl presentiUviBaseCtrl = (SOPresentiUviBaseCtrl)SOPresentiUvi.getAttribute("MY_CONTROLLER");
		presentiUviBaseCtrl.impostaStato(stato);
		}
	}

	/**
	 * Seleziona, nel caso passo una commissione, questa altrimenti non abilito la comnbo 
	 */
	protected void abilitaComboCommissione(){
		String punto=ver + "abilitaComboCommissione ";
		if (isPianoCongelato==null) {
			isPianoCongelato =(Checkbox)self.getFellowIfAny("isPianoCongelato") ;
		}
		// The UVI commission, the report number and the report date can be edited only until the
		// plan is frozen.
		boolean abilitareCBCommissioneUvi=!isPianoCongelato.isChecked();
		/*dopo aver congelato
		 *  1 non si possono piu' aggiungere valorizzatori
		 *  2 non si possonpo modificare obittivi
		 *  3 congelare il piano
		 *   */
		logger.trace(punto+" abilitare scelta combo commissione abilitareCBCommissioneUvi>>"+abilitareCBCommissioneUvi);
		/* abilito o meno la combo commissione */

		cbx_commissioni.setDisabled(!abilitareCBCommissioneUvi);
		/* abilito o meno il numero verbale */
		pr_num_verbale.setReadonly(!abilitareCBCommissioneUvi);
		/* abilito o meno la data */
		pr_data_verbale_uvm.setReadonly(!abilitareCBCommissioneUvi);
		settaGrigliaObiettivi(mascheraReadOnly);	
		// A read-only mask keeps the UVI grid locked. Otherwise the grid follows the frozen state
		// and its controller is set to "WAIT".
		if (mascheraReadOnly){
			settaGrigliaUvi(false);
		}else {
			impostaStatoCommissioneUVI("WAIT");
			settaGrigliaUvi(abilitareCBCommissioneUvi);
		}		
	}


	/**
	 * Imposta i bottoni di modifica e cancellazione della griglia UVI
	 * @param abilitareCBCommissioneUvi	 
	 */
	protected void settaGrigliaUvi(boolean abilitareCBCommissioneUvi) {
		if (SOPresentiUvi!=null) {			
			griglia_uvi = (SeldelorListbox)SOPresentiUvi.getFellowIfAny("griglia_uvi", true);
			if (griglia_uvi!=null) {
				griglia_uvi.setShowBtnDeleteInRow(abilitareCBCommissioneUvi);
				griglia_uvi.setShowBtnEditInRow(abilitareCBCommissioneUvi);
			}
		}
		abilitaGrigliaUvi(abilitareCBCommissioneUvi);
	}
	
	
	/**
	 * Imposta la sola lettura della griglia degli obiettivi
	 * @param abilitareObiettivi	 
	 */
	protected void settaGrigliaObiettivi(boolean abilitareObiettivi) {
		if (clbobiettivi!=null) {
			UtilForBinding.setComponentReadOnly(clbobiettivi, abilitareObiettivi);
		}
	}
	

	/**
	 * Carica gli ingressi alle strutture
	 * @throws Exception 
	 */
	protected void doCaricaIngressoIstituti() throws Exception {
		Component ingressoIstituto = self.getFellowIfAny("SOIngressoStruttura", true);
		if (ingressoIstituto!=null) {
			IngressoStruttureCtrl ingressoStruttureCtrl = (IngressoStruttureCtrl) ingressoIstituto.getAttribute("MY_CONTROLLER");
			//si carica sempre
			boolean esistePrenotazioneAccettata = ingressoStruttureCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText());
			//se esiste viene settata a readOnly
			if (esistePrenotazioneAccettata) {
				settaSoloLetturaPreferenzeStrutture(esistePrenotazioneAccettata);
			}
		}
	}

	/**
	 * Imposta in sola lettura le {@link Component} relative alle preferenze delle strutture
	 * @param esistePrenotazioneAccettata se {@link Boolean#TRUE} trova una prenotazione accettata
	 */
	private void settaSoloLetturaPreferenzeStrutture(
			boolean esistePrenotazioneAccettata) {
		if (quadroSanitarioMMGCtrl.isCureResidenziali(self)) {
			
			Component preferenzeStrutture = self.getFellowIfAny("SOPreferenzeStruttura", true);
			if (preferenzeStrutture!=null) {
				PreferenzeStruttureCtrl preferenzeStruttureCtrl = (PreferenzeStruttureCtrl) preferenzeStrutture.getAttribute("MY_CONTROLLER");
				try {
					preferenzeStruttureCtrl.setReadOnly(esistePrenotazioneAccettata);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	
	}
	
	
	/**
	 * Carica le preferenze istituti per collocamento in urgenza
	 * @param ricaricaGriglia se {@link Boolean#TRUE} ricarico la grighla delle
	 * preferenze degli istituti
	 * @throws Exception 
	 */
	protected void doCaricaPreferenzeIstituti(boolean ricaricaGriglia) throws Exception {
		
		if (quadroSanitarioMMGCtrl.isCureResidenziali(self)) {

			Component preferenzeStrutture = self.getFellowIfAny("SOPreferenzeStruttura", true);
			if (preferenzeStrutture!=null) {
				PreferenzeStruttureCtrl preferenzeStruttureCtrl = (PreferenzeStruttureCtrl) preferenzeStrutture.getAttribute("MY_CONTROLLER");	
				if(ricaricaGriglia) {
					preferenzeStruttureCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText());
				}
				preferenzeStruttureCtrl.popolaDate(data_inizio, data_fine);	
				/*se esiste l'id dello skso imposto vero altrimenti no */
				preferenzeStruttureCtrl.impostaDatiObbligatori(isIdSksoPresente());
				
			}
		}
	

	}

	/**
	 * 	Verifica io se esiste l'id_skso
	 * @return {@link Boolean#TRUE} se trova l'id di riferimento della skso
	 */
	protected boolean isIdSksoPresente() {
		boolean isIdSksoPresente=false;
		try {
			// True only for a positive id_skso in the loaded record. Errors and missing values
			// count as "not saved".
			int idSkso=ISASUtil.getValoreIntero(currentIsasRecord, "id_skso");
			isIdSksoPresente=idSkso>0;
		}catch (Exception e) {}
		
		return isIdSksoPresente;
	}

	/**
	 * Carica le informazioni degli operatori coinvolti
	 * @throws Exception 
	 */
	public void doCaricaOpCoinvolti() throws Exception {
		Component opCoinvolti = self.getFellowIfAny("SOOperatoriCoinvolti", true);
		if (opCoinvolti!=null) {
			SOOperatoreCoinvoltiBaseCtrl opCoinvoltiCtrl = (SOOperatoreCoinvoltiBaseCtrl) opCoinvolti.getAttribute("MY_CONTROLLER");
			opCoinvoltiCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText());
		}
	}
	
	/**
	 * Carica la griglia degli operatori UVI
	 * @throws Exception 
	 */
	protected void doCaricaPresentiUVI() throws Exception {
		if (SOPresentiUvi!=null) {
			SOPresentiUviBaseCtrl presentiUviCtrl = (SOPresentiUviBaseCtrl) SOPresentiUvi.getAttribute("MY_CONTROLLER");	
			presentiUviCtrl.setMsgAvvisoDtUvi(true);
			presentiUviCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText(), mascheraReadOnly);
			if (!mascheraReadOnly) {
				presentiUviCtrl.impostaStato("WAIT");
			}		
		}
	}
	


	/**
	 * Carica le griglie di proroghe, sospensioni e presenti UVI
	 * @throws Exception 
	 */
	protected void doCaricaGriglia() throws Exception {
		Component proroghe = self.getFellowIfAny("SOProroghe", true);
		if (proroghe!=null) {
			SOProrogheBaseCtrl prorogheCtrl = (SOProrogheBaseCtrl) proroghe.getAttribute("MY_CONTROLLER");
			prorogheCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText());
		}
		Component sospensione = self.getFellowIfAny("SOSospensione", true);
		if (sospensione!=null) {
			SOSospensioneBaseCtrl sospensioneCtrl = (SOSospensioneBaseCtrl) sospensione.getAttribute("MY_CONTROLLER");
			sospensioneCtrl.doPublicLoadGrid(n_cartella.getText(),id_skso.getText());
		}
		doCaricaPresentiUVI();
	}

	/**
	 * Imposta le abilitazioni sulla griglia uvi 
	 */
	public void abilitaGrigliaUvi(boolean abilitareCBCommissioneUvi) {
		String punto = ver + "abilitaGrigliaUvi ";
		logger.trace(punto +" inizio>>"+abilitareCBCommissioneUvi+"<");
		
		if (SOPresentiUvi!=null) {
			SOPresentiUviBaseCtrl presentiUviCtrl = (SOPresentiUviBaseCtrl) SOPresentiUvi.getAttribute("MY_CONTROLLER");
			presentiUviCtrl.gestioneMenuGriglia(abilitareCBCommissioneUvi);
		}
	}
	
	public String getParameters(String parameter) {
		String punto = ver +"getFonte ";
		String fonte="";
		try {
			fonte = Executions.getCurrent().getParameter(parameter);
			fonte = ISASUtil.valida(fonte) ? fonte :"";
		}catch (Exception x) {
			logger.error(punto );
		}
		return fonte;
	}
	/////////////////////////////////////////////
	// Common methods for all SeldelorFormCtrl //
	///////////////////////////////////////////

	/**
	 * Inizializza e rende accessibile il form. Il flusso di esecuzione dovrebbe seguire le seguenti fasi:
	 * Initialize stato iniziale maschera (delega per lo più alle , eventuali, classi sottostanti - es:
	 * doInitDetailForm)
	 * <br> Valida i dati  ->  (delega per lo più alle, eventuali, classi sottostanti)
	 * <br> Carica i dati  --> (delega per lo più alle, eventuali, classi sottostanti)
	 * <br> Imposta le abilitazioni specifiche   (delega per lo più alle, eventuali, classi sottostanti)
	 * <br> Imposta l'utilizzo del form in sola lettura se è involato da un menù di RICERCA (delega per lo
	 * più alle, eventuali, classi sottostanti)
	 */
	public void doInitForm()
	{
		// Builds the whole form. The order matters: the subpanels are created, the record is
		// loaded, the components are enabled, and only then are the grids and external data
		// loaded.
		String punto = ver+this.getClass().getName()+".doInitForm \n";
		logger.debug(punto +"inizio " );
		try {
			/*questa variabile mi indica se e' stato eseguito tutto al'interno*/
			if (notReload) {
				logger.info(punto+"\n inizio notReload \n");
				return;
			}
			
			// The embedded ZUL subpanels have to exist before the record is loaded, because the
			// later steps look up their controllers through fellows.
			settaController();
			/** inizializzo la variabile */
			inizioForm=true;
			mascheraReadOnly=ISASUtil.getvaloreBooleanFromStringa((Map)arg, CST_CONSULTAZIONE);
			messaggioIsPatologieInserite = false;
			String fonte=getParameters("fonte") ;
			idRichiesta=getParameters("id_richiesta");
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			super.setMethodNameForQueryKey("selectSkValCorrente");
			hParameters.put("prv_so_vista","SI");
			hParameters.put("fonte",fonte);
			hParameters.put("id_richiesta",idRichiesta);
			//controllo che la cartella e' chiusa
			Object dtCartellaChiusa = UtilForContainerGen.getObjectFromMyContainer("ass_cart_chiusa");
			if(ManagerDate.validaData(dtCartellaChiusa+"")){
				hParameters.put("ass_cart_chiusa",dtCartellaChiusa);
			}
			doMakeControl();
			doPopulateCombobox();
			SOPresentiUvi = self.getFellowIfAny("SOPresentiUvi", true);
			//assegna i controller a medico di riferimento
			SeldelorSearchCtrl medicoSearch = (SeldelorSearchCtrl)medicoReferenteSearch.getAttribute("MY_CONTROLLER");
			medicoSearch.putLinkedComponent("metel_amb", metel_amb);
			medicoSearch.putLinkedComponent("metel_cell", metel_cell);
			
			SeldelorSearchCtrl operatorePrimaVisita = (SeldelorSearchCtrl)so_cod_op_prima_visita.getAttribute("MY_CONTROLLER");
			operatorePrimaVisita.putLinkedSearchObjects("figprof", cbx_pv_tp_operatore);
			// The first-visit and case-manager searches are limited to the operator's zone. The
			// first-visit search is also filtered by the chosen operator type.
			operatorePrimaVisita.putLinkedSearchObjects("zona_op", getProfile().getStringFromProfile("zona_operatore"));
			SeldelorSearchCtrl caseManagerSearch = (SeldelorSearchCtrl)searchCaseManager.getAttribute("MY_CONTROLLER");
			caseManagerSearch.putLinkedSearchObjects("zona_op", getProfile().getStringFromProfile("zona_operatore"));
			caseManagerSearch.putLinkedComponent("telefono1", telefono1);

			logger.trace(punto+" dati disponibili>>"+(arg!=null ? arg.toString() :"no dati ")+"<<");
			String nCartella = ISASUtil.getValoreStringa((Map)arg, "n_cartella");
			String idSkSo = ISASUtil.getValoreStringa((Map)arg, "id_skso");
			String idRich = ISASUtil.getValoreStringa((Map)arg, "id_rich");
			cod_med.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>( ) {
				public void onEvent(Event event ) {
				}
			});
			if (caribellb2 == null){
				caribellb2 = (SeldelorListbox)SOPai.getFellowIfAny("caribellb2", true);
			}
			
			if (listaPrestazioniCP == null){
				listaPrestazioniCP = (SeldelorListbox)SOCP.getFellowIfAny("caribellb2", true);
			}
			
			String action = ISASUtil.getValoreStringa((Map)arg, "action");
			if (ISASUtil.valida(action) && action.equals("0")) {
				logger.trace(punto+" setto lo stato di consultazione della maschera ");
				soloConsultazione=true;
			}
			if (!ISASUtil.valida(idRich)) {
				idRich=getParameters("id_rich") ;
			}
			/** verifico se esiste e lo reimposto */
			if (ISASUtil.valida(idRich)){
				hParameters.put("id_rich", idRich);
				id_rich.setValue(new Integer(idRich));
			}
			
			// The record is loaded with the key from arg when arg gives a folder together with
			// either an SO id or a closed-folder date. If not, the keys come from the row picked
			// in the list, and failing that from the container.
			if (ISASUtil.valida(nCartella) && (ISASUtil.valida(idSkSo) || ManagerDate.validaData(dtCartellaChiusa+""))) {
				hParameters.put("n_cartella",nCartella);
				hParameters.put("id_skso",idSkSo);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}
			else if (dbrFromList != null) {

				nCartella = ISASUtil.getValoreStringa(dbrFromList, "n_cartella");
				idSkSo = ISASUtil.getValoreStringa(dbrFromList, "id_skso");
				idRich = ISASUtil.getValoreStringa(dbrFromList, "id_rich");
				super.seldelorContainerCtrl.hashChiaveValore.put("id_skso", idSkSo);
				hParameters.put("n_cartella",nCartella);
				hParameters.put("id_skso",idSkSo);
				hParameters.put("id_rich",idRich);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}
			else if (super.seldelorContainerCtrl!=null && super.seldelorContainerCtrl.hashChiaveValore!=null && super.seldelorContainerCtrl.hashChiaveValore.get("n_cartella")!=null){				
				// The folder from the container is used only when hParameters does not already
				// hold one.
				String cart = (String)hParameters.get("n_cartella");	
				if (cart==null) {
					nCartella = ISASUtil.getValoreStringa(super.seldelorContainerCtrl.hashChiaveValore, "n_cartella");
					Object objSkSo  = UtilForContainerGen.getObjectFromMyContainer("id_skso");
					hParameters.put("n_cartella",nCartella.toString());
					if (objSkSo!=null) {
						hParameters.put("id_skso",objSkSo+"");
						idSkSo=objSkSo+"";
					}
				}
				if (ISASUtil.valida(nCartella)) {
					doQueryKeySuEJB();
					doWriteBeanToComponents();
				} 				
				else if (ISASUtil.valida(nCartella) && !ISASUtil.valida(idSkSo)){
					n_cartella.setText(nCartella+"");
					if (ISASUtil.valida(idRich))
						id_rich.setText(idRich+"");
				}		
			} 
			
			// fonte 18 links the request id as the PHT2 form and fires onChange on the start date.
			// fonte 20 stores it as the PUA progressive number instead.
			if (ISASUtil.valida(fonte) && ISASUtil.getValoreIntero(fonte)==18)  {
				logger.trace(punto+" Imposto idSchedaPht2>>"+idRichiesta);
				id_scheda_pht2.setValue(idRichiesta);
				Events.sendEvent("onChange", data_inizio, null);
			}else if (ISASUtil.valida(fonte) && ISASUtil.getValoreIntero(fonte)==20)  {
				logger.trace(punto+" Imposto idSchedaPht2>>"+idRichiesta);
				id_progressivo_pua.setValue(idRichiesta);
			}
			
			/*agggiungo il componente alla maschera della data di chiusura*/
			if (pr_data_chiusura!=null && super.seldelorContainerCtrl !=null){
				super.seldelorContainerCtrl.hashChiaveValore.put("pr_data_chiusura", pr_data_chiusura.getValueForIsas());
			}		
			abilitazioneMaschera();			
			notEditable();

			if (griglia == null){
				griglia = (SeldelorListbox)SOPresentiUvi.getFellowIfAny("griglia_uvi", true);
			}

			if (griglia_op_coinvolti == null){
				griglia_op_coinvolti = (SeldelorListbox)SOOperatoriCoinvolti.getFellowIfAny("griglia_op_coinvolti", true);
			}

			if (lista_istituti_preferenze == null){
				lista_istituti_preferenze= (SeldelorListbox)SOPreferenzeStruttura.getFellowIfAny("lista_istituti_preferenze", true);

			}
			settaDatiOperatore();
			gestisciRichiestaMMG(false);

			// The flag is cleared once the initial setup has run. It is read by the change
			// handlers that run later.
			inizioForm=false;
			
			settaValoreComboCommissione();
			abilitaComboCommissione();
			
			settaValoreFrequenza();
			
			doCaricaComboDistrettiO();
			
			doCaricaComboDistretti();
			
			abilitazionePreferenzeStrutture();
			
			//rileggo i dati che potrebbero essere stati modificati
			aggiornaDatiEsterni();
			
			gestionePannelloScale();
			if (mascheraReadOnly) {
				logger.trace(punto+" metto in solo lettura ");
				setReadOnly(true);
			}
		} catch (Exception ex) {
			logger.info(punto + "\n\n MARINI commento in quanto schianta \n\n ");
			doShowException(ex);
			try {
				setReadOnly(true);
			} catch (Exception ex2) {
				doShowException(ex2);
			}
		}
	}	


	/**
	 * Esegue l'aggiornamento dei dati della maschera con possibili dati provenienti da altre maschere
	 */
	@Override
	public boolean aggiornaDatiEsterni() {
		String punto = ver+"aggiornaDatiEsterni ";
		try {
			abilitazioneMaschera();
			
			caricaBisogni(false);
			
			// "cts_mod_bis" is a one-shot flag set by the needs scale. It is cleared here, and
			// when it was set the objectives are recalculated, which asks for confirmation if
			// objectives already exist.
			Object obj = UtilForContainerGen.getObjectFromMyContainer("cts_mod_bis");
			if (obj!=null) {
				UtilForContainerGen.setObjectFromMyContainer("cts_mod_bis", false);
			}
			boolean caricareObiettivi=ISASUtil.getvaloreBoolean(obj);
			logger.trace(punto+" devo ricaricare gli obiettivi >"+caricareObiettivi);
			if (caricareObiettivi && disabilitaPAI) {
				onCalcolaObiettivi(null);
			}else {
				caricaObiettivi(false);
			}
			return true;
		}catch (Exception e) {
			doShowException(e);
			return false;
		}		
	}

	/**
	 * Imposta la tabella delle preferenze
	 */
	public void abilitazionePreferenzeStrutture() {
		String punto = ver + "abilitazionePreferenzeStrutture ";

		if (preferenze_strutture!=null && preferenze_strutture.getLinkedTab()!=null && preferenze_strutture.getLinkedTab().isVisible()){
			PreferenzeStruttureCtrl preferenzeStruttureCtrl = (PreferenzeStruttureCtrl) SOPreferenzeStruttura.getAttribute("MY_CONTROLLER");
			preferenzeStruttureCtrl.abilitazionePreferenzeStrutture();
			
			if (mascheraReadOnly) {
				try {
					preferenzeStruttureCtrl.setReadOnly(mascheraReadOnly);
				} catch (Exception e) {
					logger.error(punto +" Preferenza in setReadOnly ",e);
				}
			}
			
		}
	}
	
	/**
	 * Imposta il pannello del distretto del verbale
	 */
	public void doCaricaComboDistretti() {
		String punto = ver + "doCaricaComboDistretti ";
		try {
			logger.trace(punto +"Imposto dati verbale ");			
			
			Component p = self.getFellow("panel_ubicazione");
			PanelUbicazioneCtrl c = (PanelUbicazioneCtrl) p.getAttribute("MY_CONTROLLER");
			c.setDistrettiVoceTutti(false);
			c.doInitPanel();
			/* distretto del verbale */
			String codZona=ManagerProfileBase.getZonaOperatore(getProfile());
			if (ISASUtil.valida(codZona)) {
				zona.setSelectedValue(codZona);
			}
			// Fires onSelect so the panel reloads its districts for the zone that was just set.
			Events.sendEvent("onSelect", zona, null);
			
			String distrettoVerbale =  ISASUtil.getValoreStringa(currentIsasRecord, "cod_distretto_verbale");
			
			//SE NON DEFINIAMO ALTRO MESSO IL CODICE DELL'OPERATORE
			if (!ISASUtil.valida(distrettoVerbale) || !isComponentiUviInseriti()) {
				distrettoVerbale = ManagerProfileBase.getDistrettoOperatore(getProfile());
				logger.trace(punto+" imposto il codice del distretto dell'operatore>>"+distrettoVerbale);
			}
			c.setDistrettoValue(distrettoVerbale);
			c.setDistrettoDisabilita(true);				
			
			/* imposto un sottoinsieme di dati */
			c.setVisibleZona(false);
			c.setVisiblePresidioComuneAreaDis(false);
			c.setVisibleRaggruppamento(false);
			c.setVisibleUbicazione(false);
			c.setDbNameZona("cod_zona_verbale");
			c.setDbNameDistretto("cod_distretto_verbale");
		} catch (Exception e) {
			doShowException(e);

		}
		
	}

	/**
	 * Verifica se esistono componenti all'interno di Componenti uvi
	 * @return boolean {@link Boolean#TRUE} se trova componenti uvi inserite
	 */
	public boolean isComponentiUviInseriti() {
		String punto = ver + "isComponentiUviInseriti " ;
		boolean recordNonPresenti=false;
		try {
			Component soPresentiUvi = self.getFellowIfAny("SOPresentiUvi", true);
			if (soPresentiUvi!=null) {
				griglia_uvi = (SeldelorListbox)soPresentiUvi.getFellowIfAny("griglia_uvi", true);
				recordNonPresenti=griglia_uvi!=null&& griglia_uvi.getItemCount()>0;
			}
		}catch (Exception e) {
			logger.error(punto +" Errore nel recuperare i dati>>",e);
		}

		return recordNonPresenti;
	}

	/**
	 * Esegue l'impostazione dei dati dell'ubicazione
	 */
	public void doCaricaComboDistrettiO(){
		
		String punto = ver + "doCaricaComboDistrettiO ";
		try {
			Component p = ubicazioneO.getFellow("panel_ubicazione");
			PanelUbicazioneCtrl c = (PanelUbicazioneCtrl) p.getAttribute("MY_CONTROLLER");
			/* per disabilitare la voce tutti */
			c.setDistrettiVoceTutti(false);
			c.doInitPanel();
			
			String codZona=ISASUtil.getValoreStringa(currentIsasRecord, "cod_zona");
			
			if (!ISASUtil.valida(codZona)) {
				codZona=ManagerProfileBase.getZonaOperatore(getProfile());
			}
			
			// la zona e' quella del pannello dell'assistito, che ricarica i suoi distretti
			SeldelorCombobox zonaO = (SeldelorCombobox) p.getFellow("zona");
			if (ISASUtil.valida(codZona)) {
				zonaO.setSelectedValue(codZona);
			}
			Events.sendEvent("onSelect", zonaO, null);
			
			String codDistretto = ISASUtil.getValoreStringa(currentIsasRecord, "cod_distretto");	
			String codDistrettoAnagra = ISASUtil.getValoreStringa(currentIsasRecord, "cod_distretto_anagra");	
			String codDistrettoOperatore= ManagerProfileBase.getDistrettoOperatore(getProfile());
			/*Setto vuoto e svuoto il logo */
			lbx_ubicazione.setTooltiptext("");
			lbx_ubicazione.setValue("");
			lbx_ubicazione.setClass("");
			if (!mascheraReadOnly && ISASUtil.valida(codDistretto) && ISASUtil.valida(codDistrettoOperatore)) {
				// When the patient's district differs from the operator's, a notice is shown once
				// per form and a red asterisk is placed on the label. Only in insert mode is the
				// district replaced by the operator's. An existing record keeps its own district.
				if (!codDistretto.equals(codDistrettoOperatore) || !codDistrettoAnagra.equals(codDistrettoOperatore)) {
					String desCodDistretto =ISASUtil.getValoreStringa(currentIsasRecord, "cod_distretto_desc");	
					if (insertMode()) {
						logger.trace(punto+" Sono in inserimento, solo in questo caso imposto il codice del distretto operatore."
								+ "In aggiornamento NON DEVE ESSERE MODIFICATO IL DISTRETTO!");
						codDistretto=ManagerProfileBase.getDistrettoOperatore(getProfile());
					}
					String messaggio="";
					String[] lables = new String[0];
					if (ISASUtil.valida(desCodDistretto)) {
						lables = new String[] {desCodDistretto};
						messaggio = Labels.getLabel("so.avviso.distretto.assistito.diverso.da",lables);						
					}else{
						lables = new String[] {};
						messaggio = Labels.getLabel("so.avviso.distretto.assistito.diverso",lables);						
					}
					if (msgDistrettoDiverso) {
						Clients.showNotification(messaggio, "info", self , "middle_center", 5000);
						msgDistrettoDiverso=false;
					}
					//imposto il messaggio
					lbx_ubicazione.setTooltiptext(messaggio);	
					lbx_ubicazione.setValue("*");
					lbx_ubicazione.setClass("topMenuButtonRed");
				}
			}
						
			if (!ISASUtil.valida(codDistretto)) {
				codDistretto=ManagerProfileBase.getDistrettoOperatore(getProfile());
			}
			if (ISASUtil.valida(codDistretto)) {
				c.setDistrettoValue(codDistretto);
			}
			
			String codSede = ISASUtil.getValoreStringa(currentIsasRecord, "cod_presidio");
			if (!ISASUtil.valida(codSede)) {
				codSede=ManagerProfileBase.getPresidioOperatore(getProfile());
			}
			if (ISASUtil.valida(codSede)) {
				c.setPresidioComuneArea(codSede);
			}
			// District and site can be changed only with the ABL_SO_CG_DIS_SD enablement.
			boolean abilitaCambioDistrettoSede = ManagerProfileBase.isAbilitazione(getProfile(), "ABL_SO_CG_DIS_SD");					
			c.setDistrettoDisabilita(!abilitaCambioDistrettoSede);
			c.setPresidioComuneAreaDisabilita(!abilitaCambioDistrettoSede);
			logger.trace(punto+" imposto codSede assistito>>"+codSede+
					"<distretto>>"+codDistretto+"<");
			/* imposto un sottoinsieme di dati */
			c.setVisibleZona(false);
			c.setVisibleRaggruppamento(false);
			c.setVisibleUbicazione(false);
			c.setDbNameZona("cod_zona");
			c.setDbNameDistretto("cod_distretto");
			c.setDbNamePresidioComuneArea("cod_presidio");
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Popoliamo la combo frequenza quando viene selezionata un'intensita
	 * e impostiamo il valore giusto recuperato dal currentIsasRecord
	 * 
	 * 
	 */
	public void settaValoreFrequenza(){
		
		String punto = ver + "caricoFrequenza ";
		logger.trace(punto+" carico la combo Frequenza ");
		quadroSanitarioMMGCtrl.caricoFrequenza(tipocura, tipoFrequenza,false,accessi_mmg);
		
		// getItemCount() is never negative, so the combo is only skipped when it is null. A
		// negative stored frequency leaves the selection unchanged.
		if (tipoFrequenza != null && tipoFrequenza.getItemCount() >=0)
		{
			int frequenza = ISASUtil.getValoreIntero(currentIsasRecord, "frequenza");
			
			if (frequenza >= 0)
				tipoFrequenza.setSelectedValue(frequenza+"");
		}
		else{
			logger.trace(punto+" Non carico la combo Frequenza: intensita non selezionata ");
		}
		
		
	}

	/**
	 * Imposta il valore della combo commissione
	 */
	private void settaValoreComboCommissione() {
		String punto = ver+ "settaValoreComboCommissione ";
		logger.trace(punto + " MARINI : VERIFICARE ");
	}

	/**
	 * Gestisce la richiesta del MMG
	 */
	private void gestisciRichiestaMMG(boolean b) {
		String punto = ver+ "gestisciRichiestaMMG ";
		logger.trace(punto + " MARINI : VERIFICARE ");
	}

	/**
	 * Imposta il distretto dell'operatore nel pannello di ubicazione
	 */
	public void settaDatiOperatore(){
		Component p = self.getFellow("panel_ubicazione");
		PanelUbicazioneCtrl c = (PanelUbicazioneCtrl) p.getAttribute("MY_CONTROLLER");
		/* per disabilitare la voce tutti */
		c.setDistrettiVoceTutti(false);
		String distrettoOperatore=ManagerProfileBase.getDistrettoOperatore(getProfile());
		c.setDistrettoValue(distrettoOperatore);
		c.setDistrettoDisabilita(true);

		

	}

	/**
	 * Abilita i componenti della maschera
	 */
	public void abilitazioneMaschera() throws WrongValueException, Exception{
		// insert is fixed at false, so every tab that depends on it is always shown.
		boolean insert=false;
		String punto = ver + "abilitazioneMaschera ";
		logger.trace(punto );
		/*La maschera delle domande e' attiva se non sono in inserimento*/
		btn_patologie.setDisabled(insert);
		abilitareOperatoriCoinvolti();
		dati_scheda_verbale_uvm.getLinkedTab().setVisible(!insert);
		
		if (!insert) {
			doCaricaComboDistretti();
		}
		
		dati_scheda_so_proroghe.getLinkedTab().setVisible(!insert);
		/* sospensioni */
		dati_scheda_sospensione.getLinkedTab().setVisible(!insert);
		dati_scheda_conclusione.getLinkedTab().setVisible(!insert);
		/* disabilito i pannelli delle scale */
		tabpanel_scale.getLinkedTab().setDisabled(insert);
		tabpanel_scale.getLinkedTab().setVisible(!insert);		
		
		dati_cure_prestazionali.getLinkedTab().setVisible(!insert);

		
		logger.trace("12- sono in inserimento>>"+insert+"<<");
        
		/*
		 *  abilitare/disabilitare i campi della PUAC Dati MMG
		 */
		boolean isRichiestaMMGPresente=  isRichiestaMMG();
		logger.trace(punto+" richiesta mmg presente>>"+isRichiestaMMGPresente+"<<");
		 
		 attivareVerbaleUvi();
		//abilita o disabilita i campi del medico
		controlloMedici();
		abilitaScritturaOperatoreCognomeNomeAltro();
		Events.sendEvent("onCheck", sitfam,null);
		Events.sendEvent("onCheck", flag_trasporto,null);
		//controllo che non sia presente una data prima visita
		abilitaOperatorePrimaVisita(false);
		abilitazionePrimaVisita();
		
		settaValoreComboCommissione();
		abilitaComboCommissione();
		
		abilitazioneProrogheSospensione();
		
		abilitaObligatorioOperatorePrimaVisita();
		
		gestisciMMGPLS();
		
		settaValoreFrequenza();
		
		gestioneSchedaPai();
		
		//gestisco il pannello delle cure domiciliari
		quadroSanitarioMMGCtrl.eseguiOperazioniIniziali(self,ManagerDate.validaData(data_presa_carico_skso));
		
		//verifico se e'attivo il PIANO
		abilitazioniPianoCongelato();
		verificaIsPatologieInserite();
		gestioneDataPresaCarico();
		onChangeDataRevisione();
		verificaDatiUvi();
		recuperaInfoScheda();
		/*non resetto il numero accessi durante il caricamento del form*/ 
		resettaNumeroAccessi=false;
		/*dopo che ho correttamente settato tutti i valori */
		onChangeIntensitaAssistenziale();
		resettaNumeroAccessi=true;
		settaValoreFrequenza();
		impostaDatiArg();
		
		//imposto La stampa della PHT2 ( presenza della PHT2)
		aggiungiBottonStampaPHT2();
		abilitazionePreferenzeStrutture();
		
		//imposto lo stato della scheda
		settaStatoScheda();
		// A valid closing date puts the whole form into consultation mode.
		if (isContattoChiuso()) {
			logger.trace("12- sono in  statoConsultazione ");
			setReadOnly(true);	
			soloConsultazione=true;
			mascheraReadOnly=true;
		}else {
			logger.trace("12-NON sono in Consultazione ");
		}

	}
	
	

	/**
	 * Nel caso sia stato congelato disabilito la checkbox e
	 * i bottoni 
	 */
	public void abilitazioniPianoCongelato() {
		if (isPianoCongelato==null) {
			isPianoCongelato =(Checkbox)self.getFellowIfAny("isPianoCongelato") ;
		}
		// A frozen plan also locks the facility preferences and the select-all box. The objectives
		// model is rebound so the renderer picks up the frozen state.
		PreferenzeStruttureCtrl preferenzeStruttureCtrl=(PreferenzeStruttureCtrl)	SOPreferenzeStruttura.getAttribute("MY_CONTROLLER");
		try {
			preferenzeStruttureCtrl.readOnly(isPianoCongelato.isChecked());
		} catch (Exception e) {
			e.printStackTrace();
		}

		selTutti.setDisabled(isPianoCongelato.isChecked());
		
		
		// The new model is thrown away at once. The existing model from the grid is reused.
		SeldelorListModel modelObiettivi = new SeldelorListModel();
		modelObiettivi = (SeldelorListModel)clbobiettivi.getModel();
		clbobiettivi.setItemRenderer(new ObiettiviGridItemRenderer(isPianoCongelato.isChecked()));
		modelObiettivi.setMultiple(clbobiettivi.isMultiple());
		clbobiettivi.setModel(modelObiettivi);
		clbobiettivi.invalidate();
	}

	/**
	 * Determina se sono in consultazione
	 * @return {@link Boolean#TRUE} se sono in consultazione
	 */
	public boolean isContattoChiuso() {
		return ManagerDate.validaData(pr_data_chiusura);
	}
	
	/**
	 * Imposta i dati in arg per il post-modifica
	 */
	public void impostaDatiArg() {
		String punto = ver + "impostaDatiArg ";
		String idSkso="";
		if (isIdSksoPresente()) {
			idSkso=ISASUtil.getValoreStringa(currentIsasRecord, "id_skso");
			arg.put("id_skso", idSkso);
			String nCartella = ISASUtil.getValoreStringa(currentIsasRecord, "n_cartella");
			arg.put("n_cartella", nCartella);
			//carico le griglie
			 try {
					 doCaricaPreferenzeIstituti(true);
					 doCaricaIngressoIstituti();
					 doCaricaGriglia();
					 doCaricaOpCoinvolti();

				} catch (Exception e) {
					logger.trace(punto +" Errore nel caricare le griglie ");
					e.printStackTrace();
				}

		}
		logger.trace(punto + " dati impostati su arg>>"+arg);
		
	
	}

	public void onChangeIntensitaAssistenziale() {
		String punto = ver + "onChangeIntensitaAssistenziale ";
		logger.debug(punto + "inizio ");
		abilitaObligatorioOperatorePrimaVisita();
		abilitareOperatoriCoinvolti();
		/*controllo se i campi devono essere o meno impostati*/
		settaCampiDataObligatoriPresaData();
		attivareVerbaleUvi();
		quadroSanitarioMMGCtrl.caricoFrequenza(tipocura, tipoFrequenza,resettaNumeroAccessi,accessi_mmg);
		quadroSanitarioMMGCtrl.settaDatiObbligatori(self,ManagerDate.validaData(data_presa_carico_skso));
		logger.trace(punto+" combo frequenza \n"+SeldelorComboRepository.stampaCompbo(tipoFrequenza));
		dati_cure_prestazionali.getLinkedTab().setVisible(isIdSksoPresente() && quadroSanitarioMMGCtrl.isCurePrestazionali(self));
	
	}

	/**
	 * Controllo o meno se impostare le date iniziali o basta
	 */
	public void settaCampiDataObligatoriPresaData() {
		String punto = ver + "settaCampiDataObligatoriPresaData ";
		logger.trace(punto + " setto le date");
	}

	/**
	 * Estraiamo e rappresentiamo le proroghe concordate
	 */
	public void recuperaInfoScheda() {
		String messaggioProroghe="";
		String messaggioSospensioni="";
		lbx_layout_proroghe.setVisible(false);
		lbx_proroghe_presenti.setValue("");
		lbx_sospensioni_presenti.setValue("");
		if (insertMode()) {
			// In insert mode a notice is shown if the patient already has concluded SO forms.
			int numSchedeConcluse=ISASUtil.getValoreIntero(currentIsasRecord, "num_scheda_conc");
			if (numSchedeConcluse>0) {
				String messaggioConcluso= Labels.getLabel("so.msg.presenza.schede.concluse");
				Clients.showNotification(messaggioConcluso, "info", self , "middle_center", 5000);
			}
		}
		
		if (currentIsasRecord!=null && currentIsasRecord.getHashtable().containsKey("dt_ult_proroga")){
			String dtProroga = ISASUtil.getValoreStringa(currentIsasRecord, "dt_ult_proroga");
			if (ManagerDate.validaData(dtProroga)) {
				messaggioProroghe = Labels.getLabel("so.dati.fine.prorogha",new String[] {ManagerDate.formattaDataIta(dtProroga, "/")});
			}
		}			
		
		if (currentIsasRecord!=null && currentIsasRecord.getHashtable().containsKey("dt_so_inz")){
			String msgSospensione="";
			String dtSospensioneInizio = ISASUtil.getValoreStringa(currentIsasRecord, "dt_so_inz");
			if (ManagerDate.validaData(dtSospensioneInizio)) {
				msgSospensione= Labels.getLabel("so.dati.inizio.sospensione",new String[] {ManagerDate.formattaDataIta(dtSospensioneInizio, "/")});	
				messaggioSospensioni=msgSospensione;
				//Cerco la data di fine Sospensione
				String dtSospensioneFine = ISASUtil.getValoreStringa(currentIsasRecord, "dt_so_fn");
				if (ManagerDate.validaData(dtSospensioneFine)) {
					msgSospensione= Labels.getLabel("so.dati.fine.sospensione",new String[] {ManagerDate.formattaDataIta(dtSospensioneFine, "/")});
					// The suspension end is added to the start message. With no valid end, the
					// suspension is shown as open-ended.
					messaggioSospensioni+=(ISASUtil.valida(messaggioSospensioni) ? " " :"")+msgSospensione;
					
				}else {
					msgSospensione= Labels.getLabel("so.dati.fine.sospensione.illimitata" );
					messaggioSospensioni+= (ISASUtil.valida(messaggioSospensioni) ? " " :"")+msgSospensione;
				}
			}
		}	
		
		//imposto il messaggio e controllo
		settaStatoScheda();
		// Extensions take the first label and suspensions the second. With no extension, the
		// suspension text moves into the first label.
		if (ISASUtil.valida(messaggioProroghe)) {
			lbx_layout_proroghe.setVisible(true);
			lbx_proroghe_presenti.setValue(messaggioProroghe);
			if (ISASUtil.valida(messaggioSospensioni)) {
				lbx_sospensioni_presenti.setValue(messaggioSospensioni);
			}
		}
		else if (ISASUtil.valida(messaggioSospensioni)) {
			lbx_layout_proroghe.setVisible(true);
			lbx_proroghe_presenti.setValue(messaggioSospensioni);
		}
	}
	
	/**
	 * Recuperiamo lo stato della scheda SO
	 */
	private void settaStatoScheda() {
		String punto = "12-settaStatoScheda";
		String msgStatoScheda="";
		if (insertMode()) {
			msgStatoScheda=Labels.getLabel("msg.so.stato.nuovo");
		}
		//controllo se da edit esiste la chiusura scheda
		else if (currentIsasRecord!=null && currentIsasRecord.getHashtable().containsKey("so_stato_scheda")) {
			try {
				statoSchedaSO = myEJB.verificaStatoScheda(SeldelorSessionManager.getInstance().getMyLogin(), currentIsasRecord);
			} catch (SQLException e) {
				e.printStackTrace();
				logger.error(punto + " Errore >>"+e);
			}
			
			// When the SO state is missing, the state key from a previous call, or null, is used
			// for the label.
			msgStatoScheda=Labels.getLabel(statoSchedaSO);
		}
		lbx_stato_scheda.setValue(msgStatoScheda);
	}

	/**
	 * Verifica la validita'dei dati ricevuti dall' UVI e suoi componenti
	 */
	public void verificaDatiUvi() {

		String punto = ver +"verificaDatiUvi ";
		if (SOPresentiUvi!=null) {
			
			logger.trace(punto +" inizio con dati ");
			SOPresentiUviBaseCtrl presentiUviCtrl = (SOPresentiUviBaseCtrl) SOPresentiUvi.getAttribute("MY_CONTROLLER");
			presentiUviCtrl.impostaStato("WAIT");
		}
		logger.trace(punto +" fine  con dati ");
		/* Se esiste una data del verbale abilito il bottone esito*/
		boolean ablEsitoValutazione = !ManagerDate.validaData(pr_data_verbale_uvm);
		btn_esito_valutazione_uvi.setDisabled(ablEsitoValutazione);
	
	}
	
	/**
	 * Gestione del cambio della data di revisione
	 */
	public void onChangeDataRevisione() {
	}
	
	/**
	 * Controllo se all'interno delle patologie esistono inserimenti di patologia
	 */
	public void verificaIsPatologieInserite() {
	}

	/**
	 * Gestisce la visibilita' delle schede del PAI e delle cure prestazionali
	 */
	public void gestioneSchedaPai() throws SQLException,Exception {
		String punto = ver+"gestioneSchedaPai ";
		//verifico se esiste la prima valutazione bisogni
		disabilitaPAI=true;
		disabilitaPAI = verificaSeAttivarePai();
		dati_scheda_pai.getLinkedTab().setVisible(disabilitaPAI);
		impostaLivelloAttivazione();
		dati_scheda_pai_obiettivi.getLinkedTab().setVisible(disabilitaPAI);
		
		boolean abilitaCP=isIdSksoPresente() && quadroSanitarioMMGCtrl.isCurePrestazionali(self); 
		dati_cure_prestazionali.getLinkedTab().setVisible(abilitaCP);
		
		if (abilitaCP) {
			// Services are loaded only when the list is empty and the form is editable.
			caricaPrestazioniCP(abilitaCP && listaPrestazioniCP.getItemCount()<1 && !isReadOnly());
		}else {
			logger.trace(punto+" Non carico le cure prestazionali ");
		}
		
		gestioneBottoneCongela();
	}

	/**
	 * @param caricaPrestazioni
	 * @throws Exception 
	 */
	public void caricaPrestazioniCP(boolean caricaPrestazioni) throws Exception {
		//controllo lo stato del componente lista par la visibilita'
		listaPrestazioniCP.setDisabled(isPianoCongelato.isChecked());
		UtilForComponents.disableListBox(listaPrestazioniCP, (isPianoCongelato.isChecked() || !isSavable()));
		UtilForBinding.setComponentReadOnly(SOCP, (isPianoCongelato.isChecked() || !isSavable() || isReadOnly()));
		
		gestioneBottoneCongela();
	}

	/**
	 * Verifica l'impostazione corretta del livello di attivazione
	 */
	public void impostaLivelloAttivazione() {
		String punto = ver+"impostaLivelloAttivazione ";
		if (quadroSanitarioMMGCtrl.isCurePrestazionali(self)) {
			logger.trace(punto+" resetto il livello nel caso di cure prestazionali ");
			// Care by services has no activation level, so any level chosen is cleared.
			cbx_presa_carico_livello.setSelectedIndex(-1);
		}
	}
	
	/**
	 * Determina se DEVO attivare il PAI
	 * @return attivare {@link boolean} se \u00e8 valido il PAI
	 */
	public boolean verificaSeAttivarePai() {
		String punto= ver + "verificaSeAttivarePai ";
		// The PAI needs a saved SO and home or residential care. With NOBBL_SC_VALBIS it is
		// enabled without a needs assessment. Otherwise a first needs assessment has to exist, and
		// a failed check leaves the result unchanged.
		boolean attiva=isIdSksoPresente();
		if (attiva) {
			if (!quadroSanitarioMMGCtrl.isCureDomiciliari(self) && !quadroSanitarioMMGCtrl.isCureResidenziali(self)) {
				logger.trace(punto+"NON DEVO attivare il pai, non sono nel caso di cure domiciliari/residenziali ");
				attiva=false;
			}
			else {
				boolean nonObbligatorioScalaValutazioneBisogni=ManagerProfileBase.isAbilitazione(getProfile(), "NOBBL_SC_VALBIS");
				if (nonObbligatorioScalaValutazioneBisogni) {
					logger.trace(punto +"NON e' obbligatorio compilare la scala valutazione bisogni: impostato da conf ");
					attiva=true;
				}
				else{
					Hashtable<String,String> dati = new Hashtable<String, String>();
					dati.put("n_cartella", n_cartella.getValue());
					dati.put("id_skso", id_skso.getText());
					try {
						attiva = bisogni.esistePrimaValutazione(SeldelorSessionManager.getInstance().getMyLogin(), dati);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}else {
			logger.trace(punto+"La scheda non \u00e8 stata salvata ancora, per cui non \u00e8 possibile procedere all'attivazione del PAI");
		}
		// The result is cached in esistePrimaValutazione, which gestioneBottoneCongela reads.
		esistePrimaValutazione=attiva;
		logger.trace(punto +" esistePrimaValutazione>"+esistePrimaValutazione+"< ");
		return attiva;
	}
	
	/**
	 * Controllo se esiste un medico di medicina generale
	 * @throws Exception 
	 */
	public void gestisciMMGPLS() throws Exception {
		String punto = ver +"gestisciMMGPLS ";
		logger.trace(punto +" inizio potrebbe essere cambiata ");		
	}

	/**
	 * Determina se devo rendere obligatori i dati di prima visita
	 */
	public void abilitaObligatorioOperatorePrimaVisita() {
		String punto = ver+"abilitaTipoOperatore ";
		logger.trace(punto+" inizio con dati ");
		boolean obligatorio=false;
		// The first visit becomes mandatory only when OBBL_SO_PV is enabled, the type combo is
		// active and the care is home care.
		boolean obbligoPV= ManagerProfileBase.isAbilitazione(getProfile(), "OBBL_SO_PV");
		try {
			if (obbligoPV) {
				/*quando la prima visita e' attiva*/
				if (cbx_pv_tp_operatore!=null && !cbx_pv_tp_operatore.isDisabled() && quadroSanitarioMMGCtrl.isCureDomiciliari(self)) {
					logger.trace(punto+" cure domiciliari integrate attivo prima visita obbligatoria ");
					obligatorio=true;
					logger.trace(punto+" obligatorio ");
				}
			}else {
				logger.trace(punto +" CONTROLLO NON OBBLIGATORIO PER LA ZONA>>>");
			}
		}catch (Exception e) {
			logger.error(punto + " Errore nel recuperare obbligo prima visita ",e);
		}
		cbx_pv_tp_operatore.setRequired(obligatorio);
		pv_cod_operatore.setRequired(obligatorio);
	}
	
	/**
	 * Abilita le prorige e le sospensioni se e' inserita la presa in carico, oppure
	 * nel residenziale se esiste un ricovero
	 */
	public void abilitazioneProrogheSospensione() {
		String punto = ver +"abilitazioneProrogheSospensione ";
		// For residential care that has been saved, extensions and suspensions depend on an
		// admission existing, not on the activation date.
		boolean abilitareConDtPresaCarico=ManagerDate.validaData(data_presa_carico_skso); 
		/*Se sono nel residenziale valido se esiste o meno un ingresso o un'altro*/
		if (quadroSanitarioMMGCtrl.isCureResidenziali(self) && isIdSksoPresente()) {
			Hashtable<String, String> dati = new Hashtable<String, String>();
	        dati.put("n_cartella", n_cartella.getValue());
	        dati.put("id_domanda", id_skso.getText());
	        try {
				// The form id is sent as "id_domanda" in this query.
				abilitareConDtPresaCarico = ingressoStruttura.esisteRicovero(SeldelorSessionManager.getInstance().getMyLogin(),dati)>0 ? true : false;	
	        }catch (Exception e) {
				e.printStackTrace();
			}
        }
		logger.trace(punto +" Inizio con>>"+abilitareConDtPresaCarico+"<<");
		
		dati_scheda_so_proroghe.getLinkedTab().setVisible(abilitareConDtPresaCarico);
		/* sospensioni */
		dati_scheda_sospensione.getLinkedTab().setVisible(abilitareConDtPresaCarico);					
	}

	/**
	 * Abilita la prima visita
	 */
	public void abilitazionePrimaVisita() {
		// A recorded first-visit date locks both the operator type and the operator search.
		boolean abilitazionePrimaVisita= ManagerDate.validaData(pv_dt_visita);
		cbx_pv_tp_operatore.setDisabled(abilitazionePrimaVisita);
		SeldelorSearchCtrl operatorePrimaVisita = (SeldelorSearchCtrl)so_cod_op_prima_visita.getAttribute("MY_CONTROLLER");

		
		operatorePrimaVisita.setReadonly(abilitazionePrimaVisita);
	}
	
	/** Abilita a scrivere l'operatore CAMBIA IL NOME DEL METODO PERCHE' 
	 * LI DEVO ABILITARE
	 * @param cancellaDatiOperatore se {@link Boolean#TRUE} impongo che svuoti
	 * i dati sul campo operatore
	 */
	public void abilitaOperatorePrimaVisita(boolean cancellaDatiOperatore) {
		String punto = ver+"abilitaOperatorePrimaVisita ";
		logger.debug(punto+"sbianco il codice operatore ");
		// The name holds the opposite of tipoOperatoreSelezionato(). The field stays read-only
		// when no type is chosen or a visit date already exists.
		boolean tipoOperatoreSelezionato =!tipoOperatoreSelezionato();		
		boolean abilitareOperatorePrimaVisita =tipoOperatoreSelezionato && !ManagerDate.validaData(pv_dt_visita);
		SeldelorSearchCtrl operatorePrimaVisita = (SeldelorSearchCtrl)so_cod_op_prima_visita.getAttribute("MY_CONTROLLER");

		operatorePrimaVisita.setReadonly(abilitareOperatorePrimaVisita);
		if (tipoOperatoreSelezionato() && cancellaDatiOperatore) {		
			pv_cod_operatore.setValue("");
			pv_cod_operatore_descr.setValue("");
		}else {
			logger.trace(punto+" non azzero cod operatore ");
		}
	}

	/**
	 * Verifica se e' stato selezionato il tipo di operatore
	 * @return {@link Boolean#TRUE} se ho selezionato  il tipo di operatore
	 */
	public boolean tipoOperatoreSelezionato() {
		boolean tipoOperatoreSelezionato=false;
		// Index 0 is taken to be the empty entry, so a type counts as chosen only from index 1 and
		// with a non-empty value.
		tipoOperatoreSelezionato=cbx_pv_tp_operatore!=null && cbx_pv_tp_operatore.getSelectedIndex()>0 && ISASUtil.valida(cbx_pv_tp_operatore.getSelectedValue());
		return tipoOperatoreSelezionato;
	}


	/**
	 * Abilita la scrittura di cognome e nome dell'operatore altro
	 */
	private void abilitaScritturaOperatoreCognomeNomeAltro() {		
		SOPresentiUviBaseCtrl so = new SOPresentiUviBaseCtrl();
		so.abilitaScritturaOperatoreCognomeNomeAltro();
	}

	/**
	 * Verifica al variare del codice medico se devo disableitare l'altro
	 *
	 */	
	public void controlloMedici(){
		String punto= ver+"controlloMedici ";
		boolean soloLettura=false;
		soloLettura =isRichiestaMMG();
		logger.trace(punto +" disabilito parte medici>>"+soloLettura+" idRich>>"+soloLettura+"<<");
		pr_mmg_altro.setReadonly(soloLettura);
		pr_mmg_data_richiesta.setReadonly(soloLettura);
		SeldelorSearchCtrl medicoSearch = (SeldelorSearchCtrl)medicoReferenteSearch.getAttribute("MY_CONTROLLER");
		medicoSearch.setReadonly(soloLettura);
	}
	

	/**
	 * Attiva il verbale UVI e le schede collegate
	 */
	public void attivareVerbaleUvi() {
		String punto = ver+"attivareVerbaleUvi ";
		attivareVerbaleUvi=true;
		// The name is inverted: true here hides the UVM report tab. The tab is shown only for
		// saved home or residential care.
		if ((quadroSanitarioMMGCtrl.isCureDomiciliari(self) || quadroSanitarioMMGCtrl.isCureResidenziali(self)) && isIdSksoPresente()) {
			logger.debug(punto+" non sono in insert");
			attivareVerbaleUvi=false;
		}
		logger.trace(punto+" attivare>>"+attivareVerbaleUvi+"<");
		
		dati_scheda_verbale_uvm.getLinkedTab().setVisible(!attivareVerbaleUvi);
		if (!attivareVerbaleUvi) {
			doCaricaComboDistretti();			
		}
		boolean attivarePai=verificaSeAttivarePai();
		boolean disattivareCureResidenziali=false;
		if (quadroSanitarioMMGCtrl.isCureResidenziali(self) && isIdSksoPresente() && attivarePai) {
			disattivareCureResidenziali=true;
		}
		dati_scheda_pai_obiettivi.getLinkedTab().setVisible(attivarePai);
		dati_scheda_pai.getLinkedTab().setVisible(attivarePai);
		impostaLivelloAttivazione();
		gestioneBottoneCongela();
		preferenze_strutture.getLinkedTab().setVisible(disattivareCureResidenziali);
		
		// The facility admission tab appears only for residential care that already has an
		// activation date.
		boolean attivareIngressoStruttura = !quadroSanitarioMMGCtrl.isCureResidenziali(self) || !ManagerDate.validaData(data_presa_carico_skso);
		ingresso_struttura.getLinkedTab().setDisabled(attivareIngressoStruttura);
		ingresso_struttura.getLinkedTab().setVisible(!attivareIngressoStruttura);
	
		abilitazionePreferenzeStrutture();

	}
	
	/** Gestisco il congela  */ 
	public void gestioneBottoneCongela() {
		String punto= ver+"gestioneBottoneCongela ";
		
		boolean abilitazione =false;
		try {
			// Freezing needs all of these: the plan not frozen yet, a saved SO, a first assessment
			// or care by services, and a form that is savable and not read-only.
			abilitazione = !isPianoCongelato.isChecked() && isIdSksoPresente() &&  (esistePrimaValutazione  || quadroSanitarioMMGCtrl.isCurePrestazionali(self)) && isSavable() && !isReadOnly();
		} catch (ISASMisuseException e) {
			logger.error(punto +" Errore nel recupera se salvabile ",e);
		}
		gestioneBottoneCongela(abilitazione);
	}
	
	
	/**
	 * @param abilita
	 */
	public void gestioneBottoneCongela(boolean abilita) {
		String punto= ver+"gestioneBottoneCongela ";
		logger.trace(punto+" disabilita>>"+abilita);
		boolean salvabile=false;
		try {
			salvabile=isSavable();
		} catch (Exception e) {
			
		}
		if (btn_congela!=null) {
			btn_congela.setVisible(abilita && salvabile && !isReadOnly());
		}
		if (selTutti!=null) {
			try {
				// The select-all box follows the same lock as the objectives grid.
				selTutti.setDisabled(isAbilitaModificaObiettivi());
			} catch (ISASMisuseException e) {}
		}
	}
	

	/**
	 * Recuperare il codice di richiesta
	 * @return {@link Boolean} preso in carico dal MMG
	 */
	public boolean isRichiestaMMG() {
		
		String punto= ver+"isRichiestaMMG ";
		boolean isRichiestaMMG= false;
		int idRich=-1;
		try {
			idRich = id_rich.getValue();
		}catch (Exception e) {
			logger.trace(punto+" id non presente>>"+idRich+"<<");
		}
		// An MMG request exists when id_rich reads 0 or more. When reading fails the default -1 is
		// kept, which counts as no request.
		isRichiestaMMG=idRich>=0;
		return isRichiestaMMG;
	}


	/** Abilitare gli operatori predefiniti */
	public void abilitareOperatoriCoinvolti() {
		String punto=ver+"abilitareOperatoriCoinvolti ";
		logger.trace(punto +" inizio ");
		
		boolean abilitare = false;
		if (isIdSksoPresente()) {
			if (quadroSanitarioMMGCtrl.isCurePrestazionali(self)) {
				abilitare = true;
			} else if (quadroSanitarioMMGCtrl.isCureDomiciliari(self)) {
				// abilitazione uguale al PAI
				abilitare = verificaSeAttivarePai();
				logger.info(punto + " \n\n MARINI LASCIO in sospeso per ora \n\n ");
			}
		}
		dati_scheda_operatori_coinvolti.getLinkedTab().setVisible(abilitare);
		
		
	}

	/**
	* Il compose delle Combobox<br>
	 * @throws Exception */
	public void doPopulateCombobox() throws Exception {
		String punto =ver+"doPopulateCombobox \n";
		logger.debug(punto);
		Hashtable<String, SeldelorCombobox> h_xCBdaTabBase = new Hashtable<String, SeldelorCombobox>();
		Hashtable<String, Label> h_xLabdaTabBase = new Hashtable<String, Label>();
		Hashtable<String, String> h_xAllCB = new Hashtable<String, String>();
		h_xCBdaTabBase.put("FMRICH", cbx_pr_segnalante);
		h_xCBdaTabBase.put("MOTIVO", cbx_pr_motivo);
		h_xCBdaTabBase.put("LVPRESCR", cbx_presa_carico_livello);
		
		h_xCBdaTabBase.put("FLMOTCON", pr_motivo_chiusura);
		
		
		// TIPO OPERATORE
		cbx_pv_tp_operatore.clear();
		
		String opCaricati = 	ManagerOperatore.loadTipiOperatori(cbx_pv_tp_operatore,"SOOPPRVS", true);
        
		logger.trace(punto +" operatori caricati\n"+opCaricati);
		
		//il compose dalle varie tabelle
		SeldelorComboRepository.comboPreLoadAll(new TabVociEJB(), "query_Allcombo", h_xAllCB, h_xCBdaTabBase, h_xLabdaTabBase, "tab_val", "tab_descrizione",false);
		
		// The empty entry is added after the combos have been preloaded, so the level and the
		// closing reason can stay unset.
		SeldelorComboRepository.addComboValueEmpty(cbx_presa_carico_livello);
		SeldelorComboRepository.addComboValueEmpty(pr_motivo_chiusura);
		
		loadComboRevisione(cbx_pr_revisione);
		caricaTipoUtenza(cbx_utenza);
		
		//Grado di parentela
		SeldelorComboRepository.comboPreLoad("grado_parentela", new ParentEJB(),"query", new Hashtable<String, Object>(), cbx_grado_parentela, null, "codice", "descrizione", true);
		
		caricaComboCommissioni();
		
		quadroSanitarioMMGCtrl.caricoFrequenza(tipocura, tipoFrequenza,false,accessi_mmg);
	}

	/**
	 * Carica la combo del tipo utenza
	 * @throws Exception 
	 */
	public void caricaTipoUtenza(SeldelorCombobox cbxTipoUtenza) throws Exception {
		SeldelorComboRepository.comboPreLoad("contatto_inf_tiputes", new TiputeSBaseEJB(), "query",
				new Hashtable<String, Object>(), cbxTipoUtenza, null, "codice", "descrizione",false);
	}
	
	
	/**
	 * Carica la commissione valutazione uvi
	 */
	private void caricaComboCommissioni() throws Exception {
		String punto = ver + "caricaComboCommissioni " ;
		Hashtable<String, String> dati = new Hashtable<String, String>();
		self.getFellow("panel_ubicazione");
		String codDistrettoOperatore = ManagerProfileBase.getDistrettoOperatore(getProfile());
		dati.put("cod_distretto_uvm",codDistrettoOperatore);
		CommissioneUvmFormBaseCtrl commissioneUvmFormBaseCtrl = new CommissioneUvmFormBaseCtrl();
		commissioneUvmFormBaseCtrl.caricaComboCommissioni(cbx_commissioni,dati,codDistrettoOperatore);
		
	}

	
	/**
	 * Revision codes 0 to 5. Only 1 to 4 produce a date in calcolaDataRevisione.
	 */
	public static void loadComboRevisione(SeldelorCombobox cbx) throws Exception{
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("segreteria.organizzativa.scheda.revisione0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("segreteria.organizzativa.scheda.revisione1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("segreteria.organizzativa.scheda.revisione2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("segreteria.organizzativa.scheda.revisione3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("segreteria.organizzativa.scheda.revisione4"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("segreteria.organizzativa.scheda.revisione5"));

	}

	/**
	 * Verifica l'abilitazione delle scale
	 */
	public void doMakeControl() {
		ManagerProfileBase.isAbilitazione(getProfile(), "ABILITA_SCALE");
	}

	/**
	 * Esegue i controlli di validazione degli input
	 * 
	 * @return <b>true</b> se i dati sono validi
	 * @throws Exception
	 */
	protected boolean doValidateForm() throws Exception {
		// Always reports invalid data at this level.
		return false;
	}

	/**
	 * Carica la gli elementi della scala dei bisogni
	 * 
	 * @throws Exception
	 */
	public void caricaBisogni(boolean updatePrestazioni) throws Exception {	
		String punto = ver + "caricaBisogni ";
		// This never skips when id_skso holds a value. An empty box skips the whole block,
		// including the button and enable-state updates at the end.
		if (id_skso.getValue() != null){			
			SeldelorListModel modelPrestazioni = new SeldelorListModel();
			SeldelorListModel modelBisogni = new SeldelorListModel();
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("n_cartella", n_cartella.getValue().toString());
			if (id_skso.getValue() != null) {
				h.put("id_skso", id_skso.getValue().toString());
			}
			Vector<ISASRecord> v = bisogni.query(SeldelorSessionManager.getInstance().getMyLogin(),h);
			if (v.size() > 0) {
				elencoBisogni = self.getFellowIfAny("elencoBisogni");
				//Controllo che la componente SOPai non sia quella giusta
				if (!elencoBisogni.equals(dati_scheda_pai.getFirstChild().getFirstChild())) {
					elencoBisogni.getParent().getParent().removeChild(elencoBisogni.getParent().getPreviousSibling());
				}
				// Only the last record that the query returns is used to read the needs.
				h = v.get(v.size() -1).getHashtable();
				h.put("soloBisogni", true);				
				ISASRecord bisogno = bisogni.queryKey(SeldelorSessionManager.getInstance().getMyLogin(),h);
				
				int i = 0;
				int modulo = 4;
				Hlayout riga = new Hlayout();
				Label lblBis = new Label();
			
				// When the plan dates are missing, the range falls back to the PUAC date and to
				// today.
				if(data_inizio.getValue() != null){
					h.put("data_inizio", data_inizio.getValue());
				}else{
					h.put("data_inizio", pr_data_puac.getValue());
				}
				if(data_fine.getValue() != null){
					h.put("data_fine", data_fine.getValue());
				}else{
					h.put("data_fine", new Date());
				}
				//Reset del component
			    for (Iterator<Component> iterator = elencoBisogni.getChildren().iterator(); iterator.hasNext();) {
				       Component child = iterator.next();	    
				       iterator.remove();
				       elencoBisogni.removeChild(child);
				    }
				listaBisogni=new Vector<String>();
				// "DEFAULT" always comes first, so the prestazioni and obiettivi queries always
				// get at least one entry.
				listaBisogni.add("DEFAULT");
				
				String aut=(String)bisogno.get("bis_autonomia");
				//Avvio la categoria di scale dei bisogni
				
				if(aut!=null && !aut.isEmpty()  && !aut.equals("1")){
					lblBis = new Label();
					lblBis.setValue(Labels.getLabel("scalaBisogni.autonomia."+aut));
					lblBis.setHflex("25%");
					
					riga.appendChild(lblBis);
					i++;
					listaBisogni.add("AUTONOMIA"+aut);
				}
				
				for (Iterator<String> iterator1 = bisogno.getHashtable().keySet().iterator(); iterator1.hasNext();){
					
					String chiave = iterator1.next();

					if (!isBisognoValido(chiave))
						continue;
					// Lays the needs out four per row. A row is appended to elencoBisogni every
					// time the count reaches a multiple of 4.
					if(i%modulo==0){
						
						
						
						elencoBisogni.appendChild(riga);
						riga = new Hlayout();
						
					}
					lblBis = new Label();
					String labelScalaBisogni = "scalaBisogni.bisogno."+chiave;
					String valScalaBisogni = Labels.getLabel(labelScalaBisogni);
					//al caso non fosse decodificata, impostare il valore di default
					if (!ISASUtil.valida(valScalaBisogni)) {
						logger.trace(punto+" Label: "+labelScalaBisogni+"< voce non decodificata ");
						valScalaBisogni=labelScalaBisogni;
					}
					lblBis.setValue(valScalaBisogni);
					lblBis.setHflex("25%");
					
					riga.appendChild(lblBis);
					i++;
					listaBisogni.add(chiave);
				}
				if (!SOPai.getFellowIfAny("caribellb2").equals(caribellb2)) {
					caribellb2 = (SeldelorListbox)SOPai.getFellowIfAny("caribellb2", true);
				}
				// Services are queried again only when asked for or when the grid is empty.
				// Otherwise the current model is kept and only the renderer is reset.
				if (updatePrestazioni || caribellb2.getModel().getSize()==0) {
				h.put("listaBisogni" , listaBisogni);
				
				h.put("tipocura", tipocura.getSelectedValue());
				
				modelPrestazioni.addAll(bisogni.getPrestazioni(SeldelorSessionManager.getInstance().getMyLogin(),h));
				updatePrestazioni=true;
				}
				
				// Pads the last row with empty labels up to 4 cells. For example, 6 needs means 2
				// blank cells are added.
				for(int j=i;j%modulo!=0;j++){
					lblBis = new Label();
					lblBis.setHflex("25%");
					riga.appendChild(lblBis);
					
				}
				elencoBisogni.appendChild(riga);
				elencoBisogni.invalidate();
			
				if (updatePrestazioni) {
					caribellb2.getItems().clear();
					modelPrestazioni.setMultiple(caribellb2.isMultiple());
					caribellb2.setModel(modelPrestazioni);
					caribellb2.invalidate();
				}else {
					caribellb2.setItemRenderer(new PAIGridItemRenderer());	
					caribellb2.invalidate();
				}
				
			}
			
			// The PAI grid is locked once the plan is frozen or the form cannot be saved.
			caribellb2.setDisabled(isPianoCongelato.isChecked());	
			UtilForComponents.disableListBox(caribellb2, (isPianoCongelato.isChecked() || !isSavable()));
			UtilForBinding.setComponentReadOnly(SOPai, (isPianoCongelato.isChecked() || !isSavable() || isReadOnly()));
			gestioneBottoneCongela();
			
			if (btn_aggiornaPiano!=null) {
				btn_aggiornaPiano.setDisabled(!isPianoCongelato.isChecked() || !isSavable() || isReadOnly());
			}
			btn_calcola.setDisabled(isPianoCongelato.isChecked() || !isSavable() || isReadOnly());
			aggiungiBottoneCambioPiano();
			if (elencoBisogni.getParent()!=null) {
				elencoBisogni.getParent().getParent().invalidate();				
			}
		}
	}	
	
	/**
	 * Aggiungo il bottone di cambio PIANO
	 * @throws ISASMisuseException 
	 */
	public void aggiungiBottoneCambioPiano() throws ISASMisuseException {
		String punto= ver+"aggiungiBottoneCongela ";
		//recupero il bottone
			String idBottone = "btn_cambiaPiano";
			btn_cambiaPiano = (Button)self.getFellowIfAny(idBottone);
			if (!mascheraReadOnly && !soloConsultazione && !isContattoChiuso()) {
				if (isPianoCongelato.isChecked() && isSavable() && !isReadOnly()) {
					/* in edit mode */
					if (btn_printDatiSo==null) {
						btn_printDatiSo=new Toolbarbutton();
						btn_save.getParent().insertBefore(btn_printDatiSo, btn_print);			
					}
					
					if(btn_cambiaPiano==null) {
						btn_cambiaPiano = new Button();
						btn_cambiaPiano.setId(idBottone);
						btn_cambiaPiano.setStyle("color: #0983C5");
						btn_cambiaPiano.setImage("/web/img/cambioPiano.png");
						btn_cambiaPiano.setLabel(Labels.getLabel("segreteria.organizzativa.scheda.pai.btn.cambiaPiano"));
						
						btn_printDatiSo.getParent().insertBefore(btn_cambiaPiano, btn_printDatiSo);
						btn_cambiaPiano.addEventListener("onClick", new EventListener<Event>()
						{
							public void onEvent(Event event ) {
								try {				
									onCambioPiano(null);
								} catch (Exception e) {
									doShowException(e);
								}
							}

						});	
					}else{
						logger.trace(punto +" bottone gia' "+idBottone+" presente!!!");
					}
				}else {
					logger.trace(punto +" NON DEVO AGGIUNGERE IL BOTTONE PER IL CAMBIO PIANO ");
				}
			}else {
					logger.trace(punto +" MASCHERA IN SOLA LETTURA: NON ATTIVO IL CAMBIO PIANIO ");
			}
	
		
	}

	/**
	 * Gestisco l'evento del cambio piano
	 * @param e {@link ForwardEvent} evento da gestire
	 * @throws Exception 
	 */
	public void onCambioPiano(ForwardEvent e) throws Exception {
		String punto = this.getClass().getName() + ".onCambioPiano ";
		
		logger.debug(punto + "inizio ");
		
		if (btn_cambiaPiano != null)
			btn_cambiaPiano.setVisible(false);
		
		// Care by services switches plan through the form controller. Home and residential care
		// open a confirmation panel instead.
		if(quadroSanitarioMMGCtrl.isCurePrestazionali(self)) {
			((SegreteriaOrganizzativa)getForm().getAttribute("MY_CONTROLLER")).setCambioPiano();
		}else  if (quadroSanitarioMMGCtrl.isCureDomiciliari(self) || quadroSanitarioMMGCtrl.isCureResidenziali(self)) {
			Hashtable ht= new Hashtable();
			String mess= Labels.getLabel("segreteria.organizzativa.msg.cambioPiano");
			ht.put("mess",mess);
			ht.put("titolo",Labels.getLabel("messagebox.attention"));
			ht.put("height","150px");
			Executions.getCurrent().createComponents("~./zul/html/common_page/pannelloData.zul",self,ht);
			
		}
	}

	/**
	 * @param chiave
	 * @return {@link Boolean} se e' un bisogno valido
	 */
	public static boolean isBisognoValido(String chiave) {
		
		// Keys ending with "normale" and the listed service or metadata columns are not needs.
		// They are skipped so that only real need flags become labels and lookup keys.
		if (chiave.endsWith("normale"))
			return false;
		if (chiave.equals("tempo_t") || 
		    chiave.equals("data_test") ||
		    chiave.equals("n_cartella") ||
		    chiave.equals("data") ||
		    chiave.equals("id_skso") ||
		    chiave.equals("cod_operatore") ||
		    chiave.equals("bisogni_punt")||
		    chiave.equals("bisogni_nome")||
		    chiave.equals("rischio_assente") ||
		    chiave.equals("riab_nessuna")||
		    chiave.equals("bis_autonomia")||
		    chiave.equals("valutazione")||
		    chiave.equals("convalida_uvi")||
		    chiave.equals("flag_sent")||
		    chiave.equals("nome")||
		    chiave.equals("operatore_mod") ||
		    chiave.equals("progr_sent") ||
		    chiave.equals("mod_data")||
		    chiave.equals("data_sent")||
		    chiave.equals("nutr_disfagia_dett")||
            chiave.equals("gastr_incont_dett")||
            chiave.equals("ritmo_alterato_dett")||
        	chiave.equals("onco_dolore_dett")
		)
		{
			return false;
		}
		return true;
	}
	/**
	 * Carica la lista degli  obiettivi
	 * Se esiste il pai lo carica altrimenti no
	 * @param noRiletturaObittivi se {@link Boolean#TRUE} ricalcola
	 * tutti gli obiettivi dai bisogni
	 * @throws Exception 
	 */
	public void caricaObiettivi(boolean noRiletturaObittivi) throws  ISASMisuseException, SQLException{
		
		boolean disabilitareModifica = isAbilitaModificaObiettivi();
		if (id_skso.getValue() != null){			
			SeldelorListModel modelObiettivi = new SeldelorListModel();			
			Hashtable<String, Object> h = new Hashtable<String, Object>();
			h.put("n_cartella", n_cartella.getValue().toString());
			Vector<ISASRecord> listaObiettivi = new Vector<ISASRecord>();
			
			

			//gli obiettivi vengono ricalcolati se la griglia e' vuota o se richiesto,
			//altrimenti si conservano quelli del record corrente
			if (clbobiettivi==null || clbobiettivi.getItemCount()==0 || noRiletturaObittivi ) {
				h.put("listaBisogni" , listaBisogni);
				listaObiettivi=bisogni.getObiettivi(SeldelorSessionManager.getInstance().getMyLogin(),h);
			}else{
				
				if (currentIsasRecord.get("gridObiettivi")!=null){
					listaObiettivi.addAll((Vector<ISASRecord>)currentIsasRecord.get("gridObiettivi"));
				}
				
			}
			String oldLevel = "";
			String level="";
			Hashtable<String,Integer> riep = new Hashtable<String,Integer>();
			Integer count = 0;
			ISASRecord isasRecord;
			// Counts consecutive records that share the same "livello". The counts are right only
			// if the list arrives grouped by level. A level that shows up again later overwrites
			// its earlier count in riep.
			for(Iterator iterator = listaObiettivi.iterator(); iterator.hasNext();){
				isasRecord=(ISASRecord)iterator.next();
				level = ISASUtil.getValoreStringa(isasRecord, "livello");
				//control for same level as before
				if (level.equals(oldLevel)){
					count++;
				} else{
					// store count for old level
					riep.put(oldLevel, count);
					// reset count
					count=1;
					// reset level
					oldLevel = level;
				}
			}
			// Stores the count for the last group, which the loop never flushes.
			riep.put(level, count);

			if (listaObiettivi.size()>0) {
				// The first record is also tagged before the loop. The loop then tags it again,
				// because oldLevel was reset to "".
				ISASRecord record = listaObiettivi.firstElement();
				level = ISASUtil.getValoreStringa(record, "livello");
				record.put("conta", riep.get(level));
				record.put("bisogni", getBisogniPerLivello(level));
				oldLevel="";
				// Only the first record of each level group gets "conta" and "bisogni", presumably
				// so the renderer can show them once per group.
				for(Iterator iterator = listaObiettivi.iterator(); iterator.hasNext();){
					isasRecord=(ISASRecord)iterator.next();
					level = ISASUtil.getValoreStringa(isasRecord, "livello");
					if (!level.equals(oldLevel)){
						isasRecord.put("conta", riep.get(level));
						isasRecord.put("bisogni", getBisogniPerLivello(level));
						// reset level
						oldLevel = level;
					}
				}

				modelObiettivi.addAll(listaObiettivi);
				if (clbobiettivi==null) {
					clbobiettivi = (SeldelorListbox)SOPai.getFellowIfAny("clbobiettivi", true);
				}
				clbobiettivi.setItemRenderer(new ObiettiviGridItemRenderer(disabilitareModifica));
				modelObiettivi.setMultiple(clbobiettivi.isMultiple());
				clbobiettivi.setModel(modelObiettivi);
				clbobiettivi.invalidate();
				SODatiUvi.invalidate();
			}
		}
		// This is overridden a few lines below by setDisabled(disabilitareModifica). The last call
		// wins.
		clbobiettivi.setDisabled(!isPianoCongelato.isChecked());	
		
		UtilForComponents.disableListBox(clbobiettivi, disabilitareModifica);
		btn_obiettivi.setDisabled(disabilitareModifica);
		clbobiettivi.setDisabled(disabilitareModifica);

		selTutti.setDisabled(isPianoCongelato.isChecked());	

	}

	/**
	 * @return {@link Boolean#TRUE} se la modifica degli obiettivi non e' consentita
	 * @throws ISASMisuseException 
	 */
	private boolean isAbilitaModificaObiettivi() throws ISASMisuseException {
		// Returns true, meaning editing is blocked, when the plan is frozen, when the form cannot
		// be saved, or when the mask is read-only.
		if(!isPianoCongelato.isChecked() && isSavable() && !mascheraReadOnly)
			return false;
		else
			return true;
	}

	/**
	 * @param level
	 * @return stringBuffer
	 */
	public String getBisogniPerLivello(String level) {
		StringBuffer ret = new StringBuffer();
		String pref = getPrefixForLevel(level);

		for(Iterator iterator = listaBisogni.iterator(); iterator.hasNext();){
			String type = (String)iterator.next();
			// The levels "0", "1" and unknown levels map to an empty prefix. An empty prefix adds
			// no needs, which keeps startsWith("") from matching every need.
			if (!pref.isEmpty() && type.startsWith(pref))

				ret.append(Labels.getLabel("scalaBisogni.bisogno."+type)+"\n");

		}

		return ret.toString();
	}

	/**
	 * @param level
	 * @return string
	 */
	public static String getPrefixForLevel(String level) {
		// Maps each objective level to the key prefix of its needs. The prefix is matched against
		// the entries of listaBisogni.
		if (level.equals("0"))
			return "";

		if (level.equals("1"))
			return ""; //autonomia
		if (level.equals("2"))
			return "riab"; //riabilitazione
		if (level.equals("3"))
			return "resp"; //respirazione
		if (level.equals("4"))
			return "nutr"; //nutr_dialisi_enterostomia_colostomia
		if (level.equals("5"))
			return "gastr"; //gastrointestinale
		if (level.equals("6"))
			return "genuri"; //genito_urinario_catetere
		if (level.equals("7"))
			return "cute"; //cute_lesioni_rischio_cadute
		if (level.equals("8"))
			return "comp"; //comportamenti
		if (level.equals("9"))
			return "ritmo"; //ritmo_alt_terapia_oss
		if (level.equals("10"))
			return "rischio"; //rischio_gravita
		if (level.equals("11"))
			return "onco"; //malattia_oncologica_dolore
		if (level.equals("12"))
			return "prest"; //prestazioni

		return "";
	}
	

	/**
	 * Carica i pannelli e relativi componenti per le scale di valutazione 
	 */
	public void gestionePannelloScale() throws Exception{

		String punto = ver +"gestionePannelloScale ";
		/*Controllo CONFIGURAZIONE*/
		
		if (ManagerProfileBase.isConfigurazioneMarche(getProfile()) || ManagerProfileBase.isConfigurazioneToscana(getProfile())) {
			if (ManagerProfileBase.isAbilitazione(getProfile(), "ABILITA_SCALE")) {
				HashMap<String, Object> map= recuperaDatiPerScalaValutazione();
				// The scales open read-only when the contact is closed or the mask is read-only.
				// The panel is created only for the Marche or Toscana configurations with
				// ABILITA_SCALE.
				boolean soloConsultazione= isContattoChiuso() || mascheraReadOnly;
				map.put(CST_CONSULTAZIONE, soloConsultazione ? "SI" :"NO");
				panel_scale = Executions.getCurrent().createComponents("~./ui/sinssnt/scale_valutazione/panelScale.zul", tabpanel_scale, map);
			}
			tabpanel_scale.invalidate();
		}
		caricaBisogni(false);
		caricaObiettivi(false);
		caricaPrestazioniCP(!isReadOnly() && listaPrestazioniCP.getItemCount()<1);
	}


	/**
	 * Chiesto conferma per calcolare
	 * @param e
	 * @throws Exception
	 */
	public void onCalcolaObiettivi(ForwardEvent e) throws Exception {
		// When objectives are already stored, confirmation is asked before they are recalculated.
		// When the needs scale has just been saved, the message changes and the one-shot flag is
		// cleared.
		if (currentIsasRecord.get("gridObiettivi")!=null){
			String messaggio = "segreteria.organizzativa.msg.ricalcolaObiettivi";
			String [] info = new String[] {};
			Object obj = UtilForContainerGen.getObjectFromMyContainer("cts_mod_bis");
			if (obj!=null) {
				UtilForContainerGen.setObjectFromMyContainer("cts_mod_bis", false);
				info=new String[] {Labels.getLabel("segreteria.organizzativa.msg.ricalcolaObiettivi.valutazione.bisogni")};
				messaggio = "segreteria.organizzativa.msg.ricalcolaObiettivi.save.scala.bisogni";
			}
			String msgErroreUvi = Labels.getLabel(messaggio, info);

			UtilForUI.standardYesOrNo(msgErroreUvi,
					new EventListener<Event>() {
						public void onEvent(Event event) throws Exception {
							if ("onYes".equals(event.getName())) {
								caricaObiettivi(true);
							}
						}
					});

		}else {
			/*se metto true deve ricalcolare la lista */
			caricaObiettivi(true);
		}		
	}
	
	/**
	 * Imposta i dati nella mappa per aprire la scala
	 * @return {@link HashMap}<{@link String}, {@link Object}> contente
	 * i dati
	 */
	public HashMap<String, Object> recuperaDatiPerScalaValutazione(){
		HashMap<String, Object> map= new HashMap<String, Object>();
		if (pr_data_puac !=null) {
			
			map.put("pr_data", pr_data_puac.getValueForIsas());
			SeldelorContainerCtrl seldelorContainerCtrl=UtilForContainerGen.getContainerCorr();
			if (seldelorContainerCtrl!=null) {
				seldelorContainerCtrl.hashChiaveValore.put("pr_data", pr_data_puac.getValueForIsas());
			}
		}
		map.put("chiamante", String.valueOf(1));
		if (pr_data_puac !=null) {
			map.put("data_ap", pr_data_puac.getValueForIsas());
			map.put("data_ap", pr_data_puac.getValueForIsas());
		}
		map.put("tipo_op", "00");

		boolean conTempoT=true;
		boolean tuttiCampi=true;

		map.put("tutti_campi", (tuttiCampi) +"");

		map.put("con_tempo_t", conTempoT+"");

		map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
		map.put("n_cartella", n_cartella.getText());
		map.put(CST_CONSULTAZIONE, mascheraReadOnly ? "SI" :"NO");
		// id_skso is passed only when it is positive, so new forms open the scales without one.
		if (id_skso!=null && id_skso.getValue()!=null &&id_skso.getValue()>0) {
			map.put("id_skso", id_skso.getValue()+"");
		}
		if (tipocura!=null && tipocura.getSelectedValue()!=null) {
			map.put("tipocura", tipocura.getSelectedValue());
		}
		return map;

	}


}
