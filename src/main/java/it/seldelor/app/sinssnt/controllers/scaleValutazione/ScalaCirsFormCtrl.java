/*
 * Drives a ZK form for a CIRS sheet tied to an n_cartella and a sheet date: thirteen comboboxes
 * each rated 0–4, a derived score, and a history listbox of earlier sheets. Data moves through the
 * shared hParameters map, which initParameters and the event handlers fill with keys such as
 * n_cartella, data and stato before the superclass EJB helpers (querySuEJB, doQueryKeySuEJB,
 * invokeSuEJB) read or write the record held in currentIsasRecord. A small state machine in
 * setStato (WAIT, INSERT, UPDATE_DELETE, CONSULTA, NONE) enables or disables buttons and fields
 * after each load, insert or selection. doInitForm must run first, since it sets isasUser and
 * contCtr, which later handlers dereference.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.ScpCirsEJB;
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
import it.pisa.seldelor.util.procdate;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Combobox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class ScalaCirsFormCtrl extends ScalaFormCtr {
  private static final long serialVersionUID = 1L;

  /**
   * ZUL page path returned by getMyPathFormZul so the superclass can build the window.
   */
  public static final String myPathFormZul="~./ui/sinssnt/scale_valutazione/scalaCirsForm.zul";
  /**
   * Passed as nomeScheda in the arguments given to the superclass duplication in onDuplicaScheda.
   */
  public static final String nomeScheda="CIRS";

  protected Window sinssnt_scalaCirsForm; // autowired
  
  /**
   * CST_NOME, CST_METODO and CST_NOME_FO reach the print form in doStampa as the ejb, method and
   * report names.
   */
  public final static  String CST_NOME = "SINS_FOTESTSCPCIRS";
  public final static String CST_NOME_HOME = "SINS_FOTESTSCPCIRSHome";
  public final static String CST_NOME_EJB = "FoTestScpCirsEJB";

  public final static String CST_TITOLO_STAMPA = Labels.getLabel("scalaCirs.formTitle");
  public final static String CST_METODO = "query_report";
  public final static  String CST_NOME_FO = "scp_cirs.fo";

  
  /**
   * Permission key checked with the "INSE" right to decide whether new sheets may be created; also
   * handed to initSeldelorFormCtrl.
   */
  private String myKeyPermission = "SCP_CIRS";

  private ScpCirsEJB myEJB= new ScpCirsEJB();

  protected myLogin myLogin=null;
  private SeldelorContainerCtrl contCtr=null;
  private ISASUser isasUser=null;

  /**
   * Form states kept in stato; UPDATE_DELETE's value 2 is also written literally into hParameters
   * and tested in doStampa.
   */
  private final int WAIT=0;
  private final int INSERT=1;
  private final int UPDATE_DELETE=2;
  private final int CONSULTA=3; 
  private final int NONE=-1;

  private String dataInizio=null;
  private String dataScheda=null;
  private String dataFine=null;
  private String tempoT=null;  							
  private String codOpe=null;

  /**
   * Changed by setStato as its last step, and set straight to WAIT when a read fails in
   * execSelect.
   */
  private int stato=WAIT;
  
  private SeldelorIntbox n_cartella; 
  private SeldelorDatebox data_scheda;
  private SeldelorDatebox data_scheda_new;
  private SeldelorDatebox data_test;
  private SeldelorListbox storico_schede; 
  private SeldelorTextbox cod_operatore;
  private SeldelorCombobox operatore_desc;
  private SeldelorTextbox nome;
  private SeldelorIntbox scp_cirs_punt;
  
  public SeldelorListheader tempo;
  
  private Button btn_duplicaScheda;
  private Toolbarbutton btn_new;
  private Vlayout panel_cbx;
  /**
   * The thirteen rating comboboxes sit inside panel_cbx; onCalcolaPunteggio finds them through
   * that container rather than through these fields.
   */
  private SeldelorCombobox cbx_acir1;
  private SeldelorCombobox cbx_acir2;
  private SeldelorCombobox cbx_acir3;
  private SeldelorCombobox cbx_acir4;
  private SeldelorCombobox cbx_acir5;
  private SeldelorCombobox cbx_acir6;
  private SeldelorCombobox cbx_acir7;
  private SeldelorCombobox cbx_acir8;
  private SeldelorCombobox cbx_acir9; 
  private SeldelorCombobox cbx_acir10;
  private SeldelorCombobox cbx_acir11;
  private SeldelorCombobox cbx_acir12;
  private SeldelorCombobox cbx_acir13;
  
  /**
   * Today's date as text from procdate, used to prefill data_test.
   */
  String dataOggi="";
  
  @Override
  public void doInitForm() {  
    try{
      // Registers the EJB and permission key before super.doInitForm so the generic setup can use
      // them.
      super.initSeldelorFormCtrl(myEJB,myKeyPermission);
    
      super.doInitForm();
      // Must precede the branches below: it sets isasUser and contCtr, which setStato and the else
      // branch dereference.
      initParameters();
      caricaCombo();
      if (arg.get("n_cartella")!= null ) {
        n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
        // Fills the history list with the sheets returned for this n_cartella, using the query
        // parameters gathered so far.
        storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));

				if ((arg.get("data")!=null) && (!arg.get("data").toString().trim().equals(""))) {
					UtilForBinding.setDateforSeldelorDatebox( data_scheda, arg.get("data").toString());    			 
					// With a date supplied, execSelect either loads the sheet for that date
					// (UPDATE_DELETE) or starts a new one (INSERT) when the user may insert.
					execSelect();
          } else {
            data_scheda.setValue(new Date());            
            dataScheda=UtilForBinding.getValueForIsas(new Date());
				    hParameters.put("data", dataScheda);
            setDefault();
				    setStato(WAIT);
          }
        if (data_test.getValue() == null) data_test.setValue(data_scheda.getValue());
				// Stores the state reached above in the parameters sent with later EJB calls.
				hParameters.put("stato", stato);
        // When the requested date had no sheet, the new one is started through the superclass
        // duplication flow with dataScheda as both source and new date.
        if (stato == INSERT) {
         	arg.put("data_scheda_new",dataScheda);
         	arg.put("data_scheda",dataScheda);
          super.onDuplicaScheda(null);
          }
      } else {
    	// Opened from a list row: that row's n_cartella and date become the key for loading the
    	// record.
    	if (dbrFromList != null) { 
    		hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
    		hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
    		doQueryKeySuEJB();
    		doWriteBeanToComponents(); 
    	} else
    		n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
      }

     // When the superclass reports insert mode, the new-sheet flow runs as if the new button had
     // been pressed.
     if ( isInInsert() ) { 
        onClick$btn_new();
     }
     doFreezeForm();
     // The test date is set to today's date at the end of init only when no value was set
     // earlier.
     dataOggi=procdate.getitaDate();
	 if (data_test.getValue() == null) data_test.setText(dataOggi);
     
    }catch(Exception e) {      
      doShowException(e);
    }  
  }
  
  /**
   * Applies a state to buttons and fields, then stores it; a read-only scale turns any requested
   * state into CONSULTA. Example: setStato(INSERT) on a read-only scale leaves stato at 3 and the
   * form read-only.
   */
  private void setStato(int state) throws Exception {
      String punto = "setStato ";
      boolean isScalaSoloLettura = super.isScalaSoloLettura();
      if (isScalaSoloLettura) {
        state = CONSULTA;
        logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
      }
       
      if (state == WAIT) {
        // The new button and the duplication panel follow the user's INSE right; save and delete
        // stay off until a sheet is loaded or started.
        btn_new.setDisabled(! isasUser.canIUse(myKeyPermission,"INSE" ) );
        
        data_scheda.setValue(new Date());
       	super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,isasUser.canIUse(myKeyPermission,"INSE" ));
        btn_delete.setDisabled(true);
        btn_save.setDisabled(true);
      } else if (state == INSERT){
      	//cartella sempre disabilitata
      	n_cartella.setDisabled(true);
              
        btn_new.setDisabled(true);
        btn_save.setDisabled(false);
        btn_delete.setDisabled(true); 
        
       	super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false);
       	
         } else if (state == UPDATE_DELETE ){
        //cartella sempre disabilitata
      	n_cartella.setDisabled(true);
      	
        btn_new.setDisabled(true);
       	super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false); 

        // The date is the key of the sheet being edited, so it is locked in this state.
        data_scheda.setDisabled(true); 
        btn_save.setDisabled(false);
        btn_delete.setDisabled(false);                
      }
      
      // NONE and CONSULTA share the read-only path; no caller in this class passes NONE.
      if ((state == NONE) || (state == CONSULTA)) {
        setReadOnly(true);
        super.gestioneBottoneStorico();
      }
      stato = state;
      logger.debug( "STATO"+state);
    } 
  
  /**
   * Resets to a blank sheet: every rating "0", empty score and data_test, and nome showing the
   * operator code between dashes, e.g. "- 123 - ". It leaves stato unchanged.
   */
  private void setDefault(){    
	  data_scheda.setDisabled(false);
	  data_test.setText(null);	  
	  nome.setText("- "+ getProfile().getStringFromProfile("codice_operatore")+" - ");
	  
	  cbx_acir1.setSelectedValue("0");
	  cbx_acir2.setSelectedValue("0");
	  cbx_acir3.setSelectedValue("0");
	  cbx_acir4.setSelectedValue("0");
	  cbx_acir5.setSelectedValue("0");
	  cbx_acir6.setSelectedValue("0");
	  cbx_acir7.setSelectedValue("0");
	  cbx_acir8.setSelectedValue("0");
	  cbx_acir9.setSelectedValue("0");
	  cbx_acir10.setSelectedValue("0");
	  cbx_acir11.setSelectedValue("0");
	  cbx_acir12.setSelectedValue("0");
	  cbx_acir13.setSelectedValue("0");
	  
	  scp_cirs_punt.setText("");
  }
   
  /**
   * mette in query per i campi delle chiavi in base ai valori non null della finestra padre
   * @return se ha fatto la select
   *  -1 se mancano le chiavi
   *   0 se la record non e' stata caricata
   *   1 se la record e' stata caricata
   * @throws Exception
   */
  private int execSelect() throws Exception {
    	// Returns NONE (-1) when there is no date or the read throws; 1 when a sheet is loaded and
    	// also when, with the INSE right, a new one is started in INSERT; 0 only when nothing is
    	// found and the user cannot insert.
    	try{
    		if (data_scheda.getValue()==null)
    			return NONE;
    		dataScheda=UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
    		hParameters.put("data", dataScheda);
    		doQueryKeySuEJB();
    	}catch(Exception e) {
    		// A failed read is reported as missing read rights and leaves stato at WAIT without
    		// going through setStato.
    		stato=WAIT;
    		UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
        	return NONE;
    	}
   	  
    	int count = 1;
    	if (currentIsasRecord != null ) {
    		doWriteBeanToComponents(); 
    		setStato(UPDATE_DELETE);
    	} else {
    		//se l'utente non ha diritto di inserire, allora NON setto lo stato a UPDATE_DELETE 
    		if (!isasUser.canIUse(myKeyPermission,"INSE" )){
    			UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
    			setStato(WAIT);
    			count = 0;
    			return count;   
    		}
    		setStato(INSERT); 
    		
    		if (data_scheda==null)
    			data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
    	}
    	return count;
  }



  private void setConsulta() throws Exception {
    setReadOnly(true);
    }
  
  private void initParameters() throws Exception {
	  // Gathers context: the login, the container controller (this form's own, else the current
	  // one from UtilForContainerGen) and the ISAS user.
	  myLogin=SeldelorSessionManager.getInstance().getMyLogin();
	  
	  contCtr=super.seldelorContainerCtrl;
	  if (contCtr==null) 
		  contCtr=UtilForContainerGen.getContainerCorr(); 
	  
	  if (isasUser == null) 
		  isasUser = getProfile().getIsasUser();
	 
	  // Period dates from the container's key map are copied into hParameters as data_inizio, data
	  // and data_fine, each only when its key is present.
	  if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
		  dataInizio= (String)contCtr.hashChiaveValore.get("dt_segnalazione");
		  hParameters.put("data_inizio", dataInizio);
	  }
	  
	  if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
		  dataScheda= (String)contCtr.hashChiaveValore.get("dt_valutazione");
		  hParameters.put("data", dataScheda);
	  }
	  
	  if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
		  dataFine= (String)contCtr.hashChiaveValore.get("dt_conclusione");
		  hParameters.put("data_fine", dataFine);
	  }
	  // tempoT comes from the caller's arguments, not from the container.
	  if (arg.containsKey("tempoT")) {
		  tempoT= (String)arg.get("tempoT");
		  hParameters.put("tempo_t", tempoT);
	  }
          
	//inserisco il codice dell'operatore e la sua descrizione	
	codOpe=getProfile().getStringFromProfile("codice_operatore");
	cod_operatore.setValue(codOpe);
    
	String descOpe=getProfile().getStringFromProfile("cognome_operatore");
	operatore_desc.setValue(descOpe);
	
	hParameters.put("cod_operatore", codOpe);
	hParameters.put("desc_operatore", descOpe);
  }
  
  /**
   * Controllo della data
   * verifica che dataConfr sia compresa tra dataInizio e dataFine
   * @param dataInizio
   * @param dataConfr
   * @param dataFine
   * @return 1 se la data e' nell'intervallo, -1 altrimenti
   * @throws ParseException
   */
  public int controlloData(String dataInizio, String dataConfr,String dataFine) throws ParseException{
  		// All three strings are parsed with getDateFromIsas; an end date that parses to null means
  		// no upper bound. Both bounds are inclusive because before and after are negated: a
  		// compared date equal to the start gives 1, one a day earlier gives -1 and logs an error.
  		Date dtI=UtilForBinding.getDateFromIsas(dataInizio);
  		Date dtCfr=UtilForBinding.getDateFromIsas(dataConfr);
  		Date dtF=UtilForBinding.getDateFromIsas(dataFine);
  		  		
  		if ((!dtCfr.before(dtI)) && ((dtF == null) || (!dtCfr.after(dtF)) ) )
  			return 1;
  		else{
  			logger.error( "intervallo non valido, invertire le date");
  			return -1;
  		}
  }

  /**
   * Asks the EJB's query_insert about the sheet at data_scheda's date. A returned stato of
   * "insert" means no sheet exists: count 0 and INSERT state. Any other record means one exists:
   * count 1 and the user is asked whether to open it. A throwing call gives WAIT and -1.
   */
  public int execInsert() throws Exception {
  	int count = 0;
	if (data_scheda.getValue()!=null){
		dataScheda=UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
		hParameters.put("data", dataScheda);
	}
  	try{
  		currentIsasRecord=super.invokeSuEJB(myEJB,hParameters, "query_insert");
 	}catch(Exception e) {
    			setStato(WAIT);
			return -1;
  	}
  	
		if (currentIsasRecord != null) {
			if (currentIsasRecord.get("stato") !=null && currentIsasRecord.get("stato").equals("insert")) {
    			count = 0;
    			// The string marker is replaced by the numeric INSERT value before the record is
    			// written to the components.
    			currentIsasRecord.put("stato", new Integer(INSERT));
			} else
    			count = 1;
			doWriteBeanToComponents(); 
			setReadOnly(false);           
			// After display the current record is cleared, so doStampa reports no data until a
			// sheet is actually read.
			currentIsasRecord = null;         
		}

  	
	  	if (count == 0 )
	  		setStato(INSERT); 
	  	else  {  
	  		// The answer arrives in this listener: yes reloads the existing sheet for the chosen
	  		// date and switches to UPDATE_DELETE, no returns to WAIT; the count returned below
	  		// does not depend on it.
	  		UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>(){
	  			public void onEvent(Event event) throws Exception{
	  				if("onYes".equals(event.getName())){
	  					String data=UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
	  					hParameters.put("data", data);
				    	doQueryKeySuEJB();
						doWriteBeanToComponents();
				    	if (btn_delete != null) {
				    		btn_delete.setDisabled(false);
				    	}
						hParameters.put("stato", 2);
					    setStato(UPDATE_DELETE);
	  				}else{
	  					setStato(WAIT);
	  				}
	  			}
	  		});
	  		
	  		}
	  		return count;
  }

  @Override
  protected boolean doValidateForm() throws Exception {
	  // An empty test date takes the sheet date; then n_cartella and data_scheda are both
	  // required, and if either is missing one required-field message is shown and false is
	  // returned.
	  if (data_test.getValue()==null)
		  data_test.setValue(data_scheda.getValue());

	  boolean cartellaMancante = (n_cartella.getValue()==null);
	  boolean dataSchedaMancante =(data_scheda.getValue()==null);
	  
          if (cartellaMancante || dataSchedaMancante) 
            UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));            
          return !(cartellaMancante || dataSchedaMancante);
  }

  public void onClick$btn_undo() {
    try {
	      // Full reset to a blank sheet in WAIT, with today's test date and no current record.
	      setDefault();
      scp_cirs_punt.setText("");
      setStato(WAIT);
      dataOggi=procdate.getitaDate();
      data_test.setText(dataOggi);
      currentIsasRecord = null;

    } catch (Exception e) {
      doShowException(e);
    }
  }
  
  
  @Override
  public void doDeleteForm() {
	  try {
		  super.doDeleteForm();
	  }catch (Exception e) {
		  doShowException(e);
	  }
  }

  public void onClick$btn_new() {
  
    try {
      // execInsert runs first and may write values, but setDefault then resets every rating to
      // "0"; an existing sheet comes back only if the user answers yes in execInsert's dialog.
      execInsert();
      setDefault();
      doFreezeForm();
      dataOggi=procdate.getitaDate();
      data_test.setText(dataOggi);
      
    } catch (Exception e) {
    	  e.printStackTrace();
      doShowException(e);
    }
  }
  
  @Override
  public void onClick$btn_save() {
    try {  
    	// The score is recomputed from the comboboxes before saving, so the saved score matches
    	// the ratings.
    	onCalcolaPunteggio();
      super.onClick$btn_save();
      
      // A newly inserted sheet has to show up in the history list, so the list is reloaded only
      // after an insert.
      if (stato ==INSERT)
    	  storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
      doFreezeForm();
      btn_print.setDisabled(false);
    } catch (Exception e) {
      doShowException(e);
    }
  }
  
  @Override
  public void onDuplicaScheda(ForwardEvent evt) {
	  try { 
		  arg.put("nomeScheda",nomeScheda);
		  // The new date from data_scheda_new is sent as both data_scheda_new and data_scheda,
		  // together with the sheet name and the container controller.
		  arg.put("data_scheda_new",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
		  arg.put("data_scheda",UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
		  arg.put("seldelorContainerCtrl", contCtr);
		  super.onDuplicaScheda(evt);
		  btn_save.setDisabled(false);
	  } catch (Exception e) {
		  doShowException(e);
	  }
  }
  
  public void onSelect$storico_schede(Event event)  {
  	// Index -1 means nothing is selected, and then nothing happens.
  	if (storico_schede.getSelectedIndex()!=-1) {
      try {
      	// The selected row keeps its grid data in the ht_from_grid attribute; its data date
      	// becomes the key of the sheet to load.
      	String data=UtilForBinding.getValueForIsas((Date)((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
      	hParameters.put("data",data);
          	
    	doQueryKeySuEJB();
		doWriteBeanToComponents();
    	if (btn_delete != null) {
    		btn_delete.setDisabled(false);
    	}
		hParameters.put("stato", 2);
		setReadOnly(false);
	    setStato(UPDATE_DELETE);
        
      } catch (Exception e) {
        doShowException(e); 
      }
    } 
  }
  
  @Override
  public void doStampa() {
	    try {
	      // Arguments for the shared print form: key values, the EJB, method and report names, and
	      // a stato flag that is true only in UPDATE_DELETE (2) or NONE (-1).
	      HashMap<String, Object> map=new HashMap<String,Object>();
	      map.put("n_cartella",n_cartella.getValue());
	      map.put("seldelorContainerCtrl",super.seldelorContainerCtrl);
	      map.put("data_scheda",data_scheda.getText());
	      map.put("ejb",CST_NOME);
	      map.put("metodo",CST_METODO);
	      map.put("report", CST_NOME_FO);
	      map.put("getTitle", "getTitle");
		  map.put("stato", ((stato==2 || stato==-1)?true:false)); 
	      
	      // no_dati tells the print form that no record is loaded.
	      if(currentIsasRecord== null)
	    	  map.put("no_dati", "");

	      System.out.println("cartella"+ n_cartella.getValue());
	      System.out.println("data_scheda"+ data_scheda.getText());
	      Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map); 
	    } catch (Exception e) {
	       doShowException(e);
	    } 
	  	 }
  
  private void caricaCombo() {
	  caricaComboPatologia(cbx_acir1);
	  caricaComboPatologia(cbx_acir2);
	  caricaComboPatologia(cbx_acir3);
	  caricaComboPatologia(cbx_acir4);
	  caricaComboPatologia(cbx_acir5);
	  caricaComboPatologia(cbx_acir6);
	  caricaComboPatologia(cbx_acir7);
	  caricaComboPatologia(cbx_acir8);
	  caricaComboPatologia(cbx_acir9);
	  caricaComboPatologia(cbx_acir10);
	  caricaComboPatologia(cbx_acir11);
	  caricaComboPatologia(cbx_acir12);
	  caricaComboPatologia(cbx_acir13);
	  
	  
  }
  
  /**
   * Clears the combobox and offers codes "0" to "4", each labelled from scalaCirs.patologia.N,
   * with "0" selected.
   */
  public void caricaComboPatologia(SeldelorCombobox cbx) {
	  cbx.clear();

	  SeldelorComboRepository.addComboItem(cbx,"0", Labels.getLabel("scalaCirs.patologia.0"));
	  SeldelorComboRepository.addComboItem(cbx,"1", Labels.getLabel("scalaCirs.patologia.1"));
	  SeldelorComboRepository.addComboItem(cbx,"2", Labels.getLabel("scalaCirs.patologia.2"));
	  SeldelorComboRepository.addComboItem(cbx,"3", Labels.getLabel("scalaCirs.patologia.3"));
	  SeldelorComboRepository.addComboItem(cbx,"4", Labels.getLabel("scalaCirs.patologia.4"));
	  cbx.setSelectedValue("0");
      
  }
  @Override
  protected String getMyPathFormZul()throws Exception {
		return myPathFormZul;
	}
  
  /**
   * Same lookup as execSelect without its date check or error handling: the grid row's date is the
   * key, and the result is UPDATE_DELETE, INSERT, or WAIT when nothing is found and the user
   * cannot insert.
   */
  public void doQueryFromGrid(Hashtable h) throws Exception {
	    hParameters.put("data", h.get("data").toString());         
	    doQueryKeySuEJB();  
	    if (currentIsasRecord != null ) {
	       doWriteBeanToComponents(); 
	       setStato(UPDATE_DELETE);
	    } else {
	       //se l'utente non ha diritto di inserire, allora NON setto lo stato a UPDATE_DELETE 
	       if (!isasUser.canIUse(myKeyPermission,"INSE" )){
	          UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
	          setStato(WAIT);
	       } else {
	    	   setStato(INSERT);
	    	   if (data_scheda==null) data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
	       }
	    }
	  }

  
  /**
   * Derives a score of 0, 1 or 2 from how many comboboxes in panel_cbx hold "2", "3" or "4";
   * values "0" and "1" are not counted.
   */
  public void onCalcolaPunteggio(){
	  
	  int punteggio=0;
	  int n2=0;
	  int n3=0;
	  int n4=0;
	  
	  Vector<Combobox> arrCompo1 =UtilForBinding.getComboboxFromComponent(panel_cbx);
	  for (int k = 0; k < arrCompo1.size(); k++) {
		  if (arrCompo1.get(k) instanceof SeldelorCombobox){
			  String dbName=((SeldelorCombobox)arrCompo1.get(k)).getDb_name();
			  /**tempo t non entra nel punteggio**/
			  if (!dbName.equals("tempo_t")){  
				  String val= ((SeldelorCombobox)arrCompo1.get(k)).getSelectedValue();
				  
				  //conteggio delle patologie di livello 2, 3 e 4
			  
				  if (val.equals("2"))
					  n2++;
				  
				  if (val.equals("3"))
					  n3++;
				  
				  if (val.equals("4"))
					  n4++;
			  }
		  }
	  }
	  
	  //nessun livello 4, al più un livello 3 e (più di un livello 2 o esattamente un livello 3)
	  if (n4==0 && n3<=1 && (n2>1 || n3==1)){
		  punteggio=1;

	  }
	  
	  
	  //più di un livello 3 o almeno un livello 4
	  else if(n3>1 || n4>0){
		  punteggio=2;

	  }
	  
	  scp_cirs_punt.setValue(new Integer(punteggio));
	 
	  
  }

}
