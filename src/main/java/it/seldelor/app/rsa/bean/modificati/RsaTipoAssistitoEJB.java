package it.seldelor.app.rsa.bean.modificati;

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
 * <p>Titolo: RsaTipoAssistitoEJB.java</p>
 * <p>Descrizione: Tabella RSA Tipo Assistito. Table = 'rsa_tipo_assistito' (codice, descrizione,
 * cod_tipass, cod_autosu); il codice e' fascia d'eta' + "_" + autosufficienza, es. "2_N".</p>
 */
public class RsaTipoAssistitoEJB extends GenericConnectionEJB {
	private String nomeEJB = "RsaTipoAssistitoEJB ";

	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = nomeEJB + "query" + (paginated ? "Paginate" : "");
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM rsa_tipo_assistito WHERE 0=0";
			Vector<Object> valori = new Vector<Object>();
			String descr = ISASUtil.getValoreStringa(h, "descrizione");
			if (ISASUtil.valida(descr)) {
				myselect += " AND UPPER(descrizione) LIKE ?";
				valori.add(descr.toUpperCase() + "%");
			}
			myselect += " ORDER BY codice";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			if (paginated) {
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				return dbcur.paginate(start, stop);
			}
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Tipi assistito come codice/descrizione per una combo.
	 */
	public Vector query_combo(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + "query_combo";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			dbcur = dbc.startCursor("SELECT codice, descrizione FROM rsa_tipo_assistito ORDER BY descrizione");
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + "queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggi(dbc, (String) h.get("codice"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = dbc.newRecord("rsa_tipo_assistito");
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			return leggi(dbc, (String) h.get("codice"));
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = (String) dbr.get("codice");
			dbc.writeRecord(dbr);
			return leggi(dbc, codice);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = nomeEJB + "delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggi(ISASConnection dbc, String codice) throws Exception {
		String myselect = "SELECT * FROM rsa_tipo_assistito WHERE codice = ?";
		LOG.debug(nomeEJB + "leggi() " + myselect);
		return dbc.readRecord(myselect, codice);
	}
}
