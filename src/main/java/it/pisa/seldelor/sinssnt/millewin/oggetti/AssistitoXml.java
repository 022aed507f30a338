/*
 * Holds one patient from the file along with that patient's prestazioni, using plain accessors
 * with no checks. InsertDBManager writes n_cartella to inpmmg only when it is nonzero, and to
 * intmmg as int_cartella. It also copies cognome and nome into inpmmg.
 */
package it.pisa.seldelor.sinssnt.millewin.oggetti;

import java.util.ArrayList;
import java.util.List;

/**
 * Assistito del tracciato con le sue prestazioni; n_cartella 0 = assistito non trovato.
 */
public class AssistitoXml {

	private int n_cartella;
	private String codUsl;
	private String nome;
	private String cognome;
	private String sesso;
	private String codiceFiscale;
	private String id_paziente;
	private String datanascita; //yyyy-MM-dd
	/**
	 * The list starts empty rather than null. The setter stores the reference it is given, so
	 * passing null makes getPrestazioneXml return null.
	 */
	private List<PrestazioneXml> prestazioneXml = new ArrayList<PrestazioneXml>();

	public int getN_cartella() {
		return n_cartella;
	}

	public void setN_cartella(int n_cartella) {
		this.n_cartella = n_cartella;
	}

	public String getCodUsl() {
		return codUsl;
	}

	public void setCodUsl(String codUsl) {
		this.codUsl = codUsl;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCognome() {
		return cognome;
	}

	public void setCognome(String cognome) {
		this.cognome = cognome;
	}

	public String getSesso() {
		return sesso;
	}

	public void setSesso(String sesso) {
		this.sesso = sesso;
	}

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public String getId_paziente() {
		return id_paziente;
	}

	public void setId_paziente(String id_paziente) {
		this.id_paziente = id_paziente;
	}

	public String getDatanascita() {
		return datanascita;
	}

	public void setDatanascita(String datanascita) {
		this.datanascita = datanascita;
	}

	public List<PrestazioneXml> getPrestazioneXml() {
		return prestazioneXml;
	}

	public void setPrestazioneXml(List<PrestazioneXml> prestazioneXml) {
		this.prestazioneXml = prestazioneXml;
	}
}
