/*
 * Builds a printable care-plan document by writing named template sections into a mergeDocument
 * and filling their #placeholder# keys from database records. stampaPai logs in, loads the service
 * rows and the main record through RMSkSOBaseEJB, then writes the layout section, the body
 * sections and the closing "finale" section in that order before closing the document and
 * returning its bytes. Each helper receives the same open ISASConnection and fills a Hashtable of
 * placeholders passed to writeSostituisci. Most sections log and swallow their own errors, so a
 * partial document can still be produced; only failures that reach stampaPai abort the whole
 * print.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.common.ejb.TabVociEJB;
import it.seldelor.app.rsa.bean.modificati.RsaOrganizzazioneEJB;
import it.seldelor.app.rsa.bean.modificati.RsaTipoIstitutoEJB;
import it.seldelor.app.sinssnt.bean.SkValutazPuacEJB;
import it.seldelor.app.sinssnt.comuni_nascita.ComuniNascita;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The class inherits logIn, logout_nothrow, LOG and debugMessage from GenericConnectionEJB, since
 * none of them is declared here.
 */
public class FoStampaPaiEJB extends GenericConnectionEJB {

    /**
     * Prefix for every "punto" log tag, so each trace line carries this value plus the method
     * name.
     */
    private static final String ver = "7-";
    
   
  /**
   * Expects par to hold n_cartella, id_skso and tipocura as strings, and eve to be a template that
   * already holds the sections written below. The caller gets the merged bytes, or an SQLException
   * wrapping whatever failed.
   */
  public byte[] stampaPai(String utente, String passwd, Hashtable<String, Object> par, mergeDocument eve) throws SQLException , IOException{
	  String punto = ver + "stampaPai ";
      ISASConnection dbc = null;
      Vector<ISASRecord> vdbr = null;
      LOG.trace(punto + " dati>>" + par + "\n");
      try {
    	  myLogin lg = new myLogin();
          lg.put(utente, passwd); 
          dbc = logIn(lg);
          String nCartella = ISASUtil.getValoreStringa(par,"n_cartella");
          String idSkso = ISASUtil.getValoreStringa(par,"id_skso");
          String tipoCura = ISASUtil.getValoreStringa(par,"tipocura");
          RMSkSOBaseEJB rmSkso = new RMSkSOBaseEJB();
          // Both reads happen before anything is written. dbrRmSkso is used only by the body
          // branch.
          vdbr = rmSkso.recuperaPrestazioniPai(dbc, nCartella, idSkso, tipoCura);
          ISASRecord dbrRmSkso = rmSkso.queryKey(dbc, nCartella, idSkso);
          // A null or empty service list still produces a document, with the "messaggio" section
          // in place of the body.
          if ((vdbr == null) || (vdbr.size() == 0)){
     	  this.preparaLayout(eve, dbc, par);
          eve.write("messaggio");
          eve.write("finale");
          }else  {
          this.preparaLayout(eve, dbc, par);
       	  this.preparaBody(eve, vdbr, dbc, dbrRmSkso, nCartella, idSkso, par);
       	  eve.write("finale");
          }
          // The document is closed before get is read, both for the trace below and for the return
          // value after logout.
          eve.close(); 
          LOG.trace(punto + " restituisco>>>" + new String(eve.get()) +"<<");
          
      } catch (Exception e) {
          e.printStackTrace();
          e.printStackTrace();
  			throw new SQLException(
  				"FoListaAttivitaEJB.query_attivita(): " + e
  			);
      } finally {
      	// logout
      	logout_nothrow(punto, dbc);
      }

      return eve.get();
  }
  
