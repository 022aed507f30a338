package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Raccolta delle funzioni di gestione dei job batch
 *
 */
public class JobEJB extends GenericConnectionEJB {

  // costanti dello status
  static final int JOB_SUBMITTED = 0;
  static final int JOB_WORKING   = 1;
  static final int JOB_RENDERING = 2;
  static final int JOB_COMPLETED = 3;
  /**
   * The numeric order matters. isReady treats any stato >= JOB_COMPLETED as ready, so a job in
   * JOB_MISTAKEN also counts as ready for getDocument and removeDocument.
   */
  static final int JOB_MISTAKEN  = 4;
  // generatore numeri casuali
  private SecureRandom random = new SecureRandom();

  /**
   * recupero di una nuova chiave di ricerca del job
   * @param dbc ISASConnection
   * @return String
   * @throws Exception
   */
  private String getNewJobKey(ISASConnection dbc) throws Exception {
    // After three colliding draws the exception reaches getNewJobId, which rolls back and returns
    // -1.
    for (int i = 0; i < 3; i++) {
      // 130 random bits written in base 32 give at most 26 characters (130 / 5). A key is returned
      // only when no batch_jobs row already has it.
      String k =  new BigInteger(130, random).toString(32);
      ISASRecord r=dbc.readRecord("SELECT * FROM batch_jobs WHERE jobkey ='"+k+"'");
      if (r==null) return k;
      LOG.debug("getNewJobKey(): loop "+i);
    }
    throw new Exception("getNewJobKey(): too many loops error!");
  } // getNewJobKey

  /**
   * raddoppio degli apici per l'uso del valore in una stringa SQL
   * @param o Object
   * @return String
   */
  private static String sqlString(Object o) {
    // Doubles each single quote so the value can sit inside a quoted SQL literal, for example
    // O'Neil becomes O''Neil. A null becomes the text "null".
    return String.valueOf(o).replace("'", "''");
  } // sqlString

