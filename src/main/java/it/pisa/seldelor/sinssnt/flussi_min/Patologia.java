/*
 * Main and concurrent pathology codes, both starting as empty strings.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Patologia implements Serializable {
	
	private static final long serialVersionUID = -3189289008409427881L;
	
	private String prevalente;
	private String concomitante;
	
	public Patologia() {
		super();
		prevalente = "";
		concomitante = "";
	}	
	
	public String getPrevalente() {
		return prevalente;
	}
	public void setPrevalente(String prevalente) {
		this.prevalente = prevalente;
	}
	public String getConcomitante() {
		return concomitante;
	}
	public void setConcomitante(String concomitante) {
		this.concomitante = concomitante;
	}
	
	/**
	 * Joins the two values with one semicolon: "A" and "B" give "A;B", a fresh instance gives ";",
	 * and a null field prints as null.
	 */
	public String to_String(){
		return prevalente+";"+concomitante;
	}
}
