/*
 * Shows and edits, in an inherited CRUD grid, the participant records tied to one pair of keys
 * (n_cartella, id_skso), fetched through RMPuaUvmCommissioneBaseEJB. doInitGridForm takes the keys
 * from the call arguments or from the current container, fills the operator-type combo and loads
 * the grid. doPublicLoadGrid lets an outer page reload it and hide editing when the parent's
 * isPianoCongelato checkbox is ticked or read-only is asked for. From the second load on, the user
 * may be offered a date from SCBisogniBaseEJB to copy into pr_data_verbale_uvm.
 * isComponentiUviInseritoMedico checks the loaded rows for an operator of a given type.
 */
package it.seldelor.app.sinssnt.controllers.segreteriaOrganizzativa;

import it.seldelor.app.sinssnt.bean.nuovi.RMPuaUvmCommissioneBaseEJB;
import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.operatori.GestTpOp;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Checkbox;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Toolbarbutton;

public class SOPresentiUviBaseCtrl extends SeldelorGridCRUDCtrl {

	private static final long serialVersionUID = 1L;
	/**
	 * Passed to the generic grid controller, which calls the method names registered in
	 * doInitGridForm on it.
	 */
	private RMPuaUvmCommissioneBaseEJB myEJB = new RMPuaUvmCommissioneBaseEJB();

	public static final String myPathFormZul = "~./ui/sinssnt/segreteriaOrganizzativa/schedaSO_presenti_uvi.zul";
	/**
	 * These three values match the results of isComponentiUviInseritoMedico: 1 when a matching row
	 * has its operator, 2 when a "99" row lacks one, and 3 when a "03" row lacks one.
	 */
	public static final int CTS_CODICE_OK = 1;
	public static final int  CTS_MANCA_CODICE_MMG = 2;
	public static final int  CTS_MANCA_CODICE_MEDICO = 3;

	
	
	Object objNCartella = "";
	Object objIdSkSo = "";

	protected AbstractComponent cs_pr_operatore;
	
	protected SeldelorIntbox keyCartella;
	protected SeldelorIntbox keyIdSkSo;
	protected SeldelorIntbox keyIdPrPresenza;
	protected SeldelorTextbox pr_operatore_cognome;
	protected SeldelorTextbox pr_operatore_nome;
	protected SeldelorCombobox cbx_pr_tipo;
	protected Hlayout riga_operatore_searc;

	protected SeldelorRadiogroup pr_partecipa;

	protected SeldelorRadiogroup pr_responsabile;
	/**
	 * Found lazily in the parent's ID space by abilitazioneCBVommissioneUvi and cached here after
	 * the first lookup.
	 */
	protected Checkbox isPianoCongelato = null;
	
	protected SeldelorTextbox   pr_operatore;
	protected SeldelorCombobox  pr_operatore_descr;
	/**
	 * Prefix put on every log message written by this class.
	 */
	protected String ver = "23-";
	protected boolean controlloOperatoriInserimentoUvi = false;
	/**
	 * Once true, caricaDataCommissioneUvi does not offer the date again; setMsgAvvisoDtUvi can
	 * reset it.
	 */
	private boolean msgAvvisoDtUvi = false;
	protected SeldelorDatebox pr_data_verbale_uvm = null;
	/**
	 * Counts completed grid loads; gestisciDataVerbaleUVM uses it to skip the date prompt on the
	 * first load.
	 */
	protected int caricamentoGriglia = 0;
	
