/*
 * Reads and writes rows of zk_rsa_richiesta and the per-institute rows of zk_rsa_preferenze that
 * hang off them through the shared key n_cartella, id_domanda, id_richiesta. It also builds the
 * institute grid shown with a request: the chosen institutes and the still selectable ones, each
 * enriched with seat averages, decoded labels and tariff quotas. Public methods that take a
 * myLogin open their own connection with logIn and release it before returning. Overloads that
 * take an ISASConnection run on the caller's connection and inside the caller's transaction.
 * Saving a request upserts the richiesta row, applies the first state through aggiornaStato, and
 * replaces every preference row, all in one transaction; the grid is then rebuilt after commit and
 * attached to the returned record. SQL text is assembled by concatenation, with key numbers passed
 * through sqlNumero and text values through sqlTesto.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMetaInfo;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.procdate;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on the base class for logIn, the logout, rollback and cursor-close helpers,
 * newEjbException and LOG, all used here without a local declaration.
 */
public class RsaPreferenzeEJB extends GenericConnectionEJB {

    
	private static final long serialVersionUID = 1L;
 
    /**
     * Prefix put in front of every log tag ("punto"), so log lines from this class can be told
     * apart.
     */
    private static final String ver = "17-";
	
 	/**
 	 * Single formatter instance kept on the bean and reused by compare and setISAS to rewrite date
 	 * strings into a fixed pattern.
 	 */
 	NumberDateFormat ndf = new NumberDateFormat();
	
	/**
	 * Message of the CariException (code -2) raised when the public query_elencoIstituti is denied
	 * permission.
	 */
	private String msgDir = "Mancano i diritti per leggere il record";
	
    /**
     * Codes passed as tipoAggiornamento to aggiornaStato; each one picks which flag_stato value,
     * if any, gets written.
     */
    public static final int CTS_IN_ATTESA_INSERIMENTO = 1;
    public static final int CTS_IN_ATTESA_GRADUATORIA = 2; 
    public static final int CTS_IN_CHIUSURA = 3; 
    public static final int CTS_IN_PRENOTATO = 4;
    public static final int CTS_IN_RIFIUTATO = 5;

    /**
     * Values stored in zk_rsa_richiesta.flag_stato. aggiornaStato sets AT on the first save and
     * moves AT to GR; CH, PR and RI are written whatever the current state is.
     */
    public static final String CTS_FLAG_STATO_ATTESA_VALUTAZIONE = "AT";
    public static final String CTS_FLAG_STATO_IN_GRADUATORIA = "GR";
    public static final String  CTS_FLAG_STATO_CONCLUSA= "CH";
    public static final String  CTS_FLAG_STATO_ENTRATO= "ED";
    public static final String  CTS_FLAG_STATO_RINUNCIATO= "RI";
    public static final String  CTS_FLAG_STATO_PRENOTATO= "PR";
    /**
     * Key under which the Vector of institute records is attached to a returned richiesta record.
     */
    public static final String CTS_GRIGLIA_ELENCO = "griglia_elenco";
    /**
     * Used both as the key read from each preference hashtable and as the zk_rsa_preferenze column
     * name it is copied into.
     */
    public static final String CTS_PREFERENZA_PRIORITA = "priorita";
    public static final String CTS_PREFERENZA_CHECKED = "checked";

    /**
     * Opens a connection only for this lookup. Any failure is logged and swallowed, so the caller
     * gets "" both when the date is empty and when the read failed.
     */
    public String recuperaDatiDimissione(myLogin myLogin, String nCartella, int idSkso)
    {
    	String punto = ver + "recuperaDatiDimissione ";
    	ISASConnection dbc = null;
    	String dtFinePeriodo = ""; 
    	try {
    		dbc = super.logIn( myLogin );
    		dtFinePeriodo = recuperaDataDimissione(dbc, nCartella, idSkso);
    	} catch(Exception e)
    	{
    		LOG.error( punto + " Errore nel recuperare la data fine periodo ");
    	}
    	finally {
    	    logout_nothrow( punto, dbc );
    	}
    	
    	LOG.debug( punto + " dtFIne>> " + dtFinePeriodo);    	
		return dtFinePeriodo;
    }

    /**
     * Looks up the request with id_richiesta fixed to 1 and returns tipo_ricovero_al, or "" when
     * no row matches. Going through queryKeyRichiesta means the full institute grid is also built
     * and attached, even though only one field is used.
     */
    public String recuperaDataDimissione(ISASConnection dbc, String nCartella, int idSkso)throws ISASMisuseException,
    ISASPermissionDeniedException, DBMisuseException, DBSQLException, SQLException,Exception
	{
		Hashtable dati = new Hashtable();
		dati.put("n_cartella", nCartella);
		dati.put("id_domanda", idSkso+"");
		dati.put("id_richiesta", "1");
		
		String dtFinePeriodo = "";
		
		ISASRecord dbrRichiesta = queryKeyRichiesta(dbc, dati);
		if (dbrRichiesta != null)
		{
			dtFinePeriodo = ISASUtil.getValoreStringa(dbrRichiesta,"tipo_ricovero_al");
		}
		return dtFinePeriodo;
	}
    
    /**
     * Returns org_tipo_istituto_default of the zk_rsa_orgmod row whose org_codice equals the
     * org_modulo entry of ht, or "" when there is no such row.
     */
    public String getTipoIstitutoDefault(myLogin mylogin,Hashtable ht) throws Exception
    {
    	String punto = ver + "getTipoIstitutoDefault ";
    	LOG.debug( punto + " inizio con dati>" + ht );    	
    	 
    	ISASConnection dbc=null;
    	ISASCursor dbcur=null;
    	String tipoIstituto ="";
    	
    	String orgModulo = ISASUtil.getValoreStringa(ht, "org_modulo");
    	
   	    try {
   		    dbc = super.logIn(mylogin);
   		    
   		  // The code is quoted with sqlTesto, which doubles any single quote so the value stays
   		  // inside the literal.
   		  String sel = "select * from zk_rsa_orgmod where org_codice = '" + sqlTesto(orgModulo) + "' ";
		  LOG.debug( punto + " query>" + sel );
		  ISASRecord dbr = dbc.readRecord(sel);
   		    
		  if (dbr != null) {
			  tipoIstituto = ISASUtil.getValoreStringa(dbr,
					  "org_tipo_istituto_default");
		  }
		  LOG.debug( punto + " dati letti>" + (dbr != null ? dbr.getHashtable() : " no dati ")+ "\n tipoIstituto>" + tipoIstituto + "<");
   		  
   		   return tipoIstituto;
   		 }
   		 catch (Exception e){
   			 // Any failure, including a failed logIn, is rethrown wrapped through newEjbException;
   			 // the finally block still releases the connection.
   			 throw newEjbException( "errore in " + "getStoricoVisite" + "(): " + e.getMessage(), e );
   		 }
   		 finally {
            logout_nothrow( "getStoricoVisite()", dbcur, dbc );
   		 }
   	
     }
    

	/**
	 * <b>queryKey() effettua una ricerca a Database
	 * attraverso query mirata di un solo record</b>
	 *
	 * @param Hashtable H hashtable contenente tutte le info necessarie per
	 * 			l'esecuzione di una queryKey(), chiave primaria
	 * 					 n_cartella -- numero cartella
	 *					 id_domanda
	 *					 id_richiesta
	 * 					 cod_istituto
	 *  				 cod_org
	 * @return ISASRecord contenente il record di ZK_RSA_Preferenze
	 *		in caso di riuscita della query, <b>null altrimenti</b>.<p>
	 * @throws SQLException in caso di errore.
	 * @throws CariException in caso di errore.
	 */

	public ISASRecord queryKey( myLogin mylogin, Hashtable h ) throws java.sql.SQLException, CariException, Exception {
	 	
		// Reads one preference row by its five-part key. Any failure is rethrown as a plain
		// SQLException whose message drops the original cause.
		LOG.info( ver + " dati che ricevo>" + h +"< ");
		
	    boolean done = false;
	    String n_cartella, id_domanda, id_richiesta, cod_istituto, cod_org;
	    n_cartella = id_domanda = id_richiesta = cod_istituto = cod_org = null;
		ISASConnection dbc = null;
		ISASRecord dbr = null;

	    try {
			// The three numeric keys are required. A missing one makes get return null, toString
			// throws, and the catch below returns null instead of failing. cod_istituto and
			// cod_org go through getValoreStringa and are not checked at this point.
			n_cartella = h.get( "n_cartella" ).toString();
			id_richiesta = h.get( "id_richiesta" ).toString();
			id_domanda = h.get( "id_domanda" ).toString();
			cod_istituto = ISASUtil.getValoreStringa( h, "cod_istituto" );
			cod_org = ISASUtil.getValoreStringa( h, "cod_org" );
			
	    } catch ( Exception e ) {
			LOG.info( "RsaPreferenzeEJB: queryKey() -- MANCA CHIAVE PRIMARIA per ricerca domanda"+ e );

			return null;
	    }

		try {

		    dbc = super.logIn( mylogin );
			// This empty record is replaced by the result of readRecord just below, so the method
			// returns null when no row matches.
			dbr = dbc.newRecord( "zk_rsa_preferenze" );

			String sql= "select * from zk_rsa_preferenze where n_cartella = "+sqlNumero(n_cartella)+" and id_domanda = "+sqlNumero(id_domanda)+" and id_richiesta = "+ sqlNumero(id_richiesta)
				+" and cod_istituto = '"+sqlTesto(cod_istituto)+"'"
				+" and cod_org = '"+sqlTesto(cod_org)+"'";

			dbr = dbc.readRecord( sql );
			if(dbr!=null)
				inserisciDecodificheQK(dbc, dbr);
			// The connection is closed on the success path and done is set, so the finally block
			// does not close it a second time.
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e) {
			LOG.info( "RsaPreferenzeEJB.queryKey(): "+ e );
		    // The original exception is only logged; the caller sees a generic message.
		    throw new java.sql.SQLException( "Errore eseguendo una RsaPreferenzeEJB.queryKey()" );
		} finally {
		    if ( !done ) {
				try {
				    dbc.close();
				    super.close(dbc);
				} catch (Exception e2) {
					LOG.info( "RsaPreferenzeEJB.queryKey() errore chiudendo le connessioni: "+ e2 );
				}
			}
 		}
	}

