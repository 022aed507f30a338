package it.pisa.seldelor.sinssnt.rsa_routine;

/**
 * Colonne del ricovero RSA (zk_rsa_ricoveri) usate come chiavi per stanza e posto letto.
 */
public class RicoveriRsa {

	/**
	 * These strings serve as keys, so they must stay equal to the column names.
	 */
	public static final String CTS_STANZA = "stanza";
	public static final String CTS_POSTI_LETTO = "posto_letto";
}
