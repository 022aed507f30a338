package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.BigDecimalCalculator;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.dateutility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class IstitutiEJB extends GenericConnectionEJB {
	NumberDateFormat	ndf = new NumberDateFormat();
	private BigDecimalCalculator calc = new BigDecimalCalculator(4,6);
	dateutility			dt = new dateutility();


	/**
	 * Legge il legame istituto/ente gestore e aggiunge la descrizione dell'ente
	 */
	private ISASRecord queryKeyEntiUpdate(ISASConnection dbc, Hashtable h, boolean join) throws Exception {
		String codice =  null;
		String data = null;
		String id_ente_gestore = null;
		try  
		{
			// All three key fields must be present. A missing one makes toString throw, and this
			// is reported as a missing primary key.
			codice = h.get("codice_ist").toString();
			id_ente_gestore = h.get("id_ente_gestore").toString();
			data = h.get("data_inizio").toString();
		}
		catch (Exception e) 
		{
			System.out.println("9-IstitutiEJB_3  ERRORE queryKeyEnti(private)  - manca chiave primaria - " + e);
			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyEnti(private) : manca la chiave primaria");
		}
		try 
		{
			String myselect = "";
			// Single quotes are doubled so that values containing apostrophes stay inside the SQL
			// literal.
			myselect =	"SELECT * FROM rv_rsa_ist_eg WHERE  codice_ist = '"+codice.replace("'", "''")+"' "+
						" OR id_ente_gestore = '"+id_ente_gestore.replace("'", "''")+"' ";

			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				// The description of the managing body comes from rv_rsa_eg and is attached to the
				// returned record under desc_ente.
				String ente=dbr.get("id_ente_gestore").toString();
				String desc_ente=ISASUtil.getDecode(dbc,"rv_rsa_eg","id_ente_gestore",ente,"desc_ente");
				dbr.put("desc_ente",desc_ente);
			}
			LOG.info("9-IstitutiEJB_3  queryKeyEnti(private1) -- "+myselect);
			return dbr;
		}
		catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE queryKeyEnti(private) "+e) ;
			throw e; 
		}
	}


	/**
	 * INSERISCE TARIFFA
	 */
	private ISASRecord insertTariffe(ISASConnection dbc, Hashtable h) throws Exception 
	{
		LOG.info("9-IstitutiEJB_3  insertTariffe(private) - H == " + h.toString()) ;
		try 
		{
			ISASRecord dbr = dbc.newRecord("rsa_tariffe");
			Enumeration n = h.keys();
	
			while(n.hasMoreElements()) 
			{
				String e =n.nextElement().toString();
				dbr.put(e,h.get(e));
			}

			// tar_imponi is required here. If it is missing or not numeric, the parse fails and
			// the error is rethrown as SQLException.
			double imponib = Double.parseDouble(h.get("tar_imponi").toString());
			double iva = 0.00;
			// An empty VAT value is treated as zero rather than being parsed.
			if (h.containsKey("tar_iva") && !h.get("tar_iva").equals("")) iva = Double.parseDouble(h.get("tar_iva").toString());
			double tot = imponib;
			// The total is the taxable amount plus the VAT percentage. For example, 100 with 22%
			// VAT gives 122; with no VAT the total is just 100.
			if (iva>0) tot = (imponib + ((imponib*iva)/100));
			dbr.put("tar_totale",new Double(calc.rounded(tot)));

			// The caller's map is copied onto the new row before tar_totale is set, so any total
			// the caller supplied is replaced by the computed one.
			LOG.info("9-IstitutiEJB_3  insertTariffe(private) - DBR CHE SCRIVO == " + dbr.getHashtable().toString()) ;
			dbc.writeRecord(dbr);
			// Re-reads the row so the caller gets it as stored.
			dbr = queryKeyTariffe(dbc, h, true);
			return dbr;
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe(private) "+e);
			throw new SQLException("Errore eseguendo una insertTariffe(private) - "+e);
		}	
	}

	/**
	 * INSERISCE ENTE
	 */
	private ISASRecord insertEnti(ISASConnection dbc, Hashtable h) throws Exception 
	{
		LOG.info("9-IstitutiEJB_3  insertEnti(private) - H == " + h.toString()) ;
		try 
		{
			ISASRecord dbr = dbc.newRecord("rv_rsa_ist_eg");
			Enumeration n = h.keys();
	
			while(n.hasMoreElements()) 
			{
				String e =n.nextElement().toString();
				dbr.put(e,h.get(e));
			}
	
			dbc.writeRecord(dbr);
			dbr = queryKeyEnti(dbc, h, true);
			return dbr;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti(private) "+e);
			throw new SQLException("Errore eseguendo una insertEnti(private) - "+e);
		}	
	}
	/**
	 * INSERISCE TARIFFA
	 * 
	 */
	public ISASRecord insertTariffe(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		LOG.info("9-IstitutiEJB_3  insertTariffe() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			// The connection is opened and the transaction started here. Each catch below rolls
			// back, and the finally block closes the connection only when the commit path did not
			// finish.
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertTariffe(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			// done marks that the connection was already closed, so the finally block does not
			// close it a second time.
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+ "]");
			// If the rollback itself fails, its error replaces the original exception.
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e1) { LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() "+e1); }
			}
		}				
	}

	/**
	 * INSERISCE ENTE
	 * 
	 */
	public ISASRecord insertEnti(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		LOG.info("9-IstitutiEJB_3  insertEnti() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertEnti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e1) { LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() "+e1); }
			}
		}				
	}
	
	/**
	 * AGGIORNA TARIFFA
	 * 
	 */
	public ISASRecord updateTariffe(myLogin mylogin, ISASRecord dbrRsaTariffe) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		// A null record is turned into an empty map, so the key lookup fails inside the
		// transaction and the error is reported through the usual handling.
		return updateTariffe(mylogin, (dbrRsaTariffe != null) ? dbrRsaTariffe.getHashtable() : new Hashtable());
	}
	/**
	 * AGGIORNA TARIFFA 2
	 * 
	 */
	public ISASRecord updateTariffe(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		LOG.info("9-IstitutiEJB_3  updateTariffe() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// An update deletes the existing rate and inserts it again from the map. If no row
			// matches the key, nothing is written and null is returned.
			ISASRecord dbr = queryKeyTariffe(dbc, h, false);
    
			if (dbr!=null) {
				// The delete and the insert run in the same transaction, so on failure the
				// rollback restores the old row.
				dbc.deleteRecord(dbr);
				dbr = insertTariffe(dbc, h);
			}

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { LOG.info("9-IstitutiEJB_3  updateTariffe() "+e2); }
			}
		}				
	}
	/**
	 * AGGIORNA ENTE
	 * 
	 */
	public ISASRecord updateEnti(myLogin mylogin, ISASRecord dbr)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{	
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			String myselect = "";
			dbc = super.logIn(mylogin);
			String id_ente_gestore =(String)dbr.get("id_ente_gestore");
			String codice_ist= (String)dbr.get("codice_ist");
			LOG.info("id_ente_gestore"+id_ente_gestore);
			LOG.info("codice_ist"+codice_ist);
				// The record is written without an explicit transaction and then read back by its
				// institute and managing-body pair, so the caller receives the stored values.
				dbc.writeRecord(dbr);
				myselect ="SELECT * FROM rv_rsa_ist_eg WHERE "+
				"id_ente_gestore = '"+id_ente_gestore.replace("'", "''")+"' AND codice_ist = '"+codice_ist.replace("'", "''")+"'";
				LOG.info("QUERY_UPDATE"+myselect);
				dbr = dbc.readRecord(myselect);
			
			dbc.close();
			super.close(dbc);
			
			done = true;
			return dbr;
		}
		catch (DBRecordChangedException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
			throw new SQLException("IstitutiEJB: Errore eseguendo una update() - "+e1);
		}
		finally 
		{
			if (!done) 
			{
				// Rilascia la connessione
				try 
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e2) { System.out.println("IstitutiEJB: update - Eccezione nella chiusura della connessione= "+e2); }
			} 
		}
	}
	
	/**
	 * Cancella tabella tariffe	
	 */
	public void deleteTariffa(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		deleteTariffa(mylogin, (dbr != null) ? dbr.getHashtable() : new Hashtable());
	}
	
	/**
	 * Cancella tabella tariffe 2
	 */
	public void deleteTariffa(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();

			// The row to delete is located by its key from the map inside the same transaction as
			// the delete.
			ISASRecord dbr = queryKeyTariffe(dbc, h, false);
			deleteTariffa(dbc, dbr);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw e;
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw new SQLException("9-IstitutiEJB_3  deleteTariffa() - [" +e+"]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				} 
				catch (Exception e2) { LOG.info(e2); }
			}
		}
	}
	/**
	 * Cancella tabella tariffe 3
	 */
	private void deleteTariffa(ISASConnection dbc, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		try 
		{
			dbc.deleteRecord(dbr);
		}
		catch (DBRecordChangedException e) 
		{
			LOG.info(e);
			throw e;
		}
		catch (ISASPermissionDeniedException e) 
		{
			LOG.info(e);
			throw e;
		}
		catch (Exception e1) 
		{
			LOG.info(e1);
			throw new SQLException("Errore eseguendo una delete() - " + e1);
		}
	}

	/**
	 * Cancella tabella enti	
	 */
	public void deleteEnti(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			// The record passed in is deleted directly, without a transaction or a new lookup.
			dbc.deleteRecord(dbr);
			dbc.close();
			super.close(dbc);
			done = true;
		}
		catch (DBRecordChangedException e) {
			e.printStackTrace();
			LOG.info(e);
			throw e;
		}
		catch (ISASPermissionDeniedException e2) {
			e2.printStackTrace();
			LOG.info(e2);
			throw e2;			
		}
		catch (Exception e3) {
			e3.printStackTrace();
			LOG.info(e3);
			throw new SQLException("Errore eseguendo una delete() - " +e3);
		}
		finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} 
				catch (Exception e2) {
					e2.printStackTrace();
					LOG.info(e2);
				}
			}
		}
	}
	
	//replica select per copia tariffe assistiti
	public ISASRecord copia_tariffe(myLogin mylogin, Hashtable h) throws Exception
	{		
		LOG.info("9-IstitutiEJB_3  copia_tariffe() - H == "+h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		double aumento=0;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			String codist=h.get("tar_codist").toString();
			String nuovaDataInizio = h.get("tar_datini_new").toString();
			String vecchiaDataInizio = h.get("tar_datini_old").toString();
			// The old rate is closed on the day before the new start date, so the two periods meet
			// without overlapping. For example, a new start of 2024-03-01 closes the old rate on
			// 2024-02-29.
			String dataFine = dt.getDataNGiorni(nuovaDataInizio,-1);
			String tariffa = h.get("tar_codice").toString();
			// The increase is optional. If it is missing, null or empty it stays 0, and the new
			// rate keeps the old taxable amount.
			if(h.containsKey("aumento") && h.get("aumento") != null && !h.get("aumento").toString().equals("")) aumento = Double.parseDouble((String)h.get("aumento"));
			LOG.info("AUMENTO == "+aumento);
			// Matches only a rate that starts on the old start date and is still open, or ends
			// after the computed closing day. readRecord returns a single record, so only one rate
			// code per institute is copied per call.
			String myselect = " SELECT t.* FROM rsa_tariffe t WHERE  t.tar_codist = '"+codist.replace("'", "''")+"' AND "+
							  " (t.tar_datfin IS NULL  OR t.tar_datfin > "+formatDate(dbc,dataFine) +") AND t.tar_datini="+formatDate(dbc,vecchiaDataInizio)+" and tar_codice='"+tariffa.replace("'", "''")+"'";
			LOG.info("9-IstitutiEJB_3  copia_tariffe() - "+myselect);
            ISASRecord dbTar = dbc.readRecord(myselect);
			double importo = 0;
			double iva = 0;
			if(dbTar != null)
			{
				//chiudo tariffa vecchia
				dbTar.put("tar_datfin", ndf.formDate(dataFine, "aaaa-mm-gg"));
				dbc.writeRecord(dbTar);
				LOG.info("TARIFFA CHIUSA == "+dbTar.getHashtable().toString());
			
				//scrivo la nuova tariffa
				ISASRecord dbNew = dbc.newRecord("rsa_tariffe");
				// Every column of the old row is copied first. The key, dates and amounts are then
				// overwritten below, so any other column carries over unchanged.
				Enumeration n = dbTar.getHashtable().keys();	
				while(n.hasMoreElements()) 
				{
					String e =(String)n.nextElement();
					dbNew.put(e,dbTar.get(e));
				}
				
				if(dbTar.get("tar_imponi")!=null)importo = Double.parseDouble(dbTar.get("tar_imponi").toString());
				if(dbTar.get("tar_iva")!=null)iva = Double.parseDouble(dbTar.get("tar_iva").toString());
				
				// The increase is added to the taxable amount before VAT is applied. For example,
				// 100 plus an increase of 5 with 10% VAT gives a taxable amount of 105 and a total
				// of 115.5.
				importo = calc.sum(importo,aumento);
				dbNew.put("tar_codist",(String)h.get("tar_codist"));
				dbNew.put("tar_codice",dbTar.get("tar_codice"));
				dbNew.put("tar_datini",ndf.formDate(nuovaDataInizio, "aaaa-mm-gg"));
				// An empty end date leaves the new rate open-ended, which is what the selection
				// above treats as still current.
				dbNew.put("tar_datfin","");
				dbNew.put("tar_imponi",importo+"");
					
				// With zero or missing VAT the total equals the increased taxable amount.
				if(iva>0)
				{
					importo = calc.sum(importo,calc.percentage(importo,iva));
				}
				dbNew.put("tar_totale",new Double(calc.rounded(importo)));
				dbc.writeRecord(dbNew);
				
				//SISTEMO EVENTUALI RETTE ASSISTITI
				controllaTariffeAssistito(dbc, h);
			}
			// done is set even when no matching rate was found. In that case the finally block
			// skips the rollback and the method returns null.
			done=true;
			return dbTar;
		}
		catch (DBRecordChangedException e) 
		{
			throw e;
		}
		catch (ISASPermissionDeniedException e) 
		{
			throw e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw newEjbException("Errore in copia_tariffe",ex);
		}
		finally 
		{
			// Only an unfinished run is rolled back. The logout runs in every case.
			if (!done) rollback_nothrow("copia_tariffe", dbc);
			logout_nothrow("copia_tariffe",dbc);
		}
	}

}
