package it.pisa.seldelor.operatori;

/**
 * Tipi di operatore aggiunti a mano alle combo dei tipi letti da tabella.
 */
public class GestTpOp {

	/** Descrizione del tipo operatore "44" (caregiver). */
	public static final String CTS_CAREGIVER_DESCRIZIONE = "CAREGIVER";
}
