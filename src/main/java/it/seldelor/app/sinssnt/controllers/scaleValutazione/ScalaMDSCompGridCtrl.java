/*
 * Lists the records of one cartella and opens the chosen one. After setup with the shared EJB and
 * permission key, doAfterCompose takes the cartella from the container controller or from arg,
 * locks the cartella search and runs doCerca, which filters on the upper-cased value. When the
 * grid sits inside a ScalaMDSCompFormCtrl window, doApri hands the chosen row to that form and
 * closes the grid instead of opening a new form.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrMdsCompEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaMDSCompGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_MDSC";
	private PrMdsCompEJB myEJB = new PrMdsCompEJB();
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_mds_comp/mdsComp_Grid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_mds_comp/mdsComp_Form.zul";
	private SeldelorTextbox tb_filter1;
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);

		if (super.seldelorSearchCtrl != null) {
			// A non-blank textToSearch from arg is upper-cased and applied as the filter before
			// the cartella is handled.
			String textToSearch = (String)arg.get("textToSearch");
			if (textToSearch != null && !textToSearch.trim().equals("")) {
				textToSearch=textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
				
			}
		} 
		
		String cartella = "";
		
		if(super.seldelorContainerCtrl!=null)
		{
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
			
	
		}else if(arg.containsKey("n_cartella")){
			cartella = arg.get("n_cartella").toString();
		}
		
		// With no cartella no search runs and only the window width is set.
		if (!cartella.isEmpty()){
			
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
		
			doCerca();
			
		}else
			((Window)self).setWidth("80%");
		
		
	}

	public void doStampa()
	{
		
		executePrint();
	}

	private void executePrint() {
		
	
		
	}
	
	/**
	 * Refreshes only when the filter holds a value; an empty filter shows a warning instead.
	 */
	public void doCerca()
	{
		if(tb_filter1.getValue() != null && !tb_filter1.getValue().isEmpty())
		{
			super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
			doRefresh();
		}else
		{
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		}
	}
	
	@Override
	protected void doApri() {
		try {

			Listitem item = this.caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord) item.getAttribute("dbr_from_grid"); 
			
			// The grid checks the controller stored on its parent window: a form controller gets
			// the selected row back, and any other parent falls back to the default opening.
			Object cfc = this.self.getParent().getAttribute("MY_CONTROLLER");

			if (cfc instanceof ScalaMDSCompFormCtrl) {
				((ScalaMDSCompFormCtrl) cfc).doQueryFromGrid(dbrFromGrid);
				self.detach();
			} else {	
				super.doApri();
			} 
			
		} catch (Exception e) {
			doShowException(e);			
		}		
	}
	
}
