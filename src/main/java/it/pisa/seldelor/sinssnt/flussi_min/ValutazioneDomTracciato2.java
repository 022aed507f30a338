/*
 * Holds one assessment record as a serializable bean and turns it into a single
 * semicolon-separated line, with the same fields and layout as ValutazioneDomTracciato1 except
 * that there is no date column. Twenty-seven String fields start as empty strings, and four nested
 * objects (Patologia, TrattamentiRiab, Disturbi, Alimentazione) start as null and are set only
 * through their setters. Callers fill the fields in any order and then call to_String, which puts
 * the Patologia segment first, then autonomia through supportoCareGiver, then the three remaining
 * nested segments. Each nested object renders its own segment through its to_String method.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * A mutable holder with only the default constructor; setters store whatever they receive, null
 * included, without checks or copies.
 */
public class ValutazioneDomTracciato2  implements Serializable {

	/**
	 * Has the same value as the constant in the other record classes; Java serialization checks it
	 * when reading a stream, so changing it breaks reading of older serialized instances.
	 */
	private static final long serialVersionUID = -3189289008409427881L;
	/**
	 * Null until setPatologia is called; to_String calls patologia.to_String() first, so calling
	 * it earlier throws NullPointerException and no line is produced.
	 */
	private Patologia patologia = null;
	/**
	 * First String column, directly after the Patologia segment, since this class has no data
	 * field; defaulting to "" means an unset value gives an empty column, e.g. "P;;" when
	 * patologia renders as "P" and autonomia is unset.
	 */
	private String autonomia = "";
	private String gradoMobilita = "";
	private String supportoSociale = "";
	private String rischioInfettivo = "";
	private String drenaggioPosturale = "";
	private String ossigenoTerapia = "";
	private String ventiloterapia = "";
	private String tracheostomia = "";
	private String gestioneStomia = "";
	private String elimiUrinariaIntestinale = "";
	private String alterRitmoSonnoVeglia = "";
	private String intEduTerapeutica = "";
	private String curaUlcereCutanee12Grado = "";
	private String curaUlcereCutanee34Grado = "";
	private String prelieviVenosiNonOcc = "";
	/**
	 * getECG and setECG give this field the JavaBeans property name "ECG", so tools that bind by
	 * property name must use that spelling.
	 */
	private String eCG = "";
	private String telemetria = "";
	private String terSottocutIntraMuscInfus = "";
	private String gestioneCatetere = "";
	private String trasfusioni = "";
	private String controlloDolore = "";
	private String assistStatoTerminaleOnc = "";
	private String assistStatoTerminaleNonOnc = "";
	private String supervisioneContinua = "";
	private String assistenzaIADL = "";
	private String assistenzaADL = "";
	private String supportoCareGiver = "";
	/**
	 * trattamentiRiab, disturbi and alimentazione default to null and are each dereferenced in
	 * to_String, so all three must be set before the record is written.
	 */
	private TrattamentiRiab trattamentiRiab = null;
	private Disturbi disturbi = null;
	private Alimentazione alimentazione = null;
	
	/**
	 * Getters and setters follow alphabetical order, not output order; each one only reads or
	 * replaces the stored reference.
	 */
	public Alimentazione getAlimentazione() {
		return alimentazione;
	}


	public void setAlimentazione(Alimentazione alimentazione) {
		this.alimentazione = alimentazione;
	}


	public String getAlterRitmoSonnoVeglia() {
		return alterRitmoSonnoVeglia;
	}


	public void setAlterRitmoSonnoVeglia(String alterRitmoSonnoVeglia) {
		this.alterRitmoSonnoVeglia = alterRitmoSonnoVeglia;
	}


	public String getAssistenzaADL() {
		return assistenzaADL;
	}


	public void setAssistenzaADL(String assistenzaADL) {
		this.assistenzaADL = assistenzaADL;
	}


	public String getAssistenzaIADL() {
		return assistenzaIADL;
	}


