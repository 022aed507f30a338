package it.pisa.seldelor.sinssnt.flussi_min;

import it.seldelor.zk.util.UtilForDevelopment;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provides configuration read from fls.properties under defaultRootDirectory.
 */
public class FlsProperties {

	// Properties
	private static Properties properties;
	
	public static FlsProperties FLS_PROPERTIES;
	
    // Constants
	public final static String DEF_ROOT_DIRECTORY = System.getProperty("fls.root_directory", UtilForDevelopment.isTestEnv() ? "/home/flsuser/applicazioni/sinssnt/flussi_min_test/" : "/home/flsuser/applicazioni/sinssnt/flussi_min/");   //params
	public final static String DEF_MAPPER_DIRECTORY = "/home/flsuser/applicazioni/sinssnt/flussi_min/mapper/";   //params
	public final static String DEF_EVENT_DIRECTORY = "/home/flsuser/applicazioni/sinssnt/flussi_min/events/";//params
	public final static String DEF_EVENT_DIRECTORY_ANTEPRIMA = "/home/flsuser/applicazioni/sinssnt/flussi_min/preview/";//params
	public final static String DEF_VALIDATION = "no"; //params
	public final static String DEF_DEBUG = "yes"; // params
	public final static String KEY_ROOT_DIRECTORY = "root_directory"; // fls property key
	public final static String KEY_MAPPER_DIRECTORY = "mapper_directory"; // fls property key
	public final static String KEY_EVENT_DIRECTORY = "event_directory"; // fls property key
	public final static String KEY_EVENT_DIRECTORY_ANTEPRIMA = "event_directory_anteprima"; // fls property key
	public final static String KEY_VALIDATION = "schema_validation"; // fls property key
	public final static String KEY_DB_URL = "db_url"; // fls property key
	public final static String KEY_DB_DRIVER = "db_driver"; // fls property key
	public final static String KEY_DB_USER = "db_user"; // fls property key
	public final static String KEY_DB_PASSWORD = "db_pws"; // fls property key
	public final static String KEY_DB_TYPE = "db_type"; // fls property key
	public final static String KEY_ISAS_USER = "isas_user"; // fls property key
	public final static String KEY_ISAS_PASSWORD = "isas_pwd"; // fls property key
	public final static String KEY_DEBUG = "debug_mode"; // fls property key
	/**
	 * Same key as KEY_DEBUG, so both constants read the same property.
	 */
	public final static String KEY_SENDER_ACK = "debug_mode"; // fls property key
	
	/**
	 * Change this before getInstance to load the properties file from another directory.
	 */
	public static String defaultRootDirectory = DEF_ROOT_DIRECTORY;
	
	private static Log LOGGER = LogFactory.getLog(FlsProperties.class);

	// Stub properties
	public final static int STUB_JAXRPC = 0;
	public final static int STUB_AXIS = 1;
	public final static int SEND_DISABLED = 0;
	public final static int SEND_ENABLED = 1;
	public final static int DEFAULT_DELAY = 2;
	public final static int INSERT_EVENT_DISABLED = 0;
	public final static int INSERT_EVENT_ENABLED = 1;
	public final static int XML_VALIDATION_DISABLED = 0;
	public final static int XML_VALIDATION_ENABLED = 1;
	

	/**
	 * Crea una nuova istanza e carica le properties dal file fls.properties.
	 */
	public static synchronized FlsProperties getInstance() {
		// Load failures are only logged. The returned instance then holds the previous properties,
		// or null if none were ever loaded, and getProperty then throws NullPointerException.
		FLS_PROPERTIES = new FlsProperties();
		try {
			FLS_PROPERTIES.loadProperties();		
		} catch (Exception e) {
			e.printStackTrace();
			LOGGER.error("Failed properties loading: " + e);
		}
		return FLS_PROPERTIES;
	}
	
	/**
	 * Load properties
	 */
	public void loadProperties() throws FileNotFoundException, IOException {
		properties = new Properties();
		// Requires defaultRootDirectory to end with a separator.
		FileInputStream in = new FileInputStream(defaultRootDirectory + "fls.properties");
		try {
			properties.load(in);
		} finally {
			// The stream is closed even if loading fails.
			in.close();
		}
		LOGGER.debug("Properties loaded from: " + defaultRootDirectory + "fls.properties");
		
	}
	

	/**
	 * Restituisce il path di default in cui cercare il file di properties.
	 * Il path di default e' impostato sulla costante DEF_ROOT_DIRECTORY
	 */
	public static String getDefaultRootDirectory() {
		return defaultRootDirectory;
	}

	/**
	 * Imposta il path di default in cui cercare il file di properties
	 * 
	 * @param newDefaultRootDirectory
	 *            Path di default.
	 */
	public static void setDefaultRootDirectory(String newDefaultRootDirectory) {
		defaultRootDirectory = newDefaultRootDirectory;
	}

	public String getProperty(String key, String defaultValue) {
		// Returns defaultValue only when the key is absent. A value present but empty is returned
		// as is.
		return properties.getProperty(key, defaultValue);
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
