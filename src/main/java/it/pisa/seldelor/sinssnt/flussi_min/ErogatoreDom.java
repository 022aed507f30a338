/*
 * Home-care provider identified by region and ASL codes, rendered as a semicolon-separated pair
 * with the region first.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class ErogatoreDom implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String codiceRegione = "";
  private String codiceASL = "";
  
  public String getCodiceASL() {
    return codiceASL;
  }
  public void setCodiceASL(String codiceASL) {
    this.codiceASL = codiceASL;
  }
  public String getCodiceRegione() {
    return codiceRegione;
  }
  public void setCodiceRegione(String codiceRegione) {
    this.codiceRegione = codiceRegione;
  }
  /**
   * A null code passed to a setter is written as the text null, because string concatenation does
   * not throw.
   */
  public String to_String(){
    String ret = "";
    ret  = codiceRegione + ";"
         + codiceASL;
    return ret;
  }
}
