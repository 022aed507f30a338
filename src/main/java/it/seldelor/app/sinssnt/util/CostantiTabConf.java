/*
 * Pairs a kproc with a key for each module's version entry; every kproc is SINS, so only the key
 * tells the entries apart.
 */
package it.seldelor.app.sinssnt.util;

public class CostantiTabConf {

	public static final String VERS_SINS_KPROC = "SINS";
	public static final String VERS_SINS_KEY = "VERSIONE";

	public static final String VERS_PHT_KPROC = "SINS";
	public static final String VERS_PHT_KEY = "VERSIONE_PHT2";
	
	public static final String VERS_RSA_KPROC = "SINS";
	public static final String VERS_RSA_KEY = "VERSIONE_RSA_W2";
	
	public static final String VERS_PUA_KPROC = "SINS";
	public static final String VERS_PUA_KEY = "VERSIONE_PUA";
        
        public static final String VERS_PR_KPROC = "SINS";
	public static final String VERS_PR_KEY = "VERSIONE_PR";
        
        public static final String VERS_MS_KPROC = "SINS";
	public static final String VERS_MS_KEY = "VERSIONE_MS";
        
        public static final String VERS_CS_KPROC = "SINS";
	public static final String VERS_CS_KEY = "VERSIONE_CS";

	/**
	 * This key equals VERS_SINS_KEY, so the PSA INPS pair reads the same entry as the SINS pair.
	 */
	public static final String VERS_PSA_INPS_KPROC = "SINS";
	public static final String VERS_PSA_INPS_KEY = "VERSIONE";	
}
