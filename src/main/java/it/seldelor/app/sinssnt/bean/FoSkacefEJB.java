/*
 * Builds the printed social-assessment report for one patient folder and returns it as bytes from
 * a mergeDocument. query_report and query_report_ver1 log in, validate the request parameters and
 * store them in shared instance fields. They then write a header and call the sheet methods in a
 * fixed order. Each sheet method reads rows from the sc_valsoc_* tables (and sc_cbi) with SQL
 * built from nCartella plus either the exact dataScheda or tempoT with the newest date. It fills a
 * Hashtable of #placeholder# values and writes named template sections, with blank-template
 * variants that print the same sections empty. nCartella, dataScheda, tempoT and
 * nuovaVersioneDiStampa are per-call state, so concurrent reports on one instance would overwrite
 * each other's values.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on the parent bean for logIn and close; every other member is a helper driven from the
 * two query_report entry points.
 */
public class FoSkacefEJB extends SINSSNTConnectionEJB
{
  Hashtable hPatologia = new Hashtable();
  ISASUtil util = new ISASUtil();
  /**
   * Prefix of the punto tag that starts every log line, so output can be traced to the method that
   * wrote it.
   */
  public static final String MioNome = "55-FoSkacefEJB.";


	/**
	 * Selectors accepted by getDataAttuale; any other value makes it return an empty string.
	 */
	public static final int FORMATO_ITALANO_ESTESO=1;
	public static final int FORMATO_DB_ESTESO=2;
	/**
	 * Shared formatters: fmtFullIta prints day/month/year and fmtFulldb prints year/month/day,
	 * both with slashes.
	 */
	private static final SimpleDateFormat fmtFullIta = new SimpleDateFormat("dd/MM/yyyy");
	private static final SimpleDateFormat fmtFulldb = new SimpleDateFormat("yyyy/MM/dd");

  private EveUtils evUtl = new EveUtils();

	/**
	 * Per-report state written by the entry points and read by every query builder. nCartella and
	 * tempoT have passed verificaNumerico. dataScheda is either the connection-formatted date or
	 * empty, and empty switches the queries to the tempoT / newest-date form.
	 */
	String nCartella = "";
	String dataScheda = "";
	String tempoT  = "";
	String nContatto  = "";
	String cliente = "";

	/**
	 * Number of empty lines written under a blank notes heading, in every sheet that prints an
	 * empty notes box.
	 */
	private static int NUMERO_RIGHE_TEXTAREA = 4;
	/**
	 * Loop bound of vuotaSchedaValutazioneSociale, which runs i from 0 to this value inclusive, so
	 * the older blank network table has 12 rows.
	 */
	private static int LUNGHEZZA_TABELLA_RETE = 11;
	/**
	 * Row count of the blank network table in the newer layout. Rows 0-3 sit under the
	 * spouse/children heading, and rows 4-7 under the other-members heading that starts at i == 4.
	 */
	private static int LUNGHEZZA_TABELLA_RETE_NEW = 8;
	/**
	 * Row indexes of the 12-row blank table where the CONVIVENTI and NON CONVIVENTI headings are
	 * inserted, giving six rows per group.
	 */
	private static int LINEA_CONVIVENZA = 0;
	private static int LINEA_NON_CONVIVENZA = 6;


	/**
	 * Text shown by calcolaTotale(String) when a score column is blank or absent, so the summary
	 * never prints an empty score cell.
	 */
	private static final String DEFAULT_VALORE_TOTALE = "....";
	/**
	 * Page codes matched as substrings of the pagine parameter by contiene. The three-letter codes
	 * cas and cvt are also the lengths compared when setting stampaUnica.
	 */
	private static String SK_SINTESI     = "sto";
	private static String SK_CURA_RELAZ  = "cas";
	private static String SK_CURA_AMB    = "cvt";
	private static String SK_ADEG_AMB    = "admb";
	private static String SK_CURA_PERS   = "pers";

	/**
	 * Name of the request parameter that chooses data-filled output. Only the value 1 (any case)
	 * fills sheets from the database; any other or missing value prints blank templates.
	 */
	private static String SCHEDAVUOTA = "tp";
	private static String AVERE_TEMPLATE_PIENO = "1";



	/**
	 * Legend texts for the three need levels, indexed 0 to 2 in step with every arrStrBisoVal_
	 * array.
	 */
	private String[] arrStrBisoDesc = { "Bisogno completamente soddisfatto o non presente",
            "Bisogno parzialmente soddisfatto",
            "Bisogno completamente insoddisfatto"};
    /**
     * Points per need level for the environment and relations tables. A stored *_vabcd level v (1
     * to 3) prints index v-1, so 1 prints 5 and 3 prints 0.
     */
    private String[] arrStrBisoVal_0 = {"5","2","0"};
    /**
     * Per-column points for the personal-care table, one array per column suffix used in
     * stampaSchedaPersone. Level v of vabcd<suffix> prints index v-1, for example vabcd1011 = 2
     * prints 0,5.
     */
    private String[] arrStrBisoVal_0709 = {"2","1","0"};
    private String[] arrStrBisoVal_1011 = {"1","0,5","0"};
    private String[] arrStrBisoVal_1213 = {"2","1","0"};
    private String[] arrStrBisoVal_1418 = {"1","0,5","0"};
    private String[] arrStrBisoVal_1920 = {"2","1","0"};
    private String[] arrStrBisoVal_2122 = {"1","0,5","0"};
    private String[] arrStrBisoVal_2306 = {"1","0,5","0"};

    /**
     * Set to false by query_report and true by query_report_ver1. stampaSchedaValutazioneSociale
     * reads it to choose between the older and newer network table and adequacy grid.
     */
    private boolean nuovaVersioneDiStampa = false;

	/**
	 * Entry point for the older layout: returns the finished document bytes, or throws
	 * SQLException with a fixed message when login, validation or writing fails.
	 */
	public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {

		String punto = MioNome+".query_report ";
		boolean done = false;
		ISASConnection dbc = null;

		boolean stampataPrimaPagina = false;
		boolean templateVuoto = false;

		myLogin lg = null;

		System.out.println(punto+"\n\n DATI CHE RICEVO>"+par+"<\n");
		String codiciStampeDaEseguire="";
		boolean stampaUnica = false;
		boolean devoStampare = true;
		nuovaVersioneDiStampa = false;
		String valore = "";

		// recupero dal server al login
		try
		{
			lg = new myLogin();
			lg.put(utente,passwd);
			// The connection returned by the parent's logIn is used by every sheet method, and it
			// must be closed on both the success path and the failure path.
			dbc = super.logIn(lg);

			// A non-numeric folder number raises IllegalArgumentException here, before the value
			// is spliced into any SQL text; the catch below turns it into the generic
			// SQLException. Blank or literal null values pass through unchanged.
			nCartella = verificaNumerico("cartella", ISASUtil.getValoreStringa(par,"cartella"));


			dataScheda = ISASUtil.getValoreStringa(par,"data");
			stampa(punto+"\n\n data>"+dataScheda+"<");
            // A blank value or the text null (any case) leaves dataScheda empty, which makes every
            // sheet query use tempoT with the newest date instead of an exact date.
            if (validaNotNull(dataScheda)) {
                dataScheda = dbc.formatDbDate(dataScheda);
			}
			else
			  dataScheda = "";

			// tempoT gets the same numeric check as the folder number, because it is also
			// concatenated into the SQL.
			tempoT = verificaNumerico("tempo_t", ISASUtil.getValoreStringa(par,"tempo_t"));


			codiciStampeDaEseguire = ISASUtil.getValoreStringa(par,"pagine");
			valore = ISASUtil.getValoreStringa(par,SCHEDAVUOTA);
			// templateVuoto stays true unless tp equals 1; uguale returns false when either side
			// is blank, so a missing tp also means blank templates.
			templateVuoto = !uguale(valore,AVERE_TEMPLATE_PIENO);


			stampaUnica = false;
			// stampaUnica holds when the trimmed list is exactly three characters, meaning a
			// single three-letter code: cas, cvt or sto on its own. admb or pers alone (four
			// letters), and any comma list, leave it false. The catch keeps it false if pagine
			// cannot be trimmed.
			try {
                stampaUnica = codiciStampeDaEseguire.trim().length() == SK_CURA_RELAZ.length() ||
                        codiciStampeDaEseguire.trim().length() == SK_CURA_AMB.length() ;
            } catch (Exception ex) {
            }
            // stmpAll needs exactly this text and order. When it holds, the personal-care branch
            // also prints the two-column environment/relations page with the combined notes, and
            // the standalone cvt and cas blocks are skipped because stampaUnica is false.
            boolean stmpAll = codiciStampeDaEseguire.trim().equals(SK_ADEG_AMB+","+
                SK_CURA_PERS+","+SK_CURA_AMB+","+
                SK_CURA_RELAZ+","+SK_SINTESI);
			stampa(punto+"\nDati recuperati "+
			          "nCartella>"+nCartella+"<n "+
                      "<codiciStampeDaEseguire>"+codiciStampeDaEseguire+"<\n"+
                      "dataScheda>" +dataScheda+
                      "<templateVuoto>"+templateVuoto+
			          "< stampaUnica>"+stampaUnica+"<\n\n");

            // Header section with the patient data and the print date; it is written before any
            // sheet so it comes first in the output.
            preparaLayout(doc,dbc,nCartella);

			// Sheets are tested in the order admb, pers, sto, cvt, cas, whatever their order in
			// pagine. stampataPrimaPagina starts false, so the first sheet gets no page break and
			// later ones do. For pagine admb,pers: admb prints without a break, pers with one, and
			// sto, cvt and cas are logged as skipped.
			if (contiene(codiciStampeDaEseguire,SK_ADEG_AMB) && devoStampare)
            {
            	stampaSchedaValutazioneSociale( dbc,doc, stampataPrimaPagina,templateVuoto);
			    stampataPrimaPagina = true;
            	if (stampaUnica) 
				  devoStampare = false;
            }
            else
            {
			    stampa("NON stampo SK_ADEG_AMB");
			}

			// With data, the persona record (or null) is kept so the combined notes on the
			// environment page can include its note.
			if (contiene(codiciStampeDaEseguire,SK_CURA_PERS) && devoStampare)
            {
            	if (templateVuoto)
				{
					stampaSchedaPersoneVuoto( doc,stampataPrimaPagina,stmpAll);
					if (stmpAll)
					{
						stampaSchedaCuraAmbienteVuota(doc);
					}
				}
				else
				{
					ISASRecord recPers = stampaSchedaPersone( dbc,doc, stampataPrimaPagina,stmpAll);
					if (stmpAll)
					{
						stampaSchedaCuraAmbiente(dbc,doc,recPers);
					}
				}
				if (stampaUnica)
				  devoStampare = false;
			    stampataPrimaPagina = true;
            }
            else
            {
			    stampa("NON stampo SK_CURA_PERS");
			}

			// Writes the history-notes page first and then the summary page. stampataPrimaPagina
			// is true before the second call, so the summary always starts on a new page even when
			// sto is the only code.
			if (contiene(codiciStampeDaEseguire,SK_SINTESI) && devoStampare)
            {
            	stampaSchedaSintesi(dbc,doc,stampataPrimaPagina,templateVuoto);
			    stampataPrimaPagina = true;

				if (templateVuoto)
					stampaSchedaSintesiVuoto(doc,stampataPrimaPagina);
				else
				{
				    stampataPrimaPagina = true;
					stampaSchedaSintesi(dbc,doc,stampataPrimaPagina);
				}

            	if (stampaUnica) 
				  devoStampare = false;
            }
            else
            {
			    stampa("NON stampo SK_SINTESI");
			}

			// cvt and cas print only as the sole requested code, since both blocks also require
			// stampaUnica. They set stampataPrimaPagina without writing a page break themselves.
			if (contiene(codiciStampeDaEseguire,SK_CURA_AMB) && stampaUnica)
            {
				stampataPrimaPagina = true;
				if (templateVuoto)
				{
					stampaSchedaCuraAmbienteCvtVuoto(doc,stampataPrimaPagina);
				}
				else
				{
					stampaSchedaCuraAmbienteCvt(dbc,doc,stampataPrimaPagina);
				}
            }
            else
            {
			    stampa("NON stampo SK_CURA_AMB");
			}

			if (contiene(codiciStampeDaEseguire,SK_CURA_RELAZ) && stampaUnica)
            {
				stampataPrimaPagina = true;
				if (templateVuoto)
				{
					stampaSchedaSintesiCasVuoto(doc,stampataPrimaPagina);
				}
				else
				{
					stampaSchedaSintesiCas(dbc,doc,stampataPrimaPagina);
				}
            }
            else
            {
			    stampa("NON stampo SK_CURA_RELAZ");
			}

			// Closing section, then the document is closed and its bytes returned. done=true tells
			// the finally block not to close the connection again.
			doc.write("finale" );
			doc.close();
			super.close(dbc);
			done=true;
			return doc.get();
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
			throw new SQLException ("Errore eseguendo una query_report()  ");
			} finally{
			// On the failure path the connection is closed here. A null dbc after a failed login
			// raises an exception that the inner catch prints and swallows, so the SQLException
			// above still propagates.
			if (!done) {
			try{
				dbc.close();
				super.close(dbc);
			} catch (Exception exc) {
				System.out.println(exc);
			}
			}
		  }
	}




