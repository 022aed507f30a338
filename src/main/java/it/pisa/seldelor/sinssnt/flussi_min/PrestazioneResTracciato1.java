/*
 * One residential service record for the first layout, grouping type, transmission type, the
 * assisted person, the provider, the admission and the discharge. It is a plain container: each
 * field starts null and getters return exactly what was set, with no formatting method, unlike the
 * intake and pathology classes.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class PrestazioneResTracciato1 implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private String tipo;
	private String tipoTrasmissione;
	private AssistitoResTracciato1 assistito;
	private ErogatoreRes erogatore;
	private AmmissioneResTracciato1 ammissione;
	private Dimissione dimissione;
	
	/**
	 * The explicit null assignments match the defaults Java would give; callers must set each part
	 * they need before reading it.
	 */
	public PrestazioneResTracciato1() {
		super();
		tipo = null;
		tipoTrasmissione = null;
		assistito = null;
		erogatore = null;
		ammissione = null;
		dimissione = null;
	}

	public AmmissioneResTracciato1 getAmmissione() {
		return ammissione;
	}

	public void setAmmissione(AmmissioneResTracciato1 ammissione) {
		this.ammissione = ammissione;
	}

	public AssistitoResTracciato1 getAssistito() {
		return assistito;
	}

	public void setAssistito(AssistitoResTracciato1 assistito) {
		this.assistito = assistito;
	}

	public Dimissione getDimissione() {
		return dimissione;
	}

	public void setDimissione(Dimissione dimissione) {
		this.dimissione = dimissione;
	}

	public ErogatoreRes getErogatore() {
		return erogatore;
	}

	public void setErogatore(ErogatoreRes erogatore) {
		this.erogatore = erogatore;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTipoTrasmissione() {
		return tipoTrasmissione;
	}

	public void setTipoTrasmissione(String tipoTrasmissione) {
		this.tipoTrasmissione = tipoTrasmissione;
	}
}
