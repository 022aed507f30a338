/*
 * Drives the form for a SIAD evaluation sheet bound to a patient folder (n_cartella) and,
 * optionally, an id_skso record, on top of ScalaFormCtr. doInitForm feeds launch arguments and
 * container values through initParameters into hParameters, the shared map that later EJB queries,
 * inserts and the history list all read. setStato runs a small state machine (WAIT, INSERT,
 * UPDATE_DELETE, CONSULTA, NONE) that decides which buttons and tabs are editable. It falls back
 * to read-only consultation when the base class reports the scale as read-only or a frozen plan is
 * found. Save, delete and duplicate refresh the last evaluation date kept in the container's key
 * map.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione.SIAD;

import it.seldelor.app.sinssnt.bean.SclValutazioneEJB;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniEJB;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ComboRugSiadRepository;
import it.seldelor.app.sinssnt.controllers.scaleValutazione.ScalaFormCtr;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ValutazioneSIADFormCtrl extends ScalaFormCtr {
	private static final long serialVersionUID = -498555460267854763L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/SIAD/scalaSIADForm.zul";
	protected Window sinssntScalaADLForm;
	/**
	 * Permission key passed to initSeldelorFormCtrl and checked with the "INSE" right before the
	 * new button is enabled or an empty record may be inserted.
	 */
	private String myKeyPermission = ChiaviIsasBase.SCALA_VALUTAZIONE_B_SIAD;
	private SclValutazioneEJB myEJB = new SclValutazioneEJB();
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;
	/**
	 * State codes for setStato; other code also compares raw numbers to them, e.g. stato == 1 for
	 * INSERT, setStato(2) for UPDATE_DELETE and stato == -1 for NONE in doStampa.
	 */
	private final int WAIT = 0;
	private final int INSERT = 1;
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE = -1;
	/**
	 * Date strings in the ISAS text format produced by UtilForBinding.getValueForIsas; dataInizio
	 * and dataFine bound the window checked by controlloData.
	 */
	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	/**
	 * Null until setStato or execSelect assigns it; doInitForm unboxes it, so one of them must run
	 * first on the n_cartella path.
	 */
	private Integer stato;
	private boolean daFlussi = false;
	private SeldelorIntbox n_cartella;
	private SeldelorIntbox stato_hide;
	private SeldelorIntbox tempo_t;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorTextbox siad_pat_prev;
	private SeldelorTextbox siad_pat_conco;
	private SeldelorCombobox operatore_desc;
	private SeldelorCombobox siad_des_patprev;
	private SeldelorCombobox siad_des_patconco;
	private SeldelorCombobox siad_cbx_autonomia;
	private SeldelorCombobox siad_cbx_mobilita;
	private SeldelorCombobox siad_cbx_supp_sociale;
	private Tabbox tabboxSIAD;
	private SeldelorIntbox id_skso;
	private SeldelorCombobox valutazione;
	private Toolbarbutton btn_new; 

	@Override
	protected String getMyPathFormZul() throws Exception {
		return myPathFormZul;
	}
	
	/**
	 * Prefix for the "punto" log markers built in several methods.
	 */
	private String ver = "1- " + this.getClass().getName();
	@Override
	public void doInitForm() {
		String punto = ver + "doInit";
		try {			
			// The EJB and permission key are registered before the base form init, and parameters
			// and combos are loaded only after both.
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			super.doInitForm();
			initParameters();
			caricaCombo();						
			boolean visibile = false;
			// Three launch paths: an explicit n_cartella argument, a row handed over from a list
			// (dbrFromList), or the container's key map.
			if (arg.get("n_cartella") != null) {
				n_cartella.setValue(Integer.parseInt(arg.get("n_cartella")
						.toString()));
				hParameters.put("n_cartella", arg.get("n_cartella").toString());
				// The history list is queried with hParameters as filled so far: n_cartella plus
				// any data, tempo_t and operator entries from initParameters.
				storico_schede.setModel(new SeldelorListModel(querySuEJB(myEJB,
						hParameters)));
				if (tempoT != null && !tempoT.trim().equals(""))

					tempo_t.setValue(Integer.parseInt(tempoT));
				// -1 marks "no id_skso"; only a positive parsed value reaches the field, so an
				// argument of "0" leaves it empty.
				int idSkso=-1;
				if ( arg!=null && arg.get("id_skso")!=null ){
					idSkso = ISASUtil.getValoreIntero(arg.get("id_skso")+"");
					if ( idSkso>0 )
						id_skso.setValue(idSkso);
				}				
				// se devo aprire su data scheda
				if (dataScheda != null && !dataScheda.equals("")) 
				{
					// A known sheet date selects the existing sheet; otherwise a new sheet dated
					// today is inserted.
					data_scheda.setValue(UtilForBinding
							.getDateFromIsas(dataScheda));
					execSelect();
					// se faccio new
				}
				else 
				{ 
					data_scheda.setValue(new Date());
					// Today's date is also stored as an ISAS string so execInsert's window check
					// compares it against dataInizio and dataFine.
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					if (tempo_t.getValue() == null)
						tempo_t.setValue(0);
					this.execInsert();
					// Whatever state execInsert chose is replaced here by UPDATE_DELETE, and the
					// tabs and date are made editable.
					setStato(UPDATE_DELETE);
					UtilForBinding.setComponentReadOnly(this.tabboxSIAD, false);
					this.data_scheda.setReadonly(false);
					this.data_scheda.setDisabled(false);
				}
				hParameters.put("stato", stato);
				stato_hide.setValue(new Integer(stato));				
				// Reached on the execSelect path when no record exists for the date and the user
				// may insert; the base duplication then receives the date as both old and new
				// sheet date.
				if (stato == 1) {
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
				
				// cambio stato
				Integer statoI = null;
				if (arg.containsKey("statoI")) {
					statoI = (Integer) arg.get("statoI");
				}
				// 3 matches CONSULTA, so a caller can force consultation mode.
				if (statoI != null && statoI == 3) {
					setConsulta();
				}
				// se vengo da grid apro l'ultima scheda
			} else if (dbrFromList != null) {
				// The list row must carry Integer n_cartella and n_contatto values; other types
				// fail the cast.
				hParameters.put("n_cartella", ((Integer) dbrFromList
						.get("n_cartella")).toString());
				hParameters.put("n_contatto", ((Integer) dbrFromList
						.get("n_contatto")).toString());
				doQueryKeySuEJB();
				doWriteBeanToComponents();
			} else {// se vengo da dati contratto
				n_cartella.setRawValue(contCtr.hashChiaveValore
						.get("n_cartella"));
			}
			// Every launch path ends here, so the form finishes initialisation read-only, as the
			// log message states.
			logger.trace(punto+"  si blocca la scheda, non è possibile salvare nessun dato ");
			setReadOnly(true);
		} catch (Exception e) {
			this.doShowException(e);
		}
	}

	private void setStato(int state) throws Exception {
		String punto = "setStato ";
		// A read-only scale overrides whatever state the caller asked for.
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		if ( isScalaSoloLettura){
			state = this.CONSULTA;
			logger.debug( punto+" imposto lo stato a CONSULTAZIONE");
		}
		
		if (state == WAIT) {			
			// In WAIT only the new button may become active, and only for users with the insert
			// right.
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			UtilForBinding.setComponentReadOnly(tabboxSIAD, true);
		} else if (state == INSERT) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
		} else if (state == UPDATE_DELETE) {
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			btn_save.setDisabled(false);
			UtilForBinding.setComponentReadOnly(tabboxSIAD, false);
			data_scheda.setDisabled(true);
			// When updating a sheet whose motive is "1", a frozen plan turns the form to
			// consultation; otherwise only the motive combo is locked.
			if(this.isInUpdate() && valutazione.getSelectedValue().equals("1")){
				if ( this.isPianoCongelato())
					this.setConsulta();
				else
					valutazione.setDisabled(true);
			}
		}
		// NONE and CONSULTA both end read-only and let the base class manage the history button.
		if (state == NONE || state == CONSULTA) {
			this.setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		// The field is written after the UI changes, so it holds the overridden state, e.g.
		// CONSULTA instead of INSERT for a read-only scale.
		stato = state;
		logger.debug("STATO " + state);
	}

	private void caricaCombo() {
		// Motive values come from the shared repository, while the three fixed combos get codes 1
		// to 3 with localized labels.
		SeldelorComboRepository.populateCombobox(this.valutazione,
				ComboRugSiadRepository.MOTIVO_VALUTAZIONE, false);
		SeldelorComboRepository.addComboItem(this.siad_cbx_mobilita, "1",
				Labels.getLabel("scalaSIAD.combo.mobilita.solo"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_mobilita, "2",
				Labels.getLabel("scalaSIAD.combo.mobilita.assistito"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_mobilita, "3",
				Labels.getLabel("scalaSIAD.combo.mobilita.no_sposta"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_autonomia, "1",
				Labels.getLabel("scalaSIAD.combo.autonomia.autonomo"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_autonomia, "2",
				Labels.getLabel("scalaSIAD.combo.autonomia.parz_dip"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_autonomia, "3",
				Labels.getLabel("scalaSIAD.combo.autonomia.tot_dip"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_supp_sociale, "1",
				Labels.getLabel("scalaSIAD.combo.supSoc.presente"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_supp_sociale, "2",
				Labels.getLabel("scalaSIAD.combo.supSoc.presente_parz"));
		SeldelorComboRepository.addComboItem(this.siad_cbx_supp_sociale, "3",
				Labels.getLabel("scalaSIAD.combo.supSoc.non_presente"));
	}

	private void initCombo() {
		// Index 0 picks the first entry added in caricaCombo, code "1", in each of the three
		// combos.
		siad_cbx_mobilita.setSelectedIndex(0);
		siad_cbx_autonomia.setSelectedIndex(0);
		siad_cbx_supp_sociale.setSelectedIndex(0);
	}

	/**
	 * Clears the sheet's editable fields before undo returns to WAIT.
	 */
	private void setDefault() {
		initCombo();
		siad_pat_prev.setValue(null);
		siad_pat_conco.setValue(null);
		data_test.setValue(null);
		siad_des_patprev.setValue(null);
		siad_des_patconco.setValue(null);
	}

	/**
	 * Returns -1 when the key query throws (reported as missing read rights), 0 when no record
	 * exists and the user cannot insert, and 1 otherwise.
	 */
	private int execSelect() throws Exception {
		int count = 1;
		try {
			doQueryKeySuEJB();
		} catch (Exception e) {
			this.stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return -1;
		}
		// doQueryKeySuEJB leaves the found record, or null, in currentIsasRecord.
		if (currentIsasRecord != null) {
			doWriteBeanToComponents();
			setStato(UPDATE_DELETE);
		} else {
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				setStato(WAIT);
				count = 0;
				return count;
			}
			setStato(INSERT);
			if (data_scheda == null) {
				data_scheda.setValue(UtilForBinding
						.getDateFromIsas(dataScheda));
			}
			// tempoT must be numeric; otherwise Integer.parseInt throws NumberFormatException to
			// the caller.
			if (tempoT != null && !tempoT.trim().equals("")) {
				tempo_t.setValue(Integer.parseInt(tempoT));
			}
		}
		return count;
	}

	private void setConsulta() throws Exception {
		setReadOnly(true);
	}

	private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		contCtr = (SeldelorContainerCtrl) super.seldelorContainerCtrl;
		// Without a container from the base class, the current generic container is used; its
		// hashChiaveValore feeds the dates below.
		if (contCtr == null) {
			contCtr = UtilForContainerGen.getContainerCorr();
		}
		if (isasUser == null) {
			isasUser = this.getProfile().getIsasUser();
		}
		if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
			dataInizio = (String) contCtr.hashChiaveValore
					.get("dt_segnalazione");
			hParameters.put("data_inizio", dataInizio);
		}
		// The container's evaluation date takes precedence over a "data" launch argument.
		if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
			dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
			hParameters.put("data", dataScheda);
		} else if (arg.containsKey("data")) {
			dataScheda = (String) arg.get("data");
			hParameters.put("data", dataScheda);
		}
		if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
			dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
			hParameters.put("data_fine", dataFine);
		}
		if (arg.containsKey("daFlussi")) {
			// The argument must be a Boolean; other types fail the cast.
			daFlussi = (Boolean) arg.get("daFlussi");
		}
		// Unless opened from data flows (daFlussi), the form turns read-only at once.
		if (!daFlussi) {
			setConsulta();
		}
		// "tempoT" is preferred over "tempo_t" when both arguments are present.
		if (arg.containsKey("tempoT")) {
			tempoT = (String) arg.get("tempoT");
			hParameters.put("tempo_t", tempoT);
		} else if (arg.containsKey("tempo_t")) {
			tempoT = (String) arg.get("tempo_t");
			hParameters.put("tempo_t", tempoT);
		}
		// The logged operator's code and surname come from the profile and go into both the fields
		// and hParameters.
		codOpe = getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = getProfile().getStringFromProfile("cognome_operatore"); 
		operatore_desc.setValue(descOpe);
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	/**
	 * Returns -1 when the compared date is after the end date, or before the start date when both
	 * bounds are set, and 1 otherwise. With a start but no end, an earlier date still passes,
	 * because the start check needs both bounds; with neither bound, the result is 1.
	 */
	public int controlloData(String dataInizio, String dataConfr,
			String dataFine) throws ParseException {

		// se dataInizio e dataFine sono non null && dataConfr è prima di
		// dataInizio || dataFine è non null && dataConfr è dopo
		// dataFine
		// allora intervallo non coerente

		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);

		if ( (dtI != null && dtF!= null &&dtCfr.before(dtI)) ||
		   		(dtF != null && dtCfr.after(dtF)) ) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		}
		return 1;
	}

	public int execInsert() throws Exception {
		int count = 0;
		// The datebox wins over any earlier dataScheda, so the date the user typed is both
		// validated and sent.
		if (data_scheda.getValue() != null) {
			dataScheda = UtilForBinding
					.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		if (controlloData(dataInizio, dataScheda, dataFine) != 1) {
			UtilForUI.standardExclamation(Labels.getLabel("scalaSIAD.message.dtAperturaNonCoerente"));
			setStato(WAIT);
			return -1;
		}
		if (id_skso.getValue() != null) 
			hParameters.put("id_skso", id_skso.getValue());
		try {
			// Flag passed along with the other parameters to the "query_insert" call.
			hParameters.put("sempreDaDiagnosi", true);
			currentIsasRecord = super
					.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception e) {
			setStato(WAIT);
			return -1;
		}
		if (currentIsasRecord != null) {
			if (currentIsasRecord.get("stato") != null
					&& currentIsasRecord.get("stato").equals("insert")) {
				count = 0;
				currentIsasRecord.put("stato", new Integer(INSERT));
			}
			doWriteBeanToComponents();
			initCombo();
			setReadOnly(false);
			// The prepared record is cleared after display, so currentIsasRecord is null until a
			// later query; doStampa then adds the no_dati key.
			currentIsasRecord = null;
		}
		if (count == 0) {
			setStato(INSERT);
		} else {
			int i = UtilForUI.standardYesOrNo("Record Esistente: Vuoi Visualizzarlo?", null);
			if (i == 1) {
				setStato(WAIT);
				return count;
			}
			setStato(UPDATE_DELETE);
		}
		return count;
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		// Saving is blocked when the check returns a message that ISASUtil.valida accepts; the
		// message is shown as an error box.
		String msgCheckValutazionePresente = verificaSePresenteValutazione();
		if(ISASUtil.valida(msgCheckValutazionePresente)){
			Messagebox.show( msgCheckValutazionePresente, Labels.getLabel("messagebox.attention"),
					Messagebox.OK, "z-msgbox z-msgbox-error");
			return false;
		}
		return true;
	}
	
	private String verificaSePresenteValutazione(){
		String punto = ver+"verificaSePresenteValutazione ";
		String msg = "";
		String val = valutazione.getSelectedValue();
		// The check runs only when the motive is not "1".
		boolean nuovo = ! ( ISASUtil.valida(val) &&  val.equals("1") );		
		if ( ! nuovo ){
			logger.trace(punto+" non effetto il controllo della presenza di una prima valutazione ");
		}else{
			Hashtable<String, String> dati= new Hashtable<String, String>();
			dati.put("n_cartella", this.n_cartella.getText());
			// An empty id_skso field is sent as the text "null", because null + "" concatenates to
			// that string.
			dati.put("id_skso", this.id_skso.getValue()+"");
			try {
				msg = (String) invokeGenericSuEJB(new SCBisogniEJB(), dati,
						"esistePrimaValutazione");
				logger.trace(punto+" msg ");
			} catch (Exception e) {
				// A failing EJB call is only logged and leaves the message empty, so validation
				// passes.
				logger.error(punto+" Errore nel recuperare "+e);
			}			
		}
		return msg;
	}

	@Override
	protected boolean doSaveForm() throws Exception {
		// Returns true after repeating setStato's lock for a first-evaluation sheet: consultation
		// if the plan is frozen, otherwise a locked motive combo.
		if(this.isInUpdate() && valutazione.getSelectedValue().equals("1")){
			if ( this.isPianoCongelato() )
				this.setConsulta();
			else
				valutazione.setDisabled(true);
		}
		return true;
	}

	public void onClick$btn_undo() {
		try {
			setDefault();
			setStato(WAIT);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	private void aggiornaDtValutazione() throws Exception {
		if (super.seldelorContainerCtrl != null) {
			// The container map is cloned so that forcing tempo_t to "0" for the lookup leaves the
			// shared map unchanged; the result is written back as dt_valutazione.
			Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore
					.clone();
			datiCaso.put("tempo_t", "0");
			Object data_valutazione = invokeGenericSuEJB(
					myEJB,
					datiCaso,
					"leggiLastValutazione");
			contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione
					.toString());
		}
	}
	
	/**
	 * Without an id_skso, the method returns false without calling the EJB.
	 */
	private boolean isPianoCongelato() throws Exception{
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella", n_cartella.getValue());
		if (id_skso.getValue() != null){
			h.put("id_skso", id_skso.getValue());
			ret = ((Boolean)invokeGenericSuEJB(new RMSkSOBaseEJB(), h, "isCongelatoPAI"));
		}else{
			return false;
		}
		return ret;
	}

	@Override
	public void doDeleteForm() {
		try {
			// The parent is captured before the base delete and restored after the date refresh,
			// then the window is closed and detached, in that order.
			Component comp = self.getParent();
			super.doDeleteForm();
			aggiornaDtValutazione();
			self.setParent(comp);
			super.onClose(null);
			self.detach();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void onClick$btn_new() {
		try {
			execInsert();
			// If a first evaluation already exists, the motive at index 0 is removed and the next
			// one selected; otherwise index 0 is kept and the combo locked.
			if ( esistePrimaValutazione() ){
				valutazione.removeItemAt(0);
				valutazione.setSelectedIndex(0);
			}else{
				valutazione.setSelectedIndex(0);
				valutazione.setDisabled(true);
			}
			doFreezeForm();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	public void onClick$btn_save() {
		try {
			super.onClick$btn_save();

			// The history is reloaded and the evaluation date refreshed only when saving from
			// INSERT or when the history list was empty.
			if (stato == 1 || storico_schede.getModel().getSize() == 0) {
				storico_schede.setModel(new SeldelorListModel(querySuEJB(myEJB,
						hParameters)));
				aggiornaDtValutazione();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			// The selected motive and the id_skso text are captured before and restored after the
			// base duplication and date refresh.
			int index = valutazione.getSelectedIndex();
			String id_skso_text =id_skso.getText();
			
			arg.put("tempo_t", tempoT);
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);		
			aggiornaDtValutazione();
			id_skso.setText(id_skso_text);
			valutazione.setSelectedIndex(index);

		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	public void onClose(Event event) {
		super.onClose(event);
	}

	@Override
	public boolean isModified() throws Exception {
		// Reports no pending changes in every case.
		return false;
	}

	public void onSelect$storico_schede(Event event) {
		if (storico_schede.getSelectedIndex() != -1) {
			try {
				Hashtable ht_from_grid = (Hashtable) storico_schede
						.getSelectedItem().getAttribute("ht_from_grid");
				// The chosen row's "data" attribute must be a Date; its ISAS string keys the
				// reload of that sheet.
				String data = UtilForBinding
						.getValueForIsas((Date) ht_from_grid.get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				// abilito cancella per le schede in ro
				if (btn_delete != null)
					btn_delete.setDisabled(false);
				// A selected history sheet becomes editable in UPDATE_DELETE (2), with delete
				// enabled when the button exists.
				hParameters.put("stato", 2);
				setReadOnly(false);
				setStato(2);
			} catch (Exception e) {
				doShowException(e);
			}
		}
	}

	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", "SINS_FOSCLVALUTAZ");
			map.put("metodo", "query_report");
			map.put("report", "scl_valutazione.fo");
			map.put("getTitle", "getTitle");
			// True for UPDATE_DELETE or NONE.
			map.put("stato", stato == 2 || stato == -1);
			if (currentIsasRecord == null)
				map.put("no_dati", "");
			  System.out.println("cartella" + n_cartella.getValue());
			  System.out.println("data_scheda" + data_scheda.getText());
			 Executions.getCurrent().createComponents(
					 "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul",
					 self, map);

		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	private boolean esistePrimaValutazione(){
		boolean ret = false;
		Hashtable h = new Hashtable();
		h.put("n_cartella",n_cartella.getValue().toString());
		// A missing id_skso is sent as an empty string.
		h.put("id_skso",id_skso.getValue()!=null?id_skso.getValue()+"" :"");
		try {
			ret = (Boolean) invokeGenericSuEJB(new SclValutazioneEJB(), h, "esistePrimaValutazione");
		} catch (Exception e) {
			e.printStackTrace();
			// A failing lookup counts as an existing first evaluation, so onClick$btn_new removes
			// the first motive entry.
			ret = true;
		}
		return ret;
	}

}
