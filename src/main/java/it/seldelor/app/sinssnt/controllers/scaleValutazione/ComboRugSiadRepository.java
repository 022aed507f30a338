/*
 * Holds the fixed option lists for the assessment-scale combo boxes as shared static maps from a
 * stored code string to its display label, plus sets of diagnosis codes. One static initializer
 * fills the maps when the class is first loaded, looking each label up by resource key through
 * ZK's Labels. Callers only read the fields and never call a setup method. Because the maps are
 * TreeMaps keyed by strings, iteration follows lexicographic key order, not numeric order. The
 * constants at the top name the codes used as keys of the DIAGNOSI map.
 */
package it.seldelor.app.sinssnt.controllers.scaleValutazione;

import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;

public class ComboRugSiadRepository {

	/**
	 * Codes 0 to 3 here are the same strings used as keys of DIAGNOSI, so a stored answer can be
	 * compared with these constants or passed to DIAGNOSI.get for its label.
	 */
	public static final String DIAGNOSI_NON_PRESENTE = "0"; //nessuna diagnosi presente o non rilevanti

	public static final String DIAGNOSI_MOTIVO_PRESA_CARICO = "1";// una o piu' diagnosi non sottoposte a trattamento medico 
																   //*escluse diagnosi psichiatriche e problemi cognitivi selezionate come motivo della presa in carico

	public static final String DIAGNOSI_PRESENTE_TRATTAMENTO = "2";//una o più diagnosi ed almeno una è sottoposta a trattamento medico in atto 

	public static final String DIAGNOSI_PRESENTE_MONITORIZZATA = "3";//le diagnosi sono ben controllate dal trattamento medico e richiedono un breve periodo di monitoraggio 							  


	/**
	 * Protected and stateless: it only logs a version line through commons-logging for the runtime
	 * class, so a subclass instance logs under its own class name. The lookups themselves need no
	 * instance, since every field is static.
	 */
	protected ComboRugSiadRepository(){
		final Log logger= LogFactory.getLog(this.getClass());
		logger.info("ComboRugSiadRepository Version 0.0");

	}



	/**
	 * Each map is public, static and not final, so one copy is shared by the whole application,
	 * and a put or reassignment anywhere changes what every later caller sees. Keys are the codes
	 * stored for an answer and values are the localized texts, resolved once at class
	 * initialization and not looked up again.
	 */
	public static Map<String,String> SIAD_ASS_PRES = new TreeMap<String,String>();
	public static Map<String,String> FUNZIONI_FISICHE = new TreeMap<String,String>();
	public static Map<String,String> CONDIZIONE_SALUTE = new TreeMap<String,String>();  // j.3
	public static Map<String,String> CONDIZIONE_CUTE = new TreeMap<String,String>();    // l.7
	public static Map<String,String> TRATTAMENTO_PREVENZIONE = new TreeMap<String,String>();  // n.2
	public static Map<String,String> RUG_NO_SI = new TreeMap<String,String>();
	public static Map<String,String> DEGLUTIZIONE = new TreeMap<String,String>();
	public static Map<String,String> CUTE_PRESSIONE = new TreeMap<String,String>();
	public static Map<String,String> STATO_COGNITIVO = new TreeMap<String,String>();
	public static Map<String,String> DISTURBI_COMPORTAMENTO = new TreeMap<String,String>();
	public static Map<String,String> COMPORTAMENTALI_COGNITIVI_SIAD = new TreeMap<String,String>();
	public static Map<String,String> DOVE_VIVE = new TreeMap<String,String>();  // a.12
	public static Map<String,String> CON_CHI_VIVE = new TreeMap<String,String>();  // a.13
	public static Map<String,String> CON_CHI_VIVE_C = new TreeMap<String,String>();  // a.13c
	public static Map<String,String> SUPPORTO_SOCIALE = new TreeMap<String,String>();
	public static Map<String,String> MOTIVO_VALUTAZIONE = new TreeMap<String,String>();  // a.8
	public static Map<String,String> ULTIMO_RICOVERO = new TreeMap<String,String>();  // a.14
	public static Map<String,String> DIAGNOSI = new TreeMap<String,String>();  // i.1
	public static Map<String,String> MESI = new TreeMap<String,String>();
	public static Map<String,String> ETNIA = new TreeMap<String,String>();
	public static Map<String,String> LINGUA = new TreeMap<String,String>();
	public static Map<String,String> CUTE_ALTRI = new TreeMap<String,String>();  // l.4

