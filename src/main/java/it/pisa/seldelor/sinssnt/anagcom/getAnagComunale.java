/*
 * Looks up people in a municipal registry service, chosen per zone by InterrogazioneComuneFactory,
 * and copies the registry fields into Hashtables under the key names the caller uses. initVar
 * chooses one of three key-name schemes by checking which keys the input map holds, and stores
 * them in instance fields. nuovoAssistito merges one person found by tax code into the input map.
 * nucleoAssistito returns one new map per family member, and elencoAssistiti returns a paged
 * search by tax code, name and birth date. Each lookup writes a row to anacom_log through setLog
 * before querying, and getValori does the field mapping and code translation for all three.
 */
package it.pisa.seldelor.sinssnt.anagcom;

import it.pisa.seldelor.comune.InterrogazioneComune;
import it.pisa.seldelor.comune.InterrogazioneComuneFactory;
import it.pisa.seldelor.fassi.Util;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.procdate;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

public class getAnagComunale {
	/**
	 * Written into the applicativo column of every anacom_log row.
	 */
	String applicativo="sins";
	
	myLogin mylogin_global = null;
	
  ISASUtil util = new ISASUtil();
  NumberDateFormat ndf = new NumberDateFormat();
    
  String messaggio_carica = "";
  String messaggio_scarica ="";
  
  /**
   * These key names stay empty until initVar runs; every public lookup calls it first, so each
   * result uses the names from the most recent call.
   */
  String CITTADINANZA = "";
  String DES_CITTADINANZA = "des_cittadinanza";
  String CODICE_FISCALE = "";
  String COMUNE_NASCITA = "";
  String DT_NASCITA =  "";
  String INDIR_RESIDENZA = "";
  String SESSO =  "";
  String COGNOME =  "";
  String NOME =  "";
  String AREADIS_RES =  "";
  String ZONA_RES =  "";
  String DISTRETTO_RES =  "";
  String CAP_RES =  "";
  String COMUNE_RES =  "";
  String DESC_COMNASC =  "";
  String DESC_COMRES =  "";
  String PARENTELA = "";
  
  String COMUNE_DOM =  "";
  String DESC_COMDOM =  "";
  String AREADIS_DOM =  "";
  
  String DT_DEC_TRASF =  "";
  
  /**
   * Fixed output key names; initVar never changes them except STATUS.
   */
  public String LIVELLO_STUDIO = "titolo_studio";
  public String PESO_PARENT = "peso_parent";
  public String PROFESSIONE = "professione";
  public String RAPP_PARENT = "rapp_parent";
  public String COD_FAMIGLIA = "cod_famiglia";
  public String STATO_CIVILE = "stato_civile";
  public String DES_STATO_CIVILE = "des_stato_civile";
  public String STATUS = "status";
  
  String INDIR_DOMICILIO = "";
  
  public void initVar(Hashtable h){
		// A map holding afisc is treated as the fassi scheme even if it also holds cod_fisc,
		// because fassi is tested first in the overload below.
		boolean fassi = h.containsKey("datans") || h.containsKey("afisc") || h.containsKey("comunenas");
		boolean famil = h.containsKey("cod_fisc") || h.containsKey("data_nasc") || h.containsKey("com_nasc");

		initVar(fassi, famil);
	}
  
