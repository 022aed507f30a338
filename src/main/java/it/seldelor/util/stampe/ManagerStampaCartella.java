/*
 * Builds the merge values for a print from a cartella row. getDatiCartella reads the row by
 * number, and decodificaISASRecord adds the decoded citizenship and birth town plus
 * gender-dependent articles and titles. getTracciatoDB supplies defaults for every expected key,
 * and ManagerStampa.putAll prefixes each key and wraps it in '#'. Because the three-argument
 * putAll is used, null or empty values print as the dotted placeholder rather than blank.
 */
package it.seldelor.util.stampe;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

public class ManagerStampaCartella extends GenericConnectionEJB {

	ManagerStampa ms = new ManagerStampa();

	/**
	 * With stampaSenzaDati true no query runs and every key gets the dotted placeholder. Otherwise
	 * n_cartella must parse as a long, or the catch rethrows the failure as an EJB exception.
	 */
	public Hashtable<String, Object> getDatiCartella(ISASConnection dbc, String n_cartella, String prefissoChiave, boolean stampaSenzaDati) throws Exception {
			String nomeMetodo = "getDatiCartella";
	  	Hashtable<String, Object> hDati = new Hashtable<String, Object>();
	  	try{

					ISASRecord dbr = null;
					if(!stampaSenzaDati){
						long numCartella = Long.parseLong(n_cartella.trim());
						String myselect = "SELECT *  FROM cartella  WHERE n_cartella="+ numCartella;
					  LOG.trace(nomeMetodo + " - myselect: " + myselect);

						dbr= dbc.readRecord(myselect);
					}
					dbr = decodificaISASRecord(dbc, dbr, true);


					// Preso il tracciato dei dati della tabella e inserito tutti i valori del record letto nella relativa chiave
					Hashtable<String,Object> hChiaveValore = new Hashtable<String,Object>();
					// Defaults go first so the record's values replace them, and keys missing from
					// the record still reach the template.
					hChiaveValore.putAll(getTracciatoDB());
					if(dbr!=null)
							hChiaveValore.putAll(dbr.getHashtable());
					
					
					// All keys here lack '#', so each becomes '#'+prefissoChiave+key+'#'; for
					// example, prefix "c_" turns sig into #c_sig#.
					ms.putAll(hChiaveValore, hDati, prefissoChiave);



			LOG.info(nomeMetodo + " -  Metodo eseguito ");
			return hDati;

	  }catch (Exception e) {

				LOG.error (nomeMetodo + " -  Exception: " + e );
				throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
	  }
   }
   
   
  private ISASRecord decodificaISASRecord(ISASConnection dbc, ISASRecord dbr, boolean aggiungiDettagliScheda) throws Exception {
  	String nomeMetodo = "decodificaISASRecord";
  	try {
	  	if (dbr!=null) {
	  		// The decoded descriptions are stored under des_cittadin and comune_nascita, names
	  		// that are also listed in getTracciatoDB, so they get the same prefixing as table
	  		// columns.
	  		String des_cittadin = ISASUtil.getDecode(dbc, "cittadin", "cd_cittadin", (String) dbr.get("cittadinanza"), "des_cittadin");
	  		dbr.put("des_cittadin", des_cittadin);
	  		
	  		String des_cod_com_nasc = ISASUtil.getDecode(dbc, "comuni", "codice", (String) dbr.get("cod_com_nasc"), "descrizione");
	  		dbr.put("comune_nascita", des_cod_com_nasc);

	  		
	  		//Preposizioni etc dipendenti dal sesso
	  		//-->inizio
	  		if((dbr.get("sesso")!=null && !((String)dbr.get("sesso")).equals(""))){//sesso valorizzato
	  			
			  		// Only "F" selects the feminine forms. Any other non-empty sesso, lower-case
			  		// "f" included, gets the masculine ones.
			  		if ((((String)dbr.get("sesso")).equals("F"))) {//femmina
			  			dbr.put("articolo","la");
			  			dbr.put("articolo_maiusc","La");
			  			dbr.put("preposizione_dal","dalla");
			  			dbr.put("preposizione_del","della");
			  			dbr.put("preposizione_al","alla");
			  			dbr.put("preposizione_al_maiusc","Alla");
			  			dbr.put("sig","Sig.ra");
			  			dbr.put("vocale_sesso","a");
			  			dbr.put("sessof","x");
			  			dbr.put("sessom","");
			  		}else{//maschio
			  			dbr.put("articolo","il");
			  			dbr.put("articolo_maiusc","Il");
			  			dbr.put("preposizione_dal","dal");
			  			dbr.put("preposizione_del","del");
			  			dbr.put("preposizione_al","al");
			  			dbr.put("preposizione_al_maiusc","Al");
			  			dbr.put("sig","Sig.");
			  			dbr.put("vocale_sesso","o");
			  			dbr.put("sessof","");
			  			dbr.put("sessom","x");
			  		}
	  		}else{//sesso non valorizzato
		  			// With sesso null or empty, both forms are combined: for example, sig becomes
		  			// "Sig./Sig.ra", and neither sessof nor sessom is marked.
		  			dbr.put("articolo","il/la");
		  			dbr.put("articolo_maiusc","Il/La");
		  			dbr.put("preposizione_del","del/della");
		  			dbr.put("preposizione_al","al/alla");
		  			dbr.put("preposizione_al_maiusc","Al/Alla");
		  			dbr.put("sig","Sig./Sig.ra");
		  			dbr.put("vocale_sesso","o/a");
		  			dbr.put("sessof","");
		  			dbr.put("sessom","");
	  		}
	  		//<--fine

	  	}

	  	LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[dbr,"+aggiungiDettagliScheda+"]");

  		return dbr;
  	} catch (Exception e) {
  		throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
  	}
  }

  /**
   * preposizione_dal has no default here and is set only when sesso is filled, so its placeholder
   * is present only in that case.
   */
  private Hashtable<String,String> getTracciatoDB() {
  	Hashtable<String,String> h = new Hashtable<String,String>();
  	h.put("n_cartella","");
  	h.put("data_apertura","");
  	h.put("data_chiusura","");
  	h.put("cod_operatore","");
  	h.put("cod_reg","");
  	h.put("cognome","");
  	h.put("nome","");
  	h.put("cod_com_nasc","");
  	h.put("data_nasc","");
  	h.put("sesso","");
  	h.put("cittadinanza","");
  	h.put("cod_fisc","");
  	h.put("cod_usl","");
  	h.put("nmax_contatti","");
  	h.put("motivo_chiusura","");
  	h.put("bloccato","");
  	h.put("nazionalita","");
  	h.put("des_cittadin","");
  	h.put("comune_nascita","");
  	
		h.put("articolo","");
		h.put("articolo_maiusc","");
		h.put("preposizione_del","");
		h.put("preposizione_al","");
		h.put("preposizione_al_maiusc","");
		h.put("sig","");
		h.put("vocale_sesso","");
		h.put("sessof","");
		h.put("sessom","");

  	return h;
  }

}
