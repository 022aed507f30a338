/*
 * Reads the commission members stored in rm_puauvm_commissione for one n_cartella and id_skso, and
 * adds readable descriptions to each record. query opens a connection, takes both keys from the
 * hashtable and hands them to recuperaDatiGrigliaUVI. That method builds the SQL through
 * recuperaQueryKey, orders it by pr_presenza, fetches every row and passes the vector to
 * decodificaDati. decodificaDati fills in operator names from medici or operatori, and adds the
 * type and flag descriptions when pr_tipo is set. Numeric keys are reparsed as long and text
 * values have their quotes doubled before they are concatenated into SQL.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class RMPuaUvmCommissioneBaseEJB extends GenericConnectionEJB 
{
	/**
	 * Prefix added to the punto labels used in log messages and cleanup calls.
	 */
	private String ver = "1-";
	/**
	 * Method di lettura della griglia del componenti della commissione
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws SQLException
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws SQLException 
	{
		ISASConnection dbc = null;
		String punto = ver + "query ";
		Vector <ISASRecord> vdbr = new Vector <ISASRecord> ();
		try 
		{
			// The connection opened here is released in the finally block, whether or not the read
			// succeeds.
			dbc = super.logIn(mylogin);
			String nCartella= ISASUtil.getValoreStringa(h, "n_cartella");
			String idSkSo= ISASUtil.getValoreStringa(h, "id_skso");
			// Any failure, including a NumberFormatException from a non-numeric n_cartella, is
			// printed and rethrown as SQLException, so the caller gets either the full vector or
			// an exception.
			vdbr = recuperaDatiGrigliaUVI (dbc, nCartella, idSkSo);
		} 
		catch (Exception e) {e.printStackTrace();throw new SQLException("Errore eseguendo una query_terapia()  ");} 
		finally{logout_nothrow(punto, dbc);}
		return vdbr;
	}
	
		
	/**
	 * Method recuperaDatiGrigliaUVI.<br>
	 * Metodo di lettura da DB di tutti gli operatori coinvolti nella commissione 
	 * @param dbc
	 * @param nCartella
	 * @param idSkso
	 * @return
	 * @throws ISASMisuseException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 * @throws ISASPermissionDeniedException
	 */
	public Vector <ISASRecord> recuperaDatiGrigliaUVI (ISASConnection dbc, String nCartella, String idSkso)
	throws ISASMisuseException,  DBMisuseException,  DBSQLException, ISASPermissionDeniedException
	{
		String punto = ver + "recuperaDatiGriglia ";
		ISASCursor dbCursor = null;
		Vector <ISASRecord> vdbr = new Vector <ISASRecord> ();
		try
		{
			// Empty prPresenza and prTipo with queryKey false keep only the two key filters; for
			// example n_cartella "12" and id_skso "3" give "select * from rm_puauvm_commissione
			// where n_cartella = 12 and id_skso = 3 order by pr_presenza".
			String myselect = recuperaQueryKey(nCartella, idSkso, "", "", false);
			myselect += " order by pr_presenza ";
			LOG.debug(punto + " query>>" + myselect );
			// The cursor is closed in the finally block even if reading or decoding throws.
			dbCursor = dbc.startCursor(myselect);
			vdbr = dbCursor.getAllRecord();
			// Adds description fields to the same records in place, so the returned vector carries
			// them.
			decodificaDati(dbc, vdbr);
		}
		finally {close_dbcur_nothrow(punto, dbCursor);}
		return vdbr;
	}
	/**
	 * Method decodificaDati.<br>
	 * 
	 * @param dbc
	 * @param vdbr
	 */
	private void decodificaDati( ISASConnection dbc , Vector vdbr)
	{
		String punto = ver ;
		LOG.trace( punto + " Inizio la decodifica  ");
		//VENGONO DECODIFICATI I RECORD RECUPERATI 
		//DALLA RICERCA DEI COMPONENTI DELLA COMMISSIONE
		for(int i = 0 ; i < vdbr.size();i++)
		{
			ISASRecord dbrRMPuaUvmCommissione = (ISASRecord) vdbr.get(i);
			String prTipo = ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_tipo") ;
			//DECODIFICO L'OPERATORE
			decodificaOperatore ( dbc, dbrRMPuaUvmCommissione );
			if (ISASUtil.valida(prTipo))
			{
				//DECODIFICO il tipo
				String prTipoDescr = "";
				try 
				{
					// The flag descriptions share this try, so if the type lookup throws,
					// pr_partecipa_descr and pr_responsabile_descr are not written either.
					prTipoDescr = ManagerOperatore.decodificaTipoOperatore(dbc, prTipo, "OPPREUVI");
					dbrRMPuaUvmCommissione.put("pr_tipo_descr", prTipoDescr);
					String prPartecipa= ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_partecipa");
					String prResponsabile= ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_responsabile");
					dbrRMPuaUvmCommissione.put("pr_partecipa_descr", Costanti.getDecodificaSN(prPartecipa));
					dbrRMPuaUvmCommissione.put("pr_responsabile_descr", Costanti.getDecodificaSN(prResponsabile));
				} 
				catch (Exception e) 
				{
					LOG.debug(punto + "Errore nella decodifica del codice>>"+ prTipo,e);
				}
			}
		}
	}
	
	/**
	 * Method recuperaQueryKey.<br>
	 * @param nCartella
	 * @param idSkSo
	 * @param prPresenza
	 * @param prTipo
	 * @param queryKey
	 * @return
	 */
	private String recuperaQueryKey(String nCartella, String idSkSo, String prPresenza, String prTipo, boolean queryKey)
	{
		String punto = ver + "recuperaQueryKey ";
		// Both keys pass through valoreNumerico, so only a parsed number, or the word null,
		// reaches the SQL text.
		String query = "select * from rm_puauvm_commissione where n_cartella = " + valoreNumerico(nCartella) +
					   " and id_skso = " + valoreNumerico(idSkSo);
		// With queryKey true the query matches exactly one pr_presenza.
		if(queryKey)
		{
			query += " and pr_presenza = " + valoreNumerico(prPresenza);
		}
		// A valid prTipo limits the rows to that type and excludes the given presenza; prTipo "99"
		// with prPresenza "4" appends "and pr_tipo = '99' and pr_presenza <> 4".
		if (ISASUtil.valida(prTipo)) 
		{
			query +=" and pr_tipo = '" + valoreTesto(prTipo) + "' ";
			if (ISASUtil.valida(prPresenza)) 
			{
				query +="  and pr_presenza <>  " + valoreNumerico(prPresenza) ;
			}
		}
		LOG.trace(punto + " query>>" + query+ " \nqueryKey>>"+ queryKey);
		return query;
	}

	/**
	 * Trims and parses the value as long and returns its decimal text, so " 007 " becomes "7"; an
	 * empty or non-numeric value throws NumberFormatException, and null returns the literal null.
	 */
	private String valoreNumerico(String valore)
	{
		if (valore == null)
		{
			return "null";
		}
		return String.valueOf(Long.parseLong(valore.trim()));
	}

	/**
	 * Doubles single quotes so the value stays inside a quoted SQL literal; O'Neil becomes
	 * O''Neil.
	 */
	private String valoreTesto(String valore)
	{
		return valore == null ? null : valore.replace("'", "''");
	}
	
	/**
	 * Method decodificaOperatore.<br>
	 * 
	 * @param dbc
	 * @param dbrSkSoOpCoinvolti
	 */
	private void decodificaOperatore( ISASConnection dbc , ISASRecord dbrSkSoOpCoinvolti)
	{
		String punto = "decodificaOperatore ";
		String cognomeOperatore = "";
		String nomeOperatore = "";

		String codOperatore= ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore");
		String pr_tipo= ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_tipo");
		String query = "";
		try 
		{
			if (ISASUtil.valida(codOperatore)) 
			{
				// Rows whose pr_tipo is "99" are looked up in medici instead of operatori;
				// decodificaMedici stores the names on the row, and they are read back just below.
				if (ISASUtil.valida(pr_tipo) && pr_tipo.equals("99") )					
				{
					decodificaMedici(dbc, dbrSkSoOpCoinvolti, codOperatore);
					//PASSO ALLA FINE DEL METODO CPERCHè ANCHE IN ALTRI RAMI D 
					//DELL'IF ESEGUO LE STESSE ISTRUZIONI
					cognomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_cognome");
					nomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_nome");
				}
				else
				{
					query = "select * from operatori where codice = "+"'"+valoreTesto(codOperatore)+"' ";
					LOG.trace(punto + " query>>" + query + "<<" );
					ISASRecord dbrOperatori = dbc.readRecord(query);
					cognomeOperatore = ISASUtil.getValoreStringa(dbrOperatori, "cognome");
					nomeOperatore = ISASUtil.getValoreStringa(dbrOperatori, "nome");
				}
			}
			else
			{
				// Without an operator code, the names already stored on the row are used.
				cognomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_cognome");
				nomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_nome");
			}
			// These three fields are set on every path that finishes; if a lookup throws, none of
			// them is written and the error is only logged.
			dbrSkSoOpCoinvolti.put("cognome_op", cognomeOperatore);
			dbrSkSoOpCoinvolti.put("nome_op",nomeOperatore );
			dbrSkSoOpCoinvolti.put("pr_operatore_descr", cognomeOperatore+ " "+ nomeOperatore);
		} 
		catch (Exception e) 
		{	
			LOG.error(punto + " Errore nel decodifcare il distretto con codice >" +query, e);
		}
	}
	/**
	 * Method decodificaMedici.<br>
	 * 
	 * @param dbc
	 * @param dbrRmPuaUvmCommissione
	 * @param codOperatore
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private void decodificaMedici( ISASConnection dbc, ISASRecord dbrRmPuaUvmCommissione , String codOperatore) 
								 throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException
    {
    	// Also sets pr_operatore_descr, which decodificaOperatore then overwrites with the same
    	// surname and name.
    	String query = "select mecogn, menome from medici where mecodi = '" + valoreTesto(codOperatore) + "'";
    	ISASRecord dbrMedico = dbc.readRecord(query);
    	String cognomeMedico = ISASUtil.getValoreStringa(dbrMedico, "mecogn"); 
    	String nomeMedico = ISASUtil.getValoreStringa(dbrMedico, "menome");
    	dbrRmPuaUvmCommissione.put("pr_operatore_cognome", cognomeMedico); 
    	dbrRmPuaUvmCommissione.put("pr_operatore_nome", nomeMedico);
    	dbrRmPuaUvmCommissione.put("pr_operatore_descr", cognomeMedico+" "+nomeMedico);
	}
}
