package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;

/**
 * Proroghe della scheda SO (tabella rm_skso_proroghe: n_cartella, id_skso, id_proroga, dt_proroga_inizio, dt_proroga_fine, motivo):
 * periodi con inizio obbligatorio, fine non precedente l'inizio (vuota = aperto) e che non si
 * sovrappongono fra loro nella stessa scheda.
 */
public class RMSkSOSKSoProrogheBaseEJB extends RMSkSOSKSoPeriodiBaseEJB {

	public RMSkSOSKSoProrogheBaseEJB() {
		super("rm_skso_proroghe", "proroga");
	}

	/**
	 * Sulla connessione del chiamante: la data (yyyy-MM-dd) in cui finisce l'ultima proroga della
	 * scheda (n_cartella, id_skso), o il suo inizio se e' aperta; null senza proroghe.
	 */
	public String getMaxDataProroga(ISASConnection dbc, String nCartella, String idSkso)
			throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// An open proroga (no dt_proroga_fine) counts by its start date. With no rows, MAX still
		// returns one row whose dt_max is null.
		ISASRecord dbr = dbc.readRecord("SELECT MAX(NVL(dt_proroga_fine, dt_proroga_inizio)) dt_max FROM rm_skso_proroghe WHERE n_cartella = ?"
				+ " AND id_skso = ?", numero(nCartella), numero(idSkso));
		// Both checks are needed: there may be no record at all, or a record whose dt_max is null.
		return dbr != null && dbr.get("dt_max") != null ? dbr.get("dt_max").toString() : null;
	}
}
