package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.Conviventi;
import it.pisa.seldelor.sinssnt.flussi_min.DatiAnagraficiDom;
import it.pisa.seldelor.sinssnt.flussi_min.ErogatoreDom;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.PresaInCaricoTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.Residenza;
import it.pisa.seldelor.sinssnt.flussi_min.Trasmissione;
import it.pisa.seldelor.sinssnt.flussi_min.ValutazioneDomTracciato1;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB{
	private static String ENDPOINT_ROOT;
	private String data_inizio="";
	private String codAziConf="";
	private String codRegConf="";
	EveUtils eveUtil= new EveUtils();
	private FileOutputStream log_Tracciato1;
	private boolean isNonAnominizzata = false;
	private String ver = "34- ";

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
			// The anonymised output identifies the assisted person by n_cartella, while the
			// non-anonymised output uses cod_fisc.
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
			// A blank decoded value also falls back to "XX", not only a null cittadinanza.
			datianagra.setCittadinanza(!cittad.trim().equals("") ? cittad : "XX");
			datianagra.setDataNascita(dbr.get("datanascita").toString());
			nmFld = "genere";
			datianagra.setGenere(decodeGenere(dbr.get("genere").toString()));
			
			Residenza res=new Residenza();
			nmFld = "rescom";
			// When residence data is missing, comune defaults to "999". Region "000" or blank and
			// ASL "000" are also mapped to "999".
			res.setComune(dbr.get("rescom")!=null?dbr.get("rescom").toString():"999");
			nmFld = "resreg";
			res.setRegione(dbr.get("resreg")!=null && !dbr.get("resreg").toString().trim().equals("000") && 
							!dbr.get("resreg").toString().trim().equals("")?dbr.get("resreg").toString():"999");
			nmFld = "resusl";
			res.setASL(dbr.get("resusl")!=null && !dbr.get("resusl").toString().equals("000")?dbr.get("resusl").toString():"999");
			nmFld = "resstato";
			// Stato estero is left null unless the field passes validaStringa.
			res.setStatoEstero(ISASUtil.validaStringa(dbr, "resstato") ? dbr.get("resstato").toString() : null);
			datianagra.setResidenza(res);
			
			nmFld = "stato_civile";
			datianagra.setStatoCivile(eveUtil.remapStatoCivile(dbc,(String)dbr.get("stato_civile")));
			assistito.setDatiAnagrafici(datianagra);
			assTr1.setAssistito(assistito);
	
			//conviventi
			nmFld = "badante";
			Conviventi conviventi=new Conviventi();
			// When badante is not a valid string, it defaults to "2".
			conviventi.setAssistenteNonFamiliare(ISASUtil.validaStringa(dbr, "badante") ? dbr.get("badante").toString() : "2");
			nmFld = "num_fam";
			// A null num_fam becomes 0, but a non-numeric value throws and causes the record to be
			// discarded.
			conviventi.setNucleoFamiliare(Long.valueOf(dbr.get("num_fam") != null ? dbr.get("num_fam").toString():"0"));
			assTr1.setConviventi(conviventi);
			
			ErogatoreDom erogatore=new ErogatoreDom();
			erogatore.setCodiceASL(codAziConf);
			erogatore.setCodiceRegione(codRegConf);
			assTr1.setErogatore(erogatore);
			
			EventiTracciato1 eventi =new EventiTracciato1();
			PresaInCaricoTracciato1 presaInCarico = new PresaInCaricoTracciato1();
			// The presa in carico date comes from the data_inizio field rather than from dbr, so
			// the field must be set before this method is called.
			presaInCarico.setData(data_inizio);
			presaInCarico.setSoggettoRichiedente(Integer.toString(8));
			eventi.setPresaInCarico(presaInCarico);
			
			ValutazioneDomTracciato1 valutazione = getValutazioneDomTracciato1(dbrVal);
			eventi.setValutazione(valutazione);
			assTr1.setEventi(eventi);
		}catch (Exception e) {
			// The whole input record is logged before the exception is rethrown as SQLException,
			// so the caller sees every failure as an SQL error.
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
			// Picks the tempo_t = 0 valutazione carrying the latest date not after the case
			// closure, or the latest overall if the case is still open. The case must be open or
			// closed on or after data_inizio, so data_inizio has to be set before this runs.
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
			// readRecord returns a single record, so if several rows share the maximum date only
			// one of them is used.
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
			// The string is left open after the year, with no closing quote or format mask, so the
			// caller must append the rest of the to_date expression.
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
		String ret="";
		switch (m){
			// This returns the same open to_date prefix as getInizioMese, and February takes its
			// day from isBisestile. A month outside 1-12 gives an empty string.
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
		// Century years count as leap years only when the first two digits are divisible by 4, so
		// "2000" is a leap year and "1900" is not. Expects a four-digit year string.
		if (anno.substring(2,4).equals("00")){
			if (Integer.parseInt(anno.substring(0,2))%4 == 0)
				return true;
			else
				return false;
		}
		// Non-century years are leap years when the last two digits are divisible by 4, so "2024"
		// gives 24 % 4 == 0, which is true.
		if (Integer.parseInt(anno.substring(2,4))%4 == 0)
				return true;
		else
			return false;
	}

	/**
	 * trova la data di inizio mese nel formato yyyy-mm-dd
	 */
	private String getInizioMesexDBR(int m,String anno){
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
		DataWI dt1_WI = new DataWI(Integer.parseInt(dt1.substring(0,4)), Integer.parseInt(dt1.substring(5,7)), Integer.parseInt(dt1.substring(8,10)));
		String dt2_amg = dt2.substring(0,4) + dt2.substring(5,7) + dt2.substring(8,10);
		// Ties go to dt1, and both inputs must be yyyy-mm-dd. For example, dt2 "2023-05-17"
		// becomes "20230517" for the comparison.
		if (dt1_WI.isUguOSucc(dt2_amg))
			return dt1;
		else
		return dt2;
	}
	public static void zipBytes (String filename, ZipOutputStream zos, byte[] input) 
    throws IOException {
		// Setting the size ahead of time lets the ZIP entry header record the uncompressed length.
		// This method is identical to addEntry apart from the parameter order.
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
		DataWI dt1_WI = new DataWI(Integer.parseInt(dt1.substring(0,4)), Integer.parseInt(dt1.substring(5,7)), Integer.parseInt(dt1.substring(8,10)));
		String dt2_amg = dt2.substring(0,4) + dt2.substring(5,7) + dt2.substring(8,10);
		// Ties go to dt1 here as well, with the same yyyy-mm-dd requirement on both dates.
		if (dt1_WI.isUguOPrec(dt2_amg))
			return dt1;
		else
		return dt2;
	}

	private void setEndpointPDFService(ISASConnection dbc) throws RemoteException, ISASPermissionDeniedException, DBSQLException, DBMisuseException, ISASMisuseException {
		String punto = ver + "setEndpointPDFService ";

		String myselect = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND " +
				          " conf_key= 'URL_PDFSERVICE'";
		LOG.debug(punto + " query" + myselect );
		ISASRecord dbr = dbc.readRecord(myselect);
		// ENDPOINT_ROOT is static, so every instance shares the last endpoint read from conf.
		if (dbr == null)	
			throw new RemoteException("Inserire endopoint in conf");
		ENDPOINT_ROOT = dbr.get("conf_txt").toString();
	}
public static void addEntry (String filename, byte[] input, ZipOutputStream zos) 
			throws IOException {
		ZipEntry entry = new ZipEntry(filename);
		entry.setSize(input.length);
		zos.putNextEntry(entry);
		zos.write(input);
		zos.closeEntry();
}	
}
