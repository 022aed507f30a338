package it.seldelor.app.sinssnt.bean;

/**
 * Indice di Brass (rischio di dimissione difficile): schede dell'assistito per data, tabella sc_brass.
 */
public class SkiBrassEJB extends ScalaStoricoBaseEJB {

	public SkiBrassEJB() {
		// Constructor only; everything else comes from ScalaStoricoBaseEJB.
		super("sc_brass", "tempo_t", "cod_operatore");
	}
}
