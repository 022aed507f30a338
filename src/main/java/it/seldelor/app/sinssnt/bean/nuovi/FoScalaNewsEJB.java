/*
 * Builds a printable NEWS-scale form for one record of a patient folder by filling placeholders in
 * a mergeDocument. query_report logs in with the caller's credentials and then runs three steps in
 * order. preparaLayout fills the "layout" section with labels, the conf_txt value for key
 * ragione_sociale, the patient name and the dates. LeggiDati reads the sc_news row for the given
 * cartella and data. preparaBody then turns the seven stored parameter codes into a label and a
 * score each in the "tabNews" section. The parameter tp chooses between stored values ("1") and a
 * blank form with underscore placeholders.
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

public class FoScalaNewsEJB extends GenericConnectionEJB {
	
	ISASUtil util = new ISASUtil();
	
	/**
	 * Fills "tabNews" from the record columns in par. tp must not be null, because tp.equals would
	 * throw and query_report would report that as an SQLException. Any tp other than "1" leaves
	 * every value at the blank defaults, and only the labels are filled.
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc, Hashtable par, String tp) throws Exception {
		
		Hashtable ht = new Hashtable();												
		String data = null;
		
		//FaiHashVuota
		FaiHashVuota(ht);
		
		//label
		ht.put("#lbl_frequenza#", Labels.getLabel("scalaNews.frequenza_resp"));
		ht.put("#lbl_saturazione#", Labels.getLabel("scalaNews.saturazione"));
		ht.put("#lbl_ossigeno#", Labels.getLabel("scalaNews.ossigeno"));
		ht.put("#lbl_temperatura#", Labels.getLabel("scalaNews.temperatura"));
		ht.put("#lbl_pressione#", Labels.getLabel("scalaNews.pressione"));
		ht.put("#lbl_freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia"));
		ht.put("#lbl_coscienza#", Labels.getLabel("scalaNews.coscienza"));
		ht.put("#lbl_punteggio#", Labels.getLabel("scalaNews.punteggio"));
		ht.put("#lbl_punteggio_totale#", Labels.getLabel("scalaNews.punteggio_totale"));
		ht.put("#lbl_nome_qualifica#", Labels.getLabel("scalaValutazione.nome.qualifica"));
		ht.put("#lbl_data_test#", Labels.getLabel("scalaValutazione.dataTest1"));
		ht.put("#lbl_tempo#", Labels.getLabel("scalaValutazione.tempoT"));
		
		//punteggio totale
		if (tp.equals("1")) {
			if (par.get("sc_news_punt") != null )
				ht.put("#punteggio_totale#" ,par.get("sc_news_punt") + "");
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
			if (par.get("tempo_t") != null ){
				  String strTempoT = par.get("tempo_t")+"";
				  ht.put("#tempo_t#",strTempoT);
			}
			else
				ht.put("#tempo_t#", "__________");
							
			//descrizione punteggio testo
			if (par.get("sc_news_punt_desc") != null && !par.get("sc_news_punt_desc").equals("")) 
				ht.put("#descrizione_punteggio#", ": " + par.get("sc_news_punt_desc").toString() );				
			else
				ht.put("#descrizione_punteggio#", "");	
			
			// FREQUENZA RESPIRATORIA
			if(par.get("frequenza_resp")!=null){
                if(par.get("frequenza_resp").equals("3")){
                	ht.put("#frequenza#", Labels.getLabel("scalaNews.frequenza_resp1"));
                	ht.put("#punteggio1#", "3");
                }
                else if(par.get("frequenza_resp").equals("1")){
                	ht.put("#frequenza#", Labels.getLabel("scalaNews.frequenza_resp2"));
                	ht.put("#punteggio1#", "1");
                }
                else if(par.get("frequenza_resp").equals("0")){
                	ht.put("#frequenza#", Labels.getLabel("scalaNews.frequenza_resp3"));
                	ht.put("#punteggio1#", "0");
                }
                else if(par.get("frequenza_resp").equals("5")){
                	ht.put("#frequenza#", Labels.getLabel("scalaNews.frequenza_resp4"));
                	ht.put("#punteggio1#", "2");
                }
                else if(par.get("frequenza_resp").equals("6")){
                	ht.put("#frequenza#", Labels.getLabel("scalaNews.frequenza_resp5"));
                	ht.put("#punteggio1#", "3");
                }
			}
			else
			{
				ht.put("#frequenza#", "");
				ht.put("#punteggio1#", "");
			}
			
			// SATURAZIONE
			if(par.get("saturazione")!=null){
                if(par.get("saturazione").equals("3")){
                	ht.put("#saturazione#", Labels.getLabel("scalaNews.saturazione1"));
                	ht.put("#punteggio2#", "3");
                }
                else if(par.get("saturazione").equals("2")){
                	ht.put("#saturazione#", Labels.getLabel("scalaNews.saturazione2"));
                	ht.put("#punteggio2#", "2");
                }
                else if(par.get("saturazione").equals("1")){
                	ht.put("#saturazione#", Labels.getLabel("scalaNews.saturazione3"));
                	ht.put("#punteggio2#", "1");
                }
                else if(par.get("saturazione").equals("0")){
                	ht.put("#saturazione#", Labels.getLabel("scalaNews.saturazione4"));
                	ht.put("#punteggio2#", "0");
                }
			}
			else
			{
				ht.put("#saturazione#", "");
				ht.put("#punteggio2#", "");
			}
			
			// OSSIGENO SUPPLEMENTARE
			if(par.get("ossigeno")!=null){
                if(par.get("ossigeno").equals("2")){
                	ht.put("#ossigeno#", Labels.getLabel("scalaNews.ossigeno1"));
                	ht.put("#punteggio3#", "2");
                }
                else if(par.get("ossigeno").equals("0")){
                	ht.put("#ossigeno#", Labels.getLabel("scalaNews.ossigeno2"));
                	ht.put("#punteggio3#", "0");
                }
			}
			else
			{
				ht.put("#ossigeno#", "");
				ht.put("#punteggio3#", "");
			}
			
			// TEMPERATURA
			if(par.get("temperatura")!=null){
                if(par.get("temperatura").equals("3")){
                	ht.put("#temperatura#", Labels.getLabel("scalaNews.temperatura1"));
                	ht.put("#punteggio4#", "3");
                }
                else if(par.get("temperatura").equals("1")){
                	ht.put("#temperatura#", Labels.getLabel("scalaNews.temperatura2"));
                	ht.put("#punteggio4#", "1");
                }
                else if(par.get("temperatura").equals("0")){
                	ht.put("#temperatura#", Labels.getLabel("scalaNews.temperatura3"));
                	ht.put("#punteggio4#", "0");
                }
                else if(par.get("temperatura").equals("4")){
                	ht.put("#temperatura#", Labels.getLabel("scalaNews.temperatura4"));
                	ht.put("#punteggio4#", "1");
                }
                else if(par.get("temperatura").equals("5")){
                	ht.put("#temperatura#", Labels.getLabel("scalaNews.temperatura5"));
                	ht.put("#punteggio4#", "2");
                }
			}
			else
			{
				ht.put("#temperatura#", "");
				ht.put("#punteggio4#", "");
			}
			
			// PRESSIONE SISTOLICA
			if(par.get("pressione")!=null){
                if(par.get("pressione").equals("3")){
                	ht.put("#pressione#", Labels.getLabel("scalaNews.pressione1"));
                	ht.put("#punteggio5#", "3");
                }
                else if(par.get("pressione").equals("2")){
                	ht.put("#pressione#", Labels.getLabel("scalaNews.pressione2"));
                	ht.put("#punteggio5#", "2");
                }
                else if(par.get("pressione").equals("1")){
                	ht.put("#pressione#", Labels.getLabel("scalaNews.pressione3"));
                	ht.put("#punteggio5#", "1");
                }
                else if(par.get("pressione").equals("0")){
                	ht.put("#pressione#", Labels.getLabel("scalaNews.pressione4"));
                }
                else if(par.get("pressione").equals("6")){
                	ht.put("#pressione#", Labels.getLabel("scalaNews.pressione5"));
                	ht.put("#punteggio5#", "3");
                }
			}
			else
			{
				ht.put("#pressione#", "");
				ht.put("#punteggio5#", "");
			}
			
			// FREQUENZA CARDIACA
			if(par.get("frequenza_cardia")!=null){
                if(par.get("frequenza_cardia").equals("3")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia1"));
                	ht.put("#punteggio6#", "3");
                }
                else if(par.get("frequenza_cardia").equals("1")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia2"));
                	ht.put("#punteggio6#", "1");
                }
                else if(par.get("frequenza_cardia").equals("0")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia3"));
                	ht.put("#punteggio6#", "0");
                }
                else if(par.get("frequenza_cardia").equals("4")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia4"));
                	ht.put("#punteggio6#", "1");
                }
                else if(par.get("frequenza_cardia").equals("5")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia5"));
                	ht.put("#punteggio6#", "2");
                }
                else if(par.get("frequenza_cardia").equals("6")){
                	ht.put("#freq_cardiaca#", Labels.getLabel("scalaNews.frequenza_cardia6"));
                	ht.put("#punteggio6#", "3");
                }
			}
			else
			{
				ht.put("#freq_cardiaca#", "");
				ht.put("#punteggio6#", "");
			}
			
			// COSCIENZA
			if(par.get("coscienza")!=null){
                if(par.get("coscienza").equals("0")){
                	ht.put("#coscienza#", Labels.getLabel("scalaNews.coscienza1"));
                	ht.put("#punteggio7#", "0");
                }
                
                else if(par.get("coscienza").equals("6")){
                	ht.put("#coscienza#", Labels.getLabel("scalaNews.coscienza2"));
                	ht.put("#punteggio7#", "3");
                }
			}
			else
			{
				ht.put("#coscienza#", "");
				ht.put("#punteggio7#", "");
			}
			
		}
		
		doc.writeSostituisci("tabNews",ht);
	}
	
	
	// FaiHashVuota
	private void FaiHashVuota(Hashtable ht) {
		ht.put("#frequenza#", "");
		ht.put("#saturazione#", "");
		ht.put("#ossigeno#", "");
		ht.put("#temperatura#", "");
		ht.put("#pressione#", "");
		ht.put("#freq_cardiaca#", "");
		ht.put("#coscienza#", "");
		ht.put("#punteggio1#", "");
		ht.put("#punteggio2#", "");
		ht.put("#punteggio3#", "");
		ht.put("#punteggio4#", "");
		ht.put("#punteggio5#", "");
		ht.put("#punteggio6#", "");
		ht.put("#punteggio7#", "");
		ht.put("#descrizione_punteggio#", "");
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
        } catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("FoScalaNews Errore eseguendo una query_report()  ");
		} finally {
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
			String mysel = "SELECT s.* FROM sc_news s WHERE s.n_cartella = " + cartella + " AND s.data = " + formatDate( dbc, data) ;
			
			System.out.println("FoScalaNews leggiDati: " + mysel ) ;
			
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
			htxt.put("#lbl_titolo#",Labels.getLabel("scalaNews.formTitle"));  
	
			// txt
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);  
			
			htxt.put("#txt#", (String)dbtxt.get("conf_txt"));
						
			// cognome_nome assistito
			String cart = Long.toString(Long.parseLong((par.get("cartella") + "").trim()));
			// The patient name is built in SQL as surname, a space and first name, with each null
			// replaced by an empty string.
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
