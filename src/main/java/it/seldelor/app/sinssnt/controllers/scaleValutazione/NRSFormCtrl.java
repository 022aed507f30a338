/*
 * Controls the form for one NRS record, keyed by folder number (n_cartella) and sheet date, with
 * an intensity before and after an intervention and a derived yes/no outcome. doInitForm picks one
 * of four setups from dbrFromList, the arg map and stato: load a row chosen in the history grid,
 * show a record by folder and date read-only, prepare an insert, or start a fresh entry. The stato
 * field is set by the new button and read again by doInitForm and doStampa. The new button looks
 * up folder and date and either offers to open the existing record or reinitialises the form for
 * insertion, while onDuplicaScheda copies the latest record to a later date. The history button
 * opens NRSGridCtrl as a child window, whose doApri calls doQueryFromGrid back here.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaNRSEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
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
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

/**
 * NRS: gestione del Form
 */

public class NRSFormCtrl extends ScalaFormCtr {
	protected Window nrsForm;// wdwFormID
	private String myKeyPermission = "SC_NRS";
	private ScalaNRSEJB myEJB = new ScalaNRSEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_nrs/nrsForm.zul";
	/**
	 * stato values: INSERT is set when the new button finds no record for folder and date, and
	 * UPDATE_DELETE when one exists.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	private ISASUser isasUser = null;
	/**
	 * Starts as WAIT, so the first doInitForm call does not take the insert branches.
	 */
	private int stato = WAIT;

	// componenti di base del form zul
	// testata
	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;
	private Component cs_assistito;
	/**
	 * Folder number; sending onChange to it links the patient search component.
	 */
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso;
	//
	// componenti specifichi del form zul NRS
	private Component cs_operatore;
	/**
	 * Operator code filter; an onChange on it lets the operator search resolve the code.
	 */
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox operatore;
	/**
	 * Sheet date, used with n_cartella as the record key.
	 */
	private SeldelorDatebox dataScheda;
	private Button btn_duplicaScheda;
	/**
	 * Target date for duplication, read by onDuplicaScheda.
	 */
	private SeldelorDatebox data_scheda_new;
	//cronistoria schede
	private Button btn_storico_schede;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	// variabili globali
	private SeldelorContainerCtrl contCtr = null;
	private SeldelorTextbox nrs_tipo;
	/**
	 * Intensity before and after; the change handlers keep both in 0..10 and set nrs_esito from
	 * them.
	 */
	private SeldelorIntbox nrs_intensita;
	private SeldelorTextbox nrs_intervento;
	private SeldelorIntbox nrs_intensita_dopo;
	private SeldelorRadiogroup nrs_esito;
	private Radio nrs_esitoS;
	private Radio nrs_esitoN;
	private SeldelorDatebox nrs_data_test;
	private SeldelorTextbox nrs_nome;
	//nrs_esito= S  Si= Sollievo
	//nrs_esito= N  No= Non sollievo
	// ==============================================================================
	// INIZIO METODI FORM
	// ==============================================================================

	/**
	 * <p>
	 * Inizializza i valori principali del Form
	 * </p>
	 */
	// ==============================================================================
	@SuppressWarnings("unchecked")
	@Override
	public void doInitForm() {
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());

			// inizializzo parte alta della form
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			// Both search controllers are stored on their components under the MY_CONTROLLER
			// attribute.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// The arg map must hold n_cartella; without it the exception is reported by the catch
			// at the end.
			n_cartella.setValue(arg.get("n_cartella").toString());
			

