/*
 * Drives a ZK form for one pain assessment record, keyed by a folder number (n_cartella) and a
 * record date, which it reads and writes through PrRilDoloreAdEJB using the query helpers
 * inherited from ScalaFormCtr. Initialization copies dates from the container controller and
 * operator data from the profile into hParameters, and every later query, insert, history reload
 * and print reuses that map as its key set. The stato field, changed mainly through setStato,
 * decides which buttons and date fields are enabled, and a read-only scale is always forced into
 * CONSULTA. The scale type chooses the active questions: type N enables group a1 only, type P
 * enables a2 to a6. The score saved with the record is the sum of whichever answers are selected.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrRilDoloreAdEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.procdate;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaDoloreAdFormCtrl extends ScalaFormCtr{
	private static final long serialVersionUID = -498555460267854763L;
	//	SELDELOR VAR
					public static final String 	myPathFormZul  		 = "~./ui/sinssnt/scale_valutazione/scalaDoloreAdForm.zul";
                    /**
                     * Put into arg under "nomeScheda" before the base duplication runs, so it
                     * names this scale to that logic.
                     */
                    public static final String nomeScheda = "DOLORE_A";
                    
	protected Window 	sinssnt_scalaDoloreAdForm;
	/**
	 * doStampa passes the same values as this, CST_METODO and CST_NOME_FO as string literals, so a
	 * change here must be repeated there.
	 */
	public static final String	CST_NOME  							= "SINS_FORILDOLOREAD";
	public static final String	CST_NOME_HOME  					= "SINS_FORILDOLOREADHome";
	public static final String  CST_NOME_EJB    		="FoRilDoloreAdEJB";
	/**
	 * Resolved from the label bundle once, when the class is first loaded, not on each print.
	 */
	public static final String CST_TITOLO_STAMPA		    = Labels.getLabel("scalaDoloreAd.formTitle");
	public static final String CST_METODO="query_report";					
	public static final String CST_NOME_FO="dolore_ad.fo";		
	//	SELDELOR VAR

	private String	        myKeyPermission  = "DOL_AD";
	/**
	 * Handed to the base init and to every query call, with hParameters supplying the keys.
	 */
	private PrRilDoloreAdEJB		myEJB = new PrRilDoloreAdEJB();
	protected myLogin           myLogin      = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser 			isasUser 			= null;
    /**
     * WAIT equals the initial value of stato, so a fresh form counts as waiting until setStato
     * runs.
     */
    private final int WAIT = 0;
    private final int INSERT = 1;
    private final int UPDATE_DELETE = 2;
    private final int CONSULTA = 3;
    private final int NONE = -1;
    /**
     * These four values are taken from the container hash or from arg in initParameters and
     * mirrored into hParameters.
     */
    private String dataInizio=null;
    private String dataScheda=null;
    private String dataFine=null;
    private String tempoT=null;
    private String codOpe=null;	
	/**
	 * Besides the values noted, 0 is WAIT and 3 is CONSULTA; execSelect also writes WAIT here
	 * directly, without going through setStato.
	 */
	private int stato = 0; //1=inserimento; 2= modifica
//	COMPONENTI PAGINA
	
	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;
	private SeldelorIntbox dol_punt;
//	TOOLBAR
    public SeldelorListheader            tempo;
    private Button btn_duplicaScheda;

	private Toolbarbutton btn_new;
	


	/**
	 * Each group's selected value is parsed as an integer and added into dol_punt by
	 * onCalcolaPunteggio.
	 */
	private SeldelorRadiogroup domanda_a1;
private SeldelorRadiogroup domanda_a2;
private SeldelorRadiogroup domanda_a3;
private SeldelorRadiogroup domanda_a4;
private SeldelorRadiogroup domanda_a5;
private SeldelorRadiogroup domanda_a6;
/**
 * Its selected value, "N" or "P", decides which question groups are enabled; any other value
 * disables all six.
 */
