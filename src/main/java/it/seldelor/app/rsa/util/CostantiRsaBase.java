/*
 * Holds shared names for RSA code: record field and column names, component ids, code values,
 * label keys and a few numeric source types. Callers match data and components by these strings,
 * so a changed value must still equal the column, ZUL id or label it names. Most are final.
 * RC_ID_CADUTE, CTS_STATO_RICHIESTA and CTS_STATO_RICHIESTA_ATTIVATA are plain public static and
 * can be reassigned at run time.
 */
package it.seldelor.app.rsa.util;

/*
 * Costanti legate alle query.
 * E' specifico dell'uso della framework ma ogni paziente che andiamo a curare 
 * deve aggiungerci i propri campi.
 * 
 */
public class CostantiRsaBase {
    
    /**
     * Key name of the stay number. RsaDatiDimissioneFormCtrl builds the stay key with this same
     * string, while its parent form binds the value as ric_n_ricovero.
     */
    public static final String N_RICOVERO = "n_ricovero";
    /**
     * Same id as the discharge reason combo field of RsaDatiDimissioneFormCtrl.
     */
    public static final String DIMISSIONE_CBX_MOTIVO = "cbxRic_motdim"; 

	public static final String CTS_NOME_FO_SERVLET = "FoServlet";
	public static final String CTS_TAR_SANSOC = "tar_sansoc";
	
	/**
	 * Same string as ISTITUTO_TIPO_RICOVERO, so either name reaches the same field.
	 */
	public static final String ISTITUTO_TIPO_RICOVERO_DB = "ric_tipo_ricovero";
	public static final String ISTITUTO_COD_TIPO_ASSISTITO_DB = "cod_tipo_assistito";
	public static final String ISTITUTO_COD_TIPO_ASSISTITO_DESC_DB = "desc_tipo_assistito";
	public static final String CST_ST_TIPO_GEST_COMBO = "cbxStTipoges";
	public static final String ISTITUTO_TIPO_ISTITUTO_DB = "tipo_istituto";
	/**
	 * Codes of the tipo_istituto field, with "2" for semi-residential.
	 */
	public static final String ISTITUTO_TIPO_ISTITUTO_RESIDENZIALE = "1";
	public static final String ISTITUTO_TIPO_ISTITUTO_SEMIRESIDENZIALE = "2";
	public static final String ISTITUTO_CBX_TIPO_RICOVERO = "cbxRic_tipo_ricovero";
	public static final String ISTITUTO_TIPO_RICOVERO = "ric_tipo_ricovero";
	public static final String TIPO_RICOVERO_TEMPORANEO = "1";
	//Questa costante si riferisce al campo che indica il tipo di gestione delle istituzioni
	public static final String CTS_ISTITUTO_ST_TIPOGES = "st_tipoges";
	/**
	 * Values of st_tipoges: "D" for direct and "I" for indirect management.
	 */
	public static final String CTS_ISTITUTO_ST_TIPOGES_DIRETTO = "D";
	public static final String CTS_ISTITUTO_ST_TIPOGES_INDIRETTO = "I";
	
	public static final String CTS_NOME_TABELLA_DIARIO = "ZK_RSA_DIARIO";
	
	
	public static final String CTS_ISTITUTO_CODICE_IST = "cod_istituto";
	public static final String CTS_ISTITUTO_COD_TIPO_ISTITUTO = "cod_tipoist";
	public static final String CTS_ISTITUTO_COD_ORG_MODULO = "cod_org_mod";

	public static String RC_ID_CADUTE = "id_caduta";
	
	public static String CTS_STATO_RICHIESTA = "stato";
	/**
	 * Typed Object, so comparing it with a String field needs equals, not ==.
	 */
	public static Object CTS_STATO_RICHIESTA_ATTIVATA = "0";
	/**
	 * Source type code 5. Codes 6 and 7 below belong to the same series, so new codes must not
	 * reuse these numbers.
	 */
	public static final int CTS_TIPO_FONTE_RSA_NUOVO_PAI = 5;
	public static final String TIPO_PRESCRIZIONE_LOAD = "tp_prescrizione_load";
	public static final String ALL_VALUE = "ALL_VALUE";
	
	/**
	 * I tipi di fonti utilizzate dal framework
	 */
	//Nuovo PAI a seguito di assenze in istituto
	public static final int CTS_TIPO_FONTE_RSA_ASSENZE_IN_ISTITUTO = 6;

	//Nuovo PAI a seguito di ritorno dopo una assenza oltre la sospensione
	public static final int CTS_TIPO_FONTE_RSA_ASSENZE_OLTRE_SOSPENSIONE = 7;
	/*****************************************************************************************
	 * TERAPIA
	 *****************************************************************************************/
	
	//nome della colonna dell'intervento
	public static final String TIPO_INTERVENTO_NOME_CAMPO = "prescrizione";
	/**
	 * Values of the prescrizione column: "P" for a service and "F" for a drug.
	 */
	public static final String TIPO_INTERVENTO_PRESTAZIONE = "P";
	public static final String TIPO_INTERVENTO_FARMACO = "F";

	
	/*****************************************************************************************
	 * Terapia assistito
	 *****************************************************************************************/
	
	public static final String TERAPIA_ID_TERAPIA = "id_terapia";
	public static final String TERAPIA_DATA_INIZIO = "data_inizio";
	public static final String TERAPIA_DATA_FINE = "data_fine";
	
