/*
 * Drives the form for one MDS mood (umore) assessment of a patient file: it loads, creates,
 * duplicates, scores and prints the record through PrMdsUmoreEJB. doInitForm sets up the fields in
 * one of four ways, picked by whether a grid record is waiting in dbrFromList, by what arrived in
 * arg, and by the stato field. onClick$btn_new, onDuplicaScheda and doQueryFromGrid change stato,
 * currentIsasRecord or dbrFromList and then rely on doInitForm or doWriteBeanToComponents to
 * refresh the fields. ScalaMDSUmoreGridCtrl is opened as a child window and passes the chosen row
 * back through doQueryFromGrid.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrMdsUmoreEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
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
import org.zkoss.zk.ui.WrongValueException;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;

/**
 * The form components below are wired by field name from mdsUmore_Form.zul, so a renamed field no
 * longer receives its component.
 */
public class ScalaMDSUmoreFormCtrl extends ScalaFormCtr {

    protected Window MDSUmoreForm;

    /**
     * Permission key handed to initSeldelorFormCtrl together with myEJB; the grid controller uses
     * the same key.
     */
    private  String         myKeyPermission = "PR_MDSU";

    /**
     * Backs the key lookups (queryKey), the most-recent-date check in onDuplicaScheda and the
     * super class load and save.
     */
    private PrMdsUmoreEJB    myEJB = new PrMdsUmoreEJB();

    public static final String myPathFormZul =
        "~./ui/sinssnt/scale_valutazione/scheda_mds_umore/mdsUmore_Form.zul";

    // stati possibili
    private final int WAIT = 0;
    /**
     * doInitForm picks its branch by comparing stato with INSERT, and doStampa tells the report a
     * record exists when stato is UPDATE_DELETE or NONE.
     */
    private final int INSERT = 1;
    private final int UPDATE_DELETE = 2;
    private final int CONSULTA = 3;
    private final int NONE = -1;

    private ISASUser isasUser = null;


    /**
     * Starts at WAIT; only onClick$btn_new changes it, to INSERT or UPDATE_DELETE.
     */
    private int stato = WAIT;

    private Button btn_delete;
    private Button btn_save;
    private Button btn_undo;
    private Button btn_print;
    private Button btn_search;
    private Button btn_new;

    private Component cs_assistito;
    private SeldelorTextbox n_cartella;
    private SeldelorIntbox  id_skso;

    private Component cs_operatore;
    private SeldelorTextbox tb_filter3;
    private SeldelorCombobox   operatore;

    private SeldelorDatebox dataScheda;
    private Button btn_duplicaScheda;
    private SeldelorDatebox data_scheda_new;
    private Button btn_storico_schede;


    private SeldelorSearchCtrl assistitoSearchCtrl;
    private SeldelorSearchCtrl operatoreSearchCtrl;

    private SeldelorContainerCtrl contCtr = null;

    private SeldelorDatebox data_test;

    private SeldelorTextbox nome;

    /**
     * Nine item groups whose selected values calcolaPunteggio adds into mdsu_punt.
     */
    private SeldelorRadiogroup mdsu_tristezza;
    private SeldelorRadiogroup mdsu_rabbia;
    private SeldelorRadiogroup mdsu_paura;
    private SeldelorRadiogroup mdsu_preoccupazione;
    private SeldelorRadiogroup mdsu_ansia;
    private SeldelorRadiogroup mdsu_dolente;
    private SeldelorRadiogroup mdsu_pianto;
    private SeldelorRadiogroup mdsu_abbandono;
    private SeldelorRadiogroup mdsu_interazioni;

    /**
     * First option of each item group; onClick$btn_new checks all nine so a new record starts from
     * a score of 0.
     */
    private Radio mdsu_tristezza_0;
    private Radio mdsu_rabbia_0;
    private Radio mdsu_paura_0;
    private Radio mdsu_preoccupazione_0;
    private Radio mdsu_ansia_0;
    private Radio mdsu_dolente_0;
    private Radio mdsu_pianto_0;
    private Radio mdsu_abbandono_0;
    private Radio mdsu_interazioni_0;

    /**
     * Holds the total written by calcolaPunteggio; it is set to 0 when a new record starts.
     */
    private SeldelorIntbox mdsu_punt;

    private Button btn_calcola_punteggio;

