/*
 * Controls a grid-plus-form panel for the people who assist the patient, either relatives or other
 * active persons. On init it fills the three code combos and links the municipality search to the
 * province field. A registry search window can be opened as a child, and onCaricaAnagrafica copies
 * a chosen ISASRecord into the name, address, municipality, USL code and age fields. Day-count
 * boxes accept only 0 to 7. The new and update buttons copy the folder number, the scheda date and
 * the assistant type into hidden fields around the base grid-form actions.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCheckbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Window;

public class GrigliaPersoneAttiveSvamaPanelCtrl extends SeldelorGridFormCtrl {
	
	/** Generated */
	private static final long 	serialVersionUID 		= 1L;

	private ComuniEJB			cejb					= new ComuniEJB();
	private Window 				dettaglioParentiAltrePersPanel;
	private SeldelorCombobox   	tipo_assistente;
	private SeldelorCombobox   	grado_parentela2;
	private SeldelorCombobox  	lontananza;
	private SeldelorTextbox 		cognomenome_apa;
	private SeldelorTextbox      indirizzo_apa;
	private SeldelorTextbox      provincia_apa;
	private SeldelorTextbox      cod_usl_apa;
	private SeldelorIntbox		eta_apa;
	private Component 	        cs_comuni_apa;
	private Component 	        descrComune_apa;
	private Component 	        codComune_apa;
	private SeldelorTextbox      professione_apa;
	private SeldelorTextbox      telefono_apa;
	private SeldelorIntbox      	gg;
	private SeldelorIntbox      	gg2;
	private SeldelorCheckbox     adl;
	private SeldelorCheckbox     adl2;
	private SeldelorCheckbox     iadl;
	private SeldelorCheckbox     iadl2;
	private SeldelorCheckbox     supervis;
	private SeldelorCheckbox     supervis2;
	private SeldelorSearchCtrl   comuniApaSearchCtrl;
	private SeldelorTextbox      n_cartella_nascosto;
	private SeldelorDatebox 		data_variazione_nascosto;
	private SeldelorTextbox 		fam_tipo_nascosto;
	
	/**
	 * Any failure here, such as the search component lacking a "MY_CONTROLLER" attribute, is shown
	 * to the user and not rethrown.
	 */
	protected void doInitGridForm() {
		try
		{
			
			loadCombo(tipo_assistente,grado_parentela2,lontananza);
			
			comuniApaSearchCtrl = (SeldelorSearchCtrl)cs_comuni_apa.getAttribute("MY_CONTROLLER");
			// Links the search's "cod_pro" value to provincia_apa, so picking a municipality can
			// fill the province box.
			comuniApaSearchCtrl.putLinkedComponent("cod_pro", provincia_apa);
		}
        catch(Exception e) {doShowException(e); }
	}
	
	/**
	 * Each combo is cleared first, so a repeated init does not duplicate items. The codes are
	 * stored exactly as written, trailing spaces included (for example "C " or "O "), and the
	 * blank " " entry is left selected.
	 */
	private void loadCombo(SeldelorCombobox tipoCombo,SeldelorCombobox parentelaCombo,SeldelorCombobox lontananzaCombo) throws Exception{
		tipoCombo.clear();
		SeldelorComboRepository.addComboItem(tipoCombo,	" ", 			Labels.getLabel("valutazione_sociale_form.combo.tipoAssistente.empty"));
		SeldelorComboRepository.addComboItem(tipoCombo,	"0", 			Labels.getLabel("valutazione_sociale_form.combo.tipoAssistente.parente"));
		SeldelorComboRepository.addComboItem(tipoCombo,	"1", 			Labels.getLabel("valutazione_sociale_form.combo.tipoAssistente.altrePersoneAttive"));
		tipoCombo.setSelectedValue(" ");
		
		parentelaCombo.clear();
		SeldelorComboRepository.addComboItem(parentelaCombo,	" ", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.empty"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"C ", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.coniuge"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"FI", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.figlioa"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"FR", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.fratellosorella"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"G ", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.genitore"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"NO", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.nonnoa"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"ND", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.nipotediretto"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"NI", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.nipoteindiretto"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"NU", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.generonuora"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"AL", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.altrofamiliare"));
		SeldelorComboRepository.addComboItem(parentelaCombo,	"VI", 			Labels.getLabel("valutazione_sociale_form.combo.parentela.viciniamici"));
		parentelaCombo.setSelectedValue(" ");
		
		lontananzaCombo.clear();
		SeldelorComboRepository.addComboItem(lontananzaCombo, " ", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "C ", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza.C"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "V ",	Labels.getLabel("valutazione_sociale_form.combo.lontananza.V"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "15", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza.15"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "30", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza.30"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "60", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza.60"));
		SeldelorComboRepository.addComboItem(lontananzaCombo, "O ", 	Labels.getLabel("valutazione_sociale_form.combo.lontananza.O"));
		lontananzaCombo.setSelectedValue(" ");
	
	}
	
	public void onClick$cercaAnagrafica_apa() throws Exception{
		
		Hashtable<String, Object> par = new Hashtable<>();
		// Passes this controller as "chiamante" with mode 1, so the registry grid knows its
		// caller.
		par.put("chiamante", this);
		par.put("mode", 1);

		Executions.createComponents("~./ui/sinssnt/anagrafica/fassiGrid.zul", self , par); 
	}
	
	/**
	 * Acts only when the event data is an ISASRecord. Each target field is written only when its
	 * source value is a non-empty String, so missing values leave whatever the user had typed,
	 * except the name, which is always overwritten.
	 */
	public void onCaricaAnagrafica(Event e) throws Exception{

		Object data = e.getData();
		String cognomenome = "";
		String siglaProv; 
		if (data != null && data instanceof ISASRecord) {

			ISASRecord rec = (ISASRecord) data;
			Object val = rec.get("cognome");
			if ((val != null) && (val instanceof String)
					&& (!((String) val).isEmpty())) {

				// The name is built as surname then " " plus first name. With only a first name
				// the result starts with a space, and with neither the name box is set to "".
				cognomenome += (String) rec.get("cognome");
			}

			val = rec.get("nome");
			if ((val != null) && (val instanceof String)
					&& (!((String) val).isEmpty())) {

				cognomenome += " " +(String) rec.get("nome");
			}	
			
			cognomenome_apa.setValue(cognomenome);
			
			val = rec.get("indirizzo_dom");
			if ((val != null) && (val instanceof String)
					&& (!((String) val).isEmpty())) {
				
				indirizzo_apa.setValue((String) rec.get("indirizzo_dom"));
			}
			
			val = rec.get("comune_dom");
			if ((val != null) && (val instanceof String)
					&& (!((String) val).isEmpty())) {
				
				Hashtable h = new Hashtable();
				String codiceComune = (String) rec.get("comune_dom");
				h.put("codice",codiceComune);
				
				// The new myLogin is replaced straight away by the session login, which is the one
				// the municipality lookup uses.
				myLogin ml = new myLogin();
				ml = SeldelorSessionManager.getInstance().getMyLogin();
				
				// Looks up the municipality by its code to get the description for the combobox
				// and the province code for provincia_apa.
				ISASRecord ir = cejb.queryKey(ml, h);
		
				String nomeComune =  (String) ir.get("descrizione");  
			    siglaProv = (String) ir.get("cod_pro");
				
		    	((SeldelorTextbox)codComune_apa).setValue(codiceComune);;
		        ((SeldelorCombobox)descrComune_apa).setValue(nomeComune);
		        provincia_apa.setValue(siglaProv);
			}
		
			val = rec.get("cod_usl");
			if ((val != null) && (val instanceof String)
					&& (!((String) val).isEmpty())) {
				
				String codUsl = (String) rec.get("cod_usl");
				cod_usl_apa.setValue(codUsl);
				// A USL code from the registry locks that field; onChange$cod_usl_apa only
				// re-enables the other identity fields, not this one.
				cod_usl_apa.setReadonly(true);
			}
			
			val = rec.get("datans");
			if (val != null) {
				
				// Relies on the value's string form starting with a four-digit year, otherwise
				// parseInt throws. Age is current year minus birth year only, so someone born late
				// in one year and checked early in the next gets 1.
				String dataNascita = rec.get("datans").toString();
				String annoNascita = dataNascita.substring(0, 4);
				Integer annoN = Integer.parseInt(annoNascita);
				Calendar calendar = GregorianCalendar.getInstance();	
				Integer annoCorrente = calendar.get(Calendar.YEAR);				
				Integer eta = annoCorrente-annoN;
				eta_apa.setValue(eta);
			}
		}	
	}

	public void onChange$cod_usl_apa(Event event){
		
		String s = cod_usl_apa.getValue();
		// Clearing the USL code makes the name, address, municipality search and province editable
		// again; a non-empty change leaves them as they are.
		if(s.equals("") || s.isEmpty()){
			
			cognomenome_apa.setReadonly(false);
			indirizzo_apa.setReadonly(false);
			comuniApaSearchCtrl.setReadonly(false);
			provincia_apa.setReadonly(false);
		}
	}
	
	public void onChange$gg() {
		
		Integer giorni = gg.getValue();
		// Null is accepted, and the allowed range 0 to 7 is inclusive: 7 is kept, while 8 or -1
		// shows the error and clears the box.
		if(giorni != null && (giorni<0 || giorni>7)){
			
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoZeroSette"), Labels.getLabel("valutazione_sociale_form.errore"),
			    Messagebox.OK, Messagebox.ERROR);
				gg.setValue(null);
		}
	}
	
	public void onChange$gg2() {
		
		Integer giorni = gg2.getValue();
		// Same 0 to 7 rule as gg, applied to the second day count.
		if(giorni != null && (giorni<0 || giorni>7)){
			
				Messagebox.show(Labels.getLabel("valutazione_sociale_form.valoreNonAmmessoZeroSette"), Labels.getLabel("valutazione_sociale_form.errore"),
			    Messagebox.OK, Messagebox.ERROR);
				gg2.setValue(null);
		}
	}
	
	@Override
	protected boolean doValidateForm() {
		
		return true;
	}
	
	public void onClick$btn_formgrid_new() {
		
		try {
			
			// Reads the folder number and the "dataScheda" date from the enclosing form before the
			// base action; if either fellow is not found, the exception is shown and no new row is
			// started.
			SeldelorTextbox ncartella 			= (SeldelorTextbox)self.getParent().getSpaceOwner().getFellow("n_cartella");
			String strNcartella 				= ncartella.getText();
			SeldelorDatebox dataVariazione 		= (SeldelorDatebox)self.getParent().getSpaceOwner().getFellow("dataScheda");
			Date strDataVariazione 				= dataVariazione.getValue();
			
			super.onClick$btn_formgrid_new();
			// Written after super.onClick$btn_formgrid_new() returns, so the hidden fields hold
			// these values on the form state that call leaves.
			n_cartella_nascosto.setValue(strNcartella);
			data_variazione_nascosto.setValue(strDataVariazione);

		} catch (Exception e) {
			doShowException(e);
		}
	}
		
	public void onClick$btn_formgrid_update() {
	
		String s = tipo_assistente.getValue();
		// Copies the assistant-type value into the hidden field before the base update runs, so
		// the update sees the current choice.
		fam_tipo_nascosto.setValue(s);
		super.onClick$btn_formgrid_update();
	}
	
	public void onClick$btn_formgrid_edit() {
	
		try{
			
			// Adds only error display around the base edit action.
			super.onClick$btn_formgrid_edit();	
		}
		catch(Exception e) {
			doShowException(e);
		}
	}

}