	public static final String TERAPIA_FREQUENZA_GG = "frequenza_gg";
	public static final String TERAPIA_FREQUENZA = "frequenza";
	/**
	 * Same column name as SOMMINISTRAZIONE_PREST_TIPO, used by both therapy and administration
	 * records.
	 */
	public static final String TERAPIA_PREST_TIPO = "prest_tipo";
	public static final String TERAPIA_SOMMINISTRAZIONE = "somministrazione";
	/**
	 * Default count as a String for form fields. SOMMINISTRAZIONE_NUMERO_SOMMNISTRAZIONI_DEFAULT
	 * holds the same 1 as an Integer.
	 */
	public static final String TERAPIA_SOMMINISTRAZIONE_NUM_SOM_DEFAULT = "1";
	public static final String TERAPIA_ORARI = "orari";
	public static final String TERAPIA_STATO = "stato_terapia";
	
	/**
	 * Negative, so it cannot be mistaken for a positive therapy id.
	 */
	public static final int TERAPIA_ID_TERAPIA_NO_TERAPIA = -1;
	
	/*****************************************************************************************
	 * Somministrazioni
	 *****************************************************************************************/
	
	public static final String SOMMINISTRAZIONE_ID_SOMMINISTRAZIONE = "id_somministrazione";
	public static final String SOMMINISTRAZIONE_DATA_INIZIO_TERAPIA = "data_inizio_terap";
	public static final String SOMMINISTRAZIONE_DATA_PROGRAMMATA = "data_programmata";
	public static final String SOMMINISTRAZIONE_ORA_PROGRAMMATA = "ora_programmata";
	public static final String SOMMINISTRAZIONE_NUM_SOMMINISTRAZIONE = "num_somministrazione";
	public static final String SOMMINISTRAZIONE_DATA_SOMMINISTRAZIONE = "data_somministrazione";
	public static final String SOMMINISTRAZIONE_ORA_SOMMINISTRAZIONE = "ora_somministrazione";
	public static final String SOMMINISTRAZIONE_PREST_TIPO = "prest_tipo";
	public static final String SOMMINISTRAZIONE_PREST_COD = "prest_cod";
	public static final String SOMMINISTRAZIONE_SF_CODICE = "sf_codice";
	
	public static final Integer SOMMINISTRAZIONE_NUMERO_SOMMNISTRAZIONI_DEFAULT = 1;
	
	public static final String SOMMINISTRAZIONE_STATO_OPERAZIONE = "stato_operazione";	
	/**
	 * Short codes stored in stato_operazione: "eff", "ann" and "post".
	 */
	public static final String SOMMINISTRAZIONE_STATO_OPERAZIONE_EFFETTUATA = "eff";
	public static final String SOMMINISTRAZIONE_STATO_OPERAZIONE_ANNULLATA = "ann";
	public static final String SOMMINISTRAZIONE_STATO_OPERAZIONE_POSTICIPATA = "post";
	public static final String SOMMINISTRAZIONE_STATO_OPERAZIONE_DA_FARE = "";
	/************************************/
	public static final String CTS_ZONA_PRESIDIO = "zona_presidio";
	public static final String CTS_DISTRETTO_PRESIDIO = "distretto_presidio";
	public static final String CTS_COSTO_ZONA = "cod_zona";
	public static final String CTS_COSTO_DISTRETTO = "cod_distretto";
	
	
	public static final String PROROGHE_RIC_MOTIVO_PROROGA = "ric_motproroga";
	public static final String PROROGHE_PROGRESSIVO = "progressivo";

	/**
	 * Parameter type codes. Each one is paired with a label key below for display.
	 */
	public static final String ASSISTITO_PARAMETRI_BIOUMORALE = "B";
	public static final String ASSISTITO_PARAMETRI_EMATOCHIMICO = "E";
	public static final String ASSISTITO_PARAMETRI_BIOUMORALE_LABEL = "assistito.parametri.bioumorale";
	public static final String ASSISTITO_PARAMETRI_EMATOCHIMICO_LABEL = "assistito.parametri.ematochimico";
	
	public static final String ASSISTITI_PARAMETRI_ID_PARAMETRI = "id_parametro";
	
	public static final String ASSISTITI_PARAMETRI_TIPO_PARAMETRI = "tipo_parametro";
	public static final String ASSISTITI_PARAMETRI_DATO_PARAMETRI = "dato_parametro";

	/**********************************************************************
	*                   VISITA POST ESAMI
	**************************************************************************************/

	// costanti visita esiti
		
		public static final String VISITA_ESITI_PRIORITA = "priorita";
	    /**
	     * Field name of the structure code, used with the visit outcome keys.
	     */
	    public static final String CTS_ID_STRUTTURA = "id_cod_struttura";
	    public static final String VISITA_ESITI_ID_VISITA_ESITO = "id_visita_esito";
	
	    
	   	/**
	   	 * Key into the mapping table values; it must match the stored entry exactly.
	   	 */
	   	public static final String TAB_VALORI_MAPPATURA_FREQUENZA = "FRQCOVSN";

	   	/**
	   	 * Field name holding the institute description bound next to the stay.
	   	 */
	   	public static final String ISTITUTO_DESCRIZIONE = "ric_codist_desc";
	    
}
