/*
 * Builds the merge values for a print from the latest anagra_c row of a patient file.
 * getDatiAnagraC reads the row, and decodificaISASRecord adds decoded city names and a shipping
 * address under keys already wrapped in '#'. getTracciatoDB supplies an empty default for every
 * expected key, and ManagerStampa.putAll turns the result into template keys. Record values
 * override the defaults, so every placeholder is present even when no row is read or
 * stampaSenzaDati is true. Because the empty-value marker is "", missing data prints as nothing.
 */
package it.seldelor.util.stampe;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

public class ManagerStampaAnagraC extends GenericConnectionEJB {

	ManagerStampa ms = new ManagerStampa();

	/**
	 * n_cartella must be numeric when stampaSenzaDati is false: a null or non-numeric value fails
	 * in Long.parseLong and is rethrown by the catch as an EJB exception. With stampaSenzaDati
	 * true it is not read at all.
	 */
	public Hashtable getDatiAnagraC(ISASConnection dbc, String n_cartella, String prefissoChiave, boolean stampaSenzaDati) throws Exception {
			String nomeMetodo = "getDatiAnagraC";
	  	Hashtable hDati = new Hashtable();
	  	try{

					ISASRecord dbr = null;
					if(!stampaSenzaDati){
						long numCartella = Long.parseLong(n_cartella.trim());
						// The subquery keeps only the row with the greatest data_variazione for
						// the same n_cartella, so the print shows the most recent variation.
						String myselect = "SELECT a.*  FROM anagra_c a  WHERE a.n_cartella="+ numCartella + " AND a.data_variazione IN ("+
						 							" SELECT MAX (an.data_variazione)"+
						 							" FROM anagra_c an"+
						 							" WHERE a.n_cartella=an.n_cartella"+
						 							")";

					  LOG.trace(nomeMetodo + " - myselect: " + myselect);

						dbr= dbc.readRecord(myselect);
					}
					// Called even when dbr is null, in which case decodificaISASRecord returns
					// null unchanged and only the defaults are merged.
					dbr = decodificaISASRecord(dbc, dbr, true);


					// Preso il tracciato dei dati della tabella e inserito tutti i valori del record letto nella relativa chiave
					Hashtable<String,Object> hChiaveValore = new Hashtable<String,Object>();
					// Defaults go in first so that the putAll of the record afterwards overwrites
					// them key by key.
					hChiaveValore.putAll(getTracciatoDB());
					if(dbr!=null)
							hChiaveValore.putAll(dbr.getHashtable());

					// Rimuovo alcune colonne che non servono
					hChiaveValore.remove("n_cartella");
					hChiaveValore.remove("cod_operatore");

					// Passing "" as the empty marker makes null, empty and dotted values print
					// blank. Keys without '#' become '#'+prefissoChiave+key+'#' (with prefix
					// "pz_", citta becomes #pz_citta#), while the decoded keys keep their own name
					// without the prefix.
					ms.putAll(hChiaveValore, hDati, prefissoChiave, "");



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
	  		String descr_citta_res = ISASUtil.getDecode(dbc, "comuni", "codice", (String) dbr.get("citta"), "descrizione");
	  		dbr.put("#descr_citta_res#", descr_citta_res);
	  		
	  		String descr_citta_dom = ISASUtil.getDecode(dbc, "comuni", "codice", (String) dbr.get("dom_citta"), "descrizione");
	  		dbr.put("#descr_citta_dom#", descr_citta_dom);
	  		
	  		String cap_dom = ISASUtil.getDecode(dbc, "comuni", "codice", (String) dbr.get("dom_citta"), "cod_cap");
	  		dbr.put("#cap_dom#", cap_dom);
	  		
	  		// The shipping address uses the domicile fields when dom_citta decodes to a non-empty
	  		// city name, otherwise the residence fields. For example, a dom_citta that decodes to
	  		// nothing falls back to indirizzo, cap, the residence city description and prov.
	  		String indirizzo_sped = "";
	  		String descr_citta_sped = "";
	  		String prov_sped = "";
	  		String cap_sped = "";
	  		
	  		// #indirizzo_sped# - #cap_sped# #descr_citta_sped# (#prov_sped#)
	  		
	  		if(descr_citta_dom!=null && !descr_citta_dom.equals("")  ){
		  		indirizzo_sped = (String) dbr.get("dom_indiriz");
		  		cap_sped = cap_dom;
		  		descr_citta_sped = descr_citta_dom;
		  		prov_sped = (String) dbr.get("dom_prov");
	  		}else{
	  			indirizzo_sped = (String) dbr.get("indirizzo");
	  			cap_sped = (String) dbr.get("cap");
	  			descr_citta_sped = descr_citta_res;
	  			prov_sped = (String) dbr.get("prov");		
	  		}

	  		dbr.put("#indirizzo_sped#", indirizzo_sped);
	  		dbr.put("#descr_citta_sped#", descr_citta_sped);
	  		dbr.put("#prov_sped#", prov_sped);
	  		dbr.put("#cap_sped#", cap_sped);

	  	}

	  	LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[dbr,"+aggiungiDettagliScheda+"]");

  		return dbr;
  	} catch (Exception e) {
  		throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
  	}
  }

  /**
   * Lists every key the template expects with an empty default. The '#' keys match those added in
   * decodificaISASRecord and are not prefixed by putAll.
   */
  private Hashtable<String,String> getTracciatoDB() {
  	Hashtable<String,String> h = new Hashtable<String,String>();
  	h.put("n_cartella","");
  	h.put("data_variazione","");
  	h.put("cod_operatore","");
  	h.put("indirizzo","");
  	h.put("citta","");
  	h.put("cap","");
  	h.put("prov","");
  	h.put("areadis","");
  	h.put("localita","");
  	h.put("nome_camp","");
  	h.put("dom_citta","");
  	h.put("dom_indiriz","");
  	h.put("dom_prov","");
  	h.put("dom_areadis","");
  	h.put("dom_localita","");
  	h.put("localizzazione","");
  	h.put("telefono1","");
  	h.put("telefono2","");
  	h.put("cod_med","");
  	h.put("esente","");
  	h.put("cod_esenzione","");
  	h.put("motivo_esenz","");
  	h.put("religione","");
  	h.put("regione","");
  	h.put("usl","");
  	h.put("comune_rep","");
  	h.put("indirizzo_rep","");
  	h.put("areadis_rep","");
  	h.put("str_tipo_doc","");
  	h.put("str_numero_doc","");
  	h.put("str_scadenza_doc","");
  	h.put("str_intestatario_doc","");
  	h.put("team_numero","");
  	h.put("team_dt_scad","");

    h.put("#descr_citta_res#","");
    h.put("#descr_citta_dom#","");
    h.put("#cap_dom#","");

    h.put("#indirizzo_sped#","");
    h.put("#descr_citta_sped#","");
    h.put("#prov_sped#","");
    h.put("#cap_sped#","");

  	return h;
  }

}
