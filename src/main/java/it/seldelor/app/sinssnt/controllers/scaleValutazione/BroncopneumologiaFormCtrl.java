/*
 * Drives the bronchopneumology assessment form, where a scheda is identified by n_cartella plus
 * date. doInitForm chooses how the form opens from dbrFromList, the stato field and the n_cartella
 * and data entries of arg. It then fills the patient and operator pickers by writing their text
 * fields and sending onChange. btn_new, onDuplicaScheda and the grid branch of doInitForm put
 * n_cartella and data into hParameters or arg, load the scheda and write it to the widgets with
 * doWriteBeanToComponents. The history grid opened by btn_storico_schede calls doQueryFromGrid,
 * which reruns doInitForm on the chosen row. stato is shared by these handlers and also sets a
 * flag for printing.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaBroncoEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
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

public class BroncopneumologiaFormCtrl extends ScalaFormCtr{


	protected Window broncopneumologiaForm;
	private String myKeyPermission = "SC_BRONC";
	private ScalaBroncoEJB myEJB = new ScalaBroncoEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_broncopneumologia/broncopneumologiaForm.zul";
	/**
	 * Values for stato. stato starts at 0 (WAIT); in this class btn_new is the only place that
	 * changes it, to UPDATE_DELETE or to INSERT.
	 */
	private final int WAIT=0;
	private final int INSERT=1;
	private final int UPDATE_DELETE=2;
	private final int CONSULTA=3;
	private final int NONE=-1;
	private ISASUser isasUser= null;
	private int stato = 0;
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
	 * Container controller handed to the duplicated form through arg. It comes from the inherited
	 * seldelorContainerCtrl or, when that is null, from UtilForContainerGen.getContainerCorr().
	 */
	private SeldelorContainerCtrl contCtr	= null;
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;


	/**
	 * Runs when the form opens and again from btn_new and doQueryFromGrid, so it must work on a
	 * form that is already bound. The branches are tried in this order: a row chosen in the grid,
	 * a read-only view of the date in arg, a new scheda when stato is INSERT, and otherwise a
	 * blank form dated today. Any exception is reported by doShowException and stops the rest.
	 */
	@Override
	public void doInitForm() {

		try {

			ManagerProfileBase.isConfigurazioneBolzano(this.getProfile());

			//scheda broncopneumologia
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			// The composite search components expose their controllers as the MY_CONTROLLER
			// attribute; the branches below use them to lock or unlock the patient and operator
			// pickers.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

			// arg must hold n_cartella: if the key is absent, toString throws and the catch
			// reports it before any branch runs.
			n_cartella.setValue(arg.get("n_cartella").toString());

			//recuper il seldelorContainerCtrl dalla modale
			contCtr = super.seldelorContainerCtrl;
			if (contCtr==null) {
				//nel caso in cui il seldelorContainerCtrl sia null
				//recuperiamo il controller direttamente dal container
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			//creazione di una nuova scheda
			if(stato == INSERT){

				// For a new scheda, the form date is copied into arg under three keys so that
				// later reads of arg see this date. For example, onDuplicaScheda takes its source
				// date from arg "data".
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());

			}			

			//premendo il tasto "apri" visualizza la scheda corrispondente
			if(dbrFromList != null){

				// hParameters is cleared and the form reset first, so values from the previous
				// scheda do not carry over. The key is then rebuilt from the grid row, with the
				// Date turned into the ISAS string form.
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella",((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				/*
				 * metto in UPDATE il componente di ricerca contatto
				 */
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);

				// The scheda is loaded and written to the widgets first; only then does onChange
				// on tb_filter3 make the operator picker resolve the code in the field.
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);

			}else if(arg.containsKey("n_cartella") && stato != INSERT && arg.get("data")!=null && arg.get("data")!="") {

				/*
				 * apertura in sola consultazione della scheda con la data passata
				 */

				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");

				// Read-only branch: reached when arg has n_cartella and a data value, no grid row
				// was chosen and stato is not INSERT. The key is taken from arg as given.
				String cartella = arg.get("n_cartella").toString();

				hParameters.put("n_cartella", cartella);
				hParameters.put("data",arg.get("data").toString()); 

				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);

				// Both pickers and the date are locked, so the user can view the scheda but cannot
				// change its key.
				dataScheda.setReadonly(true);

			}else if(arg.containsKey("n_cartella") && stato == INSERT){
				// New-scheda branch: save is on and new is off. The cartella comes from the
				// container's key map when a container controller exists, otherwise from arg.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				String cartella = "";
				if(super.seldelorContainerCtrl!=null){
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				}else if(arg.containsKey("n_cartella")){
					cartella = arg.get("n_cartella").toString();
				}
				// With an empty cartella the patient picker stays editable so that a patient can
				// be chosen.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}

				// The logged-in operator's code from the profile becomes the operator filter, and
				// that picker is locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);

				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);

			}else{
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				// Default branch: a blank scheda with dataScheda and data_test set to today, and
				// the operator code shown both in the picker and in nome.
				dataScheda.setValue(new java.util.Date());
				data_test.setValue(new java.util.Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());

				//recuperiamo il cartella dalla modale
				String cartella = arg.get("n_cartella").toString();
				// The cartella is written to the field and an onChange event is sent, so the
				// patient search component loads it.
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
	 * Opens the history grid as a child of this form. The grid's doApri hands the chosen row back
	 * through doQueryFromGrid when the parent's MY_CONTROLLER is this controller.
	 */
	public void onClick$btn_storico_schede() {

		/*
		 * apre la grid dello storico schede passando n_cartella, il codice operatore
		 * e, se presente, il seldelorContainerCtrl
		 */
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore",this.getProfile().getStringFromProfile("codice_operatore"));

		if (seldelorContainerCtrl != null) {
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);

		}
		if (!n_cartella.getValue().isEmpty()) {
			h.put("n_cartella", n_cartella.getValue());
		}

		Executions.getCurrent().createComponents(BroncopneumologiaGridCtrl.myPathGridZul, self, h);

	}

	@Override
	protected boolean doSaveForm() throws Exception {
		return super.doSaveForm();
	}

	/**
	 * Drops the current scheda. The date goes back to today, the form is locked with btn_new on,
	 * and duplication is enabled again. currentIsasRecord is cleared because onDuplicaScheda acts
	 * only when it is null.
	 */
	public void  onClick$btn_undo() {

		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;

	}

	/**
	 * true locks the form and enables btn_new; false unlocks it and disables btn_new. dataScheda
	 * gets the opposite read-only flag: with true, the date stays editable so the next scheda's
	 * date can be picked.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		//  disabilita = true --> form in sola lettura e btn_new attivo

		try {
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, (!disabilita));
		} catch (Exception e) {
			doShowException(e);
		}

	}

	/**
	 * Looks up a scheda for the current cartella and date. If one exists, the user is asked
	 * whether to open it for editing. If none exists, stato becomes INSERT and doInitForm reruns
	 * in its new-scheda branch, then the form is reset and bound to hParameters.
	 */
	public void onClick$btn_new() throws SQLException{

		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());

		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		if (isr != null) {

			// stato is set before the user answers, so it stays UPDATE_DELETE even if the user
			// says no.
			stato = UPDATE_DELETE;
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				@Override
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
						// The key is rebuilt inside the listener because the answer arrives in a
						// later event.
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

			/*
			 * Nuova scheda per l'anagrafica selezionata
			 */
			stato = INSERT;
			// Clearing dbrFromList keeps doInitForm out of its grid branch; clearing
			// currentIsasRecord leaves no loaded record.
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				this.doInitForm();
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}

			/*
			 * Imposto l'operatore corrente
			 */

			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// The current operator is preset again but left editable, unlike the locked operator
			// in doInitForm's new-scheda branch.
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);

			data_test.setValue(new java.util.Date());
			nome.setValue(codiceOperatore);

		}
	}

	/**
	 * Copies a scheda to a new date. It acts only when currentIsasRecord is null. The new date
	 * must be set and strictly later than the patient's most recent scheda.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {

			if (currentIsasRecord == null) {

				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);

				try {
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));

					if (dataDuplicazione==null) {
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"),Messagebox.OK,Messagebox.INFORMATION);
						return;
					}

					// Both dates become yyyyMMdd integers so they can be compared as numbers: from
					// dd/MM/yyyy text, the year (characters 6-9), month (3-4) and day (0-1) are
					// joined.
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					String dataDuplSenzaSlash = dtDupl.substring(6, 10)+dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					String nCartella = arg.get("n_cartella").toString();
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente = (Date )ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)+dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);


					// Equal dates are refused as well, so the new scheda always falls after the
					// latest one.
					if ( dataDuplic <= dataRecente ) {
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"),Messagebox.OK,Messagebox.ERROR);
						return;
					}


					currentIsasRecord=null;
					dataScheda.getValue();

					/*
					 * Duplicazione
					 */
					if(currentIsasRecord==null){

						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source is the scheda whose date came in through arg.get("data"), or the
						// most recent one when none did. Its values are copied into the form, then
						// the date is replaced and the record reference is dropped, so saving inserts
						// a new scheda.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));

						currentIsasRecord = myEJB.queryKey(ml, hParameters);

						doWriteBeanToComponents();

						dataScheda.setValue(dataDuplicazione);
						currentIsasRecord = null;

						doFreezeForm();
					}

					//fare ancora il freezeForm per non fare modificare i buttons 
					doFreezeForm();

					disabilitaModifiche(false);

					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);

				} catch (Exception e) {
					doShowException(e);
				}

				btn_save.setDisabled(false);

			}

		} catch (Exception e) {
			doShowException(e);
		}
	}


	/**
	 * No field checks here: every form is accepted for saving.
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
	 * Called by the history grid. A non-null row becomes dbrFromList, which sends doInitForm down
	 * its grid branch; null is ignored.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if(hashtable!=null){
			dbrFromList = hashtable;
			doInitForm();
		}
	}


	public void onClick$btn_print(){
		doStampa();
	}

	/**
	 * Builds the parameters for the shared print form. n_cartella must parse as an integer and the
	 * container must hold skm_data_apertura; otherwise the exception is shown and nothing opens.
	 */
	@Override
	public void doStampa() {
		try {
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();
			HashMap<String, Object> map = new HashMap<String,Object>();


			map.put("n_cartella",int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data_test", data_test.getText());
			map.put("pagine", "i");
			map.put("data_chiusura", "");
			map.put("contatto", UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);
			map.put("ejb", "SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");
			map.put("report", "medpal.fo");
			map.put("getTitle", "getTitle");
			// true when stato is UPDATE_DELETE or NONE, false for any other value.
			map.put("stato", stato==UPDATE_DELETE?true:stato==NONE?true:false);

			// no_dati is added only when no record is loaded.
			if ((ISASRecord)super.currentIsasRecord==null) {
				map.put("no_dati", "");
			}

			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}

	}



}
