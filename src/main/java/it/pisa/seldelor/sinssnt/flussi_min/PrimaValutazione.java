package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Serializable holder for the data of one valutazione. Plain strings sit beside the nested
 * Patologia, Disturbi, Alimentazione and TrattamentiRiab objects.
 */
public class PrimaValutazione implements Serializable {
	private static final long serialVersionUID = -3189289008409427881L;

	/**
	 * All fields start null, unlike the "" defaults in Residenza or TrattamentiRiab. Code that
	 * reads them must handle null.
	 */
	private String data = null;
	private Patologia patologia = null;
	private String autonomia = null;
	private String gradoMobilita = null;
	private Disturbi disturbi = null;
	private String supportoSociale = null;
	private String rischioInfettivo = null;
	private String livelloAssistenzialeAssegnato = null;
	private String drenaggioPosturale = null;
	private String ossigenoTerapia = null;
	private String ventiloterapia = null;
	private String tracheotomia = null;
	/**
	 * These nested objects may be null. Dereferencing them without a check throws
	 * NullPointerException.
	 */
	private Alimentazione alimentazione = null;
	private String gestioneStomia = null;
	private String elimiUrinariaIntestinale = null;
	private String alterRitmoSonnoVeglia = null;
	private String intEduTerapeutica = null;
	private String curaUlcereCutanee12Grado = null;
	private String curaUlcereCutanee34Grado = null;
	private String prelieviVenosiNonOcc = null;
	/**
	 * The field name begins in lowercase, so the accessors are getECG and setECG and the setter
	 * assigns without "this.".
	 */
	private String eCG = null;
	private String telemetria = null;
	private String terSottocutIntraMuscInfus = null;
	private String gestioneCatetere = null;
	private String trasfusioni = null;
	private String controlloDolore = null;
	private String assistStatoTerminaleOnc = null;
	private String assistStatoTerminaleNonOnc = null;
	/**
	 * TrattamentiRiab has its own to_String. This class has none, so any output of it must be
	 * assembled by the caller.
	 */
	private TrattamentiRiab trattamentiRiab = null;
	private String supervisioneContinua = null;
	private String assistenzaIADL = null;
	private String assistenzaADL = null;
	private String supportoCareGiver = null;
	/**
	 * @return the data
	 */
	public String getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(String data) {
		this.data = data;
	}
	/**
	 * @return the patologia
	 */
	public Patologia getPatologia() {
		return patologia;
	}
	/**
	 * @param patologia the patologia to set
	 */
	public void setPatologia(Patologia patologia) {
		this.patologia = patologia;
	}
	/**
	 * @return the autonomia
	 */
	public String getAutonomia() {
		return autonomia;
	}
	/**
	 * @param autonomia the autonomia to set
	 */
	public void setAutonomia(String autonomia) {
		this.autonomia = autonomia;
	}
	/**
	 * @return the gradoMobilita
	 */
	public String getGradoMobilita() {
		return gradoMobilita;
	}
	/**
	 * @param gradoMobilita the gradoMobilita to set
	 */
	public void setGradoMobilita(String gradoMobilita) {
		this.gradoMobilita = gradoMobilita;
	}
	/**
	 * @return the disturbi
	 */
	public Disturbi getDisturbi() {
		return disturbi;
	}
	/**
	 * @param disturbi the disturbi to set
	 */
	public void setDisturbi(Disturbi disturbi) {
		this.disturbi = disturbi;
	}
	/**
	 * @return the supportoSociale
	 */
	public String getSupportoSociale() {
		return supportoSociale;
	}
	/**
	 * @param supportoSociale the supportoSociale to set
	 */
	public void setSupportoSociale(String supportoSociale) {
		this.supportoSociale = supportoSociale;
	}
	/**
	 * @return the rischioInfettivo
	 */
	public String getRischioInfettivo() {
		return rischioInfettivo;
	}
	/**
	 * @param rischioInfettivo the rischioInfettivo to set
	 */
	public void setRischioInfettivo(String rischioInfettivo) {
		this.rischioInfettivo = rischioInfettivo;
	}
	/**
	 * @return the livelloAssistenzialeAssegnato
	 */
	public String getLivelloAssistenzialeAssegnato() {
		return livelloAssistenzialeAssegnato;
	}
	/**
	 * @param livelloAssistenzialeAssegnato the livelloAssistenzialeAssegnato to set
	 */
	public void setLivelloAssistenzialeAssegnato(String livelloAssistenzialeAssegnato) {
		this.livelloAssistenzialeAssegnato = livelloAssistenzialeAssegnato;
	}
	/**
	 * @return the drenaggioPosturale
	 */
	public String getDrenaggioPosturale() {
		return drenaggioPosturale;
	}
	/**
	 * @param drenaggioPosturale the drenaggioPosturale to set
	 */
	public void setDrenaggioPosturale(String drenaggioPosturale) {
		this.drenaggioPosturale = drenaggioPosturale;
	}
	/**
	 * @return the ossigenoTerapia
	 */
	public String getOssigenoTerapia() {
		return ossigenoTerapia;
	}
	/**
	 * @param ossigenoTerapia the ossigenoTerapia to set
	 */
	public void setOssigenoTerapia(String ossigenoTerapia) {
		this.ossigenoTerapia = ossigenoTerapia;
	}
	/**
	 * @return the ventiloterapia
	 */
	public String getVentiloterapia() {
		return ventiloterapia;
	}
	/**
	 * @param ventiloterapia the ventiloterapia to set
	 */
	public void setVentiloterapia(String ventiloterapia) {
		this.ventiloterapia = ventiloterapia;
	}
	/**
	 * @return the tracheotomia
	 */
	public String getTracheotomia() {
		return tracheotomia;
	}
	/**
	 * @param tracheotomia the tracheotomia to set
	 */
	public void setTracheotomia(String tracheotomia) {
		this.tracheotomia = tracheotomia;
	}
	/**
	 * @return the alimentazione
	 */
	public Alimentazione getAlimentazione() {
		return alimentazione;
	}
	/**
	 * @param alimentazione the alimentazione to set
	 */
	public void setAlimentazione(Alimentazione alimentazione) {
		this.alimentazione = alimentazione;
	}
	/**
	 * @return the gestioneStomia
	 */
	public String getGestioneStomia() {
		return gestioneStomia;
	}
	/**
	 * @param gestioneStomia the gestioneStomia to set
	 */
	public void setGestioneStomia(String gestioneStomia) {
		this.gestioneStomia = gestioneStomia;
	}
	/**
	 * @return the elimiUrinariaIntestinale
	 */
	public String getElimiUrinariaIntestinale() {
		return elimiUrinariaIntestinale;
	}
	/**
	 * @param elimiUrinariaIntestinale the elimiUrinariaIntestinale to set
	 */
	public void setElimiUrinariaIntestinale(String elimiUrinariaIntestinale) {
		this.elimiUrinariaIntestinale = elimiUrinariaIntestinale;
	}
	/**
	 * @return the alterRitmoSonnoVeglia
	 */
	public String getAlterRitmoSonnoVeglia() {
		return alterRitmoSonnoVeglia;
	}
	/**
	 * @param alterRitmoSonnoVeglia the alterRitmoSonnoVeglia to set
	 */
	public void setAlterRitmoSonnoVeglia(String alterRitmoSonnoVeglia) {
		this.alterRitmoSonnoVeglia = alterRitmoSonnoVeglia;
	}
	/**
	 * @return the intEduTerapeutica
	 */
	public String getIntEduTerapeutica() {
		return intEduTerapeutica;
	}
	/**
	 * @param intEduTerapeutica the intEduTerapeutica to set
	 */
	public void setIntEduTerapeutica(String intEduTerapeutica) {
		this.intEduTerapeutica = intEduTerapeutica;
	}
	/**
	 * @return the curaUlcereCutanee12Grado
	 */
	public String getCuraUlcereCutanee12Grado() {
		return curaUlcereCutanee12Grado;
	}
	/**
	 * @param curaUlcereCutanee12Grado the curaUlcereCutanee12Grado to set
	 */
	public void setCuraUlcereCutanee12Grado(String curaUlcereCutanee12Grado) {
		this.curaUlcereCutanee12Grado = curaUlcereCutanee12Grado;
	}
	/**
	 * @return the curaUlcereCutanee34Grado
	 */
	public String getCuraUlcereCutanee34Grado() {
		return curaUlcereCutanee34Grado;
	}
	/**
	 * @param curaUlcereCutanee34Grado the curaUlcereCutanee34Grado to set
	 */
	public void setCuraUlcereCutanee34Grado(String curaUlcereCutanee34Grado) {
		this.curaUlcereCutanee34Grado = curaUlcereCutanee34Grado;
	}
	/**
	 * @return the prelieviVenosiNonOcc
	 */
	public String getPrelieviVenosiNonOcc() {
		return prelieviVenosiNonOcc;
	}
	/**
	 * @param prelieviVenosiNonOcc the prelieviVenosiNonOcc to set
	 */
	public void setPrelieviVenosiNonOcc(String prelieviVenosiNonOcc) {
		this.prelieviVenosiNonOcc = prelieviVenosiNonOcc;
	}
	/**
	 * @return the eCG
	 */
	public String getECG() {
		return eCG;
	}
	/**
	 * @param ecg the eCG to set
	 */
	public void setECG(String ecg) {
		eCG = ecg;
	}
	/**
	 * @return the telemetria
	 */
	public String getTelemetria() {
		return telemetria;
	}
	/**
	 * @param telemetria the telemetria to set
	 */
	public void setTelemetria(String telemetria) {
		this.telemetria = telemetria;
	}
	/**
	 * @return the terSottocutIntraMuscInfus
	 */
	public String getTerSottocutIntraMuscInfus() {
		return terSottocutIntraMuscInfus;
	}
	/**
	 * @param terSottocutIntraMuscInfus the terSottocutIntraMuscInfus to set
	 */
	public void setTerSottocutIntraMuscInfus(String terSottocutIntraMuscInfus) {
		this.terSottocutIntraMuscInfus = terSottocutIntraMuscInfus;
	}
	/**
	 * @return the gestioneCatetere
	 */
	public String getGestioneCatetere() {
		return gestioneCatetere;
	}
	/**
	 * @param gestioneCatetere the gestioneCatetere to set
	 */
	public void setGestioneCatetere(String gestioneCatetere) {
		this.gestioneCatetere = gestioneCatetere;
	}
	/**
	 * @return the trasfusioni
	 */
	public String getTrasfusioni() {
		return trasfusioni;
	}
	/**
	 * @param trasfusioni the trasfusioni to set
	 */
	public void setTrasfusioni(String trasfusioni) {
		this.trasfusioni = trasfusioni;
	}
	/**
	 * @return the controlloDolore
	 */
	public String getControlloDolore() {
		return controlloDolore;
	}
	/**
	 * @param controlloDolore the controlloDolore to set
	 */
	public void setControlloDolore(String controlloDolore) {
		this.controlloDolore = controlloDolore;
	}
	/**
	 * @return the assistStatoTerminaleOnc
	 */
	public String getAssistStatoTerminaleOnc() {
		return assistStatoTerminaleOnc;
	}
	/**
	 * @param assistStatoTerminaleOnc the assistStatoTerminaleOnc to set
	 */
	public void setAssistStatoTerminaleOnc(String assistStatoTerminaleOnc) {
		this.assistStatoTerminaleOnc = assistStatoTerminaleOnc;
	}
	/**
	 * @return the assistStatoTerminaleNonOnc
	 */
	public String getAssistStatoTerminaleNonOnc() {
		return assistStatoTerminaleNonOnc;
	}
	/**
	 * @param assistStatoTerminaleNonOnc the assistStatoTerminaleNonOnc to set
	 */
	public void setAssistStatoTerminaleNonOnc(String assistStatoTerminaleNonOnc) {
		this.assistStatoTerminaleNonOnc = assistStatoTerminaleNonOnc;
	}
	/**
	 * @return the trattamentiRiab
	 */
	public TrattamentiRiab getTrattamentiRiab() {
		return trattamentiRiab;
	}
	/**
	 * @param trattamentiRiab the trattamentiRiab to set
	 */
	public void setTrattamentiRiab(TrattamentiRiab trattamentiRiab) {
		this.trattamentiRiab = trattamentiRiab;
	}
	/**
	 * @return the supervisioneContinua
	 */
	public String getSupervisioneContinua() {
		return supervisioneContinua;
	}
	/**
	 * @param supervisioneContinua the supervisioneContinua to set
	 */
	public void setSupervisioneContinua(String supervisioneContinua) {
		this.supervisioneContinua = supervisioneContinua;
	}
	/**
	 * @return the assistenzaIADL
	 */
	public String getAssistenzaIADL() {
		return assistenzaIADL;
	}
	/**
	 * @param assistenzaIADL the assistenzaIADL to set
	 */
	public void setAssistenzaIADL(String assistenzaIADL) {
		this.assistenzaIADL = assistenzaIADL;
	}
	/**
	 * @return the assistenzaADL
	 */
	public String getAssistenzaADL() {
		return assistenzaADL;
	}
	/**
	 * @param assistenzaADL the assistenzaADL to set
	 */
	public void setAssistenzaADL(String assistenzaADL) {
		this.assistenzaADL = assistenzaADL;
	}
	/**
	 * @return the supportoCareGiver
	 */
	public String getSupportoCareGiver() {
		return supportoCareGiver;
	}
	/**
	 * @param supportoCareGiver the supportoCareGiver to set
	 */
	public void setSupportoCareGiver(String supportoCareGiver) {
		this.supportoCareGiver = supportoCareGiver;
	}


	
}
