/*
 * Drives a ZK form for one pain-assessment sheet of a patient folder, with seven radio-group
 * questions whose selected values are summed into a score. doInitForm reads the container and call
 * arguments into the shared hParameters map, picks one of three entry paths (grid, history list or
 * container), loads or prepares a record, and then disables questions by age. The stato field, set
 * only through setStato apart from two direct resets, drives which buttons are enabled and is read
 * by the save, print and init logic. Queries and saves go through the inherited EJB helpers, which
 * read hParameters and fill currentIsasRecord.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrRilDoloreBamEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.procdate;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Groupbox;
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaDoloreBamFormCtrl extends ScalaFormCtr {

	/**
	 * Keys passed to the print form in doStampa: CST_NOME is sent as the EJB name, CST_METODO as
	 * its method and CST_NOME_FO as the report template.
	 */
	private static final long serialVersionUID = -498555460267854763L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaDoloreBamForm.zul";
	public static final String nomeScheda = "DOLORE_B";
	protected Window sinssnt_scalaDoloreBamForm;
	public static final String CST_NOME = "SINS_FORILDOLOREBAM";
	public static final String CST_NOME_HOME = "SINS_FORILDOLOREBAMHome";
	public static final String CST_NOME_EJB = "X";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaBrass.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "dolore_bam.fo";
	/**
	 * Permission key checked with isasUser.canIUse; the "INSE" right on it decides whether the New
	 * and duplicate actions are offered and whether a missing record may be inserted.
	 */
	private String myKeyPermission = "DOL_BAM";
	private PrRilDoloreBamEJB myEJB = new PrRilDoloreBamEJB();
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;
	// stati
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	
	// captions
	private Label lbl_adl_assistito;

	// variabili per ricavare dati dal container
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String dataNasc = null;
	private String tempoT = null;
	private String codOpe = null;
	private int stato = WAIT;

	// tabs
	private Groupbox gruppo1;
	private Groupbox gruppo2;
	private Groupbox gruppo3;

	// componenti delle Tabs 
	private SeldelorIntbox n_cartella;  		
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;		
	private SeldelorDatebox data_nasc;		
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorIntbox eta;
	
	private SeldelorCombobox operatore_desc;
	private SeldelorIntbox dol_punt;
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;
	private SeldelorRadiogroup domanda_b1;
	private SeldelorRadiogroup domanda_b2;
	private SeldelorRadiogroup domanda_b3;
	private SeldelorRadiogroup domanda_b4;
	private SeldelorRadiogroup domanda_b5;
	private SeldelorRadiogroup domanda_b6;
	private SeldelorRadiogroup domanda_b7;
	private Radio domanda_b1_1;
	private Radio domanda_b1_2;
	private Radio domanda_b1_3;
	private Radio domanda_b1_4;
	private Radio domanda_b1_5;
	private Radio domanda_b1_6;
	private Radio domanda_b1_7;
	private Radio domanda_b1_8;
	private Radio domanda_b1_9;
	private Radio domanda_b1_10;
	private Radio domanda_b2_1;
	private Radio domanda_b2_2;
	private Radio domanda_b2_3;
	private Radio domanda_b2_4;
	private Radio domanda_b2_5;
	private Radio domanda_b2_6;
	private Radio domanda_b3_1;
	private Radio domanda_b3_2;
	private Radio domanda_b3_3;
	private Radio domanda_b4_1;
	private Radio domanda_b4_2;
	private Radio domanda_b4_3;
	private Radio domanda_b5_1;
	private Radio domanda_b5_2;
	private Radio domanda_b5_3;
	private Radio domanda_b6_1;
	private Radio domanda_b6_2;
	private Radio domanda_b6_3;
	private Radio domanda_b7_1;
	private Radio domanda_b7_2;
	private Radio domanda_b7_3;
	
	
	/**
	 * Today's date in the Italian text format from procdate, written into data_test whenever the
	 * form is reset or a new sheet is started.
	 */
	String dataOggi = "";


	@Override
	public void doInitForm() {

		try {
			// The parent init must run before initParameters, because the shared maps (arg,
			// hParameters) and the container controller used below come from it.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
			
			initParameters();
			
			// Called from a grid: the folder number arrives as a String in arg, is put in
			// hParameters for the history query, and the sheet date (if any) selects which record
			// to load.
			if (arg.get("n_cartella") != null) { // chiamata da grid
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB,hParameters)));
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")) {
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());				
					// execSelect loads the record for the date and switches to UPDATE_DELETE, or
					// to INSERT when none exists and the user may insert, or back to WAIT
					// otherwise.
					execSelect();
				} 
				else {
					// No date given: the form opens blank on today's date in WAIT, with
					// hParameters keyed on today so a later save uses that date.
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				}
				if (data_test.getValue() == null){
					data_test.setValue(data_scheda.getValue());
				}
				hParameters.put("stato", stato);
				// When the grid path ended in INSERT, both duplicate arguments are set to the
				// current sheet date and the parent duplication is run directly, skipping this
				// class's override that would read data_scheda_new.
				if (stato == INSERT ){
					arg.put("data_scheda_new",dataScheda);
					arg.put("data_scheda",dataScheda);
					super.onDuplicaScheda(null);
					
				}
			}
			else if (dbrFromList != null) { // chiamata dallo storico
				hParameters.put("n_cartella",((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((java.util.Date) dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();

			}
			else {
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}

			// The birth date must be in the container map; a missing key throws here and the outer
			// catch shows the error instead of finishing the init.
			dataNasc = contCtr.hashChiaveValore.get("data_nasc").toString();	

			if (isInInsert()) {				
				onClick$btn_new();					
			}

			doFreezeForm();	

			dataOggi= procdate.getitaDate();
			if (data_test.getValue() == null){
				data_test.setText(dataOggi);
			}
			// Age in whole years at today's date selects the questions left active: 8 to 18 keeps
			// only question 1, 4 to 7 keeps only question 2, 3 or younger keeps questions 3 to 7,
			// and over 18 disables none. For example, a patient aged 5 falls in the second branch,
			// so only domanda_b2 stays enabled and only its value can reach the score.
			int eta_anni = NumberDateFormat.getAge(dataNasc, procdate.getjdbcDate());
			
			if (eta_anni > 7 && eta_anni <= 18 ){
				domanda_b2.setDisabled(true);
				domanda_b3.setDisabled(true);
				domanda_b4.setDisabled(true);
				domanda_b5.setDisabled(true);
				domanda_b6.setDisabled(true);
				domanda_b7.setDisabled(true);
			}
			else if (eta_anni > 3 && eta_anni <= 7){
				domanda_b1.setDisabled(true);
				domanda_b3.setDisabled(true);
				domanda_b4.setDisabled(true);
				domanda_b5.setDisabled(true);
				domanda_b6.setDisabled(true);
				domanda_b7.setDisabled(true);
			
			}
			else if (eta_anni <= 3){
				domanda_b1.setDisabled(true);
				domanda_b2.setDisabled(true);
			}
			
			
		} catch (Exception e) {
			doShowException(e);
		}

	}

	/**
	 * Applies the button and field enabling for a state and then records it in stato; when the
	 * parent says the scale is read-only, any requested state is replaced by CONSULTA, so stato
	 * ends as CONSULTA regardless of the argument.
	 */
	private void setStato(int state) throws Exception {
		String punto ="setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if (isScalaSoloLettura){
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		if (state == WAIT) {
			// In WAIT the New button and the duplication panel follow the user's insert right,
			// while save and delete stay off until a record is loaded or started.
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,isasUser.canIUse(myKeyPermission, "INSE"));			
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
		} else if (state == INSERT) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false);
		} else if (state == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		} 

		// Read-only states fall through the branches above untouched and only lock all inputs and
		// let the parent set the history button.
		if (state == NONE || state == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		stato = state;
		logger.debug("STATO"+state);
	}

	/**
	 * Clears every answer and the test date and re-enables the date field; dol_punt is not cleared
	 * here, so onClick$btn_undo clears it separately.
	 */
	private void setDefault(){

		data_scheda.setDisabled(false);
		data_test.setText(null);
		domanda_b1_1.setChecked(false);
		domanda_b1_2.setChecked(false);
		domanda_b1_3.setChecked(false);
		domanda_b1_4.setChecked(false);
		domanda_b1_5.setChecked(false);
		domanda_b1_6.setChecked(false);
		domanda_b1_7.setChecked(false);
		domanda_b1_8.setChecked(false);
		domanda_b1_9.setChecked(false);
		domanda_b1_10.setChecked(false);
		domanda_b2_1.setChecked(false);
		domanda_b2_2.setChecked(false);
		domanda_b2_3.setChecked(false);
		domanda_b2_4.setChecked(false);
		domanda_b2_5.setChecked(false);
		domanda_b2_6.setChecked(false);
		domanda_b3_1.setChecked(false);
		domanda_b3_2.setChecked(false);
		domanda_b3_3.setChecked(false);
		domanda_b4_1.setChecked(false);
		domanda_b4_2.setChecked(false);
		domanda_b4_3.setChecked(false);
		domanda_b5_1.setChecked(false);
		domanda_b5_2.setChecked(false);
		domanda_b5_3.setChecked(false);
		domanda_b6_1.setChecked(false);
		domanda_b6_2.setChecked(false);
		domanda_b6_3.setChecked(false);
		domanda_b7_1.setChecked(false);
		domanda_b7_2.setChecked(false);
		domanda_b7_3.setChecked(false);

	}

	 /**
	  * Loads the sheet for the date in data_scheda and returns -1 when there is no date or the
	  * query fails, 1 when a record was found or an insert was started, and 0 when no record
	  * exists and the user lacks the insert right.
	  */
	 private int execSelect() throws Exception { 
		
		 try {
			 if (data_scheda.getValue() == null){
				 return -1;	
			 }else{
				
				 dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
				 hParameters.put("data", dataScheda);

				 doQueryKeySuEJB();
			 }
		 } catch (Exception e) {
			 // A failed query is reported as missing read rights; stato is reset directly, so
			 // buttons keep their previous enabling.
			 stato = WAIT;
			 UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			 return -1;
		 }
		 int count = 1;

		 // currentIsasRecord is filled by doQueryKeySuEJB from the "data" key just placed in
		 // hParameters along with the folder number set by the caller.
		 if (currentIsasRecord != null) {
			
			 doWriteBeanToComponents();
			 setStato(UPDATE_DELETE);			 	
		 } else { //se il paziente non ha mai avuto una scheda di rilevazione dolore gli si può inserire una nuova scheda.										
			 if (!isasUser.canIUse(myKeyPermission, "INSE")){
				 UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				 setStato(WAIT);	
				 count = 0;
				 return count;
			 }
			 else{
				 setStato(INSERT);
				 if (data_scheda== null){
					 data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				 }
			 }
		 }
		 return count ;
	 }

	 private void setConsulta() throws Exception { 

		 setReadOnly(true);
	 }

	 /**
	  * Must run before any use of isasUser, contCtr or the operator fields; it fills hParameters
	  * with the keys the EJB queries read (data_inizio, data, data_fine, tempo_t, cod_operatore,
	  * desc_operatore).
	  */
	 private void initParameters() throws Exception{

		 myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		 contCtr = super.seldelorContainerCtrl;
		 // Falls back to the current container when the parent did not inject one, so later reads
		 // of hashChiaveValore have a map to use.
		 if (contCtr == null){
			contCtr = UtilForContainerGen.getContainerCorr();
		 }
		 if (isasUser == null){

			 isasUser = getProfile().getIsasUser();
		 }

		 // Each container date is copied only if its key exists, so hParameters keeps any earlier
		 // value for an absent key; dt_valutazione becomes the default sheet date.
		 if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")){
			 dataInizio = (String) contCtr.hashChiaveValore.get("dt_segnalazione");
			 hParameters.put("data_inizio",dataInizio);
		 }

		 if (contCtr.hashChiaveValore.containsKey("dt_valutazione")){
			 dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
			 hParameters.put("data", dataScheda);
		 }

		 if (contCtr.hashChiaveValore.containsKey("dt_conclusione")){
			 dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
			 hParameters.put("data_fine", dataFine);
		 }

		 if (arg.containsKey("tempoT")){
			 tempoT = (String) arg.get("tempoT");
			 hParameters.put("tempo_t", tempoT);
		 }
		 // The operator code and surname come from the login profile and are shown in the form as
		 // well as sent with every query.
		 codOpe = getProfile().getStringFromProfile("codice_operatore");
		 cod_operatore.setValue(codOpe);
		 String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		 operatore_desc.setValue(descOpe);
		 hParameters.put("cod_operatore",codOpe);
		 hParameters.put("desc_operatore", descOpe);
	 }

	 /**
	  * Returns 1 when dataConfr is on or after dataInizio and, if dataFine is given, on or before
	  * it, and -1 with an error log otherwise; for example inizio 01/03, confronto 15/03 and no
	  * fine returns 1.
	  */
	 public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException{

		 java.util.Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		 java.util.Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		 java.util.Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		 if (!dtCfr.before(dtI) && ( dtF == null || !dtCfr.after(dtF)))
			 return 1;
		 else{
			 logger.error("intervallo non valido, invertire le date");
			 return -1;
		 }	
	 }


	 /**
	  * Asks the EJB via "query_insert" whether a sheet already exists for the chosen date and
	  * returns 0 when the EJB answers with stato "insert", 1 when a sheet is already there, and -1
	  * on failure.
	  */
	 public int execInsert() throws Exception {
		 int count =0;
		 // recupero chiave per la ricerca
		 if (data_scheda.getValue() != null){
			 dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
			 hParameters.put("data", dataScheda);
		 }
		 try {
			 currentIsasRecord = super.invokeSuEJB(myEJB,hParameters,"query_insert");
		 }catch (Exception e){
			 setStato(WAIT);
			 return -1;
		 }	
		 if (currentIsasRecord != null) {
			 // A record with stato "insert" means no sheet exists for that date: count stays 0 and
			 // the marker is replaced by the numeric INSERT state before the values are shown.
			 if(currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")){
				 count = 0;
				 currentIsasRecord.put("stato", new Integer(INSERT));
			 }else
				 count =1;
			 doWriteBeanToComponents();
			 setReadOnly(false);
			 // The record is cleared after being shown so a later save is treated as new rather
			 // than as an update of the returned row.
			 currentIsasRecord = null;
		 } 		
		 if (count == 0)
			 setStato(INSERT);		
		 else
			 UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),
					 new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {

					if ("onYes".equals(event.getName())) {					
						String data = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
						hParameters.put("data", data);

						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if (btn_delete != null) btn_delete.setDisabled(false);
						// hParameters carries the state to the parent save logic, so it is updated
						// together with stato.
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					}
					else{	
						setStato(WAIT);
					}	
				}			 
			 });		
		 return count;	
	 }


	 private Component creaSchedaValutazioneDaTipo(
			 	String nCartella,
			 	java.util.Date dataScheda,
	            String tipoScheda
	            ) throws ISASMisuseException{ 
	         	Component comp = null;	         
	         	HashMap<String, Object> map = new HashMap<String, Object>();
		        map.put("n_cartella",nCartella);
		        map.put("data",UtilForBinding.getValueForIsas(dataScheda));
		        map.put("seldelorGridCtrl",arg.get("seldelorGridCtrl"));
		        map.put("seldelorContainerCtrl", seldelorContainerCtrl);
		        
		        return comp;         	 
	 }

	 /**
	  * Fills a missing test date from the sheet date before checking, then requires both folder
	  * number and sheet date; a single warning is shown when either is missing and false is
	  * returned.
	  */
	 protected boolean doValidateForm() throws Exception {

		 if (data_test.getValue()==null){
			 data_test.setValue(data_scheda.getValue());
		 }
		 boolean cartellaMancante = n_cartella.getValue() == null;
		 boolean dataMancante = data_scheda.getValue() == null;


		 if (cartellaMancante ||
				 dataMancante 
				 ) {			
			 UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		 }
		 return !cartellaMancante && !dataMancante;	
	 }

	 /**
	  * Resets answers, score and test date, returns to WAIT (state 0) and drops the loaded record
	  * so the next action starts from a blank sheet.
	  */
	 public void onClick$btn_undo(){
		 try {		
			 setDefault();		 
			 dol_punt.setText("");
			 setStato(0);

			 dataOggi= procdate.getitaDate();
			 data_test.setText(dataOggi);		

			 currentIsasRecord = null;
		 } catch (Exception e) {
			 doShowException(e);		
		 }
	 }

	 /**
	  * Works on a copy of the container map with tempo_t forced to "0" so the container's own map
	  * is not changed by the query, then stores the latest assessment date returned by
	  * "leggiLastValutazione" back in the container.
	  */
	 private void aggiornaDtValutazione() throws Exception {

		 Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone() ;
		 datiCaso.put("tempo_t","0");		
		 String data_valutazione = invokeGenericSuEJB (myEJB, datiCaso, "leggiLastValutazione").toString();
		 contCtr.hashChiaveValore.put("dt_valutazione",data_valutazione);		
	 }

	 public void doDeleteForm(){		
			try {
				super.doDeleteForm();				

			} catch (Exception e) {	
				doShowException(e);
			}
	 }

	 /**
	  * execInsert decides between starting a new sheet and offering the existing one; setDefault
	  * then clears the answers it may have written, and the test date is reset to today.
	  */
	 public void onClick$btn_new(){

		 try {
			execInsert();
			setDefault();				
			doFreezeForm();
		
			dataOggi= procdate.getitaDate();
			data_test.setText(dataOggi);
		
		 } catch (Exception e) {
			e.printStackTrace();
			doShowException(e);		
		 }
	 }

	 public void onClick$btn_save(){
		 try {			
			 // The score is recomputed first so dol_punt holds the current sum when the parent
			 // save reads the components.
			 onCalcolaPunteggio();
			 super.onClick$btn_save();
			 // After saving a new sheet the history list is reloaded so it includes it; stato is
			 // still INSERT here because the parent save does not go through this class's
			 // setStato.
			 if(stato == INSERT){ 
				 storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB,hParameters)));				
			 }
			 doFreezeForm();
			 btn_print.setDisabled(false);			
		 } catch (Exception e){
			doShowException(e);
		 }
	 }
	 	 
	
	 /**
	  * Sends the sheet type and the date chosen in data_scheda_new, under both date keys, to the
	  * parent duplication, then enables save so the copied sheet can be stored.
	  */
	 public void onDuplicaScheda(ForwardEvent evt){
		 try{							
	      arg.put("nomeScheda","DOLORE_B");
	      arg.put("data_scheda_new",UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
	      arg.put("data_scheda",UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
	      arg.put("seldelorContainerCtrl",contCtr);

	      super.onDuplicaScheda(evt);
		  btn_save.setDisabled(false);
		 }catch (Exception e){
		 	doShowException(e);
		 }
	 }
	 
		/**
		 * Loading from history needs a selected row; the date is read from the row's
		 * "ht_from_grid" Hashtable attribute, converted to the EJB text format and used as the
		 * key.
		 */
		public void onSelect$storico_schede(Event event) {
			if (storico_schede.getSelectedIndex() != -1) {
				try {
					setDefault();
					String data =UtilForBinding.getValueForIsas((java.util.Date)((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
					hParameters.put("data", data);
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					if (btn_delete != null) btn_delete.setDisabled(false);
					hParameters.put("stato", UPDATE_DELETE);
					// The form is unlocked before setStato, so the sheet becomes editable unless
					// the scale is read-only, in which case setStato locks it again.
					this.setReadOnly(false);
					setStato(UPDATE_DELETE);
				} catch (Exception e) {
					doShowException(e);
				}
			}
		}
	 

		@Override
		public void doStampa(){
			try{

				HashMap<String, Object> map = new HashMap<String, Object>();

				map.put("n_cartella", n_cartella.getValue());		
				map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);	
				map.put("data_scheda", data_scheda.getText());		
				map.put("ejb", CST_NOME);
				map.put("metodo", CST_METODO);			
				map.put("report",CST_NOME_FO);			
				map.put("getTitle", "getTitle");	
				map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
				if (currentIsasRecord == null)
					map.put("no_dati","");


				System.out.println("cartella"+n_cartella.getValue());
				System.out.println("data_scheda"+data_scheda.getText());	    

			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);

			}
		catch (Exception e){
			doShowException(e);
		}	

	}
		/**
		 * Refills the combobox with a blank entry under code "0" followed by the living-place
		 * labels, and selects the blank entry; the codes are not consecutive, so stored values
		 * must match these exact strings.
		 */
		public void caricaComboDoveVive(SeldelorCombobox cbx) {

			cbx.clear();
		
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "0", "");
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.casa_proprieta"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaRUG.casa_privata"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.strutt_disabili"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaRUG.senzatetto"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "9", Labels.getLabel("scalaRUG.strutt_lungodeg"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "10",Labels.getLabel("scalaRUG.unita_riab"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "11", Labels.getLabel("scalaRUG.hospice"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "12", Labels.getLabel("scalaRUG.osp_acuti"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "13", Labels.getLabel("scalaRUG.carcere"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "14", Labels.getLabel("scalaRUG.altro"));

			cbx.setSelectedValue("0");
		}

		/**
		 * Same pattern as caricaComboDoveVive for who the patient lives with, codes "0" to "8"
		 * with "0" blank and selected.
		 */
		public void caricaComboConVive(SeldelorCombobox cbx) {

			cbx.clear();		

			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "0", "");
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.sola"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaRUG.partner"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaRUG.coniuge_altri"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaRUG.figlio"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.genitore"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaRUG.fratelli"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaRUG.altri_parenti"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaRUG.altre_persone"));

			cbx.setSelectedValue("0");
		}
		

		/**
		 * The blank entry here uses the code " " (a space) rather than "0", because "0" is a real
		 * choice in this list; the space is what gets selected by default.
		 */
		public void caricaComboUltimoRic(SeldelorCombobox cbx) {

			cbx.clear();		
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, " ", "");
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "0",Labels.getLabel("scalaRUG.nessuna_osp"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "1",Labels.getLabel("scalaRUG.31-90"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "2",Labels.getLabel("scalaRUG.15-30"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "3",Labels.getLabel("scalaRUG.8-14"));		
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "4",Labels.getLabel("scalaRUG.ultimi7"));
			it.seldelor.util.SeldelorComboRepository.addComboItem(cbx, "5",Labels.getLabel("scalaRUG.att_osp"));
			cbx.setSelectedValue(" ");
		}
		@Override
		protected String getMyPathFormZul() throws Exception {
			  return myPathFormZul;
		}
		/**
		 * Same flow as execSelect but keyed on the date from the grid row; exceptions are not
		 * caught here and reach the caller, and no count is returned.
		 */
		public void doQueryFromGrid(Hashtable h) throws Exception {
			
				hParameters.put("data", h.get("data").toString());
				doQueryKeySuEJB();
				if (currentIsasRecord != null) {
					
					doWriteBeanToComponents();
					setStato(UPDATE_DELETE);			 	

				} else { //se il paziente non ha mai avuto una scheda di rilevazione dolore gli si può inserire una nuova scheda.										
					if (!isasUser.canIUse(myKeyPermission, "INSE")){
						UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
						setStato(WAIT);	
					} else {												
						setStato(INSERT);
						if (data_scheda== null){
							data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
						}
					}
				}
				}
		
		/**
		 * Adds up the integer values of every selected answer and writes the total to dol_punt;
		 * unanswered groups add nothing, so an empty form scores 0. For example, with answers
		 * whose values are "1" on question 3 and "2" on question 4 and nothing else, the total is
		 * 3. A non-numeric radio value would make parseInt throw.
		 */
		public void onCalcolaPunteggio(){
					
				int punt = 0;
				String domanda1 = domanda_b1.getSelectedValue();
				if (domanda1 != null && !domanda1.equals("")){			
					punt = punt + Integer.parseInt(domanda_b1.getSelectedValue());	
				}
				String domanda2 = domanda_b2.getSelectedValue();
				if (domanda2 != null && !domanda2.equals("")){			
					punt = punt + Integer.parseInt(domanda_b2.getSelectedValue());	
				}
				String domanda3 = domanda_b3.getSelectedValue();
				if (domanda3 != null && !domanda3.equals("")){			
					punt = punt + Integer.parseInt(domanda_b3.getSelectedValue());	
				}
				String domanda4 = domanda_b4.getSelectedValue();
				if (domanda4 != null && !domanda4.equals("")){			
					punt = punt + Integer.parseInt(domanda_b4.getSelectedValue());	
				}
				String domanda5 = domanda_b5.getSelectedValue();
				if (domanda5 != null && !domanda5.equals("")){			
					punt = punt + Integer.parseInt(domanda_b5.getSelectedValue());	
				}
				String domanda6 = domanda_b6.getSelectedValue();
				if (domanda6 != null && !domanda6.equals("")){			
					punt = punt + Integer.parseInt(domanda_b6.getSelectedValue());	
				}
				String domanda7 = domanda_b7.getSelectedValue();
				if (domanda7 != null && !domanda7.equals("")){			
					punt = punt + Integer.parseInt(domanda_b7.getSelectedValue());	
				}
				dol_punt.setValue(new Integer(punt));
				
			
			
		}
	 
}
