/*
 * Lists SVAMA evaluation records, filtered by one uppercased text value that is put straight into
 * the base grid's search parameters. On compose it registers its EJB, permission key and form
 * path, then filters by a search string from a search control or by a folder number, locking the
 * patient search when a folder is known. Opening a row either hands the record to an enclosing
 * social evaluation form and closes the grid, or uses the base open.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.SkSvamaEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class SvamaGridCtrl  extends SeldelorGridCtrl{

		
		private String myKeyPermission = "SVAMA";		
		private SkSvamaEJB myEJB = new SkSvamaEJB();
		private String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_svama/valutazione_socialeForm.zul";
		public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_svama/svamaGrid.zul";
		
		
		private SeldelorTextbox tb_filter1;
		private Component cs_assistito;
		private SeldelorSearchCtrl assistitoSearchCtrl;

		
		@Override
		public void doAfterCompose(Component comp) throws Exception {
			// The EJB, permission key and form path are registered before the base compose runs.
			super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
			super.doAfterCompose(comp);
			
			/*
			 * Se arriva una stringa di ricerca dal SearchCtrl, la applico come filtro e ricarico la griglia
			 */
			if(super.seldelorSearchCtrl!=null){

				String textToSearch = (String) arg.get("textToSearch");
				
				if (textToSearch!=null && !textToSearch.trim().equals("")){ 
					textToSearch = textToSearch.toUpperCase();
					/*
					 * Siccome la textbox di ricerca non è quella del container
					 *  mi faccio la hParameters a manina
					 */
					tb_filter1.setText(textToSearch);
					// The search textbox is not the container's, so its value is put into
					// hParameters by hand under the box's database name.
					super.hParameters.put(tb_filter1.getDb_name(), textToSearch);	
					doRefresh(); 
				}
			}
			
			// The folder number is taken from the container's key map, else from the call
			// arguments; if it stays empty the window is only narrowed to 80% width.
			String cartella = "";
			if (super.seldelorContainerCtrl!=null){
				cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
			}else if (arg.containsKey("n_cartella")){
				cartella = arg.get("n_cartella").toString();
			}
			
			if (!cartella.isEmpty()){
				tb_filter1.setValue(cartella);
				// Events.sendEvent delivers onChange at once, before the patient search is locked
				// and the search runs.
				Events.sendEvent("onChange",tb_filter1, null);
				
				SeldelorSearchCtrl cs = (SeldelorSearchCtrl) cs_assistito.getAttribute("MY_CONTROLLER");
				cs.setReadonly(true);
				doCerca();
				
			} else {
				((Window)self).setWidth("80%");
			}
		}
		
		
		

		public void doStampa(){
		}
		
		private void executePrint(){
		}
		
		public void doCerca()
		{
			// A null or empty filter shows a warning instead of refreshing, so this search never
			// runs unfiltered.
			if ( tb_filter1.getValue() != null && !tb_filter1.getValue().isEmpty())
			{
				super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
				doRefresh();
			}
			else
				UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");			
		}
		
		@Override
		protected  void doApri() {
			// se la griglia è aperta dal form di valutazione sociale, passo il record al form e chiudo la griglia
			try{
				// With no row selected the resulting exception is caught below and shown through
				// doShowException.
				Listitem item = caribellb.getSelectedItem();
				ISASRecord dbrFromGrid  = (ISASRecord)item.getAttribute("dbr_from_grid");
				
				Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
				
				if  (cfc instanceof ValutazioneSocialeFormCtrl){
					((ValutazioneSocialeFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
					self.detach();
				}
				else {
					super.doApri();
				}
				
			} catch (Exception e) {
				doShowException(e);
			}
			
		}

		
}
