/*
 * Drives a ZK screen that lists, creates, edits and prints administration records, either of drugs
 * or of services, in an in-row CRUD grid backed by RsaSomministrazioneEJB. It works in one of two
 * modes. When cartellaCodFilter exists, the generic list is filtered by patient, service, drug,
 * institute, room, bed and dates. Otherwise the list is tied to the patient and admission keys
 * read from the shared container. doInitGridForm wires combos, listeners, keys and the institute
 * filter once. doLoadGrid turns the current filters into hParameters and queries the grid. The
 * insert and update hooks fill defaults or lock the form, and onClick$btn_print sends the same
 * filters to a report servlet.
 */
package it.seldelor.app.rsa.controllers.interventi;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.rsa.bean.nuovi.RsaSomministrazioneEJB;
import it.seldelor.app.rsa.util.CostantiRsaBase;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.DatiStampaRichiesti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.composite_components.SeldelorTimebox;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUD_InRowCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.util.Hashtable;

import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Vlayout;

/**
 * Controller per la gestione delle somministrazioni, consente di gestire sia
 * quelle farmacologiche sia quelle delle prestazioni
 */
public class InterventiSomministrazioniCrudCtrl extends SeldelorGridCRUD_InRowCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Backend handed to the superclass in doInitGridForm; the grid's queries and saves go through
	 * it.
	 */
	private RsaSomministrazioneEJB myEJB = new RsaSomministrazioneEJB();

	protected AbstractComponent istitutoSearch;
	
	//Filtri
	protected SeldelorTextbox ric_codist;
	/**
	 * When this patient-code filter is present, the controller runs in generic-list mode;
	 * isInListaGenerica tests only this field.
	 */
	protected SeldelorTextbox cartellaCodFilter;
	protected SeldelorCombobox cartellaDescrFilter;
	protected SeldelorCombobox cbx_tipo_prestazione;
	protected SeldelorTextbox prestazioneCodFilter;
	protected SeldelorCombobox cbx_branca;
	protected SeldelorTextbox farmaciCodFilter;
	protected SeldelorRadiogroup statoSomministrazioniFilter;
	protected SeldelorTextbox stanza;
	protected SeldelorIntbox posto_letto;
	protected SeldelorDatebox dadata;
	protected SeldelorDatebox adata;
	
	//Lista
	protected Vlayout box_for_grid;

	//Informazioni paziente
	protected SeldelorTextbox keyCartella;
	protected SeldelorCombobox keyCartellaDescr;
	protected Hlayout riga_assistito;
	protected SeldelorTextbox keyNRicovero;
	
	//Campi Form
	protected SeldelorTextbox prescrizione;
	protected SeldelorTextbox ins_manuale;
	protected SeldelorIntbox numSomministrazione;
	protected SeldelorDatebox dataProgrammata;
	protected SeldelorTimebox oraProgrammata;
	protected SeldelorDatebox dataSomministrazione;
	protected SeldelorTimebox oraSomministrazione;
	protected SeldelorRadiogroup stato_operazione;

	protected AbstractComponent medicoSearch;
	protected AbstractComponent operatoreSearch;
	protected AbstractComponent prestazioneSearch;
	protected SeldelorCombobox tipoPrestazione;
	protected SeldelorIntbox num_operatori_prev;
	protected SeldelorTextbox codOperatore;
	protected SeldelorCombobox codOperatoreDesc;
		
	protected SeldelorTextbox note;
	
	//Gestione del tipo di componente che fa ricorso alla gestione delle somministrazioni
	protected String tipo_intervento = "";
	
	//Costanti per i tipi di intervento
	protected static final String TIPO_INTERV_FARMACO = "F";
	protected static final String TIPO_INTERV_PRESTAZIONE = "P";

	/**
	 * Patient code and name taken from the selected row when New is pressed; impostaInfoAssistito
	 * uses them only if the patient filter is empty.
	 */
	protected String park_n_cartella = "";
	protected String park_assistito = "";

	/**
	 * Runs the setup steps in a fixed order: the superclass must be initialised with the EJB
	 * first. Listeners are attached before impostaMioIstituto fires its ON_CHANGE on ric_codist.
	 * An exception stops the remaining steps and is only shown to the user.
	 */
	protected void doInitGridForm() {
		try 
		{
			//Inizializza il controller
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);
			//Carica i valori delle combo
			caricaComboBox();
			//Permette l'interaizione tra gli elementi
			appendEventForFilter();
			appendEventForForm();
			//permette di rivolarizzare la griglia
			appendEventOnGridResize(box_for_grid);
			//Imposta i dati di chiave del paziente
			impostaChiavi();
			impostaMioIstituto();
			impostaFormDiDettaglio();
		}
		catch (Exception e)
		{
			doShowException(e);
		}
	}
	
	@Override
	public void onClick$btn_formgrid_new() 
	{
		// Parks the selected row's patient before the superclass opens the new form, so the insert
		// hooks can prefill it. A missing n_cartella becomes the string "null" through the
		// concatenation, and impostaInfoAssistito rejects that value. Errors are only logged, and
		// the new form still opens.
		if (clb.getSelectedItem()!=null)
		{
			try {	
				//Recupera il valore della riga corrente sulla griglia
				@SuppressWarnings("unchecked")
				Hashtable<String, ?> htFromGrid = (Hashtable<String, ?>) clb.getSelectedItem().getAttribute("ht_from_grid");
				park_n_cartella = ""+htFromGrid.get("n_cartella");
				park_assistito = (String) htFromGrid.get("assistito");
			
			}
			catch (Exception e)
			{
				logger.error(getStackTrace(e));
			}
		}
		super.onClick$btn_formgrid_new();
	}

	/**
	 * The patient row appears only in generic mode, because in patient mode the keys come from the
	 * container. Linking prest_tipo lets the service search fill tipoPrestazione.
	 */
	private void impostaFormDiDettaglio()
	{
		if (isInListaGenerica()) // si tratta della lista generica
		{
			riga_assistito.setVisible(true);
		}
		else
		{
			riga_assistito.setVisible(false);
		}
		
		if (prestazioneSearch!=null)
		{
			SeldelorSearchCtrl prestazione = (SeldelorSearchCtrl)prestazioneSearch.getAttribute("MY_CONTROLLER");
			prestazione.putLinkedComponent("prest_tipo", tipoPrestazione);
		}
	}

	/**
	 * Copies n_cartella and n_ricovero from the shared container into the key fields. A null
	 * container value leaves the field as it was, so an earlier value can remain.
	 */
	private void impostaChiavi()
	{
		if (keyCartella!=null)
		{
			Object objectNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
			if (objectNCartella!=null)
				keyCartella.setValue(""+objectNCartella);
		}
		if (keyNRicovero!=null)
		{
			Object objectNRicovero = UtilForContainerGen.getObjectFromMyContainer("n_ricovero");
			if (objectNRicovero!=null)
				keyNRicovero.setValue(""+objectNRicovero);
		}
	}

	/**
	 * After the superclass opens a record, fills administration date, time and state only where
	 * they are empty or invalid.
	 */
	@Override
	protected void executeOpen() throws Exception
	{
		super.executeOpen();
		impostaDataOraSomministrazione();
	}

	/**
	 * Keys are refreshed first so the patient fields are current. The operator is set and then
	 * locked, so a new record is always attributed to the logged-in operator. prescrizione is
	 * written last with tipo_intervento.
	 */
	protected void afterSetStatoInsert() 
	{
		//Subito appena si entra in nuovo occorre spostare i campi dal container ai campi di riferimento
		impostaChiavi();
		//set numero somministrazioni
		impostaNumSommistrazione();
		//set data ora somministrazione
		impostaDataOraSomministrazione();
		//set data ora programmata
		impostaDataOraProgrammata();
		//Imposta le informazioni dell'operatore loggato
		impostaInfoOperatore();
		impostaInfoAssistito();
		//Blocca la selezione dell'operatore
		disabilitaInfoOperatore();
		//imposta il tipo di prescrizione in fondo alla procedura
		prescrizione.setValue(tipo_intervento);
	}

	/**
	 * A row whose stato_operazione is already non-empty is treated as final. The whole form
	 * becomes read-only and the update button is hidden, so only rows with an empty state can be
	 * edited.
	 */
	protected void afterSetStatoUpdate() 
	{
		
		try {
			
			//Se lo stato è già valorizzato la form diventa di sola lettura
			Listitem item = clb.getSelectedItem();
			if (item!=null)
			{
				@SuppressWarnings("unchecked")
				Hashtable<String, ?> htFromGrid = (Hashtable<String, ?>) item.getAttribute("ht_from_grid");
				String my_stato_operazione = (String)htFromGrid.get("stato_operazione");
				
				if (my_stato_operazione!=null && !my_stato_operazione.equals("")) // se &#232; valorizzato sicuramente non deve essere cambiato
				{
					setGridCrudFormReadOnly();
					btn_formgrid_update.setVisible(false);
				}
				
			}
	
		} catch (Exception ex) {
			doShowException(ex);
		}

	}

	/**
	 * In generic mode the patient fields are cleared first, then filled from the patient filter if
	 * set, otherwise from the parked row. For example, with an empty filter and park_n_cartella
	 * "123", keyCartella becomes "123" and the description becomes park_assistito. If both are
	 * empty, the fields stay blank.
	 */
	private void impostaInfoAssistito() 
	{
		if (isInListaGenerica()) // segnifica che si &#232; in elenco di tipo generico
		{
			//Compila le info sull'assistito
			keyCartella.setRawValue(""); // value=""
			keyCartellaDescr.setText(""); // -selectedItem = null
			if (ISASUtil.valida(cartellaCodFilter.getValue()))
			{
				keyCartella.setRawValue(cartellaCodFilter.getValue());
				keyCartellaDescr.setText(cartellaDescrFilter.getText());
			}
			else if (!park_n_cartella.equals("") && !park_n_cartella.equals("null"))
			{
				keyCartella.setRawValue(park_n_cartella);
				keyCartellaDescr.setText(park_assistito);
			}
		}
	}

	/**
	 * Takes the code and surname of the logged-in operator from the session profile. The surname
	 * is used as the combo's selected value.
	 */
	private void impostaInfoOperatore() 
	{
		//Recupera le informazioni sull'operatore
		String op_sess = getProfile().getStringFromProfile("codice_operatore");
		String cognome_nomeOperatore = getProfile().getStringFromProfile("cognome_operatore");
		codOperatore.setValue(op_sess);
		codOperatoreDesc.setSelectedValue(cognome_nomeOperatore);
	}

	/**
	 * Locks the operator search through the controller stored in its MY_CONTROLLER attribute, and
	 * disables the description combo so it cannot be changed by hand.
	 */
	private void disabilitaInfoOperatore()
	{
		SeldelorSearchCtrl operatore = (SeldelorSearchCtrl)operatoreSearch.getAttribute("MY_CONTROLLER");
		operatore.setReadonly(true);
		codOperatoreDesc.setDisabled(true);
	}

	private void disabilitaInfoMedico()
	{
		if (medicoSearch!=null)
		{
			SeldelorSearchCtrl medico = (SeldelorSearchCtrl)medicoSearch.getAttribute("MY_CONTROLLER");
			medico.setReadonly(true);
		}
	}

	/**
	 * num_operatori_prev is made read-only only when the tipoPrestazione combo is present.
	 */
	private void disabilitaTipoPrestazione()
	{
		if (tipoPrestazione!=null) //Tipo accesso
		{
			tipoPrestazione.setDisabled(true);
			num_operatori_prev.setReadonly(true);

		}
	}
	
	/**
	 * Locks operator, doctor and service type, then applies the same date, time and state defaults
	 * as executeOpen.
	 */
	protected void notEditable() 
	{
		disabilitaInfoOperatore();
		disabilitaInfoMedico();
		disabilitaTipoPrestazione();
		//Anche le date e ore si dovranno sistemare in maniera corretta
		impostaDataOraSomministrazione();
	}

	/**
	 * Event-listener entry point for reloads; it wraps doLoadGrid so that failures are shown to
	 * the user rather than thrown.
	 */
	public void onLoadGriglia(Event e) 
	{
		try {
			doLoadGrid(); 
		} catch (Exception e1) {
			doShowException(e1);
		}
	}

	/**
	 * Rebuilds hParameters from scratch on every load. It keeps the superclass's extra parameters,
	 * then adds either the generic filters or the patient keys, plus the state filter. Each
	 * optional filter is added only when its component exists and ISASUtil.valida accepts its
	 * value. The date range is always sent in generic mode.
	 */
	protected void doLoadGrid() throws Exception 
	{
		hParameters.clear();
		hParameters.putAll(getOtherParametersString());
		
		hParameters.put("tp_prescrizione_load", tipo_intervento);
		
		if (isInListaGenerica()) // segnifica che si &#232; in elenco di tipo generico
		{
			if (ISASUtil.valida(cartellaCodFilter.getValue()))
				hParameters.put("n_cartella",""+cartellaCodFilter.getValue());
			if (cbx_tipo_prestazione!=null && ISASUtil.valida(cbx_tipo_prestazione.getSelectedValue()))
				hParameters.put("prest_tipo",cbx_tipo_prestazione.getSelectedValue());	
			if (prestazioneCodFilter!=null && ISASUtil.valida(prestazioneCodFilter.getValue()))
				hParameters.put("prest_cod",""+prestazioneCodFilter.getValue());
			if (farmaciCodFilter!=null && ISASUtil.valida(farmaciCodFilter.getValue()))
				hParameters.put("sf_codice",""+farmaciCodFilter.getValue());
			if (ric_codist!=null && ISASUtil.valida(ric_codist.getValue()))
				hParameters.put("ric_codist",""+ric_codist.getValue());
			if (stanza!=null && ISASUtil.valida(stanza.getValue()))
				hParameters.put("stanza",""+stanza.getValue());
			if (posto_letto!=null && ISASUtil.valida(posto_letto.getText()))
				hParameters.put("posto_letto",posto_letto.getValue()+"");
			hParameters.put("da_data", dadata.getValueForIsas());
			hParameters.put("a_data", adata.getValueForIsas());
		}
		else
		{
			// In patient mode the container is read again, so the list follows the current patient
			// rather than a stale key.
			impostaChiavi();
			if (keyCartella!=null && ISASUtil.valida(keyCartella.getValue()))
				hParameters.put("n_cartella",""+keyCartella.getValue());
			if (keyNRicovero!=null && ISASUtil.valida(keyNRicovero.getValue()))
				hParameters.put("n_ricovero",keyNRicovero.getValue());
		}
		if (statoSomministrazioniFilter!=null && statoSomministrazioniFilter.getSelectedValue()!=null)
			hParameters.put("stato_operazione",statoSomministrazioniFilter.getSelectedValue());
		if (this.pagCaribellb!=null)
		{
			// A paginated grid restarts from the first page on every reload. With a page size of
			// 20, rows 0 to 19 are fetched and page 0 becomes active.
			_firstResult = 0;
			_maxResult = pagCaribellb.getPageSize();
			this.executeQueryPaginate(_firstResult, _maxResult);
			this.pagCaribellb.setActivePage(0);
		}
		else
			this.executeQuery();
	}

	/**
	 * Defaults the administration date and time to now only when the current values fail
	 * validation. The state is set to "eff" only when none is selected, so values already on a
	 * record are kept.
	 */
	private void impostaDataOraSomministrazione()
	{
		if (!ManagerDate.validaData(dataSomministrazione))
			dataSomministrazione.setValue(procdate.getDate());
		if (!ManagerDate.validaOra(oraSomministrazione.getText()))
			oraSomministrazione.setText(procdate.getOra()); 
		if (!ISASUtil.valida(stato_operazione.getSelectedValue()))
			stato_operazione.setSelectedValue("eff");
	}
	
	private void impostaNumSommistrazione()
	{
		// A null, zero or negative count is replaced with the default from CostantiRsaBase; any
		// positive value is kept.
		if (numSomministrazione.getValue()==null || numSomministrazione.getValue()<=0 )
		{
			numSomministrazione.setValue(CostantiRsaBase.SOMMINISTRAZIONE_NUMERO_SOMMNISTRAZIONI_DEFAULT);
		}
		
	}

	/**
	 * Defaults the scheduled date and time to now when they are invalid. Every record created
	 * through this form is marked "Si" in ins_manuale.
	 */
	private void impostaDataOraProgrammata()
	{
		if (!ManagerDate.validaData(dataProgrammata))
			dataProgrammata.setValue(procdate.getDate());
		if (!ManagerDate.validaOra(oraProgrammata.getText()))
		oraProgrammata.setText(procdate.getOra()); 
		ins_manuale.setText("Si");
	}

	protected boolean doValidateForm() 
	{
		//Fare qui la valida affinch&#232; da segnalare le somministrazioni costante per lo stesso farmaco a quell'ora, e la stessa prestazione...
		return true;
	}
	
	private void appendEventForForm() {
		
		// Note becomes mandatory when the state is switched to "post" or "ann", and optional for
		// any other state. The rule is re-evaluated on each ON_CHECK.
		stato_operazione.addEventListener(Events.ON_CHECK, new EventListener<Event>(){

			@Override
			public void onEvent(Event event) 
			{
				if (stato_operazione.getSelectedValue().equals("post") || stato_operazione.getSelectedValue().equals("ann"))
				{
					note.setRequired(true);
				}
				else
				{
					note.setRequired(false);
				}
			}
			
		});
	}
	
	/**
	 * Each filter component that exists reloads the grid when it changes. Search-driven fields
	 * listen for onUpdateSeldelorSearch, and plain inputs listen for onChange. The end-date box
	 * calls doLoadGrid directly, so its exceptions are not routed through doShowException.
	 */
	private void appendEventForFilter()
	{
		if (cartellaCodFilter!=null)
			cartellaCodFilter.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>(){
	
				@Override
				public void onEvent(Event event) 
				{
					onLoadGriglia(event);
				}
			});		
		
		if (prestazioneCodFilter!=null)
			prestazioneCodFilter.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>(){
	
				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});
		
		if (farmaciCodFilter!=null)
			farmaciCodFilter.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>(){
	
				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});
		
		if (ric_codist!=null)
			ric_codist.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>(){
	
				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});
		
		if (stanza!=null)
			stanza.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});
		
		if (posto_letto!=null)
			posto_letto.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});
		
		if(cbx_tipo_prestazione!=null)
			cbx_tipo_prestazione.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception
				{
					onLoadGriglia(event);
				}
			});

		if (cbx_branca!=null)
			cbx_branca.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});

		if (dadata!=null)
			dadata.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception 
				{
					onLoadGriglia(event);
				}
			});

		if (adata!=null)
			adata.addEventListener("onChange", new EventListener<Event>(){

				@Override
				public void onEvent(Event event) throws Exception 
				{
					doLoadGrid();
				}
			});
	}
	
	/**
	 * A missing patient filter means the page is the patient-specific list rather than the generic
	 * one.
	 */
	private boolean isInListaGenerica() 
	{
		if (cartellaCodFilter!=null) // la casella è null quando viene messa la lista su due paizenti
			return true;
		else
			return false;
	}
	
	//-----------------------------------------------------------------------------------------------------------
	/*
	 ***************************** gestione filtro istituto *****************************
	 */
	
	private void impostaMioIstituto() 
	{
		// If the operator's profile gives an institute code, the filter is preset and an ON_CHANGE
		// is sent on it. The institute search is then locked, so the operator sees only that
		// institute. Without a valid code, the filter stays free.
		if (ric_codist!=null)
		{
			String myCodIstituto = ManagerProfileBase.getCodIstitutoOperatore(getProfile());
			if (ISASUtil.valida(myCodIstituto))
			{
				ric_codist.setValue(myCodIstituto);
				Events.sendEvent(new Event(Events.ON_CHANGE,ric_codist,null));
				
				SeldelorSearchCtrl istitutoSearchCtrl = (SeldelorSearchCtrl) istitutoSearch.getAttribute("MY_CONTROLLER");
				istitutoSearchCtrl.setReadonly(true);
			}
		}
	}
	
	/*
	 ******************************gestione delle combo ************************ 
	 */
	
	/**
	 * Imposta i valori delle combo
	 */
	private void caricaComboBox()
	{
		
		// Only pages that declare cbx_branca get it. The empty first item allows no branch to be
		// selected.
		if (cbx_branca!=null) // solo nella lista del piazno
		{
			cbx_branca.clear();
			SeldelorComboRepository.addComboItem(cbx_branca,"","");
			SeldelorComboRepository.addComboItem(cbx_branca,"branca_1","Area 1");
			SeldelorComboRepository.addComboItem(cbx_branca,"branca_2","Area 2");
			SeldelorComboRepository.addComboItem(cbx_branca,"branca_3","Area 3");
			SeldelorComboRepository.addComboItem(cbx_branca,"branca_4","Area 4");
			SeldelorComboRepository.addComboItem(cbx_branca,"branca_5","Area 5");
		}
	}
	
	//Esegue la stampa della lista
	public void onClick$btn_print()
	{
		try 
		{
			// Collects the same filters as doLoadGrid, except prest_tipo. hParameters is not
			// cleared here, so keys left from the last grid load are also sent to the report.
			String user = SeldelorSessionManager.getInstance().getMyLogin().getUser();
			
			hParameters.put("tp_prescrizione_load", tipo_intervento);
			
			if (isInListaGenerica()) // segnifica che si &#232; in elenco di tipo generico
			{
				if (ISASUtil.valida(cartellaCodFilter.getValue()))
					hParameters.put("n_cartella",""+cartellaCodFilter.getValue());
				if (prestazioneCodFilter!=null && ISASUtil.valida(prestazioneCodFilter.getValue()))
					hParameters.put("prest_cod",""+prestazioneCodFilter.getValue());
				if (farmaciCodFilter!=null && ISASUtil.valida(farmaciCodFilter.getValue()))
					hParameters.put("sf_codice",""+farmaciCodFilter.getValue());
				if (ric_codist!=null && ISASUtil.valida(ric_codist.getValue()))
					hParameters.put("ric_codist",""+ric_codist.getValue());
				if (stanza!=null && ISASUtil.valida(stanza.getValue()))
					hParameters.put("stanza",""+stanza.getValue());
				if (posto_letto!=null && ISASUtil.valida(posto_letto.getText()))
					hParameters.put("posto_letto",posto_letto.getValue()+"");
				hParameters.put("da_data", dadata.getValueForIsas());
				hParameters.put("a_data", adata.getValueForIsas());
			}
			else
			{
				impostaChiavi();
				if (keyCartella!=null && ISASUtil.valida(keyCartella.getValue()))
					hParameters.put("n_cartella",""+keyCartella.getValue());
				if (keyNRicovero!=null && ISASUtil.valida(keyNRicovero.getValue()))
					hParameters.put("n_ricovero",keyNRicovero.getValue());
			}
			if (statoSomministrazioniFilter!=null && statoSomministrazioniFilter.getSelectedValue()!=null)
				hParameters.put("stato_operazione",statoSomministrazioniFilter.getSelectedValue());
			
			// Appended to the servlet URL to request the list as a spreadsheet.
			String type = "&TYPE=application/vnd.ms-excel"; 
			String metodo=""; 
			String report = ""; 
			String ejb=""; 
			
			// TIPO_INTERV_FARMACO selects the drug-administration query, template and EJB. Any
			// other value, including the empty default, selects the service ones.
			if (tipo_intervento.equals(TIPO_INTERV_FARMACO))
			{
				metodo="query_somministra";
				report="lista_somministra.html";
				ejb="SINS_FOLISTASOMMISTRA";
			}
			else
			{
				metodo="query_eroga";
				report="lista_eroga.html";
				ejb="SINS_FOLISTAEROGA";
			}
			
			// The parameters are copied into a new table for DatiStampaRichiesti, and
			// recuperaParametriStampa renders them as the query-string tail appended to the URL.
			Hashtable<String,Object> parametri = new Hashtable<String,Object>();
			parametri.putAll(hParameters);
			DatiStampaRichiesti datiStampaRichiesti =new DatiStampaRichiesti(metodo,report,ejb,parametri);
			Hashtable<String,Object> dati = new Hashtable<String,Object>();
			dati.put("st_bean", datiStampaRichiesti);
			String parametri1 = datiStampaRichiesti.recuperaParametriStampa();
			// The URL names the EJB, user, method and report, followed by the type and the filter
			// parameters. ReportLauncher opens it relative to this component.
			String u = "/FoServlet/FoServlet?EJB="+ejb+"&USER="+user+"&METHOD="+metodo+"&REPORT="+report+type+parametri1;
			ReportLauncher.launchReport(self, u);
		} 
		catch (Exception e) 
		{
			this.doShowException(e);
		}
			
	}
	
	
}
