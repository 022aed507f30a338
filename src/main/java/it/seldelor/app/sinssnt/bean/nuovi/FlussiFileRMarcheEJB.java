/*
 * Builds a year's R1 and R2 flow files, zips them with their logs and records each run in the
 * database. Both public entries log in and call estrazioneFlussi, which fills the instance fields
 * (year, district, zone, progressive, file names, log buffers) that the later steps read. So the
 * order matters: the progressive before the names, and the logs before generation.
 * elaboraFlussiFileR generates both flows in one transaction and, for a real run, writes a
 * flussi_filer_db record. registraEstrazione then zips files and logs, and insertFile stores the
 * archive under the caller's ticket in flussi_filer_elab.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.sinssnt.controllers.login.ManagerProfileBase;
import it.seldelor.app.sinssnt.file_r.FlussoR1;
import it.seldelor.app.sinssnt.file_r.FlussoR2;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.util.dateutility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


public class FlussiFileRMarcheEJB extends SINSSNTConnectionEJB {
	int progr_eventoVal = 0;

	private String anno = "";
	private String data_inizio = "";
	private String data_fine = "";
	private String cod_zona = "";
	private String cod_distr = "";
	/**
	 * True for a real extraction. It decides whether a progressive is drawn, whether a
	 * flussi_filer_db record is written, and whether tipo_estrazione is stored as 0 (real) or 1
	 * (trial).
	 */
	private boolean isEffettiva = false;
	/**
	 * Read from the conf table only during real runs. When it is set, the district is cleared, so
	 * names and records cover the whole area.
	 */
	private boolean estr_flussi_x_area = false;

	/**
	 * Set at each public entry; insertFile stores the milliseconds elapsed since then.
	 */
	private long start_time = 0;

	private String codOper = "ADMIN";

	/**
	 * Filled first by faiMsgInizio, then by the flow generators, and finally zipped as the two
	 * .log entries.
	 */
	private StringBuffer log_Tracciato1;
	private StringBuffer log_Tracciato2;
	private boolean mydebug = true;

	Hashtable h_Conf = null;

	/**
	 * Indexes 0 and 1 are the R1 and R2 file names; indexes 2 and 3 are their log names.
	 */
	private String[] arrNomi;
	/**
	 * Stays at its previous value (0 on a fresh instance) in trial runs, because only real runs
	 * draw a new number.
	 */
	private int progr = 0;
	private String ver = "1- ";
	/**
	 * Set by elaboraFlussiFileR; registraEstrazione needs both arrays to be non-null.
	 */
	private byte[] fileR1;
	private byte[] fileR2;

	private void writeOutFile(StringBuffer log, String msg) throws Exception {
		try {
			log.append(msg);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Names are the district code without its first character, the last two digits of the year,
	 * the flow tag and the progressive. For example, distr "0101", anno "2023" and progr 5 give
	 * "10123R1.5" and "10123R1.5.log". Without a district (all districts, or extraction by area)
	 * the names start with the year: "23R1.5". Call this only after progr is set, or the names
	 * carry the old value.
	 */
	private String[] getNomiFileOut(ISASConnection dbc) throws Exception {
		String arrNomi[] = new String[4];
		// A null district gives names starting with the year. A non-null code must have at least
		// one character, and anno at least two, or substring throws.
		String distr = (cod_distr == null ? "" : cod_distr.substring(1));
		arrNomi[0] = (distr + anno.substring(2) + "R1."+ progr);
		arrNomi[1] = (distr + anno.substring(2) + "R2."+ progr);
		arrNomi[2] = (distr + anno.substring(2) + "R1."+ progr+".log");
		arrNomi[3] = (distr + anno.substring(2) + "R2."+ progr+".log");	
		return arrNomi;
	}
	
	/**
	 * Only real runs call this, so trial runs never consume a number from the FLUSSI_FILER
	 * sequence.
	 */
	private int getProgressivoFlussiFileR(ISASConnection dbc) throws Exception {
		 return selectProgressivoSequence(dbc,"FLUSSI_FILER");
	}

	/**
	 * Trial run: the zip is stored under the ticket by insertFile, not returned.
	 */
	public byte[] anteprimaEstrazione(myLogin mylogin, Hashtable h)
			throws Exception {
		this.start_time = System.currentTimeMillis();
		String methodName = ver + "anteprimaEstrazione";
		ISASConnection dbc = null;
		byte[] ret = null;
		String ticket = "";

		try {
			dbc = super.logIn(mylogin);
			ticket = h.get("ticket").toString();
			this.isEffettiva = false;
			// estrazioneFlussi treats the mere presence of "effettiva" as a real run, so removing
			// it forces trial mode.
			h.remove("effettiva");
			// "TUTTO" means all districts; removing the key leaves cod_distr null and drops the
			// district prefix from the names.
			if(h.containsKey("distr") && h.get("distr").equals("TUTTO")) h.remove("distr");
			estrazioneFlussi(dbc, h,ticket);
		} catch (Exception e) {
			// Records the failed run: esito 1 and no zip content.
			insertFile(dbc, null, ticket, false ,isEffettiva);
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
		return ret;
	}

	private boolean estrazioneFlussi(ISASConnection dbc, Hashtable h,String ticket)
			throws Exception {
		String methodName = "estrazioneFlussi";
		this.anno = h.get("anno").toString();
		this.cod_distr = (String) h.get("distr");
		this.cod_zona = (String) h.get("zona");

		// Only the key's presence counts, not its value.
		this.isEffettiva = h.containsKey("effettiva");
		if (isEffettiva) {
			this.progr = getProgressivoFlussiFileR(dbc);
			this.estr_flussi_x_area = ISASUtil.getDecode(dbc, "conf", "conf_key",ManagerProfileBase.ESTRAZIONE_FLUSSI_FILER_X_AREA, "conf_txt").equals("SI");
			if(estr_flussi_x_area){
				this.cod_distr = null;
			}
		}
	
		if (h.get("cod_operatore") != null)
			codOper = h.get("cod_operatore").toString();

		// Must run after progr is set, so the names carry the new progressive.
		arrNomi = getNomiFileOut(dbc);

		String fileLog_Tracciato1 = arrNomi[2];
		this.log_Tracciato1 = new StringBuffer();
		String fileLog_Tracciato2 = arrNomi[3];
		this.log_Tracciato2 = new StringBuffer();

		// The period runs from the first day of month 1 to the last day of month 12 of anno; here
		// it only feeds the log headers.
		data_inizio = dateutility.getInizioMesexDBR(1,anno);
		data_fine = dateutility.getFineMesexDBR(12,anno);
		faiMsgInizio("E", log_Tracciato1);
		faiMsgInizio("E", log_Tracciato2);

		// Generation commits its own transaction. If it throws, registraEstrazione is skipped and
		// the failure row is left to the public caller.
		boolean res = elaboraFlussiFileR(dbc, h,ticket);

		try {
			registraEstrazione(dbc, h,ticket);
		} catch (Exception e) {
			insertFile(dbc, null, ticket, false,isEffettiva);
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);

		}
		return res;
	}

	/**
	 * Writes the four entries in arrNomi order, then stores and returns the archive bytes.
	 */
	private byte[] registraEstrazione(ISASConnection dbc, Hashtable h,String ticket)
			throws Exception {
		byte[] ret = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(baos);
		addEntry(arrNomi[0], fileR1, zos);
		addEntry(arrNomi[1], fileR2, zos);
		addEntry(arrNomi[2], log_Tracciato1.toString().getBytes(), zos);
		addEntry(arrNomi[3], log_Tracciato2.toString().getBytes(), zos);
		// Closing writes the zip's central directory; bytes read before this would not form a
		// complete archive.
		zos.close();
		ret = baos.toByteArray();
		insertFile(dbc, ret, ticket, true, isEffettiva);
		return ret;
	}

	/**
	 * Inserts a row with elapsed time, esito (0 success, 1 failure), tipo_estrazione (0 real, 1
	 * trial) and an empty BLOB. Only on success does it go on to reselect the row by ticket, write
	 * the zip through an updatable cursor, refresh time_elab and commit.
	 */
	public void insertFile(ISASConnection dbc, byte[] ret, String ticket, boolean success,boolean isEffettiva) throws
	Exception {
PreparedStatement pstmt = null;

    dbc.startTransaction();

    // Elapsed time and flags are concatenated into the SQL text; only the ticket is bound.
    String sqlText = "INSERT INTO flussi_filer_elab " + 
         "(ticket," + 
         "time_elab," + 
         "esito,"+ 
         "tipo_estrazione,"+
         "zip_file)"+ 
         "VALUES(?," + 
         (System.currentTimeMillis() - start_time)+"," + 
         (success?"0,":"1,")+
         (isEffettiva?"0,":"1,")+
         "EMPTY_BLOB()" + 
         ")";
    // The plain JDBC connection is used because filling the BLOB needs an updatable result set.
    Connection jdbc= dbc.conn.getConnection();
    pstmt = jdbc.prepareStatement(sqlText);
    pstmt.setString(1, ticket);
    pstmt.executeUpdate();
    pstmt.close();
    if(success){
    String sql4update = " select *  from flussi_filer_elab d where d.ticket=?";

    LOG.debug("sql4update = " + sql4update);
    ResultSet rset = null;
    
    PreparedStatement stmt = jdbc.prepareStatement(sql4update, ResultSet.TYPE_FORWARD_ONLY, 
                 ResultSet.CONCUR_UPDATABLE);
    try{
       stmt.setString(1, ticket);
       rset=stmt.executeQuery();
       rset.next();
       rset.updateBytes("zip_file", ret);
       rset.updateRow();
    }catch(Exception e){
       e.printStackTrace();
       dbc.rollbackTransaction();
       throw e;
    }finally{
       if(rset!=null)
          rset.close();
       if(stmt!=null)
          stmt.close();
    }

   
                 // Time is rewritten after the upload, so it includes the BLOB write.
                 sqlText = "update flussi_filer_elab set time_elab = " + (System.currentTimeMillis() - start_time)
               + " where ticket = ?";
                 pstmt = jdbc.prepareStatement(sqlText);
               pstmt.setString(1, ticket);
               pstmt.executeUpdate();
               pstmt.close();
                 dbc.commitTransaction();
    }
}

	/**
	 * Real run: estrazioneFlussi sees the "effettiva" key and draws a progressive.
	 */
	public Boolean estrazioneFlussiEffettiva(myLogin mylogin, Hashtable h)
			throws Exception {
		this.start_time = System.currentTimeMillis();
		ISASConnection dbc = null;

		String methodName = "estrazioneFlussiEffettiva";
		String ticket = h.get("ticket").toString();
		boolean res = false;
		try {
			dbc = super.logIn(mylogin);
			res = estrazioneFlussi(dbc, h,ticket);
			return new Boolean(res);
		} catch (Exception e) {
			// isEffettiva is set inside estrazioneFlussi. If the failure happened before that
			// point, the field still holds its earlier value.
			if(isEffettiva){
				insertFile(dbc, null, ticket, false,this.isEffettiva);
			}
			throw newEjbException("Errore eseguendo " + methodName + ": "
					+ e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
	}

	public boolean elaboraFlussiFileR(ISASConnection dbc, Hashtable h, String ticket) throws Exception {
		boolean done = false;
		try {
			System.out.println(">>>FLUSFARRSAMARCHE - elaboraFlussiXML -> INIZIO");
			dbc.startTransaction();

			// The generators receive the progressive through h.
			h.put("progr", new Integer(this.progr));

			try {
				// R1 is built first; both flows share one transaction, so a failure in R2 discards
				// R1's database work too.
				fileR1 = new FlussoR1().getFlusso(dbc, h,log_Tracciato1).getBytes();
				fileR2 = new FlussoR2().getFlusso(dbc, h,log_Tracciato2).getBytes();
			} catch (Exception e1) {
				// errore nella costruzione del file
				dbc.rollbackTransaction();
				// Reopened so the outer handler's rollback acts on an open transaction.
				dbc.startTransaction();
				throw e1;
			}
			// The real-run record is committed together with the flows.
			if (isEffettiva)
				registraEstrazioneEffettiva(dbc, true, ticket);
			dbc.commitTransaction();
			done = true;

		} catch (Exception e1) {
			e1.printStackTrace();
			try {
				// After the rollback, a real run records the failure with convalida "0".
				dbc.rollbackTransaction();
				if (isEffettiva)
					registraEstrazioneEffettiva(dbc, false, ticket);
			} catch (Exception e2) {
				throw new SQLException(
						"\n Errore eseguendo una rollback() - " + e2);
			}
			throw new SQLException(
					"\n Errore eseguendo una elaboraFlussiXML() - " + e1);
		}
		return done;
	}

	private void registraEstrazioneEffettiva(ISASConnection dbc, boolean res,String ticket)
			throws ISASMisuseException, DBMisuseException, DBSQLException,
			ISASPermissionDeniedException, DBRecordChangedException {
		ISASRecord dbr = dbc.newRecord("flussi_filer_db");
		dbr.put("anno", anno);
		dbr.put("progr", progr);
		dbr.put("ticket_elab", ticket);
		// Removes any "T1" substring from the R1 name before storing it.
		dbr.put("filename",  arrNomi[0].replace("T1", ""));
		dbr.put("data_estrazione", ServerUtility.getTodayDate("yyyy-MM-dd"));
		dbr.put("cod_operatore", codOper);
		dbr.put("zona",cod_zona);
		// For an area extraction the district column is left unset.
		if(!estr_flussi_x_area)
			dbr.put("distretto", cod_distr);
		// convalida is written only for failed runs.
		if (!res)
			dbr.put("convalida", "0");

		dbc.writeRecord(dbr);
	}

	/**
	 * Writes a banner with the period, the mode letter and the current time.
	 */
	private void faiMsgInizio(String modo, StringBuffer log) throws Exception {
		writeOutFile(log,
				"\n####################################################################################################"
						+ "\nINIZIO ELABORAZIONE - dataInizio=" + data_inizio
						+ " - dataFine=" + data_fine + "\n modo(P=prova,E=effettivo) = "
						+ modo + "\n ora rilevazione = "
						+ EveUtils.currentTime()
						+ "\n####################################################################################################"
						+ "\n");
	}

	

	 /**
	  * Left-to-right scan that does not overlap matches. When a character equals the pattern's
	  * first, the whole pattern is checked. A match appends the replacement and skips past the
	  * pattern; otherwise the character is copied. Example: "aaa", "aa", "b" gives "ba". An empty
	  * pattern throws on replace[0].
	  */
	 private static StringBuffer replace(char[] string, char[] replace,
             char[] replaceWith) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < string.length; ++i) {
			if (string[i] == replace[0]) {
				boolean found = true;
				for (int j = 0; j < replace.length; ++j) {
					if (i + j >= string.length || string[i + j] != replace[j]) {
						found = false;
						break;
					}
				}

				if (found) {
					sb.append(replaceWith);
					i += replace.length - 1;
				} else {
					sb.append(string[i]);
				}
			} else {
				sb.append(string[i]);
			}
		}
		return sb;
	 }

	 public static String replace(String string, String replace,
	         String replaceWith) {
		 return replace(string.toCharArray(), replace.toCharArray(),replaceWith.toCharArray()).toString();
	}
	 
	 /**
	  * null, whitespace-only and the literal "null" (after trimming) all count as blank.
	  */
	 public static boolean isNullOrBlank(Object o){
			if(o!=null 
					&& !(o.toString().trim().equals(""))
					&& !(o.toString().trim().equals("null")))
				return false;
			else
				return true;
		}
	 
	 /**
	  * Formats to integer "." decimals, padding a one-digit decimal to two digits. "12.5" gives
	  * "12.50", "7" gives "7.00", "3." gives "3.0" and "007" gives "7.00". ".5" (dot at index 0)
	  * takes neither branch and yields "0.00". A non-numeric integer part, such as " 12.5", keeps
	  * "0.00".
	  */
	 public static String formattaQuota(String quota){
			 String intero = "0";
			 String decimale = "00";
			 String finale = intero+"."+decimale;
			 if(!isNullOrBlank(quota)){
					try{
						if(quota.indexOf(".")>0){
							intero= quota.substring(0, quota.indexOf("."));
							decimale = quota.substring(quota.indexOf(".")+1); 
						}else if(quota.indexOf(".")<0){
							intero = quota.trim();
						}
					
						// Parsing drops leading zeros and rejects surrounding spaces.
						int qint = new Integer(intero);
						finale = qint+"."+(decimale.length()<2?decimale+"0":decimale);
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
			 }
			return finale; 
	 }
	 
	 /**
	  * Writes one entry, declaring its uncompressed size, and closes it so the next entry can
	  * follow.
	  */
	 public static void zipBytes(String filename, ZipOutputStream zos,  byte[] input) throws IOException {
	        // entry is a single file within the zip
	        ZipEntry entry = new ZipEntry(filename);
	        entry.setSize(input.length);
	        zos.putNextEntry(entry);
	        zos.write(input);
	        zos.closeEntry();
	      }
	 
	 /**
	  * Same steps as zipBytes, with the arguments in a different order.
	  */
	 public static void addEntry(String filename, byte[] input, ZipOutputStream zos ) throws IOException {
	        ZipEntry entry = new ZipEntry(filename);
	        entry.setSize(input.length);
	        zos.putNextEntry(entry);
	        zos.write(input);
	        zos.closeEntry();
	      }
}
