package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Valutazione SIAD: schede dell'assistito per data, tabella scl_valutazione.
 */
public class SclValutazioneEJB extends ScalaStoricoBaseEJB {

	private static final String TABELLA = "scl_valutazione";

	public SclValutazioneEJB() {
		// The two columns after tempo_t and cod_operatore, n_contatto and id_skso, are passed only
		// by this scale. The other scales in this package pass just tempo_t and cod_operatore.
		super(TABELLA, "tempo_t", "cod_operatore", "n_contatto", "id_skso");
	}

	/**
	 * Data (yyyy-MM-dd) dell'ultima scheda dell'assistito nel periodo della presa in carico
	 * (dt_segnalazione .. dt_conclusione) al tempo tempo_t; senza schede la dt_valutazione
	 * ricevuta, o "" (mai null).
	 */
	public Object leggiLastValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		return ultimaValutazione(mylogin, h);
	}

	/** con sempreDaDiagnosi la patologia prevalente e concomitante vengono dalle diagnosi */
	protected void completaNuovaScheda(ISASConnection dbc, ISASRecord dbr, Hashtable h, String nomeMetodo) throws Exception {
		// Runs only when sempreDaDiagnosi is set. Without it, the new scheda keeps whatever
		// patologia values it already had.
		if (ISASUtil.getvaloreBoolean(h, "sempreDaDiagnosi")) {
			try {
				new it.seldelor.app.sinssnt.bean.nuovi.SCBisogniEJB().aggiornaPatScValutazione(h, dbc, dbr);
			} catch (Exception e) {
				// A failure to read the diagnoses is only logged, so this method never throws
				// because of it.
				LOG.error(nomeMetodo + ": diagnosi non lette: " + e.getMessage(), e);
			}
		}
	}

	/**
	 * true se l'assistito (n_cartella) ha gia' una prima valutazione SIAD (valutazione = "1")
	 * nella scheda (id_skso, se data).
	 */
	public Boolean esistePrimaValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "SclValutazioneEJB.esistePrimaValutazione";
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT COUNT(*) conta FROM " + TABELLA + " WHERE n_cartella = ?"
					+ " AND valutazione = '1'";
			Vector<Object> valori = new Vector<Object>();
			valori.add(numero(h.get("n_cartella")));
			// The id_skso filter applies only when id_skso is present. Without it, a first
			// valutazione in any scheda of the assistito counts.
			if (ISASUtil.valida(ISASUtil.getValoreStringa(h, "id_skso"))) {
				myselect += " AND id_skso = ?";
				valori.add(numero(h.get("id_skso")));
			}
			ISASRecord dbr = dbc.readRecord(myselect, valori.toArray());
			// COUNT(*) always returns one row, even with no match, so zero rows here gives false.
			return Boolean.valueOf(ISASUtil.getValoreIntero(dbr, "conta") > 0);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}
}
