package it.seldelor.app.common.ejb;

import it.seldelor.app.sinssnt.millewin.manager_web.InsertDBManagerMarche;
import it.seldelor.app.sinssnt.millewin.manager_web.ManagerCaricamento;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Registrazione via web delle prestazioni MMG (configurazione Marche): le prestazioni scelte
 * passano dallo stesso caricamento delle trasmissioni dei medici (ManagerCaricamento con
 * InsertDBManagerMarche), con i controlli di prontuario e di sospensione dell'assistito; le righe
 * restano in inpmmg senza data_caricato, quindi ancora cancellabili, finche' non vengono
 * caricate.
 */
public class AccessiMmgMarcheEJB extends AccessiMmgEJB {

	/** punto da cui parte il caricamento: la registrazione dalla maschera web */
	public static final int UBICAZIONE_WEB = 0;

	/**
	 * h: anno, mese, cod_medico, tipo_prestazione, n_cartella, data_prestazione, cod_operatore,
	 * data_reg; vCheckProc: i codici delle prestazioni scelte. Tutto in una transazione.
	 */
	public void insertPrestazErogate(myLogin mylogin, Hashtable<String, String> h, Vector<String> vCheckProc) throws Exception {
		String nomeMetodo = "insertPrestazErogate";
		ISASConnection dbc = null;
		// done becomes true only after the commit, so the finally block rolls back on any failure,
		// including a failing commit.
		boolean done = false;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			Hashtable hRitorno = new Hashtable();
			// hRitorno collects the load outcome, which is logged only after a successful commit.
			InsertDBManagerMarche insDB = new InsertDBManagerMarche(dbc, hRitorno, UBICAZIONE_WEB, true, true, false);
			// Every chosen code in vCheckProc goes through the same load, inside this single
			// transaction.
			new ManagerCaricamento(insDB, this).eseguiCaricamento(dbc, h, vCheckProc);
			dbc.commitTransaction();
			done = true;
			LOG.info(nomeMetodo + " - esito caricamento: " + hRitorno);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The logout runs after the rollback, on both paths, so the connection is released
			// even when the load fails.
			if (!done)
				rollback_nothrow(nomeMetodo, dbc);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
