/*
 * Holds the application's shared constants: mostly string keys and codes, plus int source-type
 * codes and a few numeric settings. It also has four static helpers. getDecodificaSN turns an
 * S/SI-style code into the localized yes or no text, using ZK Labels and the
 * CTS_LABELS_SI/CTS_LABELS_NO keys. recuperaFonte takes the part of a key before its first dot and
 * converts it with ISASUtil.getValoreIntero, returning -1 when ISASUtil.valida rejects the key.
 * The two getBigDecimal overloads build a BigDecimal that falls back to CTS_DEFAULT_VALUE_DECIMAL.
 * No instance state is kept; the only shared mutable state is the handful of static fields not
 * declared final.
 */
package it.seldelor.app.sinssnt.util;

import it.pisa.seldelor.util.ISASUtil;

import java.math.BigDecimal;
import java.util.StringTokenizer;

import org.zkoss.util.resource.Labels;

/**
 * Every member is static and read through the class name. There is no declared constructor, so the
 * implicit public one still allows instances, but an instance carries no state of its own.
 */
public class Costanti {

	public final static String PSA_FLUSSO_ANNO = "ID_ANNO";
	public final static String PSA_FLUSSO_ID = "ID_FLUSSO";

	/**
	 * Kept as a String, so it is compared with equals against string values. It is not the int -1
	 * that recuperaFonte returns for a rejected key, and the two must not be mixed.
	 */
	public static final String CTS_VALORE_DEFAULT_NESSUNO = "-1";

	public static final int LISTA_ATTIVITA_NUMERO_COLONNE = 5;
	public static final int LISTA_ATTIVITA_LUNGHEZZA_CARATTERI_RIGA = 90;
	public static final int LISTA_ASSISTITO_NUMERO_COLONNE = 2;

	/**
	 * Fallback for both getBigDecimal overloads. Because it is written with two decimals, the
	 * BigDecimal it yields has scale 2. So new BigDecimal("0.00").equals(BigDecimal.ZERO) is
	 * false, while compareTo returns 0; callers checking for zero should use compareTo.
	 */
	public static final String CTS_DEFAULT_VALUE_DECIMAL = "0.00";

	/**
	 * Not final, unlike most fields here. Any class can reassign it, and the new value is seen by
	 * every reader in the same class loader from then on.
	 */
	public static String CTS_RICERCA_BLOCCATA = "ric_bloc";

	public final static String CTS_LISTA_ATTIVITA_CARICA_DATI = "ls_car_dati";
	public final static String CTS_LISTA_ASSISTITI_CARICA_DATI = "lst_car_dati";

	public final static String CTS_COD_ISTITUTO_SU_CUI_OPERARE = "lst_car_dati";

	public final static String DESC = "_desc";

	public final static String ABIL_RICERCA_ANAG_CENT = "abil_ricerca_anag_cent";

	public final static String PATH_ZUL ="/web/ui/sinssnt/";

	public final static String PHT_TABASE_GEN_TIP_CURA = "TIP_CURA";
	public final static String PHT_TABASE_GEN_TIP_CASO = "TIP_CASO";
	public final static String N_RICOVERO = "n_ricovero";
	public final static String RIC_CODIST = "ric_codist";
	public final static String DIMISSIONE_DATA = "ric_datdim";
	public final static String CTS_CARTELLA_CHIUSA = "cart_chiusa";
	public final static String CTS_CARTELLA_ATTIVA = "cart_attiva";
	public final static String CODICE_USL = "codice_usl";
	public final static String CODICE_REGIONE = "codice_regione";
	public final static String CTS_DISTRETTI_VOCE_TUTTI = "dst_voc";
	public final static String CTS_NO = "NO";
	public final static String CTS_SI = "SI";
	/**
	 * Keys handed to Labels.getLabel by getDecodificaSN. The label text comes from the ZK label
	 * resources for the current locale, not from these strings. CTS_LABEL_SI and CTS_LABEL_NO
	 * further down hold the same two keys.
	 */
	public final static String CTS_LABELS_SI = "common.yes";
	public final static String CTS_LABELS_NO = "common.no";
	
	/**
	 * getDecodificaSN compares ignoring case against "S" and "SI". So CTS_S and CTS_SI both decode
	 * to the yes label. CTS_N, CTS_NO and any other text decode to the no label.
	 */
	public final static String CTS_N = "N";
	public final static String CTS_S = "S";
	
	public final static String CTS_SESSO_M = "M";
	public final static String CTS_SESSO_F = "F";
	
	/**
	 * Although its name reads as affirmative, passing this "1" to getDecodificaSN gives the no
	 * label, because only S and SI, in any case, count as yes there.
	 */
	public final static String CTS_AFFERMATIVO_1 = "1";	
	/*TABELLA MMGPLS_SKSO_PHT*/
	
	public final static String N_CARTELLA = "n_cartella";
	public final static String N_CONTATTO = "n_contatto";
	public final static String CODUSL = "cod_usl";
	public final static String  MOTIVO_CHIUSURA = "motivo_chiusura";
	public final static String FORZA_CHIUSURA = "forzaChiusura";
	public final static String DATA_CHIUSURA = "data_chiusura";
	public final static String FIRST_ACCESS = "FIRST_ACCESS";
	
	public final static String ASSISTITO_NOME = "ast_nome";
	public final static String ASSISTITO_COGNOME = "ast_cognome";	
	public final static String CTS_COGNOME = "cognome";
	public final static String CTS_NOME= "nome";
	public final static String ASSISTITO_COD_FISC = "cod_fisc";
	public final static String CTS_ID_SKSO = "id_skso";
	public final static String COD_COM_NASC = "cod_com_nasc";
	public final static String CTS_DATA_NASCITA = "data_nasc";
	public final static String DATA_APERTURA = "data_apertura";
	public final static String CTS_PR_DATA_PUAC = "pr_data_puac";
	public final static String PR_DATA = "pr_data";
	public final static String ID_CASO = "id_caso";    
    public final static String CTS_SKM_DATA_APERTURA = "skm_data_apertura";
    public final static String VOCI_TABELLE_STACIV = "STACIV";
	
