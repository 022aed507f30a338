/*
 * Drives the form for one PaP score scheda, keyed by patient folder (n_cartella) and scheda date,
 * and reads and writes it through ScalaPAPEJB. doInitForm chooses a setup from the record loaded
 * from the list, the stato field and the passed arguments. The new, undo, duplicate and grid-open
 * paths set stato or currentIsasRecord and then re-enter doInitForm or reload the components. The
 * score button adds up weighted radio answers into a total and a prognostic group, and print hands
 * the current keys to a shared report form. The history button opens PaPScoreGridCtrl as a child
 * window, which passes a chosen row back through doQueryFromGrid.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaPAPEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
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
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class PaPScoreFormCtrl extends ScalaFormCtr {
	
	protected Window papScoreForm;
	
	///Autorizzazioni
	private String myKeyPermission           = "SC_PAP";

	/**
	 * The same instance serves the base form setup, the existence check in onClick$btn_new and the
	 * duplicate-date checks.
	 */
	private ScalaPAPEJB myEJB = new ScalaPAPEJB();
	
	/**
	 * My Path Form ZUL
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_papscore/pap_scoreForm.zul";
	
	//Attributi k_stato
	private final int WAIT          =  0; // Valore iniziale
	/**
	 * INSERT sends doInitForm into the new-scheda branch; UPDATE_DELETE or NONE sets the stato
	 * flag in the print map to true.
	 */
	private final int INSERT        =  1; // Inserisci 
	private final int UPDATE_DELETE =  2; // Modifica / Cancella
	private final int CONSULTA      =  3;	// Consulta
	private final int NONE          = -1;
	
	@SuppressWarnings("unused")
	private ISASUser isasUser = null;
	
	/**
	 * Starts as WAIT. onClick$btn_new sets it to UPDATE_DELETE when a scheda exists for the chosen
	 * date, otherwise to INSERT, before doInitForm runs again.
	 */
	private int stato   = WAIT;

	private Button 	btn_delete;
	private Button 	btn_save;
	private Button 	btn_undo;
	private Button 	btn_print;
	private Button 	btn_search;
	private Button 	btn_new;
	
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
	 * Passed to the duplicate flow through arg. It comes from the base class, or from
	 * UtilForContainerGen when the base class holds none.
	 */
	private SeldelorContainerCtrl contCtr = null;

	//dispnea
	private SeldelorRadiogroup 	pap_dispnea;
	private SeldelorRadiogroup 	pap_anoressia;
	private SeldelorRadiogroup 	pap_karnofsky;
	private SeldelorRadiogroup 	pap_previsione;
	private Button 				btn_calcola_punteggio_pap;		
	private SeldelorDecimalbox 	pap_score_totale;
	private SeldelorRadiogroup 	pap_globuli;
	private SeldelorRadiogroup 	pap_linfociti;
	private SeldelorRadiogroup 	pap_gruppo;
	private SeldelorDatebox 		data_test;
	private SeldelorTextbox 		nome;


	
	/**
	 * Sets up the form in one of four modes, tested in this order: a record chosen from the grid
	 * (dbrFromList), an existing scheda named by arg n_cartella and a data argument, stato INSERT,
	 * or a fresh scheda dated today. Every mode first reads arg n_cartella, so if it is absent,
	 * toString throws and the exception is shown through doShowException.
	 */
	@Override
	public void doInitForm(){
		try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
			
			
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			
			assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");

			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
		
			// Prelevo paziente dagli argomenti passati
			n_cartella.setValue(arg.get("n_cartella").toString());

			//----- Caricamento contattoCtrl dal padre ------
			contCtr=super.seldelorContainerCtrl;
			///Se non è direttamente passato scendo a prenderlo dal padre
			if(contCtr==null){
				contCtr=UtilForContainerGen.getContainerCorr();
			}
			
				// In insert mode the date in dataScheda is copied into arg as data_scheda_new,
				// data_scheda and data. onDuplicaScheda later falls back to arg data to choose
				// which scheda to copy.
				if(stato==INSERT){
					//Inserisco la data selezionata sul formPaziente
					arg.put("data_scheda_new",dataScheda.getValueForIsas()); 
					arg.put("data_scheda",dataScheda.getValueForIsas());
					arg.put("data",dataScheda.getValueForIsas());
				}
			
			// Grid mode rebuilds the key from the record: n_cartella as an Integer turned into
			// text, and data as a Date turned into the ISAS string. It then queries, so the form
			// shows exactly the chosen row, and the patient can no longer be changed.
			if(dbrFromList!= null){
					hParameters.clear();
					UtilForBinding.resetForm(self, hParameters);
					hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
					hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
					Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
					
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					// Firing onChange on tb_filter3 lets the operator search react to the value
					// that doWriteBeanToComponents put into it.
					Events.sendEvent("onChange", tb_filter3, null);
				
					assistitoSearchCtrl.setReadonly(true);
					
				}else if(arg.containsKey("n_cartella") && stato!=INSERT && (arg.get("data")!=null && arg.get("data")!="")){  
					((Window)self).doModal();
					((Window)self).setWidth("80%");
					((Window)self).setHeight("89%");
					// Patient and date form the query key of the loaded scheda, so both are locked
					// together with the operator.
					String cartella=arg.get("n_cartella").toString();
					hParameters.put("n_cartella", cartella);
					hParameters.put("data",arg.get("data").toString());
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					Events.sendEvent("onChange", n_cartella, null);
					Events.sendEvent("onChange", tb_filter3, null);
							
					assistitoSearchCtrl.setReadonly(true);
					operatoreSearchCtrl.setReadonly(true);
					dataScheda.setReadonly(true);
				}else if (arg.containsKey("n_cartella")&& stato==INSERT){
						
						// New-scheda mode, reached from onClick$btn_new: save is turned on and new
						// is turned off.
						btn_save.setDisabled(false);
						btn_new.setDisabled(true);
						assistitoSearchCtrl.setReadonly(false);
						operatoreSearchCtrl.setReadonly(false);
						
						// The folder is taken from the container's key map first, then from arg.
						// The patient search is locked only when a folder was found.
						String cartella="";
						if(seldelorContainerCtrl!=null){
							cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
						}else if(arg.containsKey("n_cartella")){
							cartella=arg.get("n_cartella").toString();
						}
						if(!cartella.isEmpty()){
							n_cartella.setValue(cartella);
							Events.sendEvent("onChange", n_cartella, null);
							assistitoSearchCtrl.setReadonly(true);
						}
								
						// The operator defaults to the profile's codice_operatore and is locked
						// here. onClick$btn_new unlocks it again after this method returns.
						String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
						tb_filter3.setValue(codiceOperatore);
						Events.sendEvent("onChange", tb_filter3, null);
														
						operatoreSearchCtrl.setReadonly(true);
			}else{
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				
				// Fresh mode: the scheda and test dates default to today, and nome is filled in
				// with the operator code.
				dataScheda.setValue(new Date());
				data_test.setValue(new Date());
				
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				String dataOdierna=sdf.format(new Date());
				
				String cartella=arg.get("n_cartella").toString();
				
				if(!cartella.isEmpty()){
					n_cartella.setValue(cartella);
					Events.sendEvent("onChange", n_cartella, null);
				}
				String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3.setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
								
				nome.setValue(codiceOperatore);
			}
			doFreezeForm();
		}  catch(Exception e) {
				doShowException(e);
		}
	}
	
	/**
	 * Opens the history grid as a child of this window, filtered by the current folder.
	 * PaPScoreGridCtrl.doApri then finds this controller through the parent's MY_CONTROLLER
	 * attribute and calls doQueryFromGrid.
	 */
	public void onClick$btn_storico_schede() {
		Hashtable<String,Object> h = new Hashtable<String,Object>();
		h.put("n_cartella", n_cartella.getValue().toString());
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl !=null) h.put("seldelorContainerCtrl", seldelorContainerCtrl );
			
		if (!n_cartella.getValue().isEmpty()) h.put("n_cartella", n_cartella.getValue() );
		
		Executions.getCurrent().createComponents(PaPScoreGridCtrl.myPathGridZul, self, h);
	}



	/**
	 * Salva/ modifica la scheda
	 * 
	 */
	@Override
	protected boolean doSaveForm() throws Exception {
		return super.doSaveForm();
	}
	
	/**
	 * Undo Button
	 */
	public void onClick$btn_undo() {
		// Returns to browse state: today's date and a read-only form. It also clears
		// currentIsasRecord, which onDuplicaScheda requires before it copies anything.
		dataScheda.setValue(new Date());
		
		disabilitaModifiche(true);
		
		// Duplicazione scheda	
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		currentIsasRecord=null;
	}
	
	
	/**
	 * With true the form goes read-only, btn_new is enabled and the inverse flag is passed for
	 * dataScheda, so a new date can be picked; false reverses all three. Errors are shown, not
	 * thrown.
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
	 * Starts a scheda for the patient and date on screen. If a record already exists for that key,
	 * a yes/no prompt offers to edit it; otherwise insert mode re-runs doInitForm and clears the
	 * fields.
	 */
	public void onClick$btn_new() throws SQLException {
		
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
        hParameters.put("data", dataScheda.getValueForIsas());
        
        ISASRecord isr = myEJB.queryKey(ml, hParameters);
	
        if (isr != null) {
        	
        	// stato is set before the user answers, so it stays UPDATE_DELETE even when the prompt
        	// is declined.
        	stato = UPDATE_DELETE;
        	
        	// Esiste già una scheda per il paziente per quella data
        	UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
						hParameters.put("n_cartella", n_cartella.getValue());
						hParameters.put("data", dataScheda.getValueForIsas());
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						// The loaded record becomes editable, but its date and operator stay
						// locked.
						disabilitaModifiche(false);	
						
						btn_undo.setDisabled(false);
						btn_new.setDisabled(true);
						operatoreSearchCtrl.setReadonly(true);
						dataScheda.setReadonly(true);

					}
				}
			});
    	} else {
    		
    		// Clearing currentIsasRecord and dbrFromList keeps doInitForm out of the grid branch;
    		// with stato INSERT it takes the new-scheda branch.
    		stato = INSERT;
    		currentIsasRecord = null;
    		dbrFromList =null;
    		
    		try {
    			doInitForm();
				UtilForBinding.resetForm(self, hParameters);
				// After the reset, the contents of hParameters are bound back onto the components.
				UtilForBinding.bindDataToComponent(logger, hParameters, self); 
				disabilitaModifiche(false);	
    		} catch (Exception e) {
    			doShowException(e);
    		}
				
			// The operator controller is read again and unlocked, because the insert branch of
			// doInitForm set it read-only.
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			
			operatoreSearchCtrl.setReadonly(false);
			
			data_test.setValue(new Date());
			
			nome.setValue(codiceOperatore);
			
			//punteggio
			pap_score_totale.setReadonly(true);
			
			/**
			 * Reset Radiogroup
			 */
			resettaAllRadio();
		 }
	}
	
	/**
	 * Copies an existing scheda into a new one dated data_scheda_new. It runs only while
	 * currentIsasRecord is null, needs a readable duplication date, and rejects any date on or
	 * before the patient's most recent scheda. The copy fills the components and is then detached
	 * from its record before save is enabled.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		
		try {
			//Se il bean è già stato salvato non si duplica
			if (currentIsasRecord == null) { 
                arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
                
                //utilizzo data duplicazione
                arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
                
                arg.put("seldelorContainerCtrl", contCtr);
                
                try {
                	//Controllo che decodo la data_scheda_new correttamente
                	Date dataDuplicazione=UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
                	// A missing or unreadable duplication date shows the required-field message
                	// and returns before save is enabled.
                	if(dataDuplicazione == null){
                		Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-information");
                		return;
                	}
                	
                	String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The substring positions read a dd/MM/yyyy string as year, then month, then
					// day, which gives a yyyyMMdd integer. Its numeric order matches date order,
					// and the comparison below relies on that.
					String dataDuplSenzaSlash = dtDupl.substring(6,10) + dtDupl.substring(3,5) + dtDupl.substring(0,2);
					
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
                	//Data più recente di schede con lo stesso n_cartella
					
                	String nCartella = arg.get("n_cartella").toString();
                	myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();		
					Hashtable<String, Object> h = new Hashtable<String, Object>();
                	h.put("n_cartella", nCartella);
                	ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
                	
					// This is the most recent scheda date for the folder; a duplication date equal
					// to it or earlier is rejected.
					Date dataPiuRecente = (Date) ir.get("data");
					
					String dataPiuRecenteString =  dateFormatIta.format(dataPiuRecente);
					
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10) + dataPiuRecenteString.substring(3,5) + dataPiuRecenteString.substring(0,2);
					
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					
					if ( dataDuplic <= dataRecente ) {
		                	
		                	Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
		                	return;

	                	
	                } 
                	
                	currentIsasRecord=null;
                	
					dataScheda.getValue();
	    			try {
	    				if (currentIsasRecord==null){
	    					hParameters.clear();
	    					hParameters.put("n_cartella", nCartella);
	    					// The source scheda is the one in arg data when present, otherwise the
	    					// most recent one found above.
	    					hParameters.put("data",arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
		    	            currentIsasRecord = myEJB.queryKey(ml, hParameters);
		    				
		    				doWriteBeanToComponents();
		    				
		    				// Once the copy fills the components, only the shown date changes, to
		    				// the duplication date.
		    				dataScheda.setValue(dataDuplicazione);
		    				
		    				//Devo sbiancare il bean
		    				currentIsasRecord=null;
		    				doFreezeForm();
	    				}
	    				doFreezeForm();
	    				disabilitaModifiche(false);
	    				// Duplication is one-shot: the button and the new-date field stay locked
	    				// until onClick$btn_undo reopens them.
	    				btn_duplicaScheda.setDisabled(true);
	    				data_scheda_new.setReadonly(true);
	    				//punteggio
	    				pap_score_totale.setReadonly(true);
		    			
	    			} catch (Exception e){
	                	doShowException(e);
	    			}
	 	    	
                } catch (Exception e){
                	doShowException(e);
    				}
                // Reached after the inner block even if it ended in a shown exception, but not
                // after the two early returns.
                btn_save.setDisabled(false);
				}
			return;
	        } catch (Exception e) {
	        	doShowException(e);
    		}
		}
	
	/**
	 * No form-specific checks, so every save passes validation.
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
		 * Permette di aprire la scheda voluta partendo da una grid dei risultati
		 * @param hashtable
		 */
		public void doQueryFromGrid(ISASRecord hashtable){
			// A null record is ignored; otherwise doInitForm takes the grid branch for it.
			if (hashtable != null){
				dbrFromList = hashtable;
				doInitForm();
			}
		}

		//calcola punteggio
		public void onClick$btn_calcola_punteggio_pap() {
		
			// Adds up the weight of each answer, and codes not listed add nothing. The maximum is
			// 1 + 1.5 + 2.5 + 8.5 + 1.5 + 2.5 = 17.5. Example: dyspnea S (1), survival estimate 5
			// (4.5) and lymphocytes 2 (1) give 6.5, which lands in group index 1.
			double risultato = 0.0;
				
			/**
			 * DYSPNEA
			 */
			String s1 = pap_dispnea.getSelectedValue();
			if(s1.equals("S")){
				risultato = risultato + 1;
			}
			
			/**
			 * ANORESSIA
			 */
			String s2 = pap_anoressia.getSelectedValue();
			if(s2.equals("S")){
				risultato = risultato + 1.5;
			}
			
			/**
			 * KARNOFSKY
			 */
			String s3 = pap_karnofsky.getSelectedValue();
			if(s3.equals("3")){
				risultato = risultato + 2.5;
			}
			
			/**
			 * PREVISIONE SOP.
			 */
			String s4 = pap_previsione.getSelectedValue();
			// Survival estimate codes 2 to 7 add 2, 2.5, 2.5, 4.5, 6 and 8.5.
			if(s4.equals("2")){
				risultato = risultato + 2;
			}
			else if (s4.equals("3") || (s4.equals("4"))){
				risultato = risultato + 2.5;
			}else if (s4.equals("5")){
				risultato = risultato + 4.5;
			}else if (s4.equals("6")){
				risultato = risultato + 6;
			}
			else if (s4.equals("7")){
				risultato = risultato + 8.5;
			}
			
			/**
			 * CELLULE  --- GLOBULI BIANCHI
			 */
			String s5 = pap_globuli.getSelectedValue();
			if(s5.equals("2")){
				risultato = risultato + 0.5;
			}
			else if(s5.equals("3")){
				risultato = risultato + 1.5;
			}
			
			/**
			 * LINFOCITI
			 */
			String s6 = pap_linfociti.getSelectedValue();
			if(s6.equals("2")){
				risultato = risultato + 1;
			}
			else if (s6.equals("3")){
				risultato = risultato + 2.5;
			}

			// Every weight is a multiple of 0.5, so the double sum is exact and BigDecimal(double)
			// keeps that exact total.
			BigDecimal totale = new BigDecimal(risultato);
			
			
		    // Punteggio
		    pap_score_totale.setValue(totale);
		    
		    //Gruppi Prognostici
		    if(risultato >= 0 && risultato <= 5.5){
		    	// Group index 0 covers up to 5.5, index 1 covers 5.6 to 11, and index 2 covers
		    	// 11.1 to 17.5. Totals move in steps of 0.5, so they never fall in the gaps
		    	// between bounds, and the top bound equals the maximum score.
		    	pap_gruppo.setSelectedIndex(0);
		    }
		    else if ( risultato >= 5.6 && risultato <= 11  )	    {
		    	pap_gruppo.setSelectedIndex(1);
		    }
		    else if (risultato >= 11.1 && risultato <= 17.5 ){
		     	pap_gruppo.setSelectedIndex(2);
		    }		    		    
		   
		}
		
		/**
		 * Resetto Tutti i Radio
		 */
		private void resettaAllRadio(){
			
			// Selects the first option of every group, the prognostic group included, so each
			// group has a value before the score is worked out.
			SeldelorRadiogroup[] allRadio = { pap_dispnea, 
											pap_anoressia, 
											pap_karnofsky,  
											pap_previsione, 
											pap_globuli, 
											pap_linfociti, 
											pap_gruppo };
			int i = 0;
			while(i < allRadio.length){
				allRadio[i].setSelectedIndex(0);
				i++;
			}
			
		}
		
		/*
		 * Stampa
		 */
		public void onClick$btn_print() {
			doStampa();
		}

		/**
		 * Opens the shared scale print form with the folder as an Integer, the shown dates, nome,
		 * the current contact, and the report, EJB and method names. A non-numeric folder throws
		 * and is shown.
		 */
		@Override
		public void doStampa (){
			try {
			Integer int_cartella= Integer.parseInt( n_cartella.getValue())  ;
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella",int_cartella);
			map.put("seldelorContainerCtrl",super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data_test", data_test.getText());
			map.put("contatto",UtilForContainerGen.getContattoCorr());
			map.put("ejb","SINS_FOSCALAPAP");
			map.put("metodo","query_report");
			map.put("report","sc_pap.fo");
			map.put("getTitle","getTitle");
			// True when editing an existing scheda (UPDATE_DELETE) or in the NONE state.
			map.put("stato", stato == UPDATE_DELETE || stato== -1 );
			// no_dati is added only when no record is loaded, as with a new or duplicated scheda
			// not yet saved.
			if (currentIsasRecord == null){
				map.put("no_dati","");
			}
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",self,map);
			} catch (Exception e) {
				doShowException(e);
				}
			
		}
}
