package it.seldelor.app.sinssnt.bean.nuovi;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.AssistitoDomTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.ErogatoreDom;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsManager;
import it.pisa.seldelor.sinssnt.flussi_min.PresaInCaricoTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Trasmissione;
import it.pisa.seldelor.util.ISASUtil;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB { 

  private String data_inizio = "";
  private String data_fine = "";
  private String codAziConf = "";
  private String codRegConf = "";
  private String cod_distr = "";
  
  private boolean isEffettiva = false;
  private boolean estr_flussi_x_area = false;
  private String codOper = "ADMIN";

  EveUtils eveUtil = new EveUtils();

  private boolean mydebug = true;
  private FlsAssDomTracciato1 siadAssistenza1 = null;
  private FlsAssDomTracciato2 siadAssistenza2 = null;
  private FileOutputStream log_Tracciato1, log_Tracciato2;
  Hashtable h_Conf = null;
  private boolean isNonAnominizzata = false;
  private boolean isConChiuEPreseCarAmministr = false;
  private String[] arrNomi;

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
    String n_cartella = pc.get("n_cartella").toString();
    // With the non-anonymised option the tax code identifies the patient; otherwise the record
    // number does. Both fields must be non-null.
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
    
    // The start-of-care date may be moved to January 1 of the extraction year before formatting.
    // This happens only in the closure/administrative-care mode.
    String dtPC = getDtPC_realOrNot(pc.get("pr_data_puac").toString());
LOG.debug("FlussiADRSAMarcheEJB.faiParteComuneTracciato2(): cart=["+n_cartella+"] - dtPC OLD=["+pc.get("pr_data_puac").toString()+" - dtPC NEW=["+dtPC+"]"); 
      
    // Data PresaInCarico in formato aaaa-mm-gg
    presaInCarico.setData(formatData(dtPC));
    eventi.setPresaInCarico(presaInCarico);
  }

  private boolean isInserimento(ISASRecord dbr, String field_flag) throws Exception {
    // A flag of 1, 3 or 5 marks a record already sent, so it is not an insert. Null, blank or any
    // other value counts as an insert.
    if (dbr.get(field_flag) != null && ISASUtil.valida(dbr.get(field_flag).toString()))
      if (dbr.get(field_flag).toString().equals("1") || dbr.get(field_flag).toString().equals("3") || dbr.get(field_flag).toString().equals("5"))
        return false;
    return true;
  }

  private boolean isInserimento(String flag) throws Exception {
    // Only null, empty, "0", "2" or "4" count as an insert. Any other non-empty value, for example
    // "1", does not.
    if (flag != null && !flag.equals("0") && !flag.equals("2") && !flag.equals("4") && !flag.equals(""))
        return false;
    return true;
  }
  private String getDtPC_realOrNot(String dtPC) throws Exception {
	// Only the year (first four characters) of each date is compared, so both strings must start
	// with a four-digit year. When the option is on and care began in a year before the extraction
	// year, 2019-05-10 against a start of 2021-01-01 yields 2021-01-01.
	boolean isPCAnniPrecedenti = Integer.parseInt(data_inizio.substring(0, 4)) > Integer.parseInt(dtPC.substring(0, 4));
	if (isConChiuEPreseCarAmministr && isPCAnniPrecedenti)
      return data_inizio.substring(0, 4) + "-01-01"; // impongo il 1 gennaio dell'anno di inizio flusso
    return dtPC;
  }

  // codice catastale del comune di nascita, preso dal codice fiscale
  private String getCatastaleNascita(String codFiscale) {
    // Characters 11-14 of a 16-character tax code hold the municipality-of-birth code. Shorter
    // input throws.
    return codFiscale.substring(11, 15);
  }

  //******************************************************************************************
  // query che seleziona le cartelle con eventi (rivalutazioni, erogazioni, sospensioni, conclusioni)
  //******************************************************************************************
  private String selezionaAssistitixTracciato2(ISASConnection dbc, boolean isEstrazDic) throws Exception {
	String rivalutazioni = getDatiFlussoRivalutazione(dbc);
	
	// The filter is rebuilt for each table because the date column differs: int_data_prest for
	// accesses and int_data for MMG services.
	String critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data_prest");
    String erogazioni_accessi = faiSelectEro(dbc,"EROGAZIONE (Accessi)", "interv", "int_data_prest",critxCasiNoSocNoSosp, false);
	critxCasiNoSocNoSosp = faiCritxCasiNoSocNoSosp("int_data");
	String erogazioni_mmg   =  faiSelectEro(dbc,"EROGAZIONE (MMG)", "intmmg", "int_data", critxCasiNoSocNoSosp, true);
    String filtroNotSent = getFiltroNotSent("a","flag_sent","");
	String ultCrit_S = " AND dt_sospensione_inizio IS NOT NULL";
    String critxPCZonaDistr = faiCritxCasiZonaDistr("dt_sospensione_inizio");
    String sospensioni = faiSelectDt1OrDt2Compresa(dbc,"SOSPENSIONI", "rm_skso_sospensioni", "dt_sospensione_inizio","dt_sospensione_fine", filtroNotSent+ultCrit_S+critxPCZonaDistr);
    
    filtroNotSent = getFiltroNotSent("a","flag_concl_sent","");
    critxPCZonaDistr = faiCritxCasiZonaDistr("pr_data_chiusura");
    String conclusioni  = faiSelectDtCompresa(dbc,"CONCLUSIONE", "rm_skso", "pr_data_chiusura",filtroNotSent+critxPCZonaDistr);
    
    
    // Each branch is reduced to distinct (n_cartella, id_skso) pairs. This lets the UNION combine
    // queries whose column lists differ, and a record with several events appears once.
    String select   = faiSelectDistinctCartella(rivalutazioni)+
    				  " UNION "+faiSelectDistinctCartella(erogazioni_accessi)+
    				  " UNION "+faiSelectDistinctCartella(erogazioni_mmg)+
    				  " UNION "+faiSelectDistinctCartella(sospensioni)+
    				  " UNION "+faiSelectDistinctCartella(conclusioni);
    myPrint("\n\n"+"********** Query di selezione cartelle x Eventi: ["+select+"] *************"+"\n");
    
    return select;
  }

  private String faiSelectDistinctCartella(String select) {
  	// The inner query must expose both n_cartella and id_skso columns.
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
        // Foreign residence codes start with "999". The three characters after the prefix are
        // looked up as the ISTAT country code, and its two-letter ISO code becomes the state of
        // residence.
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
            // For a district extraction the district code is cut to characters 1-3, so "X001Y"
            // gives "001". This matches how the ASL code is derived from the district in the
            // configuration reading.
            dbrA.put("resusl", estr_flussi_x_area ? dbComuni.get(campo_asl_res).toString() : dbComuni.get(campo_asl_res).toString().substring(1, 4));
          }
        } // normale
      } // trovato dbComuni
      else {
        // An unknown municipality code is treated as invalid residence, just like an empty or
        // unspecified one.
        comuneOk = false;
      }
    } // check x se valido
    return comuneOk;
  }
  catch (Exception e1) {
    System.out.println(">>>FLUSSIADRSAMARCHE - "+ e1);
    // Every failure, including a bad municipality lookup, reaches the caller as an SQLException
    // carrying the original message.
    throw new SQLException("\n Errore eseguendo una ParteComuni() - " + e1);
  }
 }

 //******************************************************************************************
 // controlla se il comune di residenza e' valorizzato e specificato
 //******************************************************************************************
 private boolean checkComRes(ISASRecord dbrA) throws Exception {
   // n_cartella is expected to be an Integer here; any other type makes the cast throw.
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
      // Null source or destination is recorded as exception point 6 rather than thrown.
      infoAssistitoFlussiSiad.setPuntoEccezione(6);
      return;
    }
    String cognome = ISASUtil.getValoreStringa(dbrS,"cognome");
    String nome = ISASUtil.getValoreStringa(dbrS,"nome");
    infoAssistitoFlussiSiad.setCognome(cognome);
    infoAssistitoFlussiSiad.setNome(nome);
    // Every field of the source overwrites the field with the same name in the destination. Fields
    // found only in the destination are kept.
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
    // Null, blank or the literal text "null" becomes a field of spaces of the requested length.
    if (val == null || val.toString().trim().equals("null") || val.toString().trim().equals(""))
    {
         val = eveUtil.addSpaces("",Integer.parseInt(lung),eveUtil.ADD_DOPO);
    }
    else
    {
      // "#" also gives an all-blank field: it is zero-padded, then every zero is turned into a
      // space.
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
      // Track 1 is processed before track 2. A failure in the first call skips the second, because
      // both calls share the same try block.
      ret1 = FlsManager.processaFls(siadAssistenza1, arrNomi[0], log_Tracciato1, isEffettiva);
      ret2 = FlsManager.processaFls(siadAssistenza2, arrNomi[1], log_Tracciato2, isEffettiva);
      System.out.println("\n\ninviaXml - siadAssistenza1: ret1=["+ret1+"]");
      System.out.println("inviaXml - siadAssistenza1: ret2=["+ret2+"]\n\n");
      
      // Both tracks must report a valid document for the send to count as successful. Any
      // exception from either call leaves the result false.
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
          // The bounds check stops a partial match at the end of the input from reading past the
          // array.
          if (i + j >= string.length || string[i + j] != replace[j]) {
            found = false;
            break;
          }
        }
        // Pattern found
        if (found) {
          sb.append(replaceWith);
          // Skips the rest of the matched pattern; the loop increment adds the last step. The
          // pattern must be non-empty, or replace[0] throws.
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

  public static boolean isNullOrBlank(Object o) {
    if (o==null || o.toString().trim().equals("") || o.toString().trim().equals("null"))
      return true;
    else
      return false;
  }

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


  private String encodeBisogno(Object o) {
    // Null or "0" is reported as "2"; any other value is passed through unchanged.
    if (o==null)
      return "2";
    String s = o.toString();
    if (s.equals("0"))
      return "2";
    else
      return s;
  }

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

public static String formattaQuota(String quota) {
    String intero = "0";
    String decimale = "00";       
    String finale = intero + "." +decimale ;
    if (!isNullOrBlank(quota)) {
        try {
            // Only a dot after the first character splits the value. "7.5" gives "7.50", "12"
            // gives "12.00" and ".5" is not split. A non-numeric integer part leaves the result at
            // "0.00".
            if (quota.indexOf(".")>0) {
                intero = quota.substring(0,quota.indexOf("."));
                decimale  = quota.substring(quota.indexOf(".")+1);
            }
            int qint = new Integer(intero).intValue();
            // Decimals are padded to two places but never shortened, so "1.234" stays "1.234".
            finale = qint + "." + (decimale.length() < 2 ? decimale+"0" : decimale);       
        }catch (NumberFormatException n) {
            // Ignoriamo la conversione
            n.printStackTrace();
        }
    }

    return finale;
}

private String AddZeroPrima(Object val, String lung) throws Exception {
  // Null, blank or "null" becomes all zeros of the requested length.
  if (val==null || val.toString().trim().equals("null") || val.toString().trim().equals(""))
  {
    val = "";
  }
  val = eveUtil.addZeros(val.toString().trim(),Integer.parseInt(lung),eveUtil.ADD_PRIMA);
  return val.toString();
}
private String faiSelectErogPerChiave(ISASConnection dbc, ISASRecord dbrE, boolean isMmg)
throws Exception {
	String sel = "";
	// An MMG service has no single key column, so it is matched on its full set of key fields. An
	// access is matched by year and counter.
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


}
