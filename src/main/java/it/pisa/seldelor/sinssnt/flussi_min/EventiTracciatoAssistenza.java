/*
 * Pairs the intake data of the first record layout with its first assessment; both start null and
 * are only stored and returned, with no text output of its own.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class EventiTracciatoAssistenza implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;
	
	private PresaInCaricoTracciato1 presaInCarico;
	private PrimaValutazione primaValutazione;
	
	public EventiTracciatoAssistenza() {
		super();
		presaInCarico = null;
		primaValutazione = null;
	}
	
	public PresaInCaricoTracciato1 getPresaInCarico() {
		return presaInCarico;
	}
	public void setPresaInCarico(PresaInCaricoTracciato1 presaInCarico) {
		this.presaInCarico = presaInCarico;
	}
	public PrimaValutazione getPrimaValutazione() {
		return primaValutazione;
	}
	public void setPrimaValutazione(PrimaValutazione primaValutazione) {
		this.primaValutazione = primaValutazione;
	}
}
