/*
 * Drives the operator edit form. doInitForm initializes the base controller and fills the type,
 * service, sector and sub-zone combos. For an existing row it reloads the record, adds the
 * presidio descriptions and writes everything to the components. The hospital field controls the
 * ward search: the ward is editable only while a hospital code is present, and every hospital
 * update clears it. Saving collects the rows of the datiDettagli and datiOperatoriStrutture grids
 * and sends them with the header in one insert or update call. Under the Marche configuration, the
 * presence tab and the PAS presidio row are hidden.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.operatori;

import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.app.common.ejb.PresidiEJB;
import it.seldelor.app.common.ejb.SubzoneEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.ComboModelRepository;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorGridFormCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zul.Hlayout;
import org.zkoss.zul.Messagebox;
import org.zkoss.zul.Tab;

public class OperatoriFormCtrl extends SeldelorFormCtrl {
	
	private static final long serialVersionUID = 1L;
	
	private Tab tab_presenza;
	
	// Componenti di operatoriForm.zul
	private SeldelorCombobox tipo;
	private SeldelorTextbox codice;
	private SeldelorTextbox cognome;
	private SeldelorCombobox cod_servizio;
	private SeldelorCombobox cod_settore;

	private SeldelorCombobox cod_subzona;
	private SeldelorTextbox cod_ospedale;
	private SeldelorCombobox descr_ospedale;
	/**
	 * Its "MY_CONTROLLER" attribute holds the ward SeldelorSearchCtrl, which is looked up again on
	 * each use.
	 */
	private Component repartoSearch;
	
	private Hlayout riga_presidio_pas;
	
	public static String myKeyPermission = "OPERATOR";
	
	// oggetto EJB
	private OperatoriEJB myEJB = new OperatoriEJB();
	
	public static String myPathZul =  "~./ui/sinssnt/tabelle/operatori/operatoriForm.zul";
	
	public void doInitForm() {
		try {
			super.initSeldelorFormCtrl(myEJB,myKeyPermission);
			codice.setFocus(true);
			// The combos are filled before doWriteBeanToComponents, so they already hold their
			// options when the record values are written.
			populateCombobox();
			caricaComboSettore();
			caricaComboSubZona(cod_subzona);
			if (dbrFromList!=null) {
				hParameters.put("codice",(String)dbrFromList.get("codice"));
				doQueryKeySuEJB();
				// Must follow doQueryKeySuEJB because it reads currentIsasRecord. It must also
				// come before the write so that des_pres and des_presP reach the components.
				doOtherQuery();
				doWriteBeanToComponents();
				codice.setReadonly(true);
				cognome.setFocus(true);
			} else {
				codice.setReadonly(false);
			}
			
			// Runs after the record is written, so the ward's read-only state matches the stored
			// hospital code. It also runs for a new operator, where the empty hospital locks the
			// ward.
			impostaSceltaReparto();
			
			// Links the ward search to the hospital code and description fields under the keys
			// codosp and ospedale_descr.
			SeldelorSearchCtrl reparto = (SeldelorSearchCtrl) repartoSearch.getAttribute("MY_CONTROLLER");
			reparto.putLinkedSearchObjects("codosp", cod_ospedale);
			reparto.putLinkedSearchObjects("ospedale_descr", descr_ospedale);
			
			// Each hospital change re-evaluates the ward and then clears it, so a ward chosen for
			// the previous hospital does not survive the change.
			cod_ospedale.addEventListener("onUpdateSeldelorSearch", new EventListener<Event>() {
				@Override
				public void onEvent(Event event) {
					try {						
						impostaSceltaReparto();
						ripulisciReparto();
					} catch (Exception e) {
						doShowException(e);
					}
				}	
			});
			if (ManagerProfileBase.isConfigurazioneMarche(SeldelorSessionManager.getInstance())) {
				tab_presenza.setVisible(false);
				riga_presidio_pas.setVisible(false);
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
	
	private void doOtherQuery() throws Exception {
		// The lookup runs only for a non-empty cod_presidio. It passes the region and USL codes
		// from the profile, and it stores des_pres only when the returned description is
		// non-empty.
		if(currentIsasRecord!=null && currentIsasRecord.get("cod_presidio")!=null && !((String)currentIsasRecord.get("cod_presidio")).isEmpty()){
			
			Hashtable<String,Object> h = new Hashtable<String,Object>();
			h.put("codpres", currentIsasRecord.get("cod_presidio"));
			h.put("codreg", getProfile().getParamFromProfile("codice_regione"));
			h.put("codazsan", getProfile().getParamFromProfile("codice_usl"));
			ISASRecord pres = invokeSuEJB(new PresidiEJB(), h, "queryKey");
			if(pres!=null && !((String)pres.get("despres")).isEmpty()){
				currentIsasRecord.put("des_pres", pres.get("despres"));
			}
		}
		

		// The PAS presidio lookup passes only codpres, without region or USL, and puts its
		// description under des_presP.
		if(currentIsasRecord!=null && currentIsasRecord.get("presidio_pas")!=null && !((String)currentIsasRecord.get("presidio_pas")).isEmpty()) {
			Hashtable<String,Object> h = new Hashtable<String,Object>();
			h.put("codpres", currentIsasRecord.get("presidio_pas"));
			ISASRecord pres = invokeSuEJB(new PresidiEJB(), h, "queryKey");
			if(pres!=null && !((String)pres.get("despres")).isEmpty()){
				currentIsasRecord.put("des_presP", pres.get("despres"));
			}
		}
	}
	
	private void populateCombobox() throws Exception {
		ManagerOperatore.loadTipiOperatori(tipo,true);
		SeldelorComboRepository.populateCombobox(cod_servizio, ComboModelRepository.SERVIZIO, false);
	}
	
	protected boolean doValidateForm() throws Exception {
		boolean validato=true;
		return validato;
	}
	
	/** cod_servizio e' anche il campo della riga di datiOperatoriStrutture, letto dopo: per l'operatore vale il suo */
	@Override
	protected void doWriteComponentsToBean() throws Exception {
		super.doWriteComponentsToBean();
		// For a loaded record the value goes into the record. For a new operator it goes into
		// hParameters, which doSaveForm sends as the insert header.
		if (currentIsasRecord!=null)
			currentIsasRecord.put("cod_servizio", cod_servizio.getSelectedValue());
		else
			hParameters.put("cod_servizio", cod_servizio.getSelectedValue());
	}
	
	@Override
	protected boolean doSaveForm() throws Exception {
		// CONTROLLO PERMESSI!!!
		if (!isSavable()) {
			Messagebox.show(Labels.getLabel("permissions.insufficient.on.doSaveForm"),Labels.getLabel("messagebox.attention"),Messagebox.OK, Messagebox.ERROR);
			return false;
		}
		UtilForComponents.testRequiredFields(self);
		if (!doValidateForm()) {
			return false;
		}
		Vector<Hashtable<String,String>> vettGriDettagli =  new Vector<Hashtable<String,String>>();
		Vector<Hashtable<String,String>> vettGridOperatoriStrut =  new Vector<Hashtable<String,String>>();
		// Both grids are read before doWriteComponentsToBean. Their controllers come from the
		// "MY_CONTROLLER" attribute of the datiDettagli and datiOperatoriStrutture fellows.
		Component dettagli = self.getFellow("datiDettagli");
		SeldelorGridFormCtrl ctrlDettagli  = (SeldelorGridFormCtrl)dettagli.getAttribute("MY_CONTROLLER");
		vettGriDettagli = ctrlDettagli.getDataFromGrid();

		Component datiOperatoriStrutture=self.getFellow("datiOperatoriStrutture");
		SeldelorGridFormCtrl ctrlOperatoriStrutture=(SeldelorGridFormCtrl)datiOperatoriStrutture.getAttribute("MY_CONTROLLER");
		vettGridOperatoriStrut=ctrlOperatoriStrutture.getDataFromGrid();


		doWriteComponentsToBean();
		// The header is the record's hashtable when editing and hParameters when inserting.
		if (currentIsasRecord!=null) {
			Object[] par=new Object[3];
			par[0]=currentIsasRecord.getHashtable();
			par[1]=vettGriDettagli;
			par[2]=vettGridOperatoriStrut;
			currentIsasRecord = updateSuEJB(currentBean,par);
		} else {
			Object[] par=new Object[3];
			par[0]=hParameters;
			par[1]=vettGriDettagli;
			par[2]=vettGridOperatoriStrut;
			currentIsasRecord = insertSuEJB(currentBean,par);
		}
		doWriteBeanToComponents();
		if (seldelorGrid!=null) {
			seldelorGrid.doRefreshNoAlert();
		}
		doFreezeForm();
		Clients.showNotification(Labels.getLabel("form.save.ok.notification"),"info",btn_save,"after_center",2500);
		return true;
		}
	
	/**
	 * The combo is re-enabled and loaded through comboPreLoadAll, with "SETTORE" mapped to
	 * cod_settore, tab_val as the value and tab_descrizione as the label. Errors are printed and
	 * shown here rather than thrown to doInitForm.
	 */
	public void caricaComboSettore() {
		try{
			cod_settore.clear();
			cod_settore.setDisabled(false);
			Hashtable<String,Object> h = new Hashtable<String,Object>();
			Hashtable h_xCBdaTabBase = new Hashtable();
			h_xCBdaTabBase.put("SETTORE",cod_settore);
			SeldelorComboRepository.comboPreLoadAll(new TabVociEJB(), "query_Allcombo", h, h_xCBdaTabBase, new Hashtable(), "tab_val", "tab_descrizione",false);
		} catch(Exception e) {
			e.printStackTrace();
			doShowException(e);
		}
	}
	
	/**
	 * @param cbx: combobox presente a video che dovrà essere caricata
	 * @throws Exception
	 */
	
	private void caricaComboSubZona(SeldelorCombobox cbx) throws Exception {
		cbx.clear();
		Hashtable h = new Hashtable();
		// Same loading as the municipality form's sub-zone combo, but through SubzoneEJB
		// "query_combo".
		SeldelorComboRepository.comboPreLoad("combo_subzona",new SubzoneEJB(),"query_combo", h, cbx, null, "cod_subzona", "des_subzona", false);
	}
	
	// il reparto è selezionabile solo se è stato scelto un ospedale
	private void impostaSceltaReparto() throws Exception{
		// With a hospital present, the ward is unlocked only when the form is not read-only, and
		// otherwise keeps its current state. With an empty hospital text, the ward is cleared and
		// locked.
		SeldelorSearchCtrl reparto = (SeldelorSearchCtrl) repartoSearch.getAttribute("MY_CONTROLLER");
		if(cod_ospedale.getRawText() != null && !cod_ospedale.getRawText().equals("")) {			
			if(!isReadOnly())
				reparto.setReadonly(false);
		}
		else{
			reparto.clear();
			reparto.setReadonly(true);
		}
	}
	
	/**
	 * Only clears the ward value and leaves its read-only state to impostaSceltaReparto.
	 */
	private void ripulisciReparto() throws Exception{
		SeldelorSearchCtrl reparto = (SeldelorSearchCtrl) repartoSearch.getAttribute("MY_CONTROLLER");
		reparto.clear();
	}
}
