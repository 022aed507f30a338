/*
 * Edits a UVM commission record. On opening, the form loads the day choices and sets up the
 * location panel with the operator's zone fixed and most location widgets hidden. It keeps the
 * chosen district in a hidden field of the details area. When a record comes from the list, it is
 * loaded by cm_cod_comm, the location combos are set from its saved zone, district and presidio,
 * and the form is frozen. After a successful save, the cached commission combo for that district,
 * named by nomeCombo, is unloaded.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.commissione_uvm;

import it.seldelor.app.common.controllers.ubicazione.PanelUbicazioneCtrl;
import it.seldelor.app.common.ejb.PresidiEJB;
import it.seldelor.app.sinssnt.bean.modificati.CommissUVMBaseEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorRadiogroup;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Label;

public class CommissioneUvmFormBaseCtrl extends SeldelorFormCtrl {
	
	private static final long serialVersionUID = 1L;
	public SeldelorTextbox codice,codice_nascosto,descrizione,cb_zona,cb_distr,cb_pres; 
	public SeldelorCombobox giorno,zona,distretto;
	public SeldelorCombobox presidio_comune_area;
	public SeldelorRadiogroup res_dom,soc_san,raggruppamento;
	public Label lbl_ubicazione,presidio_comune_areadis;
	public Hlayout riga_raggruppamento;
	public Component datiDettagli;
	
	public static String myKeyPermission = "A_COMUVM";
	private CommissUVMBaseEJB myEJB = new CommissUVMBaseEJB();
	private String ver = "3-";
	
	
	@Override
	public void doInitForm() {
		try {						
			super.initSeldelorFormCtrl(myEJB , myKeyPermission);						
			descrizione.setFocus(true);
			
			Component p = self.getFellow("panel_ubicazione");
			// The panel's controller is taken from the MY_CONTROLLER attribute of the
			// panel_ubicazione component.
			PanelUbicazioneCtrl c = (PanelUbicazioneCtrl) p.getAttribute("MY_CONTROLLER");

			caricaComboGiorno(giorno);			
			c.doInitPanel(false);		
			// The zone comes from the user's profile and is made read-only, and it is disabled
			// below, so it cannot be changed here.
			String zona_operatore = SeldelorSessionManager.getInstance().	getStringFromProfile("zona_operatore");
			zona.setSelectedValue(zona_operatore);
			zona.setReadonly(true);
			c.settaRaggruppamento("P");
			res_dom.setVisible(false);
			
			raggruppamento.setVisible(false);
			soc_san.setVisible(false);			
			lbl_ubicazione.setVisible(false);
			presidio_comune_area.setVisible(false);
			presidio_comune_areadis.setVisible(false);
			riga_raggruppamento.setVisible(false);
			zona.setDisabled(true);
			// The panel's zone handler is run by hand, with no event, after the zone is set and
			// before the district's first item is selected.
			c.onSelect$zona(null);
			
			distretto.setSelectedIndex(0);
			zona.setRequired(true);
			distretto.setRequired(true);
			// A non-empty code is copied into the hidden code field; a null or empty code leaves
			// it untouched.
			String cod = codice.getValue();
			if ((cod != null) && (!cod.equals("")))
				codice_nascosto.setText(cod);
		
			
			// Each district change copies the chosen district into the hidden field through
			// settaPresidio.
			distretto.addEventListener("onChange", new EventListener<Event>() {
				public void onEvent(Event event) throws Exception {
					settaPresidio();
				}
			});

			 
			if(dbrFromList!=null){
				hParameters.put("cm_cod_comm",dbrFromList.get("cm_cod_comm")+"");

				doQueryKeySuEJB();
				doWriteBeanToComponents();
				// This runs after the bean has been written, because it reads cb_zona, cb_distr
				// and cb_pres.
				setPannelloUbicazione();
				codice.setReadonly(true);
				descrizione.setFocus(true);
				doFreezeForm();
			}else{
				codice.setReadonly(false);
			}
			
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	protected void settaPresidio() {
		String punto = ver + "settaPresidio ";
		if ((distretto != null) && (distretto.getValue() != null)) {
			logger.trace(punto + " imposto il distretto >>"+distretto.getSelectedValue()+"< ");
			try {
				// The hidden district field is searched within datiDettagli. If it is missing or
				// the cast fails, the error is only traced and the form carries on.
				SeldelorTextbox distretto_nascosto = (SeldelorTextbox) datiDettagli.getFellowIfAny("distretto_nascosto", true);
				distretto_nascosto.setText(distretto.getSelectedValue());
			} catch (Exception e) {
				logger.trace(punto + " Errore nell'impostare il distretto ",e);
			}
		}
	}
	
	
	public void setPannelloUbicazione() {		
		// The zone is selected and its ON_SELECT sent before the district, so the zone's listeners
		// act before the district value is set.
		zona.setSelectedValue(cb_zona.getValue());
		Events.sendEvent(Events.ON_SELECT, zona, cb_zona.getValue());
		
		distretto.setSelectedValue(cb_distr.getValue());
		Events.sendEvent(Events.ON_SELECT, distretto, cb_distr.getValue());
				
		presidio_comune_area.setSelectedValue(cb_pres.getValue());
	}

	/** zona e distretto scelti vanno nei campi salvati; la lista delle commissioni del distretto si rilegge */
	@Override
	protected boolean doSaveForm() throws Exception {
		// The selected zone goes into cb_zona and the district into its hidden field before the
		// base save, so both are stored.
		cb_zona.setText(zona.getSelectedValue());
		settaPresidio();
		boolean salvato = super.doSaveForm();
		if (salvato)
			riCaricaComboCommissioni(distretto.getSelectedValue());
		return salvato;
	}

	@Override
	protected boolean doValidateForm() throws Exception {
	

		return true;
	}
	
	public void caricaComboGiorno(SeldelorCombobox cbx) throws Exception {
		cbx.clear();
		SeldelorComboRepository.addComboItem(cbx,"1",Labels.getLabel("generic.giorno1"));
		SeldelorComboRepository.addComboItem(cbx,"2",Labels.getLabel("generic.giorno2"));
		SeldelorComboRepository.addComboItem(cbx,"3",Labels.getLabel("generic.giorno3"));
		SeldelorComboRepository.addComboItem(cbx,"4",Labels.getLabel("generic.giorno4"));
		SeldelorComboRepository.addComboItem(cbx,"5",Labels.getLabel("generic.giorno5"));	
		// The combo starts on the first day's label.
		cbx.setValue(Labels.getLabel("generic.giorno1"));
	}
	
