/*
 * Patient part of the first residential layout: a unique identifier, the codiceIstituzioneTEAM
 * code and the nested residential anagraphic data. All three start null, and the class only stores
 * them through getters and setters, with no rendering of its own.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistitoResTracciato1 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String identificativoUnivoco = null;
  private String codiceIstituzioneTEAM = null;
  private DatiAnagraficiRes datiAnagrafici = null;
    
  public String getCodiceIstituzioneTEAM() {
    return codiceIstituzioneTEAM;
  }
  public void setCodiceIstituzioneTEAM(String codiceIstituzioneTEAM) {
    this.codiceIstituzioneTEAM = codiceIstituzioneTEAM;
  }
  public DatiAnagraficiRes getDatiAnagrafici() {
    return datiAnagrafici;
  }
  public void setDatiAnagrafici(DatiAnagraficiRes datiAnagrafici) {
    this.datiAnagrafici = datiAnagrafici;
  }
  public String getIdentificativoUnivoco() {
    return identificativoUnivoco;
  }
  public void setIdentificativoUnivoco(String identificativoUnivoco) {
    this.identificativoUnivoco = identificativoUnivoco;
  }
  
}
