/*
 * Top-level record of the first home-care layout. It nests the transmission, patient, cohabitants,
 * provider and events objects, and to_String flattens them into one semicolon-separated line by
 * calling each part's own to_String.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AssistenzaTracciato1 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private Trasmissione trasmissione = null;
  private AssistitoDomTracciato1 assistito = null;
  private Conviventi conviventi = null;
  private ErogatoreDom erogatore = null;
  private EventiTracciato1 eventi = null;
  
  public AssistitoDomTracciato1 getAssistito() {
    return assistito;
  }
  public void setAssistito(AssistitoDomTracciato1 assistito) {
    this.assistito = assistito;
  }
  public Conviventi getConviventi() {
    return conviventi;
  }
  public void setConviventi(Conviventi conviventi) {
    this.conviventi = conviventi;
  }
  public ErogatoreDom getErogatore() {
    return erogatore;
  }
  public void setErogatore(ErogatoreDom erogatore) {
    this.erogatore = erogatore;
  }
  public EventiTracciato1 getEventi() {
    return eventi;
  }
  public void setEventi(EventiTracciato1 eventi) {
    this.eventi = eventi;
  }
  public Trasmissione getTrasmissione() {
    return trasmissione;
  }
  public void setTrasmissione(Trasmissione trasmissione) {
    this.trasmissione = trasmissione;
  }
  
  /**
   * Parts go in the order trasmissione, assistito, conviventi, erogatore, eventi, each separated
   * by one semicolon. All five start null and must be set before this call, or it throws
   * NullPointerException; for example, conviventi rendering 2;S is followed by ; and then the
   * erogatore fragment.
   */
  public String to_String(){
    String ret = "";
    ret  = trasmissione.to_String()+";"
         + assistito.to_String()+";"
         + conviventi.to_String()+";"
         + erogatore.to_String()+";"
         + eventi.to_String();
    
    return ret;
  }
}
