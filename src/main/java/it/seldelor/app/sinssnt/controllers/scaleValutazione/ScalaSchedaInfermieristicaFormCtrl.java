/*
 * Drives a form for one nursing assessment record per patient folder (n_cartella) and date,
 * loading, creating, duplicating and printing it through PrSchedaInfermEJB. doInitForm chooses how
 * the form opens from the inherited dbrFromList, the arg map and the stato field. It can open from
 * a grid row, load by folder and date from arg, start an insert, or open a blank modal dated
 * today. The buttons for new, undo and duplicate move stato and currentIsasRecord between these
 * modes and call back into doInitForm. Queries take their keys from hParameters, so each caller
 * fills that map just before querying.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSchedaInfermEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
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
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

/**
 * Scheda Infermieristica
 */
public class ScalaSchedaInfermieristicaFormCtrl extends ScalaFormCtr {
	protected Window schedaInfForm;
	/**
	 * Permission key passed with myEJB to initSeldelorFormCtrl at the start of doInitForm.
	 */
	private String myKeyPermission = "PR_SKINF";
	private PrSchedaInfermEJB myEJB = new PrSchedaInfermEJB();
	/**
	 * Returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_infermieristica/schedaInf_schedaInfForm.zul";
	/**
	 * Values for stato. onClick$btn_new sets INSERT or UPDATE_DELETE, doInitForm branches on
	 * INSERT, and doStampa sends true when stato is UPDATE_DELETE or NONE.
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
	/**
	 * Its "MY_CONTROLLER" attribute holds assistitoSearchCtrl, the search whose read-only state
	 * each opening path sets.
	 */
	private Component cs_assistito;
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	/**
	 * Its "MY_CONTROLLER" attribute holds operatoreSearchCtrl.
	 */
	private Component cs_operatore;
	/**
	 * Takes the operator code from the profile, followed by an onChange event so listeners react
	 * to the new value.
	 */
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox operatore;	
	private SeldelorDatebox dataScheda;	
	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new; 
	private Button btn_storico_schede;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	
	/**
	 * Holds the inherited container controller, or UtilForContainerGen.getContainerCorr() when
	 * that is null. onDuplicaScheda places it in arg.
	 */
	private SeldelorContainerCtrl contCtr = null;
	
	private SeldelorDatebox data_test;	
	private SeldelorTextbox nome;
	
	/**
	 * Eight checkbox groups with these sizes: pianifica 6, supporto 19, igiene 3, respirazione 6,
	 * eliminazione 7, alimentazione 8, mobilita 5 and educazione 8. None of them is read or set by
	 * name in this class.
	 */
	private SeldelorCheckbox scinf_pianifica_01;	
	private SeldelorCheckbox scinf_pianifica_02;
	private SeldelorCheckbox scinf_pianifica_03;
	private SeldelorCheckbox scinf_pianifica_04;
	private SeldelorCheckbox scinf_pianifica_05;
	private SeldelorCheckbox scinf_pianifica_06;
	
	private SeldelorCheckbox scinf_supporto_01;	
	private SeldelorCheckbox scinf_supporto_02;
	private SeldelorCheckbox scinf_supporto_03;
	private SeldelorCheckbox scinf_supporto_04;
	private SeldelorCheckbox scinf_supporto_05;
	private SeldelorCheckbox scinf_supporto_06;
	private SeldelorCheckbox scinf_supporto_07;
	private SeldelorCheckbox scinf_supporto_08;
	private SeldelorCheckbox scinf_supporto_09;	
	private SeldelorCheckbox scinf_supporto_10;
	private SeldelorCheckbox scinf_supporto_11;
	private SeldelorCheckbox scinf_supporto_12;
	private SeldelorCheckbox scinf_supporto_13;
	private SeldelorCheckbox scinf_supporto_14;
	private SeldelorCheckbox scinf_supporto_15;
	private SeldelorCheckbox scinf_supporto_16;
	private SeldelorCheckbox scinf_supporto_17;
	private SeldelorCheckbox scinf_supporto_18;
	private SeldelorCheckbox scinf_supporto_19;
	
	
	private SeldelorCheckbox scinf_igiene_01;	
	private SeldelorCheckbox scinf_igiene_02;
	private SeldelorCheckbox scinf_igiene_03;
	
