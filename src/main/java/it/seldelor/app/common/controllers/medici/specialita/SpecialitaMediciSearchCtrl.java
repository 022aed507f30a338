/*
 * Sets up a doctor specialty search over MedspecEJB that renders results in the specialty grid
 * page, decoding by codice and descrizione. Unlike the other search controllers here, it passes 2
 * as the third setup argument.
 */
package it.seldelor.app.common.controllers.medici.specialita;

import it.seldelor.app.common.ejb.MedspecEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class SpecialitaMediciSearchCtrl extends SeldelorSearchCtrl{
	
	private static final long serialVersionUID = 1L;
	
    private MedspecEJB myEJB = new MedspecEJB();
    private String myPathGridZul = "~./ui/common/medici/specialita/specialitaMediciGrid.zul";
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 2);
		super.setColumnsNameForDecod("codice","descrizione",null);
		super.doAfterCompose(comp);
	}

}
