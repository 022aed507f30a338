package it.seldelor.app.sinssnt.bean.nuovi;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.sinssnt.flussi_min.Alimentazione;
import it.pisa.seldelor.sinssnt.flussi_min.AssistenzaTracciato1;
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
import it.pisa.seldelor.util.ISASUtil;
import java.io.FileOutputStream;
import java.sql.SQLException;

public class FlussiADRSAMarcheEJB extends SINSSNTConnectionEJB {

   private String data_inizio = "";
   private String data_fine = "";

   private String codAziConf = "";
   private String codRegConf = "";

   EveUtils eveUtil = new EveUtils();

   private FileOutputStream log_Tracciato1;

   // Se vero l'assistito e' identificato dal codice fiscale invece che dal numero di cartella
   private boolean isNonAnominizzata = false;

   /**
    * Builds a select of every row of nmTab whose nmFldDt falls in the period, both ends included,
    * ordered by that date. ulterioriCrit is appended as is after the date bounds, so it must be
    * empty or start with " AND".
    */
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
    * Selects rows where either of the two date fields falls in the period, both ends included.
    * ulterioriCrit goes after the closing parenthesis, so it restricts both branches, and it must
    * be empty or start with " AND". Rows are ordered by the first date field only.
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
    * Returns the patient's cartella joined with a single anagra_c row, the one with the latest
    * data_variazione. Cartelle closed before data_inizio are left out. cart is put into the SQL as
    * it stands, so it must be a plain numeric value.
    */
   private String faiSelectAnagra(String cart, ISASConnection dbc, boolean noCrit) throws Exception {
      // Si considera solo l'anagrafica con data_variazione non successiva alla data fine, salvo noCrit
      String criterioAnag = " AND b.data_variazione <= " + dbc.formatDbDate(data_fine);
      // With noCrit the latest variation is taken even if it comes after data_fine; otherwise the
      // latest one on or before data_fine is used.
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
      // nmFld is updated before each read so the discard log names the field being handled when
      // the exception happened.
      String nmFld = "";
      try {

         // nuova trasmissione o variazione
         Trasmissione trasmissione = new Trasmissione();

         // The default is a new transmission. Only flag_sent values 1, 3 and 5 turn it into a
         // variation ("V"); null, blank or any other value stays "I".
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
         // The identifier is either the codice fiscale or the cartella number. The codice fiscale
         // is also copied into infoAssistitoFlussiSiad only in this mode.
         if (isNonAnominizzata){
            nmFld = "cod_fisc";
            assistito.setIdentificativoUnivoco(dbr.get("cod_fisc").toString());
            infoAssistitoFlussiSiad.setCodiceFiscale(ISASUtil.getValoreStringa(dbr, "cod_fisc"));

         } else
            assistito.setIdentificativoUnivoco(n_cartella);

         DatiAnagraficiDom datianagra = new DatiAnagraficiDom();
         nmFld = "datanascita";
         // datanascita must not be null, because toString() is called on it here and again below.
         datianagra.setAnnoNascita(getAnnoFromData(dbr.get("datanascita").toString()));
         nmFld = "cittadinanza";
         String cittad = "XX";
         if (dbr.get("cittadinanza") != null) {
            cittad = decodeCittadinanza(dbc, dbr.get("cittadinanza").toString());
         }
         // "XX" is used both when cittadinanza is null and when decoding returns blank.
         datianagra.setCittadinanza(!cittad.trim().equals("") ? cittad : "XX");
         datianagra.setDataNascita(dbr.get("datanascita").toString());
         infoAssistitoFlussiSiad.setDataNascita(ISASUtil.getValoreStringa(dbr, "datanascita"));
         nmFld = "genere";
         datianagra.setGenere(decodeGenere(dbr.get("genere").toString()));

         Residenza res = new Residenza();
         // Comune
         nmFld = "rescom";
         // Comune falls back to "999" only when null. Regione also falls back when it is "000" or
         // blank after trimming.
         res.setComune(dbr.get("rescom") != null ? dbr.get("rescom").toString() : "999");
         // Regione
         nmFld = "resreg";
         res.setRegione(dbr.get("resreg") != null && !dbr.get("resreg").toString().trim().equals("000") && !dbr.get("resreg").toString().trim().equals("") ? dbr.get("resreg").toString() : "999");
         // Asl
         nmFld = "resusl";
         // The ASL check is not trimmed, so only an exact "000" or a null is replaced by "999".
         res.setASL(dbr.get("resusl") != null && !dbr.get("resusl").toString().equals("000") ? dbr.get("resusl").toString() : "999");
         // Stato estero
         nmFld = "resstato";
         // A missing or invalid stato estero is left as null, not as a placeholder code.
         res.setStatoEstero(ISASUtil.validaStringa(dbr, "resstato") ? dbr.get("resstato").toString() : null);

         datianagra.setResidenza(res);
         nmFld = "stato_civile";
         datianagra.setStatoCivile(eveUtil.remapStatoCivile(dbc, (String) dbr.get("stato_civile")));

         assistito.setDatiAnagrafici(datianagra);

         assistenza.setAssistito(assistito);

         // Conviventi
         Conviventi conviventi = new Conviventi();
         nmFld = "badante";
         // When badante is missing or invalid, "2" is sent.
         conviventi.setAssistenteNonFamiliare(ISASUtil.validaStringa(dbr, "badante") ? dbr.get("badante").toString() : "2");

         nmFld = "num_fam";
         // A null num_fam gives 0. Any non-numeric value makes Long.valueOf throw, so the record
         // is discarded.
         conviventi.setNucleoFamiliare(Long.valueOf(dbr.get("num_fam") != null ? dbr.get("num_fam").toString() : "0"));

         assistenza.setConviventi(conviventi);

         // Erogatore
         ErogatoreDom erogatore = new ErogatoreDom();
         // The erogatore is the configured ASL and region, not the patient's.
         erogatore.setCodiceASL(codAziConf);
         erogatore.setCodiceRegione(codRegConf);
         assistenza.setErogatore(erogatore);

         // Eventi
         EventiTracciato1 eventi = new EventiTracciato1();

         // Evento Presa in Carico
         PresaInCaricoTracciato1 presaInCarico = new PresaInCaricoTracciato1();
         nmFld = "pr_data_puac";
         // pr_data_puac is required; if it is null the whole record is discarded.
         presaInCarico.setData(formatData(dbr.get("pr_data_puac").toString()));
         nmFld = "richiedente";
         // The richiedente is mapped through the FMRICH table, with "9" as the fallback code.
         presaInCarico.setSoggettoRichiedente(eveUtil.getTabVociCodReg(dbc, "FMRICH", dbr.get("richiedente"), "9"));

         eventi.setPresaInCarico(presaInCarico);

         // Evento Valutazione dom Tracciato 1
         allineaDiagnosi(dbc, dbrVal);
         ValutazioneDomTracciato1 valutazione = getValutazioneDomTracciato1(dbrVal);
         eventi.setValutazione(valutazione);

         assistenza.setEventi(eventi);
      } catch (Exception e) {
         // The log still calls toString() on n_cartella, so this line needs that field to be
         // present.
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
    * Maps a valutazione record to tracciato 1. Fields read with toString() directly (cognitivi,
    * comportamento, mobilita, supp_sociale, data) must not be null, or the caller discards the
    * record.
    */
   private ValutazioneDomTracciato1 getValutazioneDomTracciato1(ISASRecord dbr) throws  ISASMisuseException{
      ValutazioneDomTracciato1 valutazione = new ValutazioneDomTracciato1();

      Patologia patologia = new Patologia();
      // Pathology codes keep only their first three characters, e.g. "4019" gives "401". Null or
      // shorter values become "000".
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
      // A null or "0" autonomia is sent as "1".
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
    * Same mapping as tracciato 1, except that no valutazione date is set here.
    */
   private ValutazioneDomTracciato2 getValutazioneDomTracciato2(ISASRecord dbr) throws  ISASMisuseException{
      ValutazioneDomTracciato2 valutazione = new ValutazioneDomTracciato2();

      Patologia patologia = new Patologia();
      // The first three characters are kept, with "000" when null or shorter than three, as in
      // tracciato 1.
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
      // A null or "0" autonomia becomes "1", as in tracciato 1.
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

}
