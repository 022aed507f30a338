/*
 * Controller for a ZK assessment form that scores three sections: a care network (rete), an
 * economic condition (valeco) and a housing condition (conabi). A summary panel holds each
 * section's total and partial and two overall scores. doInitForm picks one of four opening modes
 * from dbrFromList, arg and stato. Radio-group check handlers recompute a section score, clamp it
 * and push it into the summary, where calcolaTotale adds it up. Saving gathers the care-network
 * grid rows and inserts or updates through myEJB, depending on whether currentIsasRecord is null.
 * The stato field is shared by btn_new, doInitForm and doStampa.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocAdeAmbEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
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
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class ScalaAdeAmbFormCtrl extends ScalaFormCtr {
	
	protected Window adeAmbForm;
	private Window reteAssistenzialePanel;
	
	
	/**
	 * Permission key handed to initSeldelorFormCtrl together with myEJB, which is also the target
	 * of every query, insert and update in this controller.
	 */
	private String myKeyPermission = "PR_SSADE";
	private PrSocAdeAmbEJB myEJB = new PrSocAdeAmbEJB();
	/**
	 * Public so other code can open this form by path.
	 */
	public final static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_ade_amb/schedaAdeAmb_adeAmbForm.zul";
	// variabili per la gestione del comportamento del controller
	private final int WAIT = 0; // nessuna operazione eseguita, grid solo visibile
	/**
	 * stato values: btn_new sets INSERT when no sheet exists for the chosen date and UPDATE_DELETE
	 * when one does.
	 */
	private final int INSERT = 1; // con il tasto nuovo abilito la grid e i bottoni per modificarla
	private final int UPDATE_DELETE = 2; // con il tasto modifica non posso lavorare sulla chiave del KeySeek ma
											// posso
											// modificare eliminare o aggiungere righe al form
	
	private final int CONSULTA = 3;
	/**
	 * Compared only inside doStampa, where it counts like UPDATE_DELETE.
	 */
	private final int NONE = -1;
	private ISASUser isasUser = null;
	
	/**
	 * Starts at WAIT; doInitForm branches on INSERT, and doStampa passes whether it is
	 * UPDATE_DELETE or NONE.
	 */
	private int stato = WAIT;
	
	private Button 				btn_delete,btn_save,btn_undo,btn_print,btn_search,btn_new;
	/**
	 * Container components whose "MY_CONTROLLER" attribute holds the patient and operator search
	 * controllers read in doInitForm.
	 */
	private Component 			cs_assistito,cs_operatore;
	
	/**
	 * tb_filter3 receives the operator code from the profile, and an onChange event is sent after
	 * each write so its listeners see the new value.
	 */
	private SeldelorTextbox  	n_cartella,tb_filter3;
	private SeldelorIntbox		id_skso;
	private SeldelorCombobox		operatore;
	private SeldelorDatebox		dataScheda;
	private Button				btn_duplicaScheda;
	/**
	 * Date chosen for a duplicated sheet; onDuplicaScheda requires it to be later than the
	 * patient's most recent sheet.
	 */
	private SeldelorDatebox		data_scheda_new;
	
	private Button				btn_storico_schede;
	private SeldelorSearchCtrl 	assistitoSearchCtrl, operatoreSearchCtrl; 
	/**
	 * Resolved in doInitForm from the base container controller, or UtilForContainerGen when that
	 * is null; onDuplicaScheda puts it into arg.
	 */
	private	SeldelorContainerCtrl	contCtr = null;

	private SeldelorDatebox data_test;
	
	private SeldelorTextbox nome;
	
	private  SeldelorRadiogroup assresp;
	/**
	 * Care-network partial score, clamped to 0..20 by calcolaReteParziale; rete_totale is set by
	 * calcolaReteTotale.
	 */
	private  SeldelorIntbox rete_parziale;
	private SeldelorCheckbox rete_parz_nonvalut;
	private SeldelorIntbox rete_totale;
	private SeldelorCheckbox rete_nonvalut;
	
	/**
	 * Economic radio groups; calcolaIndicazioneValutazioneEconomica turns each selected index into
	 * points.
	 */
	private SeldelorRadiogroup  valeco_assistito,valeco_coniuge, valeco_figli,valeco_conviventi,valeco_benefici,valeco_altriimm,valeco_sitabi,valeco_spese,indennita;
	private SeldelorIntbox 	   valeco_totale;
	private SeldelorCheckbox    valeco_nonvalut;
	
	
	/**
	 * Housing radio groups; calcolaCondizioneAbitativa scores them into a total and a partial.
	 */
	private SeldelorRadiogroup conabi_assistente,conabi_assistito,conabi_condigi,conabi_igienici,conabi_isolata,conabi_barriere;
	private SeldelorIntbox  	  conabi_parziale;
	private SeldelorCheckbox   conabi_parz_nonvalut;
	private SeldelorIntbox	  conabi_totale;
	private SeldelorCheckbox	  conabi_nonvalut;
	
	
	/**
	 * Summary fields that mirror the three section totals; calcolaTotale reads these, not the
	 * section fields.
	 */
	private SeldelorIntbox punt_reteAssistenziale,punt_sitEconomicaBase,punt_condAbitativa;
	private SeldelorCheckbox editaPunteggioTotale;
	/**
	 * Summary fields for the care-network partial and the housing partial, added into
	 * punteggio_dom.
	 */
	private SeldelorIntbox punt_reteAssistenzialeFamiliare,punt_condAbitativa2;
	
	/**
	 * Sum of the two partials in the summary panel.
	 */
	private SeldelorIntbox punteggio_dom;
	/**
	 * Sum of the three section totals, editable by hand only while editaPunteggioTotale is
	 * checked.
	 */
	private SeldelorIntbox punteggio;
	
	
	

	/**
	 * Opening modes in order: a grid record in dbrFromList, a given date for an existing sheet,
	 * the INSERT state, or otherwise a new sheet dated today; every path ends in doFreezeForm.
	 */
	@Override
	public void doInitForm() {
		try {			
			// Must run before anything else because it registers the EJB and permission key that
			// the base class query, insert and update calls use.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			// Method names handed to the base class for the insert and update paths.
			setMethodNameForInsert("insertAdeERete");
			setMethodNameForUpdate("updateAdeERete");
			
			// Search controllers are read before any branch below calls setReadonly on them.
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

			// arg must hold n_cartella; if it is absent, toString throws and the exception is
			// shown by the catch at the end.
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			contCtr = super.seldelorContainerCtrl;
			// Falls back to the container resolved by UtilForContainerGen when the base class
			// supplies none.
			if(contCtr == null)
				contCtr = UtilForContainerGen.getContainerCorr();
			
			// In INSERT state the current sheet date is copied into arg under three keys so later
			// code reading any of them gets the same value.
			if( stato == INSERT){
			arg.put("data_scheda_new", dataScheda.getValueForIsas());
			arg.put("data_scheda", dataScheda.getValueForIsas());
			arg.put("data", dataScheda.getValueForIsas());
			
			}
			
			// serve per impostare i totali nel pannello
			valorizzaPannelloTotali();
		
			// Nel caso di valutazione multidimensionale, passa un record come parametro
			if (dbrFromList != null) {
				// Clears the key map and the form before loading so values from a previously shown
				// sheet do not remain.
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				// The grid record holds n_cartella as an Integer and data as a Date; both are
				// turned into strings for the key lookup.
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date) dbrFromList.get("data")));
				
				
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				// Loads the record keyed by hParameters and writes it into the components, which
				// changes the section totals, so the summary panel is refreshed afterwards.
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				assistitoSearchCtrl.setReadonly(true);
				Events.sendEvent("onChange",tb_filter3,null);

				
				valorizzaPannelloTotali();

	} else if (arg.containsKey("n_cartella") && stato!= INSERT && arg.get("data")!= null && !"".equals(arg.get("data"))) {
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				// Existing sheet opened by date: the window becomes modal, the sheet is loaded by
				// n_cartella and data, and the patient, operator and date fields are locked.
				String cartella = arg.get("n_cartella").toString();
				
				hParameters.put("n_cartella", cartella );
				hParameters.put("data",  arg.get("data").toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent("onChange",n_cartella,null);
				Events.sendEvent("onChange",tb_filter3,null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				valorizzaPannelloTotali();				
				
			}else if (  arg.containsKey("n_cartella") && stato==INSERT){
				
				// INSERT path: Save is enabled and New is disabled until this sheet is saved or
				// undone.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
			    // The folder number comes from the container's key values first, otherwise from
			    // arg; an empty result leaves the patient search editable.
			    String cartella ="";
			    if(this.seldelorContainerCtrl!=null) {
				 	cartella = this.seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
			    }else if(arg.containsKey("n_cartella")) {
			    	 cartella = arg.get("n_cartella").toString();
			    }
			     if( !cartella.isEmpty()){
			    n_cartella.setValue(cartella);
				Events.sendEvent("onChange",n_cartella,null);
				 assistitoSearchCtrl.setReadonly(true);
			    }
			     // The operator is always the logged-in user's profile code, which is also written
			     // into nome.
			     String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange",tb_filter3,null);
				operatoreSearchCtrl.setReadonly(true);
				
				nome.setValue(codiceOperatore);
				

			}else {
					((Window)self).doModal();
					((Window)self).setWidth("80%");
					((Window)self).setHeight("89%");
					
			
					// New-sheet path: both the sheet date and the test date default to today.
					dataScheda.setValue(new Date());
					data_test.setValue(new Date());
					
					SimpleDateFormat sdf= new SimpleDateFormat("dd/MM/yyyy");
					String dataCorrente=sdf.format(new Date());
					// Unlike the INSERT path, the folder number here comes only from arg.
					String cartella = arg.get("n_cartella").toString();
					if(!cartella.isEmpty()){ 
							n_cartella.setValue(cartella);
							Events.sendEvent("onChange",n_cartella,null);
					}
					String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
					tb_filter3.setValue(codiceOperatore);
					Events.sendEvent("onChange",tb_filter3,null);
					
					nome.setValue(codiceOperatore);
					
		}
			// Every opening mode ends frozen; editing is enabled later by btn_new or duplication
			// through disabilitaModifiche(false).
			doFreezeForm();

		} catch (Exception e) {
			// Any exception in the opening modes, including a missing arg entry, is reported to
			// the user instead of being thrown.
			doShowException(e);
		}
	}
	
	// copia i totali delle sezioni nel pannello riepilogativo e calcola i punteggi complessivi
	public void valorizzaPannelloTotali(){
		
		// Null section values count as 0. Example: rete_totale 8, valeco_totale 10 and
		// conabi_totale null give punteggio 18; rete_parziale 5 and conabi_parziale 4 give
		// punteggio_dom 9.
		Integer reteTotale = null;
		if(rete_totale.getValue()!=null){
			reteTotale = rete_totale.getValue();
		}else{
			reteTotale = 0;
		}
		
		Integer valecoTotale = null;
		if(valeco_totale.getValue()!=null){
			valecoTotale = valeco_totale.getValue();
		}else{
			valecoTotale = 0;
		}
		
		Integer conabiTotale = null;
		if(conabi_totale.getValue()!=null){
			conabiTotale = conabi_totale.getValue();
		}else{
			conabiTotale = 0;
		}
		
		Integer reteParziale = null;
		if(rete_parziale.getValue()!=null){
			reteParziale = rete_parziale.getValue();
		}else{
			reteParziale = 0;
		}
		
		Integer conabiParziale = null;
		if(conabi_parziale.getValue()!=null){
			conabiParziale = conabi_parziale.getValue();
		}else{
			conabiParziale = 0;
		}
		
		
		punt_reteAssistenziale.setValue(reteTotale);
		punt_sitEconomicaBase.setValue(valecoTotale);
		punt_condAbitativa.setValue(conabiTotale);
		
		punteggio.setValue(reteTotale+valecoTotale+conabiTotale);
		
		punt_reteAssistenzialeFamiliare.setValue(reteParziale);
		punt_condAbitativa2.setValue(conabiParziale);
		
		punteggio_dom.setValue(reteParziale + conabiParziale);
	}
	
	/**
	 * Apre la grid con lo storico delle schede dell'assistito.
	 */
	public void onClick$btn_storico_schede() {
		// Arguments for the history grid, which is opened as a child of this window.
		Hashtable h = new Hashtable();
		h.put("n_cartella",n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore") );
		if(seldelorContainerCtrl!=null){ 
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}
		
		// When the folder number is not empty, the stored entry is replaced by the raw value of
		// the box.
		if (!n_cartella.getValue().isEmpty() )
			h.put( "n_cartella", n_cartella.getValue() );
		
		Executions.getCurrent().createComponents(
				ScalaAdeAmbGridCtrl.myPathGridZul, self, h);
	}

	
	/*
	 * Update data to EJB
	 */
	@Override
	protected boolean doSaveForm() throws Exception {
		
		// Without save permission a message is shown and false is returned before any data is
		// touched.
		if(!isSavable()) {
			Messagebox.show( Labels.getLabel("permissions.insufficient.on.doSaveForm") , 
					Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
			return false;
		}
		
		
		// Required fields are checked first; doValidateForm in this class always returns true.
		UtilForComponents.testRequiredFields(self);
		if(!doValidateForm())
			return false;

		Vector vh = new Vector();
		// Collects the care-network grid rows that are sent with the record to the EJB.
		PreparaVettoreHash(vh);
		// pr_data comes from the container's key values when present; otherwise the sheet date is
		// used.
		SeldelorContainerCtrl ctr = super.seldelorContainerCtrl;
		if(ctr == null)
			ctr = (SeldelorContainerCtrl) arg.get("seldelorContainerCtrl");
		if (ctr != null && ctr.hashChiaveValore.containsKey("pr_data"))
			hParameters.put("pr_data", ctr.hashChiaveValore.get("pr_data"));
		else
			hParameters.put("pr_data", dataScheda.getValueForIsas());
			
			
		// Components are written to the bean before choosing insert or update, so both paths send
		// the current screen values.
		doWriteComponentsToBean();
		// A loaded record means update: pr_data and the operator code are stamped on it, and it is
		// sent with the detail vector.
		if(currentIsasRecord!=null){
			currentIsasRecord.put("pr_data", hParameters.get("pr_data"));
			currentIsasRecord.put("nome",SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			Object par[] = new Object[] { currentIsasRecord, vh };
			currentIsasRecord = updateSuEJB(myEJB, par);
		}else{
			// No record means insert: hParameters carries the key, operator code and pr_data.
			hParameters.put("nome",SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			if (ctr == null || !ctr.hashChiaveValore.containsKey("pr_data"))
				hParameters.put("pr_data", dataScheda.getValueForIsas());
			Object par[] = new Object[] { hParameters, vh };
			currentIsasRecord = insertSuEJB(myEJB, par);
		}
		// The saved record is written back to the screen, the list grid is refreshed if one is
		// attached, the totals are recomputed and the form is frozen again.
		doWriteBeanToComponents();
		if(seldelorGrid!=null)seldelorGrid.doRefreshNoAlert();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"), "info", btn_save, "after_center", 2500);
		
		valorizzaPannelloTotali();
		doFreezeForm();
		return true;
	}
	
	/**
	 * Builds one Hashtable that maps "sc_valsoc_rete" to the rows of the care-network grid, and
	 * adds it to vh; getFellow throws if the panel is not found.
	 */
	private void PreparaVettoreHash(Vector vh) throws Exception{
		/*
		 * PREPARA I VETTORI DEI DETTAGLI
		 */
		Hashtable tabelle = new Hashtable();
		Vector<Hashtable<String, String>> vettGriDettagli = new Vector<Hashtable<String, String>>();
		Component dettagli = self.getFellow("reteAssistenzialePanel");
		SeldelorGridFormCtrl ctrlDettagli = (SeldelorGridFormCtrl) dettagli.getAttribute("MY_CONTROLLER");
		vettGriDettagli = ctrlDettagli.getDataFromGrid();
		
		tabelle.put("sc_valsoc_rete", vettGriDettagli);
		vh.addElement(tabelle);
	}
		

	/**
	 * Undo resets the date to today, freezes the form and re-enables duplication; clearing
	 * currentIsasRecord makes onDuplicaScheda proceed and makes the next save an insert.
	 */
	public void onClick$btn_undo() {
		
		dataScheda.setValue(new Date());
		
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
		
	}
	
	/**
	 * Passing true freezes the form and enables New; the date box gets the opposite flag,
	 * !disabilita, from the one given to setReadOnly.
	 */
	private void disabilitaModifiche(boolean disabilita){
		
		try {
			
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
			
		} catch (Exception e) {
			
			doShowException(e);
		}
		
		
	}
	
	/**
	 * Crea una nuova scheda, oppure propone di modificare quella gia' presente nella data scelta.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException,
			ISASMisuseException {
		
		// Only one sheet may exist per folder and date, so the chosen date is looked up before
		// deciding between editing and inserting.
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		
		/*
		 * non puo piu esistere una scheda in uno stesso giorno
		 */
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		
		// Queries the sheet for this folder and date.
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		
		if(isr != null){
			
			
			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());
			
			// stato is set to UPDATE_DELETE before the user answers, so it stays that way even if
			// the user answers No.
			stato = UPDATE_DELETE;	
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// Only the Yes answer loads the existing sheet and unlocks it, with operator
					// and date kept read-only.
					if("onYes".equals(event.getName())){
						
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
			
			// INSERT with no record and no grid record makes doInitForm skip the grid branch and,
			// when arg holds n_cartella, take its INSERT branch.
			stato = INSERT;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				// hParameters still holds the folder and date set above, and is bound back into
				// the reset form.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, this.hParameters, self);
				disabilitaModifiche(false);
				
			} catch (Exception e) {
				
				doShowException(e);
			}
			
			
			// Re-read because doInitForm may have rebuilt state; the operator becomes editable
			// again after being set to the profile code.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange",tb_filter3,null);
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			
			
			// Runs after init and binding so the default selections and scores overwrite whatever
			// was loaded.
			resettaForm();
			
			nome.setValue(codiceOperatore);
		}
	
	}
	/**
	 * Duplication works only when no record is loaded, which is the state after undo; it copies a
	 * sheet into the form under a new date without saving.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {

			if (currentIsasRecord == null) {
				
					// The chosen duplication date is stored in arg so it can be read back and
					// checked.
					arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
					arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));

				
					arg.put("seldelorContainerCtrl", contCtr);
		
				
					try{
					
						Date dataDuplicazione =  UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
						// A missing duplication date shows a required-field message and returns
						// before Save is enabled.
						if(dataDuplicazione==null){
							Messagebox.show( Labels.getLabel("component.required")+"(data duplicazione)" ,
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
							
							return;
						}
					
					
	
						// The substrings assume a dd/MM/yyyy text and reorder it to yyyyMMdd, so
						// comparing the integers orders the dates.
						String dtDupl=dateFormatIta.format(dataDuplicazione);
						String dataDuplSenzaSlash=dtDupl.substring(6, 10)+dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					
						Integer dataDuplic= Integer.parseInt(dataDuplSenzaSlash);
						
					
					
						// leggere anche la data massima delle scheda dell'assistito
						String nCartella =  arg.get("n_cartella").toString();
					
					
						myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
						Hashtable h = new Hashtable();
						h.put("n_cartella",nCartella);
						// Most recent sheet of the folder; if none is found, reading its date
						// throws and the exception is shown.
						ISASRecord ir=myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
						Date dataPiuRecente = (Date)ir.get("data");
						String dataPiuRecenteString=dateFormatIta.format(dataPiuRecente);
						String dataRecenteSenzaSlash=dataPiuRecenteString.substring(6, 10)+dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
						Integer dataRecente= Integer.parseInt(dataRecenteSenzaSlash);
					
						// The duplication date must be strictly later than the most recent sheet;
						// an equal or earlier date is rejected before Save is enabled.
						if (dataDuplic<=dataRecente){
							Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
									Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
							return;
						}
						
						
						// currentIsasRecord is cleared just before the check, so the block below
						// always runs.
						currentIsasRecord = null;
					    dataScheda.getValue();
						if(currentIsasRecord==null){
							hParameters.clear();
							hParameters.put("n_cartella",nCartella);
							// The source sheet is the one dated arg "data" when given, otherwise
							// the most recent sheet.
							hParameters.put("data",  arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
							
							// This loads the sheet being copied, keyed by the "data" in arg (or the
							// most recent sheet when none is passed), and
							// writes it into the components. The date is then replaced with the
							// duplication date, and the record is dropped so the copy is saved as
							// a new sheet.
							currentIsasRecord=myEJB.queryKey(ml, hParameters);
							doWriteBeanToComponents();
							dataScheda.setValue(dataDuplicazione);
							currentIsasRecord =null;
							
							doFreezeForm();
							
						}
						// The copy is unlocked for editing, and duplication is locked so the same
						// copy cannot be made twice.
						doFreezeForm();
						disabilitaModifiche(false);
						btn_duplicaScheda.setDisabled(true);
						data_scheda_new.setReadonly(true);
					
				} catch (Exception e) {
					doShowException(e);
				}
				// Reached after the copy or after an exception in the inner try, but not after
				// either early return.
				btn_save.setDisabled(false);
			}
		} catch (Exception e) {
			this.doShowException(e);
		}
	}
	
	
	/**
	 * No form-specific checks beyond the required-field test done in doSaveForm.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	
	@Override
	protected String getMyPathFormZul() {
	
		return  myPathFormZul ;
	}
	
	/**
	 * A null record is ignored; otherwise storing it in dbrFromList makes doInitForm take its
	 * grid-record branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {

		if(hashtable!=null) {
			dbrFromList = hashtable;
			doInitForm();
		}
	}
	
	// se si seleziona un valore si attiva il calcolo del punteggio totale
	public void onCheck$valeco_assistito(){
		// Each economic radio group recomputes the whole section score, not only its own points.
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_coniuge(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_figli(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_conviventi(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_benefici(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_altriimm(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_sitabi(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$valeco_spese(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	public void onCheck$indennita(){
		calcolaIndicazioneValutazioneEconomica();
	}
	
	// SECONDA PAGINA : condizione economica 
	// con campi check e textbox disabled (selezionare solo uno)
	public void calcolaIndicazioneValutazioneEconomica(){
		
		// Indexes not listed add nothing, including -1 when a ZK Radiogroup has no selection.
		int punteggio = 0;
		int i =  0;
		
		i = valeco_assistito.getSelectedIndex();
		
		// assistito adds its index (1..4), coniuge its index (1..3), figli its index (1..2),
		// conviventi 1 for index 1, and benefici its index (1..2).
		if (i == 1)
			punteggio = punteggio + 1;
		else if (i == 2)
				punteggio = punteggio + 2;
		else if (i == 3)
					punteggio = punteggio + 3;
		else if (i == 4)
						punteggio = punteggio + 4;		
		
		
		i = valeco_coniuge.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio + 1;
		else if (i == 2)
				punteggio = punteggio + 2;
		else if (i == 3)
					punteggio = punteggio + 3;
		
		i = valeco_figli.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio + 1;
		else if (i == 2)
				punteggio = punteggio + 2;
		
		i = valeco_conviventi.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio + 1;
		
		i = valeco_benefici.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio + 1;
		else if (i == 2)
				punteggio = punteggio + 2;
		
		// altriimm index 1 adds 2.
		i = valeco_altriimm.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio + 2;
		
		i = valeco_sitabi.getSelectedIndex();
		
		// sitabi index 0 adds 2, index 1 adds 1 and index 3 subtracts 1; spese index 1 or 2
		// subtracts that amount.
		if (i == 0)
			punteggio = punteggio + 2;
		else if (i == 1)
				punteggio = punteggio + 1;
		else if (i == 3)
					punteggio = punteggio - 1;		
		
		i = valeco_spese.getSelectedIndex();
		
		if (i == 1)
			punteggio = punteggio -1;
		else if (i == 2)
				punteggio = punteggio -2;		
		
		// indennita index 0 adds 1.
		i = indennita.getSelectedIndex();
				
		if (i == 0)
			punteggio = punteggio + 1;
		
		// The section is capped to 0..10. Example with the resettaForm defaults: 4+3+0+1+0+2+2+0+1
		// = 13, capped to 10.
		if (punteggio > 10)
			punteggio = 10;
		if (punteggio < 0)
			punteggio = 0;
		
		// The section total and its summary field are both updated before calcolaTotale re-adds
		// the summary.
		valeco_totale.setValue(punteggio);
		punt_sitEconomicaBase.setValue(punteggio);
		
		calcolaTotale();
		
	}
	
	
	//TERZA PAGINA : condizione abitativa (punteggio totale e parziale)
	public void  calcolaCondizioneAbitativa(){
			
			// The total covers all six groups; the partial counts only condigi, igienici and
			// barriere.
			int punteggio = 0;
			int punteggioParziale = 0;
			int i = 0;
			
			// assistente index 0 adds 2 and assistito index 0 adds 1, to the total only.
			i = conabi_assistente.getSelectedIndex();
			
			if (i == 0)
				punteggio = punteggio + 2;
			
			i = conabi_assistito.getSelectedIndex();
			
			if (i == 0)
				punteggio = punteggio + 1;
			
			// condigi index 0 adds 2 and index 1 adds 1, to both scores.
			i = conabi_condigi.getSelectedIndex();
			
			if (i == 0){
				punteggio = punteggio + 2;
				punteggioParziale = punteggioParziale + 2;
			}
			else if (i == 1) {
				punteggio = punteggio + 1;
				punteggioParziale = punteggioParziale + 1;
			}		
				
			// igienici index 0 adds 1 to both scores.
			i = conabi_igienici.getSelectedIndex();
			
			if (i == 0){
				punteggio = punteggio + 1;
				punteggioParziale = punteggioParziale + 1;
			}
			
			i = conabi_isolata.getSelectedIndex();
			
			// isolata affects only the total: index 0 subtracts 1 and index 2 adds 1.
			if (i == 0)
				punteggio = punteggio - 1;
			else if (i == 2)
					punteggio = punteggio + 1;
			
			i = conabi_barriere.getSelectedIndex();
			
			// barriere index 0 adds 3, index 1 adds 1 and index 3 subtracts 1, to both scores.
			if (i == 0){
				punteggio = punteggio + 3;
				punteggioParziale = punteggioParziale + 3;
			}
			else if (i == 1) {
				punteggio = punteggio + 1;
				punteggioParziale = punteggioParziale + 1;
			}		
			else if (i == 3) {
				punteggio = punteggio  -1;
				punteggioParziale = punteggioParziale  -1;
			}		
			
			// The partial is clamped to 0..6 and the total to 0..10. The resettaForm defaults give
			// 2+1+2+1+1+3 = 10 total and 2+1+3 = 6 partial.
			if (punteggioParziale > 6)
				punteggioParziale = 6;
			if (punteggioParziale < 0)
				punteggioParziale = 0;
			
			if (punteggio > 10)
				punteggio = 10;
			if (punteggio < 0)
				punteggio = 0;
			
			// Both the section fields and the summary fields are written, then calcolaTotale
			// re-adds the summary.
			conabi_parziale.setValue(punteggioParziale);
			punt_condAbitativa2.setValue(punteggioParziale);
			
			conabi_totale.setValue(punteggio);	
			punt_condAbitativa.setValue(punteggio);
	
			calcolaTotale();
		}
	
		/**
		 * Adds the summary fields only, treating null as 0; calcolaReteTotale writes rete_totale
		 * alone, so punt_reteAssistenziale follows it only when valorizzaPannelloTotali or
		 * resettaForm runs.
		 */
		public void calcolaTotale(){
		int a = 0;
		int b = 0;
		int c = 0;
		
		int d = 0;
		int e = 0;
		
		if(punt_reteAssistenziale.getValue() != null)
			a = punt_reteAssistenziale.getValue();
		
		if(punt_sitEconomicaBase.getValue() != null)
			b = punt_sitEconomicaBase.getValue();
				
		if(punt_condAbitativa.getValue() != null)
			c = punt_condAbitativa.getValue();
		
		if(punt_reteAssistenzialeFamiliare.getValue() != null)
			d = punt_reteAssistenzialeFamiliare.getValue();
		
		if(punt_condAbitativa2.getValue() != null)
			e = punt_condAbitativa2.getValue();
		
		
		// Any value typed into punteggio while editaPunteggioTotale is checked is overwritten
		// here.
		int tot = a + b + c;
		punteggio.setValue(tot);
		
		int totDom = d + e;
		punteggio_dom.setValue(totDom);
		
	}
	
	//SECONDA PAGINA : check non valutazione
	// disabilitare il resto dei valori nel panel 
	public void onCheck$valeco_nonvalut(){
	
		// Checking sets the section total to 0 and disables every economic group; unchecking
		// re-enables them and recomputes from the current selections.
		if (valeco_nonvalut.isChecked()){
			disabilitaPanelCondizioneEconomica();
		}else if (!valeco_nonvalut.isChecked())
			{
			abilitaPanelCondizioneEconomica();
			calcolaIndicazioneValutazioneEconomica();
			
		
		
			}
	}
	
	/**
	 * punt_sitEconomicaBase is not touched here, so the summary keeps its previous economic value
	 * until the next recompute.
	 */
	private void disabilitaPanelCondizioneEconomica(){
		valeco_totale.setValue(0);
		
		valeco_assistito.setDisabled(true);
		valeco_coniuge.setDisabled(true);
		valeco_figli.setDisabled(true);
		valeco_conviventi.setDisabled(true);
		valeco_benefici.setDisabled(true);
		valeco_altriimm.setDisabled(true);
		valeco_sitabi.setDisabled(true);
		valeco_spese.setDisabled(true);
		indennita.setDisabled(true);
	}
	
	private void abilitaPanelCondizioneEconomica(){
		valeco_assistito.setDisabled(false);
		valeco_coniuge.setDisabled(false);
		valeco_figli.setDisabled(false);
		valeco_conviventi.setDisabled(false);
		valeco_benefici.setDisabled(false);
		valeco_altriimm.setDisabled(false);
		valeco_sitabi.setDisabled(false);
		valeco_spese.setDisabled(false);
		indennita.setDisabled(false);
	}
	
	
	
	//TERZA PAGINA : check conabi_parz_nonvalut
	public void onCheck$conabi_parz_nonvalut(){
			// Forces the three partial-scored groups to their non-scoring or negative choices.
			// This alone gives 0+0-1 = -1, clamped to a partial of 0.
			if (conabi_parz_nonvalut.isChecked()){
				conabi_condigi.setSelectedIndex(2);
				conabi_igienici.setSelectedIndex(1);
				conabi_barriere.setSelectedIndex(3);
				conabi_parziale.setReadonly(true);
				calcolaCondizioneAbitativa();	
			
			}else  {
				conabi_parziale.setReadonly(false);
				calcolaCondizioneAbitativa();
			}
		}
	
	// TERZA PAGINA : conabi_nonvalut
	public void onCheck$conabi_nonvalut(){
		// Forces all six groups to fixed choices and recomputes before disabling them. Those
		// choices give 0+0-1+0+0-1 = -2 for the total and -1 for the partial, both clamped to 0.
		if (conabi_nonvalut.isChecked()){
			
			conabi_assistente.setSelectedIndex(1);
			conabi_assistito.setSelectedIndex(1);
			conabi_isolata.setSelectedIndex(0);
			conabi_condigi.setSelectedIndex(2);
			conabi_igienici.setSelectedIndex(1);
			conabi_barriere.setSelectedIndex(3);
			
			calcolaCondizioneAbitativa();
			
			 
			
			conabi_assistente.setDisabled(true);
			conabi_assistito.setDisabled(true);
			conabi_isolata.setDisabled(true);
			conabi_condigi.setDisabled(true);
			conabi_igienici.setDisabled(true);
			conabi_barriere.setDisabled(true);
			conabi_parz_nonvalut.setDisabled(true);
			conabi_parziale.setReadonly(true);
		} else {
			// Unchecking recomputes from the still-forced selections and then re-enables the
			// groups and the partial controls.
			calcolaCondizioneAbitativa(); 
			
			conabi_assistente.setDisabled(false);
			conabi_assistito.setDisabled(false);
			conabi_isolata.setDisabled(false);
			conabi_condigi.setDisabled(false);
			conabi_igienici.setDisabled(false);
			conabi_barriere.setDisabled(false);
			conabi_parz_nonvalut.setDisabled(false);
			conabi_parziale.setReadonly(false);
		}
	}
	
	
	/**
	 * Each housing radio group recomputes both housing scores.
	 */
	public void onCheck$conabi_assistente(){
		calcolaCondizioneAbitativa();
	}
	
	public void onCheck$conabi_assistito(){
		calcolaCondizioneAbitativa();
	}
	
	public void onCheck$conabi_condigi(){
		calcolaCondizioneAbitativa();
	}
	public void onCheck$conabi_igienici(){
		calcolaCondizioneAbitativa();
	}
	public void onCheck$conabi_isolata(){
		calcolaCondizioneAbitativa();
	}
	public void onCheck$conabi_barriere(){
		calcolaCondizioneAbitativa();
	}
	
	/**
	 * Unlocks punteggio for manual entry only while checked.
	 */
	public void onCheck$editaPunteggioTotale(){
		if(editaPunteggioTotale.isChecked()){
			punteggio.setReadonly(false);
		}else if(editaPunteggioTotale.isChecked()==false){
			punteggio.setReadonly(true);
		}
	}
	

	/**
	 * Not-valued care network: the grid editing buttons are disabled, assresp is forced to index
	 * 1, the partial is locked and the grid rows are cleared.
	 */
	public void onCheck$rete_nonvalut() throws ISASMisuseException {
		if( rete_nonvalut.isChecked()){
			
			//TABELLA
			((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_new")).setDisabled(true);
			((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_update")).setDisabled(true);
			// Optional buttons are null-checked; undo is clicked before being disabled so any
			// pending grid edit is dropped.
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_undo")!=null){
				Events.sendEvent("onClick", ((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_undo")), null);
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_undo")).setDisabled(true);
			}
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_edit")!=null){
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_edit")).setDisabled(true);
			}
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_delete")!=null){
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_delete")).setDisabled(true);
			}
			
			myLogin ml =  SeldelorSessionManager.getInstance().getMyLogin();
			Hashtable h1 = new Hashtable();
			
			
			//TOTALI CALCOLATI
			rete_totale.setReadonly(true);
			
			//RESPONSABILE
			assresp.setDisabled(true);
			assresp.setSelectedIndex(1);		
			
			//PARZIALE
			rete_parziale.setReadonly(true);
			rete_parz_nonvalut.setDisabled(true);
			
			// The grid's own controller is read from the panel's "MY_CONTROLLER" attribute to
			// clear its rows.
			Window reteAssistenzialePanel = (Window) self.getFellowIfAny("reteAssistenzialePanel");
			ScalaAdeAmbGrigliaReteAssistenzialePanelCtrl myCtrl = (ScalaAdeAmbGrigliaReteAssistenzialePanelCtrl) reteAssistenzialePanel.getAttribute("MY_CONTROLLER");
			myCtrl.clearGrid();
			
		}else if(!rete_nonvalut.isChecked()){
			
			//TABELLA
			((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_new")).setDisabled(false);
			((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_update")).setDisabled(false);
			// Unchecking re-enables the controls but does not restore the cleared rows or
			// recompute the total.
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_undo")!=null){
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_undo")).setDisabled(false);
			}
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_edit")!=null){
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_edit")).setDisabled(false);
			}
			if(self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_delete")!=null){
				((Button)self.getFellowIfAny("reteAssistenzialePanel").getFellowIfAny("btn_formgrid_delete")).setDisabled(false);
			}
			
			//TOTALI CALCOLATI
			rete_totale.setReadonly(false);
			//RESPONSABILE
			assresp.setDisabled(false);
			//PARZIALE
			rete_parziale.setReadonly(false);
			rete_parz_nonvalut.setDisabled(false);
		}
	}
	
	/**
	 * Checking zeroes and locks the partial; unchecking only unlocks it and keeps the zero.
	 */
	public void onCheck$rete_parz_nonvalut(){
		if (rete_parz_nonvalut.isChecked()){
			rete_parziale.setReadonly(true);
			rete_parziale.setValue(0);
		
		}else if(!rete_parz_nonvalut.isChecked()){
			rete_parziale.setReadonly(false);
		}
	}
	/**
	 * Reads from the grid controller whether a responsible person is marked yes and the actor and
	 * responsible points, then recomputes the network total.
	 */
	public void onCheck$assresp(){
		Window reteAssistenzialePanel = (Window) self.getFellowIfAny("reteAssistenzialePanel");
		ScalaAdeAmbGrigliaReteAssistenzialePanelCtrl myCtrl = (ScalaAdeAmbGrigliaReteAssistenzialePanelCtrl) reteAssistenzialePanel.getAttribute("MY_CONTROLLER");
		
		boolean b = myCtrl.isComboResponsabileSi();
		
		int pAtt = myCtrl.calcolaPuntAttuatore();
		int pResp = myCtrl.calcolaPuntResponsabile();
		
		calcolaReteTotale(b,pAtt,pResp);
		
	}
	
	/**
	 * Clamps the given score to 0..20 before showing it as the partial.
	 */
	public void calcolaReteParziale(int punteggio){
		
		int p = 0;
		
		p = punteggio;
		
		if (p > 20)
			p = 20;
		if (p < 0)
			p = 0;
		
		rete_parziale.setValue(p);
	}
	
	// metodo trattato a parte visto la sua complessità (aspettare il check dell'attuatore e del responsabile)
	public void calcolaReteTotale(boolean comboResponsabileSi, int punteggioAttuatore, int punteggioResponsabile){
		
		// Without a yes in the grid, assresp index 0 adds 12 and index 2 adds 6 to the responsible
		// points, capped at 12. Example: 12+3 = 15, capped to 12, plus actor 10 gives 22, capped
		// to 20.
		int puntResponsabileAssResponsabile = 0;
		
		int puntReteTotale = 0;
		
		int selectedAssResp = assresp.getSelectedIndex();
		
		if(!comboResponsabileSi){
			if (selectedAssResp == 0)
				puntResponsabileAssResponsabile += 12;
			
			else if (selectedAssResp == 2)
				puntResponsabileAssResponsabile += 6;
			
			puntResponsabileAssResponsabile += punteggioResponsabile;
			
			if(puntResponsabileAssResponsabile > 12)
				puntResponsabileAssResponsabile = 12;
			
			puntReteTotale = punteggioAttuatore + puntResponsabileAssResponsabile;
			
		}else{
			
			// With a yes in the grid, the two grid scores are added directly; only the upper cap
			// of 20 applies, with no lower bound.
			puntReteTotale = punteggioAttuatore + punteggioResponsabile;	
				
		}
		
		if (puntReteTotale > 20)
			puntReteTotale = 20;
		
		rete_totale.setValue(puntReteTotale);
	}
	
	/**
	 * Defaults match the scorers: economic selections give 10, housing selections give 10 total
	 * and 6 partial, so punteggio is 0+10+10 = 20 and punteggio_dom is 0+6 = 6; all summary fields
	 * are locked.
	 */
	private void resettaForm(){
		assresp.setSelectedIndex(1);
		rete_totale.setValue(0);
		rete_parziale.setValue(0);
		
		valeco_assistito.setSelectedIndex(4);
		valeco_coniuge.setSelectedIndex(3);
		valeco_figli.setSelectedIndex(0);
		valeco_conviventi.setSelectedIndex(1);
		valeco_benefici.setSelectedIndex(0);
		valeco_altriimm.setSelectedIndex(1);
		valeco_sitabi.setSelectedIndex(0);
		valeco_spese.setSelectedIndex(0);
		indennita.setSelectedIndex(0);
		
		valeco_totale.setValue(10);
		valeco_totale.setReadonly(true);
		
		conabi_assistente.setSelectedIndex(0);
		conabi_assistito.setSelectedIndex(0);
		conabi_condigi.setSelectedIndex(0);
		conabi_igienici.setSelectedIndex(0);
		conabi_isolata.setSelectedIndex(2);
		conabi_barriere.setSelectedIndex(0);
		
		conabi_parziale.setValue(6);
		
		conabi_totale.setValue(10);
		conabi_totale.setReadonly(true);
		
		punt_reteAssistenziale.setValue(0);
		punt_sitEconomicaBase.setValue(10);
		punt_condAbitativa.setValue(10);
		
		punt_reteAssistenzialeFamiliare.setValue(0);
		punt_condAbitativa2.setValue(6);
		punteggio_dom.setValue(6);
		
		punteggio.setValue(20);
		
		punt_reteAssistenziale.setReadonly(true);
		punt_sitEconomicaBase.setReadonly(true);
		punt_condAbitativa.setReadonly(true);
		punt_reteAssistenzialeFamiliare.setReadonly(true);
		punt_condAbitativa2.setReadonly(true);
		punteggio_dom.setReadonly(true);
		punteggio.setReadonly(true);
		
	}
	
	public void onClick$btn_print() {
		doStampa();
	}

	
	
	/**
	 * Opens the shared print form as a child window with the report parameters; "stato" is true
	 * for UPDATE_DELETE or NONE, and "no_dati" is added when no record is loaded.
	 */
	@Override
	public void doStampa() {
		try{
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			// The date is passed as the date box's displayed text rather than in the Isas string
			// form used elsewhere.
			map.put("data_scheda", dataScheda.getText());
			map.put("ejb", "SINS_FOSKSACEF");
			map.put("metodo", "query_report_ver1");
			map.put("report", "foskScaleapamb_ver1.fo");
			map.put("pagine", "admb");
			map.put("getTitle","getTitle");
			map.put("stato",  (stato == UPDATE_DELETE || stato == NONE));
			
			if (currentIsasRecord == null) {
				map.put("no_dati","");
			}

			System.out.println("cartella"+ n_cartella.getValue());
			System.out.println("data_scheda"+ dataScheda.getText());
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
					
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
}
