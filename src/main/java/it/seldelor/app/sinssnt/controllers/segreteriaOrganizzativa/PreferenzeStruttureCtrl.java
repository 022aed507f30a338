/*
 * Lets the user choose and rank preferred care facilities for a request, and saves them. The form
 * sets up the generic form controller with the EJB and its query, insert and update method names.
 * It fills the combos, reads the opening arguments into key textboxes and hParameters, then loads
 * either the stored request or a fresh institution list through query_elencoIstituti. Ticking rows
 * in griglia assigns consecutive priorities and recomputes the maximum health and social quotas.
 * Saving sends the form record, or hParameters for a new request, together with the ticked rows.
 * hParameters, currentIsasRecord and modificaGriglia are shared state, rebuilt or reset before
 * each load and save.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.app.rsa.controllers.ricovero.RsaDatiDimissioneFormCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ChiaviIsasBase;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridItemRenderer;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.procdate;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Radio;

/**
 * Most component fields here are never assigned in this class; only griglia, lbx_punteggioSociale
 * and punteggioSociale have a lookup fallback, so the others must already be bound when doInitForm
 * runs.
 */
public class PreferenzeStruttureCtrl extends SeldelorFormCtrl {

	private static final long serialVersionUID = 1L;
	/**
	 * Key under which impostaHParameters stores the selected value of filtroUbicazione.
	 */
	public static final String CTS_FILTRO_UBICAZIONE_ISTITUTO = "ftubn";
	public static final String CTS_FILTRO_UBICAZIONE_ISTITUTO_ZONA = "Z";
	public static final String CTS_FILTRO_UBICAZIONE_ISTITUTO_DISTRETTO = "D";
	/**
	 * Read only in settaDatiDimissione for its MY_CONTROLLER attribute; if it is null the
	 * exception is caught there and only logged.
	 */
	private Component RsaDatiDimissione;
	// property necessarie per la ricostruzione della form.
	private String myKeyPermission = ChiaviIsasBase.SEGRETERIA_ORGANIZZATIVA;
	/**
	 * Passed to initSeldelorFormCtrl as the bean, and also called directly for
	 * query_elencoIstituti and getPunteggioDaScalaBisogni.
	 */
	private RsaPreferenzeEJB  myEJB = new RsaPreferenzeEJB();

	/**
	 * Prefix of every local punto string, so each log line starts with it.
	 */
	private static final String version = "62-";
	/** DISTRETTO ZONA di appartenenza dell'operatore loggato */
	private String codDistrettoOperatore_ = null;
	private String codZonaOperatore_ = null;
	public static final String myPathFormZul = "~./ui/sinssnt/segreteriaOrganizzativa/preferenze_struttura.zul";
	/**
	 * Boolean argument key read in impostaFiltroRicerca; when true, abilitaMaschera shows
	 * lbx_no_filtro_modulo.
	 */
	public static final String ABIL_FILTRO_MODULO_RICHIESTA = "ABL_FTR_MOD_RIC";
	private boolean abilitazioneFiltroModulo = false;
	
	/**
	 * Request keys. keyCartella is the folder and keyIdSkSo takes id_domanda, or id_skso when that
	 * is blank. caricaDatiPreferenze and doSaveForm act only when all three hold valid values.
	 */
	private SeldelorTextbox keyCartella;
	private SeldelorTextbox keyIdSkSo;
	private SeldelorTextbox keyIdRichiesta;
	/**
	 * Parent used in doInitForm to look up griglia by id when it was not bound.
	 */
	protected Component preferenze_istituti;

	SeldelorListbox griglia;
	private SeldelorCombobox cbxTipoist;
	private SeldelorCombobox cbxModulo;
	private SeldelorCombobox cbxRic_tipo_ricovero;
	private SeldelorCombobox cbxUrgenza;
	private SeldelorCheckbox filtro;
	private SeldelorCombobox cbxFlagStatoRichiesta;
	private SeldelorDatebox data_richiesta;
	
	private SeldelorDatebox tipo_ricovero_dal;
	private SeldelorDatebox tipo_ricovero_al;
	
	private SeldelorIntbox punteggioSanitario;	
	private SeldelorIntbox punteggioTotale;	
	/**
	 * Module value read from cbxModulo in gestisciModulo, or from the record's cod_org in
	 * allineaModulo.
	 */
	private String codModuloVal;		
	private Hlayout lbx_no_filtro_modulo;
	/**
	 * Set from the rich_pref_cons argument or by setSoloConsultazione. When true, the dates are
	 * not filled, the grid is disabled with no row listener, and the health score is not
	 * recalculated.
	 */
	private boolean soloConsultazione = false;
	private SeldelorRadiogroup filtroUbicazione;
	

	/**
	 * Same value as the literal "1" put as id_richiesta in impostaHParameters, doSaveForm and
	 * doPublicLoadGrid.
	 */
	public static final String CTS_ID_RICHIESTA = "1";
	/**
	 * Set true by rowCheckListener and reset by aggiornaGriglia or by a YES in
	 * messaggioGrigliaModificata. While it is true, caricaDati asks before reloading.
	 */
	boolean modificaGriglia = false;
	/**
	 * Keeps the caricareModulo argument of caricaDati across the dialog, so the YES branch can
	 * repeat the call with the same value.
	 */
	private boolean caricareModuloInAttesa = false;
	private static final int ACCETTA = 1;
	private static final int NO_ACCETTA = 0;
	private int checkSaveEsitoAccettato = NO_ACCETTA;
	
	/**
	 * Both decimal boxes are written only by calcolaMassimaTariffa.
	 */
	private SeldelorDecimalbox maxSanitario;
	private SeldelorDecimalbox maxSociale;
	
	
	protected   Label lbx_punteggioSociale;
	protected   SeldelorIntbox punteggioSociale;
	
	private SeldelorIntbox num_gg_presunti;
	protected   Label lbx_vuoto_;

	private SeldelorRadiogroup esito;

	protected SeldelorTextbox note_desc;
	
