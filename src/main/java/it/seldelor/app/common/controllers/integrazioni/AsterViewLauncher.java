/*
 * Opens the launcher page as a child of the calling component and passes it the target URL under
 * the myUrlToPrint key.
 */
package it.seldelor.app.common.controllers.integrazioni;

import it.seldelor.util.Application;

import java.util.HashMap;

import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;

public class AsterViewLauncher {

	protected static final String myPath = "~./ui/common/integrazioni/asterviewLauncher.zul";
	


	public static void launchAsterview(Component chiamante,String url) {
		
		// A URL with no "http" anywhere in it is treated as relative and prefixed with the
		// application URL, so "/rep.pdf" becomes the context URL followed by "/rep.pdf".
		if (url.indexOf("http") < 0) {
			String context_url = Application.getUrl();
			url = context_url + url;
		}
			
	    HashMap<String, Object> map = new HashMap<String, Object>();
	    map.put("myUrlToPrint", url);
	    
		Executions.createComponents( myPath,chiamante, map);
		
	}
	
}
