/*
 * Searches, reads and writes people in the fassi and cartella tables, and falls back to the
 * anagrafe comunale or an external InterrogazioneAnagrafica service. The data-access methods log
 * in through the superclass and build SQL by concatenating request values, with apostrophes
 * doubled by duplicateChar. They read or write ISASRecord objects and log out in a finally block.
 * queryPaginate chooses the data source from the tipo key, takes its query text from
 * costruisciSelect, then adds decoded descriptions to each row of the page. insert_cartella builds
 * a cartella, a progetto and an anagra_c row from a fassi row or a comunale entry, all inside one
 * transaction.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.comuni_nascita.ComuniNascita;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.fassi.InterrogazioneAnagrafica;
import it.pisa.seldelor.fassi.InterrogazioneAnagraficaFactory;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.anagcom.getAnagComunale;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.utilProcedure.ManagerAnagrafica;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Each public data method opens its own ISASConnection with super.logIn and releases it in
 * finally, so no connection is shared between calls. Only ndf is kept in the instance.
 */
public class FassiEJB extends it.seldelor.app.common.connection.GenericConnectionEJB {
    
    // formattazione numerica e delle date
    NumberDateFormat ndf = new NumberDateFormat();

    /**
     * Reads the single fassi row whose afisc equals h's afisc value. Callers treat a null result
     * as not found.
     */
    public ISASRecord queryKey(myLogin mylogin, Hashtable h)
            throws java.sql.SQLException {
        ISASConnection dbc = null;
        try {
            dbc = super.logIn(mylogin);
            // The value is quoted, and apostrophes are doubled first so a surname-like value such
            // as D'Amico stays inside the literal.
            String myselect = "Select * from fassi where afisc='"
                    + duplicateChar((String) h.get("afisc"), "\'") + "'";
            ISASRecord dbr = (ISASRecord) dbc.readRecord(myselect);
            return dbr;
        } catch (Exception e) {
            e.printStackTrace();
            throw super.newEjbException("Errore eseguendo una queryKey()  ", e);
        }
        finally 
        {
            // Runs on both success and failure, so the connection obtained by logIn is released
            // whatever path the try block takes.
            super.logout_nothrow ("FassiEJB.queryKey", dbc);
        }
    }

    /**
     * Looks up an existing cartella. When h carries a usable ritorno code it searches by cod_reg
     * alone; otherwise it matches cognome, nome, data_nasc, cod_com_nasc and cod_fisc together.
     */
    public ISASRecord query_aggiorna(myLogin mylogin, Hashtable h)
            throws SQLException {
        ISASConnection dbc = null;
        try {
            dbc = super.logIn(mylogin);
            //controllo su cartella
            String myselect = "SELECT * FROM cartella WHERE ";
            // A ritorno counts as usable only if it is non-null, non-empty, not "0" and does not
            // start with "0000". For example, "0000123" falls through to the five-field match.
            if (h.get("ritorno") != null
                    && !((String) h.get("ritorno")).equals("")
                    && !((String) h.get("ritorno")).startsWith("0000")
                    && !((String) h.get("ritorno")).equals("0")) {
                myselect += "cod_reg='" + duplicateChar((String) h.get("ritorno"), "\'") + "'";
            } else {
                // duplicazione apostrofi
                String scr = (String) h.get("cognome");
                scr = duplicateChar (scr, "\'" );
                myselect += " cognome='" + scr + "'";
                
                // duplicazione apostrofi
                String scr1 = (String) h.get("nome");
                scr1 = duplicateChar (scr1, "\'" );
                myselect += " AND nome='" + scr1 + "'";
                
                String scr2 = (String) h.get("data_nasc");
                // formatDate's result is appended without quotes, so it has to be a complete date
                // literal for the connected database.
                scr2 = formatDate(dbc, scr2);
                myselect += " AND data_nasc=" + scr2;
                
                String scr3 = duplicateChar((String) h.get("cod_com_nasc"), "\'");
                myselect += " AND cod_com_nasc='" + scr3 + "'";
                
                String scr4 = duplicateChar((String) h.get("cod_fisc"), "\'");
                myselect += " AND cod_fisc='" + scr4 + "'";
            }
            LOG.info("QueryKey su Pipp=>" + myselect);
            ISASRecord dbr = (ISASRecord) dbc.readRecord(myselect);
            return dbr;
        } catch (Exception e) {
            e.printStackTrace();
            throw super.newEjbException(
                    "Errore eseguendo una query_aggiorna  ", e);
        }
        finally 
        {
            super.logout_nothrow ("FassiEJB.query_aggiorna", dbc);
        }
    }

    /**
     * Finds a cartella matching all five personal fields, or, when ritorno is usable, any cartella
     * with that cod_reg. The match is returned with its regional code copied into the ritorno key.
     */
    public ISASRecord query_controlloRecord(myLogin mylogin, Hashtable h)
            throws SQLException {
        ISASConnection dbc = null;
        LOG.info("Hash:" + h.toString());
        String datavar = (String) h.get("data_nasc");
        try {
            dbc = super.logIn(mylogin);
            //controllo su cartella
            String myselect = "Select * from cartella where (";
            
            // duplicazione apostrofi
            String scr = (String) h.get("cognome");
            scr = duplicateChar (scr, "\'" );
            myselect += " cognome='" + scr + "'";
            
            // duplicazione apostrofi
            String scr1 = (String) h.get("nome");
            scr1 = duplicateChar (scr1, "\'" );
            myselect += " AND nome='" + scr1 + "'";
            
            String scr2 = datavar;
            scr2 = formatDate(dbc, scr2);
            myselect += " AND data_nasc=" + scr2 ;
            
            String scr3 = duplicateChar((String) h.get("cod_com_nasc"), "\'");
            myselect += " AND cod_com_nasc='" + scr3 + "'";
            
            String scr4 = duplicateChar((String) h.get("cod_fisc"), "\'");
            myselect += " AND cod_fisc='" + scr4 + "')";
            LOG.info(" :" + h.get("ritorno") + "]");
            // The OR clause sits outside the parenthesised five-field group, so either the full
            // personal match or the cod_reg match alone selects a row.
            if (h.get("ritorno") != null
                    && !((String) h.get("ritorno")).equals("")
                    && !((String) h.get("ritorno")).startsWith("0000")
                    && !((String) h.get("ritorno")).equals("0")) {
                myselect += " OR (cod_reg='" + duplicateChar((String) h.get("ritorno"), "\'") + "')";
            }
            LOG.info("MYSELECT:" + myselect + "]");
            ISASRecord dbr = (ISASRecord) dbc.readRecord(myselect);
            // Copies cod_reg into ritorno, or "" when the stored code is null, so the caller
            // always finds ritorno on a non-null result.
            if(dbr != null) {
                if(dbr.get("cod_reg") != null) {
                    dbr.put("ritorno",(String)dbr.get("cod_reg"));
                } else {
                    dbr.put("ritorno","");
                }
            }
            return dbr;
        } catch (Exception e) {
            e.printStackTrace();
            throw super.newEjbException(
                    "Errore eseguendo una query_controlloRecord()  ", e);
        }
        finally 
        {
            super.logout_nothrow ("FassiEJB.query_controlloRecord", dbc);
        }
    }

    /**
     * Returns only the cod_reg and cod_usl columns of the comuni row whose codice is h's codice,
     * or whatever readRecord gives when there is none.
     */
    public ISASRecord query_datiComune(myLogin mylogin, Hashtable h)
            throws SQLException {
        ISASConnection dbc = null;
        try {
            dbc = super.logIn(mylogin);
            String myselect = "SELECT cod_reg,cod_usl FROM comuni WHERE codice='"
                    + duplicateChar((String) h.get("codice"), "\'") + "'";
            LOG.info("query_datiComune su Fassi=>" + myselect);
            ISASRecord dbr = (ISASRecord) dbc.readRecord(myselect);
            return dbr;
        } catch (Exception e) {
            e.printStackTrace();
            throw super.newEjbException(
                    "Errore eseguendo una query:datiComune()  ", e);
        }
        finally 
        {
            super.logout_nothrow ("FassiEJB.query_datiComune", dbc);
        }
    }

