package it.seldelor.app.sinssnt.controllers.anagrafica;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.bean.FassiEJB;
import it.seldelor.app.sinssnt.bean.FassiMarcheEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.util.UtilForUI;
import it.pisa.seldelor.isas2.ISASRecord;

import java.sql.Date;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;

public class ManagerAnagrafica extends GenericConnectionEJB
{	
	/**
	 *  Instanza del bean usato per effettuare la ricerca anagrafica (centrale o locale a seconda dell'abilitazione)
	 */
	FassiEJB fassi = null;
	
	/**
	 * The search bean is picked once, here, from the profile key "abil_ricerca_anag_cent". A later
	 * change to the profile does not switch an instance that already exists.
	 */
	public ManagerAnagrafica(){
		// controllo se l'abilitazione è su a true
		boolean isAbilRicercaAnagCentrale = isAbilitazione(
				SeldelorSessionManager.getInstance(),  "abil_ricerca_anag_cent");		
		if (isAbilRicercaAnagCentrale)
		{
			fassi = new FassiMarcheEJB();			
		}else{			
			fassi = new FassiEJB();
		}
	}
	
	/**
	 * Ricerca nella tabella in linea (X...) se esiste una persona con lo stesso
	 *  Codice Fiscale (o stessa data di nascita + iniziali di Nome e Cognome) di quella in esame (passate come parametro).
	 *  
	 * @param dbrAnagrafica ISASRecord che contiene le informazioni di cognome, nome ecc.
	 * @return ISASRecord
	 * @throws Exception
	 */
	public ISASRecord getOmonimoFromCartella(ISASRecord dbrAnagrafica) throws Exception
	{
		String nomeMetodo = "getOmonimoFromCartella";
		try 
		{
			Hashtable<String, String> agg = new Hashtable<String, String>();						
			// "datans" must be set. A null date throws here, before any optional field is looked
			// at.
			agg.put("data_nasc", ((Date)dbrAnagrafica.get( "datans" )).toString());
			// Optional fields are added only when present, because Hashtable rejects null values
			// and put would throw.
			if (dbrAnagrafica.get( "afisc" ) != null)
				agg.put("cod_fisc", (String)dbrAnagrafica.get( "afisc" ));
			if (dbrAnagrafica.get( "comunenas" )!= null)
				agg.put("cod_com_nasc",(String)dbrAnagrafica.get( "comunenas" ));
			// Nome and cognome are put unconditionally, so both must be non-null or Hashtable.put
			// throws.
			agg.put("nome",(String)dbrAnagrafica.get( "nome" ));
			agg.put("cognome",(String)dbrAnagrafica.get( "cognome" ));
			if (dbrAnagrafica.get( "codicereg" ) != null)
				agg.put("ritorno",(String)dbrAnagrafica.get( "codicereg" ));
			ISASRecord dbr = (ISASRecord) fassi.query_controlloRecord( SeldelorSessionManager.getInstance().getMyLogin(),agg);
			return dbr;
		}
		catch (Exception ex)
		{
			// The exception is logged and rethrown unchanged, so the caller still handles it.
			LOG.error(nomeMetodo + " - Exception= " + ex);
			throw ex;
		}
	}
	
	
	/**
	 * Inserisce una nuova cartella su "X" inserendo l'operatore con cui si è fatto l'accesso ed è possibile 
	 * assegnare la data apertura che può essere diversa da oggi. Se la cartella risulta già esistente
	 * viene mostrato un avviso.
	 * 
	 * @param dbrFromGrid - ISASRecord selezionato dalla concat_record del database passato come parametro (tabella in linea)
	 * @param dt_ape - stringa della data apertura assegnata alla cartella nel nuovo database 
	 * @return ISASRecord della cartella inserita, altrimenti lancia l'eccezione
	 * @throws Exception - in caso di errore nell'inserimento lanciamo l'eccezione
	 */
	public ISASRecord insert_cartella(ISASRecord dbrFromGrid, String dt_ape) throws Exception
	{		
		String codice_operatore = SeldelorSessionManager.getInstance().getStringFromProfile("codice_operatore");
		Hashtable<String, Object> inserisci = new Hashtable<String, Object>();		
		inserisci = dbrFromGrid.getHashtable(); 
		inserisci.put("oper",codice_operatore);
		inserisci.put("dt_ape", dt_ape);	
		inserisci.put("data_nasc", ((Date)dbrFromGrid.get( "datans" )).toString());
		if (dbrFromGrid.get( "afisc" ) != null)
			inserisci.put("cod_fisc", (String)dbrFromGrid.get( "afisc" ));
		if (dbrFromGrid.get( "comunenas" )!= null)
			inserisci.put("cod_com_nasc",(String)dbrFromGrid.get( "comunenas" ));
		String motivoVar = ((String)dbrFromGrid.get( "motivo_var" ));
		// The letter codes are mapped to numeric ones: "D" becomes "2" and "T" becomes "1". Any
		// other value, null included, leaves motivo_var in inserisci as it already is.
		if("D".equals(motivoVar))
			inserisci.put("motivo_var", "2");
		else if("T".equals(motivoVar))
			inserisci.put("motivo_var", "1");
											
		ISASRecord dbrCartellaNew= (ISASRecord) fassi.insert_cartella(SeldelorSessionManager.getInstance().getMyLogin(),inserisci);		
		// A null result from the bean counts as a failed insert.
		if (dbrCartellaNew == null)
		{
			throw new Exception(Labels.getLabel("fassiGrid.ricerca.anagrafica.insert.error"));		
		}		
		// "inserito" equal to "S" only shows the already-exists warning. The record is still
		// returned as a normal result.
		if (dbrCartellaNew.get("inserito") != null && ((String)dbrCartellaNew.get("inserito")).equals("S"))
		{
			UtilForUI.standardExclamation(Labels.getLabel("fassiGrid.ricerca.anagrafica.insert.esiste"));
		}
		return dbrCartellaNew;		
	}


