/*
 * Holds three yes/no flags, each documented as 'S' or 'N', and renders them as one
 * semicolon-separated fragment of a flat record line.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Alimentazione implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private String assistita="";//'S'/'N'
  private String enterale="";//'S'/'N'
  private String parentale="";//'S'/'N' 

  public String getAssistita() {
    return assistita;
  }
  public void setAssistita(String assistita) {
    this.assistita = assistita;
  }
  public String getEnterale() {
    return enterale;
  }
  public void setEnterale(String enterale) {
    this.enterale = enterale;
  }
  public String getParentale() {
    return parentale;
  }
  public void setParentale(String parentale) {
    this.parentale = parentale;
  }
  
  /**
   * Joins the flags in the order assistita, enterale, parentale: S, N, S give S;N;S. The fields
   * start empty, but a null passed to a setter makes toString throw NullPointerException.
   */
  public String to_String(){
    String ret = "";
    ret += assistita.toString() + ";";
    ret += enterale.toString() + ";";
    ret += parentale.toString();
    
    return ret;
  }

}
