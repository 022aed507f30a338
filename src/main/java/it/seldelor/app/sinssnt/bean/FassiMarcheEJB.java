/*
 * Looks up patients either in the local cartella table or through an HL7 registry query, and
 * creates a patient folder together with its anagra_c row. queryPaginate picks the source and then
 * adds decoded descriptions to each record of the page. insert_cartella works inside one
 * transaction: it returns an existing folder when one matches, and otherwise numbers and writes a
 * new folder, its project, its anagra_c row and any exemptions. getAndSetAsrEmpi fills a folder's
 * idregionale from the central registry when the stored value is not already an ASR code.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.sinssnt.comuni_nascita.ComuniNascita;
import it.seldelor.zk.util.UtilForBinding;
import it.insielmercato.anagraficaHL7.AnagUtils;
import it.insielmercato.anagraficaHL7.QryAnagraficaHL7;
import it.insielmercato.anagraficaHL7.model.Esenzione;
import it.insielmercato.anagraficaHL7.model.PatientResponse;
import it.insielmercato.anagraficaHL7.model.QueryFilter;
import it.insielmercato.anagraficaHL7.model.QueryResponse;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.utilProcedure.ManagerAnagrafica;

import java.sql.Date;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;


public class FassiMarcheEJB extends FassiEJB {

	/**
	 * Sort keys compared against the first word of the "ordinamento" parameter in
	 * ricercaSuAnagCentrale; only ORDER_BY_CARTELLA is tested there, and any other key uses the
	 * natural order of QueryResponse.
	 */
	public static String ORDER_BY_CARTELLA = "4";
	public static String ORDER_BY_DT_NASCITA = "3";
	/**
	 * Prefix for the log point names built in this class.
	 */
	private static final String ver = "4-";
	public FassiMarcheEJB() {
		super();
	}
	
	/**
	 * Every record except the trailing paging entry gets four or five extra lookups through dbc,
	 * so a page of 10 records costs about 40 to 50 queries.
	 */
	@Override
	public Vector queryPaginate(myLogin mylogin,Hashtable h) throws Exception {
    ISASConnection dbc=null;
    ISASCursor dbcur=null;
    ISASRecord dbr;
    Vector vdbr=new Vector();
   
    try {
      dbc=super.logIn(mylogin);
  
      // with a folder number or a local search, read the local registry; otherwise query the central one
      String cart = (String)h.get("n_cartella");
      // && binds tighter than ||, so this reads as (folder number given) OR (local search); a
      // search is local unless metodo is "u".
      if (cart != null && !cart.equals("") || isRicercaLocale(h)) { 
    	  vdbr = ricercaSuAnagLocale(dbc, h);
      }else{
	      vdbr = ricercaSuAnagCentrale(dbc, h);
      }
      
      // the last element holds the paging info, not a record
      for(int i=0;i<vdbr.size()-1;i++){
        dbr=(ISASRecord)vdbr.elementAt(i);
        // Closing reason 1 maps to "T" and 2 maps to "D"; any other value becomes a blank, and
        // records with no motivo_chiusura get no mot_chiusura at all.
        if (dbr.get("motivo_chiusura")!=null ) {
          String mot=new String(dbr.get("motivo_chiusura")+"");
          if (mot.equals("1")) dbr.put("mot_chiusura","T");
          else if (mot.equals("2")) dbr.put("mot_chiusura","D");
          else if (mot.equals(" ")) dbr.put("mot_chiusura"," ");
          else dbr.put("mot_chiusura"," ");
        }
        
        String cod_com=(String)ISASUtil.getObjectField(dbr,"comunenas",'S');
        // The birth date is passed so the town of birth is decoded as it was valid at that date.
        dbr.put("descrizione", ComuniNascita.getDecodeComuneNascita(dbc, cod_com, dbr.get("datans").toString()));
         String cittadin=(String)ISASUtil.getObjectField(dbr,"cittadinanza",'S');
        dbr.put("descr_cittadinanza",ISASUtil.getDecode(dbc,"cittadin","cd_cittadin",cittadin,"des_cittadin"));
        String cod_dom=(String)ISASUtil.getObjectField(dbr,"comune_dom",'S');
        dbr.put("desc_domicilio",ISASUtil.getDecode(dbc,"comuni","codice",cod_dom,"descrizione"));
        String comune_res=(String)ISASUtil.getObjectField(dbr,"comune_res",'S');
        dbr.put("desc_residenza",ISASUtil.getDecode(dbc,"comuni","codice",comune_res,"descrizione"));
        String cod_med=(String)ISASUtil.getObjectField(dbr,"cod_medico",'S');
        // A doctor name already on the record is kept; the medici table is read only when it is
        // missing or empty.
        if (dbr.get("des_medico")==null || dbr.get("des_medico").equals(new String(""))) {  
            dbr.put("des_medico",ISASUtil.getDecode(dbc,"medici","mecodi",cod_med,"nvl(trim(mecogn),'')||' '||nvl(trim(menome),'')","medico"));
        }
        
      }
      return vdbr;
    }
    catch (CariException e) {
      // CariException is rethrown unchanged so its user-facing message survives; every other
      // exception is wrapped with the method name.
      throw e;
    }
    catch (Exception e) {
      throw newEjbException("FassiEJB.queryPaginate",e);
    }
    finally {
        close_dbcur_nothrow("FassiEJB.queryPaginate",dbcur);
        logout_nothrow("FassiEJB.queryPaginate",dbc);
    }
  }
	
	
	/**
	 * Builds the registry filter with a fixed priority: cod_usl alone, else fiscal code alone,
	 * else any mix of surname, name, birth date, birth town and sex. Example: h with both cod_usl
	 * and afisc set yields a filter with only IdRegionale. If no key is filled, an empty filter is
	 * returned.
	 */
	private QueryFilter getQryFilter( Hashtable h) throws ParseException{
		QueryFilter qryF = new QueryFilter();
		
		String idArca = (String)h.get("cod_usl"); 
		if (idArca != null && !idArca.equals("") ){
			qryF.setIdRegionale((String)h.get("cod_usl"));
			return qryF;
		}
		
		String fiscale = (String)h.get("afisc"); 
		if (fiscale != null && !fiscale.equals("") ){
			qryF.setCodiceFiscale((String)h.get("afisc"));
			return qryF;
		}
		
		
		String cognome = (String)h.get("cognome");
		if (cognome != null && !cognome.equals("")){
			qryF.setCognome(cognome);
		}
		
		String nome=(String)h.get("nome");
		if (nome != null && !nome.equals("")){
			qryF.setNome(nome);
		}
		
		String data = (String)h.get("datans");
		if (data != null && !data.equals("")){
			// The date arrives in ISAS string form and is turned into a java.sql.Date; a bad value
			// throws ParseException to the caller.
			qryF.setDataNascita(new Date( UtilForBinding.getDateFromIsas(data).getTime()));
		}
		
		String comuneNascita = (String)h.get("comunenas");
		if (comuneNascita != null && !comuneNascita.equals("")){
			qryF.setComuneNascita(comuneNascita);
		}
		
		String sesso = (String)h.get("sesso");
		if (sesso != null && !sesso.equals("")){
			qryF.setSesso(sesso);
		}
		
		return qryF;
	}
	
	/**
	 * Queries the central registry, sorts the whole answer in memory and keeps the window [start,
	 * start+stop); stop acts as a page size. Example: start=20 and stop=10 keep responses 20 to
	 * 29. A Hashtable with paging data is appended as the last element.
	 */
	private Vector ricercaSuAnagCentrale(ISASConnection dbc, Hashtable h) throws Exception {
		String punto = ver+"ricercaSuAnagCentrale ";
		 LOG.debug(punto + " inizio con dati>>"+h+"<");
		QryAnagraficaHL7 qHL7 = new QryAnagraficaHL7();
		Vector vdbr = new Vector();
		int start=ISASUtil.getValoreIntero(h,"start");
        int stop=ISASUtil.getValoreIntero(h,"stop");
        
        AnagUtils anagUtils = new AnagUtils();
		QueryFilter qFilter = getQryFilter( h);  
		PatientResponse	pR = qHL7.cercaAnagrafica(qFilter);
		List<QueryResponse> listRes = pR.getQryResponse();
				
		int nAssistiti = -1;
		int totAssistiti = pR.getTotAssistiti();
		boolean anagAttive = Boolean.valueOf( h.get("anaAttive").toString());
		// No list but a positive total means the service found matches without returning them,
		// which is reported to the user as too many results.
		if ( listRes==null && totAssistiti >0 ){
			throw new CariException("Numero di risultati restituiti troppo elevato. Inserire altri parametri");
		}
		
		if (listRes!=null){
		    nAssistiti = listRes.size();
		    boolean ordina = false;
		    String orderBy = null;
		    String ascDesc = null;
		    
		    
		    // The value is expected as "<key> <direction>", for example "4 DESC".
		    if ( h.containsKey("ordinamento")  ){
		    	ordina=true;
		    	String[] tmp = ((String) h.get("ordinamento")).split(" ");
		    	orderBy = tmp[0];
		    	ascDesc = tmp[1];
		    }
		    
			if (ordina && orderBy.equals(ORDER_BY_CARTELLA) ){
		    	// The nCartellaOrder comparator needs folder numbers, so each response is first
		    	// matched to a local folder; responses with no local folder are only logged.
		    	for( QueryResponse resAss2 : listRes) {
				    try{
					    anagUtils.setNCartella(dbc, resAss2);
			    	} catch( Exception e){
			    		LOG.trace("Assistito non presente");
			    	}
		    	}
		    	if (ascDesc.equalsIgnoreCase("ASC")) {
		    		Collections.sort(listRes, new QueryResponse.nCartellaOrder());
		    	} else {
		    		Collections.sort(listRes, Collections.reverseOrder(new QueryResponse.nCartellaOrder()));
		    	}
		    } else {
		    	// Without "ordinamento" ascDesc is null, so the list falls back to natural
		    	// ascending order.
		    	if (ascDesc == null || ascDesc.equalsIgnoreCase("ASC")) {
		    		Collections.sort(listRes);
		    	} else {
		    		Collections.sort(listRes, Collections.reverseOrder());
		    	}
		    }
		    
		    int recordAttuale=0;
			LOG.trace(punto + " start>" + start+"< stop>"+stop+"< fine>"+(start+stop));

		    for( QueryResponse resAss2 : listRes) {
		    	// The record is built for every response, including those outside the window; a
		    	// null record is skipped but still counted, so that page comes out one entry
		    	// short.
		    	ISASRecord dbr = anagUtils.creaIsasRecordFassi( dbc, resAss2, anagAttive); 
				if ( recordAttuale >= start && recordAttuale < (start+stop) ){
					LOG.trace(punto + " inserisco>" + recordAttuale+"<<");
					if (dbr!=null){
						vdbr.add(dbr);
					}
				} else {
					LOG.trace(punto + " non aggiungo>" + recordAttuale+"<<");
				}
				
				recordAttuale++;
		    }
			
		}
		
	   // The null-list case reaches here only when the total is zero or less, since a positive
	   // total already threw; dimension then takes that total, and currentRecord stays -1.
	   Hashtable hR=new Hashtable();
	   if (nAssistiti>=0){
		   hR.put("dimension",new Integer(nAssistiti));
	   } else {
		   hR.put("dimension",pR.getTotAssistiti());
	   }
	   hR.put("currentRecord",new Integer(nAssistiti));
	   vdbr.add(hR);
	   return vdbr;
	}
	
  
  @Override
  public ISASRecord insert_cartella (myLogin mylogin,Hashtable hPar) throws DBRecordChangedException, ISASPermissionDeniedException,SQLException {
    String methodName="insert_cartella";
    ISASConnection dbc=null;
    ISASRecord dbr=null;
    String decod="";
    ServerUtility su=new ServerUtility();
    try {
      dbc=super.logIn(mylogin);
      dbc.startTransaction();
      String dtApe = (String) hPar.get("dt_ape");
      String myselect="SELECT * FROM cartella WHERE ";
      // The regional code is used only if non-empty, not "0" and not starting with "0000";
      // otherwise the match uses surname, name, birth date, birth town and fiscal code. Single
      // quotes are doubled before going into the SQL text.
      if (hPar.get("codicereg")!=null && !((String)hPar.get("codicereg")).equals("") && !((String)hPar.get("codicereg")).startsWith("0000") && !((String)hPar.get("codicereg")).equals("0")) myselect+=" cod_reg='"+duplicateChar((String)hPar.get("codicereg"),"'")+"'";
      else {
        String scr=(String)hPar.get("cognome");                   
        scr=duplicateChar(scr,"'");                           
        myselect+=" cognome='"+scr+"'";
        String scr1=(String)hPar.get("nome");                     
        scr1=duplicateChar(scr1,"'");                             
        myselect+=" AND nome='"+scr1+"'";
        // formatDate turns the parameter into a date literal for the SQL text.
        String scr2=formatDate(dbc,(String)hPar.get("data_nasc"));
        myselect+=" AND data_nasc="+scr2;
        String scr3=(String)hPar.get("cod_com_nasc");
        if (scr3!=null) scr3=duplicateChar(scr3,"'");
        myselect+=" AND cod_com_nasc='"+scr3+"'";
        String scr4=(String)hPar.get("cod_fisc");
        if (scr4!=null) scr4=duplicateChar(scr4,"'");
        myselect+=" AND cod_fisc='"+scr4+"'";
      }
      LOG.debug("Controllo prima dell'inserimento=>"+myselect);
      dbr=dbc.readRecord(myselect);
      if (dbr!=null) {
        dbr.put("inserito","S");
      }
      else {
    	String data_oggi = su.getTodayDate("yyyy-MM-dd");
        // The progressive number becomes n_cartella and is used again to reread the folder and key
        // the anagra_c row.
        int numero_cartelle=selectProgressivo(dbc,"CARTELLA");
        dbr=dbc.newRecord("cartella");
        dbr.put("n_cartella",new Integer(numero_cartelle));
        dbr.put("nmax_contatti",new Integer(0));
        // A blank citizenship defaults to code "100".
        if (hPar.get("cittadinanza") != null 
        		&& !hPar.get("cittadinanza").toString().trim().equals(""))
        	dbr.put("cittadinanza",hPar.get("cittadinanza").toString().trim());
        else 
        	dbr.put("cittadinanza", "100");
        dbr.put("idregionale",(String)hPar.get("patient_id"));
        
        // The opening date is dt_ape when given, else today in yyyy-MM-dd.
        if ( dtApe!= null && !dtApe.trim().equals(""))
        	dbr.put("data_apertura",dtApe);
         else 
            dbr.put("data_apertura",data_oggi);
        
        dbr.put("sesso",(String)hPar.get("sesso"));
        dbr.put("cod_operatore",(String)hPar.get("oper"));
        dbr.put("cognome",(String)hPar.get("cognome"));                   
        dbr.put("nome",(String)hPar.get("nome"));                     
        dbr.put("cod_usl",hPar.get("cod_usl"));
        
        
        
        // With motivo_var 1 or 2 the folder is closed with that reason and the death date, if any;
        // any other non-null motivo_var leaves it open even with a death date. With no motivo_var,
        // a death date alone closes it with reason 2.
        String mot_var=(String)hPar.get("motivo_var");
        if (mot_var!=null) {
          if ( mot_var.equals("2") || mot_var.equals("1") ) {
            dbr.put("motivo_chiusura",mot_var);
            if (hPar.get("data_decesso")!=null) dbr.put("data_chiusura",ndf.formDate(hPar.get("data_decesso").toString(),"aaaa-mm-gg"));
          }
        }
        else {
          if (hPar.get("data_decesso")!=null) {
            dbr.put("data_chiusura",ndf.formDate(hPar.get("data_decesso").toString(),"aaaa-mm-gg"));
            dbr.put("motivo_chiusura","2");
          }
        }
        dbr.put("cod_fisc",(String)hPar.get("afisc"));
        // The birth town is kept only if it decodes at the birth date; otherwise the placeholder
        // "000000" is stored. The residence, domicile and district fields below follow the same
        // rule.
        if (hPar.get("comunenas")!=null && !hPar.get("comunenas").equals("")) {
           decod = ComuniNascita.getDecodeComuneNascita(dbc,hPar.get("comunenas"), hPar.get("datans").toString());
          if (decod.trim().equals("")) dbr.put("cod_com_nasc","000000");
          else dbr.put("cod_com_nasc",(String)hPar.get("comunenas"));
        }
        else {
          dbr.put("cod_com_nasc","000000");
        }
        dbr.put("cod_reg",(String)hPar.get("codicereg"));
        dbr.put("data_nasc",ndf.formDate(hPar.get("datans").toString(),"aaaa-mm-gg"));



        dbc.writeRecord(dbr);


        // The folder is reread as stored so its n_cartella and data_apertura feed scriviProgetto.
        String myselCar="Select * from cartella where n_cartella="+numero_cartelle;
      	dbr=dbc.readRecord(myselCar);
      
        scriviProgetto(dbc, dbr.get("n_cartella").toString(), dbr.get("data_apertura").toString());
        
        ISASRecord dbrAn=dbc.newRecord("anagra_c");
        dbrAn.put("n_cartella",numero_cartelle+"");
        // When the doctor-choice date is enabled, data_variazione is the earlier of that date and
        // dt_ape. Both must be yyyy-mm-dd for Date.valueOf, and a missing dt_ape counts as today.
        boolean scelta_medico=ISASUtil.getDecode(dbc,"conf","conf_kproc","conf_key","SINS", "ABIL_DTSCELTAMED", "conf_txt").equals("SI");
        // Example: with the flag on, a doctor-choice date earlier than dt_ape becomes
        // data_variazione; an equal or later one leaves dt_ape. The doctor date itself is always
        // kept in data_medico.
        if(scelta_medico){
            if (dtApe == null || dtApe.trim().equals(""))
            	dtApe = data_oggi;
            if(hPar.get("dt_scelta_medico")!=null){
            	String data_medico=hPar.get("dt_scelta_medico").toString();
            	LOG.debug("data medico="+data_medico);
                LOG.debug("data apertura="+dtApe);
            		java.sql.Date dataMed=java.sql.Date.valueOf(data_medico);
                    java.sql.Date dataApe=java.sql.Date.valueOf(dtApe);
            		if(dataMed.before(dataApe))
            			dbrAn.put("data_variazione", data_medico);
            		else
            			dbrAn.put("data_variazione", dtApe);
            		
            		dbrAn.put("data_medico", data_medico);
            }else{
            	dbrAn.put("data_variazione", dtApe);
            }
        }else{
            if ( dtApe!= null && !dtApe.trim().equals(""))
            	dbrAn.put("data_variazione",dtApe);
             else 
            	dbrAn.put("data_variazione",data_oggi);
        }
        dbrAn.put("telefono1",(String)hPar.get("numtel1"));    
        dbrAn.put("telefono2",(String)hPar.get("numtel2"));    
        // An unknown doctor code is first added to medici with a number from a database sequence;
        // cod_med stores the given code in both cases.
        if (hPar.get("cod_medico")!=null && !hPar.get("cod_medico").equals("")) {
          decod=decodifica("medici","mecodi",hPar.get("cod_medico"),"mecogn",dbc);
          if (decod.trim().equals("")) {
        	AnagUtils anagUtils = new AnagUtils();
        	int progr=selectProgressivoSequence(dbc,"PROGRESSIVO_COD_MEDICO");
        	anagUtils.inserisciMedico(dbc, hPar, String.valueOf(progr)); 
            dbrAn.put("cod_med",hPar.get("cod_medico"));
          }
          else dbrAn.put("cod_med",(String)hPar.get("cod_medico"));
        }
        else {
          dbrAn.put("cod_med","000000");
        }
        dbrAn.put("indirizzo",(String)hPar.get("indirizzo_res"));
        // A known residence town also fills regione and usl from the comuni table; an unknown or
        // missing one becomes "000000".
        if (hPar.get("comune_res")!=null && !hPar.get("comune_res").equals("")) {
          decod=decodifica("comuni","codice",hPar.get("comune_res"),"descrizione",dbc);
          if (decod.trim().equals("")) dbrAn.put("citta","000000");
          else {
        	  dbrAn.put("citta",(String)hPar.get("comune_res"));
              dbrAn.put("regione",decodifica("comuni","codice",hPar.get("comune_res"),"cod_reg",dbc));
              dbrAn.put("usl",decodifica("comuni","codice",hPar.get("comune_res"),"cod_usl",dbc));
          }
        }
        else {
          dbrAn.put("citta","000000");
        }
        // The province is decoded from the stored citta, so a placeholder town gives whatever
        // "000000" decodes to.
        dbrAn.put("prov",decodifica("comuni","codice",dbrAn.get("citta"),"cod_pro",dbc));
        dbrAn.put("cap",(String)hPar.get("cap_res"));
        
        if (hPar.get("comune_dom")!=null && !hPar.get("comune_dom").equals("")) {
          decod=decodifica("comuni","codice",hPar.get("comune_dom"),"descrizione",dbc);
          if (decod.trim().equals("")) dbrAn.put("dom_citta","000000");
          else dbrAn.put("dom_citta",(String)hPar.get("comune_dom"));
        }
        else {
          dbrAn.put("dom_citta","000000");
        }
        dbrAn.put("dom_prov",decodifica("comuni","codice",dbrAn.get("dom_citta"),"cod_pro",dbc));
        dbrAn.put("dom_indiriz",(String)hPar.get("indirizzo_dom"));
        // District codes are checked only for null, so an empty string still goes through
        // decodifica.
        if (hPar.get("areadis_dom")!=null) {
          decod=decodifica("areadis","codice",(String)hPar.get("areadis_dom"),"descrizione",dbc);
          if (decod.trim().equals("")) dbrAn.put("dom_areadis","000000");
          else dbrAn.put("dom_areadis",(String)hPar.get("areadis_dom"));
        }
        else {
          dbrAn.put("dom_areadis","000000");
        }
        if (hPar.get("areadis_res")!=null) {
          decod=decodifica("areadis","codice",(String)hPar.get("areadis_res"),"descrizione",dbc);
          if (decod.trim().equals("")) dbrAn.put("areadis","000000");
          else dbrAn.put("areadis",(String)hPar.get("areadis_res"));
        }
        else {
          dbrAn.put("areadis","000000");
        }
        
        // FASSI data is copied after the availability defaults, so any field set by both ends up
        // with the FASSI value.
        ManagerAnagrafica.valorizzaDefaultReperibilita(dbrAn);

        
        ManagerAnagrafica.putDatiFassiSuAnagraC(hPar, dbrAn);
        
        LOG.debug("DBRAN=>"+dbrAn.getHashtable().toString());
        dbc.writeRecord(dbrAn);
        
        
        String myselect3="SELECT * FROM anagra_c "+"WHERE n_cartella="+numero_cartelle+" and data_variazione="+formatDate(dbc,data_oggi);
        dbrAn=dbc.readRecord(myselect3);
        
        // Exemptions are handled only when the caller passed an "esenzioni" list, keyed by
        // cod_usl.
        if (hPar.containsKey("esenzioni")) {
        	AnagUtils anagUtils = new AnagUtils();
    		List<Esenzione> lEsenzioni = (List<Esenzione>) hPar.get("esenzioni");
    		anagUtils.gestisciEsenzioniAssistito(dbc, (String)hPar.get("cod_usl"), lEsenzioni);
	   }
   	  
        
      }
      // Also commits when an existing folder was found, though that path writes nothing.
      dbc.commitTransaction();
      return dbr;
    }
    catch (Exception e) {
      rollback_nothrow(methodName,dbc);
      throw newEjbException("Errore eseguendo "+methodName+": "+e.getMessage(),e);
    }
    finally {
      logout_nothrow(methodName,dbc);
    }
  }
  
  /**
   * Runs the SQL from costruisciSelect through a cursor that reads 200 rows per block and returns
   * the page from paginate. start and stop must be numeric strings, or parseInt throws. The cursor
   * is closed here, but the connection belongs to the caller.
   */
  private Vector ricercaSuAnagLocale(ISASConnection dbc, Hashtable h) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
	    ISASCursor dbcur=null;
	    try {

	      String select=costruisciSelect(dbc,h);
	      dbcur=dbc.startCursor(select,200);
	      int start=Integer.parseInt((String)h.get("start"));
	      int stop=Integer.parseInt((String)h.get("stop"));
	      Vector vdbr=dbcur.paginate(start,stop);
	      return vdbr;
	    }
	    finally {
	      close_dbcur_nothrow("FassiMarcheEJB.ricercaSuAnagLocale",dbcur);

	    }
	}

	/**
	 * Opens a connection for the call and always logs out, even when the lookup throws.
	 */
	public String getAndSetAsrEmpi( myLogin mylogin, String n_cartella) throws Exception{
	    ISASConnection dbc=null;
		try{
			dbc=super.logIn(mylogin);
			return this.getAndSetAsrEmpi(dbc, n_cartella);
		} finally {
		      logout_nothrow("FassiMarcheEJB.getAndSetAsrEmpi",dbc);
		}
	}
	

	/**
	 * n_cartella is trimmed and parsed as a long, so a non-numeric value throws before any query.
	 * A stored idregionale is reused only if it contains "ASR"; otherwise the registry is queried
	 * by the folder's cod_usl.
	 */
	public String getAndSetAsrEmpi( ISASConnection dbc, String n_cartella) throws Exception{
		String idAsrEmpi=  "";
		
		String myselect="select * from cartella where n_cartella="+Long.parseLong(n_cartella.trim());
		ISASRecord dbr = dbc.readRecord(myselect);
		
		 String id_arca  = (String)dbr.get("cod_usl"); 
		String idregionale = (String)dbr.get("idregionale");
		if (idregionale == null ||  idregionale.equals("") ||  idregionale.indexOf("ASR") <0){
			QryAnagraficaHL7 qHL7 = new QryAnagraficaHL7();
			QueryFilter qFilter = new QueryFilter();
			qFilter.setIdRegionale( id_arca);
			
			PatientResponse	pR = qHL7.cercaAnagrafica(qFilter);
			List<QueryResponse> listRes = pR.getQryResponse();
			// With several results the last one wins. With no results (no list, e.g. a folder
			// without cod_usl) an empty string is stored and returned.
			if (listRes != null)
			for( QueryResponse resAss : listRes) {
				idAsrEmpi= resAss.getAssistito().getCodiceRegionale();
			}
			
			// A failed save is only logged; the id found is still returned.
			try{
				dbr.put("idregionale", idAsrEmpi);
				dbc.writeRecord(dbr);
			}catch (Exception ex) {
				LOG.warn(getClass().getName()+" Non ho potuto salvare il idAsrEmpi su CARTELLA!");
			}
		} else {
			idAsrEmpi = idregionale;
		}
		
		return idAsrEmpi;
		
	}
	
	
	/**
	 * Any metodo other than "u" means a local search.
	 */
	private boolean isRicercaLocale( Hashtable h){
		
		return !h.get("metodo").equals("u") ; 
	}
	  
}
