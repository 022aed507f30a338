package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable record with three string fields defaulting to "". This is the nested object that
 * PrimaValutazione holds.
 */
public class TrattamentiRiab implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	private String neurologico = "";
	private String ortopedico = "";
	private String diMantenimento = "";
	/**
	 * @return the neurologico
	 */
	public String getNeurologico() {
		return neurologico;
	}
	/**
	 * @param neurologico the neurologico to set
	 */
	public void setNeurologico(String neurologico) {
		this.neurologico = neurologico;
	}
	/**
	 * @return the ortopedico
	 */
	public String getOrtopedico() {
		return ortopedico;
	}
	/**
	 * @param ortopedico the ortopedico to set
	 */
	public void setOrtopedico(String ortopedico) {
		this.ortopedico = ortopedico;
	}
	/**
	 * @return the diMantenimento
	 */
	public String getDiMantenimento() {
		return diMantenimento;
	}
	/**
	 * @param diMantenimento the diMantenimento to set
	 */
	public void setDiMantenimento(String diMantenimento) {
		this.diMantenimento = diMantenimento;
	}
	
	/**
	 * Produces neurologico;ortopedico;diMantenimento in that order. With the defaults the result
	 * is ";;". Reordering these fields changes the output.
	 */
	public String to_String() {
	
		String ret = "" + this.neurologico + ";" + this.ortopedico + ";" + this.diMantenimento ;
		
		return ret;
	}
	
	
}
