package it.seldelor.app.rsa.controllers.istituti;

import it.seldelor.app.rsa.bean.modificati.IstitutiEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class IstitutiSearchCtrl extends SeldelorSearchCtrl {
	private static final long serialVersionUID = 1L;

	//NOTA BENE myEJB è necessaria per ottenere la connessione al db
	private IstitutiEJB myEJB = new IstitutiEJB();
	
	//path di dove trovare il file zul del grid
	private String myPathGridZul					= "~./ui/rsa/istituti/istitutiGrid.zul";
	
	public IstitutiSearchCtrl(){
	}

	
	
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// The trailing 1 is passed through to initSeldelorSearchCtrl unchanged.
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		
		//il parametro dev'essere uguale ad un parametro in get del EJB.
		super.setColumnsNameForDecod("ist_codice", "st_nome", null);
		
		// Must follow initSeldelorSearchCtrl and setColumnsNameForDecod so composition sees the
		// configured EJB and columns.
		super.doAfterCompose(comp);
		
	}
	
}