  /**
   * A failed lookup is swallowed. The layout is then written with #txt# set and the patient
   * placeholders left unset, so the print date is always filled.
   */
  private void preparaLayout(mergeDocument md, ISASConnection dbc, Hashtable<String,Object> par){
      Hashtable<String,String> htxt = new Hashtable<String,String>();
      try {
    	  String nCartella = ISASUtil.getValoreStringa(par,"n_cartella");  
          recuperaDatiAnagrafica(dbc, nCartella, htxt);
      } catch (Exception ex){
      	htxt.put("#txt#", "ragione_sociale");
      } 
      ServerUtility su = new ServerUtility();
      htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
      md.writeSostituisci("layout", htxt);
	}
  
  
  /**
   * Reads one record joining cartella with anagra_c. The subquery keeps only the anagra_c row with
   * the latest data_variazione, so the current personal data is used.
   */
  private void recuperaDatiAnagrafica(ISASConnection dbc, String nCartella, Hashtable<String,String> htxt) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
	  String punto = ver + "recuperaDatiAnagrafica ";
	  String nome ="";
	  String cognome ="";
	  String assistito ="";
	  
	  String sel =  "SELECT ac.*, c.* "
				   + " FROM cartella c, anagra_c ac"
				   + " WHERE c.n_cartella='" + escapeSql(nCartella) + "'"
				   + " AND ac.n_cartella= c.n_cartella "
				   + " AND ac.data_variazione IN ( SELECT MAX (data_variazione) "
				   + " FROM anagra_c WHERE n_cartella ='" + escapeSql(nCartella) + "')";
    
	  ISASRecord dbana = dbc.readRecord(sel);
	  
	  cognome = ISASUtil.getValoreStringa(dbana,"cognome");
	  nome = ISASUtil.getValoreStringa(dbana,"nome");
	  // Surname comes first, followed by a space and the first name.
	  assistito = cognome + " " + nome;
	  htxt.put("#assistito#", assistito);
	  
