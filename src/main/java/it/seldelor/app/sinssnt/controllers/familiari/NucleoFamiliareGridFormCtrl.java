/*
 * Drives the family-members grid and its detail form for one assisted person. It fills the kinship
 * and profession combos, then works out the case number and contact from the call arguments and
 * the current container. The grid is loaded only when both of those are known. Queries go through
 * a NucleoFamiliareGenericoEJB, with filters built by getOtherParametersString, which both
 * doLoadGrid and the import button use. Personal data can be copied into the form from a record
 * carried by an event, after which some fields are locked. Choosing a kinship code presets and
 * locks the sex radios and opens or clears the free-text kinship field.
 */
package it.seldelor.app.sinssnt.controllers.familiari;

import it.seldelor.app.common.ejb.ParentEJB;
import it.seldelor.app.sinssnt.bean.nuovi.NucleoFamiliareGenericoEJB;
import it.seldelor.app.sinssnt.util.UtilForContainerGen;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListheader;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorContainerCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridCRUDCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zul.Button;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Radio;
import org.zkoss.zul.Window;
import org.zkoss.zul.impl.InputElement;

public class NucleoFamiliareGridFormCtrl extends SeldelorGridCRUDCtrl {
	//Costanti
	private static final long serialVersionUID 
			                                   = 1L;
	/**
	 * Permission key handed to initSeldelorGridCRUDCtrl in doInitGridForm; being public and
	 * static, a change to it affects every instance.
	 */
	public static String myKeyPermission
					                           = "";
	//EJB
	private NucleoFamiliareGenericoEJB myEJB
					                           = new NucleoFamiliareGenericoEJB();
	//Componenti
	public static final String myPathFormZul 
	                                           = "~./ui/sinssnt/familiari/nucleo_familiare.zul";
	Window familiariForm                       = null;
	private SeldelorTextbox cognome             = null;
	private SeldelorTextbox nome                = null;
	/**
	 * Set only from cod_usl of a copied record in onCaricaAnagrafica; a non-empty value makes
	 * notEditable lock cognome and nome too.
	 */
	private SeldelorTextbox cod_usl_parente     = null;
	private SeldelorIntbox  n_cartella_par      = null;
	private SeldelorCombobox cbx_professione    = null;
	private SeldelorDatebox data_ns             = null;
	private SeldelorTextbox numtel1             = null;
	private SeldelorRadiogroup sesso            = null;
	private SeldelorRadiogroup gest_terapia     = null;
	private Radio terapiaS                     = null;
	private Radio terapiaN                     = null;
	private Radio sessoM                       = null;
	private Radio sessoF                       = null;
	private SeldelorTextbox grado_parentela_altro;
	private SeldelorCombobox cbx_grado_parentela= null;
	/**
	 * Holds the case number used as the n_cartella filter; it and contatto must both show text for
	 * doInitGridForm to load the grid.
	 */
	private SeldelorIntbox cartella             = null;
	private SeldelorIntbox contatto             = null;
	private SeldelorIntbox tipo_applicazione    = null;
	private SeldelorIntbox tipo_modulo          = null;
	private SeldelorIntbox progressivo_modulo   = null;	
	/**
	 * Only its emptiness is read: when empty the filters carry progressivo "0", otherwise no
	 * progressivo key is sent at all.
	 */
	private InputElement progressivo;
    private Button importaAnagrafica;
    private SeldelorListheader columnContatto;    

	//Costanti 
	public final static String ARGS_ID_MY_WINDOW 
                                               = "ARGS_ID_MY_WINDOW";
	public final static String ARGS_NOME_TABELLA 
			                                   = "NOME_TABELLA";
	public static final String ARGS_STRING_N_CARTELLA 
	                                           = "STRING_N_CARTELLA";
	/**
	 * Case number as text, taken from ARGS_STRING_N_CARTELLA or, when that argument is absent,
	 * from the current container case.
	 */
	String nCartella                           = "";
	/**
	 * Stays empty unless the container reports a current contact during init.
	 */
	String nContatto						   = "";
	//Variabili di classe

	/**
	 * Versione del programma
	 */
	private static final String ver 
		 		                               = "9-";
	
