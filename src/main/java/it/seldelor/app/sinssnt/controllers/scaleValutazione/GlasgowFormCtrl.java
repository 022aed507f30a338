/*
 * Drives the Glasgow coma-scale sheet of a patient folder, keyed by folder number and sheet date.
 * `doInitForm` takes one of four setups: a record handed over from a grid, an existing sheet named
 * in `arg`, insert mode, or a default new sheet. `onClick$btn_new` switches `stato` to INSERT or
 * UPDATE_DELETE and reruns or reloads the form. `onDuplicaScheda` copies the most recent sheet
 * under a later date. The score is summed from the ticked checkboxes, and `doStampa` opens a print
 * window with the sheet's data.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaCOMAEJB;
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

public class GlasgowFormCtrl extends ScalaFormCtr {
	
	protected Window glasgowForm;
	
	private String myKeyPermission = "SC_COMA";
	private ScalaCOMAEJB myEJB = new ScalaCOMAEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_glasgow/glasgowForm.zul";
	
	/**
	 * `stato` values. `onClick$btn_new` sets INSERT or UPDATE_DELETE, `doInitForm` branches on
	 * INSERT, and `doStampa` passes true when `stato` is UPDATE_DELETE or NONE.
	 */
	private final int WAIT = 0, INSERT = 1, UPDATE_DELETE = 2, CONSULTA = 3, NONE = -1;
	private ISASUser isasUser = null;
	private int stato = WAIT;
	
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
	 * Holds the base container controller, or the current container when the base has none. It is
	 * handed to the duplication flow through `arg`.
	 */
	private SeldelorContainerCtrl contCtr = null;
	
	//parte glasgow
	private SeldelorDatebox data_test;
	private Button btn_calcola_punteggio_glasgow;
	
	private SeldelorIntbox punteggio;
	private SeldelorTextbox nomevar;
	
	private SeldelorCheckbox occhi_1;
	private SeldelorCheckbox occhi_2;
	private SeldelorCheckbox occhi_3;
	private SeldelorCheckbox occhi_4;
	
	private SeldelorCheckbox verbale_1;
	private SeldelorCheckbox verbale_2;
	private SeldelorCheckbox verbale_3;
	private SeldelorCheckbox verbale_4;
	private SeldelorCheckbox verbale_5;
	
	private SeldelorCheckbox motoria_1;
	private SeldelorCheckbox motoria_2;
	private SeldelorCheckbox motoria_3;
	private SeldelorCheckbox motoria_4;
	private SeldelorCheckbox motoria_5;
	private SeldelorCheckbox motoria_6;
	
	/**
	 * Sets up the form according to how it was opened. Each path that does not throw ends in
	 * `doFreezeForm`, and any exception is shown rather than propagated.
	 */
	@Override
	public void doInitForm(){
			try{
				ManagerProfileBase.isConfigurazioneBolzano(getProfile());
				super.initSeldelorFormCtrl(myEJB, myKeyPermission);
				
				assistitoSearchCtrl = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
				operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			
				// `arg` must carry `n_cartella`, otherwise `toString` throws before any branch
				// runs.
				n_cartella.setValue(arg.get("n_cartella").toString());
				
				contCtr = super.seldelorContainerCtrl;
				if(contCtr == null)
				    contCtr =UtilForContainerGen.getContainerCorr();
				
			    // In insert mode the current sheet date is also published in `arg` under the keys
			    // `data_scheda_new`, `data_scheda` and `data`.
			    if(stato==INSERT){
					arg.put("data_scheda_new", dataScheda.getValueForIsas());
					arg.put("data_scheda", dataScheda.getValueForIsas());
					arg.put("data", dataScheda.getValueForIsas());

				}

				if (dbrFromList!=null) {
					hParameters.clear();
					UtilForBinding.resetForm(self, hParameters);
					// The record's Integer folder number becomes text and its Date becomes an ISAS
					// value, forming the key for `doQueryKeySuEJB`.
					hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
					hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
					
					Events.sendEvent("onUpdateSeldelorSearch",n_cartella, null);
					
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					Events.sendEvent("onChange", tb_filter3, null);
					
					assistitoSearchCtrl.setReadonly(true);
				}					
				else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null&& arg.get("data") != "")
				{
					((Window)self).doModal();
					((Window)self).setWidth("80%");
					((Window)self).setHeight("89%");
					
					// The second case is a folder plus a non-empty date in `arg` outside insert
					// mode. That sheet is loaded in a modal window with patient, operator and date
					// locked.
					String cartella = arg.get("n_cartella").toString();
					hParameters.put("n_cartella", cartella);
					hParameters.put("data" , arg.get("data").toString());
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					
					Events.sendEvent("onChange", n_cartella, null);
					Events.sendEvent("onChange", tb_filter3, null);

					assistitoSearchCtrl.setReadonly(true);
					operatoreSearchCtrl.setReadonly(true);
					dataScheda.setReadonly(true);
								
					
				}else if (arg.containsKey("n_cartella") && stato == INSERT) {
					// Insert mode allows saving but not a second New. The folder comes from the
					// container when one exists, else from `arg`.
					btn_save.setDisabled(false);
					btn_new.setDisabled(true);
					assistitoSearchCtrl.setReadonly(false);
					operatoreSearchCtrl.setReadonly(false);
					String cartella="";
					
					if (seldelorContainerCtrl!=null)
						cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
					else if (arg.containsKey("n_cartella"))
						cartella = arg.get("n_cartella").toString();				
					if (!cartella.isEmpty()) {
						n_cartella.setValue(cartella);
						Events.sendEvent("onChange", n_cartella, null);
						assistitoSearchCtrl.setReadonly(true);
					}	
					
					// The logged-in operator's code from the profile fills the operator filter,
					// which is then locked.
					String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");	
					tb_filter3.setValue(codiceOperatore);	
					Events.sendEvent("onChange", tb_filter3, null);
					operatoreSearchCtrl.setReadonly(true);
				} else {
					((Window)self).doModal();
					((Window)self).setWidth("80%");
					((Window)self).setHeight("89%");
					
					// In the default case the sheet and test dates are set to today, and the
					// folder and operator filters are prefilled.
					dataScheda.setValue(new Date());		
					data_test.setValue(new Date());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

					sdf.format(new Date());
		
					String cartella;
					cartella = arg.get("n_cartella").toString();
					if(!cartella.isEmpty())
							{
							n_cartella.setValue(cartella);
							Events.sendEvent("onChange", n_cartella, null);	
						}
						
					String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");
					tb_filter3.setValue(codiceOperatore);
					Events.sendEvent("onChange", tb_filter3, null);
					
					
					// `nomevar` carries the operator code that `doStampa` later sends as `nome`.
					nomevar.setValue(codiceOperatore);
					
				}
				doFreezeForm();
			
			}catch(Exception e){
				doShowException(e);
			}
	}
	
	/**
	 * Opens the Glasgow history grid as a child of this form, passing the folder, the operator
	 * code and the container controller when one exists.
	 */
	public void onClick$btn_storico_schede (){
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore",  getProfile().getStringFromProfile("codice_operatore") );
		
		if (seldelorContainerCtrl != null)
			h.put("seldelorContainerCtrl",seldelorContainerCtrl);
		
		if(!n_cartella.getValue().isEmpty())
			h.put("n_cartella",n_cartella.getValue());										
			
		Executions.getCurrent().createComponents(GlasgowGridCtrl.myPathGridZul, self, h);		
	}
	
	@Override
	protected boolean doSaveForm() throws Exception{		
		return super.doSaveForm();
	}
	
	/**
	 * Undo returns the date to today and locks editing while re-enabling duplication. It clears
	 * the current record, so `onDuplicaScheda` may run again.
	 */
	public void onClick$btn_undo(){
		dataScheda.setValue(new Date());	
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord = null;
	}
	
	/**
	 * With `true`, fields lock, New becomes active and the date becomes editable so a date can be
	 * chosen. With `false`, fields unlock, New is disabled and the date is read-only.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			setReadOnly(disabilita);
			
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
			
		} catch (Exception e) {
			doShowException(e);
		}
	}	
	
	/**
	 * Looks up a sheet for the current folder and date. If one exists the user is asked whether to
	 * load it. If none exists the form is rebuilt in insert mode.
	 */
	public void onClick$btn_new() throws SQLException {
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		if(isr!=null){	
			
			// `stato` is set before the dialog is answered, so it stays UPDATE_DELETE whatever the
			// user picks.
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
			
			// Both records are cleared so that the rerun `doInitForm` skips the grid-record branch
			// and takes the insert branch.
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore=getProfile().getStringFromProfile("codice_operatore");		
			tb_filter3.setValue(codiceOperatore);		
			Events.sendEvent("onChange", tb_filter3,null);
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			nomevar.setValue(codiceOperatore);
			
			// The score field stays read-only. Only the calculate button writes it.
			punteggio.setReadonly(true);
		}
	}
	
	/**
	 * Works only when no record is loaded, for example after undo. It validates the new date,
	 * copies the latest sheet's values into the form under that date and enables saving.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			if(currentIsasRecord == null){
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				
				//data duplicazione inserita è nulla?
				try {
					// An empty duplication date stops the flow with a required-field message.
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));
					if(dataDuplicazione == null) {
				        Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// Characters 6-9, 3-4 and 0-1 of a dd/MM/yyyy text are joined as yyyyMMdd, so
					// integer order matches date order.
					String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					String nCartella = arg.get("n_cartella").toString();
					
					//data duplicazione non è maggiore dell'ultima scheda salvata?
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					// The folder must already have a saved sheet, because `ir` is read without a
					// null check.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					Date dataPiuRecente = (Date)ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash); 
					// A duplication date equal to or earlier than the latest sheet is refused.
					if((dataDuplic) <= (dataRecente) ){
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}
					
					
					currentIsasRecord = null;
					dataScheda.getValue();
					if(currentIsasRecord == null){
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source sheet is the `data` date in `arg` when present, else the most
						// recent one. After its values reach the components, the date is replaced
						// and the record reference dropped, so the copy is no longer tied to the
						// source.
						hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
						currentIsasRecord = myEJB.queryKey(ml, hParameters);
						doWriteBeanToComponents();
						dataScheda.setValue(dataDuplicazione);
						currentIsasRecord = null;
						doFreezeForm();				
					
					}
				doFreezeForm();
				disabilitaModifiche(false);
				// After a copy, the duplication date and button lock until the next undo.
				btn_duplicaScheda.setDisabled(true);
				data_scheda_new.setReadonly(true);
				
				
				punteggio.setReadonly(true);
				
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
	 * Every form passes validation, with no field checks.
	 */
	@Override
	protected boolean doValidateForm()throws Exception {
		return true;
			
	}
	
	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	/**
	 * A null record is ignored. Otherwise the record becomes `dbrFromList` and `doInitForm` reruns
	 * through its grid-record branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if (hashtable!=null) {
			dbrFromList = hashtable;
			doInitForm();
		}
	}
	
	/**
	 * The score is the sum of the levels of the ticked boxes (eye 1-4, verbal 1-5, motor 1-6).
	 * For example, eye 4, verbal 5 and motor 6 ticked give 15.
	 */
	public void onClick$btn_calcola_punteggio_glasgow() {
		
		int punt = 0;

		punt = calcolaCheckbox(punt,occhi_1,1);
		punt = calcolaCheckbox(punt,occhi_2,2);
		punt = calcolaCheckbox(punt,occhi_3,3);
		punt = calcolaCheckbox(punt,occhi_4,4);
		
		punt = calcolaCheckbox(punt,verbale_1,1);
		punt = calcolaCheckbox(punt,verbale_2,2);
		punt = calcolaCheckbox(punt,verbale_3,3);
		punt = calcolaCheckbox(punt,verbale_4,4);
		punt = calcolaCheckbox(punt,verbale_5,5);
		
		punt = calcolaCheckbox(punt,motoria_1,1);
		punt = calcolaCheckbox(punt,motoria_2,2);
		punt = calcolaCheckbox(punt,motoria_3,3);
		punt = calcolaCheckbox(punt,motoria_4,4);
		punt = calcolaCheckbox(punt,motoria_5,5);
		punt = calcolaCheckbox(punt,motoria_6,6);
		
		punteggio.setValue(punt);	
	}
	
	/**
	 * Each ticked box adds its level, including boxes in the same group. For example, eye 2 and
	 * eye 3 both ticked add 5.
	 */
	private int calcolaCheckbox(int punt, SeldelorCheckbox cb, int livello) {
		if (cb.isChecked())
			punt += livello;
		
		return punt;
	}
	
	public void onClick$btn_print() {
		doStampa();
	}

	@Override
	public void doStampa() {
		try {
			// A non-numeric folder throws `NumberFormatException`, which the catch shows. The
			// container must also supply `skm_data_apertura`.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();	
			HashMap<String,Object> map = new HashMap<String, Object>();
			map.put("n_cartella",int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",dataScheda.getText());
			map.put("nome",nomevar.getValue());
			map.put("data_test",data_test.getText());
			map.put("pagine","m");
			map.put("data_chiusura","");
			map.put("contatto",UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);
			map.put("ejb","SINS_FOSKMEDPAL");
			map.put("metodo", "query_skmed");
			map.put("report","medpal.fo");
			map.put("getTitle", "getTitle");
			// True means an existing sheet is being edited or viewed.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE); //Modifica o Visualizzazione di Scheda

		 	// `no_dati` tells the print window that no sheet was loaded from the database.
		 	if (currentIsasRecord==null) {//Non è stata eseguita nessuna query
		 		map.put("no_dati", "");
			}

			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		}  catch (Exception e) {
			doShowException(e);
		}
	}	
	
	
}
