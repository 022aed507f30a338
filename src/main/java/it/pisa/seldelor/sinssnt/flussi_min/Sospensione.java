package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Sospensione dell'assistenza domiciliare (tracciato 2): periodo in cui l'assistenza e' sospesa e
 * motivo.
 */
public class Sospensione implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private String dataInizio; //YYYYMMDD
	private String dataFine; //YYYYMMDD
	private String motivazione;
	
	/**
	 * Empty-string defaults keep to_String from printing "null".
	 */
	public Sospensione() {
		super();
		dataInizio = "";
		dataFine = "";
		motivazione = "";
	}

	public String getDataInizio() {
		return dataInizio;
	}

	public void setDataInizio(String dataInizio) {
		this.dataInizio = dataInizio;
	}

	public String getDataFine() {
		return dataFine;
	}

	public void setDataFine(String dataFine) {
		this.dataFine = dataFine;
	}
	
	public String getMotivazione() {
		return motivazione;
	}

	public void setMotivazione(String motivazione) {
		this.motivazione = motivazione;
	}
	
	/**
	 * There is no escaping, so a ';' inside motivazione adds a column. With only dataInizio "X"
	 * and motivazione "M" set, the result is "X;;M". A null passed to a setter prints as "null".
	 */
	public String to_String(){
		// Three columns: start, end and reason of the suspension.
		return dataInizio+";"+dataFine+";"+motivazione;
	}
}