	/**
	 * RICH_MMG_DATA_RICHIESTA and RSA_DATA_RICHIESTA hold the same text. Code reading either name
	 * addresses the same key, and changing one value alone would make them diverge.
	 */
	public final static String RICH_MMG_DATA_RICHIESTA = "data_richiesta";
	
	
	public final static String RSA_DATA_RICHIESTA = "data_richiesta";
	public final static String TAB_VAL_TIPOCURA = "RMTPCURA";	
	public final static String CTS_COD_CURE_DOMICILIARI_INTEGRATE= "1";
	public final static String CTS_COD_CURE_PRESTAZIONALI = "2";
	public final static String CTS_COD_CURE_RESIDENZIALI = "3";
	public final static String TAB_VAL_AUTOSUFFICIENTE = "RMAUTSUF";
	public final static String TAB_VAL_RMBADA = "RMBADA";	
	public final static String TAB_VAL_SO_TIPO_OPERATORE = "SOOPCOIN";
	public final static String COD_OPERATORE = "cod_operatore";	
	public final static String MECODI = "mecodi";
	
	public final static String PREST_COD = "prest_cod";
	public final static String PREST_TIPO = "prest_tipo";
	
	public final static String FARMACO_COD = "sf_codice";

	/**
	 * Three int codes with distinct values 0, 1 and 2, compared with == rather than equals like
	 * the string codes around them.
	 */
	public final static int CASO_UVM = 0;
	public final static int CASO_SAN = 1;
	public final static int CASO_SOC = 2;

	public final static String CTS_ROW_RED ="topMenuButtonRed";

	public final static String SCALE_VALUTAZIONE_CODICE_PHT = "DOW";
	public final static String SCALE_VALUTAZIONE_CODICE_PHT_HSP = "DOW_HSP";
	public final static String SCALE_VALUTAZIONE_CODICE_RSA = "RSW";
	public final static String SCALE_VALUTAZIONE_CODICE_RSA_MED = "RSW_MED";

	public final static String COMBO_ORG_MODULO = "cbx_org_modulo";
	public final static String COMBO_ORG_MODULO_DESCR = "cbx_org_modulo_descr";
	public final static String ORG_TIPO_ISTITUTO = "org_tipo_istituto_default";
	public final static String ORG_ISTITUTO_IST_CODICE = "org_mod_ist_codice";

	/**
	 * An int, not a String, so it is read as a number directly rather than parsed from text.
	 */
	public final static int INT_TIME_OUT = 5000;

	public final static String CTS_RICHIESTA_PREFERENZE_CONSULTAZIONE = "rich_pref_cons";	
	public final static String CTS_RICHIESTA_INGRESSO_CONSULTAZIONE  = "ing_pref_cons";

	/**
	 * The text cod_zona is also held by CST_DB_NAME_ZONA, CTS_L_ASSISTITO_COD_ZONA and
	 * CTS_SO_DB_NAME_ZONA. CTS_OP_COINVOLTI_DB_NAME_DISTRETTO shares cod_distretto with
	 * CTS_SO_DB_NAME_DISTRETTO and CTS_L_ASSISTITO_COD_DISTRETTO. Renaming the value under one
	 * name leaves the others unchanged.
	 */
	public final static String CTS_OP_COINVOLTI_DB_NAME_ZONA = "cod_zona";
	public final static String CTS_OP_COINVOLTI_DB_NAME_DISTRETTO = "cod_distretto";
	/**
	 * Same text as CTS_OPERATORE_COD_PRESIDO and CTS_SO_DB_NAME_PRESIDIO. CST_DB_NAME_PRESIDI
	 * below holds a different text, so the two presidio-related names are not interchangeable.
	 */
	public final static String CTS_DB_NAME_PRESIDI = "cod_presidio";

	/**
	 * The state codes are two-letter strings and are compared with equals. CST_RSA_RIC_FLAG_STATO
	 * itself holds the text flag_stato, which is not one of the four codes.
	 */
	public final static String CST_RSA_RIC_FLAG_STATO_GRADUATORIA = "GR";
	public final static String CST_RSA_RIC_FLAG_STATO_ACCETTO = "PR";
	public final static String CST_RSA_RIC_FLAG_STATO_ENTRATO = "ED";
	public final static String CST_RSA_RIC_FLAG_STATO_CONCLUSO = "CH";
	public final static String CST_RSA_RIC_FLAG_STATO = "flag_stato";


	public final static String CTS_ESITO_CONTATTO = "esito_contatto";
	public final static String CTS_DATA_ESITO = "data_esito";
	public final static String CTS_ESITO_AMMISSIONE = "esito_ammissione";
	public final static String CTS_ESITO_AMMISSIONE_ACCETTATO = "A";

	public final static String COMBO_TITOLO_STUDIO = "cbx_titolo_studio";
	public final static String COMBO_STATO_CIVILE ="cbx_stato_civile";

	public final static String CTS_STATO_CIVILE = "stato_civile";
	public final static String CTS_TITOLO_STUDIO = "tit_studio";

	public final static String CTS_RSA_STATO_CIVILE = "ric_stato_civile";
	public final static String CTS_RSA_TITOLO_STUDIO = "ric_titolo_studio";


	/**
	 * TABELLA TAB_VALORI
	 */

