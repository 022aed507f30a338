/*
 * Drives the edit form for one record keyed by n_cartella and date, whose five radio groups are
 * summed into mdsc_punt. The field stato picks the path. doInitForm loads a row handed over from
 * the grid, opens an existing record named in arg, or prepares a new one in INSERT state.
 * onClick$btn_new checks whether a record already exists for the chosen date before it switches to
 * INSERT. onClick$btn_undo clears the loaded record so that onDuplicaScheda can copy the newest
 * record to a later date. The history button opens ScalaMDSCompGridCtrl inside this window, and
 * that grid returns the chosen row through doQueryFromGrid, which reruns doInitForm.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrMdsCompEJB;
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
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

public class ScalaMDSCompFormCtrl extends ScalaFormCtr {

	protected Window MDSCompForm;
	
	/**
	 * Permission key passed to initSeldelorFormCtrl; the grid controller uses the same value.
	 */
	private String myKeyPermission = "PR_MDSC";	
	private PrMdsCompEJB myEJB = new PrMdsCompEJB();
	public final static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_mds_comp/mdsComp_Form.zul";
	
	private final int WAIT = 0;
	private final int INSERT=1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA= 3;
	private final int NONE= -1;
	
	private ISASUser isasUser=null;
	/**
	 * Current mode of the form, one of the int constants above. It starts at WAIT and becomes
	 * INSERT or UPDATE_DELETE in onClick$btn_new. It decides the path through doInitForm and the
	 * stato flag sent to the print window.
	 */
	private int stato =WAIT;
	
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
	
	private SeldelorSearchCtrl  assistitoSearchCtrl;
	private SeldelorSearchCtrl  operatoreSearchCtrl;
	private SeldelorContainerCtrl contCtr = null;
	
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	
	private SeldelorRadiogroup mdsc_vagare;
	private SeldelorRadiogroup mdsc_linguaggio;
	private SeldelorRadiogroup mdsc_aggressivo;
	private SeldelorRadiogroup mdsc_comportamento;
	private SeldelorRadiogroup mdsc_assistenza;
	
	private Radio mdsc_vagare_0;
	private Radio mdsc_vagare_1;
	private Radio mdsc_vagare_2;
	
	private Radio mdsc_linguaggio_0;
	private Radio mdsc_linguaggio_1;
	private Radio mdsc_linguaggio_2;
	
	private Radio mdsc_aggressivo_0;
	private Radio mdsc_aggressivo_1;
	private Radio mdsc_aggressivo_2;
	
	private Radio mdsc_comportamento_0;
	private Radio mdsc_comportamento_1;
	private Radio mdsc_comportamento_2;
	
	private Radio mdsc_assistenza_0;
	private Radio mdsc_assistenza_1;
	private Radio mdsc_assistenza_2;
	
	/**
	 * Holds the total of the five radio groups: calcolaPunteggio writes it and a new record resets
	 * it to 0.
	 */
	private SeldelorIntbox mdsc_punt;
	private Button btn_calcola_punteggio;

	/**
	 * Sets up the form when it opens and again whenever onClick$btn_new or doQueryFromGrid call
	 * it. The branches are tried in order: a row from the grid (dbrFromList); an existing record
	 * named by arg n_cartella with a non-empty arg data outside INSERT; a new record in INSERT;
	 * otherwise a fresh modal window dated today. Every branch ends in doFreezeForm, and any
	 * exception is shown through doShowException rather than thrown.
	 */
	@Override
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
						
			// arg must carry n_cartella here; without it toString fails before any branch runs.
			n_cartella.setValue(arg.get("n_cartella").toString());
			
			 contCtr = super.seldelorContainerCtrl;
			
			// Falls back to the shared container when the base class holds none; onDuplicaScheda
			// later passes contCtr on through arg.
			if (contCtr  == null)
				contCtr = UtilForContainerGen.getContainerCorr();
			
			
			 // In INSERT the form date is copied into arg under three keys, so later readers of
			 // data_scheda_new, data_scheda or data all see the date the new record will get.
			 if (stato == INSERT)
			 {
				arg.put("data_scheda_new",dataScheda.getValueForIsas());
				arg.put("data_scheda",dataScheda.getValueForIsas());
				arg.put("data",dataScheda.getValueForIsas());
			 }
			
			//QUESTO GESTISCE LE CHIAMATE DA GRID 	
			 if(dbrFromList != null)
			  {
					// The key parameters are rebuilt from the grid row, n_cartella as text and
					// data in the getValueForIsas form, and doQueryKeySuEJB then loads the record
					// by them.
					hParameters.clear();
				    UtilForBinding.resetForm(self, hParameters);
				    hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
					hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));

					Events.sendEvent("onUpdateSeldelorSearch",n_cartella, null);
					
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					// A record opened from the grid keeps its cartella fixed; the operator filter
					// is only refreshed.
					assistitoSearchCtrl.setReadonly(true);
					Events.sendEvent("onChange",tb_filter3, null);
				} 
						else
						{						
							//INSERT e UPDATE
							if(arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && !"".equals(arg.get("data"))) 
							{
								((Window)self).doModal();
								((Window)self).setWidth("80%");
								((Window)self).setHeight("89%");
								
								String cartella = arg.get("n_cartella").toString();
								
								// The lookup key comes straight from arg, and the loaded record is
								// then shown with cartella, operator and date locked so its key
								// cannot be changed.
								hParameters.put("n_cartella",cartella);
								hParameters.put("data",arg.get("data").toString());
								
								doQueryKeySuEJB();
								
								doWriteBeanToComponents();
								
								Events.sendEvent("onChange", n_cartella, null);	
								Events.sendEvent("onChange",tb_filter3, null);										
								assistitoSearchCtrl.setReadonly(true);
								operatoreSearchCtrl.setReadonly(true);
								
								dataScheda.setReadonly(true);
            					
							}
							else
								if(arg.containsKey("n_cartella") && stato == INSERT)
								{
								
									// New record: Save is enabled and New disabled.
									btn_save.setDisabled(false);
									btn_new.setDisabled(true);
									
									assistitoSearchCtrl.setReadonly(false);
									operatoreSearchCtrl.setReadonly(false);
									
									
									String cartella = "";
									
									// The container's key map takes precedence over arg when
									// choosing the cartella.
									if(seldelorContainerCtrl!=null)
									{
										cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();									
							
									}else if(arg.containsKey("n_cartella"))
									{
										cartella = arg.get("n_cartella").toString();
										
									}
									
									if (!cartella.isEmpty())
									{
										n_cartella.setValue(cartella);
										Events.sendEvent("onChange", n_cartella, null);
										
										assistitoSearchCtrl.setReadonly(true);
										}
									
									// The operator is the logged-in user's code from the profile,
									// also copied into nome, which doStampa sends to the print
									// window.
									String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");																
									tb_filter3.setValue(codiceOperatore);
									Events.sendEvent("onChange", tb_filter3, null);
									operatoreSearchCtrl.setReadonly(true);
									
									nome.setValue(codiceOperatore);
									
									
								}
								else 
								{
								
									((Window)self).doModal();
									((Window)self).setWidth("80%");
									((Window)self).setHeight("89%");
									
									// Default path: both the record date and the test date start
									// at today.
									dataScheda.setValue(new Date());
									data_test.setValue(new Date());
									
				        		    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				        		    String todayDate=	sdf.format(new Date());
				        		    
									String cartella = arg.get("n_cartella").toString();
									
									// The cartella from arg is written and its change event sent so the patient search is linked.
									if (!cartella.isEmpty())
									{
										n_cartella.setValue(cartella);
										Events.sendEvent("onChange", n_cartella, null);
										}
									
									String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");																
									tb_filter3.setValue(codiceOperatore);
									Events.sendEvent("onChange", tb_filter3, null);
									
									nome.setValue(codiceOperatore);
								}
						}
			 
			 doFreezeForm();
					
			} catch (Exception e) {
			doShowException(e);			
		} 
	}
	
	/**
	 * Opens the record list as a child of this window, so ScalaMDSCompGridCtrl.doApri finds this
	 * controller on its parent and returns the chosen row through doQueryFromGrid.
	 */
	public void onClick$btn_storico_schede()
	{
		Hashtable h = new Hashtable();
		h.put("n_cartella",n_cartella.getValue().toString());
		h.put("cod_operatore",getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl != null) 
			h.put("seldelorContainerCtrl", seldelorContainerCtrl);
		
		if(!n_cartella.getValue().isEmpty())
			h.put("n_cartella",n_cartella.getValue());
		
		Executions.getCurrent().createComponents(ScalaMDSCompGridCtrl.myPathGridZul, this.self, h);	
	}

	@Override
	protected boolean doSaveForm() throws Exception {
		
		return super.doSaveForm();
	}
	
	/**
	 * Leaves the loaded record. Its date is kept in arg data as the source for a later
	 * duplication, the date box goes back to today, the fields are locked and duplication is
	 * enabled. Clearing currentIsasRecord is what lets onDuplicaScheda proceed, since it returns
	 * early while a record is loaded.
	 */
	public void onClick$btn_undo()
	{
		
		arg.put("data", dataScheda.getValueForIsas());
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);	
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		
		currentIsasRecord = null;
	}
	
	
	

	/**
	 * With disabilita true the form is locked and New enabled; with false the form is unlocked and
	 * New disabled. dataScheda is given the inverse flag from the rest of the form.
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
	 * Looks up a record for the current n_cartella and date before creating one. If one exists the
	 * user is asked whether to open it, and answering no leaves the fields as they were. If none
	 * exists the form enters INSERT, doInitForm runs its INSERT branch, and the fields are then
	 * reset and given defaults.
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException {
		
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		
		if(isr != null)
		{
			System.out.println(isr.get("data").toString());
			System.out.println(dataScheda.getValue().toString());
			
			// stato is set before the answer, so it stays UPDATE_DELETE even when the user
			// declines.
			stato = UPDATE_DELETE;
		    UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				
				@Override
				public void onEvent(Event event) throws Exception {
			        if ("onYes".equals(event.getName()))
			        {									
							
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
		}else
		{
			stato = INSERT;
			// Both references are cleared so that doInitForm skips the grid branch and no earlier
			// record stays attached.
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				
				doInitForm();
				
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger,hParameters,self);
				disabilitaModifiche(false);
			
			} catch (Exception e) {
				doShowException(e);
			}
						
			
			// The operator is filled from the profile again after the reset but left editable
			// here, while the INSERT branch of doInitForm locked it.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");																
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			
			
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			
			// Each group starts on its _0 radio and the score on 0, matching a fresh record.
			mdsc_linguaggio_0.setChecked(true);
			mdsc_vagare_0.setChecked(true);
			mdsc_aggressivo_0.setChecked(true);
			mdsc_comportamento_0.setChecked(true);
			mdsc_assistenza_0.setChecked(true);
			
			mdsc_punt.setValue(0);
		}
		
	}
	
	/**
	 * Copies an existing record to the date in data_scheda_new. It runs only while no record is
	 * loaded, needs a new date, and rejects any date not later than the newest record of the
	 * cartella. The source is the record whose date onClick$btn_undo stored in arg data, or else
	 * the newest one. Its values are written into the fields, the date box takes the new date and
	 * currentIsasRecord is cleared again, leaving an unsaved copy with Save enabled.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			if (currentIsasRecord != null) return;
			
			arg.put("data_scheda_new",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("data_scheda",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl",contCtr);	
			
			
			try {				
				Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));				
				if (dataDuplicazione == null) 
				{
					Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, 
						"z-msgbox z-msgbox-information");
					return;	
				}
				//Riparto la stringa di dataDuplicazione e la concateno debitamente riordinata
				String dtDupl = dateFormatIta.format(dataDuplicazione);
				// Rearranges the formatted text by position into yyyyMMdd digits, relying on
				// dateFormatIta producing dd/MM/yyyy, so comparing the integers matches comparing
				// the days.
				String dataDuplSenzaSlash = dtDupl.substring(6,10) + dtDupl.substring(3,5) + dtDupl.substring(0,2);
				Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
				
				String nCartella = arg.get("n_cartella").toString();
				
				myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
				
				//Inizio seconda parte:
				//Estraggo la data piu recente per ci? che concerne la data inserita dall'utente
				Hashtable h = new Hashtable();
				h.put("n_cartella",nCartella);
				ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
				
				Date dataPiuRecente = (Date) ir.get("data");
				String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
				
				String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10) + dataPiuRecenteString.substring(3,5) + dataPiuRecenteString.substring(0,2);
				Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
				
				// Equal dates are refused too: the copy must be strictly later than the newest
				// record.
				if(dataDuplic <= dataRecente)
				{
					Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, 
							"z-msgbox z-msgbox-error");
					return;
				}
				//Fine seconda parte
				
				currentIsasRecord = null;
				Date dataFiltro = (Date)dataScheda.getValue();
											
				
				if (currentIsasRecord == null) 
				{


					hParameters.clear();
					hParameters.put("n_cartella", nCartella);
					// Prefers the date kept by onClick$btn_undo; when that is absent the newest
					// record is used as the source.
					hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));

					currentIsasRecord = myEJB.queryKey(ml, hParameters);
					doWriteBeanToComponents();
					dataScheda.setValue(dataDuplicazione);						
					
					// Cleared after the fields are written, so the form holds only the copied
					// values and not the source record.
					currentIsasRecord = null;
					
					doFreezeForm();
					}
				
					doFreezeForm();
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
					}catch (Exception e) {
					doShowException(e);
				}
							
				// Reached when the inner block completes or throws, but not after its early
				// returns for a missing or too-early date.
				btn_save.setDisabled(false);	
		
		} catch (Exception e) {
			doShowException(e);			
		}
		
	}

	/**
	 * Accepts every form without checks.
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
	 * Entry point used by ScalaMDSCompGridCtrl.doApri: a null row is ignored, otherwise the row is
	 * stored and doInitForm takes its grid branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable) {
		if (hashtable != null) {
			dbrFromList = hashtable;
			 doInitForm();
		}
	}
	
	public void onClick$btn_calcola_punteggio()
	{
		calcolaPunteggio();
	}
	
	/**
	 * Adds up the selected value of each of the five groups, and each value must parse as an int.
	 * For example, selections valued 1, 0, 2, 0 and 1 give a score of 4.
	 */
	private void calcolaPunteggio()
	{
		int punteggio = 0;
		
		int temp = Integer.parseInt(mdsc_vagare.getSelectedValue());
		punteggio += temp;
		
		temp = Integer.parseInt(mdsc_linguaggio.getSelectedValue());
		punteggio += temp;
		
		temp = Integer.parseInt(mdsc_aggressivo.getSelectedValue());
		punteggio += temp;
		
		temp = Integer.parseInt(mdsc_comportamento.getSelectedValue());
		punteggio += temp;
		
		temp = Integer.parseInt(mdsc_assistenza.getSelectedValue());
		punteggio += temp;
		
		mdsc_punt.setValue(punteggio);
		
	}

	
	public void onClick$btn_print()
	{
		doStampa();
	}
	
	/**
	 * Opens the shared print window with the cartella as an Integer, the dates, nome and the
	 * report settings. stato is sent as true only in UPDATE_DELETE or NONE, and no_dati is added
	 * when no record is loaded. A non-numeric cartella raises NumberFormatException, which is
	 * shown like any other error.
	 */
	@Override
	public void doStampa(){
		
				
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();	
			Integer int_cartella=Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella",int_cartella );
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());
    		map.put("ejb", "SINS_FOTESTMDSC");
	        map.put("metodo","query_report");	        
	        map.put("report","mdscomp.fo");
	        map.put("getTitle","getTitle");
	        map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
	        if (currentIsasRecord==null) map.put("no_dati","");

	        
	        Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
        
          
		} catch (Exception e) {
			doShowException(e);			
		}
	}

}
