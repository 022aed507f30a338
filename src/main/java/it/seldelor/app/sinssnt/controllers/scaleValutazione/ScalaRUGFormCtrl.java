/*
 * Drives the ZK form for a RUG evaluation scale sheet tied to a patient folder (n_cartella).
 * doInitForm reads dates, operator and time point from the container controller and from arg into
 * the shared hParameters map, fills the combos and the history list, then either loads the sheet
 * for the requested date (execSelect) or asks the EJB for a new one for today (execInsert).
 * setStato moves the form between WAIT, INSERT, UPDATE_DELETE and CONSULTA by toggling buttons and
 * read-only flags, and the value it leaves in stato drives later save, print and duplicate
 * handling. Save, delete and duplicate refresh the container's dt_valutazione through the EJB, and
 * the score is delegated to ScalaRUGPuntManager.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.PrRugEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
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
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Label;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Tabbox;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

public class ScalaRUGFormCtrl extends ScalaFormCtr {
    private static final long serialVersionUID = -498555460267854763L;
    /**
     * ZUL page path returned by getMyPathFormZul.
     */
    public final static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaRUGForm.zul"; // NOSONAR
    public static final String nomeScheda = "RUG"; // NOSONAR
    protected Window sinssntscalaRUGForm;
    public static final String CST_NOME = "SINS_FOSCALARUG";
    public static final String CST_NOME_HOME = "SINS_FOSCALARUGHome";
    public static final String CST_NOME_EJB = "FoScalaRugEJB"; // NOSONAR
    public static final String CST_TITOLO_STAMPA = Labels
        .getLabel("scalaRUG.formTitle");
    /**
     * CST_NOME, CST_METODO and CST_NOME_FO are passed by doStampa to the print page as "ejb",
     * "metodo" and "report".
     */
    public static final String CST_METODO = "query_report";
    public static final String CST_NOME_FO = "scala_rug.fo"; // NOSONAR

    /**
     * Permission key given to the base controller in doInitForm and checked with the "INSE" right
     * before a new sheet is offered (setStato WAIT, execSelect).
     */
    private String myKeyPermission = "SC_RUG";

    /**
     * One EJB instance reused for every query, insert and lookup this controller makes.
     */
    private PrRugEJB myEJB = new PrRugEJB();

    protected myLogin myLogin = null;
    /**
     * Container controller whose hashChiaveValore supplies dt_segnalazione, dt_valutazione,
     * dt_conclusione and n_cartella, and receives the refreshed dt_valutazione.
     */
    private SeldelorContainerCtrl contCtr = null; // NOSONAR
    /**
     * Loaded lazily in initParameters and used only for canIUse permission checks.
     */
    private ISASUser isasUser = null;

    // stati
    private final int WAIT = 0; // inizio
    private final int INSERT = 1; // inserimento
    private final int UPDATE_DELETE = 2; // modifica
    private final int CONSULTA = 3; // consultazione
    private final int NONE = -1; // none

    // -------------------------
    // variabili di servizio
    // -------------------------
    private String dataInizio = null;
    /**
     * Sheet date as an ISAS-format string, taken from the container's dt_valutazione, else arg
     * "data", else today in doInitForm; mirrored in hParameters under "data".
     */
    private String dataScheda = null;
    /**
     * Upper bound for the sheet date in controlloData; null means no upper bound is checked.
     */
    private String dataFine = null;
    /**
     * Time point as a string from arg "tempoT" or "tempo_t"; a blank or null value leaves tempo_t
     * empty.
     */
    private String tempoT = null;
    private String codOpe = null;
    /**
     * Holds the last state set by setStato, or WAIT set directly by execSelect on a read failure;
     * stays null until one of them runs, and doStampa and onClick$btn_save call intValue on it.
     */
    private Integer stato; // stato del form
    // -------------------------
    // componenti
    // -------------------------
    private SeldelorIntbox n_cartella;
    private SeldelorIntbox stato_hide;
    private SeldelorIntbox tempo_t;
    private SeldelorDatebox data_scheda;
    private SeldelorDatebox data_test;
    private SeldelorListbox storico_schede;
    private SeldelorTextbox cod_operatore;
    private Label lbl_assistito;
    private SeldelorCombobox operatore_desc;
    /**
     * Public so ScalaRUGPuntManager can receive these two result fields from calcolaPunteggio.
     */
    public SeldelorIntbox rug_iii_hc_rank;
    public SeldelorTextbox rug_iii_hc;

    // -------------------------
    // dichiarazione tab - sezioni
    // -------------------------
    private Tabbox tabboxRUG;

    // -------------------------
    // dichiarazione componenti
    // -------------------------
    private SeldelorCombobox mot_val;
    private SeldelorCombobox dove_vive;
    private SeldelorCombobox con_vive_a;
    private SeldelorCombobox ultimo_ric;

    /**
     * The radios below are cleared and then disabled in doInitForm, so their checked state comes
     * from the loaded record.
     */
    private SeldelorRadiogroup con_vive_b;
    private SeldelorRadiogroup con_vive_c;
    protected Radio con_vive_b_no;
    protected Radio con_vive_b_si;
    protected Radio con_vive_c_no;
    protected Radio con_vive_c_si1;
    protected Radio con_vive_c_si2;
    protected Radio dom_c1_0;
    protected Radio dom_c1_1;
    protected Radio dom_c1_2;
    protected Radio dom_c1_3;
    protected Radio dom_c1_4;
    protected Radio dom_c1_5;

    /**
     * Item fields of the scale; doInitForm sets each of them read-only (checkboxes disabled) once
     * loading is done.
     */
    private SeldelorTextbox e3a;
    private SeldelorTextbox e3b;
    private SeldelorTextbox e3c;
    private SeldelorTextbox e3d;
    private SeldelorTextbox e3e;
    private SeldelorTextbox e3f;
    private SeldelorTextbox g1a;
    private SeldelorTextbox g1d;
    private SeldelorTextbox g1e;
    private SeldelorTextbox g2g;
    private SeldelorTextbox g2h;
    private SeldelorTextbox g2i;
    private SeldelorTextbox g2j;
    private SeldelorTextbox i1e;
    private SeldelorTextbox i1f;
    private SeldelorTextbox i1i;
    private SeldelorTextbox i1r;
    private SeldelorTextbox i1u;
    private SeldelorCheckbox i2a;
    private SeldelorCheckbox i2b;
    private SeldelorTextbox j3h;
    private SeldelorTextbox j3i;
    private SeldelorTextbox j3j;
    private SeldelorTextbox j3n;
    private SeldelorTextbox j3r;
    private SeldelorTextbox j3s;
    private SeldelorTextbox j7;
    private SeldelorTextbox k2a;
    private SeldelorTextbox k2b;
    private SeldelorTextbox k3;
    private SeldelorTextbox l1;
    private SeldelorTextbox l4;
    private SeldelorTextbox l5;
    private SeldelorTextbox l7;
    private SeldelorTextbox n2a;
    private SeldelorTextbox n2b;
    private SeldelorTextbox n2d;
    private SeldelorTextbox n2e;
    private SeldelorTextbox n2f;
    private SeldelorTextbox n2g;
    private SeldelorTextbox n2h;
    private SeldelorTextbox n2i;
    private SeldelorTextbox n2j;
    private SeldelorTextbox n2k;

    /**
     * Enabled in WAIT only when the user has the "INSE" right, and disabled in INSERT and
     * UPDATE_DELETE.
     */
    private Toolbarbutton btn_new;

    @Override
    public void doInitForm() {
        try {
            // Hands the EJB and permission key to the base controller ahead of its own
            // initialization.
            super.initSeldelorFormCtrl(myEJB, myKeyPermission);

            super.doInitForm();

            // Fills dataScheda, tempoT and hParameters, which the history query and the select or
            // insert below read.
            initParameters();

            // carico le combobox
            caricaComboMotVal(mot_val);
            caricaComboDoveVive(dove_vive);
            caricaComboConVive(con_vive_a);
            caricaComboUltimoRic(ultimo_ric);

            // Clears any preselection so only values written from the record show as checked.
            con_vive_b_no.setSelected(false);
            con_vive_b_si.setSelected(false);
            con_vive_c_no.setSelected(false);
            con_vive_c_si1.setSelected(false);
            con_vive_c_si2.setSelected(false);

            // Patient label text is passed in by the caller under "assistito".
            lbl_assistito.setValue((String) arg.get("assistito"));

            boolean visibile = false;

            // With n_cartella in arg the form opens on that folder; otherwise the key comes from a
            // list row or from the container.
            if (arg.get("n_cartella") != null) {

                // A non-numeric n_cartella throws NumberFormatException, which the outer catch
                // shows to the user.
                n_cartella.setValue(Integer.parseInt(arg.get("n_cartella")
                    .toString()));
                // Stored as a string in hParameters, the map every later EJB call for this form
                // receives.
                hParameters.put("n_cartella", arg.get("n_cartella").toString());
                // creo la lista
                storico_schede.setModel(new SeldelorListModel(super.querySuEJB(
                    myEJB, hParameters)));
                // Time point is applied before the branch so both the select and the insert paths
                // see it.
                if (tempoT != null && !tempoT.trim().equals("")) {
                    tempo_t.setValue(Integer.parseInt(tempoT));
                }

                // A known date loads or prepares that sheet; with no date the form starts a new
                // sheet for today.
                if (dataScheda != null && !dataScheda.equals("")) {
                    data_scheda.setValue(UtilForBinding
                        .getDateFromIsas(dataScheda));
                    execSelect();
                } else {
                    // Example: no date supplied, so data_scheda shows today, dataScheda becomes
                    // today's ISAS string stored as "data", tempo_t defaults to 0 if still empty,
                    // and execInsert requests a new record.
                    data_scheda.setValue(new java.util.Date());
                    dataScheda = UtilForBinding
                        .getValueForIsas(new java.util.Date());
                    hParameters.put("data", dataScheda);
                    if (tempo_t.getValue() == null) {
                        tempo_t.setValue(0);
                    }
                    // When execInsert succeeds the form ends up in UPDATE_DELETE here whatever
                    // state execInsert chose, unless the scale is read-only, in which
                    // case setStato forces CONSULTA.
                    if (execInsert() >= 0) {
                        setStato(UPDATE_DELETE);
                        data_scheda.setReadonly(false);
                        data_scheda.setDisabled(false);
                    }
                }

                // Each return path of execSelect and execInsert sets stato, so it is not null when
                // copied into hParameters and the hidden intbox.
                hParameters.put("stato", stato);
                stato_hide.setValue(new Integer(stato.intValue()));

                // INSERT can only come from execSelect finding no record while the user may insert
                // and the scale is not read-only; the new date is passed as both data_scheda_new
                // and data_scheda to the base onDuplicaScheda.
                if (stato.intValue() == INSERT) {
                    arg.put("data_scheda_new", dataScheda);
                    arg.put("data_scheda", dataScheda);
                    super.onDuplicaScheda(null);
                }

                // A caller value of 3, the CONSULTA code, opens the sheet read-only.
                Integer statoI = null;
                if (arg.containsKey("statoI")) {
                    statoI = ((Integer) arg.get("statoI")).intValue();
                }
                if (statoI != null && statoI.intValue() == 3) {
                    setConsulta();
                }

            } else {
                // Opened from a list row: n_cartella and n_contatto must be Integer values there,
                // otherwise the cast fails and the exception is shown.
                if (dbrFromList != null) {
                    hParameters.put("n_cartella", ((Integer) dbrFromList
                        .get("n_cartella")).toString());
                    hParameters.put("n_contatto", ((Integer) dbrFromList
                        .get("n_contatto")).toString());
                    doQueryKeySuEJB();
                    doWriteBeanToComponents();
                } else {
                    // Without a list row, the folder number is taken from the container map as raw
                    // text.
                    n_cartella.setRawValue(contCtr.hashChiaveValore
                        .get("n_cartella"));
                }
            }

            // i campi della scala sono in sola lettura
            data_scheda.setReadonly(true);

            // Runs after every branch above, so these inputs end up locked even when execInsert or
            // setStato has just made the form editable.
            mot_val.setDisabled(true);
            dove_vive.setDisabled(true);
            con_vive_a.setDisabled(true);
            con_vive_b_no.setDisabled(true);
            con_vive_b_si.setDisabled(true);
            con_vive_c_no.setDisabled(true);
            con_vive_c_si1.setDisabled(true);
            con_vive_c_si2.setDisabled(true);
            ultimo_ric.setDisabled(true);
            dom_c1_0.setDisabled(true);
            dom_c1_1.setDisabled(true);
            dom_c1_2.setDisabled(true);
            dom_c1_3.setDisabled(true);
            dom_c1_4.setDisabled(true);
            dom_c1_5.setDisabled(true);

            e3a.setReadonly(true);
            e3b.setReadonly(true);
            e3c.setReadonly(true);
            e3d.setReadonly(true);
            e3e.setReadonly(true);
            e3f.setReadonly(true);
            g1a.setReadonly(true);
            g1d.setReadonly(true);
            g1e.setReadonly(true);
            g2g.setReadonly(true);
            g2h.setReadonly(true);
            g2i.setReadonly(true);
            g2j.setReadonly(true);
            i1e.setReadonly(true);
            i1f.setReadonly(true);

            i1i.setReadonly(true);
            i1r.setReadonly(true);
            i1u.setReadonly(true);
            i2a.setDisabled(true);
            i2b.setDisabled(true);
            j3h.setReadonly(true);
            j3i.setReadonly(true);
            j3j.setReadonly(true);
            j3n.setReadonly(true);
            j3r.setReadonly(true);
            j3s.setReadonly(true);
            j7.setReadonly(true);
            k2a.setReadonly(true);
            k2b.setReadonly(true);
            k3.setReadonly(true);
            l1.setReadonly(true);
            l4.setReadonly(true);
            l5.setReadonly(true);
            l7.setReadonly(true);
            n2a.setReadonly(true);
            n2b.setReadonly(true);
            n2d.setReadonly(true);
            n2e.setReadonly(true);
            n2f.setReadonly(true);
            n2g.setReadonly(true);
            n2h.setReadonly(true);
            n2i.setReadonly(true);
            n2j.setReadonly(true);
            n2k.setReadonly(true);
        } catch (Exception e) {
            // An exception leaves the form as far as it got; the user only sees the message.
            doShowException(e);
        }
    }

    /**
     * Applies a state to buttons and editability and records it in stato; a read-only scale always
     * becomes CONSULTA, e.g. setStato(INSERT) then makes the whole form read-only and calls
     * gestioneBottoneStorico.
     */
    private void setStato(int state) throws Exception {

        String punto = "setStato ";

        boolean isScalaSoloLettura = super.isScalaSoloLettura();
        if (isScalaSoloLettura) {
            state = CONSULTA;
            logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
        }

        // WAIT locks the tabbox, INSERT unlocks it, and UPDATE_DELETE leaves the tabbox as it is
        // while enabling save and locking the date.
        if (state == WAIT) {
            btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
            UtilForBinding.setComponentReadOnly(tabboxRUG, true);
        } else if (state == INSERT) {
            n_cartella.setDisabled(true);
            btn_new.setDisabled(true);
            UtilForBinding.setComponentReadOnly(tabboxRUG, false);
        } else if (state == UPDATE_DELETE) {
            n_cartella.setDisabled(true);
            btn_new.setDisabled(true);
            btn_save.setDisabled(false);
            data_scheda.setDisabled(true);
        }
        // Separate from the chain above because NONE and CONSULTA have no branch there.
        if (state == NONE || state == CONSULTA) {
            setReadOnly(true);
            super.gestioneBottoneStorico();
        }
        stato = state;
    }

    // --------------------------------------------------------
    // set delle variabili di default - variabili e componenti
    // --------------------------------------------------------
    private void setDefault() {

        // Only the test date is reset; other fields keep their values when the user undoes.
        data_test.setValue(null);
    }

    /**
     * Returns 1 when a sheet is loaded or a new one is prepared, 0 when none exists and the user
     * lacks the insert right, and -1 when the read fails.
     */
    private int execSelect() throws Exception {

        try {
            // Any failure here is treated as missing read rights; stato is set directly to WAIT
            // without setStato, so buttons are not updated.
            doQueryKeySuEJB();
        } catch (Exception e) {
            stato = WAIT;
            UtilForUI.standardExclamation(Labels
                .getLabel("common.msg.noDirittiLetturaRecord"));
            return -1;
        }

        int count = 1;

        if (currentIsasRecord != null) {
            // se la scheda esiste popolo le informazioni
            doWriteBeanToComponents();
            setStato(UPDATE_DELETE);

        } else {
            // Without a record, a new sheet is prepared only for users holding the "INSE" right on
            // this scale.
            if (isasUser.canIUse(myKeyPermission, "INSE")) {
                // genero solo se ho i diritti
                setStato(INSERT);
                // Restores the sheet date from dataScheda when the component is empty, keeping the
                // shown date and the query key the same.
                if (data_scheda.getValue() == null) {
                    data_scheda.setValue(UtilForBinding
                        .getDateFromIsas(dataScheda));
                }
                if (tempoT != null && !tempoT.trim().equals("")) {
                    tempo_t.setValue(Integer.parseInt(tempoT));
                }
            } else {
                UtilForUI.standardExclamation(Labels
                    .getLabel("grid.search.no.rows"));
                setStato(WAIT);
                count = 0;
            }
        }
        return count;
    }

    private void setConsulta() throws Exception {
        setReadOnly(true);
    }

    // -----------------------------------------------------
    // metodi x esecuzione comandi sulla pagina
    // le cartelle sono presenti
    // sulla tabella padre, sanitario e scheda gia' inserite
    // -----------------------------------------------------
    @SuppressWarnings("unchecked")
    private void initParameters() throws Exception {

        // Reads the session login and profile once per form and copies the needed keys from the
        // container and arg into hParameters.
        myLogin = SeldelorSessionManager.getInstance().getMyLogin();

        // reperisco la scheda padre utilizzata per reperire i parametri
        // necessari al funzionamento della scheda rug
        contCtr = super.seldelorContainerCtrl;
        // Falls back to the current generic container when the base class has none.
        if (contCtr == null) {
            contCtr = UtilForContainerGen.getContainerCorr();
        }
        if (isasUser == null) {
            isasUser = getProfile().getIsasUser();
        }
        // Container dates take precedence; arg "data" is used only when the container has no
        // dt_valutazione.
        if (contCtr.hashChiaveValore.containsKey("dt_segnalazione")) {
            dataInizio = (String) contCtr.hashChiaveValore
                .get("dt_segnalazione");
            hParameters.put("data_inizio", dataInizio);
        }
        if (contCtr.hashChiaveValore.containsKey("dt_valutazione")) {
            dataScheda = (String) contCtr.hashChiaveValore.get("dt_valutazione");
            hParameters.put("data", dataScheda);
        } else {
            if (arg.containsKey("data")) {
                dataScheda = (String) arg.get("data");
                hParameters.put("data", dataScheda);
            }
        }
        if (contCtr.hashChiaveValore.containsKey("dt_conclusione")) {
            dataFine = (String) contCtr.hashChiaveValore.get("dt_conclusione");
            hParameters.put("data_fine", dataFine);
        }

        // "tempoT" wins over "tempo_t" when both are present in arg.
        if (arg.containsKey("tempoT")) {
            tempoT = (String) arg.get("tempoT");
            hParameters.put("tempo_t", tempoT);
        } else {
            if (arg.containsKey("tempo_t")) {
                tempoT = (String) arg.get("tempo_t");
                hParameters.put("tempo_t", tempoT);
            }

        }

        // The logged-in operator's code and surname fill both the components and hParameters for
        // the EJB.
        codOpe = getProfile().getStringFromProfile("codice_operatore");
        cod_operatore.setValue(codOpe);

        String descOpe = getProfile().getStringFromProfile(
            "cognome_operatore");
        operatore_desc.setValue(descOpe);

        hParameters.put("cod_operatore", codOpe);
        hParameters.put("desc_operatore", descOpe);

    }

    /**
     * Returns -1 when the compared date lies outside the range, else 1; by Java precedence the
     * lower bound is checked only when both bounds are non-null, the upper bound whenever the end
     * date is non-null.
     */
    public int controlloData(String dataInizio, String dataConfr,
        String dataFine) throws ParseException {

        java.util.Date dtI = null;
        java.util.Date dtCfr = null;
        java.util.Date dtF = null;
        dtI = UtilForBinding.getDateFromIsas(dataInizio);
        dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
        dtF = UtilForBinding.getDateFromIsas(dataFine);

        // Example: start date set, no end date, compared date before the start: dtF is null, so
        // neither test fires and 1 is returned.
        if (dtI != null && dtF != null && dtCfr.before(dtI) || (dtF != null)
            && dtCfr.after(dtF)) {
            logger.error("intervallo non valido, invertire le date");
            return -1;
        }

        return 1;
    }

    /**
     * Asks the EJB for a new sheet through "query_insert"; returns -1 when the date check or the
     * EJB call fails, otherwise count, which starts at 0.
     */
    public int execInsert() throws Exception {

        int count = 0;
        // The date shown in the form overrides dataScheda, so a date the user changed becomes the
        // query key.
        if (data_scheda.getValue() != null) {
            dataScheda = UtilForBinding.getValueForIsas((java.util.Date) data_scheda
                .getValue());
            hParameters.put("data", dataScheda);
        }

        // A sheet date outside the case's start/end range stops the insert and puts the form in
        // WAIT.
        if (controlloData(dataInizio, dataScheda, dataFine) != 1) {
            UtilForUI.standardExclamation(Labels
                .getLabel("scalaSIAD.message.dtAperturaNonCoerente"));
            setStato(WAIT);
            return -1;
        }

        try {
            // Extra flag sent with the insert request alongside the usual keys.
            hParameters.put("sempreDaDiagnosi", true);
            currentIsasRecord = super.invokeSuEJB(myEJB, hParameters,
                "query_insert");
        } catch (Exception e) {
            setStato(WAIT);
            return -1;
        }

        // A record flagged "insert" has its stato replaced by 1, the INSERT code, before it is
        // written to the components.
        if (currentIsasRecord != null) {
            if (currentIsasRecord.get("stato") != null
                && currentIsasRecord.get("stato").equals("insert")) {
                count = 0; // deve essere fatto obbligatoriamente l'insert
                currentIsasRecord.put("stato", new Integer(1));
            }
            doWriteBeanToComponents();
            setReadOnly(false);
            // After the write the record is dropped, so doStampa adds "no_dati" until a later
            // query loads the sheet again.
            currentIsasRecord = null;
        }
        if (count == 0) {
            setStato(INSERT);
        } else {
            // Answer 1 returns the form to WAIT; any other answer puts it in UPDATE_DELETE.
            int i = UtilForUI.standardYesOrNo(
                "Record Esistente: Vuoi Visualizzarlo?", null);
            if (i == 1) {
                setStato(WAIT);
            } else {// NO
                setStato(UPDATE_DELETE); // va in modify
            }
            return count;
        }
        return count;

    }

    @Override
    protected boolean doValidateForm() throws Exception {

        boolean valido = true;

        return valido;
    }

    @Override
    protected boolean doSaveForm() throws Exception {
        return super.doSaveForm();
    }

    public void onClick$btn_undo() {
        try {
            // Undo clears the test date and returns to WAIT, re-enabling btn_new when the user may
            // insert.
            setDefault();
            setStato(WAIT);
        } catch (Exception e) {
            doShowException(e);
        }
    }

    /**
     * Reads the latest evaluation date from the EJB and stores it in the container as
     * dt_valutazione.
     */
    private void aggiornaDtValutazione() throws Exception {
        if (super.seldelorContainerCtrl != null) {
            // A clone is used so forcing tempo_t to "0" for the lookup does not change the
            // container's own map.
            Hashtable datiCaso = (Hashtable) super.seldelorContainerCtrl.hashChiaveValore
                .clone();
            datiCaso.put("tempo_t", "0");
            String data_valutazione = invokeGenericSuEJB(myEJB, datiCaso,
                "leggiLastValutazione").toString();
            // Written through contCtr, which initParameters set to this same container whenever
            // the base class had one.
            contCtr.hashChiaveValore.put("dt_valutazione", data_valutazione);
        }
    }

    @Override
    public void doDeleteForm() {
        try {
            // The parent is kept before the base delete and set again before closing and
            // detaching.
            Component comp = self.getParent();
            super.doDeleteForm();
            // Runs after the delete so the lookup sees the evaluations that remain.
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
            // The form is frozen whether or not execInsert succeeded.
            execInsert();
            doFreezeForm();
        } catch (Exception e) {
            doShowException(e);
        }
    }

    @Override
    public void onClick$btn_save() {

        try {
            // verifco se devo refreshare la lista e la data di valutazione
            super.onClick$btn_save();
            if (stato.intValue() == INSERT
                || storico_schede.getModel().getSize() == 0) {
                storico_schede.setModel(new SeldelorListModel(super.querySuEJB(
                    myEJB, hParameters)));
                aggiornaDtValutazione();

            }
        } catch (Exception e) {
            doShowException(e);
        }
    }

    @Override
    public void onDuplicaScheda(ForwardEvent evt) {
        try {
            // The base duplicate receives the current time point and container through arg, then
            // the container date is refreshed.
            arg.put("tempo_t", tempoT);
            arg.put("seldelorContainerCtrl", contCtr);
            super.onDuplicaScheda(evt);
            aggiornaDtValutazione();
        } catch (Exception e) {
            doShowException(e);
        }
    }

    @Override
    public void onClose(org.zkoss.zk.ui.event.Event event) {
        super.onClose(event);
    }

    @Override
    public boolean isModified() throws Exception {
        return false;
    }

    /**
     * Loads the sheet for the selected history row and makes it editable in UPDATE_DELETE.
     */
    public void onSelect$storico_schede(Event event) {
        if (storico_schede.getSelectedIndex() != -1) {
            try {
                // Each row carries its record under "ht_from_grid"; its "data" value must be a
                // Date.
                Hashtable dbrInd = (Hashtable) storico_schede
                    .getSelectedItem().getAttribute("ht_from_grid");

                String data = UtilForBinding
                    .getValueForIsas((java.util.Date) dbrInd.get("data"));
                // Overwrites the shared "data" key, so later list refreshes and inserts use the
                // selected sheet's date.
                hParameters.put("data", data);
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                if (btn_delete != null) {
                    btn_delete.setDisabled(false);
                }
                hParameters.put("stato", UPDATE_DELETE);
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
            // Arguments for the shared print page, which is created as a child of this window.
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("n_cartella", n_cartella.getValue());
            map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
            map.put("data_scheda", data_scheda.getText());
            map.put("ejb", CST_NOME);
            map.put("metodo", CST_METODO);
            map.put("report", CST_NOME_FO);
            map.put("getTitle", "getTitle");
            // True only when an existing sheet is loaded (UPDATE_DELETE) or the state is NONE.
            map.put("stato", stato.intValue() == UPDATE_DELETE
                || stato.intValue() == NONE);

            // The key "no_dati" marks that no record is currently loaded.
            if (currentIsasRecord == null) {
                map.put("no_dati", "");
            }
            System.out.println("cartella" + n_cartella.getValue());
            System.out.println("data_scheda" + data_scheda.getText());

            Executions.getCurrent().createComponents(
                "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self,
                map);
        } catch (Exception e) {
            doShowException(e);
        }

    }

    @Override
    protected String getMyPathFormZul() throws Exception {

        return myPathFormZul;
    }

    // metodi x i componenti da caricare secondo i domini del VB
    public void caricaComboDoveVive(SeldelorCombobox cbx) {

        // Codes are strings and the list is rebuilt on each call; the blank entry "0" is selected
        // so no answer shows until a record is written.
        cbx.clear();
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

    public void caricaComboMotVal(SeldelorCombobox cbx) {

        cbx.clear();
        SeldelorComboRepository.addComboItem(cbx, "0", "");
        SeldelorComboRepository.addComboItem(cbx, "1",
            Labels.getLabel("scalaRUG.val_inizio"));
        SeldelorComboRepository.addComboItem(cbx, "2",
            Labels.getLabel("scalaRUG.rival"));
        SeldelorComboRepository.addComboItem(cbx, "3",
            Labels.getLabel("scalaRUG.rival_rientro"));
        SeldelorComboRepository.addComboItem(cbx, "4",
            Labels.getLabel("scalaRUG.rival_var"));
        SeldelorComboRepository.addComboItem(cbx, "5",
            Labels.getLabel("scalaRUG.dimiss"));
        SeldelorComboRepository.addComboItem(cbx, "6",
            Labels.getLabel("scalaRUG.reg_dimiss"));
        SeldelorComboRepository.addComboItem(cbx, "7",
            Labels.getLabel("scalaRUG.altro_val"));

        cbx.setSelectedValue("0");
    }

    public void caricaComboConVive(SeldelorCombobox cbx) {

        cbx.clear();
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

    public void caricaComboUltimoRic(SeldelorCombobox cbx) {

        cbx.clear();
        // A space is the blank code here because "0" is a real answer in this list.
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

    // calcola e imposta il punteggio RUG sui componenti della pagina
    public void onCalcolaPunteggio() {
        try {
            calcolaPunteggio();
        } catch (Exception e) {
            doShowException(e);
        }
    }

    private void calcolaPunteggio() throws Exception {
        // A new manager per call receives the window root, the two result fields and the profile's
        // login.
        ScalaRUGPuntManager managPuntRUG = new ScalaRUGPuntManager();
        managPuntRUG.calcolaEImpostaPunteggio(self, rug_iii_hc_rank, rug_iii_hc,
            getProfile().getMyLogin());
    }

}
