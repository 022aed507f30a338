package it.seldelor.app.sinssnt.bean;

/**
 * Rilevazione del dolore nel bambino: schede dell'assistito per data, tabella sc_dolore_bam.
 */
public class PrRilDoloreBamEJB extends ScalaStoricoBaseEJB {

	public PrRilDoloreBamEJB() {
		super("sc_dolore_bam", "tempo_t", "cod_operatore");
	}
}
