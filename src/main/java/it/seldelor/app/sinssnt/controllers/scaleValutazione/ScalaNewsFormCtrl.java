package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.NewsEJB;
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
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.procdate;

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
import org.zkoss.zul.Radio;
import org.zkoss.zul.Toolbarbutton;
import org.zkoss.zul.Window;

/**
 * Maschera della scala di valutazione NEWS.
 */

public class ScalaNewsFormCtrl extends ScalaFormCtr {

	private static final long serialVersionUID = -498555460267854763L;
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scalaNewsForm.zul"; //$NON-NLS-1$
	/* nomi di variabili costanti */
	public final static String nomeScheda = "NEWS";
	/* dichiarazione componenti */
	protected Window sinssnt_scalaNewsForm;
	
	
	public static final String CST_NOME = "SINS_FOSCALANEWS"; //$NON-NLS-1$
	public static final String CST_NOME_HOME = "SINS_FOSCALANEWSHome"; //$NON-NLS-1$
	public static final String CST_NOME_EJB = "FoScalaNewsEJB";
	public static final String CST_TITOLO_STAMPA = Labels.getLabel("scalaNews.formTitle");
	public static final String CST_METODO = "query_report";
	public static final String CST_NOME_FO = "news.fo";
	private String myKeyPermission = "SC_NEWS";
	private NewsEJB myEJB = new NewsEJB();
	protected myLogin myLogin = null;
	private SeldelorContainerCtrl contCtr = null;
	private ISASUser isasUser = null;

	/* stati */
	private final int WAIT =0; // sto aspettando una azione
	private final int INSERT =1; // inserimento di una nuova scheda
	private final int UPDATE_DELETE = 2;
	private final int CONSULTA = 3;
	private final int NONE=-1;

	private String dataInizio = null;
	private String dataScheda = null;
	private String dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	private int stato = WAIT;

	private SeldelorIntbox n_cartella;
	private SeldelorDatebox data_scheda;
	private SeldelorDatebox data_scheda_new;
	private SeldelorDatebox data_test;
	private SeldelorListbox storico_schede;
	private SeldelorTextbox cod_operatore;
	private SeldelorCombobox operatore_desc;

	private SeldelorIntbox news_punt;// punteggio totale
	public SeldelorListheader tempo;
	private Button btn_duplicaScheda; // il bottone che duplica la scheda

	private Toolbarbutton btn_new;
	
	private SeldelorRadiogroup frequenza_resp;
	private SeldelorRadiogroup satura;
	private SeldelorRadiogroup ossigeno;
	private SeldelorRadiogroup temperatura;
	private SeldelorRadiogroup pressione;
	private SeldelorRadiogroup cardiaca;
	private SeldelorRadiogroup coscienza;
	
	private Radio freq_r3;
	private Radio satu4;
	private Radio temp3;
	private Radio press4;
	private Radio cardia3;
	private Radio coscienza1;
	private Radio ossigeno2;
	private SeldelorTextbox punteggio_desc;
	

	String dataOggi = "";


