package it.seldelor.app.sinssnt.controllers.controlli;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AggAnagraC {
	
	private boolean mydebug = true;
	
	public final String NMFLD_STACIV = "stato_civile"; 
	public final String NMFLD_TITSTU = "titolo_studio"; 
	
	protected final Log LOG = LogFactory.getLog(this.getClass());

	private static final String ver = "1-";
	
	public int checkAndAgg(ISASConnection dbc, Hashtable h) throws Exception 
	{
		String punto=ver+"checkAndAgg ";
		LOG.debug(punto+" inizio con dati h = "+h.toString());
		String numCart="";
		String dtVar="";
		int ret=1;
		try
		{
			numCart=(String)h.get("n_cartella");
			dtVar = (String)h.get("data_variazione");
			// Both keys are removed so that the hash holds only the fields to fill; otherwise
			// checkFldVal would also write the folder number and date into the records.
			h.remove("n_cartella");
			h.remove("data_variazione");
			
			// Controllo sui campi stato civile e titolo studio:
			// se il codice non e' valido sul registro viene tolto dalla hash
			checkAndRemoveVal(dbc,h);
			
			// Returns -1 without touching the database when every supplied value was missing or
			// was rejected by checkAndRemoveVal.
			if (h.isEmpty()) {
				return -1;
			}
			
			// n_cartella is concatenated into the SQL unquoted, so it must parse as a long; a
			// missing or non-numeric value throws NumberFormatException.
			numCart = numeroCartella(numCart);
	
			String sel_A =
				"SELECT a.* "+
		    	"FROM anagra_c a "+
		    	"WHERE a.n_cartella = "+numCart+" AND "+
		    	"a.data_variazione = "+dbc.formatDbDate(dtVar);
				
			ISASRecord dbrA=dbc.readRecord(sel_A);
			if (dbrA!=null) {
				// Esiste il record alla data di riferimento
				if (checkFldVal(dbrA,h)) {
					dbc.writeRecord(dbrA);
				}
			}
			else {
				// Non esiste il record alla data di riferimento: lo duplico e lo aggiorno
				duplicaRec(dbc,numCart,dtVar,h);
			}
			// Aggiorno tutti i successivi.
			aggAllSuccessivi(dbc,numCart,dtVar,h);
		}
		catch (Exception e) 
		{
			// The exception is rethrown, so the caller never receives this -1.
			ret=-1;
			System.out.println("==== AggAnagraC.checkAndAgg(): eccezione=["+e+"] =====");
			throw e;
		}
		return ret;
	}
	

    private void duplicaRec(ISASConnection dbc, String numCart, 
			String dtVar, Hashtable h) throws Exception  {

		mySystemOut("DUPLICA_REC h = " + h.toString());
		
		try {
		    // verifico se esiste un record con data variazione precedente
		    String sel_D =
		    	"SELECT a.* "+
		    	"FROM anagra_c a "+
		    	"WHERE a.n_cartella = "+numCart+" AND "+
		    	"a.data_variazione IN "+
		    	"(SELECT MAX(b.data_variazione) FROM anagra_c b"+
		    	" WHERE b.n_cartella = a.n_cartella"+
		    	" AND b.data_variazione <= "+dbc.formatDbDate(dtVar)+")";
		    	
		    	ISASRecord dbrD = dbc.readRecord(sel_D);
		    	ISASRecord dbrA = dbc.newRecord("anagra_c");
		    	
			// Since no record exists at dtVar, the MAX subquery returns the latest record dated
			// before it, if any.
			if(dbrD==null){
			    // non posso copiare il record da un precedente:
			    // setto di default il comune di residenza da tabella conf.
			    String codDefaultComune="";
			    codDefaultComune=leggiConf(dbc,"COMUNE_DEFAULT");
			    // When the configuration holds a blank or missing value, the commune code falls
			    // back to "000000".
			    if (codDefaultComune.trim().equals("")) codDefaultComune="000000";

				dbrA.put("citta", codDefaultComune);
				dbrA.put("area_dis","000000");
				dbrA.put("dom_citta",codDefaultComune);
				dbrA.put("dom_areadis","000000");
				dbrA.put("cod_med","000000");
				dbrA.put("regione", "000");
				dbrA.put("usl", "000");
			}
			else {
			    // posso copiare il record da un precedente
			    Hashtable h_d = dbrD.getHashtable();
				// The new record is empty, so every field of the previous record is copied,
				// including its n_cartella and data_variazione, which are overwritten below.
				checkFldVal(dbrA,h_d);
			}

		    // The copy is written only if h fills at least one field that is still empty after the
		    // copy or defaults.
		    if (checkFldVal(dbrA,h)) {
		    	dbrA.put("n_cartella", numCart);
				dbrA.put("data_variazione",dtVar);
				dbc.writeRecord(dbrA);
		    }
			
		} 
		catch (Exception e) {
			System.out.println("==== AggAnagraC.duplicaRec(): eccezione=["+e+"] =====");
			throw e;
		}
	}
    
    private void aggAllSuccessivi(ISASConnection dbc, String numCart, 
			String dtVar, Hashtable h) throws Exception {        
        
		mySystemOut("AGG_ALL_SUCCESSIVI h = " + h.toString());

		ISASCursor dbcur = null;
		
		try {
			String sel_S =
				"SELECT a.* "+
				"FROM anagra_c a "+
		    	"WHERE a.n_cartella = "+numCart+" AND "+
				"a.data_variazione > "+dbc.formatDbDate(dtVar);
	
		    dbcur = dbc.startCursor(sel_S);
		    if(dbcur!=null) {
		        if(dbcur.getDimension() > 0) {
		            while(dbcur.next()) {
		                ISASRecord dbr_1 = dbcur.getRecord();
		                // Each later row is read again by its key before being updated and
		                // written.
		                String dtVar_1 = dbr_1.get("data_variazione").toString();
		                String sel_2
			            = "SELECT * FROM anagra_c WHERE n_cartella = " + numCart +
			              " AND data_variazione = "+dbc.formatDbDate(dtVar_1);
		                ISASRecord dbr_2 = dbc.readRecord(sel_2);
	    	    		checkFldVal(dbr_2,h);
		    	    	dbc.writeRecord(dbr_2);
		            }            	
		        }
		    }
		}
		catch (Exception e) {
			System.out.println("==== AggAnagraC.aggAllSuccessivi(): eccezione=["+e+"] =====");
			throw e;
		}
		finally {
			// The cursor is closed even when a read or write fails.
			if (dbcur!=null) dbcur.close();
		}
    }

	
	// Un campo del record viene aggiornato solo se il valore esistente e' vuoto;
	// restituisce true se almeno un campo e' stato valorizzato.
	private boolean checkFldVal( ISASRecord dbr, Hashtable h_in)throws Exception {
	    //devo controllare che il valore esistente sia nullo
	    //cioe' "" oppure null
	    //in tal caso lo sostituisco con il valore nuovo
	    
	    boolean almenoUnoDaInserire = false;
	    Enumeration enu_keys  = h_in.keys();
	    while (enu_keys.hasMoreElements()) {
		String hKey = (String)enu_keys.nextElement();

		//un valore di soli spazi e' considerato vuoto
		if (dbr.get(hKey)==null || dbr.get(hKey).toString().trim().equals("")) {
		    dbr.put(hKey,h_in.get(hKey));
		    almenoUnoDaInserire = true;
		}
	    } //end while
	    return almenoUnoDaInserire;
	}
	
	private void checkAndRemoveVal( ISASConnection dbc, Hashtable h_in)throws Exception {
	    // Eseguo dei controlli su alcuni valori dopodiche' elimino
		// il valore non valido dalla hash per cui alla fine del controllo dovro' verificare
		// la dimensione della hash
		
		if(h_in.containsKey(NMFLD_STACIV)) {
		    if(h_in.get(NMFLD_STACIV)!=null) {
			// An invalid code is removed from the hash, so no record gets it.
			if(!checkValReg(dbc,"staciv","cd_civ",h_in.get(NMFLD_STACIV).toString())) h_in.remove(NMFLD_STACIV);
		    }
		}
		if(h_in.containsKey(NMFLD_TITSTU)) {
		    if(h_in.get(NMFLD_TITSTU)!=null) {
			if(!checkValReg(dbc,"titstu","codice_ts",h_in.get(NMFLD_TITSTU).toString())) h_in.remove(NMFLD_TITSTU);
		    }
		}
	}
	
	public boolean checkValReg(ISASConnection dbc, String nmTab, String nmCod, String cod)
	throws Exception {
		
		boolean tuttoOk = false;

		// Single quotes are doubled so the code stays inside the SQL string literal.
		String sel = "SELECT * FROM "+nmTab+" WHERE "+nmCod+" = '"+String.valueOf(cod).replace("'", "''")+"'";
		ISASRecord dbr = dbc.readRecord(sel);
		if(dbr!=null) {
			if(dbr.get("cod_reg") != null)
				tuttoOk=(Integer.parseInt(dbr.get("cod_reg").toString())>=0);
		}
			
		return tuttoOk;
	}
	
	private String leggiConf(ISASConnection dbc, String keyConf) throws Exception {
		String ret="";
		String mysel="SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key = '"+keyConf+"'";
		ISASRecord dbConf=dbc.readRecord(mysel);
		if (dbConf!=null)
		{
			if (dbConf.get("conf_txt")!=null)
			{
				ret=dbConf.get("conf_txt").toString();
			}
		}
		return ret;
	}

	private String numeroCartella(String numCart) {
		if (numCart == null) throw new NumberFormatException("n_cartella mancante");
		String val = numCart.trim();
		// The parse only validates; the trimmed string is returned, and a value beyond the long
		// range also throws.
		Long.parseLong(val);
		return val;
	}

	private void mySystemOut(String msg){
		if(mydebug) System.out.println("AggAnagraC: "+msg);
	}

}
