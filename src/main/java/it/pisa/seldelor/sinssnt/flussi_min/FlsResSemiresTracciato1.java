/*
 * Residential and semi-residential event for the first layout: an array of service records, null
 * until set, with no text output of its own.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class FlsResSemiresTracciato1 extends FlsEvent implements Serializable{
	
	private static final long serialVersionUID = -3189289008409427881L;
	
	private PrestazioneResTracciato1[] prestazione;
	
	public FlsResSemiresTracciato1() {
		super();
		prestazione = null;
	}

	public PrestazioneResTracciato1[] getPrestazione() {
		return prestazione;
	}

	public void setPrestazione(PrestazioneResTracciato1[] prestazione) {
		this.prestazione = prestazione;
	}

}
