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
 * Zone (tabella zone: codice_zona, descrizione_zona): ricerca di ZoneSearchCtrl e combo delle zone (ZonaComboCtrl, presidi, pannello di ubicazione).
 */
public class ZoneEJB extends GenericConnectionEJB {

	/** chiave della Hashtable dei parametri che chiede tutte le zone */
	public static final String CTS_TUTTE_LE_ZONE = "tutte_le_zone";
	/** valore di CTS_TUTTE_LE_ZONE (anche nelle chiavi della cache delle combo) */
	public static final String CTS_TUTTE_LE_ZONA_NO_ISAS = "TUTTE_NO_ISAS";

	/**
	 * Righe di zone per la ricerca: codice_zona per inizio, descrizione_zona contenuta.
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
		String nomeMetodo = "ZoneEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// "WHERE 0=0" lets every condition from filtri start with AND. Rows are sorted by
			// description.
			String myselect = "SELECT * FROM zone WHERE 0=0" + filtri(h, par) + " ORDER BY descrizione_zona";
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
		// For example, codice_zona " 3 " gives "3%" and descrizione_zona "est" gives "%EST%".
		// Blank values add no condition.
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "codice_zona");
		if (ISASUtil.valida(codice)) {
			w += " AND codice_zona LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "descrizione_zona");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(descrizione_zona) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di zone con codice codice_zona; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ZoneEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codice_zona");
			String myselect = "SELECT * FROM zone WHERE codice_zona = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Combo delle zone con in testa la riga TUTTO/TUTTI.
	 */
	public Vector queryCombo(myLogin mylogin, Hashtable h) throws SQLException {
		// query_combo ignores h, so this combo always lists every zone.
		Vector vdbr = query_combo(mylogin, h);
		// The record is built in memory and never written. put may throw a checked exception,
		// which is why it sits in a try.
		ISASRecord dbr = new ISASRecord();
		try {
			dbr.put("codice_zona", "TUTTO");
			dbr.put("descrizione_zona", "TUTTI");
		} catch (Exception e) {
			throw newEjbException("Errore in ZoneEJB.queryCombo: " + e.getMessage(), e);
		}
		// Index 0 puts TUTTO/TUTTI before the zones, which are sorted by description.
		vdbr.insertElementAt(dbr, 0);
		return vdbr;
	}

	/**
	 * Combo delle zone, codice_zona/descrizione_zona. La tabella zone non lega le zone ai gruppi
	 * ISAS, per cui con o senza CTS_TUTTE_LE_ZONE si hanno tutte le zone.
	 */
	public Vector query_combo(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ZoneEJB.query_combo";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// Only the two columns the combo shows are read.
			dbcur = dbc.startCursor("SELECT codice_zona, descrizione_zona FROM zone ORDER BY descrizione_zona");
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
