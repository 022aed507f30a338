/*
 * Builds the R2 rows, one per admission, for the year given in the request. getDati sets the year
 * bounds and reads the region and health-unit codes from configuration into fields, then queries
 * the admissions. For each admission it copies the record and adds a transmission type, two error
 * codes, residential and semi-residential presence days, and the SSR total. When a positive progr
 * is given, it also writes the sent flag, the date and progr back to zk_rsa_ricoveri. The helpers
 * rely on fields that getDati sets first, so they only work after getDati has started. A failure
 * on one record is logged and that row is skipped, and the loop carries on.
 */
package it.seldelor.app.sinssnt.file_r;

import it.seldelor.app.rsa.calcoliRsa.routine_presenze;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Vector;

/***************
 * Flusso R2 - Ricoveri: una riga per ogni ricovero estratto,
 * con i giorni di presenza, il totale SSR e i codici di errore.
 ***************/
public class FlussoR2 extends UtilForFlussiTxt{
	
	public static final String CODREG_TP_VAL_PERIODICA = "2";

	private static final int TP_VAL_TUTTE = 0;
	private static final int TP_VAL_SOLO_UOI = 1;
	private static final int TP_VAL_SOLO_UVMD = 2;
		
	private Hashtable h_rv_tab_progass = null;
	
	/**
	 * These are set from the requested year at the start of getDati, as 01/01/anno and 31/12/anno.
	 * faiSelectAnagra uses them to choose the registry version and to check whether the case was
	 * open.
	 */
	private String data_inizio;
	private String data_fine;
	
	/**
	 * Both are filled by getValoriConf and compared in getErr02. If a key is missing they keep
	 * their previous value, which is null on the first call. In that case every found municipality
	 * gets error 2.
	 */
	private String codRegConf;
 	private String codAziConf;
 	
 	private routine_presenze pres = new routine_presenze();

	
	
	public FlussoR2() {
		
		nomeFlusso = "2 Valutazioni socio-sanitarie";
		// The constructor sets exactly 32 rows below, matching this size.
		int numColonne = 32;
		dbName = new String[numColonne];
		size = new String[numColonne];
		type = new String[numColonne];
		ctrl = new String[numColonne];

		int i=0;
		dbName[i] = "cod_distretto"; 				size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "ric_codist"; 					size[i] = "8"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "progr_ricovero"; 			size[i] = "8"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "tipo_istituto"; 				size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "tipo_assistenza"; 			size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "ric_datric";						size[i] = "8"; 	type[i] = "D"; 	ctrl[i] = "O"; i++;
		dbName[i] = "provenienza"; 					size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "ric_datdim"; 					size[i] = "8"; 	type[i] = "D"; 	ctrl[i] = "O"; i++;
		dbName[i] = "ric_motdim"; 					size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "gg_presenza"; 					size[i] = "3"; 	type[i] = "N"; 	ctrl[i] = "O"; i++;
		dbName[i] = "gg_presenza_sr"; 			size[i] = "6"; 	type[i] = "N"; 	ctrl[i] = "O"; i++;
		dbName[i] = "proroga"; 							size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "diagnosi"; 						size[i] = "5"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "ticket"; 							size[i] = "2"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "qta_ute"; 							size[i] = "8"; 	type[i] = "N"; 	ctrl[i] = "O"; i++;
		dbName[i] = "qta_ssr"; 							size[i] = "8"; 	type[i] = "N"; 	ctrl[i] = "O"; i++;
		dbName[i] = "totale_ssr"; 					size[i] = "8"; 	type[i] = "N"; 	ctrl[i] = "O"; i++;
		dbName[i] = "posizione_contabile"; 	size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "trasmissione"; 				size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "err01"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err02"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err03"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err04"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err05"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err06"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err07"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err08"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err09"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "err10"; 								size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "regione_ini"; 					size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "gg_verifica"; 					size[i] = "3"; 	type[i] = "N"; 	ctrl[i] = "F"; i++;
		dbName[i] = "tariffa_gg_verif"; 		size[i] = "8"; 	type[i] = "N"; 	ctrl[i] = "F"; i++;

	}
	
