package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato2;
import it.pisa.seldelor.util.ISASUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Extraction of the home-care flows for the two record layouts, with per-patient error tracking
 * used to produce the error reports.
 */
public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {

	private String data_inizio = "";
	private String data_fine = "";
	private String cod_zona = "";
	private String cod_distr = "";
	private Vector vettoreAssistenza2;
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato1 = new Vector<InfoAssistitoFlussiSiad>();
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato2 = new Vector<InfoAssistitoFlussiSiad>();

	private FlsAssDomTracciato2 siadAssistenza2 = null;
	private FileOutputStream log_Tracciato1;
	private FileOutputStream log_Tracciato2;
	private FileOutputStream pdf_Tracciato1;
	private FileOutputStream pdf_Tracciato2;
	
	private boolean isConSuddivisioneTpPrest = false;
	private String[] arrNomi;
	private String path;
	private String ver  = "34- ";

	// costruisce e whera in funzione della zona e/o distretto
	private String faiCritxCasiZonaDistr(String nmFldDt) throws Exception {
		String filtroZonaDistr = "";
		// A district code is applied only together with a zone code. A district alone adds no
		// filter.
		if (ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and c.cod_zona = '" + sqlLiteral(cod_zona) + "' and c.cod_distretto = '" + sqlLiteral(cod_distr) + "'"; 
		else if (ISASUtil.valida(cod_zona)) 
			filtroZonaDistr = " and c.cod_zona = '" + sqlLiteral(cod_zona) + "'"; 
		// Keeps only rows whose folder has a taken-in-charge care record with tipocura '1' that is
		// open at the row's date. The check is optionally narrowed by zone and district.
		String crit =" AND EXISTS (SELECT b.* FROM rm_skso b join" +
				" rm_skso_mmg c on b.n_cartella = c.n_cartella" +
				" and b.id_skso = c.id_skso"+
				" WHERE b.n_cartella = a.n_cartella AND b.pr_data_puac <= a." + nmFldDt  +
				" AND b.data_presa_carico_skso is not null" +
				" AND c.tipocura = '1'" +
				filtroZonaDistr +
				" AND ((b.pr_data_chiusura IS NULL) OR (b.pr_data_chiusura >= a." + nmFldDt + ")))";
		return crit;
	}

	// raddoppia gli apici per l'inserimento del valore in una stringa SQL
	private static String sqlLiteral(String valore) {
		// Doubles single quotes so the value stays inside a quoted SQL literal; for example O'Neil
		// becomes O''Neil. Null gives an empty string.
		return valore == null ? "" : valore.replace("'", "''");
	}

	// seleziona le cartelle con erogazioni nel periodo di estrazione
	private String faiSelectEro(ISASConnection dbc, String tpEve, String nmTab, String nmFldDt, String ulterioriCrit, boolean isMmg) throws Exception {
		String filtroNotSent = getFiltroNotSent("a", "flag_sent", "");
		String sel = "";

		if (isMmg) 
			sel = "SELECT a.int_cartella as n_cartella, " + getIdSksoField("int_cartella",  "int_data") + " as id_skso FROM intmmg a" +
				" WHERE (a.int_data >= " + dbc.formatDbDate(data_inizio) +
				" AND a.int_data <= " + dbc.formatDbDate(data_fine) +
				" AND a.int_tipo_pres = 3" +
				ulterioriCrit + ")" + filtroNotSent +
				" ORDER BY a.int_cartella";
		else {
		sel = "SELECT  a.int_cartella as n_cartella, " + getIdSksoField("int_cartella", "int_data_prest") + " as id_skso "  +
					" FROM interv a" +
					" JOIN intpre b ON (a.int_contatore = b.pre_contatore AND a.int_anno = b.pre_anno)" +
					" JOIN prestaz c ON b.pre_cod_prest = c.prest_cod" +
					" WHERE (a.int_data_prest >= " + dbc.formatDbDate(data_inizio) + 
					" AND a.int_data_prest <= " + dbc.formatDbDate(data_fine) + ulterioriCrit +	")" +	filtroNotSent +	
					( isConSuddivisioneTpPrest ? " AND c.prest_codreg != '.'" : "") +
					" ORDER BY a.int_cartella";
		}

		return sel;
	}

	
	// sottoselect che ricava l'id_skso massimo della presa in carico valida alla data indicata
	private String getIdSksoField(String fld_cartella, String fld_data) {
		// Picks the highest id_skso whose care period covers the given date. It yields null when
		// no care record qualifies, and that null is handled when id_skso is read in
		// flussoAssistenza_Tracciato2.
		String sel = "(SELECT max(x.id_skso) FROM rm_skso x join  rm_skso_mmg y " +
				" on x.n_cartella = y.n_cartella and x.id_skso = y.id_skso" +
				" WHERE x.pr_data_puac <= a." + fld_data + 
				" AND (x.pr_data_chiusura is null OR a." + fld_data + " <= x.pr_data_chiusura)" +
				" AND a." + fld_cartella + " = x.n_cartella" +
				" AND x.data_presa_carico_skso is not null" +
				" AND y.tipocura = '1'" +
				")";
		return sel;
	}

	// prelevo SOLO gli accessi di singola cartella e filtro x intervallo di date
	private String faiSelectEro_xCartella(ISASConnection dbc, String tpEve, String nmTab, String nmFldDt, String ulterioriCrit, 
			boolean isMmg, String n_cartella, String dtIni, String dtFin) throws Exception {
		// Normalises the folder number through Long, so leading zeros and spaces are dropped and
		// only a numeric literal reaches the SQL. Non-numeric input throws NumberFormatException
		// here. For example " 00123" becomes 123.
		n_cartella = String.valueOf(Long.parseLong(n_cartella.trim()));
		// The window is the overlap of the care period and the extraction period. If care started
		// 10/01 and extraction starts 01/01, the lower bound is 10/01.
		String dtIniMAX = getMaxDt(dtIni, data_inizio);
		String dtFinMIN = data_fine;
		// A null end date means the care period is still open, so the extraction end date is used
		// as the upper bound.
		if (dtFin != null)
			dtFinMIN = getMinDt(dtFin, data_fine);
		String filtroNotSent = getFiltroNotSent("a", "flag_sent", "");
		String sel = "";
		if (isMmg) 
			sel = "SELECT  a.*, a.int_data as int_data_prest, 99 as int_tipo_oper " + 
					(isConSuddivisioneTpPrest ? ", 1 prest_codreg " : "") +
				" FROM intmmg a" +
				" WHERE (a.int_data >= " + dbc.formatDbDate(dtIniMAX) +
				" AND a.int_data <= " + dbc.formatDbDate(dtFinMIN) +
				" AND a.int_tipo_pres = 3" +
				" AND a.int_cartella = " + n_cartella +
				ulterioriCrit + ")" + filtroNotSent +
				" ORDER BY a.int_data, int_tipo_oper" + (isConSuddivisioneTpPrest ? ", prest_codreg " : "");
		else {
			// include anche gli accessi gia' inviati (flag_sent = 6) nella stessa data di accessi non inviati
			String or_accessi_inviati_prec = " OR (flag_sent = 6 and exists(SELECT a1.*, b1.* " +
			(isConSuddivisioneTpPrest ? ", c.prest_codreg " : "") +			
			" FROM interv a1" +
			" WHERE a.int_data_prest = a1.int_data_prest " +
			" AND a.int_cartella = a1.int_cartella" +
			" AND a1.int_ambdom = 'D'" +
			getFiltroNotSent("a1", "flag_sent", "") +
			" ))";
			// Accesses already sent (flag_sent = 6) are taken again when the same folder has an
			// unsent home access on the same date. This lets the whole day be rebuilt together.
			filtroNotSent = getFiltroNotSent("a", "flag_sent", or_accessi_inviati_prec);
			sel = "SELECT a.*, b.* " + 
				(isConSuddivisioneTpPrest ? ", c.prest_codreg " : "") +
				" FROM interv a" +
				" JOIN intpre b ON (a.int_contatore = b.pre_contatore AND a.int_anno = b.pre_anno)" +
				" JOIN prestaz c ON b.pre_cod_prest = c.prest_cod" +
				" WHERE (a.int_data_prest >= " + dbc.formatDbDate(dtIniMAX) + 
				" AND a.int_data_prest <= " + dbc.formatDbDate(dtFinMIN) + 
				" AND a.int_ambdom = 'D'" +
				" AND b.pre_numero > 0" +
				" AND a.int_cartella = " + n_cartella + 
				ulterioriCrit + ")" + filtroNotSent +
				( isConSuddivisioneTpPrest ? " AND c.prest_codreg != '.'" : "") +
				" ORDER BY a.int_data_prest, " + "a.int_tipo_oper, a.flag_sent asc nulls first" +
				(isConSuddivisioneTpPrest ? ", c.prest_codreg" : "");
		}
		myPrint(" -->sel " + tpEve + " =[" + sel + "]");
		return sel;
	}

	/**
	 * Reads the evaluation linked to the care record, taking only evaluation needs dated on or
	 * after the PUAC date. Returns null when none is found, and the caller then discards the care
	 * record. Failures are logged to the tracciato 1 log and rethrown.
	 */
	private ISASRecord getDatiFlussoValutazione(ISASConnection dbc, ISASRecord recPC) throws Exception {
		ISASRecord dbr = null;
		String nmEve = "VALUTAZIONE";
		String sel = "";
		try {
		sel = "SELECT a.* FROM " +
			"(SELECT s.n_cartella, s.data, s.pat_prev, s.pat_conco, s.autonomia, s.mobilita, s.cognitivi, s.comportamento, s.supp_sociale, " +
			"s.rischio_infettivo, s.livello, s.drenaggio, s.ossigeno_terapia, s.ventiloterapia, s.tracheotomia, s.alim_assistita, s.alim_enterale, " +
			"s.alim_parentale, s.stomia, s.elim_urinaria, s.sonno_veglia, s.educ_terap, s.ulcere12g, s.ulcere34g, s.prelievi_venosi, s.ecg, " +
			"s.telemetria, s.ter_sottocut, s.catetere, s.trasfusioni, s.dolore, s.terminale_onc, s.terminale_nononc, s.neurologico, s.ortopedico, " +
			"s.mantenimento, s.supervisione, s.ass_iadl, s.ass_adl, s.care_giver, s.tempo_t, s.nome, s.data_test, s.operatore_mod, s.mod_data, " +
			"s.elim_urinaria_int, s.elim_urinaria_uri, s.stomia_int, s.stomia_uri, s.codice_evento, s.tratt_spec_altritrattamenti" +
			",b.id_skso FROM scl_valutazione s join sc_bisogni b" +
			" on  s.n_cartella = b.n_cartella AND s.data = b.data" +
			" WHERE " +
			" s.n_cartella = " + recPC.get("n_cartella") +
			" AND b.id_skso = " + recPC.get("id_skso") +
			" AND b.valutazione='1' " +
			" AND b.data >= " + dbc.formatDbDate(recPC.get("pr_data_puac").toString()) +
			") a";
		dbr = dbc.readRecord(sel);


		}catch(Exception e){
			e.printStackTrace();
			writeOutFile(log_Tracciato1, "\nEccezione in getDatiFlussoValutazione: sel=[" + sel + "] - exc=[" + stackTraceToString(e) + "]");
			throw e;
		}
		return dbr;
	}

	/**
	 * Builds the tracciato 2 nodes. It walks each selected patient, then each of that patient's
	 * care records, and collects discards in the error lists.
	 */
	private void flussoAssistenza_Tracciato2(ISASConnection dbc, boolean isEstrazDic) throws Exception {
		String punto = ver + "flussoAssistenza_Tracciato2 ";
		boolean done = false;
		ISASCursor dbcur = null;
		int contaElab = 0;
		int contaOk = 0;
		int contaErr = 0;
		String nmEve = "ASSISTENZA_TRACCIATO_2";
		ISASCursor riv = null;
		ISASCursor concl = null;
		ISASCursor sosp = null;
		ISASCursor curPC = null;
		writeOutFile(log_Tracciato2, "\n\n\nFLUSSI " + nmEve);
		try {
			dbcur = dbc.startCursor(selezionaAssistitixTracciato2(dbc, isEstrazDic));
			if (dbcur != null) {
				int contaRec = dbcur.getDimension();
				System.out.println("n. Assistiti selezionati per Tracciato2 : " + contaRec);
				vettoreAssistenza2 = new Vector();
				siadAssistenza2 = new FlsAssDomTracciato2();
				boolean tracciato = false;
				InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = null;
				while (dbcur.next()) {
					ISASRecord rec = dbcur.getRecord();
					if (rec != null) {
						String n_cartella = rec.get("n_cartella").toString();
						infoAssistitoFlussiSiad = new InfoAssistitoFlussiSiad(n_cartella, false);
						settaInfoAssistito(dbc, n_cartella, infoAssistitoFlussiSiad);
						// A null id_skso makes toString throw NullPointerException. The record is
						// then marked with exception point 8, and curPC stays null because it is
						// reset after every patient.
						try {
							String curr_id_skso = rec.get("id_skso").toString();
							infoAssistitoFlussiSiad.setIdSkso(curr_id_skso);
							String selPC = getSelPresaCarxTracciato2(dbc, n_cartella, curr_id_skso);
							curPC = dbc.startCursor(selPC);
						} catch ( NullPointerException e ) {
							myPrint("\n SCARTO rec x id_skso non trovato: " + rec.getHashtable().toString());
							writeOutFile(log_Tracciato2, "\n cart=[" + rec.get("n_cartella").toString() + "]" +
									" RECORD SCARTATO x id_skso non trovato: " + rec.getHashtable().toString());
							infoAssistitoFlussiSiad.setPuntoEccezione(8);
							contaErr++;
						}
						if (curPC != null) {
							int i_curPC = 0;
							while (curPC.next()) {
								ISASRecord pc = curPC.getRecord();
								if (pc != null) {
									ISASRecord dbrVal = getDatiFlussoValutazione(dbc, pc);
									if (dbrVal != null) {
										try {
											// The care node is compiled here only when tracciato 1
											// does not already carry it.
											if (isPresaCaricoAssenteDaT1(pc))
												compilaPresaCarico(dbc, pc, dbrVal, n_cartella, false, infoAssistitoFlussiSiad);
											String id_skso = pc.get("id_skso").toString();
										riv = dbc.startCursor(getRivalutazionedaCartella(dbc, pc, n_cartella, id_skso));
										String dtConcl = pc.get("pr_data_chiusura") != null ? pc.get("pr_data_chiusura").toString() : null;
										Vector erog = getErogazionidaCartella(dbc, n_cartella, pc.get("pr_data_puac").toString(), dtConcl);
										concl = dbc.startCursor(getConclusionidaCartella(dbc, n_cartella, id_skso));
										sosp = dbc.startCursor(getSospensionidaCartella(dbc, n_cartella, id_skso));
											getDatiAnagr(dbc, pc, Integer.parseInt(n_cartella), log_Tracciato2, infoAssistitoFlussiSiad);
											costruisciNodoFlussoAssistenza2(dbc, pc, riv, erog, sosp, concl, vettoreAssistenza2, isEstrazDic, infoAssistitoFlussiSiad);
											// Counters advance once per patient, on the first care
											// record processed, not once per care record.
											if (i_curPC == 0) {
											contaElab++;
											contaOk++;
											}
											i_curPC++;
											// Progress is logged every 100 processed patients.
											if (contaElab > 0 && contaElab % 100 == 0) {
												faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato2);
											}
										} catch ( Exception e ) {
											myPrint("\nSCARTO rec: " + rec.getHashtable().toString());
											// Only the first failure prints its stack trace, which
											// keeps the log short on long runs. Every failure
											// still counts as an error with exception point 9.
											if(!tracciato) {
												e.printStackTrace();
											}
											tracciato = true;
											contaErr++;
											infoAssistitoFlussiSiad.setPuntoEccezione(9);
										}
										// These cursors are closed after each care record whether
										// or not building the node failed, so they never stay open
										// across iterations.
										if (riv != null) {
											riv.close();
											riv = null;
										}
										if (concl != null) {
											concl.close();
											concl = null;
										}
										if (sosp != null) {
											sosp.close();
											sosp = null;
										}
									} else {
										// A care record without an evaluation is discarded with
										// exception point 10.
										myPrint("\n SCARTO rec x prima valutazione: " + rec.getHashtable().toString());
										writeOutFile(log_Tracciato2, "\n cart=[" + rec.get("n_cartella").toString() + "]" +
												" RECORD SCARTATO x prima valutazione non presente: " + rec.getHashtable().toString());
										infoAssistitoFlussiSiad.setPuntoEccezione(10);
										contaErr++;
									}
								}
								 LOG.debug(punto + " dati recuperati da stampare>" + infoAssistitoFlussiSiad);
								aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
								}
						}
						if (curPC != null) {
							curPC.close();
							curPC = null;
						}

						aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
					}
					 LOG.debug(punto + " dati recuperati da stampare>" + infoAssistitoFlussiSiad);
					aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
				}

				writeOutFile(log_Tracciato2, "\n\n - FINE EVENTO " + nmEve);
				faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato2);
				dbcur.close();
				done = true;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
			throw e;
		} finally {
			// Cleanup runs only on failure, because the normal path has already closed the main
			// cursor and the per-record cursors.
			if (!done) {
				try {
					if (dbcur != null)
						dbcur.close();

					if (riv != null)
						riv.close();
					if (concl != null)
						concl.close();
					if (sosp != null)
						sosp.close();

					if (curPC != null)
						curPC.close();
				} catch ( Exception e1 ) {
					System.out.println(e1);
				}
			}
		}
	}

	/**
	 * Produces the error PDFs for both record layouts from the FO template. Every failure is only
	 * logged, so the method never throws to the caller.
	 */
	private void faiFilePdfErrore(ISASConnection dbc) {
		String punto = ver + "faiFilePdfErrore ";
		
		LOG.debug(punto + " \n STAMPO I VARI ERRORI ");
		try {
			String nomeFileFo = "reportErroriFlussiSiad.fo";
			String currDirPath = "/home/appuser/applicazioni/sinssnt/REPORT/";
			// costruisco l'end point x poterlo usare nella successiva chiamata allejb
			setEndpointPDFService(dbc);

			String nomeFile = currDirPath + nomeFileFo;
			File f = new File(nomeFile);
			// A missing template ends the method through the outer catch without writing any PDF.
			if (!f.exists()) {
				LOG.debug(punto + " Non esiste , " + nomeFile);
				throw new SQLException(punto + " Non esiste , " + nomeFile);
			}
			try {
				byte[] attachment = recuperaErrori(nomeFile, currDirPath, listaErroriProceduraTracciato1, "tracciato1");
				// arrNomi positions 4 and 5 hold the PDF file names for tracciato 1 and 2, written
				// under path.
				String filePdf_Tracciato1 = arrNomi[4];
				pdf_Tracciato1 = new FileOutputStream(path + filePdf_Tracciato1);
				pdf_Tracciato1.write(attachment);
				pdf_Tracciato1.close();

				// Each PDF is also written as a fixed-name copy in the report directory. Each run
				// overwrites the previous copy.
				String strFilePaths = currDirPath + "xxx1.pdf";
				LOG.debug(punto + " salvo il file >>" + strFilePaths);
				FileOutputStream foss = new FileOutputStream(strFilePaths);
				foss.write(attachment);
				foss.close();

				attachment = recuperaErrori(nomeFile, currDirPath, listaErroriProceduraTracciato2, "tracciato2");
				String filePdf_Tracciato2 = arrNomi[5];
				pdf_Tracciato2 = new FileOutputStream(path + filePdf_Tracciato2);
				pdf_Tracciato2.write(attachment);
				pdf_Tracciato2.close();

				strFilePaths = currDirPath + "xxx2.pdf";
				LOG.debug(punto + " salvo il file >>" + strFilePaths);
				FileOutputStream foss2 = new FileOutputStream(strFilePaths);
				foss2.write(attachment);
				foss2.close();
			} catch ( Exception e ) {
				LOG.debug(punto + " Errore chiamata ejb ");
				e.printStackTrace();
				throw new SQLException("Errore eseguendo chiamata ejb   ");
			}
			LOG.debug(punto + " \n FINE STAMPO I VARI ERRORI ");

		} catch ( Exception e ) {
			LOG.error(punto + " Errore nel recuperare i dati ");
		}
	}

}
