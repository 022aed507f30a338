/*
 * Extracts residential-care admissions, discharges and evaluations for a period and turns them
 * into two XML tracks, plus per-track log and error-report PDF files. Two public entry points, one
 * for a preview run and one for an effective run, both go through estrazioneFlussi. That method
 * fills the shared instance fields (period, zone, district, mode, file names, open streams) that
 * every later step reads. elaboraFlussiXmlFAR then builds track 1 and track 2 inside one
 * transaction, validates both through FlsManager and, in effective mode, stamps sent flags and
 * registers the run. Error PDFs come from a remote PDF service, and registraEstrazione zips every
 * output file into the flussi_far_elab row keyed by ticket.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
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
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AmmissioneResTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AmmissioneResTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoResTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoResTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.DatiAnagraficiRes;
import it.pisa.seldelor.sinssnt.flussi_min.Dimissione;
import it.pisa.seldelor.sinssnt.flussi_min.ErogatoreRes;
import it.pisa.seldelor.sinssnt.flussi_min.FlsManager;
import it.pisa.seldelor.sinssnt.flussi_min.FlsProperties;
import it.pisa.seldelor.sinssnt.flussi_min.FlsResSemiresTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.FlsResSemiresTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.LivelloFragilita;
import it.pisa.seldelor.sinssnt.flussi_min.PrestazioneResTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.PrestazioneResTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Residenza;
import it.pisa.seldelor.sinssnt.flussi_min.RichiestaInserimento;
import it.pisa.seldelor.sinssnt.flussi_min.TariffaApplicata;
import it.pisa.seldelor.sinssnt.flussi_min.ValutazioneRes;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.util.dateutility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;


import org.apache.commons.io.FileUtils;

/**
 * Keeps all per-run state in instance fields, so one instance must not run two extractions at
 * once; each public call resets only the fields it assigns.
 */
public class FlussiFARMarcheEJB extends SINSSNTConnectionEJB {
	/**
	 * Stub for the remote PDF service; set by setPDFServicePort from ENDPOINT_ROOT before each
	 * printPdf call.
	 */
	private PrintPDFServiceInterface port = null;
	static PrintPDFService service = new PrintPDFServiceLocator();
	private XMLManager XmlM = new XMLManager();
	/**
	 * Static, so the endpoint read from conf by setEndpointPDFService is shared by every instance
	 * of the class.
	 */
	private static String ENDPOINT_ROOT;

	int progr_eventoVal = 0;

	/**
	 * Month and year from the request; they go into every output file name and into the
	 * flussi_far_db row.
	 */
	private String mese = "";
	private String anno = "";
	/**
	 * Period bounds produced by dateutility; every date filter in the selects and the anagraphic
	 * lookup uses them.
	 */
	private String data_inizio = "";
	private String data_fine = "";
	/**
	 * Filled by getValoriConf and written into every Erogatore node and into the asl_ero/reg_ero
	 * fields of each record.
	 */
	private String codAziConf = ""; // codice ASL
	private String codRegConf = ""; // codice Regione
	private String cod_zona = "";
	private String cod_distr = "";
	/**
	 * Set from the presence of the "effettiva" key; chooses file naming, the sent-flag filter, and
	 * whether flags and the registration row are written.
	 */
	private boolean isEffettiva = false;
	/**
	 * Read from conf key FAR_X_AREA only in effective mode; when true the district is dropped from
	 * names, filters and the registration row.
	 */
	private boolean estr_flussi_x_area = false;

	/**
	 * From conf key FAR_ON_RUG; when true, evaluations are read from rugval instead of
	 * scl_valutazione.
	 */
	private boolean valutaz_on_rug = false;

	/**
	 * Start of the current run; insertFile stores the elapsed milliseconds since this value.
	 */
	private long start_time = 0;
	/**
	 * Operator stored on the registration row and passed to EveUtils.leggiConf; a request's
	 * cod_operatore replaces it.
	 */
	private String codOper = "ADMIN";

	ServerUtility su = new ServerUtility();
	EveUtils eveUtil = new EveUtils();

	/**
	 * Gates the console output of myPrint.
	 */
	private boolean mydebug = true;

	/**
	 * Root object of track 1; its Prestazione array is filled from vettoreAssistenza1 before
	 * FlsManager processes it.
	 */
	private FlsResSemiresTracciato1 farAssistenza1 = null;

	/**
	 * Track 1 nodes collected while the admission cursor is read; recreated at each run of
	 * flussoAssistenza_Tracciato1.
	 */
	private Vector vettoreAssistenza1;
	

	/**
	 * Track 2 nodes, one per evaluation row that is built without an exception.
	 */
	private Vector vettoreAssistenza2;

	/**
	 * Column names of the eight treatment fields, in the order used to build the compacted
	 * treatment list of track 2.
	 */
	private String[] trattamenti_spec = { "tratt_spec_sngpeg", "tratt_spec_dialisi", "tratt_spec_alimparenterale",
			"tratt_spec_altritrattamenti", "tratt_spec_ulcere", "tratt_spec_ossigenoterapia", "tratt_spec_respiratorie",
			"tratt_spec_tracheostomia" };

	/**
	 * Assistiti whose record raised an exception, split by track; each list becomes the table of
	 * its error PDF.
	 */
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato1 = new Vector<InfoAssistitoFlussiSiad>();
	private Vector<InfoAssistitoFlussiSiad> listaErroriProceduraTracciato2 = new Vector<InfoAssistitoFlussiSiad>();

	private static final String CTS_TRACCIATO2 = "tracciato2";
 
	private static final String CTS_TRACCIATO1 = "tracciato1";

	/**
	 * Derived table joining rm_skso, rm_skso_mmg and zk_rsa_ricoveri for tipocura '3'. It maps
	 * p_cod_org to cod_prestaz through a DECODE and computes the qta_* amounts as maxima over open
	 * tariff rows (ass_datfit null). qta_ute, qta_ass, qta_fam and qta_com use tariffs with
	 * tar_sansoc 2; qta_ssr uses tar_sansoc 1. Both track selects embed it with alias a or t1.
	 */
	private static final String FAR_TAB1 = "(SELECT a.n_cartella, a.id_skso, a.data_presa_carico_skso, a.caregiver_nome, a.caregiver_cognome, a.caregiver_telefono, a.caregiver_grado_parentela, nvl(a.flag_sent,0) flag_sent, a.data_sent, a.flag_concl_sent, a.data_concl_sent, a.progr_sent, a.progr_concl_sent, b.richiedente,b.tipocura,b.stato_civile,b.num_fam,b.badante, b.cod_distretto,b.cod_zona, 1 as tipo_evento,c.P_COD_ISTITUTO erog_codstrutaster,c.n_ricovero,(select cod_reg from titstu where codice_ts = nvl(c.RIC_TITOLO_STUDIO,0)) titolostudio,(select cod_reg from staciv where cd_civ = nvl(c.RIC_STATO_CIVILE,0)) statocivile,c.RIC_VALUTATO ammis_valutaz,c.RIC_RICHIEDENTE ammis_inizia,c.RIC_PROVENIENZA ammis_strutpro,c.RIC_DATDIM data_dimissione,c.RIC_MOTDIM motivo_dimissione,c.RIC_DATRIC ammis_data,DECODE(trim(c.p_cod_org),'01','R2','02','R2','03','R2D','04','R3','05','R3','06','SR2','07','SR1','08','R1') cod_prestaz,(select nvl(max(NVL(ass_quoass,0) + NVL(ass_quofam,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = c.n_cartella "
			+ " AND t.n_ricovero = c.n_ricovero AND t.ass_codtar IN (SELECT tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 2) AND t.ass_datfit is NULL) qta_ute,(select nvl(max(NVL(ass_quoass,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = c.n_cartella "
			+ " AND t.n_ricovero = c.n_ricovero AND t.ass_codtar IN (SELECT tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 2) AND t.ass_datfit is NULL) qta_ass,(select nvl(max(NVL(ass_quofam,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = c.n_cartella "
			+ " AND t.n_ricovero = c.n_ricovero AND t.ass_codtar IN (SELECT tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 2) AND t.ass_datfit is NULL) qta_fam,(select nvl(max(NVL(ass_quocom,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = c.n_cartella "
			+ " AND t.n_ricovero = c.n_ricovero AND t.ass_codtar IN (SELECT tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 2) AND t.ass_datfit is NULL) qta_com,(select nvl(max(NVL(ass_quousl,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = c.n_cartella"
			+ " AND t.n_ricovero = c.n_ricovero AND t.ass_codtar IN (SELECT t1.tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 1) AND t.ass_datfit is NULL) qta_ssr"
			+ " FROM rm_skso a join  rm_skso_mmg b  on a.n_cartella = b.n_cartella and a.id_skso = b.id_skso join zk_rsa_ricoveri c  on c.n_cartella = a.n_cartella"
			+ " and c.id_skso = a.id_skso WHERE b.tipocura = '3')";

	/**
	 * Root object of track 2, created when the evaluation cursor opens.
	 */
	private FlsResSemiresTracciato2 farAssistenza2 = null;
	/**
	 * Log streams are opened in append mode, while the PDF streams truncate their files; all four
	 * are opened in estrazioneFlussi.
	 */
	private FileOutputStream log_Tracciato1;
	private FileOutputStream log_Tracciato2;
	private FileOutputStream pdf_Tracciato1;
	private FileOutputStream pdf_Tracciato2;

	/**
	 * Configuration values read by getValoriConf.
	 */
	Hashtable h_Conf = null;
	/**
	 * Six file names from getNomiFileOut: indexes 0 and 1 are the base names of tracks 1 and 2, 2
	 * and 3 their .log files, 4 and 5 their .pdf files.
	 */
	private String[] arrNomi;
	private String[] dettaglioPdf;
	private int progr;
	private String path;
	/**
	 * Used as a set: the key is n_cartella + "_" + ammis_data of each admission built into track
	 * 1, and the value is always empty.
	 */
	private Hashtable<String, String> prese_carico_estratte = new Hashtable<String, String>();
	private String path_anteprima;
	/**
	 * Prefix placed in front of method labels in log output.
	 */
	private String ver="1- ";
 
