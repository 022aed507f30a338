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
 * Distretti (tabella distretti: cod_distr, des_distr, cod_zona): decodifica di ManagerDecod, ricerca di DistrettiSearchCtrl (filtro sulla zona) e combo dei distretti della zona nel pannello di ubicazione.
 */
public class DistrettiEJB extends GenericConnectionEJB {

	/**
	 * Righe di distretti per la ricerca: cod_distr per inizio, des_distr contenuta, filtro su cod_zona.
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

	/**
	 * Shared body of query and queryPaginate, ordered by description.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "DistrettiEJB.query";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			Vector par = new Vector();
			String myselect = "SELECT * FROM distretti WHERE 0=0" + filtri(h, par) + " ORDER BY des_distr";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr;
			if (paginated) {
				// start and stop must be numeric strings. Otherwise the error comes back through
				// newEjbException.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}
			// A paginated result also holds the total Hashtable, so only the ISASRecord elements
			// are decoded.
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
		String codice = ISASUtil.getValoreStringa(h, "cod_distr");
		if (ISASUtil.valida(codice)) {
			// The code matches by prefix and keeps its case. The description matches anywhere and
			// ignores case. The zone must match exactly after trim.
			w += " AND cod_distr LIKE ?";
			par.add(codice.trim() + "%");
		}
		String descrizione = ISASUtil.getValoreStringa(h, "des_distr");
		if (ISASUtil.valida(descrizione)) {
			w += " AND UPPER(des_distr) LIKE ?";
			par.add("%" + descrizione.trim().toUpperCase() + "%");
		}
		String cod_zona = ISASUtil.getValoreStringa(h, "cod_zona");
		if (ISASUtil.valida(cod_zona)) {
			w += " AND cod_zona = ?";
			par.add(cod_zona.trim());
		}
		return w;
	}

	/**
	 * Riga di distretti con codice cod_distr (e cod_zona se dati); null se non c'e'.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "DistrettiEJB.queryKey";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String codice = ISASUtil.getValoreStringa(h, "cod_distr");
			String codZona = ISASUtil.getValoreStringa(h, "cod_zona");
			// The text and the parameters follow the same check, so the number of ? always
			// matches. The code is bound untrimmed.
			String myselect = "SELECT * FROM distretti WHERE cod_distr = ?" + (ISASUtil.valida(codZona) ? " AND cod_zona = ?" : "");
			ISASRecord dbr = ISASUtil.valida(codZona) ? dbc.readRecord(myselect, codice, codZona.trim()) : dbc.readRecord(myselect, codice);
			decodifica(dbc, dbr);
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	// descrizioni dei codici collegati, aggiunte al record
	private void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// A null record is left unchanged. The zone description is added as des_zona.
		if (dbr == null)
			return;
		dbr.put("des_zona", ISASUtil.getDecode(dbc, "zone", "codice_zona", dbr.get("cod_zona"), "descrizione_zona"));
	}

	/**
	 * Combo dei distretti della zona cod_zona (tutti per la zona TUTTO o vuota), cod_distr/des_distr.
	 * In testa la riga TUTTI (codice "TUTTI") se dst_voc non e' "NO", altrimenti con rec_vuoto = "S"
	 * una riga vuota.
	 */
	public Vector queryCombo(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "DistrettiEJB.queryCombo";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT cod_distr, des_distr FROM distretti";
			Vector par = new Vector();
			String codZona = ISASUtil.getValoreStringa(h, "cod_zona");
			// Zone "TUTTO" or no zone means no filter, so every district is read. In ComuniEJB, by
			// contrast, "TUTTO" gives no rows.
			if (ISASUtil.valida(codZona) && !codZona.trim().equals("TUTTO")) {
				myselect += " WHERE cod_zona = ?";
				par.add(codZona.trim());
			}
			myselect += " ORDER BY des_distr";
			LOG.debug(nomeMetodo + " myselect= " + myselect);
			dbcur = dbc.startCursor(myselect, par.toArray());
			Vector vdbr = dbcur.getAllRecord();
			ISASRecord dbr = null;
			// Anything but exactly "NO", a missing value included, puts the TUTTI row first.
			// rec_vuoto counts only when dst_voc is "NO". The leading code is "TUTTI", not the
			// "TUTTO" the zone filter recognises.
			if (!"NO".equals(ISASUtil.getValoreStringa(h, "dst_voc"))) {
				dbr = dbc.newRecord("distretti");
				dbr.put("cod_distr", "TUTTI");
				dbr.put("des_distr", "TUTTI");
			} else if ("S".equals(ISASUtil.getValoreStringa(h, "rec_vuoto"))) {
				dbr = dbc.newRecord("distretti");
				dbr.put("cod_distr", "");
				dbr.put("des_distr", "");
			}
			// Inserted after the read, so it stays first whatever the order. This row is never
			// written.
			if (dbr != null)
				vdbr.insertElementAt(dbr, 0);
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