	/**
	 * Registers the EJB method names before any load, because doLoadGrid's querySuEJB depends on
	 * them; then fills the combo, resolves the keys, loads the grid and finally calls the
	 * abilitaMaschera hook.
	 */
	@Override
	protected void doInitGridForm() {

		try {
			super.initSeldelorGridCRUDCtrl(myEJB, myKeyPermission);
		
			super.setMethodNameForQuery("query");
			super.setMethodNameForInsert("insert");  
			super.setMethodNameForUpdate("update");
			super.setMethodNameForQueryKey("queryKey");
			super.setMethodNameForDelete("delete");

			doPopulateCombobox();

			// Without n_cartella in the call arguments, the keys come from the current container;
			// a sheet not saved yet (no id_skso) loads nothing until doPublicLoadGrid.
			if (arg.get("n_cartella") == null) {
				SeldelorContainerCtrl containerCorr = UtilForContainerGen.getContainerCorr();
				if( containerCorr != null){
					objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
					objIdSkSo = UtilForContainerGen.getObjectFromMyContainer("id_skso");
				}
				
				if (objNCartella != null)
					keyCartella.setValue(Integer.parseInt(objNCartella + ""));

				if (objIdSkSo != null && ISASUtil.valida(objIdSkSo + "") ) 
					keyIdSkSo.setValue(Integer.parseInt(objIdSkSo + ""));				
			}
			else {
				String nCartella = ISASUtil.getValoreStringa(arg, "n_cartella");
				String idSkSo =ISASUtil.getValoreStringa(arg, "id_skso");
				
				if (ISASUtil.valida(idSkSo))
					keyIdSkSo.setValue(Integer.parseInt(idSkSo));
				if (ISASUtil.valida(nCartella))
					keyCartella.setValue(Integer.parseInt(nCartella));								
			}
			doLoadGrid();
				
	 		abilitaMaschera();
		} catch (Exception e) {
			doShowException(e);
		}
	}

	
	
		
	/**
	 * When pr_operatore has text, the free name and surname boxes become read-only and are
	 * cleared; when it is empty they become editable again. A missing component makes the method
	 * return quietly, because each exception is swallowed.
	 */
	public  void abilitaScritturaOperatoreCognomeNomeAltro(){
		String punto = ver + "abilitaScritturaOperatoreCognomeNomeAltro ";
		logger.trace(punto + "dati >>");
		String prOperatore ="";
		boolean abilitareScritturaMedicoAltro = false;
		  
		try{
			prOperatore = pr_operatore.getText();		
		} catch (Exception ee) {}
	
		abilitareScritturaMedicoAltro = ISASUtil.valida(prOperatore);

		try {							
			logger.trace(punto + " abilitare operatore altro>>" + abilitareScritturaMedicoAltro);
			pr_operatore_nome.setReadonly(abilitareScritturaMedicoAltro);
			pr_operatore_cognome.setReadonly(abilitareScritturaMedicoAltro);
			
			if(abilitareScritturaMedicoAltro){
				pr_operatore_nome.setValue("");
				pr_operatore_cognome.setValue("");
			}			
		} catch (Exception ee) {
		}
	}
	



	/**
	 * Loads the operator types selected by the "OPPREUVI" key, then appends one extra item with
	 * code "44" and the caregiver description; the null check guards only that extra item.
	 */
	private void doPopulateCombobox() throws Exception {
		String punto = ver + "doPopulateCombobox \n";
		logger.debug(punto + " inizio ");
		
		String opCaricati = ManagerOperatore.loadTipiOperatori(cbx_pr_tipo, "OPPREUVI");
		
		if( cbx_pr_tipo != null){
			logger.debug(punto + " aggiungo caregiver ");
			
			String codice = "44";
			String descrizione = GestTpOp.CTS_CAREGIVER_DESCRIZIONE;
			SeldelorComboRepository.addComboItem(cbx_pr_tipo, codice, descrizione);
			
			
		}
		logger.trace(punto + " opcaricati \n" +  opCaricati);
	}
	
	

	/**
	 * Keys are set as text, so an empty string leaves the box without a value and doLoadGrid skips
	 * the query; editing is hidden after the load and nothing here shows it again.
	 */
	public void doPublicLoadGrid(String nCartella, String idSkso, boolean readOnly) throws Exception {
		String punto = ver + "doPublicLoadGrid ";
		logger.trace(punto + " dati>>" + nCartella + "<< idSkso>>" + idSkso + "<<");
		keyCartella.setText(nCartella);
		keyIdSkSo.setText(idSkso);
		doLoadGrid();
		
 		boolean abilitareCBCommissioneUvi = abilitazioneCBVommissioneUvi();
 		
		if( abilitareCBCommissioneUvi || readOnly){
			disabilitaGriglia();
	 	}
	}
	
	
	/**
	 * Acts only in the WAIT state; through abilitaBottone it can hide buttons or keep them shown,
	 * but a button that is already hidden stays hidden even when abilita is true.
	 */
	public void gestioneMenuGriglia( boolean abilita){

		if( ISASUtil.valida(super.stato_corr) && super.stato_corr.equals("WAIT") ){
			
			abilitaBottone( super.btn_formgrid_new, abilita );
			abilitaBottone( super.btn_formgrid_delete, abilita);
			abilitaBottone( super.btn_formgrid_edit, abilita);
			abilitaBottone( super.btn_formgrid_undo, abilita);
			abilitaBottone( super.btn_formgrid_update, abilita);
			abilitaBottone( super.btn_formgrid_copy, abilita);			
		}
	}
	
