/*
 * Configures the drug search component. Before the base controller composes, it registers the EJB,
 * the result grid page and sf_codice/sf_descrizione as the code and description columns used for
 * decoding.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.farmaci;

import it.seldelor.app.sinssnt.bean.FarmaciEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class FarmaciSearchCtrl extends SeldelorSearchCtrl {
	private static final long serialVersionUID = 1L;
	
	private FarmaciEJB myEJB = new FarmaciEJB();
	private String myPathGridZul =  "~./ui/sinssnt/tabelle/farmaci/farmaciGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("sf_codice","sf_descrizione" , null);
		super.doAfterCompose(comp);
	}

}