	/**
	 * Radios of the esito group, checked directly in impostaDatiObbligatori.
	 */
	Radio esito_s,esito_n;
	
	
	/**
	 * The order of steps matters. The base controller is set up before its method names. The
	 * combos are filled before impostaFiltroRicerca, which reads cbxTipoist and cbxModulo into
	 * hParameters. The date listeners are attached before popolaDate, whose onChange event needs
	 * them. Any exception is shown to the user instead of being thrown.
	 */
	@Override
	public void doInitForm() {
		final String punto = version+"doInitForm ";
		try {
			recuperaOggetti();
			super.initSeldelorFormCtrl(myEJB, myKeyPermission);
			super.setMethodNameForQuery("query_elencoIstituti");
			super.setMethodNameForQueryPaginate("query_elencoIstituti");
			super.setMethodNameForInsert("insertRichiestaPreferenze");
			super.setMethodNameForUpdate("updateRichiestaPreferenze");
			super.setMethodNameForQueryKey("queryKeyRichiesta");
			logger.debug("inizio ");
			// Falls back to a recursive lookup under preferenze_istituti when griglia was not
			// bound.
			if (griglia==null) {
				griglia =(SeldelorListbox) preferenze_istituti.getFellowIfAny("griglia", true);
			}

			populateCombobox();
			impostaFiltroRicerca();
			
			// A new institute type resets the module to its first entry and reloads with
			// caricaDati(true), which refills the module list. This happens only when the module
			// combo has items.
			cbxTipoist.addEventListener("onChange", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					if (cbxModulo!=null && cbxModulo.getItemCount()>0){
						cbxModulo.setSelectedIndex(0);
					
						// al cambio del tipo istituto ricarico i moduli e la griglia preferenze
						caricaDati(true);
					}
				}
			});

