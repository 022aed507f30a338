/*
 * Manages the records of the zk_rsa_somministrazioni table, which hold the scheduled and recorded
 * doses of a patient's therapies during a stay (ricovero). The class opens its own connection for
 * the public entry points delete, queryKey, insert, update, query and queryPaginate;
 * generaSomministrazione and inserisciProssimaSomministrazione instead run on a connection the
 * caller passes in. Insert and update share one sequence inside a single transaction: write the
 * record, add a fresh pending copy if it was postponed, top up the next batch of doses for each
 * running therapy, then re-read the written row by key. Reads build SQL text through getQuery and
 * then enrich each record with descriptions and a present/absent flag through
 * decodificaISASRecord.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

/**
 * EJB per la gestione delle somministrazioni terapie assistiti RSA.
 */
public class RsaSomministrazioneEJB extends GenericConnectionEJB
{
	/**
	 * Prefix placed in front of every method's log label ("punto"), so log lines can be traced
	 * back to this class.
	 */
	private String ver =   "19-" ;
	/**
	 * Value that inserisciProssimaSomministrazione starts its result from; zero means no row was
	 * added.
	 */
	private int CST_INS_SOMM_NO_INSERITE =   0 ;
	
	/**
	 * Shared helper that decodificaISASRecord calls for each record to find out whether the
	 * patient was absent on the scheduled day.
	 */
	RsaRicEJB rsaRicEJB = new RsaRicEJB();
	
