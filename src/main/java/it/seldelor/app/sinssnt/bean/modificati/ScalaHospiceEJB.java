/*
 * Handles hospice schede keyed by n_cartella, n_contatto and hosp_progr, with the date in
 * hosp_data instead of data. It reuses the base class's connection handling and its delete, but
 * overrides the reading and writing methods. query and the private leggiScheda share filtro, which
 * appends optional patient and contact conditions together with their bind values. insert assigns
 * the next progressive within the contact, and insert and update reread the row by the full key
 * through rileggi.
 */
package it.seldelor.app.sinssnt.bean.modificati;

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
 * Scheda hospice: schede dell'assistito per contatto (n_cartella, n_contatto, hosp_progr), con la data in hosp_data; tabella sc_hospice.
 */
public class ScalaHospiceEJB extends ScalaSchedaBaseEJB {

	private static final String TABELLA = "sc_hospice";

	public ScalaHospiceEJB() {
		super(TABELLA);
	}

	/**
	 * Schede hospice dell'assistito (n_cartella), del contatto (n_contatto) se dato, dalla piu'
	 * recente.
	 */
	@Override
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ScalaHospiceEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector valori = new Vector();
			// Newest hosp_data comes first, and within one date the higher hosp_progr comes first.
			// With neither n_cartella nor n_contatto in h, every hospice row is returned.
			String myselect = "SELECT * FROM " + TABELLA + " WHERE 0=0" + filtro(dbc, h, valori) + " ORDER BY hosp_data DESC, hosp_progr DESC";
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
	 * La scheda dell'assistito (n_cartella) scelta con le chiavi presenti: contatto (n_contatto),
	 * progressivo (hosp_progr), data (hosp_data o data); fra piu' schede la piu' recente; null se
	 * non c'e'.
	 */
	@Override
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ScalaHospiceEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggiScheda(dbc, h);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * An overload, not an override of the base leggiScheda(dbc, nCartella, data), since this class
	 * overrides every base method that calls that one. Keys present in h narrow the search; with
	 * only some of them, several rows can match and the ORDER BY puts the latest first.
	 */
	private ISASRecord leggiScheda(ISASConnection dbc, Hashtable h) throws Exception {
		Vector valori = new Vector();
		String myselect = "SELECT * FROM " + TABELLA + " WHERE 0=0" + filtro(dbc, h, valori);
		// hosp_progr restricts the search only when it is valid and above zero, so an empty value
		// or 0 keeps every progressive of the contact.
		if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "hosp_progr")) && ISASUtil.getValoreIntero(h, "hosp_progr") > 0) {
			myselect += " AND hosp_progr = ?";
			valori.add(numero(h.get("hosp_progr")));
		}
		// hosp_data wins over data, matching insert, which fills hosp_data from data when it is
		// missing.
		String data = ISASUtil.valida(ISASUtil.getValoreStringa(h, "hosp_data")) ? ISASUtil.getValoreStringa(h, "hosp_data") : ISASUtil.getValoreStringa(h, "data");
		if (ISASUtil.valida(data)) {
			myselect += " AND hosp_data = ?";
			// The date goes through NumberDateFormat into the aaaa-mm-gg form that
			// java.sql.Date.valueOf parses.
			valori.add(java.sql.Date.valueOf(new NumberDateFormat().formDate(data, "aaaa-mm-gg")));
		}
		myselect += " ORDER BY hosp_data DESC, hosp_progr DESC";
		LOG.debug("ScalaHospiceEJB.leggiScheda myselect= " + myselect);
		return dbc.readRecord(myselect, valori.toArray());
	}

	/** filtro per assistito (n_cartella) e contatto (n_contatto), quando presenti; i valori vanno in valori */
	private String filtro(ISASConnection dbc, Hashtable h, Vector valori) {
		String f = "";
		if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_cartella"))) {
			f += " AND n_cartella = ?";
			valori.add(numero(h.get("n_cartella")));
		}
		if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_contatto"))) {
			f += " AND n_contatto = ?";
			valori.add(numero(h.get("n_contatto")));
		}
		return f;
	}

	/**
	 * La scheda piu' recente (hosp_data) dell'assistito (n_cartella) nel contatto (n_contatto);
	 * null se non ne ha.
	 */
	@Override
	public ISASRecord getDataSchedaPiuRecenteByNCartella(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ScalaHospiceEJB.getDataSchedaPiuRecenteByNCartella";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// A fresh table holding only the contact keys stops any hosp_progr or data in h from
			// narrowing the search. n_contatto is copied only when present because Hashtable.put
			// rejects null values.
			Hashtable chiavi = new Hashtable();
			chiavi.put("n_cartella", h.get("n_cartella"));
			if (h.get("n_contatto") != null)
				chiavi.put("n_contatto", h.get("n_contatto"));
			return leggiScheda(dbc, chiavi);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Nuova scheda dai valori della form: il progressivo (hosp_progr) e' il successivo del
	 * contatto (n_cartella, n_contatto). La restituisce riletta.
	 */
	@Override
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "ScalaHospiceEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer nCartella = numero(h.get("n_cartella"));
			Integer nContatto = numero(h.get("n_contatto"));
			// NVL turns MAX over no rows into 0, so the first scheda of a contact gets hosp_progr
			// 1, and one that follows progr 1, 2, 3 gets 4. Both keys must be numeric, or numero
			// throws.
			ISASRecord dbrMax = dbc.readRecord("SELECT NVL(MAX(hosp_progr), 0) max_progr FROM " + TABELLA + " WHERE n_cartella = ?"
					+ " AND n_contatto = ?", nCartella, nContatto);
			int progr = ISASUtil.getValoreIntero(dbrMax, "max_progr") + 1;
			ISASRecord dbr = dbc.newRecord(TABELLA);
			for (Enumeration en = h.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				dbr.put(k, h.get(k));
			}
			if (!ISASUtil.valida(ISASUtil.getValoreStringa(h, "hosp_data")))
				dbr.put("hosp_data", h.get("data"));
			// Set after the copy loop, so any hosp_progr sent by the form is replaced.
			dbr.put("hosp_progr", Integer.valueOf(progr));
			dbc.writeRecord(dbr);
			// The reread uses the full key just written instead of leggiScheda, which orders by
			// hosp_data and so may pick another row of the same contact.
			return rileggi(dbc, nCartella, nContatto, progr);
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

	private ISASRecord rileggi(ISASConnection dbc, Object nCartella, Object nContatto, Object progr) throws Exception {
		return dbc.readRecord("SELECT * FROM " + TABELLA + " WHERE n_cartella = ? AND n_contatto = ?"
				+ " AND hosp_progr = ?", numero(nCartella), numero(nContatto), numero(progr));
	}

	/**
	 * Salva la scheda modificata e la restituisce riletta.
	 */
	@Override
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "ScalaHospiceEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = dbr.get("n_cartella");
			Object nContatto = dbr.get("n_contatto");
			// The keys are read before the write, so the reread targets the same row.
			Object progr = dbr.get("hosp_progr");
			dbc.writeRecord(dbr);
			return rileggi(dbc, nCartella, nContatto, progr);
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
