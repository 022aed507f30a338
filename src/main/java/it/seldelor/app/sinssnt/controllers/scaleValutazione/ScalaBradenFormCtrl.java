/*
 * Drives a ZK form for one scored assessment sheet per patient folder and date. It loads, creates,
 * duplicates, saves, deletes and prints sheets through SkiBradenEJB and the inherited ScalaFormCtr
 * helpers. doInitForm gathers keys from the call arguments, the container controller and the user
 * profile into the shared hParameters map, which every later query reads. It then decides whether
 * to load an existing sheet or wait for a new one. A small state machine kept in stato through
 * setStato enables or disables buttons, and save, print and duplication read it. The total score
 * is the sum of six radio groups, mapped to a risk label in four bands.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.SkiBradenEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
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
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaBradenFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaBradenForm.zul";
	public static final String nomeScheda = "BRAD";

	protected Window sinssnt_scalaBradenForm;

	/**
	 * Permission key checked with canIUse; the "INSE" right on it decides whether new sheets may
	 * be created.
	 */
	private String myKeyPermission = "SKIBRADE";
	private SkiBradenEJB myEJB = new SkiBradenEJB();

	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;
	/**
	 * Form states held in stato; setStato maps each one to button enablement, and NONE or CONSULTA
	 * make the form read-only.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	
	public static final String CST_NOME = "SINS_FOSCALABRADEN";
	public static final String CST_NOME_HOME = "SINS_FOSCALABRADENHome";
	public static final String CST_NOME_EJB = "FoScalaBradenEJB";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaBraden.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "sc_braden.fo";//nome .fo dell'xsl

	/**
	 * Date strings in the format used by the ISAS layer, copied from the container or the form and
	 * mirrored into hParameters.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;

	/**
	 * Current form state, one of the constants above; starts as WAIT (0) and is also copied into
	 * hParameters under "stato".
	 */
	private int stato = 0;

	//Componenti
	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;
	private SeldelorIntbox bart_punt;
	private Label rischio;
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;

	//radiogroup
	private SeldelorRadiogroup brad_sensoriale;
	private SeldelorRadiogroup brad_macera;
	private SeldelorRadiogroup brad_attivita;
	private SeldelorRadiogroup brad_mobilita;
	private SeldelorRadiogroup brad_nutri;
	private SeldelorRadiogroup brad_frizione; 

	//radio
	private Radio no_lim;
	private Radio rar_umida;
	private Radio camm_freq;
	
	private Radio lim_ass;

	private Radio eccellente;

	private Radio no_probl;

	@Override
	public void doInitForm() {

		try {

			// Registers the EJB and permission key with the parent before its own initialisation,
			// so inherited queries and rights checks use them.
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);	
			
			super.doInitForm();

			
			// Must run before any query: it fills hParameters with the period, operator and tempo
			// keys and sets the contCtr and isasUser used below.
			initParameters();
			
			// Three entry paths: a folder number passed in the call arguments, a row chosen from a
			// list (dbrFromList), or the folder key held by the container.
			if(arg.get("n_cartella") != null){
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				// The history list shows every sheet the EJB returns for this folder with the
				// current parameters.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(this.myEJB, this.hParameters)));
				
				// With a date given, the sheet for that date is loaded or, if absent and allowed,
				// the form moves to INSERT. Without one, the form opens on today's date with
				// default choices in WAIT.
				if(arg.get("data") != null && ! arg.get("data").toString().trim().equals("")){
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();
				} else {
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);		
				}
				
				// data_test mirrors the sheet date when it has no value of its own.
				if (data_test.getValue() == null) {data_test.setValue(data_scheda.getValue());}
				
				hParameters.put("stato", stato);
				// When execSelect switched to INSERT, the parent's duplication routine is called
				// with the requested date placed under both data_scheda_new and data_scheda.
				if(stato == INSERT){
					arg.put("data_scheda_new",dataScheda);
					arg.put("data_scheda",dataScheda);
					super.onDuplicaScheda(null);
				}
			}else if (dbrFromList != null) { 
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}else{
				n_cartella.setRawValue(this.contCtr.hashChiaveValore.get("n_cartella"));
			}
			
			// In insert mode the new-sheet button handler runs, so the form gets the same setup as
			// a user click.
			if(isInInsert()){
				onClick$btn_new();//imposta valori da comprtamento default su btn nuova scheda
			}
			
			// Restores the risk label for a loaded score; e.g. a stored 15 falls in 14..16 and
			// shows RISCHIO ELEVATO.
			int punt = 0;
			if(bart_punt.getValue() != null && ! bart_punt.getValue().equals("")){
				punt = ((Integer)bart_punt.getValue()).intValue();
				if(punt <= 13){
					rischio.setValue("RISCHIO MOLTO ELEVATO");
				} else if(punt <= 16 && punt >=14){
					rischio.setValue("RISCHIO ELEVATO");
				} else if(punt <= 20 && punt >=17){
					rischio.setValue("RISCHIO MEDIO");
				} else if(punt > 20 ){
					rischio.setValue("RISCHIO RIDOTTO O ASSENTE");
				} else {
					rischio.setValue("");
				}
			}
			
			doFreezeForm();
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Applies a form state. A read-only scale forces CONSULTA whatever is asked; each state then
	 * sets the new, save, delete and duplication controls. The chosen state is stored last, so
	 * callers see the effective one.
	 */
	private void setStato(int state) throws Exception{
		String punto = "setStato ";
		
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if(isScalaSoloLettura){
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		
		//imposto i flag in base al valore di stato
		if (state == WAIT){
			// In WAIT, only creation and duplication are offered, and only to users with the INSE
			// right; the date is reset to today.
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission,"INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,btn_duplicaScheda, isasUser.canIUse(myKeyPermission,"INSE"));										
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);

		}else if(state == INSERT){
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,btn_duplicaScheda, false);

		}else if(state == UPDATE_DELETE){
			// Editing an existing sheet locks folder and date, since they identify the record
			// being updated or deleted.
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		// Read-only states also let the parent adjust the history button.
		if(state == NONE || state == CONSULTA){
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}

		//salvo lo stato
		this.stato = state;
		logger.debug("STATO"+state);
	}

	/**
	 * Checks the six predefined radios that form the default answers and reopens the date for
	 * editing.
	 */
	private void setDefault(){
		data_scheda.setDisabled(false);
		no_lim.setChecked(true);
		rar_umida.setChecked(true);
		camm_freq.setChecked(true);
		lim_ass.setChecked(true);
		eccellente.setChecked(true);
		no_probl.setChecked(true);
		
		
	}

	/**
	 * Loads the sheet whose date is in data_scheda. Returns -1 when no date is set or the query
	 * throws, after setting the state field to WAIT and showing a warning. Returns 1 when a sheet
	 * is found (UPDATE_DELETE), or when none is found but the user may insert (INSERT). Returns 0
	 * when none is found and the user lacks INSE (WAIT).
	 */
	private int execSelect() throws Exception{
		//test su data scheda
		try{

			if (data_scheda.getValue() == null) return -1;

			dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
			hParameters.put("data", dataScheda);

			doQueryKeySuEJB();
		} catch(Exception e){
			// Only the field is reset here; setStato is not called, so button states stay as they
			// were.
			this.stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}

		int count = 1;
		if (currentIsasRecord != null) { 
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			if(! isasUser.canIUse(myKeyPermission,"INSE")){
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows")); 
				setStato(WAIT);
				count = 0;
			}else{
				setStato(INSERT);

				if(data_scheda == null) data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));	
			}						
		}

		return count;

	}

	private void setConsulta() throws Exception{
		setReadOnly(true);
	}

	/**
	 * Reads the session login, the container controller (falling back to the current container
	 * when the parent has none) and the ISAS user. It then copies the case dates from the
	 * container's key-value table, and the operator code and surname from the profile, into
	 * hParameters and the operator fields.
	 */
	private void initParameters() throws Exception{
		this.myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		this.contCtr = super.seldelorContainerCtrl;
		if (this.contCtr == null) this.contCtr = UtilForContainerGen.getContainerCorr();
		if(isasUser == null) this.isasUser = super.getProfile().getIsasUser();

		if(this.contCtr.hashChiaveValore.containsKey("dt_segnalazione")){
			dataInizio = (String) this.contCtr.hashChiaveValore.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}

		if(this.contCtr.hashChiaveValore.containsKey("dt_valutazione")){
			dataScheda = (String) this.contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		}

		if(this.contCtr.hashChiaveValore.containsKey("dt_conclusione")){
			dataFine = (String) this.contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}
		
		if(arg.containsKey("tempoT")){
			tempoT = (String)arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		}

		codOpe = super.getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = super.getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}
	
	
	/**
	 * Checks that dataConfr lies within the case period. Returns -1 if it is before dataInizio, or
	 * after dataFine when an end date exists; otherwise returns 1. A date equal to either bound
	 * passes, since before and after are strict.
	 */
	public int controlloData(String dataInizio,String dataConfr,String dataFine) throws ParseException{	
	
		int retcode = 1;
		Date dtI    = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr  = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF    = UtilForBinding.getDateFromIsas(dataFine);   
		
		if(dtCfr.before(dtI) || (dtF != null && dtCfr.after(dtF))){
			logger.error("intervallo non valido, invertire le date");
			retcode = -1;
		}
		
		return retcode;	
	}
	
	/**
	 * Asks the EJB, via query_insert, whether a sheet can be created for the current date.
	 */
	public int execInsert() throws Exception{
		int count = 0;
		if(data_scheda.getValue() != null){
			dataScheda = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		
		try{
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch(Exception e){
			e.printStackTrace();
			setStato(WAIT);
			return -1;
		}

		if (currentIsasRecord != null) {
			// A returned stato of "insert" means no sheet exists yet (count 0) and is replaced by
			// the numeric INSERT; any other record means one exists (count 1). A null record
			// leaves count at 0.
			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")){
				count = 0;
				currentIsasRecord.put("stato", new Integer(INSERT));
			}
			else count = 1;
			doWriteBeanToComponents();
			setReadOnly(false);
			// Cleared once its values are on screen, so the probe result is not kept as the
			// current record.
			currentIsasRecord = null;
		}

		// An existing sheet makes the user choose: yes reloads it by date and switches to
		// UPDATE_DELETE, no returns to WAIT.
		if (count == 0)  setStato(INSERT);
		else UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),new EventListener<Event>(){
			public void onEvent(Event event) throws Exception {
				if ("onYes".equals(event.getName())) {
					String data = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
					hParameters.put("data", data);
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					if(btn_delete != null) btn_delete.setDisabled(false);
					hParameters.put("stato",UPDATE_DELETE);
					setStato(UPDATE_DELETE);
				}else setStato(WAIT);
			}
		});
		return count;
	}

	private Component creaSchedaValutazioneDaTipo(String nCartella,Date dataScheda,String tipoScheda) throws ISASMisuseException{
		Component comp = null;

		HashMap map = new HashMap();
		map.put("n_cartella", nCartella);
		map.put("data", UtilForBinding.getValueForIsas(dataScheda));
		map.put("seldelorGridCtrl", this.arg.get("seldelorGridCtrl"));
		map.put("seldelorContainerCtrl", this.seldelorContainerCtrl);

		return comp;
	}

	/**
	 * Requires a folder number and a sheet date. If either is missing, shows one generic
	 * required-field message and returns false. data_test is filled from the sheet date first.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		if (data_test.getValue() == null) data_test.setValue(data_scheda.getValue());
		boolean cartellaMancante   = (n_cartella.getValue() == null); 
		boolean dataSchedaMancante = (data_scheda.getValue() == null);
		
		if( cartellaMancante || dataSchedaMancante )
		   UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		
		
		
		return !cartellaMancante  && ! dataSchedaMancante ;

	}

	/**
	 * gestisce la funzionalita' annulla nuovo
	 */
	public void onClick$btn_undo() {
		// Undo resets radios, score, risk label and record, then returns to WAIT.
		try{
				setDefault();
				bart_punt.setText("");
				setStato(WAIT);
				currentIsasRecord = null;
				rischio.setValue("");
		} catch (Exception e) {
			doShowException(e);			
		}
	}

	private void aggiornaDtValutazione() throws Exception{
		// Works on a clone, so the tempo_t of 0 used for this query does not enter the container's
		// shared table. The returned last evaluation date is then stored there as dt_valutazione.
		Hashtable datiCaso = (Hashtable)super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t","0");

		String data_valutazione = invokeGenericSuEJB(this.myEJB, datiCaso, "leggiLastValutazione").toString();
		this.contCtr.hashChiaveValore.put("dt_valutazione",data_valutazione);
	}



	@Override
	public void doDeleteForm(){
		try{
			super.doDeleteForm();
		} catch (Exception e){
			doShowException(e);
		}
	}

	public void onClick$btn_new() {

		try{
			// execInsert decides between INSERT and the existing-sheet prompt; setDefault then
			// checks the default radios and the form is frozen again.
			execInsert();
			setDefault();
			doFreezeForm();
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}

	@Override
	public void onClick$btn_save() {
		try{
							
			// Recomputes the score from the radios first, so the saved total and label match the
			// current answers.
			onCalcolaPunteggio();
						
			super.onClick$btn_save();	
			
			// After a first save the history list is reloaded so the new sheet appears.
			if(stato == INSERT){
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(this.myEJB, this.hParameters)));
			}
			
			doFreezeForm();
			btn_print.setDisabled(false);
			
		} catch (Exception e) {
			doShowException(e);
		}

	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			// The new date goes under both keys, so the parent duplicates onto the date chosen in
			// data_scheda_new; the container is passed along for the parent.
			arg.put("nomeScheda", nomeScheda);
			arg.put("data_scheda_new",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("data_scheda",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);
			btn_save.setDisabled(false);
			// The label is recomputed from the duplicated score with the same bands as
			// onCalcolaPunteggio.
			int punt = ((Integer)bart_punt.getValue()).intValue();
			if(punt <= 13){
				rischio.setValue("RISCHIO MOLTO ELEVATO");
			} else if(punt <= 16 && punt >=14){
				rischio.setValue("RISCHIO ELEVATO");
			} else if(punt <= 20 && punt >=17){
				rischio.setValue("RISCHIO MEDIO");
			} else if(punt > 20 ){
				rischio.setValue("RISCHIO RIDOTTO O ASSENTE");
			} else {
				rischio.setValue("");
			}
		} catch(Exception e){
			doShowException(e);
		}
	}

	public void onSelect$storico_schede(Event event){
		// Ignores deselection (index -1).
		if(storico_schede.getSelectedIndex() != -1){
			try{

				@SuppressWarnings("rawtypes")
				Hashtable dbr = (Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid");
				String data = UtilForBinding.getValueForIsas((Date)dbr.get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				if(btn_delete != null) btn_delete.setDisabled(false);
				hParameters.put("stato",UPDATE_DELETE);
				setReadOnly(false);
				setStato(UPDATE_DELETE);

			}  catch (Exception e){
				doShowException(e);
			}
		}
	}
	
	
	@Override
	public void doStampa() {
		/*Pop up scheda stampa*/
		try {			
			@SuppressWarnings("unchecked")
			HashMap map=new HashMap();
			// Parameters for the print popup: folder, displayed date, EJB name, query method,
			// report template and the title getter name.
			map.put("n_cartella", n_cartella.getValue());			
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", "SINS_FOSCALABRADEN");
			map.put("metodo", "query_report");		
			map.put("report", "sc_braden.fo");
			map.put("getTitle", "getTitle");
			// stato is true only for a saved sheet being edited (UPDATE_DELETE) or for NONE;
			// no_dati marks that no record is loaded.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);
			if( currentIsasRecord==null){
				map.put("no_dati", "");
			}			
			System.out.println("cartella"+n_cartella.getValue());
			System.out.println("data_scheda"+data_scheda.getText());
		// The popup is created as a child of this form's root component.
		Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",this.self,map);																			
	} catch (Exception e) {
		doShowException(e);
	}				
	}
	

	/**
	 * Fills a combo with code/label pairs from the label bundle; the empty entry with code 0 comes
	 * first and is selected. Codes are not contiguous (e.g. 2 jumps to 5), so they are stored
	 * values, not positions.
	 */
	public void caricaComboDoveVive(SeldelorCombobox cbx){
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx,"0","");
		SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.casa_proprieta"));
		SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.casa_privata"));
		SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.strutt_disabili"));
		SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.senzatetto"));
		SeldelorComboRepository.addComboItem(cbx,"9",Labels.getLabel("scalaRUG.strutt_lungodeg"));
		SeldelorComboRepository.addComboItem(cbx,"10",Labels.getLabel("scalaRUG.unita_riab"));
		SeldelorComboRepository.addComboItem(cbx,"11",Labels.getLabel("scalaRUG.hospice"));
		SeldelorComboRepository.addComboItem(cbx,"12",Labels.getLabel("scalaRUG.osp_acuti"));
		SeldelorComboRepository.addComboItem(cbx,"13",Labels.getLabel("scalaRUG.carcere"));
		SeldelorComboRepository.addComboItem(cbx,"14",Labels.getLabel("scalaRUG.altro"));
		cbx.setSelectedValue("0");
	}
	/**
	 * Same pattern with codes 0 to 8; blank entry 0 is selected.
	 */
	public void caricaComboConVive(SeldelorCombobox cbx){
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx,"0","");
		SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.sola"));
		SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.partner"));
		SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.coniuge_altri"));
		SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.figlio"));
		SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.genitore"));
		SeldelorComboRepository.addComboItem(cbx,"6",Labels.getLabel("scalaRUG.fratelli"));
		SeldelorComboRepository.addComboItem(cbx,"7",Labels.getLabel("scalaRUG.altri_parenti"));
		SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.altre_persone"));
		cbx.setSelectedValue("0");
	}
	/**
	 * Here the blank entry uses a single space as its code, because 0 is a real choice; the space
	 * is selected.
	 */
	public void caricaComboUltimoRic(SeldelorCombobox cbx){
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx," ","");
		SeldelorComboRepository.addComboItem(cbx,"0",Labels.getLabel("scalaRUG.nessuna_osp"));
		SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.31-90"));
		SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.15-30"));
		SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.8-14"));
		SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.ultimi7"));
		SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.att_osp"));
		cbx.setSelectedValue(" ");
	}	
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}

	/**
	 * Loads the sheet for the date in a grid row, with the same outcome as execSelect but without
	 * its return value or exception handling, so exceptions reach the caller.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else { 
			if(! isasUser.canIUse(myKeyPermission,"INSE")){  
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else{  
				setStato(INSERT);

				if(data_scheda == null) data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));			
			}
		}
	}	
	/**
	 * Sums the selected values of the six groups; each value must parse as an integer. Bands: up
	 * to 13 very high, 14..16 high, 17..20 medium, above 20 reduced or absent. E.g. values
	 * 3,2,3,3,2,2 give 15, RISCHIO ELEVATO.
	 */
	public void onCalcolaPunteggio() {
		int punt = 0;		
					
		punt += Integer.parseInt((brad_sensoriale.getSelectedValue()));
		punt += Integer.parseInt((brad_macera.getSelectedValue()));
		punt += Integer.parseInt((brad_attivita.getSelectedValue()));
		punt += Integer.parseInt((brad_mobilita.getSelectedValue()));
		punt += Integer.parseInt((brad_nutri.getSelectedValue()));
		punt += Integer.parseInt((brad_frizione.getSelectedValue()));
		
		
		bart_punt.setValue(new Integer(punt));
		if(punt <= 13){
			rischio.setValue("RISCHIO MOLTO ELEVATO");
		} else if(punt <= 16 && punt >=14){
			rischio.setValue("RISCHIO ELEVATO");
		} else if(punt <= 20 && punt >=17){
			rischio.setValue("RISCHIO MEDIO");
		} else if(punt > 20 ){
			rischio.setValue("RISCHIO RIDOTTO O ASSENTE");
		} else {
			rischio.setValue("");
		}
	}
}