	private SeldelorCheckbox scinf_respirazione_01;	
	private SeldelorCheckbox scinf_respirazione_02;
	private SeldelorCheckbox scinf_respirazione_03;
	private SeldelorCheckbox scinf_respirazione_04;	
	private SeldelorCheckbox scinf_respirazione_05;
	private SeldelorCheckbox scinf_respirazione_06;
	
	private SeldelorCheckbox scinf_eliminazione_01;	
	private SeldelorCheckbox scinf_eliminazione_02;
	private SeldelorCheckbox scinf_eliminazione_03;
	private SeldelorCheckbox scinf_eliminazione_04;
	private SeldelorCheckbox scinf_eliminazione_05;	
	private SeldelorCheckbox scinf_eliminazione_06;
	private SeldelorCheckbox scinf_eliminazione_07;
	
	private SeldelorCheckbox scinf_alimentazione_01;	
	private SeldelorCheckbox scinf_alimentazione_02;
	private SeldelorCheckbox scinf_alimentazione_03;
	private SeldelorCheckbox scinf_alimentazione_04;
	private SeldelorCheckbox scinf_alimentazione_05;
	private SeldelorCheckbox scinf_alimentazione_06;
	private SeldelorCheckbox scinf_alimentazione_07;
	private SeldelorCheckbox scinf_alimentazione_08;
	
	private SeldelorCheckbox scinf_mobilita_01;	
	private SeldelorCheckbox scinf_mobilita_02;
	private SeldelorCheckbox scinf_mobilita_03;
	private SeldelorCheckbox scinf_mobilita_04;	
	private SeldelorCheckbox scinf_mobilita_05;
	
	
	private SeldelorCheckbox scinf_educazione_01;	
	private SeldelorCheckbox scinf_educazione_02;
	private SeldelorCheckbox scinf_educazione_03;
	private SeldelorCheckbox scinf_educazione_04;
	private SeldelorCheckbox scinf_educazione_05;
	private SeldelorCheckbox scinf_educazione_06;
	private SeldelorCheckbox scinf_educazione_07;
	private SeldelorCheckbox scinf_educazione_08;
	
	/**
	 * The "_da" set repeats the same eight groups with the same sizes.
	 */
	private SeldelorCheckbox scinf_pianifica_01_da;	
	private SeldelorCheckbox scinf_pianifica_02_da;
	private SeldelorCheckbox scinf_pianifica_03_da;
	private SeldelorCheckbox scinf_pianifica_04_da;
	private SeldelorCheckbox scinf_pianifica_05_da;
	private SeldelorCheckbox scinf_pianifica_06_da;
	
	private SeldelorCheckbox scinf_supporto_01_da;	
	private SeldelorCheckbox scinf_supporto_02_da;
	private SeldelorCheckbox scinf_supporto_03_da;
	private SeldelorCheckbox scinf_supporto_04_da;
	private SeldelorCheckbox scinf_supporto_05_da;
	private SeldelorCheckbox scinf_supporto_06_da;
	private SeldelorCheckbox scinf_supporto_07_da;
	private SeldelorCheckbox scinf_supporto_08_da;
	private SeldelorCheckbox scinf_supporto_09_da;	
	private SeldelorCheckbox scinf_supporto_10_da;
	private SeldelorCheckbox scinf_supporto_11_da;
	private SeldelorCheckbox scinf_supporto_12_da;
	private SeldelorCheckbox scinf_supporto_13_da;
	private SeldelorCheckbox scinf_supporto_14_da;
	private SeldelorCheckbox scinf_supporto_15_da;
	private SeldelorCheckbox scinf_supporto_16_da;
	private SeldelorCheckbox scinf_supporto_17_da;
	private SeldelorCheckbox scinf_supporto_18_da;
	private SeldelorCheckbox scinf_supporto_19_da;
	
	private SeldelorCheckbox scinf_igiene_01_da;	
	private SeldelorCheckbox scinf_igiene_02_da;
	private SeldelorCheckbox scinf_igiene_03_da;
	
	private SeldelorCheckbox scinf_respirazione_01_da;	
	private SeldelorCheckbox scinf_respirazione_02_da;
	private SeldelorCheckbox scinf_respirazione_03_da;
	private SeldelorCheckbox scinf_respirazione_04_da;	
	private SeldelorCheckbox scinf_respirazione_05_da;
	private SeldelorCheckbox scinf_respirazione_06_da;
	
