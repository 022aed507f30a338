/*
 * Groups the admission data of a residential record: a YYYYMMDD date, a structure type code, and
 * the nested RichiestaInserimento and TariffaApplicata objects. Every field starts null and is
 * reached only through getters and setters; the class has no to_String of its own.
 */
package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class AmmissioneResTracciato1 implements Serializable {

  /**
   * The same value is used by every record class here; changing it makes previously serialized
   * instances fail to deserialize.
   */
  private static final long serialVersionUID = -3189289008409427881L;
  
  private String data = null; //YYYYMMDD
  /**
   * The setter accepts any string, so the C, R or D codes are not checked here.
   */
  private String tipoStruttura = null; //C:CTO, R:RSA, D:RSA specialistiche
  private RichiestaInserimento richiestaInserimento = null; 
  private TariffaApplicata tariffaApplicata = null; 
  
  
  public String getData() {
    return data;
  }
  public void setData(String data) {
    this.data = data;
  }
  public RichiestaInserimento getRichiestaInserimento() {
    return richiestaInserimento;
  }
  public void setRichiestaInserimento(RichiestaInserimento richiestaInserimento) {
    this.richiestaInserimento = richiestaInserimento;
  }
  public TariffaApplicata getTariffaApplicata() {
    return tariffaApplicata;
  }
  public void setTariffaApplicata(TariffaApplicata tariffaApplicata) {
    this.tariffaApplicata = tariffaApplicata;
  }
  public String getTipoStruttura() {
    return tipoStruttura;
  }
  public void setTipoStruttura(String tipoStruttura) {
    this.tipoStruttura = tipoStruttura;
  }
}