	/**
	 * Writes the message using the platform default charset; any write error is printed and
	 * rethrown so the caller's run fails.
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
	 * Builds the names from zone, district, month, year and progr. For example, effective mode
	 * with zona Z, distretto D, area mode off and progr 7 gives "FarT1_AVZ_DIS_D_" + mese + anno +
	 * "_7". Preview mode gives "FarT1_anteprima_AVZ_DIS_D_" + mese + anno with no progressive.
	 * Area mode drops the "_DIS_D" part.
	 */
	private String[] getNomiFileOut(ISASConnection dbc) throws Exception {
		String[] arrNomi = new String[6];
		arrNomi[0] = "FarT1_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "");
		arrNomi[1] = "FarT2_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "");
		arrNomi[2] = "FarT1_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "") + ".log";
		arrNomi[3] = "FarT2_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "") + ".log";
		arrNomi[4] = "FarT1_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "") + ".pdf";
		arrNomi[5] = "FarT2_"+(isEffettiva ? "AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr) : "anteprima_AV"+cod_zona+(estr_flussi_x_area ? "" : "_DIS_"+cod_distr))+"_" + mese + anno + (isEffettiva ? "_" + progr : "") + ".pdf";
		return arrNomi;
	}

	 
	/**
	 * Next value of sequence SEQ_FLUSSI_SIAD through the inherited helper; called only for
	 * effective runs, so a preview keeps whatever progr already holds.
	 */
	private int getProgressivoFlussiFar(ISASConnection dbc) throws Exception{
		return selectProgressivoSequence(dbc, "SEQ_FLUSSI_SIAD");
	}

	/**
	 * RICHIAMATO X ANTEPRIMA
	 */
	public byte[] anteprimaEstrazione(myLogin mylogin, Hashtable h)
			throws Exception {
		
		// Set before login so the elapsed time stored by insertFile covers the whole call.
		start_time = System.currentTimeMillis();
		
		String methodName = ver+"anteprimaEstrazione";
		ISASConnection dbc = null;
		byte[] ret = null;
		String ticket = "";

		try {
			dbc = super.logIn(mylogin);

			// The request must carry a ticket; it keys the flussi_far_elab row and the preview zip
			// name.
			ticket = h.get("ticket").toString();

			// Removing "effettiva" forces estrazioneFlussi into preview mode whatever the caller
			// sent.
			isEffettiva = false;
			h.remove("effettiva");
			// Dropping "TUTTO" leaves cod_distr null, so the select filters by zone only and the
			// preview directory path contains "null".
			if (h.containsKey("distr") && h.get("distr").equals("TUTTO"))
				h.remove("distr");

			// The boolean result is ignored and ret is never assigned, so the method returns null;
			// the zip reaches the caller only through the file and the flussi_far_elab row written
			// by registraEstrazione.
			estrazioneFlussi(dbc, h, ticket); // Elabora Flussi Anteprima
		} catch (Exception e) {
			// Records a failed run (esito 1, no zip) under the same ticket before rethrowing.
			insertFile(dbc, null, ticket, false, isEffettiva);
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}

		return ret;
	}

	/**
	 * 
	 * @param dbc
	 * @param h
	 * @param ticket
	 * @throws Exception
	 */
	private boolean estrazioneFlussi(ISASConnection dbc, Hashtable h, String ticket)
			throws Exception {
		// Reads mese and anno with toString, so both keys must be present; distr and zona may be
		// absent and then stay null.
		String methodName = "estrazioneFlussi";

		mese = h.get("mese").toString();

		anno = h.get("anno").toString();

		cod_distr = (String) h.get("distr");
		
		cod_zona = (String) h.get("zona");

		// Only the presence of the key counts, not its value.
		isEffettiva = h.containsKey("effettiva");
		
		valutaz_on_rug = ISASUtil.getDecode(dbc, "conf", "conf_key", "FAR_ON_RUG", "conf_txt").equals("SI");
		
		if (isEffettiva) {
			// In effective mode progr and the area flag must be set before getNomiFileOut, because
			// the names embed both.
			progr = getProgressivoFlussiFar(dbc);
			estr_flussi_x_area = ISASUtil.getDecode(dbc, "conf", "conf_key", "FAR_X_AREA", "conf_txt").equals("SI");
			// Area mode discards the requested district, so filters, names and the registration
			// row work at zone level.
			if (estr_flussi_x_area) cod_distr =  null;
		}

		if (h.get("cod_operatore") != null) codOper = h.get("cod_operatore").toString();

		// Names depend on isEffettiva, progr, cod_zona, cod_distr, mese and anno, so this call
		// must follow their assignment.
		arrNomi = getNomiFileOut(dbc);

		FlsProperties prop = FlsProperties.getInstance();
		path=prop.getProperty("event_directory");
		// Computed here but reassigned in registraEstrazione from a system property before it is
		// used.
		path_anteprima= prop.getProperty("event_directory_anteprima")+ cod_distr+ "/";

		String fileLog_Tracciato1 = arrNomi[2];
		// Append mode: a rerun that produces the same name adds to the existing log instead of
		// replacing it.
		log_Tracciato1 = new FileOutputStream(path + fileLog_Tracciato1, true);
		
		String fileLog_Tracciato2 = arrNomi[3];
		log_Tracciato2 = new FileOutputStream(path + fileLog_Tracciato2, true);
		
		
		String filePdf_Tracciato1 = arrNomi[4];
		// The PDF files are created empty here and filled later by faiFilePdfErrore.
		pdf_Tracciato1 = new FileOutputStream(path + filePdf_Tracciato1);
		
		String filePdf_Tracciato2 = arrNomi[5];
		pdf_Tracciato2 = new FileOutputStream(path + filePdf_Tracciato2);

		// The window starts at month 1 of anno and ends at the last day of mese, so for mese 3 it
		// spans months 1 to 3 of that year.
		data_inizio = dateutility.getInizioMesexDBR(1, anno);
		data_fine = dateutility.getFineMesexDBR(Integer.parseInt(mese), anno);

		faiMsgInizio("E", log_Tracciato1);
		faiMsgInizio("E", log_Tracciato2);

		// Builds, validates and, in effective mode, registers both tracks; its result is what the
		// effective entry point returns.
		boolean res = elaboraFlussiXmlFAR(dbc, ticket); // Elabora Flussi
		
		// Runs after the track transaction is committed; its own failures are only logged, so the
		// run continues to packaging.
		faiFilePdfErrore(dbc);
		try {
			// Zips the files written so far and stores the archive; a failure here is recorded as
			// a failed run for the ticket.
			registraEstrazione(dbc, h, ticket);// indica l'avvenuta estrazione
	
			return res;
		}catch (Exception e) { 
			insertFile(dbc, null, ticket, false, isEffettiva);
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);
		}
	}

	/**
	 * 
	 * @param dbc
	 * @param h
	 * @param ticket
	 * @throws Exception
	 */
	private byte[] registraEstrazione(ISASConnection dbc, Hashtable h,String ticket) throws Exception {

		// For each of .xml, .log and .pdf it reads path + base name + extension for both tracks,
		// so all six files must exist or readFileToByteArray throws.
		byte[] ret = null;
		String[] filetype = { ".xml", ".log", ".pdf" };
		String zona = "";
		String distr = "";
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);

		// Suffixes are added only to the names inside the zip, not to the files read from disk;
		// for example zona Z and distretto D give "_AV_Z_DISTR_D".
		if (cod_zona != null)
			zona = "_AV_" + cod_zona;
		
		if (cod_distr != null && !cod_distr.equals("TUTTO"))
			distr = "_DISTR_" + cod_distr;

		FlsProperties prop = FlsProperties.getInstance();
		path=prop.getProperty("event_directory");
		// Preview directory comes from system property flussi.far.preview_directory, with a
		// built-in default, plus the district; forceMkdir creates it when missing.
		path_anteprima= System.getProperty("flussi.far.preview_directory", "/home/seldelor/applicazioni/sinssnt/flussi_min/preview/") + cod_distr + "/";
		FileUtils.forceMkdir(new File(path_anteprima));
		
		int j = filetype.length;
		// Two entries per extension, six in all; each source file is deleted right after it is
		// read, so a failure midway leaves only the files not yet reached.
		for (int i = 0; i < j; i++) { // aggiungo allo zip tutti i file creati
			addEntry(arrNomi[0] + zona + distr + filetype[i],
					FileUtils.readFileToByteArray(new File(path + arrNomi[0]+ filetype[i])), zos);
			addEntry(arrNomi[1] + zona + distr + filetype[i],
					FileUtils.readFileToByteArray(new File(path + arrNomi[1]+ filetype[i])), zos);
			new File(path + arrNomi[0] + filetype[i]).delete();
			new File(path + arrNomi[1] + filetype[i]).delete();
		}
		// Closing the zip stream writes the central directory; reading baos before this would give
		// an incomplete archive.
		zos.close();
		ret = baos.toByteArray();
		
		// The same bytes go to Far_Estrazione_<ticket>.zip in the preview directory and into the
		// database row.
		FileOutputStream fos = new FileOutputStream(path_anteprima+"Far_Estrazione_" +ticket + ".zip");
		fos.write(ret);
		fos.close();
		insertFile(dbc, ret, ticket, true, isEffettiva);