	public final static String TAB_VAL_RSA_TIPO_RICOVERO = "RSWTIPRC";
	public final static String TAB_VAL_RSA_VALUTATO = "RVVALUT";
	public final static String TAB_VAL_RSA_MOTIVO_DIMISSIONE = "FTTIPDIM";
	public final static String TAB_VAL_RSA_TIPO_GESTIONE_ASL = "RSWTGTSL";
	public final static String COMBO_REGIONE  = "CBX_REGIONE";
	public final static String COMBO_ASL  = "CBX_ASL";
	public final static String TAB_VAL_RSA_TIPO_PAGAMENTO_ISTITUTI = "RSWTPPAM";
	public final static String TAB_VAL_RSA_VISITA_PRIORITA = "VSESPRIO";
	public final static String TAB_VAL_RSA_AP_BIOUMURALE = "PRTCONFA";
	public final static String TAB_VAL_RSA_AP_EMATOCHIMICO = "PRTCOXSA";
	public final static String TAB_VAL_RSA_AP_DIS = "PRTCODIS";
	public final static String TAB_VAL_RSA_AP_TUR_EDE = "PRTUREDE";
	public final static String TAB_VAL_RSA_ASSENZE_RESIDENZIALI = "MOTASSEN";
	public final static String TAB_VAL_RSA_MOTIVO_PROROGA = "MTVZPRGR";
	public final static String TAB_VAL_RSA_LIVELLO_URGENZA = "RSLIURGZ";
	public final static String TAB_VAL_RSA_RICHIESTA_FLAG_STATO = "RPRSASTA";


	/**
	 * Same text as RIC_CODIST near the top of the class. Both names refer to the same key.
	 */
	public final static String CST_LISTA_RICOVERI_RIC_COD_IST = "ric_codist";
	public final static String CST_COD_ISTITUTO = "cod_istituto";
	public final static String CST_ORG_CODICE = "cod_org";
	public final static String CST_LISTA_RICOVERI_ST_TIPO_GEST = "st_tipoges";
	public final static String CST_LISTA_RICOVERI_TIPO_ISTITUTO = "tipo_ist";

	public final static String CST_DB_NAME_RAGGRUPPAMENTO = "ragg";
	public final static String CST_DB_NAME_ZONA = "cod_zona";
	/**
	 * This district name differs from the cod_distretto text used by the other district constants.
	 * Code must use the matching constant for the map or query it reads.
	 */
	public final static String CST_DB_NAME_DISTRETTO = "cod_distr";
	public final static String CST_DB_NAME_DOM_RES = "dom_res";
	public final static String CST_DB_NAME_PRESIDI = "cod_sede";

	public final static String CST_LISTA_RICOVERI_ASSISTITO = "n_cartella";
	public final static String CST_LISTA_RICOVERI_TIPO_PERIODO = "tipo_periodo";
	public final static String CST_LISTA_RICOVERI_DADATA = "ric_datric_in";
	public final static String CST_LISTA_RICOVERI_ADATA = "ric_datric_fi";
	public final static String CST_LISTA_RICOVERI_CON_TARIFFA = "contar";

	/**
	 * CTS_RIC_TIPO_RICOVERO further down holds the same ric_tipo_ricovero text.
	 */
	public final static String CST_LISTA_RICOVERI_TIPO_RICOVERO = "ric_tipo_ricovero";

	public final static String ISTITUTO_TIPO_ISTITUTO = "tipoist";
	public final static String ISTITUTO_ORG_MOD = "org_mod";

	public final static String CTS_PREFERENZE_ID_DOMANDA = "p_id_domanda";
	public final static String CTS_PREFERENZE_RICHIESTA = "p_id_richiesta";
	public final static String CTS_PREFERENZE_COD_ISTITUTO = "p_cod_istituto";
	public final static String CTS_PREFERENZE_COD_ORG = "p_cod_org";

	public final static String RSA_ISTITUTO_CODICE_IST = "codice_ist";
	public final static String CTS_ISTITUTO_IST_STS11_DESCR = "ist_sts11_descr";
	/**
	 * CTS_ISTITUTO_IST_CODICE holds the same ist_codice text. The two names can be swapped without
	 * changing behaviour as long as both values stay equal.
	 */
	public final static String ISTITUTO_IST_CODICE = "ist_codice";
	public final static String RSA_TAR_CODICE_ISTITUTO = "tar_codist";
	public final static String ISTITUTO_FATTURE = "fat_codist";
	public final static String CTS_ISTITUTO_ST_NOME = "st_nome";
	public final static String CTS_ISTITUTO_IST_CODICE = "ist_codice";

	public final static String ISTITUTO_CBX_TIPO_ISTITUTO = "cbxTipo_istituto";
	public final static String ISTITUTO_TIPO_ISTITUTO_DESC = "tipoist_descr";

	public final static String CST_LISTA_RICOVERI_TIPOLOGIA_ASSISTENZA = "cbxModulo";

	public final static String CTS_ID_RICHIESTA = "id_richiesta";
	public final static String CTS_ID_DOMANDA = "id_domanda";
	public final static String CTS_LIVELLO_URGENZA = "livello_urgenza";
	public final static String CTS_TIPO_RICOVERO = "tipo_ricovero";
	public final static String CTS_RIC_TIPO_RICOVERO = "ric_tipo_ricovero";
	public final static String CTS_TIPO_ISTITUTO = "tipo_istituto";
	public final static String CTS_PRIORITA = "priorita";
	public final static String PRE_IST_FILTRO = "p_i_filtro";

	//RICOVERI AMMISSIONE
	public final static String DESC_COM_NASC = "desc_com_nasc";
	public final static String CTS_LABEL_MESSAGGIO = "lbx_messaggio";
	public final static String CTS_RSA_DATA_AMMISSIONE = "data_ammissione";
	/**
	 * DATA_RICOVERO in the ricoveri group holds the same ric_datric text. Likewise,
	 * DIMISSIONE_DATA equals CTS_RIC_DIMISSIONE_DATA, and DIMISSIONE_MOTIVO equals
	 * CTS_RIC_DIMISSIONE_MOTIVO.
	 */
	public final static String CTS_RSA_DATA_RICOVERO = "ric_datric";

