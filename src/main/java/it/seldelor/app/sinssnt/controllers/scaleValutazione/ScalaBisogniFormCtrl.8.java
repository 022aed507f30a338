package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASUser;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Messagebox;

public class ScalaBisogniFormCtrl extends ScalaFormCtr {
 
    private String myKeyPermission = "SC_BISOG";
	public SCBisogniBaseEJB myEJB = new SCBisogniBaseEJB();
    protected myLogin        myLogin;
    private SeldelorContainerCtrl contCtr = null;
    private ISASUser isasUser = null;
    
    // DATE DI INTERVALLO ADI
    private String dataInizio = null, dataScheda = null, dataFine = null;
	private String tempoT = null;
	private String codOpe = null;
	
    private int stato = 0; // 0 non presente, 1 in inserimento, 2 uscito da query,3 cambio pagina
    
    private SeldelorIntbox n_cartella, tempo_t;
    private SeldelorDatebox data_scheda, data_test;
    private SeldelorListbox storico_schede;
    private SeldelorTextbox cod_operatore;
    private SeldelorCombobox operatore_desc,a8;
    private SeldelorIntbox id_skso,bisogni_punt;
    public SeldelorIntbox rug_iii_hc_rank;
    public SeldelorTextbox rug_iii_hc;
    
    private String ver="9-";    
        
    private void initParameters() throws Exception
    {
    	initCombo();
    	myLogin = SeldelorSessionManager.getInstance()
                .getMyLogin();
        contCtr = this.seldelorContainerCtrl;
        if (contCtr == null) {
            contCtr = UtilForContainerGen.getContainerCorr();
        }
        if (isasUser == null) {
            isasUser = this.getProfile().getIsasUser();
        }
        
        if (contCtr.hashChiaveValore.containsKey("dt_segnalazione"))
        {
            dataInizio = (String) contCtr.hashChiaveValore.get(
                    "dt_segnalazione");

            hParameters.put("data_inizio", dataInizio);
        }
        
        if (contCtr.hashChiaveValore.containsKey("dt_valutazione"))
        {
            dataScheda =(String) contCtr.hashChiaveValore.get("dt_valutazione");
            hParameters.put("data", dataScheda);
        }
        
        if (contCtr.hashChiaveValore.containsKey("dt_conclusione"))
        {
            dataFine = (String) contCtr.hashChiaveValore.get(
                    "dt_conclusione");
            hParameters.put("data_fine", dataFine);   
        }
        
		codOpe = getProfile().getStringFromProfile("codice_operatore");
	    
		
		
        if(cod_operatore.getText().isEmpty())
        	cod_operatore.setValue(codOpe);
        
   		
        String descOpe = getProfile().getStringFromProfile("cognome_operatore");
        
        if(operatore_desc.getText().isEmpty())
        	operatore_desc.setValue(descOpe);
        
        // limita la ricerca operatori alla zona e al distretto dell'operatore
        SeldelorSearchCtrl operatoreSearchCtrl = (SeldelorSearchCtrl)operatoreSearch.getAttribute("MY_CONTROLLER");
        operatoreSearchCtrl.putLinkedSearchObjects("zona_op",ManagerProfileBase.getZonaOperatore(this.getProfile()));
        operatoreSearchCtrl.putLinkedSearchObjects("distretto_op",ManagerProfileBase.getDistrettoOperatore(this.getProfile()));
    }
       
