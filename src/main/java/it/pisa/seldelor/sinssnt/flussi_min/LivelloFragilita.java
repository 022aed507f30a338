/*
 * Frailty profile as plain strings, one per area such as daily living, mobility, cognition,
 * behaviour, social and financial, plus a list of specialist treatments. Every field starts null
 * and nothing is validated or formatted here.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class LivelloFragilita implements Serializable {

	private static final long serialVersionUID = -3189289008409427881L;
	
	/**
	 * Unset fields remain null, unlike Patologia, whose strings start empty.
	 */
	private String vitaQuotidiana = null;
	private String mobilita = null;
	private String cognitivo = null;
	private String disturbiComportamentali = null;
	/**
	 * The setter keeps the caller's array and the getter hands back that same array, so changing
	 * its elements later changes this object too.
	 */
	private String[] trattamentiSpecialistici = null;
	private String sociale = null;
	private String finanziario = null;
	
	public String getCognitivo() {
		return cognitivo;
	}
	public void setCognitivo(String cognitivo) {
		this.cognitivo = cognitivo;
	}
	public String getDisturbiComportamentali() {
		return disturbiComportamentali;
	}
	public void setDisturbiComportamentali(String disturbiComportamentali) {
		this.disturbiComportamentali = disturbiComportamentali;
	}
	public String getFinanziario() {
		return finanziario;
	}
	public void setFinanziario(String finanziario) {
		this.finanziario = finanziario;
	}
	public String getMobilita() {
		return mobilita;
	}
	public void setMobilita(String mobilita) {
		this.mobilita = mobilita;
	}
	public String getSociale() {
		return sociale;
	}
	public void setSociale(String sociale) {
		this.sociale = sociale;
	}
	public String[] getTrattamentiSpecialistici() {
		return trattamentiSpecialistici;
	}
	public void setTrattamentiSpecialistici(String[] trattamentiSpecialistici) {
		this.trattamentiSpecialistici = trattamentiSpecialistici;
	}
	public String getVitaQuotidiana() {
		return vitaQuotidiana;
	}
	public void setVitaQuotidiana(String vitaQuotidiana) {
		this.vitaQuotidiana = vitaQuotidiana;
	}
	
}
