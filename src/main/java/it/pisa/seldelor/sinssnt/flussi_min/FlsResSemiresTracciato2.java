/*
 * Second-layout counterpart of the residential event, holding PrestazioneResTracciato2 records;
 * the array starts null and the setter stores the caller's array as is.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class FlsResSemiresTracciato2 extends FlsEvent implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	private PrestazioneResTracciato2[] prestazione;

	public FlsResSemiresTracciato2() {
		super();
		prestazione = null;
	}

	public PrestazioneResTracciato2[] getPrestazione() {
		return prestazione;
	}

	public void setPrestazione(PrestazioneResTracciato2[] prestazione) {
		this.prestazione = prestazione;
	}
	
}
