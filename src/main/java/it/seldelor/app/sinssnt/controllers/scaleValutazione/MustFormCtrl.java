/*
 * Drives a score sheet form keyed by n_cartella and date, using ScalaMUSTEJB to query and copy
 * records. doInitForm chooses one of four setups: a record picked from a list (dbrFromList), an
 * existing sheet named by arg's date, a new sheet when stato is INSERT, or a blank modal sheet
 * dated today. onClick$btn_new sets stato and dbrFromList before calling doInitForm again, so the
 * order of those assignments decides which setup runs. The imc and peso checkbox triplets are kept
 * to one choice each by gestisciCheckboxes on click and by disabilitaCheckboxUnchecked after
 * loading. A score is added up from the ticked boxes, and onDuplicaScheda copies the latest sheet
 * to a later date.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaMUSTEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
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

@SuppressWarnings("serial")
public class MustFormCtrl extends ScalaFormCtr{

	protected Window mustForm;

	private String myKeyPermission="SC_MUST";
	private ScalaMUSTEJB myEJB=new ScalaMUSTEJB();
	public static final String myPathFormZul="~./ui/sinssnt/scale_valutazione/scheda_must/mustForm.zul";

	/**
	 * stato starts as WAIT. onClick$btn_new sets it to INSERT or UPDATE_DELETE; doInitForm
	 * branches on INSERT, and doStampa reports true when stato is UPDATE_DELETE or NONE.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;   

	private ISASUser isasUser = null; 
	private int stato = WAIT;

	// Bottoni della toolbar
	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;

	// Componenti custom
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


	// custom search controllers
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	// carico il control con valore e' successivamente lo debbo ricaricare
	private SeldelorContainerCtrl contCtr= null; 

	private SeldelorCheckbox imc_1;
	private SeldelorCheckbox imc_2;
	private SeldelorCheckbox imc_3;

	private SeldelorCheckbox peso_1; 
	private SeldelorCheckbox peso_2; 
	private SeldelorCheckbox peso_3;

	private SeldelorCheckbox malattia;

	private SeldelorDatebox data_test;
	
	private Button btn_calcola_punteggio_must;
	private SeldelorIntbox punteggio;
	
	private SeldelorTextbox nome;
	
	@Override
	public void doInitForm() {
		try {

			ManagerProfileBase.isConfigurazioneBolzano(this.getProfile());
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);


			assistitoSearchCtrl=(SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl=(SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");

			// arg must carry n_cartella; without it toString throws, and the exception is shown
			// through doShowException.
			n_cartella.setValue(arg.get("n_cartella").toString());

			contCtr = super.seldelorContainerCtrl;
			// When no container controller was injected, the current one is taken from
			// UtilForContainerGen so that duplication can pass it on.
			if (contCtr==null){
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			// When inserting, the sheet date is copied into arg under three keys, in the ISAS text
			// form.
			if (stato==INSERT) {
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}
			
			// First setup, a record chosen from a list: the parameters are cleared and the form
			// reset, then the key is rebuilt from the record's Integer cartella and its date
			// before querying and writing to the components.
			if (this.dbrFromList!=null){
				this.hParameters.clear();
				UtilForBinding.resetForm(this.self, this.hParameters);
				
				this.hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				this.hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				Events.sendEvent("onChange", tb_filter3, null);
				
				disabilitaCheckboxUnchecked(imc_1, imc_2, imc_3);
				disabilitaCheckboxUnchecked(peso_1, peso_2, peso_3);
				
				assistitoSearchCtrl.setReadonly(true);
			} else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && arg.get("data") != ""){ 
				((Window)self).doModal();

				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");

				// Reached when arg gives a date and stato isn't INSERT: the sheet is loaded by
				// arg's cartella and date, and the cartella, operator and date are then locked.
				String cartella = arg.get("n_cartella").toString();
				this.hParameters.put("n_cartella", cartella);
				this.hParameters.put("data", arg.get("data").toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				disabilitaCheckboxUnchecked(imc_1, imc_2, imc_3);
				disabilitaCheckboxUnchecked(peso_1, peso_2, peso_3);
				
				Events.sendEvent("onChange", n_cartella, null);
				Events.sendEvent("onChange", tb_filter3, null);

				assistitoSearchCtrl.setReadonly(true);
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
			}	else if(arg.containsKey("n_cartella") && stato == INSERT ){
				// In INSERT mode, the container's cartella is preferred over arg. The operator
				// comes from the profile's codice_operatore and is locked read-only.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				String cartella = "";
				
				if (this.seldelorContainerCtrl!= null){
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				} else if (arg.containsKey("n_cartella")){
					cartella = arg.get("n_cartella").toString();
				}
				
				if (!cartella.isEmpty()) {
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			} 
			else {
				((Window)self).doModal();

				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");

				// Blank sheet: the sheet date and test date default to today, and the operator
				// code also fills the nome field.
				dataScheda.setValue(new Date());
				
				data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String todayString = sdf.format(new Date());
				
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

			// Each of the four setups ends by freezing the form.
			doFreezeForm();

		} catch (Exception e) {
			doShowException(e);
		}

	}
	
	/**
	 * Leaves only the ticked box of a triplet enabled, so a box ticked second disables the first
	 * and third. When none is ticked, the enabled states are left unchanged.
	 */
	private void disabilitaCheckboxUnchecked(SeldelorCheckbox cb1, SeldelorCheckbox cb2, SeldelorCheckbox cb3) {
		if (cb1.isChecked()) {
			cb1.setDisabled(false);
			cb2.setDisabled(true);
			cb3.setDisabled(true);
		} else if (cb2.isChecked()){
			cb1.setDisabled(true);
			cb2.setDisabled(false);
			cb3.setDisabled(true);
		} else if (cb3.isChecked()) {
			cb1.setDisabled(true);
			cb2.setDisabled(true);
			cb3.setDisabled(false);
		} 
	}

	public void onClick$btn_storico_schede(){
		// The history grid opens as a child of this window. The second n_cartella put replaces the
		// first with the untouched textbox value.
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl!=null){
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		}

		if (!n_cartella.getValue().isEmpty())
			h.put("n_cartella", n_cartella.getValue());

		org.zkoss.zk.ui.Executions.getCurrent().createComponents(MustGridCtrl.myPathGridZul, self, h);
	}

	/**
	 * salva il record
	 * @return
	 * @throws Exception
	 */
	@Override
	protected boolean doSaveForm() throws Exception {

		return super.doSaveForm();
	}

	/**
	 * Undo resets the date to today, makes the form read-only and enables duplication. It also
	 * clears currentIsasRecord, which onDuplicaScheda requires before it does anything.
	 */
	public void onClick$btn_undo(){
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
	}
	
	/**
	 * Sets the form's read-only flag, enables btn_new only while the form is read-only, and passes
	 * the inverse flag for the sheet date.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			this.setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	public void onClick$btn_new() throws SQLException{
		
		myLogin ml=SeldelorSessionManager.getInstance().getMyLogin();
		    
		this.hParameters.clear();
		this.hParameters.put("n_cartella", n_cartella.getValue());
	    this.hParameters.put("data", dataScheda.getValueForIsas());
	    
	    // An existing sheet for the same cartella and date means the user is asked instead of a
	    // new sheet being started.
	    ISASRecord isr = myEJB.queryKey(ml, this.hParameters);
		if (isr!=null) {
			stato = UPDATE_DELETE;
			// On "yes" the existing sheet is loaded and made editable with operator and date
			// locked. Any other answer does nothing, but stato has already become UPDATE_DELETE.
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
			// stato is set to INSERT and dbrFromList cleared before doInitForm. Otherwise the list
			// branch, which is tested first, would win over the INSERT branch.
			stato = INSERT;
			currentIsasRecord = null;
			this.dbrFromList = null;
			try {
				this.doInitForm();
				UtilForBinding.resetForm(this.self, this.hParameters);
				UtilForBinding.bindDataToComponent(this.logger, this.hParameters,this.self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
			// After the reset, the operator is filled from the profile but left editable.
			// punteggio is read-only because it is filled by the score button.
			operatoreSearchCtrl=(SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			punteggio.setReadonly(true);
		}
	}
	
	@Override	
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			// Duplication runs only when there is no current record, as after undo.
			if (currentIsasRecord == null) {
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl",contCtr);
				try {
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					if (dataDuplicazione == null) {
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, 
								Messagebox.INFORMATION);
						return;
					}
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The substrings expect dd/MM/yyyy text and rebuild it as yyyyMMdd, so
					// comparing the integers follows date order.
					String dataDuplSenzaSlash = dtDupl.substring(6,10) + dtDupl.substring(3,5) + dtDupl.substring(0,2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = (String) arg.get("n_cartella").toString();
					
					myLogin ml=SeldelorSessionManager.getInstance().getMyLogin();
				
					Hashtable h = new Hashtable();
						
					h.put("n_cartella", nCartella);

					// Finds the newest existing sheet date for this cartella to serve as the lower
					// bound for the new date.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10) + dataPiuRecenteString.substring(3,5) + dataPiuRecenteString.substring(0,2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					
					// The new date must be strictly later than the newest sheet; the same day is
					// rejected.
					if (dataDuplic <= dataRecente) {
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, 
								Messagebox.ERROR);
						return;
					} 
					currentIsasRecord = null;
					
					if (currentIsasRecord == null) {
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source is arg's date if present, otherwise the newest sheet. Its
						// values are written to the form under the new date, and currentIsasRecord
						// is then cleared again so the form holds copied values with no current
						// record.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
						ISASRecord isr = myEJB.queryKey(ml, hParameters);
						currentIsasRecord = isr; 
							doWriteBeanToComponents();
							dataScheda.setValue(dataDuplicazione);
							currentIsasRecord = null;
						doFreezeForm();
					}
					doFreezeForm();
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
				} catch (Exception e) {
					doShowException(e);
				}
				// Reached after a successful copy or after an exception in the copy. The early
				// returns for a missing or too early date skip it.
				btn_save.setDisabled(false);
				disabilitaCheckboxUnchecked(imc_1, imc_2, imc_3);
				disabilitaCheckboxUnchecked(peso_1, peso_2, peso_3);
				punteggio.setReadonly(true);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}



	@Override
	protected boolean doValidateForm() throws Exception {
		// Validation always passes; no field check happens here.
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	/**
	 * A null record is ignored. Otherwise setting dbrFromList makes doInitForm take the list
	 * branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if(hashtable!=null){
			this.dbrFromList=hashtable;
			doInitForm();
		}
	}
	
    /**
     * Each handler passes the clicked box first and its two siblings after it.
     */
    public void onCheck$imc_1() {
    	gestisciCheckboxes(imc_1, imc_2, imc_3);
    }

    public void onCheck$imc_2() {
    	gestisciCheckboxes(imc_2, imc_1, imc_3);
    }
    
    public void onCheck$imc_3() {
    	gestisciCheckboxes(imc_3, imc_1, imc_2);
    }

    public void onCheck$peso_1() {
    	gestisciCheckboxes(peso_1, peso_2, peso_3);
    }

    public void onCheck$peso_2() {
    	gestisciCheckboxes(peso_2, peso_1, peso_3);
    }
    
    public void onCheck$peso_3() {
    	gestisciCheckboxes(peso_3, peso_1, peso_2);
    }
    
    /**
     * Ticking cb1 disables its siblings, and unticking it enables them again, so each group allows
     * at most one choice.
     */
    private void gestisciCheckboxes(SeldelorCheckbox cb1, SeldelorCheckbox cb2, SeldelorCheckbox cb3) {
    	if (cb1.isChecked()) {
    		cb2.setDisabled(true);
    		cb3.setDisabled(true);
    	} else {
    		cb2.setDisabled(false);
    		cb3.setDisabled(false);
    	}
    }
    
    public void onClick$btn_calcola_punteggio_must() {
    	// imc_1 and peso_1 add nothing. The other imc and peso boxes add their numeric value minus
    	// one, so a box with value 3 adds 2, while malattia adds its full value. A non-numeric
    	// value makes parseInt throw.
    	int punt = 0;
    	if(imc_2.isChecked()) 
    		punt = punt + Integer.parseInt(imc_2.getValue().toString()) -1;
    	if(imc_3.isChecked()) 
    		punt = punt + Integer.parseInt(imc_3.getValue().toString()) -1;
    	if(peso_2.isChecked())
    		punt = punt + Integer.parseInt(peso_2.getValue().toString()) -1;
    	if(peso_3.isChecked()) 
    		punt = punt + Integer.parseInt(peso_3.getValue().toString()) -1;
    	if(malattia.isChecked()) 
    		punt += Integer.parseInt(malattia.getValue().toString());
  
    	punteggio.setValue(punt);    		
    }
    
    public void onClick$btn_print(){
    	doStampa();
    }
    
    @Override
    public void doStampa(){
		try {
			//cartella
			String numCont = UtilForContainerGen.getContattoCorr();
			// The cartella textbox must hold an integer; anything else throws and is reported by
			// doShowException.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			//dati del contatto
			String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", int_cartella);
			map.put("n_cart", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",dataScheda.getText());
			map.put("nome",nome.getValue());
			map.put("data_test",data_test.getText());
			map.put("pagine", "o");
			
			map.put("n_conta",numCont);
			map.put("data_chiusura","");
			map.put("contatto",UtilForContainerGen.getContattoCorr());
			map.put("data_apertura",dataAperturaContatto);
			
			// Fixed report settings: the EJB name, query method, report file and title method
			// passed to the print form.
			map.put("ejb", "SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");

			map.put("report", "medpal.fo");
			map.put("getTitle", "getTitle");
			
			map.put("stato", stato==UPDATE_DELETE || stato==NONE);

			// no_dati flags that no current record is loaded.
			if (currentIsasRecord==null) {
				map.put("no_dati", "");
			}

			// The print form opens as a child of this window and receives the whole map as its
			// arguments.
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		}  catch (Exception e) {
			doShowException(e);
		}
    }
    

}
