/*
 * Builds a printable form with five item scores and a total from a row of sc_mds_comp for one
 * patient, returned as merged document bytes. query_report logs in, fills the "layout" header
 * through preparaLayout, reads the test row only when tp is "1", and passes the row, or an empty
 * table, to preparaBody. preparaBody fills "tabMdsc" before "finale" is written. The connection is
 * closed before the bytes are returned on success, and in the finally block otherwise.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class FoTestMdsCompEJB extends SINSSNTConnectionEJB {

  ISASUtil util = new ISASUtil();

  /**
   * Copies the five stored scores unchanged, not converted to text, into #punt1# to #punt5#, and
   * the total into #mdsc_punt#. When tp is not "1" or the total is missing, #mdsc_punt# gets an
   * underscore line, and the score slots keep the empty values from FaiHashVuota. data_test and
   * nome are handled regardless of tp, though an empty par leaves their defaults.
   */
  private void preparaBody(ISASConnection dbc, mergeDocument doc,
                           Hashtable par,String tp) throws Exception {

      Hashtable ht = new Hashtable();
      Hashtable dati = new Hashtable();

      FaiHashVuota(ht);
      if (tp.equals("1")){//riempie i campi solo in Test MdsC; in Menu lasciamo il rettangolo vuoto


      if (par.get("mdsc_vagare")!=null)
          ht.put("#punt1#",par.get("mdsc_vagare"));

      if (par.get("mdsc_linguaggio")!=null)
          ht.put("#punt2#",par.get("mdsc_linguaggio"));

      if (par.get("mdsc_aggressivo")!=null)
          ht.put("#punt3#",par.get("mdsc_aggressivo"));

      if (par.get("mdsc_comportamento")!=null)
          ht.put("#punt4#",par.get("mdsc_comportamento"));

      if (par.get("mdsc_assistenza")!=null)
          ht.put("#punt5#",par.get("mdsc_assistenza"));



      if (par.get("mdsc_punt")!=null)
          ht.put("#mdsc_punt#",par.get("mdsc_punt")+"");
      else
          ht.put("#mdsc_punt#","____________");
      }//fine if tp=1 - Test MdsC
      else
          ht.put("#mdsc_punt#","____________");


      // Same fixed-offset conversion from yyyy-MM-dd to dd/MM/yyyy; a value shorter than ten
      // characters throws and fails the whole report.
      if (par.get("data_test")!=null)
          ht.put("#data_test#",par.get("data_test").toString().substring(8,10)+"/"+
                 par.get("data_test").toString().substring(5,7)+"/"+
                 par.get("data_test").toString().substring(0,4));

      // Unlike the IADL form, nome is not trimmed, and a missing nome leaves #nome_test# empty
      // rather than underlined.
      if (par.get("nome")!=null)
          ht.put("#nome_test#",par.get("nome")+ "");


      doc.writeSostituisci("tabMdsc", ht); //Sostituisce al placeholder tabMdsc la tabella ht
    }//end-of-preparaBody

  /**
   * Seeds the five score slots with empty strings, exactly the ones preparaBody may overwrite, and
   * gives data_test an underscore line.
   */
  private void FaiHashVuota(Hashtable ht){
      int i;

      for (i=1;i<6;i++)
            ht.put("#punt" + i + "#","");

      ht.put("#nome_test#","");
      ht.put("#data_test#","____/____/________");
  }


  /**
   * Same contract as the IADL report: tp must be present, errors become an SQLException with a
   * fixed message, and the done flag keeps the finally block from closing the connection a second
   * time.
   */
  public byte[] query_report(String utente,String passwd,Hashtable par,mergeDocument doc) throws SQLException {
    ISASConnection dbc = null;
    boolean done=false;
    try{
        myLogin lg = new myLogin();
        lg.put(utente,passwd);
        dbc = logIn(lg);
        preparaLayout(doc,dbc,par);
        Hashtable helabora = new Hashtable();

        // For any other tp, helabora stays the empty table, so the body prints a blank form.
        if (par.get("tp").equals("1"))//ho avuto da MenuTest MdsC la richiesta di stampare HO letto i dati
             helabora=LeggiDati(dbc,par);

        preparaBody(dbc,doc,helabora,((String)par.get("tp")));
        doc.write("finale");//Scrive la facciata #finale# del documento
        doc.close();

        dbc.close();
        super.close(dbc);
        done=true;
        return doc.get();
    }
    catch (Exception e){
      e.printStackTrace();
      throw new SQLException("FoTestMdsComp Errore eseguendo una query_report()  ");
    }
    finally {
        if (!done){
            try {
                dbc.close();
                super.close(dbc);
            }catch (Exception e1){System.out.println(e1);}
        }
    }
  }//end-of-query_report

  /**
   * Returns an empty table when there is no row for cartella and data, so the form prints blank.
   */
  private Hashtable LeggiDati(ISASConnection dbc,Hashtable par) throws Exception {
      Hashtable hret = new Hashtable();
        try{
            // A non-numeric cartella or a failed query is only printed here, so the caller
            // receives the empty table and prints a blank form as if no row existed.
            String cartella = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
            String data = new String(par.get("data")+"");
            String mysel = "SELECT s.*,cartella.sesso FROM sc_mds_comp s,cartella WHERE s.n_cartella=" + cartella
                           + " AND s.data = " + formatDate(dbc,data)+
                           " AND s.n_cartella=cartella.n_cartella";
            ISASRecord  dbr = dbc.readRecord(mysel);
            if (dbr != null){
                hret=dbr.getHashtable();
            }//end if
             else{
                hret=new Hashtable();
            }
        }catch (Exception e){System.out.println("FoTestMdsComp Errore eseguendo una leggiDati: " + e);}
        return hret;
    } //end Leggi


  /**
   * Same steps as the IADL header: the conf ragione_sociale text, the patient's name and #data# as
   * given for tp "1". Any exception resets those three to defaults before #data_stampa# is added.
   */
  private void preparaLayout(mergeDocument md,ISASConnection dbc,Hashtable par){
    Hashtable htxt = new Hashtable();
    try {
        String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
        ISASRecord dbtxt = dbc.readRecord(mysel);
        htxt.put("#txt#",(String)dbtxt.get("conf_txt"));
        String cart = String.valueOf(Long.parseLong((par.get("cartella")+"").trim()));
        ISASUtil iutil = new ISASUtil();
        htxt.put("#assistito#",(String)iutil.getDecode (dbc,"cartella","n_cartella",cart,"nvl(cognome,'')|| ' ' ||nvl(nome,'')","nomeass"));
        if (par.get("tp").equals("1"))//ho avuto da MenuTest MdsC la richiesta di stampare HO letto i dati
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

    htxt.put("#data_stampa#",ServerUtility.getTodayDate("dd/MM/yyyy"));
    md.writeSostituisci("layout",htxt);
 }
 //******funzione: ritorna data corrente
 public static String getjdbcDate() {
    // Today's date in yyyy-MM-dd form, built with a fresh formatter on each call.
    java.util.Date d = new java.util.Date();
    SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    return local_dateFormat.format(d);
}

}
