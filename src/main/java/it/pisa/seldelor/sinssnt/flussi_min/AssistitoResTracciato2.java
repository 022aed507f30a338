/*
 * Patient part of the second residential layout; it stores only the unique identifier, which
 * starts null.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistitoResTracciato2 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String identificativoUnivoco = null;

  public void setIdentificativoUnivoco(String identificativoUnivoco) {
    this.identificativoUnivoco = identificativoUnivoco;
  }
  public String getIdentificativoUnivoco() {
    return identificativoUnivoco;
  }
}