	private void abilitaBottone( Toolbarbutton toolbarbutton, boolean abilita ){
		
		if( toolbarbutton.isVisible()){
			toolbarbutton.setVisible(abilita);
		}
	}
	
	
	/**
	 * The lookup searches the parent's ID space recursively, and the result is cached, so later
	 * calls only read the checkbox's state.
	 */
	protected boolean abilitazioneCBVommissioneUvi(){
		if (isPianoCongelato == null){
			isPianoCongelato = (Checkbox) self.getParent().getFellowIfAny("isPianoCongelato", true);
		}

		return isPianoCongelato.isChecked();
	}
	
	

	/**
	 * Queries only when both keys are above zero; with n_cartella 12 and id_skso 0 the grid keeps
	 * its previous rows. Otherwise the extra parameters and both keys go into hParameters, the
	 * model is replaced and the date check runs.
	 */
	@Override
	protected void doLoadGrid() throws Exception {
		
		try{
			if( keyCartella.getValue() != null && keyCartella.getValue().intValue()>0 && 
				keyIdSkSo.getValue() != null &&   keyIdSkSo.getValue().intValue()> 0 ){
		
				hParameters.putAll(getOtherParametersString());
	
				hParameters.put("n_cartella", keyCartella.getValue() + "");
				hParameters.put("id_skso", keyIdSkSo.getValue() + "");
	
				Vector<ISASRecord> vDbr = querySuEJB(currentBean,hParameters);		
				
				clb.getItems().clear();
				clb.setModel(new SeldelorListModel(vDbr));
				
				gestisciDataVerbaleUVM(vDbr);
			}else{
				logger.debug(" \n Non effettuo il caricamento della griglia ");
			}
		}catch (Exception e) {
				// Load errors are printed and passed on to the caller.
				e.printStackTrace();
				// Load errors are printed here and then passed on to the caller unchanged.
				throw e;
		}
	}
	
	/**
	 * Example: on the first load caricamentoGriglia is 0, so no prompt is shown and it becomes 1.
	 * On the next load, if msgAvvisoDtUvi is still false, caricaDataCommissioneUvi runs.
	 */
	protected void gestisciDataVerbaleUVM(Vector<ISASRecord> vDbr) {
		if(caricamentoGriglia > 0 && msgAvvisoDtUvi == false){
			caricaDataCommissioneUvi(vDbr);
		}
		caricamentoGriglia ++;
		
	}

	/**
	 * Reads the "data" field of the needs-scale record for the same keys; a lookup error is only
	 * logged and is handled as if no date were found. The question is asked only when that date is
	 * valid, the verbale date box has no valid date, the grid has rows and the flag is false.
	 */
	private void caricaDataCommissioneUvi(Vector<ISASRecord> vDbr) {
		String punto = ver + "caricaDataCommissioneUvi ";
		Date dataValutazioneBisogni = null;
		
		SCBisogniBaseEJB scBisogniEJB = new SCBisogniBaseEJB();
		Hashtable<String, Object> prtDati = new Hashtable<String, Object>();
		
		prtDati.put("n_cartella", keyCartella.getValue() + "");
		prtDati.put("id_skso", keyIdSkSo.getValue() + "");
		try {
			
			ISASRecord dbrScalaBisogni = scBisogniEJB.getScalaBisogni(SeldelorSessionManager.getInstance().getMyLogin(), prtDati);
			if(dbrScalaBisogni != null){
				dataValutazioneBisogni = (Date) dbrScalaBisogni.get("data");
			}
			
		} catch (Exception e) {
			logger.error(punto + " Errore nel recupero dei dati ");
		}
		
		if( ManagerDate.validaData(dataValutazioneBisogni) && 
			ManagerDate.validaData(pr_data_verbale_uvm) == false &&
			vDbr != null &&
			vDbr.size() >0 &&
			msgAvvisoDtUvi == false){
			
		    // The flag is set before the dialog opens, so the question is asked once even if the
		    // user answers No.
		    msgAvvisoDtUvi = true;
		    
			// Final copies that the anonymous listener below can capture.
			final SeldelorDatebox prDataVerbaleUvm = pr_data_verbale_uvm;
			final Date dtValutazioneBisogni = dataValutazioneBisogni;
			// The first placeholder is the needs-assessment date, formatted with "/" separators;
			// the second is the label for the assessment date field.
			String sostituire[] = {ManagerDate.formattaDataIta(dataValutazioneBisogni, "/"),Labels.getLabel("menu.segreteria.organizzativa.scheda.verbale.uvm.data.valutazione") };
			String messaggio = Labels.getLabel("menu.segreteria.organizzativa.scheda.verbale.uvm.msg.dt.commissione",sostituire);
			Messagebox.show(messaggio,
			Labels.getLabel("messagebox.attention"),
                Messagebox.YES | Messagebox.NO, Messagebox.QUESTION,
                new EventListener<Event>() {                        
		                public void onEvent(Event e) throws Exception { 
		                    if ("onYes".equals(e.getName())) {      	
		                    	prDataVerbaleUvm.setValue(dtValutazioneBisogni);
		                   }
	                    }
                });				
		}
		
	}
	
	
	/**
	 * Empty hook called at the end of doInitGridForm; subclasses can override it.
	 */
	protected void abilitaMaschera() {
		
	}
	
	
	
