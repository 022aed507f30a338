/*
 * Stores the environment assessment as one parent row per patient and date, with grid rows in
 * sc_valsoc_rete that share its n_cartella and data and are numbered by progr. The leggiScheda
 * override attaches the grid, so the inherited queryKey, insert and update return it as well.
 * insertAdeERete and updateAdeERete write the parent and replace the grid in one transaction
 * through scriviRete, and delete removes grid and parent together. The inherited insert and update
 * write only the parent.
 */
package it.seldelor.app.sinssnt.bean.modificati;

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
 * Valutazione sociale, adeguatezza della rete e dell'ambiente: schede dell'assistito per data, tabella sc_valsoc_adeamb, con le righe della rete assistenziale in sc_valsoc_rete.
 */
public class PrSocAdeAmbEJB extends ScalaSchedaBaseEJB {

	private static final String TABELLA = "sc_valsoc_adeamb";

	public PrSocAdeAmbEJB() {
		super(TABELLA);
	}

	@Override
	protected ISASRecord leggiScheda(ISASConnection dbc, Object nCartella, String data) throws Exception {
		// The date is bound through dataSql directly, not through the dataChiave hook that the
		// base version uses.
		String myselect = "SELECT * FROM " + TABELLA + " WHERE n_cartella = ? AND data = ?";
		LOG.debug("PrSocAdeAmbEJB.leggiScheda myselect= " + myselect);
		ISASRecord dbr = dbc.readRecord(myselect, numero(nCartella), dataSql(data));
		// le righe della rete assistenziale vanno nella griglia della form (chiave sc_valsoc_rete)
		if (dbr != null) {
			// Only an existing parent gets its grid. The rows are read in progr order, so the form
			// shows them as scriviRete numbered them, and the Vector is stored in the record under
			// sc_valsoc_rete.
			ISASCursor dbcur = dbc.startCursor("SELECT * FROM sc_valsoc_rete WHERE n_cartella = ? AND data = ? ORDER BY progr",
					numero(nCartella), dataSql(data));
			try {
				dbr.put("sc_valsoc_rete", dbcur.getAllRecord());
			} finally {
				close_dbcur_nothrow("PrSocAdeAmbEJB.leggiScheda", dbcur);
			}
		}
		return dbr;
	}

	@Override
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The transaction makes the grid deletion and the parent deletion succeed or fail
			// together; if deleteRecord throws, the rollback in the catch restores the grid rows.
			dbc.startTransaction();
			// Grid rows go first, matched on the parent's n_cartella and the text form of its
			// data.
			dbc.execSQL("DELETE FROM sc_valsoc_rete WHERE n_cartella = ? AND data = ?", numero(dbr.get("n_cartella")), dataSql(dbr.get("data").toString()));
			dbc.deleteRecord(dbr);
			dbc.commitTransaction();
		} catch (DBRecordChangedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (SQLException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (Exception e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Nuova scheda con la sua rete assistenziale: v contiene una Hashtable con la chiave
	 * "sc_valsoc_rete" e le righe della griglia (Vector di Hashtable).
	 */
	public ISASRecord insertAdeERete(myLogin mylogin, Hashtable h, Vector v) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.insertAdeERete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// A scheda already present for the patient and date stops the insert before the
			// transaction starts.
			if (leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data")) != null)
				throw new DBRecordChangedException("Esiste gia' una scheda per l'assistito alla data " + ISASUtil.getValoreStringa(h, "data"));
			dbc.startTransaction();
			ISASRecord dbr = dbc.newRecord(TABELLA);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			dbc.writeRecord(dbr);
			scriviRete(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"), v);
			dbc.commitTransaction();
			// The reread runs after commit and returns the parent with its new grid.
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
		} catch (DBRecordChangedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			// SQLException has no catch of its own here, so unlike delete it is wrapped by
			// newEjbException in the generic catch.
			throw e;
		} catch (Exception e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Salva la scheda e sostituisce le righe della sua rete assistenziale con quelle ricevute.
	 */
	public ISASRecord updateAdeERete(myLogin mylogin, ISASRecord dbr, Vector v) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.updateAdeERete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = dbr.get("n_cartella");
			String data = dbr.get("data").toString();
			dbc.startTransaction();
			dbc.writeRecord(dbr);
			scriviRete(dbc, nCartella, data, v);
			dbc.commitTransaction();
			return leggiScheda(dbc, nCartella, data);
		} catch (DBRecordChangedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw e;
		} catch (Exception e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** cancella le righe di rete della scheda e scrive quelle della griglia, numerate da 1 */
	private void scriviRete(ISASConnection dbc, Object nCartella, String data, Vector v) throws Exception {
		// The delete runs before any check on v. A null or empty v, a first element that is not a
		// Hashtable, or a missing sc_valsoc_rete key therefore leaves the scheda with no grid
		// rows.
		dbc.execSQL("DELETE FROM sc_valsoc_rete WHERE n_cartella = ? AND data = ?", numero(nCartella), dataSql(data));
		if (v == null || v.isEmpty() || !(v.get(0) instanceof Hashtable))
			return;
		// Only the first element of v is read; any further elements are ignored.
		Vector righe = (Vector) ((Hashtable) v.get(0)).get("sc_valsoc_rete");
		if (righe == null)
			return;
		int progr = 0;
		for (Object o : righe) {
			// Rows can be ISASRecord, as leggiScheda returns them, or plain Hashtable; both are
			// reduced to a Hashtable of column values.
			Hashtable riga = o instanceof ISASRecord ? ((ISASRecord) o).getHashtable() : (Hashtable) o;
			ISASRecord dbrRete = dbc.newRecord("sc_valsoc_rete");
			for (Enumeration en = riga.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbrRete.put(k, riga.get(k));
			}
			// These puts come after the copy, so they override whatever the row carried: every row
			// points to this parent and progr restarts at 1. For example, rows sent with progr 4,
			// 7, 9 are saved as 1, 2, 3.
			dbrRete.put("n_cartella", Integer.valueOf(numero(nCartella)));
			dbrRete.put("data", dataSql(data));
			dbrRete.put("progr", Integer.valueOf(++progr));
			dbc.writeRecord(dbrRete);
		}
	}
}
