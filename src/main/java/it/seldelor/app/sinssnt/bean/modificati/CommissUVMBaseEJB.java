/*
 * Reads and writes commissions in comuvm, one row per numeric cm_cod_comm. Each public method
 * opens its own connection with logIn and releases it in finally, so no connection outlives a
 * call. query filters by district when one is given. queryKey, insert and update go through leggi,
 * so every single-row result is reread from the table by code. DBRecordChangedException,
 * ISASPermissionDeniedException and SQLException reach the caller unchanged, while any other
 * exception is wrapped by newEjbException with the method name.
 */
package it.seldelor.app.sinssnt.bean.modificati;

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
 * Commissioni UVM (tabella comuvm: cm_cod_comm, cm_descr, cm_giorno, cod_zona,
 * cod_distretto_uvm, presidio_pas); i componenti di ogni commissione sono in comuvm_compo.
 */
public class CommissUVMBaseEJB extends GenericConnectionEJB {

	/** Commissioni per descrizione; con cod_distretto_uvm solo quelle del distretto. */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "CommissUVMBaseEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// The constant 0=0 condition lets each optional filter be appended as " AND ..."
			// without tracking whether it is the first one.
			String myselect = "SELECT * FROM comuvm WHERE 0=0";
			String distretto = ISASUtil.getValoreStringa(h, "cod_distretto_uvm");
			Vector valori = new Vector();
			// A missing or invalid cod_distretto_uvm adds no condition, so all commissions come
			// back; when present, the value is bound as a parameter rather than concatenated.
			if (ISASUtil.valida(distretto)) {
				myselect += " AND cod_distretto_uvm = ?";
				valori.add(distretto);
			}
			myselect += " ORDER BY cm_descr";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection is released.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** La commissione cm_cod_comm; null se non c'e'. */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "CommissUVMBaseEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggi(dbc, h.get("cm_cod_comm"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggi(ISASConnection dbc, Object codice) throws Exception {
		// The code is turned into text, trimmed and parsed, so Integer 7 and " 7 " both bind as 7;
		// a null or non-numeric code throws NumberFormatException, which the callers wrap.
		return dbc.readRecord("SELECT * FROM comuvm WHERE cm_cod_comm = ?", Integer.valueOf(String.valueOf(codice).trim()));
	}

	/** Nuova commissione con il codice scelto (cm_cod_comm, unico); restituita riletta. */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "CommissUVMBaseEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// An existing row with the same code stops the insert before anything is written, and
			// the first catch passes that exception on unchanged.
			if (leggi(dbc, h.get("cm_cod_comm")) != null)
				throw new DBRecordChangedException("Esiste gia' una commissione con il codice " + h.get("cm_cod_comm"));
			ISASRecord dbr = dbc.newRecord("comuvm");
			// Every entry of h is copied into the new record as a column value.
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			dbc.writeRecord(dbr);
			return leggi(dbc, h.get("cm_cod_comm"));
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

	/** Salva la commissione e la restituisce riletta. */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "CommissUVMBaseEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The code is taken before the write, so the reread uses the key the caller sent.
			Object codice = dbr.get("cm_cod_comm");
			dbc.writeRecord(dbr);
			return leggi(dbc, codice);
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
		String nomeMetodo = "CommissUVMBaseEJB.delete";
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
}
