/*
 * Provides look-up, paged search, insert, update, delete and a drop-down list for the
 * rsa_tipo_istituto table, whose rows are keyed by a string column codice and carry a descrizione.
 * Every public method opens its own connection through the inherited logIn, does its work, then
 * closes it with dbc.close() followed by super.close(dbc) and sets an ok flag, so that the finally
 * block repeats the close only on the failure path. SQL literals are built by string
 * concatenation, with duplicateChar doubling single quotes first. Insert and update re-read the
 * row by codice after writing, so callers get back what the database actually stored.
 */
package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>Titolo: RsaTipoIstitutoEJB.java</p>
 * <p>Descrizione: Tabella RSA Tipo Istituto. Table = 'rsa_tipo_istituto'</p>
 */
public class RsaTipoIstitutoEJB extends GenericConnectionEJB {
    /**
     * Prefix for every console line and exception message in this class; the trailing space
     * separates it from the text that follows.
     */
    private String nomeEJB = "RsaTipoIstitutoEJB ";

    // -------------------------------
    // Ricerca. La chiave primaria è almeno un attributo che NON può assumere il valore null.
    // -------------------------------
    /**
     * <p>queryKey()</p>
     * @myLogin mylogin : bean di sessione contenente i dati del login
     * @H : hashtable contenente la chiave della richiesta
     *
     * Ricerca nella tabella "Rsa_Tipo_Istituto" il bean avente la chiave specificata nella HT "H"
     *
     * @Ritorna l'istanza del bean se il record è presente nel database
     **/
    public ISASRecord queryKey(myLogin mylogin, Hashtable H) throws java.sql.SQLException {
        // H must be non-null: this call runs before the try block, so a null H surfaces as a
        // NullPointerException rather than as an SQLException.
        System.out.println(nomeEJB + " queryKey() H == " + H.toString());
        ISASConnection dbc = null;
        boolean ok = false;
        ISASRecord dbr = null;
        String codice = null;
        try {
        	// A value that is not a String fails this cast with ClassCastException, which the
        	// catch below wraps in an SQLException.
        	codice = (String)H.get("codice");
            dbc = super.logIn(mylogin);
            // Delegates to the overload that takes an open connection, so callers that already
            // hold a connection can reuse the same query.
            dbr = queryKey(codice, dbc);

            dbc.close();
            super.close(dbc);
            // Set only after both closes succeed; it tells the finally block that the connection
            // is already released.
            ok = true;
        }
        catch (Exception e) {
        	e.printStackTrace();
            // Every failure, including the casts and logIn, is turned into an SQLException whose
            // message carries the original exception text.
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo una queryKey()  [" + e + "]");
        }
        finally {
            // On the failure path dbc may still be null if logIn itself threw; the resulting
            // exception is caught and only logged, so the original SQLException still propagates.
            if (!ok) {
                try {
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e1) {
                    System.out.println(nomeEJB + " Errore eseguendo una queryKey()  [" + e1 + "]");
                }
            }
        }
        return (dbr);
    } // queryKey()

    /**
     * Runs on a connection owned by the caller and leaves it open. ISAS and DB exceptions pass
     * through unchanged for the caller to handle.
     */
    public ISASRecord queryKey(String codice, ISASConnection dbc) throws ISASMisuseException,ISASPermissionDeniedException,DBMisuseException,DBSQLException {
    	String myselect = "";
    	// Quotes in codice are doubled so the value stays inside the literal; for example a key of
    	// x'y becomes where codice = 'x''y'.
    	myselect = "Select * from " + "rsa_tipo_istituto" + " where codice"+" = '" + duplicateChar(codice, "'") +"' ";
        ISASRecord dbr = dbc.readRecord(myselect);

    	System.out.println(nomeEJB + " QueryKey() - "     + myselect);
    	return dbr;
    }
    