	/**
	 * Order matters: the base init and the renderer come first, then the combos, then the keys,
	 * and each later source of case number or contact overrides the earlier one, with the
	 * container objects last. Any failure, including text that Integer.parseInt cannot read, skips
	 * the rest and is shown through doShowException, so the grid stays unloaded.
	 */
	protected void doInitGridForm() {
	    try {
		    super.initSeldelorGridCRUDCtrl(myEJB,myKeyPermission);		    		    
		    //imposto il renderer
		    clb.setItemRenderer(
		    new NucleoFamiliarelGridItemRenderer(
		    new ClickCheckboxEL()));

		    //carico la combo nucleo familiare
			caricaComboNucleoFamiliare();
			//carico la combo professione
			caricaComboProfessione(cbx_professione);

		    // Without the argument a current container case must exist or init aborts; here its
		    // value is only checked, and the cartella box is filled later from the container's
		    // n_cartella object.
		    if(arg.get(ARGS_STRING_N_CARTELLA)==null){

		    	this.nCartella = UtilForContainerGen.getCartellaCorr();
		    	if(nCartella==null || nCartella.trim().equals("")){
		    		throw new Exception("Reperimento codice Assistito non riuscito!");
		    	}
		    }else{
		    	nCartella = ISASUtil.getValoreStringa((Map<String, Object>)arg, ARGS_STRING_N_CARTELLA);
		    	this.cartella.setValue(Integer.parseInt(nCartella));
		    }
		    
			// This local shadows the field; the field and the contatto box change only when the
			// container reports a contact.
			String nContatto=UtilForContainerGen.getContattoCorr();
			if (nContatto!=null){
				this.nContatto = nContatto;
				this.contatto.setValue(Integer.parseInt(nContatto));
			}
			
		    // Optional module keys from the call arguments; getOtherParametersString reads the two
		    // type keys from arg again when it builds the filters.
		    if(arg.containsKey("tipo_applicazione")){
		    	this.tipo_applicazione.setValue(Integer.parseInt(arg.get("tipo_applicazione").toString()));
		    }
		    if(arg.containsKey("tipo_modulo")){
		    	this.tipo_modulo.setValue(Integer.parseInt(arg.get("tipo_modulo").toString()));
		    }
		    if(arg.containsKey("progressivo_modulo")){
		    	this.progressivo_modulo.setValue(Integer.parseInt(arg.get("progressivo_modulo").toString()));
		    }
		    
		    importaAnagrafica.setLabel(Labels.getLabel("ContattoForm.nucleoFamiliare.btn.cercaNucleo"));
		    
			// A current container is required even when both keys already came from the arguments.
			SeldelorContainerCtrl container = UtilForContainerGen.getContainerCorr();
			if(container==null){
				throw new Exception("Reperimento chiavi Proroghe non riuscito!");
			}
			Object objNCartella = UtilForContainerGen.getObjectFromMyContainer("n_cartella");
			Object objIdSkSo = UtilForContainerGen.getObjectFromMyContainer("n_contatto");
			
			if(objNCartella!=null){
				this.cartella.setValue(Integer.parseInt(objNCartella+""));
			}
			
			// Container values win over those set above; the contact is taken only when
			// ISASUtil.valida accepts its text.
			if(objIdSkSo!=null  &&  ISASUtil.valida(objIdSkSo+"")){				
				this.contatto.setValue(Integer.parseInt(objIdSkSo+""));
			}
			
				// Both boxes must show text, for example case 120 and contact 3, before the grid
				// is queried; otherwise it stays empty.
				if(this.cartella.getText() != null && !this.cartella.getText().isEmpty() && this.contatto.getText() != null && !this.contatto.getText().isEmpty()){
					doLoadGrid();
				}
	    } catch (Exception err) {
	    	doShowException(err);
	      } // catch

	}

	public void onSelect$cbx_grado_parentela(){
	}
	
	/**
	 * Rebuilds the kinship combo from the grado_parentela entry through ParentEJB, with codice as
	 * value and descrizione as label, and selects the first entry; the filter builders treat index
	 * 0 as no kinship filter.
	 */
	public void caricaComboNucleoFamiliare() throws Exception {	
		this.cbx_grado_parentela.clear();
		
		SeldelorComboRepository.comboPreLoad("grado_parentela", 
				  							new ParentEJB(),
				  							"query", 
				  							new Hashtable<String,Object>(), 
				  							this.cbx_grado_parentela,
				  							null,
				  							"codice", "descrizione",true);
		cbx_grado_parentela.setSelectedIndex(0);
	}
	
