/*
 * Gives read and write access to the tabpipp table, keyed by pipp_codi together with pipp_tipo,
 * and builds fixed-width text exports of intmmg rows. The lookup and list methods add the matching
 * tip_des from tippipp. The export methods select intmmg rows joined to patient, doctor, commune
 * and district data, mark them as exported inside one transaction, and turn each row into a padded
 * line through caricaRecord or caricaRecord2, which use riempiZero and riempiBlank. Each public
 * method opens its connection with the inherited logIn and releases it with dbc.close and
 * super.close. A local done flag lets the finally block repeat that release only when the normal
 * path did not finish. SQL is built by concatenation, with duplicateChar doubling single quotes in
 * the values.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * logIn, close, debugMessage and formatDate are not declared here, so they come from
 * GenericConnectionEJB.
 */
public class TabpippEJB extends GenericConnectionEJB {

	private static final String estensioneMittente98 ="4.5.MMG.1";
	private static final String radicedominio ="2.16.840.1.113883.2.9.2.90";
	private static final int rfcRef =-3;
	private static final int scenario =1;
	private static final int versione =1;
	private static final String versione_rfc ="98.6";
	private static final String SPCoopID ="";
	private static final String estensioneDestinatario98 ="4.5.MGP.1";
	private static final int N_EVENTI_MAX_DEF=1000;
	private String adata_x_log;
	private String dadata_x_log;

  /**
   * Returns the single row matching both key values, or whatever readRecord gives back when no row
   * matches; only a non-empty pipp_tipo triggers the description lookup.
   */
  public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
    boolean done=false;
    ISASConnection dbc=null;

