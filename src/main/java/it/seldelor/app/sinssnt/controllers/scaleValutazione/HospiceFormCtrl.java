/*
 * Drives a ZK form for a hospice assessment scale tied to a patient folder (n_cartella) and the
 * current contact. doInitForm picks one of four setup paths: a record chosen from the grid
 * (dbrFromList), a reopen from history or duplication carrying a date in arg, the INSERT state, or
 * a brand-new sheet. Each path fills hParameters, loads and binds data through the inherited query
 * and binding methods, and ends in doFreezeForm. The field stato is set to INSERT by the new
 * button and is read again by doInitForm and doStampa. The score button sums fourteen graded radio
 * groups and adds a band based on how many of twelve problem groups are answered "S", then writes
 * the result to hosp_totale.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaHospiceEJB;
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
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class HospiceFormCtrl extends ScalaFormCtr {

	// albero componenti
	protected Window		hospiceForm; // autowired

	/**
	 * Permission key passed to initSeldelorFormCtrl together with myEJB at the start of
	 * doInitForm.
	 */
	private String			myKeyPermission		= "SC_HOSPI";
	private ScalaHospiceEJB	myEJB				= new ScalaHospiceEJB();										// riferimento
																												// all'EJB

	public final static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_hospice/hospiceForm.zul";

	/**
	 * Form states. Within this class only INSERT is ever assigned (by onClick$btn_new). doStampa
	 * turns UPDATE_DELETE and NONE into its boolean "stato" print flag.
	 */
	private final int	WAIT		= 0;
	private final int	INSERT		= 1;
	private final int	UPDATE_DELETE	= 2;
	private final int	CONSULTA	= 3;
	private final int	NONE		= -1;

	private ISASUser isasUser = null;

	/**
	 * Starts as WAIT, so the INSERT branches of doInitForm run only after the new button has set
	 * INSERT.
	 */
	private int		stato		= WAIT;


	// Elementi di Pagina
	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;

	// Componenti UI - Maschera di testata
	private Component					cs_assistito;
	private SeldelorTextbox             n_cartella;
	private SeldelorIntbox              hosp_progr;
	private Component					cs_operatore;
	/**
	 * Holds the operator code. Every write to it is followed by an onChange event so the operator
	 * search reacts to the new value.
	 */
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox             operatore;
	private SeldelorDatebox             dataScheda;
	private Button btn_duplicaScheda;
	private SeldelorDatebox             data_scheda_new;
	private Button btn_storico_schede;

	/**
	 * Both search controllers are read from the "MY_CONTROLLER" attribute of their composite
	 * components in doInitForm, before any setReadonly call on them.
	 */
	private SeldelorSearchCtrl			assistitoSearchCtrl;
	private SeldelorSearchCtrl			operatoreSearchCtrl;

	/**
	 * Taken from the inherited seldelorContainerCtrl or, when that is null, from
	 * UtilForContainerGen. onDuplicaScheda passes it on through arg.
	 */
	private SeldelorContainerCtrl contCtr = null;

	private SeldelorIntbox n_contatto;
	/**
	 * The fourteen hosp_NN groups are graded items: a selected value "1", "2" or "3" adds that
	 * many points in calcolaPunteggioRadio.
	 */
	private SeldelorRadiogroup hosp_07;
	private SeldelorRadiogroup hosp_04;
	private SeldelorRadiogroup hosp_05;
	private SeldelorRadiogroup hosp_09;
	private SeldelorRadiogroup hosp_08;
	private SeldelorRadiogroup hosp_02;
	private SeldelorRadiogroup hosp_03;
	private SeldelorRadiogroup hosp_01;
	private SeldelorRadiogroup hosp_10;
	private SeldelorRadiogroup hosp_14;
	private SeldelorRadiogroup hosp_12;
	private SeldelorRadiogroup hosp_11;
	private SeldelorRadiogroup hosp_13;
	private SeldelorRadiogroup hosp_15;
	/**
	 * The twelve hosp_probl groups are yes/no items, and calcolaPunteggioRadio2 counts one problem
	 * for each "S".
	 */
	private SeldelorRadiogroup hosp_probl_01;
	private SeldelorRadiogroup hosp_probl_02;
	private SeldelorRadiogroup hosp_probl_03;
	private SeldelorRadiogroup hosp_probl_04;
	private SeldelorRadiogroup hosp_probl_05;
	private SeldelorRadiogroup hosp_probl_06;
	private SeldelorRadiogroup hosp_probl_07;
	private SeldelorRadiogroup hosp_probl_08;
	private SeldelorRadiogroup hosp_probl_09;
	private SeldelorRadiogroup hosp_probl_10;
	private SeldelorRadiogroup hosp_probl_11;
	private SeldelorRadiogroup hosp_probl_12;
	/**
	 * Only the score button writes this total. It is made read-only after a new sheet and after a
	 * duplication.
	 */
	private SeldelorIntbox hosp_totale;
	private Button btn_calcola_punteggio_hospice;
	private SeldelorTextbox hosp_note;
	private SeldelorDatebox hosp_data_test;
	private SeldelorTextbox hosp_nome;

	// inizializzazione della form
	@Override
	public void doInitForm() {

		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// arg must carry n_cartella. If it is missing, toString throws here and the catch at
			// the end shows the exception.
			n_cartella.setValue(arg.get("n_cartella").toString());
			// The contact may be null, so it is parsed only when present. Later calls to parseInt
			// on getContattoCorr have no such guard, and a null there ends in the catch.
			String s = (String) UtilForContainerGen.getContattoCorr();
			if (s!=null) {
				n_contatto.setValue(Integer.parseInt(s));
			}
			 contCtr = super.seldelorContainerCtrl;
				if (contCtr == null){
					contCtr = UtilForContainerGen.getContainerCorr();
				}
			// In INSERT state the sheet date from dataScheda is copied into arg under three keys:
			// data_scheda_new, data_scheda and data.
			if (stato == INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}
			// Grid path: the form is reset, then the key is rebuilt from the chosen record. The
			// folder number is turned into a string, hosp_data into ISAS date text, and hosp_progr
			// is added along with the current contact.
			if (dbrFromList != null) {
				hParameters.clear();

				UtilForBinding.resetForm(self, hParameters);

				hParameters.put("n_cartella",((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data",UtilForBinding.getValueForIsas((java.util.Date) dbrFromList.get("hosp_data")));
				hParameters.put("n_contatto", Integer.parseInt(UtilForContainerGen.getContattoCorr()));
				hParameters.put("hosp_progr", (Integer) dbrFromList.get("hosp_progr"));

				// The patient search is refreshed before the query. After the bean is written, the
				// operator filter's onChange lets the operator search show the stored operator.
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
				doWriteBeanToComponents();

				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);

			} else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && arg.get("data") != "") { 
				// ini che derivano dallo storico o dal duplicaschede
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				// History/duplication path: only folder and contact are added to hParameters
				// before doQueryKeySuEJB.
				String cartella = arg.get("n_cartella").toString();

				hParameters.put("n_cartella", cartella);
				hParameters.put("n_contatto", Integer.parseInt(UtilForContainerGen.getContattoCorr()));

				doQueryKeySuEJB();

				doWriteBeanToComponents();

				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);

				// Patient, operator and date are locked because they identify the sheet that was
				// loaded.
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);

			} else if (arg.containsKey("n_cartella") && stato == INSERT) {
				// INSERT path: save is enabled and new is disabled until this insert finishes.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);

				String cartella = "";

				if (seldelorContainerCtrl != null) {
					// The folder from the container's hashChiaveValore takes priority over the one
					// in arg.
					cartella = (String) seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else if (arg.containsKey("n_cartella")) {
					cartella = arg.get("n_cartella").toString();
				}

				// The key and fields are filled and the patient locked only when a folder was
				// found. An empty folder leaves the patient search editable.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					n_contatto.setValue(Integer.parseInt(UtilForContainerGen.getContattoCorr()));
					hParameters.put("n_contatto", Integer.parseInt(UtilForContainerGen.getContattoCorr()));
					hParameters.put("n_cartella", cartella);

					this.assistitoSearchCtrl.setReadonly(true);
				}
				// The operator defaults to the logged-in user's codice_operatore from the profile
				// and is then locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);

			} else {

                // nuova scheda
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Fresh sheet: the sheet date and the test date both start at today.
				dataScheda.setValue(new Date());
				hosp_data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				String cartella = arg.get("n_cartella").toString();


				// The patient is written and its onChange sent, so the patient search is linked.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				String contatto = UtilForContainerGen.getContattoCorr();
				if (s!=null) {
				n_contatto.setValue(Integer.parseInt(contatto));
				}


				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				// The tester name defaults to the same operator code placed in the filter.
				hosp_nome.setValue(codiceOperatore);
				
			}
			// Reached on every path that completes without an exception.
			doFreezeForm();
		} catch (Exception ex) {
			doShowException(ex);
		}

	}

	public void onClick$btn_storico_schede() throws Exception {

		// Opens the history grid as a child of this window. It passes folder, operator, contact,
		// and the container and date only when present.
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		h.put("n_contatto", UtilForContainerGen.getContattoCorr());
		if (arg.get("data") != null) {
		h.put("data", arg.get("data"));
		}
		if (seldelorContainerCtrl != null){
		h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}
		if (!n_cartella.getValue().isEmpty()) {
		h.put("n_cartella", n_cartella.getValue());
		}

		Executions.getCurrent().createComponents(HospiceGridCtrl.myPathGridZul, self, h);

	}

	/**
	 * Delegates straight to the inherited save. Any pre-save table work would go before the super
	 * call.
	 */
	@Override
	protected boolean doSaveForm() throws Exception {

		// Qui potremmo fare tutte le operazioni di presalvataggio nelle tabelle
		// che ci servono

		return super.doSaveForm();

	}

	/**
	 * Resets the date to today, locks the form and re-enables the duplication controls. Clearing
	 * currentIsasRecord lets a following onDuplicaScheda pass its null check.
	 */
	public void onClick$btn_undo() {
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);

		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		this.currentIsasRecord = null;

	}

	/**
	 * One flag drives three settings: the form's read-only state, the new button (enabled exactly
	 * when the form is read-only) and dataScheda (given the inverted flag).
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			this.setReadOnly(disabilita);

			this.btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Builds an insert key with hosp_progr 0 and sets INSERT. It then reruns doInitForm, which
	 * takes the INSERT branch while arg holds n_cartella and dbrFromList is null.
	 */
	public void onClick$btn_new() throws Exception {
		hParameters.clear();
		hParameters.put("n_cartella", arg.get("n_cartella"));
		hParameters.put("hosp_data", dataScheda.getValueForIsas());
		hParameters.put("n_contatto", UtilForContainerGen.getContattoCorr());
		hParameters.put("hosp_progr", 0);
		stato = INSERT;
		this.currentIsasRecord = null;
		this.dbrFromList = null;
		try {
			this.doInitForm();
			UtilForBinding.resetForm(self, hParameters);
			UtilForBinding.bindDataToComponent(logger, hParameters, self);
			disabilitaModifiche(false);

		} catch (Exception ex) {
			this.doShowException(ex);
		}

			// These steps run after doInitForm, so they override its INSERT branch. The operator
			// search becomes editable again, the test date and tester name are refilled, every
			// radio group is reset and the total stays read-only.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			hosp_data_test.setValue(new Date());
			hosp_nome.setValue(codiceOperatore);
			resettaAllRadio();
			hosp_totale.setReadonly(true);

	}

	@Override
	public void onDuplicaScheda(ForwardEvent evt) {

		try {

			// Duplication runs only when no record is current, for example after undo.
			if (currentIsasRecord == null) {

				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((java.util.Date) this.data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((java.util.Date) this.data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				

				try {
					
					// controllo la data
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					// A missing duplication date shows a required-field message and stops.
					if (dataDuplicazione == null) {
						Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)",
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
										
					// controllo se la data di duplicazione non sia interna o successiva alla data dell'ultima scheda
					
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// Substrings 6-9, 3-4 and 0-1 of the formatted text are joined into one
					// integer. For a day/month/year layout this gives yyyyMMdd, so integer order
					// matches date order.
					String dataDuplSenzaSlash = dtDupl.substring(6, 10)+dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = arg.get("n_cartella").toString();
					String nContatto = UtilForContainerGen.getContattoCorr();

					myLogin ml = ((SeldelorSessionManager) SeldelorSessionManager.getInstance()).getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					h.put("n_contatto", nContatto);
					// Asks the EJB for the most recent sheet of this folder and contact. A null
					// result throws at the following get, and the outer catch shows it.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente = (java.util.Date) ir.get("hosp_data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)
							+ dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2) ;
					
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					
					// The duplication date must be strictly later than the latest sheet. An equal
					// or earlier date shows an error and stops.
					if (dataDuplic <= dataRecente) {
						
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);

						return;
					}
					currentIsasRecord = null;
					if (currentIsasRecord == null) {

						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						hParameters.put("n_contatto", Integer.parseInt(nContatto)); // int
						// The source sheet is looked up by the date in arg "data", which is the
						// sheet being viewed, not by the new date.
						hParameters.put("hosp_data", arg.get("data").toString()); // data
																			// trasformata
																			// ISAS

						currentIsasRecord = myEJB.queryKey(ml, hParameters);

						// The source data is written to the components and the date replaced with
						// the duplication date. The record is then cleared, so the form holds
						// copied values with no current record behind them.
						doWriteBeanToComponents();
						this.dataScheda.setValue(dataDuplicazione);
						currentIsasRecord = null;
						
						
						doFreezeForm();
					}

					doFreezeForm();
					// The form is unlocked for editing, while the duplication button and date are
					// locked so the copy cannot be repeated.
					disabilitaModifiche(false);
					
					this.btn_duplicaScheda.setDisabled(true);
					this.data_scheda_new.setReadonly(true);
					
					
					
				
					hosp_totale.setReadonly(true);
				} catch (Exception e) {
					doShowException(e);
				}
				btn_save.setDisabled(false);
			}

		} catch (Exception eee) {
			doShowException(eee);
		}
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		// Always true, so this class adds no validation that could block a save.
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	/**
	 * A null record is ignored. Otherwise the record is stored and doInitForm reruns, taking its
	 * grid branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if (hashtable != null) {
			dbrFromList = (ISASRecord) hashtable;
			doInitForm();
		}
	}

	public void onClick$btn_calcola_punteggio_hospice() {

		int risultatoC1 = 0;
		int risultatoC2 = 0;
		int nProblemi = 0;

		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_07);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_04);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_05);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_09);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_08);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_02);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_03);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_01);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_10);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_14);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_12);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_11);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_13);
		risultatoC1 = calcolaPunteggioRadio(risultatoC1, hosp_15);

		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_01);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_02);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_03);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_04);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_05);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_06);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_07);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_08);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_09);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_10);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_11);
		nProblemi = calcolaPunteggioRadio2(nProblemi, hosp_probl_12);

		// Problem count bands: 0 gives 0, 1-2 give 3, 3-5 give 4, and 6 or more give 5. Example:
		// three graded items at 2 and one at 3 give 9, and four "S" answers add 4, for a total of
		// 13.
		if (nProblemi >= 1 && nProblemi <= 2) {
			risultatoC2 = 3;
		} else if (nProblemi >= 3 && nProblemi <= 5) {
			risultatoC2 = 4;
		} else if (nProblemi > 5) {
			risultatoC2 = 5;
		}

		hosp_totale.setValue(risultatoC1 + risultatoC2);

	}

	private int calcolaPunteggioRadio(int risultato, SeldelorRadiogroup idRadio) {
		String s = idRadio.getSelectedValue();
		// Any value other than "1", "2" or "3" adds nothing, so an unscored choice keeps the
		// running total.
		if (s.equals("1")) {
			risultato = risultato + 1;
		} else if (s.equals("2")) {
			risultato = risultato + 2;
		} else if (s.equals("3")) {
			risultato = risultato + 3;
		}
		return risultato;
	}

	private int calcolaPunteggioRadio2(int nProblemi, SeldelorRadiogroup idRadio) {
		String s = idRadio.getSelectedValue();
		// Only "S" counts as a problem. Every other value leaves the count unchanged.
		if (s.equals("S")) {
			nProblemi = nProblemi + 1;
		}
		return nProblemi;
	}

	private void resettaAllRadio() {
		//azzero tutti i Radiobutton
		SeldelorRadiogroup[] allRadio = { 
		hosp_07,
		hosp_04,
		hosp_05,
		hosp_09,
		hosp_08,
		hosp_02,
		hosp_03,
		hosp_01,
		hosp_10,
		hosp_14,
		hosp_12,
		hosp_11,
		hosp_13,
		hosp_15,
		hosp_probl_01,
		hosp_probl_02,
		hosp_probl_03,
		hosp_probl_04,
		hosp_probl_05,
		hosp_probl_06,
		hosp_probl_07,
		hosp_probl_08,
		hosp_probl_09,
		hosp_probl_10,
		hosp_probl_11,
		hosp_probl_12 };
	// Selects index 0 in every group. Whatever value that first radio carries then counts in the
	// next scoring.
	for (int i = 0; i < allRadio.length; i++) {
        allRadio[i].setSelectedIndex(0);
       }
	}
	
	public void onClick$btn_print() {
		this.doStampa();
	}

	@Override
	public void doStampa() {

		try {

			// The folder must be numeric. Otherwise parseInt throws and the catch shows the
			// exception.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			
			// The contact opening date is read from the container under "skm_data_apertura". If it
			// is absent, toString throws into the catch.
			String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", this.dataScheda.getText()); // alfanumerico
			map.put("nome", this.hosp_nome.getValue()); // alfanumerico
			map.put("data_test", this.hosp_data_test.getText());
			map.put("pagine", "g"); // alfanumerico
			map.put("data_chiusura", "");
			map.put("contatto", UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);
			map.put("progr", this.hosp_progr.getValue()); // intero
			
			
			map.put("ejb", "SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");
			map.put("report", "medpal.fo");
			map.put("getTitle", "getTitle");
			// The print flag is true only for UPDATE_DELETE or NONE.
			map.put("stato", ((stato == UPDATE_DELETE) || (stato == NONE)) ? true : false); 
			// "no_dati" is added only when no record is current, as for a new or duplicated sheet
			// that has not been saved.
			if (currentIsasRecord == null){
				map.put("no_dati", "");
			}
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);

		} catch (Exception ex) {
			doShowException(ex);
		}
	}

	
}
