/*
 * Reads and updates the extraction records of the flussi_filer_db table: it lists them, validates
 * or discards the pending ones and reports which year is still pending, and it also lists
 * selectable years and reads a patient's registry row. Each public method logs in with the
 * caller's myLogin, works on its own connection and releases it before it finishes, so no state is
 * shared between calls apart from the fixed table list. The filters use year, zone and district.
 * The district condition is dropped whenever the conf entry for ESTRAZIONE_FLUSSI_FILER_X_AREA
 * equals "SI".
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class FlussiFileREstrattiEJB extends SINSSNTConnectionEJB {

	/**
	 * Tables whose flag_filer_sent is rewritten by both convalidaEstrazione and scartaEstrazione;
	 * any name added here must have flag_filer_sent and progr_filer_sent columns.
	 */
	private static final String[] tabs = new String[] {

			"zk_rsa_ricoveri"
	};
	
	
	/**
	 * Returns the matching extraction rows newest first, each carrying desc_operatore; when
	 * nothing matches it returns null rather than an empty vector, because inserisciDecodifiche
	 * does.
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable<String,String> h) throws SQLException {
		/*
		 * operazioni preliminari alla select
		 */
				
		boolean done = false;
		Vector<ISASRecord> vdbr;
		ISASConnection dbc = null;		
		ISASCursor dbcur = null;
		
		try {			
			dbc = super.logIn(mylogin);			
			//select
			String myselect = mkSelect(dbc,h);
			
			dbcur = dbc.startCursor(myselect);
			vdbr = inserisciDecodifiche(dbcur,h,dbc);

			dbcur.close();			
			dbc.close();			
			super.close(dbc);
		
			// done is set only after every close succeeds, so a failure while closing lets the
			// finally block try closing again.
			done = true;
			
			return vdbr;

		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("FlussiFileREstrattiEJB: query - Eccezione= " + e);
			// The cause is only printed here; callers receive a generic SQLException without it.
			throw new java.sql.SQLException("Errore eseguendo una query()  ");

		} finally {
			if (!done ) {
				try {
					if (dbcur != null) {
						dbcur.close();
				    }
			    	dbc.close();
			    	super.close(dbc);
				} catch (Exception e1) {
					System.out.println("ChiudiContattoEJB: query - Eccezione nella chiusura della connessione= " + e1);
				}
			}
		}

}
	
	/**
	 * Every row gets the same desc_operatore: the operatori nome for h's cod_operatore immediately
	 * followed by its cognome, so h must hold cod_operatore whenever rows exist.
	 */
	private Vector<ISASRecord> inserisciDecodifiche(ISASCursor dbcur, Hashtable<String,String> h, ISASConnection dbc) throws Exception{
		
		Vector<ISASRecord> ret = null;
		
		// A null or empty cursor leaves ret null.
		if (dbcur!=null && dbcur.getDimension() > 0) {
			
			ret = dbcur.getAllRecord();
			Enumeration<ISASRecord> en = ret.elements();
			while (en.hasMoreElements()) {
				ISASRecord dbr = en.nextElement();
				dbr.put("desc_operatore", ISASUtil.getDecode(dbc, "operatori","codice",h.get("cod_operatore").toString(),"nome") + ISASUtil.getDecode(dbc, "operatori","codice",h.get("cod_operatore").toString(),"cognome"));
			}
            
		}
				
		return ret;
		
	}
	
	
	private String mkSelect(ISASConnection dbc, Hashtable<String, String> h) throws Exception {

		// Per-area mode is on only for an exact "SI"; otherwise the district from h is added to
		// the filter.
		boolean estr_flussi_x_area=ISASUtil.getDecode(dbc, "conf","conf_key",ManagerProfileBase.ESTRAZIONE_FLUSSI_FILER_X_AREA,"conf_txt").equals("SI");
		String sql="";
		
		// filename joins 'FileR_Effettivi_', the trimmed district, '_' and the year, e.g.
		// distretto 'D1 ' and anno 5 give FileR_Effettivi_D1_5.
		sql=	"select a.*, (select des_distr FROM distretti WHERE cod_distr = a.distretto )distretto_desc, ('FileR_Effettivi_'||trim(distretto)||'_'||anno) filename from flussi_filer_db a" +
				" where anno = "+ sqlNumber(h.get("anno").toString()) +
				" and zona = '" + sqlString(h.get("zona").toString()) +"'" +
				(estr_flussi_x_area ? "":
				" and distretto = '" + sqlString(h.get("distr").toString()) + "'") 
				+" order by data_estrazione desc, progr desc";
		
		
		return sql;
		
	}
	
	/**
	 * Doubles each single quote so the value stays inside its quoted SQL literal; null passes
	 * through unchanged.
	 */
	private static String sqlString(String s) {
		return s == null ? null : s.replace("'", "''");
	}
	
	/**
	 * Reparses the text as a long, so only an integer reaches the SQL: " 042 " becomes 42, while
	 * empty or non-numeric input throws NumberFormatException.
	 */
	private static String sqlNumber(String s) {
		return Long.toString(Long.parseLong(s.trim()));
	}
	
	/**
	 * Sets convalida to 1 on every pending row (convalida null), then moves the linked flags, all
	 * in one transaction; it returns true or throws when no pending row exists.
	 */
	public Boolean convalidaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {
		/*
		 * torna true se colonna convalida = 1
		 */
		boolean ret = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String methodName = "convalidaEstrazione";
		try {
			
			dbc = super.logIn(mylogin);
			// anno, zona and distr must all be in h even in per-area mode, because distr is read
			// before the mode is known.
			String anno=sqlNumber(h.get("anno").toString());
			String zona=sqlString(h.get("zona").toString());
			String distr=sqlString(h.get("distr").toString());

			boolean estr_flussi_x_area=ISASUtil.getDecode(dbc, "conf","conf_key",ManagerProfileBase.ESTRAZIONE_FLUSSI_FILER_X_AREA,"conf_txt").equals("SI");
			String progr = "";
			String sql = "";			
			
			String sql_agg_convalida = "select * from flussi_filer_db where anno ="+anno 
					+" and zona = '"+zona+"'" 
					+(estr_flussi_x_area? "":
					" and distretto = '"+distr+"'") +
					" and convalida is null";
			 
			 dbcur = dbc.startCursor(sql_agg_convalida);
			 
			 if (dbcur.getDimension() > 0) {
				
				 dbc.startTransaction();
				
				 while (dbcur.next()) {
					 //imposto convalida a 1 nella flussi_filer_db
					 ISASRecord dbr_old  = dbcur.getRecord();
					 // progr collects every row's value, comma-separated, for the flag updates
					 // below.
					 String p = dbr_old.get("progr").toString();
					 progr = progr.equals("") ? p : progr + "," + p;
					 // Re-reads the row by anno and progr to get a record that writeRecord can
					 // store back with the new convalida.
					 sql_agg_convalida = "select * from flussi_filer_db where anno = " + dbr_old.get("anno") +
							 " and progr = " + p;
					 ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
					 
					 dbr.put("convalida", new Integer("1"));
					 dbc.writeRecord(dbr);

				}
				
				// In each table, flags 2 and 3 become 6 and flags 4 and 5 become 1, but only on
				// rows whose progr_filer_sent is in the collected list, e.g. progr "12,15" gives
				// in (12,15).
				int j = tabs.length;
				//imposto i flag_filer_sent a 6 nelle varie tabelle
				for (int i = 0; i < j; i++) {
				   
					sql = "update " + tabs[i] + " set flag_filer_sent = " + 6 +
						" where " + "flag_filer_sent in (" + 2 + "," + 3 + ")" + " and progr_filer_sent in (" + progr + ")";
					 dbc.execSQL(sql);
					 
					 // imposto a 1 i flag_filer_sent non confermati
					sql = "update " + tabs[i] + " set flag_filer_sent = " + 1 +
							" where " + "flag_filer_sent in (" + 5 + "," + 4 + ")" + " and progr_filer_sent in (" + progr + ")";
					 dbc.execSQL(sql);
				
				}
				
				// rm_skso only gets the 2,3 to 6 step here; its other flags stay as they are.
				sql = "update rm_skso set flag_concl_sent = 6 where flag_concl_sent in (2,3) and progr_concl_sent in ("+progr+")";
				dbc.execSQL(sql);
				
				dbc.commitTransaction();
				
                ret = true;
			}
			 else {
				 // With nothing pending this throws instead of returning false, and progr is still
				 // empty in the message.
				 throw new Exception("Si sono verificati problemi durante la fase di convalida dell'invio filer n. "+progr+": Riferimento non trovato!");
			 }
	
		} catch (Exception e) {
			// Any failure, including the nothing-pending case, rolls back the work; if the
			// rollback itself fails, that error replaces the original one.
			try {
				if (dbc != null) {
					dbc.rollbackTransaction();

				}
			} catch (Exception e1) {
				throw newEjbException("Errore durante rollback in " + methodName, e1);
			}
			throw newEjbException("Errore convalidando l'ultima estrazione", e);
		}finally {
			close_dbcur_nothrow(methodName, dbcur);
			logout_nothrow(methodName, dbc);
		}
		return new Boolean(ret);

	}
	
	/**
	 * Mirrors convalidaEstrazione but sets convalida to 0 and resets the flags instead of
	 * confirming them.
	 */
	public Boolean scartaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {
		/*
		 * torna true se colonna convalida = 0
		 */
		boolean ret = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String methodName = "scartaEstrazione";
		try {
			
			dbc = super.logIn(mylogin);
			String anno=sqlNumber(h.get("anno").toString());
			String zona=sqlString(h.get("zona").toString());
			String distr=sqlString(h.get("distr").toString());

			boolean estr_flussi_x_area=ISASUtil.getDecode(dbc, "conf","conf_key",ManagerProfileBase.ESTRAZIONE_FLUSSI_FILER_X_AREA,"conf_txt").equals("SI");
			String progr = "";
			String sql = "";			
			
			String sql_agg_convalida = "select * from flussi_filer_db where anno ="+anno 
					+" and zona = '"+zona+"'" 
					+(estr_flussi_x_area? "":
					" and distretto = '"+distr+"'") +
					" and convalida is null";
			 
			 dbcur = dbc.startCursor(sql_agg_convalida);
			 
			 if (dbcur.getDimension() > 0) {
				
				 dbc.startTransaction();
				
				 while (dbcur.next()) {
					 //imposto convalida a 0 nella flussi_filer_db
					 ISASRecord dbr_old  = dbcur.getRecord();
					 String p = dbr_old.get("progr").toString();
					 progr = progr.equals("") ? p : progr + "," + p;
					 sql_agg_convalida = "select * from flussi_filer_db where anno = " + dbr_old.get("anno") +
							 " and progr = " + p;
					 ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
					 
					 dbr.put("convalida", new Integer("0"));
					 dbc.writeRecord(dbr);

				}
				
				int j = tabs.length;
				//imposto i flag_filer_sent a 0 nelle varie tabelle
				for (int i = 0; i < j; i++) {
				   
					// Flags 2 and 4 go back to 0 and flags 3 and 5 go to 1, limited to the progr
					// values just discarded.
					sql = "update " + tabs[i] + " set flag_filer_sent = " + 0 +
						" where " + "flag_filer_sent in (" + 2 + "," + 4 + ")" + " and progr_filer_sent in (" + progr + ")";
					 dbc.execSQL(sql);
					 
					 // imposto a 1 i flag_filer_sent non confermati
					sql = "update " + tabs[i] + " set flag_filer_sent = " + 1 +
							" where " + "flag_filer_sent in (" + 3 + "," + 5 + ")" + " and progr_filer_sent in (" + progr + ")";
					 dbc.execSQL(sql);
				
				}
				
				// aggiorno skso
				sql = "update rm_skso set flag_concl_sent = 0 where flag_concl_sent in (2,4) and progr_concl_sent in ("+progr+")";
				// rm_skso follows the same mapping in two steps: 2 and 4 become 0, then 3 and 5
				// become 1.
				dbc.execSQL(sql);
				sql = "update rm_skso set flag_concl_sent = 1 where flag_concl_sent in (3,5) and progr_concl_sent in ("+progr+")";
				dbc.execSQL(sql);
				
				dbc.commitTransaction();
				
                ret = true;
			}
			 else {
					 throw new Exception("Si sono verificati problemi durante la fase di invalidazione dell'invio");
				 }
	
		} catch (Exception e) {
			try {
				if (dbc != null) {
					dbc.rollbackTransaction();

				}
			} catch (Exception e1) {
				throw newEjbException("Errore durante rollback in " + methodName, e1);
			}
			throw newEjbException("Errore convalidando l'ultima estrazione", e);
		}finally {
			close_dbcur_nothrow(methodName, dbcur);
			logout_nothrow(methodName, dbc);
		}
		return new Boolean(ret);

	}
		
	/**
	 * Returns the anno of a pending row for the zone (and district unless per-area), or "" when
	 * none exists.
	 */
	public String existsEstrazioneInConvalida(myLogin mylogin, Hashtable<String,String> h) throws Exception{
		/*
		 * se esiste un'estrazione da confermare torna l'anno altrimenti stringa vuota
		 */
		ISASConnection dbc=null;
		
		try{
			dbc=super.logIn(mylogin);			
			boolean estr_flussi_x_area=ISASUtil.getDecode(dbc, "conf","conf_key",ManagerProfileBase.ESTRAZIONE_FLUSSI_FILER_X_AREA,"conf_txt").equals("SI");	
			// There is no year filter and no ordering, so when several years are pending this SQL
			// does not fix which anno comes back.
			String sql="select * from flussi_filer_db where zona = '"+ 
			sqlString(h.get("zona").toString())+"'"+
					(estr_flussi_x_area ? "":
					" and distretto = '"+sqlString(h.get("distr").toString())+"'") +
					" and convalida is null";
			 
			 ISASRecord dbr = dbc.readRecord(sql);
			 
			 if(dbr==null){
		        return "";
			 }
			 else{
				return dbr.get("anno").toString();		
			 }
		}catch(Exception e){
			throw newEjbException("Errore eseguendo una existsEstrazioneInConvalida()  ", e);
		}finally {
			  logout_nothrow("existsEstrazioneInConvalida", dbc);
		}
		
	}
	
	public Map<String,String> getAnnifiler(myLogin mylogin){
		/*
		 * torna una lista (Map) contenente gli anni di estrazione del file r
		 */
		ISASConnection dbc = null;
		// Lower bound of the listed years, inclusive.
		int starting_year = 2017;
		// LinkedHashMap keeps insertion order, so the years stay newest first, each stored as both
		// key and value.
		Map<String,String> ret = new LinkedHashMap<String, String>();
						
		try {
			
			dbc = super.logIn(mylogin);
			String sql = "SELECT  EXTRACT(YEAR FROM sysdate) current_year FROM dual";
	
			ISASRecord dbr = dbc.readRecord(sql);
			
			int current_year = Integer.parseInt(dbr.get("current_year").toString());
			int diff = current_year - starting_year;
			// If the database year is 3 above starting_year, diff is 3 and four years are added; a
			// year before the start adds none.
			for(int i = 0; i <= diff; i ++){
				ret.put(Integer.toString(current_year - i), Integer.toString(current_year - i));
			}
			
			return ret;
			
		} catch (Exception e) {
			
			e.printStackTrace();
			// On any error the years filled so far are returned, possibly none, instead of
			// throwing.
			return ret;
			
		}finally {
			logout_nothrow("getAnnifiler", dbc);
		}
		
	}
	
	/**
	 * Returns the anagra_c row for n_cartella that is current at dt_rif, or the latest one, plus
	 * its derived distretto, zona and regione; it returns an empty Hashtable when no row exists.
	 */
	public Hashtable query_getDatiFromAnagraC(myLogin mylogin, Hashtable h0) throws SQLException {
		ISASConnection dbc = null;
		Hashtable h_ret = new Hashtable();

		String cart = (String) h0.get("n_cartella");
		try {
			
			dbc = super.logIn(mylogin);
			String dtRif = (String) h0.get("dt_rif");
			String crtiDtRif = ""; //di default recupera l'ultima versione dell'anagrafica
			if (dtRif!=null && !dtRif.trim().equals("")) {
				// Only versions dated on or before dt_rif qualify, so MAX picks the one in force
				// on that date.
				crtiDtRif = " AND anagra_c.data_variazione <= "+formatDate(dbc, dtRif);  // recupera il record dell'anagra_c in vigore alla data dtRif
			}
			String sel =
					"SELECT a.* "
					+ "FROM anagra_c a"
					+ " WHERE a.n_cartella = "+sqlNumber(cart)
					+ " AND a.data_variazione IN ("
					+ "SELECT MAX(anagra_c.data_variazione)"
					+ " FROM anagra_c"
					+ " WHERE anagra_c.n_cartella = a.n_cartella"+crtiDtRif+")";
			
			ISASRecord dbr1 = dbc.readRecord(sel);
			//recupero distretto, zona e regione
            if (dbr1!=null) {
              // Resolves the chain areadis to district, then district to zone.
              String codDistr = ISASUtil.getDecode(dbc, "areadis", "codice", (String) dbr1.get("areadis"), "cod_distretto");
              String codZona = ISASUtil.getDecode(dbc, "distretti", "cod_distr", codDistr, "cod_zona");
              h_ret = (Hashtable) dbr1.getHashtable();
              h_ret.put("distretto", codDistr);
              h_ret.put("zona", codZona); 
              // regione must be non-null on the row, since toString is called on it.
              h_ret.put("regione", dbr1.get("regione").toString());
            }
			return h_ret;

		} catch (Exception e) {
			
			e.printStackTrace();
			throw newEjbException("Errore eseguendo una query_getDatiFromAnagraC()", e);
			
		}finally {
			logout_nothrow("query_getDatiFromAnagraC", dbc);
		}
}

    
}
