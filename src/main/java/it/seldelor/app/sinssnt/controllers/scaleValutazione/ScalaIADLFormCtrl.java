/*
 * Drives a ZK form for an eight-question IADL assessment sheet, keyed by a folder number
 * (n_cartella) and a sheet date and stored through PrIadlEJB via the base ScalaFormCtr helpers.
 * doInitForm reads the incoming args and the container's key map into hParameters, fills the
 * answer combos and the history list, then opens the sheet for the given date or prepares one for
 * today. The private stato field, changed through setStato, decides which buttons and panels are
 * enabled: WAIT, INSERT, UPDATE_DELETE or read-only CONSULTA. Saving first recomputes the total
 * score from the answers, and doStampa passes the current keys to a shared print form.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrIadlEJB;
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
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaIADLFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;

	/**
	 * Path of the ZUL page returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaIADLForm.zul";
	/**
	 * Sent in arg under "nomeScheda" when a sheet is duplicated.
	 */
	public static final String nomeScheda = "IADL";

	protected Window sinssnt_scalaIADLForm;
	/**
	 * CST_NOME, CST_METODO and CST_NOME_FO reach the print form in doStampa as the EJB name, the
	 * method and the report file.
	 */
	public static final String CST_NOME = "SINS_FOTESTIADL";
	public static final String CST_NOME_HOME = CST_NOME + "Home";
	public static final String CST_NOME_EJB = "FoTestIadlEJB";
	/**
	 * Resolved from Labels once, when the class is loaded.
	 */
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaIADL.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "iadl.fo";

	/**
	 * Checked with canIUse together with the "INSE" action to decide whether new sheets may be
	 * created.
	 */
	private String myKeyPermission = "IADL";

	/**
	 * Given to the base class in doInitForm and passed to every query, insert and generic call
	 * made here.
	 */
	private PrIadlEJB myEJB = new PrIadlEJB();
	protected myLogin myLogin = null;
	/**
	 * Container controller whose hashChiaveValore map supplies the case dates and, when no list
	 * record is given, the folder number; set in initParameters.
	 */
	private SeldelorContainerCtrl contCtr = null;

	/**
	 * Taken from the profile in initParameters only if still null; used for every "INSE"
	 * permission check.
	 */
	private ISASUser isasUser = null;

	// definizione dei diversi tipi di stati
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	private String dataInizio = null;
	/**
	 * Sheet date as converted by UtilForBinding.getValueForIsas; the same value goes under "data"
	 * in hParameters before each key query.
	 */
	private String dataScheda = null; // formato isas
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	/**
	 * Current state; setStato updates the buttons for it, while the error path of execSelect
	 * assigns it directly. It is also copied into hParameters under "stato", where 2 is the
	 * UPDATE_DELETE value.
	 */
	private int stato = WAIT;

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	// campi riservati per l'operatore
	private SeldelorTextbox cod_operatore; // matricola
	private SeldelorCombobox operatore_desc; // cognome
	// punteggio totale
	private SeldelorIntbox iadl_punt;
	// definizione delle combobox presenti nella scheda
	private SeldelorCombobox iadl_cbx_domanda1;
	private SeldelorCombobox iadl_cbx_domanda2;
	private SeldelorCombobox iadl_cbx_domanda3;
	private SeldelorCombobox iadl_cbx_domanda4;
	private SeldelorCombobox iadl_cbx_domanda5;
	private SeldelorCombobox iadl_cbx_domanda6;
	private SeldelorCombobox iadl_cbx_domanda7;
	private SeldelorCombobox iadl_cbx_domanda8;

	public SeldelorListheader tempo;

	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;

	/**
	 * Text date from procdate.getitaDate, written into data_test with setText whenever the test
	 * date must default to today.
	 */
	String dataOggi = "";

	@Override
	public void doInitForm() {
		try {
			// The base form must get the EJB and permission key before super.doInitForm and before
			// any query helper is used.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
						
			caricaCombo();
			// Must run before the folder branch, since it sets contCtr and isasUser, both used
			// below and by setStato.
			initParameters();

			if (arg.get("n_cartella") != null) {

				// The folder number arrives as a String; a non-numeric value throws
				// NumberFormatException, which the outer catch shows through doShowException.
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", ((String) arg.get("n_cartella")));

				// popolo lo storico delle schede
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));

				// se arg contiene una data carico la scheda di quella data,
				// altrimenti preparo la scheda con la data odierna
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")) {
					// A non-blank date opens that sheet: execSelect ends in UPDATE_DELETE if a
					// record exists, INSERT if not and the user has the INSE right, otherwise
					// WAIT.
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect(); //questa mi seleziona i dati in base alla data
				} else {
					// Without a date the form shows today's date with empty answers, in WAIT.
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				}
				
				// The test date takes the sheet date when the loaded record left it empty.
				if (data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());

				hParameters.put("stato", stato);

				// State 1 is INSERT, meaning no sheet exists for the date; the base duplication is
				// then called directly with both date keys set to that date, bypassing this
				// class's onDuplicaScheda, which would read data_scheda_new instead.
				if (stato == 1) {
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}

			} else {
				// Opened from a list row, the row's folder and date become the query keys and the
				// record is loaded and shown; otherwise only the folder number is copied from the
				// container map.
				if (dbrFromList != null) {
					hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
		
					hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
					doQueryKeySuEJB();
					doWriteBeanToComponents();
		
				} else {
					n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
				}
			}


			// When the base class reports insert mode, a new sheet is started at once through
			// onClick$btn_new.
			if (isInInsert()) {
				onClick$btn_new();
			}

			doFreezeForm();

			// Runs after doFreezeForm and fills data_test with today's text only if it is still
			// empty.
			dataOggi = procdate.getitaDate();
			if (data_test.getValue() == null)
				data_test.setText(dataOggi);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Applies a state to the buttons and the duplication panel, then stores it in stato. WAIT also
	 * resets the sheet date to today. NONE and CONSULTA change no button, but make the form
	 * read-only and hand the history button to the base class.
	 */
	private void setStato(int state) throws Exception {
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();

		// For a read-only scale every call ends in CONSULTA, so the INSERT and UPDATE_DELETE
		// branches never run.
		if (isScalaSoloLettura == true) {
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}

		if (state == WAIT) {// attesa
			// In WAIT both the new button and the duplication panel follow the INSE right, while
			// save and delete stay off until a sheet is opened.
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,isasUser.canIUse(myKeyPermission, "INSE"));
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
		} else if (state == INSERT) {// insert
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false);
		} else if (state == UPDATE_DELETE) {// update/delete
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede,data_scheda_new,btn_duplicaScheda,false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}

		if (state == NONE || state == CONSULTA) {// consulta
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		// Stored after the read-only override, so stato holds CONSULTA rather than the requested
		// state.
		stato = state;
		logger.debug("STATO" + state);

	}

	/**
	 * Clears the test date and all eight answers and re-enables the date box; the total score
	 * field is left alone, and onClick$btn_undo clears it itself.
	 */
	private void setDefault() {
		data_scheda.setDisabled(false);
		data_test.setText(null);
		iadl_cbx_domanda1.setValue(null);
		iadl_cbx_domanda2.setValue(null);
		iadl_cbx_domanda3.setValue(null);
		iadl_cbx_domanda4.setValue(null);
		iadl_cbx_domanda5.setValue(null);
		iadl_cbx_domanda6.setValue(null);
		iadl_cbx_domanda7.setValue(null);
		iadl_cbx_domanda8.setValue(null);
	}

	/**
	 * Loads the sheet for the date in data_scheda and picks the next state. Returns -1 when no
	 * date is set or the query throws (shown as a missing read right), 1 when a record is found or
	 * a new one may be inserted, and 0 when nothing is found and the user lacks the INSE right.
	 */
	private int execSelect() throws Exception {
		try {
			if (data_scheda.getValue() == null)
				return -1;

			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);

			doQueryKeySuEJB();
		} catch (Exception ex) {
			// Assigned directly, so the buttons keep whatever state they had.
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));

			return -1;
		}
		int count = 1;
		// Filled by doQueryKeySuEJB; null means no sheet exists for this folder and date.
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);

		} else {
			if (isasUser.canIUse(myKeyPermission, "INSE") != true) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);

				count = 0;
			} else {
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
	 * Reads the session login, the container controller and the user, then copies the case dates
	 * found in the container map into hParameters: dt_segnalazione as data_inizio, dt_valutazione
	 * as data, dt_conclusione as data_fine, plus tempoT from arg as tempo_t. Absent keys are
	 * simply not set.
	 */
	private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();

		// The container handed to the base class wins; the current container from
		// UtilForContainerGen is the fallback.
		if(super.seldelorContainerCtrl!=null)
			contCtr = super.seldelorContainerCtrl;
		else 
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
		
		// prelevo il cod operatore loggato
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		// The logged operator's code and surname fill the operator fields and are also sent as
		// cod_operatore and desc_operatore.
		cod_operatore.setValue(codOpe);
		// prelevo la descrizione dell'operatore loggato
		String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);

		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	/**
	 * Returns -1 when the compared date falls before the start date or, if an end date is given,
	 * after it; otherwise 1. Since before and after are strict, a date equal to the end date gives
	 * 1 and one day later gives -1.
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {

		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);

		if (dtCfr.before(dtI) || (dtF != null && dtCfr.after(dtF))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		} else
			return 1;

	}

	/**
	 * Asks query_insert for a sheet at the current date. A returned record whose stato is "insert"
	 * is new: count stays 0, its stato becomes Integer 1 and the form moves to INSERT. Any other
	 * record means a sheet already exists (count 1) and a yes/no dialog offers to open it. Returns
	 * -1 after setting WAIT if the call throws.
	 */
	public int execInsert() throws Exception {
		int count = 0;
		if (data_scheda.getValue() != null) {
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception ex) {
			setStato(WAIT);
			return -1;
		}
		if (currentIsasRecord != null) {
			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
				count = 0;
				currentIsasRecord.put("stato", new Integer(1));
			} else
				count = 1;
			// The record is shown and then currentIsasRecord is cleared, so doStampa treats the
			// form as having no data until something sets it again.
			doWriteBeanToComponents();

			setReadOnly(false);
			currentIsasRecord = null;
		}
		// A null result also leaves count at 0 and moves to INSERT.
		if (count == 0)
			setStato(INSERT);
		else

			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// Yes reloads the existing sheet for the date and opens it for update, setting
					// hParameters "stato" to 2, the UPDATE_DELETE value; any other answer returns
					// to WAIT.
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if (btn_delete != null)
							btn_delete.setDisabled(false);
						hParameters.put("stato", 2);
						setStato(UPDATE_DELETE);
					} else {
						setStato(WAIT);
					}
				}
			});

		// The count is fixed before the dialog and does not depend on the answer.
		return count;
	}

	private Component creaSchedaValutazioneDaTipo(String nCartella, Date dataScheda, String tipoScheda) throws ISASMisuseException{

		Component comp = null;

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("n_cartella", nCartella);

        map.put("data", UtilForBinding.getValueForIsas(dataScheda));

        map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl")); 
        map.put("seldelorContainerCtrl", seldelorContainerCtrl);

		return comp;
	}

	/**
	 * Requires both the folder number and the sheet date, showing one warning if either is
	 * missing; an empty test date first takes the sheet date.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {

		if (data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());

		boolean c1 = n_cartella.getValue() == null;
		boolean c2 = data_scheda.getValue() == null ;
		
		if(c1 || c2) {
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		}
		
		return !c1 && !c2;
	}

	/**
	 * Returns the form to WAIT with empty answers and score, today's test date and no current
	 * record.
	 */
	public void onClick$btn_undo() {
		try {
			setDefault();
			iadl_punt.setText("");
			setStato(WAIT);
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
			currentIsasRecord = null;

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Reads the latest evaluation date for the case and stores it as dt_valutazione in contCtr's
	 * map. The map is cloned first so that setting tempo_t to "0" for the lookup leaves the
	 * container's own keys unchanged.
	 */
	private void aggiornaDtValutazione() throws Exception {
		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0"); // imposto la data x leggere l' ultima
										// valutazione
		String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso, "leggiLastValutazione").toString();
		contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);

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
	 * setDefault runs after execInsert, so any answers written from the returned record are
	 * cleared and the test date is reset to today's text.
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
	 * The score is recomputed first so the saved record carries the total for the current answers.
	 * After saving a new sheet the history list is queried again; print is then enabled.
	 */
	@Override
	public void onClick$btn_save() {
		try {
			onCalcolaPunteggio();
			super.onClick$btn_save();

			if (stato == INSERT) {
				// popolo lo storico delle schede
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			}
			doFreezeForm();
			btn_print.setDisabled(false);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Both date keys in arg take the date from data_scheda_new and contCtr is passed as the
	 * container; save is enabled afterwards so the copy can be stored.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			
			
			arg.put("nomeScheda", nomeScheda);
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));

			 arg.put("seldelorContainerCtrl", contCtr );
			 super.onDuplicaScheda(evt);
			 
			 btn_save.setDisabled(false);
			
			
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Opens the clicked history row: the Date under "data" in its ht_from_grid attribute is
	 * converted to the ISAS format, queried and shown, and the form goes to UPDATE_DELETE with
	 * editing on. Nothing happens when no row is selected.
	 */
	public void onSelect$storico_schede(Event event) {
		
		if (storico_schede.getSelectedIndex() != -1) {
			try {

				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));

				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				if (btn_delete != null)
					btn_delete.setDisabled(false);

				hParameters.put("stato", 2);
				
				setReadOnly(false);
				setStato(UPDATE_DELETE);

			} catch (Exception ex) {
				doShowException(ex);
			}
		}
	}

	/**
	 * Opens the shared print form as a child of this component with the folder, the displayed
	 * sheet date and the EJB, method and report names. "stato" is true only in UPDATE_DELETE or
	 * NONE, and "no_dati" is added when there is no current record.
	 */
	@Override
	public void doStampa() {
		try {
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			map.put("nome_fo_servlet", ISASUtil.getValoreStringa(arg, "nome_fo_servlet"));
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			}
			System.out.println("cartella" + n_cartella.getValue());
			System.out.println("data_scheda" + data_scheda.getText());

			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
					map);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Clears the combo, adds an empty-labelled "0" entry first and selects it; the other codes are
	 * used as given and are not contiguous.
	 */
	public void caricaComboDoveVive(SeldelorCombobox cbx) {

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
	 * Same pattern as caricaComboDoveVive, with codes 1 to 8 after the empty "0" entry.
	 */
	public void caricaComboConVive(SeldelorCombobox cbx) {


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
	 * Here the empty entry's key is a single space, selected at the end, since "0" carries its own
	 * label.
	 */
	public void caricaComboUltimoRic(SeldelorCombobox cbx) {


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
	 * Same outcome as execSelect, but the date is taken from h's "data" via toString, query errors
	 * are not caught and no count is returned; a missing "data" key throws NullPointerException.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {

		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);

		} else {
			if (isasUser.canIUse(myKeyPermission, "INSE") != true) {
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
	 * Sums the answers into iadl_punt; unanswered questions add nothing. The branches remap codes
	 * so that, for the values caricaCombo loads, each question adds 0 or 1 and the total runs from
	 * 0 to 8; other values are added as their own number, and a non-numeric one throws
	 * NumberFormatException. Example: question 1 on "3" adds 1, question 2 on "2" adds 0, question
	 * 6 on "4" adds 0, question 8 on "2" adds 1, the rest empty: total 2.
	 */
	public void onCalcolaPunteggio(){
		int punt = 0;
		if(iadl_cbx_domanda1.getSelectedValue()!=null && !iadl_cbx_domanda1.getSelectedValue().equals("") ){
			// Codes 1, 2 and 3 each score 1; 0 scores 0.
			int dom1 = Integer.parseInt(iadl_cbx_domanda1.getSelectedValue());
			if(dom1 == 2)
				punt = punt + 1;
			else if(dom1 == 3)
				punt = punt + 1;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda1.getSelectedValue());
		}
		if(iadl_cbx_domanda2.getSelectedValue()!=null && !iadl_cbx_domanda2.getSelectedValue().equals("")){
			// Only code 1 scores; 2, 3 and 4 add 0.
			int dom2 = Integer.parseInt(iadl_cbx_domanda2.getSelectedValue());
			if(dom2 == 2)
				punt = punt + 0;
			else if (dom2 == 3)
				punt = punt + 0;
			else if (dom2 == 4)
				punt = punt + 0;				
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda2.getSelectedValue());
		}
		if(iadl_cbx_domanda3.getSelectedValue()!=null && !iadl_cbx_domanda3.getSelectedValue().equals("")){
			// Only code 1 scores; 2, 3 and 4 add 0.
			int dom3 = Integer.parseInt(iadl_cbx_domanda3.getSelectedValue());
			if(dom3 == 2)
				punt = punt + 0;
			else if (dom3 == 3)
				punt = punt + 0;
			else if (dom3 == 4)
				punt = punt + 0;				
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda3.getSelectedValue());
		}
		if(iadl_cbx_domanda4.getSelectedValue()!=null && !iadl_cbx_domanda4.getSelectedValue().equals("")){
			// Codes 1 and 2 score 1; 3 and 0 score 0.
			int dom4 = Integer.parseInt(iadl_cbx_domanda4.getSelectedValue());
			if(dom4 == 2)
				punt = punt + 1;
			else if (dom4 == 3)
				punt = punt + 0;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda4.getSelectedValue());
		}
		if(iadl_cbx_domanda5.getSelectedValue()!=null && !iadl_cbx_domanda5.getSelectedValue().equals("")){
			// Codes 1 and 2 score 1.
			int dom5 = Integer.parseInt(iadl_cbx_domanda5.getSelectedValue());
			if(dom5 == 2)
				punt = punt + 1;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda5.getSelectedValue());
		}
		if(iadl_cbx_domanda6.getSelectedValue()!=null && !iadl_cbx_domanda6.getSelectedValue().equals("")){
			// Codes 1, 2 and 3 score 1; 4 and 0 score 0.
			int dom6 = Integer.parseInt(iadl_cbx_domanda6.getSelectedValue());
			if(dom6 == 2)
				punt = punt + 1;
			else if(dom6 == 4)
				punt = punt + 0;
			else if(dom6 == 3)
				punt = punt + 1;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda6.getSelectedValue());
		}
		if(iadl_cbx_domanda7.getSelectedValue()!=null && !iadl_cbx_domanda7.getSelectedValue().equals("")){
			// Only code 1 scores.
			int dom7 = Integer.parseInt(iadl_cbx_domanda7.getSelectedValue());
			if(dom7 == 2)
				punt = punt + 0;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda7.getSelectedValue());
		}
		if(iadl_cbx_domanda8.getSelectedValue()!=null && !iadl_cbx_domanda8.getSelectedValue().equals("")){
			// Codes 1 and 2 score 1.
			int dom8 = Integer.parseInt(iadl_cbx_domanda8.getSelectedValue());
			if(dom8 == 2)
				punt = punt + 1;
			else
				punt = punt + Integer.parseInt(iadl_cbx_domanda8.getSelectedValue());
		}
		this.iadl_punt.setValue(new Integer(punt));
	}
	
	/**
	 * Adds the fixed answer codes for the eight questions, with "0" last in each list; questions
	 * 5, 7 and 8 get three options, question 6 five and the rest four. These are the codes
	 * onCalcolaPunteggio scores.
	 */
	private void caricaCombo(){
		
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda1,"1",Labels.getLabel("scalaIADL.combo_domanda1_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda1,"2",Labels.getLabel("scalaIADL.combo_domanda1_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda1,"3",Labels.getLabel("scalaIADL.combo_domanda1_3"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda1,"0",Labels.getLabel("scalaIADL.combo_domanda1_4"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda2,"1",Labels.getLabel("scalaIADL.combo_domanda2_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda2,"2",Labels.getLabel("scalaIADL.combo_domanda2_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda2,"3",Labels.getLabel("scalaIADL.combo_domanda2_3"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda2,"0",Labels.getLabel("scalaIADL.combo_domanda2_4"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda3,"1",Labels.getLabel("scalaIADL.combo_domanda3_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda3,"2",Labels.getLabel("scalaIADL.combo_domanda3_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda3,"3",Labels.getLabel("scalaIADL.combo_domanda3_3"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda3,"0",Labels.getLabel("scalaIADL.combo_domanda3_4"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda4,"1",Labels.getLabel("scalaIADL.combo_domanda4_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda4,"2",Labels.getLabel("scalaIADL.combo_domanda4_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda4,"3",Labels.getLabel("scalaIADL.combo_domanda4_3"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda4,"0",Labels.getLabel("scalaIADL.combo_domanda4_4"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda5,"1",Labels.getLabel("scalaIADL.combo_domanda5_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda5,"2",Labels.getLabel("scalaIADL.combo_domanda5_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda5,"0",Labels.getLabel("scalaIADL.combo_domanda5_3"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda6,"1",Labels.getLabel("scalaIADL.combo_domanda6_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda6,"2",Labels.getLabel("scalaIADL.combo_domanda6_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda6,"3",Labels.getLabel("scalaIADL.combo_domanda6_3"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda6,"4",Labels.getLabel("scalaIADL.combo_domanda6_4"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda6,"0",Labels.getLabel("scalaIADL.combo_domanda6_5"));
		
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda7,"1",Labels.getLabel("scalaIADL.combo_domanda7_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda7,"2",Labels.getLabel("scalaIADL.combo_domanda7_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda7,"0",Labels.getLabel("scalaIADL.combo_domanda7_3"));

		SeldelorComboRepository.addComboItem(iadl_cbx_domanda8,"1",Labels.getLabel("scalaIADL.combo_domanda8_1"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda8,"2",Labels.getLabel("scalaIADL.combo_domanda8_2"));
		SeldelorComboRepository.addComboItem(iadl_cbx_domanda8,"0",Labels.getLabel("scalaIADL.combo_domanda8_3"));

	}

}
