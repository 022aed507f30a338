package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Cartella dell'assistito (tabella cartella): ricerca per numero, cognome e nome, codice fiscale,
 * lettura della cartella con le descrizioni del comune di nascita e della cittadinanza.
 */
public class CartellaBaseEJB extends GenericConnectionEJB {

	/**
	 * Prefix of the method name in log and error messages, e.g. "1-query ".
	 */
	private String ver = "1-";

	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	/**
	 * Come query, una pagina alla volta (start, stop) seguita dalla Hashtable del totale.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	/**
	 * Shared body of query and queryPaginate. n_cartella is the last sort key, so it orders rows
	 * that have the same surname and name.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String punto = ver + "query ";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			// WHERE 0=0 lets every filter start with AND. Search values go only into par and are
			// bound to the ? in order.
			String myselect = "SELECT * FROM cartella WHERE 0=0" + filtri(h, par) + " ORDER BY cognome, nome, n_cartella";
			LOG.debug(punto + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be numeric strings. A missing or other value fails here and
				// comes back through newEjbException.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection it came from is released.
			close_dbcur_nothrow(punto, dbcur);
			logout_nothrow(punto, dbc);
		}
	}

	// condizioni della ricerca (i valori in par, nell'ordine dei ?): il cognome (come scritto nella decodifica, "cognome nome") e il nome per inizio
	private String filtri(Hashtable h, Vector par) {
		String w = "";
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		if (ISASUtil.valida(nCartella)) {
			w += " AND n_cartella = ?";
			par.add(numero(nCartella));
		}
		String cognome = ISASUtil.getValoreStringa(h, "cognome");
		if (ISASUtil.valida(cognome)) {
			// Surname and name are joined by one space, so a text holding the surname followed by
			// the start of the name also matches.
			w += " AND UPPER(TRIM(cognome) || ' ' || TRIM(nome)) LIKE ?";
			par.add(cognome.trim().toUpperCase() + "%");
		}
		String nome = ISASUtil.getValoreStringa(h, "nome");
		if (ISASUtil.valida(nome)) {
			w += " AND UPPER(nome) LIKE ?";
			par.add(nome.trim().toUpperCase() + "%");
		}
		String codFisc = ISASUtil.getValoreStringa(h, "cod_fisc");
		if (ISASUtil.valida(codFisc)) {
			w += " AND UPPER(cod_fisc) LIKE ?";
			par.add(codFisc.trim().toUpperCase() + "%");
		}
		return w;
	}

	// numero di cartella per la query; un valore non numerico non trova nessuna cartella
	private static Long numero(String nCartella) {
		String n = nCartella.trim();
		// Up to 18 digits always fit in a long. Anything else, e.g. "12a" or a 19-digit number,
		// becomes -1.
		return Long.valueOf(n.matches("\\d{1,18}") ? n : "-1");
	}

	/**
	 * Cartella con n_cartella (String o numero), con le decodifiche; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "queryKey ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
			// A missing number returns null without reading the table.
			if (!ISASUtil.valida(nCartella))
				return null;
			ISASRecord dbr = dbc.readRecord("SELECT * FROM cartella WHERE n_cartella = ?", numero(nCartella));
			decodificaDatiCartella(dbr, dbc);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Salva la cartella modificata nella form (cartellaForm.zul) e la rilegge con le decodifiche.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String punto = ver + "update ";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
			// The key is taken before writing. The row is then read back, so the result carries
			// the stored values plus the descriptions.
			dbc.writeRecord(dbr);
			dbr = dbc.readRecord("SELECT * FROM cartella WHERE n_cartella = ?", numero(nCartella));
			decodificaDatiCartella(dbr, dbc);
			return dbr;
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Aggiunge al record della cartella la descrizione del comune di nascita (desc_com_nasc) e della
	 * cittadinanza (des_cittadin), "" quando il codice manca o non si trova.
	 */
	public void decodificaDatiCartella(ISASRecord dbr, ISASConnection dbc) throws Exception {
		// A null record is left as it is, so the result of readRecord can be passed straight in.
		if (dbr == null)
			return;
		dbr.put("desc_com_nasc", ISASUtil.getDecode(dbc, "comuni", "codice", dbr.get("cod_com_nasc"), "descrizione"));
		dbr.put("des_cittadin", ISASUtil.getDecode(dbc, "cittadin", "cd_cittadin", dbr.get("cittadinanza"), "des_cittadin"));
	}
}
