package it.pisa.seldelor.profile2;

import java.util.Hashtable;

/**
 * Profilo dell'operatore collegato: parametri (chiave/valore) caricati al login e letti dalle
 * maschere.
 */
public class profile extends Hashtable<String, Object> {

	private static final long serialVersionUID = 1L;

	/** Valore del parametro come stringa, null se non impostato. */
	public String getParameter(String key) {
		// Hashtable.get throws on a null key, so a null key returns null instead.
		Object o = (key == null ? null : get(key));
		return o == null ? null : o.toString();
	}
}
