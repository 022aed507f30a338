package it.seldelor.util;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.zul.Comboitem;
import org.zkoss.zul.Label;

/**
 * Riempimento delle combo (item con value = codice e label = descrizione) dai risultati dei
 * metodi degli EJB chiamati per nome, con una cache dell'applicazione per chiave.
 */
public class SeldelorComboRepository {

	private static final Log LOG = LogFactory.getLog(SeldelorComboRepository.class);

	/** chiave -> coppie {codice, descrizione} */
	private static final Map<String, Vector<String[]>> cache = new ConcurrentHashMap<String, Vector<String[]>>();

	public static void addComboItem(SeldelorCombobox cbx, String value, String label) {
		Comboitem item = new Comboitem(label);
		item.setValue(value);
		cbx.appendChild(item);
	}

	public static void addComboValueEmpty(SeldelorCombobox cbx) {
		addComboItem(cbx, "", "");
	}

	/**
	 * Se la chiave non e' in cache chiama method(myLogin, params) sull'EJB e ne tiene le
	 * coppie valueCol/labelCol; poi riempie la combo (svuotata prima), con una voce vuota in
	 * testa se firstBlank.
	 */
	public static void comboPreLoad(String cacheKey, Object ejb, String method, Hashtable<?, ?> params,
			SeldelorCombobox cbx, Object keyToLock, String valueCol, String labelCol, boolean firstBlank)
			throws Exception {
		// Check and put are not atomic: two first calls with the same key may both call the EJB,
		// and the later put wins.
		Vector<String[]> voci = cache.get(cacheKey);
		if (voci == null) {
			// The key alone selects the cached list, so the key must also identify params. A null
			// result caches an empty list.
			voci = toPairs((Vector<?>) SeldelorClass.isasInvoke(ejb, method, params), valueCol, labelCol);
			cache.put(cacheKey, voci);
		}
		fill(cbx, voci, firstBlank);
	}

	/**
	 * Come comboPreLoad, senza voce vuota (voci di tab_voci).
	 */
	public static void comboLoadTabVoci(String cacheKey, Object ejb, String method, Hashtable<?, ?> params,
			SeldelorCombobox cbx, Object keyToLock, String valueCol, String labelCol) throws Exception {
		comboPreLoad(cacheKey, ejb, method, params, cbx, keyToLock, valueCol, labelCol, false);
	}

	/**
	 * Chiama method(myLogin, params, chiavi) che restituisce chiave -> Vector di record e
	 * riempie la combo registrata sotto ogni chiave.
	 */
	@SuppressWarnings("unchecked")
	public static void comboPreLoadAll(Object ejb, String method, Hashtable<?, ?> params,
			Hashtable<String, SeldelorCombobox> combos, Hashtable<String, Label> labels, String valueCol,
			String labelCol, boolean firstBlank) throws Exception {
		// The keys are copied once so the EJB receives them in the same order they are filled.
		Vector<String> chiavi = new Vector<String>(combos.keySet());
		Hashtable<String, ?> res = (Hashtable<String, ?>) SeldelorClass.invoke(ejb, method,
				SeldelorSessionManager.getInstance().getMyLogin(), params, chiavi);
		for (String chiave : chiavi) {
			SeldelorCombobox cbx = combos.get(chiave);
			// A null result or a missing key leaves the combo empty, apart from the blank item if
			// firstBlank. These results are never cached.
			Vector<?> v = res == null ? null : (Vector<?>) res.get(chiave);
			fill(cbx, toPairs(v, valueCol, labelCol), firstBlank);
		}
	}

	/**
	 * Riempie la combo dalle voci codice -> descrizione della mappa, nell'ordine della mappa.
	 */
	public static void populateCombobox(SeldelorCombobox cbx, Map<String, String> voci, boolean firstBlank) {
		// The combo is cleared first. A null map leaves only the blank item, if firstBlank is set.
		cbx.clear();
		if (firstBlank)
			addComboValueEmpty(cbx);
		if (voci != null)
			for (Map.Entry<String, String> e : voci.entrySet())
				addComboItem(cbx, e.getKey(), e.getValue());
	}

	public static void populateCombobox(SeldelorCombobox cbx, Vector<ISASRecord> records, String valueCol,
			String labelCol, boolean firstBlank) throws Exception {
		fill(cbx, toPairs(records, valueCol, labelCol), firstBlank);
	}

	/**
	 * Svuota tutta la cache.
	 */
	public static void unload() {
		// After this, every comboPreLoad calls its EJB again.
		cache.clear();
	}

	public static void unload(String cacheKey) {
		// The null check matters because ConcurrentHashMap throws on a null key.
		if (cacheKey != null)
			cache.remove(cacheKey);
	}

	/**
	 * Le voci della combo come testo, per i log.
	 */
	public static String stampaCompbo(SeldelorCombobox cbx) {
		StringBuilder sb = new StringBuilder(cbx.getId()).append(" [");
		for (Comboitem item : cbx.getItems())
			sb.append((Object) item.getValue()).append('=').append(item.getLabel()).append("; ");
		return sb.append(']').toString();
	}

	private static void fill(SeldelorCombobox cbx, Vector<String[]> voci, boolean firstBlank) {
		cbx.clear();
		if (firstBlank)
			addComboValueEmpty(cbx);
		for (String[] v : voci)
			addComboItem(cbx, v[0], v[1]);
	}

	private static Vector<String[]> toPairs(Vector<?> v, String valueCol, String labelCol) throws Exception {
		Vector<String[]> voci = new Vector<String[]>();
		// A null vector gives an empty list, never null, so fill can loop over it.
		if (v == null)
			return voci;
		for (Object o : v) {
			Object value;
			Object label;
			if (o instanceof ISASRecord) {
				value = ((ISASRecord) o).get(valueCol);
				label = ((ISASRecord) o).get(labelCol);
			} else if (o instanceof Map) {
				value = ((Map<?, ?>) o).get(valueCol);
				label = ((Map<?, ?>) o).get(labelCol);
			} else {
				// elemento di paginazione o non riconosciuto
				LOG.debug("voce di combo ignorata: " + o);
				continue;
			}
			// A missing column or a null value becomes "", so no item value or label is ever null.
			voci.add(new String[] { value == null ? "" : value.toString(), label == null ? "" : label.toString() });
		}
		return voci;
	}
}
