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
 * Tipi di prestazione (tabella tippre: tippre_cod, tippre_des): combo di TipoPrestazioniComboCtrl (query) e ricerca di TipoPrestazioniSearchCtrl.
 */
public class TippreEJB extends GenericConnectionEJB {

	/**
	 * Righe di tippre per la ricerca: tippre_cod per inizio, tippre_des contenuta.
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
	 * Shared by query and queryPaginate. When paginated, start and stop must be numeric strings in
	 * h, otherwise the parse error is wrapped in the EJB exception.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "TippreEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets every condition from filtri start with AND. Unlike the other
			// tables, rows are sorted by code, so the combo lists types in code order.
			String myselect = "SELECT * FROM tippre WHERE 0=0" + filtri(h, par) + " ORDER BY tippre_cod";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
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
			// The cursor is closed before the connection it belongs to.
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		// For example, tippre_cod " a1 " gives "a1%" and tippre_des "visita" gives "%VISITA%".
		// Blank values add no condition.
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "tippre_cod");
		if (ISASUtil.valida(codice)) {
			w += " AND tippre_cod LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "tippre_des");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(tippre_des) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di tippre con codice tippre_cod; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "TippreEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "tippre_cod");
			String myselect = "SELECT * FROM tippre WHERE tippre_cod = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
