package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable holder with three string fields, all null until set. No setter validates its input.
 */
public class RichiestaInserimento implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	/**
	 * The field order here differs from the order of the accessors. Nothing in the class depends
	 * on either order.
	 */
	private String iniziativa = null;
	private String valutazione = null;
	private String motivazione = null;
	
	/**
	 * @return the iniziativa
	 */
	public String getIniziativa() {
		return iniziativa;
	}
	/**
	 * @param iniziativa the iniziativa to set
	 */
	public void setIniziativa(String iniziativa) {
		this.iniziativa = iniziativa;
	}
	/**
	 * @return the motivazione
	 */
	public String getMotivazione() {
		return motivazione;
	}
	/**
	 * @param motivazione the motivazione to set
	 */
	public void setMotivazione(String motivazione) {
		this.motivazione = motivazione;
	}
	/**
	 * @return the valutazione
	 */
	public String getValutazione() {
		return valutazione;
	}
	/**
	 * @param valutazione the valutazione to set
	 */
	public void setValutazione(String valutazione) {
		this.valutazione = valutazione;
	}


}
