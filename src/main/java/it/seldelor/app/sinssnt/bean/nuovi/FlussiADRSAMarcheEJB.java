package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFService;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFServiceInterface;
import it.pisa.seldelor.pdfbollettino.stubs.PrintPDFServiceLocator;
import it.pisa.seldelor.pdfbollettino.utils.XMLManager;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsProperties;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipOutputStream;

import oracle.jdbc.driver.OracleResultSet;

import org.apache.commons.io.FileUtils;

/**
 * Builds the SIAD export files: parameter setup, file naming,
 * the two traced flows, the zip packaging and the database bookkeeping.
 */
public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB{

	private PrintPDFServiceInterface port = null;
	static PrintPDFService service = new PrintPDFServiceLocator();
	private XMLManager XmlM = new XMLManager();
	private static String ENDPOINT_ROOT;
	int progr_eventoVal = 0;

	private String mese = "";
	private String anno = "";
	private String data_inizio = "";
	private String data_fine = "";
	private String codAziConf = "";
	private String codRegConf = "";
	private String cod_zona = "";
	private String cod_distr = "";

	private boolean isEffettiva = false;
	private boolean estr_flussi_x_area;

	private long start_time = 0;
	private String codOper = "ADMIN";
	ServerUtility su = new ServerUtility();
	EveUtils eveUtil = new EveUtils();
	private boolean mydebug = true;
	private FlsAssDomTracciato1 siadAssistenza1 = null;
	private Vector vettoreAssistenza1;
	private Vector vettoreAssistenza2;
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato1 = new Vector<>();
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato2 = new Vector<>();
	private static final String CTS_TRACCIATO2 = "tracciato2";
	private static final String CTS_TRACCIATO1 = "tracciato1";
	private FlsAssDomTracciato2 siadAssistenza2 = null;
	private FileOutputStream log_Tracciato1;
	private FileOutputStream log_Tracciato2;
	private FileOutputStream pdf_Tracciato1;
	private FileOutputStream pdf_Tracciato2;
	private final int MESI_NO_ACCESSI = 6;
	private final int MOT_CONCL_AMM = 12;
	private final int MOT_CONCL_AMM_X_RIAP = 98;
	private final int SEGN_RIAP_AMM = 8;
	Hashtable h_Conf = null;
	private boolean isNonAnominizzata = false;
	private final String KEYCONF_NO_ANONIMIZZATI = "FLUX_MIN_NOANONI";
	private boolean isConChiuEPreseCarAmministr = false;
	private final String KEYCONF_CHIU_AMMINISTR = "FLUX_MIN_CHIUAMM";
	private boolean isConSuddivisioneTpPrest = false;
	private final String KEYCONF_SUDDIV_TPPREST = "FMIN_DIV_TPPREST";
	private boolean isConChiuCasiNoAcc = false;
	private final String KEYCONF_CHIUDICASI_NOACC = "FMIN_CHIU_NOACC";
	private String[] arrNomi;
	/**
	 * Indexes 0 and 1 are base names with no extension; registraEstrazione appends .csv, .xml,
	 * .log and .pdf to them, so the .log and .pdf names at 2 to 5 must stay base name plus
	 * extension.
	 */
	private String[] dettaglioPdf;

	private int progr;
	private String path;
	private Hashtable<String, String> prese_carico_estratte = new Hashtable<>();
	private String path_anteprima;
	private String ver = "34- ";


	/**
	 * Rejects a name with a path separator, or exactly "..", because cod_distr and ticket are
	 * concatenated into directory and file paths; null passes, since cod_distr is set to null when
	 * extracting by area.
	 */
	private static void verificaNomeFile(String nome) {
		if (nome != null && (nome.indexOf('/') >= 0 || nome.indexOf('\\') >= 0 || nome.equals(".."))) {
			throw new IllegalArgumentException("Nome file non valido: " + nome);
		}
	}

	private void writeOutFile(FileOutputStream currLog, String msg) throws Exception {
		try {
			currLog.write(msg.getBytes());
		} catch (Exception e) {
			e.printStackTrace();			
			throw e;
		}
	}
	
	/**
	 * All six names share one prefix: preview runs carry "anteprima_" and no progressive,
	 * effective runs end with "_" + progr. Example: zone 3, district 7, month "05", year "2024",
	 * progr 12, by district, gives SiadT1_AV3_DIS_7_05202412.log.
	 */
	private String[] getNomiFileOut(ISASConnection dbc) throws Exception{
		String [] arrNomi=new String[6];
		arrNomi[0]="SiadT1_"+ (isEffettiva 
									? "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr) 
									: "anteprima_" + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr )
							  ) +
						   "_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ""; 
		
		arrNomi[1]="SiadT2_"+ (isEffettiva 
				? "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr) 
				: "anteprima_"  + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr )
			  ) +
		   "_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ""; 
		
		arrNomi[2]="SiadT1_"+ (isEffettiva 
				? ("AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr))
				: ("anteprima_" + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr)) 
		  ) +
		  	"_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ".log"; 

		arrNomi[3]="SiadT2_"+ (isEffettiva 
				? ("AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr))
				: ("anteprima_" + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr)) 
		  ) +
		  	"_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ".log"; 

		arrNomi[4]="SiadT1_"+ (isEffettiva 
				? ("AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr))
				: ("anteprima_" + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr)) 
		  ) +
		  	"_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ".pdf"; 
		
		arrNomi[5]="SiadT2_"+ (isEffettiva 
				? ("AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr))
				: ("anteprima_" + "AV" + cod_zona + (estr_flussi_x_area ? "" : "_DIS_" + cod_distr)) 
		  ) +
		  	"_" + mese + anno + (isEffettiva ? "_" + progr  : "") + ".pdf"; 
		
		for (String nome : arrNomi) {
			verificaNomeFile(nome);
		}
		return arrNomi;
	}


	/**
	 * In effective mode this takes a new value from SEQ_FLUSSI_SIAD on every run, failed runs
	 * included, so the progressives in file names can have gaps.
	 */
	private int getProgressivoFlussiSiad(ISASConnection dbc)
			throws Exception {
		return selectProgressivoSequence(dbc,"SEQ_FLUSSI_SIAD");
	}

	
	/**
	 * Always returns null; the zip is stored on disk and in flussi_siad_elab under the ticket,
	 * where the caller looks it up.
	 */
	public byte[] anteprimaEstrazione(myLogin mylogin, Hashtable h) throws Exception{

		start_time = System.currentTimeMillis();
		String methodName =ver+ "anteprimaEstrazione";
		ISASConnection dbc=null;
		byte[] ret = null;
		String ticket="";
		try {
			dbc = super.logIn(mylogin);
			ticket = h.get("ticket").toString();
			isEffettiva=false;
			// Removing "effettiva" keeps estrazioneFlussi in preview mode, because it reads the
			// mode only from the presence of that key.
			h.remove("effettiva");
			// "TUTTO" stands for all districts; removing the key leaves cod_distr null.
			if (h.containsKey("distr") && h.get("distr").equals("TUTTO"))
				h.remove("distr");
			
			estrazioneFlussi(dbc, h,ticket);
		}
		catch(Exception e){
			// On failure a row with esito 1 is written for the ticket. Without a commit, as
			// success is false, it depends on how the connection ends the open transaction.
			insertFile(dbc, null,ticket,false, isEffettiva);
			throw newEjbException("Errore eseguendo "+methodName+": "+e.getMessage(),e);
		} finally {
			logout_nothrow(methodName,dbc);
		}
		return ret;
	}


	
	/**
	 * Order matters: getNomiFileOut needs progr, estr_flussi_x_area and cod_distr already set, and
	 * the dates must be computed before elaboraFlussiXmlSIAD, which reads them by position.
	 */
	private boolean estrazioneFlussi(ISASConnection dbc, Hashtable h,String ticket) throws Exception {
		String methodName = "estrazioneFlussi";

		mese = h.get("mese").toString();
		anno = h.get("anno").toString();
		cod_distr = (String)h.get("distr");
		cod_zona = (String)h.get("zona");
		isEffettiva = h.containsKey("effettiva");
		if (isEffettiva) {
			progr = getProgressivoFlussiSiad(dbc);
			estr_flussi_x_area = ISASUtil.getDecode(dbc, "conf", "conf_key", "SIAD_X_AREA", "conf_txt").equals("SI");
			// Extraction by area ignores the district, both in names and in the preview path.
			if (estr_flussi_x_area) cod_distr = null;
		}
		if (h.get("cod_operatore")!=null)
			codOper = h.get("cod_operatore").toString();

		arrNomi = getNomiFileOut(dbc);
		verificaNomeFile(cod_distr);

		FlsProperties prop = FlsProperties.getInstance();
		path = prop.getProperty("event_directory");
		path_anteprima=prop.getProperty("event_directory_anteprima")+cod_distr+"/";
		
		String fileLog_Tracciato1=arrNomi[2];
		// The log files are opened in append mode, so a rerun with the same name, as in a preview,
		// adds to the old log; the PDFs are overwritten.
		log_Tracciato1 = new FileOutputStream(path + fileLog_Tracciato1,true);
		String fileLog_Tracciato2=arrNomi[3];
		log_Tracciato2 = new FileOutputStream(path + fileLog_Tracciato2,true);

		String filePdf_Tracciato1=arrNomi[4];
		pdf_Tracciato1 = new FileOutputStream (path + filePdf_Tracciato1);
		String filePdf_Tracciato2=arrNomi[5];
		pdf_Tracciato2 = new FileOutputStream (path + filePdf_Tracciato2);

		// The start of the period is always 1 January, except in 2015, which starts in February;
		// the end is the last day of the requested month.
		if (anno.equals("2015")){
			// per l'anno 2015 si parte da febbraio
			data_inizio = getInizioMesexDBR(2, anno);
		}else{
			// negli altri anni si parte da gennaio
			data_inizio = getInizioMesexDBR(1, anno);
		}

		data_fine = getFineMesexDBR(Integer.parseInt(mese),anno);

		faiMsgInizio("E", log_Tracciato1);
		faiMsgInizio("E", log_Tracciato2);

		boolean res = elaboraFlussiXmlSIAD(dbc,ticket);
		// Written after elaboraFlussiXmlSIAD, which closes the PDF streams in its finally block.
		faiFilePdfErrore(dbc);

		try{
			registraEstrazione(dbc, h,ticket);
			return res;
		}catch(Exception e){
			insertFile(dbc, null,ticket,false, isEffettiva);
			throw newEjbException("Errore eseguendo "+methodName+": "+e.getMessage(),e);
		}
	}

	/**
	 * a seguito dell'estrazione, raccoglie i file prodotti in uno zip, lo salva
	 * nella cartella di anteprima e lo registra nella tabella dell'applicazione
	 */
	private byte[] registraEstrazione(ISASConnection dbc, Hashtable h, String ticket) throws Exception{
		byte[] ret = null;
	
		// Every one of these four files must exist for both tracks; readFileToByteArray throws on
		// a missing file and the zip is not written.
		String [] filetype=new String [] {".csv",".xml",".log",".pdf"};
		String zona = "", distr="";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        if (cod_zona!=null) zona = "_AV_"+cod_zona;
        // Names inside the zip add _AV_ and _DISTR_ suffixes, while the files on disk are read
        // without them.
        if (cod_distr!=null && !cod_distr.equals("TUTTO")) distr = "_DISTR_"+cod_distr;
        
		FlsProperties prop = FlsProperties.getInstance();
		path = prop.getProperty("event_directory");
		verificaNomeFile(cod_distr);
		verificaNomeFile(ticket);
		path_anteprima="/home/appuser/applicazioni/sinssnt/flussi_min/preview/"+cod_distr+"/";
		FileUtils.forceMkdir(new File (path_anteprima));
		String dataPraica=Long.toString(Calendar.getInstance().getTimeInMillis());
		int j=filetype.length;
		// ogni file dei due tracciati entra nello zip e viene poi cancellato
		for (int i = 0; i < j; i++) {
			addEntry(arrNomi[0]+zona+distr+filetype[i], FileUtils.readFileToByteArray(new File (path+arrNomi[0]+filetype[i])), zos);
			addEntry(arrNomi[1]+zona+distr+filetype[i], FileUtils.readFileToByteArray(new File (path+arrNomi[1]+filetype[i])), zos);
			
			// Each file is deleted right after it is added, so a failure partway leaves some files
			// only in the unfinished zip.
			new File(path + arrNomi[0] + filetype[i]).delete();
			new File(path + arrNomi[1] + filetype[i]).delete();
		}		
		// The zip must be closed before toByteArray, otherwise the central directory is missing
		// and the archive cannot be read.
		zos.close();
		ret = baos.toByteArray();
		FileOutputStream fos=new FileOutputStream(path_anteprima+"SIAD_Estrazione_"+ticket+".zip");
		fos.write(ret);
		fos.close();
        insertFile(dbc, ret,ticket,true, isEffettiva);
		return ret;
	}

	/**
	 * Elapsed time is measured from start_time, set by the public entry points; esito and
	 * tipo_estrazione use 0 for success/effective and 1 for failure/preview.
	 */
	public void insertFile(ISASConnection dbc, byte[] ret, String ticket, boolean success, boolean isEffettiva) throws Exception{
		PreparedStatement pstmt = null;
		String sqlText = "";
		dbc.startTransaction();
		sqlText ="INSERT INTO flussi_siad_elab" +
				" (ticket," +
				"time_elab," +
				"esito," +
				"tipo_estrazione," +
				"zip_file)" +				
				"VALUES" +
				"(" + 
				"?," +
				(System.currentTimeMillis()-start_time) + "," +
				(success ? "0," : "1,") +
				(isEffettiva ? "0," : "1,") +
				"EMPTY_BLOB()" +
				")";

		Connection jdbc = dbc.conn.getConnection();
		pstmt=jdbc.prepareStatement(sqlText);
		pstmt.setString(1, ticket);
		pstmt.executeUpdate();
		pstmt.close();	

		
		// Only on success is the transaction committed here; on failure the row stays in the
		// transaction opened above.
		if (success){
				String sql4update = " select *  from flussi_siad_elab d where d.ticket=?";
				LOG.debug("sql4update = " + sql4update);
				ResultSet rset =null;
				PreparedStatement stmt = jdbc.prepareStatement(sql4update, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				try {
					stmt.setString(1, ticket);
					rset= stmt.executeQuery();
					// If the query finds no row for the ticket, getBLOB fails and the catch rolls
					// back the insert as well.
					rset.next();

					oracle.sql.BLOB blob = ((OracleResultSet)rset).getBLOB("zip_file");

					blob.putBytes(1, ret);
				} catch (Exception e) {
					e.printStackTrace();
					dbc.rollbackTransaction();
					throw e;
				}finally	{
					if (rset!=null) rset.close();
					if (stmt!=null) stmt.close();
				}
		        // time_elab is rewritten so that it also counts the time spent writing the BLOB.
		        sqlText ="update flussi_siad_elab set time_elab = "+ (System.currentTimeMillis()-start_time) + " where ticket = ?";
				pstmt=jdbc.prepareStatement(sqlText);
				pstmt.setString(1, ticket);
				pstmt.executeUpdate();
				pstmt.close();	
		        dbc.commitTransaction();
		}
	}

	public Boolean estrazioneFlussiEffettiva(myLogin mylogin, Hashtable h) throws Exception {
		start_time = System.currentTimeMillis();

		ISASConnection dbc = null;
		String methodName = "estrazioneFlussiEffettiva";
		String ticket = h.get("ticket").toString();
		boolean res = false;

		try {
			dbc = super.logIn(mylogin);
			res = estrazioneFlussi(dbc, h,ticket);
			return new Boolean(res);
		} catch (Exception e) {
			// Writes the failure row only in effective mode. isEffettiva is set only once
			// estrazioneFlussi has read the parameters, so an earlier failure records nothing.
			if (isEffettiva){
				insertFile(dbc, null,ticket,false, isEffettiva);
			}
			throw newEjbException("Errore eseguendo " + methodName + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
	}

	public boolean elaboraFlussiXmlSIAD(ISASConnection dbc,String ticket) throws Exception {
		boolean done = false;
		try {
			System.out.println(">>>FLUSSIADRSAMARCHE - elaboraFlussiXML -> INIZIO");
			dbc.startTransaction();
			getValoriConf(dbc);
			isNonAnominizzata = (h_Conf!=null && h_Conf.get("FLUX_MIN_NOANONI")!=null && h_Conf.get("FLUX_MIN_NOANONI").toString().trim().equals("SI"));
			boolean isEstrazGennaio=false;
			boolean isEstrazDicembre=false;
			// The dates are expected as yyyy-MM-dd...; characters 5 to 10 are month and day.
			isEstrazGennaio=data_inizio.substring(5,10).equals("01-01");
			isEstrazDicembre=data_fine.substring(5,10).equals("12-31");
			// gestione degli assistiti chiusi e delle prese in carico amministrative
			isConChiuEPreseCarAmministr=(h_Conf!=null && h_Conf.get("FLUX_MIN_CHIUAMM")!=null && h_Conf.get("FLUX_MIN_CHIUAMM").toString().trim().equals("SI"));
			myPrint("elaboraFlussiXml: " + 
					"\n isEstrazGennaio=[" + (isEstrazGennaio ? "SI" : "NO")+"]" +
					"\n isEstrazDicembre=[" + (isEstrazDicembre ? "SI" : "NO")+"]" +
					"\n isConChiuEPreseCarAmministr=[" + (isConChiuEPreseCarAmministr ? "SI" : "NO")+"] \n");
			
			
			// chiusura dei casi senza accessi
			isConChiuCasiNoAcc=(h_Conf!=null && h_Conf.get("FMIN_CHIU_NOACC")!=null && h_Conf.get("FMIN_CHIU_NOACC").toString().trim().equals("SI"));
			myPrint("elaboraFlussiXml: " + 
					"\n isConChiuCasiNoAcc=[" + (isConChiuCasiNoAcc ? "SI" : "NO")+"] \n");

			// suddivisione delle prestazioni per tipo
			isConSuddivisioneTpPrest=(h_Conf!=null && h_Conf.get("FMIN_DIV_TPPREST")!=null && h_Conf.get("FMIN_DIV_TPPREST").toString().trim().equals("SI"));
			myPrint("elaboraFlussiXml: " + 
					"\n isConSuddivisioneTpPrest=[" + (isConSuddivisioneTpPrest ? "SI" : "NO")+"] \n");
			
			
			flussoAssistenza_Tracciato1(dbc);
			// Closed and administrative cases are handled in track 2 only for an extraction that
			// reaches December with the configuration flag set.
			flussoAssistenza_Tracciato2(dbc, isEstrazDicembre && isConChiuEPreseCarAmministr);
			
			aggiungiTracciati();
			
			// Administrative presa in carico is generated only in a run starting in January, after
			// the tracks are added, so it does not enter this run's files.
			if(isEstrazGennaio && isConChiuEPreseCarAmministr){
				generaPresaCarAmministr(dbc);
			}
			boolean res=inviaXml();
			// in effettiva, se l'invio fallisce si scarta la transazione e se ne apre una nuova
			if (isEffettiva && !res) {
				dbc.rollbackTransaction();
				dbc.startTransaction();
			}
			if (isEffettiva) {
				registraEstrazioneEffettiva(dbc, res,ticket);
			}
			dbc.commitTransaction();
			log_Tracciato1.close();
			log_Tracciato2.close();
			done=true;
			return res;
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				dbc.rollbackTransaction();
			  if (isEffettiva) {
			  	registraEstrazioneEffettiva(dbc, false,ticket);
			  }
			} catch (Exception e2) {
				// A failure in the rollback or in the failure record hides the original error,
				// apart from its text in the message.
				throw new SQLException("\n Errore eseguendo una rollback() - " + e2);
			}
			throw new SQLException("\n Errore eseguendo una elaboraFlussiXML() - " + e1);
		} finally{
				// The PDFs are always closed here; the logs are closed on success in the try
				// block, otherwise below.
				pdf_Tracciato1.close();
				pdf_Tracciato2.close();
				if (!done){
					try{
						System.out.println(">>>FLUSSIADRSAMARCHE - elaboraFlussiXML -> caso= !done"); 
						log_Tracciato1.close();
						log_Tracciato2.close();
					}catch (Exception e2) {
						System.out.println(">>>FLUSSIADRSAMARCHE - elaboraFlussiXML -> "+e2); 
					}
				}
			}
	}
}
