package it.seldelor.app.common.controllers.zone;

import it.seldelor.app.common.ejb.ZoneEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class ZoneSearchCtrl extends SeldelorSearchCtrl{
	private static final long serialVersionUID = 1L;
	//	EJB associato alla finestra
	private ZoneEJB myEJB= new ZoneEJB();

	// path del file zul per la griglia  
	private String myPathGridZul = "~./ui/common/zone/zoneGrid.zul";

	/**
	 * Init dello zul 
	 */
	public void doAfterCompose(Component comp) throws Exception {
		// Inizializzo specificando oltre ai parametri sopra anche
		// il path della form sperando che sia conforme a quello qui nella griglia
		super.initSeldelorSearchCtrl(myEJB,myPathGridZul,1);
		
		// Decodifiche
		super.setColumnsNameForDecod("codice_zona","descrizione_zona",null);
		
		// Called last, so the EJB, grid path and decode columns are already set when the base
		// composer runs.
		super.doAfterCompose(comp);
	}
}
