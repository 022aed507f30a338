package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Aree distrettuali (tabella areadis: codice, descrizione, cod_distretto): decodifica di ManagerDecod e combo delle aree del distretto nel pannello di ubicazione.
 */
public class AreaDisEJB extends GenericConnectionEJB {

	/**
	 * Righe di areadis per la ricerca: codice per inizio, descrizione contenuta, filtro su cod_distretto.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		// Unpaginated: returns every matching row with the same filters and ordering.
		return query(mylogin, h, false);
	}

	/**
	 * Come query, una pagina alla volta (start, stop) seguita dalla Hashtable del totale.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		// Requires start and stop in h; they are parsed as integers, so a missing or non-numeric
		// value fails and surfaces as the wrapped exception.
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "AreaDisEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// With WHERE 0=0, every filter can start with AND; par receives the values in the same
			// order as the ? placeholders.
			String myselect = "SELECT * FROM areadis WHERE 0=0" + filtri(h, par) + " ORDER BY descrizione";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop come in as strings and bound the page passed to dbcur.paginate.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?)
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String codice = ISASUtil.getValoreStringa(h, "codice");
		if (ISASUtil.valida(codice)) {
			// The code matches by prefix, with no case change: codice "01" becomes the pattern
			// "01%".
			w += " AND codice LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "descrizione");
		if (ISASUtil.valida(descrizione)) {
			// The description matches anywhere, ignoring case: "nord" becomes "%NORD%", compared
			// with UPPER(descrizione).
			w += " AND UPPER(descrizione) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		String cod_distretto = ISASUtil.getValoreStringa(h, "cod_distretto");
		if (ISASUtil.valida(cod_distretto)) {
			// The district is an exact match after trimming.
			w += " AND cod_distretto = ?";
			par.add(cod_distretto.trim());
		}
		return w;
	}

	/**
	 * Riga di areadis con codice codice (e cod_distretto se dati); null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "AreaDisEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codice");
			String codDistretto = ISASUtil.getValoreStringa(h, "cod_distretto");
			// The district condition and its second parameter are added only when cod_distretto is
			// valid, so the ? count always equals the arguments passed.
			String myselect = "SELECT * FROM areadis WHERE codice = ?" + (ISASUtil.valida(codDistretto) ? " AND cod_distretto = ?" : "");
			ISASRecord dbr = ISASUtil.valida(codDistretto) ? dbc.readRecord(myselect, codice, codDistretto.trim()) : dbc.readRecord(myselect, codice);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Righe codice/descrizione di areadis del distretto cod_distr (nessuna per il distretto TUTTO o
	 * vuoto) precedute dalla riga TUTTO/TUTTI, tranne con senzaTutti = "S"; per il pannello di ubicazione.
	 */
	public Vector queryComboxDistretti(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "AreaDisEJB.queryComboxDistretti";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector vdbr = new Vector();
			String codDistr = ISASUtil.getValoreStringa(h, "cod_distr");
			// For an empty district or "TUTTO", no query runs and vdbr stays empty; only the
			// TUTTO/TUTTI row can be returned.
			if (ISASUtil.valida(codDistr) && !codDistr.trim().equals("TUTTO")) {
				String myselect = "SELECT codice, descrizione FROM areadis WHERE cod_distretto = ? ORDER BY descrizione";
				LOG.debug(nomeMetodo + " myselect= " + myselect);
				dbcur = dbc.startCursor(myselect, codDistr.trim());
				vdbr = dbcur.getAllRecord();
			}
			// Any senzaTutti value other than "S", including none, adds the TUTTO/TUTTI row in
			// front; newRecord only builds it for the returned list.
			if (!"S".equals(ISASUtil.getValoreStringa(h, "senzaTutti"))) {
				ISASRecord dbr = dbc.newRecord("areadis");
				dbr.put("codice", "TUTTO");
				dbr.put("descrizione", "TUTTI");
				// Inserted at index 0, so it is always the first combo entry, ahead of the rows
				// ordered by description.
				vdbr.insertElementAt(dbr, 0);
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// dbcur is still null here when no query ran.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
