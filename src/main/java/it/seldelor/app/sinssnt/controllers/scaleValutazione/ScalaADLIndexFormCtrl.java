/*
 * Drives a ZK form for one ADL assessment record, identified by a cartella number and a date. The
 * form can load, insert, duplicate, save, delete and print that record through the inherited form
 * controller and a PrBadlEJB instance. Initialisation copies values from the caller's arg map, the
 * container controller's hashChiaveValore and the user profile into the shared hParameters map,
 * and later EJB queries use that map as their key. The private stato code (WAIT, INSERT,
 * UPDATE_DELETE, CONSULTA, NONE) decides which buttons and fields are enabled. The total score is
 * recomputed from the six answer combos just before each save.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrBadlEJB;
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
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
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

/**
 * Relies on members inherited from ScalaFormCtr: arg, hParameters, currentIsasRecord, the standard
 * buttons, and the query, write-back and save methods that act on them.
 */
public class ScalaADLIndexFormCtrl extends ScalaFormCtr {
	
	private static final long serialVersionUID = -498555460267854763L;
	
	/**
	 * Returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaADLIndexForm.zul";
	
	
	
	/**
	 * Put into arg by onDuplicaScheda before the base duplication runs.
	 */
	public static final String nomeScheda="ADL";
	
	protected Window sinssnt_scalaADLIndexForm;
	
	/**
	 * doStampa passes CST_NOME, CST_METODO and CST_NOME_FO to the print form as its ejb, metodo
	 * and report entries.
	 */
	public static final String CST_NOME = "SINS_FOTESTBADL";
	public static final String CST_NOME_HOME = "SINS_FOTESTBADLHome";
	public static final String CST_NOME_EJB = "FoTestBadlEJB";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaADLIndex.formTitle"); 
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "badl.fo";
	
	/**
	 * Permission key passed to initSeldelorFormCtrl; each insert check asks isasUser.canIUse for
	 * it with the right "INSE".
	 */
	private String myKeyPermission = "BADL";
	
	/**
	 * The single EJB instance that every query, insert and duplication call in this class goes
	 * through.
	 */
	private PrBadlEJB myEJB = new PrBadlEJB();
	
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;
	
	/**
	 * State codes stored in stato and applied by setStato; stato starts at 0, which is WAIT.
	 */
	private final int WAIT   = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE=2;
	private final int CONSULTA =3;
	private final int NONE = -1;
	
	/**
	 * Date strings from the container controller; dataScheda is also overwritten with the
	 * ISAS-format form date each time a record is looked up.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
    private String codOpe = null;
	
	private int stato = 0;
	
	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox  data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
    private SeldelorCombobox operatore_desc;
	

	
	/**
	 * adl_punt shows the score computed by onCalcolaPunteggio; each of the six combos gets the
	 * codes 1, 2 and 0 from caricaCombo.
	 */
	private SeldelorIntbox adl_punt;
	private SeldelorCombobox adl_cbx_domanda1;
	private SeldelorCombobox adl_cbx_domanda2;
	private SeldelorCombobox adl_cbx_domanda3;
	private SeldelorCombobox adl_cbx_domanda4;
	private SeldelorCombobox adl_cbx_domanda5;
	private SeldelorCombobox adl_cbx_domanda6;

	
	
	public SeldelorListheader tempo;
	
	private Button btn_duplicaScheda;
	
	private Toolbarbutton btn_new;
	
	public Radio dati;
	
	
	/**
	 * Holds today's date text from procdate.getitaDate; it is refreshed at init, on undo and on
	 * new.
	 */
	String dataOggi="";
	