	public void setAssistenzaIADL(String assistenzaIADL) {
		this.assistenzaIADL = assistenzaIADL;
	}


	public String getAssistStatoTerminaleNonOnc() {
		return assistStatoTerminaleNonOnc;
	}


	public void setAssistStatoTerminaleNonOnc(String assistStatoTerminaleNonOnc) {
		this.assistStatoTerminaleNonOnc = assistStatoTerminaleNonOnc;
	}


	public String getAssistStatoTerminaleOnc() {
		return assistStatoTerminaleOnc;
	}


	public void setAssistStatoTerminaleOnc(String assistStatoTerminaleOnc) {
		this.assistStatoTerminaleOnc = assistStatoTerminaleOnc;
	}


	public String getAutonomia() {
		return autonomia;
	}


	public void setAutonomia(String autonomia) {
		this.autonomia = autonomia;
	}


	public String getControlloDolore() {
		return controlloDolore;
	}


	public void setControlloDolore(String controlloDolore) {
		this.controlloDolore = controlloDolore;
	}


	public String getCuraUlcereCutanee12Grado() {
		return curaUlcereCutanee12Grado;
	}


	public void setCuraUlcereCutanee12Grado(String curaUlcereCutanee12Grado) {
		this.curaUlcereCutanee12Grado = curaUlcereCutanee12Grado;
	}


	public String getCuraUlcereCutanee34Grado() {
		return curaUlcereCutanee34Grado;
	}


	public void setCuraUlcereCutanee34Grado(String curaUlcereCutanee34Grado) {
		this.curaUlcereCutanee34Grado = curaUlcereCutanee34Grado;
	}


	public Disturbi getDisturbi() {
		return disturbi;
	}


	public void setDisturbi(Disturbi disturbi) {
		this.disturbi = disturbi;
	}


	public String getDrenaggioPosturale() {
		return drenaggioPosturale;
	}


	public void setDrenaggioPosturale(String drenaggioPosturale) {
		this.drenaggioPosturale = drenaggioPosturale;
	}


	public String getECG() {
		return eCG;
	}


	public void setECG(String eCG) {
		this.eCG = eCG;
	}


	public String getElimiUrinariaIntestinale() {
		return elimiUrinariaIntestinale;
	}


	public void setElimiUrinariaIntestinale(String elimiUrinariaIntestinale) {
		this.elimiUrinariaIntestinale = elimiUrinariaIntestinale;
	}


	public String getGestioneCatetere() {
		return gestioneCatetere;
	}


	public void setGestioneCatetere(String gestioneCatetere) {
		this.gestioneCatetere = gestioneCatetere;
	}


	public String getGestioneStomia() {
		return gestioneStomia;
	}


	public void setGestioneStomia(String gestioneStomia) {
		this.gestioneStomia = gestioneStomia;
	}


	public String getGradoMobilita() {
		return gradoMobilita;
	}


	public void setGradoMobilita(String gradoMobilita) {
		this.gradoMobilita = gradoMobilita;
	}


	public String getIntEduTerapeutica() {
		return intEduTerapeutica;
	}


	public void setIntEduTerapeutica(String intEduTerapeutica) {
		this.intEduTerapeutica = intEduTerapeutica;
	}


	public String getOssigenoTerapia() {
		return ossigenoTerapia;
	}


	public void setOssigenoTerapia(String ossigenoTerapia) {
		this.ossigenoTerapia = ossigenoTerapia;
	}


	public Patologia getPatologia() {
		return patologia;
	}


	public void setPatologia(Patologia patologia) {
		this.patologia = patologia;
	}


	public String getPrelieviVenosiNonOcc() {
		return prelieviVenosiNonOcc;
	}


	public void setPrelieviVenosiNonOcc(String prelieviVenosiNonOcc) {
		this.prelieviVenosiNonOcc = prelieviVenosiNonOcc;
	}


	public String getRischioInfettivo() {
		return rischioInfettivo;
	}


