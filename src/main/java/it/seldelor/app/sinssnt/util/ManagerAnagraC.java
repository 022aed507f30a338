/*
 * Reads the newest anagra_c row for a patient folder and adds decoded values to it: a district
 * code, its description and a doctor description. The district comes from the first non-blank of
 * areadis_rep, dom_areadis and areadis, looked up through ManagerDecod. The doctor text comes from
 * cod_med. A failure while decoding the district description is logged and does not stop the
 * record from being returned.
 */
package it.seldelor.app.sinssnt.util;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManagerAnagraC {

	private String ver = "1-";
	protected final Log LOG = LogFactory.getLog(getClass());

	public ISASRecord getInfoAnagrafica(ISASConnection dbc,String n_cartella) throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		String punto = ver + "getInfoAnagrafica ";
		// Parsing through Long trims the folder number, drops leading zeros and lets only digits
		// into the SQL text; for example " 00123 " becomes "123", while non-numeric input throws
		// NumberFormatException.
		String cartella = String.valueOf(Long.parseLong(n_cartella.trim()));
		// The subquery limits the result to the rows carrying the latest data_variazione for the
		// same folder.
		String myselect = "SELECT * FROM anagra_c  WHERE n_cartella="+cartella+" AND data_variazione IN (SELECT MAX (data_variazione)"
				+ " FROM anagra_c "
				+ " WHERE n_cartella="+cartella+")";
		LOG.info("getInfoAnagrafica: " + myselect);
		ISASRecord dbr = dbc.readRecord(myselect);
		
		// "0" stays as the district when none of the three area columns is filled.
		String distretto="0";
		if (dbr.get("areadis_rep") != null && !dbr.get("areadis_rep").toString().trim().equals("")) {
			distretto = ManagerDecod.getDistrettoFromAreadis(dbc, dbr.get("areadis_rep").toString());
		} else if (dbr.get("dom_areadis") != null && !dbr.get("dom_areadis").toString().trim().equals("")) {
			distretto = ManagerDecod.getDistrettoFromAreadis(dbc, dbr.get("dom_areadis").toString());
		} else if (dbr.get("areadis") != null && !dbr.get("areadis").toString().trim().equals("")) {
			distretto = ManagerDecod.getDistrettoFromAreadis(dbc, dbr.get("areadis").toString());
		}
		
		String medico_desc = "Codice Medico non trovato";
		if (dbr.get("cod_med") != null && !dbr.get("cod_med").toString().trim().equals("")) {
			medico_desc = ManagerDecod.getMedico(dbc, dbr.get("cod_med").toString());
		}
		
		// These extra keys go into the returned record so callers read decoded values next to the
		// raw columns.
		dbr.put("medico_desc", medico_desc);
		dbr.put("cod_distretto", distretto);
		// A decode error leaves cod_distretto_desc unset instead of failing the whole read.
		try {
			dbr.put("cod_distretto_desc", ISASUtil.getDecode(dbc, "distretti", "cod_distr", distretto, "des_distr", "des_distr"));
		} catch (Exception e) {
			LOG.error(punto+" errore nel decodificare il distretto ");
			}

		return dbr;
	}

}
