package it.seldelor.app.sinssnt.controllers.tabelle.comuni;

import it.seldelor.app.common.ejb.ComuniEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Ricerca del comune (tabella comuni) per i controlli cs_comuni delle schede di valutazione: codice
 * (codice), descrizione, griglia di scelta dei comuni.
 */
public class ComuniSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;
	private ComuniEJB myEJB = new ComuniEJB();
	private String myPathGridZul = "~./ui/sinssnt/tabelle/comuni/comuniGrid.zul";

	public ComuniSearchCtrl() {
		super();
	}

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// This must come before super.doAfterCompose, which uses the EJB and the grid path
		// registered here.
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 2);
		// Only code and description are decoded; the third column is left empty.
		super.setColumnsNameForDecod("codice", "descrizione", "");
		super.doAfterCompose(comp);
	}
}