	public final static String CTS_RSA_TIPO_RICOVERO_AL ="tipo_ricovero_al";
	public final static String CTS_RSA_NUM_GG_PRESUNTI ="num_gg_presunti";



	//FORM RICHIESTA RICOVEROS
	public final static String TAB_VAL_STRUTTURA_PROVENIENZA = "RSSTRPRV";
	public final static String TAB_VAL_RICOVERO_RICHIEDENTE = "RSRICDTV";
	public final static String TAB_VAL_MOTIVO_RICHIESTA = "RSMTRCST";

	//FORM VALUTAZIONE GIORNALIERA
	public final static String CTS_PR_PRESENZA = "pr_presenza";
	public final static String CTS_PR_TIPO = "pr_tipo";
	public final static String TAB_VAL_OPERATORI_UVI = "OPPREUVI";

	public final static String CTS_COD_COMMISSIONE = "cod_commis_uvm";
	public final static String CTS_PR_OPERATORE = "pr_operatore";
	public final static String CTS_PR_RESPONSABILE  = "pr_responsabile";
	public final static String CTS_PR_PARTECIPA  = "pr_partecipa";

	//COORDINAMENTO ASSISTENZA
	public final static String DT_PRESA_CARICO="dt_presa_carico";
	public final static String CTS_ACCESSI_MMG="accessi_mmg";
	public final static String COD_OPERATORE_PC="cod_operatore_pc";
	public final static String N_INTERVENTO="n_intervento"; 
	public final static String COD_OBBIETTIVO="cod_obbiettivo";
	public final static String N_PROGETTO="n_progetto";
	/**
	 * CTS_SO_TIPO_OPERATORE holds the same tipo_operatore text.
	 */
	public final static String TIPO_OPERATORE="tipo_operatore";
	public final static String DATACHIUSURAPIANO="dataChiusuraPiano";

	public final static String CTS_OPERATORE_PRESIDIO ="presidio_op";
	public final static String CTS_OPERATORE_DISTRETTO = "distretto_op";
	public final static String CTS_OPERATORE_ZONA = "zona_op";

	public final static String TAB_VAL_FREQUENZA="FREQAC";	
	public final static String CTS_LST_OPERATORE_DESCRIZIONE ="cod_operatore_descr";
	public final static String CTS_FIGURE_PROFESSIONALI ="figprof";
	public final static String CTS_TIPOCURA="tipocura";



	public final static String PIANIFICAZIONE_PAI = "pianificazione";
	public final static String CTS_PHT2_TIPO_CURA  = "servizio_richiesto";
	public final static String CTS_PUA_TIPO_CURA  = "int_assistenziale";
	/**
	 * Same text as CTS_STATO_CIVILE, while CTS_RSA_STATO_CIVILE uses a different one. Choose the
	 * constant that matches the source being read.
	 */
	public final static String CTS_PUA_STATO_CIVILE  = "stato_civile";
	public final static String CTS_PUA_BADANTE  = "badante";
	public final static String CTS_PUA_NUM_FAM  = "num_fam";
	public final static String CTS_PUA_RICHIEDENTE  = "richiedente";
	public final static String CTS_PUA_TITOLO_STUDIO  = "titolo_studio";
	public final static String CTS_PHT2_DATA_DIMISSIONE_PREVISTA = "data_dim_prevista";

	//Gestione cura - conto economico
	public final static String CONTO_ANNO = "eco_anno";
	public final static String CONTO_CODICE = "eco_codice";
	public final static String CONTO_CENTRO = "eco_centrocosto";

	public final static String CTS_SOSPENSIONE_SKSO_DT_INIZIO ="dt_so_inz";

	public final static String CTS_SO_VERBALE_DB_NAME_DISTRETTO = "cod_distretto_verbale";
	public final static String CTS_SO_VERBALE_DB_NAME_ZONA = "cod_zona_verbale";

	public final static String CCOSTO_CODICE ="codice";
	
	/**
	 * CTS_LISTA_AO_FONTE and L_AT_FONTE hold the same fonte text, so all three names address the
	 * same key.
	 */
	public final static String CTS_FONTE = "fonte";

	public final static String MSG_ECCEZIONE_DIRITTI_MANCANTI ="so.msg.no.diritti.leggere.info";

	public final static String CTS_ID_RICH  = "id_rich";
	
	public final static String CTS_SONO_IN_SO  = "prv_so_vista";
	
	public final static String ASSISTITO_CARTELLA_CHIUSA = "ass_cart_chiusa";
	
	public final static String CTS_RECORD_FITTIZIO = "rec_fitt";
	
	public final static String CTS_RECORD_FITTIZIO_SI = "SI";

	/**
	 * This is one family of int source codes, with values 18 and 20 to 22. The other values from 4
	 * to 17 and 19 belong to the families defined further down. When adding a source code, check
	 * that its value is not already taken within the family that will be compared against it.
	 */
	public final static int CTS_TIPO_FONTE_DIMISSIONI_OSPEDALIERA = 18;
	public final static int CTS_TIPO_FONTE_PUA = 20;
	public final static int CTS_TIPO_FONTE_RICOVERI_IN_SCADENZA = 21;
	public final static int CTS_TIPO_FONTE_ESTRAZIONE_FLUSSI_SIAD = 22;

	public final static String CTS_SKSO_MMG_DATA_INIZIO  = "data_inizio";
	
	public final static String CTS_FLAG_STATO_VISTA_DA_SO  = "vista_da_so";

	/**
	 * Status values are strings: "1" for FATTA, "2" for VISTA, "3" for RIMOSSA. They are compared
	 * as text, so "2" and "02" differ.
	 */
	public final static String CTS_FLAG_STATO_VISTA  = "2";
	public final static String CTS_FLAG_STATO_FATTA  = "1";
	public final static String CTS_SO_TIPO_OPERATORE = "tipo_operatore";
	public final static String CTS_DATA_DIAG = "data_diag";

