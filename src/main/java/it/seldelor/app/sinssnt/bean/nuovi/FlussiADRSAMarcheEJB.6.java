package it.seldelor.app.sinssnt.bean.nuovi;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Conclusione;
import it.pisa.seldelor.sinssnt.flussi_min.Erogazione;
import it.pisa.seldelor.sinssnt.flussi_min.EventiTracciato2;
import it.pisa.seldelor.sinssnt.flussi_min.Prestazioni;
import it.pisa.seldelor.sinssnt.flussi_min.Rivalutazione;
import it.pisa.seldelor.sinssnt.flussi_min.Sospensione;
import it.pisa.seldelor.sinssnt.flussi_min.ValutazioneDomTracciato2;
import it.pisa.seldelor.util.ISASUtil;
import java.io.FileOutputStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {
  private boolean isEffettiva=false;
  EveUtils eveUtil = new EveUtils();
  private FileOutputStream log_Tracciato2;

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
      // The insert node is built even with no insert events when isEstrazDic is true, so that
      // aggiungiConclAmministr can attach its data to it.
      if (numEveIns>0||isEstrazDic) {
        nodoAssistenza2_I = new AssistenzaTracciato2();
        mkNodoAssistenza2(dbc,pc,nodoAssistenza2_I,"I",vett_rival_I,vett_erog_I,vett_sosp_I,vett_concl_I);
        if(isEstrazDic){
          ISASUtil.getValoreStringa(pc, "n_cartella");
          aggiungiConclAmministr(dbc,pc.get("n_cartella").toString(),pc.get("id_skso").toString(),nodoAssistenza2_I,infoAssistitoFlussiSiad);
        }
      }
      // The variation node exists only when at least one event was classified as variation.
      if (numEveVar>0) {
        nodoAssistenza2_V = new AssistenzaTracciato2();
        mkNodoAssistenza2(dbc,pc,nodoAssistenza2_V,"V",vett_rival_V,vett_erog_V,vett_sosp_V,vett_concl_V);
      }
     // The insert node is always added before the variation node.
     if (nodoAssistenza2_I!=null) vettoreAssistenza2.add(nodoAssistenza2_I);
      if (nodoAssistenza2_V!=null) vettoreAssistenza2.add(nodoAssistenza2_V);
    } catch (Exception e) {
      e.printStackTrace();
     infoAssistitoFlussiSiad.setPuntoEccezione(11);
      // Any failure is rethrown as SQLException after marking point 11 on infoAssistitoFlussiSiad,
      // so the caller can tell where the error happened.
      throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza2 - " + e);
    }
  }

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
          // A full assessment is attached only when conferma is "2", which is also the default
          // used when the field is null.
          if (rivalutazione.getConfermaPrecedente().equals("2")) {
            ValutazioneDomTracciato2 val = null;
            val = getValutazioneDomTracciato2(dbr);
            rivalutazione.setValutazione(val);
          }
          // In effective mode each sc_bisogni row is read again by id_skso, data and n_cartella,
          // and updated with tipo_evento 4; this runs before the event is classified, so a later
          // failure can leave rows already updated.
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
          // The sent flag decides whether the event goes to the insert or to the variation trace.
          if (isInserimento(dbr,"flag_sent")) {
            v_rival_I.add(rivalutazione);
          } else {
            v_rival_V.add(rivalutazione);
          }
        }
        // The cursor may be closed up to three times (here, in catch and in finally).
        riv.close();
      }
    } catch (Exception e) {
      if (dbr!=null) {
        writeOutFile(log_Tracciato2, "\n mkNodoEveRival() - cart=[" + dbr.get("n_cartella").toString()+ "] RECORD SCARTATO: " + dbr.getHashtable().toString() + " campo=["+ nmFld + "] - " + "exc=["+stackTraceToString(e) +"]");
      }
      if (riv!=null) riv.close();
      e.printStackTrace();
      // A failed reassessment record aborts the whole node build, unlike suspensions and
      // conclusions whose errors are only logged.
      throw new SQLException("\n Errore eseguendo una costruisciNodoFlussoAssistenza2 - " + e);
    } finally {
      if (riv!=null) riv.close();
    }
  }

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
          step="4";tpOper = Integer.toString(Integer.parseInt(eveUtil.remapTpOper(dbc,tpOp,qualOp)));
          step="5";nmFld="prest_codreg";tpPrest = (dbr.get(nmFld)!=null?dbr.get(nmFld).toString():"1");
          step="6";nmFld="int_contatore";codAcc = (dbr.get(nmFld)!=null? dbr.get(nmFld).toString():"XX");
          // A new Prestazioni group starts whenever operator type, date or prestation code changes
          // from the previous record, so records must arrive sorted by these keys or the same
          // group is split into several entries.
          if (!tpOper.trim().equals(tpOper_old.trim())||!dtAcc.trim().equals(dtAcc_old.trim())||!tpPrest.trim().equals(tpPrest_old.trim())) {
            step="7";
            // On the first record there is no open Prestazioni to close, so it is skipped; the
            // object built at 143 is replaced at 168 without being added.
            if (!primGiro) { // (n)-esima PRESTAZIONE
              step="18";
              // Counts are capped at 99 before being written as text; for example a summed
              // quantity of 120 is sent as "99".
              if (numPrest>99) numPrest=99;
              prest.setNumPrestazione(Integer.toString(numPrest));
              vettPrestaz.addElement(prest);
            }
            step="8";
            prest = new Prestazioni();
            prest.setTipoPrestazione(tpPrest);
            numPrest=0;
            // A new Erogazione (access) starts only when operator type or date changes; a change
            // of prestation code alone just closes the current Prestazioni and keeps adding to the
            // same access.
            if (!tpOper.trim().equals(tpOper_old.trim())||!dtAcc.trim().equals(dtAcc_old.trim())) {
              step="9";
              if (!primGiro) { // (m)-esimo ACCESSO
                step="10";
                // The access count is the number of distinct int_contatore values seen since the
                // last reset, not the number of records; for example three records with counters
                // 5, 5 and 7 give 2 accesses.
                numAcc=h_contaAcc.size();
                if (numAcc>99) numAcc=99;
                step="11";
                erogazione.setNumAccessi(Integer.toString(numAcc));
                step="12";
                erogazione.setPrestazioni(getArrPrestaz(vettPrestaz));
                step="13";
                // The closed access is sent as insert or variation using flag_sent of the previous
                // record, because dbr already holds the first record of the next group.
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
          // A missing pre_numero counts as 1; a non-numeric value throws NumberFormatException and
          // stops the whole list through the catch below.
          quantPrest = (dbr.get(nmFld)!=null? Integer.parseInt(dbr.get(nmFld).toString()):1);
          step="18";
          numPrest+=quantPrest;
          step="19";
          // Only the key matters here: the table acts as a set of counters for the current access.
          h_contaAcc.put(codAcc,"-");
          step="20";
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
          // These keys are saved only after the record is processed, so the comparison at 159
          // always checks against the previous record.
          tpOper_old = tpOper;
          dtAcc_old = dtAcc;
          tpPrest_old=tpPrest;
          flag_old=(String)dbr.get("flag_sent");
          primGiro=false;
        }
        // ultima iterazione
        // (n)-esima PRESTAZIONE
        fase="1";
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
          getRecordErogazione(dbc,dbr,isMmg);
        }
        fase="5";
        // The last access uses flag_sent of the last record read.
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
    // Returns null rather than an empty array when there are no prestations.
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

  private void mkNodoEveSosp(ISASConnection dbc,ISASCursor sosp, Vector v_sosp_I,Vector v_sosp_V) throws Exception {
    ISASRecord dbr=null;
    String nmFld="";
    try {
      if (sosp!=null&&sosp.getDimension()>0) {
        while (sosp.next()) {
          dbr=sosp.getRecord();
          Sospensione sospensione = new Sospensione();
          nmFld="dt_sospensione_fine";
          // Fine date is set only when present, so the Sospensione keeps its own default
          // otherwise; a missing motivo defaults to "9".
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
            // In effective mode the suspension row is reloaded by its keys and updated with
            // tipo_evento 5.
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
          // The closing reason is mapped through table RPCONDOM, with "99" as the fallback value.
          conclusione.setMotivazione(eveUtil.getTabVociCodReg(dbc,"RPCONDOM",dbr.get("pr_motivo_chiusura"),"99"));
          if (isEffettiva) {
            ISASRecord skso = null;
            skso = getSkso(dbc,dbr);
            // In effective mode the skso record is updated with tipo_evento 6 for the conclusion.
            skso.put("tipo_evento", "6");
            updateFlag(dbc,skso);
          }
          // Conclusions use flag_concl_sent instead of flag_sent to choose insert or variation.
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

  private void mkNodoAssistenza2(ISASConnection dbc,ISASRecord pc,AssistenzaTracciato2 nodoAssistenza2,String tpTrasm,Vector v_rival,Vector v_erog,Vector v_sosp,Vector v_concl) throws Exception {
    EventiTracciato2 eventi = new EventiTracciato2();
    // The shared header is filled with tpTrasm ("I" or "V") before the event arrays are attached.
    faiParteComuneTracciato2(dbc,pc,tpTrasm,nodoAssistenza2,eventi);
    // Empty event lists leave the matching array unset rather than set to an empty array.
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

}
