package it.seldelor.app.sinssnt.controllers.anagrafica;

import it.seldelor.app.common.controllers.report.ReportLauncher;
import it.seldelor.app.sinssnt.bean.FassiEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.util.ApplicationResourcesProperties;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.interfaces.AskDataInput;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.profile;
import it.pisa.seldelor.util.ISASUtil;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

/**
 * Cerca soggetto e scelta della scheda anagrafica richiesta
 *
 */
public class FassiGridCtrl extends SeldelorGridCtrl implements AskDataInput {

	private static final long serialVersionUID = 1L;

	public static String CST_INSERT_CARTELLA = "ins_cartella"; // indica se deve essere inserita la cartella;
	private boolean insertCartella = true; // se true, per un'anagrafica senza numero di cartella chiede se inserire la cartella
	ManagerAnagrafica ma = new ManagerAnagrafica();
	public static final String myKeyPermission = "CARTELLA";

	private FassiEJB myEJB = null; // EJB

	public static final String myPathFormZul =  "~./ui/sinssnt/anagrafica/fassiGrid.zul";
	private String myPathFormZulCartella = "/web/ui/sinssnt/anagrafica/cartellaForm.zul";
	public static final String myIdWindow = "fassiGrid";

	/*
	 * componenti
	 */
	protected SeldelorIntbox n_cartella;		// txt Nr. Cartella 
	protected SeldelorTextbox filter_cogn;	// txt Cognome
	protected SeldelorTextbox filter_nome;	// txt Nome
	protected SeldelorDatebox filter_datans;	// txt Data Nascita
	protected SeldelorTextbox filter_com_nasc; // txt Comune di nascita
	protected SeldelorCombobox filter_sesso; // cmb Sesso
	protected SeldelorTextbox filter_cf;		// txt Codice Fiscale
	protected SeldelorCheckbox anaAttive;    // chk Anagrafiche attive
	protected SeldelorCheckbox anaChiuse;    // chk Anagrafiche chiuse
	protected SeldelorRadiogroup metodoRicerca;
	String identificatore="";

	// se presente, l'anagrafica scelta viene inviata al padre con l'evento onCaricaAnagrafica
	protected Object chiamante;

	/*
	 * 
	 * @see it.seldelor.zk.generic_controllers.SeldelorGridCtrl#doAfterCompose(org.zkoss.zk.ui.Component)
	 */
	public void doAfterCompose(Component comp) throws Exception {
		myEJB = ma.fassi;
		super.initSeldelorGridCtrl(myEJB,myKeyPermission,myPathFormZulCartella);
		super.doAfterCompose(comp);

		initCombo();
	}
	
	private void initCombo() {
		SeldelorComboRepository.addComboItem(filter_sesso, "","");
		SeldelorComboRepository.addComboItem(filter_sesso, "M", Labels.getLabel("fassiGrid.sesso.m"));
		SeldelorComboRepository.addComboItem(filter_sesso, "F", Labels.getLabel("fassiGrid.sesso.f"));		
	}

