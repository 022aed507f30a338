/*
 * Manages the therapy plan rows of a care-home stay (table zk_rsa_terapie, keyed by n_cartella,
 * n_ricovero and id_terapia) through ISAS connections. The public entry points log in, run their
 * work, and always log out in a finally block; insert and update first validate the start date
 * against the admission and check for overlapping therapies, then write inside a transaction.
 * After every write the next administration is scheduled through RsaSomministrazioneEJB, inside
 * the same transaction. Reads go through one SQL builder whose flags add key, validity,
 * prescription-type, status and date-range filters, and results for display get description fields
 * added. A separate path imports the services of a validated PAI as new therapies, closing the
 * matching open ones first.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;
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
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

public class RsaTerapiaEJB extends  GenericConnectionEJB   {
	/**
	 * Prefix for every log message; each method appends its own name to it to form the local punto
	 * string.
	 */
	private String ver = "12-" + this.getClass().getName() + " ";
	private static final String COD_OPERATORE = "cod_operatore";
	private static final String DATA_INIZIO = "data_inizio";
	private static final String DATA_FINE = "data_fine";
	private static final String SOMMINISTRAZIONE = "somministrazione";
	private static final String PREST_COD = "prest_cod";
	
	
	
	
	/**
	 * Deletes the given record as it stands; every failure is logged and rethrown unchanged, and
	 * the connection is released in finally whatever happens.
	 */
	public void delete(myLogin mylogin, ISASRecord dbrRsaTerapia)
			throws Exception {
		String punto = ver + "delete ";
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin);

			dbc.deleteRecord(dbrRsaTerapia);

		} catch (DBRecordChangedException e) {
			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} catch (Exception e) {
			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} finally {
			logout_nothrow(punto, dbc);
		}
	}

	/**
	 * Reads one therapy by the key in h and adds the *_desc fields; any failure, including a
	 * missing key, is logged and rethrown wrapped in an SQLException carrying the message.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {

		String punto =ver + "queryKey ";

		LOG.info(punto+ " queryKey inizio con dati " + h);
		
		ISASConnection dbc = null;
		ISASRecord dbrRsaTerapia = null;
		try {
			dbc = super.logIn(mylogin);
			dbrRsaTerapia = queryKey(dbc, h);

			decodificaInformazioni( dbc,  dbrRsaTerapia);
			
		} catch (Exception e) {
		     LOG.info(punto + " ERRORE  " + e);
			throw new SQLException(punto + " ERRORE " + e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dbrRsaTerapia;
	}


	/**
	 * Adds display descriptions next to the codes of a therapy record, one lookup per code; a null
	 * record is left untouched. Each *_desc field is always put, as an empty string when its code
	 * does not pass ISASUtil.valida, so callers can read it without null checks.
	 */
	private void decodificaInformazioni(ISASConnection dbc, ISASRecord dbrRsaTerapia) throws Exception 
	{
		if ( dbrRsaTerapia != null )
		{
		  // recuperare l'operatore
		  String codOperatore = ISASUtil.getValoreStringa( dbrRsaTerapia , "cod_operatore");
		  String cognomeNome = "";
		  if ( ISASUtil.valida(codOperatore ) ){
			  // Builds the operator name as trimmed surname, a space, trimmed first name, read
			  // from the operatori table.
			  cognomeNome = ISASUtil.getDecode(dbc,"operatori","codice",codOperatore,"nvl(trim(cognome),'') ||' '  ||nvl(trim(nome),'')", "desc_op");
		  }
		  dbrRsaTerapia.put("cod_operatore_desc", cognomeNome);
		  
		// recuperare il medico
		  String mecodi = ISASUtil.getValoreStringa( dbrRsaTerapia , "mecodi");
		  String medico = "";
		  if ( ISASUtil.valida(mecodi ) ){
			  medico = ISASUtil.getDecode(dbc,"medici","mecodi",mecodi, "nvl(trim(mecogn),'') ||' '  ||nvl(trim(menome),'')", "medico");
		  }
		  dbrRsaTerapia.put("mecodi_desc", medico );
		  
		// recuperare la prestazione
		  String prestazCod = ISASUtil.getValoreStringa( dbrRsaTerapia , PREST_COD);
		  String  prestazione = "";
		  if ( ISASUtil.valida( prestazCod ) ){
			  prestazione = ISASUtil.getDecode(dbc,"prestaz","prest_cod",prestazCod,"nvl(trim(prest_des),'')", "prestazione");
		  }
		  dbrRsaTerapia.put("prest_cod_desc", prestazione );
		  
		// recuperare la tipologia della prestazione
		  String prestazTipoCod = ISASUtil.getValoreStringa( dbrRsaTerapia , "prest_tipo");
		  String prestazioneTipo = "";
		  if ( ISASUtil.valida( prestazTipoCod ) ){
			  // Unlike the other lookups this passes an empty alias and reads the raw tippre_des
			  // column.
			  prestazioneTipo = ISASUtil.getDecode(dbc,"tippre","tippre_cod",prestazTipoCod,"tippre_des", "");
		  }
		  dbrRsaTerapia.put("prest_tipo_desc", prestazioneTipo );
		  
		// recuperare il farmaco
		  String farmacoCod = ISASUtil.getValoreStringa( dbrRsaTerapia , "sf_codice");
		  String farmaco = "";
		  if ( ISASUtil.valida(farmacoCod ) ){
			  farmaco = ISASUtil.getDecode(dbc,"farmaci","sf_codice",farmacoCod, "nvl(trim(sf_descrizione),'')", "farmaco");
		  }
		  dbrRsaTerapia.put("sf_codice_desc", farmaco );
		  
		 // recuperare la prescrizione
		  String prescrizione = ISASUtil.getValoreStringa(dbrRsaTerapia, "prescrizione");
		  // Maps the prescription type to a localized label: "P" means a service, "F" a drug; any
		  // other value leaves the description empty.
		  String Testolabel = "";
		  if (ISASUtil.valida(prescrizione)){
			  String label = "";			  
			  if (prescrizione.equals("P")){
				  label = "interventi.terapia.farmaci.prescrizione.prestazione";
			  }else if (prescrizione.equals("F")){
				  label = "interventi.terapia.farmaci.prescrizione.farmaco";
			  }
			  if(ISASUtil.valida(label)){
				  Testolabel = Labels.getLabel(label);
			  }			  
		  }		  
		  dbrRsaTerapia.put("prescrizione_desc",Testolabel );
		  
		}
	}

	/**
	 * Extracts the three key fields from h and delegates to the private reader; a missing
	 * id_terapia is converted by ISASUtil.getValoreIntero.
	 */
	public ISASRecord queryKey(ISASConnection dbc, Hashtable h)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException 
	{
		String nCartella = ISASUtil.getValoreStringa( h , "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa( h , "n_ricovero");
		int idTerapia = ISASUtil.getValoreIntero(h, "id_terapia");
				
		return queryKey( dbc ,  nCartella , nRicovero , idTerapia);
	}

	

	/**
	 * Saves changes to an existing therapy. Both checks run before the transaction opens, so a
	 * rejected record writes nothing; the returned record is reread inside the transaction and
	 * carries no *_desc fields.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbrRsaTerapia)
			throws Exception {
		String punto = ver + "update ";
	
		LOG.info(punto + " dati che ricevo " + (dbrRsaTerapia != null ? dbrRsaTerapia.getHashtable() : "")); 
		
		ISASConnection dbc = null;
		
		// Key values are taken before login because inserisciSomministrazione needs them after the
		// write.
		String nCartella =   ISASUtil.getValoreStringa(dbrRsaTerapia, "n_cartella");
		String nRicovero =   ISASUtil.getValoreStringa(dbrRsaTerapia, "n_ricovero");
		
		try {
			dbc = super.logIn(mylogin);
			verificaDataRicovero(dbc,dbrRsaTerapia.getHashtable());
			verificaPianificazione(dbc,dbrRsaTerapia.getHashtable());
			dbc.startTransaction();
			dbc.writeRecord(dbrRsaTerapia);
			// inserimento della somministrazione
			inserisciSomministrazione( dbc , nCartella , nRicovero );
			// Rereads by the key in the written record, so the caller gets the stored values
			// rather than the submitted ones.
			dbrRsaTerapia = queryKey( dbc , dbrRsaTerapia != null ? dbrRsaTerapia.getHashtable() : new Hashtable() );
			dbc.commitTransaction();
			
		} catch (DBRecordChangedException e) {
			dbc.rollbackTransaction();
			LOG.error(punto + " ERRORE [" + e + "]");
			throw e;
		} catch (ISASPermissionDeniedException e) {
			dbc.rollbackTransaction();
			LOG.error(punto + " ERRORE [" + e + "]");
			throw e;
		} catch (Exception e) {
			dbc.rollbackTransaction();
			e.printStackTrace();
			LOG.error(punto + " ERRORE [" + e + "]");
			throw e;
		} finally {
			logout_nothrow(punto, dbc);
		}

		return dbrRsaTerapia;

	}
	
	  /**
	   * Creates a new therapy from the fields in h. The sequence is: admission-date check, overlap
	   * check, open transaction, build the record with the next id, write, schedule the next
	   * administration, commit, reread. A CariException from the checks is rethrown without
	   * rollback, since the transaction is not yet open at that point.
	   */
	  public ISASRecord insert(myLogin mylogin, Hashtable h)  throws CariException, Exception {
	  	String punto = ver +  "insert ";
	  	LOG.info(punto + "inizio con dati  " + h.toString());
	  	
	  	ISASConnection dbc = null;
	  	ISASRecord dbrRsaTerapia = null;
	  	
	  	String nCartella = ISASUtil.getValoreStringa(h,"n_cartella");
	  	String nRicovero = ISASUtil.getValoreStringa(h,"n_ricovero");
	  	
	  	try {
	  		dbc = super.logIn(mylogin);

	  		verificaDataRicovero(dbc, h);

	  		verificaPianificazione(dbc, h);
	  		
	  		dbc.startTransaction();

	  		dbrRsaTerapia = inserisciTerapia(dbc, h,  nCartella );
	  		
	  		dbc.writeRecord(dbrRsaTerapia);
	  		
	  		// inserimento della somministrazione
	  		inserisciSomministrazione( dbc , nCartella , nRicovero );

	  		dbc.commitTransaction();

	  		// Reread happens after commit and uses the id assigned by inserisciTerapia, so the
	  		// caller learns the new key; no descriptions are added.
	  		dbrRsaTerapia = queryKey( dbc , dbrRsaTerapia.getHashtable() );
	  	} catch (CariException e) {
	  		throw e;

	  	} catch (Exception e) {
	  		dbc.rollbackTransaction();
	  		e.printStackTrace();
	  		LOG.error(punto, e);
	  		throw e;
	  	} finally {
	  		logout_nothrow(punto, dbc);
	  	}

	  	return dbrRsaTerapia;

	  }
	  
	  /**
	   * Copies every entry of h into a fresh zk_rsa_terapie record and then overwrites id_terapia
	   * with the next progressive, so any id supplied by the caller is ignored.
	   */
	  private ISASRecord inserisciTerapia(ISASConnection dbc, Hashtable h,
				String nCartella) throws ISASMisuseException,
				DBMisuseException, DBSQLException,
				ISASPermissionDeniedException 
	  {
			String punto = ver + "inserisciTerapia ";
			
			ISASRecord dbrRsaTerapia = dbc.newRecord("zk_rsa_terapie");
			
			for (Enumeration n = h.keys(); n.hasMoreElements();) {
				String e = n.nextElement().toString();
				dbrRsaTerapia.put(e, h.get(e));
			}
			
			int idTerapia = recuperaMaxProgressivo(dbc , nCartella);
			dbrRsaTerapia.put("id_terapia", idTerapia );
			
			LOG.trace(punto + " - DBR CHE SCRIVO == " + dbrRsaTerapia.getHashtable().toString());
			return dbrRsaTerapia;
		}
	  
	  /**
	   * Schedules the next administration for the whole admission, not only for the therapy just
	   * written, using the caller's connection so it joins the open transaction.
	   */
	  private void inserisciSomministrazione(ISASConnection dbc , String nCartella , String nRicovero   ) throws Exception{
		  RsaSomministrazioneEJB rsaSomministrazioneEJB = new RsaSomministrazioneEJB();
		  rsaSomministrazioneEJB.inserisciProssimaSomministrazione(dbc,nCartella,nRicovero);
	  }
	
	  /**
	   * Reads the single therapy matching the full key; returns null when no row matches.
	   */
	  private ISASRecord queryKey(ISASConnection dbc, String nCartella , String nRicovero ,  int idTerapia ) throws ISASMisuseException,
		ISASPermissionDeniedException, DBMisuseException, DBSQLException 
		{
		String query = queryKey( dbc, nCartella, nRicovero, idTerapia, true, false,"",null,null,null); 
		
		ISASRecord dbrRG = dbc.readRecord(query); 
		
		return dbrRG;
		}
	  
	  /**
	   * Builds the therapy SELECT shared by single reads and lists. isQueryKey adds the id_terapia
	   * filter; isTterapiaValida keeps rows with no end date or an end not yet passed. "ATTIVE"
	   * keeps rows whose end day is today or later, "CONCLUSE" only rows that ended before today,
	   * and "ALL_VALUE" or an invalid value adds no filter. The da_data/a_data pair keeps
	   * therapies overlapping the period: ended on or after da_data and started on or before
	   * a_data. Rows are ordered by start date.
	   */
	  private String queryKey(ISASConnection dbc, String nCartella , 
				String nRicovero , int idTerapia, 
				boolean isQueryKey , 
				boolean isTterapiaValida, String tipoPrescrizione, String statoTerapia, String da_data, String a_data){
		  
		  String punto = ver + "queryKey ";
			
			StringBuffer query = new StringBuffer();
			
			query.append("select * from zk_rsa_terapie where n_cartella =");
			query.append(numeroSql(nCartella));
			query.append(" and n_ricovero = ");
			query.append(numeroSql(nRicovero));
			if (isQueryKey) {
				query.append(" and id_terapia = ");
				query.append(idTerapia);
			}
			
			if (isTterapiaValida) {
				query.append(" and ( ( data_fine is null ) or  ( data_fine is not null and data_fine >= sysdate ) ) ");
			}
			
			// Prescription type is a quoted literal, so it is passed through escapeSql; the
			// numeric keys go through numeroSql instead.
			if (ISASUtil.valida(tipoPrescrizione) && !tipoPrescrizione.equals("ALL_VALUE") ){
				query.append(" and prescrizione = '");
				query.append(escapeSql(tipoPrescrizione));
				query.append("' ");
			}
			
			if (ISASUtil.valida(statoTerapia) && !statoTerapia.equals("ALL_VALUE") ){
				if (statoTerapia.equals("ATTIVE")){
					query.append(" and (data_fine is null or TRUNC(data_fine)>=TRUNC(sysdate))");
				}else if (statoTerapia.equals("CONCLUSE")){
					query.append(" and TRUNC(data_fine)<TRUNC(sysdate)");
				}
			}

			if (ManagerDate.validaData(da_data)) {
				query.append(" AND  (data_fine is null or data_fine >= " + dbc.formatDbDate(da_data) + ")");
			}

			if (ManagerDate.validaData(a_data)) {
				query.append(" AND data_inizio <= " + dbc.formatDbDate(a_data));
			}
			
			query.append(" order by data_inizio ");

			LOG.debug(punto + " query>" + query);
			
			return query.toString();
	  } 
		  
	
	/**
	 * Returns the highest id_terapia for the patient folder plus one, across all admissions of
	 * that folder, not only the current one. Example: existing ids 1, 2 and 7 give 8; if the read
	 * returns no record the count starts at 1.
	 */
	private int recuperaMaxProgressivo(ISASConnection dbc, String nCartella)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		int progressivo = 0;
		String query = "select max(id_terapia) as max from zk_rsa_terapie where n_cartella = "
				+ numeroSql(nCartella);
				
		ISASRecord dbrRsaTerapia = dbc.readRecord(query);
				
		if (dbrRsaTerapia != null) {
			progressivo = ISASUtil.getIntField(dbrRsaTerapia, "max");
		}
		
		progressivo = progressivo + 1;
		
		return progressivo;
	}

	/**
	 * Lists the therapies of an admission filtered by tp_prescrizione_load, stato_terapia, da_data
	 * and a_data, then adds the *_desc fields to each row; each decode is a separate lookup per
	 * code.
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h)
			throws Exception {
		
		String punto=ver + " query ";
		
		LOG.info(punto + " inizio con dati" + h);
		
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector<ISASRecord> vdbr = null;
		
		String nCartella =   ISASUtil.getValoreStringa( h, "n_cartella");
		String nRicovero =   ISASUtil.getValoreStringa( h, "n_ricovero");
		
		String tipoPrescrizione = ISASUtil.getValoreStringa( h, "tp_prescrizione_load");
		String statoTerapia = ISASUtil.getValoreStringa( h, "stato_terapia");
		String da_data = ISASUtil.getValoreStringa(h, "da_data");
		String a_data = ISASUtil.getValoreStringa(h, "a_data");
		
		try {
			dbc = super.logIn(mylogin);
																													
			vdbr = recuperaRsaTerapie( dbc, nCartella,  nRicovero ,  false,  tipoPrescrizione,  statoTerapia, da_data,  a_data);  
						
			for (int i = 0; i < vdbr.size(); i++) {
				ISASRecord dbrRC = vdbr.get(i);
				decodificaInformazioni( dbc,  dbrRC);
			}
			
			return vdbr;
		} catch (Exception e) {
			LOG.info(punto + " ERRORE query " + e);
			throw e;
		} finally {
			logout_nothrow(punto, dbcur, dbc);
		}
	}
	
	/**
	 * Shorthand with no prescription, status or date filter; only the validity flag applies.
	 */
	public Vector<ISASRecord> recuperaRsaTerapie( ISASConnection dbc, String nCartella,  String nRicovero ,  boolean isTterapiaValida) throws  Exception{
		return recuperaRsaTerapie( dbc, nCartella,  nRicovero ,  isTterapiaValida, "",  null,  null , null);
	}
	
	/**
	 * Runs the built query through a cursor and collects all rows; the cursor is closed in finally
	 * even when the read fails.
	 */
	public Vector<ISASRecord> recuperaRsaTerapie( ISASConnection dbc, String nCartella,  String nRicovero ,  boolean isTterapiaValida, String tipoPrescrizione, String statoTerapia, String da_data, String a_data) throws  Exception{
		String punto = ver + "recuperaRsaTerapie ";
		
		ISASCursor dbcur = null;
		Vector<ISASRecord> vdbr = null;
		
		String query = queryKey( dbc ,  nCartella , nRicovero ,  -1,  false,  isTterapiaValida, tipoPrescrizione,  statoTerapia,  da_data,  a_data);
		
		LOG.trace(punto + " query>" + query);
		
		try {
			dbcur = dbc.startCursor(query);

			vdbr = dbcur.getAllRecord();			

		} catch (Exception e) {
			e.printStackTrace();				
			throw e;
		} finally {
			 close_dbcur_nothrow(punto, dbcur);
		}

		LOG.trace(punto + " elementi recuperati>"+ ( vdbr != null ? vdbr.size() : " no dati "));
		
		return vdbr;

	}

	/**
	 * Metodo che inserisce Prestazioni del PAI attivo all'interno del Piano terapeutico RSA
	 */
	public String insertPrestazioniFromPai(myLogin mylogin, Hashtable<String,String> dati) {
		// Imports the services of a validated PAI as therapies in a single transaction. Open
		// therapies with the same service are closed first, then each PAI service becomes a new
		// therapy, the next administration is scheduled and the PAI is flagged as imported.
		// Returns an empty string on success or an error message after rollback; no exception
		// reaches the caller.
		String punto = ver + "insertPrestazioniFromPai ";
		
		LOG.debug(punto + " dati>" + dati);

		ISASConnection dbc = null;

		ISASRecord dbrRsaTerapia = null;
		String messaggio = "";
		ISASCursor dbrCur = null;
		
		String nCartella =   ISASUtil.getValoreStringa( dati, "n_cartella");
		String nRicovero =   ISASUtil.getValoreStringa( dati, "n_ricovero");
		String paiProgr  =   ISASUtil.getValoreStringa( dati, "pai_progr");
		
		try {
			dbc = super.logIn(mylogin);
						
			dbc.startTransaction();
			
			// Must run before the new rows are written, otherwise the overlap with the freshly
			// inserted therapies would be closed too.
			verificaEsistenzaPrestazioniPrecedenti(dbc,nCartella,nRicovero,paiProgr);
						
			StringBuffer query = new StringBuffer();
			query.append(" SELECT p.pai_data_inizio, p.pai_data_fine, s.pai_data_inizio, s.pai_data_fine, ");
			// Only PAIs with convalida = 'S' are imported; a PAI that is not validated yields no
			// rows and only the commit runs.
			query.append(" s.* FROM zk_rsa_pai p, zk_rsa_pai_prestaz s WHERE convalida = 'S' AND p.n_cartella = ");
			query.append(numeroSql(nCartella));
			query.append(" AND p.n_ricovero = ");
			query.append(numeroSql(nRicovero));
			query.append(" and p.pai_progr = ");
			query.append(numeroSql(paiProgr));
			query.append(" and p.pai_progr = s.pai_progr  AND p.n_cartella = s.n_cartella AND p.n_ricovero = s.n_ricovero ");
			query.append("AND p.pai_progr = s.pai_progr ");
			
			LOG.debug(punto + " query>>" + query);
			
			dbrCur = dbc.startCursor(query.toString());
			
			if (dbrCur != null) {
				
				Hashtable<String, ISASRecord> datiFrequenza = new Hashtable<String, ISASRecord>();
					
				// Adds tab_cod to the caller's own dati map, then loads the frequency table
				// FRQCOVSN once for all rows, keyed for recuperaFrequenza.
				dati.put("tab_cod", "FRQCOVSN");
				TabVociEJB tabVociEJB = new TabVociEJB();
				datiFrequenza = tabVociEJB.queryDecodifiche(dbc, dati);
				
				while (dbrCur.next()) {
					ISASRecord dbrZkRsaPai = dbrCur.getRecord();
					
					Hashtable<String, String> datiTerapia = new Hashtable<String, String>();
					
					datiTerapia.put("n_cartella",nCartella);
					datiTerapia.put("n_ricovero",nRicovero);
					datiTerapia.put("pai_progr", paiProgr);
					
					String codPrestazione = ISASUtil.getValoreStringa(dbrZkRsaPai, "prest_cod");					
					datiTerapia.put("prest_cod", codPrestazione);
					
					// Every imported row is a service prescription ("P") with somministrazione set
					// to "1".
					datiTerapia.put(SOMMINISTRAZIONE,"1");
					datiTerapia.put("prescrizione", "P");
					
					int paiFreq = ISASUtil.getValoreIntero(dbrZkRsaPai, "pai_freq");
					int qta = ISASUtil.getValoreIntero(dbrZkRsaPai, "prest_qta");					
					
					ISASRecord dbrTabVoci = recuperaFrequenza( paiFreq, datiFrequenza);
				
					String descFrequenza;
					int cadenza;

					// When the PAI frequency code has no entry in the table, the description is
					// empty and the day interval is 0.
					if (dbrTabVoci != null) {
						descFrequenza = ISASUtil.getValoreStringa(dbrTabVoci, "tab_descrizione");
						cadenza =  ISASUtil.getValoreIntero(dbrTabVoci, "tab_numero");
					}else{
						descFrequenza="";
						cadenza=0;
					}
					
					datiTerapia.put("frequenza", descFrequenza);
					datiTerapia.put("frequenza_gg", ""+cadenza);
					datiTerapia.put("prest_tipo", ""+ISASUtil.getValoreIntero(dbrZkRsaPai, "cod_fig_prof"));
					// The importing user is recorded as the operator of each new therapy.
					datiTerapia.put("cod_operatore", mylogin.getUser());	
					
					datiTerapia.put(DATA_INIZIO, ISASUtil.getValoreStringa(dbrZkRsaPai, "pai_data_inizio"));
					datiTerapia.put(DATA_FINE, ISASUtil.getValoreStringa(dbrZkRsaPai, "pai_data_fine") );
				
					// Each row gets its own id because the previous row is written before
					// recuperaMaxProgressivo runs again.
					dbrRsaTerapia  = inserisciTerapia(  dbc,  datiTerapia,  nCartella );
					
					LOG.trace(punto + " dati che aggiorno >>" + (dbrRsaTerapia != null ?  dbrRsaTerapia.getHashtable() : " no dati "));
					
					dbc.writeRecord( dbrRsaTerapia );				
				}
				
				// inserimento della somministrazione
				inserisciSomministrazione( dbc , nCartella , nRicovero );	
				
				// aggiorno il PAI
				settaDatiPaiRsa(dbc,nCartella,nRicovero,paiProgr);
				
			}
			
			dbc.commitTransaction();

		} catch (Exception e) {			
			// The rollback is guarded separately so that a failing rollback is logged and the
			// original error message is still returned.
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				LOG.error(punto + " Errore nel rollback transazione ", e1);
			}
			LOG.error(punto + " Errore in INSERIMENTO PIANO INTERVENTI ", e);
			messaggio = "Errore in INSERIMENTO PIANO INTERVENTI: " + e.getMessage();
			return messaggio;
		}finally{
			logout_nothrow(punto,dbc);
		}

		
		return messaggio;
	}
	
	/**
	 * Sets importato_in_piano to "S" on the PAI just imported; if the PAI row is not found nothing
	 * is written.
	 */
	private void settaDatiPaiRsa(ISASConnection dbc, String nCartella, String nRicovero, String paiProgr) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {
		String punto = ver + "settaDatiPaiRsa ";
		String query =" SELECT importato_in_piano FROM zk_rsa_pai where n_cartella = " + numeroSql(nCartella) + " and n_ricovero = " + numeroSql(nRicovero)+ " and pai_progr = " + numeroSql(paiProgr);
		LOG.trace(punto + " query>>" + query);
		ISASRecord dbrZkRsaPai = dbc.readRecord(query);
		if ( dbrZkRsaPai != null )
		{
			dbrZkRsaPai.put("importato_in_piano", "S");
			dbc.writeRecord( dbrZkRsaPai );
		}
	}

	/**
	 * Closes the open therapies (no data_fine) of the admission whose service also appears in the
	 * given PAI. The end date is the day before the PAI start, derived from the first row read and
	 * reused for the rest; e.g. a PAI starting on the 1st of a month gives the last day of the
	 * previous month, since GregorianCalendar rolls the month over.
	 */
	private void verificaEsistenzaPrestazioniPrecedenti(ISASConnection dbc,			
			String nCartella, String nRicovero, String paiProgr) throws DBRecordChangedException, ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException{
		
		String punto = ver + "verificaEsistenzaPrestazioniPrecedenti ";
		
		StringBuffer query = new StringBuffer(" SELECT p.pai_data_inizio, t.prest_cod , s.prest_cod, t.* FROM zk_rsa_terapie t, ");
		query.append(" zk_rsa_pai p, zk_rsa_pai_prestaz s WHERE t.n_cartella = ");
		query.append(numeroSql(nCartella));
		query.append(" and t.n_ricovero = ");
		query.append(numeroSql(nRicovero));
		query.append(" and  p.pai_progr = ");
		query.append(numeroSql(paiProgr));
		query.append(" and t.n_cartella = p.n_cartella and t.n_ricovero = p.n_ricovero ");
		query.append(" and p.n_cartella = s.n_cartella and p.n_ricovero = s.n_ricovero ");
		query.append("and p.pai_progr = s.pai_progr and t.data_fine is null ");
		query.append(" and t.prest_cod = s.prest_cod ");
		
		LOG.trace(punto + "  prestazioni da concludere>>> " + query);
		
		ISASCursor dbrCursor = null;
		
		try {
		
		dbrCursor = dbc.startCursor(query.toString());
		
		if ( dbrCursor != null )
		{
			String paiDataInizio = null;
			String dtFinePianoInterventi = "";
			while ( dbrCursor.next() ){
				ISASRecord dbrZkRsaTerapie = dbrCursor.getRecord();
				if ( ! ManagerDate.validaData( paiDataInizio ) )
				{
					paiDataInizio = ISASUtil.getValoreStringa(dbrZkRsaTerapie, "pai_data_inizio");
					GregorianCalendar gc = ManagerDate.getGreg(paiDataInizio);
					gc.add(GregorianCalendar.DAY_OF_MONTH, -1 );
					dtFinePianoInterventi = ManagerDate.getData(gc);
				}
				aggiornaZkRsaTerapia( dbc ,  dbrZkRsaTerapie , dtFinePianoInterventi );
			}
		
			return;
		}
		}finally {
		 close_dbcur_nothrow(punto, dbrCursor);
		}
		
	}

	/**
	 * Rereads the therapy by key and sets data_fine only if it is still open and has no
	 * administration scheduled on or after the new end date; otherwise it is left unchanged.
	 * Example: an end date of the 9th with an administration programmed for the 10th leaves the
	 * therapy open.
	 */
	private void aggiornaZkRsaTerapia(ISASConnection dbc, ISASRecord dbrZkRsaTerapie, String dtFinePianoInterventi) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {
		String punto = ver + "aggiornaZkRsaTerapia ";
		
		LOG.debug(punto + " inizio con dati ");
		
		StringBuffer query = new StringBuffer("SELECT t.* FROM zk_rsa_terapie t WHERE t.n_cartella = ");
		
		query.append(numeroSql(ISASUtil.getValoreStringa(dbrZkRsaTerapie, "n_cartella")));
		query.append(" AND t.n_ricovero = ");
		query.append(numeroSql(ISASUtil.getValoreStringa(dbrZkRsaTerapie, "n_ricovero")));
		query.append(" AND t.id_terapia = ");
		query.append(numeroSql(ISASUtil.getValoreStringa(dbrZkRsaTerapie, "id_terapia")));		
		query.append(" AND t.data_fine IS NULL AND NOT EXISTS ( SELECT 1 FROM zk_rsa_somministrazioni x  ");
		query.append(" WHERE x.n_cartella = t.n_cartella AND x.n_ricovero = t.n_ricovero  AND x.id_terapia = t.id_terapia ");
		query.append(" AND t.prest_cod = x.prest_cod AND x.data_programmata >= ") ;
		query.append(dbc.formatDbDate(dtFinePianoInterventi) + " ) ");
		
		LOG.trace(punto + " query>>" + query);
		
		ISASRecord dbrZkRsaTerapiaUpdate = dbc.readRecord(query.toString());
		
		if ( dbrZkRsaTerapiaUpdate != null ){
			
			dbrZkRsaTerapiaUpdate.put("data_fine",dtFinePianoInterventi);
			
			LOG.debug(punto + " dati che aggiorno>" + ( dbrZkRsaTerapiaUpdate != null ?  dbrZkRsaTerapiaUpdate.getHashtable() : "No dati" ));
			
			dbc.writeRecord( dbrZkRsaTerapiaUpdate );
		}
	}
	
	/**
	 * Looks up the frequency row by the decimal string of the code, e.g. 3 looks up "3"; returns
	 * null when absent.
	 */
	private ISASRecord recuperaFrequenza(int paiFreq, Hashtable<String, ISASRecord> datiFrequenza)	{
		ISASRecord dbrTabVoci = null;
		Object obj = datiFrequenza.get(""+paiFreq);
		if ( obj != null )
		{
			dbrTabVoci = (ISASRecord)obj;
		}
		
		return dbrTabVoci;
	}
	
	/**
	 * Rejects a therapy that starts before the admission date read from zk_rsa_ricoveri, raising a
	 * CariException with a localized message. The two values are compared with String.compareTo,
	 * so both must use the same sortable text format.
	 */
	private void verificaDataRicovero(ISASConnection dbc, Hashtable h) throws CariException, Exception{
		
		String nCartella =   ISASUtil.getValoreStringa(h, "n_cartella");
		String nRicovero =   ISASUtil.getValoreStringa(h, "n_ricovero");
		
		ISASRecord dbrRicovero = getRicovero( dbc ,  nCartella, nRicovero);
		
		String ric_datric = ISASUtil.getValoreStringa(dbrRicovero, "ric_datric");		
		String data_inizio = ISASUtil.getValoreStringa(h, DATA_INIZIO);

		if (data_inizio.compareTo(ric_datric)<0){
			throw new CariException(Labels.getLabel("interventi.terapia.alert.no.before.ricovero"));
		}
	}
		
	/**
	 * Rejects a therapy whose period overlaps another therapy of the same admission with the same
	 * prescription type and the same service ("P") or drug ("F"). A missing end date is treated as
	 * 2999-12-31, i.e. open-ended, and a missing id as -1, so a new record excludes nothing.
	 * Example: new 1–10 against existing 5–open overlaps because 5 <= 10 and the open end >= 1.
	 * Any non-CariException failure is wrapped by newEjbException.
	 */
	private void verificaPianificazione(ISASConnection dbc,  Hashtable h) throws CariException,Exception{
			      
        String nomeMetodo="verificaPianificazione";

        try {
        	       	
        		String nCartella =   ISASUtil.getValoreStringa(h, "n_cartella");
        		String nRicovero =   ISASUtil.getValoreStringa(h, "n_ricovero");
        		String id_terapia = ISASUtil.getValoreStringa(h, "id_terapia");
        		
        		String data_inizio = ISASUtil.getValoreStringa(h, "data_inizio");
				String data_fine = 	ISASUtil.getValoreStringa(h, "data_fine");
				String prescrizione = ISASUtil.getValoreStringa(h, "prescrizione");
				String sf_codice = ISASUtil.getValoreStringa(h, "sf_codice");
				String prest_cod = ISASUtil.getValoreStringa(h, "prest_cod");
								
				if (data_fine == null || data_fine.equals("")){
					data_fine="2999-12-31";
				}
				
				if (id_terapia == null || id_terapia.equals("")){
					id_terapia="-1";
				}
                    
				String myTestSelect = " Select id_terapia from ( select id_terapia from zk_rsa_terapie " + " where n_cartella=" + numeroSql(nCartella) + " and n_ricovero=" + numeroSql(nRicovero)+" and prescrizione ='"+escapeSql(prescrizione)+"'";
				
				if (prescrizione.equals("P")){
					myTestSelect+=" and prest_cod = '"+escapeSql(prest_cod)+"'";
				}
				if (prescrizione.equals("F")){
					myTestSelect+=" and sf_codice = '"+escapeSql(sf_codice)+"'";
				}
				
				// Two periods overlap when each starts no later than the other ends; the outer
				// select then drops the row being edited.
				myTestSelect+= " and data_inizio<=" + formatDate(dbc, data_fine) + " and (data_fine is null or data_fine>=" + formatDate(dbc,data_inizio) + " )" + " ) "
			    	          + " where id_terapia <> " + numeroSql(id_terapia);
             
				LOG.trace(nomeMetodo + " - myselect: " + myTestSelect);
									
				ISASRecord dbrTest= dbc.readRecord(myTestSelect);								
				if (dbrTest!=null){
					throw new CariException(Labels.getLabel("interventi.terapia.alert.intersezione"));
				}                    
              
        } catch (CariException e) {
                throw e;
        } catch (Exception e) {
                throw newEjbException("Errore in " + nomeMetodo + ": "	+ e.getMessage(), e);
        }
}
	
	// raddoppia gli apici per l'uso sicuro del valore dentro un literal SQL
	private static String escapeSql(String valore) {
		return valore == null ? null : valore.replace("'", "''");
	}
	
	// verifica che il valore sia numerico prima di usarlo in un confronto SQL
	private static String numeroSql(String valore) {
		if (valore == null) {
			return null;
		}
		String v = valore.trim();
		// Accepts an optional minus sign, digits and an optional decimal part after trimming: " 12
		// " becomes "12", "-3.5" passes, "1e3" or "12;" throw IllegalArgumentException. Null is
		// returned as null.
		if (!v.matches("-?\\d+(\\.\\d+)?")) {
			throw new IllegalArgumentException("Valore numerico non valido");
		}
		return v;
	}
	
	/**
	 * Reads the admission row; returns null when the folder and admission pair has no record.
	 */
	private ISASRecord getRicovero(ISASConnection dbc, String nCartella, String nRicovero) throws Exception{
		
		String sel = " select *  from zk_rsa_ricoveri  where n_cartella=" + numeroSql(nCartella) + " and n_ricovero=" + numeroSql(nRicovero);
		
		ISASRecord dbr = dbc.readRecord(sel);		
		
		return dbr;
	}	
	
	/**
	 * Metodo che recupera uno specifico PAI in funzione della paziente nel quale il
	 * piano terapeutico e' associato
	 * 
	 * Torna un oggetto ISASRecord
	 */
	public ISASRecord recuperaPai(myLogin myLogin, Hashtable<String, String> dati) {
		String punto = ver + "recuperaPai ";
		LOG.debug(punto + " inizio con dati>>" + dati);
	
		ISASConnection dbc = null;
		
		ISASRecord dbrRicPai = null;

		String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa(dati, "n_ricovero");
		String myCodIstituto = ISASUtil.getValoreStringa(dati, "cod_centroserv");
		
		try {
            dbc = super.logIn(myLogin);  
			// Starts from the shared new-PAI query for the given institute and narrows it to this
			// admission; any failure is logged and null is returned instead of thrown.
			String query = ListaAttivitaBaseEJB.makeQueryNuovoPai(false, myCodIstituto);
			query = query +  "  and r.n_ricovero = " + numeroSql(nRicovero) + " and r.n_cartella = " +  numeroSql(nCartella);
			

			LOG.trace(punto + " query>>" + query);
			dbrRicPai = dbc.readRecord(query);			
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare il pai associato",e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dbrRicPai;
	}
}
