/*
 * Anagraphic data of a residential patient: birth year or date, gender, ISTAT citizenship code,
 * marital status, education level and nested residence. Every field starts null and is only stored
 * and read through getters and setters; the class has no rendering method.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class DatiAnagraficiRes implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String annoNascita = null; //YYYY oppure YYYYMMDD
  private String genere = null; // M:maschio o F:femmina
  private String cittadinanza = null; //codice ISTAT
  private String statoCivile = null;
  private String titoloStudio = null;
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
  public String getTitoloStudio() {
    return titoloStudio;
  }
  public void setTitoloStudio(String titoloStudio) {
    this.titoloStudio = titoloStudio;
  }
  
}
