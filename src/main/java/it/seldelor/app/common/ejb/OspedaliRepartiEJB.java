/*
 * Reads and writes rows of the ospedali_reparti table: list queries (full or paginated) filtered
 * by codosp and a partial reparto value, a lookup by the key codosp plus cd_rep, and insert,
 * update and delete. Each public method opens its own connection with logIn and releases it in
 * finally with logout_nothrow. Rows returned by list queries, the key lookup and update go through
 * decodificaISASRecord, which adds the field ospedale_descr. Values put into SQL literals first
 * have their quotes doubled by duplicateChar.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OspedaliRepartiEJB extends GenericConnectionEJB{
	ServerUtility su = new ServerUtility();

	public Vector query(myLogin mylogin, Hashtable h) throws SQLException  {
		return query(mylogin, h, false);
	}

	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException  {
		return query(mylogin, h, true);
	}

	/**
	 * The paginated flag picks between dbcur.paginate and getAllRecord; both public entry points
	 * share this body.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException  {
		String nomeMetodo = "OspedaliRepartiEJB.query"; 
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String myselect = "";
		String codosp = "";
		String scr = " ";
		try{
			dbc = super.logIn(mylogin);

	    	
			codosp = (String)h.get("codosp");
			myselect = " Select * from ospedali_reparti where 0=0";
			// A null, empty or blank codosp leaves the list unfiltered by hospital.
			if (codosp != null && !codosp.trim().equals("")) 
				myselect += " and codosp = '"+this.duplicateChar(codosp, "'")+"'";

			scr = (String)h.get("reparto");
			// Only null or a single space skips this filter; an empty string still adds LIKE '%%',
			// which matches every non-null reparto.
			if(scr != null && !scr.equals(" ")){
				scr = this.duplicateChar(scr, "'");
				myselect += " and reparto like '%"+scr+"%'";
			}

			myselect += " ORDER BY reparto";

			LOG.debug(nomeMetodo+" myselect= "+myselect);
			dbcur = dbc.startCursor(myselect);
			Vector vdbr;
			if (paginated){
				// start and stop must be numeric strings in h; a missing or non-numeric value
				// makes parseInt throw, and the catch wraps it.
				int start = Integer.parseInt((String)h.get("start"));
				int stop = Integer.parseInt((String)h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else{
				vdbr = dbcur.getAllRecord();
			}
			vdbr = decodificaVectorISASRecord(dbc, vdbr);
			return vdbr;
		}catch(Exception e){
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.close_dbcur_nothrow(nomeMetodo, dbcur);
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}			
	}



	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "OspedaliRepartiEJB.queryKey"; 
		ISASConnection dbc = null;
		try{
			dbc = super.logIn(mylogin);
			 
            // duplicateChar passes null through, so a missing key ends up as the literal text null
            // inside the SQL string.
            String codosp = this.duplicateChar((String)h.get("codosp"), "'");
            String cd_rep = this.duplicateChar((String)h.get("cd_rep"), "'");
			String myselect = " Select * from ospedali_reparti where 0=0 ";

            myselect += " AND codosp='"+codosp+"'";
            myselect += " AND cd_rep='"+cd_rep+"'";
	        
            // readRecord may yield null when no row matches; decodificaISASRecord returns that
            // null unchanged.
            ISASRecord dbr = dbc.readRecord(myselect);
            dbr = decodificaISASRecord(dbc, dbr);
			
			return dbr;
		}catch(Exception e){
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}	}


     public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "OspedaliRepartiEJB.insert"; 
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);

			// Every key in h is copied as a field, so h must hold only column names of
			// ospedali_reparti.
			ISASRecord dbrNuovo = dbc.newRecord("ospedali_reparti");
			Enumeration n = h.keys();
			while ( n.hasMoreElements() ) {
				String e = (String)n.nextElement();
				dbrNuovo.put(e, h.get(e));
			}
			dbc.writeRecord(dbrNuovo);
			return dbrNuovo; 
		} catch (DBRecordChangedException e) {
		     throw e;
		}catch (ISASPermissionDeniedException e) {
		     throw e;
		}catch (SQLException e) {
		     throw e;
		}catch (Exception e) {
		    throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}		

    }
    
  

     public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "OspedaliRepartiEJB.delete"; 
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		}catch (DBRecordChangedException e) {
		     throw e;
		}catch (ISASPermissionDeniedException e) {
		     throw e;
		}catch (SQLException e) {
		     throw e;
		}catch (Exception e) {
		    throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}		
    }


     public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		String nomeMetodo = "OspedaliRepartiEJB.update"; 
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			
		    // The key values are read before writeRecord so the row can be read back afterwards;
		    // the returned record is that fresh read plus its decoding, not the object passed in.
		    String codosp = (String)dbr.get("codosp");
            String cd_rep = (String)dbr.get("cd_rep");
			dbc.writeRecord(dbr);
			
			String myselect = " Select * from ospedali_reparti where 0=0 ";
            myselect += " AND codosp='"+this.duplicateChar(codosp, "'")+"'";
            myselect += " AND cd_rep='"+this.duplicateChar(cd_rep, "'")+"'";
            dbr = dbc.readRecord(myselect);
            dbr = decodificaISASRecord(dbc, dbr);
			
			return dbr; 
		}catch (DBRecordChangedException e) {
		    throw e;
		}catch (ISASPermissionDeniedException e) {
		    throw e;
		}catch (SQLException e) {
		    throw e;
		}catch (Exception e) {
		    throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}		
	}

     /**
      * Metodo che riceve un vettore di ISASRecord della tabella OSPEDALI_REPARTI, ricava le decodifiche delle relative 
      * tabelle di decodifica e le aggiunge ad ogni record del vettore
      * @param vdbr - vettore di ISASRecord
      * @return vdbr - vettore di ISASRecord con le decodifiche aggiunte
      * @throws Exception
      */
      private Vector<ISASRecord> decodificaVectorISASRecord(ISASConnection dbc, Vector<ISASRecord> vdbr) throws Exception {
 		String nomeMetodo = "decodificaVectorISASRecord"; 
 		try{
 			// Elements that are not ISASRecord are skipped; the others are changed in place, so
 			// the same vector is returned and the INPUT and OUTPUT sizes in the log are always
 			// equal.
 			for (int i=0; i<vdbr.size(); i++) {
 			    Object obj = vdbr.get(i);
 			    if (obj instanceof ISASRecord) {
 			       ISASRecord dbr = (ISASRecord)vdbr.get(i);
 				   dbr = vdbr.elementAt(i);
 				   dbr = decodificaISASRecord(dbc, dbr);
 			    }
 		    }
 			LOG.info(nomeMetodo+" -  Metodo eseguito INPUT["+vdbr.size()+"] OUTPUT["+vdbr.size()+"]");
 			return vdbr;

 		} catch (Exception e) {
 			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
 		} 

       } 

      
 	 /**
 	  * Metodo che aggiunge ad un ISASRecord i campi relativi alle decodifiche dei suoi campi
 	  * @param dbr - ISASRecord
 	  * @return dbr - ISASRecord con i campi relativi alle decodifiche
 	  * @throws Exception
 	  */
 	 private ISASRecord decodificaISASRecord(ISASConnection dbc, ISASRecord dbr) throws Exception {
 		String nomeMetodo = "decodificaISASRecord"; 
 		try{
 		   if(dbr != null){
 			   // ""+ turns a null codosp into the text null before the lookup; the result comes
 			   // from ISASUtil.getDecode with table ospedali, key column codosp and field descosp.
 			   String ospedale_descr= ISASUtil.getDecode(dbc, "ospedali", "codosp", ""+dbr.get("codosp"), "descosp" );
 			   dbr.put("ospedale_descr", ospedale_descr);
  		    }
 	        
 			LOG.info(nomeMetodo+" -  Metodo eseguito INPUT[dbr]");
 			return dbr;
 		} catch (Exception e) {
 			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
 		} 
 	} 


	// raddoppia ogni occorrenza di c in s (es. apici per SQL)
    public String duplicateChar(String s, String c){
       // A null string or a null c returns s unchanged.
       if (s==null || c==null) return s;
 	  String mys = new String(s);
	  int p = 0;
	  while (true){
	     int q = mys.indexOf(c,p);
	     if (q<0) break;
	     StringBuffer sb = new StringBuffer(mys);
	     StringBuffer sb1 = sb.insert(q, c);
	     mys = sb1.toString();
	     // Skips past the inserted copy and the original; for example, with s = "l'a" and c = "'",
	     // q = 1 gives "l''a", then p = 3 and the next search finds nothing.
	     p = q+c.length()+1;   // incremento
	  }
      return mys;
   }


}
