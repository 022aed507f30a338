/*
 * Sets up the search over presidi records, returning codpres/despres as the decode pair. After the
 * base composition, it seeds the linked search filters from the user's profile, the login-based
 * association types and the caller's arguments. It also reads two display flags from those
 * arguments. The EJB and grid are registered before super.doAfterCompose runs.
 */
package it.seldelor.app.common.controllers.presidi;

import it.seldelor.app.common.ejb.PresidiNewEJB;
import it.seldelor.zk.generic_controllers.SeldelorSearchCtrl;
import it.seldelor.zk.util.UtilForBinding;

import java.util.Date;

import org.zkoss.zk.ui.Component;

public class PresidiSearchCtrl extends SeldelorSearchCtrl {

	private static final long serialVersionUID = 1L;
	
	private PresidiNewEJB myEJB = new PresidiNewEJB();
	
	private String myPathGridZul = "~./ui/common/presidi/presidiGrid.zul";
	
	/**
	 * Stays true unless the caller passes the exact String "false" as combo_zona_by_gid.
	 */
	public boolean combo_zona_by_gid = true;
	
	public boolean combo_zona_enabled = true;
	
	@Override
	public void doAfterCompose(Component comp) throws Exception {
		super.initSeldelorSearchCtrl(myEJB, myPathGridZul, 1);
		super.setColumnsNameForDecod("codpres", "despres", null);
		super.doAfterCompose(comp);
		// The association types are looked up by the current login and filter on attivita_pres.
		String tipi_ass = myEJB.getConfTipoAssPresidi(getProfile().getMyLogin());
		putLinkedSearchObjects("attivita_pres", tipi_ass);
		putLinkedSearchObjects("codreg",getProfile().getStringFromProfile("codice_regione"));
		putLinkedSearchObjects("codazsan",getProfile().getStringFromProfile("codice_usl"));
		putLinkedSearchObjects("codzon",getProfile().getStringFromProfile("zona_operatore"));
		Date val_data_rif = new Date();
		Object data_rif = arg.get("data_rif");

		// A Date is used as is, and a non-empty String is parsed with getDateFromIsas. A null, an
		// empty string or any other type keeps today's date.
		if(data_rif != null){
			if(data_rif instanceof Date)
				val_data_rif = (Date)data_rif;
			if(data_rif instanceof String && !((String)data_rif).equals(""))
				val_data_rif = UtilForBinding.getDateFromIsas((String)data_rif);
		
		}
		putLinkedSearchObjects("data_rif", val_data_rif);// Vado ad
															// inizializzare la
															// data di
															// riferimento
		putLinkedSearchObjects("data_inizio", "");
		
		// Only a String equal to "false" clears a flag, so Boolean.FALSE or "FALSE" leaves it
		// true.
		final String str_combo_zona_by_gid = arg.get("combo_zona_by_gid") instanceof String ? (String)arg.get("combo_zona_by_gid") : null;
	    if(str_combo_zona_by_gid != null && str_combo_zona_by_gid.equals("false"))
	    	 combo_zona_by_gid = false; 

	    final String str_combo_zona_enabled = arg.get("combo_zona_enabled") instanceof String ? (String)arg.get("combo_zona_enabled") : null;
	    if(str_combo_zona_enabled != null && str_combo_zona_enabled.equals("false"))
	    	 combo_zona_enabled = false; 
	}
}
