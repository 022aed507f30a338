package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.calcoliRsa.routine_presenze;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends  GenericConnectionEJB {

private routine_presenze cg = new routine_presenze();
  
  private String ver = "12-";
  
  
  
  /**
   * Removes every institute type of an institute, together with its places and day rows. The
   * caller owns the transaction and the connection.
   */
  @SuppressWarnings("unchecked")
  private void deleteAllTipoIstituto(ISASConnection dbc, String cod_istituto) throws Exception { 
    ISASCursor dbcur = null;
    try { 
      // Each single quote is doubled so a code holding one stays inside the SQL literal. A null
      // code becomes the text "null" and matches nothing.
      String mysel = "SELECT * FROM rsa_tipologia_istituto WHERE codice_ist = '" + String.valueOf(cod_istituto).replace("'", "''") + "' "; 
      LOG.info("9-IstitutiEJB_3   deleteAllTipoIstituto() -- " +mysel);
      dbcur = dbc.startCursor(mysel);
      // All rows are loaded before anything is deleted, so the deletes in the loop never run
      // against an open cursor on the same table.
      Vector vdbr = dbcur.getAllRecord(); 
      if(vdbr!= null && vdbr.size()>0) {
        for(int i=0; i<vdbr.size(); i++) {
           ISASRecord dbr = (ISASRecord)vdbr.get(i);
            // Re-reads each row by its key so deleteRecord gets a record keyed on that table
            // alone.
            ISASRecord dbrTI = queryKeyTipoIstituto(dbc, dbr.getHashtable());
            //cancella posti
            Hashtable p = new Hashtable();
            // The type table uses org_mod, codice_ist and tipoist, while the place and day helpers
            // expect cod_org_mod, cod_istituto and cod_tipoist, so the keys are renamed here.
            p.put("cod_org_mod" , dbrTI.get("org_mod"));
            p.put("cod_istituto" , dbrTI.get("codice_ist"));
            p.put("cod_tipoist" , dbrTI.get("tipoist"));
            deleteAllPosti(dbc, p); 
            debugMessage("delete giorni Ist " + p.toString());
            deleteGiorniIst(dbc, p); 
            debugMessage("deleted giorni ist " + p.toString());
//          а тут и удаление
            dbc.deleteRecord(dbrTI);
          }
        }
    
    } catch(Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE deleteAllTipoIstituto() - ["+e+"]");
      throw e;
    } finally { 

      try { 
        if (dbcur != null) dbcur.close();
        
      } catch(Exception e) { 
        LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " +e);
      }

    }

  }

  
  /**
   * Removes every tariff of the institute, deleting each row as the cursor reaches it.
   */
  @SuppressWarnings("unchecked")
  private void deleteAllTariffeIstituto(ISASConnection dbc, String cod_istituto) throws Exception { 
    ISASCursor dbcur = null;
    try { 
      String mysel = "SELECT * FROM rsa_tariffe WHERE tar_codist = '" + String.valueOf(cod_istituto).replace("'", "''") + "' "; 
      LOG.info("9-IstitutiEJB_3   deleteAllTariffeIstituto() -- " +mysel);
      dbcur = dbc.startCursor(mysel);
      if(dbcur!= null) {
        
        while(dbcur.next()) {
          ISASRecord dbr = dbcur.getRecord(); 
          // false asks for the plain tariff record without the joined columns, which deleteRecord
          // needs.
          ISASRecord dbrTar = queryKeyTariffe(dbc, dbr.getHashtable(),false);
          dbc.deleteRecord(dbrTar);   
        }
      }      
    } catch(Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE deleteAllTariffeIstituto() -- [" +e+ "]");
      throw e;
    } finally { 
      try { 
        if (dbcur != null) dbcur.close();
        
      } catch(Exception e) { 
        LOG.info("9-IstitutiEJB_3  ERR closedbcur () - " + e);
      }
    }
  }

  /**
   * Deletes the institute row first, then its tariffs, then each of its institute types with their
   * places and days, all in one transaction, so any failure rolls back every step. Callers only
   * ever see SQLException, DBRecordChangedException or ISASPermissionDeniedException.
   */
  public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, 
					      ISASPermissionDeniedException, SQLException
    
  {

    LOG.info("9-IstitutiEJB_3  delete() -- DBR == " + dbr.getHashtable().toString());

    boolean done = false;
    ISASConnection dbc = null;
    try { 

      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      // Read the code before deleteRecord, because the children are found by this value once the
      // parent row is gone.
      String ist = (String)dbr.get("ist_codice");


      dbc.deleteRecord(dbr);
      deleteAllTariffeIstituto(dbc, ist);

      deleteAllTipoIstituto(dbc, ist);
      LOG.info(" ritornato da deleteAllTipoIstituto ");
      dbc.commitTransaction();
      // Closing happens here on success. The finally block closes only when done is still false,
      // so a connection is never closed twice.
      dbc.close();
      super.close(dbc);
      done = true;

    } catch(DBRecordChangedException e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE delete() [" + e +"]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw e;
    }catch(ISASPermissionDeniedException e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE delete() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw e;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE delete() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw new SQLException("9-IstitutiEJB_3  ERRORE delete() [" + e + "]");
    } finally { 


      if (done == false) { 
	try { 
	  dbc.close();
	  super.close(dbc);
	} catch(Exception e) { 
	  System.out.println("9-IstitutiEJB_3  ERRORE delete() ["+e+"]");
	} 
      }
    }
  }

  /**
   * Convenience overload that passes the record's fields to the Hashtable version.
   */
  public ISASRecord updateTipoIstituto(myLogin mylogin, ISASRecord dbr) throws Exception, CariException {
    String punto=this.ver + "updateTipoIstituto ";
    Hashtable h= dbr.getHashtable();
    LOG.info(punto + " inizio con dati>"+ h+"<");
    return updateTipoIstituto(mylogin, h);
  }
  
  /**
   * Replaces a type row by deleting it and inserting it again within one transaction. If no row
   * matches the key, nothing is written and null is returned.
   */
  public ISASRecord updateTipoIstituto(myLogin mylogin, Hashtable h) throws Exception , CariException {

    LOG.info("9-IstitutiEJB_3  UpdateTipoIstituto() - H == " + h.toString());

    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();

      dbr = queryKeyTipoIstituto(dbc, h);
    
      if (dbr != null)  {	
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() - letto == " + dbr.getHashtable().toString());
      } else {
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() - tipo istituto non presente+ == " );
      };
      
      if (dbr != null) { 
	dbc.deleteRecord(dbr);
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() cancellato");
        dbr = insertTipoIstituto(dbc, h);
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() inserito");
      }
      

      dbc.commitTransaction();
      done = true;

      dbc.close();
      super.close(dbc);
    } catch(CariException ce) {
      LOG.info("9-IstitutiEJB_3 CariException UpdateTipoIstituto() - H == " + h.toString());  
      LOG.error("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto()  CARIEXCEPTION - "+ ce);
      // There is no null check here. If logIn itself threw, dbc is still null at this point.
      dbc.rollbackTransaction();
      LOG.error("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto()  rollbackTransaction - ");
      // The record is cleared from the exception before it is rethrown, so callers never get it
      // back through the error.
      ce.setISASRecord(null);
      throw ce;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() - " + e2);
      }
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() [" + e + "]");

    } finally { 
      try { 
	if ((done == false) && (dbc != null)) {
	  dbc.close();
	  super.close(dbc);
	}
      } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  UpdateTipoIstituto() - [" +e+"]");
      }
    }
    
    return dbr;

  }
  
  
  public void deleteTipoIstituto(myLogin mylogin, ISASRecord dbrRsaTipoIstituto) throws SQLException {
    deleteTipoIstituto(mylogin, dbrRsaTipoIstituto.getHashtable());
  }
  /**
   * Deletes one institute type with its tariffs, places and days. It returns the institute's
   * remaining tariffs, read inside the same transaction after the deletes.
   */
  @SuppressWarnings("unchecked")
  public Vector deleteTipoIstituto(myLogin mylogin, Hashtable h) throws SQLException {
    LOG.info("9-IstitutiEJB_3  deleteTipoIstituto() - H == " + h.toString());
    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      dbr = queryKeyTipoIstituto(dbc, h);
      
      dbc.deleteRecord(dbr);
      deleteAllTariffeTipoIstituto(dbc, h);

       //cancella posti
       Hashtable p = new Hashtable();
       p.put("cod_org_mod" , h.get("org_mod"));
       p.put("cod_istituto" , h.get("codice_ist"));
       p.put("cod_tipoist" , h.get("tipoist"));
       deleteAllPosti(dbc, p); 
       debugMessage("delete giorni Ist " + p.toString());
       deleteGiorniIst(dbc, p); 
       debugMessage("deleted giorni ist " + p.toString());
      // This writes into the caller's Hashtable. After the call, h also holds ist_codice.
      h.put("ist_codice", h.get("codice_ist"));
      Vector v = getAllTariffeIstituto(dbc, h);
     
      dbc.commitTransaction();
      done = true;
      dbc.close();
      super.close(dbc);
      return v;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE deleteTipoIstituto() - "+ e);
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTipoIstituto() - "+e);
      }
      throw new SQLException("9-IstitutiEJB_3  deleteTipoIstituto() - [" + e + "]");
    } finally { 
      try { 
	if ((done == false) && (dbc != null)) {
	  dbc.close();
	  super.close(dbc);
	  // This return replaces any exception in flight. After a failure past logIn, the caller gets
	  // null, not the SQLException thrown in the catch.
	  return null;
	}
      } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  deleteTipoIstituto() - [" +e+"]");
      }
    }
  }

 /**
  * Deletes only the tariffs whose tariff type belongs to this type and organisation, for this
  * institute.
  */
 @SuppressWarnings("unchecked")
  private void deleteAllTariffeTipoIstituto(ISASConnection dbc, Hashtable h) throws Exception { 
    LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() -- H ==  "+h.toString());
    ISASCursor dbcur = null;
    String codiceist="", tipoist = "", orgmod ="";
    try { 
      // All three key fields are required. A missing one throws NullPointerException through
      // toString, and that is rethrown before any query runs.
      codiceist = h.get("codice_ist").toString();
    tipoist = h.get("tipoist").toString();
    orgmod = h.get("org_mod").toString();
     
    } catch (Exception ex) { 
      System.out.println("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - manca chiave primaria - " +ex);
      throw ex;
    }
      
    try { 
      
    String sel = " SELECT * FROM rsa_tariffe t, rsa_tipo_tariffa tt WHERE "
            + " t.tar_codice = tt.tar_codice AND  tt.tar_tipoist = '" + tipoist.replace("'", "''") + "' AND " 
            + " tt.tar_org_mod = '" + orgmod.replace("'", "''") + "' AND "  
            + " t.tar_codist = '" + codiceist.replace("'", "''") + "' ";
    
    LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - sel == " + sel);
      dbcur = dbc.startCursor(sel);
      if (dbcur != null) { 
        Vector v = dbcur.getAllRecord();
        if ((v != null) && (v.size() > 0)) { 
          for (int i = 0; i < v.size(); i++) {
            ISASRecord  rec = (ISASRecord)v.get(i);
            ISASRecord r = queryKeyTariffe(dbc, rec.getHashtable(), false/* NO "JOINED */);
            
            dbc.deleteRecord(r);
          }
        }
      }
      
    } catch (Exception e) { 
     LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - " + e);
      throw e;
    } finally { 
      try {
      if  (dbcur  != null) dbcur.close();
      } catch (Exception e) { 
       LOG.info("9-IstitutiEJB_3  ERR closedbcur - " + e);
      }
    }
  }

  /**
   * Inserts a type row. If the type has no place rows yet, it also creates its place and day rows
   * in the same transaction.
   */
  public ISASRecord insertTipoIstituto(myLogin mylogin, Hashtable h) throws Exception, CariException {
    LOG.info("9-IstitutiEJB_3  InsertTipoIstituto() - H == " + h.toString());
    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      dbr = insertTipoIstituto(dbc, h);
      LOG.info("dopo insertTipoIstituto " + dbr);
//controllo presenza posti rsa_posti_istituto
      controllaPresenzaPosti(dbc, h); 
      dbc.commitTransaction();
      done = true;
      dbc.close();
      super.close(dbc);
      return dbr;
    } catch(CariException ce) {
      LOG.error("9-IstitutiEJB_3  ERRORE InsertTipoIstituto()  CARIEXCEPTION - "+ ce);
      dbc.rollbackTransaction();
      LOG.error("9-IstitutiEJB_3  ERRORE InsertTipoIstituto()  rollbackTransaction - ");
      ce.setISASRecord(null);
      throw ce;
    } catch (Exception  e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE InsertTipoIstituto() - " + e);
      try { 
	dbc.rollbackTransaction();
      } catch (Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE InsertTipoIstituto() - " + e);
      }

      throw new SQLException("9-IstitutiEJB_3  InsertTipoIstituto() - [" + e + "]");
    } finally { 
      if (done == false && dbc != null) { 
        try { 
          dbc.close();
          super.close(dbc);
        } catch (Exception e) { 
          LOG.info("9-IstitutiEJB_3  InsertTipoIstituto() - [" + e + "]");
        }
      }
    }
  }

 /**
  * Runs only when no place row at all exists for the key. Partial sets of rows are left unchanged.
  */
 @SuppressWarnings("unchecked")
  private void controllaPresenzaPosti(ISASConnection dbc, Hashtable h) throws Exception { 
    try{ 
      String sel = " SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '" 
              + String.valueOf(h.get("codice_ist")).replace("'", "''") + "' AND " 
              + " cod_tipoist = '" + String.valueOf(h.get("tipoist")).replace("'", "''") + "' " 
              + " AND cod_org_mod = '" + String.valueOf(h.get("org_mod")).replace("'", "''") + "' ";
    LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  sel == " + sel);
      ISASRecord rec = dbc.readRecord(sel);
      if (rec == null) { 
        // devono essere creati i record su tab. Posti;
        Hashtable gg_appoggio = cg.getHashIntToGiorni();
        Enumeration enum_gg = gg_appoggio.keys();
        while (enum_gg.hasMoreElements()) { 
          String chiave = enum_gg.nextElement().toString();
          ISASRecord recPosti = dbc.newRecord("rsa_posti_istituto");
          recPosti.put("cod_istituto", h.get("codice_ist"));
          recPosti.put("cod_tipoist", h.get("tipoist"));
          recPosti.put("cod_org_mod", h.get("org_mod"));
          recPosti.put("giorno_sett",chiave);
          recPosti.put("posti_f", new Integer(0));
          recPosti.put("posti_m", new Integer(0));
          recPosti.put("posti_disp_f", new Integer(0));
          recPosti.put("posti_disp_m", new Integer(0));
          recPosti.put("flag_dist_sesso", "N");
          LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  REC POSTI " + recPosti.getHashtable().toString());
          dbc.writeRecord(recPosti);
          //controllo esistenza record in giorni_istituto
          String selGG = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + String.valueOf(h.get("codice_ist")).replace("'", "''") + "' AND" +
                                " cod_tipoist = '" + String.valueOf(h.get("tipoist")).replace("'", "''") + "'" +
                          " AND giorno_sett = " + chiave;
          ISASRecord recGG = dbc.readRecord(selGG);
          if (recGG == null) { 
            ISASRecord recGiorni = dbc.newRecord("rsa_giorni_istituto");
            recGiorni.put("cod_istituto", h.get("codice_ist"));
            recGiorni.put("cod_tipoist", h.get("tipoist"));
            recGiorni.put("giorno_sett", chiave);
            LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  REC GIORNI " + recGiorni.getHashtable().toString());
            dbc.writeRecord(recGiorni);
          }
        }
      } 
    } catch (Exception e) {  
      LOG.info("9-IstitutiEJB_3  ERRORE controllaPresenzaPosti() -- " + e);
      throw e;
    }
  }
  
  /**
   * Runs the check on its own connection without starting a transaction, so each row is written by
   * itself.
   */
  public void controllaPresenzaPosti(myLogin mylogin, Hashtable h) throws Exception { 
    LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  H == " + h.toString());
    ISASConnection dbc = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      controllaPresenzaPosti(dbc, h);
      dbc.close();
      super.close(dbc);
      done = true;
    } catch (Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE controllaPresenzaPosti() -- " + e);
      throw e;
    } finally {
      if  (done == false) { 
        try { 
          // If logIn threw, dbc is null here. The resulting exception is caught and only printed.
          dbc.close();
          super.close(dbc);
        } catch (Exception e) { 
          System.out.println("9-IstitutiEJB_3  Errore eseguendo una controllaPresenzaPosti() :" + e);
        }
      }
    }
  } 

 

}
