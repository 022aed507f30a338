/*
 * Rebuilds the base URL from the current ZK execution: scheme, host, the port unless it is the
 * scheme's default, the context path and a trailing slash.
 */
package it.seldelor.util;

import org.zkoss.zk.ui.Execution;
import org.zkoss.zk.ui.Executions;

/**
 * Indirizzo base della web application, con la "/" finale (es. "http://host:8080/").
 */
public class Application {

	public static String getUrl() {
		Execution ex = Executions.getCurrent();
		StringBuilder sb = new StringBuilder();
		sb.append(ex.getScheme()).append("://").append(ex.getServerName());
		int port = ex.getServerPort();
		if (!(("http".equals(ex.getScheme()) && port == 80) || ("https".equals(ex.getScheme()) && port == 443)))
			sb.append(':').append(port);
		sb.append(ex.getContextPath()).append('/');
		return sb.toString();
	}
}
