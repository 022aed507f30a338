package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraRelazEJB;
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
 * Maschera di gestione della scheda assistenza relazioni.
 */
public class ScalaAssistenzaRelazioniFormCtrl extends ScalaFormCtr{
	
	
	protected Window assistenzaRelazioniForm;
	private String myKeyPermission = "PR_SSQRE";
	private PrSocCuraRelazEJB myEJB = new PrSocCuraRelazEJB();
	public static final String myPathFormZul = "~./ui/sinssnt/scale_valutazione/" +
	"scheda_assistenza_relazioni/assRelaz_assistenzaRelazioniForm.zul";

	/**
	 * These are the form states. stato drives doStampa and records which path onClick$btn_new
	 * took.
	 */
	private final int  WAIT = 0;
	private final int  INSERT = 1;
	private final int  UPDATE_DELETE = 2;
	private final int  CONSULTA = 3;
	private final int  NONE = -1;
	private ISASUser isasUser = null;
	private int stato = WAIT;
	//DICHIARATI MANUALMENTE
	private Button btn_delete;
	private Button btn_save;

	private Button btn_undo;
	private Button btn_print;
	private Button btn_search;
	private Button btn_new;
	

	

	
	// widget di selezione utente anagrafica
	private Component cs_assistito;
	private SeldelorTextbox n_cartella;
    private SeldelorIntbox id_skso;

    private Component cs_operatore;
    private SeldelorTextbox tb_filter3;//textbox filtro su tabella per operatore
    private SeldelorCombobox operatore;
    private SeldelorDatebox dataScheda;
    
	private Button btn_duplicaScheda; //bottone keypost per la selezione della data scheda da duplicare
	private SeldelorDatebox data_scheda_new; // datebox della data scheda da inserire
	private Button btn_storico_schede;
	
	private SeldelorSearchCtrl assistitoSearchCtrl;
	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorContainerCtrl contCtr = null;
	
	private SeldelorDatebox data_test;
	private SeldelorTextbox nome;
	private SeldelorRadiogroup rel_vabcd;
	private SeldelorCheckbox rel_bisogno;
	private SeldelorIntbox rel_a;
	private SeldelorIntbox rel_b;
	private SeldelorIntbox rel_c;
	private SeldelorIntbox rel_d;
	private Radio rel_vabcd_5;
	private Radio rel_vabcd_2;
	private Radio rel_vabcd_0;
	private SeldelorIntbox rel_indice_abcd;
	





	// ///////////////////////////////////////////////////////////////////////////////////////
	// /////////////////////////// A. ROUTINES DI BASE ///////////////////////////////////////
	// ///////////////////////////////////////////////////////////////////////////////////////

	/** **********************************************/
	/** Inizializzazione generale della maschera. 	*/
	/** ********************************************/
	@Override
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			//recupero i controller delle Searchbox
			assistitoSearchCtrl = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			
			// arg must contain "n_cartella"; when it is missing, the exception is caught below and
			// shown to the user.
			n_cartella.setValue(arg.get("n_cartella").toString());
			contCtr =  super.seldelorContainerCtrl;
			if (contCtr == null){
				contCtr = UtilForContainerGen.getContainerCorr();
			}

			
			// For an insert, the new sheet date is copied under every key the parent class may
			// read.
			if (stato == INSERT){
				// passo alla classe padre la data della scheda
				arg.put("data_scheda_new", dataScheda.getValueForIsas());
				arg.put("data_scheda",dataScheda.getValueForIsas());
				arg.put("data",dataScheda.getValueForIsas());
			}

