/*
 * Controls a ZK form that reads, creates, updates and prints one assessment-scale record for a
 * folder number and date, alongside a history grid of earlier records. doInitForm gathers context
 * from the container controller and the caller's arguments into the shared hParameters map, which
 * every later EJB call uses as its key and filter. Loading a record goes through doQueryKeySuEJB
 * and doWriteBeanToComponents, then setStato, which fixes the buttons for each workflow state:
 * waiting, inserting, editing or read-only. New, save, undo, duplicate, grid selection and print
 * handlers move the form between these states and keep the grid in step.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.ScalaKPSEJB;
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
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaKarnofskyFormCtrl extends ScalaFormCtr {
	private static final long serialVersionUID = -498555460267854763L;
	/**
	 * Form page returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaKarnofskyForm.zul";
	/**
	 * Identifier placed in arg as "nomeScheda" before duplication is delegated to the base
	 * controller.
	 */
	public static final String nomeScheda = "KARNO";

	protected Window sinssnt_scalaKarnofskyForm; // autowired
	/**
	 * CST_NOME, CST_METODO and CST_NOME_FO are passed to the print form by doStampa as the EJB
	 * name, query method and report file.
	 */
	public static final String CST_NOME = "SINS_FOSCALAKPS";
	public static final String CST_NOME_HOME = "SINS_FOSCALAKPSHome";
	public static final String CST_NOME_EJB = "FoScalaKPSEJB";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaKarnofsky.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "sc_kps.fo";

	/**
	 * Permission key checked with the "INSE" action to decide whether the user may create a
	 * record.
	 */
	private String myKeyPermission = "SCP_KPS";
	private ScalaKPSEJB myEJB = new ScalaKPSEJB();

	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;

	/**
	 * Workflow states held in stato; setStato turns them into button and field settings.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3; // sola in consulta
	private final int NONE = -1;

	/**
	 * Date strings in the form produced by UtilForBinding.getValueForIsas, copied into hParameters
	 * by initParameters and the query methods.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	/**
	 * Starts at WAIT; setStato updates it, and execSelect also sets it directly when its query
	 * fails.
	 */
	private int stato = WAIT;

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;
	private Radio val100;

	//date correnti
	String dataOggi = "";

	public ScalaKarnofskyFormCtrl() {
		super();
	}

	@Override
	public void doInitForm() {
		try {
			// Registers the EJB and permission key with the base controller before the base
			// initialisation runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
			// Must come before any query, because it fills hParameters with the operator and the
			// container dates that the EJB calls read.
			initParameters(); // valorizza alcune variabili globali utili poi
								// nel controller
			if (arg.get("n_cartella") != null) { // in questo caso siamo partiti
													// dalla lista della scale
													// con l'apposito pulsante
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")) {
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();
				} else {
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				}
				// With no test date yet, the test date takes the record date.
				if (data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());
				// The state reached here travels in hParameters with later EJB calls, as an
				// Integer.
				hParameters.put("stato", stato);
				// INSERT here means execSelect found no record for the date and the user may
				// insert, so base duplication runs with both dates set to dataScheda.
				if (stato == INSERT) {
					//ho dato la possibilità di duplicare il record nella griglia della scale
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			} else if (dbrFromList != null) {
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			} else {
				// Otherwise only the folder number is copied, raw, from the container's key map.
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}

			// When the base controller reports insert mode, the form behaves as if New had been
			// pressed.
			if (isInInsert())
				onClick$btn_new();

			doFreezeForm();

			// data in itadate da impostare nella cella
			dataOggi = procdate.getitaDate();
			if (data_test.getValue() == null)
				data_test.setText(dataOggi);

		} catch (Exception ex) {
			doShowException(ex);
		}

	}

	/**
	 * A read-only scale turns any requested state into CONSULTA. WAIT enables New and duplication
	 * only with "INSE" rights and resets the date to today. INSERT and UPDATE_DELETE lock the
	 * folder and enable save; only UPDATE_DELETE locks the date and enables delete. NONE and
	 * CONSULTA make the whole form read-only. The state is stored last.
	 */
	private void setStato(int state) throws Exception {
		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if (isScalaSoloLettura) {
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		if (state == WAIT) {
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda,
					isasUser.canIUse(myKeyPermission, "INSE"));
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);
		} else if (state == INSERT) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
		} else if (state == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
		}
		if (state == NONE || state == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		stato = state;
		logger.debug("STATO" + state);
	}

	/**
	 * Reset for a blank record: date editable again, test date cleared, and the val100 radio
	 * checked as the default answer.
	 */
	private void setDefault() {
		data_scheda.setDisabled(false);
		data_test.setText(null);
		val100.setChecked(true);
	}

	/**
	 * Returns -1 when there is no date or the query throws, 1 when a record is loaded or insertion
	 * is allowed, and 0 when no record exists and the user lacks "INSE" rights.
	 */
	private int execSelect() throws Exception {
		int count = 0;
		try {

			if (data_scheda.getValue() == null)
				return -1;

			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
			doQueryKeySuEJB(); /* richiamo il dispatcher della bean per la query */
		} catch (Exception e) {
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
			count = 1;
		} else {
			// altrimenti deve fare la insert solo se ha il permesso

			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else {
				setStato(INSERT);
				count = 1;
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
	 * Fills the fields shared by the controller and the entries of hParameters. Each container
	 * date is copied only when its key exists, so a missing key leaves the earlier value in place.
	 */
	private void initParameters() throws Exception {
		/*
		 * recupero i dati da tenere poi come globali al controller in
		 * questione, e che sono già stati caricati nel controller
		 * containerprocedimenti.
		 */
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		// Uses the base controller's container when one is set, and otherwise the current
		// container from the utility.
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
		// The operator code and surname from the profile fill the visible fields and also go to
		// the EJB through hParameters.
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	/**
	 * Returns -1 when the comparison date falls before the start or after the end, and 1
	 * otherwise; a null end skips the upper check. Example: start on day 10, no end, comparison on
	 * day 5 gives -1.
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);

		if (dtCfr.before(dtI) || (dtF != null && dtCfr.after(dtF))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}
		return 1;
	}

	/**
	 * Returns 0 when the EJB's query_insert marks the result "insert" (no record yet: fields are
	 * written, the form goes to INSERT), 1 when a record already exists (the user is asked whether
	 * to open it) and -1 when the call throws. The dialog does not block, so 1 is returned before
	 * the user answers.
	 */
	public int execInsert() throws Exception {
		int count = 0;
		// record presente? se non esiste faccio la insert
		if (data_scheda.getValue() != null) {
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		try {

			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");

		} catch (Exception e) {
			setStato(WAIT);
			return -1;
		}

		if (currentIsasRecord != null) {
			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
				count = 0;
				// The "insert" marker is replaced by Integer 1 before the record's values are
				// written to the components.
				currentIsasRecord.put("stato", new Integer(1));
			} else {
				count = 1;
			}
			doWriteBeanToComponents();
			setReadOnly(false);
			// Cleared after its values are written, so the form holds no loaded record while the
			// new one is entered.
			currentIsasRecord = null;
		}
		if (count == 0) {
			setStato(INSERT);
		} else {
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {

				public void onEvent(Event event) throws Exception {

					// Yes reloads the existing record for the date shown at answer time and
					// switches to editing; No goes back to waiting.
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						if (btn_delete != null)
							btn_delete.setDisabled(false);
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					} else {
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
		map.put("seldelorContainerCtrl", seldelorContainerCtrl);

		return comp;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean doValidateForm() throws Exception {
		// The test date defaults to the record date before validation.
		if (data_test.getValue() == null)
			data_test.setValue(data_scheda.getValue());
		boolean a, d;
		a = n_cartella.getValue() == null;
		d = data_scheda.getValue() == null;
		// Folder number and record date are both required; one message covers either missing
		// value, and the method returns true only when both are present.
		if (a || d)
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		return !(a || d);

	}

	public void onClick$btn_undo() {
		try {
			setDefault();
			setStato(WAIT);
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);
			// Clearing the loaded record lets the next save be treated as a new record, not an
			// update.
			currentIsasRecord = null; // bisogna azzerarlo in modo da posizionare
										// lo stato della scheda a undo ; per
										// inserire una nuova skeda
		} catch (Exception e) {
			doShowException(e);
		}
	}

	private void aggiornaDtValutazione() throws Exception {
		// aggiorna l'attributo della data di valutazione
		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0");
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

	public void onClick$btn_new() {
		try {
			// Decides between insert and existing record first; setDefault then resets the date
			// field, the test date and the default radio, and today's date is shown again.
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
			// stato is read after the base save, so the grid is reloaded only when an insert was
			// saved.
			super.onClick$btn_save();
			if (stato == INSERT)
				// solo nel caso in cui ho dato la insert allora dovrò refreshare
				// la griglia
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
			// The new date is passed as both data_scheda_new and data_scheda, together with the
			// container, for the base duplication; save is enabled afterwards.
			arg.put("nomeScheda", nomeScheda);
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);
			btn_save.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public void onSelect$storico_schede(Event event) {
		if (storico_schede.getSelectedIndex() != -1) {
			try {
				// Each grid row keeps its source Hashtable under "ht_from_grid"; its "data" value
				// becomes the key, the record is loaded, and the form switches to editing with
				// delete enabled.
				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) storico_schede.getSelectedItem()
						.getAttribute("ht_from_grid")).get("data"));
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

	@Override
	@SuppressWarnings("unchecked")
	public void doStampa() {
		try {
			// Builds the parameters for the print form, which is created as a child of this
			// window.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			// Passed as true only when editing a loaded record or in state NONE.
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
			// Without a loaded record the "no_dati" key is added, with an empty value.
			if (currentIsasRecord == null)
				map.put("no_dati", "");
			System.out.println("cartella" + n_cartella.getValue());
			System.out.println("data_scheda" + data_scheda.getText());
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
					map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Item values are stored codes, not positions; they are not contiguous. The blank "0" entry is
	 * selected by default.
	 */
	public void caricaComboDoveVive(final SeldelorCombobox cbx) {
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
	 * Same pattern as above: the blank "0" entry is the default and codes 1 to 8 carry labels.
	 */
	public void caricaComboConVive(final SeldelorCombobox cbx) {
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
	 * Here a single space marks the blank entry, because "0" is a real option.
	 */
	public void caricaComboUltimoRic(final SeldelorCombobox cbx) {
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
	 * Same selection logic as execSelect, but the date comes from the grid row through toString,
	 * exceptions propagate to the caller, and no count is returned.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			//altrimenti deve fare la insert solo se ha il permesso
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else {
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
			}
		}
	}
}