	/**
	 * Picks one of three entry paths: an explicit n_cartella in arg, a row chosen from a list
	 * (dbrFromList), or neither, in which case only the cartella number is taken from the
	 * container. Any exception is shown through doShowException.
	 */
	@Override
	public void doInitForm() {
		
		try {
			
			// Registers the EJB and the permission key with the base form before the base
			// initialisation runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
			
			// Combo items are loaded before any record values are written into the form by the
			// branches below.
			caricaCombo();

			
			// Must run before setStato and the queries below, because they use isasUser, contCtr
			// and the keys it puts into hParameters.
			initParameters();
			
			
			if(arg.get("n_cartella") != null)
				{
				
				// A non-numeric n_cartella throws NumberFormatException, which the catch below
				// reports.
				n_cartella.setValue(Integer.parseInt((String)arg.get("n_cartella")));
				
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				
				// The history list is filled from hParameters as built so far, before any date
				// from arg is applied.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
				
				// A non-blank date in arg opens the record for that date through execSelect;
				// otherwise the form starts empty on today's date in WAIT.
				if(arg.get("data") != null && !arg.get("data").toString().trim().equals(""))
				{
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					
					execSelect();
				}
				else
				{
					data_scheda.setValue(new Date());
					
					// Today's date is converted to the ISAS string form so that it can serve as
					// the data key.
					dataScheda = UtilForBinding.getValueForIsas(new Date());					
					
				    hParameters.put("data", dataScheda);
				    
				    setDefault();
					
					setStato(WAIT);
										
				}
				
				// If the loaded record has no test date, the record date is used.
				if(data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());

				
				// The current state code is stored in hParameters, so later EJB calls made with
				// that map carry it.
				hParameters.put("stato", stato);
				
				// stato is INSERT only when execSelect found no record and the user has the INSE
				// right.
				if(stato == INSERT)
				{
				           
					// Both duplication keys get the record date. The base onDuplicaScheda is
					// called directly, bypassing this class's override, which would read them from
					// data_scheda_new instead.
					arg.put("data_scheda_new", dataScheda);
					
					arg.put("data_scheda", dataScheda);
					
					super.onDuplicaScheda(null); //chiamo sempre esporta per replicare i dati della scheda corrisp..
				}
				
			
			}
			else if (dbrFromList != null) {
				
				
				
				// Keys from the list row are made with toString; a missing n_cartella or data in
				// the row throws NullPointerException, which the catch reports.
				hParameters.put("n_cartella", "" +((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", "" + ((Date) dbrFromList.get("data")).toString());
				
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				
				
			} else {
				// Neither arg nor a list row is present, so the form only shows the cartella
				// number held by the container.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}
			
			
			// When the base form reports insert mode, the same logic as the New button runs.
			if(isInInsert()) {
		
				onClick$btn_new();
				
				
			}
		
			doFreezeForm();
			
			// The test date is set to today's date at the end of initialisation,
			// only if it was not filled above.
			dataOggi = procdate.getitaDate();
			if (data_test.getValue() == null)
				data_test.setText(dataOggi);
			
			
			
		} catch (Exception e) {
			doShowException(e);
		}
	
	}

	/**
	 * Applies a state code to buttons and fields and stores it in stato. A scale that
	 * isScalaSoloLettura reports as read-only is always forced to CONSULTA. WAIT follows the INSE
	 * right for the New button and the duplication panel, and disables save and delete. INSERT
	 * locks the cartella and allows only save. UPDATE_DELETE also locks the date and enables save
	 * and delete. NONE and CONSULTA make the whole form read-only.
	 */
	private void setStato(int state) throws Exception {
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if(isScalaSoloLettura) {
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		if(state == WAIT)
		{
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			//inizializzo a new Date
			data_scheda.setValue(new Date());
			
			// Duplication is offered only in WAIT and only to users with the INSE right; the other
			// states pass false.
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
			
			btn_delete.setDisabled(true);
			
			btn_save.setDisabled(true);
	
		}
		else if(state == INSERT)
		{
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
		}
		else if(state == UPDATE_DELETE)
		{
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			
			data_scheda.setDisabled(true);
			
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		
		// Independent of the chain above, so the forced CONSULTA state still reaches this branch.
		if(state == NONE || state==CONSULTA)
		{
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}

		stato = state;
		logger.debug("STATO"+state);
	}

	/**
	 * Re-enables the date field and blanks the test date and the six answers; adl_punt is not
	 * touched here, so onClick$btn_undo clears it separately.
	 */
	private void setDefault()
	{
		data_scheda.setDisabled(false);
		
		data_test.setText(null);	
		
		adl_cbx_domanda1.setValue(null);	
		adl_cbx_domanda2.setValue(null);	
		adl_cbx_domanda3.setValue(null);	
		adl_cbx_domanda4.setValue(null);	
		adl_cbx_domanda5.setValue(null);	
		adl_cbx_domanda6.setValue(null);	

	}
	
	/**
	 * Looks up the record for the date in data_scheda. Returns -1 when there is no date or the
	 * query fails, and 0 when nothing is found and the user lacks INSE rights (state WAIT).
	 * Returns 1 otherwise, with state UPDATE_DELETE for a found record or INSERT for a missing
	 * one.
	 */
	private int execSelect() throws Exception {
		
		try
		{
			if(data_scheda.getValue() == null)
				return -1;
			
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			
			hParameters.put("data", dataScheda);
			
			doQueryKeySuEJB();
			
		}
		catch(Exception e)
		{
			// A failed query is reported as missing read rights. stato is assigned directly here,
			// so the buttons keep whatever state they had.
			stato = WAIT;
			
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			
			return -1;
		}
		
		int count=1;
		//recupero il record
		if(currentIsasRecord != null)
		{

			doWriteBeanToComponents();
			
			setStato(UPDATE_DELETE);
			

		} else {
			//caso in cui il record non e' presente
			if(!isasUser.canIUse(myKeyPermission, "INSE"))
			{
				//non ha i diritti di inserimento
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count=0;
				return count;
			} else {
				//nessunaSchedaPresente
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
			}
		}
		return count;
	}
	
	private void setConsulta() throws Exception {
		
		setReadOnly(true);
		

	}
	
	
	/**
	 * Resolves the container controller, falling back to UtilForContainerGen when the base has
	 * none, and caches the ISAS user. It then copies dt_segnalazione, dt_valutazione and
	 * dt_conclusione into hParameters as data_inizio, data and data_fine, each only when present.
	 * tempoT from arg becomes tempo_t. The operator code and surname from the profile are shown on
	 * the form and also put into hParameters.
	 */
	private void initParameters () throws Exception{
		
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		
		contCtr = super.seldelorContainerCtrl;
		
		if (contCtr == null) {
			contCtr = UtilForContainerGen.getContainerCorr();
		}
		
		
		//leggo i permessi di inserimento
		if (isasUser == null) {
			isasUser = getProfile().getIsasUser();
		}
		
		// Recupero parametri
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
		
		//leggo il tempo t del chiamante se ho tempo t lo passo in hParameters altrimenti no
		if(arg.containsKey("tempoT")) {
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
	 * Returns -1 when dataConfr falls before dataInizio or after dataFine, and 1 otherwise. The
	 * dtF null check lets a missing end date skip the upper bound. For example, a start of 10
	 * March and a compared date of 5 March make before() true, so the result is -1.
	 */
	public int controlloData(String dataInizio,String dataConfr,String dataFine ) throws ParseException
	{
		Date dtI=UtilForBinding.getDateFromIsas(dataInizio);
		
		Date dtCfr=UtilForBinding.getDateFromIsas(dataConfr);
		
		Date dtF=UtilForBinding.getDateFromIsas(dataFine);
		
		
		if (dtCfr.before(dtI) || (dtF!=null && dtCfr.after(dtF))){
			
			   logger.error("intervallo non valido, invertire le date");
			
			   return -1;
			}
		 return 1;
	}
	
	//SELECT CHE SI ATTIVA QUANDO SI DA IL PULSANTE NUOVA
	public int execInsert() throws Exception {
		
		int count = 0;
		
		if(data_scheda.getValue() != null)
		{
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			
			hParameters.put("data", dataScheda);
		}
		
		try
		{
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		}
		catch(Exception e)
		{
			setStato(WAIT);
			return -1;
		}
		
		
		if(currentIsasRecord != null) {
			if(currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert"))
				{
				   count = 0;
				   
				   // The string marker is replaced by the numeric INSERT code before the record is
				   // written into the form.
				   currentIsasRecord.put("stato", new Integer(INSERT));
				   
				} else
					count = 1;

			
			doWriteBeanToComponents();
			
			setReadOnly(false);
			
			// After its values are shown, the query_insert result is not kept as the current
			// record.
			currentIsasRecord = null;
		}
		
		if(count == 0)
			setStato(INSERT);
		else
		{
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),
					new EventListener<Event>() {
						public void onEvent(Event event) throws Exception {   
							// Runs when the user answers; it reads the form date again rather than
							// the dataScheda captured above.
							if ("onYes".equals(event.getName())) {
								
 								String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());							   
	 							
								hParameters.put("data", data);
								
								doQueryKeySuEJB();
								
								doWriteBeanToComponents();

								if (btn_delete != null)
									btn_delete.setDisabled(false);

								hParameters.put("stato", UPDATE_DELETE);
								
								setStato(UPDATE_DELETE);
								
								
;							}
							else
							{
								setStato(WAIT);
								
								
							}
						}
					});
		}			

		return count;
	}
	
	
	private Component creaSchedaValutazioneDaTipo(String nCartella, Date dataScheda, String tipoScheda)
			throws ISASMisuseException {

		Component comp = null;

		HashMap<String, Object> map = new HashMap<String, Object>();

		map.put("n_cartella", nCartella);

		map.put("data", UtilForBinding.getValueForIsas(dataScheda));

		map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl"));
		
		map.put("seldelorContainerCtrl", this.seldelorContainerCtrl);

		return comp;
	}
	
	// -- Overridden methods --//

	@Override
	protected boolean doValidateForm() throws Exception 
	{
		
		if(data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());
		
		boolean cartellaMancante = n_cartella.getValue() == null;
		boolean dataMancante = data_scheda.getValue() == null;
		
		if(cartellaMancante || dataMancante)
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		
		return !cartellaMancante && !dataMancante;

	}
	
	/**
	 * Returns the form to an empty WAIT state with today's test date, and drops the current record
	 * so that nothing stays loaded.
	 */
	public void onClick$btn_undo() {
		
		try {
			
			setDefault();
			
			adl_punt.setText("");
			
			setStato(WAIT);
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);

			currentIsasRecord = null;
		} catch (Exception e) {
			doShowException(e);
		}
		
	}

	@SuppressWarnings("unchecked")
	private void aggiornaDtValutazione() throws Exception {
		
		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		
		datiCaso.put("tempo_t", "0");
		String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso, "leggiLastValutazione").toString();
		
		contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
	}
	
	/**
	 * Delegates to the base delete and reports any failure instead of propagating it.
	 */
	public void doDeleteForm() 
	{
		try
		{
			super.doDeleteForm();

		}
		catch (Exception e) 
		{
			doShowException(e);
		}
	}
	
	
	/**
	 * setDefault runs after execInsert, so the answers and the test date are blanked whatever
	 * execInsert wrote; the test date is then reset to today.
	 */
	public void onClick$btn_new() {		
		try {			

			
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
	
	/**
	 * The score is recomputed from the combos before the base save, so adl_punt matches the saved
	 * answers. A non-numeric combo value throws here and is reported without saving.
	 */
	public void onClick$btn_save()
	{
		try
		{
			
			onCalcolaPunteggio();
			
			super.onClick$btn_save();
			
			// Only a newly inserted record changes the history list, so it is reloaded just in
			// that case.
			if(stato == INSERT) {

				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
				
			}
			
			doFreezeForm();

			btn_print.setDisabled(false);
		}
		catch (Exception e) {
			doShowException(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {

		
		try	{

			arg.put("nomeScheda", nomeScheda);
			
			//preparo le key di ricerca
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			
			arg.put("seldelorContainerCtrl", contCtr);
		    
			super.onDuplicaScheda(evt);
			
			btn_save.setDisabled(false);
			
				
			} catch (Exception e) {
							doShowException(e);
			}
				
	}
		
	/**
	 * An index of -1 means nothing is selected. Otherwise the selected row's "ht_from_grid"
	 * Hashtable supplies the date, and the record is loaded for editing.
	 */
	public void onSelect$storico_schede(Event event) {

		if (storico_schede.getSelectedIndex() != -1) {
			try {
				
				String data = UtilForBinding.getValueForIsas((Date)((Hashtable)(storico_schede.getSelectedItem().getAttribute("ht_from_grid"))).get("data"));

				hParameters.put("data", data);
				
				doQueryKeySuEJB();
				
				doWriteBeanToComponents();

				if (btn_delete != null)
					btn_delete.setDisabled(false);

				hParameters.put("stato", UPDATE_DELETE);
				
				setReadOnly(false);
				
				setStato(UPDATE_DELETE);
				
			} catch (Exception e) {
				doShowException(e);
			} 
		}

	}


	@SuppressWarnings("unchecked")
	public void doStampa() {
		
		try {

			
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);			
			map.put("data_scheda", data_scheda.getText());//data_scheda
			map.put("ejb", CST_NOME); // nome dell'EJB
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			map.put("nome_fo_servlet", ISASUtil.getValoreStringa(arg, "nome_fo_servlet")); 
			
			map.put("stato", (stato==UPDATE_DELETE || stato==NONE ));
			
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			}
	
			System.out.println("cartella"+n_cartella.getValue());
			
			System.out.println("data_scheda"+data_scheda.getText());
			
			Executions.getCurrent().createComponents(
					"~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		}

		catch (Exception e) {
			doShowException(e);
		}

	}

		 
	/**
	 * Replaces the items with a blank entry coded "0" followed by the labelled options, and
	 * selects the blank entry.
	 */
	public void caricaComboDoveVive(SeldelorCombobox cbx)
	{
		 cbx.clear();
		 SeldelorComboRepository.addComboItem(cbx, "0", "");
		 SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.casa_proprieta"));
		 SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaRUG.casa_privata"));
		 SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.strutt_disabili"));
		 SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaRUG.senzatetto"));
		 SeldelorComboRepository.addComboItem(cbx, "9", Labels.getLabel("scalaRUG.strutt_lungodeg"));
		 SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaRUG.unita_riab"));
		 SeldelorComboRepository.addComboItem(cbx, "11", Labels.getLabel("scalaRUG.hospice"));
		 SeldelorComboRepository.addComboItem(cbx, "12", Labels.getLabel("scalaRUG.osp_acuti"));
		 SeldelorComboRepository.addComboItem(cbx, "13", Labels.getLabel("scalaRUG.carcere"));
		 SeldelorComboRepository.addComboItem(cbx, "14", Labels.getLabel("scalaRUG.altro"));
		
		 cbx.setSelectedValue("0");
	}

	/**
	 * Same pattern as caricaComboDoveVive: a blank "0" entry selected first, then the labelled
	 * options.
	 */
	public void caricaComboConVive(SeldelorCombobox cbx)
	{
		 cbx.clear();
		 SeldelorComboRepository.addComboItem(cbx, "0", "");
		 SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.sola"));
		 SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaRUG.partner"));
		 SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaRUG.coniuge_altri"));
		 SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaRUG.figlio"));
		 SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.genitore"));
		 SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaRUG.fratelli"));
		 SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaRUG.altri_parenti"));
		 SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaRUG.altre_persone"));

		cbx.setSelectedValue("0");
	}
	
	/**
	 * The blank entry uses the code " " because "0" is a real option here; the blank is what gets
	 * selected.
	 */
	public void caricaComboUltimoRic(SeldelorCombobox cbx)
	{
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx, " ", "");
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaRUG.nessuna_osp"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.31-90"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaRUG.15-30"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaRUG.8-14"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaRUG.ultimi7"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.att_osp"));

		cbx.setSelectedValue(" ");

	}

	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	
	/**
	 * Loads the record for the date in h, then applies the same found, no-rights and insert
	 * branches as execSelect, without returning a count. A missing data entry in h throws
	 * NullPointerException.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {
		 
		hParameters.put("data", h.get("data").toString());
		 
		doQueryKeySuEJB();		
	
		if(currentIsasRecord != null)
		{

			doWriteBeanToComponents();
			
			setStato(UPDATE_DELETE);
			

		} else {
			//caso in cui il record non e' presente
			if(!isasUser.canIUse(myKeyPermission, "INSE"))
			{
				//non ha i diritti di inserimento
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else {
				//nessunaSchedaPresente
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
			}
		}
	}
	
	/**
	 * A null or empty selection adds nothing. Codes 0 and 1 add their own value. Code 2 adds 1 for
	 * questions 1, 2 and 6 and 0 for questions 3, 4 and 5, so the total ranges from 0 to 6. For
	 * example, answers 1,2,2,1,0,2 give 1+1+0+1+0+1 = 4.
	 */
	public void onCalcolaPunteggio()
	{
		int dom1 = 0, dom2 = 0, dom3 = 0, dom4 = 0, dom5 = 0, dom6 = 0, punt = 0;
		
		if(adl_cbx_domanda1.getSelectedValue() != null && !adl_cbx_domanda1.getSelectedValue().equals(""))
		{
			dom1 = Integer.parseInt(adl_cbx_domanda1.getSelectedValue());
			if (dom1==2) {
				punt ++;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda1.getSelectedValue());}
		}
		if(adl_cbx_domanda2.getSelectedValue() != null && !adl_cbx_domanda2.getSelectedValue().equals(""))
		{
			dom2 = Integer.parseInt(adl_cbx_domanda2.getSelectedValue());
			if (dom2==2) {
				punt ++;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda2.getSelectedValue());}
		}
		if(adl_cbx_domanda3.getSelectedValue() != null && !adl_cbx_domanda3.getSelectedValue().equals(""))
		{
			dom3 = Integer.parseInt(adl_cbx_domanda3.getSelectedValue());
			if (dom3==2) {
				punt += 0;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda3.getSelectedValue());}
		}
		if(adl_cbx_domanda4.getSelectedValue() != null && !adl_cbx_domanda4.getSelectedValue().equals(""))
		{
			dom4 = Integer.parseInt(adl_cbx_domanda4.getSelectedValue());
			if (dom4==2) {
				punt += 0;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda4.getSelectedValue());}
		}
		if(adl_cbx_domanda5.getSelectedValue() != null && !adl_cbx_domanda5.getSelectedValue().equals(""))
		{
			dom5 = Integer.parseInt(adl_cbx_domanda5.getSelectedValue());
			if (dom5==2) {
				punt += 0;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda5.getSelectedValue());}
		}
		if(adl_cbx_domanda6.getSelectedValue() != null && !adl_cbx_domanda6.getSelectedValue().equals(""))
		{
			dom6 = Integer.parseInt(adl_cbx_domanda6.getSelectedValue());
			if (dom6==2) {
				punt ++;}
				else{
					punt += Integer.parseInt(adl_cbx_domanda6.getSelectedValue());}
		}
				
		adl_punt.setValue(new Integer(punt));
	}
	
	/**
	 * Appends items without clearing the combos first, and is called once, from doInitForm. Each
	 * combo gets the codes 1, 2 and 0 in that order.
	 */
	private void caricaCombo()
	{
		
		SeldelorComboRepository.addComboItem(adl_cbx_domanda1, "1", Labels.getLabel("scalaADLIndex.combo_domanda1_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda1, "2", Labels.getLabel("scalaADLIndex.combo_domanda1_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda1, "0", Labels.getLabel("scalaADLIndex.combo_domanda1_3"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda2, "1", Labels.getLabel("scalaADLIndex.combo_domanda2_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda2, "2", Labels.getLabel("scalaADLIndex.combo_domanda2_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda2, "0", Labels.getLabel("scalaADLIndex.combo_domanda2_3"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda3, "1", Labels.getLabel("scalaADLIndex.combo_domanda3_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda3, "2", Labels.getLabel("scalaADLIndex.combo_domanda3_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda3, "0", Labels.getLabel("scalaADLIndex.combo_domanda3_3"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda4, "1", Labels.getLabel("scalaADLIndex.combo_domanda4_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda4, "2", Labels.getLabel("scalaADLIndex.combo_domanda4_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda4, "0", Labels.getLabel("scalaADLIndex.combo_domanda4_3"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda5, "1", Labels.getLabel("scalaADLIndex.combo_domanda5_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda5, "2", Labels.getLabel("scalaADLIndex.combo_domanda5_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda5, "0", Labels.getLabel("scalaADLIndex.combo_domanda5_3"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda6, "1", Labels.getLabel("scalaADLIndex.combo_domanda6_1"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda6, "2", Labels.getLabel("scalaADLIndex.combo_domanda6_2"));
		SeldelorComboRepository.addComboItem(adl_cbx_domanda6, "0", Labels.getLabel("scalaADLIndex.combo_domanda6_3"));
	
	}

	

}
