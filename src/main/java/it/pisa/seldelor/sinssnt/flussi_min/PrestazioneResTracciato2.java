package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable holder for one record. Every part starts null and no setter checks its argument, so
 * callers must expect null from any getter.
 */
public class PrestazioneResTracciato2 implements Serializable {
	/**
	 * Every class in this package declares this same serialVersionUID. Changing it breaks
	 * deserialization of instances already written with it.
	 */
	private static final long serialVersionUID = -3189289008409427881L;

	private String tipoTrasmissione = null;
	private AssistitoResTracciato2 assistito = null;
	private ErogatoreRes erogatore = null;
	private AmmissioneResTracciato2 ammissione = null;
	private ValutazioneRes valutazione = null;

/**
 * @return the ammissione
 */
public AmmissioneResTracciato2 getAmmissione() {
	return ammissione;
}
/**
 * @param ammissione the ammissione to set
 */
public void setAmmissione(AmmissioneResTracciato2 ammissione) {
	this.ammissione = ammissione;
}
/**
 * @return the assistito
 */
public AssistitoResTracciato2 getAssistito() {
	return assistito;
}
/**
 * @param assistito the assistito to set
 */
public void setAssistito(AssistitoResTracciato2 assistito) {
	this.assistito = assistito;
}
/**
 * @return the erogatore
 */
public ErogatoreRes getErogatore() {
	return erogatore;
}
/**
 * @param erogatore the erogatore to set
 */
public void setErogatore(ErogatoreRes erogatore) {
	this.erogatore = erogatore;
}

/**
 * @return the tipoTrasmissione
 */
public String getTipoTrasmissione() {
	return tipoTrasmissione;
}
/**
 * @param tipoTrasmissione the tipoTrasmissione to set
 */
public void setTipoTrasmissione(String tipoTrasmissione) {
	this.tipoTrasmissione = tipoTrasmissione;
}
/**
 * @return the valutazione
 */
public ValutazioneRes getValutazione() {
	return valutazione;
}
/**
 * @param valutazione the valutazione to set
 */
public void setValutazione(ValutazioneRes valutazione) {
	this.valutazione = valutazione;
}

}