	  String codComNascita = ISASUtil.getValoreStringa(dbana,"cod_com_nasc"); 
	  String dtNascita = ISASUtil.getValoreStringa(dbana, "data_nasc");
	  // The birth date is passed along with the code, so decoding the comune can depend on when
	  // the person was born.
	  String comuneNascita = ComuniNascita.getDecodeComuneNascita(dbc, codComNascita, dtNascita);
	  htxt.put("#nato#", comuneNascita);
	  htxt.put("#natoil#", ManagerDate.formattaDataIta(dtNascita, "/"));
	  htxt.put("#codice_fiscale#", ISASUtil.getValoreStringa(dbana,"cod_fisc"));
  }

  // Doubles single quotes so the value can be embedded in a SQL string literal
  private static String escapeSql(String value) {
	  // For example, D'Amico becomes D''Amico. A null input stays null, and concatenation then
	  // puts the text null into the query.
	  return value == null ? null : value.replace("'", "''");
  }
  
  /**
   * Section order matches the template's sequence: services table, scales, record data, UVI
   * members, residential outcome. Only stampaPunteggioScale can throw out of here, which makes
   * stampaPai fail. The other sections catch their own errors.
   */
  private void preparaBody(mergeDocument md, Vector<ISASRecord> vdbr, ISASConnection dbc, ISASRecord dbrRmSkso, String nCartella, String idSkso, Hashtable<String, Object> par ) throws Exception{
	  String punto = ver + "preparaBody ";
      stampaDatiPai(md, vdbr, dbc);
      
      stampaPunteggioScale(dbc, md, nCartella, idSkso, par);
      stampaDatiScheda(dbc, dbrRmSkso, md, par);
      LOG.trace(punto + " recupero componenti uvi");
     stampaComponentiUvi(dbc, md, nCartella, idSkso);
     stampaEsitoResidenzialita(dbc, md, dbrRmSkso, nCartella, idSkso);
  }
  
  private void stampaEsitoResidenzialita(ISASConnection dbc, mergeDocument md, ISASRecord dbrRmSkso, String nCartella, String idSkso){
	  String punto = ver + "stampaEsitoResidenzialita ";
	  // This section applies only when the record's tipocura is 3. For any other value nothing is
	  // written.
	  int tipoCura = ISASUtil.getValoreIntero(dbrRmSkso, "tipocura");
	  if (tipoCura == ISASUtil.getValoreIntero("3")){
		  LOG.trace(punto + " tipo cura residenziale ");
		  Hashtable<String, Object> dati = new Hashtable<String, Object>();
		  // The request is looked up with a fixed id_richiesta of "1", together with the case and
		  // record ids, in read-only mode.
		  dati.put("id_richiesta", "1");
		  dati.put("id_domanda", idSkso);
		  dati.put("n_cartella",nCartella);
		  dati.put("qrt_readOnly", "SI");
		  RsaPreferenzeEJB rsaPreferenzeEJB = new RsaPreferenzeEJB();
		  ISASRecord dbrPreferenze=null;
		  try {

			dbrPreferenze = rsaPreferenzeEJB.queryKeyRichiesta(dbc, dati);
			if (dbrPreferenze!=null){
				 Hashtable<String,String> dt = new Hashtable<String,String>();
				 Vector<ISASRecord> grigliaPreferenza = (Vector<ISASRecord>) dbrPreferenze.get("griglia_elenco");
	  			 // The grid is passed in as well, because the request header also shows the
	  			 // highest tariffs over all grid rows.
	  			 recuperaDatiRichiesta(dbc, dbrPreferenze, dt, grigliaPreferenza);
	  			 md.writeSostituisci("inizio_tab_residenzialita",dt);
	  			 
	  			 // A non-empty grid gets a header, one body line per row and a closing section,
	  			 // then returns. Otherwise "residenzialita_no_preferenze" follows the request
	  			 // header.
	  			 if (grigliaPreferenza!=null && grigliaPreferenza.size()>0){
	  				 //Stampa la griglia nel modello
	  				 md.write("tab_res_preferenze_intestazione");
	  			 
	  				 ISASRecord dbrPrefereza = null;
	  				 for (int i = 0; i < grigliaPreferenza.size(); i++){
	  					// The outer variable is reused for the current row. dt keeps the header
	  					// keys, and each row overwrites the same five row keys.
	  					dbrPreferenze = grigliaPreferenza.get(i);
	  					//Stampa i valori della riga nel modello 
	  					recuperaDatiPreferenze( dbrPreferenze, dt);
	  					if (dbrPreferenze != null){
	  						md.writeSostituisci("tab_res_preferenze_corpo", dt);
	  					} 
	  				 }
	  				
	  				 md.write("tab_res_preferenze_fine");
	  				 
	  				 return;  //esce dal metodo se ha terminato la stampa della tabella alla tab_res_preferenze_fine.
	  			 }
	  			 
	  			  md.write("residenzialita_no_preferenze");
	  			 
	  			 
			}
		} catch (Exception e) {
			// Sections already written stay in the document, so an error can leave a header
			// without its table.
			LOG.error(punto + " Errore nel recuperare i dati della richiesta ", e);
		}
 
	  
	  }
  }

/**
 * Fills the request-header placeholders. Dates are reformatted, and codes are turned into
 * descriptions through the type-of-institute, organization and tab_voci lookups. A failure in any
 * lookup stops the remaining keys, including the tariff maxima, while keys set earlier are kept.
 */
