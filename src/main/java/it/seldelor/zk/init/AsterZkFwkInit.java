/*
 * Runs when the ZK web application starts, as a WebAppInit. It registers one FooLabelLocator per
 * module name, so that ZK's Labels can resolve label keys from each module's files under
 * web/languages/.
 */
package it.seldelor.zk.init;

import it.seldelor.zk.util.FooLabelLocator;

import org.zkoss.zk.ui.WebApp;
import org.zkoss.zk.ui.util.WebAppInit;

public class AsterZkFwkInit implements WebAppInit {
	/**
	 * Base folder passed to every locator; the second constructor argument selects the module.
	 */
	private final String languagesPath = "web/languages/";

	public void init(WebApp wapp) throws Exception {
		// Prints a startup notice to standard output before any locator is registered.
		System.out.println("Si puo' inizializzare AsterZkFwk qui!");
		
		
        // registrazione dei file di etichette per ciascun modulo
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "generic"));

		// Each module gets its own registration call, so adding a module's label files means
		// adding a matching call with its name.
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "common_panel"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "tabelle_base"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "scale_valutaz"));
        
        org.zkoss.util.resource.Labels.register(new FooLabelLocator(
                languagesPath, "app_webhs"));
        

		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "app_sins"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "app_rsa"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "app_pht"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "segreteria_organizzativa"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
				languagesPath, "obiettivi_bisogni"));
		
		org.zkoss.util.resource.Labels.register(new FooLabelLocator(
					languagesPath, "flussi_adrsa"));
		

	}


}