    /**
     * Runs again from onClick$btn_new and doQueryFromGrid, so every branch must cope with a form
     * that is already filled.
     */
    @Override
    public void doInitForm() {
        try {
            super.initSeldelorFormCtrl(myEJB, myKeyPermission);


            // The search composites expose their controllers through the MY_CONTROLLER attribute;
            // the readonly calls below go through these.
            assistitoSearchCtrl = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
            operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
            // arg must hold n_cartella: if it is missing, the NullPointerException lands in the
            // catch at the end and is shown to the user.
            n_cartella.setValue(arg.get("n_cartella").toString());
            contCtr = super.seldelorContainerCtrl;
            if (contCtr == null){
                contCtr = UtilForContainerGen.getContainerCorr();
            }

            // In INSERT mode the current form date is copied into arg under three keys, so later
            // duplication and lookups read it from arg.
            if (stato == INSERT){
                arg.put("data_scheda_new", dataScheda.getValueForIsas());
                arg.put("data_scheda", dataScheda.getValueForIsas());
                arg.put("data", dataScheda.getValueForIsas());
            }
            // A record picked in the history grid, set by doQueryFromGrid, wins over arg: the form
            // is reset and reloaded from that record's key.
            if (dbrFromList != null){
                hParameters.clear();
                UtilForBinding.resetForm(self,hParameters);
                // The grid record stores n_cartella as an Integer, but the query key expects a
                // string.
                hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
                hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
                Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                assistitoSearchCtrl.setReadonly(true);
                Events.sendEvent("onChange",tb_filter3,null);

            } else  if (arg.containsKey("n_cartella") && stato != INSERT &&
            		arg.get("data") != null && !"".equals(arg.get("data"))) {
                ((Window)self).doModal();
                ((Window)self).setWidth("80%");
                ((Window)self).setHeight("89%");

                // Opened with a known date: the record with key n_cartella plus data is loaded,
                // and the patient, operator and date are locked.
                String cartella = arg.get("n_cartella").toString();
                hParameters.put("n_cartella", cartella);
                hParameters.put("data",arg.get("data").toString()); //VIENE IMPOSTATO LA DATA SELEZIONATA NELLA GRIGLIA
                doQueryKeySuEJB();
                doWriteBeanToComponents();
                Events.sendEvent("onChange",n_cartella,null);
                Events.sendEvent("onChange",tb_filter3,null);

                // se dalla griglia apro il form,
                // occorre disabilitare
                // il campo assistito, operatore e data
                assistitoSearchCtrl.setReadonly(true);
                operatoreSearchCtrl.setReadonly(true);
                dataScheda.setReadonly(true);
            } else if (arg.containsKey("n_cartella") && stato == INSERT){
                //per consentire di fare l'undo dopo l'inserimento
                btn_save.setDisabled(false);

                // New record path, reached through onClick$btn_new: the patient comes from the
                // container key when there is one, otherwise from arg.
                btn_new.setDisabled(true);
                assistitoSearchCtrl.setReadonly(false);
                operatoreSearchCtrl.setReadonly(false);

                String cartella =  "";

                if (super.seldelorContainerCtrl != null){
                    cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
                }else if (arg.containsKey("n_cartella")){
                    cartella = arg.get("n_cartella").toString();
                }

                if (!cartella.isEmpty()){
                    n_cartella.setValue(cartella);
                    //disabilito  il pulsante per la ricerca
                    //se a seguito di inserimento resto sulla scheda
                    Events.sendEvent("onChange",n_cartella,null);
                    assistitoSearchCtrl.setReadonly(true);
                }
                String codiceOperatore ="";
                // The operator defaults to the logged-in user's codice_operatore and is also shown
                // in nome, which doStampa prints.
                codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
                tb_filter3.setValue(codiceOperatore);
                Events.sendEvent("onChange",tb_filter3,null);
                // disabilito se arrivo da duplicazione
                operatoreSearchCtrl.setReadonly(true);

                nome.setValue(codiceOperatore);

            } else {
                ((Window)self).doModal();
                ((Window)self).setWidth("80%");
                ((Window)self).setHeight("89%");

                // Fallback with no date: blank form dated today for the patient in arg.
                dataScheda.setValue(new Date());
                data_test.setValue(new Date());

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String s = sdf.format(new Date());

                String cartella = arg.get("n_cartella").toString();

                if (!cartella.isEmpty()){
                    // Keeps a patient number that is already on the form and fills it only when
                    // the field is empty.
                    if (n_cartella.getValue() == null || n_cartella.getValue().isEmpty()){
                        n_cartella.setValue(cartella);
                    }
                    Events.sendEvent("onChange",n_cartella,null);
                }

                String codiceOperatore ="";
                codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
                tb_filter3.setValue(codiceOperatore);
                Events.sendEvent("onChange",tb_filter3,null);
                nome.setValue(codiceOperatore);

            }
            // Runs after every branch, including the ones that load a record.
            doFreezeForm();
        } catch (Exception e) {
            doShowException(e);
        }
    }

