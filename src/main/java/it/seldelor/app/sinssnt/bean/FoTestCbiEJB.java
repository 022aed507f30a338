/*
 * Produces a printable CBI test form for a cartella: query_report logs in, writes the "layout"
 * heading, then one "rigaTab" section of check marks and one "totaliTab" section of date, score
 * and name, and ends with "finale". With tp "1" the sc_cbi record for the given cartella and data
 * is read into a Hashtable whose keys preparaBody reads directly. Any other tp leaves every box
 * blank and the date and score as underscore lines.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.Date;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

public class FoTestCbiEJB extends SINSSNTConnectionEJB {
	
		ISASUtil util= new ISASUtil();
		
		private void preparaBody (ISASConnection dbc, mergeDocument doc, Hashtable par, String tp) throws Exception{
			Hashtable ht = new Hashtable();
			Hashtable htot = new Hashtable();
			String chiave= "";
			int totale= 0;
			double totale_agg =0;

			// All 120 check placeholders (24 items by options 0 to 4) start empty, so every one
			// has a value even when an answer is missing.
			for (int i=1;i<=24;i++)
				for (int j=0;j<=4;j++) ht.put("#check"+i+"."+ j+"#","");

			htot.put("#data_test#","__/__/____");
			htot.put("#totale#","__________");
			htot.put("#nome#"," ");

			if (tp.equals("1")){
				// Items run 1 to 24 over five key groups, t 1-5, s 6-10, f 11-14, d 15-19 and e
				// 20-24, and the number in the key is the item passed to SettaCheck.
				for (int k=1;k<=5;k++)  SettaCheck((String)par.get("cbi_t"+ k), k, ht);
				for (int k=6;k<=10;k++) SettaCheck((String)par.get("cbi_s"+ k), k, ht);
				for (int k=11;k<=14;k++) SettaCheck((String)par.get("cbi_f"+ k), k, ht);
				for (int k=15;k<=19;k++) SettaCheck((String)par.get("cbi_d"+ k), k, ht);
				for (int k=20;k<=24;k++) SettaCheck((String)par.get("cbi_e"+ k), k, ht);
				if (par.get("data_test")!=null){
					// A java.sql.Date prints as yyyy-mm-dd; the substrings reorder it to
					// dd/mm/yyyy.
					String data =((Date) par.get("data_test") )+"";
					data= data.substring(8,10) +"/"+  data.substring(5,7) +"/"+ data.substring(0,4);
					htot.put("#data_test#",data);
				}

				if (par!=null && par.get("cbi_punt")!=null) totale = Integer.parseInt(par.get("cbi_punt")+"");
				// A score of zero, or no cbi_punt at all, keeps the underscore line.
				if (totale> 0) htot.put("#totale#",totale+"");

				if (par!=null && par.get("nome")!=null) htot.put("#nome#",par.get("nome")+"");
			}

      doc.writeSostituisci("rigaTab",ht);
			doc.writeSostituisci("totaliTab",htot);
		}

		private void SettaCheck(String chiave,int indice,Hashtable ht){
			if (chiave==null) return;
			// The answer 0 to 4 picks which of the item's boxes gets an x, e.g. answer 3 on item 7
			// sets #check7.3#; other numbers mark nothing, and non-numeric text throws, ending the
			// report in SQLException.
			switch(Integer.parseInt(chiave)){
				case 0:{
									ht.put("#check"+indice+".0#","x");
									break;
				}
				case 1:{
									ht.put("#check"+indice+".1#","x");
									break;
				}
				case 2:{
									ht.put("#check"+indice+".2#","x");
									break;
				}
				case 3:{
									ht.put("#check"+indice+".3#","x");
									break;
				}
				case 4:{
									ht.put("#check"+indice+".4#","x");
									break;
				}
			}
		}

		public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc) throws java.sql.SQLException {
			boolean done = false;
			ISASConnection dbc = null;
			try {
				myLogin lg = new myLogin();
				lg.put(utente,passwd);
				dbc = super.logIn(lg);
				preparaLayout(doc,  dbc,par);
				Hashtable helabora= new Hashtable();
				if (par.get("tp").equals("1")) helabora = LeggiDati(dbc, par);
				preparaBody (dbc, doc, helabora, (String)par.get("tp"));
				doc.write("finale");
				doc.close();
				dbc.close();
				super.close(dbc);
				done = true;
				return doc.get();
			} catch (Exception e) {
					e.printStackTrace();
					throw new java.sql.SQLException("FoTestCbi Errore eseguendo una query_report()  ");
			} finally {
					// Runs only when the report failed; close errors are just printed so the
					// caller gets the SQLException from the catch block.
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
		
		
		private Hashtable LeggiDati(ISASConnection dbc, Hashtable par) throws Exception {
		 Hashtable hret = new Hashtable();
    try {
      // n_cartella is numeric: parsing keeps the value out of the SQL text
      String cartella = Long.parseLong((par.get("cartella") + "").trim()) + "";
      // Quotes in data are doubled before it enters the SQL text, and formatDate supplies the date
      // value compared with the data column.
      String data = (par.get("data") + "").replace("'", "''");
      String mysel  = "SELECT * FROM sc_cbi WHERE n_cartella="+cartella+" AND data = "+formatDate(dbc,data);
      ISASRecord dbr = dbc.readRecord(mysel);
			// No matching row, or a caught exception, yields an empty Hashtable, so the form
			// prints with no marks and blank totals.
			if (dbr!=null) hret = dbr.getHashtable();
			else hret= new Hashtable();
    }
    catch (Exception e) {
			System.out.println("FoTestCbi Errore eseguendo una leggiDati: "+e);
    }
		return hret;
  }
		
		private void preparaLayout(mergeDocument md, ISASConnection dbc,Hashtable par){
			Hashtable htxt= new Hashtable();
			try{
				String mysel  = "SELECT conf_txt FROM conf " +
								"WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
				ISASRecord dbtxt= dbc.readRecord(mysel);
				htxt.put("#txt#",(String)dbtxt.get("conf_txt"));
				String cart=par.get("cartella")+"";
				ISASUtil u= new ISASUtil();
				htxt.put("#assistito#",
						 u.getDecode(dbc,
												 "cartella",
												 "n_cartella",
												 cart,
												 "nvl(cognome,'')|| \' \' ||nvl(nome,'')",
												 "nomeass")
						 );

				// tp "1" prints the given data as the heading date; otherwise, and after a failed
				// lookup, a blank pattern is printed.
				if (par.get("tp").equals("1")) htxt.put("#data#",par.get("data")+"");
				else  htxt.put("#data#","____/____/________");
			}catch(Exception ex){
				htxt.put("#txt#","ragione_sociale");
				htxt.put("#assistito#"," ");
				htxt.put("#data#","__/__/____");
			}
			
			ServerUtility su= new ServerUtility();
			htxt.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
		  md.writeSostituisci("layout",htxt);
		}

		/**
		 * Returns today's date as yyyy-MM-dd text.
		 */
		public static String getjdbcDate() {
		  java.util.Date d = new java.util.Date();
			SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			return local_dateFormat.format(d);
		}
	
	

}
