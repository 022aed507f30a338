/*
 * Builds the merge values for an operator print. getDatiOperatore starts from the empty defaults
 * of getTracciatoDB and overlays the operatori row for codOperatore when one is found. It then
 * passes everything to ManagerStampa.putAll, which prefixes the keys, wraps them in '#' and fills
 * empty values with the dotted placeholder.
 */
package it.seldelor.util.stampe;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;

public class ManagerStampaOperatore extends GenericConnectionEJB {
	
	ManagerStampa ms = new ManagerStampa();

  public Hashtable<String, Object> getDatiOperatore(ISASConnection dbc, String codOperatore, String prefissoChiave) throws Exception {
      String nomeMetodo = "getDatiOperatore";
      Hashtable<String, Object> hDati = new Hashtable<String, Object>();
	  	try{
      
				// The copy constructor gives a table with every expected key, so a null, empty or
				// unknown code still yields a full set of placeholders.
				Hashtable<String, Object> hChiaveValore = new Hashtable<String, Object>(getTracciatoDB() );

	  		if(codOperatore != null && !codOperatore.equals("")){
		  		
							// apici raddoppiati per non interrompere il letterale SQL
							String myselect = "SELECT * FROM operatori WHERE codice = '"+codOperatore.replace("'", "''")+"' ";

				    	LOG.trace(nomeMetodo + " - myselect: " + myselect);

				    	// A null record, handled below, leaves only the defaults in the table.
				    	ISASRecord dbr = dbc.readRecord(myselect);	
				    	
				    	
				    	if(dbr!=null){
				    		if(dbr.get("email") != null)
								dbr.put("email", ((String)dbr.get("email")).toLowerCase());
								hChiaveValore.putAll( dbr.getHashtable() );
				    	}
		    		
	  		}

				ms.putAll(hChiaveValore, hDati, prefissoChiave);

			LOG.info(nomeMetodo + " -  Metodo eseguito ");
			return hDati;

	  }catch (Exception e) {
				LOG.error (nomeMetodo + " -  Exception: " + e );
				throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
	  }
   }

  private Hashtable<String,String> getTracciatoDB() {
  	Hashtable<String,String> h = new Hashtable<String,String>();

  	h.put("codice","");
  	h.put("cognome","");
  	h.put("nome","");
  	h.put("indirizzo","");
  	h.put("citta","");
  	h.put("cap","");
  	h.put("telefono1","");
  	h.put("telefono2","");
  	h.put("tipo","");
  	h.put("cod_qualif","");
  	h.put("cod_zona","");
  	h.put("cod_presidio","");
  	h.put("cod_servizio","");
  	h.put("cod_magazzino","");
  	h.put("cod_figura_prof","");
  	h.put("cod_fiscale","");
  	h.put("data_inizio","");
  	h.put("data_fine","");
  	h.put("dipend_conv","");
  	h.put("distretto_sm","");
  	h.put("presidio_sm","");
  	h.put("unita_funz","");
  	h.put("cod_subzona","");
  	h.put("settore","");
  	h.put("cod_ospedale","");
  	h.put("cod_reparto","");
  	h.put("areadis","");
  	h.put("magprot","");
  	h.put("presidio_pas","");
  	h.put("cod_istituto","");
  	h.put("email","");
  	h.put("cod_uo", "");

  	return h;
  }

}
