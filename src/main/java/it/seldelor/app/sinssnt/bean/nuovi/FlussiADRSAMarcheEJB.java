/*
 * Extracts a month's home-care flows for one zone, or one zone and district, into two record
 * layouts and validates them. The records are then packaged with their logs and error reports, and
 * the run is recorded in the database. A public entry point logs in, and estrazioneFlussi puts the
 * period, codes, file names and output streams into instance fields. elaboraFlussiXmlSIAD then
 * builds tracciato 1 from prese in carico and tracciato 2 from revaluations, accesses, suspensions
 * and conclusions, all inside one transaction. Patients whose records fail are kept in two lists
 * that faiFilePdfErrore turns into PDFs through a remote print service. registraEstrazione zips
 * the files and insertFile stores the zip. Because nearly all working state lives in fields, the
 * calls must follow this order, and concurrent calls on one instance would share that state.
 */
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


import org.apache.commons.io.FileUtils;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato2;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.pdfbollettino.utils.Base64Coder;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import it.pisa.seldelor.sinssnt.flussi_min.Alimentazione;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.Conviventi;
import it.pisa.seldelor.sinssnt.flussi_min.DatiAnagraficiDom;
import it.pisa.seldelor.sinssnt.flussi_min.Disturbi;
import it.pisa.seldelor.sinssnt.flussi_min.ErogatoreDom;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.Patologia;
import it.pisa.seldelor.sinssnt.flussi_min.PresaInCaricoTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.Residenza;
import it.pisa.seldelor.sinssnt.flussi_min.Trasmissione;
import it.pisa.seldelor.sinssnt.flussi_min.TrattamentiRiab;
import it.pisa.seldelor.sinssnt.flussi_min.ValutazioneDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.ValutazioneDomTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Conclusione;
import it.pisa.seldelor.sinssnt.flussi_min.Erogazione;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Prestazioni;
import it.pisa.seldelor.sinssnt.flussi_min.Rivalutazione;
import it.pisa.seldelor.sinssnt.flussi_min.Sospensione;
import java.util.Enumeration;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoDomTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsManager;
import it.pisa.seldelor.sinssnt.flussi_min.PresaInCaricoTracciato2;
import it.pisa.seldelor.util.DataWI;
import java.util.zip.ZipEntry;

/**
 * Builds the SIAD export files: parameter setup, file naming,
 * the two traced flows, the zip packaging and the database bookkeeping.
 */