    /**
     * Connection-owning wrapper around the shared-connection queryKeyRichiesta. The returned
     * record carries every zk_rsa_richiesta column plus the griglia_elenco vector.
     */
    public ISASRecord queryKeyRichiesta( myLogin mylogin, Hashtable h ) throws java.sql.SQLException, CariException, Exception {
    	
        String punto = ver+"queryKeyRichiesta ";
        LOG.info( punto + " dati che ricevo>" + h +"< ");
        
        ISASConnection dbc = null;
        ISASRecord dbrRichiesta = null;
        
        try{
            
        	dbc = super.logIn( mylogin );
            dbrRichiesta = queryKeyRichiesta(dbc, h);
            
        }catch(Exception e)
        {
        	e.printStackTrace();
            LOG.info(punto + "RsaPreferenzeEJB.queryKey(): "+ e );
            throw new java.sql.SQLException( "Errore eseguendo una RsaPreferenzeEJB.queryKeyRichiesta()" );
        }
        finally {
            logout_nothrow( punto, dbc );
        }
        
    	return dbrRichiesta;
    }
    
    /**
     * Same as queryKeyRichiesta, but reads the explicit column list of getQueryRichiestaNoIsasAll
     * instead of select *.
     */
    public ISASRecord queryKeyRichiestaNoJISAS( myLogin mylogin, Hashtable h ) throws java.sql.SQLException, CariException, Exception {
    	
        String punto = ver+"queryKeyRichiestaNoJISAS ";
        LOG.info( punto + " dati che ricevo>" + h +"< ");
        
        ISASConnection dbc = null;
        ISASRecord dbrRichiesta = null;
        
        try{
            
        	dbc = super.logIn( mylogin );
            dbrRichiesta = queryKeyRichiestaNoJISAS(dbc, h);
            
        }catch(Exception e)
        {
        	e.printStackTrace();
            LOG.info(punto + "RsaPreferenzeEJB.queryKey(): "+ e );
            throw new java.sql.SQLException( "Errore eseguendo una RsaPreferenzeEJB.queryKeyRichiestaNoJISAS()" );
        }
        finally {
            logout_nothrow( punto, dbc );
        }
        
    	return dbrRichiesta;
    }
    
    /**
     * Shared-connection variant reading every column (select *).
     */
    public ISASRecord queryKeyRichiesta(ISASConnection dbc, Hashtable h) throws ISASMisuseException,ISASPermissionDeniedException, DBMisuseException, DBSQLException, java.sql.SQLException, Exception
    {
    	return queryKeyRichiesta(dbc, h, false);
    }
    
    /**
     * Shared-connection variant reading only the explicit column list.
     */
    public ISASRecord queryKeyRichiestaNoJISAS(ISASConnection dbc, Hashtable h) throws ISASMisuseException,ISASPermissionDeniedException, DBMisuseException, DBSQLException, java.sql.SQLException, Exception
    {
    	return queryKeyRichiesta(dbc, h, true);	
    }
    /**
     * Reads the request by its three keys. When a row is found, it builds the institute grid for
     * that request on the same connection and attaches it under griglia_elenco. Returns null, with
     * no grid, when no row matches.
     */
    private ISASRecord queryKeyRichiesta(ISASConnection dbc, Hashtable h, boolean senzaCampiJISAS) throws ISASMisuseException,ISASPermissionDeniedException, DBMisuseException, DBSQLException, java.sql.SQLException, Exception
    {
        String punto = ver+"queryKeyRichiesta ";
    	
        String n_cartella = ISASUtil.getValoreStringa(h,"n_cartella");
        String id_domanda = ISASUtil.getValoreStringa(h,"id_domanda");
        String id_richiesta = ISASUtil.getValoreStringa(h,"id_richiesta");
        String query = "";
        
        
        if (senzaCampiJISAS)
            query = getQueryRichiestaNoIsasAll(n_cartella, id_domanda,id_richiesta);
        else
        	query = getQueryRichiesta(n_cartella, id_domanda, id_richiesta);
        
        LOG.debug(punto + " query>" + query);
        
        ISASRecord dbrRichiesta = dbc.readRecord(query);
        if(dbrRichiesta != null )
        {
        	String codOrg = ISASUtil.getValoreStringa(h, "cod_org");
            // This writes into the caller's hashtable: when h has no usable cod_org, the request's
            // own cod_org is copied in, so recuperaIstituti filters the selectable institutes by
            // the request's module. A cod_org already present in h takes precedence over the
            // stored one.
            if(!ISASUtil.valida(codOrg))
            	h.put("cod_org",ISASUtil.getValoreStringa(dbrRichiesta, "cod_org"));
        	
        	Vector vAllIstituti = recuperaIstituti(h, dbc);
        	dbrRichiesta.put(CTS_GRIGLIA_ELENCO, vAllIstituti);
        }else
        	LOG.debug(punto + " non ho recuperato i record ");
        return dbrRichiesta;
        
    }

	/**
	 * Builds the key query on zk_rsa_richiesta. For example, keys "12", "3", "1" give "... where
	 * n_cartella = 12 and id_domanda = 3 and id_richiesta = 1". A non-numeric key makes sqlNumero
	 * throw before any SQL runs.
	 */
	private String getQueryRichiesta(String nCartella, String idDomanda,
			String idRichiesta) {
		StringBuffer query = new StringBuffer();
		query.append("select * from zk_rsa_richiesta where n_cartella = ");
		query.append(sqlNumero(nCartella));
		query.append(" and id_domanda = ");
		query.append(sqlNumero(idDomanda));
		query.append(" and id_richiesta = ");
		query.append(sqlNumero(idRichiesta));
		return query.toString();
	}
    
	/**
	 * Reads only the key columns and flag_stato. aggiornaStatoRichiesta uses it to change the
	 * state without loading the whole row.
	 */
	private String getQueryRichiestaNoIsas(String nCartella,String idDomanda, String idRichiesta) {
        StringBuffer query = new StringBuffer();
        query.append("select n_cartella, id_domanda,id_richiesta, flag_stato from zk_rsa_richiesta where n_cartella = ");
        query.append(sqlNumero(nCartella));
        query.append(" and id_domanda = ");
        query.append(sqlNumero(idDomanda));
        query.append(" and id_richiesta = ");
        query.append(sqlNumero(idRichiesta));
        return query.toString();
    }

    /**
     * The constant condition 0=0 lets every key condition be appended uniformly with " and ".
     */
    private String getQueryRichiestaNoIsasAll(String nCartella,String idDomanda, String idRichiesta) {
        StringBuffer query = new StringBuffer();
        query.append(" select n_cartella, id_domanda, id_richiesta, tipo_ricovero, cod_org, livello_urgenza, tipo_istituto, punteggio_sociale, punteggio_sanitario, punteggio_totale, punteggio_fascia, flag_stato, motivo_richiesta, data_richiesta, tipo_ricovero_dal, tipo_ricovero_al, esito, note");
        query.append(" from zk_rsa_richiesta where 0=0");
        query.append(" and n_cartella = ");
        query.append(sqlNumero(nCartella));
        query.append(" and id_domanda = ");
        query.append(sqlNumero(idDomanda));
        query.append(" and id_richiesta = ");
        query.append(sqlNumero(idRichiesta));
        return query.toString();
    }
    
	/**
	 * <b>insertRichiestaPreferenze() inserisce la richiesta e le relative preferenze</b>
	 *
	 * @param Hashtable 
	 *			Si faccia riferimento alla documentazione di ZK_RSA_Richiesta
	 * @return ISASRecord	 
	 * @throws DBRecordChangedException in caso di update di record modificato. 
	 * @throws SQLException in caso di errore. 
	 */

	public ISASRecord insertRichiestaPreferenze( myLogin mylogin, Hashtable h, Vector preferenze ) throws  DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException ,CariException{

        // Saves a request and its preference list in one transaction, then returns the re-read
        // request with the refreshed institute grid attached.
        String punto = ver + "insertRichiestaPreferenze ";
        LOG.debug(punto + " Dati che ricevo>" + ( h != null ? h : " no dati ") +
                "\n vettori>" + (preferenze != null ? preferenze.size() + "" : " no elementi "));
    	
		Vector vdbr = new Vector();
		boolean done = false;
		ISASConnection dbc = null;
		ISASRecord dbret = null;
		
	    try {
			dbc = super.logIn(mylogin);
			// gestisciRichiestaPreferenze runs between startTransaction and commitTransaction, so
			// the request upsert, the state update and the preference rewrite are committed
			// together.
			dbc.startTransaction();
			
			dbret = gestisciRichiestaPreferenze(h, preferenze, dbc);
			
			dbc.commitTransaction();
			// The grid is read after the commit, on the same connection, so it reflects the
			// preference rows just written.
			Vector vAllIstituti = recuperaIstituti(h, dbc);
			dbret.put(CTS_GRIGLIA_ELENCO, vAllIstituti);	
			
			return dbret;					//ritorno il record ISAS inserito
		
		} catch (CariException ce) {
				// The CariException is rethrown with the record obtained so far attached; that
				// record is null when the failure happened inside gestisciRichiestaPreferenze.
				ce.setISASRecord(dbret);
				throw ce;
				
		} catch ( DBRecordChangedException e )
		{
			throw e;
	    } 
		catch (ISASPermissionDeniedException e )
		{
			throw e;
			
		} catch ( Exception e ) {
			// Anything other than CariException, record-changed or permission errors is wrapped by
			// newEjbException.
			throw newEjbException( "Errore in insertRsa(): " + e.getMessage(), e );
	    } finally {
			if ( !done ) {
				rollback_nothrow( "insertRsa", dbc );
			}
			logout_nothrow( "insertRsa", dbc );
		}
	}
	
	/**
	 * <b>updateRichiestaPreferenze() aggiorna la richiesta e le relative preferenze</b>
	 *
	 * @param ISASRecord 
	 *			Si faccia riferimento alla documentazione di ZK_RSA_Richiesta
	 * @return ISASRecord	 
	 * @throws DBRecordChangedException in caso di update di record modificato. 
	 * @throws SQLException in caso di errore. 
	 */