	/**
	 * Fills the given combo with codes "0" to "9", labelled from the familiari.professione keys,
	 * and preselects "0".
	 */
	public void caricaComboProfessione(SeldelorCombobox cbx) { 
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx, "0", Labels.getLabel("familiari.professione.0"));
		SeldelorComboRepository.addComboItem(cbx, "1", Labels.getLabel("familiari.professione.1"));
		SeldelorComboRepository.addComboItem(cbx, "2", Labels.getLabel("familiari.professione.2"));
		SeldelorComboRepository.addComboItem(cbx, "3", Labels.getLabel("familiari.professione.3"));
		SeldelorComboRepository.addComboItem(cbx, "4", Labels.getLabel("familiari.professione.4"));
		SeldelorComboRepository.addComboItem(cbx, "5", Labels.getLabel("familiari.professione.5"));
		SeldelorComboRepository.addComboItem(cbx, "6", Labels.getLabel("familiari.professione.6"));
		SeldelorComboRepository.addComboItem(cbx, "7", Labels.getLabel("familiari.professione.7"));
		SeldelorComboRepository.addComboItem(cbx, "8", Labels.getLabel("familiari.professione.8"));
		SeldelorComboRepository.addComboItem(cbx, "9", Labels.getLabel("familiari.professione.9"));