	public int controlloData(String dataInizio,String dataConfr, String dataFine) throws ParseException
	{
		Date dtI = UtilForBinding.getDateFromIsas(dataInizio);
		Date dtCfr = UtilForBinding.getDateFromIsas(dataConfr);
		Date dtF = UtilForBinding.getDateFromIsas(dataFine);
		if( !dtCfr.before(dtI) && (dtF == null || !dtCfr.after(dtF)))
			return 1;
		else
			logger.error("intervallo non valido, invertire le date");
			return -1;
	}

 
	public int execInsert() throws Exception 
	{
		
		int count = 0;
		 
		if (this.data_scheda.getValue() != null) {
                    dataScheda = UtilForBinding.getValueForIsas(
                            (Date) data_scheda.getValue());
                    this.hParameters.put("data", dataScheda);
        }
                
			if ( id_skso.getValue() != null )
                this.hParameters.put("id_skso",id_skso.getValue());
			
			try
			{	
				currentIsasRecord = super.invokeSuEJB(myEJB, hParameters, "query_insert");
			}
			catch (Exception e)
			{
				setStato(0);
				return -1;
			}

			
            if (currentIsasRecord != null) {
                    if (currentIsasRecord.get("stato") != null && currentIsasRecord.get("stato").equals("insert"))
                    {
                    	count = 0;
                    	currentIsasRecord.put("stato", new Integer(1));
                    }
                    else
                    	count=1;
                    initCombo();
                    doWriteBeanToComponents();
                    setReadOnly(false);
                    
                    
                	if (currentIsasRecord.get("bisogni_pht_recuperati")!= null)
                    	Clients.showNotification(Labels.getLabel("scala_bisogni.msg.info.recuperati.da.pht"), "info", self, "middle_center", 2000);
        
                    currentIsasRecord = null;
            }

            if(count == 0)
            {
            	setStato(1); 
            }
            else
            {
            	UtilForUI.standardYesOrNo(Labels.getLabel("scalaRUG.msg.schedaPresente"), new EventListener<Event>() {
                    public void onEvent(Event event) throws Exception {
                            if("onYes".equals(event.getName()))
                            {
                            	
            					String data = UtilForBinding.getValueForIsas((Date) data_scheda.getValue());
                                hParameters.put("data", data);            		
                        	    doQueryKeySuEJB();
                        	    doWriteBeanToComponents();
                        	    if (btn_delete != null) {
                                    btn_delete.setDisabled(false);
                                }
                        	    hParameters.put("stato", 2);
                        	    setStato(2);
                            }
                            else
                            {
                            	setStato(0);
                            }
                    }
                });
            }
            
            return count;
    
        
	}
	
    @Override
    protected boolean doSaveForm() throws Exception {
    	String punto = ver+"doSaveForm ";
        if (!controllaDtConvalidaUvi()) {
			logger.debug(punto + "Data uvi non coerente >>");
			return false;
		}
        boolean ret = super.doSaveForm();
        if(this.isInUpdate() && a8.getSelectedValue().equals("1"))
    	{
    		if(this.isPianoCongelato()) {
    			setConsulta();
    		}
    		else{
    			a8.setDisabled(true);
    		}
        }

        // informo chi chiama del fatto che ho salvato la scheda
        UtilForContainerGen.setObjectFromMyContainer("cts_mod_bis", new Boolean(ret)); // mod bisogni

        // setto in readOnly !!!
        notEditable();

        return ret;
    } // doSaveForm
 
    @Override
    protected boolean doValidateForm() throws Exception {

        if (this.data_test.getValue() == null) {
            // di default ass a data valut.
            this.data_test.setValue(this.data_scheda.getValue());
        }

        boolean a = this.n_cartella.getValue() == null;
        boolean d = this.data_scheda.getValue() == null;
  
        if (a || d) {
        	
            UtilForUI.standardExclamation(Labels.getLabel("exception.FieldRequiredException.msg"));
        }
        
        String msgCheckValutazionePresente = verificaSePresenteValutazione();
        
        if(ISASUtil.valida(msgCheckValutazionePresente))
        {
        	Messagebox.show(msgCheckValutazionePresente, Labels.getLabel("messagebox.attention"), Messagebox.OK, "z-msgbox z-msgbox-error");
        	return false;
        }
        
        setChecks();
      
        return (!a && !d);
    }
    
    private String verificaSePresenteValutazione()
    {
    	String msg = "";
    	String punto= ver+ "verificaSePresenteValutazione ";
    	String a8Value = a8.getSelectedValue();
    	if(ISASUtil.valida(a8Value) && a8Value.equals("1"))
    	{
    		logger.trace(punto + " non effetto il controllo della presenza di una prima valutazione ");
    	}
    	else
    	{
	        Hashtable<String, String> dati = new Hashtable<String, String>();
	    	dati.put("n_cartella", this.n_cartella.getText());
	    	dati.put("id_skso", id_skso.getValue()+"");
	    	
    		try {
                    msg = this.myEJB.verificaSePresenteValutazione(SeldelorSessionManager.getInstance().getMyLogin(), dati);
                    logger.trace(punto + " msg " );
	       } 
    		catch (SQLException e)
	       {
    			logger.error( punto + " Errore nel recuperare " + e);
	       }
    	}
    	return msg;
    }
    
    
    private void setChecks()
    {
    	checkRespNormale();
    	checkOncoNormale();
    	checkCuteNormale();
    	checkCompNormale();
    	checkGenuriNormale();
    	checkGastrNormale();
    	checkNutrNormale();
    	checkRiabNormale();
        setEnableDisableCombo(); 
    }

