/*
 * Reads organizational modules from zk_rsa_orgmod in two ways: a single record by code on a
 * connection the caller supplies, or code/description lists for combo boxes. The two combo entry
 * points each open their own connection with logIn and pass it to leggiCombo. Any failure is
 * wrapped by newEjbException, and logout_nothrow runs in finally on every path. leggiCombo can
 * narrow the list to the modules that rsa_tipologia_istituto links to one institute type, and it
 * closes its own cursor.
 */
package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Titolo: RsaOrganizzazioneEJB.java</p>
 * <p>Descrizione: moduli organizzativi RSA. Table = 'zk_rsa_orgmod' (org_codice, org_descri, org_area)</p>
 */
public class RsaOrganizzazioneEJB extends GenericConnectionEJB {
	/**
	 * Prefix for log lines and for the method names passed to the logout and cursor-close helpers;
	 * the trailing space separates it from the method name.
	 */
	private String nomeEJB = "RsaOrganizzazioneEJB ";

	/**
	 * Legge il modulo sulla connessione del chiamante; null se non presente.
	 */
	public ISASRecord queryKey(String codice, ISASConnection dbc) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// The code is bound to the placeholder rather than concatenated into the SQL text.
		String myselect = "SELECT * FROM zk_rsa_orgmod WHERE org_codice = ?";
		LOG.debug(nomeEJB + "queryKey() " + myselect);
		// The method never opens or closes dbc, so the caller keeps ownership of the connection
		// and any transaction on it.
		return dbc.readRecord(myselect, codice);
	}

	/**
	 * Precaricamento combo: sotto la prima chiave di vkey i moduli come codice/descrizione.
	 */
	public Hashtable query_combo(myLogin mylogin, Hashtable h, Vector vkey) throws SQLException {
		String nomeMetodo = nomeEJB + "query_combo";
		Hashtable res = new Hashtable();
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// The returned map has exactly one entry, keyed by the first element of vkey; an empty
			// vkey makes elementAt throw, which the catch below rethrows wrapped. Passing "" to
			// leggiCombo means the list is unfiltered.
			res.put(vkey.elementAt(0).toString(), leggiCombo(dbc, ""));
			return res;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// Runs even when logIn threw, in which case dbc is still null here.
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Moduli come codice/descrizione per una singola combo: con "tipoist" valorizzato solo
	 * quelli che rsa_tipologia_istituto associa a quel tipo istituto.
	 */
	public Vector query_combo_new(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + "query_combo_new";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			// A missing "tipoist" key becomes "", so every module is listed; any other value is
			// turned into a string with toString for the bind parameter.
			return leggiCombo(dbc, h.get("tipoist") == null ? "" : h.get("tipoist").toString());
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}

	private Vector leggiCombo(ISASConnection dbc, String tipoist) throws Exception {
		ISASCursor dbcur = null;
		try {
			// The aliases codice and descrizione are the field names that LoadComboBox passes to
			// the combo repository as value and label, so renaming them breaks the combos.
			String myselect = "SELECT org_codice codice, org_descri descrizione FROM zk_rsa_orgmod"
					+ (tipoist.equals("") ? "" : " WHERE org_codice IN (SELECT org_mod FROM rsa_tipologia_istituto WHERE tipoist = ?)")
					+ " ORDER BY org_descri";
			LOG.debug(nomeEJB + "combo select: " + myselect);
			// Only the filtered SQL has a placeholder, so tipoist is bound only in that case,
			// keeping bind values and placeholders equal in number.
			dbcur = tipoist.equals("") ? dbc.startCursor(myselect) : dbc.startCursor(myselect, tipoist);
			return dbcur.getAllRecord();
		} finally {
			// The cursor is closed even when getAllRecord throws, while the connection stays with
			// the caller.
			super.close_dbcur_nothrow(nomeEJB + "leggiCombo", dbcur);
		}
	}
}
