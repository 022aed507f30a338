package it.seldelor.app.sinssnt.bean;

/**
 * Scala CIRS: schede dell'assistito per data, tabella scp_cirs.
 */
public class ScpCirsEJB extends ScalaStoricoBaseEJB {

	public ScpCirsEJB() {
		// Takes only the tempo_t and cod_operatore columns; no n_contatto or id_skso.
		super("scp_cirs", "tempo_t", "cod_operatore");
	}
}
