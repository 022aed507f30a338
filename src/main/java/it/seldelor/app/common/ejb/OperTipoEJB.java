package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Hashtable;
import java.util.Vector;

/**
 *  Gestisce il caricamento e la decodifica dei tipi operatore, anche con opertipo.key_subset!='ALL'
 */
public class OperTipoEJB extends GenericConnectionEJB {
    public static final String KEY_SUBSET = "key_subset";
    public static final String ISAS_KPROC_GENERIC = "GENERIC";
    public static final String KEY_SUBSET_ALL = "ALL"; 
	private String ver = "1-";

	// raddoppia gli apici per l'uso del valore in un letterale SQL
	private static String escapeSql(String s) {
		return (s == null) ? s : s.replace("'", "''");
	}


	/**
	 * Metodo che riporta le tipologie Generali degli Operatori presenti 
	 * in opertipo
	 * @param mylogin
	 * @param h
	 * @return 
	 * @throws Exception
	 */
	public Vector<String[]> caricaTipiOperatoreGeneric(myLogin mylogin, Hashtable h) throws Exception {
		
		// The full class name in the message tells which subclass failed when this class is
		// extended.
		String nomeMetodo = this.getClass().getName() + ".caricaTipiOperatoreGeneric"; 
		ISASConnection dbc = null;
		Vector<String[]> vret = new Vector<String[]>();
		try {
			// The connection opened here is closed in the finally block, on success or failure.
			dbc = super.logIn(mylogin);
			// Reuses the connection-based overload so the query exists in one place.
			vret = caricaTipiOperatoreGeneric(dbc);
			return vret;
		} catch (Exception e) {
			// Every failure reaches the caller wrapped in one EJB exception that keeps the cause.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}  

	/**
	 * Metodo che riporta le tipologie Generali degli Operatori presenti 
	 * in opertipo
	 * @param dbc
	 * @return 
	 */
	public Vector<String[]> caricaTipiOperatoreGeneric(ISASConnection dbc) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
	    
	    // Prefixes the log tag with the ver string so trace lines show which variant wrote them.
	    String nomeMetodo = ver+"caricaTipiOperatoreGeneric ";
		Vector<String[]> vret = new Vector<String[]>();
		ISASCursor dbcur = null;
	    try {
		   	//legge la lista dei tipi operatori	 	
		   	String myselect = " select * "; 
		   	myselect += " from opertipo";
		   	myselect += " where 0=0";
		   	// Only the generic rows in the ALL subset are read here, whatever the application
		   	// name.
		   	myselect += " and isas_kproc ='GENERIC'";
		    myselect += " and key_subset ='ALL'";
		   	myselect += " ORDER BY desc_tipo";
		   	LOG.trace(nomeMetodo+" myselect: "+myselect);
		   	dbcur = dbc.startCursor(myselect);
		   	ISASRecord rec = null;
		   	String cod_tipo = "";
		   	String desc_tipo = "";
		   	// Both arrays are sized from the cursor's row count before reading, so each row fills
		   	// one slot. With no rows both arrays are empty rather than null.
		   	String [] arrayCod = new String[dbcur.getDimension()];
		   	String [] arrayDescr = new String[dbcur.getDimension()];
		   	int i = 0;
		   	while (dbcur.next()) {
		   		rec = dbcur.getRecord();
		   		cod_tipo = (String)rec.get("cod_tipo");
		   		desc_tipo = (String)rec.get("desc_tipo");
		   		arrayCod[i] = cod_tipo;
		   		arrayDescr[i] = desc_tipo;
		   		i++;
		   	}
		   	// The order matters to callers: element 0 holds the descriptions and element 1 the
		   	// codes, matched by index and sorted by desc_tipo.
		   	vret.add(arrayDescr);
		   	vret.add(arrayCod);
		   	return vret;
	    }finally{
	     	// The cursor is closed here; the connection belongs to the caller and stays open.
	     	super.close_dbcur_nothrow(nomeMetodo, dbcur);
	   }
	}





    /**
	 * Metodo che riporta le tipologie degli Operatori in funzione dell'isas_kproc
	 * @param mylogin
	 * @param h
	 * @return 
	 * @throws Exception
	 */
	public Vector<String[]> caricaTipiOperatore(myLogin mylogin, Hashtable h) throws Exception {
		String nomeMetodo = this.getClass().getName() + ".caricaTipiOperatore"; 
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector<String[]> vret = new Vector<String[]>();
		try {
			dbc = super.logIn(mylogin);
		 	// A null or empty key_subset falls back to the ALL subset.
		 	String my_key_subset = (String)h.get(KEY_SUBSET);

		 	//legge la lista dei tipi operatori	 	
		   	String myselect = " select * "; 
		   	myselect += " from opertipo";
		   	myselect += " where 0=0";
		   	// The application name, upper-cased, picks the rows for this context.
		   	myselect += " and isas_kproc ='"+super.appName.toUpperCase()+"'";
		   	if (my_key_subset!=null && !my_key_subset.equals("")){
		   	   myselect += " and key_subset = '"+escapeSql(my_key_subset)+"'";
		    }else {
		       myselect += " and key_subset ='ALL'";
		    }
		   	myselect += " ORDER BY desc_tipo";
		   	LOG.trace(nomeMetodo+" myselect: "+myselect);
		   	dbcur = dbc.startCursor(myselect);
		   	// If the context has no types, the generic ALL list is used instead, so the caller
		   	// gets the same shape of result as caricaTipiOperatoreGeneric.
		   	if (dbcur.getDimension()==0) {
		       LOG.warn(nomeMetodo+" Tipi operatori di contesto non trovati, procedo recuperando i tipi generici!");
		   	   myselect = " select * "; 
		   	   myselect += " from opertipo";
		   	   myselect += " where 0=0";
		   	   myselect += " and isas_kproc ='GENERIC'";
		   	   myselect += " and key_subset ='ALL'";
		   	   myselect += " ORDER BY desc_tipo";
		   	   LOG.trace(nomeMetodo+" tipi  myselect: "+myselect);
		   	   // From here on dbcur refers to the generic query, and that cursor is the one closed
		   	   // in finally.
		   	   dbcur = dbc.startCursor(myselect);
		   	}
		   	ISASRecord rec = null;
		   	String cod_tipo = "";
		   	String desc_tipo = "";
		   	// Array size comes from whichever cursor is current, so it matches the rows of the
		   	// query actually read.
		   	String [] arrayCod = new String[dbcur.getDimension()];
		   	String [] arrayDescr = new String[dbcur.getDimension()];
		   	int i = 0;
		   	while (dbcur.next()) {
		   		rec = dbcur.getRecord();
		   		cod_tipo = (String)rec.get("cod_tipo");
		   		desc_tipo = (String)rec.get("desc_tipo");
		   		arrayCod[i] = cod_tipo;
		   		arrayDescr[i] = desc_tipo;
		   		i++;
		   	}
		   	// Same layout as the generic method: descriptions first, then codes.
		   	vret.add(arrayDescr);
		   	vret.add(arrayCod);
		   	return vret;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			super.close_dbcur_nothrow(nomeMetodo, dbcur);
			super.logout_nothrow(nomeMetodo, dbc);
		}
	}  


	/**
	 * Metodo che riporta la descrizione della tipologia Generali degli Operatori presenti 
	 * in opertipo
	 * @param mydbc - Connessione valida e non chiusa
	 * @param cod_tipo_operatore
	 * @return
	 */
	public String decodificaTipoOperatoreGeneric(ISASConnection mydbc, String cod_tipo_operatore){
		String nomeMetodo = this.getClass().getName() + ".decodificaTipoOperatoreGeneric"; 
		String decod = "";		
		try{
			// A null or blank code skips the query and returns an empty string.
			if (cod_tipo_operatore != null && !cod_tipo_operatore.trim().equals("")){
		        String myselect = " select * "; 
		       	myselect += " from opertipo";
		       	myselect += " where 0=0";
		       	myselect += " and isas_kproc ='GENERIC'";
		       	myselect += " and key_subset ='ALL'";
			    myselect += " and cod_tipo = '" + escapeSql(cod_tipo_operatore)+"'";
				LOG.trace(nomeMetodo+" myselect: "+myselect);
				// Only the first matching record is read; when nothing matches, the result stays
				// an empty string.
				ISASRecord dbr = (ISASRecord)mydbc.readRecord(myselect);
				if (dbr != null) decod = (String)dbr.get("desc_tipo") ;			
			}
			return decod;
		}catch(Exception e){
			// Errors are logged and not thrown, so callers always get a string, empty on failure.
			LOG.error("Errore in " + nomeMetodo + ": " + e.getMessage());
			return decod;
		}			
	  }






	/**
	 * Metodo che riporta la descrizione della tipologia degli Operatori presenti 
	 * in opertipo
	 * @param mydbc - Connessione valida e non chiusa
	 * @param cod_tipo_operatore
	 * @param my_key_subset
	 * @return
	 */
	public String decodificaTipoOperatore(ISASConnection mydbc, String cod_tipo_operatore, String my_key_subset){
		// Uses the application name, upper-cased, as isas_kproc.
		return decodificaTipoOperatore(mydbc, super.appName.toUpperCase(), cod_tipo_operatore, my_key_subset);
	}

	/**
	 * Metodo che riporta la descrizione della tipologia degli Operatori presenti 
	 * in opertipo
	 * @param dbc - Connessione valida e non chiusa
	 * @param isas_kproc
	 * @param cod_tipo_operatore
	 * @param my_key_subset
	 * @return
	 */
	public String decodificaTipoOperatore(ISASConnection dbc, String isas_kproc, String cod_tipo_operatore, String my_key_subset){
		String nomeMetodo = this.getClass().getName() + ".decodificaTipoOperatore"; 
		String decod = "";		
		try{
			if (cod_tipo_operatore != null && !cod_tipo_operatore.trim().equals("")){
		        String myselect = " select * "; 
		       	myselect += " from opertipo";
		       	myselect += " where 0=0";
		       	myselect += " and isas_kproc ='"+escapeSql(isas_kproc)+"'";
			    myselect += " and cod_tipo = '" + escapeSql(cod_tipo_operatore)+"'";
		       	// Without a key_subset the lookup uses the ALL subset.
		       	if (my_key_subset!=null && !my_key_subset.equals("")){
		       	   myselect += " and key_subset = '"+escapeSql(my_key_subset)+"'";
		        }else {
		           myselect += " and key_subset ='ALL'";
		        }
				LOG.trace(nomeMetodo+" myselect: "+myselect);
				ISASRecord dbr = (ISASRecord)dbc.readRecord(myselect);
				if (dbr != null) {
				    decod = (String)dbr.get("desc_tipo") ;			
				} else {
				     //codice non trovato per la tipologia richiesta: cerco tra quelli generici
				    decod = decodificaTipoOperatoreGeneric(dbc, cod_tipo_operatore);
				}
			}
			return decod;
		}catch(Exception e){
			// Like the generic lookup, failures yield the description found so far, usually an
			// empty string.
			LOG.error("Errore in " + nomeMetodo + ": " + e.getMessage());
			return decod;
		}			
	  }




}
