/*
 * Holds one doctor and the doctor's patients. codiceRegionale is the field InsertDBManager reads:
 * isCorrettoMedico requires it to be non-blank, and it is written to int_medico, int_medico_tit
 * and cod_medico.
 */
package it.pisa.seldelor.sinssnt.millewin.oggetti;

import java.util.ArrayList;
import java.util.List;

/**
 * Medico del tracciato con i suoi assistiti.
 */
public class MedicoXml {

	private String codiceRegionale;
	private String cognome;
	private String nome;
	private String codiceFiscale;
	/**
	 * The list starts empty, not null. The setter stores the given reference, and null is
	 * accepted.
	 */
	private List<AssistitoXml> assistitoAnagrafica = new ArrayList<AssistitoXml>();

	public String getCodiceRegionale() {
		return codiceRegionale;
	}

	public void setCodiceRegionale(String codiceRegionale) {
		this.codiceRegionale = codiceRegionale;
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

	public String getCodiceFiscale() {
		return codiceFiscale;
	}

	public void setCodiceFiscale(String codiceFiscale) {
		this.codiceFiscale = codiceFiscale;
	}

	public List<AssistitoXml> getAssistitoAnagrafica() {
		return assistitoAnagrafica;
	}

	public void setAssistitoAnagrafica(List<AssistitoXml> assistitoAnagrafica) {
		this.assistitoAnagrafica = assistitoAnagrafica;
	}
}
