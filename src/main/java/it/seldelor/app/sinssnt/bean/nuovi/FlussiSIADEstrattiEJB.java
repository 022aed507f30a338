/*
 * Lists, validates and discards SIAD flow extractions kept in flussi_siad_db, each identified by
 * year, month, zone and, unless the SIAD_X_AREA setting is "SI", district. query builds a filtered
 * select with mkSelect and attaches an operator description to every row. convalidaEstrazione and
 * scartaEstrazione share one pattern: they find the headers whose convalida is still null, stamp
 * them, and then rewrite the send flags of the rows carrying those progr values in the tables
 * listed in tabs, all in one transaction. existsEstrazioneInConvalida and getAnniSiad support the
 * caller with a pending-extraction check and a list of years.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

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

/**
 * Gestione delle estrazioni dei flussi SIAD: elenco, convalida e scarto.
 */
public class FlussiSIADEstrattiEJB extends SINSSNTConnectionEJB {

    /**
     * Tables whose flag_sent and progr_sent columns are rewritten by both convalidaEstrazione and
     * scartaEstrazione, in this order; rm_skso is also updated separately on its flag_concl_sent
     * and progr_concl_sent columns.
     */
    private static final String[] tabs = {"sc_bisogni","rm_skso","rm_skso_sospensioni","intmmg","interv"};

    /**
     * Wraps a value as a SQL string literal, doubling every single quote, so O'Neil becomes
     * 'O''Neil'.
     */
    private static String sqlStr(String s) {
        return "'" + s.replace("'", "''") + "'";
    }

    /**
     * Parses the trimmed text as a long and prints it back, so " 2023 " gives 2023; non-numeric
     * text throws NumberFormatException, which the callers wrap into their own error.
     */
    private static String sqlNum(String s) {
        return Long.toString(Long.parseLong(s.trim()));
    }

    public Vector<ISASRecord> query(myLogin mylogin, Hashtable<String,String> h) throws SQLException
    {
        // done is set only after the normal closes, so the finally block closes cursor and
        // connection only on the failure path and never a second time.
        boolean done = false;
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        try {
            dbc = super.logIn(mylogin);
            //devo costruire la select
            String myselect = mkSelect(dbc, h);
            dbcur = dbc.startCursor(myselect);
            // May return null when the select finds no rows, and that null is passed straight to
            // the caller.
            Vector<ISASRecord> vdbr = inserisciDecodifiche(dbcur,h,dbc);
            dbcur.close();
            dbc.close();
            super.close(dbc);
            done = true;
            return vdbr;
        } catch(Exception e) {
        	e.printStackTrace();
            System.out.println("ChiudiContattoEJB: query - Eccezione= " + e);
            throw new SQLException("Errore eseguendo una query()  ");
        }finally {
            if(!done) {
                try {
                    if (dbcur!=null) dbcur.close();
                    dbc.close();
                    super.close(dbc);
                }catch(Exception e) {
                    System.out.println("ChiudiContattoEJB: query - Eccezione nella chiusura della connessione= " + e);
                }
            }
        }
    }
    
    /**
     * Every row receives the same desc_operatore, taken from the request's cod_operatore rather
     * than from the row, made of name and surname joined with no separator.
     */
    private Vector<ISASRecord> inserisciDecodifiche(ISASCursor dbcur, Hashtable<String,String> h, ISASConnection dbc) throws Exception{
        Vector<ISASRecord> ret = null;
        if (dbcur!=null && dbcur.getDimension()>0) {
            ret = dbcur.getAllRecord();
            Enumeration<ISASRecord> en = ret.elements();
            while (en.hasMoreElements()) {
                ISASRecord dbr = ((ISASRecord)en.nextElement());
                dbr.put("desc_operatore","" +
                	ISASUtil.getDecode(dbc, "operatori", "codice",  h.get("cod_operatore").toString(), "nome") +
                	ISASUtil.getDecode(dbc, "operatori", "codice",  h.get("cod_operatore").toString(), "cognome"));
            }
            return ret;
        }
        return ret;
    }

