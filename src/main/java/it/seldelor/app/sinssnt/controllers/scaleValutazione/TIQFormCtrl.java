/*
 * Drives the form for one TIQ assessment sheet of a patient record (n_cartella). It loads a sheet
 * by record number and date, starts a new one, duplicates one under a later date, totals its
 * answers and opens the history and print views. doInitForm picks its set-up from shared state:
 * dbrFromList when opened from the grid, the INSERT value of stato when started by
 * onClick$btn_new, and otherwise the n_cartella and data entries of arg. Reads go through myEJB
 * with hParameters as the key, and doWriteBeanToComponents copies currentIsasRecord into the
 * widgets. currentIsasRecord also gates duplication, which runs only after onClick$btn_undo has
 * cleared it.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaTIQEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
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

/**
 * Controlle della form relativa alla scala valutativa TIQ
 * 
 *
 */

public class TIQFormCtrl extends ScalaFormCtr {

	protected Window tiqForm; // autowired
    
	/**
	 * Permission key handed to initSeldelorFormCtrl together with myEJB when the form is
	 * initialised.
	 */
	private String myKeyPermission = "SC_TIQ";
	
	/**
	 * Single instance used for the initial binding and for every key lookup in this controller,
	 * including the most-recent-sheet lookup used by duplication.
	 */
	private ScalaTIQEJB myEJB = new ScalaTIQEJB();
	

	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_tiq/tiqForm.zul";
	
	/**
	 * Form states held in stato; doInitForm branches on INSERT, and doStampa tells the print form
	 * whether stato is UPDATE_DELETE or NONE.
	 */
	private final int WAIT=0;
	private final int INSERT=1;
	private final int UPDATE_DELETE=2;
	private final int CONSULTA=3;
	private final int NONE=-1;
	
	private ISASUser isasUser=null;
	
	/**
	 * Starts at WAIT; only onClick$btn_new moves it, to UPDATE_DELETE when a sheet already exists
	 * for the chosen date and to INSERT otherwise.
	 */
	private int stato=WAIT;
		
	private Button btn_delete;
	private Button btn_save;
	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;		
	private Button btn_new;
	private Component  cs_assistito;
	private SeldelorTextbox    n_cartella;
	private SeldelorIntbox     id_skso;
	private Component   cs_operatore;
	private SeldelorTextbox tb_filter3;
	private SeldelorCombobox    operatore;
	private SeldelorDatebox dataScheda;
	private Button btn_duplicaScheda;
	private SeldelorDatebox data_scheda_new;
	private Button btn_storico_schede;

	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	
	/**
	 * Container controller from the base class, or the current one from UtilForContainerGen when
	 * the base class has none; onDuplicaScheda passes it on through arg.
	 */
	private SeldelorContainerCtrl contCtr=null;
	
	/**
	 * Thirty-seven answer groups; onClick$btn_calcola_punteggio_tiq sums them and resettaAllRadio
	 * clears them, so a group added here must be added to both lists.
	 */
	private SeldelorRadiogroup tiq_dolore;
	private SeldelorRadiogroup tiq_nausea;
	private SeldelorRadiogroup tiq_malditesta;
	private SeldelorRadiogroup tiq_vomito;
	private SeldelorRadiogroup tiq_insonnia;
	private SeldelorRadiogroup tiq_stomaco;
	private SeldelorRadiogroup tiq_dormire;
	private SeldelorRadiogroup tiq_digerire;
	private SeldelorRadiogroup tiq_sonnolenza;
	private SeldelorRadiogroup tiq_diarrea;
	private SeldelorRadiogroup tiq_vertigini;
	private SeldelorRadiogroup tiq_stitichezza;
	private SeldelorRadiogroup tiq_tremori;
	private SeldelorRadiogroup tiq_singhiozzo;
	private SeldelorRadiogroup tiq_confusione;
	private SeldelorRadiogroup tiq_tosse;
	private SeldelorRadiogroup tiq_debolezza;
	private SeldelorRadiogroup tiq_respirare;
	private SeldelorRadiogroup tiq_stanchezza;
	private SeldelorRadiogroup tiq_sudorazione;
	private SeldelorRadiogroup tiq_appetito;
	private SeldelorRadiogroup tiq_prurito;
	private SeldelorRadiogroup tiq_bocca;
	private SeldelorRadiogroup tiq_altro;
	private SeldelorRadiogroup tiq_inghiottire;
	private SeldelorRadiogroup tiq_male;
	private SeldelorRadiogroup tiq_difficolta_lavoro;
	private SeldelorRadiogroup tiq_difficolta_libero;
	private SeldelorRadiogroup tiq_aiuto;
	private SeldelorRadiogroup tiq_depresso;
	private SeldelorRadiogroup tiq_ansioso;
	private SeldelorRadiogroup tiq_nervoso;
	private SeldelorRadiogroup tiq_insicuro;
	private SeldelorRadiogroup tiq_concentrazione;
	private SeldelorRadiogroup tiq_distrarsi;
	private SeldelorRadiogroup tiq_famiglia;
	private SeldelorRadiogroup tiq_isolato;
	