private void recuperaDatiRichiesta(ISASConnection dbc,	ISASRecord dbrPreferenze, Hashtable<String, String> dt, Vector<ISASRecord> grigliaPreferenza ) {
	  String punto = ver + "recuperaDatiRichiesta ";
	  
	  impostaData(dbrPreferenze, dt, "data_richiesta");
	  impostaData(dbrPreferenze, dt, "tipo_ricovero_dal");
	  impostaData(dbrPreferenze, dt, "tipo_ricovero_al");
	  
	  String key ="punteggio_sociale";
	  int punteggioSociale = ISASUtil.getValoreIntero(dbrPreferenze, key);
	  // Non-positive scores print as "0". For example, -2 gives "0" and 14 gives "14".
	  dt.put("#"+key+"#",  punteggioSociale > 0 ? punteggioSociale  +"" : 0 +"" );

	  
	  key ="motivo_richiesta";
	  dt.put("#"+key+"#",  ISASUtil.getValoreStringa(dbrPreferenze, key));
	  
	  try {
	  
	  String descr = "";
	  key ="tipo_istituto";
	  RsaTipoIstitutoEJB rsatipoIstituto = new RsaTipoIstitutoEJB();
	  String tipo_istituto = ISASUtil.getValoreStringa(dbrPreferenze, key);
	  ISASRecord dbrTipoIstituto= rsatipoIstituto.queryKey(tipo_istituto, dbc);
	  descr = ISASUtil.getValoreStringa(dbrTipoIstituto, "descrizione");
	  dt.put("#"+key+"#",  descr);
	  
	  
	  key="cod_org";
	  String modulo= ISASUtil.getValoreStringa(dbrPreferenze, key);
	  RsaOrganizzazioneEJB rsaOrganizazione = new RsaOrganizzazioneEJB();
	  ISASRecord dbrOrgModulo = rsaOrganizazione.queryKey(modulo, dbc);
	  descr = ISASUtil.getValoreStringa(dbrOrgModulo, "org_descri");
	  dt.put("#"+key+"#",  descr);
	  
	  
	  key="tipo_ricovero";
	  String tipo_ricovero= ISASUtil.getValoreStringa(dbrPreferenze, key);
	  TabVociEJB tabVociEJB = new TabVociEJB();
	  // Each tab_voci lookup passes a table code and the record's value, and reads tab_descrizione
	  // from the result.
	  ISASRecord dbrTabVoci = tabVociEJB.queryKey(dbc, "RSWTIPRC", tipo_ricovero);
	  descr = ISASUtil.getValoreStringa(dbrTabVoci, "tab_descrizione");
	  dt.put("#"+key+"#",  descr);

	  key="livello_urgenza";
	  String livello_urgenza = ISASUtil.getValoreStringa(dbrPreferenze, key);
	  dbrTabVoci = tabVociEJB.queryKey(dbc, "RSLIURGZ", livello_urgenza);
	  descr = ISASUtil.getValoreStringa(dbrTabVoci, "tab_descrizione");
	  dt.put("#"+key+"#",  descr);
	  
	  
	  key="flag_stato";
	  String flag_stato = ISASUtil.getValoreStringa(dbrPreferenze, key);
	  dbrTabVoci = tabVociEJB.queryKey(dbc, "RPRSASTA", flag_stato);
	  descr = ISASUtil.getValoreStringa(dbrTabVoci, "tab_descrizione");
	  dt.put("#"+key+"#",  descr);
	  
	  
	  // When the grid is null, the loop inside throws and the catch below leaves #maxSanitario#
	  // and #maxSociale# unset.
	  recuperaMaxTariffe(dt, grigliaPreferenza);
	  
	  
	  } catch (Exception e){
		  e.printStackTrace();
	  }
	  
	  LOG.trace(punto +" dati>>" + dt);

  }

/**
 * Both maxima start at 0, so rows with missing, non-numeric or negative quotes cannot lower them.
 * For example, quota_san values 80.5 and 95 give "95.0", because a double is concatenated.
 */
private void recuperaMaxTariffe(Hashtable<String, String> dt,	Vector<ISASRecord> grigliaPreferenza) {
	
	String punto = ver + "recuperaMaxTariffe ";
	double maxTariffaSanitaria = 0d;
	double maxTariffaSociale = 0d;	
	Vector<ISASRecord> grigliaTariffe = grigliaPreferenza;
	
	for (int k = 0; k < grigliaTariffe.size(); k++){
		ISASRecord dbrPreferenze = grigliaTariffe.get(k);
		if (dbrPreferenze!=null){
			double tarSanCorrente = recuperaValore(dbrPreferenze, "quota_san");
			if (tarSanCorrente > maxTariffaSanitaria){
				maxTariffaSanitaria= tarSanCorrente;
			}
							
			double tarSocCorrente = recuperaValore(dbrPreferenze, "quota_soc");
			
			if (tarSocCorrente > maxTariffaSociale){
				maxTariffaSociale= tarSocCorrente;
			}
		}
	
	}
	
	LOG.debug(punto + " maxTariffa>" + maxTariffaSanitaria + "< maxTariffaSociale>" + maxTariffaSociale);
	dt.put("#maxSanitario#", maxTariffaSanitaria +"");
	dt.put("#maxSociale#", maxTariffaSociale +"");

}

