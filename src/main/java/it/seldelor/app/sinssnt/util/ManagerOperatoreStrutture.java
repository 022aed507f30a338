/*
 * Lets the operator choose a hospital structure. Only when the application name is SINSPHT2 does
 * it ask OperatoriStruttureEJB for the structures enabled for the session's operator. If there is
 * at least one, it creates the CambioStrutturaCtrl page under the parent with that list in its
 * argument map.
 */
package it.seldelor.app.sinssnt.util;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.OperatoriStruttureEJB;
import it.seldelor.app.sinssnt.controllers.CambioStrutturaCtrl;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

public class ManagerOperatoreStrutture {

	protected final Log LOG = LogFactory.getLog(getClass());

	/**
	 * Key under which the Vector of enabled structures is placed in the creation arguments.
	 */
	public static final String ARGS_STRUT_ABILITATE = "strutture_abilitate";
	OperatoriStruttureEJB myEJB = new OperatoriStruttureEJB();
	
	public void mostraSceltaStruttura(Component parent) throws Exception {
		if (GenericConnectionEJB.appName.equals("SINSPHT2")) {
			Vector<ISASRecord> struttureAbilitate = getOspedaliAbilitati();
			Hashtable<String, Object> map = new Hashtable<String, Object>();
			map.put(ARGS_STRUT_ABILITATE, struttureAbilitate);
			// An empty list creates no component at all.
			if (struttureAbilitate.size() > 0) {
				Executions.createComponents(CambioStrutturaCtrl.myPath, parent, map);
			}
		}
	}
	
	public Vector<ISASRecord> getOspedaliAbilitati() throws Exception {
		// The operator code is read from the session profile, so the result depends on who is
		// logged in.
		String codiceOperatore = ManagerProfileBase.getCodiceOperatore(SeldelorSessionManager.getInstance());
		Vector<ISASRecord> struttureAbilitate = myEJB.getOspedaliAbilitati(SeldelorSessionManager.getInstance().getMyLogin(), codiceOperatore);
		return struttureAbilitate;
	}

}
