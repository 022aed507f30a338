package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each anagra_c row is one dated variation of a patient record, and every read by key here uses
 * n_cartella together with data_variazione. Every public method opens its own connection through
 * logIn and releases it before returning. The exception is selectLastValue(ISASConnection,
 * String), which leaves the connection to its caller.
 */
public class Anagra_cEJB extends GenericConnectionEJB
{

	/**
	 * Restituisce il numero di cartella in forma numerica per la query.
	 * @param nCartella numero di cartella
	 * @return il numero di cartella, null se assente
	 */
	private static String numCartella(String nCartella)
	{
		// Parsing as long strips blanks and leading zeros, so " 0042 " becomes "42" for the
		// unquoted numeric comparison. Non-numeric text throws NumberFormatException. A null
		// number yields null, which string concatenation then writes into the query as the word
		// null.
		return nCartella == null ? null : String.valueOf(Long.parseLong(nCartella.trim()));
	}

	/**
	 * leggo la variazione di un paziente fornendo il codice della cartella e
	 * la sua data di variazione
	 * @param mylogin dati di login
	 * @param h contiene n_cartella e data_variazione
	 * @throw SQLException
	 * @return l'attributo dbr è un ISASRecord con tutti i campi della tabella
	 * anagra_c
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h)
	throws SQLException
	{
		// done is set only after the connection is released on the success path, so the finally
		// block closes it only when an exception interrupted that path. If logIn itself failed,
		// dbc is still null. The error raised in the cleanup is then caught and printed, and the
		// original exception still propagates.
		boolean done = false;
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		String datavar = (String) h.get("data_variazione");
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);
			myselect = "Select * from anagra_c where n_cartella=" + numCartella((String) h.get("n_cartella")) + " and " + "data_variazione=" + formatDate(dbc, datavar);
			
			dbr = dbc.readRecord(myselect);

			dbc.close();
			super.close(dbc);
			done = true;

			return dbr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw newEjbException("Errore eseguendo una queryKey(): " + e.getMessage(), e);
		}
		finally
		{
			if(!done)
			try
			{
				dbc.close();
				super.close(dbc);
			}

			catch (Exception ex)
			{
				System.out.println(ex);
			}
		}

	}
	
	/**
	 * Restituisce un vettore di ISASRecord con tutti campi corrispondenti al dato codice.
	 * @param mylogin dati di login
	 * @param h contiene n_cartella
	 * @throws SQLException
	 */
	public Vector query(myLogin mylogin, Hashtable h)
	throws SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		ISASRecord dbr = null;
		ISASRecord dbrcomunires = null;
		ISASRecord dbrcomunirep = null;
		ISASRecord dbrcomunidom = null;
		ISASRecord dbrareadisres = null;
		ISASRecord dbrareadisdom = null;
		ISASRecord dbrareadisrep = null;
		ISASRecord dbrmed = null;
		ISASRecord dbrese = null;
		String myselect = "";
		Vector vdbr = new Vector();
		
