package it.seldelor.app.sinssnt.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Diagnosi della scheda medica (codici diag1..diag5 con data data_diag), decodificate da
 * tab_diagnosi, per la scheda SO; tutto sulla connessione del chiamante.
 */
public class SkMedBaseEJB extends GenericConnectionEJB {

	/**
	 * Mette in dbr le ultime diagnosi dell'assistito (n_cartella) alla data di apertura della
	 * scheda medica (skm_data_apertura; senza data le ultime in assoluto): codici, descrizioni
	 * (desc_diag1..5), data (data_diag) e l'elenco diagn_associate, una riga per codice.
	 */
	public void leggiDiagnosi(ISASConnection dbc, ISASRecord dbr) throws Exception {
		Vector valori = new Vector();
		// n_cartella is trimmed and parsed first, so a blank or non-numeric value throws
		// NumberFormatException before any query runs.
		valori.add(Integer.valueOf(ISASUtil.getValoreStringa(dbr, "n_cartella").trim()));
		String critData = "";
		String dtApertura = ISASUtil.getValoreStringa(dbr, "skm_data_apertura");
		if (ISASUtil.valida(dtApertura)) {
			// With an opening date, the newest diagnosis on or before it is taken. Without one,
			// the subquery takes the newest of all. Example: diagnoses on day 10 and day 40,
			// opening on day 25: the day-10 row is used.
			critData = " AND d2.data_diag <= ?";
			// The date is converted to aaaa-mm-gg because java.sql.Date.valueOf accepts only the
			// yyyy-mm-dd form.
			valori.add(java.sql.Date.valueOf(new NumberDateFormat().formDate(dtApertura, "aaaa-mm-gg")));
		}
		ISASRecord dbrDiag = dbc.readRecord("SELECT d1.* FROM diagnosi d1 WHERE d1.n_cartella = ?"
				+ " AND d1.data_diag = (SELECT MAX(d2.data_diag) FROM diagnosi d2 WHERE d2.n_cartella = d1.n_cartella" + critData + ")", valori.toArray());
		Vector vdbr = new Vector();
		// A record whose five codes are all empty is ignored. dbr keeps its own diag fields and
		// diagn_associate becomes an empty list.
		if (dbrDiag != null && decodificaDiagn(dbc, dbrDiag)) {
			for (int k = 1; k <= 5; k++) {
				dbr.put("diag" + k, dbrDiag.get("diag" + k));
				dbr.put("desc_diag" + k, dbrDiag.get("desc_diag" + k));
			}
			dbr.put("data_diag", dbrDiag.get("data_diag"));
			costruisci5Rec(dbc, dbrDiag, vdbr, "0");
		}
		// This is always set, so readers find a Vector even when there are no diagnoses.
		dbr.put("diagn_associate", vdbr);
	}

	/**
	 * Decodifica i codici diag1..diag5 del record in desc_diag1..5; true se almeno un codice c'e'.
	 */
	public boolean decodificaDiagn(ISASConnection dbc, ISASRecord dbr) throws Exception {
		boolean esistono = false;
		for (int k = 1; k <= 5; k++) {
			String cod = ISASUtil.getValoreStringa(dbr, "diag" + k);
			if (ISASUtil.valida(cod))
				esistono = true;
			// Every desc_diagN is written whatever the code, so no description from an earlier
			// read survives.
			dbr.put("desc_diag" + k, ISASUtil.getDecode(dbc, "tab_diagnosi", "cod_diagnosi", cod, "diagnosi"));
		}
		return esistono;
	}

	/**
	 * Una riga per codice di diagnosi in vett: la prima e' il record stesso (progr "1", dt_diag =
	 * data_diag), le altre copie con progr 2..5 e dt_diag vuota, fino al primo codice vuoto; in
	 * ogni riga cod_alldiag, desc_alldiag e clr_column.
	 */
	public void costruisci5Rec(ISASConnection dbc, ISASRecord dbr, Vector vett, String coloreCol) throws Exception {
		// The record itself is always the first row, even when diag1 is empty.
		dbr.put("cod_alldiag", dbr.get("diag1"));
		dbr.put("desc_alldiag", dbr.get("desc_diag1"));
		dbr.put("progr", "1");
		dbr.put("dt_diag", dbr.get("data_diag"));
		dbr.put("clr_column", coloreCol);
		vett.addElement(dbr);
		// The field table is taken after the puts above, so the copies also carry clr_column.
		// Their cod_alldiag, desc_alldiag, progr and dt_diag are overwritten below.
		Hashtable h1 = dbr.getHashtable();
		for (int j = 2; j <= 5; j++) {
			// Rows stop at the first empty code. Example: codes 1, 2 and 4 filled gives rows for 1
			// and 2 only.
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(dbr, "diag" + j)))
				break;
			ISASRecord dbrJ = dbc.newRecord("diagnosi");
			for (Enumeration en = h1.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbrJ.put(k, h1.get(k));
			}
			dbrJ.put("cod_alldiag", dbr.get("diag" + j));
			dbrJ.put("desc_alldiag", dbr.get("desc_diag" + j));
			dbrJ.put("progr", j + "");
			dbrJ.put("dt_diag", "");
			vett.addElement(dbrJ);
		}
	}
}
