/*
 * Controls a ZK form that records one scale entry per n_cartella and date: eighteen items, each
 * scored in three combos, plus three derived totals, read and written through the ScalaFimEJB bean
 * and the ScalaFormCtr base class. On opening, doInitForm fills the combos and session values,
 * then loads the record for a requested date, loads one picked from a list, or prepares a blank
 * form dated today. Every lookup (execSelect, execInsert, doQueryFromGrid, history selection) puts
 * the keys into hParameters, lets the base class fill currentIsasRecord, copies it to the
 * components and chooses a mode. The private field stato holds that mode (WAIT, INSERT,
 * UPDATE_DELETE, CONSULTA or NONE), and setStato maps it to enabled buttons, which needs isasUser
 * from initParameters first. Saving recomputes the three totals from the combos before the base
 * save runs.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.ScalaFimEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/***
 * 		Controller associato alla pagina ZUL della scala FIM
 *
 */
public class ScalaFimFormCtrl extends ScalaFormCtr {
	
	private static final long serialVersionUID = 1L;
	
	//---------------------------------------------------------------------------------------------------------
	
	public final static String myPathFormZul="~./ui/sinssnt/scale_valutazione/scalaFimForm.zul";
	/**
	 * Passed as arg "nomeScheda" by onDuplicaScheda before the base duplication runs. It holds the
	 * same text as myKeyPermission, but that field is the one checked with canIUse, so changing
	 * one does not change the other.
	 */
	public final static String nomeScheda="SC_FIM";
	protected Window sinssnt_scalaFimForm;
	
	//parametri per la stampa
	public final static String CST_NOME="SINS_FOSCALAFIM";
	/**
	 * Together with CST_NOME above, CST_METODO and CST_NOME_FO below are what doStampa hands to
	 * the print dialog under the keys "ejb", "metodo" and "report"; the home and bean names here
	 * are not part of that map.
	 */
	public final static String CST_NOME_HOME="SINS_FOSCALAFIMHome";
	public final static String CST_NOME_EJB="FoScalaFimEJB"; 
	/**
	 * Resolved once, when the class is initialised, through the ZK Labels lookup, so this title
	 * text is fixed for the life of the class rather than read again per request.
	 */
	public final static String CST_TITOLO_STAMPA=Labels.getLabel("scalaFim.formTitle");
	public final static String CST_METODO="query_report";
	public final static String CST_NOME_FO="sc_fim.fo";
	
	//---------------------------------------------------------------------------------------------------------
	private String myKeyPermission="SC_FIM";
	/**
	 * One bean instance per controller, registered with the base class in doInitForm and passed
	 * explicitly to querySuEJB and invokeSuEJB. myKeyPermission on the line above is the key that
	 * canIUse tests for the "INSE" right before New, duplication or INSERT mode are offered.
	 */
	private ScalaFimEJB myEJB = new ScalaFimEJB();
	
	/**
	 * Taken from the session manager in initParameters each time the form opens.
	 */
	protected myLogin myLogin =null;

	
		//definisco il container 
		private SeldelorContainerCtrl contCtr=null;
		/**
		 * Filled in initParameters from the profile, just as contCtr above comes either from the
		 * base class or from the current container. setStato, execSelect and doQueryFromGrid call
		 * isasUser.canIUse, so any of them run before initParameters would hit a null reference.
		 */
		private ISASUser isasUser=null;
	
		//---------------------------------------------------------------------------------------------------------
		//Costanti 
		private final int WAIT=0;
		/**
		 * Mode codes kept in stato. WAIT (above) is the idle state: today's date, nothing loaded,
		 * only New and duplication possible. INSERT means a new unsaved record, UPDATE_DELETE a
		 * record loaded by key, and CONSULTA a read-only view forced by isScalaSoloLettura. NONE
		 * is returned by execSelect when it had no date or the query failed, and setStato treats
		 * it like CONSULTA.
		 */
		private final int INSERT = 1;
		private final int UPDATE_DELETE = 2;
		private final int CONSULTA = 3;
		private final int NONE=-1;
		//---------------------------------------------------------------------------------------------------------
		//Parametri 
		private String dataInizio=null;
		/**
		 * dataScheda holds the record date as the string made by UtilForBinding.getValueForIsas
		 * and is written into hParameters "data" whenever it changes, by initParameters,
		 * doInitForm, execSelect and execInsert. dataInizio above and dataFine below are copied
		 * from the container and passed on as "data_inizio" and "data_fine".
		 */
		private String dataScheda=null;
		private String dataFine=null;
		/**
		 * Comes from arg, not from the container, and is passed to the bean as "tempo_t" when
		 * present.
		 */
		private String tempoT=null ;
		/**
		 * Operator code read from the login profile in initParameters; it is shown in
		 * cod_operatore and sent as "cod_operatore".
		 */
		private String codOpe = null;
	
		
	
		/**
		 * Current mode, starting at WAIT. It is assigned in setStato and, without any UI change,
		 * in execSelect's error path. doInitForm copies it into hParameters "stato" once, after
		 * the first lookup; the history selection and the execInsert dialog later put
		 * UPDATE_DELETE there directly.
		 */
		private int stato=WAIT;
		
	//---------------------------------------------------------------------------------------------------------
	//componenti
	private SeldelorIntbox n_cartella;
	/**
	 * data_scheda is the key date of the record on screen. data_scheda_new is the target date read
	 * by onDuplicaScheda, and data_test is a further date that doInitForm and doValidateForm fill
	 * from data_scheda whenever it is empty.
	 */
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	/**
	 * History of records for the current n_cartella. Its model is reloaded by doInitForm and after
	 * an insert is saved. Each item carries a Hashtable attribute "ht_from_grid" whose "data"
	 * entry onSelect$storico_schede uses as the key date.
	 */
	private SeldelorListbox storico_schede;
    
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;

	/**
	 * Column totals: punteggio_i sums the combos ending in 1, punteggio_d those ending in 2, and
	 * punteggio_f those ending in 3. Only onCalcolaPunteggio writes numbers here; setDefault and
	 * onClick$btn_undo blank them, and they are kept read-only.
	 */
	private SeldelorIntbox punteggio_i;
	private SeldelorIntbox punteggio_d;
	private SeldelorIntbox punteggio_f;
	
