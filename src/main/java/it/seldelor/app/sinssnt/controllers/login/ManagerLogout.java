/*
 * Ends the user's session. It closes the browser window through client script, logs off the
 * session manager, invalidates the ZK session and redirects to logout.zul under the application
 * URL. Any failure shows an alert instead.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.util.Application;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.util.UtilForDevelopment;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;

public class ManagerLogout {


	public void doLogout() {

		try {

			String logoutRedirect = Application.getUrl()+"logout.zul";
			
			// In development mode the labels are reset and the combo repository is unloaded before
			// logging off.
			if (UtilForDevelopment.isDevelopMode()){
				Labels.reset();
				SeldelorComboRepository.unload();
			}
			
			Clients.evalJavaScript("window.opener = 'x';window.close();");
			SeldelorSessionManager.getInstance().logOff();
			Executions.getCurrent().getSession().invalidate();
			
			Executions.getCurrent().sendRedirect(logoutRedirect);
			
		} catch (Exception ex) {
			Clients.alert(Labels.getLabel("logout.error"), Labels.getLabel("messagebox.attention"), "z-msgbox z-msgbox-error");
		}
	}

	
}