	public void setRischioInfettivo(String rischioInfettivo) {
		this.rischioInfettivo = rischioInfettivo;
	}


	public String getSupervisioneContinua() {
		return supervisioneContinua;
	}


	public void setSupervisioneContinua(String supervisioneContinua) {
		this.supervisioneContinua = supervisioneContinua;
	}


	public String getSupportoCareGiver() {
		return supportoCareGiver;
	}


	public void setSupportoCareGiver(String supportoCareGiver) {
		this.supportoCareGiver = supportoCareGiver;
	}


	public String getSupportoSociale() {
		return supportoSociale;
	}


	public void setSupportoSociale(String supportoSociale) {
		this.supportoSociale = supportoSociale;
	}


	public String getTelemetria() {
		return telemetria;
	}


	public void setTelemetria(String telemetria) {
		this.telemetria = telemetria;
	}


	public String getTerSottocutIntraMuscInfus() {
		return terSottocutIntraMuscInfus;
	}


	public void setTerSottocutIntraMuscInfus(String terSottocutIntraMuscInfus) {
		this.terSottocutIntraMuscInfus = terSottocutIntraMuscInfus;
	}


	public String getTracheostomia() {
		return tracheostomia;
	}


	public void setTracheostomia(String tracheostomia) {
		this.tracheostomia = tracheostomia;
	}


	public String getTrasfusioni() {
		return trasfusioni;
	}


	public void setTrasfusioni(String trasfusioni) {
		this.trasfusioni = trasfusioni;
	}


	public TrattamentiRiab getTrattamentiRiab() {
		return trattamentiRiab;
	}


	public void setTrattamentiRiab(TrattamentiRiab trattamentiRiab) {
		this.trattamentiRiab = trattamentiRiab;
	}


	public String getVentiloterapia() {
		return ventiloterapia;
	}


	public void setVentiloterapia(String ventiloterapia) {
		this.ventiloterapia = ventiloterapia;
	}


	/**
	 * Joins 31 segments with 30 ";" separators, on top of whatever separators the nested to_String
	 * results contain. A String field set to null appears as the text "null", since Java
	 * concatenation converts null that way. Values are not escaped, so a ";" inside one shifts all
	 * later columns for a reader that splits on ";".
	 */
	public String to_String() {
		String output;
		// The term order here alone fixes the column order; it matches ValutazioneDomTracciato1
		// with the data column left out, so one reader can handle both layouts only by accounting
		// for that gap.
		output = patologia.to_String() + ";" +
		autonomia + ";" +
		gradoMobilita  + ";" + 
		supportoSociale  + ";" + 
		rischioInfettivo  + ";" + 
		drenaggioPosturale  + ";" + 
		ossigenoTerapia  + ";" + 
		ventiloterapia  + ";" + 
		tracheostomia  + ";" + 
		gestioneStomia  + ";" + 
		elimiUrinariaIntestinale  + ";" + 
		alterRitmoSonnoVeglia  + ";" + 
		intEduTerapeutica  + ";" + 
		curaUlcereCutanee12Grado  + ";" + 
		curaUlcereCutanee34Grado  + ";" + 
		prelieviVenosiNonOcc  + ";" + 
		eCG  + ";" + 
		telemetria  + ";" + 
		terSottocutIntraMuscInfus  + ";" + 
		gestioneCatetere  + ";" + 
		trasfusioni  + ";" + 
		controlloDolore  + ";" + 
		assistStatoTerminaleOnc  + ";" + 
		assistStatoTerminaleNonOnc  + ";" + 
		supervisioneContinua  + ";" + 
		assistenzaIADL  + ";" + 
		assistenzaADL  + ";" + 
		supportoCareGiver  + ";" + 
		trattamentiRiab.to_String()  + ";" + 
		disturbi.to_String() + ";" + 
		alimentazione.to_String();
		
		// The local variable is returned unchanged, so this produces exactly the same result as
		// returning the expression directly.
		return output;
	}

}
