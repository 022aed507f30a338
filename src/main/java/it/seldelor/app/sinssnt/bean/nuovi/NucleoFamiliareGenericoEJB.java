/*
 * Reads and writes rows of the nucleo_familiare_generico table, each tied to a cartella and to an
 * application and module pair. Every public method opens its own connection through the superclass
 * logIn, builds SQL by pasting values from a Hashtable or record straight into the text, and
 * releases the connection before returning. insert and update read the saved row back and attach
 * every row of the same cartella, application, module and progressivo_modulo under
 * "griglia_nucleo_familiare" through leggiTuttiRec. query and queryCercaNucleo add a
 * "grado_parentela_desc" to each row that has a grado_parentela code.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Declares no fields of its own, so no call depends on an earlier one; each method gets and
 * releases its connection within the one call.
 */
public class NucleoFamiliareGenericoEJB extends GenericConnectionEJB
{
  /**
   * Reads one row by the full key in h. The values go into the SQL unquoted, so each must already
   * be a valid SQL literal. A missing progressivo_modulo fails on toString and comes back as the
   * generic SQLException below.
   */
  public ISASRecord queryKey(
    myLogin mylogin,    
    Hashtable h
  )
  throws SQLException
  {
    // done turns true only after the connection is closed on the success path, so the finally
    // block closes it again only when something failed.
    boolean done=false;
    ISASConnection dbc=null;
    try {
      dbc=super.logIn(mylogin);
      
      String myselect = "Select * from nucleo_familiare_generico where "+
                        " n_cartella="+(String) h.get("n_cartella")+
                        " AND n_contatto = "+ISASUtil.getValoreStringa(h, "n_contatto")+
                        " AND progressivo="+(String) h.get("progressivo") +
                        " AND tipo_applicazione="+(String) h.get("tipo_applicazione") +
                        " AND tipo_modulo="+(String) h.get("tipo_modulo") +  
                        " AND progressivo_modulo="+ h.get("progressivo_modulo").toString();
      
      
      LOG.info("QueryKey NucleoFamiliareNewEJB:"+myselect);
      
      ISASRecord dbr=dbc.readRecord(myselect);
      dbc.close();
      super.close(dbc);      
      done=true;  
      return dbr;
    } catch (Exception e) {
      e.printStackTrace();
      // The cause is only printed to the stack trace output; the caller sees just this fixed
      // message.
      throw new SQLException("Errore eseguendo una queryKey()  ");
    } 
    finally 
    {
      if (!done) 
      {
        try 
        {
          dbc.close();
          super.close(dbc);             
        } catch (Exception e) 
        {
          LOG.error(e);        
        }        
      }
    }
  }

  
  /**
   * Returns the row with the highest progressivo for the cartella, application and module, with
   * every matching row under "griglia_nucleo_familiare". It returns null when there are no rows.
   * n_contatto and progressivo_modulo play no part in the filter.
   */
  public ISASRecord queryKeyLast(
    myLogin mylogin,    
    Hashtable h
  )
  throws SQLException
  {
    boolean done=false;
    ISASConnection dbc=null;
    ISASRecord dbr = null;
    try {
       dbc=super.logIn(mylogin);
      
      // Query per i dati base del nucleo
      String mysel = "SELECT * FROM nucleo_familiare_generico "
                     + "WHERE n_cartella = " + ((String) h.get("n_cartella")) + " "
                     + "AND tipo_applicazione = " + ((String) h.get("tipo_applicazione")) + " " 
                     + "AND tipo_modulo = " + ((String) h.get("tipo_modulo"));
      // Sorting descending puts the newest row first, with ties on progressivo settled by the
      // highest progressivo_modulo. For progressivo values 1, 3 and 2, firstElement is the row
      // with 3.
      String myselCur = mysel + " ORDER BY progressivo DESC, progressivo_modulo DESC";
      LOG.info("NucleoFamiliareNewEJB: QueryKeyLast - myselCur=["+myselCur+"]");
      ISASCursor dbcur=dbc.startCursor(myselCur);  
      Vector vdbr=dbcur.getAllRecord();
      dbcur.close();
      if (vdbr!=null && vdbr.size() > 0) 
      {
        ISASRecord primoRecord = (ISASRecord) vdbr.firstElement();
        // The progressivo taken from the first cursor row narrows the base filter to the newest
        // entry. That row is then read back as a single record.
        String myselRec = mysel + " AND progressivo = " + primoRecord.get("progressivo");
        LOG.info("NucleoFamiliareNewEJB: QueryKeyLast - myselRec=["+myselRec+"]");
        dbr=dbc.readRecord(myselRec);
        if (dbr != null)
        {
          // The grid is the full sorted vector, so it also holds the row that is returned.
          dbr.put("griglia_nucleo_familiare", vdbr);
        }
      }      
      dbc.close();
      super.close(dbc);
      done=true;
      return dbr;
    } catch (Exception e) {
      e.printStackTrace();
      throw new SQLException("Errore eseguendo una queryKeyLast()  ");
    } finally 
    {
      if (!done) 
      {
        try 
        {
          dbc.close();
          super.close(dbc);             
        } catch (Exception e) 
        {
          LOG.error(e);        
        }        
      }
    }
  }
  
 
  
