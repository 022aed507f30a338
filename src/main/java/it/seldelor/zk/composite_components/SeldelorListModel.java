package it.seldelor.zk.composite_components;

import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Collection;
import java.util.Map;

import org.zkoss.zul.ListModelList;

/**
 * Modello di lista le cui righe sono ISASRecord o Map (Hashtable).
 */
public class SeldelorListModel<E> extends ListModelList<E> {

	private static final long serialVersionUID = 1L;

	public SeldelorListModel() {
		super();
	}

	/**
	 * Una collezione null da' un modello vuoto (risultato di query senza righe).
	 */
	public SeldelorListModel(Collection<? extends E> c) {
		super();
		if (c != null)
			addAll(c);
	}

	/**
	 * Valore della colonna nella riga indicata, null se manca.
	 */
	public Object getFromRow(int row, String column) {
		// An index outside 0..size-1 throws before the try. Rows that are neither ISASRecord nor
		// Map give null.
		Object r = get(row);
		try {
			if (r instanceof ISASRecord)
				return ((ISASRecord) r).get(column);
			if (r instanceof Map)
				return ((Map<?, ?>) r).get(column);
		} catch (Exception e) {
			// Exceptions from ISASRecord are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
		return null;
	}

	/**
	 * Scrive il valore nella colonna della riga indicata (un valore null toglie la chiave
	 * dalle righe Map).
	 */
	@SuppressWarnings("unchecked")
	public void setValueAt(Object value, int row, String column) {
		Object r = get(row);
		try {
			// Rows of any other type are left unchanged without an error.
			if (r instanceof ISASRecord)
				((ISASRecord) r).put(column, value);
			else if (r instanceof Map) {
				// A null value removes the key instead of storing it, because a Hashtable row
				// would throw NullPointerException on a null value.
				if (value == null)
					((Map<String, Object>) r).remove(column);
				else
					((Map<String, Object>) r).put(column, value);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