	public ISASRecord updateRichiestaPreferenze( myLogin mylogin, ISASRecord dbrRichiesta, Vector preferenze ) throws DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException ,CariException{
		
        // Same transactional flow as insertRichiestaPreferenze. The request fields are taken from
        // the record's hashtable, so insert and update differ only in the type of their input.
        String punto = ver + "updateRichiestaPreferenze ";
        LOG.debug(punto + " Dati che ricevo>" + ( dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati ") +
                "\n vettori>" + (preferenze != null ? preferenze.size() + "" : " no elementi "));
       
        
        Vector vdbr = null;
		boolean done = false;
		ISASConnection dbc = null;
		ISASRecord dbret = null;
	    try {
	    	
	    	dbc = super.logIn(mylogin);
			dbc.startTransaction();
			
			// The key fields of dbrRichiesta decide whether gestisciRsaRichiesta updates an
			// existing row or creates a new one.
			dbret = gestisciRichiestaPreferenze(dbrRichiesta.getHashtable(), preferenze, dbc);
			
			dbc.commitTransaction();
			Vector vAllIstituti = recuperaIstituti(dbrRichiesta.getHashtable(), dbc);
			dbret.put(CTS_GRIGLIA_ELENCO, vAllIstituti);
			return dbret;
			
	    } catch (CariException ce) {
				ce.setISASRecord(dbret);
				throw ce;
				
		}catch ( DBRecordChangedException e )
		{
			throw e;
		    } 
			catch (ISASPermissionDeniedException e )
			{
				throw e;
				
			} catch ( Exception e ) {
			throw newEjbException( "Errore in insertRsa(): " + e.getMessage(), e );
	    } finally {
			if ( !done ) {
				rollback_nothrow( "insertRsa", dbc );
			}
			logout_nothrow( "insertRsa", dbc );
		}
	}
	
	
    /**
     * Order matters: the request row is written first and the preferences after it, both on the
     * caller's connection and transaction. The returned record is the re-read request, not the
     * preferences.
     */
    private ISASRecord gestisciRichiestaPreferenze(Hashtable h, Vector preferenze, ISASConnection dbc)
            throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException, Exception {
        ISASRecord dbret;
        dbret = gestisciRsaRichiesta(dbc, h);
        inserisciPreferenze(dbc, h, preferenze);
        
        return dbret;
    }

	
	/**
	 * Reads the request by key and creates a new zk_rsa_richiesta record when none exists. It then
	 * overwrites the record's fields with every entry of h as a string, writes it, applies the
	 * first state and re-reads the stored row.
	 */
	private ISASRecord gestisciRsaRichiesta(ISASConnection dbc, Hashtable h
			) 	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {
		String punto = ver+"gestisciRsaRichiesta ";
		LOG.debug(punto + " inizio con dati>" + h);

		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
	    String  idDomanda    =  ISASUtil.getValoreStringa(h,"id_domanda");
	    String idRichiesta = ISASUtil.getValoreStringa(h,"id_richiesta");
		String query = getQueryRichiesta(nCartella, idDomanda, idRichiesta);

		LOG.trace(punto + " query>" + query);
		ISASRecord dbrRsaRichiesta = dbc.readRecord(query.toString());

		if (dbrRsaRichiesta==null)
		{
	        // A new record receives the keys explicitly. The id_richiesta of "1" set here is
	        // replaced by the copy loop below whenever h carries an id_richiesta entry.
	        dbrRsaRichiesta = dbc.newRecord("zk_rsa_richiesta");
			dbrRsaRichiesta.put("n_cartella", nCartella );
			dbrRsaRichiesta.put("id_domanda", idDomanda);
			// siamo in richiesta  singola -- nel caso di piu' richieste attive
			dbrRsaRichiesta.put("id_richiesta", "1");
		} 
		// Every entry of h is copied, converted to a string by getValoreStringa, so h decides the
		// content of all the columns it names.
		Enumeration<String> en = h.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			dbrRsaRichiesta.put(key, ISASUtil.getValoreStringa(h, key));
		}
		
		LOG.trace(punto + " aggiorno i dati >>" + dbrRsaRichiesta.getHashtable());
		dbc.writeRecord(dbrRsaRichiesta);
		
		// Uses id_richiesta "1" regardless of the key in h. With CTS_IN_ATTESA_INSERIMENTO,
		// flag_stato becomes AT only when it is still empty, so re-saving an advanced request does
		// not reset its state.
		aggiornaStato(dbc, nCartella, idDomanda, "1",CTS_IN_ATTESA_INSERIMENTO);//aggiorno lo stato della richiesta
		//rileggo il record
		LOG.trace(punto + " Rileggo il record >" + query);
		// The re-read returns the stored values, including any flag_stato just written by
		// aggiornaStato.
		dbrRsaRichiesta = dbc.readRecord(query.toString());
		return dbrRsaRichiesta;
	}
	
	/**
	 * Returns the largest id_richiesta of the folder plus one; for example, a maximum of 3 gives
	 * 4.
	 */
	private int recuperaMaxProgressivo(ISASConnection dbc, String  nCartella) throws ISASMisuseException,
    ISASPermissionDeniedException, DBMisuseException, DBSQLException 	
	{
		int progressivo = 0;
		String query = "select max(id_richiesta) as numero from zk_rsa_richiesta where n_cartella = " + sqlNumero(nCartella);
		ISASRecord dbrRichiesta = dbc.readRecord(query);
		if (dbrRichiesta != null)
		{
			progressivo= ISASUtil.getValoreIntero(dbrRichiesta.getHashtable(),"numero");
		}
		progressivo++;
		return progressivo;
	}

	
	/**
	 * Replaces the request's preferences: every existing row for the three keys is deleted, then
	 * one zk_rsa_preferenze row is written per hashtable in v.
	 */
	private void inserisciPreferenze(ISASConnection dbc, Hashtable h, Vector v) throws java.lang.Exception  {

    String punto = ver+"inserisciPreferenze ";
    LOG.debug(punto + " dati che ricevo " + h);
		
	String  strNCartella = ISASUtil.getValoreStringa(h,"n_cartella");
	String  idDomanda    =  ISASUtil.getValoreStringa(h,"id_domanda");
	String  idRichiesta    =  ISASUtil.getValoreStringa(h,"id_richiesta");
	// Deleting first means an institute dropped from the list disappears from the table; an empty
	// v leaves the request with no preferences at all.
	deleteRpPreferenze(dbc, h);
	
	Enumeration en = v.elements();
	
	while ( en.hasMoreElements() )
	{
		Hashtable ht = ((Hashtable)en.nextElement());
		
		LOG.debug(punto + " dati che inserisco>" + ht);
		ISASRecord dbr = dbc.newRecord( "zk_rsa_preferenze" );
		// The keys are stored as Integer, so non-integer text makes new Integer throw
		// NumberFormatException. That aborts the loop and, through the caller, the transaction.
		dbr.put( "n_cartella" ,new Integer(strNCartella));
		dbr.put( "id_domanda" ,new Integer(idDomanda));
		dbr.put( "id_richiesta" ,new Integer(idRichiesta));
		// The preference hashtable names the institute type "tipoist", while the column is
		// tipo_istituto.
		dbr.put("tipo_istituto", ISASUtil.getValoreStringa(ht,"tipoist"));
		dbr.put("cod_istituto", ISASUtil.getValoreStringa(ht,"cod_istituto"));
		dbr.put("cod_org", ISASUtil.getValoreStringa(ht,"cod_org"));
		
		// senza priorita' il campo resta null
		if(ht.containsKey(CTS_PREFERENZA_PRIORITA))
		{
    		if (ht.get(CTS_PREFERENZA_PRIORITA) != null)
    		    dbr.put(CTS_PREFERENZA_PRIORITA, ht.get(CTS_PREFERENZA_PRIORITA));
    	}
		 LOG.debug(punto + " dati che inserisco>" +  (dbr != null ? dbr.getHashtable() : " no dati"));
		dbc.writeRecord( dbr );
	}
	}
	
	/**
	 * Fills dbred from strutt, driven by the column list and types that ISASMetaInfo reports for
	 * nome_tab. Column names are lowercased before lookup, so strutt must use lowercase keys.
	 */
	private ISASRecord setISAS(ISASConnection dbc, String nome_tab, ISASRecord dbred, Hashtable strutt) throws java.lang.Exception {
		try { 
			ISASMetaInfo mt = new ISASMetaInfo( dbc, nome_tab );
		    Enumeration en = mt.getCampi();
		    while( en.hasMoreElements() ){
			    String campo = en.nextElement().toString();
		    	String tipo =  mt.getType( campo );
		        campo = campo.toLowerCase();
		   	    LOG.debug("setISAS tabella: " + nome_tab + " campo[" +campo + "] tipo[" + tipo+"]" );
		   	    if (tipo.equalsIgnoreCase("NUMBER") || tipo.equalsIgnoreCase("INTEGER") ){
		   	    	// A numeric n_cartella that strutt lacks stays null; any other numeric column
		   	    	// lacking a value is set to 0.
		   	    	if (campo.equals("n_cartella") && strutt.get(campo)==null) 
		               dbred.put(campo, strutt.get(campo)); 
		   	    	else
		   	    		dbred.put(campo, strutt.get(campo) !=null ? strutt.get(campo) : new Integer(0)  ); 
		   	    }
		   	    else 
		   	    	if(tipo.equalsIgnoreCase("DATE")){
		   	    		// A non-blank date value is reformatted to the aaaa-mm-gg pattern; a blank
		   	    		// or "null" text becomes a null column.
		   	    		if(!getVal(strutt.get(campo)).equals(""))
		   	    			dbred.put(campo, ndf.formDate(getVal(strutt.get(campo)),"aaaa-mm-gg" ) );
		   	    		else 
		   	    			dbred.put(campo, null );
		   	    	}
		   	    	else
		   	            dbred.put(campo, getVal(strutt.get(campo)) ); 
		    }
		    return dbred;
		}catch( Exception e ){
			throw newEjbException( " errore in "+"setISAS"+"() : " + e.getMessage(), e );
	    }
	}
	
