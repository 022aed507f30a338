package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable record with a nested ValutazioneDomTracciato2. The strings default to "" but
 * valutazione defaults to null.
 */
public class Rivalutazione implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	private String data = "";
	private String motivo = "";
	private String confermaPrecedente = "";
	private ValutazioneDomTracciato2 valutazione = null;
	
	/**
	 * @return the confermaPrecedente
	 */
	public String getConfermaPrecedente() {
		return confermaPrecedente;
	}
	/**
	 * @param confermaPrecedente the confermaPrecedente to set
	 */
	public void setConfermaPrecedente(String confermaPrecedente) {
		this.confermaPrecedente = confermaPrecedente;
	}
	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return the motivo
	 */
	public String getMotivo() {
		return motivo;
	}
	/**
	 * @param motivo the motivo to set
	 */
	public void setMotivo(String motivo) {
		this.motivo = motivo;
	}
	/**
	 * @return the valutazione
	 */
	public ValutazioneDomTracciato2 getValutazione() {
		return valutazione;
	}
	/**
	 * @param valutazione the valutazione to set
	 */
	public void setValutazione(ValutazioneDomTracciato2 valutazione) {
		this.valutazione = valutazione;
	}

	/**
	 * Calls to_String on valutazione, so it throws NullPointerException unless setValutazione was
	 * called with a non-null value first. The output is data;motivo;confermaPrecedente followed by
	 * the nested text.
	 */
	public String to_String() {
		String ret = "" + this.data + ";" + this.motivo + ";" + this.confermaPrecedente + ";" + this.valutazione.to_String();
		
		return ret;
	}

}