    private String mkSelect(ISASConnection dbc, Hashtable<String,String> h) throws Exception {
    	// When the configuration says "SI", extractions are per zone only and the district filter
    	// is left out of the query.
    	boolean estr_flussi_x_area = ISASUtil.getDecode(dbc,"conf","conf_key","SIAD_X_AREA","conf_txt").equals("SI");
        // The filename column zero-pads the month and trims the district: month 3, year 2023,
        // district "D1 " give Siad_Effettivi_D1_03_2023. Rows come newest extraction first, then
        // highest progr first.
        String sql =  "select a.*," +
               "TO_CHAR(TO_DATE(mese, 'MM'), 'MONTH') mese_desc, " +
               "(select des_distr FROM distretti WHERE cod_distr = a.distretto )distretto_desc, " +
               "('Siad_Effettivi_'||trim(distretto)||'_'||(CASE WHEN mese > 9 THEN to_char(mese) ELSE '0'||to_char(mese) END)||'_'||anno) filename "+
               "from flussi_siad_db a where " +
               "anno = " + sqlNum(h.get("anno").toString()) +
               " and mese = " + sqlStr(h.get("mese").toString()) +
               " and zona = " + sqlStr(h.get("zona").toString()) +
               (estr_flussi_x_area ? "" : " and distretto = " + sqlStr(h.get("distr").toString())) +
               " order by data_estrazione desc, progr desc";
        return sql;
    }

    public Boolean convalidaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {
        boolean ret = false;
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        String methodName = "convalidaEstrazione";
        try {
            dbc = super.logIn(mylogin);
            // cerco le estrazioni ancora in convalida
            String mese = h.get("mese").toString();
            String anno = h.get("anno").toString();
            String zona = h.get("zona").toString();
            String distr = h.get("distr").toString();
            boolean estr_flussi_x_area = ISASUtil.getDecode(dbc,"conf","conf_key","SIAD_X_AREA","conf_txt").equals("SI");
            String progr = "";           
            String sql = "";
            // Only headers with a null convalida are still awaiting a decision; the same period,
            // zone and district filters as mkSelect are applied.
            String sql_agg_convalida = 	"select * from flussi_siad_db where " +
                                        "anno =" + sqlNum(anno) +
                                        " and mese = " + sqlStr(mese) +
                                        " and zona = " + sqlStr(zona) +
                                        (estr_flussi_x_area ? "" : " and distretto = " + sqlStr(distr)) +
                                        " and convalida is null";
            dbcur = dbc.startCursor(sql_agg_convalida);
            // With nothing pending the method fails before any transaction is opened, so nothing
            // is written.
            if(!(dbcur.getDimension()>0))throw new Exception("Si sono verificati problemi durante la fase di convalida dell'invio SIAD n. " + progr + ": Riferimento non trovato!");
            dbc.startTransaction();
            // e aggiorno la testata
            while (dbcur.next()){
                ISASRecord dbr_old = dbcur.getRecord();
                String p = dbr_old.get("progr").toString();
                // Builds the comma list used later in the IN clauses: progr 12 then 15 give
                // "12,15".
                progr = progr.equals("") ? p : progr + "," + p;
                // Each header is re-read by month, year and progr so that the record can be
                // written back with convalida set to 1, marking it validated.
                sql_agg_convalida = "select * from flussi_siad_db where mese ='" + dbr_old.get("mese") + "' and anno = " + dbr_old.get("anno")+" and progr = " + p;
                ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
                dbr.put("convalida",  (new Integer("1")) );
                dbc.writeRecord(dbr);
            }                                               
            // Runs after the header loop, because the IN lists need every progr collected; the
            // loop always runs at least once, so the list is never empty here.
            int j = tabs.length;
            //devo aggiornare le tabelle coinvolte
            for (int i=0;i<j;i++) {
                // On validation, states 2 and 3 become 6 and states 5 and 4 become 1, limited to
                // rows sent with these progr. The two source sets don't overlap, so the order of
                // the two updates does not matter.
                sql = "update " + tabs[i] + " set flag_sent = " + "6" + " where " +
                			  "flag_sent in ("+"2"+","+"3"+")"+ " and progr_sent in (" + progr + ")";
                dbc.execSQL(sql);
                sql = "update " + tabs[i] +" set flag_sent = " + "1" + " where " +
                			  "flag_sent in ("+"5"+","+"4"+")"+ " and progr_sent in (" + progr + ")";
                dbc.execSQL(sql);
            }
            //update delle concluse
            sql = "update rm_skso set flag_concl_sent = 6 where flag_concl_sent in (2,3) and progr_concl_sent in (" + progr + ")";
            dbc.execSQL(sql);
            // Header stamps and flag updates are committed together; any failure before this point
            // rolls all of them back.
            dbc.commitTransaction();
            ret = true;
        	} catch(Exception e) {
        		try{
        			if(dbc!=null)dbc.rollbackTransaction();
        		}catch(Exception e1){
        			// If the rollback itself fails, that error is thrown and the original cause e
        			// is not reported.
        			throw newEjbException("Errore durante rollback in " + methodName,e1);
        		}
        		throw newEjbException("Errore convalidando l'ultima estrazione",e);
        	}finally{
            // Both helpers are called on success and on failure and do not throw, so cleanup
            // cannot hide the result or the original error.
            close_dbcur_nothrow(methodName,dbcur);
            logout_nothrow(methodName,dbc);
        	}
        return new Boolean(ret);
    }
  
