package it.pisa.seldelor.comune;

import java.util.Vector;

/*
 * STAND-IN for the client interface of the municipal population registry (anagrafe comunale), an
 * outside service of the municipalities that can't be reached here. Only the members
 * it.pisa.seldelor.sinssnt.anagcom.getAnagComunale calls. The working implementation is
 * InterrogazioneComuneFile.
 */
public interface InterrogazioneComune {

	/**
	 * People matching the filters (null or "" = no filter): nome/cognome compared by modo ("u"
	 * equal, "i" starting with, "c" containing, ignoring case), codFisc and nascita equal. Returns
	 * at most stop people from start (0-based) as Hashtables with the registry's keys
	 * (cognome, nome, afisc, sesso, datans, comunenas, nazione, comune_res, indirizzo_res,
	 * quartiere, status, ...), followed by the paging Hashtable (dimension, currentRecord); empty
	 * when nobody matches.
	 */
	Vector getAnagrafiche(String nome, String cognome, String matricola, String codFisc, java.util.Date nascita, String modo, int start, int stop) throws Exception;

	/** the members of the family of the person with this fiscal code, the person included */
	Object getFamigliaByCodiceFiscale(String codFisc) throws Exception;
}
