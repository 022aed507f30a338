/*
 * Two 'S'/'N' flags for cognitive and behavioural disorders, rendered as a semicolon-separated
 * pair.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Disturbi implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String cognitivi = "";//'S'/'N'
  private String comportamentali = "";//'S'/'N' 
  
  public String getCognitivi() {
    return cognitivi;
  }
  public void setCognitivi(String cognitivi) {
    this.cognitivi = cognitivi;
  }
  public String getComportamentali() {
    return comportamentali;
  }
  public void setComportamentali(String comportamentali) {
    this.comportamentali = comportamentali;
  }
  
  /**
   * Cognitive first, then behavioural: S and N give S;N. Both start empty, so unset flags leave
   * empty cells.
   */
  public String to_String(){
    String ret = "";
    ret = cognitivi + ";"
          + comportamentali;
    return ret;
  }

}