	/**
	 * Eighteen items with three combos each, 54 in all. The numeric suffix selects the column
	 * total the combo feeds in onCalcolaPunteggio, and each combo is loaded with the values "0" to
	 * "7" by its own caricaCombo method during doInitForm.
	 */
	private SeldelorCombobox cbx_nutrirsi1;
	private SeldelorCombobox cbx_nutrirsi2;
	private SeldelorCombobox cbx_nutrirsi3;
	private SeldelorCombobox cbx_rassettarsi1;
	private SeldelorCombobox cbx_rassettarsi2;
	private SeldelorCombobox cbx_rassettarsi3;
	private SeldelorCombobox cbx_lavarsi1;
	private SeldelorCombobox cbx_lavarsi2;
	private SeldelorCombobox cbx_lavarsi3;
	private SeldelorCombobox cbx_vestirsi_su1;
	private SeldelorCombobox cbx_vestirsi_su2;
	private SeldelorCombobox cbx_vestirsi_su3;
	private SeldelorCombobox cbx_vestirsi_giu1;
	private SeldelorCombobox cbx_vestirsi_giu2;
	private SeldelorCombobox cbx_vestirsi_giu3;
	private SeldelorCombobox cbx_igiene1;
	private SeldelorCombobox cbx_igiene2;
	private SeldelorCombobox cbx_igiene3;
	private SeldelorCombobox cbx_vescica1;
	private SeldelorCombobox cbx_vescica2;
	private SeldelorCombobox cbx_vescica3;
	private SeldelorCombobox cbx_alvo1;
	private SeldelorCombobox cbx_alvo2;
	private SeldelorCombobox cbx_alvo3;
	private SeldelorCombobox cbx_letto1;
	private SeldelorCombobox cbx_letto2;
	private SeldelorCombobox cbx_letto3;
	private SeldelorCombobox cbx_wc1;
	private SeldelorCombobox cbx_wc2;
	private SeldelorCombobox cbx_wc3;
	private SeldelorCombobox cbx_vasca1;
	private SeldelorCombobox cbx_vasca2;
	private SeldelorCombobox cbx_vasca3;
	private SeldelorCombobox cbx_cammino1;
	private SeldelorCombobox cbx_cammino2;
	private SeldelorCombobox cbx_cammino3;
	private SeldelorCombobox cbx_scale1;
	private SeldelorCombobox cbx_scale2;
	private SeldelorCombobox cbx_scale3;
	private SeldelorCombobox cbx_comprensione1;
	private SeldelorCombobox cbx_comprensione2;
	private SeldelorCombobox cbx_comprensione3;
	private SeldelorCombobox cbx_espressione1;
	private SeldelorCombobox cbx_espressione2;
	private SeldelorCombobox cbx_espressione3;
	private SeldelorCombobox cbx_rapporto1;
	private SeldelorCombobox cbx_rapporto2;
	private SeldelorCombobox cbx_rapporto3;
	private SeldelorCombobox cbx_soluzione1;
	private SeldelorCombobox cbx_soluzione2;
	private SeldelorCombobox cbx_soluzione3;
	private SeldelorCombobox cbx_memoria1;
	private SeldelorCombobox cbx_memoria2;
	private SeldelorCombobox cbx_memoria3;

	
	
	/**
	 * Nine radios in three named sets; setDefault sets every one of them to checked when the form
	 * is reset.
	 */
	private Radio loc_cm1;
	private Radio loc_cm2;
	private Radio loc_cm3;
	private Radio compr_u1;
	private Radio compr_u2;
	private Radio compr_u3;
	private Radio espr_v1;
	private Radio espr_v2;
	private Radio espr_v3;
	
	public SeldelorListheader tempo;
	
	/**
	 * setStato passes this button, storico_schede and data_scheda_new to
	 * abilitaPannelloDuplicazione. The panel is enabled in WAIT when the user has the INSE right,
	 * disabled in INSERT and UPDATE_DELETE, and left as it is in CONSULTA.
	 */
	private Button btn_duplicaScheda;
    /**
     * Enabled only in WAIT and only with the INSE right; INSERT and UPDATE_DELETE disable it.
     */
    private Toolbarbutton btn_new;
    

	//---------------------------------------------------------------------------------------------------------
	//inizio video
	@Override
	public void doInitForm() {
		
		// The steps run in a fixed order. initSeldelorFormCtrl registers the bean and permission
		// key before the base doInitForm opens the form. The combos are loaded before setDefault
		// or a loaded record selects values in them. initParameters sets isasUser and contCtr
		// before any setStato call or container lookup below.
		try {

			//faccio sempre questo per definire il beanManager
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
		
			
			
			//apro la maschera
			super.doInitForm();

			//carico le combo
			caricaComboBox();
			// inzializzo paramatri
			initParameters();

			
			// Opened with an n_cartella argument: the value arrives as a String, is parsed for the
			// int box, stored as text in hParameters, and used at once to load the history list
			// before any single record is looked up. A non-numeric value throws
			// NumberFormatException, which the catch below shows.
			if(arg.get("n_cartella")!=null){
					n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella"))); 
					// hParameters keeps n_cartella as text, the form in which every later query
					// reuses it as its first key.
					hParameters.put("n_cartella", (String)arg.get("n_cartella"));
					//setto il model per lo storico
					storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
					
					
				// A non-blank "data" argument names an existing date. execSelect loads the record
				// and goes to UPDATE_DELETE, moves to INSERT when none exists and the user may
				// insert, or falls back to WAIT. Its return code is ignored here; the resulting
				// stato is what the later INSERT test reads.
				if(arg.get("data")!=null && !arg.get("data").toString().trim().equals("")){	
					UtilForBinding.setDateforSeldelorDatebox(data_scheda,arg.get("data").toString() );
					execSelect();
					}else{

						// Without a date the form starts from today. The date is shown and
						// converted to its isas string for hParameters "data", every item is
						// reset, and the mode is set to WAIT, so the user then chooses New,
						// duplication or a history row.
						data_scheda.setValue(new Date());
						//recupero la data di Oggi per farci quello che mi serve
						dataScheda= UtilForBinding.getValueForIsas(new Date());
			            //inserisco la data nei parametri 
						hParameters.put("data", dataScheda);
						setDefault();
						setStato(WAIT);
					}
				
				// data_test is filled from data_scheda only when still empty, so a value written
				// from a loaded record is kept.
				if(data_test.getValue()== null){
					data_test.setValue(data_scheda.getValue());
				}
				
				   //metto lo stato nei parametri
					hParameters.put("stato", stato);
			
				  // If the lookup ended in INSERT, the date just used is passed as both source and
				  // target, and the base class duplication runs at once with a null event. super
				  // is called rather than this class's override, which would instead read
				  // data_scheda_new and replace the arg dates.
				  if (stato==INSERT)
		            	{
		            	arg.put("data_scheda_new", dataScheda);
						arg.put("data_scheda", dataScheda);
		            	super.onDuplicaScheda(null);
		            	
		            	}
			
			
			}else{
				// Opened from a list row: dbrFromList supplies both keys, with the Date converted
				// by its own toString rather than by getValueForIsas. The record is queried and
				// written to the components without a setStato call, so stato stays WAIT unless
				// the isInInsert step below changes it.
				if(this.dbrFromList!=null){
					hParameters.put("n_cartella", ((Integer)this.dbrFromList.get("n_cartella")).toString());
					hParameters.put("data", ((Date)this.dbrFromList.get("data")).toString());
				
					this.doQueryKeySuEJB();	
					this.doWriteBeanToComponents();
					
				}else{

					// With neither an argument nor a list row, only n_cartella is shown, taken
					// from the container key map; no record is queried.
					n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
				}
				
			
			}
	           //se sono in insert new 
	          if(isInInsert())
	        	{ 
	        	// isInInsert is decided by the base class. When it is true, the New logic runs as
	        	// if the button had been clicked, going through execInsert and then resetting the
	        	// items.
	        	this.onClick$btn_new();
	        	
	        	}	
		        //freezo la form se serve 
				doFreezeForm();
		

		}catch (Exception e) {
			// Any failure during setup is shown to the user instead of propagating out of
			// doInitForm; the form may then be left partly initialised.
			doShowException(e);
		}//try

	}//doInitForm
	
	
	
