/*
 * Drives a ZK form for the Conley evaluation scale of one patient folder (n_cartella): it lists
 * earlier forms, loads or prepares the form for a chosen date, scores it and hands it to printing.
 * The shared hParameters table is the query key and context for every EJB call, filled from the
 * caller's arg map, the container's key-value table and the operator profile before any query
 * runs. The stato field holds the mode (wait, insert, update/delete, read only) and is changed
 * mainly through setStato, which also enables or disables the buttons. currentIsasRecord holds the
 * loaded record that doWriteBeanToComponents copies into the widgets. Saving always sums the six
 * answer groups into bart_punt first.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.ConleyEJB;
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

/** Controller for the Conley test scale form
 * @extends ScalaFormCtr
 */

public class ScalaConleyFormCtrl extends ScalaFormCtr {
  private static final long serialVersionUID = -498555460267854763L;
  /**
   * Form page returned by getMyPathFormZul.
   */
  public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaConleyForm.zul";
  /**
   * Form name passed to the base duplication logic through arg in onDuplicaScheda.
   */
  public static final String nomeScheda = "CONLEY";
  public static final String CST_NOME = "SINS_FOTESTCONLEY";
  public static final String CST_NOME_HOME = "SINS_FOTESTCONLEYHome";
  public static final String CST_NOME_EJB = "FoTestConleyEJB";
  /**
   * Resolved once, when the class is loaded, from the label bundle.
   */
  public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaConley.formTitle");
  /**
   * Query method handed to the shared print form by doStampa, together with CST_NOME and
   * CST_NOME_FO.
   */
  public static final String CST_METODO = "query_report";
  public static final String CST_NOME_FO = "scala_conley.fo";

  /**
   * Permission key checked with the "INSE" right to allow new forms, and passed to the base
   * controller at init.
   */
  private String myKeyPermission = "PR_CONLE";
  private ConleyEJB myEJB = new ConleyEJB();
  protected myLogin myLogin = null;
  private SeldelorContainerCtrl contCtr = null;
  private ISASUser isasUser = null;
  /**
   * Mode codes held in stato; setStato sets buttons for WAIT, INSERT and UPDATE_DELETE, while NONE
   * and CONSULTA make the whole form read only.
   */
  private final int WAIT = 0;
  private final int INSERT = 1;
  private final int UPDATE_DELETE = 2;
  private final int CONSULTA = 3;
  private final int NONE = -1;
  /**
   * Context dates and time point copied into hParameters by initParameters; only keys present in
   * the container or arg are set.
   */
  private String dataInizio = null;
  private String dataScheda = null;
  private String dataFine = null;
  private String tempoT = null;
  private String codOpe = null;
  /**
   * Starts in WAIT; execSelect also sets it directly on a failed query without touching the
   * buttons.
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
  private SeldelorRadiogroup rivolta;
  private SeldelorRadiogroup c1;
  private SeldelorRadiogroup c2;
  private SeldelorRadiogroup c3;
  private SeldelorRadiogroup c4;
  private SeldelorRadiogroup c5;
  private SeldelorRadiogroup c6;
  /**
   * Default answers checked by setDefault.
   */
  private Radio c1_0;
  private Radio c2_0;
  private Radio c3_0;
  private Radio c4_0;
  private Radio c5_0;
  private Radio c6_0;
  private Radio paziente;
  /**
   * Today as an Italian-format string from procdate, written as text into data_test.
   */
  String dataOggi = "";

