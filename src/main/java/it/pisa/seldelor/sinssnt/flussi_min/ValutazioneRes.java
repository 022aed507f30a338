/*
 * Serializable holder for a type string, a date string and a LivelloFragilita reference, read and
 * written only through plain getters and setters.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class ValutazioneRes  implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	/**
	 * All three fields start as null, unlike the empty-string defaults of the other record
	 * classes.
	 */
	private String tipo = null;
	private String data = null;
	private LivelloFragilita livelloFragilita = null;
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public LivelloFragilita getLivelloFragilita() {
		return livelloFragilita;
	}
	public void setLivelloFragilita(LivelloFragilita livelloFragilita) {
		this.livelloFragilita = livelloFragilita;
	}
	public String getTipo() {
		return tipo;
	}
	public void setTipo(String tipo) {
		this.tipo = tipo;
	} 
	
	
}
