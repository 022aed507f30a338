/*
 * Drives the ZK form for the environment-assistance evaluation sheet, whose records are read and
 * written through PrSocCuraAmbEJB under the PR_SSQAM permission. doInitForm fills the form in one
 * of four ways, chosen by whether a grid row, a cartella with a date, or insert mode is present,
 * and each way ends in doFreezeForm. The stato field links the toolbar handlers: btn_new sets
 * INSERT or UPDATE_DELETE, and doStampa reads it. Undo clears the current record, which
 * duplication requires. Checking amb_bisogno unlocks the a–d day fields and the vabcd radios, and
 * the chosen radio sets the abcd index.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraAmbEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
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

public class ScalaAssistenzaAmbienteFormCtrl extends ScalaFormCtr {
	
	protected Window assistenzaAmbienteForm;
	/**
	 * Permission key handed to initSeldelorFormCtrl together with myEJB; the grid controller uses
	 * the same key.
	 */
	private String myKeyPermission = "PR_SSQAM";
	private PrSocCuraAmbEJB myEJB = new PrSocCuraAmbEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_ambiente/assAmb_assistenzaAmbienteForm.zul";
	
	/**
	 * Values for stato: WAIT at construction, then INSERT or UPDATE_DELETE as set by btn_new after
	 * it checks for an existing sheet with the same cartella and date.
	 */
	private final int WAIT         =  0;
	private final int INSERT       =  1;
	private final int UPDATE_DELETE=  2;
	private final int CONSULTA     =  3;
	private final int NONE         = -1;
	
	private ISASUser isasUser = null;
	private int stato=WAIT;	
	
	//parte toolbar
	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;
	
	//Assistito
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
	
	/**
	 * Controllers of the assistito and operatore search components, read from their MY_CONTROLLER
	 * attribute in doInitForm; setReadonly on them locks the choice of patient or operator.
	 */
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorContainerCtrl contCtr=null;
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	private SeldelorRadiogroup amb_vabcd;
	private SeldelorCheckbox amb_bisogno;
	private SeldelorIntbox amb_a;
	private SeldelorIntbox amb_b;
	private SeldelorIntbox amb_c;
	private SeldelorIntbox amb_d;
	private Radio amb_vabcd_5;
	private Radio amb_vabcd_2;
	private Radio amb_vabcd_0;
	private SeldelorIntbox amb_indice_abcd;
	private SeldelorCheckbox amb_carenza;
	private SeldelorCheckbox amb_opposizione;
	private SeldelorCheckbox amb_altro;
	
	
	@Override
	public void doInitForm(){
		try { 
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			//impostazioni caratteristiche della form
			super.initSeldelorFormCtrl(myEJB,this.myKeyPermission);
			assistitoSearchCtrl   = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			// arg must hold n_cartella; without it toString throws, and the catch at the end shows
			// the exception and skips the rest of the set-up.
			n_cartella.setValue(arg.get("n_cartella").toString());
			/*
			 * recupero il controller del container:
			 * se non e' memorizzato nel seldelorContainerCtrl
			 * lo ricerco tramite UtilForContainerGen.
			 */
			contCtr = super.seldelorContainerCtrl;
			if(contCtr==null){
				contCtr = UtilForContainerGen.getContainerCorr();
			}
			
			// In insert mode the chosen sheet date is copied into arg under three keys, so later
			// reads of arg, such as the data fallback in onDuplicaScheda, see the date being
			// inserted.
			if (stato == INSERT){
				this.arg.put("data_scheda_new", this.dataScheda.getValueForIsas());
				this.arg.put("data_scheda", this.dataScheda.getValueForIsas());
				this.arg.put("data", this.dataScheda.getValueForIsas());
			}
			
			// Branch 1, opened from the grid through doQueryFromGrid: the old parameters are
			// cleared so that only the row's cartella and date reach the key query.
			if(this.dbrFromList!=null){
				this.hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				this.hParameters.put("n_cartella", ((Integer) this.dbrFromList.get("n_cartella")).toString());
				this.hParameters.put("data", UtilForBinding.getValueForIsas((Date) this.dbrFromList.get("data")));
				//resetto il searchAssistito
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);//serve per collegare il searchCtrl
				//carica la scheda selezionata dalla griglia
				this.doQueryKeySuEJB();
				this.doWriteBeanToComponents();
				this.assistitoSearchCtrl.setReadonly(true);
				//scaturisco eventi onChange sull'operatore
				
				Events.sendEvent("onChange", tb_filter3, null);
				// Sets the read-only state of the a–d fields from the loaded amb_bisogno value;
				// the index is not recomputed here, so the loaded amb_indice_abcd is left as
				// written.
				gestisciCheckAmbBisogno();
			}
			else if(arg.containsKey("n_cartella") && stato != INSERT && arg.get("data")!= null && arg.get("data")!="" ){
				((Window)this.self).doModal();
				((Window)this.self).setWidth("80%");
				((Window)this.self).setHeight("89%");
				// Branch 2: a cartella and a date came in arg outside insert mode, so that exact
				// sheet opens as a modal, with patient, operator and date all locked.
				String cartella = arg.get("n_cartella").toString();
				this.hParameters.put("n_cartella", cartella);
				this.hParameters.put("data", arg.get("data").toString());
				//carica la scheda indicata da n_cartella e data
				this.doQueryKeySuEJB();
				this.doWriteBeanToComponents();
				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);
				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				gestisciCheckAmbBisogno();
			}else if (arg.containsKey("n_cartella") && stato == INSERT){
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				
				String cartella = "";
				if(this.seldelorContainerCtrl!=null){
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				}else if(this.arg.containsKey("n_cartella")){
					cartella = this.arg.get("n_cartella").toString();
				}
				
				// An empty cartella leaves the assistito search editable so a patient can still be
				// picked.
				if(!cartella.isEmpty()){
					this.n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			}
			else{
				((Window)this.self).doModal();
				((Window)this.self).setWidth("80%");
				((Window)this.self).setHeight("89%");
				// Branch 4, no date given: a fresh sheet dated today opens as a modal, with the
				// cartella and the logged-in operator filled in; nome also takes the operator
				// code, and doStampa prints it.
				this.dataScheda.setValue(new Date());
				this.data_test.setValue(new Date());
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				String cartella = arg.get("n_cartella").toString();
				// n_cartella is filled and its onChange fired so the assistito search is linked.
				if(!cartella.isEmpty()){
					//settiamo n_cartella e lanciamo l'evento
					this.n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore);
			}
			
			
			// Runs after every branch; editing is unlocked afterwards by btn_new and duplication
			// through disabilitaModifiche(false).
			doFreezeForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	
	/**
	 * Opens the history grid as a child of this form, so the grid's doApri finds this controller
	 * on its parent and loads the chosen sheet here through doQueryFromGrid.
	 */
	public void onClick$btn_storico_schede() {
		//passo anche il cod operatore
		Hashtable h = new Hashtable();
		h.put("n_cartella", this.n_cartella.getValue().toString());
		h.put("cod_operatore", this.getProfile().getStringFromProfile("codice_operatore"));
		
		if (this.seldelorContainerCtrl != null)
			h.put("seldelorContainerCtrl", this.seldelorContainerCtrl);
		
		if (!this.n_cartella.getValue().isEmpty())
			h.put("n_cartella", this.n_cartella.getValue());
		Executions.getCurrent().createComponents(ScalaAssistenzaAmbienteGridCtrl.myPathGridZul,self, h);
	}

	@Override
	protected boolean doSaveForm() throws Exception {
		boolean flag = super.doSaveForm();
		return flag;
	}
	
	/**
	 * Returns to the locked state with today's date and no current record; the null
	 * currentIsasRecord is the condition onDuplicaScheda needs before it will copy.
	 */
	public void onClick$btn_undo(){
		this.dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		this.btn_duplicaScheda.setDisabled(false);
		this.data_scheda_new.setReadonly(false);
		this.currentIsasRecord=null;
	}
	
	
	/**
	 * btn_new is enabled exactly when the form is locked, and dataScheda receives the inverted
	 * flag through setComponentReadOnly.
	 */
	private void disabilitaModifiche(boolean disabilita){
		try {
			this.setReadOnly(disabilita);
			this.btn_new.setDisabled(!disabilita);
			//disabilita date
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		} catch (Exception e) {
			this.doShowException(e);
		}
	}
	
	/**
	 * Looks up a sheet by cartella and the date in dataScheda; a stored pair is not inserted
	 * again, and the user is offered to open it instead.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException{
		/**
		 * verifico se esiste gia' una scheda per la coppia n_cartella-data
		 */
		  		
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		
		this.hParameters.clear();
		
		this.hParameters.put("n_cartella", n_cartella.getValue());
		this.hParameters.put("data", dataScheda.getValueForIsas());
		
		ISASRecord isr = myEJB.queryKey(ml, this.hParameters); 
		if(isr!=null){
			
			 System.out.println(isr.get("data").toString());
			 System.out.println(dataScheda.getValue().toString());
			 // UPDATE_DELETE is set before the user answers, so it stays even if the user
			 // declines.
			 stato = UPDATE_DELETE;
			  UtilForUI.standardYesOrNo(Labels
							.getLabel("scalaRUG.msg.schedaPresente"),
						new EventListener<Event>() {
							public void onEvent(Event event) throws Exception {
								// On yes the existing sheet is loaded and unlocked for editing,
								// with operator and date locked so the record key cannot change.
								if ("onYes".equals(event.getName())) {
									hParameters.put("n_cartella",n_cartella.getValue());
									hParameters.put("data",dataScheda.getValueForIsas());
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
			// No sheet exists for the pair, so insert mode is set and any loaded record is
			// dropped, which makes doInitForm take its insert branch.
			stato=INSERT;
			currentIsasRecord=null;
			dbrFromList = null;
			try {
				this.doInitForm();
				// The insert branch leaves hParameters alone, so it still holds the cartella and
				// date put above when the form is reset and rebound from it.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				this.doShowException(e);
			}
			
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");

			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			//lancio l'evento check sulla check amb_bisogno
			Events.sendEvent("onCheck", amb_bisogno, null);
			// The index is filled by calcolaPunteggio, so the box stays read-only.
			amb_indice_abcd.setReadonly(true);
		}
	}

	
	/**
	 * duplica una scheda già presente ma deve controllare la data di duplicazione che deve essere maggiore di tutte le altre schede presenti
	 * per il paziente.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try {
			// Duplication runs only with no current record, that is after undo or in insert mode;
			// otherwise the call does nothing.
			if (this.currentIsasRecord==null) {
				this.arg.put("data_scheda_new",UtilForBinding.getValueForIsas((Date)this.data_scheda_new.getValue()));
				this.arg.put("data_scheda",UtilForBinding.getValueForIsas((Date)this.data_scheda_new.getValue()));
				
				
				arg.put("seldelorContainerCtrl", this.contCtr);
				
					try {
						Date dataDuplicazione =UtilForBinding.getDateFromIsas((String)this.arg.get("data_scheda_new")); 
					
						//senza data di duplicazione non si può effettuare la duplicazione
						if(dataDuplicazione == null){
							Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)",Labels.getLabel("messagebox.attention"),Messagebox.OK,"z-msgbox z-msgbox-information");
							return;
						}
						
						String dtDupl = dateFormatIta.format(dataDuplicazione);
						
						// Reorders the dd/MM/yyyy layout into yyyyMMdd digits, so comparing the
						// two integers follows calendar order.
						String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
						Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

						String nCartella =this.arg.get("n_cartella").toString();
						
						myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
						Hashtable h = new Hashtable();
						h.put("n_cartella",nCartella);
						ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml,h);
						
						// getDataSchedaPiuRecenteByNCartella returns the latest sheet stored for
						// the cartella; its date is turned into digits the same way.
						Date dataPiuRecente = (Date)ir.get("data");
						String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
						String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
						Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
						// The new date must be strictly later than the latest existing sheet; an
						// equal date is rejected as well.
						if(dataDuplic<=dataRecente){
								Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),Labels.getLabel("messagebox.attention"),Messagebox.OK,"z-msgbox z-msgbox-error");
								return;
								
						}
										
						this.currentIsasRecord = null;
						this.dataScheda.getValue();
						
						if (this.currentIsasRecord==null){
							this.hParameters.clear();
							this.hParameters.put("n_cartella", this.arg.get("n_cartella").toString());
							// The source sheet's date is the grid row's date if one was opened,
							// else arg's data, else the latest sheet's date.
							this.hParameters.put("data", this.dbrFromList!=null ? UtilForBinding.getValueForIsas((Date) this.dbrFromList.get("data")) : this.arg.get("data")!=null ? this.arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
							// Loads the shown sheet to copy its values;
							// currentIsasRecord is cleared right after, so the following save
							// works as an insert under the new date.
							currentIsasRecord = myEJB.queryKey(ml, hParameters);
							this.doWriteBeanToComponents();
							this.dataScheda.setValue(dataDuplicazione);
							currentIsasRecord = null;
							this.doFreezeForm();
								
						}
						
						
						this.doFreezeForm();
						// Unlocks the fields and disables duplicating again until the copy is
						// saved or undone.
						disabilitaModifiche(false);
						this.btn_duplicaScheda.setDisabled(true);
						this.data_scheda_new.setReadonly(true);
					}catch(Exception e){
						doShowException(e);
					}
					this.btn_save.setDisabled(false);
			}
		}catch (Exception e) {
			this.doShowException(e);
		}
	}
	/**
	 * Accepts every form; the only value checks here are the 0–7 range checks run when amb_a to
	 * amb_d change.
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
	 * Entry point for the grid's doApri: keeps the row and reruns doInitForm, which then takes its
	 * grid branch; a null row is ignored.
	 */
	public void doQueryFromGrid(ISASRecord hashtable){
		if(hashtable!=null){
			this.dbrFromList=hashtable;
			doInitForm();
		}
	}
	
	
	public void onCheck$amb_bisogno() {
		    gestisciCheckAmbBisogno();
		    calcolaPunteggio();
		   
	}

	/**
	 * Unchecking discards any entered a–d values and forces amb_vabcd_5 on, but the index is not
	 * recomputed here; onCheck$amb_bisogno does that next.
	 */
	private void gestisciCheckAmbBisogno() {
		if(amb_bisogno.isChecked()) {
			/**
			 * abilito i campi abcd e i vabcd
			 */
			amb_a.setReadonly(false);
			amb_b.setReadonly(false);
			amb_c.setReadonly(false);
			amb_d.setReadonly(false);
			amb_vabcd_5.setDisabled(false);
			amb_vabcd_2.setDisabled(false);
			amb_vabcd_0.setDisabled(false);
		 }else if(!amb_bisogno.isChecked()) {
			/**
			 * disabilito e svuoto i campi abcd, blocco i vabcd sul primo valore
			 */
			amb_a.setReadonly(true);
			amb_b.setReadonly(true);
			amb_c.setReadonly(true);
			amb_d.setReadonly(true);
			amb_a.setValue(null);
			amb_b.setValue(null);
			amb_c.setValue(null);
			amb_d.setValue(null);
			amb_vabcd_5.setDisabled(true);
			amb_vabcd_2.setDisabled(true);
			amb_vabcd_0.setDisabled(true);
			amb_vabcd_5.setChecked(true);
		 }
		
	}
	
	/**
	 * calcola l'indice abcd in base alla voce vabcd selezionata:
	 * prima voce = 5, seconda voce = 2, altrimenti 0
	 */
	private void calcolaPunteggio() {
		// Selected index 0 gives 5 and index 1 gives 2; index 2, or -1 when nothing is selected,
		// gives 0.
		int punteggio = 0;
		int v = this.amb_vabcd.getSelectedIndex();
		if(v == 0) {
			punteggio+=5;
		}else if(v == 1){
			punteggio+=2;
		}
		this.amb_indice_abcd.setValue(punteggio);
	}

	 /**
	  * quando si inserisce il valore in ambA controllo se il valore e compreso tra 0 e 7
	  */
	public void onChange$amb_a(){
		  /**verifico se valore inserito è compreso tra 0-7 */
		  controllaIntervalloValoriGiorni(amb_a);
		}
	/**
	  * quando si inserisce il valore in ambB controllo se il valore e compreso tra 0 e 7
	  */
	public void onChange$amb_b(){
		
		 controllaIntervalloValoriGiorni(amb_b);
		}
	/**
	  * quando si inserisce il valore in ambC controllo se il valore e compreso tra 0 e 7
	  */
	public void onChange$amb_c(){
		
		controllaIntervalloValoriGiorni(amb_c);
		}
	/**
	  * quando si inserisce il valore in ambD controllo se il valore e compreso tra 0 e 7
	  */
	public void onChange$amb_d(){
		 controllaIntervalloValoriGiorni(amb_d);
		}
		
	/**
	 * controlla se giorni è compreso tra 0 e 7
	 * @param ib
	 */
	private void controllaIntervalloValoriGiorni(SeldelorIntbox ib){
		
		// An empty box is accepted; a value such as 8 or -1 shows the error box and clears the
		// field.
		Integer giorni = ib.getValue();
		if(giorni != null && (giorni < 0 || giorni > 7)){
			Messagebox.show(Labels.getLabel("assistenzaRelazioni.valoreNonAmmessoZeroSette"),Labels.getLabel("assistenzaRelazioni.errore"),Messagebox.OK,"z-msgbox z-msgbox-error");
			ib.setValue(null);
		}
	}
	
	/**
	 * The index depends only on which vabcd radio is selected.
	 */
	public void onCheck$amb_vabcd(){
		  /**
		     * a ogni check del vabcd ricalcolo il punteggio */
		     calcolaPunteggio();
		    }

	public void onClick$btn_print(){
		doStampa();
	}
		 
		 
	@Override
	public void doStampa() {
		try {	
			HashMap<String,Object> map = new HashMap<String,Object>();
			// n_cartella must be numeric: parseInt throws otherwise, and the exception is shown
			// instead of the print window.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella);	
			map.put("seldelorContainerCtrl",super.seldelorContainerCtrl);	
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());
			map.put("pagine", "cvt");
			map.put("ejb", "SINS_FOSKSACEF");
			map.put("metodo", "query_report_ver1");
			map.put("report", "foskScaleapamb_ver1.fo");
			map.put("getTitle", "getTitle");
			// True for UPDATE_DELETE or NONE, false in WAIT or INSERT.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);
			
			// no_dati is added only when no record is loaded.
			if(currentIsasRecord == null){
				map.put("no_dati", "");
			}

			// The print window opens as a child of this form, with the map as its arguments.
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
			} catch (Exception e) {
				doShowException(e);
			}
	}
}
