/*
 * Holds named three-digit codes as public static String fields, set out in blocks separated by
 * blank lines. In every block but one, the numbering starts again at "101", so one string belongs
 * to many names: TORINO_I, AOSTA, BOLZANO, TRENTO, BELLUNO and others all equal "101". A code on
 * its own therefore does not say which block it came from, and a lookup by value alone is
 * ambiguous. The values are strings, so compare them with equals and keep them as text instead of
 * parsing them to int.
 */
package it.seldelor.app.common.util;

/**
 * Each field is static and not final, so every user of the class shares one value per field, and
 * an assignment anywhere changes what all readers see.
 */
public class Asl {
    /**
     * First block: 22 codes with no gaps, from "101" (TORINO_I) to "122" (NOVI_LIGURE).
     */
    public static String TORINO_I = "101";	
    public static String TORINO_II = "102";
    public static String TORINO_III = "103";
    public static String TORINO_IV = "104";
    public static String COLLEGNO = "105";
    public static String CIRIE = "106";
    public static String CHIVASSO = "107";
    public static String CHIERI = "108"; 
    public static String IVREA = "109";
    public static String PINEROLO = "110"; 
    public static String VERCELLI = "111";
    public static String BIELLA = "112"; 
    public static String NOVARA = "113";
    public static String OMEGNA = "114";
    public static String CUNEO = "115"; 
    public static String MONDOVI = "116";
    public static String SAVIGLIANO = "117"; 
    public static String ALBA = "118";
    public static String ASTI = "119"; 
    public static String ALESSANDRIA = "120";
    public static String CASALE_MONFERRATO = "121";
    public static String NOVI_LIGURE = "122";
    
    /**
     * A block of one: AOSTA reuses "101", the same string as TORINO_I above.
     */
    public static String AOSTA = "101";

    
    /**
     * The only block numbered from "301": 15 codes from "301" to "315" with no gaps, so none of
     * these values collide with the "1xx" codes used everywhere else in the class.
     */
    public static String BERGAMO = "301";
    public static String BRESCIA = "302";
    public static String COMO = "303";
    public static String CREMONA = "304";
    public static String LECCO = "305";
    public static String LODI = "306";
    public static String MANTOVA = "307";
    public static String MILANO = "308";
    public static String MILANO_1 = "309";
    public static String MILANO_2 = "310";
    public static String MILANO_3 = "311";
    public static String PAVIA = "312";
    public static String SONDRIO = "313";
    public static String VARESE = "314";
    public static String CA_SEBINO = "315";

    /**
     * Four codes, "101" to "104". BOLZANO here holds "101", while Regioni.BOLZANO holds "041", so
     * qualify the field with its class name to get the intended one.
     */
    public static String BOLZANO = "101";
    public static String MERANO = "102";
    public static String BRESSANONE = "103";
    public static String BRUNICO = "104";

    /**
     * Single-code block. TRENTO here is "101", while Regioni.TRENTO is "042".
     */
    public static String TRENTO = "101";

    /**
     * 21 codes from "101" to "122". The numbering jumps from "110" (SAN_DONA_DEL_PIAVE) to "112"
     * (VENEZIANA), so no field in this block holds "111".
     */
    public static String BELLUNO = "101";
    public static String FELTRE = "102";
    public static String BASSANO_DEL_GRAPPA = "103";
    public static String THIENE = "104";
    public static String ARZIGNANO = "105";
    public static String VICENZA = "106";
    public static String PIEVE_DI_SOLIGO = "107";
    public static String ASOLO = "108";
    public static String TREVISO = "109";
    public static String SAN_DONA_DEL_PIAVE = "110";
    public static String VENEZIANA = "112";
    public static String MIRANO = "113";
    public static String CHIOGGIA = "114";
    public static String CITTADELLA = "115";
    public static String PADOVA = "116";
    public static String ESTE = "117";
    public static String ROVIGO = "118";
    public static String ADRIA = "119";
    public static String VERONA = "120";   
    public static String LEGNAGO = "121";
    public static String BUSSOLENGO = "122";
        
    /**
     * Six codes, "101" to "106", with no gaps.
     */
    public static String TRIESTINA = "101";
    public static String ISONTINA = "102"; 
    public static String ALTO_FRIULI = "103";  
    public static String MEDIO_FRIULI = "104";
    public static String BASSA_FRIULANA = "105";
    public static String FRIULI_OCCIDENTALE = "106";
    
    /**
     * Five codes, "101" to "105", with no gaps.
     */
    public static String IMPERIESE = "101";
    public static String SAVONESE = "102"; 
    public static String GENOVESE = "103";   
    public static String CHIAVARESE = "104";
    public static String SPEZZINO = "105";
    
    /**
     * Eleven codes with a gap: "101" to "106", then "109" to "113". Nothing here holds "107" or
     * "108", so a loop over the full range would hit values with no constant.
     */
    public static String PIACENZA = "101";
    public static String PARMA = "102";
    public static String REGGIO_EMILIA = "103";
    public static String MODENA = "104";
    public static String BOLOGNA = "105";
    public static String IMOLA = "106";
    public static String FERRARA = "109";
    public static String RAVENNA = "110";
    public static String FORLI = "111";
    public static String CESENA = "112";
    public static String RIMINI = "113";
    
    
    /**
     * Twelve codes with no gaps, "101" to "112".
     */
    public static String CARRARA = "101";
    public static String LUCCA = "102";
    public static String PISTOIA = "103";
    public static String PRATO = "104";
    public static String PISA = "105";
    public static String LIVORNO = "106";
    public static String SIENA = "107";
    public static String AREZZO = "108";
    public static String GROSSETO = "109";
    public static String FIRENZE = "110";
    public static String EMPOLI = "111";
    public static String CAMAIORE = "112";