	private SeldelorDatebox data_test;
	
	private Button btn_calcola_punteggio_tiq;
	
	/**
	 * Total score, filled only by the calculate button and set read-only on the new and duplicate
	 * paths.
	 */
	private SeldelorIntbox tiq_totale;
	
	private SeldelorTextbox tiq_nome;
	
	
	public TIQFormCtrl() {
		super();
	}

	@Override
   public void doInitForm() {

      try {
    	  
         ManagerProfileBase.isConfigurazioneBolzano(this.getProfile());
	        
         super.initSeldelorFormCtrl(myEJB,myKeyPermission);
         
         // Each composite search component exposes its controller under the MY_CONTROLLER
         // attribute, which is used below to lock or unlock the patient and operator searches.
         assistitoSearchCtrl     =(SeldelorSearchCtrl)(cs_assistito.getAttribute("MY_CONTROLLER"));
         operatoreSearchCtrl = (SeldelorSearchCtrl)(cs_operatore.getAttribute("MY_CONTROLLER"));
         	
          // Assumes arg always carries n_cartella; a missing entry throws, and the exception is
          // shown through doShowException.
          n_cartella.setValue(arg.get("n_cartella").toString());    
          contCtr = super.seldelorContainerCtrl;
		  if(contCtr==null){
			contCtr = UtilForContainerGen.getContainerCorr();
         }
         
         // In INSERT state the chosen sheet date is copied into arg under three keys, so later
         // reads of data_scheda_new, data_scheda or data see the same value.
         if(stato == INSERT){
         	arg.put("data_scheda_new", dataScheda.getValueForIsas());
         	arg.put("data_scheda", dataScheda.getValueForIsas());
         	arg.put("data", dataScheda.getValueForIsas());
         }
         
         // siamo entrati attraverso la griglia ------------------------------------
         if (dbrFromList != null) // sono entrato da grid
         {
         	// The key is rebuilt from the grid row: n_cartella arrives as an Integer and is stored
         	// as a string, and the date is converted to the ISAS string form before the query.
         	hParameters.clear();
         	UtilForBinding.resetForm(self,hParameters);
         	hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
         	hParameters.put("data", UtilForBinding.getValueForIsas((java.util.Date)dbrFromList.get("data")));
         	Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
            doQueryKeySuEJB();      	
         	doWriteBeanToComponents();
         	// Fires onChange on the operator filter so listeners on the operator search react to
         	// the code just written by doWriteBeanToComponents.
         	Events.sendEvent("onChange", tb_filter3, null);
         	assistitoSearchCtrl.setReadonly(true);
         	
         }
         
         //in consultazione da paging dalla funzione di consulta
         else if ((arg.containsKey("n_cartella")) && stato!=INSERT && ((arg.get("data") != null && arg.get("data")!=""))){          

          	((Window) self).doModal(); 
         	((Window)self).setWidth("80%");
         	((Window)self).setHeight("89%");
         	
        	// Consultation branch: the sheet is reached by record and date from arg and shown
        	// modal, with patient, operator and date all read-only.
        	String cartella = (arg.get("n_cartella")).toString();
        	hParameters.put("n_cartella", cartella);
        	hParameters.put("data", (arg.get("data")).toString());
        	
        	doQueryKeySuEJB();
        	doWriteBeanToComponents();
         	Events.sendEvent("onChange", n_cartella, null);
         	Events.sendEvent("onChange", tb_filter3, null);
			assistitoSearchCtrl.setReadonly(true);
			operatoreSearchCtrl.setReadonly(true);
			dataScheda.setReadonly(true);
			
         }
         
         // sono entrato da inserisci
         else if ((arg.containsKey("n_cartella")) && stato == INSERT){
            
             // New-sheet branch: saving is enabled and New is disabled until the sheet is stored
             // or undone.
             btn_save.setDisabled(false);  
             btn_new.setDisabled(true);

             assistitoSearchCtrl.setReadonly(false);
             operatoreSearchCtrl.setReadonly(false);
             
			 String cartella = "";
			 // The record number comes from the container's key map when a container exists, and
			 // from arg only when it does not; an empty result leaves the patient search editable.
			 if(seldelorContainerCtrl != null){
				cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
			 } else {  
	              if (arg.containsKey("n_cartella"))     cartella = arg.get("n_cartella").toString();
			 }
   		 
			 if(!cartella.isEmpty()){
				 n_cartella.setValue(cartella);
		    	 Events.sendEvent("onChange", n_cartella, null);
		    	     assistitoSearchCtrl.setReadonly(true);
		     }
		    
			// The operator defaults to the logged-in profile's code and its search is then locked.
			String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");

			tb_filter3.setValue(codiceOperatore);
	        Events.sendEvent("onChange", tb_filter3, null);
     	    operatoreSearchCtrl.setReadonly(true);
         } else {

         	((Window) self).doModal(); 
            ((Window)self).setWidth("80%");
            ((Window)self).setHeight("89%");
            // Fallback when arg has no usable data: a modal form dated today for both the sheet
            // date and the test date.
            dataScheda.setValue(new java.util.Date());	
            data_test.setValue(new java.util.Date());
            
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.format(new java.util.Date());
        	String cartella = (arg.get("n_cartella")).toString();
       
         	// The cartella from arg is written and its change event sent so the patient search is linked.
         	if(!cartella.isEmpty()){
         		n_cartella.setValue(cartella);
         		Events.sendEvent("onChange", n_cartella, null);
         	}
         

	     	String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");

	     	tb_filter3.setValue(codiceOperatore);
		    Events.sendEvent("onChange", tb_filter3, null);
		 	tiq_nome.setValue(codiceOperatore);
         }
      
            // Runs after every branch, so each entry path finishes with the form frozen.
            doFreezeForm();

      }  // fine try
    
      catch(Exception e) {
         doShowException(e);
      }

   } // end doInitForm
	
	
	/**
	 * Opens the grid of stored sheets for this record as a child of this window, passing the
	 * record number, the profile's operator code and, if present, the container controller.
	 */
	public void onClick$btn_storico_schede(){
		
		  
		Hashtable h = new Hashtable();
    	h.put("n_cartella", n_cartella.getValue().toString());
    	h.put("cod_operatore", this.getProfile().getStringFromProfile("codice_operatore"));
  		if(seldelorContainerCtrl != null) h.put("seldelorContainerCtrl", seldelorContainerCtrl);
  		
  		if(!n_cartella.getValue().isEmpty()){
  			h.put("n_cartella", n_cartella.getValue()); 
  		}
  		Executions.getCurrent().createComponents(TIQGridCtrl.myPathGridZul, self, h);

	}
	
