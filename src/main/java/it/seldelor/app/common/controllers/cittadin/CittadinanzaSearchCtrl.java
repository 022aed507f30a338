/*
 * Sets up the generic search controller for cittadinanza with CittadinEJB and its grid page.
 * Decoding uses cd_cittadin and des_cittadin, and null is passed for the third column.
 */
package it.seldelor.app.common.controllers.cittadin;

import it.seldelor.app.common.ejb.CittadinEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class CittadinanzaSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;

	private CittadinEJB myEJB = new CittadinEJB();
	private String myPathGridZul = "~./ui/common/cittadin/cittadinGrid.zul";

	public CittadinanzaSearchCtrl() {
	super();
}

@Override
public void doAfterCompose(Component comp) throws Exception {
	
	super.initSeldelorSearchCtrl(myEJB, myPathGridZul,
			1);
	super.setColumnsNameForDecod("cd_cittadin", "des_cittadin", null);
	super.doAfterCompose(comp);
}
}
