package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable residence record with four fields. Each defaults to "" so to_String never prints
 * "null" unless a setter stores null.
 */
public class Residenza implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	private String regione = "";
	private String asl = "";
	private String comune = "";
	private String statoEstero = "";
	/**
	 * @return the regione
	 */
	public String getRegione() {
		return regione;
	}
	/**
	 * @param regione the regione to set
	 */
	public void setRegione(String regione) {
		this.regione = regione;
	}
	/**
	 * @return the asl
	 */
	public String getASL() {
		return asl;
	}
	/**
	 * @param asl the asl to set
	 */
	public void setASL(String asl) {
		this.asl = asl;
	}
	/**
	 * @return the comune
	 */
	public String getComune() {
		return comune;
	}
	/**
	 * @param comune the comune to set
	 */
	public void setComune(String comune) {
		this.comune = comune;
	}
	/**
	 * @return the statoEstero
	 */
	public String getStatoEstero() {
		return statoEstero;
	}
	/**
	 * @param statoEstero the statoEstero to set
	 */
	public void setStatoEstero(String statoEstero) {
		this.statoEstero = statoEstero;
	}
	
	/**
	 * Joins the fields in the order regione;asl;comune;statoEstero, giving three separators. An
	 * empty record gives ";;;".
	 */
	public String to_String() {
		String ret = "";
		
		ret = ""+ this.regione + ";" + this.asl + ";" + this.comune + ";" + this.statoEstero;
		
		return ret;
	}

}