    try {
                System.out.println("STR"+(String)h.get("pipp_tipo"));
                dbc=super.logIn(mylogin); 
         
        // Both key values pass through duplicateChar, so a quote inside them is doubled and stays
        // inside the literal; a missing key is null and is concatenated as the text null.
        String myselect ="Select * from tabpipp where pipp_codi='"+duplicateChar((String)h.get("pipp_codi"), "'")+"' AND "+
                     "pipp_tipo='"+duplicateChar((String)h.get("pipp_tipo"), "'")+"'"; 
        System.out.println("Query_key=>"+myselect);
        ISASRecord dbr = dbc.readRecord(myselect);
        // The description lookup is skipped when no row came back or when its pipp_tipo is null or
        // empty.
        if (dbr != null && dbr.get("pipp_tipo")!= null && !dbr.get("pipp_tipo").equals("") ) { 
        	String pres= (String)dbr.get("pipp_tipo");
        	
        	String sel= "SELECT tip_des FROM tippipp WHERE tip_cod='"+ duplicateChar(pres, "'")+"'";
        	ISASRecord dbpres = dbc.readRecord(sel);
            // The description goes under the extra key pipp_descrizione, whereas queryPaginate
            // stores the same tippipp value under tip_des.
            dbr.put("pipp_descrizione",dbpres.get("tip_des")); 
        	
        }
        dbc.close();  
        super.close(dbc);
        // done is set only after both closes succeed; if either throws, the finally block tries
        // the release again.
        done=true;

        return dbr;

      } catch (Exception e) {
    	  e.printStackTrace();
          // Every failure, including one from logIn, reaches the caller as this generic
          // SQLException; the original exception is only printed.
          throw new SQLException("Errore eseguendo una queryKey()  ");

      } finally {
          // When logIn itself failed, dbc is still null, so dbc.close() throws here and the inner
          // catch just prints that exception.
          if (!done) {
            try {
                  dbc.close(); 
                  super.close(dbc);
             }
            catch (Exception e) {
              System.out.println(e);
            }
          }
      }
  }

  /**
   * Doubles every occurrence of c in s, for example l'a with c set to a quote becomes l''a, which
   * is how SQL writes a quote inside a literal.
   */
  public String duplicateChar(String s, String c)
  {
    int p = 0, q = 0;
    StringBuffer sb = null;
    // A null string or null marker is returned unchanged, so a missing value stays null for the
    // caller.
    if (s == null || c == null)
    {
      return s;
    }
    else
    {
      String mys = new String(s);
      p = 0;
      while (true)
      {
        // Searching restarts from p, so the copy that was just inserted is not found again, which
        // would otherwise loop forever.
        q = mys.indexOf(c, p);
        if (q < 0) break;
        sb = new StringBuffer(mys);
        sb = sb.insert(q, c);
        mys = sb.toString();
        // Moving q+length+1 jumps over both the original and the inserted copy only when c is one
        // character long, which is how every caller here uses it.
        p = q+c.length()+1;
      }
      return mys;
    }
  }

  /**
   * Lists the whole tabpipp table ordered by pipp_des, optionally narrowed to descriptions that
   * start with pipp_des.
   */
  public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
    boolean done=false;
    String scr=" ";
    ISASConnection dbc=null;
    try {

      dbc=super.logIn(mylogin);
      String myselect ="Select * from tabpipp";
      scr = (String)h.get("pipp_des");
      // Only null or a single space disables the filter; an empty string produces like '%', which
      // matches every row whose pipp_des is not null.
      if (scr != null && !scr.equals(" ")) {
        scr = duplicateChar(scr, "'");
        myselect += " where pipp_des like '"+scr+"%'";
      }
      myselect += " ORDER BY pipp_des ";
      System.out.println("query GridTabpipp: " + myselect);
      ISASCursor dbcur = dbc.startCursor(myselect);

      // getAllRecord loads the full result into memory before the cursor is closed.
      Vector vdbr = dbcur.getAllRecord();
      dbcur.close();

      dbc.close();
      super.close(dbc);
      done=true;

      return vdbr; 

} catch (Exception e) {
		e.printStackTrace();
          throw new SQLException("Errore eseguendo una query()  ");

      } finally {
          if (!done) {
            try {
                  dbc.close();
                  super.close(dbc);
             }
            catch (Exception e) {
              System.out.println(e);
            }
          }
      }
  }

  /**
   * Returns one page of tabpipp ordered by pipp_codi, chosen by the start and stop values in the
   * hashtable, with tip_des added to the rows.
   */
  public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
    boolean done=false;
    String scr=" ";
    ISASRecord dbr = null;
    ISASConnection dbc=null;
    try {

      dbc=super.logIn(mylogin);
      // The always-true 0=0 lets each optional filter below be appended with a leading AND.
      String myselect ="Select * from tabpipp where 0=0 ";
       
      scr = (String)h.get("pipp_tipo");
      System.out.println("SRC"+scr);
      // pipp_tipo is skipped when null or empty, while the next two filters treat null or a single
      // space as absent, so an empty pipp_tipomed still filters for pipp_tipomed equal to the
      // empty string or 3.
      if (scr != null && !scr.equals("")) {
          myselect +=" and pipp_tipo='"+duplicateChar(scr, "'")+"' ";
        }
      scr= (String)h.get("pipp_tipomed");
      // A row passes this filter when pipp_tipomed equals the given value or when pipp_tipomed is
      // 3.
      if (scr != null && !scr.equals(" ")) {
          myselect += " AND (pipp_tipomed='"+duplicateChar(scr, "'")+"' OR pipp_tipomed='3') ";
        }
      scr = (String)h.get("pipp_des");
      if (scr != null && !scr.equals(" ")) {
        scr = duplicateChar(scr, "'");
        myselect += " and pipp_des like '"+scr+"%'";
      }
       
      myselect += " ORDER BY pipp_codi ";
      System.out.println("query GridTabpipp: " + myselect);
      ISASCursor dbcur = dbc.startCursor(myselect);

      // start and stop are required numeric strings; a missing or non-numeric value throws here
      // and becomes the generic SQLException.
      int start = Integer.parseInt(((String)h.get("start")));
      int stop = Integer.parseInt(((String)h.get("stop")));
      Vector vdbr = dbcur.paginate(start, stop);
      if(vdbr!=null && vdbr.size()>0 ) {
    	  // The loop bound is size()-1, so the last element of the returned page is left without
    	  // tip_des.
    	  for(int i=0;i<vdbr.size()-1;i++) {
    		  dbr = (ISASRecord)vdbr.elementAt(i);
    		  String selIsti = "SELECT tip_des FROM tippipp WHERE tip_cod='"+duplicateChar((String)dbr.get("pipp_tipo"), "'")+"'";
    		  ISASRecord dbIsti = dbc.readRecord(selIsti);
    		  
    		  // Rows whose pipp_tipo has no tippipp entry are returned without a tip_des key.
    		  if (dbIsti != null) {
    			  dbr.put("tip_des",(String)dbIsti.get("tip_des"));
    		  } 
    	  }
      }
      dbcur.close();

      dbc.close();
      super.close(dbc);
      done=true;

      return vdbr;
	} catch (Exception e) {
	     e.printStackTrace();
	     e.printStackTrace();
	     throw new SQLException("Errore eseguendo una query()  ");
	    } finally {
	        if (!done) {
	          try {
	                dbc.close();
	                super.close(dbc);
	           }
	          catch (Exception e) {
	            System.out.println(e);
	          }
	        }
	    }
	}


  /**
   * Creates a tabpipp row from every entry of the hashtable and returns the row read back by its
   * two key values.
   */
  public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException,ISASPermissionDeniedException,SQLException {
    boolean done=false;
    ISASConnection dbc=null;
    String myselect;
    String codice = null, tipo = null;
    try {

      // A missing key yields null here without an exception; only a value that is not a String
      // makes the cast fail and reach the catch below.
      codice = duplicateChar((String)h.get("pipp_codi"), "'");
      tipo   = duplicateChar((String)h.get("pipp_tipo"), "'");

    } catch (Exception e) {
      e.printStackTrace();
      throw new SQLException("Errore: manca la chiave primaria");
    }

    try {

      dbc=super.logIn(mylogin);
      System.out.println("In insert su Tabpipp=>"+h.toString());
      // The connection is opened only after the key check, so a bad key never opens a connection.
      ISASRecord dbr = dbc.newRecord("tabpipp");

      // Every hashtable key is written as a column of the new record, so the hashtable should
      // carry only tabpipp column names.
      Enumeration n = h.keys();
      while (n.hasMoreElements()) {
        String e = (String)n.nextElement();
        dbr.put(e,h.get(e));
      }

      dbc.writeRecord(dbr);

      myselect ="Select * from tabpipp where pipp_codi='"+codice+"' AND "+
                     "pipp_tipo='"+tipo+"'"; 
      // The record returned is the one read back from the table, not the one that was built from
      // the hashtable.
      dbr = dbc.readRecord(myselect);

      dbc.close();
      super.close(dbc);
      done=true;

      return dbr;

    } catch (DBRecordChangedException e) {

      e.printStackTrace();
      // Concurrent-change and permission errors are rethrown unchanged so callers can tell them
      // apart; any other error is wrapped in SQLException.
      throw e;

    } catch (ISASPermissionDeniedException e1) {

      e1.printStackTrace();
      throw e1;

    } catch (Exception e) {

      System.out.println(e);
      throw new SQLException("Errore eseguendo una insert() - "+e);

    } finally {

        if (!done)
        {
            try
            {
                dbc.close();
                super.close(dbc);
            }
            catch (Exception e)
            {
              System.out.println(e);
            }
        }
    }
  }

  /**
   * Writes the given record back and returns a fresh copy read by the record's own pipp_codi and
   * pipp_tipo.
   */
  public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException,ISASPermissionDeniedException,SQLException {
    boolean done=false;
    ISASConnection dbc=null;
    String myselect;
    String codice = null, tipo = null;

    try {

      // The keys are taken before writing, so the re-read uses the key values the caller supplied.
      codice = duplicateChar((String)dbr.get("pipp_codi"), "'");
      tipo   = duplicateChar((String)dbr.get("pipp_tipo"), "'");

    } catch (Exception e) {
      e.printStackTrace();
      throw new SQLException("Errore: manca la chiave primaria");
    }

    try {

      dbc=super.logIn(mylogin);
      // writeRecord can raise DBRecordChangedException, which is passed on as is.
      dbc.writeRecord(dbr);

      myselect ="Select * from tabpipp where pipp_codi='"+codice+"' AND "+
                     "pipp_tipo='"+tipo+"'"; 
      // dbr is replaced, so the caller receives the re-read record and the argument object is no
      // longer referenced here.
      dbr = dbc.readRecord(myselect);

      dbc.close();
      super.close(dbc);
      done=true;

      return dbr;

    } catch (DBRecordChangedException e) {

      e.printStackTrace();
      throw e;

    } catch (ISASPermissionDeniedException e1) {

      e1.printStackTrace();
      throw e1;

    } catch (Exception e) {

       System.out.println(e);
       throw new SQLException("Errore eseguendo una update() - "+e);

    } finally {

        if (!done) {
            try {
                dbc.close();
                super.close(dbc);
            }
            catch (Exception e) {
              System.out.println(e);
            }
        }
    }
  }

  /**
   * Deletes the given record and returns nothing; errors are sorted the same way as in insert and
   * update.
   */
  public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException,ISASPermissionDeniedException,SQLException {
    boolean done=false;
    ISASConnection dbc=null;

    try {

      dbc=super.logIn(mylogin);
      dbc.deleteRecord(dbr);

      dbc.close();
      super.close(dbc);
      done=true;

    } catch (DBRecordChangedException e) {

      e.printStackTrace();
      throw e;

    } catch (ISASPermissionDeniedException e1) {

      e1.printStackTrace();
      throw e1;

    } catch (Exception e) {

      System.out.println(e);
      throw new SQLException("Errore eseguendo una delete() - "+e);

    } finally {

        if (!done) {
            try {
                dbc.close();
                super.close(dbc);
            }
            catch (Exception e) {
              System.out.println(e);
            }
        }
    }
  }

  /**
   * Exports intmmg rows for one export flag (tipo) within a month range of one year (scelta M) or
   * a registration date range (scelta D). When agg_intexp is SI it also marks them exported, and
   * returns a Vector holding an Object[2] of formatted lines and footer, followed by a status
   * message.
   */
  public Vector query_export(myLogin mylogin, Object[] arr, Object[] fileout,Hashtable par) throws SQLException {
    
	  System.out.println("Sono nella query_export");
	  boolean done=false;
      
      ISASConnection dbc=null;
      ServerUtility su = new ServerUtility();
    
      try {
            
            Vector vRiga1 = new Vector();
            Vector vRiga2 = new Vector();
            
            debugMessage("invocato query_export par==="+par.toString() );
            
            dbc = super.logIn(mylogin);

                     

            // The select, the optional UPDATE and the formatting share one transaction, so a
            // failure in any of them rolls the UPDATE back.
            dbc.startTransaction();

            boolean aggiorna_tabella = false;
            String tipo = duplicateChar((String)par.get("tipo"), "'");
            String scelta = (String)par.get("scelta");
            String dadata = duplicateChar((String)par.get("dadata"), "'");
            String adata = duplicateChar((String)par.get("adata"), "'");
            String anno = duplicateChar((String)par.get("anno"), "'");
            String damese = duplicateChar((String)par.get("damese"), "'");
            String amese = duplicateChar((String)par.get("amese"), "'");
            String oper = duplicateChar((String)par.get("oper_entr"), "'");
            // agg_intexp is required: when it is missing, equals throws, the transaction is rolled
            // back and the generic SQLException is raised.
            String strAggIntExp = (String)par.get("agg_intexp");
            
            if (strAggIntExp.equals("SI")) {aggiorna_tabella = true;}
            
            String myselect="Select i.int_medico exp_medico,i.int_data exp_data,i.int_prestaz exp_prestaz,i.int_exp exp_flag,i.int_tipo_pres exp_tipo_pres,i.int_medico_tit exp_medico_tit,i.int_cartella,i.int_gg exp_gg,i.int_qta exp_qta,i.int_importo exp_importo,i.int_data_reg exp_data_reg,i.int_exp_data exp_data_trasm,cartella.cod_fisc exp_codfis,cartella.cod_usl exp_cod_ass,anagra_c.citta exp_comune_ass,m.metipo exp_tipo_med,m.meusl exp_usl_med,m.mezona exp_zona_med,c.cod_usl exp_usl_ass,d.cod_zona exp_zona_ass,c.cod_reg exp_regione_ass,i.int_anno exp_anno, i.int_mese exp_mese FROM anagra_c,cartella,comuni c,intmmg i,medici m,distretti d WHERE ";
            
            // scelta must be M or D; any other value adds no period condition, so the conditions
            // begin directly with the AND appended below, and a null scelta throws.
            if (scelta.equals("M")) {
              myselect += " i.int_anno='"+anno+"' AND i.int_mese>='"+damese+"' AND i.int_mese<='"+amese+"'";
            }
            else
              if (scelta.equals("D")) {
                // The D bounds go through formatDate, while the M bounds are compared as quoted
                // values.
                myselect += " i.int_data_reg>="+formatDate(dbc,dadata)+" AND i.int_data_reg<="+formatDate(dbc,adata);
            }
     
            myselect += " AND i.int_exp='"+tipo+"' AND i.int_cartella=cartella.n_cartella"+
                        " AND i.int_medico=m.mecodi AND anagra_c.citta=c.codice"+                       
                       " AND i.int_cartella=anagra_c.n_cartella"+
                       " AND c.cod_distretto=d.cod_distr"+
                       " AND anagra_c.data_variazione IN (SELECT MAX (data_variazione) FROM anagra_c a" +
                       " WHERE a.n_cartella=anagra_c.n_cartella)";                  // only the latest anagra_c row per cartella
            
            ISASCursor dbcur = dbc.startCursor(myselect);

              Vector vdbr = dbcur.getAllRecord();
            System.out.println("Query_export "+ myselect);

            // Rows already flagged S are never re-marked, and the UPDATE runs only when the caller
            // asked for it with agg_intexp SI.
            if (!tipo.equals("S")&& aggiorna_tabella) {
              //Aggiorno la data di esportazione per sancire il cambiamento di tipo e l'utente che l'ha effettuato
              String data = su.getTodayDate("yyyy-MM-dd");
              System.out.println("Vado a fare l'update");
              // The UPDATE repeats the period and int_exp conditions but not the joins of the
              // SELECT, and records today's date and oper_entr on the rows.
              String mysel = "UPDATE intmmg set int_exp='S', int_exp_data="+formatDate(dbc,data) +",int_exp_codoper='"+oper+"' WHERE ";
              
              if (scelta.equals("M")) {
              mysel += " int_anno='"+anno+"' AND int_mese>='"+damese+"' AND int_mese<='"+amese+"'";
              }
              else if (scelta.equals("D")) {
                mysel += " int_data_reg>="+formatDate(dbc,dadata)+" AND int_data_reg<="+formatDate(dbc,adata);
              }
              
              mysel += " AND int_exp='"+tipo+"'";
              
              System.out.println("Select prima di Update: "+ mysel);
              dbc.execSQL(mysel);
            }


            // The records were read before the UPDATE, so exp_flag and exp_data_trasm in each line
            // hold the values from before the marking.
            Enumeration e = vdbr.elements();
            while (e.hasMoreElements()) {

              ISASRecord is = (ISASRecord)e.nextElement();
              vRiga1.addElement(this.caricaRecord(is));
            }

           // The footer carries today's date in dd/MM/yyyy form, unlike the yyyy-MM-dd form used
           // for the database.
           vRiga2.addElement(" elaborati il "+ su.getTodayDate("dd/MM/yyyy"));
           // Element 0 holds one 126-character line per record and element 1 the footer line, both
           // as arrays.
           Object[] perservlet = new Object[2];
           perservlet[0] = vRiga1.toArray();
           perservlet[1] = vRiga2.toArray();
           Vector vres = new Vector();
           vres.addElement(perservlet);
           vres.addElement("Operazione completata con successo.");
           // The commit comes after every line has been formatted, so a caricaRecord error leaves
           // intmmg unchanged.
           dbc.commitTransaction();
        
            
          dbc.close();
          
          super.close(dbc);
          done=true;
          return vres;

      } catch (Exception e)
          {
          e.printStackTrace();
          try {
            // A failed rollback, including the case where dbc is null after a failed logIn, is
            // only printed, and the caller still gets the generic SQLException.
            dbc.rollbackTransaction();
          } catch (Exception eRB) {
            System.out.println(eRB);
          }
          throw new SQLException("Errore eseguendo una query_export)  ");
          }
      finally
      {
          if (!done)
          {
              try
              {
                  dbc.close();
                  super.close(dbc);
              }
              catch (Exception e)
              {
                System.out.println(e);
              }
          }
      }
  }
  
  /**
   * Builds one 126-character export line from a query_export record: numeric fields are padded on
   * the left with zeros, text fields on the right with blanks, and the widths
   * 6+8+16+4+1+1+6+1+6+3+3+1+1+6+2+1+8+8+8+8+10+9+9 add up to 126.
   */
  public String caricaRecord(ISASRecord isas) throws SQLException
  {
      String record="";
      String curField = "";

      try
        {
            String data_reg = "";
            String data_exp = "";
            String importo = "";
            String giorni = "";
            String quantita = "";

            
            // curField always names the field being handled, so the catch can report where
            // formatting failed.
            curField="exp_data";
            // Date.toString gives yyyy-mm-dd, and the three substrings drop the dashes to give
            // yyyymmdd; a null exp_data throws and is reported as exp_data.
            String data = ((java.sql.Date)isas.get("exp_data")).toString();
            data = data.substring(0,4) + data.substring(5,7) + data.substring(8,10);                   
            
            curField="exp_data_reg";
            data_reg  = ((java.sql.Date)isas.get("exp_data_reg")).toString();
            data_reg = data_reg.substring(0,4) + data_reg.substring(5,7) + data_reg.substring(8,10);
            
            curField="exp_data_trasm";
            if(isas.get("exp_data_trasm") != null)
            {
            data_exp = ((java.sql.Date)isas.get("exp_data_trasm")).toString();
            data_exp = data_exp.substring(0,4) + data_exp.substring(5,7) + data_exp.substring(8,10);
            }
            curField="exp_importo";
            if (isas.get("exp_importo") != null) 
            {
               // 12.5 becomes the text 12.5, the tokens are 12 and 5, the fraction becomes 50, and
               // the result is 12.50, which riempiZero later widens to 00012.50.
               importo = ((Double)isas.get("exp_importo")).toString();             
               StringTokenizer tok=new StringTokenizer(importo,".");
               String interi=tok.nextToken();
               String dec=tok.nextToken();
               
               dec = dec.trim();
               // Only one-digit fractions are padded; longer fractions are kept as they are, and a
               // value that Double prints in E notation passes through unchanged.
               if (dec.length() == 1) dec += '0';
                                                           
               importo = interi + "." + dec;
            }

            curField="exp_gg";
            if (isas.get("exp_gg") != null) { 
              giorni=((Integer)isas.get("exp_gg")).toString();
            }
            
           curField="exp_qta";
           if (isas.get("exp_qta") != null) 
             quantita=((Integer)isas.get("exp_qta")).toString();
           
           String usl="";
           curField="exp_cod_ass";
           if (isas.get("exp_cod_ass") != null) { 
             usl=(String)isas.get("exp_cod_ass");
           }
           
           
           curField="exp_medico";
           // Neither padding method cuts long values, so an oversized field makes the line longer
           // than 126 and shifts every field after it.
           record += riempiZero((String)isas.get("exp_medico"), 6);            
                 
           curField="exp_data";
           record += riempiZero(data, 8);
        
           
           curField="exp_codfis";
           record += riempiBlank((String)isas.get("exp_codfis"), 16);
           
           curField="exp_prestaz";
           record += riempiZero((String)isas.get("exp_prestaz"), 4);           
           
           curField="exp_flag";
           record += riempiBlank((String)isas.get("exp_flag"), 1);
           
           curField="exp_tipo_med";
           record += riempiZero((String)isas.get("exp_tipo_med"), 1);          
           
           curField="exp_usl_med";
           record += riempiBlank((String)isas.get("exp_usl_med"), 6);           
           
           curField="exp_zona_med";
           record += riempiBlank((String)isas.get("exp_zona_med"), 1);
           
           curField="exp_comune_ass";
           record += riempiBlank((String)isas.get("exp_comune_ass"), 6);
           
           curField="exp_regione_ass";
           record  += riempiBlank((String)isas.get("exp_regione_ass"), 3);

           curField="exp_usl_ass";
           record  += riempiBlank((String)isas.get("exp_usl_ass"), 3);
           
           curField="exp_zona_ass";
           record += riempiBlank((String)isas.get("exp_zona_ass"), 1);
           
           curField="exp_tipo_pres";
           record += riempiBlank((String)isas.get("exp_tipo_pres"), 1);
           
           curField="exp_medico_tit";
           record += riempiBlank((String)isas.get("exp_medico_tit"), 6);           
           
           curField="exp_giorni";
           record += riempiZero(giorni, 2);
           
           curField="exp_quantita";
           // The quantity gets one character and is padded with blanks, unlike the zero-padded day
           // count before it, where 5 days becomes 05.
           record  += riempiBlank(quantita, 1);
           
           curField="exp_importo";
           record += riempiZero(importo, 8);

           curField="exp_data_reg";
           record += riempiZero(data_reg,8 );             
           
           curField="exp_data_exp";
           record += riempiZero(data_exp,8);
           
           curField="exp_data_flussi";
           // exp_data_flussi and exp_operatore are not among the aliases selected by query_export;
           // when get returns null, these fields come out as 8 zeros and 10 blanks.
           record += riempiZero((String)isas.get("exp_data_flussi"),8);
           
           curField="exp_operatore";
           record += riempiBlank((String)isas.get("exp_operatore"),10);
           
           // This fixed 9-character block takes positions 109 to 117, between the operator and the
           // patient's cod_usl.
           record += "SINSS    ";
           
           curField="exp_usl";
           record += riempiBlank(usl,9);
           
           curField="*fine*";
           // A wrong length is only logged; the line is still returned and exported.
           if(record.length()!=126) {
           System.out.println("SINSTabpippServlet.caricaRecord(): lunghezza record non corretta ["+ record.length() +"/126]["+record+"]");
           }
           return record;
      }     
      catch(Exception e)
      {
        System.out.println("SINSTabpippServlet.caricaRecord(): errore al campo "+curField+" ["+ record.length() +"/126]["+record+"] - "+e);
        throw new SQLException("Errore al campo "+curField);
      }
  }
  
  /**
   * Works like query_export, with three differences. It joins tabpipp on the service type and code
   * to fetch pipp_codpaghe, it marks rows whenever tipo is not S without checking agg_intexp, and
   * it formats each row as a 52-character line through caricaRecord2.
   */
  public Vector query_exportPaghe(myLogin mylogin, Object[] arr, Object[] fileout,Hashtable par) throws DBRecordChangedException,ISASPermissionDeniedException,SQLException {
	    
      System.out.println("Sono nella query_exportPaghe");
      boolean done=false;      
      ISASConnection dbc=null;
    ServerUtility su = new ServerUtility();
  
    try {
          
          Vector vRiga1 = new Vector();
          Vector vRiga2 = new Vector();
          
          debugMessage("invocato query_exportPaghe par==="+par.toString() );
          
          dbc = super.logIn(mylogin);
          dbc.startTransaction(); 
                   
          String tipo = duplicateChar((String)par.get("tipo"), "'");
          String scelta = (String)par.get("scelta");
          String dadata = duplicateChar((String)par.get("dadata"), "'");
          String adata = duplicateChar((String)par.get("adata"), "'");
          String anno = duplicateChar((String)par.get("anno"), "'");
          String damese = duplicateChar((String)par.get("damese"), "'");
          String amese = duplicateChar((String)par.get("amese"), "'");
          String oper = duplicateChar((String)par.get("oper_entr"), "'");
          
          // The extra alias exp_paghe carries tabpipp.pipp_codpaghe, which caricaRecord2 needs.
          String myselect="Select i.int_medico exp_medico,i.int_data exp_data,i.int_prestaz exp_prestaz,i.int_exp exp_flag,i.int_tipo_pres exp_tipo_pres,i.int_medico_tit exp_medico_tit,i.int_cartella,i.int_gg exp_gg,i.int_qta exp_qta,i.int_importo exp_importo,i.int_data_reg exp_data_reg,i.int_exp_data exp_data_trasm,cartella.cod_fisc exp_codfis,cartella.cod_usl exp_cod_ass,anagra_c.citta exp_comune_ass,m.metipo exp_tipo_med,m.meusl exp_usl_med,m.mezona exp_zona_med,c.cod_usl exp_usl_ass,d.cod_zona exp_zona_ass,c.cod_reg exp_regione_ass,i.int_anno exp_anno, i.int_mese exp_mese,t.pipp_codpaghe exp_paghe FROM anagra_c,cartella,comuni c,intmmg i,medici m,tabpipp t,distretti d WHERE ";
          
          if (scelta.equals("M")) {
            myselect += " i.int_anno='"+anno+"' AND i.int_mese>='"+damese+"' AND i.int_mese<='"+amese+"'";
          }
          else if (scelta.equals("D")) {
              myselect+= " i.int_data_reg>="+formatDate(dbc,dadata)+" AND i.int_data_reg<="+formatDate(dbc,adata);
          }
          
          // An intmmg row is exported only if tabpipp has an entry for both its int_tipo_pres and
          // its int_prestaz.
          myselect += " AND i.int_exp='"+tipo+"' AND i.int_cartella=cartella.n_cartella"+
                      " AND i.int_medico=m.mecodi AND anagra_c.citta=c.codice"+ 
                    " AND i.int_cartella=anagra_c.n_cartella"+                             
                     " AND i.int_tipo_pres=t.pipp_tipo AND c.cod_distretto=d.cod_distr" +
                    " AND anagra_c.data_variazione IN (SELECT MAX (data_variazione) FROM anagra_c a" +
                    " WHERE a.n_cartella=anagra_c.n_cartella)"+                  // only the latest anagra_c row per cartella
                    " AND i.int_prestaz=t.pipp_codi";
          
          ISASCursor dbcur = dbc.startCursor(myselect);

           Vector vdbr = dbcur.getAllRecord();
          System.out.println("Query_exportPaghe "+ myselect);          
          
          // Unlike query_export, there is no agg_intexp check here, so any run with a tipo other
          // than S marks the selected period.
          if (!tipo.equals("S")) {
            
            String data = su.getTodayDate("yyyy-MM-dd");
            System.out.println("Vado a fare l'update");
            String mysel = "UPDATE intmmg set int_exp='S', int_exp_data="+formatDate(dbc,data) +",int_exp_codoper='"+oper+"' WHERE ";
            
            if (scelta.equals("M")) {
            mysel += " int_anno='"+anno+"' AND int_mese>='"+damese+"' AND int_mese<='"+amese+"'";
            }
            else if (scelta.equals("D")) {
              mysel += " int_data_reg>="+formatDate(dbc,dadata)+" AND int_data_reg<="+formatDate(dbc,adata);
            }
            
            mysel += " AND int_exp='"+tipo+"'";
            
            System.out.println("Select prima di Update: "+ mysel);

          dbc.execSQL(mysel);
          }


          Enumeration e = vdbr.elements();
          while (e.hasMoreElements()) {

            ISASRecord is = (ISASRecord)e.nextElement();  
            // Each record becomes one 52-character line; the records were read before the UPDATE.
            vRiga1.addElement(this.caricaRecord2(is));
          }

         vRiga2.addElement(" elaborati il "+ su.getTodayDate("dd/MM/yyyy"));
         Object[] perservlet = new Object[2];
         perservlet[0] = vRiga1.toArray();
         perservlet[1] = vRiga2.toArray();
         Vector vres = new Vector();
         vres.addElement(perservlet);
         vres.addElement("Operazione completata con successo.");
          
         dbc.commitTransaction();
        dbc.close();
        
        super.close(dbc);
        done=true;
        return vres;

    } catch (DBRecordChangedException e)
          {
        System.out.println("TABPIPPEJB.exportPaghe(): Eccezione= "+e);
        try {
          System.out.println("TABPIPPEJB.exportPaghe() => ROLLBACK");
          dbc.rollbackTransaction();
          } 
        catch (Exception eRB) 
        {
          // If the rollback fails, a new exception of the same type, holding the original message,
          // replaces the original one.
          throw new DBRecordChangedException("\n Errore eseguendo una rollback() - "+e);
        }
        throw e;
          } 
    catch (ISASPermissionDeniedException e)
          {
        System.out.println("TABPIPPEJB.exportPaghe(): Eccezione= "+e);
        try {
          System.out.println("TABPIPPEJB.exportPaghe() => ROLLBACK");
          dbc.rollbackTransaction();
          } 
        catch (Exception eRB) 
        {
          throw new ISASPermissionDeniedException("\n Errore eseguendo una rollback() - "+e);
        }
        throw e;
          }
    catch (Exception e)
      {
        System.out.println("TABPIPPEJB.exportPaghe(): Eccezione= "+e);
        try {
          System.out.println("TABPIPPEJB.exportPaghe() => ROLLBACK");
          dbc.rollbackTransaction();
          } 
        catch (Exception eRB) 
        {
          // A rollback failure is reported with the rollback error, and the original exception is
          // lost.
          throw new SQLException("\n Errore eseguendo una rollback() - "+eRB);
        }        
        throw new SQLException("\n Errore eseguendo una aggiornamento() - "+e);
      } 
    finally
    {
      if (!done)
      {
        try 
        {
          dbc.close();
          super.close(dbc);
        }
        catch (Exception e) {
        System.out.println("TABPIPPEJB.exportPaghe (): - Eccezione nella chiusura della connessione= "+e);
      }
      }
    }
  }

  
  /**
   * Trims the value and appends blanks up to lung; for example ab with lung 4 gives ab followed by
   * two blanks, null gives lung blanks, and longer values are returned whole.
   */
  public String riempiBlank(String valore, int lung)
  {
    if(valore ==null)
      valore ="";
    // Trimming also drops leading blanks, so text fields always start at the left of their slot.
    valore = valore.trim();
    int k = valore.length();
    int diff = lung - k;
    if(diff>0)
    {
      for(int i=0;i<diff;i++)
        valore = valore + " ";
      return valore;
    }
    else
      return valore;

  }

  /**
   * Builds one 52-character line from widths 8, 4, one blank, 2, 2, 6, 13 blanks, a plus sign, 11
   * and 4 blanks.
   */
  public String caricaRecord2(ISASRecord isas)throws SQLException
  {
      System.out.println("SINSTabpippServlet.caricaRecord2(): inizio...");
      String record="";
	  String curField = "";
	  try
		{
      curField="exp_anno";
      String anno = (String)isas.get("exp_anno");
      // exp_anno must be a text of at least four characters; the characters at index 2 and 3 are
      // kept, which for a four-digit year are its last two digits, and a null throws and is
      // reported as exp_anno.
      anno = anno.substring(2,4);
      System.out.println("****Anno"+anno);
      
      curField="exp_paghe";
      String paghe = "";
      System.out.println("****Paghe1 "+isas.get("exp_paghe"));
      if( isas.get("exp_paghe") !=null && !((String)isas.get("exp_paghe")).equals("") )
        {
    paghe = (String)isas.get("exp_paghe");
    // The code is cut to 4 characters, the only field in either line builder that is shortened to
    // fit.
    if(paghe.length()>4)
    paghe= paghe.substring(0,4);
    System.out.println("****Paghe "+paghe);
        }
      
      String importo = "";
      curField="exp_importo";
      if (isas.get("exp_importo") != null) 
      {
         importo = ((Double)isas.get("exp_importo")).toString();             
         StringTokenizer tok=new StringTokenizer(importo,".");
         String interi=tok.nextToken();
         String dec=tok.nextToken();
         
         dec = dec.trim();
         if (dec.length() == 1) dec += '0';
         
                                                     
         importo = interi + "." + dec;
      }

      String quantita = "";
     curField="exp_qta";
     if (isas.get("exp_qta") != null) 
     {
       quantita=((Integer)isas.get("exp_qta")).toString();
       // Two zeros are appended, so a quantity of 3 becomes 300 and then 000300 in its 6-character
       // slot.
       quantita+="00";
     }

      curField="exp_medico";
      record += this.riempiZero((String)isas.get("exp_medico"), 8);
      System.out.println("****1");
      curField="exp_paghe";
      record += this.riempiZero(paghe, 4);
      System.out.println("****2");
      record += " ";
         
      curField="exp_anno";
      record += this.riempiZero(anno, 2); 
      System.out.println("****3");
      curField="exp_mese";
      
      record += this.riempiZero((String)isas.get("exp_mese"), 2);
      System.out.println("****4");
      
	  curField="exp_quantita";
	  record  += this.riempiZero(quantita, 6);
	  System.out.println("****5");
		  
	  // After 13 blanks comes a literal plus sign, placed right before the amount, which for 12.50
	  // fills 11 characters as 00000012.50.
	  record += "             ";
	  record += "+";
      System.out.println("****6");
	  curField="exp_importo";
	  record += this.riempiZero(importo, 11);
      System.out.println("****7");
	  record += "    ";  
      
	  curField="*fine*";
	  // As in caricaRecord, a wrong length is only logged and the line is still returned.
	  if(record.length()!=52) {
		System.out.println("SINSTabpippServlet.caricaRecord(): lunghezza record non corretta ["+ record.length() +"/52]["+record+"]");
	  }
   	  return record;
      }     
	  catch(Exception e)
      {
			System.out.println("SINSTabpippServlet.caricaRecord2(): errore al campo "+curField+" ["+ record.length() +"/52]["+record+"] - "+e);
			throw new SQLException("Errore al campo "+curField);
	  }
  }

  
  /**
   * Trims the value and prepends zeros up to lung; for example 7 with lung 2 gives 07, null gives
   * lung zeros, and longer values are returned whole.
   */
  public String riempiZero(String valore, int lung) 
  {
    if(valore ==null)
		    valore ="";
    valore = valore.trim();
    int k = valore.length();
    int diff = lung - k;
    // A diff of zero or less means the value already fills or overflows the width, and it is
    // returned unchanged.
    if(diff>0)
    {
      for(int i=0;i<diff;i++)
		  valore = "0"+valore;
      return valore;
    }
    else
      return valore;
	
  }
  
  
  /**
   * Returns the last day of month m of the given year as yyyy-mm-dd text, or an empty string when
   * m is outside 1 to 12.
   */
  private String getFineMesexDBR(int m, String anno) {
  	String ret="";
  	switch(m) {
  	case 1:ret=anno+"-01-31";break;
  	// February's length depends on isBisestile, so anno must be a four-digit year text here.
  	case 2:ret=anno+"-02-"+(isBisestile(anno)?"29":"28");break;
  	case 3:ret=anno+"-03-31";break;
  	case 4:ret=anno+"-04-30";break;
  	case 5:ret=anno+"-05-31";break;
  	case 6:ret=anno+"-06-30";break;
  	case 7:ret=anno+"-07-31";break;
  	case 8:ret=anno+"-08-31";break;
  	case 9:ret=anno+"-09-30";break;
  	case 10:ret=anno+"-10-31";break;
  	case 11:ret=anno+"-11-30";break;
  	case 12:ret=anno+"-12-31";break;
  	}
  	return ret;
  }

  /**
   * Expects a four-digit year as text; because 100 is a multiple of 4, testing the last two digits
   * matches testing the whole year, and for years ending in 00, testing the first two digits
   * matches the rule of 400.
   */
  private boolean isBisestile(String anno ) {
	   /*
	    * REGOLE PER DECIDERE SE UN ANNO E' BISESTILE
	    * se l'anno non e' di inizio secolo deve essere un multiplo di 4
	    * se invece e' di inizio secolo deve essere un multiplo di 400
	    */
	   if( anno.substring(2,4).equals("00")) {
		   // For 1900 the prefix 19 gives a remainder of 3, so the year is not a leap year; for
		   // 2000 the prefix 20 gives 0, so it is.
		   if((int)Integer.parseInt(anno.substring(0,2)) % 4 == 0) return true;
		   else return false;
	   }
	   else{
		   if((int)Integer.parseInt(anno.substring(2,4)) % 4 == 0) return true;
		   else return false;
	   }

  }

}
