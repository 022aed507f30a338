/*
 * Stores login credentials under a one-time id and hands them back once. creaID writes a row with
 * a generated cid, the username, the password and the creation time. prendiID looks that row up by
 * cid, returns username and password, and deletes the row. Each public call opens its own
 * connection through the inherited login and closes it in a finally block, and creating an id also
 * purges rows created two or more days earlier.
 */
package it.pisa.seldelor.sinssnt.connection;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.AsterLogin.util.DateOp;
import it.pisa.seldelor.AsterLogin.util.GestoreId;
import it.pisa.seldelor.AsterLogin.util.generatore;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class GestoreDbId
     extends GenericConnectionEJB 
     implements GestoreId {

  private static final String DB_TABLE = "isas_cid";
  private static final String ID_FIELD = "cid";
  private static final String USR_FIELD = "username";
  private static final String PWD_FIELD = "password";
  private static final String DT_FIELD = "dt_creato";  
  /**
   * True makes prendiID delete the row it reads, so a second prendiID with the same id finds no
   * row and throws.
   */
  private static final boolean must_delete = true;
  
  
  public GestoreDbId(){ }

  private ISASConnection myProcedureLogIn() throws Exception {
    return super.procedureLogIn();
  }

  /**
   * Exceptions from closing are swallowed, so a close failure inside a finally block never
   * replaces the exception thrown by the body.
   */
  private void myClose(ISASConnection ic) {
    try{
      if (ic!=null) {
        ic.close();
        super.close(ic);
      }
    }catch(Exception e){}
  }
  
  private String myFormatDate(ISASConnection ic,String jdbcDt) {
    return super.formatDate(ic,jdbcDt);
  }


  public String[] prendiID(String id) throws Exception {
    ISASConnection ic = null;
    try {
      ic = myProcedureLogIn();
      if (ic==null) throw new Exception("Null connection in GestoreDbId");
      String sel = "SELECT * FROM "+DB_TABLE+" WHERE "
                  +ID_FIELD+"='"+String.valueOf(id).replace("'", "''")+"'";
      ISASRecord ir = ic.readRecord(sel);
      if (ir==null) 
        throw new Exception("Impossibile reperire l'ID cercato!");
      String[] c = new String[2];
      c[0] = (String)ir.get(USR_FIELD);
      c[1] = (String)ir.get(PWD_FIELD);
      // the id can be used only once
      if (must_delete) ic.deleteRecord(ir);
      return c;
    }
    finally {
        myClose(ic);
    }
  }

  public String creaID(String[] credenziali) throws Exception {
    ISASConnection ic = null;
    try {
      ic = myProcedureLogIn();
      if (ic==null) throw new Exception("Null connection in GestoreDbId");
      generatore gen = generatore.getInstance();
      // The id is the first character of the username followed by the generator's next value:
      // username rossi and next value 42 give r42. An empty username makes charAt throw.
      String nomegen = "" + credenziali[0].charAt(0) + gen.next();
      creaRecord(ic,nomegen,credenziali);
      // Runs after the new row is written; that row carries the current time, so the two-day
      // cutoff does not remove it.
      deleteOldRecords();
      return nomegen;
    }
    finally {
        myClose(ic);
    }
  }

  private void creaRecord(ISASConnection ic, String nomegen, 
                           String[] credenziali) throws Exception {
      ISASRecord ir = ic.newRecord(DB_TABLE);
      ir.put(ID_FIELD,nomegen);
      ir.put(USR_FIELD,credenziali[0]);
      ir.put(PWD_FIELD,credenziali[1]);
      ir.put(DT_FIELD, DateOp.jdbcFormat(new java.util.Date()));
      ic.writeRecord(ir);
  }

  // removes the ids created two or more days ago
  private void deleteOldRecords() throws Exception {
      ISASConnection ic = null;
      try {
        ic = myProcedureLogIn();
        if (ic==null) throw new Exception("Null connection in GestoreDbId");
        ISASCursor icursor = null;
          try {
            Date dt = DateOp.sommaGiorni(new java.util.Date(),-2);
            String sel = "SELECT * FROM " + DB_TABLE + 
                        " WHERE " + DT_FIELD +"<=" +
                        myFormatDate(ic,DateOp.jdbcFormat(dt));
            icursor = ic.startCursor(sel);
            // Every matching row is read and the cursor is closed before any row is deleted.
            Vector all = icursor.getAllRecord();
            icursor.close();
            Enumeration enumV = all.elements();
            while (enumV.hasMoreElements()){
              ISASRecord ir = (ISASRecord)enumV.nextElement();
              eliminaRecord(ic,(String)ir.get(ID_FIELD));
            }
          } catch (Exception ux){
            ux.printStackTrace();
          } finally {
            try {icursor.close();} catch (Exception eee){}
          }
    }
    finally {
        myClose(ic);
    }
  }

  /**
   * Deletes one row by re-reading it by cid; an exception is printed and swallowed, so the loop in
   * deleteOldRecords goes on with the next row.
   */
  private void eliminaRecord(ISASConnection ic,String cid) {
      String sel = "SELECT * FROM "+DB_TABLE+
                   " WHERE "+ID_FIELD+"='"+cid+"'";

      try{
        ISASRecord ir = ic.readRecord(sel);
        ic.deleteRecord(ir);
      } catch (Exception ee){
        ee.printStackTrace();
      }
      
  }
}
