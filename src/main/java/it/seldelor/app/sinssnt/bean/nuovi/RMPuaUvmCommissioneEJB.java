/*
 * Manages the members of an evaluation commission tied to a record keyed by n_cartella and
 * id_skso, stored as rm_puauvm_commissione rows that also carry a progressive pr_presenza. Each
 * public entry point opens its own ISASConnection through the inherited logIn, does all its work
 * on that connection and releases it with logout_nothrow in finally.
 * inserisciComponentiCommissione, inside one transaction, deletes every existing member, copies
 * the members of a commission from comuvm_compo, then adds a type 99 row from rm_skso_mmg and a
 * type 44 caregiver row when these are absent. Read paths build SQL through recuperaQueryKey and
 * enrich rows with display names through decodificaDati and decodificaOperatore. Numeric key
 * values pass through valoreNumerico, and quoted string values have apostrophes doubled.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;



public class RMPuaUvmCommissioneEJB extends GenericConnectionEJB {
  
  /**
   * Column name of the operator code; it also serves as the prefix of the derived fields
   * pr_operatore_cognome, pr_operatore_nome and pr_operatore_descr written by decodificaMedici and
   * decodificaOperatore.
   */
  public static String CTS_PR_OPERATORE = "pr_operatore";  
  /**
   * Prefix of every log label built in the local punto variables.
   */
  private String ver = "10-";



  /**
   * Replaces the whole member list of one record with the members of the given commission. It
   * returns true unless an exception occurs, in which case the transaction is rolled back and
   * false is returned. Missing keys are not an error: nothing is written, the empty transaction is
   * committed and true is returned.
   */
  public boolean inserisciComponentiCommissione(myLogin mylogin, Hashtable<String, String> datiDaInserire) {        
    boolean inserimentoOk = true;
    ISASConnection dbc = null;  
    String punto = (ver)+"query ";
    
    LOG.trace( punto+" inizio con dati>>"+datiDaInserire);
    
    try {
      dbc = super.logIn(mylogin);            
      dbc.startTransaction();
      
      String nCartella = ISASUtil.getValoreStringa(datiDaInserire, "n_cartella");
      String idSkso = ISASUtil.getValoreStringa(datiDaInserire, "id_skso");      
      String codCommissione = ISASUtil.getValoreStringa(datiDaInserire, "cod_commis_uvm");
      
      
      // Both keys are required because every query built below embeds them through valoreNumerico,
      // which rejects empty values.
      if (ISASUtil.valida(nCartella) && ISASUtil.valida(idSkso)){        
        
        // The delete comes first so that members are replaced rather than added to; with an empty
        // commission code the call simply clears the list.
        rimuoviAllComponenti(dbc, nCartella, idSkso);
        
        if (ISASUtil.valida(codCommissione)){
          LOG.trace(punto+" recupero info per codice commissione>>"+codCommissione+"<<"); 
          inserisciAllComponenti(dbc, nCartella, idSkso, codCommissione);          
        }
        
      }else{
        LOG.trace( punto+" mancano dati per proseguire ");                        
      }
      
      // One commit covers the deletions and all insertions, so a failure in any insert also undoes
      // the deletions.
      dbc.commitTransaction();

    } catch (Exception e) {
      e.printStackTrace();
      inserimentoOk = false;
      try {
        dbc.rollbackTransaction();
      } catch (ISASMisuseException e1) {
        e1.printStackTrace();
      } catch (ISASPermissionDeniedException e1) {
        e1.printStackTrace();
      } catch (DBMisuseException e1) {
        e1.printStackTrace();
      } catch (DBSQLException e1) {
        e1.printStackTrace();
      }
    }finally{
      logout_nothrow(punto, dbc);
    }      

    return inserimentoOk;
  }
  
  
  
  /**
   * Sets cod_commis_uvm on the matching rm_skso row and writes it back. When no row matches,
   * nothing is written.
   */
  private void aggiornaRmSkso(ISASConnection dbc, String nCartella, String idSkso, String codCommissione) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {              
    String punto = (ver)+" aggiorno la scheda skso ";     
    String query = "select cod_commis_uvm from rm_skso where n_cartella = "+valoreNumerico(nCartella)+" and id_skso = "+valoreNumerico(idSkso);
    
    ISASRecord dbrRmSkSo = dbc.readRecord(query);
    
    if (dbrRmSkSo != null){
      dbrRmSkSo.put("cod_commis_uvm", codCommissione);
      
      LOG.trace( punto+" dati che scrivo>>"+(dbrRmSkSo != null ? dbrRmSkSo.getHashtable() : " no dati "));          
      dbc.writeRecord(dbrRmSkSo);            
    }        
  }
  
  /**
   * Turns each comuvm_compo row into one rm_puauvm_commissione row marked as participating, then
   * adds the doctor and caregiver rows.
   */
  private void inserisciAllComponenti(ISASConnection dbc, String nCartella, String idSkso, String codCommissione) throws Exception {
    String punto = (ver)+"inserisciAllComponenti ";
    
    LOG.trace( punto+" leggo i componenti associati alla commissione con codice>>"+codCommissione);    
    Vector<ISASRecord> componentiCommissione = recuperaComponentiCommissione(dbc, codCommissione);
    LOG.trace( punto+" componenti recuperati>>"+(componentiCommissione != null ? ""+componentiCommissione.size() : ""));    

    // One table is reused for every member; each iteration overwrites all six keys it sets, so no
    // value carries over from the previous member.
    Hashtable<String, String> datiDaInserire = new Hashtable<String, String>();
    
    for(int i=0; i<componentiCommissione.size(); i++){
      ISASRecord dbrCommissione = (ISASRecord)componentiCommissione.get(i);
      
      datiDaInserire.put("pr_tipo", ISASUtil.getValoreStringa(dbrCommissione, "pr_tipo"));
      datiDaInserire.put(CTS_PR_OPERATORE, ISASUtil.getValoreStringa(dbrCommissione, "pr_operatore"));
      datiDaInserire.put("pr_responsabile", ISASUtil.getValoreStringa(dbrCommissione, "pr_responsabile"));
      datiDaInserire.put("pr_partecipa", "S");
      datiDaInserire.put("n_cartella", nCartella);
      datiDaInserire.put("id_skso", idSkso);
      
      LOG.trace( punto+" dati che invio>>"+datiDaInserire);
      
      // Each call computes its own next pr_presenza from the rows already written, so the members
      // get increasing numbers in the order read, for example 1, 2, 3 after a full delete.
      inserisciComponenteUvi(dbc, nCartella, idSkso, datiDaInserire);
    }
    
    inserisciMMGCaregiver(dbc, nCartella, idSkso);
  }
  
  /**
   * Adds a type 99 row (doctor from rm_skso_mmg.cod_med) and a type 44 row (caregiver names from
   * rm_skso) only if no row of that type exists yet. When the joined scheda read returns nothing,
   * neither row is added.
   */
  private void inserisciMMGCaregiver(ISASConnection dbc, String nCartella, String idSkso) throws Exception {
    String punto = (ver)+"inserisciMMGCaregiver ";
    Hashtable<String, String> datiDaInserire = new Hashtable<String, String>();
    
    ISASRecord dbrRmSkSo = recuperaSchedaSkso(dbc, nCartella, idSkso);
        
    if (dbrRmSkSo != null){
      LOG.debug( punto+" inserisco se presente MMG ");
      
      // With an empty pr_presenza and no key flag, the query filters only by record and pr_tipo
      // '99', so any existing doctor row blocks the insert; a null read is treated as no row of
      // that type.
      String query = recuperaQueryKey(nCartella, idSkso, "", "99", false);
      ISASRecord dbrSksoOpCoinvolti = dbc.readRecord(query);
      
      if (dbrSksoOpCoinvolti == null){
        datiDaInserire.put("pr_tipo", "99");
        datiDaInserire.put(CTS_PR_OPERATORE, ISASUtil.getValoreStringa(dbrRmSkSo, "cod_med"));
        datiDaInserire.put("pr_responsabile", "N");
        datiDaInserire.put("pr_partecipa", "S");        
        
        LOG.trace( punto+" dati che invio>>"+datiDaInserire);
        
        inserisciComponenteUvi(dbc, nCartella, idSkso, datiDaInserire);
      }
      
      // The same table is reused for the caregiver: pr_tipo, pr_operatore and pr_responsabile are
      // overwritten and the name fields are added, while pr_partecipa is set again below in case
      // the doctor branch was skipped.
      query = recuperaQueryKey(nCartella, idSkso, "", "44", false);
      dbrSksoOpCoinvolti = dbc.readRecord(query);
      
      if (dbrSksoOpCoinvolti == null){
        LOG.debug( punto+" inserisco caregiver ");
        datiDaInserire.put("pr_tipo", "44");
        // The empty operator code makes decodificaOperatore take its no-code branch for this row,
        // which reads the pr_operatore_cognome and pr_operatore_nome values set just below.
        datiDaInserire.put(CTS_PR_OPERATORE, "");
        datiDaInserire.put("pr_responsabile", "N");
        
        datiDaInserire.put("pr_operatore_cognome", ISASUtil.getValoreStringa(dbrRmSkSo, "caregiver_cognome"));
        datiDaInserire.put("pr_operatore_nome", ISASUtil.getValoreStringa(dbrRmSkSo, "caregiver_nome"));
        datiDaInserire.put("pr_partecipa", "S");     
        
        LOG.trace( punto+" dati che invio>>"+datiDaInserire);
        inserisciComponenteUvi(dbc, nCartella, idSkso, datiDaInserire);
      }
    }              
    
  }
  
  /**
   * Reads the doctor code and caregiver names in one query. Because it is an inner join, a scheda
   * without a matching rm_skso_mmg row yields no row.
   */
  private ISASRecord recuperaSchedaSkso(ISASConnection dbc, String nCartella, String idSkso) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
    String punto = (ver)+"recuperaSchedaSkso ";
    ISASRecord dbrRmSkso = null;
    String query = "select m.cod_med, r.caregiver_cognome, r.caregiver_nome "+
                   "from rm_skso r, rm_skso_mmg m "+
                   "where r.n_cartella = "+valoreNumerico(nCartella)+" and r.ID_SKSO = "+valoreNumerico(idSkso)+" "+
                   "and r.n_cartella = m.n_cartella and r.id_skso = m.id_skso";
    
    LOG.debug(punto+" query>>"+query);
    dbrRmSkso = (ISASRecord)dbc.readRecord( query );
            
    return dbrRmSkso;
  }

  /**
   * Returns every composition row of the given commission; the cursor is closed in finally even
   * when the read fails.
   */
  private Vector<ISASRecord> recuperaComponentiCommissione(ISASConnection dbc, String codCommissione) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
    String punto = (ver)+"recuperaComponentiCommissione ";
    
    String query = "select * "+
                   " from comuvm_compo "+
                   "where cm_cod_comm = "+valoreNumerico(codCommissione);
    
    Vector<ISASRecord> componenti = new Vector<ISASRecord>(); 
    
    ISASCursor dbrCursor = null; 
    try{
      dbrCursor = dbc.startCursor(query);
      componenti = dbrCursor.getAllRecord();
    }finally{
      close_dbcur_nothrow(punto, dbrCursor);
    }
    
    return componenti;
  }

  /**
   * Deletes every member row of the record. For each row found by the cursor it reads the same row
   * again by its full key, including pr_presenza, and deletes that record. It runs on the caller's
   * connection and so joins the caller's transaction.
   */
  public void rimuoviAllComponenti(ISASConnection dbc, String nCartella, String idSkso) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, DBRecordChangedException {
    String punto = (ver)+"rimuoviAllComponenti ";
    
    String query = recuperaQueryKey(nCartella, idSkso, "", "", false);
    ISASCursor dbrCursor = dbc.startCursor(query);
    
    while(dbrCursor.next()){
      ISASRecord dbrRmPuauvmCommissione = (ISASRecord)dbrCursor.getRecord();
      
      if (dbrRmPuauvmCommissione != null){
        String prPresenza = ISASUtil.getValoreStringa(dbrRmPuauvmCommissione, "pr_presenza");
        query = recuperaQueryKey(nCartella, idSkso, prPresenza, "", true);
        
        ISASRecord dbrRmPuauvmCommissioneDelete = dbc.readRecord(query);
        LOG.trace(punto+" cancello record con prPresenza>>"+prPresenza);
        
        if (dbrRmPuauvmCommissioneDelete != null){
          dbc.deleteRecord(dbrRmPuauvmCommissioneDelete);
        }
      }      
    }   
  }

  /**
   * Returns the decoded member grid for the record. Any failure is logged and rethrown as a
   * SQLException with a fixed message, so the original cause only appears in the printed stack
   * trace.
   */
  public Vector<ISASRecord> query(myLogin mylogin,  Hashtable h) throws SQLException {

    ISASConnection dbc = null;  
    String punto = (ver) + "query ";
    Vector<ISASRecord> vdbr = new Vector<ISASRecord>();

    try {
      dbc = super.logIn(mylogin);

      String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
      String idSkSo = ISASUtil.getValoreStringa(h, "id_skso");      

      vdbr = recuperaDatiGrigliaUVI(dbc, nCartella,idSkSo);

    } catch (Exception e) {
      e.printStackTrace();      
      throw new SQLException("Errore eseguendo una query_terapia()  ");
    } finally {
      logout_nothrow(punto, dbc);
    }    

    return vdbr;
  }
  
  /**
   * Adds display fields to each row in place. The operator name is always attempted. The type
   * description and the S/N descriptions of pr_partecipa and pr_responsabile are added only when
   * pr_tipo is valid.
   */
  private void decodificaDati(ISASConnection dbc, Vector vdbr) {
    String punto = (ver);
    LOG.trace(punto+" Inizio la decodifica  ");
    
    for(int i=0; i<vdbr.size(); i++){
      ISASRecord dbrRMPuaUvmCommissione = (ISASRecord)vdbr.get(i);
      
      String prTipo = ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_tipo");  
      
      decodificaOperatore(dbc, dbrRMPuaUvmCommissione);
      
      if (ISASUtil.valida(prTipo)){
        String prTipoDescr = "";
        // A failed lookup is logged and only skips the descriptions of this row, so the remaining
        // rows are still decoded; since the S/N descriptions come after the type lookup, they are
        // also missing when that lookup throws.
        try{
          prTipoDescr = ManagerOperatore.decodificaTipoOperatore(dbc, prTipo, "OPPREUVI");         
          dbrRMPuaUvmCommissione.put("pr_tipo_descr", prTipoDescr);
          String prPartecipa = ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_partecipa");
          String prResponsabile = ISASUtil.getValoreStringa(dbrRMPuaUvmCommissione, "pr_responsabile");
          
          dbrRMPuaUvmCommissione.put("pr_partecipa_descr", Costanti.getDecodificaSN(prPartecipa));
          dbrRMPuaUvmCommissione.put("pr_responsabile_descr", Costanti.getDecodificaSN(prResponsabile));          
        }catch(Exception e){
          LOG.debug(punto+"Errore nella decodifica del codice>>"+prTipo, e);          
        }
        
      }
    }    
  }
  
  /**
   * Fills cognome_op, nome_op and pr_operatore_descr (surname, one space, first name). It has
   * three cases: type 99 with a code reads the medici table, another type with a code reads the
   * operatori table, and a row with no code uses the names stored on the row itself, as for the
   * caregiver. Errors are logged and leave the record partly filled.
   */
  private void decodificaOperatore(ISASConnection dbc, ISASRecord dbrSkSoOpCoinvolti) {    
    String punto = "decodificaOperatore ";
    String cognomeOperatore = "";
    String nomeOperatore = "";
    
    String codOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, CTS_PR_OPERATORE);
    String pr_tipo = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_tipo");
    
    String query = "";
    
    try{
      if (ISASUtil.valida(codOperatore)){
        // decodificaMedici writes the doctor's names into the prefixed fields of the record, and
        // they are read back right after.
        if (ISASUtil.valida(pr_tipo) && pr_tipo.equals("99")){        
          decodificaMedici(dbc, dbrSkSoOpCoinvolti, codOperatore);  
          
          cognomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_cognome");
          nomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, "pr_operatore_nome");
          
        }else {
          // apici raddoppiati per non spezzare il letterale SQL
          query = "select * from operatori where codice = '"+codOperatore.replace("'", "''")+"' ";
          LOG.trace( punto+" query>>"+query+"<<");
          
          ISASRecord dbrOperatori = dbc.readRecord(query);

          cognomeOperatore = ISASUtil.getValoreStringa(dbrOperatori, "cognome");
          nomeOperatore = ISASUtil.getValoreStringa(dbrOperatori, "nome");
        }      
        
      }else{      
        // Rows without an operator code keep their names in these prefixed columns, as written by
        // inserisciMMGCaregiver for the caregiver.
        cognomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, CTS_PR_OPERATORE+"_cognome");
        nomeOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti, CTS_PR_OPERATORE+"_nome");
      }
      
      dbrSkSoOpCoinvolti.put("cognome_op", cognomeOperatore);
      dbrSkSoOpCoinvolti.put("nome_op", nomeOperatore);
      dbrSkSoOpCoinvolti.put(CTS_PR_OPERATORE+"_descr",cognomeOperatore+" "+nomeOperatore );
      
    }catch(Exception e){
      LOG.error(punto+" Errore nel decodifcare il distretto con codice >"+query, e);
    }
       
  }

  /**
   * Reads one member row by its full key and decodes its operator name. A pr_presenza that is not
   * above zero skips the read and returns null without opening a connection. Errors are logged and
   * null is returned, because the record is only assigned once the read succeeds.
   */
  public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {              
    String punto = (ver)+"queryKey ";
    ISASConnection dbc = null;
    ISASRecord dbrRmPuaUvmCommmissione = null;
    
    String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
    String idSkSo = ISASUtil.getValoreStringa(h, "id_skso");
    int prPresenzaInt = ISASUtil.getValoreIntero(h, "pr_presenza");   
    String prPresenza = (prPresenzaInt > 0 ? ""+prPresenzaInt : "");
    
    LOG.info( punto+" inizio con dati>>"+(h != null ? h : " no dati "));
        
    try { 

      if (ISASUtil.valida(prPresenza)){
        dbc = super.logIn(mylogin);
        
        String myselect = recuperaQueryKey(nCartella, idSkSo, prPresenza, "", true);        
        LOG.trace( punto+" query>>"+myselect);
        
        dbrRmPuaUvmCommmissione = dbc.readRecord(myselect);
        
        decodificaOperatore(dbc, dbrRmPuaUvmCommmissione);
      }       

    } catch(Exception e) {
      LOG.error(punto+" Errore nel recuperare i dati della commissione ", e);
      return dbrRmPuaUvmCommmissione;
    } finally {      
      logout_nothrow(punto, dbc); 
    }
    return dbrRmPuaUvmCommmissione;
  }  
  
  /**
   * Returns true when no row of the given pr_tipo exists for the record other than the one at
   * pr_presenza. For example, when the row at presenza 3 is edited as type 99 and it is the only
   * type 99 row, the query excludes 3, finds 0 rows and returns true. With an empty pr_tipo only
   * the record filter applies, so the result is true only when the record has no members. Errors
   * return false.
   */
  public boolean queryKeyFigure(myLogin mylogin, Hashtable h) throws SQLException {              
    String punto = (ver)+"queryKeyFigure ";
    ISASConnection dbc = null;
    ISASRecord dbrRmPuaUvmCommmissione = null;
    
    boolean possoInserire = false;
    
    String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
    String idSkSo = ISASUtil.getValoreStringa(h, "id_skso");
    int prPresenzaInt = ISASUtil.getValoreIntero(h, "pr_presenza");       
    String prTipo = ISASUtil.getValoreStringa(h, "pr_tipo");
    
    LOG.info( punto+" inizio con dati>>"+(h != null ? h : " no dati "));
        
    try { 
        dbc = super.logIn(mylogin);
        
        String prPresenza = (prPresenzaInt > 0 ? ""+prPresenzaInt : "");
        String myselect = recuperaQueryKey(nCartella, idSkSo, prPresenza, prTipo, false);        
        LOG.trace( punto+" query>>"+myselect);
        
        ISASCursor dbrPuaUvmCommissioni = dbc.startCursor(myselect);
        int numeroElementi = dbrPuaUvmCommissioni.getDimension();
                
        // Only the row count of the cursor matters; no record is read.
        possoInserire = (numeroElementi == 0 ? true : false);
        
    } catch(Exception e) {
      LOG.error(punto+" Errore nel recuperare i dati della commissione ", e);
      return possoInserire;
    } finally {      
      logout_nothrow(punto, dbc); 
    }
    return possoInserire;
  }  

  /**
   * Inserts one member row from the caller's data and returns it as read back by its full key, so
   * any fields the read adds are included. No transaction is started, so the write stands on its
   * own.
   */
  public ISASRecord insert( myLogin mylogin, Hashtable dati)
          throws DBRecordChangedException, ISASPermissionDeniedException, SQLException { 

    String punto = (ver)+"insert ";
    
    String nCartella = null; 
    String idSkSo = null; 
    ISASConnection dbc = null;
    ISASRecord dbrRmPuaUvmCommissione = null;

      try {
        nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
        idSkSo = ISASUtil.getValoreStringa(dati, "id_skso");
        
      } catch (Exception e) {
        throw new SQLException("Errore: manca la chiave primaria");
      }


      try {
        dbc = super.logIn(mylogin);

        // The returned progressive is the only way to find the new row, since the read below
        // selects it by pr_presenza.
        int prPresenza = inserisciComponenteUvi(dbc, nCartella, idSkSo, dati);     
        
        String query = recuperaQueryKey(nCartella, idSkSo, ""+prPresenza, "", true);
               
        dbrRmPuaUvmCommissione = ( ISASRecord )dbc.readRecord( query );

      } catch ( DBRecordChangedException e ) {
        throw e;

      } catch ( ISASPermissionDeniedException e ) {
        throw e;

      } catch ( Exception e ) {
        e.printStackTrace();
        throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);

      } finally {
        logout_nothrow(punto, dbc);
      }

      return dbrRmPuaUvmCommissione;
    }
  
  /**
   * Builds and writes one member row, returning the pr_presenza assigned to it. The progressive is
   * read before the write as the current maximum plus one.
   */
  private int inserisciComponenteUvi(ISASConnection dbc, String nCartella, String idSkSo, Hashtable dati) throws Exception {
    String punto = (ver)+"inserisciComponenteUvi ";

    ISASRecord dbrRmPuaUvmCommissione = dbc.newRecord("rm_puauvm_commissione");     

    int prPresenza = getSelectProgressivo(dbc, nCartella, idSkSo);



    // Every input key is copied as a column, so callers must pass only column names of
    // rm_puauvm_commissione.
    for (Enumeration n=dati.keys(); n.hasMoreElements();) {
      String e = (String) n.nextElement();
      dbrRmPuaUvmCommissione.put(e, dati.get(e));
    }

    String prTipo = ISASUtil.getValoreStringa(dbrRmPuaUvmCommissione, "pr_tipo");
    String codOperatore = ISASUtil.getValoreStringa(dbrRmPuaUvmCommissione, "pr_operatore");      

    // For doctor rows the prefixed name fields are filled from medici before writing, so the
    // stored row keeps the doctor's names.
    if (ISASUtil.valida(prTipo) && prTipo.equals("99") && ISASUtil.valida(codOperatore) ){
      decodificaMedici(dbc, dbrRmPuaUvmCommissione, codOperatore);      
    }

    // The key columns are set after the copy, so any n_cartella, id_skso or pr_presenza values in
    // the input data are overridden.
    dbrRmPuaUvmCommissione.put("n_cartella", nCartella);
    dbrRmPuaUvmCommissione.put("id_skso", idSkSo);
    dbrRmPuaUvmCommissione.put("pr_presenza", prPresenza);


    LOG.trace( punto+" dati che inserisco>>"+(dbrRmPuaUvmCommissione != null ? dbrRmPuaUvmCommissione.getHashtable() : ""));

    dbc.writeRecord(dbrRmPuaUvmCommissione);

    return prPresenza;
  }
  
  /**
   * Looks up the doctor's surname and first name by code and stores them as pr_operatore_cognome,
   * pr_operatore_nome and their combination separated by one space; apostrophes in the code are
   * doubled so they stay inside the SQL literal.
   */
  private void decodificaMedici(ISASConnection dbc, ISASRecord dbrRmPuaUvmCommissione,  String codOperatore) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
    String query = "select mecogn, menome from medici where mecodi = '"+codOperatore.replace("'", "''")+"'";
    ISASRecord dbrMedico = dbc.readRecord(query);
    
    String cognomeMedico = ISASUtil.getValoreStringa(dbrMedico, "mecogn");    
    String nomeMedico = ISASUtil.getValoreStringa(dbrMedico, "menome");
    
    dbrRmPuaUvmCommissione.put(CTS_PR_OPERATORE+"_cognome", cognomeMedico);
    dbrRmPuaUvmCommissione.put(CTS_PR_OPERATORE+"_nome", nomeMedico);
    dbrRmPuaUvmCommissione.put(CTS_PR_OPERATORE+"_descr", cognomeMedico+" "+nomeMedico);
  }

  /**
   * Returns the highest pr_presenza of the record plus one. For example, with rows 1, 2 and 4 it
   * returns 5, so gaps left by deletions are never reused. When the maximum is read as 0, the
   * first row gets 1.
   */
  private int getSelectProgressivo(ISASConnection mydbc, String nCartella, String idSkSo) throws Exception {
    String punto = (ver)+"getProgressivo ";
    new ISASUtil();
    int intProgressivo = 0;

    String query = "SELECT MAX(pr_presenza) max_progr FROM rm_puauvm_commissione WHERE n_cartella = "+valoreNumerico(nCartella)+" and id_skso = "+valoreNumerico(idSkSo);
    LOG.trace( punto+" query>>"+query);
    
    ISASRecord dbr = mydbc.readRecord(query);

    if (dbr != null) {
      intProgressivo = ISASUtil.getIntField(dbr, "max_progr");
    }

    intProgressivo = intProgressivo+1;

    return intProgressivo;
  }


  /**
   * Writes the given record as it stands and returns the row read back through the key fields
   * taken from that same record. Record-changed and permission errors are rethrown unchanged;
   * others are wrapped.
   */
  public ISASRecord update( myLogin mylogin, ISASRecord dbr)
          throws DBRecordChangedException, ISASPermissionDeniedException, Exception { 

    String punto = (ver)+"update";
    ISASConnection dbc = null;

    try {
      dbc = super.logIn(mylogin);

      String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
      String idSkSo = ISASUtil.getValoreStringa(dbr, "id_skso");      
      String prPresenza = ISASUtil.getValoreStringa(dbr, "pr_presenza");

      dbc.writeRecord(dbr);
      String myselect = recuperaQueryKey(nCartella, idSkSo, prPresenza, "", true);            
      LOG.trace( punto+" - query>>"+myselect);
      
      ISASRecord dbret = (ISASRecord)dbc.readRecord(myselect);
      return dbret;

    } catch(DBRecordChangedException e) {
      throw e;

    } catch(ISASPermissionDeniedException e) {
      throw e;

    } catch(Exception e) {

      throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);

    } finally{
      logout_nothrow(punto, dbc);
    }
  }



  /**
   * Deletes exactly the given record; other members keep their pr_presenza values, so numbering
   * gaps remain.
   */
  public void delete( myLogin mylogin, ISASRecord dbr)
          throws DBRecordChangedException, ISASPermissionDeniedException, Exception { 

    String punto = (ver)+"delete";
    ISASConnection dbc = null;
    
    try {
      dbc = super.logIn(mylogin);
      dbc.deleteRecord( dbr );

    } catch(DBRecordChangedException e) {
      throw e;

    } catch(ISASPermissionDeniedException e) {
      throw e;

    } catch(Exception e) {

      throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);
    }  finally {
      logout_nothrow(punto, dbc);
    }
  }



  /**
   * Builds the select on rm_puauvm_commissione for one record. The key flag adds pr_presenza
   * equality, and a valid pr_tipo adds a type filter plus, when pr_presenza is valid, an exclusion
   * of that row. For example, ("10","2","3","99",false) yields "... n_cartella = 10 and id_skso =
   * 2 and pr_tipo = '99'   and pr_presenza <>  3". A non-numeric n_cartella or id_skso, or an
   * invalid pr_presenza when it is used, throws IllegalArgumentException.
   */
  public String recuperaQueryKey(String nCartella, String idSkSo, String prPresenza, String prTipo, boolean queryKey) {    
    String punto = (ver)+"recuperaQueryKey ";
    
    String query = "select * from rm_puauvm_commissione where n_cartella = "+valoreNumerico(nCartella)+" and id_skso = "+valoreNumerico(idSkSo);
    
    if (queryKey){
      query += " and pr_presenza = "+valoreNumerico(prPresenza);  
    }     
    
    if (ISASUtil.valida(prTipo)){
      query += " and pr_tipo = '"+prTipo.replace("'", "''")+"' ";
      if (ISASUtil.valida(prPresenza)){
        query += "  and pr_presenza <>  "+valoreNumerico(prPresenza);
      } 
    }
            
    LOG.trace( punto+" query>>"+query+" \nqueryKey>>"+queryKey);

    return query;
    
  }

  /**
   * Accepts an optional minus sign, digits and an optional decimal part after trimming; for
   * example " 12 " gives "12", "3.50" passes, while "1e3", empty and null throw. This keeps
   * concatenated numeric values from altering the SQL text.
   */
  private static String valoreNumerico(String valore) {
    String v = (valore == null ? "" : valore.trim());
    if (!v.matches("-?\\d+(\\.\\d+)?")) {
      throw new IllegalArgumentException("Valore numerico non valido>>" + valore + "<<");
    }
    return v;
  }

  /**
   * Adds any missing doctor and caregiver rows, then returns the decoded grid. The inserts run
   * without a transaction, so one that succeeds stays written even if the grid read fails.
   */
  public Vector<ISASRecord> inserisciOperatoriUvi( myLogin myLogin, Hashtable<String, String> dati)
          throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
    
    String punto = (ver)+"inserisciOperatoriUvi ";
    LOG.trace( punto+" inizio con dati>>"+dati);
    
    ISASConnection dbc = null;  
    Vector<ISASRecord> v = new Vector<ISASRecord>(); 
    
    String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
    String idSkso = ISASUtil.getValoreStringa(dati, "id_skso");
    try {
      dbc = super.logIn(myLogin);
      
      inserisciMMGCaregiver(dbc, nCartella, idSkso);

      v = recuperaDatiGrigliaUVI(dbc, nCartella, idSkso);
      
      LOG.trace(punto+" dati che ho recuperato>>"+(v != null ? ""+v.size() : " no dati recuperati"));

    } catch ( DBRecordChangedException e ) {
      throw e;

    } catch ( ISASPermissionDeniedException e ) {
      throw e;

    } catch ( Exception e ) {
      throw newEjbException("Errore in " + punto + ": " + e.getMessage(), e);

    } finally {      
      logout_nothrow(punto, dbc);
    }          
    
    return v;
  }

  /**
   * Returns all member rows of the record, ordered by pr_presenza, with display fields added in
   * place by decodificaDati. It runs on the caller's connection and closes its cursor in finally.
   */
  public Vector<ISASRecord> recuperaDatiGrigliaUVI(ISASConnection dbc, String nCartella, String idSkSo) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
    String punto = (ver)+"recuperaDatiGriglia ";   
    ISASCursor dbCursor = null;    
    Vector<ISASRecord> vdbr = new Vector<ISASRecord>();
    
    try{            
      String myselect = recuperaQueryKey(nCartella, idSkSo, "", "", false);            
      myselect += " order by pr_presenza ";
      LOG.debug(punto+" query>>"+myselect);
      dbCursor = dbc.startCursor(myselect );
      vdbr = dbCursor.getAllRecord();
      
      decodificaDati(dbc, vdbr);
    }finally{
      close_dbcur_nothrow(punto, dbCursor);
    }
    
    return vdbr;
  }
  
  /**
   * Builds a single member row of the given type from scheda data: type 99 takes cod_med as the
   * operator code, type 44 takes the caregiver names under pr_cognome and pr_nome, and any other
   * type carries only pr_tipo. It then writes the row through inserisciComponenteUvi.
   */
  private void inserisciOperatore(ISASConnection dbc, String nCartella,
      String idSkso, String tipoOperatore, ISASRecord dbrSkso) throws Exception {
    String punto = (ver)+"inserisciOperatore ";
    
    Hashtable<String, String> dati = new Hashtable<String, String>();
    dati.put("pr_tipo", tipoOperatore);
    
    if (ISASUtil.valida(tipoOperatore) && tipoOperatore.equals("99") ){
      dati.put(CTS_PR_OPERATORE, ISASUtil.getValoreStringa(dbrSkso, "cod_med"));
      
    }else if (ISASUtil.valida(tipoOperatore) && tipoOperatore.equals("44") ){      
      dati.put("pr_cognome", ISASUtil.getValoreStringa(dbrSkso, "caregiver_cognome"));
      dati.put("pr_nome", ISASUtil.getValoreStringa(dbrSkso, "caregiver_nome"));
    }        
    
    inserisciComponenteUvi(dbc, nCartella, idSkso, dati);
  }


}
