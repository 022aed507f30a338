package it.seldelor.app.sinssnt.controllers.controlli;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

/**
 * Individua il tipo dell'operatore in base ai dati della tabella operatori
 * e fornisce i filtri SQL di sicurezza/accesso e i controlli di gestione
 * da applicare in base a tale tipo.
 * <br>Con {@link #TP_OPER_NON_DEFINITO TP_OPER_NON_DEFINITO} (-1) si individua
 * un operatore di tipo non previsto.
 */
public class FiltriOperAss
{
  private boolean mydebug   = true;
  public final static int TP_OPER_NON_DEFINITO    = -1;
  public final static int TP_OPER_ASL = 0;
  public final static int TP_OPER_COMUNE = 1;
  public final static int TP_OPER_CENTROSERVIZI = 2; 
  public final static int TP_OPER_MMG = 3;
  public final static int TP_OPER_OSPEDALE = 4;
  public final static int TP_OPER_COT = 5;
  public final static int TP_OPER_SERVTERR_ASL = 6;
  public final static int TP_OPER_SERVTERR_COM = 7;
  public final static int TP_OPER_LOWCARE = 8;
  public final int TP_RICERCA_SU_ANAGRAFICA = 0;
  public final int TP_RICERCA_NON_SU_ANAGRAFICA = 1;
  public final int TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO = 2;
  
  private String codOper = null;
  private int tpOper = TP_OPER_NON_DEFINITO;
  private String codComRes = null;
  private String codCentroServ = null;
  private String codMedico = null;
  private String codOsp = null;
  private String codRep = null;
  private Integer idSedeTerr = null;

  public FiltriOperAss(ISASConnection dbc, String codOp) throws Exception
  {
    setTpOper(dbc, codOp);
    mySystemOut("codOp=["+codOp+"] - tpOper=["+tpOper+"]");
  } 
  
