package it.seldelor.app.sinssnt.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Valutazione sociale, adeguatezza della rete e dell'ambiente: schede dell'assistito per data, tabella sc_valsoc_adeamb, con le righe della rete assistenziale in sc_valsoc_rete.
 */
public class PrSocAdeAmbEJB extends GenericConnectionEJB {

	private static final String TABELLA = "sc_valsoc_adeamb";

	/**
	 * Storico delle schede dell'assistito (n_cartella), dalla piu' recente.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM " + TABELLA + " WHERE 0=0";
			Vector valori = new Vector();
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_cartella"))) {
				myselect += " AND n_cartella = ?";
				valori.add(numero(h.get("n_cartella")));
			}
			myselect += " ORDER BY data DESC";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, valori.toArray());
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * La scheda dell'assistito (n_cartella) alla data (data); null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggiScheda(ISASConnection dbc, Object nCartella, String data) throws Exception {
		String myselect = "SELECT * FROM " + TABELLA + " WHERE n_cartella = ? AND data = ?";
		LOG.debug("PrSocAdeAmbEJB.leggiScheda myselect= " + myselect);
		ISASRecord dbr = dbc.readRecord(myselect, numero(nCartella), dataSql(data));
		// le righe della rete assistenziale vanno nella griglia della form (chiave sc_valsoc_rete)
		if (dbr != null) {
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

	/**
	 * La scheda piu' recente dell'assistito (n_cartella); null se non ne ha.
	 */
	public ISASRecord getDataSchedaPiuRecenteByNCartella(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.getDataSchedaPiuRecenteByNCartella";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer nCartella = numero(h.get("n_cartella"));
			String myselect = "SELECT * FROM " + TABELLA + " WHERE n_cartella = ?"
					+ " AND data = (SELECT MAX(data) FROM " + TABELLA + " WHERE n_cartella = ?)";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			return dbc.readRecord(myselect, nCartella, nCartella);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Nuova scheda dai valori della form (le chiavi che non sono colonne sono ignorate); la
	 * restituisce riletta. Rifiuta una seconda scheda dell'assistito alla stessa data.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			if (leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data")) != null)
				throw new DBRecordChangedException("Esiste gia' una scheda per l'assistito alla data " + ISASUtil.getValoreStringa(h, "data"));
			ISASRecord dbr = dbc.newRecord(TABELLA);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			dbc.writeRecord(dbr);
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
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
	 * Salva la scheda modificata e la restituisce riletta.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = dbr.get("n_cartella");
			String data = dbr.get("data").toString();
			dbc.writeRecord(dbr);
			return leggiScheda(dbc, nCartella, data);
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
		String nomeMetodo = "PrSocAdeAmbEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			dbc.execSQL("DELETE FROM sc_valsoc_rete WHERE n_cartella = ? AND data = ?", numero(dbr.get("n_cartella")), dataSql(dbr.get("data").toString()));
			dbc.deleteRecord(dbr);
			dbc.commitTransaction();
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
	 * Nuova scheda con la sua rete assistenziale: v contiene una Hashtable con la chiave
	 * "sc_valsoc_rete" e le righe della griglia (Vector di Hashtable).
	 */
	public ISASRecord insertAdeERete(myLogin mylogin, Hashtable h, Vector v) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "PrSocAdeAmbEJB.insertAdeERete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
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
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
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
		dbc.execSQL("DELETE FROM sc_valsoc_rete WHERE n_cartella = ? AND data = ?", numero(nCartella), dataSql(data));
		if (v == null || v.isEmpty() || !(v.get(0) instanceof Hashtable))
			return;
		Vector righe = (Vector) ((Hashtable) v.get(0)).get("sc_valsoc_rete");
		if (righe == null)
			return;
		int progr = 0;
		for (Object o : righe) {
			Hashtable riga = o instanceof ISASRecord ? ((ISASRecord) o).getHashtable() : (Hashtable) o;
			ISASRecord dbrRete = dbc.newRecord("sc_valsoc_rete");
			for (Enumeration en = riga.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbrRete.put(k, riga.get(k));
			}
			dbrRete.put("n_cartella", Integer.valueOf(numero(nCartella)));
			dbrRete.put("data", java.sql.Date.valueOf(data.substring(0, 10)));
			dbrRete.put("progr", Integer.valueOf(++progr));
			dbc.writeRecord(dbrRete);
		}
	}

	/** numero intero di un parametro (n_cartella, id_skso, ...); rifiuta i valori non numerici */
	private static Integer numero(Object valore) {
		return Integer.valueOf(String.valueOf(valore).trim());
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg) come java.sql.Date per i parametri; null se vuota */
	private static java.sql.Date dataSql(String data) {
		return ISASUtil.valida(data) ? java.sql.Date.valueOf(new NumberDateFormat().formDate(data, "aaaa-mm-gg")) : null;
	}
}
