/*
 * Two parallel vectors pair each added String key with an int value at the same index. Add appends
 * to both, which keeps their lengths equal, and print lists the pairs from the last added to the
 * first.
 */
package it.seldelor.app.sinssnt.RUG.RUGGrouper;

import java.util.Vector;

public class RUG {

  
  public Vector k = new Vector();
  public Vector v = new Vector();
  
  public void Add(int pv,String pk) {
    k.add(pk);
    v.add(Integer.valueOf(pv));
  }

  public int Size() {
    return k.size();
  }
  
  public int getValue(int i) {
    return ((Integer)v.elementAt(i)).intValue();
  }

  public String getKey(int i) {
    return (String)k.elementAt(i);
  }

  public void print() {
    for (int iw = k.size()-1; iw >= 0; iw--) {
      System.out.println("\t" + getKey(iw) + " - " + getValue(iw)); 
    }

  }
  
  public RUG() {
    
  }

	public static void main(String[] args) {

	}

}
