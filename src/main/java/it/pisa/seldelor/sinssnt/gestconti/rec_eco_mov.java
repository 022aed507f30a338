package it.pisa.seldelor.sinssnt.gestconti;

/**
 * Un movimento del conto economico RSA in preparazione: anno, conto, centro di costo e comune del
 * conto, dati del ricovero, tipo e valore dell'importo. Lo riempie e lo scrive routine_movconti.
 */
public class rec_eco_mov {

	String anno;
	String conto;
	String centroCosto;
	String comune;
	String nCartella;
	String nRicovero;
	String codIstituto;
	String dataRicovero;
	/**
	 * One of the routine_movconti IMP_* codes; importo is 0 when the text given was null or blank.
	 */
	String tipoImporto;
	double importo;
}
