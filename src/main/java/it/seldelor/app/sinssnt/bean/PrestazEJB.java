package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Prestazioni (tabella prestaz: prest_cod, prest_des, prest_tipo, ...): ricerca di PrestazioniSearchCtrl e form PrestazioniFormCtrl (permesso PRESTAZ).
 */
public class PrestazEJB extends GenericConnectionEJB {

	/**
	 * Righe di prestaz per la ricerca: prest_cod per inizio, prest_des contenuta.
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

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "PrestazEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector<Object> valori = new Vector<Object>();
			String myselect = "SELECT * FROM prestaz WHERE 0=0" + filtri(h, valori) + " ORDER BY prest_des";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			Vector vdbr;
			if (paginated) {
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			for (Object o : vdbr)
				if (o instanceof ISASRecord)
					decodifica(dbc, (ISASRecord) o);
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori, come parametri, in valori)
	private String filtri(Hashtable h, Vector<Object> valori) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "prest_cod");
		if (ISASUtil.valida(codice)) {
			w += " AND prest_cod LIKE ?";
			valori.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "prest_des");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(prest_des) LIKE ?";
			valori.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di prestaz con codice prest_cod; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "PrestazEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "prest_cod");
			String myselect = "SELECT * FROM prestaz WHERE prest_cod = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			decodifica(dbc, dbr);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Inserisce la riga con i campi di h; un codice gia' presente e' rifiutato.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrestazEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "prest_cod");
			if (!ISASUtil.valida(codice))
				throw new SQLException("Manca il codice!");
			if (leggiChiave(dbc, codice) != null)
				throw new SQLException("Codice gia' presente!");
			ISASRecord dbr = dbc.newRecord("prestaz");
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Scrive il record modificato e lo rilegge.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrestazEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(dbr, "prest_cod");
			dbc.writeRecord(dbr);
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrestazEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggiChiave(ISASConnection dbc, String codice) throws Exception {
		return dbc.readRecord("SELECT * FROM prestaz WHERE prest_cod = ?", codice);
	}

	// descrizioni dei codici collegati, aggiunte al record
	private void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		if (dbr == null)
			return;
		dbr.put("prest_tipo_desc", ISASUtil.getDecode(dbc, "tippre", "tippre_cod", dbr.get("prest_tipo"), "tippre_des"));
	}
}