    public Boolean scartaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {
        boolean ret = false;
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        String methodName = "scartaEstrazione";
        try {
            dbc = super.logIn(mylogin);
            // cerco le estrazioni ancora in convalida
            String mese = h.get("mese").toString();
            String anno = h.get("anno").toString();
            String zona = h.get("zona").toString();
            String distr = h.get("distr").toString();
            boolean estr_flussi_x_area = ISASUtil.getDecode(dbc,"conf","conf_key","SIAD_X_AREA","conf_txt").equals("SI");
            String progr = "";           
            String sql = "";
            String sql_agg_convalida = 	"select * from flussi_siad_db where " +
                                        "anno =" + sqlNum(anno) +
                                        " and mese = " + sqlStr(mese) +
                                        " and zona = " + sqlStr(zona) +
                                        (estr_flussi_x_area ? "" : " and distretto = " + sqlStr(distr)) +
                                        " and convalida is null";
            // Uses the same pending-header selection as convalidaEstrazione.
            dbcur = dbc.startCursor(sql_agg_convalida);
            if(!(dbcur.getDimension()>0))throw new Exception("Si sono verificati problemi durante la fase di invalidazione dell'invio");
            dbc.startTransaction();
            // e aggiorno la testata
            while (dbcur.next()){
                ISASRecord dbr_old = dbcur.getRecord();
                String p = dbr_old.get("progr").toString();
                progr = progr.equals("") ? p : progr + "," + p;
                sql_agg_convalida = "select * from flussi_siad_db where mese ='" + dbr_old.get("mese") + "' and anno = " + dbr_old.get("anno")+" and progr = " + p;
                ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
                // A convalida of 0 marks the extraction as discarded, and it is no longer selected
                // as pending.
                dbr.put("convalida",  (new Integer("0")) );
                dbc.writeRecord(dbr);
            }                                               
            int j = tabs.length;
            //devo aggiornare tutte le tabelle coinvolte
            for (int i=0;i<j;i++) {
                // Discarding returns rows to a resendable state: 2 and 4 go to 0, 3 and 5 go to 1.
                // The source sets are disjoint, so the order of the two updates does not matter.
                sql = "update " + tabs[i] +" set flag_sent = " + "0" + " where " +
                			  "flag_sent in ("+"2"+","+"4"+")"+ " and progr_sent in (" + progr + ")";
                dbc.execSQL(sql);
                sql = "update " + tabs[i] +" set flag_sent = " + "1" + " where " +
                			  "flag_sent in ("+"3"+","+"5"+")"+ " and progr_sent in (" + progr + ")";
                dbc.execSQL(sql);
            }
            //update delle concluse
            sql = "update rm_skso set flag_concl_sent = 0 where flag_concl_sent in (2,4) and progr_concl_sent in (" + progr + ")";
            dbc.execSQL(sql);
            sql = "update rm_skso set flag_concl_sent = 1 where flag_concl_sent in (3,5) and progr_concl_sent in (" + progr + ")";
            dbc.execSQL(sql);
            dbc.commitTransaction();
            ret = true;
        	} catch(Exception e) {
        		try{
        			if(dbc!=null)dbc.rollbackTransaction();
        		}catch(Exception e1){
        			throw newEjbException("Errore durante rollback in " + methodName,e1);
        		}
        		throw newEjbException("Errore convalidando l'ultima estrazione",e);
        	}finally{
            close_dbcur_nothrow(methodName,dbcur);
            logout_nothrow(methodName,dbc);
        	}
        return new Boolean(ret);
    }
    
