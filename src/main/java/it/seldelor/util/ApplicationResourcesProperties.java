/*
 * Holds the application settings, loaded once and lazily into a Properties object by a
 * synchronized singleton; boolean lookups read from that object.
 */
package it.seldelor.util;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Impostazioni dell'applicazione, lette una volta da application.properties nel class path.
 */
public class ApplicationResourcesProperties {

	private static final Logger LOG = Logger.getLogger(ApplicationResourcesProperties.class);

	private static ApplicationResourcesProperties istanza = null;

	private final Properties props = new Properties();

	private ApplicationResourcesProperties() {
		try {
			// A missing resource leaves props empty, so every key reads as absent and
			// getBooleanProperty returns false.
			InputStream in = ApplicationResourcesProperties.class.getResourceAsStream("/application.properties");
			if (in != null) {
				try {
					props.load(in);
				} finally {
					in.close();
				}
			}
		} catch (Exception e) {
			// Load errors are logged, not thrown, so the instance is still created with whatever
			// props holds.
			LOG.error("Lettura di application.properties non riuscita: " + e, e);
		}
	}

	/**
	 * Synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized ApplicationResourcesProperties getInstance() {
		if (istanza == null)
			istanza = new ApplicationResourcesProperties();
		return istanza;
	}

	/** true se la chiave vale true (o S, SI); una chiave assente vale false. */
	public boolean getBooleanProperty(String key) {
		String v = (key == null ? null : props.getProperty(key));
		if (v == null)
			return false;
		v = v.trim();
		// The check is case-insensitive after trimming, so " si " is true; any other value, such
		// as "1" or "yes", is false.
		return v.equalsIgnoreCase("true") || v.equalsIgnoreCase("S") || v.equalsIgnoreCase("SI");
	}
}
