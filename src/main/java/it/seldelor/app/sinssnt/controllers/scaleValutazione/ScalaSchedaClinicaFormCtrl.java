/*
 * Drives a ZK form for a clinical sheet of 27 yes/no-style condition groups, stored and read back
 * through PrSchedaClinicaEJB under the key n_cartella plus sheet date. doInitForm chooses how to
 * fill the window from the incoming arg map, dbrFromList and the stato field, then freezes it. The
 * buttons build on that state: new checks whether a sheet already exists for the chosen date, undo
 * clears currentIsasRecord so duplication can run, duplication copies the latest sheet onto a
 * later date, and the score button counts answers. hParameters, currentIsasRecord and dbrFromList
 * are inherited fields shared by all these paths, so each handler sets them before calling
 * doQueryKeySuEJB or doWriteBeanToComponents.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSchedaClinicaEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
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

public class ScalaSchedaClinicaFormCtrl extends ScalaFormCtr {

	protected Window		schedaClinicaForm;
	/**
	 * Permission key handed, together with myEJB, to initSeldelorFormCtrl at the start of
	 * doInitForm.
	 */
	private String				myKeyPermission			= "PR_SKCL";
	private PrSchedaClinicaEJB			myEJB					= new PrSchedaClinicaEJB();
	/**
	 * Returned by getMyPathFormZul for the superclass.
	 */
	public final static String	myPathFormZul		= "~./ui/sinssnt/scale_valutazione/scheda_clinica/scCli_Form.zul";

	/**
	 * Form modes kept in stato: onClick$btn_new sets INSERT when no sheet exists for the date and
	 * UPDATE_DELETE when one does, and doStampa turns UPDATE_DELETE or NONE into its "stato" flag.
	 */
	private final int					WAIT					= 0;
	private final int					INSERT					= 1;
	private final int					UPDATE_DELETE			= 2;
	private final int					CONSULTA				= 3;
	private final int					NONE					= -1;

	private ISASUser					isasUser				= null;
	/**
	 * Starts at WAIT; doInitForm treats INSERT differently from every other value.
	 */
	private int							stato					= WAIT;

	private Button								btn_delete;
	private Button								btn_save;
	private Button								btn_undo;
	private Button								btn_print;
	private Button								btn_search;
	private Button								btn_new;
	private Component							cs_assistito;
	private SeldelorTextbox								n_cartella;
	private SeldelorIntbox								id_skso;
	private Component							cs_operatore;
	private SeldelorTextbox								tb_filter3;
	private SeldelorCombobox								operatore;
	private SeldelorDatebox								dataScheda;
	private Button								btn_duplicaScheda;
	private SeldelorDatebox								data_scheda_new;
	private Button								btn_storico_schede;
	private SeldelorSearchCtrl							assistitoSearchCtrl;
	private SeldelorSearchCtrl							operatoreSearchCtrl;

	/**
	 * Container controller used when duplicating; it falls back to
	 * UtilForContainerGen.getContainerCorr() when the superclass holds none.
	 */
	private SeldelorContainerCtrl						contCtr					= null;
	private SeldelorDatebox								data_test;
	private SeldelorTextbox                            nome;
	private SeldelorRadiogroup                         scl_tumori;
	private SeldelorRadiogroup                         scl_diabete;
	private SeldelorRadiogroup                         scl_malnutrizione;
	private SeldelorRadiogroup                         scl_anemie;
	private SeldelorRadiogroup                         scl_demenza;
	private SeldelorRadiogroup                         scl_depressione;
	private SeldelorRadiogroup                         scl_parkinson;
	private SeldelorRadiogroup                         scl_cecita;
	private SeldelorRadiogroup                         scl_udito;
	private SeldelorRadiogroup                         scl_ipertensione;
	private SeldelorRadiogroup                         scl_ischemie_cuore;
	private SeldelorRadiogroup                         scl_aritmie;
	private SeldelorRadiogroup                         scl_insuf_cardiaca;
	private SeldelorRadiogroup                         scl_ictus;
	private SeldelorRadiogroup                         scl_crebrovasc;
	private SeldelorRadiogroup                         scl_arterie_perif;
	private SeldelorRadiogroup                          scl_vene;
	private SeldelorRadiogroup                          scl_polmoni;
	private SeldelorRadiogroup                          scl_gastrointestinali;
	private SeldelorRadiogroup                       scl_epato_biliari;
	private SeldelorRadiogroup                          scl_reni;
	private SeldelorRadiogroup                          scl_ulcere;
	private SeldelorRadiogroup                          scl_femore;
	private SeldelorRadiogroup                          scl_osteo_articolari;
	private SeldelorRadiogroup                          scl_incontinenza_fec;
	private SeldelorRadiogroup                          scl_incontinenza_uri;
	private SeldelorRadiogroup                       scl_altro;
	/**
	 * First radio of each matching group; onClick$btn_new checks every one of them so a fresh
	 * sheet starts with all groups on their first option.
	 */
	private Radio                          	scl_tumori_0;
	private Radio                          	scl_diabete_0;
	private Radio                          	scl_malnutrizione_0;
	private Radio                          	scl_anemie_0;
	private Radio                          	scl_demenza_0;
	private Radio                          	scl_depressione_0;
	private Radio                          	scl_parkinson_0;
	private Radio                          	scl_cecita_0;
	private Radio                          	scl_udito_0;
	private Radio                         	scl_ipertensione_0;
	private Radio                          	scl_ischemie_cuore_0;
	private Radio                         	scl_aritmie_0;
	private Radio                         	scl_insuf_cardiaca_0;
	private Radio                          	scl_ictus_0;
	private Radio                         	scl_crebrovasc_0;
	private Radio                         	scl_arterie_perif_0;
	private Radio                          	scl_vene_0;
	private Radio                         	scl_polmoni_0;
	private Radio                          	scl_gastrointestinali_0;
	private Radio                       	scl_epato_biliari_0;
	private Radio                          	scl_reni_0;
	private Radio                          	scl_ulcere_0;
	private Radio                          	scl_femore_0;
	private Radio                          	scl_osteo_articolari_0;
	private Radio                          	scl_incontinenza_fec_0;
	private Radio                          	scl_incontinenza_uri_0;
	private Radio                       	scl_altro_0;
	private SeldelorIntbox									scl_altro_specie;
	private SeldelorCombobox									causa_principale;
	private SeldelorRadiogroup								scl_nonauto_concause;
	/**
	 * Receives the count computed by calcolaPunteggio and is reset to 0 for a new sheet.
	 */
	private SeldelorIntbox									clinica_punt;
	private Button                                  btn_calcola_punteggio;
 

	public ScalaSchedaClinicaFormCtrl() {
		super();
	}

	/**
	 * Picks one of four ways to open: a record chosen in the grid (dbrFromList set), an existing
	 * sheet named by n_cartella and a non-empty data in arg, a new sheet when stato is INSERT, or
	 * else a blank modal dated today. Every branch ends in doFreezeForm, and any exception is
	 * shown rather than thrown.
	 */
	@Override
	public void doInitForm() {

		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			assistitoSearchCtrl = ((SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER"));
			operatoreSearchCtrl = ((SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER"));
			// arg must carry n_cartella; if it does not, toString throws here and the catch at the
			// end reports it, so no branch runs.
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			contCtr = super.seldelorContainerCtrl;
			
			if (contCtr == null) {
				contCtr = UtilForContainerGen.getContainerCorr();
			}
			// In insert mode the date on screen is copied into arg under three keys, in ISAS text
			// form, for code that reads those keys later.
			if (stato == INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}

			// The cause combo is filled before any record is written to the components below.
			loadCombo(causa_principale);
			
			if (dbrFromList != null) {
				// The form is reset with an empty parameter table, then only the two key fields of
				// the grid record are put back for the query.
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				// The grid record holds n_cartella as Integer and data as Date, so both are
				// converted to the string forms the key query expects.
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas(((Date) dbrFromList.get("data"))));
				// Makes the patient search component reload from the cartella value.
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);

				doQueryKeySuEJB();
				doWriteBeanToComponents();
				 assistitoSearchCtrl.setReadonly(true);
				// Fires the operator filter so its lookup reflects the value just written by
				// doWriteBeanToComponents.
				Events.sendEvent("onChange", tb_filter3, null);

			} else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && !"".equals(arg.get("data"))) {
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Existing sheet opened by key: after loading, patient, operator and date are
				// locked so the key cannot change.
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella", cartella);
				hParameters.put("data", arg.get("data").toString());

				doQueryKeySuEJB();
				doWriteBeanToComponents();

				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);

			} else if (arg.containsKey("n_cartella") && stato == INSERT) {
				// Insert mode: saving is enabled and new is disabled because the sheet is already
				// being created.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);


				String cartella = "";
				// The container's key table takes precedence over arg as the source of the
				// cartella; an empty result leaves the patient search editable.
				if (seldelorContainerCtrl != null) {
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else if (arg.containsKey("n_cartella")) {
					cartella = arg.get("n_cartella").toString();
				}
				if (! cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}

				// The logged-in operator's code from the profile fills both the search filter and
				// the nome field, and the operator search is then locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
				nome.setValue(codiceOperatore);

			} else {
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Default case: today's date fills both the sheet date and the test date.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy"); 
				sdf.format(new Date());
				
				// The patient search is refreshed only when a cartella was passed; unlike insert
				// mode it stays editable.
				String cartella =  arg.get("n_cartella").toString();			
				if (! cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);					
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore);		
			}
			// Applies the read-only state for the current form mode after whichever branch ran.
			doFreezeForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Rebuilds the cause combo with a blank entry " " followed by codes "1" to "27", each shown
	 * with its label, and leaves the blank entry selected.
	 */
	private void loadCombo(  SeldelorCombobox comboBox ) {

		comboBox.clear();

		SeldelorComboRepository.addComboItem(comboBox, " ", Labels.getLabel(""));
		SeldelorComboRepository.addComboItem(comboBox, "1", Labels.getLabel("schedaClinica.tumoriMaligni"));
		SeldelorComboRepository.addComboItem(comboBox, "2", Labels.getLabel("schedaClinica.diabeteMellito"));
		SeldelorComboRepository.addComboItem(comboBox, "3", Labels.getLabel("schedaClinica.malnutrizione"));
		SeldelorComboRepository.addComboItem(comboBox, "4", Labels.getLabel("schedaClinica.anemie"));
		SeldelorComboRepository.addComboItem(comboBox, "5", Labels.getLabel("schedaClinica.demenza"));
		SeldelorComboRepository.addComboItem(comboBox, "6", Labels.getLabel("schedaClinica.depressione"));
		SeldelorComboRepository.addComboItem(comboBox, "7", Labels.getLabel("schedaClinica.parkinsonAltro"));
		SeldelorComboRepository.addComboItem(comboBox, "8", Labels.getLabel("schedaClinica.cecitaIpovisione"));
		SeldelorComboRepository.addComboItem(comboBox, "9", Labels.getLabel("schedaClinica.perditaUdito"));
		SeldelorComboRepository.addComboItem(comboBox, "10", Labels.getLabel("schedaClinica.ipertensioneArteriosa"));
		SeldelorComboRepository.addComboItem(comboBox, "11", Labels.getLabel("schedaClinica.malattieIschemicheCuore"));
		SeldelorComboRepository.addComboItem(comboBox, "12", Labels.getLabel("schedaClinica.aritmieCardiache"));
		SeldelorComboRepository.addComboItem(comboBox, "13", Labels.getLabel("schedaClinica.insufficienzaCardiaca"));
		SeldelorComboRepository.addComboItem(comboBox, "14", Labels.getLabel("schedaClinica.ictus"));
		SeldelorComboRepository.addComboItem(comboBox, "15", Labels.getLabel("schedaClinica.altreMalattieCerebrovascolari"));
		SeldelorComboRepository.addComboItem(comboBox, "16", Labels.getLabel("schedaClinica.malattieArteriePeriferiche"));
		SeldelorComboRepository.addComboItem(comboBox, "17", Labels.getLabel("schedaClinica.malattieVeneArtiInferiori"));
		SeldelorComboRepository.addComboItem(comboBox, "18", Labels.getLabel("schedaClinica.malattiePolmonariCronicheOstruttive"));
		SeldelorComboRepository.addComboItem(comboBox, "19", Labels.getLabel("schedaClinica.malattieGastrointestinali"));
		SeldelorComboRepository.addComboItem(comboBox, "20", Labels.getLabel("schedaClinica.malattieEpatoBiliari"));
		SeldelorComboRepository.addComboItem(comboBox, "21", Labels.getLabel("schedaClinica.insufficienzaRenale"));
		SeldelorComboRepository.addComboItem(comboBox, "22", Labels.getLabel("schedaClinica.ulcerePressione"));
		SeldelorComboRepository.addComboItem(comboBox, "23", Labels.getLabel("schedaClinica.fratturaFemore"));
		SeldelorComboRepository.addComboItem(comboBox, "24", Labels.getLabel("schedaClinica.malattieOsteoArticolari"));
		SeldelorComboRepository.addComboItem(comboBox, "25", Labels.getLabel("schedaClinica.incontinenzaFecale"));
		SeldelorComboRepository.addComboItem(comboBox, "26", Labels.getLabel("schedaClinica.incontinenzaUrinaria"));
		SeldelorComboRepository.addComboItem(comboBox, "27", Labels.getLabel("schedaClinica.altro"));
		
		comboBox.setSelectedValue(" ");
	}

	/**
	 * Opens the sheet history grid as a child of this window, passing the cartella, the profile's
	 * operator code and, when present, the container controller.
	 */
	public void onClick$btn_storico_schede() {			

		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (super.seldelorContainerCtrl != null) h.put("seldelorContainerCtrl", seldelorContainerCtrl);

		if (! n_cartella.getValue().isEmpty()) h.put("n_cartella", n_cartella.getValue());

		Executions.getCurrent().createComponents(ScalaSchedaClinicaGridCtrl.myPathGridZul, self, h);	
	}

	/**
	 * Saving is left entirely to the superclass.
	 */
	@Override
	protected boolean doSaveForm() throws Exception {
		return super.doSaveForm();
	}

	/**
	 * Returns the form to a locked state dated today; clearing currentIsasRecord is what lets
	 * onDuplicaScheda act, since it does nothing while a record is held.
	 */
	public void onClick$btn_undo() {

		dataScheda.setValue(new Date());

		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);		
		currentIsasRecord = null;
	}
		
	/**
	 * With true the form becomes read-only, new is enabled and the date becomes editable so a date
	 * can be picked before pressing new; with false the reverse holds and the date is locked while
	 * fields are edited.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, disabilita ? false : true);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Looks up a sheet by the current cartella and the date on screen. A hit switches to
	 * UPDATE_DELETE and asks whether to open it; a miss switches to INSERT and prepares a blank
	 * sheet with defaults.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException {

		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();

		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		ISASRecord isr = myEJB.queryKey(ml, hParameters);

		if (isr != null) {

			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());

			stato = UPDATE_DELETE;
			// The listener runs only when the user answers; on yes the sheet is reloaded and
			// unlocked, with operator and date locked so the key stays fixed.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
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

		} else {

			// stato must be INSERT before doInitForm runs so it takes the insert branch; clearing
			// both records keeps it from reloading an old sheet.
			stato = INSERT;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				// The form is reset and the parameter table rebound after doInitForm, so
				// components match hParameters before defaults are applied.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				
				doShowException(e);
			}

			operatoreSearchCtrl = ((SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER"));

			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);

			String cod_operatore = getProfile().getStringFromProfile("codice_operatore");
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			nome.setValue(cod_operatore);
			
			// Each group is set to its first option, the score to 0 and the cause combination
			// group to its first index.
			scl_tumori_0.setChecked(true);
			scl_diabete_0.setChecked(true);
			scl_malnutrizione_0.setChecked(true);
			scl_anemie_0.setChecked(true);
			scl_demenza_0.setChecked(true);
			scl_depressione_0.setChecked(true);

			scl_parkinson_0.setChecked(true);
			scl_cecita_0.setChecked(true);
			scl_udito_0.setChecked(true);
			scl_ipertensione_0.setChecked(true);
			scl_ischemie_cuore_0.setChecked(true);
			scl_aritmie_0.setChecked(true);
			scl_insuf_cardiaca_0.setChecked(true);  
			scl_ictus_0.setChecked(true);
			scl_crebrovasc_0.setChecked(true);
			scl_arterie_perif_0.setChecked(true);
			scl_vene_0.setChecked(true);
			scl_polmoni_0.setChecked(true);
			scl_gastrointestinali_0.setChecked(true);
			scl_epato_biliari_0.setChecked(true);
			scl_reni_0.setChecked(true);
			scl_ulcere_0.setChecked(true);
			scl_femore_0.setChecked(true);
			scl_osteo_articolari_0.setChecked(true);
			scl_incontinenza_fec_0.setChecked(true);
			scl_incontinenza_uri_0.setChecked(true);
			scl_altro_0.setChecked(true);
			clinica_punt.setValue(0);
			scl_nonauto_concause.setSelectedIndex(0);
		}
	}	
	
	/**
	 * Copies the most recent sheet of the cartella onto the date typed in data_scheda_new. It runs
	 * only when no current record is held, such as after onClick$btn_undo, and refuses a missing
	 * date or one not later than the latest sheet.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {

			if (currentIsasRecord == null) { 

				// The chosen date and the container controller are placed in arg in ISAS text
				// form.
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);

				try {
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					if (dataDuplicazione == null) {
						Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}

					// dates are compared as yyyyMMdd numbers
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The substrings assume dateFormatIta prints dd/MM/yyyy; text 07/11/YYYY
					// becomes YYYY1107, so later days always give larger numbers and plain integer
					// comparison works.
					String dataDuplSenzaSlash = dtDupl.substring(6, 10)+dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

					String nCartella = arg.get("n_cartella").toString();
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella",nCartella);
					// The result must hold a data value; if none is found the next line throws and
					// the inner catch shows the error.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
								
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)+dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);

					// Equal dates are rejected as well, so a copy always lands strictly after the
					// latest sheet.
					if (dataDuplic <= dataRecente) {
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}
					currentIsasRecord = null;
					dataScheda.getValue();
					
					if (currentIsasRecord == null) {
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source sheet is the latest one found above.
						hParameters.put("data", UtilForBinding.getValueForIsas(dataPiuRecente));
						
						// Loads the latest sheet, writes its answers into the components, then
						// replaces the date with the duplication date.
						currentIsasRecord = myEJB.queryKey(ml, hParameters);			
						
						doWriteBeanToComponents();		
						dataScheda.setValue(dataDuplicazione);
						// Clearing the record afterwards leaves the form holding the copied
						// answers with no current record, the same state onClick$btn_undo sets.
						currentIsasRecord = null;
						doFreezeForm();
					}
					doFreezeForm();
					// Fields become editable while the duplicate button and the new-date box are
					// locked, so the same copy cannot be started twice.
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
				} catch (Exception e) {
					doShowException(e);
				}
				// Reached after a finished copy or after an error shown by the inner catch; the
				// early returns skip it.
				btn_save.setDisabled(false);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * No field checks run here, so every form passes validation.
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
	 * A record chosen in the history grid becomes dbrFromList and doInitForm reruns, taking its
	 * first branch; null is ignored.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if (hashtable != null) {
			dbrFromList = hashtable;
			doInitForm();
		}
	}
	
	public void onClick$btn_calcola_punteggio (){
		
		calcolaPunteggio();
	}
		
	 // one point for every condition answered with value 2
	 private void calcolaPunteggio() {
		 // Each group's selected value is parsed as an integer; for example three groups on 2 and
		 // the rest on other values give 3, so the result ranges from 0 to 27. Only the score
		 // button calls it, so changing an answer does not update clinica_punt by itself.
		 int punteggio = 0;
		 SeldelorRadiogroup[] arrRadiogroup = { scl_tumori,
				 								 scl_diabete,
				 								 scl_malnutrizione,
				 								 scl_anemie,
				 								 scl_demenza,
				 								 scl_depressione,
				 								 scl_parkinson,
				 								 scl_cecita,
				 								 scl_udito,
				 								 scl_ipertensione,
				 								 scl_ischemie_cuore,
				 								 scl_aritmie,
				 								 scl_insuf_cardiaca,
				 								 scl_ictus,
				 								 scl_crebrovasc,
				 								 scl_arterie_perif,
				 								 scl_vene,
				 								 scl_polmoni,
				 								 scl_gastrointestinali,
				 								 scl_epato_biliari,
				 								 scl_reni,
				 								 scl_ulcere,
				 								 scl_femore,
				 								 scl_osteo_articolari,
				 								 scl_incontinenza_fec,
				 								 scl_incontinenza_uri,
				 								 scl_altro
				 								 
		 };
		 for (int i=0; i<arrRadiogroup.length; i++) {
			 int temp = Integer.parseInt(arrRadiogroup[i].getSelectedValue());
			 if (temp==2) {
				 punteggio++;
			 }
		 }
		 clinica_punt.setValue(punteggio);
	 }
	
	 public void onClick$btn_print() {			
		 doStampa();	
	 }
	 
	 
	 @Override
	 public void doStampa() {
		 try {

			 HashMap<String, Object> map = new HashMap<String,Object>();

			 Integer int_cartella = Integer.parseInt(n_cartella.getValue());

			 map.put("n_cartella", int_cartella);
			 map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			 map.put("data_scheda", dataScheda.getText());
			 map.put("nome",  nome.getValue());
			 map.put("data",  data_test.getValue());

			 map.put("ejb", "SINS_FOTESTSCHEDACLINICA");
			 map.put("metodo", "query_report");
			 map.put("report", "scheda_clinica.fo");
			 map.put("getTitle", "getTitle");
			 // True only in UPDATE_DELETE or NONE mode.
			 map.put("stato", (stato == UPDATE_DELETE || stato == NONE) ? true	: false);			
			 if (currentIsasRecord==null)
				 map.put("no_dati", ""); 

		Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", this.self, map);
	} catch (Exception e) {
		doShowException(e);
	}
}
}
