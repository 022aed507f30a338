/*
 * Holds a service type and a count as strings, both starting empty, and renders them as one
 * semicolon-separated pair.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Prestazioni implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;
	
	
	private String tipoPrestazione = "";
	private String numPrestazione = "";
	
	public String getNumPrestazione() {
		return numPrestazione;
	}
	public void setNumPrestazione(String numPrestazione) {
		this.numPrestazione = numPrestazione;
	}
	public String getTipoPrestazione() {
		return tipoPrestazione;
	}
	public void setTipoPrestazione(String tipoPrestazione) {
		this.tipoPrestazione = tipoPrestazione;
	}
	
	/**
	 * Joins type then count, so "A" and "3" give "A;3"; a field set to null prints as "null".
	 */
	public String to_String() {
		String ret = "" + this.tipoPrestazione + ";" + this.numPrestazione;
		
		return ret;
	}
	
	
}
