package it.pisa.seldelor.sinssnt.flussi_min;

import java.io.Serializable;

public class Erogazione implements Serializable {

  private static final long serialVersionUID = -3189289008409427881L;

  private String data = ""; //YYYYMMDD
  private String numAccessi = "";
  private String tipoOperatore = "";
  private Prestazioni[] prestazioni = null;
  
  public String getData() {
    return data;
  }
  public void setData(String data) {
    this.data = data;
  }
  public String getNumAccessi() {
    return numAccessi;
  }
  public void setNumAccessi(String numAccessi) {
    this.numAccessi = numAccessi;
  }
  public Prestazioni[] getPrestazioni() {
    return prestazioni;
  }
  public void setPrestazioni(Prestazioni[] prestazioni) {
    this.prestazioni = prestazioni;
  }
  public String getTipoOperatore() {
    return tipoOperatore;
  }
  public void setTipoOperatore(String tipoOperatore) {
    this.tipoOperatore = tipoOperatore;
  }

  public String to_String() {
    String ret = "";
    
    ret +=  numAccessi + ";" +
            data + ";" +
            tipoOperatore;
    
    // empty columns that follow the access data (four more close the row)
    for(int k = 0; k < 3; k++)
      ret += ";";
      
    if(prestazioni == null)
      return ret;
      
      int tot = prestazioni.length;
      for(int i = 0; i < tot; i++) {
        // four empty cells close the previous row (access or service); the caller closes the last one
        ret += ";;;;";
        ret += "\n";
        // each service goes on its own line, after the empty leading columns
        for(int k = 0; k < 48; k++)
          ret += ";";
        ret += prestazioni[i].to_String();
      }
      
      return ret;    
  }

}
