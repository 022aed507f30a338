/*
 * Lists environment-assistance sheets from PrSocCuraAmbEJB, filtered by the patient cartella in
 * tb_filter1, which is uppercased before each query. On composition the filter is first set from a
 * search text, then from the opening container or the n_cartella argument; a cartella locks the
 * patient search and runs the search at once. Opening a row hands it back to the form controller
 * this grid was created under, or falls back to the base grid's own opening.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.modificati.PrSocCuraAmbEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.event.Events;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaAssistenzaAmbienteGridCtrl extends SeldelorGridCtrl {

	private String myKeyPermission = "PR_SSQAM";
	private PrSocCuraAmbEJB myEJB = new PrSocCuraAmbEJB();
	public static String myPathGridZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_ambiente/assAmb_assistenzaAmbienteGrid.zul";
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/scheda_assistenza_ambiente/assAmb_assistenzaAmbienteForm.zul";
	//maschera filtri tb_filter1
	private SeldelorTextbox tb_filter1;
	private Component cs_assistito;
	private SeldelorSearchCtrl assistitoSearchCtrl;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The EJB, permission and form path are handed over before the base composition runs.
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		if(super.seldelorSearchCtrl!=null){
			String textToSearch = (String)arg.get("textToSearch");
			// Blank or whitespace-only text is ignored; otherwise it is uppercased, so "abc" is
			// searched as "ABC".
			if(textToSearch!=null && !textToSearch.trim().equals("")){
				textToSearch = textToSearch.toUpperCase();
				tb_filter1.setText(textToSearch);
				super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
				doRefresh();
			}
		}
		//se l'elenco viene aperto da un container imposto il filtro
		// con la cartella del container aperto
		String cartella="";
		// The container's key values take precedence over the n_cartella argument.
		if(this.seldelorContainerCtrl!=null){
			cartella = seldelorContainerCtrl.hashChiaveValore.get("n_cartella").toString();
		}else if(this.arg.containsKey("n_cartella")){
			cartella = this.arg.get("n_cartella").toString();
		}
		if(!cartella.isEmpty()){
			//settiamo n_cartella e lanciamo l'evento
			tb_filter1.setValue(cartella);
			Events.sendEvent("onChange", tb_filter1, null);
			//paziente non modificabile e quindi non ricercabile
			SeldelorSearchCtrl cs = (SeldelorSearchCtrl)cs_assistito.getAttribute("MY_CONTROLLER");
			cs.setReadonly(true);
			// With a cartella known, the search runs at once, with no click needed.
			doCerca();
		}else{
			((Window)this.self).setWidth("80%");
		}
	}

	public void doStampa(){
	}
	
	private void executePrint(){
	}

	/** Ricerca sulla tb_filter */
	public void doCerca() {
		// A null or empty filter only shows a warning, and no query is made.
		if (tb_filter1.getValue() == null || tb_filter1.getValue().isEmpty()){
			UtilForUI.standardExclamation("Inserire un assistito per effettuare la ricerca");
		
		}else{
		super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue()
				.toUpperCase());
		doRefresh();
		}
	}
	
	@Override
	protected void doApri() {
		try {
			Listitem item = caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			//impostiamo dbrFromGrid sul controller parent
			Object cfc = self.getParent().getAttribute("MY_CONTROLLER");
			if (cfc instanceof ScalaAssistenzaAmbienteFormCtrl){
				((ScalaAssistenzaAmbienteFormCtrl)cfc).doQueryFromGrid(dbrFromGrid);
				// Detaching the grid returns the user to the form, which now shows the chosen
				// sheet.
				self.detach();
			}else{
				super.doApri();
			}
		} catch (Exception e) {
			doShowException(e);
		}
	}
}