    /**
     * Opens the history grid for this patient; because self is its parent, the grid's doApri can
     * reach this controller.
     */
    public void onClick$btn_storico_schede(){
        Hashtable h = new Hashtable();
        h.put("n_cartella", n_cartella.getValue().toString());
        h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
        if (this.seldelorContainerCtrl != null) {
            h.put("seldelorContainerCtrl", this.seldelorContainerCtrl);
        }
        if (! n_cartella.getValue().isEmpty())
        	h.put("n_cartella", n_cartella.getValue());

        Executions.getCurrent().createComponents(ScalaMDSUmoreGridCtrl.myPathGridZul,self,h);
    }

    /**
     * Adds nothing to the super class save.
     */
    @Override
    protected boolean doSaveForm() throws Exception {

        return super.doSaveForm();
    }


    /**
     * Leaves edit mode and sets the date to today; clearing currentIsasRecord re-enables
     * duplication, which runs only when no record is loaded.
     */
    public void onClick$btn_undo() {
        dataScheda.setValue(new Date());
        disabilitaModifiche(true);
        btn_duplicaScheda.setDisabled(false);
        data_scheda_new.setReadonly(false);
        //cancello l'eventuale riferimento ad una scheda caricata
        currentIsasRecord = null;
    }

    /**
     * true makes the form read-only but keeps the date editable and the new button enabled; false
     * does the reverse.
     */
    private void disabilitaModifiche(boolean disabilita){
    	try{
    		setReadOnly(disabilita);
    		btn_new.setDisabled(!disabilita);
    		//in caso di abbandono del form una volta scaricata la scheda
    		//il campo data deve restare editabile
    		UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
    	}catch (Exception e) {
    		doShowException(e);
  	    }
    }


