package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato1;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Conclusione;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.FlsAssDomTracciato1;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {

  private String data_inizio = "";
  private String data_fine = "";
  private boolean isEffettiva = false;
  private FlsAssDomTracciato1 siadAssistenza1 = null;
  private FileOutputStream log_Tracciato1;
  private FileOutputStream log_Tracciato2;

  private boolean isConChiuCasiNoAcc = false;

  private String ver = "34- ";

  /**
   * A missing erogazione row is an error, so callers never receive null.
   */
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
   * This returns an empty string, so the "active at date" criterion adds no condition to the
   * queries that use it.
   */
  private String faiCritxCasiAttiviAllaDt(ISASConnection dbc, String dtRif) throws Exception {
    String sel = "";
    return sel;
  }

  /**
   * This excludes cases with a suspension covering dtRif: one started on or before dtRif and
   * either open-ended (null end) or ending on or after dtRif.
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
   * A case matches only if it has neither a prestazione in interv nor an intmmg entry of tipo '3'
   * strictly after dtRif.
   */
  private String faiCritxNoPrestDallaDt(ISASConnection dbc, String dtRif) throws Exception {
    String crit_interv = " AND NOT EXISTS(" + faiSelIntervDallaDt(dbc, "a.n_cartella", dtRif) + ")";
    String crit_mmg = " AND NOT EXISTS(" + faiSelIntMmgDallaDt(dbc, "a.n_cartella", dtRif) + ")";
    return crit_interv + crit_mmg;
  }

  /**
   * This is the complement of faiCritxNoPrestDallaDt: at least one of the two kinds of service
   * after dtRif.
   */
  private String faiCritxSiPrestDallaDt(ISASConnection dbc, String dtRif) throws Exception {
    return " AND ((EXISTS(" + faiSelIntervDallaDt(dbc, "a.n_cartella", dtRif) + "))" + " OR " + "(EXISTS(" + faiSelIntMmgDallaDt(dbc, "a.n_cartella", dtRif) + "))" + ")";
  }

  /**
   * The comparison is strict, so a case taken in charge exactly on dtRif is not included.
   */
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
        // The cursor is closed here as soon as reading ends. The finally block below also closes
        // it on the error path.
        dbcur.close();

        //Aggiungo le conclusioni ai dati esistenti
        concl_CA = new Conclusione[vettConcl.size()];
        vettConcl.toArray(concl_CA);
        // The new administrative conclusions go after the ones already on the node, and the
        // existing entries are preserved.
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

  private String faiSelConclAmministr(ISASConnection dbc, String cart, String id_skso) throws Exception {
    String selConclAmm = null;
    String ultFld = "";

    // data_fine must be in a yyyy-mm-dd style layout. Year, month and day are cut at fixed
    // positions, so "2023-12-31" gives DataWI(2023, 12, 31). A shorter or differently laid out
    // string makes substring or parseInt throw.
    DataWI dtFine_WI = new DataWI(Integer.parseInt(data_fine.substring(0, 4)), Integer.parseInt(data_fine.substring(5, 7)), Integer.parseInt(data_fine.substring(8, 10)));
    // The limit date lies six months before data_fine. It bounds the "no service since" checks and
    // the "taken in charge after" check.
    DataWI dtLimite_WI = dtFine_WI.aggiungiMm(-6);
    String dtLimite = dtLimite_WI.getFormattedString2(1);

    String critxCasiAttiviAllaDt = faiCritxCasiAttiviAllaDt(dbc, data_fine);
    String critxNoPrestDallaDt = faiCritxNoPrestDallaDt(dbc, dtLimite);
    String critxSiPrestDallaDt = faiCritxSiPrestDallaDt(dbc, dtLimite);
    String critxCasiNonSospAllaDt = faiCritxCasiNonSospAllaDt(dbc, data_fine);
    String critxCasiPresaCarDopoDt = faiCritxCasiPresaCarDopoDt(dbc, dtLimite);

    String critNCartella = "";
    if (cart != null && !cart.trim().equals("")) {
      // id_skso narrows the query only when a cartella is given. On its own it is ignored.
      critNCartella = " AND a.n_cartella = " + cart + (id_skso != null ? " AND a.id_skso = " + id_skso : "");
    }

    if (isConChiuCasiNoAcc) {
      ultFld = ", '12' mot_chius_amm";
      // Cases active at data_fine with no service after the limit date get mot_chius_amm '12'.
      String sel_daChiu = faiSelectPresaCarAllaDt(dbc, dtLimite, "CONCL_AMMINISTR (1)", critNCartella + critxCasiAttiviAllaDt + critxNoPrestDallaDt + critxCasiNonSospAllaDt, ultFld);
      ultFld = ", '98' mot_chius_amm";
      // Cases that did have service after the limit date get mot_chius_amm '98'.
      String sel_daRiap_1 = faiSelectPresaCarAllaDt(dbc, dtLimite, "CONCL_AMMINISTR (2)", critNCartella + critxCasiAttiviAllaDt + critxSiPrestDallaDt + critxCasiNonSospAllaDt, ultFld);
      // Cases taken in charge after the limit date get mot_chius_amm '98'. These are cut at
      // data_fine, not at the limit date.
      String sel_daRiap_2 = faiSelectPresaCarAllaDt(dbc, data_fine, "CONCL_AMMINISTR (3)", critNCartella + critxCasiPresaCarDopoDt + critxCasiAttiviAllaDt + critxCasiNonSospAllaDt, ultFld);
      // All three branches come from faiSelectPresaCarAllaDt with one extra literal column, so
      // their column lists match as UNION requires. UNION also drops identical rows, but rows with
      // different mot_chius_amm values are still returned separately.
      selConclAmm = sel_daChiu + " UNION " + sel_daRiap_1 + " UNION " + sel_daRiap_2;
    } else {
      ultFld = ", '98' mot_chius_amm";
      // Without the closing option, every case taken in charge by data_fine that is active and not
      // suspended is selected with '98'.
      selConclAmm = faiSelectPresaCarAllaDt(dbc, data_fine, "CONCL_AMMINISTR (4)", critNCartella + critxCasiAttiviAllaDt + critxCasiNonSospAllaDt, ultFld);
    }
    return selConclAmm;
  }

  private Conclusione getConclAmministr(ISASConnection dbc, ISASRecord pc) throws Exception {
    ISASRecord recSkso = getSkso(dbc, pc);
    Conclusione conclusione = null;
    if (recSkso != null) {
      conclusione = new Conclusione();
      conclusione.setDataAD(data_fine);
      // The motivation and closing date are the same for every administrative conclusion: 12 and
      // data_fine.
      conclusione.setMotivazione(Integer.toString(12));

      // The rm_skso row is written only in an effective run. Otherwise only the Conclusione for
      // the flow is built.
      if (isEffettiva) {
        recSkso.put("pr_data_chiusura", data_fine);
        recSkso.put("pr_motivo_chiusura", Integer.toString(12));
        recSkso.put("tipo_evento", "6");
        updateFlag(dbc, recSkso);
      }
    }
    return conclusione;
  }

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
      // The ordering uses the dt_presacar alias, so it must come after every WHERE criterion has
      // been appended.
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
              ISASRecord dbrVal = getValutazione(dbc, recPC);
              // A record is kept only when a valutazione exists and its pat_prev does not start
              // with "000". pat_prev must be non-null, or toString throws and the catch below
              // counts the record as an error.
              if (dbrVal!=null && !dbrVal.get("pat_prev").toString().startsWith("000")) {
                allineaDiagnosi(dbc, dbrVal);
                costruisciNodoFluAss1xPresaCar(dbc, recPC, dbrVal, nodoAssistenza1);
                vettoreAssistenza1.add(nodoAssistenza1);
                contaOk++;
              } else {
                myPrint("\nSCARTO rec: x prima valutazione (T=0): " + recPC.getHashtable().toString());
                writeOutFile(log_Tracciato1, "\n cart=[" + recPC.get("n_cartella").toString() + "] RECORD SCARTATO x prima valutazione (T=0) non presente: " + recPC.getHashtable().toString());
                // The exception point tells the two discards apart: 4 means no valutazione, 12
                // means a "000" diagnosis.
                if (dbrVal==null) {
                  infoAssistitoFlussiSiad.setPuntoEccezione(4);
                }else{
                  infoAssistitoFlussiSiad.setPuntoEccezione(12);
                }
                contaErr++;
              }
              // A progress line is written every 100 processed records. Records that threw are not
              // counted in contaElab.
              if (++contaElab>0) {
                if (contaElab%100==0) {
                  faiMsgNumRec(contaElab, contaRec, contaOk, contaErr, nmEve, log_Tracciato1);
                }
              }
            } catch (Exception e) {
              myPrint("\nSCARTO rec: " + recPC.getHashtable().toString());
              // Only the first failing record prints a stack trace, so the log is not flooded.
              // Later failures are only counted and marked with point 13.
              if (tracciato==false) {
                e.printStackTrace();
              }
              tracciato=true;
              infoAssistitoFlussiSiad.setPuntoEccezione(13);
              contaErr++;
            }
            // Assistito info is recorded for every record, whether it was kept or discarded.
            aggiungiInformazioneAssistitoEccezione(infoAssistitoFlussiSiad);
          }
        }
        dbcur.close();
        //Aggiungo i dati al vettore esistente
        AssistenzaTracciato1[] ass1_PA = new AssistenzaTracciato1[vettoreAssistenza1.size()];
        vettoreAssistenza1.toArray(ass1_PA);
        // siadAssistenza1 and its assistenza array must already be set. New nodes are appended
        // after the existing ones, which keep their order.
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
    // n_cartella is placed in the query without quotes, so it must be numeric.
    String query="select * from scl_valutazione where n_cartella = "+nCartella+" and data = "+formatDate(dbc, data);
    LOG.debug(punto+"Qeuery recupero valutazione>"+query) ;
    try {
      ISASRecord dbrSclValutazione = dbc.readRecord(query);
      if(dbrSclValutazione != null) {
        SCBisogniEJB scBisogniEJB = new SCBisogniEJB();
        scBisogniEJB.aggiornaPatScValutazione(dati, dbc, dbrSclValutazione);
        LOG.trace(punto+" Dati che aggiorno>"+(dbrSclValutazione != null ? dbrSclValutazione.getHashtable() : " no dati "));
        // The refreshed diagnoses are saved to scl_valutazione before being copied into dbrVal.
        // The caller then uses the realigned values.
        dbc.writeRecord(dbrSclValutazione);
        dbrVal.put("pat_conco", dbrSclValutazione.get("pat_conco"));
        dbrVal.put("pat_prev", dbrSclValutazione.get("pat_prev"));
      }
    } catch (Exception e) {
      // Errors are logged and not rethrown, so dbrVal keeps its previous diagnoses and processing
      // continues.
      LOG.error(punto+" Errore nel recuperare le diagnosi ", e);
    }

  }

  /**
   * The date limit is inclusive. dt_presacar exposes pr_data_puac under a fixed name for ordering.
   */
  private String faiSelectPresaCarAllaDt(ISASConnection dbc, String dtRif, String nmEve, String ulterioriCrit, String ulterioriFld) throws Exception {
    String sel = "SELECT a.*, a.pr_data_puac dt_presacar" + ulterioriFld;
    sel += " FROM rm_skso a";
    sel += " WHERE a.pr_data_puac <= " + dbc.formatDbDate(dtRif);
    sel += ulterioriCrit;
    return sel;
  }

  private ISASRecord getSkso(ISASConnection dbc, ISASRecord pc) throws Exception {
    // Both keys are read with toString, so a record lacking n_cartella or id_skso makes this
    // throw.
    String selSkso = "SELECT * FROM rm_skso WHERE n_cartella = " + pc.get("n_cartella").toString() + " AND id_skso = " + pc.get("id_skso").toString();
    return dbc.readRecord(selSkso);
  }

}