private double recuperaValore(ISASRecord dbrPreferenze, String campo) {
	String punto = ver + "recuperaValore" ;
	double tariffa = 0;
	try {
		 	 // A missing value unboxes null and a non-Double value fails the cast. Both are
		 	 // caught, and 0 is returned.
		 	 tariffa =  (Double) ISASUtil.getObjectField(dbrPreferenze, campo, 'O');
	  } catch (Exception e){
		LOG.trace(punto + " Errore nel recuperare la tariffa sanitaria ");
	  }
	return tariffa;
}

/**
 * The placeholder is the field name wrapped in #, and the date is printed in Italian
 * day/month/year form with "/".
 */
private void impostaData(ISASRecord dbrPreferenze, Hashtable<String, String> dt, String key) {
  	  String data = ISASUtil.getValoreStringa(dbrPreferenze, key);
  	  dt.put("#"+key+"#",  ManagerDate.formattaDataIta(data, "/"));
}

private void recuperaDatiPreferenze(ISASRecord dbrPreferenze, Hashtable<String, String> dt) {
	String punto = ver + "recuperaDatiPreferenze ";
    // The template key "quata_san" is read from the field quota_san, and "quota_soc" from
    // quota_soc. Tariff values that ISASUtil.valida rejects print as "0".
    String[] keyStampa ={"priorita" , "istituto", "posti_disp",  "quata_san", "quota_soc" };
    
    for (int i = 0; i< keyStampa.length; i++){
    	String key = keyStampa[i];
    	if (key.equals("quata_san") || key.equals("quota_soc")){
    		 String valTariffe = ISASUtil.getValoreStringa(dbrPreferenze, key.equals("quata_san") ? "quota_san" : key);
    		 dt.put("#"+key+"#", ISASUtil.valida(valTariffe) ? valTariffe : "0");
    	}else {
    		dt.put("#"+key+"#",  ISASUtil.getValoreStringa(dbrPreferenze, key));
   	}
    }

    LOG.trace(punto + " dati recuperati >" + dt);
	
}

/**
 * Each row of vScale describes one scale and names the columns (date, score, compiler) to read
 * from the single datiScala record. A null vScale writes nothing. An empty one writes only the
 * start and end sections.
 */
