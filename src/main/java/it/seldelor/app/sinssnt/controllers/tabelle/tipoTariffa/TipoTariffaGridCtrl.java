/*
 * Lists RSA tariff types filtered by description and opens the tariff form. The filter gets focus,
 * and the list loads once right after composition.
 */
package it.seldelor.app.sinssnt.controllers.tabelle.tipoTariffa;

import it.seldelor.app.sinssnt.bean.RsaTipoTariffaEJB;
import it.seldelor.zk.composite_components.SeldelorTextbox;
import it.seldelor.zk.generic_controllers.SeldelorGridCtrl;

import org.zkoss.zk.ui.Component;

/**
 * Elenco dei tipi tariffa RSA per descrizione; apre TipoTariffaFormCtrl.
 */
public class TipoTariffaGridCtrl extends SeldelorGridCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * Taken from TipoTariffaFormCtrl, so the grid checks the same permission as the form it opens.
	 */
	private String myKeyPermission = TipoTariffaFormCtrl.myKeyPermission;

	// oggetto EJB
	private RsaTipoTariffaEJB myEJB = new RsaTipoTariffaEJB();

	private String myPathFormZul = "~./ui/sinssnt/tabelle/tipoTariffa/tipoTariffaForm.zul";

	private SeldelorTextbox tb_filter1;

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorGridCtrl(myEJB, myKeyPermission, myPathFormZul);
		super.doAfterCompose(comp);
		tb_filter1.setFocus(true);
		doCerca();
	}

	@Override
	public void doCerca() {
		// Puts the upper-cased, untrimmed description into hParameters under the textbox's
		// db_name; doRefresh then reloads with those parameters.
		super.hParameters.put(tb_filter1.getDb_name(), tb_filter1.getValue().toUpperCase());
		doRefresh();
	}

	@Override
	protected void doStampa() {
	}
}
