/*
 * Drives the edit form for a 17-item STAS evaluation card tied to a patient folder (n_cartella)
 * and a card date. doInitForm is the entry point. It is run again by doQueryFromGrid and by
 * onClick$btn_new, and it picks its branch from the field stato, the grid record dbrFromList and
 * the arg map. stato must be set to INSERT before that second run for the insert branch to be
 * taken. onClick$btn_new, onClick$btn_undo and onDuplicaScheda switch the form between locked and
 * editable through disabilitaModifiche, while currentIsasRecord tells whether a stored card is
 * loaded. The history grid opens as a child of this window and hands a chosen row back through
 * doQueryFromGrid.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.bean.modificati.ScalaSTASEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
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
import org.zkoss.zul.Window;

public class STASFormCtrl extends ScalaFormCtr {

	protected Window stasForm;

	private String myKeyPermission = "SC_STAS";
	private ScalaSTASEJB myEJB = new ScalaSTASEJB();

	public final static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_stas/stasForm.zul";
	/**
	 * Mode codes held in stato; doInitForm compares stato with the literal 1 and doStampa with 2
	 * and -1, so these values must stay as they are.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	private ISASUser isasUser = null;

	/**
	 * Current mode, starting at WAIT (0); in this class only onClick$btn_new changes it, to INSERT
	 * or UPDATE_DELETE.
	 */
	private int stato = 0;

	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;

	// Paziente
	private Component cs_assistito; // Campo dell Paziente
	private SeldelorTextbox n_cartella; // Campo codice Paziente

	//SKSO
	private SeldelorIntbox id_skso;

	// Operatore

	private Component cs_operatore; // Campo dell Operatore
	private SeldelorTextbox tb_filter3; // Campo Operatore.
	private SeldelorCombobox operatore;

	private SeldelorDatebox dataScheda;
	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new;
	private Button btn_storico_schede;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorContainerCtrl contCtr = null;

	// Componenti form
	private SeldelorCombobox stas01,stas02,stas03,stas04,stas05,stas06,stas07,stas08,stas09,stas10,stas11,stas12,stas13,stas14,stas15,stas16,stas17;

	private SeldelorDatebox data_test;
	private SeldelorIntbox tempo_t;
	private SeldelorTextbox nome;

	@Override
	public void doInitForm() {
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			// The search composites expose their controllers through the MY_CONTROLLER attribute;
			// both must be read before any branch below changes their read-only state.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// arg must hold n_cartella here; if the key is missing, toString throws and the whole
			// init ends in doShowException.
			n_cartella.setValue(arg.get("n_cartella").toString());
			// Items are bound in order, stas01 to CPSTAS01 up to stas17 to CPSTAS17.
			loadCombo(stas01,stas02,stas03,stas04,stas05,stas06,stas07,stas08,stas09,stas10,stas11,stas12,stas13,stas14,stas15,stas16,stas17);
			contCtr = super.seldelorContainerCtrl;
			// Falls back to the current container when the base class provides none;
			// onDuplicaScheda later passes contCtr on through arg.
			if (contCtr == null) {
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			// In insert mode the card date is copied into arg under three keys, so later steps
			// that read data_scheda_new, data_scheda or data see the date of the card being
			// created.
			if (stato == 1) { // Inserimento
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}

			if(dbrFromList!= null){
				// The grid row is the only key source here: parameters and components are cleared
				// first so nothing from a previous card survives, then n_cartella (an Integer in
				// the row) and the date are turned into the string forms the keyed query expects.
				hParameters.clear();
        		UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				// The patient search is refreshed before the query; after the card is written,
				// onChange on tb_filter3 resolves the operator code it then holds.
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
			}else

			if (arg.containsKey("n_cartella") && stato!=1 && arg.get("data")!=null && !"".equals(arg.get("data"))) {
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				// Reached when no grid row is set, arg has n_cartella, the form is not inserting
				// and data is non-empty: the card is loaded by that key, and patient, operator and
				// date are locked.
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

			} else {
				// Insert mode allows saving and blocks a second new. The patient comes from the
				// container key map when a container exists, otherwise from arg. The operator is
				// the profile's codice_operatore, locked.
				if (arg.containsKey("n_cartella") && stato==1) {
					//Inserimento
					btn_save.setDisabled(false);
					btn_new.setDisabled(true);
					assistitoSearchCtrl.setReadonly(false);
					operatoreSearchCtrl.setReadonly(false);
					String cartella="";
					if(seldelorContainerCtrl!=null){
						cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
					}else{
						if (arg.containsKey("n_cartella")) {
		        			cartella = arg.get("n_cartella").toString();
		        		}
					}
					// An empty folder leaves the patient search editable so the user can pick one.
					if(!cartella.isEmpty()){
						n_cartella.setValue(cartella);
						Events.sendEvent("onChange", n_cartella, null);
						assistitoSearchCtrl.setReadonly(true);
					}
					String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");
					tb_filter3.setValue(codiceOperatore);
					Events.sendEvent("onChange", tb_filter3, null);
					operatoreSearchCtrl.setReadonly(true);
				} else {
					((Window) self).doModal();
					((Window) self).setWidth("80%");
					((Window) self).setHeight("89%");

					// Default path for a fresh window: card and test dates start at today, and the
					// operator code also fills nome, which doStampa prints.
					dataScheda.setValue(new Date());

					data_test.setValue(new Date());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
					String date = sdf.format(new Date());
					String cartella = arg.get("n_cartella").toString();
					// The cartella from arg is written and its change event sent so the patient search is linked.
					if(!cartella.isEmpty()){
						n_cartella.setValue(cartella);
						Events.sendEvent("onChange", n_cartella, null);
					}
					String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");
					tb_filter3.setValue(codiceOperatore);
					Events.sendEvent("onChange", tb_filter3, null);
					nome.setValue(codiceOperatore);
				}

			}
			// Runs after every branch, including the grid and insert ones.
			doFreezeForm();
		} catch (Exception e) {
			// Errors are shown, not rethrown, so doQueryFromGrid and onClick$btn_new carry on
			// after a failed init.
			doShowException(e);
		}
	}

	/**
	 * Fills the seventeen answer comboboxes in one call. Each is keyed by its table code, CPSTAS01
	 * to CPSTAS17, in argument order, and comboPreLoadAll loads entries through TabVociEJB's
	 * query_Allcombo, with tab_val as value and tab_descrizione as label. The label table and h
	 * are passed empty. Swapping two arguments swaps the item lists the two comboboxes show.
	 */
	public void loadCombo(SeldelorCombobox cbx1,SeldelorCombobox cbx2,SeldelorCombobox cbx3,SeldelorCombobox cbx4,SeldelorCombobox cbx5,SeldelorCombobox cbx6,SeldelorCombobox cbx7,SeldelorCombobox cbx8,SeldelorCombobox cbx9,SeldelorCombobox cbx10,SeldelorCombobox cbx11,SeldelorCombobox cbx12,SeldelorCombobox cbx13,SeldelorCombobox cbx14,SeldelorCombobox cbx15,SeldelorCombobox cbx16,SeldelorCombobox cbx17) {

		try {
			Hashtable h_xCBdaTabBase = new Hashtable();
			Hashtable h_xLabdaTabBase = new Hashtable();

			h_xCBdaTabBase.put("CPSTAS01",cbx1);
			h_xCBdaTabBase.put("CPSTAS02",cbx2);
			h_xCBdaTabBase.put("CPSTAS03",cbx3);
			h_xCBdaTabBase.put("CPSTAS04",cbx4);
			h_xCBdaTabBase.put("CPSTAS05",cbx5);
			h_xCBdaTabBase.put("CPSTAS06",cbx6);
			h_xCBdaTabBase.put("CPSTAS07",cbx7);
			h_xCBdaTabBase.put("CPSTAS08",cbx8);
			h_xCBdaTabBase.put("CPSTAS09",cbx9);
			h_xCBdaTabBase.put("CPSTAS10",cbx10);
			h_xCBdaTabBase.put("CPSTAS11",cbx11);
			h_xCBdaTabBase.put("CPSTAS12",cbx12);
			h_xCBdaTabBase.put("CPSTAS13",cbx13);
			h_xCBdaTabBase.put("CPSTAS14",cbx14);
			h_xCBdaTabBase.put("CPSTAS15",cbx15);
			h_xCBdaTabBase.put("CPSTAS16",cbx16);
			h_xCBdaTabBase.put("CPSTAS17",cbx17);

			Hashtable<String, Object> h = new Hashtable<String, Object>();

			SeldelorComboRepository.comboPreLoadAll(new TabVociEJB(), "query_Allcombo", h, h_xCBdaTabBase,
					h_xLabdaTabBase, "tab_val", "tab_descrizione", false);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Opens the history grid popup with this window as its parent. It passes the folder, the
	 * profile's operator code and, when present, the container. STASGridCtrl uses the folder as
	 * its filter, and its doApri reaches back here through the parent's MY_CONTROLLER attribute.
	 */
	public void onClick$btn_storico_schede() {

		Hashtable h = new Hashtable();

		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl != null)
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);

		// A non-empty folder text replaces the earlier entry under the same key.
		if (!n_cartella.getValue().isEmpty())
			h.put("n_cartella", n_cartella.getValue());

		// Creazione finestra popup (grid)
		Executions.getCurrent().createComponents(STASGridCtrl.myPathGridZul, self, h);

	}

	@Override
	protected boolean doSaveForm() throws Exception {

		return super.doSaveForm();
	}

	/**
	 * Cancels the current edit: the date goes back to today and the form is locked with only the
	 * date editable. Duplication is enabled again, and currentIsasRecord is cleared, which is the
	 * condition onDuplicaScheda checks.
	 */
	public void onClick$btn_undo() {
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
	}

	/**
	 * true locks the form, enables btn_new and makes dataScheda editable so a date can be chosen;
	 * false unlocks the form, disables btn_new and locks the date. The date is thus editable
	 * exactly when the rest is not.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			//CODICE ESEGUITO AL CAMBIO DELLO STATO
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);

			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Checks whether a card exists for the folder and date shown. If one does, stato becomes
	 * UPDATE_DELETE and the user is asked whether to open it; answering no changes nothing more.
	 * If none does, stato becomes INSERT and doInitForm runs again, taking its insert branch
	 * because dbrFromList is cleared and stato is 1.
	 */
	public void onClick$btn_new() throws SQLException {
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		if (isr != null) {
			stato = UPDATE_DELETE;
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					if (Messagebox.ON_YES.equals(event.getName())) {
						// user presses the yes button.
						hParameters.put("n_cartella", n_cartella.getValue());
						// The key is written again inside the callback, which runs in the later
						// event that carries the answer, just before the keyed load.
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
			stato = INSERT;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				// The components are cleared and then rebound from hParameters, which received the
				// folder and date at the top of this method.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}

			// The operator is reloaded from the profile and left editable, undoing the lock set by
			// the insert branch of doInitForm; data_test and nome start from today and the
			// operator code.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
		}

	}

	/**
	 * Prepares a copy of a stored card under a new date, only when no card is loaded (for example
	 * after onClick$btn_undo). The new date must be set and later than the folder's most recent
	 * card. The source card's values are written into the components, the date is replaced and
	 * currentIsasRecord is cleared again, leaving an unsaved form with save enabled.
	 */
	@Override
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
	public void onDuplicaScheda(ForwardEvent evt) {

		try {

			if (currentIsasRecord == null) {

				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);

				try {
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					// A missing duplication date stops here with a required-field message.
					if (dataDuplicazione == null) {
						Messagebox.show(
								Labels.getLabel("component.required") + "(data duplicazione)",
								Labels.getLabel("messagebox.attention"), Messagebox.OK,
								Messagebox.INFORMATION);
						return;
					}
					
					// The formatted text is reordered with the dd/MM/yyyy positions these
					// substrings expect, so day dd, month mm, year yyyy becomes the integer
					// yyyymmdd; integer order then equals date order, since the year digits lead.
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

					String nCartella = arg.get("n_cartella").toString();
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					//cerco la scheda più recente e non la necessariamente data
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					
					// The folder must already have a card here, since ir is read without a null
					// check; a failure is caught by the handler below.
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5)
							+ dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					// Equal dates are rejected too, so the copy is always strictly newer than the
					// date returned as most recent.
					if (dataDuplic <= dataRecente) {
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}
					currentIsasRecord = null;
					if (currentIsasRecord == null) {
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source card is the one dated by arg data when given, otherwise the
						// most recent one.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
						// currentIsasRecord holds the source card only long enough for
						// doWriteBeanToComponents to copy its values. It is cleared after the date
						// is replaced, so the form does not keep the source card as loaded.
						currentIsasRecord = myEJB.queryKey(ml, hParameters);
						doWriteBeanToComponents();
						dataScheda.setValue(dataDuplicazione);
						currentIsasRecord = null;
						doFreezeForm();
					}

					doFreezeForm();
					// After the copy the fields are editable, while the duplicate button and its
					// date are locked so the same copy is not prepared twice.
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
				} catch (Exception e) {
					doShowException(e);
				}
				// Reached after a copy or after an exception in the inner block; the early returns
				// above skip it and leave save as it was.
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
	 * Entry point used by STASGridCtrl.doApri: a non-null row becomes dbrFromList, and doInitForm
	 * reloads the form through its grid branch; null is ignored.
	 */
	public void doQueryFromGrid(ISASRecord hashtable){
		if(hashtable!=null){
			dbrFromList = hashtable;
			doInitForm();
		}
	}

	public void onClick$btn_print() {
		doStampa();
	}

	/**
	 * Opens the shared scale print popup with the folder, dates, nome and contact data from the
	 * current container. The folder is parsed as an Integer, so a non-numeric folder ends in
	 * doShowException.
	 */
	@Override
	public void doStampa() {
		try {
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			String dataAperturaContatto=UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();

			HashMap<String, Object> map = new HashMap<String, Object>();

			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);

			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data_test", data_test.getText());
			map.put("pagine", "h");
			map.put("data_chiusura", "");
			map.put("contatto", UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);

			map.put("ejb", "SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");
			map.put("report", "medpal.fo");
			map.put("getTitle", "getTitle");

			// The flag is true only when stato is 2 (UPDATE_DELETE) or -1 (NONE).
			map.put("stato",stato == 2 || stato == -1);

			// no_dati marks a print with no stored card loaded, as after onClick$btn_undo or
			// during a duplication.
			if (currentIsasRecord == null)
				map.put("no_dati", "");

			// Creazione finestra popup (form)
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
					map);
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
