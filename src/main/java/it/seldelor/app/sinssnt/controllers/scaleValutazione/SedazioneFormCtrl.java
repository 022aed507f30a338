/*
 * Drives the ZK form for one sedation assessment sheet of a patient (cartella), keyed by patient
 * number and sheet date through ScalaSEDAZEJB. doInitForm picks one of four entry paths: a row
 * chosen in the history grid (dbrFromList), an existing sheet named in arg, insert mode set by
 * btn_new, or a fresh sheet dated today. Each drug's start and end times are edited in Timebox
 * controls but kept as "HH:mm" text in paired textboxes. settaTimebox copies that text into the
 * timeboxes after loading, and the onChange handlers copy edits back. The history grid opens as a
 * child of this window and hands the selected row back through doQueryFromGrid.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaSEDAZEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.Window;

public class SedazioneFormCtrl extends ScalaFormCtr {

	protected Window sedazioneForm;
	
	/**
	 * Permission key passed to initSeldelorFormCtrl; SedazioneGridCtrl uses the same key.
	 */
	private String myKeyPermission = "SC_SEDAZ";
	private ScalaSEDAZEJB myEJB = new ScalaSEDAZEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_sedazione/sedazioneForm.zul";
	
	/**
	 * Modes kept in stato: btn_new sets INSERT when no sheet exists for the chosen date and
	 * UPDATE_DELETE when one does, and doStampa treats UPDATE_DELETE and NONE alike.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	private ISASUser isasUser = null;
	private int stato = WAIT;
	
	private Button btn_delete; 
	private Button btn_save; 
	private Button btn_undo; 
	private Button btn_print;
	private Button btn_search;
	private Button btn_new; 
	
	private Component cs_assistito;
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	private Component cs_operatore;
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox operatore;
	private SeldelorDatebox dataScheda;
	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new;
	private Button btn_storico_schede;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	
	/**
	 * Container controller kept so onDuplicaScheda can pass it in arg; it comes from the
	 * superclass or, when that is null, from UtilForContainerGen.
	 */
	private SeldelorContainerCtrl contCtr = null; 
	
	private SeldelorTextbox sed_farmaco1;
	private Timebox sed_da1;
	/**
	 * Each Timebox has a paired text field holding the same time as "HH:mm". After
	 * doWriteBeanToComponents the loaded time sits in the text field and settaTimebox copies it
	 * into the Timebox; editing the Timebox writes it back.
	 */
	private SeldelorTextbox sed_da1_nascosto;
	private Timebox sed_a1;
	private SeldelorTextbox sed_a1_nascosto;
	private SeldelorCheckbox sed_ev1; 
	private SeldelorCheckbox sed_sc1;
	
	private SeldelorTextbox sed_farmaco2;
	private Timebox sed_da2;
	private SeldelorTextbox sed_da2_nascosto;
	private Timebox sed_a2;
	private SeldelorTextbox sed_a2_nascosto;	
	private SeldelorCheckbox sed_ev2; 
	private SeldelorCheckbox sed_sc2;
	
	private SeldelorTextbox sed_farmaco3;
	private Timebox sed_da3;
	private SeldelorTextbox sed_da3_nascosto;
	private Timebox sed_a3;
	private SeldelorTextbox sed_a3_nascosto;	
	private SeldelorCheckbox sed_ev3; 
	private SeldelorCheckbox sed_sc3;
	
	private SeldelorCheckbox sed_ev_cont; 
	private SeldelorCheckbox sed_sc_cont;
	private Timebox sed_da_cont;
	private SeldelorTextbox sed_da_cont_nascosto;
	private Timebox sed_a_cont;
	private SeldelorTextbox sed_a_cont_nascosto;	
	
	private SeldelorTextbox sed_farmcont1;
	private SeldelorTextbox sed_farmcont2;
	private SeldelorTextbox sed_farmcont3;
	
	private SeldelorCheckbox sed_paziente;
	private SeldelorCheckbox sed_equipe;
	private SeldelorCheckbox sed_caregiver;
	private SeldelorCheckbox sed_legale; 
	private SeldelorTextbox note;
	
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	
	/**
	 * Reads the search controllers stored under the MY_CONTROLLER attribute of cs_assistito and
	 * cs_operatore, so it can only run after the components are wired. It runs at open and again
	 * from doQueryFromGrid and btn_new, so the branch it takes depends on the dbrFromList and
	 * stato those callers leave. Any exception is shown through doShowException instead of being
	 * thrown.
	 */
	public void doInitForm() {

		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			
			//attiva i pulsanti cerca, nuovo, salva, ...
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);	
			
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			//inserisce in automatico codice del paziente legato al contatto
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			contCtr = super.seldelorContainerCtrl;
			//se sono in inserimento prendo il controller senza fare setAttribute
			if(contCtr == null){
				contCtr = UtilForContainerGen.getContainerCorr();
			}
			
			//se sono in inserimento
			if (stato == INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda",dataScheda.getValueForIsas());
				arg.put("data",dataScheda.getValueForIsas());
			}
			
			//se provengo dalla griglia
			if (dbrFromList != null){
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
					
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
					
				doWriteBeanToComponents();
					
				Events.sendEvent("onChange", tb_filter3, null);
				
				// Times can be copied into the Timeboxes only after doWriteBeanToComponents has
				// filled the text fields.
				settaTimebox(sed_da1_nascosto, sed_da1);
				settaTimebox(sed_a1_nascosto, sed_a1);
				settaTimebox(sed_da2_nascosto, sed_da2);
				settaTimebox(sed_a2_nascosto, sed_a2);
				settaTimebox(sed_da3_nascosto, sed_da3);
				settaTimebox(sed_a3_nascosto, sed_a3);
				settaTimebox(sed_da_cont_nascosto, sed_da_cont);
				settaTimebox(sed_a_cont_nascosto, sed_a_cont);
				
				//setto n_cartella readonly
				assistitoSearchCtrl.setReadonly(true);
				
			} else 
				//se sono in modifica (stato singolo da griglia si trova in else precedente)
				if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && arg.get("data") != "") {
				
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				String cartella = arg.get("n_cartella").toString();
				
				hParameters.put("n_cartella", cartella);
				hParameters.put("data", (arg.get("data").toString()));
					
				doQueryKeySuEJB();
				
				doWriteBeanToComponents();
				
				settaTimebox(sed_da1_nascosto, sed_da1);
				settaTimebox(sed_a1_nascosto, sed_a1);
				settaTimebox(sed_da2_nascosto, sed_da2);
				settaTimebox(sed_a2_nascosto, sed_a2);
				settaTimebox(sed_da3_nascosto, sed_da3);
				settaTimebox(sed_a3_nascosto, sed_a3);
				settaTimebox(sed_da_cont_nascosto, sed_da_cont);
				settaTimebox(sed_a_cont_nascosto, sed_a_cont);
				
				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);
				//imposto solo lettura cliccando sul paziente
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				
			} else if (arg.containsKey("n_cartella") && stato == INSERT) {		
				// se si entra in modalita' inserimento
				btn_save.setDisabled(false);
				// Insert mode: the patient comes from the parent container's key map when there is
				// one, otherwise from arg, and is locked once known. The operator defaults to the
				// logged-in user's codice_operatore and is also locked.
				btn_new.setDisabled(true);
				
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				
				String cartella = "";
				// se si riferisce ad un container padre (apertura dal gps)
				if ( seldelorContainerCtrl!=null ) {
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else if ( arg.containsKey("n_cartella") ) {
					cartella = arg.get("n_cartella").toString();
				}
				if ( !cartella.isEmpty() ) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					//assistito gia' noto: non modificabile
					assistitoSearchCtrl.setReadonly(true);
				}

				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
				
			} else {
				// se si entra in modalita modifica cliccando sul menu laterale
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				// Fallback path, reached for example when arg carries n_cartella but no date. The
				// sheet and test dates default to today, and both the operator search and the nome
				// field take the logged-in operator code.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				
				String cartella = arg.get("n_cartella").toString();				
				// The cartella from arg is written and its change event sent so the patient search is linked.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore);
			}
			
			doFreezeForm();
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Copies an "HH:mm" text into a Timebox. Characters 0 to 1 are the hour and everything from
	 * index 3 the minutes, so "09:45" gives hour 9, minute 45, set on today's date. An empty text
	 * leaves the Timebox unchanged, and text not in that shape makes substring or parseInt throw.
	 */
	private void settaTimebox(SeldelorTextbox textbox, Timebox timebox) {
		
		if(!textbox.getValue().isEmpty() && textbox.getValue() != null){
			String ora = textbox.getValue();
			String hh = ora.substring(0,2);
			String mm = ora.substring(3);
			
			Integer hh_ = Integer.parseInt(hh);
			Integer mm_ = Integer.parseInt(mm);
			
			Date d = new Date();
			d.setHours(hh_);
			d.setMinutes(mm_);
			
			timebox.setValue(d);
		}
	}
	
	/**
	 * Opens the sheet history grid as a child of this window, passing the patient and operator. A
	 * row picked there comes back through doQueryFromGrid, because SedazioneGridCtrl.doApri looks
	 * for this controller as its parent's MY_CONTROLLER.
	 */
	public void onClick$btn_storico_schede() {
		
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if(seldelorContainerCtrl != null)
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		if(! (n_cartella.getValue().isEmpty()) ){
			h.put("n_cartella", n_cartella.getValue());
		}
		Executions.getCurrent().createComponents(SedazioneGridCtrl.myPathGridZul, self, h);
	}
	
	protected boolean doSaveForm() throws Exception {	
		return super.doSaveForm();
	}
	
	/**
	 * Cancelling resets the date to today, locks the form and re-enables duplication.
	 */
	public void onClick$btn_undo(){
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		
		// onDuplicaScheda acts only while this is null, so clearing it lets duplication run after
		// undo.
		currentIsasRecord = null; //annullando svuoto il currentIsasRecord
	}
	
	/**
	 * Passing true locks the form fields and enables btn_new; passing false unlocks them and
	 * disables btn_new. The sheet date is given the inverted flag from the rest of the form.
	 */
	private void disabilitaModifiche(boolean disabilita){
		try{
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);	
		}catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Checks whether a sheet already exists for the patient on the date in dataScheda. If it does,
	 * the user is asked whether to open it, and on yes it is loaded for editing with the operator
	 * and date locked. If not, the form switches to INSERT, reruns doInitForm and resets the
	 * bindings before unlocking.
	 */
	public void onClick$btn_new() throws SQLException{
		
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		if(isr != null){
			// stato is set before the dialog is answered, so it stays UPDATE_DELETE even when the
			// user chooses no.
			stato = UPDATE_DELETE;
			
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					if ( "onYes".equals(event.getName()) ) {
						hParameters.put("n_cartella", n_cartella.getValue());
						hParameters.put("data", dataScheda.getValueForIsas());
						
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						
						settaTimebox(sed_da1_nascosto, sed_da1);
						settaTimebox(sed_a1_nascosto, sed_a1);
						settaTimebox(sed_da2_nascosto, sed_da2);
						settaTimebox(sed_a2_nascosto, sed_a2);
						settaTimebox(sed_da3_nascosto, sed_da3);
						settaTimebox(sed_a3_nascosto, sed_a3);
						settaTimebox(sed_da_cont_nascosto, sed_da_cont);
						settaTimebox(sed_a_cont_nascosto, sed_a_cont);
						
						disabilitaModifiche(false);
						btn_undo.setDisabled(false);
						btn_new.setDisabled(true);
						
						operatoreSearchCtrl.setReadonly(true);
						dataScheda.setReadonly(true);
					}
				}
			});
		}else{
			stato = INSERT;
			
			// Both are cleared before doInitForm so it skips the grid-row path and does not reload
			// the previous sheet.
			currentIsasRecord = null;
			dbrFromList = null;
			
			try {
				doInitForm();
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			}catch(Exception e) {
				doShowException(e);
			}
			
			// The operator controller is read again and left editable, unlike in the insert branch
			// of doInitForm, which locks it. The test date and nome restart from today and the
			// current operator.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
		}
	}

	/**
	 * Copies a patient's sheet onto a new date. It acts only when no record is loaded, as after
	 * undo, and requires a duplication date strictly later than the date of the record returned by
	 * getDataSchedaPiuRecenteByNCartella. It then loads the source sheet, shows its values under
	 * the new date and clears currentIsasRecord, so the form holds the values without a loaded
	 * record.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {

		try {
			
			if( currentIsasRecord == null){
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
			
				try {
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
						
					//Check data duplicazione vuota
					if( dataDuplicazione == null){
						// An empty duplication date stops here with a message and leaves the save
						// button untouched.
						Messagebox.show(Labels.getLabel("component.required")+ "(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
						
					// Both dates are turned from dd/MM/yyyy text into yyyyMMdd digits so they
					// compare as integers, with year first, then month, then day. A later day
					// therefore always gives a larger number, and an equal day ties, which is
					// rejected below.
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
						
					String nCartella = arg.get("n_cartella").toString();
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
						
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
						
					if( dataDuplic <= dataRecente){
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					} else{
							
						currentIsasRecord = null;
							
						if( currentIsasRecord == null ) {
								
							hParameters.clear();
							
							hParameters.put("n_cartella", nCartella);
							// The source sheet is the one named by arg data when present,
							// otherwise the one on the latest date just fetched.
							hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));

							currentIsasRecord = myEJB.queryKey(ml, hParameters);
							doWriteBeanToComponents();
							
							settaTimebox(sed_da1_nascosto, sed_da1);
							settaTimebox(sed_a1_nascosto, sed_a1);
							settaTimebox(sed_da2_nascosto, sed_da2);
							settaTimebox(sed_a2_nascosto, sed_a2);
							settaTimebox(sed_da3_nascosto, sed_da3);
							settaTimebox(sed_a3_nascosto, sed_a3);
							settaTimebox(sed_da_cont_nascosto, sed_da_cont);
							settaTimebox(sed_a_cont_nascosto, sed_a_cont);
							
							// The copied values stay on screen while the sheet date becomes the
							// duplication date.
							dataScheda.setValue(dataDuplicazione);
								
							currentIsasRecord = null;
							doFreezeForm();
						}
						doFreezeForm();
						// After a successful copy the form is unlocked, and duplication stays
						// disabled until the next undo.
						disabilitaModifiche(false);
						btn_duplicaScheda.setDisabled(true);
						data_scheda_new.setReadonly(true);
					}
				}catch (Exception e) {
					doShowException(e);
				}
				// Reached after a copy or a caught exception, but not after the two early returns
				// above.
				btn_save.setDisabled(false);
			}
		} catch (Exception e) {
			doShowException(e);
		}	
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}
	
	/**
	 * Entry point for SedazioneGridCtrl.doApri: it stores the selected row in dbrFromList and
	 * reruns doInitForm, which then takes the grid-row path. A null row is ignored.
	 */
	@SuppressWarnings("unchecked")
	public void doQueryFromGrid(ISASRecord hashtable ) {	
		//estraggo i dati dalla grid e li passo al form per la modifica
		if ( hashtable != null ) {
			dbrFromList = (ISASRecord)hashtable;
			doInitForm();
		}
	}
	
	/**
	 * Each Timebox change is mirrored into its paired text field as "HH:mm", the form in which
	 * settaTimebox reads it back.
	 */
	public void onChange$sed_da1(){

		settaTextboxOraNascosta(sed_da1, sed_da1_nascosto);
	}
	
	public void onChange$sed_a1(){

		settaTextboxOraNascosta(sed_a1, sed_a1_nascosto);
	}
	
	public void onChange$sed_da2(){

		settaTextboxOraNascosta(sed_da2, sed_da2_nascosto);
	}
	
	public void onChange$sed_a2(){

		settaTextboxOraNascosta(sed_a2, sed_a2_nascosto);
	}
	
	public void onChange$sed_da3(){

		settaTextboxOraNascosta(sed_da3, sed_da3_nascosto);
	}
	
	public void onChange$sed_a3(){

		settaTextboxOraNascosta(sed_a3, sed_a3_nascosto);
	}
	
	public void onChange$sed_da_cont(){

		settaTextboxOraNascosta(sed_da_cont, sed_da_cont_nascosto);
	}
	
	public void onChange$sed_a_cont(){

		settaTextboxOraNascosta(sed_a_cont, sed_a_cont_nascosto);
	}
	
	/**
	 * Date.toString yields "EEE MMM dd HH:mm:ss zzz yyyy", so characters 11 to 15 are the hour and
	 * minute, for example "14:30". A cleared Timebox empties the text field.
	 */
	private void settaTextboxOraNascosta(Timebox timebox, SeldelorTextbox textboxNasc){

		Date d = timebox.getValue();
		//ora svuotata dall'utente
		if (d == null) {
			textboxNasc.setValue("");
			return;
		}
		String s = d.toString();
		String ora = s.substring(11,16);
		textboxNasc.setValue(ora);
	}
	
	public void onClick$btn_print() {
		this.doStampa();
		
	}

	/**
	 * Opens the shared scale print window with the patient number as an integer, the sheet and
	 * test dates as displayed text, the operator name, and the current contact with its opening
	 * date from the container. A non-numeric n_cartella makes parseInt throw, and the error is
	 * shown.
	 */
	public void doStampa() {
		try {
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());

			String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();
			HashMap map = new HashMap();
			map.put("n_cartella",int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data_test", data_test.getText());
			map.put("pagine", "n");
			map.put("data_chiusura", "");
			map.put("contatto",UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);
			map.put("ejb", "SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");
			map.put("report", "medpal.fo");
			map.put("getTitle", "getTitle");
			// True only for UPDATE_DELETE or NONE; no_dati is added only when no record is loaded.
			map.put("stato", this.stato == UPDATE_DELETE || this.stato == NONE);
			if(currentIsasRecord == null){
				map.put("no_dati", "");
			}
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}

	}
}
