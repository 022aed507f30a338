/*
 * Runs as a ZK desktop cleanup callback. Only when the current execution has a session holding
 * "myLogin", it logs off the session manager and ignores any error from that. It then sends script
 * to close the browser window and ends the session.
 */
package it.seldelor.util;

import org.zkoss.zk.ui.Desktop;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.util.Clients;
import org.zkoss.zk.ui.util.DesktopCleanup;

public class MyDesktopCleanup implements DesktopCleanup{

	public void cleanup(Desktop arg0) throws Exception {
		if (Executions.getCurrent() != null) {
            if (Executions.getCurrent().getSession() != null) {
            	// solo se la sessione ha un login attivo la chiudo
            	if(Executions.getCurrent().getSession().getAttribute("myLogin") != null) {
            		try {
            			//chiudo anche la sessione isas se e' presente
            			SeldelorSessionManager.getInstance().logOff();
            		} catch (Exception e) {
            		}
            		Clients.evalJavaScript("window.opener = 'x';window.close();");
            		// The login attribute is removed before the session is invalidated.
            		Executions.getCurrent().getSession().removeAttribute("myLogin");
            		Executions.getCurrent().getSession().invalidate();
            	}
            }
        }
	}

}
