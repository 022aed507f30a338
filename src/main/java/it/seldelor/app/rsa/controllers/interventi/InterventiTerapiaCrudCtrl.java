/*
 * Manages, in a ZK grid screen, the therapy entries of one patient folder and admission.
 * doInitGridForm sets the row renderer, reads n_cartella and n_ricovero from the container into
 * the key boxes, fills the cadence combo, attaches listeners and then loads the grid. Grid loading
 * and printing both put the same filters into the shared hParameters map. Choosing a cadence sets
 * the day interval and unlocks or locks it. Deletion is refused while administrations exist for
 * the therapy, and printing opens a FoServlet URL whose report depends on the therapy type.
 */
package it.seldelor.app.rsa.controllers.interventi;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.rsa.bean.nuovi.RsaSomministrazioneEJB;
import it.seldelor.app.rsa.bean.nuovi.RsaTerapiaEJB;
import it.seldelor.app.sinssnt.util.DatiStampaRichiesti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

public class InterventiTerapiaCrudCtrl extends SeldelorGridCRUDCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Backing bean passed to the generic CRUD parent, which uses it for the grid query and for
	 * record operations.
	 */
	private RsaTerapiaEJB myEJB = new RsaTerapiaEJB();
	/**
	 * Prefix for the log lines, so each message shows this class and then the method name kept in
	 * the local variable punto.
	 */
	private String ver = "1-" + getClass().getName() + " ";

	/**
	 * Cadence codes stored as combo values; impostaCadenza maps each one to a day interval and
	 * disabilitaCadenza to an editing rule.
	 */
	public static final String CADENZA_CICL = "cicl";
	public static final String CADENZA_OCCO = "occo";
	public static final String CADENZA_MENS = "mens";
	public static final String CADENZA_SETT = "sett";
	public static final String CADENZA_GIOR = "gior";

	private SeldelorRadiogroup statoTerapiaFilter;
	private SeldelorDatebox dadata;
	private SeldelorDatebox adata;
	
	/**
	 * Folder and admission keys; grid loading and printing run only when both hold valid values.
	 */
	public SeldelorTextbox keyCartella;
	public SeldelorTextbox keyNRicovero;
	private SeldelorTextbox prescrizione;

	public SeldelorDatebox dataInizio, dataFine;

	private AbstractComponent prestazioneSearch;
	private SeldelorCombobox tipoPrestazione;
	private AbstractComponent operatoreSearch;
	private SeldelorTextbox codOperatore;
	private SeldelorCombobox codOperatoreDesc;

	private SeldelorCombobox cbx_frequenza;
	private SeldelorIntbox frequenza_gg;

	private SeldelorTextbox note;
	
	private SeldelorBandbox my_bandbox;
	private SeldelorIntbox somministrazione;	
	
	
	/**
	 * Empty unless set elsewhere. When empty, the grid sends an empty tp_prescrizione_load and
	 * printing falls back to the prescrizione box.
	 */
	protected String tipo_intervento = "";
	
	/**
	 * Prescription type codes: F selects the therapy report and P selects the intervention plan
	 * report when printing.
	 */
	public static final String TIPO_INTERV_FARMACO = "F";
	public static final String TIPO_INTERV_PRESTAZIONE = "P";	

	protected void doInitGridForm() {
		try {
			super.initSeldelorGridCRUDCtrl(this.myEJB, myKeyPermission);

			// The renderer is set before the first doLoadGrid, so the rows of the first model are
			// drawn with it.
			super.clb.setItemRenderer(new InterventiGridItemRenderer());
			impostaParametriRicerca();
			caricaComboBox();
			appendEvent();

			doLoadGrid();
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	private void appendEvent() {
		
		// The bandbox text is read as times separated by "; ", and the count becomes the number of
		// administrations. For example, "08:00; 20:00" gives 2. An empty text still gives 1,
		// because splitting "" returns one empty element.
		my_bandbox.addEventListener("onUpdateTimeTables", new EventListener<Event>() {
			public void onEvent(Event event) throws Exception {
				String[] times = my_bandbox.getText().split("; ");
				somministrazione.setRawValue(times.length);
			}
		});

		cbx_frequenza.addEventListener("onChange", new EventListener<Event>() {
			public void onEvent(final Event event) throws Exception {				
				// The interval is set first, then its read-only state and the note requirement are
				// set from the same selected cadence.
				impostaCadenza();
				disabilitaCadenza();
			}
		});

		// Each change to either date filter reloads the grid with the new range.
		dadata.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
			public void onEvent(final Event event) throws Exception {
				doLoadGrid();
			}
		});

		adata.addEventListener(Events.ON_CHANGE, new EventListener<Event>() {
			public void onEvent(final Event event) throws Exception {
				doLoadGrid();
			}
		});
		
		// Links the service-type combo to the service search under the key prest_tipo. This is
		// skipped when the page has no service search.
		if (prestazioneSearch != null) {
			SeldelorSearchCtrl prestazione = (SeldelorSearchCtrl) prestazioneSearch.getAttribute("MY_CONTROLLER");
			prestazione.putLinkedComponent("prest_tipo", tipoPrestazione);
		}

	}

	/**
	 * Each key is copied only when the container holds a value, so a missing entry leaves the box
	 * unchanged.
	 */
	private void impostaParametriRicerca() {
		String punto = this.ver + "impostaParametriRicerca ";
		
		Object objectNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
		if (objectNCartella != null) {
			logger.debug(punto + " imposto la cartella>" + objectNCartella);
			keyCartella.setValue(objectNCartella + "");
		}

		Object objectNRicovero = UtilForContainerGen.getObjectFromMyContainer("n_ricovero");
		if (objectNRicovero != null) {
			logger.debug(punto + " imposto il ricovero>" + objectNRicovero);
			keyNRicovero.setValue(objectNRicovero + "");
		}
	}
	
	@Override
	protected void executeDelete() throws Exception {
		String punto = this.ver + "executeDelete ";
		// executeOpen runs before the check, which reads n_cartella, n_ricovero and id_terapia
		// from currentIsasRecord.
		executeOpen();
		boolean procedoConRimozione = false;

		boolean presenzaSomministrazioni = verificaPresenzaSomministrazioni();

		String messaggio = "";
		if (presenzaSomministrazioni) {
			logger.trace(punto + " NON si RIMUOVE La Terapia: esistono delle somministrazioni effettuate ");
			messaggio = Labels.getLabel("interventi.somministrazione.msg.presenza.somministrazioni");

			procedoConRimozione = false;
		} else {
			logger.trace(punto + " RIMUOVO LA TERAPIA: non esistono somministrazioni ");
			procedoConRimozione = true;
		}

		if (procedoConRimozione) {
			logger.trace(punto + " procedo con la rimozione dell'operatore ");
			// The parent removes the record only when no administration was found. Otherwise a
			// warning is shown and nothing is deleted.
			super.executeDelete();
		} else {
			Messagebox.show(messaggio, Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);
			return;
		}
	}

	/**
	 * Asks the administration bean whether any administration exists for this folder, admission
	 * and therapy id. Any exception counts as "present", so a failed check blocks the delete.
	 */
	private boolean verificaPresenzaSomministrazioni() {
		String punto = this.ver + "verificaPresenzaSomministrazioni ";

		String nCartella = ISASUtil.getValoreStringa(currentIsasRecord, "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa(currentIsasRecord, "n_ricovero");
		String idTerapia = ISASUtil.getValoreStringa(currentIsasRecord, "id_terapia");

		Hashtable<String, String> prtDati = new Hashtable<String, String>();
		prtDati.put("n_cartella", nCartella);
		prtDati.put("n_ricovero", nRicovero);
		prtDati.put("id_terapia", idTerapia);

		logger.debug(punto + " dati che invio>>" + prtDati + "<");

		boolean somministrazioniPresenti = false;
		try {

			RsaSomministrazioneEJB rsaSomministrazioneEJB = new RsaSomministrazioneEJB();
			somministrazioniPresenti = rsaSomministrazioneEJB.verificaPresenzeSomministrazioni(SeldelorSessionManager.getInstance().getMyLogin(), prtDati);

		} catch (Exception e) {
			e.printStackTrace();
			somministrazioniPresenti = true;
		}

		logger.trace(punto + " esito>>" + somministrazioniPresenti + "<");
		return somministrazioniPresenti;
	}

	/**
	 * Prepares a new therapy. It fills the keys from the container, stamps the prescription type,
	 * defaults the start date and pre-fills the operator from the session profile, then locks the
	 * operator fields.
	 */
	protected void afterSetStatoInsert() {
		String punto = this.ver + "afterSetStatoInsert ";

		Object objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
		if (objNCartella != null) {
			logger.debug(punto + " imposto il codice istituto>" + objNCartella);
			keyCartella.setValue(objNCartella + "");
		}

		Object objNRicovero = UtilForContainerGen.getObjectFromMyContainer("n_ricovero");
		if (objNRicovero != null) {
			logger.debug(punto + " imposto il numero ricovero >" + objNRicovero);
			keyNRicovero.setValue(objNRicovero + "");
		}

		prescrizione.setValue(tipo_intervento);
		
		impostaDataOra();

		impostaInfoOperatore();

		disabilitaInfoOperatore();

	}
    
	protected void impostaInfoOperatore() {
		// Code and full name come from the logged-in profile, so a new record is attributed to the
		// current user.
		String op_sess = (String) getProfile().getStringFromProfile("codice_operatore");
		String cognomeNomeOperatore = (String) getProfile().getStringFromProfile("cognome_operatore");
		codOperatore.setValue(op_sess);
		codOperatoreDesc.setSelectedValue(cognomeNomeOperatore);
	}

	private void disabilitaInfoOperatore() {
		// The operator search is reached through its MY_CONTROLLER attribute and set read-only,
		// and its description combo is disabled.
		SeldelorSearchCtrl operatore = (SeldelorSearchCtrl) operatoreSearch.getAttribute("MY_CONTROLLER");

		operatore.setReadonly(true);
		codOperatoreDesc.setDisabled(true);
	}
	
    private void disabilitaTipoPrestazione() {
		if (tipoPrestazione != null) {
			tipoPrestazione.setDisabled(true);
		}
    }    

    /**
     * Read-only mode locks the operator, the service type, the cadence interval and the time
     * bandbox.
     */
    @Override
    protected void notEditable() {
		disabilitaInfoOperatore();
		disabilitaTipoPrestazione();
		disabilitaCadenza();
		my_bandbox.setReadonly(true);
    }

	public void onLoadGrid() {
		try {
			doLoadGrid();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	@Override
	protected void doLoadGrid() throws Exception {
		String punto = this.ver + "doLoadGrid ";
		logger.trace(punto + " inizio con dati ");
		
		// When either key is missing, both are read again from the container before the load is
		// attempted.
		if (!ISASUtil.valida(keyCartella.getValue()) || !ISASUtil.valida(keyNRicovero.getValue())) {
			impostaParametriRicerca();
		}

		if (ISASUtil.valida(keyCartella.getValue()) && ISASUtil.valida(keyNRicovero.getValue())) {

			// hParameters is shared with printing. Each load overwrites the same filter keys, so a
			// print after a load sends the same filters.
			hParameters.putAll(getOtherParametersString());
			hParameters.put("n_cartella", keyCartella.getValue() + "");
			hParameters.put("n_ricovero", keyNRicovero.getValue() + "");
			hParameters.put("tp_prescrizione_load", tipo_intervento);
			hParameters.put("stato_terapia", statoTerapiaFilter.getSelectedValue());
			hParameters.put("da_data", dadata.getValueForIsas());
			hParameters.put("a_data", adata.getValueForIsas());

			
			
			// Old items are cleared and a new list model built from the query result replaces the
			// previous rows.
			Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);
			clb.getItems().clear();
			clb.setModel(new SeldelorListModel(vDbr));

		} else {
			logger.debug(" \n Non effettuo il caricamento della griglia ");
		}

	}

	private void impostaDataOra() {
		// Today's date is filled in only when no valid start date is present, so a date already
		// entered is kept.
		if (!ManagerDate.validaData(dataInizio)) {
			dataInizio.setValue( procdate.getDate() );
		}
	}

	private void disabilitaCadenza() {
		try {
			// The note requirement is reset first, so moving away from the occasional cadence
			// drops it.
			note.setRequired(false);
			String valore = cbx_frequenza.getSelectedValue();
			if (ISASUtil.valida(valore)) {

				// Daily, weekly and monthly have fixed intervals, so the day box is locked for
				// them. Occasional and cyclic unlock it only while the form is editable, and
				// occasional also makes the note required.
				if (valore.equals(CADENZA_GIOR)) {
					frequenza_gg.setReadonly(true);
				} else if (valore.equals(CADENZA_SETT)) {
					frequenza_gg.setReadonly(true);
				} else if (valore.equals(CADENZA_MENS)) {
					frequenza_gg.setReadonly(true);
				} else if (valore.equals(CADENZA_OCCO)) {
					if (isEditable()) {
						frequenza_gg.setReadonly(false);
						note.setRequired(true);
					}
				} else if (valore.equals(CADENZA_CICL)) {
					if (isEditable()) {
						frequenza_gg.setReadonly(false);
					}
				}
			} else {
				// No cadence selected leaves the interval locked.
				frequenza_gg.setReadonly(true);
			}

		} catch (Exception e) {
			doShowException(e);
		}
	}

	private void impostaCadenza() {

		try {

			String valore = cbx_frequenza.getSelectedValue();
			if (ISASUtil.valida(valore)) {

				// Fixed intervals: daily 1, weekly 7, monthly 30, occasional starts at 1. Cyclic
				// and no selection clear the box, so the user enters it or it stays empty.
				if (valore.equals(CADENZA_GIOR)) {
					frequenza_gg.setValue(1);
				} else if (valore.equals(CADENZA_SETT)) {
					frequenza_gg.setValue(7);
				} else if (valore.equals(CADENZA_MENS)) {
					frequenza_gg.setValue(30);
				} else if (valore.equals(CADENZA_OCCO)) {
					frequenza_gg.setValue(1);
				} else if (valore.equals(CADENZA_CICL)) {
					frequenza_gg.setRawValue(null);
				}
			} else {
				frequenza_gg.setRawValue(null);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}


	private void caricaComboBox() {
		cbx_frequenza.clear();
		// A blank first entry lets the cadence stay unset, which locks the interval and clears it.
		SeldelorComboRepository.addComboItem(cbx_frequenza, "", "");
		SeldelorComboRepository.addComboItem(cbx_frequenza, CADENZA_GIOR, Labels.getLabel("interventi.terapia.farmaci.cadenza.gior"));
		SeldelorComboRepository.addComboItem(cbx_frequenza, CADENZA_SETT, Labels.getLabel("interventi.terapia.farmaci.cadenza.sett"));
		SeldelorComboRepository.addComboItem(cbx_frequenza, CADENZA_MENS, Labels.getLabel("interventi.terapia.farmaci.cadenza.mens"));
		SeldelorComboRepository.addComboItem(cbx_frequenza, CADENZA_OCCO, Labels.getLabel("interventi.terapia.farmaci.cadenza.occo"));
		SeldelorComboRepository.addComboItem(cbx_frequenza, CADENZA_CICL, Labels.getLabel("interventi.terapia.farmaci.cadenza.cicl"));

	}

	@Override
	protected boolean doValidateForm() {
		boolean validoForm = true;

		// The order check runs only when both dates are set. A start date after the end date marks
		// the end field and fails validation, and open-ended therapies pass.
		if (dataInizio.getValue() != null && dataFine.getValue() != null) {
			if (dataInizio.getValueForIsas().compareTo(dataFine.getValueForIsas()) > 0) {
				dataFine.focus();
				Clients.wrongValue(dataFine, Labels.getLabel("common.msg.check.this.field"));
				return validoForm = false;
			}
		}

		return validoForm;
		
		
	}
	
    public void onClick$btn_print() {

        try {
        	SeldelorSessionManager.getInstance().getMyLogin().getUser();
        	SeldelorSessionManager.getInstance().getMyLogin().getPassword();

    		// Filters are built in the same way as in doLoadGrid. When the keys stay invalid,
    		// whatever hParameters already holds is printed.
    		if (!ISASUtil.valida(keyCartella.getValue()) || !ISASUtil.valida(keyNRicovero.getValue())) {
    			impostaParametriRicerca();
    		}
    		if (ISASUtil.valida(keyCartella.getValue()) && ISASUtil.valida(keyNRicovero.getValue())) {

    			hParameters.putAll(getOtherParametersString());
    			hParameters.put("n_cartella", keyCartella.getValue() + "");
    			hParameters.put("n_ricovero", keyNRicovero.getValue() + "");
    			hParameters.put("tp_prescrizione_load", tipo_intervento);
    			hParameters.put("stato_terapia", statoTerapiaFilter.getSelectedValue());
    			hParameters.put("da_data", dadata.getValueForIsas());
    			hParameters.put("a_data", adata.getValueForIsas());

    		}
    		

    		// The TYPE argument asks the servlet for a spreadsheet output format.
    		String type = "&TYPE=application/vnd.ms-excel";
            String metodo="";
            String report="";
            String ejb="";
            
            // la schermata non fissa il tipo: vale quello della terapia scelta (F farmaci, P prestazioni)
            String tipo = ISASUtil.valida(tipo_intervento) ? tipo_intervento : prescrizione.getValue();
            // P selects the intervention plan query and report, and F selects the therapy ones.
            if (tipo.equals(InterventiTerapiaCrudCtrl.TIPO_INTERV_PRESTAZIONE)) {
		    	metodo="query_piano";
		    	report="piano_interventi.html";
		    	ejb  ="SINS_FOPIANOINTERV";
            } else if (tipo.equals(InterventiTerapiaCrudCtrl.TIPO_INTERV_FARMACO)) {
		    	metodo="query_terapia";
		    	report="terapie.html";
		    	ejb  ="SINS_FOTERAPIE";
            }


            Hashtable<String, Object> parametri = new Hashtable<String, Object>();
            
            parametri.putAll(hParameters);

            // The filters are wrapped together with method, report and bean name, and
            // recuperaParametriStampa turns them into the query string that is appended to the
            // URL.
            DatiStampaRichiesti datiStampaRichiesti = new DatiStampaRichiesti(metodo, report, ejb, parametri);

            Hashtable<String, Object> dati = new Hashtable<String, Object>();
            dati.put("st_bean", datiStampaRichiesti);

            String parametri1 = datiStampaRichiesti.recuperaParametriStampa();
                        
	        // Servlet URL made of bean, current user, method, report, output type and the filter
	        // parameters.
	        String u = "/FoServlet/FoServlet?EJB=" + ejb 
	        		+ "&USER=" + SeldelorSessionManager.getInstance().getMyLogin().getUser() 
	        		+ "&METHOD=" + metodo + "&REPORT=" + report 
	        		+ type
	        		+ parametri1
	               ;

	        ReportLauncher.launchReport(self, u);

        } catch (Exception e) {
            doShowException(e);
        }

    }    
	
}
