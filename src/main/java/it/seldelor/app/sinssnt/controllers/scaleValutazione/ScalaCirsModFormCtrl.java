/*
 * Drives a ZK form that shows, inserts, updates and duplicates CIRS_MOD sheets through PrCirsEJB,
 * keyed in hParameters by n_cartella and "data". doInitForm gathers the session login, the
 * container key map and the call arguments into hParameters and fills the fourteen item combos. It
 * then either loads the history list for a given n_cartella and selects the sheet for the
 * requested date, or loads a row passed from a list. The private stato field is changed by
 * setStato, and once directly by execSelect. It decides which buttons and fields are enabled, and
 * save and print read it again. Before each save, onCalcolaPunteggio derives the two score fields
 * from items cirs_01 to cirs_13.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrCirsEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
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

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Vlayout;
import org.zkoss.zul.Window;

public class ScalaCirsModFormCtrl extends ScalaFormCtr {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaCirsModForm.zul";	
	/**
	 * Put into arg under "nomeScheda" before the base class duplicates a sheet.
	 */
	public static final String nomeScheda = "CIRS_MOD";
	protected Window sinssnt_scalaCirsModForm;
	/**
	 * CST_NOME, CST_METODO and CST_NOME_FO reach the print window in doStampa as "ejb", "metodo"
	 * and "report".
	 */
	public static final String CST_NOME = "SINS_FOTESTCIRS";
	public static final String CST_NOME_HOME = "SINS_FOTESTCIRSHome";
	public static final String CST_NOME_EJB = "FoTestCirsEJB";
	/**
	 * Static, so the label is resolved once at class initialisation rather than on each request.
	 */
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaCirsMod.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "cirs.fo";
	/**
	 * Checked together with "INSE" to decide whether the user may create sheets.
	 */
	private String myKeyPermission = "SC_CIRS";
	
	private PrCirsEJB myEJB = new PrCirsEJB();
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr=null;
	private ISASUser isasUser = null;

	/**
	 * Codes for stato, handled by setStato; NONE (-1) is also tested as a literal in doStampa.
	 */
	private final int WAIT        = 0 ;
	private final int INSERT      = 1 ;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA =3;	
	private final int NONE =-1;
	
	/**
	 * dataScheda holds the ISAS-format date of the sheet in use and is what gets sent as "data".
	 */
	private String dataInizio =null;
	private String dataScheda =null;
	private String dataFine   =null;
	private String  tempoT =null;
	private String codOpe =null;
	
    private int stato = WAIT;
    private SeldelorIntbox          n_cartella;
    private SeldelorDatebox     data_scheda;
    private SeldelorDatebox     data_scheda_new;
    private SeldelorDatebox    data_test;
    private SeldelorListbox         storico_schede;
    private SeldelorTextbox         cod_operatore;
    private SeldelorCombobox        operatore_desc;
    private SeldelorTextbox         nome;
    private SeldelorIntbox              cirs_mobilita;
    private SeldelorDecimalbox           cirs_severita;
    public  SeldelorListheader         tempo;
    private Button btn_duplicaScheda;
    private Toolbarbutton btn_new;
    private Vlayout panel_cbx;
    private SeldelorCombobox	cirs_01;
    private SeldelorCombobox	cirs_02;
    private SeldelorCombobox	cirs_03;
    private SeldelorCombobox	cirs_04;
    private SeldelorCombobox	cirs_05;
    private SeldelorCombobox	cirs_06;
    private SeldelorCombobox	cirs_07;
    private SeldelorCombobox	cirs_08;
    private SeldelorCombobox	cirs_09;
    private SeldelorCombobox	cirs_10;
    private SeldelorCombobox cirs_11;
	private SeldelorCombobox cirs_12;
	private SeldelorCombobox cirs_13;
	private SeldelorCombobox cirs_14;
	
	
	
    
	/**
	 * Today's date as an Italian-format string from procdate, used to fill data_test.
	 */
	String dataOggi = ""; 
	
	public void doInitForm(){
		try {
			// Must run first, because it gives the base class the EJB and permission key that
			// querySuEJB and doQueryKeySuEJB below rely on.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);			
			super.doInitForm();
			
			// Fills contCtr, isasUser and the date and operator entries of hParameters, which
			// every later step reads.
			initParameters();
			caricaCombo();
			
            if (arg.get("n_cartella") != null) {
         	  
              n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
  			  hParameters.put("n_cartella", (String)arg.get("n_cartella"));
  			  // The history query sees n_cartella together with whatever dates initParameters
  			  // copied into hParameters.
  			  storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
  			           		  								
				// With a date, execSelect picks UPDATE_DELETE when a sheet exists, INSERT when
				// none exists and the user holds INSE, and WAIT otherwise.
				if (arg.get("data") != null && ! arg.get("data").toString().trim().equals("")) {								 
					UtilForBinding.setDateforSeldelorDatebox(data_scheda,(String) arg.get("data").toString());
					execSelect();					
				} else {					
					data_scheda.setValue(new java.util.Date());			
					dataScheda = UtilForBinding.getValueForIsas(new java.util.Date());
					hParameters.put("data", dataScheda);
					this.setDefault();	
					setStato(WAIT);
				}
				
				if ( data_test.getValue() == null )
		              data_test.setValue(data_scheda.getValue());
				
				// Passes the resulting mode to the base class through hParameters.
				hParameters.put("stato", stato);
				// No sheet exists for that date and insertion is allowed, so the base duplication
				// runs with the same date as both source and new date.
				if ( stato == INSERT ) {	
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);	
                    super.onDuplicaScheda(null);
				}
				
			}else if (dbrFromList != null) {				
			  	  // Keys come from the row selected in the calling list; the date is sent in
			  	  // Date.toString() form here.
			  	  hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
			  	  hParameters.put("data", ((java.util.Date) dbrFromList.get("data")).toString());
			  	  doQueryKeySuEJB();
			  	  doWriteBeanToComponents();				  
			 }else 
			 {
				// With neither an argument nor a list row, n_cartella falls back to the
				// container's key map.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			 }
			
			 // If the base class reports insert mode, the same preparation as the New button runs.
			 if (this.isInInsert())
				 this.onClick$btn_new();
			 doFreezeForm();
		     // The test date is set to today in the end only when loading set none.
		     dataOggi = procdate.getitaDate();
			 if (data_test.getValue() == null) data_test.setText(dataOggi);
		
		} catch (Exception e) {
			doShowException(e);
		}
	}	
	
	

	/**
	 * The parameter shadows the field, and the field is written only at the end, so every test
	 * below sees the requested mode. A read-only scale overrides any request with CONSULTA.
	 */
	private void setStato(int stato) throws Exception {
		String punto = "setStato ";
		
	 	boolean isScalaSoloLettura = super.isScalaSoloLettura();
        if (isScalaSoloLettura) {
        	stato = CONSULTA;
        	logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
        }
        
        // WAIT re-enables New and the duplication panel only for users with INSE, and leaves
        // nothing to save or delete.
        if (stato == WAIT) {
        	btn_new.setDisabled(! isasUser.canIUse(myKeyPermission, "INSE"));
        	data_scheda.setValue(new java.util.Date());
   		 	super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
	    	btn_delete.setDisabled(true);
	    	btn_save.setDisabled(true);
    	} else if (stato == INSERT) {
    		n_cartella.setDisabled(true);			
    		btn_new.setDisabled(true);
	    	btn_save.setDisabled(false);
	    	btn_delete.setDisabled(true);
	    	super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
	    } else if (stato == UPDATE_DELETE) {
	    	n_cartella.setDisabled(true);			
	    	btn_new.setDisabled(true);
	    	super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
	    	// An existing sheet keeps its date locked, because the date is part of its key.
	    	data_scheda.setDisabled(true);
	    	btn_save.setDisabled(false);
	    	btn_delete.setDisabled(false);
	    }
	
        // Only NONE and CONSULTA lock the whole form; the other modes just toggle buttons.
        if (stato == NONE || stato == CONSULTA) {
        	this.setReadOnly(true);
	        super.gestioneBottoneStorico();	        
	    }
        this.stato = stato;
        logger.debug( "STATO" + stato);
    }

	/**
	 * Returns -1 when there is no date or the query fails, 0 when no sheet exists and the user may
	 * not insert, and 1 otherwise, whether a sheet was found or INSERT was entered.
	 */
	private int execSelect() throws Exception {
		 int count=1;
		 
		 try 
		 { 
			 if (data_scheda.getValue()==null)
				 return -1;
			
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		 	doQueryKeySuEJB();
		 }
		 catch (Exception e)
		 {
			 // Sets the field directly, so the buttons stay as they were before the failed query.
			 stato=WAIT;
			 UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			 return -1;
		 }
		
		 if (currentIsasRecord != null) {
			count = 1;
			doWriteBeanToComponents();
		    setStato(UPDATE_DELETE);
		 } else {
			 if (!isasUser.canIUse(myKeyPermission, "INSE"))
		        {
				 UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
			     setStato(WAIT);
		         count=0;
		         return count;
		        }
			 setStato(INSERT);
			 if (data_scheda == null)
		         data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));	
		  }
		 
		 return count;
	}

	/**
	 * Locks the form without touching stato or the buttons.
	 */
	private void setConsulta() throws Exception {
		
		this.setReadOnly(true);

	} 

	/**
	 * contCtr comes from the base controller when set, otherwise from UtilForContainerGen. Each
	 * container date is copied only when its key exists; otherwise any earlier hParameters value
	 * stays.
	 */
	private void initParameters() throws Exception { 
		 myLogin= SeldelorSessionManager.getInstance().getMyLogin(); 
		 
		 contCtr = super.seldelorContainerCtrl;
		 if(contCtr==null)
			 contCtr=UtilForContainerGen.getContainerCorr();
		 
		 if (isasUser == null)
			 isasUser = getProfile().getIsasUser();
		 
		 if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) 
		   {
	          dataInizio = (String)contCtr.hashChiaveValore.get("dt_segnalazione");               
	          hParameters.put("data_inizio", dataInizio);	         
	        }
		 if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) 
		    {
	          dataScheda = (String)contCtr.hashChiaveValore.get("dt_valutazione");               
	          hParameters.put("data", dataScheda);	         
	       }
		 if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) 
		   {
	         dataFine = (String)contCtr.hashChiaveValore.get("dt_conclusione");
	         hParameters.put("data_fine", dataFine);
	       }
		 if (arg.containsKey("tempoT")) 
		  {
            tempoT =(String)	arg.get("tempoT");
            hParameters.put("tempo_t", tempoT);	
		  }
	   				
		 // The operator code and surname fill the form and go into hParameters as "cod_operatore"
		 // and "desc_operatore".
		 codOpe =getProfile().getStringFromProfile("codice_operatore");			  
		 cod_operatore.setValue(codOpe);
		 String descOpe = getProfile().getStringFromProfile("cognome_operatore");	
		 operatore_desc.setValue(descOpe); 
		 hParameters.put("cod_operatore", codOpe);
		 hParameters.put("desc_operatore", descOpe);
	}
	
	/**
	 * Returns 1 when dataConfr is on or after dataInizio and, if the end date parsed to an object,
	 * on or before it. Both bounds are inclusive, so a date equal to the start or end passes.
	 * Otherwise it logs the error and returns -1.
	 */
	public int controlloData(String dataInizio, String dataConfr,
			String dataFine) throws ParseException {
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		// A null end date leaves the range open at the top.
		if (!dtCfr.before(dtI) && (!(dtF != null && dtCfr.after(dtF)))) {
			return 1;
		} else {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}

	}
	
	/**
	 * Asks the EJB's "query_insert" for the sheet at the chosen date and returns 0 for a new
	 * sheet, 1 when one already exists, or -1 on failure (with stato WAIT).
	 */
	public int execInsert() throws Exception {
		
		int count = 0;
		
		if ( data_scheda.getValue() != null ) {
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception e) {
			setStato(WAIT);
			return -1;
		}
		
//		controllo dati  
		if (currentIsasRecord != null) {  

			// The EJB marks a new sheet with stato "insert". That marker is replaced by Integer 1
			// before the values reach the components.
			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
				count = 0;
				currentIsasRecord.put("stato", new Integer(1));				
			} else 
			    count = 1;			
			
			doWriteBeanToComponents();
			this.setReadOnly(false);
			// Cleared after copying, so doStampa sees no current record until a later query sets
			// one.
			currentIsasRecord = null;
		} 

		// A null EJB result also leaves count at 0 and enters INSERT.
		if (count == 0) {
			setStato(INSERT);
		} else {	
		  // An existing sheet is not overwritten. Yes reloads it by date for editing; no returns
		  // to WAIT. The method returns 1 either way.
		  UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {	
			@Override
			public void onEvent(Event event) throws Exception {
				if ("onYes".equals(event.getName())) {			
				
					String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
					hParameters.put("data", data);
					doQueryKeySuEJB();
					doWriteBeanToComponents();					
					if(btn_delete != null) btn_delete.setDisabled(false);
					hParameters.put("stato", UPDATE_DELETE);
					setStato(UPDATE_DELETE );			
				  }
				else
					setStato(WAIT);
				}	
	 		});
		}	
		return count;
	}
	
	

	/**
	 * Checks that the required fields of the form are filled in
	*/
	
	
    protected boolean doValidateForm() throws Exception {
    	  
    	
    	// Fills the test date from the sheet date even when validation then fails.
    	if ( data_test.getValue() == null )
              data_test.setValue(data_scheda.getValue());
    	
    	// check n_cartella
    	boolean cartellaVuota = n_cartella.getValue() == null;
    	// check data_scheda
    	boolean dataVuota = data_scheda.getValue() == null;

       // One message covers both missing fields; the method returns true only when n_cartella and
       // data_scheda are both set.
       if (cartellaVuota || dataVuota){
        	UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		 }
       
       return !cartellaVuota && !dataVuota;
    }

	/**
	 * Resets every item to "0" but leaves the score fields as they are; the undo handler clears
	 * those itself.
	 */
	private void setDefault() {
		data_scheda.setDisabled(false);
		data_test.setText(null);
		nome.setText("- " + getProfile().getStringFromProfile("codice_operatore") + " - ");
		for (SeldelorCombobox cbx : new SeldelorCombobox[] { cirs_01, cirs_02, cirs_03, cirs_04, cirs_05, cirs_06, cirs_07,
				cirs_08, cirs_09, cirs_10, cirs_11, cirs_12, cirs_13, cirs_14 })
			cbx.setSelectedValue("0");
	}

	public void onClick$btn_undo()
	{
		try
		{
			// Also clears the scores and drops currentIsasRecord, so the next save or print starts
			// without a loaded sheet.
			setDefault();
			cirs_mobilita.setText("");
			cirs_severita.setText("");
			setStato(WAIT);
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
	   		currentIsasRecord = null;
	   		
    	} catch (Exception e) {
    		doShowException(e);
    	}
	}
	
	public void doDeleteForm(){
		try
		{
			// Delegates to the base delete; any exception is shown instead of propagating.
			super.doDeleteForm();
    	} catch (Exception e) {
    		doShowException(e);
    	}
	}
	
	public void onClick$btn_new()
	{
		try
		{
			// setDefault runs after execInsert, so the combo values that execInsert wrote return
			// to "0", and data_test is cleared and then set to today.
			execInsert();
			setDefault();			
			doFreezeForm();
			
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
    	} catch (Exception e) {	
    		e.printStackTrace();
    		doShowException(e);
    	}
	}
	
	
	public void onClick$btn_save() {
		try {
			
			// The scores are recomputed before the base save so the stored values match the
			// current item selections.
			onCalcolaPunteggio();
			
			super.onClick$btn_save();
			// stato still holds the mode from before saving, since only this class changes it.
			// After a first insert the history list is reloaded to show the new sheet.
			if ( stato == INSERT ) {
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));	
			}
				
			doFreezeForm();
			btn_print.setDisabled(false);
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	
	
	public void onDuplicaScheda(ForwardEvent evt){
		try {
			arg.put("nomeScheda", nomeScheda); 
			// The new date is sent under both keys, so the base duplication receives it as both
			// source and target date.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
						
			super.onDuplicaScheda(evt);			
			btn_save.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}		
	}

	public void onSelect$storico_schede(Event event) {
		
		// An index of -1 means nothing is selected, so the handler does nothing.
		if (storico_schede.getSelectedIndex() != -1) {
			try 
			{
				// The row's original Hashtable is stored on the list item as "ht_from_grid"; its
				// "data" must be a Date.
				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) ((SeldelorListbox) storico_schede).getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();				
                if(btn_delete != null) btn_delete.setDisabled(false);
				// 2 is UPDATE_DELETE.
				hParameters.put("stato", 2);				
				// Unlocked before setStato, so that for a read-only scale setStato can lock the
				// form again through CONSULTA.
				setReadOnly(false);
				setStato(UPDATE_DELETE);
				// The two score fields stay read-only because onCalcolaPunteggio computes them.
				cirs_severita.setReadonly(true);
				cirs_mobilita.setReadonly(true);
			} catch (Exception e) {
				doShowException(e);
			}
		}
	}

	public void doStampa() {
		try {	
			HashMap<String,Object> map = new HashMap<String,Object>();
			
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			// true for an edited sheet or NONE, false for WAIT, INSERT and CONSULTA.
			map.put("stato", stato==UPDATE_DELETE ||stato==-1);
			
			// The "no_dati" key tells the print window that no sheet is loaded.
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			} 
			
			System.out.println("cartella"+n_cartella.getValue());
			System.out.println("data_scheda"+data_scheda.getText());
			
			// Opens the shared print form as a child of this window, passing the map as its
			// arguments.
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
	/**
	 * Each of the fourteen item combos gets the same five choices.
	 */
	private void caricaCombo() {
		caricaComboPatologia(cirs_01);
		caricaComboPatologia(cirs_02);
		caricaComboPatologia(cirs_03);
		caricaComboPatologia(cirs_04);
		caricaComboPatologia(cirs_05);
		caricaComboPatologia(cirs_06);
		caricaComboPatologia(cirs_07);
		caricaComboPatologia(cirs_08);
		caricaComboPatologia(cirs_09);
		caricaComboPatologia(cirs_10);
		caricaComboPatologia(cirs_11);
		caricaComboPatologia(cirs_12);
		caricaComboPatologia(cirs_13);
		caricaComboPatologia(cirs_14);
	}
	
	/**
	 * Values must stay numeric strings from "0" to "4", because onCalcolaPunteggio parses them
	 * with Integer.parseInt. "0" is preselected so the parse always has a value.
	 */
	public void caricaComboPatologia(SeldelorCombobox cbx) {
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaCirsMod.patologia.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaCirsMod.patologia.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaCirsMod.patologia.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaCirsMod.patologia.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaCirsMod.patologia.4"));
		cbx.setSelectedValue("0");
	}
	
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	
	
	/**
	 * Same decision as execSelect, but it takes the date from a grid row and returns nothing.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception
	{
		 hParameters.put("data", h.get("data").toString());     
		 doQueryKeySuEJB();
			    
		 if (currentIsasRecord != null) {
			  doWriteBeanToComponents();
			  setStato(UPDATE_DELETE);
			 } else {
			
//		verifico permesso di scrittura
				if (!isasUser.canIUse(myKeyPermission, "INSE"))
				{
				  UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				  setStato(WAIT);
				}
				else
				 {
				   setStato(INSERT);
				   if ( data_scheda == null)
			          data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				 } 
				
		 	   }			
	
	}
	
	/**
	 * Severity is the mean of items cirs_01 to cirs_13: for example, 2 on six items and 0 on the
	 * rest gives 12/13, about 0.923. cirs_14 enters neither score.
	 */
	public void onCalcolaPunteggio(){
		int totale = 0;
		int punteggioS = 0;
		
		punteggioS += Integer.parseInt(cirs_01.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_02.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_03.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_04.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_05.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_06.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_07.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_08.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_09.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_10.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_11.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_12.getSelectedValue());
		punteggioS += Integer.parseInt(cirs_13.getSelectedValue());
		
		System.out.println("calcola punteggio severita=>"+punteggioS);
		
		double punteggio_tot_s = new Integer(punteggioS).doubleValue();
		punteggio_tot_s = punteggio_tot_s/13 ;
		System.out.println("calcola punteggio severita media=>"+punteggio_tot_s);
		
		cirs_severita.setValue(punteggio_tot_s+"");
		
		int punteggioC = 0;	
		// Mobility counts the items scoring 3 or more: with values 3, 4 and 2 and the rest 0, it
		// is 2.
		punteggioC += somma(Integer.parseInt(cirs_01.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_02.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_03.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_04.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_05.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_06.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_07.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_08.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_09.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_10.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_11.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_12.getSelectedValue()));
		punteggioC += somma(Integer.parseInt(cirs_13.getSelectedValue()));
		
		cirs_mobilita.setText(punteggioC + "");
	}
		
	/**
	 * Maps an item score to 1 when it is at least 3 and to 0 otherwise, so 2 gives 0 and 3 or 4
	 * gives 1.
	 */
	private int somma(int punti){
		return punti>=3?1:0;
	}
}
