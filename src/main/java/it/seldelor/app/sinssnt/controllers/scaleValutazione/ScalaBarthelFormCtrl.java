/*
 * Drives a ZK form for the Barthel scale of a patient record. Ten radio groups are summed into a
 * score, and each form is keyed by record number and form date. The entry points fill the shared
 * hParameters from the container, the profile and the arg map, then query PrBarthelEJB through
 * superclass helpers, which fill currentIsasRecord and copy it into the components. A small state
 * machine in setStato (WAIT, INSERT, UPDATE_DELETE, CONSULTA) enables and disables buttons and the
 * duplication panel after each load, insert, selection or undo. initParameters must run before any
 * setStato call, because setStato reads isasUser.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrBarthelEJB;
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
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaBarthelFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;
	/**
	 * Form layout path returned by getMyPathFormZul.
	 */
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaBarthelForm.zul";
	/**
	 * Form type code put into arg as nomeScheda before duplication is handed to the superclass.
	 */
	public static final String nomeScheda = "BARTH";
	protected Window sinssnt_scalaBarthelForm;
	/**
	 * EJB name passed to the print form by doStampa, together with CST_METODO as the query method
	 * and CST_NOME_FO as the report template.
	 */
	public static final String CST_NOME = "SINS_FOTESTBARTHEL";
	public static final String CST_NOME_HOME = "SINS_FOTESTBARTHELHome";
	public static final String CST_NOME_EJB = "FoTestBarthelEJB";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaBarthel.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "barthel.fo";

	/**
	 * Permission key checked with the INSE right to decide whether new forms may be created; it is
	 * also registered with the superclass at init.
	 */
	private String myKeyPermission = "PR_BARTH";
	private PrBarthelEJB myEJB = new PrBarthelEJB();
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;

	// stato dell'automa
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	/**
	 * setStato treats NONE like CONSULTA and makes the form read-only; doStampa treats it like
	 * UPDATE_DELETE when building its stato flag.
	 */
	private final int NONE = -1;

	private Label lbl_adl_assistito;

	private String dataInizio = null;
	/**
	 * Form date in the string form used for ISAS queries, kept in step with hParameters under the
	 * data key.
	 */
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	/**
	 * Current automaton state, starting at WAIT. It is written at the end of setStato, so it
	 * reflects the last state actually applied after any read-only override.
	 */
	private int stato = WAIT;

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;

	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;

	private SeldelorIntbox bart_punt;
	public SeldelorListheader tempo;

	private Button btn_duplicaScheda;
	private Toolbarbutton btn_new;

	private SeldelorRadiogroup bart_alimenti;
	private SeldelorRadiogroup bart_abbigliamento;
	private SeldelorRadiogroup bart_toilette;
	private SeldelorRadiogroup bart_bagno;
	private SeldelorRadiogroup bart_defecazione;
	private SeldelorRadiogroup bart_minzione;
	private SeldelorRadiogroup bart_spostare;
	private SeldelorRadiogroup bart_wc;
	private SeldelorRadiogroup bart_camm;
	private SeldelorRadiogroup bart_scale;

	/**
	 * First option of each radio group; setDefault checks all ten so that a fresh form starts with
	 * a selection in every group.
	 */
	private Radio ali0;
	private Radio abb0;
	private Radio toi0;
	private Radio bagno0;
	private Radio def0;
	private Radio min0;
	private Radio spost0;
	private Radio wc0;
	private Radio camm0;
	private Radio scale0;

	@Override
	public void doInitForm() {

		try {

			// The EJB and the permission key are registered before super.doInitForm runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			super.doInitForm();
			// gestione profilo
			initParameters();

			// There are three entry paths: a record number passed in arg, a row zoomed from a list
			// (dbrFromList), or the record number held by the container.
			if (arg.get("n_cartella") != null) {
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				// The history list is loaded with the forms that match hParameters, which by now
				// holds the record number plus the container dates, tempo_t and the operator.
				storico_schede.setModel(new SeldelorListModel(querySuEJB(myEJB, hParameters)));

				// Without a requested date, the form opens empty on today's date in WAIT. With a
				// date, execSelect either loads the stored form or switches to INSERT.
				if (arg.get("data") == null || arg.get("data").toString().trim().equals("")) {
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					setStato(WAIT);
				} else {
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();
				}
				// The test date falls back to the form date when the loaded record carried none.
				if (data_test.getValue() == null) {
					data_test.setValue((Date) data_scheda.getValue());
				}
				hParameters.put("stato", stato);
				// If execSelect left the form in INSERT, the superclass duplication runs with the
				// current form date under both data_scheda_new and data_scheda.
				if (stato == INSERT) {
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			}
			// sto arrivando da uno zoom
			else if (dbrFromList != null) {
				// The zoomed row supplies the record number and the date as strings for the key
				// query.
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			} else
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));

			// In insert mode, init takes the same path as the New button.
			if (isInInsert()) {
				onClick$btn_new();
			}
			doFreezeForm();
			// The test date is set to today's date after freezing only when none was loaded above.
			dataOggi = procdate.getitaDate();
			if (data_test.getValue() == null)
				data_test.setText(dataOggi);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * A read-only scale replaces the requested state with CONSULTA. WAIT resets the form date to
	 * today, disables Save and Delete, and enables New and the duplication panel only for users
	 * with the INSE right. INSERT and UPDATE_DELETE both lock the record number and New and enable
	 * Save; UPDATE_DELETE also locks the form date and enables Delete. Only CONSULTA and NONE call
	 * setReadOnly(true); other states leave the read-only setting as it was.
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

	/*
	 * valori di default a caricamento scheda
	 */
	private void setDefault() {
		// This reopens the date for editing, clears the test date and checks the first option of
		// every group; the score field is not touched here.
		data_scheda.setDisabled(false);
		data_test.setText(null);

		ali0.setSelected(true);
		abb0.setChecked(true);
		toi0.setChecked(true);
		bagno0.setChecked(true);
		def0.setChecked(true);
		min0.setChecked(true);
		spost0.setChecked(true);
		wc0.setChecked(true);
		camm0.setChecked(true);
		scale0.setChecked(true);
	}

	/*
	 * recupero del record a partire dalla data scheda. Se è presente lo visualizzo
	 * altrimenti imposto lo stato di inserimento
	 */
	private int execSelect() throws Exception {
		// Returns -1 when no date is set or the key query fails; on failure only the stato field
		// becomes WAIT, without setStato's button changes. Otherwise it returns 1 both when a form
		// is loaded and when it switches to INSERT, and 0 when nothing is stored and the user
		// lacks the INSE right.
		try {
			if (data_scheda.getValue() == null) {
				return -1;
			}
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
			doQueryKeySuEJB();
		} catch (Exception e) {

			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}
		int count = 1;
		if (currentIsasRecord != null) {

			doWriteBeanToComponents();

			setStato(UPDATE_DELETE);
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));

				setStato(WAIT);
				count = 0;
			} else {

				setStato(INSERT);
				if (data_scheda == null) {
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
			}
		}
		return count;
	}

	private void setConsulta() throws Exception {
		setReadOnly(true);
	}

	/**
	 * Fills the shared state before any query: the login, the container (the superclass one, else
	 * the current one) and isasUser. The container dates are copied into hParameters as
	 * data_inizio, data and data_fine, the tempoT arg as tempo_t, and the profile operator code
	 * and surname into both the fields and hParameters. Keys missing from the container or arg are
	 * simply not set.
	 */
	private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		contCtr = super.seldelorContainerCtrl;
		if (contCtr == null) {
			contCtr = UtilForContainerGen.getContainerCorr();
		}
		if (isasUser == null) {
			isasUser = getProfile().getIsasUser();
		}
		if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
			dataInizio = (String) (contCtr).hashChiaveValore.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}
		if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
			dataScheda = (String) (contCtr).hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		}
		if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
			dataFine = (String) (contCtr).hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);

		}
		if (arg.containsKey("tempoT")) {
			tempoT = (String) (arg).get("tempoT");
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
	 * Returns -1 when the compared date falls before the start or after the end, and 1 otherwise;
	 * a null end leaves the upper bound open. Example: with start 01/03 and end 31/03, a compared
	 * date of 15/04 gives -1; the same date with no end gives 1.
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
	 * Calls query_insert with the current form date. A result whose stato is insert means no form
	 * exists for that date: count is 0, the marker is replaced by 1 and the form enters INSERT.
	 * Any other result means a form already exists: count is 1 and the user is asked whether to
	 * open it. Returns -1 if the query fails.
	 */
	public int execInsert() throws Exception {

		int count = 0;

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
				currentIsasRecord.put("stato", new Integer(1));
			} else {
				count = 1;
			}
			doWriteBeanToComponents();
			setReadOnly(false);
			currentIsasRecord = null;
		}

		// impostazioni iniziali del panel modifica
		if (count == 0) {
			setStato(INSERT);
		} else {
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					// On yes, the stored form for the chosen date is reloaded by key and opened in
					// UPDATE_DELETE; any other answer returns to WAIT.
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

	/*
	 * prepara i parametri per una scheda di valutazione; il componente non viene
	 * creato e il metodo restituisce sempre null
	 */
	@SuppressWarnings("unused")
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

	/**
	 * An empty test date is filled from the form date before checking. Record number and form date
	 * are both required, and one message is shown when either is missing.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {

		if (data_test.getValue() == null) {
			data_test.setValue((Date) data_scheda.getValue());
		}

		boolean nCartellaVuota = n_cartella.getValue() == null;
		boolean dataSchedaVuota = data_scheda.getValue() == null;

		if (nCartellaVuota || dataSchedaVuota) {
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		}
		return !nCartellaVuota && !dataSchedaVuota;
	}

	/**
	 * Returns to WAIT with default selections, an empty score, today's test date and no current
	 * record; setStato(WAIT) also puts today back into the form date.
	 */
	public void onClick$btn_undo() {

		try {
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

		Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore.clone();
		datiCaso.put("tempo_t", "0");
		String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso, "leggiLastValutazione").toString();
		(contCtr).hashChiaveValore.put("dt_valutazione", data_valutazione);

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
	 * Today's date as text from procdate.getitaDate, written into the test date field by init, New
	 * and Undo.
	 */
	String dataOggi = "";

	/**
	 * execInsert runs first and may write a record into the components. setDefault then resets
	 * every radio group to its first option and clears the test date, which is finally set to
	 * today.
	 */
	public void onClick$btn_new() {
		try {
			// se si clicca su nuovo senza aver cliccato sulla lista delle schede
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
	 * The score is recomputed before the superclass save, so the stored total matches the radios.
	 * The history list is reloaded only after an insert, when the saved form is a new row; Print
	 * is then enabled.
	 */
	@Override
	public void onClick$btn_save() {
		try {
			onCalcolaPunteggio();
			super.onClick$btn_save();
			if (stato == INSERT) {
				storico_schede.setModel(new SeldelorListModel(querySuEJB(myEJB, hParameters)));
			}
			doFreezeForm();
			btn_print.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Both data_scheda and data_scheda_new in arg take the date from the duplication date box.
	 * With the form type and the container also in arg, the superclass performs the copy, and Save
	 * is then enabled.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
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

	/**
	 * Index -1 means no row is selected. The date is read from the row's ht_from_grid hashtable,
	 * and the form is loaded by key and put into UPDATE_DELETE with editing enabled.
	 */
	public void onSelect$storico_schede(Event event) {
		if (storico_schede.getSelectedIndex() != -1) {
			try {

				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) (storico_schede.getSelectedItem())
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

	/**
	 * Builds the arguments for the shared print form: record number, displayed form date, EJB
	 * name, query method and report template. The stato flag is true only in UPDATE_DELETE or
	 * NONE, and no_dati is added when no record is loaded.
	 */
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			}
			System.out.println("cartella" + n_cartella.getValue());
			System.out.println("data_scheda" + data_scheda.getText());
			// The print window is created as a child of this form's component, with the map as its
			// arguments.
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
					map);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Fills the combo with code and label pairs. Code 0 has an empty label and is selected; the
	 * codes are not contiguous, since 3, 4, 6 and 7 are absent.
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
	 * Same pattern with contiguous codes 0 to 8, where 0 is the empty, selected entry.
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
	 * Here the empty entry uses a single space as its code, so code 0 stays a real choice; the
	 * space is selected by default.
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
	 * Makes the same load-or-insert decision as execSelect, but for a date taken from a grid row.
	 * Query errors propagate to the caller, and no count is returned.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
			} else {
				setStato(INSERT);
				if (data_scheda == null) {
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
			}
		}

	}

	/**
	 * Sums the selected values of the ten groups into bart_punt. Toilette and bagno are the
	 * exceptions: a selected value of 1 adds nothing, and any other value adds itself. Example:
	 * toilette 1 and bagno 5, with the other groups summing to 40, gives 45.
	 */
	public void onCalcolaPunteggio() {
		int punt = 0;
		punt += Integer.parseInt(bart_alimenti.getSelectedValue());
		punt += Integer.parseInt(bart_abbigliamento.getSelectedValue());
		int toilette = Integer.parseInt(bart_toilette.getSelectedValue());
		if (toilette == 1)
			punt += 0;
		else
			punt += Integer.parseInt(bart_toilette.getSelectedValue());

		int bagno = Integer.parseInt(bart_bagno.getSelectedValue());
		if (bagno == 1)
			punt += 0;
		else
			punt += Integer.parseInt(bart_bagno.getSelectedValue());
		punt += Integer.parseInt(bart_defecazione.getSelectedValue());
		punt += Integer.parseInt(bart_minzione.getSelectedValue());
		punt += Integer.parseInt(bart_spostare.getSelectedValue());
		punt += Integer.parseInt(bart_wc.getSelectedValue());
		punt += Integer.parseInt(bart_camm.getSelectedValue());
		punt += Integer.parseInt(bart_scale.getSelectedValue());
		bart_punt.setValue(new Integer(punt));
	}

}