		try
		{
			dbc = super.logIn(mylogin);
			// Ascending order puts the oldest variation first and the newest last in the returned
			// vector.
			myselect = "Select * from anagra_c where n_cartella= " + numCartella((String) h.get("n_cartella")) + " ORDER BY data_variazione ASC ";
			dbcur = dbc.startCursor(myselect);
			vdbr = dbcur.getAllRecord();

			// The lookups below run on the same connection while iterating the vector already
			// returned by getAllRecord.
			Enumeration en = vdbr.elements();
			while (en.hasMoreElements())
			{
				// Every description key is preset to an empty string before its lookup. Callers
				// therefore always find the key, even when the code is empty or no matching row
				// exists.
				dbr = (ISASRecord) en.nextElement();

				// leggere descrizione codice comune di residenza e la sua
				// provincia
				dbr.put("comresdescr", "");
				dbr.put("resprov", "");
				dbr.put("rescap", "");

				if ((dbr.get("citta") != null) && (!dbr.get("citta").equals("")))
				{
					String myselcomunires = "SELECT * FROM comuni WHERE codice='" + dbr.get("citta") + "'";
					dbrcomunires = dbc.readRecord(myselcomunires);
					if (dbrcomunires != null)
					{
						dbr.put("comresdescr", dbrcomunires.get("descrizione"));
						dbr.put("resprov", dbrcomunires.get("cod_pro"));
						dbr.put("rescap", dbrcomunires.get("cod_cap"));
					}
				}

				// leggere descrizione codice comune di domicilio e la sua
				// provincia
				dbr.put("comdomdescr", "");
				dbr.put("domprov", "");
				if ((dbr.get("dom_citta") != null) && (!dbr.get("dom_citta").equals("")))
				{
					String myselcomunidom = "SELECT * FROM comuni WHERE codice='" + dbr.get("dom_citta") + "'";
					dbrcomunidom = dbc.readRecord(myselcomunidom);
					if (dbrcomunidom != null)
					{
						dbr.put("comdomdescr", dbrcomunidom.get("descrizione"));
						dbr.put("domprov", dbrcomunidom.get("cod_pro"));
					}
				}

				// descrizione reperibilita'
				dbr.put("comreperibdescr", "");
				if ((dbr.get("comune_rep") != null) && (!dbr.get("comune_rep").equals("")))
				{
					String myselcomunirep = "SELECT * FROM comuni WHERE codice='" + dbr.get("comune_rep") + "'";
					dbrcomunirep = dbc.readRecord(myselcomunirep);
					if (dbrcomunirep != null)
					{
						dbr.put("comreperibdescr", dbrcomunirep.get("descrizione"));
					}
				}

				dbr.put("meddescr", "");
				if ((dbr.get("cod_med") != null) && (!dbr.get("cod_med").equals("")))
				{
					String myselmed = "SELECT mecogn,menome FROM medici WHERE mecodi='" + dbr.get("cod_med") + "'";
					dbrmed = dbc.readRecord(myselmed);
					if (dbrmed != null)
					{
						// If mecogn or menome is null, concatenation writes the word null into
						// meddescr.
						dbr.put("meddescr", dbrmed.get("mecogn") + " " + dbrmed.get("menome"));
					}
				}

				dbr.put("esenzdescr", "");
				if ((dbr.get("cod_esenzione") != null) && (!dbr.get("cod_esenzione").equals("")))
				{
					String myselese = "SELECT descrizione FROM esenzioni WHERE cod_esenzione='" + dbr.get("cod_esenzione") + "'";
					dbrese = dbc.readRecord(myselese);
					if (dbrese != null)
					{
						dbr.put("esenzdescr", dbrese.get("descrizione"));
					}
				}

				// leggere descrizione area disagio residenza
				dbr.put("areadisdescr", "");
				// This method stores the area descriptions under areadisdescr and areadisdomdescr.
				// selectLastValue uses desc_area_res and desc_area_dom for the same lookups, so
				// callers must read the key that matches the method they called.
				if ((dbr.get("areadis") != null) && (!dbr.get("areadis").equals("")))
				{
					String myselareadisres = "SELECT * FROM areadis WHERE codice='" + dbr.get("areadis") + "'";
					dbrareadisres = dbc.readRecord(myselareadisres);
					if (dbrareadisres != null)
					{
						dbr.put("areadisdescr", dbrareadisres.get("descrizione"));
					}
				}

				// leggere descrizione area disagio domicilio
				dbr.put("areadisdomdescr", "");
				if ((dbr.get("dom_areadis") != null) && (!dbr.get("dom_areadis").equals("")))
				{
					String myselareadisdom = "SELECT * FROM areadis WHERE codice='" + dbr.get("dom_areadis") + "'";
					dbrareadisdom = dbc.readRecord(myselareadisdom);
					if (dbrareadisdom != null)
					{
						dbr.put("areadisdomdescr", dbrareadisdom.get("descrizione"));
					}
				}

				// leggere descrizione area disagio reperibilita'
				dbr.put("desc_area_reperib", "");
				if ((dbr.get("areadis_rep") != null) && (!dbr.get("areadis_rep").equals("")))
				{
					String myselareadisrep = "SELECT * FROM areadis WHERE codice='" + dbr.get("areadis_rep") + "'";
					dbrareadisrep = dbc.readRecord(myselareadisrep);
					if (dbrareadisrep != null)
					{
						dbr.put("desc_area_reperib", dbrareadisrep.get("descrizione"));
					}
				}

			}//while
			dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;

			return vdbr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException("Errore eseguendo una query()  ");
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}

	}
	
	/**
	 * inserisce una variazione sul paziente.
	 * @param mylogin dati di login
	 * @param h campi della variazione
	 * @throw SQLException
	 * @return l'attributo dbr è un ISASRecord con tutti i campi della tabella
	 * anagra_c inseriti
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		boolean done = false;
		String cartella = null;
		String data_variazione = null;
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		String myselect = "";
		String datavar = (String) h.get("data_variazione");
		
		try
		{
			// Key values are resolved in their own block, so a bad or missing n_cartella or date
			// is reported as a missing primary key before any record is built. A login failure in
			// this block surfaces with the same message.
			dbc = super.logIn(mylogin);
			cartella = numCartella((String) h.get("n_cartella"));
			data_variazione = formatDate(dbc, datavar);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException("Errore: manca la chiave primaria");
		}

		try
		{
			dbr = dbc.newRecord("anagra_c");
			// Every entry of h is copied into the new record, n_cartella and data_variazione
			// included.
			Enumeration n = h.keys();
			while (n.hasMoreElements())
			{
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			// The row is read back by key after the write, so the caller receives the stored row
			// rather than the record it sent.
			myselect = "Select * from anagra_c where n_cartella=" + cartella + " and " + "data_variazione=" + data_variazione;
			dbr = dbc.readRecord(myselect);
			dbc.close();
			super.close(dbc);
			done = true;

			return dbr;
		}
		catch (DBRecordChangedException e)
		{
			// DBRecordChangedException and ISASPermissionDeniedException are rethrown unchanged so
			// callers can tell them apart. Everything else becomes a generic SQLException.
			e.printStackTrace();
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e)
		{
			System.out.println(e);
			throw new SQLException("Errore eseguendo una insert() - " + e);
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}

	}
	
	/**
	 * Metodo che restituisce l'ultima variazione del paziente.
	 * @param mylogin dati di login
	 * @param h contiene n_cartella
	 * @return l'ultima variazione della cartella
	 * @throws SQLException
	 */
	public ISASRecord selectLastValue(myLogin mylogin, Hashtable h)
	throws SQLException
	{
		ISASConnection dbc = null;
		String codice = "";

		LOG.debug("selectLastValue: hashtable arrivata:"+h.toString());
		codice = (String) h.get("n_cartella");
		LOG.debug("codice=" + codice);

		try
		{
			// logout_nothrow in the finally block releases the connection on both success and
			// failure.
			dbc = super.logIn(mylogin);
			ISASRecord dbr = selectLastValue(dbc, codice);
			
			return dbr;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw newEjbException("Errore eseguendo una selectLastValue()", e);
		}
		finally
		{
			logout_nothrow("selectLastValue()  ", dbc);
		}
	}

	/**
	 * Restituisce l'ultima variazione dati paziente di una cartella
	 * 
	 * @param dbc
	 * @param nCartella
	 * @return l'ultima variazione con le descrizioni decodificate, null se assente
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	public ISASRecord selectLastValue (ISASConnection dbc, String nCartella) throws ISASMisuseException, ISASPermissionDeniedException,
	DBMisuseException, DBSQLException
	{				
		ISASRecord dbr = null;
		// The caller owns dbc, and it is not closed here.
		String cartella = numCartella(nCartella);

		// The subquery picks the greatest data_variazione for this cartella, so the outer query
		// returns the newest variation. With no variations readRecord yields null and no decoding
		// is done.
		String myselect = "SELECT * FROM anagra_c " +
		" WHERE n_cartella=" + cartella +
		" AND data_variazione IN (SELECT MAX (data_variazione)" +					
		" FROM anagra_c WHERE n_cartella=" + cartella + ")";

		LOG.info ("selectLastValue su anagra_c " + myselect); 
		dbr = dbc.readRecord(myselect);				

		// leggere descrizione codice comune di residenza
		if (dbr != null)
		{
			dbr.put("comresdescr", "");
			dbr.put("resprov", "");
			dbr.put("rescap", "");
			// resreg, resusl and resusl_preacc are filled only by this method, not by query().
			dbr.put("resreg", "");
			dbr.put ("resusl", "");
			dbr.put ("resusl_preacc", "");
			
			if ((dbr.get("citta") != null) && (!dbr.get("citta").equals("")))
			{

				ISASRecord dbrcomunires = null;
				String myselcomunires = "SELECT * FROM comuni WHERE codice='" + dbr.get("citta") + "'";
				dbrcomunires = dbc.readRecord(myselcomunires);
				if (dbrcomunires != null)
				{
					dbr.put("comresdescr", dbrcomunires.get("descrizione"));
					dbr.put("resprov", dbrcomunires.get("cod_pro"));
					dbr.put("rescap", dbrcomunires.get("cod_cap"));
					dbr.put ("resreg", dbrcomunires.get("cod_reg"));
					dbr.put("resusl", dbrcomunires.get("cod_usl"));
					// A null cod_usl_pre_acc leaves resusl_preacc as the empty string set above.
					if (dbrcomunires.get ("cod_usl_pre_acc") != null)
					{
						dbr.put("resusl_preacc", dbrcomunires.get("cod_usl_pre_acc"));
					}
				}
			}

			// leggere descrizione codice comune di domicilio
			dbr.put("comdomdescr", "");
			dbr.put("domprov", "");
			if ((dbr.get("dom_citta") != null) && (!dbr.get("dom_citta").equals("")))
			{
				ISASRecord dbrcomunidom = null;
				String myselcomunidom = "SELECT * FROM comuni WHERE codice='" + dbr.get("dom_citta") + "'";
				dbrcomunidom = dbc.readRecord(myselcomunidom);
				if (dbrcomunidom != null)
				{
					dbr.put("comdomdescr", dbrcomunidom.get("descrizione"));
					dbr.put("domprov", dbrcomunidom.get("cod_pro"));
				}
			}

			// descrizione reperibilita'
			dbr.put("comreperibdescr", "");
			if ((dbr.get("comune_rep") != null) && (!dbr.get("comune_rep").equals("")))
			{
				ISASRecord dbrcomunirep = null;
				String myselcomunirep = "SELECT * FROM comuni WHERE codice='" + dbr.get("comune_rep") + "'";
				dbrcomunirep = dbc.readRecord(myselcomunirep);
				if (dbrcomunirep != null)
				{
					dbr.put("comreperibdescr", dbrcomunirep.get("descrizione"));
				}
			}

			// Area disagio domicilio
			dbr.put("desc_area_dom", "");
			if ((dbr.get("dom_areadis") != null) && (!dbr.get("dom_areadis").equals("")))
			{
				ISASRecord dbrcomunidom = null;
				String myselcomunidom = "SELECT * FROM areadis WHERE codice='" + dbr.get("dom_areadis") + "'";
				dbrcomunidom = dbc.readRecord(myselcomunidom);
				if (dbrcomunidom != null)
				{
					dbr.put("desc_area_dom", dbrcomunidom.get("descrizione"));
				}
			}

			//	Area disagio residenza
			dbr.put("desc_area_res", "");
			if ((dbr.get("areadis") != null) && (!dbr.get("areadis").equals("")))
			{
				ISASRecord dbrcomunidom = null;
				String myselcomunidom = "SELECT * FROM areadis WHERE codice='" + dbr.get("areadis") + "'";
				dbrcomunidom = dbc.readRecord(myselcomunidom);
				if (dbrcomunidom != null)
				{
					dbr.put("desc_area_res", dbrcomunidom.get("descrizione"));
				}
			}

			// Area disagio reperibilita'
			dbr.put("desc_area_reperib", "");
			if ((dbr.get("areadis_rep") != null) && (!dbr.get("areadis_rep").equals("")))
			{
				ISASRecord dbrareadisrep = null;
				String myselareadisrep = "SELECT * FROM areadis WHERE codice='" + dbr.get("areadis_rep") + "'";
				dbrareadisrep = dbc.readRecord(myselareadisrep);
				if (dbrareadisrep != null)
				{
					dbr.put("desc_area_reperib", dbrareadisrep.get("descrizione"));
				}
			}

			//  descrizione del medico          
			dbr.put("meddescr", "");
			if ((dbr.get("cod_med") != null) && (!dbr.get("cod_med").equals("")))
			{
				ISASRecord dbrmed = null;
				String myselmed = "SELECT mecogn,menome FROM medici WHERE mecodi='" + dbr.get("cod_med") + "'";
				dbrmed = dbc.readRecord(myselmed);
				if (dbrmed != null)
				{
					dbr.put("meddescr", dbrmed.get("mecogn") + " " + dbrmed.get("menome"));
				}
			}
			//  descrizione dell'esenzione di una variazione anagra_c
			dbr.put("esenzdescr", "");
			if ((dbr.get("cod_esenzione") != null) && (!dbr.get("cod_esenzione").equals("")))
			{
				ISASRecord dbrese = null;
				String myselese = "SELECT descrizione FROM esenzioni WHERE cod_esenzione='" + dbr.get("cod_esenzione") + "'";
				dbrese = dbc.readRecord(myselese);
				if (dbrese != null)
				{
					dbr.put("esenzdescr", dbrese.get("descrizione"));
				}
			}

			// patient_id dalla tabella fassi tramite il cod_usl della cartella
			String sql_fassi = "select patient_id from fassi where cod_usl = " + 
				"(select cod_usl from cartella where n_cartella = " + cartella + ")";
			LOG.debug ("sql x patient_id = " + sql_fassi);
			// Unlike the description keys, patient_id is not preset. It is added only when fassi
			// yields a non-null value, so callers must allow for the key being absent.
			ISASRecord dbrf = dbc.readRecord (sql_fassi);
			if ((dbrf != null) && (dbrf.get ("patient_id") != null))
			{
				dbr.put ("patient_id", dbrf.get ("patient_id")); 
			}
		}
		return dbr;
		}
	


	/**
	 * Aggiorna una riga di anagra_c.
	 * @param mylogin dati di login
	 * @param dbr record da aggiornare
	 * @throw SQLException
	 * @return l'attributo dbr è un ISASRecord con tutti i campi della tabella
	 * anagra_c aggiornati
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		boolean done = false;
		String cartella = null;
		String data_variazione = null;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);
			// The key is taken from the record itself before the write and used to read the row
			// back afterwards.
			cartella = numCartella((String) dbr.get("n_cartella"));
			String datavar = (String) dbr.get("data_variazione");
			
			data_variazione = formatDate(dbc, datavar);													
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException("Errore: manca la chiave primaria");
		}

		try
		{
			dbc.writeRecord(dbr);
			myselect = "Select * from anagra_c where n_cartella=" + cartella + " and " + "data_variazione=" + data_variazione;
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
		catch (Exception e)
		{
			System.out.println(e);
			throw new SQLException("Errore eseguendo una update() - " + e);
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}

	}
	
	/**
	 * Cancella una determinata variazione
	 * @param mylogin dati di login
	 * @param dbr record da cancellare
	 * @throws DBRecordChangedException
	 * @throws ISASPermissionDeniedException
	 * @throws SQLException
	 */
	public void delete(myLogin mylogin, ISASRecord dbr)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
			dbc.close();
			super.close(dbc);
			done = true;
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
		catch (Exception e)
		{
			System.out.println(e);
			throw new SQLException("Errore eseguendo una delete() - " + e);
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}
	}
	
	/**
	 * Esegue inserimento di piu' record tramite transazione.
	 * @param mylogin
	 * @param hv il vettore di hashtable; il primo elemento fornisce n_cartella
	 * @throw SQLException
	 */
	public Vector insertAll(myLogin mylogin, Vector hv)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{

		Vector v = null;
		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			// All records are written in one transaction, so a failure on any of them rolls back
			// the ones already inserted. A failed rollback is reported as DBRecordChangedException
			// whichever error started it.
			dbc.startTransaction();
			// The first element of hv only carries n_cartella and is not inserted. A vector of
			// three hashtables therefore yields two rows.
			v = insertAllRecords(dbc,hv);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;

			return v;
		}
		catch (DBRecordChangedException e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new DBRecordChangedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new DBRecordChangedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new DBRecordChangedException("Errore eseguendo una rollback() - " + ex);
			}
			throw new SQLException("Errore eseguendo una insertAll() - " + e);
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}

	}
	
	/**
	 * 	Metodo chiamato solo all'interno delle transazioni.
	 * Inserisce un vettore di record ISASRecord.
	 * La connessione deve essere aperta nello stato di transazione iniziata
	 * @param dbc la connessione corrente (transazione iniziata)
	 * @param hv il vettore di hashtable; il primo elemento fornisce n_cartella
	 * @throw SQLException
	 */
	private Vector insertAllRecords(ISASConnection dbc, Vector hv)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException

	{
		StringBuffer msg = new StringBuffer("Anagra_cEJB: InsertAllRecords ");
		String codice = "";
		int n = 0;
		ISASRecord rdb = null;
		Vector v = new Vector();
		Hashtable h = new Hashtable();

		try
		{
			// An empty hv returns an empty vector, and the first element is never written.
			Enumeration en = hv.elements();
			while (en.hasMoreElements())
			{
				h = (Hashtable) en.nextElement();
				if (n == 0)
				{
					codice = (String) h.get("n_cartella");
				}
				else
				{
					rdb = insertDb(dbc,h,codice);
					v.addElement(rdb);
				}
				n++;
			}
			msg.append("dopo chiamata metodo insert");
			return v;
		}
		catch (Exception e)
		{
			// Every failure, DBRecordChangedException and permission errors included, leaves this
			// method as SQLException with the progress text of msg appended.
			e.printStackTrace();
			throw new SQLException("Errore eseguendo una insertAllRecords() - " + e + msg.toString());
		}
	}
	
	/**
	 * 	Metodo chiamato solo all'interno delle transazioni.
	 * Inserisce un record ISASRecord.
	 * La connessione deve essere aperta nello stato di transazione iniziata
	 * @param dbc la connessione corrente (transazione iniziata)
	 * @param h i campi del record
	 * @param cod il numero di cartella
	 * @throw SQLException
	 */
	private ISASRecord insertDb(ISASConnection dbc, Hashtable h, String cod)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException

	{
		StringBuffer msg = new StringBuffer("Anagra_cEJB: Insert");
		String codice = null;
		String datavar = null;
		String myselect = "";
		ISASRecord dbr = null;

		try
		{
			codice = cod;
			datavar = (String) h.get("data_variazione");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException(" Errore: manca la chiave primaria");
		}
		msg.append("valorizzata chiave: n_cartella=" + codice + " data_variazione=" + datavar);
		
		try
		{
			dbr = dbc.newRecord("anagra_c");
			// n_cartella is set before the hashtable is copied, so an n_cartella entry in h
			// overwrites it.
			dbr.put ("n_cartella", codice);
			Enumeration n = h.keys();
			msg.append("   numero di elementi in hashtable: " + h.size());
			while (n.hasMoreElements())
			{
				String elem = (String) n.nextElement();
				dbr.put(elem, h.get(elem));
			}
			msg.append("    prima di writeRecord ");
			dbc.writeRecord(dbr);						

			 // codice must be numeric text, because numCartella parses it for the read-back.
			 myselect = "Select * from anagra_c where n_cartella=" + numCartella(codice) + " " +
			"and data_variazione=" + formatDate (dbc, datavar);

			msg.append("    prima di readRecord " + myselect);

			dbr = dbc.readRecord(myselect);
			return dbr;
		}
		catch (DBRecordChangedException e)
		{
			System.out.println(e + msg.toString());
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new SQLException(" Errore eseguendo una insert() - " + e + msg.toString());
		}
	
}

	
	/**
	 * Metodo per l'esecuzione delle updateAll.
	 * Cancella tutte le variazioni della cartella e reinserisce quelle arrivate.
	 * @param mylogin oggetto di tipo myLogin
	 * @param hv il vettore di hashtable; il primo elemento fornisce n_cartella
	 * @throw SQLException
	 */
	public Vector updateAll(myLogin mylogin, Vector hv)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException

	{

		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			// Delete and reinsert share one transaction, so if any insert fails the rollback
			// restores the deleted variations. Both steps take n_cartella from the first element
			// of hv.
			dbc.startTransaction();
			deleteAllRecords(dbc,hv);
			Vector v = insertAllRecords(dbc,hv);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;

			return v;
		}
		catch (DBRecordChangedException e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new DBRecordChangedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + ex);
			}
			throw new SQLException("Errore eseguendo una updateAll() - " + e);
		}

		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}

				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}

	}
	
	/**
	 * 	Metodo chiamato solo all' interno delle transazioni.
	 * Cancella tutte le variazioni della cartella indicata nel primo elemento.
	 * La connessione deve essere aperta nello stato di transazione iniziata
	 * @param dbc la connessione corrente (transazione iniziata)
	 * @param hv vettore di hashtable
	 * @throw SQLException
	 */
	private void deleteAllRecords(ISASConnection dbc, Vector hv)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		StringBuffer msg = new StringBuffer("Anagra_cEJB: DeleteAllRecords ");
		String codice = "";
		String myselect = "";
		int n = 1;
		ISASCursor isascur = null;
		ISASRecord dbr_del = null;

		Enumeration en = hv.elements();
		// hv must hold at least one element. An empty vector throws NoSuchElementException here,
		// outside the try, so it is not wrapped. Likewise a non-numeric n_cartella throws
		// NumberFormatException unwrapped when the query is built.
		Hashtable h = (Hashtable) en.nextElement();
		codice = (String) h.get("n_cartella");

		myselect = "SELECT * FROM anagra_c WHERE n_cartella=" + numCartella(codice);

		try
		{

			msg.append(" prima di startcursor ");
			isascur = dbc.startCursor(myselect);
			msg.append(" dopo startcursor ");

			// The cursor only sets how many passes run. Each pass reads a record with the same
			// query and deletes it.
			while (isascur.next())
			{
				dbr_del = dbc.readRecord(myselect);
				
				msg.append(" prima di deleteRecord numero " + n);
					
				dbc.deleteRecord(dbr_del);
				
				msg.append(" dopo deleteRecord numero " + n);
					
			}
		}
		catch (DBRecordChangedException e)
		{
			System.out.println(e + "  " + msg.toString());
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			System.out.println(e + "  " + msg.toString());
			throw e;
		}
		catch (Exception e)
		{
			System.out.println(e + msg.toString());
			throw new SQLException("Errore eseguendo una deleteAllRecords() - " + e + "  ");
		}
	}
	
	/**
	 * Cancella tutte le variazioni relative al paziente
	 * 
	 * @param mylogin dati di login
	 * @param h contiene n_cartella
	 * @throws DBRecordChangedException
	 * @throws ISASPermissionDeniedException
	 * @throws SQLException
	 */
	public void deleteAll(myLogin mylogin, Hashtable h)
	throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		ISASConnection dbc = null;
		boolean done = false;
		StringBuffer msg = new StringBuffer("Anagra_cEJB: deleteAll ");
		// Wrapping h in a one-element vector lets deleteAllRecords take n_cartella from its first
		// element.
		Vector v = new Vector();
		v.addElement(h);

		try
		{
			dbc = super.logIn(mylogin);
			// Deletion runs in a transaction, so the variations are removed all together or, on
			// failure, not at all.
			dbc.startTransaction();
			deleteAllRecords(dbc,v);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		}
		catch (DBRecordChangedException e)
		{
			System.out.println(e + msg.toString());
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new DBRecordChangedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			System.out.println(e + msg.toString());
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - " + ex);
			}
			throw e;
		}
		catch (Exception e)
		{
			System.out.println(e + msg.toString());
			try
			{
				dbc.rollbackTransaction();
			}
			catch (Exception ex)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + ex);
			}
			throw new SQLException("Errore eseguendo una deleteAll() - " + e);
		}
		finally
		{
			if(!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}
	
				catch (Exception ex)
				{
					System.out.println(ex);
				}
		}
	}
}
