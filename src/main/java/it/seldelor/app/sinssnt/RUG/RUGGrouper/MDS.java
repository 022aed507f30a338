/*
 * Hashtable of assessment items whose values are String or Integer objects. It also carries a
 * weight (Peso), a group (Gruppo) and a calculation type limited to the three constants below.
 * Typed readers and comparers check the stored value's class before converting, so the same key
 * behaves differently depending on which setItem overload filled it.
 */
package it.seldelor.app.sinssnt.RUG.RUGGrouper;

import java.util.Hashtable;

public class MDS extends Hashtable {
  
  public int    Peso;
  public String Gruppo;
  
  public static final int MCARE = 0; // chiave Mcare
  public static final int INDEX = 1;
  public static final int HIER = 2;
  
  protected int TypeCalc;
  
  /**
   * Any value other than MCARE, INDEX or HIER is ignored, and the previous type stays in place.
   */
  public void setTypeCalc(int v) {
    if (v == MCARE ||
        v == INDEX ||
        v == HIER  ) 
      TypeCalc = v;
  }
  
  public int getTypeCalc(int v) {
    return TypeCalc;
  }
  
  public boolean isTypeCalc(int v) {
    if (TypeCalc == v) 
      return true;
    else
      return false;
  }
  
  public MDS() {
    init();
  }
  
  /**
   * Resets only the type and Peso; stored items and Gruppo are left as they are.
   */
  public void init() {
    setTypeCalc(MCARE);
    Peso = 0;
  }
  
  public void setItem(String k,String v) {
    put(k,v);
  }
  public void setItem(String k,int v) {
    put(k,new Integer(v));
  }

  /**
   * When the stored class name is java.lang.Integer, the value is returned directly; when it is
   * java.lang.String, it is parsed, e.g. "12" gives 12. An absent key or another type gives -1,
   * and a non-numeric string makes Integer.valueOf throw NumberFormatException.
   */
  public int getIntItem(String k) {
    int r = -1;
    
    if (containsKey(k)) {
      Object o = get(k);
      if (o.getClass().getName() == "java.lang.Integer") {
        return ((Integer)o).intValue();
      } else 
        if (o.getClass().getName() == "java.lang.String") {
          return Integer.valueOf((String)o).intValue();
        } 
    } 
    return r; 
  }
  
  public boolean isItem(String k,String v) {
    if (containsKey(k)) {
      Object o = get(k);
      if (o.getClass().getName() == "java.lang.String") 
        return ((String)o).equals(v);
    }
    return false;
  }

  /**
   * Matches only an item whose class name is java.lang.Integer, so setItem(k,"5") followed by
   * isItem(k,5) gives false.
   */
  public boolean isItem(String k,int v) {
    if (containsKey(k)) {
      Object o = get(k);
      if (o.getClass().getName() == "java.lang.Integer") 
        if (((Integer)o).intValue() == v) 
          return true;
        else
          return false;
    } 
    return false;
  }
  

  public static void main(String[] args) {

	}

}
