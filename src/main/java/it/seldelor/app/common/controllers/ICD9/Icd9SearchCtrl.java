package it.seldelor.app.common.controllers.ICD9;

import it.seldelor.app.common.ejb.Icd9EJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class Icd9SearchCtrl extends SeldelorSearchCtrl {
	private static final long serialVersionUID = 1L;
	//1 istanza dell'ejb
	private  Icd9EJB myEJB = new Icd9EJB();
	private String myPathGridZul = "~./ui/common/icd9/icd9Grid.zul";

	
	@Override
	public void doAfterCompose(Component comp)  throws Exception {
		// The parent is configured with the EJB, grid path and decode columns before its own
		// doAfterCompose runs; keep this order.
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1); //chiamo la init del padre con i parametri della mia classe
		//colonne per la decodifica
		super.setColumnsNameForDecod("cd_diag", "diagnosi", null);
		super.doAfterCompose(comp);
	}
	
	
}
