/*
 * Patient part of the second home-care layout, carrying only the unique identifier, which
 * to_String returns as is.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistitoDomTracciato2 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String identificativoUnivoco = null;

  public String getIdentificativoUnivoco() {
    return identificativoUnivoco;
  }

  public void setIdentificativoUnivoco(String identificativoUnivoco) {
    this.identificativoUnivoco = identificativoUnivoco;
  }
  
  /**
   * The identifier starts null, so calling this before the setter throws NullPointerException.
   */
  public String to_String(){
      return identificativoUnivoco.toString();
  }
}
