/*
 * Produces a report of a patient's NRS assessments: query_report logs in, fills the "layout"
 * section with heading data, writes one "rigaTab" row per record between "inizioTab" and
 * "fineTab", and ends with "finale". Parameter tp picks the mode: "1" prints the rows stored for
 * the given cartella, and any other value prints a blank form. The connection is opened and closed
 * within each call.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Vector;

public class FoScalaNRSEJB extends SINSSNTConnectionEJB {
	
	ISASUtil util= new ISASUtil();
	
	public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc) throws java.sql.SQLException {
		boolean done = false;
		ISASConnection dbc = null;
		try {
			myLogin lg = new myLogin();
			lg.put(utente,passwd);
			dbc = super.logIn(lg);
			preparaLayout(doc,  dbc, par);
			Vector vett=null;			
			// tp must be present or equals throws and the call ends in SQLException; a null vector
			// means no rows were found or the read failed, and then "messaggio" is written instead
			// of the table.
			if (par.get("tp").equals("1")) vett = LeggiDati(dbc, par);
			else vett= new Vector();
			if (vett!=null) preparaBody (dbc, doc,  vett, (String)par.get("tp"));
			else doc.write("messaggio");			
			doc.write("finale");
			doc.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return doc.get();
		} catch (Exception e) {
				e.printStackTrace();
				throw new java.sql.SQLException("FoScalaNRS Errore eseguendo una query_report()  ");
		} finally {
            // done is set only after a full run, so this block closes the connection just on the
            // failure path and only prints its own errors.
            if (!done) {
                try{
					dbc.close();
					super.close(dbc);
				}catch(Exception e1){
					System.out.println(e1);
				}
            }
        }
	}
	
	private Vector LeggiDati(ISASConnection dbc, Hashtable par) throws Exception
  {
		Vector vdbr=null;
    try {
      // n_cartella is numeric: parsing keeps the value out of the SQL text
      String cartella = Long.parseLong((par.get("cartella") + "").trim()) + "";
      String mysel  = "SELECT * FROM sc_nrs WHERE n_cartella="+cartella;
      ISASCursor mydbcur = dbc.startCursor(mysel);
      // vdbr stays null for a null or empty cursor and for any exception caught below.
      if ((mydbcur !=null) && (mydbcur.getDimension()>0)) vdbr= mydbcur.getAllRecord();
    }
    catch (Exception e) {
			System.out.println("FoScalaNRS Errore eseguendo una leggiDati: "+e);
    }
		return vdbr;
  }
	
	private void preparaLayout(mergeDocument md, ISASConnection dbc,Hashtable par)
  {
		Hashtable htxt= new Hashtable();
		try{
			String mysel  = "SELECT conf_txt FROM conf " +
							"WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt= dbc.readRecord(mysel);
			htxt.put("#ragione_sociale#",(String)dbtxt.get("conf_txt"));
			String cart=par.get("cartella")+"";
			ISASUtil u= new ISASUtil();
			htxt.put("#assistito#", u.getDecode(dbc,"cartella","n_cartella",cart,"nvl(cognome,'')|| \' \' ||nvl(nome,'')","nomeass"));
		}catch(Exception ex){
			// Any failed lookup falls back to a placeholder company text and a blank patient name,
			// so the layout is still written.
			htxt.put("#ragione_sociale#","ragione_sociale");
			htxt.put("#assistito#"," ");
		}
		ServerUtility su= new ServerUtility();
		htxt.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
    md.writeSostituisci("layout", htxt);
  }
	
	/**
	 * Returns today's date as yyyy-MM-dd text, with a new formatter on each call.
	 */
	public static String getjdbcDate() {
		java.util.Date d = new java.util.Date();
		SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return local_dateFormat.format(d);
	}
	
	private void preparaBody (ISASConnection dbc, mergeDocument doc, Vector vett, String tp) throws Exception{
			
			
		doc.write("inizioTab");	
		
			// An empty vector, as built when tp is not "1", prints 20 blank rows instead.
			if (vett.size()>0)
				for (int k=0;k<vett.size();k++){
					stampaVoce(doc, ((ISASRecord)vett.elementAt(k)), tp);
				}
			else 
				for (int k=0;k<20;k++)
					stampaVoce(doc, null, tp);
				
		doc.write("fineTab");
	}
	
	
	private void stampaVoce(mergeDocument doc, ISASRecord mydbr, String tp) throws Exception{
		Hashtable h_xstampa = new Hashtable();
	  String data="", tipo="", intens="", interv="", intensPost="", esito="";
	  // Only tp "1" with a record fills the fields; an esito of "S" ticks #checkS#, any other
	  // value ticks #checkN#, and a blank row leaves both empty.
	  if ((tp.trim()).equals("1") && mydbr!=null){			
			data = ISASUtil.getObjectField(mydbr,"data",'T')+"";
			tipo = ISASUtil.getObjectField(mydbr,"nrs_tipo",'S')+"";
			intens = ISASUtil.getObjectField(mydbr,"nrs_intensita",'I')+"";
			interv = ISASUtil.getObjectField(mydbr,"nrs_intervento",'S')+"";
			intensPost = ISASUtil.getObjectField(mydbr,"nrs_intensita_dopo",'I')+"";
			esito = ISASUtil.getObjectField(mydbr,"nrs_esito",'S')+"";
			if ((esito.trim()).equals("S")){
				h_xstampa.put("#checkS#", "x");
				h_xstampa.put("#checkN#", "");
			}
			else {
				h_xstampa.put("#checkS#", "");
				h_xstampa.put("#checkN#", "x");				
			}				
		}
		else  {
			h_xstampa.put("#checkS#", "");
			h_xstampa.put("#checkN#", "");		
		}
		h_xstampa.put("#data#", data);
		h_xstampa.put("#nrs_tipo#", tipo);
		h_xstampa.put("#nrs_intensita#", intens);
		h_xstampa.put("#nrs_intervento#", interv);		 
		h_xstampa.put("#nrs_intensita_dopo#", intensPost);
			
    doc.writeSostituisci("rigaTab", h_xstampa);
  }

	
}