			data_richiesta.addEventListener("onChange", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					caricaDati(false);

				}
			});

			cbxModulo.addEventListener("onChange", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					caricaDati(false);

				}
			});
			
			
			// Ticking filtro reloads the grid; impostaHParameters sends the checkbox inverted, so
			// checked gives p_i_filtro "N".
			filtro.addEventListener("onCheck", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					caricaDati(false);

				}
			});
			
			// Either date change recomputes num_gg_presunti.
			tipo_ricovero_al.addEventListener("onChange", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					allineaGGRicovero();
				}
			});

			tipo_ricovero_dal.addEventListener("onChange", new EventListener<Event>(){
				public void onEvent(Event event) throws Exception {
					allineaGGRicovero();
				}
			});
			
			
			// The stored request loads before popolaDate. popolaDate only fills empty dates, so
			// dates already saved on the record are kept.
			caricaDatiPreferenze();
			
			if (soloConsultazione){
				// NON imposto le date delle preferenze
			}else{
				popolaDate();
			}
			
			// Rerun after the dates are set: it defaults data_richiesta to today, disables the
			// status combo and recomputes the days.
			abilitaMaschera();
			if (soloConsultazione){
				 setReadOnly(soloConsultazione);
			}
		} catch (Exception e) {
			doShowException(e);
		}
		
	}

	private void recuperaOggetti() {
		
		
	}

	/**
	 * Replaces the undo handler with a log-only body, so the undo button leaves the form
	 * unchanged.
	 */
	public void onClick$btn_undo() {
		final String punto = version+"onClick$btn_undo ";
		logger.trace(punto+" disabilito l'undo della maschera");
	}

	/**
	 * First sets the baseline required flags from obbligatorio, then the esito radio overrides
	 * them. With N, only note_desc is required and the status becomes NI. With S, cbxTipoist is
	 * always required, the rest follow obbligatorio, and the status becomes AT. With neither radio
	 * checked the baseline stays.
	 */
	public void impostaDatiObbligatori(boolean obbligatorio){
		final String punto = version+"impostaDatiObbligatori ";
		logger.trace(punto+" obbligatorio>>"+obbligatorio);
		cbxModulo.setRequired(obbligatorio);	
		cbxRic_tipo_ricovero.setRequired(obbligatorio);
		
		
		if (soloConsultazione){
			// non impostare il Readonly richiedo quello perchè se non è richiesto  lo inibisce in continuazione
			// in quanto la pagina è sempra crchiusa
		}else{
			tipo_ricovero_al.setRequired(obbligatorio);
			tipo_ricovero_dal.setRequired(obbligatorio);
		}
				
		
		if(esito_n.isChecked()){
			note_desc.setRequired(true);
			cbxFlagStatoRichiesta.setSelectedValue("NI");
			
			cbxTipoist.setRequired(false);
			cbxModulo.setRequired(false);	
			cbxRic_tipo_ricovero.setRequired(false);	
			tipo_ricovero_dal.setRequired(false);	
			tipo_ricovero_al.setRequired(false);
			
			
			
		}else if(esito_s.isChecked()){
			note_desc.setRequired(false);
			cbxFlagStatoRichiesta.setSelectedValue("AT");
			cbxTipoist.setRequired(true);
			cbxModulo.setRequired(obbligatorio);	
			cbxRic_tipo_ricovero.setRequired(obbligatorio);	
			
			if (soloConsultazione){
				// non impostare il Readonly richiedo quello perchè se non è richiesto  lo inibisce in continuazione
				// in quanto la pagina è sempra crchiusa
			}else{
				tipo_ricovero_dal.setRequired(obbligatorio);
				tipo_ricovero_al.setRequired(obbligatorio);	
			}			
			
			
		}		
		
		
		
	}	
	
	


	/**
	 * Imposta le date del ricovero leggendo data_inizio e data_fine dal componente padre
	 */
	public void popolaDate() {
		final String punto = version+"popolaDate ";
		try {
			SeldelorDatebox  dataInizio = (SeldelorDatebox)self.getParent().getFellowIfAny("data_inizio");
			SeldelorDatebox  dataFine = (SeldelorDatebox)self.getParent().getFellowIfAny("data_fine");
			popolaDate(dataInizio, dataFine);
		} catch (Exception e) {
			logger.error(punto+" Errore nel settare le date di inizio e fine ricovero ",e);
		}
	}
	

	/**
	 * Imposta le date del ricovero se non sono già valorizzate
	 */
	public void popolaDate(SeldelorDatebox  dataInizio, SeldelorDatebox dataFine) {
		final String punto = version+"popolaDate ";
		try {
			if (soloConsultazione){
				logger.trace(punto+" non valorizzo le date sono in consultazione ");
			}else{
				// A date is copied only into an empty target. Example: if data_inizio is set and
				// tipo_ricovero_dal is empty, it is copied; if tipo_ricovero_dal already has a
				// date, that date is kept.
				if (ManagerDate.validaData(dataInizio) && !ManagerDate.validaData(tipo_ricovero_dal) ){
					tipo_ricovero_dal.setValue(dataInizio.getValue() );
				}
				if (ManagerDate.validaData(dataFine) && !ManagerDate.validaData(tipo_ricovero_al) ){
					tipo_ricovero_al.setValue(dataFine.getValue() );
				}
				
				// Firing onChange on tipo_ricovero_al runs the listener set in doInitForm, so
				// num_gg_presunti is recomputed even when no date changed.
				Events.sendEvent("onChange", tipo_ricovero_al, null);
			}
		} catch (Exception e) {
			logger.error(punto+" Errore nel settare le date di inizio e fine ricovero ",e);
		}
		
	}


	/**
	 *  carica i dati delle preferenze se presenti 
	 * @throws Exception
	 * @throws ISASMisuseException
	 */
	public void caricaDatiPreferenze() throws Exception, ISASMisuseException {
		final String punto = version+"caricaDatiPreferenze ";


		if (ISASUtil.valida(keyCartella.getValue()) && (ISASUtil.getValoreIntero(keyIdSkSo.getValue()) > 0 ) && (ISASUtil.getValoreIntero(keyIdRichiesta.getValue()) > 0 )){
				
				// Order matters. The key query fills currentIsasRecord, the record is written to
				// the components, then allineaModulo restores the type and module combos that the
				// stored grid belongs to.
				doQueryKeySuEJB() ;
				doWriteBeanToComponents();
				allineaModulo();
				
				Vector<ISASRecord> vdrPreferenze = null;
				// Only a record carrying griglia_elenco replaces the grid; otherwise the grid
				// keeps its current content.
				if (currentIsasRecord !=null && currentIsasRecord.get("griglia_elenco")!=null ){
					vdrPreferenze = (Vector<ISASRecord>)currentIsasRecord.get("griglia_elenco");
					logger.trace(punto+" Refresh i dati della griglia>>"+vdrPreferenze.size()+"< ");
					aggiornaGriglia(vdrPreferenze,false);	
					caricaIngressoIstituto();
				}
				logger.trace(punto+" soloConsultazione>>"+soloConsultazione);
		}else{
			doLoadGrid();
			logger.trace(punto+" Non recupero i dati ");
		}
		
		abilitaMaschera();
	}





	/**
	 * Abilita la data della richiesta alla data corrente se non è impostata e
	 * abilito il filtro modulo se richiesto
	 */
	private void abilitaMaschera() {
		final String punto = version+"abilitaMaschera ";
		// An empty request date defaults to today's date from procdate.
		if (!ManagerDate.validaData(data_richiesta)) {
			data_richiesta.setValue(procdate.getDate());
		}//if
		
		lbx_no_filtro_modulo.setVisible(false);
		if (abilitazioneFiltroModulo) {
			lbx_no_filtro_modulo.setVisible(true);
			logger.trace(punto+" abilitazioneFiltroModulo>>"+abilitazioneFiltroModulo);
		}
		logger.trace(punto+" viene sempre disabilitato, viene gestita la transizione di stati");
		// The status combo stays disabled; its value changes only in the esito handlers, which
		// select NI or AT.
		cbxFlagStatoRichiesta.setDisabled(true);

		allineaGGRicovero();
		abilitazionePreferenzeStrutture();
	}


	/**
	 * Allinea il numero dei giorni per il ricovero
	 */
	private void allineaGGRicovero() {
		final String punto = version+"";
		logger.trace(punto+" allinea gg ricovero ");
		int numeroGgPresunti = 0;
		if (ManagerDate.validaData(tipo_ricovero_al)
				&& ManagerDate.validaData(tipo_ricovero_dal)) {
			boolean periodoCorretto = ManagerDate.controllaPeriodo(self,
					tipo_ricovero_dal, tipo_ricovero_al, "lb_pr_data_puac",
					"lb_dataInizio");
			if (periodoCorretto) {
				numeroGgPresunti = ManagerDate.getNumeroGiorniData(
						tipo_ricovero_dal, tipo_ricovero_al);
			} else {
				logger.trace(punto+" Non effettuo il calcolo dei giorni ");
			}
		}
		num_gg_presunti.setValue(numeroGgPresunti);
	}

	/**
	 * Abilita e disabilita le preferenze strutture se necessario
	 */
	public void abilitazionePreferenzeStrutture(){
		
		// Cosa necessari alle Marche
		// NON visualizzare il punteggio sociale
		 if (ManagerProfileBase.isConfigurazioneMarche(getProfile())){

				 if (lbx_punteggioSociale==null){
					 lbx_punteggioSociale =(Label) self.getFellowIfAny("lbx_punteggioSociale",true);
				 }					 
				 if (punteggioSociale==null){
					 punteggioSociale =(SeldelorIntbox) self.getFellowIfAny("punteggioSociale",true);
				 }
				 lbx_punteggioSociale.setVisible(false);
				 punteggioSociale.setVisible(false);

		 }
		
		
	}
	
	
	
	

	/**
	 * The arguments may be nested one level: arg holds argomenti, which may itself contain
	 * argomenti, and the inner map is used then. Without arguments dati stays an empty map, so
	 * none of the keys below is found.
	 */
	private void impostaFiltroRicerca() {
		final String punto = version+"impostaFiltroRicerca ";
		
		String objNCartella =null;
		String objIdDomanda =null;
		String objIdSkso = null;
		String objIdRichiesta = null;
		
		HashMap<String,Object> dati = new HashMap<String,Object>(); 
		
		if (arg.get("argomenti") !=null){
			dati  = (HashMap<String,Object>)arg.get("argomenti");
			if (dati!=null && dati.containsKey("argomenti")){
				String keyMaschera = "argomenti";
				dati  = (HashMap<String,Object>)dati.get(keyMaschera);
				
			}				
		}
		abilitazioneFiltroModulo	 	= ISASUtil.getvaloreBoolean(dati,ABIL_FILTRO_MODULO_RICHIESTA);	
		
		objNCartella 			= ISASUtil.getValoreStringa(dati, "n_cartella");
		objIdDomanda 			= ISASUtil.getValoreStringa(dati, "id_domanda");
		
		objIdSkso 				= ISASUtil.getValoreStringa(dati, "id_skso");
		objIdRichiesta 			= ISASUtil.getValoreStringa(dati, "id_richiesta");
		soloConsultazione 		= ISASUtil.getvaloreBoolean(dati,"rich_pref_cons");
	
		logger.info(punto+" da verificare il passaggio dei valori\n\n nCartella>>"+objNCartella+
				       "\nobjIdDomanda>"+objIdDomanda+"<"+
				       "\n objIdRichiesta>"+objIdRichiesta+"<"+
				       "\n soloConsultazione>"+soloConsultazione+"<"+
				       "\n hParameters\n"+dati+"<\n");
		
		
				
		if (objNCartella!=null && ISASUtil.valida(objNCartella)) {
			keyCartella.setValue(objNCartella+"");
		}
		
		 
		// id_domanda wins over id_skso. Example: id_domanda "12" and id_skso "7" give 12; with a
		// blank id_domanda they give 7.
		if (ISASUtil.valida(objIdDomanda) || ISASUtil.valida(objIdSkso)) {
			if (objIdDomanda!=null && ISASUtil.valida(objIdDomanda+"") && objIdDomanda.trim().length()>0){
				keyIdSkSo.setValue(objIdDomanda+"");
			}else{
				keyIdSkSo.setValue(objIdSkso);
			}
				
		}

		if (objIdRichiesta!=null && ISASUtil.valida(objIdRichiesta+"")){
			keyIdRichiesta.setValue(objIdRichiesta+"");
		}		
		
		
		// Ends by rebuilding hParameters from the keys and combos just set.
		impostaHParameters();
	
	}

	/**
	 * Rebuilds the hParameters map shared by doLoadGrid's query and by the insert in doSaveForm.
	 * It reads filtro, filtroUbicazione, data_richiesta, cbxTipoist and cbxModulo, so these must
	 * already be populated.
	 */
	private void impostaHParameters() {
		final String punto = version+"impostaHParameters ";
		hParameters.put("distretto_op",ManagerProfileBase.getDistrettoOperatore(getProfile()));
		hParameters.put("zona_op", ManagerProfileBase.getZonaOperatore(getProfile()));
		hParameters.put("n_cartella",keyCartella.getValue()+"");
		hParameters.put("p_i_filtro", filtro.isChecked()?"N":"S");
		hParameters.put(CTS_FILTRO_UBICAZIONE_ISTITUTO, filtroUbicazione.getSelectedValue());
		// In update mode p_i_filtro is also written on the current record, so an update carries
		// the same filter as the query.
		if (isInUpdate()){
			try {
				currentIsasRecord.put("p_i_filtro", filtro.isChecked()?"N":"S");
			} catch (ISASMisuseException e1) {
				logger.trace(punto+" errore nell'impostare i filtri di ricerca sul isasrecord  ",e1);
			}
		}
		// An empty string is sent as dt_rec_tar when no valid request date is set.
		String dataPerRecuperoTariffa = "";
		if ( data_richiesta!=null && ManagerDate.validaData(data_richiesta)){
			dataPerRecuperoTariffa = data_richiesta.getValueForIsas();
		}
		hParameters.put("dt_rec_tar",dataPerRecuperoTariffa);
		// getTipoIstituto selects the first type when none is valid, so calling this method can
		// change cbxTipoist.
		hParameters.put("tipoist",getTipoIstituto());
		hParameters.put("cod_org",getModulo() );
		hParameters.put("qrt_readOnly",(soloConsultazione?"SI":"NO"));
		hParameters.put("id_richiesta","1");
		if (keyIdSkSo !=null && keyIdSkSo.getValue() !=null ){
			hParameters.put("id_domanda",keyIdSkSo.getValue()+"");	
		}
	}

	/**
	 * Reloads the grid after a filter choice only when the form is editable.
	 */
	public void onChangeScheltaFiltro() {
		final String punto = version+"onChangeScheltaFiltro ";
		logger.trace(punto+" inizio ");
		if (!soloConsultazione)			{
			caricaDati(false);
		}else{
			logger.trace(punto+"non CARICO I DI dati sono in consultazione ");
		}
	}

	/**
	 * Concatenating with "" turns a missing selection into the text null rather than a null value.
	 */
	private String getModulo() {
		return cbxModulo.getSelectedValue()+"";
	}

	

	/**
	 * carica i dati 
	 * 	- se è stato modificato i dati della griglia avvisa e chiede se metterli subito
	 * 	- in base al bollettino se è quello valorizzo il modulo   
	 */
	protected void caricaDati(boolean caricareModulo) {
		final String punto = version+"caricaDati ";
		logger.trace(punto+"inizio modificaGriglia>"+modificaGriglia+"<");
		if (modificaGriglia){
			caricareModuloInAttesa = caricareModulo;
			if (!messaggioGrigliaModificata()) return;
		}
		if (caricareModulo) {
			gestisciModulo();			
			// After the module list is refilled, its first entry is selected, so the grid loads
			// for a concrete module.
			cbxModulo.setSelectedIndex(0); 	// VALORIZZO LA PRIMA ENTRY
		}
		try {
			doLoadGrid();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The module check runs only when the module was not just reset.
		if (!caricareModulo) {
			logger.debug(punto+" Verificare se ho effettuato ricerche con il modulo ");
			verificaElementiTipologiaAssistenza();
		}
	}

	/**
	 * Avvisa se nella griglia non ci sono strutture del modulo selezionato
	 */
	private void verificaElementiTipologiaAssistenza() {
		final String punto = version+"verificaElementiTipologiaAssistenza ";
		SeldelorListModel clm = (SeldelorListModel)griglia.getModel();
		boolean trovatoModulo = false;
		String codOrgSelezionata = cbxModulo.getSelectedValue();
		if ( clm !=null && clm.getSize()> 0 && ISASUtil.valida(codOrgSelezionata) ){
			ISASRecord dbrPreferenze = null;
			for (int k = 0; ( (k < clm.getSize() ) && !trovatoModulo ) ; k++){
				dbrPreferenze = (ISASRecord)clm.get(k);
				if (dbrPreferenze !=null){
					String codOrd = ISASUtil.getValoreStringa(dbrPreferenze.getHashtable(), "cod_org");
					if (ISASUtil.valida(codOrd) && codOrgSelezionata.equals(codOrd) ) {
						trovatoModulo = true;
					}
				}
			}//for
			
		}
			
		
		if (!trovatoModulo) {
			String messaggio = Labels.getLabel("preferenze.istituto.msg.no.modulo.caricato",new String[]{});
			// Info notification centred on the form, shown for 5000 ms.
			Clients.showNotification(messaggio,
					 Clients.NOTIFICATION_TYPE_INFO,self, "middle_center",5000);
			
		}
		logger.trace(punto+" trovatoModulo>"+trovatoModulo);
	}//---------------------------------------------------
		
	
	/**
	 * The dialog's answer arrives later in the listener, so the result returned here never
	 * reflects it, and callers must treat the reload as deferred.
	 */
	private boolean messaggioGrigliaModificata() {
		Messagebox.show(Labels.getLabel("preferenze.istituto.msg.modificata.griglia",new String[]{}),
                Labels.getLabel("messagebox.attention"), Messagebox.YES | Messagebox.NO, Messagebox.QUESTION,
                    new EventListener<Event>() {
                    public void onEvent(final Event event) throws Exception {
                            if (Messagebox.ON_YES.equals(event.getName())){
                            	modificaGriglia = false;        
                            	caricaDati(caricareModuloInAttesa);       
                            }
                    }
        });
		return false;
	}

	/**
	 * Ricarico il modulo della tipologiaistituto se questa è stata modificata
	 */
	private void gestisciModulo() {
		final String punto = version+"gestisciModulo ";
		
		getTipoIstituto();
		codModuloVal = cbxModulo.getSelectedValue();
		
		LoadComboBox.gestisciModulo(cbxTipoist,cbxModulo,false);
		 
		logger.trace(punto+" valModulo>"+codModuloVal+"<");
	}

	/**
	 * Carico le combobox dei moduli di preferenza, per questione di skperatura ho deciso di 
	 * mantenere due combobox:
	 * 
	 * cbxTipoist   definisce solo l'areaGeo (R, N ) 
	 * cbxModulo  definisce da ORGSAN il codice del modulo
	 * @throws Exception 
	 * 
	 */
	private void populateCombobox() throws Exception {		
		LoadComboBox.caricaComboBoxTipoRicovero(cbxRic_tipo_ricovero,false);		
		LoadComboBox.caricaComboBoxLivelloUrgenza(cbxUrgenza,true);
		LoadComboBox.caricaComboBoxTipoIstituto(cbxTipoist,false);
		LoadComboBox.caricaComboBoxRichiestaFlagStato(cbxFlagStatoRichiesta,false);
		getTipoIstituto();
		gestisciModulo();
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		// sempre true dobbiamo vedere se è effettivamente un errore se no viene inibito il flusso delle proposte
		return true;
	}

	/**
	 * Acts only when the preferenze_strutture panel is visible. Missing keys count as success
	 * (true), so a caller chaining saves carries on. Missing permission shows an error and returns
	 * false. After the required-field check, the form goes into the bean and the ticked rows are
	 * collected. Then impostaFiltroRicerca rebuilds hParameters before the EJB call.
	 */
	@Override
	protected boolean doSaveForm() throws Exception {
		final String punto = version+"doSaveForm ";
		boolean isPanneloVisibile = isPannelloVisibile(); 
		if (isPanneloVisibile) {
			logger.debug(punto+" inizio con il salvataggio soloconsultazione>>"+soloConsultazione);
			
			if ((keyCartella==null || !ISASUtil.valida(keyCartella.getValue())) || (keyIdSkSo == null || ! ISASUtil.valida(keyIdSkSo.getValue()))  || (keyIdRichiesta == null || ! ISASUtil.valida(keyIdRichiesta.getValue()))){
				logger.debug(punto+" NON EFFETTUO IL SALVATAGGIO DEI DATI ");
				return true;
			}
			
			logger.debug(punto+" PROCEDO AL SALVATAGGIO  ");
			hParameters.put("n_cartella",keyCartella.getValue());
			hParameters.put("id_domanda",keyIdSkSo.getValue());
			hParameters.put("id_richiesta","1");

			if (!isSavable()) {
				Messagebox.show(
						Labels
						.getLabel("permissions.insufficient.on.doSaveForm"),
						Labels.getLabel("messagebox.attention"),
						Messagebox.OK, Messagebox.ERROR);
				return false;
			}//if

			UtilForComponents.testRequiredFields(self);
			if (!doValidateForm()) {
				return false;
			}
			Vector<Hashtable<String, String>> vettGriDettagli = new Vector<Hashtable<String, String>>();
			// riporto sul bean, i dati della form
			doWriteComponentsToBean();
			vettGriDettagli = getPreferenzeIstituti();
			impostaFiltroRicerca();
			// With a loaded record the update gets the record and the ticked rows; otherwise the
			// insert gets hParameters and the same rows.
			if (currentIsasRecord != null) {
				Object[] par = new Object[2];
				par[0] = currentIsasRecord;
				par[1] = vettGriDettagli;
				currentIsasRecord = updateSuEJB( currentBean,
						par );
			} else {
				Object[] par = new Object[2];
				par[0] = hParameters;
				par[1] = vettGriDettagli;
				currentIsasRecord = insertSuEJB(currentBean,par);
			}//else
			doWriteBeanToComponents();
			
			// The saved record's griglia_elenco replaces the grid, which also clears
			// modificaGriglia through aggiornaGriglia.
			Vector<ISASRecord> vdrPreferenze = null;
			if (currentIsasRecord !=null && currentIsasRecord.get("griglia_elenco")!=null ){
				vdrPreferenze = (Vector<ISASRecord>)currentIsasRecord.get("griglia_elenco");
				logger.trace(punto+" Refresh i dati della griglia>>"+vdrPreferenze.size()+"< ");
				aggiornaGriglia(vdrPreferenze,false);	
				caricaIngressoIstituto();
			}
			allineaModulo();			
			doFreezeForm();
			Clients.showNotification(Labels
					.getLabel("form.save.ok.notification"),
					Clients.NOTIFICATION_TYPE_INFO, btn_save, "after_center",
					2500);
		}else{
			logger.debug(punto+" Non è visibile il pannello: non effettuo il salvataggio");
		}
		return true;

	}
	
/**
 * Verifico se il pannello preferenze strutture è visibile o meno
 * @return
 */
	private boolean isPannelloVisibile() {
		final String punto = version+"isPannelloVisibile ";
		boolean pannelloVisibile = false;
		try {
			pannelloVisibile = self.getParent().getParent().getFellowIfAny("preferenze_strutture").isVisible();
		} catch (Exception e) {
			logger.error(punto+" Errore nel recuperare i dati preferenze " );
		}
		
		return pannelloVisibile;
	}

	/**
	 * richiamo il pannello per recuperare il lancio dell'attivazione delle preferenze strutture
	 */
	private void caricaIngressoIstituto(){
		ISASUtil.getValoreStringa(currentIsasRecord, "n_cartella"); 
		ISASUtil.getValoreStringa(currentIsasRecord, "id_skso"); 
				
		
		if (keyCartella!=null && keyCartella.getValue()!=null && (keyIdSkSo!=null & keyIdSkSo.getValue()!=null)){
			caricaIngressoIstituto(keyCartella.getValue(),keyIdSkSo.getValue() );
		}
		
	}
	

	
	/**
	 * Mette il tipo istituto della richiesta e il suo modulo, tra i moduli di quel tipo
	 */
	private void allineaModulo() { 
		final String punto = version+"allineaModulo ";	
		codModuloVal = ISASUtil.getValoreStringa	(super.currentIsasRecord,"cod_org");
		if (ISASUtil.valida(ISASUtil.getValoreStringa(super.currentIsasRecord,"tipo_istituto"))) {
			cbxTipoist.setSelectedValue(ISASUtil.getValoreStringa(super.currentIsasRecord,"tipo_istituto"));
		}
		LoadComboBox.gestisciModulo(cbxTipoist,cbxModulo,false);
		if (ISASUtil.valida(codModuloVal))			{
			cbxModulo.setSelectedValue(codModuloVal);
		}
		
		String dataRichiesta = ISASUtil.getValoreStringa(super.currentIsasRecord,"data_richiesta");
		if ( ManagerDate.validaData(dataRichiesta)) {
			try {
				data_richiesta.setValue((Date)super.currentIsasRecord.get("data_richiesta"));
			} catch (Exception e) {
				logger.trace(punto+" Errore nell'impostare la data richiesta>"+dataRichiesta);
			}
		}
		
		logger.trace(punto+" valModulo>"+codModuloVal+"<");
	}



	
	
	/**
	 * Genera un vettore che nel caso di aggiornamento verrà passato come parametro 
	 * @return
	 */
	private Vector<Hashtable<String, String>> getPreferenzeIstituti() {
		final String punto = version+"getVettorePreferenze ";
		Vector vettGriglia = new Vector<Hashtable<String, String>>();
		SeldelorListModel clm = ((SeldelorListModel) griglia.getModel());
		if (clm != null && clm.getSize() > 0) {
			ISASRecord dbrPreferenze = null;
			for (int k = 0; k < clm.getSize(); k++) {
				dbrPreferenze = (ISASRecord) clm.get(k);
				if (dbrPreferenze != null) {
					boolean ceccato = ISASUtil.getvaloreBoolean(dbrPreferenze
							.getHashtable(), "checked");
					if (ceccato) {
						logger.trace(punto+" inserisco "+dbrPreferenze.getHashtable());
						vettGriglia.add(dbrPreferenze.getHashtable());
					}
				}
			}
		}
		logger.trace(punto+" elementi da salvare "+vettGriglia.size());
		return vettGriglia;
	}

	/**
	 *  metodo comune per caricare la griglia 
	 * @param nCartella
	 * @param idSkso
	 * @throws Exception
	 */
	public void doPublicLoadGrid(String nCartella, String idSkso) throws Exception {
		final String punto = version+"doPublicLoadGrid ";
		logger.trace(punto+" dati>>"+nCartella+"<< idSkso>>"+idSkso+"<<\n");
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idSkso);
		keyIdRichiesta.setText("1");
		impostaHParameters();
		doQueryKeySuEJB() ;
		allineaModulo();
		doLoadGrid();
		doWriteBeanToComponents();
		calcolaMassimaTariffa();
	}
	
	/**
	 *  metodo comune per caricare la griglia 
	 * @param nCartella
	 * @param idDomanda
	 * @param idRichiesta
	 */
	public void doPublicLoadGrid(String nCartella,String idDomanda,String idRichiesta) {
		final String punto = version+"doPublicLoadGrid ";
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idDomanda);

		logger.trace(punto+" nCartella>>"+nCartella+"< idDomanda>>"+idDomanda);
		try {
			doLoadGrid();			
		} catch (Exception e) {
			logger.error(punto+" Errore nel caricare la griglia ",e);
		}
	}
	
	/**
	 * Definisco la logica di salvataggio all'interno dela checkbox sulla griglia
	 */
	private EventListener<Event> rowCheckListener = new EventListener<Event>() {
		public void onEvent(Event event) throws Exception {
			event.getData();
			event.getTarget();
			
			modificaGriglia = true;
			griglia.setSelectedItem((Listitem) (event.getTarget().getParent().getParent()));

			aggiornaPriorita(event,((SeldelorCheckbox)event.getTarget()).isChecked());
			griglia.invalidate();
		}
	};
	

	/**
	 * Ticking a row with no priority gives it the current maximum plus one. Unticking a row shifts
	 * down every other row ranked above it and sets it to 0. Example: priorities [1,2,3] with the
	 * row at 2 unticked become [1,0,2]. checked is stored as text, and the quotas are recomputed.
	 */
	protected void aggiornaPriorita(Event event, boolean isChecked) {
		final String punto = version+"aggiornaPriorita ";
		SeldelorListModel clm = ((SeldelorListModel) griglia.getModel());
		// recupero il numero della riga
		int numeroRiga = ( ((Listitem) (event.getTarget().getParent().getParent()))).getIndex();
		ISASRecord riga =  (ISASRecord)clm.get(numeroRiga);
		int prioritaRiga = ISASUtil.getValoreIntero(riga, "priorita");
		int prioritaAttuale = calcolaPrioritaAttuale();
		try {
			if (isChecked) {
				// check non ho priorita
				if (prioritaRiga <= 0) {
					logger.trace(punto+"  checco ");
					prioritaAttuale++;
					riga.put("priorita",prioritaAttuale);
				}
			}else{
				//decremento la massima priorità
				if (prioritaRiga > 0) {
					ISASRecord dbrRiga =null;
					for (int i=0 ; i < clm.getSize(); i++) {
						if (i != numeroRiga) {
							logger.trace(punto+" esamino tutti quelli diversi dalla riga corrente: che ho modificati ");
							dbrRiga =  (ISASRecord)clm.get(i);
							int prioritaRigaCorrente = ISASUtil.getValoreIntero(dbrRiga, "priorita");
							logger.trace(punto+i+") prioritaRigaCorrente>>"+prioritaRigaCorrente+"< prioritaRigaSelezionata>"+prioritaRiga+"<");
							if (prioritaRigaCorrente > prioritaRiga) {
								logger.trace(punto+" decremento solo quelli che sono maggiori della priorita che ho tolto.");
								prioritaRigaCorrente--;
								logger.trace(punto+i+") riga>>"+prioritaRigaCorrente);
								dbrRiga.put("priorita",prioritaRigaCorrente);
								clm.set(i, dbrRiga);
							}
							
						}
					}
					prioritaAttuale--;
					logger.trace(punto+"  decremento la max priorita: "+prioritaAttuale+"azzero la deselezione ");
					riga.put("priorita",0);
				}
			}
			logger.trace(punto+" priorita attuale>>"+prioritaAttuale);
			riga.put("checked",isChecked+"");
			calcolaMassimaTariffa();
		} catch (ISASMisuseException e) {
			e.printStackTrace();
		}
		clm.set(numeroRiga, riga);
	}
	
	/**
	 * Carica la griglia degli istituti se sono presenti cartella e modulo
	 */
	protected void doLoadGrid() throws Exception{
		final String punto = version+"doLoadGrid ";
		try {			
			if (ISASUtil.valida(keyCartella.getValue() ) && (cbxModulo!=null && ISASUtil.valida(cbxModulo.getSelectedValue()))) {
			
				impostaHParameters();						
				Vector<ISASRecord> vDbr = myEJB.query_elencoIstituti(SeldelorSessionManager.getInstance().getMyLogin(),hParameters);
				aggiornaGriglia(vDbr,false);	
				caricaIngressoIstituto(keyCartella.getValue(),keyIdSkSo.getValue() );
				if (!soloConsultazione){
					onClick$btn_calcola_punt_san();
				}
				
			}else{
				logger.debug(punto+" \n Non effettuo il caricamento della griglia ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
				
	}
	
	/** le prenotazioni si caricano su un evento in eco, dopo che il loro pannello si e' inizializzato */
	private void caricaIngressoIstituto(String cartella, String idSkso) {
		Events.echoEvent("onCaricaIngressoIstituto", self, new String[] { cartella, idSkso });
	}

	/**
	 * Searches recursively for SOIngressoStruttura and calls its MY_CONTROLLER; when the component
	 * is absent nothing happens.
	 */
	public void onCaricaIngressoIstituto(Event event) {
		String[] chiavi = (String[]) event.getData();
		try {
			Component ingressoIstituto = self.getFellowIfAny("SOIngressoStruttura",true);
		
			if (ingressoIstituto!=null){
				IngressoStruttureCtrl ingressoStruttureCtrl = (IngressoStruttureCtrl)ingressoIstituto.getAttribute("MY_CONTROLLER");
				ingressoStruttureCtrl.doPublicLoadGrid(chiavi[0], chiavi[1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Aggiorna i dati della griglia con un vettore di isasrecord
	 * @param vDbr
	 */
	private void aggiornaGriglia(Vector<ISASRecord> vDbr,boolean mdGriglia) {
		final String punto = version+"aggiornaGriglia ";
		logger.trace(punto+" mdGriglia>>"+mdGriglia);
		griglia.getItems().clear();
		griglia.setModel(new SeldelorListModel(vDbr));
		if (soloConsultazione){
			logger.trace(punto+" non inseriso action");
		}else
			griglia.setItemRenderer(new SeldelorGridItemRenderer(rowCheckListener));
		griglia.setDisabled(soloConsultazione);
		
		modificaGriglia = mdGriglia;
		calcolaMassimaTariffa();
	}
	
	/**
	 * Se una priorità non ha nessuna checkbox è la prima introdotta con un valore di 1
	 * altrimenti si tiene la priorità massima + 1
	 * @return
	 */
	private int calcolaPrioritaAttuale() {
		final String punto = version+"calcolaPrioritaAttuale ";
		int maxPriorita = 0;
		SeldelorListModel clm = ((SeldelorListModel) griglia.getModel());
		if (clm != null && clm.getSize() > 0) {
			ISASRecord dbrPreferenze = null;
			for (int k = 0; k < clm.getSize(); k++) {
				dbrPreferenze = (ISASRecord) clm.get(k);
				if (dbrPreferenze != null) {
					int prioritaCorrente= ISASUtil.getValoreIntero(dbrPreferenze.getHashtable(), "priorita");
					if (prioritaCorrente  > maxPriorita) {
						maxPriorita = prioritaCorrente;
					}
				}
			}
		}
		logger.trace(punto+" calcolo maxPriorita>"+maxPriorita+"");
		return maxPriorita;
	}

	/**
	 * Calcola la massima quota sanitaria e sociale tra le strutture scelte,
	 * oppure tra tutte se non è stata espressa alcuna preferenza
	 */
	private void calcolaMassimaTariffa() {
		final String punto = version+"calcolaMassimaTariffa ";
		double maxTariffaSanitaria = 0;
		double maxTariffaSociale = 0;
		SeldelorListModel clm = ((SeldelorListModel) griglia.getModel());
		boolean espressePreferenze = isEspressaPreferenza(); 
		if (clm != null && clm.getSize() > 0) {
			ISASRecord dbrPreferenze = null;
			double tarSocCorrente =0;
			double tarSanCorrente =0;

			for (int k = 0; k < clm.getSize(); k++) {
				dbrPreferenze = (ISASRecord) clm.get(k);
				if (dbrPreferenze != null) {
				
					boolean checked = ISASUtil.getvaloreBoolean(dbrPreferenze.getHashtable(), "checked");
					
					if (checked || !espressePreferenze){
						tarSanCorrente = recuperaValore(dbrPreferenze,
								tarSanCorrente, "quota_san");
						if (tarSanCorrente > maxTariffaSanitaria) {
							maxTariffaSanitaria = tarSanCorrente;
						}
						
						tarSocCorrente = recuperaValore(dbrPreferenze,
								tarSocCorrente, "quota_soc");	
							
						if (tarSocCorrente > maxTariffaSociale) {
							maxTariffaSociale = tarSocCorrente;
						}	
					}
				}
			}
		}
		
		logger.trace(punto+" calcolo maxTariffaSanitaria>"+maxTariffaSanitaria+" maxTariffaSociale>"+maxTariffaSociale);
		maxSanitario.setValue(new BigDecimal(maxTariffaSanitaria));
		maxSociale.setValue(new BigDecimal(maxTariffaSociale));
		
	}

	/**
	 * Accedo con valore il campo
	 * @param dbrPreferenze
	 * @param tarSanCorrente
	 * @param campo
	 * @return il valore processato 
	 */
	private double recuperaValore(ISASRecord dbrPreferenze,
			double tarSanCorrente, String campo) {
		final String punto = version+"recuperaValore";
		try {
			tarSanCorrente = (Double)ISASUtil.getObjectField(dbrPreferenze,campo,'O');
		} catch (Exception e) {
			logger.trace(punto+" Errore nel recuperare la tariffa sanitaria ");
		}
		return tarSanCorrente;
	}

	/**
	 * Indica se lungo la griglia corrente, ho fatto delle scelte,
	 * se è presente una scelta ritorna vero
	 * @return booleano indica se ho espresso delle preferenze
	 */
	private boolean isEspressaPreferenza() {
		boolean espressePreferenze = false;
		ISASRecord dbrPreferenze = null;
		SeldelorListModel clm = ((SeldelorListModel) griglia.getModel());
		
		for (int k = 0; (clm != null && k < clm.getSize() && !espressePreferenze); k++) {
			dbrPreferenze = (ISASRecord) clm.get(k);
			if (dbrPreferenze != null) {
				espressePreferenze= ISASUtil.getvaloreBoolean(dbrPreferenze.getHashtable(), "checked");
			}
		}
		return espressePreferenze;
	}

	
	

	/**
	 * Ritorna il valore del tipo di istituto se si tratta della prima carica o 
	 * quando cambia il modulo di preferenza
	 * @return
	 */
	private Object getTipoIstituto(){
		if (!ISASUtil.valida(cbxTipoist.getSelectedValue())) {
			cbxTipoist.setSelectedIndex(0);
		}
		String valTipoIstituto = cbxTipoist	.getSelectedValue();
		return valTipoIstituto;
	}


	/**
	 * @return indica se sono state modificati i dati all'interno della griglia delle preferenze
	 */
	public boolean getModificatiDati() {
		return modificaGriglia;
	}


	/**
	 * Indica se la pagina è in consultazione 
	 * @param soloConsultazione the soloConsultazione to set
	 */
	public void setSoloConsultazione(boolean soloConsultazione) {
		this.soloConsultazione = soloConsultazione;
		settaDatiDimissione(soloConsultazione);
	}

	/**
	 * Imposto i dati del padre
	 * @param soloConsultazione
	 */
	private void settaDatiDimissione(boolean soloConsultazione) {
		final String punto = version+"settaDatiDimissione ";
		logger.trace(punto+"settaDatiDimissione ");		
		try {
			RsaDatiDimissioneFormCtrl rsaDatiDimissioneFormCtrl = (RsaDatiDimissioneFormCtrl)RsaDatiDimissione.getAttribute("MY_CONTROLLER"); 
			rsaDatiDimissioneFormCtrl.setReadOnly(soloConsultazione);
		} catch (Exception e) {
			logger.error(punto+" Errore nel recuperare i dati RsaDatiDimissione" );
		}
	}


	/**
	 * Salvare i dati del paziente
	 * @param nCartella
	 * @param idDomanda
	 * @throws Exception
	 */
	public void doSaveForm(String nCartella, String idDomanda) throws Exception {
		
		final String punto = version+"doSaveForm";
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idDomanda);

		logger.trace(punto+" nCartella>>"+nCartella+"< idDomanda>>"+idDomanda);
		
		 doSaveForm();
		}
	
	/**
	 * Asks the EJB for the score of the folder. A non-null result becomes the health score, locks
	 * that field and is copied into the total; a null result changes nothing.
	 */
	public void onClick$btn_calcola_punt_san() {
		

		try {
				 
				String valoreCalcolato = myEJB.getPunteggioDaScalaBisogni(
						SeldelorSessionManager.getInstance().getMyLogin(), keyCartella.getRawText());
				if (valoreCalcolato != null) {
					punteggioSanitario.setText(valoreCalcolato);
					punteggioSanitario.setReadonly(true);
					punteggioTotale.setText(valoreCalcolato);
				}

		} catch (Exception ex) {
			doShowException(ex);
		}

	}

	/**
	 * Any exception here is ignored, so callers go on even if setReadOnly fails.
	 */
	public void readOnly(boolean readOnly){
		final String punto = version+"readOnly ";
		try {
			setReadOnly(readOnly);
			logger.trace(punto+" la combo stato Richiesta deve essere disabilitata ");
			cbxFlagStatoRichiesta.setDisabled(true);		

		} catch (Exception e) {
		}
		
	}
	
/**
 * N clears the dates and selections, and only note_desc stays required, with status NI. S makes
 * every request field required, sets status AT, refills the dates from the parent and selects the
 * first institute type.
 */
public void onCheck$esito() throws Exception{

		
		
		try {
		 
				String tipo_esito = esito.getSelectedValue();
				
				if (tipo_esito.equals("N")){
					note_desc.setRequired(true);
					cbxFlagStatoRichiesta.setSelectedValue("NI");
					
					cbxTipoist.setRequired(false);
					cbxModulo.setRequired(false);	
					cbxRic_tipo_ricovero.setRequired(false);	
					tipo_ricovero_dal.setRequired(false);	
					tipo_ricovero_al.setRequired(false);
					
					tipo_ricovero_dal.setText("");	
					tipo_ricovero_al.setText("");	
					cbxTipoist.setSelectedIndex(-1);
					cbxRic_tipo_ricovero.setSelectedIndex(-1);	
					cbxModulo.setSelectedIndex(-1);
						
				}else if (tipo_esito.equals("S")){
					
						note_desc.setRequired(false);
						cbxFlagStatoRichiesta.setSelectedValue("AT");
						
						cbxTipoist.setRequired(true);
						cbxModulo.setRequired(true);	
						cbxRic_tipo_ricovero.setRequired(true);	
						tipo_ricovero_dal.setRequired(true);	
						tipo_ricovero_al.setRequired(true);
					
						popolaDate();
						
						cbxTipoist.setSelectedIndex(0);
				}
			
		}catch(Exception e){
			doShowException(e);
		}		
	}
	
}
