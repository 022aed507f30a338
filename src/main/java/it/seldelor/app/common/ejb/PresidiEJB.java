/*
 * Reads, writes and deletes rows of the presidi table through ISAS connections, and builds lists
 * of presidi for selection boxes. Every method that takes a myLogin opens its own connection with
 * logIn, runs its statements, then calls close on the connection and super.close. A done flag, set
 * only after that success path, makes the finally block repeat the close on failure. Region and
 * health authority codes come from the two conf rows with conf_kproc SINS: queryDecod and query
 * always read them, while queryKey and queryPaginate read them only when they are missing.
 * queryKey chains three decoding helpers that add description fields to the record it reads.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Methods taking a myLogin open and close their own connection; the three Decodifica helpers and
 * recuperaDescrizionePresidio work on a connection supplied by the caller and leave it open.
 */
public class PresidiEJB extends GenericConnectionEJB {

    /**
     * Prefix joined to the method name to form the log tag in recuperaDescrizionePresidio.
     */
    private static final String ver = "1-";

    //*********************************************************************
    //	QUERYDECOD
    //	Legge il presidio indicato in input, completando codice regione
    //  e azienda sanitaria con i valori della tabella CONF.
    //*********************************************************************
    public ISASRecord queryDecod(myLogin mylogin, Hashtable params) throws SQLException
    {
        // Set only after the connection has been closed on the success path, so the finally block
        // closes it again only when an exception escaped earlier.
        boolean done=false;
        ISASConnection dbc = null;
        ISASRecord dbr = null;

        try{
            dbc = super.logIn(mylogin);

            //Prelevo i dati dalla tabella CONF
            String myselect = "Select conf.conf_key, conf.conf_txt, presidi.* " +
                    "from conf,presidi where conf.conf_kproc ='SINS' " +
                    "and (conf.conf_key ='codice_regione' or conf.conf_key ='codice_usl')";
            // The cursor is read exactly twice, one row per key; the order of the two rows does
            // not matter because each row is matched by its conf_key.
            ISASCursor dbcur = dbc.startCursor("Select conf_key, conf_txt from conf " +
                    "where conf_kproc ='SINS' and (conf_key ='codice_regione' or conf_key ='codice_usl')");

            for (int i = 0; i < 2; i++)
            {
                dbcur.next();
                dbr = dbcur.getRecord();
                // The codes found are written into the caller's params table, replacing any codreg
                // or codazsan already there, so the caller sees the conf values after the call.
                if(dbr.get("conf_key").equals("codice_regione"))
                    params.put("codreg",dbr.get("conf_txt"));
                else
                if(dbr.get("conf_key").equals("codice_usl"))
                    params.put("codazsan",dbr.get("conf_txt"));
            }
            dbcur.close();

            // The presidio key conditions are appended to the join of conf and presidi, so the row
            // read also carries conf_key and conf_txt columns besides the presidi ones; a codpres
            // of A'1 is written as 'A''1'.
            myselect= myselect+"and "+
                    "codreg='"+ duplicateChar((String) params.get("codreg"), "'")+ "' and "+
                    "codazsan='"+ duplicateChar((String) params.get("codazsan"), "'")+ "' and "+
                    "codpres='"+ duplicateChar((String) params.get("codpres"), "'")+"'";

            dbr = dbc.readRecord(myselect);
            LOG.debug("Query presidi "+myselect);
            dbc.close();
            super.close(dbc);
            done=true;
            return dbr;

        }
        catch(Exception e){
            // Any failure reaches the caller as an SQLException with a fixed message and without
            // the original exception as its cause.
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una queryDecod()  ");
        }
        finally{
            if(!done){
                try{
                    // If logIn itself failed, dbc is still null here; the resulting exception is
                    // caught just below and only logged.
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){
                    LOG.debug(e1);
                }
            }
        }
    }

