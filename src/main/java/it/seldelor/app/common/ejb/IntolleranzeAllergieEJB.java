/*
 * Reads, lists, inserts, updates and deletes rows of a per-patient table whose name is fixed at
 * construction, keyed by n_cartella and progressivo. Every public method except
 * esisteIntolleranzeAllergie opens its own connection through the superclass logIn and releases it
 * in a finally block. Each SELECT is built by recuperaQueryKey or inline, with values quoted
 * through valoreSql. Single-record reads attach, under "griglia_intol", all rows sharing the
 * record's n_cartella and progressivo, each decoded against principi_attivi. Insert numbers the
 * new row as the current maximum progressivo plus one and re-reads it inside the same transaction.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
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

/**
 * A single instance serves whichever table was passed to the constructor, as long as it has the
 * columns the queries use: n_cartella, progressivo, p_attivo, codice, data_rilevazione and
 * allergie.
 */
public class IntolleranzeAllergieEJB extends GenericConnectionEJB {

    /**
     * The trailing dot lets each method append its own name to build the "punto" prefix used in
     * log messages.
     */
    private static final String myClassName = IntolleranzeAllergieEJB.class
	    .getName() + ".";

    ISASUtil util = new ISASUtil();
    /**
     * Inserted as is, without quoting, into every statement built here, so it must be a plain
     * table name.
     */
    private String NOME_TAB = "";

    public IntolleranzeAllergieEJB(String nome_tabella) {
	NOME_TAB = nome_tabella;
    }

    /**
     * Cerca la tabella sulla base della chiave
     * 
     * @param mylogin
     *            utente collegato
     * @param h
     *            contiene n_cartella, progressivo
     */
    public ISASRecord queryKeyRecord(myLogin mylogin, Hashtable h)
	    throws SQLException {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("queryKeyRecord ").toString();
	LOG.info((new StringBuilder(String.valueOf(punto))).append(
		" inizio con dati>>").append(h).toString());

	ISASConnection dbc = null;
	ISASRecord dbr = null;

	String pAttivo = ISASUtil.getValoreStringa(h, "p_attivo");

	try {
	    dbc = super.logIn(mylogin);
	    // With querykey true, a valid progressivo in h is added to the filter, and a true
	    // cs_update turns that filter into "<>".
	    final String query = recuperaQueryKey(dbc, h, true);
	    LOG.trace(new StringBuilder(String.valueOf(punto)).append(" query>> ").append(query).toString());
	    // If nothing matches, dbr stays null and is returned without a grid.
	    dbr = dbc.readRecord(query);
	    if (dbr != null) {
		recuperaIntolleranza(dbc, dbr);
	    }
	} catch (Exception e) {
	    // The cause is printed here and then dropped, so callers see only the generic
	    // SQLException.
	    System.out
		    .println((new StringBuilder("DiagnosiEJB: queryKey - Eccezione= "))
			    .append(e).toString());
	    throw new SQLException("Errore eseguendo una queryKey()  ");
	} finally {
	    // Runs on both paths, so the connection is released even when the read or decoding throws.
	    logout_nothrow(punto, dbc);
	}
	return dbr;
    }

