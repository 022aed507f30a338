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
 * Magazzini di farmacia (tabella f_magazzini: mag_cod, mag_des, tipo_serv), per MagazziniSearchCtrl; il tipo di servizio arriva come filtro collegato.
 */
public class FMagazziniEJB extends GenericConnectionEJB {

	/**
	 * Righe di f_magazzini per la ricerca: mag_cod per inizio, mag_des contenuta, filtro su tipo_serv.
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
	 * Shared by query and queryPaginate. The cursor and connection are released in finally even
	 * when the filters or the paging throw.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "FMagazziniEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets every filter start with " AND" whether or not an earlier one was
			// added. Values go into par, never into the SQL text.
			String myselect = "SELECT * FROM f_magazzini WHERE 0=0" + filtri(h, par) + " ORDER BY mag_des";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be present in h as numeric strings. A missing key or a
				// non-number throws here and is wrapped by newEjbException.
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
		String codice = ISASUtil.getValoreStringa(h, "mag_cod");
		if (ISASUtil.valida(codice)) {
			// mag_cod is an exact match bound as an Integer, not a prefix pattern.
			w += " AND mag_cod = ?";
			par.add(Integer.valueOf(ISASUtil.getValoreIntero(codice)));
		}
		String descrizione = ISASUtil.getValoreStringa(h, "mag_des");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(mag_des) LIKE ?";
			// Both sides are uppercased, so the match ignores case. For example, " fa " becomes
			// "%FA%".
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		String tipo_serv = ISASUtil.getValoreStringa(h, "tipo_serv");
		if (ISASUtil.valida(tipo_serv)) {
			w += " AND tipo_serv = ?";
			par.add(tipo_serv.trim());
		}
		return w;
	}

	/**
	 * Riga di f_magazzini con codice mag_cod (e tipo_serv se dati); null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "FMagazziniEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "mag_cod");
			// A negative parsed code returns null without querying.
			if (ISASUtil.getValoreIntero(codice) < 0)
				return null;
			String tipoServ = ISASUtil.getValoreStringa(h, "tipo_serv");
			String myselect = "SELECT * FROM f_magazzini WHERE mag_cod = ?" + (ISASUtil.valida(tipoServ) ? " AND tipo_serv = ?" : "");
			Integer magCod = Integer.valueOf(ISASUtil.getValoreIntero(codice));
			// The number of values must match the placeholders built just above: two when
			// tipo_serv is given, one otherwise. tipo_serv is trimmed.
			ISASRecord dbr = ISASUtil.valida(tipoServ) ? dbc.readRecord(myselect, magCod, tipoServ.trim()) : dbc.readRecord(myselect, new Object[] { magCod });
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
