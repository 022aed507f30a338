package it.seldelor.app.sinssnt.controllers.tabelle.commissione_uvm;

import it.seldelor.app.sinssnt.bean.modificati.CommissUVMBaseEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;
import org.zkoss.zk.ui.Component;

/**
 * Griglia delle commissioni UVM (tabella comuvm), filtrata per distretto.
 * Vista ~./ui/sinssnt/tabelle/commissione_uvm/commissioneUvmGrid.zul, aperta dal menu (doppio click o Apri
 * aprono la form CommissioneUvmFormBaseCtrl, Nuovo ne apre una vuota).
 */
public class CommissioneUvmGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	private CommissUVMBaseEJB myEJB = new CommissUVMBaseEJB();
	private String myPathFormZul = "~./ui/sinssnt/tabelle/commissione_uvm/commissioneUvmForm.zul";

	/** filtro sul distretto della commissione (cod_distretto_uvm) */
	private SeldelorTextbox tb_filter1;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		// EJB, permesso e form vanno registrati prima del doAfterCompose del padre
		super.initSeldelorGridCtrl(myEJB, CommissioneUvmFormBaseCtrl.myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		// The first search runs as soon as the grid opens, so the rows show without pressing
		// Cerca.
		doCerca();
	}

	@Override
	public void doCerca() {
		// The filter is trimmed and upper-cased before it goes into the query parameters, so "
		// asl1 " searches as "ASL1".
		hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().trim().toUpperCase());
		doRefresh();
	}

	/**
	 * This grid has no print: doStampa does nothing.
	 */
	@Override
	protected void doStampa() {
	}
}