	protected Vector getDati( ISASConnection dbc,
			Hashtable hIn, StringBuffer vLog) throws Exception {
		
		String nomeMetodo = this.getClass().getName() + ".getDati";
		
		// progr is cast to Integer, so the caller must pass an Integer or null. Null or a value of
		// zero or less means a read-only extraction.
		String distr = (String) hIn.get("distr");
		String anno = (String) hIn.get("anno");
		Integer progr = (Integer) hIn.get("progr");
		
		data_inizio = "01/01/" + anno;
		data_fine = "31/12/" + anno;
		
		ISASCursor dbcur = null;

	  try {
	  	//recupero i valori di configurazione una volta per tutte
	  	getValoriConf(dbc);
	  	
	  	// Results are ordered by case number and admission date, so each patient's admissions come
	  	// out together in order.
	  	String select = getSelectRicoveri(dbc, hIn) + " order by n_cartella, ric_datric";
	  	
	  	dbcur = dbc.startCursor(select);
			Vector vRicoveri = dbcur.getAllRecord();

			Vector vR2 = new Vector();
			ISASRecord dbrRicovero = null;
			for (int i = 0; i < vRicoveri.size(); i++) {
				dbrRicovero = (ISASRecord) vRicoveri.elementAt(i);
				try {
					// The copy takes the added output fields, so the record's own table is left
					// unchanged.
					Hashtable h = (Hashtable) (dbrRicovero.getHashtable()
							.clone());
					
					// The transmission type uses the flag as it was read by the query, before
					// updateFlag below may change it in the database.
					h.put("trasmissione", getTipoTrasm(dbrRicovero.get("flag_filer_sent")));
					h.put("err01", getErr01(dbc, dbrRicovero.get("n_cartella").toString()));
					// getErr02 reads citta, cod_reg and cod_usl from the admission record itself,
					// so the admissions select must supply those columns.
					h.put("err02", getErr02(dbc, dbrRicovero));
					h.put("gg_presenza", getGGPresenza(dbc, dbrRicovero, false));
					h.put("gg_presenza_sr", getGGPresenza(dbc, dbrRicovero, true));
					// This must follow the gg_presenza put, because getTotSsr reads it back from
					// h.
					h.put("totale_ssr", getTotSsr(h));
				
					//se richiesto faccio anche l'update!
					if( progr != null && progr.intValue() > 0 ){
						// The update happens before the row is added. If it throws, the row is
						// dropped, although the other fields were already computed.
						updateFlag( dbc, dbrRicovero, progr);
					}

					vR2.add(h);

				} catch (Exception ex) {
					ex.printStackTrace();
					vLog.append("Si e' verificato un ERRORE non gestito per il seguente record: ["
									+ dbrRicovero.getHashtable().toString()
									+ "]");
					LOG.error("Si e' verificato un ERRORE non gestito per il seguente record: ["
									+ dbrRicovero.getHashtable().toString()
									+ "] Exception: " + ex);
				}
			}//for
			return vR2;

		} catch ( Exception e ) {
			throw new Exception( "Errore in " + nomeMetodo + ": " + e.getMessage(), e );
		} finally {
			close_dbcur_nothrow( nomeMetodo, dbcur );
		}
		
	}

	
	private Integer getGGPresenza(ISASConnection dbc, ISASRecord dbrRicovero, boolean semires) 
								throws ISASMisuseException, Exception {
		// Residential days are zero for tipo_istituto "2", and semi-residential days are zero for
		// "1". With tipo_istituto "2", gg_presenza is 0 and gg_presenza_sr is the full count. Any
		// other type gets the same count in both fields.
		if((semires && dbrRicovero.get("tipo_istituto").toString().equals("1")) ||
				(!semires && dbrRicovero.get("tipo_istituto").toString().equals("2"))) {
			return new Integer(0);
		}
		else {
			// The total days come from routine_presenze, using the case, the admission number, the
			// admission and discharge dates, and the institute type.
			int gg = pres.calcolaTotGiorniRicovero(dbc, 
					dbrRicovero.get("n_cartella").toString(),
					dbrRicovero.get("n_ricovero").toString(),
					dbrRicovero.get("ric_datric").toString(), 
					dbrRicovero.get("ric_datdim").toString(), 
					dbrRicovero.get("tipo_istituto").toString() );
			//il totale dei gg di ricovero
			return new Integer(gg);
		}
	}
	
	
	/**
	 * Multiplies qta_ssr by gg_presenza. For example, qta_ssr 45.5 and 10 days give "455.00". With
	 * 0 days the result is ".00", because the pattern has no integer digit. The decimal separator
	 * follows the default locale.
	 */
	private String getTotSsr(Hashtable h) throws ISASMisuseException {
		// moltiplico qta_ssr per gg_presenza
		BigDecimal x = new BigDecimal(h.get("qta_ssr").toString());
		//h.get("gg_presenza").toString() ---> se vuoto throw java.lang.NumberFormatException: For input string
		int days = java.lang.Integer.parseInt(h.get("gg_presenza").toString());
		
		x = x.multiply(new BigDecimal(days));
		
		return new DecimalFormat(".00").format(x.doubleValue());
	}

