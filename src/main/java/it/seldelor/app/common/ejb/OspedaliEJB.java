package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Ospedali (tabella ospedali: codosp, descosp, zona), per OspedaliSearchCtrl che filtra sulla zona dell'operatore.
 */
public class OspedaliEJB extends GenericConnectionEJB {

	/**
	 * Righe di ospedali per la ricerca: codosp per inizio, descosp contenuta, filtro su zona.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	/**
	 * Come query, una pagina alla volta (start, stop) seguita dalla Hashtable del totale.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	/**
	 * Shared by query and queryPaginate. The cursor and connection are released in finally
	 * whatever happens.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "OspedaliEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets each filter append " AND ..." unconditionally. The values are bound
			// from par in the same order as the placeholders.
			String myselect = "SELECT * FROM ospedali WHERE 0=0" + filtri(h, par) + " ORDER BY descosp";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be numeric strings in h, otherwise the call fails wrapped by
				// newEjbException.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "codosp");
		if (ISASUtil.valida(codice)) {
			w += " AND codosp LIKE ?";
			// Prefix match that keeps case. For example, "05 " becomes "05%".
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "descosp");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(descosp) LIKE ?";
			// Case-insensitive substring. For example, "santa" becomes "%SANTA%".
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		String zona = ISASUtil.getValoreStringa(h, "zona");
		if (ISASUtil.valida(zona)) {
			w += " AND zona = ?";
			// zona is an exact match on the trimmed value. When it is absent, hospitals of every
			// zona are returned.
			par.add(zona.trim());
		}
		return w;
	}

	/**
	 * Riga di ospedali con codice codosp (e zona se dati); null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "OspedaliEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codosp");
			String zona = ISASUtil.getValoreStringa(h, "zona");
			String myselect = "SELECT * FROM ospedali WHERE codosp = ?" + (ISASUtil.valida(zona) ? " AND zona = ?" : "");
			// The number of values must match the placeholders built just above. zona is trimmed;
			// codosp is bound as read.
			ISASRecord dbr = ISASUtil.valida(zona) ? dbc.readRecord(myselect, codice, zona.trim()) : dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
