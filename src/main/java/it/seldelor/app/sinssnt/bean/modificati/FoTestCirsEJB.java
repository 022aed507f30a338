/*
 * Fills a scale assessment form template through placeholder maps and returns the merged document
 * as bytes. query_report logs in, has preparaLayout fill the "layout" section with header labels,
 * the organization name, the patient name and dates, then reads one sc_cirs row with LeggiDati and
 * hands it to preparaBody, which fills the "tabCirs" section with item labels, scores and totals.
 * The request parameter "tp" selects the mode: "1" prints the stored values, anything else prints
 * a blank form with underscores. The connection is closed inside the try on success and in the
 * finally block otherwise.
 */
package it.seldelor.app.sinssnt.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;

/**
 * Relies on the superclass for logIn, close(dbc) and formatDate; each report call opens and
 * releases its own connection.
 */
public class FoTestCirsEJB  extends GenericConnectionEJB  {
	
	ISASUtil util = new ISASUtil();
	
	/**
	 * Builds one placeholder map for the "tabCirs" section. Here par is the record map returned by
	 * LeggiDati, not the request parameters. Defaults come first, localized labels second, record
	 * values last, so each later put replaces the earlier value for the same key.
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc, Hashtable par ,String tp) throws Exception
	{
		Hashtable ht =new Hashtable();
		String data = null;
	
		// Defaults are written before anything else, so every item placeholder exists even in
		// blank mode. The labels put below replace the empty defaults for #lbl_severita# and
		// #lbl_mobilita#.
		FaiHashVuota(ht) ;
		
		ht.put("#lbl_cirs_01#",Labels.getLabel("scalaCirsMod.cirs_01.descr")) ;
		ht.put("#lbl_cirs_02#",Labels.getLabel("scalaCirsMod.cirs_02.descr")) ;
		ht.put("#lbl_cirs_03#",Labels.getLabel("scalaCirsMod.cirs_03.descr")) ;
		ht.put("#lbl_cirs_04#",Labels.getLabel("scalaCirsMod.cirs_04.descr")) ;
		ht.put("#lbl_cirs_05#",Labels.getLabel("scalaCirsMod.cirs_05.descr")) ;
		ht.put("#lbl_cirs_06#",Labels.getLabel("scalaCirsMod.cirs_06.descr")) ;
		ht.put("#lbl_cirs_07#",Labels.getLabel("scalaCirsMod.cirs_07.descr")) ;
		ht.put("#lbl_cirs_08#",Labels.getLabel("scalaCirsMod.cirs_08.descr")) ;
		ht.put("#lbl_cirs_09#",Labels.getLabel("scalaCirsMod.cirs_09.descr")) ;
		ht.put("#lbl_cirs_10#",Labels.getLabel("scalaCirsMod.cirs_10.descr")) ;
		ht.put("#lbl_cirs_11#",Labels.getLabel("scalaCirsMod.cirs_11.descr")) ;
		ht.put("#lbl_cirs_12#",Labels.getLabel("scalaCirsMod.cirs_12.descr")) ;
		ht.put("#lbl_cirs_13#",Labels.getLabel("scalaCirsMod.cirs_13.descr")) ;
		ht.put("#lbl_cirs_14#",Labels.getLabel("scalaCirsMod.cirs_14.descr")) ;
		
		
		ht.put("#lbl_punteggio#",Labels.getLabel("scalaCirsMod.punteggio")) ;
		ht.put("#lbl_severita#",Labels.getLabel("scalaCirsMod.punteggio_severita")) ;
		ht.put("#lbl_mobilita#",Labels.getLabel("scalaCirsMod.punteggio_mobilita")) ;
		
		ht.put("#lbl_patologia0#",Labels.getLabel("scalaCirsMod.patologia.0")) ;
		ht.put("#lbl_patologia1#",Labels.getLabel("scalaCirsMod.patologia.1")) ;
		ht.put("#lbl_patologia2#",Labels.getLabel("scalaCirsMod.patologia.2")) ;
		ht.put("#lbl_patologia3#",Labels.getLabel("scalaCirsMod.patologia.3")) ;
		ht.put("#lbl_patologia4#",Labels.getLabel("scalaCirsMod.patologia.4")) ;
		ht.put("#lbl_nome_qualifica#",Labels.getLabel("scalaValutazione.nome.qualifica")) ;
		ht.put("#lbl_data_test#",Labels.getLabel("scalaValutazione.dataTest1")) ;
		ht.put("#lbl_tempo#",Labels.getLabel("scalaValutazione.tempoT")) ;
	
		// tp comes from the request parameters; if it is null, equals throws here and query_report
		// turns that into a SQLException.
		if(tp.equals("1"))
		{
			if( par.get("cirs_severita")!= null ){
				ht.put("#cirs_severita#",(par.get("cirs_severita")+""));	
			}else{
				ht.put("#cirs_severita#","");
			}
			
		}
		else{
			ht.put("#cirs_severita#","");
		}
		
		if(tp.equals("1"))
		{
			if( par.get("cirs_comorbidita")!= null ){
				// The #cirs_mobilita# placeholder is filled from the cirs_comorbidita column of
				// the record.
				ht.put("#cirs_mobilita#",(par.get("cirs_comorbidita")+""));	
			}else{
				ht.put("#cirs_mobilita#","");
			}
		}
		else{
			ht.put("#cirs_mobilita#","");
		}
		
		if(tp.equals("1"))
		{
			// data_test is expected as text starting with yyyy-MM-dd. Characters 8-10, 5-7 and 0-4
			// are rearranged into dd/MM/yyyy. A shorter string throws
			// StringIndexOutOfBoundsException. With no data_test, the underscore pattern from
			// FaiHashVuota stays.
			if (par.get("data_test")!=null)
				data=par.get("data_test").toString();
			if(data!=null)
				ht.put("#data_test#",   ((data+"").substring(8,10)+"/"+(data+"").substring(5,7)+"/"+(data+"").substring(0,4)));
			
			// nome
			if (par.get("nome")!=null  && !((String)par.get("nome")).trim().equals(""))
				ht.put("#nome_test#", ((String)par.get("nome")).trim());
			else
				ht.put("#nome_test#","__________");
			
			// tempo T
			if (par.get("tempo_t")!=null){
				// Any non-null tempo_t is printed as its string form, including 0.
				String strTempoT=par.get("tempo_t")+"";
				ht.put("#tempo_t#", strTempoT);
			}
			else	
				ht.put("#tempo_t#","__________");
			
			// An item is printed only when its trimmed text is exactly "0" to "4". Any other
			// value, such as "5" or "-1", leaves the empty default. The empty check compares the
			// raw object while the digit checks trim it, so a value of " " passes the first test,
			// matches no digit and stays blank. Items 02 to 14 below repeat the same pattern with
			// their own keys.
			if ((par.get("cirs_01")==null) || (par.get("cirs_01").equals("")))
			{
				ht.put("#cirs_01#","");
			}
			else
			{
				if(par.get("cirs_01").toString().trim().equals("0"))
					ht.put("#cirs_01#","0");
				else if(par.get("cirs_01").toString().trim().equals("1"))
					ht.put("#cirs_01#","1");
				else if(par.get("cirs_01").toString().trim().equals("2"))
					ht.put("#cirs_01#","2");
				else if(par.get("cirs_01").toString().trim().equals("3"))
					ht.put("#cirs_01#","3");
				else if(par.get("cirs_01").toString().trim().equals("4"))
					ht.put("#cirs_01#","4");
			}
			
			// Same rule as item 01: only trimmed "0" to "4" are copied, anything else stays empty.
			if ((par.get("cirs_02")==null) || (par.get("cirs_02").equals("")))
			{
				ht.put("#cirs_02#","");
			}
			else
			{
				if(par.get("cirs_02").toString().trim().equals("0"))
					ht.put("#cirs_02#","0");
				else if(par.get("cirs_02").toString().trim().equals("1"))
					ht.put("#cirs_02#","1");
				else if(par.get("cirs_02").toString().trim().equals("2"))
					ht.put("#cirs_02#","2");
				else if(par.get("cirs_02").toString().trim().equals("3"))
					ht.put("#cirs_02#","3");
				else if(par.get("cirs_02").toString().trim().equals("4"))
					ht.put("#cirs_02#","4");
			}
			if ((par.get("cirs_03")==null) || (par.get("cirs_03").equals("")))
			{
				ht.put("#cirs_03#","");
			}
			else
			{
				if(par.get("cirs_03").toString().trim().equals("0"))
					ht.put("#cirs_03#","0");
				else if(par.get("cirs_03").toString().trim().equals("1"))
					ht.put("#cirs_03#","1");
				else if(par.get("cirs_03").toString().trim().equals("2"))
					ht.put("#cirs_03#","2");
				else if(par.get("cirs_03").toString().trim().equals("3"))
					ht.put("#cirs_03#","3");
				else if(par.get("cirs_03").toString().trim().equals("4"))
					ht.put("#cirs_03#","4");
			}
			if ((par.get("cirs_04")==null) || (par.get("cirs_04").equals("")))
			{
				ht.put("#cirs_04#","");
			}
			else
			{
				if(par.get("cirs_04").toString().trim().equals("0"))
					ht.put("#cirs_04#","0");
				else if(par.get("cirs_04").toString().trim().equals("1"))
					ht.put("#cirs_04#","1");
				else if(par.get("cirs_04").toString().trim().equals("2"))
					ht.put("#cirs_04#","2");
				else if(par.get("cirs_04").toString().trim().equals("3"))
					ht.put("#cirs_04#","3");
				else if(par.get("cirs_04").toString().trim().equals("4"))
					ht.put("#cirs_04#","4");
			}
			if ((par.get("cirs_05")==null) || (par.get("cirs_05").equals("")))
			{
				ht.put("#cirs_05#","");
			}
			else
			{
				if(par.get("cirs_05").toString().trim().equals("0"))
					ht.put("#cirs_05#","0");
				else if(par.get("cirs_05").toString().trim().equals("1"))
					ht.put("#cirs_05#","1");
				else if(par.get("cirs_05").toString().trim().equals("2"))
					ht.put("#cirs_05#","2");
				else if(par.get("cirs_05").toString().trim().equals("3"))
					ht.put("#cirs_05#","3");
				else if(par.get("cirs_05").toString().trim().equals("4"))
					ht.put("#cirs_05#","4");
			}
			if ((par.get("cirs_06")==null) || (par.get("cirs_06").equals("")))
			{
				ht.put("#cirs_06#","");
			}
			else
			{
				if(par.get("cirs_06").toString().trim().equals("0"))
					ht.put("#cirs_06#","0");
				else if(par.get("cirs_06").toString().trim().equals("1"))
					ht.put("#cirs_06#","1");
				else if(par.get("cirs_06").toString().trim().equals("2"))
					ht.put("#cirs_06#","2");
				else if(par.get("cirs_06").toString().trim().equals("3"))
					ht.put("#cirs_06#","3");
				else if(par.get("cirs_06").toString().trim().equals("4"))
					ht.put("#cirs_06#","4");
			}
			if ((par.get("cirs_07")==null) || (par.get("cirs_07").equals("")))
			{
				ht.put("#cirs_07#","");
			}
			else
			{
				if(par.get("cirs_07").toString().trim().equals("0"))
					ht.put("#cirs_07#","0");
				else if(par.get("cirs_07").toString().trim().equals("1"))
					ht.put("#cirs_07#","1");
				else if(par.get("cirs_07").toString().trim().equals("2"))
					ht.put("#cirs_07#","2");
				else if(par.get("cirs_07").toString().trim().equals("3"))
					ht.put("#cirs_07#","3");
				else if(par.get("cirs_07").toString().trim().equals("4"))
					ht.put("#cirs_07#","4");
			}
			if ((par.get("cirs_08")==null) || (par.get("cirs_08").equals("")))
			{
				ht.put("#cirs_08#","");
			}
			else
			{
				if(par.get("cirs_08").toString().trim().equals("0"))
					ht.put("#cirs_08#","0");
				else if(par.get("cirs_08").toString().trim().equals("1"))
					ht.put("#cirs_08#","1");
				else if(par.get("cirs_08").toString().trim().equals("2"))
					ht.put("#cirs_08#","2");
				else if(par.get("cirs_08").toString().trim().equals("3"))
					ht.put("#cirs_08#","3");
				else if(par.get("cirs_08").toString().trim().equals("4"))
					ht.put("#cirs_08#","4");
			}
			if ((par.get("cirs_09")==null) || (par.get("cirs_09").equals("")))
			{
				ht.put("#cirs_09#","");
			}
			else
			{
				if(par.get("cirs_09").toString().trim().equals("0"))
					ht.put("#cirs_09#","0");
				else if(par.get("cirs_09").toString().trim().equals("1"))
					ht.put("#cirs_09#","1");
				else if(par.get("cirs_09").toString().trim().equals("2"))
					ht.put("#cirs_09#","2");
				else if(par.get("cirs_09").toString().trim().equals("3"))
					ht.put("#cirs_09#","3");
				else if(par.get("cirs_09").toString().trim().equals("4"))
					ht.put("#cirs_09#","4");
			}
			if ((par.get("cirs_10")==null) || (par.get("cirs_10").equals("")))
			{
				ht.put("#cirs_10#","");
			}
			else
			{
				if(par.get("cirs_10").toString().trim().equals("0"))
					ht.put("#cirs_10#","0");
				else if(par.get("cirs_10").toString().trim().equals("1"))
					ht.put("#cirs_10#","1");
				else if(par.get("cirs_10").toString().trim().equals("2"))
					ht.put("#cirs_10#","2");
				else if(par.get("cirs_10").toString().trim().equals("3"))
					ht.put("#cirs_10#","3");
				else if(par.get("cirs_10").toString().trim().equals("4"))
					ht.put("#cirs_10#","4");
			}
			if ((par.get("cirs_11")==null) || (par.get("cirs_11").equals("")))
			{
				ht.put("#cirs_11#","");
			}
			else
			{
				if(par.get("cirs_11").toString().trim().equals("0"))
					ht.put("#cirs_11#","0");
				else if(par.get("cirs_11").toString().trim().equals("1"))
					ht.put("#cirs_11#","1");
				else if(par.get("cirs_11").toString().trim().equals("2"))
					ht.put("#cirs_11#","2");
				else if(par.get("cirs_11").toString().trim().equals("3"))
					ht.put("#cirs_11#","3");
				else if(par.get("cirs_11").toString().trim().equals("4"))
					ht.put("#cirs_11#","4");
			}
			if ((par.get("cirs_12")==null) || (par.get("cirs_12").equals("")))
			{
				ht.put("#cirs_12#","");
			}
			else
			{
				if(par.get("cirs_12").toString().trim().equals("0"))
					ht.put("#cirs_12#","0");
				else if(par.get("cirs_12").toString().trim().equals("1"))
					ht.put("#cirs_12#","1");
				else if(par.get("cirs_12").toString().trim().equals("2"))
					ht.put("#cirs_12#","2");
				else if(par.get("cirs_12").toString().trim().equals("3"))
					ht.put("#cirs_12#","3");
				else if(par.get("cirs_12").toString().trim().equals("4"))
					ht.put("#cirs_12#","4");
			}
			if ((par.get("cirs_13")==null) || (par.get("cirs_13").equals("")))
			{
				ht.put("#cirs_13#","");
			}
			else
			{
				if(par.get("cirs_13").toString().trim().equals("0"))
					ht.put("#cirs_13#","0");
				else if(par.get("cirs_13").toString().trim().equals("1"))
					ht.put("#cirs_13#","1");
				else if(par.get("cirs_13").toString().trim().equals("2"))
					ht.put("#cirs_13#","2");
				else if(par.get("cirs_13").toString().trim().equals("3"))
					ht.put("#cirs_13#","3");
				else if(par.get("cirs_13").toString().trim().equals("4"))
					ht.put("#cirs_13#","4");
			}
			if ((par.get("cirs_14")==null) || (par.get("cirs_14").equals("")))
			{
				ht.put("#cirs_14#","");
			}
			else
			{
				if(par.get("cirs_14").toString().trim().equals("0"))
					ht.put("#cirs_14#","0");
				else if(par.get("cirs_14").toString().trim().equals("1"))
					ht.put("#cirs_14#","1");
				else if(par.get("cirs_14").toString().trim().equals("2"))
					ht.put("#cirs_14#","2");
				else if(par.get("cirs_14").toString().trim().equals("3"))
					ht.put("#cirs_14#","3");
				else if(par.get("cirs_14").toString().trim().equals("4"))
					ht.put("#cirs_14#","4");
			}
		}
		
		// The filled map is applied to the template section named "tabCirs". It is the last step,
		// so the whole map, including defaults, is passed at once.
		doc.writeSostituisci("tabCirs",ht);
	}
	
	/**
	 * Blank-form defaults: empty item scores and severity/mobility labels, and underscore lines
	 * where a name, time or date would be handwritten.
	 */
	private void FaiHashVuota(Hashtable ht)
	{
		ht.put("#cirs_01#","");
		ht.put("#cirs_02#","");
		ht.put("#cirs_03#","");
		ht.put("#cirs_04#","");
		ht.put("#cirs_05#","");
		ht.put("#cirs_06#","");
		ht.put("#cirs_07#","");
		ht.put("#cirs_08#","");
		ht.put("#cirs_09#","");
		ht.put("#cirs_10#","");
		ht.put("#cirs_11#","");
		ht.put("#cirs_12#","");
		ht.put("#cirs_13#","");
		ht.put("#cirs_14#","");
		ht.put("#lbl_severita#","");
		ht.put("#lbl_mobilita#","");
		ht.put("#nome_test#","__________");
		ht.put("#tempo_t#","__________");
		ht.put("#data_test#","____/____/________");
	}
	
