/*
 * Intake date and requesting party, both starting empty rather than null.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class PresaInCaricoTracciato1 implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private String data;
	private String soggettoRichiedente;
	
	public PresaInCaricoTracciato1() {
		super();
		data = "";
		soggettoRichiedente = "";
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getSoggettoRichiedente() {
		return soggettoRichiedente;
	}

	public void setSoggettoRichiedente(String soggettoRichiedente) {
		this.soggettoRichiedente = soggettoRichiedente;
	}
	
	/**
	 * Joins the two fields with a semicolon: "X" and "Y" give "X;Y", and a fresh instance gives
	 * ";".
	 */
	public String to_String(){
		return data+";"+soggettoRichiedente;
	}
}
