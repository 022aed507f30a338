package it.pisa.seldelor.isas2;

import java.util.Collections;
import java.util.Enumeration;

/**
 * Colonne di una tabella e il loro tipo con i nomi Oracle (DATE, NUMBER, INTEGER, VARCHAR2, ...).
 */
public class ISASMetaInfo {

	private ISASConnection.InfoTabella info;

	public ISASMetaInfo(ISASConnection dbc, String tabella) throws Exception {
		info = dbc.infoTabella(tabella);
		// A table with no columns is treated as missing.
		if (info.tipi.isEmpty())
			throw new ISASMisuseException("Tabella inesistente: " + tabella);
	}

	public Enumeration<String> getCampi() throws Exception {
		return Collections.enumeration(info.nomiTipo.keySet());
	}

	public String getType(String campo) throws Exception {
		// The name is trimmed and lower-cased first, so " CodFisc " looks up "codfisc".
		return campo == null ? null : info.nomiTipo.get(campo.trim().toLowerCase());
	}
}
