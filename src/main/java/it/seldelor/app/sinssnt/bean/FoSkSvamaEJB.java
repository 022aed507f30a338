/*
 * Builds a printable assessment document for one patient record from database rows, feeding
 * placeholder tables to a mergeDocument. An entry method logs in, loads patient-wide placeholders
 * once into hDatiGlobali, then walks the page letters; scriviPagine maps each letter to a query
 * and a scriviPagina* writer, which fills "#key#" entries and passes them to writeSostituisci
 * under a section name. When no row is found the data flag turns false and the placeholders are
 * still written, mostly empty, so the page prints as a blank form. The fields tempoT, nmTabSkPuac,
 * paginafamiliare and hDatiGlobali carry state between calls, so tempoT must be set before queries
 * are built and caricaDatiAssistito must run before pages that clone hDatiGlobali.
 */
package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.casi_adrsa.EveUtils;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.Date;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Vector;

public class FoSkSvamaEJB extends SINSSNTConnectionEJB {
	
	/**
	 * Supplies the verbale table name through getNmTabSkPuac, looked up each time a verbale query
	 * is built.
	 */
	private EveUtils eveUtl = new EveUtils();
	/**
	 * Verbale table name, empty until querySvamaVerbaleUVMD or queryVerbale stores it;
	 * scriviPaginaVerbaleUVMD reads it to choose the autosufficiency column, so one of those
	 * queries must run before that page is written.
	 */
	private String nmTabSkPuac = "";
	
	NumberDateFormat ndf = new NumberDateFormat(); 	
	
	/**
	 * Selection mode for the svama queries: -1 matches rows by the requested data_variazione,
	 * while 0 or more picks rows by tempo_t. Only query_svama_dgr2061 assigns it, so the value
	 * persists on the instance between calls.
	 */
	private int tempoT = -1;
	/**
	 * Marks written into check placeholders: SI puts a lower-case x in the chosen box, NO leaves
	 * the box empty.
	 */
	private final String SI="x";
	private final String NO="";
	
	/**
	 * Set true by scriviPaginaFamiliari; the entry loops read it before the next page to write
	 * "finale" and "layout", then reset it.
	 */
	private boolean paginafamiliare=false;
	
	/**
	 * Maps two-digit operator type codes to the labels printed for commission members, built once
	 * when the class loads. A pr_tipo missing from the map makes the lookup in
	 * getDatiCommissioneUVM throw, and that method rethrows.
	 */
	public static final Hashtable HASH_TP_OPER = faiHashTpOper();
	
	/**
	 * Patient-wide placeholders filled by caricaDatiAssistito. Pages that start from a clone of it
	 * print these keys too; Hashtable.clone copies the table, so page-specific puts never reach
	 * this one.
	 */
	private Hashtable hDatiGlobali = new Hashtable();
	