	/**
	 * Returns the merged document bytes. Steps run in a fixed order: log in, fill the layout, read
	 * the record, fill the body, close. Any exception in these steps is printed and replaced by a
	 * SQLException with a fixed message.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par,
			mergeDocument doc) throws SQLException {
			boolean done = false;
			ISASConnection dbc = null;
			
			try{
				myLogin lg = new myLogin();
			    lg.put(utente, passwd);
		
			    // The connection comes from the superclass login with the given user and password;
			    // every query below uses it.
			    dbc = super.logIn(lg);
				
				preparaLayout(doc,dbc,par);
				
				Hashtable helabora = new Hashtable();
				// LeggiDati returns null only when no row matches, and an empty map when reading
				// failed. In both cases preparaBody gets an empty map, so in tp "1" mode the form
				// prints empty scores and underscore name and time.
				helabora = LeggiDati(dbc, par) ;
				if (helabora == null) helabora = new Hashtable(); // nessuna scheda: modulo vuoto
					
				preparaBody(dbc, doc, helabora, (String)par.get("tp")) ;
				
				// The document is closed before doc.get() reads its bytes. done is set only after
				// both closes succeed, so the finally block does not close the connection a second
				// time.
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
				// Runs only after a failure. If logIn itself failed, dbc is still null and
				// dbc.close() throws; that exception is caught and printed.
				if(!done){
					try
					   { dbc.close(); super.close(dbc); }
					catch(Exception e1)
					   { System.out.println(e1); }
				}
			}
		}

	/**
	 * Reads the single sc_cirs row for a folder number and date and returns its columns as a map.
	 */
	private Hashtable LeggiDati(ISASConnection dbc, Hashtable par)
		throws Exception
	{
		Hashtable hret = new Hashtable();
		ISASRecord dbr = null;
		
		try{
			
			// The folder text is trimmed and round-tripped through long, so " 0042 " becomes "42".
			// Non-numeric text throws NumberFormatException, which the catch below reduces to a
			// log line and an empty result.
			String cartella=Long.toString(Long.parseLong((par.get("cartella")+"").trim()));
			// A missing "data" parameter becomes the text "null" before formatDate turns it into
			// the SQL date fragment.
			String data=par.get("data")+"";
			String mysel = "SELECT s.* FROM sc_cirs s WHERE " +
					"s.n_cartella = " + cartella + " AND s.data = " + formatDate(dbc, data) ;
			
			System.out.println("FoTestCirs leggiDati: " + mysel);
			// readRecord gives one record or null. Null is passed back as null so the caller can
			// tell "no row" apart from the empty map left by an exception.
			dbr = dbc.readRecord(mysel) ;
			if(dbr!=null){
				hret=dbr.getHashtable();
			}
			else{
				hret=null;
			}
		}
		catch(Exception e){
			System.out.println("FoTestCirs Errore eseguendo una leggiDati: " + e);
		}
	return hret;
	}
	
