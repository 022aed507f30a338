/*
 * Builds a printable disability-scale form for one record of a patient folder by filling
 * placeholders in a mergeDocument. query_report logs in with the caller's credentials and then
 * runs three steps in order. preparaLayout fills the "layout" section with the header. LeggiDati
 * reads the sc_disabilita row for the given cartella and data, and preparaBody fills the "tabDis"
 * section from that row. The parameter tp chooses between stored values ("1") and a blank form
 * with underscore placeholders.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;

public class FoScalaDisabilitaComEJB extends GenericConnectionEJB {
	
	ISASUtil util = new ISASUtil();
	
	/**
	 * Fills "tabDis" from the record columns in par. tp must not be null, because tp.equals would
	 * throw and query_report would report that as an SQLException. Any tp other than "1" leaves
	 * every value at the blank defaults, and only the labels are filled.
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc, Hashtable par, String tp) throws Exception {
		
		Hashtable ht = new Hashtable();												
		String data = null;
		
		// Defaults go in first, so every placeholder has a value even when par is empty because no
		// record was found.
		FaiHashVuota(ht);
		
		ht.put("#lbl_domanda1#", Labels.getLabel("scalaDisabilitaCom.domanda_stampa1"));
		ht.put("#lbl_domanda2#", Labels.getLabel("scalaDisabilitaCom.domanda_stampa2"));
		ht.put("#lbl_domanda3#", Labels.getLabel("scalaDisabilitaCom.domanda_stampa3"));
		ht.put("#lbl_domanda4#", Labels.getLabel("scalaDisabilitaCom.domanda_stampa4"));
		ht.put("#lbl_domanda5#", Labels.getLabel("scalaDisabilitaCom.domanda_stampa5"));
		ht.put("#lbl_punteggio_tot#", Labels.getLabel("scalaDisabilitaCom.punteggio_tot"));
		ht.put("#lbl_punteggio#", Labels.getLabel("scalaDisabilitaCom.punteggio"));
		ht.put("#lbl_nome_qualifica#", Labels.getLabel("scalaValutazione.nome.qualifica"));
		ht.put("#lbl_data_test#", Labels.getLabel("scalaValutazione.dataTest1"));
		ht.put("#lbl_tempo#", Labels.getLabel("scalaValutazione.tempoT"));			
		
		//punteggio totale
		if (tp.equals("1")) {
			if (par.get("sc_dis_punt") != null )
				ht.put("#punteggio_totale#" ,par.get("sc_dis_punt") + "");
			else
				ht.put("#punteggio_totale#","");
		}
		else
			ht.put("#punteggio_totale#","");
			
		//data
		if (tp.equals("1")) {
			
		  // data_test is read as year-month-day text: characters 0-3, 5-6 and 8-9 are reordered,
		  // so a value starting "YYYY-MM-DD" prints as "DD/MM/YYYY". A string shorter than ten
		  // characters makes substring throw. Without data_test the underscore placeholder stays.
		  if ( par.get("data_test")!=null) data=par.get("data_test").toString();
		 			    		  
          if(data != null)   
                ht.put("#data_test#",""+(""+data).substring(8,10)+"/"+(""+data).substring(5,7)+"/"+(""+data).substring(0,4));
            		  						
			//nome test testo              		
			if (par.get("nome") != null && !((String)par.get("nome")).trim().equals(""))
				ht.put("#nome_test#", ((String)par.get("nome")).trim());
			else
				ht.put("#nome_test#", "__________");
			
			//tempo_t testo
			if (par.get("tempo_t") != null){
				  String strTempoT = par.get("tempo_t")+"";
				  ht.put("#tempo_t#",strTempoT);
			}
			else
				ht.put("#tempo_t#", "__________");
											
			// disabilita: valorizza solo la domanda scelta
			if (par.get("disabilita")!=null && !par.get("disabilita").toString().trim().equals("")) {
				if (par.get("disabilita").toString().trim().equals("0")) {
					ht.put("#domanda1#",  "0");
					ht.put("#domanda2#",  "");
					ht.put("#domanda3#",  "");
					ht.put("#domanda4#",  "");
					ht.put("#domanda5#",  "");
				}	
				else if (par.get("disabilita").toString().trim().equals("1")) {
					ht.put("#domanda1#",  "");
					ht.put("#domanda2#",  "1");
					ht.put("#domanda3#",  "");
					ht.put("#domanda4#",  "");
					ht.put("#domanda5#",  "");
				}
				else if (par.get("disabilita").toString().trim().equals("2")) {
					ht.put("#domanda1#",  "");
					ht.put("#domanda2#",  "");
					ht.put("#domanda3#",  "2");
					ht.put("#domanda4#",  "");
					ht.put("#domanda5#",  "");
				}
				else if (par.get("disabilita").toString().trim().equals("3")) {
					ht.put("#domanda1#",  "");
					ht.put("#domanda2#",  "");
					ht.put("#domanda3#",  "");
					ht.put("#domanda4#",  "3");
					ht.put("#domanda5#",  "");
				}
				else if (par.get("disabilita").toString().trim().equals("4")) {
					// Answer "4" is shown only in domanda5; domanda4 stays blank for
					// this choice.
					ht.put("#domanda1#",  "");
					ht.put("#domanda2#",  "");
					ht.put("#domanda3#",  "");
					ht.put("#domanda4#",  "");
					ht.put("#domanda5#",  "4");
				}
			}
			else
			{
				ht.put("#domanda1#",  "");
				ht.put("#domanda2#",  "");
				ht.put("#domanda3#",  "");
				ht.put("#domanda4#",  "");
				ht.put("#domanda5#",  "");
			}								
		}
		
		doc.writeSostituisci("tabDis",ht);
	}
	
	// FaiHashVuota
	private void FaiHashVuota(Hashtable ht) {
		ht.put("#domanda1#", "");
		ht.put("#domanda2#", "");
		ht.put("#domanda3#", "");
		ht.put("#domanda4#", "");
		ht.put("#domanda5#", "");
		ht.put("#punteggio_totale#", "");
		ht.put("#nome_test#", "__________");
		ht.put("#tempo_t#", "__________");
		ht.put("#data_test#", "____/____/________");
	}
		
	/**
	 * Returns the merged document bytes. Any exception is printed and rethrown as a generic
	 * SQLException. The done flag makes finally close the connection only when the normal path did
	 * not. If login failed, dbc is still null, and the exception that close attempt raises is
	 * caught and printed.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		
		try {
			//Login
			myLogin lg = new myLogin();
			lg.put(utente, passwd);				
			dbc = super.logIn(lg);
			
			preparaLayout (doc, dbc , par);
			
			//body
			Hashtable helabora = new Hashtable();
			helabora = LeggiDati(dbc, par);				
			// A folder with no record for that date still yields a form, with every body value
			// blank.
			if (helabora == null) helabora = new Hashtable(); // nessuna scheda: modulo vuoto
			preparaBody(dbc, doc, helabora, (String) par.get("tp"));

			//close
			doc.close();											
			dbc.close();
            super.close(dbc);
			done = true;
			return doc.get();
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("FoScalaNews Errore eseguendo una query_report()  ");
		} 
        finally {
			if (!done) {
				try {				
					dbc.close();
		            super.close(dbc);
				}
				catch (Exception e1) {
					System.out.println(e1);
				}
				
			}
		}		
	}
	
	//leggiDati
	private Hashtable LeggiDati(ISASConnection dbc, Hashtable par)throws Exception {
		Hashtable hret = new Hashtable();
		
		try  {
			
			// Parsing through Long normalises the folder number, so " 0042 " becomes "42". A
			// non-numeric value throws NumberFormatException, which lands in the catch below.
			String cartella = Long.toString(Long.parseLong((par.get("cartella") + "").trim()));
			String data     =  par.get("data") + "" ;
			
			//RECORD
			String mysel = "SELECT s.* FROM sc_disabilita s WHERE s.n_cartella = " + cartella + " AND s.data = " + formatDate( dbc, data) ;
			
			System.out.println("FoScalaDisabilitaCom leggiDati: " + mysel ) ;
			
			ISASRecord dbr = dbc.readRecord(mysel);
			
			if (dbr !=null) hret = dbr.getHashtable();
			else hret=null;
			        			
		}
		catch(Exception e) {
			System.out.println("FoScalaNews Errore eseguendo una leggiDati: " + e);
		}
		
		return hret;
	}
	
	/*
	 * preparaLayout
	 */
	private void preparaLayout (mergeDocument md, ISASConnection dbc , Hashtable par){
						 
		Hashtable htxt = new Hashtable();
		
		try {
			htxt.put("#lbl_cognome_nome#",Labels.getLabel("scalaBrass.cognome_nome"));
			htxt.put("#lbl_data_scheda#",Labels.getLabel("scalaValutazione.dataScheda"));
			htxt.put("#lbl_titolo#",Labels.getLabel("scalaDisabilitaCom.formTitle"));  
	
			// txt
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);  
			
			htxt.put("#txt#", (String)dbtxt.get("conf_txt"));
						
			// cognome_nome assistito
			String cart = Long.toString(Long.parseLong((par.get("cartella") + "").trim()));
			htxt.put("#assistito#",  ISASUtil.getDecode(dbc, "cartella", "n_cartella",cart,
						"nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeass"));
			
            // data pdf scheda
			if (par.get("tp").equals("1")) 
				htxt.put("#data#", par.get("data") + "");
			else
				htxt.put("#data#", "____/____/________");
				
		} catch (Exception ex) {
			htxt.put("#txt#", "ragione_sociale");
			htxt.put("#assistito#", " ");									
			htxt.put("#data#", "__/__/____");
		}
		
		//data di stampa
		ServerUtility su = new ServerUtility();
		htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
		
		md.writeSostituisci("layout", htxt);
	}

	
	//Data del giorno in un certo formato
	public static String getjdbcDate() {
		Date d = new Date();
		SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");		
		String jdbcDate = local_dateFormat.format(d);
		return jdbcDate;
	}	
}