	private Hashtable configuratore(Hashtable htxt, ISASConnection dbc){
		// Adds #ulss# from the configuration text keyed ragione_sociale; any exception during the
		// read leaves #ulss# as an empty string, so the header still prints.
		try{
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);
			htxt.put("#ulss#", (String) dbtxt.get("conf_txt") );

		}
		catch(Exception ex){
			htxt.put("#ulss#", "" );
		}
		return htxt;
	}
	
	private String dataIta(Object campo) {
		// Renders a java.sql.Date as dd/mm/yyyy by cutting up its yyyy-mm-dd text form; null gives
		// an empty string and text of another length is returned unchanged. A value that is not a
		// Date throws ClassCastException, which riempiCampo catches and turns into an empty field.
		String dateita = "";
		if (campo != null) {
			dateita = ((Date) campo) + "";
			if ( dateita.length()==10)
				dateita = dateita.substring(8,10) + "/" +  dateita.substring(5,7)+ "/" +  dateita.substring(0,4);
		}
		return dateita;
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaSocSituazAbitEcon(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills the "socsituazabitecon" section from a svama_soc row: housing check groups, floor
		// number and notes, then the two amounts and the economic check groups. Any failure is
		// rethrown as SQLException naming this method.
		try {
			Hashtable pagina = new Hashtable();
			// With type "S" the stored code is a string parsed as an int; for example
			// soc_abit_godim "3" puts "x" in #abit_godimento3# and empty strings in the other five
			// keys of the 1 to 6 range.
			pagina =  riempiCheck("abit_godimento", dbr, "soc_abit_godim", 1, 6, pagina, dati,"S");
			pagina = riempiCheckSiNo("sfratto", dbr, "soc_abit_sfratto", pagina, dati);
			pagina = riempiCheck("dislocazione", dbr, "soc_abit_disloc", 1,3, pagina, dati,"S");
			pagina = riempiCheck("barriere", dbr, "soc_abit_barriere", 1,3, pagina, dati,"S");
			pagina = riempiCheck("giudiziosint", dbr, "soc_abit_giudizio", 1,3, pagina, dati,"S");
			pagina =  riempiCheckSiNo("ascensore", dbr, "soc_abit_ascens", pagina, dati);
			pagina =  riempiCampo(dbr, "soc_abit_piano","#piano#" , pagina, dati, "I");
			pagina =  riempiCampo(dbr, "soc_abit_note" , "#note_abitativa#",pagina, dati,"S" );
			debugMessage("scriviPaginaSocSituazAbitEcon 1");
			// The two amounts are Doubles formatted by NumberDateFormat.getEuroFormat from their
			// toString text; this branch tests only for a non-null record, not the dati flag, and
			// a null amount prints as an empty string.
			if (dbr!=null){
				Double redditoD=(Double) dbr.get("soc_econ_reddito");
				pagina.put("#reddito_totale#",redditoD!=null?NumberDateFormat.getEuroFormat(redditoD.toString()):"");
				Double affittoD=(Double) dbr.get("soc_econ_affitto");
				pagina.put("#spesa_mutuo#",affittoD!=null?NumberDateFormat.getEuroFormat(affittoD.toString()):"");
			}
			else{
				pagina.put("#reddito_totale#","");
				pagina.put("#spesa_mutuo#","");
			}
			debugMessage("scriviPaginaSocSituazAbitEcon 2");
			pagina =  riempiCheck("risparmi", dbr, "soc_econ_risparmi", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("dispfamiliari", dbr, "soc_econ_familiari", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("risparmi", dbr, "soc_econ_risparmi", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("dispfamiliari", dbr, "soc_econ_familiari", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("integrazione", dbr, "soc_econ_comune", 1,3, pagina, dati,"S");
			pagina =  riempiCampo(dbr, "soc_econ_note" , "#note_economica#" ,pagina, dati,"S" );
			debugMessage("scriviPaginaSocSituazAbitEcon 3");
			eve.writeSostituisci("socsituazabitecon", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaSocSituazAbitEcon(): "+e);
		}
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaSocDatiAnagra(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		try{
			// Starts from a clone of hDatiGlobali so the patient's registry keys print in this
			// section next to the social assessment fields.
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			pagina =  riempiCampo(dbr, "soc_luogo_valutaz", "#sede_valu#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "soc_data_valutaz", "#data_valutazione#", pagina, dati, "DT");
			pagina =  riempiCheck("statocivi", dbr, "soc_statociv", 1,4, pagina, dati,"S");
			pagina =  riempiCheck("istruzione", dbr, "soc_istruzione", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("pensione", dbr, "soc_pensione", 1,3, pagina, dati,"S");
			pagina =  riempiCheck("accompagnamento", dbr, "soc_accomp", 1,3, pagina, dati,"S");
			pagina =  riempiCheck("motovdom", dbr, "soc_motivo_dom", 1,5, pagina, dati,"S");
			pagina =  riempiCheck("tipologia", dbr, "soc_tipo_domanda", 1,6, pagina, dati,"S");
			pagina =  riempiCheck("segnalante", dbr, "soc_segnalante", 1,7, pagina, dati,"S");
			pagina =  riempiCheckSiNo("invalidita", dbr, "soc_invalidita", pagina, dati);
			pagina =  riempiCheckSiNo("persona_inf", dbr, "soc_pers_inform", pagina, dati);
			pagina =  riempiCampo(dbr, "soc_ultprofes", "#ultima_professione#", pagina, dati, "S");
			// Adds the reference person's name, address, phones and decoded kinship to the same
			// table.
			pagina =  PersonaRiferimento(dbr, pagina, dati);
			eve.writeSostituisci("socdatianagrafici", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();			
			throw new SQLException("SINSFoSkSvama.scriviPaginaSocDatiAnagra(): "+e);
		}
	}
	
	/**
	 * riempie i dati della cartella dell'assistito
	 */
	
	private Hashtable datiAssistitoCartella(ISASRecord dbr, boolean dati, Hashtable h, ISASConnection dbc) throws SQLException {
		// Writes the cartella-derived keys into h, which the caller passes as hDatiGlobali. With
		// dati true the record must be non-null, because the sex test calls dbr.get without a null
		// check; that failure comes back as SQLException.
		try{
			h = riempiCampo(dbr, "des_cartella", "#des_cartella#", h, dati, "S");
			h = riempiCampo(dbr, "data_nasc", "#data_nascita#", h, dati, "DT");
			h = riempiCampo(dbr, "cod_fisc", "#codice_fiscale#", h, dati, "S");
			h = riempiCampo(dbr, "cod_reg", "#tessera_sanitaria#", h, dati, "S");
			h = query_comuni(dbc,dbr,"cod_com_nasc","#comune_nas#", h, dati);
			h = riempiCampo(dbr, "data_apertura", "#data_apertura#", h, dati, "DT");
			h = riempiCampo(dbr, "n_cartella", "#n_cartella#", h, dati , "I");
			String sessoF = "";
			String sessoM = "";
			// Only "F" or "M" marks a box; any other value or a missing one leaves both #sessof#
			// and #sessom# empty, while #sesso# keeps the raw code.
			if (dati && dbr.get("sesso") != null){
				if (((String)dbr.get("sesso")).equals("F"))
					sessoF = "x";
				else if (((String)dbr.get("sesso")).equals("M"))
					sessoM = "x";
			}
			h.put("#sessof#", sessoF);
			h.put("#sessom#", sessoM);
			h = riempiCampo(dbr, "sesso", "#sesso#", h, dati, "S");
			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.datiAssistitoCartella(): "+e);
		}
	}

		
	/**
	 * riempie i dati anagrafici dell'assistito
	 */
	
	private Hashtable datiAssistitoAnagraC(ISASRecord dbr, boolean dati, Hashtable h, ISASConnection dbc) throws SQLException {
		// Adds address, phone, postcode, province and the decoded municipality, district, family
		// doctor and exemption to h. Each lookup writes its keys even when it finds nothing, so no
		// value survives from an earlier load.
		try{
			h = riempiCampo(dbr, "indirizzo", "#indirizzo#", h, dati, "S");
			h = riempiCampo(dbr, "telefono1", "#telefono#", h, dati, "S");
			h = riempiCampo(dbr, "cod_fisc", "#codice_fiscale#", h, dati, "S");
			h = riempiCampo(dbr, "cod_reg", "#tessera_sanitaria#", h, dati, "S");
			h = riempiCampo(dbr, "cap", "#cap#", h, dati , "S");
			h = query_comuni(dbc,dbr,"citta","#comune#", h, dati);
			h = query_areadis(dbc,dbr,"areadis","#distretto#", h, dati);
			h = riempiCampo(dbr, "prov", "#provincia#", h, dati, "S");
			h = query_medico(dbc,dbr,"cod_med", h, dati);
			h = query_esenzioni(dbc, dbr, "cod_usl", h, dati);
			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.datiAssistitoAnagraC(): "+e);
		}
	}

	/**
	 * query che legge l'operatore e restituisce la decodifca
	 */
	private Hashtable query_operatori(ISASConnection dbc, Object dbr, String dbcampo, Hashtable h, boolean dati ) throws SQLException {
		// Looks up an operator by the code in dbcampo and writes the display name and phone under
		// the fixed keys #operatore# and #tele_ope#, both empty when the code is blank, dati is
		// false or no row comes back. A field that is not a String fails the cast and surfaces as
		// SQLException.
		String decodifica = "";
		String telefono = "";
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				// Single quotes in the code are doubled so the value stays inside the SQL string
				// literal; the name is the trimmed surname and first name joined by a space, a
				// null part becoming an empty string.
				String select = "SELECT nvl(trim(cognome),'') || ' ' ||  nvl(trim (nome),'') operatore,telefono1 FROM operatori WHERE codice='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				System.out.println("DEBUG SKSVAMA  query_operatore select"+select);
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "operatore")!= null && !((String)dbdecod.get( "operatore")).equals("") )
						decodifica=(String) dbdecod.get( "operatore") ;
					if (dbdecod.get( "telefono1")!= null && !((String)dbdecod.get( "telefono1")).equals("") )
						telefono=(String) dbdecod.get( "telefono1") ;
				}
			}
			h.put("#operatore#", decodifica);
			h.put("#tele_ope#", telefono);
			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG SKSVAMA :Errore eseguendo una query_operatore()  " );
		}
	}

	/**
	 * query che legge il medico e restituisce la decodifca
	 */
	private Hashtable query_medico(ISASConnection dbc, Object dbr, String dbcampo, Hashtable h, boolean dati ) throws SQLException {
		// Same pattern as query_operatori on the doctors table, writing #medico#, #tel_medico# and
		// #cod_medico#; the last holds the raw code only when a doctor row was found.
		String decodifica = "";
		String telefono = "";
		String codice="";
	
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				String select = "SELECT nvl(trim(mecogn),'')  || ' ' || nvl(trim(menome),'') medico,metel_amb FROM medici WHERE mecodi='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				System.out.println("DEBUG FoSKSVAMA  query_medico select"+select);
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "medico")!= null && !((String)dbdecod.get( "medico")).equals("") )
						decodifica=(String) dbdecod.get( "medico") ;
					if (dbdecod.get( "metel_amb")!= null && !((String)dbdecod.get( "metel_amb")).equals("") )
						telefono=(String) dbdecod.get( "metel_amb") ;
					codice=(String) (( ISASRecord)dbr).get(dbcampo);
				}
			}
			
			
			h.put("#medico#", decodifica);
			h.put("#tel_medico#", telefono);
			h.put("#cod_medico#", codice);
		

			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG FoSKSVAMA :Errore eseguendo una query_medico()  " );
		}
	}
	/**
	 * query che legge il esenzioni e restituisce la decodifca
	 */
	private Hashtable query_esenzioni(ISASConnection dbc, Object dbr, String dbcampo, Hashtable h, boolean dati ) throws SQLException {
		// Writes the exemption code read for the patient's cod_usl into #esen_ticket#, or an empty
		// string when the code is blank or nothing is found.
		String decodifica = "";
	
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				String select = "SELECT  cod_esenzione FROM anagra_esenzioni WHERE cod_usl='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "cod_esenzione")!= null && !((String)dbdecod.get( "cod_esenzione")).equals("") )
						decodifica=(String) dbdecod.get( "cod_esenzione") ;
				}
			}	
			h.put("#esen_ticket#", decodifica);
			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG FoSKSVAMA :Errore eseguendo una query_esenzioni()  " );
		}
	}
	
	
	
	/**
	 * query che legge comune e restituisce la decodifca
	 */
	private Hashtable query_comuni(ISASConnection dbc, Object dbr, String dbcampo, String FoCampo, Hashtable h, boolean dati ) throws SQLException {
		// Decodes a municipality code into its description under the caller-chosen key FoCampo,
		// which lets the same method fill both #comune_nas# and #comune#.
		String decodifica = "";
	
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				String select = "SELECT descrizione FROM comuni WHERE codice='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				System.out.println("DEBUG FoSKSVAMA  query_comuni select"+select);
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "descrizione")!= null && !((String)dbdecod.get( "descrizione")).equals("") )
						decodifica=(String) dbdecod.get( "descrizione") ;
				}
			}
			h.put(FoCampo, decodifica);
			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG FoSKSVAMA :Errore eseguendo una query_comuni()  " );
		}
	}

	/**
	 * query che legge il distretto e restituisce la decodifca
	 */
	private Hashtable query_areadis(ISASConnection dbc, Object dbr, String dbcampo, String FoCampo, Hashtable h, boolean dati ) throws SQLException {
		// Same lookup pattern as query_comuni against the areadis table, writing the description
		// under FoCampo.
		String decodifica = "";
	
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				String select = "SELECT descrizione FROM areadis WHERE codice='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				System.out.println("DEBUG FoSKSVAMA  query_areadis select"+select);
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "descrizione")!= null && !((String)dbdecod.get( "descrizione")).equals("") )
						decodifica=(String) dbdecod.get( "descrizione") ;
				}
			}
			h.put(FoCampo, decodifica);
			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG FoSKSVAMA :Errore eseguendo una query_areadis()  " );
		}
	}


	/**
	 * query che legge la tabella di decodifica della patologia
	 */
	private Hashtable query_patologia(ISASConnection dbc, Object dbr, String dbcampo,String FoCampo, Hashtable h, boolean dati ) throws SQLException {
		// Reads the whole svama_pat row for the code and keeps only pat_descrizione; an empty
		// description leaves the key empty.
		String decodifica = "";
	
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !(((String) ((ISASRecord)dbr).get(dbcampo)).trim().equals("") ) ) {
				String select = "SELECT * FROM svama_pat WHERE pat_codice='"+((String) (( ISASRecord)dbr).get(dbcampo)).replace("'", "''")+"'" ;
				System.out.println("DEBUG FoSKSVAMA  query_patologia select"+select);
				ISASRecord dbdecod = dbc.readRecord( select );
				if (dbdecod != null) {
					if (dbdecod.get( "pat_descrizione")!= null && !((String)dbdecod.get( "pat_descrizione")).equals("") )
						decodifica=(String) dbdecod.get( "pat_descrizione") ;
				}
			}
			h.put(FoCampo, decodifica);
			return h;
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG FoSKSVAMA :Errore eseguendo una query_patologia()  " );
		}
	}

	
	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaIntestazione(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve, ISASRecord dbrUod) throws SQLException {
		// Builds the "intestazione" header in order: the clone brings patient keys, configuratore
		// adds #ulss#, then the reference person, the operator from soc_assistente and #operativa#
		// from the UOD record, which may be null and then prints empty.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			pagina =configuratore(pagina,dbc);
			pagina = PersonaRiferimento(dbr, pagina, dati);
			
			pagina = query_operatori(dbc,dbr,"soc_assistente", pagina, dati);
			pagina = riempiCampo(dbrUod, "uod_distretto", "#operativa#", pagina, dati, "S");
			eve.writeSostituisci("intestazione", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaIntestazione(): "+e);
		}
	}
	

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaSintesi(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "sintesiverbale" from the UOD row that scriviPagine reads by date, or from the
		// verbale table when tempoT is 0 or more.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			pagina =  riempiCampo(dbr, "uod_decisioni", "#decisioni#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "uod_problemi", "#problemi_rivelati#", pagina, dati, "S");
			// uod_progass holds an Integer, so type "I" is used; a value from 1 to 11 marks one of
			// #progass1# to #progass11#.
			pagina =  riempiCheck("progass", dbr, "uod_progass", 1,11, pagina, dati,"I");
			pagina =  riempiCampo(dbr, "uod_responsa", "#responsabile#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "uod_distretto", "#operativa#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "uod_data_verifica", "#data_verifica#", pagina, dati, "DT");
			pagina =  riempiCampo(dbr, "uod_data_def", "#data_definizione#", pagina, dati, "DT");
			// Eight participant rows, i from 1 to 8: invited and present as S/N check pairs such
			// as #conv1S# and #conv1N#, plus role and name text.
			for (int i=1;i<9;i++){
				pagina =  riempiCheckSiNo("conv"+i, dbr, "uod_conv"+i, pagina, dati);
				pagina =  riempiCheckSiNo("pres"+i, dbr, "uod_pres"+i, pagina, dati);
				pagina =  riempiCampo(dbr, "uod_part"+i,"#part"+i+"#",  pagina, dati, "S");
				pagina =  riempiCampo(dbr, "uod_nome"+i,"#nome"+i+"#",  pagina, dati, "S");
			}
			eve.writeSostituisci("sintesiverbale", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaSintesi(): "+e);
		}
	}
	
	/**
	 * riempie i dati della persona di riferimento
	 */
	private Hashtable PersonaRiferimento(ISASRecord dbr, Hashtable h, boolean dati) throws SQLException {
		// Reads the reference-person columns of the svama_soc row. The kinship label is decoded
		// whenever the record is non-null, regardless of the dati flag.
		try{
			h = riempiCampo(dbr, "soc_rifer_cognome", "#pers_cogn_rif#", h, dati, "S");
			h = riempiCampo(dbr, "soc_rifer_nome", "#pers_nome_rif#", h, dati , "S");
			h = riempiCampo(dbr, "soc_rifer_indir", "#indi_riferimento#", h, dati, "S");
			h = riempiCampo(dbr, "soc_rifer_localita", "#com_riferimento#", h, dati , "S");
			h = riempiCampo(dbr, "soc_rifer_telefono", "#tele_riferimento#", h, dati, "S");
			h = riempiCampo(dbr, "soc_rifer_cell", "#cell_riferimento#", h, dati, "S");
			h.put("#grado_paren_rife#",decodificaParentela(dbr));
			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.PersonaRiferimento(): "+e);
		}
	}
	
	private String decodificaParentela(ISASRecord dbr) throws ISASMisuseException 
	{
		// Turns the stored kinship code into its label by scanning two parallel arrays, which must
		// keep the same length and order; "FI" becomes "Figlio/a". An unknown code is returned as
		// it is, and a null record or field gives an empty string.
		String rifer_parente = "";
		
		if ( dbr != null && dbr.get("soc_rifer_parente") != null)
		{
			rifer_parente = dbr.get("soc_rifer_parente").toString();
			
		    String [] arrSigle = {"C", "FI", "FR", "G", "NO", "ND", "NI", "NU", "AL", "VI"};
			String [] arrValori = {"Coniuge", "Figlio/a", "Fratello/Sorella", "Genitore", "Nonno/a", "Nipote diretto", 
					"Nipote indiretto", "Genero/Nuora", "Altro familiare", "Vicini/Amici" };
		
			for (int i = 0; i < arrSigle.length; i++ )
			{
				if ( rifer_parente.equals(arrSigle[i]) )
				{
					rifer_parente = arrValori[i];
					break;
				}
			}
			
		}
		
		
		return rifer_parente;
	}
	
	
	
	
	/**
	 * riempi un campo nella tabella delle decodifiche
	 */
	private Hashtable riempiCampo(Object dbr, String dbcampo, String nomeFo, Hashtable h, boolean dati,String tipo) {
		// Writes one placeholder from one column, always putting nomeFo so a missing value blanks
		// it. tipo picks the conversion: "S" string, "I" Integer as text, "D" Double with at most
		// 2 decimals and the default locale's separators, "DT" a date through dataIta; any other
		// tipo yields an empty string. Any exception, such as a wrong cast, also yields an empty
		// string instead of propagating.
		String valore = "";
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null) {
				if (tipo.equals("S"))
					valore =(String) ((ISASRecord)dbr).get(dbcampo) ;
				else if (tipo.equals("I"))
					valore =((Integer) ((ISASRecord)dbr).get(dbcampo)) + "" ;
				else if (tipo.equals("D")){
				    NumberFormat nf=NumberFormat.getNumberInstance();
				    nf.setMaximumFractionDigits(2);
				    // At most nine integer digits are kept, so a larger amount loses its
				    // high-order digits, as NumberFormat does.
				    nf.setMaximumIntegerDigits(9);
					valore =nf.format(((Double) ((ISASRecord)dbr).get(dbcampo)).doubleValue());
				}
				else if (tipo.equals("DT"))//data
					valore = dataIta( ((ISASRecord)dbr).get(dbcampo) ) ;
				}
		}
		catch (Exception e) {
			e.printStackTrace(); 
			valore = "";
		}
		h.put(nomeFo, valore);
		return h;
	}

	/**
	 * riempi un campo calcolato (valore per moltiplicatore) nella tabella delle decodifiche
	 */
	private Hashtable riempiCampoCalcolato(Object dbr, String dbcampo, String nomeFo, Hashtable h, boolean dati, String moltiplicatore) {
		// Writes the column value times a multiplier. The multiplier is parsed before the try, so
		// a malformed one throws NumberFormatException to the caller. The column text is parsed as
		// an int and the product printed as a double: 10 times "1.5" gives "15.0", 5 times "0.2"
		// gives "1.0". A missing or non-integer value gives an empty string.
		int val = 0;
		double m = Double.parseDouble(moltiplicatore);
		String sCampo = "";
		try {
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null) {
					val =  Integer.parseInt( ((ISASRecord)dbr).get(dbcampo).toString() ) ;
					m = m * val;
					sCampo = m + "";
				}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		h.put(nomeFo, sCampo);
		return h;
	}

	
	/**
	 * riempi un campo nella tabella delle decodifiche
	 */
	private Hashtable riempiCheck(String Focampo, Object dbr, String dbcampo, int inizioCiclo, int fineCiclo, Hashtable h, boolean dati, String tipo) throws SQLException {
		// Fills a one-of-N group: for each i from inizioCiclo to fineCiclo it writes #Focampo{i}#,
		// "x" only where i equals the stored value. A blank, missing or unparsable value counts as
		// 0, so a range starting at 1 marks nothing, but a range starting at 0, as in
		// scriviPaginaSensorio, marks the 0 box. Values outside the range mark nothing.
		try{
			int  valore = 0;
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null && !((ISASRecord)dbr).get(dbcampo).toString().equals("")) {
				try{
					if (tipo.equals("S"))
						valore = Integer.parseInt( (String) ((ISASRecord)dbr).get(dbcampo) );
					else if (tipo.equals("I"))
						valore = ((Integer) ((ISASRecord)dbr).get(dbcampo)) ;
				}
				catch(Exception en){
					System.out.println(en);	
					valore = 0;
				}
			}
			String siNo = "";
			for(int i=inizioCiclo;i<=fineCiclo;i++){
				siNo = "";
				if ( valore == i)	siNo = SI;
				h.put("#"+Focampo+ i +"#",siNo);
			}

			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.riempiCheck(): "+e);
		}
	}
	
	
	/**
	 * riempi un campo nella tabella delle decodifiche
	 */
	private Hashtable riempiCheckSiNo(String Focampo, Object dbr, String dbcampo, Hashtable h, boolean dati) throws SQLException {
		// Writes a yes/no pair #{Focampo}S# and #{Focampo}N#: "S" marks the first, "N" the second,
		// and anything else, null included, leaves both empty. A value that is not a String fails
		// the cast and is rethrown as SQLException.
		try{
			String valore = "";
			if (dati && dbr != null && ((ISASRecord)dbr).get(dbcampo) != null) {
				valore = (String) ((ISASRecord)dbr).get(dbcampo);
			}
			
			if (valore.equals("S")){
				h.put("#"+Focampo+ "S#",SI);
				h.put("#"+Focampo+ "N#",NO);
			}
			else if (valore.equals("N")){
				h.put("#"+Focampo+ "S#",NO);
				h.put("#"+Focampo+ "N#",SI);
			}
			else{
				h.put("#"+Focampo+ "S#",NO);
				h.put("#"+Focampo+ "N#",NO);
			}
			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.PersonaRiferimento(): "+e);
		}
	}
	
	/**
	 * riempi un campo nella tabella delle decodifiche.
	 * Ogni check del range ha un proprio campo; un campo senza valore
	 * mantiene lo stato del check precedente.
	 */
	private Hashtable riempiCheckX(String Focampo, Object dbr, String dbcampo, int inizioCiclo, int fineCiclo, Hashtable h, boolean dati, String tipo) throws SQLException {
		// Reads one column per box, named dbcampo followed by the index, so "uod_progass_0" over 1
		// to 9 reads uod_progass_01 to uod_progass_09. For example _01 = 1 with _02 null prints
		// "X" in both boxes, while a stored 0 clears the mark. The mark here is an upper-case X,
		// not SI.
		try{
			int  valore = 0;
			for(int i=inizioCiclo;i<=fineCiclo;i++){
				String nomeCampo = dbcampo.toString() + i;
				// verifico se il campo check di quel ciclo ha un valore da settare
				if (dati && dbr != null && ((ISASRecord)dbr).get(nomeCampo) != null && !((ISASRecord)dbr).get(nomeCampo).equals("")) {
					try{
						if (tipo.equals("S"))
							valore = Integer.parseInt( (String) ((ISASRecord)dbr).get(nomeCampo) );
						else if (tipo.equals("I"))
							valore = ((Integer) ((ISASRecord)dbr).get(nomeCampo)) ;
					}
					catch(Exception en){
						System.out.println(en);	
						valore = 0;
					}
				}
				// con valore positivo il check è X
				if (valore > 0)
					h.put("#"+Focampo+ i +"#","X");
				else
					h.put("#"+Focampo+ i +"#","");
			}

			return h;
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.riempiCheck(): "+e);
		}
	}

	/**
	 * Query che restituisce la query da eseguire per avere i dati
	 * anagrafici dell'utente in quella data di variazione.
	 */
	private String queryUodAnagra(Hashtable par, ISASConnection dbc) throws Exception {
		// Builds the svama_uod query for the patient in par "cartella"; getMyWhere adds either an
		// exact data_variazione match or the latest row for tempoT. A par value that is not a
		// String fails the cast and is rethrown as a missing-key SQLException.
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		ServerUtility su = new ServerUtility();
		try{
			n_cartella = ((String) par.get("cartella") );
			data_variazione = ((String) par.get("datavar") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama queryUodAnagra: Errore: manca la chiave primaria");
		}
		String mywhere_in = "";
		mywhere_in = su.addWhere(mywhere_in,1,"n_cartella", 7, n_cartella);

		String mywhere  = "";
		mywhere = su.addWhere(mywhere,1, "s.n_cartella", 7, n_cartella);
		
		// getMyWhere may append text starting with " AND ", so the n_cartella condition must
		// already be in mywhere before this call.
		mywhere = getMyWhere(dbc,mywhere,par,data_variazione,"uod", "s");
		
		if (!mywhere.equals(""))
			mywhere = " WHERE " + mywhere;

		sel  = "SELECT s.* FROM svama_uod s " +  mywhere;


		System.out.println("SINSFoSkSvama.queryUodAnagra(): DEBUG [" + sel + "].");
		return sel;
	}

	/**
	 * Query che restituisce la query da eseguire per avere i dati
	 * anagrafici dell'utente in quella data di variazione.
	 */
	private String queryAssistito(Hashtable par, ISASConnection dbc) throws SQLException {
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		ServerUtility su = new ServerUtility();
		try{
			n_cartella = ((String) par.get("cartella") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama queryAssistito: Errore: manca la chiave primaria");
		}
		String mywhere_in = "";
		mywhere_in = su.addWhere(mywhere_in,1,"n_cartella", 7, n_cartella);

		// Joins cartella with anagra_c and keeps the registry row with the latest data_variazione
		// for the patient, so datavar plays no part in this query.
		String mywhere  = " WHERE c.n_cartella=a.n_cartella  AND c." +mywhere_in;
			mywhere+= " AND a.data_variazione = (SELECT MAX(data_variazione) FROM anagra_c WHERE " + mywhere_in + ")";

		sel  = "SELECT c.data_nasc,c.cod_fisc,c.sesso,nvl(trim(c.cognome),'') ||' '  || nvl(trim(c.nome),'') des_cartella,c.cod_usl,c.cod_reg,c.cod_com_nasc,c.n_cartella,c.data_apertura, "+
		" a.* " +
		" FROM cartella c, anagra_c a " + mywhere;


		System.out.println("SINSFoSkSvama.queryAssistito(): DEBUG [" + sel + "].");
		return sel;
	}

	/**
	 * Query che restituisce la query da eseguire per avere i dati
	 * anagrafici dell'utente in quella data di variazione.
	 */
	private String querySocAnagra(Hashtable par, ISASConnection dbc) throws Exception {
		// Same shape as queryUodAnagra, against svama_soc.
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		ServerUtility su = new ServerUtility();
		try{
			n_cartella = ((String) par.get("cartella") );
			data_variazione = ((String) par.get("datavar") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama querySocAnagra: Errore: manca la chiave primaria");
		}
		String mywhere_in = "";
		mywhere_in = su.addWhere(mywhere_in,1,"n_cartella", 7, n_cartella);

		String mywhere  = "";
		mywhere = su.addWhere(mywhere,1, "s.n_cartella", 7, n_cartella);
		
		mywhere = getMyWhere(dbc,mywhere,par,data_variazione,"soc", "s");
		
		if (!mywhere.equals(""))
			mywhere = " WHERE " + mywhere;

		sel  = "SELECT s.* FROM svama_soc s " +  mywhere;


		System.out.println("SINSFoSkSvama.querySocAnagra(): DEBUG [" + sel + "].");
		return sel;
	}
	

	/**
	 * Query che restituisce la query da eseguire per avere i dati
	 * della tabella svama indicata in quella data di variazione.
	 */
	private String querySvama(Hashtable par, ISASConnection dbc, String tabellaSvama) throws Exception {
		// Generic query on svama_ plus tabellaSvama; callers pass fixed short names such as "uod",
		// "vcf", "san", "soc" or "ass", and the alias s is what getMyWhere refers to.
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		String mywhere  = "";
		ServerUtility su = new ServerUtility();
		try{
			n_cartella = ((String) par.get("cartella") );
			data_variazione = ((String) par.get("datavar") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama querySvama: Errore: manca la chiave primaria");
		}

		mywhere = su.addWhere(mywhere,1, "n_cartella", 7, n_cartella);

		mywhere = getMyWhere(dbc,mywhere,par,data_variazione,tabellaSvama,"s");
		
		sel  = "SELECT s.* FROM svama_"+tabellaSvama+" s WHERE " + mywhere;


		System.out.println("SINSFoSkSvama.querySvama(): DEBUG [" + sel + "].");
		return sel;
	}
	
	/**
	 * Query che restituisce la query da eseguire per avere i familiari
	 * dell'utente in quella data di variazione.
	 */
	private String queryFam(Hashtable par, ISASConnection dbc) throws SQLException {
		// Reads family rows for the exact data_variazione in par "datavar", ordered by fam_tipo;
		// it ignores tempoT, so case 'O' first copies the assistance row's data_variazione into
		// datavar when tempoT is 0 or more.
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		String mywhere  = "";
		ServerUtility su = new ServerUtility();
		try{
			n_cartella = ((String) par.get("cartella") );
			data_variazione = ((String) par.get("datavar") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama queryFam: Errore: manca la chiave primaria");
		}

		mywhere = su.addWhere(mywhere,1, "n_cartella", 7, n_cartella);
		mywhere = su.addWhere(mywhere,1, "data_variazione", 7, formatDate(dbc,data_variazione));
		
        sel  = "SELECT * FROM svama_fam WHERE "+ mywhere +"ORDER BY fam_tipo";


		System.out.println("queryFam.querySvama(): DEBUG [" + sel + "].");
		return sel;
	}


	/**
	 * ad ogni data mi restuisce le informazioni relative all'utente
	 */
	private String querySvamaCartella(Hashtable par, ISASConnection dbc, String tabellaSvama) throws Exception {
		// Like querySvama but joined with cartella to add data_nasc and des_cartella, the trimmed
		// surname and first name.
		String sel  = "";
		String n_cartella   = "";
		String data_variazione   = "";
		ServerUtility su = new ServerUtility();
		String mywhere  = "";
		try{
			n_cartella = ((String) par.get("cartella") );
			data_variazione = ((String) par.get("datavar") );
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama querySvama: Errore: manca la chiave primaria");
		}

		mywhere  = " WHERE c.n_cartella=s.n_cartella ";

		mywhere = su.addWhere(mywhere,1, "s.n_cartella", 7, n_cartella);

		mywhere = getMyWhere(dbc,mywhere,par,data_variazione,tabellaSvama,"s");

		sel  = "SELECT s.*, c.data_nasc, nvl(trim(c.cognome),'') ||' '  || nvl(trim(c.nome),'') " +
				"des_cartella FROM svama_"+tabellaSvama+" s, cartella c "  + mywhere ;

		System.out.println("SINSFoSkSvama.querySvamaCartella(): DEBUG [" + sel + "].");
		return sel;
	}

	private String querySvamaVerbaleUVMD (Hashtable par, ISASConnection dbc,String data_variazione) throws SQLException{
		// Finds the verbale row with the earliest pr_data_verbale_uvm on or after the given
		// data_variazione, joined with cartella for name and birth date, and stores the verbale
		// table name in nmTabSkPuac as a side effect. A missing "cartella" key fails on toString
		// and is rethrown as SQLException.
		String sel  = "";
		String n_cartella   = "";
		ServerUtility su = new ServerUtility();
		String mywhere  = "";
		try
		{
			n_cartella = par.get("cartella").toString() ;
		}
		catch (Exception e) {
			throw new SQLException("SINSFoSkSvama querySvamaVerbaleUVMD: Errore: manca la chiave primaria");
		}try
		{
			mywhere  = " WHERE c.n_cartella = p.n_cartella ";
			mywhere = su.addWhere(mywhere,1, "p.n_cartella", 7, n_cartella);
			
			nmTabSkPuac = eveUtl.getNmTabSkPuac(dbc);
			
			// The subquery yields one minimum date; when the patient has no verbale on or after
			// that date it yields null, and the IN test matches nothing.
			mywhere += " AND p.pr_data_verbale_uvm IN (SELECT MIN(p1.pr_data_verbale_uvm) FROM "+
					nmTabSkPuac + " p1" +
					" WHERE p1.n_cartella = p.n_cartella"+
					" AND p1.pr_data_verbale_uvm >= "+formatDate(dbc,data_variazione) + ")";		

			sel  = "SELECT p.*, c.data_nasc,nvl(trim(c.cognome),'') ||' '  || nvl(trim(c.nome),'') " +
			"des_cartella FROM "+ nmTabSkPuac +" p, cartella c "  + mywhere ;
	
			System.out.println("querySvamaVerbaleUVMD(): DEBUG ["+sel);
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama querySvamaVerbaleUVMD: Errore:" + e);
		}
		return sel;
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaValutazCognFunz(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "vcfvalutcognfunz": ten yes/no answers for i from 1 to 10, place and date of
		// assessment, the two notes and the calculated and assigned scores.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			for( int i=1;i<11;i++){
				pagina =  riempiCheckSiNo("domanda"+i, dbr, "vcf_cogn_domanda"+i, pagina, dati);
			}
			pagina =  riempiCampo(dbr, "vcf_luogo_valutaz" , "#sede_valu#" ,pagina, dati, "S" );
			pagina =  riempiCampo(dbr, "vcf_data_valutaz" , "#data_valutazione#" ,pagina, dati, "DT" );
			pagina =  riempiCampo(dbr, "vcf_prob_comportam" , "#provvedimenti_comportamentali#" ,pagina, dati, "S" );
			pagina =  riempiCampo(dbr, "vcf_prob_psicoger" , "#provvedimenti_assistenza#" ,pagina, dati, "S" );
			pagina =  riempiCampo(dbr, "vcf_punt_calcolato" , "#vcgo#" ,pagina, dati, "I" );
			pagina =  riempiCampo(dbr, "vcf_punt_assegnato" , "#vcgo1#" ,pagina, dati, "I" );
			eve.writeSostituisci("vcfvalutcognfunz", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaValutazFunz(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "vcfsitfunz" from a svama_vcf row with Integer-coded groups on 1 to 5,
		// vcf_cont_urinaria on 1 to 6, and the total as #vadl#. It does not clone hDatiGlobali, so
		// patient keys are absent from this section.
		try{
			Hashtable pagina = new Hashtable();
			pagina =  riempiCheck("aliment", dbr,"vcf_alimentazione", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("bagno", dbr,"vcf_bagno", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("igiene", dbr,"vcf_igiene", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("abbigl", dbr,"vcf_abbigliamento", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("contint", dbr,"vcf_cont_intest", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("conturi", dbr,"vcf_cont_urinaria", 1,6,pagina,dati,"I");
			pagina =  riempiCheck("gabinetto", dbr,"vcf_gabinetto", 1,5,pagina,dati,"I");
			pagina =  riempiCampo(dbr, "vcf_tot_funzionale" , "#vadl#" ,pagina, dati, "I" );
			eve.writeSostituisci("vcfsitfunz", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaSensorio(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "sansensoriocom"; the four groups use the range 0 to 3, so a missing value marks
		// the 0 box, as explained at riempiCheck.
		try{
			Hashtable pagina = new Hashtable();
			pagina =  riempiCheck("comprens", dbr,"san_lingua_compren", 0,3,pagina,dati,"S");
			pagina =  riempiCheck("produz", dbr,"san_lingua_produz", 0,3,pagina,dati,"S");
			pagina =  riempiCheck("udito", dbr,"san_udito", 0,3,pagina,dati,"S");
			pagina =  riempiCheck("vista", dbr,"san_vista", 0,3,pagina,dati,"S");
			// Up to three pathologies, each printed as its stored code and the description decoded
			// from svama_pat.
			for (int i=1;i<4;i++){
				pagina =query_patologia(dbc, dbr, "san_patologia"+i, "#des_patologia"+i+"#", pagina, dati);
				pagina =riempiCampo(dbr, "san_patologia"+i, "#cod_patologia"+i+"#", pagina ,dati ,"S");
			}
			eve.writeSostituisci("sansensoriocom", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaValutazSedeUod(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "uodvalutazione" from the UOD row: string-coded groups on 1 to 4, the partial
		// scores #vip#, #vpia#, #vpot#, #vsan# and the total #vsoc#.
		try{
			Hashtable pagina = new Hashtable();
			pagina =  riempiCheck("preparapasti", dbr,"uod_srs_pasti", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("puliziacasa", dbr,"uod_srs_puliz_casa", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("lavanderia", dbr,"uod_srs_lavanderia", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("acquisti", dbr,"uod_acquisti", 1,4,pagina,dati,"S");
			// Both calls write #acquisti1# to #acquisti4#; this one runs second, so the
			// uod_srs_acquisti value is the one that prints.
			pagina =  riempiCheck("acquisti", dbr,"uod_srs_acquisti", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("alimentazione", dbr,"uod_srs_alimentaz", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("bagno", dbr,"uod_srs_bagno", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("toeletta", dbr,"uod_srs_toeletta", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("abbigliamento", dbr,"uod_srs_abbigliam", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("usowc", dbr,"uod_srs_usowc", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("assunzmedicinali", dbr,"uod_srs_medicinali", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("trasferimenti", dbr,"uod_srs_trasfer", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("deambulazione", dbr,"uod_srs_deambulaz", 1,4,pagina,dati,"S");
			pagina =  riempiCampo(dbr,"uod_val_sanitaria","#vip#",pagina, dati, "I");
			pagina =  riempiCampo(dbr,"uod_tot_vcf","#vpia#",pagina, dati, "I");
			pagina =  riempiCampo(dbr,"uod_potenziale","#vpot#",pagina, dati, "I");
			// The recovery group is filled twice: riempiCheck marks box n only for a stored value
			// n from 1 to 4, then riempiCampoDettaglioVPOT maps the values 0, 5, 20 and 25 to
			// boxes 1 to 4. A stored 20 marks nothing here and then #recupero3#.
			pagina = riempiCheck("recupero",dbr,"uod_recupero",1,4,pagina,dati,"I");
			riempiCampoDettaglioVPOT(dbr, pagina); 
			pagina =  riempiCampo(dbr,"uod_tot_inferiabil","#vsan#",pagina, dati, "I");
			pagina =  riempiCheck("denaro", dbr,"uod_srs_denaro", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("sostegno", dbr,"uod_srs_sostegno", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("diurna", dbr,"uod_srs_diurna", 1,4,pagina,dati,"S");
			pagina =  riempiCheck("notturna", dbr,"uod_srs_notturna", 1,4,pagina,dati,"S");
			pagina =  riempiCampo(dbr,"uod_srs_totale","#vsoc#",pagina, dati, "I");
					
			
			eve.writeSostituisci("uodvalutazione", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}
	
	private void riempiCampoDettaglioVPOT(ISASRecord dbr,Hashtable pagina) throws ISASMisuseException 
	{
		// Adds one mark for the recovery value without clearing earlier marks and without checking
		// dati; values other than 0, 5, 20 and 25 leave the table as riempiCheck left it.
		if ( dbr != null && dbr.get("uod_recupero") != null)
		{
			String in = dbr.get("uod_recupero").toString();
			
			if (in.equals("0"))
				pagina.put("#recupero1#","x");
			else if (in.equals("5"))
				pagina.put("#recupero2#","x");
			else if (in.equals("20"))
				pagina.put("#recupero3#","x");
			else if (in.equals("25"))
				pagina.put("#recupero4#","x");
						
		}
		
	}

	
	private void scriviPaginaTrattamentoDecubiti(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "vcftrattamentodecubiti": five item scores printed blank when 0, their sum in
		// #totale#, a four-box classification, the stored total and the operator.
		try{
			Hashtable pagina = new Hashtable();
			pagina =  riempiCampo(dbr,"vcf_decubito_cond","#condizioni_generali#",pagina, dati, "I");
			// riempiCampo always puts a String under the key, so the cast and equals here never
			// see null; a stored 0 is shown as an empty field.
			if (((String)pagina.get("#condizioni_generali#")).equals("0")) pagina.put("#condizioni_generali#","");

			pagina =  riempiCampo(dbr,"vcf_decubito_ment","#stato_mentale#",pagina, dati, "I");
			if (((String)pagina.get("#stato_mentale#")).equals("0")) pagina.put("#stato_mentale#","");

			pagina =  riempiCampo(dbr,"vcf_decubito_attiv","#attivita#",pagina, dati, "I");
			if (((String)pagina.get("#attivita#")).equals("0")) pagina.put("#attivita#","");

			pagina =  riempiCampo(dbr,"vcf_decubito_mobil","#mobilita#",pagina, dati, "I");
			if (((String)pagina.get("#mobilita#")).equals("0")) pagina.put("#mobilita#","");
	
			pagina =  riempiCampo(dbr,"vcf_decubito_incont","#incontinenza#",pagina, dati, "I");
			if (((String)pagina.get("#incontinenza#")).equals("0")) pagina.put("#incontinenza#","");
			
			pagina =  riempiCampo(dbr,"vcf_decubito_nota","#note_decubito#",pagina, dati,  "S");
			
			int totale = 0;
			int ivalore = 0;
			String piaghe1 = "";
			String piaghe2 = "";
			
			// Adds the five item scores, each counted as 0 when null or not an Integer. A total
			// from 1 to 10 marks box 2 and anything else, 0 included, marks box 1: items 3, 2, 2,
			// 1, 1 sum to 9 and mark box 2. With a null record no box is marked and #totale# is
			// "0".
			if(dbr != null){
				if (dbr.get("vcf_decubito_cond") != null){
					try{
						ivalore =((Integer)dbr.get("vcf_decubito_cond")).intValue();
					}
					catch(Exception e){ ivalore = 0; }
				}
				totale = totale + ivalore;
			ivalore = 0;
		
				if (dbr.get("vcf_decubito_ment") != null){
					try{
						ivalore =((Integer)dbr.get("vcf_decubito_ment")).intValue();
					}
					catch(Exception e){ ivalore = 0; }
				}
				totale = totale + ivalore;
				ivalore = 0;

				if (dbr.get("vcf_decubito_attiv") != null){
					try{
						ivalore =((Integer)dbr.get("vcf_decubito_attiv")).intValue();
					}
					catch(Exception e){ ivalore = 0; }
				}
				totale = totale + ivalore;
				ivalore = 0;

				if (dbr.get("vcf_decubito_mobil") != null){
					try{
						ivalore =((Integer)dbr.get("vcf_decubito_mobil")).intValue();
					}
					catch(Exception e){ ivalore = 0; }
				}
				totale = totale + ivalore;
				ivalore = 0;

				if (dbr.get("vcf_decubito_incont") != null){
					try{
						ivalore =((Integer)dbr.get("vcf_decubito_incont")).intValue();
					}
					catch(Exception e){ ivalore = 0; }
				}
				totale = totale + ivalore;

				if (totale <= 10 && totale > 0)
					piaghe2 = "x";
				else
					piaghe1 = "x";
			}
			
			String piaghe3 = "";
			String piaghe4 = "";
			String valore = "";
			
			if(dbr != null){
				if (dbr.get("vcf_decubito_piaghe") != null)
					valore =((Integer)dbr.get("vcf_decubito_piaghe")).intValue() + "";

				// vcf_decubito_piaghe adds to the score result: 1 marks box 3, 2 marks box 4, and
				// 3 moves a box 1 mark to box 2. The stored value must be an Integer; any other
				// type fails the cast and becomes SQLException.
				if (valore.equals("1"))
					piaghe3 = "x";
				else if (valore.equals("2"))
					piaghe4 = "x";
				else if (valore.equals("3") && piaghe1 == "x"){
					piaghe1 = "";
					piaghe2 = "x";
				}
			}
			
			pagina.put("#totale#",totale +"");
			pagina.put("#vcf_tot_decubito1#",piaghe1);
			pagina.put("#vcf_tot_decubito2#",piaghe2);
			pagina.put("#vcf_tot_decubito3#",piaghe3);
			pagina.put("#vcf_tot_decubito4#",piaghe4);
	
			pagina =  riempiCampo(dbr,"vcf_tot_decubito","#vpia#",pagina, dati, "I");
			// Writes the assessing operator from cod_operatore into #operatore# and #tele_ope#.
			pagina =  query_operatori(dbc,dbr,"cod_operatore", pagina, dati);
			eve.writeSostituisci("vcftrattamentodecubiti", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaTrattamentoDecubiti(): "+e);
		}
	}

	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaValutazMobil(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "vcfmobilita" with four Integer-coded groups on 1 to 5 and the total as #vmob#.
		try{
			Hashtable pagina = new Hashtable();
			pagina =  riempiCheck("letto", dbr,"vcf_trasferimenti", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("deambula", dbr,"vcf_deambulazione", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("carrozzina", dbr,"vcf_carrozzina", 1,5,pagina,dati,"I");
			pagina =  riempiCheck("scale", dbr,"vcf_scale", 1,5,pagina,dati,"I");
			pagina =  riempiCampo(dbr, "vcf_tot_mobilita" , "#vmob#" ,pagina, dati, "I" );
			eve.writeSostituisci("vcfmobilita", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaVerbaleUod(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Same content as scriviPaginaSintesi without #operativa#, written to the "verbaleuod"
		// section.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			
			pagina =  riempiCampo(dbr, "uod_decisioni", "#decisioni#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "uod_problemi", "#problemi_rivelati#", pagina, dati, "S");
			pagina =  riempiCheck("progass", dbr, "uod_progass", 1,11, pagina, dati,"I");
			pagina =  riempiCampo(dbr, "uod_responsa", "#responsabile#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "uod_data_verifica", "#data_verifica#", pagina, dati, "DT");
			pagina =  riempiCampo(dbr, "uod_data_def", "#data_definizione#", pagina, dati, "DT");
			for (int i=1;i<9;i++){
				pagina =  riempiCheckSiNo("conv"+i, dbr, "uod_conv"+i, pagina, dati);
				pagina =  riempiCheckSiNo("pres"+i, dbr, "uod_pres"+i, pagina, dati);
				pagina =  riempiCampo(dbr, "uod_part"+i,"#part"+i+"#",  pagina, dati, "S");
				pagina =  riempiCampo(dbr, "uod_nome"+i,"#nome"+i+"#",  pagina, dati, "S");
			}
			eve.writeSostituisci("verbaleuod", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}
	
	private void scriviPaginaVerbaleUVMD(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "verbaleuod" from the verbale row read by querySvamaVerbaleUVMD, into which
		// scriviPagine copied uod_responsa. The program boxes come from nine separate columns
		// through riempiCheckX and the participants from the commission table.
		try{
				Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			
			pagina =  riempiCampo(dbr, "pr_piano_terapeutico", "#decisioni#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "pr_valutazione", "#problemi_rivelati#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "uod_responsa", "#responsabile#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "pr_data_revisione", "#data_verifica#", pagina, dati, "DT");
			pagina =  riempiCampo(dbr, "pr_data_verbale_uvm", "#data_definizione#", pagina, dati, "DT");
			
			pagina =  riempiCheckX("progass", dbr, "uod_progass_0", 1,9, pagina, dati,"I");
			
			// Uses pr_valautosuff when the verbale table has that column, otherwise pr_autosuff;
			// with nmTabSkPuac still empty the check is skipped and pr_autosuff is used.
			String nmFldAutosuff = "pr_autosuff";
			if (!nmTabSkPuac.trim().equals("")) {
				if (EveUtils.existsFldInTab(dbc,nmTabSkPuac,"pr_valautosuff"))
					nmFldAutosuff = "pr_valautosuff";
			}
			
			boolean isNonAuto = false;
			boolean isAuto = false;
			
			// "1" or "S" sets isNonAuto, which marks #autosufficienteS#; "2" or "N" sets isAuto,
			// which marks #autosufficienteN#; any other value leaves both empty.
			if (dbr != null) {
				isNonAuto = (dbr.get(nmFldAutosuff) != null) && 
					(dbr.get(nmFldAutosuff).toString().equals("1") || dbr.get(nmFldAutosuff).toString().equals("S")); 
			
				isAuto = (dbr.get(nmFldAutosuff) != null) && 
				(dbr.get(nmFldAutosuff).toString().equals("2") || dbr.get(nmFldAutosuff).toString().equals("N")); 
			
			}
			
			// With dati true this calls dbr.get directly, so a true flag needs a record;
			// scriviPagine clears dati whenever the verbale row is missing.
			if(dati && dbr.get(nmFldAutosuff) != null){
				if(isNonAuto){
					pagina.put("#autosufficienteS#","X");
					pagina.put("#autosufficienteN#","");
				}
				else if(isAuto){
					pagina.put("#autosufficienteS#","");
					pagina.put("#autosufficienteN#","X");
				}
				else{
					pagina.put("#autosufficienteS#","");
					pagina.put("#autosufficienteN#","");
				}
			}
			else{
				pagina.put("#autosufficienteS#","");
				pagina.put("#autosufficienteN#","");
			}
			//Valorizzo i conv1S... partecipanti
			for (int i=1;i<9;i++){	
				pagina.put("#conv"+i+"S#","");
				pagina.put("#pres"+i+"S#","");
				pagina.put("#part"+i+"#","");
				pagina.put("#nome"+i+"#","");
			}
			
			// pr_data, n_cartella and pr_progr must be non-null, as toString is called on each;
			// together they select the commission rows for this verbale.
			if (dati && dbr != null){
				//inizio sezione inserimento in tabella dei partecipanti
				String pr_data =dbr.get("pr_data").toString();
				String n_cartella = dbr.get("n_cartella").toString();
				String pr_progr = dbr.get("pr_progr").toString();
			
				Hashtable hComm = getDatiCommissioneUVM(dbc, pr_data, n_cartella, pr_progr);
		
				// k walks the keys "0" to size-1 of the commission table while j is the printed
				// row; an empty entry, from a member without pr_tipo, is skipped by stepping j
				// back. Entries 0 full, 1 empty, 2 full fill rows 1 and 2. At most eight rows are
				// written.
				for(int k=0,j=1; k<hComm.size(); k++,j++){
					Hashtable h = (Hashtable)hComm.get(k+"");
					if (h.isEmpty()){
						j--;
						continue;
					}
	
					pagina.put("#conv"+j+"S#",h.get("convocato").toString());
					pagina.put("#pres"+j+"S#",h.get("partecipa").toString());
					
					// The role and name are put into the verbale record itself so riempiCampo can
					// read them; this changes the record the caller passed.
					dbr.put("partecipante",h.get("partecipante").toString());
					dbr.put("nome",h.get("nome").toString());
					
					pagina =  riempiCampo(dbr, "partecipante","#part"+j+"#" , pagina, dati, "S");
					pagina =  riempiCampo(dbr, "nome","#nome"+j+"#", pagina, dati, "S");
					if(j == 8)
						break;
				}			
			}
			//fine sezione inserimento in tabella dei partecipanti
			
			eve.writeSostituisci("verbaleuod", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("scriviPaginaVerbaleUVMD(): "+e);
		}
	}
	private void scriviPaginaAccoglienzaResidenza(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException{
		// Fills "accoglienzaInResidenza" from an rsa row or a waiting-list calculation row. Each
		// component prints raw and weighted: rsa_vcog times 1.5, rsa_vmob, rsa_vadl and rsa_vsan
		// times 0.2, rsa_soc times 0.1; the four totals are stored Doubles. data_valutazione and
		// sede_valu are put into the row by scriviPagine from the verbale.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
			
			pagina = riempiCampo(dbr,"des_cartella","#des_cartella#",pagina,dati, "S");
			pagina = riempiCampo(dbr,"data_nasc","#data_nascita#",pagina,dati, "DT");
			pagina = riempiCampo(dbr,"data_valutazione","#data_valutazione#",pagina,dati, "DT");
			pagina = riempiCampo(dbr,"sede_valu","#sede_valu#",pagina,dati, "S");
			
			pagina = riempiCampo(dbr,"rsa_vcog","#rsa_vcog#",pagina,dati, "I");
			pagina = riempiCampoCalcolato(dbr,"rsa_vcog","#rsa_vcog_tot#",pagina,dati, "1.5");
			
			pagina = riempiCampo(dbr,"rsa_vmob","#rsa_vmob#",pagina,dati, "I");
			pagina = riempiCampoCalcolato(dbr,"rsa_vmob","#rsa_vmob_tot#",pagina,dati, "0.2");
			
			pagina = riempiCampo(dbr,"rsa_vadl","#rsa_vadl#",pagina,dati, "I");
			pagina = riempiCampoCalcolato(dbr,"rsa_vadl","#rsa_vadl_tot#",pagina,dati, "0.2");
			
			pagina = riempiCampo(dbr,"rsa_vsan","#rsa_vsan#",pagina,dati, "I");
			pagina = riempiCampoCalcolato(dbr,"rsa_vsan","#rsa_vsan_tot#",pagina,dati, "0.2");
			
			pagina = riempiCampo(dbr,"rsa_totsan","#rsa_totsan#",pagina,dati, "D");
			
			pagina = riempiCampo(dbr,"rsa_soc","#rsa_soc#",pagina,dati, "I");
			pagina = riempiCampoCalcolato(dbr,"rsa_soc","#rsa_soc_tot#",pagina,dati, "0.1");
			
			pagina = riempiCampo(dbr,"rsa_totsoc","#rsa_totsoc#",pagina,dati, "D");
			
			pagina = riempiCampo(dbr,"rsa_totalt","#rsa_totalt#",pagina,dati, "D");
			
			pagina = riempiCampo(dbr,"rsa_totgen","#rsa_totgen#",pagina,dati, "D");
			
			
			if(dati && dbr != null ){
				String pcog = null;
				if (dbr.get("rsa_pcog") != null)
					pcog= dbr.get("rsa_pcog").toString();
				
				// rsa_pcog "S" scores 15 and any other value 0; a null rsa_pcog writes neither
				// #rsa_pcog# nor #rsa_pcog_tot#, so those keys stay out of the table.
				if(pcog != null){
					if(pcog.equals("S")){
						pagina.put("#rsa_pcog#","15");
						pagina.put("#rsa_pcog_tot#","15");
					}
					else{
						pagina.put("#rsa_pcog#","0");
						pagina.put("#rsa_pcog_tot#","0");
					}
				}
				// rsa_econ maps "0" to 0, "1" to 2 and any other value to 6; a null value prints
				// empty.
				if (dbr.get("rsa_econ") != null){
					if (dbr.get("rsa_econ").toString().equals("0"))
						pagina.put("#rsa_econ_tot#","0");
					else if (dbr.get("rsa_econ").toString().equals("1"))
						pagina.put("#rsa_econ_tot#","2");
					else
						pagina.put("#rsa_econ_tot#","6");
				}
				else
					pagina.put("#rsa_econ_tot#","");
			}
			else{
				pagina.put("#rsa_pcog#","");
				pagina.put("#rsa_pcog_tot#","");
				pagina.put("#rsa_econ_tot#","");
			}
			
			eve.writeSostituisci("accoglienzaInResidenza", pagina);
		}
		catch(Exception e){
			e.printStackTrace();
			throw new SQLException("scriviPaginaVerbaleUVMD(): "+e);
		}
		
	}
	
	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaFamiliari(ISASCursor dbcur, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Writes the family block: "paginafamiliari", relative rows, "altrepersone", other-person
		// rows, then "finefamiliari". Rows are split by fam_tipo, "0" for relatives and any other
		// value for other persons; rows with a null fam_tipo are dropped.
		try{
			Hashtable pagina = new Hashtable();
			ISASRecord dbrFam = null;
			// Makes the entry loop write "finale" and "layout" before the next page.
			paginafamiliare=true;
			
			int conta = 0;
			Vector vettPar = new Vector();
			Vector vettAltre = new Vector();
			
			eve.write("paginafamiliari");
			
			if(dbcur != null){
			   while(dbcur.next()) {
					dbrFam = (ISASRecord)dbcur.getRecord();
					if(dbrFam.get("fam_tipo") != null ){
						if(((String)dbrFam.get("fam_tipo")).equals("0"))
							vettPar.addElement(dbrFam);
						
						else
							vettAltre.addElement(dbrFam);
					}
			    }
			   
			   	// Scrivo vettore parenti
				conta = vettPar.size();
				// Relatives are numbered 1 to n, then blank rows fill n+1 to 7: two relatives give
				// rows 1 and 2 with data and rows 3 to 7 empty. More than seven relatives all
				// print and no blank rows are added.
				for (int i=0;i<conta;i++){
					dbrFam = (ISASRecord)vettPar.elementAt(i);
					scriviPaginaRigaFamiliari(dbrFam, dati, dbc, eve, i+1);
				}
				// Blank rows reuse the last record read but pass dati false, so every field in
				// them is written empty.
				for (int i=(conta+1);i<8;i++){
					scriviPaginaRigaFamiliari(dbrFam, false, dbc, eve, i);
				}
				
				// Scrivo vettore altre persone
				eve.write("altrepersone");
				conta = vettAltre.size();
				for (int i=0;i<conta;i++){
					dbrFam = (ISASRecord)vettAltre.elementAt(i);
					scriviPaginaRigaFamiliari(dbrFam, dati, dbc, eve, i+1);
				}
				// Same filling for other persons, with blank rows up to row 3.
				for (int i=(conta+1);i<4;i++){
					scriviPaginaRigaFamiliari(dbrFam, false, dbc, eve, i);
				}
			   
			}
			else{
				
				// Without a cursor every row is blank: seven relative rows and three other-person
				// rows.
				dati = false;
				for (int i=1;i<8;i++){
					scriviPaginaRigaFamiliari(dbrFam, dati, dbc, eve, i);
				}

				eve.write("altrepersone");

				for (int i=1;i<4;i++){
					scriviPaginaRigaFamiliari(dbrFam, dati, dbc, eve, i);
				}
				
			}
			eve.write("finefamiliari");
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaFamiliari(): "+e);
		}
	}
	
	
//	 scrivi nel documento i dati di ogni riga della frase "ripetitivafamiliari"
	private void scriviPaginaRigaFamiliari(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve,int progr) throws SQLException {
		try{
			Hashtable pagina = new Hashtable();
			// One "ripetitivafamiliari" section per row; #progr# carries the row number chosen by
			// the caller.
			pagina.put("#progr#",progr+"");
//			Scrivo i dati relativi ad ogni diversa riga.
			
			pagina = riempiCampo(dbr, "fam_cognomenome", "#cognome_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_parentela", "#parentela_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_eta", "#eta_familiare#", pagina, dati, "I");
			pagina = riempiCampo(dbr, "fam_profess", "#professione_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_indirizzo", "#indirizzo_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_telefono", "#telefono_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_lontananza", "#lontananza_familiare#", pagina, dati, "S");
			pagina = riempiCampo(dbr, "fam_attiv_att", "#attiv_attuale_familiare#", pagina, dati, "I");
			pagina = riempiCheckSiNo("occupa_adl", dbr, "fam_adl_att", pagina, dati);
			pagina = riempiCheckSiNo("occupa_iadl", dbr, "fam_iadl_att", pagina, dati);
			pagina = riempiCheckSiNo("occupa_superv", dbr, "fam_superv_att", pagina, dati);
			pagina = riempiCampo(dbr, "fam_attiv_fut", "#attiv_possib_familiare#", pagina, dati, "I");
			pagina = riempiCheckSiNo("occupera_adl", dbr, "fam_adl_fut", pagina, dati);
			pagina = riempiCheckSiNo("occupera_iadl", dbr, "fam_iadl_fut", pagina, dati);
			pagina = riempiCheckSiNo("occupera_superv", dbr, "fam_superv_fut", pagina, dati);

			//inizio sezione inserimento in tabella dei parenti
			eve.writeSostituisci("ripetitivafamiliari", pagina);
//			fine sezione inserimento in tabella dei parenti
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaRigaFamiliari(): "+e);
		}
	}
	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaSanAssistenInfermier(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		// Fills "sanassinfermieristica": place and date, two text fields, a 1 to 7 Integer
		// diagnosis group, eleven yes/no conditions and the total #vip#.
		try{
			Hashtable pagina = new Hashtable();
			pagina = (Hashtable)hDatiGlobali.clone();
				
			pagina =  riempiCampo(dbr, "san_luogo_valutaz", "#sede_valu#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "san_data_valutaz", "#data_valutazione#", pagina, dati, "DT");
			pagina =  riempiCampo(dbr, "san_anamnesi", "#cenni_anamnestici#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "san_trattamenti", "#trattamenti_atto#", pagina, dati, "S");
			pagina =  riempiCheck("san_diagnosi", dbr,"san_diagnosi", 1,7,pagina,dati,"I");
			pagina =  riempiCheckSiNo("diabete", dbr,"san_diabete", pagina,dati);
			pagina =  riempiCheckSiNo("cardio", dbr,"san_cardio", pagina,dati);
			pagina =  riempiCheckSiNo("cirrosi", dbr,"san_cirrosi", pagina,dati);
			pagina =  riempiCheckSiNo("tracheo", dbr,"san_tracheotomia", pagina,dati);
			pagina =  riempiCheckSiNo("ossigeno", dbr,"san_ossigeno", pagina,dati);
			pagina =  riempiCheckSiNo("sondino", dbr,"san_sondino", pagina,dati);
			pagina =  riempiCheckSiNo("catetere_ven", dbr,"san_catetere_ven", pagina,dati);
			pagina =  riempiCheckSiNo("catetere_vesci", dbr,"san_catetere_vesci", pagina,dati);
			pagina =  riempiCheckSiNo("ano_uretere", dbr,"san_ano_uretere", pagina,dati);
			pagina =  riempiCheckSiNo("nefrotomia", dbr,"san_nefrotomia", pagina,dati);
			pagina =  riempiCheckSiNo("ulcere", dbr,"san_ulcere", pagina,dati);
			pagina =  riempiCampo(dbr, "san_tot_inferm" , "#vip#" ,pagina, dati, "I" );
			eve.writeSostituisci("sanassinfermieristica", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaProfiloAutonomia(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve,ISASRecord dbrVcf) throws SQLException {
		try{
			Hashtable pagina = new Hashtable();

			
			//Inserisco le check della valutazione del profilo dell'autonomia
			pagina =  riempiCheck("pcgo", dbr,"uod_cogn", 1,4,pagina,dati,"S");
			// For each area, riempiCheck marks the chosen level and the loop that follows puts the
			// area's score only beside marked levels, blanking the others. The vcgo, vmob and vadl
			// scores come from dbrVcf, vsan and vsoc from the UOD row.
			String valore = "";

			// vcf_punt_calcolato is preferred; when it is 0 the code falls back to
			// vcf_punt_assegnato, written as it is, 0 included. Calculated 0 and assigned 12 put
			// "12" beside the marked level; with no vcf row or neither score the key is not put at
			// all.
			for (int i=1;i<4;i++){
				valore = "";
				if (pagina.get("#pcgo"+i+"#") != null && ((String)pagina.get("#pcgo"+i+"#")).equals("")){
					pagina.put("#vcgo"+i+"#","");
				}
				else{
				if(dbrVcf !=null && dbrVcf.get("vcf_punt_calcolato") != null){
					valore="" + ((Integer)dbrVcf.get("vcf_punt_calcolato")).intValue();
					if (valore.trim().equals("") || valore.trim().equals("0")){
					 if(dbrVcf.get("vcf_punt_assegnato") != null){
						 valore ="";
						 valore="" + ((Integer)dbrVcf.get("vcf_punt_assegnato")).intValue();
						 if(valore.trim().equals("") && valore.trim().equals("0"))
							 pagina.put("#vcgo"+i+"#","");
						 else
								pagina.put("#vcgo"+i+"#",valore);
					 }
					 else
						 pagina.put("#vcgo"+i+"#","");
					}
					else
						pagina.put("#vcgo"+i+"#",valore);
				}
				else if(dbrVcf != null && dbrVcf.get("vcf_punt_assegnato") != null){
						 valore="" + ((Integer)dbrVcf.get("vcf_punt_assegnato")).intValue();
						 if(valore.trim().equals("") && valore.trim().equals("0"))
							pagina.put("#vcgo"+i+"#","");
						 else
							pagina.put("#vcgo"+i+"#",valore);
				}
				}
			
			}
				
			// The vcf totals print unchanged beside the marked level; a missing total prints
			// empty.
			pagina =  riempiCheck("pmob", dbr,"uod_mobilita", 1,3,pagina,dati,"S");
			for (int i=1;i<4;i++){
				valore = "";
				if (pagina.get("#pmob"+i+"#") != null && ((String)pagina.get("#pmob"+i+"#")).equals("")){
					pagina.put("#vmob"+i+"#","");
				}
				else{
					if(dbrVcf !=null && dbrVcf.get("vcf_tot_mobilita") != null){
						valore=""+ ((Integer)dbrVcf.get("vcf_tot_mobilita")).intValue();
					}
			
					pagina.put("#vmob"+i+"#",valore);
				}
			}
			pagina =  riempiCheck("padl", dbr,"uod_funz", 1,3,pagina,dati,"S");
			for (int i=1;i<4;i++){
				valore = "";
				if (pagina.get("#padl"+i+"#") != null && ((String)pagina.get("#padl"+i+"#")).equals("")){
					pagina.put("#vadl"+i+"#","");
				}
				else{
					if(dbrVcf !=null && dbrVcf.get("vcf_tot_funzionale") != null){
						valore = "" + ((Integer)dbrVcf.get("vcf_tot_funzionale")).intValue();
					}
					pagina.put("#vadl"+i+"#",valore);
				}
			}
			pagina =  riempiCheck("psan", dbr,"uod_assan", 1,3,pagina,dati,"S");
			for (int i=1;i<4;i++){
				valore = "";
				if (pagina.get("#psan"+i+"#") != null && ((String)pagina.get("#psan"+i+"#")).equals("")){
					pagina.put("#vsan"+i+"#","");
				}
				else{
					// These two scores come from the UOD row itself rather than from dbrVcf.
					if(dbr !=null && dbr.get("uod_tot_inferiabil") != null){
						valore = "" + ((Integer)dbr.get("uod_tot_inferiabil")).intValue();
					}
					pagina.put("#vsan"+i+"#",valore);
				}
			}
			pagina =  riempiCheck("psoc", dbr,"uod_srs", 1,3,pagina,dati,"S");
			for (int i=1;i<4;i++){
				valore = "";
				if (pagina.get("#psoc"+i+"#") != null && ((String)pagina.get("#psoc"+i+"#")).equals("")){
					pagina.put("#vsoc"+i+"#","");
				}
				else{
					if(dbr !=null && dbr.get("uod_srs_totale") != null){
						valore = "" + ((Integer)dbr.get("uod_srs_totale")).intValue();
					}
					pagina.put("#vsoc"+i+"#",valore);
				}
			}
			// The two profile codes are Integers printed as text.
			pagina =  riempiCampo(dbr, "uod_profilo", "#codice_profilo_prof#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "uod_psoc", "#codice_profilo_psoc#", pagina, dati, "I");
			eve.writeSostituisci("uodautonomia", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	
	/**
	 * scrivi nel documento i dati della pagina
	 */
	private void scriviPaginaValutazAssSoc(ISASRecord dbr, boolean dati, ISASConnection dbc, mergeDocument eve) throws SQLException {
		try{
			Hashtable pagina = new Hashtable();
			// Fills "valutazassisociale" with the final report text and the operator's name and
			// phone from soc_assistente.
			pagina =  riempiCampo(dbr, "soc_relazione", "#valut_finale_ass_sociale#", pagina, dati, "S");
			pagina =  query_operatori(dbc,dbr,"soc_assistente", pagina, dati);
			eve.writeSostituisci("valutazassisociale", pagina);
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}


	/**
	 * carica i dati dell'assistito 
	 */
	private void caricaDatiAssistito(Hashtable par, ISASConnection dbc, boolean dati) throws SQLException {
		// Loads the patient keys into hDatiGlobali once per document, before any page is written.
		// With dati false no query runs and the same keys are written empty, giving a blank
		// template.
		try {
			String sel = "";
			ISASRecord dbr = null;
 	
			if (dati){
				sel = queryAssistito(par, dbc);
				dbr = dbc.readRecord(sel);
			}
		
			hDatiGlobali = datiAssistitoCartella(dbr, dati, hDatiGlobali, dbc);
		
			hDatiGlobali = datiAssistitoAnagraC(dbr, dati, hDatiGlobali, dbc);
	
		}
		catch (Exception e) {
			e.printStackTrace(); 
			throw new SQLException("DEBUG SKSVAMA :Errore eseguendo una caricaDatiAssistito()  " );
		}
	
	}

	/**
	 * scrivi nel documento i dati dell'assistenza pubblica
	 */
	private void scriviPaginaAssistenzaPubblica(ISASRecord dbr, boolean dati, mergeDocument eve) throws SQLException {
		try {
	
			// Fills "assistenzapubblica" from a svama_ass row: two service texts, yes/no services
			// and Integer hours and visit counts.
			Hashtable pagina = new Hashtable();
					
			pagina =  riempiCampo(dbr, "ass_residenziale", "#servizio_residenziale#", pagina, dati, "S");
			pagina =  riempiCampo(dbr, "ass_semiresidenz", "#servizio_semiresidenziale#", pagina, dati, "S");
			pagina =  riempiCheckSiNo("pasti_domicilio", dbr,"ass_pasti", pagina,dati);
			pagina =  riempiCheckSiNo("telesoccorso", dbr,"ass_telesoccorso", pagina,dati);
			pagina =  riempiCheckSiNo("telesoccorso", dbr,"ass_telesoccorso", pagina,dati);
			pagina =  riempiCheckSiNo("trasporto", dbr,"ass_traspaccomp", pagina,dati);
			pagina =  riempiCampo(dbr, "ass_vigilaccore", "#vigilanza_ore#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "ass_vigilaccint", "#vigilanza_interv#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "ass_igieneore", "#igiene_ore#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "ass_igieneint", "#igiene_interv#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "ass_personaore", "#assistenza_ore#", pagina, dati, "I");
			pagina =  riempiCampo(dbr, "ass_personaint", "#assistenza_interv#", pagina, dati, "I");
			eve.writeSostituisci("assistenzapubblica", pagina);
			// The "notefamiliari" section is written right after, with no placeholders.
			eve.write("notefamiliari");
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.scriviPaginaValutazAssSoc(): "+e);
		}
	}

	/**
	 * Scrive la pagina
	 */
	private void scriviPagine(ISASConnection dbc, char carattere,mergeDocument eve, Hashtable par,  boolean dati ) throws SQLException{
		// Dispatches one page letter. The record variables are local, so each call starts with all
		// of them null and every letter runs its own query; dati is lowered to false when the
		// needed row is missing, so the writer prints a blank page.
		ISASRecord dbrSocAnagra = null;
		ISASRecord dbrUodAnagra = null;
		ISASRecord dbrSoc    = null;
		ISASRecord dbrVcf = null;
		ISASRecord dbrVcfCartella = null;
		ISASRecord dbrUod = null;
		ISASRecord dbrUodCartella = null;
		ISASRecord dbrSan = null;
		ISASRecord dbrSanCartella = null;
		
		ISASRecord dbrFam = null;
		ISASCursor dbcurFam = null;
		ISASRecord dbrAss = null;
		String sel = "";
		boolean vecchioDati = dati;

		try{
			// A letter without a case writes nothing here.
			switch (carattere) {
				case 'A' :{
					// Anagrafica e relazioni con la rete
					if(dati && dbrSocAnagra == null){
						sel =  querySocAnagra(par,dbc);
						dbrSocAnagra  = dbc.readRecord(sel);
					}
					if (dbrSocAnagra == null)
						dati = false;
					
					// The UOD row for #operativa# comes from svama_uod by date when tempoT is
					// negative, or from the verbale table by tempo_t otherwise.
					if(dati && dbrUod == null){
						if ( tempoT < 0 )
							sel =  querySvama(par,dbc,"uod");
						else
							sel =  queryVerbale(par,dbc);	
						
						dbrUod  = dbc.readRecord(sel);
						
					}

					scriviPaginaIntestazione(dbrSocAnagra,dati,dbc,eve, dbrUod);
					
					dati = vecchioDati;
				}
				break;
				case 'B' :{
					// valutazione sociale famiglia
					
					if(dati && dbrSocAnagra == null){
						sel =  querySocAnagra(par,dbc);
						dbrSocAnagra  = dbc.readRecord(sel);
					}
					if (dbrSocAnagra == null)
						dati = false;
					
					scriviPaginaSocDatiAnagra(dbrSocAnagra,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'C' :{
					// situazione abitativa ed economica
					if(dati && dbrSocAnagra == null && dbrSoc == null){
						// Reads the svama_soc row for the requested variation or tempo.
						sel =  querySvama(par,dbc,"soc");
						dbrSoc  = dbc.readRecord(sel);
					}
					else if(dati && dbrSocAnagra == null){
						dbrSoc = dbrSocAnagra;
					}
					if (dbrSoc == null)
						dati = false;
					scriviPaginaSocSituazAbitEcon(dbrSoc,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'D' :{
					// relazione assistente sociale
					if(dati && dbrSocAnagra == null && dbrSoc == null){
						sel =  querySvama(par,dbc,"soc");
						dbrSoc  = dbc.readRecord(sel);
					}
					else if(dati && dbrSocAnagra == null){
						dbrSoc = dbrSocAnagra;
					}
					if (dbrSoc == null)
						dati = false;
					scriviPaginaValutazAssSoc(dbrSoc,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'E' :{
					// valutazione congnitiva funzionale
					if(dati && dbrVcfCartella == null){
						// Reads the svama_vcf row joined with cartella.
						sel =  querySvamaCartella(par,dbc,"vcf");
						dbrVcfCartella  = dbc.readRecord(sel);
					}
					
					if (dbrVcfCartella == null)
						dati = false;
					
					scriviPaginaValutazCognFunz(dbrVcfCartella,dati,dbc,eve);
					dati = vecchioDati;
					
				}
				break;
				case 'F' :{
					// situazione funzionale
					if(dati && dbrVcfCartella == null && dbrVcf == null){
						sel =  querySvama(par,dbc,"vcf");
						dbrVcf  = dbc.readRecord(sel);
					}
					else if(dati && dbrVcfCartella == null){
						dbrVcf = dbrVcfCartella;
					}
					if (dbrVcf == null)
						dati = false;
					scriviPaginaValutazFunz(dbrVcf,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'G' : {
					// mobilità
					if(dati && dbrVcfCartella == null && dbrVcf == null){
						sel =  querySvama(par,dbc,"vcf");
						dbrVcf  = dbc.readRecord(sel);
					}
					else if(dati && dbrVcfCartella == null){
						dbrVcf = dbrVcfCartella;
					}
					if (dbrVcf == null)
						dati = false;
					scriviPaginaValutazMobil(dbrVcf,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'H' : {
					// assistenza infermieristica
					if(dati && dbrSanCartella == null){
						sel =  querySvamaCartella(par,dbc,"san");
						dbrSanCartella  = dbc.readRecord(sel);
					}
					if (dbrSanCartella == null)
						dati = false;
					scriviPaginaSanAssistenInfermier(dbrSanCartella,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'I' : {
					// area sensoriale e patologie
					if(dati && dbrSanCartella == null && dbrSan == null){
						sel =  querySvama(par,dbc,"san");
						dbrSan  = dbc.readRecord(sel);
					}
					else if(dati && dbrSanCartella == null){
						dbrSan = dbrSanCartella;
					}
					if (dbrSan == null)
						dati = false;
					scriviPaginaSensorio(dbrSan,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'L':{
					// valutazione sede
					//UOD
					if(dati && dbrUodCartella == null && dbrUod == null){
						// Same tempoT choice as in case 'A' for the UOD source.
						if ( tempoT < 0 )
							sel =  querySvama(par,dbc,"uod");
						else
							sel =  queryVerbale(par,dbc);
								
						dbrUod  = dbc.readRecord(sel);
					}
					else if(dati && dbrUodCartella == null){
						dbrUod = dbrUodCartella;
					}
					if (dbrUod == null)
						dati = false;
					scriviPaginaValutazSedeUod(dbrUod,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'M':{
					// profilo autonomia
					//UOD
					if(dati && dbrUodCartella == null && dbrUod == null){
						if ( tempoT < 0 )
							sel =  querySvama(par,dbc,"uod");
						else
							sel =  queryVerbale(par,dbc);

						dbrUod  = dbc.readRecord(sel);
					}
					else if(dati && dbrUodCartella == null){
						dbrUod = dbrUodCartella;
					}
					if (dbrUod == null)
						dati = false;
					
					
					//VCF
					if(dati && dbrVcfCartella == null && dbrVcf == null){
						// The vcf row is read only while dati is still true, so a missing UOD row
						// also leaves every score on this page blank.
						sel =  querySvama(par,dbc,"vcf");
						dbrVcf  = dbc.readRecord(sel);
					}
					else if(dati && dbrVcfCartella == null){
						dbrVcf = dbrVcfCartella;
					}
					
					scriviPaginaProfiloAutonomia(dbrUod,dati,dbc,eve,dbrVcf);
					dati = vecchioDati;
				}
				break;
				case 'N' : {	
					// The UOD row gives the data_variazione from which querySvamaVerbaleUVMD picks
					// the first verbale on or after it, and uod_responsa is copied into that
					// verbale row. A missing UOD row or verbale clears dati; data_variazione must
					// be non-null in the UOD row.
					ISASRecord dbrPuaUvm = null;
					// verbale valutazione sede
					// UOD
					if (dati && dbrUodCartella == null){
						if (tempoT < 0)
							sel = querySvamaCartella(par, dbc, "uod");
						else
							sel = queryVerbale(par, dbc);	
							
						dbrUodCartella = dbc.readRecord(sel);
					}
					
					if (dbrUodCartella == null){
						dati = false;
					}
					else
					{
					
						sel =  querySvamaVerbaleUVMD(par,dbc,dbrUodCartella.get("data_variazione").toString());
						dbrPuaUvm  = dbc.readRecord(sel);
						if ( dbrPuaUvm != null )
							dbrPuaUvm.put("uod_responsa",dbrUodCartella.get("uod_responsa"));
						else
							dati = false;
							
					}
					
					scriviPaginaVerbaleUVMD(dbrPuaUvm,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'P' : {	
					// sintesi verbale
					// UOD
					if (dati && dbrUodAnagra == null){
						// Uses queryUodAnagra by date, or the verbale table when tempoT is 0 or
						// more.
						if (tempoT < 0)
							sel = queryUodAnagra(par, dbc);
						else
							sel = queryVerbale(par, dbc);	
							
						dbrUodAnagra = dbc.readRecord(sel);
					}
					
					if (dbrUodAnagra == null){
						dati = false;
					}
					
					scriviPaginaSintesi(dbrUodAnagra,dati,dbc,eve);
				}
				break;
				case 'Q':{
					// trattamento decubiti
					if(dati && dbrVcfCartella == null && dbrVcf == null){
						sel =  querySvama(par,dbc,"vcf");
						dbrVcf  = dbc.readRecord(sel);
					}
					else if(dati && dbrVcfCartella == null){
						dbrVcf = dbrVcfCartella;
					}
					if (dbrVcf == null)
						dati = false;
					scriviPaginaTrattamentoDecubiti(dbrVcf,dati,dbc,eve);
					dati = vecchioDati;
				}
				break;
				case 'R': {
					// accoglienza in residenza
					if (dati && dbrUodCartella == null){
						// The rsa row, or with tempoT 0 or more the waiting-list calculation row,
						// is the page source; the first verbale on or after its data_variazione
						// supplies the evaluation date and the facility name decoded by
						// decodePresidio. pr_sede must be non-null whenever a verbale is found.
						if (tempoT < 0)
							sel = querySvamaCartella(par, dbc, "rsa");
						else
							sel = queryCalcListaAttesa(par, dbc);	
							
						dbrUodCartella = dbc.readRecord(sel);
					}
					if (dbrUodCartella == null){
						dati = false;
					}
					else{
						sel =  querySvamaVerbaleUVMD(par,dbc,dbrUodCartella.get("data_variazione").toString());
						ISASRecord dbrPuaUvm  = dbc.readRecord(sel);
						
						if (dbrPuaUvm != null){
							dbrUodCartella.put("data_valutazione",dbrPuaUvm.get("pr_data_verbale_uvm"));
							dbrUodCartella.put("sede_valu",decodePresidio(dbc,dbrPuaUvm.get("pr_sede").toString()));
						}
					}

					scriviPaginaAccoglienzaResidenza(dbrUodCartella, dati, dbc, eve);
				}
				break;
				case 'O':{
					//altro
					System.out.println("sono in scrivi pagine");
					// Reads the svama_ass row first, then the family rows.
					if(dati && dbrAss == null){
						sel =  querySvama(par,dbc,"ass");
						dbrAss  = dbc.readRecord(sel);
					}
					if (dbrAss == null)
						dati = false;
					
					
					//Scrivo familiari
					//Leggo cursore familiari
					if(dati && dbcurFam == null){
						// Copies the assistance row's data_variazione into par so queryFam, which
						// matches an exact date, finds the family of that version; this changes
						// the caller's par for the rest of the run.
						if ( tempoT >= 0)
							par.put("datavar",dbrAss.get("data_variazione").toString());
						
						sel =  queryFam(par,dbc);
						dbcurFam  = dbc.startCursor(sel);
					}
					if (dbcurFam == null)
						dati = false;
					
					scriviPaginaFamiliari(dbcurFam,dati,dbc,eve);
	
					// The cursor is closed here, after the family block is written.
					if (dbcurFam != null) dbcurFam.close();// chiudo il cursore
					//fine familiari
					
					// assistenza pubblica
					scriviPaginaAssistenzaPubblica(dbrAss,dati,eve);
					dati = vecchioDati;
				}
				break;
			} 
		}
		catch(Exception e) {
			// Any failure is rethrown as an SQLException whose message does not carry the cause;
			// the stack trace is printed first.
			e.printStackTrace();
			throw new SQLException("DEBUG SKSVAMA :Errore eseguendo una scriviPagine()  " );
		}
		
	}
	
	private String decodePresidio(ISASConnection dbc, String codice) throws Exception
	{
		// Reads region and health-authority codes from configuration, each falling back to an
		// empty string, then the description of the facility with those codes and the given code.
		// Any failure in the lookup returns an empty string.
		String codReg = getCodReg(dbc);
		String codAzSan = getCodAzSan(dbc);
		String descPresidio= "";
		try
		{
			String sel = "SELECT despres FROM presidi  WHERE codreg = '"+codReg+"'"+
	 				 " AND codazsan = '"+codAzSan+"'"+
	 				 " AND codpres = '" + codice.replace("'", "''") + "'";

			ISASRecord dbpres =  dbc.readRecord(sel);
			if ( dbpres.get("despres") != null)
				descPresidio = dbpres.get("despres").toString();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return descPresidio;
	}
	
	private String getCodReg(ISASConnection dbc)  throws Exception{
	    String codReg = "";
	    try{
	        // Returns the codice_regione configuration text, or an empty string on any failure.
	        String sel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key ='codice_regione'";
	        ISASRecord dbcom = dbc.readRecord(sel);
	        
	        codReg = dbcom.get("conf_txt").toString();
	        
	        return codReg ;
	    }
	    catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private String getCodAzSan(ISASConnection dbc)  throws Exception{
	    String codAzSan = "";
	    try{
	        // Returns the codice_usl configuration text, or an empty string on any failure.
	        String sel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key ='codice_usl'";
	        ISASRecord dbcom = dbc.readRecord(sel);
	        codAzSan = dbcom.get("conf_txt").toString();
	        
	        return codAzSan ;
	    }
	    catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	public byte[] query_svama(String utente, String passwd, Hashtable par, mergeDocument eve) throws SQLException {
		System.out.println("SINSFoSkSvama.query_svama(): DEBUG inizio...");
		// par "tipologia" equal to "D" fills real data and anything else prints a blank template;
		// "pagine" must be non-null and each of its characters is one page letter. tempoT is not
		// set here, so queries use its current value, -1 unless an earlier query_svama_dgr2061
		// call on this instance changed it.
		boolean done = false;
		
		ISASConnection dbc = null;
		
		boolean dati = false;
		String tipologia= par.get("tipologia")==null?"":(String) par.get("tipologia");
		String pagine= (String) par.get("pagine");
		char [] numpagine =pagine.toCharArray();

		if (tipologia.trim().equals("D"))
			dati= true;
		
		try{
			myLogin lg = new myLogin();

			lg.put(utente, passwd);

			// super.logIn opens the connection from the user and password packed into myLogin.
			dbc = super.logIn(lg);

			System.out.println("PAGINE"+numpagine.length);
			caricaDatiAssistito(par, dbc, dati);
			
			// The first page, unless it is 'O', opens with "layout"; an 'O' page after the first
			// is preceded by "finale"; after a family page paginafamiliare forces "finale" then
			// "layout"; "saltapagina" goes between two non-'O' pages when the earlier one is first
			// or follows a non-'O' page. "AB" gives layout, A, saltapagina, B, finale; "OA" gives
			// O, finale, layout, A, finale.
			for (int i=0;i<numpagine.length;i++){
				//Mi assicuro che layout sia scritto una sola volta la prima volta
				if (i!=0 && numpagine[i]=='O')
					eve.write("finale");
				else if(i==0 && numpagine[i]!='O')
					eve.write("layout");
				//Fine layout...finale
				
				//Mi assicuro che layout.... finale sia sempre scritto dopo altre pagine
				if(paginafamiliare){
					eve.write("finale");
					eve.write("layout");
					paginafamiliare=false;
				}
				scriviPagine(dbc,numpagine[i],eve,par,dati);
				System.out.println("PAGINE"+numpagine[i]);
				if(i!=numpagine.length-1 && numpagine[i] != 'O' && numpagine[i+1]!='O' &&	
					((i>0 && numpagine[i-1] != 'O') || (i == 0)))
						eve.write("saltapagina");	
			}
			
			// The closing "finale" always ends the document before eve.close, and eve.get returns
			// the finished bytes.
			eve.write("finale");
			eve.close();
			 
   		
			dbc.close();
			super.close(dbc);
			done = true;
			return eve.get();
		}
		catch(Exception e) {
			e.printStackTrace();
			throw new SQLException("SINSFoSkSvama.query_svama(): "+e);
		}
		finally {
			// On failure the connection is closed here; errors during this cleanup are only
			// printed.
			if(!done) {
				try {
					dbc.close();
					super.close(dbc);
				}
				catch(Exception e) {
					System.out.println("SINSFoSkSvama.query_svama(): "+ e);
				}
			}
		}
	}
	
	/**
	 * Restituisce la lista dei convocati al verbale e la lista dei partecipanti
	 * 
	 * @param dbc
	 * @param pr_data
	 * @param n_cartella
	 * @param pr_progr
	 * @return
	 * @throws Exception
	 */
	private Hashtable getDatiCommissioneUVM(ISASConnection dbc,
			String pr_data, String n_cartella, String pr_progr) throws Exception {
		// Builds the commission query for one verbale: pr_data formatted by formatDate, n_cartella
		// and pr_progr inserted as bare values, rows ordered by pr_presenza.
		String select = "SELECT * FROM puauvm_commissione"+
			" WHERE " ;

		select += " pr_data = " + formatDate(dbc, pr_data);
		select += " AND n_cartella = " + n_cartella;
		select += " AND pr_progr = " + pr_progr;
		
		select += " ORDER BY pr_presenza ";
		
		System.out.println("FoSkSvamaEJB getDatiCommissioneUVM " + select);

		try {
			ISASCursor dbcur = dbc.startCursor(select);
			Vector vdbr = dbcur.getAllRecord();

			// Result keys are the strings "0" to n-1 in query order, each holding one member's
			// fields; scriviPaginaVerbaleUVMD reads them back with the same string keys.
			Hashtable result = new Hashtable();
			for (int i = 0; i < vdbr.size(); i++) {
				ISASRecord rec = (ISASRecord) vdbr.get(i);

				Hashtable h = new Hashtable();
				// A row without a pr_tipo value keeps an empty Hashtable, which the caller skips.
				// Type "99" takes names from the doctors table and any other type from operatori;
				// pr_operatore must be non-null.
				if (rec.get("pr_tipo") != null && !rec.get("pr_tipo").equals("")){
					String qualifica =rec.get("pr_tipo").toString();
					String descQualifica=HASH_TP_OPER.get(qualifica).toString();
					String cognome = "";
					String nome = "";
					if (qualifica.trim().equals("99")){
						cognome = ISASUtil.getDecode(dbc,
								"medici",
								"mecodi", rec.get(
										"pr_operatore").toString(),
								"mecogn", "cognome");

						nome = ISASUtil.getDecode(dbc,
								"medici",
								"mecodi", rec.get(
										"pr_operatore").toString(),
								"menome", "nome");

					}else{
						cognome = ISASUtil.getDecode(dbc,
								"operatori",
								"codice", rec.get(
										"pr_operatore").toString(),
								"cognome", "cognome");
						nome = ISASUtil.getDecode(dbc,
								"operatori",
								"codice", rec.get(
										"pr_operatore").toString(),
								"nome", "nome");

					}
					// A responsible member prints the fixed label "Responsabile U.V.M.D." instead
					// of the type label, and the MMG type prints as "Medico curante".
					if (rec.get("pr_responsabile") != null && rec.get("pr_responsabile").toString().equals("S")){
						//Caso speciale, il partecipante è il responsabile del piano
						h.put("partecipante", "Responsabile U.V.M.D.");
					}else{
						if (descQualifica.equals("MMG"))
							h.put("partecipante", "Medico curante");
						else
							h.put("partecipante", descQualifica);
					}
					// The printed name is first name then surname; partecipa is "SI" only for
					// pr_partecipa "S", and every listed member is marked as invited.
					h.put("nome", nome+" "+cognome);
					
					
					if (rec.get("pr_partecipa")!=null&& rec.get("pr_partecipa").equals("S") ){
						h.put("partecipa", "SI");
						
					} else{
						h.put("partecipa", "NO");
						
					}	
					h.put("convocato", "SI");
				}
				result.put(i + "", h);
			}

			if (dbcur != null)
				dbcur.close();

			return result;
		} catch (Exception e) {
			System.out.println("FoTestScpSvSSEJB: getDatiCommissioneUVM");
			e.printStackTrace();
			throw e;
		}
	}
	
	
	private static Hashtable faiHashTpOper(){
		// Lookup of two-digit operator type codes to printed labels.
		Hashtable h_tipoOp = new Hashtable();
		h_tipoOp.put("01", "Assistente sociale");
		h_tipoOp.put("02", "Infermiere");
		h_tipoOp.put("03", "Medico");
		h_tipoOp.put("04", "Fisioterapista");
		h_tipoOp.put("05", "Amministrativo");
		h_tipoOp.put("06", "Ostetrico");
		h_tipoOp.put("07", "Psichiatra");
		h_tipoOp.put("08", "Ginecologo");
		h_tipoOp.put("09", "Psicologo");
		h_tipoOp.put("10", "Pediatra");
		h_tipoOp.put("11", "Dietista");
		h_tipoOp.put("12", "Educatore professionale");
		h_tipoOp.put("13", "Fisiokinesiterapista");
		h_tipoOp.put("14", "Logopedista");
		h_tipoOp.put("15", "Neuropsichiatra infantile");
		h_tipoOp.put("16", "OTA");
		h_tipoOp.put("17", "Consulente");
		h_tipoOp.put("18", "Neuropsicomotricista");
		h_tipoOp.put("51", "Pneumologo");
		h_tipoOp.put("52", "Oncologo");
		h_tipoOp.put("53", "Cardiologo");
		h_tipoOp.put("54", "Geriatra");
		h_tipoOp.put("98", "Medico specialista");
		h_tipoOp.put("99", "MMG");
		
		return h_tipoOp;
	}
	
	/**
	 * Metodo di entry point per la generazione di un singolo svama quantomeno nel caso
	 * della nuova versione della delibera 2061.
	 * 
	 * @param utente
	 * @param passwd
	 * @param par
	 * @param eve
	 * @return il documento generato
	 * @throws Exception
	 */
	public byte[] query_svama_dgr2061(String utente, String passwd, Hashtable par, mergeDocument eve) throws Exception {
	    // Reads its options from other keys than query_svama: "tp" equal to "1" fills real data,
	    // "data" is copied into "datavar", and "tempo_t" sets tempoT. A blank or missing tempo_t
	    // leaves tempoT at its current value, and a non-numeric one resets it to -1. Page
	    // sequencing matches query_svama.
	    final String methodName   =       "query_svama_dgr2061";
	    LOG.debug(": DEBUG inizio... - par=["+par.toString()+"]");

		ISASConnection dbc = null;
		
		boolean dati = false;
		String tipologia = par.get("tp")==null?"":(String) par.get("tp");
		String pagine    = (String) par.get("pagine");
		char [] numpagine =pagine.toCharArray();
		
		String dataVar = par.get("data")==null?"":(String) par.get("data");
		par.put("datavar", dataVar);
		
		try {
			if (par.get("tempo_t") != null && !par.get("tempo_t").toString().trim().equals(""))
				tempoT = Integer.parseInt(  par.get("tempo_t").toString().trim() );
		}
		catch (NumberFormatException nFE) {
			tempoT = -1;
		}

		
		if (tipologia.trim().equals("1"))
		    dati= true;
		
		try{
		    
			myLogin lg = new myLogin();
		
			lg.put(utente, passwd);
	
			dbc = super.logIn(lg);

			LOG.debug("PAGINE (tot="+numpagine.length+") = ["+pagine+"]");

			caricaDatiAssistito(par, dbc, dati);
			
			for (int i=0;i<numpagine.length;i++){
				//Mi assicuro che layout sia scritto una sola volta la prima volta
				if (i!=0 && numpagine[i]=='O')
					eve.write("finale");
				else if(i==0 && numpagine[i]!='O')
					eve.write("layout");
				//Fine layout...finale
				
				//Mi assicuro che layout.... finale sia sempre scritto dopo altre pagine
				if(paginafamiliare){
					eve.write("finale");
					eve.write("layout");
					paginafamiliare=false;
				}
				scriviPagine(dbc,numpagine[i],eve,par,dati);
				LOG.debug("PAGINA ("+i+")= ["+numpagine[i]+"]");
				if(i!=numpagine.length-1 && numpagine[i] != 'O' && numpagine[i+1]!='O' &&	
					((i>0 && numpagine[i-1] != 'O') || (i == 0)))
						eve.write("saltapagina");	
			}
			
			eve.write("finale");
			eve.close();
			 
			return eve.get();
		}
		catch(Exception e) {
			// Failures are wrapped by newEjbException with this method's name, and the finally
			// block always passes the connection to logout_nothrow.
			throw newEjbException("Errore eseguendo "+methodName+": "+e.getMessage(), e);
		}
		finally {
			logout_nothrow(methodName, dbc);	
		}
	}
	
	
	private String getMyWhere(ISASConnection dbc, String myWhere, Hashtable h_0, String dtVar, String nmTabSvama, String aliasTabSvama) throws Exception
	{
		ServerUtility su = new ServerUtility();
		
		// With tempoT 0 or more it appends a subquery for the latest data_variazione among rows
		// with that tempo_t, ignoring dtVar; for tempoT 2, table "uod" and alias "s" it reads "
		// AND s.data_variazione IN (SELECT MAX(w.data_variazione) FROM svama_uod w WHERE
		// w.n_cartella = s.n_cartella AND w.tempo_t = 2)". Otherwise it adds an exact match on the
		// formatted dtVar.
		if (tempoT >= 0)
			myWhere += " AND "+aliasTabSvama+".data_variazione IN ("+
					"SELECT MAX(w.data_variazione) FROM svama_" + nmTabSvama + " w"+
					" WHERE w.n_cartella = "+ aliasTabSvama +".n_cartella"+
					" AND w.tempo_t = "+tempoT+")";
		else
			myWhere = su.addWhere(myWhere, 1, aliasTabSvama+".data_variazione", 7, formatDate(dbc,dtVar));

		return myWhere;
	}
	
	private String queryVerbale(Hashtable par, ISASConnection dbc) throws Exception {
		// Reads the verbale row for tempoT joined with cartella; unlike the other builders it
		// takes the patient from par "n_cartella", and it stores the verbale table name in
		// nmTabSkPuac.
		nmTabSkPuac = eveUtl.getNmTabSkPuac(dbc);
		
		String sel  = "SELECT p.*, c.data_nasc, nvl(trim(c.cognome),'') ||' '  || nvl(trim(c.nome),'') " +
		" des_cartella" +
		" FROM "+ nmTabSkPuac + " p, cartella c" +
		" WHERE p.n_cartella = "+numeroCartella(par.get("n_cartella"))+
		" AND c.n_cartella = p.n_cartella"+
		" AND p.tempo_t = " + tempoT;
		return sel;
	}
		
	private String queryCalcListaAttesa(Hashtable par, ISASConnection dbc) throws Exception {		
		// Reads the waiting-list calculation row for the patient in par "n_cartella".
		String sel  = "SELECT * FROM rv_calc_lista_attesa WHERE n_cartella = "+numeroCartella(par.get("n_cartella"));

		return sel;
	}

	private String numeroCartella(Object valore) {
		// Renders the patient number for inline SQL: null becomes the literal null, and any other
		// value is trimmed and parsed as a long, so " 0042 " becomes "42" and non-numeric text
		// throws NumberFormatException.
		if (valore == null)
			return "null";
		return Long.toString(Long.parseLong(valore.toString().trim()));
	}
}
