/*
 * Residential provider identified by region, ASL and structure codes. All three start null and are
 * only stored through getters and setters, with no rendering of their own.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class ErogatoreRes implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String codiceRegione = null;
  private String codiceASL = null;
  private String codiceStruttura = null;
  
  public String getCodiceASL() {
    return codiceASL;
  }
  public String getCodiceStruttura() {
    return codiceStruttura;
  }
  public void setCodiceStruttura(String codiceStruttura) {
    this.codiceStruttura = codiceStruttura;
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
  
}