    public String existsEstrazioneInConvalida(myLogin mylogin, Hashtable<String,String> h) throws Exception
    {
        String methodName = "existsEstrazioneInConvalida";
        boolean done = false;
        ISASConnection dbc = null;
        ISASRecord dbr = null;
        try {
            dbc = super.logIn(mylogin);
          	//controllo non ci siano estrazioni in convalida
          	boolean estr_flussi_x_area = ISASUtil.getDecode(dbc,"conf","conf_key","SIAD_X_AREA","conf_txt").equals("SI");
            // Checks across all periods of the zone, and of the district when filtering by
            // district, for any extraction still awaiting validation or discard.
            String sql = "select * from flussi_siad_db where " +
                         "zona = " + sqlStr(h.get("zona").toString()) +
                         (estr_flussi_x_area ? "" : " and distretto = " + sqlStr(h.get("distr").toString())) +
                         " and convalida is null";
            dbr = dbc.readRecord(sql);
            if(dbr==null){
            return "";
            }
            // Returns the month and year of the record read, for example "3-2023"; an empty string
            // means nothing is pending.
            return dbr.get("mese").toString() + "-" + dbr.get("anno").toString();
        }catch(Exception e){            
            throw newEjbException("Errore eseguendo una "+methodName+"()  ",e);
        }finally{
            logout_nothrow(methodName,dbc);
        }
    }

    /* *******************************************
     *    PRELEVA ELENCO ANNI SIAD
     *	  anno ricerca :  da min a max anno corrente
     *    anno min per lista inizializzato a 2015
     * ******************************************/
    public Map<String,String> getAnniSiad(myLogin mylogin) {
        ISASConnection dbc = null;
        // The returned map holds every year from the database's current year down to this one,
        // newest first; LinkedHashMap keeps that insertion order and each key equals its value.
        int starting_year = 2015;
        Map<String,String> ret = new LinkedHashMap<String,String>(); //array associativo di anni (chiave -> valore)
        try {
            dbc = super.logIn(mylogin);
            //anno corrente
            String sql = "SELECT  EXTRACT(YEAR FROM sysdate) current_year FROM dual";
            ISASRecord dbr = dbc.readRecord(sql);
            int current_year = Integer.parseInt(dbr.get("current_year").toString());
            // A current year of 2024 gives diff 9 and ten entries, 2024 down to 2015; a year
            // before 2015 gives a negative diff and an empty map.
            int diff = current_year - starting_year;
            for(int i = 0; i <= diff; i++){
                ret.put(Integer.toString(current_year - (i)), Integer.toString(current_year - (i)));
            }
            return ret;
        }catch(Exception e){
            e.printStackTrace();
            // On failure the map is returned with whatever it held so far, possibly empty, instead
            // of throwing.
            return ret;
        }finally{
            logout_nothrow("getAnniSiad",dbc);
        }
    }    
   
   
}