private SeldelorRadiogroup tipo_scala;

	/**
	 * Group a1 has ten options and groups a2 to a6 have three each; setDefault unchecks all of
	 * them.
	 */
	private Radio domanda_a1_1;
	private Radio domanda_a1_2;
	private Radio domanda_a1_3;
	private Radio domanda_a1_4;
	private Radio domanda_a1_5;
	private Radio domanda_a1_6;
	private Radio domanda_a1_7;
	private Radio domanda_a1_8;
	private Radio domanda_a1_9;
	private Radio domanda_a1_10;

	private Radio domanda_a2_1;
	private Radio domanda_a2_2;
	private Radio domanda_a2_3;

	private Radio domanda_a3_1;
	private Radio domanda_a3_2;
	private Radio domanda_a3_3;


	private Radio domanda_a4_1;
	private Radio domanda_a4_2;
	private Radio domanda_a4_3;

	private Radio domanda_a5_1;
	private Radio domanda_a5_2;
	private Radio domanda_a5_3;

	private Radio domanda_a6_1;
	private Radio domanda_a6_2;
	private Radio domanda_a6_3;


	/**
	 * The two type options; scala1 enables group a1 and scala2 enables groups a2 to a6 in
	 * onCheck$tipo_scala.
	 */
	private Radio scala1;
	private Radio scala2;
	

	/**
	 * Today's date as Italian-format text from procdate, written into data_test each time the form
	 * is reset or the scale type changes.
	 */
	String dataOggi="";


	/**
	 * Order matters here. The base init must run before initParameters, since that reads
	 * seldelorContainerCtrl, arg and the profile. With n_cartella in arg the history is loaded
	 * first; a given date loads that record, otherwise today is used and the form resets to WAIT.
	 * With no cartella, a row from the list is opened directly instead.
	 */
	@Override
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
            initParameters();

			// The folder number comes in arg as a String; a non-numeric value makes parseInt
			// throw, which the outer catch reports through doShowException.
			if(arg.get("n_cartella")!=null){
                n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
			   hParameters.put("n_cartella", (String)arg.get("n_cartella"));
			   // The history query runs with n_cartella plus whatever dates initParameters already
			   // placed in hParameters.
			   storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			   // A blank or whitespace-only date is treated the same as a missing one.
			   if(arg.get("data")!=null&&!arg.get("data").toString().trim().equals("")){
				   UtilForBinding.setDateforSeldelorDatebox(data_scheda,arg.get("data").toString());
				   execSelect();
			   }else{
			   data_scheda.setValue(new Date());
			   // Overwrites any dt_valutazione that initParameters copied from the container, so
			   // queries on this path use today.
			   dataScheda = UtilForBinding.getValueForIsas(new Date());
			   hParameters.put("data",dataScheda);
			   setDefault(); 
			   setStato(0);
			}
			
			  // With no test date loaded, the record date stands in for it.
			  if(data_test.getValue()==null)
				  data_test.setValue(data_scheda.getValue()); 
			  // Stored as an Integer, while the other hParameters entries are strings.
			  hParameters.put("stato", (int)stato);
			   // Reached only when execSelect found no record for the date and the user holds the
			   // insert right; the base duplication then runs with the record date as both the
			   // source and the new date.
			   if (stato==INSERT){
				   arg.put("data_scheda_new",dataScheda);
				   arg.put("data_scheda",dataScheda);
				   super.onDuplicaScheda(null);
			   }
			}else if(dbrFromList!=null){
                // The row's Date goes through toString here, while the other paths build the key
                // with UtilForBinding.getValueForIsas.
                hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
                hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			}else{
                // With neither a folder in arg nor a list row, only the folder number is shown and
                // no query runs.
                n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
            }
			// When the base reports insert mode, the new-record handler runs at once, before the
			// form is frozen.
			if(isInInsert())
			   onClick$btn_new();
            doFreezeForm();
            
		    dataOggi=procdate.getitaDate();
			if (data_test.getValue() == null) data_test.setText(dataOggi);

			// Matches the enabled question groups to the loaded scale type, using the same rule as
			// onSelect$storico_schede.
			String tipo = tipo_scala.getSelectedValue();
			if(tipo.equals("N")){
                domanda_a2.setDisabled(true);
                domanda_a3.setDisabled(true);
                domanda_a4.setDisabled(true);
                domanda_a5.setDisabled(true);
                domanda_a6.setDisabled(true);
                domanda_a1.setDisabled(false);
			}else if (tipo.equals("P")){
                domanda_a1.setDisabled(true);
                domanda_a2.setDisabled(false);
                domanda_a3.setDisabled(false);
                domanda_a4.setDisabled(false);
                domanda_a5.setDisabled(false);
                domanda_a6.setDisabled(false);
            }else{
                domanda_a1.setDisabled(true);
                domanda_a2.setDisabled(true);
                domanda_a3.setDisabled(true);
                domanda_a4.setDisabled(true);
                domanda_a5.setDisabled(true);
                domanda_a6.setDisabled(true);
            }

			
		}
		catch (Exception e) {
            doShowException(e);
        }

	}

	/**
	 * Applies a state to the toolbar and fields and then stores it. INSERT and UPDATE_DELETE lock
	 * the folder number and the new button and enable save; only UPDATE_DELETE also enables delete
	 * and locks the record date. WAIT resets the date to today and ties the new button and the
	 * duplication panel to the "INSE" right. NONE and CONSULTA skip those branches and make the
	 * whole form read-only.
	 */
	private void setStato(int state) throws Exception{
    	String punto="setStato ";
    	boolean isScalaSoloLettura = super.isScalaSoloLettura();
    	if (isScalaSoloLettura) {
    		// The read-only check overrides whatever state the caller asked for.
    		state = CONSULTA;
    		logger.debug(punto+" imposto lo stato a CONSULTAZIONE");
    	}
		if(state == INSERT){
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
		} else if (state == UPDATE_DELETE){
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		} else if (state == WAIT) {
            btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
            data_scheda.setValue(new Date());
            // The duplication panel is enabled only for users who may insert, the same right that
            // governs btn_new.
            super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission,"INSE"));
    		btn_delete.setDisabled(true);
        	btn_save.setDisabled(true);
        	
		}
    	if (state == NONE || state == CONSULTA) {
    		setReadOnly(true);
    		super.gestioneBottoneStorico();
    	}
		// Assigned after the branches so that stato keeps the possibly overridden value.
		stato = state;
		logger.debug("STATO"+state);
		
    }
	
	/**
	 * Unchecks every answer radio, clears the test date and unlocks the record date. It leaves
	 * tipo_scala, scala1, scala2 and dol_punt as they are, so callers clear those themselves where
	 * needed.
	 */
	private void setDefault(){
		
		                data_scheda.setDisabled(false);
		                data_test.setText(null);
		        		domanda_a1_1.setChecked(false);
		        		domanda_a1_2.setChecked(false);
		        		domanda_a1_3.setChecked(false);
		        		domanda_a1_4.setChecked(false);
		        		domanda_a1_5.setChecked(false);
		        		domanda_a1_6.setChecked(false);
		        		domanda_a1_7.setChecked(false);
		        		domanda_a1_8.setChecked(false);
		        		domanda_a1_9.setChecked(false);
		        		domanda_a1_10.setChecked(false);

		        		domanda_a2_1.setChecked(false);
		        		domanda_a2_2.setChecked(false);
		        		domanda_a2_3.setChecked(false);

		        		domanda_a3_1.setChecked(false);
		        		domanda_a3_2.setChecked(false);
		        		domanda_a3_3.setChecked(false);


		        		domanda_a4_1.setChecked(false);
		        		domanda_a4_2.setChecked(false);
		        		domanda_a4_3.setChecked(false);

		        		domanda_a5_1.setChecked(false);
		        		domanda_a5_2.setChecked(false);
		        		domanda_a5_3.setChecked(false);

		        		domanda_a6_1.setChecked(false);
		        		domanda_a6_2.setChecked(false);
		        		domanda_a6_3.setChecked(false);

	
	}
	
    /**
     * Returns -1 when there is no date or the query fails, 0 when no record exists and the user
     * may not insert, and 1 both when a record is loaded and when the form switches to INSERT.
     */
    private int execSelect() throws Exception{
        try {
            if (data_scheda.getValue()==null)
                return -1;
            dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
            hParameters.put("data", dataScheda);
            doQueryKeySuEJB();
        } catch (Exception e) {
            // A failed query is reported as a lack of read rights; stato drops to WAIT without
            // setStato, so the buttons keep their current state.
            stato = WAIT;
            UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
            return -1;
        }
        int count = 1;
        // A null record means nothing is stored for this folder and date, which opens insert mode
        // for users with the "INSE" right.
        if (currentIsasRecord != null) {
            doWriteBeanToComponents(); // sistemare value di data_scheda
            setStato(UPDATE_DELETE);
            count = 1;
        } else {
			if(!isasUser.canIUse(myKeyPermission, "INSE")){
			    UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
			    setStato(WAIT);
                return 0;
			}
			setStato(INSERT);
			if(data_scheda==null)
			    data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
        }
        return count;
    }

	private void setConsulta() throws Exception{
		setReadOnly(true);
	}
	
    /**
     * Must run after the base init, since it reads seldelorContainerCtrl, arg and the profile.
     * Container keys are copied only when present, so missing dates leave their hParameters
     * entries unset. The operator code and surname from the profile fill both the form fields and
     * hParameters.
     */
    private void initParameters() throws Exception{
        myLogin= SeldelorSessionManager.getInstance().getMyLogin();
        contCtr = super.seldelorContainerCtrl;
        // Falls back to the current container from UtilForContainerGen when the base holds none.
        if(contCtr == null)
        	contCtr = UtilForContainerGen.getContainerCorr();
		if (isasUser == null)
				isasUser = getProfile().getIsasUser();
        if(contCtr.hashChiaveValore.containsKey("dt_segnalazione")){
        	dataInizio = (String) contCtr.hashChiaveValore.get("dt_segnalazione");
        	hParameters.put("data_inizio", dataInizio);
        }
        if(contCtr.hashChiaveValore.containsKey("dt_valutazione")){
        	dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
        	hParameters.put("data", dataScheda);
        }
        if(contCtr.hashChiaveValore.containsKey("dt_conclusione")){
        	dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
        	hParameters.put("data_fine", dataFine);
        }
        if(arg.containsKey("tempoT")){
        	tempoT = (String) arg.get("tempoT");
        	hParameters.put("tempo_t", tempoT);
        }
        codOpe = getProfile().getStringFromProfile("codice_operatore");
        cod_operatore.setValue(codOpe);
        String descOpe = getProfile().getStringFromProfile("cognome_operatore");
        operatore_desc.setValue(descOpe);
        hParameters.put("cod_operatore", codOpe);
        hParameters.put("desc_operatore", descOpe);
    	
    }
    

    
	/**
	 * Returns -1 when the compared date lies before the start date or after the end date, and 1
	 * otherwise; a null end date skips the upper bound. For example, a start of 1 March and a
	 * compared date of 15 February gives -1.
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException{
        Date dtI  = UtilForBinding.getDateFromIsas(dataInizio); 
        Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr); 
        Date dtF = UtilForBinding.getDateFromIsas(dataFine); 
        if(dtCfr.before(dtI)||(dtF!=null&&dtCfr.after(dtF))){
        	logger.error("intervallo non valido, invertire le date");
        	return -1;
        }
        return 1;
     }
	
    /**
     * Asks the EJB's query_insert whether a record may be created for the current date. A returned
     * record whose "stato" is "insert" means it is new (count 0), and its stato is replaced by the
     * INSERT code before binding. Any other record means one already exists (count 1). A null
     * result also leaves count at 0. A failing call returns -1 after resetting to WAIT.
     */
    public int execInsert()throws Exception{
        int count = 0;
        if (data_scheda.getValue()!=null){
            dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
            hParameters.put("data", dataScheda);
            }
       
        try {
            currentIsasRecord = super.invokeSuEJB(myEJB,hParameters,"query_insert");     
        } catch (Exception e) {
            setStato(WAIT);
            return -1;
        }
        if (currentIsasRecord != null) {
			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
                count = 0;
				currentIsasRecord.put("stato", new Integer(INSERT));
			} else {
                count = 1;
            }
            doWriteBeanToComponents();
            setReadOnly(false);
            // Cleared after binding, so doStampa marks the print as having no data until a record
            // is loaded again.
            currentIsasRecord = null;
        }
       
        // With count 1, the user decides in the dialog: yes loads the existing record for editing,
        // anything else returns to WAIT.
        if(count == 0)
            setStato(INSERT);
        else   
        UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),new EventListener<Event>() {
        	@Override
        	public void onEvent(Event event) throws Exception {
        		if("onYes".equals( event.getName() )){
        			// The key is read from the date field when the answer arrives, not from the
        			// date used for query_insert.
        			String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
                    hParameters.put("data", data);   
        			doQueryKeySuEJB();
        			doWriteBeanToComponents();
        			if(btn_delete!=null) btn_delete.setDisabled(false);
        			hParameters.put("stato", (int)UPDATE_DELETE);
                    setStato(UPDATE_DELETE);

        		}else{
                    setStato(WAIT);

        		}
        	}
        });
		return count;
      
    }

    private Component creaSchedaValutazioneDaTipo(String nCartella, Date dataScheda, String tipoScheda) throws ISASMisuseException {
        Component comp = null;
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("n_cartella", nCartella);
        map.put("data", UtilForBinding.getValueForIsas(dataScheda));
        map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl"));
        map.put("seldelorContainerCtrl", seldelorContainerCtrl);
        return comp;
    }

    
   	
	@Override
	protected boolean doValidateForm() throws Exception {
		if (data_test.getValue() == null)
		    data_test.setValue(data_scheda.getValue());
		boolean nCartellaMancante = n_cartella.getValue() == null;
		boolean dataSchedaMancante = data_scheda.getValue() == null;
		if (nCartellaMancante || dataSchedaMancante)
		    UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		return !(nCartellaMancante || dataSchedaMancante);
	}


	