	/**
	 * Puts the grid in WAIT and hides the new, delete and edit toolbar buttons and the per-row
	 * buttons. abilitaBottone changes only buttons that are visible, so gestioneMenuGriglia cannot
	 * show these again.
	 */
	public void disabilitaGriglia() throws ISASMisuseException{
		String punto = ver + "disabilitaGriglia ";
		logger.trace(punto + " disabilito griglia ");

		setStato("WAIT");

		super.btn_formgrid_new.setVisible(false);
		super.btn_formgrid_delete.setVisible(false);
		super.btn_formgrid_edit.setVisible(false);
		
		clb.setShowBtnDeleteInRow(false);
		clb.setShowBtnEditInRow(false);
		
		logger.trace(punto + " disabilito tuttto ");
	}
	
	
	
	protected boolean doValidateForm() {
		return false;
	}


	
	
	/**
	 * Calls setStato without a checked exception; an ISASMisuseException is only printed.
	 */
	public void impostaStato( String stato ) {
		try {
			super.setStato(stato);
		} catch (ISASMisuseException e) {

			e.printStackTrace();
		}
	}

	public void setMsgAvvisoDtUvi(boolean msgAvvisoDtUvi) {
		this.msgAvvisoDtUvi = msgAvvisoDtUvi;
	}
	
	/**
	 * Scans the ht_from_grid map of each grid row and considers only rows whose pr_tipo equals
	 * tipoOperatore and is "99" or "03". It returns -1 when no such row exists, and the loop stops
	 * after the first positive result. Example: with tipoOperatore "03" and one "03" row whose
	 * pr_operatore is empty, it returns 3.
	 */
	public int isComponentiUviInseritoMedico( String tipoOperatore ){
		String punto = ver + "isComponentiUviInseritoMedico ";
		int errore = -1;
		
		try {
			
		if(ISASUtil.valida(tipoOperatore) && clb != null){
			for (Listitem type : clb.getItems() ) {
				if( errore>0 ) break;
				
				Hashtable<String, Object> htFromGrid = (Hashtable<String, Object>) type.getAttribute("ht_from_grid");
				String prTipo = ISASUtil.getValoreStringa( htFromGrid, "pr_tipo");
				String prOperatore = ISASUtil.getValoreStringa( htFromGrid, "pr_operatore");
				
				if( ISASUtil.valida(prTipo) == false) {
					continue;
				}
				
				if( prTipo.equals(tipoOperatore) && prTipo.equalsIgnoreCase("99")){
					errore = ISASUtil.valida(prOperatore)?1:2; // verifico che sia stato completato o meno
					
				}
				else if( prTipo.equals(tipoOperatore) && prTipo.equalsIgnoreCase("03"))
					errore = ISASUtil.valida(prOperatore)?1:3;				
			}
		}
		} catch (Exception e) {
			// If an error occurs, the value found so far is returned, -1 when the scan had found
			// nothing yet.
			logger.error(punto + " Errore nel recuperare i dati>>", e);
		}
		
		return errore;
	}
	
}