	/**
	 * Dato un oggetto ISASRecord verifica l'esistenza di alcuni campi personali: se sono presenti, effettua
	 *  ulteriori controlli atti ad individuare la cartella chiusa. Per maggiori informazioni su tali controlli 
	 *  si veda la documentazione del metodo isCartellaChiusa.<br>
	 * I suddetti campi significativi sono: <br>
	 * -mot_chiusura <br>
	 * -motivo_var <br>
	 * -data_decesso <br>
	 * -data_chiusura <br>
	 * 
	 * @param dbrFromGrid ISASRecord dal quale estrarre le informazioni su cartella chiusa
	 * @param motivoVariazione contiene il tipo di variazione applicata
	 * @return true se, in base alle condizioni definite nel metodo isCartellaChiusa, la cartella risulta chiusa;
	 * 			falso altrimenti  
	 * @throws Exception
	 */
	public boolean isAnagraficaChiusa(ISASRecord dbrFromGrid, StringBuffer motivoVariazione) throws Exception
	{
		// Missing fields default to "" so that isCartellaChiusa can call equals without null
		// checks. An absent field counts as not set.
		String mot_chiusura = ""; 
		String mot_variaz = "";
		String dtDecesso = "";
		String dtChiusura = "";

		if (dbrFromGrid.get("mot_chiusura") != null)
			mot_chiusura = ((String)dbrFromGrid.get("mot_chiusura")).trim();
		if (dbrFromGrid.get("motivo_var") != null)
			mot_variaz = ((String)dbrFromGrid.get("motivo_var")).trim();
		if (dbrFromGrid.get("data_decesso") != null)
			dtDecesso = ((Date)dbrFromGrid.get("data_decesso")).toString();
		if (dbrFromGrid.get("data_chiusura") != null)
			dtChiusura = ((Date)dbrFromGrid.get("data_chiusura")).toString();

		//se c'è una data decesso o di chiusura, oppure un motivo chiusura di trasferimento o deceduto
		// oppure motivo variazione di trasferimento o deceduto allora la cartella risulta chiusa
		if (isCartellaChiusa(mot_chiusura,mot_variaz,dtDecesso,dtChiusura))
		{
			// The trimmed motivo_var is appended, not set, so anything already in the buffer stays
			// in front of it. It is written only when the result is true.
			motivoVariazione.append(mot_variaz);
			return true;
		}
		else
			return false;
	}

	/** Dati in ingresso i parametri definiti sotto, restituisce true se per quel contatto la cartella risulta chiusa, false altrimenti.
	 * 
	 * @param motChius
	 * @param motVariaz
	 * @param dtDec
	 * @param dtChius
	 * @return true    if ((motChius==D)or(motChius==T)or(motVariaz==2)or(MotVariaz==1) or (MotVariaz==D)or(MotVariaz==T))
				 or (data_dec!="") or (data_chiusura!="")
				 ... cartella chiusa per deceduto o trasferimento!
			false    altrimenti
	 */
	public Boolean isCartellaChiusa(String motChius,String motVariaz, String dtDec, String dtChius)
	{
		boolean ret = false;
		// Both the letter codes (D/T) and the numeric ones (2/1) mean closed. This matches the
		// mapping done in insert_cartella. Comparisons are case-sensitive, all four arguments must
		// be non-null, and any non-empty date counts.
		ret=	((motChius.equals("D")) ||(motChius.equals("T"))||
				 (motVariaz.equals("2")) || (motVariaz.equals("1"))||
				 (motVariaz.equals("D")) || (motVariaz.equals("T"))||
				 (!dtDec.equals("")) ||(!dtChius.equals("")));			
		return new Boolean(ret);				
	}
	
	/** Controlla il valore della variabile dell'abilitazione sia a true o no
	 * 
	 * @param seldelorSessionManager - Session Manager
	 * @param chiaveAbilitazione - chiave di abilitazione sul file di configurazione
	 * @return boolean
	 */
	private boolean isAbilitazione(SeldelorSessionManager seldelorSessionManager, String chiaveAbilitazione)
	{
		// Only "S" or "SI", in any case, enable the flag, so "si" enables it and "true" does not.
		// Any exception from the profile lookup yields false.
		boolean abilitazione = false;
		try
		{
			String valoreConf = seldelorSessionManager.getStringFromProfile(chiaveAbilitazione);
			abilitazione = valoreConf != null && (valoreConf.equalsIgnoreCase("S") || valoreConf.equalsIgnoreCase("SI"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return abilitazione;
	}
}
