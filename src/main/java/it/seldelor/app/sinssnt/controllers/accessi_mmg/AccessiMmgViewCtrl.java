package it.seldelor.app.sinssnt.controllers.accessi_mmg;

import it.seldelor.app.common.util.ManagerFeste;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorListModel;
import it.seldelor.zk.composite_components.SeldelorListbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.AbstractComponent;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Calendar;
import org.zkoss.zul.Image;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Messagebox;

/**
 * Controller for registering MMG services: the filters (record number, doctor, service type, year,
 * month) drive two lists, the services available for selection and those already delivered in the
 * chosen month.
 */
public class AccessiMmgViewCtrl extends SeldelorForwardComposer {

	private static final long serialVersionUID = 1L;
	
	// riferimenti ai filtri
	protected SeldelorCombobox cbx_tipoPrest;
	protected SeldelorTextbox n_cartella;
	protected SeldelorCombobox cognomeAss;
	protected SeldelorTextbox cod_medico;
	protected SeldelorCombobox desc_medico;
	protected SeldelorIntbox reg_anno;
	protected SeldelorCombobox cbx_reg_mese;
	protected AbstractComponent medicoSearch;
	protected SeldelorTextbox metipo;
	
	// riferimento alle grid
	private SeldelorListbox clbPrestazDisponibili;
	private SeldelorListbox clbPrestazErogate;
	
	// altri riferimenti ai componenti
	private Image btn_confermaSelezione;
	
	// riferimento al calendario e' bound dalla view
	private Calendar myCalendarMese;
	
	protected AccessiMmgDataCtrl dataCtrl;
	
