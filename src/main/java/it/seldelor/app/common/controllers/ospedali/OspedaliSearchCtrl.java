/*
 * Sets up a hospital search over OspedaliEJB, decoding by codosp and descosp with an empty third
 * column name. After the base composition it links the zona search field to the operator's
 * zona_operatore profile value.
 */
package it.seldelor.app.common.controllers.ospedali;

import it.seldelor.app.common.ejb.OspedaliEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class OspedaliSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;

	private OspedaliEJB myEJB = new OspedaliEJB();
	private String myPathGridZul = "~./ui/common/ospedali/ospedaliGrid.zul";

	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul,
				1);
		super.setColumnsNameForDecod("codosp", "descosp", "");
		super.doAfterCompose(comp);
		
		String zona_operatore = this.getProfile().getStringFromProfile("zona_operatore");
		
		// A missing profile value becomes an empty string, so the zona link is always set with a
		// String rather than null.
		if (zona_operatore == null) zona_operatore = "";
		
		putLinkedSearchObjects("zona", zona_operatore);
	}

}