    /**
     * Cerca la tabella sulla base della chiave
     * 
     * @param mylogin
     *            utente collegato
     * @param h
     *            contiene n_cartella, progressivo
     */
    public ISASRecord queryKey(myLogin mylogin, Hashtable h)
	    throws SQLException {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("queryKey ").toString();
	LOG.info((new StringBuilder(String.valueOf(punto))).append(
		" inizio con dati>>").append(h).toString());

	ISASConnection dbc = null;
	ISASRecord dbr = null;

	String pAttivo = ISASUtil.getValoreStringa(h, "p_attivo");
	String progressivo = ISASUtil.getValoreStringa(h, "progressivo");

	try {
	    dbc = super.logIn(mylogin);

	    // Unlike queryKeyRecord, no read happens without a progressivo or p_attivo. For example, h
	    // = {n_cartella: "12"} returns null here, while queryKeyRecord would read the first row of
	    // cartella '12'.
	    if (ISASUtil.valida(progressivo) || ISASUtil.valida(pAttivo)) {
		final String query = recuperaQueryKey(dbc, h, true);
		LOG.trace(new StringBuilder(String.valueOf(punto)).append(" query>> ").append(query).toString());
		dbr = dbc.readRecord(query);
		if (dbr != null) {
		    recuperaIntolleranza(dbc, dbr);
		}
	    } else {
		LOG.trace(new StringBuilder(String.valueOf(punto)).append(" non eseguo le query ").toString());
	    }
	} catch (Exception e) {
	    System.out
		    .println((new StringBuilder("DiagnosiEJB: queryKey - Eccezione= "))
			    .append(e).toString());
	    throw new SQLException("Errore eseguendo una queryKey()  ");
	} finally {
	    logout_nothrow(punto, dbc);
	}
	return dbr;
    }

    /**
     * Recupera le intolleranze
     * 
     * @param dbc
     * @param dbr
     * @throws Exception
     */
    private void recuperaIntolleranza(ISASConnection dbc, ISASRecord dbr)
	    throws Exception {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("recuperaIntolleranza ").toString();
	String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
	String progressivo = ISASUtil.getValoreStringa(dbr, "progressivo");
	// Selects every row with the same n_cartella and progressivo as dbr, including the row dbr
	// came from.
	String query = "select * from  " + NOME_TAB
		+ "   where n_cartella = " + valoreSql(nCartella) + " and progressivo = "
		+ valoreSql(progressivo);
	ISASCursor dbrRmIntolleranze = null;
	Vector<ISASRecord> vet = new Vector<ISASRecord>();

	try {
	    dbrRmIntolleranze = dbc.startCursor(query);

	    vet = dbrRmIntolleranze.getAllRecord();
	    decodificaIntolleranze(dbc, vet);
	} finally {
	    // The cursor is closed even if decoding fails. In that case the exception propagates, and
	    // griglia_intol is never set.
	    close_dbcur_nothrow(punto, dbrRmIntolleranze);

	}
	// The grid is stored on the caller's record, so queryKey and queryKeyRecord return it inside
	// the record itself.
	dbr.put("griglia_intol", vet);

    }

    /**
     * Changes the records in place: each row's codice is looked up in principi_attivi and its
     * descrizione is stored as codice_descr.
     */
    private void decodificaIntolleranze(ISASConnection dbc, Vector<ISASRecord> vet)
	    throws Exception {
	String codice = "";
	ISASRecord dbr;
	String descrizione = "";

	for (int i = 0; i < vet.size(); i++) {
	    dbr = (ISASRecord) vet.get(i);
	    codice = ISASUtil.getValoreStringa(dbr, "codice");
	    descrizione = ISASUtil.getDecode(dbc, "principi_attivi", "codice",
		    codice, "descrizione", "descrizione");

	    dbr.put("codice_descr", descrizione);
	}

    }

    /**
     * Same lookup as decodificaIntolleranze, but it decodes the p_attivo column into
     * p_attivo_descr.
     */
    private void decodificaPrinciAttivi(ISASConnection dbc, Vector<ISASRecord> vet)
	    throws Exception {
	String codice = "";
	ISASRecord dbr;
	String descrizione = "";

	for (int i = 0; i < vet.size(); i++) {
	    dbr = (ISASRecord) vet.get(i);
	    codice = ISASUtil.getValoreStringa(dbr, "p_attivo");
	    descrizione = ISASUtil.getDecode(dbc, "principi_attivi", "codice",
		    codice, "descrizione", "descrizione");

	    dbr.put("p_attivo_descr", descrizione);
	}

    }

