/*
 * Patient part of the first home-care layout: a unique identifier plus the nested anagraphic data,
 * rendered together as a semicolon-separated fragment.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistitoDomTracciato1 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
    
  private String identificativoUnivoco = "";
  private DatiAnagraficiDom datiAnagrafici = null;
  
  public String getIdentificativoUnivoco() {
    return identificativoUnivoco;
  }
  public void setIdentificativoUnivoco(String identificativoUnivoco) {
    this.identificativoUnivoco = identificativoUnivoco;
  }
  public DatiAnagraficiDom getDatiAnagraficiDom() {
    return datiAnagrafici;
  }
  public void setDatiAnagrafici(DatiAnagraficiDom datiAnagrafici) {
    this.datiAnagrafici = datiAnagrafici;
  }
  /**
   * Writes the identifier, a semicolon, then the anagraphic fragment. datiAnagrafici starts null
   * and must be set first.
   */
  public String to_String(){
    String ret = "";
    ret  = identificativoUnivoco + ";"
         + datiAnagrafici.to_String();
    
    return ret;
  }
}
