/*
 * Drives a ZK form for one record kept as a dated history, built on SeldelorFormCtrl. An optional
 * read-only mode is read from the opening arguments in doInitForm, and it changes how duplication,
 * closing and the history listbox behave. Duplication copies the latest record to a later date
 * through the backend, then reloads the form and the "storico_schede" listbox. Two permission
 * checks call ManagerValutazPuac only when the profile flag "mod_scheda_uvm" is "SI". Closing and
 * deleting rebuild the panel in a parent with id "tabpanel_scale" and notify that panel's
 * controller.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.controllers.SeldelorAggiornaCtrl;
import it.seldelor.app.sinssnt.util.ManagerValutazPuac;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.ForwardEvent;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Button;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class ScalaFormCtr extends SeldelorFormCtrl{
	
	private static final long serialVersionUID = -3269776687671874143L;
	
	/**
	 * Backend helper used only by the two permission checks; each controller instance creates its
	 * own.
	 */
	private ManagerValutazPuac myEJB = new ManagerValutazPuac();
	/**
	 * Checked with the "MODI" right in possoModificareScheda; holding it allows modification
	 * whatever the other checks return.
	 */
	private String KEY_ISAS_LIVELLO1="SCL_MOD1";
	/**
	 * Read from the session when the controller is built, so it reflects the user at construction
	 * time.
	 */
	ISASUser  iu= SeldelorSessionManager.getInstance().getIsasUser();
	
	protected myLogin myLogin = null;	
	protected SimpleDateFormat dateFormatIta=new SimpleDateFormat("dd/MM/yyyy");
	

	

	protected Component operatoreSearch;	
	/**
	 * Set only in doInitForm; when true, duplication is refused, onClose detaches without asking,
	 * and the history listbox is re-enabled.
	 */
	private boolean scalaSoloLettura=false;
	public void doInitForm(){
		String punto="doInitForm ";
		myLogin = SeldelorSessionManager.getInstance().getMyLogin();
		// arg is cast to a Map here; "cts_solo_cons" is converted to a boolean on the next line.
		final String valScalaSolaLettura=ISASUtil.getValoreStringa((Map)arg, "cts_solo_cons");
		
		scalaSoloLettura = ISASUtil.getvaloreBooleanFromStringa(valScalaSolaLettura);
		if(scalaSoloLettura){//SCALA SOLA LETTURA..
			nascondiMenu();//SCALA SOLA LETTURA..
			// If setReadOnly fails, the failure is only traced, so the form keeps its fields
			// editable even though the buttons are already disabled.
			try{
				setReadOnly(true);
			}catch(Exception e){
				logger.trace(punto+" Errore nel bloccare la scala di valutazione ");
			}
		}
	}
	
	
	
	private void nascondiMenu() {
		/**DISABILITO BOTTONI PER LA SCALA DI VALUTAZIONE */
		String punto="";
		// One try wraps every call, so an exception on one button leaves the buttons after it
		// enabled.
		try{
			nascondiBottone(btn_save);
			nascondiBottone(btn_delete);
			nascondiBottone(btn_undo);
			nascondiBottone(btn_print_qrc);
			nascondiBottone(btn_search);
		}catch(Exception e){
			logger.trace(punto+" Errore nel disabilitare il bottone "+e.getMessage());
		}
	}

	/**
	 * Buttons are disabled, not hidden; null or invisible buttons are left unchanged.
	 */
	private void nascondiBottone(Button btn) {
		/**DISABILITA BOTTONE */
		if (btn!=null && btn.isVisible()) btn.setDisabled(true);
	}



	/**
	 * Questo è il path del file zul associato a questa classe.
	 */
	protected String getMyPathFormZul() throws Exception {
		return null;
	}
	
	
	
	public void onDuplicaScheda(ForwardEvent evt) 
	{
		logger.info("qui :-");
		if(scalaSoloLettura){
			logger.info("\n\n NON SI PUO DUPLICARE ");
			return;
		}
		try{
		// A missing "data_scheda_new" gives null and ends with a required-field message.
		Date dataDuplicazione=UtilForBinding.getDateFromIsas((String)arg.get("data_scheda_new"));
		if(dataDuplicazione==null){
			Messagebox.show(Labels.getLabel("component.required")+"(data duplicazione)",
					Labels.getLabel("messagebox.attention"),
					Messagebox.OK,
					Messagebox.INFORMATION);
			return;
		}


		SeldelorListbox storico_schede =getStoricoSchede();



		String dtDupl=dateFormatIta.format(dataDuplicazione);

		// The latest date already in the history grid; the new date must be later than it.
		String lastData = this.getMaxDataGriglia(storico_schede,"data",NumberDateFormat.DATE_ITA_LONG);



		// Only a comparison result of 1 lets duplication go on; equal dates or any other result
		// stop with an error.
		if (NumberDateFormat.dateCompare(dtDupl,lastData)!=1){
			Messagebox.show("La data in cui duplicare deve essere successiva alla massima presente attualmente.",
					Labels.getLabel("messagebox.attention"),
					Messagebox.OK,
					Messagebox.ERROR);
			return;
		}

		String nCartella=arg.get("n_cartella").toString();
		String dataScheda = (String)arg.get("data_scheda");
		String operatoreInsModDati = getProfile().getStringFromProfile("codice_operatore");
		// The backend permission check runs only when the caller passed "nomeScheda"; without it
		// duplication is not checked.
		if(arg.containsKey("nomeScheda")){
			//controllo se posso duplicare la scheda
			String nomeScheda=(String)arg.get("nomeScheda");
			boolean possoDuplicare= possoDuplicareScheda( operatoreInsModDati, nCartella, dataScheda,  nomeScheda);
			if(!possoDuplicare){
				return ;
			}
		}
		Hashtable<String, String> hParDup = new Hashtable<String, String>();

		hParDup.put("n_cartella", nCartella);
		// The date is converted from dd/MM/yyyy to the JDBC format before going to the backend.
		hParDup.put("data", NumberDateFormat.getDateFromIta(dtDupl, NumberDateFormat.DATE_JDBC_LONG));
		hParDup.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));

		// A missing or empty "tempo_t" is sent as "0".
		if(arg.get("tempo_t")!=null && !arg.get("tempo_t").equals("")  ){
			hParDup.put("tempo_t",(String)arg.get("tempo_t"));
		}else{
			hParDup.put("tempo_t","0");
		}


		// A count of 0 leaves the form and grid unchanged and shows no message.
		int count=(Integer) invokeGenericSuEJB(currentBean, hParDup, "duplicaMaxRecord");
		if (count>0){//se ho duplicato correttamente un record allora aggiorno la griglia
			// Pointing the query parameters at the new date makes doQueryKeySuEJB load the record
			// just created.
			hParameters.put("data",dtDupl); 

			// Falls back to the container controller passed in arg when the inherited field is not
			// set.
			SeldelorContainerCtrl ctr = super.seldelorContainerCtrl;	
			if(ctr == null ){
				ctr = (SeldelorContainerCtrl)arg.get("seldelorContainerCtrl");
			}
			if (ctr.hashChiaveValore.containsKey("pr_data")){
				hParameters.put("pr_data", ctr.hashChiaveValore.get("pr_data"));

			}
			// Order matters: load the record, copy it into the components, freeze the form, then
			// rebuild the history model from the same parameters.
			doQueryKeySuEJB();
			doWriteBeanToComponents();
			doFreezeForm();
			storico_schede.setModel(new SeldelorListModel(super.querySuEJB(currentBean, hParameters)));

		}
	}
	catch (Exception e){	doShowException(e);}
	}
	
	public SeldelorListbox getStoricoSchede() {
		SeldelorListbox storico_schede=(SeldelorListbox)self.getFellow("storico_schede");
		return storico_schede;
	}
	
	protected void abilitaPannelloDuplicazione(SeldelorListbox storico_schede,SeldelorDatebox data_scheda_new,Button btn_duplicaScheda,boolean abilita){
		/**ABILITA PANNELLO DI DUPLICAZIONE */
		if (abilita && storico_schede.getModel().getSize() != 0){
			btn_duplicaScheda.setDisabled(false);
			data_scheda_new.setDisabled(false);
		}else{
			btn_duplicaScheda.setDisabled(true);
			data_scheda_new.setDisabled(true);
		}
		
	}
	protected int leggiScaleMax() {
		return 1;
		
	}


	/**
	 * Reads the "data" column of each row, turns each date into an ISAS string, removes the dashes
	 * and parses the digits. For year-month-day strings this makes numeric order match date order,
	 * so "YYYY-MM-DD" becomes YYYYMMDD. The largest value is rebuilt as DD/MM/YYYY and converted
	 * to formato. Empty or blank dates count as 0. With no rows, "00000000" is passed unchanged to
	 * the converter.
	 */
	protected String getMaxDataGriglia(SeldelorListbox storico_schede,String nomeColData,String formato) {

		String maxData="00000000";

		for (int k=0;k<storico_schede.getModel().getSize();k++){
			Date dtScheda =(Date)((SeldelorListModel)(storico_schede.getModel())).getFromRow(k,"data");
			String dtAppo = UtilForBinding.getValueForIsas(dtScheda);
			
			int appo=0;
			if (dtAppo!=null && !dtAppo.trim().equals("")){
				appo=Integer.parseInt(dtAppo.replaceAll("-", ""));
			}

			if (appo>Integer.parseInt(maxData))
				maxData=appo+"";

		}
		if (Integer.parseInt(maxData)>0)
			maxData=maxData.substring(6,8)+"/"+
			maxData.substring(4,6)+"/"+maxData.substring(0,4);

		return 	NumberDateFormat.getDateFromIta(maxData, formato);

	}
	
	
	/**
	 * When "mod_scheda_uvm" is "SI" (any case), modification is allowed if the user has the MODI
	 * right, or if the user is the operator who entered the data and the backend returns 1.
	 * Otherwise it is always allowed.
	 */
	public boolean possoModificareScheda(final String operatoreInsModDati, final String nCartella, String tempo,String dataScheda, String nomeScheda,boolean messaggio) throws Exception{
		boolean possoModificare=false;
		String checkModSchedaUvm = getProfile().getStringFromProfile("mod_scheda_uvm");
		boolean esisteUnVerbaleCaso=false;
		boolean stessoOperatore=false;
		if(ISASUtil.valida(checkModSchedaUvm) && checkModSchedaUvm.equalsIgnoreCase("SI")){
			String descrUser = getProfile().getStringFromProfile("codice_operatore");
			boolean sclMod1 = iu.canIUse(KEY_ISAS_LIVELLO1, "MODI");	
			
			Hashtable<String,String> hParameters = new Hashtable<String,String>();
			hParameters.put("nCartella", nCartella);
			hParameters.put("dataScheda", dataScheda);
			hParameters.put("tempo", tempo);
			// The backend result is parsed as an integer; only 1 sets esisteUnVerbaleCaso.
			int res= Integer.valueOf(myEJB.possoModificareScheda(myLogin, hParameters));
			esisteUnVerbaleCaso= (res==1)?true:false;
			stessoOperatore= descrUser.equals(operatoreInsModDati)?true:false;
			possoModificare= (sclMod1 || (stessoOperatore && esisteUnVerbaleCaso) );
		}else{
			possoModificare=true;
		}
		//** POSSO MODIFICARE LA SCHEDA PERCHE NON ESISTE STESSO VERBALE CASO O LO HO INSERITO IO */
		if(!possoModificare && messaggio){
			if(!esisteUnVerbaleCaso){
				Messagebox.show(new StringBuilder().
						append("Non si può modificare la scheda ").
						append(nomeScheda).
						append(" in quanto le informazioni ").
						append(" per il tempo:").
						append(tempo).
						append(" sono state gia' gestite.").toString(),
						Labels.getLabel("messagebox.attention"),
						Messagebox.OK,
						Messagebox.INFORMATION);
			}
			if(!stessoOperatore){
				Messagebox.show(new StringBuilder().
						append("Non si può modificare la scheda ").
						append(nomeScheda).
						append(" in quanto le informazioni ").
						append(" sono state inserite da un altro operatore.").toString(),
										Labels.getLabel("messagebox.attention"),
										Messagebox.OK,
										Messagebox.INFORMATION);
			}

		}
		return possoModificare;
	}
	
	/**
	 * Same profile switch as possoModificareScheda, but only the backend answer counts (1 allows),
	 * and a refusal always shows a message.
	 */
	public boolean possoDuplicareScheda(final String operatoreInsModDati, final String nCartella, String dataScheda, String nomeScheda) throws Exception{
		boolean duplicareScheda=false;
		String checkModSchedaUvm = getProfile().getStringFromProfile("mod_scheda_uvm");
		if(ISASUtil.valida(checkModSchedaUvm) && checkModSchedaUvm.equalsIgnoreCase("SI")){
			Hashtable<String,String> hParameters = new Hashtable<String,String>();
			hParameters.put("nCartella", nCartella);
			hParameters.put("dataScheda", dataScheda);
			int res= Integer.valueOf(myEJB.possoModificareSchedaDuplicazione(myLogin, hParameters));
			boolean possoDuplicareScheda= (res==1)?true:false;
			duplicareScheda=possoDuplicareScheda;
		}else{
			duplicareScheda=true;
		}

		//** POSSO DUPLICARE LA SCHEDA PERCHE NON ESISTE STESSO VERBALE CASO */
		if(!duplicareScheda){
			Messagebox.show(new StringBuilder().
					append("Non si può modificare la scheda ").
					append(nomeScheda).append(" con data ").append(dataScheda).
					append(" in quanto è stato gia' creato un verbale.").toString(),
					Labels.getLabel("messagebox.attention"),
					Messagebox.OK,
					Messagebox.INFORMATION);
		}
		return duplicareScheda;
	}
	
	protected boolean doValidateForm() throws Exception {
		return true;
	}
	
	
	
	
	/**
	 * In read-only mode the form is detached at once. When data is modified, the close is stopped
	 * and the user is asked; OK rebuilds the parent panel and detaches. When nothing is modified,
	 * only the parent panel is rebuilt and the event continues.
	 */
	public void onClose(final Event event){
		if(scalaSoloLettura){
			self.detach();
			logger.info(" SONO IN SOLA LETTURA NON EFFETTUO NESSUNA CONSIDERAZIONE ");
			return;
		}
		try{	
			if (isModified())
			{
				event.stopPropagation();
				Messagebox.show(Labels.getLabel("form.modified.question"),
						Labels.getLabel("messagebox.attention"),
						Messagebox.OK|Messagebox.CANCEL,
						Messagebox.QUESTION,2,
						new EventListener<Event>() 
				{
					public void onEvent(final Event event) 
					{					
						if ("onOK".equals(event.getName())){
							ricaricaPannelloNelParent(event);
							self.detach();
						}
					}
				});

			}else {
				ricaricaPannelloNelParent(event);
			}}
		catch (Exception e) {
			doShowException(e);
			
		}
	}




	/**
	 * Acts only when the parent's id is "tabpanel_scale". The space owner is read before the first
	 * child is removed. panelScale.zul is then recreated with the same arg, and the controller
	 * stored as "MY_CONTROLLER" is told to refresh when it is a SeldelorAggiornaCtrl.
	 */
	private void ricaricaPannelloNelParent(final Event event) {
		Component componentParent = self.getParent();
		String par=componentParent!=null ? componentParent.getId() : "";
		if(par.equals("tabpanel_scale")){
			Component tab_panel_scale = (Component)componentParent.getSpaceOwner();
			componentParent.getFirstChild().detach();
			Executions.getCurrent().createComponents
			("~./ui/sinssnt/scale_valutazione/panelScale.zul",
					componentParent, arg);
			Object o = tab_panel_scale.getAttribute("MY_CONTROLLER");		
			if(o instanceof SeldelorAggiornaCtrl)
				((SeldelorAggiornaCtrl)o).aggiornaDatiEsterni();

		}
	}


	/**
	 * After the permission check, the record is deleted and the form frozen. Then the grid, the
	 * container and the parent panel are refreshed in that order. An embedded calling window
	 * reloads its history; any other caller is detached before the notification, shown for 2500
	 * ms.
	 */
	protected void doDeleteForm() throws Exception 
	{
		try{
			if (!isDeletable()){
				Messagebox.show(Labels.getLabel("permissions.insufficient.on.doDeleteForm"),
						Labels.getLabel("messagebox.attention"),
						Messagebox.OK,
						Messagebox.ERROR);
				return;
			}
   		
		deleteSuEJB(currentBean, currentIsasRecord);
		doFreezeForm();
	    if (seldelorGrid!=null){	    
	    	seldelorGrid.doRefresh();
	    }
	    if (seldelorContainerCtrl!=null){
	    	seldelorContainerCtrl.doRefreshOnDelete(compChiamante);
	    }
	    ricaricaPannelloNelParent(null);
	    	if (compChiamante instanceof Window){
	    		Window my_window=(Window)compChiamante;
	    		if ( my_window.getMode()!=null  && my_window.getMode().equals("embedded")){
	    			SeldelorListbox storico_schede=getStoricoSchede();
	    			storico_schede.setModel(new SeldelorListModel(super.querySuEJB(currentBean, hParameters)));
	    		}else{
	    			compChiamante.detach();
	    		}
	    	}else{
	    		compChiamante.detach();
	    	}
	    Clients.showNotification(Labels.getLabel("form.delete.ok.notification"), "info", compChiamante, "middle_center", 2500);	
	}catch (Exception e){	doShowException(e);}
}
	
	
	
	@Override
	protected void notEditable() {
		// Only operatoreSearch is locked here, and only when it is set.
		if (operatoreSearch!=null) UtilForBinding.setComponentReadOnly(operatoreSearch,true);
	}

	public boolean isScalaSoloLettura() {
		return scalaSoloLettura;
	}
	
	/**
	 * In read-only mode the history listbox is set back to editable so it stays usable while the
	 * rest of the form is locked.
	 */
	public void gestioneBottoneStorico(){
		SeldelorListbox storico_schede=getStoricoSchede();
		if(storico_schede!=null && scalaSoloLettura){
			UtilForBinding.setComponentReadOnly(storico_schede, false);
		}
	}
	
}