	public final static String CTS_FLAG_STATO_RIMOSSA  = "3";
	public final static String CTS_SO_DB_NAME_DISTRETTO = "cod_distretto";

	public final static String CTS_MEDICO_DESCRIZIONE  = "medico_desc";
	
	/**
	 * Lower-case text used as a key. It is distinct from the msg.so.stato.* label keys below,
	 * which name localized texts.
	 */
	public final static String CTS_NUMERO_SKSO_CONCLUSE  = "num_scheda_conc";
	public final static String CTS_SKSO_STATO  = "so_stato_scheda";
	
	public final static String CTS_SKSO_STATO_CONCLUSA  = "msg.so.stato.concluso";
	public final static String CTS_SKSO_STATO_SOSPESA  = "msg.so.stato.sospeso";
	public final static String CTS_SKSO_STATO_PROROGA  = "msg.so.stato.proroga";

	public final static String CTS_SKSO_MMG_DATA_FINE  = "data_fine";

	public final static String CTS_DATA_PRESA_CARICO_SKSO  = "data_presa_carico_skso";
	
	public final static String CTS_SKSO_STATO_IN_DEFINIZIONE  = "msg.so.stato.in.definizione";
	public final static String CTS_SKSO_STATO_ATTIVA  = "msg.so.stato.attiva";
	public final static String CTS_SKSO_STATO_RES_RICOVERATO  = "msg.so.stato.ricoverato";
	public final static String CTS_SKSO_STATO_RES_DIMISSIONE  = "msg.so.stato.dimisso";

	public final static String CTS_ELEMENTI_FONTI_LISTA  = "elem_list_fon";
	public final static String CTS_LISTA_ATTIVITA_ORDINAMENTO = "lst_tp_ord";
	public final static String CTS_LISTA_AO_DATA = "dt_ord";
	public final static String CTS_LISTA_AO_ASSISTITO = "cn_ord";

	public final static String CTS_FONTI_DA_ESCLUDERE  = "ls_fonti_no";
	
	public final static String CTS_LISTA_AO_FONTE  = "fonte";
	public final static String L_AT_FONTE  = "fonte";
	public final static String CTS_AS_NUMERO  = "numero";
	public final static String CTS_SKSO_STATO_RES_RICCHIESTA_  = "msg.so.stato.rsa_richiesta.";
	public final static String CTS_SKSO_STATO_SCADUTA  = "msg.so.stato.scaduto.piano";
	public final static String CTS_SKSO_STATO_NUOVA  = "msg.so.stato.nuovo";


	public final static String CTS_SOSPENSIONE_SKSO_DT_FINE  = "dt_so_fn";
	public final static String CTS_DATA_ULTIMA_PROROGA_SKSO  = "dt_ult_proroga";
	
	public final static String CTS_OP_COINVOLTI = "mmgpls_op_coinvolti_pr";
	public final static String CTS_DT_PROSSIMA_VALUTAZIONE = "dt_prossima_valutazione";
	
	public final static String ACTION = "action";
	
	/**
	 * Has the value 0, the same as several other int constants here, so it only means something
	 * when compared in its own context.
	 */
	public final static int CONSULTA_RICHIESTA = 0;

	public final static String CTS_SO_ID_SOSPENSIONE  = "id_sospensione";

	public final static String CTS_OP_DATA_FINE_PIANO  = "dt_fine_piano";

	public final static String CTS_SO_ID_PROROGA  = "id_proroga";

	public final static String CTS_DT_PROROGA_INIZIO  = "dt_proroga_inizio";
	public final static String CTS_DT_PROROGA_FINE  = "dt_proroga_fine";
	
	public final static String CTS_OPERATORE_COD_PRESIDO = "cod_presidio";
	public final static String CTS_PV_TIPO_OPERATORE = "pv_tp_operatore";
	public final static String CTS_PV_COD_OPERATORE = "pv_cod_operatore";
	public final static String CTS_PV_DT_VISITA  = "pv_dt_visita";
	public final static String DT_PRIMA_VISITA  = "dt_prima_visita";

	public final static String DA_PRIMA_VISITA  = "da_pv";
	
	public final static String CTS_OP_INSERIRE_MMG  = "op_mmg_ins";
	public final static String CTS_OP_INSERIRE_PV  = "op_prima_visita";
	public final static String CTS_OP_INSERIRE_GENERICO  = "op_generico";	
	
	public final static String CTS_COD_OP_CORRENTE  = "cod_op_corrente";	
	public final static String CTS_L_ASSISTITI_RICERCA_OPERATORE  = "oper";
	
	public final static String  CTS_L_ATTIVITA_SEDE_COD  = "l_cod_sede";
	
	public final static String CTS_NUMERO_RICHIESTE_FONTE  = "num_rich_fn";
		
	/**
	 * Source codes 4 to 9 start a range that continues with 10 to 15 below.
	 * CTS_TIPO_FONTE_SO_VISTE shares the value 4 with
	 * CTS_TIPO_FONTE_RSA_SC_PRESIDI_SANITARI_PRIVA_SC_BISOGNI, so a bare 4 does not say which
	 * source is meant.
	 */
	public final static int CTS_TIPO_FONTE_SO_VISTE = 4;
	public final static int CTS_TIPO_FONTE_RICHIESTA_CHIUSURA = 5;
	public final static int CTS_TIPO_FONTE_SEGNALAZIONI = 6;
	public final static int CTS_TIPO_FONTE_VALUTAZIONI_UVI = 7;
	public final static int CTS_TIPO_FONTE_MANCATA_ATTIVAZIONE = 8;
	public final static int CTS_TIPO_FONTE_VALUTAZIONE_BISOGNI = 9;