    // ------------------------------------------------------------------------
    //  duplica i caratteri di una stringa
    // ------------------------------------------------------------------------
    public String duplicateChar(String s, String c) {
        // A null string or a null pattern is returned as is. Callers in this class always pass a
        // single quote as c.
        if ((s == null) || (c == null)) {
            return s;
        }
        else {
            String mys = new String(s);
            int p = 0;
            while (true) {
                // The search restarts from p, so occurrences already doubled are not found again.
                int q = mys.indexOf(c, p);
                if (q < 0) {
                    return mys;
                }
                else {
                    // Each match rebuilds the whole string with one extra copy of c inserted in
                    // front of the match.
                    StringBuffer sb = new StringBuffer(mys);
                    StringBuffer sb1 = sb.insert(q, c);
                    mys = sb1.toString();
                    // For a one-character c this skips both the inserted copy and the original.
                    // Example: "a''b" becomes "a'''b" with p = 3, then "a''''b" with p = 5, after
                    // which no quote remains and the loop returns.
                    p = q + c.length() + 1;
                }
            }
        }
    }

    // ---------------------------------------------------
    // Query paginata. Torna il vettore dei record
    // compresi tra "start" e "stop"
    // ---------------------------------------------------
    public Vector queryPaginate(myLogin mylogin, Hashtable H) throws java.sql.SQLException {

        System.out.println(nomeEJB + " queryPaginate() H == " + H.toString());
        ISASConnection dbc = null;
        boolean ok = false;
        Vector v = null;
        String scr = " ";

        try {
        	dbc = super.logIn(mylogin);
            String myselect = "";

            // The descrizione filter is optional; without it, or with an empty value, the query
            // has no WHERE clause and returns the whole table.
            if (H.containsKey("descrizione")) {
                scr = (String) H.get("descrizione");
                // A Hashtable never holds null values, so once the key is present scr is non-null
                // and only the empty-string test decides whether a filter is added.
                if ( (!scr.equals("")) && (scr != null)) {
                    // Quotes are doubled before use in the LIKE pattern. For example, d'a gives
                    // descrizione like 'd''a%', a prefix match.
                    scr = duplicateChar(scr, "'");
                    if (myselect.equals(""))
                        myselect += " descrizione like '" + scr + "%'";
                    else
                        myselect += " descrizione like '" + scr + "%'";
                }
            }

            // controllo se e' stata specificata una condizione
            if (!myselect.equals(""))
                myselect = " WHERE " + myselect;

            // Sorting on codice first gives a stable order, so successive pages do not overlap or
            // skip rows.
            myselect = " SELECT * FROM "+ "rsa_tipo_istituto " + myselect + " ORDER BY "  + "codice, descrizione";
            System.out.println(nomeEJB + " QueryPaginate() " + myselect);

            // inizia la query paginata e torna i record
            ISASCursor dbcur = dbc.startCursor(myselect);
            // start and stop must be present as numeric strings; a missing or non-numeric value
            // makes parseInt throw, and the error is reported as an SQLException.
            int start = Integer.parseInt( (String) H.get("start"));
            int stop = Integer.parseInt( (String) H.get("stop"));
            // The page bounds are handed unchanged to the cursor's paginate, which decides what
            // the returned Vector holds.
            v = dbcur.paginate(start, stop);
            dbcur.close();
            dbc.close();
            super.close(dbc);
            ok = true;
        }
        catch (Exception e) {
            System.out.println(nomeEJB + " Errore eseguendo una queryPaginate()  [" + e + "]");
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo una queryPaginate()  [" + e + "]");
        }
        finally {
            // On failure the connection is closed here, and any error while closing is only logged
            // so it cannot mask the original exception.
            if (!ok) {
                try {
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e3) {
                    System.out.println(nomeEJB + " Errore eseguendo una queryPaginate()  [" + e3 + "]");
                }
            }
        }
        return (v);
    }

