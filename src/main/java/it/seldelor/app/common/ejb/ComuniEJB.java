package it.seldelor.app.common.ejb;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Comuni (tabella comuni: codice, descrizione, cod_reg, cod_usl, cod_pro, cod_ist, cod_distretto, cod_cap, cod_subzona): decodifiche dei pannelli, combo dei comuni del distretto nel pannello di ubicazione e form ComuniFormCtrl (permesso COMUNI).
 */
public class ComuniEJB extends TabellaCodiceBaseEJB {

	public ComuniEJB() {
		super("ComuniEJB", "comuni", "codice", "descrizione", "descrizione");
	}

	// descrizioni dei codici collegati, aggiunte al record
	@Override
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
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
			// "TUTTO" is the code of the all-districts entry. With it, or with no district, no
			// comuni are read.
			if (ISASUtil.valida(codDistr) && !codDistr.trim().equals("TUTTO")) {
				String myselect = "SELECT codice, descrizione FROM comuni WHERE cod_distretto = ? ORDER BY descrizione";
				LOG.debug(nomeMetodo + " myselect= " + myselect);
				dbcur = dbc.startCursor(myselect, codDistr.trim());
				vdbr = dbcur.getAllRecord();
			}
			// Any value other than exactly "S", including a missing one, keeps the leading row.
			if (!"S".equals(ISASUtil.getValoreStringa(h, "senzaTutti"))) {
				// Built with newRecord only as a list entry; it is never written.
				ISASRecord dbr = dbc.newRecord("comuni");
				dbr.put("codice", "TUTTO");
				dbr.put("descrizione", "TUTTI");
				// Inserted at index 0 after the read, so it stays first whatever the order.
				// Without a district, the list holds only this row.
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