public void stampaPunteggioScale(ISASConnection dbc, mergeDocument md, String nCartella, String idSkso, Hashtable<String, Object> par) throws Exception
   {
	   String punto=ver + "stampaPunteggioScale ";
       LOG.trace(punto + " inizio con dati >>" + par);
       ScaleVal kk=new ScaleVal();
       Vector<ISASRecord> vScale = kk.getTabSchede(dbc, par); 
       SkValutazPuacEJB dd = new SkValutazPuacEJB();
       ISASRecord datiScala = dd.recuperaScaleMaxPerT(par, dbc);
       if (vScale != null) {
               md.write("iniziotab_scale");
               // One map is reused for every row. Each row sets all four keys, so nothing carries
               // over from the previous row.
               Hashtable<String, String> dati = new Hashtable<String, String>();
               for (int i = 0; i < vScale.size(); i++) {
                       ISASRecord dbrScala = vScale.get(i);
                       if (dbrScala != null) {
                               String campoData = ISASUtil.getValoreStringa(dbrScala,
                                               "campo_data");
                               String descrizione = ISASUtil.getValoreStringa(dbrScala,
                                               "descrizione");
                               String campoPunteggio = ISASUtil.getValoreStringa(dbrScala,
                                               "campo_punteggio");
                               String campoNome = ISASUtil.getValoreStringa(dbrScala,
                                               "campo_nome");
                               dati.put("#scala_nome#", descrizione);
                               dati.put("#scala_compilatore#",
                                               java.util.Objects.toString(ISASUtil.getValoreStringa(datiScala, campoNome), ""));
                               String data = ISASUtil.getValoreStringa(datiScala, campoData);
                               dati.put("#scala_data#", ManagerDate.formattaDataIta(data, "/"));
                               dati.put("#scala_punteggio#",
                                               java.util.Objects.toString(ISASUtil.getValoreStringa(datiScala, campoPunteggio), ""));
                               md.writeSostituisci("tabella_scala", dati);
                       }
               }

               md.write("finetab_scala");
       } 
   }
  
  
  /**
   * The UVI table is written only when at least one member is returned. An empty or failed lookup
   * leaves no trace in the document.
   */
  private void stampaComponentiUvi(ISASConnection dbc, mergeDocument md, String nCartella, String idSkso){
	  String punto = ver + "stampaComponentiUvi ";
	  LOG.trace(punto + " inizio ");
	  RMPuaUvmCommissioneEJB rmPuaUvmCommissioneEJB = new RMPuaUvmCommissioneEJB();
	try {
		  Vector<ISASRecord> componentiUvi  = rmPuaUvmCommissioneEJB.recuperaDatiGrigliaUVI(dbc, nCartella, idSkso);
		  LOG.trace(punto + " recupero componenti uvi>>"  + (componentiUvi!=null?" elementi>>" + componentiUvi.size(): " no dati") ) ;
		  
		  if (componentiUvi!=null  && componentiUvi.size() > 0){
			  md.write("iniziotab_uvi");
			  Hashtable<String, String> dati = new Hashtable<String, String>();
			  for (int i = 0; i < componentiUvi.size(); i++){
				 ISASRecord dbrComponentiUvi = componentiUvi.get(i);
				 // Every row sets the same four keys, so the shared map never shows a previous
				 // member's values.
				 recuperaValore(dati, dbrComponentiUvi, "cognome_op");
				 recuperaValore(dati, dbrComponentiUvi, "nome_op");
				 recuperaValore(dati, dbrComponentiUvi, "pr_tipo_descr");
				 recuperaValore(dati, dbrComponentiUvi, "pr_responsabile_descr");
				 md.writeSostituisci("tabella_uvi", dati);
			  }
			  md.write("finetab_uvi");
			  return;
		  }
	} catch (ISASMisuseException e) {
		e.printStackTrace();
	} catch (DBMisuseException e) {
		e.printStackTrace();
	} catch (DBSQLException e) {
		e.printStackTrace();
	} catch (ISASPermissionDeniedException e) {
		e.printStackTrace();
	}
	
	  
  }

/**
 * Copies the field's string value into the #key# placeholder.
 */
