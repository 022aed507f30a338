package it.seldelor.app.sinssnt.file_r;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;

import java.sql.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Classe di utilita per la generazione dei flussi di testo a record a lunghezza fissa.
 * 
 */
public abstract class UtilForFlussiTxt extends SINSSNTConnectionEJB
{
	/**
	 * Empty by default, so the padded fields sit side by side and each line keeps a fixed width; a
	 * subclass can set a separator, which is then written after every field, the last one
	 * included.
	 */
	protected String nomeFlusso = "";
	protected String sep = "";
	
	public static final String corniceLog = "\n####################################################################################################";
	
	/**
	 * Parallel arrays that subclasses fill and that are read by the same index: column key, width
	 * parsed with Integer.parseInt, type ("D", "A", "AN" or "N"), and "O" in ctrl for a mandatory
	 * field. All four must be at least as long as dbName.
	 */
	protected String[] dbName, size, type, ctrl;

	/**
	 * These are put into the SQL text of getSelectRicoveri as literals; PROVENIENZA is written
	 * both quoted and unquoted there, so it has to stay a plain number.
	 */
	public static final String REGIONE							= "110";
	public static final String POSIZIONE_CONTABILE	= "1";
	public static final String PROVENIENZA					= "7";
	

	/**
	 * method:getFlusso
	 * Genera una stringa contenente le informazioni su ogni riga a lunghezza fissa con separatore.
	 */
	public String getFlusso(ISASConnection dbc, Hashtable hIn, StringBuffer vLog)
	{
		String nomeMetodo = this.getClass().getName() + ".getFlusso", vResp = "";
		int fase = 0;
		
		try
		{
			// Each element must be an ISASRecord or a Hashtable; anything else makes only that
			// record fail.
			Vector vdbr = getDati(dbc, hIn, vLog);
			
			fase = 10;
			contaRecordTrovati = 0;
			contaRecordKO 			= 0;
			
			/*Conta per statistiche*/
			contaRecordTrovati 		= vdbr.size();
			
			for(int i = 0; i < vdbr.size(); i++)
			{
				// A failure on one record is written to vLog and that record is left out of the
				// result, while the loop goes on with the next one.
				try
				{
					fase = 20;
					Hashtable hDati = null;
					if(vdbr.elementAt(i) instanceof ISASRecord)
					{
						fase = 30;
						hDati = ((ISASRecord)vdbr.elementAt(i)).getHashtable();
					}
					else if(vdbr.elementAt(i) instanceof Hashtable)
					{
						fase = 40;
						hDati = (Hashtable)vdbr.elementAt(i);
					}
					else
					{
						throw new Exception("Formato dati inaspettato!");
					}
					
					fase = 50;
					vResp += this.costruisciRiga(hDati, dbc, vLog);
				}
				catch(Exception e)
				{
					fase = 60;
					//NON VIENE SOLLEVATA ALCUNA ECCEZIONE SUL SINGOLO RECORD
					vLog.append(e.getMessage());
				}
			}
			
			fase = 70;
			if(vdbr.size() == 0)
			{
				vLog.append("\nNESSUN DATO TROVATO PER IL FLUSSO: " + this.nomeFlusso);
			}
		}
		catch(Exception e)
		{
			LOG.error(nomeMetodo + " - fase=" + fase + " - Exception" + e);
			vLog.append("\nSI E' VERIFICATO UN ERRORE NELLA GENERAZIONE DEL FLUSSO: " + this.nomeFlusso + " - Contattare l'assistenza!");
		}
		finally
		{
			vLog.append(corniceLog);
			vLog.append("\n\nTOTALE RECORD TROVATI: " + contaRecordTrovati + " di cui: " + contaRecordKO + " HANNO CAMPI OBBLIGATORI NON VALORIZZATI.");
			vLog.append(corniceLog);
		}
		
		return vResp;
	}
	
	
	/**
	 * method:getDati
	 * 
	 * Metodo che si occupera di elaborare la select generale per estrapolare i dati da inviare
	 * riempiendo un vettore di Hashtable o una collection.
	 */
	protected abstract Vector getDati(ISASConnection dbc, Hashtable hIn, StringBuffer vLog)throws Exception;
	