public void doOtherQuery() throws Exception {
		
		if( (currentIsasRecord != null) && (currentIsasRecord.get("cod_zona")!= null) && (!((String)currentIsasRecord.get("cod_zona")).isEmpty())) {
			Hashtable<String, Object> h= new Hashtable<String, Object>();
			h.put("cod_zona",currentIsasRecord.get("cod_zona"));
		}
	
		// When presidio_pas is set, its description is fetched from PresidiEJB by codpres and
		// stored as des_presP on the current record. An empty description is not stored.
		if( (currentIsasRecord != null) && (currentIsasRecord.get("presidio_pas")!= null) && (!((String)currentIsasRecord.get("presidio_pas")).isEmpty())) {
			Hashtable<String, Object> h= new Hashtable<String, Object>();
			h.put("codpres",currentIsasRecord.get("presidio_pas"));
			ISASRecord pres= invokeSuEJB(new PresidiEJB(),h ,"queryKey");
			
			if( (pres!=null ) && (!((String)pres.get("despres")).isEmpty() )) {
				currentIsasRecord.put("des_presP", pres.get("despres"));			
			}
		}
		
	}
	
 public void riCaricaComboCommissioni (String distrettoOperatore) throws Exception{
	 String punto = ver + "caricaComboCommissioni ";
	 String nomeCombo = nomeCombo(distrettoOperatore);
	 logger.trace(punto + " svuoto la combo>" +nomeCombo );
	 SeldelorComboRepository.unload(nomeCombo);	 
 }
 
 public String nomeCombo(String distrettoOperatore) {
	
	 // District 05 gives cod_distretto_uvm_05. The same name is used to load and to unload the
	 // combo.
	 return "cod_distretto_uvm_"+distrettoOperatore ;
	
 }
	
	public void caricaComboCommissioni(SeldelorCombobox cbx_commissioni, Hashtable<String,String> dati, String distrettoOperatore  ) throws Exception {
		String punto = ver + "caricaComboCommissioni ";
		String nomeCombo = nomeCombo(distrettoOperatore);
		logger.trace(punto + " nomecombo>>" +nomeCombo);
		// The combo is filled from the query method of CommissUVMBaseEJB, with cm_cod_comm as
		// value and cm_descr as label. It is registered under the per-district name that
		// riCaricaComboCommissioni unloads.
		SeldelorComboRepository.comboPreLoad(nomeCombo, new CommissUVMBaseEJB(), "query",dati,cbx_commissioni, null, "cm_cod_comm", "cm_descr",true);
	}
}
