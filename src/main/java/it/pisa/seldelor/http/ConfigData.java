package it.pisa.seldelor.http;

import java.util.Properties;

/**
 * Parametri di un gruppo (prefisso) di un file di properties: get("x") legge prefisso+"x".
 */
public class ConfigData {

	private final Properties properties;
	private final String prefix;

	public ConfigData(Properties properties, String prefix) {
		this.properties = properties;
		this.prefix = (prefix == null) ? "" : prefix;
	}

	/**
	 * Valore del parametro, senza spazi ai lati; null se manca.
	 */
	public String get(String key) {
		String v = properties.getProperty(prefix + key);
		return (v == null) ? null : v.trim();
	}
}
