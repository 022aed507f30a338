/*
 * Builds a printable clinical-record form as a merge document: a header block, one table row per
 * condition, a closing block with summary fields, and a final section. query_report drives the
 * sequence: login, preparaLayout writes "layout", LeggiDati loads the stored record only when "tp"
 * is "1", and preparaBody writes "iniziotab", the rows from CaricaServizi, and "finetab". Any
 * other "tp" value produces a blank form with placeholder underscores. The parallel arrays
 * campo_desc and campo_valore pair each printed label with the record column that marks it.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class FoTestSchedaClinicaEJB extends  SINSSNTConnectionEJB{
	ISASUtil util = new ISASUtil();
	/**
	 * Row labels, matched by index to campo_valore; both arrays hold 27 entries, and CaricaServizi
	 * loops over campo_valore's length while reading this array, so they must stay the same length
	 * and order.
	 */
	String[] campo_desc = {	"TUMORI MALIGNI",
			"DIABETE MELLITO",
			"MALNUTRIZIONE",
			"ANEMIE",
			"DEMENZA",
			"DEPRESSIONE",
			"PARKINSON E ALTRE MALATTIE NEUROLOGICHE ",
			"CECITA' E IPOVISIONE",
			"PERDITA DELL' UDITO",	
			"IPERTENSIONE ARTERIOSA",
			"MALATTIE ISCHEMICHE DEL CUORE",
			"ARITMIE CARDIACHE",
			"INSUFFICIENZA CARDIACA",	
			"ICTUS",
			"ALTRE MALATTIE CEREBROVASCOLARI",
			"MALATTIE DELLE ARTERIE PERIFERICHE",
			"MALATTIE DELLE VENE DEGLI ARTI INFERIORI",
			"MALATTIE POLMONARI CRONICHE OSTRUTTIVE",
			"MALATTIE GASTROINTESTINALI",
			"MALATTIE EPATO-BILIARI",
			"INSUFFICIENZA RENALE",
			"ULCERE DA PRESSIONE",
			"FRATTURA DI FEMORE",
			"MALATTIE OSTEO-ARTICOLARI",    
			"INCONTINENZA FECALE",
			"INCONTINENZA URINARIA",
			"ALTRO"};
	/**
	 * Column names read from the loaded record, one per row; the value at index i sets the marks
	 * for the label at the same index in campo_desc.
	 */
	String[] campo_valore = {"scl_tumori",
			"scl_diabete",
			"scl_malnutrizione",
			"scl_anemie",
			"scl_demenza",	
			"scl_depressione",
			"scl_parkinson",
			"scl_cecita",
			"scl_udito",
			"scl_ipertensione",
			"scl_ischemie_cuore",
			"scl_aritmie",
			"scl_insuf_cardiaca",
			"scl_ictus",
			"scl_cerebrovasc",
			"scl_arterie_perif",
			"scl_vene",
			"scl_polmoni",
			"scl_gastrointestinali",
			"scl_epato_biliari",
			"scl_reni",
			"scl_ulcere",
			"scl_femore",
			"scl_osteo_articolari",
			"scl_incontinenza_fec",
			"scl_incontinenza_uri",
			"scl_altro"};

	private void preparaBody (	ISASConnection dbc,
			mergeDocument doc,
			java.util.Hashtable par, String tp) throws Exception {

		java.util.Hashtable ht = new java.util.Hashtable();
		int totale = 0;
		// Sets underscore placeholders for the test name, date and total first, so any of these
		// not overwritten below prints as a blank to fill in by hand.
		FaiHashVuota(ht);
		doc.write("iniziotab");

		ht.put("#clin_dial#", "");
		ht.put("#clin_termonc#", "");
		ht.put("#clin_termnoonc#","");
		// Replaces the "ALTRO" label with a prompt asking the reader to specify it in the closing
		// block.
		ht.put("#desc#", "ALTRO (specificare)");
		ht.put("#altro#", "");
		ht.put("#patnonauto#", "");
		ht.put("#scl_dialisi#","");
		ht.put("#scl_term_oncologica#", "");
		ht.put("#scl_term_non_oncologica#","");
		ht.put("#scl_nonauto_concause_n#", "");
		ht.put("#scl_nonauto_concause_s#","");

		if (tp.equals("1")){
			CaricaServizi(doc, par);
			if (par.get("scl_altro_specie")!=null &&  !((String)par.get("scl_altro_specie")).equals("")){
				String val = par.get("scl_altro_specie").toString();
				ht.put("#altro#", val);
			}
			if (par.get("scl_nonauto")!=null && !((String)par.get("scl_nonauto")).equals("")){
				// Looks up the description for the stored code in tab_voci under the CAUSACLI
				// group.
				ht.put("#patnonauto#",ISASUtil.getDecode(dbc, "tab_voci", "tab_cod", "tab_val", "CAUSACLI", par.get("scl_nonauto"), "tab_descrizione"));
			}

			if (par.get("scl_dialisi")!= null &&
					par.get("scl_dialisi").equals("S")) {
				ht.put("#scl_dialisi#", "X");
			}
			if (par.get("scl_term_oncologica")!= null &&
					par.get("scl_term_oncologica").equals("S")) {
				ht.put("#scl_term_oncologica#", "X");
			}
			if (par.get("scl_term_non_oncologica")!= null &&
					par.get("scl_term_non_oncologica").equals("S")) {
				ht.put("#scl_term_non_oncologica#", "X");
			}

			// "N" marks the no box and "S" the yes box; any other value leaves both empty.
			if (par.get("scl_nonauto_concause")!= null  ) {
				if (par.get("scl_nonauto_concause").equals("N"))
					ht.put("#scl_nonauto_concause_n#", "X");
				else if	(par.get("scl_nonauto_concause").equals("S"))
					ht.put("#scl_nonauto_concause_s#", "X");
			}

		}
		else
		{
			// A null source makes every condition row print with all three boxes empty.
			CaricaServizi(doc, null);
		}

		// Rebuilds a yyyy-MM-dd value as dd/MM/yyyy from character positions 8-9, 5-6 and 0-3; a
		// value shorter than 10 characters throws here.
		if (par.get("data_test")!=null )
			ht.put("#data_test#", par.get("data_test").toString().substring(8,10)+"/"+par.get("data_test").toString().substring(5,7)+"/"+par.get("data_test").toString().substring(0,4));
		if (par.get("nome")!=null )
			ht.put("#nome_test#", par.get("nome").toString());
		if (par!=null && par.get("clinica_punt")!=null){
			totale = Integer.parseInt(par.get("clinica_punt").toString());

		}
		// A score of zero or less keeps the "__________" placeholder instead of printing 0.
		if (totale > 0 )
			ht.put("#totale#", totale+"");
		doc.writeSostituisci("finetab", ht);

	}

	// ----------------------------------------------------------------
	// CARICA SERVIZI
	// --------------------------------------------------------------
	private void CaricaServizi(mergeDocument doc, Hashtable dbr)
	throws Exception  {

		Vector vk = new Vector();

		try	{

			for ( int i=0; i < campo_valore.length; i++ ){
				java.util.Hashtable h = new java.util.Hashtable();
				String campo = campo_valore[i];
				String desc = campo_desc[i];

				String fl = "";
				String fl1 = "";
				h.put("#presente#", "");
				h.put("#assente#", "");
				h.put("#noauto#", "");

				// A value of "0" marks the absent box, "1" the present box and "2" the third box;
				// a missing, null or other value leaves all three blank.
				if (dbr != null && dbr.get(campo)!=null){
					fl = dbr.get(campo).toString();
					if (fl.trim().equals("0"))
						h.put("#assente#", "X");
					else if (fl.trim().equals("1"))
						h.put("#presente#", "X");
					else if (fl.trim().equals("2"))
						h.put("#noauto#", "X");										
				}

				h.put("#desc#", desc);

				doc.writeSostituisci("rigatab", h);

			}

		}
		catch (Exception e){
			System.out.println("Errore eseguendo una CaricaServizi: "+e);
			// Replaces any failure with an SQLException whose message omits the cause, which is
			// printed only to standard output.
			throw new SQLException("Errore eseguendo una CaricaServizi: ");
		}
	}
	// ----------------------------------------------------------------
	// FaiHashVuota
	// --------------------------------------------------------------
	private void FaiHashVuota (java.util.Hashtable ht){

		ht.put("#nome_test#", "");
		ht.put("#data_test#", "____/____/________");
		ht.put("#totale#", "__________");
	}
	public byte[] query_report(	String utente,
			String passwd,
			java.util.Hashtable par,
			mergeDocument doc
	) throws java.sql.SQLException	{

		ISASConnection dbc = null;
		// Set only after both closes succeed, so the finally block closes the connection just on
		// the failure path.
		boolean done = false;
		try	{
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);

			preparaLayout (doc, dbc, par);
			java.util.Hashtable helabora = new java.util.Hashtable();
			// A missing "tp" key throws a NullPointerException here, which the catch below turns
			// into an SQLException.
			if (par.get("tp").equals("1"))
				helabora = LeggiDati(dbc,par);
			preparaBody (dbc,doc,helabora, ((String)par.get("tp")));
			//			chiusura del documento
			doc.write("finale");

			// The document is closed before its bytes are fetched with doc.get().
			doc.close();

			dbc.close();
			super.close(dbc);
			done = true;
			return doc.get();

		}
		catch (Exception e)
		{

			e.printStackTrace();
			throw new java.sql.SQLException("FoTestMdsUmore Errore eseguendo una query_report()  ");
		}
		finally
		{
			// If login failed, dbc is still null; the resulting exception is caught and printed.
			if (!done)
				try	{
					dbc.close();
					super.close(dbc);
				}	catch(Exception e1) { System.out.println(e1);}
		}
	}



	// ----------------------------------------------------------------
	// LEGGE DATI
	// --------------------------------------------------------------
	private java.util.Hashtable LeggiDati(ISASConnection dbc, Hashtable par)
	throws Exception  {

		java.util.Hashtable hret = new java.util.Hashtable();

		try	{
			// Parsing as a long trims the value and drops leading zeros, so " 0042 " becomes "42";
			// a non-numeric value throws and is caught below.
			String cartella = String.valueOf(Long.parseLong((par.get("cartella") + "").trim()));
			String data = par.get("data") + "";
			// Joins the patient table to add its sesso column to the clinical row for that folder
			// and date.
			String mysel = "SELECT s.*,cartella.sesso "+
			"FROM sc_clinica s,cartella WHERE s.n_cartella="+cartella+
			" AND s.data = " +formatDate(dbc, data) +
			" AND s.n_cartella=cartella.n_cartella";

			ISASRecord dbr = dbc.readRecord(mysel);
			if( dbr != null){
				hret = dbr.getHashtable ();
			} else {
				hret = new java.util.Hashtable();

			}
		}
		catch (Exception e){
			// Errors are only printed; the caller then gets an empty table, which yields a form
			// with empty rows.
			System.out.println("FoTestSchedaInferm Errore eseguendo una leggiDati: "+e);
		}
		return hret;

	}


	// ----------------------------------------------------------------
	// LAYOUT
	// --------------------------------------------------------------
	private void preparaLayout(mergeDocument md, ISASConnection dbc ,java.util.Hashtable par){

		java.util.Hashtable htxt = new java.util.Hashtable();
		ISASRecord dbtxt = null;
		try{

			//			leggo la ragione sociale da mettere in testata
			String mysel = "SELECT conf_txt FROM conf " +
			"WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			dbtxt = dbc.readRecord(mysel);
			// If the configuration row is missing, dbtxt is null and the catch below sets fallback
			// header values.
			htxt.put("#txt#",(String) dbtxt.get("conf_txt"));

			String assistito = "";

			String cart  = par.get("cartella") + "";

			ISASUtil u = new ISASUtil();
			//			assistito
			assistito 	= ISASUtil.getDecode(dbc, "cartella", "n_cartella", cart, "nvl(cognome,'')|| ' ' ||nvl(nome,'')","nomeass");
			htxt.put("#assistito#",assistito);
			if (par.get("tp").equals("1")){
				// The date is printed exactly as passed in the request, without reformatting.
				htxt.put("#data#",par.get("data")+"");
			}
			else {
				htxt.put("#data#",	"____/____/________");
			}

		}catch(Exception ex){
			// Any failure replaces all three header values, including any already set, with fixed
			// fallbacks.
			htxt.put("#txt#","ragione_sociale");
			htxt.put("#assistito#"," ");
			htxt.put("#data#","__/__/____");
		}

		// The print date is set outside the try, so every header carries today's date as
		// dd/MM/yyyy.
		htxt.put("#data_stampa#",
				it.pisa.seldelor.util.ServerUtility.getTodayDate("dd/MM/yyyy"));


		md.writeSostituisci("layout", htxt);
	}


	/**
	 * Returns today's date formatted as yyyy-MM-dd.
	 */
	static public String getjdbcDate(){
		java.util.Date d =  new java.util.Date();
		java.text.SimpleDateFormat local_dateFormat =  new java.text.SimpleDateFormat("yyyy-MM-dd");
		return local_dateFormat.format(d);
	}
}
