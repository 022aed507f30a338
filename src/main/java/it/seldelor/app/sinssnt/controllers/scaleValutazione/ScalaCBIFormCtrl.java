/*
 * Drives the form for one CBI assessment sheet, keyed by a patient folder (n_cartella) and a date,
 * on top of ScalaFormCtr and PrCbiEJB. doInitForm chooses one of four setups: a record picked in
 * the history grid (dbrFromList), an existing sheet named by arg, a new sheet while stato is
 * INSERT, or a default new sheet dated today. The button handlers switch stato between INSERT and
 * UPDATE_DELETE, reload records by putting the folder and date into hParameters before
 * doQueryKeySuEJB, and toggle which fields are read-only. onDuplicaScheda copies the most recent
 * sheet onto a later date, calcolaPunteggio sums the radio answers per section, and doStampa hands
 * the field values to a shared print window.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrCbiEJB;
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
import org.zkoss.zul.Window;

public class ScalaCBIFormCtrl extends ScalaFormCtr {

	protected Window CBIForm;

	/**
	 * Permission key given with myEJB to initSeldelorFormCtrl; the history grid uses the same key.
	 */
	private String myKeyPermission = "PR_CBI";
	private PrCbiEJB myEJB = new PrCbiEJB();
	
	/**
	 * Returned by getMyPathFormZul and also declared in ScalaCBIGridCtrl as the form the grid
	 * opens.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_cbi/cbi_cbiForm.zul";
	

	// ELENCO STATI
	private final int WAIT = 0;
	/**
	 * Of these states, the shown code assigns only WAIT (at start), INSERT and UPDATE_DELETE (in
	 * onClick$btn_new); doStampa reads UPDATE_DELETE and NONE.
	 */
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	private ISASUser isasUser = null;
	/**
	 * Read by doInitForm to pick a branch, so it must be set before doInitForm is called again
	 * from onClick$btn_new.
	 */
	private int stato = WAIT; // stato iniziale

	/************************** Grafica *******************************/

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

	private Button btn_storico_schede; // gestiamo anche in questa scala lo
										// storico schede

	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;

	/**
	 * Taken from the base controller or, if that is null, from UtilForContainerGen;
	 * onDuplicaScheda passes it on in arg.
	 */
	private SeldelorContainerCtrl contCtr = null;
	
	//qui sotto c'e' l'elenco completo delle componenti zul.
	
	private SeldelorDatebox data_test;
	
	private SeldelorTextbox nome;
	
	/**
	 * The 24 radio groups form five sections (t1-t5, s6-s10, f11-f14, d15-d19, e20-e24); each
	 * selected value must parse as an integer for calcola.
	 */
	private SeldelorRadiogroup cbi_t1;

	private SeldelorRadiogroup cbi_t2;

	private SeldelorRadiogroup cbi_t3;

	private SeldelorRadiogroup cbi_t4;

	private SeldelorRadiogroup cbi_t5;

	private SeldelorRadiogroup cbi_s6;

	private SeldelorRadiogroup cbi_s7;

	private SeldelorRadiogroup cbi_s8;

	private SeldelorRadiogroup cbi_s9;

	private SeldelorRadiogroup cbi_s10;

	private SeldelorRadiogroup cbi_f11;

	private SeldelorRadiogroup cbi_f12;

	private SeldelorRadiogroup cbi_f13;

	private SeldelorRadiogroup cbi_f14;

	private SeldelorRadiogroup cbi_d15;

	private SeldelorRadiogroup cbi_d16;

	private SeldelorRadiogroup cbi_d17;

	private SeldelorRadiogroup cbi_d18;

	private SeldelorRadiogroup cbi_d19;

	private SeldelorRadiogroup cbi_e20;

	private SeldelorRadiogroup cbi_e21;

	private SeldelorRadiogroup cbi_e22;

	private SeldelorRadiogroup cbi_e23;

	private SeldelorRadiogroup cbi_e24;

	
	/**
	 * Per-section and total scores, written only by calcolaPunteggio.
	 */
	private SeldelorIntbox cbi_punt_t;

	private SeldelorIntbox cbi_punt_s;
	
	private SeldelorIntbox cbi_punt_f;
	
	private SeldelorIntbox cbi_punt_d;
	
	private SeldelorIntbox cbi_punt_e;
	
	private SeldelorIntbox cbi_punt;
	
	private Button btn_calcola_punteggio;
	/**********************************************************************************************/	
	/**********************************************************************************************/	
	/**********************************************************************************************/
	@Override
	public void doInitForm(){
	try{
		// Registers the EJB and permission key before any query or binding below uses them.
		super.initSeldelorFormCtrl(myEJB,myKeyPermission);

		// ricerca classica
		assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
		// Each search composite exposes its controller through the MY_CONTROLLER attribute.
		operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
		// A missing n_cartella in arg throws here, before any branch runs; the outer catch shows
		// the exception.
		n_cartella.setValue(arg.get("n_cartella").toString());
		// ricerca del container
		contCtr = super.seldelorContainerCtrl;
		if (contCtr==null)
		contCtr = UtilForContainerGen.getContainerCorr();

		// Lato inserimento devo presettare le variabili data_scheda_new e data_scheda (hidden) 
		// sennò se il command btn_duplicaScheda viene attivato a vuoto non riesco a passare la data.
		if (stato == INSERT) {
			arg.put("data_scheda_new", dataScheda.getValueForIsas());
			arg.put("data_scheda", dataScheda.getValueForIsas());
			arg.put("data", dataScheda.getValueForIsas());
		}

		// Valorizzo il parametro n_cartella se proviene da un'altra finestra
		// precarico il container con
		// la cartella
		if (dbrFromList !=null) {
			// Grid branch: the form is reset and keyed only by the picked record's folder and
			// date, the date converted to the ISAS text form.
			hParameters.clear();
			UtilForBinding.resetForm(self, hParameters);
			hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
			hParameters.put("data", UtilForBinding.getValueForIsas((Date) dbrFromList.get("data")));
			// Refreshes the patient search so it matches the folder written into the form.
			Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
			// doQueryKeySuEJB reads the key from hParameters, so it must come after the puts;
			// doWriteBeanToComponents then shows the loaded record.
			doQueryKeySuEJB();
			doWriteBeanToComponents();
			assistitoSearchCtrl.setReadonly(true);
			Events.sendEvent("onChange", tb_filter3, null);
		} else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && arg.get("data") != "") {
				
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				// Existing-sheet branch: opens modal, loads the sheet named by folder and date,
				// and locks patient, operator and date.
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella", cartella);
				hParameters.put("data", arg.get("data").toString());

				doQueryKeySuEJB();
				doWriteBeanToComponents();

				// triggera alcuni eventi
				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
		} else if (arg.containsKey("n_cartella") && stato == INSERT) {
				// New-sheet branch: save enabled, new disabled, and both searches briefly editable
				// until folder and operator are filled in.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				
				String cartella = "";
				if (seldelorContainerCtrl != null) {
					// A container's stored folder takes precedence over the one passed in arg.
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else if (arg.containsKey("n_cartella")) {
					cartella = arg.get("n_cartella").toString();
				}
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
			
				// The logged-in operator's code fills the operator search and is also written into
				// nome.
				String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
				
				nome.setValue(codiceOperatore);
		} else {
				
				((Window) self).doModal();
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");

				// Default branch: a sheet dated today for the folder in arg, with the current
				// operator; nothing is loaded.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				SimpleDateFormat sdf =  new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				String cartella = arg.get("n_cartella").toString();
				// The cartella is written and the change event fired so the patient search is
				// populated.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				
				String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				
				nome.setValue(codiceOperatore);
		}
		// Runs after every branch, once components hold their final values.
		doFreezeForm();
	
	} catch (Exception e) {
		// Any failure in the setup above is shown to the user, not rethrown.
		doShowException(e);
	}

}

	/**********************************************************************************/
	// apre lo storico schede dell'assistito
	public void onClick$btn_storico_schede(){
		// Arguments for the history grid: folder, operator code and, when present, the container
		// controller.
		Hashtable h = new Hashtable();

		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", this.getProfile().getStringFromProfile("codice_operatore"));
		
		if (seldelorContainerCtrl != null)
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		
		if (!n_cartella.getValue().isEmpty())
			h.put("n_cartella", n_cartella.getValue());
		
		String myPathGrid = ScalaCBIGridCtrl.myPathGridZul;
		// The grid is created as a child of this form; ScalaCBIGridCtrl.doApri relies on that
		// parent to hand the picked record back to doQueryFromGrid.
		Executions.getCurrent().createComponents(myPathGrid, self, h);
	}
	
	/**********************************************************************************/
	
	@Override
	protected boolean doSaveForm() throws Exception {
		return super.doSaveForm();
	}
	
	public void onClick$btn_undo(){
		// Resets the form to pick a new date: fields locked, date reset to today, duplication
		// enabled; clearing currentIsasRecord is what lets onDuplicaScheda proceed.
		dataScheda.setValue(new Date());//data corrente
		disabilitaModifiche(true);	
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
		
	}
	
	/**********************************************************************************/
	private void disabilitaModifiche(boolean disabilita) {
		// true makes the form read-only and enables btn_new; dataScheda receives the opposite flag
		// from the rest of the form.
		try {
			//effettua i settaggi per il pulsante indietro.
			setReadOnly(disabilita);			
			btn_new.setDisabled(!disabilita);
			
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita); 
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**********************************************************************************/
	
	
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException {
		
		// Checks whether a sheet already exists for the folder and the date shown before deciding
		// between opening it and starting a new one.
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();

		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		
		ISASRecord isr = myEJB.queryKey(ml, hParameters);

		if (isr != null) {
			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());

			// Set before the user answers, so stato stays UPDATE_DELETE even if the answer is No.
			stato = UPDATE_DELETE; // UPDATE_DELETE

			// On Yes the existing sheet is loaded and made editable, but operator and date stay
			// fixed since they form the sheet's identity.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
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

			});//end UtilForUI
		} else {

			// No sheet on that date: clearing currentIsasRecord and dbrFromList makes doInitForm
			// take its INSERT branch instead of the grid branch.
			stato = INSERT; // nuova scheda
			// inizializzo il ControllerForm con un currentIsasRecord vuoto
			currentIsasRecord = null;
			dbrFromList = null;
			
			try {
				
				doInitForm();
				// Clears the values doInitForm just bound, then binds hParameters back into the
				// components.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self );
				disabilitaModifiche(false);
			} catch (Exception e){
				doShowException(e);
			}

			// Unlike doInitForm's INSERT branch, the operator search is left editable here.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			
			
			// Every answer starts on its first option, so calcolaPunteggio can parse all groups
			// straight away.
			resetAllRadioGroup();
		}

	}
	
	/**********************************************************************************/
	private void resetAllRadioGroup() {
		// Selects index 0 in each of the 24 groups, section by section.
		SeldelorRadiogroup[] arrIdRadioGroupT = {
				cbi_t1,
				cbi_t2,
				cbi_t3,
				cbi_t4,
				cbi_t5
		};
		
		SeldelorRadiogroup[] arrIdRadioGroupS = {
				cbi_s6,
				cbi_s7,
				cbi_s8,
				cbi_s9,
				cbi_s10
		};
		
		SeldelorRadiogroup[] arrIdRadioGroupF = {
				cbi_f11,
				cbi_f12,
				cbi_f13,
				cbi_f14
		};
		
		SeldelorRadiogroup[] arrIdRadioGroupD = {
				cbi_d15,
				cbi_d16,
				cbi_d17,
				cbi_d18,
				cbi_d19
		};	

		SeldelorRadiogroup[] arrIdRadioGroupE = {
				cbi_e20,
				cbi_e21,
				cbi_e22,
				cbi_e23,
				cbi_e24
		};
		
		for ( int i=0; i<arrIdRadioGroupT.length; i++ ){
			arrIdRadioGroupT[i].setSelectedIndex(0);
		}
		
		for ( int i=0; i<arrIdRadioGroupS.length; i++ ){
			arrIdRadioGroupS[i].setSelectedIndex(0);
		}
		
		for ( int i=0; i<arrIdRadioGroupF.length; i++ ){
			arrIdRadioGroupF[i].setSelectedIndex(0);
		}
		
		for ( int i=0; i<arrIdRadioGroupD.length; i++ ){
			arrIdRadioGroupD[i].setSelectedIndex(0);
		}
		
		for ( int i=0; i<arrIdRadioGroupE.length; i++ ){
			arrIdRadioGroupE[i].setSelectedIndex(0);
		}
	}
	
	/**********************************************************************************/
	
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try {
			// Runs only with no current record, i.e. after btn_undo or before any sheet is loaded;
			// otherwise the event does nothing.
			if (currentIsasRecord == null) {
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				try {
					// The picked date round-trips through its ISAS text; an empty picker gives
					// null and a required-field message.
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					if (dataDuplicazione == null) {
						Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					
					// The substrings take positions 6-10, 3-5 and 0-2 of the formatted text,
					// turning dd/MM/yyyy into a yyyyMMdd integer so two dates compare as numbers.
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = arg.get("n_cartella").toString();
							
					final myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					
					// If the folder has no sheet, ir is null, the get below throws, and the inner
					// catch shows it.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente= (Date) ir.get("data");
					
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)
							+ dataPiuRecenteString.substring(3, 5)
							+ dataPiuRecenteString.substring(0, 2);
					
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash) ;
					
					// permetto di inserire solo una data di scheda successiva a
					// quella piu recente

					if (dataDuplic <= dataRecente) {
						// An equal date is rejected too: the copy must be strictly later than the
						// newest sheet.
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}
					
					currentIsasRecord = null;
					dataScheda.getValue();
					
						if (currentIsasRecord == null) {
							
							// The source sheet is the date in arg when present, else the most
							// recent sheet.
							hParameters.clear();
							hParameters.put("n_cartella", nCartella);
							hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
							// The source values are written into the components, then the new date
							// is set and currentIsasRecord cleared, leaving copied values with no
							// current record.
							currentIsasRecord = myEJB.queryKey(ml, hParameters);
							
							doWriteBeanToComponents();
							dataScheda.setValue(dataDuplicazione);
							currentIsasRecord = null;
							doFreezeForm();
						}
						doFreezeForm();
						disabilitaModifiche(false);
						// Duplication stays off until btn_undo turns it back on.
						btn_duplicaScheda.setDisabled(true);
						data_scheda_new.setReadonly(true);
				} catch (Exception e) {
					doShowException(e);
				}

				// Reached after the inner try whether it succeeded or its catch ran, but not after
				// either early return.
				btn_save.setDisabled(false);

			} //end if

		} catch (Exception e) {
			doShowException(e);
		}
		
	}
	
	/**********************************************************************************/
	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}
	
	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}
	
	/**
	 * Called by ScalaCBIGridCtrl.doApri; a null record is ignored, otherwise setting dbrFromList
	 * makes doInitForm take its grid branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable)
	{
		if (hashtable != null)
		{
			dbrFromList = hashtable;
			doInitForm();
		}
	}
	
	public void onClick$btn_calcola_punteggio() {
		calcolaPunteggio();
	}
	
	/**
	 * Sums each section's selected values into its own box and all five into cbi_punt; if every
	 * selected value were 1, the sections would give 5, 5, 4, 5, 5 and the total 24.
	 */
	private void calcolaPunteggio() {

		int pTempo = 0;
		int pEvolutivo = 0;
		int pFisico = 0;
		int pSociale = 0;
		int pEmotivo = 0;
		int pTotale = 0;
	
		SeldelorRadiogroup[] arrIdRadioGroupT = {
				cbi_t1,
				cbi_t2,
				cbi_t3,
				cbi_t4,
				cbi_t5
		};
		
		SeldelorRadiogroup[] arrIdRadioGroupS = {
				cbi_s6,
				cbi_s7,
				cbi_s8,
				cbi_s9,
				cbi_s10
		};

	
	
		SeldelorRadiogroup[] arrIdRadioGroupF = {
				cbi_f11,
				cbi_f12,
				cbi_f13,
				cbi_f14
		};

	
		SeldelorRadiogroup[] arrIdRadioGroupD = {
				cbi_d15,
				cbi_d16,
				cbi_d17,
				cbi_d18,
				cbi_d19
		};	

		SeldelorRadiogroup[] arrIdRadioGroupE = {
				cbi_e20,
				cbi_e21,
				cbi_e22,
				cbi_e23,
				cbi_e24
		};
		
		pTempo = calcola(arrIdRadioGroupT);
		pEvolutivo = calcola(arrIdRadioGroupS);
		pFisico = calcola(arrIdRadioGroupF);	
		pSociale = calcola(arrIdRadioGroupD);
		pEmotivo = calcola(arrIdRadioGroupE);

		pTotale = pTempo + pEvolutivo+pFisico + pSociale +pEmotivo;
		
		cbi_punt_t.setValue(pTempo);
		cbi_punt_s.setValue(pEvolutivo);
		cbi_punt_f.setValue(pFisico);
		cbi_punt_d.setValue(pSociale);
		cbi_punt_e.setValue(pEmotivo);
		cbi_punt.setValue(pTotale);
		

		
	}

	/**
	 * Adds the integer values of the selected options; a group with no selection or a non-numeric
	 * value throws NumberFormatException, which calcolaPunteggio does not catch.
	 */
	private int calcola(SeldelorRadiogroup[] arr) {
		int p = 0;
		for (int i=0 ; i<arr.length; i++) {
			String s = arr[i].getSelectedValue();
			int n = Integer.parseInt(s);
			p = p + n;
		}
		return p;
	}
	
	public void onClick$btn_print(){
		doStampa();
	}
	
	/********************************************************************************************/
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// An empty or non-numeric folder throws here and the catch below shows it.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella );
			map.put("seldelorContainerCtrl",  super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());
					
			// Identifiers for the report and its query, read by the shared print window.
			map.put("ejb", "SINS_FOTESTCBI");
			map.put("metodo", "query_report");
			map.put("report", "cbi.fo");
			map.put("getTitle", "getTitle");
			// true only while stato is UPDATE_DELETE or NONE.
			map.put("stato",(stato == UPDATE_DELETE || stato == NONE)?true:false);
			// The no_dati key is present only when no record is loaded.
			if (currentIsasRecord == null) map.put("no_dati", "");
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
}