    public void onClick$btn_undo() {
        try {
        	
        	setDefault();
        	setStato(0);
        }
        catch (Exception e) {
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

    public void onClick$btn_new() {
    	
    	String punto = ver+"onClick$btn_new ";
    
    	logger.trace(punto + " Inizio ");
    	
        try 
        {
        	setDefault();
        	execInsert();
        	sendAllEventCheck();
        	recuperaDatiDaSchedaSO();
        	if (esistePrimaValutazione()){
                a8.removeItemAt(0);
                a8.setSelectedIndex(0);
            }
            else {
                a8.setSelectedIndex(0);
                a8.setDisabled(true);
            }

        	codOpe = getProfile().getStringFromProfile("codice_operatore");
		    
        	cod_operatore.setValue(codOpe);
       		
            String descOpe = getProfile().getStringFromProfile("cognome_operatore");
            
            operatore_desc.setValue(descOpe);
            
            doFreezeForm();
        }
    
        catch (Exception e) {
            e.printStackTrace();
            doShowException(e);
            
        }
        
    }
     
    @Override
    public void onClick$btn_save()
    {
			try {
				calcolaPunteggio();
				
		    	super.onClick$btn_save();
				if ( stato == 1 )
		    	{					
		    		storico_schede.setModel(new SeldelorListModel(
		    				this.querySuEJB(myEJB, hParameters)));
		    	} 
				
				doFreezeForm();
				
			} catch (Exception e) {
				doShowException(e);
			}
    }
    
    public void onClick$btn_duplica() 
    {			
			try
			{
				if(stato == 1)
				{
					Messagebox
					.show(Labels
							.getLabel("scala_bisogni.conferma.recupera_info_val_prec"),
							Labels.getLabel("messagebox.attention"),
							Messagebox.YES | Messagebox.NO,
							"z-msgbox z-msgbox-question",
							new EventListener<Event>() {
								public void onEvent(Event event)
										throws Exception {
									if ("onYes".equals(event.getName())) {

										Hashtable h = myEJB
												.getDatiUltimaValutazione(
														SeldelorSessionManager
																.getInstance()
																.getMyLogin(),
																n_cartella.getText(),
																data_scheda.getText());

										if(h != null)
										{
											String data = data_scheda.getText();
											String id_skso_text = id_skso.getText();
											// la selezione della prima valutazione viene mantenuta dopo la copia
											int index = a8.getSelectedIndex();
											UtilForBinding
											.bindDataToComponent(
													null,
													h,
													self);
											data_scheda.setText(data);
											id_skso.setText(id_skso_text);
											a8.setSelectedIndex(index);
											setChecks();
											doFreezeForm();
										}
										else
											Clients.showNotification(Labels
												.getLabel("scala_bisogni.conferma.recupera_info_val_prec.NO_DATA"));

									}
									if ("onNo".equals(event.getName())) {
										return;
									}
									
								}
							});
				}
				doFreezeForm();
			}
			catch (Exception e) {
				doShowException(e);
			}
    }		
    
    public void onClick$btn_storico_schede() 
    {
    	// apro la listbox con le schede precedenti
		java.util.Hashtable h = new java.util.Hashtable();
		h.put("n_cartella", this.n_cartella.getValue().toString());
		if (this.id_skso.getValue() != null)
			h.put("id_skso", this.id_skso.getValue().toString());
		Executions.getCurrent().
		createComponents("~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniGrid.zul",
				this.self,h);
    }
    
    @Override
    public void doStampa()  
    {
    	
    	String punto = ver+"doStampa ";
    	
	     try {
	            HashMap<String , Object> map = new HashMap<String, Object>();
	            
				map.put("n_cartella", n_cartella.getValue());
	            map.put("seldelorContainerCtrl",this.seldelorContainerCtrl);
				map.put("nome_fo_servlet",
	                    ISASUtil.getValoreStringa((Map) this.arg, "nome_fo_servlet"));
				map.put("data_scheda",this.data_scheda.getText());
				map.put("ejb","SINS_FOSCLVALBIS");
				map.put("metodo","query_report");
				map.put("report","scl_valutazioneBisogni.fo");
				
				map.put("getTitle","getTitle");
				if ( stato != 2 && stato != 3 )
					map.put("no_dati","");
				map.put("stato",(stato == 2 || stato== -1) );  
				
				logger.trace(punto + " dati che invio>>" + (map != null ? map.toString() : "no dati") );
                
	            Executions.getCurrent().createComponents(
	                    "~./ui/sinssnt/common/stampa_scala/stampaScaleForm.zul" , this.self,
	                    map); 
	            
	        } catch (Exception e) {
	            this.doShowException(e);
	        }

    }
    
    
    public void caricaComboDoveVive(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx,"0",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.casa_proprieta")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.casa_privata")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.strutt_disabili")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.senzatetto")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"9",Labels.getLabel("scalaRUG.strutt_lungodeg")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"10",Labels.getLabel("scalaRUG.unita_riab")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"11",Labels.getLabel("scalaRUG.hospice")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"12",Labels.getLabel("scalaRUG.osp_acuti")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"13",Labels.getLabel("scalaRUG.carcere")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"14",Labels.getLabel("scalaRUG.altro")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue("0");
    }
    