	/**
	 * Stampa la scheda anagrafica
	 */
	public void doStampa() {
		try {
			if (caribellb.getSelectedIndex()==-1) {
				Messagebox.show(Labels.getLabel("grid.selection.one.row"), 
						Labels.getLabel("messagebox.attention"),Messagebox.OK, Messagebox.INFORMATION);
				return; 
			} 
			String cognome = getValueByColumnName("cognome");
			String nome = getValueByColumnName("nome");

			Messagebox.show(Labels.getLabel("fassiGrid.grid.print.question",new String[] { cognome,nome }), 
					Labels.getLabel("messagebox.attention"),
					Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
				public void onEvent(Event event) {
					if ("onYes".equals(event.getName())) {
						try {
							executePrint();
						} catch (Exception e) {
							doShowException(e);
						}
					}
				}
			});
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Manda in stampa la scheda anagrafica
	 */
	private void executePrint(){
		try {
			//devo prendere i dati dal record selezionato
			String cognome = getValueByColumnName("cognome");
			String nome = getValueByColumnName("nome");
			String data_nasc =getValueByColumnName("datans");
			String cod_com_nasc = getValueByColumnName("comunenas");
			String cod_fisc = getValueByColumnName("afisc");
			String codicereg = getValueByColumnName("codicereg");

			String u = "/SINS_SMFoServlet/SINS_SMFoServlet?" +
					"EJB=SINS_FO_FASSI" +
					"&USER=" + SeldelorSessionManager.getInstance().getMyLogin().getUser() +
					"&METHOD=" + "queryFassi" +
					"&REPORT=" + "fassi.fo" +
					"&cognome=" + cognome + 
					"&nome=" + nome + 
					"&data_nasc=" + data_nasc + 
					"&cod_com_nasc=" + cod_com_nasc +
					"&cod_fisc=" + cod_fisc + 
					"&codicereg=" + codicereg;

			ReportLauncher.launchReport(self,u);
		} catch (Exception e) {
			doShowException(e);
		}
	}

	/**
	 * Effettua la ricerca con il tasto invio
	 * @param evt
	 */
	public void onEnter(Event evt) {
		doCerca();

	}

	/**
	 * Ricerca l'anagrafica
	 */
	public void doCerca(){
		String codice_operatore = SeldelorSessionManager.getInstance().getStringFromProfile("codice_operatore");
		//criteri di ricerca obbligatori: Nr. Cartella, CF o Cognome+Nome
		boolean criteriMinimi =n_cartella.getValue()!=null||
				filter_cf.getValue().length()>0||
				(n_cartella.getValue()==null&&ISASUtil.valida(filter_cogn.getValue())&&
						ISASUtil.valida(filter_nome.getValue()));
		if(!criteriMinimi){
			UtilForUI.standardExclamation(Labels.getLabel("fassiGrid.ricerca.parametriObligatori.msg"));
			filter_cogn.focus();
			return;
		}

		Vector<ISASRecord> vDbr = new Vector<ISASRecord>();
		if (caribellb != null) { 
			caribellb.getItems().clear();
			caribellb.setModel(new SeldelorListModel(vDbr));
			caribellb.setItemRenderer(itemRend);	
		}

		super.hParameters.put(n_cartella.getDb_name(),n_cartella.getValue()!=null?n_cartella.getValue().toString():"");
		super.hParameters.put(filter_cogn.getDb_name(),filter_cogn.getValue().toUpperCase());
		super.hParameters.put(filter_nome.getDb_name(),filter_nome.getValue().toUpperCase());
		super.hParameters.put(filter_cf.getDb_name(),filter_cf.getValue().toUpperCase());
		super.hParameters.put(filter_datans.getDb_name(),filter_datans.getValueForIsas());
		super.hParameters.put(filter_com_nasc.getDb_name(),filter_com_nasc.getValue().toUpperCase());
		super.hParameters.put(filter_sesso.getDb_name(),filter_sesso.getValue().toUpperCase());
		super.hParameters.put(anaAttive.getDb_name(),anaAttive.isChecked());
		super.hParameters.put(anaChiuse.getDb_name(),anaChiuse.isChecked());
		super.hParameters.put("oper",codice_operatore);
		if(isRicercaSoloSuCartella())
			super.hParameters.put("tipo","1");
		else
			super.hParameters.put("tipo","2");
		super.hParameters.put(metodoRicerca.getDb_name(),metodoRicerca.getSelectedValue());

		//lanciare il refresh
		doRefresh();
		if (ApplicationResourcesProperties.getInstance().getBooleanProperty("search.autoLoad4onlyOne") && caribellb.getModel().getSize() == 1) {
			caribellb.setSelectedIndex(0);
			org.zkoss.zul.Listitem item = caribellb.getItemAtIndex(0);
				item.setAttribute("dbr_from_grid", caribellb.getModel().getElementAt(0));
				doApri();
		}
		if(btn_new != null){
			btn_new.setVisible(false);
			//numero di risultati estratti
			int nRes=caribellb.getModel().getSize();
			// se non ho risultati nel grid
			if(nRes==0&&!isRicercaSoloSuCartella())
			{
				ISASUser iu=getProfile().getIsasUser();
				if (iu!=null)
					btn_new.setVisible(iu.canIUse(keyPermission,"INSE"));
			}
		}
	}

	/**
	 * Controlla se la ricerca è solo sulla cartella
	 * @return
	 */
	private boolean isRicercaSoloSuCartella() {
		//la ricerca non e' solo su cartella se il numero di cartella e' vuoto
		//e il metodo di ricerca e' "u"
		return !(
			(n_cartella.getText().trim().equals("")) &&
			(metodoRicerca.getSelectedValue().equalsIgnoreCase("u")));
	}

	/**
	 * Nasconde il pulsante nuovo e avvia l'inserimento
	 */
	protected void doNuovo() {
		btn_new.setVisible(false);
		super.doNuovo();
	}

	protected Map<? extends String, ? extends Object> getMapParameters(){
		HashMap<String, Object> par = new HashMap<String, Object>();

		try { 
			par.putAll(new HashMap<String, Object>(UtilForBinding.getHashtableFromComponent(self)));
			if (n_cartella.getValue()==null) par.remove(n_cartella.getDb_name());

		} catch (Exception e) {
			doShowException(e);
		} 

		return par;

	}

	/*
	 * carica l'anagrafica selezionata dalla griglia
	 * se non è presente il numero di cartella di riferimento l'anagrafica viene visualizzata con modalita' di inserimento
	 */
	public void doApri() {
		try {

			this.doPulisciRicerca();
			
			//nel caso di nuovo salvo in sessione il codice fiscale in modo da
			//facilitare l'operatore nell'inserimento di una nuova anagrafica
			Executions.getCurrent().getSession().removeAttribute("cifrcf");
			
			org.zkoss.zul.Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid= (ISASRecord) item.getAttribute("dbr_from_grid");
			
			//inizializzo la proprietà del codice fiscale calcolato in modo da facilitare l'inserimento dell'utente
			Executions.getCurrent().getSession().setAttribute("cifrcf",dbrFromGrid.get("afisc"));
			
			Integer n_cartella = (Integer)dbrFromGrid.get("n_cartella");
			if(n_cartella==null){

				//se non e' presente il numero di cartella di riferimento, prima di proseguire
				//verifico se è presente un omonimo 

				ISASRecord dbrOmonimo = ma.getOmonimoFromCartella(dbrFromGrid);
				if(dbrOmonimo==null){
					StringBuffer codMotivoVariazione=new StringBuffer();
					if(ma.isAnagraficaChiusa(dbrFromGrid,codMotivoVariazione)){

						String labelMotivoVariazione=Labels.getLabel("fassiGrid.ricerca.anagrafica.chiusa.motivo"+codMotivoVariazione.toString());
						//nel caso in cui non ho trovato il messaggio di errore relativo trovo il messaggio di default
						if(labelMotivoVariazione==null||labelMotivoVariazione.equals("")){
							labelMotivoVariazione=Labels.getLabel("fassiGrid.ricerca.anagrafica.chiusa.motivo.default");
						}
						Messagebox.show(Labels.getLabel("fassiGrid.ricerca.anagrafica.chiusa.msg",new String[]{labelMotivoVariazione}),
								Labels.getLabel("messagebox.attention"),Messagebox.YES | Messagebox.NO, Messagebox.QUESTION, new EventListener<Event>() {
							public void onEvent(Event event) throws Exception {
								if ("onYes".equals(event.getName())) {
									doProceduraInserimento();
								}else
									return;
							}
						});

						return;
					}
					if(chiamante==null){
						doProceduraInserimento();
					}else{
						//effettuo la verifica per capire se devo inserire la cartella
						doRichiestaCaricamentoAnagrafica();
					}
					return;
				}else{
					dbrFromGrid.put("n_cartella", dbrOmonimo.get("n_cartella"));
				}


			}
			if(chiamante!=null){
				doCaricaAnagrafica();
			}else{
				super.doApri();
			}
		} catch(Exception e){
			doShowException(e);
		}

	}

	/**
	 * chiede se inserire la cartella o caricare l'anagrafica
	 */
	private void doRichiestaCaricamentoAnagrafica() {
		if(insertCartella){
			UtilForUI.standardYesOrNo(Labels.getLabel("fassiGrid.ricerca.anagrafica.selezionaInserisci.domanda"),
					new AnagraficaEL());
		}else{
			doCaricaAnagrafica();
		}
	}

	class AnagraficaEL implements EventListener<Event>{
		public void onEvent(Event event) throws Exception {
			if("onYes".equals(event.getName())){
				doProceduraInserimento();
			}else{
				doCaricaAnagrafica();
			}
		}
	}

	/**
	 * Procedo all'inserimento della cartella utente 
	 * @throws ParseException
	 */
	public void doProceduraInserimento() throws ParseException {

		org.zkoss.zul.Listitem item = caribellb.getSelectedItem();
		ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
		//calcola la data
		Date dataAp=null;
		Date datanasc;
		try {
			datanasc = (Date)dbrFromGrid.get("datans");
			Calendar cal=Calendar.getInstance();
			cal.add(Calendar.MONTH, -12);
			dataAp = cal.getTime();
			dataAp=(datanasc==null||dataAp.after(datanasc))?dataAp:datanasc;
		} catch (ISASMisuseException e) {
			doShowException(e);
			return;
		}
		Hashtable<String,Object> ht=new Hashtable<String,Object>();
		String mess=Labels.getLabel("fassiGrid.ricerca.anagrafica.insert.question");
		ht.put("mess",mess);
		ht.put("titolo",Labels.getLabel("messagebox.attention"));

		if(dataAp!=null)
			ht.put("dataProposta",dataAp);

		if (ManagerProfileBase.isConfigurazioneMarche(getProfile())){
			try {
				this.setDataInput(UtilForBinding.getValueForIsas(dataAp),null);
			} catch (Exception e) {
				doShowException(e);
				return;
			}
		}else
			Executions.getCurrent().createComponents("~./zul/html/common_page/pannelloData.zul", self, ht);
	}
	/*
	 * (non-Javadoc)
	 * @see it.seldelor.zk.generic_controllers.interfaces.AskDataInput#setDataInput(java.lang.String, java.lang.String)
	 */
	public void setDataInput(String data, String methodName) throws Exception{
		Component pandata = self.getFellowIfAny("pannelloData");
		if (data!=null&&!data.trim().equals("")){
			org.zkoss.zul.Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
			//controllo che la data di apertura sia precedente alla 
			//data di decesso se presente
			Date dataDecesso=(Date)dbrFromGrid.get("data_decesso");
			if(dataDecesso!=null&&UtilForBinding.getDateFromIsas(data).after(dataDecesso)){
				UtilForUI.standardInfo("Inserire una data precedente alla data di decesso "+dataDecesso);
				return;
			}
			if(pandata != null)pandata.detach();	
			doInsertCartella(data);
			if(chiamante!=null){
				doCaricaAnagrafica();
			}else{
				super.doApri();
			}

		}else {
			pandata.detach();	
			doProceduraInserimento();
		}
	}
	/**
	 * Invia l'evento per il caricamento dell'anagrafica
	 */
	private void doCaricaAnagrafica() {
		org.zkoss.zul.Listitem item = caribellb.getSelectedItem();
		ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");
		Events.sendEvent("onCaricaAnagrafica", self.getParent(), dbrFromGrid);
		self.detach();
	}

	/*
	 * effettua l'insert della cartella utente
	 */
	public void doInsertCartella(String dataApertura){

		try {
			org.zkoss.zul.Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid");

			ISASRecord dbrCartellaNew=ma.insert_cartella(dbrFromGrid, dataApertura);
			//copio il numero di cartella nel dbr del grid
			dbrFromGrid.put("n_cartella",dbrCartellaNew.get("n_cartella"));
		} catch (Exception e) {
			doShowException(e);
			return;
		}
	}

	/*
	 * pulisce gli elementi del filtro di ricerca
	 */
	protected void doPulisciRicerca(){

		n_cartella.setValue(null);
		filter_cogn.setValue("");
		filter_nome.setValue("");
		filter_cf.setValue(null);
		filter_sesso.setValue("");
		filter_datans.setValue(null);
		filter_com_nasc.setValue("");
		n_cartella.setFocus(true);
		Events.sendEvent("onChange",filter_com_nasc,filter_com_nasc.getValue());
		metodoRicerca.setSelectedIndex(0);
	}

	public void initGrid() {
		identificatore=profile.getParameter("identificatore");
		this.doPulisciRicerca();
		//posizione di chiamata
		if (arg.containsKey("mode")){
			((Window)self).setMode((Integer)arg.get("mode"));
			((Window)self).setVflex("");
			((Window)self).setHeight("80%");
		}
		
		if(arg.containsKey("chiamante")){
			chiamante=arg.get("chiamante");
		}
		// attributo insertCartella passato dal chiamante
		insertCartella = true;
		if (arg.containsKey(CST_INSERT_CARTELLA)) 
		      insertCartella = ISASUtil.getvaloreBoolean((Map) arg, CST_INSERT_CARTELLA);
	}

	public void setNCartella(String n_cartella){
		if((n_cartella!=null)&&!n_cartella.trim().equals(""))
			this.n_cartella.setText(n_cartella);
	}
}