	public final static int CTS_TIPO_FONTE_ACCESSI_PIANIFICATI_NON_CONSUNTIVATI_ = 10;
	/**
	 * CTS_T_F_A_P_NCGG_0 and CTS_T_F_A_P_NCGG_1 hold 0 and 1, between the source codes 16 and 17.
	 * The value 1 is also CTS_TIPO_FONTE_RICH_MMG and CTS_TIPO_FONTE_RSA_NO_SCALA_RUG, so it
	 * cannot be told apart from them by value alone.
	 */
	public final static int CTS_T_F_A_P_NCGG_0 = 0;
	public final static int CTS_TIPO_FONTE_ACCESSI_PIANIFICATI_NON_CONSUNTIVATI_MIN_0 = 16;
	public final static int CTS_TIPO_FONTE_ACCESSI_PIANIFICATI_NON_CONSUNTIVATI_MIN_1 = 17;
	public final static int CTS_T_F_A_P_NCGG_1 = 1;

	public final static int CTS_TIPO_FONTE_RICHIESTE_RICOVERO_RSA = 11;
	public final static int CTS_TIPO_FONTE_RICHIESTA_DIMISSIONE_PROTETTA = 12;
	public final static int CTS_TIPO_FONTE_POSTI_DISPONIBILI = 13;
	public final static int CTS_TIPO_FONTE_INTERRUZIONE_DIMISSIONE = 14;
	public final static int CTS_TIPO_FONTE_ACCESSI_SO_IN_SCADENZA = 15;
	/**
	 * Fills value 19 between the 18 and 20 codes defined earlier. Every CTS_TIPO_FONTE_* int is 1
	 * or more, so the -1 that recuperaFonte returns for a rejected key matches none of them.
	 */
	public final static int CTS_TIPO_FONTE_NON_ESISTE_SCHEDA_SO_ATTIVA = 19;

	public final static String CTS_L_ASSISTITO_COD_ZONA = "cod_zona";
	public final static String CTS_L_ASSISTITI_RICERCA_SEDE = "sede";
	public final static String CTS_L_ASSISTITO_COD_DISTRETTO = "cod_distretto";
	public final static String CTS_L_ASSISTITI_RICERCA_DISTRETTO = "dist";

	/**
	 * This RSA family uses 1 to 4, and the family at CTS_TIPO_FONTE_RICH_MMG uses 1 to 3. The same
	 * number therefore means different sources depending on which list is being handled.
	 */
	public final static int CTS_TIPO_FONTE_RSA_NO_SCALA_RUG = 1;
	public final static int CTS_TIPO_FONTE_RSA_SCADENZA_RICOVERI = 2;
	public final static int CTS_TIPO_FONTE_RSA_DIARIO_CRITICITA = 3;
	public final static int CTS_TIPO_FONTE_RSA_SC_PRESIDI_SANITARI_PRIVA_SC_BISOGNI = 4;

	/**
	 * These six fields are static but not final. A reassignment anywhere changes the value for all
	 * later readers. CTS_RSA_MOTIVO_DIMISSIONE_VALIDO is an int starting at 0.
	 */
	public static String CTS_SEGNALAZIONE_PROGRESSIVO = "progressivo";
	public static int CTS_RSA_MOTIVO_DIMISSIONE_VALIDO = 0;
	public static String CTS_PAI_PROGRESSIVO = "cts_pai_progr";
	public static String CST_STATO_ASSISTITO_RSA = "stat_ass_rsa";
	public static String CST_STATO_ASSISTITO_RSA_ASSENTE = "ASSE";
	public static String CST_STATO_ASSISTITO_RSA_PRESENTE = "PRES";

	public final static String CTS_IA_UPDATE = "cs_update";

	public final static int CTS_TIPO_FONTE_RICH_MMG = 1;
	public final static int CTS_TIPO_FONTE_PRIMA_VISITA = 3;
	public final static int CTS_TIPO_FONTE_COINVOLTI = 2;

	/**
	 * The closing-request states are the strings "0", "1" and "2". CONFERMATA and ANNULLATA are
	 * defined further down, mixed in with the detail codes that reuse the same texts.
	 */
	public final static String STATO_RICHIESTA_CHIUSURA_IN_ATTESA = "0";
	public final static String CTS_NO_CHIUSURA_CONTATTI_ACCESSI_SO = "contatti.presenti.accessi.SO";
	public final static String CTS_NO_CHIUSURA_CONTATTI_ACCESSI_SO_DETTAGLIO = "contatti.presenti.accessi.SO.dettaglio";
	public final static String PR_DATA_CHIUSURA = "pr_data_chiusura";
	public final static String CTS_SO_DB_NAME_PRESIDIO = "cod_presidio";

	public final static String TAB_VAL_SEGNALANTE = "FMRICH";
	public final static String TAB_VAL_MOTIVO = "MOTIVO";
	public final static String TAB_VAL_LIVELLO_PRESA_CARICO = "LVPRESCR";
	public final static String TAB_VAL_MOTIVO_CONCLUSIONE_FLUSSI_SIAD = "FLMOTCON";
	public final static String TAB_VAL_SO_TIPO_OPERATORE_PRIMA_VISITA = "SOOPPRVS";
	public final static String CTS_SO_DB_NAME_ZONA = "cod_zona";
	public final static String TAB_VAL_SO_MOTIVO_SOSPENSIONE = "FTMOTSOS";

	public final static String CTS_TIPO_FONTE_DETTAGLIO1 = "1";
	/**
	 * These two detail codes are ints, while the other CTS_TIPO_FONTE_*DETTAGLIO* codes are
	 * strings. An int 0 never equals the String "0" through equals, so each must be compared with
	 * a value of its own type.
	 */
	public final static int CTS_TIPO_FONTE_VALUTAZIONE_BISOGNI_DETTAGLIO = 0;
	public final static int CTS_TIPO_FONTE_MANCATA_ATTIVAZIONE_DETTAGLIO = 0;
	public final static String CTS_TIPO_FONTE_DETTAGLIO2 = "2";