    // -------------------------------
    // Insert
    // -------------------------------
    public ISASRecord insert(myLogin mylogin, Hashtable H) throws DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException {
        System.out.println(nomeEJB + " insert() H == " + H.toString());
        ISASConnection dbc = null;
        ISASRecord dbr = null;
        boolean ok = false;
        String codice = null;

        // estraiamo la chiave primaria dalla ip hashTable
        // (se non c'è c'è un grave errore, e bisogna avvisare l'utente)
        try {
        	// A value for codice that is not a String is reported here as a missing primary key,
        	// before any connection is opened.
        	codice = (String)H.get("codice");
        }
        catch (Exception e) {
        	System.out.println(nomeEJB + " -- manca la chiave primaria [" + e + "]");
        	throw new java.sql.SQLException("Errore: manca la chiave primaria");
        }
        try {
            dbc = super.logIn(mylogin);
            // Creates an empty record for the table, which the loop below fills.
            dbr = dbc.newRecord("rsa_tipo_istituto");

            // crea un record e gli assegna i valori contenuti nella hashTable
            Enumeration n = H.keys();
            // Every key of H, codice included, becomes a column value of the new record, so H is
            // expected to contain only column names of this table.
            while (n.hasMoreElements()) {
                String e = n.nextElement().toString();
                dbr.put(e, H.get(e));
            }

            // scrive il record
            dbc.writeRecord(dbr);

            // rilegge il record per avere eventuali valori messi by-default
            String myselect = "";
        	// The row is read back by the same key that was written, so columns filled by database
        	// defaults appear in the returned record.
        	myselect = "Select * from " + "rsa_tipo_istituto" + " where codice"+" = '" + duplicateChar(codice, "'") +"' ";
            dbr = dbc.readRecord(myselect);

            dbc.close();
            super.close(dbc);
            ok = true;
        }
        catch (DBRecordChangedException e) {
        	// DBRecordChangedException and ISASPermissionDeniedException are logged and rethrown
        	// unchanged so callers can tell these cases apart; anything else is wrapped in an
        	// SQLException.
        	System.out.println(nomeEJB + " Errore eseguendo una insert() [" + e + "]");
        	throw e;
        }
        catch (ISASPermissionDeniedException e1) {
        	System.out.println(nomeEJB + " Errore eseguendo una insert() [" + e1 + "]");
        	throw e1;
        }
        catch (Exception e2) {
            System.out.println(nomeEJB + " Errore eseguendo una insert() [" + e2 + "]");
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo una insert() [" + e2 + "]");
        }
        finally {
            if (!ok) {
                try {
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e3) {
                    System.out.println(nomeEJB + " Errore eseguendo una insert() [" + e3 + "]");
                }
            }
        }
        return (dbr);
    } // insert()