    /**
     * Recupera la lista delle intolleranze/allergie
     * 
     * @param mylogin
     *            utente collegato
     * @param h
     *            contiene il n_cartella
     */
    public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("query").toString();
	ISASConnection dbc = null;
	ISASCursor dbcur = null;
	Vector vdbr = new Vector();
	LOG.trace(punto);

	String query = "";
	try {
	    dbc = super.logIn(mylogin);
	    LOG.trace((new StringBuilder(String.valueOf(punto)))
		    .append(" recupero dati >").append(h).toString());
	    // Only n_cartella is copied, so any progressivo, p_attivo or cs_update in h is ignored,
	    // and the list covers the whole cartella.
	    Hashtable<String, String> dati = new Hashtable<String, String>();

	    dati.put("n_cartella", ISASUtil.getValoreStringa(h, "n_cartella"));
	    // With querykey false, progressivo is never filtered, which gives all rows of the
	    // cartella, newest first.
	    query = recuperaQueryKey(dbc, dati, false);
	    dbcur = dbc.startCursor(query);
	    vdbr = dbcur.getAllRecord();
	    decodificaPrinciAttivi(dbc, vdbr);
	    // On success the connection is closed here. The finally block covers the failure path.
	    dbc.close();
	    super.close(dbc);
	} catch (Exception e) {
	    // Unlike the queryKey methods, this keeps the original exception as the cause.
	    throw new SQLException("Errore eseguendo una query()  ", e);
	} finally {
	    logout_nothrow(punto, dbcur, dbc);
	}
	return vdbr;

    }

    /**
     * Costruisce la query sulla tabella
     * 
     * @param querykey
     *            se true filtra anche sul progressivo (con "<>" se cs_update
     *            e' true)
     * @return la query
     */
    private String recuperaQueryKey(ISASConnection dbc, Hashtable h,
	    boolean querykey) {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("recuperaQueryKey ").toString();

	String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
	String progressivo = ISASUtil.getValoreStringa(h, "progressivo");
	String pAttivo = ISASUtil.getValoreStringa(h, "p_attivo");
	// Only used when querykey is true and progressivo is valid.
	boolean casoUpdate = ISASUtil.getvaloreBoolean(h, "cs_update");

	String query = "select * from  " + NOME_TAB + "   "
		+ " where n_cartella = " + valoreSql(nCartella);

	// Example: progressivo "3" with cs_update true appends " and progressivo <> '3'", which
	// selects the other rows of the cartella. With cs_update false it appends "= '3'".
	if (querykey && ISASUtil.valida(progressivo)) {
	    query = query + " and progressivo " + (casoUpdate ? "<> " : "= ")
		    + valoreSql(progressivo);
	}

	// Applied whatever querykey is, so list and key queries alike can be narrowed by active
	// ingredient.
	if (ISASUtil.valida(pAttivo)) {
	    query = query + " and p_attivo = " + valoreSql(pAttivo);
	}

	// Most recent data_rilevazione first, with ties ordered by allergie.
	query += " order by data_rilevazione desc, allergie ";

	LOG.trace((new StringBuilder(String.valueOf(punto))).append(" query>")
		.append(query).toString());
	return query;
    }

    /**
     * Restituisce il valore come letterale SQL tra apici
     */
    private static String valoreSql(String valore) {
	// A null value becomes the bare SQL null. In "n_cartella = null" that comparison is never
	// true, so such queries return no rows.
	if (valore == null)
	    return "null";
	// Single quotes are doubled, so O'Neil becomes 'O''Neil'.
	return "'" + valore.replace("'", "''") + "'";
    }

    /**
     * Inserisce l'intolleranza/allergia
     * 
     * @param mylogin
     *            utente collegato
     * @param h
     *            contiene n_cartella e i dati da inserire
     */
    public ISASRecord insert(myLogin mylogin, Hashtable h) throws Exception {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("insert ").toString();
	LOG.info((new StringBuilder(String.valueOf(punto))).append(
		" inizio con dati>>").append(h).toString());

	ISASConnection dbc = null;
	String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
	String datRilevazione = ISASUtil.getValoreStringa(h,
		"data_rilevazione");

	ISASRecord dbr = null;
	try {

	    dbc = super.logIn(mylogin);
	    // The max lookup, the write and the re-read all run inside this transaction, and any
	    // failure rolls them back.
	    dbc.startTransaction();

	    dbr = dbc.newRecord(NOME_TAB);

	    /* Metto i valori appena letti nel dbrecord vuoto */
	    Enumeration n = h.keys();

	    String e;
	    while (n.hasMoreElements()) {
		e = (String) n.nextElement();
		// Every entry of h is copied as a field, including any progressivo, which is overwritten
		// just below.
		dbr.put(e, h.get(e));
	    }

	    /* Calcolo il progressivo */
	    int progressivo = recuperaMaxProgressivo(dbc, nCartella);
	    // The number is stored as a string.
	    dbr.put("progressivo", (new StringBuilder(String
		    .valueOf(progressivo))).toString());

	    aggiornaIntolleranze(dbc, h);
	    /* Scrivo il dbr - ricordo: INSERT usa writeRecord() !!! */
	    dbc.writeRecord(dbr);

	    // The re-read uses the stored values, including the new progressivo, so the caller gets
	    // the row as the database holds it. Any p_attivo or cs_update copied from h also shapes
	    // this query.
	    String myselect = recuperaQueryKey(dbc, dbr.getHashtable(), true);
	    dbr = dbc.readRecord(myselect);
	    dbc.commitTransaction();

	} catch (DBRecordChangedException e) {
	    // Each handler rolls back and then rethrows the same exception unchanged.
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore in inserimento dei dati").toString(), e);
	    throw e;
	} catch (ISASPermissionDeniedException e) {
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore in inserimento dei dati").toString(), e);
	    throw e;
	} catch (Exception e) {
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore in inserimento dei dati").toString(), e);
	    throw e;
	} finally {
	    logout_nothrow(punto, dbc);
	}
	return dbr;
    }

    private void aggiornaIntolleranze(ISASConnection dbc, Hashtable h) {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("aggiornaIntolleranze ").toString();
    }

    /**
     * Uses the caller's connection and leaves it open. It returns true only when the count for the
     * cartella is above zero.
     */
    public boolean esisteIntolleranzeAllergie(ISASConnection dbc,
	    String nCartella) {
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("esisteIntolleranzeAllergie ").toString();

	StringBuffer query = new StringBuffer();

	query.append(("select count(*) numero from  " + NOME_TAB + "   where n_cartella = "));
	query.append(valoreSql(nCartella));

	LOG.debug(new StringBuilder(String.valueOf(punto)).append(" query>> ").append(query).toString());

	ISASRecord dbrIntolleranzeAllergie = null;
	// Stays -1 only if the read throws, and that path throws instead of returning.
	int numeroIntolleranze = -1;
	try {

	    dbrIntolleranzeAllergie = dbc.readRecord(query.toString());
	    numeroIntolleranze = ISASUtil.getValoreIntero(
		    dbrIntolleranzeAllergie, "numero");
	} catch (Exception e) {
	    e.printStackTrace();
	    // The failure is wrapped in an unchecked exception, so callers need no throws clause.
	    throw new RuntimeException(punto + " Errore nel recuperare i dati ", e);
	}

	if (numeroIntolleranze > 0)
	    return true;

	return false;

    }

    /**
     * Recupera il prossimo progressivo per la cartella
     * 
     * @param dbc
     * @param nCartella
     * @return
     * @throws ISASPermissionDeniedException
     * @throws ISASMisuseException
     */
    private int recuperaMaxProgressivo(ISASConnection dbc, String nCartella)
	    throws ISASMisuseException, ISASPermissionDeniedException,
	    DBMisuseException, DBSQLException {

	int progressivo = 0;

	String query = "select max(progressivo) as max from  " + NOME_TAB
		+ "   where n_cartella = " + valoreSql(nCartella);

	// Example: if the cartella's maximum progressivo is 4, the result is 5. If readRecord returns
	// null, progressivo stays 0 and the result is 1.
	ISASRecord dbrRmIA = dbc.readRecord(query);
	if (dbrRmIA != null) {
	    progressivo = ISASUtil.getIntField(dbrRmIA, "max");
	}
	progressivo = progressivo + 1;

	return progressivo;
    }

    /**
     * Aggiorna l'intolleranza/allergia
     * 
     * @param mylogin
     *            utente collegato
     * @param dbr
     */
    public ISASRecord update(myLogin mylogin, ISASRecord dbr)
	    throws DBRecordChangedException, ISASPermissionDeniedException,
	    SQLException, ISASMisuseException, DBMisuseException, DBSQLException {
	// Writes the record as given. The re-read then finds it by its own n_cartella, progressivo and
	// p_attivo, so the returned record reflects what was stored.
	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("update ").toString();
	ISASConnection dbc = null;

	try {
	    dbc = super.logIn(mylogin);
	    dbc.startTransaction();

	    // Scrivo il dbr - ricordo: UPDATE usa writeRecord()
	    dbc.writeRecord(dbr);

	    String myselect = recuperaQueryKey(dbc, dbr.getHashtable(), true);
	    dbr = dbc.readRecord(myselect);

	    dbc.commitTransaction();

	} catch (DBRecordChangedException e) {
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore nel recuperare i dati ").toString(), e);

	    throw e;
	} catch (ISASPermissionDeniedException e) {
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore nel recuperare i dati ").toString(), e);
	    throw e;
	} catch (Exception e) {
	    // DBRecordChangedException and ISASPermissionDeniedException reach the caller unchanged.
	    // Anything else becomes an SQLException whose message holds the original exception text
	    // but not its cause.
	    dbc.rollbackTransaction();
	    LOG.error(
		    (new StringBuilder(String.valueOf(punto))).append(
			    " Errore nel recuperare i dati ").toString(), e);
	    throw new SQLException(
		    ((new StringBuilder(
			    "DiagnosiEJB: Errore eseguendo una update() - "))
			    .append(e).toString()));
	} finally {
	    logout_nothrow(punto, dbc);
	}
	return dbr;
    }

    /**
     * Cancella l'intolleranza/allergia
     * 
     * @param mylogin
     *            utente collegato
     * @param dbr
     *            record da cancellare
     */
    public void delete(myLogin mylogin, ISASRecord dbr)
	    throws DBRecordChangedException, ISASPermissionDeniedException,
	    SQLException {

	final String punto = new StringBuilder(String.valueOf(myClassName))
		.append("delete ").toString();
	ISASConnection dbc = null;

	LOG.trace((new StringBuilder(String.valueOf(punto))).append(
		" rimozione dei dati ").toString());
	try {
	    dbc = super.logIn(mylogin);
	    // Runs without a transaction: the delete is a single call on the connection.
	    dbc.deleteRecord(dbr);
	} catch (DBRecordChangedException e) {
	    LOG.error((new StringBuilder(String.valueOf(punto))).append(
		    " Errore nel recupera i dati ").toString());
	    throw e;
	} catch (ISASPermissionDeniedException e) {
	    LOG.error((new StringBuilder(String.valueOf(punto))).append(
		    " Errore nel recupera i dati ").toString());
	    throw e;
	} catch (Exception e) {
	    LOG.error((new StringBuilder(String.valueOf(punto))).append(
		    " Errore nel recupera i dati ").toString());
	    // As in update, only the two specific exceptions pass through unchanged. Others are turned
	    // into an SQLException carrying just their text.
	    throw new SQLException(
		    ((new StringBuilder(
			    "DiagnosiEJB: Errore eseguendo una delete() - "))
			    .append(e).toString()));
	} finally {
	    logout_nothrow(punto, dbc);
	}

    }

}