    /**
     * Looks up the record with this patient and the form date: if one exists, it offers to open
     * it, otherwise it prepares a new one.
     */
    public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException{
		// verificare se all'interno della tabella esiste una scheda con la stessa data
  		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
  		hParameters.clear();
  		hParameters.put("n_cartella",n_cartella.getValue());
  		hParameters.put("data",dataScheda.getValueForIsas());
  		// A non-null result means a record already has this patient and date.
  		ISASRecord isr = myEJB.queryKey(ml, hParameters);
  		if (isr != null){
  			System.out.println(isr.get("data").toString());
  			System.out.println(dataScheda.getValue().toString());
  			//informare l'operatore che e' presente una scheda con tale data.
  			stato =  UPDATE_DELETE;
			// The callback runs after the user answers, so the key parameters are set again inside
			// it and do not rely on hParameters staying unchanged.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
						// se sceglie di si, visualizzo la scheda esistente
						hParameters.put("n_cartella", n_cartella.getValue());
						hParameters.put("data", dataScheda.getValueForIsas());
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						disabilitaModifiche(false);
						btn_undo.setDisabled(false);
						btn_new.setDisabled(true);
						//disabilito il campo operatore e la data
						operatoreSearchCtrl.setReadonly(true);
						dataScheda.setReadonly(true);
					}
				}
			});
		}  else  {
			// stato must be INSERT and dbrFromList null before doInitForm, so that it takes the
			// new record branch and not the grid or load branch.
			stato =  INSERT;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				UtilForBinding.resetForm(self,hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore ="";
			codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange",tb_filter3,null);
			operatoreSearchCtrl.setReadonly(false);
			data_test.setValue(new Date());
			nome.setValue(codiceOperatore);
			
			// Resetting every item to its first radio keeps the form consistent with the zero
			// total set just below.
			mdsu_tristezza_0.setChecked(true);
        	mdsu_rabbia_0.setChecked(true);
        	mdsu_paura_0.setChecked(true);
        	mdsu_preoccupazione_0.setChecked(true);
        	mdsu_ansia_0.setChecked(true);
        	mdsu_dolente_0.setChecked(true);
        	mdsu_pianto_0.setChecked(true);
        	mdsu_abbandono_0.setChecked(true);
        	mdsu_interazioni_0.setChecked(true);
        	
        	mdsu_punt.setValue(0);
		}
    }

    /**
     * Copies the loaded record's answers into a new record dated data_scheda_new; runs only when
     * currentIsasRecord is null, for example after undo.
     */
    @Override
    @SuppressWarnings("unchecked")
	public void onDuplicaScheda(ForwardEvent evt) {
        try {

            if (currentIsasRecord == null) {

            	arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
                arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
                arg.put("seldelorContainerCtrl", contCtr);

                try{
                	//recupero la data di duplicazione
                	Date dataDuplicazione = UtilForBinding.getDateFromIsas( (String) arg.get("data_scheda_new"));
                	// A missing duplication date stops here with a message; the return also skips
                	// enabling save at the end.
                	if (dataDuplicazione == null){
                		//avvisa l'operatore che e' necessario inserire la data di duplicazione
                		Messagebox.show(Labels.getLabel("component.required") +"(data duplicazione)",
                				 Labels.getLabel("messagebox.attention"),
                				 Messagebox.OK, "z-msgbox z-msgbox-information");
                		return;
                	}else{
                		//devo dividere la data con / e fare il controllo con quella più recente
                		//della schede
                		String dtDupl = dateFormatIta.format(dataDuplicazione); //dd/mm/YYYY
                		// Rebuilds the dd/MM/yyyy text as yyyyMMdd (year at 6-10, month at 3-5,
                		// day at 0-2), so comparing the integers compares the dates in time order.
                		String dataDuplSenzaSlash= dtDupl.substring(6, 10)+ dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
                		Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);

                		String nCartella = arg.get("n_cartella").toString();
                		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
        	  			Hashtable h = new Hashtable();
        	  			h.put("n_cartella",nCartella);
        	  			// Latest record date for this patient, used as the lower bound for the new
        	  			// date.
        	  			ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
        	  			Date dataPiuRecente = (Date)ir.get("data");
        	  			String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
        	  			String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10)+dataPiuRecenteString.substring(3, 5)+
        	  					dataPiuRecenteString.substring(0, 2);
        	  			Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
        	  			// Equal dates are rejected too, so the new date must be strictly after the
        	  			// latest record.
        	  			if (dataDuplic <= dataRecente ){
        	  				Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
                   				 Labels.getLabel("messagebox.attention"),
                   				 Messagebox.OK, "z-msgbox z-msgbox-error");
                   		return;
        	  			}

                	}

                	//recupero la scheda che si vuole duplicare
                	currentIsasRecord = null;
                	Object obj = dataScheda.getValue();

                	if (currentIsasRecord == null){
	                	hParameters.clear();
	                	hParameters.put("n_cartella",arg.get("n_cartella").toString());
	                	hParameters.put("data",arg.get("data").toString());

	                	// The source record is found by the data key in arg, not by the new date.
	                	currentIsasRecord = myEJB.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), hParameters);

	//                	 caricare i componenti a partire dalla data della scheda che
	//                	 si vuole duplicare
	                	doWriteBeanToComponents();

	//                	 impostare la data della nuova scheda e scollegare
	//                	 il record caricato
	                	dataScheda.setValue(dataDuplicazione);
	                	// Unlinking after the fields are filled leaves only the component values,
	                	// with the new date, tied to the form.
	                	currentIsasRecord = null;
	                	doFreezeForm();
                	}
                	doFreezeForm();
                	disabilitaModifiche(false);

                	// Locks duplication until undo enables it again.
                	btn_duplicaScheda.setDisabled(true);
                	data_scheda_new.setReadonly(true);
                }
                catch (Exception e) {
                    doShowException(e);
                }
                // Reached after success or after a caught exception, but not after the two early
                // returns.
                btn_save.setDisabled(false);
            }

        } catch (Exception e) {
            doShowException(e);
        }
    }


	/**
	 * Adds no checks before saving; it always passes.
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return myPathFormZul;
	}

	/**
	 * Called by the grid's doApri with the chosen row; a null row is ignored, otherwise the row
	 * goes through doInitForm's grid branch.
	 */
	public void doQueryFromGrid(ISASRecord hashtable){
		if (hashtable != null){
			dbrFromList=hashtable;
			doInitForm();
		}
	}
	
	public void onClick$btn_calcola_punteggio(){
		calcolaPunteggio();
	}

	/**
	 * Adds the integer selected values of the nine items, for example 1, 2 and seven 0s give 3. A
	 * selection that is not integer text makes Integer.parseInt throw.
	 */
	private void calcolaPunteggio() {
		int punteggio = 0;
		int temp = Integer.parseInt(mdsu_tristezza.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_rabbia.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_paura.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_preoccupazione.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_ansia.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_dolente.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_pianto.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_abbandono.getSelectedValue());
		punteggio += temp;
		temp = Integer.parseInt(mdsu_interazioni.getSelectedValue());
		punteggio += temp;
		
		mdsu_punt.setValue(punteggio);
	}
	
	public void onClick$btn_print() {
        doStampa();
    }

	/**
	 * Opens the generic print window; the map names the report service, method and layout, and
	 * gives the key fields and displayed values.
	 */
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();

			// n_cartella must be integer text, otherwise parseInt throws and the error is shown
			// through doShowException.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", dataScheda.getText());
			map.put("nome", nome.getValue());
			map.put("data", data_test.getValue());

			map.put("ejb", "SINS_FOTESTMDSU");
			map.put("metodo", "query_report");
			map.put("report", "mdsumore.fo");
			map.put("getTitle", "getTitle");
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE) ? true : false);
			// Without a loaded record the no_dati key is added, so the print window is told there
			// is no saved data.
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			}

			// apro la maschera di stampa generica
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

}