	/**
	 * Tipo trasmissione: "3" se il flag di invio vale 1, 3 o 5, altrimenti "1".
	 * @param flag_sent
	 * @return
	 */
	private String getTipoTrasm(Object flag_sent) {
		// A null, blank or other value gives "1". For example, a flag of "2" gives "1" and "3"
		// gives "3".
		String tpTrasm = "1";
		if(flag_sent != null && ISASUtil.valida(flag_sent.toString())){	
			if(flag_sent.toString().equals("1") || flag_sent.toString().equals("3") || 
					flag_sent.toString().equals("5")) { 
				tpTrasm = "3";
				}
		}
		return tpTrasm;
	}
	
	private void updateFlag(ISASConnection dbc, ISASRecord dbr, 
							int progr) throws Exception {
		
		String flag_fld = "";
		String data_flag_fld = "";
		String progr_flag_fld = "";
		
		flag_fld = "flag_filer_sent";
		data_flag_fld = "data_filer_sent";
		progr_flag_fld = "progr_filer_sent";

		
    // n_cartella and n_ricovero are added without quotes, so both must be numeric.
    String query = 
     "select * from zk_rsa_ricoveri where n_cartella = "+dbr.get("n_cartella").toString()+" and n_ricovero  = "+dbr.get("n_ricovero").toString()+"";

    // Leggo il record da aggiornare.
		ISASRecord clone  = dbc.readRecord( query ) ;
			
		
		//valorizzo con i nuovi dati (flag, data, progr)
		
		String flag_sent = clone.get(flag_fld) != null && !clone.get(flag_fld).toString().equals("")
										 ? clone.get(flag_fld).toString() : "0"; 
		
		//flag 1 -> 3
		if( flag_sent.equals("1") ){
			// Flag 1 becomes 3, which getTipoTrasm later reports as transmission "3". Flag 0
			// becomes 2, which still reports "1". Any other value, such as 3 or 5, is kept as it
			// is.
			clone.put( flag_fld,  new Integer("3") );
		}
		//se non è mai stato inviato
		else if( flag_sent.equals("0")) {
			clone.put( flag_fld,  new Integer("2") );
		}
	
		// The send date and progr are written on every call, whatever happens to the flag.
		clone.put( data_flag_fld,  ServerUtility.getTodayDate("yyyy-MM-dd") );
		clone.put( progr_flag_fld,  new Integer(progr));
	
	
		//ora scrivo
		dbc.writeRecord(clone);
	}

	
	// Recupero le informazioni anagrafiche del soggetto
	private Integer getErr01(ISASConnection dbc, String cart) throws Exception{
		ISASRecord dbrAnag = null;
		// Error 1 means no registry record matched the case, and 0 means one was found.
		int ret = 0;
		//recupero l'anagrafica piu'recente del soggetto
		dbrAnag = getDatiAnagrafici(dbc, cart);
		if (dbrAnag == null) ret = 1;
		
		return new Integer(ret);
	}


  /**
   * @param dbc
   * @param cart
   * @return
   * @throws ISASMisuseException
   * @throws ISASPermissionDeniedException
   * @throws DBMisuseException
   * @throws DBSQLException
   * @throws Exception
   */
  private ISASRecord getDatiAnagrafici(ISASConnection dbc, String cart ) throws ISASMisuseException,
      ISASPermissionDeniedException, DBMisuseException, DBSQLException, Exception {

    ISASRecord dbrAnag = dbc.readRecord(faiSelectAnagra(cart, dbc,
        false));
    return dbrAnag;

  }