  /**
   * Every call resets the shared names, and STATUS is set back to "status" first because the fassi
   * branch renames it to motivo_var; without the reset a later non-fassi call would keep
   * motivo_var.
   */
  public void initVar(boolean fassi, boolean famil){
    STATUS = "status";
    INDIR_RESIDENZA = "indirizzo_res";
    SESSO =  "sesso";
    COGNOME =  "cognome";
    NOME =  "nome";
    AREADIS_RES =  "areadis_res";
    AREADIS_DOM = "areadis_dom";
    ZONA_RES =  "zona_res";
    DISTRETTO_RES =  "distretto_res";
    CAP_RES =  "cap_res";
    COMUNE_RES =  "comune_res";
    PARENTELA = "parentela";
    DESC_COMNASC =  "descrizione";
    DESC_COMRES =  "des_comune_res";
    COMUNE_DOM = "comune_dom";
    DESC_COMDOM = "desc_domicilio";
    INDIR_DOMICILIO = "indirizzo_dom";
    DT_DEC_TRASF =  "data_decesso";
    
	if (fassi) {
	  CITTADINANZA = "nazione";
	  CODICE_FISCALE = "afisc";
	  COMUNE_NASCITA = "comunenas";
	  DT_NASCITA =  "datans";
	  STATUS = "motivo_var";
	}
	else if (famil) {
	  // The famil scheme also renames the birth-place description and the residence keys, which
	  // the other schemes leave at their defaults.
	  CITTADINANZA = "cittadinanza";
	  CODICE_FISCALE = "cod_fisc";
	  COMUNE_NASCITA = "com_nasc";
	  DT_NASCITA =  "data_nasc";
	  DESC_COMNASC =  "des_com_nasc";
	  COMUNE_RES =  "citta";
	  DESC_COMRES =  "desc_res_citta";
	}
	else {
	  // Default scheme, used when none of the six marker keys is present.
	  CITTADINANZA = "cittadinanza";
	  CODICE_FISCALE = "cod_fis";
	  COMUNE_NASCITA = "comune_nascita";
	  DT_NASCITA =  "data_nascita";
	}
}  
  
