/*
 * Prints one patient's registry card. Values of the row chosen in the search are copied from par
 * under fassi column names, then overlaid with the fassi record found by cod_fisc. Municipality,
 * citizenship and doctor codes are decoded into descriptions, and every CAMPI placeholder is
 * written into the single "scheda" section.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Stampa della scheda anagrafica dell'assistito scelto nella ricerca (SINS_FO_FASSI, chiamata da
 * FassiGridCtrl.executePrint): i dati della riga scelta, completati con quelli dell'anagrafe
 * assistiti (fassi) quando vi si trova il codice fiscale.
 */
public class FoFassiEJB extends SINSSNTConnectionEJB {

	/** parametro della stampa -> campo di fassi */
	private static final String[] PARAMETRI = { "cognome", "cognome", "nome", "nome", "data_nasc", "datans",
			"cod_com_nasc", "comunenas", "cod_fisc", "afisc", "codicereg", "codicereg" };

	/** segnaposto #campo# del modello fassi.fo */
	private static final String[] CAMPI = { "cognome", "nome", "sesso", "datans", "comunenas", "desc_comunenas",
			"afisc", "codicereg", "cod_usl", "cittadinanza", "desc_cittadinanza", "indirizzo_res", "cap_res",
			"comune_res", "desc_comune_res", "indirizzo_dom", "cap_dom", "comune_dom", "desc_comune_dom", "numtel1",
			"numtel2", "cod_medico", "des_medico", "dt_scelta_medico", "data_decesso" };

	public byte[] queryFassi(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {
		ISASConnection dbc = null;
		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			Hashtable<String, Object> dati = new Hashtable<String, Object>();
			// PARAMETRI holds pairs: the even index is the parameter name and the next entry is
			// the fassi column, e.g. i=8 copies par "cod_fisc" into "afisc". Only values that pass
			// valida are copied.
			for (int i = 0; i < PARAMETRI.length; i += 2)
				if (ISASUtil.valida(ISASUtil.getValoreStringa(par, PARAMETRI[i])))
					dati.put(PARAMETRI[i + 1], par.get(PARAMETRI[i]));
			ISASRecord dbr = dbc.readRecord("SELECT * FROM fassi WHERE afisc = ?", ISASUtil.getValoreStringa(par, "cod_fisc"));
			// Added after the par values, so fassi columns with the same name replace them, e.g.
			// the stored cognome replaces the one from the search row.
			if (dbr != null)
				dati.putAll(dbr.getHashtable());
			// The decodes read the merged values, so they must follow the overlay above.
			dati.put("desc_comunenas", ISASUtil.getDecode(dbc, "comuni", "codice", dati.get("comunenas"), "descrizione"));
			dati.put("desc_comune_res", ISASUtil.getDecode(dbc, "comuni", "codice", dati.get("comune_res"), "descrizione"));
			dati.put("desc_comune_dom", ISASUtil.getDecode(dbc, "comuni", "codice", dati.get("comune_dom"), "descrizione"));
			dati.put("desc_cittadinanza", ISASUtil.getDecode(dbc, "cittadin", "cd_cittadin", dati.get("cittadinanza"), "des_cittadin"));
			dati.put("des_medico", ISASUtil.getDecode(dbc, "medici", "mecodi", dati.get("cod_medico"),
					"nvl(trim(mecogn),'')||' '||nvl(trim(menome),'')", "medico"));

			Hashtable<String, String> h = new Hashtable<String, String>();
			for (String campo : CAMPI) {
				Object v = dati.get(campo);
				// Fields whose name starts with "dat" or "dt_" (datans, data_decesso,
				// dt_scelta_medico) are formatted as gg/mm/aaaa; other fields are trimmed, and
				// missing ones print as "".
				boolean data = campo.startsWith("dat") || campo.startsWith("dt_");
				h.put("#" + campo + "#", v == null ? "" : data ? new NumberDateFormat().formDate(v.toString(), "gg/mm/aaaa") : v.toString().trim());
			}
			h.put("#ragione_sociale#", ISASUtil.getDecode(dbc, "conf", "conf_kproc", "conf_key", "SINS", "ragione_sociale", "conf_txt"));
			h.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
			doc.writeSostituisci("scheda", h);
			doc.close();
			return doc.get();
		} catch (Exception e) {
			// Any failure, including lookup and formatting errors, is rethrown wrapped; the
			// finally block still logs out.
			throw newEjbException("FoFassiEJB: errore eseguendo una queryFassi() ", e);
		} finally {
			logout_nothrow("FoFassiEJB.queryFassi", dbc);
		}
	}
}