	public final static String STATO_RICH_MMG_ATTESA = "0";
	public final static String CTS_COD_MED = "cod_med";
	public final static String CTS_PR_OPERATORE_NOME = "pr_operatore_nome";
	public final static String CTS_PR_OPERATORE_COGNOME = "pr_operatore_cognome";
	public final static String CTS_CAREGIVER_COGNOME = "caregiver_cognome";
	public final static String CTS_CAREGIVER_NOME = "caregiver_nome";
	public final static String CTS_STAMPA_BEAN = "st_bean";

	public final static String CTS_TIPO_FONTE_VALUTAZIONI_UVI_DETTAGLIO = "0";
	public final static String CTS_TIPO_FONTE_SEGNALAZIONI_DETTAGLIO = "0";
	/**
	 * CTS_TIPO_FONTE_5_DETTAGLIO_0 to _2 hold "0" to "2". The numbered CTS_TIPO_FONTE_DETTAGLIO1
	 * to DETTAGLIO5 hold "1" to "5", with DETTAGLIO3 declared after DETTAGLIO5.
	 */
	public final static String CTS_TIPO_FONTE_5_DETTAGLIO_0 = "0";
	public final static String CTS_TIPO_FONTE_5_DETTAGLIO_1 = "1";
	public final static String STATO_RICHIESTA_CHIUSURA_CONFERMATA = "1";
	public final static String CTS_TIPO_FONTE_5_DETTAGLIO_2 = "2";
	public final static String STATO_RICHIESTA_CHIUSURA_ANNULLATA = "2";
	public final static String CTS_TIPO_FONTE_DETTAGLIO4 = "4";
	public final static String CTS_TIPO_FONTE_DETTAGLIO5 = "5";
	public final static String CTS_TIPO_FONTE_DETTAGLIO3 = "3";

	public final static String CTS_COD_DISTRETTO_UVM = "cod_distretto_uvm";


	/*Ricoveri: costanti del padre ricovero*/
	public final static String DATA_RICOVERO = "ric_datric";
	public final static String DIMISSIONE_MOTIVO = "ric_motdim";
	public final static String GG_PRESENZA = "gg_presenza";


	public final static String CTS_RIC_N_RICOVERO = "ric_n_ricovero";
	public final static String CTS_RIC_DIMISSIONE_DATA = "ric_datdim";
	public final static String CTS_RIC_DIMISSIONE_MOTIVO = "ric_motdim";
	public final static String CTS_RIC_GG_PRESENZA = "ric_gg_presenza";
	public final static String CTS_CONVIVENTI = "conviventi";

	public final static String CTS_LABEL_SI = "common.yes";
	public final static String CTS_LABEL_NO = "common.no";

	/**
	 * Costanti flussi NSIS
	 * */

	public final static String FLAG_SENT = "flag_sent";
	/**
	 * Sending states run as strings from "-1" to "6". They are compared as text, so an ordering
	 * test must parse them first: as strings, "6" compares before "-1" is not guaranteed in the
	 * numeric sense.
	 */
	public final static String FLAG_DA_NON_INVIARE = "-1";
	public final static String FLAG_DA_INVIARE_I = "0";	
	public final static String FLAG_DA_INVIARE_V = "1";
	public final static String FLAG_IN_CONVALIDA_I = "2";
	public final static String FLAG_IN_CONVALIDA_V = "3";
	public final static String FLAG_MOD_IN_CONVALIDA_I = "4";
	public final static String FLAG_MOD_IN_CONVALIDA_V = "5";
	public final static String FLAG_ESTRATTO_DEFINITIVO= "6";
	public final static String STP_ASSISTITI_FLUSSO_SIAD_INVIATO="report.elenco.assistiti.evento.inviato";
	public final static String STP_ASSISTITI_FLUSSO_SIAD_NON_INVIATO="report.elenco.assistiti.evento.non.inviato";


	public final static String CTS_TAR_QUOTASAN = "quota_san";
	public final static String CTS_TAR_QUOTASOC = "quota_soc";

	public final static int TARIFFA_SANITARIA = 1;
	public final static int TARIFFA_SOCIALE = 2;

	public final static String CTS_QUERY_READONLY="qrt_readOnly";

	public final static String CTS_PR_DATA_VERBALE_UVM="pr_data_verbale_uvm";

	public final static String CTS_DATA_PER_VALIDITA_TARIFFA = "dt_rec_tar";

	public final static String CTS_NOME_FO_SERVLET="nome_fo_servlet";

	public final static String TABVOCI_TAB_VAL = "tab_val";
	public final static String TABVOCI_TAB_DESCRIZIONE = "tab_descrizione";

	public final static String ELAB_TICKET_SIAD = "ticket_elab_siad";
	public final static String ELAB_TICKET_FAR = "ticket_elab_far";
	public final static String ELAB_TICKET_FILER = "ticket_elab_filer";
	public final static String FORMATO_LOG = "log";
	public final static String ESTRAZIONE_EFFETTIVA = "effettiva";
	public final static String FLAG_SENT_CONCL = "flag_concl_sent";
	public final static String SEQUENCE_ESTRAZIONI_SIAD = "SEQ_FLUSSI_SIAD";
	public final static String SEQUENCE_ESTRAZIONI_FILER = "FLUSSI_FILER";

	/**
	 * CONVALIDA_OK, CONVALIDA_KO and CONVALIDA_WAIT are readable texts, while
	 * ESTRAZIONE_CONVALIDATA and ESTRAZIONE_SCARTATA are the codes "1" and "0". A check on one
	 * kind does not match the other.
	 */
	public final static String CONVALIDA_OK = "Convalidato";
	public final static String CONVALIDA_KO = "Scartato";
	public final static String CONVALIDA_WAIT = "In convalida";
	public final static String ESTRAZIONE_CONVALIDATA="1";
	public final static String ESTRAZIONE_SCARTATA="0";

