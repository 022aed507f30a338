/*
 * Loads a list of services for one patient and one doctor, taken from an input Hashtable, through
 * the injected InsertDBManager. For each service code, creaOggettiXml builds a fresh tree of
 * header, one doctor, one patient and one service, filling names from the medici and cartella
 * tables. eseguiCaricamento then hands the header to the manager and walks the tree, loading
 * services or, for a patient with no cartella number, only an intermediate record. Each code gets
 * its own header and so its own transmission id from the EJB.
 */
package it.seldelor.app.sinssnt.millewin.manager_web;

import it.seldelor.app.common.ejb.AccessiMmgEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.millewin.dbmanager.InsertDBManager;
import it.pisa.seldelor.sinssnt.millewin.oggetti.AssistitoXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.IntestazioneXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.MedicoXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.PrestazioneXml;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class ManagerCaricamento 
{
	
	/**
	 * Formats the patient's birth date as year-month-day, e.g. 1950-03-07.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	ServerUtility su = new ServerUtility();
	InsertDBManager insDBManager;
	AccessiMmgEJB myEjb;
	
	/**
	 * Both collaborators are stored as given: the manager does all the checks and loading, the EJB
	 * supplies the progressive number used in every transmission id.
	 */
	public ManagerCaricamento(InsertDBManager i, AccessiMmgEJB e) 
	{
		insDBManager = i;
		myEjb = e;
		
	}

	/*****************************************************************************************************************
	 * @param dbc Connessione al DB
	 * @param h HashTable di Input contiene i dati del paziente 
	 * @param listaPrest Lista di prestazioni da caricare
	 * @throws Exception 
	 ***************************************************************************************************************/
	
	public void eseguiCaricamento(ISASConnection dbc, Hashtable<String,String> h, Vector<String> listaPrest) throws Exception 
	{
		IntestazioneXml intestazione;
		List medici;
		MedicoXml medico;
		List assistiti;
		AssistitoXml assistito;
		List prestazioni;
		PrestazioneXml prestazione;
		String prestCorr = "";
		
		// One pass per service code; the header built for it is set on the manager before any
		// check or load call for that code.
		for(int z=0; z<listaPrest.size(); z++)
		{
			prestCorr = listaPrest.get(z);
            intestazione = creaOggettiXml(dbc, h, prestCorr);
            insDBManager.setIntestazione(intestazione);
            medici = intestazione.getMedicoXml();
            
            for (int i = 0; i < medici.size(); i++)
            {
		        medico = (MedicoXml) medici.get(i);
		        // A doctor rejected by isCorrettoMedico is skipped with all of its patients, so
		        // nothing is loaded for that code.
		        if(insDBManager.isCorrettoMedico(medico))
		        {
			        assistiti = medico.getAssistitoAnagrafica();
			        
			        for (int j = 0; j < assistiti.size(); j++)
			        {
			            assistito = (AssistitoXml) assistiti.get(j);
			            // The cartella number is set only when the cartella row is found; with
			            // zero the patient gets only an intermediate record and no service.
			            if (assistito.getN_cartella() != 0)
				    	{
			            	prestazioni = assistito.getPrestazioneXml();
					        for (int k = 0; k < prestazioni.size(); k++)
					        {
					            prestazione = (PrestazioneXml) prestazioni.get(k);				    
					            // For each service, caricaPrestazione runs before caricaInpmmg.
					            insDBManager.caricaPrestazione(assistito, prestazione, medico);
					            insDBManager.caricaInpmmg(medico, assistito, prestazione);
					        }	
				    	}
				        else
				        {
				        	insDBManager.caricaInpmmg(medico, assistito, null);
				        }
			        }
		        }
            }
		}
	}
	
	/**************************************************************************************
	 * @param dbc Connessione al DB
	 * @param h HashTable di Input contiene i dati del paziente 
	 * @param cod_prestazione Prestazione Corrente
	 * @return intestazione Oggetto contenente le informzioni per il caricamento
	 * @throws Exception 
	 **************************************************************************************/
	
	private IntestazioneXml creaOggettiXml(ISASConnection dbc, Hashtable<String,String> h, String cod_prestazione) throws Exception
	{
		IntestazioneXml intestazione = new IntestazioneXml();
		
		// The production date is today's date only, without a time part.
		String strDataOdierna = ServerUtility.getTodayDate("yyyy-MM-dd");
		intestazione.setDataOraProduzione(strDataOdierna);
		// For instance a progressive value of 125 gives the id MMG_WEB_125.
		intestazione.setIdTrasmissione("MMG_WEB_" + myEjb.getProgrIdTrasmissione(dbc));
		
		List<MedicoXml> listaMedici = new ArrayList<MedicoXml>();
		listaMedici.add(costruisciOggettoMedico(dbc, h, cod_prestazione));
		intestazione.setMedicoXml(listaMedici);
		return intestazione;
	}
	
	/**************************************************************************************
	 * @param dbc Connessione al DB
	 * @param h HashTable di Input contiene i dati del paziente 
	 * @param cod_prestazione Prestazione Corrente
	 * @return Oggetto contenente le informzioni sul medico di base per il caricamento
	 * @throws Exception 
	 **************************************************************************************/
	
	private MedicoXml costruisciOggettoMedico(ISASConnection dbc, Hashtable<String,String> h, String cod_prestazione) throws Exception
	{
		MedicoXml medico = new MedicoXml();
		
		String selMedico;
		ISASRecord dbrMedico;
		
		// Without a cod_medico entry the regional code stays unset and isCorrettoMedico below
		// decides whether the doctor is looked up.
		if (h.get("cod_medico") != null)
		    medico.setCodiceRegionale(h.get("cod_medico"));
		
		if(insDBManager.isCorrettoMedico(medico))
		{
			String codMedico = medico.getCodiceRegionale();
			// Single quotes are doubled so the code stays one SQL literal, e.g. AB'1 becomes
			// 'AB''1'; a null code gives the literal 'null'.
			selMedico = "SELECT * FROM medici WHERE mecodi = '" + (codMedico == null ? null : codMedico.replace("'", "''")) + "'";
			dbrMedico = dbc.readRecord(selMedico);
		    // If no medici row matches, surname, name and fiscal code stay unset but the doctor is
		    // still returned.
		    if (dbrMedico != null)
		    {
		    	medico.setCognome((String)dbrMedico.get("mecogn"));
	        	medico.setNome((String)dbrMedico.get("menome"));
	        	medico.setCodiceFiscale((String)dbrMedico.get("mefisc"));
		    }
		}
		
		List<AssistitoXml> listaAssistiti = new ArrayList<AssistitoXml>();
		listaAssistiti.add(costruisciOggettoAssistito(dbc, h, cod_prestazione));
		medico.setAssistitoAnagrafica(listaAssistiti);
		return medico; 		
	}
	
	/******************************************************************************************
	 * 
	 * @param dbc Connessione al DB
	 * @param h HashTable di Input contiene i dati del paziente 
	 * @param cod_prestazione Prestazione Corrente
	 * @return assistito Oggetto contenente le informzioni sul paziente per il caricamento
	 * @throws Exception
	 ******************************************************************************************/
	
	private AssistitoXml costruisciOggettoAssistito(ISASConnection dbc, Hashtable<String,String> h, String cod_prestazione) throws Exception
	{
		AssistitoXml assistito = new AssistitoXml();
		String selCart;
		ISASRecord dbrCart;
		
		String n_cartella = ((String)h.get("n_cartella")); 
	    // With a missing or empty n_cartella no lookup is made and the patient keeps only its
	    // service.
	    if (n_cartella != null && !n_cartella.equals(""))
	    {
	    	// A non-numeric value makes parseInt throw and ends the whole load; being an int, only
	    	// digits reach the query.
	    	int numCartella = Integer.parseInt(n_cartella);
	    	selCart = "SELECT * FROM cartella WHERE n_cartella = " + numCartella;
	    	dbrCart = dbc.readRecord(selCart);

	    	if(dbrCart != null)
			{
	    		assistito.setN_cartella(Integer.parseInt(n_cartella)); 
	    		assistito.setCodUsl((String)dbrCart.get("cod_usl"));
	    		assistito.setNome((String)dbrCart.get("nome"));
				assistito.setCognome((String)dbrCart.get("cognome"));
				assistito.setSesso((String)dbrCart.get("sesso"));
				assistito.setCodiceFiscale((String)dbrCart.get("cod_fisc"));
				// The fiscal code is used both as fiscal code and as patient id.
				assistito.setId_paziente((String)dbrCart.get("cod_fisc"));
				
				// If data_nasc is null, sdf.format throws and the load stops.
				Date dataNascita = (Date)dbrCart.get("data_nasc");
				assistito.setDatanascita(sdf.format(dataNascita));		
			}
	    }

		List<PrestazioneXml> listPrestazioni = new ArrayList<PrestazioneXml>();
		listPrestazioni.add(costruisciOggettoPrestazione(h, cod_prestazione));
		assistito.setPrestazioneXml(listPrestazioni);
		
		return assistito;
	}
	
	private PrestazioneXml costruisciOggettoPrestazione(Hashtable<String,String> h, String cod_prestazione) throws ISASMisuseException
	{
		PrestazioneXml prestazione = new PrestazioneXml();
		prestazione.setFlag_caricato("N"); //NON è STATA CARICATA NELLE TABELLE INTERMEDIE 
		prestazione.setCodprestazione(cod_prestazione);
		// A missing tipo_prestazione is passed on as null, while a missing data_prestazione makes
		// toString throw.
		prestazione.setTipoprestazione(h.get("tipo_prestazione"));
	    prestazione.setDataprestazione(h.get("data_prestazione").toString()); 
		prestazione.setOperAuto("");
		     
		return prestazione;
	}

}