			// solo se arrivo come risultato dalla grid per consultazione
			if (dbrFromList != null) {
				//cancello la vecchia chiave
				hParameters.clear();
				//resetto la form
				UtilForBinding.resetForm(self, hParameters);
				//creo la nuova chiave di ricerca

				hParameters.put("n_cartella", ((Integer)dbrFromList.get("n_cartella")).toString());
				// The lookup key for a sheet is the folder number together with the sheet date in
				// ISAS format.
				hParameters.put("data", UtilForBinding.getValueForIsas((Date)dbrFromList.get("data")));
				//forzo l'aggiornamento della cs assistito sul codice cartella
				Events.sendEvent("onUpdateSeldelorSearch", n_cartella, null);
				// Lettura dati da EJB con LA CHIAVE di ricerca impostata
				doQueryKeySuEJB();
				// Scrittura del JavaBean sui componenti collegati (binding)
				doWriteBeanToComponents();
				// disabitiliamo cs_assistito
				assistitoSearchCtrl.setReadonly(true);
				//forzo il change per aggiornare il component cs_operatore
				Events.sendEvent("onChange", tb_filter3, null);
				// Firing onCheck reapplies the enable/disable rules and recalculates the score
				// from the loaded values.
				Events.sendEvent("onCheck", rel_bisogno, null);
			}else if (arg.containsKey("n_cartella") && stato != INSERT && arg.get("data") != null && arg.get("data") != ""){
				//se arriva con una scheda gia' esistente
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				//recupero il codice cartella dalla  mappa
				String cartella = arg.get("n_cartella").toString();
				hParameters.put("n_cartella",cartella);
				hParameters.put("data", arg.get("data").toString());
				// Lettura dati da EJB con LA CHIAVE di ricerca impostata
				doQueryKeySuEJB();
				// Scrittura del JavaBean sui componenti collegati (binding)
				doWriteBeanToComponents();
				//forzo il change della textbox filtro per recuperare la descrizione cartella dall'anagrafica
				Events.sendEvent("onChange", n_cartella, null);
				//forzo il change della textbox filtro per recuperare la descrizione operatore dall'anagrafica
				Events.sendEvent("onChange", tb_filter3, null);
				//disabitiliamo cs_assistito
				assistitoSearchCtrl.setReadonly(true);
				// An existing sheet is opened with folder, operator and date all locked, because
				// these fields make up its key.
				operatoreSearchCtrl.setReadonly(true);
				dataScheda.setReadonly(true);
				Events.sendEvent("onCheck", rel_bisogno, null);
			}else if(arg.containsKey("n_cartella") && stato == INSERT){
				//inserimento di una scheda nuova
				btn_save.setDisabled(false);
				btn_new.setDisabled(true);
				//rendo modificabili le searchbox
				assistitoSearchCtrl.setReadonly(false);
				operatoreSearchCtrl.setReadonly(false);
				//recupero il codice cartella dalla mappa
				String cartella = "";
				// As in the grid, the container's folder number takes precedence over arg.
				if (seldelorContainerCtrl!=null){
					// recupero il numero cartella dal container
					cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
				}else if (arg.containsKey("n_cartella")){
					cartella =arg.get("n_cartella").toString();
				}
				// controllo se c'e' una cartella da impostare
				if (!cartella.isEmpty() ){
					n_cartella.setValue(cartella);
					//forzo il change della textbox filtro per recuperare la descrizione cartella dall'anagrafica
					Events.sendEvent("onChange", n_cartella, null);
					//disabitiliamo cs_assistito
					assistitoSearchCtrl.setReadonly(true);
				}
				//recupero l'operatore loggato e lo imposto
				String codiceOperatore  = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3 .setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				operatoreSearchCtrl.setReadonly(true);
			}else{
				// Ho aperto il dettaglio dalla grid in modalità inserimento
				((Window)self).doModal();
				((Window)self).setWidth("80%");
				((Window)self).setHeight("89%");
				
				//forzo la memorizzazione della data scheda
				dataScheda.setValue(new Date());
				// data_test is set in addition to dataScheda so the field's stored value is reset.
				data_test.setValue(new Date()); //serve per resettare in memoria il campo
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				sdf.format(new Date());
				//recupero il codice cartella
				String cartella =arg.get("n_cartella").toString();
				if (!cartella.isEmpty()){
					n_cartella.setValue(cartella);
					//forzo il change della textbox filtro per recuperare la descrizione cartella dall'anagrafica
					Events.sendEvent("onChange", n_cartella, null);
				}
				//recupero l'operatore loggato e lo imposto
				String codiceOperatore  = getProfile().getStringFromProfile("codice_operatore");
				tb_filter3 .setValue(codiceOperatore);
				Events.sendEvent("onChange", tb_filter3, null);
				nome.setValue(codiceOperatore);
			}
			//congelo la form
			doFreezeForm();
		} catch (Exception e) {
			doShowException (e);
		}
	}

	/** Bottone storico schede, per richiamare la cross sulla griglia*/
	public void onClick$btn_storico_schede(){
		//incapsulo nell'Hastable di passaggio parametri, il n_cartella
		Hashtable h = new Hashtable ();
		// The same key is written again below when the value is not empty; for a null value,
		// toString throws before that check is reached.
		h.put("n_cartella", n_cartella.getValue().toString());//chiave key post per la textbox filtro
		h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
		if (seldelorContainerCtrl != null) h.put("seldelorContainerCtrl",seldelorContainerCtrl);
		//controllo se esiste il n_cartella in maschera, se si lo inserisco come filtro in griglia
		if (!n_cartella.getValue().isEmpty()){
			h.put("n_cartella", n_cartella.getValue());
		}

		// The grid opens as a child of this window, with the folder as its filter.
		Executions.getCurrent().createComponents(ScalaAssistenzaRelazioniGridCtrl.myPathGridZul,self,h);

	}

	@Override
	protected boolean doSaveForm() throws Exception
	{
		return super.doSaveForm();
    }



	/**
	 * Gestione del bottone Annulla
	 */
	public void onClick$btn_undo() {
		// mette la data della scheda a quella attuale
		dataScheda.setValue(new Date());
		disabilitaModifiche(true);
		//abilita il pulsante duplica scheda
		btn_duplicaScheda.setDisabled(false);
		//abilito la data scheda da duplicare
		data_scheda_new.setReadonly(false);

		// Clearing currentIsasRecord makes onDuplicaScheda and doStampa treat the form as holding
		// no saved record.
		currentIsasRecord = null;

	}

	/**
	 * Disabilita o rende modificabili i campi.
	 * @param disabilita se true disabilita i campi, se false li rende modificabili
	 */
	private void disabilitaModifiche(boolean disabilita){
		try{
			//abilita / disabilita disegno form
			setReadOnly(disabilita);
			//il bottone di inserimento si comporta in opposto
			btn_new.setDisabled(!disabilita);
			// The date field's read-only state is driven by the opposite of the flag passed to the
			// form.
			UtilForBinding.setComponentReadOnly(dataScheda,!disabilita);

		}catch(Exception ex){
			doShowException(ex);
		}

	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	/**
	 * Gestione del bottone INSERISCI
	 * @throws  ISASMisuseException, WrongValueException, SQLException
	 */
	public void onClick$btn_new() throws SQLException, WrongValueException, ISASMisuseException{
		//controllo che non ci sia gia' una scheda inserita con quella data e non cancellata
		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();

		// recupero la data scheda inserita
		hParameters.clear();
		hParameters.put("n_cartella", n_cartella.getValue());
		hParameters.put("data", dataScheda.getValueForIsas());
		// Looking the key up first prevents a second sheet from being created on the same date for
		// the same folder.
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		if (isr != null){
			//la chiave e' gia' presente
			System.out.println (isr.get("data").toString()); //la data trovata
			System.out.println (dataScheda.getValue().toString()); //la data della segnalazione
			// stato is set before the confirmation dialog opens, so it stays UPDATE_DELETE even
			// when the user answers no.
			stato = UPDATE_DELETE; //imposto il funzionamento corretto per il bottone save
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {

				@Override
				public void onEvent(Event event) throws Exception {
					if("onYes".equals(event.getName())){
						//recupero il record dal DB
						hParameters.put("n_cartella", n_cartella.getValue());
						hParameters.put("data", dataScheda.getValueForIsas());
						doQueryKeySuEJB(); //invocazione al metodo EJB: query_key
						doWriteBeanToComponents(); //recupera i dati dell'utente, li mette nei componenti bindati
						//abilitiamo le modifiche della scheda esistente
						disabilitaModifiche(false);
						btn_undo.setDisabled(false);
						btn_new.setDisabled(true);
						operatoreSearchCtrl.setReadonly(true);
						dataScheda.setReadonly(true);

					}
				}
			});
		}else{
			//la chiave non esiste
			//memorizzo il fatto che sono in inserimento per l'attributo afterSave
			stato = INSERT;
			// All record references are cleared so that doInitForm follows the INSERT branch
			// rather than the consultation branch.
			currentIsasRecord = null;
			dbrFromList = null;
			try
			{
				doInitForm();
				//se inserisco faccio una reset per cancellare da interfaccia l'assistito precedente
				UtilForBinding.resetForm (self, hParameters);
				// The key values are bound back onto the components after the reset has emptied
				// them.
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				disabilitaModifiche(false);
			}
			catch (Exception e){
				doShowException (e);
			}

			//recupero il codice operatore loggato e memorizzo nei dati
			operatoreSearchCtrl = (SeldelorSearchCtrl)cs_operatore.getAttribute("MY_CONTROLLER");
			String codiceOperatore  = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3 .setValue(codiceOperatore);
			Events.sendEvent("onChange", tb_filter3, null);
			operatoreSearchCtrl.setReadonly(false);
			//forzo la memorizzazione della data scheda
			data_test.setValue(new Date()); //serve per resettare in memoria il campo
			nome.setValue(codiceOperatore);
			//forzo l'onCheck del rel_bisogno e del rel_vabcd per calcolare il punteggio
			Events.sendEvent("onCheck", rel_bisogno, null);
			//punteggio della scala, readonly
			rel_indice_abcd.setReadonly(true);
		}
	}


	@Override
	/**
	 * Gestione dell'evento di duplicazione scheda
	 */
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			// Duplication runs only while no record is loaded, which is the state onClick$btn_undo
			// leaves behind.
			if (currentIsasRecord==null){
				//memorizzo nell'argomento la data della scheda da inserire
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()) );
				arg.put("data_scheda", UtilForBinding.getValueForIsas((Date)data_scheda_new.getValue()) );
				//memorizza il controller container nella mappa passata al controller pagine
				arg.put("seldelorContainerCtrl",contCtr);
				try{
					//Controllo della data inserita nella duplicazione
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
					//se e' a null do errore
					if (dataDuplicazione==null){
						Messagebox.show(Labels.getLabel("component.required") + "(data duplicazione)",
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					//trasformo la data nel formato giusto per recuperare l'intero AAAAMMGG
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// The dd/MM/yyyy text is rearranged to yyyyMMdd so dates can be compared as
					// integers, for example 05/03/2021 becomes 20210305.
					String dataDuplSenzaSlash = dtDupl.substring(6, 10) + dtDupl.substring(3, 5) + dtDupl.substring(0, 2);
					Integer dataDuplic = Integer.parseInt(dataDuplSenzaSlash);
					//recupero la cartella dagli argomenti
					String nCartella = arg.get("n_cartella").toString();
					//recupero l'utente loggato
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					//faccio una query per recuprare la data piu recente
					Hashtable h = new Hashtable();
					h.put("n_cartella", nCartella);
					// The result is used without a null check; if the folder has no sheets, the
					// exception is caught and displayed.
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml, h);
					
					Date dataPiuRecente = (Date) ir.get("data");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String dataRecenteSenzaSlash = dataPiuRecenteString.substring(6, 10) + dataPiuRecenteString.substring(3, 5) + dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);
					//controllo che la data inserita per la duplicazione sia maggiore della piu recente
					if (dataDuplic<= dataRecente){
						//non puo duplicare con una data anteriore alla piu' recente
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"),
								Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}
					//se arrivo qui non ho errori
					currentIsasRecord = null;
					dataScheda.getValue();
					if (currentIsasRecord==null){
						// Carica nuova scheda: si riallineano i componenti collegati
						//invocando la QueryKey e scrivendo i dati der JavaBean sui componenti
						hParameters.clear();
						hParameters.put("n_cartella", nCartella);
						hParameters.put("data", UtilForBinding.getValueForIsas(dataPiuRecente));
						// The source sheet's fields are loaded into the form, the date is replaced
						// with the new one, and the record reference is dropped so that saving
						// creates a new sheet.
						currentIsasRecord = myEJB. queryKey(ml, hParameters);
						doWriteBeanToComponents();
						dataScheda.setValue(dataDuplicazione);
						currentIsasRecord = null;
						doFreezeForm();
					}
					//abilito la possibilita' di modificare la maschera e cambia la data della scheda
					doFreezeForm();
					disabilitaModifiche(false);
					//disabilito il pulsante duplica scheda
					btn_duplicaScheda.setDisabled(true);
					//disabilito la data scheda da duplicare
					data_scheda_new.setReadonly(true);
				}
				catch(Exception e){
					doShowException (e);
				}
				// Save is enabled even after a validation message or an exception, because this
				// line is outside the inner try.
				btn_save.setDisabled(false);
			}
		}catch(Exception ex){
			doShowException(ex);
		}
	}

	@Override
	protected boolean doValidateForm() throws Exception
	{
		boolean validato = true;

		return validato;
    }

	/**
	 * Ritorna il path della form
	 */
	@Override
	protected String getMyPathFormZul()
	{
		return myPathFormZul;
	}

	public void doQueryFromGrid(ISASRecord dbrFromGrid)
	{
		if(dbrFromGrid != null)
		{
			dbrFromList = dbrFromGrid;
			doInitForm();
		}
	}
	

	
	public void onCheck$rel_bisogno(){
		// Unchecking clears the four day counts and forces the first option, which gives a score
		// of 5.
		if (rel_bisogno.isChecked()){
			rel_a.setReadonly(false);
			rel_b.setReadonly(false);
			rel_c.setReadonly(false);
			rel_d.setReadonly(false);
			rel_vabcd_5.setDisabled(false);
			rel_vabcd_2.setDisabled(false);
			rel_vabcd_0.setDisabled(false);
		}else if(!rel_bisogno.isChecked()){
			rel_a.setReadonly(true);
			rel_b.setReadonly(true);
			rel_c.setReadonly(true);
			rel_d.setReadonly(true);
			rel_a.setValue(null);
			rel_b.setValue(null);
			rel_c.setValue(null);
			rel_d.setValue(null);
			rel_vabcd_5.setDisabled(true);
			rel_vabcd_2.setDisabled(true);
			rel_vabcd_0.setDisabled(true);
			rel_vabcd_5.setChecked(true);
		}
		
		calcolaPunteggio();
	}
	
	private void calcolaPunteggio(){
		int punteggio = 0;
		// The score depends only on the selected option: index 0 gives 5, index 1 gives 2, and any
		// other index, including none selected, gives 0.
		int v = rel_vabcd.getSelectedIndex();
		//calcolo il punteggio del totale v
		if (v == 0){
			punteggio += 5;
		}else if (v == 1){
			punteggio += 2;
		}
		//setto il punteggio
		rel_indice_abcd.setValue(punteggio);
	}
	public void onCheck$rel_vabcd(){
		calcolaPunteggio();
	}
	
	//metodi per controllare che il valore inserito sia da 0 a 7
	public void onChange$rel_a(){
		controllaIntervalloValoriGiorni(rel_a);
	}
	public void onChange$rel_b(){
		controllaIntervalloValoriGiorni(rel_b);
	}
	public void onChange$rel_c(){
		controllaIntervalloValoriGiorni(rel_c);
	}
	public void onChange$rel_d(){
		controllaIntervalloValoriGiorni(rel_d);
	}

	/**
	 * Metodo di controllo dell'intervallo di valori inserito.
	 */
	private void controllaIntervalloValoriGiorni(SeldelorIntbox ib){
		Integer giorni = ib.getValue();
		// Day counts must be between 0 and 7 inclusive; an empty value is accepted, while an
		// out-of-range value is cleared after the message.
		if(giorni != null && (giorni < 0 || giorni > 7)){
			Messagebox.show
			(Labels.getLabel("assistenzaRelazioni.valoreNonAmmessoZeroSette"),
					Labels.getLabel("assistenzaRelazioni.errore"), Messagebox.OK, Messagebox.ERROR);
			ib.setValue(null);
		}	
	}
	
	/**
	 * Bottone STampa
	 */	
	public void onClick$btn_print(){
		doStampa();
	}
	
	@Override
	public void doStampa() {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			// recupero il numero cartella da usare come query Key
			map.put("n_cartella", n_cartella.getValue());
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_scheda",  dataScheda.getText());
			map.put("ejb", "SINS_FOSKSACEF");
			map.put("metodo", "query_report_ver1");
			map.put("report", "foskScaleapamb_ver1.fo");
			map.put("pagine", "cas");
			map.put("getTitle", "getTitle");
			// The print form receives a boolean indicating whether the form is in a state where it
			// shows an existing sheet.
			map.put("stato", (stato == UPDATE_DELETE || stato == NONE));
			// se sono in inserimento non porto nessun dato dentro
			if (currentIsasRecord == null){
				// The presence of this key, not its value, tells the print form not to load any
				// data.
				map.put("no_dati", "");
			}
			System.out.println("cartella" + n_cartella.getValue());
			System.out.println("data_scheda" + dataScheda.getText());
	
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala" +
					"/stampaScaleForm.zul", self, map);
		} catch (Exception e) {
			doShowException(e);
		}
	}


}
