package it.pisa.seldelor.fassi;

import it.pisa.seldelor.comune.InterrogazioneComuneFile;

import java.util.Hashtable;
import java.util.Vector;

/*
 * STAND-IN for the regional patient registry web service (an outside service that can't be
 * reached here). It answers from the patients it holds in a small data file: the classpath
 * resource /stubs/anagrafe_regionale.csv, or the file named by the system property
 * "stubs.anagrafe.regionale" (format in InterrogazioneComuneFile.leggiFile). Each patient is given
 * with the FASSI keys the grid and FassiEJB.insert_cartella read (codicereg, cognome, nome, afisc,
 * datans, comunenas, cittadinanza, comune_res, indirizzo_res, cap_res, comune_dom, indirizzo_dom,
 * cod_medico, des_medico, motivo_var, data_decesso), n_cartella "0" (not known to the registry).
 */
public class InterrogazioneAnagraficaFile implements InterrogazioneAnagrafica {

	public static final String RISORSA = "/stubs/anagrafe_regionale.csv";
	public static final String PROPRIETA = "stubs.anagrafe.regionale";

	public Vector getAnagrafiche(String nome, String cognome, String codiceRegionale, String codFiscale, Object filtro, String metodo, int start, int stop) throws Exception {
		Vector<Hashtable<String, String>> trovati = new Vector<Hashtable<String, String>>();
		for (Hashtable<String, String> p : InterrogazioneComuneFile.leggiFile(RISORSA, PROPRIETA)) {
			if (InterrogazioneComuneFile.confronta(p.get("nome"), nome, metodo)
					&& InterrogazioneComuneFile.confronta(p.get("cognome"), cognome, metodo)
					&& InterrogazioneComuneFile.confronta(p.get("id_regionale"), codiceRegionale, "u")
					&& InterrogazioneComuneFile.confronta(p.get("afisc"), codFiscale, "u"))
				trovati.add(rigaFassi(p));
		}
		return InterrogazioneComuneFile.pagina(trovati, start, stop);
	}

	private static Hashtable<String, String> rigaFassi(Hashtable<String, String> p) {
		Hashtable<String, String> h = new Hashtable<String, String>(p);
		h.remove("asr_empi");
		h.remove("esenzioni");
		h.remove("attivo");
		if (p.get("id_regionale") != null)
			h.put("codicereg", h.remove("id_regionale"));
		String medico = ((p.get("cognome_medico") == null ? "" : p.get("cognome_medico")) + " " + (p.get("nome_medico") == null ? "" : p.get("nome_medico"))).trim();
		if (!medico.equals(""))
			h.put("des_medico", medico);
		h.put("n_cartella", "0");
		return h;
	}
}