	/**
	 * Metodo invocato dopo che la scheda è stata completamente caricata nel browser.
	 * */
	@Override
	public void doInitForm() {
		try {
			// The base controller must be bound to the EJB and the permission key before
			// super.doInitForm() and before any query that uses hParameters.
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.doInitForm();
			// This fills hParameters with the operator and container dates. It must run before the
			// first querySuEJB below.
			initParameters();
			//se la cartella è valorizzata
			if (arg.get("n_cartella") != null) {
				// arg carries n_cartella as a String. A non-numeric value throws here and lands in
				// doShowException.
				n_cartella.setValue(Integer.parseInt((String) arg.get("n_cartella")));
				// cartella
				hParameters.put("n_cartella", (String) arg.get("n_cartella"));
				//posso caricare tutte le schede a seconda della cartella
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
				// se la data dell'arg è valorizzata
				if (arg.get("data") != null && !arg.get("data").toString().trim().equals("")) {
					UtilForBinding.setDateforSeldelorDatebox(data_scheda, arg.get("data").toString());
					// eseguo la ricerca a partire da una data che mi arriva come parametro !						
					this.execSelect();// eseguo la selezione della data
			
				} else { // data vuota

					data_scheda.setValue(new Date());// setto la data
					dataScheda = UtilForBinding.getValueForIsas(new Date());
					hParameters.put("data", dataScheda);
					// setDefault selects every radio group. The score computation at the end of
					// this method relies on that.
					this.setDefault();
					this.setStato(WAIT);
				}
				
				if (data_test.getValue() ==null){
					data_test.setValue(data_scheda.getValue());
				}

				// stato becomes INSERT only when execSelect found no record and the user has
				// insert rights. In that case the card is filled by duplicating it onto the same
				// date.
				hParameters.put("stato", (int) stato);
				if (stato == INSERT) {
					// duplicaScheda
					arg.put("data_scheda_new", dataScheda);
					arg.put("data_scheda", dataScheda);
					super.onDuplicaScheda(null);
				}
			} else if (dbrFromList != null) {
				// proveniamo dalla lista
				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				hParameters.put("data", ((Date)dbrFromList.get("data")).toString());
				
				doQueryKeySuEJB();
				doWriteBeanToComponents();
							
			} else {// proviene dalla lista iniziale delle cartelle
				// in questo caso assegno la cartella ad n_cartella
				n_cartella.setRawValue(contCtr.hashChiaveValore.get("n_cartella"));
			} 
			
			// isInInsert comes from the base controller and is checked independently of the stato
			// field.
			if ( isInInsert() ) {
				this.onClick$btn_new();
			}
			
			this.doFreezeForm();
			
			// data_test is set to today only when no value was loaded or copied from
			// data_scheda above.
			dataOggi = procdate.getitaDate();
			// setto oggi come valore di data_test
			if (data_test.getValue() == null)
				data_test.setText(dataOggi);
			
			// This runs last, so the score reflects whatever was written to the radios on every
			// init path.
			this.onCalcolaPunteggio();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Imposta lo stato nelle seguenti tipologie :
	 * 
	 * WAIT - attesa evento utente INSERT - inserimento di un nuovo record UPDATE_DELETE - record già in base dati che si
	 * può modificare o cancellare
	 * 
	 * @throws Exception
	 *             Signaling failure.
	 */
	private void setStato(int stato) throws Exception {
		// The stato argument is overwritten when the scale is read-only. That is why the field is
		// assigned only at the end, from the possibly changed value.
		String punto = "setStato ";;
		boolean isScalaSoloLettura = super.isScalaSoloLettura();
		// A read-only scale always ends in CONSULTA, whatever state the caller asked for. Only the
		// read-only branch below then applies.
		if (isScalaSoloLettura) {
			// sono costretto ad andare in readonly
			stato = CONSULTA;
			logger.debug(punto + " imposto lo stato a CONSULTAZIONE");
		}
		switch (stato) {
		// WAIT resets data_scheda to today. Callers that need a specific date must set it after
		// this call, not before.
		case WAIT:
			// la scheda è ancora vuota
			btn_new.setDisabled(!isasUser.canIUse(myKeyPermission, "INSE"));
			data_scheda.setValue(new Date());
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda,
					isasUser.canIUse(myKeyPermission, "INSE"));
			btn_delete.setDisabled(true);
			btn_save.setDisabled(true);

			break;

		case INSERT:
			// sono in insert
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			// posso solo salvare cioè inserire
			btn_save.setDisabled(false);
			btn_delete.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			break;
			
		case UPDATE_DELETE:
			// in questo stato ci sono arrivato perchè :
			// 1)la scheda già c'è sul database ed ho dritti di inserimento
			n_cartella.setDisabled(true);
			btn_new.setDisabled(true);
			super.abilitaPannelloDuplicazione(storico_schede, data_scheda_new, btn_duplicaScheda, false);
			// faccio attivare il bottone di cancel
			data_scheda.setDisabled(true);
			btn_save.setDisabled(false);
			btn_delete.setDisabled(false);
			break;
		default:// qui rientro per readonly
		}
		// NONE and CONSULTA fall through the switch untouched and only lock the form here.
		if (stato == NONE || stato == CONSULTA) {
			setReadOnly(true);
			super.gestioneBottoneStorico();
		}
		// Other methods (save, print, init) test this field, so it must hold the state that was
		// actually applied.
		this.stato = stato;
		logger.debug("STATO"+stato);
	}

	/**
	 * Riporta i campi della scheda ai valori di default.
	 */
	private void setDefault() {
		data_scheda.setDisabled(false);
		data_test.setText(null);
		freq_r3.setSelected(true);
		satu4.setChecked(true);
		temp3.setChecked(true);
		press4.setChecked(true);
		cardia3.setChecked(true);
		coscienza1.setChecked(true);
		ossigeno2.setChecked(true);
		punteggio_desc.isReadonly();
		punteggio_desc.setDisabled(true);
	}

	/**
	 * Effettuo la selezione della data
	 * 
	 * @throws Exception
	 *             Signaling failure
	 */
	private int execSelect() throws Exception {// da utilizzare se si ha la data e si vuole eseguire la select e non
												// l'insert.
		try {
			// Returns NONE with no date, and also when the query fails (treated as no read
			// rights). It returns 0 when nothing is found and the user may not insert, and 1
			// otherwise.
			if (data_scheda.getValue() == null) { // se la data è vuota
				return NONE;
			}
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
			doQueryKeySuEJB(); // esegue la query per singolo record , recuperandomi la chiave di lavoro
		} catch (Exception e) {// viene lanciata nel caso in cui l'operatore non abbia visibilità

			// The field is set directly here, so the button states from setStato are not applied
			// on this path.
			stato = WAIT;
			UtilForUI.standardExclamation(Labels.getLabel("common.msg.noDirittiLetturaRecord"));
			return NONE;
		}
		int count = 1;
		if (currentIsasRecord != null) {
			// SE C'E' UNA SCHEDA
			doWriteBeanToComponents();// scrive l'attuale record sui controlli
			// setta la maschera in UPDATE_DELETE: qui devo cancellare o modificare
			this.setStato(UPDATE_DELETE);
		} else {
			// VERIFICA DEI DIRITTI DI INSERIMENTO SULLA SCHEDA
			if (!this.isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				this.setStato(WAIT);
				count = 0;
				return count;// 0
			}
			this.setStato(INSERT);
			// setto la data_scheda
			if (data_scheda == null) {
				data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
			}

		}
		return count;// 1
	}

	private void initParameters() throws Exception {
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();

		contCtr = super.seldelorContainerCtrl; // contCtr è di tipo seldelorContainer eredita da caribelbaseController
	
		if (contCtr == null) {
			// siamo in apertura da menu
			contCtr = UtilForContainerGen.getContainerCorr();
		}

		// ricavo l'utente isas
		if (isasUser == null) {
			isasUser = super.getProfile().getIsasUser();
		}

		// inserisco le date di riferimento presenti nel container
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
		//Recupero le info dell'utente per il salvataggio
		codOpe = super.getProfile().getStringFromProfile("codice_operatore");
		cod_operatore.setValue(codOpe);
		String descOpe = super.getProfile().getStringFromProfile("cognome_operatore");
		operatore_desc.setValue(descOpe);
		hParameters.put("cod_operatore", codOpe);
		hParameters.put("desc_operatore", descOpe);
	}

	/**
	 * Controllo che le date siano comprese nell'intervallo relativo All'apertura del caso.
	 * 
	 * @throws ParseException
	 *             Signaling failure.
	 * @return 1 - la data è OK -1 La data è fuori dall'intervallo
	 */
	public int controlloData(String dataInizio, String dataConfr, String dataFine) throws ParseException {
		// The dates are in ISAS string form. Only dataFine may be absent; a null end means the
		// interval is open. A null start or comparison date fails on the comparisons below.
		String dtI = dataInizio;// data apertura paziente
		String dtCfr = dataConfr;
		String dtF = dataFine;

		Date dtI_d = UtilForBinding.getDateFromIsas(dtI);
		Date dtCfr_d = UtilForBinding.getDateFromIsas(dtCfr);
		Date dtF_d = UtilForBinding.getDateFromIsas(dtF);

		// The bounds are inclusive: a date equal to the start or to the end returns 1.
		if (dtCfr_d.before(dtI_d) || (dtF_d != null && dtCfr_d.after(dtF_d))) {
			logger.error("intervallo non valido, invertire le date");
			return -1;
		} else
			return 1;
	}

	/**
	 * Esegue l'inserimento di una nuova scheda .
	 * 
	 * Se non ho una scheda con la stessa data valorizzata, proseguo con l'inserimento. Altrimenti chiedo se si vuole
	 * sostituire la scheda già presente.
	 * 
	 * @throws Exception
	 *             Signaling failure.
	 * @return 0 - nuova scheda da inserire 1 - scheda già presente -1 - errore nel recupero della scheda
	 */
	public int execInsert() throws Exception {
		// Returns 0 for a new card, 1 if a card already exists on that date, and -1 if the query
		// fails. For 1 the user's yes/no answer arrives later, so the caller gets 1 before the
		// choice is made.
		int count = 0;
		if (data_scheda.getValue() != null) { // mi ricavo la dataScheda
			dataScheda = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
			hParameters.put("data", dataScheda);
		}
		try {
			currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
		} catch (Exception e) {
			this.setStato(WAIT);
			return -1;// è un errore quando non trovo la scheda
		}
		if (currentIsasRecord != null) {
			// check se il db server suggerisce una insert
			if ((currentIsasRecord.get("stato") != null) && (currentIsasRecord.get("stato").equals("insert"))) {
				// The server marks "stato" as "insert" when no card exists for the date. Only then
				// does the form go to INSERT.
				currentIsasRecord.put("stato", INSERT);
				count = 0;
			} else { // SE C'è GIA UNA SCHEDA
				count = 1;
			}
			// mi imposta tutti i caribelcontrols dal dbr
			doWriteBeanToComponents();
			setReadOnly(false);
			// The record is cleared once its values are on the components. A later save or print
			// therefore does not reuse it as the current record.
			currentIsasRecord = null;
		}
		if (count == 0) { // non c'è già una scheda
			// insert crea il nuovo record
			this.setStato(INSERT);

		} else { // gia c'è una scheda
			// The listener runs asynchronously after the dialog closes. On "yes" it reloads the
			// existing card for the chosen date and switches to edit mode.
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					if ("onYes".equals(event.getName())) {
						String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
						hParameters.put("data", data);
						doQueryKeySuEJB();
						doWriteBeanToComponents();
						
						if (btn_delete != null) {
							btn_delete.setDisabled(false);
						}
						hParameters.put("stato", UPDATE_DELETE);
						setStato(UPDATE_DELETE);
					} else
						// si sceglie di non fare più l'inserimento
						setStato(WAIT);
				}
			});
			
		}
		return count;
	}
	

	/**
	 * Effettuo i controlli di obbligatorietà.
	 * 
	 */
	@Override
	protected boolean doValidateForm() throws Exception {
		// An empty test date takes the card date. This runs before the required-field check, so
		// only n_cartella and data_scheda can block the save.
		if(data_test.getValue() == null){	//se data_test nulla
			data_test.setValue(data_scheda.getValue());
		}


		boolean cartellaMancante = n_cartella.getValue() == null;
		boolean dataMancante = data_scheda.getValue() == null;
		if (cartellaMancante || dataMancante)
			UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
		boolean isOk = !cartellaMancante && !dataMancante;
		return isOk;
	}

	/**
	 * Evento torna al wait.
	 * 
	 */
	public void onClick$btn_undo() {
		try {// setto i valori di default
			setDefault();
			news_punt.setText("");
			this.setStato(WAIT);
			
			// After undo the test date is reset to today, matching what init and new do.
			dataOggi = procdate.getitaDate();
			

			data_test.setText(dataOggi);
            // Clearing the record makes print pass "no_dati".
            currentIsasRecord = null;
            punteggio_desc.setText("");
        	punteggio_desc.isReadonly();
			punteggio_desc.setDisabled(true);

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

	/**
	 * Evento pulsante nuovo.
	 * 
	 */
	public void onClick$btn_new() {
		try {
			// execInsert may change the state and load an existing card. setDefault then resets
			// the radios, so a new card always starts from the default choices.
			this.execInsert();
			setDefault();
			this.doFreezeForm();
			
			// settaggio data oggi
			dataOggi = procdate.getitaDate();
			data_test.setText(dataOggi);

		} catch (Exception e) {
			e.printStackTrace();
			doShowException(e);
		}

	}

	/**
	 * Evento pulsante salva: ricalcola il punteggio, salva il record e, in inserimento, aggiorna la lista delle
	 * schede.
	 * 
	 */
	@Override
	public void onClick$btn_save() {
		try {
			// The score is recalculated just before saving, so the saved total matches the radios.
			onCalcolaPunteggio();
			
			super.onClick$btn_save();
			// The list is reloaded only after an insert, because an update does not add a row.
			if (stato == INSERT) {
				// riempio la lista con i diversi rilevamenti
				storico_schede.setModel(new SeldelorListModel(super.querySuEJB(myEJB, hParameters)));
			}
			this.doFreezeForm();
			btn_print.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Evento pulsante duplica.
	 * 
	 * @param evt
	 *            ForwardEvent.
	 */
	@Override
	public void onDuplicaScheda(ForwardEvent evt) {
		try {
			arg.put("nomeScheda", nomeScheda);
			// Both dates are set to the new date. The base duplicate logic copies the card onto
			// data_scheda_new.
			arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));// codificazione
																											// della
																											// data
			arg.put("data_scheda", UtilForBinding.getValueForIsas((Date) data_scheda_new.getValue()));
			arg.put("seldelorContainerCtrl", contCtr);
			super.onDuplicaScheda(evt);
			// impongo che il salva sia abilitato dopo una copia
			btn_save.setDisabled(false);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/*
	 * Selezionato uno degli elementi presenti nello storico delle schede (precedente)
	 */
	public void onSelect$storico_schede(Event event) {
		// An index of -1 means the selection was cleared, and then nothing is loaded.
		if (storico_schede.getSelectedIndex() != -1) {
			try {
				// The row's "ht_from_grid" attribute holds a Hashtable whose "data" value must be
				// a Date.
				String data = UtilForBinding.getValueForIsas((Date) ((Hashtable) storico_schede.getSelectedItem()
						.getAttribute("ht_from_grid")).get("data"));
				hParameters.put("data", data);
				doQueryKeySuEJB();
				doWriteBeanToComponents();
				if (btn_delete != null) {
					btn_delete.setDisabled(false);
				}
				hParameters.put("stato", UPDATE_DELETE);
				setReadOnly(false);
				this.setStato(UPDATE_DELETE);
				news_punt.setReadonly(true);

			} catch (Exception e) {
				this.doShowException(e);
			}
		}
	}

	/**
	 * Metodo richiesto per la creazione della form di stampa.
	 */
	@Override
	public void doStampa() {
		try {
			/**
			 * Apre la form di stampa della scala.
			 */
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda", data_scheda.getText());
			map.put("ejb", CST_NOME);
			map.put("metodo", CST_METODO);
			map.put("report", CST_NOME_FO);
			map.put("getTitle", "getTitle");
			// Print treats the card as saved only in UPDATE_DELETE or NONE.
			map.put("stato", stato == UPDATE_DELETE || stato == NONE);
			// "no_dati" is a flag, so only the presence of the key matters, not its value.
			if (currentIsasRecord == null) {
				map.put("no_dati", "");
			}
			System.out.println("cartella" + n_cartella.getValue());
			System.out.println("data_scheda" + data_scheda.getText());
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", this.self,
					map);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	public void caricaComboDoveVive(SeldelorCombobox cbx) {
		cbx.clear();
		// The codes are stored values and are not consecutive. Keep them as they are so existing
		// records still map to an entry. Code "0" means no choice.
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

	public void caricaComboUltimoRic(SeldelorCombobox cbx) {
		cbx.clear();
		// Here the empty choice is " ", not "0", because "0" is a real answer in this combo.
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
		return ScalaNewsFormCtrl.myPathFormZul;
	}

	/**
	 * h must contain "data". A missing key throws on toString.
	 */
	public void doQueryFromGrid(Hashtable h) throws Exception {	
		// l'hashtable h contiene n_cartella e data
		hParameters.put("data", h.get("data").toString());
		// vado a fare il refresh dei dati
		this.doQueryKeySuEJB();
		// se ho trovato la scheda
		if (currentIsasRecord != null) {
			this.doWriteBeanToComponents();
			// UPDATE_DELETE enables save for the card that was found.
			this.setStato(UPDATE_DELETE);// per fare in modo che si possa salvare (btn_save(UPDATE))
		} else {// non ho trovato la scheda
			// VERIFICA DEI DIRITTI DI INSERIMENTO SULLA SCHEDA
			if (!isasUser.canIUse(myKeyPermission, "INSE")) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows"));
				this.setStato(WAIT);
				return;// esco per non ritentare di eseguire altro
			} else {
				// abilito l'inserimento
				this.setStato(INSERT);
				if (data_scheda == null) {
					data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
				}
			}
		}
	}	
	
	
	/**
	 * Recomputes news_punt and punteggio_desc from the seven radio groups. It is called at form
	 * start and before every save, so the stored total always matches the radios. For example,
	 * with frequenza "5", satura "1", ossigeno "0", temperatura "4", pressione "0", cardiaca "5"
	 * and coscienza "0", the total is 2+1+0+1+0+2+0 = 6, which gives RISCHIO MEDIO.
	 */
	public void onCalcolaPunteggio(){
		int punt = 0;
		
		// Each radio value is a code, not always a score. The codes "3", "5" and "6" are handled
		// apart from the rest: "5" adds 2, while "3" and "6" add nothing here and only raise the
		// risk band further down. Any other value is parsed and added as it is. getSelectedValue
		// must not be null, so every group needs a selection before this method runs.
		String punt_freq = (frequenza_resp.getSelectedValue());
		if (punt_freq.equals("3") || punt_freq.equals("5") || punt_freq.equals("6"))	
			{
			//caso < 12 la somma è zero ma si cambia di fascia rischio
				if (punt_freq.equals("5"))
					{
					punt = punt + 2;
					}	
			}
		else
		punt = punt + Integer.parseInt(frequenza_resp.getSelectedValue());
		
		// For saturation only "3" is special. It adds nothing to the total and later forces the
		// band to at least MEDIO.
		String punt_satura = (satura.getSelectedValue());
		if (punt_satura.equals("3"))	
		{
		//caso < 12 la somma è zero ma si cambia di fascia rischio
		}
		else
			punt = punt + Integer.parseInt(satura.getSelectedValue());
		
			
		// Oxygen has no special codes, so its value is always added as a number.
		punt = punt + Integer.parseInt(ossigeno.getSelectedValue());	
		
		// For temperature, "4" adds 1, "5" adds 2, and "3" adds 0 but affects the band.
		String punt_tempera = (temperatura.getSelectedValue());
		if (punt_tempera.equals("3") || punt_tempera.equals("4") || punt_tempera.equals("5"))	
		{
		//caso < 12 la somma è zero ma si cambia di fascia rischio
			if(punt_tempera.equals("4"))
				punt = punt + 1;
			else if (punt_tempera.equals("5"))
				punt = punt + 2;
		}
		else
		punt = punt + Integer.parseInt(temperatura.getSelectedValue());;
				
		String punt_pressione = (pressione.getSelectedValue());
		if (punt_pressione.equals("3") || punt_pressione.equals("6"))	
		{
		//caso < 12 la somma è zero ma si cambia di fascia rischio
		}
		else
		punt = punt + Integer.parseInt(pressione.getSelectedValue());
		
		// For heart rate, "4" adds 1 and "5" adds 2. The codes "3" and "6" add 0 and are used only
		// for the band override.
		String punt_cardiaca = (cardiaca.getSelectedValue());
		if (punt_cardiaca.equals("3") || punt_cardiaca.equals("4") || punt_cardiaca.equals("5") || punt_cardiaca.equals("6") ) 
		{
		//caso < 12 la somma è zero ma si cambia di fascia rischio
			if(punt_cardiaca.equals("4"))
				punt = punt + 1;
			else if (punt_cardiaca.equals("5"))
				punt = punt + 2;
		}
		else
		punt = punt + Integer.parseInt(cardiaca.getSelectedValue());
		
		String punt_coscienza = (coscienza.getSelectedValue());
		if (punt_coscienza.equals("3") || punt_coscienza.equals("6"))	
		{
		//caso < 12 la somma è zero ma si cambia di fascia rischio
		}
		else
		punt = punt + Integer.parseInt(coscienza.getSelectedValue());
		
		
		news_punt.setValue(punt);
		
		//assegno punteggio e descrizione 
		if ( (punt >=0) && (punt <=4) ) {
			punteggio_desc.setText("RISCHIO BASSO");
		}	else if ((5 <= punt) && (punt <=6) ) {
			punteggio_desc.setText("RISCHIO MEDIO");
		}	else if (punt >= 7) {
			punteggio_desc.setText("RISCHIO ALTO");
		}	
		
		// These checks run after the band is set. Any "3" (in frequenza, satura, temperatura,
		// pressione, cardiaca or coscienza) or any "6" (in frequenza, pressione, cardiaca or
		// coscienza) rewrites the text to MEDIO, whatever the total. This also replaces an ALTO
		// result, so reordering these lines changes the outcome.
		if (punt_freq.equals("3") || punt_satura.equals("3"))
			punteggio_desc.setText("RISCHIO MEDIO");
		if (punt_tempera.equals("3") || punt_pressione.equals("3"))
			punteggio_desc.setText("RISCHIO MEDIO");
		if (punt_cardiaca.equals("3") || punt_coscienza.equals("3"))
			punteggio_desc.setText("RISCHIO MEDIO");
		
		if (punt_freq.equals("6") || punt_pressione.equals("6"))
			punteggio_desc.setText("RISCHIO MEDIO");
		if (punt_cardiaca.equals("6") || punt_coscienza.equals("6"))
			punteggio_desc.setText("RISCHIO MEDIO");
		
	}
		
}
