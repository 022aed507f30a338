package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Scala di Karnofsky (KPS): schede dell'assistito per data, tabella sc_kps.
 */
public class ScalaKPSEJB extends ScalaStoricoBaseEJB {

	public ScalaKPSEJB() {
		// tempo_t and cod_operatore from the form go into the new record of query_insert when they
		// are set.
		super("sc_kps", "tempo_t", "cod_operatore");
	}

	/**
	 * Data (yyyy-MM-dd) dell'ultima scheda dell'assistito nel periodo della presa in carico
	 * (dt_segnalazione .. dt_conclusione) al tempo tempo_t; senza schede la dt_valutazione
	 * ricevuta, o "" (mai null).
	 */
	public Object leggiLastValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		return ultimaValutazione(mylogin, h);
	}
}