			// definisco il comportamento in caso di apertura new o update
			contCtr = super.seldelorContainerCtrl;
			// Falls back to the current container when the form was not opened from one.
			if (contCtr == null) {
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			// In insert mode the current sheet date is copied as an ISAS string under three arg
			// keys.
			if (stato == INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}

			// dbrFromList is set by doQueryFromGrid, so this branch runs when a row was picked in
			// the history grid.
			if (dbrFromList != null) {
				// provengo da una list
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				// popolo la testata
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date) dbrFromList.get("data")));
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				// Resolves the operator code written by doWriteBeanToComponents before the patient
				// search is locked.
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				// blocco il cambio assistito
				assistitoSearchCtrl.setReadonly(true);

			} else if (arg.containsKey("n_cartella") && stato != INSERT && (arg.get("data") != null && arg.get("data") != "")) {
			
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				// Reached when arg carries n_cartella and a data value and stato is not INSERT:
				// the record is loaded by that key in a modal window, then patient, operator and
				// date are locked.
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella", cartella);
				hParameters.put("data", arg.get("data").toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				// blocco modifiche
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
			} else if (arg.containsKey("n_cartella")	&& stato == INSERT) {
				// Insert mode with a folder: saving is enabled and new is disabled until the
				// record is stored.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				String cartella = "";
				if (seldelorContainerCtrl != null) {
					// Same source order as the grids: container key map first, arg map second.
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else {
					if (arg.containsKey("n_cartella")) {
						cartella = arg.get("n_cartella").toString();
					}
				}
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);

					// blocco il cambio assistito
					Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
				// The operator comes from the logged-in profile and is locked, so an insert is
				// credited to the current user.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				// setto come readonly operatore
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			
			} else {
				// nuovo inserimento
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				String cartella = "";
				// Default fresh entry: both the sheet date and the test date start at today.
				dataScheda.setValue(new Date());
				nrs_data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String d = sdf.format(new Date());
				// Unlike the insert branch, the folder here is read only from the arg map.
				cartella = arg.get("n_cartella").toString();

				// The cartella from arg is written and its change event sent so the patient search is linked.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent(Events.ON_CHANGE, n_cartella, null);
				}
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				// nrs_nome takes the operator code, so the print later shows the same value.
				nrs_nome.setValue(codiceOperatore);
			}

			// blocco
			doFreezeForm();

		} catch (Exception e) {
			doShowException(e);
		}
	}
	//Metodo che principalmente crea la Grid 
	public void onClick$btn_storico_schede(){
		// Hashtable rejects null values, so both the folder text and the profile's
		// codice_operatore must be present.
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl!=null){
			h.put("seldelorContainerCtrl",seldelorContainerCtrl);
		}
		if (!(n_cartella.getValue().isEmpty())){
			h.put("n_cartella",n_cartella.getValue());
		}
		// The grid is created as a child of this window, so its doApri finds this controller
		// through its parent and calls doQueryFromGrid.
		Executions.getCurrent().createComponents(NRSGridCtrl.myPathGridZul,(Component) self,h);
		 
	} 
	// ==============================================================================
	@Override
	protected boolean doSaveForm() throws Exception {
		// Delegates unchanged to the base save.
		return super.doSaveForm();
	}

	// ==============================================================================
	// INIZIO METODI EVENTI
	// ==============================================================================

	// ==============================================================================
	public void onClick$btn_undo() {
		
		// Back to a locked form dated today, with duplication enabled; clearing currentIsasRecord
		// lets onDuplicaScheda pass its null check.
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord=null;
	}

	// ==============================================================================

	// Disabilita modifiche
		private void disabilitaModifiche(boolean disabilita) {
			try {
				// btn_new is enabled only while the form is read-only, and dataScheda gets the
				// opposite flag, so the key date can be picked before pressing new.
				setReadOnly(disabilita);
				btn_new.setDisabled(!disabilita);
				UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);

			} catch (Exception e) {
				doShowException(e);
			}
		}

		// ==============================================================================
		/**
		 * <p>
		 * Nuovo inserimento: se la scheda per assistito e data esiste gia'
		 * chiede conferma per aprirla
		 * </p>
		 * 
		 * @throws SQLException
		 */
		// ==============================================================================
		public void onClick$btn_new() throws SQLException {
			myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
			hParameters.clear();
			hParameters.put("n_cartella", n_cartella.getValue());
			hParameters.put("data", dataScheda.getValueForIsas());
			// Looks up an existing record for the chosen folder and date.
			ISASRecord isr = myEJB.queryKey(ml, hParameters);

			if (isr != null) {
				// Set before the user answers, so stato stays UPDATE_DELETE even if the dialog is
				// declined.
				stato = UPDATE_DELETE;
				UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
					@Override
					public void onEvent(Event event) throws Exception {
						// Only a yes answer loads the record; any other answer leaves the form as
						// it was.
						if ("onYes".equals(event.getName())) {
							hParameters.put("n_cartella", n_cartella.getValue());	
							hParameters.put("data", dataScheda.getValueForIsas());
							doQueryKeySuEJB();
							doWriteBeanToComponents();

							// The loaded record becomes editable while its operator and date stay
							// fixed, since they identify it.
							disabilitaModifiche(false);
							btn_undo.setDisabled(false);
							btn_new.setDisabled(true);
							operatoreSearchCtrl.setReadonly(true);
							dataScheda.setReadonly(true);
						}
					}
				});

			} else {

				// Clearing the record and dbrFromList makes the doInitForm call below skip the
				// grid branch and, with stato INSERT, take the insert branch.
				stato = INSERT;
				currentIsasRecord = null;
				dbrFromList = null;// resetto la dbrFromList

				try {
					// reinizializzo la form
					doInitForm();
					UtilForBinding.resetForm(self, hParameters);
					UtilForBinding.bindDataToComponent(logger, hParameters, self);
					disabilitaModifiche(false);
				} catch (Exception e) {
					doShowException(e);
				}

				// Runs after doInitForm, so the operator search, locked by the insert branch, is
				// made editable again.
				operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent(Events.ON_CHANGE, tb_filter3, null);
				operatoreSearchCtrl.setReadonly(false);
				nrs_data_test.setValue(new Date());
				nrs_nome.setValue(codiceOperatore);
			}
			// The outcome radios stay disabled in both paths; only the intensity change handlers
			// set them.
			nrs_esitoN.setDisabled(true);
			nrs_esitoS.setDisabled(true);
		}

		/**
		 * <p>
		 * Duplica la scheda con la data indicata, che deve essere successiva
		 * a quella della scheda piu' recente
		 * </p>
		 * 
		 * @param evt
		 */
		// ==============================================================================
		@Override
		public void onDuplicaScheda(ForwardEvent evt) {
			try {
				// Duplication runs only when no record is loaded, as after the undo button.
				if (currentIsasRecord == null) {
					arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
					arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
					arg.put("seldelorContainerCtrl", contCtr);

					// ===================================================
					try {
						// The date is parsed back from the ISAS string; a missing date stops with
						// a required-field message.
						Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
						if (dataDuplicazione == null) {
							Messagebox.show(
									new StringBuilder(String.valueOf(Labels.getLabel("component.required"))).append("(data duplicazione)").toString(),
									Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
							return;
						}
						// trasformo la data per la duplicazione
						String dtDupl = dateFormatIta.format(dataDuplicazione);
						// Characters 6-9, 3-4 and 0-1 of the formatted text reorder a dd/MM/yyyy
						// layout into yyyyMMdd digits, so integer order matches calendar order.
						String dataDuplSenzaSlash = new StringBuilder(dtDupl.substring(6, 10)).append(dtDupl.substring(3, 5))
								.append(dtDupl.substring(0, 2)).toString();
						Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

						String nCartella = arg.get("n_cartella").toString();
						// estraggo data piu recente di un determinato utente con
						// n_cartella
						myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
						Hashtable h = new Hashtable();
						h.put("n_cartella", nCartella);
						// Latest record of the folder; if none exists ir is null and the exception
						// is reported by the inner catch.
						ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
						Date dataPiuRecente = (Date) ir.get("data");

						// controllo che la data di duplicazione sia successiva
						// alla data piu recente
						String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
						String dataRecenteSenzaSlash = new StringBuilder(dataPiuRecenteString.substring(6, 10))
								.append(dataPiuRecenteString.substring(3, 5)).append(dataPiuRecenteString.substring(0, 2)).toString();
						Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
						// A date equal to or before the latest sheet is rejected.
						if (dataDuplic <= dataRecente) {
							Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
							return;
						}
						// ===================================================
						// azzero la record corrente
						currentIsasRecord = null;
						dataScheda.getValue();
							if (currentIsasRecord == null) {
								hParameters.clear();
								hParameters.put("n_cartella", nCartella);
								// The source record is the arg date when given, otherwise the
								// latest sheet found above.
								hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
								currentIsasRecord = myEJB.queryKey(ml, hParameters);
								doWriteBeanToComponents();
								// Fields are copied from the source record and only the sheet date
								// is replaced with the new one.
								dataScheda.setValue(dataDuplicazione);

								// Cleared after writing the components, so the form holds the
								// copied values with no current record.
								currentIsasRecord = null;
								// blocco
								doFreezeForm();
							}
							doFreezeForm();
						// sblocco la form per la registrazione
						disabilitaModifiche(false);
						// Duplication is closed until the next undo.
						btn_duplicaScheda.setDisabled(true);
						data_scheda_new.setReadonly(true);
						nrs_esitoN.setDisabled(true);
						nrs_esitoS.setDisabled(true);
					} catch (Exception e) {
						doShowException(e);
					}
					// Reached after a successful copy or after an exception shown by the inner
					// catch; the two early returns skip it.
					btn_save.setDisabled(false);
				}
				return;
			} catch (Exception e) {
				doShowException(e);
			}
		}

	// ==============================================================================
	@Override
	protected boolean doValidateForm() throws Exception {
		// No form-specific checks; every save request is accepted here.
		return true;
	}

	// ==============================================================================
	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	// ==============================================================================
	public void doQueryFromGrid(ISASRecord dbrFromGrid) {
		// A null row is ignored; otherwise doInitForm reruns and takes its grid branch.
		if (dbrFromGrid != null) {
			dbrFromList = dbrFromGrid;
			doInitForm();
		}
	}

	public void onChange$nrs_intensita(){
		Integer intensita=nrs_intensita.getValue();
		Integer intensita_dopo=nrs_intensita_dopo.getValue();
		if(intensita!=null){
			// Values outside 0..10 raise a warning and the box is cleared.
			if(intensita>10 || intensita<0){
				org.zkoss.zul.Messagebox.show(Labels.getLabel("nrs.intensitaDolorePre.valoreNonAmmesso"),
						Labels.getLabel("nrs.attenzione"), org.zkoss.zul.Messagebox.OK, org.zkoss.zul.Messagebox.EXCLAMATION);
				nrs_intensita.setValue(null);
			}	
				// The outcome compares the values read on entry: before 7 and after 3 give S,
				// while 4 and 4 give N.
				if (intensita_dopo!=null){
					if(intensita>intensita_dopo){
						nrs_esitoS.setChecked(true);
					}else{
						nrs_esitoN.setChecked(true);
					}
				}
		}else{
			// An empty before value sets the outcome to N.
			nrs_esitoN.setChecked(true);
		}	
	}
	
	public void onChange$nrs_intensita_dopo(){
		Integer intensita=nrs_intensita.getValue();
		Integer intensita_dopo=nrs_intensita_dopo.getValue();
		if(intensita_dopo!=null){
			// Same 0..10 check as nrs_intensita, for the value after the intervention.
			if(intensita_dopo>10 || intensita_dopo<0){
				org.zkoss.zul.Messagebox.show(Labels.getLabel("nrs.intensitaDolorePost.valoreNonAmmesso"),
						Labels.getLabel("nrs.attenzione"), org.zkoss.zul.Messagebox.OK, org.zkoss.zul.Messagebox.EXCLAMATION);
				nrs_intensita_dopo.setValue(null);
			}
				if (intensita!=null){
					if(intensita>intensita_dopo){
						nrs_esitoS.setChecked(true);
					}else{
						nrs_esitoN.setChecked(true);
					}
				}
		}else{
			// An empty after value sets the outcome to N.
			nrs_esitoN.setChecked(true);
		}	
	}
		
	public void onClick$btn_print() {
		doStampa();
	}
	
	@Override
	public void doStampa() {
		try {
			// A non-numeric folder throws here and is reported by the catch.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());

			String percorsoDelReport = "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul";
			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nrs_nome.getValue());
			map.put("data_test", nrs_data_test.getText());
			map.put("contatto", UtilForContainerGen.getContattoCorr());
			// Names of the EJB, query method and report layout for the print form.
			map.put("ejb", "SINS_FOSCALANRS");
			map.put("metodo", "query_report");
			map.put("report", "sc_nrs.fo");
			map.put("getTitle", "getTitle");
			// True only when a record was found for folder and date, or for NONE.
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
			
			if (currentIsasRecord == null) {
				// no_dati is present only when no record is loaded.
				map.put("no_dati", "");
			}
			
			Executions.getCurrent().createComponents(percorsoDelReport, (Component) self, map);

		} catch (Exception e) {
			doShowException(e);
		}
	}
}
