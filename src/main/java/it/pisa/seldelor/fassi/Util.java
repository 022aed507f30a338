package it.pisa.seldelor.fassi;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Utilita' per gli elenchi di anagrafiche restituiti alle griglie.
 */
public class Util {

	/**
	 * Aggiunge in coda all'elenco l'Hashtable di paginazione (dimension = numero
	 * di anagrafiche, currentRecord = 0), come l'ultimo elemento di
	 * ISASCursor.paginate.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static void addPaginateMetadata(Vector v) {
		Hashtable h = new Hashtable();
		h.put("dimension", Integer.valueOf(v.size()));
		h.put("currentRecord", Integer.valueOf(0));
		v.add(h);
	}
}
