/*
 * Abstract base for scale forms stored one row per patient and date: each subclass passes only its
 * table name, which must have n_cartella and data columns. Every public method opens its own
 * connection with logIn and releases it in finally. queryKey, insert and update all read through
 * the protected leggiScheda, so a subclass that overrides it changes what all three return;
 * dataChiave is a second hook, for the bound date. numero and dataSql turn form values into
 * Integer and java.sql.Date bind parameters.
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
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base delle scale a scheda: schede dell'assistito (n_cartella) per data, in una tabella data
 * dalla sottoclasse.
 */
public abstract class ScalaSchedaBaseEJB extends GenericConnectionEJB {

	/** tabella delle schede */
	protected final String tabella;

	/**
	 * The table name is concatenated into the SQL text because identifiers cannot be bind
	 * parameters; it comes from the subclass constructor, not from the caller.
	 */
	protected ScalaSchedaBaseEJB(String tabella) {
		this.tabella = tabella;
	}

	/**
	 * Storico delle schede dell'assistito (n_cartella), dalla piu' recente.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		// The simple name of the concrete class, e.g. ScalaNRSEJB.query, labels log lines and
		// error messages.
		String nomeMetodo = getClass().getSimpleName() + ".query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM " + tabella + " WHERE 0=0";
			Vector valori = new Vector();
			// Without a valid n_cartella no filter is added, and every scheda of the table is
			// returned.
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
		String nomeMetodo = getClass().getSimpleName() + ".queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// With the base hooks, an empty data gives a null bound date, and data = NULL matches
			// no row in SQL, so the result is null.
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	protected ISASRecord leggiScheda(ISASConnection dbc, Object nCartella, String data) throws Exception {
		String myselect = "SELECT * FROM " + tabella + " WHERE n_cartella = ? AND data = ?";
		LOG.debug(getClass().getSimpleName() + ".leggiScheda myselect= " + myselect);
		return dbc.readRecord(myselect, numero(nCartella), dataChiave(data));
	}

	/** la data della scheda da legare alla query */
	protected Object dataChiave(String data) {
		return dataSql(data);
	}

	/**
	 * La scheda piu' recente dell'assistito (n_cartella); null se non ne ha.
	 */
	public ISASRecord getDataSchedaPiuRecenteByNCartella(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = getClass().getSimpleName() + ".getDataSchedaPiuRecenteByNCartella";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer nCartella = numero(h.get("n_cartella"));
			// The subquery finds the latest data for the patient. Because insert rejects a second
			// scheda on the same date, that date points to one row when all rows came through
			// insert.
			String myselect = "SELECT * FROM " + tabella + " WHERE n_cartella = ?"
					+ " AND data = (SELECT MAX(data) FROM " + tabella + " WHERE n_cartella = ?)";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			// The same number is bound twice, once for each placeholder.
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
		String nomeMetodo = getClass().getSimpleName() + ".insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The duplicate check on patient and date runs before any write, and its
			// DBRecordChangedException leaves through the first catch unchanged.
			if (leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data")) != null)
				throw new DBRecordChangedException("Esiste gia' una scheda per l'assistito alla data " + ISASUtil.getValoreStringa(h, "data"));
			ISASRecord dbr = dbc.newRecord(tabella);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			dbc.writeRecord(dbr);
			// Rereading through leggiScheda returns the stored row, including anything a subclass
			// override adds.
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
		String nomeMetodo = getClass().getSimpleName() + ".update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = dbr.get("n_cartella");
			// The date is read before the write. If the record holds a java.sql.Date, its toString
			// gives yyyy-mm-dd, which dataSql converts back.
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
		String nomeMetodo = getClass().getSimpleName() + ".delete";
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

	/** numero intero di un parametro (n_cartella, id_skso, ...); rifiuta i valori non numerici */
	protected static Integer numero(Object valore) {
		// String.valueOf lets Integer and String inputs share one path: " 42 " gives 42. A null
		// (read as "null"), non-numeric text or a value past the int range throws
		// NumberFormatException.
		return Integer.valueOf(String.valueOf(valore).trim());
	}

	/** la data (gg/mm/aaaa o aaaa-mm-gg) come java.sql.Date per i parametri; null se vuota */
	protected static java.sql.Date dataSql(String data) {
		// Text that ISASUtil.valida rejects yields null rather than an exception. Any other text
		// is reformatted to aaaa-mm-gg before Date.valueOf, which throws IllegalArgumentException
		// if the result is not in that form.
		return ISASUtil.valida(data) ? java.sql.Date.valueOf(new NumberDateFormat().formDate(data, "aaaa-mm-gg")) : null;
	}
}
