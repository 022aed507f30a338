/*
 * Drives a ZK form that records a scored sheet for a patient file (n_cartella) on a given date,
 * using BarthelIndexModEJB through the base controller's query, insert and save calls. doInitForm
 * fills the eleven item combos and copies container and argument values into hParameters. It then
 * loads the sheet for a given date, opens a row passed from a list, or just fills the file number.
 * The stato field (WAIT, INSERT, UPDATE_DELETE, CONSULTA, NONE) decides through setStato which
 * buttons and the duplication panel are enabled. onCalcolaPunteggio sums the combo values into
 * sc_bim_punt and maps the total to two legend texts, and save recomputes it first so the stored
 * score matches the selections.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.BarthelIndexModEJB;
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
import org.zkoss.zul.Label;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * Builds on ScalaFormCtr, whose hParameters map is passed to querySuEJB and invokeSuEJB;
 * "n_cartella" and "data" select one sheet, and handlers update "data" before each
 * doQueryKeySuEJB.
 */
public class ScalaBarthelIndexModFormCtrl extends ScalaFormCtr {

  private static final long serialVersionUID = 1L;

  /**
   * ZUL page returned by getMyPathFormZul to the base controller.
   */
  public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaBarthelIndexModForm.zul";

  /**
   * Sheet code put into arg as "nomeScheda" before the base duplication runs.
   */
  public static final String nomeScheda = "BIM";

  protected Window sinssnt_scalaBarthelIndexModForm;

  public static final String CST_NOME = "SINS_FOSCALABIM";
  public static final String CST_NOME_HOME = "SINS_FOSCALABIMHome";
  public static final String CST_NOME_EJB = "FoScalaBimEJB";
  public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaBarthelIndexMod.formTitle");
  /**
   * CST_NOME, CST_METODO and CST_NOME_FO are sent to the print page by doStampa as the EJB name,
   * query method and report layout.
   */
  public static final String CST_METODO = "query_report";
  public static final String CST_NOME_FO = "sc_barthel_mod.fo";

  /**
   * Permission key, checked together with "INSE" to decide whether a new sheet may be created;
   * also handed to the base init.
   */
  private String myKeyPermission = "BART_MOD";
  /**
   * EJB instance shared by the base controller and the querySuEJB and invokeSuEJB calls.
   */
  private BarthelIndexModEJB myEJB = new BarthelIndexModEJB();

  protected myLogin myLogin = null;
  /**
   * Container controller whose hashChiaveValore supplies n_cartella and the dt_* dates; set in
   * initParameters.
   */
  private SeldelorContainerCtrl contCtr = null;

  // BEAN ACCESSO
  private ISASUser isasUser = null;

  // stati possibili dell'automa
  private final int WAIT = 0;
  /**
   * Together with WAIT (0), these codes drive setStato: INSERT edits an unsaved sheet,
   * UPDATE_DELETE a stored one, CONSULTA and NONE make the form read-only; doInitForm compares
   * with the literal 1 and some handlers call setStato(0) for WAIT.
   */
  private final int INSERT = 1;
  private final int UPDATE_DELETE = 2;
  private final int CONSULTA = 3;
  private final int NONE = -1;
  
  // VARIABILI PER INTERVALLO VALIDO
  private String dataInizio = null;
  /**
   * ISAS-format strings: dataInizio and dataFine come from the container's period, while
   * dataScheda holds the date last put in hParameters "data".
   */
  private String dataScheda = null;
  private String dataFine = null;
  private String tempoT = null;
  private String codOpe = null;
  
  /**
   * Current state; read by doInitForm, onClick$btn_save and doStampa.
   */
  private int stato = WAIT;