	/**
     * Cancella la somministrazione indicata.
     * @param mylogin
     * @param dbrRsaSomministrazione
     * @throws Exception
     */
	public void delete(myLogin mylogin, ISASRecord dbrRsaSomministrazione) throws Exception 
	{
		// The deleteRecord call runs without an explicit transaction. Each error is logged and
		// rethrown unchanged, and the connection is released in finally whether or not the delete
		// succeeds.
		String punto = ver+"delete "; 
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbrRsaSomministrazione);
		} catch (DBRecordChangedException e)
		{
			LOG.error(punto + " ERRORE - "+ e);
			throw e;
		} catch (ISASPermissionDeniedException e)
		{
			LOG.error(punto + " ERRORE - "+ e);
			throw e;
		} catch (Exception e)
		{
			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} finally
		{
			logout_nothrow(punto, dbc);
		}
	}
	
	/**
	 * Legge una singola somministrazione e ne decodifica i campi.
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws SQLException
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException
	{
		// Builds the key-mode query from whatever filters are in h, so the caller should supply
		// enough keys to single out one row (n_cartella, n_ricovero, id_somministrazione). Any
		// failure, including a decoding failure, comes back as an SQLException that carries the
		// original message.
		String punto = ver+ "queryKey ";
		LOG.info(punto+ " queryKey inizio con dati "+ h);
		ISASConnection dbc = null;
		ISASRecord dbrRsaSomministrazione = null;
		try
		{
			dbc = super.logIn(mylogin);
			String query = getQuery(dbc, h, true);
			// readRecord yields a single record for the query; decodificaISASRecord skips a null
			// result, so a missing row comes back as null.
			dbrRsaSomministrazione = dbc.readRecord(query);
			decodificaISASRecord(dbc,dbrRsaSomministrazione ) ;
		} catch (Exception e)
		{
			LOG.info(punto + " ERRORE  "+ e);
			throw new SQLException(punto + " ERRORE " + e);
		} finally
		{
			logout_nothrow(punto, dbc);
		}
		return dbrRsaSomministrazione;
	}
	/**
	* Permette di fare la decodifica per un vettore.
	* @param dbc
	* @param vdbr
	* @return
	* @throws Exception
	*/
	private Vector decodificaVectorISASRecord(ISASConnection dbc, Vector vdbr) throws Exception
	{
	   final String nomeMetodo =  "decodificaVectorISASRecord";
	   try
	{
		   
		// Decodes the records in place and returns the same Vector. Elements that are not
		// ISASRecord are skipped and stay unchanged.
		for (int i = 0; i < vdbr.size(); i++)
		{
			Object obj = vdbr.get(i);
			if (obj instanceof ISASRecord)
			{
				decodificaISASRecord(dbc, (ISASRecord) vdbr.elementAt(i));
			} // If
		} // for
		LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[" + vdbr.size()	+ "] OUTPUT[" + vdbr.size() + "]");
		return vdbr;
	} catch (Exception e)
	{
		throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
	}
   }
	
	/**
	 * Permette di fare la decodifica per una singola istanza
	 * @param dbc
	 * @param dbrRsaSomministrazione
	 * @throws Exception
	 */
	private void decodificaISASRecord(ISASConnection dbc, ISASRecord dbrRsaSomministrazione) throws Exception 
	{
		// Each decoded field is stored under a "_desc" (or similar) key next to its code. When the
		// code is empty, an empty string is stored, so the UI always finds the key.
		if (dbrRsaSomministrazione != null)
		{
			/*** operatore ***/
			String codOperatore = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "cod_operatore");
			String cognomeNome = "";
			if (ISASUtil.valida(codOperatore))
			{
				// Looks up the operator's surname and first name in the operatori table, joined by
				// a space and trimmed, and stores the result under the alias desc_op.
				cognomeNome = ISASUtil.getDecode(dbc, "operatori", "codice", codOperatore, "nvl(trim(cognome),'') ||' '  ||nvl(trim(nome),'')", "desc_op");
			}
			dbrRsaSomministrazione.put("cod_operatore_desc", cognomeNome);
			
			/*** Assistito ***/
			String cartella = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "n_cartella");
			
			/**** recupero dati ricovero ***/
			String nRicovero = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "n_ricovero");
			String tipoIstituto = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "tipo_istituto");
			String giornoProgrammato = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "data_programmata");
			
			
			String assistito = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "assistito");
			// The non-key query in getQuery already returns assistito through the join with
			// cartella, so the lookup below only runs for records read without it, such as those
			// from queryKey.
			if (!ISASUtil.valida(assistito))
			{
				assistito = "";
				if (ISASUtil.valida(cartella))	assistito = ISASUtil.getDecode(dbc, "cartella", "n_cartella", cartella, "nvl(trim(cognome),'') ||' '  ||nvl(trim(nome),'')", "assistito");
				dbrRsaSomministrazione.put("assistito", assistito);
			}
			
			/*** Medico ***/
			String mecodi = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "mecodi");
			String medico ="";
			if (ISASUtil.valida(mecodi))
			{
				medico = ISASUtil.getDecode(dbc, "medici", "mecodi", mecodi, "nvl(trim(mecogn),'') ||' '  ||nvl(trim(menome),'')", "medico");
			}
			dbrRsaSomministrazione.put("mecodi_desc", medico);

			
			/*** prestazione ****/
			String prestazCod = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "prest_cod");
			String prestazione ="";
			if (ISASUtil.valida(prestazCod))
			{
				prestazione = ISASUtil.getDecode(dbc, "prestaz", "prest_cod", prestazCod, "nvl(trim(prest_des),'')", "prestazione");
			}
			dbrRsaSomministrazione.put("prest_cod_desc", prestazione);
			
			/*** tipo prestazione ****/
			String prestazTipoCod = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "prest_tipo");
			String prestazioneTipo ="";
			if (ISASUtil.valida(prestazTipoCod))
			{
				// The tipo prestazione description is read from tippre_des as is, without the trim
				// or nvl wrapping used for the other lookups.
				prestazioneTipo = ISASUtil.getDecode(dbc, "tippre", "tippre_cod", prestazTipoCod, "tippre_des", "");
			}
			dbrRsaSomministrazione.put("prest_tipo_desc", prestazioneTipo);
			
			
			/*** farmaco ****/
			String farmacoCod = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "sf_codice");
			String farmaco ="";
			if (ISASUtil.valida(farmacoCod))
			{
				farmaco = ISASUtil.getDecode(dbc, "farmaci", "sf_codice", farmacoCod, "nvl(trim(sf_descrizione),'')", "farmaco");
			}
			dbrRsaSomministrazione.put("sf_codice_desc", farmaco);
		
			/*** tipo prescrizione ****/
			String prescrizione = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "prescrizione");
			String Testolabel = "";
			// Only the codes P (prestazione) and F (farmaco) map to a label; any other value
			// leaves prescrizione_desc empty.
			if (ISASUtil.valida(prescrizione))
			{
				String label = "";
				if (prescrizione.equals("P"))
				{
					label ="interventi.terapia.farmaci.prescrizione.prestazione";
				}else if (prescrizione.equals("F"))
				{
					label ="interventi.terapia.farmaci.prescrizione.farmaco";
				}
				if (ISASUtil.valida(label))
					Testolabel = Labels.getLabel(label);
			}
			dbrRsaSomministrazione.put("prescrizione_desc", Testolabel);
			
			/*** descrizione stato operazione ***/
			String stato_operazione_descr = "";
			String statoSomministrazione = ISASUtil.getValoreStringa(dbrRsaSomministrazione, "stato_operazione");
			
			// The label key is built from the prescription type plus the raw state code, for
			// example P with state "post" gives "interventi.somministrazioni.post" and F gives
			// "interventi.erogazioni.post". A state that is set without a valid prescrizione gets
			// an empty description.
			if(ISASUtil.valida(prescrizione) && ISASUtil.valida(statoSomministrazione) )
			{
				if (prescrizione.equals("P"))
					stato_operazione_descr =  Labels.getLabel("interventi.somministrazioni."+statoSomministrazione);
				else if (prescrizione.equals("F"))
					stato_operazione_descr =  Labels.getLabel("interventi.erogazioni."+statoSomministrazione);
			}
			dbrRsaSomministrazione.put("stato_operazione_descr", stato_operazione_descr);
		
			/******** Controllo se l'assistito era presente/assente nel giorno della terapia somministrata ***/
			boolean assente = rsaRicEJB.statoAssistitoAssPres(dbc, cartella, nRicovero, tipoIstituto, giornoProgrammato);
			dbrRsaSomministrazione.put(Costanti.CST_STATO_ASSISTITO_RSA, assente ? Costanti.CST_STATO_ASSISTITO_RSA_ASSENTE : Costanti.CST_STATO_ASSISTITO_RSA_PRESENTE);	
		
		}
	}
	
	
	/**
     * Registra la modifica di una somministrazione e, se necessario,
     * inserisce le somministrazioni successive.
     * @param mylogin
     * @param dbrSomministrazione
     * @throws Exception
     */
	public ISASRecord update(myLogin mylogin, ISASRecord dbrSomministrazione) throws Exception 
	{
		String punto = ver+"update "; 

		LOG.info(punto + " dati che ricevo "+(dbrSomministrazione != null ? dbrSomministrazione.getHashtable()+"" : ""));
		ISASConnection dbc = null;
		
		// These keys are read before login so that the same values drive the top-up step after the
		// record has been written.
		String nCartella = ISASUtil.getValoreStringa(dbrSomministrazione, "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa(dbrSomministrazione, "n_ricovero");
		try
		{
			dbc = super.logIn(mylogin);
			// Every write below (the update, any postponed copy, any new batch) belongs to this
			// transaction, so a failure at any step rolls them all back together.
			dbc.startTransaction();
			// L'operatore deve essere sempre quello che scrive
			dbrSomministrazione.put("cod_operatore", mylogin.getUser());
			// The record is written before the follow-up steps, so
			// inserisciProssimaSomministrazione already counts the updated date and time when it
			// decides whether the therapy still has pending doses.
			dbc.writeRecord(dbrSomministrazione );
			
			// Inserisco una nuova somministrazione se quella che sono andato a modificare era posticipata
			inserisciSomministrazioneSePosticipata(dbc, dbrSomministrazione);

			/********* verifico se devo inserire altre somministrazioni**/
			inserisciProssimaSomministrazione(dbc, nCartella, nRicovero);
			
			// Re-reads the row by the keys of the written record in key mode, so the caller gets
			// the stored values; decoded description fields are not added here.
			Hashtable h= null;
			if (dbrSomministrazione != null) h = dbrSomministrazione.getHashtable();
			else  h = new Hashtable();
			
			String query = getQuery(dbc, h, true);
			dbrSomministrazione = dbc.readRecord(query);
			// Commit only happens after the re-read succeeds; an exception in any earlier step
			// falls into a catch that rolls back.
			dbc.commitTransaction();
		} catch (DBRecordChangedException e)
		{
			LOG.error(punto + " ERRORE ["+ e +"]");
			dbc.rollbackTransaction();
			throw e;
		} catch (ISASPermissionDeniedException e)
		{
			LOG.error(punto + " ERRORE ["+ e +"]");
			dbc.rollbackTransaction();
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace() ;
			dbc.rollbackTransaction();
			LOG.error(punto + " ERRORE ["+ e +"]");
			throw e;
		} finally
		{
			logout_nothrow(punto, dbc);
		}
		return dbrSomministrazione;
	}
	
	/**
	 * 
	 * @param dbc
	 * @param nCartella
	 * @param nRicovero
	 * @throws Exception
	 */
	public int inserisciProssimaSomministrazione(ISASConnection dbc,String nCartella, String nRicovero) throws Exception
	{
		// For each therapy returned by recuperaRsaTerapie for this cartella and ricovero, a new
		// day's batch is added only when none of its doses are still pending. This keeps at most
		// one open batch per therapy at a time.
		String punto = ver+"inserisciProssimaSomministrazione "; 
		// In questo metodo verifico se ho delle somministrazioni da programmare e se ho tutte le somministrazioni registrate per una determinata terapia. 
		
		// RESTITUISCO ZERO se non ho inserito nessun dato 
			int  esitoInserimento = this.CST_INS_SOMM_NO_INSERITE ;
		/**********************************+++++
		 *  Recupero le terapie del paziente che sono ancora in corso e, per ognuna
		 *  senza somministrazioni da effettuare, inserisco le successive usando
		 *       i) valore di frequenzaGG per la data programmata;
		 *       ii) valore di somministrazioni e orari programmati per le ore.
		 */

		RsaTerapiaEJB rsaTerapiaEJB = new RsaTerapiaEJB();
		// Works on the caller's connection and transaction; it neither commits nor releases
		// anything.
		Vector<ISASRecord> vRsaTerapia = rsaTerapiaEJB.recuperaRsaTerapie (dbc, nCartella, nRicovero, true) ;
		
		for (int i=0; i < vRsaTerapia.size(); i++)
		{
			ISASRecord dbrRsaTerapia = (ISASRecord) vRsaTerapia.get(i);
			int idTerapia = ISASUtil.getValoreIntero(dbrRsaTerapia, "id_terapia");
			
			LOG.debug(punto + " Verifico se ho completato tutte le terapie programmate ") ;
			// Pending means both data_somministrazione and ora_somministrazione are null, as
			// counted by recuperaSomministazioniDaFare.
			int numeroSomministrazioniDaRegistrare = recuperaSomministazioniDaFare(dbc, nCartella, nRicovero, idTerapia);
							
			if (numeroSomministrazioniDaRegistrare <=0 )
			{
				/********** Inserisco nella prossima somministrazione
				 */
				String dataInizioTerapia = ISASUtil.getValoreStringa(dbrRsaTerapia, "data_inizio") ;
				String dataFineTerapia  = ISASUtil.getValoreStringa(dbrRsaTerapia, "data_fine") ;
				String orariProgrammati  = ISASUtil.getValoreStringa(dbrRsaTerapia, "orari") ;
								
				int frequenzaGG  = ISASUtil.getValoreIntero(dbrRsaTerapia, "frequenza_gg") ;
				int numeroSomministrazioni  = ISASUtil.getValoreIntero(dbrRsaTerapia, "somministrazione") ;
				
				LOG.debug(punto + " Devo calcolare somministrazione successive ") ;
				// The next date is the latest data_programmata plus frequenza_gg days, or the
				// therapy start date when the therapy has no rows yet.
				String dataProgrammataProxSomm = calcolaProssimaDataSomministrazione(dbc, nCartella, nRicovero, idTerapia, dataInizioTerapia,
						frequenzaGG); 
				String oraProgrammataProxSomm = "";
	
				LOG.debug(punto + " dataProgrammataProxSomm>" +dataProgrammataProxSomm + "< dataFineTerapia>"+ dataFineTerapia+ "<");
	
				// orari is expected as a list separated by "; ", for example "08:00; 20:00" splits
				// into two entries.
				String[] arrayOrariProgrammati = orariProgrammati.split("; ");
				
				/************ Devo inserire una somministrazione se : 
				 * 
				 * dataProgrammataProxSomm <= dataFineTerapia
				 */
				if (!ManagerDate.validaData(dataFineTerapia) || (ManagerDate.confrontaDate(dataProgrammataProxSomm,dataFineTerapia) ))
				{
					// One row is inserted for each dose of the day, numbered 1..somministrazione
					// in num_somministrazione. For example, somministrazione 2 with orari "08:00;
					// 20:00" gives rows 1 at 08:00 and 2 at 20:00.
					for (int j=1; j<=numeroSomministrazioni;j++)
					{
						// Hours are assigned only when the number of listed times equals the
						// number of doses. With three times and two doses, for example,
						// ora_programmata stays empty for every row.
						if (arrayOrariProgrammati != null && arrayOrariProgrammati.length == numeroSomministrazioni)
							oraProgrammataProxSomm= arrayOrariProgrammati[j-1];
	
						// The therapy's fields form the base of each new row; the puts below then
						// override the fields that are specific to the dose.
						Hashtable somministrazioniIns = dbrRsaTerapia.getHashtable();
	
						LOG.trace(punto + j+" dati da inserire>>"+somministrazioniIns +"\n dataProgrammataProxSomm>" +dataProgrammataProxSomm) ;
						
						somministrazioniIns.put("data_inizio_terap",dataInizioTerapia);
						somministrazioniIns.put("data_programmata",dataProgrammataProxSomm);
						somministrazioniIns.put("ora_programmata",oraProgrammataProxSomm);
						somministrazioniIns.put("num_somministrazione",j);
						// An empty operator marks the row as not yet performed by anyone; update
						// later sets the user who records it.
						somministrazioniIns.put("cod_operatore","");
						// insertSomministrazione computes a new id_somministrazione for each call,
						// so the rows of one batch get consecutive ids within the ricovero.
						insertSomministrazione(somministrazioniIns, dbc, nCartella, nRicovero, idTerapia);
	
					}
				}
				else
				{
					LOG.debug(punto + " Non devo inserire somministrazioni" 
							+ ":  dataProgrammataProxSomm>" +dataProgrammataProxSomm + "< dataFineTerapia");
	
				}
			} else
			{
				LOG.trace(punto + " Non devo inserire altre somministrazioni: ho ancora delle somministrazioni DA EFFETTUARE .");
			}
		
		
		}
		return  esitoInserimento;
	}

	/*********
	 * Calcola la prossima data Somministrazione
	 * @param dbc
	 * @param nCartella
	 * @param nRicovero
	 * @param idTerapia
	 * @param dataInizioTerapia
	 * @param frequenzaGG
	 * @return
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private String calcolaProssimaDataSomministrazione(ISASConnection dbc,
			String nCartella, String nRicovero, int idTerapia,
			String dataInizioTerapia, int frequenzaGG)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		
		// An empty result (no rows yet for the therapy) makes the overload below fall back to the
		// therapy start date.
		String maxDataSomministrazione = queryKeyMaxData(dbc, nCartella, nRicovero, idTerapia) ;
		
		return calcolaProssimaDataSomministrazione(maxDataSomministrazione,
				frequenzaGG, dataInizioTerapia);
	}
	/***************
	 * restituisce la massima data programmata delle somministrazioni della terapia
	 * @param dbc
	 * @param nCartella
	 * @param nRicovero
	 * @param idTerapia
	 * @return
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private String queryKeyMaxData(ISASConnection dbc, String nCartella,
			String nRicovero, int idTerapia) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException 
	{
		String maxDataSomministrazione = "";
		String punto = ver+ "queryKeyMaxData ";
		StringBuffer query = new StringBuffer();	
		// max() over the programmed dates of one therapy in one ricovero; with no matching rows
		// the aggregate is null and the returned string is empty.
		query.append("SELECT max(s.data_programmata) as data_programmata ");
		query.append("FROM zk_rsa_somministrazioni s "); 
		query.append(" WHERE s.n_cartella = ");
		query.append(sqlNumero(nCartella));
		query.append(" AND s.n_ricovero = ");
		query.append(sqlNumero(nRicovero));
		query.append(" AND s.id_terapia = ");
		query.append(idTerapia);
	
		LOG.debug(punto + " query >>"+ query) ;
		
		ISASRecord dbrRsaSomministrazione = dbc.readRecord(query.toString());
		maxDataSomministrazione = ISASUtil.getValoreStringa(dbrRsaSomministrazione,"data_programmata");
		
		return maxDataSomministrazione;
	}
	
	/**
	 * @param maxDataSomministrazione
	 * @param frequenzaGG
	 * @param dataInizioTerapia
	 * @return
	 */
	private String calcolaProssimaDataSomministrazione(
			String maxDataSomministrazione, int frequenzaGG,
			String dataInizioTerapia) {
		String punto = ver+ "calcolaProssimaDataSomministrazione ";
		String dataProgrammataProxSomm = "";
		
		// Only a valid last date is advanced. Otherwise the start date is used unchanged as the
		// first programmed day.
		if (ManagerDate.validaData(maxDataSomministrazione))
		{
			String dataProgrammate = maxDataSomministrazione;
			LOG.trace(punto + " ho la maxdata somministrazione >>"+ maxDataSomministrazione) ;
			
			NumberDateFormat ndf = new NumberDateFormat();
			// The stored date is first normalised by NumberDateFormat to the "aaaa-mm-gg" layout
			// so that java.sql.Date.valueOf can parse it, then wrapped in DataWI for day
			// arithmetic.
			DataWI dtAppo = new DataWI(java.sql.Date.valueOf(ndf.formDate(dataProgrammate,"aaaa-mm-gg")));
			DataWI dtDomPiuGg;
			// Adds frequenzaGG calendar days; with frequency 1 the next batch falls on the day
			// after the last one, with 3 it falls three days later.
			dtDomPiuGg = dtAppo.aggiungiGg(frequenzaGG);
			dataProgrammataProxSomm = dtDomPiuGg.getFormattedString2(1);
		}else
		{
			dataProgrammataProxSomm = dataInizioTerapia;
		}
		
		LOG.trace(punto +" maxDataSomministrazione>" +maxDataSomministrazione + "<\n" + "frequenza>"+frequenzaGG
				+ "< dataInizioTerapia>>"+ dataInizioTerapia); 
		return dataProgrammataProxSomm;
	}
	
	/**
	 * Conta le somministrazioni della terapia ancora da registrare  -- > no data e no ora
	 * @param dbc
	 * @param nCartella
	 * @param nRicovero
	 * @param idTerapia 
	 * @return
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private int recuperaSomministazioniDaFare(ISASConnection dbc,
			String nCartella, String nRicovero, int idTerapia)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		String punto = ver+ "recuperaSomministazioniDaFare ";
		int			numeroSommDaFare=0;
		ISASRecord	dbrSommDaRegistrare = null;
		StringBuffer query = new StringBuffer();	
		// count(*) always returns one row, so numero is 0 when the therapy has no pending doses.
		query.append("select count(*) as numero ");
		query.append("from zk_rsa_somministrazioni s ");
		query.append(" where  s.n_cartella = ");
		query.append(sqlNumero(nCartella));
		query.append(" and s.n_ricovero = ");
		query.append(sqlNumero(nRicovero));
		query.append(" and s.id_terapia = ");
		query.append(idTerapia);
		// Rows with only one of the two fields filled are not counted as pending.
		query.append(" and s.data_somministrazione is null and s.ora_somministrazione is null ");
	
		LOG.debug(punto + " query>>"+ query) ;
		dbrSommDaRegistrare = dbc.readRecord(query.toString());
		numeroSommDaFare = ISASUtil.getValoreIntero(dbrSommDaRegistrare, "numero");
		LOG.debug(punto + " record presenti>>"+ numeroSommDaFare) ;
		
		return numeroSommDaFare;
	}
	
	/**
	 * Inserts a single row on the caller's connection, taking n_cartella, n_ricovero and
	 * id_terapia from h. Transaction and logout belong to the caller, since this method starts
	 * neither.
	 */
	public boolean generaSomministrazione(ISASConnection dbc, Hashtable h) throws Exception
	{
		String punto = ver+"insert ";
		LOG.info(punto + "inizio con dati  "+h.toString());
		ISASRecord dbrSomministrazione = null;
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idNRicovero = ISASUtil.getValoreStringa(h, "n_ricovero");
		int idTerapia = ISASUtil.getValoreIntero(h, "id_terapia");
		boolean somministrazioniGenerate = false;
		try
		{
			dbrSomministrazione = insertSomministrazione(h, dbc, nCartella, idNRicovero, idTerapia) ;
			
			// The re-read uses the keys of the record just written, in key mode.
			String query = getQuery(dbc, dbrSomministrazione.getHashtable(), true) ;
			dbrSomministrazione = dbc.readRecord(query);
		} catch (Exception e)
		{
			e.printStackTrace() ;
			LOG.error(punto + " Errore in inserimento Registrazione cadute", e);
			throw e;
		}
		return somministrazioniGenerate;
	}
	/**
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws CariException 
	 * @throws Exception
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws CariException, Exception
	{
		String punto = ver+"insert ";
		LOG.info(punto + "inizio con dati  "+h.toString());
		ISASConnection dbc = null;
		ISASRecord dbrSomministrazione = null;
		try
		{
			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
			String nRicovero = ISASUtil.getValoreStringa(h, "n_ricovero");

			// Manually entered doses are stored with id_terapia -1 instead of a therapy id.
			int idTerapia = -1;
			
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			
			//verifico se esiste un ricovero attivo
			if(nRicovero == null || nRicovero.equals(""))
			{
				// When the caller gives no ricovero, the most recent open one for the operator's
				// institute is used. Putting it back into h makes the inserted row carry it.
				nRicovero = getCodRicoveroAttivo(dbc,nCartella);
				if(nRicovero == null)
					throw new CariException(Labels.getLabel("interventi.somministrazione.alert.no.ricovero.attivo"));
				h.put("n_ricovero", nRicovero);
			}
			
			// Throws CariException when data_somministrazione is earlier than the admission date;
			// in that case nothing has been written yet.
			verificaDataRicovero(dbc, h, nCartella, nRicovero);
			
			dbrSomministrazione = insertSomministrazione(h, dbc, nCartella, nRicovero, idTerapia);			
			/**
			 * Verifico se il record inserito è da considerare posticipato  ; verifica stato_operazione = 'post'
			 */
			inserisciSomministrazioneSePosticipata(dbc, dbrSomministrazione);

			/*******************************
			 * Ora inserisco alcune somministrazioni se necessario sulla base di inizio e fine terapia 
			 *   Verifico se le somministrazioni sono state tutte chiuse , verifico la query sopra...
			 *   --> Data Somminisrtazione == null and ora Somministrazione ==null
			 *   
			 */
			
			inserisciProssimaSomministrazione(dbc, nCartella, nRicovero);
			// The re-read uses key mode without decoding, like update.
			String query = getQuery(dbc, dbrSomministrazione.getHashtable(), true) ;
			dbrSomministrazione = dbc.readRecord(query);
			dbc.commitTransaction();
		} catch (CariException e)
		{
			throw e;
		} catch (Exception e)
		{
			e.printStackTrace() ;
			LOG.error(punto + " Errore in inserimento somministrazione", e);
			dbc.rollbackTransaction();
			throw e;
		} finally
		{
			logout_nothrow(punto, dbc);
		}
		return dbrSomministrazione;
	}
	
	/**
	 * Every key in h becomes a column value of the new record, so the caller's map must contain
	 * only names the table accepts. id_terapia and id_somministrazione are always overwritten
	 * after the copy.
	 */
	private ISASRecord insertSomministrazione(Hashtable h, ISASConnection dbc, String nCartella,String nRicovero, int idTerapia) 
		throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, DBRecordChangedException{
		
		String punto = ver+"insertSomministrazione ";
		ISASRecord dbrSomministrazione = dbc.newRecord("zk_rsa_somministrazioni");
		/**
		 * Copio nel nuovo record i dati della mappa h, poi imposto id_terapia
		 * e il nuovo progressivo id_somministrazione
		 */
		
		
		Enumeration n = h.keys();
		while (n.hasMoreElements())
		{
			String e = n.nextElement().toString();
			dbrSomministrazione.put(e, h.get(e));
		}
		dbrSomministrazione.put("id_terapia", idTerapia);
		
		
		// The progressive id is computed per cartella and ricovero (not per therapy) as the
		// current max + 1, inside the caller's transaction.
		int idSomministrazione = recuperaMaxProgressivo(dbc, nCartella, nRicovero);
		dbrSomministrazione.put("id_somministrazione", idSomministrazione);
		LOG.trace(punto + " - DBR CHE SCRIVO == "+ dbrSomministrazione.getHashtable().toString());
		
		dbc.writeRecord(dbrSomministrazione);
		
		
		return dbrSomministrazione;
	}
	
	/**
	 * Crea la query di ricerca delle somministrazioni in base ai filtri presenti in h
	 * @param dbc
	 * @param h
	 * @param isQueryKey
	 * @return
	 */
	
	public static String getQuery(ISASConnection dbc, Hashtable h, boolean isQueryKey)
	{
		// Each filter is added only when its value in h is valid. Numeric keys go through
		// sqlNumero and text keys through sqlStringa inside quotes, so the values are embedded
		// directly in the SQL text.
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa(h, "n_ricovero");
		String idTerapia = ISASUtil.getValoreStringa(h, "id_terapia");	
		String idSomministrazione = ISASUtil.getValoreStringa(h, "id_somministrazione");
		
		String tipoPrescrizione = ISASUtil.getValoreStringa(h, "tp_prescrizione_load");
		String statoOperazione = ISASUtil.getValoreStringa(h, "stato_operazione");
		String prest_tipo = ISASUtil.getValoreStringa(h, "prest_tipo");
		String prest_cod = ISASUtil.getValoreStringa(h, "prest_cod");
		String sf_codice = ISASUtil.getValoreStringa(h, "sf_codice");
		// Read with a direct cast, so a non-String value under data_somministrazione makes the
		// cast throw.
		String data_somministrazione = (String)h.get("data_somministrazione");
		String ric_codist = ISASUtil.getValoreStringa(h, "ric_codist");
		String stanza = ISASUtil.getValoreStringa(h, "stanza");
		String posto_letto = ISASUtil.getValoreStringa(h, "posto_letto");
		String da_data = ISASUtil.getValoreStringa(h, "da_data");
		String a_data = ISASUtil.getValoreStringa(h, "a_data");
		
		StringBuffer query = new StringBuffer();		
				
		if (isQueryKey)
		{
			query.append("select s.* from zk_rsa_somministrazioni s ");
			// "0 = 0" lets each of the following filters start with " and", whichever ones are
			// present.
			query.append(" where 0 = 0 ");
		}
		else
		{
			// Search mode joins cartella for the patient's name and zk_rsa_ricoveri for institute,
			// room and bed, which the filters further down rely on.
			query.append("select r.tipo_istituto, s.*, (TRIM(c.cognome) ||' '|| TRIM(c.nome)) as assistito from zk_rsa_somministrazioni s, cartella c, zk_rsa_ricoveri r ");
			query.append("where s.n_cartella = c.n_cartella and r.n_cartella = c.n_cartella and r.n_ricovero = s.n_ricovero");
		}
		
		

		if (ISASUtil.valida(nCartella))	{
			query.append(" and s.n_cartella = ");
			query.append(sqlNumero(nCartella));
		}
		if (ISASUtil.valida(nRicovero))	{
			query.append(" and s.n_ricovero = ");
			query.append(sqlNumero(nRicovero));
		}
		if (ISASUtil.valida(idTerapia))	{
			query.append(" and s.id_terapia = ");
			query.append(sqlNumero(idTerapia));
		}
		if (ISASUtil.valida(idSomministrazione))	{
			query.append(" and s.id_somministrazione = ");
			query.append(sqlNumero(idSomministrazione));
		}
		// The value ALL_VALUE stands for "any type" and adds no filter.
		if (ISASUtil.valida(tipoPrescrizione) &&  !tipoPrescrizione.equals("ALL_VALUE"))	{
			query.append(" and s.prescrizione = '");
			query.append(sqlStringa(tipoPrescrizione));
			query.append("' ");
		}
		if (ISASUtil.valida(prest_tipo)) {
			query.append(" and s.prest_tipo = '");
			query.append(sqlStringa(prest_tipo));
			query.append("' ");
		}
		if (ISASUtil.valida(prest_cod)  	) {
			query.append(" and s.prest_cod = '");
			query.append(sqlStringa(prest_cod));
			query.append("' ");
		}
		
		if (ISASUtil.valida(sf_codice)  	) {
			query.append(" and s.sf_codice = '");
			query.append(sqlStringa(sf_codice));
			query.append("' ");
		}
		if (ISASUtil.valida(data_somministrazione))	{
			query.append(" and s.data_somministrazione ="+dbc.formatDbDate(data_somministrazione));
		}
		
		if (!isQueryKey)
		{
			/**
			 * Se in fase di ricerca ho selezionato il valore "da_fare", cerco i record senza stato operazione;
			 * se ho selezionato tutti i valori non aggiungo alcun filtro
			 */
			if (ISASUtil.valida(statoOperazione))
			{
				// "da_fare" selects rows whose state is null or blank, meaning doses not yet
				// recorded.
				if (statoOperazione.equals("da_fare"))	{
					query.append(" and (s.stato_operazione is null or trim(s.stato_operazione)='')");
				}
				else if (!statoOperazione.equals("ALL_VALUE"))
				{
					query.append(" and s.stato_operazione = '");
					query.append(sqlStringa(statoOperazione));
					query.append("' ");	
				}
			}
			
			if (ISASUtil.valida(ric_codist)) {
				query.append(" and r.ric_codist = '");
				query.append(sqlStringa(ric_codist));
				query.append("' ");
			}
			if (ISASUtil.valida(stanza)) {
				query.append(" and r.stanza = '");
				query.append(sqlStringa(stanza));
				query.append("' ");
			}
			if (ISASUtil.valida(posto_letto)) {
				query.append(" and r.posto_letto = ");
				query.append(sqlNumero(posto_letto));
			}
			
			// The date range applies to the actual administration date; rows still pending (null
			// date) drop out whenever either bound is given.
			if(ManagerDate.validaData(da_data))	{
				query.append(" AND  s.data_somministrazione >= "+dbc.formatDbDate(da_data));
			}
			if(ManagerDate.validaData(a_data))	{
				query.append(" AND s.data_somministrazione <= "+dbc.formatDbDate(a_data)) ;
			}
		}

		// A caller-supplied ordering passes through sqlOrdinamento; otherwise the most recent
		// programmed date and time come first.
		if (h.get("ordinamento") != null){
			query.append(" ORDER BY "+sqlOrdinamento(h.get("ordinamento").toString()));
		}else {
			query.append(" ORDER BY s.data_programmata desc, s.ora_programmata desc");
		}

		return query.toString();
	}
	
	
	private int recuperaMaxProgressivo(ISASConnection dbc, String nCartella, String idNRicovero)
		throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		int progressivo = 0;
		// Cerco il max id_Somministrazione
		String query = "select max(id_somministrazione) as max from zk_rsa_somministrazioni ";
		// Filters on cartella and ricovero only, so ids are shared by all therapies of that stay.
		// For example, an existing max of 7 gives 8.
		query += "where n_cartella = "+ sqlNumero(nCartella)+" AND n_ricovero = "+ sqlNumero(idNRicovero);
		ISASRecord dbrSomministrazione = dbc.readRecord(query);
		// With no record, progressivo stays 0 and the first id becomes 1.
		if (dbrSomministrazione != null)
			progressivo = ISASUtil.getIntField(dbrSomministrazione, "max");		
		progressivo++;			
		return progressivo;
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal, for example
	 * l'ora becomes l''ora.
	 */
	private static String sqlStringa(String valore) {
		return valore.replace("'", "''");
	}

	/**
	 * Parsing through BigDecimal makes anything that is not a number throw NumberFormatException
	 * before it reaches the SQL. Surrounding spaces are trimmed and the plain form is returned, so
	 * " 12 " gives "12" and "1E+3" gives "1000".
	 */
	private static String sqlNumero(String valore) {
		return new BigDecimal(valore.trim()).toPlainString();
	}

	private static String sqlOrdinamento(String valore) {
		// Only word characters, dots, commas and whitespace are accepted, so "s.data_programmata
		// desc, s.ora_programmata" passes. Parentheses, quotes or semicolons raise
		// IllegalArgumentException.
		if (!valore.matches("[\\w.,\\s]*"))
			throw new IllegalArgumentException("ordinamento non valido: " + valore);
		return valore;
	}

	/**
	 * Returns every matching row, decoded.
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws Exception {
		return queryGen(mylogin, h, false);
	}
	
	/**
	 * h must contain "start" and "stop" as strings; they select the slice of the cursor that is
	 * returned.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws Exception {
		return queryGen(mylogin, h, true);
	}
	
	private Vector queryGen(myLogin mylogin, Hashtable h,boolean isPaginate) throws Exception {
		// Nome del metodo
		final String nomeMetodo =  "queryGen";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try {
			dbc = super.logIn(mylogin);
			String myselect = getQuery(dbc, h, false);		
			LOG.trace(nomeMetodo + " - myselect: " + myselect);
			Vector vdbr = null;
			if (isPaginate){
				// The cursor is opened with 200 as its second argument, and only the requested
				// range is read.
				dbcur = dbc.startCursor(myselect,200);
				// A missing or non-numeric start/stop makes parseInt throw, and the error is
				// wrapped by the catch below.
				int start = Integer.parseInt((String)h.get("start"));
				int stop = Integer.parseInt((String)h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			}
			else{
				dbcur = dbc.startCursor(myselect);
				vdbr = dbcur.getAllRecord();
				vdbr = decodificaVectorISASRecord(dbc, vdbr);
			}
			vdbr = decodificaVectorISASRecord(dbc, vdbr);
			LOG.info(nomeMetodo + " -  Metodo eseguito ");
			return vdbr;
		} catch (Exception e) {
			// Any failure, from login to decoding, is rethrown as the class's EJB exception with
			// the original as cause.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before logout, and both helpers swallow their own errors so the
			// original exception is the one that surfaces.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}
	}
	
	
	/**
	 * @param myLogin
	 * @param prtDati
	 * @return
	 * @throws Exception
	 */
	public boolean verificaPresenzeSomministrazioni (myLogin myLogin, Hashtable<String, String> prtDati) throws Exception{
		// Returns true when the therapy has at least one programmed row in this ricovero, judged
		// by whether the max data_programmata is a valid date.
		String punto = ver+" verificaPresenzeSomministrazioni ";
		
		LOG.info(punto+ " inizio con dati"+ prtDati);
		boolean presenzaSomministrazioni = true;

		ISASConnection dbc = null;
		String nCartella = ISASUtil.getValoreStringa(prtDati, "n_cartella") ;
		String nRicovero = ISASUtil.getValoreStringa(prtDati, "n_ricovero") ;
		int idTerapia = ISASUtil.getValoreIntero(prtDati, "id_terapia");

		try{
			
			dbc = super.logIn(myLogin);
			
			String maxDataSomministrazione = queryKeyMaxData(dbc, nCartella, nRicovero, idTerapia) ;

 			presenzaSomministrazioni =ManagerDate.validaData(maxDataSomministrazione);
			
			LOG.trace(punto + " maxDataSomministrazione>" +maxDataSomministrazione
				+ " \n presenzaSomministrazioni>"+presenzaSomministrazioni ); 
		}catch(Exception e){
			LOG.info(punto + " ERRORE query "+ e);
			throw e;
		}finally{
			logout_nothrow(punto, dbc);
		}
		return presenzaSomministrazioni;
	}
	
	private String getCodRicoveroAttivo(ISASConnection dbc, String nCartella) throws Exception 
	{
		// Takes the operator's institute from the current session, so the lookup depends on who is
		// logged in.
		String codIstitutoOperatore = ManagerProfileBase.getCodIstitutoOperatore(SeldelorSessionManager.getInstance());
		// Dimission date must be empty or today or later; a null ric_datdim marks a ricovero
		// still open, which is included.
		String sel = " select max(n_ricovero) max_ric from zk_rsa_ricoveri " +
				" where n_cartella="+sqlNumero(nCartella)+" and ric_codist='"+sqlStringa(codIstitutoOperatore)+"'"
				+ " and (ric_datdim is null or TRUNC(SYSDATE)<=TRUNC(ric_datdim))";
		
		ISASRecord dbr = dbc.readRecord(sel);
		String n_ricovero = null;
		// max_ric is read as an Integer; null comes back when no ricovero of this institute
		// matches, and insert then raises its "no active ricovero" alert.
		if(dbr != null && dbr.get("max_ric") != null) n_ricovero = ((Integer)dbr.get("max_ric")).toString();
		return n_ricovero;		
	}
	
	/**
	 * Only a date earlier than admission is rejected; the same day or later passes.
	 */
	private void verificaDataRicovero(ISASConnection dbc,Hashtable h,String nCartella, String nRicovero)
	throws CariException, Exception{
		
		ISASRecord dbrRicovero = getRicovero(dbc,nCartella, nRicovero);
		
		String ric_datric = ISASUtil.getValoreStringa(dbrRicovero, "ric_datric");
		
		String data_somministrazione = ISASUtil.getValoreStringa(h,"data_somministrazione");
		
		// The two values are compared as strings, so both must be in the same year-first layout
		// for text order to match date order.
		if(data_somministrazione.compareTo(ric_datric) < 0)
			throw new CariException(Labels.getLabel("interventi.somministrazione.alert.no.before.ricovero"));
	}
	
	/**
	 * select * on the ricovero identified by cartella and number; ric_datric is the field used by
	 * the caller.
	 */
	private ISASRecord getRicovero(ISASConnection dbc, String nCartella, String nRicovero) 
	throws Exception 	{
		
		String sel = " select *  from zk_rsa_ricoveri " +" where n_cartella="+sqlNumero(nCartella)+" and n_ricovero="+sqlNumero(nRicovero);
		ISASRecord dbr = dbc.readRecord(sel);
		return dbr;
	}