	/** 
	  *<b> cancella i records di ZK_RSA_PREFERENZE della richiesta uno
	  *	alla volta</b>	
	  * @param ISASConnection dbc
      */
    public void deleteRpPreferenze(ISASConnection dbc, Hashtable h )throws SQLException, ISASPermissionDeniedException{
    	
    	String punto = ver+"DeleteRpPreferenze ";
    	LOG.debug(punto + " inizio con dati " + h + "<\n" );
        ISASCursor dbcur = null;
        boolean done = false;
	        try {
				String sel = selectIstitutiRichiesti(dbc, h);
				if(sel.equals(""))throw new SQLException("DeleteRpPreferenze(): mancano le chiavi primarie");
	            dbcur = dbc.startCursor( sel );
	            if (dbcur!=null){
	            	String codIstituto = "";
	            	String codOrg = "";
	            	while( dbcur.next() ){
	            		String mySel = "";
	            		ISASRecord dbrL =  dbcur.getRecord();
	            		codIstituto = ISASUtil.getValoreStringa(dbrL,"cod_istituto");
	            		codOrg = ISASUtil.getValoreStringa(dbrL,"cod_org");
	            		// Narrows the base select to one row: for example, base keys plus
	            		// cod_istituto 'A1' and cod_org 'M2' address a single preference.
	            		mySel = sel + " and cod_istituto='"+sqlTesto(codIstituto)+"'" + " and cod_org='"+sqlTesto(codOrg)+"'";
	            		LOG.debug(punto + " select= "  + mySel);
	            		
	            		ISASRecord dbr = dbc.readRecord(mySel);
	            		if (dbr != null)
	            		    dbc.deleteRecord(dbr);
	            	   }
	            	// The cursor is closed here on success; the finally block only closes it when
	            	// something failed (done still false).
	            	dbcur.close();
	   	        }
	            done = true;
	    } 
	    catch (ISASPermissionDeniedException e) {
	    	// The permission error is rethrown with a method prefix in the message, and the
	    	// original kept as its cause.
	    	throw (ISASPermissionDeniedException)
	    	new ISASPermissionDeniedException( "DeleteRpPreferenze() - permesso negato: " + e.getMessage() ).initCause( e );
	    }
	    catch( Exception e ){
	    		throw newEjbException( "errore in " + "DeleteRpPreferenze" + "(): " + e.getMessage(), e );
	    }finally {
			if ( !done )
			    close_dbcur_nothrow("DeleteRpPreferenze", dbcur );
		}
    }

    /**
     * <b>	returns la select delle preferenze della richiesta</b>
     * @return String stringa iniziale della query
     * @throws SQLException
     */
    private String selectIstitutiRichiesti(ISASConnection dbc, Hashtable h) throws SQLException{
        String punto = ver + "selectIstitutiRichiesti ";
        
        LOG.debug(punto + " dati che ricevo>" + h + "< ");
        String strNCartella = "";
        String idDomanda = "";
        String idRichiesta = "";
        
        try{
            // A missing key makes toString throw on null. The error is wrapped, with a message
            // naming inserisciPreferenze, its one caller path.
            strNCartella = h.get("n_cartella").toString();
            idDomanda = h.get("id_domanda").toString();
            idRichiesta = h.get("id_richiesta").toString();
        }catch(Exception ex)
        {
            throw newEjbException("Errore in " + "inserisciPreferenze" + "() leggendo le chiavi primarie: " + ex.getMessage(), ex);
        }

        try {
            String sel = " SELECT *   FROM zk_rsa_preferenze WHERE n_cartella = " + sqlNumero(strNCartella) + " and id_richiesta = " + sqlNumero(idRichiesta) + " and id_domanda = " + sqlNumero(idDomanda);
            LOG.debug(punto + " query>" + sel);
            return sel;
        } catch (Exception e) {
            throw newEjbException(" errore in "+ "selectIstitutiRichiesti"+"() : " + e.getMessage(), e);
        }
    }

	/**
	 * <b>query_elencoIstituti() elenco istituti preferenze</b>
	 
	 */

	public Vector query_elencoIstituti( myLogin mylogin, Hashtable h ) throws SQLException,CariException {
		ISASConnection dbc = null;
		try {
			LOG.info("query_elencoIstituti(pubblica) cod_org"+ ISASUtil.getValoreStringa(h,"cod_org"));
			dbc = super.logIn(mylogin);
			
			Vector vAllIstituti = recuperaIstituti(h, dbc);
			return vAllIstituti;
			
		} catch(ISASPermissionDeniedException e) {
		    
			// A permission failure becomes a CariException with code -2 and the msgDir text; other
			// failures are wrapped through newEjbException.
			throw (CariException) new CariException( msgDir, -2 ).initCause( e );
		
        } catch ( Exception e ) {
            e.printStackTrace();
			throw newEjbException( "Errore in query_elencoIstituti() ", e );
		} 
		finally {
			logout_nothrow( "query_elencoIstituti", dbc );
		}
	}
	
    /**
     * Thin wrapper over the private query_elencoIstituti that logs how many institute records were
     * returned.
     */
    private Vector<ISASRecord> recuperaIstituti(Hashtable h, ISASConnection dbc) throws SQLException, DBSQLException,
            DBMisuseException, ISASMisuseException, Exception {
        String punto = ver + "recuperaIstituti ";
        
        Vector<ISASRecord> vAllIstituti = query_elencoIstituti(dbc, h);
        LOG.debug(punto + " ho recuperato >>" + vAllIstituti.size());
        return vAllIstituti;
    }

	/**
	 * @param o Object: un oggetto (String?)
	 * @return boolean: true se il valore passato null o "" oppure "null" 
	 */
	private static boolean isNullOrBlank(Object o) {
		if (o == null || (o.toString().trim().equals("")) || (o.toString().trim().equals("null")))
			return true;
		else
			return false;
	}
	
	//ottengo il risultato del merge classico tra i due vettori --non uso l'oggetto comparable e l'ordinamento...
	private Vector mergeVettori2(Vector vAllIstituti, Vector vPref) throws Exception
	{

		Vector vTot = new Vector();
		
		for (int i=0; i < vAllIstituti.size();i++)
		{
			ISASRecord dbr = (ISASRecord)vAllIstituti.elementAt(i);
			
			Enumeration en = vPref.elements();
			boolean trovato = false;
			while (en.hasMoreElements())
			{
				ISASRecord dbpos = (ISASRecord)en.nextElement();
				// When a preference matches, the preference record itself, not dbr, goes into
				// vTot; several matching preferences would each be added.
				if (compareIsas(dbr, dbpos))
				{
					trovato = true;
					vTot.add(dbpos);
				}
				else
				{
					
					// For every non-matching preference scanned, dbr is reset to unchecked with
					// priority 0; this also happens when a later preference in the list matches.
					dbr.put("checked", "false");
					dbr.put("priorita","0");
				}
			}
			// An institute with no matching preference is kept as an unchecked entry.
			if (!trovato)
			{
				if(vPref != null)
				    dbr.put("checked", "false");
				vTot.add(dbr);
			}
				
		}
		
       //aggiungo i preferiti che sono fuori lista
		Vector vRit = (Vector)vTot.clone();
		// Second pass: each preference not already present in vTot is appended, so chosen
		// institutes outside the candidate list still appear.
		for( int i=0; i < vPref.size();i++)
		{
			ISASRecord dbr = (ISASRecord)vPref.elementAt(i);
			
			Enumeration en = vTot.elements();
			boolean trovato = false;
			while (en.hasMoreElements())
			{
				ISASRecord dbpos = (ISASRecord)en.nextElement();
				if (compareIsas(dbr, dbpos))
				{
					trovato = true;
				}
			}
			if (!trovato){
			    vRit.add(dbr);
			}
				
		}		
		return vRit;
	}
	
	//confronto i records per capire se i due record ISAS sono uguali
    private boolean compareIsas(ISASRecord dbfin,ISASRecord dbpos) {
    	boolean b = false;
    	b = compareKeyHashtable(dbfin.getHashtable(),dbpos.getHashtable());
        return b;
    }
    
	//confronto gli hasthable per capire se i due record ISAS sono uguali
    private boolean compareKeyHashtable(Hashtable ht_old, Hashtable ht_new ) {
    	boolean b = false;
    	boolean b1 = !compare( ht_old.get("ist_codice"), ht_new.get("ist_codice") );
    	boolean b2 = !compare( ht_old.get("modulo"), ht_new.get("modulo") );
    	b =  b1 && b2;
        return b;
    }

    /**
     * Compares two values as trimmed text, with null and "null" equal to "". Returns true when
     * they differ.
     */
    private boolean compare( Object o1, Object o2 ) {
    	LOG.trace("compare " + getVal(o1)+" **** "+getVal(o2));
		// A '/' or '-' after the first character marks the value as a date, and it is reformatted
		// to gg/mm/aaaa so that differently formatted dates compare equal. A leading '-', as in
		// "-5", does not count, since indexOf must be greater than 0.
		if (getVal(o1).indexOf("/")>0 ||getVal(o1).indexOf("-")>0) {
		    o1 = ndf.formDate(o1.toString(),"gg/mm/aaaa");
		    LOG.trace("compare data o1="+o1);
		}
		if (getVal(o2).indexOf("/")>0 ||getVal(o2).indexOf("-")>0) {
			o2 = ndf.formDate(o2.toString(),"gg/mm/aaaa");
			LOG.trace("compare data o2="+o2);
		}
		boolean rit = true;
		if (getVal(o1).equals(getVal(o2)))
			rit = false ;
		LOG.trace("compare  sono diversi? "+rit);
		return rit;
	}
    
    /**
     * Normalises for comparison: null and the text "null" both become "", and anything else is
     * trimmed.
     */
    private static String getVal( Object o ) {
    	if ( o == null ) return "";
    	if(o.toString().trim().equals("null"))return "";
    	return o.toString().trim();
    }

    /**
     * Doubles single quotes so the value stays inside a SQL literal, for example l'arco becomes
     * l''arco. A null input returns null, which concatenation renders as the letters null.
     */
    private static String sqlTesto( Object o ) {
    	if ( o == null ) return null;
    	return o.toString().replace("'", "''");
    }