public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB{

	/**
	 * Port of the PDF print web service, rebuilt by setPDFServicePort from ENDPOINT_ROOT before
	 * each printPdf call.
	 */
	private PrintPDFServiceInterface port = null;
	/**
	 * Shared service locator from which every instance obtains its ports.
	 */
	static PrintPDFService service = new PrintPDFServiceLocator();
	private XMLManager XmlM = new XMLManager();
	/**
	 * Static endpoint URL read from conf key URL_PDFSERVICE by setEndpointPDFService; being
	 * static, the last value read is seen by every instance.
	 */
	private static String ENDPOINT_ROOT;
	/**
	 * Kept as package-visible state; nothing in the methods shown reads it.
	 */
	int progr_eventoVal = 0;

	/**
	 * Month and year strings taken from the request; they appear in every output file name and fix
	 * the extraction period.
	 */
	private String mese = "";
	private String anno = "";
	/**
	 * Period bounds as yyyy-mm-dd strings set by estrazioneFlussi; many methods cut them at fixed
	 * offsets (0-4, 5-7, 8-10), so they must keep exactly this layout.
	 */
	private String data_inizio = "";
	private String data_fine = "";
	/**
	 * Provider ASL and region codes written into every erogatore node; getValoriConf sets them
	 * from conf or from the district code.
	 */
	private String codAziConf = "";
	private String codRegConf = "";
	/**
	 * Zone and district filters from the request; cod_distr becomes null in effettiva when the
	 * conf asks for extraction by area.
	 */
	private String cod_zona = "";
	private String cod_distr = "";

	/**
	 * true for a real extraction: files carry the progressive number, send flags are updated in
	 * the database and a flussi_siad_db row is written. false for a preview, which only produces
	 * files.
	 */
	private boolean isEffettiva = false;
	/**
	 * Read from conf key SIAD_X_AREA only in effettiva. When true, file names leave out the
	 * district and the residence USL is taken from comuni.cod_usl instead of the district code.
	 */
	private boolean estr_flussi_x_area;

	/**
	 * Set by each public entry point; insertFile stores the milliseconds elapsed since this moment
	 * as time_elab.
	 */
	private long start_time = 0;
	/**
	 * Operator used for conf reads and for the flussi_siad_db row when the request has no
	 * cod_operatore.
	 */
	private String codOper = "ADMIN";
	ServerUtility su = new ServerUtility();
	EveUtils eveUtil = new EveUtils();
	/**
	 * Turns myPrint console tracing on or off.
	 */
	private boolean mydebug = true;
	/**
	 * Root object of tracciato 1. flussoAssistenza_Tracciato1 creates it, aggiungiTracciati fills
	 * it from vettoreAssistenza1, and generaPresaCarAmministr may append further nodes.
	 */
	private FlsAssDomTracciato1 siadAssistenza1 = null;
	/**
	 * Node collectors for the two layouts; they are copied into the root objects' arrays only by
	 * aggiungiTracciati.
	 */
	private Vector vettoreAssistenza1;
	private Vector vettoreAssistenza2;
	/**
	 * Patients with an exception point for each layout, feeding the error PDFs. These are field
	 * initialisers, so a second run on the same instance keeps the entries of the first.
	 */
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato1 = new Vector<>();
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato2 = new Vector<>();
	private static final String CTS_TRACCIATO2 = "tracciato2";
	private static final String CTS_TRACCIATO1 = "tracciato1";
	private FlsAssDomTracciato2 siadAssistenza2 = null;
	/**
	 * Log streams opened in append mode by estrazioneFlussi and closed by elaboraFlussiXmlSIAD.
	 */
	private FileOutputStream log_Tracciato1;
	private FileOutputStream log_Tracciato2;
	/**
	 * PDF streams opened by estrazioneFlussi, then replaced by new streams inside
	 * faiFilePdfErrore.
	 */
	private FileOutputStream pdf_Tracciato1;
	private FileOutputStream pdf_Tracciato2;
	private final int MESI_NO_ACCESSI = 6;
	/**
	 * Default conclusion motive "12" used by getConclAmministr when the row has no mot_chius_amm;
	 * faiSelConclAmministr writes the same code as a literal.
	 */
	private final int MOT_CONCL_AMM = 12;
	private final int MOT_CONCL_AMM_X_RIAP = 98;
	private final int SEGN_RIAP_AMM = 8;
	/**
	 * Conf values keyed by conf key, loaded by getValoriConf at the start of elaboraFlussiXmlSIAD;
	 * null until then.
	 */
	Hashtable h_Conf = null;
   // Se vero l'assistito e' identificato dal codice fiscale invece che dal numero di cartella
	private boolean isNonAnominizzata = false;
	private final String KEYCONF_NO_ANONIMIZZATI = "FLUX_MIN_NOANONI";
	/**
	 * Set when conf FLUX_MIN_CHIUAMM is SI. It enables administrative conclusions in a December
	 * extraction and administrative prese in carico when the period starts on 1 January. It also
	 * moves earlier-year presa in carico dates to 1 January in tracciato 2.
	 */
	private boolean isConChiuEPreseCarAmministr = false;
	private final String KEYCONF_CHIU_AMMINISTR = "FLUX_MIN_CHIUAMM";
	/**
	 * Set when conf FMIN_DIV_TPPREST is SI. It adds prest_codreg to the access queries, drops
	 * prestazioni whose codreg is '.', and makes mkNodoEveErogaz split prestazioni by type.
	 */
	private boolean isConSuddivisioneTpPrest = false;
	private final String KEYCONF_SUDDIV_TPPREST = "FMIN_DIV_TPPREST";
	/**
	 * Set when conf FMIN_CHIU_NOACC is SI. It makes faiSelConclAmministr tell apart cases with no
	 * accesses in the last six months (motive 12) from the others (motive 98).
	 */
	private boolean isConChiuCasiNoAcc = false;
	private final String KEYCONF_CHIUDICASI_NOACC = "FMIN_CHIU_NOACC";
	/**
	 * Six names from getNomiFileOut: [0] and [1] are extension-less base names of tracciato 1 and
	 * 2, [2] and [3] their logs, [4] and [5] their error PDFs.
	 */
	private String[] arrNomi;
	private String[] dettaglioPdf;

	/**
	 * Value from sequence SEQ_FLUSSI_SIAD, taken only in effettiva. It goes into file names, into
	 * flussi_siad_db and into every send flag updateFlag writes.
	 */
	private int progr;
	/**
	 * Output directory from FlsProperties key event_directory; every generated file is written
	 * here and read back by registraEstrazione.
	 */
	private String path;
	/**
	 * Keys "n_cartella_pr_data_puac" of prese in carico already emitted in tracciato 1. Tracciato
	 * 2 uses it to add a tracciato 1 node only for prese in carico not yet present; for cartella
	 * 123 the key is "123_" followed by the date text.
	 */
	private Hashtable<String, String> prese_carico_estratte = new Hashtable<>();
	private String path_anteprima;
	/**
	 * Prefix placed before method names in log messages.
	 */
	private String ver = "34- ";


	/**
	 * Rejects any name that contains a slash or a backslash, or that equals "..", so request
	 * values built into paths stay inside the target directory; null is allowed.
	 */
	private static void verificaNomeFile(String nome) {
		if (nome != null && (nome.indexOf('/') >= 0 || nome.indexOf('\\') >= 0 || nome.equals(".."))) {
			throw new IllegalArgumentException("Nome file non valido: " + nome);
		}
	}

	/**
	 * Writes msg with the platform default charset; a failure is printed and rethrown so the
	 * calling flow stops.
	 */
	private void writeOutFile(FileOutputStream currLog, String msg) throws Exception {
		try {
			currLog.write(msg.getBytes());
		} catch (Exception e) {
			e.printStackTrace();			
			throw e;
		}
	}
	
	/**
	 * Builds the six names from zone, district, month, year and progr. For effettiva with zona
	 * "01", district "D1", not by area, mese "03", anno "YYYY" and progr 7, entry 0 is
	 * "SiadT1_AV01_DIS_D1_03YYYY_7". The preview name is "SiadT1_anteprima_AV01_DIS_D1_03YYYY",
	 * with no progressive. In preview estr_flussi_x_area keeps its current field value, false on a
	 * fresh instance.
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
		
		// Every name is checked because zone, district, month and year all come from the request.
		for (String nome : arrNomi) {
			verificaNomeFile(nome);
		}
		return arrNomi;
	}


	/**
	 * Asks the inherited helper for the next SEQ_FLUSSI_SIAD value; each call uses up one number
	 * even if the run later fails.
	 */
	private int getProgressivoFlussiSiad(ISASConnection dbc)
			throws Exception {
		return selectProgressivoSequence(dbc,"SEQ_FLUSSI_SIAD");
	}

	
	/**
	 * Preview entry point: logs in, forces preview mode and runs the whole extraction. Its output
	 * reaches the caller only through the preview folder and flussi_siad_elab.
	 */
	public byte[] anteprimaEstrazione(myLogin mylogin, Hashtable h) throws Exception{

		start_time = System.currentTimeMillis();
		String methodName =ver+ "anteprimaEstrazione";
		ISASConnection dbc=null;
		byte[] ret = null;
		String ticket="";
		try {
			dbc = super.logIn(mylogin);
			// h must contain ticket. A missing key throws inside the try, and the catch then
			// records a failed row with an empty ticket.
			ticket = h.get("ticket").toString();
			// Removing the effettiva key as well keeps estrazioneFlussi, which checks only for
			// that key, from treating the request as effettiva.
			isEffettiva=false;
			h.remove("effettiva");
			// "TUTTO" means all districts; dropping the key leaves cod_distr null, so no district
			// filter and no district in the names.
			if (h.containsKey("distr") && h.get("distr").equals("TUTTO"))
				h.remove("distr");
			
			estrazioneFlussi(dbc, h,ticket);
		}
		catch(Exception e){
			// Any failure stores a flussi_siad_elab row with esito 1 and no zip for the ticket
			// before the exception is wrapped.
			insertFile(dbc, null,ticket,false, isEffettiva);
			throw newEjbException("Errore eseguendo "+methodName+": "+e.getMessage(),e);
		} finally {
			logout_nothrow(methodName,dbc);
		}
		// ret is never assigned here, so the caller always receives null.
		return ret;
	}


	
	/**
	 * Prepares the shared state for one run and then drives the pipeline: period and mode, names,
	 * log and PDF streams, flow building, error PDFs, then packaging. The order matters. Names
	 * need progr and estr_flussi_x_area, the streams need the names, and every query needs
	 * data_inizio and data_fine set beforehand.
	 */
	private boolean estrazioneFlussi(ISASConnection dbc, Hashtable h,String ticket) throws Exception {
		String methodName = "estrazioneFlussi";

		mese = h.get("mese").toString();
		anno = h.get("anno").toString();
		cod_distr = (String)h.get("distr");
		cod_zona = (String)h.get("zona");
		// Effettiva depends only on the key being present, whatever its value.
		isEffettiva = h.containsKey("effettiva");
		if (isEffettiva) {
			// progr is taken before the names because effettiva names end with "_" plus progr.
			progr = getProgressivoFlussiSiad(dbc);
			estr_flussi_x_area = ISASUtil.getDecode(dbc, "conf", "conf_key", "SIAD_X_AREA", "conf_txt").equals("SI");
			// When extracting by area the district is dropped, so names, query filters and the
			// flussi_siad_db row do not carry it.
			if (estr_flussi_x_area) cod_distr = null;
		}
		if (h.get("cod_operatore")!=null)
			codOper = h.get("cod_operatore").toString();

		arrNomi = getNomiFileOut(dbc);
		// cod_distr is checked separately because it also becomes a directory name under the
		// preview folder.
		verificaNomeFile(cod_distr);

		FlsProperties prop = FlsProperties.getInstance();
		path = prop.getProperty("event_directory");
		// Preview folder for this district; registraEstrazione recomputes it from a system
		// property before writing the zip.
		path_anteprima=prop.getProperty("event_directory_anteprima")+cod_distr+"/";
		
		String fileLog_Tracciato1=arrNomi[2];
		// Append mode: a rerun that produces the same name (preview names have no progressive)
		// adds to the existing log instead of replacing it.
		log_Tracciato1 = new FileOutputStream(path + fileLog_Tracciato1,true);
		String fileLog_Tracciato2=arrNomi[3];
		log_Tracciato2 = new FileOutputStream(path + fileLog_Tracciato2,true);

		String filePdf_Tracciato1=arrNomi[4];
		// The PDF files are created, or emptied, here, so they exist even when faiFilePdfErrore
		// cannot regenerate them.
		pdf_Tracciato1 = new FileOutputStream (path + filePdf_Tracciato1);
		String filePdf_Tracciato2=arrNomi[5];
		pdf_Tracciato2 = new FileOutputStream (path + filePdf_Tracciato2);

		// The period always starts at the beginning of the year (February for the one year named
		// in the condition) and ends at the end of mese. Each extraction is therefore cumulative;
		// mese "03" gives a period from anno-01-01 to anno-03-31.
		if (anno.equals("2015")){
			// per l'anno 2015 si parte da febbraio
			data_inizio = getInizioMesexDBR(2, anno);
		}else{
			// negli altri anni si parte da gennaio
			data_inizio = getInizioMesexDBR(1, anno);
		}

		// A mese outside 1..12 gives an empty data_fine, and a non-numeric mese makes parseInt
		// throw; either way the run fails before any output is produced.
		data_fine = getFineMesexDBR(Integer.parseInt(mese),anno);

		faiMsgInizio("E", log_Tracciato1);
		faiMsgInizio("E", log_Tracciato2);

		// Builds and validates both layouts; the result is true only when both XML documents
		// validate.
		boolean res = elaboraFlussiXmlSIAD(dbc,ticket);
		// Error PDFs are produced before packaging because registraEstrazione zips a .pdf for each
		// layout; this call never throws.
		faiFilePdfErrore(dbc);

		try{
			// Zips, stores and deletes the generated files. A failure here records a failed row
			// and wraps the exception.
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
	
		// Four extensions per base name, so the zip always gets eight entries. Each file must
		// exist under path, otherwise readFileToByteArray throws and the run is recorded as
		// failed.
		String [] filetype=new String [] {".csv",".xml",".log",".pdf"};
		String zona = "", distr="";
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(baos);
        // Suffixes go only into entry names, not into the files read from disk; zone "01" and
        // district "D1" give "_AV_01_DISTR_D1".
        if (cod_zona!=null) zona = "_AV_"+cod_zona;
        if (cod_distr!=null && !cod_distr.equals("TUTTO")) distr = "_DISTR_"+cod_distr;
        
		FlsProperties prop = FlsProperties.getInstance();
		path = prop.getProperty("event_directory");
		verificaNomeFile(cod_distr);
		// The ticket becomes part of the zip file name, hence the check.
		verificaNomeFile(ticket);
		// Preview folder from system property flussi.siad.preview_directory, or a built-in
		// default, followed by the district; a null district yields a subfolder named "null".
		path_anteprima=System.getProperty("flussi.siad.preview_directory", "/home/appuser/applicazioni/sinssnt/flussi_min/preview/")+cod_distr+"/";
		// Creates the folder and any missing parents; it throws if a plain file stands in the way.
		FileUtils.forceMkdir(new File (path_anteprima));
		String dataPraica=Long.toString(Calendar.getInstance().getTimeInMillis());
		int j=filetype.length;
		// ogni file dei due tracciati entra nello zip e viene poi cancellato
		for (int i = 0; i < j; i++) {
			addEntry(arrNomi[0]+zona+distr+filetype[i], FileUtils.readFileToByteArray(new File (path+arrNomi[0]+filetype[i])), zos);
			addEntry(arrNomi[1]+zona+distr+filetype[i], FileUtils.readFileToByteArray(new File (path+arrNomi[1]+filetype[i])), zos);
			
			// Each source file is deleted right after it is zipped; delete results are not
			// checked.
			new File(path + arrNomi[0] + filetype[i]).delete();
			new File(path + arrNomi[1] + filetype[i]).delete();
		}		
		// Closing the zip stream writes the central directory; reading baos earlier would give an
		// incomplete archive.
		zos.close();
		ret = baos.toByteArray();
		FileOutputStream fos=new FileOutputStream(path_anteprima+"SIAD_Estrazione_"+ticket+".zip");
		fos.write(ret);
		fos.close();
        // The same bytes saved to disk are stored in the table, marked as a success.
        insertFile(dbc, ret,ticket,true, isEffettiva);
		return ret;
	}

	/**
	 * Records one run in flussi_siad_elab under its own transaction: elapsed time, esito (0
	 * success, 1 failure), tipo_estrazione (0 effettiva, 1 preview) and an empty BLOB. On success
	 * the zip is then written into that BLOB and the elapsed time is refreshed. Only the success
	 * branch commits within this method.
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

		// The raw JDBC connection is used because parameter binding and BLOB updates go through
		// standard JDBC calls.
		Connection jdbc = dbc.conn.getConnection();
		pstmt=jdbc.prepareStatement(sqlText);
		pstmt.setString(1, ticket);
		pstmt.executeUpdate();
		pstmt.close();	

		
		if (success){
				String sql4update = " select *  from flussi_siad_elab d where d.ticket=?";
				LOG.debug("sql4update = " + sql4update);
				ResultSet rset =null;
				// CONCUR_UPDATABLE lets the zip_file column be changed on the fetched row. If
				// several rows share the ticket, only the first one fetched receives the bytes.
				PreparedStatement stmt = jdbc.prepareStatement(sql4update, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
				try {
					stmt.setString(1, ticket);
					rset= stmt.executeQuery();
					// If the query finds no row for the ticket, updateBytes fails and the catch rolls
					// back the insert as well.
					rset.next();

					rset.updateBytes("zip_file", ret);

					rset.updateRow();
				} catch (Exception e) {
					e.printStackTrace();
					dbc.rollbackTransaction();
					throw e;
				}finally	{
					if (rset!=null) rset.close();
					if (stmt!=null) stmt.close();
				}
		        // Elapsed time is written again so that it also covers the BLOB write.
		        sqlText ="update flussi_siad_elab set time_elab = "+ (System.currentTimeMillis()-start_time) + " where ticket = ?";
				pstmt=jdbc.prepareStatement(sqlText);
				pstmt.setString(1, ticket);
				pstmt.executeUpdate();
				pstmt.close();	
		        // Commits the insert and both updates together.
		        dbc.commitTransaction();
		}
	}

	/**
	 * Entry point for a real extraction. Whether it runs as effettiva still depends on the
	 * effettiva key in h, which this method leaves untouched. It returns the validation result of
	 * the two XML documents.
	 */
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
			// The failure row is written here only in effettiva; the preview entry point writes
			// one in every failure case.
			if (isEffettiva){
				insertFile(dbc, null,ticket,false, isEffettiva);
			}
			throw newEjbException("Errore eseguendo " + methodName + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
	}

	/**
	 * Runs both flows inside one transaction, so in effettiva every send-flag update made while
	 * building nodes is committed or rolled back together. If validation fails in effettiva, the
	 * flag updates are discarded and a new transaction records the run in flussi_siad_db with
	 * convalida 0. On an exception the work is rolled back and rethrown as an SQLException
	 * carrying only the message text.
	 */
	public boolean elaboraFlussiXmlSIAD(ISASConnection dbc,String ticket) throws Exception {
		boolean done = false;
		try {
			System.out.println(">>>FLUSSIADRSAMARCHE - elaboraFlussiXML -> INIZIO");
			dbc.startTransaction();
			getValoriConf(dbc);
			isNonAnominizzata = (h_Conf!=null && h_Conf.get("FLUX_MIN_NOANONI")!=null && h_Conf.get("FLUX_MIN_NOANONI").toString().trim().equals("SI"));
			boolean isEstrazGennaio=false;
			boolean isEstrazDicembre=false;
			// substring(5,10) is the "mm-dd" part. A January extraction is one whose period starts
			// on 01-01, which estrazioneFlussi produces in every year but one; December holds only
			// when mese is 12.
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
			// Administrative conclusions are added only in a December extraction with
			// FLUX_MIN_CHIUAMM set.
			flussoAssistenza_Tracciato2(dbc, isEstrazDicembre && isConChiuEPreseCarAmministr);
			
			// Must run after both flows and before generaPresaCarAmministr, which appends to the
			// array set here.
			aggiungiTracciati();
			
			// Administrative prese in carico are appended to tracciato 1 only when the period
			// starts on 1 January and the conf is enabled.
			if(isEstrazGennaio && isConChiuEPreseCarAmministr){
				generaPresaCarAmministr(dbc);
			}
			// Writes the CSVs and validates; exceptions are caught inside, so a failure shows up
			// as false.
			boolean res=inviaXml();
			// in effettiva, se l'invio fallisce si scarta la transazione e se ne apre una nuova
			if (isEffettiva && !res) {
				dbc.rollbackTransaction();
				dbc.startTransaction();
			}
			if (isEffettiva) {
				registraEstrazioneEffettiva(dbc, res,ticket);
			}
			// The logs are closed only after the commit; done then tells the finally block not to
			// close them again.
			dbc.commitTransaction();
			log_Tracciato1.close();
			log_Tracciato2.close();
			done=true;
			return res;
		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				// Rolls back everything, then in effettiva writes a flussi_siad_db row with
				// convalida 0 outside the work just discarded.
				dbc.rollbackTransaction();
			  if (isEffettiva) {
			  	registraEstrazioneEffettiva(dbc, false,ticket);
			  }
			} catch (Exception e2) {
				throw new SQLException("\n Errore eseguendo una rollback() - " + e2);
			}
			throw new SQLException("\n Errore eseguendo una elaboraFlussiXML() - " + e1);
		} finally{
				// The PDF streams are closed in every outcome; faiFilePdfErrore later writes the
				// files through new streams.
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

	// ---- from FlussiADRSAMarcheEJB.2.java ----
	private void aggiungiTracciati() {
		// Copies the node vectors into the root objects' arrays. Both flows must have created
		// their vectors and roots first, which happens only when their cursors were opened.
		AssistenzaTracciato2[] arrayEventi = new AssistenzaTracciato2[vettoreAssistenza2.size()];
		vettoreAssistenza2.toArray(arrayEventi);
		siadAssistenza2.setAssistenza(arrayEventi);
		
		AssistenzaTracciato1[] arrayPC = new AssistenzaTracciato1[vettoreAssistenza1.size()];
		vettoreAssistenza1.toArray(arrayPC);
		siadAssistenza1.setAssistenza(arrayPC);
	}
	
	/**
	 * Writes one flussi_siad_db row per effettiva run. The filename field is the tracciato 1 base
	 * name with every "T1" removed, e.g. "SiadT1_AV01_DIS_D1_03YYYY_7" becomes
	 * "Siad_AV01_DIS_D1_03YYYY_7". The district is stored only when not extracting by area, and
	 * convalida is set, to "0", only when validation failed.
	 */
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
		if(!estr_flussi_x_area)
			dbr.put("distretto",cod_distr);
	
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
				
				// Cursor over the prese in carico that getSelPresaCar admits for the period, the
				// sending state and the zone or district.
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
							// Each record gets its own info object marked as tracciato 1, so any
							// exception lands in the first error list.
							infoAssistitoFlussiSiad = new InfoAssistitoFlussiSiad(n_cartella, true);
							infoAssistitoFlussiSiad.setIdSkso(id_skso);
							dbrVal = null;
							try {
								// Looks for the first valutazione (valutazione '1') on or after
								// pr_data_puac; null means none was recorded.
								dbrVal = getDatiFlussoValutazione(dbc,rec);
								// A pat_prev starting with "000" counts as no usable first
								// valutazione; exception point 12 tells that case apart from point
								// 4 for a missing one.
								if (dbrVal != null && !dbrVal.get("pat_prev").toString().startsWith("000")) {
									compilaPresaCarico(dbc,rec,dbrVal,n_cartella, true, infoAssistitoFlussiSiad);
									
									contaOk++;
									
									// settiamo la tabella in memoria delle prese in carico estratte
									String data_pc = rec.get("pr_data_puac").toString();
									// The key is recorded only for emitted nodes, so tracciato 2
									// may still add a node for a presa in carico that was
									// discarded here.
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
								contaElab++;
								// Progress is logged every 100 processed records: after 100, 200
								// and so on.
								if (contaElab>0 && (contaElab%100)==0)
								{
									faiMsgNumRec(contaElab,contaRec,contaOk,contaErr, nmEve, log_Tracciato1);
								}
							}
							catch(Exception e)
							{
								// An exception discards only this record: point 5 is set, the
								// error is counted, and the exception message replaces the record
								// dump in the notes.
								myPrint("\n"+nmEve+" SCARTO rec: "+rec.getHashtable().toString()+" Exc=["+e.toString()+"]");
								infoAssistitoFlussiSiad.setIdSkso(ISASUtil.getValoreStringa(rec, "id_skso"));
								infoAssistitoFlussiSiad.setNoteEccezione(""+rec.getHashtable());
								infoAssistitoFlussiSiad.setPuntoEccezione(5);
								infoAssistitoFlussiSiad.setNoteEccezione(e.getMessage());
								e.printStackTrace();
								contaErr++;
							}finally {
								// Runs for kept and discarded records alike: it loads
								// identification data if still missing, then queues the info only
								// when an exception point was set.
								settaInfoAssistito(dbc, n_cartella, infoAssistitoFlussiSiad, dbrVal);
								LOG.debug(punto + " dati recuperati da stampare>" + infoAssistitoFlussiSiad);
								
								aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
							}							
						}
					}
					writeOutFile(log_Tracciato1, "\n\n - FINE EVENTO "+nmEve);
					faiMsgNumRec(contaElab,contaRec,contaOk,contaErr, nmEve, log_Tracciato1);
				}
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
	
	/**
	 * Fills the info from the cartella table when no anagrafica has been loaded yet. Errors are
	 * logged and swallowed so the error report can never stop a flow.
	 */
	private void settaInfoAssistito(ISASConnection dbc, String cart,
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) {
		String punto = this.ver + "settaInfoAssistito ";
		try {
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

	/**
	 * Reads the cartella row by its number concatenated into the SQL; it returns null when the
	 * read fails or finds nothing.
	 */
	private ISASRecord impostaDatiCartella(ISASConnection dbc, String cart) {
		String punto = this.ver + "impostaDatiCartella ";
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
	 * Prefers the anagra_c data read by impostaDatiAnagrafici and falls back to the cartella table
	 * when none is found. It then marks the info as loaded so later calls skip the queries.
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
	 * Routes an info object to the list of its layout, but only when an exception point was set;
	 * otherwise it only traces it.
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

	/**
	 * Loads anagrafica into rec, which throws on missing anagrafica, tax code or valid residence,
	 * then builds and queues a tracciato 1 node. In effettiva, when gestisciFlag is true, it
	 * re-reads the rm_skso row and marks it sent; tracciato 2 passes false, so its added nodes
	 * change no flag.
	 */
	private void compilaPresaCarico(ISASConnection dbc, ISASRecord rec,ISASRecord dbrVal, 
			String n_cartella, 
			boolean gestisciFlag, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
		this.getDatiAnagr(dbc, rec, Integer.parseInt(n_cartella), log_Tracciato1, infoAssistitoFlussiSiad);
		AssistenzaTracciato1 nodoAssistenza1 = new AssistenzaTracciato1();
		this.costruisciNodoFlussoAssistenza1(rec, dbrVal, dbc, nodoAssistenza1, infoAssistitoFlussiSiad);
		vettoreAssistenza1.add(nodoAssistenza1);
			
		if(isEffettiva && gestisciFlag)
		{
			// in estrazione effettiva aggiorniamo il flag di invio dello skso
			ISASRecord clone = getSkso(dbc, rec);
			// tipo_evento "1" makes updateFlag use flag_sent, data_sent and progr_sent rather than
			// the conclusion fields.
			clone.put("tipo_evento","1");
			updateFlag(dbc, clone);
		}
	}
	
	private String getSelPresaCarxTracciato1(ISASConnection dbc) throws Exception {
		// No cartella filter, so the mode-dependent not-sent filter applies.
		return getSelPresaCar(dbc, null, "");
	}
	
	private String getSelPresaCarxTracciato2(ISASConnection dbc,String n_cartella, String id_skso) throws Exception {
		// Restricted to one cartella and one skso; with a non-empty id_skso the filter only asks
		// for flag_sent above -1 or null.
		return getSelPresaCar(dbc, n_cartella, id_skso);
	}

	private String getSelPresaCar(ISASConnection dbc, String n_cartella, String id_skso) throws Exception 
	{
		String filtroCartella = "";
		String filtroNotSent = "";
		// Both values are concatenated as numeric literals. id_skso must not be null because
		// equals is called on it.
		if (n_cartella != null && !n_cartella.trim().equals(""))
			filtroCartella = " AND a.n_cartella = " + n_cartella + (id_skso.equals("")? "" : " AND a.id_skso = "+id_skso);
		
		// The relaxed filter is replaced by the mode filter unless a single skso is requested. In
		// effettiva tracciato 1 gets " AND (((a.flag_sent in (0,1)) OR a.flag_sent IS NULL))".
		filtroNotSent = " AND (a.flag_sent > -1 OR a.flag_sent is null)";
		if(id_skso.equals(""))//non sto scaricando un singolo skso
			filtroNotSent = this.getFiltroNotSent("a", "flag_sent", "");
		
		String filtroZonaDistr = "";
		// The district narrows the query only together with a zone; both are quoted by sqlString.
		if(ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and b.cod_zona = "+sqlString(cod_zona)+" and b.cod_distretto = "+sqlString(cod_distr);
		else if(ISASUtil.valida(cod_zona))
			filtroZonaDistr = " and b.cod_zona = "+sqlString(cod_zona);
		
		// Admits only prese in carico started by data_fine, with data_presa_carico_skso set and
		// tipocura '1' in rm_skso_mmg. The flag columns fetched here later decide between
		// insertion (I) and variation (V).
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
	 * Wraps a value in apostrophes and doubles inner ones: D'1 becomes 'D''1'.
	 */
	private static String sqlString(String valore) {
		return "'" + valore.replace("'", "''") + "'";
	}

	/**
	 * Builds the sending-state filter. Effettiva admits flags 0 and 1 or null; preview admits 0 to
	 * 5 or null, so previews also show records already marked by earlier runs. moreCrit is placed
	 * inside the outer parentheses, so it adds further OR alternatives.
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
	 * EXISTS filter on an outer alias a keyed by int_cartella. It requires a tracciato skso
	 * started by the access date, not closed before it, in the selected zone or district, and not
	 * suspended on that date. The inner alias c is reused for the suspension table; SQL scoping
	 * makes that c refer to suspensions.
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

	// ---- from FlussiADRSAMarcheEJB.3.java ----
/*
 * Extraction of the home-care flows for the two record layouts, with per-patient error tracking
 * used to produce the error reports.
 */
	// costruisce e whera in funzione della zona e/o distretto
	private String faiCritxCasiZonaDistr(String nmFldDt) throws Exception {
		String filtroZonaDistr = "";
		if (ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and c.cod_zona = '" + sqlLiteral(cod_zona) + "' and c.cod_distretto = '" + sqlLiteral(cod_distr) + "'"; 
		else if (ISASUtil.valida(cod_zona)) 
			filtroZonaDistr = " and c.cod_zona = '" + sqlLiteral(cod_zona) + "'"; 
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
		// Normalises the cartella number: " 0123 " becomes "123"; non-numeric text throws
		// NumberFormatException.
		n_cartella = String.valueOf(Long.parseLong(n_cartella.trim()));
		String dtIniMAX = getMaxDt(dtIni, data_inizio);
		String dtFinMIN = data_fine;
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
			String or_accessi_inviati_prec = " OR (flag_sent = 6 and exists(SELECT a1.* " +
			(isConSuddivisioneTpPrest ? ", c.prest_codreg " : "") +			
			" FROM interv a1" +
			" WHERE a.int_data_prest = a1.int_data_prest " +
			" AND a.int_cartella = a1.int_cartella" +
			" AND a1.int_ambdom = 'D'" +
			getFiltroNotSent("a1", "flag_sent", "") +
			" ))";
			// The OR lets rows already sent (flag 6) be read again when unsent accesses share
			// their date, so the erogazione for that date is rebuilt with all its accesses.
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
	 * Reads the first valutazione (valutazione '1') of the skso on or after pr_data_puac, joining
	 * scl_valutazione and sc_bisogni on cartella and date. A query error is logged to the
	 * tracciato 1 log and rethrown, whichever flow called it.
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
	 * For each (cartella, skso) pair with events in the period, loads the matching presa in
	 * carico. The presa in carico needs a first valutazione. The method then opens cursors for
	 * revaluations, conclusions and suspensions, collects accesses and builds up to two tracciato
	 * 2 nodes. A failing pair is counted and recorded with an exception point, and the loop goes
	 * on.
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
			// Cursor over the distinct pairs produced by the union in
			// selezionaAssistitixTracciato2.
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
						// Identification data are loaded before processing so that even error rows
						// show name and tax code.
						settaInfoAssistito(dbc, n_cartella, infoAssistitoFlussiSiad);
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
											// A presa in carico missing from tracciato 1 gets a
											// node there too. isPresaCaricoAssenteDaT1 sets
											// flag_sent to "1" on it, so that node is sent as a
											// variation (V).
											if (isPresaCaricoAssenteDaT1(pc))
												compilaPresaCarico(dbc, pc, dbrVal, n_cartella, false, infoAssistitoFlussiSiad);
											String id_skso = pc.get("id_skso").toString();
										riv = dbc.startCursor(getRivalutazionedaCartella(dbc, pc, n_cartella, id_skso));
										// The conclusion date, when present, bounds the accesses
										// collected for this presa in carico.
										String dtConcl = pc.get("pr_data_chiusura") != null ? pc.get("pr_data_chiusura").toString() : null;
										Vector erog = getErogazionidaCartella(dbc, n_cartella, pc.get("pr_data_puac").toString(), dtConcl);
										concl = dbc.startCursor(getConclusionidaCartella(dbc, n_cartella, id_skso));
										sosp = dbc.startCursor(getSospensionidaCartella(dbc, n_cartella, id_skso));
											getDatiAnagr(dbc, pc, Integer.parseInt(n_cartella), log_Tracciato2, infoAssistitoFlussiSiad);
											costruisciNodoFlussoAssistenza2(dbc, pc, riv, erog, sosp, concl, vettoreAssistenza2, isEstrazDic, infoAssistitoFlussiSiad);
											// Counters advance only for the first presa in carico
											// of a pair, so contaElab and contaOk count pairs.
											if (i_curPC == 0) {
											contaElab++;
											contaOk++;
											}
											i_curPC++;
											if (contaElab > 0 && contaElab % 100 == 0) {
												faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato2);
											}
										} catch ( Exception e ) {
											myPrint("\nSCARTO rec: " + rec.getHashtable().toString());
											if(!tracciato) {
												e.printStackTrace();
											}
											tracciato = true;
											contaErr++;
											infoAssistitoFlussiSiad.setPuntoEccezione(9);
										}
										// Each cursor is closed and nulled after every presa in
										// carico, so the finally block never closes one twice.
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
										myPrint("\n SCARTO rec x prima valutazione: " + rec.getHashtable().toString());
										writeOutFile(log_Tracciato2, "\n cart=[" + rec.get("n_cartella").toString() + "]" +
												" RECORD SCARTATO x prima valutazione non presente: " + rec.getHashtable().toString());
										// No first valutazione for this presa in carico: point 10.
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
			// On failure, every cursor still open is closed and errors from closing are only
			// printed.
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
	 * Needs template reportErroriFlussiSiad.fo in the report directory, plus the endpoint from
	 * conf. It renders one PDF per error list and writes each to path under arrNomi[4] and [5],
	 * with copies as xxx1.pdf and xxx2.pdf in the report directory. Every exception ends in an
	 * error log, so with a missing template the PDFs stay as estrazioneFlussi created them, empty.
	 */
	private void faiFilePdfErrore(ISASConnection dbc) {
		String punto = ver + "faiFilePdfErrore ";
		
		LOG.debug(punto + " \n STAMPO I VARI ERRORI ");
		try {
			String nomeFileFo = "reportErroriFlussiSiad.fo";
			// Report directory from system property flussi.siad.report_directory, or a built-in
			// default.
			String currDirPath = System.getProperty("flussi.siad.report_directory", "/home/appuser/applicazioni/sinssnt/REPORT/");
			// costruisco l'end point x poterlo usare nella successiva chiamata allejb
			setEndpointPDFService(dbc);

			String nomeFile = currDirPath + nomeFileFo;
			File f = new File(nomeFile);
			if (!f.exists()) {
				LOG.debug(punto + " Non esiste , " + nomeFile);
				throw new SQLException(punto + " Non esiste , " + nomeFile);
			}
			try {
				// Rendered through the remote service; an empty array comes back when the call
				// fails.
				byte[] attachment = recuperaErrori(nomeFile, currDirPath, listaErroriProceduraTracciato1, "tracciato1");
				String filePdf_Tracciato1 = arrNomi[4];
				pdf_Tracciato1 = new FileOutputStream(path + filePdf_Tracciato1);
				pdf_Tracciato1.write(attachment);
				pdf_Tracciato1.close();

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

	// ---- from FlussiADRSAMarcheEJB.4.java ----
	private byte[] recuperaErrori(String nomeFile, String currDirPath, Vector<InfoAssistitoFlussiSiad> listaErrori, String tracciato ) throws ParserConfigurationException, TransformerException, TransformerConfigurationException, SQLException{
		String punto = ver + "recuperaErrori ";

		boolean bollettinoDaStampare = false;
		mergeDocument mdoc = null ;
		int tipoStampa = 1 ;

		try{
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
		String xmlDoc = XmlM.createDocXPDFService(docStampa, bollettinoDaStampare, false) ;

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

	/**
	 * Points the port at ENDPOINT_ROOT, sends the request, parses the response and Base64-decodes
	 * its PdfByteCode64 entry; a response without that entry ends in a NullPointerException.
	 */
	private byte[] preparaAllegatoXInvio(String xmlDoc ) throws Exception {
		String resService = "";

			setPDFServicePort();
			resService = port.printPdf(xmlDoc);

			Hashtable hResWS = XmlM.readPdfServiceResponse(resService) ;
			LOG.debug(" ok chiamata al servizio ") ;

		return Base64Coder.decode(hResWS.get("PdfByteCode64").toString());
	}

	/**
	 * Same call as the one-argument overload, but it maps service failures to RemoteException and
	 * response parsing failures to ParserConfigurationException.
	 */
	private byte[] preparaAllegatoXInvio(String xmlDoc, String anno, String domanda, String zona, ISASConnection dbc ) throws MalformedURLException, ServiceException, RemoteException, TransformerConfigurationException, ParserConfigurationException, TransformerException, SQLException{
		String resService = "";

		try {
			setPDFServicePort();
			resService = port.printPdf(xmlDoc);
		}
		catch (Exception e) {
			e.printStackTrace ();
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

	/**
	 * Builds the port for ENDPOINT_ROOT. A bad URL or locator error is only logged, leaving port
	 * as before, which is null if never set.
	 */
	public void setPDFServicePort() throws MalformedURLException, ServiceException {
	String punto = ver + "setPDFServicePort ";
		LOG.debug (punto + " configura il server " +ENDPOINT_ROOT +"<");
		try{
			port = service.getPrintPDFServiceInterfacePort(new URL(ENDPOINT_ROOT));
		}catch (Exception e) {
			e.printStackTrace ();
			LOG.error (punto + " Errore nel recuperare il pdf ") ;
		}
	}
	
	/**
	 * Fills the template: layout with tracciato and period; then iniziotab, one tabella per error
	 * and finetab; or messaggio when the list is empty; finally finale. The same map is reused, so
	 * each row overwrites the previous row's placeholders before being written.
	 */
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
		
		if (listaErroriProcedura.size()>0){
			doc.writeSostituisci("iniziotab", dati);
			for (int i=0; i<listaErroriProcedura.size(); i++){
				InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = listaErroriProcedura.get(i);
				
				LOG.debug(punto + " Stato>" +infoAssistitoFlussiSiad );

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

		try {
			rit = doc.get();
		}
		catch (IOException e) {
			e.printStackTrace ();
		}
		LOG.trace (punto + " Stringa del byte array   :\n\n" + new String (rit) + "\n\n");
		return rit;
	}

	/**
	 * Check-and-insert on prese_carico_estratte: it returns true only the first time a cartella
	 * and start-date pair is seen. On that occasion it also sets flag_sent to "1" on pc, so the
	 * tracciato 1 node built from it is a variation.
	 */
	private boolean isPresaCaricoAssenteDaT1(ISASRecord pc) throws ISASMisuseException{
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
	
	/**
	 * All suspensions of the skso with a start date that pass the not-sent filter, without any
	 * bound on the period.
	 */
	private String getSospensionidaCartella(ISASConnection dbc, String n_cartella, String id_skso) throws Exception{
		String filtroNotSent = getFiltroNotSent("a", "flag_sent", ""); 
		String myselect = "select a.* from rm_skso_sospensioni a" + 
				" where a.n_cartella = " + n_cartella  +
				" AND a.dt_sospensione_inizio IS NOT NULL" +
				" and a.id_skso = " + id_skso +
				filtroNotSent;
		return myselect;
	}

	/**
	 * The rm_skso row of this skso if it was closed within the period and its conclusion flag is
	 * still unsent.
	 */
	private String getConclusionidaCartella(ISASConnection dbc, String n_cartella, String id_skso) throws Exception{
		String filtroNotSent = getFiltroNotSent("a", "flag_concl_sent", ""); 
		String ultCrit = filtroNotSent +
			" AND a.n_cartella= " + n_cartella +
			" AND a.id_skso= " + id_skso;
			String sel = faiSelectDtCompresa(dbc, "6", "rm_skso", "pr_data_chiusura", ultCrit) ; 
		return sel;
	}
	
	/**
	 * Revaluations (valutazione other than '1') of the skso dated from the latest first
	 * valutazione on or after pr_data_puac. They must not follow the closing date, must not fall
	 * inside a suspension, must have pat_prev other than '000000' and must lie in the period.
	 * motivo is decode(valutazione,4,2,1): 2 for valutazione 4, otherwise 1.
	 */
	private String getRivalutazionedaCartella(ISASConnection dbc, ISASRecord pc, String n_cartella, String id_skso) throws Exception{
		String sel = "";

			String nmEve = "RIVALUTAZIONE";
		try{
			String filtroNotSent = getFiltroNotSent("a", "flag_sent", ""); 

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
				// interv rows come first and intmmg rows are appended after them, so the combined
				// vector is ordered within each source only.
				interv = dbc.startCursor(sel); ret = interv.getAllRecord(); interv.close();
				nmEve = "EROGAZIONE (MMG)" ;
				critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data");
				sel = faiSelectEro_xCartella(dbc,nmEve,"intmmg","int_data", critxCasiNoSocNoSosp, true , n_cartella, dtIni, dtFin) ;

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
		
		String flag_sent = (dbr.get(flag_fld) == null || dbr.get(flag_fld).toString().equals("") ? "0" : dbr.get(flag_fld).toString() );
		if (flag_sent.equals("1"))
		{
			dbr.put (flag_fld, new Integer ("3"));
		}else if (flag_sent.equals("0"))
		{
			dbr.put (flag_fld, new Integer ("2"));
		}
		dbr.put (data_flag_fld, ServerUtility.getTodayDate("yyyy-MM-dd"));
		dbr.put (progr_flag_fld, new Integer(progr));
		dbc.writeRecord (dbr);
	}
	
	/**
	 * All revaluations of the period still unsent, across every cartella. Used only inside the
	 * selection union, so it needs the n_cartella and id_skso columns.
	 */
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
	
	/**
	 * Loads the patient's anagrafica valid at data_fine, or the latest one if none is. It throws
	 * with point 2 when none exists, point 1 without a tax code and point 3 for an invalid
	 * residence. It then copies every anagrafica column into dbr and adds the provider ASL and
	 * region.
	 */
	private void getDatiAnagr(ISASConnection dbc, ISASRecord dbr, int cart, FileOutputStream log, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception{
		ISASRecord dbrAnag = null;
		boolean datiResOk = false;
		
		dbrAnag = impostaDatiAnagrafici(dbc, cart, infoAssistitoFlussiSiad);
		// The retry drops the data_variazione limit, so an anagrafica changed only after the
		// period still qualifies.
		if (dbrAnag == null){
			dbrAnag = dbc.readRecord(faiSelectAnagra("" + cart, dbc, true));
		}
	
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

		// Also rewrites resreg, resusl, rescom and, for foreign residents, resstato in dbrAnag
		// before the copy.
		datiResOk = getUslRegZonaRes(dbrAnag, dbc);
		if(!datiResOk){
			writeOutFile(log, "\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
			infoAssistitoFlussiSiad.setPuntoEccezione(3);
			throw new Exception ("\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
		}
		
		if(dbrAnag != null){
			copiaInfoToDbr (dbrAnag, dbr, infoAssistitoFlussiSiad);
		}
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

	// ---- from FlussiADRSAMarcheEJB.5.java ----
   private String faiSelectDtCompresa(ISASConnection dbc, String tpEve, String nmTab,
                                      String nmFldDt, String ulterioriCrit) throws Exception{
      String sel = "SELECT a.* FROM " + nmTab + " a" +
                   " WHERE "
                     + " a." + nmFldDt + " <= " + dbc.formatDbDate(data_fine)
                     + " AND a." + nmFldDt + " >= " + dbc.formatDbDate(data_inizio)
                     + ulterioriCrit
                     + " ORDER BY a." + nmFldDt;

      return sel;
   }

   /**
    * Admits rows whose first or second date falls in the period, such as suspensions starting or
    * ending in it; a row whose dates both lie outside the period is not selected.
    */
   private String faiSelectDt1OrDt2Compresa(ISASConnection dbc, String tpEve, String nmTab,
                                            String nmFldDt_1, String nmFldDt_2, String ulterioriCrit) throws Exception{
      String sel = "SELECT a.* FROM " + nmTab + " a" +
                   " WHERE ((a." + nmFldDt_1 + " <= " + dbc.formatDbDate(data_fine)
                     + " AND a." + nmFldDt_1 + " >= " + dbc.formatDbDate(data_inizio) + ")"
                   + " OR (a." + nmFldDt_2 + " <= " + dbc.formatDbDate(data_fine)
                     + " AND a." + nmFldDt_2 + " >= " + dbc.formatDbDate(data_inizio)
                   + "))" + ulterioriCrit
                     + " ORDER BY a." + nmFldDt_1;
      return sel;
   }

   /**
    * Joins cartella with its latest anagra_c variation and drops cartelle closed before
    * data_inizio. resusl is characters 2 to 4 of areadis; getUslRegZonaRes later replaces the
    * residence codes.
    */
   private String faiSelectAnagra(String cart, ISASConnection dbc, boolean noCrit) throws Exception {
      // Si considera solo l'anagrafica con data_variazione non successiva alla data fine, salvo noCrit
      String criterioAnag = " AND b.data_variazione <= " + dbc.formatDbDate(data_fine);
      if (noCrit) {
         criterioAnag = "";
      }
      // SELECT ANAGRAFICA ************************************************************************
      String sel = "SELECT c.n_cartella, c.cod_fisc cod_fisc, c.nome, c.cognome, c.data_nasc, c.data_chiusura, "
         + dbc.formatDbYear("c.data_nasc") + " dataNascita,"
         + " c.sesso genere, c.cittadinanza,"
         + " a.team_numero cod_team, a.regione resreg, substr(a.areadis,2,3) resusl, a.dom_citta,"
         + " a.citta, a.usl, a.regione,"
         + " a.citta rescom, c.cod_com_nasc"
         + " FROM cartella c, anagra_c a"
         + " WHERE c.n_cartella = " + cart
         + " AND a.n_cartella = c.n_cartella"
         + " AND ((c.data_chiusura IS NULL)"
         + " OR (c.data_chiusura >= " + dbc.formatDbDate(data_inizio) + "))"
         + " AND a.data_variazione IN (SELECT MAX(b.data_variazione) FROM anagra_c b"
            + " WHERE b.n_cartella = a.n_cartella"
            + criterioAnag
         + ")"
      ;
      myPrint(" - faiSelectAnagra = " + sel);

      return sel;

   }

   /* ============================== Costruisce Nodi ============================================ */

   private void costruisciNodoFlussoAssistenza1(ISASRecord dbr, ISASRecord dbrVal,
                                            ISASConnection dbc, AssistenzaTracciato1 assistenza,
                                            InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
      // nmFld tracks the field being read, so a failure log names it.
      String nmFld = "";
      try {

         // nuova trasmissione o variazione
         Trasmissione trasmissione = new Trasmissione();

         // Insertion by default; flag_sent 1, 3 or 5 makes the record a variation: null gives "I",
         // "3" gives "V".
         String tpTrasm = "I";
         // Solo i casi 1, 3 e 5 vanno in modifica
         if (dbr.get("flag_sent") != null && ISASUtil.valida(dbr.get("flag_sent").toString()) &&
             (dbr.get("flag_sent").toString().equals("1") || dbr.get("flag_sent").toString().equals("3") || dbr.get("flag_sent").toString().equals("5"))) {
            tpTrasm = "V";
         }

         trasmissione.setTipo(tpTrasm);
         assistenza.setTrasmissione(trasmissione);

         nmFld = "n_cartella";
         // Dati anagrafici
         AssistitoDomTracciato1 assistito = new AssistitoDomTracciato1();
         String n_cartella = dbr.get("n_cartella").toString();
         // Non-anonymised mode sends the tax code as identifier; otherwise the cartella number.
         if (isNonAnominizzata){
            nmFld = "cod_fisc";
            assistito.setIdentificativoUnivoco(dbr.get("cod_fisc").toString());
            infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbr, "cod_fisc"));

         } else
            assistito.setIdentificativoUnivoco(n_cartella);

         DatiAnagraficiDom datianagra = new DatiAnagraficiDom();
         nmFld = "datanascita";
         datianagra.setAnnoNascita(getAnnoFromData(dbr.get("datanascita").toString()));
         nmFld = "cittadinanza";
         // Citizenship defaults to "XX" when missing or when no ISO code is found.
         String cittad = "XX";
         if (dbr.get("cittadinanza") != null) {
            cittad = decodeCittadinanza(dbc, dbr.get("cittadinanza").toString());
         }
         datianagra.setCittadinanza(!cittad.trim().equals("") ? cittad : "XX");
         datianagra.setDataNascita(dbr.get("datanascita").toString());
         infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbr, "datanascita"));
         nmFld = "genere";
         datianagra.setGenere(decodeGenere(dbr.get("genere").toString()));

         Residenza res = new Residenza();
         // Comune
         nmFld = "rescom";
         // Residence defaults to "999". A region of "000" or blank, and a USL of "000", also
         // become "999".
         res.setComune(dbr.get("rescom") != null ? dbr.get("rescom").toString() : "999");
         // Regione
         nmFld = "resreg";
         res.setRegione(dbr.get("resreg") != null && !dbr.get("resreg").toString().trim().equals("000") && !dbr.get("resreg").toString().trim().equals("") ? dbr.get("resreg").toString() : "999");
         // Asl
         nmFld = "resusl";
         res.setASL(dbr.get("resusl") != null && !dbr.get("resusl").toString().equals("000") ? dbr.get("resusl").toString() : "999");
         // Stato estero
         nmFld = "resstato";
         res.setStatoEstero(ISASUtil.validaStringa(dbr, "resstato") ? dbr.get("resstato").toString() : null);

         datianagra.setResidenza(res);
         nmFld = "stato_civile";
         datianagra.setStatoCivile(eveUtil.remapStatoCivile(dbc, (String) dbr.get("stato_civile")));

         assistito.setDatiAnagrafici(datianagra);

         assistenza.setAssistito(assistito);

         // Conviventi
         Conviventi conviventi = new Conviventi();
         nmFld = "badante";
         // The non-family assistant defaults to "2" when blank. The household size defaults to 0,
         // and non-numeric text throws NumberFormatException.
         conviventi.setAssistenteNonFamiliare(ISASUtil.validaStringa(dbr, "badante") ? dbr.get("badante").toString() : "2");

         nmFld = "num_fam";
         conviventi.setNucleoFamiliare(Long.valueOf(dbr.get("num_fam") != null ? dbr.get("num_fam").toString() : "0"));

         assistenza.setConviventi(conviventi);

         // Erogatore
         ErogatoreDom erogatore = new ErogatoreDom();
         erogatore.setCodiceASL(codAziConf);
         erogatore.setCodiceRegione(codRegConf);
         assistenza.setErogatore(erogatore);

         // Eventi
         EventiTracciato1 eventi = new EventiTracciato1();

         // Evento Presa in Carico
         PresaInCaricoTracciato1 presaInCarico = new PresaInCaricoTracciato1();
         nmFld = "pr_data_puac";
         presaInCarico.setData(formatData(dbr.get("pr_data_puac").toString()));
         nmFld = "richiedente";
         // Requester mapped through code table FMRICH, with "9" as fallback.
         presaInCarico.setSoggettoRichiedente(eveUtil.getTabVociCodReg(dbc, "FMRICH", dbr.get("richiedente"), "9"));

         eventi.setPresaInCarico(presaInCarico);

         // Evento Valutazione dom Tracciato 1
         allineaDiagnosi(dbc, dbrVal);
         ValutazioneDomTracciato1 valutazione = getValutazioneDomTracciato1(dbrVal);
         eventi.setValutazione(valutazione);

         assistenza.setEventi(eventi);
      } catch (Exception e) {
         if (dbr != null){
            writeOutFile(log_Tracciato1, "\n costruisciNodoFlussoAssistenza1() - cart=[" + dbr.get("n_cartella").toString() + "] RECORD SCARTATO: "+dbr.getHashtable().toString()+ " campo=["+nmFld+"]" + " - exc=[" + stackTraceToString(e) + "]");
         }
         e.printStackTrace();
         infoAssistitoFlussiSiad.setPuntoEccezione(7);
         throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza1 - " + e);
      }
   }

   // Mapping genere
   private String decodeGenere(String genere) {
      String ret = "1";
      if (genere.trim().equals("F")) {
         ret = "2";
      }
      return ret;
   }

   /**
    * Converts a valutazione record into the tracciato 1 node. Pathology codes keep their first
    * three characters, "000" when shorter or missing, so "12345" gives "123". Needs go through
    * encodeBisogno, and autonomia "0" or null becomes "1". cognitivi, comportamento, mobilita and
    * supp_sociale are read with toString, so a null there throws.
    */
   private ValutazioneDomTracciato1 getValutazioneDomTracciato1(ISASRecord dbr) throws  ISASMisuseException{
      ValutazioneDomTracciato1 valutazione = new ValutazioneDomTracciato1();

      Patologia patologia = new Patologia();
      patologia.setConcomitante(dbr.get("pat_conco") != null && dbr.get("pat_conco").toString().length() >= 3 ? dbr.get("pat_conco").toString().substring(0, 3) : "000");
      patologia.setPrevalente(dbr.get("pat_prev") != null && dbr.get("pat_prev").toString().length() >= 3 ? dbr.get("pat_prev").toString().substring(0, 3) : "000");
      valutazione.setPatologia(patologia);

      Alimentazione alimentazione = new Alimentazione();
      alimentazione.setAssistita(encodeBisogno(dbr.get("alim_assistita")));
      alimentazione.setEnterale(encodeBisogno(dbr.get("alim_enterale")));
      alimentazione.setParentale(encodeBisogno(dbr.get("alim_parentale")));
      valutazione.setAlimentazione(alimentazione);

      Disturbi disturbi = new Disturbi();
      disturbi.setCognitivi(dbr.get("cognitivi").toString());
      disturbi.setComportamentali(dbr.get("comportamento").toString());
      valutazione.setDisturbi(disturbi);

      TrattamentiRiab trattamenti = new TrattamentiRiab();
      trattamenti.setDiMantenimento(encodeBisogno(dbr.get("mantenimento")));
      trattamenti.setNeurologico(encodeBisogno(dbr.get("neurologico")));
      trattamenti.setOrtopedico(encodeBisogno(dbr.get("ortopedico")));
      valutazione.setTrattamentiRiab(trattamenti);

      valutazione.setData(formatData(dbr.get("data").toString()));

      // Campi piatti
      valutazione.setAlterRitmoSonnoVeglia(encodeBisogno(dbr.get("sonno_veglia")));
      valutazione.setAssistenzaADL(encodeBisogno(dbr.get("ass_adl")));
      valutazione.setAssistenzaIADL(encodeBisogno(dbr.get("ass_iadl")));
      valutazione.setAssistStatoTerminaleNonOnc(encodeBisogno(dbr.get("terminale_nononc")));
      valutazione.setAssistStatoTerminaleOnc(encodeBisogno(dbr.get("terminale_onc")));
      valutazione.setAutonomia(dbr.get("autonomia") != null && !dbr.get("autonomia").toString().equals("0") ? dbr.get("autonomia").toString() : "1");
      valutazione.setControlloDolore(encodeBisogno(dbr.get("dolore")));
      valutazione.setCuraUlcereCutanee12Grado(encodeBisogno(dbr.get("ulcere12g")));
      valutazione.setCuraUlcereCutanee34Grado(encodeBisogno(dbr.get("ulcere34g")));
      valutazione.setDrenaggioPosturale(encodeBisogno(dbr.get("drenaggio")));
      valutazione.setECG(encodeBisogno(dbr.get("ecg")));
      valutazione.setElimiUrinariaIntestinale(encodeBisogno(dbr.get("elim_urinaria")));
      valutazione.setGestioneCatetere(encodeBisogno(dbr.get("catetere")));
      valutazione.setGestioneStomia(encodeBisogno(dbr.get("stomia")));
      valutazione.setGradoMobilita(dbr.get("mobilita").toString());
      valutazione.setIntEduTerapeutica(encodeBisogno(dbr.get("educ_terap")));
      valutazione.setOssigenoTerapia(encodeBisogno(dbr.get("ossigeno_terapia")));
      valutazione.setPrelieviVenosiNonOcc(encodeBisogno(dbr.get("prelievi_venosi")));
      valutazione.setRischioInfettivo(encodeBisogno(dbr.get("rischio_infettivo")));
      valutazione.setSupervisioneContinua(encodeBisogno(dbr.get("supervisione")));
      valutazione.setSupportoCareGiver(encodeBisogno(dbr.get("care_giver")));
      valutazione.setSupportoSociale(dbr.get("supp_sociale").toString());
      valutazione.setTelemetria(encodeBisogno(dbr.get("telemetria")));
      valutazione.setTerSottocutIntraMuscInfus(encodeBisogno(dbr.get("ter_sottocut")));
      valutazione.setTracheostomia(encodeBisogno(dbr.get("tracheotomia")));
      valutazione.setTrasfusioni(encodeBisogno(dbr.get("trasfusioni")));
      valutazione.setVentiloterapia(encodeBisogno(dbr.get("ventiloterapia")));

      return valutazione;
   }

   /**
    * Same conversion for tracciato 2, without a date field, since the revaluation node carries the
    * date.
    */
   private ValutazioneDomTracciato2 getValutazioneDomTracciato2(ISASRecord dbr) throws  ISASMisuseException{
      ValutazioneDomTracciato2 valutazione = new ValutazioneDomTracciato2();

      Patologia patologia = new Patologia();
      patologia.setConcomitante(dbr.get("pat_conco") != null && dbr.get("pat_conco").toString().length() >= 3 ? dbr.get("pat_conco").toString().substring(0, 3) : "000");
      patologia.setPrevalente(dbr.get("pat_prev") != null && dbr.get("pat_prev").toString().length() >= 3 ? dbr.get("pat_prev").toString().substring(0, 3) : "000");
      valutazione.setPatologia(patologia);

      Alimentazione alimentazione = new Alimentazione();
      alimentazione.setAssistita(encodeBisogno(dbr.get("alim_assistita")));
      alimentazione.setEnterale(encodeBisogno(dbr.get("alim_enterale")));
      alimentazione.setParentale(encodeBisogno(dbr.get("alim_parentale")));
      valutazione.setAlimentazione(alimentazione);

      Disturbi disturbi = new Disturbi();
      disturbi.setCognitivi(dbr.get("cognitivi").toString());
      disturbi.setComportamentali(dbr.get("comportamento").toString());
      valutazione.setDisturbi(disturbi);

      TrattamentiRiab trattamenti = new TrattamentiRiab();
      trattamenti.setDiMantenimento(encodeBisogno(dbr.get("mantenimento")));
      trattamenti.setNeurologico(encodeBisogno(dbr.get("neurologico")));
      trattamenti.setOrtopedico(encodeBisogno(dbr.get("ortopedico")));
      valutazione.setTrattamentiRiab(trattamenti);

      // Campi piatti
      valutazione.setAlterRitmoSonnoVeglia(encodeBisogno(dbr.get("sonno_veglia")));
      valutazione.setAssistenzaADL(encodeBisogno(dbr.get("ass_adl")));
      valutazione.setAssistenzaIADL(encodeBisogno(dbr.get("ass_iadl")));
      valutazione.setAssistStatoTerminaleNonOnc(encodeBisogno(dbr.get("terminale_nononc")));
      valutazione.setAssistStatoTerminaleOnc(encodeBisogno(dbr.get("terminale_onc")));
      valutazione.setAutonomia(dbr.get("autonomia") != null && !dbr.get("autonomia").toString().equals("0") ? dbr.get("autonomia").toString() : "1");
      valutazione.setControlloDolore(encodeBisogno(dbr.get("dolore")));
      valutazione.setCuraUlcereCutanee12Grado(encodeBisogno(dbr.get("ulcere12g")));
      valutazione.setCuraUlcereCutanee34Grado(encodeBisogno(dbr.get("ulcere34g")));
      valutazione.setDrenaggioPosturale(encodeBisogno(dbr.get("drenaggio")));
      valutazione.setECG(encodeBisogno(dbr.get("ecg")));
      valutazione.setElimiUrinariaIntestinale(encodeBisogno(dbr.get("elim_urinaria")));
      valutazione.setGestioneCatetere(encodeBisogno(dbr.get("catetere")));
      valutazione.setGestioneStomia(encodeBisogno(dbr.get("stomia")));
      valutazione.setGradoMobilita(dbr.get("mobilita").toString());
      valutazione.setIntEduTerapeutica(encodeBisogno(dbr.get("educ_terap")));
      valutazione.setOssigenoTerapia(encodeBisogno(dbr.get("ossigeno_terapia")));
      valutazione.setPrelieviVenosiNonOcc(encodeBisogno(dbr.get("prelievi_venosi")));
      valutazione.setRischioInfettivo(encodeBisogno(dbr.get("rischio_infettivo")));
      valutazione.setSupervisioneContinua(encodeBisogno(dbr.get("supervisione")));
      valutazione.setSupportoCareGiver(encodeBisogno(dbr.get("care_giver")));
      valutazione.setSupportoSociale(dbr.get("supp_sociale").toString());
      valutazione.setTelemetria(encodeBisogno(dbr.get("telemetria")));
      valutazione.setTerSottocutIntraMuscInfus(encodeBisogno(dbr.get("ter_sottocut")));
      valutazione.setTracheostomia(encodeBisogno(dbr.get("tracheotomia")));
      valutazione.setTrasfusioni(encodeBisogno(dbr.get("trasfusioni")));
      valutazione.setVentiloterapia(encodeBisogno(dbr.get("ventiloterapia")));

      return valutazione;
   }

	// ---- from FlussiADRSAMarcheEJB.6.java ----
  private void costruisciNodoFlussoAssistenza2(ISASConnection dbc,ISASRecord pc,ISASCursor riv, Vector erog, ISASCursor sosp, ISASCursor concl, Vector vettoreAssistenza2, boolean isEstrazDic, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
    try {
      AssistenzaTracciato2 nodoAssistenza2_I = null;
      AssistenzaTracciato2 nodoAssistenza2_V = null;
      int numEveIns = 0;
      int numEveVar = 0;
      Vector vett_rival_I = new Vector();
      Vector vett_rival_V = new Vector();
      mkNodoEveRival(dbc,riv,vett_rival_I,vett_rival_V);
      numEveIns+=vett_rival_I.size();
      numEveVar+=vett_rival_V.size();
      Vector vett_erog_I = new Vector();
      Vector vett_erog_V = new Vector();
      mkNodoEveErogaz(dbc,erog,vett_erog_I,vett_erog_V);
      numEveIns+=vett_erog_I.size();
      numEveVar+=vett_erog_V.size();
      Vector vett_sosp_I = new Vector();
      Vector vett_sosp_V = new Vector();
      mkNodoEveSosp(dbc,sosp,vett_sosp_I,vett_sosp_V);
      numEveIns+=vett_sosp_I.size();
      numEveVar+=vett_sosp_V.size();
      Vector vett_concl_I = new Vector();
      Vector vett_concl_V = new Vector();
      mkNodoEveConcl(dbc,concl,vett_concl_I,vett_concl_V);
      numEveIns+=vett_concl_I.size();
      numEveVar+=vett_concl_V.size();
      if (numEveIns>0||isEstrazDic) {
        nodoAssistenza2_I = new AssistenzaTracciato2();
        mkNodoAssistenza2(dbc,pc,nodoAssistenza2_I,"I",vett_rival_I,vett_erog_I,vett_sosp_I,vett_concl_I);
        if(isEstrazDic){
          ISASUtil.getValoreStringa(pc, "n_cartella");
          aggiungiConclAmministr(dbc,pc.get("n_cartella").toString(),pc.get("id_skso").toString(),nodoAssistenza2_I,infoAssistitoFlussiSiad);
        }
      }
      if (numEveVar>0) {
        nodoAssistenza2_V = new AssistenzaTracciato2();
        mkNodoAssistenza2(dbc,pc,nodoAssistenza2_V,"V",vett_rival_V,vett_erog_V,vett_sosp_V,vett_concl_V);
      }
     if (nodoAssistenza2_I!=null) vettoreAssistenza2.add(nodoAssistenza2_I);
      if (nodoAssistenza2_V!=null) vettoreAssistenza2.add(nodoAssistenza2_V);
    } catch (Exception e) {
      e.printStackTrace();
     infoAssistitoFlussiSiad.setPuntoEccezione(11);
      throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza2 - " + e);
    }
  }

  /**
   * Builds a revaluation node per row: conferma defaults to "2", motivo to "2", and only an
   * unconfirmed one ("2") carries a full valutazione. In effettiva the sc_bisogni row is re-read
   * and marked sent as event 4. Each node goes to insertions or variations by its flag_sent.
   */
  private void mkNodoEveRival(ISASConnection dbc,ISASCursor riv, Vector v_rival_I,Vector v_rival_V) throws Exception {
    ISASRecord dbr = null;
    String nmFld = "";
    try {
      if (riv!=null&&riv.getDimension()>0) {
        while (riv.next()) {
          dbr=riv.getRecord();
          Rivalutazione rivalutazione = new Rivalutazione();
          nmFld="conferma";rivalutazione.setConfermaPrecedente((dbr.get("conferma")!=null? dbr.get("conferma").toString():"2"));
          nmFld="data";rivalutazione.setData((dbr.get("data")!=null?formatData(dbr.get("data").toString()):""));
          nmFld="motivo";rivalutazione.setMotivo((dbr.get("motivo")!=null?dbr.get("motivo").toString():"2"));
          if (rivalutazione.getConfermaPrecedente().equals("2")) {
            ValutazioneDomTracciato2 val = null;
            val = getValutazioneDomTracciato2(dbr);
            rivalutazione.setValutazione(val);
          }
          if (isEffettiva) {
            ISASRecord clone = null;
            String myselect = "";
            String id_skso="";
            String n_cart="";
            String data="";
            id_skso = dbr.get("id_skso").toString();
            n_cart = dbr.get("n_cartella").toString();
            data = dbr.get("data").toString();
            myselect="select * from sc_bisogni where id_skso = " +id_skso+ " and data = " +dbc.formatDbDate(data)+ " and n_cartella = " +n_cart;
            clone = dbc.readRecord(myselect);
            clone.put("tipo_evento", "4");
            updateFlag(dbc,clone);
          }
          if (isInserimento(dbr,"flag_sent")) {
            v_rival_I.add(rivalutazione);
          } else {
            v_rival_V.add(rivalutazione);
          }
        }
        riv.close();
      }
    } catch (Exception e) {
      if (dbr!=null) {
        writeOutFile(log_Tracciato2, "\n mkNodoEveRival() - cart=[" + dbr.get("n_cartella").toString()+ "] RECORD SCARTATO: " + dbr.getHashtable().toString() + " campo=["+ nmFld + "] - " + "exc=["+stackTraceToString(e) +"]");
      }
      if (riv!=null) riv.close();
      e.printStackTrace();
      // Unlike the other event builders, this one rethrows, so a bad revaluation discards the
      // whole presa in carico.
      throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza2 - " + e);
    } finally {
      if (riv!=null) riv.close();
    }
  }

  /**
   * Groups consecutive access rows: a new erogazione starts when date or operator type changes,
   * and a new prestazione when the type also changes. numPrest sums pre_numero and numAccessi
   * counts distinct int_contatore, both capped at 99. Rows on one date, operator and type with
   * contatore 10, 10, 11 and pre_numero 1, 2, 1 give one erogazione with 2 accesses and one
   * prestazione of 4. MMG rows have no contatore, so a group of them counts as one access.
   */
  private void mkNodoEveErogaz(ISASConnection dbc,Vector erog, Vector v_erog_I,Vector v_erog_V) throws Exception {
    ISASRecord dbr=null;
    String flag_old=null;
    String nmFld="";
    String fase="0";
    String step="0";
    try {
      if (erog!=null&&erog.size()>0) {
        Enumeration en = erog.elements();
        boolean isMmg=false;
        String dtAcc = "01/01/1000";
        String dtAcc_old = "01/01/1000";
        String tpOper = "XX";
        String tpOper_old = "XX";
        String tpPrest = "XX";
        String tpPrest_old = "XX";
        String codAcc = "XX";
        Erogazione erogazione = new Erogazione();
        Prestazioni prest = new Prestazioni();
        Vector vettPrestaz = new Vector();
        boolean primGiro = true;
        int numAcc=0;
        int numPrest=0;
        int quantPrest=0;
        Hashtable h_contaAcc = new Hashtable();
        while (en.hasMoreElements()) {
          step="0";
          dbr=(ISASRecord)en.nextElement();
          step="1";nmFld="int_data_prest";dtAcc=(dbr.get(nmFld)!=null? dbr.get(nmFld).toString():"");
          step="2";nmFld="int_tipo_oper";String tpOp = (dbr.get(nmFld)!=null?dbr.get(nmFld).toString():"99");
          step="3";nmFld="int_qual_oper";String qualOp = (dbr.get(nmFld)!=null?dbr.get(nmFld).toString():"");  
          // Operator type remapped by EveUtils and normalised through parseInt: "01" becomes "1";
          // non-numeric text throws.
          step="4";tpOper = Integer.toString(Integer.parseInt(eveUtil.remapTpOper(dbc,tpOp,qualOp)));
          step="5";nmFld="prest_codreg";tpPrest = (dbr.get(nmFld)!=null?dbr.get(nmFld).toString():"1");
          step="6";nmFld="int_contatore";codAcc = (dbr.get(nmFld)!=null? dbr.get(nmFld).toString():"XX");
          if (!tpOper.trim().equals(tpOper_old.trim())||!dtAcc.trim().equals(dtAcc_old.trim())||!tpPrest.trim().equals(tpPrest_old.trim())) {
            step="7";
            // The first row has nothing to close; later changes close the current prestazione
            // first.
            if (!primGiro) { // (n)-esima PRESTAZIONE
              step="18";
              if (numPrest>99) numPrest=99;
              prest.setNumPrestazione(Integer.toString(numPrest));
              vettPrestaz.addElement(prest);
            }
            step="8";
            prest = new Prestazioni();
            prest.setTipoPrestazione(tpPrest);
            numPrest=0;
            if (!tpOper.trim().equals(tpOper_old.trim())||!dtAcc.trim().equals(dtAcc_old.trim())) {
              step="9";
              if (!primGiro) { // (m)-esimo ACCESSO
                step="10";
                numAcc=h_contaAcc.size();
                if (numAcc>99) numAcc=99;
                step="11";
                erogazione.setNumAccessi(Integer.toString(numAcc));
                step="12";
                erogazione.setPrestazioni(getArrPrestaz(vettPrestaz));
                step="13";
                // The closed group is an insertion or a variation according to the flag of its
                // last row; only null, "", "0", "2" and "4" mean insertion here.
                if (isInserimento(flag_old)) {
                  v_erog_I.add(erogazione);
                } else {
                  v_erog_V.add(erogazione);
                }
              }
              step="14";
              erogazione = new Erogazione();
              numAcc=0;
              numPrest=0;
              vettPrestaz.clear();
              h_contaAcc.clear();
              step="15";
              erogazione.setData(dtAcc);
              step="16";
              erogazione.setTipoOperatore(tpOper);
            }
          }
          step="17";
          nmFld="pre_numero";
          // Rows without pre_numero, such as MMG rows, count as one prestazione.
          quantPrest = (dbr.get(nmFld)!=null? Integer.parseInt(dbr.get(nmFld).toString()):1);
          step="18";
          numPrest+=quantPrest;
          step="19";
          h_contaAcc.put(codAcc,"-");
          step="20";
          // In effettiva each source row is re-read by key and marked sent as event 3; the MMG
          // source is recognised by int_medico.
          if (isEffettiva) {
            isMmg=false;
            if (dbr.get("int_medico")!=null){
              isMmg=true;
            }
            ISASRecord clone=null;
            step="21";
            clone = getRecordErogazione(dbc,dbr,isMmg);
            clone.put("tipo_evento","3");
            updateFlag(dbc,clone);
          }
          tpOper_old = tpOper;
          dtAcc_old = dtAcc;
          tpPrest_old=tpPrest;
          flag_old=(String)dbr.get("flag_sent");
          primGiro=false;
        }
        // ultima iterazione
        // (n)-esima PRESTAZIONE
        fase="1";
        // The loop closes a group only when the next one starts, so the last prestazione and
        // erogazione are closed here.
        if (numPrest>99) numPrest=99;
        prest.setNumPrestazione(Integer.toString(numPrest));
        vettPrestaz.addElement(prest);
        // ultimo (m)-esimo ACCESSO
        fase="2";
        numAcc=h_contaAcc.size();
        if (numAcc>99) numAcc=99;
        erogazione.setNumAccessi(Integer.toString(numAcc));
        fase="3";
        erogazione.setPrestazioni(getArrPrestaz(vettPrestaz));
        fase="4";
        if (isEffettiva) {
          isMmg=false;
          if (dbr.get("int_medico")!=null){
            isMmg=true;
          }
          // Re-reads the last row only as a check; it throws if the row is gone.
          getRecordErogazione(dbc,dbr,isMmg);
        }
        fase="5";
        flag_old=(String)dbr.get("flag_sent");
        if (isInserimento(flag_old)) {
          v_erog_I.add(erogazione);
        } else {
          v_erog_V.add(erogazione);
        }
      }
    } catch (Exception e) {
      if (dbr!=null) {
        writeOutFile(log_Tracciato2, "\n mkNodoEveErogaz() - cart=[" + dbr.get("int_cartella").toString()+ "] RECORD SCARTATO: " + dbr.getHashtable().toString() + " campo=["+ nmFld + "]  fase/step=["+fase+"/"+step+"] - " + "exc=["+stackTraceToString(e) +"]");
      }
      e.printStackTrace();
    }
  }

  private Prestazioni[] getArrPrestaz(Vector vettPrestaz) {
    int  vett_prest_size=vettPrestaz.size();
    // null, not an empty array, when there are no prestazioni.
    if (vett_prest_size==0) return null;
    Prestazioni ret[] = new Prestazioni[vett_prest_size];
    Enumeration en = vettPrestaz.elements();
    int i=0;
    while (en.hasMoreElements()) {
      Prestazioni curr_prest = (Prestazioni)en.nextElement();
      ret[i]=curr_prest;
      i++;
    }
    return ret;
  }

  /**
   * Builds a suspension node per row: the end date only when present, the start date, and motivo
   * defaulting to "9". In effettiva the row is re-read by key and marked sent as event 5. Errors
   * are logged and swallowed.
   */
  private void mkNodoEveSosp(ISASConnection dbc,ISASCursor sosp, Vector v_sosp_I,Vector v_sosp_V) throws Exception {
    ISASRecord dbr=null;
    String nmFld="";
    try {
      if (sosp!=null&&sosp.getDimension()>0) {
        while (sosp.next()) {
          dbr=sosp.getRecord();
          Sospensione sospensione = new Sospensione();
          nmFld="dt_sospensione_fine";
          if (dbr.get("dt_sospensione_fine")!=null)
            sospensione.setDataFine((dbr.get("dt_sospensione_fine")!=null?dbr.get("dt_sospensione_fine").toString():""));
          nmFld="dt_sospensione_inizio";
          sospensione.setDataInizio((dbr.get("dt_sospensione_inizio")!=null?dbr.get("dt_sospensione_inizio").toString():""));
          nmFld="motivo";
          sospensione.setMotivazione((dbr.get("motivo")!=null?dbr.get("motivo").toString():"9"));
          if (isEffettiva) {
            ISASRecord clone = null;
            String id_sosp = "";
            String id_skso="";
            String n_cart="";
            id_skso = dbr.get("id_skso").toString();
            id_sosp = dbr.get("id_sospensione").toString();
            n_cart = dbr.get("n_cartella").toString();
            String myselect = "select * from rm_skso_sospensioni where id_skso = " +id_skso+ " and id_sospensione = " +id_sosp+ " and n_cartella = " +n_cart;
            clone = dbc.readRecord(myselect);
            clone.put("tipo_evento", "5");
            updateFlag(dbc,clone);
          }
          if (isInserimento(dbr,"flag_sent")) {
            v_sosp_I.add(sospensione);
          } else {
            v_sosp_V.add(sospensione);
          }
        }
        sosp.close();
      }
    } catch (Exception e) {
      if (dbr!=null) {
        writeOutFile(log_Tracciato2, "\n mkNodoEveSosp() - cart=[" + dbr.get("n_cartella").toString()+ "] RECORD SCARTATO: " + dbr.getHashtable().toString() + " campo=["+ nmFld + "] - " + "exc=["+stackTraceToString(e) +"]");
      }
      if (sosp!=null) sosp.close();
      e.printStackTrace();
    } finally {
      if (sosp!=null) sosp.close();
    }
  }

  /**
   * Builds a conclusion node per closed skso, with the motive mapped through table RPCONDOM and
   * "99" as fallback. In effettiva the skso is marked through the conclusion flag as event 6, and
   * flag_concl_sent decides between insertion and variation.
   */
  private void mkNodoEveConcl(ISASConnection dbc,ISASCursor concl, Vector v_concl_I,Vector v_concl_V) throws Exception {
    ISASRecord dbr=null;
    String nmFld="";
    try {
      if (concl!=null&&concl.getDimension()>0) {
        while (concl.next()) {
          dbr=concl.getRecord();
          Conclusione conclusione = new Conclusione();
          nmFld="pr_data_chiusura";
          conclusione.setDataAD((dbr.get("pr_data_chiusura")!=null?dbr.get("pr_data_chiusura").toString():""));
          nmFld="pr_motivo_chiusura";
          conclusione.setMotivazione(eveUtil.getTabVociCodReg(dbc,"RPCONDOM",dbr.get("pr_motivo_chiusura"),"99"));
          if (isEffettiva) {
            ISASRecord skso = null;
            skso = getSkso(dbc,dbr);
            skso.put("tipo_evento", "6");
            updateFlag(dbc,skso);
          }
          if (isInserimento(dbr,"flag_concl_sent")) {
            v_concl_I.add(conclusione);
          } else {
            v_concl_V.add(conclusione);
          }
        }
        concl.close();
      }
    } catch (Exception e) {
      if (dbr!=null) {
        writeOutFile(log_Tracciato2, "\n mkNodoEveConcl() - cart=[" + dbr.get("n_cartella").toString()+ "] RECORD SCARTATO: " + dbr.getHashtable().toString()+ " campo=["+ nmFld + "] - " + "exc=["+stackTraceToString(e)+"]");
      }
      if (concl!=null) concl.close();
      e.printStackTrace();
    } finally {
      if (concl!=null) concl.close();
    }
  }

  /**
   * Fills the common part, then attaches only the non-empty event arrays; empty vectors leave the
   * node's arrays unset.
   */
  private void mkNodoAssistenza2(ISASConnection dbc,ISASRecord pc,AssistenzaTracciato2 nodoAssistenza2,String tpTrasm,Vector v_rival,Vector v_erog,Vector v_sosp,Vector v_concl) throws Exception {
    EventiTracciato2 eventi = new EventiTracciato2();
    faiParteComuneTracciato2(dbc,pc,tpTrasm,nodoAssistenza2,eventi);
    if (v_rival.size()>0) {
      Rivalutazione[] rivalutaz = new Rivalutazione[v_rival.size()];
      v_rival.toArray(rivalutaz);
      eventi.setRivalutazione(rivalutaz);
    }
    if (v_erog.size()>0) {
      Erogazione[] erogaz = new Erogazione[v_erog.size()];
      v_erog.toArray(erogaz);
      eventi.setErogazione(erogaz);
    }
    if (v_sosp.size()>0) {
      Sospensione[] sospens = new Sospensione[v_sosp.size()];
      v_sosp.toArray(sospens);
      eventi.setSospensione(sospens);
    }
    if (v_concl.size()>0) {
      Conclusione[] conclu = new Conclusione[v_concl.size()];
      v_concl.toArray(conclu);
      eventi.setConclusione(conclu);
    }
    nodoAssistenza2.setEventi(eventi);
    return;
  }

	// ---- from FlussiADRSAMarcheEJB.7.java ----
  //******************************************************************************************
  // parte comune dei record del Tracciato 2: trasmissione, assistito, erogatore e presa in carico
  //******************************************************************************************
  private void faiParteComuneTracciato2(ISASConnection dbc, ISASRecord pc, String tpTrasm, AssistenzaTracciato2 assistenza, EventiTracciato2 eventi) throws Exception {
    // Trasmissione
    Trasmissione trasmissione = new Trasmissione();
    trasmissione.setTipo(tpTrasm);
    assistenza.setTrasmissione(trasmissione);

    // AssistitoDOM
    AssistitoDomTracciato2 assistito = new AssistitoDomTracciato2();
    // In non-anonymised mode cod_fisc must already be in pc; getDatiAnagr copies it there before
    // this runs.
    String n_cartella = pc.get("n_cartella").toString();
    if (isNonAnominizzata) {
      assistito.setIdentificativoUnivoco(pc.get("cod_fisc").toString());
    }
    else {
      assistito.setIdentificativoUnivoco(n_cartella);
    }
    
    assistenza.setAssistito(assistito);

    // Erogatore
    ErogatoreDom erogatore = new ErogatoreDom();
    erogatore.setCodiceASL(codAziConf);
    erogatore.setCodiceRegione(codRegConf);
    assistenza.setErogatore(erogatore);

    // PresaInCarico
    PresaInCaricoTracciato2 presaInCarico = new PresaInCaricoTracciato2();
    
    // May replace an earlier-year start date with 1 January of the period's year.
    String dtPC = getDtPC_realOrNot(pc.get("pr_data_puac").toString());
LOG.debug("FlussiADRSAMarcheEJB.faiParteComuneTracciato2(): cart=["+n_cartella+"] - dtPC OLD=["+pc.get("pr_data_puac").toString()+" - dtPC NEW=["+dtPC+"]"); 
      
    // Data PresaInCarico in formato aaaa-mm-gg
    presaInCarico.setData(formatData(dtPC));
    eventi.setPresaInCarico(presaInCarico);
  }

  /**
   * Record-based test: false only when the flag is 1, 3 or 5; null, blank and every other value, 6
   * included, mean insertion.
   */
  private boolean isInserimento(ISASRecord dbr, String field_flag) throws Exception {
    if (dbr.get(field_flag) != null && ISASUtil.valida(dbr.get(field_flag).toString()))
      if (dbr.get(field_flag).toString().equals("1") || dbr.get(field_flag).toString().equals("3") || dbr.get(field_flag).toString().equals("5"))
        return false;
    return true;
  }

  /**
   * String-based test: true only for null, "", "0", "2" or "4"; every other value, 6 included,
   * means variation.
   */
  private boolean isInserimento(String flag) throws Exception {
    if (flag != null && !flag.equals("0") && !flag.equals("2") && !flag.equals("4") && !flag.equals(""))
        return false;
    return true;
  }
  /**
   * With FLUX_MIN_CHIUAMM set, a presa in carico from an earlier year is dated 1 January of the
   * period's year; only the years are compared.
   */
  private String getDtPC_realOrNot(String dtPC) throws Exception {
	boolean isPCAnniPrecedenti = Integer.parseInt(data_inizio.substring(0, 4)) > Integer.parseInt(dtPC.substring(0, 4));
	if (isConChiuEPreseCarAmministr && isPCAnniPrecedenti)
      return data_inizio.substring(0, 4) + "-01-01"; // impongo il 1 gennaio dell'anno di inizio flusso
    return dtPC;
  }

  // codice catastale del comune di nascita, preso dal codice fiscale
  private String getCatastaleNascita(String codFiscale) {
    return codFiscale.substring(11, 15);
  }

  //******************************************************************************************
  // query che seleziona le cartelle con eventi (rivalutazioni, erogazioni, sospensioni, conclusioni)
  //******************************************************************************************
  private String selezionaAssistitixTracciato2(ISASConnection dbc, boolean isEstrazDic) throws Exception {
	String rivalutazioni = getDatiFlussoRivalutazione(dbc);
	
	String critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data_prest");
    String erogazioni_accessi = faiSelectEro(dbc,"EROGAZIONE (Accessi)", "interv", "int_data_prest",critxCasiNoSocNoSosp, false);
	critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data");
	String erogazioni_mmg   =  faiSelectEro(dbc,"EROGAZIONE (MMG)", "intmmg", "int_data", critxCasiNoSocNoSosp, true);
    String filtroNotSent = getFiltroNotSent("a","flag_sent","");
	// Suspensions need a start date and are matched to zone or district on that date.
	String ultCrit_S = " AND dt_sospensione_inizio IS NOT NULL";
    String critxPCZonaDistr = faiCritxCasiZonaDistr("dt_sospensione_inizio");
    String sospensioni = faiSelectDt1OrDt2Compresa(dbc,"SOSPENSIONI", "rm_skso_sospensioni", "dt_sospensione_inizio","dt_sospensione_fine", filtroNotSent+ultCrit_S+critxPCZonaDistr);
    
    filtroNotSent = getFiltroNotSent("a","flag_concl_sent","");
    critxPCZonaDistr = faiCritxCasiZonaDistr("pr_data_chiusura");
    String conclusioni  = faiSelectDtCompresa(dbc,"CONCLUSIONE", "rm_skso", "pr_data_chiusura",filtroNotSent+critxPCZonaDistr);
    
    String select   = faiSelectDistinctCartella(rivalutazioni)+
    				  " UNION "+faiSelectDistinctCartella(erogazioni_accessi)+
    				  " UNION "+faiSelectDistinctCartella(erogazioni_mmg)+
    				  " UNION "+faiSelectDistinctCartella(sospensioni)+
    				  " UNION "+faiSelectDistinctCartella(conclusioni);
    myPrint("\n\n"+"********** Query di selezione cartelle x Eventi: ["+select+"] *************"+"\n");
    
    return select;
  }

  /**
   * The inner query must expose n_cartella and id_skso columns.
   */
  private String faiSelectDistinctCartella(String select) {
  	return "SELECT DISTINCT n_cartella,id_skso FROM ("+select+")";
  }

 //******************************************************************************************
 // imposta codice distretto e usl e regione di residenza a partire dal comune di residenza (anche x estero)
 //******************************************************************************************
   private boolean getUslRegZonaRes(ISASRecord dbrA, ISASConnection dbc) throws Exception {
  try {
    String cod_comune = (String) dbrA.get("citta");
    String SelectComuni = "";
    ISASRecord dbComuni = null;
    boolean comuneOk = checkComRes(dbrA);
    if (comuneOk) {
      SelectComuni = "SELECT TRIM(cod_ist) reszona, cod_reg, cod_usl, cod_distretto FROM comuni WHERE codice = '"+cod_comune+"'";
      dbComuni = dbc.readRecord(SelectComuni);
      if (dbComuni != null) {
        // Se straniero prendo cod.reg=999 e usl=999:
        boolean isEstero=cod_comune.startsWith("999");
        if (isEstero) {
          dbrA.put("resreg","999");
          dbrA.put("resusl","999");
          dbrA.put("rescom","999999"); // x indicare straniero
          String statoEstero = cod_comune.substring(3);
          dbrA.put("resstato", decodeCittadinanza(dbc,statoEstero));
        }
        else {
          if ((String) dbComuni.get("cod_reg") != null &&
            !((String) dbComuni.get("cod_reg")).trim().equals(""))
             dbrA.put("resreg", ((String) dbComuni.get("cod_reg")));
          // con estrazione per area prendo cod_usl, altrimenti il codice del distretto
          String campo_asl_res = estr_flussi_x_area ? "cod_usl" : "cod_distretto";
          if ( (String) dbComuni.get(campo_asl_res) != null &&
              !((String) dbComuni.get(campo_asl_res)).trim().equals("")) {
            dbrA.put("resusl", estr_flussi_x_area ? dbComuni.get(campo_asl_res).toString() : dbComuni.get(campo_asl_res).toString().substring(1, 4));
          }
        } // normale
      } // trovato dbComuni
      else {
        comuneOk = false;
      }
    } // check x se valido
    return comuneOk;
  }
  catch (Exception e1) {
    System.out.println(">>>FLUSSIADRSAMARCHE - "+ e1);
    throw new SQLException("\n Errore eseguendo una ParteComuni() - " + e1);
  }
 }

 //******************************************************************************************
 // controlla se il comune di residenza e' valorizzato e specificato
 //******************************************************************************************
 private boolean checkComRes(ISASRecord dbrA) throws Exception {
   String  cart = ((Integer)dbrA.get("n_cartella")).toString();
   String comRes = (String)dbrA.get("citta");
   String msgErr = "\n Errore sulla base dati: anagrafica non corretta per la cartella:"+cart;
   boolean tuttoOk = true;
   // altrimenti la seguente mi da errore
   if (comRes == null) {
     msgErr += " - Comune residenza = 'NULL'.";
     tuttoOk = false;
   }
   else if (comRes != null && comRes.trim().equals("")) {
     msgErr += " - Comune residenza = ''.";
     tuttoOk = false;
   }
   else if ( comRes != null && comRes.trim().equals("999999")) {
     msgErr += " - Comune residenza = 'NON SPECIFICATO'.";
     tuttoOk = false;
   }
   return tuttoOk;
 }

  //******************************************************************************************
  // selezione tutti i parametri di configurazione dal SINSS-NT relativi al Flusso MINISTERIALE 
  //******************************************************************************************
  private void  getValoriConf(ISASConnection dbc) throws Exception {
    String[] arrKeyConf = new String[]{"ADRSA_REG_ERO","ADRSA_ASL_ERO","ADRSA_UBIC","FLUX_MIN_NOANONI","FLUX_MIN_CHIUAMM","FMIN_DIV_TPPREST","FMIN_CHIU_NOACC"};
    h_Conf = EveUtils.leggiConf(dbc,codOper,arrKeyConf);
    if (h_Conf.get("ADRSA_REG_ERO")!=null)
      codRegConf = (String) h_Conf.get("ADRSA_REG_ERO");
    
    if (h_Conf.get("ADRSA_ASL_ERO")!=null && estr_flussi_x_area)
      codAziConf = ((String) h_Conf.get("ADRSA_ASL_ERO")).substring(3,6); // es: prendo 001 da ASL001010
    // altrimenti prendo il codice dal distretto
    else if (cod_distr != null && cod_distr.length() >= 4)
      codAziConf = cod_distr.substring(1,4);
    myPrint(" - getValoriConf: codRegConf=["+codRegConf+"] - codAziConf=["+codAziConf+"]");
  }

  //******************************************************************************************
  // serve x assegnare i campi di un resultset sorgente (dbrS) al record destinazione (dbrD)
  //******************************************************************************************
  private void copiaInfoToDbr(ISASRecord dbrS, ISASRecord dbrD, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
    if (dbrS == null || dbrD == null) {
      System.out.println(">>>FLUSSIADRSAMARCHE - copiaInfoToDbr: recSource NULL=["+(dbrS == null)+"] - recDrain NULL=["+(dbrD == null)+"]");
      infoAssistitoFlussiSiad.setPuntoEccezione(6);
      return;
    }
    String cognome = ISASUtil.getValoreStringa(dbrS,"cognome");
    String nome = ISASUtil.getValoreStringa(dbrS,"nome");
    infoAssistitoFlussiSiad.setCognome(cognome);
    infoAssistitoFlussiSiad.setNome(nome);
    Enumeration enu1 = dbrS.getHashtable().keys();
    while (enu1.hasMoreElements()) {
      String key1 = (String) enu1.nextElement();
      dbrD.put(key1, dbrS.get(key1));
    }
  }

  //******************************************************************************************
  // scrive a log l' inizio esecuzione del flusso
  //******************************************************************************************
  private void faiMsgInizio(String modo,FileOutputStream log) throws Exception {
    writeOutFile(log,"\n\n ***************************************************************************"+
                     "\nINIZIO ELABORAZIONE - dataInizio="+data_inizio+ " - dataFine="+data_fine+
                     "\n modo(P=prova,E=effettivo) = " + modo +
                     "\n ora rilevazione = " + EveUtils.currentTime());
  }

  //******************************************************************************************
  // scrive a log e stampa a video il numero di eventi processati
  //******************************************************************************************
  private void faiMsgNumRec(int conta, int contaR, int contaO, int contaE, String tpEve, FileOutputStream log) throws Exception {
    writeOutFile(log,
    "\n\n Eventi di tipo " + tpEve +
    "\n ora rilevazione = " + EveUtils.currentTime() +
    "\n Num rec letti=["+conta +"] su ["+contaR+"]"+
    "\n Num rec ok=["+contaO+"]"+
    "\n Num rec errori=["+contaE+"]\n");

    System.out.println(
    "\n\n Eventi di tipo " + tpEve +
    "\n ora rilevazione = " + EveUtils.currentTime() +
    "\n Num rec letti=["+conta +"] su ["+contaR+"]"+
    "\n Num rec ok=["+contaO+"]"+
    "\n Num rec errori=["+contaE+"]\n");
  }

  //******************************************************************************************
  // completo di spazi o di zeri i campi numerici o testuali
  //******************************************************************************************
  private String completaLung(Object val, String tipo, String lung) throws Exception {
    if (val == null || val.toString().trim().equals("null") || val.toString().trim().equals(""))
    {
         val = eveUtil.addSpaces("",Integer.parseInt(lung),eveUtil.ADD_DOPO);
    }
    else
    {
      if (val.toString().trim().equals("#")) {
        val = "0";
        val = eveUtil.addZeros(val.toString().trim(),Integer.parseInt(lung),eveUtil.ADD_DOPO);
        return val.toString().replaceAll("0"," ");
      }
      if (tipo.equals("C"))
        val = eveUtil.addSpaces(val.toString().trim(),Integer.parseInt(lung),eveUtil.ADD_DOPO);
      else if (tipo.equals("N"))
        val = eveUtil.addZeros(val.toString().trim(),Integer.parseInt(lung),eveUtil.ADD_PRIMA);
      // tronco alla lunghezza richiesta
      if (val.toString().length() > Integer.parseInt(lung))
        return val.toString().substring(0, Integer.parseInt(lung));
    }
    return val.toString();
  }

  private void myPrint(String msg) {
    if (mydebug)
      System.out.println(">>>FLUSSIADRSAMARCHE:  "+msg);
  };

  /**
   * First four characters of the date; "" stays "".
   */
  private String getAnnoFromData(String data) {
    if (!data.equals(""))
      return data.substring(0, 4);
    return "";
  }

  //******************************************************************************************
  // normalizza la data nel formato aaaa-mm-gg
  //******************************************************************************************
  private String formatData(String data) {
    if (!data.equals(""))
      return data.substring(0, 4) + "-" + data.substring(5, 7) + "-" + data.substring(8, 10);
    return "";
  }

  //******************************************************************************************
  // elaborazione degli XML dei due tracciati; true se entrambi risultano validi
  //******************************************************************************************
  private boolean inviaXml() {
    boolean ret = false;
    System.out.println("\n\n\n>>>FLUSSIADRSAMARCHE - inviaXml "+arrNomi[0]);
    try {
      String ret1,ret2;
      // the .csv of each track, which registraEstrazione puts into the zip
      FileUtils.writeStringToFile(new File(path + arrNomi[0] + ".csv"), siadAssistenza1.to_String(), "UTF-8");
      FileUtils.writeStringToFile(new File(path + arrNomi[1] + ".csv"), siadAssistenza2.to_String(), "UTF-8");
      ret1 = FlsManager.processaFls(siadAssistenza1, arrNomi[0], log_Tracciato1, isEffettiva);
      ret2 = FlsManager.processaFls(siadAssistenza2, arrNomi[1], log_Tracciato2, isEffettiva);
      System.out.println("\n\ninviaXml - siadAssistenza1: ret1=["+ret1+"]");
      System.out.println("inviaXml - siadAssistenza1: ret2=["+ret2+"]\n\n");
      
      ret = ret1.contains("XML Document is valid") && ret2.contains("XML Document is valid");
    }
    catch (Exception e){
      System.out.println("inviaXml schede del tipo A0 "+e.getMessage());
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Replace all occurrences of a String within another String.
   *
   * @param string
   *            String to examine
   * @param replace
   *            String to replace
   * @param replaceWith
   *            String to insert
   * @return a StringBuffer with the replacements
   */

  private static StringBuffer replace(char[] string, char[] replace,
      char[] replaceWith) {

    StringBuffer sb = new StringBuffer();
    // Scan the input string, looking for occurrences of
    // the replace pattern
    for (int i = 0; i < string.length; i++) {
      // If the replace pattern occurs at this position,
      // append the replacement string to the output
      if(string[i] == replace[0]) {
        boolean found = true;
        for (int j = 0; j < replace.length; j++) {
          if (i + j >= string.length || string[i + j] != replace[j]) {
            found = false;
            break;
          }
        }
        // Pattern found
        if (found) {
          sb.append(replaceWith);
          // Skips past the match so matches never overlap: replace("aaa", "aa", "b") gives "ba".
          i += replace.length-1;
          continue;
        }
      }
      sb.append(string[i]);
    }
    return sb;
  }

  /**
   * Replace all occurrences of a String within another String.
   *
   * @param string
   *            String to examine
   * @param replace
   *            String to replace
   * @param replaceWith
   *            String to insert
   * @return a String with the replacements
   */
  public static String replace(String string,String replace,String replaceWith) {
    return replace(string.toCharArray(), replace.toCharArray(), replaceWith.toCharArray()).toString();
  }

  /**
   * The literal text "null" also counts as blank.
   */
  public static boolean isNullOrBlank(Object o) {
    if (o==null || o.toString().trim().equals("") || o.toString().trim().equals("null"))
      return true;
    else
      return false;
  }

  /**
   * Maps "0" to "1", "1" to "2" and any other value to "3".
   */
  private String encodeAutonomiaMobilitaSupporto(String s) {
    // intesAdl
//f378f378,1,Assistito dotato di autonomia e deambulante
//f378f378,2,Assistito che necessita di supporto per la deambulazione
//f378f378,3,Assistito bisognoso di trasferimenti assistiti e non deambulante
    // tracciatoSIAD-ADRSA
//0=Assistito dotato di autonomia e deambulante
//1=Assistito dotato di autonomia e che necessita di supporto per la deambulazione
//2=Assistito dotato di autonomia, bisognoso di trasferimenti assistiti e non deambulante.    
    if (s.equals("0"))
      return "1";
    else if (s.equals("1"))
      return "2";
    else
      return "3";
  }

  /**
   * null and "0" become "2"; other values pass unchanged.
   */
  private String encodeBisogno(Object o) {
    if (o==null)
      return "2";
    String s = o.toString();
    if (s.equals("0"))
      return "2";
    else
      return s;
  }

  /**
   * Converts an ISTAT country code to ISO 3166 alpha-2 through naz_istat_iso3166; "" when not
   * found.
   */
  private String decodeCittadinanza (ISASConnection dbc, String cittadinanza) 
throws Exception {
  String ret = "";
  String select = "SELECT * FROM naz_istat_iso3166 WHERE cod_istat = '"+cittadinanza+"'";

  ISASRecord dbr = dbc.readRecord(select);
  if (dbr!=null && dbr.get("iso3166_a2")!=null) {
    ret = dbr.get("iso3166_a2").toString();
  }
  return ret;
}

/**
 * Normalises an amount with a dot: "12.5" becomes "12.50". A one-digit decimal part gets a zero
 * appended, longer decimals are kept, and an unparsable integer part leaves "0.00".
 */
public static String formattaQuota(String quota) {
    String intero = "0";
    String decimale = "00";       
    String finale = intero + "." +decimale ;
    if (!isNullOrBlank(quota)) {
        try {
            if (quota.indexOf(".")>0) {
                intero = quota.substring(0,quota.indexOf("."));
                decimale  = quota.substring(quota.indexOf(".")+1);
            }
            int qint = new Integer(intero).intValue();
            finale = qint + "." + (decimale.length() < 2 ? decimale+"0" : decimale);       
        }catch (NumberFormatException n) {
            // Ignoriamo la conversione
            n.printStackTrace();
        }
    }

    return finale;
}

/**
 * Null, blank and "null" become "" before zero padding to lung.
 */
private String AddZeroPrima(Object val, String lung) throws Exception {
  if (val==null || val.toString().trim().equals("null") || val.toString().trim().equals(""))
  {
    val = "";
  }
  val = eveUtil.addZeros(val.toString().trim(),Integer.parseInt(lung),eveUtil.ADD_PRIMA);
  return val.toString();
}
/**
 * Key query to re-read one access row. MMG rows are keyed by year, month, doctor, service type,
 * date, prestazione and cartella; interv rows by year and counter.
 */
private String faiSelectErogPerChiave(ISASConnection dbc, ISASRecord dbrE, boolean isMmg)
throws Exception {
	String sel = "";
	if (isMmg) // erogazioni MMG
		sel =  "SELECT * FROM intmmg  WHERE int_anno= '"+dbrE.get("int_anno").toString()+"'"+
		   " AND int_mese= '"+dbrE.get("int_mese").toString()+"'"+
	       " AND int_medico = '"+dbrE.get("int_medico").toString()+"'"+
	       " AND int_tipo_pres = '"+dbrE.get("int_tipo_pres").toString()+"'"+
	       " AND int_data  = "+dbc.formatDbDate(dbrE.get("int_data").toString())+
	       " AND int_prestaz = '"+dbrE.get("int_prestaz").toString()+"'"+
	       " AND int_cartella = "+dbrE.get("int_cartella").toString();
	else  // accessi
		sel = "SELECT * FROM interv  WHERE int_anno= '"+dbrE.get("int_anno").toString()+"'"+
	    	 " AND int_contatore = "+dbrE.get("int_contatore").toString();
	return sel;
}

	// ---- from FlussiADRSAMarcheEJB.8.java ----
  private ISASRecord getRecordErogazione(ISASConnection dbc, ISASRecord dbr, boolean isMmg) throws Exception {
    String sel = faiSelectErogPerChiave(dbc, dbr, isMmg);
    ISASRecord dbrE = dbc.readRecord(sel);
    if (dbrE != null) {
      return dbrE;
    } else {
      throw new Exception(">>>FLUSSIADRSAMARCHE: updateFlagErogazione(): recErog NULLO!!");
    }
  }

  /**
   * Returns an empty string, so callers' criteria receive no extra condition from it.
   */
  private String faiCritxCasiAttiviAllaDt(ISASConnection dbc, String dtRif) throws Exception {
    String sel = "";
    return sel;
  }

  /**
   * Excludes prese in carico suspended on dtRif, including open-ended suspensions.
   */
  private String faiCritxCasiNonSospAllaDt(ISASConnection dbc, String dtRif) throws Exception {
    String crit = " AND NOT EXISTS(SELECT * FROM rm_skso_sospensioni c";
    crit += " WHERE c.n_cartella = a.n_cartella";
    crit += " AND c.id_skso = a.id_skso";
    crit += " AND c.dt_sospensione_inizio <= " + dbc.formatDbDate(dtRif);
    crit += " AND ((c.dt_sospensione_fine IS NULL) OR (c.dt_sospensione_fine >= " + dbc.formatDbDate(dtRif) + "))";
    crit += ")";
    return crit;
  }

  /**
   * Requires no interv access and no MMG access of type 3 after dtRif for the cartella.
   */
  private String faiCritxNoPrestDallaDt(ISASConnection dbc, String dtRif) throws Exception {
    String crit_interv = " AND NOT EXISTS(" + faiSelIntervDallaDt(dbc, "a.n_cartella", dtRif) + ")";
    String crit_mmg = " AND NOT EXISTS(" + faiSelIntMmgDallaDt(dbc, "a.n_cartella", dtRif) + ")";
    return crit_interv + crit_mmg;
  }

  /**
   * Requires at least one interv or MMG type 3 access after dtRif.
   */
  private String faiCritxSiPrestDallaDt(ISASConnection dbc, String dtRif) throws Exception {
    return " AND ((EXISTS(" + faiSelIntervDallaDt(dbc, "a.n_cartella", dtRif) + "))" + " OR " + "(EXISTS(" + faiSelIntMmgDallaDt(dbc, "a.n_cartella", dtRif) + "))" + ")";
  }

  private String faiCritxCasiPresaCarDopoDt(ISASConnection dbc, String dtRif) throws Exception {
    return " AND a.pr_data_puac > " + dbc.formatDbDate(dtRif);
  }

  private String faiSelIntervDallaDt(ISASConnection dbc, String cart, String dtRif) throws Exception {
    String sel = "SELECT * FROM interv i";
    sel += " WHERE i.int_cartella = " + cart;
    sel += " AND i.int_data_prest > " + dbc.formatDbDate(dtRif);
    return sel;
  }

  private String faiSelIntMmgDallaDt(ISASConnection dbc, String cart, String dtRif) throws Exception {
    String sel = "SELECT * FROM intmmg m";
    sel += " WHERE m.int_cartella = " + cart;
    sel += " AND m.int_data > " + dbc.formatDbDate(dtRif);
    sel += " AND m.int_tipo_pres = '3'";
    return sel;
  }

  /**
   * Appends administrative conclusions for one skso to the conclusions already on the node. Each
   * selected row first gets its anagrafica, which can throw and discard the node; the combined
   * array replaces the old one.
   */
  private void aggiungiConclAmministr(ISASConnection dbc, String n_cartella, String id_skso, AssistenzaTracciato2 nodoAssistenza2, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
    myPrint("aggiungiConclAmministr -> INIZIO");
    ISASRecord recPC = null;
    ISASCursor dbcur = null;
    try {
      EventiTracciato2 evTr2 = nodoAssistenza2.getEventi();
      Conclusione[] arrConcl_ini = evTr2.getConclusione();
      Conclusione[] concl_CA = null;
      Conclusione[] arrConcl_fin = null;
      int dimArrConclIni = 0;
      if (arrConcl_ini != null) {
        dimArrConclIni = arrConcl_ini.length;
      }
      String selConclAmministr = faiSelConclAmministr(dbc, n_cartella, id_skso);
      dbcur = dbc.startCursor(selConclAmministr);
      if (dbcur != null) {
        Conclusione conclAmministr = null;
        Vector vettConcl = new Vector();
        while (dbcur.next()) {
          recPC = dbcur.getRecord();
          if (recPC != null) {
            getDatiAnagr(dbc, recPC, ((Integer)recPC.get("n_cartella")).intValue(), log_Tracciato2, infoAssistitoFlussiSiad);
            conclAmministr = getConclAmministr(dbc, recPC);
            if (conclAmministr != null) {
              vettConcl.add(conclAmministr);
            }
          }
        }
        dbcur.close();

        //Aggiungo le conclusioni ai dati esistenti
        concl_CA = new Conclusione[vettConcl.size()];
        vettConcl.toArray(concl_CA);
        arrConcl_fin = new Conclusione[dimArrConclIni + concl_CA.length];
        for (int k=0; k<dimArrConclIni; k++) {
          arrConcl_fin[k] = arrConcl_ini[k];
        }
        for (int k=0; k<concl_CA.length; k++) {
          arrConcl_fin[dimArrConclIni+k] = concl_CA[k];
        }
        evTr2.setConclusione(arrConcl_fin);
        nodoAssistenza2.setEventi(evTr2);
      }
      myPrint("aggiungiConclAmministr -> FINE: dim concl_CA=[" + (concl_CA!=null ? "" + concl_CA.length : "is NULL") + "] - dim  arrConcl_fin=[" + (arrConcl_fin!=null ? "" + arrConcl_fin.length : "is NULL") + "]");
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (dbcur != null) {
          dbcur.close();
        }
      } catch (Exception e) {
        System.out.println(e);
      }
    }
  }

  private String faiSelConclAmministr(ISASConnection dbc) throws Exception {
    return faiSelConclAmministr(dbc, null, null);
  }

  /**
   * dtLimite is six months before data_fine, through DataWI. With FMIN_CHIU_NOACC the union marks
   * prese started by dtLimite without later accesses as '12', and prese with later accesses as
   * '98'. Prese started between dtLimite and data_fine are also marked '98'. Without it, every
   * unsuspended presa started by data_fine gets '98'.
   */
  private String faiSelConclAmministr(ISASConnection dbc, String cart, String id_skso) throws Exception {
    String selConclAmm = null;
    String ultFld = "";

    DataWI dtFine_WI = new DataWI(Integer.parseInt(data_fine.substring(0, 4)), Integer.parseInt(data_fine.substring(5, 7)), Integer.parseInt(data_fine.substring(8, 10)));
    DataWI dtLimite_WI = dtFine_WI.aggiungiMm(-6);
    String dtLimite = dtLimite_WI.getFormattedString2(1);

    String critxCasiAttiviAllaDt = faiCritxCasiAttiviAllaDt(dbc, data_fine);
    String critxNoPrestDallaDt = faiCritxNoPrestDallaDt(dbc, dtLimite);
    String critxSiPrestDallaDt = faiCritxSiPrestDallaDt(dbc, dtLimite);
    String critxCasiNonSospAllaDt = faiCritxCasiNonSospAllaDt(dbc, data_fine);
    String critxCasiPresaCarDopoDt = faiCritxCasiPresaCarDopoDt(dbc, dtLimite);

    String critNCartella = "";
    if (cart != null && !cart.trim().equals("")) {
      critNCartella = " AND a.n_cartella = " + cart + (id_skso != null ? " AND a.id_skso = " + id_skso : "");
    }

    if (isConChiuCasiNoAcc) {
      ultFld = ", '12' mot_chius_amm";
      String sel_daChiu = faiSelectPresaCarAllaDt(dbc, dtLimite, "CONCL_AMMINISTR (1)", critNCartella + critxCasiAttiviAllaDt + critxNoPrestDallaDt + critxCasiNonSospAllaDt, ultFld);
      ultFld = ", '98' mot_chius_amm";
      String sel_daRiap_1 = faiSelectPresaCarAllaDt(dbc, dtLimite, "CONCL_AMMINISTR (2)", critNCartella + critxCasiAttiviAllaDt + critxSiPrestDallaDt + critxCasiNonSospAllaDt, ultFld);
      String sel_daRiap_2 = faiSelectPresaCarAllaDt(dbc, data_fine, "CONCL_AMMINISTR (3)", critNCartella + critxCasiPresaCarDopoDt + critxCasiAttiviAllaDt + critxCasiNonSospAllaDt, ultFld);
      selConclAmm = sel_daChiu + " UNION " + sel_daRiap_1 + " UNION " + sel_daRiap_2;
    } else {
      ultFld = ", '98' mot_chius_amm";
      selConclAmm = faiSelectPresaCarAllaDt(dbc, data_fine, "CONCL_AMMINISTR (4)", critNCartella + critxCasiAttiviAllaDt + critxCasiNonSospAllaDt, ultFld);
    }
    return selConclAmm;
  }

  /**
   * Builds a conclusion dated data_fine. In effettiva it also writes that date and motive into
   * rm_skso and marks the conclusion as sent; it returns null when the skso row is missing.
   */
  private Conclusione getConclAmministr(ISASConnection dbc, ISASRecord pc) throws Exception {
    ISASRecord recSkso = getSkso(dbc, pc);
    Conclusione conclusione = null;
    if (recSkso != null) {
      conclusione = new Conclusione();
      conclusione.setDataAD(data_fine);
      // The closing date is data_fine for every administrative conclusion; the motivation comes
      // from mot_chius_amm, with 12 when it is missing.
      String motChiu = pc.get("mot_chius_amm") != null ? pc.get("mot_chius_amm").toString().trim() : Integer.toString(MOT_CONCL_AMM);
      conclusione.setMotivazione(motChiu);

      if (isEffettiva) {
        recSkso.put("pr_data_chiusura", data_fine);
        recSkso.put("pr_motivo_chiusura", motChiu);
        recSkso.put("tipo_evento", "6");
        updateFlag(dbc, recSkso);
      }
    }
    return conclusione;
  }

  /**
   * Adds administrative prese in carico for those open and unsuspended at the end of the previous
   * year. Each needs a first valutazione and is appended to the tracciato 1 array. Failures set
   * point 13 and only the first stack trace is printed.
   */
  private void generaPresaCarAmministr(ISASConnection dbc) throws Exception {
    myPrint("generaPresaCarAmministr -> INIZIO");
    ISASCursor dbcur = null;
    ISASRecord recPC = null;
    int contaElab = 0;
    int contaOk = 0;
    int contaErr = 0;
    String nmEve = "PRESACAR_AMMINISTR";
    Vector vettoreAssistenza1=null;
    try {
      //INIZIO - Seleziono le prese in carico (schede APERTE all'anno precedente) a partire dalla tabella rm_skso
      String dtFineAnnoPrec = "" + (Integer.parseInt(data_inizio.substring(0, 4)) - 1) + "-12-31";
      String critxCasiAttiviAllaDt = faiCritxCasiAttiviAllaDt(dbc, dtFineAnnoPrec);
      String critxCasiNonSospAllaDt = faiCritxCasiNonSospAllaDt(dbc, dtFineAnnoPrec);
      String sel_daAprire = faiSelectPresaCarAllaDt(dbc, dtFineAnnoPrec, nmEve, critxCasiAttiviAllaDt+critxCasiNonSospAllaDt, "");
      sel_daAprire += " ORDER BY dt_presacar";
      //FINE - Seleziono le prese in carico (schede APERTE all'anno precedente) a partire dalla tabella rm_skso
      dbcur = dbc.startCursor(sel_daAprire);
      if (dbcur!=null) {
        int contaRec = dbcur.getDimension();
        myPrint("generaPresaCarAmministr: N. prese in carico sel: " + contaRec);
        AssistenzaTracciato1 nodoAssistenza1 = null;
        /************************* INIZIO VETTORE TRACCIATO 1 **********************/
        vettoreAssistenza1=new Vector();
        boolean tracciato=false;
        while (dbcur.next()) {
          recPC=dbcur.getRecord();
          if (recPC!=null) {
            nodoAssistenza1 = new AssistenzaTracciato1();
            String nCartella = ISASUtil.getValoreStringa(recPC, "n_cartella");
            InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = new InfoAssistitoFlussiSiad(nCartella, false);
            settaInfoAssistito(dbc, nCartella, infoAssistitoFlussiSiad);
            try {
              getDatiAnagr(dbc, recPC, ((Integer)recPC.get("n_cartella")).intValue(), log_Tracciato1, infoAssistitoFlussiSiad);
              // getValutazione reads pr_data and id_caso from the record.
              ISASRecord dbrVal = getValutazione(dbc, recPC);
              if (dbrVal!=null && !dbrVal.get("pat_prev").toString().startsWith("000")) {
                allineaDiagnosi(dbc, dbrVal);
                costruisciNodoFluAss1xPresaCar(dbc, recPC, dbrVal, nodoAssistenza1);
                vettoreAssistenza1.add(nodoAssistenza1);
                contaOk++;
              } else {
                myPrint("\nSCARTO rec: x prima valutazione (T=0): " + recPC.getHashtable().toString());
                writeOutFile(log_Tracciato1, "\n cart=[" + recPC.get("n_cartella").toString() + "] RECORD SCARTATO x prima valutazione (T=0) non presente: " + recPC.getHashtable().toString());
                if (dbrVal==null) {
                  infoAssistitoFlussiSiad.setPuntoEccezione(4);
                }else{
                  infoAssistitoFlussiSiad.setPuntoEccezione(12);
                }
                contaErr++;
              }
              if (++contaElab>0) {
                if (contaElab%100==0) {
                  faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato1);
                }
              }
            } catch (Exception e) {
              myPrint("\nSCARTO rec: " + recPC.getHashtable().toString());
              if (tracciato==false) {
                e.printStackTrace();
              }
              tracciato=true;
              infoAssistitoFlussiSiad.setPuntoEccezione(13);
              contaErr++;
            }
            aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
          }
        }
        dbcur.close();
        //Aggiungo i dati al vettore esistente
        AssistenzaTracciato1[] ass1_PA = new AssistenzaTracciato1[vettoreAssistenza1.size()];
        vettoreAssistenza1.toArray(ass1_PA);
        AssistenzaTracciato1[] ass1_ini = siadAssistenza1.getAssistenza();
        AssistenzaTracciato1[] ass1_fin = new AssistenzaTracciato1[ass1_ini.length+ass1_PA.length];
        for (int k=0; k<ass1_ini.length; k++) {
          ass1_fin[k]=ass1_ini[k];
        }
        for (int k=0; k<ass1_PA.length; k++) {
          ass1_fin[ass1_ini.length+k]=ass1_PA[k];
        }
        siadAssistenza1.setAssistenza(ass1_fin);
        faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato1);
        /************************ FINE VETTORE TRACCIATO 1 ***********************/
      }
      myPrint("generaPresaCarAmministr -> FINE");
    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (dbcur != null) {
          dbcur.close();
        }
      } catch (Exception e) {
        System.out.println(e);
      }
    }
  }

  /**
   * Riallinea le diagnosi (pat_prev, pat_conco) del record di valutazione con quelle
   * aggiornate sul corrispondente record di scl_valutazione.
   */
  private void allineaDiagnosi(ISASConnection dbc, ISASRecord dbrVal) {
    String punto = ver + "allineaDiagnosi ";
    String nCartella = ISASUtil.getValoreStringa(dbrVal, "n_cartella");
    String data = ISASUtil.getValoreStringa(dbrVal, "data");
    Hashtable<String, String> dati = new Hashtable<String, String>();
    dati.put("n_cartella", nCartella);
    dati.put("data", data);
    String query="select * from scl_valutazione where n_cartella = "+nCartella+" and data = "+formatDate(dbc, data);
    LOG.debug(punto+"Qeuery recupero valutazione>"+query) ;
    // Recomputes the codes through SCBisogniEJB and writes scl_valutazione back. Errors are logged
    // and ignored, so dbrVal keeps its old codes.
    try {
      ISASRecord dbrSclValutazione = dbc.readRecord(query);
      if(dbrSclValutazione != null) {
        SCBisogniEJB scBisogniEJB = new SCBisogniEJB();
        scBisogniEJB.aggiornaPatScValutazione(dati, dbc, dbrSclValutazione);
        LOG.trace(punto+" Dati che aggiorno>"+(dbrSclValutazione != null ? dbrSclValutazione.getHashtable() : " no dati "));
        dbc.writeRecord(dbrSclValutazione);
        dbrVal.put("pat_conco", dbrSclValutazione.get("pat_conco"));
        dbrVal.put("pat_prev", dbrSclValutazione.get("pat_prev"));
      }
    } catch (Exception e) {
      LOG.error(punto+" Errore nel recuperare le diagnosi ", e);
    }

  }

  /**
   * rm_skso rows started by dtRif, with dt_presacar as an alias of pr_data_puac and optional extra
   * columns such as mot_chius_amm.
   */
  private String faiSelectPresaCarAllaDt(ISASConnection dbc, String dtRif, String nmEve, String ulterioriCrit, String ulterioriFld) throws Exception {
    String sel = "SELECT a.*, a.pr_data_puac dt_presacar" + ulterioriFld;
    sel += " FROM rm_skso a";
    sel += " WHERE a.pr_data_puac <= " + dbc.formatDbDate(dtRif);
    sel += ulterioriCrit;
    return sel;
  }

  /**
   * Re-reads the full rm_skso row so updateFlag writes a complete record.
   */
  private ISASRecord getSkso(ISASConnection dbc, ISASRecord pc) throws Exception {
    String selSkso = "SELECT * FROM rm_skso WHERE n_cartella = " + pc.get("n_cartella").toString() + " AND id_skso = " + pc.get("id_skso").toString();
    return dbc.readRecord(selSkso);
  }

	// ---- from FlussiADRSAMarcheEJB.9.java ----
	private void costruisciNodoFluAss1xPresaCar(ISASConnection dbc, ISASRecord dbr, ISASRecord dbrVal, AssistenzaTracciato1 assTr1) throws Exception {
		String nmFld = "";
		try {
			Trasmissione trasmissione=new Trasmissione();
			trasmissione.setTipo("I");
			assTr1.setTrasmissione(trasmissione);
			
			//setto assistito
			nmFld = "n_cartella";
			AssistitoDomTracciato1 assistito = new AssistitoDomTracciato1();
			String n_cartella = dbr.get("n_cartella").toString();
			if (isNonAnominizzata) {
				nmFld = "cod_fisc";
				assistito.setIdentificativoUnivoco(dbr.get("cod_fisc").toString());
			} else {
				assistito.setIdentificativoUnivoco(n_cartella);
			}
			
			DatiAnagraficiDom datianagra=new DatiAnagraficiDom();
			nmFld = "datanascita";
			datianagra.setAnnoNascita(getAnnoFromData(dbr.get("datanascita").toString()));
			nmFld = "cittadinanza";
			String cittad = "XX";
			if (dbr.get("cittadinanza") != null)
				cittad = decodeCittadinanza(dbc,dbr.get("cittadinanza").toString());
			datianagra.setCittadinanza(!cittad.trim().equals("") ? cittad : "XX");
			datianagra.setDataNascita(dbr.get("datanascita").toString());
			nmFld = "genere";
			datianagra.setGenere(decodeGenere(dbr.get("genere").toString()));
			
			Residenza res=new Residenza();
			nmFld = "rescom";
			res.setComune(dbr.get("rescom")!=null?dbr.get("rescom").toString():"999");
			nmFld = "resreg";
			res.setRegione(dbr.get("resreg")!=null && !dbr.get("resreg").toString().trim().equals("000") && 
							!dbr.get("resreg").toString().trim().equals("")?dbr.get("resreg").toString():"999");
			nmFld = "resusl";
			res.setASL(dbr.get("resusl")!=null && !dbr.get("resusl").toString().equals("000")?dbr.get("resusl").toString():"999");
			nmFld = "resstato";
			res.setStatoEstero(ISASUtil.validaStringa(dbr, "resstato") ? dbr.get("resstato").toString() : null);
			datianagra.setResidenza(res);
			
			nmFld = "stato_civile";
			datianagra.setStatoCivile(eveUtil.remapStatoCivile(dbc,(String)dbr.get("stato_civile")));
			assistito.setDatiAnagrafici(datianagra);
			assTr1.setAssistito(assistito);
	
			//conviventi
			nmFld = "badante";
			Conviventi conviventi=new Conviventi();
			conviventi.setAssistenteNonFamiliare(ISASUtil.validaStringa(dbr, "badante") ? dbr.get("badante").toString() : "2");
			nmFld = "num_fam";
			conviventi.setNucleoFamiliare(Long.valueOf(dbr.get("num_fam") != null ? dbr.get("num_fam").toString():"0"));
			assTr1.setConviventi(conviventi);
			
			ErogatoreDom erogatore=new ErogatoreDom();
			erogatore.setCodiceASL(codAziConf);
			erogatore.setCodiceRegione(codRegConf);
			assTr1.setErogatore(erogatore);
			
			EventiTracciato1 eventi =new EventiTracciato1();
			PresaInCaricoTracciato1 presaInCarico = new PresaInCaricoTracciato1();
			presaInCarico.setData(data_inizio);
			presaInCarico.setSoggettoRichiedente(Integer.toString(8));
			eventi.setPresaInCarico(presaInCarico);
			
			ValutazioneDomTracciato1 valutazione = getValutazioneDomTracciato1(dbrVal);
			eventi.setValutazione(valutazione);
			assTr1.setEventi(eventi);
		}catch (Exception e) {
			if (dbr != null) {
				writeOutFile(log_Tracciato1, "\n costruisciNodoFluAss1xPresaCar() - cart=["
						+ dbr.get("n_cartella").toString() + "]"
						+ " RECORD SCARTATO: " + dbr.getHashtable().toString() + " campo=[" + nmFld + "]"
						+ " - exc=[" + stackTraceToString(e) + "]" );
			}
			 e.printStackTrace();
			 throw new SQLException("\n Errore eseguendo una costruisciNodoFluAss1xPresaCar - " + e);
		}
	
	} 
	/**
	 * Converts a exception stack trace to a string.
	 * 
	 * @param e
	 * @return the stack trace elements, one per line
	 * @throws NullPointerException if e is null
	 */
	public String stackTraceToString(final Throwable e) {
	    // One stack frame per line, without the exception message.
	    StringBuilder sb = new StringBuilder();
	    for (StackTraceElement element : e.getStackTrace()) {
	        sb.append(element.toString());
	        sb.append("\n");
	    }
	    return sb.toString();
	}
	/**
	 * <b>getValutazione</b>: recupera la valutazione collegata alla cartella e alla presa
	 *                        in carico presa in ingresso
	 * @param ISASConnection dbc 
	 * @param ISASRecord presa in carico 
	 */	
	private ISASRecord getValutazione(ISASConnection dbc, 
			                          ISASRecord recPC) throws Exception{
		ISASRecord dbr  = null;
		String nmEve = "VALUTAZIONE";
		try{
			// Takes the tempo_t 0 valutazione with the latest date not after the case's closing
			// date, for a case not closed before data_inizio.
			String sel = "SELECT a.* FROM scl_valutazione a, caso b " +
			             "WHERE a.n_cartella = b.n_cartella " +
			             "AND a.n_cartella = " + recPC.get("n_cartella").toString() +
		                 " AND b.pr_data = " + dbc.formatDbDate(recPC.get("pr_data").toString()) +
		                 " AND b.id_caso = " + recPC.get("id_caso")+
		                 " AND a.tempo_t = 0" +
	                     " AND a.data IN (SELECT MAX(q.data) FROM scl_valutazione q" +
	                     " WHERE q.n_cartella = a.n_cartella"+
	                     " AND ((q.data <= b.pr_data_chiusura) OR (b.pr_data_chiusura IS NULL))"+
	                     ")"+
					     " AND ((b.pr_data_chiusura IS NULL) OR (b.pr_data_chiusura >= " + dbc.formatDbDate(data_inizio) + "))";
			dbr = dbc.readRecord(sel);

		}catch (Exception e){
			e.printStackTrace();
			myPrint("\nEccezione in getValutazione");
			throw e;
		} 
		return dbr;
	}
	
	/**
	 * restituisce l'inizio di una to_date sul primo giorno del mese (dd-mm-yyyy)
	 */
	private String getInizioMese(int m,String anno){
		String ret="";
		switch (m){
			case 1: ret="to_date('01-01-"+anno;break;
			case 2: ret="to_date('01-02-"+anno;break;
			case 3: ret="to_date('01-03-"+anno;break;
			case 4: ret="to_date('01-04-"+anno;break;
			case 5: ret="to_date('01-05-"+anno;break;
			case 6: ret="to_date('01-06-"+anno;break;
			case 7: ret="to_date('01-07-"+anno;break;
			case 8: ret="to_date('01-08-"+anno;break;
			case 9: ret="to_date('01-09-"+anno;break;
			case 10:ret="to_date('01-10-"+anno;break;
			case 11:ret="to_date('01-11-"+anno;break;
			case 12:ret="to_date('01-12-"+anno;break;
		}
		return ret;
	}

	/**
	 * restituisce l'inizio di una to_date sull'ultimo giorno del mese (dd-mm-yyyy), tenendo conto degli anni bisestili
	 */
	private String getFineMese(int m,String anno){
		// Same opening of a to_date call for the month's last day; February uses isBisestile.
		String ret="";
		switch (m){
			case 1: ret="to_date('31-01-"+anno;break;
			case 2: ret="to_date('"+(isBisestile(anno)?"29":"28")+"-02-"+anno;break;
			case 3: ret="to_date('31-03-"+anno;break;
			case 4: ret="to_date('30-04-"+anno;break;
			case 5: ret="to_date('31-05-"+anno;break;
			case 6: ret="to_date('30-06-"+anno;break;
			case 7: ret="to_date('31-07-"+anno;break;
			case 8: ret="to_date('31-08-"+anno;break;
			case 9: ret="to_date('30-09-"+anno;break;
			case 10:ret="to_date('31-10-"+anno;break;
			case 11:ret="to_date('30-11-"+anno;break;
			case 12:ret="to_date('31-12-"+anno;break;
		}
		return ret;
	}

	/**
	 * verifica se anno e' bisestile
	 */
	private boolean isBisestile(String anno){
		// Century years are leap only when the first two digits divide by 4: "2000" yes, "1900"
		// no; otherwise the last two digits decide.
		if (anno.substring(2,4).equals("00")){
			if (Integer.parseInt(anno.substring(0,2))%4 == 0)
				return true;
			else
				return false;
		}
		if (Integer.parseInt(anno.substring(2,4))%4 == 0)
				return true;
		else
			return false;
	}

	/**
	 * trova la data di inizio mese nel formato yyyy-mm-dd
	 */
	private String getInizioMesexDBR(int m,String anno){
		// Month m gives anno-mm-01; any other m gives "".
		String ret="";
		switch (m){
			case 1: ret=anno+"-01-01";break;
			case 2: ret=anno+"-02-01";break;
			case 3: ret=anno+"-03-01";break;
			case 4: ret=anno+"-04-01";break;
			case 5: ret=anno+"-05-01";break;
			case 6: ret=anno+"-06-01";break;
			case 7: ret=anno+"-07-01";break;
			case 8: ret=anno+"-08-01";break;
			case 9: ret=anno+"-09-01";break;
			case 10:ret=anno+"-10-01";break;
			case 11:ret=anno+"-11-01";break;
			case 12:ret=anno+"-12-01";break;
		}
		return ret;
	}

	/**
	 * trova la data fine mese nel formato yyyy-mm-dd, tenendo conto degli anni bisestili
	 */
	private String getFineMesexDBR(int m,String anno){
		// Month m gives the month's last day; February gives 29 or 28 via isBisestile.
		String ret="";
		switch (m){
			case 1: ret=anno+"-01-31";break;
			case 2: ret=anno+"-02-"+(isBisestile(anno)?"29":"28");break;
			case 3: ret=anno+"-03-31";break;
			case 4: ret=anno+"-04-30";break;
			case 5: ret=anno+"-05-31";break;
			case 6: ret=anno+"-06-30";break;
			case 7: ret=anno+"-07-31";break;
			case 8: ret=anno+"-08-31";break;
			case 9: ret=anno+"-09-30";break;
			case 10:ret=anno+"-10-31";break;
			case 11:ret=anno+"-11-30";break;
			case 12:ret=anno+"-12-31";break;
		}
		return ret;
	}
	/**
	 * Restituisce il maggiore tra due date espresse come yyyy-mm-dd
	 */
	private String getMaxDt(String dt1, String dt2) {
		// Returns dt1 when it is equal to or after dt2, compared through DataWI with dt2 as
		// yyyymmdd.
		DataWI dt1_WI = new DataWI(Integer.parseInt(dt1.substring(0,4)), Integer.parseInt(dt1.substring(5,7)), Integer.parseInt(dt1.substring(8,10)));
		String dt2_amg = dt2.substring(0,4) + dt2.substring(5,7) + dt2.substring(8,10);
		if (dt1_WI.isUguOSucc(dt2_amg))
			return dt1;
		else
		return dt2;
	}
	public static void zipBytes (String filename, ZipOutputStream zos, byte[] input) 
    throws IOException {
		// setSize declares the entry's uncompressed size.
		ZipEntry entry = new ZipEntry(filename);
		entry.setSize(input.length);
		zos.putNextEntry(entry);
		zos.write(input);
		zos.closeEntry();
	}
	/**
	 * Restituisce la minore tra due date espresse come yyyy-mm-dd
	 */
	private String getMinDt(String dt1, String dt2) {
		// Returns dt1 when it is equal to or before dt2.
		DataWI dt1_WI = new DataWI(Integer.parseInt(dt1.substring(0,4)), Integer.parseInt(dt1.substring(5,7)), Integer.parseInt(dt1.substring(8,10)));
		String dt2_amg = dt2.substring(0,4) + dt2.substring(5,7) + dt2.substring(8,10);
		if (dt1_WI.isUguOPrec(dt2_amg))
			return dt1;
		else
		return dt2;
	}

	private void setEndpointPDFService(ISASConnection dbc) throws RemoteException, ISASPermissionDeniedException, DBSQLException, DBMisuseException, ISASMisuseException {
		String punto = ver + "setEndpointPDFService ";

		// The endpoint lives in conf under process SINS and key URL_PDFSERVICE; without it a
		// RemoteException stops the error PDFs.
		String myselect = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND " +
				          " conf_key= 'URL_PDFSERVICE'";
		LOG.debug(punto + " query" + myselect );
		ISASRecord dbr = dbc.readRecord(myselect);
		if (dbr == null)	
			throw new RemoteException("Inserire endopoint in conf");
		ENDPOINT_ROOT = dbr.get("conf_txt").toString();
	}
public static void addEntry (String filename, byte[] input, ZipOutputStream zos) 
			throws IOException {
		// Writes one whole entry and closes it, so calls can follow one another on the same
		// stream.
		ZipEntry entry = new ZipEntry(filename);
		entry.setSize(input.length);
		zos.putNextEntry(entry);
		zos.write(input);
		zos.closeEntry();
}	
}
