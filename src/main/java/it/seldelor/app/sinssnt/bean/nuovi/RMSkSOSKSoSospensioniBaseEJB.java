package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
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
 * Sospensioni della scheda SO (tabella rm_skso_sospensioni: n_cartella, id_skso, id_sospensione, dt_sospensione_inizio, dt_sospensione_fine, motivo):
 * periodi con inizio obbligatorio, fine non precedente l'inizio (vuota = aperto) e che non si
 * sovrappongono fra loro nella stessa scheda.
 */
public class RMSkSOSKSoSospensioniBaseEJB extends GenericConnectionEJB {

	/** Sospensioni della scheda (n_cartella, id_skso), per data di inizio. */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "RMSkSOSKSoSospensioniBaseEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM rm_skso_sospensioni WHERE n_cartella = ?"
					+ " AND id_skso = ? ORDER BY dt_sospensione_inizio";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, numero(h.get("n_cartella")), numero(h.get("id_skso")));
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** La sospensione (n_cartella, id_skso, id_sospensione); null se non c'e'. */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "RMSkSOSKSoSospensioniBaseEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggi(dbc, h.get("n_cartella"), h.get("id_skso"), h.get("id_sospensione"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggi(ISASConnection dbc, Object nCartella, Object idSkso, Object id) throws Exception {
		return dbc.readRecord("SELECT * FROM rm_skso_sospensioni WHERE n_cartella = ? AND id_skso = ?"
				+ " AND id_sospensione = ?", numero(nCartella), numero(idSkso), numero(id));
	}

	/** Nuova la sospensione della scheda, con il progressivo successivo; restituito riletto. */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "RMSkSOSKSoSospensioniBaseEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			ISASRecord dbr = dbc.newRecord("rm_skso_sospensioni");
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			controllaPeriodo(dbc, dbr, null);
			ISASRecord dbrMax = dbc.readRecord("SELECT NVL(MAX(id_sospensione), 0) max_id FROM rm_skso_sospensioni WHERE n_cartella = ?"
					+ " AND id_skso = ?", numero(h.get("n_cartella")), numero(h.get("id_skso")));
			int id = ISASUtil.getValoreIntero(dbrMax, "max_id") + 1;
			dbr.put("id_sospensione", Integer.valueOf(id));
			dbc.writeRecord(dbr);
			return leggi(dbc, h.get("n_cartella"), h.get("id_skso"), Integer.valueOf(id));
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

	/** Salva la sospensione modificata e la restituisce riletta. */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "RMSkSOSKSoSospensioniBaseEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			controllaPeriodo(dbc, dbr, dbr.get("id_sospensione"));
			dbc.writeRecord(dbr);
			return leggi(dbc, dbr.get("n_cartella"), dbr.get("id_skso"), dbr.get("id_sospensione"));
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
		String nomeMetodo = "RMSkSOSKSoSospensioniBaseEJB.delete";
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
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Inizio obbligatorio, fine non precedente l'inizio, nessuna sovrapposizione con gli altri
	 * periodi della scheda (escluso quello con progressivo id, in modifica).
	 */
	private void controllaPeriodo(ISASConnection dbc, ISASRecord dbr, Object id) throws Exception {
		String inizio = ISASUtil.getValoreStringa(dbr, "dt_sospensione_inizio");
		String fine = ISASUtil.getValoreStringa(dbr, "dt_sospensione_fine");
		if (!ISASUtil.valida(inizio))
			throw new SQLException("Indicare la data di inizio della sospensione");
		java.sql.Date dtIni = dataSql(inizio);
		java.sql.Date dtFin = ISASUtil.valida(fine) ? dataSql(fine) : null;
		if (dtFin != null && dbc.readRecord("SELECT 1 x FROM dual WHERE CAST(? AS DATE) < CAST(? AS DATE)", dtFin, dtIni) != null)
			throw new SQLException("La fine della sospensione precede l'inizio");
		String myselect = "SELECT COUNT(*) conta FROM rm_skso_sospensioni WHERE n_cartella = ?"
				+ " AND id_skso = ?"
				+ " AND (dt_sospensione_fine IS NULL OR dt_sospensione_fine >= ?)";
		Vector<Object> valori = new Vector<Object>();
		valori.add(numero(dbr.get("n_cartella")));
		valori.add(numero(dbr.get("id_skso")));
		valori.add(dtIni);
		if (dtFin != null) {
			myselect += " AND dt_sospensione_inizio <= ?";
			valori.add(dtFin);
		}
		if (id != null) {
			myselect += " AND id_sospensione <> ?";
			valori.add(numero(id));
		}
		if (ISASUtil.getValoreIntero(dbc.readRecord(myselect, valori.toArray()), "conta") > 0)
			throw new SQLException("La sospensione si sovrappone a un'altra sospensione della scheda");
	}

	/** numero intero di un parametro (n_cartella, id_skso, ...); rifiuta i valori non numerici */
	private static Integer numero(Object valore) {
		return Integer.valueOf(Integer.parseInt(String.valueOf(valore).trim()));
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg, eventuale ora ignorata) da legare alla query */
	private static java.sql.Date dataSql(String data) {
		return java.sql.Date.valueOf(java.time.LocalDate.parse(new NumberDateFormat().formDate(data, "aaaa-mm-gg")));
	}
}
