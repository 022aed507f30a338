/*
 * Holds one assessment record as a serializable bean and turns it into a single
 * semicolon-separated line. Twenty-eight String fields start as empty strings, while the four
 * nested objects (Patologia, TrattamentiRiab, Disturbi, Alimentazione) start as null and are
 * filled only through their setters. Callers fill the fields through the setters in any order and
 * then call to_String. to_String writes the Patologia segment first, then the String fields in
 * declaration order, then the TrattamentiRiab, Disturbi and Alimentazione segments. The nested
 * objects render themselves through their own to_String methods, so the layout of those segments
 * is decided outside this class.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Instances are plain mutable holders with the default constructor only; setters check nothing, so
 * any String, including null, is stored as given and later printed as is.
 */
public class ValutazioneDomTracciato1  implements Serializable {

	/**
	 * Java serialization compares this constant with the one recorded in a stream when reading it
	 * back, so changing it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -3189289008409427881L;
	/**
	 * Stays null until setPatologia is called; to_String dereferences it before building any text,
	 * so an unset value throws NullPointerException instead of producing a partial line.
	 */
	private Patologia patologia = null;
	/**
	 * Second column of the output, right after the Patologia segment; ValutazioneDomTracciato2 has
	 * no such field, so its lines have one column fewer at this position.
	 */
	private String data = "";
	/**
	 * String fields default to an empty string rather than null, so a field never set yields an
	 * empty column: if patologia renders as "P", data is unset and autonomia is "A", the line
	 * starts "P;;A;".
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
	 * The accessors are named getECG and setECG, so JavaBeans introspection exposes this field as
	 * property "ECG", not "eCG".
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
	 * This field and the two below default to null and are all dereferenced at the end of
	 * to_String, so each must be assigned before output, just like patologia.
	 */
	private TrattamentiRiab trattamentiRiab = null;
	private Disturbi disturbi = null;
	private Alimentazione alimentazione = null;
	

	/**
	 * Accessors are listed alphabetically by property, not in output order; each setter only
	 * replaces the stored reference, and each getter returns that same reference.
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


	public String getData() {
		return data;
	}


	public void setData(String data) {
		this.data = data;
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
	 * Builds the line by plain concatenation with ";" between segments: 32 segments and 31
	 * separators are added here, on top of any separators inside the nested to_String results. A
	 * String field set to null is written as the text "null", because Java string concatenation
	 * converts null that way. Values are not escaped, so a ";" inside a value shifts every later
	 * column for a reader that splits on ";".
	 */
	public String to_String() {
		 // Column order is defined only by this expression; it follows the field declarations, and
		 // moving one term changes the position of every column after it.
		 return patologia.to_String() + ";" +
		 data + ";" + 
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
	}

}
