/*
 * Adapts a stored assessment record to the RUG-III/HC calculator. setValues reads integers from a
 * Hashtable by the record's column names and places them in the inherited MDS_ fields. Many values
 * are recoded first: capped at a maximum, codes 1 and 3 swapped, or a scale collapsed to fewer
 * levels.
 */
package it.seldelor.app.sinssnt.RUG.RUGIIIHC;

import java.util.Hashtable;

public class RUGIIIHC_Marche extends RUGIIIHC {

private int scambia13(int v) {
  if (v == 1)
    return 3;
  else if (v == 3)
    return 1;
  return v;
}

/**
 * 3 becomes 1 and both 1 and 2 become 2; any other value, including 0, passes through.
 */
private int mapJ1k(int v) {
 if (v == 3)
   return 1;
 else if (v == 1 || v == 2) 
    return 2;
 return v;
}  

/**
 * 3 becomes 2 and both 0 and 1 become 0; 2 and any other value pass through.
 */
private int mapE3d(int v) {
 if (v == 3)
   return 2;
 else if (v == 1 || v == 0) 
    return 0;
 return v;
}

/**
 * Returns 1 only for 5 to 7 inclusive, e.g. 6 gives 1 and 8 gives 0.
 */
private int mapL2d(int v) {
  if (v >= 5 &&  v <= 7)
    return 1;
  return 0;
}
/**
 * Caps v at m with no lower bound: tomax(4,7) gives 4 and tomax(4,-1) gives -1.
 */
private int tomax(int m,int v) {
  if (v > m) 
    return m;
  else 
    return v;
}

protected void setValues(Hashtable h) {
  
  MDS_B1a = getInt(h,"c3");
  MDS_B2a = tomax(4,getInt(h,"c1"));
  MDS_C2 = getInt(h,"c2");
  
  MDS_E3a = tomax(2,getInt(h,"e3a"));
  MDS_E3b = tomax(2,getInt(h,"e3b"));
  MDS_E3c = tomax(2,getInt(h,"e3c"));
  MDS_E3d = mapE3d(getInt(h,"e3d"));
  
  MDS_H1aA = getInt(h,"g1a");
  MDS_H1aB = getInt(h,"g1aa");
  
  MDS_H1dA = getInt(h,"g1d");
  MDS_H1dB = getInt(h,"g1da");
  
  MDS_H1eA = getInt(h,"g1e");
  MDS_H1eB = getInt(h,"g1ea");

  MDS_H2a = getInt(h,"g2i");
  MDS_H2b = getInt(h,"g2b");
  
  MDS_H2g = getInt(h,"g2j");
  MDS_H2h = getInt(h,"g2h");
  
  
  MDS_J1j = tomax(2,getInt(h,"i1e"));
  
  MDS_J1k = mapJ1k(getInt(h,"i1f"));
  
  MDS_J1u = mapJ1k(getInt(h,"i1r"));

  MDS_J1w = getInt(h,"i1w");
  
  MDS_K2c = tomax(1,getInt(h,"j3r"));  
  MDS_K2e = tomax(1,getInt(h,"j3n"));  
  MDS_K3g = tomax(1,getInt(h,"j3i"));  
  MDS_K8e = tomax(1,getInt(h,"j7c"));  
  
  MDS_L1a = tomax(1,getInt(h,"k2a"));  
  MDS_L2c = tomax(1,getInt(h,"k2b"));  
  MDS_L2d = mapL2d(getInt(h,"k3"));  

  MDS_N2a = tomax(4,getInt(h,"l1"));
  MDS_N2b = getInt(h,"l2");
  
  MDS_N3a = tomax(1,getInt(h,"l4"));
  
  // When l4 is 0, N3b comes from l5; otherwise N3b repeats the capped l4, so any positive l4 sets
  // both N3a and N3b to 1.
  if (MDS_N3a == 0) 
    MDS_N3b = tomax(1,getInt(h,"l5"));  
  else 
    MDS_N3b = tomax(1,getInt(h,"l4"));  
  
  MDS_N5b = tomax(1,getInt(h,"n2k"));  
  
  MDS_P1fB = getInt(h,"n3ea");
  MDS_P1fC = getInt(h,"n3eb");
  
  MDS_P1gB = getInt(h,"n3fa");
  MDS_P1gC = getInt(h,"n3fb");
  
  MDS_P1hB = getInt(h,"n3ga");
  MDS_P1hC = getInt(h,"n3gb");
  
  MDS_P2b = scambia13(getInt(h,"n2j"));
  MDS_P2c = scambia13(getInt(h,"n2g"));
  
  MDS_P2e = getInt(h,"n2i");
  MDS_P2f = getInt(h,"n2a");
  MDS_P2g = getInt(h,"n2b");
  MDS_P2h = getInt(h,"n2dbis");
  MDS_P2i = getInt(h,"n2d");
   
  MDS_P2l = scambia13(getInt(h,"n2f"));
  
  MDS_P2m = scambia13(getInt(h,"n2h"));
   
  MDS_X70 = getInt(h,"a12");
    
}
	

	
}
