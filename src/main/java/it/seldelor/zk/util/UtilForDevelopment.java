package it.seldelor.zk.util;

/**
 * Modalita' di esecuzione, dalle proprieta' di sistema: "seldelor.develop=true" (sviluppo:
 * al logout si ricaricano etichette e combo) e "seldelor.test=true" (ambiente di test).
 */
public class UtilForDevelopment {

	public static boolean isDevelopMode() {
		// Boolean.getBoolean is true only for the text "true" (case ignored). A missing property
		// gives false.
		return Boolean.getBoolean("seldelor.develop");
	}

	public static boolean isTestEnv() {
		return Boolean.getBoolean("seldelor.test");
	}
}