		cbx.setSelectedValue("0");
	}

		
    /**
     * Opens fassiGrid.zul as a child of this window, passing this controller as chiamante and mode
     * 1; nothing here waits for a result.
     */
    public void onClick$cercaAnagrafica() 
    		          throws Exception{
	    Hashtable<String,Object> par = new Hashtable<String, Object>();
	    par.put("chiamante", this);
	    par.put("mode", 1);
	    Executions.createComponents("~./ui/sinssnt/anagrafica/fassiGrid.zul", 
	    							self, 
	    							par);    			         
    }
    
    
	/**
	 * Queries the EJB with the current login and the same string filters the grid uses; a null
	 * result leaves the grid as it was, any other result replaces its model.
	 */
	public void onClick$importaAnagrafica() throws Exception{
	    Vector<ISASRecord> vector = new Vector<ISASRecord>();
		Hashtable<String,Object> h = new Hashtable<String, Object>();						
		h.putAll(getOtherParametersString());		
		vector = myEJB.queryCercaNucleo(SeldelorSessionManager.getInstance().getMyLogin(), h);
		if (vector != null){
			SeldelorListModel par = new SeldelorListModel(vector);
			clb.getItems().clear();  
		    clb.setModel(par);
		}

	}
    
	/**
	 * Copies the event's ISASRecord into the form, overwriting a field only when the record value
	 * is present and, for strings, non-empty, so blanks never clear what was typed. n_cartella is
	 * accepted as an Integer or numeric String, datans only as a Date, sesso only as M or F.
	 * notEditable runs even when the data is not a record.
	 */
	public void onCaricaAnagrafica(Event e) 
			          throws Exception{
		Object data = e.getData();
		if ((null != data) && (data instanceof ISASRecord)){
			ISASRecord rec = (ISASRecord) data;
			Object val = rec.get("cognome");
			if ((null != val) && (val instanceof String) && !(((String)val).isEmpty())) 
				cognome.setValue((String) rec.get("cognome"));
			val = rec.get("nome");
			if ((null != val) && (val instanceof String) && !(((String)val).isEmpty())) 
				nome.setValue((String) val);
			val = rec.get("cod_usl");
			if ((null != val) && (val instanceof String) && !(((String)val).isEmpty()))  {
				cod_usl_parente.setValue((String) val);				
			}
			val = rec.get("n_cartella");
			if (null != val) {
				if (val instanceof Integer) 
					this.n_cartella_par.setValue((Integer) val);
				else if (val instanceof String && 
				 	     !(((String)val).isEmpty()))  
					this.n_cartella_par.setValue(Integer.parseInt((String) val));
			}				
			val = rec.get("datans");			
			if ((null != val) && (val instanceof Date)) 
				this.data_ns.setValue((Date) val);				
			val = rec.get("sesso");
			if ((null != val) && (val instanceof String)) {
				if (val.equals("M")) 
					this.sesso.setSelectedItem(sessoM);						
				else if (val.equals("F")) 
					this.sesso.setSelectedItem(sessoF);	
			}
		 	
		}
		
		
		this.notEditable();
		
	}
	
	/**
	 * Adds n_cartella and n_contatto when their boxes have text, progressivo "0" only when that
	 * box is empty, progressivo_modulo when set, the type keys from arg, and grado_parentela_desc
	 * past index 0. Example: case 120, no contact, empty progressivo gives n_cartella=120 and
	 * progressivo=0.
	 */
	@Override
	protected Map<? extends String, ? extends String> getOtherParametersString() {
		Hashtable<String,String> par = new Hashtable<String, String>();

		if(cartella.getText() != null && !cartella.getText().isEmpty()){
			par.put("n_cartella", cartella.getText());
		}
		
		if(contatto.getText() != null && !contatto.getText().isEmpty()){
			par.put("n_contatto", contatto.getText());
		}
		
		if (progressivo.getText() == null || progressivo.getText().isEmpty()){
			par.put("progressivo", "0");
		}
		
		if (progressivo_modulo.getText() != null && !progressivo_modulo.getText().isEmpty()){
			par.put("progressivo_modulo", progressivo_modulo.getValue().toString());
		}
		
		
		if(arg.containsKey("tipo_applicazione")){
			par.put("tipo_applicazione", arg.get("tipo_applicazione").toString());
		}		
		if(arg.containsKey("tipo_modulo")){
			par.put("tipo_modulo", arg.get("tipo_modulo").toString());
		}
		
		if (cbx_grado_parentela.getSelectedIndex() > 0){
			par.put("grado_parentela_desc", cbx_grado_parentela.getValue());
		}
		
		return par;
	}

	/**
	 * Same keys and rules as getOtherParametersString, except n_cartella and n_contatto are stored
	 * as the boxes' Integer values rather than text.
	 */
	protected Map<? extends String, ? extends Object> getOtherParameters() {
		Hashtable<String,Object> par = new Hashtable<String, Object>();
			
		if(cartella.getText() != null && !cartella.getText().isEmpty()){
			par.put("n_cartella", cartella.getValue());
		}
		
		if(contatto.getText() != null && !contatto.getText().isEmpty()){
			par.put("n_contatto", contatto.getValue());
		}

		if (progressivo.getText() == null || progressivo.getText().isEmpty()){
			par.put("progressivo", "0");		
		}
		
		if (progressivo_modulo.getText() != null && !progressivo_modulo.getText().isEmpty()){
			par.put("progressivo_modulo", progressivo_modulo.getValue().toString());
		}
		if(arg.containsKey("tipo_applicazione")){
			par.put("tipo_applicazione", arg.get("tipo_applicazione").toString());
		}		
		if(arg.containsKey("tipo_modulo")){
			par.put("tipo_modulo", arg.get("tipo_modulo").toString());
		}
		
		if (cbx_grado_parentela.getSelectedIndex() > 0){
			par.put("grado_parentela_desc", cbx_grado_parentela.getValue());
		}
		return par;
	}
	
	
   /**
    * After the base lock the health-unit code is always read-only, while the names are locked only
    * when that code holds a value, as after copying a record with cod_usl.
    */
   @Override
  protected void notEditable() {  
	super.notEditable();
	 cod_usl_parente.setReadonly(true);
	
	if(!cod_usl_parente.getValue().isEmpty()){
	  cognome.setReadonly(true);
	  nome.setReadonly(true);
	}
  }

   
   /**
    * Listener handed to the renderer for its editable cells; it only forwards each event to
    * onClickCheckbox.
    */
   class ClickCheckboxEL implements EventListener<Event>{
		
		public ClickCheckboxEL(){}
		
		public void onEvent(Event event) throws Exception{
			onClickCheckbox(event);
		}
	}
   
   /**
    * Expects the target to be a SeldelorCheckbox whose grandparent is the Listitem, a checkbox
    * inside a cell inside the row. The row index picks the model row, whose fl_cond becomes S when
    * ticked and N otherwise; for example unticking row 2 stores N in row 2.
    */
   public void onClickCheckbox(Event event){
	   SeldelorCheckbox cb = (SeldelorCheckbox) event.getTarget();		
	   cb.getDb_name();
	   
	   Listitem item =  (Listitem) event.getTarget().getParent().getParent();
	   int numRiga = item.getIndex();
	   SeldelorListModel<ISASRecord> clm = (SeldelorListModel)clb.getModel();
	   clm.getFromRow(numRiga, "fl_cond");
	   boolean selezionato;
	   
	   selezionato = (cb).isChecked();
	   
	   if(selezionato){
		   clm.setValueAt("S", numRiga, "fl_cond");
	   }else{				  
		   clm.setValueAt("N", numRiga, "fl_cond");
	   }		
   }
   

   	/**
   	 * Whatever the data, the state becomes WAIT; non-null data must be a Boolean or the cast
   	 * throws.
   	 */
   	public void onEnable(final Event evt) 
			  throws Exception{
				
		if (evt.getData()!=null){
			if (((Boolean)evt.getData()).booleanValue()){
				this.setStato("WAIT");
			}else{
				this.setStato("WAIT");
			}
		} else {
			this.setStato("WAIT");
		}
   }

   
  	/**
  	 * Clears the selection and the form, then unticks the sex and therapy radios explicitly before
  	 * switching to INSERT; errors are shown, not thrown.
  	 */
  	public void onClick$btn_formgrid_new()  {
    	try{
    		clb.setSelectedIndex(-1);
			UtilForBinding.resetForm(myForm,parkSetting);
			sessoM.setChecked(false);
			sessoF.setChecked(false);
			terapiaS.setChecked(false);
			terapiaN.setChecked(false);
			setStato("INSERT");	
		}catch(Exception err) {
			doShowException(err);
		}
   }
  	
  	
	protected void afterSetStatoInsert() {
    }
  	
  	@Override
    protected void afterSetStatoUpdate(){
  		super.afterSetStatoUpdate();
    }
  	
  	@Override
  	protected void afterSetStatoWait() {
  		// The version prefix marks this trace message.
  		String punto = ver+"afterSetStatoWait ";
  		super.afterSetStatoWait();
  		
  		logger.trace(punto+ " afterStatoWait ");
  	}
	
	
	/**
	 * Parameters are added into hParameters without clearing it first, so keys from earlier loads
	 * that are not rewritten remain, except the kinship filter, which is removed before each load.
	 */
	@Override
	protected void doLoadGrid() throws Exception {		
		hParameters.remove("grado_parentela_desc");
		hParameters.putAll(getOtherParametersString());

		// The model comes from querySuEJB with the current bean, and the listbox items are cleared
		// before the model is replaced.
		Vector<ISASRecord> vDbr = querySuEJB(currentBean, hParameters);		
		clb.getItems().clear();
		clb.setModel(new SeldelorListModel(vDbr));		
	}
	
	/**
	 * No field checks: every form passes validation.
	 */
	protected boolean doValidateForm() {
		return true;
	}
	
	/**
	 * Returns exactly what the base update returns.
	 */
	@Override
	protected boolean doUpdateGridForm()
			  throws Exception {
		boolean esito = false;
	if (super.doUpdateGridForm())	
	 esito = true;
	else
		esito = false;
	return esito;
		
	}

	/**
	 * The free-text field is handled first, then the code sets the sex: a code in the male list
	 * selects M and locks the group, one in the female list selects F and locks it, and any other
	 * code unlocks the group and unticks both radios. For example PA selects M and disables the
	 * radios.
	 */
	public void onChange$cbx_grado_parentela(){
		gestisciGradoParentelaAtro();
		
		
		String parentela = this.cbx_grado_parentela.getSelectedValue();
		
		ArrayList<String> maschi = new ArrayList<String>();
		ArrayList<String> femmine = new ArrayList<String>();
		maschi.add("CO");
		maschi.add("FO");
		maschi.add("FT");
		maschi.add("GE");
		maschi.add("GO");
		maschi.add("MT");
		maschi.add("NO");
		maschi.add("PA");
		maschi.add("PR");
		maschi.add("ZO");
		
		femmine.add("CA");
		femmine.add("FA");
		femmine.add("GA");
		femmine.add("MA");
		femmine.add("MG");
		femmine.add("MR");
		femmine.add("NA");
		femmine.add("NU");
		femmine.add("SO");
		femmine.add("ZA");
		
		if (maschi.contains(parentela)){
			this.sesso.setSelectedItem(sessoM);
			this.sesso.setDisabled(true);
		}else if (femmine.contains(parentela)){
			this.sesso.setSelectedItem(sessoF);
			this.sesso.setDisabled(true);
		} else {
			this.sesso.setDisabled(false);
			sessoM.setChecked(false);
			sessoF.setChecked(false);
		}
	}
	
	/**
	 * After the base edit handling, the free-text kinship field is opened or locked to match the
	 * selected code.
	 */
	@Override
	public void onClick$btn_formgrid_edit() {
		super.onClick$btn_formgrid_edit();
		gestisciGradoParentelaAtro();
	}
	
	/**
	 * As with edit, the free-text kinship field is realigned with the code after the base
	 * double-click handling.
	 */
	@Override
	public void onDoubleClickedItem(Event e) 
						   throws Exception{
		super.onDoubleClickedItem(e);
		gestisciGradoParentelaAtro();
	}
	
	/**
	 * Code AA opens the free-text kinship field; any other code empties it and makes it read-only,
	 * so stale text is not kept.
	 */
	private void gestisciGradoParentelaAtro() {
		if (cbx_grado_parentela.getSelectedValue().equals("AA")) {
			grado_parentela_altro.setReadonly(false);			
		} else {
			grado_parentela_altro.setValue(null);
			grado_parentela_altro.setReadonly(true);
		}
	}
	
	
	
	
}
