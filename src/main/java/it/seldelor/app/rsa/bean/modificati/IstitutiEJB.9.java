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
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends GenericConnectionEJB {
	
	private routine_presenze cg = new routine_presenze();
	private String ver = "12-";
	
	public Vector query_comboGiorniSelezionatiIst(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
	
		LOG.info("9-IstitutiEJB_3  query_comboGiorniIst -- H == "+h.toString());
		Vector vnuovo = new Vector();
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;

		try {
			dbc = super.logIn(mylogin);
			// Both keys come from h and go through escapeQuotes; a missing key yields the text
			// "null" in the WHERE clause and simply returns no rows.
			String myselect = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + escapeQuotes(h.get("cod_istituto")) + "' "+
								"AND cod_tipoist = '" + escapeQuotes(h.get("cod_tipoist")) + "' " +
								" ORDER BY giorno_sett ";
			LOG.info("9-IstitutiEJB_3 query_comboGiorniIst -- select: " + myselect);
			dbcur = dbc.startCursor(myselect);

			Vector vdbr = dbcur.getAllRecord();
			Hashtable tradGG = cg.getHashTraduzioni();
			if (vdbr!=null && vdbr.size()>0){
				for (int i=0; i<vdbr.size(); i++){
					ISASRecord rec = (ISASRecord)vdbr.get(i);
					// giorno_sett must be present on every row; a null here throws and the whole
					// call ends in the generic SQLException.
					String giorno = rec.get("giorno_sett").toString();
					Hashtable r = new Hashtable();
					r.put("codice", giorno);
					// Codes with no entry in the translation table still produce a row, with a
					// placeholder description, so the list keeps one entry per stored day.
					if (tradGG.get(giorno)!=null)
						r.put("descrizione", tradGG.get(giorno));
					else
						r.put("descrizione", "Nessun giorno selezionato");
					vnuovo.add(r);
				}
			}

			// Normal exit path closes everything itself and sets done, so the finally block skips
			// a second close.
			if (dbcur != null)
				dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
      		return vnuovo;

		} catch (Exception e) {
			LOG.info("Errore eseguendo RSA MOTDIM: query_combo " + e);
		    throw new java.sql.SQLException("Errore eseguendo RSA MOTDIM: query_combo ");
		} finally {
			// Only runs on failure. If logIn threw, dbc is still null and dbc.close() throws; that
			// exception is swallowed and logged here.
			if (!done) { 
				try {
					if (dbcur != null)
						dbcur.close();
					dbc.close();
					super.close(dbc);
				}	catch (Exception e2) { 
		        			LOG.info("Errore eseguendo MOTDIM -- MOTDIM " + e2);
				}
      		}	
		}	
	}	

		
	public Vector query_comboGiorni(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
		return query_comboGiorni(mylogin, h, false);
	}

	public Vector query_comboGiorniIsasRecord(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException{
		return query_comboGiorni(mylogin, h, true);	
	}

	/**
	 * Always builds seven entries, codes "1" to "7", from the translation table, with no table
	 * read; the connection is opened only for newRecord.
	 */
	public Vector query_comboGiorni(myLogin mylogin, Hashtable h, boolean isasRecord) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
	
			LOG.info("9-IstitutiEJB_3  query_comboGiorni -- H == "+h.toString());
			Vector vnuovo = new Vector();
			boolean done = false;
			ISASConnection dbc = null;
			
	
			try {
				dbc = super.logIn(mylogin);
				Hashtable tradGG = cg.getHashTraduzioni();
				for (int i=1; i<=7; i++){
					// Each code 1..7 must exist in the translation table, otherwise toString on
					// null throws and the call fails as a whole.
					String descr = tradGG.get(i+"").toString();
					// With isasRecord the entries are ISASRecord rows on "tab_voci", otherwise
					// plain Hashtables; both carry the same keys codice and descrizione.
					if(isasRecord){
					    ISASRecord r = dbc.newRecord("tab_voci");
					    r.put("codice", i+"");
					    r.put("descrizione", descr);
					    vnuovo.add(r);	
					}else{
					    Hashtable r = new Hashtable();
  				        r.put("codice", i+"");
					    r.put("descrizione", descr);
					    vnuovo.add(r);
					}
				}
				
				dbc.close();
				super.close(dbc);
				done = true;
      			return vnuovo;
	
  	       } catch (Exception e) {
			   LOG.info("9-IstitutiEJB_3  Errore eseguendo query_comboGiorni" + e);
			   throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo query_comboGiorni ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo query_comboGiorni" + e2);
				}
      		}	
		}	
	}	

	
	/**
	 * Fills dbr in place from its st_comu code: descrizione from comuni, then codreg, codasl and
	 * codzon where those are non-empty. An empty or absent st_comu leaves dbr unchanged.
	 */
	private void getRegAslZona(ISASConnection dbc, ISASRecord dbr) throws Exception{
		LOG.info("9-IstitutiEJB_3  - getRegAslZona() - DBR == " + dbr.getHashtable().toString());
		try{
				if(dbr.get("st_comu")!=null && !dbr.get("st_comu").equals("")){
					String comune = dbr.get("st_comu").toString();
					String selComu = "SELECT * FROM comuni WHERE codice = '" + escapeQuotes(comune) + "' ";
					LOG.info("9-IstitutiEJB_3   getRegAslZona() - COMUNI == " + selComu);
					ISASRecord com = dbc.readRecord (selComu);
					if(com!=null){
						// Assumes every found comune has a descrizione; a null there throws and is
						// rethrown to the caller.
						dbr.put("descrizione", com.get("descrizione").toString());
						if(com.get("cod_reg")!=null && !com.get("cod_reg").equals(""))
							dbr.put("codreg", com.get("cod_reg").toString());
						if(com.get("cod_usl")!=null && !com.get("cod_usl").equals(""))
							dbr.put("codasl", com.get("cod_usl").toString());
						// codzon is reached only via the district, so it is set only when both the
						// comune has cod_distretto and that district has cod_zona.
						if(com.get("cod_distretto")!=null && !com.get("cod_distretto").equals("")){
							String distr = com.get("cod_distretto").toString();
							String sel = " SELECT * FROM distretti WHERE  cod_distr = '" + escapeQuotes(distr) + "' ";
							LOG.info("9-IstitutiEJB_3   getRegAslZona() - distretti == " + sel);
							ISASRecord recDis = dbc.readRecord(sel);
							if(recDis!=null && (recDis.get("cod_zona")!=null && !recDis.get("cod_zona").equals("")))
								dbr.put("codzon", recDis.get("cod_zona").toString());
						}
					}
				}
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getRegAslZona() - " + e);
			throw e;
		}
		return;
	}
	
	public ISASRecord getIstitutoIngresso(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String tipoist = null;
		String orgmod = null;
		String ist = null;
		//Chiave istituto
		try{
			tipoist = h.get("tipoist").toString();
			orgmod = h.get("org_mod").toString();
			ist = h.get("ist_codice").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstitutoIngresso() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			String sel = "SELECT i.*, t.* FROM istituti i, rsa_tipologia_istituto t " +
			"WHERE  i.ist_codice = t.codice_ist AND i.ist_codice = '" + escapeQuotes(ist) + "' AND " +
			" t.tipoist = '" + escapeQuotes(tipoist) + "' AND t.org_mod = '" + escapeQuotes(orgmod) + "' ";
			LOG.info("9-IstitutiEJB_3  getIstitutoIngresso() -- " + sel);
			// readRecord returns a single record; null is passed back unchanged when no institute
			// matches the three keys.
			rec = dbc.readRecord(sel);
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		}catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstitutoIngresso() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstitutoIngresso() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstitutoIngresso() " + e2);
				}
      		}
		}
	}
	
	/**
	 * Never throws: any failure is logged and the empty string returned, the same result as a
	 * missing description.
	 */
	private String getDescrPresidio( ISASConnection dbc, String codiceIst, String codReg, String codUsl){		
		String punto = "9-IstitutiEJB_3 .getDescrPresidio ";
		String descrizione = "";
		try{
			String strQuery = "SELECT * FROM presidi WHERE  codreg = '"+ escapeQuotes(codReg)+"' AND codazsan = '"+ escapeQuotes(codUsl)+"' AND codpres = '"+ escapeQuotes(codiceIst)+"'";
			LOG.info(punto + "Query>"+ strQuery +"<");
			ISASRecord dbr = dbc.readRecord(strQuery);
			descrizione = getValoreString(dbr, "despres");
		}catch(Exception ex){
			stampa(punto, "Errore recuper descrizione>"+ ex );
		}
		return descrizione;
	}

	/**
	 * Returns "" for a null dbr, a missing key or a null value, so callers need no null checks.
	 */
	private String getValoreString(ISASRecord dbr,  String keyValue){
		String punto = "9-IstitutiEJB_3 .getValoreString ";
		String valore = "";
		try{
			Object obj = dbr.get(keyValue);
			if(obj!=null)
				valore = obj+"";
		}catch(Exception e){
			stampa(punto, "Errore nella lettura della proprieta'>"+ keyValue+"<\n "
						+ "valido>" + (dbr!=null) + "<\n"
						+ " valori>"+ (dbr!=null ? (dbr.getHashtable()+"") : "NON VALIDO" ) + "<" );
		}
		return valore;			
	}
	
	private void stampa(String punto, String messaggio){
		LOG.info(punto +"Messaggio>"+ messaggio +"<");
	}
	
	/**
	 * Doubles every single quote so the value stays inside a SQL string literal, e.g. O'Neil
	 * becomes O''Neil. String.valueOf turns null into the text "null", so a missing key matches
	 * the literal string "null" instead of failing.
	 */
	private static String escapeQuotes(Object valore){
		return String.valueOf(valore).replace("'", "''");
	}
	
	private boolean valida(String valore){
		if(valore!=null && valore.trim().length()>0){
			return true;
		}
		return false;
	}
	
	public ISASRecord getIstituto(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String ist = null;
		//Chiave istituto
		try{
			ist = h.get("ist_codice").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstituto() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			String sel = "SELECT i.* FROM istituti i WHERE i.ist_codice = '" + escapeQuotes(ist) + "'";
			LOG.info("9-IstitutiEJB_3  getIstituto() -- " + sel);
			rec = dbc.readRecord(sel);
			
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstituto() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstituto() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstituto() " + e2);
				}
      		}
		}
	}
	
	public ISASRecord getIstitutoAndSts11(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String tipoist = null;
		String cod_mod_evento = null;
		String ist = null;
		//Chiave istituto
		try{
			tipoist = h.get("tipoist").toString();
			ist = h.get("ist_codice").toString();
			cod_mod_evento = h.get("cod_mod_evento").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstitutoIngresso() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			// tipoist in the result is the alias of m.flag_tipo_ric, which equals t.tipoist by the
			// join, so the value matches the requested one.
			String sel = "SELECT i.*, t.codice_ist_sts11, m.flag_tipo_ric tipoist, m.cod_mod_evento FROM istituti i, rsa_tipologia_istituto t, rsa_trmodulo m " +
			"WHERE i.ist_codice = t.codice_ist AND i.ist_codice = '" + escapeQuotes(ist) + "'" +
			" AND m.flag_tipo_ric = '" + escapeQuotes(tipoist) + "'"+
			" AND m.cod_mod_evento = '" + escapeQuotes(cod_mod_evento) + "'"+
			" AND m.flag_tipo_ric = t.tipoist" +
			" AND m.cod_mod_rsa = t.org_mod";
			LOG.info("9-IstitutiEJB_3  getIstituto() -- " + sel);
			rec = dbc.readRecord(sel);
			
			// The presidio lookup runs only when an STS11 code is set; desc_ist_sts11 is added
			// only when a presidio with a description is found.
			if(rec!=null && rec.get("codice_ist_sts11")!=null){
				// codazsan and codreg are optional here; if absent they become the text "null" in
				// the query and the description is simply not found.
				String cod_azsan = (String)h.get("codazsan");
				String cod_reg = (String)h.get("codreg");
				String selS = "SELECT * FROM presidi WHERE codpres = '" + escapeQuotes(rec.get("codice_ist_sts11"))+"'" +
									" AND codazsan = '" + escapeQuotes(cod_azsan)+"'"+
									" AND codreg = '" + escapeQuotes(cod_reg)+"'";
				LOG.info("9-IstitutiEJB_3  getIstituto() decod sts11-- " + selS);
				ISASRecord recS =  dbc.readRecord(selS);
				if(recS!=null && recS.get("despres")!=null){
					rec.put("desc_ist_sts11", (String)recS.get("despres"));
				}
			}
			
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstituto() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstituto() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstituto() " + e2);
				}
      		}
		}
	}
	
	public void deleteEnte(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		boolean done = false;
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin);
			// Read and delete share one transaction, so a failure in either is rolled back.
			dbc.startTransaction();		
			// queryKeyEnti is called with false; the record it returns is deleted as is.
			ISASRecord dbr = queryKeyEnti(dbc, h,false);
			deleteEnte(dbc, dbr);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		} catch (DBRecordChangedException e) {
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			// On a rollback failure the original error is wrapped in a SQLException instead of
			// being rethrown with its own type.
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e );
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			e.printStackTrace();
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			}
			throw e; 
		} catch (Exception e){
			e.printStackTrace();
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			}
			// Any other exception type reaches the caller only as SQLException, with the original
			// message included.
			throw new java.sql.SQLException("9-IstitutiEJB_3  deleteEnte() - [" + e + "]");
	    } finally {
			if (!done) {
				try {
					dbc.close();			
					super.close(dbc);
				} catch (Exception e2) {
					e2.printStackTrace();
					System.out.println(e2);
				}
			}
		}
	}    
	
	private void deleteEnte(ISASConnection dbc, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException   {
		try {
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			e.printStackTrace();
			e.printStackTrace();
			throw e;
		} catch (ISASPermissionDeniedException e) {
			e.printStackTrace();
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
			throw new SQLException("Errore eseguendo una delete() - " + e);
		}	
	}

	/**
	 * Uses the caller's connection and leaves it open; the caller owns its lifecycle.
	 */
	public String recuperaDescrizioneCodiceOrps(ISASConnection dbc, String istCodice, String codiceOrps) throws SQLException {
		String punto = ver + "recuperaDescrizioneCodiceOrps ";
		String descrizioneCodiceOrps = "";
		try{
			String query = queryCodiceOrps(istCodice, codiceOrps );
			LOG.debug(punto + " query >> " + query );
			ISASRecord dbr = dbc.readRecord(query);
			descrizioneCodiceOrps = ISASUtil.getValoreStringa(dbr, "descrizione");
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKey()  " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo una queryKey() ");
		}

		return descrizioneCodiceOrps;
	}
	
	/**
	 * Lists every ORPS code for the institute: the empty filter makes queryCodiceOrps skip the
	 * cod_orps condition.
	 */
	public Vector queryCodiceOrps(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "queryCodiceOrps ";
		LOG.info("9-IstitutiEJB_3  query() - H == " + h.toString());
		Vector<ISASRecord> vdbr = new Vector<ISASRecord>();
		String query = "";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;

		String istCodice = ISASUtil.getValoreStringa(h, "ist_codice"); 
		
		try {		
			dbc = super.logIn(mylogin);
			query = queryCodiceOrps(istCodice, "");
			dbcur = dbc.startCursor(query);
			if(dbcur!=null){
				vdbr = dbcur.getAllRecord();
			}
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE query() " + e);
			throw new SQLException("Errore eseguendo una query()  ");
		} finally {
			// Closes cursor and connection on every path, including success, because there is no
			// close in the try block.
			logout_nothrow(punto, dbcur, dbc);
		}
		return vdbr;
	}

	private String queryCodiceOrps( String istCodice, String codiceOrps){
		String punto = ver + "queryCodiceOrps ";
		// descrizione is built as "cod_orps-cod_tipo_ass", e.g. 123 and A give "123-A". The join
		// matches istituti to istituti_codorps on STS11 code, region and health unit.
		String query = "SELECT  cod_orps || '-' || cod_tipo_ass as descrizione, p.* FROM istituti i, istituti_codorps p " +
				" where  ist_codice = '"+ escapeQuotes(istCodice) +"'  and i.ist_sts11 = p.codsts11 " +
				" and i.cod_reg = p.codreg  and i.cod_usl = p.codazsan  ";
		// Adds the code filter only for a non-blank code, so "" returns all codes for the
		// institute.
		if(ISASUtil.valida(codiceOrps)){
			query += " and cod_orps = '"+ escapeQuotes(codiceOrps) +"' ";
		}
		LOG.trace(punto + " query() " + query);
		return query;
	}

}
