package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

/**
 * Ammissione del tracciato 2 FAR: la data di ammissione lega le prestazioni all'ammissione gia'
 * inviata con il tracciato 1.
 */
public class AmmissioneResTracciato2 implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;
  
  private String data = null; //YYYYMMDD
  
  /**
   * Null until setData is called; there is no empty default here.
   */
  public String getData() {
    return data;
  }
  public void setData(String data) {
    this.data = data;
  }
}
