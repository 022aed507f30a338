/*
 * Holds named three-character codes as public static String fields, most with leading zeros. They
 * must stay text, because as an int "010" would read back as 10.
 */
package it.seldelor.app.common.util;

public class Regioni {
	

	public static String PIEMONTE = "010";
	public static String VAL_D_AOSTA = "020";
	public static String Lombardia = "030";
	public static String BOLZANO  = "041";
	public static String TRENTO = "042";
	public static String VENETO = "050";
	public static String FRIULI_VENEZIA_GIULIA = "060";
	public static String LIGURIA = "070";
	public static String EMILIA_ROMAGNA = "080";
	public static String TOSCANA = "090";
	public static String UMBRIA = "100";
	public static String MARCHE = "110";
	public static String LAZIO = "120";
	public static String ABRUZZO = "130";
	public static String MOLISE = "140";
	public static String CAMPANIA = "150";
	public static String PUGLIA = "160";
	public static String BASILICATA = "170";
	public static String CALABRIA = "180";
	public static String SICILIA = "190";
	public static String SARDEGNA = "200";
	/**
	 * These two codes start with "00", so they sort before every other code here. BOLZANO and
	 * TRENTO share their names with fields in Asl but hold different values.
	 */
	public static String SASN_GENOVA = "001";
	public static String SASN_NAPOLI = "002";
	

}
