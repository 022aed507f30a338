/*
 * Drives a ZK form that loads, creates, duplicates, saves and prints a seven-item scored
 * assessment record keyed by n_cartella and a date, using PrSocCuraPersEJB and the inherited
 * ScalaFormCtr machinery. doInitForm picks one of four set-up paths from dbrFromList, arg and
 * stato, and onClick$btn_new, doQueryFromGrid and onDuplicaScheda either re-enter it or fill the
 * components themselves. These paths share stato, hParameters, currentIsasRecord and dbrFromList,
 * so the order in which they are set before doInitForm runs decides which path is taken. Each item
 * has a need checkbox that unlocks four day-count boxes and three radios. Every checkbox or radio
 * change recomputes the score into indice_abcd, as an integer times ten, and into
 * indice_abcd_double.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraPersEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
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
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class ScalaAssistenzaPersonaFormCtrl extends ScalaFormCtr{
	protected Window assistenzaPersonaForm; // autowired

	/**
	 * Permission key handed to initSeldelorFormCtrl together with myEJB at the start of every
	 * doInitForm call.
	 */
	private String myKeyPermission = "PR_SSQPE";
	
	private PrSocCuraPersEJB myEJB = new PrSocCuraPersEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_persona/assistenzaPersonaForm.zul";

	/**
	 * Values for stato, which starts at WAIT; onClick$btn_new moves it to INSERT or UPDATE_DELETE,
	 * doInitForm branches on INSERT, and doStampa reports UPDATE_DELETE or NONE.
	 */
	private final int WAIT = 0, INSERT = 1, UPDATE_DELETE = 2,CONSULTA=3,
		NONE = -1; // stati modalita di vista
	
	private ISASUser isasUser = null;
	private int stato = WAIT;
	
	private Button btn_delete,btn_save,btn_undo, btn_print;
	private Button btn_search,btn_new;
	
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
	 * Container controller taken from the base class, or from UtilForContainerGen when the base
	 * has none; onDuplicaScheda passes it on through arg.
	 */
	private SeldelorContainerCtrl contCtr=null;
	
	
	/**
	 * One radiogroup per item; calcolaPunteggio scores its selected index, so the order of the
	 * radios inside each group decides the points.
	 */
	private SeldelorRadiogroup vabcd0709;
	private SeldelorRadiogroup vabcd1011;
	private SeldelorRadiogroup vabcd1213;
	private SeldelorRadiogroup vabcd1418;
	private SeldelorRadiogroup vabcd1920;
	private SeldelorRadiogroup vabcd2122;
	private SeldelorRadiogroup vabcd2306;
	
	/**
	 * Need checkboxes, one per item; unchecking one clears and locks that item's four day counts
	 * and disables its radios.
	 */
	private SeldelorCheckbox bisogno0709;
	private SeldelorCheckbox bisogno1011;
	private SeldelorCheckbox bisogno1213;
	private SeldelorCheckbox bisogno1418;
	private SeldelorCheckbox bisogno1920;
	private SeldelorCheckbox bisogno2122;
	private SeldelorCheckbox bisogno2306;
	
	/**
	 * Day-count boxes, four per item (a, b, c, d), each held to 0..7 by
	 * controllaIntervalloValoriGiorni; they do not enter the score.
	 */
	private SeldelorIntbox a0709;
	private SeldelorIntbox a1011;
	private SeldelorIntbox a1213;
	private SeldelorIntbox a1418;
	private SeldelorIntbox a1920;
	private SeldelorIntbox a2122;
	private SeldelorIntbox a2306;
	
	private SeldelorIntbox b0709;
	private SeldelorIntbox b1011;
	private SeldelorIntbox b1213;
	private SeldelorIntbox b1418;
	private SeldelorIntbox b1920;
	private SeldelorIntbox b2122;
	private SeldelorIntbox b2306;
	
	private SeldelorIntbox c0709;
	private SeldelorIntbox c1011;
	private SeldelorIntbox c1213;
	private SeldelorIntbox c1418;
	private SeldelorIntbox c1920;
	private SeldelorIntbox c2122;
	private SeldelorIntbox c2306;
	
	private SeldelorIntbox d0709;
	private SeldelorIntbox d1011;
	private SeldelorIntbox d1213;
	private SeldelorIntbox d1418;
	private SeldelorIntbox d1920;
	private SeldelorIntbox d2122;
	private SeldelorIntbox d2306;
	
	/**
	 * Single radios kept so the need handlers can enable, disable and reset each choice; the
	 * suffix tells the three choices of an item apart.
	 */
	private Radio vabcd0709_2;
	private Radio vabcd1011_1;
	private Radio vabcd1213_2;
	private Radio vabcd1418_1;
	private Radio vabcd1920_2;
	private Radio vabcd2122_1;
	private Radio vabcd2306_1;
	
	private Radio vabcd0709_1;
	private Radio vabcd1011_05;
	private Radio vabcd1213_1;
	private Radio vabcd1418_05;
	private Radio vabcd1920_1;
	private Radio vabcd2122_05;
	private Radio vabcd2306_05;
	
	private Radio vabcd0709_0;
	private Radio vabcd1011_0;
	private Radio vabcd1213_0;
	private Radio vabcd1418_0;
	private Radio vabcd1920_0;
	private Radio vabcd2122_0;
	private Radio vabcd2306_0;
	

	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	
	/**
	 * Total score times ten as an integer, so 7.5 is stored as 75.
	 */
	private SeldelorIntbox indice_abcd;
	/**
	 * Same score as a decimal, rebuilt as indice_abcd / 10 after loading and after saving.
	 */
	private SeldelorDecimalbox indice_abcd_double;
	
	
	@Override
	public void doInitForm() {
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// arg must carry n_cartella; without it toString throws a NullPointerException, which
			// the catch below reports through doShowException.
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			contCtr = super.seldelorContainerCtrl;
			if(contCtr==null)
				contCtr=UtilForContainerGen.getContainerCorr();
			
			// When onClick$btn_new re-enters for a new record, the chosen date is copied into arg
			// under three keys; INSERT also rules out the second branch below, so the third branch
			// runs.
			if(stato==INSERT){
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda", dataScheda.getValueForIsas());
				arg.put("data", dataScheda.getValueForIsas());
			}
				
			

			// Branch for a row chosen in the grid via doQueryFromGrid: the key is rebuilt from the
			// row, with n_cartella turned from Integer into String.
			if(dbrFromList!=null){  // provo con scheda da lista
				hParameters.clear();
				UtilForBinding.resetForm(self, hParameters);
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				// Events.sendEvent runs the handlers at once, so the patient and operator search
				// components refresh from the values just set before the next step.
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				assistitoSearchCtrl.setReadonly(true);
				Events.sendEvent("onChange", tb_filter3, null);
				// Firing onCheck on each need box reapplies the lock state for the loaded data; a
				// need that is unchecked clears its four day counts, and every handler ends in
				// calcolaPunteggio.
				Events.sendEvent("onCheck", bisogno0709, null);
				Events.sendEvent("onCheck", bisogno1011, null);
				Events.sendEvent("onCheck", bisogno1213, null);
				Events.sendEvent("onCheck", bisogno1418, null);
				Events.sendEvent("onCheck", bisogno1920, null);
				Events.sendEvent("onCheck", bisogno2122, null);
				Events.sendEvent("onCheck", bisogno2306, null);
				
				// The double cast keeps the half point: indice_abcd 75 gives 75.0 / 10 = 7.5,
				// where integer division would give 7. A null indice_abcd fails on unboxing and
				// the catch reports it.
				BigDecimal tot=new BigDecimal((double)indice_abcd.getValue()/10);
				indice_abcd_double.setValue(tot);
			}
			
			else if (arg.containsKey("n_cartella") && stato!=1 && arg.get("data")!=null && arg.get("data")!=""){
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				
				// Branch for a given n_cartella and date outside INSERT: the window is shown
				// modally and patient, operator and date are locked because together they identify
				// the record.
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
				Events.sendEvent("onCheck", bisogno0709, null);
				Events.sendEvent("onCheck", bisogno1011, null);
				Events.sendEvent("onCheck", bisogno1213, null);
				Events.sendEvent("onCheck", bisogno1418, null);
				Events.sendEvent("onCheck", bisogno1920, null);
				Events.sendEvent("onCheck", bisogno2122, null);
				Events.sendEvent("onCheck", bisogno2306, null);
				
				BigDecimal tot=new BigDecimal((double)indice_abcd.getValue()/10);
				indice_abcd_double.setValue(tot);
			}
			
			else if(arg.containsKey("n_cartella") && stato==1){
				// INSERT branch: save is enabled and new disabled, and patient and operator become
				// read-only only once they are filled in.
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				String  cartella="";
				// The container's key value takes precedence over arg; an empty result leaves the
				// patient search editable.
				if (seldelorContainerCtrl != null)
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				else if(arg.containsKey("n_cartella"))
					cartella = arg.get("n_cartella").toString();
				
				
				if (!cartella.isEmpty()){
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
					assistitoSearchCtrl.setReadonly(true);
				}
				
								
				// The operator defaults to the logged-in profile's codice_operatore and is then
				// locked.
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			}
			else {
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				
				// Branch for a blank new form: today's dates, the patient from arg and the current
				// operator; nome mirrors the operator code, which doStampa sends to the print
				// form.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				
				String  cartella= arg.get("n_cartella").toString();
				
				if (!cartella.isEmpty()){
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore);
				
			}
			
			// Runs after every branch, including INSERT; onClick$btn_new unlocks the form again
			// afterwards through disabilitaModifiche(false).
			doFreezeForm();
			
		} catch (Exception e) {
			doShowException(e);
		}
	
	}
	
	public void onClick$btn_storico_schede(){
		// Opens the history grid as a child of this window, passing it the patient and the
		// operator.
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		// Hashtable rejects null values, so the container is added only when present.
		if (seldelorContainerCtrl!=null)
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		if(!(n_cartella.getValue().isEmpty())) h.put("n_cartella",  n_cartella.getValue());
		Executions.getCurrent().createComponents(ScalaAssistenzaPersonaGridCtrl.myPathGridZul, self, h);	
	}
	
	@Override
	protected boolean doSaveForm() throws Exception{
	
		// An exception from the inherited save propagates before the score is rebuilt; on success
		// the decimal is recomputed from the integer field, the form is frozen and true is
		// returned.
		super.doSaveForm();
		
		BigDecimal tot=new BigDecimal((double)indice_abcd.getValue()/10);
		indice_abcd_double.setValue(tot);
			
		doFreezeForm();
		return true;
	}	

	public void onClick$btn_undo(){
		// Undo locks the form again and clears currentIsasRecord; that null is the condition
		// onDuplicaScheda checks, so the duplicate button and its date become usable afterwards.
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		
		currentIsasRecord=null;
	
	}
	
	private void disabilitaModifiche(boolean disabilita) {
		try {
		// With disabilita true the form becomes read-only and btn_new enabled; dataScheda always
		// gets the opposite flag to the one btn_new is given.
		setReadOnly(disabilita);  //disabilita modifica tab
		btn_new.setDisabled(!disabilita);
		UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException{
		 
		//verifica che esiste una scheda con n_cartella e data gia inserita		
		 myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		 // Looks up an existing record for the chosen patient and date before deciding between
		 // edit and insert.
		 hParameters.clear();
		 hParameters.put("n_cartella", n_cartella.getValue());
		 hParameters.put("data", dataScheda.getValueForIsas());
			
		 ISASRecord isr= myEJB.queryKey(ml, hParameters);
			
		 if(isr!=null){
			 System.out.println(isr.get("data").toString());	
			 System.out.println(dataScheda.getValue().toString());
			 
			 // stato becomes UPDATE_DELETE before the user answers, so it stays so after a No; on
			 // Yes the record is loaded and opened for editing with operator and date locked.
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
						}});
		}
		else if(isr==null){
			// Clearing currentIsasRecord and dbrFromList with stato INSERT makes doInitForm take
			// its INSERT branch instead of reloading a grid row.
			stato = INSERT;
			currentIsasRecord=null;
			dbrFromList=null;
			
			try {
				doInitForm();
					
				// hParameters still holds n_cartella and the date from the lookup; the form is
				// reset and those two values bound back before editing is unlocked.
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, this.self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
				
				
				// The operator search controller is read again after doInitForm, and the profile
				// operator is set but left editable, unlike in doInitForm's INSERT branch.
				operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
				
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(false);
				
				
				
				data_test.setValue(new Date());
				nome.setValue(codiceOperatore);
				
				// Fires the need handlers so the new form starts with a consistent lock state and
				// a recomputed score.
				Events.sendEvent("onCheck", bisogno0709, null);
				Events.sendEvent("onCheck", bisogno1011, null);
				Events.sendEvent("onCheck", bisogno1213, null);
				Events.sendEvent("onCheck", bisogno1418, null);
				Events.sendEvent("onCheck", bisogno1920, null);
				Events.sendEvent("onCheck", bisogno2122, null);
				Events.sendEvent("onCheck", bisogno2306, null);

				indice_abcd_double.setReadonly(true);
		}
	}

	
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try {
			// Duplication runs only when no record is loaded, as after undo or on a fresh form.
			if (currentIsasRecord == null) {
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				
				
				
				try{
					Date dataDuplicazione=UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));

					// A null date means none was chosen; a required-field message is shown and
					// nothing is copied.
					if(dataDuplicazione==null){
						Messagebox.show(	Labels.getLabel("component.required")+ "(data duplicazione)",
								Labels.getLabel("messagebox.attention"), Messagebox.OK,
								Messagebox.INFORMATION);
						return;}
					
					
					String dtDupl=dateFormatIta.format(dataDuplicazione);
					// Reorders day/month/year text into a yyyyMMdd integer so that later dates
					// compare as larger numbers; the substrings at 6-10, 3-5 and 0-2 need a
					// two-digit day and month.
					String dataDuplSenzaSlash=dtDupl.substring(6,10)+dtDupl.substring(3,5)+dtDupl.substring(0, 2);
					Integer dataDuplic=Integer.parseInt(dataDuplSenzaSlash);
					
					//controllo data piu recente:
					
					String  nCartella = arg.get("n_cartella").toString();

					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					// For a patient with no record ir is null, ir.get throws, and the inner catch
					// reports it.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					
					Date dataPiuRecente=(Date) ir.get("data");
					String dataPiuRecenteString=dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash=dataPiuRecenteString.substring(6,10)+dataPiuRecenteString.substring(3,5)+dataPiuRecenteString.substring(0, 2);
					Integer dataRecente=Integer.parseInt(dataRecenteSenzaSlash);
					
					// The new date must be strictly later than the most recent one; the same day
					// is rejected.
					if(dataDuplic<=dataRecente){
						Messagebox.show(	Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
								Labels.getLabel("messagebox.attention"), Messagebox.OK,
								Messagebox.ERROR);
						return;
					}
					
					currentIsasRecord=null;
					dataScheda.getValue();
					
					if(currentIsasRecord==null){
						hParameters.clear();
						hParameters.put("n_cartella", arg.get("n_cartella").toString());
						// The source record is keyed by arg's data when present, otherwise by the
						// most recent date found above.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
					

						// The source values are written to the components, then dataScheda takes
						// the new date and currentIsasRecord is cleared, leaving only the copied
						// values on the form.
						currentIsasRecord=myEJB.queryKey(ml, hParameters);
						doWriteBeanToComponents();
						dataScheda.setValue(dataDuplicazione);

						currentIsasRecord = null;
						doFreezeForm();			
					}		
					
					
					doFreezeForm();	
					// Editing is unlocked while the duplicate button and its date are locked, so
					// only one copy is made before the next undo.
					disabilitaModifiche(false);				

					btn_duplicaScheda.setDisabled(true);

					data_scheda_new.setReadonly(true);

				}catch(Exception e){
					doShowException(e);
				}
				// Reached after success or after an inner exception, but not after either early
				// return.
				btn_save.setDisabled(false);
				
			}
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	

	@Override
	protected boolean doValidateForm() throws Exception {
		// No form-level checks; day ranges are enforced field by field in
		// controllaIntervalloValoriGiorni.
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	public void doQueryFromGrid(ISASRecord  hashtable) {
		// A null row is ignored; otherwise the row is stored so doInitForm takes its grid branch.
		if (hashtable != null) {
			dbrFromList=hashtable;
			doInitForm();
		}

	}
	
	// GESTIONE EVENTI

	public void onCheck$bisogno0709(){
		// Shared by all seven need handlers: checked unlocks the four counts and the radios;
		// unchecked locks them, nulls the counts and disables the radios.
		if(bisogno0709.isChecked()){
			a0709.setReadonly(false);
			b0709.setReadonly(false);
			c0709.setReadonly(false);
			d0709.setReadonly(false);
			
			vabcd0709_2.setDisabled(false);
			vabcd0709_1.setDisabled(false);
			vabcd0709_0.setDisabled(false);
		}
		else if(!bisogno0709.isChecked()){
			a0709.setReadonly(true);
			b0709.setReadonly(true);
			c0709.setReadonly(true);
			d0709.setReadonly(true);
			
			a0709.setValue(null);
			b0709.setValue(null);
			c0709.setValue(null);
			d0709.setValue(null);
			
			vabcd0709_2.setDisabled(true);
			vabcd0709_1.setDisabled(true);
			vabcd0709_0.setDisabled(true);
			
			// Forces a fixed radio after disabling the group, so calcolaPunteggio still scores a
			// selected choice for an unneeded item.
			vabcd0709_2.setChecked(true);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno1011(){
		if(bisogno1011.isChecked()){
			a1011.setReadonly(false);
			b1011.setReadonly(false);
			c1011.setReadonly(false);
			d1011.setReadonly(false);
			
			vabcd1011_1.setDisabled(false);
			vabcd1011_05.setDisabled(false);
			vabcd1011_0.setDisabled(false);
		}
		else if(!bisogno1011.isChecked()){
			a1011.setReadonly(true);
			b1011.setReadonly(true);
			c1011.setReadonly(true);
			d1011.setReadonly(true);
			
			a1011.setValue(null);
			b1011.setValue(null);
			c1011.setValue(null);
			d1011.setValue(null);
			
			vabcd1011_1.setDisabled(true);
			vabcd1011_05.setDisabled(true);
			vabcd1011_0.setDisabled(true);
			
			vabcd1011_1.setChecked(true);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno1213(){
		if(bisogno1213.isChecked()){
			a1213.setReadonly(false);
			b1213.setReadonly(false);
			c1213.setReadonly(false);
			d1213.setReadonly(false);
			
			vabcd1213_2.setDisabled(false);
			vabcd1213_1.setDisabled(false);
			vabcd1213_0.setDisabled(false);
		}
		else if(!bisogno1213.isChecked()){
			a1213.setReadonly(true);
			b1213.setReadonly(true);
			c1213.setReadonly(true);
			d1213.setReadonly(true);
			
			a1213.setValue(null);
			b1213.setValue(null);
			c1213.setValue(null);
			d1213.setValue(null);
			
			vabcd1213_2.setDisabled(true);
			vabcd1213_1.setDisabled(true);
			vabcd1213_0.setDisabled(true);
			
			vabcd1213_2.setChecked(true);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno1418(){
		if(bisogno1418.isChecked()){
			a1418.setReadonly(false);
			b1418.setReadonly(false);
			c1418.setReadonly(false);
			d1418.setReadonly(false);
			
			vabcd1418_1.setDisabled(false);
			vabcd1418_05.setDisabled(false);
			vabcd1418_0.setDisabled(false);
		}
		else if(!bisogno1418.isChecked()){
			a1418.setReadonly(true);
			b1418.setReadonly(true);
			c1418.setReadonly(true);
			d1418.setReadonly(true);
			
			a1418.setValue(null);
			b1418.setValue(null);
			c1418.setValue(null);
			d1418.setValue(null);
			
			vabcd1418_1.setDisabled(true);
			vabcd1418_05.setDisabled(true);
			vabcd1418_0.setDisabled(true);
			
			vabcd1418_1.setChecked(true);
			// Only this need handler also sends onChange to its radiogroup after the reset.
			Events.sendEvent("onChange", vabcd1418, null);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno1920(){
		if(bisogno1920.isChecked()){
			a1920.setReadonly(false);
			b1920.setReadonly(false);
			c1920.setReadonly(false);
			d1920.setReadonly(false);
			
			vabcd1920_2.setDisabled(false);
			vabcd1920_1.setDisabled(false);
			vabcd1920_0.setDisabled(false);
		}
		else if(!bisogno1920.isChecked()){
			a1920.setReadonly(true);
			b1920.setReadonly(true);
			c1920.setReadonly(true);
			d1920.setReadonly(true);
			
			a1920.setValue(null);
			b1920.setValue(null);
			c1920.setValue(null);
			d1920.setValue(null);
			
			vabcd1920_2.setDisabled(true);
			vabcd1920_1.setDisabled(true);
			vabcd1920_0.setDisabled(true);
			
			vabcd1920_2.setChecked(true);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno2122(){
		if(bisogno2122.isChecked()){
			a2122.setReadonly(false);
			b2122.setReadonly(false);
			c2122.setReadonly(false);
			d2122.setReadonly(false);
			
			vabcd2122_1.setDisabled(false);
			vabcd2122_05.setDisabled(false);
			vabcd2122_0.setDisabled(false);
		}
		else if(!bisogno2122.isChecked()){
			a2122.setReadonly(true);
			b2122.setReadonly(true);
			c2122.setReadonly(true);
			d2122.setReadonly(true);
			
			a2122.setValue(null);
			b2122.setValue(null);
			c2122.setValue(null);
			d2122.setValue(null);
			
			vabcd2122_1.setDisabled(true);
			vabcd2122_05.setDisabled(true);
			vabcd2122_0.setDisabled(true);
			
			vabcd2122_1.setChecked(true);
		}
		calcolaPunteggio();
	}
	
	public void onCheck$bisogno2306(){
		if(bisogno2306.isChecked()){
			a2306.setReadonly(false);
			b2306.setReadonly(false);
			c2306.setReadonly(false);
			d2306.setReadonly(false);
			
			vabcd2306_1.setDisabled(false);
			vabcd2306_05.setDisabled(false);
			vabcd2306_0.setDisabled(false);
		}
		else if(!bisogno2306.isChecked()){
			a2306.setReadonly(true);
			b2306.setReadonly(true);
			c2306.setReadonly(true);
			d2306.setReadonly(true);
			
			a2306.setValue(null);
			b2306.setValue(null);
			c2306.setValue(null);
			d2306.setValue(null);
			
			vabcd2306_1.setDisabled(true);
			vabcd2306_05.setDisabled(true);
			vabcd2306_0.setDisabled(true);
			
			vabcd2306_1.setChecked(true);
		}
		calcolaPunteggio();
	}

	public void onCheck$vabcd0709(){
		// Radio changes rescore immediately, like the need checkboxes.
		calcolaPunteggio();
	}
	public void onCheck$vabcd1011(){
		calcolaPunteggio();
	}
	public void onCheck$vabcd1213(){
		calcolaPunteggio();
	}
	public void onCheck$vabcd1418(){
		calcolaPunteggio();
	}
	public void onCheck$vabcd1920(){
		calcolaPunteggio();
	}
	public void onCheck$vabcd2122(){
		calcolaPunteggio();
	}
	public void onCheck$vabcd2306(){
		calcolaPunteggio();
	}
	
	
	private void calcolaPunteggio(){
		
		// Items 0709, 1213 and 1920 give 2 points for index 0 and 1 for index 1; the other four
		// give 1 and 0.5; any other index, including none selected, gives 0, so the maximum is 10.
		double punteggio=0;
		
		int v=vabcd0709.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 2;
		}
		else if(v==1)
			punteggio = punteggio + 1;
		
		
		v=vabcd1011.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 1;
		}
		else if(v==1)
			punteggio = punteggio + 0.5;
		
		
		v=vabcd1213.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 2;
		}
		else if(v==1)
			punteggio = punteggio + 1;
		
		v=vabcd1418.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 1;
		}
		else if(v==1)
			punteggio = punteggio + 0.5;
		
		v=vabcd1920.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 2;
		}
		else if(v==1)
			punteggio = punteggio + 1;
		
		v=vabcd2122.getSelectedIndex();
		
		if(v==0){
			punteggio = punteggio + 1;
		}
		else if(v==1)
			punteggio = punteggio + 0.5;
		
		v=vabcd2306.getSelectedIndex();
				
		if(v==0){
			punteggio = punteggio + 1;
		}
		else if(v==1)
			punteggio = punteggio + 0.5;
		
		// Example: 2 + 1 + 2 + 0.5 + 1 + 0 + 1 = 7.5 gives indice_abcd 75 and a decimal of 7.5;
		// sums of halves are exact in a double, so neither the cast nor the BigDecimal rounds.
		Integer punteggioInt=(int)(punteggio*10);
		BigDecimal totale=new BigDecimal(punteggio);
		
		indice_abcd.setValue(punteggioInt);
		indice_abcd_double.setValue(totale);
		
	}
	
	//avvia la stampa della scheda
	public void onClick$btn_print(){
		doStampa();
	}

	public void onChange$a0709(){
		
		// Each day-count box checks its own range on change, using the same rule for all 28 boxes.
		controllaIntervalloValoriGiorni(a0709);
		
	}
	public void onChange$a1011(){
		
		controllaIntervalloValoriGiorni(a1011);
		
	}
	public void onChange$a1213(){
		
		controllaIntervalloValoriGiorni(a1213);
		
	}
	public void onChange$a1418(){
		
		controllaIntervalloValoriGiorni(a1418);
		
	}
	public void onChange$a1920(){
		
		controllaIntervalloValoriGiorni(a1920);
		
	}
	public void onChange$a2122(){
		
		controllaIntervalloValoriGiorni(a2122);
		
	}
	public void onChange$a2306(){
		
		controllaIntervalloValoriGiorni(a2306);
		
	}
	
	public void onChange$b0709(){
		
		controllaIntervalloValoriGiorni(b0709);
		
	}
	public void onChange$b1011(){
		
		controllaIntervalloValoriGiorni(b1011);
		
	}
	public void onChange$b1213(){
		
		controllaIntervalloValoriGiorni(b1213);
		
	}
	public void onChange$b1418(){
		
		controllaIntervalloValoriGiorni(b1418);
		
	}
	public void onChange$b1920(){
		
		controllaIntervalloValoriGiorni(b1920);
		
	}
	public void onChange$b2122(){
		
		controllaIntervalloValoriGiorni(b2122);
		
	}
	public void onChange$b2306(){
		
		controllaIntervalloValoriGiorni(b2306);
		
	}
	public void onChange$c0709(){
		
		controllaIntervalloValoriGiorni(c0709);
		
	}
	public void onChange$c1011(){
		
		controllaIntervalloValoriGiorni(c1011);
		
	}
	public void onChange$c1213(){
		
		controllaIntervalloValoriGiorni(c1213);
		
	}
	public void onChange$c1418(){
		
		controllaIntervalloValoriGiorni(c1418);
		
	}
	public void onChange$c1920(){
		
		controllaIntervalloValoriGiorni(c1920);
		
	}
	public void onChange$c2122(){
		
		controllaIntervalloValoriGiorni(c2122);
		
	}
	public void onChange$c2306(){
		
		controllaIntervalloValoriGiorni(c2306);
		
	}
	public void onChange$d0709(){
		
		controllaIntervalloValoriGiorni(d0709);
		
	}
	public void onChange$d1011(){
		
		controllaIntervalloValoriGiorni(d1011);
		
	}
	public void onChange$d1213(){
		
		controllaIntervalloValoriGiorni(d1213);
		
	}
	public void onChange$d1418(){
		
		controllaIntervalloValoriGiorni(d1418);
		
	}
	public void onChange$d1920(){
		
		controllaIntervalloValoriGiorni(d1920);
		
	}
	public void onChange$d2122(){
		
		controllaIntervalloValoriGiorni(d2122);
		
	}
	public void onChange$d2306(){
		
		controllaIntervalloValoriGiorni(d2306);
		
	}
	
	private void controllaIntervalloValoriGiorni(SeldelorIntbox ib){
		// An empty box passes, and 0..7 inclusive is kept; 8 or -1 shows an error, clears the box
		// and returns focus to it.
		Integer giorni = ib.getValue();
		
		if(giorni!=null && (giorni<0 || giorni >7)){
			Messagebox.show(	Labels.getLabel("sc_valsoc_persona.valoreNonAmmessoZeroSette"),
					Labels.getLabel("sc_valsoc_persona.errore"), Messagebox.OK,
					Messagebox.ERROR);
			ib.setValue(null);
			ib.focus();
			
		}
	}
	
	@Override
	public void doStampa(){

		try {
			
			HashMap<String, Object> map = new HashMap<String, Object>();
			// A non-numeric n_cartella throws NumberFormatException, which the catch reports.
			Integer int_cartella=Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText()); 
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());
			map.put("pagine", "pers");
			
			map.put("ejb", "SINS_FOSKSACEF");
			map.put("metodo", "query_report_ver1");
			map.put("report", "foskScaleapamb_ver1.fo");
			
			map.put("getTitle", "getTitle");
			
			// True only when stato is UPDATE_DELETE or NONE.
			map.put("stato", stato==UPDATE_DELETE || stato==NONE);
			
			// no_dati is added, with an empty value, only when no record is loaded.
			if(currentIsasRecord==null)
				map.put("no_dati", "");
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
}