  //ritorno 1 se c'è il servizio comune altrimenti -1
  public int getServizioComune(String zona)throws Exception{
	  System.out.println("getServizioComune " + zona);	  
	  try{
		  InterrogazioneComune ia =null;
  		if(zona==null||zona.equals("")) return -1;
  		try{
  			ia = InterrogazioneComuneFactory.getRealClass(zona);
  		}catch(Exception r){
  			System.out.println("********* ERRORE InterrogazioneComuneFactory --->\n" + r);return -1;
  		}
  		if(ia!=null)return 1; else{
  			System.out.println("********NO SERVIZIO --->\n");return -1;
  		}
	  }catch(Exception e){			  			
		  System.out.println("Errore eseguendo reperimento serviziocomune()  ");
		  return -1;  
	  }  		
  }//getServizioComune

  
  /**
   * solo comune
   * @param Hashtable con tutti i dati di nucleo anagrafico caricati dai tabulati
   * @return
   * @throws Exception
   */
  public Hashtable nuovoAssistito(ISASConnection dbc,Hashtable h) throws Exception{
	  boolean done=false;
	  String scr=" ";
	  System.out.println("nuovoAssistito " + h.toString());
	  
	  try{
		  initVar(h);
		  
		  ///////////////////////////////////////
		  //controllo se esiste una sorgente dati autorizzata alla visualizzazione
		  InterrogazioneComune ia =null;
			// The service is always chosen by zona_operatore, whichever key scheme the map uses.
			String id = getVal(h.get("zona_operatore")); //zona
			
			String codFisc = getVal(h.get(CODICE_FISCALE));
			if (codFisc.equals("") || codFisc.equals("."))	{
				 System.out.println("no colleg con anagrafe comunale cod fiscale non valorizzato ");
				 return h;
			}
			if (id.equals(""))	{
				 System.out.println("no colleg con anagrafe comunale id non valorizzato");
				 return h;
			}
			System.out.println(">> richiesto il comune '"+id+"'");
			try{
				ia = InterrogazioneComuneFactory.getRealClass(id);
			}catch(Exception r){
				System.out.println("********* ERRORE InterrogazioneComuneFactory --->\n" + r);return h;
			}
			if(ia==null){
				System.out.println("********* ERRORE ia==null -->\n");
				return h;
			}

		Vector v ;
		
		// The lookup is logged as type 1 before querying. A logging failure throws, and the outer
		// catch then returns h without searching. The search passes only the tax code, this empty
		// method string, start 0 and stop 1.
		String metodo =  "";
		//logging
		setLog(dbc,1,codFisc,applicativo,h);
		//ricerca
		v = ia.getAnagrafiche(null,null,null,codFisc,null,metodo,0,1);
				
			// Only the first registry entry is merged; any further entries are ignored.
			if(v!=null && v.size()>0){
				
				Hashtable anag = (Hashtable) v.firstElement();
				try{
				 System.out.println("AnagrafeComunale hash ritornato--->"+anag.toString());
				 System.out.println("Fassi                             hash ritornato--->"+h.toString());
				 
				 // The registry address is always read from indirizzo_res, but the local one is
				 // read from the scheme's key; both are upper-cased so that a difference only in
				 // case does not count as a change.
				 String an_c = getVal(anag.get("indirizzo_res")) ;
				 String an_a = getVal(h.get(INDIR_RESIDENZA) );
				 an_c = an_c.toUpperCase();
				 an_a = an_a.toUpperCase();
         
         // getValori runs before the address check, so a quartiere value from the registry is
         // already in AREADIS_RES when the check below tests it.
         getValori(dbc, h, anag);
         
         //sovrascrivo l'ind residenza solo se diverso
         if (! an_c.equals(an_a)) {
           System.out.println("gli indirizzi di residenza sono diversi!!!");
					 h.put(INDIR_RESIDENZA , an_c);
        
           // When the address changed and no district area is present, "000000" is stored under
           // AREADIS_RES.
           if (h.containsKey(AREADIS_RES) && (h.get(AREADIS_RES)!= null )&& (!h.get(AREADIS_RES).equals(""))) {
						 System.out.println("quartiere valorizzato !!!"+h.get(AREADIS_RES));
					 }
					 else {
						 System.out.println("quartiere non valorizzato!!!");
						 h.put(AREADIS_RES, "000000");
					 }
           //setto la nuova zona distretto -- solo se diverso
					 h.put(ZONA_RES , id);
					 h.put(DISTRETTO_RES , ""); 
         }
         
				 done =true;
				}catch(Exception e){
					e.printStackTrace();		
					throw new SQLException("Errore eseguendo reperimento dati comune()  ");
				}finally{
					if(!done)return h;
				} 
			}
			System.out.println("getAnagComunale HASH che ritorno con dati comune-->\n" + h.toString());
			return h;	
	  }catch(Exception ex){
		  System.out.println("eccezione nel reperimento anagrafe associata al cod fiscale: "+ex);
	  }
	  return h;
  }//-----------------------------------------------------------------------
  
  
  /**
   * Copies each non-empty registry value into h under the current scheme's key; an empty registry
   * value leaves the existing entry untouched. The registry side is always read with fixed names
   * such as datans, afisc and comunenas.
   */
  private void getValori(ISASConnection dbc, Hashtable h, Hashtable anag) throws Exception {
	  if (! getVal(anag.get("cognome")).equals("")) h.put(COGNOME, getVal(anag.get("cognome")));
	  if (! getVal(anag.get("nome")).equals("")) h.put(NOME,  getVal(anag.get("nome")));
  
	  //motivo dell'operazione specificato in carica
	  String motivo_var = getVal(anag.get("status"));
	  // Registry status 3, 4 or 5 becomes "2" and status 2 becomes "1"; every other value,
	  // including a missing one, becomes "". For example, "4" is stored as "2".
	  if (motivo_var.equals("3") || motivo_var.equals("4") || motivo_var.equals("5")) motivo_var = "2"; //decesso
	  else if (motivo_var.equals("2")) motivo_var = "1"; //trasf
	  else motivo_var = ""; //null e 1 ->varia indirizzo
	  h.put(STATUS, motivo_var);
	  
	  //data DT_DEC_TRASF
	  if (motivo_var.equals("1")) { //trasf
		  if (! getVal(anag.get("data_migrazione")).equals(""))	h.put(DT_DEC_TRASF,  getVal(anag.get("data_migrazione")));
	  }
	  else if (motivo_var.equals("2")) { //dec
		  if (! getVal(anag.get("data_decesso")).equals(""))	h.put(DT_DEC_TRASF,  getVal(anag.get("data_decesso")));
	  }
	  
	  if (! getVal(anag.get("quartiere")).equals(""))	h.put(AREADIS_RES,  getVal(anag.get("quartiere")));
	  
	  //cittadinanza
	  if (! getVal(anag.get("nazione")).equals("")) {
		  // The nationality code goes under the scheme's citizenship key, while its description
		  // from table cittadin always goes under des_cittadinanza.
		  h.put(CITTADINANZA,  getVal(anag.get("nazione")));
        
    	  //recupero nazione 
			String cod_com = getVal(anag.get("nazione"));
			h.put(DES_CITTADINANZA, ISASUtil.getDecode(dbc, "cittadin", "cd_cittadin", cod_com, "des_cittadin"));
	  }

    
	  //comune nascita
		if (! getVal(anag.get("comunenas")).equals("")) {
	    	//recupero comune di nascita	
			String cod_com = getVal(anag.get("comunenas"));
			String desc = ISASUtil.getDecode(dbc, "comuni", "codice", cod_com, "descrizione");

      //se non trovo la decodifica e il comune non è in Italia ma 999+nazionalità
      if (desc.trim().equals("") && cod_com.length()==6 && cod_com.endsWith("000")) {
        cod_com = "999"+cod_com.substring(0,3);
        desc = ISASUtil.getDecode(dbc, "comuni", "codice", cod_com, "descrizione");
      }
      
			h.put(COMUNE_NASCITA,  cod_com);
			h.put(DESC_COMNASC,  desc);
	  }
		
		//comune residenza
		if (! getVal(anag.get("comune_res")).equals("")) {
		    // The residence code is stored as given, and its description comes from the comuni
		    // table.
		    h.put(COMUNE_RES,  getVal(anag.get("comune_res")));
		    	//recupero comune di residenza 
				String cod_com = getVal(anag.get("comune_res"));
				h.put(DESC_COMRES, ISASUtil.getDecode(dbc, "comuni", "codice", cod_com, "descrizione"));		  
		}
	  
	  if (! getVal(anag.get("datans")).equals("")) h.put(DT_NASCITA,  getVal(anag.get("datans")));
	  if (! getVal(anag.get("sesso")).equals("")) h.put(SESSO,  getVal(anag.get("sesso")));
	  if (! getVal(anag.get("afisc")).equals("")) h.put(CODICE_FISCALE,  getVal(anag.get("afisc")));
	  if (! getVal(anag.get("rapp_parent")).equals("")) h.put(PARENTELA,  getVal(anag.get("rapp_parent")));
	  // Non-numeric text makes Integer.parseInt throw. Values below 5 are raised by one and 5
	  // becomes 7, while higher values stay as they are: 3 gives 4, 5 gives 7, 6 gives 6.
	  if (! getVal(anag.get("livello_studio")).equals("")) {
	  	String val = getVal(anag.get("livello_studio")).toString();
	  	int val_int = Integer.parseInt(val);
	  	if (val_int < 5)
	  		val_int++;
	  	else if (val_int == 5)
	  			val_int = 7;
	  	
	  	h.put(LIVELLO_STUDIO,  val_int+"");
	  }
	  if (! getVal(anag.get("stato_civile")).equals("")) {
		  String val = getVal(anag.get("stato_civile"));
		  // Letter codes become numbers, with P and V both mapped to 5; any other value passes
		  // through unchanged before its description is read from staciv.
		  if (val.equals("C")) val = "2";
		  else if (val.equals("D")) val = "4";
		  	else if (val.equals("L")) val = "6";
		  	else if (val.equals("N")) val = "1";
		  	else if (val.equals("P")) val = "5";
		  	else if (val.equals("V")) val = "5";
		  h.put(STATO_CIVILE,  val);
		  h.put(DES_STATO_CIVILE, ISASUtil.getDecode(dbc, "staciv", "cd_civ", val, "desciv") );
	  }
	  else {
		  // With no registry value the map still gets "0" and "NON RILEVATO", so these two keys
		  // are always set.
		  h.put(STATO_CIVILE,  "0");
		  h.put(DES_STATO_CIVILE, "NON RILEVATO");
	  }
	  
	  if (! getVal(anag.get("peso_parent")).equals("")) h.put(PESO_PARENT,  getVal(anag.get("peso_parent")));
	  if (! getVal(anag.get("professione")).equals("")) h.put(PROFESSIONE,  getVal(anag.get("professione")));
	  if (! getVal(anag.get("cod_famiglia")).equals("")) h.put(COD_FAMIGLIA,  getVal(anag.get("cod_famiglia")));
	  
  }   
  
  
  
