package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Presa in carico del tracciato 2 (attivita'): ne porta solo la data, che lega le attivita' alla
 * presa in carico gia' inviata con il tracciato 1.
 */
public class PresaInCaricoTracciato2 implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private String data; //YYYYMMDD
	
	/**
	 * Empty-string defaults keep to_String from printing "null".
	 */
	public PresaInCaricoTracciato2() {
		super();
		data = "";
	}

	public String getData() {
		return data;
	}

	/**
	 * Passing null brings back the null the constructor avoids, and to_String then returns null.
	 */
	public void setData(String data) {
		this.data = data;
	}
	
	public String to_String(){
		// One column: the take-charge date.
		return data;
	}
}
