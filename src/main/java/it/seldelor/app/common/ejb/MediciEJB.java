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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Medici (tabella medici: mecodi, mecogn, menome, mefisc, metipo, mespec, mearea, ...): ricerca di MediciSearchCtrl (per cognome), form MediciFormCtrl (permesso MEDICI) e nome del medico per ManagerOperatore.
 */
public class MediciEJB extends GenericConnectionEJB {

	/**
	 * Righe di medici per la ricerca: mecodi per inizio, mecogn contenuta.
	 */
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, false);
	}

	/**
	 * Come query, una pagina alla volta (start, stop) seguita dalla Hashtable del totale.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		return query(mylogin, h, true);
	}

	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "MediciEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			String myselect = "SELECT * FROM medici WHERE 0=0" + filtri(h, par) + " ORDER BY mecogn, menome";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			for (Object o : vdbr)
				if (o instanceof ISASRecord)
					decodifica(dbc, (ISASRecord) o);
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
		String codice = ISASUtil.getValoreStringa(h, "mecodi");
		if (ISASUtil.valida(codice)) {
			w += " AND mecodi LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "mecogn");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(mecogn) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di medici con codice mecodi; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "MediciEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "mecodi");
			String myselect = "SELECT * FROM medici WHERE mecodi = ?";
			ISASRecord dbr = dbc.readRecord(myselect, codice);
			decodifica(dbc, dbr);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Inserisce la riga con i campi di h; un codice gia' presente e' rifiutato.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "MediciEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "mecodi");
			if (!ISASUtil.valida(codice))
				throw new SQLException("Manca il codice!");
			if (leggiChiave(dbc, codice) != null)
				throw new SQLException("Codice gia' presente!");
			ISASRecord dbr = dbc.newRecord("medici");
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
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
	 * Scrive il record modificato e lo rilegge.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "MediciEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(dbr, "mecodi");
			dbc.writeRecord(dbr);
			dbr = leggiChiave(dbc, codice);
			decodifica(dbc, dbr);
			return dbr;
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
		String nomeMetodo = "MediciEJB.delete";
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

	private ISASRecord leggiChiave(ISASConnection dbc, String codice) throws Exception {
		return dbc.readRecord("SELECT * FROM medici WHERE mecodi = ?", codice);
	}

	// descrizioni dei codici collegati, aggiunte al record
	private void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		if (dbr == null)
			return;
		dbr.put("des_metipo", ISASUtil.getDecode(dbc, "ftmedici", "t_med", dbr.get("metipo"), "t_desc"));
		dbr.put("des_mespec", ISASUtil.getDecode(dbc, "medspec", "codice", dbr.get("mespec"), "descrizione"));
	}

	/**
	 * "cognome nome" del medico, "" se non c'e'.
	 */
	public String recuperaCognomeNomeMedico(ISASConnection dbc, String mecodi) throws Exception {
		String cognomeNome = "";
		ISASRecord dbr = dbc.readRecord("SELECT mecogn, menome FROM medici WHERE mecodi = ?", mecodi);
		if (dbr != null) {
			cognomeNome = ISASUtil.valida(ISASUtil.getValoreStringa(dbr, "mecogn")) ? ISASUtil.getValoreStringa(dbr, "mecogn").trim() : "";
			if (ISASUtil.valida(ISASUtil.getValoreStringa(dbr, "menome")))
				cognomeNome += (cognomeNome.equals("") ? "" : " ") + ISASUtil.getValoreStringa(dbr, "menome").trim();
		}
		return cognomeNome;
	}

	/**
	 * Aree dei medici (tabella medici_aree), codice/descrizione, per la combo della form.
	 */
	public Vector queryComboMeAree(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "MediciEJB.queryComboMeAree";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			dbcur = dbc.startCursor("SELECT codice, descrizione FROM medici_aree ORDER BY descrizione");
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
