package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.SkSvamaEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.profile2.profile;

import java.awt.event.ActionEvent;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.ListModel;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tab;

/**
 * 
 * Classe controller che gestisce la pagina di inserimento
 * della Scala di Valutazione Sociale
 * 
 */
public class ValutazioneSocialeFormCtrl extends ScalaFormCtr {

	//variabili per gestione EJB
	private SkSvamaEJB myEJB = new SkSvamaEJB();
	private int stato = 0;

	
	private Component cs_operatore;
	private Component cs_comuni;
	private Component descrComune;
	private SeldelorTextbox tb_filter3;

	private SeldelorSearchCtrl operatoreSearchCtrl;
	private SeldelorSearchCtrl comuniSearchCtrl;
	private SeldelorCombobox operatore;
	
	private SeldelorTextbox altro;
	private SeldelorTextbox abita_presso;
	private SeldelorTextbox n_cartella;
	private SeldelorDatebox dataScheda;
	private SeldelorDatebox dataValutazione;
	
	private SeldelorTextbox quale_residenziale;
	private SeldelorTextbox quale_sresidenziale;
	
	private Button btn_duplicaScheda;
	private Button btn_new;
	
	private SeldelorCombobox vcf_carrozzina;
	
	private SeldelorDatebox data_scheda_new;
	
	private SeldelorContainerCtrl contCtr = null;
	
	
	//Dichiarazioni per la gestione della visibilità dei Tab
	private Tab A;
	private Tab B;
	private Tab C;
	private Tab D;
	private Tab E;	
	private Tab H;
	private Tab I;
	private Tab L;
	private Tab M;
	private Tab N;
	private Tab O;
	private Tab P;
	private Tab Q;
	private Tab R;
	
