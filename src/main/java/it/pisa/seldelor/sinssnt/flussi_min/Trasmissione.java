package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Blocco "Trasmissione" dei tracciati SIAD: tipo di invio del record.
 */
public class Trasmissione implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private String tipo; //I:inserimento, V:variazione, C:cancellazione
	
	public Trasmissione() {
		super();
		tipo = "";
	}

	public String getTipo() {
		return tipo;
	}

	/**
	 * The value is not checked. Setting null makes to_String return null instead of an empty
	 * column.
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	public String to_String(){
		// One column: the transmission type.
		return tipo;
	}
}
