package it.seldelor.app.sinssnt.util;

import java.util.Map;
import java.util.TreeMap;

import org.zkoss.util.resource.Labels;

/**
 * Voci fisse delle combo (codice -> etichetta).
 */
public class ComboModelRepository {

	/**
	 * Tipo di servizio dei magazzini (f_magazzini.tipo_serv) a cui e' abilitato l'operatore.
	 */
	public static final Map<String, String> SERVIZIO = new TreeMap<String, String>();

	static {
		// The labels are read once, when the class loads, in the locale current at that moment.
		// The TreeMap keeps F before P.
		SERVIZIO.put("F", Labels.getLabel("combo.servizio.F"));
		SERVIZIO.put("P", Labels.getLabel("combo.servizio.P"));
	}
}