		return ret;
	}
	
	/**
	 * Inserts one flussi_far_elab row for the ticket with esito 0 on success or 1 on failure,
	 * tipo_estrazione 0 for effective or 1 for preview, and an empty blob. Only the success branch
	 * fills the blob and commits; on failure the insert stays in the transaction opened here.
	 */
	public void insertFile(ISASConnection dbc, byte[] ret, String ticket, boolean success, boolean isEffettiva) throws Exception {
		ResultSet rset = null;
		PreparedStatement pstmt = null;
		// Oracle Connection
		dbc.startTransaction();
		// The elapsed time is computed when the SQL text is built and embedded as a literal; only
		// the ticket is a bind parameter.
		String sqlText = "INSERT INTO flussi_far_elab " + "(ticket," +
							"time_elab," + 
							"esito," +
							"tipo_estrazione," +
							"zip_file" +
							")" + 
							"VALUES" +
							"(?,"+ 
							(System.currentTimeMillis() - start_time) + ","+
							(success ? "0," : "1,") +
							(isEffettiva ? "0," : "1,") +
							"EMPTY_BLOB()" +
							")";

		// Raw JDBC from the ISAS connection, so the insert and blob update share the transaction
		// started above.
		Connection jdbc = dbc.conn.getConnection();
		pstmt = jdbc.prepareStatement(sqlText);
		pstmt.setString(1, ticket);
		pstmt.executeUpdate();
		// devo rileggere il blob perche' non e' piu' scrivibile dopo la insert.
		pstmt.close();
		
		if(success) {																// se la preparazione all'invio è andata a buon fine
			String sql4update = " select *  from flussi_far_elab d where d.ticket=?";
			LOG.debug("sql4update = " + sql4update);
			rset = null;
			// An updatable forward-only cursor lets the blob be written through updateBytes on the
			// row just inserted.
			PreparedStatement stmt = jdbc.prepareStatement(sql4update, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
			stmt.setString(1, ticket);
			try {
				rset = stmt.executeQuery();
				// Only the first row is updated; if earlier runs left rows with the same ticket,
				// which one comes first depends on the query order.
				rset.next();
				rset.updateBytes("zip_file", ret);// update del blob
				rset.updateRow();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure in the blob update rolls back the whole transaction, including the
				// insert, before rethrowing.
				dbc.rollbackTransaction();
				throw e;
			} finally {
				if (rset != null)
					rset.close();
				if (stmt != null)
					stmt.close();
			}

			// Rewrites time_elab so the stored duration also includes the blob write.
			sqlText = "update flussi_far_elab " + "set time_elab = " + (System.currentTimeMillis() - start_time) + " where ticket = ?";
			pstmt = jdbc.prepareStatement(sqlText);
			pstmt.setString(1, ticket);
			pstmt.executeUpdate();
			pstmt.close();
			dbc.commitTransaction();
		}
	}
	
	/**
	 * ELABORA I FLUSSI DEFINITIVI
	 */
	public Boolean estrazioneFlussiEffettiva(myLogin mylogin, Hashtable h)
			throws Exception {

		// Effective mode still depends on the caller putting an "effettiva" key in h, since
		// estrazioneFlussi reads the mode from it and this method does not add it.
		start_time = System.currentTimeMillis();
		ISASConnection dbc = null;

		String methodName = "estrazioneFlussiEffettiva";
		
		// Read outside the try, so a missing ticket throws before login and nothing is recorded.
		String ticket = h.get("ticket").toString();
		
		boolean res = false;

		try {
			dbc = super.logIn(mylogin);

			res = estrazioneFlussi(dbc, h, ticket);
			return new Boolean(res);

		} catch (Exception e) {
			// isEffettiva holds the value set by this run's estrazioneFlussi, or a previous value
			// if the failure came before that assignment.
			if(isEffettiva) insertFile(dbc, null, ticket, false, isEffettiva);
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
	}

	/**
	 * ELABORA I FLUSSI
	 * 
	 * @param dbc
	 * @param ticket
	 * @throws Exception
	 */
	public boolean elaboraFlussiXmlFAR(ISASConnection dbc, String ticket)
			throws Exception {
		// Order matters: configuration first (codes used in nodes), track 1 before track 2 (track
		// 2 rebuilds the track 1 array from vettoreAssistenza1), then validation, then
		// registration in the same transaction as the flag updates.
		boolean done = false;
		try {
			System.out.println(">>>FLUSFARRSAMARCHE - elaboraFlussiXML -> INIZIO");

			// apro manualmente una transazione
			dbc.startTransaction();

			// legge i valori di configurazione
			getValoriConf(dbc);

			flussoAssistenza_Tracciato1(dbc);

			flussoAssistenza_Tracciato2(dbc);
 
			aggiungiTracciati();

			boolean res = inviaXml();

			// An invalid effective run rolls back the sent-flag updates made while the tracks were
			// built, then opens a new transaction so the registration row, marked convalida 0, is
			// still committed.
			if (isEffettiva && !res) {
				dbc.rollbackTransaction();
				dbc.startTransaction();
			}
			
			if (isEffettiva) {
				registraEstrazioneEffettiva(dbc, res, ticket);
			}
			dbc.commitTransaction();

			// Logs are closed only after the commit; on the failure path the finally block closes
			// them because done stays false.
			log_Tracciato1.close();
			log_Tracciato2.close();

			done = true;
			
			return res;

		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				dbc.rollbackTransaction();
				if (isEffettiva) {
					registraEstrazioneEffettiva(dbc, false , ticket);
				}
			} catch (Exception e2) {
				throw new SQLException("\n Errore eseguendo una rollback() - "+ e2);
			}

			throw new SQLException("\n Errore eseguendo una elaboraFlussiXML() - " + e1);
		}
		finally {
			// Closes the streams opened in estrazioneFlussi without writing to them;
			// faiFilePdfErrore later reopens the same files.
			pdf_Tracciato1.close();
			pdf_Tracciato2.close();
			if (!done) {
				try {
					System.out.println(">>>FLUSFARRSAMARCHE - elaboraFlussiXML -> caso= !done");
					log_Tracciato1.close();
					log_Tracciato2.close();
				} catch (Exception e2) {
					System.out.println(">>>FLUSFARRSAMARCHE - elaboraFlussiXML -> "+ e2);
				}
			}
		}
	}

	/**
	 * Copies the collected nodes into the two root objects so FlsManager sees the final arrays.
	 */
	private void aggiungiTracciati() {
		PrestazioneResTracciato2[] arrayEventi = new PrestazioneResTracciato2[vettoreAssistenza2.size()];
		vettoreAssistenza2.toArray(arrayEventi);
		farAssistenza2.setPrestazione(arrayEventi);

		PrestazioneResTracciato1[] arrayPC = new PrestazioneResTracciato1[vettoreAssistenza1.size()];
		vettoreAssistenza1.toArray(arrayPC);
		farAssistenza1.setPrestazione(arrayPC);
	}

	/**
	 * Registra l'estrazione effettiva in flussi_far_db
	 * 
	 * @param dbc
	 * @param res
	 * @param ticket
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws DBRecordChangedException
	 * @throws ISASPermissionDeniedException
	 * @throws ISASMisuseException
	 */
	private void registraEstrazioneEffettiva(ISASConnection dbc,
			boolean res,
			String ticket)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException, DBRecordChangedException {

		// Writes one flussi_far_db row per effective run; convalida is set to "0" only when
		// validation failed and is left to its default otherwise.
		ISASRecord dbr = dbc.newRecord("flussi_far_db");

		dbr.put("mese", mese);
		dbr.put("anno", anno);
		dbr.put("progr", progr);

		dbr.put("ticket_elab", ticket);
		// Removes "T1" from the track 1 base name, for example "FarT1_AVZ_..." becomes
		// "Far_AVZ_...".
		dbr.put("filename", arrNomi[0].replace("T1", ""));
		dbr.put("data_estrazione",
				ServerUtility.getTodayDate("yyyy-MM-dd"));
		dbr.put("cod_operatore", codOper);
		dbr.put("zona", cod_zona);
		// The district column is left unset in area mode, matching the zone-level extraction.
		if(!estr_flussi_x_area) dbr.put("distretto", cod_distr);
		
		if (!res)
			dbr.put("convalida", "0");

		dbc.writeRecord(dbr);

	}

	/**
	 * Costruisce i nodi del tracciato 1: esegue la select delle prese in carico
	 * e per ogni record richiama compilaPresaCarico()
	 * 
	 * @param dbc
	 * @throws Exception
	 */
	private void flussoAssistenza_Tracciato1(ISASConnection dbc) throws Exception {
		// Reads the admission/discharge select and builds one track 1 node per row. A row that
		// throws is counted as an error and its assistito goes to the error list, and the loop
		// goes on. Progress goes to the log every 100 built rows and at the end.
		String punto=ver+"flussoAssistenza_Tracciato1 ";
		// done is never set to true, so the finally block always tries to close the cursor again
		// and only prints an error from that second close.
		boolean done = false;
		ISASCursor dbcur = null;

		int contaElab = 0;
		int contaOk = 0;
		int contaErr = 0;
		String nmEve = "ASSISTENZA_TRACCIATO_1";

		writeOutFile(log_Tracciato1, "\n\n\nFLUSSI "+ nmEve);
		try {

			try {

			String sel = getSelPresaCarxTracciato1(dbc);
			
			myPrint("\n\n********** flussoAssistenza_Tracciato1: sel=["+ sel + "] **********\n\n");
			
			dbcur = dbc.startCursor(sel);
			if (dbcur != null) {

				// Total row count, used only as the denominator in the progress messages.
				int contaRec = dbcur.getDimension();
				System.out.println("Numero di prese in carico selezionate: "+ contaRec);

				// Fresh containers on each run, so nodes from a previous run on the same instance
				// are not carried over.
				vettoreAssistenza1 = new Vector();
				farAssistenza1 = new FlsResSemiresTracciato1();

				InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = null;

				while (dbcur.next()) {
					ISASRecord rec = dbcur.getRecord();

					if (rec != null) {

						String n_cartella = rec.get("n_cartella").toString();
						String id_skso = rec.get("id_skso").toString();

						// The true flag marks the record as track 1, which routes it to
						// listaErroriProceduraTracciato1 in
						// aggiungiInformazioneAssistitoEccezione.
						infoAssistitoFlussiSiad = new InfoAssistitoFlussiSiad(n_cartella,true);
						infoAssistitoFlussiSiad.setIdSkso(id_skso);

						try {
							// rec is passed as both source and value record; compilaPresaCarico
							// copies the anagraphic fields into it before the node is built.
							compilaPresaCarico(dbc, rec, rec, n_cartella, true, infoAssistitoFlussiSiad);
							contaOk++;

							// ammis_data is read after the node is built, so a row with a null
							// admission date lands in the catch block even though its node was
							// already added.
							String data_pc = rec.get("ammis_data").toString();
							prese_carico_estratte.put(n_cartella + "_" + data_pc, "");
							contaElab++;
							
							// With 250 built rows, progress lines are written at 100 and 200, then
							// once more by the final call.
							if(contaElab > 0 && contaElab % 100 == 0)
								faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato1);
						}
						catch (Exception e) { 
							myPrint("\n" +nmEve + " SCARTO rec: " +rec.getHashtable().toString() +" Exc=[" + e.toString() + "]");

							infoAssistitoFlussiSiad.setIdSkso(ISASUtil.getValoreStringa(rec, "id_skso"));
							infoAssistitoFlussiSiad.setNoteEccezione(""+ rec.getHashtable());
							// Exception point 5 is the generic failure in this loop; more specific
							// points set deeper (1, 2, 3, 7) are replaced by this one.
							infoAssistitoFlussiSiad.setPuntoEccezione(5);
							infoAssistitoFlussiSiad.setNoteEccezione(e.getMessage());
						

							e.printStackTrace();

							contaErr++;

						} finally {
							// Runs for good and failed rows alike: anagraphic data is loaded for
							// the report if still missing, and the record is added to the error
							// list only when an exception was noted.
							settaInfoAssistito(dbc, n_cartella,infoAssistitoFlussiSiad,rec);
							LOG.debug(punto
									+ " dati recuperati da stampare>"
									+ infoAssistitoFlussiSiad);
							// verifica se ci sono stati errori
							aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
						}
					}
				}

				writeOutFile(log_Tracciato1, "\n\n - FINE EVENTO "+ nmEve);
				faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve,log_Tracciato1);
			}
			dbcur.close();
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

		} finally {
			if (!done) {
				try {
					if (dbcur != null)
						dbcur.close();
				} catch (Exception e2) {
					System.out.println(e2);
				}
			}
		}
	}
	

	/**
	 * Fallback used when no anagra_c row is found: fills the report fields from the cartella row
	 * alone and marks them as loaded.
	 */
	private void settaInfoAssistito(ISASConnection dbc, String cart,InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) {
		String punto = ver+"settaInfoAssistito ";
		try {
			if (!infoAssistitoFlussiSiad.isCaricatiDatiAnagrafici()) {
				 // impostaDatiCartella may return null; the getter calls that follow then throw,
				 // and the catch below only logs.
				 ISASRecord dbrCart = impostaDatiCartella(dbc,cart);
				 infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbrCart,"cod_fisc"));
				 infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(dbrCart,"nome"));
				 infoAssistitoFlussiSiad.setCognome(ISASUtil.getValoreStringa(dbrCart,"cognome"));
				 infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbrCart,"data_nasc"));
				 infoAssistitoFlussiSiad.setDataConclusione(ISASUtil.getValoreStringa(dbrCart,"data_chiusura"));
				infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);
			}
		} catch (Exception e) {

			LOG.error(punto + " Erorre nell'impostare dati sull'assistito ",e);
			e.printStackTrace();
		}
	}

	
	/**
	 * Reads the cartella row for the number; any error is logged and null returned.
	 */
	private ISASRecord impostaDatiCartella(ISASConnection dbc, String cart)
	{
		String punto = ver+"impostaDatiCartella ";
		String query = " select * from cartella where n_cartella = "+cart;
		ISASRecord dbrCart = null;
		try
		{
			dbrCart = dbc.readRecord(query);
		}catch(Exception e)
		{
			LOG.error(punto + " Errore:"+query,e);
		}
		return dbrCart;
	}
	
	/**
	 * Loads report data once per assistito, first from the anagraphic select and, when that finds
	 * nothing, from cartella only. It then sets the intake date from the value record.
	 */
	private void settaInfoAssistito(ISASConnection dbc, String n_cartella, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad, ISASRecord dbrVal) {
		String punto = ver+"settaInfoAssistito ";
		try {
			if (!infoAssistitoFlussiSiad.isCaricatiDatiAnagrafici()) {
				 // impostaDatiAnagrafici may already have set the fields and the loaded flag, in
				 // which case the block is skipped on later calls.
				 ISASRecord dbrAnag = impostaDatiAnagrafici(dbc,ISASUtil.getValoreIntero(n_cartella),infoAssistitoFlussiSiad);
				if(dbrAnag !=null)
				 {
					 infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbrAnag,"cod_fisc"));
					 infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(dbrAnag,"nome"));
					 infoAssistitoFlussiSiad.setCognome(ISASUtil.getValoreStringa(dbrAnag,"cognome"));
					 infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbrAnag,"data_nasc"));
				 }else
				 {
					 settaInfoAssistito(dbc, n_cartella,infoAssistitoFlussiSiad);
				 }
				infoAssistitoFlussiSiad.setDataPresacarico(ISASUtil.getValoreStringa(dbrVal, "data_presa_carico_skso"));
				infoAssistitoFlussiSiad.setDataPresacarico(ISASUtil.getValoreStringa(dbrVal, "id_skso"));
				
				infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);
			}
		} catch (Exception e) {

			LOG.error(punto + " Erorre nell'impostare dati sull'assistito ",e);
			e.printStackTrace();
		}
	}

	/**
	 * Routes a record with a noted exception to the error list of its track; records without one
	 * are only traced.
	 */
	private void aggiungiInformazioneAssistitoEccezione(
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) {

		String punto = ver+"aggiungiInformazioneAssistitoEccezione ";
		if (infoAssistitoFlussiSiad.isEccezionePresente()) {
			if(infoAssistitoFlussiSiad.isTracciato1())
				listaErroriProceduraTracciato1.add(infoAssistitoFlussiSiad);
			else
				listaErroriProceduraTracciato2.add(infoAssistitoFlussiSiad);
		} else {
			LOG.trace(punto
					+ " non c'e' stata eccezione per: "
					+ infoAssistitoFlussiSiad);
		}
	}

	/**
	 * Gets the anagraphic data into rec, builds and adds the track 1 node, and in effective mode
	 * marks the rm_skso row. The node is added before the flag update, so a failure in the update
	 * leaves the node in the track while the row is counted as an error.
	 */
	private void compilaPresaCarico(	ISASConnection dbc, 
										ISASRecord rec, 
										ISASRecord dbrVal, 
										String n_cartella,
										boolean gestisciFlag,
										InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {

		getDatiAnagr(dbc, rec, Integer.parseInt(n_cartella), log_Tracciato1, infoAssistitoFlussiSiad);
		PrestazioneResTracciato1 nodoAssistenza1 = new PrestazioneResTracciato1(); // costruisco la struttura del tracciato per ogni riga
		
		costruisciNodoFlussoAssistenza1(rec, dbc, nodoAssistenza1, infoAssistitoFlussiSiad);
		vettoreAssistenza1.add(nodoAssistenza1);
		
		// aggiornamento del flag su rm_skso
		if (isEffettiva && gestisciFlag) {
			// Re-reads the rm_skso row, because rec comes from the derived select and cannot be
			// written back.
			ISASRecord clone = getSkso(dbc, rec);
			clone.put("tipo_evento", "1");
			updateFlag(dbc, clone);
		}
	}

	/**
	 * Values are concatenated straight into the SQL, so both fields must be numeric for the
	 * statement to parse.
	 */
	private ISASRecord getSkso(ISASConnection dbc, ISASRecord pc) throws Exception {
		String selSkso = "SELECT * FROM rm_skso WHERE n_cartella = " + pc.get("n_cartella").toString() + " AND id_skso = " + pc.get("id_skso").toString();
		return dbc.readRecord(selSkso);
	}

	private String getSelPresaCarxTracciato1(ISASConnection dbc) throws Exception {
		// With no cartella and an empty id_skso, the select covers every intake in the period and
		// uses the mode-dependent sent-flag filter.
		return getSelPresaCar(dbc, null, "");
	}

	/**
	 * Selects rows with an admission in the period that pass the sent filter, or with a discharge
	 * date and reason in the period whatever their flag. Optional filters narrow it by cartella
	 * and id_skso and by zone, or by zone and district.
	 */
	private String getSelPresaCar(ISASConnection dbc, String n_cartella, String id_skso) throws Exception {

		String filtroCartella = "";
		if(n_cartella != null && !n_cartella.trim().equals("")) filtroCartella = " AND a.n_cartella = " + n_cartella + (id_skso.equals("") ? "" : " AND a.id_skso = " + id_skso); 
		// Default for single-intake lookups; with id_skso empty it is replaced by
		// getFiltroNotSent.
		String filtroNotSent = " AND (a.flag_sent > -1 OR a.flag_sent is null)";
		if(id_skso.equals(""))
			filtroNotSent = getFiltroNotSent("a", "flag_sent", "");

		String filtroZonaDistr = "";
		// District filtering needs both codes; a null district (preview "TUTTO" or area mode)
		// leaves only the zone filter, and with no zone there is no filter at all.
		if (ISASUtil.valida(cod_zona) && ISASUtil.valida(cod_distr))
			filtroZonaDistr = " and a.cod_zona = '" + sqlLiteral(cod_zona) + "' and a.cod_distretto = '" + sqlLiteral(cod_distr) + "'"; 
		else if (ISASUtil.valida(cod_zona))
				filtroZonaDistr = " and a.cod_zona = '" + sqlLiteral(cod_zona) + "'";
		String sel = " select * from "+FAR_TAB1+" a where "
					+ "((a.ammis_data <= " + dbc.formatDbDate(data_fine) + 
						" and a.ammis_data >= " + dbc.formatDbDate(data_inizio) + 
						filtroNotSent + ") OR" + 
						"(a.motivo_dimissione is not null and a.data_dimissione is not null and a.data_dimissione between "+ dbc.formatDbDate(data_inizio) + 
						" and " + dbc.formatDbDate(data_fine) + "))" + 
						filtroCartella + filtroZonaDistr
						;
		return sel;
	}

	
	/**
	 * Costruisce il filtro sui record da estrarre in base al flag di invio:
	 * in estrazione effettiva i flag 0 e 1, in anteprima i flag da 0 a 5;
	 * in entrambi i casi anche i record con flag nullo.
	 * 
	 * @param tab_alias alias della tabella
	 * @param field nome del campo flag
	 * @param moreCrit criteri aggiuntivi
	 * @return
	 */
	private String getFiltroNotSent(String tab_alias, String field, String moreCrit) {
		// For example, effective mode with alias "a", field "flag_sent" and no extra criteria
		// gives " AND (((a.flag_sent in (0,1)) OR a.flag_sent IS NULL))".
		String filtroNotSent = "";
		
		if(isEffettiva)			
			filtroNotSent = " AND (((" + tab_alias + "." + field + " in (0,1)) OR " + tab_alias + "." + field + " IS NULL)" + moreCrit + ")";
		else
			filtroNotSent = " AND (((" + tab_alias + "." + field + " in (0,1,2,3,4,5)) OR " + tab_alias + "." + field + " IS NULL)" 
						+ moreCrit + ")";
		
		return filtroNotSent;

	}

	/**
	 * Doubles every single quote so the value fits inside a quoted SQL literal, for example a'b
	 * becomes a''b; null stays null.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Reads the evaluation select and builds one track 2 node per row: admission date, assistito,
	 * provider, transmission type and fragility levels. In effective mode it also marks the
	 * evaluation row as sent. Rows that throw are counted and skipped without an entry in the
	 * error list.
	 */
	private void flussoAssistenza_Tracciato2(ISASConnection dbc) throws Exception {
		String punto = ver+"flussoAssistenza_Tracciato2 ";

		boolean done = false;
		ISASCursor dbcur = null;

		int contaElab = 0;
		int contaOk = 0;
		int contaErr = 0;
		String nmEve = "ASSISTENZA_TRACCIATO_2";

		ISASCursor riv = null;
		ISASCursor curPC = null;

		writeOutFile(log_Tracciato2, "\n\n\nFLUSSI "+ nmEve);

		try {
		 
			// Flag filter here excludes only negative values, so preview and effective runs select
			// the same evaluations.
			String sel = faiSelectTracciato2(dbc);

			myPrint("\n\n********** flussoAssistenza_Tracciato2FAR: sel=["+ sel + "] **********\n\n");

			dbcur = dbc.startCursor(sel);
			if (dbcur != null) {

				int contaRec = dbcur.getDimension();
				System.out.println("Numero di eventi selezionati: "+ contaRec);
				vettoreAssistenza2 = new Vector();
				farAssistenza2 = new FlsResSemiresTracciato2();

				while (dbcur.next()) {
					ISASRecord clone = null;
					ISASRecord rec = dbcur.getRecord();
					if (rec != null) {
						// Builds the lookup of the evaluation row itself, which is the record
						// whose sent flag gets updated.
						String sql = getCloneValutaz(dbc, rec);
						System.out.println(">>>FLUSSIADRSAMOLISE - rec corrente: "+ rec.getHashtable().toString());

						// If no evaluation row matches, clone is null and in effective mode the
						// put below throws, so the row is counted as an error and skipped.
						clone = dbc.readRecord(sql);
							PrestazioneResTracciato2 prestazione = new PrestazioneResTracciato2();
							try {
								//AMMISSIONE BLOCCO 
								AmmissioneResTracciato2 ammres2 = new AmmissioneResTracciato2();
								
								ammres2.setData(rec.get("data").toString());

								prestazione.setAmmissione(ammres2);
								
								//BLOCCO ASSISTITO
								AssistitoResTracciato2 assistito = new AssistitoResTracciato2();
								assistito.setIdentificativoUnivoco(rec.get("n_cartella").toString());
								prestazione.setAssistito(assistito);
								
								
								//EROGATORE
								ErogatoreRes erogatore = new ErogatoreRes();
								erogatore.setCodiceASL(codAziConf);
								erogatore.setCodiceRegione(codRegConf);
								erogatore.setCodiceStruttura(rec.get("erog_codstrutaster").toString());
								prestazione.setErogatore(erogatore);
																				
								// flag_sent must come back as an Integer, or the cast throws and
								// the row is skipped.
								prestazione.setTipoTrasmissione(getTipoTrasm((Integer) rec.get("flag_sent")));
 
								ValutazioneRes valutazione = new ValutazioneRes();
								valutazione.setData(rec.get("data").toString());
								
								LivelloFragilita livelloFragilita = new LivelloFragilita();
								livelloFragilita.setCognitivo(rec.get("punt_cognitiva").toString());
								livelloFragilita.setDisturbiComportamentali(rec.get("punt_comportamentale").toString());
								// R1 services get no financial level; any other service takes it
								// from the quotas through getAreaFinanziaria.
								livelloFragilita.setFinanziario(rec.get("cod_prestaz").toString().equals("R1") ? null : getAreaFinanziaria(rec));
								livelloFragilita.setMobilita(rec.get("punt_mobilita").toString());
								livelloFragilita.setSociale(rec.get("punt_sociale").toString());
								
								// Collects the eight treatment codes in trattamenti_spec order,
								// with null read as empty.
								String[] tratt_spec = new String[8];
								for (int i=0;i<8;i++) tratt_spec[i] = rec.get(trattamenti_spec[i]) != null ? rec.get(trattamenti_spec[i]).toString() : "";
								int size = 0;
								// Keeps only codes that are neither empty nor "0". For example,
								// sngpeg 2, alimparenterale 1 and the rest 0 give ["2","1"]; with
								// all eight at zero the setter is not called.
								for (int i=0;i<8;i++) if(!tratt_spec[i].equals("") && !tratt_spec[i].equals("0")) size++;
								String[] tratt_spec_notnull = new String[size];
								boolean empty =true;
								
								int j = 0;
								for (int i=0;i<8;i++) {
									if(!tratt_spec[i].equals("") && !tratt_spec[i].equals("0")) {
										empty = false;
										tratt_spec_notnull[j] = tratt_spec[i];
										j++;
									}
								}
								if(!empty) livelloFragilita.setTrattamentiSpecialistici(tratt_spec_notnull);
								livelloFragilita.setVitaQuotidiana(rec.get("punt_autonomia").toString());
								valutazione.setLivelloFragilita(livelloFragilita);
								
								// Evaluation type defaults to "1" when the column is empty.
								valutazione.setTipo(ISASUtil.validaStringa(rec, "valutazione") ? rec.get("valutazione").toString() : "1" );
								
								
								prestazione.setValutazione(valutazione);
								if (isEffettiva){
									// tipo_evento 3 is set on the evaluation record before
									// updateFlag writes it back.
									clone.put("tipo_evento", "3");
									updateFlag(dbc, clone);
								}
							} catch (Exception e) {
								myPrint("\n" +nmEve + " SCARTO rec: " +
										rec.getHashtable().toString() +
										" Exc=[" + e.toString() + "]");
								e.printStackTrace( );
								contaErr++;
								// continue skips the add below, so a failed row leaves no node.
								continue;
							}

							vettoreAssistenza2.add(prestazione);
					}
				}
				
				// Arrays for both tracks are rebuilt here; track 1 relies on vettoreAssistenza1
				// filled by flussoAssistenza_Tracciato1, which must run first.
				PrestazioneResTracciato2[] prestazioni =	new PrestazioneResTracciato2[vettoreAssistenza2.size()];  
				vettoreAssistenza2.toArray(prestazioni);
				farAssistenza2.setPrestazione(prestazioni);
				
				PrestazioneResTracciato1[] prestazioniFAR_T1 =	new PrestazioneResTracciato1[vettoreAssistenza1.size()];  
				vettoreAssistenza1.toArray(prestazioniFAR_T1);
				farAssistenza1.setPrestazione(prestazioniFAR_T1);
			}
			dbcur.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (!done) {
				try {
					if (dbcur != null)
						dbcur.close();
					if (riv != null)
						riv.close();
					if (curPC != null)
						curPC.close();
				} catch (Exception e2) {
					System.out.println(e2);
				}
			}
		}
	}

	/**
	 * qta_com has priority over qta_fam: qta_com 0 with qta_fam 150 gives "2", qta_com 10 gives
	 * "3", both 0 give "1". A non-numeric value throws NumberFormatException.
	 */
	private String getAreaFinanziaria(ISASRecord rec) throws NumberFormatException, ISASMisuseException {
		if (Double.parseDouble(rec.get("qta_com").toString()) > 0) return "3";
		if (Double.parseDouble(rec.get("qta_fam").toString()) > 0) return "2";
		return "1";
	}

	/**
	 * Flags 1, 3 and 5 give "V"; null, 0, 2, 4 and any other value give "I".
	 */
	private String getTipoTrasm(Integer flag_sent) {
		String tpTrasm = "I";
		if (flag_sent != null && ISASUtil.valida(flag_sent.toString()))
				if (flag_sent.toString().equals("1") || flag_sent.toString().equals("3") || flag_sent.toString().equals("5")) tpTrasm = "V"; 
	return tpTrasm;
	}

	/**
	 * Same cartella and date in either table; valutaz_on_rug chooses rugval or scl_valutazione.
	 */
	private String getCloneValutaz(ISASConnection dbc, ISASRecord rec) throws ISASMisuseException {
		String sel = "";
		if(valutaz_on_rug) sel = "select * from rugval where  n_cartella = " + rec.get("n_cartella").toString() + " and data = " + dbc.formatDbDate(rec.get("data").toString());
		else sel = "select * from scl_valutazione where  n_cartella = " + rec.get("n_cartella").toString() + " and data = " + dbc.formatDbDate(rec.get("data").toString());
		return sel;
	}

	/**
	 * Costruisce la select delle valutazioni per il tracciato 2
	 * 
	 * @param dbc
	 * @return
	 * @throws Exception
	 */
	private String faiSelectTracciato2(
			ISASConnection dbc) throws Exception {

		// Both branches join the evaluations to FAR_TAB1 on n_cartella and id_skso, so only
		// evaluations of intakes of tipocura '3' are selected.
		String filtroNotSent = " AND (a.flag_sent > -1 OR a.flag_sent is null)";
		
		String sel = "";
		// The rugval branch takes all rugval columns and adds the provider, service and quota
		// columns from the derived table.
		if(valutaz_on_rug)
			sel = faiSelectDtCompresa(dbc, "VALUTAZIONE", "(SELECT t.*, t1.erog_codstrutaster, t1.cod_prestaz, t1.qta_com, t1.qta_fam, t1.qta_ute, t1.qta_ass, t1.qta_ssr  from rugval t join " +
					FAR_TAB1 + " t1 on t.id_skso = t1.id_skso and t.n_cartella = t1.n_cartella)","data",filtroNotSent);
		else
			sel = faiSelectDtCompresa(dbc, "VALUTAZIONE", "(SELECT t.n_cartella,t.data,t.flag_sent,t.valutazione, t.supp_sociale punt_sociale, t.comportamento punt_comportamentale," +
"t.cognitivi punt_cognitiva, t.mobilita punt_mobilita, t.autonomia punt_autonomia, decode(t.alim_parentale,1,1,0) tratt_spec_alimparenterale, decode(least(t.alim_enterale,t.alim_assistita),1,2,0)  tratt_spec_sngpeg, decode(t.tracheotomia,1,3,0) tratt_spec_tracheostomia, "+ 
"decode(t.ossigeno_terapia,1,5,0)  tratt_spec_ossigenoterapia,decode(least(t.ulcere12g,t.ulcere34g),1,7,0)  tratt_spec_ulcere, decode(t.ventiloterapia,1,4,0) tratt_spec_respiratorie,decode(least(t.elim_urinaria,t.elim_urinaria_int,t.elim_urinaria_uri),1,6,0)  tratt_spec_dialisi,decode(t.tratt_spec_altritrattamenti,1,8,0) tratt_spec_altritrattamenti, t1.erog_codstrutaster, t1.cod_prestaz, qta_com, qta_fam, qta_ute, qta_ass, qta_ssr"+
 "  from scl_valutazione t join " + FAR_TAB1 + " t1 on t.id_skso = t1.id_skso and t.n_cartella = t1.n_cartella)","data",filtroNotSent);
		return sel;
	}

	/**
	 * ogni volta che richiamo questo metodo inserisco filtro ulteriori crit
	 * 
	 * @param dbc
	 * @param tpEve
	 *            : String
	 * @param nmTab
	 *            nome tabella da cui estrarre eventi
	 * @param nmFldDt
	 *            nome fld data da usare per filtro data compresa
	 * @param ulterioriCrit
	 *            altri criteri per la selezione dei record
	 * @return
	 * @throws Exception
	 */
	private String faiSelectDtCompresa(ISASConnection dbc, String tpEve,
			String nmTab, String nmFldDt, String ulterioriCrit) throws Exception {

		// Inclusive range on nmFldDt, ordered by that field. For example, nmTab T, field "data"
		// and extra criteria X give "SELECT a.* FROM T a WHERE a.data <= <fine> AND a.data >=
		// <inizio>X ORDER BY a.data".
		String sel = "SELECT a.* FROM "
				+ nmTab
				+ " a"
				+ " WHERE "
				+ " a."
				+ nmFldDt
				+ " <= "
				+ dbc.formatDbDate(data_fine)
				+ " AND a."
				+ nmFldDt
				+ " >= "
				+ dbc.formatDbDate(data_inizio)

				+ ulterioriCrit

				+ " ORDER BY a."+ nmFldDt;

		return sel;
	}

	/**
	 * Builds one error PDF per track from the .fo template and overwrites the two PDF files under
	 * path, plus copies named xxx1.pdf and xxx2.pdf in the report directory. Every failure,
	 * including a missing template, is caught by the outer catch and only logged, so the PDFs may
	 * stay empty.
	 */
	private void faiFilePdfErrore(ISASConnection dbc) {
		
		String punto = ver+"faiFilePdfErrore ";
		LOG.debug(punto + " \n STAMPO I VARI ERRORI ");
		try {
			String nomeFileFo = "reportErroriFlussiSiad.fo";
			
			// Template directory comes from system property flussi.far.report_directory, with a
			// built-in default.
			String currDirPath =System.getProperty("flussi.far.report_directory", "/home/seldelor/applicazioni/sinssnt/REPORT/");
			
			// Must run before recuperaErrori, because setPDFServicePort builds the port URL from
			// ENDPOINT_ROOT.
			setEndpointPDFService(dbc);

			String nomeFile =  currDirPath + nomeFileFo;

			File f=new File(nomeFile);
		    if(!f.exists())
		    	{
				LOG.debug(punto + " Non esiste , " + nomeFile);
		    	throw new SQLException(punto + " Non esiste , " + nomeFile);
		    	}
			try {

				byte[] attachment = recuperaErrori(nomeFile, currDirPath, listaErroriProceduraTracciato1,CTS_TRACCIATO1);
				 
				String filePdf_Tracciato1 = arrNomi[4];
				// Replaces the empty file created in estrazioneFlussi; an empty attachment from a
				// failed service call gives an empty PDF file.
				pdf_Tracciato1 = new FileOutputStream(path + filePdf_Tracciato1);
				pdf_Tracciato1.write(attachment);
				pdf_Tracciato1.close();
				
				String strFilePaths = currDirPath + "xxx1" + ".pdf";

				LOG.debug(punto + " salvo il file >>" + strFilePaths);
				
				FileOutputStream foss = new FileOutputStream(strFilePaths);
				foss.write(attachment);
				foss.close();
				
				
				attachment = recuperaErrori(nomeFile, currDirPath, listaErroriProceduraTracciato2,CTS_TRACCIATO2);
				
				String filePdf_Tracciato2 = arrNomi[5];
				pdf_Tracciato2 = new FileOutputStream(path + filePdf_Tracciato2);
				pdf_Tracciato2.write(attachment);
				pdf_Tracciato2.close();
				strFilePaths = currDirPath + "xxx2" + ".pdf";
				LOG.debug(punto + " salvo il file >>" + strFilePaths);
				FileOutputStream foss2 = new FileOutputStream(strFilePaths);
				foss2.write(attachment);
				foss2.close();

			} catch (Exception e) {
				LOG.debug(punto + " Errore chiamata ejb ");
				e.printStackTrace();
				throw new SQLException("Errore eseguendo chiamata ejb   ");
			}
			LOG.debug(punto + " \n FINE STAMPO I VARI ERRORI ");
		} catch (Exception e2) {
			LOG.error(punto + " Errore nel recuperare i dati ");
		}
	}

	/**
	 * Merges the error list into the template, wraps the result as document "0" in the PDF service
	 * request and returns the decoded PDF bytes, or an empty array when the service step fails.
	 */
	private byte[] recuperaErrori(String nomeFile,
			String currDirPath, Vector<InfoAssistitoFlussiSiad> listaErroriProcedura,String tracciato) throws ParserConfigurationException,
			TransformerException, TransformerConfigurationException,
			SQLException 
	{
		
		String punto = ver+"recuperaErrori ";
		boolean bollettinoDaStampare = false;
		mergeDocument mdoc = null;
		int tipoStampa = 1;
		try {
			mdoc = new mergeDocument(nomeFile, tipoStampa);
			mdoc.setPath(currDirPath);
		} catch (Exception e) {
			LOG.debug(punto + " Errore new mergeDocument");
			throw new SQLException("Errore eseguendo new mergeDocument  ");
		}

		byte[] res = null;
		Vector<byte[]> v = new Vector<byte[]>();

		res = faiPdfDaErrori(mdoc, listaErroriProcedura,tracciato);
		LOG.debug(punto + " ho recuperato> " + "\n" + new String(res));
		v.add(res);

		Hashtable<String, Vector<byte[]>> docStampa = new Hashtable<String, Vector<byte[]>>();
		docStampa.put("0", v);
		String xmlDoc = XmlM.createDocXPDFService(docStampa, bollettinoDaStampare,
				false);


		// Stays empty when preparaAllegatoXInvio throws, because that failure is only logged.
		byte[] attachment = new byte[0];

		try {
			attachment = preparaAllegatoXInvio(xmlDoc);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(punto + " Errore nel recuperare i file da allegare ");
		}

		return attachment;
	}

	/**
	 * Marks a record as sent by the current run. flag_sent null, empty or "0" becomes 2, "1"
	 * becomes 3, and any other value is kept. Every case stamps today's date and progr before
	 * writing the record back.
	 */
	private void updateFlag(ISASConnection dbc, ISASRecord dbr) throws Exception {
		String flag_fld = "";
		String data_flag_fld = "";
		String progr_flag_fld = "";
		flag_fld = "flag_sent";
		data_flag_fld = "data_sent";
		progr_flag_fld = "progr_sent";
		String flag_sent = dbr.get(flag_fld) != null && !dbr.get(flag_fld).toString().equals("")
				? dbr.get(flag_fld).toString() : "0";
		if (flag_sent.equals("1"))
			dbr.put(flag_fld, new Integer("3"));
		else if (flag_sent.equals("0"))
			dbr.put(flag_fld, new Integer("2"));
		dbr.put(data_flag_fld, ServerUtility.getTodayDate("yyyy-MM-dd"));
		dbr.put(progr_flag_fld, new Integer(progr));
		dbc.writeRecord(dbr);
	}

	/**
	 * Loads anagraphic data with the variation-date cap and, when that finds nothing, without it.
	 * A missing row, a missing fiscal code or an invalid residence each set exception point 2, 1
	 * or 3, log and throw. Otherwise every anagraphic column is copied into dbr and the provider
	 * codes are added.
	 */
	private void getDatiAnagr(ISASConnection dbc, ISASRecord dbr, int cart, FileOutputStream log,
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
		ISASRecord dbrAnag = null;
		boolean datiResOk = false;
		dbrAnag = impostaDatiAnagrafici(dbc, cart, infoAssistitoFlussiSiad);
		// senza il criterio sulla data di variazione
		if (dbrAnag == null)
			dbrAnag = dbc.readRecord(faiSelectAnagra("" + cart, dbc, true));
		if (dbrAnag == null) {
			// Fills the report fields from cartella before throwing, so the error PDF still shows
			// who the record belongs to.
			settaInfoAssistito(dbc, "" + cart, infoAssistitoFlussiSiad);
			infoAssistitoFlussiSiad.setPuntoEccezione(2);
			writeOutFile(log, "\n Eccezione: anagrafica NON PRESENTE per la cartella:" + cart);
			throw new Exception("\n Eccezione: anagrafica NON PRESENTE per la cartella:" + cart);
		}
		if (dbrAnag.get("cod_fisc") == null) {
			infoAssistitoFlussiSiad.setPuntoEccezione(1);
			writeOutFile(log, "\n Eccezione: CODICEFISCALE NON PRESENTE per la cartella:" + cart);
			throw new Exception("\n Eccezione: CODICEFISCALE NON PRESENTE per la cartella:" + cart);
		}
		// Also writes resreg, resusl, rescom and resstato into dbrAnag, which the copy below then
		// carries into dbr.
		datiResOk = getUslRegZonaRes(dbrAnag, dbc);
		if (!datiResOk) {
			writeOutFile(log, "\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
			infoAssistitoFlussiSiad.setPuntoEccezione(3);
			throw new Exception("\n Eccezione: Comune residenza NON VALIDO per la cartella:" + cart);
		}
		if (dbrAnag != null)
			copiaInfoToDbr(dbrAnag, dbr, infoAssistitoFlussiSiad);
		dbr.put("asl_ero", codAziConf);
		dbr.put("reg_ero", codRegConf);
	}

	/**
	 * Reads the latest variation up to data_fine; when it is found, the report fields are filled
	 * and marked as loaded so settaInfoAssistito does not reload them.
	 */
	private ISASRecord impostaDatiAnagrafici(ISASConnection dbc, int cart,
			InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException, Exception {
		ISASRecord dbrAnag = dbc.readRecord(faiSelectAnagra("" + cart, dbc, false));
		if (dbrAnag != null) {
			infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbrAnag, "cod_fisc"));
			infoAssistitoFlussiSiad.setNome(ISASUtil.getValoreStringa(dbrAnag, "nome"));
			infoAssistitoFlussiSiad.setCognome(ISASUtil.getValoreStringa(dbrAnag, "cognome"));
			infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbrAnag, "data_nasc"));
			infoAssistitoFlussiSiad.setDataConclusione(ISASUtil.getValoreStringa(dbrAnag, "data_chiusura"));
			infoAssistitoFlussiSiad.setCaricatiDatiAnagrafici(true);
		}
		return dbrAnag;
	}

	/**
	 * Takes the anagra_c row with the latest data_variazione, capped at data_fine unless noCrit,
	 * for a cartella that is open or closed on or after data_inizio. resusl is characters 2 to 4
	 * of areadis.
	 */
	private String faiSelectAnagra(String cart, ISASConnection dbc, boolean noCrit) throws Exception {
		String criterioAnag = " AND b.data_variazione <= " + dbc.formatDbDate(data_fine);
		if (noCrit)
			criterioAnag = "";
		String sel = "SELECT c.n_cartella, c.cod_fisc cod_fisc, c.nome, c.cognome, c.data_nasc, c.data_chiusura, "
				+ dbc.formatDbYear("c.data_nasc") + " annonascita,"
				+ " c.sesso, c.cittadinanza,"
				+ " a.team_numero cod_team, a.regione resreg, substr(a.areadis,2,3) resusl, a.dom_citta,"
				+ " a.citta, a.usl, a.regione,"
				+ " a.citta rescom, c.cod_com_nasc"
				+ " FROM cartella c, anagra_c a"
				+ " WHERE c.n_cartella = " + cart
				+ " AND a.n_cartella = c.n_cartella"
				+ " AND ((c.data_chiusura IS NULL)"
				+ " OR (c.data_chiusura >= " + dbc.formatDbDate(data_inizio) + "))"
				+ " AND a.data_variazione IN (SELECT MAX(b.data_variazione) FROM anagra_c b"
				+ " WHERE b.n_cartella = a.n_cartella" + criterioAnag + ")";
		myPrint(" - faiSelectAnagra = " + sel);
		return sel;
	}

	/**
	 * Fills ammission, assistito, dimissione and erogatore blocks of one track 1 node from rec,
	 * using defaults for empty codes. Any failure sets exception point 7, writes the record to the
	 * log and becomes an SQLException.
	 */
	private void costruisciNodoFlussoAssistenza1(ISASRecord rec, ISASConnection dbc,
			PrestazioneResTracciato1 prestazione, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad) throws Exception {
		String nmFld = "";
		try {
			//AMMISSIONE
			AmmissioneResTracciato1 ammres1 = new AmmissioneResTracciato1();
			RichiestaInserimento rich1 = new RichiestaInserimento();
			rich1.setIniziativa(ISASUtil.validaStringa(rec, "ammis_inizia") ? rec.get("ammis_inizia").toString() : "1");
			rich1.setMotivazione(ISASUtil.validaStringa(rec, "ammis_motivaz") ? rec.get("ammis_motivaz").toString() : "6");
			rich1.setValutazione(ISASUtil.validaStringa(rec, "ammis_valutaz") ? rec.get("ammis_valutaz").toString() : "3");

			TariffaApplicata tariffa1 = new TariffaApplicata();
			// A zero or negative SSR quota is replaced by 0.01, so qta_ssr 0 is sent as 0.01 and
			// 85.5 stays 85.5.
			Double quota_minima = new Double("0.01");
			Double quota_ssr = Double.valueOf(rec.get("qta_ssr").toString());
			Double quota_utente = Double.valueOf(rec.get("qta_ass").toString());
			tariffa1.setQuotaSSR(quota_ssr.doubleValue() > 0.0 ? quota_ssr : quota_minima);
			// The user quota sent is qta_ass, and R1 services always send 0.00.
			tariffa1.setQuotaUtente(rec.get("cod_prestaz").toString().equals("R1") ? new Double("0.00") : quota_utente);

			ammres1.setData(rec.get("ammis_data").toString());
			ammres1.setTipoStruttura(ISASUtil.validaStringa(rec, "ammis_strutpro") ? rec.get("ammis_strutpro").toString() : "9");
			ammres1.setTariffaApplicata(tariffa1);
			ammres1.setRichiestaInserimento(rich1);
			prestazione.setAmmissione(ammres1);

			//ASSISTITO
			AssistitoResTracciato1 assistito = new AssistitoResTracciato1();
			assistito.setCodiceIstituzioneTEAM(rec.get("cod_team") != null ? rec.get("cod_team").toString()
					: "XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
			DatiAnagraficiRes datiAnagrafici = new DatiAnagraficiRes();
			// Re-reads and copies the anagraphic data into rec, so annonascita, cittadinanza,
			// sesso and the residence fields below come from that copy.
			getDatiAnagr(dbc, rec, new Integer(rec.get("n_cartella").toString()), log_Tracciato1, infoAssistitoFlussiSiad);
			datiAnagrafici.setAnnoNascita(rec.get("annonascita").toString());
			datiAnagrafici.setCittadinanza(decodeCittadinanza(dbc, rec.get("cittadinanza").toString()));
			// "F" gives "2"; every other value, including lower case, gives "1".
			datiAnagrafici.setGenere(rec.get("sesso").toString().equals("F") ? "2" : "1");

			Residenza residenza = new Residenza();
			// For a foreign residence, resusl and resreg are "999" and resstato holds the decoded
			// state; otherwise resstato is empty and StatoEstero is null.
			residenza.setASL(rec.get("resusl").toString());
			residenza.setComune(rec.get("citta").toString());
			residenza.setRegione(rec.get("resreg").toString());
			if (ISASUtil.validaStringa(rec, "resstato"))
				residenza.setStatoEstero(rec.get("resstato").toString());
			else
				residenza.setStatoEstero(null);
			datiAnagrafici.setResidenza(residenza);
			datiAnagrafici.setStatoCivile(ISASUtil.validaStringa(rec, "statocivile") ? rec.get("statocivile").toString() : "9");
			datiAnagrafici.setTitoloStudio(ISASUtil.validaStringa(rec, "titolostudio") ? rec.get("titolostudio").toString() : "9");
			assistito.setDatiAnagrafici(datiAnagrafici);
			assistito.setIdentificativoUnivoco(rec.get("n_cartella").toString());
			prestazione.setAssistito(assistito);

			//DIMISSIONE
			if (ISASUtil.validaStringa(rec, "data_dimissione") && ISASUtil.validaStringa(rec, "motivo_dimissione")) {
				Dimissione dimissione = new Dimissione();
				dimissione.setData(rec.get("data_dimissione").toString());
				dimissione.setTipologia(rec.get("motivo_dimissione").toString());
				prestazione.setDimissione(dimissione);
			}

			//EROGATORE
			ErogatoreRes erogatore = new ErogatoreRes();
			erogatore.setCodiceASL(codAziConf);
			erogatore.setCodiceRegione(codRegConf);
			erogatore.setCodiceStruttura(rec.get("erog_codstrutaster").toString());
			prestazione.setErogatore(erogatore);
			prestazione.setTipo(rec.get("cod_prestaz").toString());
			prestazione.setTipoTrasmissione(getTipoTrasm((Integer) rec.get("flag_sent")));
		} catch (Exception e) {
			if (rec != null)
				writeOutFile(log_Tracciato1, "\n costruisciNodoFlussoAssistenza1() - cart=["
						+ rec.get("n_cartella").toString() + "] RECORD SCARTATO: "
						+ rec.getHashtable().toString() + " campo=[" + nmFld + "] - exc=[" + "]");
			e.printStackTrace();
			infoAssistitoFlussiSiad.setPuntoEccezione(7);
			throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza1 - " + e);
		}
	}

	/**
	 * Validates the residence town and looks it up in comuni; a missing or rejected town, or one
	 * not found, returns false. Codes starting with "999" get fixed region and ASL values and a
	 * state decoded from the rest of the code. Other towns take the region and the ASL, from
	 * cod_usl in area mode or from characters 2 to 4 of cod_distretto otherwise, for example
	 * "0301" gives "301".
	 */
	private boolean getUslRegZonaRes(ISASRecord dbrA, ISASConnection dbc) throws Exception {
		try {
			String cod_comune = (String) dbrA.get("citta");
			boolean comuneOk = checkComRes(dbrA);
			if (comuneOk) {
				String SelectComuni = "SELECT TRIM(cod_ist) reszona, cod_reg, cod_usl, cod_distretto FROM comuni WHERE codice = '"
						+ cod_comune + "'";
				ISASRecord dbComuni = dbc.readRecord(SelectComuni);
				if (dbComuni != null) {
					boolean isEstero = cod_comune.startsWith("999");
					if (isEstero) {
						dbrA.put("resreg", "999");
						dbrA.put("resusl", "999");
						dbrA.put("rescom", "999999");
						// Everything after the first three characters is the state code, so a code
						// 999xyz is decoded as xyz.
						String statoEstero = cod_comune.substring(3);
						dbrA.put("resstato", decodeCittadinanza(dbc, statoEstero));
					} else {
						if ((String) dbComuni.get("cod_reg") != null
								&& !((String) dbComuni.get("cod_reg")).trim().equals(""))
							dbrA.put("resreg", (String) dbComuni.get("cod_reg"));
						String campo_asl_res = estr_flussi_x_area ? "cod_usl" : "cod_distretto";
						if ((String) dbComuni.get(campo_asl_res) != null
								&& !((String) dbComuni.get(campo_asl_res)).trim().equals(""))
							dbrA.put("resusl", estr_flussi_x_area ? dbComuni.get(campo_asl_res).toString()
									: dbComuni.get(campo_asl_res).toString().substring(1, 4));
					}
				} else {
					comuneOk = false;
				}
			}
			return comuneOk;
		} catch (Exception e1) {
			System.out.println(">>>FLUSSIADRSAMARCHE - " + e1);
			throw new SQLException("\n Errore eseguendo una ParteComuni() - " + e1);
		}
	}

	/**
	 * Rejects a null, blank or "999999" town code.
	 */
	private boolean checkComRes(ISASRecord dbrA) throws Exception {
		String comRes = (String) dbrA.get("citta");
		boolean tuttoOk = true;
		if (comRes == null)
			tuttoOk = false;
		else if (comRes != null && comRes.trim().equals(""))
			tuttoOk = false;
		else if (comRes != null && comRes.trim().equals("999999"))
			tuttoOk = false;
		return tuttoOk;
	}

	/**
	 * codAziConf comes from characters 4 to 6 of ADRSA_ASL_ERO in area mode, so "abcdefg" gives
	 * "def". Otherwise it comes from characters 2 to 4 of a district at least 4 characters long,
	 * so "0301" gives "301". When neither applies it keeps its previous value.
	 */
	private void getValoriConf(ISASConnection dbc) throws Exception {
		String[] arrKeyConf = { "ADRSA_REG_ERO", "ADRSA_ASL_ERO", "ADRSA_UBIC" };
		h_Conf = EveUtils.leggiConf(dbc, codOper, arrKeyConf);
		if (h_Conf.get("ADRSA_REG_ERO") != null)
			codRegConf = (String) h_Conf.get("ADRSA_REG_ERO");
		if (h_Conf.get("ADRSA_ASL_ERO") != null && estr_flussi_x_area)
			codAziConf = ((String) h_Conf.get("ADRSA_ASL_ERO")).substring(3, 6);
		else if (cod_distr != null && cod_distr.length() >= 4)
			codAziConf = cod_distr.substring(1, 4);
		myPrint(" - getValoriConf: codRegConf=[" + codRegConf + "] - codAziConf=[" + codAziConf + "]");
	}

	/**
	 * Copies every column of the source into the destination, overwriting same-named fields. If
	 * either record is null it sets exception point 6 but does not throw.
	 */
	private void copiaInfoToDbr(ISASRecord dbrS, ISASRecord dbrD, InfoAssistitoFlussiSiad infoAssistitoFlussiSiad)
			throws Exception {
		if (dbrS != null && dbrD != null) {
			String cognome = ISASUtil.getValoreStringa(dbrS, "cognome");
			String nome = ISASUtil.getValoreStringa(dbrS, "nome");
			infoAssistitoFlussiSiad.setCognome(cognome);
			infoAssistitoFlussiSiad.setNome(nome);
			Enumeration enu1 = dbrS.getHashtable().keys();
			while (enu1.hasMoreElements()) {
				String key1 = (String) enu1.nextElement();
				dbrD.put(key1, dbrS.get(key1));
			}
			return;
		}
		System.out.println(">>>FLUSSIADRSAMARCHE - copiaInfoToDbr: recSource NULL=[" + (dbrS == null)
				+ "] - recDrain NULL=[" + (dbrD == null) + "]");
		infoAssistitoFlussiSiad.setPuntoEccezione(6);
	}

	/**
	 * Writes the run header with the period and the mode letter passed in.
	 */
	private void faiMsgInizio(String modo, FileOutputStream log) throws Exception {
		writeOutFile(log, "\n\n ***************************************************************************\nINIZIO ELABORAZIONE - dataInizio="
				+ data_inizio + " - dataFine=" + data_fine + "\n modo(P=prova,E=effettivo) = " + modo
				+ "\n ora rilevazione = " + EveUtils.currentTime());
	}

	/**
	 * Writes the same counters to the log and to standard output.
	 */
	private void faiMsgNumRec(int conta, int contaR, int contaO, int contaE, String tpEve, FileOutputStream log)
			throws Exception {
		writeOutFile(log, "\n\n Eventi di tipo " + tpEve + "\n ora rilevazione = " + EveUtils.currentTime()
				+ "\n Num rec letti=[" + conta + "] su [" + contaR + "]" + "\n Num rec ok=[" + contaO + "]"
				+ "\n Num rec errori=[" + contaE + "]\n");
		System.out.println("\n\n Eventi di tipo " + tpEve + "\n ora rilevazione = " + EveUtils.currentTime()
				+ "\n Num rec letti=[" + conta + "] su [" + contaR + "]" + "\n Num rec ok=[" + contaO + "]"
				+ "\n Num rec errori=[" + contaE + "]\n");
	}

	private void myPrint(String msg) {
		if (mydebug)
			System.out.println(">>>FLUSSIADRSAMARCHE:  " + msg);
	}

	/**
	 * Hands both tracks to FlsManager and counts the run as valid only when both responses contain
	 * "XML Document is valid". Any exception yields false, which an effective run treats as a
	 * failed validation.
	 */
	private boolean inviaXml() {
		boolean ret = false;
		System.out.println("\n\n\n>>>FLUSSIADRSAMARCHE - inviaXml "+arrNomi[0]);
		try {

			String ret1 = FlsManager.processaFls(farAssistenza1, arrNomi[0], log_Tracciato1, isEffettiva);

			String ret2 = FlsManager.processaFls(farAssistenza2, arrNomi[1], log_Tracciato2, isEffettiva);
 
				 System.out.println("\n\ninviaXml - siadAssistenza1: ret1=["+ ret1+"]");
				 System.out.println("inviaXml - siadAssistenza1: ret2=["+ ret2+"]\n\n");

			ret =  (ret1.contains("XML Document is valid") && ret2.contains("XML Document is valid"));

		} catch (Exception e) {
			System.out.println("inviaXml schede del tipo A0 " + e.getMessage());
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Scans left to right and replaces each non-overlapping match, for example "aXbXc" with "X"
	 * replaced by "--" gives "a--b--c".
	 */
	private static StringBuffer replace(char[] string, char[] replace, char[] replaceWith) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < string.length; i++) {
			if (string[i] == replace[0]) { // We found the first character...
				boolean found = true;
				for (int j = 0; j < replace.length; j++) { // Check all the
															// characters...
					if (string[i + j] != replace[j]) {
						found = false;
						break;
					}
				}
				if (found) { // All characters matched...
					sb.append(replaceWith);
					// Skips the rest of the matched sequence; the loop's own increment moves past
					// its last character.
					i += (replace.length - 1); // Continue behind our found
												// sequence...
					continue;
				}
			}
			sb.append(string[i]);
		}
		return sb;
	}

	public static String replace(String string, String replace, String replaceWith) {
		return replace(string.toCharArray(), replace.toCharArray(),
				replaceWith.toCharArray()).toString();
	}

	/**
	 * The text "null" also counts as blank, after trimming.
	 */
	public static boolean isNullOrBlank(Object o) {
		if (o == null || o.toString().trim().equals("")
				|| o.toString().trim().equals("null"))
			return true;
		return false;
	}

	/**
	 * Returns the ISO 3166 alpha-2 code for the ISTAT code, or an empty string when no row or
	 * value is found.
	 */
	private String decodeCittadinanza(ISASConnection dbc, String cittadinanza)
			throws Exception {
		String ret = "";
		String select = "SELECT * FROM naz_istat_iso3166 WHERE cod_istat = '"
				+ cittadinanza + "'";
		ISASRecord dbr = dbc.readRecord(select);
		if (dbr != null && dbr.get("iso3166_a2") != null)
			ret = dbr.get("iso3166_a2").toString();
		return ret;
	}

	/**
	 * Pads a single decimal digit with a zero, so "12.5" gives "12.50" and "3.456" stays "3.456".
	 * A null or blank quota gives "0.00", and a non-numeric integer part is printed and also gives
	 * "0.00".
	 */
	public static String formattaQuota(String quota) {
		String intero = "0";
		String decimale = "00";
		String finale = intero + "." + decimale;
		if (!isNullOrBlank(quota)) {
			try {
				if (quota.indexOf(".") > 0) {
					intero = quota.substring(0, quota.indexOf("."));
					decimale = quota.substring(quota.indexOf(".") + 1);
				}

				int qint = (new Integer(intero)).intValue();
				finale = qint + "."
						+ ((decimale.length() < 2) ? decimale + "0" : decimale);

			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return finale;
	}

	/**
	 * Writes input as one zip entry named filename; the stream stays open for further entries.
	 */
	public static void zipBytes(String filename, ZipOutputStream zos,
			byte[] input) throws IOException {
		// Create a zip entry
		ZipEntry entry = new ZipEntry(filename);
		entry.setSize(input.length);
		zos.putNextEntry(entry);

		zos.write(input);

		// Complete the entry
		zos.closeEntry();
	}

	/**
	 * Reads the PDF service URL from conf key URL_PDFSERVICE into the static ENDPOINT_ROOT; a
	 * missing row throws RemoteException, which faiFilePdfErrore only logs.
	 */
	private void setEndpointPDFService(ISASConnection dbc) throws RemoteException, ISASPermissionDeniedException, DBSQLException, DBMisuseException, ISASMisuseException {
		String punto = ver+"setEndpointPDFService ";

		String myselect = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND  conf_key= 'URL_PDFSERVICE'";
		LOG.debug(punto + " query" + myselect);
		ISASRecord dbr = dbc.readRecord(myselect);
		if (dbr == null) {
			throw new RemoteException("Inserire endopoint in conf");
		}
		ENDPOINT_ROOT = dbr.get("conf_txt").toString();

	}

	
	/**
	 * Invia il documento al servizio PDF e decodifica la risposta in base64
	 * @param xmlDoc
	 * @return
	 * @throws MalformedURLException
	 * @throws ServiceException
	 * @throws RemoteException
	 * @throws TransformerConfigurationException
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 * @throws SQLException
	 */
	private byte[] preparaAllegatoXInvio(String xmlDoc)
			throws MalformedURLException, ServiceException, RemoteException,
			TransformerConfigurationException, ParserConfigurationException,
			TransformerException, SQLException {

		// Sends the document to the PDF service, reads the response and decodes its PdfByteCode64
		// field from Base64.
		String resService = "";

		try {
			// servizio esterno
			setPDFServicePort();
			resService = port.printPdf(xmlDoc);
		} catch (Exception e) {
			e.printStackTrace();
			// Any service failure, including a null port left by setPDFServicePort, is rethrown as
			// a bare RemoteException.
			throw new RemoteException();
		}

		Hashtable hResWS;
		try {
			hResWS = XmlM.readPdfServiceResponse(resService);
		} catch (Exception e1) {
			e1.printStackTrace();
			throw new ParserConfigurationException();
		}

		LOG.debug(" ok chiamata al servizio ");

		// b64
		return Base64Coder.decode(hResWS.get("PdfByteCode64").toString());

	}

	/**
	 * Builds the port from ENDPOINT_ROOT; a bad URL is only logged, so port keeps its previous
	 * value, possibly null.
	 */
	public void setPDFServicePort() throws MalformedURLException,
			ServiceException {
		String punto =ver+"setPDFServicePort ";

		LOG.debug(punto + " configura il server "
				+ ENDPOINT_ROOT + "<");
		try {
			port = service
					.getPrintPDFServiceInterfacePort(new URL(ENDPOINT_ROOT));
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(punto + " Errore nel recuperare il pdf ");
		}

	}

	/**
	 * Costruisce il PDF
	 * 
	 * @param doc
	 * @param listaErroriProcedura
	 * @param tracciato
	 * @return
	 */
	private byte[] faiPdfDaErrori(mergeDocument doc,
			Vector<InfoAssistitoFlussiSiad> listaErroriProcedura,String tracciato) {
		// Fills the template sections in order: layout, then iniziotab, one tabella per error and
		// finetab, or messaggio when the list is empty, then finale. The same map is reused, so
		// each row overwrites the previous row's placeholders.
		String punto = ver+"faiPdfDaErrori ";
		byte[] rit = new byte[0];
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("#tracciato#", tracciato);
		String periodo = ManagerDate.formattaDataIta(
				data_inizio) + " - " + ManagerDate.formattaDataIta(data_fine);
		dati.put("#tracciato#", tracciato);
		dati.put("#periodo#", periodo);
		
		doc.writeSostituisci("layout", dati);
		if (listaErroriProcedura.size() > 0) {
			doc.writeSostituisci("iniziotab", dati);
			for (int i = 0; i < listaErroriProcedura.size(); i++) {
				InfoAssistitoFlussiSiad infoAssistitoFlussiSiad = listaErroriProcedura.get(i);
				LOG.debug(punto + " Stato>"
						+ infoAssistitoFlussiSiad);
				dati.put("#cartella#", infoAssistitoFlussiSiad.getnCartella());
				dati.put("#id_skso#", infoAssistitoFlussiSiad.getIdSkso());
				dati.put("#cognome#", infoAssistitoFlussiSiad.getCognome());
				dati.put("#nome#", infoAssistitoFlussiSiad.getNome());
				dati.put("#data_nascita#",infoAssistitoFlussiSiad.getDataNascita());
				dati.put("#codice_fiscale#", infoAssistitoFlussiSiad.getCodiceFiscale());
				dati.put("#tipologia_errore#",infoAssistitoFlussiSiad.getDescrizionePuntoEccezione());
				dati.put("#data_presa_carico#",infoAssistitoFlussiSiad.getDataPresacarico());
				doc.writeSostituisci("tabella", dati);
			}
			doc.writeSostituisci("finetab", dati);
		} else {
			LOG.trace(punto + " Non ci sono dati da stampare ");
			doc.write("messaggio");
		}
		doc.write("finale");
		doc.close();
		try {
			// If reading the merged document fails, the empty array is returned.
			rit = doc.get();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LOG.trace(punto + " Stringa del byte array   :\n\n" + new String(rit) + "\n\n");
		return rit;

	}

	/**
	 * Same behaviour as zipBytes with the arguments in a different order; used by
	 * registraEstrazione for the six output files.
	 */
	public static void addEntry(String filename, byte[] input, ZipOutputStream zos) throws IOException {
		ZipEntry entry = new ZipEntry(filename);
		entry.setSize(input.length);
		zos.putNextEntry(entry);
		zos.write(input);
		zos.closeEntry();
	}

}