	/**
	 * Fills the "layout" section with the header. Any exception inside the try replaces #txt#,
	 * #assistito# and #data# with fixed fallbacks. Labels already put before the failure keep
	 * their values.
	 */
	private void preparaLayout(mergeDocument md,ISASConnection dbc,Hashtable par)
	{
		Hashtable htxt = new Hashtable();
		
		try{
			htxt.put("#lbl_cognome_nome#",Labels.getLabel("scalaBrass.cognome_nome")) ;
			htxt.put("#lbl_data_scheda#",Labels.getLabel("scalaValutazione.dataScheda")) ;
			htxt.put("#lbl_titolo#",Labels.getLabel("scalaCirsMod.formTitle")) ;
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'" ;
			// If the conf table has no row for this key, dbtxt is null and the next line throws,
			// which switches to the fallbacks.
			ISASRecord dbtxt = dbc.readRecord(mysel) ;
			htxt.put("#txt#",(String)dbtxt.get("conf_txt") );
			String cart = par.get("cartella")+"";
			
			ISASUtil u5 = new ISASUtil();
			// The patient name is the surname and name joined with a space, looked up in table
			// cartella by n_cartella through ISASUtil.getDecode.
			htxt.put("#assistito#"	,u5.getDecode(dbc,
					"cartella"		, "n_cartella",	cart,
					"nvl(cognome,'')|| ' ' ||nvl(nome,'')"									,"nomeass"));
			// A null tp throws here and is caught, so the layout falls back even before
			// preparaBody fails on the same value.
			if(par.get("tp").equals("1"))
			{
				// The request date is printed as passed, without the reformatting that preparaBody
				// applies to data_test.
				htxt.put("#data#", par.get("data")+"");
			}else{
				htxt.put("#data#","____/____/________");
			}
		  }catch(Exception ex){
			htxt.put("#txt#","ragione_sociale");
			htxt.put("#assistito#"	," " );
			htxt.put("#data#","__/__/____");
		 }
			// The print date is set outside the try, so it is present whether or not the header
			// lookups succeeded.
			ServerUtility su = new ServerUtility();
		    htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
		        
		md.writeSostituisci("layout",htxt);
	}  
	
	/**
	 * Returns the current date as yyyy-MM-dd, building a new SimpleDateFormat on each call.
	 */
	public static String getjdbcDate(){
	    java.util.Date d = new java.util.Date();
	    java.text.SimpleDateFormat local_dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
	    return local_dateFormat.format(d);
	}
}