	/**
	 * method:costruisciRiga
	 * 
	 * Metodo che si occupera di costruire la singola riga formattando 
	 * i dati in modo giusto per il flusso.
	 */
	private String costruisciRiga(Hashtable h, ISASConnection dbc, StringBuffer vLog)throws Exception
	{
		StringBuffer riga = new StringBuffer();
		
		try
		{
			String campiObbligNonVal = "";
			boolean trovatoCampoObbligNonVal = false;

			for(int i = 0; i < this.dbName.length; i++)
			{
				String spazio = ", ";
				
				//CONTROLLO I CAMPI OBBLIGATORI PER L'EVENTUALE MESSAGGIO DI ANOMALIA NEL LOG
				if(h.get(this.dbName[i]) == null && ctrl[i].equals("O")) 
				{
					//SE ULTIMO ELEMENTO NON VOGLIO LA VIRGOLA
					if(i == (this.dbName.length - 1)) spazio = "";
					
					campiObbligNonVal += this.dbName[i] + spazio;
					trovatoCampoObbligNonVal = true;
				}
				
				// A missing field is still written, as blanks, zeros or 8 blank date characters,
				// so the columns stay aligned.
				riga.append(getValore(h, dbc, this.dbName[i], this.size[i], this.type[i]) + this.sep);
			}
			
			//SCRIVO NEL FILE DI LOG SE SONO PRESENTI ERRORI
			if(trovatoCampoObbligNonVal)
			{				
				this.contaRecordKO++;
				
				// Read once for every incomplete record; only the exact value "SI" discards it,
				// while a missing row ("") or a null value keeps it and only logs it.
				String far_scarta_rec = this.leggiConf(dbc, "R_SCARTA_REC");
				
				// The last field gets no comma, but if the last field is present the list ends
				// with ", ", so it is trimmed here.
				String msg = "\nRECORD SCARTATO  " + 
						 				 "CAMPI OBBLIGATORI NON VALORIZZATI=[" + (campiObbligNonVal.endsWith(", ") ? campiObbligNonVal.substring(0, campiObbligNonVal.length() - 2) : campiObbligNonVal) + "]  " + 
										 "IN RECORD=[" + h.toString() + "]";
				
				if(far_scarta_rec != null && far_scarta_rec.equals("SI"))
				{
					//E' PREFERIBILE SCARTARE IL RECORD
					throw new Exception(msg);
				}
				
				vLog.append(msg);
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		
		//Metto il campo per mandare a capo.
		return riga.toString() + "\n";
	}
	
	/**
	 * method:getValore
	 * 
	 * Metodo che a seconda del tipo rende la stringa nel formato giusto
	 * con l'aggiunta di spazi o zeri fino alla lunghezza richiesta.
	 */
	private String getValore(Hashtable h, ISASConnection dbc, String nome, String lung, String tipo) throws Exception
	{
		String nomeMetodo = this.getClass().getName() + ".getValore";
		
		String valore = "";
		
		try
		{
			//Inserimento della DATA
			if(tipo.equals("D")){
				// Any type other than D, A, AN or N leaves an empty value, which shortens the
				// line.
				valore = formattaData(h.get(nome));
			}
			
			//Inserimento del TESTO
			if(tipo.equals("A") || tipo.equals("AN")){
				valore = aggSpazi(h.get(nome), "D", lung);
			}
			
			//Inserimento del NUMERICO
			if(tipo.equals("N")){
				valore = aggZeri(h.get(nome), "P", lung);
			}
		}
		catch(Exception e)
		{
			LOG.error(nomeMetodo + " - RECORD SCARTATO  causa="+nome+" RECORD="+h.toString() + " - Exception: " + e);
			throw new Exception("RECORD SCARTATO  causa="+nome+" RECORD=[" + h.toString() + "]");
		}
			
		return valore;
	}
	
	/**
	 * method:formattaData
	 * 
	 * Metodo che formatta una data nel formato ggmmaaaa (8 spazi se assente).
	 */
	private String formattaData(Object valore) throws Exception{
		
		String dataret = "        ";
		if(valore==null)
			return dataret;
		if (valore instanceof Date)
		{
			String dataLetta = ((Date)valore).toString();
			if (dataLetta.length() == 10) {
				// java.sql.Date.toString gives yyyy-mm-dd, which is rearranged into ddmmyyyy. A
				// year with more than 4 digits fails the length check and leaves 8 blanks.
				dataret = dataLetta.substring(8)+dataLetta.substring(5,7)+dataLetta.substring(0,4);
				}
		}
		else 
			throw new Exception ("Formato data inaspettato");
		return dataret;
	} 	
	
	/**
	 * method:aggSpazi
	 * 
	 * Metodo che aggiunge spazi a destra o a sinistra.
	 */
	private String aggSpazi(Object valore, String dove, String nrs){
		
		int nr = Integer.parseInt(nrs);
		String s = "";
		
		if(valore != null){
			
			if(valore instanceof java.lang.Integer) {
				s = ((Integer)valore).toString();
			}
			
			else if(valore instanceof java.lang.Double) {
				s = ((Double)valore).toString();
				
				// A Double is given at least two decimals, for example 1.5 becomes "1.50".
				if(s.substring(s.indexOf(".")).length() < 3) s += "0";
			}
			
			else {
				s = (String)valore;
			}
		}

		// Keeps the first nr characters and drops the rest.
		if(s.length() > nr) s = s.substring(0,nr);
		
		while(s.length()<nr){
			if(dove.equals("P")) s = " " + s;
			else if(dove.equals("D")) s = s + " ";
		}
		
		return s;
	}
	
	/**
	 * method:leggiConf
	 * 
	 * Metodo che legge il valore di configurazione associato alla chiave indicata.
	 */
	public String leggiConf(ISASConnection mydbc,String cod) throws Exception {
		String desc = "";

		ISASRecord dbrDec = null;
		String selConf = "SELECT conf_txt FROM conf WHERE conf_kproc = 'SINS' AND conf_key = '" + escapeSql(cod) + "'";
		dbrDec = mydbc.readRecord(selConf);
		
		if (dbrDec != null) {
			desc = (String)dbrDec.get("conf_txt");
		}
		return desc;
	}

	/**
	 * method:aggZeri
	 * 
	 * Metodo specifico per il numerico.
	 */
	private String aggZeri(Object valore, String dove, String nrs){
		
		int nr = Integer.parseInt(nrs);
		String s = "";
		
		if(valore != null){

			if(valore instanceof java.lang.Integer) {
				s = ((Integer)valore).toString();
			}

			else if(valore instanceof java.lang.Double) {
				s = ((Double)valore).toString();

				// For example 3.5 with width 6 becomes "3.50" and then "003.50"; the decimal point
				// is kept, not removed.
				if(s.substring(s.indexOf(".")).length() < 3) s += "0";
			}
			
			else {
				s = (String)valore;
			}
		}

		// Truncation cuts the right-hand digits off a number that is too long.
		if(s.length() > nr) s = s.substring(0,nr);
		
		while(s.length()<nr){
			if(dove.equals("P")) s = "0" + s;
			else if(dove.equals("D")) s = s + "0";
		}
		
		return s;
	}
	
	int contaRecordTrovati = 0;
	int contaRecordKO 		= 0;
	
	
	/**
	 * method:getUltimoGiornoMese
	 * 
	 * Dato un MESE e un ANNO restituisce l'ultimo giorno di quel mese sotto forma
	 * di stringa.
	 */
	public String getUltimoGiornoMese(String mese, String anno){
		
		/*METODO PER TROVARE L'ULTIMO GIORNO DI UN MESE*/
		if (mese.equals("01") || mese.equals("03") || mese.equals("05") || mese.equals("07") || mese.equals("08") || mese.equals("10") || mese.equals("12")){
			return "31";
		}
		
		else if(mese.equals("02")){

			GregorianCalendar c = new GregorianCalendar();

			if(c.isLeapYear(Integer.parseInt(anno))) { return "29"; }
			else { return "28"; }
		}
		
		return "30";
	}
	
	/**
	 * method:getTabVociCodReg
	 * 
	 * Consegue il codice regione da tab_voci sia per i comuni che per le nazioni
	 * 
	 */
	public String getTabVociCodReg(ISASConnection dbc, String tbCod, String tbVal) throws Exception {
		
		// Returned when no row matches or tab_codreg is null.
		String codReg = "99";
		
		String sel = "SELECT tab_codreg FROM tab_voci WHERE tab_cod = '"+ escapeSql(tbCod) + "'" +
								 " AND tab_val = '" + escapeSql(tbVal) + "'";
		
		ISASRecord dbr1 = dbc.readRecord(sel);
		
		if(dbr1 != null && dbr1.get("tab_codreg") != null){
			codReg = (String)dbr1.get("tab_codreg");
		}
		
		return codReg;
	}
	
	/**
	 * method: getSelectAnagrafiche
	 * 
	 * Torna le select generali per le anagrafiche che inglobano tutte le piccole select che servono per completare il record.
	 * 
	 */
	public String getSelectAnagrafiche(ISASConnection dbc, Hashtable h)
	{
		
		// The distinct folds several stays of one person into one row; the medico fields are fixed
		// to NULL.
		String sel = "select distinct regione_addebitante,cod_distretto,ric_codist,progr_ricovero,tipo_medico_presc, NULL AS cod_fisc_med_presc, NULL AS cod_reg_med_presc, " + 
							   " cognome, nome,sesso,data_nasc,cod_com_nasc,cod_fisc,cod_san_ute,citta,regione,usl,posizione_contabile from (" + getSelectRicoveri(dbc, h) + ")";
		
		return sel;
	}
	
	/**
	 * method: getSelectRicoveri
	 * 
	 * Torna le select generali per i ricoveri che inglobano tutte le piccole select che servono per completare il record.
	 * 
	 */
	public String getSelectRicoveri(ISASConnection dbc, Hashtable hIn)
	{
		String distretto = (String)hIn.get("distr");
		String anno = (String)hIn.get("anno");
		
		// A null "anno" gives "01/01/null" and the query fails.
		String dataInizioAnno = "01/01/"+anno;
		String dataFineAnno   = "31/12/"+anno;

		String select =  
			" SELECT c.n_cartella, r.n_ricovero, TO_CHAR(ric_datric, 'YY')|| lpad(file_r_id,6,'0') progr_ricovero, "+
			" (select decode(metipo,1,'01',2) from medici m where m.mecodi = g.cod_med) tipo_medico_presc, '"+POSIZIONE_CONTABILE+"' posizione_contabile, '"+REGIONE+"' regione_addebitante, c.cod_fisc, c.cod_reg," +
			" c.cognome, c.nome, c.data_nasc, c.sesso, SUBSTR(cod_distretto,2,3) cod_distretto,"+
			"\t\t\t\t  c.cittadinanza, c.cod_usl, c.cod_com_nasc,lpad(SUBSTR(cognome,1,1) ||SUBSTR(cognome,3,1)||SUBSTR(nome,1,1) ||SUBSTR(nome,3,1)||TRIM(Sesso)||to_char(data_nasc,'ddmmyy'),16,'0') cod_san_ute, a.regione, a.usl, a.citta,"+
			"                     r.cod_tipo_assistito,  r.ric_codist, r.tipo_istituto, " + 
			" (CASE WHEN ric_datric < " + dbc.formatDbDate(dataInizioAnno) + " THEN " + dbc.formatDbDate(dataInizioAnno) + " ELSE ric_datric END) ric_datric," +
			" (CASE WHEN (ric_datdim is null or ric_datdim > " + dbc.formatDbDate(dataFineAnno) + ") THEN " + dbc.formatDbDate(dataFineAnno) + " ELSE ric_datdim END) ric_datdim, " +
			" decode(nvl(r.ric_motdim,0),1,2,2,4,3,5,4,3,5,1,7,6,null) ric_motdim," +
			" decode(r.p_cod_org,'08','"+PROVENIENZA+"','06','H','03','D','04','D','3') tipo_assistenza," +
			PROVENIENZA + " provenienza," +
			" (select decode(nvl(max(n_cartella),0),0,0,1) from zk_rsa_proroghe x where x.n_cartella = r.n_cartella and x.n_ricovero = r.n_ricovero and x.ric_datric > r.ric_datdim) proroga," +
			" (select diag1 from diagnosi d where d.n_cartella = r.n_cartella and d.data_diag in (select max(d1.data_diag) from diagnosi d1 where d1.n_cartella = d.n_cartella and d1.data_diag <= nvl(r.ric_datdim," + dbc.formatDbDate(dataInizioAnno) + "))) diagnosi," +
			" (select nvl(max(NVL(ass_quoass,0) + NVL(ass_quofam,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = r.n_cartella  AND t.n_ricovero = r.n_ricovero" + 
			" AND t.ass_codtar IN (SELECT tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 2) AND t.ass_datfit is NULL) qta_ute," +
			" (select nvl(max(NVL(ass_quousl,0)),0) from zk_rsa_asstar t WHERE t.n_cartella = r.n_cartella AND t.n_ricovero = r.n_ricovero" + 
			" AND t.ass_codtar IN (SELECT t1.tar_codice FROM rsa_tipo_tariffa t1 WHERE t1.tar_sansoc = 1) AND t.ass_datfit is NULL) qta_ssr," +
			" r.flag_filer_sent" + 
			" FROM cartella c, anagra_c a, zk_rsa_ricoveri r, rm_skso_mmg g"+
			"                     " + 
			" WHERE c.n_cartella = a.n_cartella                                                "+
			" AND c.n_cartella = r.n_cartella" +
			" AND c.n_cartella = g.n_cartella" +
			" AND r.id_skso    = g.id_skso" +
			" AND a.data_variazione IN (                                                     "+
			"      SELECT max(c0.data_variazione)                                            "+
			"      FROM anagra_c c0                                                          "+
			"      WHERE c0.n_cartella = c.n_cartella                                        "+
			"      AND c0.data_variazione <= " + this.formatDate(dbc, (String)dataFineAnno) + ")" +
			" AND (r.RIC_DATRIC between " + dbc. formatDbDate(dataInizioAnno) + " and " + dbc. formatDbDate( dataFineAnno) + "" +
			"     OR r.RIC_DATDIM between " + dbc. formatDbDate(dataInizioAnno) + " and " + dbc. formatDbDate( dataFineAnno) + ")" +

			" AND g.cod_distretto = '" + escapeSql(distretto) + "'" +
			this.getFiltroNotSent("r", "flag_filer_sent");		
		
		return select;
	}
	
	
	/**
	 * method:getFiltroNotSent
	 * 
	 * Filtro sui record non ancora inviati (flag a 0, 1 o non valorizzato).
	 */
	private String getFiltroNotSent(String tab_alias,String field)
	{
		// With ("r", "flag_filer_sent") this gives " AND (((r.flag_filer_sent in (0,1)) OR
		// r.flag_filer_sent IS NULL))".
		String filtroNotSent = 
			" AND (((" + tab_alias +"." + field + " in (" +
			"0" + "," + "1" + "))" +
			" OR "+ tab_alias +"." + field + " IS NULL))";
		
		return filtroNotSent;
	}
	
	/**
	 * Raddoppia gli apici per l'uso sicuro del valore in un letterale SQL.
	 */
	private static String escapeSql(String valore)
	{
		// Only quotes are doubled; null stays null and turns into the text null when it is
		// concatenated.
		return valore == null ? null : valore.replace("'", "''");
	}
}
