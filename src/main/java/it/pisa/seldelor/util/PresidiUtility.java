package it.pisa.seldelor.util;

import it.pisa.seldelor.isas2.ISASConnection;

import java.util.StringTokenizer;

/**
 * Pezzi di condizione SQL per la ricerca dei presidi (vista presidi_data).
 * Ognuno comincia con " AND " ed e' "" quando il filtro non e' dato.
 */
public class PresidiUtility {

	/** Presidi validi alla data di riferimento (aaaa-mm-gg o gg/mm/aaaa). */
	public static String getFiltroDtPres(ISASConnection dbc, String dtRif) {
		if (!ISASUtil.valida(dtRif))
			return "";
		// The date literal is written in the format of dbc's database.
		String d = dbc.formatDbDate(dtRif);
		// A presidio with no data_fine is open-ended and stays valid from data_inizio on.
		return " AND data_inizio <= " + d + " AND (data_fine IS NULL OR data_fine >= " + d + ")";
	}

	/**
	 * Presidi con almeno uno dei tipi di assistenza (tipo_ass1..tipo_ass4) fra
	 * quelli elencati, separati da ";" (es. "S01;S03;").
	 */
	public static String getFiltroAttPresInStr(String attivita) {
		if (!ISASUtil.valida(attivita))
			return "";
		String lista = "";
		// Empty tokens are skipped, so a trailing ";" is harmless: "S01;S03;" gives 'S01','S03'.
		StringTokenizer st = new StringTokenizer(attivita, ";");
		while (st.hasMoreTokens()) {
			String t = st.nextToken().trim();
			if (t.length() > 0)
				lista += (lista.length() > 0 ? "," : "") + "'" + ServerUtility.duplicateChar(t, "'") + "'";
		}
		// Input made only of separators adds no filter.
		if (lista.length() == 0)
			return "";
		String ret = " AND (";
		// The same list is tested against all four columns. The ORs sit inside one parenthesis so
		// the caller's AND chain keeps its meaning.
		for (int i = 1; i <= 4; i++)
			ret += (i > 1 ? " OR " : "") + "tipo_ass" + i + " IN (" + lista + ")";
		return ret + ")";
	}

	/** Presidi del tipo indicato (aster_tipopres). */
	public static String getFiltroTpPres(String tipo) {
		if (!ISASUtil.valida(tipo))
			return "";
		return " AND aster_tipopres = '" + ServerUtility.duplicateChar(tipo.trim(), "'") + "'";
	}
}
