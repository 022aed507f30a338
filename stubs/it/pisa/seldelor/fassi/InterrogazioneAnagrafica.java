package it.pisa.seldelor.fassi;

import java.util.Vector;

/*
 * STAND-IN for the client interface of the regional patient registry web service (interrogazione
 * anagrafica FASSI), an outside service that can't be reached here. Only the member FassiEJB calls;
 * the working implementation is InterrogazioneAnagraficaFile.
 */
public interface InterrogazioneAnagrafica {

	/**
	 * Patients matching the filters (null or "" = no filter; nome/cognome compared by metodo "u"
	 * equal, "i" starting with, "c" containing), at most stop from start (0-based), as Hashtables
	 * with the FASSI grid keys, followed by the paging Hashtable (dimension, currentRecord).
	 */
	Vector getAnagrafiche(String nome, String cognome, String codiceRegionale, String codFiscale, Object filtro, String metodo, int start, int stop) throws Exception;
}
