package it.pisa.seldelor.utilProcedure;

import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

/**
 * Riempimento del record anagra_c di un assistito importato
 * dall'anagrafe regionale (dati "fassi").
 */
public class ManagerAnagrafica {

	/** Campi di anagra_c e i nomi degli stessi dati nel record fassi. */
	private static final String[][] CAMPI = {
		{ "indirizzo", "indirizzo_res" }, { "citta", "comune_res" }, { "cap", "cap_res" },
		{ "areadis", "areadis_res" }, { "dom_indiriz", "indirizzo_dom" }, { "dom_citta", "comune_dom" },
		{ "dom_areadis", "areadis_dom" }, { "cod_med", "cod_medico" }, { "telefono1", "numtel1" },
		{ "telefono2", "numtel2" }, { "comune_rep", "comune_rep" }, { "indirizzo_rep", "indirizzo_rep" },
		{ "areadis_rep", "areadis_rep" } };

	/** Valori di default della reperibilita': comune e area distrettuale "000000" se non valorizzati. */
	public static void valorizzaDefaultReperibilita(ISASRecord anagraC) throws ISASMisuseException {
		// "000000" is written only when the field is blank. An existing value is kept.
		if (vuoto(anagraC.get("comune_rep")))
			anagraC.put("comune_rep", "000000");
		if (vuoto(anagraC.get("areadis_rep")))
			anagraC.put("areadis_rep", "000000");
	}

	/**
	 * Porta sul record anagra_c i dati del record fassi non ancora valorizzati;
	 * i dati di reperibilita' forniti dall'anagrafe prevalgono sui default.
	 */
	public static void putDatiFassiSuAnagraC(Hashtable fassi, ISASRecord anagraC) throws ISASMisuseException {
		// A null fassi leaves the record untouched.
		if (fassi == null)
			return;
		for (int i = 0; i < CAMPI.length; i++) {
			Object val = fassi.get(CAMPI[i][1]);
			// Blank fassi values never overwrite anything, whether the field is _rep or not.
			if (vuoto(val))
				continue;
			// _rep fields are overwritten whenever fassi has a value, so they replace defaults set
			// earlier by valorizzaDefaultReperibilita. All other fields only fill blanks.
			boolean rep = CAMPI[i][0].endsWith("_rep");
			if (rep || vuoto(anagraC.get(CAMPI[i][0])))
				anagraC.put(CAMPI[i][0], val.toString().trim());
		}
	}

	private static boolean vuoto(Object o) {
		// Whitespace-only counts as empty.
		return o == null || o.toString().trim().equals("");
	}
}
