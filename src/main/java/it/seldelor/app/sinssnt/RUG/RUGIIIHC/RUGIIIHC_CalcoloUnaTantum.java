/*
 * One-off batch that fills in missing RUG-III/HC scores. It opens a database connection and walks
 * the rugiii_hc rows whose rug_punt is null, ordered by n_cartella and data. For each row, one
 * shared calculator is reset, loaded through the inherited setValues and run with calculate. The
 * resulting rank and code string are then written back to that same row. A row with no data value
 * is still calculated, but nothing is written for it.
 */
package it.seldelor.app.sinssnt.RUG.RUGIIIHC;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASEnv;
import it.pisa.seldelor.isas2.ISASRecord;

public class RUGIIIHC_CalcoloUnaTantum extends RUGIIIHC_Marche {
  static int ASSESSMENT_ID;
  static String RUG_III_HC;
  static int RUG_III_HC_RANK;
  static int RUG_III_HC_CATEGORY;

  
	/**
	 * Driver and URL can be overridden with the rug.db.driver and rug.db.url system properties.
	 * Any exception is printed and null is returned to the caller.
	 */
	private static ISASConnection ApriConnessioneISAS() {
		ISASConnection isasc = null;
		try {
      ISASEnv isasenv = new ISASEnv();
			isasenv.init(
      System.getProperty("rug.db.driver", "oracle.jdbc.driver.OracleDriver"),     
      System.getProperty("rug.db.url", "jdbc:oracle:thin:DB_USER/DB_PASSWORD@(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=db.example)(PORT = 1521))(CONNECT_DATA=(SERVER=DEDICATED)(SERVICE_NAME=CURDDBPR)))"),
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

  /**
   * Re-reads the row by card number and the already formatted date, then stores rank in rug_punt
   * and s in rug_punt_str and writes the record. An error is printed and the batch moves on to the
   * next row.
   */
  private void updateRecord(ISASConnection ic,Integer cartella,String data,Integer rank,String s) {
    String sel = "SELECT * FROM rugiii_hc WHERE n_cartella = "+cartella.intValue()+" AND data = "+data;
    System.out.println("updateRecord("+cartella.intValue()+", "+data+", "+rank.intValue()+", "+s+"): " + sel);
    try {
      ISASRecord dbr = ic.readRecord(sel);
      dbr.put("rug_punt",rank);
      dbr.put("rug_punt_str",s);
      ic.writeRecord(dbr);
    } catch(Exception e) {
      System.out.println("updateRecord("+cartella.intValue()+", "+data+", "+rank.intValue()+", "+s+"): " + e);
    }
  
  }
  
  
	public static void main(String[] args) throws Exception {

    RUGIIIHC_CalcoloUnaTantum t = new RUGIIIHC_CalcoloUnaTantum();
    ISASConnection ic = ApriConnessioneISAS();
    
    
    
    ISASCursor cur = ic.startCursor("SELECT * FROM rugiii_hc WHERE rug_punt IS NULL ORDER BY n_cartella, data");
    
    while (cur.next()) {
      ISASRecord dbr = cur.getRecord(); 
  		// The same instance t is used for every row, so init, setValues and calculate are called
  		// in that order each time.
  		t.init();
      t.setValues(dbr.getHashtable());
      t.calculate();
      // The date goes through formatDbDate because updateRecord concatenates it directly into its
      // WHERE clause.
      if (dbr.get("data") != null) 
        t.updateRecord(ic,(Integer)dbr.get("n_cartella"),ic.formatDbDate(dbr.get("data").toString()),t.getRUG_III_HC_RANK(),t.getRUG_III_HC());
    }
    cur.close();
    ic.close();
	}
}