    public void caricaComboConVive(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx,"0",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.sola")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.partner")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.coniuge_altri")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.figlio")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.genitore")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"6",Labels.getLabel("scalaRUG.fratelli")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"7",Labels.getLabel("scalaRUG.altri_parenti")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"8",Labels.getLabel("scalaRUG.altre_persone")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue("0");
    }
    
    public void caricaComboUltimoRic(SeldelorCombobox cbx)
    {
    	   cbx.clear();
           
           SeldelorComboRepository.addComboItem(cbx," ",""); //$NON-NLS-1$
           SeldelorComboRepository.addComboItem(cbx,"0",Labels.getLabel("scalaRUG.nessuna_osp")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("scalaRUG.31-90")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("scalaRUG.15-30")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("scalaRUG.8-14")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("scalaRUG.ultimi7")); //$NON-NLS-1$ //$NON-NLS-2$
           SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("scalaRUG.att_osp")); //$NON-NLS-1$ //$NON-NLS-2$
           
           cbx.setSelectedValue(" ");
    }
    
    @Override
	protected String getMyPathFormZul() throws Exception {
		return "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul";
	}
	
	public void doQueryFromGrid(Hashtable h)
	throws Exception 
	{
		hParameters.put("data",h.get("data").toString());
		doQueryKeySuEJB();
		if (currentIsasRecord != null) {
            // recupero il record
            doWriteBeanToComponents();
            setStato(2);
        }
		
        else if (!isasUser.canIUse(myKeyPermission,"INSE"))
            {
                UtilForUI.standardExclamation(Labels.getLabel("grid.search.no.rows")); //$NON-NLS-1$
                setStato(0);
            }
            else
            {
            	setStato(1);
                if(data_scheda==null)
                	data_scheda.setValue(UtilForBinding.getDateFromIsas(dataScheda));
                if(tempoT!="")
                	this.tempo_t.setValue(Integer.parseInt(tempoT));
            }
	}
	
    @Override
    protected void notEditable() {
    	boolean nonEditabileDataOperatore = false;
        Object stato = null;

		if (this.currentIsasRecord != null) {
            try {
                stato = this.currentIsasRecord.get("stato");
                
            } catch (ISASMisuseException e) {

                e.printStackTrace();
            }
		} 
        
            nonEditabileDataOperatore = (stato == null) || !(stato instanceof Integer) || (((Integer) stato).intValue() != 1);
        
        
        
        if (this.operatoreSearch != null) {
            UtilForBinding.setComponentReadOnly(this.operatoreSearch,
            		nonEditabileDataOperatore);
        }
       
        // anche se l'operatore può cambiare indicando l'operatore la data
        // rimane readonly !!!
        this.data_scheda.setReadonly(true);

    }
    
    
    public void onCalcolaPunteggio(){
    	try{
    		calcolaPunteggio();
    	}
    	catch (Exception e) {
            doShowException(e);
        }
    }
    
	private void calcolaPunteggio() throws Exception {
		ScalaBisogniPuntManager m = new ScalaBisogniPuntManager();
    	
    	int punt = m.calcolaPunteggio(this, this.getProfile().getMyLogin());
    	
    	this.bisogni_punt.setValue(new Integer(punt));
    	
    	ScalaRUGPuntManager managPuntRUG = new ScalaRUGPuntManager();
    	managPuntRUG.calcolaEImpostaPunteggio(this.self,this.rug_iii_hc_rank, this.rug_iii_hc, this.getProfile().getMyLogin());
	}
    
  
}
