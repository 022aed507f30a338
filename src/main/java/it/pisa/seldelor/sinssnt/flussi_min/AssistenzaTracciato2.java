/*
 * Top-level record of the second home-care layout, built from transmission, patient, provider and
 * events; to_String flattens them into one semicolon-separated line.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistenzaTracciato2 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private Trasmissione trasmissione = null;
  private AssistitoDomTracciato2 assistito = null;
  private ErogatoreDom erogatore = null;
  private EventiTracciato2 eventi = null;
  
  public AssistitoDomTracciato2 getAssistito() {
    return assistito;
  }
  public void setAssistito(AssistitoDomTracciato2 assistito) {
    this.assistito = assistito;
  }
  public ErogatoreDom getErogatore() {
    return erogatore;
  }
  public void setErogatore(ErogatoreDom erogatore) {
    this.erogatore = erogatore;
  }
  public EventiTracciato2 getEventi() {
    return eventi;
  }
  public void setEventi(EventiTracciato2 eventi) {
    this.eventi = eventi;
  }
  public Trasmissione getTrasmissione() {
    return trasmissione;
  }
  public void setTrasmissione(Trasmissione trasmissione) {
    this.trasmissione = trasmissione;
  }

  /**
   * The order is trasmissione, assistito, erogatore, eventi, with no cohabitants part. All four
   * start null, so each must be set before this call or it throws NullPointerException.
   */
  public String to_String(){
    String ret = "";
    ret  = trasmissione.to_String()+";"
         + assistito.to_String()+";"
         + erogatore.to_String()+";"
         + eventi.to_String();
    return ret;
  }
}
