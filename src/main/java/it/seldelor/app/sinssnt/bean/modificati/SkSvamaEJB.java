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
 * Scheda SVAMA (valutazione sociale): una scheda dell'assistito per data (n_cartella,
 * data_variazione) divisa nelle tabelle svama_soc (sociale, testata della griglia), svama_ass
 * (assistenza), svama_vcf (valutazione cognitiva e funzionale), svama_san (salute), svama_uod
 * (UODVM), svama_rsa (RSA) e svama_fam (parenti e conviventi, piu' righe).
 */
public class SkSvamaEJB extends GenericConnectionEJB {

	/** tabelle della scheda con una riga per scheda; la prima e' la testata */
	private static final String[] TABELLE = { "svama_soc", "svama_ass", "svama_vcf", "svama_san", "svama_uod", "svama_rsa" };

	/** condizione sulla chiave della scheda; i valori da chiave(nCartella, data) */
	private static final String CHIAVE = " WHERE n_cartella = ? AND data_variazione = ?";

	/** Schede dell'assistito (n_cartella), dalla piu' recente. */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SkSvamaEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// 0=0 lets every optional filter be appended with AND.
			String myselect = "SELECT * FROM svama_soc WHERE 0=0";
			Vector valori = new Vector();
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "n_cartella"))) {
				myselect += " AND n_cartella = ?";
				// numero rejects a non-numeric n_cartella with NumberFormatException. Without
				// n_cartella every form is listed.
				valori.add(numero(h.get("n_cartella")));
			}
			myselect += " ORDER BY data_variazione DESC";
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
	 * La scheda (n_cartella, data_variazione) con i campi di tutte le sue tabelle in un record
	 * e le righe di svama_fam sotto la chiave svama_fam; null se la scheda non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SkSvamaEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			return leggiScheda(dbc, h.get("n_cartella"), ISASUtil.getValoreStringa(h, "data_variazione"));
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	private ISASRecord leggiScheda(ISASConnection dbc, Object nCartella, String data) throws Exception {
		// svama_soc decides whether the form exists. A missing row in the other tables is simply
		// skipped.
		ISASRecord scheda = dbc.readRecord("SELECT * FROM svama_soc" + CHIAVE, chiave(nCartella, data));
		if (scheda == null)
			return null;
		for (int i = 1; i < TABELLE.length; i++) {
			ISASRecord parte = dbc.readRecord("SELECT * FROM " + TABELLE[i] + CHIAVE, chiave(nCartella, data));
			if (parte == null)
				continue;
			Hashtable valori = parte.getHashtable();
			for (Enumeration en = valori.keys(); en.hasMoreElements();) {
				String k = (String) en.nextElement();
				// A field already present keeps its value. A later table only fills fields that
				// are still null, so on equal names the earlier table in TABELLE wins.
				if (scheda.get(k) == null)
					scheda.put(k, valori.get(k));
			}
		}
		// Family rows go under the key svama_fam in fam_progr order.
		ISASCursor dbcur = dbc.startCursor("SELECT * FROM svama_fam" + CHIAVE + " ORDER BY fam_progr", chiave(nCartella, data));
		try {
			scheda.put("svama_fam", dbcur.getAllRecord());
		} finally {
			close_dbcur_nothrow("SkSvamaEJB.leggiScheda", dbcur);
		}
		return scheda;
	}

	/**
	 * An empty date binds null. Since "= null" matches no row in SQL, a form without a date is
	 * never found.
	 */
	private Object[] chiave(Object nCartella, String data) {
		return new Object[] { numero(nCartella),
				ISASUtil.valida(data) ? java.sql.Date.valueOf(new NumberDateFormat().formDate(data, "aaaa-mm-gg")) : null };
	}

	/** La scheda piu' recente dell'assistito (n_cartella), con data_variazione; null se non ne ha. */
	public ISASRecord getDataSchedaPiuRecenteByNCartella(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SkSvamaEJB.getDataSchedaPiuRecenteByNCartella";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Integer n = numero(h.get("n_cartella"));
			// n is bound twice, once for each placeholder.
			return dbc.readRecord("SELECT * FROM svama_soc WHERE n_cartella = ?"
					+ " AND data_variazione = (SELECT MAX(data_variazione) FROM svama_soc WHERE n_cartella = ?)", n, n);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Salva la scheda, sia nuova che esistente (la form usa questo metodo anche per
	 * l'inserimento): h porta la chiave (n_cartella, data_variazione) e i campi di testata, v una
	 * Hashtable con i campi di ogni tabella (chiave = nome della tabella) e le righe di svama_fam.
	 * Ogni tabella e' aggiornata se ha gia' la riga della scheda, altrimenti la riga e' inserita;
	 * le righe di svama_fam sono sostituite. Restituisce la scheda riletta.
	 */
	public ISASRecord update(myLogin mylogin, Hashtable h, Vector v) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "SkSvamaEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object nCartella = h.get("n_cartella");
			String data = ISASUtil.getValoreStringa(h, "data_variazione");
			// Only the first element of v is read. A null or empty v leaves no table values, but
			// every table still gets its key row written.
			Hashtable tabelle = v != null && !v.isEmpty() ? (Hashtable) v.get(0) : new Hashtable();
			dbc.startTransaction();
			for (String tabella : TABELLE) {
				// The table's own fields go in first. For svama_soc the fields of h are added
				// afterwards and win on equal names.
				Hashtable valori = new Hashtable();
				if (tabelle.get(tabella) instanceof Hashtable)
					valori.putAll((Hashtable) tabelle.get(tabella));
				// la testata porta anche i campi della form (pr_data, nome)
				if (tabella.equals("svama_soc"))
					valori.putAll(h);
				scriviRiga(dbc, tabella, nCartella, data, valori);
			}
			// svama_fam is replaced only when a Vector is passed. Without one, the existing rows
			// stay as they are.
			if (tabelle.get("svama_fam") instanceof Vector) {
				dbc.execSQL("DELETE FROM svama_fam" + CHIAVE, chiave(nCartella, data));
				// fam_progr is renumbered 1..n in list order. Any incoming value is overwritten.
				int progr = 0;
				for (Object o : (Vector) tabelle.get("svama_fam")) {
					ISASRecord riga = dbc.newRecord("svama_fam");
					Hashtable valori = o instanceof ISASRecord ? ((ISASRecord) o).getHashtable() : (Hashtable) o;
					for (Enumeration en = valori.keys(); en.hasMoreElements();) {
						String k = (String) en.nextElement();
						riga.put(k, valori.get(k));
					}
					// The key from h overrides any key carried in the row.
					riga.put("n_cartella", Integer.valueOf(numero(nCartella)));
					riga.put("data_variazione", chiave(nCartella, data)[1]);
					riga.put("fam_progr", Integer.valueOf(++progr));
					dbc.writeRecord(riga);
				}
			}
			// The commit comes before the reread, so the returned form is the saved one.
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

	private void scriviRiga(ISASConnection dbc, String tabella, Object nCartella, String data, Hashtable valori) throws Exception {
		// The row is updated if the form already has one; otherwise it is inserted.
		ISASRecord dbr = dbc.readRecord("SELECT * FROM " + tabella + CHIAVE, chiave(nCartella, data));
		if (dbr == null)
			dbr = dbc.newRecord(tabella);
		for (Enumeration en = valori.keys(); en.hasMoreElements();) {
			String k = (String) en.nextElement();
			// Vector values, such as the svama_fam rows, are sub-lists and are not written as
			// columns.
			if (!(valori.get(k) instanceof Vector))
				dbr.put(k, valori.get(k));
		}
		// The key is set last, so values in valori cannot change it.
		dbr.put("n_cartella", Integer.valueOf(numero(nCartella)));
		dbr.put("data_variazione", chiave(nCartella, data)[1]);
		dbc.writeRecord(dbr);
	}

	/** Cancella la scheda (n_cartella, data_variazione) da tutte le sue tabelle. */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "SkSvamaEJB.delete";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			Object[] chiave = chiave(dbr.get("n_cartella"), dbr.get("data_variazione").toString());
			// All tables, svama_fam included, are cleared in one transaction. A table without the
			// row just deletes nothing.
			dbc.startTransaction();
			for (String tabella : TABELLE)
				dbc.execSQL("DELETE FROM " + tabella + CHIAVE, chiave);
			dbc.execSQL("DELETE FROM svama_fam" + CHIAVE, chiave);
			dbc.commitTransaction();
		} catch (Exception e) {
			rollback_nothrow(nomeMetodo, dbc);
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/** numero intero di un parametro (n_cartella); rifiuta i valori non numerici */
	private static Integer numero(Object valore) {
		// A null value becomes the text "null" and throws NumberFormatException.
		return Integer.valueOf(String.valueOf(valore).trim());
	}
}
