package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.ScalaTIQEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class TIQGridCtrl  extends SeldelorGridCtrl {

	private String myKeyPermission = "SC_TIQ";

	private ScalaTIQEJB myEJB = new ScalaTIQEJB();
	
	private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_tiq/tiqForm.zul";
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_tiq/tiqGrid.zul";
	
	private SeldelorTextbox tb_filter1;		
	private Component cs_assistito;
	
	// CS::ASSISTITO
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The EJB, permission key and form path must be registered before super.doAfterCompose,
		// which builds the grid on top of them.
		this.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		// Se è stato passato un testo da cercare, effettuare la ricerca
		if(super.seldelorSearchCtrl != null)
		{ 
			String textToSearch = (String)arg.get("textToSearch");
			if((textToSearch != null) && !textToSearch.trim().equals("")){
				// Filter values are always sent upper-cased, matching doCerca.
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(),textToSearch);
				doRefresh();	
			}
		}
		
		String cartella = "";
		
		// Caso di finestra aperta in una derivata del SeldelorContainerCtrl
		if(super.seldelorContainerCtrl != null)
		{
			// No null check here: inside a container the "n_cartella" key must be present or this
			// throws.
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else{
			// Caso di finestra aperta in una MODALE
			if(arg.containsKey("n_cartella")){
				cartella = arg.get("n_cartella").toString();
			}
		}
		
		// imposto il textbox cartella e faccio partire l'onChange
		if(!cartella.isEmpty()){
			tb_filter1.setValue(cartella);
			// The onChange has to run before doCerca so the linked assistito search picks up the
			// value set programmatically.
			Events.sendEvent("onChange", tb_filter1, null);
			
			//CS::ASSISTITO
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			// With a folder passed in, the assistito is fixed and cannot be changed by the user.
			cs.setReadonly(true);
			
			doCerca();
			
		}else{
			// imposto la larghezza della finestra
			( (Window) self).setWidth("80%"); 
		}
		
	}
	
	public void doStampa(){
	}
	
	private void executePrint(){
		//TODO: Personalizzare        
    }
	
	/**
	 * CERCA.
	 */
	public void doCerca(){
		
		
		  // An empty filter never triggers a query; the user is warned instead of getting an
		  // unfiltered list.
		  if( (tb_filter1.getValue() != null) && !tb_filter1.getValue().isEmpty())
		  {
			  super.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase());
			  doRefresh();      		  
		  }else{
			  UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		  }
	}
	
	// Gestione del doubleClick -->
	/**
	 * Se il form padre è un TIQFormCtrl gli passo il dbr
	 * selezionato nella griglia, altrimenti apertura standard.
	 */
	@Override
	protected void doApri() {
		try{
			Listitem item = caribellb.getSelectedItem();
			// Any failure here, including no selected item, is caught below and shown via
			// doShowException.
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			if(cfc instanceof TIQFormCtrl){
				((TIQFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				// The grid closes itself once the parent form has loaded the chosen record.
				self.detach();
			}else{
				super.doApri();
			}
		}catch(Exception e){
			this.doShowException(e);
		}
	}
	// <-- Gestione del doubleClick
}
