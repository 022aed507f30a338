/*
 * Lets the operator choose a hospital from the records passed in the "strutture_abilitate"
 * argument and, on OK, stores that choice in the session profile and reloads the page. Both steps
 * act only when the application name is "SINSPHT2"; with any other name the combo stays empty and
 * OK does nothing. The combo starts on the hospital already saved in the profile.
 */
package it.seldelor.app.sinssnt.controllers;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.OperatoriStruttureEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.generic_controllers.SeldelorForwardComposer;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Vector;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.event.Event;
import org.zkoss.zk.ui.event.ForwardEvent;

public class CambioStrutturaCtrl extends SeldelorForwardComposer{

	private static final long serialVersionUID = 1L;
	
	private OperatoriStruttureEJB myEJB = new OperatoriStruttureEJB();
	public static String myPath = "~./ui/cambioStruttura.zul";  
	
	//COMPONENTI
	private SeldelorCombobox cbx_ospedale;

	public CambioStrutturaCtrl(){
		super();
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.doAfterCompose(comp);
		
		Vector<ISASRecord> struttureAbilitate = (Vector<ISASRecord>) arg.get("strutture_abilitate");
		
		if(GenericConnectionEJB.appName.equals("SINSPHT2")){
			// Each record gives the combo its value from cod_ospedale and its label from des_osp.
			SeldelorComboRepository.populateCombobox(cbx_ospedale, struttureAbilitate, "cod_ospedale", "des_osp", false);
			
			// RECUPERO l'OSPEDALE ASSOCIATO ALL'OPERATORE DAL PROFILO
			String ospedale_operatore = getProfile().getStringFromProfile("ospedale_operatore");
			
			// IMPOSTO COME SELEZIONATO DI DEFAULT L'OSPEDALE ASSEOCIATO ALL'OPERATORE
			cbx_ospedale.setSelectedValue(ospedale_operatore);
		}
	}
	
	public void onOk(ForwardEvent e){
		
		if(GenericConnectionEJB.appName.equals("SINSPHT2")){
			
			cbx_ospedale.getSelectedValue();
			
			//AGGIORNA OSPEDALE E REPARTO NEL PROFILO OPERATORE
			getProfile().getProfile().put("ospedale_operatore", cbx_ospedale.getSelectedValue());
			
			// The ward is cleared so the profile keeps no ward tied to the previously selected
			// hospital; sendRedirect(null) then reloads the current page so it is rebuilt from the
			// updated profile.
			getProfile().getProfile().put("reparto_operatore", "");
			
			// RIDISEGNO LA PAGINA COME SE SI FOSSE FATTO UN LOGIN
			Executions.sendRedirect(null);
		}
	
	}
	
	public void onClose(Event event) {
		// Closing detaches the window without touching the profile.
		self.detach();
	}
	
}
