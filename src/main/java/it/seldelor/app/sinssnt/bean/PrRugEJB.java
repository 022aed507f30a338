package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Valutazione RUG III-HC (items MDS-HC): schede dell'assistito per data, tabella rugval.
 */
public class PrRugEJB extends ScalaStoricoBaseEJB {

	public PrRugEJB() {
		// Besides tempo_t and cod_operatore, query_insert copies n_contatto and id_skso, when set,
		// into the new record.
		super("rugval", "tempo_t", "cod_operatore", "n_contatto", "id_skso");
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