	 // equivale a salva
	 protected boolean doSaveForm() throws Exception{
		return(super.doSaveForm());
	}
	 
	 /**
	  * Returns the form to its locked starting point with today's date and re-enables duplication;
	  * clearing currentIsasRecord is what lets onDuplicaScheda proceed.
	  */
	 public void onClick$btn_undo() {
		 
		dataScheda.setValue(new java.util.Date());
	    disabilitaModifiche(true);
	    btn_duplicaScheda.setDisabled(false);
	    data_scheda_new.setReadonly(false);
		currentIsasRecord=null;
	 }
	 
	 /**
	  * true locks the form fields and enables New; the date box gets the inverse flag, so it and
	  * the New button always switch opposite to the rest of the form.
	  */
	 private void disabilitaModifiche(boolean disabilita){
     try{
		 setReadOnly(disabilita);
		 btn_new.setDisabled(!disabilita);
		 UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
     } catch (Exception e) {
    	 doShowException(e);
     }
	 }
	 
		public void onClick$btn_new() throws SQLException {
			myLogin ml=SeldelorSessionManager.getInstance().getMyLogin();
			
			// Looks for an existing sheet with the same record number and date before deciding
			// between editing and creating.
			hParameters.clear();
			hParameters.put("n_cartella", n_cartella.getValue());
			hParameters.put("data", dataScheda.getValueForIsas());	
			ISASRecord isr=myEJB.queryKey(ml,hParameters);

					if(isr!=null){
						// stato is set to UPDATE_DELETE before the user answers, so it stays there
						// even if the prompt is declined.
						stato = UPDATE_DELETE;
						UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>(){
							public void onEvent(Event evt) throws Exception{
								if(Messagebox.ON_YES.equals(evt.getName())){

									// On Yes the existing sheet is loaded and opened for editing,
									// with operator and date locked so its key cannot change.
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
						
		   		          // Clearing currentIsasRecord and dbrFromList makes doInitForm take the
		   		          // INSERT branch rather than the grid branch.
		   		          stato = INSERT;
					      currentIsasRecord = null;
					      dbrFromList = null;
					      try {
							doInitForm();
							// The form is reset and rebound from hParameters after doInitForm, so
							// values written during initialisation are replaced by the bound key
							// values.
							UtilForBinding.resetForm(self,hParameters);
							UtilForBinding.bindDataToComponent(logger, hParameters, self);
							disabilitaModifiche(false);
						  } catch (Exception e) {
							doShowException(e);
						  }
	
					 // The operator search controller is fetched again before it is made editable,
					 // in case doInitForm rebuilt it.
					 operatoreSearchCtrl     =(SeldelorSearchCtrl)(cs_operatore.getAttribute("MY_CONTROLLER"));
	
					 String codiceOperatore = this.getProfile().getStringFromProfile("codice_operatore");
						
					 tb_filter3.setValue(codiceOperatore);
				     Events.sendEvent("onChange", tb_filter3, null);
				     operatoreSearchCtrl.setReadonly(false);
				     
				     data_test.setValue(new java.util.Date());
				     
				    tiq_nome.setValue(codiceOperatore);
				    
				    tiq_totale.setReadonly(true);
				    
			
				    // Every answer group goes back to its first option, so a new sheet never
				    // inherits answers from the one shown before.
				    resettaAllRadio();
				   
					}

		}	 
		
		@Override
		public void onDuplicaScheda(ForwardEvent evt){
			try{
			
			// Acts only when no record is loaded, which in this class happens after
			// onClick$btn_undo or after a previous duplication.
			if(currentIsasRecord == null){
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas((java.util.Date)data_scheda_new.getValue()));

				arg.put("seldelorContainerCtrl", contCtr);
				
				try {
					Date dataDuplicazione=UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));

					// With no duplication date the user is told the field is required and nothing
					// changes.
					if (dataDuplicazione==null) {
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)",
								Labels.getLabel("messagebox.attention"),
								Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
		            //dataDuplicazione (data di prova) da confrontare con data ultima scheda di un assistito
					String dtDupl = dateFormatIta.format(dataDuplicazione);
                    // Reorders the dd/MM/yyyy text into yyyyMMdd digits, so comparing the
                    // resulting integers compares calendar order, e.g. day 05, month 03 of year
                    // YYYY becomes YYYY0305.
                    String dataDuplSenzaSlash = dtDupl.substring(6, 10)+dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
                    Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
                    String nCartella = (arg.get("n_cartella")).toString();
                    myLogin ml=SeldelorSessionManager.getInstance().getMyLogin();
                    
            		Hashtable h = new Hashtable();
            		h.put("n_cartella", nCartella);
            		ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h );                    
                    
            		// The most recent sheet date for the record is converted the same way so both
            		// sides can be compared as integers.
            		Date dataPiuRecente = (Date)ir.get("data");
                    String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
                    String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)+dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
                    Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);

                    // The duplicate must be strictly later than the newest stored sheet; an equal
                    // date is rejected as well.
                    if(dataDuplic <= dataRecente){
                        Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), 	Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
                        return;
                    }
		            