	/**
	 * These maps act as code sets: the static block stores keys with empty-string values, so only
	 * whether a key is present carries information.
	 */
	public static Map<String,String> I1E = new TreeMap<String,String>();
	public static Map<String,String> I1F  = new TreeMap<String,String>();
	public static Map<String,String> I1I = new TreeMap<String,String>();
	public static Map<String,String> I1R  = new TreeMap<String,String>();
	public static Map<String,String> I1U  = new TreeMap<String,String>();

	public static Map<String,String> I2A  = new TreeMap<String,String>();
	public static Map<String,String> I2B  = new TreeMap<String,String>();

	public static Map<String, String> VALUTAZIONE_FAR = new TreeMap<String, String>();


	static {
		// The SIAD lists, here and in COMPORTAMENTALI_COGNITIVI_SIAD and SUPPORTO_SOCIALE, start
		// their codes at 1, while most RUG-HC lists start at 0.
		SIAD_ASS_PRES.put("1", Labels.getLabel("scalaSIAD.presente"));
		SIAD_ASS_PRES.put("2", Labels.getLabel("scalaSIAD.assente"));

		// In most lists the label key is the item prefix followed by the code, so code 3 here
		// reads scalaRUG-HC.g.3. Codes jump from 6 to 8, and since there is no key 7,
		// FUNZIONI_FISICHE.get("7") returns null.
		FUNZIONI_FISICHE.put("0",Labels.getLabel("scalaRUG-HC.g.0"));
		FUNZIONI_FISICHE.put("1",Labels.getLabel("scalaRUG-HC.g.1"));
		FUNZIONI_FISICHE.put("2",Labels.getLabel("scalaRUG-HC.g.2"));
		FUNZIONI_FISICHE.put("3",Labels.getLabel("scalaRUG-HC.g.3"));
		FUNZIONI_FISICHE.put("4",Labels.getLabel("scalaRUG-HC.g.4"));
		FUNZIONI_FISICHE.put("5",Labels.getLabel("scalaRUG-HC.g.5"));
		FUNZIONI_FISICHE.put("6",Labels.getLabel("scalaRUG-HC.g.6"));
		FUNZIONI_FISICHE.put("8",Labels.getLabel("scalaRUG-HC.g.8"));

		CONDIZIONE_SALUTE.put("0",Labels.getLabel("scalaRUG-HC.j3.0"));
		CONDIZIONE_SALUTE.put("1",Labels.getLabel("scalaRUG-HC.j3.1"));
		CONDIZIONE_SALUTE.put("2",Labels.getLabel("scalaRUG-HC.j3.2"));
		CONDIZIONE_SALUTE.put("3",Labels.getLabel("scalaRUG-HC.j3.3"));
		CONDIZIONE_SALUTE.put("4",Labels.getLabel("scalaRUG-HC.j3.4"));

		CONDIZIONE_CUTE.put("0",Labels.getLabel("scalaRUG-HC.l7.0"));
		CONDIZIONE_CUTE.put("1",Labels.getLabel("scalaRUG-HC.l7.1"));
		CONDIZIONE_CUTE.put("2",Labels.getLabel("scalaRUG-HC.l7.2"));
		CONDIZIONE_CUTE.put("3",Labels.getLabel("scalaRUG-HC.l7.3"));
		CONDIZIONE_CUTE.put("4",Labels.getLabel("scalaRUG-HC.l7.4"));


		TRATTAMENTO_PREVENZIONE.put("0",Labels.getLabel("scalaRUG-HC.n2.0"));
		TRATTAMENTO_PREVENZIONE.put("1",Labels.getLabel("scalaRUG-HC.n2.1"));
		TRATTAMENTO_PREVENZIONE.put("2",Labels.getLabel("scalaRUG-HC.n2.2"));
		TRATTAMENTO_PREVENZIONE.put("3",Labels.getLabel("scalaRUG-HC.n2.3"));



		// Keeps the prefix-plus-code label pattern for every code except the two sub-options of
		// item 5.
		DEGLUTIZIONE.put("0",Labels.getLabel("scalaRUG-HC.k3.0"));
		DEGLUTIZIONE.put("1",Labels.getLabel("scalaRUG-HC.k3.1"));
		DEGLUTIZIONE.put("2",Labels.getLabel("scalaRUG-HC.k3.2"));
		DEGLUTIZIONE.put("3",Labels.getLabel("scalaRUG-HC.k3.3"));
		DEGLUTIZIONE.put("4",Labels.getLabel("scalaRUG-HC.k3.4"));
		// The two sub-options of item 5 are keyed 51 and 52, mapped to label keys k3.5.1 and
		// k3.5.2. In string order they sort after 4 and before 6, so a combo built by iterating
		// the map shows them between those options.
		DEGLUTIZIONE.put("51",Labels.getLabel("scalaRUG-HC.k3.5.1"));
		DEGLUTIZIONE.put("52",Labels.getLabel("scalaRUG-HC.k3.5.2"));
		DEGLUTIZIONE.put("6",Labels.getLabel("scalaRUG-HC.k3.6"));
		DEGLUTIZIONE.put("7",Labels.getLabel("scalaRUG-HC.k3.7"));
		DEGLUTIZIONE.put("8",Labels.getLabel("scalaRUG-HC.k3.8"));
		DEGLUTIZIONE.put("9",Labels.getLabel("scalaRUG-HC.k3.9"));

		RUG_NO_SI.put("0",Labels.getLabel("scalaRUG-HC.k2.0"));
		RUG_NO_SI.put("1",Labels.getLabel("scalaRUG-HC.k2.1"));


		// Keys run contiguously from 0 to 5 with the label suffix equal to the code;
		// STATO_COGNITIVO and CUTE_ALTRI below follow the same layout.
		CUTE_PRESSIONE.put("0",Labels.getLabel("scalaRUG-HC.l1.0"));
		CUTE_PRESSIONE.put("1",Labels.getLabel("scalaRUG-HC.l1.1"));
		CUTE_PRESSIONE.put("2",Labels.getLabel("scalaRUG-HC.l1.2")); 
		CUTE_PRESSIONE.put("3",Labels.getLabel("scalaRUG-HC.l1.3")); 
		CUTE_PRESSIONE.put("4",Labels.getLabel("scalaRUG-HC.l1.4")); 
		CUTE_PRESSIONE.put("5",Labels.getLabel("scalaRUG-HC.l1.5")); 

		STATO_COGNITIVO.put("0",Labels.getLabel("scalaRUG-HC.c1.0"));
		STATO_COGNITIVO.put("1",Labels.getLabel("scalaRUG-HC.c1.1"));
		STATO_COGNITIVO.put("2",Labels.getLabel("scalaRUG-HC.c1.2")); 
		STATO_COGNITIVO.put("3",Labels.getLabel("scalaRUG-HC.c1.3")); 
		STATO_COGNITIVO.put("4",Labels.getLabel("scalaRUG-HC.c1.4")); 
		STATO_COGNITIVO.put("5",Labels.getLabel("scalaRUG-HC.c1.5")); 

		DISTURBI_COMPORTAMENTO.put("0",Labels.getLabel("scalaRUG-HC.e3.0"));
		DISTURBI_COMPORTAMENTO.put("1",Labels.getLabel("scalaRUG-HC.e3.1"));
		DISTURBI_COMPORTAMENTO.put("2",Labels.getLabel("scalaRUG-HC.e3.2")); 
		DISTURBI_COMPORTAMENTO.put("3",Labels.getLabel("scalaRUG-HC.e3.3")); 


		COMPORTAMENTALI_COGNITIVI_SIAD.put("1",Labels.getLabel("scalaSIAD.comportamentali.1")); 
		COMPORTAMENTALI_COGNITIVI_SIAD.put("2",Labels.getLabel("scalaSIAD.comportamentali.2")); 
		COMPORTAMENTALI_COGNITIVI_SIAD.put("3",Labels.getLabel("scalaSIAD.comportamentali.3")); 

		SUPPORTO_SOCIALE.put("1",Labels.getLabel("scalaSIAD.combo.supSoc.presente")); 
		SUPPORTO_SOCIALE.put("2",Labels.getLabel("scalaSIAD.combo.supSoc.presente_parz")); 
		SUPPORTO_SOCIALE.put("3",Labels.getLabel("scalaSIAD.combo.supSoc.non_presente")); 

		// Keys are not contiguous and include two-digit codes. TreeMap compares them as strings,
		// so iteration yields 1, 10, 11, 12, 13, 14, 2, 5, 8, 9 rather than numeric order.
		DOVE_VIVE.put("1",Labels.getLabel("scalaRUG-HC.a12.1")); 
		DOVE_VIVE.put("2",Labels.getLabel("scalaRUG-HC.a12.2")); 
		DOVE_VIVE.put("5",Labels.getLabel("scalaRUG-HC.a12.5")); 
		DOVE_VIVE.put("8",Labels.getLabel("scalaRUG-HC.a12.8")); 
		DOVE_VIVE.put("9",Labels.getLabel("scalaRUG-HC.a12.9")); 
		DOVE_VIVE.put("10",Labels.getLabel("scalaRUG-HC.a12.10")); 
		DOVE_VIVE.put("11",Labels.getLabel("scalaRUG-HC.a12.11")); 
		DOVE_VIVE.put("12",Labels.getLabel("scalaRUG-HC.a12.12")); 
		DOVE_VIVE.put("13",Labels.getLabel("scalaRUG-HC.a12.13")); 
		DOVE_VIVE.put("14",Labels.getLabel("scalaRUG-HC.a12.14")); 


		CON_CHI_VIVE.put("1",Labels.getLabel("scalaRUG-HC.a13.1")); 
		CON_CHI_VIVE.put("2",Labels.getLabel("scalaRUG-HC.a13.2")); 
		CON_CHI_VIVE.put("3",Labels.getLabel("scalaRUG-HC.a13.3")); 
		CON_CHI_VIVE.put("4",Labels.getLabel("scalaRUG-HC.a13.4")); 
		CON_CHI_VIVE.put("5",Labels.getLabel("scalaRUG-HC.a13.5")); 
		CON_CHI_VIVE.put("6",Labels.getLabel("scalaRUG-HC.a13.6")); 
		CON_CHI_VIVE.put("7",Labels.getLabel("scalaRUG-HC.a13.7")); 
		CON_CHI_VIVE.put("8",Labels.getLabel("scalaRUG-HC.a13.8")); 

		// This companion list starts at 0, unlike CON_CHI_VIVE, which starts at 1, so the two code
		// ranges overlap only on 1 and 2.
		CON_CHI_VIVE_C.put("0",Labels.getLabel("scalaRUG-HC.a13c.0"));
		CON_CHI_VIVE_C.put("1",Labels.getLabel("scalaRUG-HC.a13c.1"));
		CON_CHI_VIVE_C.put("2",Labels.getLabel("scalaRUG-HC.a13c.2"));

		// From here the labels use the scalaRUG-HR prefix instead of scalaRUG-HC, so their texts
		// come from a different group of resource keys.
		MOTIVO_VALUTAZIONE.put("1",Labels.getLabel("scalaRUG-HR.a8.1"));
		MOTIVO_VALUTAZIONE.put("2",Labels.getLabel("scalaRUG-HR.a8.2"));
		MOTIVO_VALUTAZIONE.put("3",Labels.getLabel("scalaRUG-HR.a8.3"));
		MOTIVO_VALUTAZIONE.put("4",Labels.getLabel("scalaRUG-HR.a8.4"));
		MOTIVO_VALUTAZIONE.put("5",Labels.getLabel("scalaRUG-HR.a8.5"));
		MOTIVO_VALUTAZIONE.put("6",Labels.getLabel("scalaRUG-HR.a8.6"));
		MOTIVO_VALUTAZIONE.put("7",Labels.getLabel("scalaRUG-HR.a8.7"));

		ULTIMO_RICOVERO.put("0",Labels.getLabel("scalaRUG-HR.a14.0"));
		ULTIMO_RICOVERO.put("1",Labels.getLabel("scalaRUG-HR.a14.1"));
		ULTIMO_RICOVERO.put("2",Labels.getLabel("scalaRUG-HR.a14.2"));
		ULTIMO_RICOVERO.put("3",Labels.getLabel("scalaRUG-HR.a14.3"));
		ULTIMO_RICOVERO.put("4",Labels.getLabel("scalaRUG-HR.a14.4"));
		ULTIMO_RICOVERO.put("5",Labels.getLabel("scalaRUG-HR.a14.5"));

		// Keys mirror the DIAGNOSI_* constants declared at the top of the class.
		DIAGNOSI.put("0",Labels.getLabel("scalaRUG-HR.i1.0")); // nessuna diagnosi
		DIAGNOSI.put("1",Labels.getLabel("scalaRUG-HR.i1.1")); //diagnosi senza trattamento
		DIAGNOSI.put("2",Labels.getLabel("scalaRUG-HR.i1.2"));//diagnosi con trattamento
		DIAGNOSI.put("3",Labels.getLabel("scalaRUG-HR.i1.3"));//diagnosi monitorata

		// Month keys are zero-padded to two digits so lexicographic order matches calendar order.
		// Unpadded keys would sort 10, 11 and 12 before 2.
		MESI.put("01",Labels.getLabel("generic.mese1"));
		MESI.put("02",Labels.getLabel("generic.mese2"));
		MESI.put("03",Labels.getLabel("generic.mese3"));
		MESI.put("04",Labels.getLabel("generic.mese4"));
		MESI.put("05",Labels.getLabel("generic.mese5"));
		MESI.put("06",Labels.getLabel("generic.mese6"));
		MESI.put("07",Labels.getLabel("generic.mese7"));
		MESI.put("08",Labels.getLabel("generic.mese8"));
		MESI.put("09",Labels.getLabel("generic.mese9"));
		MESI.put("10",Labels.getLabel("generic.mese10"));
		MESI.put("11",Labels.getLabel("generic.mese11"));
		MESI.put("12",Labels.getLabel("generic.mese12"));


		ETNIA.put("0",Labels.getLabel("scalaRUG-HR.b2.0"));
		ETNIA.put("1",Labels.getLabel("scalaRUG-HR.b2.1"));
		ETNIA.put("2",Labels.getLabel("scalaRUG-HR.b2.2"));
		ETNIA.put("3",Labels.getLabel("scalaRUG-HR.b2.3"));

		// Only two codes, starting at 1, while ETNIA above starts at 0.
		LINGUA.put("1",Labels.getLabel("scalaRUG-HR.b3.1"));
		LINGUA.put("2",Labels.getLabel("scalaRUG-HR.b3.2"));

		CUTE_ALTRI.put("0",Labels.getLabel("scalaRUG-HC.l4.0"));
		CUTE_ALTRI.put("1",Labels.getLabel("scalaRUG-HC.l4.1"));
		CUTE_ALTRI.put("2",Labels.getLabel("scalaRUG-HC.l4.2")); 
		CUTE_ALTRI.put("3",Labels.getLabel("scalaRUG-HC.l4.3")); 
		CUTE_ALTRI.put("4",Labels.getLabel("scalaRUG-HC.l4.4")); 
		CUTE_ALTRI.put("5",Labels.getLabel("scalaRUG-HC.l4.5")); 
		CUTE_ALTRI.put("6",Labels.getLabel("scalaRUG-HC.l4.6")); 



		// codici diagnosi ICD9-CM raggruppati per sezione della scala

		I1R.put("34290","");
		// I1R is filled in two separate runs of puts. Both add to the same map, and a repeated key
		// would only overwrite its empty value, so the set stays unchanged.
		I1R.put("34291","");
		I1R.put("34292","");



		// Every code set gets an empty string as its value; membership is what a caller tests, for
		// example with containsKey on the section's map.
		I1F.put("340","");

		I1I.put("72887","");

		// More I1R entries. Insertion order does not matter, since the TreeMap keeps its keys
		// sorted.
		I1R.put("486","");

		I1R.put("5183","");
		I1R.put("4821","");
		I1R.put("4820","");
		I1R.put("48289","");
		I1R.put("48283","");
		I1R.put("48281","");
		I1R.put("485","");
		I1R.put("7700","");
		I1R.put("515","");
		I1R.put("4870","");
		I1R.put("4830","");
		I1R.put("4838","");
		I1R.put("4831","");
		I1R.put("4801","");
		I1R.put("5168","");
		I1R.put("481","");
		I1R.put("4809","");

		I1U.put("25000","");
		I1U.put("25001","");
		I1U.put("25002","");
		I1U.put("25003","");

		// I2A and I2B each hold exactly one code.
		I2A.put("3439","");

		I2B.put("0389","");


		// Labels here use the scalaRUGFAR prefix, separate from the RUG-HC and RUG-HR groups, and
		// the codes start at 1.
		VALUTAZIONE_FAR.put("1", Labels.getLabel("scalaRUGFAR.VALUTAZIONE.1"));
		VALUTAZIONE_FAR.put("2", Labels.getLabel("scalaRUGFAR.VALUTAZIONE.2"));
		VALUTAZIONE_FAR.put("3", Labels.getLabel("scalaRUGFAR.VALUTAZIONE.3"));
	}



}
