/*
 * Builds the printable IADL test form for one patient record as a merged document and returns its
 * bytes. query_report logs in, has preparaLayout fill the "layout" header section, then reads
 * either the stored test row (tp "1") or only the patient's sex. It hands that table to
 * preparaBody, which turns each answer code into marks on the "tabIAdl" placeholders before the
 * "finale" section is written. All sections go into the same mergeDocument, and one ISASConnection
 * is opened per call and closed on both the success and the failure path.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class FoTestIadlEJB extends GenericConnectionEJB {

  ISASUtil util = new ISASUtil();

  /**
   * Fills the "tabIAdl" section from par, a table keyed by the sc_iadl column names. When tp is
   * "1", each of the eight items whose code matches one of its options marks exactly one slot of
   * its group and blanks the others, and the cumulative score iadl_punt goes to #iadl_punt#, a
   * single space when missing. With any other tp, #iadl_punt# is empty, only the fields after the
   * tp block are filled, and the item slots stay as FaiHashVuota left them.
   */
  private void preparaBody(ISASConnection dbc, mergeDocument doc,
                           Hashtable par,String tp) throws Exception {

      Hashtable ht = new Hashtable();
      Hashtable dati = new Hashtable();

      // Seeding every slot first means an item that is absent from par, or whose code matches none
      // of the branches, prints with all its slots empty.
      FaiHashVuota(ht);
      if (tp.equals("1")){//riempie i campi solo in Test Iadl; in Menu lasciamo il rettangolo vuoto


      // The code picks the slot, and the text written there is the mark for that option: codes 1,
      // 2 and 3 write "1" into slots 1 to 3, while code 0 writes "0" into slot 4. For example,
      // iadl_telefono "2" gives #tel2# = "1" and #tel1#, #tel3#, #tel4# = "".
      if (par.get("iadl_telefono")!=null){
          if (par.get("iadl_telefono").equals("1")){
              ht.put("#tel1#","1");
              ht.put("#tel2#","");
              ht.put("#tel3#","");
              ht.put("#tel4#","");
          }
          else if (par.get("iadl_telefono").equals("2")){
              ht.put("#tel1#","");
              ht.put("#tel2#","1");
              ht.put("#tel3#","");
              ht.put("#tel4#","");
          }
          else if (par.get("iadl_telefono").equals("3")){
              ht.put("#tel1#","");
              ht.put("#tel2#","");
              ht.put("#tel3#","1");
              ht.put("#tel4#","");
          }
          else if(par.get("iadl_telefono").equals("0")){
              ht.put("#tel1#","");
              ht.put("#tel2#","");
              ht.put("#tel3#","");
              ht.put("#tel4#","0");
          }
      }//fine if diverso da null par.get("iadl_telefono")

      // Here only code 1 writes "1"; codes 2, 3 and 0 write "0" into slots 2, 3 and 4, so
      // iadl_acquisti "3" gives #acq3# = "0".
      if (par.get("iadl_acquisti")!=null){
          if (par.get("iadl_acquisti").equals("1")){
              ht.put("#acq1#","1");
              ht.put("#acq2#","");
              ht.put("#acq3#","");
              ht.put("#acq4#","");
          }
          else if (par.get("iadl_acquisti").equals("2")){
              ht.put("#acq1#","");
              ht.put("#acq2#","0");
              ht.put("#acq3#","");
              ht.put("#acq4#","");
          }
          else if (par.get("iadl_acquisti").equals("3")){
              ht.put("#acq1#","");
              ht.put("#acq2#","");
              ht.put("#acq3#","0");
              ht.put("#acq4#","");
          }
          else if(par.get("iadl_acquisti").equals("0")){
              ht.put("#acq1#","");
              ht.put("#acq2#","");
              ht.put("#acq3#","");
              ht.put("#acq4#","0");
          }
      }//fine if diverso da null par.get("iadl_acquisti")

      // Same pattern as acquisti: code 1 marks #cib1# with "1", and codes 2, 3 and 0 mark slots 2,
      // 3 and 4 with "0".
      if (par.get("iadl_prep_cibo")!=null){
          if (par.get("iadl_prep_cibo").equals("1")){
              ht.put("#cib1#","1");
              ht.put("#cib2#","");
              ht.put("#cib3#","");
              ht.put("#cib4#","");
          }
          else if (par.get("iadl_prep_cibo").equals("2")){
              ht.put("#cib1#","");
              ht.put("#cib2#","0");
              ht.put("#cib3#","");
              ht.put("#cib4#","");
          }
          else if (par.get("iadl_prep_cibo").equals("3")){
              ht.put("#cib1#","");
              ht.put("#cib2#","");
              ht.put("#cib3#","0");
              ht.put("#cib4#","");
          }
          else if(par.get("iadl_prep_cibo").equals("0")){
              ht.put("#cib1#","");
              ht.put("#cib2#","");
              ht.put("#cib3#","");
              ht.put("#cib4#","0");
          }
      }//fine if diverso da null par.get("iadl_prep_cibo")


      // Codes 1 and 2 write "1" into #gov1# or #gov2#; codes 3 and 0 write "0" into #gov3# or
      // #gov4#.
      if (par.get("iadl_gov_casa")!=null){
          if (par.get("iadl_gov_casa").equals("1")){
              ht.put("#gov1#","1");
              ht.put("#gov2#","");
              ht.put("#gov3#","");
              ht.put("#gov4#","");
          }
          else if (par.get("iadl_gov_casa").equals("2")){
              ht.put("#gov1#","");
              ht.put("#gov2#","1");
              ht.put("#gov3#","");
              ht.put("#gov4#","");
          }
          else if (par.get("iadl_gov_casa").equals("3")){
              ht.put("#gov1#","");
              ht.put("#gov2#","");
              ht.put("#gov3#","0");
              ht.put("#gov4#","");
          }
          else if(par.get("iadl_gov_casa").equals("0")){
              ht.put("#gov1#","");
              ht.put("#gov2#","");
              ht.put("#gov3#","");
              ht.put("#gov4#","0");
          }
      }//fine if diverso da null par.get("iadl_gov_casa")

      // Three-slot group: codes 1 and 2 write "1" into #bia1# or #bia2#, and code 0 writes "0"
      // into #bia3#.
      if (par.get("iadl_biancheria")!=null){
          if (par.get("iadl_biancheria").equals("1")){
              ht.put("#bia1#","1");
              ht.put("#bia2#","");
              ht.put("#bia3#","");
          }
          else if (par.get("iadl_biancheria").equals("2")){
              ht.put("#bia1#","");
              ht.put("#bia2#","1");
              ht.put("#bia3#","");
          }
          else if(par.get("iadl_biancheria").equals("0")){
              ht.put("#bia1#","");
              ht.put("#bia2#","");
              ht.put("#bia3#","0");
          }
      }//fine if diverso da null par.get("iadl_biancheria")

      // Five-slot group, the largest: codes 1, 2 and 3 write "1" into slots 1 to 3, code 4 writes
      // "0" into #spo4#, and code 0 writes "0" into #spo5#.
      if (par.get("iadl_spostam")!=null){
          if (par.get("iadl_spostam").equals("1")){
              ht.put("#spo1#","1");
              ht.put("#spo2#","");
              ht.put("#spo3#","");
              ht.put("#spo4#","");
              ht.put("#spo5#","");
          }
          else if (par.get("iadl_spostam").equals("2")){
              ht.put("#spo1#","");
              ht.put("#spo2#","1");
              ht.put("#spo3#","");
              ht.put("#spo4#","");
              ht.put("#spo5#","");
          }
          else if (par.get("iadl_spostam").equals("3")){
              ht.put("#spo1#","");
              ht.put("#spo2#","");
              ht.put("#spo3#","1");
              ht.put("#spo4#","");
              ht.put("#spo5#","");
          }
          else if (par.get("iadl_spostam").equals("4")){
              ht.put("#spo1#","");
              ht.put("#spo2#","");
              ht.put("#spo3#","");
              ht.put("#spo4#","0");
              ht.put("#spo5#","");
          }
          else if(par.get("iadl_spostam").equals("0")){
              ht.put("#spo1#","");
              ht.put("#spo2#","");
              ht.put("#spo3#","");
              ht.put("#spo4#","");
              ht.put("#spo5#","0");
          }
      }//fine if diverso da null par.get("iadl_spostam")

      // Three slots: code 1 writes "1" into #med1#, and codes 2 and 0 write "0" into #med2# or
      // #med3#.
      if (par.get("iadl_medicinali")!=null){
          if (par.get("iadl_medicinali").equals("1")){
              ht.put("#med1#","1");
              ht.put("#med2#","");
              ht.put("#med3#","");
          }
          else if (par.get("iadl_medicinali").equals("2")){
              ht.put("#med1#","");
              ht.put("#med2#","0");
              ht.put("#med3#","");
          }
          else if(par.get("iadl_medicinali").equals("0")){
              ht.put("#med1#","");
              ht.put("#med2#","");
              ht.put("#med3#","0");
          }
      }//fine if diverso da null par.get("iadl_medicinali")

      // Three slots: codes 1 and 2 write "1" into #den1# or #den2#, and code 0 writes "0" into
      // #den3#.
      if (par.get("iadl_denaro")!=null){
          if (par.get("iadl_denaro").equals("1")){
              ht.put("#den1#","1");
              ht.put("#den2#","");
              ht.put("#den3#","");
          }
          else if (par.get("iadl_denaro").equals("2")){
              ht.put("#den1#","");
              ht.put("#den2#","1");
              ht.put("#den3#","");
          }
          else if(par.get("iadl_denaro").equals("0")){
              ht.put("#den1#","");
              ht.put("#den2#","");
              ht.put("#den3#","0");
          }
      }//fine if diverso da null par.get("iadl_denaro")
        //punteggio cumulativo

        if (par.get("iadl_punt")!=null)
            ht.put("#iadl_punt#",par.get("iadl_punt")+"");
        else
           ht.put("#iadl_punt#"," ");
      }//fine if tp=1 - Test Iadl
      else
        ht.put("#iadl_punt#","");
      // data_test is read as text starting yyyy-MM-dd and rearranged to dd/MM/yyyy by fixed
      // offsets (characters 8-10, 5-7, 0-4). A shorter value throws
      // StringIndexOutOfBoundsException, which query_report turns into its SQLException; when the
      // value is absent, the underscore default from FaiHashVuota stays.
      if (par.get("data_test")!=null)
          ht.put("#data_test#",par.get("data_test").toString().substring(8,10)+"/"+
                 par.get("data_test").toString().substring(5,7)+"/"+
                 par.get("data_test").toString().substring(0,4));

      // #nome# takes the value as is, while #nome_test# below is trimmed and falls back to
      // underscores when nome is missing or blank, so " abc " becomes "abc".
      if (par.get("nome")!=null)
          ht.put("#nome#",par.get("nome")+ "");
      if ((par.get("nome")!=null) && !((String) par.get("nome")).trim().equals(""))
          ht.put("#nome_test#",  ( (String) par.get("nome")).trim());
      else
          ht.put("#nome_test#",  "__________");

      // tempo_t may be any object; its string form is written, and only a missing value keeps the
      // underscore line.
      if (par.get("tempo_t")!=null) {
        String strTempoT = par.get("tempo_t")+"";
        ht.put("#tempo_t#",strTempoT);
      }//end-if
      else
        ht.put("#tempo_t#","__________");

    doc.writeSostituisci("tabIAdl", ht); //Sostituisce al placeholder tabIAdl la tabella ht
  }

  /**
   * Puts an empty value under each item slot and underscore placeholders under nome_test, tempo_t
   * and data_test, so preparaBody only overrides what par supplies. The loop bounds run one past
   * the slots preparaBody writes (tel, acq, cib, gov to 5; bia, med, den to 4; spo to 6), so those
   * extra keys always stay empty.
   */
  private void FaiHashVuota(Hashtable ht){
      int i;

      for (i=1;i<6;i++)
            ht.put("#tel" + i + "#","");

      for (i=1;i<6;i++)
            ht.put("#acq" + i + "#","");

      for (i=1;i<6;i++)
            ht.put("#cib" + i + "#","");

      for (i=1;i<6;i++)
            ht.put("#gov" + i + "#","");

      for (i=1;i<5;i++)
            ht.put("#bia" + i + "#","");

      for (i=1;i<7;i++)
            ht.put("#spo" + i + "#","");

      for (i=1;i<5;i++)
            ht.put("#med" + i + "#","");

      for (i=1;i<5;i++)
            ht.put("#den" + i + "#","");

      ht.put("#nome_test#","__________");
      ht.put("#tempo_t#","__________");
      ht.put("#data_test#","____/____/________");
  }

  private String Uomo_Donna(Hashtable par){
      if (par.get("sesso")==null)
          return "*** errore in lettura sesso assistito ***";
      else if ((par.get("sesso")+"").equals("F"))
          return " / 8";
      else
          return " / 5";
  }

  /**
   * Returns the finished document bytes for par, which must hold tp; cartella and, for tp "1",
   * data select the record. Any failure along the way is printed and rethrown as an SQLException
   * carrying only a fixed message, so callers receive no cause.
   */
  public byte[] query_report(String utente,String passwd,Hashtable par,mergeDocument doc) throws SQLException {
    ISASConnection dbc = null;
    boolean done=false;
    try{
        myLogin lg = new myLogin();
        lg.put(utente,passwd);
        dbc = logIn(lg);
        // preparaLayout catches its own errors, so a failed header lookup still yields a document
        // with default header text.
        preparaLayout(doc,dbc,par);
        Hashtable helabora = new Hashtable();

        // tp "1" prints a saved test with its answers; any other tp prints a blank form, for which
        // only the patient's sex is read.
        if (par.get("tp").equals("1"))//ho avuto da MenuTest Iadl la richiesta di stampare HO letto i dati
            helabora=LeggiDati(dbc,par);
        else
            helabora=LeggiSesso(dbc,par);

        preparaBody(dbc,doc,helabora,((String)par.get("tp")));
        doc.write("finale");//Scrive la facciata #finale# del documento
        doc.close();
        // The connection is closed here, before done is set, so the finally block closes it only
        // when an exception left it open.
        dbc.close();
        super.close(dbc);
        done=true;
        return doc.get();
    }
    catch (Exception e){
      e.printStackTrace();
      throw new SQLException("FoTestIadl Errore eseguendo una query_report()  ");
    }
    finally {
        // If logIn itself failed, dbc is still null, and the resulting NullPointerException is
        // caught and printed here like any other close error.
        if (!done){
            try {
                dbc.close();
                super.close(dbc);
            }catch (Exception e1){System.out.println(e1);}
        }
    }
  }

  /**
   * Reads the test row for cartella and data, joined with the patient's sex. Returns an empty
   * table when there is no row, so the form prints blank; a query error is printed and thrown
   * again to the caller.
   */
  private Hashtable LeggiDati(ISASConnection dbc,Hashtable par) throws Exception {
      Hashtable hret = new Hashtable();
        try{
            // Parsing cartella as a long and back makes sure only an integer is placed in the
            // query text, normalising " 007 " to "7"; a non-numeric value throws
            // NumberFormatException.
            String cartella = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
            String data = new String(par.get("data")+"");
            // The join adds cartella.sesso to the sc_iadl columns, and the date text is rendered
            // through formatDate on the same connection.
            String mysel = "SELECT s.*,cartella.sesso FROM sc_iadl s,cartella WHERE s.n_cartella=" + cartella
                         + " AND s.data = " + formatDate(dbc,data)+
                         " AND s.n_cartella=cartella.n_cartella";

            ISASRecord  dbr = dbc.readRecord(mysel);
            if (dbr != null){
                hret=dbr.getHashtable();
            }//end if
             else{
                hret=new Hashtable();
            }
        }catch (Exception e){System.out.println("FoTestIadl Errore eseguendo una leggiDati: " + e); throw e;}
        return hret;
    } //end Leggi


  /**
   * Like LeggiDati, but reads only sesso from cartella; on a query error it returns the empty
   * table, since the exception is only printed.
   */
  private Hashtable LeggiSesso(ISASConnection dbc,Hashtable par) throws Exception {
      Hashtable hret = new Hashtable();
        try{
            // Same integer check on cartella as in LeggiDati, but here a parse failure is only
            // printed.
            String cartella = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
            String mysel = "SELECT sesso FROM cartella WHERE n_cartella=" + cartella;
            ISASRecord  dbr = dbc.readRecord(mysel);
            if (dbr != null){
                hret=dbr.getHashtable();
            }//end if
             else{
                hret=null;
            }
        }catch (Exception e){System.out.println("FoTestIadl Errore eseguendo una leggiDati: " + e);}
        return hret;
  }//LeggiSesso

  /**
   * Fills the "layout" header: #txt# from the conf row keyed ragione_sociale under SINS,
   * #assistito# from cartella, and #data# as passed for tp "1" or an underscore line otherwise.
   * Any exception inside the try, including a missing conf row that leaves dbtxt null, resets all
   * three to defaults, overwriting whatever was already put; #data_stampa# is set afterwards in
   * every case.
   */
  private void preparaLayout(mergeDocument md,ISASConnection dbc,Hashtable par){
    Hashtable htxt = new Hashtable();
    try {
        String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
        ISASRecord dbtxt = dbc.readRecord(mysel);
        htxt.put("#txt#",(String)dbtxt.get("conf_txt"));
        String cart = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
        ISASUtil iutil = new ISASUtil();
        // nvl turns a null cognome or nome into an empty string, so a patient with only one of
        // them still gets a name, joined by a space.
        htxt.put("#assistito#",(String)iutil.getDecode (dbc,"cartella","n_cartella",cart,"nvl(cognome,'')|| ' ' ||nvl(nome,'')","nomeass"));
        if (par.get("tp").equals("1"))//ho avuto da MenuTest Iadl la richiesta di stampare HO letto i dati
            htxt.put("#data#",par.get("data")+"");
        else
            htxt.put("#data#","____/____/________");
    }
    catch (Exception ex) {//se fallisce la connessione al database inserisce dati di default
        htxt.put("#txt#","ragione_sociale");
        htxt.put("#assistito#"," ");
        htxt.put("#data#","__/__/____");
    }
    ServerUtility su = new ServerUtility();

    // The print date is the server's current date in dd/MM/yyyy form, whatever the outcome of the
    // lookups above.
    htxt.put("#data_stampa#",ServerUtility.getTodayDate("dd/MM/yyyy"));//data stampa del report
    md.writeSostituisci("layout",htxt);
 }
 //******funzione: ritorna data corrente
 public static String getjdbcDate() {
    // Returns today's date as yyyy-MM-dd text; a new SimpleDateFormat is made on every call, so
    // concurrent calls share no formatter.
    java.util.Date d = new java.util.Date();
    SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return local_dateFormat.format(d);
  }
}