private void recuperaValore(Hashtable<String, String> dati, ISASRecord dbr, String key) {
	dati.put("#"+key+"#", ISASUtil.getValoreStringa(dbr, key));
}

 /**
  * The opening "iniziotab" and closing "finetab" sections are always written, even if a row fails
  * midway. This keeps the table closed, although the rows after the failure are lost.
  */
 public  void stampaDatiPai(mergeDocument md, Vector<ISASRecord> vdbr, ISASConnection dbc) {
	 String punto=ver + "stampaDatiPai ";
	 md.write("iniziotab");

	 try {
		 ISASRecord dbrPai=null; 
		 // The frequency descriptions are loaded once before the loop. Each row's pai_freq code is
		 // then looked up in this map.
		 Hashtable<String, String> tabVociFrequenza = ManagerDecod.caricaDaTabVoci(dbc, "FREQAC");
		 Hashtable<String,String> dati = new Hashtable<String, String>();
		 for (int i =0; i<vdbr.size();i++){
		 	dbrPai = vdbr.get(i);
		 	LOG.trace(punto + " dati che ricevo>>" +  dbrPai.getHashtable() + "<<");
		 	String frequenza = ISASUtil.getValoreStringa(dbrPai, "pai_freq");
		 	
		 	String dtInizio = ISASUtil.getValoreStringa(dbrPai, "pai_data_inizio");
		 	String dtFine =ISASUtil.getValoreStringa(dbrPai, "pai_data_fine");
		 	dati.put("#data_inizio#", ManagerDate.formattaDataIta(dtInizio, "/"));
		 	dati.put("#data_fine#", ManagerDate.formattaDataIta(dtFine, "/"));
		 	dati.put("#prestaz_rag#", ISASUtil.getValoreStringa(dbrPai, "prest_des"));
		 	// These placeholders have no data source and always print "--".
		 	dati.put("#attivita_edu#", "--");
		 	dati.put("#protocolli#","--");
		 	dati.put("#figura_professionale#",ISASUtil.getValoreStringa(dbrPai, "figura_profesionale"));
		 	dati.put("#frequenza#",ISASUtil.getValoreStringa(tabVociFrequenza, frequenza));
		 	dati.put("#micro_obiettivi#","--");
		 	md.writeSostituisci("tabella",dati);
		 }
	 }catch (Exception ex){
		 LOG.error(punto + "Errore nel recuperare i dati  ");
	 }
	 md.write("finetab");
 }
  
 /**
  * The caregiver is shown as surname, a space and first name. #data_rivalutazione# comes from
  * pr_data_revisione, and #data_compilazione_pai# comes from dt_presa_carico_livello.
  */
 private void stampaDatiScheda(ISASConnection dbc, ISASRecord dbrRmSkso, mergeDocument md, Hashtable<String, Object>  par ){
	 
	 String punto=ver + "stampaDatiScheda ";
	Hashtable<String,String> dati = new Hashtable<String, String>();
	LOG.trace(punto + " dati che ricevo>>" +  dbrRmSkso.getHashtable() + "<<");
	String caregiver = ISASUtil.getValoreStringa(dbrRmSkso, "caregiver_cognome");
	 
	caregiver  += " " + ISASUtil.getValoreStringa(dbrRmSkso, "caregiver_nome");
	dati.put("#cari_giver#", caregiver);
	dati.put("#case_manager#", ISASUtil.getValoreStringa(dbrRmSkso, "cod_case_manager_descr"));
	String dataCompilazionePai = ISASUtil.getValoreStringa(dbrRmSkso, "pr_data_revisione");
	dati.put("#data_rivalutazione#",  ManagerDate.formattaDataIta(dataCompilazionePai, "/"));
	String dt_presa_carico_livello = ISASUtil.getValoreStringa(dbrRmSkso, "dt_presa_carico_livello");
	dati.put("#data_compilazione_pai#", ManagerDate.formattaDataIta(dt_presa_carico_livello, "/"));
	dati.put("#obiettivo#", ISASUtil.getValoreStringa(dbrRmSkso, "pr_obiettivo"));
	
	md.writeSostituisci("datischeda", dati);
 }

private String getDateField(ISASRecord dbr, String f) {
    try {
        if (dbr.get(f) == null) {
            return "";
        }
        // Date.toString gives yyyy-MM-dd, and the slices reorder it to dd/MM/yyyy. A null field or
        // a non-Date value returns an empty string.
        String d = ((Date) dbr.get(f)).toString();
        d = d.substring(8, 10) + "/" + d.substring(5, 7) + "/"
                + d.substring(0, 4);

        return d;
    } catch (Exception e) {
        debugMessage("getStringField(" + dbr + ", " + f + "): " + e);
        return "";
    }
}

private String getStringDate(Hashtable par, String k) {
    try {
        String s = (String) par.get(k);
        // Applies the same slicing to a string value. A null string or one shorter than ten
        // characters throws, and the result is an empty string.
        s = s.substring(8, 10) + "/" + s.substring(5, 7) + "/"
                + s.substring(0, 4);
        return s;
    } catch (Exception e) {
        debugMessage("getStringDate(" + par + ", " + k + "): " + e);
        return "";
    }
}
 
}
