package it.insielmercato.anagraficaHL7.model;

/*
 * STAND-IN for the exemption bean of the regional HL7 patient registry client (an outside library
 * that can't be had here): one exemption of a patient, dates as "yyyy-MM-dd" (fine null = open).
 */
public class Esenzione {

	private final String codice;
	private final String dataInizio;
	private final String dataFine;

	public Esenzione(String codice, String dataInizio, String dataFine) {
		this.codice = codice;
		this.dataInizio = dataInizio;
		this.dataFine = dataFine;
	}

	public String getCodice() {
		return codice;
	}

	public String getDataInizio() {
		return dataInizio;
	}

	public String getDataFine() {
		return dataFine;
	}
}