                    currentIsasRecord=null;
					if(currentIsasRecord == null){
				
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						// The source sheet is the one identified by arg's data entry, the sheet
						// the form was opened on, not the most recent one.
						hParameters.put("data", (arg.get("data")).toString());
						currentIsasRecord=myEJB.queryKey(ml,hParameters);
						doWriteBeanToComponents();
						// After its answers are copied into the widgets, the date box takes the
						// duplication date and currentIsasRecord is cleared, so the form holds the
						// old answers under the new date with no loaded record.
						dataScheda.setValue(dataDuplicazione);
						currentIsasRecord=null;
						doFreezeForm();
					}
					doFreezeForm();
					// Editing is unlocked while the duplicate button and new-date box are locked,
					// so one duplication must be saved or undone before the next.
					disabilitaModifiche(false);
					btn_duplicaScheda.setDisabled(true);
					data_scheda_new.setReadonly(true);
					
				} catch (Exception e) {
					doShowException(e);
				}
				
				btn_save.setDisabled(false);  
				tiq_totale.setReadonly(true);
				}
			
			} catch (Exception e) {
				 doShowException(e);
			}
			
		}
	
	
	 /**
	  * Accepts every input, so saving never stops on a check made in this class.
	  */
	 protected boolean doValidateForm() throws Exception{
	     return true;
	 }
	
	 
	 
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}
	
    /**
     * A null record is ignored; otherwise it becomes dbrFromList, and doInitForm then takes the
     * grid branch and loads it.
     */
    public void doQueryFromGrid(ISASRecord record) {
	         if (record!=null) {
	            dbrFromList=record;
	            doInitForm();
	         }
	}
    
	/**
	 * Each group adds its selected value, 1, 2 or 3, to the total; e.g. answers of 3 and 1 with
	 * every other group on another value give 4, and the most a full sheet can reach is 37 times
	 * 3, which is 111.
	 */
	public void onClick$btn_calcola_punteggio_tiq(){  
		
		int risultato = 0;

			 risultato = calcolaPunteggioRadio( risultato,  tiq_dolore);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_nausea);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_malditesta);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_vomito);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_insonnia);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_stomaco);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_dormire);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_digerire);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_sonnolenza);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_diarrea);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_vertigini);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_stitichezza);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_tremori);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_singhiozzo);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_confusione);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_tosse);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_debolezza);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_respirare);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_stanchezza);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_sudorazione);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_appetito);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_prurito);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_bocca);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_altro);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_inghiottire);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_male);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_difficolta_lavoro);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_difficolta_libero);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_aiuto);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_depresso);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_ansioso);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_nervoso);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_insicuro);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_concentrazione);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_distrarsi);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_famiglia);
			 risultato = calcolaPunteggioRadio( risultato,  tiq_isolato);

		     tiq_totale.setValue(risultato);
	}
	
	
	/**
	 * Any selected value other than "1", "2" or "3" adds nothing, so the first option set by
	 * resettaAllRadio counts as zero only if its value is outside that range.
	 */
	private int calcolaPunteggioRadio(int risultato, SeldelorRadiogroup idRadio){
		
		String s = idRadio.getSelectedValue();
		
		if(s.equals("1")){
			risultato = risultato + 1;
		} else if(s.equals("2")){
			risultato = risultato + 2;
		} else if(s.equals("3")){
			risultato = risultato + 3;
		}
		
		return risultato;
	}
	
	private void resettaAllRadio(){
		
		SeldelorRadiogroup[] allRadio = { tiq_dolore, tiq_nausea, tiq_malditesta, tiq_vomito, tiq_insonnia, tiq_stomaco, 
				    tiq_dormire, tiq_digerire, tiq_sonnolenza, tiq_diarrea, tiq_vertigini, tiq_stitichezza, tiq_tremori,
					tiq_singhiozzo, tiq_confusione, tiq_tosse, tiq_debolezza, tiq_respirare, tiq_stanchezza, tiq_sudorazione,
					tiq_appetito, tiq_prurito, tiq_bocca, tiq_altro, tiq_inghiottire, tiq_male, tiq_difficolta_lavoro,
					tiq_difficolta_libero, tiq_aiuto, tiq_depresso, tiq_ansioso, tiq_nervoso, tiq_insicuro, tiq_concentrazione,
					tiq_distrarsi, tiq_famiglia, tiq_isolato
					};
	
		// Index 0 is set on each group rather than clearing the selection.
		for(int i=0 ; i<allRadio.length ; i++)
			allRadio[i].setSelectedIndex(0);
		
	}

	public void onClick$btn_print(){
		doStampa();
	}
	
	@Override
	public void doStampa(){
		try{
			// A record number that is not numeric throws here, and the catch shows it instead of
			// opening the print form.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			

			// The contact opening date is read from the current container and must be present,
			// because toString is called on it directly.
			String dataAperturaContatto  = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();

			HashMap<String, Object> map = new HashMap<String, Object>(); 
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", tiq_nome.getValue());
			map.put("data_test", data_test.getText());
			map.put("pagine", "e");
			map.put("data_chiusura", "");
			map.put("contatto", UtilForContainerGen.getContattoCorr());
			map.put("data_apertura", dataAperturaContatto);
			map.put("ejb", "SINS_FOSKMEDPAL"); 
			map.put("metodo", "query_skmed");
			map.put("report", "medpal.fo");
			map.put("getTitle","getTitle");
			// Passes a boolean that is true only when an existing sheet was chosen from New
			// (UPDATE_DELETE) or stato is NONE.
			map.put("stato",(stato==UPDATE_DELETE || stato==NONE));
			
			// The no_dati entry is added only when no record is loaded, e.g. after undo or
			// duplication, so the print form can tell there is no stored sheet behind it.
			if(currentIsasRecord==null)
				map.put("no_dati", "");

			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);

		}
		catch(Exception e) {
			doShowException(e);
		} 
	}
	
} // *** end TIQFormCtrl ***
