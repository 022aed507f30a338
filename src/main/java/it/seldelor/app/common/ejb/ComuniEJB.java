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
 * Comuni (tabella comuni: codice, descrizione, cod_reg, cod_usl, cod_pro, cod_ist, cod_distretto, cod_cap, cod_subzona): decodifiche dei pannelli, combo dei comuni del distretto nel pannello di ubicazione e form ComuniFormCtrl (permesso COMUNI).
 */
public class ComuniEJB extends GenericConnectionEJB {

	/**
	 * Righe di comuni per la ricerca: codice per inizio, descrizione contenuta.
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
		String nomeMetodo = "ComuniEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			String myselect = "SELECT * FROM comuni WHERE 0=0" + filtri(h, par) + " ORDER BY descrizione";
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
		String codice = ISASUtil.getValoreStringa(h, "codice");
		if (ISASUtil.valida(codice)) {
			w += " AND codice LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "descrizione");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(descrizione) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		return w;
	}

	/**
	 * Riga di comuni con codice codice; null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ComuniEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codice");
			String myselect = "SELECT * FROM comuni WHERE codice = ?";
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
		String nomeMetodo = "ComuniEJB.insert";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "codice");
			if (!ISASUtil.valida(codice))
				throw new SQLException("Manca il codice!");
			if (leggiChiave(dbc, codice) != null)
				throw new SQLException("Codice gia' presente!");
			ISASRecord dbr = dbc.newRecord("comuni");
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
		String nomeMetodo = "ComuniEJB.update";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(dbr, "codice");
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
		String nomeMetodo = "ComuniEJB.delete";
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
		return dbc.readRecord("SELECT * FROM comuni WHERE codice = ?", codice);
	}

	// descrizioni dei codici collegati, aggiunte al record
	private void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		if (dbr == null)
			return;
		dbr.put("des_usl", ISASUtil.getDecode(dbc, "tabusl", "cd_usl", dbr.get("cod_usl"), "desusl"));
		dbr.put("des_distretto", ISASUtil.getDecode(dbc, "distretti", "cod_distr", dbr.get("cod_distretto"), "des_distr"));
	}

	/**
	 * Righe codice/descrizione di comuni del distretto cod_distr (nessuna per il distretto TUTTO o
	 * vuoto) precedute dalla riga TUTTO/TUTTI, tranne con senzaTutti = "S"; per il pannello di ubicazione.
	 */
	public Vector queryComboxDistretti(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "ComuniEJB.queryComboxDistretti";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector vdbr = new Vector();
			String codDistr = ISASUtil.getValoreStringa(h, "cod_distr");
			if (ISASUtil.valida(codDistr) && !codDistr.trim().equals("TUTTO")) {
				String myselect = "SELECT codice, descrizione FROM comuni WHERE cod_distretto = ? ORDER BY descrizione";
				LOG.debug(nomeMetodo + " myselect= " + myselect);
				dbcur = dbc.startCursor(myselect, codDistr.trim());
				vdbr = dbcur.getAllRecord();
			}
			if (!"S".equals(ISASUtil.getValoreStringa(h, "senzaTutti"))) {
				ISASRecord dbr = dbc.newRecord("comuni");
				dbr.put("codice", "TUTTO");
				dbr.put("descrizione", "TUTTI");
				vdbr.insertElementAt(dbr, 0);
			}
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
