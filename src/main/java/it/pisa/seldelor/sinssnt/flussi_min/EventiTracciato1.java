/*
 * Events part of the first home-care layout, pairing the care-taking data with the evaluation and
 * rendering both as one fragment.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class EventiTracciato1 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private PresaInCaricoTracciato1 presaInCarico = null;
  private ValutazioneDomTracciato1 valutazione = null;
  
  public PresaInCaricoTracciato1 getPresaInCarico() {
    return presaInCarico;
  }
  public void setPresaInCarico(PresaInCaricoTracciato1 presaInCarico) {
    this.presaInCarico = presaInCarico;
  }
  public ValutazioneDomTracciato1 getValutazione() {
    return valutazione;
  }
  public void setValutazione(ValutazioneDomTracciato1 valutazione) {
    this.valutazione = valutazione;
  }
  
  /**
   * Writes the presaInCarico fragment, a semicolon, then the valutazione fragment. Both start null
   * and must be set before this call, or it throws NullPointerException.
   */
  public String to_String(){
    String ret = "";
    ret  = presaInCarico.to_String()+";"
         + valutazione.to_String();
    
    return ret;
  }
}
