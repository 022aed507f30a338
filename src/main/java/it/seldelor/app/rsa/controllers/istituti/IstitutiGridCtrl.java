/*
 * Drives the institutes search grid. After composition it loads the organisation/module combo from
 * RsaOrganizzazioneEJB and copies the conditions of the owning search controller into hParameters.
 * It can also pre-fill the text filter and the module from the creation arguments and then run one
 * search. doCerca turns the current text and module into query parameters and calls doRefresh, and
 * a change of module runs it again. Rows open istitutiForm.zul under the same permission key as
 * IstitutiFormCtrl.
 */
package it.seldelor.app.rsa.controllers.istituti;

import it.seldelor.app.rsa.bean.modificati.IstitutiEJB;
import it.seldelor.app.rsa.bean.modificati.RsaOrganizzazioneEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.EventListener;

public class IstitutiGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Argument key. When it is true together with a valid org_mod, the module combo is locked on
	 * that module.
	 */
	public static final String CTS_MODULO_DISABILITATO = "dsb_modulo";

	
	//chiave per la gestione dei permessi
	private String myKeyPermission 			= IstitutiFormCtrl.myKeyPermission;
	
	//NOTA BENE myEJB è necessaria per ottenere la connessione al db
	private IstitutiEJB myEJB = new IstitutiEJB();
	
	//path di dove trovare il file zul del form 
	private String myPathFormZul				= "~./ui/rsa/istituti/istitutiForm.zul";
	private SeldelorTextbox tb_filter1;
	
	private SeldelorCombobox cbx_org_modulo;

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void doAfterCompose(Component comp) throws Exception {
		// Must come before super.doAfterCompose so the base class composes with this EJB,
		// permission key and form path.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		
		//carico le combobox
		caricaComboBox();
		
		// Set by either pre-fill below, so the search runs only once at the end even when both the
		// text and the module are given.
		boolean effettuaRicerca = false;
		
		// Each module change reruns the full search, so the rows always follow the selected
		// module.
		cbx_org_modulo.addEventListener("onChange", new EventListener() {
			@Override
			public void onEvent(Event event) {
				doCerca();
				
			}
		});
		
		// Without a parent search controller there are no stored conditions, no pre-fill and no
		// automatic search.
		if ( super.seldelorSearchCtrl != null ){
			
			//INSERISCO LE CONDIZIONI CHE E' STATO IMPOSTATO NELLA RICERCA (UTILE PER AGGIORNAMENTI) 
			super.hParameters.putAll(super.seldelorSearchCtrl.getLinkedParameterForQuery());
			UtilForBinding.bindDataToComponent(logger, super.seldelorSearchCtrl.getLinkedParameterForQuery(), self);
			
			//arg è lo stesso parametro passato in creazione/all'avvio della maschera
			String textToSearch = (String) arg.get("textToSearch");
			
			if(textToSearch != null && !textToSearch.trim().equals("")){
				// Upper-cased like doCerca does, so "rossi" is shown and searched as "ROSSI".
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				
				
				//BISOGNA FARLA PERCHE EVITIAMO CHE L'UTENTE CERCHI DI NUOVO E METTA IL PARAMETRO textToSearch
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				effettuaRicerca = true;
			}
			
			String orgModulo = ISASUtil.getValoreStringa((Map)arg, "org_mod");
			
			if ( ISASUtil.valida(orgModulo) ) {
				logger.trace(" modulo >>" + orgModulo + "<");
				cbx_org_modulo.setSelectedValue(orgModulo.trim());

				// Only a true value changes the combo; false leaves it as it was.
				boolean isDisabled = ISASUtil.getvaloreBoolean((Map)arg, CTS_MODULO_DISABILITATO);
				if ( isDisabled ) {
					cbx_org_modulo.setDisabled(isDisabled);
				}
				effettuaRicerca = true;
			}
			
			if(effettuaRicerca){
				doCerca();
			}
		}
		
		
		
	}
	
	//carico tutte le comboBox
		private void caricaComboBox() throws Exception{
			
			//RECUPERO L'ORGANIZZAZIONE	
			SeldelorComboRepository.comboPreLoad(cbx_org_modulo.getId(), 
					new RsaOrganizzazioneEJB(), 
					"query_combo_new",
					new Hashtable<String,String>(),
					cbx_org_modulo, 
					null, 
					"codice", 
					"descrizione", 
					true);
		}

	@Override
	public void doStampa() {
		
	}

	@Override
	public void doCerca() {
		
		try{
			
			// If a required field is missing, the exception goes to doShowException and no refresh
			// happens.
			UtilForComponents.testRequiredFields(self);
						
			// An empty selection means all modules. Removing org_mod stops a module from an
			// earlier search from lingering in hParameters.
			if(!cbx_org_modulo.getSelectedValue().equals("")){				
				super.hParameters.put("org_mod", cbx_org_modulo.getSelectedValue());				
			}				
			else{
				super.hParameters.remove("org_mod");				
			}

			// Always stored, upper-cased; an empty box stores "" under the field's db name.
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());

			doRefresh();
			
		}catch(Exception e){
			doShowException(e);
		}
		
	}
	
	@Override
	public void doPulisciRicerca() {
		try {
			setDefault();
		} catch (Exception e) {
			logger.error(this.getClass().getName() + ": Impossibile inizializzare il reparto, rivolgersi all'assistenza");
		}
	}	

	/**
	 * Empties the shown rows and the text box only; hParameters and the module combo keep their
	 * values.
	 */
	private void setDefault() throws Exception {
		//Ora svuoto la Grid...
		if ( caribellb.getItemCount() > 0 )	caribellb.getItems().clear();
		
		 	tb_filter1.setValue("");		 
	}
	
}
