package it.seldelor.util.stampe;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Builds the key-value tables used to fill print templates; every key is wrapped in '#' and empty
 * values are replaced by a placeholder string.
 */
public class ManagerStampa extends GenericConnectionEJB {

	public static final String campoVuoto = "";
	public static final String campoVuotoPunti = ".................";
	
  /**
   * Returns a table with "#percorso#" (when the document path is not null) plus one "#conf_key#"
   * entry per conf row for this conf_kproc; a duplicate key among rows makes put throw, wrapped as
   * an EJB exception.
   */
  public Hashtable getDatiConf(ISASConnection dbc, mergeDocument doc, String conf_kproc) throws Exception {
    String nomeMetodo = "getDatiConf";
    ISASCursor dbcur=null;
    Hashtable hDati = new Hashtable();
    try{
			//PRENDO IL PERCORSO E LO METTO NELLA LISTA
			String percorso = doc.getPath();
			if (percorso!=null)	{
				put("#percorso#",percorso,hDati);
				LOG.trace(nomeMetodo + " -  #percorso# = " + percorso);
			}

			// apici raddoppiati per non interrompere il letterale SQL
			String kprocSql = (conf_kproc == null) ? null : conf_kproc.replace("'", "''");
			String myselect="SELECT * from conf  WHERE conf_kproc = '"+kprocSql+"'";
			LOG.trace(nomeMetodo + " - myselect: " + myselect);

			// The cursor is closed in finally, so it is released on both success and error.
			dbcur = dbc.startCursor(myselect);
			Vector vdbr;
			vdbr=dbcur.getAllRecord();
			ISASRecord dbrCorr = null;
			String chiaveCorr = "";
			String valoreCorr = "";
			for (Enumeration e=vdbr.elements(); e.hasMoreElements();){
				dbrCorr = (ISASRecord)e.nextElement();
				chiaveCorr = "#" + dbrCorr.get("conf_key") + "#";
				// A null conf_txt is passed to put as null, so it gets the empty-value placeholder.
				valoreCorr = (dbrCorr.get("conf_txt") == null) ? null : "" + dbrCorr.get("conf_txt");
				put(chiaveCorr, valoreCorr, hDati);
			}

			LOG.info(nomeMetodo + " -  Metodo eseguito ");
			
			return hDati;
    } catch (Exception e) {
			LOG.error(nomeMetodo + " -  Exception: " + e );
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
     }finally{
      close_dbcur_nothrow(nomeMetodo, dbcur);
     }
  }
  
  /**
   * Same as the four-argument put, with the dotted placeholder for empty values.
   */
  public void put(String chiave, String valore, Hashtable ht) throws Exception {
		put(chiave, valore, ht, campoVuotoPunti);
  }

	/**
	 * Same as the four-argument putAll, with the dotted placeholder for empty values.
	 */
	public void putAll(Hashtable ht, Hashtable htDest, String prefissoChiave) throws Exception {
		putAll(ht, htDest, prefissoChiave, campoVuotoPunti);
	}

  /**Funzione che permette di inserire nella Hashtable specificata (ht) una coppia chiave-valore, gestendo in modo automatico il valore da assegnare quando valore è a null
   * @param chiave chiave da inserire nella Hashtable
   * @param valore valore che  viene associato alla chiave nella Hashtable
   * @param ht Hashtable in cui inserire la coppia chiave-valore
   * @param tipoCampoVuoto  valore da assegnare al valore della coppia (par. valore) quando quest'ultimo è a null
   * @throws Exception
   */
  public void put(String chiave, String valore, Hashtable ht, String tipoCampoVuoto) throws Exception {
   	String nomeMetodo = "put";


    // Keys are never overwritten: a second insert of the same key is an error, so callers must not
    // merge sources that share keys.
    if(ht.containsKey(chiave)){
  		LOG.error(nomeMetodo + " -  Attenzione: chiave '"+chiave+"' già esistente in Hashtable");
      throw new Exception ("Attenzione: chiave '"+chiave+"' già esistente in Hashtable");
    }



    // Null, "" and the dotted placeholder are all normalized to tipoCampoVuoto, so passing "" as
    // tipoCampoVuoto also turns existing dots into "".
    if(valore==null)
      valore = tipoCampoVuoto;
    else if(valore.equals("") || valore.equals(campoVuotoPunti))
      valore = tipoCampoVuoto;


    ht.put(chiave,valore);
  }

  /**Funzione che inserisce in htDest tutte le coppie chiave-valore di ht, racchiudendo le chiavi tra '#'
   * @param ht Hashtable in cui presente le chiavi e valori da inserire
   * @param htDest Hashtable in cui inserire le chiavi e valori trovati in ht
   * @param prefissoChiave prefisso da premettere alle chiavi memorizzate
   * @param tipoCampoVuoto valore da assegnare quando il valore è null o vuoto
   * @throws Exception
   */
  public void putAll(Hashtable ht, Hashtable htDest, String prefissoChiave,String tipoCampoVuoto) throws Exception {
    String nomeMetodo = "putAll";
    String chiaveCorr = "";
    Object valoreCorr = "";
    String strValoreCorr = "";
    try{

      if(prefissoChiave==null)
        prefissoChiave = "";


      // Keys already starting with '#' are copied as they are, without the prefix; e.g. prefix
      // "op_" turns "nome" into "#op_nome#" but leaves "#cap_dom#" unchanged.
      for(Enumeration chiavi = ht.keys();chiavi.hasMoreElements();){
        chiaveCorr = (String) chiavi.nextElement();
        valoreCorr = ht.get(chiaveCorr);

        if(!chiaveCorr.startsWith("#"))
          chiaveCorr = "#"+prefissoChiave+chiaveCorr+"#";

        if(valoreCorr==null)
          strValoreCorr = tipoCampoVuoto;
        else if (valoreCorr instanceof Date)
          strValoreCorr = NumberDateFormat.getDateFromJDBC(valoreCorr + "", "DD/MM/YYYY");
        else if(valoreCorr instanceof String && ( ((String)valoreCorr).equals("") || ((String)valoreCorr).equals(campoVuotoPunti) ))
          strValoreCorr = tipoCampoVuoto;
        else
          strValoreCorr = valoreCorr+"";

        // Two source keys mapping to the same final key (e.g. "x" with empty prefix and "#x#")
        // make put throw.
        put(chiaveCorr, strValoreCorr, htDest, tipoCampoVuoto);
      }


    } catch (Exception e) {
    	LOG.error(nomeMetodo + " - chiaveCorr: "+chiaveCorr+"- valoreCorr: "+valoreCorr+" Exception: " + e );
    	throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
    }
  }
  
  /**
   * Returns "X" only when crocetta is non-empty and equals valore, otherwise "". A null crocetta
   * throws NullPointerException.
   */
  public static String faiCrocetta(String valore, String crocetta) {
  	String stringa = "";
  	if (!crocetta.equals("")) {
  		if (crocetta.equals(valore)) {
  			stringa = "X";
  		}
  	}
  	return stringa;
  }

}