	/**
	 * init
	 */
  @Override
  public void doInitForm() {
    try {
      // Must run before super.doInitForm so the base controller already has the EJB and the
      // permission key.
      super.initSeldelorFormCtrl(myEJB, myKeyPermission);
      super.doInitForm();
      // Resolves contCtr and isasUser and fills hParameters; setStato's permission checks below
      // depend on isasUser being set here.
      initParameters();
      if (arg.get("n_cartella") != null) { // imposta componenti
        // The folder number arrives as a String; a non-numeric value throws and is shown by the
        // catch at the end.
        n_cartella.setValue((Integer.parseInt((String) arg.get("n_cartella"))));
        hParameters.put("n_cartella", (String) arg.get("n_cartella"));
        // The history list is queried with the folder number plus any dates and operator data that
        // initParameters put in hParameters.
        storico_schede.setModel(new SeldelorListModel(this.querySuEJB(myEJB,
          hParameters)));
        // A non-blank date from the caller selects that form through execSelect; otherwise the
        // form starts on today in WAIT with default answers.
        if ((arg.get("data") != null)
          && !(arg.get("data").toString().trim().equals(""))) {
          UtilForBinding.setDateforSeldelorDatebox(data_scheda, 
        	arg.get("data").toString());
          execSelect();
        } else {
          data_scheda.setValue(new Date());
          dataScheda = UtilForBinding.getValueForIsas(new Date());
          hParameters.put("data", dataScheda);
          setDefault();
          setStato(WAIT);
        }
        // A form without a test date takes the form date as test date.
        if (data_test.getValue() == null) {
          data_test.setValue(data_scheda.getValue());
        }
        hParameters.put("stato", stato);
        // When execSelect left the form in insert mode, the base duplication step is run with the
        // same date as both source and new date.
        if (stato == INSERT) {
          arg.put("data_scheda_new", dataScheda);
          arg.put("data_scheda", dataScheda);
          super.onDuplicaScheda(null);
        }
      } else {
        // Opened from a grid row: the key is taken from that row, with the date turned into a
        // string by Date.toString.
        if (dbrFromList != null) {
          hParameters.put("n_cartella", ((Integer) dbrFromList
            .get("n_cartella")).toString());
          hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
          doQueryKeySuEJB();
          doWriteBeanToComponents();
        } else {
          // With neither source, only the folder number is copied from the container.
          n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
        }
      }
      if (isInInsert()) {
        onClick$btn_new();
      }
      // Today's date is written after freezing only when no test date was loaded.
      doFreezeForm();
      dataOggi = procdate.getitaDate();
      if (data_test.getValue() == null) {
        data_test.setText(dataOggi);
      }
    } catch (Exception e) {
      this.doShowException(e);
    }

  }

  
  /** initialize parameters for scala Conley test e.g: stato and delete button for
   * insert,update,select,consulation
   * @param status
   * @throws Exception
   */
  private void setStato(int status) throws Exception {
    String punto = "setStato ";
    // A read-only scale overrides whatever status the caller asked for.
    boolean isScalaSoloLettura = super.isScalaSoloLettura();
    if (isScalaSoloLettura) {
      status = CONSULTA;
      logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
    }
    if (status == WAIT) {
      // The new button and the duplication panel follow the user's insert right.
      btn_new.setDisabled(!(isasUser.canIUse(myKeyPermission, "INSE")));
      data_scheda.setValue(new Date());
      super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,
        btn_duplicaScheda, isasUser.canIUse(myKeyPermission, "INSE"));
      btn_delete.setDisabled(true);
      btn_save.setDisabled(true);
    } else if (status == INSERT) {
      // In insert mode only save stays enabled, and the folder and duplication panel are locked.
      n_cartella.setDisabled(true);
      btn_new.setDisabled(true);
      btn_save.setDisabled(false);
      btn_delete.setDisabled(true);
      super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,
        btn_duplicaScheda, false);
    } else if (status == UPDATE_DELETE) {
      n_cartella.setDisabled(true);
      btn_new.setDisabled(true);
      super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new,
        btn_duplicaScheda, false);
      // The date is locked because it is the key of the loaded form.
      data_scheda.setDisabled(true);
      btn_save.setDisabled(false);
      btn_delete.setDisabled(false);
    }
    // These modes leave the buttons as they are and instead lock the whole form and let the base
    // class handle the history button.
    if ((status == NONE) || (status == CONSULTA)) {
      setReadOnly(true);
      super.gestioneBottoneStorico();
    }
    // Stored after the read-only override, so a forced CONSULTA is what stato ends up holding.
    stato = status;
    logger.debug("STATO" + status);
  }
  /**
   * Enables the date field, clears the test date and resets all choices to
   * their defaults.
   */
  private void setDefault() {
    data_scheda.setDisabled(false);
    // The test date is cleared; callers such as onClick$btn_new and onClick$btn_undo then write
    // today's date into it.
    data_test.setText(null);
    c1_0.setChecked(true);
    c2_0.setChecked(true);
    c3_0.setChecked(true);
    c4_0.setChecked(true);
    c5_0.setChecked(true);
    c6_0.setChecked(true);
    paziente.setChecked(true);
  }

	/**
	 * execSelect
	 * @return int
	 * @throws Exception
	 */
  private int execSelect() throws Exception {
    // Returns -1 with no date or a failed query, 0 when nothing was found and the user cannot
    // insert, and 1 both when a form was loaded and when insert mode was entered.
    int out = 1;
    try {
      if (data_scheda.getValue() == null) {
        return -1;
      }
      // The form date, converted to the EJB's string format, is the key used together with
      // n_cartella.
      dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
      hParameters.put("data", dataScheda);
      doQueryKeySuEJB();

    } catch (Exception e) {
      // Any query failure is reported as missing read rights.
      stato = WAIT;
      UtilForUI
        .standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
      return -1;
    }
    if (currentIsasRecord != null) {
      doWriteBeanToComponents();
      setStato(UPDATE_DELETE);
    } else {
      // No form for this date: users without the insert right get a message and WAIT, others go to
      // insert mode.
      out = WAIT;
      if (!(isasUser.canIUse(myKeyPermission, "INSE"))) {
        UtilForUI.standardExclamation(Labels
          .getLabel("grid.search.no.rows"));
        setStato(WAIT);

      } else {
        out = INSERT;
        setStato(out);
        if (data_scheda == null) {
          data_scheda.setValue(UtilForBinding
            .getDateFromIsas(dataScheda));
        }
      }
    }
    return out;
  }

  private void setConsulta() throws Exception {
    setReadOnly(true);
  }

  /**
   * Reads the container dates into the query parameters and sets the operator
   * code and description from the profile.
   */
  private void initParameters() throws Exception {
    // Session login and profile data used for permissions and the operator fields.
    myLogin = SeldelorSessionManager.getInstance().getMyLogin();
    contCtr = seldelorContainerCtrl;
    if (contCtr == null) {
      // Falls back to the current container when none was passed to the form.
      contCtr = UtilForContainerGen.getContainerCorr();
    }
    if (isasUser == null) {
      isasUser = getProfile().getIsasUser();
    }
    // Container keys map to query parameters as dt_segnalazione to data_inizio, dt_valutazione to
    // data and dt_conclusione to data_fine.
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
    // Operator code and surname from the profile fill both the form fields and the query
    // parameters.
    codOpe = getProfile().getStringFromProfile("codice_operatore");
    cod_operatore.setValue(codOpe);
    String descOpe = getProfile().getStringFromProfile("cognome_operatore");
    operatore_desc.setValue(descOpe);
    hParameters.put("cod_operatore", codOpe);
    hParameters.put("desc_operatore", descOpe);
  }

  /**
   * controllo data: data di riferimento, vedere se sta nell' intervallo. Se
   * ritorna -1 si deve uscire e rivedere le date, 1 tutto ok.
   * 
   * @param dataInizio
   * @param dataConfr
   * @param dataFine
   * @return -1 errore 1 tutto ok
   * @throws ParseException
   */
  public int controlloData(String dataInizio, String dataConfr, String dataFine)
    throws ParseException {
    Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
    Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
    Date dtF = UtilForBinding.getDateFromIsas(dataFine);
    // Returns -1 when the compared date falls before the start, or after the end when an end date
    // is given; for example a compared date one day past the end gives -1, while a null end only
    // checks the start.
    if (((dtCfr.before(dtI)) || ((dtF != null) && dtCfr.after(dtF)))) {
      logger.error("intervallo non valido, invertire le date");
      return -1;
    }
    return 1;
  }

	/**
	 * execInsert
	 * @return int
	 * @throws Exception
	 */
  public int execInsert() throws Exception {
    // This local shadows the field stato; 0 here matches WAIT and marks a form that can be
    // inserted.
    Integer stato = 0;
    if (data_scheda.getValue() != null) {
      dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
      hParameters.put("data", dataScheda);
    }
    try {
      // query_insert looks up the form for the key; on any failure the form goes back to WAIT and
      // -1 is returned.
      currentIsasRecord = super.invokeSuEJB(myEJB, hParameters,
        "query_insert");
    } catch (Exception e) {
      setStato(WAIT);
      return -1;
    }
    if (currentIsasRecord != null) { // se c'è già una scheda restituisce i dati
      // A returned "stato" of "insert" means no form exists for this date; the record's stato is
      // then replaced by the INSERT code before being copied into the widgets.
      if ((currentIsasRecord.get("stato") != null)
        && currentIsasRecord.get("stato").equals("insert")) {
        stato = WAIT;
        currentIsasRecord.put("stato", new Integer(INSERT)); // Scheda non presente (possibile inserire)
      } else {
        stato =	INSERT; // Scheda gia presente
      }
      doWriteBeanToComponents();
      setReadOnly(false);
      // The fetched record is only used to fill the widgets; afterwards no record counts as
      // loaded.
      currentIsasRecord = null;
    }
    if (stato == WAIT) {
      setStato(INSERT);
    } else {
      // For an existing form the user is asked whether to load it; the listener below runs with
      // the answer.
      UtilForUI.standardYesOrNo(Labels
        .getLabel("scalaRUG.msg.schedaPresente"),
        new EventListener<Event>() {
          public void onEvent(Event event) throws Exception {
            // Yes reloads the form for the date currently in the field and moves to update/delete
            // mode; any other answer returns to WAIT.
            if ("onYes".equals(event.getName())) {
				String data = UtilForBinding
                .getValueForIsas((Date) data_scheda.getValue());
              hParameters.put("data", data);
              doQueryKeySuEJB();
              doWriteBeanToComponents();
              if (btn_delete != null) {
                btn_delete.setDisabled(false);
              }
              hParameters.put("stato", UPDATE_DELETE);
              setStato(UPDATE_DELETE);
            } else {
              setStato(WAIT);
            }
          }
        });
    }

    // Returns 0 when a new form can be entered and 1 when one already existed for the date.
    return Integer.parseInt(stato.toString());
  }

  /**
   * creaSchedaValutazioneDaTipo prepara i parametri della scheda valutazione
   * 
   * @param nCartella
   * @param dataScheda
   * @param tipoScheda
   * @return
   * @throws ISASMisuseException
   */
  private Component creaSchedaValutazioneDaTipo(String nCartella,
    Date dataScheda, String tipoScheda) throws ISASMisuseException {
    Component comp = null;
    HashMap<String, Object> map = new HashMap<String, Object>();
    map.put("n_cartella", nCartella);

    map.put("data", UtilForBinding.getValueForIsas(dataScheda));
    map.put("seldelorGridCtrl", arg.get("seldelorGridCtrl"));
    map.put("seldelorContainerCtrl", seldelorContainerCtrl);
    return comp;
  }
	/**
	 * doValidateForm
	 * @return boolean
	 * @throws Exception
	 */
  @Override
  protected boolean doValidateForm() throws Exception {
    // The test date defaults to the form date so it is saved with a value.
    if (data_test.getValue() == null) {
      data_test.setValue(data_scheda.getValue());
    }
    // Folder and form date are both required; one message covers either missing value and the
    // result is false.
    boolean cartellaMancante = n_cartella.getValue() == null;
    boolean dataMancante = data_scheda.getValue() == null;
    if (cartellaMancante || dataMancante) {
      UtilForUI
        .standardExclamation(Labels
          .getLabel("exception.FieldRequiredException.msg"));
    }
    return !(cartellaMancante || dataMancante);
  }

	/**
	 * onClick$btn_undo
	 *
	 */
  public void onClick$btn_undo() {
    try {
      // Resets answers and score text, returns to WAIT with today's test date, and drops the
      // loaded record.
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

  /**
   * Aggiorna la data di rilevazione al dt_valutazione.
   * 
   * @throws Exception
   */
  private void aggiornaDtValutazione() throws Exception {
    // A copy of the container's table is used so that adding tempo_t does not change the
    // container's own values.
    Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore
      .clone();
    datiCaso.put("tempo_t", "0");
    // The latest evaluation date for time point 0 is read through the EJB and stored back in the
    // container as dt_valutazione.
    String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso,
      "leggiLastValutazione").toString();
    // The result is written into contCtr, which may be the fallback container from initParameters
    // rather than seldelorContainerCtrl.
    contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
  }

	/**
	 * doDeleteForm
	 *
	 */
  @Override
  public void doDeleteForm() {
    try {
      // Deletion is left to the base class; any error is shown to the user.
      super.doDeleteForm();
    } catch (Exception ex) {
      this.doShowException(ex);
    }
  }

	/**
	 * onClick$btn_new
	 *
	 */
  public void onClick$btn_new() {
    try {
      // execInsert picks insert mode or asks about an existing form; setDefault then resets the
      // answers, so values written by execInsert do not stay in the radio groups.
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
	 * onClick$btn_save
	 *
	 */
  @Override
  public void onClick$btn_save() {
    try {
      // The score is recomputed before the base save so bart_punt holds the sum of the current
      // answers.
      onCalcolaPunteggio();
      super.onClick$btn_save();

      // listbox
      if (stato == INSERT) {
        // After an insert the history list is queried again so the new date appears.
        storico_schede.setModel(new SeldelorListModel(
          this.querySuEJB(myEJB, hParameters)));
      }
      doFreezeForm();
      btn_print.setDisabled(false);
    } catch (Exception e) {
      doShowException(e);
    }
  }

	/**
	 * onDuplicaScheda
	 *
	 */
  @Override
  public void onDuplicaScheda(ForwardEvent evt) {
    try {
      arg.put("nomeScheda", nomeScheda);
      // The new date field supplies both the new date and the form date passed to the base
      // duplication.
      arg.put("data_scheda_new",
        UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
      arg.put("data_scheda",
        UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
      arg.put("seldelorContainerCtrl", contCtr);
      super.onDuplicaScheda(evt);
      // Save is enabled afterwards so the duplicated form can be stored.
      btn_save.setDisabled(false);
    } catch (Exception e) {
      doShowException(e);
    }
  }

	/**
	 * onSelect$storico_schede
	 * @param event
	 *
	 */
  public void onSelect$storico_schede(Event event) {
    // An index of -1 means nothing is selected, and the event is ignored.
    if (storico_schede.getSelectedIndex() != -1) {
      try {
        // The row's date comes from the Hashtable kept in its "ht_from_grid" attribute.
        String data = UtilForBinding
          .getValueForIsas((Date) ((Hashtable) storico_schede
            .getSelectedItem().getAttribute("ht_from_grid"))
            .get("data"));
        hParameters.put("data", data);
        doQueryKeySuEJB();
        doWriteBeanToComponents();
        if (btn_delete != null) {
          btn_delete.setDisabled(false);
        }
        hParameters.put("stato", UPDATE_DELETE);
        // The form is unlocked before setStato, which can lock it again when the scale is read
        // only.
        setReadOnly(false);
        setStato(UPDATE_DELETE);
      } catch (Exception e) {
        doShowException(e);
      }
    }
  }

	/**
	 * doStampa
	 *
	 */
  @Override
  public void doStampa() {
    try {
      HashMap<String, Object> map = new HashMap<String, Object>();
      map.put("n_cartella", n_cartella.getValue());
      map.put("seldelorContainerCtrl", seldelorContainerCtrl);
      map.put("data_scheda", data_scheda.getText());
      map.put("ejb", CST_NOME);
      map.put("metodo", CST_METODO);
      map.put("report", CST_NOME_FO);
      map.put("getTitle", "getTitle");
      // Tells the print form whether an existing form is shown: true only in update/delete mode or
      // NONE.
      map.put("stato", (this.stato == UPDATE_DELETE) || (this.stato == NONE));
      // Without a loaded record the no_dati key is added, with an empty value.
      if (currentIsasRecord == null) {
        map.put("no_dati", "");
      }
      System.out.println("cartella" + n_cartella.getValue());
      System.out.println("data_scheda" + data_scheda.getText());
      // The shared print form is created as a child of this component with the parameters above.
      Executions.getCurrent().createComponents(
        "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
        map);

    } catch (Exception e) {
      this.doShowException(e);
    }
  }

  /**
   * Carica la combo della domanda riguardante la vita in casa
   * 
   * @param cbx
   *          --> La combo in cui devono apparire le scelte.
   */
  public void caricaComboDoveVive(SeldelorCombobox cbx) {
    cbx.clear();
    // Code "0" with an empty label is the default; the other codes are not consecutive and are
    // kept as written.
    SeldelorComboRepository.addComboItem(cbx, "0", "");
    SeldelorComboRepository.addComboItem(cbx, "1", 
      Labels.getLabel("scalaRUG.casa_proprieta"));
    SeldelorComboRepository.addComboItem(cbx, "2", 
      Labels.getLabel("scalaRUG.casa_privata"));
    SeldelorComboRepository.addComboItem(cbx, "5", 
      Labels.getLabel("scalaRUG.strutt_disabili"));
    SeldelorComboRepository.addComboItem(cbx, "8", 
      Labels.getLabel("scalaRUG.senzatetto"));
    SeldelorComboRepository.addComboItem(cbx, "9", 
      Labels.getLabel("scalaRUG.strutt_lungodeg"));
    SeldelorComboRepository.addComboItem(cbx, "10", 
      Labels.getLabel("scalaRUG.unita_riab"));
    SeldelorComboRepository.addComboItem(cbx, "11", 
      Labels.getLabel("scalaRUG.hospice"));
    SeldelorComboRepository.addComboItem(cbx, "12", 
      Labels.getLabel("scalaRUG.osp_acuti"));
    SeldelorComboRepository.addComboItem(cbx, "13", 
      Labels.getLabel("scalaRUG.carcere"));
    SeldelorComboRepository.addComboItem(cbx, "14", 
      Labels.getLabel("scalaRUG.altro"));
    cbx.setSelectedValue("0");
  }

  /**
   * Carica la combo della domanda riguardante con chi vive in casa
   * 
   * @param cbx
   *          --> La combo in cui devono apparire le scelte.
   */
  public void caricaComboConVive(SeldelorCombobox cbx) {
    cbx.clear();
    // Code "0" with an empty label is the default choice.
    SeldelorComboRepository.addComboItem(cbx, "0", "");
    SeldelorComboRepository.addComboItem(cbx, "1", 
      Labels.getLabel("scalaRUG.sola"));
    SeldelorComboRepository.addComboItem(cbx, "2", 
      Labels.getLabel("scalaRUG.partner"));
    SeldelorComboRepository.addComboItem(cbx, "3", 
      Labels.getLabel("scalaRUG.coniuge_altri"));
    SeldelorComboRepository.addComboItem(cbx, "4", 
      Labels.getLabel("scalaRUG.figlio"));
    SeldelorComboRepository.addComboItem(cbx, "5", 
      Labels.getLabel("scalaRUG.genitore"));
    SeldelorComboRepository.addComboItem(cbx, "6", 
      Labels.getLabel("scalaRUG.fratelli"));
    SeldelorComboRepository.addComboItem(cbx, "7", 
      Labels.getLabel("scalaRUG.altri_parenti"));
    SeldelorComboRepository.addComboItem(cbx, "8", 
      Labels.getLabel("scalaRUG.altre_persone"));
    cbx.setSelectedValue("0");
  }

  /**
   * carica la combo della domanda riguardante l' ultimo ricovero ospedaliero
   * 
   * @param cbx
   *          --> La combo in cui devono apparire le scelte.
   */
  public void caricaComboUltimoRic(SeldelorCombobox cbx) {
    cbx.clear();
    // A single space is the blank default here, because code "0" is a real answer in this list.
    SeldelorComboRepository.addComboItem(cbx, " ", "");
    SeldelorComboRepository.addComboItem(cbx, "0", 
      Labels.getLabel("scalaRUG.nessuna_osp"));
    SeldelorComboRepository.addComboItem(cbx, "1", 
      Labels.getLabel("scalaRUG.31-90"));
    SeldelorComboRepository.addComboItem(cbx, "2", 
      Labels.getLabel("scalaRUG.15-30"));
    SeldelorComboRepository.addComboItem(cbx, "3", 
      Labels.getLabel("scalaRUG.8-14"));
    SeldelorComboRepository.addComboItem(cbx, "4", 
      Labels.getLabel("scalaRUG.ultimi7"));
    SeldelorComboRepository.addComboItem(cbx, "5", 
      Labels.getLabel("scalaRUG.att_osp"));
    cbx.setSelectedValue(" ");
  }

	/**
	 * getMyPathFormZul
	 * @return String
	 * @throws Exception
	 */
  @Override
  protected String getMyPathFormZul() throws Exception {
    return myPathFormZul;
  }

  /**
   * Loads the record for the date of the given grid row into the form
   * @param h:
   *          the Hashtable of the data of the record to be selected
   * 
   */
  public void doQueryFromGrid(Hashtable h) throws Exception {
	  	// Same outcome as execSelect for a given date, but without its error handling: query
	  	// failures reach the caller, and nothing is returned.
	  	hParameters.put("data", h.get("data").toString());
	    doQueryKeySuEJB();
	    if (currentIsasRecord != null) {
	      doWriteBeanToComponents();
	      setStato(UPDATE_DELETE);
	    } else {
	      if (!(isasUser.canIUse(myKeyPermission, "INSE"))) {
	        UtilForUI.standardExclamation(Labels
	          .getLabel("grid.search.no.rows"));
	        setStato(WAIT);
	
	      } else {
	        setStato(INSERT);
	        if (data_scheda == null) {
	          data_scheda.setValue(UtilForBinding
	            .getDateFromIsas(dataScheda));
	        }
	      }
	    }
  }
  /**
   * On Calcola Punteggio calculate result of test and set it in bart_punt
   */
	
	public void onCalcolaPunteggio(){
		// The score is the plain sum of the six selected values; for example selections 1, 0, 2,
		// 0, 1 and 0 give 4, and rivolta is not counted.
		int punt = 0;
		punt += Integer.parseInt(c1.getSelectedValue());
		punt += Integer.parseInt(c2.getSelectedValue());
		punt += Integer.parseInt(c3.getSelectedValue());
		punt += Integer.parseInt(c4.getSelectedValue());
		punt += Integer.parseInt(c5.getSelectedValue());
		punt += Integer.parseInt(c6.getSelectedValue());
		bart_punt.setValue(new Integer(punt));
	}
}