	/**
	 * SIAD event types are "1" to "6", stored under the key held by SIAD_TIPO_EVENTO. The same
	 * digit strings appear in other families, such as FLAG_IN_CONVALIDA_I and FAR_PRESTAZIONE.
	 */
	public final static String SIAD_PRESACARICO = "1";
	public final static String SIAD_VALUTAZIONE = "2";
	public final static String SIAD_EROGAZIONE = "3";
	public final static String SIAD_RIVALUTAZIONE = "4";
	public final static String SIAD_SOSPENSIONE = "5";
	public final static String SIAD_CONCLUSIONE = "6";
	public final static String SIAD_TIPO_EVENTO = "tipo_evento";

	public final static String SIAD_TRACCIATO1 = "1";
	public final static String SIAD_TRACCIATO2 = "2";

	/**
	 * The FAR codes are "1" and "3", with no constant for "2".
	 */
	public final static String FAR_AMMISSIONE = "1";
	public final static String FAR_PRESTAZIONE = "3";

	public final static String FORMATO_XLS = "csv";
	public final static String FORMATO_ZIP = "zip";
	public final static String FORMATO_XML = "xml";

	//path sul sarver
	public final static String PATH_FLUSSI_SIAD_ESTRATTI = "/home/appuser/applicazioni/sinssnt/flussi_min/events/flussi_siad";
	/**
	 * The _DEBUG variants hold a Windows-style drive path, with each backslash doubled as a Java
	 * escape. No code in this class chooses between them and the non-debug paths.
	 */
	public final static String PATH_FLUSSI_SIAD_ESTRATTI_DEBUG = "f:\\home\\appuser\\applicazioni\\sinssnt\\flussi_min\\events\\flussi_siad";

	/**
	 * Paired with the FORMATO_* extensions. MIME_TYPE_ZIP is the generic binary type
	 * application/octet-stream, so a browser receives no zip-specific content type.
	 */
	public final static String MIME_TYPE_CSV = "text/csv";
	public final static String MIME_TYPE_XML = "text/xml";
	public final static String MIME_TYPE_LOG = "text/plain";
	public final static String MIME_TYPE_ZIP = "application/octet-stream";

	public final static String PATH_FLUSSI_SIAD_PROVA = "/home/appuser/applicazioni/sinssnt/flussi_min/events/flussi_siad/prova";
	public final static String PATH_FLUSSI_SIAD_PROVA_DEBUG = "f:\\home\\appuser\\applicazioni\\sinssnt\\flussi_min\\events\\flussi_siad\\prova";

	//Separatori
	public final static String SEP=";";

	public final static String DATA_NASC = "data_nasc";

	/**
	 * The trailing underscore is part of the stored text.
	 */
	public final static String SEQ_FILE_R_ID = "FILE_R_ID_";
	

	/**
	 * The yes label is returned for "S", "s", "SI", "Si", "sI" and "si". Anything else gets the no
	 * label, including "N", "NO", "1" and any value ISASUtil.valida rejects. The returned text is
	 * whatever Labels.getLabel gives for the key.
	 */
	public static String getDecodificaSN(String codice){		
		// The empty string is overwritten in both branches below, so it is never returned.
		String descrizione = "";

		// The && short-circuit runs the equalsIgnoreCase calls only after ISASUtil.valida accepts
		// codice. Calling equalsIgnoreCase on a null codice would throw NullPointerException.
		if (ISASUtil.valida(codice) && (codice.equalsIgnoreCase("S") || codice.equalsIgnoreCase("SI"))){
			descrizione = Labels.getLabel(CTS_LABELS_SI);
		}else{
			descrizione = Labels.getLabel(CTS_LABELS_NO);
		}

		return descrizione;
	}	


	/**
	 * Example: "18.1" yields the conversion of "18". "12.3.4" yields the conversion of "12", since
	 * only the first token is used. "15" is converted whole. A key ISASUtil.valida rejects returns
	 * -1.
	 */
	public static int recuperaFonte(String key) {

		// -1 stays the result when the key is rejected.
		int fonte = -1;

		if (ISASUtil.valida(key)) {

			// The test is > 0, not >= 0. So ".5", whose dot is at index 0, goes to the else branch
			// and is converted whole rather than split.
			if (key.indexOf(".") > 0) {
				StringTokenizer token = new StringTokenizer(key, ".");					
				// Here the first character is not a dot, so the tokenizer has at least one token
				// and this test is always true. Consecutive dots count as one delimiter.
				if (token.hasMoreTokens()) {
					fonte = ISASUtil.getValoreIntero(token.nextToken());
				}
			}
			else {
				fonte = ISASUtil.getValoreIntero(key);
			}
		}
		return fonte;
	}

	/**
	 * Whether or not ISASUtil.valida accepts "0.00", the result is 0.00 with scale 2, because the
	 * overload's fallback is that same text.
	 */
	public static BigDecimal getBigDecimal() {
		return getBigDecimal(CTS_DEFAULT_VALUE_DECIMAL);		
	}
	
	/**
	 * Example: "1.5" gives 1.5 with scale 1, and "5" gives 5 with scale 0. Text BigDecimal cannot
	 * parse, such as "1,5" with a comma or "abc", throws NumberFormatException from the
	 * constructor and does not fall back.
	 */
	public static BigDecimal getBigDecimal(String valore) {
		// Built before the check, so input rejected by ISASUtil.valida yields 0.00 rather than
		// null.
		BigDecimal d = new BigDecimal(CTS_DEFAULT_VALUE_DECIMAL);

		
		if (ISASUtil.valida(valore)) {
			// The scale follows the input text, so equals between results of different inputs can
			// be false even when compareTo returns 0.
			d = new BigDecimal(valore);
		}
		return d;
	}
}