	private SeldelorCheckbox scinf_eliminazione_01_da;	
	private SeldelorCheckbox scinf_eliminazione_02_da;
	private SeldelorCheckbox scinf_eliminazione_03_da;
	private SeldelorCheckbox scinf_eliminazione_04_da;
	private SeldelorCheckbox scinf_eliminazione_05_da;	
	private SeldelorCheckbox scinf_eliminazione_06_da;
	private SeldelorCheckbox scinf_eliminazione_07_da;
	
	private SeldelorCheckbox scinf_alimentazione_01_da;	
	private SeldelorCheckbox scinf_alimentazione_02_da;
	private SeldelorCheckbox scinf_alimentazione_03_da;
	private SeldelorCheckbox scinf_alimentazione_04_da;
	private SeldelorCheckbox scinf_alimentazione_05_da;
	private SeldelorCheckbox scinf_alimentazione_06_da;
	private SeldelorCheckbox scinf_alimentazione_07_da;
	private SeldelorCheckbox scinf_alimentazione_08_da;
	
	private SeldelorCheckbox scinf_mobilita_01_da;	
	private SeldelorCheckbox scinf_mobilita_02_da;
	private SeldelorCheckbox scinf_mobilita_03_da;
	private SeldelorCheckbox scinf_mobilita_04_da;	
	private SeldelorCheckbox scinf_mobilita_05_da;
	
	
	private SeldelorCheckbox scinf_educazione_01_da;	
	private SeldelorCheckbox scinf_educazione_02_da;
	private SeldelorCheckbox scinf_educazione_03_da;
	private SeldelorCheckbox scinf_educazione_04_da;
	private SeldelorCheckbox scinf_educazione_05_da;
	private SeldelorCheckbox scinf_educazione_06_da;
	private SeldelorCheckbox scinf_educazione_07_da;
	private SeldelorCheckbox scinf_educazione_08_da;	
	
	/**
	 * onClick$btn_new resets all six groups to index 0. scinf_freq decides whether scinf_freq_mens
	 * stays editable, and the selected value of scinf_complessita becomes the score.
	 */
	private SeldelorRadiogroup scinf_bisogno_inf;	
	private SeldelorRadiogroup scinf_freq;	
	private SeldelorRadiogroup scinf_pres_op;
	private SeldelorRadiogroup scinf_curase;
	private SeldelorRadiogroup scinf_caregiver;
	private SeldelorRadiogroup scinf_complessita;	

	private Radio scinf_bisogno_inf_null;	
	private Radio scinf_freq_0;
	private Radio scinf_freq_1;
	private Radio scinf_freq_2;
	private Radio scinf_freq_3;
	private Radio scinf_freq_4;
	private Radio scinf_freq_5;
	private Radio scinf_freq_6;
	private Radio scinf_freq_7;	
	/**
	 * Made read-only whenever a load or duplicate leaves scinf_freq on any value other than "0",
	 * for example "3". This class never makes it editable again.
	 */
	private SeldelorIntbox scinf_freq_mens; 
	
	private Radio scinf_pres_op_null;	
	private Radio scinf_caregiver_0;
	private Radio scinf_curase_0;	
	/**
	 * Receives the score from calcolaPunteggio.
	 */
	private SeldelorIntbox inferm_punt;	
	private Button btn_calcola_punteggio;
			