    // -------------------------------
    // Update
    // -------------------------------
    public ISASRecord update(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException {
        System.out.println(nomeEJB + " update() DBR == " + dbr.getHashtable().toString());
        ISASConnection dbc = null;
        boolean ok = false;
        String codice = null;

        // estraiamo la chiave primaria dal record
        // (se non c'è c'è un grave errore, e bisogna avvisare l'utente)
        try {
            // A record without a codice value fails on toString with a NullPointerException, which
            // is reported as a missing primary key before any connection is opened.
            codice = dbr.get("codice").toString();

        }
        catch (Exception e) {
            System.out.println(nomeEJB + " manca la chiave primaria [" + e + "]");
            throw new java.sql.SQLException("Errore: manca la chiave primaria");
        }

        try {
            // Which row writeRecord updates is decided by the ISAS layer from the record itself;
            // codice is used only for the re-read below.
            dbc = super.logIn(mylogin);

            // scrive il record
            dbc.writeRecord(dbr);

            // rilegge il record per avere eventuali valori messi by-default
            String myselect = "";
            myselect = "Select * from " + "rsa_tipo_istituto" + " where codice"+" = '" + duplicateChar(codice, "'") +"' ";
            // The caller receives a freshly read record, not the instance it passed in, so it
            // reflects defaults and triggers applied by the database.
            dbr = dbc.readRecord(myselect);

            dbc.close();
            super.close(dbc);
            ok = true;
        }

        catch (DBRecordChangedException e1) {
            // Same error contract as insert: the two ISAS-specific exceptions are rethrown as they
            // are, and any other exception becomes an SQLException.
            System.out.println(nomeEJB + " Errore eseguendo una update() - " + e1);
            throw e1;
        }

        catch (ISASPermissionDeniedException e2) {
            System.out.println(nomeEJB + " Errore eseguendo una update() - " + e2);
            throw e2;
        }

        catch (Exception e3) {
            System.out.println(nomeEJB + " Errore eseguendo una update() - " + e3);
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo una update() - " + e3);
        }

        finally {
            if (!ok) {
                try {
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e4) {
                    System.out.println(nomeEJB + " Errore eseguendo una update() - " + e4);
                }
            }
        }
        return dbr;
    } // update()

    // -------------------------------
    // Delete
    // -------------------------------
    public void delete(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException {
        System.out.println(nomeEJB + " delete() DBR == " + dbr.getHashtable().toString());
        ISASConnection dbc = null;
        boolean ok = false;

        try {
            // Unlike insert and update, delete reads no key and does not re-read; the whole record
            // is handed to deleteRecord as it came in.
            dbc = super.logIn(mylogin);

            // cancella il record
            dbc.deleteRecord(dbr);

            dbc.close();
            super.close(dbc);
            ok = true;
        }

        catch (DBRecordChangedException e) {
            System.out.println(nomeEJB + " Errore eseguendo una delete() - " + e);
            throw e;
        }

        catch (ISASPermissionDeniedException e1) {
            System.out.println(nomeEJB + " Errore eseguendo una delete() - " + e1);
            throw e1;
        }

        catch (Exception e2) {
            System.out.println(nomeEJB + " Errore eseguendo una delete() - " + e2);
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo una delete() - " + e2);
        }

        finally {
            if (!ok) {
                try {
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e3) {
                    System.out.println(nomeEJB + " Errore eseguendo una delete() - " + e3);
                }
            }
        }
    } // delete()

    // -------------------------------------------------------------------------
    // Select come Preload - puo' contenere piu' combo
    // -------------------------------------------------------------------------
    public Hashtable query_combo(myLogin mylogin, Hashtable H, Vector vkey) throws DBRecordChangedException,ISASPermissionDeniedException, java.sql.SQLException, CariException {
        System.out.println(nomeEJB + " query_combo()H == " + H.toString());
        ISASConnection dbc = null;
        Hashtable res = new Hashtable();
        boolean ok = false;
        ISASCursor dbcur = null;

        try {
            dbc = super.logIn(mylogin);
         // tipo istituto
            String myselect = "SELECT codice,  descrizione FROM " + "rsa_tipo_istituto" + " ORDER BY descrizione";
            // H is used only for logging in this method; the query has no filter and lists every
            // type ordered by description.
            debugMessage("TipoIstituto -- combo -- select: " + myselect);
            dbcur = dbc.startCursor(myselect);
            Vector vdbr = dbcur.getAllRecord();
            // When the table has no rows the method returns null instead of an empty Hashtable, so
            // callers must test for null.
            if ( (vdbr != null) && (vdbr.size() > 0)) {
                // vkey element 0 names the entry in the result. When it equals TIPOIST1, a blank
                // choice with codice ! and an empty description is placed first in the list.
                if (vkey.elementAt(0).toString().equals("TIPOIST1")) {
                    ISASRecord r = dbc.newRecord("rsa_tipo_istituto");
                    r.put("codice", "!");
                    r.put("descrizione", "");
                    vdbr.insertElementAt(r, 0);
                }
                // The list is stored under that same name, so the result holds at most one entry.
                res.put(vkey.elementAt(0).toString(), vdbr);
            }
            else
                res = null;


            if (dbcur != null)
                dbcur.close();
            dbc.close();
            super.close(dbc);
            ok = true;
        }
        catch (Exception e) {
            System.out.println(nomeEJB + " Errore eseguendo query_combo() [" + e + "]");
            // The thrown SQLException omits the cause text; the detail appears only on the console
            // line above.
            throw new java.sql.SQLException(nomeEJB + " Errore eseguendo query_combo() ");
        }
        finally {
            if (!ok) {
                try {
                    // The cursor is closed only if startCursor had already returned it, so a
                    // failure in logIn or in building the query skips this step.
                    if (dbcur != null)
                        dbcur.close();
                    dbc.close();
                    super.close(dbc);
                }
                catch (Exception e2) {
                    System.out.println(nomeEJB + "  Errore eseguendo Rquery_combo() " + e2);
                }
            }
        }
        return (res);
    } // query_combo()

} // class RsaTipoIstitutoEJB