    //*********************************************************************
    //	QUERYKEY
    //	Legge il presidio indicato in input e ne decodifica zona,
    //  comune e distretto.
    //*********************************************************************
    public ISASRecord queryKey(myLogin mylogin, Hashtable params) throws SQLException
    {
        boolean done=false;
        ISASConnection dbc = null;

        try{
            dbc = super.logIn(mylogin);
            String myselect = "";

            // Conf is queried only when either key is absent; values already present, even empty
            // strings, are used as they are, but once conf is read both keys are replaced,
            // including one the caller did supply.
            if( params.get("codreg") == null ||
                    params.get("codazsan") == null )
            {
                //Prelevo i dati dalla tabella CONF
                myselect = "Select conf_key, conf_txt from conf "+
                        "where conf_kproc ='SINS' "+
                        "and (conf_key ='codice_regione' or conf_key ='codice_usl')";
                ISASCursor dbcur = dbc.startCursor(myselect);

                // As in queryDecod, exactly two rows are read, matched by conf_key, and the codes
                // are written back into params.
                for (int i = 0; i < 2; i++)
                {
                    dbcur.next();
                    ISASRecord dbr = dbcur.getRecord();

                    if(dbr.get("conf_key").equals("codice_regione"))
                        params.put("codreg",(String)dbr.get("conf_txt"));
                    else
                    if(dbr.get("conf_key").equals("codice_usl"))
                        params.put("codazsan",(String)dbr.get("conf_txt"));
                }
                dbcur.close();
            }

            myselect= "Select * from presidi where "+
                    "codreg='"+ duplicateChar((String) params.get("codreg"), "'")+ "' and "+
                    "codazsan='"+ duplicateChar((String) params.get("codazsan"), "'")+ "' and "+
                    "codpres='"+ duplicateChar((String) params.get("codpres"), "'")+"'";

            // codzon narrows the lookup only when it has non-blank text; null, empty or all-space
            // values leave the key on region, authority and presidio alone.
            String codzon = (String) params.get("codzon");

            if( (codzon != null) && (!codzon.trim().equals("")) )
            {
                myselect = myselect + " AND codzon='" + duplicateChar(codzon, "'") + "'";
            }

            ISASRecord dbr = dbc.readRecord(myselect);
            LOG.debug("Query presidi "+myselect);

            // The three decoders run on the same record, each adding one field (descrizione_zona,
            // descrizione, des_distr) that is empty when the code is blank or not found; a null
            // record from a failed match passes through all three unchanged.
            dbr = DecodificaZona( dbc, dbr );
            dbr = DecodificaComune( dbc, dbr );
            dbr = DecodificaDistretto(dbc, dbr);

            dbc.close();
            super.close(dbc);
            done=true;
            return dbr;

        }
        catch(Exception e){
            // Unlike queryDecod, the original exception is attached as the cause of the
            // SQLException.
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una queryKey()  ",
                    e);
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){
                    LOG.debug(e1);
                }
            }
        }
    }

    //*********************************************************************
    //	QUERYDECOD2
    //	Legge il presidio indicato in input tramite il solo codice presidio.
    //*********************************************************************
    public ISASRecord queryDecod2(myLogin mylogin, Hashtable params) throws SQLException
    {
        boolean done=false;
        ISASConnection dbc = null;

        try{
            dbc = super.logIn(mylogin);
            // Region and authority are not part of this filter, unlike queryDecod and queryKey;
            // only codpres selects the row.
            String myselect = "Select * from presidi "+
                    "where codpres='"+ duplicateChar((String) params.get("codpres"), "'")+"'";
            ISASRecord dbr = dbc.readRecord(myselect);
            LOG.debug("QueryDecod Presidi "+myselect);
            dbc.close();
            super.close(dbc);
            done=true;
            return dbr;

        }
        catch(Exception e){
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una queryKey()  ");
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){
                    LOG.debug(e1);
                }
            }
        }
    }


    //*********************************************************************
    //	Raddoppia ogni occorrenza di 'ch' nella stringa 'text'
    //*********************************************************************
    public String duplicateChar( String text , String ch)
    {
        // A null text or null ch skips the loop and text is returned as it came in.
        if( (text != null) && (ch != null) )
        {
            String mys = new String(text);
            int p = 0;

            // Each pass finds the next occurrence at or after p and inserts a second copy of ch in
            // front of it.
            for(;;)
            {
                int q = mys.indexOf(ch, p);

                if(q < 0)
                    break;

                StringBuffer sb = new StringBuffer(mys);
                StringBuffer sb1 = sb.insert(q, ch);
                mys = sb1.toString();
                // p moves past both copies so the same occurrence is not doubled again: for O'Neil
                // with ch ', q is 1, the string becomes O''Neil and p becomes 3, where no further
                // quote is found.
                p = q + ch.length() + 1;
            }

            return mys;
        }

        return text;
    }

    //*********************************************************************
    //	QUERY
    //  Questo metodo serve per leggere tutti i presidi
    //*********************************************************************
    public Vector query(myLogin mylogin, Hashtable params) throws SQLException
    {
        boolean done = false;
        ISASConnection dbc = null;
        ISASRecord dbr = null;
        ISASCursor dbcur = null;
        String myselect = "";
        String codreg = "";
        String scr = " ";
        String codazsan="";
        String codzon="";

        try{
            codzon = (String)params.get("codzon");
            dbc = super.logIn(mylogin);

           //Prelevo i dati dalla tabella CONF
            myselect = "Select conf_key, conf_txt from conf where conf_kproc ='SINS' and (conf_key ='codice_regione' or conf_key ='codice_usl')";
            dbcur = dbc.startCursor(myselect);

            // Unlike queryKey and queryPaginate, this method always takes region and authority
            // from conf, ignores any codreg or codazsan in params and does not write them back.
            for (int i = 0; i < 2; i++ ){
                dbcur.next();
                dbr = dbcur.getRecord();
                if(dbr.get("conf_key").equals("codice_regione"))
                    codreg = (String)dbr.get("conf_txt");
                else if(dbr.get("conf_key").equals("codice_usl"))
                    codazsan = (String)dbr.get("conf_txt");
            }

            dbcur.close();
            myselect = "Select * from presidi where ";
            String lan = Integer.toString(dbc.getUserProfile().getGid().intValue());
            scr = (String)params.get("despres");

           // The prefix filter is skipped only for null or a single space; an empty string still
           // adds despres like '%', which matches every non-null despres, while SAN gives despres
           // like 'SAN%'.
           if(scr != null && !scr.equals(" "))
            {
                scr = duplicateChar( scr, "'");
                // The trailing and joins this filter to the region condition appended next, so the
                // WHERE clause stays well formed whether or not the prefix is present.
                myselect = myselect+" despres like '"+scr+"%' and";
            }

            myselect = myselect + " codreg = '"+ duplicateChar(codreg, "'") +"' and codazsan = '" + duplicateChar(codazsan, "'") +"'";

            if( (codzon != null) && (!codzon.trim().equals("")) )
            {
                myselect = myselect + " and codzon = '" + duplicateChar(codzon, "'") + "'";
            }

            LOG.debug("query GridPresidi: "+ myselect);
            dbcur = dbc.startCursor(myselect);
            // getAllRecord loads every matching row into the returned Vector at once; no ORDER BY
            // is given, so row order is left to the database.
            Vector vdbr = dbcur.getAllRecord();

            // The cursor is closed before the connection it belongs to.
            dbcur.close();
            dbc.close();
            super.close(dbc);
            done=true;
            return vdbr;

        }
        catch(Exception e){
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una query()  ");
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){LOG.debug(e1);}
            }
        }
    }

    //*********************************************************************
    //	QUERY
    //  Questo metodo serve per leggere una pagina di presidi
    //*********************************************************************
    public Vector queryPaginate(myLogin mylogin, Hashtable params) throws SQLException
    {
        LOG.debug("PresidiEJB - queryPaginate() - H == "+params.toString());

        boolean done = false;
        ISASConnection dbc = null;
        ISASRecord dbr = null;
        ISASCursor dbcur = null;
        String myselect = "";
        String codreg = "";
        String scr = " ";
        String codazsan="";
        String codzon="";

        try{
            dbc = super.logIn(mylogin);
            codzon = (String)params.get("codzon");

            // Conf is read when either key is missing or equals the empty string; otherwise both
            // values are turned into text with toString. Unlike queryKey, the fetched codes stay
            // local and params is not changed.
            if( !params.containsKey("codreg") || params.get("codreg").equals("") ||
                    !params.containsKey("codazsan") || params.get("codazsan").equals("") ){
                //Prelevo i dati dalla tabella CONF
                myselect = " Select conf_key, conf_txt from conf where conf_kproc ='SINS' and (conf_key ='codice_regione' or conf_key ='codice_usl')";
                dbcur = dbc.startCursor(myselect);

                for (int i = 0; i < 2; i++ ){
                    dbcur.next();
                    dbr = dbcur.getRecord();
                    if(dbr.get("conf_key").equals("codice_regione"))
                        codreg = (String)dbr.get("conf_txt");
                    else
                    if(dbr.get("conf_key").equals("codice_usl"))
                        codazsan = (String)dbr.get("conf_txt");
                }

                dbcur.close();
            }else{ //gia' contenuti
                codreg = params.get("codreg").toString();
                codazsan = params.get("codazsan").toString();
            }

            myselect = " Select * from presidi where ";
            scr = (String)params.get("despres");

            if(scr != null && !scr.equals(" "))
            {
                scr = duplicateChar( scr, "'");
                myselect = myselect+" despres like '"+scr+"%' and";
            }

            myselect = myselect + " codreg = '"+ duplicateChar(codreg, "'") +"' and codazsan = '" + duplicateChar(codazsan, "'") +"'";

            if( (codzon != null) && (!codzon.trim().equals("")) )
            {
                myselect = myselect + " and codzon = '" + duplicateChar(codzon, "'") + "'";
            }
            LOG.debug("PresidiEJB - queryPaginate(): "+ myselect);
            dbcur = dbc.startCursor(myselect);

            // start and stop must be present as numeric strings; a missing or non-numeric value
            // makes parseInt throw, which is reported as an SQLException carrying the exception
            // text. The bounds are handed to the cursor's paginate as they are.
            int start = Integer.parseInt((String)params.get("start"));
            int stop = Integer.parseInt((String)params.get("stop"));
            Vector vdbr = dbcur.paginate(start, stop);

            dbcur.close();
            dbc.close();
            super.close(dbc);
            done=true;
            return vdbr;

        }catch(Exception e){
            LOG.debug("PresidiEJB - queryPaginate() ERRORE - "+ e);
            // Here the message includes the text of the caught exception, unlike query, which uses
            // a fixed message.
            throw new SQLException ("PresidiEJB - queryPaginate() ERRORE - "+ e);
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e){
                    LOG.debug("PresidiEJB - queryPaginate() ERRORE - "+ e);
                }
            }
        }
    }


    //*********************************************************************
    //	INSERIMENTO
    //	Questo metodo serve per inserire un presidio 
    //*********************************************************************
    public ISASRecord insert(myLogin mylogin, Hashtable params)
            throws 	DBRecordChangedException,
            ISASPermissionDeniedException,
            SQLException
    {
        boolean done=false;
        String codreg=null;
        String codazsan=null;
        String codpres=null;

        //preparo stringa clausola where
        ISASConnection dbc=null;
        // The key fields are read before logIn, so a non-String value fails with the missing-key
        // message without opening a connection; an absent key is not caught here and simply yields
        // null.
        try{
            codreg=(String) params.get("codreg");
            codazsan=(String) params.get("codazsan");
            codpres=(String) params.get("codpres");

        } catch(Exception e) {
            LOG.debug(e);
            throw new SQLException ("Errore: manca la chiave primaria");
        }

        try{
            dbc = super.logIn(mylogin);
            ISASRecord dbr = dbc.newRecord("presidi");

            // Every entry of params becomes a field of the new record under the same name, key
            // fields included.
            Enumeration n = params.keys();
            while(n.hasMoreElements()) {
                String e=(String) n.nextElement();
                dbr.put(e,params.get(e));
            }

            dbc.writeRecord(dbr);
            String myselect="Select * from presidi where codreg='"+ duplicateChar(codreg, "'")+ "' and "+
                    "codazsan='"+ duplicateChar(codazsan, "'")+ "' and "+
                    "codpres='"+ duplicateChar(codpres, "'")+"'";

            // After the write, the row is read back by its three-part key, so the caller receives
            // the record as stored rather than the one built here.
            dbr = dbc.readRecord(myselect);
            dbc.close();
            super.close(dbc);
            done=true;
            return dbr;

        }
        catch(DBRecordChangedException e){
            // These two exception types are rethrown unchanged so callers receive them as they
            // are, while any other exception is wrapped in an SQLException with its text.
            LOG.debug(e);
            throw e;
        }
        catch(ISASPermissionDeniedException e){
            LOG.debug(e);
            throw e;
        }
        catch(Exception e){
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una insert() - "+e);
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e){LOG.debug(e);}
            }
        }
    }

    //*********************************************************************
    //	UPDATE
    //	Questo metodo serve per modificare un presidio 
    //*********************************************************************
    public ISASRecord update(myLogin mylogin,ISASRecord dbr)
            throws	DBRecordChangedException,
            ISASPermissionDeniedException,
            SQLException
    {
        boolean done=false;
        String codreg=null;
        String codazsan=null;
        String codpres=null;

        ISASConnection dbc=null;
        //preparo stringa clausola where
        try{
            // The key is taken from the record before it is written, and the same values are used
            // to read the row back afterwards; a non-String key field fails here before any
            // connection is opened.
            codreg=(String) dbr.get("codreg");
            codazsan=(String) dbr.get("codazsan");
            codpres=(String) dbr.get("codpres");

        } catch(Exception e) {
            LOG.debug(e);
            throw new SQLException ("Errore: manca la chiave primaria");
        }

        try{
            dbc = super.logIn(mylogin);

            // The caller's record is written as given; the parameter is then reassigned to the
            // freshly read row, which is what the caller gets back.
            dbc.writeRecord(dbr);
            String myselect="Select * from presidi where codreg='"+ duplicateChar(codreg, "'")+ "' and "+
                    "codazsan='"+ duplicateChar(codazsan, "'")+ "' and "+
                    "codpres='"+ duplicateChar(codpres, "'")+"'";

            dbr = dbc.readRecord(myselect);
            dbc.close();
            super.close(dbc);
            done=true;
            return dbr;

        }
        catch(DBRecordChangedException e){
            LOG.debug(e);
            throw e;
        }
        catch(ISASPermissionDeniedException e){
            LOG.debug(e);
            throw e;
        }
        catch(Exception e){
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una update() - "+e);
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e){LOG.debug(e);}
            }
        }
    }

    //*********************************************************************
    //	DELETE
    //	Questo metodo serve per cancellare il record passato in input
    //*********************************************************************
    public void delete(myLogin mylogin,ISASRecord dbr)
            throws 	DBRecordChangedException,
            ISASPermissionDeniedException,
            SQLException
    {
        boolean done=false;

        ISASConnection dbc=null;
        try{
            dbc = super.logIn(mylogin);

            // The record passed in is deleted as it is; nothing is returned, and the same three
            // exception paths as update apply.
            dbc.deleteRecord(dbr);
            dbc.close();
            super.close(dbc);
            done=true;
        }
        catch(DBRecordChangedException e){
            LOG.debug(e);
            throw e;
        }
        catch(ISASPermissionDeniedException e){
            LOG.debug(e);
            throw e;
        }
        catch(Exception e){
            LOG.debug(e);
            throw new SQLException ("Errore eseguendo una delete() - "+e);
        }
        finally{
            if(!done){
                try{
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e){LOG.debug(e);}
            }
        }
    }


    //*********************************************************************
    //  QUERY
    //  Questo metodo serve per leggere i presidi dello stesso distretto
    //  del presidio indicato, per creare una combo
    //*********************************************************************
    public Vector queryComboxDistrettiDaPresidi(myLogin mylogin, Hashtable params) throws SQLException
    {
        LOG.debug("PresidiEJB.queryComboxDistrettiDaPresidi");
        ServerUtility su = new ServerUtility();
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        boolean done = false;
        String scr = "";
        String codpres = (String) params.get("codpres");
        Vector vdbr = new Vector();

        try{
            dbc = super.logIn(mylogin);

            // The subquery finds the district of the given codpres and the outer query returns
            // every presidio in that district ordered by despres; a presidio whose coddistr is
            // null matches nothing, since IN never matches null.
            String myselect = " SELECT * FROM presidi"	 +
                    " \tWHERE  coddistr in (select coddistr from presidi where codpres = '"+duplicateChar(codpres, "'")+"' ) "	+
                    " ORDER BY despres" ;

            LOG.debug("PresidiEJB.queryComboxDistrettiDaPresidi: myselect=["+ myselect+"]");

            dbcur = dbc.startCursor(myselect);
            vdbr = dbcur.getAllRecord();

            dbcur.close();

            // A placeholder with codpres TUTTO and despres TUTTI is put first unless senzaTutti is
            // S after trimming; it comes from newRecord and is never written to the database.
            String senzaVoce_tutti = (String)params.get("senzaTutti");
            if( senzaVoce_tutti == null || !senzaVoce_tutti.trim().equals("S") )
            {
                ISASRecord dbr = dbc.newRecord("presidi");
                dbr.put("codpres", "TUTTO" );
                dbr.put("despres", "TUTTI");
                vdbr.insertElementAt(dbr, 0);
            }


            dbc.close();
            super.close(dbc);
            done = true;
            return vdbr;

        }
        catch(Exception e){
            LOG.debug("PresidiEJB.queryComboxDistrettiDaPresidi - Eccezione= "+e);
            throw new SQLException ("PresidiEJB: Errore eseguendo una query()  ");
        }
        finally{
            if(!done){
                try{
                    // dbcur is checked for null because the failure may have come before any
                    // cursor was opened; errors raised here are logged and not rethrown.
                    if(dbcur!= null) dbcur.close();
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){LOG.debug("PresidiEJB.queryComboxDistretti - Eccezione nella chiusura della connessione= "+e1);}
            }
        }
    }

    //*********************************************************************
    //  QUERY
    //  Questo metodo serve per leggere N presidi per creare
    //  una combo di tipo distretti
    //*********************************************************************
    public Vector queryComboxDistretti(myLogin mylogin, Hashtable params) throws SQLException
    {
        LOG.debug("PresidiEJB.queryComboxDistretti");
        ServerUtility su = new ServerUtility();
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        boolean done = false;
        String scr = "";
        String cod_distr = (String) params.get("cod_distr");
        Vector vdbr = new Vector();

        try{
            dbc = super.logIn(mylogin);

            // No query runs when cod_distr is null, blank or TUTTO, so the result is just the
            // TUTTI placeholder, or an empty Vector when senzaTutti is S.
            if( (cod_distr != null) &&  !cod_distr.trim().equals("") && !cod_distr.trim().equals("TUTTO") )
            {

                String myselect = "SELECT codpres, despres FROM presidi";

                // The district condition is built with ServerUtility.addWhere starting from the
                // empty scr; the resulting text becomes the WHERE clause below.
                scr = su.addWhere( scr, 1, "coddistr", 2, cod_distr);

                // con tipopres "0" vengono compresi anche i presidi senza tipo
                if( params.containsKey( "tipopres" ) && ((String)params.get("tipopres"))!= null  )
                {
                    // With tipopres 0 the condition is written by hand so rows whose tipopres is
                    // null are included too; any other value goes through addWhere like the
                    // district.
                    if( ((String)params.get("tipopres")).equals("0") )
                    {
                        // and is added only when scr already holds the district condition.
                        if( !scr.trim().equals("") )
                            scr += " and ";

                        scr += " ( tipopres is null or tipopres='0')";
                    }
                    else
                        scr = su.addWhere( scr, 1, "tipopres", 2, (String)params.get("tipopres") );
                }

                if(!scr.trim().equals("")) myselect += " WHERE ";

                myselect = myselect + scr + " ORDER BY despres";

                LOG.debug("PresidiEJB.queryComboxDistretti: myselect=["+ myselect+"]");

                // Only codpres and despres are selected, ordered by despres, which is all each
                // combo entry uses.
                dbcur = dbc.startCursor(myselect);
                vdbr = dbcur.getAllRecord();

                dbcur.close();
            }

            String senzaVoce_tutti = (String)params.get("senzaTutti");
            if( senzaVoce_tutti == null || !senzaVoce_tutti.trim().equals("S") )
            {
                ISASRecord dbr = dbc.newRecord("presidi");
                dbr.put("codpres", "TUTTO" );
                dbr.put("despres", "TUTTI");
                vdbr.insertElementAt(dbr, 0);
            }


            dbc.close();
            super.close(dbc);
            done = true;
            return vdbr;

        }
        catch(Exception e){
            LOG.debug("PresidiEJB.queryComboxDistretti - Eccezione= "+e);
            throw new SQLException ("PresidiEJB: Errore eseguendo una query()  ");
        }
        finally{
            if(!done){
                try{
                    if(dbcur!= null) dbcur.close();
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){LOG.debug("PresidiEJB.queryComboxDistretti - Eccezione nella chiusura della connessione= "+e1);}
            }
        }
    }

    //*********************************************************************
    //  QUERY
    //  Questo metodo serve per leggere N presidi per creare
    //  una combo di tipo distretti, con la voce "nessuna divisione"
    //*********************************************************************
    public Vector queryComboxDistretti_NesDiv(myLogin mylogin, Hashtable params) throws SQLException
    {
        ServerUtility su = new ServerUtility();
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        boolean done = false;
        String scr = "";
        String cod_distr = (String) params.get("cod_distr");
        Vector vdbr = new Vector();

        try{
            dbc = super.logIn(mylogin);

            // NESDIV is handled like TUTTO: either value, or a null or blank code, skips the query
            // and leaves only the two placeholders.
            if( (cod_distr != null) &&  !cod_distr.trim().equals("") && !cod_distr.trim().equals("TUTTO") && !cod_distr.trim().equals("NESDIV") )
            {

                String myselect = "SELECT codpres, despres FROM presidi";

                scr = su.addWhere( scr, 1, "coddistr", 2, cod_distr);

                // con tipopres "0" vengono compresi anche i presidi senza tipo
                if( params.containsKey( "tipopres" ) && ((String)params.get("tipopres"))!= null  )
                {
                    if( ((String)params.get("tipopres")).equals("0") )
                    {
                        if( !scr.trim().equals("") )
                            scr += " and ";

                        scr += " ( tipopres is null or tipopres='0')";
                    }
                    else
                        scr = su.addWhere( scr, 1, "tipopres", 2, (String)params.get("tipopres") );
                }

                if(!scr.trim().equals("")) myselect += " WHERE ";

                myselect = myselect + scr + " ORDER BY despres";

                dbcur = dbc.startCursor(myselect);
                vdbr = dbcur.getAllRecord();

                dbcur.close();
            }
            // Both placeholders are always added, with no senzaTutti option; each goes in at index
            // 0, so NESDIV is inserted first and TUTTO then pushes it down, giving TUTTO, NESDIV
            // and then the query rows.
            ISASRecord dbr = dbc.newRecord("presidi");
            dbr.put("codpres", "NESDIV" );
            dbr.put("despres", "NESSUNA DIVISIONE");
            vdbr.insertElementAt(dbr, 0);
            dbr = dbc.newRecord("presidi");
            dbr.put("codpres", "TUTTO" );
            dbr.put("despres", "TUTTI");
            vdbr.insertElementAt(dbr, 0);


            dbc.close();
            super.close(dbc);
            done = true;
            return vdbr;

        }
        catch(Exception e){
            LOG.debug("PresidiEJB.queryComboxDistretti_NesDiv - Eccezione= "+e);
            throw new SQLException ("PresidiEJB: Errore eseguendo una queryComboDistretti_NesDiv()  ");
        }
        finally{
            if(!done){
                try{
                    if(dbcur!= null) dbcur.close();
                    dbc.close();
                    super.close(dbc);
                }catch (Exception e1){LOG.debug("PresidiEJB.queryComboxDistretti_NesDiv - Eccezione nella chiusura della connessione= "+e1);}
            }
        }
    }



    //	******************************************************************************************************************************************************************************
    //	FUNZIONE PER trovare la DESCRIZIONE della zona del presidio
    //	******************************************************************************************************************************************************************************

    public ISASRecord DecodificaZona(ISASConnection dbc, ISASRecord dbr) throws Exception {

        boolean done=false;

        try{
            String w_codice ="";
            String w_select = "";
            ISASRecord w_dbr = null;

            // A null record is returned as null with no lookup, which lets queryKey chain this
            // after a read that found nothing.
            if (dbr != null) {
                Hashtable h1 = dbr.getHashtable();

                String zona = "";

                // The zone is looked up only for a non-empty codzon; a codzon that is not a String
                // makes the cast fail, which is reported as an SQLException.
                if( (h1.get("codzon") != null) && !((String)h1.get("codzon")).equals("") ){
                    w_codice = (String)h1.get("codzon");

                    w_select = "SELECT codice_zona, descrizione_zona FROM zone WHERE codice_zona= '" + duplicateChar(w_codice, "'") + "'";
                    w_dbr =  dbc.readRecord(w_select);

                    if( (w_dbr!=null) && (w_dbr.get("descrizione_zona")!=null) )
                        zona = (String)w_dbr.get("descrizione_zona");
                }
                // descrizione_zona is set on every non-null record, to the empty string when
                // codzon is empty or the zone row or its description is missing, so readers need
                // no null check.
                dbr.put("descrizione_zona", zona ) ;
            }
            return dbr;
        }
        catch(Exception e){
            // The cause is attached here, whereas DecodificaComune and DecodificaDistretto pass
            // only the message text.
            throw new SQLException ("Errore eseguendo una PresidiEJB.DecodificaZona() - "+e ,e);
        }
    }

    //	******************************************************************************************************************************************************************************
    //	FUNZIONE PER trovare la DESCRIZIONE del COMUNE del presidio
    //	******************************************************************************************************************************************************************************

    public ISASRecord DecodificaComune(ISASConnection dbc, ISASRecord dbr) throws Exception {

        boolean done=false;

        try{
            String w_codice ="";
            String w_select = "";
            ISASRecord w_dbr = null;

            if (dbr != null) {
                Hashtable h1 = dbr.getHashtable();

                String comune = "";

                // Same pattern as DecodificaZona, keyed on codcom against comuni.codice; the whole
                // comuni row is read but only descrizione is used.
                if( (h1.get("codcom") != null) && !((String)h1.get("codcom")).equals("") ){
                    w_codice = (String)h1.get("codcom");

                    w_select = "SELECT * FROM comuni WHERE codice= '" + duplicateChar(w_codice, "'") + "'";
                    w_dbr =  dbc.readRecord(w_select);

                    if( (w_dbr!=null) && (w_dbr.get("descrizione")!=null) )
                        comune = (String)w_dbr.get("descrizione");
                }
                // The description is stored on the presidio record under the name descrizione,
                // empty when codcom is blank or no comune matches.
                dbr.put("descrizione", comune ) ;
            }
            return dbr;
        }
        catch(Exception e){
            throw new SQLException ("Errore eseguendo una PresidiEJB.DecodificaComune() - "+e);
        }
    }

    //	******************************************************************************************************************************************************************************
    //	FUNZIONE PER trovare la DESCRIZIONE del DISTRETTO del presidio
    //	******************************************************************************************************************************************************************************

    public ISASRecord DecodificaDistretto(ISASConnection dbc, ISASRecord dbr) throws Exception {

        boolean done=false;

        try{
            String w_codice ="";
            String w_select = "";
            ISASRecord w_dbr = null;

            if (dbr != null) {
                Hashtable h1 = dbr.getHashtable();

                String distretto = "";

                // Looks up distretti by cod_distr using the presidio's coddistr and stores
                // des_distr, empty when the code is blank or not found.
                if( (h1.get("coddistr") != null) && !((String)h1.get("coddistr")).equals("") ){
                    w_codice = (String)h1.get("coddistr");

                    w_select = "SELECT * FROM distretti WHERE cod_distr= '" + duplicateChar(w_codice, "'") + "'";
                    w_dbr =  dbc.readRecord(w_select);

                    if( (w_dbr!=null) && (w_dbr.get("des_distr")!=null) )
                        distretto = (String)w_dbr.get("des_distr");
                }
                dbr.put("des_distr", distretto) ;
            }
            return dbr;
        }
        catch(Exception e){
            throw new SQLException ("Errore eseguendo una PresidiEJB.DecodificaComune() - "+e);
        }
    }


    //	******************************************************************************************************************************************************************************
    //	recuperaDescrizionePresidio restituisce la descrizione del codice del presidio passato in input
    //	******************************************************************************************************************************************************************************
    public String recuperaDescrizionePresidio(ISASConnection dbc, String codPresidio,
                                              String codReg,
                                              String codAzSan){

        String punto = ver + "recuperaDescrizionePresidio ";
        String descrizionePresidio = "";
        //inizia il core
        String query = "SELECT * FROM presidi"+
                " WHERE codreg = '" + duplicateChar(codReg, "'") + "'" +
                " AND codazsan = '" + duplicateChar(codAzSan, "'") + "'" + 
                " AND codpres = '" + duplicateChar(codPresidio, "'") + "' ";
        LOG.trace(punto + " query>>" + query);
        // Any failure is logged with the query and swallowed, so on error the method returns the
        // empty string it started with instead of throwing.
        try{
            ISASRecord dbrPresidi = dbc.readRecord(query);
            descrizionePresidio = ISASUtil.getValoreStringa(dbrPresidi, "despres");
        } catch(Exception e){
            LOG.error(punto + " Errore nel decodificare un presidio con query" + query, e);
        }
        return descrizionePresidio;
    }
}
