package it.insielmercato.anagraficaHL7.model;

/*
 * STAND-IN for the query filter bean of the regional HL7 patient registry client (Insiel
 * anagrafica HL7, an outside library and service that can't be had here). Unset fields (null) do
 * not filter.
 */
public class QueryFilter {

	private String idRegionale;
	private String codiceFiscale;
	private String cognome;
	private String nome;
	private java.sql.Date dataNascita;
	private String comuneNascita;
	private String sesso;

	public String getIdRegionale() {
		return idRegionale;
	}

	public void setIdRegionale(String idRegionale) {
		this.idRegionale = idRegionale;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public java.sql.Date getDataNascita() {
		return dataNascita;
	}

	public void setDataNascita(java.sql.Date dataNascita) {
		this.dataNascita = dataNascita;
	}

	public String getComuneNascita() {
		return comuneNascita;
	}

	public void setComuneNascita(String comuneNascita) {
		this.comuneNascita = comuneNascita;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}
}
