/*
 * Anagraphic data of a home-care patient: birth year or date, gender, ISTAT citizenship code,
 * marital status, birth date and nested residence. to_String renders these as semicolon-separated
 * cells for the patient fragment.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class DatiAnagraficiDom implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private String annoNascita = ""; //YYYY oppure YYYYMMDD
  private String genere = ""; // M:maschio o F:femmina
  private String cittadinanza = ""; //codice ISTAT
  private String statoCivile = ""; 
  private String dataNascita = ""; //YYYYMMDD  
  private Residenza residenza = null;
  
  public String getAnnoNascita() {
    return annoNascita;
  }
  public void setAnnoNascita(String annoNascita) {
    this.annoNascita = annoNascita;
  }
  public String getCittadinanza() {
    return cittadinanza;
  }
  public void setCittadinanza(String cittadinanza) {
    this.cittadinanza = cittadinanza;
  }
  public String getDataNascita() {
    return dataNascita;
  }
  public void setDataNascita(String dataNascita) {
    this.dataNascita = dataNascita;
  }
  public String getGenere() {
    return genere;
  }
  public void setGenere(String genere) {
    this.genere = genere;
  }
  public Residenza getResidenza() {
    return residenza;
  }
  public void setResidenza(Residenza residenza) {
    this.residenza = residenza;
  }
  public String getStatoCivile() {
    return statoCivile;
  }
  public void setStatoCivile(String statoCivile) {
    this.statoCivile = statoCivile;
  }
  
  
  /**
   * Writes annoNascita, genere, cittadinanza and statoCivile, then the residence fragment;
   * dataNascita is not part of the output. residenza starts null, so it must be set before this
   * call or it throws NullPointerException.
   */
  public String to_String(){
    String ret = "";
    ret = annoNascita + ";"
        + genere + ";"
        + cittadinanza + ";"
        + statoCivile + ";"
        + residenza.to_String();
    return ret;
  }
}