  /**
   * solo rec indirizzo residenza
   * @param Hashtable ht con i dati di nucleo da correlare 
   * @return
   * @throws Exception
   */  
  public Vector nucleoAssistito(ISASConnection dbc,Hashtable ht) throws Exception{
	  boolean done=false;
	  String scr=" ";
	  System.out.println("nucleoAssistito  h passato"+ht.toString());
	  Vector vRet = new Vector();
	  try{
		  initVar(ht);
		  
		  ///////////////////////////////////////
		  //controllo se esiste una sorgente dati autorizzata alla visualizzazione
		  InterrogazioneComune ia =null;
			String id = getVal(ht.get("zona_operatore")); //zona
			
			String codFisc = "";
			codFisc = getVal(ht.get(CODICE_FISCALE));
			if (codFisc.equals("") || codFisc.equals("."))	{
				 System.out.println("no colleg con anagrafe comunale cod fiscale non valorizzato ");
				 return vRet;
			}
			if (id.equals(""))	{
				 System.out.println("no colleg con anagrafe comunale id non valorizzato");
				 return vRet;
			}
			System.out.println(">> richiesto il comune '"+id+"'");
			try{
				ia = InterrogazioneComuneFactory.getRealClass(id);
			}catch(Exception r){
				System.out.println("********* ERRORE InterrogazioneComuneFactory --->\n" + r);return vRet;
			}
			if(ia==null){
				System.out.println("********* ia==null ");return vRet;
			}
			
		// The search is logged as type 3, and then the whole family linked to the tax code is
		// fetched.
		Vector v;
		//logging
		setLog(dbc,3,codFisc,applicativo,ht);
		
		//ricerca
		v = (Vector) ia.getFamigliaByCodiceFiscale(codFisc);
		
			if(v!=null && v.size()>0){
				Enumeration en = v.elements();
				while(en.hasMoreElements()){
					// Each member gets a fresh map, so only the registry values that are present
					// end up in it.
					Hashtable h = new Hashtable();
					Object oj = en.nextElement();
					// Elements that are not Hashtables are skipped, as are metadata maps that hold
					// currentRecord and dimension.
					if(oj instanceof Hashtable){ 
						Hashtable anag = (Hashtable) oj;
						// includo solo le anagrafiche e non le metahashtable
						if(!isMetaHashtable(anag))
						{
							System.out.println("AnagrafeComunale NUCLEO hash ritornato--->"+anag.toString());
							
							String an_c = getVal(anag.get("indirizzo_res")) ;
							 an_c = an_c.toUpperCase();
							h.put(INDIR_RESIDENZA, an_c);
							
				      getValori(dbc, h, anag);
							
				      System.out.println("getAnagComunale h che INSERISCO --->"+h.toString());
				      vRet.add(h);
						}
					}
				}
				System.out.println("fine while");
			}
			done =true;	
		return vRet;
		}catch(Exception e){
			e.printStackTrace();		
			throw new Exception("Errore eseguendo reperimento dati comune()  ");
		}finally{
			// Because this finally block returns when done is false, an exception above is not
			// propagated; the caller gets the members collected before the failure.
			if(!done)return vRet;
		}
  }
  
