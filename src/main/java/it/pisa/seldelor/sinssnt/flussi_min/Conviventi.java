/*
 * Cohabitation data: the household size as a Long and a non-family assistant flag, rendered as a
 * semicolon-separated pair.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Conviventi implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private Long nucleoFamiliare = 0L;
  private String assistenteNonFamiliare = "";
  
  public Long getNucleoFamiliare() {
    return nucleoFamiliare;
  }
  public void setNucleoFamiliare(Long nucleoFamiliare) {
    this.nucleoFamiliare = nucleoFamiliare;
  }
  public String getAssistenteNonFamiliare() {
    return assistenteNonFamiliare;
  }
  public void setAssistenteNonFamiliare(String assistenteNonFamiliare) {
    this.assistenteNonFamiliare = assistenteNonFamiliare;
  }
  
  /**
   * Household size 3 with flag S gives 3;S. The default is 0, but a null Long passed to the setter
   * makes toString throw NullPointerException.
   */
  public String to_String(){
    String ret = "";
    ret = nucleoFamiliare.toString() + ";"
        + assistenteNonFamiliare;
    return ret;
  }
}
