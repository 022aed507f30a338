package it.seldelor.app.sinssnt.bean;

/**
 * Scala CIRS (modificata): schede dell'assistito per data, tabella sc_cirs.
 */
public class PrCirsEJB extends ScalaStoricoBaseEJB {

	public PrCirsEJB() {
		// query_insert copies tempo_t and cod_operatore, when set, into the new record.
		super("sc_cirs", "tempo_t", "cod_operatore");
	}
}