  /**
   * Verifica se l'operatore che € stato impostato € di tipo ASL.
   * @return <code>true</code> se € di tipo {@link #TP_OPER_ASL TP_OPER_ASL}
   * @throws java.lang.Exception
   */
  public boolean isTpOperASL() throws Exception
  {
    if (tpOper == TP_OPER_ASL)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che € stato impostato € di tipo Comune.
   * @return <code>true</code> se € di tipo {@link #TP_OPER_COMUNE TP_OPER_COMUNE}
   * @throws java.lang.Exception
   */
  public boolean isTpOperComune() throws Exception
  {
    if (tpOper == TP_OPER_COMUNE)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che € stato impostato € di tipo Centro Servizi.
   * @return <code>true</code> se € di tipo {@link #TP_OPER_CENTROSERVIZI TP_OPER_CENTROSERVIZI}
   * @throws java.lang.Exception
   */
  public boolean isTpOperCentroServ() throws Exception
  {
    if (tpOper == TP_OPER_CENTROSERVIZI)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che € stato impostato € di tipo MMG.
   * @return <code>true</code> se € di tipo {@link #TP_OPER_MMG TP_OPER_MMG}
   * @throws java.lang.Exception
   */
  public boolean isTpOperMMG() throws Exception
  {
    if (tpOper == TP_OPER_MMG)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che √® stato impostato √® di tipo Ospedale.
   * @return <code>true</code> se √® di tipo {@link #TP_OPER_OSPEDALE TP_OPER_OSPEDALE}
   * @throws java.lang.Exception
   */
  public boolean isTpOperOspedale() throws Exception
  {
    if (tpOper == TP_OPER_OSPEDALE)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che √® stato impostato √® di tipo COT.
   * @return <code>true</code> se √® di tipo {@link #TP_OPER_COT TP_OPER_COT}
   * @throws java.lang.Exception
   */
  public boolean isTpOperCOT() throws Exception
  {
    if (tpOper == TP_OPER_COT)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che √® stato impostato √® di tipo Servizi ASL.
   * @return <code>true</code> se √® di tipo {@link #TP_OPER_SERVTERR_ASL TP_OPER_SERVTERR_ASL}
   * @throws java.lang.Exception
   */
  public boolean isTpOperServTerrASL() throws Exception
  {
    if (tpOper == TP_OPER_SERVTERR_ASL)
      return true;
    else
      return false;
  }

  /**
   * Verifica se l'operatore che √® stato impostato √® di tipo Servizi Comune.
   * @return <code>true</code> se √® di tipo {@link #TP_OPER_SERVTERR_COM TP_OPER_SERVTERR_COM}
   * @throws java.lang.Exception
   */
  public boolean isTpOperServTerrComune() throws Exception
  {
    if (tpOper == TP_OPER_SERVTERR_COM)
      return true;
    else
      return false;
  }


  /**
   * Verifica se l'operatore che √® stato impostato è di tipo LOWCARE.
   * @return <code>true</code> se è di tipo {@link #TP_OPER_LOWCARE TP_OPER_LOWCARE}
   * @throws java.lang.Exception
   */
  public boolean isTpOperLowCare() throws Exception
  {
    if (tpOper == TP_OPER_LOWCARE)
      return true;
    else
      return false;
  }
  
  /**
   * Precedence decides the type when several columns are set: a doctor code wins over a service
   * centre code, which wins over a municipality, then hospital, then territorial seat. An operator
   * with both cod_medico and comune_res is therefore MMG, never COMUNE.
   */
  public void setTpOper(ISASConnection dbc, String codOp) throws Exception
  {
    codOper = codOp;
    leggiOper(dbc);

    if (codMedico != null)
      tpOper = TP_OPER_MMG;
    else if (codCentroServ != null)
      tpOper = TP_OPER_CENTROSERVIZI;
    else if (codComRes != null)
      tpOper = TP_OPER_COMUNE;
    else if (codOsp != null && codRep != null)
      tpOper = TP_OPER_OSPEDALE;
    else if (idSedeTerr != null)
      tpOper = getTpOpDaSedeTerr(dbc);
    else
    {
      tpOper = TP_OPER_ASL;
    }
  }
  
  /**
   * Fills the fields only from non-blank values, so blank strings stay null and setTpOper treats
   * them as not set. Fields are never reset, so calling setTpOper again keeps values read for the
   * previous operator.
   */
  private void leggiOper(ISASConnection dbc) throws Exception
  {
    ISASRecord dbr = null;
    String sel = "SELECT * FROM operatori WHERE codice = '"+escSql(codOper)+"'";
    dbr = dbc.readRecord(sel);
    if (dbr != null)
    {
      if (dbr.get("comune_res") != null 
          && ! ((String)dbr.get("comune_res")).trim().equals(""))
        codComRes = (String)dbr.get("comune_res");

      if (dbr.get("cod_centroserv") != null 
          && ! ((String)dbr.get("cod_centroserv")).trim().equals(""))
        codCentroServ = (String)dbr.get("cod_centroserv");

      if (dbr.get("cod_medico") != null
          && !((String) dbr.get("cod_medico")).trim().equals(""))
        codMedico = (String)dbr.get("cod_medico");

      // Unlike the string fields, the seat id is taken as is with no blank check; the cast assumes
      // the column comes back as Integer.
      if (dbr.get("cod_sede_rif") != null)
        idSedeTerr = (Integer) dbr.get("cod_sede_rif");
      
      if (dbr.get("cod_ospedale") != null
          && !((String) dbr.get("cod_ospedale")).trim().equals(""))
        codOsp = (String)dbr.get("cod_ospedale");

      if (dbr.get("cod_reparto") != null
          && !((String) dbr.get("cod_reparto")).trim().equals(""))
        codRep = (String)dbr.get("cod_reparto");
    }
    else
    {
      System.out.println("==== FiltriOperAss.leggiOper(): oper=["+codOper+"] NON ESISTE =====");
    }
  }
  
  /**
   * Flags are tested in a fixed order: COT, then ASL service, then municipal service, then low
   * care. A service with more than one flag set to "S" takes the first match, e.g. cot "S" and asl
   * "S" gives TP_OPER_COT.
   */
  private int getTpOpDaSedeTerr(ISASConnection dbc) throws Exception
  {
    int ret = TP_OPER_NON_DEFINITO;
    ISASRecord dbr = null;
    String flg_cot = null, flg_asl = null, flg_com = null, flg_lc = null;
    String sel = getSelCotTabServizi(dbc);
    // The select is empty only when idSedeTerr is null; in that case no query runs and the result
    // stays undefined.
    if (! sel.trim().equals(""))
    {
      dbr = dbc.readRecord(sel);
      if (dbr != null)
      {
        flg_cot = (String)dbr.get("tb_serv_flg_cot");
        flg_asl = (String)dbr.get("tb_serv_flg_asl"); 
        flg_com = (String)dbr.get("tb_serv_flg_com");
        flg_lc = (String)dbr.get("tb_serv_flg_lc");

        if (flg_cot != null && "S".equals(flg_cot.trim()))
          ret = TP_OPER_COT;
        else if (flg_asl != null && "S".equals(flg_asl.trim()))
          ret = TP_OPER_SERVTERR_ASL;
        else if (flg_com != null && "S".equals(flg_com.trim()))
          ret = TP_OPER_SERVTERR_COM;
        else if (flg_lc != null && "S".equals(flg_lc.trim()))
          ret = FiltriOperAss.TP_OPER_LOWCARE;
      }
    }
    return ret;
  }

  /**
   * Shared by the type lookup and the two service getters so that all three read the same service
   * row for the operator's seat. Returns an empty string when no seat is set, and callers test for
   * that before querying.
   */
  private String getSelCotTabServizi(ISASConnection dbc) throws Exception
  {
    String sel = "";
    if (idSedeTerr != null)
      sel = "SELECT t.* FROM cot_tab_sedi s, cot_tab_servizi t WHERE s.tb_se_id = "+idSedeTerr.toString()
            +" AND s.tb_se_serv = t.tb_serv_id";
    return sel;
  }
  
  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati CARTELLE,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere sempre qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale 
   * (es. "anag"),
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS :alias anagra_c</u>
   */
  public String getFiltroXCartella(ISASConnection dbc, String aliasMainTab) throws Exception
  {
    return getFiltroXCartella(dbc, aliasMainTab, TP_RICERCA_NON_SU_ANAGRAFICA);
  }

  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati CARTELLE,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale 
   * (es. "anag"),
   * @param tpRicAnag valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA TP_RICERCA_SU_ANAGRAFICA}
   * se si stanno filtrando dati sulla tabella anagra_c.
   * <br>Valorizzare con {@link #TP_RICERCA_NON_SU_ANAGRAFICA TP_RICERCA_NON_SU_ANAGRAFICA}
   * se non si sta facendo una ricerca su anagra_c ma per esempio su residenza_anziani.
   * <br>Valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO}
   * se si devono applicare le limitazioni anche se si sta facendo una ricerca su anagra_c.
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS :alias anagra_c</u>
   */
  public String getFiltroXCartella(ISASConnection dbc, String aliasMainTab, int tpRicAnag) throws Exception
  {
    return getFiltroXCartella(dbc, aliasMainTab, null, tpRicAnag);
  }
  
  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati CARTELLE,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale 
   * (es. "anag"),
   * @param dtRif data di riferimento nel formato italiano gg/mm/aaaa
   * (ad esempio la data di riferimento del modulo)
   * @param tpRicAnag valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA TP_RICERCA_SU_ANAGRAFICA}
   * se si stanno filtrando dati sulla tabella anagra_c.
   * <br>Valorizzare con {@link #TP_RICERCA_NON_SU_ANAGRAFICA TP_RICERCA_NON_SU_ANAGRAFICA}
   * se non si sta facendo una ricerca su anagra_c ma per esempio su residenza_anziani.
   * <br>Valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO}
   * se si devono applicare le limitazioni anche se si sta facendo una ricerca su anagra_c.
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS :alias anagra_c</u>
   */
  public String getFiltroXCartella(ISASConnection dbc, String aliasMainTab, String dtRif
                                  , int tpRicAnag) throws Exception
  {
    
    // Every branch returns either an empty string or a fragment starting with " AND", so the
    // result can be appended straight after an existing WHERE clause.
    String filtro = "";
    String critDtRif = "";
    
    // The date limit applies only to the MMG branch, where it bounds the latest anagra_c version
    // taken for each folder.
    if (dtRif != null)
      critDtRif = " AND q.data_variazione <= "+dbc.formatDbDate(dtRif);

    switch (tpOper)
    {
      case TP_OPER_ASL:
      case TP_OPER_OSPEDALE:
      case TP_OPER_COT:
      case TP_OPER_SERVTERR_ASL:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                        filtro = "";
                        break;
      case TP_OPER_COMUNE:
                        filtro = " AND EXISTS (SELECT * FROM anagra_c ana WHERE ana.n_cartella = "+aliasMainTab+".n_cartella"
                                 +" AND ana.citta = '"+codComRes+"'"
                                 +")";
                        break;
      case TP_OPER_CENTROSERVIZI:
                        // A service centre sees the whole registry when searching anagra_c itself,
                        // but on other tables only folders with a stay at its own institute.
                        if (tpRicAnag == TP_RICERCA_SU_ANAGRAFICA)
                          filtro = "";
                        else
                          {
                              filtro = " AND EXISTS (SELECT * FROM zk_rsa_ricoveri ric WHERE ric.n_cartella = "+aliasMainTab+".n_cartella"
                                       + " AND ric.ric_codist = '"+codCentroServ+"'"
                                       + ")";
                          }
                        break;
      case TP_OPER_MMG:
                        // Gives access to patients whose doctor, taken from the latest anagra_c
                        // version up to dtRif, belongs to the same meass_codice group as the
                        // operator's doctor. This covers not just the operator's own patients but
                        // the whole group's.
                        filtro = " AND EXISTS (SELECT * FROM anagra_c ana WHERE ana.n_cartella = "+aliasMainTab+".n_cartella"
                                 +" AND EXISTS (SELECT * FROM medici me"
                                 +" WHERE EXISTS (SELECT * FROM medici me1"
                                 +" WHERE me1.meass_codice = me.meass_codice"
                                 +" AND me1.mecodi = '"+codMedico+"'"
                                 +")"
                                 +" AND me.mecodi = ana.cod_med"
                                 +")"
                                 +" AND ana.data_variazione IN (SELECT MAX(q.data_variazione) FROM anagra_c q"
                                 +" WHERE q.n_cartella = ana.n_cartella"
                                 +critDtRif
                                 +")"
                                 +")";
                        break;
      // Reached for TP_OPER_NON_DEFINITO; the filter excludes every row.
      default:
                        System.out.println("getFiltroXCartella.getFiltroXCartella(): tpOper=["+tpOper+"] NON definito");
                        filtro = " AND 1 = 2";
                        break;
    }
    mySystemOut("getFiltroXCartella(): codOp=["+codOper+"] - tpOper=["+tpOper+"] - tpRicAnag=["+tpRicAnag+"] - filtro=["+filtro+"]");
    return filtro;
  }

  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati FASSI,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale (es. "fa"),
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS :alias fassi</u>
   */
  public String getFiltroXFassi(ISASConnection dbc, String aliasMainTab) throws Exception
  {
    // By default this acts as a search not on fassi, so a service centre operator gets " AND 1 =
    // 2" and sees nothing.
    return getFiltroXFassi(dbc, aliasMainTab, TP_RICERCA_NON_SU_ANAGRAFICA);
  }
  
  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati FASSI,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale (es. "fa"),
   * @param tpRicAnag valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA TP_RICERCA_SU_ANAGRAFICA}
   * se si stanno filtrando dati sulla tabella fassi.
   * <br>Valorizzare con {@link #TP_RICERCA_NON_SU_ANAGRAFICA TP_RICERCA_NON_SU_ANAGRAFICA}
   * se non si sta facendo una ricerca su fassi ma per esempio su fassi_grupi_cenascolto principalmente.
   * <br>Valorizzare con {@link #TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO TP_RICERCA_SU_ANAGRAFICA_MA_LIMITATO}
   * se si devono applicare le limitazioni anche se si sta facendo una ricerca nella fassi.
   * 
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS :alias fassi</u>
   */
  public String getFiltroXFassi(ISASConnection dbc, String aliasMainTab, int tpRicAnag) throws Exception
  {
    
    String filtro = "";
    switch (tpOper)
    {
      case TP_OPER_ASL:
      case TP_OPER_OSPEDALE:
      case TP_OPER_COT:
      case TP_OPER_SERVTERR_ASL:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                        filtro = "";
                        break;
      case TP_OPER_COMUNE:
                        // The row is matched to fassi on the five identity columns together, so
                        // aliasMainTab must expose cognome, nome, datans, comunenas and afisc.
                        filtro = " AND EXISTS (SELECT * FROM fassi fa WHERE fa.cognome = "+aliasMainTab+".cognome"
                                 +" AND fa.nome = "+aliasMainTab+".nome"
                                 +" AND fa.datans = "+aliasMainTab+".datans"
                                 +" AND fa.comunenas = "+aliasMainTab+".comunenas"
                                 +" AND fa.afisc = "+aliasMainTab+".afisc"
                                 +" AND fa.comune_res = '"+codComRes+"'"
                                 +")";
                        break;
      case TP_OPER_CENTROSERVIZI:
                        if (tpRicAnag == TP_RICERCA_SU_ANAGRAFICA)
                          filtro = "";
                        else
                          filtro = " AND 1 = 2";
                        break;
      case TP_OPER_MMG:
                        // Same doctor group rule as for folders, but it reads cod_medico from
                        // fassi and has no date limit.
                        filtro = " AND EXISTS (SELECT * FROM fassi fa WHERE fa.cognome = "+aliasMainTab+".cognome"
                                 +" AND fa.nome = "+aliasMainTab+".nome"
                                 +" AND fa.datans = "+aliasMainTab+".datans"
                                 +" AND fa.comunenas = "+aliasMainTab+".comunenas"
                                 +" AND fa.afisc = "+aliasMainTab+".afisc"
                                 +" AND EXISTS (SELECT * FROM medici me"
                                 +" WHERE EXISTS (SELECT * FROM medici me1"
                                 +" WHERE me1.meass_codice = me.meass_codice"
                                 +" AND me1.mecodi = '"+codMedico+"'"
                                 +")"
                                 +" AND me.mecodi = fa.cod_medico"
                                 +")"
                                 +")";
                        break;
      default:
                        System.out.println("FiltriOperAss.getFiltroXFassi(): tpOper=["+tpOper+"] NON definito");
                        filtro = " AND 1 = 2";
                        break;
    }
    mySystemOut("getFiltroXFassi(): codOp=["+codOper+"] - tpOper=["+tpOper+"] - filtro=["+filtro+"]");
    return filtro;
  }

  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati UDO,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale (es. "udo"),
   * @return filtro di sicurezza/accesso nella forma <u>AND EXISTS rsa_tipologia_istituto</u>
   */
  public String getFiltroXUdo(ISASConnection dbc, String aliasMainTab) throws Exception
  {
    
    String filtro = "";
    switch (tpOper)
    {
      case TP_OPER_ASL:
      case TP_OPER_SERVTERR_ASL:
                        filtro = "";
                        break;
      // For UDO data only ASL and ASL territorial services see everything; every other type is
      // shut out except a service centre, which is limited to the UDOs linked to its institute.
      case TP_OPER_COMUNE:
      case TP_OPER_MMG:
      case TP_OPER_OSPEDALE:
      case TP_OPER_COT:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                        filtro = " AND 1 = 2";
                        break;
      case TP_OPER_CENTROSERVIZI:
                        filtro = " AND EXISTS (SELECT * FROM rsa_tipologia_istituto rti WHERE rti.codice_ist = '"+codCentroServ+"'"
                                 +" AND rti.id_udo = "+aliasMainTab+".id_udo"
                                 +")";
                        break;
      default:
                        System.out.println("FiltriOperAss.getFiltroXUdo(): tpOper=["+tpOper+"] NON definito");
                        filtro = " AND 1 = 2";
                        break;
    }
    mySystemOut("getFiltroXUdo(): codOp=["+codOper+"] - tpOper=["+tpOper+"] - filtro=["+filtro+"]");
    return filtro;
  }
  
  /**
   * Fornisce il filtro SQL da applicare su uno start cursor utilizzato per l'accesso ai dati Scheda di Dimissione,
   * se si tratta di utenza che deve ricevere limitazioni.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * <br><b>SUGGERIMENTO: Ricordarsi di mantenere qui la valorizzazione del parametro per poter
   * verificare alla fonte se c'è da fare una correzione alla query.</b>
   * @param aliasMainTab alias utilizzato per la tabella anagrafica del modulo nella select penale (es. "skd"),
   * @return filtro di sicurezza/accesso nella forma rispetto all'operatore
   */
  public String getFiltroXSkDimCot(ISASConnection dbc, String aliasMainTab) throws Exception
  {
    
    String filtro = "";
    switch (tpOper)
    {
      case TP_OPER_ASL:
                        filtro = "";
                        break;
      case TP_OPER_COMUNE:
      case TP_OPER_CENTROSERVIZI:
      case TP_OPER_MMG:
                        filtro = " AND 1 = 2";
                        break;
      case TP_OPER_OSPEDALE:
                        filtro = " AND "+aliasMainTab+".skdim_osp = '"+codOsp+"'"
                                 +" AND "+aliasMainTab+".skdim_rep = '"+codRep+"'";
                        break;
      case TP_OPER_COT:
                        // idSedeTerr goes in unquoted as a number; for a COT operator it is never
                        // null, since that type is only given when a seat is set.
                        filtro = " AND "+aliasMainTab+".skdim_cot = "+idSedeTerr;
                        break;
      case TP_OPER_SERVTERR_ASL:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                        // A territorial operator sees only discharge forms sent to its seat,
                        // either to anyone at the seat (recipient operator null) or to this
                        // operator by name.
                        filtro = " AND EXISTS (SELECT r.* FROM cot_skdim_ricte r"
                                 +" WHERE r.ricte_invio_sede_dest = "+idSedeTerr
                                 +" AND r.n_cartella = "+aliasMainTab+".n_cartella"
                                 +" AND r.ricte_skdim_num = "+aliasMainTab+".skdim_num"
                                 +" AND ((r.ricte_invio_oper_dest IS NULL)"
                                 +" OR (r.ricte_invio_oper_dest = '"+escSql(codOper)+"')) "
                                 +")";
                        break;
      default:
                        System.out.println("FiltriOperAss.getFiltroXSkDimCot(): tpOper=["+tpOper+"] NON definito");
                        filtro = " AND 1 = 2";
                        break;
    }
    mySystemOut("getFiltroXSkDimCot(): codOp=["+codOper+"] - tpOper=["+tpOper+"] - filtro=["+filtro+"]");
    return filtro;
  }
  
  /**
   * Nel caso in cui l'operatore sia valorizzato con una sede territoriale, 
   * viene restituito l'id SERVIZIO utilizzato per la sede affidata
   * all'operatore prelevando il valore da cot_tab_servizi ovvero tb_serv_id.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * @return id del servizio dell'operatore loggato
   */
  public int getIdServDaSedeTerr(ISASConnection dbc) throws Exception
  {
    // Returns -1 when the operator has no seat or the seat has no service row.
    int ret = -1;
    ISASRecord dbr = null;
    String sel = getSelCotTabServizi(dbc);
    if (! sel.trim().equals(""))
    {
      dbr = dbc.readRecord(sel);
      if (dbr != null && dbr.get("tb_serv_id") != null)
        ret = (Integer)dbr.get("tb_serv_id");
    }
    return ret;
  }

  /**
   * Nel caso in cui l'operatore sia valorizzato con una sede territoriale, 
   * viene restituita la descrizione SERVIZIO utilizzato per la sede affidata
   * all'operatore prelevando il valore da cot_tab_servizi ovvero tb_serv_descr.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * @return descrizione del servizio dell'operatore loggato
   */
  public String getDescServDaSedeTerr(ISASConnection dbc) throws Exception
  {
    // Returns an empty string, not null, when no service is found.
    String ret = "";
    ISASRecord dbr = null;
    String sel = getSelCotTabServizi(dbc);
    if (! sel.trim().equals(""))
    {
      dbr = dbc.readRecord(sel);
      if (dbr != null && dbr.get("tb_serv_descr") != null)
        ret = ((String)dbr.get("tb_serv_descr")).trim();
    }
    return ret;
  }

  /**
   * Metodo in cui si passano i dati di una SKDIM per sapere se l'operatore 
   * loggato ha i diritti di accesso.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * @param dbr ISASRecord contenente almeno i dati di riferimento di UNA skdim
   * in base alla KEY.
   * Nel record dbr passato si deve avere skdim_osp, skdim_rep, skdim_cot,
   * skdim_num, n_cartella.
   * @return vuoto se l'operatore puň gestire la scheda dim e
   * qualcosa se non puň gestirla.
   */
  public String checkGestioneSkDim(ISASConnection dbc, ISASRecord dbr) throws Exception
  {
    // Returns an empty string when access is allowed and an error text when it is not. ASL always
    // passes checkGestSkDim, so its empty message in the switch is never reached.
    String retMsg = "";
    String errMsg = "Non \ufffd possibile gestire la scheda dimissione\n perch\ufffd non \ufffd relativa ";
    boolean tuttoOk = checkGestSkDim(dbc, dbr);
    if (! tuttoOk)
    {
      switch (tpOper)
      {
        case TP_OPER_ASL:
                          retMsg = "";
                          break;
        case TP_OPER_COMUNE:
        case TP_OPER_CENTROSERVIZI:
        case TP_OPER_MMG:
                          retMsg = errMsg+"a funzionalit\ufffd cui si \ufffd abilitati!";
                          break;
        case TP_OPER_OSPEDALE:
                          retMsg = errMsg+"al proprio ospedale e/o reparto.";
                          break;
        case TP_OPER_COT:
                          retMsg = errMsg+"alla propria sede COT.";
                          break;
        case TP_OPER_SERVTERR_ASL:
        case TP_OPER_SERVTERR_COM:
        case TP_OPER_LOWCARE:
                          retMsg = errMsg+"alla propria sede territoriale.";
                          break;
        // For an undefined type checkGestSkDim returns false and the message reports that the
        // form cannot be managed.
        default:
                          System.out.println("FiltriOperAss.checkGestioneSkDim(): tpOper=["+tpOper+"] NON definito");
                          retMsg = errMsg+"a funzionalit\ufffd cui si \ufffd abilitati!";
                          break;
      }
    }
    mySystemOut("checkGestioneSkDim(): codOp=["+codOper+"] - tpOper=["+tpOper+"] - retMsg=["+retMsg+"]");
    return retMsg;
  }

  private boolean checkGestSkDim(ISASConnection dbc, ISASRecord dbr) throws Exception
  {
    boolean ret = false;
    switch (tpOper)
    {
      case TP_OPER_ASL:
                          ret = true;
                          break;
      case TP_OPER_COMUNE:
      case TP_OPER_CENTROSERVIZI:
      case TP_OPER_MMG:
                          ret = false;
                          break;
      case TP_OPER_OSPEDALE:
                          // getValoreStringa's result is trimmed while codOsp and codRep are
                          // compared as read from operatori, so stored values with trailing spaces
                          // on the operator side will not match.
                          ret = ISASUtil.getValoreStringa(dbr, "skdim_osp").trim().equals(codOsp)
                              && ISASUtil.getValoreStringa(dbr, "skdim_rep").trim().equals(codRep);
                          break;
      case TP_OPER_COT:
                          // Compares as int, so a missing skdim_cot is whatever getValoreIntero
                          // returns for it, not null.
                          ret = ISASUtil.getValoreIntero(dbr, "skdim_cot") == idSedeTerr.intValue();
                          break;
      case TP_OPER_SERVTERR_ASL:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                          ret = checkGestSkDimOperTerr(dbc, dbr);
                          break;
      default:
                          System.out.println("FiltriOperAss.checkGestSkDim(): tpOper=["+tpOper+"] NON definito");
                          break;
    }
    return ret;
  }

  /**
   * Same rule as the territorial branch of getFiltroXSkDimCot, applied to a single form: there
   * must be at least one matching request row. The record must hold n_cartella and skdim_num,
   * since a null in either makes toString throw.
   */
  private boolean checkGestSkDimOperTerr(ISASConnection dbc, ISASRecord dbr) throws Exception
  {
    boolean ret = false;
    ISASCursor dbcur = null;
    String sel = "SELECT r.* FROM cot_skdim_ricte r"
                 +" WHERE r.ricte_invio_sede_dest = "+idSedeTerr
                 +" AND r.n_cartella = "+dbr.get("n_cartella").toString()
                 +" AND r.ricte_skdim_num = "+dbr.get("skdim_num").toString()
                 +" AND ((r.ricte_invio_oper_dest IS NULL)"
                 +" OR (r.ricte_invio_oper_dest = '"+escSql(codOper)+"'))";
    try
    {
      dbcur = dbc.startCursor(sel);
      ret = (dbcur != null && dbcur.getDimension() > 0);
    }
    finally
    {
      // The cursor is closed even when getDimension throws, so the shared connection is not left
      // with an open cursor.
      if (dbcur != null)
        dbcur.close();
    }
    return ret;
  }

  /**
   * Verifica se l'operatore loggato può gestire le richieste
   * relative alla sede territoriale indicata.
   * @param dbc connessione condivisa con il resto della pagina servlet.
   * @param codSedeTerr codice della sede territoriale della richiesta.
   * @return <code>true</code> se l'operatore puň gestire la richiesta impostata.
   */
  public boolean checkGestioneSkDimRicTer(ISASConnection dbc, String codSedeTerr) throws Exception
  {
    boolean ret = false;
    switch (tpOper)
    {
      case TP_OPER_ASL:
      case TP_OPER_COT:
                          ret = true;
                          break;
      case TP_OPER_COMUNE:
      case TP_OPER_CENTROSERVIZI:
      case TP_OPER_MMG:
      case TP_OPER_OSPEDALE:
                          ret = false;
                          break;
      case TP_OPER_SERVTERR_ASL:
      case TP_OPER_SERVTERR_COM:
      case TP_OPER_LOWCARE:
                          // A null seat code means no access. A non-numeric code makes parseInt
                          // throw NumberFormatException, which goes up to the caller.
                          if (codSedeTerr != null)
                            ret = (idSedeTerr.intValue() == Integer.parseInt(codSedeTerr));
                          break;
      default:
                          System.out.println("FiltriOperAss.checkGestioneSkDimRicTer(): tpOper=["+tpOper+"] NON definito");
                          break;
    }
    return ret;
  }
  
  /**
   * mydebug is set to true and never changed, so every filter built is logged to standard output.
   */
  private void mySystemOut(String msg)
  { 
    if (mydebug)
      System.out.println("FiltriOperAss: "+msg);
  }

  // raddoppia gli apici per l'inserimento del valore in una stringa SQL
  private static String escSql(String val)
  {
    // Doubling single quotes keeps the value inside its SQL literal, e.g. O'Neri becomes O''Neri.
    // Only codOper goes through this; the codes read from operatori are concatenated as they are.
    return (val == null ? null : val.replace("'", "''"));
  }

  //================================================
  //        METODI DI SUPPORTO/ACCESSO AI DATI
  //================================================
  public int getTpOper() throws Exception
  {
    return tpOper;
  }
  
  public String getCodComRes()
  {
    return codComRes;
  }

  public String getCodCentroServ()
  {
    return codCentroServ;
  }

  public String getCodMedico()
  {
    return codMedico;
  }

  public String getCodOsp()
  {
    return codOsp;
  }

  public String getCodRep()
  {
    return codRep;
  }

  public Integer getIdSedeTerr()
  {
    return idSedeTerr;
  }
  //================================================
   
}