  // BINDINGS
  private SeldelorIntbox n_cartella;
  private SeldelorDatebox data_scheda;
  private SeldelorDatebox data_scheda_new;
  private SeldelorDatebox data_test;
  private SeldelorListbox storico_schede;
  private SeldelorTextbox cod_operatore;
  private SeldelorCombobox operatore_desc;
  /**
   * Total score, written by onCalcolaPunteggio or loaded from a record; setDefault makes it
   * read-only.
   */
  private SeldelorIntbox sc_bim_punt;
  private SeldelorTextbox dipendenza;
  private SeldelorTextbox ore;
  /**
   * lbl_dipendenza and lbl_ore get legend titles from getLabelDipendenza and getLabelOre, while
   * lbl_dip, lbl_ore1, dipendenza and ore get the band texts.
   */
  private Label lbl_dipendenza;
  private Label lbl_ore;
  private Label lbl_dip;
  private Label lbl_ore1;
  public SeldelorListheader tempo;
  
  private Button btn_duplicaScheda;
  private Toolbarbutton btn_new;

  /**
   * Item combos, each with an empty entry plus five numeric values that onCalcolaPunteggio adds
   * up.
   */
  SeldelorCombobox cbx_alimentazione;
  SeldelorCombobox cbx_igiene;
  SeldelorCombobox cbx_bagno;
  SeldelorCombobox cbx_abbigliamento;
  SeldelorCombobox cbx_trasferimenti;
  SeldelorCombobox cbx_uso_wc;
  SeldelorCombobox cbx_urinaria;
  SeldelorCombobox cbx_intestinale;
  SeldelorCombobox cbx_deambula;
  SeldelorCombobox cbx_carrozzina;
  SeldelorCombobox cbx_scale;

  @Override
  public void doInitForm() {

    try {
      // The base controller needs the EJB and permission key before its own doInitForm runs.
      super.initSeldelorFormCtrl(myEJB, myKeyPermission);
      super.doInitForm();
      
      // Combos are filled before any record is written into the components below; initParameters
      // must run before any query because it loads contCtr, isasUser and the hParameters keys.
      caricaComboBox();
      initParameters();
      
      // Three entry routes: an explicit file number in arg, a row passed from a list in
      // dbrFromList, or only the container key, which just fills n_cartella.
      if (arg.get("n_cartella") != null) {

        n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
        hParameters.put("n_cartella", (String) arg.get("n_cartella"));
        // Loads every stored sheet for this file into the history list.
        storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));

        // A missing or blank "data" argument counts as no date; otherwise execSelect chooses
        // between loading, inserting and waiting.
        if(arg.get("data")!=null && !arg.get("data").toString().trim().equals("")){
          UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
          execSelect();
        }else{ 
          // With no date the form starts on today, and hParameters "data" overrides any
          // dt_valutazione copied by initParameters.
          data_scheda.setValue(new Date());
          dataScheda = UtilForBinding.getValueForIsas(new Date());
          hParameters.put("data", dataScheda);
          setDefault();
          setStato(WAIT);
        }
        
        // data_test falls back to the sheet date; doValidateForm applies the same fallback.
        if (data_test.getValue() == null)
          data_test.setValue(data_scheda.getValue());
          
        hParameters.put("stato", stato);
        
        // Stato 1 (INSERT) means execSelect found no sheet for the date and insertion is allowed;
        // the current date goes under both date keys before the base duplication is called without
        // an event.
        if (stato == 1){
          arg.put("data_scheda_new", dataScheda);
          arg.put("data_scheda", dataScheda);
          super.onDuplicaScheda(null);
        }
       
      } else if (dbrFromList != null) {
        // The list row holds the file number as Integer and the date as Date; both become strings
        // for hParameters.
        hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
        hParameters.put("data", ((Date) dbrFromList.get("data")).toString());
        doQueryKeySuEJB();
        doWriteBeanToComponents();
      }
      else{
        n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella")); 
      }

      // In the base's insert mode a new sheet is started at once, as if btn_new had been clicked.
      if(isInInsert()){
        onClick$btn_new();
      }
      