    /**
     * Returns s with every occurrence of c doubled, and returns s unchanged when s or c is null.
     * Example with c = "'": "D'Amico" finds the quote at 1, becomes "D''Amico", resumes the search
     * at 3, finds nothing and stops.
     */
    public String duplicateChar(String s, String c) {
        if (s == null) return s;
        if (c == null) return s;
        String mys = new String(s);
        int p = 0, q = 0;
        while (1 == 1) {
            q = mys.indexOf(c,p);
            if (q<0) {
                break;
            }
            StringBuffer sb = new StringBuffer (mys);
            StringBuffer sb1 = sb.insert  (q, c);
            mys = sb1.toString();
            // For a one-character c this moves past both the original and the inserted copy, so
            // the inserted character is never found again and the loop ends.
            p = q + c.length() + 1; 
        }
        return mys;
    }

    /**
     * Lists fassi rows whose cognome and nome start with the given values, ordered by cognome then
     * nome. With both values empty or absent no WHERE clause is added and every row is returned.
     */
    public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
        ISASConnection dbc = null;
        ISASCursor dbcur = null;
        try {
            dbc = super.logIn(mylogin);
            String myselect = "Select * from fassi ";
            String cognome = (String) h.get("cognome");
            if(cognome != null &&!cognome.equals(""))
            {
                // duplicazione apostrofi
                cognome = duplicateChar (cognome, "\'" );
                myselect += "where cognome like '" + cognome + "%'";
            }
            String nome = (String) h.get("nome");
            if(nome != null &&!nome.equals(""))
            {
                // duplicazione apostrofi
                nome = duplicateChar (nome, "\'" );
                // The WHERE keyword goes in front of the first condition that is actually present:
                // nome gets " and " only if a cognome condition already opened the clause.
                myselect += ((cognome != null && !cognome.equals("")) ? " and " : "where ") + "nome like '" + nome + "%' ";
            }
            myselect += " ORDER BY cognome,nome ";
            dbcur = dbc.startCursor(myselect);
            // All matching rows are loaded at once; the cursor is closed in finally before logout.
            Vector vdbr = (Vector) dbcur.getAllRecord();
            return vdbr;
        } catch (Exception e) {
            e.printStackTrace();
            throw super.newEjbException("Errore eseguendo una query()  ", e);
        }
        finally 
        {
            super.close_dbcur_nothrow ("FassiEJB.query", dbcur);
            super.logout_nothrow ("FassiEJB.query", dbc);
        }
    }
    
    /**
     * queryPaginate: effettua una ricerca paginata sulle anagrafiche 
     */
    public Vector queryPaginate(myLogin mylogin, Hashtable h)
			throws Exception 
	{
		// Returns a Vector whose last element is pagination data and whose other elements are the
		// rows of the requested start..stop page. tipo selects the source: "1" means cartella with
		// anagra_c, "2" means fassi (or the external service when one is configured), and "3"
		// means the anagrafe comunale.
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		ISASCursor dbcur = null;

		try
		{
			LOG.info("************ FASSIEJB.queryPaginate - h ricevuta = [" + h.toString() + "] ********");
			String tipo = (String) h.get("tipo");
			String metodo = (String) h.get("metodo");
  	        // A search with metodo "u" and no n_cartella is forced to tipo "2" unless it targets
  	        // the comunale. The change is written back into h, so costruisciSelect and the caller
  	        // see the new tipo.
  	        if (metodo != null && metodo.equals("u")
				&& h.get("n_cartella") == null
				&& !tipo.equals("3") ) 
			{
				tipo = "2";
				h.put("tipo", tipo);
			}

			LOG.info("************ FASSIEJB.queryPaginate - prima di InterrogazAnagr - tipo=[" 
					+ tipo + "] ********");
			// chiamata al servizio esterno di interrogazione anagrafica
			InterrogazioneAnagrafica ia = InterrogazioneAnagraficaFactory.getRealClass();
			
			// When the factory supplies a service, tipo "2" searches go to it directly without any
			// database login. start and stop must parse as integers.
			if ("2".equals((String) h.get("tipo")) && ia != null) 
			{
				LOG.info("************ FASSIEJB.queryPaginate - chiamo ia.getAnagrafiche() ********");
				
				Vector ris = null;
				try 
				{
					ris = ia.getAnagrafiche(
									(String) h.get("nome"),
									(String) h.get("cognome"),
									(String) h.get("codicereg"),
									(String) h.get("afisc"),
									null,
									(String) h.get("metodo"),
									Integer.parseInt((String)h.get("start")),
									Integer.parseInt((String) h.get("stop")));
				} 
				catch (Exception eee) 
				{
					// Any failure from the service, including a bad start or stop number, becomes
					// a CariException, which the outer catch rethrows without wrapping.
					throw new CariException (eee.toString(), eee);
				}
				LOG.info("\n\nEsco da query paginate!!\n\n");
				LOG.info("Ris="+ris);
				return ris;
			}

			dbc = super.logIn(mylogin);

			// The comunale search needs the operator's zona and code in h; recordDaAnagComunale
			// then converts its entries into ISASRecord rows.
			if (tipo.equals("3")) {
				// ricerca sull'anagrafe comunale
				LOG.info("call anagcomunale...."+h.toString());
				String zona=getZona(dbc,(String)h.get("oper"));
				h.put("zona_operatore",zona);
				h.put("cod_operatore",h.get("oper"));
				getAnagComunale anagC=new getAnagComunale();
				Vector v = recordDaAnagComunale(anagC.elencoAssistiti(dbc, h));
				super.logout_nothrow ("FassiEJB.queryPaginate",dbc);
				return v;
			} 
			else //sinssnt+fassi
			{
				String myselect = "";

				LOG.info("La ricerca avviene su: " + tipo);

				String cognome = (String) h.get("cognome");
				String fiscale = (String) h.get("afisc");
				// costruisciSelect reads tipo, metodo, the search fields, anaAttive, anaChiuse and
				// ordinamento from h.
				myselect=costruisciSelect(dbc, h);

				LOG.info("Select su Fassi: " + myselect);
				dbcur = dbc.startCursor(myselect, 200);

				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));

				// paginate yields the rows of the page followed by one paging element, which is
				// why the loop below stops at size() - 1.
				Vector vdbr = dbcur.paginate(start, stop);

				if ( tipo.equals("1") || tipo.equals("2") ) 
				{
				    // Row post-processing applies only to tipo "1" and "2"; other tipo values
				    // return the page as read.
				    for (int i = 0; i < vdbr.size() - 1; i++) 
				    {
				        dbr = (ISASRecord) vdbr.elementAt(i);
				        if (tipo.equals("2")) // l'utente ha scelto i fassi
				        {
				            // già presente su Pipp?
				            String mot = (String)dbr.get("motivo_var");
				            // Rows from the cartella arm of the union carry a real n_cartella,
				            // while rows that exist only in fassi carry 0. The value is
				            // stringified so either numeric type compares as "0".
				            if (!new String(""+dbr.get("n_cartella")).equals("0")) 
				            {
				                // For rows already in cartella the numeric motivo_var becomes a
				                // closing code: "1" gives T, "2" gives D, anything else a blank.
				                if (mot.equals("1"))
				                    dbr.put("mot_chiusura", "T");
				                else if (mot.equals("2"))
				                    dbr.put("mot_chiusura", "D");
				                else
				                    dbr.put("mot_chiusura", " ");
				            } 
				            else 
				            {
				            	// For fassi-only rows motivo_var is rewritten: "2" becomes D, "1"
				            	// becomes T, and any other value becomes D if a data_decesso
				            	// exists or a blank if not.
				            	if (mot.equals("2"))
					                dbr.put("motivo_var", "D");
					            else if (mot.equals("1"))
					                dbr.put("motivo_var", "T");
				            	else {
				            		if(dbr.get("data_decesso")!=null) {
				            			dbr.put("motivo_var", "D");
				            		}else {
				            			dbr.put("motivo_var", " ");
				            		}
				            	}
				            		
				                // mot still holds the original value, so "9" is detected even
				                // though motivo_var was already overwritten. For "9" the row is
				                // reset to "0" with no death date.
				                if (mot.equals("9")) {
				                	dbr.put("motivo_var", "0");
				                	dbr.put("data_decesso",null);
				                }
				                dbr.put("mot_chiusura", " ");
				                // Clearing n_cartella means these rows carry no cartella number to
				                // the caller; mot_chiusura is always blank for them.
				                dbr.put("n_cartella", null);
				            }
				        } 
				        else //pipp + fassi
				        {
				            // For tipo "1" rows the cartella's motivo_chiusura, when present, maps
				            // to T for "1", D for "2" and blank otherwise.
				            if (dbr.get("motivo_chiusura") != null) 
				            {
				                String mot = dbr.get("motivo_chiusura").toString();
				                if (mot.equals("1"))
				                    dbr.put("mot_chiusura", "T");
				                else if (mot.equals("2"))
				                    dbr.put("mot_chiusura", "D");
				                else
				                    dbr.put("mot_chiusura", " ");
				            }
				        }
				        // aggiungo al record le decodifiche dei codici
				        String cod_com = (String)ISASUtil.getObjectField (dbr, "comunenas", 'S');
				        // Adds display descriptions by looking up each code. The birthplace lookup
				        // also receives datans, so every row must carry a non-null datans.
				        dbr.put("descrizione"
				                ,ComuniNascita.getDecodeComuneNascita(dbc, cod_com, dbr.get("datans").toString()));
				        String cittadin = (String)ISASUtil.getObjectField (dbr, "cittadinanza", 'S');
				        dbr.put("descr_cittadinanza"
				                ,ISASUtil.getDecode (dbc, "cittadin", "cd_cittadin", cittadin, "des_cittadin"));
				        LOG.info ("CITTA"+
				                ISASUtil.getDecode (dbc, "cittadin", "cd_cittadin", cittadin, "des_cittadin"));
				        String cod_dom = (String)ISASUtil.getObjectField (dbr, "comune_dom", 'S');
				        dbr.put("desc_domicilio"
				                ,ISASUtil.getDecode (dbc, "comuni", "codice", cod_dom, "descrizione"));
				        String comune_res = (String)ISASUtil.getObjectField (dbr, "comune_res", 'S');
				        dbr.put("desc_residenza"
				                ,ISASUtil.getDecode (dbc, "comuni", "codice", comune_res, "descrizione"));
				        String cod_med = (String)ISASUtil.getObjectField (dbr, "cod_medico", 'S');
				        // The doctor description joins the trimmed surname and first name with a
				        // space, and nvl turns missing parts into empty strings.
				        dbr.put("des_medico"
				                ,ISASUtil.getDecode (dbc, "medici", "mecodi", cod_med, 
				                "nvl(trim(mecogn),'')||' '||nvl(trim(menome),'')", "medico"));
				    }
				} 
				LOG.info("call anagcomunale..???? ."+h.toString()
						+"  vdbr="+vdbr.size());
				// se non trovato sull'anagrafica primaria ricerco sull'anagrafe comunale
				if (vdbr.size() == 1 && 
						( 
								(cognome != null && !cognome.trim().equals("")) 
								|| (fiscale != null && !fiscale.trim().equals( "" )) 
						)
				) {
					// Reached only when the page contains nothing but the paging element and a
					// cognome or fiscal code was supplied. The comunale result then replaces the
					// empty page.
					LOG.info("call anagcomunale...."+h.toString());
					String zona=getZona(dbc,(String)h.get("oper"));
					h.put("zona_operatore",zona);
					h.put("cod_operatore",h.get("oper"));
					getAnagComunale anagC=new getAnagComunale();
					vdbr = recordDaAnagComunale(anagC.elencoAssistiti(dbc, h));
				}

				return vdbr;
			}
		} 
		catch (CariException exx)
		{
			// CariException from the external service passes through unchanged; every other
			// exception is wrapped with its message.
			throw exx;
		}
		catch (Exception e) 
		{
			throw super.newEjbException("Errore eseguendo una queryPaginate(): " 
					+ e.getMessage(), e);
		}
		finally 
		{
			// The cursor is closed before the connection is released, in every exit path including
			// early returns.
			super.close_dbcur_nothrow ("queryPaginate",dbcur);
			super.logout_nothrow ("queryPaginate",dbc);
		}
	}

    /**
     * costruisciSelect: metodo contenente il codice SQL
     * per la select da Pipp/anagri_c
     */
    protected String costruisciSelect(ISASConnection dbc, Hashtable h)
    {
        // Builds the full SELECT for queryPaginate from h. dateNull is a null-date expression from
        // the connection, used to fill date columns that one side of a union lacks so both arms
        // have matching columns.
        String dateNull = dbc.getNullDate();
        String derbyLeftCh = "";
        String derbyRightCh = "";
        String tipoDb = getDbType(dbc);
        LOG.debug("TIPO_DB:"+tipoDb);
        // On a database type starting with "DER", motivo_chiusura is wrapped in char(...) so that
        // it can be concatenated with '' in the union's cartella arm.
        if (tipoDb.startsWith("DER"))
        {
            derbyLeftCh = "char(";
            derbyRightCh = ")";
        }
        String myselect = "";
        
        // criteri per la select sulla cartella
        String myselect_cartella = "";
        
		String tipo = (String) h.get("tipo");
        String metodo = (String) h.get("metodo");
		String cognome = (String)h.get("cognome");

		// metodo controls matching: "u" is exact equality, "i" a prefix LIKE and "c" a contains
		// LIKE. Example: cognome Rossi with metodo "i" gives cognome like 'Rossi%'.
		if (cognome!=null && !cognome.equals("")) 
		{
		    // duplicazione apostrofi
		    cognome = duplicateChar (cognome, "\'" );
			if (metodo!=null && metodo.equals("u"))
			    myselect += " cognome ='" + cognome + "'";
			else if (metodo!=null && metodo.equals("i"))
					myselect += "cognome like '" + cognome + "%'";
			else if (metodo!=null && metodo.equals("c"))
					myselect += "cognome like '%" + cognome + "%'";
		}
		
		String nome = (String)h.get("nome");
		if (nome!=null && !nome.equals("")) 
		{
		    // duplicazione apostrofi
		    nome = duplicateChar (nome, "\'" );
			if (metodo!=null && metodo.equals("u")) 
			{
			    // Each condition is preceded by AND only when an earlier condition is already in
			    // myselect, so the string never starts with AND.
			    if (myselect.equals(""))
			        myselect += " nome ='" + nome + "'";
			    else
			        myselect += " AND nome ='" + nome + "'";
			}
			else if (metodo!=null && metodo.equals("i")) 
			{
			    if (myselect.equals(""))
			        myselect += " nome like '" + nome + "%'";
			    else
			        myselect += " AND nome like '" + nome + "%'";
			}
			else if (metodo!=null && metodo.equals("c")) 
			{
			    if (myselect.equals(""))
			        myselect += " nome like '%" + nome + "%'";
			    else
			        myselect += " AND nome like '%" + nome + "%'";
			}

		}

		// costruisco criteri per select della cartella
		myselect_cartella = myselect;
		
		// myselect_cartella starts as a copy of the name conditions, which use the same column
		// names in both tables. From here on it gets the cartella column names and is used only in
		// the union branch.
		String data = (String)h.get("datans");
		if (data!=null && !data.equals("")) {
		    // For tipo "2" the date filters fassi's datans column; for other types it filters
		    // cartella's data_nasc.
		    if (tipo.equals("2"))
		        data = " datans = " + formatDate(dbc, data);
		    else
		        data = " data_nasc = " + formatDate(dbc, data);
		    
		    if (tipo.equals("2")) {
			    if (!myselect_cartella.equals(""))
			        myselect_cartella += " AND data_nasc =" + formatDate(dbc,(String) h.get("datans"));			    
			    else
			        myselect_cartella += "data_nasc =" + formatDate(dbc,(String) h.get("datans"));	
		    }
			if (!myselect.equals(""))
				myselect += " AND "+ data;
			else
				myselect+=data;
		}
		
		String fiscale = (String) h.get("afisc");
		if (fiscale != null && !fiscale.equals("")) 
		{			
		    // With tipo "2" the filter targets fassi's afisc and also adds cod_fisc to the
		    // cartella criteria; other types filter c.cod_fisc in the cartella join.
		    if (metodo != null && metodo.equals("u")) 
		    {
		    	if (tipo.equals("2")) 
		    	{
		    		fiscale = " afisc ='" + duplicateChar(fiscale, "\'") + "'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_fisc='" + duplicateChar((String)h.get("afisc"), "\'") + "'";
				    else
				        myselect_cartella += "cod_fisc='" + duplicateChar((String)h.get("afisc"), "\'") + "'";
		    	}
		    	else
		    		fiscale = " c.cod_fisc ='" + duplicateChar(fiscale, "\'") + "'";
		    }
		    else if (metodo != null && metodo.equals("i")) 
		    {
		    	if (tipo.equals("2")) 
		    	{
		    		fiscale = " afisc like '" + duplicateChar(fiscale, "\'") + "%'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_fisc like '" + fiscale + "%'";
				    else
				        myselect_cartella += "cod_fisc like '" + fiscale + "%'";
		    	}
		    	else
		    		fiscale = " c.cod_fisc like '" + duplicateChar(fiscale, "\'") + "%'";
		    }
		    else if (metodo != null && metodo.equals("c")) 
		    {
		    	if (tipo.equals("2")) 
		    	{
		    		fiscale = " afisc like '%" + duplicateChar(fiscale, "\'") + "%'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_fisc like '%" + fiscale + "%'";
				    else
				        myselect_cartella += "cod_fisc like '%" + fiscale + "%'";
		    	}
		    	else
		    		fiscale = " c.cod_fisc like '%" + duplicateChar(fiscale, "\'") + "%'";	
		    }
			if (!myselect.equals(""))
				myselect += " AND "+ fiscale;
			else
				myselect+=fiscale;
		}
		
		String codice = (String) h.get("codicereg");		
		if (codice != null && !codice.equals("")) 
		{			
		    // Same pattern for the regional code: fassi's codicereg for tipo "2", otherwise
		    // c.cod_reg, with cod_reg mirrored into the cartella criteria.
		    if (metodo != null && metodo.equals("u")) 
		    {
		        if (tipo.equals("2")) 
		        {
		        	codice = " codicereg ='" + duplicateChar(codice, "\'") + "'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_reg ='" + duplicateChar((String)h.get("codicereg"), "\'") + "'";
				    else
				        myselect_cartella += " cod_reg = '" + duplicateChar((String)h.get("codicereg"), "\'") + "'";
		        }
		        else
		        	codice = " c.cod_reg ='" + duplicateChar(codice, "\'") + "'";
		    }
		    else if (metodo != null && metodo.equals("i")) 
		    {
		        if (tipo.equals("2")) 
		        {
        		    codice = "codicereg like '" + duplicateChar(codice, "\'") + "%'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_reg like '" + duplicateChar((String)h.get("codicereg"), "\'") + "%'";
				    else
				        myselect_cartella += "cod_reg like '" + duplicateChar((String)h.get("codicereg"), "\'") + "%'";
		        }
		        else
        		    codice = "c.cod_reg like '" + duplicateChar(codice, "\'") + "%'";
		    }
		    else if (metodo != null && metodo.equals("c")) 
		    {
		        if (tipo.equals("2")) 
		        {
        		    codice = "codicereg like '%" + duplicateChar(codice, "\'") + "%'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_reg like '%" + duplicateChar((String)h.get("codicereg"), "\'") + "%'";
				    else
				        myselect_cartella += "cod_reg like '%" + duplicateChar((String)h.get("codicereg"), "\'") + "%'";
		        }
		        else
        		    codice = "c.cod_reg like '%" + duplicateChar(codice, "\'") + "%'";	
		    }
			if (!myselect.equals(""))
				myselect += " AND " + codice;
			else
				myselect += codice;
		}
		
		String codComNascita = (String) h.get("comunenas");		
		if (codComNascita != null && !codComNascita.equals("")) 
		{		    
		    // For metodo "u" the birthplace filter uses comunenas on fassi with tipo "2" and
		    // cod_com_nasc otherwise. The same split applies to sesso below.
		    if (metodo != null && metodo.equals("u")) 
		    {
		        if (tipo.equals("2")) 
		        {
		        	codComNascita = " comunenas ='" + duplicateChar(codComNascita, "\'") + "'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND cod_com_nasc = '" + duplicateChar((String)h.get("comunenas"), "\'") + "'";
				    else
				        myselect_cartella += " cod_com_nasc = '" + duplicateChar((String)h.get("comunenas"), "\'") + "'";
		        }
		        else
		        	codComNascita = " cod_com_nasc = '" + duplicateChar(codComNascita, "\'") + "'";
		    }		
		    
			if (!myselect.equals(""))
				myselect += " AND " + codComNascita;
			else
				myselect += codComNascita;
		}
		
		String sesso = (String) h.get("sesso");		
		if (sesso != null && !sesso.equals("")) 
		{		    
		    if (metodo != null && metodo.equals("u")) 
		    {
		        if (tipo.equals("2")) 
		        {
		        	sesso = " sesso ='" + duplicateChar(sesso, "\'") + "'";
				    if ( !myselect_cartella.equals("") )
				        myselect_cartella += " AND sesso = '" + duplicateChar((String)h.get("sesso"), "\'") + "'";
				    else
				        myselect_cartella += " sesso = '" + duplicateChar((String)h.get("sesso"), "\'") + "'";
		        }
		        else
		        	sesso = " sesso = '" + duplicateChar(sesso, "\'") + "'";
		    }		
		    
			if (!myselect.equals(""))
				myselect += " AND " + sesso;
			else
				myselect += sesso;
		}
		
        // eventuale ricerca per n_cartella - solo su Pipp
        String cart = (String) h.get("n_cartella");     
        String critCart = "";
        if (cart != null && !cart.equals(""))
        {
            // The cartella number must be numeric: parseLong on a non-numeric value throws, and
            // queryPaginate wraps that as an EJB error.
            critCart = " c.n_cartella = " + Long.parseLong(cart.trim());
            if (!myselect.equals(""))
                myselect += " AND" + critCart;
            else
                myselect += critCart;
        }
        // ricerca per anagrafiche attive / chiuse
		
        String anaAttive = h.get("anaAttive").toString();
        String anaChiuse = h.get("anaChiuse").toString();
		// Both anaAttive and anaChiuse must be present in h. A filter is added only when exactly
		// one of them is "true"; "true"/"true" or "false"/"false" leaves closed and open records
		// together.
		if(tipo.equals("1") &&  anaAttive != null && anaChiuse != null)
		{
			String critAnagrafiche = "";
			// seleziona solo le cartelle attive
		    if(anaAttive.equals("true") && anaChiuse.equals("false"))
		    {
		    	critAnagrafiche = " data_chiusura is null";
		    	if (!myselect.equals(""))
		            myselect += " AND" + critAnagrafiche;
		        else
		            myselect += critAnagrafiche;
		    }
		    else if(anaAttive.equals("false") && anaChiuse.equals("true")) // ricerca solo cartelle chiuse
		    {
		        critAnagrafiche = " data_chiusura is not null";
		        if (!myselect.equals(""))
		            myselect += " AND" + critAnagrafiche;
		        else
		            myselect += critAnagrafiche;
		    }
		}
		else if (tipo.equals("2") && anaAttive != null && anaChiuse != null) 
		{
			String critAnagrafiche = "";

		    if ( anaAttive.equals("true") && anaChiuse.equals("false") )
		    {
		        critAnagrafiche = " data_decesso is null";
		        if (!myselect.equals(""))
		            myselect += " AND" + critAnagrafiche;
		        else
		            myselect += critAnagrafiche;
		    } 
		    else if ( anaAttive.equals("false") && anaChiuse.equals("true") ) // ricerca solo cartelle chiuse
		    {
		        critAnagrafiche = " data_decesso is not null";
		        if (!myselect.equals(""))
		            myselect += " AND" + critAnagrafiche;
		        else
		            myselect += critAnagrafiche;
		    }
		}
		 
		// Tipo "1" appends the criteria after its own join WHERE, so they need a leading AND. The
		// fassi-only query needs a leading WHERE. Both forms are prepared from the same string.
		String sel="";
		if(!myselect.equals(""))
		{sel=" AND "+myselect;}
		if(!myselect.equals(""))
		{myselect=" WHERE "+myselect;}
		
		String mysel = "";
		// The default union order is by positions 1, 2, 3, 5, 7 and 4 descending. In the cartella
		// arm's column list these are cognome, nome, datans, comunenas, afisc and n_cartella.
		String ascDesc = " DESC";
		String orderBy = " 1, 2, 3, 5, 7, 4 ";

		if ( h.containsKey("ordinamento")) 
		{
			String tmp[] = checkOrdinamento((String)h.get("ordinamento")).split(" ");
			orderBy = tmp[0];
			ascDesc = tmp[1];
		}
		String orderByCartella = " ORDER BY cognome,nome ";
		String orderByFassi    = " ORDER BY "+orderBy + ascDesc;
		// A supplied ordinamento is checked by checkOrdinamento and replaces the ordering for both
		// the cartella and the union queries.
		if (h.get("ordinamento") != null) 
		{
			orderByCartella = " ORDER BY "+checkOrdinamento((String)h.get("ordinamento"));
			orderByFassi = orderByCartella;
		}

		// Joins each cartella to its latest anagra_c row, the one with the maximum
		// data_variazione, and exposes columns under the fassi names so rows look alike to
		// queryPaginate.
		if ( tipo.equals("1") ) // sinssnt
		{
		    mysel = "SELECT c.*,c.data_nasc datans,c.cod_com_nasc comunenas,c.cod_fisc afisc,"
		        +"c.cod_reg codicereg, a.dom_citta comune_dom, a.dom_indiriz indirizzo_dom,"
		        +"a.citta comune_res,a.indirizzo indirizzo_res, a.cod_med cod_medico,a.dom_areadis areadis_dom,a.areadis areadis_res "
		        +"FROM cartella c,anagra_c a "
		        +"WHERE a.n_cartella=c.n_cartella "
		        +"AND  a.data_variazione IN (SELECT MAX (data_variazione)  "
		        +"FROM anagra_c WHERE a.n_cartella=anagra_c.n_cartella)"
		        +sel;
			myselect = mysel+orderByCartella;
		}
		else if ( metodo !=null && metodo.equals("u") ) 
		{
		    // c= pipp la prima select
		    String selC = "SELECT TRIM(cognome) cognome, TRIM(nome) nome, data_nasc datans, "
		        +"c.n_cartella, cod_com_nasc comunenas, sesso, cod_fisc afisc, "
		        +"dom_citta comune_dom, dom_indiriz indirizzo_dom,'' cap_dom, " 
		        +"dom_areadis areadis_dom, citta comune_res, indirizzo indirizzo_res, "
		        +"cap cap_res, areadis areadis_res, cod_reg codicereg, '' flag, "
		        +"cod_med cod_medico, cod_usl, "
		        +dateNull+" data_decesso, "
		        +"(''||" + derbyLeftCh + "motivo_chiusura" + derbyRightCh + ") motivo_var,"
		        +" telefono1 numtel1, telefono2 numtel2, cittadinanza,"
		        +" data_chiusura,"
		        +" "+dateNull+" dt_scelta_medico"
		        +" FROM cartella c, anagra_c a"
		        +" WHERE a.data_variazione IN (SELECT MAX(ac.data_variazione)"
		        +" FROM anagra_c ac WHERE a.n_cartella=ac.n_cartella)"
		        +" AND a.n_cartella = c.n_cartella"
		        +" AND "+myselect_cartella;
		    
		    // The fassi arm returns 0 as n_cartella and skips fassi rows that match a cartella on
		    // all five identity fields. Both arms need at least one criterion, because their text
		    // continues with AND after WHERE.
		    String selF = "SELECT TRIM(cognome) cognome, TRIM(nome) nome, datans, 0 n_cartella, "
		        +"comunenas, sesso, afisc, comune_dom, indirizzo_dom, cap_dom, "
		        +"areadis_dom, comune_res, indirizzo_res, cap_res, areadis_res, codicereg, "
		        +"flag, cod_medico, cod_usl, data_decesso, motivo_var, numtel1, numtel2, cittadinanza, "
		        +dateNull+" data_chiusura"
			    +", dt_scelta_medico "
		        +" FROM fassi f "
		        +myselect
		        +" AND NOT EXISTS (SELECT c.* FROM cartella c"
		        +" WHERE c.cognome = f.cognome"
		        +" AND c.nome = f.nome"
		        +" AND c.data_nasc = f.datans"
		        +" AND c.cod_com_nasc = f.comunenas"
		        +" AND c.cod_fisc = f.afisc)";
		    
		    // UNION merges the two arms and drops identical rows; the order clause applies to the
		    // combined result.
		    myselect = selC 
		    	+ " UNION " + selF
		    	+ orderByFassi;
		}
		else // sinfass
		{
			// Any other tipo with a metodo other than "u" reads fassi alone, adding a null
			// data_chiusura so rows carry the same key as cartella rows.
			mysel = "SELECT f.*, "+dateNull+" data_chiusura"
			    +" FROM fassi f"
			    +myselect;
			
			myselect = mysel+orderByCartella;
		}
		
		return myselect;
	}

    /**
     * Creates a fassi row from every key in h and then re-reads it by afisc. The returned record
     * reflects what the database stored rather than the input map.
     */
    public ISASRecord insert(myLogin mylogin,Hashtable h)
        throws DBRecordChangedException,ISASPermissionDeniedException,java.sql.SQLException {
        String codice=null;
		ISASConnection dbc = null;
        try{
            // A non-String afisc makes the cast throw, which is reported as a missing primary key
            // before any login happens.
            codice=(String)h.get("afisc");
        }
        catch (Exception e){
            LOG.info(e);
            throw new java.sql.SQLException("Errore: manca la chiave primaria");
        }
        try {
            dbc = super.logIn(mylogin);
            ISASRecord dbr=dbc.newRecord("fassi");
            // Every entry of h becomes a column value, so h must hold only fassi column names.
            java.util.Enumeration n=h.keys();
            while(n.hasMoreElements()){
                String e=(String)n.nextElement();
                dbr.put(e,h.get(e));
            }
            dbc.writeRecord(dbr);
            String myselect="Select * from fassi where afisc='"+duplicateChar(codice, "\'")+"'";
            dbr=(ISASRecord)dbc.readRecord(myselect);
            return dbr;
        }
        catch (DBRecordChangedException e){
            e.printStackTrace();
            throw e;
        }
        catch (ISASPermissionDeniedException e){
            e.printStackTrace();
            throw e;
        }
        catch (Exception e1){
            e1.printStackTrace();
            throw super.newEjbException("Errore eseguendo una insert() - ",e1);
        }
        finally 
        {
            super.logout_nothrow ("FassiEJB.insert", dbc);
        }
    }
    
    /**
     * insert_cartella: inserisce una nuova cartella a partire dai dati fassi
     * o dell'anagrafe comunale, se non già presente.
     */
    public ISASRecord insert_cartella(myLogin mylogin,Hashtable h) 
        throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException 
    {
        // Creates a cartella only when none exists yet. Otherwise it returns the existing one
        // flagged inserito = S. All writes share one transaction, which is committed at the end or
        // rolled back in finally.
        String methodName = "insert_cartella";
        String decod = "";
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		new ServerUtility();
		
		boolean done = false;

        try 
        {
			dbc = super.logIn(mylogin);
			// The cartella, progetto and anagra_c writes below must land together; done becomes
			// true only after commit.
			dbc.startTransaction();

			String dtApe = (String)h.get("dt_ape");

			LOG.info("1111111"+h.toString());
			//prima di inserire controllo che non ci sia
			String myselect = "SELECT * FROM cartella WHERE ";
			// The existence check uses the same rule as query_aggiorna, applied to the codicereg
			// key: a usable regional code alone, otherwise the five identity fields.
			if (h.get("codicereg") != null
					&& !((String) h.get("codicereg")).equals("")
					&& !((String) h.get("codicereg")).startsWith("0000")
					&& !((String) h.get("codicereg")).equals("0")) 
			{
				myselect += " cod_reg='" + duplicateChar((String) h.get("codicereg"), "\'") + "'";
			} 
			else 
			{
				// duplicazione apostrofi
				String scr = (String) h.get("cognome");
				scr = duplicateChar (scr, "\'" );
				myselect += " cognome='" + scr + "'";
				
				// duplicazione apostrofi
				String scr1 = (String) h.get("nome");
				scr1 = duplicateChar (scr1, "\'" );
				myselect += " AND nome='" + scr1 + "'";
				
				String scr2 = (String) h.get("data_nasc");
				scr2 = formatDate(dbc, scr2);
				myselect += " AND data_nasc=" + scr2;
				
				String scr3 = duplicateChar((String) h.get("cod_com_nasc"), "\'");
				myselect += " AND cod_com_nasc='" + scr3 + "'";
				
				String scr4 = duplicateChar((String) h.get("cod_fisc"), "\'");
				myselect += " AND cod_fisc='" + scr4 + "'";
			}
			//fine controllo
			LOG.info("Controllo prima dell'inserimento=>" + myselect);
			dbr = (ISASRecord) dbc.readRecord(myselect);

			// An existing cartella is returned as found, with inserito = S marking that nothing
			// new was written; the transaction still commits.
			if (dbr != null) 
			{
				dbr.put("inserito", "S"); 
			} 
			else 
			{
				String data_oggi = ServerUtility.getTodayDate("yyyy-MM-dd");
				if (dtApe == null || dtApe.trim().equals("")) dtApe = data_oggi;
				// The returned value becomes the new n_cartella and is later used to re-read the
				// cartella and key the anagra_c row.
				int numero_cartelle = selectProgressivo(dbc, "CARTELLA");
				LOG.info("dopo progressivo");
				
				// ho la necessità di fare una select su fassi prima di inserire 
				// in cartella
				String cognome = (String)h.get("cognome");
				if (cognome != null && !cognome.equals(""))
				    cognome = duplicateChar (cognome, "\'");
				String nome = (String)h.get("nome");
				if (nome != null && !nome.equals(""))
				    nome = duplicateChar (nome, "\'");
			    // cognome and nome are trimmed here, so both must be present in h. The remaining
			    // fassi filter is either the usable codicereg or the date, birthplace and fiscal
			    // code.
			    String mysel = "SELECT * FROM fassi WHERE cognome='" + cognome.trim()+"' AND "+"nome='" + nome.trim()+"'";
				if (h.get("codicereg") != null
						&& !((String) h.get("codicereg")).equals("")
						&& !((String) h.get("codicereg")).startsWith("0000")
						&& !((String) h.get("codicereg")).equals("0")) 
				{
					mysel += " AND codicereg='" + duplicateChar((String) h.get("codicereg"), "\'") + "'";
				} 
				else 
				{
					String scr2 = (String) h.get("data_nasc");
					scr2 = formatDate(dbc, scr2);
				    mysel += " AND datans="+scr2;
					String scr3 = duplicateChar((String) h.get("cod_com_nasc"), "\'");
					mysel += " AND comunenas='" + scr3+"'";
					String scr4 = duplicateChar((String) h.get("cod_fisc"), "\'");
					mysel += " AND afisc='" + scr4+"'";
				}
				LOG.info("Fassi=>SELECT:" + mysel);
				ISASRecord dbF = (ISASRecord) dbc.readRecord(mysel);
				java.util.Hashtable dbFassi = new java.util.Hashtable();
				String zona = getZona(dbc,(String)h.get("oper"));
				getAnagComunale anagC = new getAnagComunale(); 
				if (dbF == null) 
				{
					// record non presente su fassi: cerco sull'anagrafe comunale
					LOG.info("Fassi=>non presente rec... vado su anagr comunale (se abilitato servizio)");
					// elencoAssistiti is fed the operator zona and code, with afisc and datans
					// copied from the cartella-style keys, because the comunale search reads
					// fassi-style names.
					h.put("zona_operatore", zona);
					h.put("cod_operatore", h.get("oper"));
					if (h.get("cod_fisc") != null)
						h.put("afisc", h.get("cod_fisc"));
					h.put("datans", h.get("data_nasc"));
					Vector v = anagC.elencoAssistiti(dbc, h);
					LOG.debug("ritornato da anag...");
					// A result with at most one element holds no person, only the paging element.
					// The transaction is rolled back and dbr, still null here, is returned.
					if (v == null || v.size() <= 1) 
					{
						LOG.info("PROBLEMI SU ANAGRAFE COMUNALE...");
						dbc.rollbackTransaction();
						dbc.close();
						super.close(dbc);
						return dbr;
					}
					Enumeration en = v.elements();
					boolean trovato = false;
					// Takes the first Hashtable that is not the paging element as the source data.
					while (en.hasMoreElements() && !trovato) 
					{
						Object oj = en.nextElement();
						if (oj instanceof Hashtable && !isMetaHashtable((Hashtable) oj)) {
							dbFassi = (Hashtable) oj;
							trovato = true;
						}
					}
					// Comunale data lacks these fields, so they are blanked to be copied as empty
					// values into cartella and anagra_c.
					dbFassi.put("cap_res", "");
					dbFassi.put("codicereg", "");
					dbFassi.put("cod_usl", "");
					dbFassi.put("numtel1", "");
					dbFassi.put("numtel2", "");
				} 
				else 
				{
					// A matching fassi row becomes the source. It is also passed to nuovoAssistito
					// with the operator's zona and code added, and with afisc replaced by the
					// request's cod_fisc when that is given.
					dbFassi = dbF.getHashtable();
					LOG.info("Fassi=>InsertCartella" + dbFassi.toString());
					dbFassi.put("zona_operatore", zona);
					dbFassi.put("cod_operatore", h.get("oper"));
					if (h.get("cod_fisc") != null)
						dbFassi.put("afisc", h.get("cod_fisc"));
					anagC.nuovoAssistito(dbc,dbFassi);
				}

				LOG.info("HASH da cui inserisco --->" + dbFassi.toString());
				dbr = dbc.newRecord("cartella");
				dbr.put("n_cartella", new Integer(numero_cartelle));
				dbr.put("nmax_contatti", new Integer(0));
				// Cittadinanza defaults to "100" when the source has none or only blanks.
				if (dbFassi.get("cittadinanza") != null
						&& !dbFassi.get("cittadinanza").toString().trim().equals(""))
					dbr.put("cittadinanza", dbFassi.get("cittadinanza").toString().trim());
				else
					dbr.put("cittadinanza", "100");
				dbr.put("idregionale", (String) dbFassi.get("patient_id"));
				if ( dtApe!= null && !dtApe.trim().equals(""))
					dbr.put("data_apertura", dtApe);
				else
					dbr.put("data_apertura", data_oggi);
				dbr.put("sesso", (String) dbFassi.get("sesso"));
				dbr.put("cod_operatore", (String) h.get("oper"));
				dbr.put("cognome", (String) dbFassi.get("cognome"));
				dbr.put("nome", (String) dbFassi.get("nome"));
				dbr.put("cod_usl", dbFassi.get("cod_usl"));
				String mot_var = (String)dbFassi.get("motivo_var");
				// Only motivo_var "1" or "2" closes the new cartella. The closing date is
				// data_decesso, reformatted, when present.
				if (mot_var != null && (mot_var.equals("2") || mot_var.equals("1"))) 
				{
					dbr.put("motivo_chiusura",mot_var);
					if ( dbFassi.get("data_decesso")!= null )
						dbr.put("data_chiusura",ndf.formDate(dbFassi.get("data_decesso").toString(),"aaaa-mm-gg"));
				}
				dbr.put("cod_fisc", (String) dbFassi.get("afisc"));
				// The birthplace code is kept only if ComuniNascita can decode it for the birth
				// date; an unknown code or a missing birthplace is stored as "000000".
				if (dbFassi.get("comunenas") != null
						&& !dbFassi.get("comunenas").equals("")) {
					decod = ComuniNascita.getDecodeComuneNascita(dbc,dbFassi.get("comunenas"),dbFassi.get("datans").toString());
					if(decod.trim().equals("")) 
						dbr.put("cod_com_nasc", "000000");
					else
						dbr.put("cod_com_nasc", (String) dbFassi.get("comunenas"));
				} else
                        dbr.put("cod_com_nasc", "000000");
				dbr.put("cod_reg", (String) dbFassi.get("codicereg"));
				// datans is required here: it is reformatted to aaaa-mm-gg before being stored as
				// data_nasc.
				dbr.put("data_nasc",ndf.formDate(dbFassi.get("datans").toString(),"aaaa-mm-gg"));
				dbc.writeRecord(dbr);
				
				String myselCar = "Select * from cartella where n_cartella=" + numero_cartelle;
				// The re-read record supplies the stored n_cartella and data_apertura for the
				// progetto row, and it is also the value the method returns.
				dbr = (ISASRecord)dbc.readRecord(myselCar);
				//inserisci progetto
				scriviProgetto(dbc, dbr.get("n_cartella").toString(), dbr.get("data_apertura").toString());
				ISASRecord dbrAn = dbc.newRecord("anagra_c");
				
				dbrAn.put("n_cartella", new StringBuilder().append(numero_cartelle).toString());
           
				// The conf flag ABIL_DTSCELTAMED set to "SI" enables use of the doctor-choice date
				// for anagra_c.
				boolean scelta_medico = (ISASUtil.getDecode(dbc, "conf"
                                                                    , "conf_kproc"
                                                                    , "conf_key", "SINS"
                                                                    , "ABIL_DTSCELTAMED"
                                                                    , "conf_txt") ).equals("SI") ? true : false;
				LOG.info("SCELTA MEDICO:"+scelta_medico);
				if (scelta_medico) {
                    if (dbFassi.get("dt_scelta_medico") != null) { // data scelta medico
                        String data_medico = new StringBuilder().append(dbFassi.get("dt_scelta_medico")).toString();
                        LOG.info("----> data medico=" + data_medico);
                        LOG.info("----> data apertura=" + dtApe);
                        Date dataMed = Date.valueOf(data_medico);
                        Date dataApe = Date.valueOf(dtApe);
                        // data_variazione takes the earlier of the doctor-choice date and the
                        // opening date. A choice made before opening dates the anagra_c row at the
                        // choice. Both strings must be in yyyy-mm-dd form for Date.valueOf.
                        if( dataMed.before(dataApe))
                            dbrAn.put("data_variazione", data_medico); // data var
                        else
                            dbrAn.put("data_variazione", dtApe); // data var
                        dbrAn.put("data_medico", data_medico); // data scelta medico
                    } else
                        dbrAn.put("data_variazione", dtApe); // data var
                } else {
                    // Without the flag, the opening date is used. dtApe was already defaulted to
                    // today above, so the data_oggi branch is a fallback.
                    if (dtApe != null && !dtApe.trim().equals(""))
                        dbrAn.put("data_variazione", dtApe);
                    else
                        dbrAn.put("data_variazione", data_oggi);
                }
				dbrAn.put("telefono1", (String) dbFassi.get("numtel1"));
                dbrAn.put("telefono2", (String) dbFassi.get("numtel2"));
                // Each code is kept only if decodifica finds a non-blank description. decodifica
                // returns " " on null or error and "" when no row exists, and trim turns both into
                // "", which stores "000000".
                if (dbFassi.get("cod_medico") != null
						&& !dbFassi.get("cod_medico").equals("")) {
					decod = decodifica("medici", "mecodi", dbFassi.get("cod_medico"),"mecogn", dbc);
					if(decod.trim().equals("")) 
						dbrAn.put("cod_med", "000000");
					else
						dbrAn.put("cod_med", (String) dbFassi.get("cod_medico"));
				} else
					dbrAn.put("cod_med", "000000");
                dbrAn.put("indirizzo", (String) dbFassi.get("indirizzo_res"));
                
                if (dbFassi.get("comune_res") != null
						&& !dbFassi.get("comune_res").equals("")) {
					decod = decodifica("comuni", "codice", dbFassi.get("comune_res"),"descrizione", dbc);
					if(decod.trim().equals("")) 
						dbrAn.put("citta", "000000");
					else
						{
						// For a known residence comune, regione and usl are copied from that
						// comune's own cod_reg and cod_usl.
						dbrAn.put("citta", (String) dbFassi.get("comune_res"));
						dbrAn.put("regione", decodifica("comuni", "codice", dbFassi.get("comune_res"),"cod_reg", dbc));
						dbrAn.put("usl", decodifica("comuni", "codice", dbFassi.get("comune_res"),"cod_usl", dbc));
						}
				} else
					dbrAn.put("citta", "000000");
                // The province is decoded from the citta just stored. When citta is "000000", the
                // province is whatever that code decodes to.
                dbrAn.put("prov", decodifica("comuni", "codice", dbrAn.get("citta"),"cod_pro", dbc));
                dbrAn.put("cap", (String) dbFassi.get("cap_res"));
                if (dbFassi.get("comune_dom") != null
						&& !dbFassi.get("comune_dom").equals("")) {
					decod = decodifica("comuni", "codice", dbFassi.get("comune_dom"),"descrizione", dbc);
					if(decod.trim().equals("")) 
						dbrAn.put("dom_citta", "000000");
					else
						dbrAn.put("dom_citta", (String) dbFassi.get("comune_dom"));
				} else
					dbrAn.put("dom_citta", "000000");
                dbrAn.put("dom_prov", decodifica("comuni", "codice", dbrAn.get("dom_citta"),"cod_pro", dbc));
                dbrAn.put("dom_indiriz", (String) dbFassi.get("indirizzo_dom"));
                
                // The area codes are tested only for null, not for empty. An empty code still goes
                // through decodifica and becomes "000000" if it does not decode.
                if (dbFassi.get("areadis_dom") != null) {
					decod = decodifica("areadis", "codice", (String) dbFassi.get("areadis_dom"),"descrizione", dbc);
					if(decod.trim().equals("")) 
						dbrAn.put("dom_areadis", "000000");
					else
						dbrAn.put("dom_areadis", (String) dbFassi.get("areadis_dom"));
				} else
					dbrAn.put("dom_areadis", "000000");
			    if (dbFassi.get("areadis_res") != null) {
					decod = decodifica("areadis", "codice", (String) dbFassi.get("areadis_res"),"descrizione", dbc);
					if(decod.trim().equals("")) 
						dbrAn.put("areadis", "000000");
					else
						dbrAn.put("areadis", (String) dbFassi.get("areadis_res"));
				} else
					dbrAn.put("areadis", "000000");
			    
			    // valori di default per la reperibilità
				ManagerAnagrafica.valorizzaDefaultReperibilita (dbrAn);

				// dati fassi da importare nei campi di anagra_c
				ManagerAnagrafica.putDatiFassiSuAnagraC (dbFassi,dbrAn);

				LOG.info("DBRAN=>"+dbrAn.getHashtable().toString());
				// Writes the anagra_c row after the default availability values and the fassi data
				// have been applied to it.
				dbc.writeRecord(dbrAn);
				LOG.info("SCRITTO");
				String myselect3 = "SELECT * FROM anagra_c WHERE n_cartella="
					+ numero_cartelle + " and data_variazione=" + formatDate(dbc,data_oggi);
				dbrAn = (ISASRecord)dbc.readRecord(myselect3);
			}

			// Commit happens only on the insert path and on the already-present path; the
			// comunale-failure path returns before reaching it.
			dbc.commitTransaction();

			done = true;
			return dbr;
        } catch (Exception e) 
        {
            throw super.newEjbException("Errore eseguendo "+ methodName+ ": "
            		+ e.getMessage(),e);
        }
        finally 
        {
            // Rolls back whenever commit was not reached, including on exceptions and the early
            // return after a failed comunale search.
            if ( ! done )
                super.rollback_nothrow (methodName, dbc);
 
            super.logout_nothrow (methodName, dbc);
        }
    }

	//progetto
	protected void scriviProgetto(ISASConnection mydbc,String numCart,
		String dtSkVal) throws Exception 
	{
		// Writes one progetto row linking the cartella number to its start date, on the caller's
		// connection and inside its transaction.
		ISASRecord dbrPrg = (ISASRecord)mydbc.newRecord("progetto");
		dbrPrg.put("n_cartella",numCart);
		dbrPrg.put("pr_data",dtSkVal);
		mydbc.writeRecord(dbrPrg);
	} // scriviProgetto

	/**
	 * decodifica semplice di campi (no doppia decodifica)
	 * @param tabella String
	 * @param nome_cod String
	 * @param val_codice Object
	 * @param descrizione String
	 * @param dbc ISASConnection
	 * @return String
	 */
	protected String decodifica(String tabella, String nome_cod,
		Object val_codice, String descrizione, ISASConnection dbc) 
	{
		// Returns " " for a null code or any query failure, "" when no row matches, and otherwise
		// the description or "" if it is null. Callers trim, so all empty outcomes look the same.
		if (val_codice == null)
			return " ";

		try 
		{
			// The description column is aliased to descrizione so the same key reads the result
			// whichever column was requested.
			String mysel = "SELECT " + descrizione + " descrizione FROM "
					+ tabella + " WHERE " + nome_cod + " ='"
					+ duplicateChar(val_codice.toString(), "\'") + "'";
			ISASRecord dbtxt = (ISASRecord) dbc.readRecord(mysel);
			if (dbtxt == null)
				return "";
			String desc = (String) dbtxt.get("descrizione");
			return (desc == null ? "" : desc);
		} 
		catch (Exception ex)
		{
			return " ";
		}
	}

	//Scopi della funzione: update di una riga nel db
	public ISASRecord update(myLogin mylogin, ISASRecord dbr)
		throws DBRecordChangedException, ISASPermissionDeniedException,
		java.sql.SQLException 
	{
		// Writes the given record and returns the fassi row re-read by afisc, so afisc must be a
		// String and must identify the updated row.
		String codice = null;
		ISASConnection dbc = null;
		try 
		{
			codice = (String) dbr.get("afisc");
		} 
		catch (Exception e) 
		{
			LOG.info(e);
			throw new java.sql.SQLException("Errore: manca la chiave primaria");
		}
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.writeRecord(dbr);
			String myselect = "Select * from fassi where afisc='" + duplicateChar(codice, "\'")
					+ "'";
			dbr = (ISASRecord) dbc.readRecord(myselect);
			return dbr;
		}
		catch (DBRecordChangedException e) 
		{
			LOG.info(e);
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			LOG.info(e);
			throw e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw super.newEjbException("Errore eseguendo una update()  ", e);
		}
		finally 
		{
			super.logout_nothrow ("FassiEJB.update", dbc);
		}
	}

	/**
	 * Returns the operator's trimmed cod_zona, or "" when no operator matches op.
	 */
	private String getZona(ISASConnection dbc,String op) throws Exception{
		String zona="";
		String sel="select  cod_zona from operatori where codice='"+duplicateChar(op, "\'")+"'";
		ISASRecord dbr=dbc.readRecord(sel);
		if(dbr!=null) {
			zona=dbr.get("cod_zona").toString();
		}					
		return zona.trim();
	}	

    /**
     * Deletes the given record; DBRecordChangedException and ISASPermissionDeniedException reach
     * the caller unchanged, other failures are wrapped.
     */
    public void delete(myLogin mylogin,ISASRecord dbr) 
			throws DBRecordChangedException,ISASPermissionDeniedException,
            java.sql.SQLException 
	{
        ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
		}
		catch (DBRecordChangedException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (Exception e1) 
		{
			e1.printStackTrace();
			throw super.newEjbException("Errore eseguendo una delete() - ", e1);
		}
		finally 
		{
			super.logout_nothrow ("FassiiEJB.delete",dbc);
		}
    }

	/**
	 * recordDaAnagComunale: le anagrafiche dell'anagrafe comunale come righe della griglia
	 * (ISASRecord, date come java.sql.Date); l'ultimo elemento e' la paginazione
	 */
	private Vector recordDaAnagComunale(Vector v) throws Exception
	{
		// Every element except the last, which is the paging element, is turned into an ISASRecord
		// built from its Hashtable.
		for (int i = 0; i < v.size() - 1; i++)
		{
			Hashtable anag = (Hashtable) v.elementAt(i);
			ISASRecord dbr = new ISASRecord();
			dbr.putHashtable(anag);
			// datans and data_decesso are reformatted to aaaa-mm-gg and parsed into java.sql.Date,
			// so these rows carry the same date type as rows read from the database.
			for (String k : new String[] { "datans", "data_decesso" })
				if (anag.get(k) != null)
					dbr.put(k, Date.valueOf(ndf.formDate(anag.get(k).toString(), "aaaa-mm-gg")));
			v.setElementAt(dbr, i);
		}
		return v;
	}

	/**
	 * isMetaHashtable
	 */
	private boolean isMetaHashtable(Hashtable anag) 
	{
		// The paging element is recognised by having both a currentRecord and a dimension key;
		// other Hashtables count as person data.
		if (anag != null && anag.get("currentRecord") != null
				&& anag.get("dimension") != null)
			return true;
		else
			return false;
	} // isMetaHashtable

	/**
	 * checkOrdinamento: il criterio di ordinamento puo' contenere solo
	 * nomi o numeri di colonna, separatori e direzione
	 */
	private String checkOrdinamento(String ord)
	{
		// Accepts only word characters, dots, commas and whitespace. For example, "cognome, nome
		// DESC" passes, while a value containing a quote or parenthesis, or null, throws
		// IllegalArgumentException.
		if (ord == null || !ord.matches("[\\w.,\\s]*"))
			throw new IllegalArgumentException("Ordinamento non valido: " + ord);
		return ord;
	}

    
    /**
     * query_existsSuFassi
     * 
     * La funzione verifica se il cognome, il nome, la data di nascita 
     * il cod. comune di nascita ed il codice fiscali siano già presenti sulla tabella
     * Fassi (oppure il codice regionale, se valorizzato)
     * In tal caso ritorna 1, altrimenti 0
     */
    public Integer query_existsSuFassi(myLogin mylogin, Hashtable h) throws Exception 
    {
        // Returns 1 if fassi holds a row matching all five identity fields, or the usable
        // codicereg, and 0 otherwise.
        String nomeMetodo = "query_existsSuFassi";
        ISASConnection dbc = null;
        int risu = -1;
        
        try
        {
            dbc = super.logIn(mylogin);
            
            StringBuffer strBuffSel = new StringBuffer ("SELECT * FROM fassi WHERE (");
            String scr = (String) h.get("cognome");
            scr = duplicateChar (scr, "\'" );
            strBuffSel.append( "cognome = '" + scr + "'");
            
            String scr1 = (String) h.get("nome");
            scr1 = duplicateChar (scr1, "\'" );
            strBuffSel.append( " AND nome = '" + scr1 + "'");
            
            String scr2 = (String) h.get("data_nasc");
            scr2 = formatDate(dbc, scr2);
            strBuffSel.append(" AND datans = " + scr2);
            
            String scr3 = duplicateChar((String) h.get("cod_com_nasc"), "\'");
            strBuffSel.append( " AND comunenas = '" + scr3 + "'" );
            
            String scr4 = duplicateChar((String) h.get("cod_fisc"), "\'");
            strBuffSel.append( " AND afisc = '" + scr4 + "')" );
            
            LOG.debug (" - cod_Reg:[" + h.get("cod_reg") + "]");
			// The regional-code alternative is added only when codicereg is non-empty, not "0" and
			// does not start with "0000", the same rule as insert_cartella.
			if (h.get("codicereg") != null
					&& !((String) h.get("codicereg")).equals("")
					&& !((String) h.get("codicereg")).startsWith("0000")
					&& !((String) h.get("codicereg")).equals("0"))
			{
				strBuffSel.append(" OR (codicereg = '" 
						+ duplicateChar((String) h.get("codicereg"), "\'") + "')");
			}
            
            LOG.debug (" - sel=[" + strBuffSel.toString() + "]");
            
            // Read
            ISASRecord dbr = (ISASRecord)dbc.readRecord(strBuffSel.toString());
            
            // Only presence matters: any matching row gives 1, however many fassi rows match.
            risu = dbr != null ? 1 : 0;
            
            return new Integer (risu);
        }
        catch (Exception e)
        {
			throw super.newEjbException("Errore in "+nomeMetodo+": " 
					+ e.getMessage(), e);
        }
        finally
        {
            super.logout_nothrow (nomeMetodo,dbc);
        }
    }

}