  /**
   * Lists the rows for one cartella, contatto, application, module and progressivo_modulo, newest
   * progressivo first, with parent descriptions added. methodName only labels the error and
   * cleanup messages.
   */
  public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
    String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
    ISASConnection dbc = null;
    ISASCursor dbcur = null;
    try {
      dbc = super.logIn(mylogin);
      String myselect = faiSQLdaDesc(h);      
      LOG.info("NucleoFamiliareGenericoEJB: query= "+myselect);      
      dbcur = dbc.startCursor(myselect);
      Vector vdbr = dbcur.getAllRecord();
     
      // ricerca di descrizioni
      for (int i = 0; i < vdbr.size(); i++) {
        ISASRecord dbrec = (ISASRecord) vdbr.elementAt(i);
        String val = (String) dbrec.getHashtable().get("grado_parentela");
        // Only non-empty codes are decoded. Rows with no code get no grado_parentela_desc key at
        // all.
        if (val != null && !val.equals("")) 
        {
          // The open connection is passed along, so each lookup runs on the same connection as the
          // main query.
          dbrec.put("grado_parentela_desc", decodificaGenerica("parent", "codice", val, "descrizione", dbc));
        }        
      }
      // The finally block still runs after this return, closing the cursor and logging out.
      return vdbr;
    }
    catch (Exception e) {
      LOG.error("ConsNucleoFamiliareEJB: query - Eccezione= " + e);
      throw newEjbException("Errore eseguendo " + methodName + ": " + e.getMessage(), e);
    }
    finally {
      close_dbcur_nothrow(methodName, dbcur);
      logout_nothrow(methodName, dbc);
    }
  }
  
  /**
   * tipo_modulo and progressivo_modulo are read with toString, so they may be non-String values,
   * but a null one throws here. The other keys must be Strings or the cast fails.
   */
  private String faiSQLdaDesc(Hashtable h0)
  {
    String myselect="SELECT * FROM nucleo_familiare_generico "+
                    "WHERE n_cartella = "+(String) h0.get("n_cartella")+
                    " AND n_contatto = "+(String) h0.get("n_contatto")+
                    " AND tipo_applicazione = "+(String) h0.get("tipo_applicazione")+
                    " AND tipo_modulo = "+ h0.get("tipo_modulo").toString()+
                    " AND progressivo_modulo="+ h0.get("progressivo_modulo").toString();
    
    myselect += " ORDER BY progressivo DESC";    
    return myselect;
  } 

  /**
   * Adds a row whose progressivo is one more than the current maximum for the same n_cartella and
   * tipo_applicazione, whatever the module. With a maximum of 4 the new row gets 5. With no rows
   * MAX gives null, progr stays 0 and the new row gets 1.
   */
  public ISASRecord insert(
    myLogin mylogin,
    Hashtable h
  )
  throws DBRecordChangedException,ISASPermissionDeniedException,
         SQLException
  {
    boolean done=false;
    String n_cartella = null;
    String n_contatto = null;
    String tipo_applicazione = null; 
    String tipo_modulo = null;
    String progressivo_modulo = null;
    int progr = 0;
    ISASConnection dbc=null;    
    
    try {
      // These casts fail only when a value is not a String. Missing keys just leave null here and
      // surface later in the SQL.
      n_cartella = (String) h.get("n_cartella");
      n_contatto = (String) h.get("n_contatto");
      tipo_applicazione = (String) h.get("tipo_applicazione"); 
      tipo_modulo =  (String) h.get("tipo_modulo");
      progressivo_modulo =  (String) h.get("progressivo_modulo");
    } catch (Exception e) {
      e.printStackTrace();
      throw new SQLException("nucleo_familiare_generico insert: Errore: manca la chiave primaria");
    }
    
    try {
      dbc=super.logIn(mylogin);
      // The max read, the write and the read-back all run in one transaction. Every catch branch
      // rolls it back before rethrowing.
      dbc.startTransaction();
      ISASRecord dbr = dbc.newRecord("nucleo_familiare_generico");      
     String selProg="SELECT MAX(progressivo) progressivo FROM nucleo_familiare_generico WHERE "+
                     "n_cartella="+n_cartella+
                     " AND tipo_applicazione="+(String) h.get("tipo_applicazione");
     ISASRecord dbrProg=dbc.readRecord(selProg);
     if (dbrProg.get("progressivo")!=null) 
     {
       LOG.info("Dentro l'if");
       // Concatenating with an empty string turns whatever type the driver returns into text
       // before parsing. The maximum must therefore print as a plain integer.
       progr=Integer.parseInt(dbrProg.get("progressivo")+"");
       LOG.info("Progressivo:"+progr);
     }
     progr++;
     
     // Every entry of h becomes a column value, including any progressivo the caller sent. That
     // one is overwritten on the next put.
     Enumeration n=h.keys();
     while (n.hasMoreElements()) 
     {
       String e=(String) n.nextElement();
       dbr.put(e,h.get(e));  
     }      
     dbr.put("progressivo", progr+"");
     
     LOG.info("Ho scritto il record:"+dbr.getHashtable().toString());       
      
      dbc.writeRecord(dbr);     

      // The read-back filters on cartella, progressivo, application and module. It does not filter
      // on n_contatto or progressivo_modulo.
      String myselect="SELECT * FROM nucleo_familiare_generico "+
                           "WHERE n_cartella="+n_cartella+
                           " AND progressivo="+progr+ " AND tipo_applicazione= "+(String) h.get("tipo_applicazione")+" " +
                           "AND tipo_modulo="+(String) h.get("tipo_modulo"); 
      dbr=dbc.readRecord(myselect);
      LOG.info("select nucleo_familiare_generico insert: "+myselect);
      
      if (dbr != null) 
      {
        dbr.put("griglia_nucleo_familiare", leggiTuttiRec(dbc, n_cartella, 
                                                          tipo_applicazione, tipo_modulo, 
                                                          progressivo_modulo));
      }            
      
      // Commit comes after the grid is loaded, so a failure while loading the grid rolls back the
      // new row too.
      dbc.commitTransaction();
      dbc.close();
      super.close(dbc);      
      done=true;      
      LOG.info("select nucleo_familiare_generico insert: "+dbr.getHashtable().toString());
      return dbr;
    } catch (DBRecordChangedException e) {
      e.printStackTrace();
      try {
        dbc.rollbackTransaction();
      } catch (Exception e2) {
        throw new DBRecordChangedException("Errore eseguendo una rollback() - "+e2);
      }
      throw e;
    } catch (ISASPermissionDeniedException e) {
      e.printStackTrace();
      try {
        dbc.rollbackTransaction();
      } catch (Exception e2) {
        throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - "+e2);
      }
      throw e;
    } catch (Exception e) {
      LOG.error(e);
      try {
        dbc.rollbackTransaction();
      } catch (Exception e2) {
        throw new SQLException("Errore eseguendo una rollback() - "+e2);
      }
      throw new SQLException("Errore eseguendo una insert() - "+e);
    } finally {
      if (!done) {
        try {
          dbc.close();
          super.close(dbc);             
        } catch (Exception e) {
          LOG.error(e);        
        }        
      }
    }
  }
  
  
    /**
     * Saves the record as given, without a transaction, then re-reads it by its five key fields
     * and attaches the grid. All five key fields must be non-null. Otherwise toString throws and
     * the method stops with "manca la chiave primaria" before touching the database.
     */
    public ISASRecord update(
    myLogin mylogin,
    ISASRecord dbr
  )
  throws DBRecordChangedException,ISASPermissionDeniedException,
         SQLException
  {
    boolean done=false;
    String cartella = null;
    String progressivo  = null;
    String progressivo_modulo  = null;
    String tipo_applicazione  = null;
    String tipo_modulo  = null;
    
    ISASConnection dbc=null;
    try {
      cartella = dbr.get("n_cartella").toString();
      progressivo = (dbr.get("progressivo")).toString()+"";
      progressivo_modulo = (dbr.get("progressivo_modulo")).toString()+"";
      tipo_applicazione = ((dbr.get("tipo_applicazione")).toString())+"";
      tipo_modulo = ((dbr.get("tipo_modulo")).toString())+"";
    } catch (Exception eChiave) {
      eChiave.printStackTrace();
      throw new SQLException("Errore: manca la chiave primaria");
    }
    try {
      dbc=super.logIn(mylogin);
      dbc.writeRecord(dbr);     
      String myselect="SELECT * FROM nucleo_familiare_generico "+
                      "WHERE n_cartella="+cartella+
                      " AND progressivo="+progressivo+ " " +
                      " AND progressivo_modulo="+progressivo_modulo+ " " +
                      "AND tipo_applicazione="+tipo_applicazione+" " +
                      "AND tipo_modulo="+tipo_modulo;       

      dbr=dbc.readRecord(myselect);
      
      if (dbr != null) 
      {
        dbr.put("griglia_nucleo_familiare", leggiTuttiRec(dbc, cartella, 
                                                          tipo_applicazione, 
                                                          tipo_modulo, 
                                                          progressivo_modulo));
      }      
      
      dbc.close();
      super.close(dbc);
      done=true;
      return dbr;
    }catch (DBRecordChangedException e) {
      e.printStackTrace();
      throw e;
    } catch (ISASPermissionDeniedException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      LOG.error(e);
      throw new SQLException("Errore eseguendo una update() - "+e);
    } finally {
      if (!done) {
        try {
          dbc.close();
          super.close(dbc);             
        } catch (Exception e) {
          LOG.error(e);        
        }        
      }      
    }
  }
  
  /**
   * Deletes the given record on a fresh connection. The exceptions are handled the same way as in
   * update.
   */
  public void delete(
    myLogin mylogin,
    ISASRecord dbr
  )
  throws DBRecordChangedException,ISASPermissionDeniedException,
         SQLException
  {
    boolean done=false;
    ISASConnection dbc=null;
    try {
      dbc=super.logIn(mylogin);
      dbc.deleteRecord(dbr);
      dbc.close();
      super.close(dbc);
      done=true;
    }catch (DBRecordChangedException e) {
      e.printStackTrace();
      throw e;
    } catch (ISASPermissionDeniedException e) {
      e.printStackTrace();
      throw e;
    } catch (Exception e) {
      LOG.error(e);
      throw new SQLException("Errore eseguendo una delete() - "+e);
    } finally {
      if (!done) {
        try {
          dbc.close();
          super.close(dbc);             
        } catch (Exception e) {
          LOG.error(e);        
        }        
      }
    }
  }
  
  /**
   * Returns all rows for the cartella, application, module and progressivo_modulo, newest
   * progressivo first. The connection belongs to the caller, so only the cursor is closed here.
   * Errors reach the caller's catch blocks unwrapped.
   */
  private Vector leggiTuttiRec(ISASConnection mydbc, String cart, String tipo_applicazione, 
                               String tipo_modulo, String progressivo_modulo) throws Exception 
  {    
    String myselect="SELECT * FROM nucleo_familiare_generico WHERE n_cartella = "+
                      cart+
                    " AND tipo_applicazione=" +tipo_applicazione+ " "+
                    "AND tipo_modulo="+tipo_modulo+
                    " AND progressivo_modulo="+ progressivo_modulo +
                    " ORDER BY progressivo DESC";
    ISASCursor dbcur=mydbc.startCursor(myselect);
    Vector vdbr=dbcur.getAllRecord();
    dbcur.close();
    return vdbr;
  }  
  
  /**
   * Finds every row where the cartella is either the owner (n_cartella) or the linked relative
   * (n_cartella_par). Rows are joined to cartella on the row owner.
   */
  public Vector queryCercaNucleo(myLogin mylogin, Hashtable h) throws SQLException
  {
    String methodName = Thread.currentThread().getStackTrace()[1].getMethodName();
    ISASConnection dbc = null;
    ISASCursor dbcur = null;
    try {
      dbc = super.logIn(mylogin);
      String cartella = ISASUtil.getValoreStringa(h, "n_cartella");
      // Each decode picks its first branch for rows owned by the cartella and its second branch
      // otherwise. The result always has n_cartella equal to the searched cartella and
      // n_cartella_par equal to the other person. For example, searching 10 and finding a row
      // owned by 7 with n_cartella_par 10 gives mio 1, n_cartella 10, n_cartella_par 7, and the
      // name and cod_usl of cartella 7. Personal details such as grado_parentela, sesso and
      // data_ns are null on such reverse rows.
      String myselect = 
        "SELECT DISTINCT decode(nf.n_cartella, "+cartella+", 0,1) as mio, "+
        "          decode(nf.n_cartella, "+cartella+", grado_parentela, null) as grado_parentela, "+
        "              decode(nf.n_cartella, "+cartella+", GRADO_PARENTELA_ALTRO, null) as grado_parentela_altro, "+
        "              decode(nf.n_cartella, "+cartella+", nf.n_cartella, nf.n_cartella_par) as n_cartella, "+
        "              decode(nf.n_cartella_par, "+cartella+", nf.n_cartella, nf.n_cartella_par) as n_cartella_par, "+
        "              decode(nf.n_cartella, "+cartella+", nf.cognome, c.cognome) as cognome, "+
        "              decode(nf.n_cartella, "+cartella+", nf.nome, c.nome) as nome, "+
        "              decode(nf.n_cartella, "+cartella+", nf.cod_usl, c.cod_usl) as cod_usl, "+
        "              decode(nf.n_cartella, "+cartella+", nf.progressivo, nf.progressivo) as progressivo, "+
        "              decode(nf.n_cartella, "+cartella+", nf.numtel1, null) as numtel1, "+
        "              decode(nf.n_cartella, "+cartella+", nf.professione, null) as professione, "+
        "              decode(nf.n_cartella, "+cartella+", nf.sesso, null) as sesso, "+
        "              decode(nf.n_cartella, "+cartella+", nf.gest_terapia, null) as gest_terapia, "+
        "              decode(nf.n_cartella, "+cartella+", nf.data_ns, null) as data_ns, "+
        "              decode(nf.n_cartella, "+cartella+", nf.n_contatto, nf.n_contatto) as n_contatto, "+
        "              decode(nf.n_cartella, "+cartella+", nf.tipo_applicazione, nf.tipo_applicazione) as tipo_applicazione, "+
        "              decode(nf.n_cartella, "+cartella+", nf.tipo_modulo, nf.tipo_modulo) as tipo_modulo, "+
        "              decode(nf.n_cartella, "+cartella+", nf.progressivo_modulo, nf.progressivo_modulo) as progressivo_modulo "+
        " FROM nucleo_familiare_generico nf, cartella c WHERE "+
        " (nf.n_cartella = "+cartella+" "+ 
        " OR nf.n_cartella_par = "+cartella+" ) and nf.n_cartella = c.n_cartella  "+
        " AND tipo_applicazione= "+(String) h.get("tipo_applicazione")+" AND tipo_modulo= " + (String) h.get("tipo_modulo")+" order by progressivo DESC ";
	
      LOG.info("NucleoFamiliareGenericoEJB: query= "+myselect);      
      dbcur = dbc.startCursor(myselect);
      Vector vdbr = dbcur.getAllRecord();
      
      Hashtable<String, Object> codiciUslVisti = new Hashtable<String, Object>();

       //elimina duplicati
      for (int i = 0; i < vdbr.size(); i++) 
      {
        // Rows arrive with the highest progressivo first, so the first row kept for each cod_usl
        // is the newest one.
        ISASRecord rec = (ISASRecord)vdbr.get(i);
        // un familiare inserito a mano non ha codice USL: non e' mai un duplicato
        String cod_usl = rec.get("cod_usl") == null ? null : rec.get("cod_usl").toString();
        if (cod_usl != null && codiciUslVisti.containsKey(cod_usl)) 
        {
          vdbr.remove(i);
          // Stepping back after a removal makes the element that shifted into position i get
          // checked on the next pass.
          i--;
        }
        else if (cod_usl != null)
        {
          codiciUslVisti.put(cod_usl, rec);
        }        
      }          
     
      // ricerca di descrizioni
      for (int i = 0; i < vdbr.size(); i++) {
        ISASRecord dbrec = (ISASRecord) vdbr.elementAt(i);
        // Reverse rows carry a null grado_parentela, so they get no description.
        String val = (String) dbrec.getHashtable().get("grado_parentela");
        if (val != null && !val.equals("")) {
          dbrec.put("grado_parentela_desc", decodificaGenerica("parent", "codice", val, "descrizione", dbc));
        }        
      }
      return vdbr;
    }
    catch (Exception e) {
      LOG.error("NucleoFamiliareGenericoEJB: query - Eccezione= " + e);
      throw newEjbException("Errore eseguendo " + methodName + ": " + e.getMessage(), e);
    }
    finally {
      close_dbcur_nothrow(methodName, dbcur);
      logout_nothrow(methodName, dbc);
    }
  }
}
