package it.seldelor.zk.generic_controllers;

import it.pisa.seldelor.isas2.ISASRecord;
import it.seldelor.zk.util.UtilForUI;

import java.util.Map;

import org.zkoss.util.resource.Labels;

/**
 * Lista-form in memoria che rifiuta righe con la stessa chiave di un'altra riga.
 */
public class GenericSeldelorGridFormCtrl extends SeldelorGridFormCtrl {

	private static final long serialVersionUID = 1L;

	/**
	 * false (con un avviso che nomina labels) quando un'altra riga, non quella in modifica, ha gli
	 * stessi valori per le colonne dbNames.
	 */
	protected boolean noDuplicati(String[] values, String[] dbNames, String[] labels) {
		// Without values, key columns or a list model there is nothing to compare, so the row is
		// accepted.
		if (values == null || dbNames == null || clb == null || clb.getModel() == null)
			return true;
		// In update the selected row is the one being edited, and it must not count as its own
		// duplicate.
		int inModifica = UPDATE.equals(stato_corr) ? clb.getSelectedIndex() : -1;
		for (int i = 0; i < clb.getModel().getSize(); i++) {
			if (i == inModifica)
				continue;
			Object riga = clb.getModel().getElementAt(i);
			boolean uguale = true;
			// values must have at least dbNames.length entries, in the same order as dbNames.
			for (int k = 0; k < dbNames.length && uguale; k++) {
				Object v = valore(riga, dbNames[k]);
				// Both sides are trimmed and null counts as "", so " 12" and "12" are duplicates,
				// and so are null and "".
				String s = v == null ? "" : v.toString().trim();
				uguale = s.equals(values[k] == null ? "" : values[k].trim());
			}
			if (uguale) {
				UtilForUI.standardExclamation(Labels.getLabel("grid.row.duplicated",
						new Object[] { labels == null ? "" : String.join(", ", labels) }));
				return false;
			}
		}
		return true;
	}

	private static Object valore(Object riga, String col) {
		try {
			if (riga instanceof ISASRecord)
				return ((ISASRecord) riga).get(col);
		} catch (Exception e) {
			// A failing read counts as null, which the comparison treats as "".
			return null;
		}
		return riga instanceof Map ? ((Map<?, ?>) riga).get(col) : null;
	}
}
