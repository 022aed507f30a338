/*
 * Drives a ZK form for one SPMSQ scale record: it loads the saved records of a patient folder
 * (n_cartella) into a history list, opens the record for a given date or prepares a new one, and
 * saves, deletes, duplicates or prints it through the superclass and the ScpSpmsqEJB. The form
 * moves between the WAIT, INSERT, UPDATE_DELETE and CONSULTA states through setStato, which
 * decides which buttons and panels are enabled. The shared map hParameters collects the folder
 * number, the record date, the container dates, the operator and the state, and every EJB query
 * reads it. currentIsasRecord holds the record last loaded, and the components are filled from it.
 * The score is the sum of the checked item values, adjusted by the titolo_studio value before each
 * save.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.ScpSpmsqEJB;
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
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaSPMSQFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;

	/**
	 * Returned by getMyPathFormZul as the ZUL page of this form.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaSPMSQForm.zul";

	/**
	 * Put into arg as "nomeScheda" before the superclass duplicates a record.
	 */
	public static final String nomeScheda = "SPMSQ";

	protected Window sinssnt_scalaSPMSQForm; 

	/**
	 * Passed to the print form as "ejb", together with CST_METODO as "metodo" and CST_NOME_FO as
	 * "report".
	 */
	public static final String CST_NOME = "SINS_FOTESTSCPSPMSQ";
	public static final String CST_NOME_HOME = "SINS_FOTESTSCPSPMSQHome";
	public static final String CST_NOME_EJB = "FoTestScpSpmsqEJB";
	/**
	 * Resolved from the label bundle when the class is initialized, not on each print.
	 */
	public static final String CST_TITOLO_STAMPA = Labels
			.getLabel("scalaSPMSQ.formTitle");
	public static final String CST_METODO = "query_report";
	// nome file ".fo" a cui verranno passati i parametri
	public static final String CST_NOME_FO = "scp_spmsq.fo";

	/**
	 * Passed to initSeldelorFormCtrl, and checked with canIUse(..., "INSE") to decide whether the
	 * user may create records.
	 */
	private String myKeyPermission = "SCPSPMSQ";
	/**
	 * Passed to the superclass at init and to every querySuEJB, invokeSuEJB and invokeGenericSuEJB
	 * call made here.
	 */
	private ScpSpmsqEJB myEJB = new ScpSpmsqEJB();
	protected myLogin myLogin = null;
	
	/**
	 * Supplies hashChiaveValore, the shared key/value map that holds the folder number and the
	 * dt_segnalazione, dt_valutazione and dt_conclusione dates.
	 */
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;
	
	/**
	 * State codes used by setStato; doQueryFromGrid passes the literal 2, and hParameters "stato"
	 * is also set to 2, both meaning UPDATE_DELETE.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA= 3;
	private final int NONE = -1;
	
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	//stato della scheda in inserimento
	private int stato = WAIT;
	
	//campi form	
	private SeldelorIntbox n_cartella;
	
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	
	private SeldelorListbox storico_schede;
	
	private SeldelorTextbox cod_operatore; 
	private SeldelorTextbox titolo_studio;
	private SeldelorCombobox operatore_desc;
	
	private SeldelorIntbox bart_punt;
	public SeldelorListheader tempo;
	
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;
	
	//item
	protected Checkbox d1;
	/**
	 * Like d1, each item checkbox stores its points as a String value; onCalcolaPunteggio parses
	 * and sums the checked ones, and setDefault unchecks them all.
	 */
	protected Checkbox d2;
	protected Checkbox d3;
	protected Checkbox d4;
	protected Checkbox d4_1;
	protected Checkbox d5;
	protected Checkbox d6;
	protected Checkbox d7;
	protected Checkbox d8;
	protected Checkbox d9;
	protected Checkbox d10;
	
	//parametri per inserimento
	String dataOggi = "";   

	@Override
	public void doInitForm() {

		try {

			// The EJB and the permission key must be registered before super.doInitForm, and
			// initParameters must run before contCtr, isasUser or the operator fields are used
			// below.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();

			initParameters();

			// A folder number in arg means the form was opened for a patient; without one, the
			// record comes from the list row (dbrFromList) or the folder number comes from the
			// container.
			if (arg.get("n_cartella") != null) {

				// A non-numeric value throws NumberFormatException, which the catch at the end
				// shows to the user.
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella",(String) arg.get("n_cartella"));
				// The history query uses hParameters as filled so far: n_cartella plus any dates
				// and tempo_t copied by initParameters.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));	//carica tabella storico	

				// se e' stata passata una data la scheda viene aperta a quella data
				if (arg.get("data") != null	&& !arg.get("data").toString().trim().equals("")) {
					// execSelect reads data_scheda back, so the date must be set on the component
					// first; it then moves to UPDATE_DELETE, INSERT or WAIT depending on what the
					// query finds and on the INSE right.
					UtilForBinding.setDateforSeldelorDatebox(data_scheda,arg.get("data").toString());
					execSelect();
				} else {
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				}

				// Covers the case where execSelect found no record, which leaves data_test empty.
				if (data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());

				hParameters.put("stato", stato);
				// INSERT is reached only through execSelect, when no record exists at the date and
				// the user has INSE. The superclass duplication is called directly, bypassing this
				// class's override that reads data_scheda_new, so the date is written into arg
				// here.
				if (stato == INSERT) {
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			} else {
				if (dbrFromList != null) {

					hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
					// Unlike the other date keys, which go through getValueForIsas, this one uses
					// Date.toString().
					hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
					doQueryKeySuEJB();
					doWriteBeanToComponents();
					
				} else {
					// Fallback when the form is opened with neither arg nor a list row: the folder
					// number is taken as raw text from the container map.
					n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
				}
			}

			// When the superclass reports insert mode, the new-record flow runs at once, as if the
			// New button had been clicked.
			if ( isInInsert()){
				onClick$btn_new();
			}
			
			doFreezeForm();

			// The test date is reset to today after initialisation when no saved record is
			// loaded, overwriting the value copied from data_scheda above.
			if (currentIsasRecord == null) {
				dataOggi = procdate.getitaDate();
				data_test.setText(dataOggi);
			}
		} catch (Exception e) {
			doShowException(e);
		}

	}
	/**
	 * A read-only scale overrides the requested state with CONSULTA, so no button branch runs and
	 * the form is only set read-only. The value finally stored in stato is the state actually
	 * applied, not the one passed in.
	 */
	private void setStato(int state) throws Exception {
		
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		
		if (isScalaSoloLettura){
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");		
		}
									
		if (state == WAIT){
			// The duplication panel and the New button follow the INSE right, and data_scheda is
			// reset to today every time the form returns to WAIT.
			btn_new.setDisabled(!(isasUser.canIUse(myKeyPermission, "INSE")) );
			data_scheda.setValue(new Date());
			//il pannello di duplica sarà visibile solo se ho l'inserimento
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
		}
		else if (state == INSERT){
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);	
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
		}
		else if (state == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		// A separate check rather than an else-if, so NONE and CONSULTA both reach it; neither
		// matches the branches above.
		if (state == NONE || state ==CONSULTA ){
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		stato = state;
		logger.debug("STATO" + state);
	}
	/**
	 * Re-enables data_scheda, which UPDATE_DELETE disables. It leaves bart_punt untouched, so
	 * callers that need the score cleared, such as onClick$btn_undo, clear it themselves.
	 */
	private void setDefault(){
		
		data_scheda.setDisabled(false);
		data_test.setText(null);
		
		//resetto singole voci
		d1.setChecked(false);
		d2.setChecked(false);
		d3.setChecked(false);
		d4.setChecked(false);
		d4_1.setChecked(false);
		d5.setChecked(false);
		d6.setChecked(false);
		d7.setChecked(false);
		d8.setChecked(false);
		d9.setChecked(false);
		d10.setChecked(false);
	}
	
	/**
	 * Returns -1 when data_scheda is empty or the key query throws, 0 when no record exists and
	 * the user lacks INSE (the form goes to WAIT), and 1 when a record was loaded (UPDATE_DELETE)
	 * or a new one may be inserted (INSERT).
	 */
	private int execSelect() throws Exception{
		int count = 1;
		int returned = 1 ;
		try {
			if (data_scheda.getValue() == null)// obbligatorio
				return -1;

			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data",dataScheda);
			doQueryKeySuEJB();

		} catch (Exception e) {
			// Any query failure is reported as a missing read right. stato is assigned directly,
			// so the buttons stay as they were.
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			returned = -1;
		}
		
		if (returned==-1)
			return returned;
		
			
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			if (isasUser.canIUse( myKeyPermission, "INSE") == false) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
			} else {
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda
							.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
		}

		return count;
		
	}
	
	private void setConsulta() throws Exception {
		setReadOnly(true);
	}
	
	/**
	 * Copies the container dates into hParameters under the EJB's names: dt_segnalazione becomes
	 * data_inizio, dt_valutazione becomes data and dt_conclusione becomes data_fine; tempoT from
	 * arg becomes tempo_t. Keys missing from the container are simply not added.
	 */
	private void initParameters() throws Exception {
		
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		
		contCtr = super.seldelorContainerCtrl;
		if (contCtr == null)
			contCtr = UtilForContainerGen.getContainerCorr();
		if (isasUser == null)
			isasUser = getProfile().getIsasUser();
		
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

		//prendo il codice dell'operatore loggato
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		
		String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);

		hParameters.put("cod_operatore", codOpe);	
		hParameters.put("desc_operatore", descOpe);	
	}
	/**
	 * Returns -1 when dataConfr falls before dataInizio, or after dataFine when that parses to a
	 * date; otherwise it returns 1. The comparisons are strict, so a date equal to either bound is
	 * valid. For example, a start of 1 Jan, a compared date of 15 Jan and an end of 10 Jan give
	 * -1.
	 */
	public int controlloData(String dataInizio, String dataConfr,
			String dataFine) throws ParseException {
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);

		if (dtCfr.before(dtI) || ((dtF != null) && (dtCfr.after(dtF)))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		} else
			return 1;
	}
	
	/**
	 * Asks the EJB (query_insert_new) whether a record can be created at the date in data_scheda.
	 * It returns 0 for a new record (INSERT), 1 when one already exists and -1 when the call fails
	 * (WAIT). For 1, the user's Yes/No answer arrives later through the listener, after this
	 * method has returned.
	 */
	public int execInsert() throws Exception{
			int count = 0;

			if (data_scheda.getValue() != null) {
				dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
				hParameters.put("data", dataScheda);
			}
			try {
				currentIsasRecord = super.invokeSuEJB( myEJB, hParameters, "query_insert_new");
			} catch (Exception e) {
				setStato(WAIT);
				return -1;
			}

			if (currentIsasRecord != null) {

				if ((currentIsasRecord.get("stato") != null)
						&& (currentIsasRecord.get("stato").equals("insert"))) {
					// nuova scheda da inserire
					count = 0;
					// The string marker "insert" is replaced with the integer code 1, the value of
					// INSERT, before the record is written to the components.
					currentIsasRecord.put("stato", new Integer(1));
				} else {
					count = 1;
				}

				doWriteBeanToComponents();
				setReadOnly(false);

				// The record is cleared after its values are copied to the form, so nothing counts
				// as loaded until a query sets it again, as the Yes branch below does.
				currentIsasRecord = null;
			}

			if (count == 0) {
				setStato(INSERT);
			} else { 
				//messaggio già presente
				EventListener<Event> eventListener = new EventListener<Event>() {
					// Yes reloads the existing record at the current data_scheda date and switches
					// to update; any other answer returns to WAIT.
					public void onEvent(Event event) throws Exception {
						if ("onYes".equals(event.getName())) {
							//metto in update la scheda 
							String data =  UtilForBinding.getValueForIsas((Date) data_scheda.getValue()); 
							hParameters.put("data", data);
							doQueryKeySuEJB();
							doWriteBeanToComponents();
							if(btn_delete!=null)
								btn_delete.setDisabled(false);
							
							hParameters.put("stato", 2);
							setStato(UPDATE_DELETE);
							
						}
						else
							setStato(WAIT);

					}
				};
				UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),eventListener);
			}

			return count;
			
	}
	private Component creaSchedaValutazioneDaTipo(String nCartella, Date dataScheda,
			String tipoScheda) throws ISASMisuseException  {
		
		Component comp = null;
		HashMap<String, Object> map = new HashMap<String, Object>();
		
		map.put("n_cartella", nCartella);
		map.put("data", UtilForBinding.getValueForIsas(dataScheda));
		map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl"));
		map.put("seldelorContainerCtrl", seldelorContainerCtrl);
		
		return comp;
	}
			
	/**
	fa tutta la verifica per la validazione form
	@return true se la validazione è andata a buon fine
	@throws Exception in caso di errori nella validazione
	*/
	
	@Override
	protected boolean doValidateForm() throws Exception {
		
		// When no test date was entered, it defaults to the record date. Only n_cartella and
		// data_scheda are required; if either is empty, one message is shown and false is
		// returned.
		if (data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());

		boolean a = (n_cartella.getValue() == null);
		boolean d = (data_scheda.getValue() == null);

		if (a || d) {
			UtilForUI.standardExclamation(Labels
					.getLabel("exception.FieldRequiredException.msg"));
		}

		return ( (a || d)? false:true);

	}
	
	public void onClick$btn_undo() {

		try {

			// Besides setDefault, the score box is emptied, the test date is set to today and the
			// loaded record is dropped, so the next action starts from nothing.
			setDefault();
			bart_punt.setText("");
			setStato(WAIT);
			
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
			currentIsasRecord = null;

		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	private void aggiornaDtValutazione() throws Exception {
		// A clone of the container map is used, so the tempo_t value of "0" does not leak into the
		// shared map. Only the returned date is written back, as dt_valutazione.
		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0");

		String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso,"leggiLastValutazione").toString();

		contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
	}

	@Override
	public void doDeleteForm() {
		try {
			// Errors from the superclass delete are shown to the user, not thrown.
			super.doDeleteForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_new() {

		try {
			// setDefault runs after execInsert, so the item checkboxes start unchecked and
			// data_test is then set to today, whatever execInsert wrote to the form.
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

	@Override
	public void onClick$btn_save() {
		try {
			 // The titolo_studio value is read before saving and written back after the save and
			 // the freeze.
			 String studio = titolo_studio.getValue();
			 // The score is computed into bart_punt before the superclass save, so the saved
			 // record carries it.
			 onCalcolaPunteggio();
			 
			 super.onClick$btn_save();
			 
			 //se ho fatto insert ricarico lo storico
			 if (stato == INSERT)
				 storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			 
			 doFreezeForm();
			 
			 btn_print.setDisabled(false);
			 titolo_studio.setText(studio);
			
		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}

	//duplica dati da una scheda già salvata
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			arg.put("nomeScheda", nomeScheda);
			// Both the new date and the source date sent to the duplication are taken from the
			// data_scheda_new component.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			
			super.onDuplicaScheda(evt);
			btn_save.setDisabled(false);
			
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
	public void onSelect$storico_schede(Event event) {
		// The selected row carries its data in the "ht_from_grid" attribute; its "data" date
		// becomes the query key, and the form switches to update with stato 2 recorded in
		// hParameters.
		if (storico_schede.getSelectedIndex() != -1) {
			try {

				String data = UtilForBinding.getValueForIsas((Date) (((Hashtable) storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data")));
				hParameters.put("data", data);
				
				doQueryKeySuEJB();
				
				doWriteBeanToComponents();
				if(btn_delete!=null)
					btn_delete.setDisabled(false);
				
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

			// Builds the arguments for the shared print form: the EJB name, method and report
			// template, the folder number and the record date as displayed text.
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
	 		map.put("report",CST_NOME_FO);
			map.put("getTitle", "getTitle");
			 
			// True when a saved record is being edited or the state is NONE; "no_dati" is added
			// only when no record is loaded.
			map.put("stato", stato==UPDATE_DELETE || stato ==NONE);
			if (currentIsasRecord == null) 
			 map.put("no_dati", "");
			 
			 System.out.println("cartella" + n_cartella.getValue());
			 System.out.println("data_scheda" + data_scheda.getText());
			 
			// The print form is created as a child of this component.
			Executions
					.getCurrent()
					.createComponents(
							"~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",
							self, map);

		} catch (Exception e) {
			doShowException(e);
		}

	}

	/**
	 * The codes are not contiguous (0, 1, 2, 5, 8 to 14); "0" is an empty entry and is the default
	 * selection.
	 */
	public void caricaComboDoveVive(SeldelorCombobox cbx){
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
	 * Codes 0 to 8, with "0" as the empty default.
	 */
	public void caricaComboConVive(SeldelorCombobox cbx){
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx, "0", "");
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaRUG.sola"));
		SeldelorComboRepository.addComboItem(cbx, "2",  Labels.getLabel("scalaRUG.partner"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaRUG.coniuge_altri"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaRUG.figlio"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaRUG.genitore"));
		SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("scalaRUG.fratelli"));
		SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("scalaRUG.altri_parenti"));
		SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaRUG.altre_persone"));
		cbx.setSelectedValue("0");
	}

	
	/**
	 * A blank " " is the empty default here, because "0" is a real option.
	 */
	public void caricaComboUltimoRic(SeldelorCombobox cbx){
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
	 * Loads the record for the date in the grid row. The date is taken with toString() and no
	 * exception is caught here; the outcome follows the tail of execSelect: UPDATE_DELETE (2) when
	 * found, WAIT without the INSE right, INSERT otherwise.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception{
		
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(2);
		} else {
			if (isasUser.canIUse(myKeyPermission, "INSE") == false) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else {
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
			}
		
	
	}
	
	/**
	 * Adds the parsed value of every checked item into bart_punt. A non-zero sum is then moved one
	 * point by titolo_studio: "3" subtracts one and "4" to "8" add one. For example, with d1 and
	 * d3 checked and valued "1" each, the sum is 2, which becomes 1 for "3" and 3 for "5".
	 */
	public void onCalcolaPunteggio(){

		int punt = 0;
		 
		if (d1.isChecked()) {
				punt = punt+Integer.parseInt((String)d1.getValue());
		}
		if (d2.isChecked()) {
				punt = punt+Integer.parseInt((String)d2.getValue());
		}
		if (d3.isChecked()) {
				punt = punt+Integer.parseInt((String)d3.getValue());
		}
		if (d4.isChecked()) {
				punt = punt+Integer.parseInt((String)d4.getValue());
		}
		if (d4_1.isChecked()) {
				punt = punt+Integer.parseInt((String)d4_1.getValue());
		}
		if (d5.isChecked()) {
				punt = punt+Integer.parseInt((String)d5.getValue());
		}
		if (d6.isChecked()) {
				punt = punt+Integer.parseInt((String)d6.getValue());
		}
		if (d7.isChecked()) {
				punt = punt+Integer.parseInt((String)d7.getValue());
		}
		if (d8.isChecked()) {
				punt = punt+Integer.parseInt((String)d8.getValue());
		}
		if (d9.isChecked()) {
				punt = punt+Integer.parseInt((String)d9.getValue());
		}
		if (d10.isChecked()) {
				punt = punt+Integer.parseInt((String)d10.getValue());
		}
		// A zero sum skips the titolo_studio adjustment, so an empty test always scores 0, never
		// -1 or 1.
		if (punt == 0)
			bart_punt.setValue(new Integer(punt));
		
		else{	
				// correzione del punteggio in base al titolo di studio
				String studio = titolo_studio.getValue();
		
				if (studio.equals("3"))
					punt--;
				else if (studio.equals("4") || studio.equals("5") || studio.equals("6") || studio.equals("7") || studio.equals("8"))
					punt++;
		 }
		bart_punt.setValue(new Integer(punt));	
} 
}