	@Override
    protected boolean doSaveForm() throws Exception {     
	    if (!isSavable()){
	    	 Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
	    	 return false;
	    }
		// Required fields are checked before the custom validation; doValidateForm here always
		// returns true.
		UtilForComponents.testRequiredFields(self);
		if(!doValidateForm())
			return false;

		Vector vh = new Vector();
		PreparaVettoreHash(vh);

		//la data scheda viene presa dal container se presente, altrimenti dal campo della form
		SeldelorContainerCtrl ctr = super.seldelorContainerCtrl;
		if(ctr == null){
			ctr = (SeldelorContainerCtrl) arg.get("seldelorContainerCtrl");
		}
		// A container date wins over the form field, so a sheet opened from a container is saved
		// under the container's date even if dataScheda differs.
		if(ctr != null && ctr.hashChiaveValore.containsKey("pr_data")){
			hParameters.put("pr_data", ctr.hashChiaveValore.get("pr_data"));
		}
		else{
			hParameters.put("pr_data", dataScheda.getValueForIsas());
		}

		doWriteComponentsToBean();
		//Viene effettuato l'update al posto dell'inserimento se
		//e' gia' presente il valore sull'hashtable currentIsasRecord
		if(currentIsasRecord != null){
			currentIsasRecord.put("pr_data",hParameters.get("pr_data"));
			currentIsasRecord.put("nome", SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			Object[] par;
			par = new Object[2];
			par[0] = currentIsasRecord.getHashtable();
			par[1] = vh;
			currentIsasRecord = updateSuEJB(myEJB,par);
		}
		else
		{
			hParameters.put("nome", SeldelorSessionManager.getInstance().getParamFromProfile("codice_operatore"));
			// In the insert branch pr_data is always taken from the form field, which overwrites a
			// container date set just above.
			hParameters.put("pr_data", dataScheda.getValueForIsas());
			Object[] par;
			par = new Object[2];
			par[0] = hParameters;
			par[1] = vh;

			currentIsasRecord = insertSuEJB(myEJB, par);
		}
		//Se arriva da inserimento, currentIsasRecord contiene il resultset
		doWriteBeanToComponents();
		//se vengono modificati i campi di testata, a seguito di insert o update, devo aggiornare anche la griglia (che recupera i campi di testata
		//dal db)
		if( seldelorGrid != null ) seldelorGrid.doRefreshNoAlert();   
		doFreezeForm();
		
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",btn_save,"after_center",2500);
		
		return true;
	}

	/**
	 * All six svama sections get a snapshot of the same whole form, keyed by table name; the EJB
	 * picks the fields it needs for each table.
	 */
	private void PreparaVettoreHash(Vector vh) throws Exception {
		Hashtable tabelle = new Hashtable();
		profile.getParameter("codice_operatore");

		tabelle.put("modificaFam", "SI");

		//Assistenza
		tabelle.put("svama_ass", UtilForBinding.getHashtableFromComponent(self));

		//UODVM
		tabelle.put("svama_uod", UtilForBinding.getHashtableFromComponent(self));

		//Valutazione
		tabelle.put("svama_vcf", UtilForBinding.getHashtableFromComponent(self));

		//salute
		tabelle.put("svama_san", UtilForBinding.getHashtableFromComponent(self));

		//Sociale
		tabelle.put("svama_soc", UtilForBinding.getHashtableFromComponent(self));

		//RSA
		tabelle.put("svama_rsa", UtilForBinding.getHashtableFromComponent(self));

		//parenti e altre persone conviventi
		Vector<Hashtable<String, String>> vettGriDettagli = new Vector<Hashtable<String, String>>();

		// Family and cohabitant rows come from the grid controller stored on the panel under
		// MY_CONTROLLER, not from form binding.
		Component dettagli = self.getFellow("dettaglioParentiAltrePersPanel");
		SeldelorGridFormCtrl ctrlDettagli = (SeldelorGridFormCtrl) dettagli.getAttribute("MY_CONTROLLER");
		vettGriDettagli = ctrlDettagli.getDataFromGrid();

		tabelle.put("svama_fam", vettGriDettagli);
		vh.addElement(tabelle);
	}

	public Vector PreparaHashtableDettagli()
	{
		Hashtable h = null;
		String valore = "";
		String codice = "";
		Vector vFam = new Vector();
		return vFam;
	}

	/** Prepara il vettore dei dati della scheda
	 */
	void saveAction_actionPerformed(ActionEvent event)
    throws Exception
	{
		Vector vh = new Vector();
		PreparaVettoreHash(vh);
	}

	public void onClick$btn_undo(){		
		dataScheda.setValue(new Date());
		dataValutazione.setReadonly(false);
		disabilitaModifiche(true);
		btn_duplicaScheda.setDisabled(false);
		data_scheda_new.setReadonly(false);
		// Dropping the record means the next save inserts instead of updating.
		currentIsasRecord = null;
	}
	
	/**
	 * true locks the form and enables btn_new; false unlocks it and disables btn_new. dataScheda
	 * takes the opposite read-only state to the form.
	 */
	private void disabilitaModifiche(boolean disabilita) {
		try {
			setReadOnly(disabilita);
			btn_new.setDisabled(!disabilita);
			UtilForBinding.setComponentReadOnly(dataScheda, !disabilita);
		}
		catch(Exception e) {
			doShowException(e);
		}
	}
	
	
	public void pulisciCampi(){
	}
	
	public void onClick$btn_new() throws SQLException{

		myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
		
		hParameters.clear();
		hParameters.put("n_cartella",n_cartella.getValue());
		hParameters.put("data_variazione",dataScheda.getValueForIsas());
		
		ISASRecord isr = myEJB.queryKey(ml, hParameters);
		
		// An existing sheet for the same folder and date is not overwritten: the user is asked to
		// open it, and stato 2 marks that case for printing.
		if(isr != null) {
			stato = 2;
			UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>(){
		        public void onEvent(Event event) throws Exception
		        {                  
		            if("onYes".equals(event.getName()))
		            {	
						hParameters.put("n_cartella",n_cartella.getValue());
						hParameters.put("data_variazione",dataScheda.getValueForIsas());
		                doQueryKeySuEJB();
		                doWriteBeanToComponents();
		                disabilitaModifiche(false);
	
		                btn_undo.setDisabled(false);
		                btn_new.setDisabled(true);     
		                operatoreSearchCtrl.setReadonly(true);
		                dataScheda.setReadonly(true);
		            }                   
		        }
		    });
		} else {
			// stato 1 marks a new sheet. The record, the list selection and the family grid model
			// are cleared so nothing carries over from the previous sheet.
			stato = 1;
			currentIsasRecord = null;
			dbrFromList = null;
			try {
				doInitForm();
				((SeldelorListbox)self.getFellow("dettaglioParentiAltrePersPanel").getFellowIfAny("caribellb2")).setModel(new SeldelorListModel());
				UtilForBinding.resetForm(self, hParameters);
				UtilForBinding.bindDataToComponent(logger, hParameters, self);
				
				//setto a blank
				comuniSearchCtrl = (SeldelorSearchCtrl) cs_comuni.getAttribute("MY_CONTROLLER");
				((SeldelorCombobox)descrComune).setValue("");
						
				disabilitaModifiche(false);
			} catch (Exception e) {
				doShowException(e);
			}
			//setto il codice operatore
			operatoreSearchCtrl = (SeldelorSearchCtrl) cs_operatore.getAttribute("MY_CONTROLLER");
			// The logged-in operator code is written into the search filter, and onChange is sent
			// so the operator search resolves it as if it had been typed.
			String codiceOperatore = getProfile().getStringFromProfile("codice_operatore");
			tb_filter3.setValue(codiceOperatore);
			Events.sendEvent("onChange",tb_filter3,null);
			operatoreSearchCtrl.setReadonly(false);

	
			// Free-text fields tied to particular choices start read-only; they are expected to be
			// enabled when the related option is picked.
			altro.setReadonly(true);
			quale_residenziale.setReadonly(true);
			quale_sresidenziale.setReadonly(true);
			abita_presso.setReadonly(true);
			vcf_carrozzina.setDisabled(true);
		}
		
	}

