/*
 * Closing data of a care episode: a YYYYMMDD date and a one-letter reason code, rendered as a
 * semicolon-separated pair.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Conclusione implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private String dataAD = "";//YYYYMMDD
  private String motivazione = "";//'P','M','R','I','E','T'
  
  public String getDataAD() {
    return dataAD;
  }
  public void setDataAD(String dataAD) {
    this.dataAD = dataAD;
  }
  public String getMotivazione() {
    return motivazione;
  }
  public void setMotivazione(String motivazione) {
    this.motivazione = motivazione;
  }

  /**
   * Writes dataAD, a semicolon, then motivazione, so reason P gives date;P. Unset fields start
   * empty and leave empty cells.
   */
  public String to_String(){
      String ret = "";
      ret += dataAD + ";";
      ret += motivazione;
      
      return ret;
  }
}