	/**
	 * Maps a mode onto the buttons and fields and stores it in stato. Example:
	 * setStato(UPDATE_DELETE) on a read-only scale becomes CONSULTA, so none of the WAIT, INSERT
	 * or UPDATE_DELETE branches run. The form is then set read-only, the history button is handled
	 * by the base class, and stato ends as 3.
	 */
	private void setStato(int val)throws Exception{
		
    String punto ="setStato ";
    boolean isScalaSoloLettura = super.isScalaSoloLettura();
    
    // The read-only check wins over whatever mode the caller asked for, including WAIT and INSERT.
    if(isScalaSoloLettura){
    	val=CONSULTA;
	    	logger.debug(punto+" imposto lo stato a CONSULTAZIONE");
    }
    
	if(val==WAIT){
				
		// WAIT: New and the duplication panel follow the INSE right, while Save and Delete stay
		// off because nothing is loaded. This branch also puts today's date in data_scheda each
		// time it runs, including the WAIT calls in execSelect, execInsert, doQueryFromGrid and
		// onClick$btn_undo.
		btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
		data_scheda.setValue(new Date());
		//mi metto in lettura della stoico cosi' se voglio posso duplicare

		super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda,isasUser.canIUse(myKeyPermission, "INSE"));
	
		//blocco i bottoni 
		btn_delete.setDisabled(true);
		btn_save.setDisabled(true);
		
		
		}else if (val==INSERT){

		// INSERT: n_cartella is locked, only Save is active and duplication is closed. Unlike in
		// UPDATE_DELETE, data_scheda stays editable here, so the date of a new record can still
		// change before saving.
		n_cartella.setDisabled(true);
		btn_new.setDisabled(true);
		btn_save.setDisabled(false);
		btn_delete.setDisabled(true);
		super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);

		}else if (val==UPDATE_DELETE){
		
		// UPDATE_DELETE: both keys, n_cartella and data_scheda, are locked so Save and Delete act
		// on the loaded record, and duplication is closed.
		n_cartella.setDisabled(true);
		btn_new.setDisabled(true);
		super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);	
		data_scheda.setDisabled(true);
		btn_save.setDisabled(false);
		btn_delete.setDisabled(false);
		
		}
		
		// NONE and CONSULTA share the read-only path. The other modes do not call
		// setReadOnly(false), so callers leaving a locked form, such as onSelect$storico_schede
		// and execInsert, unlock it themselves.
		if(val==NONE || val==CONSULTA){
		//freezo la maschera
		setReadOnly(true);
		super.gestioneBottoneStorico();
		}



	  //metto lo stato come variabile globale 
	  stato=val;
	  this.logger.debug("STATO"+stato);

	}  //setStato
	
	
	

	   /**
	    * Puts the item inputs back to their starting values: the date is re-enabled, the nine
	    * radios checked, the totals blanked and locked, and each of the 54 combos set to value
	    * "0", the first entry its caricaCombo method loads. It leaves stato and currentIsasRecord
	    * alone, so callers pair it with setStato or clear the record themselves.
	    */
	   private void setDefault() throws Exception  {

			data_scheda.setDisabled(false);
			//radio button
			loc_cm1.setChecked(true);
			loc_cm2.setChecked(true);
			loc_cm3.setChecked(true);
			compr_u1.setChecked(true);
			compr_u2.setChecked(true);
			compr_u3.setChecked(true);
			espr_v1.setChecked(true);
			espr_v2.setChecked(true);
			espr_v3.setChecked(true);
			
			//punteggi 
			punteggio_i.setText("");
			punteggio_d.setText("");
			punteggio_f.setText("");
			// The totals stay read-only because onCalcolaPunteggio derives them on save; anything
			// typed here would be replaced.
			punteggio_i.setReadonly(true);
			punteggio_d.setReadonly(true);
			punteggio_f.setReadonly(true);
			
			//combobox nutrirsi
			cbx_nutrirsi1.setSelectedValue("0");
			cbx_nutrirsi2.setSelectedValue("0");
			cbx_nutrirsi3.setSelectedValue("0");
			
			//combobox rassettarsi
			cbx_rassettarsi1.setSelectedValue("0");
			cbx_rassettarsi2.setSelectedValue("0");
			cbx_rassettarsi3.setSelectedValue("0");
			
			//combobox lavarsi
			cbx_lavarsi1.setSelectedValue("0");
			cbx_lavarsi2.setSelectedValue("0");
			cbx_lavarsi3.setSelectedValue("0");
			
			//combobox vestirsi sopra
			cbx_vestirsi_su1.setSelectedValue("0");
			cbx_vestirsi_su2.setSelectedValue("0");
			cbx_vestirsi_su3.setSelectedValue("0");
			
			//combobox vestirsi sotto
			cbx_vestirsi_giu1.setSelectedValue("0");
			cbx_vestirsi_giu2.setSelectedValue("0");
			cbx_vestirsi_giu3.setSelectedValue("0");
			
			//combobox igiene 
			cbx_igiene1.setSelectedValue("0");
			cbx_igiene2.setSelectedValue("0");
			cbx_igiene3.setSelectedValue("0");
			
			//Combobox vescica 
			cbx_vescica1.setSelectedValue("0");
			cbx_vescica2.setSelectedValue("0");
			cbx_vescica3.setSelectedValue("0");
			
			//combobox alvo
			cbx_alvo1.setSelectedValue("0");
			cbx_alvo2.setSelectedValue("0");
			cbx_alvo3.setSelectedValue("0");
			
			//combobox letto 
			cbx_letto1.setSelectedValue("0");
			cbx_letto2.setSelectedValue("0");
			cbx_letto3.setSelectedValue("0");
	
			//combobox WC
			cbx_wc1.setSelectedValue("0");
			cbx_wc2.setSelectedValue("0");
			cbx_wc3.setSelectedValue("0");
			
			//combobox vasca/doccia
			cbx_vasca1.setSelectedValue("0");
			cbx_vasca2.setSelectedValue("0");
			cbx_vasca3.setSelectedValue("0");
			
			//combobox cammino 
			cbx_cammino1.setSelectedValue("0");
			cbx_cammino2.setSelectedValue("0");
			cbx_cammino3.setSelectedValue("0");
			
			//combobox scale
			cbx_scale1.setSelectedValue("0");
			cbx_scale2.setSelectedValue("0");
			cbx_scale3.setSelectedValue("0");
			
			//combobox comprensione 
			cbx_comprensione1.setSelectedValue("0");
			cbx_comprensione2.setSelectedValue("0");
			cbx_comprensione3.setSelectedValue("0");
			
			//combobox espressione 
			cbx_espressione1.setSelectedValue("0");
			cbx_espressione2.setSelectedValue("0");
			cbx_espressione3.setSelectedValue("0");
			
			//combobox rapporto 
			cbx_rapporto1.setSelectedValue("0");
			cbx_rapporto2.setSelectedValue("0");
			cbx_rapporto3.setSelectedValue("0");
			
			//combobox soluzione
			cbx_soluzione1.setSelectedValue("0");
			cbx_soluzione2.setSelectedValue("0");
			cbx_soluzione3.setSelectedValue("0");
			
			//combobox memoria
			cbx_memoria1.setSelectedValue("0");
			cbx_memoria2.setSelectedValue("0");
			cbx_memoria3.setSelectedValue("0");
			
   }

	/**
	 * Looks up the record for the current hParameters key, using the date from data_scheda, and
	 * picks the mode from the result. It returns -1 when the date is empty or the query throws, 1
	 * when a record is loaded or INSERT is entered, and 0 when nothing exists and the INSE right
	 * is missing. Example: no record on the chosen date, with INSE granted, gives INSERT and 1.
	 */
	private int execSelect() throws Exception
	{
			/**
			 * punto di entrata 
			 * La situazione parte dalle due chiavi
			 * */
		    int ret=0;
		  
			//rimetto la data in forma stringa per l'ejb
			try{
				// Without a date there is no key to query, so the method stops before touching
				// hParameters or stato.
				if(data_scheda.getValue()==null)return NONE;
				// The date is stored both in dataScheda and in hParameters "data", so the base
				// query uses the date currently on screen.
				dataScheda= UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
				hParameters.put("data", dataScheda);
				super.doQueryKeySuEJB();
			}catch(Exception e){
				// Any query exception is treated as missing read rights: stato becomes WAIT
				// directly, without the button and date updates setStato makes, and a warning is
				// shown.
				stato=WAIT;
				UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
				return NONE;
			}
			
			
			// doQueryKeySuEJB fills currentIsasRecord in the base class; null means no record
			// exists for this n_cartella and date.
			if (currentIsasRecord !=null){
					//riempio i componenti con gli elementi del bean appena aperto
					doWriteBeanToComponents();
					//metto in forma di UPDATE/DELETE
					setStato(UPDATE_DELETE);
					ret=1;
			}else{
				//Non ci sono record questo e' il punto chiave 
				if(this.isasUser.canIUse(myKeyPermission, "INSE")){
				//puo insereire metto in stato INSERT
				setStato(INSERT);
				ret=1;
				if(data_scheda==null){
					//e' il primo accesso allora mettere la data di riferimento 						
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}//data_scheda		
			}else{
				//altrimenti messaggio bloccante
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				// Without insert rights, an empty key ends in WAIT after the warning, which also
				// resets data_scheda to today.
				setStato(WAIT);
				ret=0;
			}
		}
			return ret	;

  }//execSelect()
	/**
	 * Reads session, container and argument values into fields and into hParameters, which later
	 * queries and inserts send to the bean. It has to run before setStato, which calls
	 * isasUser.canIUse.
	 */
	private void initParameters()throws Exception{
		
		myLogin =SeldelorSessionManager.getInstance().getMyLogin();
		// The container attached by the base class is preferred, and the current one from
		// UtilForContainerGen is the fallback. Its hashChiaveValore map is read just below.
		// contCtr is also what onDuplicaScheda passes on, and where doInitForm finds n_cartella
		// when no argument is given.
		contCtr = super.seldelorContainerCtrl;
		
		if(contCtr==null){
		contCtr = UtilForContainerGen.getContainerCorr();
		}
	
		// isasUser is taken from the profile only the first time, so a second call keeps the
		// earlier user.
		if (isasUser==null) isasUser=this.getProfile().getIsasUser();
		//metto le date
		if (contCtr.hashChiaveValore.containsKey("dt_segnalazione"))
		{
			//c'e' dt_segnalazione
			dataInizio =(String)contCtr.hashChiaveValore.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}

		// The container's dt_valutazione becomes the first "data" key. doInitForm may later
		// replace it: through execSelect with arg "data", with today's date when no date argument
		// is given, or from a list row.
		if (contCtr.hashChiaveValore.containsKey("dt_valutazione"))
		{
			//c'e' dt_valutazione
			dataScheda =(String)contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		}

		if (contCtr.hashChiaveValore.containsKey("dt_conclusione"))
		{
			//C'e dt_conclusione
			dataFine =(String)contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}

		if(arg.containsKey("tempoT"))
		{
			//c'e' tempoT
			tempoT =(String) arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		}
		// Operator code and surname come from the login profile; they are shown in the form and
		// also sent to the bean as "cod_operatore" and "desc_operatore".
		codOpe = this.getProfile().getStringFromProfile("codice_operatore");

		cod_operatore.setValue(codOpe);
		
		String descOpe = this.getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
	
		
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}
   
	/**
	 * Checks whether dataConfr lies within the period from dataInizio to dataFine, all three in
	 * isas string form. It returns -1 and logs an error when dataConfr is earlier than the start
	 * or, when dataFine yields a Date, later than the end; otherwise it returns 1. The bounds are
	 * inclusive because before and after are strict: a dataConfr equal to dataFine returns 1.
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine)throws ParseException
	{
		Date dtI =UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr =UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF =UtilForBinding.getDateFromIsas(dataFine);
		
		if (dtCfr.before(dtI) || (dtF !=null && dtCfr.after(dtF)))
		{
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}
		return 1;
	}
	
	/**
	 * Asks the bean, through "query_insert", whether a record can be created for the current keys,
	 * then either enters INSERT or asks the user whether to open the record that already exists.
	 * It returns -1 on a bean error, 0 when an insert is to be made (including when the bean
	 * returns no record at all), and 1 when a record exists.
	 */
	public int execInsert() throws Exception 
	{
		int tmpStato=0;
		// With an empty date, the previous "data" value in hParameters is reused for the bean
		// call.
		if(data_scheda.getValue()!=null){
			dataScheda= UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);	
		}
		
		try{
			// The result replaces currentIsasRecord only when the call returns; on an exception
			// the previous record stays set.
			currentIsasRecord = super.invokeSuEJB(this.myEJB, hParameters, "query_insert");
		}catch(Exception e){
			// A failed call prints the trace, returns to WAIT and reports -1; the caller
			// onClick$btn_new still goes on to setDefault and doFreezeForm.
			e.printStackTrace();
			
			setStato(WAIT);
			
			return -1;
		}
		
		//tmpStato vale 0 se l'insert e' da effettuare
		// o 1 se la scheda e' gia' presente
		if (currentIsasRecord!=null)
		{
			// The bean marks a new record with stato "insert". That marker is replaced by the
			// number 1, the same value as INSERT, before the record is written to the components.
			if(currentIsasRecord.get("stato")!=null && currentIsasRecord.get("stato").equals("insert"))
			{
				tmpStato=0;
				//metto stato=1 per l'insert
				
				currentIsasRecord.put("stato",new Integer(1)) ;
				
			}else
			{
				tmpStato=1;
			}
			
			//scrivo i dati nei componenti
			doWriteBeanToComponents(); 
			// The fields are unlocked with the bean's values, and currentIsasRecord is cleared so
			// the form no longer counts as holding a loaded record; doStampa, for example, then
			// adds "no_dati".
			this.setReadOnly(false);
			
			currentIsasRecord=null;
		}//record
	
		// tmpStato 0 covers both a record marked "insert" and no record returned at all.
		if (tmpStato==0){
			//e' un insert
			setStato(INSERT);
		}else{
			// The listener sets the final mode. On Yes, the record for the date now in data_scheda
			// is read again, shown, and put in UPDATE_DELETE with Delete enabled; any other answer
			// returns to WAIT. This method returns 1 regardless of the answer.
			UtilForUI.standardYesOrNo(
					Labels.getLabel("scalaRUG.msg.schedaPresente"),
					new EventListener<Event>() {
						public void onEvent(Event event) throws Exception {
							// Only the onYes event counts as consent; closing the dialog any other
							// way goes to WAIT.
							if ("onYes".equals(event.getName()))  {
								String data=UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
         						hParameters.put("data", data);
         						//recupero la scheda presente
         					    doQueryKeySuEJB();
         					    doWriteBeanToComponents();						
         						//abilito DELETE
								if(btn_delete!=null){
									btn_delete.setDisabled(false);
								}
         						//Imposto lo stato in stato di UPDATE/DELETE
        						hParameters.put("stato", UPDATE_DELETE);
        						setStato(UPDATE_DELETE);
						    }else{
						    	setStato(WAIT);
						    }
					    }//onEvent
				    } //new EventListener
                    ); 
		 }
	
			return tmpStato;
   }//execInsert
	
	
	/**
	 * Fills data_test from data_scheda when it is empty, then requires both keys. It returns true
	 * only when n_cartella and data_scheda both hold a value; otherwise it shows one
	 * required-field message and returns false, for example for an n_cartella with an empty date.
	 */
	@Override
	protected boolean doValidateForm()throws Exception{
		
		//data_test
		if (data_test.getValue()==null){
			this.data_test.setValue(data_scheda.getValue());
		}
		
		// Both checks run before the message, so a single message covers either missing key.
		boolean cartellaMancante=n_cartella.getValue()==null ;
		boolean dataMancante=data_scheda.getValue()==null ;
		if (cartellaMancante || dataMancante) {
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		}
		return !cartellaMancante && !dataMancante;
	}//doValidateForm
	
	
	/**
	 * Discards the current input: items go back to defaults, the mode becomes WAIT (which puts
	 * today's date in data_scheda), and currentIsasRecord is cleared so nothing counts as loaded
	 * afterwards. The totals are blanked again after setDefault, which already blanks them.
	 */
	public void onClick$btn_undo(){
		try{
		//riporto la maschera ai dati di default
			setDefault();
			//annullo i punteggi
			punteggio_i.setText("");
			punteggio_d.setText("");
			punteggio_f.setText("");
			//resetto allo stato primitivo
			setStato(WAIT);
			currentIsasRecord=null;

		}catch(Exception e){
			doShowException(e);
		} 
	}
	
	/**
	 * Delegates to the base delete. stato and the components are left as the base class leaves
	 * them, and any exception is shown instead of propagated.
	 */
	@Override
	public void doDeleteForm(){
		try{
		  	 super.doDeleteForm();
			
		}catch(Exception e){ doShowException(e); }
	}

	
	
	/**
	 * Runs execInsert and then setDefault, so any values execInsert wrote to the combos from the
	 * bean are reset to "0" and the totals blanked before doFreezeForm applies the base-class lock
	 * rules. stato is whatever execInsert or its dialog set.
	 */
	public void onClick$btn_new(){
		try{
		
		this.execInsert();
		setDefault();
		doFreezeForm();
		
		}catch (Exception e){
		e.printStackTrace();
		doShowException(e);	
	}
	
}
		
	/**
	 * The totals are recomputed from the combos first, so punteggio_i, punteggio_d and punteggio_f
	 * match the current choices when the base save runs. Any exception, including a parse failure
	 * in onCalcolaPunteggio, stops the save and is shown.
	 */
	@Override
	public void onClick$btn_save(){
				try{
					onCalcolaPunteggio();
					super.onClick$btn_save();
			
					//setto il model per lo storico
					if(stato==INSERT){
						// stato is private here and set only through setStato or execSelect, so it
						// still shows the mode from before the save. Only a saved insert reloads
						// the history list, using the same hParameters.
						storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
					}
				
					//congelo 
					doFreezeForm();
					// After a save the form is frozen by the base rules, and printing is enabled.
					btn_print.setDisabled(false);

			}catch(Exception e){
				doShowException(e);
			}
	}

	/**
	 * Prepares arg for the base duplication: the nomeScheda tag, the container, and the date from
	 * data_scheda_new in isas string form as both "data_scheda_new" and "data_scheda". Save is
	 * enabled afterwards so the copied values can be stored.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			arg.put("nomeScheda", nomeScheda);
			// getValueForIsas is applied to the same Date for both arg keys, so both hold
			// identical strings.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			//in arg devo avere la dtScheda in forma isas
			 super.onDuplicaScheda(evt);
			// Save is enabled after the base call without a setStato change, so stato keeps its
			// previous value.
			btn_save.setDisabled(false);
			
		}catch(Exception e){
		doShowException(e);
		}
	}
	
	
	/**
	 * Opens the history row the user picked. Index -1 means no row is selected, and then nothing
	 * happens.
	 */
	public void onSelect$storico_schede(Event event)
	{
		 if(storico_schede.getSelectedIndex()!=-1){

			 try{
				// The row's date is read from the "ht_from_grid" Hashtable on the item, converted
				// to an isas string and set as the "data" key; n_cartella stays as already held in
				// hParameters.
				String data = UtilForBinding.getValueForIsas((Date)((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
			    doWriteBeanToComponents();
			
				//abilito il pulsante di cancellazione
			    if(btn_delete!=null){
			    	btn_delete.setDisabled(false);
			    }
			
				//metto in update/delete
				hParameters.put("stato", UPDATE_DELETE);
				// The form is unlocked before setStato because the UPDATE_DELETE branch does not
				// unlock it; on a read-only scale, setStato turns this into CONSULTA and locks it
				// again.
				setReadOnly(false);
			    setStato(UPDATE_DELETE);
			    
			    // The totals are locked again after the unlock above, as in setDefault, because
			    // onCalcolaPunteggio derives them on save.
			    punteggio_i.setReadonly(true);
				punteggio_d.setReadonly(true);
				punteggio_f.setReadonly(true);

			}catch(Exception e){
				doShowException(e);
			}
		 }
	}

	/**
	 * Builds the parameter map for the shared print dialog and opens that dialog as a child of
	 * this form. Printing uses the keys on screen, and currentIsasRecord only decides the
	 * "no_dati" flag.
	 */
	@Override
	public void doStampa() {

	try{

		 HashMap<String, Object> map = new HashMap<String, Object>();

		 map.put("n_cartella",n_cartella.getValue());
		 map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
		 map.put("data_scheda", data_scheda.getText());
		 map.put("ejb", CST_NOME);
		 map.put("metodo", CST_METODO);

		 map.put("report",CST_NOME_FO);
		 map.put("getTitle", "getTitle");
		
		 // "stato" is a Boolean: true for UPDATE_DELETE or NONE, false for every other mode.
		 map.put("stato",stato==UPDATE_DELETE||stato==NONE);
		 // "no_dati" is added, with an empty value, only when no record is loaded, for example
		 // right after execInsert or undo.
		 if (this.currentIsasRecord==null) {
				map.put("no_dati","");
			} 

		 System.out.println("cartella"+n_cartella.getValue());
		 System.out.println("data_scheda"+data_scheda.getText());
		// Creating the dialog with self as parent attaches it to this form, and the map becomes
		// its argument set.
		Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",
				self, map);
	
	}catch(Exception e){
	doShowException(e);
	}

	}//doStampa
	

	/**
	 * Gives the base class the ZUL path held in myPathFormZul.
	 */
	@Override  
	protected String getMyPathFormZul()throws Exception {
		return myPathFormZul;
	}//getMyPathFormZul
	

	/**
	 * Loads the record for a date taken from a grid row and picks the mode as execSelect does, but
	 * with no error handling and no return code. Only the "data" key is replaced; other
	 * hParameters keys, such as n_cartella, are reused.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {
		//la select e' per chiave  forzata per data
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		
		// Same three-way outcome as execSelect: a loaded record gives UPDATE_DELETE, no record
		// with INSE gives INSERT, and otherwise there is a warning and WAIT.
		if (currentIsasRecord !=null){
			//riempio i componenti con gli elementi del bean appena aperto
			doWriteBeanToComponents();
			
			//metto in forma di UPDATE/DELETE
			setStato(UPDATE_DELETE);
		}else{
			
			//Non ci sono record questo e' il punto chiave 
			if(!this.isasUser.canIUse(myKeyPermission, "INSE")){
			//altrimenti messaggio bloccante
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				// Without the INSE right, an empty key ends in WAIT after the warning, which
				// resets data_scheda to today.
				setStato(WAIT);
			}else{
			//puo insereire metto in stato INSERT
			setStato(INSERT);
			
				if(data_scheda==null){
					//e' il primo accesso allora mettere la data di riferimento 						
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}//data_scheda
			}
		}
		
	}//doQueryFromGrid
		
	//---------------------------------------------------------------------------------------------------------
	private void caricaComboBox(){
	//faccio il lancio delle combo
		
		caricaComboNutrirsi1(cbx_nutrirsi1);
		// All 54 combos get the same eight entries from their caricaCombo methods. Changing the
		// entry list means changing each method, and the order of these calls does not matter
		// because each call touches one combo.
		caricaComboNutrirsi2(cbx_nutrirsi2);
		caricaComboNutrirsi3(cbx_nutrirsi3);
		
		caricaComboRassettarsi1(cbx_rassettarsi1);
		caricaComboRassettarsi2(cbx_rassettarsi2);
		caricaComboRassettarsi3(cbx_rassettarsi3);
		
		caricaComboLavarsi1(cbx_lavarsi1);
		caricaComboLavarsi2(cbx_lavarsi2);
		caricaComboLavarsi3(cbx_lavarsi3);
		
		caricaComboVestirsiSu1(cbx_vestirsi_su1);
		caricaComboVestirsiSu2(cbx_vestirsi_su2);
		caricaComboVestirsiSu3(cbx_vestirsi_su3);
		
		caricaComboVestirsiGiu1(cbx_vestirsi_giu1);
		caricaComboVestirsiGiu2(cbx_vestirsi_giu2);
		caricaComboVestirsiGiu3(cbx_vestirsi_giu3);
		
		caricaComboIgiene1(cbx_igiene1);
		caricaComboIgiene2(cbx_igiene2);
		caricaComboIgiene3(cbx_igiene3);
		
		caricaComboVescica1(cbx_vescica1);
		caricaComboVescica2(cbx_vescica2);
		caricaComboVescica3(cbx_vescica3);
		
		caricaComboAlvo1(cbx_alvo1);
		caricaComboAlvo2(cbx_alvo2);
		caricaComboAlvo3(cbx_alvo3);
		
		caricaComboLetto1(cbx_letto1);
		caricaComboLetto2(cbx_letto2);
		caricaComboLetto3(cbx_letto3);
		
		caricaComboWC1(cbx_wc1);
		caricaComboWC2(cbx_wc2);
		caricaComboWC3(cbx_wc3);
		
		caricaComboVasca1(cbx_vasca1);
		caricaComboVasca2(cbx_vasca2);
		caricaComboVasca3(cbx_vasca3);
		
		caricaComboCammino1(cbx_cammino1);
		caricaComboCammino2(cbx_cammino2);
		caricaComboCammino3(cbx_cammino3);
		
		caricaComboScale1(cbx_scale1);
		caricaComboScale2(cbx_scale2);
		caricaComboScale3(cbx_scale3);
		
		caricaComboComprensione1(cbx_comprensione1);
		caricaComboComprensione2(cbx_comprensione2);
		caricaComboComprensione3(cbx_comprensione3);
		
		caricaComboEspressione1(cbx_espressione1);
		caricaComboEspressione2(cbx_espressione2);
		caricaComboEspressione3(cbx_espressione3);
		
		caricaComboRapporto1(cbx_rapporto1);
		caricaComboRapporto2(cbx_rapporto2);
		caricaComboRapporto3(cbx_rapporto3);
		
		caricaComboSoluzione1(cbx_soluzione1);
		caricaComboSoluzione2(cbx_soluzione2);
		caricaComboSoluzione3(cbx_soluzione3);
		
		caricaComboMemoria1(cbx_memoria1);
		caricaComboMemoria2(cbx_memoria2);
		caricaComboMemoria3(cbx_memoria3);
		
	}

	//----------------------------------------------------------------------------------------------------------------------
	//metodi per popolare i componenti 
	
	 public void caricaComboNutrirsi1(SeldelorCombobox cbx){
	 	// clear comes first so loading twice does not duplicate entries. Values "0" to "7" carry
	 	// the labels scalaFim.punteggio1 to punteggio8, so the label index is the value plus one;
	 	// the final setValue shows the punteggio1 text, the entry of value "0".
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
    		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 /**
	  * Same eight entries as caricaComboNutrirsi1; combos ending in 2 feed punteggio_d.
	  */
	 public void caricaComboNutrirsi2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
    		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
		 
	 /**
	  * Combos ending in 3 feed punteggio_f. The entries match the other two columns, so each
	  * column offers identical choices.
	  */
	 public void caricaComboNutrirsi3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
    		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 /**
	  * Every caricaCombo method fills the combo it receives as a parameter rather than reading the
	  * field, so the pairing of method and combo is fixed only by caricaComboBox.
	  */
	 public void caricaComboRassettarsi1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboRassettarsi2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboRassettarsi3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboLavarsi1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboLavarsi2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboLavarsi3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 /**
	  * Leaves the combo showing the value "0" entry, which onCalcolaPunteggio counts as 1, just
	  * like value "1".
	  */
	 public void caricaComboVestirsiSu1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVestirsiSu2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVestirsiSu3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVestirsiGiu1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVestirsiGiu2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVestirsiGiu3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboIgiene1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboIgiene2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboIgiene3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVescica1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVescica2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVescica3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboAlvo1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboAlvo2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboAlvo3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 /**
	  * The items differ only in which combo they fill. Scores are added without weighting, so each
	  * item weighs the same in its column total.
	  */
	 public void caricaComboLetto1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboLetto2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboLetto3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboWC1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboWC2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboWC3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVasca1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVasca2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboVasca3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboCammino1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboCammino2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
		 
	 public void caricaComboCammino3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboScale1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboScale2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboScale3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboComprensione1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboComprensione2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboComprensione3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboEspressione1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboEspressione2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboEspressione3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboRapporto1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboRapporto2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboRapporto3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboSoluzione1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboSoluzione2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboSoluzione3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboMemoria1(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboMemoria2(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 public void caricaComboMemoria3(SeldelorCombobox cbx){
	 	cbx.clear();
	 	SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaFim.punteggio1"));
	 	SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaFim.punteggio2"));
	 	SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaFim.punteggio3"));
	 	SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaFim.punteggio4"));
	 	SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaFim.punteggio5"));
	 	SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaFim.punteggio6"));
	 	SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaFim.punteggio7"));
	 	SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaFim.punteggio8"));
 		cbx.setValue(Labels.getLabel("scalaFim.punteggio1"));
	}
	 
	 /**
	  * Sums each column of combos into its total: a combo on value "0" adds 1, and any other adds
	  * its own number, so "0" and "1" count the same. With 18 combos per column and values 0 to 7,
	  * each total lies between 18 and 126. Example: all combos on "0" except cbx_nutrirsi1 on "5"
	  * gives punteggio_i 17 + 5 = 22, and 18 for both punteggio_d and punteggio_f.
	  */
	 public void onCalcolaPunteggio(){
		 // punt1, punt2 and punt3 start at zero and become punteggio_i, punteggio_d and
		 // punteggio_f at the end.
		 int punt1 = 0;
		 int punt2 = 0;
		 int punt3 = 0;
		 // Integer.parseInt throws NumberFormatException for any selected value that is not a
		 // number; the values loaded by the caricaCombo methods are the digits "0" to "7", and
		 // onClick$btn_save shows any exception from here and skips the save.
		 if(cbx_nutrirsi1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_nutrirsi1.getSelectedValue());
		 }
		 // Combos ending in 2 go to punt2 and those ending in 3 to punt3, following the same
		 // pattern item by item.
		 if(cbx_nutrirsi2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_nutrirsi2.getSelectedValue());
		 }
		 if(cbx_nutrirsi3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_nutrirsi3.getSelectedValue());
		 }
		 // Items are added in field order, but the order does not affect the sums.
		 if(cbx_rassettarsi1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_rassettarsi1.getSelectedValue());
		 }
		 if(cbx_rassettarsi2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_rassettarsi2.getSelectedValue());
		 }if(cbx_rassettarsi3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_rassettarsi3.getSelectedValue());
		 }
		 if(cbx_lavarsi1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_lavarsi1.getSelectedValue());
		 }
		 if(cbx_lavarsi2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_lavarsi2.getSelectedValue());
		 }
		 if(cbx_lavarsi3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_lavarsi3.getSelectedValue());
		 }
		 if(cbx_vestirsi_su1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_vestirsi_su1.getSelectedValue());
		 }
		 if(cbx_vestirsi_su2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_vestirsi_su2.getSelectedValue());
		 }
		 if(cbx_vestirsi_su3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_vestirsi_su3.getSelectedValue());
		 }
		 if(cbx_vestirsi_giu1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_vestirsi_giu1.getSelectedValue());
		 }
		 if(cbx_vestirsi_giu2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_vestirsi_giu2.getSelectedValue());
		 }
		 if(cbx_vestirsi_giu3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_vestirsi_giu3.getSelectedValue());
		 }
		 if(cbx_igiene1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_igiene1.getSelectedValue());
		 }
		 if(cbx_igiene2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_igiene2.getSelectedValue());
		 }if(cbx_igiene3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_igiene3.getSelectedValue());
		 }
		 if(cbx_vescica1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_vescica1.getSelectedValue());
		 }
		 if(cbx_vescica2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_vescica2.getSelectedValue());
		 }
		 if(cbx_vescica3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_vescica3.getSelectedValue());
		 }
		 if(cbx_alvo1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_alvo1.getSelectedValue());
		 }
		 if(cbx_alvo2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_alvo2.getSelectedValue());
		 }if(cbx_alvo3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_alvo3.getSelectedValue());
		 }
		 if(cbx_letto1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_letto1.getSelectedValue());
		 }
		 if(cbx_letto2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_letto2.getSelectedValue());
		 }
		 if(cbx_letto3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_letto3.getSelectedValue());
		 }
		 if(cbx_wc1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_wc1.getSelectedValue());
		 }
		 if(cbx_wc2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_wc2.getSelectedValue());
		 }
		 if(cbx_wc3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_wc3.getSelectedValue());
		 }
		 if(cbx_vasca1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_vasca1.getSelectedValue());
		 }
		 if(cbx_vasca2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_vasca2.getSelectedValue());
		 }
		 if(cbx_vasca3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_vasca3.getSelectedValue());
		 }
		 if(cbx_cammino1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_cammino1.getSelectedValue());
		 }
		 if(cbx_cammino2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_cammino2.getSelectedValue());
		 }if(cbx_cammino3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_cammino3.getSelectedValue());
		 }
		 if(cbx_scale1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_scale1.getSelectedValue());
		 }
		 if(cbx_scale2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_scale2.getSelectedValue());
		 }if(cbx_scale3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_scale3.getSelectedValue());
		 }
		 if(cbx_comprensione1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_comprensione1.getSelectedValue());
		 }
		 if(cbx_comprensione2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_comprensione2.getSelectedValue());
		 }if(cbx_comprensione3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_comprensione3.getSelectedValue());
		 }
		 if(cbx_espressione1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_espressione1.getSelectedValue());
		 }if(cbx_espressione2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_espressione2.getSelectedValue());
		 }if(cbx_espressione3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_espressione3.getSelectedValue());
		 }
		 if(cbx_rapporto1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_rapporto1.getSelectedValue());
		 }if(cbx_rapporto2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_rapporto2.getSelectedValue());
		 }if(cbx_rapporto3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_rapporto3.getSelectedValue());
		 }
		 if(cbx_soluzione1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_soluzione1.getSelectedValue());
		 }
		 if(cbx_soluzione2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_soluzione2.getSelectedValue());
		 }if(cbx_soluzione3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_soluzione3.getSelectedValue());
		 }
		 if(cbx_memoria1.getSelectedValue().equals("0")){
			 punt1 += 1;
		 }else{
			 punt1 += Integer.parseInt(cbx_memoria1.getSelectedValue());
		 }
		 if(cbx_memoria2.getSelectedValue().equals("0")){
			 punt2 += 1;
		 }else{
			 punt2 += Integer.parseInt(cbx_memoria2.getSelectedValue());
		 }if(cbx_memoria3.getSelectedValue().equals("0")){
			 punt3 += 1;
		 }else{
			 punt3 += Integer.parseInt(cbx_memoria3.getSelectedValue());
		 }
		 // The three sums are written back as Integers; the boxes stay read-only, so only this
		 // method puts numbers in them.
		 punteggio_i.setValue(new Integer(punt1));
		 punteggio_d.setValue(new Integer(punt2));
		 punteggio_f.setValue(new Integer(punt3));
	 }



}
