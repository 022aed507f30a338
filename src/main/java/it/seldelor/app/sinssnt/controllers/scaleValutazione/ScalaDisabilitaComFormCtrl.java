/*
 * Drives the ZK form for the "DIS_COM" disability scale card, keyed by file number (n_cartella)
 * and card date. doInitForm picks one of three entry paths: arguments carrying n_cartella, a row
 * passed from the history list, or the surrounding container. The history list is loaded, the card
 * is queried by key, and the buttons are set through setStato. The inherited hParameters map is
 * the shared state: it carries file number, date, operator, period bounds and stato into every EJB
 * call. currentIsasRecord holds the card loaded by the last key query, and saving always
 * recomputes the score before delegating to the parent.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.DisabilitaComEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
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

public class ScalaDisabilitaComFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = 1L;
	/**
	 * Returned by getMyPathFormZul so the parent can build this form.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaDisabilitaComForm.zul";
	/**
	 * Sent as "nomeScheda" in arg before the parent duplication runs.
	 */
	public static final String nomeScheda = "DIS_COM";
	protected Window sinssnt_scalaDisabilitaComForm;
	
	/**
	 * CST_NOME, CST_METODO and CST_NOME_FO become the "ejb", "metodo" and "report" entries that
	 * doStampa passes to the print form.
	 */
	public final static String CST_NOME = "SINS_FOSCALADISCOM";
    public final static String CST_NOME_HOME = CST_NOME + "Home";
    public final static String CST_NOME_EJB="FoScalaDisabilitaComEJB";
    /**
     * Resolved once, when the class is loaded.
     */
    public final static String CST_TITOLO_STAMPA = Labels.getLabel("scalaDisabilitaCom.formTitle");
    public final static String CST_METODO = "query_report";
    public final static String CST_NOME_FO="sc_disabilita_com.fo";

    /**
     * Permission key checked with the "INSE" right, which enables new cards and duplication.
     */
    private String myKeyPermission = "DIS_COM";
    private DisabilitaComEJB myEJB = new DisabilitaComEJB();
    protected myLogin myLogin = null;

    private SeldelorContainerCtrl contCtr = null;
    private ISASUser isasUser = null;

    /************************************
     * Parameters
     ***********************************/

    private final int WAIT = 0;
    /**
     * Form states as handled by setStato: WAIT (0, idle), INSERT, UPDATE_DELETE, CONSULTA (read
     * only) and NONE. setStato(0) elsewhere means WAIT.
     */
    private final int INSERT = 1;
    private final int UPDATE_DELETE = 2;
    private final int CONSULTA = 3;
    private final int NONE = -1;


    /************************************
     * Variables
     ***********************************/
    private String dataInizio = null;
    private String dataScheda = null;
    private String dataFine = null;
    private String tempoT = null;
    private String codOpe = null;
    /**
     * Written by setStato, and directly by the error branch of execSelect, which leaves the
     * buttons untouched.
     */
    private int stato = WAIT;
    
    /************************************
     * Components
     ***********************************/
    private SeldelorIntbox n_cartella;
    private SeldelorDatebox data_scheda;
    private SeldelorDatebox data_scheda_new;
    private SeldelorDatebox data_test;
    private SeldelorListbox storico_schede;
    private SeldelorTextbox cod_operatore;
    private SeldelorCombobox operatore_desc;
    private SeldelorIntbox sc_dis_punt;
    private SeldelorRadiogroup domanda;
    /**
     * Default answer that setDefault and undo select.
     */
    Radio domanda1;
    public SeldelorListheader tempo;
    private Button btn_duplicaScheda;
    private Toolbarbutton btn_new;
   

    @Override
    public void doInitForm() {
		try {
	
			// Hands the EJB and permission key to the parent before its own initialisation runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
	
			super.doInitForm();
	
	
			// Fills contCtr, isasUser and hParameters, which every path below relies on.
			initParameters();
			
			/****************************************************************************************
			 * 1° CASO: ACCESSO DALL'EPISODIO
			 ****************************************************************************************/
			if(arg.get("n_cartella")!= null){
				
				// The argument arrives as a String. A non-numeric value throws here and is shown
				// by the catch at the end.
				n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				
				hParameters.put("n_cartella", (String)arg.get("n_cartella"));
				// History rows are filtered by the same hParameters used for key queries.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
		
				
				//almeno sono arrivato da storico ...
				if(arg.get("data")!= null && ! arg.get("data").toString().trim().equals("")){
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, (String) arg.get("data").toString());
					execSelect();
				}else{
					data_scheda.setValue(new Date());
					// Stored as the string form expected by the EJB.
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
					
				}
	
				//almeno setto la data di test iniziale
				if(data_test.getValue()==null)
					data_test.setValue(data_scheda.getValue());
				
				// Records in the parameters whichever state the selection left.
				hParameters.put("stato", stato);
				// se sono in insert faccio la query di duplicazione.
				if(stato == INSERT){
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
					
				} 
			/****************************************************************************************
			 * 2° CASO: ACCESSO DALLO STORICO
			 ****************************************************************************************/
			else if (dbrFromList != null){
				//prendo la data e la carico in automatico
			hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
			// Key values are taken from the history row handed to the form.
			hParameters.put("data",((Date)dbrFromList.get("data")).toString());
			doQueryKeySuEJB();
			doWriteBeanToComponents();
				} // fine seconda scelta
			/****************************************************************************************
			 * 3° CASO: ACCESSO DAL CONTENITORE
			 ****************************************************************************************/
			else{
				// Container path: only the file number is set and no card is queried.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}
		
			// When the parent reports insert mode, the new-card handler starts an insert right
			// away.
			if(isInInsert()){
			onClick$btn_new();
			}
			
			
	    	doFreezeForm();
	
		} catch (Exception e) {
			doShowException(e);
		}
	}
    
    /**
     * A read-only scale overrides any requested state with CONSULTA. The state value is stored
     * only after the buttons match it.
     */
    private void setStato(int s) throws Exception {
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if (isScalaSoloLettura) {
			s = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		if (s == WAIT) {
			// New cards need the "INSE" right. Save and delete stay off while idle.
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));		
			data_scheda.setValue(new Date());			
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));			
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
			
		} else if (s == INSERT) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);	
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda, false);

		} else if (s == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		// Separate from the chain above, so CONSULTA and NONE lock every field and hand the
		// history button to the parent.
		if (s == NONE || s == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
			
		}

		stato = s;
		logger.debug("STATO" + s);
	
		
	}

    
    /**
     * Re-enables the date, selects the first answer and clears the score. It does not touch the
     * loaded record.
     */
    private void setDefault() throws Exception {	

		data_scheda.setDisabled(false);
		
		domanda1.setChecked(true);
		sc_dis_punt.setText("");	
	}
    
    /**
	 * Interroga l'EJB e decide il ciclo vita.
	 * 
	 * @return 1 se la scheda esiste o va inserita, 0 se mancano i diritti di
	 *         inserimento, -1 in caso di errore.
	 * @throws Exception
	 *             .
	 */
	private int execSelect() throws Exception {
		try {
			if (data_scheda.getValue() == null) {
				return -1;
			}
			// The date in the box becomes the query key, replacing any date set by initParameters.
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
			doQueryKeySuEJB();
		} catch (Exception e) {
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}
		// Stays 1 both when a card is found and when a new one may be inserted.
		int count = 1;
		if (currentIsasRecord != null) {

			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
	
			
		} else {
			// With no card and no insert right, the user is told no rows exist and the form goes
			// idle.
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
	    		UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
	    		setStato(WAIT);
	    		count= 0;
	    		return count;	
	    	}
				setStato(INSERT);

			if (data_scheda == null)
				data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));

		}
		return count;
	}
    
    /**
     * Prefers this controller's container and falls back to the current generic container. Its key
     * map supplies the optional start, evaluation and end dates.
     */
    private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		contCtr = this.seldelorContainerCtrl;
		if (contCtr == null)
			contCtr = UtilForContainerGen.getContainerCorr();
		
		if( isasUser == null)
			isasUser = getProfile().getIsasUser();

		// Each date is copied only if present, so missing keys leave hParameters without
		// data_inizio, data or data_fine.
		if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
			dataInizio = (String) contCtr.hashChiaveValore.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}
		if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
			dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		}

		if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
			dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}
		if (arg.containsKey("tempoT")) {
			tempoT = (String) arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		}

		// Operator code and surname come from the session profile. They are shown in the form and
		// sent with every EJB call.
		codOpe = (String)this.getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = (String)this.getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
	
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore",descOpe);
	}
    /**
     * Returns -1 when dataConfr falls before dataInizio or after dataFine, and 1 otherwise. A null
     * end date means no upper bound. For example, a comparison date one day before the start gives
     * -1.
     */
    public int controlloData(String dataInizio, String dataConfr,
			String dataFine) throws ParseException {

		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);

		if ((dtCfr.before(dtI)) || (dtF!=null && dtCfr.after(dtF))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		} else
			return 1;
	}
    /**
     * Asks the EJB ("query_insert") whether a card can be created for the chosen date. The result
     * is 0 for a new card, 1 for an existing one and -1 on an EJB error, which also returns the
     * form to WAIT.
     */
    public int execInsert() throws Exception{

		
		int count = 0;
		if (data_scheda.getValue() != null) {
			dataScheda = UtilForBinding
					.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}

		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception e) {
			e.printStackTrace();
			setStato(0);
			return -1;
		}
	
		if (currentIsasRecord != null) {
			// The EJB marks a new record with the string "insert". It is replaced by the INSERT
			// code before the values reach the components.
			if (currentIsasRecord.get("stato")!=null && currentIsasRecord.get("stato").equals("insert")) {
				count= 0;
				currentIsasRecord.put("stato", new Integer(INSERT));
			}
			else
				count= 1;
			doWriteBeanToComponents();				
			setReadOnly(false);
			// Cleared once its values are in the components.
			currentIsasRecord = null;
		}
	
		if (count == 0){
			setStato(INSERT);
			}
		else {
			// For an existing card the user chooses. Yes reloads it for update or delete, No
			// returns to WAIT. The final state is set by this listener, not by the returned count.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event> () {
				
				public void onEvent(Event event) throws Exception{
			
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date)data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if (btn_delete != null)
							btn_delete.setDisabled(false);
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					} // if
					else
						setStato(WAIT);
				}
				});
		} // else (scheda già presente per la data indicata)
		return count;
		

	}

    
	@Override
	protected boolean doValidateForm() throws Exception {
		// File number and card date are required. The test date silently defaults to the card date
		// before the check.
		boolean a = false;
		boolean d = false;
		if (data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());

		a = n_cartella.getValue() == null;
		d = data_scheda.getValue() == null;
		if (a || d) {
			UtilForUI
					.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		}
		return !(a || d);
	}

	/**
	 * Discards the current card and returns to idle with default answers.
	 */
	public void onClick$btn_undo() {
	try {
	setDefault();	
	sc_dis_punt.setText("");
	setStato(WAIT);
	currentIsasRecord = null;
	domanda1.setChecked(true);
	} catch (Exception e) {
	doShowException(e);
	}
	}
	@Override
	public void doDeleteForm() {
		try {
			super.doDeleteForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * setDefault runs after execInsert, so it resets the answer and score that execInsert wrote to
	 * the components.
	 */
	public void onClick$btn_new() {
		try {
			execInsert();
			setDefault();
			doFreezeForm();
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}
	
	@Override
	public void onClick$btn_save() {
		try {
			// Recomputes the score first so the saved value matches the selected answer.
			onCalcolaPunteggio();
			super.onClick$btn_save();
			// After a first save the history is reloaded so the new card appears in it.
			if(stato == INSERT)
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			doFreezeForm();
			btn_print.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try {
			arg.put("nomeScheda", nomeScheda);
			// Source and target date both come from the duplication date box.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);
			btn_save.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Loads the card of the selected history row. The row keeps its data in the "ht_from_grid"
	 * attribute, and only the date is taken from it.
	 */
	public void onSelect$storico_schede(Event event) {	
		if (storico_schede.getSelectedIndex() != -1) {	
			try {				
				String data = UtilForBinding
					.getValueForIsas((Date) ((Hashtable)storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();				
				doWriteBeanToComponents();									
				if (btn_delete != null)
					btn_delete.setDisabled(false);
				hParameters.put("stato", UPDATE_DELETE);
				setReadOnly(false);
				setStato(UPDATE_DELETE);				
				// The score stays read-only because it is always derived from the answer.
				sc_dis_punt.setReadonly(true);
			
			} catch (Exception e) {
				doShowException(e);
			}						
		}				
	}
	
	/** Esegue la stampa.
     */
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// The "stato" flag is true only for a loaded card (UPDATE_DELETE) or NONE. "no_dati"
			// is added when no record is loaded.
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			map.put("stato", stato == UPDATE_DELETE || stato == NONE );
			if(currentIsasRecord == null)
				map.put("no_dati", "");	
			System.out.println("cartella"+n_cartella.getValue());
			System.out.println("data_scheda"+data_scheda.getText());
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	
	/**
	 * Same outcome as execSelect, but the date is taken from the grid row instead of the date box.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception{
		hParameters.put("data",h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);// stato update
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
	    		UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
	    		setStato(WAIT);
	    			
	    	}else{
				setStato(INSERT);
					if (data_scheda == null) 	
						data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}

		}
		
	}

	/**
	 * The score equals the value of the single selected answer. For example, a selected value of
	 * "2" gives 2.
	 */
	public void onCalcolaPunteggio(){
		int punt = 0;
		punt+=Integer.parseInt(domanda.getSelectedValue());
		sc_dis_punt.setValue(new Integer(punt));
	}


}
