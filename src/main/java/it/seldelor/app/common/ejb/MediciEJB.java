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
 * Medici (tabella medici: mecodi, mecogn, menome, mefisc, metipo, mespec, mearea, ...): ricerca di MediciSearchCtrl (per cognome), form MediciFormCtrl (permesso MEDICI) e nome del medico per ManagerOperatore.
 */
public class MediciEJB extends TabellaCodiceBaseEJB {

	public MediciEJB() {
		super("MediciEJB", "medici", "mecodi", "mecogn", "mecogn, menome");
	}

	// descrizioni dei codici collegati, aggiunte al record
	@Override
	protected void decodifica(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// A null record is accepted, so callers may pass a lookup that found nothing.
		if (dbr == null)
			return;
		// The decoded descriptions are added to the record under des_ names. The metipo code is
		// looked up in ftmedici and mespec in medspec.
		dbr.put("des_metipo", ISASUtil.getDecode(dbc, "ftmedici", "t_med", dbr.get("metipo"), "t_desc"));
		dbr.put("des_mespec", ISASUtil.getDecode(dbc, "medspec", "codice", dbr.get("mespec"), "descrizione"));
	}

	/**
	 * "cognome nome" del medico, "" se non c'e'.
	 */
	public String recuperaCognomeNomeMedico(ISASConnection dbc, String mecodi) throws Exception {
		// Example: mecogn "Rossi " and menome " Mario" give "Rossi Mario". With only menome the
		// result is "Mario", with no leading space.
		String cognomeNome = "";
		// Uses the caller's connection; this method neither logs in nor out.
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
			// h is not used as a filter; every area is returned, ordered by descrizione.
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