	@Override
	public void onDuplicaScheda(ForwardEvent evt){
		try{
			// Duplication runs only when no record is loaded; otherwise the event does nothing.
			if(currentIsasRecord == null){
				arg.put("data_scheda_new", UtilForBinding.getValueForIsas(data_scheda_new.getValue()));
				arg.put("data_scheda", UtilForBinding.getValueForIsas(data_scheda_new.getValue()));
				arg.put("seldelorContainerCtrl", contCtr);
				try{
					Date dataDuplicazione = UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
					if(dataDuplicazione == null){
						Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)", Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.INFORMATION);
						return;
					}
					String dtDupl = dateFormatIta.format(dataDuplicazione);
					// dateFormatIta output is rearranged into year, month, day so the digits
					// compare as an integer in date order: for example 05/03/2024 becomes
					// 20240305, which sorts after 28/02/2024 as 20240228.
					String  dataDuplSenzaSlash = dtDupl.substring(6,10)+ dtDupl.substring(3, 5)+dtDupl.substring(0, 2);
					Integer dataDuplic= Integer.parseInt(dataDuplSenzaSlash);
					
					String nCartella = arg.get("n_cartella").toString();
					
					//Recupero la data piu' recente fra le schede salvate per la cartella
					myLogin ml = SeldelorSessionManager.getInstance().getMyLogin();
					Hashtable h = new Hashtable();
					h.put("n_cartella",nCartella);
					
					ISASRecord ir = myEJB.getDataSchedaPiuRecenteByNCartella(ml,h);

					// This assumes the folder already has at least one saved sheet; if
					// getDataSchedaPiuRecenteByNCartella returns null this line throws, and the
					// outer catch shows the error.
					Date dataPiuRecente = (Date)ir.get("data_variazione");
					String dataPiuRecenteString = dateFormatIta.format(dataPiuRecente);
					String  dataRecenteSenzaSlash = dataPiuRecenteString.substring(6,10)+ dataPiuRecenteString.substring(3, 5)+dataPiuRecenteString.substring(0, 2);
					Integer dataRecente = Integer.parseInt(dataRecenteSenzaSlash);

					// A duplicate is accepted only with a date strictly after the most recent
					// saved sheet for the folder; an equal date is rejected as well, so two sheets
					// never share a date.
					if(dataDuplic<=dataRecente){
						Messagebox.show(Labels.getLabel("valutazione_sociale.DataDuplicazioneNonAmmessa"), Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.ERROR);
						return;
					}

					currentIsasRecord = null;
					Date temp = dataScheda.getValue();
					if(currentIsasRecord == null){
						hParameters.clear();
						hParameters.put("n_cartella",nCartella);
						// The source sheet is loaded by the date passed in arg under "data", not
						// by the new duplication date, so the form is filled with the existing
						// sheet's content.
						hParameters.put("data_variazione", arg.get("data").toString());
						currentIsasRecord = myEJB.queryKey(ml, hParameters);
						
						doWriteBeanToComponents();
						// After the source content is bound, the sheet date is overwritten with
						// the duplication date, so a later save writes under the new date.
						dataScheda.setValue(dataDuplicazione);

						ListModel clm= ((SeldelorListbox)self.getFellow("dettaglioParentiAltrePersPanel").getFellowIfAny("caribellb2")).getModel();
						for(int i=0; i<clm.getSize(); i++){
							ISASRecord item = (ISASRecord)clm.getElementAt(i);
							// Each family grid row is stamped with the date that was in dataScheda
							// before it was overwritten, which is the date of the source sheet.
							item.getDBRecord().put("data_variazione", UtilForBinding.getValueForIsas(temp));
						}
						// Clearing the record after loading makes the next doSaveForm take the
						// insert branch, so the duplicate becomes a new sheet and the source is
						// left unchanged.
						currentIsasRecord = null;
		
						doFreezeForm();
					}
					doFreezeForm();
										
					disabilitaModifiche(false);
	                btn_duplicaScheda.setDisabled(true);
	                data_scheda_new.setReadonly(true);		
					
				}catch(Exception e){
					doShowException(e);
				}
				btn_save.setDisabled(false);
			}
		}catch(Exception e){
			doShowException(e);
			return;
		}
	}

	@Override
	protected boolean doValidateForm() throws Exception {
		return true;
	}

	@Override
	protected String getMyPathFormZul() {
		return "~./ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul";
	}

	public void doQueryFromGrid(ISASRecord hashtable) {
		if(hashtable != null) {
			dbrFromList = hashtable;
			doInitForm();
		}
	}



	/**
	 * Each tab is shown only when the user holds the matching permission code.
	 */
	private void abilitazionePannelli(){

		A.setVisible(iu.canIUse("SV_V_SOC"));
		B.setVisible(iu.canIUse("SV_FAMIL"));
		C.setVisible(iu.canIUse("SV_A_PUB"));
		D.setVisible(iu.canIUse("SV_S_ABI"));
		E.setVisible(iu.canIUse("SV_V_FIN"));
		
		H.setVisible(iu.canIUse("SV_C_FU1"));
		I.setVisible(iu.canIUse("SV_C_FU2"));
		L.setVisible(iu.canIUse("SV_DECUB"));
		
		M.setVisible(iu.canIUse("SV_VAUOD"));
		N.setVisible(iu.canIUse("SV_P_AUT"));
		O.setVisible(iu.canIUse("SV_VEUOD"));
		
		R.setVisible(iu.canIUse("SV_A_PAT"));
		Q.setVisible(iu.canIUse("SV_A_TRA"));
		P.setVisible(iu.canIUse("SV_RSA"));
	
	}
	
	public void onClick$btn_print(){		
		doStampa();
	}
	

	@Override
    public void doStampa(){

		try{

			HashMap<String, Object> map = new HashMap<String, Object>(); 
			// n_cartella must hold an integer; otherwise parseInt throws and the catch shows the
			// error instead of printing.
			Integer int_cartella = Integer.parseInt(n_cartella.getValue());
			map.put("n_cartella", int_cartella);
			map.put("seldelorContainerCtrl", super.seldelorContainerCtrl);
			map.put("data_variazione", dataScheda.getText());
			map.put("nome", operatore.getValue());
			map.put("data", dataValutazione.getValueForIsas());
			map.put("data_scheda", dataScheda.getValueForIsas());
			map.put("ejb", "SINS_FOSKSVAMA");
			map.put("metodo", "query_svama");
			map.put("report", "svama.fo");
			map.put("pagine", "ABCDEFGQHILMNOPR");
			map.put("getTitle", "getTitle");
			// The print form gets true only for stato 2 or -1, meaning an existing sheet was
			// opened; a new sheet prints with false.
			map.put("stato", stato==2 || stato==-1 ? true : false);
			// With no loaded record, no_dati and an empty tipologia are passed; a loaded record
			// prints with tipologia "D".
			if(currentIsasRecord == null) map.put("no_dati", "");

			if(currentIsasRecord == null)
				map.put("tipologia", "");
			else
				map.put("tipologia", "D");
			
			Executions.getCurrent().createComponents("~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul", self, map);

			}catch (Exception e) {
			doShowException(e);
		}
	}
}