      // Legend texts are refreshed from any loaded score; a null score leaves them as they were.
      int punt = 0;
      if(sc_bim_punt.getValue()!=null && !sc_bim_punt.getValue().equals("")){
        punt = ((Integer)(sc_bim_punt.getValue())).intValue();
        dipendenza.setValue(getLabelDipendenza(punt));
        ore.setValue(getLabelOre(punt));
        lbl_dip.setValue(getLabelDipendenza(punt));
        lbl_ore1.setValue(getLabelOre(punt));
      }
      
      // The base freeze is applied last, after the state has set the buttons.
      doFreezeForm();

    } catch (Exception e) {
      doShowException(e);
    }
  }

  private void caricaComboBox(){

    caricaComboAlimentazione(cbx_alimentazione);
    caricaComboIgiene(cbx_igiene);
    caricaComboBagno(cbx_bagno);
    caricaComboAbbigliamento(cbx_abbigliamento);
    caricaComboTrasferimenti(cbx_trasferimenti);
    caricaComboUsoWC(cbx_uso_wc);
    caricaComboUrinaria(cbx_urinaria);
    caricaComboIntestinale(cbx_intestinale);
    caricaComboDeambula(cbx_deambula);
    caricaComboCarrozzina(cbx_carrozzina);
    caricaComboScale(cbx_scale);
  }

  /**
   * Applies a state to buttons and panels and records it in stato; a read-only scale overrides any
   * requested state with CONSULTA.
   */
  private void setStato(int state) throws Exception {

    String punto = "setStato ";
    boolean isScalaSoloLettura = super.isScalaSoloLettura();
    if (isScalaSoloLettura) {
      state = CONSULTA;
      logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
    }

    // WAIT resets the date to today and allows new sheets and duplication only with "INSE"
    // permission; save and delete stay off until a sheet is open.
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

    // Only CONSULTA and NONE call setReadOnly here, so callers such as onSelect$storico_schede
    // unlock the form themselves.
    if (state == NONE || state == CONSULTA) {
      setReadOnly(true);
      super.gestioneBottoneStorico();
    }
    // stato is assigned after the UI updates, so an exception above leaves the previous state in
    // place.
    stato = state;
    logger.debug("STATO" + state);
  }

  /**
   * Clears all items, the score and the legend texts, and re-enables the date field.
   */
  private void setDefault() throws Exception {
    
    data_scheda.setDisabled(false);
    cbx_alimentazione.setSelectedValue("");
    cbx_igiene.setSelectedValue("");
    cbx_bagno.setSelectedValue("");
    cbx_abbigliamento.setSelectedValue("");
    cbx_trasferimenti.setSelectedValue("");
    cbx_uso_wc.setSelectedValue("");
    cbx_urinaria.setSelectedValue("");
    cbx_intestinale.setSelectedValue("");
    cbx_deambula.setSelectedValue("");
    cbx_carrozzina.setSelectedValue("");
    cbx_scale.setSelectedValue("");
    sc_bim_punt.setText("");
    dipendenza.setValue("");
    ore.setValue("");
    lbl_dipendenza.setValue("");
    lbl_ore.setValue("");
    lbl_dip.setValue("");
    lbl_ore1.setValue("");
    sc_bim_punt.setReadonly(true);

  }

  /**
   * Looks up the sheet for data_scheda's date and returns 1 when it was loaded or a new one may be
   * inserted, 0 when none exists and insertion is not permitted, and -1 when there is no date or
   * the query throws.
   */
  private int execSelect() throws Exception {

    try {
      if(data_scheda.getValue()==null){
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
    // doQueryKeySuEJB fills currentIsasRecord; null means no sheet exists for this file and date.
    if (currentIsasRecord != null) {
      doWriteBeanToComponents();
      setStato(UPDATE_DELETE);
    }
    else {
      if (!isasUser.canIUse(myKeyPermission, "INSE")) {

        UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
        setStato(WAIT);
        count = 0;        
      } 
      else {
        setStato(INSERT);       
        if (data_scheda == null)
          data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
      }
    }
    return count;
  }
  
  /**
   * Loads the session login, container controller and user, then copies the container dates and
   * the tempoT argument into hParameters, plus the operator code and surname from the profile.
   */
  private void initParameters() throws Exception {
    
    myLogin = SeldelorSessionManager.getInstance().getMyLogin();
    contCtr = super.seldelorContainerCtrl;
    // Falls back to the current container when the base controller has none; the lines below read
    // its hashChiaveValore.
    if (contCtr == null) {
      contCtr = UtilForContainerGen.getContainerCorr();
    }
    if (isasUser == null) {
      isasUser = getProfile().getIsasUser();
    }
    // Each key is copied only when present, so an absent date leaves any earlier hParameters entry
    // untouched.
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
   * 
   * @param dataInizio
   * @param dataConfr
   * @param dataFine
   * @return 1 se dataConfr e compresa tra dataInizio e dataFine, -1 altrimenti
   * @throws ParseException
   */
  public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {
    
    // All three strings are parsed from ISAS format; both bounds are inclusive and a null end date
    // leaves the period open, so a date ten days before the start gives -1 while one after the
    // start with no end gives 1.
    Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
    Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
    Date dtF = UtilForBinding.getDateFromIsas(dataFine);
    if(dtCfr.before(dtI) || (dtF!=null && dtCfr.after(dtF))){
         logger.error("intervallo non valido, invertire le date");
         return -1;
   }
    return 1;
  }
  
  /**
   * Asks the EJB through "query_insert" whether a sheet can be created for the current date;
   * returns 0 for a new sheet, 1 when one already exists and -1 on error.
   */
  public int execInsert() throws Exception {

    int count = 0;

    // With no date the previous hParameters "data" is used.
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

    // A record whose "stato" is "insert" marks a new sheet, and its "stato" becomes the INSERT
    // code before the record is written to the components; any other record means a sheet already
    // exists, while a null result keeps count at 0.
    if (currentIsasRecord != null) {

      if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert")){
        count = 0;
        currentIsasRecord.put("stato", new Integer(INSERT)); 
        }
      else
        count = 1;
      doWriteBeanToComponents();
      setReadOnly(false);
      currentIsasRecord = null;
    }

    if (count == 0)
      setStato(INSERT);
    else {

      // For an existing sheet the user is asked whether to open it: yes reloads it by date and
      // enters UPDATE_DELETE with delete enabled, no returns to WAIT.
      UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
        public void onEvent(Event event) throws Exception {
          if ("onYes".equals(event.getName())){
            String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
            hParameters.put("data", data);
            doQueryKeySuEJB();
            doWriteBeanToComponents();
            if (btn_delete != null)
              btn_delete.setDisabled(false);
            hParameters.put("stato",UPDATE_DELETE);
            setStato(UPDATE_DELETE);
            }
          else
            setStato(0);
        }
      });
    }
    return count;
  }
  
  /**
   * Requires both file number and sheet date, shows one message if either is missing and returns
   * false in that case.
   */
  @Override
  protected boolean doValidateForm() throws Exception {

    if(data_test.getValue() == null)
      data_test.setValue(data_scheda.getValue());

    boolean cartellaMancante = (n_cartella.getValue() == null);
    boolean dataMancante = (data_scheda.getValue() == null);
    if (cartellaMancante || dataMancante) {
      UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
    }
    return !cartellaMancante && !dataMancante;
  }

  /**
   * Drops the open sheet and returns to WAIT with items, score and legend texts cleared.
   */
  public void onClick$btn_undo() {

    try{
      setDefault();
      sc_bim_punt.setText("");
      setStato(0);
      currentIsasRecord = null;
      dipendenza.setValue("");
      ore.setValue("");
    }catch(Exception e){
      doShowException(e);
    }
  }

  /**
   * Delegates to the base, turning any exception into the standard error dialog.
   */
  @Override
  public void doDeleteForm() {
    
    try {
      super.doDeleteForm();
    } catch (Exception e) {
      doShowException(e);
    }
    
  }

  /**
   * Runs the insert check, after which setDefault clears the items and score that execInsert
   * wrote, leaving an empty sheet.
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

  /**
   * The score is recomputed before the base save so the stored total matches the combos; after
   * saving a sheet while stato is INSERT, the history list is reloaded to include it.
   */
  @Override
  public void onClick$btn_save() {
    try {
      onCalcolaPunteggio();
      super.onClick$btn_save();
      if (stato == INSERT){
        storico_schede.setModel(new SeldelorListModel((super.querySuEJB(myEJB, hParameters))));
      }
      doFreezeForm();
      btn_print.setDisabled(false);
    } catch (Exception e) {
      doShowException(e);
    }
  }

  /**
   * Passes the sheet code, the new date under both date keys and the container to the base
   * duplication, then enables save and shows legends for the copied score, or clears them when
   * there is none.
   */
  @Override
  public void onDuplicaScheda(ForwardEvent evt) {
    
    try {
      
      arg.put("nomeScheda", nomeScheda);
      arg.put("data_scheda_new", UtilForBinding.getValueForIsas(((Date) data_scheda_new.getValue())));
      arg.put("data_scheda", UtilForBinding.getValueForIsas(((Date) data_scheda_new.getValue())));
      arg.put("seldelorContainerCtrl", contCtr);
      super.onDuplicaScheda(evt);
      btn_save.setDisabled(false);
      Integer punt = sc_bim_punt.getValue();
      if (punt != null) {
        dipendenza.setValue(getLabelDipendenza(punt));
        ore.setValue(getLabelOre(punt));
        lbl_dip.setValue(getLabelDipendenza(punt));
        lbl_ore1.setValue(getLabelOre(punt));
      } else {
        dipendenza.setValue("");
        ore.setValue("");
        lbl_dip.setValue("");
        lbl_ore1.setValue("");
      }
    }
    catch(Exception e){
      doShowException(e);
    }
  }

  /**
   * Maps a score to one of five bands, 0–24, 25–49, 50–74, 75–90 and 91–99, and sets the
   * lbl_dipendenza title inside a band; a negative score or one of 100–105, the largest possible
   * sum of all item maxima, returns "" and leaves the title as it was.
   */
  private String getLabelDipendenza(int punt) {

    String label = "";
    if (punt >= 0 && punt <= 24) {
      lbl_dipendenza.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda1_3");
    } else if (punt >= 25 && punt <= 49) {

      lbl_dipendenza.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda2_3");
    } else if (punt >= 50 && punt <= 74) {

      lbl_dipendenza.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda3_3");
    } else if (punt >= 75 && punt <= 90) {

      lbl_dipendenza.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda4_3");
    } else if (punt >= 91 && punt <= 99) {

      lbl_dipendenza.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda3") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda5_3");
    }
    return label;
  }

  /**
   * Uses the same bands as getLabelDipendenza for the second legend and sets the lbl_ore title;
   * for example 80 falls in 75–90 and yields legenda4_4.
   */
  private String getLabelOre(int punt) {

    String label = "";
    if (punt >= 0 && punt <= 24) {
      lbl_ore.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda1_4");
    } else if (punt >= 25 && punt <= 49) {

      lbl_ore.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda2_4");
    } else if (punt >= 50 && punt <= 74) {

      lbl_ore.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda3_4");
    } else if (punt >= 75 && punt <= 90) {

      lbl_ore.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda4_4");
    } else if (punt >= 91 && punt <= 99) {

      lbl_ore.setValue(Labels.getLabel("scalaBarthelIndexMod.titolo_legenda4") + ":");
      label = Labels.getLabel("scalaBarthelIndexMod.legenda5_4");
    }
    return label;
  }

  /**
   * Opens the sheet picked in the history list, taking its date from the row attribute
   * "ht_from_grid", and puts the form in UPDATE_DELETE with delete enabled.
   */
  public void onSelect$storico_schede(Event event) {

    if (storico_schede.getSelectedIndex() != -1) {
      try {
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
        int punt = 0;
        if(sc_bim_punt.getValue()!=null && !sc_bim_punt.getValue().equals("")){
          punt = ((Integer)(sc_bim_punt.getValue())).intValue();
          dipendenza.setValue(getLabelDipendenza(punt));
          ore.setValue(getLabelOre(punt));
          lbl_dip.setValue(getLabelDipendenza(punt));
          lbl_ore1.setValue(getLabelOre(punt));
        }
        // After setReadOnly(false) the score box is locked again so it can only be computed.
        sc_bim_punt.setReadonly(true);
      } catch (Exception e) {
        doShowException(e);
      }
    }
  }
  
  /**
   * Opens the shared print page as a child of this form, passing the file, the sheet date text and
   * the report settings.
   */
  @Override
  public void doStampa(){
    try{
      HashMap<String,Object> map=new HashMap<String,Object>();
      map.put("n_cartella", n_cartella.getValue());
      map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
      map.put("data_scheda", data_scheda.getText());
      map.put("ejb", CST_NOME);
      map.put("metodo", CST_METODO);
      map.put("report", CST_NOME_FO);
      map.put("getTitle", "getTitle");
      // "stato" is true only for a stored sheet (UPDATE_DELETE) or NONE, and "no_dati" is added
      // when no record is loaded.
      map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
      if(currentIsasRecord==null){
        map.put("no_dati", "");
      }
      System.out.println("cartella" + n_cartella.getValue());
      System.out.println("data_scheda" + data_scheda.getText());
      Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
    }
    catch(Exception e){
      doShowException(e);
    }
  }
  
  //COMBO
  
  public void caricaComboAlimentazione(SeldelorCombobox cbx){
    
    // Each item combo is rebuilt from scratch: the empty entry first, then five point values from
    // highest to lowest, with the empty entry selected; here 10, 8, 5, 2, 0.
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.alimentazione1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.alimentazione2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.alimentazione3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.alimentazione4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.alimentazione5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboIgiene(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    // Hygiene, bathing and wheelchair items use 5, 4, 3, 1, 0.
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.igiene1"));
    SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaBarthelIndexMod.igiene2"));
    SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBarthelIndexMod.igiene3"));
    SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBarthelIndexMod.igiene4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.igiene5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboBagno(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.bagno1"));
    SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaBarthelIndexMod.bagno2"));
    SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBarthelIndexMod.bagno3"));
    SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBarthelIndexMod.bagno4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.bagno5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboAbbigliamento(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.abbigliamento1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.abbigliamento2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.abbigliamento3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.abbigliamento4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.abbigliamento5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboTrasferimenti(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    // Transfers and walking have the highest top value, 15; transfers use 15, 12, 8, 3, 0.
    SeldelorComboRepository.addComboItem(cbx, "15", Labels.getLabel("scalaBarthelIndexMod.trasferimenti1"));
    SeldelorComboRepository.addComboItem(cbx, "12", Labels.getLabel("scalaBarthelIndexMod.trasferimenti2"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.trasferimenti3"));
    SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBarthelIndexMod.trasferimenti4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.trasferimenti5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboUsoWC(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.uso_wc1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.uso_wc2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.uso_wc3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.uso_wc4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.uso_wc5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboUrinaria(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.urinaria1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.urinaria2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.urinaria3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.urinaria4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.urinaria5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboIntestinale(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.intestinale1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.intestinale2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.intestinale3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.intestinale4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.intestinale5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboDeambula(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    // Walking uses 15, 8, 5, 2, 0.
    SeldelorComboRepository.addComboItem(cbx, "15", Labels.getLabel("scalaBarthelIndexMod.deambula1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.deambula2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.deambula3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.deambula4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.deambula5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboCarrozzina(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.carrozzina1"));
    SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("scalaBarthelIndexMod.carrozzina2"));
    SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("scalaBarthelIndexMod.carrozzina3"));
    SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("scalaBarthelIndexMod.carrozzina4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.carrozzina5"));
    cbx.setSelectedValue("");
  }
  
  private void caricaComboScale(SeldelorCombobox cbx){
    
    cbx.clear();
    SeldelorComboRepository.addComboValueEmpty(cbx);
    SeldelorComboRepository.addComboItem(cbx, "10", Labels.getLabel("scalaBarthelIndexMod.scale1"));
    SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("scalaBarthelIndexMod.scale2"));
    SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("scalaBarthelIndexMod.scale3"));
    SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("scalaBarthelIndexMod.scale4"));
    SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("scalaBarthelIndexMod.scale5"));
    cbx.setSelectedValue("");
  }

  @Override
  protected String getMyPathFormZul() throws Exception {
    return myPathFormZul;
  }
  
  /**
   * Loads the sheet for the "data" entry of a grid row with the same outcomes as execSelect, but
   * without its date check or error message; exceptions reach the caller.
   */
  @SuppressWarnings("rawtypes")
  public void doQueryFromGrid(Hashtable h) throws Exception {
    
  hParameters.put("data", h.get("data").toString());
  doQueryKeySuEJB();
  if(currentIsasRecord != null) {
     doWriteBeanToComponents();
     setStato(UPDATE_DELETE);
  }
  else {
     if (!isasUser.canIUse(myKeyPermission, "INSE")) {
        UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
        setStato(WAIT);
     } 
     else {
        setStato(INSERT);       
        if (data_scheda == null)
          data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
     }
  }
}
  
  /**
   * Adds the eleven selected values, counting the empty entry as 0; for example alimentazione 10,
   * igiene 4 and scale 8 with the rest empty gives 22, in the 0–24 band.
   */
  public void onCalcolaPunteggio(){
    
    int punt = 0;
    punt+=Integer.parseInt(cbx_alimentazione.getSelectedValue().equals("") ? "0" : cbx_alimentazione.getSelectedValue());
    punt+=Integer.parseInt(cbx_igiene.getSelectedValue().equals("") ? "0" : cbx_igiene.getSelectedValue());
    punt+=Integer.parseInt(cbx_bagno.getSelectedValue().equals("") ? "0" : cbx_bagno.getSelectedValue());
    punt+=Integer.parseInt(cbx_abbigliamento.getSelectedValue().equals("") ? "0" : cbx_abbigliamento.getSelectedValue());
    punt+=Integer.parseInt(cbx_trasferimenti.getSelectedValue().equals("") ? "0" : cbx_trasferimenti.getSelectedValue());
    punt+=Integer.parseInt(cbx_uso_wc.getSelectedValue().equals("") ? "0" : cbx_uso_wc.getSelectedValue());
    punt+=Integer.parseInt(cbx_urinaria.getSelectedValue().equals("") ? "0" : cbx_urinaria.getSelectedValue());
    punt+=Integer.parseInt(cbx_intestinale.getSelectedValue().equals("") ? "0" : cbx_intestinale.getSelectedValue());
    punt+=Integer.parseInt(cbx_deambula.getSelectedValue().equals("") ? "0" : cbx_deambula.getSelectedValue());
    punt+=Integer.parseInt(cbx_carrozzina.getSelectedValue().equals("") ? "0" : cbx_carrozzina.getSelectedValue());
    punt+=Integer.parseInt(cbx_scale.getSelectedValue().equals("") ? "0" : cbx_scale.getSelectedValue());
    
    sc_bim_punt.setValue(new Integer(punt));
    // Each legend helper runs twice, and the second call repeats the same title update.
    dipendenza.setValue(getLabelDipendenza(punt));
    ore.setValue(getLabelOre(punt));
    lbl_dip.setValue(getLabelDipendenza(punt));
    lbl_ore1.setValue(getLabelOre(punt));
  }
}
