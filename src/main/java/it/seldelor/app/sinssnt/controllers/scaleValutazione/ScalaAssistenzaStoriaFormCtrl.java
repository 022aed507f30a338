/*
 * Drives the ZK form for a social-history assessment sheet, keyed by record number (n_cartella)
 * and sheet date. doInitForm picks one of four setups: a record from the grid, a date passed in
 * arg, insert mode, or a fresh modal. It loads the sheet through doQueryKeySuEJB and
 * doWriteBeanToComponents, then valorizzaCampiPunteggi fills read-only score boxes from the latest
 * sheet of five other scales. onClick$btn_new either reopens an existing sheet for the chosen date
 * or resets the form to insert. onDuplicaScheda copies the latest sheet to a later date with
 * currentIsasRecord cleared, so a save inserts. The stato field links these handlers with
 * doStampa.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrCbiEJB;
import it.seldelor.app.sinssnt.bean.modificati.PrSocAdeAmbEJB;
import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraAmbEJB;
import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraPersEJB;
import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraRelazEJB;
import it.seldelor.app.sinssnt.bean.modificati.PrSocStoriaEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.math.BigDecimal;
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

public class ScalaAssistenzaStoriaFormCtrl extends ScalaFormCtr{

	protected Window assStoriaForm;
	/**
	 * Permission key handed to initSeldelorFormCtrl together with myEJB at the start of
	 * doInitForm.
	 */
	private String myKeyPermission = "PR_SSSTO";
	/**
	 * myEJB reads and saves this sheet; the five EJBs below are only queried by
	 * valorizzaCampiPunteggi to show their latest scores.
	 */
	private PrSocStoriaEJB myEJB = new PrSocStoriaEJB();
	private PrSocAdeAmbEJB adeAmbEJB = new PrSocAdeAmbEJB();
	private PrSocCuraPersEJB curaPersEJB = new PrSocCuraPersEJB();
	private PrSocCuraAmbEJB curaAmbEJB = new PrSocCuraAmbEJB();
	private PrSocCuraRelazEJB curaRelazEJB = new PrSocCuraRelazEJB();
	private PrCbiEJB cbiEJB = new PrCbiEJB();

	/**
	 * Zul page returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_storia/schedaAssStoria_assStoriaForm.zul";

	/**
	 * Values for stato: doInitForm branches on INSERT, onClick$btn_new sets INSERT or
	 * UPDATE_DELETE, and doStampa passes true only for UPDATE_DELETE or NONE.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1; 
	
	private ISASUser isasUser = null;
	/**
	 * Starts as WAIT and is changed only by onClick$btn_new, so the first doInitForm never takes
	 * the INSERT branches.
	 */
	private int stato = WAIT;

	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;
	
	
	/**
	 * Search composites; their controllers are read from the MY_CONTROLLER attribute in doInitForm
	 * and used only to toggle read-only.
	 */
	private Component cs_assistito;
	private SeldelorTextbox n_cartella;
	private SeldelorIntbox id_skso; 
	private Component cs_operatore;
	/**
	 * Holds the operator code; every setValue on it is followed by an onChange event so listeners
	 * on the operator search react to the new code.
	 */
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox operatore;

	private SeldelorDatebox dataScheda;
	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new;
	private Button btn_storico_schede;

	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorContainerCtrl contCtr = null;
	
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	// CAMPI PUNTEGGI
	
	private SeldelorIntbox punt_reteAssistenziale;
	private SeldelorIntbox punt_sitEconomicaBase;
	private SeldelorIntbox punt_condAbitativa;
	private SeldelorIntbox punt_totale_iaca;
	private SeldelorIntbox punt_reteAssistenzialeFamiliare;
	private SeldelorIntbox punt_condAbitativa2;
	private SeldelorIntbox punt_totale_iacad;
	private SeldelorDecimalbox punt_curaPersona;
	private SeldelorIntbox punt_curaAmbienteVita;
	private SeldelorIntbox punt_relazioniSocializzazione;
	private SeldelorIntbox punt_cbi;
	
	/**
	 * Both combos get fixed items 0, 1 and 2 from loadCombo, with 0 preselected.
	 */
	private SeldelorCombobox consapevolezza;
	private SeldelorCombobox collaborazione;
	

	
	/**
	 * Runs at open, from doQueryFromGrid and from onClick$btn_new. Any exception, including a
	 * missing n_cartella in arg, ends in doShowException, and doFreezeForm is then skipped.
	 */
	@Override
	public void doInitForm()
	{
		try {
			// Must run first: it binds myEJB and the permission key that the later doQueryKeySuEJB
			// calls rely on.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
		
			// 2 combo fisse
			loadCombo(consapevolezza, collaborazione);
			
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

			// arg must carry n_cartella; without it toString throws and the catch shows the error.
			n_cartella.setValue(arg.get("n_cartella").toString());
			contCtr = super.seldelorContainerCtrl;
			
			// When the base class has no container controller, the current one is taken from
			// UtilForContainerGen. It is kept in contCtr for onDuplicaScheda.
			if (contCtr==null) {
				contCtr =UtilForContainerGen.getContainerCorr();
			}
			
			
			// On re-entry from onClick$btn_new in insert mode, the current date box value is
			// stored in arg under all three date keys.
			if(stato == INSERT)
			{
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}
			// Grid branch: the key is rebuilt from the grid record's n_cartella and date. The form
			// is reset first so values of a previous sheet do not survive.
			if (dbrFromList != null)
			{
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				// Refreshes the patient search with the key just set before the sheet is read.
				Events.sendEvent("onUpdateSeldelorSearch",n_cartella, null);
				
				
				
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				// Scores are filled after the bean is written, so the sheet load cannot overwrite
				// them.
				valorizzaCampiPunteggi();

				assistitoSearchCtrl.setReadonly(true);

				Events.sendEvent("onChange", tb_filter3, null);
			}
			else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data")!= null && arg.get("data") != "" ) 
			
			{
				((Window) self).doModal();
	
	
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
	
	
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
				valorizzaCampiPunteggi();

			}
			else if (arg.containsKey("n_cartella") && stato == INSERT)
			{
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				String cartella = "";
				if (seldelorContainerCtrl != null) {
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} 
				else {
					if (arg.containsKey("n_cartella")) {
						cartella = arg.get("n_cartella").toString();
					}
				}
				// With an empty record number the patient search stays editable so one can be
				// chosen.
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
				
				// The operator is always the logged-in user's profile code and is locked. The same
				// code is copied into nome, which doStampa prints.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
				nome.setValue(codiceOperatore); 
			}
			else
			{
				((Window) self).doModal();
	
	
				((Window) self).setWidth("80%");
				((Window) self).setHeight("89%");
				
				dataScheda.setValue(new Date());	
				data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String dataString = sdf.format(new Date());
				
				String cartella = arg.get("n_cartella").toString(); 
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore); 
				
			}
			// Applied after every branch that completes without exception.
			doFreezeForm();
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Clears each combo before adding items so repeated doInitForm calls do not duplicate entries.
	 */
	private void loadCombo(SeldelorCombobox _consapevolezza, SeldelorCombobox _collaborazione) {
		_consapevolezza.clear();
		SeldelorComboRepository.addComboItem(_consapevolezza, "0", Labels.getLabel("common.yes"));
		SeldelorComboRepository.addComboItem(_consapevolezza, "1", Labels.getLabel("assistenzaStoria.inParte"));
		SeldelorComboRepository.addComboItem(_consapevolezza, "2", Labels.getLabel("common.no"));
		_consapevolezza.setSelectedValue("0");
		_collaborazione.clear();
		SeldelorComboRepository.addComboItem(_collaborazione, "0", Labels.getLabel("common.yes"));
		SeldelorComboRepository.addComboItem(_collaborazione, "1", Labels.getLabel("assistenzaStoria.inParte"));
		SeldelorComboRepository.addComboItem(_collaborazione, "2", Labels.getLabel("common.no"));
		_collaborazione.setSelectedValue("0");
	}
	
	
	/**
	 * For each of five scales it asks the EJB for the latest sheet date of n_cartella, then reads
	 * that sheet with n_cartella and date. The shared ht loses its "data" key after each scale, so
	 * the next lookup runs by record number only. With no sheet, the boxes are cleared.
	 */
	private void valorizzaCampiPunteggi() throws SQLException, ISASMisuseException{
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		Hashtable ht = new Hashtable();
		ht.put("n_cartella",n_cartella.getValue());
		
		
		Integer temp = null;
		
		// The most recent sheet supplies seven values: three component totals, the IACA total, two
		// partial values and the home total.
		ISASRecord dbr = adeAmbEJB.getDataSchedaPiuRecenteByNCartella(ml, ht);
		String data = null;
		
		if(dbr!= null && dbr.get("data")!= null){
			data = dbr.get("data").toString();
			ht.put("data", data );
			dbr = adeAmbEJB.queryKey(ml, ht);
		}
		else{
			dbr = null;
		}
        
		if(dbr!= null){
			// Each field goes through toString and parseInt, so a null or non-integer field throws
			// to the caller.
			temp = Integer.parseInt( dbr.get("rete_totale").toString());
			punt_reteAssistenziale.setValue(temp);
			temp = Integer.parseInt( dbr.get("valeco_totale").toString());
			punt_sitEconomicaBase.setValue(temp);
			temp = Integer.parseInt( dbr.get("conabi_totale").toString());
			punt_condAbitativa.setValue(temp);
			temp = Integer.parseInt( dbr.get("punteggio").toString());
			punt_totale_iaca.setValue(temp);
			temp = Integer.parseInt( dbr.get("rete_parziale").toString());
			punt_reteAssistenzialeFamiliare.setValue(temp);
			temp = Integer.parseInt( dbr.get("conabi_parziale").toString());
			punt_condAbitativa2.setValue(temp);
			temp = Integer.parseInt( dbr.get("punteggio_dom").toString());
			punt_totale_iacad.setValue(temp);
		}
		else{
			punt_reteAssistenziale.setValue(null);
			punt_sitEconomicaBase.setValue(null);
			punt_condAbitativa.setValue(null);
			punt_totale_iaca.setValue(null);
			punt_reteAssistenzialeFamiliare.setValue(null);
			punt_condAbitativa2.setValue(null);
			punt_totale_iacad.setValue(null);
		}
		// Removed so the next scale's latest-date lookup is not filtered by this scale's date.
		ht.remove("data");
		
		dbr = curaPersEJB.getDataSchedaPiuRecenteByNCartella(ml, ht);
		if(dbr!= null && dbr.get("data")!= null){
			data = dbr.get("data").toString();
			ht.put("data", data );
			dbr = curaPersEJB.queryKey(ml, ht);
		}
		else{
			dbr = null;
		}
		
		
		if(dbr != null){		
			// The ABCD index is kept as an integer in tenths: a stored 35 becomes 35 / 10 = 3.5 in
			// the decimal box.
			temp = Integer.parseInt(dbr.get("indice_abcd").toString());
			
			// CONVERSIONE INTERA -> DECIMALE
			String s = temp.toString();
			Double temp1 = Double.parseDouble(s);
			double d = temp1/10;
    		BigDecimal bd = new BigDecimal(d);
			
			
			punt_curaPersona.setValue(bd);
		}
		else{
			// Unlike the other scales, a missing personal-care sheet shows 0 rather than an empty
			// box.
			Double d = 0.0;
    		BigDecimal bd = new BigDecimal(d);
			punt_curaPersona.setValue(bd);
		}
		ht.remove("data");
		
		
		dbr = curaAmbEJB.getDataSchedaPiuRecenteByNCartella(ml, ht);
		if(dbr!= null && dbr.get("data")!= null){
			data = dbr.get("data").toString();
			ht.put("data", data );
			dbr = curaAmbEJB.queryKey(ml, ht);
		}
		else{
			dbr = null;
		}
		if(dbr != null){		
			temp = Integer.parseInt(dbr.get("amb_indice_abcd").toString());
			punt_curaAmbienteVita.setValue(temp);
		}
		else{
			punt_curaAmbienteVita.setValue(null);
		}
		ht.remove("data"); 
		
		
		
		dbr = curaRelazEJB.getDataSchedaPiuRecenteByNCartella(ml, ht);
		if(dbr!= null && dbr.get("data")!= null){
			data = dbr.get("data").toString();
			ht.put("data", data );
			dbr = curaRelazEJB.queryKey(ml, ht);
		}
		else{
			dbr = null;
		}
		if(dbr != null){		
			temp = Integer.parseInt(dbr.get("rel_indice_abcd").toString());
			punt_relazioniSocializzazione.setValue(temp);
		}
		else{
			punt_relazioniSocializzazione.setValue(null);
		}
		ht.remove("data");
		
		
		// Last scale; ht is local, so its "data" key is not removed afterwards.
		dbr = cbiEJB.getDataSchedaPiuRecenteByNCartella(ml, ht);
		if(dbr!= null && dbr.get("data")!= null){
			data = dbr.get("data").toString();
			ht.put("data", data );
			dbr = cbiEJB.queryKey(ml, ht);
		}
		else{
			dbr = null;
		}
		if(dbr != null){		
			temp = Integer.parseInt(dbr.get("cbi_punt").toString());
			punt_cbi.setValue(temp);
		}
		else{
			punt_cbi.setValue(null);
		}
		
		// Locks all score boxes whether or not values were found.
		settaReadonlyCampiPunteggi();
		
	}
	
	
	private void settaReadonlyCampiPunteggi(){
		
		punt_reteAssistenziale.setReadonly(true);
		punt_sitEconomicaBase.setReadonly(true);
		punt_condAbitativa.setReadonly(true);
		punt_totale_iaca.setReadonly(true);
		punt_reteAssistenzialeFamiliare.setReadonly(true);
		punt_condAbitativa2.setReadonly(true);
		punt_totale_iacad.setReadonly(true);
		punt_curaPersona.setReadonly(true);
		punt_curaAmbienteVita.setReadonly(true);
		punt_relazioniSocializzazione.setReadonly(true);
		punt_cbi.setReadonly(true);
		
	}
	
	
	/**
	 * Opens the sheet history grid as a child of this window, passing record number, the user's
	 * operator code and the container controller when present.
	 */
	public void onClick$btn_storico_schede(){
		Hashtable h = new Hashtable();
		h.put("n_cartella",n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));

		if (seldelorContainerCtrl != null) {
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}
		
		if (!n_cartella.getValue().isEmpty()) {
			h.put("n_cartella", n_cartella.getValue());
		}

		Executions.getCurrent().createComponents(ScalaAssistenzaStoriaGridCtrl.myPathGridZul, self, h);
		
	}
	
	
	/**
	 * Saves through the base class, then reloads scores so other scales' latest values are shown
	 * again. If the save throws, the scores are not refreshed.
	 */
	@Override
	protected boolean doSaveForm() throws Exception {
		
		boolean  risultato = super.doSaveForm();
		valorizzaCampiPunteggi();
		
		return risultato;
	}
	
	
	/**
	 * Resets to today, locks the fields but leaves the date and duplication date editable.
	 * Clearing currentIsasRecord is what lets onDuplicaScheda run and makes doStampa send no_dati.
	 */
	public void onClick$btn_undo() {

		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		
		currentIsasRecord = null;
	}
	
	/**
	 * true locks the form, enables new and leaves the date editable; false does the opposite. This
	 * is why the date can still be picked while the rest is locked.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try
		{
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
			
		}
		catch(Exception e)
		{
			doShowException(e);
		}
	}
	
	/**
	 * Looks up a sheet for the current record number and chosen date to decide between reopening
	 * it and inserting a new one.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException
	{
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
	    ISASRecord isr = myEJB.queryKey(ml, hParameters);
		// A sheet exists: stato becomes UPDATE_DELETE. On a yes answer it is loaded and unlocked,
		// with operator and date kept fixed because they form its key.
		if(isr != null){
			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());
			stato = UPDATE_DELETE;
		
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
			});
		}
		else{
			stato = INSERT;
			currentIsasRecord = null ;
			dbrFromList = null;
			
			try {
				doInitForm();
				// The reset wipes the key fields, so n_cartella and date in hParameters are bound
				// back into the form.
				UtilForBinding.resetForm(self,  hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
			

				disabilitaModifiche(false);
			}
			catch(Exception e)
			{
				doShowException(e);
			}
			
			// Re-read after doInitForm, then reopened for editing after the insert branch locked
			// it.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore); 
			
			valorizzaCampiPunteggi();
		}
	}
	
	/**
	 * Runs only when no record is loaded, as after undo. The new date must be strictly later than
	 * the latest saved sheet; the latest sheet's values are then copied into an unsaved form.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		
		try
		{
			if (currentIsasRecord == null ) {
				
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				
				
				try{
					// A missing duplication date shows a required-field message and returns before
					// any query.
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
					
					if(dataDuplicazione == null){
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					
					// date confrontate come interi yyyyMMdd
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The substrings assume dateFormatIta yields dd/MM/yyyy text. They reorder it
					// into yyyyMMdd so integer comparison follows calendar order.
					String dataDuplSenzaSlash = dtDupl.substring(6,10)+dtDupl.substring(3,5)+dtDupl.substring(0,2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = arg.get("n_cartella").toString();
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella",nCartella);
					// With no saved sheet ir is null, the next line throws, and the inner catch
					// shows the error.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10)+dataPiuRecenteString.substring(3,5)+dataPiuRecenteString.substring(0,2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					
					
					// An equal or earlier date is rejected, so the copy can never collide with or
					// precede the latest sheet.
					if(dataDuplic <= dataRecente)
						{
							Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
							return;
						}
					
	
					currentIsasRecord = null ;
					dataScheda.getValue();
					
					if (currentIsasRecord == null) {
						hParameters.clear();
						
						hParameters.put("n_cartella", nCartella ); //scheda modificabile ma identica tranne che per data
						// The source sheet is read with the date passed in arg (or the most recent
						// sheet's date when none is passed), then its values
						// are written to the form. The date box is replaced with the duplication
						// date and currentIsasRecord is cleared, so a save creates a new record
						// instead of updating the source.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
						currentIsasRecord = myEJB.queryKey(ml, hParameters);
						
						doWriteBeanToComponents();
			
						
						
						dataScheda.setValue(dataDuplicazione);
	
						currentIsasRecord = null;
						
						doFreezeForm();
					}
					
					doFreezeForm();

					// Unlocks the copy and disables duplication until undo clears the form again.
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
				}catch (Exception e) {
					doShowException(e);
				}
				
				// Reached after an inner exception as well, but not after either early return,
				// which leaves the whole method.
				btn_save.setDisabled(false);
			}
		} catch (Exception e) {
			doShowException(e);
		}
		
	}

	/**
	 * No checks beyond the base class: every form is accepted.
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
	 * Entry point from the grid; a null record is ignored and the form is left unchanged.
	 */
	public void doQueryFromGrid(ISASRecord record) {
		if (record != null) {
			dbrFromList = record;
			doInitForm();
		}
	}
	public void onClick$btn_print() {
		doStampa();		
	}
	/**
	 * Builds parameters for the shared print page: record number, sheet date text, operator name,
	 * data_test date and the report, EJB and method names.
	 */
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map =  new HashMap<String, Object>();
			// A non-numeric record number throws here and is shown through doShowException.
			Integer int_cartella = Integer.parseInt(this.n_cartella.getValue());
			
			map.put("n_cartella",int_cartella);			
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			
			map.put("data_scheda",this.dataScheda.getText());
			map.put("nome",this.nome.getValue());
			
			map.put("data",this.data_test.getValue());
			
			map.put("pagine", "sto");
			map.put("ejb", "SINS_FOSKSACEF");
			map.put("metodo", "query_report_ver1");
			
			map.put("report", "foskScaleapamb_ver1.fo");
			
			map.put("getTitle", "getTitle");
			
			// True only when a sheet was opened through onClick$btn_new, or for NONE.
			map.put("stato", (stato==UPDATE_DELETE || stato==NONE));
			
			
			// Tells the print page that no sheet is loaded, as after undo or in insert mode.
			if(currentIsasRecord == null){
				map.put("no_dati", "");
			}
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		}
		catch (Exception e) {
			doShowException(e);
		}		
	}
}
