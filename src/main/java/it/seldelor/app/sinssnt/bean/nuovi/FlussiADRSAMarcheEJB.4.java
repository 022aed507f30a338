package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFService;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFServiceInterface;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFServiceLocator;
import it.pisa.seldelor.pdfbollettino.utils.Base64Coder;
import it.pisa.seldelor.pdfbollettino.utils.XMLManager;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {
	
	private PrintPDFServiceInterface port = null ;
	static PrintPDFService service = new PrintPDFServiceLocator();
	private XMLManager XmlM = new XMLManager() ;
	private static String ENDPOINT_ROOT ;

	private String data_inizio = "";
	private String data_fine = "";
	private String codAziConf = "" ;
	private String codRegConf = "" ;
	private int progr ;

	private Hashtable<String, String> prese_carico_estratte = new Hashtable<String, String>();

	private String ver = "34- " ;

	private byte[] recuperaErrori(String nomeFile, String currDirPath, Vector<InfoAssistitoFlussiSiad> listaErrori, String tracciato ) throws ParserConfigurationException, TransformerException, TransformerConfigurationException, SQLException{
		String punto = ver + "recuperaErrori ";

		boolean bollettinoDaStampare = false;
		mergeDocument mdoc = null ;
		int tipoStampa = 1 ;

		try{
			// Any failure building the merge document is rethrown as an SQLException so that it
			// fits this method's throws clause.
			mdoc = new mergeDocument(nomeFile, tipoStampa);
			mdoc.setPath(currDirPath);
		}catch (Exception e) {
			LOG.debug(punto + " Errore new mergeDocument");
			throw new SQLException("Errore eseguendo new mergeDocument  ") ;
		}

		byte[] res = null ;
		Vector<byte[]> v = new Vector<byte[]>() ;
		res = faiPdfDaErrori(mdoc, listaErrori, tracciato) ;
		LOG.debug(punto + " ho recuperato> \n" + new String(res)) ;
		v.add(res);

		Hashtable<String, Vector<byte[]>> docStampa = new Hashtable<String, Vector<byte[]>>();
		docStampa.put("0",v);
		// The single generated document goes under key "0", with the bulletin flag false.
		String xmlDoc = XmlM.createDocXPDFService(docStampa, bollettinoDaStampare, false) ;

		// If the PDF service call fails, the error is only logged and an empty attachment is
		// returned instead of an exception.
		byte [] attachment  =new byte[0];
		try {
			attachment = preparaAllegatoXInvio(xmlDoc) ;
		}
		catch (Exception e) {
			e.printStackTrace ();
			LOG.error(punto + " Errore nel recuperare i file da allegare ") ;
		}
		return attachment;
	}

	private byte[] preparaAllegatoXInvio(String xmlDoc ) throws Exception {
		String resService = "";

			setPDFServicePort();
			resService = port.printPdf(xmlDoc);

			Hashtable hResWS = XmlM.readPdfServiceResponse(resService) ;
			LOG.debug(" ok chiamata al servizio ") ;

		// The service response must contain "PdfByteCode64", a Base64 PDF; if the key is absent,
		// get() returns null and toString() fails.
		return Base64Coder.decode(hResWS.get("PdfByteCode64").toString());
	}

	private byte[] preparaAllegatoXInvio(String xmlDoc, String anno, String domanda, String zona, ISASConnection dbc ) throws MalformedURLException, ServiceException, RemoteException, TransformerConfigurationException, ParserConfigurationException, TransformerException, SQLException{
		String resService = "";

		try {
			setPDFServicePort();
			resService = port.printPdf(xmlDoc);
		}
		catch (Exception e) {
			e.printStackTrace ();
			// A service call error is rethrown as a bare RemoteException, and an unreadable
			// response as a ParserConfigurationException, so the original cause is only printed.
			throw new RemoteException();
		}

		Hashtable hResWS;
		try {
			hResWS = XmlM.readPdfServiceResponse(resService);
		}
		catch (Exception e1) {
			e1.printStackTrace ();
			throw new ParserConfigurationException();
		}

		LOG.debug(" ok chiamata al servizio ") ;

		return Base64Coder.decode(hResWS.get("PdfByteCode64").toString());
	}

	public void setPDFServicePort() throws MalformedURLException, ServiceException {
	String punto = ver + "setPDFServicePort ";
		LOG.debug (punto + " configura il server " +ENDPOINT_ROOT +"<");
		try{
			// A bad ENDPOINT_ROOT is only logged. port then keeps its previous value, which is
			// null on the first call, so the next printPdf fails.
			port = service.getPrintPDFServiceInterfacePort(new URL(ENDPOINT_ROOT));
		}catch (Exception e) {
			e.printStackTrace ();
			LOG.error (punto + " Errore nel recuperare il pdf ") ;
		}
	}
	
	private byte[] faiPdfDaErrori (mergeDocument doc, Vector<InfoAssistitoFlussiSiad> listaErroriProcedura, String tracciato)
	{
	String punto = ver + "faiPdfDaErrori ";
	byte[] rit = new byte[0];
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("#tracciato#", tracciato);
		String periodo = ManagerDate.formattaDataIta(data_inizio) + " - " + ManagerDate.formattaDataIta(data_fine);
		dati.put("#tracciato#", tracciato);
		dati.put("#periodo#", periodo);
		doc.writeSostituisci("layout", dati);
		
		// The "iniziotab", "tabella" and "finetab" sections are written only when errors exist.
		// With an empty list the "messaggio" section is written instead. "finale" and close()
		// always follow, and close() must come before get().
		if (listaErroriProcedura.size()>0){
			doc.writeSostituisci("iniziotab", dati);
			for (int i=0; i<listaErroriProcedura.size(); i++){
				InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = listaErroriProcedura.get(i);
				
				LOG.debug(punto + " Stato>" +infoAssistitoFlussiSiad );

				// dati is reused across rows, so each row overwrites the previous placeholders.
				// Every placeholder the "tabella" section uses must be set here, or a stale value
				// would show.
				dati.put("#cartella#", infoAssistitoFlussiSiad.getnCartella());
				dati.put("#id_skso#", infoAssistitoFlussiSiad.getIdSkso());
				dati.put("#cognome#", infoAssistitoFlussiSiad.getCognome());
				dati.put("#nome#", infoAssistitoFlussiSiad.getNome());
				dati.put("#data_nascita#", infoAssistitoFlussiSiad.getDataNascita());
				dati.put("#codice_fiscale#", infoAssistitoFlussiSiad.getCodiceFiscale());
				dati.put("#tipologia_errore#", infoAssistitoFlussiSiad.getDescrizionePuntoEccezione());
				
				dati.put("#data_presa_carico#", infoAssistitoFlussiSiad.getDataPresacarico());
				doc.writeSostituisci("tabella", dati);
			}
			doc.writeSostituisci("finetab", dati);
		} else {
			LOG.trace (punto + " Non ci sono dati da stampare ");
			doc.write ("messaggio");
		}
		doc.write ("finale");
		doc.close();

		// If get() fails, the error is only printed and an empty array is returned.
		try {
			rit = doc.get();
		}
		catch (IOException e) {
			e.printStackTrace ();
		}
		LOG.trace (punto + " Stringa del byte array   :\n\n" + new String (rit) + "\n\n");
		return rit;
	}

	private boolean isPresaCaricoAssenteDaT1(ISASRecord pc) throws ISASMisuseException{
		// Key is n_cartella + "_" + pr_data_puac, so the same care episode is extracted only once
		// per run. A first sighting also sets flag_sent to "1" on the in-memory record, which
		// updateFlag later turns into 3. A repeat returns false and leaves the record untouched.
		String n_cartella = pc.get("n_cartella").toString();
		String data_pc = pc.get("pr_data_puac").toString();
		
		if (!prese_carico_estratte.containsKey(n_cartella + "_" + data_pc)){
			prese_carico_estratte.put(n_cartella + "_" + data_pc, "");
			pc.put("flag_sent", "1");
			return true;
		}else
		{
			return false;
		}
	}
	
	private String getSospensionidaCartella(ISASConnection dbc, String n_cartella, String id_skso) throws Exception{
		// The select matches suspensions with a start date that are not yet sent for this episode.
		// n_cartella and id_skso are concatenated unquoted, so they must be numeric strings.
		String filtroNotSent = getFiltroNotSent("a", "flag_sent", ""); 
		String myselect = "select a.* from rm_skso_sospensioni a" + 
				" where a.n_cartella = " + n_cartella  +
				" AND a.dt_sospensione_inizio IS NOT NULL" +
				" and a.id_skso = " + id_skso +
				filtroNotSent;
		return myselect;
	}

	private String getConclusionidaCartella(ISASConnection dbc, String n_cartella, String id_skso) throws Exception{
		String filtroNotSent = getFiltroNotSent("a", "flag_concl_sent", ""); 
		String ultCrit = filtroNotSent +
			" AND a.n_cartella= " + n_cartella +
			" AND a.id_skso= " + id_skso;
			// The conclusions query runs as event "6" on rm_skso.pr_data_chiusura, using
			// flag_concl_sent rather than flag_sent, which matches the column set updateFlag picks
			// for type "6".
			String sel = faiSelectDtCompresa(dbc, "6", "rm_skso", "pr_data_chiusura", ultCrit) ; 
		return sel;
	}
	
	private String getRivalutazionedaCartella(ISASConnection dbc, ISASRecord pc, String n_cartella, String id_skso) throws Exception{
		String sel = "";

			String nmEve = "RIVALUTAZIONE";
		try{
			String filtroNotSent = getFiltroNotSent("a", "flag_sent", ""); 

			// Picks the evaluations after the latest valutazione '1' at or after the care start
			// date, and up to pr_data_chiusura when it exists. Evaluations that fall inside a
			// suspension, including an open-ended one, are dropped. pc is dereferenced for
			// pr_data_puac before the pc != null check, so a null pc never reaches that check.
			sel = faiSelectDtCompresa(dbc, nmEve,
			"(SELECT a.n_cartella, a.data, a.pat_prev, a.pat_conco, a.autonomia, a.mobilita, a.cognitivi, a.comportamento, a.supp_sociale, a.rischio_infettivo, a.livello, a.drenaggio, a.ossigeno_terapia, a.ventiloterapia, a.tracheotomia, a.alim_assistita, a.alim_enterale, a.alim_parentale, a.stomia, a.elim_urinaria, a.sonno_veglia, a.educ_terap, a.ulcere12g, a.ulcere34g, a.prelievi_venosi, a.ecg, a.telemetria, a.ter_sottocut, a.catetere, a.trasfusioni, a.dolore, a.terminale_onc, a.terminale_nononc, a.neurologico, a.ortopedico, a.mantenimento, a.supervisione, a.ass_iadl, a.ass_adl, a.care_giver, a.tempo_t, a.nome, a.data_test, decode(b.valutazione,4,2,1) as motivo, b.conferma, b.flag_sent, b.id_skso" + 
				" FROM scl_valutazione a join sc_bisogni b on a.n_cartella = b.n_cartella and a.data = b.data" + 
				" WHERE b.n_cartella = " + n_cartella + " " +
				" and b.id_skso= " + id_skso +
				" and b.valutazione != '1'" +
				" and a.pat_prev != '000000'" +
				" and b.data >= (select max(data) from sc_bisogni c where c.id_skso = " + id_skso + " and c.n_cartella = " + n_cartella + " and c.valutazione = '1' and c.data >=" + dbc.formatDbDate(pc.get("pr_data_puac").toString()) + ")" + 
				(pc != null && pc.get("pr_data_chiusura") != null ? " and b.data <= " + dbc.formatDbDate(pc.get("pr_data_chiusura").toString()) : "") + 
				" AND NOT EXISTS(SELECT * FROM rm_skso_sospensioni c" + 
				" WHERE c.n_cartella = b.n_cartella" + 
				" AND c.id_skso = b.id_skso" +
				" AND c.dt_sospensione_inizio <= a.data" + 
				" AND ((c.dt_sospensione_fine IS NULL) OR (c.dt_sospensione_fine >= a.data ))))"
				, "data", filtroNotSent);
			
			System.out.println("Select rivalutazioni per cartella " + n_cartella  + " : " + sel) ;
		}		
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}

		return sel;
	}
	
	//Raccoglie gli accessi (interv e intmmg) della cartella nel periodo indicato
	private Vector getErogazionidaCartella(ISASConnection dbc, String n_cartella, String dtIni, String dtFin) throws Exception{
		
			Vector ret = null;
			boolean done = false; 
			ISASCursor interv = null;
			ISASCursor intmmg = null;
			try{
				String nmEve = "EROGAZIONE (Accessi)" ;
				String critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data_prest");
				String sel = faiSelectEro_xCartella(dbc,nmEve,"interv","int_data_prest", critxCasiNoSocNoSosp, false, n_cartella, dtIni, dtFin) ;
				interv = dbc.startCursor(sel); ret = interv.getAllRecord(); interv.close();
				nmEve = "EROGAZIONE (MMG)" ;
				critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data");
				sel = faiSelectEro_xCartella(dbc,nmEve,"intmmg","int_data", critxCasiNoSocNoSosp, true , n_cartella, dtIni, dtFin) ;

				// ret is the list from the first cursor, so the MMG records are appended after the
				// accessi records in that one list.
				intmmg = dbc.startCursor(sel); Vector INT = intmmg.getAllRecord(); ret.addAll(INT); intmmg.close();
				
				System.out.println("Tot accessi trovati per cartella: " + n_cartella + " = " + ret.size());
				done = true;

				return ret;
			}
			catch(Exception e){
				e.printStackTrace();
				throw e;
			}
			finally{
				// The cursors are closed here only on failure; on success they were already closed
				// inline. Errors while closing are only printed, so the original exception still
				// propagates.
				if(!done){
					try {if (interv != null) {interv.close(); } if (intmmg != null) {intmmg.close(); }}  
					catch(Exception e1){ 
						System.out.println(e1); 
					}
				}
			} 			
	}

	//Aggiorna flag, data e progressivo di invio del record
	private void updateFlag(ISASConnection dbc, ISASRecord dbr) throws Exception{
		String flag_fld = "";
		String data_flag_fld = "";
		String progr_flag_fld = "";
		
		// Event type "6" (conclusion) has its own set of flag, date and progressive columns. Every
		// other type shares the flag_sent, data_sent and progr_sent set.
		if (dbr.get("tipo_evento").toString().equals("6"))
		{
			flag_fld = "flag_concl_sent";
			data_flag_fld = "data_concl_sent";
			progr_flag_fld = "progr_concl_sent";
		}else
		{
			flag_fld = "flag_sent";
			data_flag_fld = "data_sent";
			progr_flag_fld = "progr_sent";
		}
		
		// A null or empty flag counts as "0". Only "0" and "1" change: "0" becomes 2 (first send)
		// and "1" becomes 3 (resend). Any other value keeps its flag, but the date and progr are
		// still rewritten.
		String flag_sent = (dbr.get(flag_fld) == null || dbr.get(flag_fld).toString().equals("") ? "0" : dbr.get(flag_fld).toString() );
		if (flag_sent.equals("1"))
		{
			dbr.put (flag_fld, new Integer ("3"));
		}else if (flag_sent.equals("0"))
		{
			dbr.put (flag_fld, new Integer ("2"));
		}
		dbr.put (data_flag_fld, ServerUtility.getTodayDate("yyyy-MM-dd"));
		// Stamps the progressive of the current run, taken from the progr field, so it must be set
		// before any record is written.
		dbr.put (progr_flag_fld, new Integer(progr));
		dbc.writeRecord (dbr);
	}
	
	
	private String getDatiFlussoRivalutazione(ISASConnection dbc) throws Exception{
		String nmEve = "RIVALUTAZIONE";
		try{
			String filtroNotSent = getFiltroNotSent("a", "flag_sent", ""); 
			String sel = faiSelectDtCompresa(dbc, nmEve,
					"(SELECT a.n_cartella, a.data, a.pat_prev, a.pat_conco,  a.autonomia, a.mobilita, a.cognitivi, a.comportamento, a.supp_sociale, a.rischio_infettivo, a.livello, a.drenaggio, a.ossigeno_terapia,  a.ventiloterapia, a.tracheotomia, a.alim_assistita, a.alim_enterale, a.alim_parentale, a.stomia, a.elim_urinaria, a.sonno_veglia, a.educ_terap, a.ulcere12g, a.ulcere34g, a.prelievi_venosi, a.ecg, a.telemetria, a.ter_sottocut, a.catetere, a.trasfusioni, a.dolore, a.terminale_onc, a.terminale_nononc, a.neurologico, a.ortopedico, a.mantenimento, a.supervisione, a.ass_iadl, a.ass_adl, a.care_giver, a.tempo_t, a.nome, a.data_test, a.operatore_mod, a.mod_data, a.elim_urinaria_int, a.elim_urinaria_uri, a.stomia_int, a.stomia_uri, a.codice_evento, a.jisas_lastuid, a.tratt_spec_altritrattamenti, decode(b.valutazione,4,2,1) as motivo, b.conferma, b.flag_sent, b.valutazione, b.id_skso" + 
					" FROM scl_valutazione a join sc_bisogni b on a.n_cartella = b.n_cartella and a.data = b.data" + 
					" WHERE b.valutazione != '1')"
					, "data", filtroNotSent);	
			return sel;
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}	
	}
	
	
	private void getDatiAnagr(ISASConnection dbc, ISASRecord dbr, int cart, FileOutputStream log, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception{
		ISASRecord dbrAnag = null;
		boolean datiResOk = false;
		
		// Reads the registry with the false variant first; only if that finds nothing does it
		// retry with the true variant. When the fallback record is used, infoAssistitoFlussiSiad
		// is not filled by impostaDatiAnagrafici.
		dbrAnag = impostaDatiAnagrafici(dbc, cart, infoAssistitoFlussiSiad);
		if (dbrAnag == null){
			dbrAnag = dbc.readRecord(faiSelectAnagra("" + cart, dbc, true));
		}
	
		// Each failed check sets a distinct exception point before throwing: 2 for a missing
		// registry, 1 for a missing tax code and 3 for an invalid residence. The error PDF reports
		// it through getDescrizionePuntoEccezione.
		if(dbrAnag == null){
			settaInfoAssistito(dbc, "" + cart, infoAssistitoFlussiSiad);
			infoAssistitoFlussiSiad.setPuntoEccezione(2);
			writeOutFile(log, "\n Eccezione: anagrafica NON PRESENTE per la cartella:" + cart);
			throw new Exception ("\n Eccezione: anagrafica NON PRESENTE per la cartella:" + cart);
		}
		
		if(dbrAnag.get("cod_fisc") == null){
			infoAssistitoFlussiSiad.setPuntoEccezione(1);
			writeOutFile(log, "\n Eccezione: CODICEFISCALE NON PRESENTE per la cartella:" + cart);
			throw new Exception ("\n Eccezione: CODICEFISCALE NON PRESENTE per la cartella:" + cart);
		}

		datiResOk = getUslRegZonaRes(dbrAnag, dbc);
		if(!datiResOk){
			writeOutFile(log, "\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
			infoAssistitoFlussiSiad.setPuntoEccezione(3);
			throw new Exception ("\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
		}
		
		if(dbrAnag != null){
			copiaInfoToDbr (dbrAnag, dbr, infoAssistitoFlussiSiad);
		}
		// The supplying ASL and region always come from the configured codAziConf and codRegConf,
		// not from the patient record.
		dbr.put("asl_ero", codAziConf);
		dbr.put("reg_ero", codRegConf);
	}
	
	//Legge l'anagrafica della cartella e ne copia i dati in infoAssistitoFlussiSiad; null se non trovata
	private ISASRecord impostaDatiAnagrafici(ISASConnection dbc, int cart, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, Exception{
		
		ISASRecord dbrAnag = dbc.readRecord (faiSelectAnagra("" + cart, dbc, false));
		if (dbrAnag != null){
			infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbrAnag, "cod_fisc"));
			infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(dbrAnag, "nome"));
			infoAssistitoFlussiSiad.setCognome(ISASUtil.getValoreStringa(dbrAnag, "cognome"));
			infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbrAnag, "data_nasc"));
			infoAssistitoFlussiSiad.setDataConclusione(ISASUtil.getValoreStringa(dbrAnag, "data_chiusura"));
			
			infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);
		}	
		return dbrAnag;
	}
}