	/**
	 * Entry point for the newer layout: same parameters, sheet order and error handling as
	 * query_report, but the admb sheet uses the two-group network table and the wider adequacy
	 * grid.
	 */
	public byte[] query_report_ver1(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {

		String punto = MioNome+".query_report_ver1 ";
		boolean done = false;
		ISASConnection dbc = null;

		boolean stampataPrimaPagina = false;
		boolean templateVuoto = false;

		myLogin lg = null;

		System.out.println(punto+"\n\n DATI CHE RICEVO>"+par+"<\n");
		String codiciStampeDaEseguire="";
		boolean stampaUnica = false;
		boolean devoStampare = true;
		// The only setting that differs from query_report; it must be assigned before
		// stampaSchedaValutazioneSociale runs.
		nuovaVersioneDiStampa = true;
		String valore = "";

		// recupero dal server al login
		try
		{
			lg = new myLogin();
			lg.put(utente,passwd);
			dbc = super.logIn(lg);

			nCartella = verificaNumerico("cartella", ISASUtil.getValoreStringa(par,"cartella"));


			dataScheda = ISASUtil.getValoreStringa(par,"data");
			stampa(punto+"\n\n data>"+dataScheda+"<");
            if (validaNotNull(dataScheda)) {
                dataScheda = dbc.formatDbDate(dataScheda);
			}
			else
			  dataScheda = "";

			tempoT = verificaNumerico("tempo_t", ISASUtil.getValoreStringa(par,"tempo_t"));


			codiciStampeDaEseguire = ISASUtil.getValoreStringa(par,"pagine");
			valore = ISASUtil.getValoreStringa(par,SCHEDAVUOTA);
			templateVuoto = !uguale(valore,AVERE_TEMPLATE_PIENO);


			stampaUnica = false;
			// Same single-code rule as in query_report: exactly three characters after trimming.
			try {
                stampaUnica = codiciStampeDaEseguire.trim().length() == SK_CURA_RELAZ.length() ||
                        codiciStampeDaEseguire.trim().length() == SK_CURA_AMB.length() ;
            } catch (Exception ex) {
            }
            boolean stmpAll = codiciStampeDaEseguire.trim().equals(SK_ADEG_AMB+","+
                SK_CURA_PERS+","+SK_CURA_AMB+","+
                SK_CURA_RELAZ+","+SK_SINTESI);
			stampa(punto+"\nDati recuperati "+
			          "nCartella>"+nCartella+"<n "+
                      "<codiciStampeDaEseguire>"+codiciStampeDaEseguire+"<\n"+
                      "dataScheda>" +dataScheda+
                      "<templateVuoto>"+templateVuoto+
			          "< stampaUnica>"+stampaUnica+"<\n\n");

            preparaLayout(doc,dbc,nCartella);

			if (contiene(codiciStampeDaEseguire,SK_ADEG_AMB) && devoStampare)
            {
            	stampaSchedaValutazioneSociale( dbc,doc, stampataPrimaPagina,templateVuoto);
			    stampataPrimaPagina = true;
            	if (stampaUnica) 
				  devoStampare = false;
            }
            else
            {
			    stampa("NON stampo SK_ADEG_AMB");
			}

			if (contiene(codiciStampeDaEseguire,SK_CURA_PERS) && devoStampare)
            {
            	if (templateVuoto)
				{
					stampaSchedaPersoneVuoto( doc,stampataPrimaPagina,stmpAll);
					if (stmpAll)
					{
						stampaSchedaCuraAmbienteVuota(doc);
					}
				}
				else
				{
					ISASRecord recPers = stampaSchedaPersone( dbc,doc, stampataPrimaPagina,stmpAll);
					if (stmpAll)
					{
						stampaSchedaCuraAmbiente(dbc,doc,recPers);
					}
				}
				if (stampaUnica)
				  devoStampare = false;
			    stampataPrimaPagina = true;
            }
            else
            {
			    stampa("NON stampo SK_CURA_PERS");
			}

			if (contiene(codiciStampeDaEseguire,SK_SINTESI) && devoStampare)
            {
            	stampaSchedaSintesi(dbc,doc,stampataPrimaPagina,templateVuoto);
			    stampataPrimaPagina = true;

				if (templateVuoto)
					stampaSchedaSintesiVuoto(doc,stampataPrimaPagina);
				else
				{
				    stampataPrimaPagina = true;
					stampaSchedaSintesi(dbc,doc,stampataPrimaPagina);
				}

            	if (stampaUnica) 
				  devoStampare = false;
            }
            else
            {
			    stampa("NON stampo SK_SINTESI");
			}

			if (contiene(codiciStampeDaEseguire,SK_CURA_AMB) && stampaUnica)
            {
				stampataPrimaPagina = true;
				if (templateVuoto)
				{
					stampaSchedaCuraAmbienteCvtVuoto(doc,stampataPrimaPagina);
				}
				else
				{
					stampaSchedaCuraAmbienteCvt(dbc,doc,stampataPrimaPagina);
				}
            }
            else
            {
			    stampa("NON stampo SK_CURA_AMB");
			}

			stampa(punto+" \n\n CONTROLLO RELAZIONE>"+SK_CURA_RELAZ+"< \n" );
			// Relations page only as the sole code, as in query_report.
			if (contiene(codiciStampeDaEseguire,SK_CURA_RELAZ) && stampaUnica )
            {
				stampataPrimaPagina = true;
				if (templateVuoto)
				{
					stampaSchedaSintesiCasVuoto(doc,stampataPrimaPagina);
				}
				else
				{
					stampaSchedaSintesiCas(dbc,doc,stampataPrimaPagina);
				}
            }
            else
            {
			    stampa("NON stampo SK_CURA_RELAZ");
			}

			doc.write("finale" );
			doc.close();
			super.close(dbc);
			done=true;
			stampa(punto+" fine ");
			return doc.get();
		} catch (Exception e) {
			e.printStackTrace();
			e.printStackTrace();
			throw new SQLException ("Errore eseguendo una query_report_ver1()  ");
			} finally{
			if (!done) {
			try{
				dbc.close();
				super.close(dbc);
			} catch (Exception exc) {
				System.out.println(exc);
			}
			}
		  }
	}

	/**
	 * Blank relations/socialising table: five labelled rows with empty values, the three-level
	 * legend with arrStrBisoVal_0 points, an empty total row, an empty operator/date header, three
	 * unchecked need-reason boxes and a notes box of NUMERO_RIGHE_TEXTAREA empty lines.
	 * stampataPrimaPagina is not read, so no page break is written.
	 */
	private void stampaSchedaSintesiCasVuoto(mergeDocument doc, boolean stampataPrimaPagina)
	{
		String punto = MioNome+".stampaSchedaSintesiCasVuoto ";
		Hashtable htxt = new Hashtable();


		// Only the labels are used in the blank version; the campoDb names match the columns read
		// by stampaSchedaSintesiCas.
		InfoPersone[] linPersoneRelazione = new InfoPersone[5];
		linPersoneRelazione[0] = new InfoPersone("Bisogno", "rel_bisogno");
		linPersoneRelazione[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "rel_a");
		linPersoneRelazione[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "rel_b");
		linPersoneRelazione[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "rel_c");
		linPersoneRelazione[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","rel_d");

        // The same htxt map carries every placeholder into each later section, so #tipoSERVIZIO#
        // set here is still present when the rows are written.
        htxt.put("#tipoSERVIZIO#","RELAZIONI E ATTIVITA' DI SOCIALIZZAZIONE");
		sostituisci(punto, "TabpersocaStrSing", htxt);
		doc.writeSostituisci("TabpersocaStrSing" , htxt);
    	String valore = "";
    	try {
    		for (int i=0; i<linPersoneRelazione.length; i++) {
				InfoPersone infoPersone = linPersoneRelazione[i];

				valore = "";

				htxt.put("#tipoass#",infoPersone.getEtichetta());
				htxt.put("#valass#",valore);

				sostituisci(punto, "TabpersocaStrSingCorpo", htxt);
				doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        	}


          // The legend rows use their own section, TabpersocaStrSingCorpo_K, and are not passed to
          // sostituisci.
          for (int k=0; k<3; k++) { // legenda dei valori del bisogno
            htxt.put("#tipoass#",arrStrBisoDesc[k]);
            htxt.put("#valass#",arrStrBisoVal_0[k]);

            doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
          }

          // Empty total row in the same section as the data rows, in the place where the data
          // version prints the points for the stored level.
          htxt.put("#tipoass#","");
          htxt.put("#valass#","");

          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

          // With a null record, getdataFromDb gets an empty string from getValoreString and
          // returns an empty date.
          inserisciInfoDatatempoCura(null, doc);

		} catch(Exception ex) {
        	ex.printStackTrace();
			stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
		}


		// The table is closed after the try, so the end section is written even if building the
		// rows failed.
		sostituisci(punto, "TabpersocaStrSingFine");
		doc.write("TabpersocaStrSingFine");

		// Three unchecked boxes for the bisognoF section, the same placeholders the data version
		// fills with ceccato.
		htxt.put("#bis_ns0#","");
		htxt.put("#bis_ns1#","");
		htxt.put("#bis_ns2#","");

		doc.writeSostituisci("bisognoF" , htxt);


		htxt.put("#descrNote#", "NOTE relative alle RELAZIONI e ATTIVITA\' DI SOCIALIZZAZIONE");
		sostituisci(punto, "notecopertureassVuoto");
		doc.writeSostituisci("notecopertureassVuoto" , htxt);

		// Writes NUMERO_RIGHE_TEXTAREA (4) empty lines between the notes heading and its end
		// section.
		for (int i=0;i<NUMERO_RIGHE_TEXTAREA;i++)
		{
			sostituisci(punto, "notecopertureassVuotoCorpo");
			doc.write("notecopertureassVuotoCorpo" );
		}
		sostituisci(punto, "notecopertureassVuotoEnd");
		doc.write("notecopertureassVuotoEnd" );


	}


	/**
	 * Blank environment table with the same structure as stampaSchedaSintesiCasVuoto: five empty
	 * rows, legend, empty total, empty operator header, unchecked boxes and an empty notes box.
	 */
	private void stampaSchedaCuraAmbienteCvtVuoto(mergeDocument doc, boolean stampataPrimaPagina)
	{
		String punto = MioNome+".stampaSchedaCuraAmbienteCvtVuoto ";
		Hashtable htxt = new Hashtable();

                // The heading is written before the row labels are built; the map keeps
                // #tipoSERVIZIO# for the following sections.
                htxt.put("#tipoSERVIZIO#","CURA DELL'AMBIENTE DI VITA");
                sostituisci(punto, "TabpersocaStrSing", htxt);
                doc.writeSostituisci("TabpersocaStrSing" , htxt);

		InfoPersone[] linPersoneAmbiente = new InfoPersone[5];
		linPersoneAmbiente[0] = new InfoPersone("Bisogno", "amb_bisogno");
		linPersoneAmbiente[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "amb_a");
		linPersoneAmbiente[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "amb_b");
		linPersoneAmbiente[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "amb_c");
		linPersoneAmbiente[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","amb_d");


    	String valore = "";
    	try {
    		for (int i=0; i<linPersoneAmbiente.length; i++) {
				InfoPersone infoPersone = linPersoneAmbiente[i];

				valore = "";

				htxt.put("#tipoass#",infoPersone.getEtichetta());
				htxt.put("#valass#",valore);

				sostituisci(punto, "TabpersocaStrSingCorpo", htxt);
				doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        	}


          for (int k=0; k<3; k++) { // legenda dei valori del bisogno
            htxt.put("#tipoass#",arrStrBisoDesc[k]);
            htxt.put("#valass#",arrStrBisoVal_0[k]);

            doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
          }

          htxt.put("#tipoass#","");
          htxt.put("#valass#","");

          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

		// Empty operator/date header, because the record is null.
		inserisciInfoDatatempoCura(null, doc);

	}catch(Exception ex) {

		stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	}

		sostituisci(punto, "TabpersocaStrSingFine");
		doc.write("TabpersocaStrSingFine");


		// Unchecked need-reason boxes for bisognoF.
		htxt.put("#bis_ns0#","");
        htxt.put("#bis_ns1#","");
        htxt.put("#bis_ns2#","");

        doc.writeSostituisci("bisognoF" , htxt);


		htxt.put("#descrNote#", "NOTE relative alla CURA DELL\'AMBIENTE DI VITA");
		sostituisci(punto, "notecopertureassVuoto");
		doc.writeSostituisci("notecopertureassVuoto" , htxt);

		for (int i=0;i<NUMERO_RIGHE_TEXTAREA;i++)
		{
			sostituisci(punto, "notecopertureassVuotoCorpo");
			doc.write("notecopertureassVuotoCorpo" );
		}
		sostituisci(punto, "notecopertureassVuotoEnd");
		doc.write("notecopertureassVuotoEnd" );

	}

  /**
   * Fills the relations/socialising table from one sc_valsoc_relazioni row and adds its
   * need-reason boxes and notes. The stampataPrimaPagina flag is not read, so no page break is
   * written.
   */
  private void stampaSchedaSintesiCas(ISASConnection dbc, mergeDocument doc, boolean stampataPrimaPagina) {
    String punto = MioNome+".stampaSchedaSintesiCas ";
		Hashtable htxt = new Hashtable();

        stampa(punto+" \n Inizio ");

		InfoPersone[] linPersoneRelazione = new InfoPersone[5];
		linPersoneRelazione[0] = new InfoPersone("Bisogno", "rel_bisogno");
		linPersoneRelazione[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "rel_a");
		linPersoneRelazione[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "rel_b");
		linPersoneRelazione[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "rel_c");
		linPersoneRelazione[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","rel_d");

        htxt.put("#tipoSERVIZIO#","RELAZIONI E ATTIVITA' DI SOCIALIZZAZIONE");
        sostituisci(punto, "TabpersocaStrSing", htxt);
        doc.writeSostituisci("TabpersocaStrSing" , htxt);

    //Adesso creo la query
    String mysel = "";
    // With a date, the row of that exact date. Otherwise the row for tempoT whose date is the
    // newest among this folder's rows with the same tempoT.
    if (valida(dataScheda))
      mysel = " SELECT sca.* FROM sc_valsoc_relazioni sca  WHERE sca.n_cartella = "+nCartella+" AND sca.data = "+dataScheda ;
    else
      mysel = " SELECT sca.* FROM sc_valsoc_relazioni sca  WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t = "+tempoT +
              " AND sca.data in (SELECT MAX(sps.data) from sc_valsoc_relazioni sps WHERE sps.tempo_t =  "+tempoT+" and sps.n_cartella = "+nCartella+" ) " ;

    ISASRecord dbScValsocRelazioni = null;
    String valore = "";
    try {
      System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<");
      dbScValsocRelazioni = dbc.readRecord(mysel);
      if (dbScValsocRelazioni != null)
      {

        for (int i=0; i<linPersoneRelazione.length; i++) {
          InfoPersone infoPersone = linPersoneRelazione[i];

          // Rows 1-4 print the stored value as text. Row 0, the need itself, is replaced by Si
          // when the column holds 1 and No otherwise.
          valore = ISASUtil.getValoreStringa(dbScValsocRelazioni, infoPersone.getCampoDb());
          if (i == 0)
          {
            valore = getValoreSiNo1o0(dbScValsocRelazioni, infoPersone.getCampoDb());
          }
          htxt.put("#tipoass#",infoPersone.getEtichetta());
          htxt.put("#valass#",valore);

          sostituisci(punto, "TabpersocaStrSingCorpo", htxt);
          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        }

        for (int k=0; k<3; k++) { // legenda dei valori del bisogno
          htxt.put("#tipoass#",arrStrBisoDesc[k]);
          htxt.put("#valass#",arrStrBisoVal_0[k]);

          doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
        }

        // rel_vabcd must be 1, 2 or 3 and selects arrStrBisoVal_0[v-1]; for example 2 prints 2
        // points. Any other value throws here, the catch logs it, and the total row and operator
        // header are not written.
        valore = ISASUtil.getValoreStringa(dbScValsocRelazioni, "rel_vabcd");

        htxt.put("#tipoass#","");
        htxt.put("#valass#",arrStrBisoVal_0[Integer.parseInt(valore)-1]);

        doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        inserisciInfoDatatempoCura(dbScValsocRelazioni, doc);

      }
      else
      {
        // No row: one no-data section replaces the body of the table.
        htxt.put("#tipoSERVIZIO#","NON CI SONO DATI PER LA SCALA Copertura assistenziale - RELAZIONI");
        sostituisci(punto, "TabpersocaStrSingNODATI",htxt);
        doc.writeSostituisci("TabpersocaStrSingNODATI" , htxt);

      }

    }catch(Exception ex) {
        ex.printStackTrace();
            stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
    }


    // The end section, boxes and log below run in every case, including when no row was found or a
    // step above threw.
    sostituisci(punto, "TabpersocaStrSingFine");
    doc.write("TabpersocaStrSingFine");

    stampa(punto+" \n termino ");

    String key = "rel_carenza";
    // Each box shows x only when its flag column holds S or s (ceccato); otherwise it stays empty.
    htxt.put("#bis_ns0#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));
    key = "rel_opposizione";
    htxt.put("#bis_ns1#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));
    key = "rel_altro";
    htxt.put("#bis_ns2#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));

    stampa(punto+" dati esaminati>"+((dbScValsocRelazioni != null) ? ""+dbScValsocRelazioni.getHashtable() : "")+
           "< che invio dati>"+htxt+"<");
    doc.writeSostituisci("bisognoF" , htxt);


    // Notes are printed only when a row exists; unlike the blank version, no empty notes box is
    // written when there is none.
    if (dbScValsocRelazioni != null) {
      htxt.put("#descrNote#", "NOTE relative alle RELAZIONI e ATTIVITA\' DI SOCIALIZZAZIONE");
      htxt.put("#note#", ISASUtil.getValoreStringa(dbScValsocRelazioni, "rel_note"));
      sostituisci(punto, "notecopertureass");
      doc.writeSostituisci("notecopertureass" , htxt);

    }

  }

  /**
   * Fills the environment table from one sc_valsoc_ambiente row, with the same row, legend, total,
   * box and notes logic as stampaSchedaSintesiCas.
   */
  private void stampaSchedaCuraAmbienteCvt(ISASConnection dbc, mergeDocument doc, boolean stampataPrimaPagina) {
    String punto = MioNome+".stampaSchedaCuraAmbienteCvt ";
		Hashtable htxt = new Hashtable();

        stampa(punto+" Inizio ");

        htxt.put("#tipoSERVIZIO#","CURA DELL'AMBIENTE DI VITA");
        sostituisci(punto, "TabpersocaStrSing", htxt);
        doc.writeSostituisci("TabpersocaStrSing" , htxt);

		InfoPersone[] linPersoneAmbiente = new InfoPersone[5];
		InfoPersone[] linPersoneRelazione = new InfoPersone[5];

		linPersoneAmbiente[0] = new InfoPersone("Bisogno", "amb_bisogno");
		linPersoneAmbiente[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "amb_a");
		linPersoneAmbiente[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "amb_b");
		linPersoneAmbiente[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "amb_c");
		linPersoneAmbiente[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","amb_d");

		linPersoneRelazione[0] = new InfoPersone("Bisogno", "rel_bisogno");
		linPersoneRelazione[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "rel_a");
		linPersoneRelazione[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "rel_b");
		linPersoneRelazione[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "rel_c");
		linPersoneRelazione[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","rel_d");


    //Adesso creo la query
    String mysel = " ";
    // With no date, the correlated subquery picks the newest date among rows with the same folder
    // and tempo_t as the outer row, and the outer filter fixes that tempo_t to tempoT.
    if (valida(dataScheda))
      mysel = " SELECT sva.* FROM sc_valsoc_ambiente sva WHERE sva.n_cartella = "+nCartella+" AND sva.data = "+dataScheda  ;
    else
      mysel = " SELECT sva.* FROM sc_valsoc_ambiente sva WHERE sva.n_cartella = "+nCartella+" AND sva.tempo_t = "+tempoT  +
              " AND sva.data in ( SELECT MAX(svaa.data) FROM sc_valsoc_ambiente svaa WHERE svaa.n_cartella = sva.n_cartella "+
							" AND svaa.tempo_t = sva.tempo_t )" ;

    ISASRecord dbScValsocAmbiente = null;
    String valore = "";
    try {
      System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<\n");
      dbScValsocAmbiente = dbc.readRecord(mysel);
      if (dbScValsocAmbiente != null)
      {

        for (int i=0; i<linPersoneAmbiente.length; i++) {
          InfoPersone infoPersone = linPersoneAmbiente[i];

          valore = ISASUtil.getValoreStringa(dbScValsocAmbiente, infoPersone.getCampoDb());
          if (i == 0)
          {
            // Row 0 prints Si for 1 and No for any other value.
            valore = getValoreSiNo1o0(dbScValsocAmbiente, infoPersone.getCampoDb());
          }
          htxt.put("#tipoass#",infoPersone.getEtichetta());
          htxt.put("#valass#",valore);

          sostituisci(punto, "TabpersocaStrSingCorpo", htxt);
          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        }



        for (int k=0; k<3; k++) { // legenda dei valori del bisogno
          htxt.put("#tipoass#",arrStrBisoDesc[k]);
          htxt.put("#valass#",arrStrBisoVal_0[k]);

          doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
        }




        // amb_vabcd 1-3 picks the total row's points from arrStrBisoVal_0, for example 1 prints 5.
        // Any other value throws and skips the total row and operator header.
        valore = ISASUtil.getValoreStringa(dbScValsocAmbiente, "amb_vabcd");

        htxt.put("#tipoass#","");
        htxt.put("#valass#",arrStrBisoVal_0[Integer.parseInt(valore)-1]);

        doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        inserisciInfoDatatempoCura(dbScValsocAmbiente, doc);

      }
      else
      {
        // No row: the no-data section replaces the table body.
        htxt.put("#tipoSERVIZIO#","NON CI SONO DATI PER LA SCALA Copertura assistenziale - AMBIENTE DI VITA");
        sostituisci(punto, "TabpersocaStrSingNODATI",htxt);
        doc.writeSostituisci("TabpersocaStrSingNODATI" , htxt);

      }

    }catch(Exception ex) {
            stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
    }


    sostituisci(punto, "TabpersocaStrSingFine");
    doc.write("TabpersocaStrSingFine");

    // Need-reason boxes come from the amb_ flag columns and are written whether or not a row was
    // found.
    String key = "amb_carenza";
    htxt.put("#bis_ns0#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));
    key = "amb_opposizione";
    htxt.put("#bis_ns1#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));
    key = "amb_altro";
    htxt.put("#bis_ns2#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));

    doc.writeSostituisci("bisognoF" , htxt);


    // Notes only for an existing row.
    if (dbScValsocAmbiente != null) {
      htxt.put("#descrNote#", "NOTE relative alla CURA DELL\'AMBIENTE DI VITA");
      htxt.put("#note#", ISASUtil.getValoreStringa(dbScValsocAmbiente, "amb_note"));
      sostituisci(punto, "notecopertureass");
      doc.writeSostituisci("notecopertureass" , htxt);

    }




  }


	/**
	 * Blank summary page: optional page break, then sintesiValsoc with every score and
	 * not-evaluable placeholder empty. It then writes sintesiValsocBase with empty home-care marks
	 * and unmarked option grids, followed by an empty operator/date line. queryStampa only logs
	 * the empty query text.
	 */
	private void stampaSchedaSintesiVuoto(mergeDocument doc, boolean interruzione)
	{
		String punto = MioNome+".stampaSchedaSintesi ";
		Hashtable htxt = new Hashtable();

		// The caller passes true here, so the blank summary always starts on a new page after the
		// notes page.
		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}


		String mysel = "";
		try
		{

			queryStampa(punto,mysel);
			String totale;

			totale = "";
			htxt.put("#valretasste#",totale);

			totale = "";
			htxt.put("#valcodibas#",totale);

			totale = "";
			htxt.put("#valretabi#",totale);

			totale = "";
			htxt.put("#valtot#",totale);

			totale = "";
			htxt.put("#valcbi#",totale);

			totale = "";
			htxt.put("#valcuraper#",totale);

			totale = "";
			htxt.put("#valcurambvit#",totale);

			totale = "";
			htxt.put("#valretass#",totale);

			htxt.put("#nonvalretass#","");
			htxt.put("#nonvalretasste#","");
			htxt.put("#nonvalcodibas#","");
			htxt.put("#nonvalretabi#","");
			htxt.put("#nonvalretabi#","");

			boolean nonVal = false;

      htxt.put("#nonvalretasste_d#",(nonVal) ? "Non valutabile" : "");
      htxt.put("#nonvalretabi_d#",(nonVal) ? "Non valutabile" : "");

			htxt.put("#valretasste#","");
			htxt.put("#valretasste_d#","");
			htxt.put("#valretabi_d#","");
			htxt.put("#valtot_d#","");

			sostituisci(punto, "sintesiValsoc", htxt);
			doc.writeSostituisci("sintesiValsoc" , htxt);

	  } catch(Exception ex) {
			stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
		}


	    ISASRecord recStorico = null;

		String valA="";
		String valP="";
		String valN="";

	    htxt.put("#gslA#",valA);
	    htxt.put("#gslP#",valP);
	    htxt.put("#gslN#",valN);


    	// Option grids for the two three-choice items. calcolaValoreVuoto gives #vnea0#..#vnea2#
    	// and #vstp0#..#vstp2# a blank mark plus a numeric label in #nea<i># and #stp<i>#.
    	Hashtable datiParziali = calcolaValoreVuoto(3, "nea", false);
		htxt.putAll(datiParziali);

    	datiParziali = calcolaValoreVuoto(3, "stp", false);
		htxt.putAll(datiParziali);

		sostituisci(punto, "sintesiValsocBase");
	    doc.writeSostituisci("sintesiValsocBase" , htxt);

	    // A null record gives an empty date and an empty operator name.
	    inserisciInfoDatatempo(recStorico, doc);



	}


	/**
	 * Blank two-column page, printed after the blank personal-care sheet when stmpAll holds. It
	 * has an environment column and a relations column, each with rows, legend, empty total and
	 * operator header, followed by a page break and one shared notes box.
	 */
	private void stampaSchedaCuraAmbienteVuota(mergeDocument doc)
	{
		String punto = MioNome+".stampaSchedaCuraAmbienteVuota ";
		Hashtable htxt = new Hashtable();


		// Opens the two-column container; the environment column is written first, inside
		// TabpersocaStr ... TabpersocaStrFine.
		sostituisci(punto, "Tabpersoca");
		doc.write("Tabpersoca");

                htxt.put("#tipoSERVIZIO#","CURA DELL'AMBIENTE DI VITA");
                sostituisci(punto, "TabpersocaStr", htxt);
                doc.writeSostituisci("TabpersocaStr" , htxt);


		InfoPersone[] linPersoneAmbiente = new InfoPersone[5];
		InfoPersone[] linPersoneRelazione = new InfoPersone[5];

		linPersoneAmbiente[0] = new InfoPersone("Bisogno ", "amb_bisogno");
		linPersoneAmbiente[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "amb_a");
		linPersoneAmbiente[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "amb_b");
		linPersoneAmbiente[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "amb_c");
		linPersoneAmbiente[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","amb_d");

		linPersoneRelazione[0] = new InfoPersone("Bisogno ", "rel_bisogno");
		linPersoneRelazione[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "rel_a");
		linPersoneRelazione[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "rel_b");
		linPersoneRelazione[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "rel_c");
		linPersoneRelazione[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","rel_d");


    	String valore = "";
    	try {
    		for (int i=0; i<linPersoneAmbiente.length; i++) {
					InfoPersone infoPersone = linPersoneAmbiente[i];

    				valore = "";

					htxt.put("#tipoass#",infoPersone.getEtichetta());
					htxt.put("#valass#",valore);

        			sostituisci(punto, "TabpersocaStrCorpo", htxt);
					doc.writeSostituisci("TabpersocaStrCorpo" , htxt);

				  }

          for (int k=0; k<3; k++) { // legenda dei valori del bisogno
            htxt.put("#tipoass#",arrStrBisoDesc[k]);
            htxt.put("#valass#",arrStrBisoVal_0[k]);

            doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
          }

          htxt.put("#tipoass#","");
          htxt.put("#valass#","");

          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        inserisciInfoDatatempoCura(null, doc);

		} catch(Exception ex) {
			stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
		}


                htxt.put("#bis_ns0#","");
                htxt.put("#bis_ns1#","");
                htxt.put("#bis_ns2#","");

		// TabpersocaStrFine is written with the map, so the three empty #bis_ns# values fill the
		// boxes under the column.
		sostituisci(punto, "TabpersocaStrFine");
		doc.writeSostituisci("TabpersocaStrFine" , htxt);


       // Starts the second column; the relations column reuses the same section names as the
       // first.
       sostituisci(punto, "Tabpersoca2colonnaStart");
       doc.write("Tabpersoca2colonnaStart" );

      htxt.put("#tipoSERVIZIO#","RELAZIONI E ATTIVITA\' DI SOCIALIZZAZIONE");
      sostituisci(punto, "TabpersocaStr", htxt);
      doc.writeSostituisci("TabpersocaStr" , htxt);

	    try {

			    // The loop bound comes from linPersoneAmbiente, while the rows come from
			    // linPersoneRelazione; both arrays have five entries.
			    for (int i=0; i<linPersoneAmbiente.length; i++) {
			      InfoPersone infoPersone = linPersoneRelazione[i];

			      valore = "";

			      htxt.put("#tipoass#",infoPersone.getEtichetta());
			      htxt.put("#valass#",valore);

			      sostituisci(punto, "TabpersocaStrCorpo", htxt);
			      doc.writeSostituisci("TabpersocaStrCorpo" , htxt);

			    }

          for (int k=0; k<3; k++) { // legenda dei valori del bisogno
            htxt.put("#tipoass#",arrStrBisoDesc[k]);
            htxt.put("#valass#",arrStrBisoVal_0[k]);

            doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
          }

          htxt.put("#tipoass#","");
          htxt.put("#valass#","");

          doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

          inserisciInfoDatatempoCura(null, doc);

	      } catch(Exception ex) {
             ex.printStackTrace();
	        stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	      }




                    htxt.put("#bis_ns0#","");
                    htxt.put("#bis_ns1#","");
                    htxt.put("#bis_ns2#","");

	                sostituisci(punto, "TabpersocaStrFine");
	                doc.writeSostituisci("TabpersocaStrFine" , htxt);

        sostituisci(punto, "Tabpersoca2colonnaEnd");
        doc.write("Tabpersoca2colonnaEnd" );


        // Page break before the shared notes box.
        doc.write("break");

		// One notes box for the whole assistance-coverage block, in place of the per-sheet box
		// that stampaSchedaPersoneVuoto omits when stmpAll holds.
		htxt.put("#descrNote#", "NOTE relative alla COPERTURA ASSISTENZIALE");
		sostituisci(punto, "notecopertureassVuoto");
		doc.writeSostituisci("notecopertureassVuoto" , htxt);



		for (int i=0;i<NUMERO_RIGHE_TEXTAREA;i++)
		{
			sostituisci(punto, "notecopertureassVuotoCorpo");
			doc.write("notecopertureassVuotoCorpo" );
		}
		sostituisci(punto, "notecopertureassVuotoEnd");
		doc.write("notecopertureassVuotoEnd" );


	}
	/**
	 * Blank personal-care grid with five labelled rows of seven empty columns, and three legend
	 * rows with each column's own points. It also writes an empty Totale row, unchecked reason
	 * boxes and an empty operator/date line. When stmpAll is false it adds the notes box;
	 * otherwise the blank environment page carries it.
	 */
	private void stampaSchedaPersoneVuoto(mergeDocument doc, boolean interruzione, boolean stmpAll)
	{
		String punto = MioNome+".stampaSchedaPersone ";
		Hashtable htxt = new Hashtable();
		InfoPersone[] listaInfoPersone = null;

		// true whenever another sheet was printed first, so this grid starts on a new page.
		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}


		listaInfoPersone = new InfoPersone[5];
		listaInfoPersone[0] = new InfoPersone("Bisogno ", "bisogno");
		listaInfoPersone[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "a");
		listaInfoPersone[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "b");
		listaInfoPersone[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "c");
		listaInfoPersone[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","d");

    	String valore = "";
    	try {

	        sostituisci(punto, "TabpersoInit");
  	        doc.write("TabpersoInit" );

    		try
    		{
	    		for (int i=0; i<listaInfoPersone.length; i++) {
				   	InfoPersone infoPersone = listaInfoPersone[i];

				   	htxt.put("#descrbis#",infoPersone.getEtichetta());

			      valore = "";
				  	htxt.put("#Alzata#",valore);

			      valore = "";
				  	htxt.put("#Mattina#",valore);

			  		valore = "";
				  	htxt.put("#Pranzo#",valore);

			  		valore = "";
				  	htxt.put("#Pomerig#",valore);

			      valore = "";
				  	htxt.put("#Cena#",valore);

			      valore = "";
				  	htxt.put("#Rimess#",valore);

			      valore = "";
				  	htxt.put("#Notte#",valore);

		        doc.writeSostituisci("TabpersoCorpoNoTotale" , htxt);
        	}


        // Each legend column shows its own points for level k. For k = 1 the seven columns print
        // 1, 0,5, 1, 0,5, 1, 0,5, 0,5.
        for (int k=0; k<3; k++) {
          htxt.put("#descrbis#",arrStrBisoDesc[k]);
          htxt.put("#Alzata#",arrStrBisoVal_0709[k]);
          htxt.put("#Mattina#",arrStrBisoVal_1011[k]);
          htxt.put("#Pranzo#",arrStrBisoVal_1213[k]);
          htxt.put("#Pomerig#",arrStrBisoVal_1418[k]);
          htxt.put("#Cena#",arrStrBisoVal_1920[k]);
          htxt.put("#Rimess#",arrStrBisoVal_2122[k]);
          htxt.put("#Notte#",arrStrBisoVal_2306[k]);

          doc.writeSostituisci("TabpersoCorpoNoTotale_K" , htxt);
        }

    	   // Empty Totale row, including #totale#, in the TabpersoCorpo section that the data
    	   // version uses for the computed totals.
    	   htxt.put("#descrbis#","Totale");
      	 htxt.put("#Alzata#","");
    	   htxt.put("#Mattina#","");
         htxt.put("#Pranzo#","");
         htxt.put("#Pomerig#","");
         htxt.put("#Cena#","");
         htxt.put("#Rimess#","");
         htxt.put("#Notte#","");

         htxt.put("#totale#","");

	          doc.writeSostituisci("TabpersoCorpo" , htxt);
          } catch(Exception e) {
            stampaEccezione (punto+"Errore nell'estrazione dei dati>"+e.getMessage()+"<");
          }

          // This table's box placeholders are named after the flag columns (#pers_carenza#,
          // #pers_opposizione# and so on). The #bis_ns# names are cleared as well, and both sets
          // go to TabpersoFine.
          String key = "pers_carenza";
		    htxt.put("#"+key+"#","");

			key = "pers_opposizione";
	        htxt.put("#"+key+"#","");

			key = "pers_altro";
	        htxt.put("#"+key+"#","");

			key = "pers_stress";
	        htxt.put("#"+key+"#","");

			key = "pers_avvicend";
	        htxt.put("#"+key+"#","");

            htxt.put("#bis_ns0#","");
            htxt.put("#bis_ns1#","");
            htxt.put("#bis_ns2#","");


  				  sostituisci(punto, "TabpersoFine");
	          doc.writeSostituisci("TabpersoFine" , htxt);

          inserisciInfoDatatempo(null, doc);


        // With stmpAll the notes box comes later, from stampaSchedaCuraAmbienteVuota, so it is
        // written here only for a standalone personal-care sheet.
        if (!stmpAll)
        {
                htxt.put("#descrNote#", "NOTE relative alle CURA DIRETTA DELLA PERSONA");
                sostituisci(punto, "notecopertureassVuoto");
                doc.writeSostituisci("notecopertureassVuoto" , htxt);

                for (int i=0;i<NUMERO_RIGHE_TEXTAREA;i++)
                {
                    sostituisci(punto, "notecopertureassVuotoCorpo");
                    doc.write("notecopertureassVuotoCorpo" );
                }
                sostituisci(punto, "notecopertureassVuotoEnd");
                doc.write("notecopertureassVuotoEnd" );



            return ;
        }

	      } catch(Exception ex) {
		    stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	      }


	}


  /**
   * Data version of the two-column environment/relations page that follows the personal-care sheet
   * when stmpAll holds. It reads the environment and relations rows chosen by dataScheda or by
   * tempoT with the newest date. rPers is the record returned by stampaSchedaPersone and
   * contributes only its note.
   */
  private void stampaSchedaCuraAmbiente(ISASConnection dbc, mergeDocument doc, ISASRecord rPers) {
    String punto = MioNome+".stampaSchedaCuraAmbiente ";
    Hashtable htxt = new Hashtable();


    sostituisci(punto, "Tabpersoca");
    doc.write("Tabpersoca");

                htxt.put("#tipoSERVIZIO#","CURA DELL'AMBIENTE DI VITA");
                sostituisci(punto, "TabpersocaStr", htxt);
                doc.writeSostituisci("TabpersocaStr" , htxt);


    InfoPersone[] linPersoneAmbiente = new InfoPersone[5];
    InfoPersone[] linPersoneRelazione = new InfoPersone[5];

    linPersoneAmbiente[0] = new InfoPersone("Bisogno ", "amb_bisogno");
    linPersoneAmbiente[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "amb_a");
    linPersoneAmbiente[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "amb_b");
    linPersoneAmbiente[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "amb_c");
    linPersoneAmbiente[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","amb_d");

    linPersoneRelazione[0] = new InfoPersone("Bisogno ", "rel_bisogno");
    linPersoneRelazione[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "rel_a");
    linPersoneRelazione[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "rel_b");
    linPersoneRelazione[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "rel_c");
    linPersoneRelazione[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","rel_d");


    //Adesso creo la query
    String mysel = " ";
    // Same row choice as stampaSchedaCuraAmbienteCvt: the exact date, or the newest date for this
    // folder and tempoT.
    if (valida(dataScheda))
      mysel = " SELECT sva.* FROM sc_valsoc_ambiente sva WHERE sva.n_cartella = "+nCartella+" AND sva.data = "+dataScheda  ;
    else
      mysel = " SELECT sva.* FROM sc_valsoc_ambiente sva WHERE sva.n_cartella = "+nCartella+" AND sva.tempo_t = "+tempoT  +
              " AND sva.data in ( SELECT MAX(svaa.data) FROM sc_valsoc_ambiente svaa WHERE svaa.n_cartella = sva.n_cartella "+
              " AND svaa.tempo_t = sva.tempo_t )" ;

    ISASRecord dbScValsocAmbiente = null;
    String valore = "";
    try {
      System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<\n");
      dbScValsocAmbiente = dbc.readRecord(mysel);
      if (dbScValsocAmbiente != null)
      {

        for (int i=0; i<linPersoneAmbiente.length; i++) {
          InfoPersone infoPersone = linPersoneAmbiente[i];

          valore = ISASUtil.getValoreStringa(dbScValsocAmbiente, infoPersone.getCampoDb());
          if (i == 0)
          {
            // Row 0 prints Si for 1 and No otherwise; the other rows print the stored value as
            // text.
            valore = getValoreSiNo1o0(dbScValsocAmbiente, infoPersone.getCampoDb());
          }
          htxt.put("#tipoass#",infoPersone.getEtichetta());
          htxt.put("#valass#",valore);

          sostituisci(punto, "TabpersocaStrCorpo", htxt);
          doc.writeSostituisci("TabpersocaStrCorpo" , htxt);

        }



        for (int k=0; k<3; k++) { // legenda dei valori del bisogno
          htxt.put("#tipoass#",arrStrBisoDesc[k]);
          htxt.put("#valass#",arrStrBisoVal_0[k]);

          doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
        }
        // amb_vabcd 1-3 selects the total row's points from arrStrBisoVal_0. A different value
        // throws, and the catch skips the total row and the operator header.
        valore = ISASUtil.getValoreStringa(dbScValsocAmbiente, "amb_vabcd");

        htxt.put("#tipoass#","");
        htxt.put("#valass#",arrStrBisoVal_0[Integer.parseInt(valore)-1]);

        doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);

        inserisciInfoDatatempoCura(dbScValsocAmbiente, doc);

      }
      else
      {
        // No environment row: the column shows the no-data section instead of its rows.
        htxt.put("#tipoSERVIZIO#","NON CI SONO DATI PER LA SCALA ASSISTENZA AMBIENTE");
        sostituisci(punto, "TabpersocaStrNODATI",htxt);
        doc.writeSostituisci("TabpersocaStrNODATI" , htxt);

      }

    }catch(Exception ex) {
      stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
    }

    // The environment column's boxes are filled before its end section is written, so they belong
    // to the first column.
    String key= "amb_carenza";
    htxt.put("#bis_ns0#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));
    key= "amb_opposizione";
    htxt.put("#bis_ns1#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));
    key= "amb_altro";
    htxt.put("#bis_ns2#",ceccato(ISASUtil.getValoreStringa(dbScValsocAmbiente, key)));


    sostituisci(punto, "TabpersocaStrFine");
    doc.writeSostituisci("TabpersocaStrFine" , htxt);

    sostituisci(punto, "Tabpersoca2colonnaStart");
    doc.write("Tabpersoca2colonnaStart");

    htxt.put("#tipoSERVIZIO#","RELAZIONI E ATTIVITA\' DI SOCIALIZZAZIONE");
    sostituisci(punto, "TabpersocaStr", htxt);
    doc.writeSostituisci("TabpersocaStr" , htxt);


    // mysel is reused for the relations query, with the same exact-date or newest-date rule.
    if (valida(dataScheda))
      mysel = " SELECT sca.* FROM sc_valsoc_relazioni sca  WHERE sca.n_cartella = "+nCartella+" AND sca.data = "+dataScheda ;
    else
      mysel = " SELECT sca.* FROM sc_valsoc_relazioni sca  WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t = "+tempoT +
              " AND sca.data in (SELECT MAX(sps.data) from sc_valsoc_relazioni sps WHERE sps.tempo_t =  "+tempoT+" and sps.n_cartella = "+nCartella+" ) " ;


    ISASRecord dbScValsocRelazioni  = null;
    try {
      System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<");
      dbScValsocRelazioni = dbc.readRecord(mysel);
      if (dbScValsocRelazioni != null)
      {

        // The loop runs to linPersoneAmbiente.length while reading linPersoneRelazione; both
        // arrays have five entries.
        for (int i=0; i<linPersoneAmbiente.length; i++) {
          InfoPersone infoPersone = linPersoneRelazione[i];

          valore = ISASUtil.getValoreStringa(dbScValsocRelazioni, infoPersone.getCampoDb());
          if (i == 0)
          {
            valore = getValoreSiNo1o0(dbScValsocRelazioni, infoPersone.getCampoDb());
          }
          htxt.put("#tipoass#",infoPersone.getEtichetta());
          htxt.put("#valass#",valore);

          sostituisci(punto, "TabpersocaStrCorpo", htxt);
          doc.writeSostituisci("TabpersocaStrCorpo" , htxt);

        }

        for (int k=0; k<3; k++) { // legenda dei valori del bisogno
          htxt.put("#tipoass#",arrStrBisoDesc[k]);
          htxt.put("#valass#",arrStrBisoVal_0[k]);

          doc.writeSostituisci("TabpersocaStrSingCorpo_K" , htxt);
        }


        // rel_vabcd 1-3 picks the relations total from arrStrBisoVal_0 in the same way as the
        // environment column.
        valore = ISASUtil.getValoreStringa(dbScValsocRelazioni, "rel_vabcd");

        htxt.put("#tipoass#","");
        htxt.put("#valass#",arrStrBisoVal_0[Integer.parseInt(valore)-1]);

        doc.writeSostituisci("TabpersocaStrSingCorpo" , htxt);


        inserisciInfoDatatempoCura(dbScValsocRelazioni, doc);

      }
      else
      {
        htxt.put("#tipoSERVIZIO#","NON CI SONO DATI PER LA SCALA ASSISTENZA RELAZIONI");
        sostituisci(punto, "TabpersocaStrNODATI",htxt);
        doc.writeSostituisci("TabpersocaStrNODATI" , htxt);
      }

    }catch(Exception ex) {
        ex.printStackTrace();
      stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
    }


     // Boxes for the relations column; they overwrite the environment values in the shared map,
     // which were already written.
     key= "rel_carenza";
    htxt.put("#bis_ns0#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));
    key= "rel_opposizione";
    htxt.put("#bis_ns1#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));
    key= "rel_altro";
    htxt.put("#bis_ns2#",ceccato(ISASUtil.getValoreStringa(dbScValsocRelazioni, key)));


 sostituisci(punto, "TabpersocaStrFine");
 doc.writeSostituisci("TabpersocaStrFine" , htxt);


 sostituisci(punto, "Tabpersoca2colonnaEnd");
 doc.write("Tabpersoca2colonnaEnd" );

    // The shared notes box is written when at least one of the three records exists, after a page
    // break. Notes are joined as persona, then environment, then relations, with no separator; for
    // example A, B and C give ABC.
    if ( (dbScValsocAmbiente != null ) ||
         (dbScValsocRelazioni != null ) ||
         (rPers != null ) )
    {

      doc.write("break");

		htxt.put("#descrNote#", "NOTE relative alla COPERTURA ASSISTENZIALE");
        String note = "";
        if (rPers != null)
        {
            note += ISASUtil.getValoreStringa(rPers, "note");
        }
        if (dbScValsocAmbiente != null)
        {
            note += ISASUtil.getValoreStringa(dbScValsocAmbiente, "amb_note");
        }
        if (dbScValsocRelazioni != null)
        {
            note += ISASUtil.getValoreStringa(dbScValsocRelazioni, "rel_note");
        }
		htxt.put("#note#", note);
		sostituisci(punto, "notecopertureass");
		doc.writeSostituisci("notecopertureass" , htxt);
    }




  }

	/**
	 * Summary page. It reads scores from the newest sc_valsoc_adeamb, sc_cbi, sc_valsoc_persona,
	 * sc_valsoc_ambiente and sc_valsoc_relazioni rows of the folder, each chosen by newest date
	 * alone, without dataScheda or tempoT. It then reads the history row chosen by dataScheda or
	 * by newest date and marks the home-care and option boxes.
	 */
	private void stampaSchedaSintesi(ISASConnection dbc, mergeDocument doc, boolean interruzione)
	{
		String punto = MioNome+".stampaSchedaSintesi ";
		Hashtable htxt = new Hashtable();

		// true when called after the notes page, so the summary always starts on a new page.
		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}


		//Adesso creo la query
		String mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.data in "+
					" ( SELECT MAX(sva.data) FROM sc_valsoc_adeamb sva " +
				    " WHERE sva.n_cartella = sca.n_cartella)";
		ISASRecord dbScValsocAdeamb = null;
		try
		{
			dbScValsocAdeamb = dbc.readRecord(mysel);

			queryStampa(punto,mysel);
			// calcolaTotale shows .... when a score column is blank or absent, otherwise the
			// stored text unchanged.
			String totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "rete_totale"));
			htxt.put("#valretasste#",totale);

			totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "valeco_totale"));
			htxt.put("#valcodibas#",totale);

			totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_totale"));
			htxt.put("#valretabi#",totale);

  		totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "punteggio"));
			htxt.put("#valtot#",totale);

			// Partial not-evaluable flags for the rete and conabi areas; S or s prints Non
			// valutabile.
			boolean nonVal = getValoreSN(dbScValsocAdeamb,"rete_parz_nonvalut");
			htxt.put("#nonvalretasste_d#",(nonVal) ? "Non valutabile" : "");

			nonVal = getValoreSN(dbScValsocAdeamb,"conabi_parz_nonvalut");
			htxt.put("#nonvalretabi_d#",(nonVal) ? "Non valutabile" : "");

      totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "rete_parziale"));
      htxt.put("#valretasste_d#",totale);

      totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_parziale"));
      htxt.put("#valretabi_d#",totale);

      totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocAdeamb, "punteggio_dom"));
      htxt.put("#valtot_d#",totale);


      // numNonVal counts how many of the three areas (rete, valeco, conabi) are flagged S. Only
      // when all three are flagged is the overall score marked Non valutabile; two flags print
      // nothing for the total.
      int numNonVal = 0;
      nonVal = getValoreSN(dbScValsocAdeamb,"rete_nonvalut");
      if (nonVal)
        numNonVal ++;

      htxt.put("#nonvalretasste#",(nonVal) ? "Non valutabile" : "");

			nonVal = getValoreSN(dbScValsocAdeamb,"valeco_nonvalut");
      if (nonVal)
        numNonVal ++;

			htxt.put("#nonvalcodibas#",(nonVal) ? "Non valutabile" : "");

			nonVal = getValoreSN(dbScValsocAdeamb,"conabi_nonvalut");
      if (nonVal)
        numNonVal ++;

			htxt.put("#nonvalretabi#",(nonVal) ? "Non valutabile" : "");

      nonVal = numNonVal == 3;

  		htxt.put("#nonvalRettot#",(nonVal) ? "Non valutabile" : "");

     	mysel = " SELECT cbi.* FROM sc_cbi cbi WHERE cbi.n_cartella = "+nCartella+" AND cbi.data in "+
          " ( SELECT MAX(sci.data) FROM sc_cbi sci WHERE sci.n_cartella = cbi.n_cartella)";
			queryStampa(punto,mysel);
		  ISASRecord dbScCbi = dbc.readRecord(mysel);
			totale = calcolaTotale(ISASUtil.getValoreStringa(dbScCbi, "cbi_punt"));;
			htxt.put("#valcbi#",totale);

			mysel =   " SELECT scp.* FROM sc_valsoc_persona scp WHERE scp.n_cartella = "+nCartella+" AND scp.data in "+
					" ( SELECT MAX(sp.data) FROM sc_valsoc_persona sp " +
					" WHERE sp.n_cartella = scp.n_cartella)";

			ISASRecord dbScValsocPersona = dbc.readRecord(mysel);
      int numero = getValoreIntero(dbScValsocPersona, "indice_abcd");
 			// indice_abcd is shown with one decimal digit, for example 57 prints 5,7. A missing
 			// value reads as -1 and prints 0.
 			totale = calcolaDiv10(numero);;
  		htxt.put("#valcuraper#",totale);


      mysel =   " SELECT sva.* FROM sc_valsoc_ambiente sva WHERE sva.n_cartella = "+nCartella+" AND sva.data in "+
            " ( SELECT MAX(svaa.data) FROM sc_valsoc_ambiente svaa WHERE svaa.n_cartella = sva.n_cartella)";
      queryStampa(punto,mysel);
			ISASRecord dbScAmbiente = dbc.readRecord(mysel);
      totale = calcolaTotale(ISASUtil.getValoreStringa(dbScAmbiente, "amb_indice_abcd"));
  		htxt.put("#valcurambvit#",totale);

      mysel = " SELECT sca.* FROM sc_valsoc_relazioni sca  WHERE sca.n_cartella = "+nCartella+" AND sca.data in "+
              " (SELECT MAX(sps.data) from sc_valsoc_relazioni sps WHERE " +
              " sps.n_cartella = "+nCartella+" ) " ;

      ISASRecord dbScValsocRelazioni  = null;
			queryStampa(punto,mysel);
      dbScValsocRelazioni = dbc.readRecord(mysel);
			totale = calcolaTotale(ISASUtil.getValoreStringa(dbScValsocRelazioni, "rel_indice_abcd"));
  		htxt.put("#valretass#",totale);


			sostituisci(punto, "sintesiValsoc", htxt);
			doc.writeSostituisci("sintesiValsoc" , htxt);

	  } catch(Exception ex) {
			// An exception anywhere above skips the whole sintesiValsoc section; the history part
			// below still runs.
			stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
		}


	    ISASRecord recStorico = null;
	    try {
        // The history row follows the report date when one was given, otherwise the newest history
        // row of the folder.
        if (valida(dataScheda))
          mysel = " SELECT svs.* FROM sc_valsoc_storia svs WHERE svs.n_cartella = "+nCartella+" AND svs.data = "+dataScheda ;
        else
          mysel = " SELECT svs.* FROM sc_valsoc_storia svs WHERE svs.n_cartella = "+nCartella+" AND svs.data in "+
              	  " ( SELECT MAX(svst.data) FROM sc_valsoc_storia svst "+
               	  " WHERE svst.n_cartella = svs.n_cartella)";


          recStorico = dbc.readRecord(mysel);

    	    String valoreCheck = ISASUtil.getValoreStringa(recStorico, "assistenza_domiciliare");;

				String valA="";
				String valP="";
				String valN="";

    	    // assistenza_domiciliare 0, 1 or 2 puts an x in the N, P or A box respectively; any
    	    // other value leaves all three empty.
    	    if ( uguale(valoreCheck, "0") )
				{
				  valN = "x";
				}
    	    if ( uguale(valoreCheck, "1") )
				{
				  valP = "x";
				}
    		if ( uguale(valoreCheck, "2") )
				{
				  valA = "x";
				}

    	    htxt.put("#gslA#",valA);
    	    htxt.put("#gslP#",valP);
    	    htxt.put("#gslN#",valN);


    		// consapevolezza and collaborazione are stored 0-based and marked in the nea and stp
    		// three-option grids. A missing value reads as -1 and marks no cell.
    		Hashtable datiParziali = calcolaValore(recStorico, "consapevolezza", 3, "nea", true);
			 	htxt.putAll(datiParziali);

    		datiParziali = calcolaValore(recStorico, "collaborazione", 3, "stp", true);
				htxt.putAll(datiParziali);
	    } catch(Exception ex) {
		    stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	    }

		// With no history row, the base section is replaced by its no-data version and no
		// operator/date line is written.
		if (recStorico != null)
		{
			sostituisci(punto, "sintesiValsocBase");
	    	doc.writeSostituisci("sintesiValsocBase" , htxt);

		    inserisciInfoDatatempo(recStorico, doc);

		}
		else
		{
			sostituisci(punto, "sintesiValsocBase");
    		doc.write("sintesiValsocBaseNoDati" );
		}
	}


  /**
   * Returns the stored text when it has any non-blank character, otherwise DEFAULT_VALORE_TOTALE;
   * for example an empty score prints .... and 12 prints 12.
   */
  private String calcolaTotale(String valoreString) {
    String totale = DEFAULT_VALORE_TOTALE;
    if (valida(valoreString))
      totale = valoreString;

    return totale;
  }




  /**
   * History-notes page. After an optional page break and the NoteValsoc heading, it writes either
   * NUMERO_RIGHE_TEXTAREA empty lines with an empty operator line (blank template) or the stored
   * storia text with the row's operator and date. When no row exists it writes a no-data section
   * instead.
   */
  private void stampaSchedaSintesi(ISASConnection dbc, mergeDocument doc, boolean interruzione, boolean templateVuoto)
	{
		String punto = MioNome+".stampaSchedaSintesi ";
		Hashtable htxt = new Hashtable();

		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}

        sostituisci(punto, "NoteValsoc");
	    doc.write("NoteValsoc");


        // The query is built before the template check but is used only on the data path.
        String mysel = "";
        if (valida(dataScheda))
          mysel = " SELECT svs.* FROM sc_valsoc_storia svs WHERE svs.n_cartella = "+nCartella+" AND svs.data = "+dataScheda ;
        else
          mysel = " SELECT svs.* FROM sc_valsoc_storia svs WHERE svs.n_cartella = "+nCartella+" AND svs.data in " +
                  " ( SELECT MAX(svst.data) FROM sc_valsoc_storia svst "+
                  " WHERE svst.n_cartella = svs.n_cartella)";


		// The blank template returns early, so no database read is made for it.
		if (templateVuoto)
		{
				htxt.put("#titnote#","");

				sostituisci(punto, "NoteValsocSto",htxt);
	    		doc.writeSostituisci("NoteValsocSto" , htxt);

				for (int j=0;j<NUMERO_RIGHE_TEXTAREA;j++)
				{
					sostituisci(punto, "NoteValsocStoCorpoVuoto", htxt);
					doc.writeSostituisci("NoteValsocStoCorpoVuoto" , htxt);
				}


                sostituisci(punto, "NoteValsocStoEnd",htxt);
	    		doc.write("NoteValsocStoEnd");

				inserisciInfoDatatempo(null, doc);
				return;
		}


		ISASRecord dbScValsocStorico = null;

		try
		{
			System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<");
			dbScValsocStorico = dbc.readRecord(mysel);
			if (dbScValsocStorico != null)
			{
				htxt.put("#titnote#","");

				sostituisci(punto, "NoteValsocSto",htxt);
	    		doc.writeSostituisci("NoteValsocSto" , htxt);

				// The whole storia text goes into one placeholder of the body section.
				htxt.put("#descrNote#",ISASUtil.getValoreStringa(dbScValsocStorico, "storia"));
				sostituisci(punto, "NoteValsocStoCorpo", htxt);
	    		doc.writeSostituisci("NoteValsocStoCorpo" , htxt);

				sostituisci(punto, "NoteValsocStoEnd", htxt);
	    		doc.write("NoteValsocStoEnd" );

				inserisciInfoDatatempo(dbScValsocStorico, doc);
			}
			else
			{
				sostituisci(punto, "NoteValsocCorpoNoDati");
	    		doc.write("NoteValsocCorpoNoDati" );
			}
	  }	catch(Exception ex) {
			stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	  }
	}


	/**
	 * Personal-care grid from one sc_valsoc_persona row: five rows by seven columns, a legend, a
	 * Totale row from the per-column levels and indice_abcd, the reason boxes, the operator line
	 * and, for a standalone sheet, the notes. Returns the record (or null) so the combined notes
	 * on the environment page can use it.
	 */
	private ISASRecord stampaSchedaPersone(ISASConnection dbc, mergeDocument doc, boolean interruzione, boolean stmpAll)
	{
		String punto = MioNome+".stampaSchedaPersone ";
		Hashtable htxt = new Hashtable();
		InfoPersone[] listaInfoPersone = null;

		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}

    // Column suffixes in the order of the seven template columns. A field name is the row prefix
    // followed by the suffix, so row c in the third column reads c1213.
    String[] campodb ={"0709","1011","1213","1418","1920","2122","2306"};
    String[] totali = {"indice_a","indice_abc","indice_abcd"};

    listaInfoPersone = new InfoPersone[5];
    listaInfoPersone[0] = new InfoPersone("Bisogno ", "bisogno");
    listaInfoPersone[1] = new InfoPersone("Assistenza fornita da familiare (gg/sett)", "a");
    listaInfoPersone[2] = new InfoPersone("Assistenza fornita da volontario (gg/sett)", "b");
    listaInfoPersone[3] = new InfoPersone("Assistenza fornita da personale a pagamento (gg/sett)", "c");
    listaInfoPersone[4] = new InfoPersone("Assistenza fornita dal servizio pubblico (gg/sett)","d");

    String mysel = " ";
    // With no date, the subquery's correlation on tempo_t picks the newest date among this
    // folder's rows with the same tempo_t as the outer row, and tempoT fixes that value.
    if (valida(dataScheda))
      mysel = " SELECT scp.* FROM sc_valsoc_persona scp WHERE scp.n_cartella = "+nCartella+" AND scp.data = "+dataScheda  ;
    else
      mysel = " SELECT scp.* FROM sc_valsoc_persona scp WHERE scp.n_cartella = "+nCartella+" AND scp.tempo_t = "+tempoT  +
              " AND scp.data in ( SELECT MAX(sp.data) FROM sc_valsoc_persona sp "+
			        " WHERE sp.n_cartella = scp.n_cartella AND scp.tempo_t = sp.tempo_t)"   ;

			stampa(punto+" Query>"+mysel+"<");

		 	ISASRecord dbScValsocPersona = null;
		 	int tot = 0;
		 	String valore = "";
		 	String campodbRead = "";
			try {
				queryStampa(punto,mysel);
    			dbScValsocPersona = dbc.readRecord(mysel);
        if (dbScValsocPersona != null)
        {
          sostituisci(punto, "TabpersoInit");
          doc.write("TabpersoInit" );

    			try
    			{
					for (int i=0; i<listaInfoPersone.length; i++)
					{
				      InfoPersone infoPersone = listaInfoPersone[i];
						htxt.put("#descrbis#",infoPersone.getEtichetta());
            // j restarts at 0 for each row, so the seven reads walk campodb from the first suffix
            // to the last.
            int j=0;

            campodbRead =  infoPersone.getCampoDb()+campodb[j++];
					   	valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              // Only the bisogno row is turned into Si for 1 and No for anything else; rows a to d
              // print the stored value as text.
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Alzata#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Mattina#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Pranzo#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Pomerig#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Cena#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Rimess#",valore);

                        campodbRead =  infoPersone.getCampoDb()+campodb[j++];
			    		valore = ISASUtil.getValoreStringa(dbScValsocPersona, campodbRead);
              if (i == 0)
                valore = getValoreSiNo1o0(dbScValsocPersona, campodbRead,"No","Si") ;
						  htxt.put("#Notte#",valore);


		            doc.writeSostituisci("TabpersoCorpoNoTotale" , htxt);
					}


        for (int k=0; k<3; k++) {
          htxt.put("#descrbis#",arrStrBisoDesc[k]);
          htxt.put("#Alzata#",arrStrBisoVal_0709[k]);
          htxt.put("#Mattina#",arrStrBisoVal_1011[k]);
          htxt.put("#Pranzo#",arrStrBisoVal_1213[k]);
          htxt.put("#Pomerig#",arrStrBisoVal_1418[k]);
          htxt.put("#Cena#",arrStrBisoVal_1920[k]);
          htxt.put("#Rimess#",arrStrBisoVal_2122[k]);
          htxt.put("#Notte#",arrStrBisoVal_2306[k]);

          doc.writeSostituisci("TabpersoCorpoNoTotale_K" , htxt);
        }

    	   // Totale row: vabcd<suffix> holds a level 1-3 that picks that column's points at index
    	   // v-1, for example vabcd0709 = 1 prints 2. A blank or out-of-range level throws; the
    	   // catch then skips the whole TabpersoCorpo row, and the closing section still follows.
    	   htxt.put("#descrbis#","Totale");

    	  valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd0709");
        htxt.put("#Alzata#",arrStrBisoVal_0709[Integer.parseInt(valore)-1]);


    	  valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd1011");
        htxt.put("#Mattina#",arrStrBisoVal_1011[Integer.parseInt(valore)-1]);

        valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd1213");
    	  htxt.put("#Pranzo#",arrStrBisoVal_1213[Integer.parseInt(valore)-1]);

        valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd1418");
    	  htxt.put("#Pomerig#",arrStrBisoVal_1418[Integer.parseInt(valore)-1]);

        valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd1920");
    	  htxt.put("#Cena#",arrStrBisoVal_1920[Integer.parseInt(valore)-1]);

        valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd2122");
    	  htxt.put("#Rimess#",arrStrBisoVal_2122[Integer.parseInt(valore)-1]);

        valore = ISASUtil.getValoreStringa(dbScValsocPersona, "vabcd2306");
    	  htxt.put("#Notte#",arrStrBisoVal_2306[Integer.parseInt(valore)-1]);

        // #totale# is indice_abcd shown with one decimal through calcolaDiv10, for example 35
        // prints 3,5.
        int numero = getValoreIntero(dbScValsocPersona, "indice_abcd");
    	  valore = calcolaDiv10(numero);;
    	  htxt.put("#totale#",valore);

        doc.writeSostituisci("TabpersoCorpo" , htxt);
      } catch(Exception e) {
        stampaEccezione (punto+"Errore nell'estrazione dei dati>"+e.getMessage()+"<");
      }

        // These boxes run only when a row was found. Each shows x when its flag column is S or s.
        String key = "pers_carenza";
        htxt.put("#"+key+"#",ceccato(ISASUtil.getValoreStringa(dbScValsocPersona, key)));

        key = "pers_opposizione";
        htxt.put("#"+key+"#",ceccato(ISASUtil.getValoreStringa(dbScValsocPersona, key)));

        key = "pers_altro";
        htxt.put("#"+key+"#",ceccato(ISASUtil.getValoreStringa(dbScValsocPersona, key)));

        key = "pers_stress";
        htxt.put("#"+key+"#",ceccato(ISASUtil.getValoreStringa(dbScValsocPersona, key)));

        key = "pers_avvicend";
        htxt.put("#"+key+"#",ceccato(ISASUtil.getValoreStringa(dbScValsocPersona, key)));


        sostituisci(punto, "TabpersoFine");
	          doc.writeSostituisci("TabpersoFine" , htxt);

          // Operator and date of the persona row, written after the grid closes.
          inserisciInfoDatatempo(dbScValsocPersona, doc);
        }//if (dbScValsocPersona != null)
        else
        {
          // No row: only the no-data start section is written, with no grid, boxes or operator
          // line.
          sostituisci(punto, "TabpersoInitNODATI");
          doc.write("TabpersoInitNODATI" );
        }

        // Notes for a standalone sheet; with stmpAll this note is merged into the combined box by
        // stampaSchedaCuraAmbiente.
        if ((dbScValsocPersona != null) && (!stmpAll))
        {
                htxt.put("#descrNote#", "NOTE relative alle CURA DIRETTA DELLA PERSONA");
                htxt.put("#note#",ISASUtil.getValoreStringa(dbScValsocPersona, "note"));

                sostituisci(punto, "notecopertureass");
                doc.writeSostituisci("notecopertureass" , htxt);
        }

	      } catch(Exception ex) {
		    stampaEccezione (punto+"Errore estrazione dati "+ex.getMessage()+"<");
	      }

        return dbScValsocPersona;

	}
	/**
	 * Returns x for a non-blank S or s and an empty string for any other value, used to tick the
	 * need-reason boxes.
	 */
	private String ceccato(String valore) {

		String ceck = "";
		if (ISASUtil.valida(valore) && valore.equalsIgnoreCase("S"))
				ceck = "x";

		return ceck;
	}
	/**
	 * Maps an integer field 1, 2 or 3 to val1, val2 or val3. Any other value, including -1 for a
	 * missing field, returns an empty string.
	 */
	private String decodifica(ISASRecord dbrecord, String keyValue, String val1, String val2, String val3) {

		String punto = MioNome+".decodifica ";
		String restituisco = "";
		int numero = getValoreIntero(dbrecord, keyValue);

	  switch (numero) {

	  	case 1:
				restituisco = val1;
				break;
	  	case 2:
				restituisco = val2;
				break;
	  	case 3:
				restituisco = val3;
				break;
		}

		stampaValoriRitorno(punto,"valore>"+numero+"<\n"+
		          "Resti>"+restituisco+"<");
		return restituisco;
	}



	/**
	 * Splits a score held in tenths into units and tenths with a comma: 57 prints 5,7 and 120
	 * prints 12,0. Zero, negative values and the -1 used for missing fields print 0.
	 */
	private String calcolaDiv10(int numero) {

		int restNumero=0;
		int divNumero=0;

		if (numero >0)
		{
			divNumero = numero/10;
			restNumero = numero%10;

			return divNumero+","+restNumero;
		}
		return "0";
	}
	/**
	 * Writes the operator/date header of a care table from the record's data_test and nome. Both
	 * branches use the same calls; a null record gives an empty date because getValoreString
	 * returns an empty string for it.
	 */
	private void inserisciInfoDatatempoCura(ISASRecord dbrecord, mergeDocument doc) {
		String punto = MioNome+".inserisciInfoDatatempoCura ";
		Hashtable htxt = new Hashtable();

		if (dbrecord == null)
		{
			htxt.put("#datatest#",getdataFromDb(dbrecord,"data_test"));
	    htxt.put("#nome#",ISASUtil.getValoreStringa(dbrecord,"nome"));
		}
		else
		{
			htxt.put("#datatest#",getdataFromDb(dbrecord,"data_test"));
	    htxt.put("#nome#",ISASUtil.getValoreStringa(dbrecord,"nome"));
		}


    sostituisci(punto, "TabpersocaStrCorpoIntestazione", htxt);
    doc.writeSostituisci("TabpersocaStrCorpoIntestazione" , htxt);


	}

	/**
	 * Writes the infoDataTempo line. A null record gives an empty date and name; otherwise
	 * data_test is shown as day/month/year and nome as stored.
	 */
	private void inserisciInfoDatatempo(ISASRecord dbrecord, mergeDocument doc) {
		String punto =MioNome+ "inserisciInfoDatatempo";
		Hashtable htxt = new Hashtable();

		if (dbrecord == null)
		{
			htxt.put("#datatest#","");
    		htxt.put("#nome#","");
		}
		else
		{
			htxt.put("#datatest#",getdataFromDb(dbrecord,"data_test"));
    		htxt.put("#nome#",ISASUtil.getValoreStringa(dbrecord,"nome"));
		}

        sostituisci(punto, "infoDataTempo", htxt);
        doc.writeSostituisci("infoDataTempo" , htxt);


	}

    /**
     * Adequacy grid of economic and housing items in the newer layout. With vuotoTemplate it
     * writes every option cell unmarked and all totals empty, then an empty operator line.
     * Otherwise it reads the sc_valsoc_adeamb row chosen by dataScheda or by tempoT with the
     * newest date, and marks the stored answer of each item with x.
     */
    private void stampaSchedaAdeambNew(ISASConnection dbc, mergeDocument doc, boolean vuotoTemplate) {
        String punto = MioNome + ".stampaSchedaAdeambNew ";
        Hashtable htxt = new Hashtable();

        String mysel = "";
       Hashtable datiParziali = null;
        if (vuotoTemplate) {

          // The counts give the number of option cells per item. pa and pc use the 1-based
          // builder, the rest the 0-based one; the boolean chooses whether labels after the first
          // are printed as negatives.
          datiParziali = calcolaValoreMaggioreVuoto( 5, "pa",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreMaggioreVuoto( 4, "pc",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "fc",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "fnc",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "f",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 5, "sa",false);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "ra",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "ma",false);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "sad",false);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "iac",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "ia",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 3, "saf",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "cad",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "mca",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "sia",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 2, "csa",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "casis",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 5, "bsi",true);
          htxt.putAll(datiParziali);

          datiParziali = calcolaValoreVuoto( 4, "cia",true);
          htxt.putAll(datiParziali);


          htxt.put("#valecbas#","");
          htxt.put("#valecondab#","");

          htxt.put("#valRetass#","");
          htxt.put("#valRetecom#","");
          htxt.put("#valRetabi#","");
          htxt.put("#valRettot#","");

          htxt.put("#nonvalRetass#","");
          htxt.put("#nonvalRetecom#","");
          htxt.put("#nonvalRetabi#","");
          htxt.put("#nonvalRettot#","");

          sostituisci(punto, "schadembstart",htxt);
          doc.writeSostituisci("schadembstart" , htxt);

          inserisciInfoDatatempo(null,doc);
          return;
        }
        // Same row choice as the other adeamb readers: exact date, or the newest date for this
        // folder and tempoT.
        if (valida(dataScheda))
          mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.data = "+dataScheda  ;
        else
          mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t= "+tempoT  +
              " AND sca.data in ( SELECT MAX(sva.data) FROM sc_valsoc_adeamb sva " +
              " WHERE sva.n_cartella = sca.n_cartella AND sva.tempo_t = sca.tempo_t)" ;
        stampa(punto+" Query>"+mysel+"<\n");

        ISASRecord dbScValsocAdeamb = null;
        try {
          System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<");
          dbScValsocAdeamb = dbc.readRecord(mysel);
          if (dbScValsocAdeamb != null)
          {

            // valeco_assistito and valeco_coniuge are stored 1-based and read with
            // calcolaValoreMaggiore; the other items are stored 0-based and read with
            // calcolaValore. For example valeco_assistito = 3 marks #vpa2#, and valeco_figli = 3
            // marks #vf3#.
            datiParziali = calcolaValoreMaggiore( dbScValsocAdeamb, "valeco_assistito", 5, "pa",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValoreMaggiore( dbScValsocAdeamb, "valeco_coniuge", 4, "pc",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_conviventi", 2, "fc",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_nonconviventi", 2, "fnc",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_figli", 4, "f",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_sitabi", 5, "sa",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_benefici", 4, "ra",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_affitto", 2, "ma",false);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_spese", 4, "sad",false);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_altriimm", 2, "iac",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "indennita", 4, "ia",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_assistente", 3, "saf",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_assistito", 2, "cad",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_clima", 2, "mca",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_igienici", 2, "sia",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_struttura", 2, "csa",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_isolata", 4, "casis",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_barriere", 5, "bsi",true);
            htxt.putAll(datiParziali);

            datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_condigi", 4, "cia",true);
            htxt.putAll(datiParziali);

            // #valecbas# and #valRetecom# both take valeco_totale, and #valecondab# and
            // #valRetabi# both take conabi_totale, so each total can appear in two places of the
            // template.
            htxt.put("#valecbas#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "valeco_totale"));
            htxt.put("#valecondab#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_totale"));


            htxt.put("#valRetass#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "rete_totale"));
            htxt.put("#valRetecom#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "valeco_totale"));
            htxt.put("#valRetabi#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_totale"));
            htxt.put("#valRettot#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "punteggio"));

            // Counts the areas flagged as not evaluable; all three flags, and only then, mark the
            // overall score Non valutabile.
            int numNonVal = 0 ;
            boolean nonVal = getValoreSN(dbScValsocAdeamb,"rete_nonvalut");
            if (nonVal)
            numNonVal ++;

            htxt.put("#nonvalRetass#",(nonVal) ? "Non valutabile" : "");

            nonVal = getValoreSN(dbScValsocAdeamb,"valeco_nonvalut");
            if (nonVal)
            numNonVal ++;

            htxt.put("#nonvalRetecom#",(nonVal) ? "Non valutabile" : "");

            nonVal = getValoreSN(dbScValsocAdeamb,"conabi_nonvalut");
            if (nonVal)
            numNonVal ++;

            htxt.put("#nonvalRetabi#",(nonVal) ? "Non valutabile" : "");

            nonVal = numNonVal == 3;
            htxt.put("#nonvalRettot#",(nonVal) ? "Non valutabile" : "");


            sostituisci(punto, "schadembstart",htxt);
            doc.writeSostituisci("schadembstart" , htxt);


            inserisciInfoDatatempo(dbScValsocAdeamb, doc);
          }
          else
          {
            // No row: the section is written with an empty map, so none of its placeholders get a
            // value from this method, and no operator line follows.
            sostituisci(punto, "schadembstart",htxt);
            doc.writeSostituisci("schadembstart" , htxt);
          }

        }catch(Exception ex) {
          stampaEccezione (punto+"Errore estrazione dati da cartella"+ex.getMessage()+"<");
        }

    }
	/**
	 * Older adequacy grid: same flow as stampaSchedaAdeambNew but without the figli and sitabi
	 * items. It also has fewer option cells for ra, sad, ia, saf, casis, bsi and cia.
	 */
	private void stampaSchedaAdeamb(ISASConnection dbc, mergeDocument doc, boolean vuotoTemplate)
	{
	  String punto = MioNome+".stampaSchedaAdeamb ";
	  Hashtable htxt = new Hashtable();

	  String mysel = "";
      Hashtable datiParziali = null;
	  if (vuotoTemplate)
	  {

		datiParziali = calcolaValoreMaggioreVuoto( 5, "pa",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreMaggioreVuoto( 4, "pc",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "fc",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "fnc",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "ra",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "ma",false);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 3, "sad",false);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "iac",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "ia",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "saf",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "cad",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "mca",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "sia",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "csa",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "casis",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 3, "bsi",true);
		htxt.putAll(datiParziali);

		datiParziali = calcolaValoreVuoto( 2, "cia",true);
		htxt.putAll(datiParziali);


      htxt.put("#valecbas#","");
      htxt.put("#valecondab#","");

      htxt.put("#valRetass#","");
      htxt.put("#valRetecom#","");
      htxt.put("#valRetabi#","");
      htxt.put("#valRettot#","");

      htxt.put("#nonvalRetass#","");
      htxt.put("#nonvalRetecom#","");
      htxt.put("#nonvalRetabi#","");
      htxt.put("#nonvalRettot#","");

      sostituisci(punto, "schadembstart",htxt);
	  doc.writeSostituisci("schadembstart" , htxt);

      inserisciInfoDatatempo(null,doc);

	  return;
	}
	// Exact date when given, otherwise the newest date for this folder and tempoT.
	if (valida(dataScheda))
	  mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.data = "+dataScheda  ;
	else
	  mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t= "+tempoT  +
	          " AND sca.data in ( SELECT MAX(sva.data) FROM sc_valsoc_adeamb sva " +
			  " WHERE sva.n_cartella = sca.n_cartella AND sva.tempo_t = sca.tempo_t)" ;


	ISASRecord dbScValsocAdeamb = null;
	try {
	  System.out.println(punto+"\nQuery da eseguire\n>"+mysel+"<");
	  dbScValsocAdeamb = dbc.readRecord(mysel);
	  if (dbScValsocAdeamb != null)
	  {

		  // valeco_assistito and valeco_coniuge are 1-based (calcolaValoreMaggiore); the remaining
		  // items are 0-based (calcolaValore).
		  datiParziali = calcolaValoreMaggiore( dbScValsocAdeamb, "valeco_assistito", 5, "pa",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValoreMaggiore( dbScValsocAdeamb, "valeco_coniuge", 4, "pc",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_conviventi", 2, "fc",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_nonconviventi", 2, "fnc",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_benefici", 2, "ra",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_affitto", 2, "ma",false);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_spese", 3, "sad",false);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "valeco_altriimm", 2, "iac",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "indennita", 2, "ia",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_assistente", 2, "saf",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_assistito", 2, "cad",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_clima", 2, "mca",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_igienici", 2, "sia",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_struttura", 2, "csa",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_isolata", 2, "casis",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_barriere", 3, "bsi",true);
		  htxt.putAll(datiParziali);

		  datiParziali = calcolaValore( dbScValsocAdeamb, "conabi_condigi", 2, "cia",true);
		  htxt.putAll(datiParziali);


        htxt.put("#valecbas#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "valeco_totale"));
        htxt.put("#valecondab#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_totale"));


        htxt.put("#valRetass#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "rete_totale"));
        htxt.put("#valRetecom#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "valeco_totale"));
        htxt.put("#valRetabi#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "conabi_totale"));
        htxt.put("#valRettot#", ISASUtil.getValoreStringa(dbScValsocAdeamb, "punteggio"));

        // Overall score is marked Non valutabile only when the rete, valeco and conabi flags are
        // all S.
        int numNonVal = 0 ;
        boolean nonVal = getValoreSN(dbScValsocAdeamb,"rete_nonvalut");
        if (nonVal)
          numNonVal ++;

        htxt.put("#nonvalRetass#",(nonVal) ? "Non valutabile" : "");

        nonVal = getValoreSN(dbScValsocAdeamb,"valeco_nonvalut");
        if (nonVal)
          numNonVal ++;

        htxt.put("#nonvalRetecom#",(nonVal) ? "Non valutabile" : "");

        nonVal = getValoreSN(dbScValsocAdeamb,"conabi_nonvalut");
        if (nonVal)
          numNonVal ++;

        htxt.put("#nonvalRetabi#",(nonVal) ? "Non valutabile" : "");

        nonVal = numNonVal == 3;
        htxt.put("#nonvalRettot#",(nonVal) ? "Non valutabile" : "");


		  sostituisci(punto, "schadembstart",htxt);
		  doc.writeSostituisci("schadembstart" , htxt);


		  inserisciInfoDatatempo(dbScValsocAdeamb, doc);
	  }
	  else
	  {
		// No row: the section is written with an empty map and no operator line.
		sostituisci(punto, "schadembstart",htxt);
		doc.writeSostituisci("schadembstart" , htxt);
	  }

	}catch(Exception ex) {
	stampaEccezione (punto+"Errore estrazione dati da cartella"+ex.getMessage()+"<");
	}
}


	/**
	 * Blank option grid for items stored 1-based. Keys #v<tag>0# to #v<tag>(lunghezza-1)# get a
	 * blank mark, and #<tag>i# gets the label i. With valoriPositivi false every label after the
	 * first gets a minus sign, so lunghezza 3 gives 0, -1, -2.
	 */
	private Hashtable calcolaValoreMaggioreVuoto( int lunghezza, String valEtich, boolean valoriPositivi)
	{
		String punto = MioNome+"calcolaValoreMaggioreVuoto ";

		Hashtable datiletti = new Hashtable();
		for (int i=1; i<=lunghezza; i++) {

			datiletti.put("#v"+valEtich+(i-1)+"#"," ");
			datiletti.put("#"+valEtich+(i-1)+"#", (valoriPositivi || (i<=1) ? "" : "-")+(i-1));

		}

	    stampaValoriRitorno(punto, "Hastable calcolata\n\t>"+datiletti+"<");
		return datiletti;
	}


	/**
	 * Blank option grid for items stored 0-based: every mark #v<tag>i# is a space. The label for
	 * cell i is built from i-1, with a minus sign in front when valoriPositivi is false and i is
	 * at least 1.
	 */
	private Hashtable calcolaValoreVuoto( int lunghezza, String valEtich, boolean valoriPositivi)
	{
		String punto = MioNome+"calcolaValoreVuoto ";

		Hashtable datiletti = new Hashtable();
		for (int i=0; i<lunghezza; i++) {

			datiletti.put("#v"+valEtich+i+"#"," ");
			datiletti.put("#"+valEtich+i+"#", (valoriPositivi || i<1 ? "" : "-")+(i-1));

		}

	    stampaValoriRitorno(punto, "Hastable calcolata\n\t>"+datiletti+"<");
		return datiletti;
	}
	/**
	 * Option grid for an item stored 0-based: the cell whose index equals the stored value gets x,
	 * the others a space. A missing or non-numeric value reads as -1 and marks no cell; for
	 * example indennita = 2 with four cells marks #via2#. Labels are built from i-1, with a minus
	 * sign when valoriPositivi is false and i is above 1.
	 */
	private Hashtable calcolaValore(ISASRecord dbRecord, String keyValue, int lunghezza, String valEtich, boolean valoriPositivi)
	{
		String punto = MioNome+"calcolaValore ";

		Hashtable datiletti = new Hashtable();
		int valoreIntero = getValoreIntero(dbRecord, keyValue);
		for (int i=0; i<lunghezza; i++) {

			if (valoreIntero == i)
				datiletti.put("#v"+valEtich+i+"#","x");
			else
				datiletti.put("#v"+valEtich+i+"#"," ");

			datiletti.put("#"+valEtich+i+"#", (valoriPositivi || i<=1 ? "" : "-")+(i-1));

		}

	    stampaValoriRitorno(punto, "keyValue>"+keyValue+"<ValoreIntere>"+valoreIntero+"<\n>"+
	                               "Hastable calcolata\n\t>"+datiletti+"<");
		return datiletti;
	}

	/**
	 * Option grid for an item stored 1-based: stored value v marks cell v-1. For example
	 * valeco_coniuge = 4 with four cells marks #vpc3#, while 0 or a missing value marks none.
	 * Labels run 0 to lunghezza-1, negative after the first when valoriPositivi is false.
	 */
	private Hashtable calcolaValoreMaggiore(ISASRecord dbRecord, String keyValue, int lunghezza, String valEtich, boolean valoriPositivi)
	{
		String punto = MioNome+"calcolaValore ";

		Hashtable datiletti = new Hashtable();
		int valoreIntero = getValoreIntero(dbRecord, keyValue);

		for (int i=1; i<=lunghezza; i++) {

			if (valoreIntero == i)
				datiletti.put("#v"+valEtich+(i-1)+"#","x");
			else
				datiletti.put("#v"+valEtich+(i-1)+"#"," ");


			datiletti.put("#"+valEtich+(i-1)+"#", (valoriPositivi || (i <=1)  ? "" : "-")+(i-1));

		}

	    stampaValoriRitorno(punto, "ValoreIntere>"+valoreIntero+"<\n>"+
	                               "Hastable calcolata\n\t>"+datiletti+"<");
		return datiletti;
	}



	/**
	 * Social-assessment sheet: the network table followed by the adequacy grid. A blank template
	 * prints both empty. With data, the adeamb row of the report date (or tempoT with the newest
	 * date) must exist; if it does not, only the no-data section is written and the grid is
	 * skipped. nuovaVersioneDiStampa picks the newer or older variant of both parts.
	 */
	private void stampaSchedaValutazioneSociale(ISASConnection dbc, mergeDocument doc, boolean interruzione, boolean templateVuoto)
	{
		String punto = MioNome+".stampaSchedaValutazioneSociale ";

		ISASRecord esisteRecord = null;

		// true when another sheet came first, so this sheet starts on a new page.
		if (interruzione)
		{
			sostituisci(punto,  "break");
			doc.write("break" );
		}


		//Adesso creo la query
		String mysel = "";

		// The blank path makes no query and leaves esisteRecord null; the templateVuoto test below
		// still lets the blank grid print.
		if (templateVuoto)
    	{
        	sostituisci(punto,  "schvalutazione");
        	doc.write("schvalutazione" );

            if (nuovaVersioneDiStampa)
            {
                vuotaSchedaValutazioneSocialeNew(dbc,doc);
            }
            else
            {
	        	vuotaSchedaValutazioneSociale(dbc,doc);
			}
		}
		else
		{

		// With a date, the row of that exact date; otherwise the newest date among this folder's
		// rows with tempoT.
		if (valida(dataScheda))
		  mysel = " SELECT sva.* FROM sc_valsoc_adeamb sva  WHERE sva.n_cartella = "+nCartella+" AND sva.data = "+dataScheda;
		else
		  mysel = " SELECT sca.* FROM sc_valsoc_adeamb sca  WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t= "+tempoT  +
			      " AND sca.data in ( SELECT MAX(sva.data) "+
				  " FROM sc_valsoc_adeamb sva WHERE sva.n_cartella = sca.n_cartella AND sva.tempo_t = sca.tempo_t)";

    queryStampa(punto,mysel);



	// A failing query is only logged; esisteRecord stays null and the no-data section is written.
	try	{
		esisteRecord = dbc.readRecord(mysel);
	  	}
	    catch(Exception e) {
		  stampaEccezione (punto+" Errore esecuzione query>"+mysel+"<\n Messaggio>"+e.getMessage()+"<");
	  	}


  		if (esisteRecord == null)
  		{
      	sostituisci(punto,  "schvalutazioneNODATI");
      	doc.write("schvalutazioneNODATI" );
  		}
  		else
  		{
		    try
			{
			  sostituisci(punto,  "schvalutazione");
                      doc.write("schvalutazione" );

                      if (nuovaVersioneDiStampa)
                      {

                          // The operator code from the adeamb row selects the configuration that
                          // tells spouse/children kinship codes apart from the other members.
                          String codOperatore = ISASUtil.getValoreStringa(esisteRecord, "cod_operatore");
                          nonVuotaSchedaValutazioneSocialeNew(dbc,doc,codOperatore,esisteRecord);
                      }
                      else
                      {

      			  nonVuotaSchedaValutazioneSociale(dbc,doc);
                  }
 		    } catch(Exception ex) {
			  stampaEccezione (punto+"Errore estrazione dati da cartella"+ex.getMessage()+"<");
		    }

		}
		}
		// The adequacy grid follows the network table only when data exists or a blank template
		// was requested; after the no-data section nothing more is written.
		if ((esisteRecord != null) || (templateVuoto))
        {

            if (nuovaVersioneDiStampa)
            {
                stampaSchedaAdeambNew(dbc, doc, templateVuoto);
            }
            else
            {
                stampaSchedaAdeamb(dbc, doc, templateVuoto);
            }
        }
		return ;

}

    /**
     * Newer network table. It prints the spouse/children group, the network subtotal, and then the
     * other members, one row per person with decoded kinship, town, phone and four assessed flags.
     * It counts the flags per value to compute the four column totals, then adds the stored
     * network score. dbrAdeamb is the adeamb row already read by the caller.
     */
    private void nonVuotaSchedaValutazioneSocialeNew(ISASConnection dbc, mergeDocument doc, String codiceOperatore, ISASRecord dbrAdeamb) {
        String punto = MioNome + ".nonVuotaSchedaValutazioneSocialeNew ";
        Hashtable htxt = new Hashtable();

        int totResponsabileSi = 0 ;
        int totResponsabileFiglioUnico =0;
        int totConflittualeSi = 0 ;
        int totAttuaintervSi = 0;
        int totProblematicaSi = 0 ;
        int totAttuaFiglioPartner = 0;
        int totAttuaOccasione = 0;
        int totResponsabileParz = 0 ;
        int totConflittualeParz = 0 ;
        int totAttuaintervParz = 0;
        int totProblematicaParz = 0 ;

        // Two groups from recuperaElementi: index 0 spouse/children, index 1 everyone else. The
        // vector is empty when no rows were found or reading failed.
        Vector elementiReteAssistenziale = recuperaElementi(dbc,codiceOperatore);



        if (elementiReteAssistenziale != null && elementiReteAssistenziale.size() > 0) {
            boolean stampatoPersonaAssistito = false;
            stampa(punto+" \n Elementi>"+elementiReteAssistenziale.size()+"< elementi ");

            for (int index = 0; index < elementiReteAssistenziale.size(); index++) {

                Vector elementi = (Vector) elementiReteAssistenziale.get(index);
                if (index == 0)
                {
                    htxt.put("#TipoConv#", "CONIUGE e FIGLI");
                    sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
                    doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);

                }
                else
                {
                    // The subtotal is written between the two groups, so it closes the
                    // spouse/children part.
                    htxt.put("#puntIACAD#",ISASUtil.getValoreStringa(dbrAdeamb, "rete_parziale"));
                    doc.writeSostituisci("schvalutazioneIacad" , htxt);


                    htxt.put("#TipoConv#", "ALTRI COMPONENTI RETE ASSISTENZIALE(generi, nuore, fratelli, sorelle, nipoti, assistenti familiare, ...)");
                    sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
                    doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);
                }

                for (int i=0;i<elementi.size();i++)
                {
                    ISASRecord dbrElem = (ISASRecord) elementi.get(i);
                    // Convivente prints Si only for the code 1; blank, 0 or anything else prints
                    // No.
                    String strValconvivente = "No";
                    String convivente = ISASUtil.getValoreStringa(dbrElem, "convivente");
                    if (ISASUtil.valida(convivente) && convivente.equals("1"))
                    {
                        strValconvivente = "Si";
                    }
                    String cognome =  ISASUtil.getValoreStringa(dbrElem, "cognome") ;
                    // Surname and name are joined with a space only when the surname is non-blank.
                    cognome += (valida (cognome) ? " " : "") +  ISASUtil.getValoreStringa(dbrElem, "nome") ;
                    String anno_nascita =ISASUtil.getValoreStringa(dbrElem, "anno_nascita");
                    String parentela = ISASUtil.getValoreStringa(dbrElem, "parentela");

                    String tabella = "parent";
                    String condWhere = " CODICE = '"+parentela+"' ";

                    // Kinship and town codes are replaced by their descrizione through one lookup
                    // query each; an unknown code or a failed lookup prints an empty string.
                    parentela = getDecodifica(dbc, tabella, condWhere, "descrizione");

                    String comres = ISASUtil.getValoreStringa(dbrElem, "comres");

                    tabella = "comuni";
                    condWhere = " CODICE = '"+comres+"' ";

                    comres = getDecodifica(dbc, tabella, condWhere, "descrizione");
                    String telefono = ISASUtil.getValoreStringa(dbrElem, "telefono") ;
                    telefono =  valida(telefono) ? "tel. "+telefono : "";

                    String note = ISASUtil.getValoreStringa(dbrElem, "note");
                    // Each flag reads as an int (-1 when missing) and increments the counter for
                    // its value. For example responsabile 1, 2 and 3 feed three different totals,
                    // and other values count nowhere.
                    int responsabile = getValoreIntero(dbrElem, "responsabile");
                    int conflittuale = getValoreIntero(dbrElem, "conflittuale");
                    int attuainterv = getValoreIntero(dbrElem, "attuatore");
                    int problematica = getValoreIntero(dbrElem, "problematica");

                    if (responsabile ==1) totResponsabileSi ++;
                    if (responsabile ==2) totResponsabileParz ++;
                    if (responsabile ==3) totResponsabileFiglioUnico++;

                    if (conflittuale ==1) totConflittualeSi ++;
                    if (conflittuale ==2) totConflittualeParz ++;

                    if (attuainterv ==1) totAttuaintervSi ++;
                    if (attuainterv ==2) totAttuaintervParz ++;
                    if (attuainterv ==3) totAttuaFiglioPartner ++;
                    if (attuainterv ==4) totAttuaOccasione ++;

                    if (problematica ==1) totProblematicaSi ++;
                    if (problematica ==2) totProblematicaParz ++;


                    String valResponsabile = getdecodificaSiNoParziale(responsabile);
                    String valConflittuale = getdecodificaSiNoParziale(conflittuale);
                    String valAttuainterv = getdecodificaSiNoParzialeAttuatore(attuainterv);
                    String valProblematica = getdecodificaSiNoParziale(problematica);



                    htxt.put("#Cognome#",cognome) ;
                    htxt.put("#nascita#",anno_nascita) ;
                    htxt.put("#rapane#",parentela);
                    htxt.put("#conv#", strValconvivente);
                    htxt.put("#Comunedes#",comres);
                    htxt.put("#numtel#",telefono);
                    htxt.put("#note#",note);
                    htxt.put("#respassist#",valResponsabile);
                    htxt.put("#attuainterv#",valAttuainterv);
                    htxt.put("#grvrelaz#",valConflittuale);
                    htxt.put("#grvproblesan#",valProblematica);

                    sostituisci(punto, "schvalutazioneCrp",htxt);
                    doc.writeSostituisci("schvalutazioneCrp" , htxt);
                }
            }

        } else {
            htxt.put("#TipoConv#", "CONIUGE e FIGLI");
            sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
            doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);


            htxt.put("#Cognome#","") ;
            htxt.put("#nascita#","") ;
            htxt.put("#rapane#","");
            htxt.put("#conv#", "");
            htxt.put("#Comunedes#","");
            htxt.put("#numtel#","");
            htxt.put("#note#","");
            htxt.put("#respassist#","");
            htxt.put("#attuainterv#","");

            sostituisci(punto, "schvalutazioneCrp",htxt);
            doc.writeSostituisci("schvalutazioneCrp" , htxt);


            htxt.put("#puntIACAD#","");
            doc.writeSostituisci("schvalutazioneIacad" , htxt);


            htxt.put("#TipoConv#", "ALTRI COMPONENTI RETE ASSISTENZIALE(generi, nuore, fratelli, sorelle, nipoti, assistenti familiare, ...");
            sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
            doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);


            htxt.put("#Cognome#","") ;
            htxt.put("#nascita#","") ;
            htxt.put("#rapane#","");
            htxt.put("#conv#", "");
            htxt.put("#Comunedes#","");
            htxt.put("#numtel#","");
            htxt.put("#note#","");
            htxt.put("#respassist#","");
            htxt.put("#attuainterv#","");

            sostituisci(punto, "schvalutazioneCrp",htxt);
            doc.writeSostituisci("schvalutazioneCrp" , htxt);


            stampa(punto+" \n non ci sono elementi di valutazione assistenziale ");
        }



        // Responsible points are 12 per Si, 6 per Parziale and 4 per sole-child/partner;
        // implementer points are 8, 4, 6 and 2 per option. Both are capped at 20, so one Si and
        // one Parziale give 18, and two Si give 20. Conflict gives -4 if any Si, else 0; health
        // problems give -4 if any Si, else -2 if any Parziale, else 0.
        htxt.put("#totrespassist#",calcolaSomma(totResponsabileSi,totResponsabileParz, totResponsabileFiglioUnico, 12,6,4));
        htxt.put("#totattuainterv#",calcolaSommaAttuatori(totAttuaintervSi,totAttuaintervParz, totAttuaFiglioPartner, totAttuaOccasione, 8,4,6,2));
        htxt.put("#totgrvrelaz#",calcolaTotale(totConflittualeSi,totConflittualeParz, -4,0));
        htxt.put("#totgrvproblesan#",calcolaTotale(totProblematicaSi,totProblematicaParz, -4,-2));

        // The final score is the stored rete_totale, not a sum of the column totals.
        htxt.put("#punt#",ISASUtil.getValoreStringa(dbrAdeamb, "rete_totale"));


        sostituisci(punto, "schvalutazioneEnd",htxt);
        doc.writeSostituisci("schvalutazioneEnd" , htxt);
    }


    /**
     * Reads the network members for the report date (or for tempoT's newest adeamb date) and
     * splits them by kinship code. It returns a vector holding the spouse/children vector and the
     * others vector, or an empty vector when there are no rows or any step fails.
     */
    private Vector recuperaElementi(ISASConnection dbc, String codiceOperatore) {
        String punto = MioNome + "recuperaElementi ";
        stampa(punto+"Inizio con dati>"+codiceOperatore+" ");
        Vector vElemnti = new Vector();
        Vector vConiugi = new Vector();
        Vector vNonConiugi = new Vector();
        ISASCursor dbcur = null;

        try {
            // COD_FIGLI_CONIU is read from the configuration for this operator code and holds the
            // kinship codes treated as spouse or children.
            Hashtable h_conf = EveUtils.leggiConf(dbc, codiceOperatore, new String[]{"COD_FIGLI_CONIU"});
            String codFigliConiuge = (String) h_conf.get("COD_FIGLI_CONIU");
            String parent = null;

            String sel = getSelReteAssist(dbc);
            stampa(punto+" Query>"+sel+"< \n");

            dbcur = dbc.startCursor(sel);

            if (dbcur != null && dbcur.getDimension() > 0) {
                while (dbcur.next()) {

                    ISASRecord dbr_1 = dbcur.getRecord();
                    if (dbr_1 != null) {
                        // Adds *_desc fields to the row. A flag code outside 0-4 or not numeric
                        // throws, which ends the loop before either group is added, so the method
                        // returns an empty vector.
                        decodValCheckBox(dbr_1);

                        dbr_1.put("comres_desc", ISASUtil.getDecode(dbc, "comuni", "codice", ISASUtil.getValoreStringa(dbr_1, "comres"), "descrizione"));
                        dbr_1.put("parentela_desc", ISASUtil.getDecode(dbc, "parent", "codice", ISASUtil.getValoreStringa(dbr_1, "parentela"), "descrizione"));

                        parent = (String) dbr_1.get("parentela");

                        // separa coniuge e figli dagli altri componenti della rete
                        if (parent != null && codFigliConiuge != null && codFigliConiuge.trim().indexOf(parent.trim()) != -1) {
                            vConiugi.addElement(dbr_1);
                        } else {
                            vNonConiugi.addElement(dbr_1);
                        }
                    }
                }
                // The two groups are added only after every row has been read, so a partial read
                // never returns just one group.
                dbcur.close();
                vElemnti.add(vConiugi);
                vElemnti.add(vNonConiugi);
            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally{
            // The cursor is closed again here on every path; close errors are printed and ignored.
            if (dbcur != null) {
                try {
                    dbcur.close();
                } catch(DBSQLException err_SQL) {
                    err_SQL.printStackTrace();
                }catch(DBMisuseException err_DB) {
                    err_DB.printStackTrace();
                } catch (ISASMisuseException e) {
                    e.printStackTrace();
                }
            }
        }



        stampa(punto+" elementi recuperati vConiugi>"+((vConiugi != null) ? vConiugi.size()+"" : "no elementi ")+
                "< vNonConiugi>"+((vNonConiugi != null) ? vNonConiugi.size()+"" : "no elementi ")  );
        return vElemnti;
    }

    /**
     * Adds a readable *_desc copy of each check-box field of a network row; exceptions from
     * getValCheckBox propagate to the caller.
     */
    private void decodValCheckBox(ISASRecord dbr) throws Exception
    {

        getValCheckBox(dbr, "convivente");
        getValCheckBox(dbr, "responsabile");
        getValCheckBox(dbr, "attuatore");
        getValCheckBox(dbr, "conflittuale");
        getValCheckBox(dbr, "problematica");
        getValCheckBox(dbr, "eta_avanzata");
        getValCheckBox(dbr, "elevata_distanza");
        getValCheckBox(dbr, "altre_figure");

    }

    /**
     * Maps code 0-4 to No, Si, Parziale, Figlio unico o coniuge/partner solo or Occasionale, and
     * stores the text in <field>_desc. A missing or blank field stores a single space. A
     * non-numeric code or a value outside 0-4 throws.
     */
    private void getValCheckBox(ISASRecord dbr, String nmFld) throws Exception {

        String [] arrValCB = {"No","Si","Parziale","Figlio unico o coniuge/partner solo","Occasionale"};
        String val =" ";
        String cod = null;
        if (dbr.get(nmFld) !=null)
            cod = dbr.get(nmFld).toString();

        if (cod != null && !cod.trim().equals(""))
        {
            val = arrValCB[Integer.parseInt(cod)];
        }

        dbr.put(nmFld + "_desc", val);
    }

    /**
     * Network members for the report date. Without a date, the members dated on the newest
     * sc_valsoc_adeamb date for this folder and tempoT. Rows are ordered by convivente, then
     * surname and name.
     */
    private String getSelReteAssist(ISASConnection dbc) {
        String query = "";
        if (valida(dataScheda))
          query = "  Select scr.* from sc_valsoc_rete scr where n_cartella = "+nCartella+ " and scr.data = "+dataScheda;
        else
        {
          query  = "  Select scr.* from sc_valsoc_rete scr where n_cartella = "+nCartella+" and scr.data in ( SELECT MAX(sva.data) FROM sc_valsoc_adeamb sva " +
              " WHERE sva.n_cartella = scr.n_cartella AND sva.tempo_t = "+tempoT+" )";

        }


        query += " ORDER BY convivente, cognome, nome";
        return query;
    }


    /**
     * Blank newer network table: eight empty rows, with the spouse/children heading before row 0
     * and, before row 4, an empty subtotal and the other-members heading. It ends with empty
     * totals and score.
     */
    private void vuotaSchedaValutazioneSocialeNew(ISASConnection dbc, mergeDocument doc) {
        String punto = MioNome + ".vuotaSchedaValutazioneSocialeNew ";
        Hashtable htxt = new Hashtable();

          for ( int i = 0; i < LUNGHEZZA_TABELLA_RETE_NEW; i++)
          {
            if (i == 0)
            {
              htxt.put("#TipoConv#", "CONIUGE e FIGLI");
              sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
              doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);

            }
            if (i == 4)
            {
              htxt.put("#puntIACAD#","");
              doc.writeSostituisci("schvalutazioneIacad" , htxt);


              htxt.put("#TipoConv#", "ALTRI COMPONENTI RETE ASSISTENZIALE(generi, nuore, fratelli, sorelle, nipoti, assistenti familiare, ...)");
              sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
              doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);

            }


            htxt.put("#Cognome#","") ;
            htxt.put("#nascita#","") ;
            htxt.put("#rapane#","");
            htxt.put("#Comunedes#","");
            htxt.put("#numtel#","");
            htxt.put("#note#","");
            htxt.put("#respassist#","");
            htxt.put("#conv#","");
            htxt.put("#attuainterv#","");
            htxt.put("#grvrelaz#","");
            htxt.put("#grvproblesan#","");

            sostituisci(punto, "schvalutazioneCrp",htxt);
            doc.writeSostituisci("schvalutazioneCrp" , htxt);

          }

        htxt.put("#totrespassist#","");
        htxt.put("#totattuainterv#","");
        htxt.put("#totgrvrelaz#","");
        htxt.put("#totgrvproblesan#","");

        htxt.put("#punt#","");

        sostituisci(punto, "schvalutazioneEnd",htxt);
        doc.writeSostituisci("schvalutazioneEnd" , htxt);
   }

	/**
	 * Blank older network table: the Persona assistita line, then 12 empty rows (i from 0 to
	 * LUNGHEZZA_TABELLA_RETE inclusive). CONVIVENTI is inserted before row 0 and NON CONVIVENTI
	 * before row 6, followed by empty totals and score.
	 */
	private void vuotaSchedaValutazioneSociale(ISASConnection dbc, mergeDocument doc)
	{
		String punto = MioNome+".vuotaSchedaValutazioneSociale ";
		Hashtable htxt = new Hashtable();

		String tipoConv = "";

		  for ( int i = 0; i <= LUNGHEZZA_TABELLA_RETE; i++)
		  {
		    if (i == 0)
		    {
		      htxt.put("#assitito#","");
		      htxt.put("#descrizione#","Persona assistita");
		      sostituisci(punto, "schvalutazioneCrpInt",htxt);
		      doc.writeSostituisci("schvalutazioneCrpInt" , htxt);
		    }

		    if ((i == LINEA_CONVIVENZA) || (i == LINEA_NON_CONVIVENZA) )
		    {

		      if (i == LINEA_CONVIVENZA)
		      {
		        tipoConv = "CONVIVENTI";
		      }
		      else if (i == LINEA_NON_CONVIVENZA)
		      {
		        tipoConv = "NON CONVIVENTI";
		      }

		      htxt.put("#TipoConv#",tipoConv);
		      sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
		      doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);

		    }


				String cognome =   "" ;
				String anno_nascita = "";
				String parentela = "";;
				String comres =  "";;
				comres = "";
				String telefono =  "";;
				String note =   "" ;
				String valResponsabile =   "" ;
				String valConflittuale =   "" ;
				String valAttuainterv =   "" ;
				String valProblematica =   "" ;


					htxt.put("#Cognome#",cognome) ;
					htxt.put("#nascita#",anno_nascita) ;
					htxt.put("#rapane#",parentela);
					htxt.put("#Comunedes#",comres);
					htxt.put("#numtel#",telefono);
					htxt.put("#note#",note);
	                        htxt.put("#respassist#",valResponsabile);

	                        htxt.put("#attuainterv#",valAttuainterv);

					htxt.put("#grvrelaz#",valConflittuale);
					htxt.put("#grvproblesan#",valProblematica);

					sostituisci(punto, "schvalutazioneCrp",htxt);
        			doc.writeSostituisci("schvalutazioneCrp" , htxt);
		}



		htxt.put("#totrespassist#","");
                htxt.put("#totattuainterv#","");

		htxt.put("#totgrvrelaz#","");
		htxt.put("#totgrvproblesan#","");

		htxt.put("#punt#","");

		sostituisci(punto, "schvalutazioneEnd",htxt);
		doc.writeSostituisci("schvalutazioneEnd" , htxt);
    }






   /**
    * Older network table from the database. It prints the assisted person's line once, a heading
    * the first time each cohabitation value appears, and then one row per member with the four
    * assessed flags. The totals are computed as in the newer version. Query and cursor failures
    * are thrown to the caller, which logs them.
    */
   private void nonVuotaSchedaValutazioneSociale(ISASConnection dbc, mergeDocument doc) throws DBSQLException, DBMisuseException, ISASMisuseException, ISASPermissionDeniedException {
		String punto = MioNome+".nonVuotaSchedaValutazioneSociale ";
		String mysel = "";
		Hashtable htxt = new Hashtable();

	    int totResponsabileSi = 0 ;
            int totConflittualeSi = 0 ;
            int totAttuaintervSi = 0;
	    int totProblematicaSi = 0 ;
	    int totResponsabileParz = 0 ;
            int totConflittualeParz = 0 ;
            int totAttuaintervParz = 0;
	    int totProblematicaParz = 0 ;

        ISASRecord dbAdeamb = null;
		// The member query uses the report date, or else the newest adeamb date for tempoT, and
		// orders rows by convivente, surname and name.
		if (valida(dataScheda))
		  mysel = "  Select scr.* from sc_valsoc_rete scr where n_cartella = "+nCartella+ " and scr.data = "+dataScheda+" ORDER BY convivente, cognome, nome";
		else
		  mysel  = "  Select scr.* from sc_valsoc_rete scr where n_cartella = "+nCartella+" and scr.data in ( SELECT MAX(sva.data) FROM sc_valsoc_adeamb sva " +
                  " WHERE sva.n_cartella = scr.n_cartella AND sva.tempo_t = "+tempoT+" ) ORDER BY convivente, cognome, nome";

		queryStampa(punto,mysel);
		ISASCursor isasCus = dbc.startCursor(mysel);

    if (valida(dataScheda))
      mysel = " SELECT sca.*  FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.data = "+dataScheda  ;
    else
      mysel  = " SELECT sca.*  FROM sc_valsoc_adeamb sca WHERE sca.n_cartella = "+nCartella+" AND sca.tempo_t= "+tempoT+
	              " AND sca.data in ( SELECT MAX(sva.data) "+
	                " FROM sc_valsoc_adeamb sva WHERE sva.n_cartella = sca.n_cartella AND sva.tempo_t = sca.tempo_t)" ;

    // The adeamb row supplies assresp for the first line and rete_totale for the final score.
    dbAdeamb = dbc.readRecord(mysel);

        queryStampa(punto,mysel);
		ISASRecord dbtxt = null;

		int totResponsabileFiglioUnico = 0;
		int totAttuaFiglioPartner = 0;
        int totAttuaOccasione = 0;

		boolean stampatoPersonaAssistito = false;
		boolean stampatoConvivente = false;
		boolean stampatoNonConvivente = false;

		while(isasCus.next())
		{
		   dbtxt = isasCus.getRecord();
		   // The Persona assistita line is written once, with the first member row, and shows
		   // assresp decoded as No, Si, Parziale or the sole-child text. With no member rows
		   // neither it nor any heading appears.
		   if (!stampatoPersonaAssistito)
		   {
		   	stampatoPersonaAssistito = true;

				String cognome =  "Persona assistita" ;
                                int assRespo = getValoreIntero(dbAdeamb, "assresp");

				htxt.put("#assitito#",getdecodificaSiNoParziale(assRespo));
				htxt.put("#descrizione#",cognome);
				sostituisci(punto, "schvalutazioneCrpInt",htxt);
        		doc.writeSostituisci("schvalutazioneCrpInt" , htxt);
   		   }


		   String convivente = ISASUtil.getValoreStringa(dbtxt, "convivente");
		   // Rows arrive ordered by convivente, so the 0 rows (NON CONVIVENTI) come before the 1
		   // rows (CONVIVENTI). Each heading is written at most once, and a row with any other
		   // value gets no heading.
		   if ((!stampatoConvivente && uguale(convivente, "1")) ||
		       (!stampatoNonConvivente && uguale(convivente, "0")) )
		   {
		   	stampatoPersonaAssistito = true;

				String tipoConv = "";
				if (uguale(convivente, "1"))
				{
					tipoConv = "CONVIVENTI";
					stampatoConvivente = true;
				}
				else if (uguale(convivente, "0"))
				{
					tipoConv = "NON CONVIVENTI";
					stampatoNonConvivente = true;
				}

				htxt.put("#TipoConv#",tipoConv);
				sostituisci(punto, "schvalutazioneCrpConNoc",htxt);
	      		doc.writeSostituisci("schvalutazioneCrpConNoc" , htxt);

   		   }


				String cognome =  ISASUtil.getValoreStringa(dbtxt, "cognome") ;
				cognome += (valida (cognome) ? " " : "") +  ISASUtil.getValoreStringa(dbtxt, "nome") ;
				String anno_nascita = ISASUtil.getValoreStringa(dbtxt, "anno_nascita");
				String parentela = ISASUtil.getValoreStringa(dbtxt, "parentela");
                String tabella = "parent";
                String condWhere = " CODICE = '"+parentela+"' ";
                parentela = getDecodifica(dbc, tabella, condWhere, "descrizione");


				String comres = ISASUtil.getValoreStringa(dbtxt, "comres");
                tabella = "comuni";
                condWhere = " CODICE = '"+comres+"' ";
                comres = getDecodifica(dbc, tabella, condWhere, "descrizione");


				String telefono = ISASUtil.getValoreStringa(dbtxt, "telefono") ;
				telefono =  valida(telefono) ? "tel. "+telefono : "";;

				String note = ISASUtil.getValoreStringa(dbtxt, "note");
				int responsabile = getValoreIntero(dbtxt, "responsabile");
				int conflittuale = getValoreIntero(dbtxt, "conflittuale");
                                int attuainterv = getValoreIntero(dbtxt, "attuatore");
				int problematica = getValoreIntero(dbtxt, "problematica");
				if (responsabile ==1) totResponsabileSi ++;
				if (responsabile ==2) totResponsabileParz ++;
				if (responsabile ==3) totResponsabileFiglioUnico++;

				if (conflittuale ==1) totConflittualeSi ++;
				if (conflittuale ==2) totConflittualeParz ++;

				if (attuainterv ==1) totAttuaintervSi ++;
				if (attuainterv ==2) totAttuaintervParz ++;
                                if (attuainterv ==3) totAttuaFiglioPartner ++;
				if (attuainterv ==4) totAttuaOccasione ++;

				if (problematica ==1) totProblematicaSi ++;
				if (problematica ==2) totProblematicaParz ++;

				String valResponsabile = getdecodificaSiNoParziale(responsabile);
				String valConflittuale = getdecodificaSiNoParziale(conflittuale);
                                String valAttuainterv = getdecodificaSiNoParzialeAttuatore(attuainterv);
				String valProblematica = getdecodificaSiNoParziale(problematica);



					htxt.put("#Cognome#",cognome) ;
					htxt.put("#nascita#",anno_nascita) ;
					htxt.put("#rapane#",parentela);
					htxt.put("#Comunedes#",comres);
					htxt.put("#numtel#",telefono);
					htxt.put("#note#",note);
					htxt.put("#respassist#",valResponsabile);
                                        htxt.put("#attuainterv#",valAttuainterv);
					htxt.put("#grvrelaz#",valConflittuale);
					htxt.put("#grvproblesan#",valProblematica);

					sostituisci(punto, "schvalutazioneCrp",htxt);
        			doc.writeSostituisci("schvalutazioneCrp" , htxt);

		}


    // Same scoring as the newer table: 12/6/4 per responsible answer and 8/4/6/2 per implementer
    // answer, each capped at 20. Conflicts give -4 or 0, and health problems -4, -2 or 0.
    htxt.put("#totrespassist#",calcolaSomma(totResponsabileSi,totResponsabileParz, totResponsabileFiglioUnico, 12,6,4));

    htxt.put("#totattuainterv#",calcolaSommaAttuatori(totAttuaintervSi,totAttuaintervParz, totAttuaFiglioPartner, totAttuaOccasione,
                                                      8,4,6,2));

    htxt.put("#totgrvrelaz#",calcolaTotale(totConflittualeSi,totConflittualeParz, -4,0));
		htxt.put("#totgrvproblesan#",calcolaTotale(totProblematicaSi,totProblematicaParz, -4,-2));

		htxt.put("#punt#", ISASUtil.getValoreStringa(dbAdeamb, "rete_totale"));

		sostituisci(punto, "schvalutazioneEnd",htxt);
        doc.writeSostituisci("schvalutazioneEnd" , htxt);
    }
	/**
	 * Si when the field's text is 1, otherwise No, including when the record or field is missing.
	 */
	private String getValoreSiNo1o0(ISASRecord dbr, String keyValue)
	   {
	   	 String restituisco = "No";
	     String valore = getValoreString(dbr, keyValue);
	     if (valore != null && valore.equalsIgnoreCase("1"))
	       restituisco  = "Si";
	     return restituisco;
	   }



	/**
	 * Same test as the two-argument form, but the caller chooses the texts, as stampaSchedaPersone
	 * does with No and Si.
	 */
	private String getValoreSiNo1o0(ISASRecord dbr, String keyValue,
		String valoreFalse, String valoreTrue)
	   {
	   	 String restituisco = valoreFalse;
	     String valore = getValoreString(dbr, keyValue);
	     if (valore != null && valore.equalsIgnoreCase("1"))
	       restituisco  = valoreTrue;
	     return restituisco;
	   }

	/**
	 * Reads the first row of tabella matching condWhere and returns its keyValue column as text. A
	 * failed query or no match leaves the record null, and getValoreString then returns an empty
	 * string.
	 */
	public String getDecodifica(ISASConnection dbc, String tabella,
		String condWhere, String keyValue) {
		String valore = "";
		String punto = MioNome + "getDecodifica ";
		String query = "SELECT * FROM  " + tabella + " WHERE " + condWhere;
		queryStampa(punto, query);
		ISASRecord dbcur = null;
		try {
			dbcur = dbc.readRecord(query);
		} catch (Exception e) {
			dbcur = null;
			System.out.println(e.getMessage());
		}
		valore = getValoreString(dbcur, keyValue);
		return valore;
	}


	/**
	 * Returns the field as text, or an empty string when the field is null or reading it throws,
	 * which also covers a null record.
	 */
	public String getValoreString(ISASRecord dbr, String keyValue)
	{
	 String punto = MioNome+".getValoreString ";
	 String valore = "";

	 try
	 {
	 Object obj = dbr.get(keyValue);
	 if (obj != null)
	 	valore = ""+obj;
	 }catch(Exception e) {
	 	System.out.println(punto+"Errore nella lettura della proprieta'>"+keyValue+"<\n "+
	 	          "valido>"+(dbr !=null)+"<\n valori>"+((dbr != null ) ? ""+dbr.getHashtable() : "NON VALIDO")+"<");
	 }
	 return valore;
	}
	/**
	 * Returns the field only when it is a Double. A null field gives -1, and any other type makes
	 * the cast throw, which is logged and also gives -1.
	 */
	public double getValoreDouble(ISASRecord dbr, String keyValue)
	{
	 String punto = MioNome+".getValoreIntero ";

	 double numero = -1;
	 Object obj = null;
	 try
	 {
	 	obj = dbr.get(keyValue);
	 	if (obj != null)
	 		numero = (Double)obj ;
	 }catch(Exception e) {
	 	System.out.println(punto+"valore non recuperato>"+keyValue+"\t obj>"+obj+"<");
	 }

	 return numero;

	}
	/**
	 * Parses the field's text as an int: 3 gives 3. A missing field, a null record or text such as
	 * abc or 3.0 gives -1, which callers treat as no answer.
	 */
	public int getValoreIntero(ISASRecord dbr, String keyValue)
	{
	 String punto = MioNome+".getValoreIntero ";

	 int numero = -1;
	 Object obj = null;
	 try
	 {
	 obj = dbr.get(keyValue);
	 if (obj != null)
	 	numero = Integer.parseInt(""+obj);
	 }catch(Exception e) {
	 	System.out.println(punto+"valore non recuperato>"+keyValue+"\t obj>"+obj+"<");
	 }

	 return numero;

	}

	/**
	 * Si when the field is S or s, otherwise No.
	 */
	public String getValoreSiNo(ISASRecord dbr, String keyValue)
	{
	   String restituisco = "No";
	     String valore = getValoreString(dbr, keyValue);
	     if (valore != null && valore.equalsIgnoreCase("S"))
	       restituisco  = "Si";
	     return restituisco;
	}

	/**
	 * true only when the field is S or s; a missing field or record gives false.
	 */
	public boolean getValoreSN(ISASRecord dbr, String keyValue)
	{
	   boolean restituisco = false;
	     String valore = getValoreString(dbr, keyValue);
	     if (valore != null && valore.equalsIgnoreCase("S"))
	       restituisco  = true;
	     return restituisco;
	}




	/**
	 * Today's date as day/month/year for FORMATO_ITALANO_ESTESO or year/month/day for
	 * FORMATO_DB_ESTESO; any other selector returns an empty string.
	 */
	public String getDataAttuale(int tipoFormato){
		String punto = MioNome+"getDataAttuale";
		Date da = new Date();
		String data = "";
		switch (tipoFormato){
			case FORMATO_ITALANO_ESTESO:
				data = fmtFullIta.format(da);
				break;
			case FORMATO_DB_ESTESO:
				data = fmtFulldb.format(da);
				break;

		  }
          System.out.println(punto+"Data>"+data+"<");

		return data;
	}

	/**
	 * Rearranges the first ten characters of a year-first date: 1950-03-21 00:00:00 becomes
	 * 21/03/1950. Text shorter than ten characters, including an empty string, gives an empty
	 * result.
	 */
	public String getdataFromDb(String data)
	{
		String val = "";
		if (data.length() >= 10)
			val = data.substring(8, 10) + "/" + data.substring(5, 7) + "/" +
			      data.substring(0, 4);

		return val;
	}
	/**
	 * Formats a record's date field. A missing record or field yields an empty string, because
	 * getValoreString never returns null.
	 */
	public String getdataFromDb(ISASRecord dbr, String keyValue)
	{
		String data = getValoreString(dbr, keyValue);
		return getdataFromDb(data);
	}


	/**
	 * Today's date through fmtFullIta, as day/month/year with slashes.
	 */
	public String getjdbcDate()
	{
		Date d= new Date();
		SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy");
		return fmtFullIta.format(d);
	}






	/**
	 * Console logging used throughout instead of a logger.
	 */
	public void stampa(String messaggio)
	{
		System.out.println(messaggio);
	}

	public void stampa(String punto, String messaggio)
	{
		System.out.println(punto+messaggio);
	}

	/**
	 * Logs a query with its punto tag before or after it runs.
	 */
	public void queryStampa(String punto, String query)
	{
    System.out.println(punto+"\nQuery>"+query+"<");

	}

	/**
	 * Logs the incoming parameter map under a method tag.
	 */
	public static void inizioDatiMetodo(String punto, Hashtable dati) {
		System.out.println(punto+"\nDATI INIZIO>"+dati+"<");
	}
		/**
		 * Returns the cliente entry of the map, or null when it is absent.
		 */
		public Object getCliente(Hashtable dati)
		{
			return dati.get("cliente");
		}

		/**
		 * Builds a condition fragment by plain concatenation: 7 gives CLIENTE = 7 with a leading
		 * space, and null gives CLIENTE = null.
		 */
		public String creaQuery(Object cliente)
		{
			return " CLIENTE = "+cliente;
		}
		public String creaQuery(Hashtable h)
		{
			return creaQuery(getCliente(h));
		}

    /**
     * Logs an error message with an ERRORE prefix on a new line; callers continue after it.
     */
    public void stampaEccezione(String messaggio)
    {
      stampa("\n ERRORE> "+messaggio);
    }

    public void sostituisci(String punto, String sezione, Hashtable dati)
        {
        }

    public void sostituisci(String punto, String sezione)
    {
    }
    public void stampaValoriRitorno(String punto, String valori)
    {
    }

	/**
	 * Case-insensitive equality that is false whenever either side is null or blank, so two empty
	 * values never match.
	 */
	public boolean uguale(String prima, String seconda) {
		boolean uguali = false;
		 if (valida(prima) && valida(seconda))
         	uguali = prima.equalsIgnoreCase(seconda);
		return uguali;
	}

	/**
	 * true for a non-null string with at least one non-whitespace character.
	 */
	public boolean valida(String prima) {
		if (prima != null && prima.trim().length() > 0)
			return true;
		else
			return false;
		}

	/**
	 * Like valida, but also rejects the literal text null in any case, as request parameters may
	 * carry it.
	 */
	public boolean validaNotNull(String valore) {
		if (valida(valore) && !uguale(valore,"null"))
			return true;
		else
			return false;
		}

	/**
	 * Returns the value unchanged when it is blank, the text null, or parses as a long after
	 * trimming, so 123 with spaces passes. Anything else, such as 12a, throws
	 * IllegalArgumentException naming the parameter.
	 */
	private String verificaNumerico(String nome, String valore) {
		if (validaNotNull(valore)) {
			try {
				Long.parseLong(valore.trim());
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Valore non numerico per " + nome);
			}
		}
		return valore;
	}

	/**
	 * Returns the entry as text; a missing key yields the text null, and a null map is logged and
	 * yields an empty string.
	 */
	public String getValoreStringa(Hashtable hashtable, String key) {

		String valoreLetto = "";
		try
		{
			valoreLetto = ""+hashtable.get(key);
		}
		catch(Exception e)
		{
		 stampaEccezione("Errore nella lettura della key>"+key+"<\n"+
		                 "hashtable>"+hashtable+"<");
		}

		return valoreLetto;
	}

	/**
	 * Substring test, false when either argument is blank; for example admb,pers contains pers.
	 */
	public boolean contiene(String stringaDacontrollare, String valoreinStringa) {
		boolean valoreContenuto = false;
		if (valida(stringaDacontrollare) && valida(valoreinStringa) )
			valoreContenuto = (stringaDacontrollare.indexOf(valoreinStringa)>=0);

		return valoreContenuto;
	}
    /**
     * Implementer score: each count times its points (8 Si, 4 Parziale, 6 sole-child/partner, 2
     * Occasionale in the callers), summed and capped at 20. For example one Si and two Occasionale
     * give 8 + 4 = 12, and three Si give 24, printed as 20.
     */
    private Object calcolaSommaAttuatori(int totAttuaintervSi,
                                    int totAttuaintervParz,
                                    int totAttuaFiglioPartner,
                                    int totAttuaOccasione,
                                    int valoreSi,
                                    int valoreParziale,
                                    int valoreFiglioUnico,
                                    int valoreOccazione) {
        String punto = MioNome + "calcolaSommaAttuatori ";

        int calcResponsabile = 0;
        int totResponsabile = 0;
        int totParziali = 0;
        int totFiglioUnico = 0;
        int totOccasione = 0;

        if (totAttuaintervSi > 0)
            {
                totResponsabile =  valoreSi * totAttuaintervSi;
            }

        if (totAttuaintervParz > 0)
            {
                totParziali =  totAttuaintervParz * valoreParziale;
            }

        if (totAttuaFiglioPartner > 0)
            {
                totFiglioUnico =  totAttuaFiglioPartner * valoreFiglioUnico;

        }

        if (totAttuaOccasione > 0)
            {
                totOccasione =  totAttuaOccasione * valoreOccazione;

        }



            calcResponsabile = totResponsabile + totParziali + totFiglioUnico + totOccasione;

            stampa(punto + " totResponsabile>" + totResponsabile +
                   "<totParziali>" +
                   totParziali + "<totFiglioUnico>" +
                   totFiglioUnico + "<totOccasione>" +
                   totOccasione + "<calcResponsabile>" + calcResponsabile +
                   "<");


            if (calcResponsabile > 20)
                calcResponsabile = 20;

            stampa(punto + " totResponsabile>" + totResponsabile +
                   "<totParziali>" +
                   totParziali + "< totFiglioUnico>" + totFiglioUnico +"<totOccasione>"+totOccasione +"<calcResponsabile>"+ calcResponsabile +"<"+
                                                    "<\ncalcResponsabile>"+ calcResponsabile );

        return calcResponsabile+"";
    }
    /**
     * Responsible score: Si, Parziale and sole-child counts times their points (12, 6 and 4 in the
     * callers), summed and capped at 20. For example one Si and one sole-child give 16, and one Si
     * and two Parziale give 24, printed as 20.
     */
    private String calcolaSomma(int totSi, int totParz, int totRespFiglioUnico, int valoreSi, int valoreParziale, int valoreFiglioUnico) {
        String punto = MioNome+"calcolaSomma ";

        int calcResponsabile = 0;
        int totResponsabile = 0;
        int totParziali = 0;
        int totFiglioUnico = 0;

        if (totSi > 0)
         {
            totResponsabile =  valoreSi * totSi;
         }

        if (totParz > 0)
         {
            totParziali =  totParz * valoreParziale;
         }
        if (totRespFiglioUnico > 0)
         {
            totFiglioUnico =  totRespFiglioUnico * valoreFiglioUnico;

         }


        calcResponsabile = totResponsabile +totParziali + totFiglioUnico;

    stampa(punto+" totResponsabile>"+totResponsabile+"<totParziali>"+totParziali+"<totFiglioUnico>"+totFiglioUnico+"<");


        if (calcResponsabile > 20)
            calcResponsabile = 20;
              stampa(punto+" totSi>"+totSi+"<totParz>"+totParz+"< valoreSi>"+valoreSi+"<valoreParziale>"+  valoreParziale +
                     "<totRespFiglioUnico>"+  totRespFiglioUnico +"<" +"<\ncalcResponsabile>"+ calcResponsabile );

        return calcResponsabile+"";
    }




	/**
	 * Picks one value by priority: valoreSi if any Si was counted, else valoreParziale if any
	 * Parziale, else 0. For example one Si and three Parziale with -4/-2 give -4.
	 */
	private String calcolaTotale(int totSi, int totParz, int valoreSi, int valoreParziale) {
		int calcResponsabile = 0;
		if (totSi > 0)
		{
			calcResponsabile =  valoreSi;
		}
		else if (totParz > 0)
		{
			calcResponsabile =  valoreParziale;
		}

		return calcResponsabile+"";
	}

    /**
     * Writes the layout header with surname, name, folder number, birth date and tax code from the
     * cartella row, plus today's date. The header is written even when the row cannot be read,
     * with only the print date filled.
     */
    private void preparaLayout(mergeDocument md, ISASConnection dbc, String cartella) {
        String punto = MioNome + ".preparaLayout ";

        Hashtable htxt = new Hashtable();

        try {
            String mysel = "SELECT * FROM  cartella WHERE n_cartella = " +
                           cartella;
            ISASRecord dbtxt = dbc.readRecord(mysel);
            System.out.println(punto + "\nQuery da eseguire\n>" + mysel + "<");
            // Fields are concatenated with an empty string, so a null field becomes the text null.
            // For the birth date this is shorter than ten characters and prints empty.
            String nome = dbtxt.get("nome") + "";
            String cognome = dbtxt.get("cognome") + "";
            String dtNascita = dbtxt.get("data_nasc") + "";
            String codFisc = dbtxt.get("cod_fisc") + "";

            htxt.put("#cognome#", cognome);
            htxt.put("#nome#", nome);
            htxt.put("#numerocart#", nCartella);


            htxt.put("#datnasc#", getdataFromDb(dtNascita));
            htxt.put("#codfis#", codFisc);

          stampa(punto+"Valori da stampare>"+cognome+"<nome>"+nome+"<dtNascita>"+dtNascita+"<codFisc>"+codFisc+"<");
        } catch (Exception ex) {
            // A missing cartella row makes the reads above throw; the patient placeholders are
            // then never set.
            stampaEccezione(punto + "Errore estrazione dati da cartella");
        }

        ServerUtility su = new ServerUtility();
        htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));

      stampa(punto+" valori recuperati>"+htxt+"<");
        md.writeSostituisci("layout", htxt);

    }
    /**
     * Text for an implementer code 0-4 (No, Si, Parziale, sole-child/partner, Occasionale); any
     * other code, including -1 for missing, gives an empty string.
     */
    private String getdecodificaSiNoParzialeAttuatore(int attuainterv) {

        String restituisco = "";

        switch (attuainterv) {
        case 0:
            restituisco = "No";
            break;
        case 1:
            restituisco = "Si";
            break;
        case 2:
            restituisco = "Parziale";
            break;
        case 3:
            restituisco = "Figlio unico o coniuge/partner solo";
            break;
        case 4:
            restituisco = "Occasionale";
            break;
        }

        return restituisco;
    }



	/**
	 * Text for codes 0-3 (No, Si, Parziale, sole-child/partner); 4, -1 and any other value give an
	 * empty string.
	 */
	private String getdecodificaSiNoParziale(int scelta) {

		String restituisco = "";

	  switch (scelta) {
	  	case 0:
				restituisco = "No";
				break;
	  	case 1:
				restituisco = "Si";
				break;
	  	case 2:
				restituisco = "Parziale";
				break;
        case 3:
                restituisco = "Figlio unico o coniuge/partner solo";
                break;

		}

		return restituisco;
	}




	/**
	 * x when the field is S or s, otherwise an empty string.
	 */
	private Object getValoreCheck(ISASRecord dbr, String keyValue)
	{
	   String restituisco = "";
	     String valore = getValoreString(dbr, keyValue);
	     if (valore != null && valore.equalsIgnoreCase("S"))
	       restituisco  = "x";
	     return restituisco;

	}

	/**
	 * Returns the map's keys as strings in ascending text order, so 10 sorts before 9.
	 */
	public Enumeration orderedKeys(Hashtable hOrdinare) {
		Enumeration keys  =  hOrdinare.keys();
		Vector temp = new Vector();
		while (keys.hasMoreElements()) {
			temp.addElement(keys.nextElement()+"");
		}
		Collections.sort(temp);
		return temp.elements();
	}

/**
 * Pairs a row label printed in a table with the database column (or column prefix) its value is
 * read from.
 */
class InfoPersone
{
	String etichetta ="";
	String campoDb ="";

	public InfoPersone(String etichetta, String campoDb  )
	{
		setCampoDb(campoDb);
		setEtichetta(etichetta);
	}
	public String getEtichetta()
	{
		return etichetta;
	}

	public void setEtichetta(String etichetta)
	{
		this.etichetta = etichetta;
	}

	public String getCampoDb()
	{
		return campoDb;
	}

	public void setCampoDb(String campoDb)
	{
		this.campoDb = campoDb;
	}

}}
