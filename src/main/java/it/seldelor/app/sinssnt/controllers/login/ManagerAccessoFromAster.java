/*
 * Completes a login prepared elsewhere: a myLogin object stored in the ZK session under MY_LOGIN
 * marks this kind of access. isAccessoFromAster checks only whether that object is present, and
 * gestisciAccessoDaAsterLogin passes it unchanged to ManagerLogin.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.profile2.myLogin;

import org.zkoss.zk.ui.Executions;

public class ManagerAccessoFromAster extends GenericConnectionEJB {
	
	public static String MY_LOGIN = "myLoginFromAsterLogin";

	public boolean isAccessoFromAster() {
		if (Executions.getCurrent().getSession().getAttribute(MY_LOGIN)!=null){
			return true;
		}
		return false;
	}

	public void gestisciAccessoDaAsterLogin(SeldelorSessionManager mgmt) throws Exception 
		{
		myLogin login = (myLogin)Executions.getCurrent().getSession().getAttribute(MY_LOGIN);
		// With no stored login nothing happens and mgmt is left as it was.
		if (login!=null)
			{
			ManagerLogin ml = new ManagerLogin();
			ml.login(login, mgmt);
			}
		}
}