  /**
   * solo rec indirizzo residenza
   * @param Hashtable h con tutti i dati di nucleo anagrafico caricati dai tabulati
   * @return
   * @throws Exception
   */  
  public Vector elencoAssistiti(ISASConnection dbc,Hashtable ht) throws Exception{
	  boolean done=false;
	  String scr=" ";
	  System.out.println("elencoAssistiti  h passato"+ht.toString());
	  Vector vRet = new Vector();
	  try{
		  // Forces the fassi key names but reads and writes citizenship under "cittadinanza"
		  // instead of "nazione".
		  initVar(true, false);
		  CITTADINANZA = "cittadinanza";
		  
		  ///////////////////////////////////////
		  //controllo se esiste una sorgente dati autorizzata alla visualizzazione
		  InterrogazioneComune ia =null;
			String id = getVal(ht.get("zona_operatore")); //zona
			String codFisc = getVal(ht.get(CODICE_FISCALE));
			String cogn = getVal(ht.get(COGNOME));
			String nome = getVal(ht.get(NOME));
			// At least one of tax code or surname is required; "." counts as empty for both.
			if ((codFisc.equals("") || codFisc.equals(".")) && (cogn.equals("") || cogn.equals(".")))	{
				 System.out.println("no colleg con anagrafe comunale cod fiscale e cognome non valorizzati ");
				 return vRet;
			}
			if (id.equals(""))	{
				 System.out.println("no colleg con anagrafe comunale id non valorizzato");
				 return vRet;
			}
			System.out.println(">> richiesto il comune '"+id+"'");
			try{
				ia = InterrogazioneComuneFactory.getRealClass(id);
			}catch(Exception r){
				System.out.println("********* ERRORE InterrogazioneComuneFactory --->\n" + r);return vRet;
			}
			if(ia==null){
				System.out.println("********ia==null");return vRet;
			}
			
			//logging
		setLog(dbc,2,codFisc + " " + cogn + " " + nome,applicativo,ht);
			
		Vector v;
		//ricerca
		String met = getVal(ht.get("metodo"));
		// Only "u", "i" or "c" are passed on as the search mode; any other metodo value falls back
		// to "u".
		String modo = "u";
		int start = 0, stop = Integer.MAX_VALUE;
		// Empty bounds default to 0 and Integer.MAX_VALUE. Non-numeric text makes parseInt throw,
		// and the finally block then returns the empty list.
		start = Integer.parseInt((getVal(ht.get("start"))).equals("") ? start+"" : getVal(ht.get("start")));
		stop = Integer.parseInt((getVal(ht.get("stop"))).equals("") ? stop+"" : getVal(ht.get("stop")));
		if (met.equals("u")) modo = "u";
		else if (met.equals("i")) modo = "i";
			else if (met.equals("c")) modo = "c";
		
		// The birth date is converted with the pattern "aaaa-mm-dd" before Date.valueOf; when
		// datans is absent, null is passed to the search.
		java.util.Date nascita = new java.util.Date() ;
		if(ht.get("datans")!= null && !getVal(ht.get("datans")).equals(""))
			nascita =  java.sql.Date.valueOf(ndf.formDate((String)ht.get("datans"),"aaaa-mm-dd"));
		else nascita = null;
		
		System.out.println("getAnagrafiche con:"+
				"\nnome="+nome+" , cogn, "+cogn +
				", matricola=null, "+
				" , codFisc="+codFisc +
				" , nascita= "+nascita+
				" , modo= "+modo+
				" , start ="+start+" ,stop= "+stop);
		v = null;
		// A failed search is only printed, and v stays null, which leads to an empty result.
		try{
		v = ia.getAnagrafiche(nome,cogn,null,codFisc,nascita,modo,start,stop);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(v != null) System.out.println("getAnagComunale elenco assistiti da anagrafe---> size="+v.size());
		else System.out.println("informazioni non reperite");
			if(v!=null && v.size()>1){
				Enumeration en = v.elements();
				while(en.hasMoreElements()){
					Hashtable h = new Hashtable();
					Object oj = en.nextElement();
					if(oj instanceof Hashtable){ 
						Hashtable anag = (Hashtable) oj;
												
						// includo solo le anagrafiche e non le metahashtable
						if(!isMetaHashtable(anag))
						{
							String an_c = getVal(anag.get("indirizzo_res")) ;
							 an_c = an_c.toUpperCase();
							h.put(INDIR_RESIDENZA, an_c);
							//ind domicilio = ind res
							h.put(INDIR_DOMICILIO, an_c);
							
              getValori(dbc, h, anag);
							
            //cod istat del comune di domicilio
              h.put(COMUNE_DOM, getVal(h.get(COMUNE_RES)));
              h.put(DESC_COMDOM, getVal(h.get(DESC_COMRES)));
              h.put(AREADIS_DOM, getVal(h.get(AREADIS_RES)));
              
							vRet.add(h);
						}
					}
				}
				System.out.println("fine while");
			}
			  // size keeps the count of person entries from before Util.addPaginateMetadata, so
			  // both counts appear in the printed line.
			  int size = vRet.size();
			 
			  Util.addPaginateMetadata(vRet);
			  System.out.println("size="+size+"  ricalcolato="+vRet.size());

			  done =true;	
		return vRet;
		}catch(Exception e){
			e.printStackTrace();		
			throw new Exception("Errore eseguendo reperimento dati comune()  ");
		}finally{
			if(!done)return vRet;
		}
  }
  
  
	/**
	 * Builds one anacom_log row from the operator's zone and code in h, the current date and time,
	 * the lookup type and the search text. Callers use type 1 for a single person, 2 for a list
	 * and 3 for a family. Any write failure is rethrown as SQLException.
	 */
	private void setLog(ISASConnection dbc,int tipo,String ricerca, String applic,Hashtable h) 
	throws SQLException{
		String data = ndf.formDate(procdate.getitaDate(),"aaaa-mm-gg");
		String ora = currentTime();
		String operatore = getVal(h.get("cod_operatore"));
		String zona = getVal(h.get("zona_operatore"));
		
		try{
			ISASRecord dbr = dbc.newRecord("anacom_log");
			dbr.put("zona",zona);
			dbr.put("operatore",operatore);
			dbr.put("data",data);
			dbr.put("ora",ora);
			dbr.put("tipo",new Integer(tipo));
			dbr.put("ricerca",ricerca);
			dbr.put("applicativo",applic);
			
			dbc.writeRecord(dbr);
		}catch(Exception e){
			e.printStackTrace();
			throw new SQLException("Errore eseguendo insert in anacom_log  ");
		}
		
	}
	
	/**
	 * Returns "" for null and for any value whose trimmed text is "null"; otherwise it returns the
	 * trimmed text. For example, " null " gives "" and " AB " gives "AB".
	 */
	private static String getVal(Object o){
		if (o==null) return "";
		if(o.toString().trim().equals("null")) return "";
		return o.toString().trim();
	}
	
	public String currentTime(){
		Calendar cal = Calendar.getInstance(TimeZone.getDefault());		 
		// The pattern begins with a space, so the result looks like " 14:05:09"; it is stored in
		// the log in that form.
		SimpleDateFormat sdf = new SimpleDateFormat(" HH:mm:ss");
		sdf.setTimeZone(TimeZone.getDefault());
		return sdf.format(cal.getTime());		 
	}
	
	private boolean isMetaHashtable(Hashtable anag)
	{
		// A map counts as metadata only when both currentRecord and dimension are non-null; a null
		// map is not metadata.
		if((anag!=null)&&(anag.get("currentRecord")!=null) && (anag.get("dimension")!=null))
			return true;
		else 
			return false;
		
	}
			
}
