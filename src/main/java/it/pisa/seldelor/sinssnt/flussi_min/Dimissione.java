/*
 * Holds one residential discharge as two strings, date and discharge type, with plain getters and
 * setters.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Dimissione dalla struttura residenziale/semiresidenziale (tracciato 1 FAR).
 */
public class Dimissione implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  /**
   * This is null until set, and the setter stores any text without checking the YYYYMMDD format.
   */
  private String data = null; //YYYYMMDD
  private String tipologia = null; //motivo della dimissione
  
  public String getData() {
    return data;
  }
  public void setData(String data) {
    this.data = data;
  }
  public String getTipologia() {
    return tipologia;
  }
  public void setTipologia(String tipologia) {
    this.tipologia = tipologia;
  }
}
