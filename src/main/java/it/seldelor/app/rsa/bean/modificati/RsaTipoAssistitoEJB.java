package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.sinssnt.bean.RsaTabellaBaseEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Titolo: RsaTipoAssistitoEJB.java</p>
 * <p>Descrizione: Tabella RSA Tipo Assistito. Table = 'rsa_tipo_assistito' (codice, descrizione,
 * cod_tipass, cod_autosu); il codice e' fascia d'eta' + "_" + autosufficienza, es. "2_N".</p>
 */
public class RsaTipoAssistitoEJB extends RsaTabellaBaseEJB {
	public RsaTipoAssistitoEJB() {
		// nomeEJB is glued directly to the method name in messages, so this name keeps its
		// trailing space.
		super("RsaTipoAssistitoEJB ", "rsa_tipo_assistito", "codice", "descrizione");
	}

	/**
	 * Tipi assistito come codice/descrizione per una combo.
	 */
	public Vector query_combo(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = nomeEJB + "query_combo";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			// Sorted by descrizione, the text the combo shows.
			dbcur = dbc.startCursor("SELECT codice, descrizione FROM rsa_tipo_assistito ORDER BY descrizione");
			return dbcur.getAllRecord();
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection it was opened on is released, on success
			// and on failure alike.
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}
}