/**
 * Clears the answers, the score and both scale options, returns to WAIT (which also resets the
 * record date to today), sets today's test date and drops the current record.
 */
public void onClick$btn_undo(){
	try{ 
		setDefault();
		dol_punt.setText("");
		scala1.setChecked(false);
		scala2.setChecked(false);
		setStato(WAIT);
		dataOggi=procdate.getitaDate();
		data_test.setText(dataOggi);
		currentIsasRecord = null;
		}catch(Exception e){doShowException(e);
	}
}

	private void aggiornaDtValutazione() throws Exception {
		// The shared container hash is cloned so that the forced tempo_t of "0" does not leak into
		// it.
		Hashtable datiCaso =  (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0");
		// Asks the EJB for the date of the latest evaluation and stores it in the container as
		// dt_valutazione.
		String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso, "leggiLastValutazione").toString();
		contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
	}
    
	@Override
	public void doDeleteForm(){
		try{
        // Delegates to the base delete and shows any error in the UI instead of propagating it.
        super.doDeleteForm();
		} catch (Exception e) {
                doShowException(e);
            }
	}	

	public void onClick$btn_new(){
		try {
            execInsert();
            // Runs after execInsert, so answers bound from a record returned by query_insert are
            // cleared again, while fields that setDefault does not touch keep their bound values.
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
	public void onClick$btn_save(){
		try {
			// The score is recomputed before the base save so that dol_punt holds the current sum;
			// a non-numeric answer value throws here and the save is skipped.
			onCalcolaPunteggio();
            super.onClick$btn_save();
            // After an insert, the history list is reloaded so the new record appears.
            if (stato==INSERT)
            	storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
            doFreezeForm();
            btn_print.setDisabled(false);
        } catch (Exception e) {
            doShowException(e);
        }
	}

/**
 * Switching the scale type clears every answer and the score, so answers from the other type are
 * never added to the sum. If neither option is checked, only the test date is refreshed.
 */
public void onCheck$tipo_scala() throws Exception{

	if(scala1.isChecked()){
		setDefault();
		 dol_punt.setText("");
		domanda_a2.setDisabled(true);
		domanda_a3.setDisabled(true);
		domanda_a4.setDisabled(true);
		domanda_a5.setDisabled(true);
		domanda_a6.setDisabled(true);
		domanda_a1.setDisabled(false);		
		}
	else if(scala2.isChecked()){
		setDefault();
		 dol_punt.setText("");
		domanda_a1.setDisabled(true);
		domanda_a2.setDisabled(false);
		domanda_a3.setDisabled(false);
		domanda_a4.setDisabled(false);
		domanda_a5.setDisabled(false);
		domanda_a6.setDisabled(false);
	}
    dataOggi=procdate.getitaDate();
	data_test.setText(dataOggi);
}


@Override
public void onDuplicaScheda(ForwardEvent evt) {
	try {
		  arg.put("nomeScheda",nomeScheda);
		// The new date from the duplication panel is sent as both the source and the target date,
		// along with this form's container.
		arg.put("data_scheda_new",UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
		arg.put("data_scheda",UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
		arg.put("seldelorContainerCtrl",contCtr);
		super.onDuplicaScheda(evt);
		btn_save.setDisabled(false);
	} catch (Exception e) {
		doShowException(e);
	}
	
}

public void onSelect$storico_schede(Event event){
	// An index of -1 means the selection was cleared, so there is nothing to load.
	if(storico_schede.getSelectedIndex()==-1)
		return;
	try {
		setDefault();
		// The record date comes from the Hashtable stored on the selected row under
		// "ht_from_grid".
		String data = UtilForBinding.getValueForIsas((Date) ((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
		
        hParameters.put("data", data);
		
		doQueryKeySuEJB();
		doWriteBeanToComponents();
		if(btn_delete!=null) btn_delete.setDisabled(false);
		hParameters.put("stato", (int)UPDATE_DELETE);
		// The form is made editable before setStato so that UPDATE_DELETE applies its own locks on
		// top.
		setReadOnly(false);
		setStato(UPDATE_DELETE);
		
		String tipo = tipo_scala.getSelectedValue();
		if(tipo.equals("N")){
            domanda_a2.setDisabled(true);
            domanda_a3.setDisabled(true);
            domanda_a4.setDisabled(true);
            domanda_a5.setDisabled(true);
            domanda_a6.setDisabled(true);
            domanda_a1.setDisabled(false);
		}else if (tipo.equals("P")){
            domanda_a1.setDisabled(true);
            domanda_a2.setDisabled(false);
            domanda_a3.setDisabled(false);
            domanda_a4.setDisabled(false);
            domanda_a5.setDisabled(false);
            domanda_a6.setDisabled(false);
        }else{
            domanda_a1.setDisabled(true);
            domanda_a2.setDisabled(true);
            domanda_a3.setDisabled(true);
            domanda_a4.setDisabled(true);
            domanda_a5.setDisabled(true);
            domanda_a6.setDisabled(true);
        }
		
	} catch (Exception e) {
		doShowException(e);
	}
}
@Override
public void doStampa(){
   try {
       HashMap<String, Object> map = new HashMap<String, Object>();
       map.put("n_cartella", n_cartella.getValue());
       map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
	   map.put("data_scheda", data_scheda.getText());
	   map.put("ejb", "SINS_FORILDOLOREAD"); 
	   map.put("metodo",  "query_report");
	   map.put("report",  "dolore_ad.fo");
	   map.put("getTitle",  "getTitle");
	   map.put("stato", stato==UPDATE_DELETE||stato==NONE);
	   if (currentIsasRecord == null)
	       map.put("no_dati", "");
	   System.out.println("cartella"+n_cartella.getValue());
	   System.out.println("data_scheda"+data_scheda.getText());

      Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
   } catch (Exception e) {
       doShowException(e);
   }
}
/**
 * Fills a combo with code and label pairs, selecting the empty "0" entry. The codes are not
 * consecutive (3, 4, 6 and 7 are absent) and are the stored values, so they must not be
 * renumbered.
 */
public void caricaComboDoveVive(SeldelorCombobox cbx){
	cbx.clear();
			SeldelorComboRepository.addComboItem(cbx, "0",   			"");
			SeldelorComboRepository.addComboItem(cbx, "1",    Labels.getLabel("scalaRUG.casa_proprieta"));
			SeldelorComboRepository.addComboItem(cbx, "2",    Labels.getLabel("scalaRUG.casa_privata"));
			SeldelorComboRepository.addComboItem(cbx, "5",    Labels.getLabel("scalaRUG.strutt_disabili"));
			SeldelorComboRepository.addComboItem(cbx, "8",    Labels.getLabel("scalaRUG.senzatetto"));
			SeldelorComboRepository.addComboItem(cbx, "9",    Labels.getLabel("scalaRUG.strutt_lungodeg"));
			SeldelorComboRepository.addComboItem(cbx, "10",    Labels.getLabel("scalaRUG.unita_riab"));
			SeldelorComboRepository.addComboItem(cbx, "11",    Labels.getLabel("scalaRUG.hospice"));
            SeldelorComboRepository.addComboItem(cbx, "12",    Labels.getLabel("scalaRUG.osp_acuti"));
            SeldelorComboRepository.addComboItem(cbx, "13",    Labels.getLabel("scalaRUG.carcere"));
            SeldelorComboRepository.addComboItem(cbx, "14",    Labels.getLabel("scalaRUG.altro"));
			
	cbx.setSelectedValue("0");
}

/**
 * Fills a combo with codes "0" to "8", where "0" is the empty default.
 */
public void caricaComboConVive(SeldelorCombobox cbx){
	cbx.clear();
			SeldelorComboRepository.addComboItem(cbx, "0",   			"");
			SeldelorComboRepository.addComboItem(cbx, "1",    Labels.getLabel("scalaRUG.sola"));
			SeldelorComboRepository.addComboItem(cbx, "2",    Labels.getLabel("scalaRUG.partner"));
			SeldelorComboRepository.addComboItem(cbx, "3",    Labels.getLabel("scalaRUG.coniuge_altri"));
			SeldelorComboRepository.addComboItem(cbx, "4",    Labels.getLabel("scalaRUG.figlio"));
			SeldelorComboRepository.addComboItem(cbx, "5",    Labels.getLabel("scalaRUG.genitore"));
			SeldelorComboRepository.addComboItem(cbx, "6",    Labels.getLabel("scalaRUG.fratelli"));
			SeldelorComboRepository.addComboItem(cbx, "7",    Labels.getLabel("scalaRUG.altri_parenti"));
			SeldelorComboRepository.addComboItem(cbx, "8",    Labels.getLabel("scalaRUG.altre_persone"));
	
	cbx.setSelectedValue("0");
	
	}

/**
 * Uses a single space as the blank entry and selects it, because "0" here is a real answer.
 */
public void caricaComboUltimoRic(SeldelorCombobox cbx){
	cbx.clear();
		    SeldelorComboRepository.addComboItem(cbx, " ",    "");

			SeldelorComboRepository.addComboItem(cbx, "0",   Labels.getLabel("scalaRUG.nessuna_osp"));
	  SeldelorComboRepository.addComboItem(cbx, "1",   Labels.getLabel("scalaRUG.31-90"));
	  SeldelorComboRepository.addComboItem(cbx, "2",   Labels.getLabel("scalaRUG.15-30"));
	  SeldelorComboRepository.addComboItem(cbx, "3",    Labels.getLabel("scalaRUG.8-14"));
			SeldelorComboRepository.addComboItem(cbx, "4",    Labels.getLabel("scalaRUG.ultimi7"));
			SeldelorComboRepository.addComboItem(cbx, "5",    Labels.getLabel("scalaRUG.att_osp"));
	cbx.setSelectedValue(" ");
	}


	
	
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	/**
	 * Works like execSelect but takes the date from the given Hashtable and has no catch, so query
	 * errors reach the caller. A found record opens update mode; otherwise the "INSE" right
	 * chooses between WAIT with a message and INSERT.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception{
		hParameters.put("data",h.get("data").toString());
		   doQueryKeySuEJB();
		   if(currentIsasRecord!=null){
			   doWriteBeanToComponents(); // sistemare value di data_scheda
			   setStato(UPDATE_DELETE);
			   
		   }
		   else{
			   if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				 return;
		   }else{
		       setStato(INSERT);
			   if(data_scheda==null)
	              data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
		}
	}
	}
	
	
/**
 * Adds the selected values of all six groups, skipping null or empty ones. For example, type P
 * with a2 to a6 set to 1, 2, 0, 1 and 2 gives 6. A non-numeric value makes parseInt throw.
 */
public void onCalcolaPunteggio(){
	int punt =0;
	
	String domanda1=domanda_a1.getSelectedValue();
	if (domanda1!=null&&!domanda1.equals("") )
	punt += Integer.parseInt(domanda_a1.getSelectedValue());
	
	String domanda2=domanda_a2.getSelectedValue();
	if (domanda2!=null&&!domanda2.equals("") )
	punt += Integer.parseInt(domanda_a2.getSelectedValue());
	
	String domanda3=domanda_a3.getSelectedValue();
	if (domanda3!=null&&!domanda3.equals("") )
	punt += Integer.parseInt(domanda_a3.getSelectedValue());
	
	String domanda4=domanda_a4.getSelectedValue();
	if (domanda4!=null&&!domanda4.equals("") )
	punt += Integer.parseInt(domanda_a4.getSelectedValue());
	
	String domanda5=domanda_a5.getSelectedValue();
	if (domanda5!=null&&!domanda5.equals("") )
	punt += Integer.parseInt(domanda_a5.getSelectedValue());
		
	String domanda6=domanda_a6.getSelectedValue();
	if (domanda6!=null&&!domanda6.equals("") )
	punt += Integer.parseInt(domanda_a6.getSelectedValue());
	

	
	// The sum is written only to dol_punt; nothing else is updated here.
	dol_punt.setValue(new Integer(punt));
}

}
