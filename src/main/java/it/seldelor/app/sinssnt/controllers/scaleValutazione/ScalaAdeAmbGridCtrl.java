package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocAdeAmbEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaAdeAmbGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_SSADE";
	private PrSocAdeAmbEJB myEJB = new PrSocAdeAmbEJB();

	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_ade_amb/schedaAdeAmb_adeAmbGrid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_ade_amb/schedaAdeAmb_adeAmbForm.zul";

	//ELEMENTI DEL FILTRO
	private SeldelorTextbox tb_filter1;
	
	//Elementi gestione assistito.
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void doAfterCompose(Component component) throws Exception {
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(component);

		// Cerco per tutti i parametri presenti nell'argomento ma che possono arrivare dai filtri di ricerca
		if (super.seldelorSearchCtrl != null) {
			// The search text is upper-cased before it goes into both the filter box and the query
			// parameters.
			String textToSearch = (String) arg.get("textToSearch");
			if (textToSearch!=null && ! textToSearch.trim().equals("")){
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				this.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}
		
		String cartella = "";
		// The container key takes priority over the "n_cartella" argument. If the container lacks
		// "n_cartella", toString throws.
		if (super.seldelorContainerCtrl != null)
			cartella = this.seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		else if (arg.containsKey("n_cartella"))
			cartella = arg.get("n_cartella").toString();

		
		if(!cartella.isEmpty()) {
			tb_filter1.setValue(cartella);
			// onChange is fired so that the assistito search component picks up the folder number
			// before it is locked read-only.
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs= (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			
			doCerca();
		} else
			((Window) self).setWidth("80%");
		
	}
	
	public void doStampa()
	{
	}
	
	private void executePrint()
	{
	}	

	
	/**
	 * 
	 * Permette di effettuare la ricerca
	 */
	public void doCerca(){
		//Verifico che sia stato inserito in numero di cartella
		if (tb_filter1.getValue() ==null || tb_filter1.getValue().isEmpty()){
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
			return;
		}
		//Se è stato inserito, proseguo con la ricerca normalmente.
		else{
			this.hParameters.put(tb_filter1.getDb_name(),tb_filter1.getValue().toUpperCase());
			doRefresh();
		}
	}
		
	@Override
	protected void doApri() {
		try{
			Listitem it = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) it.getAttribute("dbr_from_grid");

			// The attribute holds the parent's controller. When the grid was opened from
			// ScalaAdeAmbFormCtrl, the chosen record is loaded into that form and this grid is
			// detached instead of a new form being opened.
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			//Gestiamo il caso in cui la form di apertura e' stata lanciata dalla maschera di compilazione scala.
			//Per questa devo eliminare il tab opportuno.
			if(cfc instanceof ScalaAdeAmbFormCtrl) {
				((ScalaAdeAmbFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			}else
				super.doApri();
		}catch(Exception e){
			doShowException(e);
		}
	}
}
