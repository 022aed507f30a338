package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato2;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {
	private String mese="";
	private String anno="";
	
	private String data_fine="";

	private String cod_zona = "";
	private String cod_distr = "";
	private boolean isEffettiva = false;
	private boolean estr_flussi_x_area = false;
	private String codOper="ADMIN";
	
	private FlsAssDomTracciato1 siadAssistenza1 = null;
	private Vector vettoreAssistenza1; 
	private Vector vettoreAssistenza2; 
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato1 = new Vector<>();
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato2 = new Vector<>();

	private FlsAssDomTracciato2 siadAssistenza2 = null;
	private FileOutputStream log_Tracciato1;
	private String []arrNomi; 
	private int progr;
	private Hashtable<String, String> prese_carico_estratte = new Hashtable<>();
	
	private String ver ="34- ";

	/**
	 * vettoreAssistenza1/2 and siadAssistenza1/2 must already be built, or this throws
	 * NullPointerException.
	 */
	private void aggiungiTracciati() {
		AssistenzaTracciato2[] arrayEventi = new AssistenzaTracciato2[vettoreAssistenza2.size()];
		vettoreAssistenza2.toArray(arrayEventi);
		siadAssistenza2.setAssistenza(arrayEventi);
		
		AssistenzaTracciato1[] arrayPC = new AssistenzaTracciato1[vettoreAssistenza1.size()];
		vettoreAssistenza1.toArray(arrayPC);
		siadAssistenza1.setAssistenza(arrayPC);
	}
	
	private void registraEstrazioneEffettiva(ISASConnection dbc, boolean res, String ticket) 
	throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, DBRecordChangedException {
		ISASRecord dbr = dbc.newRecord("flussi_siad_db");
		dbr.put("mese",mese);
		dbr.put("anno", anno);
		dbr.put("progr", progr);
		
		dbr.put("ticket_elab", ticket); 		

		// nome file 
		dbr.put("filename", (arrNomi[0]).replace("T1",""));
		
		dbr.put("data_estrazione",ServerUtility.getTodayDate("yyyy-MM-dd"));
		
		dbr.put("cod_operatore",codOper);
		
		dbr.put("zona",cod_zona);
		// The district is stored only for a per-district extraction; a per-area extraction leaves
		// it out.
		if(!estr_flussi_x_area)
			dbr.put("distretto",cod_distr);
	
		// A failed extraction is saved with convalida "0"; on success the column is not set here.
		if(!res)
			dbr.put("convalida","0");
		
			
		dbc.writeRecord(dbr);		
	}
	
	
	/*
	 * Scansione delle prese in carico per il tracciato 1: vengono scartate
	 * quelle senza prima valutazione o con pat_prev che inizia per "000".
	 */
	private void flussoAssistenza_Tracciato1(ISASConnection dbc) throws Exception
	{
		String punto = this.ver+"flussoAssistenza_Tracciato1 "; 
		boolean done=false;
		ISASCursor dbcur=null; int contaElab=0; int contaOk = 0;int contaErr = 0;
		String nmEve = "ASSISTENZA_TRACCIATO_1";
		
		writeOutFile(log_Tracciato1, "\n\n\nFLUSSI "+nmEve);
			
		try
		{
			try {
				String sel = this.getSelPresaCarxTracciato1(dbc);
				
				myPrint("\n\n********** flussoAssistenza_Tracciato1: sel=["+sel+"] **********\n\n");
				
				dbcur=dbc.startCursor(sel);
				
				if (dbcur!=null)
				{
					int contaRec=dbcur.getDimension();
					System.out.println("Numero di prese in carico selezionate: "+contaRec);
					ISASRecord dbrVal=null; ISASRecord rec=null; String n_cartella;
					vettoreAssistenza1 = new Vector();
					siadAssistenza1 = new FlsAssDomTracciato1();
					InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = null;
					while (dbcur.next())
					{
						rec = dbcur.getRecord();
						if (rec!=null)
						{
							n_cartella = rec.get("n_cartella").toString();
							String id_skso = rec.get("id_skso").toString();
							infoAssistitoFlussiSiad = new InfoAssistitoFlussiSiad(n_cartella, true);
							infoAssistitoFlussiSiad.setIdSkso(id_skso);
							dbrVal = null;
							try {
								dbrVal = getDatiFlussoValutazione(dbc,rec);
								// A skso with no valutazione, or whose pat_prev starts with "000",
								// is discarded. Exception point 4 marks a missing valutazione and
								// 12 marks the "000" case.
								if (dbrVal != null && !dbrVal.get("pat_prev").toString().startsWith("000")) {
									compilaPresaCarico(dbc,rec,dbrVal,n_cartella, true, infoAssistitoFlussiSiad);
									
									contaOk++;
									
									// settiamo la tabella in memoria delle prese in carico estratte
									String data_pc = rec.get("pr_data_puac").toString();
									// The key is cartella plus the presa in carico date, for
									// example "123_2020-01-15", and records which prese in carico
									// went into tracciato 1.
									this.prese_carico_estratte.put(n_cartella+"_"+data_pc,"");
								}
								else
								{
									myPrint("\n SCARTO rec x prima valutazione: "+rec.getHashtable().toString());
									writeOutFile(log_Tracciato1, "\n cart=["+rec.get("n_cartella").toString()+"] RECORD SCARTATO x prima valutazione non presente: "+rec.getHashtable().toString());
									contaErr++;
									infoAssistitoFlussiSiad.setIdSkso(ISASUtil.getValoreStringa(rec, "id_skso"));
									if(dbrVal ==  null)
										infoAssistitoFlussiSiad.setPuntoEccezione(4);
									else
										infoAssistitoFlussiSiad.setPuntoEccezione(12);
								}			
								// Discarded records are counted too, so the progress message every
								// 100 records covers every record read. An exception skips this
								// counter.
								contaElab++;
								if (contaElab>0 && (contaElab%100)==0)
								{
									faiMsgNumRec(contaElab,contaRec,contaOk,contaErr, nmEve, log_Tracciato1);
								}
							}
							catch(Exception e)
							{
								// setNoteEccezione is called twice, so the exception message
								// replaces the record dump.
								myPrint("\n"+nmEve+" SCARTO rec: "+rec.getHashtable().toString()+" Exc=["+e.toString()+"]");
								infoAssistitoFlussiSiad.setIdSkso(ISASUtil.getValoreStringa(rec, "id_skso"));
								infoAssistitoFlussiSiad.setNoteEccezione(""+rec.getHashtable());
								infoAssistitoFlussiSiad.setPuntoEccezione(5);
								infoAssistitoFlussiSiad.setNoteEccezione(e.getMessage());
								e.printStackTrace();
								contaErr++;
							}finally {
								// Runs for good, discarded and failed records alike, so anagraphic
								// data and exceptions are always collected. dbrVal may be null
								// here.
								settaInfoAssistito(dbc, n_cartella, infoAssistitoFlussiSiad, dbrVal);
								LOG.debug(punto + " dati recuperati da stampare>" + infoAssistitoFlussiSiad);
								
								aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
							}							
						}
					}
					writeOutFile(log_Tracciato1, "\n\n - FINE EVENTO "+nmEve);
					faiMsgNumRec(contaElab,contaRec,contaOk,contaErr, nmEve, log_Tracciato1);
				}
				// This is reached only when dbcur is non-null in practice; the finally block
				// closes the cursor again because done is never set to true.
				dbcur.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				throw e;
			}

		}
		finally
		{
			try {
				if (!done)
				{
					if (dbcur!=null)
						dbcur.close();
				}
			}catch(Exception e) { System.out.println(e); }			
		}						
	}
	
	
	
	private void settaInfoAssistito(ISASConnection dbc, String cart,
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) {
		String punto = this.ver + "settaInfoAssistito ";
		try {
			// The flag is set after loading, so a later call does not query the cartella again. A
			// null dbrCart still marks the data as loaded.
			if (!infoAssistitoFlussiSiad.isCaricatiDatiAnagrafici()) {
				ISASRecord dbrCart = impostaDatiCartella(dbc, cart);
				infoAssistitoFlussiSiad
						.setCodiceFiscale(ISASUtil.getValoreStringa(dbrCart,
								"cod_fisc"));
				infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(
						dbrCart, "nome"));
				infoAssistitoFlussiSiad.setCognome(ISASUtil.getValoreStringa(
						dbrCart, "cognome"));
				infoAssistitoFlussiSiad.setDataNascita(ISASUtil
						.getValoreStringa(dbrCart, "data_nasc"));
				infoAssistitoFlussiSiad.setDataConclusione(ISASUtil
						.getValoreStringa(dbrCart, "data_chiusura"));
				infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);
			}

		} catch (Exception e) {
			LOG.error(punto + " Erorre nell'impostare dati sull'assistito ", e);
			e.printStackTrace();
		}
	}

	private ISASRecord impostaDatiCartella(ISASConnection dbc, String cart) {
		String punto = this.ver + "impostaDatiCartella ";
		// The cartella number is concatenated straight into the SQL, so it must be numeric. On a
		// failed read the error is logged and null is returned.
		String query = " select * from cartella where n_cartella = " + cart;
		ISASRecord dbrCart = null;
		try {
			dbrCart = dbc.readRecord(query);
		} catch (Exception e) {
			LOG.error(punto + " Errore:" + query, e);
		}
		return dbrCart;
	}

	/**
	 * Anagraphic data is loaded only once per assistito. When impostaDatiAnagrafici returns null
	 * it falls back to the cartella table. Any exception is logged and swallowed.
	 */
	private void settaInfoAssistito(ISASConnection dbc, String n_cartella,
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad, ISASRecord dbrVal) {
		String punto = this.ver + "settaInfoAssistito ";

		try {

			if (!infoAssistitoFlussiSiad.isCaricatiDatiAnagrafici()) {
				ISASRecord dbrAnag = impostaDatiAnagrafici(dbc,
						ISASUtil.getValoreIntero(n_cartella),
						infoAssistitoFlussiSiad);
				if (dbrAnag != null) {
					infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil
							.getValoreStringa(dbrAnag, "cod_fisc"));
					infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(
							dbrAnag, "nome"));
					infoAssistitoFlussiSiad.setCognome(ISASUtil
							.getValoreStringa(dbrAnag, "cognome"));
					infoAssistitoFlussiSiad.setDataNascita(ISASUtil
							.getValoreStringa(dbrAnag, "data_nasc"));
				} else
					settaInfoAssistito(dbc, n_cartella, infoAssistitoFlussiSiad);

				infoAssistitoFlussiSiad.setDataPresacarico(ISASUtil
						.getValoreStringa(dbrVal, "data_presa_carico_skso"));
				// This second call overwrites the presa in carico date just set with id_skso.
				infoAssistitoFlussiSiad.setDataPresacarico(ISASUtil
						.getValoreStringa(dbrVal, "id_skso"));

				infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);

			}

		} catch (Exception e) {
			LOG.error(punto + " Erorre nell'impostare dati sull'assistito ", e);
			e.printStackTrace();
		}

	}

	/**
	 * Only assistiti carrying an exception are queued, split into the tracciato 1 or tracciato 2
	 * error list.
	 */
	private void aggiungiInformazioneAssistitoEccezione(InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) {
		String punto = this.ver + "aggiungiInformazioneAssistitoEccezione ";
		if (infoAssistitoFlussiSiad.isEccezionePresente()) {
			if (infoAssistitoFlussiSiad.isTracciato1())
				listaErroriProceduraTracciato1.add(infoAssistitoFlussiSiad);
			else
				listaErroriProceduraTracciato2.add(infoAssistitoFlussiSiad);
		} else {
			LOG.trace(punto +" non c'e' stata eccezione per: "+infoAssistitoFlussiSiad);
		}
	}

	private void compilaPresaCarico(ISASConnection dbc, ISASRecord rec,ISASRecord dbrVal, 
			String n_cartella, 
			boolean gestisciFlag, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
		this.getDatiAnagr(dbc, rec, Integer.parseInt(n_cartella), log_Tracciato1, infoAssistitoFlussiSiad);
		AssistenzaTracciato1 nodoAssistenza1 = new AssistenzaTracciato1();
		this.costruisciNodoFlussoAssistenza1(rec, dbrVal, dbc, nodoAssistenza1, infoAssistitoFlussiSiad);
		vettoreAssistenza1.add(nodoAssistenza1);
			
		// The skso flag is updated only in effective extraction and only when the caller asks for
		// it; trial runs leave the database unchanged.
		if(isEffettiva && gestisciFlag)
		{
			// in estrazione effettiva aggiorniamo il flag di invio dello skso
			ISASRecord clone = getSkso(dbc, rec);
			clone.put("tipo_evento","1");
			updateFlag(dbc, clone);
		}
	}
	
	private String getSelPresaCarxTracciato1(ISASConnection dbc) throws Exception {
		return getSelPresaCar(dbc, null, "");
	}
	
	private String getSelPresaCarxTracciato2(ISASConnection dbc,String n_cartella, String id_skso) throws Exception {
		return getSelPresaCar(dbc, n_cartella, id_skso);
	}

	private String getSelPresaCar(ISASConnection dbc, String n_cartella, String id_skso) throws Exception 
	{
		String filtroCartella = "";
		String filtroNotSent = "";
		if (n_cartella != null && !n_cartella.trim().equals(""))
			filtroCartella = " AND a.n_cartella = " + n_cartella + (id_skso.equals("")? "" : " AND a.id_skso = "+id_skso);
		
		filtroNotSent = " AND (a.flag_sent > -1 OR a.flag_sent is null)";
		// An empty id_skso means a bulk extraction, so the sent-state filter from getFiltroNotSent
		// replaces the default filter; a single skso is selected only when flag_sent is null or
		// above -1.
		if(id_skso.equals(""))//non sto scaricando un singolo skso
			filtroNotSent = this.getFiltroNotSent("a", "flag_sent", "");
		
		String filtroZonaDistr = "";
		// A district filter is applied only together with a zone; a district without a zone adds
		// no filter.
		if(ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and b.cod_zona = "+sqlString(cod_zona)+" and b.cod_distretto = "+sqlString(cod_distr);
		else if(ISASUtil.valida(cod_zona))
			filtroZonaDistr = " and b.cod_zona = "+sqlString(cod_zona);
		
		// pr_data_puac is selected twice, once as the case expression that prefers
		// pr_data_puac_orig and once as the raw column; the key built in
		// flussoAssistenza_Tracciato1 relies on whatever value the record returns under that name.
		String sel = "SELECT a.n_cartella, (case when a.pr_data_puac_orig is not null then a.pr_data_puac_orig else a.pr_data_puac end) as pr_data_puac"
		+ ", a.id_skso, a.pr_data_puac, a.data_presa_carico_skso, a.pr_protoc_domanda, a.pr_data_protoc, a.pr_note"
		+ ", a.pr_data_verbale_uvm, a.pr_num_verbale, a.pr_valutazione, a.pr_obiettivo, a.pr_piano_terapeutico"
		+ ", a.pr_revisione, a.pr_data_revisione, a.pr_data_chiusura, a.pr_motivo_chiusura, a.pr_note_chiusura"
		+ ", a.tipo_ute, a.jisas_uid, a.jisas_gid, a.jisas_mask, a.jdbinterf_version, a.jdbinterf_lastcng"
		+ ", a.caregiver_nome, a.caregiver_cognome, a.caregiver_telefono, a.caregiver_grado_parentela"
		+ ", a.cod_case_manager, a.dt_presa_carico_livello, a.presa_carico_livello"
		+ ", a.cod_distretto_verbale, a.cod_zona_verbale, a.cod_presidio, a.case_manager_mmg"
		+ ", a.pv_tp_operatore, a.pv_cod_operatore, a.pv_dt_visita, a.cod_commis_uvm, a.vista_da_so, a.jisas_lastuid"
		+ ", a.frequenza, a.ispianocongelato, a.flag_sent, a.data_sent, a.flag_concl_sent, a.data_concl_sent, a.progr_sent, a.progr_concl_sent"
		+ ",  b.richiedente,b.tipocura,b.stato_civile,b.num_fam,b.badante, 1 as tipo_evento FROM rm_skso a join "
		+ " rm_skso_mmg b "		
		+ " on a.n_cartella = b.n_cartella and a.id_skso = b.id_skso"		
		+ " WHERE a.pr_data_puac <= " + dbc.formatDbDate(data_fine)
		+ " and a.data_presa_carico_skso is not null"
		+ " and b.tipocura = '"+"1"+"'"
		+ filtroCartella
		+ filtroNotSent
		+ filtroZonaDistr;
		return sel;
	}

	/**
	 * Doubles single quotes so the value stays one SQL literal, for example O'B becomes 'O''B'.
	 * valore must not be null.
	 */
	private static String sqlString(String valore) {
		return "'" + valore.replace("'", "''") + "'";
	}

	/**
	 * Effective extraction accepts flag values 0 and 1 or null; a trial extraction also accepts 2
	 * to 5. For alias "a", field "flag_sent" and an empty moreCrit in effective mode this gives "
	 * AND (((a.flag_sent in (0,1)) OR a.flag_sent IS NULL))".
	 */
	private String getFiltroNotSent(String tab_alias,String field, String moreCrit) {
		String filtroNotSent = "";
		if(isEffettiva)
		{
			filtroNotSent = " AND (((" + 
			tab_alias+ "." + field + " in (" + "0"+ "," + "1"+ ")) OR "+
			tab_alias+ "." + field + " IS NULL)" + moreCrit+")";
		}
		else
		{
			filtroNotSent = " AND (((" + 
			tab_alias+ "." + field + " in (" + "0"+ "," + "1"+ "," + "2"+ "," + "3"+ "," + "4"+ "," + "5"+ ")) OR "+
			tab_alias+ "." + field + " IS NULL)" + moreCrit+")";
		}

		return filtroNotSent;
	}
	

	/**
	 * Builds an EXISTS clause for rows of the outer alias "a" (joined on int_cartella) that have a
	 * skso with care type 1 open on date field nmFldDt, within the selected zone or district, and
	 * not suspended on that date.
	 */
	private String faiCritxCasiNoSocNoSosp(String nmFldDt) throws Exception 
	{
		String filtroZonaDistr = "";
		if(ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and c.cod_zona = "+sqlString(cod_zona)+" and c.cod_distretto = "+sqlString(cod_distr);
		else if(ISASUtil.valida(cod_zona))
			filtroZonaDistr = " and c.cod_zona = "+sqlString(cod_zona);
		
		String crit=" AND EXISTS (SELECT b.* FROM rm_skso b join rm_skso_mmg c on b.n_cartella = c.n_cartella and b.id_skso = c.id_skso WHERE b.n_cartella = a.int_cartella"
		+ " AND b.pr_data_puac <= a." + nmFldDt					
		+ " AND b.data_presa_carico_skso is not null"
		+ " AND c.tipocura = '"+"1"+"'"
		+ filtroZonaDistr
		+ " AND ((b.pr_data_chiusura IS NULL) OR (b.pr_data_chiusura >= a."+ nmFldDt + "))"
		+ " AND NOT EXISTS(SELECT * FROM rm_skso_sospensioni c"
		+ " WHERE c.n_cartella = b.n_cartella"
		+ " AND c.id_skso = b.id_skso"
		+ " AND c.dt_sospensione_inizio <= a." + nmFldDt					
		+ " AND ((c.dt_sospensione_fine IS NULL) OR (c.dt_sospensione_fine >= a." + nmFldDt + ")))"
		+")";
		
		return crit;
	}
}