/**
 * Inserisco una nuova somministrazione se quella che sto andando a modificare è
 * "posticipata"  --> stato_operazione = 'post'
 * @param dbc
 * @param dbrSomministrazione
 * @throws Exception 
 */
	private void inserisciSomministrazioneSePosticipata(ISASConnection dbc,
			ISASRecord dbrSomministrazione) throws Exception {
		// A row in state "post" gets a pending duplicate with the same programmed date and time.
		// With no date and hour, the duplicate counts as pending, so the top-up step that follows
		// adds no new batch for that therapy until it is recorded.
		if (dbrSomministrazione != null )
		{
			String stato_operazione = (String)dbrSomministrazione.get("stato_operazione"); 
			if (ISASUtil.valida(stato_operazione) && stato_operazione.equals("post")){
				Hashtable somministrazioniIns = dbrSomministrazione.getHashtable();
				// Clearing operator, state, date and hour turns the copy into a fresh pending
				// dose, while therapy, drug and schedule fields are carried over.
				somministrazioniIns.put("cod_operatore","");
				somministrazioniIns.put("stato_operazione","");
				somministrazioniIns.put("data_somministrazione","");
				somministrazioniIns.put("ora_somministrazione","");
				
				String nCartella = ISASUtil.getValoreStringa(dbrSomministrazione, "n_cartella");
				String nRicovero = ISASUtil.getValoreStringa(dbrSomministrazione, "n_ricovero");
				int idTerapia = ISASUtil.getValoreIntero(dbrSomministrazione, "id_terapia");
				
				// The copied id_somministrazione is replaced by a new progressive, so the
				// postponed row itself stays as it was written.
				insertSomministrazione(somministrazioniIns, dbc, nCartella, nRicovero, idTerapia);
			}
			
		}
		
	}
	
}
