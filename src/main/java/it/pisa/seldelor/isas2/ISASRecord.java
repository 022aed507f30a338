package it.pisa.seldelor.isas2;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * Una riga del database (o un contenitore di valori): chiavi in minuscolo per i campi letti,
 * che get e put ritrovano senza badare a maiuscole e minuscole;
 * valori String, Integer, Double o java.sql.Date; i campi nulli non compaiono nella Hashtable.
 * Ricorda la tabella da cui proviene e i valori letti, con cui writeRecord e deleteRecord
 * ritrovano la riga.
 */
public class ISASRecord implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Hashtable cannot hold null, hence the separate set of null keys.
	 */
	private Hashtable<String, Object> valori = new Hashtable<String, Object>();
	/** chiavi impostate esplicitamente a null */
	private HashSet<String> nulli = new HashSet<String>();

	/** tabella a cui il record appartiene (null se non scrivibile) */
	String tabella = null;
	/** true per un record creato con newRecord e non ancora scritto */
	boolean nuovo = false;
	/** valori letti dal database (o scritti per ultimi), per ritrovare la riga */
	Hashtable<String, Object> originali = null;
	/** colonne presenti nella lettura (anche se nulle) */
	HashSet<String> colonneLette = null;

	public ISASRecord() {
	}

	ISASRecord(String tabella, boolean nuovo) {
		this.tabella = tabella;
		this.nuovo = nuovo;
	}

	public Object get(String key) throws ISASMisuseException {
		if (key == null)
			return null;
		return valori.get(chiave(key));
	}

	public void put(String key, Object value) throws ISASMisuseException {
		if (key == null)
			throw new ISASMisuseException("ISASRecord.put: chiave nulla");
		key = chiave(key);
		// A null value removes the key and records it in nulli, so isNullo can tell "set to null"
		// from "never set".
		if (value == null) {
			valori.remove(key);
			nulli.add(key);
		} else {
			valori.put(key, value);
			nulli.remove(key);
		}
	}

	@SuppressWarnings({ "rawtypes" })
	public Hashtable getHashtable() {
		return valori;
	}

	@SuppressWarnings("rawtypes")
	public void putHashtable(Map h) throws ISASMisuseException {
		// A null map is ignored; each key becomes a String and goes through put, so case matching
		// applies.
		if (h == null)
			return;
		for (Iterator it = h.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			put(String.valueOf(e.getKey()), e.getValue());
		}
	}

	/** Il record di database sottostante: e' questo stesso record. */
	public ISASRecord getDBRecord() {
		return this;
	}

	/** true se la chiave e' stata impostata a null con put */
	boolean isNullo(String key) {
		key = chiave(key);
		return nulli.contains(key) && !valori.containsKey(key);
	}

	/** La chiave presente che differisce da key solo per maiuscole e minuscole (come i nomi Oracle non quotati), o key. */
	private String chiave(String key) {
		// An exact match wins; otherwise the first key equal ignoring case, so "COD_FISC" finds a
		// stored "cod_fisc". The scan is linear in the number of keys.
		if (!valori.containsKey(key) && !nulli.contains(key)) {
			for (String k : valori.keySet())
				if (k.equalsIgnoreCase(key))
					return k;
			for (String k : nulli)
				if (k.equalsIgnoreCase(key))
					return k;
		}
		return key;
	}

	public String toString() {
		return (tabella != null ? tabella : "") + valori.toString();
	}
}
