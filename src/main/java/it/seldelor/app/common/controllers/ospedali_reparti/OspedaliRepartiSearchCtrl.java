/*
 * Sets up a ward search over OspedaliRepartiEJB that renders results in the wards grid page and
 * decodes rows by cd_rep and reparto. After the base composition it links the codosp search field
 * to the operator's ospedale_operatore profile value.
 */
package it.seldelor.app.common.controllers.ospedali_reparti;

import it.seldelor.app.common.ejb.OspedaliRepartiEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;

import org.zkoss.zk.ui.Component;

public class OspedaliRepartiSearchCtrl extends SeldelorSearchCtrl {
	
	private static final long serialVersionUID = 1L;
	
	private OspedaliRepartiEJB myEJB = new OspedaliRepartiEJB();
    private String myPathGridZul = "~./ui/common/ospedali_reparti/ospedaliRepartiGrid.zul";
	
	@Override
		public void doAfterCompose(Component comp) throws Exception {
			super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
			super.setColumnsNameForDecod("cd_rep","reparto",null);
			super.doAfterCompose(comp);
			
			//Filtra i reparti sull'ospedale dell'operatore
	        String ospedale_operatore = this.getProfile().getStringFromProfile("ospedale_operatore");
			
			// A missing profile value becomes an empty string, so codosp is always linked with a
			// String, never null.
			if (ospedale_operatore == null) ospedale_operatore= "";
			
			putLinkedSearchObjects("codosp", ospedale_operatore);
		}

}
