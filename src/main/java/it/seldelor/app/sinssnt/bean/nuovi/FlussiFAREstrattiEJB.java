/*
 * Serves the FAR extraction screen: it lists extraction runs stored in flussi_far_db for a year,
 * month and zone, validates or discards runs whose convalida is still null, lists selectable years
 * and reads a patient's latest anagra_c row. Each public method opens its own connection with
 * logIn and releases it before returning. When the conf row FAR_X_AREA holds SI, the district
 * condition is dropped and runs are matched by zone alone. Validation and discard first write
 * convalida on every open run, then recode flag_sent and flag_concl_sent on rm_skso rows whose
 * progr_sent or progr_concl_sent is among those runs, all inside one transaction.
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

public class FlussiFAREstrattiEJB extends SINSSNTConnectionEJB {

	/**
	 * Tables whose flag_sent and progr_sent columns both the validation loop and the discard loop
	 * update; a name added here is updated by both loops.
	 */
	private static final String tabs[] = {"rm_skso"};
	
	
	/**
	 * Query della maschera EstrazioneFAR
	 * @param mylogin
	 * @param h
	 * @return i record estratti, null se non ce ne sono
	 * @throws SQLException
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable<String,String> h) throws SQLException 
	{
		// done turns true only after the normal close path has run, so the finally block repeats
		// the closing only when an exception cut the try short.
		boolean done = false;
	    ISASConnection dbc = null;
	    ISASCursor dbcur = null; 
	    
	    try 
	    {
	    	dbc = super.logIn(mylogin);
	      
	    	String myselect = mkSelect(dbc, h);

	    	dbcur = dbc.startCursor(myselect);
	    	
	    	// Returns null rather than an empty vector when the query finds no rows.
	    	Vector<ISASRecord> vdbr = inserisciDecodifiche(dbcur, h, dbc);

	    	// If any of these close calls throws, done stays false and the finally block attempts
	    	// the closing again.
	    	dbcur.close();
	    	dbc.close();
	    	super.close(dbc);
	    	done = true;

	    	return vdbr;
	    }
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	    	System.out.println("ChiudiContattoEJB: query - Eccezione= " + e);
	    	// Callers get a SQLException with a fixed message only; the cause is printed to the
	    	// console and is not chained.
	    	throw new SQLException("Errore eseguendo una query()  ");
	    }
	    finally 
	    {
	    	if (!done) 
	    	{
	    		try 
	    		{	       
	    			// dbcur is still null when logIn, mkSelect or startCursor failed before the
	    			// cursor was opened.
	    			if (dbcur != null) 
	    				dbcur.close();
	    			dbc.close();
	    			super.close(dbc);
	    		} 
	    		catch (Exception e) 
	    		{
	    			System.out.println("ChiudiContattoEJB: query - Eccezione nella chiusura della connessione= " + e);
	    		}
	    	}  
	    }
	}

	


	/**
	 * Aggiunge ad ogni record la descrizione dell'operatore (nome e cognome)
	 * @param dbcur
	 * @param h
	 * @return i record del cursore, null se il cursore e' vuoto
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked" })
	private Vector<ISASRecord> inserisciDecodifiche(ISASCursor dbcur, Hashtable<String,String> h, ISASConnection dbc) throws Exception {
		Vector<ISASRecord> ret = null;

		// getDimension is the row count; with zero rows ret stays null.
		if ((dbcur != null) && (dbcur.getDimension() > 0)) {
			 ret = dbcur.getAllRecord();
			 Enumeration<ISASRecord> en = ret.elements();
			 while (en.hasMoreElements()){
				  ISASRecord el = en.nextElement();
				  // The operator code comes from the request key cod_operatore, not from the row,
				  // so every record gets the same text: nome and cognome from operatori joined
				  // with no separator.
				  el.put("desc_operatore", ISASUtil.getDecode(dbc,"operatori", "codice",h.get("cod_operatore").toString(),"nome")+ISASUtil.getDecode(dbc,"operatori", "codice",h.get("cod_operatore").toString(),"cognome"));
			 }
		}

		return ret;
	}
	

	private String mkSelect(ISASConnection dbc, Hashtable<String,String> h) throws Exception {
		
		// Only the exact text SI enables extraction by area, which leaves the district condition
		// out of the WHERE clause.
		boolean estr_flussi_x_area = (ISASUtil.getDecode(dbc,"conf", "conf_key","FAR_X_AREA", "conf_txt")).equals("SI");
		
		// mese_desc is the month name of mese; filename pads mese to two digits, so distretto 5,
		// mese 3 and anno A give Far_Effettivi_5_03_A. Rows come newest first, by data_estrazione
		// and then progr.
		String sql = "select a.*,TO_CHAR(TO_DATE(mese, 'MM'), 'MONTH') mese_desc, (select des_distr FROM distretti WHERE cod_distr = a.distretto )distretto_desc"+
		", ('Far_Effettivi_'||trim(distretto)||'_'||(CASE WHEN mese > 9 THEN to_char(mese) ELSE '0'||to_char(mese) END)||'_'||anno) filename from flussi_far_db a where anno = "+sqlNumero(h.get("anno").toString())+" and mese = '"+sqlTesto(h.get("mese").toString())+"'"+
		" and zona = '"+sqlTesto(h.get("zona").toString())+"'"+(estr_flussi_x_area? "" : (" and distretto = '"+sqlTesto(h.get("distr").toString())+"'"))+" order by data_estrazione desc, progr desc" ;
		return sql;
	}

	private static String sqlTesto(String valore) {
		// Doubles each single quote so the value stays inside a quoted SQL literal, e.g. D'A
		// becomes D''A; a null value throws NullPointerException.
		return valore.replace("'", "''");
	}

	private static String sqlNumero(String valore) {
		// Null gives the SQL keyword NULL; otherwise the trimmed text must parse as a long or
		// NumberFormatException is thrown, and it is rewritten in canonical form, e.g. " 007 "
		// becomes 7.
		if (valore == null) return "NULL";
		return Long.toString(Long.parseLong(valore.trim()));
	}
	
	/**
	 * @param h: <br>
	 * 			codice zona <br>
	 * 			codice distretto FAR <br>
	 * 			mese <br>
	 * 			anno
	 */

	public Boolean convalidaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {

		boolean ret = false;	
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String methodName = "convalidaEstrazione";
		// Collects the progr of every run changed, comma-separated (e.g. 12,15), for the IN lists
		// of the updates that follow.
		String progrs = "";
		
		try{
			dbc = super.logIn(mylogin);
			
			String mese = h.get("mese").toString();
			String anno = h.get("anno").toString();
			String zona = h.get("zona").toString();
			String distr = h.get("distr").toString();
			boolean estr_flussi_x_area = (ISASUtil.getDecode(dbc,"conf", "conf_key","FAR_X_AREA", "conf_txt")).equals("SI");
			String progr = "";
			String sql = "";
			
			// Picks runs of the given year, month and zone, and of the district unless extraction
			// is by area, whose convalida is still null.
			String sql_agg_convalida = "select * from flussi_far_db where anno ="+sqlNumero(anno)+" and mese = '"+sqlTesto(mese)+"'"+
			" and zona = '"+sqlTesto(zona)+"'"+(estr_flussi_x_area? "" : (" and distretto = '"+sqlTesto(distr)+"'"))+" and convalida is null";
			dbcur = dbc.startCursor(sql_agg_convalida);
			// With no open run the method throws before any transaction starts, and the message
			// then shows progr as empty.
			if (dbcur.getDimension() > 0) { 
				dbc.startTransaction();
				while (dbcur.next()) {
					ISASRecord dbr_old = dbcur.getRecord();
					progr = dbr_old.get("progr").toString();
					// Each run is re-read by its own mese, anno and progr so that writeRecord
					// saves the changed convalida.
					sql_agg_convalida = "select * from flussi_far_db where mese ='"+dbr_old.get("mese")+"' and anno = "+dbr_old.get("anno")+" and progr = "+progr;
					ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
					
					// convalida becomes 1 here and 0 in scartaEstrazione; either way the run no
					// longer matches the convalida is null condition.
					dbr.put("convalida", new Integer("1"));
					progrs += (progrs.equals("") ? "" : ",") + progr;
					dbc.writeRecord( dbr );
				}
			} else {
					throw new Exception("Si sono verificati problemi durante la fase di convalida dell'invio FAR n. "+progr+": Riferimento non trovato!");
			}
			
			//UPDATE delle tabelle indicate in flag_sent con il progr_sent di questo invio
			int j = tabs.length;
			// Rows sent in these runs move flag_sent from 2 or 3 to 6 and from 4 or 5 to 1; the
			// source sets are disjoint and neither target lies in them, so each row changes once
			// at most.
			for (int i=0; i<j; i++){
				sql = "update "+tabs[i]+" set flag_sent = "+"6"+" where "+"flag_sent in ("+"2"+","+"3"+")"+
				" and progr_sent in ("+progrs+")";
				
					dbc.execSQL(sql);
					sql = "update "+tabs[i]+" set flag_sent = "+"1"+" where "+"flag_sent in ("+"5"+","+"4"+")"+
					" and progr_sent in ("+progrs+")";
					
					dbc.execSQL(sql);
			}
			
			// Concluded-send codes 2 and 3 of rm_skso rows belonging to these runs become 6.
			sql = "update rm_skso set flag_concl_sent = 6 where flag_concl_sent in (2,3) and progr_concl_sent in ("+progrs+")";
			dbc.execSQL(sql);
			
			// The convalida writes and all updates commit together; a failure anywhere before this
			// point rolls them all back in the catch.
			dbc.commitTransaction();
			ret = true;
		} 
		catch (Exception e) {
			// If the rollback itself fails, that failure is thrown in place of the original
			// exception.
			try { if (dbc != null) dbc.rollbackTransaction(); } 
			catch (Exception e1)
			{
				// smth bad happened doing rollback
				throw newEjbException("Errore durante rollback in "+methodName, e1);
			}
			
			throw newEjbException("Errore convalidando l'ultima estrazione", e);
		}
		finally 
		{
			// Runs on success and on failure, so the cursor and the login are released in both
			// cases.
			close_dbcur_nothrow(methodName, dbcur);
			logout_nothrow(methodName, dbc);
		}
		return new Boolean(ret);
	}
	
	
	
	/**
	 * @param h: <br>
	 * 			codice zona <br>
	 * 			codice distretto FAR <br>
	 * 			mese <br>
	 * 			anno
	 */

	public Boolean scartaEstrazione(myLogin mylogin, Hashtable h) throws SQLException {

		boolean ret = false;	
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		String methodName = "scartaEstrazione";
		String progrs = "";
		
		try{
			dbc = super.logIn(mylogin);
			
			String mese = h.get("mese").toString();
			String anno = h.get("anno").toString();
			String zona = h.get("zona").toString();
			String distr = h.get("distr").toString();
			boolean estr_flussi_x_area = (ISASUtil.getDecode(dbc,"conf", "conf_key","FAR_X_AREA", "conf_txt")).equals("SI");
			String progr = "";
			String sql = "";
			
			String sql_agg_convalida = "select * from flussi_far_db where anno ="+sqlNumero(anno)+" and mese = '"+sqlTesto(mese)+"'"+
			" and zona = '"+sqlTesto(zona)+"'"+(estr_flussi_x_area? "" : (" and distretto = '"+sqlTesto(distr)+"'"))+" and convalida is null";
			dbcur = dbc.startCursor(sql_agg_convalida);
			
			if (dbcur.getDimension() > 0) { 
				dbc.startTransaction();
				while (dbcur.next()) {
					ISASRecord dbr_old = dbcur.getRecord();
					progr = dbr_old.get("progr").toString();
					sql_agg_convalida = "select * from flussi_far_db where mese ='"+dbr_old.get("mese")+"' and anno = "+dbr_old.get("anno")+" and progr = "+progr;
					ISASRecord dbr = dbc.readRecord(sql_agg_convalida);
					
					// A discarded run gets convalida 0, which also removes it from the open-run
					// query.
					dbr.put("convalida", new Integer("0"));
					progrs += (progrs.equals("") ? "" : ",") + progr;
					dbc.writeRecord( dbr );
				}
			} else {
					throw new Exception("Si sono verificati problemi durante la fase di invalidazione dell'invio");
			}
			
			//UPDATE delle tabelle indicate in flag_sent con il progr_sent di questo invio
			int j = tabs.length;
			for (int i=0; i<j; i++){
				// Discard recodes flag_sent 2 or 4 to 0 and 3 or 5 to 1; target values lie outside
				// both source sets, so the second update never touches rows changed by the first.
				sql = "update "+tabs[i]+" set flag_sent = "+"0"+" where "+"flag_sent in ("+"2"+","+"4"+")"+
				" and progr_sent in ("+progrs+")";
				
				dbc.execSQL(sql);
				
				sql = "update "+tabs[i]+" set flag_sent = "+"1"+" where "+"flag_sent in ("+"3"+","+"5"+")"+
					" and progr_sent in ("+progrs+")";
					
				dbc.execSQL(sql);
				
			}
			
			// flag_concl_sent follows the same mapping as flag_sent: 2 or 4 become 0 here, 3 or 5
			// become 1 in the next update.
			sql = "update rm_skso set flag_concl_sent = 0 where flag_concl_sent in (2,4) and progr_concl_sent in ("+progrs+")";
			dbc.execSQL(sql);
			
			sql = "update rm_skso set flag_concl_sent = 1 where flag_concl_sent in (3,5) and progr_concl_sent in ("+progrs+")";
			dbc.execSQL(sql);			
			
			dbc.commitTransaction();
			ret = true;
		} 
		catch (Exception e) {
			try { if (dbc != null) dbc.rollbackTransaction(); } 
			catch (Exception e1)
			{
				// smth bad happened doing rollback
				throw newEjbException("Errore durante rollback in "+methodName, e1);
			}
			
			throw newEjbException("Errore convalidando l'ultima estrazione", e);
		}
		finally 
		{
			close_dbcur_nothrow(methodName, dbcur);
			logout_nothrow(methodName, dbc);
		}
		return new Boolean(ret);
	}
	
	/**
	 * @return riferimento dell'estrazione trovata da validare altrimenti ""
	 */
	public String existsEstrazioneInConvalida(myLogin mylogin, Hashtable<String,String> h) throws Exception {
		ISASConnection dbc = null;
		try{
			dbc = super.logIn(mylogin);
			boolean estr_flussi_x_area = (ISASUtil.getDecode(dbc,"conf", "conf_key","FAR_X_AREA", "conf_txt")).equals("SI");
			
			// No year or month condition: any run of the zone, and of the district unless by area,
			// still lacking convalida matches.
			String sql = "select * from flussi_far_db where zona = '"+sqlTesto(h.get("zona").toString())+"'"+
			(estr_flussi_x_area? "" : (" and distretto = '"+sqlTesto(h.get("distr").toString())+"'"))+" and convalida is null";
			ISASRecord dbr = dbc.readRecord(sql);
			
			// An empty string means no run awaits validation; otherwise the result is mese-anno of
			// the record read, e.g. 3-A.
			if(dbr == null) return "";
			else return dbr.get("mese").toString()+"-"+dbr.get("anno").toString();
		}
		catch(Exception e){
			throw newEjbException("Errore eseguendo una existsEstrazioneInConvalida()  ",e);
		}
		finally 
		{
			logout_nothrow("existsEstrazioneInConvalida", dbc);
		}
	}
	
	/**
	 * @return lista di anni per i flussi FAR - da ANNO DI START a CURRENT_YEAR
	 */
	public Map<String,String> getAnniFar(myLogin mylogin) {
		ISASConnection dbc = null;
		int starting_year = 2017; //anno di inizio estrazioni flussi FAR
		Map<String,String> ret = new LinkedHashMap<String, String>();
		try{
			dbc = super.logIn(mylogin);

			// The current year is taken from the database clock through sysdate, not from the JVM.
			String sql = "SELECT  EXTRACT(YEAR FROM sysdate) current_year FROM dual";
			ISASRecord dbr = dbc.readRecord(sql);
			int current_year = Integer.parseInt(dbr.get("current_year").toString());
			
			int diff = current_year - starting_year;
			// Adds years from the current one down to starting_year inclusive, each as both key
			// and value; LinkedHashMap keeps that descending order, so a current year two past the
			// start gives three entries.
			for(int i=0; i<=diff; i++){
				ret.put(Integer.toString(current_year-i), Integer.toString(current_year-i));
			}
			return ret;
		}catch (Exception e) {
				e.printStackTrace();
				return ret;
		}finally {
			this.logout_nothrow("getAnniFar", dbc);
		}
	}
	
	/**
	 * Ottiene l'ultima anagrafica da ANAGRA_C con distretto, zona e regione
	 * 
	 * @param mylogin
	 * @param h0 n_cartella e, facoltativa, dt_rif
	 * @return dati del record di ANAGRA_C, vuoto se non trovato
	 * @throws SQLException
	 */
	public Hashtable query_getDatiFromAnagraC(myLogin mylogin, Hashtable h0) throws SQLException {
		ISASConnection dbc = null;
		Hashtable h_ret = new Hashtable();
		// n_cartella must be numeric text because sqlNumero rejects anything else; a missing value
		// becomes NULL, which no row equals.
		String cart = (String)h0.get("n_cartella");
		
		try{
			dbc = super.logIn(mylogin);
			ISASRecord dbr1 = null;
			

			String dtRif = (String)h0.get("dt_rif");
			String crtiDtRif = "";
			String sel = "";
			// With dt_rif given, the newest variation on or before that date is chosen; without
			// it, the newest overall.
			if (dtRif!=null && !dtRif.trim().equals(""))
			{
				crtiDtRif = " AND anagra_c.data_variazione <= "+formatDate(dbc,dtRif);
			}
			sel =
				"SELECT a.* FROM anagra_c a WHERE a.n_cartella = "+sqlNumero(cart)+"" +
				" AND a.data_variazione IN (" +
				"SELECT MAX(anagra_c.data_variazione) FROM anagra_c " +
				"WHERE anagra_c.n_cartella = a.n_cartella"+
				crtiDtRif+")";

			dbr1 = dbc.readRecord(sel);
			
			if (dbr1 != null) {
				// areadis leads to the district code and that to the zone code through two
				// lookups, both added to the returned values.
				String codDistr = ISASUtil.getDecode(dbc, "areadis", "codice", (String)dbr1.get("areadis"), "cod_distretto");
				String codZona = ISASUtil.getDecode(dbc, "distretti", "cod_distr", codDistr, "cod_zona");
				// With no matching row the method returns the empty Hashtable created above.
				h_ret = dbr1.getHashtable();
				h_ret.put("distretto",codDistr);
				h_ret.put("zona",codZona);
				h_ret.put("regione", dbr1.get("regione").toString());
			}

			return h_ret;
		}
		catch (Exception e) {
			e.printStackTrace();
			
			throw newEjbException("Errore eseguendo una query_getDatiFromAnagraC()", e);	   
		}
		finally {
			logout_nothrow("query_getDatiFromAnagraC", dbc);
		}
	}
	
	
}
