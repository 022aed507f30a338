/*
 * Drives the pain-assessment form, loading, creating, duplicating and printing records keyed by
 * patient folder (n_cartella) and date through ScalaDoloreEJB. doInitForm picks one of four setups
 * from dbrFromList, the arg map and stato, and the button handlers re-enter it or reload records
 * themselves. Every load follows the same order: fill hParameters, call doQueryKeySuEJB, then
 * doWriteBeanToComponents, then settaTimebox to rebuild the four time pickers from hidden HH:mm
 * text. The onChange$basale_ora_N handlers copy the other way. Inherited state (hParameters,
 * currentIsasRecord, dbrFromList, arg) is shared across all handlers.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaDoloreEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Timebox;
import org.zkoss.zul.Window;

public class DoloreFormCtrl extends ScalaFormCtr {

    protected Window doloreForm;
    /**
     * Permission key handed to initSeldelorFormCtrl together with myEJB.
     */
    private String myKeyPermission = "SC_DOLOR";
    /**
     * Serves the key lookups by folder and date and the most-recent-date lookup used when
     * duplicating; it is also registered with the base form.
     */
    private ScalaDoloreEJB myEJB = new ScalaDoloreEJB();

    /**
     * Returned by getMyPathFormZul.
     */
    public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_dolore/doloreForm.zul";
    /**
     * stato starts at WAIT; onClick$btn_new sets it to INSERT or UPDATE_DELETE, doInitForm
     * branches on INSERT, and doStampa passes a flag built from UPDATE_DELETE and NONE.
     */
    private final int WAIT = 0, INSERT = 1, UPDATE_DELETE = 2, CONSULTA = 3, NONE = -1;  // Stati del form

    private ISASUser isasUser = null;

    private int stato = WAIT; //inizialmente sono in attesa
    // ----------------
    // GUI components
    // ----------------
    // Bottoniera
    private Button btn_delete;
    private Button btn_save;
private Button btn_undo;
    private Button btn_print;
    private Button btn_search;
    private Button btn_new;
    // Toolbar
    private Component cs_assistito;
    private SeldelorTextbox n_cartella;
    private SeldelorIntbox id_skso;
    private Component cs_operatore;
    /**
     * Holds the operator code; sending it onChange makes the operator search resolve the code.
     */
    private SeldelorTextbox tb_filter3;
    private SeldelorCombobox operatore;
    private SeldelorDatebox dataScheda;
    private Button btn_duplicaScheda;
    private SeldelorDatebox data_scheda_new;
    private Button btn_storico_schede;
	/**
	 * Both search controllers are read from the MY_CONTROLLER attribute of their components in
	 * doInitForm; each branch there locks or unlocks them with setReadonly.
	 */
	private SeldelorSearchCtrl assistitoSearchCtrl;
    private SeldelorSearchCtrl operatoreSearchCtrl;
    /**
     * Taken from the base container controller, or from UtilForContainerGen.getContainerCorr when
     * that is null; onDuplicaScheda passes it on through arg.
     */
    private SeldelorContainerCtrl contCtr = null;
    // Tabs's components

    // Info generali "Prima parte"
    private SeldelorDatebox data_test;
