/*
 * Lists the history rows of the needs assessment scale in a ZK window and hands a chosen row back
 * to the form that opened it. On composition it sets up the base grid with its EJB, permission key
 * and form page, and selects the history query. When an "n_cartella" argument is present, it fills
 * the filter and runs the search at once.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import it.seldelor.app.sinssnt.bean.nuovi.SCBisogniBaseEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.HashMap;
import java.util.Map;

import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Listitem;
import org.zkoss.zul.Window;

public class ScalaBisogniGridCtrl extends SeldelorGridCtrl{

	private static final long serialVersionUID = 1L;
	
	private ScalaBisogniFormCtrl scalaBisogni;
	private String myKeyPermission = "SC_BISOG";
	private SCBisogniBaseEJB myEJB = new SCBisogniBaseEJB();
	public static String myPathFormZul = "~./ui/sinssnt/scale_valutazione/bisogni/scalaBisogniForm.zul";
	
	private SeldelorTextbox tb_filter1;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {

		/* Inizializziamo */
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		
		super.doAfterCompose(comp);
		
		super.setMethodNameForQuery("query_grigliaStorico");
		
		Window win = (Window)(Component) spaceOwner;
		win.setClosable(true);
		win.setMode(1);
		win.setWidth("95%");
		win.setHeight("95%");

		// valorizzo il filtro automantico
		String textToSearch = (String) arg.get("n_cartella");

		// A missing or blank value leaves the grid unsearched. The value is upper-cased but not
		// trimmed, so " 12a " is set as " 12A ".
		if(textToSearch!=null && !textToSearch.trim().equals("")){
			textToSearch = textToSearch.toUpperCase();
			tb_filter1.setText(textToSearch);
			super.hParameters.put(tb_filter1.getDb_name(), textToSearch);
			if(arg.containsKey("id_skso"))
				super.hParameters.put("id_skso", arg.get("id_skso").toString());

			doCerca();

		}
		
	}
	
	public void doStampa(){
		
	}

	public void doCerca() {
		doRefresh();		
	}
	
	@Override
	protected Map<? extends String, ? extends Object> getMapParameters() {
		HashMap map = new HashMap();
		map.putAll(hParameters);
		return map;
	}
	
	@Override
	protected void doApri() {
		try{
			Listitem item = (Listitem)caribellb.getSelectedItem();
			ISASRecord dbrFromGrid = (ISASRecord)item.getAttribute("dbr_from_grid");
			((ScalaBisogniFormCtrl)self.getParent().getAttribute("MY_CONTROLLER")).doQueryFromGrid(dbrFromGrid.getHashtable());
			self.detach();
		}catch(Exception e){
			doShowException(e);
		}
	}

}
