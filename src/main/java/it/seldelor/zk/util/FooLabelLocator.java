package it.seldelor.zk.util;

import java.net.URL;
import java.util.Locale;

import org.zkoss.util.resource.LabelLocator;

/**
 * Trova sul class path il file di etichette di un modulo: path + name + ".properties" per la
 * lingua predefinita (locale null), path + name + "_" + locale + ".properties" per una lingua.
 * Restituisce null se il file non c'e', cosi' ZK passa alla lingua successiva.
 */
public class FooLabelLocator implements LabelLocator {

	private final String path;
	private final String name;

	public FooLabelLocator(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public URL locate(Locale locale) throws Exception {
		// Example: "labels/" and "app" with Italian give "labels/app_it.properties". A null locale
		// gives "labels/app.properties".
		String resource = path + name + (locale == null ? "" : "_" + locale) + ".properties";
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		// Falls back to this class's loader when the thread has none.
		if (cl == null) {
			cl = FooLabelLocator.class.getClassLoader();
		}
		return cl.getResource(resource);
	}

}