private SeldelorTextbox nome;

    // SEDE DEL DOLORE (indicata in schema)
    private SeldelorTextbox sede;

    // TIPOLOGIA DEL DOLORE
    private SeldelorCheckbox viscerale;
    private SeldelorCheckbox somatico;
    private SeldelorCheckbox neuropatico;
    private SeldelorCheckbox incidente;
    private SeldelorCheckbox btp;
    private SeldelorCheckbox cancro;
    private SeldelorCheckbox no_cancro;
    private SeldelorTextbox tumore;
    private SeldelorTextbox patologia;


    // PRESENZA DI METASTASI
    private SeldelorRadiogroup metastasi;
    private Radio metastasi_si;
    private Radio metastasi_no;
    
    // DOLORE IN 4 SITUAZIONI
    private SeldelorTextbox dolore_1;
    private SeldelorTextbox dolore_2;
    private SeldelorTextbox dolore_3;
    private SeldelorTextbox dolore_4;
    
    // INTENSITA' DEL DOLORE
    private SeldelorCheckbox nessuno;
    private SeldelorCheckbox lieve;
	private SeldelorCheckbox severo;
    private SeldelorCheckbox atroce;

    //INTENSITA' DEL DOLORE DURANTE I MOVIMENTI
    private SeldelorCheckbox movimento_1;
	private SeldelorCheckbox movimento_2;
	private SeldelorCheckbox movimento_3;
	private SeldelorCheckbox movimento_4;
	private SeldelorCheckbox movimento_5;
	
	private SeldelorCheckbox movimento_altro;
	
	private SeldelorCheckbox movimento_nessuno; // nessuno
	private SeldelorCheckbox movimento_lieve; // lieve
    private SeldelorCheckbox movimento_severo; // severo
	private SeldelorCheckbox movimento_atroce; // atroce

    // TERAPIA IN ATTO
	private SeldelorTextbox basale_farmaco_1;
	/**
	 * Each hidden textbox holds its Timebox's time as "HH:mm" text. settaTimebox fills the Timebox
	 * from it after a load, and settaTextboxOraNascosta writes it back when the user changes the
	 * time. The same pairing applies to slots 2 to 4.
	 */
	private SeldelorTextbox basale_ora_1_nascosto;
	private Timebox basale_ora_1;
	
	private SeldelorTextbox basale_farmaco_2;
	private SeldelorTextbox basale_ora_2_nascosto;
	private Timebox basale_ora_2;
	
	private SeldelorTextbox basale_farmaco_3;
	private SeldelorTextbox basale_ora_3_nascosto;
	private Timebox basale_ora_3;
	
	private SeldelorTextbox basale_farmaco_4;
	private SeldelorTextbox basale_ora_4_nascosto;
	private Timebox basale_ora_4;
	
	// SN Farmaco
	private SeldelorTextbox bisogno_farmaco_1;
	// SN Ora
	private SeldelorIntbox bisogno_ora_1;

	// SN Farmaco
	private SeldelorTextbox bisogno_farmaco_2;
	// SN Ora
	private SeldelorIntbox bisogno_ora_2;
	
	// SN Farmaco
	private SeldelorTextbox bisogno_farmaco_3;
	// SN Ora
	private SeldelorIntbox bisogno_ora_3;
	
	// SN Farmaco
	private SeldelorTextbox bisogno_farmaco_4;
	// SN Ora
	private SeldelorIntbox bisogno_ora_4;
	
	// EFFETTI COLLATERALI DAGLI ANALGESICI
	private SeldelorCheckbox nausea_continua;
	private SeldelorCheckbox nausea_intermit;
	
	private SeldelorCheckbox nausea_lieve;
	private SeldelorCheckbox nausea_media;
	private SeldelorCheckbox nausea_grave;
	
	private SeldelorCheckbox vomito_continua;
	private SeldelorCheckbox vomito_intermit;
	
	private SeldelorCheckbox vomito_lieve;
	private SeldelorCheckbox vomito_media;
	private SeldelorCheckbox vomito_grave;
		
	private SeldelorCheckbox sonno_leggera;
	private SeldelorCheckbox sonno_media;
	private SeldelorCheckbox sonno_profonda;

	private SeldelorCheckbox stipsi_lieve;
	private SeldelorCheckbox stipsi_media;
	private SeldelorCheckbox stipsi_ostinata;
	
	// Altri effetti collaterali (comportamentali e cognitivi)
	private SeldelorTextbox comportamentali;
	private SeldelorTextbox cognitivi;
	
	// Qualità di vita indotta dalla terapia
	private SeldelorCheckbox qualita_buona;
	private SeldelorCheckbox qualita_mediocre;
	private SeldelorCheckbox qualita_scadente;

	//GESTIONE INTENSIFICATORE CON OPPIACEI DURANTE LA TERAPIA
	private SeldelorTextbox inizio_terapia;
	private SeldelorTextbox dose_iniziale;
	private SeldelorTextbox incrementi;
	private SeldelorTextbox altri_farmaci;
	private SeldelorTextbox note;
	
    @Override
    public void doInitForm() {
        try {
			ManagerProfileBase.isConfigurazioneBolzano(getProfile());
            // Registers the EJB and permission key with the base form before any query below runs.
            super.initSeldelorFormCtrl(myEJB,myKeyPermission);

            assistitoSearchCtrl = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
            operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");

            // arg must carry n_cartella. If it is missing, toString throws, and the catch at the
            // end shows the error.
            n_cartella.setValue(arg.get("n_cartella").toString());

            contCtr = super.seldelorContainerCtrl;

            if (contCtr == null) {
                contCtr = UtilForContainerGen.getContainerCorr();
            }

            // STATO DI INSERT
            if (stato == INSERT) {
                arg.put("data_scheda_new", dataScheda.getValueForIsas());
                arg.put("data_scheda", dataScheda.getValueForIsas());
                arg.put("data", dataScheda.getValueForIsas());
            }

            // dbrFromList is set by doQueryFromGrid. The form is reset, and the key is rebuilt
            // from the grid row, with the folder number as text and the date in the format used
            // for queries.
            if (dbrFromList != null) { //caso in cui vengo chiamato da grid storico
                hParameters.clear();
                UtilForBinding.resetForm(self, hParameters);
                hParameters.put("n_cartella", ((Integer) dbrFromList.get("n_cartella")).toString());
                hParameters.put("data", UtilForBinding.getValueForIsas((Date) dbrFromList.get("data")));
                // Refreshes the patient search so it shows the folder that was just reloaded.
                Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                Events.sendEvent("onChange", tb_filter3, null);

				// Rebuilds the visible time pickers from the hidden HH:mm text that the record
				// write just filled.
				settaTimebox(basale_ora_1_nascosto, basale_ora_1);
				settaTimebox(basale_ora_2_nascosto, basale_ora_2);
				settaTimebox(basale_ora_3_nascosto, basale_ora_3);
				settaTimebox(basale_ora_4_nascosto, basale_ora_4);
				
                assistitoSearchCtrl.setReadonly(true);
            }
            // Modalita' STORICO
            else if (arg.containsKey("n_cartella") && stato != INSERT &&
                    (arg.get("data") != null && !"".equals(arg.get("data")))) {
                ((Window) self).doModal();
                ((Window) self).setWidth("80%");
                ((Window) self).setHeight("89%");
                String cartella = arg.get("n_cartella").toString();

                hParameters.put("n_cartella", cartella);
                hParameters.put("data", arg.get("data").toString());

                doQueryKeySuEJB();
                doWriteBeanToComponents();

				settaTimebox(basale_ora_1_nascosto, basale_ora_1);
				settaTimebox(basale_ora_2_nascosto, basale_ora_2);
				settaTimebox(basale_ora_3_nascosto, basale_ora_3);
				settaTimebox(basale_ora_4_nascosto, basale_ora_4);
				
                Events.sendEvent("onChange", n_cartella, null);
                // aggiorna l'icona dell'operatore con lo stesso metodo usato da caribelsearch
                Events.sendEvent("onChange", tb_filter3, null);

                assistitoSearchCtrl.setReadonly(true);
                operatoreSearchCtrl.setReadonly(true);
                dataScheda.setReadonly(true);
            }
            // STATO DI INSERT
            else if (arg.containsKey("n_cartella") && stato == INSERT) {
                btn_save.setDisabled(false);
                btn_new.setDisabled(true);
                assistitoSearchCtrl.setReadonly(false);
                operatoreSearchCtrl.setReadonly(false);
                //inizializzazione da dossier
                String cartella = "";
                if (seldelorContainerCtrl != null) {
                    // If the container's key map has no n_cartella, this throws, and the error is
                    // shown by the outer catch.
                    cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
                } else if (arg.containsKey("n_cartella")) {
                    cartella = arg.get("n_cartella").toString();
                }
                if (!cartella.isEmpty()) {
                    n_cartella.setValue(cartella);
                    Events.sendEvent("onChange", n_cartella, null);
                    assistitoSearchCtrl.setReadonly(true);
                }

				// l'operatore diventa quello del profilo, non modificabile
                String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
                tb_filter3.setValue(codiceOperatore);
                Events.sendEvent("onChange", tb_filter3, null);
                operatoreSearchCtrl.setReadonly(true);
				
            }
            // STATO DI WAIT
            else {
                ((Window) self).doModal();
                ((Window) self).setWidth("80%");
                ((Window) self).setHeight("89%");

                dataScheda.setValue(new Date());
				data_test.setValue(new Date());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                sdf.format(new Date());
                // Assumes arg always contains "n_cartella"; the patient is written and its onChange
                // sent, so the patient search is linked.
                String cartella = arg.get("n_cartella").toString();
                if (!cartella.isEmpty()) {
                    n_cartella.setValue(cartella);
                    Events.sendEvent("onChange", n_cartella, null);
                }

				// l'operatore diventa default con possibilita' di modificare
                String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
                tb_filter3.setValue(codiceOperatore);
                Events.sendEvent("onChange", tb_filter3, null);

				nome.setValue(codiceOperatore);
            }
            // Reached at the end of every branch that does not throw.
            doFreezeForm();
            
        } catch (Exception e) {
        	
            // Any failure, including missing arg keys or a failed query, is shown to the user
            // instead of being propagated.
            doShowException(e);
        }//try/catch
    }//doInitForm


    /**
     * Turns hidden "HH:mm" text into today's date with those hours and minutes. For example,
     * "09:45" gives hh "09" and mm "45" (substring from index 3), and seconds keep the current
     * clock value. Null or empty text leaves the Timebox unchanged. Text shorter than two
     * characters, or with non-numeric parts, throws.
     */
    private void settaTimebox(SeldelorTextbox textbox, Timebox timebox) {
		if (textbox.getValue() != null && !textbox.getValue().isEmpty()) {
			String ora = textbox.getValue();
			String hh = ora.substring(0, 2);
			String mm = ora.substring(3);
			Integer hh_ = Integer.parseInt(hh);
			Integer mm_ = Integer.parseInt(mm);
			java.util.Date d = new java.util.Date();
			d.setHours(hh_);
			d.setMinutes(mm_);
			timebox.setValue(d);
		}
	}


    /**
     * Apre lo storico delle schede dell'assistito
     */
    public void onClick$btn_storico_schede() {
        // Builds the arguments for the history grid, which is created as a child of this window.
        // The second n_cartella put replaces the first only when the folder is non-empty.
        Hashtable h = new Hashtable();
        h.put("n_cartella", n_cartella.getValue().toString());
        h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));

        if (seldelorContainerCtrl != null)
            h.put("seldelorContainerCtrl", seldelorContainerCtrl);

        if (!n_cartella.getValue().isEmpty())
            h.put("n_cartella", n_cartella.getValue());


        Executions.getCurrent().createComponents(DoloreGridCtrl.myPathGridZul, self, h);

    }

    @Override
    protected boolean doSaveForm() throws Exception {
        // Saving is delegated unchanged to the base form; the only validation hook here,
        // doValidateForm, always accepts.
        return super.doSaveForm();
    }

	public void onClick$btn_undo() {

		// Undo returns to a selectable state. The date goes back to today, fields are locked, and
		// duplication is re-enabled.
		dataScheda.setValue(new Date()); // rimettiamo la data attuale
		disabilitaModifiche(true);

		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		// With no current record, onDuplicaScheda proceeds and a later save inserts rather than
		// updates.
		currentIsasRecord = null; // permettiamo l'inserimento in caso di
									// successiva modifica della data.

	}

	/**
	 * Per disabilitare le modifiche
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {

			// With true, the fields are locked and New is enabled, while the date stays editable
			// so a date can be chosen before pressing New. With false, it is the reverse.
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);

		} catch (Exception e) {
			doShowException(e);
		}

	}
	
    public void onClick$btn_new() throws SQLException {
        //recupero profilo
        myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
        //verifico se ho gia' una scheda per questo assistito e data
        hParameters.clear();
        // Looks for an existing record with the same folder and date to decide between editing and
        // inserting.
        hParameters.put("n_cartella", n_cartella.getValue());
        hParameters.put("data", dataScheda.getValueForIsas());
        ISASRecord isr =(ISASRecord) myEJB.queryKey(ml, hParameters);
        if (isr != null) //esiste gia'
        {
            // stato is set before the user answers the question below, so it stays UPDATE_DELETE
            // even if the user declines.
            stato = UPDATE_DELETE;
            UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"),
                    new EventListener<Event>(){
                        // Runs later, when the user answers, so the key is put again from the
                        // current fields instead of trusting hParameters.
                        public void onEvent(Event event) throws Exception {
                            if (Messagebox.ON_YES.equals(event.getName())){
                                hParameters.put("n_cartella",n_cartella.getValue());
                                hParameters.put("data", dataScheda.getValueForIsas());
                                doQueryKeySuEJB();                            
                                doWriteBeanToComponents();
                                settaTimebox(basale_ora_1_nascosto, basale_ora_1);
                                settaTimebox(basale_ora_2_nascosto, basale_ora_2);
                                settaTimebox(basale_ora_3_nascosto, basale_ora_3);
                                settaTimebox(basale_ora_4_nascosto, basale_ora_4);

								disabilitaModifiche(false);
                                btn_undo.setDisabled(false);
                                btn_new.setDisabled(true);
                                operatoreSearchCtrl.setReadonly(true);
                                dataScheda.setReadonly(true);
                                
                            }
                        }
                    });
        }
        else // non esiste ancora
        {
            // Clearing both the record and dbrFromList makes doInitForm take its INSERT branch
            // instead of the grid branch.
            stato = INSERT;
            currentIsasRecord=null;
            dbrFromList = null; //xche' sono in insert
            try {
            	doInitForm();
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
            operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
            String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
            tb_filter3.setValue(codiceOperatore);
            Events.sendEvent("onChange", tb_filter3, null);
            // Undoes the lock that doInitForm's INSERT branch placed on the operator search, so a
            // new record's operator stays editable.
            operatoreSearchCtrl.setReadonly(false);
            data_test.setValue(new Date());
            nome.setValue(codiceOperatore);
        }
        
    }


    /**
     * Duplica scheda al record appena caricato
     */
    @Override
    public void onDuplicaScheda(ForwardEvent evt) {
        try {
            if (currentIsasRecord == null) {
                arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
                arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
                arg.put("seldelorContainerCtrl", contCtr);
                try {
                    //controllo che la data di duplicazione sia > della piu recente per questo assistito
                    Date dataDuplicazione = UtilForBinding.getDateFromIsas((String) arg.get("data_scheda_new"));  //la data di duplicazione e' una data di scheda
					// A missing duplication date shows a required-field message and stops before
					// any query.
					if (dataDuplicazione == null) {
						Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)",
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
                    String dtDupl = dateFormatIta.format(dataDuplicazione);
                    // Reorders the date text into a sortable number. With dateFormatIta giving
                    // dd/MM/yyyy, "05/03/2024" becomes "2024"+"03"+"05", which is 20240305.
                    String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
                    Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);//prendo la data di duplicazione senza slash (YYYYMMDD)
                    //recupero la data piu recente di questo assitito
                    String nCartella = (String) arg.get("n_cartella").toString();
                    myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
                    Hashtable h = new Hashtable();
                    h.put("n_cartella", nCartella);
                    ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
                    Date dataPiuRecente = (Date) ir.get("data");
                    String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
                    String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
                    Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);//prendo sempre la data senza slash

                    //CONTROLLO DATA
                    if (dataDuplic <= dataRecente) //errore 
                    {
                        Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
                        return;
                    }
                    currentIsasRecord = null;
                    dataScheda.getValue();
                    if (currentIsasRecord == null) {

                        //recupero il record della data specificata
                        hParameters.clear();
                        hParameters.put("n_cartella", nCartella);
                        // The source record is looked up by the "data" argument, meaning the form
                        // being duplicated (the most recent one when none is passed), not by the
                        // new duplication date.
                        hParameters.put("data", arg.get("data") != null ? arg.get("data").toString() : UtilForBinding.getValueForIsas(dataPiuRecente));
                        currentIsasRecord = myEJB.queryKey(ml, hParameters);
                        // Fills every component from the source record, then restores the time
                        // pickers, since the record only holds their HH:mm text.
                        doWriteBeanToComponents(); //riporto il record corrente su tutti i componenti
                        settaTimebox(basale_ora_1_nascosto, basale_ora_1);
                        settaTimebox(basale_ora_2_nascosto, basale_ora_2);
                        settaTimebox(basale_ora_3_nascosto, basale_ora_3);
                        settaTimebox(basale_ora_4_nascosto, basale_ora_4);

                        // Only the date is replaced; all other copied fields stay as they came
                        // from the source record.
                        dataScheda.setValue(dataDuplicazione); //inserisco la data di duplicazione nella data scheda
                        // Dropping the loaded record makes the next save insert a new record
                        // instead of overwriting the source.
                        currentIsasRecord = null; //nuovo record
                        doFreezeForm();
                    }

                    doFreezeForm();
                	// Unlocks editing and disables further duplication until Undo re-enables it.
                	disabilitaModifiche(false);
                    btn_duplicaScheda.setDisabled(true);
                    data_scheda_new.setReadonly(true);

                } catch (Exception e) {
                    doShowException(e);
                }

                // The two message paths above return before this line and leave Save as it was. An
                // exception caught by the inner catch still reaches it and enables Save.
                btn_save.setDisabled(false);

            }
        } catch (Exception e) {
            doShowException(e);
        }
    }


    @Override
    protected boolean doValidateForm() throws Exception {
        // Accepts every form with no field checks of its own.
        return true;
    }

    @Override
    protected String getMyPathFormZul() {
        return myPathFormZul;
    }

    /**
     * Entry point for the history grid. A non-null row becomes dbrFromList and re-runs doInitForm,
     * which then takes its grid branch. A null row is ignored.
     */
    public void doQueryFromGrid(ISASRecord hashtable) {
        if (hashtable != null) {
            dbrFromList = hashtable;
            doInitForm();
        }
    }


	/**
	 * Each time picker change is mirrored into its hidden textbox, which holds the value the
	 * record stores.
	 */
	public void onChange$basale_ora_1() {
		settaTextboxOraNascosta(basale_ora_1, basale_ora_1_nascosto);
	}

	public void onChange$basale_ora_2() {
		settaTextboxOraNascosta(basale_ora_2, basale_ora_2_nascosto);
	}

	public void onChange$basale_ora_3() {
		settaTextboxOraNascosta(basale_ora_3, basale_ora_3_nascosto);
	}

	public void onChange$basale_ora_4() {
		settaTextboxOraNascosta(basale_ora_4, basale_ora_4_nascosto);
	}

	// riporta l'ora (HH:mm) del timebox nella textbox nascosta
	private void settaTextboxOraNascosta(Timebox timebox, SeldelorTextbox textboxNasc) {
		// A cleared Timebox yields null, which empties the hidden field, so clearing the time also
		// clears the stored value.
		Date d = timebox.getValue();
		if (d == null) {
			textboxNasc.setValue("");
			return;
		}
		String s = d.toString();
		// Relies on Date.toString() giving "EEE MMM dd HH:mm:ss zzz yyyy", where characters 11 to
		// 16 are HH:mm; e.g. "Tue Mar 05 14:30:00 CET 2024" gives "14:30". A cleared timebox gives
		// a null Date and empties the hidden field above.
		String ora = s.substring(11, 16);
		textboxNasc.setValue(ora);
	}


    /**
     * Print delegates to doStampa.
     */
    public void onClick$btn_print() {
        doStampa();
    }


    @Override
    public void doStampa() {
        try {
            // The folder must be numeric; otherwise parseInt throws, and the error is shown by the
            // catch below.
            Integer int_cartella = Integer.parseInt(n_cartella.getValue());
            // Reads the contact opening date from the current container. If the value is absent,
            // toString throws and the error is shown.
            String dataAperturaContatto = UtilForContainerGen.getObjectFromMyContainer("skm_data_apertura").toString();

            HashMap<String, Object> map = new HashMap<String, Object>();

            map.put("n_cartella", int_cartella);
            map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
            map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data_test", data_test.getText());
            map.put("pagine", "l");
            map.put("data_chiusura", "");
            map.put("contatto", UtilForContainerGen.getContattoCorr());
            map.put("data_apertura", dataAperturaContatto);

            // Fixed names telling the generic print form which EJB, method, report and title
            // getter to use.
            map.put("ejb", "SINS_FOSKMEDPAL"); // stampa_forms
            map.put("metodo", "query_skmed"); // stampa_forms
            map.put("report", "medpal.fo"); // stampa_forms
            map.put("getTitle", "getTitle"); // stampa_forms

			// True only when an existing record is being edited or stato is NONE.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);

            // The no_dati key is added only when no record is loaded, for example a fresh or
            // duplicated form that has not been saved.
            if (currentIsasRecord == null) map.put("no_dati", "");
            Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
        } catch (Exception e) {
            doShowException(e);
        }
    }
}
