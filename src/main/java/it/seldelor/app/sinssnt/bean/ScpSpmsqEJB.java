package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Scala SPMSQ (Pfeiffer breve): schede dell'assistito per data, tabella scp_spmsq.
 */
public class ScpSpmsqEJB extends ScalaStoricoBaseEJB {

	public ScpSpmsqEJB() {
		super("scp_spmsq", "tempo_t", "cod_operatore");
	}

	/**
	 * Data (yyyy-MM-dd) dell'ultima scheda dell'assistito nel periodo della presa in carico
	 * (dt_segnalazione .. dt_conclusione) al tempo tempo_t; senza schede la dt_valutazione
	 * ricevuta, o "" (mai null).
	 */
	public Object leggiLastValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		// Nothing specific to scp_spmsq; the shared base method does all the work.
		return ultimaValutazione(mylogin, h);
	}

	/**
	 * Inizio di un inserimento alla data (n_cartella, data): se la scheda c'e' gia' la restituisce,
	 * altrimenti restituisce un record nuovo, non salvato, con le chiavi e stato = "insert".
	 */
	public ISASRecord query_insert_new(myLogin mylogin, Hashtable h) throws SQLException {
		// The returned record may be new and unsaved. The caller must still write it through
		// insert or update.
		return nuovaScheda(mylogin, h, "ScpSpmsqEJB.query_insert_new");
	}
}
