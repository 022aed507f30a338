/*
 * Holds the eight process keys, one per module, as public static final strings; being compile-time
 * constants, they are copied into the classes that use them.
 */
package it.seldelor.app.sinssnt.util;

public class CostantiISAS {

	public static final String ISAS_KPROC_SINS2  = "SINS_AS";
	public static final String ISAS_KPROC_PHT2   = "SINSPHT2";
	public static final String ISAS_KPROC_RSA2   = "SINS_RS";
	public static final String ISAS_KPROC_PUA2   = "SINS_PUA";
	public static final String ISAS_KPROC_PR   = "SINS_PR";
	public static final String ISAS_KPROC_MS   = "SINS_MS";
	public static final String ISAS_KPROC_CS   = "SINS_CS";
        public static final String ISAS_KPROC_PSA_INPS   = "PSA_INPS";
}