  /**
   * richiesta di un nuovo identificativo di job
   * @param mylogin myLogin
   * @param Descrizione String
   * @param outputs Vector di stringhe "descrizione#formato"
   * @return Integer
   */
  public synchronized Integer getNewJobId(myLogin mylogin, String Descrizione, Vector outputs) {
    // Returns -1 on any failure. The job row and all its output rows are committed together or
    // rolled back together.
    ISASConnection  dbc = null;
    PreparedStatement ps = null;
    Integer Jobid = new Integer(-1);
    try {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      ISASRecord r = dbc.readRecord("SELECT SYSDATE oggi, "
                                    +"TO_CHAR (SYSDATE, 'HH24:MI:SS') adesso "
                                    +"FROM DUAL");
      int jobid = selectSequence(dbc,"JOBID");
      // recupero dell'oggetto ISASRecord relativo alla tabella
      ISASRecord r1 = dbc.newRecord("batch_jobs");
      r1.put("jobid",new Integer(jobid));
      r1.put("jobkey",getNewJobKey(dbc));
      r1.put("kuser",dbc.getKuser());
      r1.put("kproc",appName);
      r1.put("descrizione",Descrizione);
      r1.put("data_inizio",r.get("oggi"));
      r1.put("ora_inizio",r.get("adesso"));
      r1.put("stato",new Integer(JOB_SUBMITTED));
      dbc.writeRecord(r1);
      // estrazione della connessione
      Connection c = dbc.conn.getConnection();
      // informazioni del metadata
      DatabaseMetaData meta = c.getMetaData();
      LOG.info("getNewJobId(): ["+meta.getURL()+"] - ["+meta.getUserName()+"] - ["+meta.getDriverName()+"]");
      // preparazione dell'insert dell'allegato
      String s="INSERT INTO batch_jobs_output "
                +"(JOBID, OUTID, DESCRIZIONE, FORMATO, DOCUMENTO) "
                +"VALUES (?, ?, ?, ?, EMPTY_BLOB() )";
      // Each output row starts as an EMPTY_BLOB() placeholder, and setDocument fills it later by
      // jobid and outid.
      ps = c.prepareStatement(s);
      for (int i=0; i<outputs.size(); i++) {
        ps.clearParameters();
        // estrazione dei dati relativi all'allegato
        StringTokenizer st = new StringTokenizer((String)outputs.elementAt(i),"#");
        // impostazione dei dati per l'insert dell'allegato
        ps.setInt(1,jobid);
        // outid is the 0-based position in outputs. setDocument and getDocument address documents
        // by the same index, so the doc Vector must follow the same order.
        ps.setInt(2,i);
        // An entry like "Report#pdf" gives "Report" and "pdf", and extra tokens are ignored.
        // StringTokenizer skips empty tokens, so "#pdf" or an entry with no '#' runs out of
        // tokens. That throws, and the whole job is rolled back.
        ps.setString(3,st.nextToken());
        ps.setString(4,st.nextToken());
        ps.executeUpdate();
      }
      dbc.commitTransaction();
      // Set only after the commit, so every failure path still returns -1.
      Jobid = new Integer(jobid);
    } // try
    catch (Exception ex) {
      LOG.error("getNewJobId(): "+ex,ex);
      try {
        if (dbc!=null) dbc.rollbackTransaction();
      } // try
      catch (Exception ex1) {
        LOG.error("getNewJobId(): rollback "+ex1,ex1);
      } // catch
    } // catch
    finally {
      try {
        if (dbc!=null) {
          if (ps!=null) ps.close();
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("getNewJobId(): close "+ex1,ex1);
      } // catch
    } // finally
    LOG.debug("getNewJobId("+Descrizione+"): "+Jobid);
    return Jobid;
  } // getNewJobId

  /**
   * recupero della stringa di connessione
   * @param mylogin myLogin
   * @return Vector
   */
  public Vector getConnectionString(myLogin mylogin) {
    // Returns the URL and driver name, or an empty Vector if the login or metadata call fails.
    ISASConnection  dbc = null;
    Vector v=new Vector();
    try {
      dbc = super.logIn(mylogin);
      // estrazione della connessione
      Connection c = dbc.conn.getConnection();
      // informazioni del metadata
      DatabaseMetaData meta = c.getMetaData();
      v.addElement(meta.getURL());
      v.addElement(meta.getDriverName());
      LOG.info("getConnectionString(): "+v);
    } // try
    catch (Exception e) {
      LOG.error("getConnectionString(): "+e,e);
    } // catch
    finally {
      try {
        if (dbc!=null) {
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("getConnectionString(): close "+ex1,ex1);
      } // catch
    } // finally
    return v;
  } // getConnectionString

  /**
   * impostazione del job in stato di errore
   * @param mylogin myLogin
   * @param Jobid Integer
   * @param doc String
   */
  public void setError(myLogin mylogin, Integer Jobid, String doc)
  {
    // Stamps the end date and time from the database clock and sets stato to JOB_MISTAKEN.
    // Failures are only logged and rolled back.
    ISASConnection  dbc = null;
    boolean ret=false;
    try {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      //estrazione della data/ora di sistema
      ISASRecord r = dbc.readRecord("SELECT SYSDATE oggi, "
                                    +"TO_CHAR (SYSDATE, 'HH24:MI:SS') adesso "
                                    +"FROM DUAL");
      // recupero dell'oggetto ISASRecord relativo alla tabella
      ISASRecord r1 = dbc.readRecord("SELECT * FROM batch_jobs WHERE jobid = "+Jobid);
      // impostazione dei dati per l'update
      r1.put("data_fine",r.get("oggi"));
      r1.put("ora_fine",r.get("adesso"));
      r1.put("stato",new Integer(JOB_MISTAKEN));
      dbc.writeRecord(r1);
      dbc.commitTransaction();
    }
    catch (Exception ex) {
      LOG.error("setError("+Jobid+"): "+ex,ex);
      try {
        if (dbc!=null) dbc.rollbackTransaction();
      } // try
      catch (Exception ex1) {
        LOG.error("setError(): rollback "+ex1,ex1);
      } // catch
    }
    finally {
      try {
        if (dbc!=null) {
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("setError("+Jobid+"): close "+ex1,ex1);
      } // catch
    } // finally
  } // setError

  /**
   * modifica dei dati relativi al job
   * @param mylogin myLogin
   * @param Jobid Integer
   * @param readyjob String
   * @param doc Vector
   */
  public void setDocument(myLogin mylogin, Integer Jobid, String readyjob, Vector doc)
  {
    PreparedStatement ps = null;
    ISASConnection  dbc = null;
    boolean ret=false;
    try {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      //estrazione della data/ora di sistema
      ISASRecord r = dbc.readRecord("SELECT SYSDATE oggi, "
                                    +"TO_CHAR (SYSDATE, 'HH24:MI:SS') adesso "
                                    +"FROM DUAL");
      // recupero dell'oggetto ISASRecord relativo alla tabella
      ISASRecord r1 = dbc.readRecord("SELECT * FROM batch_jobs WHERE jobid = "+Jobid);
      if (r1 == null) {
        LOG.error("setDocument("+Jobid+"): job non trovato!");
        throw new Exception("setDocument("+Jobid+"): job non trovato!");
      }
      else {
        // "ready" closes the job, "rendering" only moves it on, and any other value closes it as
        // JOB_MISTAKEN.
        if (readyjob.equals("ready")) {
          r1.put("data_fine",r.get("oggi"));
          r1.put("ora_fine",r.get("adesso"));
          // A ready job with no documents counts as failed.
          if (doc==null) {
            LOG.info("setDocument("+Jobid+"): JOB_MISTAKEN!");
            r1.put("stato",new Integer(JOB_MISTAKEN));
          }
          else {
            LOG.info("setDocument("+Jobid+"): JOB_COMPLETED!");
            r1.put("stato",new Integer(JOB_COMPLETED));
          }
        }
        else if (readyjob.equals("rendering")) {
          // The end date and time stay unset, because the job is not finished.
          LOG.info("setDocument("+Jobid+"): JOB_RENDERING!");
          r1.put("stato",new Integer(JOB_RENDERING));
        }
        else {
          LOG.info("setDocument("+Jobid+"): JOB_INVALID!");
          r1.put("data_fine",r.get("oggi"));
          r1.put("ora_fine",r.get("adesso"));
          r1.put("stato",new Integer(JOB_MISTAKEN));
        }
      }
      // Documents are stored whatever readyjob says. Element i goes to the row with outid i.
      if (doc!=null) {
        // estrazione della connessione
        Connection c = dbc.conn.getConnection();
        // preparazione della select per l'update dell'allegato
        String ss="SELECT * FROM batch_jobs_output WHERE jobid = ? AND outid = ? FOR UPDATE";
        // FOR UPDATE with an updatable result set lets updateBytes and updateRow write the blob in
        // place on the locked row.
        ps = c.prepareStatement(ss, ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
        for (int i=0; i<doc.size(); i++) {
          ps.clearParameters();
          // impostazione dei parametri della select dell'allegato
          ps.setInt(1,Jobid.intValue());
          ps.setInt(2,i);
          ResultSet rset=null;
          try {
            rset=ps.executeQuery();
            // If no row exists for this outid, next() returns false and the update below throws.
            // The catch marks the job JOB_MISTAKEN and the loop goes on.
            rset.next();
            if (doc.elementAt(i)!=null) {
              Object o = doc.elementAt(i);
              byte[] b = (byte[])o;
              rset.updateBytes("documento", b);
              rset.updateRow();
            }
            else {
              // A null element marks the whole job JOB_MISTAKEN. The other documents are still
              // written.
              r1.put("stato",new Integer(JOB_MISTAKEN));
            }
          } // try
          catch (Throwable ex) {
            // Catching Throwable keeps one bad attachment from undoing the others. They are still
            // committed, with the job marked JOB_MISTAKEN.
            r1.put("stato",new Integer(JOB_MISTAKEN));
            LOG.error("setDocument(): blob "+ex,ex);
          } // catch
          finally {
            if (rset!=null) {
              rset.close();
            }
          } // finally
        }
      } // if
      // The job row is written after the loop, so any JOB_MISTAKEN set there is saved in the same
      // commit.
      dbc.writeRecord(r1);
      dbc.commitTransaction();
    }
    catch (Exception ex) {
      LOG.error("setDocument("+Jobid+"): "+ex,ex);
      try {
        if (dbc!=null) dbc.rollbackTransaction();
      } // try
      catch (Exception ex1) {
        LOG.error("setDocument(): rollback "+ex1,ex1);
      } // catch
    }
    finally {
      try {
        if (dbc!=null) {
          if (ps!=null) ps.close();
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("setDocument("+Jobid+"): close "+ex1,ex1);
      } // catch
    } // finally
  } // setDocument

  /**
   * estrazione della chiave relativa al job
   * @param mylogin myLogin
   * @param Jobid Integer
   * @return String
   */
  public String getJobKey(myLogin mylogin, Integer Jobid)
  {
    ISASConnection dbc = null;
    // Returns "" when the job cannot be read.
    String Jobkey="";
    try {
      dbc = super.logIn(mylogin);
      ISASRecord r = dbc.readRecord("SELECT * FROM batch_jobs WHERE jobid = "+Jobid);
      Jobkey = (String)r.get("jobkey");
    } //try
    catch (Exception ex) {
      LOG.error("getJobKey("+Jobid+"): "+ex,ex);
    } // catch
    finally {
      try {
        if (dbc!=null) {
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("setDocument("+Jobid+"): close "+ex1,ex1);
      } // catch
    } // finally
    return Jobkey;
  } // getJobKey

  /**
   * interrogazione della disponibilità del documento
   * @param mylogin myLogin
   * @param h Hashtable
   * @return Boolean
   */
  public Boolean isReadyJob(myLogin mylogin, Hashtable h) {
    // The key is taken from h under "jobkey". The result is false on any failure.
    String Jobkey = (String)h.get("jobkey");
    LOG.info("isReadyJob("+Jobkey+"): inizio");
    ISASConnection dbc = null;
    boolean ret = false;
    try {
      dbc = super.logIn(mylogin);
      ret = isReady(dbc,Jobkey);
    }
    catch (Exception ex) {
      LOG.error("isReadyJob("+Jobkey+"): "+ex,ex);
    }
    finally {
      try {
        if (dbc!=null) {
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("isReadyJob("+Jobkey+"): close "+ex1,ex1);
      } // catch
    } // finally
    LOG.debug("isReadyJob("+Jobkey+"): "+ret);
    return new Boolean(ret);
  } // isReadyJob

  /**
   * interrogazione della disponibilità del documento
   * @param dbc ISASConnection
   * @param Jobid Integer
   * @return boolean
   */
  public boolean isReady(ISASConnection dbc, Integer Jobid) {
    boolean ret = false;
    try {
      String s = "SELECT * FROM batch_jobs WHERE jobid = "+Jobid;
      ISASRecord r = dbc.readRecord(s);
      // A missing row ends in the catch and yields false.
      if (((Integer)r.get("stato")).intValue() >= JOB_COMPLETED) ret=true;
    } // try
    catch (Exception ex) {
      LOG.error("isReady("+Jobid+"): "+ex,ex);
    } // catch
    return ret;
  } // isReady

  /**
   * interrogazione della disponibilità del documento
   * @param dbc ISASConnection
   * @param Jobkey String
   * @return boolean
   */
  public boolean isReady(ISASConnection dbc, String Jobkey) {
    boolean ret = false;
    try {
      String s = "SELECT * FROM batch_jobs WHERE jobkey = '"+sqlString(Jobkey)+"'";
      ISASRecord r = dbc.readRecord(s);
      // Ready means stato >= JOB_COMPLETED, so failed jobs are reported as ready too.
      if (r!=null && ((Integer)r.get("stato")).intValue() >= JOB_COMPLETED) ret=true;
    } // try
    catch (Exception ex) {
      LOG.error("isReady("+Jobkey+"): "+ex,ex);
    } // catch
    return ret;
  } // isReady

  /**
   * interrogazione della applicazione
   * @param mylogin myLogin
   * @param h Hashtable
   * @return Vector
   */
  public Vector query(myLogin mylogin, Hashtable h) {
    ISASConnection dbc = null;
    ISASCursor dbcur=null;
    Vector v = new Vector();
    try {
      // Lists only the jobs of the kuser in h, ordered by jobid.
      String s = "SELECT * FROM batch_jobs WHERE kuser = '"+sqlString(h.get("kuser"))+"' ORDER BY jobid";
      LOG.info("query("+h+"): "+s);
      dbc = super.logIn(mylogin);
      // apertura di un cursore di tipo ISASCursor
      dbcur=dbc.startCursor(s);
      // estrazione di tutti i record
      Vector v1 = dbcur.getAllRecord();
      for (int i=0; i<v1.size(); i++) {
        // conversione in vector di hashtable
        v.addElement(((ISASRecord)v1.elementAt(i)).getHashtable());
        // stato is replaced by a text label, so callers get a String there instead of an Integer.
        // Unknown codes become INDEFINITO.
        if (((Hashtable)v.elementAt(i)).containsKey("stato")) {
          int stato = ((Integer)((Hashtable)v.elementAt(i)).get("stato")).intValue();
          String deco="INDEFINITO";
          if (stato==JOB_SUBMITTED)  deco = "RICHIESTO";
          else if (stato==JOB_WORKING)  deco = "IN ELABORAZIONE";
          else if (stato==JOB_RENDERING) deco = "TRASFORMAZIONE PDF";
          else if (stato==JOB_COMPLETED) deco = "PRONTO";
          else if (stato==JOB_MISTAKEN) deco = "ERRATO";
          ((Hashtable)v.elementAt(i)).put("stato",deco);
        }
      }
    } // try
    catch (Exception ex) {
      LOG.error("query(): "+ex,ex);
    } // catch
    finally {
      try {
        if (dbc!=null) {
          if (dbcur!=null) {
            dbcur.close();
          }
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("query(): close "+ex1,ex1);
      } // catch
    } // finally
    return v;
  } // query

  /**
   * estrazione di un documento
   * @param mylogin myLogin
   * @param Jobkey String
   * @param Outid Integer
   * @return Vector
   */
  public Vector getDocument(myLogin mylogin, String Jobkey, Integer Outid) {
    PreparedStatement ps = null;
    ISASConnection dbc = null;
    Vector v=new Vector();
    // The default reply is format, removal flag and bytes. It is returned unchanged when the job
    // is not ready or the lookup fails.
    v.addElement("text/html");
    v.addElement("non rimuovere");
    v.addElement("IL DOCUMENTO RICHIESTO NON ESISTE".getBytes());
    try {
      dbc = super.logIn(mylogin);
      if (isReady(dbc,Jobkey)) {
        String s = "SELECT * FROM batch_jobs WHERE jobkey = '"+sqlString(Jobkey)+"'";
        ISASRecord r = dbc.readRecord(s);
        Integer Jobid = (Integer)r.get("jobid");
        // estrazione della connessione
        Connection c = dbc.conn.getConnection();
        // preparazione della select dell'allegato
        String ss="SELECT * FROM batch_jobs_output WHERE jobid = ? AND outid = ?";
        ps = c.prepareStatement(ss,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
        // impostazione dei parametri della select
        ps.setInt(1,Jobid.intValue());
        ps.setInt(2,Outid.intValue());
        ResultSet rset=null;
        try {
          // esecuzione della select
          rset=ps.executeQuery();
          rset.next();
          Blob blob = (Blob) rset.getObject("documento");
          long len = blob.length();
          // Blob.getBytes takes an int length, so the value is clamped before the cast to keep it
          // from wrapping. A blob over Integer.MAX_VALUE bytes comes back truncated.
          if (len > Integer.MAX_VALUE) {
            len = Integer.MAX_VALUE;
          }
          // preparazione del vector
          v.clear();
          v.addElement(rset.getString("formato").trim());
          // indicatore di rimozione del buffer
          v.addElement("rimuovere");
          // estrazione del blob
          v.addElement(blob.getBytes(1, (int) len));
          LOG.info("getDocument(): "+v);
        } // try
        catch (Throwable ex) {
          LOG.error("getDocument(): blob "+ex,ex);
        } // catch
        finally {
          if (rset!=null) {
            rset.close();
          }
        } // finally
      }
    }
    catch (Exception ex) {
      LOG.error("getDocument(): "+ex,ex);
    }
    finally {
      try {
        if (dbc!=null) {
          if (ps!=null) ps.close();
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("getDocument(): close "+ex1,ex1);
      } // catch
    } // finally
    LOG.info("getDocument(): fine!");
    return v;
  } // getDocument

  /**
   * rimozione di un job
   * @param mylogin myLogin
   * @param Jobkey String
   */
  public void removeDocument(myLogin mylogin, String Jobkey) {
    ISASConnection dbc = null;
    try {
      dbc = super.logIn(mylogin);
      // Only jobs whose stato is >= JOB_COMPLETED are removed. For any other key nothing happens
      // and no transaction is opened.
      if (isReady(dbc,Jobkey)) {
        dbc.startTransaction();
        // Output rows are deleted before the job row, so no output row is left pointing at a
        // removed job.
        ISASRecord r = dbc.readRecord("SELECT * FROM batch_jobs WHERE jobkey = '"+sqlString(Jobkey)+"'");
        // rimozione degli allegati
        dbc.execSQL("DELETE FROM batch_jobs_output WHERE jobid = "+r.get("jobid"));
        // rimozione dei dati generali
        dbc.execSQL("DELETE FROM batch_jobs WHERE jobid = "+r.get("jobid"));
        dbc.commitTransaction();
      }
    } // try
    catch (Exception ex) {
      LOG.error("removeDocument(): "+ex,ex);
      try {
        if (dbc!=null) dbc.rollbackTransaction();
      } // try
      catch (Exception ex1) {
        LOG.error("removeDocument(): rollback "+ex1,ex1);
      } // catch
    } // catch
    finally {
      try {
        if (dbc!=null) {
          dbc.close();
          super.close(dbc);
        } // if
      } // try
      catch (Exception ex1) {
        LOG.error("removeDocument(): close "+ex1,ex1);
      } // catch
    }
  } // removeDocument

} // fine classe
