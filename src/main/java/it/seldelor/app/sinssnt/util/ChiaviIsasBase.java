/*
 * Holds string keys, grouped by area in the comments: direct patient links, evaluation scales,
 * UVI, PUA and the Exflussi set. The class has only static fields and no methods; every value
 * shown is at most eight characters long. Most fields are final, but LISTA_GRADUATORIA_RSA, the
 * segreteria keys, the ESTRAZIONE_FLUSSI pair and SCALA_VALUTAZIONE_B_SIAD are plain static and
 * can be reassigned at run time.
 */
package it.seldelor.app.sinssnt.util;

public class ChiaviIsasBase {
	
	//LINK diretti PAZIENTI
	public static final String CARTELLA  = "CARTELLA";
	/**
	 * Key values differ from their field names, so code must use the constant rather than the
	 * name, e.g. ANAGRAFICA_MODI holds ANAGMODI.
	 */
	public static final String ANAGRAFICA_MODI = "ANAGMODI";
	public static final String ANAGRAFICA_CLOSE = "CLS_ANAG";
	
	public static final String CARTELLA_APERTURA  = "CART_APE";
	
	// Scale Valutazione
	public final static String SCALA_VALUT_PR_BADL      = "PR_BADL"; // Barthel esteso
	public final static String SCALA_VALUT_BADL         = "BADL";
	public final static String SCALA_VALUT_PR_BARTH     = "PR_BARTH";
	public final static String SCALA_VALUT_SKIBRADE     = "SKIBRADE";
	public final static String SCALA_VALUT_SKIBRASS     = "SKIBRASS"; // Brass
	public final static String SCALA_VALUT_SCP_CIRS     = "SCP_CIRS"; // CIRS
																		// accanto
																		// vecchi
																		// cirs
	public final static String SCALA_VALUT_PR_CONLE     = "PR_CONLE"; // CONLE
	public final static String SCALA_VALUT_DOL_AD       = "DOL_AD"; // DOLORE
																	// ASSESSMENT
	public final static String SCALA_VALUT_DOL_BAM      = "DOL_BAM"; // MELZACK
																		// BOWEL
	public final static String SCALA_VALUT_IADL         = "IADL"; // IADL Lawton
	public final static String SCALA_VALUT_SCP_KPS      = "SCP_KPS"; // KARNOFSKY
																		// PALLIATIVE
	public final static String SCALA_VALUT_SCPRESAN     = "SCPRESAN"; // RESANTA
	public final static String SCALA_VALUT_SC_RUG       = "SC_RUG"; // RUG
	public final static String SCALA_VALUT_SCRUGRES     = "SCRUGRES"; // RUG RESANTA
	public final static String SCALA_VALUT_SCPSPMSQ         = "SCPSPMSQ"; // SPMSQ
	public final static String SCALA_VALUT_SC_WOUND     = "SC_WOUND";
	public final static String SCALA_VALUT_SC_NEWS      = "SC_NEWS";
	// sig sintomatologia
	public final static String SCALA_VALUT_ADEAMB       = "PR_SSADE";
	public final static String SCALA_VALUT_AMBIENTE     = "PR_SSQAM";
	public final static String SCALA_VALUT_PERSONA      = "PR_SSQPE";
	public final static String SCALA_VALUT_RELAZIONI    = "PR_SSQRE";
	public final static String SCALA_VALUT_STORIA       = "PR_SSSTO";
	// scale vecchie
	public final static String SCALA_VALUT_CBI          = "PR_CBI";
	public final static String SCALA_VALUT_MDS_COMP     = "PR_MDSC";
	public final static String SCALA_VALUT_MDS_UMORE    = "PR_MDSU";
	public final static String SCALA_VALUT_PFEIFFER     = "PR_PFEIF";

	public final static String SCALA_VALUT_CLINICA      = "PR_SKCL";
	public final static String SCALA_VALUT_INFERM       = "PR_SKINF";

	// nuova versione vecchie scale
	public final static String SCALA_VALUT_BRONCO       = "SC_BRONC";
	public final static String SCALA_VALUT_DOLORE       = "SC_DOLOR";
	public final static String SCALA_VALUT_GLASGOW      = "SC_COMA";
	public final static String SCALA_VALUT_HOSPICE      = "SC_HOSPI";
	public final static String SCALA_VALUT_MUST         = "SC_MUST";
	public final static String SCALA_VALUT_SEDAZ        = "SC_SEDAZ";
	public final static String SCALA_VALUT_STAS         = "SC_STAS";
	public final static String SCALA_VALUT_TIQ          = "SC_TIQ";
	public final static String SCALA_VALUT_NRS          = "SC_NRS";  //Numerical Rating Scale dedicata solo al dolore
	public final static String SCALA_VALUT_PAP          = "SC_PAP";

	public final static String SCALA_VALUT_SVAMA        = "SVAMA";
	public final static String SCALA_VALUT_BARTHEL_MOD  = "BART_MOD";
	public final static String SCALA_VALUT_DISABILITA_COM = "DIS_COM";
	public final static String SCALA_VALUT_FIM = "SC_FIM";
	/**
	 * SC_CIRS is a different key from SCP_CIRS above, so both CIRS entries can coexist.
	 */
	public final static String SCALA_VALUT_SC_CIRS_MOD = "SC_CIRS";
		
	public final static String CONTI = "RSACONTI"; // Riepilogo economico

	public final static String PR_TABVC = "PR_TABVC";
	 
		
	public final static String LISTA_PREFERENZE_RSA = "LSTAPREF";
	/**
	 * Not final: an assignment elsewhere changes the key for every later reader of this field.
	 */
	public static String LISTA_GRADUATORIA_RSA = "LSTAGRAD";
	
	//segreteria diretti
	public static String LISTA_GRADUATORIA_RSA_RICOVERO_IN_SINSSNT = "GRACRISN";
	public static String INGRESSO_RSA = "RASKPUAC";
	/**
	 * Copies INGRESSO_RSA when the class is initialised, so both start as RASKPUAC; reassigning
	 * INGRESSO_RSA later does not change this field.
	 */
	public static String SEGRETERIA_ORGANIZZATIVA = INGRESSO_RSA;
	
	//UVI
	public static final String INTOLLERANZA_ALLERGIA = "INTOALLE";
	public static final String SC_BISOGNI = "SC_BISOG";
	public static final String SCBISSAN = "SCBISSAN"; //complessità 
	public static final String CONVALIDA_UVI = "CONV_UVI";
	public static final String FARMACI_TERAPIA = "TERAPFMC";
	public static final String PRESTAZIONI_PIANO = "PRESPIAN";
	public static final String FARMACI_SOMMINISTRAZIONE = "TERASOMM";
	public static final String PRESTAZIONI_EROGAZIONE = "PRESEROG";
	public static final String DIARIO = "DIARIO";
	public static final String CONN_ATT = "CONN_ATT";
	public static final String CONS_FSE = "CONS_FSE";
	/**
	 * ESTRAZIONE_FLUSSI and ESTRAZIONE_FLUSSI_SU are also reassignable, and their values differ
	 * only after FLUX, as FLUX_MIN and FLUXMINS.
	 */
	public static String ESTRAZIONE_FLUSSI = "FLUX_MIN";
	public static String ESTRAZIONE_FLUSSI_SU = "FLUXMINS";
	//PUA
	public static String SCALA_VALUTAZIONE_B_SIAD= "SCAVALUT";	
	
	//chiavi per la versione standard Exflussi
	public static final String EXFLUSSI = "EXFLUSSI";
	
}