    /**
     * Four codes: "101", "102" and "103", then "105" for TERNI. "104" is not used in this block.
     */
    public static String CITTA_DI_CASTELLO = "101";
    public static String PERUGIA = "102";
    public static String FOLIGNO = "103";
    public static String TERNI = "105";
 
    /**
     * Thirteen codes with no gaps, "101" to "113".
     */
    public static String PESARO = "101";
    public static String URBINO = "102";
    public static String FANO = "103";
    public static String SENIGALLIA = "104";
    public static String JESI = "105";
    public static String FABRIANO = "106";
    public static String ANCONA = "107";
    public static String CIVITANOVA_MARCHE = "108";
    public static String MACERATA = "109";
    public static String CAMERINO = "110";
    public static String FERMO = "111";
    public static String SAN_BENEDETTO_DEL_TRONTO = "112";
    public static String ASCOLI = "113"; 
    
    /**
     * Twelve codes with no gaps, "101" to "112". The first five are RM_A to RM_E.
     */
    public static String RM_A = "101";
    public static String RM_B = "102";
    public static String RM_C = "103";
    public static String RM_D = "104";
    public static String RM_E = "105";
    public static String CIVITAVECCHIA = "106"; 
    public static String TIVOLI = "107";
    public static String ALBANO_LAZIALE = "108";
    public static String VITERBO = "109";
    public static String RIETI = "110";
    public static String LATINA = "111";
    public static String FROSINONE = "112";
    
    /**
     * Six codes with no gaps, "101" to "106".
     */
    public static String AVEZZANO = "101";
    public static String CHIETI = "102";
    public static String LANCIANO = "103";
    public static String L_AQUILA = "104";
    public static String PESCARA = "105";
    public static String TERAMO = "106";
    
    /**
     * Four codes with no gaps, "101" to "104".
     */
    public static String AGNONE = "101";
    public static String ISERNIA = "102";
    public static String CAMPOBASSO = "103";
    public static String TERMOLI = "104";
    
    /**
     * Thirteen codes with no gaps, "101" to "113".
     */
    public static String ARIANO = "101";
    public static String AVELLINO = "102"; 
    public static String BENEVENTO = "103";   
    public static String CASERTA = "104";
    public static String AVERSA = "105";
    public static String NAPOLI = "106";   
    public static String POZZUOLI = "107";
    public static String FRATTAMAGGIORE = "108";
    public static String POMIGLIANO = "109";
    public static String CASTELLAMMARE = "110";
    public static String NOCERA_INFERIORE = "111";
    public static String SALERNO = "112";
    public static String VALLO_DELLA_LUCANIA = "113";
    
    /**
     * Twelve codes with no gaps, "101" to "112".
     */
    public static String ANDRIA = "101";
    public static String BARLETTA = "102"; 
    public static String ALTAMURA = "103";   
    public static String BARI = "104";
    public static String PUTIGNANO = "105";
    public static String BRINDISI = "106";    
    public static String SAN_SEVERO = "107";
    public static String CERIGNOLA = "108";
    public static String FOGGIA = "109";
    public static String LECCE = "110";
    public static String MAGLIE = "111";
    public static String TARANTO = "112";
    
    /**
     * Five codes with no gaps, "101" to "105".
     */
    public static String VENOSA = "101";
    public static String POTENZA = "102"; 
    public static String LAGONEGRO = "103";   
    public static String MATERA = "104";
    public static String MONTALBANO_JONICO = "105";
    
    /**
     * Eleven codes with no gaps, "101" to "111".
     */
    public static String PAOLA = "101";
    public static String CASTROVILLARI = "102";
    public static String ROSSANO = "103";
    public static String COSENZA = "104";
    public static String CROTONE = "105";
    public static String LAMEZIA_TERME = "106";
    public static String CATANZARO = "107";
    public static String VIBO_VALENTIA = "108";
    public static String LOCRI = "109";
    public static String PALMI = "110";
    public static String REGGIO_DI_CALABRIA = "111";
    
    /**
     * Nine codes with no gaps, "101" to "109".
     */
    public static String AGRIGENTO = "101";
    public static String CALTANISSETTA = "102";
    public static String CATANIA = "103";   
    public static String ENNA = "104";
    public static String MESSINA = "105";
    public static String PALERMO = "106"; 
    public static String RAGUSA = "107";
    public static String SIRACUSA = "108";
    public static String TRAPANI = "109";
       
    /**
     * Last block: eight codes with no gaps, "101" to "108". Like every block except the one at
     * "301", it reuses values already taken above.
     */
    public static String SASSARI = "101";
    public static String OLBIA = "102"; 
    public static String NUORO = "103";   
    public static String LANUSEI = "104";
    public static String ORISTANO = "105";
    public static String SANLURI = "106";
    public static String CARBONIA = "107";
    public static String CAGLIARI = "108";
    
}
