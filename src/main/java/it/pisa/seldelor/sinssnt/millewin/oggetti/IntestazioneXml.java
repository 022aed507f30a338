/*
 * Holds the header of one file with its doctors. InsertDBManager reads only idTrasmissione,
 * copying it into inpmmg.id_trasmissione, with an "_" plus row-number suffix when the subclass
 * asks for it.
 */
package it.pisa.seldelor.sinssnt.millewin.oggetti;

import java.util.ArrayList;
import java.util.List;

/**
 * Intestazione di un tracciato di prestazioni dei medici di medicina generale.
 */
public class IntestazioneXml {

	private String dataOraProduzione;
	private String idTrasmissione;
	/**
	 * The list starts empty, and the setter replaces the reference.
	 */
	private List<MedicoXml> medicoXml = new ArrayList<MedicoXml>();

	public String getDataOraProduzione() {
		return dataOraProduzione;
	}

	public void setDataOraProduzione(String dataOraProduzione) {
		this.dataOraProduzione = dataOraProduzione;
	}

	public String getIdTrasmissione() {
		return idTrasmissione;
	}

	public void setIdTrasmissione(String idTrasmissione) {
		this.idTrasmissione = idTrasmissione;
	}

	public List<MedicoXml> getMedicoXml() {
		return medicoXml;
	}

	public void setMedicoXml(List<MedicoXml> medicoXml) {
		this.medicoXml = medicoXml;
	}
}