	/**
	 * Opening paths, checked in order: a grid record in dbrFromList; arg holding n_cartella and a
	 * non-empty data while stato is not INSERT; INSERT mode with n_cartella in arg; otherwise a
	 * modal dated today. Exceptions from any path go to doShowException.
	 */
	@Override
	public void doInitForm() {
		try {
			// Runs first, so the EJB and permission key are registered before the queries below.
			super.initSeldelorFormCtrl(myEJB,  myKeyPermission);
			// Both search controllers must be found here, because every path below calls
			// setReadonly on at least one of them.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
					
			// arg must contain n_cartella. If it does not, toString fails, the catch block handles
			// it, and the form stays unfrozen.
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			contCtr = super.seldelorContainerCtrl;
			
			if (contCtr == null)
				contCtr = UtilForContainerGen.getContainerCorr();
			
			// In INSERT mode, the current date from dataScheda is stored under all three date keys
			// of arg in ISAS format.
			if (stato == INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}
			
			
			// dbrFromList is set by doQueryFromGrid. The keys come from the grid row: the Integer
			// folder becomes a string and the Date becomes ISAS text.
			if (dbrFromList != null) {
				/***Apertura da Griglia***/
				hParameters.clear();
				// Clears the form, and clears hParameters before that, so no key from an earlier
				// record remains when the two keys below are written.
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas( (Date)dbrFromList.get("data"))); 
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				
				// doQueryKeySuEJB reads the keys just placed in hParameters. The components are
				// written only after the query.
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				assistitoSearchCtrl.setReadonly(true);	
				
				Events.sendEvent("onChange", tb_filter3, null);
				
				// A value of "0" keeps the monthly box editable. Any other value locks it.
				String v = scinf_freq.getSelectedValue();
				if (!(v.equals("0"))){
					
					scinf_freq_mens.setReadonly(true);					
				}
	

			}else {
				 // Opens an existing record directly. Folder, operator and date are all locked
				 // afterwards, so the record key cannot change.
				 if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && !"".equals(arg.get("data")) ) {
					((Window)self).doModal();
					((Window)self).setWidth("80%");
					((Window)self).setHeight("89%");
					// Both keys are taken from arg as strings.
					String cartella = arg.get("n_cartella").toString();
					
					hParameters.put("n_cartella", cartella);
					hParameters.put("data", arg.get("data").toString());
					
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					
					// A change event is sent for both the folder and the operator so the linked
					// searches show the loaded record.
					Events.sendEvent("onChange", n_cartella, null);
					
					Events.sendEvent("onChange", tb_filter3, null);
					assistitoSearchCtrl.setReadonly(true);	
					operatoreSearchCtrl.setReadonly(true);
					dataScheda.setReadonly(true);
					
					String v = scinf_freq.getSelectedValue();
					if(!(v.equals("0"))){
						scinf_freq_mens.setReadonly(true);
						
					}
						
				}else {
					// Insert setup: Save is enabled and New is disabled. The operator search is
					// locked once it holds the logged-in operator code.
					if (arg.containsKey("n_cartella") && stato == INSERT) {
						btn_save.setDisabled(false);
						btn_new.setDisabled(true);
						
						assistitoSearchCtrl.setReadonly(false);
						operatoreSearchCtrl.setReadonly(false);
						
						// The container's hashChiaveValore takes priority over arg. An empty
						// cartella leaves the patient search editable.
						String cartella = "";
						if (seldelorContainerCtrl != null) {
							cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
						}else if (arg.containsKey("n_cartella")){
							cartella = arg.get("n_cartella").toString();
						}		
						
						if (!cartella.isEmpty()) {
							n_cartella.setValue(cartella);
							Events.sendEvent("onChange", n_cartella, null);
							assistitoSearchCtrl.setReadonly(true);
						}
						
						// The profile's codice_operatore fills both the operator search filter and
						// nome.
						String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
						tb_filter3.setValue(codiceOperatore);
						Events.sendEvent("onChange", tb_filter3, null);	
						operatoreSearchCtrl.setReadonly(true);
						
						nome.setValue(codiceOperatore);	
						
					}else {
						((Window)self).doModal();
						((Window)self).setWidth("80%");
						((Window)self).setHeight("89%");
						
						// Today's date fills both dataScheda and data_test.
						java.util.Date dataSystem = new Date();
						dataScheda.setValue(dataSystem);
						data_test.setValue(dataSystem);
						SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
						String strDate= sdf.format(dataSystem);
						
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
				}
			}
		
				// Runs after every branch that completes without an exception.
				doFreezeForm();			
		}catch(Exception e){
			doShowException(e);
		}
	}
	
	/**
	 * Opens the history grid as a child of this window. It passes the folder, the operator code
	 * and, when present, the container controller.
	 */
	public void onClick$btn_storico_schede(){
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl != null )
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		if (!n_cartella.getValue().isEmpty()) 
			h.put("n_cartella", n_cartella.getValue());
		
		Executions.getCurrent().createComponents(ScalaSchedaInfermieristicaGridCtrl.myPathGridZul, self, h);	
	}
				
	/**
	 * Delegates unchanged to the superclass.
	 */
	@Override
	protected boolean doSaveForm() throws Exception{
		 return super.doSaveForm();
	}
	
		/**
		 * Prepares for duplication. The displayed date goes into arg "data" as the source key for
		 * onDuplicaScheda. The date is then reset to today and the form is locked.
		 * currentIsasRecord is cleared so the null guard in onDuplicaScheda lets it run.
		 */
		public void onClick$btn_undo(){
			arg.put("data", dataScheda.getValueForIsas());
			dataScheda.setValue(new Date());
			disabilitaModifiche(true);
			btn_duplicaScheda.setDisabled(false);
			data_scheda_new.setReadonly(false);
			
			currentIsasRecord = null;	

		}
		
		/**
		 * true locks the form and enables New, false does the reverse. dataScheda always receives
		 * the opposite flag from the rest of the form.
		 */
		private void disabilitaModifiche(boolean disabilita){
			try{
				setReadOnly(disabilita);
				btn_new.setDisabled(!disabilita);				
				
				UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
								
			}catch(Exception e){
				doShowException(e);
			}
		}
		
		/** Gestice il click del pulsante "Nuovo"  */
		public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException {

			// Queries for a record with the current folder and date. If one exists, the user is
			// asked whether to open it. If none exists, the form is reset into INSERT mode.
			myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
			
			hParameters.clear();
			hParameters.put("n_cartella", n_cartella.getValue());
			hParameters.put("data", dataScheda.getValueForIsas());
			ISASRecord isr = myEJB.queryKey(ml, hParameters);

			// esiste già una scheda con quella data: si chiede se aprirla in modifica
			if (isr != null) {
				System.out.println(isr.get("data").toString());
				System.out.println(dataScheda.getValue().toString());
							
										 // stato becomes UPDATE_DELETE before the user answers, so
										 // it keeps that value even when the user declines.
										 stato = UPDATE_DELETE;
										 UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
											//controllo sulla conferma
												public void onEvent(Event event) throws Exception {
													if ("onYes".equals(event.getName())) {
														
														// The listener runs after the dialog closes, so the
														// keys are read again from the components at that
														// point.
														hParameters.put("n_cartella", n_cartella.getValue());
														hParameters.put("data", dataScheda.getValueForIsas());
														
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
							
		       }else{
		    	   
		    	   // With dbrFromList and currentIsasRecord cleared, the doInitForm call below
		    	   // takes the INSERT branch when arg holds n_cartella.
		    	   stato = INSERT;
					currentIsasRecord = null;
					dbrFromList = null;

					try {
						doInitForm();
						// Reset and rebinding happen after doInitForm, so they act on the form
						// that doInitForm has just prepared.
						UtilForBinding.resetForm(self, hParameters);
						UtilForBinding.bindDataToComponent(logger, hParameters, self);		
						disabilitaModifiche(false);						
					} catch (Exception e) {
						doShowException(e);
					}
					// Fetched again after the reinitialisation, then left editable, unlike in
					// doInitForm's INSERT branch.
					operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");			
					String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
					tb_filter3.setValue(codiceOperatore);
					Events.sendEvent("onChange", tb_filter3, null);
					operatoreSearchCtrl.setReadonly(false);
					
					data_test.setValue(new Date());
									
					nome.setValue(codiceOperatore);
					
					// Index 0 of each group is the default for a new record.
					scinf_bisogno_inf.setSelectedIndex(0);
					scinf_freq.setSelectedIndex(0);
					scinf_pres_op.setSelectedIndex(0);
					scinf_curase.setSelectedIndex(0);
					scinf_caregiver.setSelectedIndex(0);
					scinf_complessita.setSelectedIndex(0);
		    	   
		       }
		}
		
		/**
		 * Duplica la scheda corrente con la nuova data indicata,
		 * ammessa solo se successiva a quella della scheda più recente.
		 */
		@Override 
		public void onDuplicaScheda(ForwardEvent evt) {
				

			// Only works when no record is loaded, the state left by onClick$btn_undo. A source
			// record is copied onto a new date that must be later than the folder's most recent
			// record. Save is then enabled.
			try {

				if (currentIsasRecord == null) {
					arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
					arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));					
					arg.put("seldelorContainerCtrl", contCtr);
					
					try {
						
						// The date is read back from arg in ISAS form. A missing date shows the
						// required-field message and stops.
						Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
						
						if ( dataDuplicazione == null) {

							 String campoTradotto = "(data duplicazione)";
							 Messagebox.show(Labels.getLabel("component.required") + campoTradotto ,
								Labels.getLabel("messagebox.attention"), 1, "z-msgbox z-msgbox-information");
							return;
						}
						
						// Slices the text by position, which assumes dd/MM/yyyy. dd/MM/yyyy
						// becomes the integer yyyyMMdd, so integer comparison orders dates by
						// year, then month, then day.
						String dtDupl = dateFormatIta.format(dataDuplicazione);
						String dataDuplSenzaSlash = dtDupl.substring(6, 10)
								+ dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
						
						Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

						String nCartella = arg.get("n_cartella").toString();

						myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
						Hashtable h = new Hashtable();
						h.put("n_cartella", nCartella);
						
						// Returns the folder's most recent record. Its date is converted with the
						// same yyyyMMdd slicing.
						ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
						
						Date dataPiuRecente = (Date) ir.get("data");
						
						String dataPiuRecenteString  = dateFormatIta.format(dataPiuRecente);
						String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) 
								+ dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
						
						Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
						
						// A date equal to or earlier than the most recent one is rejected. Only
						// strictly later dates pass.
						if (dataDuplic <= dataRecente) {
							
							Messagebox.show(
									Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
									Labels.getLabel("messagebox.attention"), 1, "z-msgbox z-msgbox-error");
							return;
							
						}
						
						currentIsasRecord = null;
							
						 Date data_scheda_Datechooser = dataScheda.getValue();
						if (currentIsasRecord == null) {

							hParameters.clear();
							hParameters.put("n_cartella", nCartella);							
							// The source is the date stored by undo in arg "data". If that is
							// missing, the most recent date is used.
							hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
						
								
							currentIsasRecord = myEJB.queryKey(ml, hParameters);

							
							// The source values are shown first, then the date is replaced with
							// the new one. The record is then cleared, so the form holds copied
							// values with no loaded record behind them.
							doWriteBeanToComponents();
							dataScheda.setValue(dataDuplicazione);
							
							currentIsasRecord = null;
										
							doFreezeForm();
					    }
						
						doFreezeForm();
						
						// Unlocks the form and disables the duplicate controls, so one duplication
						// is done per undo.
						disabilitaModifiche(false);
						btn_duplicaScheda.setDisabled(true);
						data_scheda_new.setReadonly(true);
						
						String v = scinf_freq.getSelectedValue();
						
						if (!(v.equals("0"))){
							
							scinf_freq_mens.setReadonly(true);			
						}
						
					} catch (Exception e) {
						doShowException(e);
					}
						
					// Reached after the inner catch as well, but not after either early return.
					btn_save.setDisabled(false);
														
					}
			} catch (Exception e) {
				doShowException(e);
			}
		}
		
	/**
	 * Accepts every form. No field checks happen here.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}
	
	/**
	 * A null record is ignored. Otherwise the record becomes dbrFromList, and doInitForm takes the
	 * grid branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if (hashtable != null) {
			dbrFromList = hashtable;
			doInitForm();

		} 
	}	
		
		public void onClick$btn_calcola_punteggio(){			
			
			 calcolaPunteggio();
		}
				
		/**
		 * The score is the selected value of scinf_complessita parsed as an integer. For example,
		 * "2" gives 2. No other field contributes.
		 */
		private void calcolaPunteggio() {
			
			int punteggio = 0;
			String scelta = scinf_complessita.getSelectedValue();
			punteggio = Integer.parseInt(scelta);			
			
			inferm_punt.setValue(punteggio);	
			
		}
				
		public void onClick$btn_print(){
			  doStampa();
		}
		
		//stampa da controller
		@Override
	  	public void doStampa(){
	  		// Builds the parameters for the shared print form. n_cartella must be numeric, or the
	  		// parse failure goes to doShowException. The date is passed as its displayed text.
	  		// no_dati is added only when no record is loaded.
	  		try {
	
	  			HashMap<String, Object> map = new HashMap<String, Object> ();
	  			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
	  			
	  			map.put("n_cartella", int_cartella);
	  			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
	  			
	  			map.put("data_scheda", dataScheda.getText());	  		
	  			map.put("nome", nome.getValue());
	  			map.put("data", data_test.getValue());
	  			
	  			// The EJB name and method are passed as strings to the print form.
	  			map.put("ejb", "SINS_FOTESTSCHEDAINFERM");
	  			map.put("metodo", "query_report");
	  			
	  			map.put("report", "scheda_inf.fo");
	  			map.put("getTitle", "getTitle");
	  			map.put("stato", (stato == UPDATE_DELETE) || (stato == NONE));
	  			
	  			if(currentIsasRecord == null){
	  				map.put("no_dati", "");
	  			}
	  			
	  			// apre la form di stampa
				Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
	  		}
	  		catch(Exception e){
	  			doShowException(e);
	  	  	}
	    }
}
