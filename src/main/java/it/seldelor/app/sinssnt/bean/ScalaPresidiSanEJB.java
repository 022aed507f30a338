package it.seldelor.app.sinssnt.bean;

/**
 * Presidi sanitari in uso: schede dell'assistito per data, tabella sc_presidi_san.
 */
public class ScalaPresidiSanEJB extends ScalaStoricoBaseEJB {

	public ScalaPresidiSanEJB() {
		// query_insert copies tempo_t and cod_operatore, when set, into the new record.
		super("sc_presidi_san", "tempo_t", "cod_operatore");
	}
}