  /**
   * Costruisce la Query per l'aspetto Anagrafico
   * 
   * 
   * @param cart
   * @param dbc
   * @param noCrit
   * @return
   * @throws Exception
   */
  private String faiSelectAnagra( String cart, ISASConnection dbc,
      boolean noCrit ) throws Exception {


    // Limits the registry to the latest version dated on or before the end of the year. With
    // noCrit true, the latest version of any date is used; this class always passes false.
    String criterioAnag = " AND b.data_variazione <= "
        + dbc.formatDbDate(data_fine);

    if (noCrit) criterioAnag = "";

    // The case must still be open, or closed on or after the start of the year. cart is added
    // without quotes.
    String sel = "SELECT c.n_cartella, c.cod_fisc cod_fisc, c.nome, c.cognome, c.data_nasc, c.data_chiusura, "
        + dbc.formatDbYear("c.data_nasc") + " annonascita,"
        + " c.sesso, c.cittadinanza,"
        + " a.team_numero cod_team, a.regione resreg, substr(a.areadis,2,3) resusl, a.dom_citta,"
        + " a.citta, a.usl, a.regione,"
        + " a.citta rescom, c.cod_com_nasc" + " FROM cartella c, anagra_c a"
        + " WHERE c.n_cartella = " + cart
        + " AND a.n_cartella = c.n_cartella"
        + " AND ((c.data_chiusura IS NULL)"
        + " OR (c.data_chiusura >= " + dbc.formatDbDate(data_inizio) + "))"
        + " AND a.data_variazione IN (SELECT MAX(b.data_variazione) FROM anagra_c b"
        + " WHERE b.n_cartella = a.n_cartella" + criterioAnag + ")";

    LOG.debug(" - faiSelectAnagra = " + sel);

    return sel;

  }

	
	
	// 0 = comune in regione/azienda configurate, 1 = comune non valido o non trovato, 2 = estero o fuori regione/azienda
	private Integer getErr02(ISASConnection dbc, ISASRecord dbrA )
															throws Exception {
		
		int ret=0;

		String cod_comune = (String) dbrA.get("citta");
  	// These values from the admission record are replaced when the municipality is found. When it
  	// is not found, they are not used.
  	String cod_reg = (String) dbrA.get("cod_reg");
  	String cod_usl = (String) dbrA.get("cod_usl");
  	  
  	// Se comune di residenza è diverso da zeri e da 999999
    boolean comuneOk = checkComRes(dbrA);
  
  	if(comuneOk){
  		// recupero regione e usl del comune
  		String SelectComuni = "SELECT TRIM(cod_ist) reszona, cod_reg, cod_usl, cod_distretto "
  				+ "FROM comuni "
  				+ "WHERE codice = '" + cod_comune + "'";
  		ISASRecord dbComuni = dbc.readRecord(SelectComuni);
  		if (dbComuni != null){
  			cod_reg = (String) dbComuni.get("cod_reg");
      	cod_usl = (String) dbComuni.get("cod_usl");
      	
      	// Municipality codes starting with 999 count as foreign and give 2. The code 999999 itself
      	// is already rejected by checkComRes, so it gives 1.
      	boolean isEstero = cod_comune.startsWith("999");
      	
      	// A found municipality gives 0 only if both its region equals codRegConf and its health
      	// unit equals codAziConf. A null or different value in either gives 2.
      	if(isEstero || 
      			cod_usl == null || !cod_usl.equals(codAziConf) || 
      			cod_reg == null || !cod_reg.equals(codRegConf)) ret = 2;
      	
  		}
      else
      	ret=1;
  	}
  	else
  		ret = 1;
  	
  	return new Integer(ret);

  }
	
	
	/**
   * Controlla che il codice del comune di residenza sia valorizzato e diverso da
   * 000000 e da 999999
   * 
   * @param dbrA
   * @return
   * @throws Exception
   */
  private boolean checkComRes(ISASRecord dbrA) throws Exception {

    String comRes = (String) dbrA.get("citta");

    // Null, 000000 or 999999 give false, which getErr02 turns into error 1.
    if (!(comRes == null) && !comRes.equals("000000") && !comRes.equals("999999"))
      return true;
    else
      return false;

  }

  //recupero i valori che mi servono x i controlli, una volta per tutte
  private void getValoriConf(ISASConnection dbc) throws Exception{
    String arrKeyConf[] = { 
    		"ADRSA_REG_ERO",   //REGIONE_ERO
        "ADRSA_ASL_ERO",   //COD_AZI_ERO  
        "ADRSA_UBIC"};
    
      // The values are read from the ADMIN configuration. Only ADRSA_REG_ERO and ADRSA_ASL_ERO are
      // used here.
      Hashtable h_Conf=EveUtils.leggiConf(dbc, "ADMIN",arrKeyConf) ;
      if(h_Conf.get("ADRSA_REG_ERO")!=null)
    	  codRegConf=(String)h_Conf.get("ADRSA_REG_ERO");
      if(h_Conf.get("ADRSA_ASL_ERO")!=null)
       	  codAziConf=((String)h_Conf.get("ADRSA_ASL_ERO")).substring(3,6);
  }

}
