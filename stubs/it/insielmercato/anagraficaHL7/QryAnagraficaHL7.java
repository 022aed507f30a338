package it.insielmercato.anagraficaHL7;

import it.insielmercato.anagraficaHL7.model.Assistito;
import it.insielmercato.anagraficaHL7.model.Esenzione;
import it.insielmercato.anagraficaHL7.model.PatientResponse;
import it.insielmercato.anagraficaHL7.model.QueryFilter;
import it.insielmercato.anagraficaHL7.model.QueryResponse;
import it.pisa.seldelor.comune.InterrogazioneComuneFile;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/*
 * STAND-IN for the query client of the regional HL7 patient registry (anagrafe centrale /
 * ASR-EMPI, Insiel library and service that can't be had here). It answers from the patients it
 * holds in a small data file: the classpath resource /stubs/anagrafe_regionale.csv, or the file
 * named by the system property "stubs.anagrafe.regionale" (format in
 * InterrogazioneComuneFile.leggiFile). Filters: idRegionale (registry code or ASR-EMPI id),
 * codice fiscale, birth date, birth town and sex equal, surname and name starting with; a query
 * without filters, or with more than MAX_RISULTATI answers, gives only the number of matches.
 */
public class QryAnagraficaHL7 {

	public static final String RISORSA = "/stubs/anagrafe_regionale.csv";
	public static final String PROPRIETA = "stubs.anagrafe.regionale";
	/** most answers the registry gives back */
	public static final int MAX_RISULTATI = 100;

	public PatientResponse cercaAnagrafica(QueryFilter f) throws Exception {
		String nascita = f.getDataNascita() == null ? null : f.getDataNascita().toString();
		boolean filtrata = vale(f.getIdRegionale()) || vale(f.getCodiceFiscale()) || vale(f.getCognome()) || vale(f.getNome())
				|| nascita != null || vale(f.getComuneNascita()) || vale(f.getSesso());
		List<QueryResponse> trovati = new ArrayList<QueryResponse>();
		for (Hashtable<String, String> p : InterrogazioneComuneFile.leggiFile(RISORSA, PROPRIETA)) {
			boolean idOk = !vale(f.getIdRegionale()) || f.getIdRegionale().trim().equals(p.get("id_regionale"))
					|| f.getIdRegionale().trim().equals(p.get("asr_empi"));
			if (idOk && InterrogazioneComuneFile.confronta(p.get("afisc"), f.getCodiceFiscale(), "u")
					&& InterrogazioneComuneFile.confronta(p.get("cognome"), f.getCognome(), "i")
					&& InterrogazioneComuneFile.confronta(p.get("nome"), f.getNome(), "i")
					&& InterrogazioneComuneFile.confronta(p.get("datans"), nascita, "u")
					&& InterrogazioneComuneFile.confronta(p.get("comunenas"), f.getComuneNascita(), "u")
					&& InterrogazioneComuneFile.confronta(p.get("sesso"), f.getSesso(), "u"))
				trovati.add(new QueryResponse(new Assistito(p, esenzioni(p.get("esenzioni")))));
		}
		if (!filtrata || trovati.size() > MAX_RISULTATI)
			return new PatientResponse(null, trovati.size());
		return new PatientResponse(trovati, trovati.size());
	}

	private static boolean vale(String s) {
		return s != null && !s.trim().equals("");
	}

	/** "codice:inizio:fine,codice:inizio:fine" */
	private static List<Esenzione> esenzioni(String elenco) {
		List<Esenzione> l = new ArrayList<Esenzione>();
		if (elenco != null)
			for (String e : elenco.split(",")) {
				String[] parti = e.split(":", -1);
				if (parti[0].trim().equals(""))
					continue;
				l.add(new Esenzione(parti[0].trim(), parti.length > 1 && vale(parti[1]) ? parti[1].trim() : null,
						parti.length > 2 && vale(parti[2]) ? parti[2].trim() : null));
			}
		return l;
	}
}