	private ManagerFeste mf = new ManagerFeste();
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// Every error, here and in the listeners, is shown to the user instead of being
		// propagated.
		try{
			// This must run first, because it wires the components and dataCtrl that every
			// following step uses.
			super.doAfterCompose(comp);
			
			// settaggio dei renderers
			clbPrestazErogate.setItemRenderer(new GridPrestErogateRenderer());
			
			// popolo la combobox dei mesi ed altre
			doPopulateCombobox();
			
			// reset del filtro
			resetFiltro();
			
			// search del numero di cartella
			n_cartella.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try{
						doLoadPrestazErogate();
					}
					catch (Exception e) {
						doShowException(e);
					}
				}
			});
			
			// The service type filters both lists, so both are reloaded.
			cbx_tipoPrest.addEventListener("onChange", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try{
						doLoadPrestazDisponibili();
						doLoadPrestazErogate();
					}
					catch (Exception e) {
						doShowException(e);
					}
				}
			});
			
			// The calendar is realigned to the new year before reloading, so the insert date stays
			// consistent with the filter.
			reg_anno.addEventListener("onChange", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try{
						// aggiornamento della data
						setDateInMyCalendar();
						doLoadPrestazErogate();
					}
					catch (Exception e) {
						doShowException(e);
					}
				}
			});
			// Same as for the year: the calendar moves to the first day of the chosen month.
			cbx_reg_mese.addEventListener("onChange", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try{
						// aggiornamento della data
						setDateInMyCalendar();
						doLoadPrestazErogate();
					}
					catch (Exception e) {
						doShowException(e);
					}
				}
			});
			
			// aggiungo listener sul componente seldelor search del medico per ricaricare le liste!
			SeldelorSearchCtrl ms = (SeldelorSearchCtrl) medicoSearch.getAttribute("MY_CONTROLLER");
			// Hidden box linked to the doctor search under the key "metipo", so the search fills
			// it and doLoadPrestazDisponibili can read it as the doctor type.
			metipo = new SeldelorTextbox();
			ms.putLinkedComponent("metipo", metipo);
			// Changing the doctor reloads both lists, since the doctor type filters the available
			// services and the doctor code filters the delivered ones.
			cod_medico.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try{
						doLoadPrestazDisponibili();
						doLoadPrestazErogate();
					}
					catch (Exception e) {
						doShowException(e);
					}
				}
			});
		}
		catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Per reset, intendo il settaggio del default
	 */
	private void resetFiltro(){
		// mese in corso
		GregorianCalendar calendario = new GregorianCalendar();
		calendario.setTime(new Date());
		// GregorianCalendar months are zero-based, hence +1; a single digit gets padded to match
		// the combo values, e.g. March gives 2+1=3, which becomes "03".
		int numMeseCorr = (calendario.get(GregorianCalendar.MONTH) + 1);
		String strMeseCorr = numMeseCorr + "";
		if(strMeseCorr.length() == 1)
			strMeseCorr = "0" + strMeseCorr;
		cbx_reg_mese.setSelectedValue(strMeseCorr);
		
		// anno corrente
		reg_anno.setText(calendario.get(GregorianCalendar.YEAR) + "");
		
		// calendario
		myCalendarMese.setValue(new Date());
		
		// tipo prestazione forzato a ""
		cbx_tipoPrest.setSelectedValue("");
		
		// imposto medico ""
		cod_medico.setText("");
		desc_medico.setText("");
	}
	
	/** 
	 * Metodo che popola le combobox del filtro (tipo prestazione, mese)
	 * @throws Exception: se si verifica qualche errore (lo gestisco al top)
	 */
	private void doPopulateCombobox() throws Exception{
		String nomeMetodo = "doPopulateCombobox";
		try{
			// Tipo prestazione:
			dataCtrl.caricaComboTipoPrest(cbx_tipoPrest);
			
			// Mesi
			dataCtrl.caricaComboMese(cbx_reg_mese);
		}
		catch(Exception e){
			logger.error(nomeMetodo + " Errore durante il caricamento delle combobox - Exception: " + e);
			throw e;
		}
	}
	
	/**
	 * Metodo che carica nella prima grid (elenco prestazioni disponibili)
	 * i dati secondo i filtri attualmente scelti 
	 * @throws Exception: se si verifica qualche errore (lo gestisco al top)
	 */
	@SuppressWarnings("unchecked")
	private void doLoadPrestazDisponibili() throws Exception{
		// recupero i valori del filtro (Tipo Prestazione, tipo medico)
		String tip_cod = cbx_tipoPrest.getSelectedValue();
		String tipo_medico = metipo.getRawText();
		
		// pulisco presenti
		clbPrestazDisponibili.getItems().clear();
		
		// With no service type selected, the grid stays empty after the clear above and nothing is
		// queried.
		if(!tip_cod.equals("")){
			// carico nella grid
			Vector<ISASRecord> vPrest = dataCtrl.loadPrestazDisponibili(tip_cod, tipo_medico);
			SeldelorListModel<ISASRecord> myModel = new SeldelorListModel<ISASRecord>(vPrest);
			// Multiple selection lets one confirmation insert several services for the same day.
			myModel.setMultiple(true);
			clbPrestazDisponibili.setModel(myModel);			
		}
		clbPrestazDisponibili.invalidate();
	}
	
	@SuppressWarnings("unchecked")
	protected void doLoadPrestazErogate() throws Exception{
		// prelevo i valori richiesti dal filtro (n_cartella, medico, anno, mese)
		String cartella = n_cartella.getRawText();
		String medico = cod_medico.getValue();
		String anno = reg_anno.getRawText();
		String mese = cbx_reg_mese.getSelectedValue();
		String tip_cod = cbx_tipoPrest.getSelectedValue();
		
		// pulisco le prestazioni erogate
		clbPrestazErogate.getItems().clear();
		
		// Delivered services are queried only when record number, year and month are all filled
		// in; otherwise the grid stays empty. Doctor and type may be empty.
		if(cartella != null && !cartella.equals("") &&
		   anno != null && !anno.equals("") && mese != null && !mese.equals("")){
			// carico nella grid
			Vector<ISASRecord> vPrest = dataCtrl.loadPrestazErogate(cartella, anno, mese, medico, tip_cod);
			SeldelorListModel<ISASRecord> myModel = new SeldelorListModel<ISASRecord>(vPrest);
			clbPrestazErogate.setModel(myModel);
			
			
			// mostro a video un messaggio per mostrare il num. di prestazioni recuperate!
			Clients.showNotification( Labels.getLabel("grid.search.total.rows", 
					new String[]{vPrest.size() + ""}),
				    "info", self, "middle_center", 2500);
		}
		clbPrestazErogate.invalidate();
	}
	
	public void onCalendar(Event event) throws Exception{
		try{
			// recupero il calendario
			Date calDataSel = myCalendarMese.getValue();
			GregorianCalendar calendario = new GregorianCalendar();
			calendario.setTime(calDataSel);
			int meseSel = calendario.get(GregorianCalendar.MONTH);
			meseSel ++;
			int annoSel = calendario.get(GregorianCalendar.YEAR);
			
			// recupero il valore dalle combobox
			int meseCombo = 0;
			int annoCombo = 0;
			String strMeseCombo = cbx_reg_mese.getSelectedValue();
			// Removes the leading zero of the combo value, e.g. "09" becomes 9, so it can be
			// compared with the calendar's 1-based month.
			if(strMeseCombo.startsWith("0")){
				strMeseCombo = strMeseCombo.substring(1);
			}
			if(!strMeseCombo.equals(""))
				meseCombo = Integer.parseInt(strMeseCombo);
			// An empty year leaves annoCombo at 0, which never matches a real year, so the combo
			// gets overwritten from the calendar.
			if(!reg_anno.getRawText().equals(""))
				annoCombo = Integer.parseInt(reg_anno.getRawText());
			
			// variabile per sapere se devo ricaricare le prestazioni erogate
			boolean entrato = false;
			
			// se non sono uguali, aggiorno!
			if(annoCombo != annoSel){
				reg_anno.setText(annoSel + "");
				entrato = true;
			}
			
			// onCalendar is the reverse sync of setDateInMyCalendar: it copies the calendar's year
			// and month into the filters and reloads only if at least one actually changed, which
			// avoids a useless query when the day changes within the same month.
			if(meseCombo != meseSel){
				String strMeseSel = meseSel + "";
				if(strMeseSel.length() == 1)
					strMeseSel = "0" + strMeseSel;
				cbx_reg_mese.setSelectedValue(strMeseSel);
				entrato = true;
			}
			
			if(entrato){
				// ricarico le prestazioni erogate per aggiornare!
				doLoadPrestazErogate();
			}
		} 
		catch (Exception e) {
			doShowException(e);
		}
	}
	
	protected void setDateInMyCalendar(){		
		int meseCombo = 0;
		int annoCombo = 0;
		String strMeseCombo = cbx_reg_mese.getSelectedValue();
		// The null check is here because this method also runs on filter changes, when the month
		// may not be selected yet.
		if(strMeseCombo != null && strMeseCombo.startsWith("0")){
			strMeseCombo = strMeseCombo.substring(1);
		}
		if(strMeseCombo != null && !strMeseCombo.equals("")){
			meseCombo = Integer.parseInt(strMeseCombo);
			// i mesi del calendario partono da 0
			meseCombo--;
		}
		if(!reg_anno.getRawText().equals(""))
			annoCombo = Integer.parseInt(reg_anno.getRawText());
		
		// Only moves the calendar when the year is a positive number; e.g. "03" and 2024 give
		// month index 2, so 1 March 2024.
		if(meseCombo >= 0 && annoCombo > 0){
			GregorianCalendar calendario = new GregorianCalendar();
			// giorno punto al primo!
			calendario.set(GregorianCalendar.DAY_OF_MONTH, 1);
			calendario.set(GregorianCalendar.MONTH, meseCombo);
			calendario.set(GregorianCalendar.YEAR, annoCombo);
			myCalendarMese.setValue(calendario.getTime());
		}
	}
	
	public void onClick$btn_confermaSelezione(){
		try{
			// effettuo un test sui campi obbligatori
			UtilForComponents.testRequiredFields(self);
			
			// recupero le prestazioni selezionate
			if(clbPrestazDisponibili.getSelectedItems().size() > 0 ){
				// le posso inserire
				doInsert();
				
				// ricarico le prestazioni erogate
				doLoadPrestazErogate();
			}
			else{
				// mostro un messagio che avvertendo l'utente che deve selezionare 
				// qualche prestazione
				Messagebox.show(Labels.getLabel("regPrestazioniMMG.msg.selezionare.prestazione"),
						Labels.getLabel("messagebox.attention"), Messagebox.OK, Messagebox.EXCLAMATION);
			}
		}
		catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * E' il click per l'eliminazione di una riga!
	 */
	public void onClick$btn_delete_row(){
		try {
			Messagebox.show(Labels.getLabel("grid.delete.question"),
				Labels.getLabel("messagebox.attention"),
				Messagebox.YES | Messagebox.NO, Messagebox.QUESTION,
				new EventListener<Event>(){
					public void onEvent(Event event) throws Exception {
						if (Messagebox.ON_YES.equals(event.getName())) {
							// The delete works on the selected row of the delivered grid and
							// passes the Hashtable stored in its "ht_from_grid" attribute to the
							// data layer.
							Listitem item = clbPrestazErogate.getSelectedItem();
							@SuppressWarnings("unchecked")
							Hashtable<String, Object> hFromGrid = (Hashtable<String, Object>) item.getAttribute("ht_from_grid");
							
							// elimino dal DB
							dataCtrl.doDeleteData(hFromGrid);
							
							// mostro messagio di eliminazione riuscita
							Clients.showNotification(Labels.getLabel("form.delete.ok.notification"),
								    "info",
								    self, "middle_center", 2500);
							
							// ricarico le prestazioni erogate
							doLoadPrestazErogate();
						}
					}
				}
			);			
		}
		catch (Exception e) {
			doShowException(e);
		}
	}
	
	/**
	 * Metodo che effettua l'inserimento delle prestazioni selezionate!
	 * @throws Exception: se si verifica qualche errore (lo gestisco al top)
	 */
	@SuppressWarnings("unchecked")
	private void doInsert() throws Exception{
		// prima di verificare qualsiasi cosa, verifico che la data non sia di tipo festivo
		if(mf.isFestivo(myCalendarMese.getValue())){
			// viene chiesto all’utente di indicare un altro giorno
			UtilForUI.standardExclamation(Labels.getLabel("registrazioneAccessiGrid.msg.giorno_festivo"));
		}
		else{
			// l’utilizzatore indica il mese e l’anno di riferimento, il numero di cartella MMG, il medico prescrivente 
		 	//quindi per ogni tipo di prestazione che intendono registrare e per ciascuna giornata	
			Hashtable<String, String> h = new Hashtable<String, String>();
			
			// anno
			h.put("anno", reg_anno.getRawText());
			
			// mese
			h.put("mese", cbx_reg_mese.getSelectedValue());
			
			// medico
			h.put("cod_medico", cod_medico.getRawText());
			
			// codice prestazione
			h.put("tipo_prestazione", cbx_tipoPrest.getSelectedValue());
			
			// codice assistito
			h.put("n_cartella", n_cartella.getRawText());
			
			// data prestazione
			h.put("data_prestazione", UtilForBinding.getValueForIsas((Date) myCalendarMese.getValue()));
			
			// un codice operatore
			h.put("cod_operatore", getProfile().getStringFromProfile("codice_operatore"));
			
			// Data registrazione
			h.put("data_reg", UtilForBinding.getValueForIsas(new Date()));
			
			// The data layer gets the listbox itself, so the selected services are read there and
			// each one is inserted with the common data in h.
			dataCtrl.doInsertData(h, clbPrestazDisponibili);
			// The selection is cleared after saving, so a new confirmation requires choosing the
			// services again; without a selection the button only shows the warning.
			clbPrestazDisponibili.clearSelection();
			
			Clients.showNotification(Labels.getLabel("form.save.ok.notification"),
				    "info", self, "middle_center", 2500);
		}
	}
}
