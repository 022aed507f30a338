/*
 * Drives a ZK form that creates, shows, duplicates and prints BRASS scale records for a patient
 * folder and date, backed by SkiBrassEJB through the ScalaFormCtr base class. doInitForm fills the
 * combos and copies context dates and operator data into hParameters, which every EJB query then
 * uses. It then opens a given date, a row passed from a list, or a bare form. The state held in
 * stato (WAIT, INSERT, UPDATE_DELETE, CONSULTA, NONE) is applied by setStato and decides which
 * buttons and fields are enabled. The total score sums the numeric codes of one radio group, seven
 * combos and fifteen checkboxes, and getLabelRischio maps it to a risk label.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.SkiBrassEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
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
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaBrassFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = 1L;
	/**
	 * ZUL page of the form, returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaBrassForm.zul";
	/**
	 * Scale name handed to the base duplication logic through arg under "nomeScheda".
	 */
	public static final String nomeScheda = "BRASS";
	

	protected Window sinssnt_scalaBrassForm;
	
	/**
	 * Passed as "ejb" to the print window in doStampa, together with CST_METODO and CST_NOME_FO.
	 */
	public static final String CST_NOME = "SINS_FOSCALABRASS";
	public static final String CST_NOME_HOME = "SINS_FOSCALABRASSHome";
	public static final String CST_NOME_EJB = "FoScalaBrassEJB";
	
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaBrass.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "sc_brass.fo"; 
	
	/**
	 * Permission key given to initSeldelorFormCtrl and used in every canIUse check; its "INSE"
	 * right governs New and the duplication panel.
	 */
	private String myKeyPermission = "SKIBRASS";
	//variabili per la gestione
	private SkiBrassEJB myEJB = new SkiBrassEJB();
	protected myLogin myLogin =null;
	private SeldelorContainerCtrl  contCtr = null;
	private ISASUser isasUser  = null;
	
	/**
	 * State codes kept in stato by setStato; controlloData also reuses NONE and INSERT as its
	 * verdict.
	 */
	private final int WAIT     = 0; 
	private final int INSERT   = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	
	/**
	 * ISAS-format date strings; dataInizio and dataFine come from the container, dataScheda is the
	 * date of the current record and mirrors hParameters "data".
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	
	
	/**
	 * Written by setStato, and also set straight to WAIT in the error branch of execSelect.
	 */
	private int stato = WAIT;

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	 /*GRIGLIA STORICI*/	
	private SeldelorListbox storico_schede;
	private SeldelorTextbox  cod_operatore;
	private SeldelorCombobox operatore_desc;
	/**
	 * Holds the total from onCalcolaPunteggio; other methods read it back to rebuild the rischio
	 * label.
	 */
	private SeldelorIntbox brass_punt;
	private Label rischio;
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;
	
	/**
	 * The scored items; their selected or checkbox values must be integer strings, because
	 * onCalcolaPunteggio parses them.
	 */
	SeldelorRadiogroup brass_fascia_eta;
	SeldelorCombobox cbx_condiz_vita;
	SeldelorCombobox cbx_stato_cogn;
	SeldelorCombobox cbx_mobilita;
	SeldelorCombobox cbx_deficit_senso;
	SeldelorCombobox cbx_rico_accessi;
	SeldelorCombobox cbx_probl_clinici;
	SeldelorCombobox cbx_farmaci_assu;
	SeldelorCheckbox cb_stato_funz1;
	SeldelorCheckbox cb_stato_funz2;
	SeldelorCheckbox cb_stato_funz3;
	SeldelorCheckbox cb_stato_funz4;
	SeldelorCheckbox cb_stato_funz5;
	SeldelorCheckbox cb_stato_funz6;
	SeldelorCheckbox cb_stato_funz7;
	SeldelorCheckbox cb_stato_funz8;
	SeldelorCheckbox cb_stato_funz9;
	SeldelorCheckbox cb_stato_funz10;
	SeldelorCheckbox cb_stato_funz11;
	SeldelorCheckbox cb_modello_comp1;
	SeldelorCheckbox cb_modello_comp2;
	SeldelorCheckbox cb_modello_comp3;
	SeldelorCheckbox cb_modello_comp4;
	
	
	@Override
	public void doInitForm() {
		try {
			// Registers the EJB and permission key with the base before its own initialisation
			// runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);			
			super.doInitForm();
			caricaComboBox();			
			// Sets isasUser and contCtr, which setStato and the container branch below
			// dereference, so this must come before them.
			initParameters();
			// Three ways in: a folder number in arg, a row handed over from a list (dbrFromList),
			// or the container's key map.
			if(arg.get("n_cartella")!= null) {
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella",(String)arg.get("n_cartella"));
				// The history grid is filled from querySuEJB with the current hParameters,
				// including the folder just set.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB,hParameters)));
				// With a non-blank date, execSelect opens it (UPDATE_DELETE if found, otherwise
				// INSERT or WAIT); without one, the form starts blank on today's date in WAIT.
				if (arg.get("data")!= null && !arg.get("data").toString().trim().equals("")){
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();
				}else{
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();	
					setStato(WAIT);
				}
				// data_test falls back to the record date when empty; doValidateForm applies the
				// same rule.
				if(data_test.getValue()==null ){
					data_test.setValue(data_scheda.getValue());
				}
				hParameters.put("stato", stato);
				// When execSelect found no record and the user may insert, the record date is used
				// as both source and new date for a base duplication with a null event.
				if(stato==INSERT){
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda",dataScheda );
					super.onDuplicaScheda(null);
				}
			}else if(dbrFromList != null){
				// Key taken from the list row; the date is turned into a string with
				// Date.toString, not getValueForIsas.
				hParameters.put("n_cartella",((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data",  ((java.util.Date)dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}else{
				// Without arg or list row only the folder number is filled, as a raw value from
				// the container.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));

			}
			// When the base reports insert mode, behaves exactly as a click on New.
			if(isInInsert()){
				this.onClick$btn_new();
				
			}
			// Rebuilds the risk label from whatever score was loaded into brass_punt.
			int punt = 0;
			if (brass_punt.getValue()!= null && !brass_punt.getValue().equals("")){
				punt = brass_punt.getValue().intValue();
				rischio.setValue(getLabelRischio(punt));
			}
		
			doFreezeForm();
			
			
		}catch (Exception e) {
				doShowException(e);
		}
		
	}
	
	/**
	 * carica tutte le combo della scheda da Labels
	 */
	private void caricaComboBox() {
		// Each combo gets an empty entry plus numeric codes that count as points in
		// onCalcolaPunteggio.
		caricaComboCondizVita(cbx_condiz_vita);
		caricaComboStatoCogn(cbx_stato_cogn);
		caricaComboMobilita(cbx_mobilita);
		caricaComboDeficitSenso(cbx_deficit_senso);
		caricaComboRicoAccessi(cbx_rico_accessi);
		caricaComboProblClinici(cbx_probl_clinici);
		caricaComboFarmaciAssu(cbx_farmaci_assu);	
	}

	/**
	 * Cambia lo stato in cui si trova la pagina
	 * @param state
	 */
	private void setStato(int state)throws Exception {
		String punto = "setStato ";
		// A read-only scale overrides any requested state with CONSULTA, so only the read-only
		// block below applies.
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if(isScalaSoloLettura){
			state=CONSULTA;
			logger.debug(punto+" imposto lo stato a CONSULTAZIONE");
		}
		
		// WAIT: New and the duplication panel follow the INSE right, the date resets to today, and
		// save and delete are off.
		if (state==WAIT){            // stato di attesa
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission,"INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission,"INSE"));
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
		} else if (state == INSERT) { // stato di inserimento di una nuova scheda
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);

		} else if (state == UPDATE_DELETE) { // scheda presente
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		// NONE and CONSULTA skip the branches above, so buttons keep whatever state they had; only
		// read-only mode and the history button are set.
		if (state == NONE || state == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();			
		}
		// The stored state is the one actually applied, e.g. CONSULTA when it was forced.
		stato = state;
		logger.debug("STATO" + state);
	}
	
	
	/**
	 * Imposta i valori di default della pagina 
	 */
	private void setDefault() throws Exception {

		// Re-enabled because UPDATE_DELETE disables the date box.
		data_scheda.setDisabled(false);
		brass_fascia_eta.setSelectedValue("");
		cbx_condiz_vita.setSelectedValue("");
		cbx_stato_cogn.setSelectedValue("");
		cbx_mobilita.setSelectedValue("");			
		cbx_deficit_senso.setSelectedValue("");
		cbx_rico_accessi.setSelectedValue("");
		cbx_probl_clinici.setSelectedValue("");
		cbx_farmaci_assu.setSelectedValue("");
		cb_stato_funz1.setChecked(false);
		cb_stato_funz2.setChecked(false);
		cb_stato_funz3.setChecked(false);
		cb_stato_funz4.setChecked(false);
		cb_stato_funz5.setChecked(false);
		cb_stato_funz6.setChecked(false);
		cb_stato_funz7.setChecked(false);
		cb_stato_funz8.setChecked(false);
		cb_stato_funz9.setChecked(false);
		cb_stato_funz10.setChecked(false);
		cb_stato_funz11.setChecked(false);
		cb_modello_comp1.setChecked(false);
		cb_modello_comp2.setChecked(false);
		cb_modello_comp3.setChecked(false);
		cb_modello_comp4.setChecked(false);
		// Score back to zero and risk label blank, matching the cleared items.
		brass_punt.setValue(0);
		rischio.setValue("");
	}
	
	/**
	 * Entra nello stato Aggiorna/Cancella se è presente una scheda altrimenti nello stato inserimento.
	 */
	private int execSelect() throws Exception {
		// Returns NONE when the date is missing or the key query fails, 0 when nothing is found
		// and the user lacks INSE, 1 otherwise.
		try{
			if (data_scheda.getValue()==null)
					return NONE;
				dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
				hParameters.put("data", dataScheda);
				doQueryKeySuEJB();
		}catch(Exception e ){ 
			// stato is set directly here, not through setStato, so the controls keep their
			// previous enabled state.
			stato =WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return NONE;
		}
		int count = 1;
		if (currentIsasRecord != null) {					
			doWriteBeanToComponents();				
			setStato(UPDATE_DELETE);
		} else {
			// No record: without the INSE right the user only sees a warning and the form returns
			// to WAIT.
			if (!isasUser.canIUse(myKeyPermission, "INSE") ) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
				return count;

			} else {
				setStato(INSERT);
				if (data_scheda == null) {					
					data_scheda.setValue(UtilForBinding
							.getDateFromIsas(dataScheda));
				}
			}
		}	
		return count;
	}
	
	/**
	 * inizializza le variabili e i container del menù
	 * @throws Exception 
	 */
	private void initParameters() throws Exception{
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		contCtr  =  super.seldelorContainerCtrl;
		// Falls back to the current container when the base class supplied none.
		if(contCtr==null){
			contCtr = UtilForContainerGen.getContainerCorr();
		}	
		if (isasUser == null){
			isasUser = getProfile().getIsasUser();
		}
		// Each container date is copied only when its key exists; a missing key leaves the
		// matching hParameters entry untouched.
		if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
			dataInizio = (String) contCtr.hashChiaveValore
					.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}
		if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
			dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data",dataScheda);
		}				
		if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
			dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}
		// tempoT comes from the caller's arg and reaches the EJB as "tempo_t".
		if(arg.containsKey("tempoT")){
			tempoT = (String) arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		}
		// Operator code and surname come from the login profile; they are shown on the form and
		// sent as cod_operatore and desc_operatore.
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}
	
	/*
	 * controlla l'intervallo di giorni
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException{
		// Parses the three ISAS strings; NONE if dataConfr is before the start or after the end,
		// INSERT otherwise. The end bound is checked only when the parsed end is not null. With
		// start day 10 and end day 20, day 20 gives INSERT because after is strict, day 21 gives
		// NONE.
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		if(dtCfr.before(dtI) ||(dtF!= null  && dtCfr.after(dtF))){
			logger.error("intervallo non valido, invertire le date");
			return NONE;
		}
		return INSERT;
	}
	 
	/**
	 * Entra nello stato inserimento. 
	 */
	public int execInsert()  throws Exception {        
		// stin is 0 when a new record can be entered and 1 when one already exists; an EJB failure
		// returns NONE instead.
		int stin =0;		
		if (data_scheda.getValue()!=null ) { 
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue()); 
			hParameters.put("data", dataScheda);
		}
		try{
		// "query_insert" returns a prepared record whose "stato" entry tells new from existing.
		currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		}catch (Exception e){
			e.printStackTrace();
			setStato(WAIT);
			return NONE;
		}
		if (currentIsasRecord != null) {
			// The string "insert" is replaced by the Integer INSERT before the record is written
			// to the components.
			if(currentIsasRecord.get("stato")!= null && currentIsasRecord.get("stato").equals("insert")){
				stin = 0;
				currentIsasRecord.put("stato",new Integer(INSERT));
			}else{
				stin = 1;
			}	
			doWriteBeanToComponents();
			setReadOnly(false);
			// currentIsasRecord is cleared after writing, so e.g. doStampa then adds the no_dati
			// marker.
			currentIsasRecord = null;
		}	
		// A null record also leaves stin at 0 and leads to INSERT.
		if (stin != 0) {
			// scheda già presente: si chiede se caricarla
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if (btn_delete != null ) {
							btn_delete.setDisabled(false);
						}			
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					} else {
						setStato(WAIT);	
					}														
				}				
			});
		} else {
			setStato(INSERT);	
		}
		return stin;
	}

	@Override
	protected boolean doValidateForm() throws Exception{
		// Defaults data_test, then requires folder and date; one warning covers either gap, and
		// the result is true only when both are present.
		if(data_test.getValue()==null ) {
			data_test.setValue(data_scheda.getValue());
		}
			boolean cartellaMancante = n_cartella.getValue()==null;
			boolean dataMancante = data_scheda.getValue()==null ;
			if(cartellaMancante	|| dataMancante	){
				UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
			}
			return !cartellaMancante && !dataMancante;	
}
	
	
	public void onClick$btn_undo() {
		try {
			// Clears the items and score text, returns to WAIT and drops the loaded record, so
			// nothing stays bound to the form.
			setDefault();
			brass_punt.setText("");
			setStato(WAIT);
			currentIsasRecord = null;
			rischio.setValue("");
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	public void doDeleteForm() {
		try {
			// Delegates to the base and shows any error on the form instead of propagating it.
			super.doDeleteForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void onClick$btn_new(){
		try{
			// execInsert chooses the state first; setDefault then blanks the items and re-enables
			// the date box before the form is frozen.
			execInsert();
			setDefault();
			doFreezeForm();

		}catch(Exception e){
			e.printStackTrace();
			doShowException(e);
		}
	}
	
	@Override
	public void onClick$btn_save() {
		try {
			// Recomputed before the base save, so brass_punt and rischio reflect the current
			// answers when stored.
			onCalcolaPunteggio();
 			super.onClick$btn_save();
			// Checks stato as it stands after the base save; only in INSERT is the history grid
			// reloaded to show the new row.
			if(stato==INSERT ){
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB,hParameters)));
			}
			doFreezeForm();
			btn_print.setDisabled(false);
		} catch (Exception e){
			doShowException(e);
		}

	}
	
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			arg.put("nomeScheda", nomeScheda);
			// The date from data_scheda_new is passed both as the new date and as data_scheda.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl",contCtr);
			super.onDuplicaScheda(evt);
			// Save is enabled so the duplicated record can be stored.
			btn_save.setDisabled(false);
			// The risk label follows the copied score, and is blank when there is none.
			Integer punt = brass_punt.getValue();
			if (punt != null) {
				rischio.setValue(getLabelRischio(punt));
			} else {
				rischio.setValue("");
			}
		}catch (Exception e) {
			doShowException(e);
		}
	}
	
	private String getLabelRischio(int punt) {
		String label = "";
		// Bands: 20 and up is high, 11 to 19 medium, 0 to 10 low; a negative score gives an empty
		// label. E.g. 19 gives medium and 20 gives high.
		if (punt >= 20) {
			label = Labels.getLabel("scalaBrass.rischio.alto");
		} else if (punt <= 19 && punt >= 11) {
			label = Labels.getLabel("scalaBrass.rischio.medio");
		} else if (punt <= 10 && punt >= 0) {
			label = Labels.getLabel("scalaBrass.rischio.basso");
		}
		return label;
	}

	public void onSelect$storico_schede(Event event){
		// -1 means no row is selected, so the handler does nothing.
		if(storico_schede.getSelectedIndex() != -1){//se è selezionata una riga della griglia
			try {
				// The row's date is read from the "ht_from_grid" Hashtable attribute and converted
				// to ISAS format before the key query.
				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				if (btn_delete != null) {
					btn_delete.setDisabled(false);
				}
				hParameters.put("stato", UPDATE_DELETE);
				// Made editable before setStato; on a read-only scale setStato still forces
				// CONSULTA and read-only mode again.
				setReadOnly(false);
				setStato(UPDATE_DELETE);
			} catch (Exception e) {
				doShowException(e);
			}		
		}
	}

	/**
	 * Carica la scheda stampabile
	 */
	@Override
	public void doStampa(){	
		try {			
			// Arguments for the shared print window: folder, container, displayed date, EJB,
			// method and report template.
			HashMap<String, Object> map = new HashMap<String,Object>();				
			map.put("n_cartella", n_cartella.getValue());			
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			// True only when a record is open for editing (UPDATE_DELETE) or the state is NONE.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);
			// Marks that no record is loaded, e.g. after execInsert or undo.
			if (currentIsasRecord == null ) {
				map.put("no_dati", "");
			}
			System.out.println("cartella"+ n_cartella.getValue() );
			System.out.println("data_scheda"+  data_scheda.getText());
			// The print window is created as a child of this form, with map as its arguments.
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {			
			doShowException(e);
		}			
	}
	
	
	/* CaricaCombo*/
	/**
	 * Funzione che carica la combo delle CondizioniVita
	 * @param SeldelorCombobox cbx
	 */
	public void caricaComboCondizVita(SeldelorCombobox cbx){
		// Codes "0" to "5" are the points; the empty entry counts as 0 in the score.
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.condizioni.vita.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.condizioni.vita.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.condizioni.vita.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBrass.condizioni.vita.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaBrass.condizioni.vita.4"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBrass.condizioni.vita.5"));
		cbx.setSelectedValue("");
	}
	
	/**
	 * Funzione che carica la combo dei FarmaciAssunti
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboFarmaciAssu(SeldelorCombobox cbx) {
		// Codes "0" to "2"; an empty selection adds nothing to the total.
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.farmaci.assunti.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.farmaci.assunti.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.farmaci.assunti.2"));	
		cbx.setSelectedValue("");
	}
	

	/**
	 * Funzione che carica la combo dei ProblClinici
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboProblClinici(SeldelorCombobox cbx) {
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.problemi.clinici.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.problemi.clinici.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.problemi.clinici.2"));
		cbx.setSelectedValue("");
	}
	
	
	
	/**
	 * Funzione che carica la combo dei RicoAccessi
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboRicoAccessi(SeldelorCombobox cbx) {
		// Codes "0" to "3", added straight to the score.
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.ricoveri.accessi.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.ricoveri.accessi.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.ricoveri.accessi.2"));	
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBrass.ricoveri.accessi.3"));
		cbx.setSelectedValue("");
	}
	
	/**
	 * Funzione che carica la combo dei DeficitSenso
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboDeficitSenso(SeldelorCombobox cbx) {
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.deficit.sensoriali.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.deficit.sensoriali.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.deficit.sensoriali.2"));
		cbx.setSelectedValue("");
	}
	
	/**
	 * Funzione che carica la combo della Mobilita
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboMobilita(SeldelorCombobox cbx) {
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.mobilita.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.mobilita.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.mobilita.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBrass.mobilita.3"));
		cbx.setSelectedValue("");
	}
	
	
	
	/**
	 * Funzione che carica la combo della StatCogn
	 * @param SeldelorCombobox cbx
	 */
	private void caricaComboStatoCogn(SeldelorCombobox cbx) {
		cbx.clear();		
		SeldelorComboRepository.addComboValueEmpty(cbx);	
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBrass.stato.cognitivo.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBrass.stato.cognitivo.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBrass.stato.cognitivo.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBrass.stato.cognitivo.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaBrass.stato.cognitivo.4"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBrass.stato.cognitivo.5"));
		cbx.setSelectedValue("");
	}

	@Override
	protected String getMyPathFormZul() throws Exception {	
		return myPathFormZul;
	}
	
	/**
	 * Effettua la query sulla scheda selezionata nella griglia
	 */
	public void doQueryFromGrid(Hashtable h ) throws Exception{		 
		// Same flow as execSelect, but the date comes from the grid row via toString; nothing is
		// caught and nothing is returned.
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {					
			doWriteBeanToComponents();				
			setStato(UPDATE_DELETE);
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE") ) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
					
			} else {
				setStato(INSERT);
				if (data_scheda == null) {					
					data_scheda.setValue(UtilForBinding
							.getDateFromIsas(dataScheda));
				}
			}
		}
	}
	
	public void onCalcolaPunteggio(){
		// Plain sum with no weighting. E.g. empty age group, condizioni vita "3", mobilita "2",
		// all other combos empty, and two checked boxes with value "1" while the rest are
		// unchecked with value "0": total 0+3+2+1+1 = 7, low risk.
		int punt = 0;
		// An empty selection is replaced by "0"; any other non-numeric value would throw
		// NumberFormatException.
		punt+= Integer.parseInt(brass_fascia_eta.getSelectedValue().equals("")?"0":brass_fascia_eta.getSelectedValue());	
		punt+= Integer.parseInt(cbx_condiz_vita.getSelectedValue().equals("")?"0":cbx_condiz_vita.getSelectedValue());
		punt+= Integer.parseInt(cbx_stato_cogn.getSelectedValue().equals("")?"0":cbx_stato_cogn.getSelectedValue());
		punt+= Integer.parseInt(cbx_mobilita.getSelectedValue().equals("")?"0":cbx_mobilita.getSelectedValue());
		punt+= Integer.parseInt(cbx_deficit_senso.getSelectedValue().equals("")?"0":cbx_deficit_senso.getSelectedValue());
		punt+= Integer.parseInt(cbx_rico_accessi.getSelectedValue().equals("")?"0":cbx_rico_accessi.getSelectedValue());
		punt+= Integer.parseInt(cbx_probl_clinici.getSelectedValue().equals("")?"0":cbx_probl_clinici.getSelectedValue());
		punt+= Integer.parseInt(cbx_farmaci_assu.getSelectedValue().equals("")?"0":cbx_farmaci_assu.getSelectedValue());
		// A checkbox adds its checked value or its unchecked value; both must parse as integers.
		punt+= Integer.parseInt(cb_stato_funz1.isChecked()?(String)cb_stato_funz1.getValue():(String)cb_stato_funz1.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz2.isChecked()?(String)cb_stato_funz2.getValue():(String)cb_stato_funz2.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz3.isChecked()?(String)cb_stato_funz3.getValue():(String)cb_stato_funz3.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz4.isChecked()?(String)cb_stato_funz4.getValue():(String)cb_stato_funz4.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz5.isChecked()?(String)cb_stato_funz5.getValue():(String)cb_stato_funz5.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz6.isChecked()?(String)cb_stato_funz6.getValue():(String)cb_stato_funz6.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz7.isChecked()?(String)cb_stato_funz7.getValue():(String)cb_stato_funz7.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz8.isChecked()?(String)cb_stato_funz8.getValue():(String)cb_stato_funz8.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz9.isChecked()?(String)cb_stato_funz9.getValue():(String)cb_stato_funz9.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz10.isChecked()?(String)cb_stato_funz10.getValue():(String)cb_stato_funz10.getUnCheckedValue());
		punt+= Integer.parseInt(cb_stato_funz11.isChecked()?(String)cb_stato_funz11.getValue():(String)cb_stato_funz11.getUnCheckedValue());
		punt+= Integer.parseInt(cb_modello_comp1.isChecked()?(String)cb_modello_comp1.getValue():(String)cb_modello_comp1.getUnCheckedValue());
		punt+= Integer.parseInt(cb_modello_comp2.isChecked()?(String)cb_modello_comp2.getValue():(String)cb_modello_comp2.getUnCheckedValue());
		punt+= Integer.parseInt(cb_modello_comp3.isChecked()?(String)cb_modello_comp3.getValue():(String)cb_modello_comp3.getUnCheckedValue());
		punt+= Integer.parseInt(cb_modello_comp4.isChecked()?(String)cb_modello_comp4.getValue():(String)cb_modello_comp4.getUnCheckedValue());
		// The total is stored and the label updated together, so the two never disagree after a
		// recompute.
		brass_punt.setValue(new Integer(punt));
		rischio.setValue(getLabelRischio(punt));
	}
	
}
