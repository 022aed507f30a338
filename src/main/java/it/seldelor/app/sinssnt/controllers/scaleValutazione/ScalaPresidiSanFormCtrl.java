/*
 * Drives the medical-aids scale form for a patient folder. On init it gathers the folder number,
 * context dates and operator into the shared hParameters map, loads the sheet history and then
 * either opens the sheet for a given date, waits on today's date, or loads the row passed from a
 * list. The integer stato (WAIT, INSERT, UPDATE_DELETE, CONSULTA), changed through setStato,
 * decides which buttons and panels are enabled. The embedded PanelPresidiSanCtrl, read from the
 * MY_CONTROLLER attribute of the panel_presidi_san fellow, resets defaults and reloads medical
 * aids after resets and reads. initParameters must run before any query because it sets contCtr,
 * isasUser and hParameters.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.ScalaPresidiSanEJB;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.common_panel.PanelPresidiSanCtrl;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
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
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaPresidiSanFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = 1L;

	// pathing della form relativa
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaPresidiSanForm.zul";
	/**
	 * Sheet name; onDuplicaScheda passes the same literal to the parent duplication logic.
	 */
	public static final String nomeScheda = "PRESIDI_SAN";
	// W I N D O W ================================================================================
	protected Window sinssnt_scalaPresidiSanForm; // inject al controllore

	/**
	 * Permission key, checked with the "INSE" action to decide whether the user may create sheets
	 * (btn_new, the duplication panel and the insert path of the lookups).
	 */
	private String myKeyPermission = "SCPRESAN";
	private ScalaPresidiSanEJB myEJB = new ScalaPresidiSanEJB();

	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;

	// custom constants
	public static final String CST_NOME = "X";
	public static final String CST_NOME_HOME = "XHome";
	public static final String CST_NOME_EJB = "X";
	public static final String CST_TITOLO_STAMPA = "X";
	public static final String CST_METODO = "X";
	public static final String CST_NOME_FO = "X";

	// gestione bottoni
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;

	/**
	 * Dates in the string form produced by UtilForBinding.getValueForIsas; dataScheda also tracks
	 * the date of the sheet currently being looked up.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;

	/**
	 * Starts as WAIT and normally changes through setStato; execSelect's failure path sets WAIT
	 * directly, leaving the buttons as they were.
	 */
	private int stato = WAIT;

	// T I P I C A L -- F I E L D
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

	// I N I T -- M E T O D I
	// ========================================================================================
	@Override
	public void doInitForm() {
		try {
			// Registers the EJB and permission key with the parent form controller before the
			// generic init runs.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);

			// With mode=embedded the window becomes a fixed panel that cannot be closed, resized,
			// maximised or minimised, filling the full width.
			if (arg.get("mode") != null && arg.get("mode").equals("embedded")) {
				((Window) getForm()).setMode("embedded");
				((Window) getForm()).setClosable(false);
				((Window) getForm()).setSizable(false);
				((Window) getForm()).setMaximizable(false);
				((Window) getForm()).setMinimizable(false);
				((Window) getForm()).setWidth("100%");
				((Window) getForm()).setVflex("true");
			}

			super.doInitForm();

			// Loads context dates and operator data into hParameters and sets contCtr, which the
			// else branch below reads.
			initParameters();

			// Three ways in: an explicit n_cartella argument, a row picked from a list
			// (dbrFromList), or neither, in which case only the folder number is taken from the
			// container's key map.
			if (arg.get("n_cartella") != null) {
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				// The history grid shows the sheets returned by querySuEJB for the current
				// hParameters.
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));

				// With a non-blank date argument that date's sheet is looked up; otherwise today
				// is shown, the panel is reset and the form waits.
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")) {
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					execSelect();

				} else {
					// setta a default la data corrente
					data_scheda.setValue(new Date());
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					setDefault();
					// imposta stato = wait
					setStato(WAIT);
				}

				// data_test falls back to the sheet date when it has no value yet.
				if (data_test.getValue() == null)
					data_test.setValue(data_scheda.getValue());
				// The current state is stored so later users of hParameters see it.
				hParameters.put("stato", stato);

				// When the lookup started an insert, the new sheet is seeded through the parent
				// duplication, with the looked-up date as both source and target date and no
				// event.
				if (stato == INSERT) {

					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			} else if (dbrFromList != null) {
				// Key values come from the selected list row; a row without n_cartella or data
				// throws here and ends in doShowException.
				hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				doMakeControlAfterRead();
			} else {
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			}

			// If the parent reports insert mode, the new-sheet flow runs as if btn_new had been
			// clicked.
			if (isInInsert())
				onClick$btn_new();

			doFreezeForm();
		} catch (Exception e) {
			// Any failure during init is shown to the user instead of being rethrown.
			doShowException(e);
		}

	}

	private void setStato(int state) throws Exception {

		String punto = "setStato ";
		boolean isScalaSoloLettura = super.isScalaSoloLettura();

		// A read-only scale overrides whatever state the caller asked for.
		if (isScalaSoloLettura) {
			state = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");

		}

		// WAIT: the date box is reset to today, new-sheet and duplication follow the INSE right,
		// save and delete are off.
		if (state == WAIT) {
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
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

		// CONSULTA and NONE change no buttons here; the whole form goes read-only and the parent
		// updates the history button.
		if (state == NONE || state == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}

		// stato records the effective state, so a read-only scale keeps CONSULTA even when INSERT
		// was requested.
		this.stato = state;
		logger.debug("STATO " + state);

	}

	// ------------------------------------------------------------------------------------------------
	private void setDefault() throws Exception {
		data_scheda.setDisabled(false);

		// The panel controller is found through the fellow's MY_CONTROLLER attribute; a missing
		// panel_presidi_san fellow makes this throw.
		Component panel_presidi_san = (self.getFellowIfAny("panel_presidi_san"));
		PanelPresidiSanCtrl ctrlPresidiSan = (PanelPresidiSanCtrl) panel_presidi_san.getAttribute("MY_CONTROLLER");

		ctrlPresidiSan.setDefault();
		ctrlPresidiSan.impostaPresidiMedici();
	}

	// ------------------------------------------------------------------------------------------------
	private int execSelect() throws Exception {
		// Returns -1 when there is no date or the query throws (reported as a missing read right),
		// 1 when a sheet is loaded or an insert is started, and 0 when none exists and the user
		// lacks the INSE right.
		try {

			if (data_scheda.getValue() == null)
				return -1;
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
			doQueryKeySuEJB();
		} catch (Exception e) {
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}

		int count = 1;

		// A found record goes to edit/delete; otherwise an insert starts only if the user has the
		// INSE right.
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			doMakeControlAfterRead();
			setStato(UPDATE_DELETE);
		} else {

			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
				return count;
			} else {
				setStato(INSERT);
				if (data_scheda == null)
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
			}

		}
		return count;
	}

	/**
	 * Fills hParameters from the container's key map (dt_segnalazione to data_inizio,
	 * dt_valutazione to data, dt_conclusione to data_fine), from the tempoT argument (tempo_t) and
	 * from the profile's operator code and surname, which are also shown on the form. Keys missing
	 * from the map leave the earlier values in place.
	 */
	private void initParameters() throws Exception {

		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		contCtr = super.seldelorContainerCtrl;

		// Falls back to the current generic container when the parent holds none.
		if (contCtr == null)
			contCtr = UtilForContainerGen.getContainerCorr();

		if (isasUser == null)
			isasUser = getProfile().getIsasUser();

		// dati scheda e cartella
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

		// utente ed operatore sanitario
		codOpe = (String) getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);

		String descOpe = (String) getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);

		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	// ------------------------------------------------------------------------------------------------
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio); // data ammissione
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr); // data test
		Date dtF = UtilForBinding.getDateFromIsas(dataFine); // data fine

		if (dtCfr.before(dtI) || (dtF != null && dtCfr.after(dtF))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}

		return 1;
	}

	// ------------------------------------------------------------------------------------------------
	public int execInsert() throws Exception {
		int count = 0;

		if (data_scheda.getValue() != null) {
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}

		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception e) {
			e.printStackTrace();
			setStato(WAIT);
			return -1;
		}

		if (currentIsasRecord != null) {

			if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")) {
				count = 0;// non trovato
				// The text marker is replaced by the numeric INSERT code before the record is
				// written to the form.
				currentIsasRecord.put("stato", new Integer(INSERT));
			} else {
				count = 1;// trovato e settato
			}

			doWriteBeanToComponents();
			doMakeControlAfterRead();
			setReadOnly(false);

			currentIsasRecord = null;

		}

		if (count == 0) { // NOT FOUND
			setStato(INSERT);
		} else {
			// For an existing sheet the user chooses: yes reloads it by key and switches to
			// edit/delete, no returns to WAIT.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						doMakeControlAfterRead();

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

	// ------------------------------------------------------------------------------------------------
	@Override
	protected boolean doValidateForm() throws Exception {

		// data_test defaults to the sheet date before validation.
		if (data_test.getValue() == null) {
			data_test.setValue(data_scheda.getValue());
		}

		boolean cartellaMancante = n_cartella.getValue() == null;
		boolean dataMancante = data_scheda.getValue() == null;

		// Folder and date are both required; a single message is shown whichever of them is
		// missing.
		if (cartellaMancante || dataMancante) {
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		}

		return !cartellaMancante && !dataMancante;
	}

	// E V E N T S ================================================================================
	public void onClick$btn_undo() {
		// Resets the panel and buttons and drops the loaded record.
		try {
			setDefault();
			setStato(WAIT);
			currentIsasRecord = null;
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

	public void onClick$btn_new() {
		try {
			// execInsert chooses between a new and an existing sheet; setDefault then applies the
			// panel defaults and medical aids on top of what was written.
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
			super.onClick$btn_save();
			// After a new sheet is saved the history list is reloaded so that the sheet appears in
			// it.
			if (stato == INSERT)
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
			// Source and target date both come from data_scheda_new, and the container is handed
			// to the parent duplication.
			arg.put("nomeScheda", "PRESIDI_SAN");
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);
			// Save is enabled so the duplicated sheet can be stored.
			btn_save.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	// ------------------------------------------------------------------------------------------------
	@SuppressWarnings("rawtypes")
	public void onSelect$storico_schede(Event event) {
		// Selecting a history row loads the sheet for the date held in the row's ht_from_grid
		// attribute and moves to edit/delete.
		if (storico_schede.getSelectedIndex() != -1) {
			try {
				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) storico_schede.getSelectedItem().getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();

				if (btn_delete != null)
					btn_delete.setDisabled(false);

				hParameters.put("stato", UPDATE_DELETE);
				setReadOnly(false);
				setStato(UPDATE_DELETE);
				doMakeControlAfterRead();
			} catch (Exception e) {
				doShowException(e);
			}
		}
	}

	// ------------------------------------------------------------------------------------------------
	@Override
	public void doStampa() {
	}

	// override methods ============================================================================
	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}

	/**
	 * Makes the same found/insert/wait decision as execSelect, keyed by the data value of a grid
	 * row and without a return code.
	 */
	public void doQueryFromGrid(@SuppressWarnings("rawtypes") Hashtable h) throws Exception {
		hParameters.put("data", h.get("data").toString());
		doQueryKeySuEJB();

		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			doMakeControlAfterRead();
			setStato(UPDATE_DELETE);
		} else {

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

	/**
	 * Reloads the panel's medical aids after a read, and only when the form is editable.
	 */
	private void doMakeControlAfterRead() throws Exception {
		if (!isReadOnly()) {
			Component panel_presidi_san = (self.getFellowIfAny("panel_presidi_san"));
			PanelPresidiSanCtrl ctrlPresidiSan = (PanelPresidiSanCtrl) panel_presidi_san.getAttribute("MY_CONTROLLER");
			ctrlPresidiSan.impostaPresidiMedici();
		}
	}

}
