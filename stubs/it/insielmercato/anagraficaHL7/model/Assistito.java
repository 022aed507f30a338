package it.insielmercato.anagraficaHL7.model;

import java.util.Hashtable;
import java.util.List;

/*
 * STAND-IN for the patient bean of the regional HL7 patient registry client (an outside library
 * that can't be had here). It holds the registry's data of the patient under the column names of
 * the stand-in's data file (QryAnagraficaHL7); getCodiceRegionale is the ASR-EMPI identifier.
 */
public class Assistito {

	private final Hashtable<String, String> dati;
	private final List<Esenzione> esenzioni;

	public Assistito(Hashtable<String, String> dati, List<Esenzione> esenzioni) {
		this.dati = dati;
		this.esenzioni = esenzioni;
	}

	/** identificativo ASR-EMPI */
	public String getCodiceRegionale() {
		return dati.get("asr_empi");
	}

	/** a registry value by its data-file column name (null when missing) */
	public String getDato(String colonna) {
		return dati.get(colonna);
	}

	public List<Esenzione> getEsenzioni() {
		return esenzioni;
	}
}