    /**
     * Accepts only integer text; for example " 007 " becomes "7". Other text throws
     * NumberFormatException, and null throws on trim, before any SQL is built.
     */
    private static String sqlNumero( String s ) {
    	return String.valueOf(Long.parseLong(s.trim()));
    }
    /**
     * Builds the institute grid for one request. It is a union of the institutes already chosen
     * (checked 'true' with their priority) and the selectable ones (checked 'false', priority
     * '0'), optionally paginated, then enriched row by row on the same connection.
     */
    private Vector<ISASRecord> query_elencoIstituti(ISASConnection dbc, Hashtable h) throws SQLException, DBSQLException,DBMisuseException, ISASMisuseException, Exception {

        String punto = ver + "query_elencoIstituti ";
        LOG.debug(punto + "inizio con dati  " + h.toString() + "<");
        Vector<ISASRecord> v = null;
        ISASCursor dbcur = null;
        String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
        String idDomanda = ISASUtil.getValoreStringa(h, "id_domanda");
        String tipoIstituto = ISASUtil.getValoreStringa(h, "tipoist");
        String orgModulo = ISASUtil.getValoreStringa(h, "cod_org");
        String filtro = ISASUtil.getValoreStringa(h, "p_i_filtro");
        String idRichiesta = ISASUtil.getValoreStringa(h, "id_richiesta");
        String codDistrettoOperatore = ISASUtil.getValoreStringa(h, "distretto_op");
        String codZonaOperatore = ISASUtil.getValoreStringa(h, "zona_op");
        
        String filtroUbicazione = ISASUtil.getValoreStringa(h, "ftubn");//eventuale filtraggio tramite ubicazione
        boolean queryReadOnly = ISASUtil.getvaloreBooleanFromStringa(h, "qrt_readOnly");
        // data di validita' per il recupero delle tariffe dell'istituto
        String dataValiditaTariffa = ISASUtil.getValoreStringa(h, "dt_rec_tar");
        
        StringBuffer query = new StringBuffer();
        try {
        	// The reference date for tariffs falls back to the current date whenever dt_rec_tar is
        	// missing or not a valid date.
        	if(!ManagerDate.validaData(dataValiditaTariffa))
        	{
        		dataValiditaTariffa = procdate.getjdbcDate();
        		LOG.trace(punto + " dt non valida: prendo quella attuale>" +dataValiditaTariffa);
        	}
        	
            // SELEZIONO I PRESENTI
            if (ISASUtil.getValoreIntero(idDomanda) > 0) {
                // NVL keeps cod_istituto filled from the institute code when the preference value
                // is null. The constant 'true' marks these rows as chosen.
                query.append("SELECT   NVL (P.COD_ISTITUTO, I.IST_CODICE) COD_ISTITUTO,  'true' AS CHECKED, P.PRIORITA AS PRIORITA, ");
                query.append(" I.IST_CODICE || ' ' || I.ST_NOME ISTITUTO, I.ST_COMU, I.ST_TIPOGES,  I.IST_CODICE, I.ST_NOME, ");
                query.append(" TIP.TIPOIST, TIP.ORG_MOD FROM ISTITUTI I, RSA_TIPOLOGIA_ISTITUTO TIP, ZK_RSA_PREFERENZE P ");
                query.append(" WHERE I.IST_CODICE = TIP.CODICE_IST AND TRIM (P.COD_ISTITUTO) = TRIM (TIP.CODICE_IST) ");
                query.append(" AND P.COD_ORG = TIP.ORG_MOD AND P.N_CARTELLA = ");
                query.append(sqlNumero(nCartella));
                query.append(" AND ID_DOMANDA = ");
                query.append(sqlNumero(idDomanda));
                query.append(" AND ID_RICHIESTA = ");
                query.append(sqlNumero(idRichiesta));
                
                // in sola consultazione non aggiungo i non presenti
                if (!queryReadOnly) {
                    query.append(" UNION ");
                }
            }
            //SELEZIONO I NON PRESENTI
            if (!queryReadOnly) {
                // Candidate institutes, optionally narrowed by type, organisation module,
                // exclusion of the ones already chosen, and location.
                query.append(" SELECT   I.IST_CODICE AS COD_ISTITUTO, 'false' AS CHECKED, '0' AS PRIORITA, ");
                query.append(" I.IST_CODICE || ' ' || I.ST_NOME ISTITUTO, I.ST_COMU, I.ST_TIPOGES, I.IST_CODICE, I.ST_NOME, ");
                query.append(" TIP.TIPOIST, TIP.ORG_MOD FROM ISTITUTI I, RSA_TIPOLOGIA_ISTITUTO TIP WHERE I.IST_CODICE = TIP.CODICE_IST ");
                if (ISASUtil.valida(tipoIstituto)) {
                    query.append(" AND TIP.TIPOIST = '");
                    query.append(sqlTesto(tipoIstituto));
                    query.append("' ");
                }
                // flgFiltro valori ammessi: "N" oppure ref: ISASUtil.valida(filtro)
                if (!ISASUtil.valida(filtro) || (ISASUtil.valida(filtro) && !filtro.equals("N") &&  ISASUtil.valida(orgModulo))) {
                    query.append(" AND TIP.ORG_MOD = '");
                    query.append(sqlTesto(orgModulo));
                    query.append("' ");
                }
                // Leaves out institute and module pairs already in the request's preferences. The
                // UNION cannot merge them on its own, because the chosen and candidate rows differ
                // in CHECKED and PRIORITA.
                if (ISASUtil.getValoreIntero(idDomanda) >0 && ISASUtil.getValoreIntero(idRichiesta) > 0)
                {
                    query.append(" and not exists "
                            + " (select 1 from zk_rsa_preferenze x where x.n_cartella = ");
                    query.append(sqlNumero(nCartella));
                    query.append(" and x.id_domanda = ");
                    query.append(sqlNumero(idDomanda));
                    query.append(" and x.id_richiesta = ");
                    query.append(sqlNumero(idRichiesta));
                    query.append(" and x.cod_org = tip.org_mod and x.cod_istituto = i.ist_codice ) ");
                }
                
                // Selezione con filtro sull'ubicazione dell'ospite della cartella
                if (ISASUtil.valida(filtroUbicazione)) {
                    if (filtroUbicazione.equals("Z"))
                        query.append(" AND zona_presidio = '" + sqlTesto(codZonaOperatore) + "' ");
                    else if (filtroUbicazione.equals("D"))
                        query.append(" AND distretto_presidio = '" + sqlTesto(codDistrettoOperatore) + "' ");
                }
            } else {
                LOG.debug(punto + " SOLO CONSULTAZIONE ");
            }
            // As text, 'true' sorts after 'false', so DESC puts chosen institutes first; they then
            // follow by priority and institute code.
            query.append(" ORDER BY CHECKED DESC, PRIORITA ASC, COD_ISTITUTO ");
            LOG.debug(punto + " query " + query);

            dbcur = dbc.startCursor(query.toString());
            if (dbcur != null) {
                int start = ISASUtil.getValoreIntero(h, "start");
                int stop = ISASUtil.getValoreIntero(h, "stop");
                // Pagination applies only with start of at least 0 and stop above 0; otherwise
                // every row is loaded.
                if (start >= 0 && stop > 0) {
                    v = dbcur.paginate(start, stop);
                } else {
                    v = dbcur.getAllRecord();
                }

                if (v != null && v.size() > 0) {
                    for (int i = 0; i < v.size(); i++) {
                        Object obj = v.get(i);
                        if (obj != null && obj instanceof ISASRecord) {
                            ISASRecord r = (ISASRecord) obj;
                            // Each row gets seat averages, cod_org copied from org_mod, module,
                            // municipality and type descriptions, and tariff quotas; each decode
                            // is a separate query per row.
                            getPostiDisp(dbc, r, nCartella);
                            r.put("cod_org", ISASUtil.getObjectField(r,"org_mod", 'S'));
                            r.put("modulo", ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", ISASUtil.getObjectField(r,"org_mod", 'S'),"org_descri"));
                            r.put("comune", ISASUtil.getDecode(dbc, "comuni", "codice", ISASUtil.getObjectField(r, "st_comu", 'S'),"descrizione"));
                            String tipoIst = (String)ISASUtil.getObjectField(r, "tipoist", 'S');
                            r.put("des_tipo_istituto",ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipoIst,"descrizione"));
                            recuperaTariffeSanSoc(dbc,r,dataValiditaTariffa);
                        }
                    }
                }
            }
            LOG.debug(punto + " Elementi recuperati " + v.size());
            return v;
        } finally {
            close_dbcur_nothrow("query_elencoIstituti(privata)", dbcur);
        }
    }

    /**
     * 
     * <b/>recuperaTariffeSanSoc metodo che recupera le tariffe assegnate alla tipologia della comunita' e all'istituto
     * @param dbc
     * @param r
     * @param dataValiditaTariffa 
     */
	private void recuperaTariffeSanSoc(ISASConnection dbc, ISASRecord r, String dataValiditaTariffa) {
		
		String punto = ver+"recuperaTariffeSanSoc ";
		String istCodice = ISASUtil.getValoreStringa(r, "cod_istituto");
		String orgModulo = ISASUtil.getValoreStringa(r, "org_mod");
		String tipIstituto = ISASUtil.getValoreStringa(r, "tipoist");
		ISASCursor dbrCursor = null;
		
		try
		{
			// Without all three codes the method returns early, and the record gets no quota_san
			// or quota_soc fields at all.
			if(!ISASUtil.valida(istCodice) || !ISASUtil.valida(orgModulo) || !ISASUtil.valida(tipIstituto)){
				return;
			}

			// Quotas default to 0 when no tariff row of that kind is found.
			Double quotaTarSanitaria = new Double(0);
			Double quotaTarSociale = new Double(0);
			
			//metto una condizione sulla data altrimenti se lascio un solo inserito potrei prendere una tariffa vecchia
		
			StringBuffer query =	new StringBuffer(	"SELECT t.tar_totale, r.tar_sansoc FROM rsa_tariffe t, rsa_tipo_tariffa r ");
					query.append(" where tar_codist = '");
					query.append(sqlTesto(istCodice));
					query.append("' AND r.tar_org_mod = '");
					query.append(sqlTesto(orgModulo));
					query.append("' and r.tar_tipoist = '");
					query.append(sqlTesto(tipIstituto));
					query.append("' and t.tar_codice = r.tar_codice ");
					// A tariff counts when it starts on or before the reference date and either its
					// start date is the latest such one, or it has no end date, or it ends on or after
					// the reference date.
					query.append(" AND ( tar_datini IN" +
							" ( SELECT MAX (x.tar_datini) FROM rsa_tariffe x ");
		 			query.append(" WHERE x.tar_datini <= ");
		 			query.append(formatDate(dbc,dataValiditaTariffa) );
		 			query.append(" AND x.tar_codist = t.tar_codist"); 
		 			query.append(" AND x.tar_codice = t.tar_codice) "+
		 					" OR T.TAR_DATFIN IS NULL "+
		 					" OR T.TAR_DATFIN >=  "+
							formatDate(dbc,dataValiditaTariffa)+" ) AND T.TAR_DATINI <= "+formatDate(dbc,dataValiditaTariffa)+" ORDER BY T.TAR_DATINI ASC ");
			
			LOG.trace(punto +" query> "+query);
			
			dbrCursor =  dbc.startCursor(query.toString());
			
			// Rows come oldest first, and each row overwrites the quota of its kind. Only the last,
			// most recent row of each kind remains in the result.
			while(dbrCursor.next())
			{
				ISASRecord dbrInfoTariffe     =  dbrCursor.getRecord();
				// tar_sansoc 1 fills quotaTarSanitaria and 2 fills quotaTarSociale; rows of any
				// other kind, or with a null tar_totale, are skipped.
				int tarSansoc     =  ISASUtil.getValoreIntero(dbrInfoTariffe,"tar_sansoc");
				
				if (dbrInfoTariffe != null)
				{
					if(dbrInfoTariffe.get("tar_totale")!=null)
					{
	                    switch(tarSansoc)
	                    {
	                    	case 1:
	                    		quotaTarSanitaria = (Double) dbrInfoTariffe.get("tar_totale");
	                    	break;
	                    	case 2:
	                    		quotaTarSociale = (Double) dbrInfoTariffe.get("tar_totale");
	                    	break;
	                    	default:
	                    		LOG.debug(punto +"tariffa non specificata ");
	                    	break;
	                    }
					}
				}
			}
			LOG.debug(punto +"tariffe recuperate Sanitaria>"+quotaTarSanitaria+"< Sociale>"+quotaTarSociale+"<");
			
			// Written only after the whole cursor has been read; an exception before this point
			// leaves r without quotas.
			r.put("quota_san",quotaTarSanitaria);
	        r.put("quota_soc",quotaTarSociale);
		}	

		catch (Exception e) {
			
			e.printStackTrace();
			LOG.error(punto + " Errore nel recuperare gli importi sulle tariffe ");
			
		}finally 
		{
			close_dbcur_nothrow(punto, dbrCursor);
		}
	}

