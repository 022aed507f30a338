/*
 * Regression check for the inherited calculator. It loads every row of rugiiihc_test into memory
 * and closes the connection. For each row it resets the calculator, maps the row with toMDS, reads
 * the expected values from that same row and runs calculate. Only a rank mismatch is reported. The
 * report shows the expected and computed code and rank, plus each intermediate score and trigger
 * beside its stored column.
 */
package it.seldelor.app.sinssnt.RUG.RUGIIIHC;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASEnv;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

public class RUGIIIHC_Test extends RUGIIIHC {
  /**
   * Filled in main with the expected results stored in the test row, then compared with the
   * computed ones.
   */
  static int ASSESSMENT_ID;
  static String RUG_III_HC;
  static int RUG_III_HC_RANK;
  static int RUG_III_HC_CATEGORY;

  
	/**
	 * Works like the batch helper but has its own default URL. On failure it prints the exception
	 * and returns null.
	 */
	private static ISASConnection ApriConnessioneISAS() {
		ISASConnection isasc = null;
		try {
      ISASEnv isasenv = new ISASEnv();
			isasenv.init(
      System.getProperty("rug.db.driver", "oracle.jdbc.driver.OracleDriver"),     
      System.getProperty("rug.db.url", "jdbc:oracle:thin:DB_USER/DB_PASSWORD@192.168.111.150:1521:ASTER"),
      "ORAX", 
      new Integer(0), false);
      
      isasc = isasenv.getProcConnection("SINS_AS","GUEST","GUEST");
			isasenv.close();
			return isasc;
		} catch (Exception e) {
      System.out.println("ApriConnessioneISAS(): "+e);
			return  null;
		}
	}

	public static void main(String[] args) throws Exception {

    RUGIIIHC_Test t = new RUGIIIHC_Test();
    ISASConnection ic = ApriConnessioneISAS();
    
    ISASCursor cur = ic.startCursor("SELECT * FROM rugiiihc_test ORDER BY assessment_id");
    
    // All rows are fetched before the cursor and connection are closed, so the comparison loop
    // runs without an open database connection.
    Vector v = cur.getAllRecord();
    cur.close();
    ic.close();
    
    for (int i = 0; i < v.size(); i++) {
  		// For each row, init comes first and toMDS then loads that row into t, passing t itself as
  		// the second argument; calculate must follow both.
  		t.init();
      t.toMDS((ISASRecord)v.elementAt(i),t);
      Hashtable atteso = ((ISASRecord)v.elementAt(i)).getHashtable();
      // The expected values are kept in the static fields so the mismatch report below can print
      // them beside the computed ones.
      ASSESSMENT_ID = t.getInt(atteso,"assessment_id");
      RUG_III_HC = (String)atteso.get("rug_iii_hc");
      RUG_III_HC_RANK = t.getInt(atteso,"rug_iii_hc_rank");
      RUG_III_HC_CATEGORY = t.getInt(atteso,"rug_iii_hc_category");
      
      t.calculate();
      // Category and code are printed but not compared, so a row whose rank matches produces no
      // output.
      if (RUG_III_HC_RANK != t.getRUG_III_HC_RANK()) {
        System.out.println(ASSESSMENT_ID+" "+RUG_III_HC+","+RUG_III_HC_RANK+","+RUG_III_HC_CATEGORY+" "+t.getRUG_III_HC()+","+t.getRUG_III_HC_RANK()); 
        // Each line shows the computed value first and the stored test column second, e.g.
        // "RUG_ADL_HC = computed,expected".
        System.out.println("     RUG_IADL_HC = "+t.RUG_IADL_HC+","+((ISASRecord)v.elementAt(i)).get("rug_iadl_hc"));
        System.out.println("     RUG_ADL_HC = "+t.RUG_ADL_HC+","+((ISASRecord)v.elementAt(i)).get("rug_adl_hc"));
        System.out.println("     RUG_CPS_HC = "+t.RUG_CPS_HC+","+((ISASRecord)v.elementAt(i)).get("rug_cps_hc"));
        System.out.println("     N_REHAB_MINUTES_HC = "+t.N_REHAB_MINUTES_HC+","+((ISASRecord)v.elementAt(i)).get("n_rehab_minutes_hc"));
        System.out.println("     N_CLIN_COMPLEX_ITEMS_HC = "+t.N_CLIN_COMPLEX_ITEMS_HC+","+((ISASRecord)v.elementAt(i)).get("n_clin_complex_items_hc"));
        System.out.println("     N_EXTENSIVE_CARE_ITEMS_HC = "+t.N_EXTENSIVE_CARE_ITEMS_HC+","+((ISASRecord)v.elementAt(i)).get("n_extensive_care_items_hc"));
        System.out.println("     N_BEHAVIOUR_ITEMS_HC = "+t.N_BEHAVIOUR_ITEMS_HC+","+((ISASRecord)v.elementAt(i)).get("n_behaviour_items_hc"));
        System.out.println("     N_SPECIAL_CARE_ITEMS_HC = "+t.N_SPECIAL_CARE_ITEMS_HC+","+((ISASRecord)v.elementAt(i)).get("n_special_care_items_hc"));
        System.out.println("     TRIGGER_SPECIAL_REHAB_HC = "+t.TRIGGER_SPECIAL_REHAB_HC+","+((ISASRecord)v.elementAt(i)).get("trig_special_rehab_hc"));
        System.out.println("     TRIGGER_EXTENSIVE_SERVICES_HC = "+t.TRIGGER_EXTENSIVE_SERVICES_HC+","+((ISASRecord)v.elementAt(i)).get("trig_extensive_services_hc"));
        System.out.println("     TRIGGER_SPECIAL_CARE_HC = "+t.TRIGGER_SPECIAL_CARE_HC+","+((ISASRecord)v.elementAt(i)).get("trig_special_care_hc"));
        System.out.println("     TRIGGER_CLIN_COMPLEX_HC = "+t.TRIGGER_CLIN_COMPLEX_HC+","+((ISASRecord)v.elementAt(i)).get("trig_clin_complex_hc"));
        System.out.println("     TRIGGER_IMPAIRED_COGNITION_HC = "+t.TRIGGER_IMPAIRED_COGNITION_HC+","+((ISASRecord)v.elementAt(i)).get("trig_impaired_cognition_hc"));
        System.out.println("     TRIGGER_BEHAVIOUR_PROBLEMS_HC = "+t.TRIGGER_BEHAVIOUR_PROBLEMS_HC+","+((ISASRecord)v.elementAt(i)).get("trig_behaviour_problems_hc"));

      } 
    
    }
	}
}
