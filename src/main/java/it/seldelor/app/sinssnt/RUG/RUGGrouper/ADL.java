/*
 * String-keyed Hashtable that stores a min, max and rug triple per key. Each lookup returns the
 * requested field, or -1 when the key is absent, so -1 also means "not found".
 */
package it.seldelor.app.sinssnt.RUG.RUGGrouper;

import java.util.Hashtable;

public class ADL extends Hashtable {
  public int ADLmin(String k) {
    if (containsKey(k))
      return ((MinMax)get(k)).minimo;
    else
      return -1;
  }
  public int ADLmax(String k) {
    if (containsKey(k))
      return ((MinMax)get(k)).massimo;
    else 
      return -1;
  }
  public int getRug(String k) {
    if (containsKey(k))
      return ((MinMax)get(k)).rug;
    else 
      return -1;
  
  }
  /**
   * Returns its argument unchanged and does no table lookup.
   */
  public int getRug(int k) {
      return k;
  
  }

  /**
   * Replaces any triple already stored under k.
   */
  public void set(String k, int pmin, int pmax, int prug) {
    put(k,new MinMax(pmin,pmax,prug));
  }
  
  private class MinMax {
    public int minimo;
    public int massimo;
    public int rug;
    public MinMax(int pmin,int pmax,int prug) {
      minimo = pmin;
      massimo = pmax;
      rug = prug;
    }
  }


	public static void main(String[] args) {

	}

}
