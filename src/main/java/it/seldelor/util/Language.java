package it.seldelor.util;

import it.seldelor.zk.composite_components.SeldelorCombobox;

import java.util.Locale;
import java.util.TreeMap;

import org.zkoss.util.Locales;

/**
 * Lingue dell'interfaccia: l'italiano (file di etichette di base) e ogni lingua per cui e'
 * presente il file web/languages/generic_&lt;locale&gt;.properties.
 */
public class Language {

	public static final String LABEL_PATH = "web/languages/";
	public static final String LABEL_FILE = "generic";

	/**
	 * Riempie la combo con una voce vuota e le lingue disponibili (value = codice del
	 * locale, es. "it" o "en_US") e seleziona quella corrente.
	 */
	public static void loadComboLanguage(SeldelorCombobox combo) {
		TreeMap<String, String> lingue = new TreeMap<String, String>();
		// Italian is always listed because it is the base label file and needs no file of its own.
		Locale it = Locale.ITALIAN;
		lingue.put(it.toString(), it.getDisplayName(it));
		ClassLoader cl = Language.class.getClassLoader();
		for (Locale l : Locale.getAvailableLocales()) {
			// The root locale (empty code) and codes already listed are skipped.
			if (l.toString().isEmpty() || lingue.containsKey(l.toString()))
				continue;
			// A locale is listed only if its file is on the class path, e.g.
			// web/languages/generic_en_US.properties.
			if (cl.getResource(LABEL_PATH + LABEL_FILE + "_" + l + ".properties") != null)
				lingue.put(l.toString(), l.getDisplayName(l));
		}
		// The combo is cleared first so repeated calls do not duplicate the items.
		combo.clear();
		SeldelorComboRepository.addComboValueEmpty(combo);
		for (String codice : lingue.keySet())
			SeldelorComboRepository.addComboItem(combo, codice, lingue.get(codice));

		// la lingua corrente, o l'italiano delle etichette di base se non ha un suo file
		Locale corrente = Locales.getCurrent();
		String scelta = it.toString();
		if (corrente != null) {
			// An exact match comes first, then the language alone: a current en_GB with only
			// generic_en listed selects "en".
			if (lingue.containsKey(corrente.toString()))
				scelta = corrente.toString();
			else if (lingue.containsKey(corrente.getLanguage()))
				scelta = corrente.getLanguage();
		}
		combo.setSelectedValue(scelta);
	}
}