    /**
     * Older single-query form of the grid: an outer join from institutes to preferences, using the
     * connection's own join tokens. checked is derived from whether a preference row joined.
     */
    private Vector<ISASRecord> query_elencoIstitutiOld( ISASConnection dbc, Hashtable h, boolean outerj ) throws java.sql.SQLException, DBSQLException ,DBMisuseException, ISASMisuseException, Exception {
		
    	String punto=ver+"query_elencoIstituti ";
    	LOG.debug(punto+"inizio con dati  " + h.toString() + " outerj "+outerj);
		Vector<ISASRecord> v = null;
		String myselect="";
		ISASCursor dbcur = null;
		String outJoin_1 =""; 
		String outJoin_2 =""; 
		String nCartella = ISASUtil.getValoreStringa(h,"n_cartella");
		// This variant reads the domanda number from the key id_skso, not id_domanda.
		String idDomanda = ISASUtil.getValoreStringa(h,"id_skso");
		String tipoIstituto = ISASUtil.getValoreStringa(h,"tipoist");
		String orgModulo =  ISASUtil.getValoreStringa(h,"cod_org");
		String filtro =  ISASUtil.getValoreStringa(h,"p_i_filtro");
		String idRichiesta =  ISASUtil.getValoreStringa(h,"id_richiesta");
		// With outerj false both tokens stay empty, and the query becomes an inner join that lists
		// only the chosen institutes.
		if (outerj) {
			outJoin_1 = dbc.getoutTab();
			outJoin_2 = dbc.getoutCrit();
		}
		try {

			// nvl2 yields 'true' when a preference row joined (n_cartella not null) and 'false'
			// otherwise.
			myselect 	= 	" SELECT NVL (p.cod_istituto, i.ist_codice ) cod_istituto, nvl2(p.n_cartella,'true','false')checked, p.*,"+
						   	"i.ist_codice "+"|| ' '|| i.st_nome "+"istituto, i.st_comu, i.st_tipoges, i.ist_codice,  i.st_nome";
			myselect +=    " ,tip.tipoist, tip.org_mod";
			myselect +=    " FROM istituti i,";
			myselect +=    " rsa_tipologia_istituto tip,";
			
			myselect += outJoin_1+" zk_rsa_preferenze p" +
		   	" WHERE i.ist_codice = tip.codice_ist  ";
			myselect += " AND trim(p.COD_ISTITUTO "+outJoin_2
					+") = trim(tip.codice_ist)";
			myselect += " AND p.cod_org "+outJoin_2+"= tip.org_mod ";
			myselect += " and p.n_cartella "+outJoin_2+"="+sqlNumero(nCartella)+
			"  and id_domanda "+outJoin_2+" = "+sqlNumero(idDomanda)+
			" and id_richiesta "+outJoin_2+" = "+sqlNumero(idRichiesta);
			if(ISASUtil.valida(tipoIstituto)) myselect += " AND tip.tipoist = '"+sqlTesto(tipoIstituto.trim())+"'";
			// The module filter is applied only in outer-join mode, with a non-"N" filter and a
			// set cod_org.
			if(outerj && ISASUtil.valida(filtro) && !filtro.equals("N") && ISASUtil.valida(orgModulo)) {
				myselect += " AND tip.org_mod = '"+sqlTesto(orgModulo.trim()) + "'";
			}

			myselect += " ORDER BY  checked desc,priorita asc,i.st_nome";

			LOG.debug(punto + " query "+myselect);
			dbcur = dbc.startCursor(myselect);
			
			if(dbcur!=null) {
				int start=ISASUtil.getValoreIntero(h,"start");
				int stop=ISASUtil.getValoreIntero(h,"stop");
				if( start >= 0 && stop > 0 ) v=dbcur.paginate(start,stop);
				else {
					v = dbcur.getAllRecord();
				}
				if(v!=null && v.size()>0) {
					for(int i=0; i<v.size(); i++){
						Object obj = v.get(i);
						if(obj!=null && obj instanceof ISASRecord){
							ISASRecord r= (ISASRecord)obj;
							getPostiDisp(dbc,r,nCartella);
							// Inserisco dei decode aggiuntivi
							r.put("cod_org", ISASUtil.getObjectField(r,"org_mod", 'S'));
							r.put("modulo", ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice",
									ISASUtil.getObjectField(r,"org_mod", 'S'),"org_descri"));
							r.put("comune", ISASUtil.getDecode(dbc, "comuni", "codice",
									ISASUtil.getObjectField(r, "st_comu", 'S'),"descrizione"));
							String tipoIst = (String)ISASUtil.getObjectField(r, "tipoist", 'S');
							r.put("des_tipo_istituto",
									ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipoIst,"descrizione"));
							
							//determino se checked deve valere true or false
							
							boolean cecked = ISASUtil.getvaloreBoolean(r.getHashtable(), "checked");
							// Priority is kept only for chosen rows and only when positive; every
							// other row gets 0.
							int priorita = 0;
							if(cecked)
							{
							     priorita = ISASUtil.getValoreIntero(r.getHashtable(), "priorita");
							     priorita = priorita > 0 ? priorita : 0;
							}
							r.put("priorita",priorita);
						}
					}
				}
			}
			LOG.debug(punto + " Elementi recuperati " + v.size());
			return v;
		} finally {
		    close_dbcur_nothrow( "query_elencoIstituti(privata)", dbcur );
		}
	}

	/**
	 * Recupero la capienza totale dell'istituto (usando la colonna POSTI_M)
	 * e i postidisponibili per l'istituto
	 * Qualora il campo FLAG_DIST_SESSO della tabella RSA_POSTI_ISTITUTO sia uguale
	 * a 'N' è possibile ignorare il sesso dell'ospite ed occupare i posti FEMMINILE
	 * e MASCHILE con i posti disponibili come MASCHILE */	
	private void getPostiDisp(ISASConnection dbc,ISASRecord dbr,String nCartella) throws SQLException {
		
		String sesso = "M";	
		
		try {
			if (ISASUtil.valida(nCartella)) {
				// Without a folder number the male columns are used.
				sesso = getSesso(dbc,nCartella);
			}
			
			String myselect = "select ";
			
			// Only "F" selects the female columns; any other value, including an empty one,
			// selects the male ones.
			if (sesso.equals("F"))
			    myselect += " sum(posti_f ) posti, sum(posti_disp_f ) posti_disp";
			else
			    myselect += " sum(posti_m) posti, sum(posti_disp_m ) posti_disp";
			
			// The male sums are always read as the totals, and tot_giorni counts the matching
			// rows, the divisor of every average.
			myselect += " ,sum(posti_m) posti_tot, sum(posti_disp_m ) posti_disp_tot, COUNT(*) tot_giorni";
			
			myselect += " from rsa_posti_istituto where ";
			myselect += " cod_istituto = '"+sqlTesto(dbr.get("ist_codice"))+"'";
			myselect += " and cod_tipoist ='"+sqlTesto(dbr.get("tipoist"))+"'";
			myselect += " and cod_org_mod ='"+sqlTesto(dbr.get("org_mod"))+"'";
			ISASRecord dbrl = dbc.readRecord(myselect);
			
			if(dbrl == null) {
			
				return ;
			}
			else {
				
				// With no matching rows the record is left untouched, which also avoids dividing
				// by zero.
				if (dbrl.get("tot_giorni") != null && dbrl.get("tot_giorni").toString().equals("0")) {
					return ;
				}
				else {
					String sel = "select flag_dist_sesso from ";
					sel += "  rsa_posti_istituto where ";
					sel += " cod_istituto = '"+sqlTesto(dbr.get("ist_codice"))+"'";
					sel += " and cod_tipoist ='"+sqlTesto(dbr.get("tipoist"))+"'";
					sel += " and cod_org_mod ='"+sqlTesto(dbr.get("org_mod"))+"'";
					ISASRecord dbrT = dbc.readRecord(sel);
					
					// A missing or blank flag_dist_sesso counts as "N".
					String flg = "N";
					
					if ( dbrT!=null && !isNullOrBlank(dbrT.get("flag_dist_sesso")))	{
						flg = dbrT.get("flag_dist_sesso").toString();
					}
					
					// Integer average per row: for example, posti_disp summing to 30 over
					// tot_giorni 10 gives "3". A sum of 0 or less gives 0.
					int media_gg_disp = 0; 
					media_gg_disp = (((Integer) dbrl.get("posti_disp")).intValue() > 0) ?
								((Integer) dbrl.get("posti_disp")).intValue() / ((Integer) dbrl.get("tot_giorni")).intValue() : 0;
					dbr.put("posti_disp", media_gg_disp + "");
					
					int media_gg_tot = 0;
					media_gg_tot = (((Integer) dbrl.get("posti")).intValue() > 0) ?
								((Integer) dbrl.get("posti")).intValue() / ((Integer) dbrl.get("tot_giorni")).intValue() : 0;
					dbr.put("posti", media_gg_tot + "");
					
					// With flag "N" the values are recomputed from the male totals, replacing the
					// sex-specific ones computed above.
					if (flg.equals("N")) {
						media_gg_disp = (((Integer) dbrl.get("posti_disp_tot")).intValue() > 0) ?
								((Integer) dbrl.get("posti_disp_tot")).intValue() / ((Integer) dbrl.get("tot_giorni")).intValue() : 0;
						dbr.put("posti_disp", media_gg_disp + "");
						
						media_gg_tot = (((Integer) dbrl.get("posti_tot")).intValue() > 0) ?
								((Integer) dbrl.get("posti_tot")).intValue() / ((Integer) dbrl.get("tot_giorni")).intValue() : 0;
						dbr.put("posti", media_gg_tot + "");
					}

				return ;
				}
			}
		} catch (Exception e) {
			throw newEjbException("errore in " + "getPostiDisp" + "(): " + e.getMessage(), e );
        }
	}
	/**
	 * Recupero il sesso dalla tabella CARTELLA
	 * @param dbc connessione a db
	 * @param nCartella numero cartella
	 * @return sesso dell' Ospite
	 */
	private String  getSesso(ISASConnection dbc, String nCartella) throws SQLException {
		String sesso = "M";
			try {
			    String sel = "select  sesso from cartella where n_cartella=" +sqlNumero(nCartella) ;
			    ISASRecord dbr = dbc.readRecord(sel);
			    if (dbr == null) {
			    	return sesso;
			    }
			    return  dbr.get("sesso").toString();
			} catch (Exception e) {
				throw newEjbException("errore in " + "getSesso" + "(): " + e.getMessage(), e );
	        }
	}
	
    private void inserisciDecodificheQK(ISASConnection dbc, ISASRecord dbr) throws ISASMisuseException,Exception{
    }

	/**
	 * <b>query() restituisce l'elenco degli istituti con le
	 *		eventuali preferenze della richiesta.</b>
	 *
	 * @param Hashtable H hashtable contenente tutte le info necessarie per
	 * 			l'esecuzione di una query()
	 *
	 * @return Vector contenente gli istituti
	 * @throws SQLException in caso di errore.
	 */

	public Vector query( myLogin mylogin, Hashtable h ) throws Exception  {
	 	
		LOG.info("17- query(): H == "+ h.toString());
		
	    boolean done = false;
		ISASConnection dbc = null;
		Vector vdbr = null;

		try {
			
		    dbc = super.logIn( mylogin );
		    vdbr = recuperaIstituti(h, dbc);
			dbc.close();
			super.close(dbc);
			
			done = true;
			
			return vdbr;
				
		} catch (Exception e) {
			e.printStackTrace();
			throw new java.sql.SQLException( "Errore eseguendo una query()  " );
		} finally {
		    if ( !done ) {
				try {
				    dbc.close();
				    super.close(dbc);
				    
				} catch (Exception e1) {
					e1.printStackTrace();
					LOG.error( "query() errore chiudendo le connessioni" );
				}
			}
		}
	}
	

	/**
	 * Lists the request's preference rows, highest priorita first, each with decoded descriptions.
	 * Returns null when any of the three keys is missing from h.
	 */
	public Vector queryOLd( myLogin mylogin, Hashtable h ) throws Exception  {
	 	
		LOG.info("17- query(): H == "+ h.toString());
		
	    boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector vdbr = null;
		String n_cartella,  id_domanda,  id_richiesta;
		n_cartella = id_domanda = id_richiesta = "";

		try {
			n_cartella = h.get( "n_cartella" ).toString();
			id_domanda = h.get( "id_domanda" ).toString();
			id_richiesta = h.get( "id_richiesta" ).toString();
	    } catch ( Exception e ) {
			LOG.info( "RsaPreferenzeEJB: queryKey() -- MANCA CHIAVE PRIMARIA per ricerca domanda"+ e );
			return null;
	    }

		try {
			
		    dbc = super.logIn( mylogin );
			String myselect = "SELECT * FROM zk_rsa_preferenze WHERE  n_cartella = "+sqlNumero(n_cartella)
				+" and id_domanda = "+sqlNumero(id_domanda)
				+" and id_richiesta = "+ sqlNumero(id_richiesta)
				+" ORDER BY priorita DESC";

			LOG.info("17- query(): myselect ==  " + myselect);
			dbcur = dbc.startCursor(myselect);

			vdbr = dbcur.getAllRecord();
			decodificaDati(dbc, vdbr);
			dbcur.close();
			dbc.close();
			super.close(dbc);
			
			done = true;
			
			return vdbr;

		
		}

		catch ( Exception e ) {
			e.printStackTrace();
			throw new java.sql.SQLException( "Errore eseguendo una query()  " );
		} finally {
		    if ( !done ) {
				try {
				    dbc.close();
				    super.close(dbc);
				    
				} catch (Exception e1) {
					e1.printStackTrace();
					LOG.error( "query() errore chiudendo le connessioni" );
				}
			}
		}
	}
	
	/**
	 * Adds modulo, comune, istituto (code plus name) and des_tipo_istituto to each preference
	 * record by looking up its institute and codes.
	 */
	private void decodificaDati(ISASConnection dbc, Vector vdbr) {
		
	    String punto = ver+"decodificaDati ";
	    LOG.debug(punto + " inizio con dati ");
		for(int i=0; i<vdbr.size();i++){
		    ISASRecord dbrRv = (ISASRecord) vdbr.get(i);
		    String codIstituto = ISASUtil.getValoreStringa(dbrRv,"cod_istituto");
		    String codCodice = ISASUtil.getValoreStringa(dbrRv,"cod_org");
		    
		    // The try sits inside the loop, so a failed decode only skips the remaining fields of
		    // that record, and the loop goes on.
		    try {
    		    if(ISASUtil.valida(codCodice))
    		        dbrRv.put("modulo", ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", ISASUtil.getObjectField(dbrRv,"cod_org", 'S'),"org_descri"));
    		    ISASRecord dbrIstituti = recuperaIstituto(dbc, codIstituto);
    		    String codComune = ISASUtil.getValoreStringa(dbrIstituti,"st_comu");
    		    if(ISASUtil.valida(codComune))
    		        dbrRv.put("comune", ISASUtil.getDecode(dbc, "comuni", "codice", codComune,"descrizione"));
    		    else
    		        dbrRv.put("comune", "");
    		    String istituto = ISASUtil.getValoreStringa(dbrIstituti,"ist_codice") + " " +ISASUtil.getValoreStringa(dbrIstituti,"st_nome"); 
    		    dbrRv.put("istituto", istituto);
    		    String tipoIst = (String)ISASUtil.getObjectField(dbrIstituti, "tipoist", 'S');
    		    dbrRv.put("des_tipo_istituto",ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipoIst,"descrizione"));
		    }catch (ISASMisuseException e1) {
                e1.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
		    
		}
    }

    /**
     * Reads the istituti row for codIstituto. Each listed exception is printed and null is
     * returned instead.
     */
    private ISASRecord recuperaIstituto(ISASConnection dbc, String codIstituto) {
        String punto = ver+"recuperaIstituto ";
        String query = "select * from istituti where ist_codice = '"+sqlTesto(codIstituto)+"' ";
        LOG.debug(punto + " query>" + query);
        ISASRecord dbrIstituto = null;

        try {
            dbrIstituto = dbc.readRecord(query);
        } catch (DBSQLException e) {
            e.printStackTrace();
        } catch (DBMisuseException e) {
            e.printStackTrace();
        } catch (ISASPermissionDeniedException e) {
            e.printStackTrace();
        } catch (ISASMisuseException e) {
            e.printStackTrace();
        }
        
        return dbrIstituto;
    }

    /**
	 * <b>insert() inserisce un singolo record in ZK_RSA_Preferenze</b>
	 *
	 * @param Hashtable H: la hashtable che dovrebbe contenere tutte le info da inserire
	 * @return ISASRecord dbr se l'inserimento ha successo
	 * Lancia l'eccezione SQLException in caso di errore
	 */

	public ISASRecord insert( myLogin mylogin, Hashtable h ) 
		throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
	 	
		LOG.info(" insert() -- H == " + h.toString());
		
		boolean done = false;
		ISASConnection dbc = null;
		try {
			
		//prendere le chiavi d'accesso al DB
			h.get("n_cartella").toString();
			h.get("id_domanda").toString();
			h.get("id_richiesta").toString();
			h.get("cod_istituto").toString();
			h.get("cod_org").toString();
	    } catch ( Exception e ) {
			LOG.info("insert() [ " + e + " ] == Errore: manca la chiave primaria!!!" );
			throw new SQLException("Errore: manca la chiave primaria");
	    }

		try {
		//Apre la conn al DB
		    dbc = super.logIn( mylogin ); 
		//Inserisce il record al DB gestendo gli eventuali errori
			ISASRecord dbr = dbc.newRecord( "zk_rsa_preferenze" );

			// Every entry of h, including any that are not columns, is put into the new record
			// unchanged.
			Enumeration n = h.keys();
		    while ( n.hasMoreElements() ) {
		//Setta tutti i campi nell' ordine col quale li presenta l'enumeration
				String e = n.nextElement().toString() ;
				dbr.put( e, h.get( e ) );
		    }
	
		    dbc.writeRecord(dbr);
		
		//rileggo il record appena inserito
		
			dbr = queryKey(mylogin, h);
  
			dbc.close();
			super.close(dbc);
			
			done=true;
			
			return dbr;		//ritorno il record ISAS inserito
		
		} catch (DBRecordChangedException e) {
			LOG.info( "insert() [ " + e + " ]");
		    throw e;
		
		} catch (ISASPermissionDeniedException e) {
			LOG.info( "insert() [ " + e + " ]");
		    throw e;
		    
		} catch (Exception e) {
			e.printStackTrace();
			 LOG.info( "insert() [ " + e + " ]");
		    throw new java.sql.SQLException( "Errore eseguendo una insert() - " + e);
		
		} finally {
		    if ( !done ) {
				try {
				    dbc.close();
				    super.close(dbc);
				    
				} catch (Exception e) {
					LOG.info( "insert() [ " + e + " ]");
				}
		    }
		}
	}

	/**
	 * <b>update() effettua un update ZkRsaPreferenze del singolo Record</b>
	 *
	 * @param ISASRecord 
	 *			Si faccia riferimento alla documentazione ZK_RSA_Preferenze
	 * @return ISASRecord
	 * @throws DBRecordChangedException in caso di update di record modificato.
	 * @throws SQLException in caso di errore. 
	 */

	public ISASRecord update( myLogin mylogin, ISASRecord dbr ) 
		throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {

		boolean done = false;
		ISASConnection dbc = null;

		// The key hashtable is taken before the write, so the re-read uses the keys the caller
		// supplied.
		Hashtable h = dbr.getHashtable();
		try 
		{
			//keys per l'accesso	
			dbr.get("n_cartella").toString();
			dbr.get("id_domanda").toString();
			dbr.get("id_richiesta").toString();
			dbr.get("cod_istituto").toString();
			dbr.get("cod_org").toString();
	    	} catch ( Exception e ) {
			LOG.info( "update() [ " + e + " ]");
	    	throw new java.sql.SQLException( "Errore: manca la chiave primaria" );
	    }

		try {
		//Apre la conn al DB
		    dbc = super.logIn( mylogin ); 
		    dbc.writeRecord(dbr);

		    dbr = queryKey(mylogin, h);
		    
		    dbc.close();
		    super.close(dbc);
		    
		    done=true;
	
		    return dbr;	
		//ritorno il record ISAS appena modificato
		    
		} catch (DBRecordChangedException e) {
			LOG.info( "update() [ " + e + " ]");
			throw e;
		    
		} catch (ISASPermissionDeniedException e) 
	    {
			LOG.info( "update() [ " + e + " ]");
		    throw e;
	    } catch (Exception e) {
			LOG.info( "update() [ " + e + " ]");
		    throw new java.sql.SQLException( "Errore eseguendo una update() - " + e);
		} finally {
		    if ( !done ){
				try 
				{
	 				dbc.close();
	 				super.close(dbc);
				}catch(Exception e) 
				{	
					LOG.info( "update() [ " + e + " ]");
				}
		    }
		}
	}

	/**
	 * <b>delete() cancella il record di ZK_RSA_Preferenze</b>
	 *
	 * @param ISASRecord record da cancellare
	 */

	public void delete( myLogin mylogin, ISASRecord dbr) 
		throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
	
		boolean done = false;
		ISASConnection dbc = null;
		
		try {      
			
		    //Apre la conn al DB
		    dbc = super.logIn( mylogin ); 
		    
			// Cancella il record
			dbc.deleteRecord(dbr);		
			dbc.close();
			super.close(dbc);
			
			done=true;
	
		} catch (DBRecordChangedException e) {
			 LOG.info( "delete() [ " + e + " ]");
		     throw e;
		
		} catch (ISASPermissionDeniedException e) 
	    {
			LOG.info( "delete() [ " + e + " ]");
		    throw e;
	    } catch (Exception e) {
			LOG.info( "delete() [ " + e + " ]");
		    throw new java.sql.SQLException( "Errore eseguendo una delete() - " + e);
		} finally {
		    if ( !done ){
				try {
				    dbc.close();
				    super.close(dbc);
				    
				} 
				catch (Exception e) {
					LOG.info( "delete() [ " + e + " ]");
				}
			}
		}
	}
	
	/**
	 * Writes flagStato onto the zk_rsa_richiesta row addressed by the three keys in h, on the
	 * caller's connection; no preference rows are touched.
	 */
	public void aggiornaPreferenze(ISASConnection dbc, Hashtable h, String flagStato) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException
	{
	    String nCartella = ISASUtil.getValoreStringa(h,"n_cartella");
	    String idRichiesta = ISASUtil.getValoreStringa(h,"id_richiesta");
	    String idDomanda = ISASUtil.getValoreStringa(h,"id_domanda");
	   
        String query = getQueryRichiesta(nCartella, idDomanda, idRichiesta);
        
        ISASRecord dbrPreferenze = dbc.readRecord(query);
        dbrPreferenze.put("flag_stato",flagStato);
        dbc.writeRecord(dbrPreferenze);

	}
	
	/**
	 * Returns the full request row on the caller's connection, or null without querying when any
	 * of the three keys is missing or blank.
	 */
	public ISASRecord recuperaDbrRichiesta(ISASConnection dbc, String nCartella, String idSkso, String idRichiesta)throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException
	{
	    String punto = ver+"";
		ISASRecord dbrRichiesta=null;
		if(ISASUtil.valida(nCartella)&&ISASUtil.valida(idSkso)&&ISASUtil.valida(idRichiesta))
		{
            String query = getQueryRichiesta(new StringBuilder(String.valueOf(nCartella)).toString(), new StringBuilder(String.valueOf(idSkso)).toString(), idRichiesta);
            LOG.debug(punto + " query\n" + query);
            dbrRichiesta = dbc.readRecord(query);
		}
		
		return dbrRichiesta;
	}
	
    /**
     * Applies a state change to the request and returns the request's hashtable after the change.
     * When the request is not found, the returned hashtable is empty.
     */
    public Hashtable aggiornaStato(ISASConnection dbc, String nCartella, String idSkso, 
            String idRichiesta,  int tipoAggiornamento) throws ISASMisuseException,
            ISASPermissionDeniedException, DBMisuseException, DBSQLException,
            DBRecordChangedException {

        String punto = ver + "aggiornaStatoInGraduatoria ";
		ISASRecord dbrRichiesta = null;
		Hashtable datiRichiesta = new Hashtable();
		dbrRichiesta = recuperaDbrRichiesta(dbc, nCartella, idSkso, idRichiesta);
		
		if(dbrRichiesta != null )
		{
		    String flagStato = ISASUtil.getValoreStringa(dbrRichiesta,"flag_stato");
		    // Codes 5, 4 and 3 write RI, PR and CH whatever the current state is. Code 2 moves AT
		    // to GR only, and code 1 writes AT only when the state is empty. Any other code writes
		    // nothing.
		    switch (tipoAggiornamento) {
            case CTS_IN_RIFIUTATO:
                dbrRichiesta.put("flag_stato",CTS_FLAG_STATO_RINUNCIATO);
                 LOG.trace(punto + " dati che aggiorno>" +(dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati"));
                 dbc.writeRecord(dbrRichiesta);
                break;
            case CTS_IN_PRENOTATO:
                dbrRichiesta.put("flag_stato",CTS_FLAG_STATO_PRENOTATO);
                LOG.trace(punto + " dati che aggiorno>" +(dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati"));
                dbc.writeRecord(dbrRichiesta);
                break;
            case CTS_IN_CHIUSURA:
                dbrRichiesta.put("flag_stato",CTS_FLAG_STATO_CONCLUSA);
                 LOG.trace(punto + " dati che aggiorno>" +(dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati"));
                 dbc.writeRecord(dbrRichiesta);
                break;
            case CTS_IN_ATTESA_GRADUATORIA:
                  // For example, a request in PR stays in PR when code 2 arrives; only one in AT
                  // advances.
                  if (ISASUtil.valida(flagStato) &&  flagStato.equals(CTS_FLAG_STATO_ATTESA_VALUTAZIONE)) {
                      dbrRichiesta.put("flag_stato",CTS_FLAG_STATO_IN_GRADUATORIA);
                      LOG.trace(punto + " dati che aggiorno>" +(dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati"));
                      dbc.writeRecord(dbrRichiesta);
                  } else {
                      LOG.trace(punto + " NON CAMBIO LO STATO IN QUANTO LA RICHIESTA \u00e8 IN :" +flagStato + "<");
                }
                break;
            case CTS_IN_ATTESA_INSERIMENTO:
                // Any existing state, for example GR, is kept, so re-saving a request does not
                // send it back to AT.
                if (!ISASUtil.valida(flagStato) ) {
                      dbrRichiesta.put("flag_stato",CTS_FLAG_STATO_ATTESA_VALUTAZIONE);
                      LOG.trace(punto + " dati che aggiorno>" +(dbrRichiesta != null ? dbrRichiesta.getHashtable() : " no dati"));
                      dbc.writeRecord(dbrRichiesta);
                  } else {
                      LOG.trace(punto + " NON CAMBIO LO STATO IN QUANTO LA RICHIESTA \u00e8 IN :" +flagStato + "<");
                }
                break;

            default:
                break;
            }
		    // Returned whether or not a write happened, so the caller always sees the current
		    // flag_stato.
		    datiRichiesta = dbrRichiesta.getHashtable();
		}else
		{
			LOG.trace(punto + " NON HO RECUPERATO IL RECORD ");
		}
        LOG.trace(punto + " dati che invio>>" + datiRichiesta);
		return datiRichiesta;
	}


	/**
	 * Legge il punteggio delle scale dei bisogni.
	 * @param myLogin
	 * @param n_cartella
	 * @return
	 * @throws Exception
	 */
	public String getPunteggioDaScalaBisogni(myLogin myLogin, String n_cartella) throws Exception {
		String nomeMetodo = "getPunteggioDaScalaBisogni";
    	
    	ISASConnection dbc = null;
        
        try {
        	try
        	{
	    		dbc = super.logIn( myLogin );
	    
				// The subquery picks the latest data; if two rows share that date, readRecord is
				// handed more than one row.
				String mySelect = " select * from SC_BISOGNI"+
				                  " where n_cartella = "+sqlNumero(n_cartella)+
				                  " and data = (select max(data) from SC_BISOGNI where n_cartella = "+sqlNumero(n_cartella)+")";
	    		
	    		ISASRecord dbr = dbc.readRecord(mySelect);
	    		String ret="";
	    		if(dbr!=null)
				{
	    			ret = ISASUtil.getValoreStringa(dbr,"bisogni_punt");
				}
	    		
				return ret; 
        	}
            catch(Exception e)
    		{
    			LOG.error(nomeMetodo+" - Exception:"+e.getMessage());
    			throw newEjbException( "Errore in "+nomeMetodo+": "+e.getMessage(), e);
    		}
        }
    	finally 
    	{
	        logout_nothrow( nomeMetodo, dbc );
        }
	}

	/**
	*<b/> aggiornaStatoRichiesta metodo che aggiorna lo stato della richiesta con un determinato valore
	* @param dbc
	* @param nCartella
	* @param idDomanda
	* @param idRichiesta
	* @param flagStato
	* @throws ISASMisuseException
	* @throws ISASPermissionDeniedException
	* @throws DBMisuseException
	* @throws DBSQLException
	* @throws DBRecordChangedException
	*/
	public void aggiornaStatoRichiesta(ISASConnection dbc, String nCartella, String idDomanda, String idRichiesta, String flagStato) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {
	
		String punto = ver +"aggiornaStatoRichiesta ";
		LOG.debug(punto +" aggiorno la richiesta ");
		
		ISASRecord dbrRsaRichiesta=null;
		
		// Only idDomanda and idRichiesta are checked here; an invalid nCartella still makes
		// sqlNumero throw.
		if (ISASUtil.valida(idDomanda) && ISASUtil.valida(idRichiesta)){
			String query = getQueryRichiestaNoIsas(nCartella, idDomanda, idRichiesta);
			LOG.trace(punto + " query>" + query);
			dbrRsaRichiesta = dbc.readRecord(query.toString());
			if(dbrRsaRichiesta != null )
			{
				LOG.debug(punto +" aggiorno la richiesta con stato>"+flagStato+"< ");
				dbrRsaRichiesta.put("flag_stato",flagStato);
				dbc.writeRecord(dbrRsaRichiesta);
			}
		}else
		{
			LOG.debug(punto +" idDomanda e idRichiesta non validi per il ricovero corrente ");
		}
	}
    
}
