package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends GenericConnectionEJB
{
	private String ver = "12-";
	
	private void recuperaInfoPosti(ISASConnection dbc, Vector v)
    throws ISASMisuseException, Exception 
	{
		String punto = ver + "recuperaInfoPosti ";
		LOG.trace(punto + " inizio processare ");
		try
		{
			if( v != null && v.size() > 0 )
			{
				for(int i=0; i<v.size(); i++)
				{
					Object object = v.get(i);
					if(object != null && object instanceof ISASRecord)
					{
						ISASRecord r = (ISASRecord)v.get(i);
						if( r != null )
						{
							String orgMod = ISASUtil.getValoreStringa(r, "org_mod");
							String istCodice = ISASUtil.getValoreStringa(r, "codice_ist");
							String tipoIst = ISASUtil.getValoreStringa(r, "tipoist");
							String tipoGestione = ISASUtil.getValoreStringa(r,"st_tipoges");
							r.put("check_col", i + "");
			              
							//recuperare la descrizione del tipo istituto es. rsa
							String desc_tipoist = ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipoIst, "descrizione");
			              
							//riporto la descrizione nella proprietà
							r.put("tipoist_desc", desc_tipoist);
			              
							//recuperare la descrizione dell'organizzazione modulo es. breve intensiva
							String desc_tipoorg = ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", orgMod, "org_descri");
			              
							//riporto la descrizione nella proprietà
							r.put("org_mod_desc", desc_tipoorg);
							
							//recupero descrizione tipo gestione
							String tipoGestioneDescr = "";
							if(ISASUtil.valida(tipoGestione))
							{
								tipoGestioneDescr = ISASUtil.getDecode(dbc, "tab_voci",  "tab_cod", "tab_val", "RSWTGTSL" ,tipoGestione , "tab_descrizione");
							}
							r.put("st_tipoges_desc", tipoGestioneDescr);
							
							// recupera i valori Posti
							Hashtable rec = conteggiaTotalePosti(dbc, r.getHashtable());
							if(rec != null)
							{
								r.put("posti", rec.get("totale_posti"));
								r.put("posti_disp", rec.get("posti_disp"));
							}
							else
							{
								r.put("posti", new Integer(0));
								r.put("posti_disp", new Integer(0));
							}
							
							// recuperare la descrizione del presidio
							String descrizione = "";
							String codiceIst = getValoreString(r, "codice_ist_sts11");
							String codReg = getValoreString(r, "cod_reg");
							String codUsl = getValoreString(r, "cod_usl");
							
							stampa(punto, "\n\n VALORI RECUPERATI" + 
								"codiceIst>" + codiceIst + "<" + 
								" codReg>" + codReg + "<" +
								"codUsl>" + codUsl + "<");
							
							if(valida(codiceIst) && valida(codReg) && valida(codUsl))
							{
								descrizione = getDescrPresidio(dbc, codiceIst, codReg, codUsl);
							}
							r.put("descr", descrizione);
							// fine recupera descrizione presidio
							
							// inizio recupero descrizione CodiceOrps
							String codiceOrps = ISASUtil.getValoreStringa(r, "cod_orps");
							String descrizioneCodiceOrps = "";
							if( ISASUtil.valida(codiceOrps) )
							{
								// recupera la descrizione
								descrizioneCodiceOrps = recuperaDescrizioneCodiceOrps(dbc, istCodice, codiceOrps);
							}
							
							r.put("cod_orps_desc", descrizioneCodiceOrps);
							// fine recupero descrizione CodiceOrps							
			              
						}//if ISASRecord
					}//if object da ISASRecord
				}//for
			}
			else
			{
				LOG.trace(punto + " non ci sono record da processare ");
			}//if v.size() > 0
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}//recuperaInfoPosti
	
	public Vector<ISASRecord> queryTariffeIstistuti(myLogin myLogin, Hashtable h)
    throws SQLException
	{
		String punto = ver + "queryTariffeIstistuti ";
		LOG.info(punto + " inizio con dati>>" + h);
		
		Vector<ISASRecord> grigliaTariffeIstituto = new Vector<>();
		
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(myLogin);
			grigliaTariffeIstituto = getAllTariffeIstituto(dbc, h);
			
			LOG.trace(punto + " dati recuperati>>" + (grigliaTariffeIstituto != null ? grigliaTariffeIstituto.size()+"" : " no dati "));
		}//try
		catch(Exception e)
		{
			LOG.info(punto + " Errore querykey>" + e + "]");
			return grigliaTariffeIstituto;
		}//catch
		finally
		{
			logout_nothrow(punto,dbc);
		}//finally
		
		return grigliaTariffeIstituto;
	}//queryTariffeIstistuti
	
	private Vector<ISASRecord> getAllTariffeIstituto(ISASConnection dbc, Hashtable h)
    throws Exception
	{
		LOG.info("9-IstitutiEJB_3  getAllTariffeIstituto() -- H == " + h.toString());
		
		Vector<ISASRecord> v = null;
		ISASCursor dbcur = null;
		
		try
		{
			String codice_ist = ISASUtil.getValoreStringa(h, "ist_codice");
			
			if(!ISASUtil.valida(codice_ist))
				codice_ist = ISASUtil.getValoreStringa(h, "tar_codist");
			
			// raddoppia gli apici prima di inserire il valore nella query
			if(ISASUtil.valida(codice_ist))
				codice_ist = ServerUtility.duplicateChar(codice_ist, "'");
				
			//query base
			String select = "SELECT t.*, tt.tar_tipoist, tt.tar_org_mod  FROM rsa_tariffe t, rsa_tipo_tariffa tt "
							+ " WHERE t.tar_codice = tt.tar_codice"
							+ "  AND t.tar_codist = '" + codice_ist + "' ";
			select += " ORDER BY tt.tar_tipoist, tt.tar_org_mod ";
			
			LOG.info("9-IstitutiEJB_3  query>" + select);
			
			//start cursor
			dbcur = dbc.startCursor(select);
				
			//se il cursore è riuscito
			if(dbcur != null)
			{
				//recuperare le righe
				v = (Vector)dbcur.getAllRecord();
				
				if(v != null && v.size()>0)
				{
					for(int i=0; i<v.size(); i++)
					{
						//istanziare la riga
						ISASRecord r = (ISASRecord)v.get(i);
						
						if(r != null)
						{
							//recuperare il campo codice tariffa
							String cod_tariffa = r.get("tar_codice").toString();
							
							//richiamare metodo per recuperare i dati del tipo tariffa
							recuperaDatiTipoTariffa(dbc, r, cod_tariffa);
							
							//recuperare il campo modulo
							String cod_org = r.get("tar_org_mod").toString();
							
							//recuperare la descrizione 
							String desc_tipoorg = ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", cod_org, "org_descri");
			              
							//riporto la descrizione nella proprietà
							r.put("org_mod_desc", desc_tipoorg);
							
							//recuperare il campo tipo_ist
							String tipo_ist = r.get("tar_tipoist").toString();
							
							//recuperare la descrizione 
							String desc_tipoist = ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipo_ist, "descrizione");
			              
							//riporto la descrizione nella proprietà
							r.put("tipoist_desc", desc_tipoist);
						}//if record
					}//for
				}//if vector valorizzato
			}//if query
			
			return v;
		}
		catch(Exception e)
		{
			LOG.info("9-IstitutiEJB_3  getAllTariffeIstituto() -- [" + e + "]");
			throw e;
		}
		finally
		{
			try
			{
				if(dbcur != null)
					dbcur.close();
			}
			catch(Exception e)
			{
				LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " + e);
			}
		}
	}//getAllTariffeIstituto
	
	public Vector<ISASRecord> queryPaginateElencoIstitutiPosti(myLogin mylogin, Hashtable h)
    throws SQLException
	{
		String punto = ver + "queryPaginateElencoIstitutiPosti ";
		LOG.info(punto + " queryPaginateIstitutiPosti() - H == " + h.toString());
		
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try
		{
			dbc = super.logIn(mylogin);
			
			StringBuffer 	query 		= new StringBuffer("select * from istituti i, rsa_tipologia_istituto p ");
			query.append(" where i.ist_codice = p.codice_ist ");
					
			String istCodice = ISASUtil.getValoreStringa(h, "ric_codist");
			String tipoGestione = ISASUtil.getValoreStringa(h, "st_tipoges");
			String tipoIstituto = ISASUtil.getValoreStringa(h, "tipo_ist");
			String modulo = ISASUtil.getValoreStringa(h, "cbxModulo");

			if(ISASUtil.valida(istCodice))
			{
				query.append(" and i.ist_codice = '" + ServerUtility.duplicateChar(istCodice, "'") + "'");
			}

			if(ISASUtil.valida(tipoGestione))
			{
				query.append(" and i.st_tipoges = '" + ServerUtility.duplicateChar(tipoGestione, "'") + "'");
			}

			if(ISASUtil.valida(tipoIstituto))
			{
				query.append(" and i.tipoist = '" + ServerUtility.duplicateChar(tipoIstituto, "'") + "'");
			}

			if(ISASUtil.valida(modulo))
			{
				query.append(" and p.org_mod = '" + ServerUtility.duplicateChar(modulo, "'") + "'");
			}

			//completo la query su un campo dell'istanza 
			query.append(" order by st_nome ");
			
			LOG.info(punto + "  query>" + query);
			
			dbcur = dbc.startCursor(query.toString());
			int start = Integer.parseInt((String)h.get("start"));
			int stop = Integer.parseInt((String)h.get("stop"));
			Vector<ISASRecord> vdbr = (Vector)dbcur.paginate(start, stop);
			
			//recuperare le info 
			recuperaInfoPosti(dbc, vdbr);
			
			LOG.trace(punto + " ho recuperato dati>" + 
				(vdbr != null ? vdbr.size()+"" : " no dati"));
				
			return vdbr;
				
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
			LOG.info(punto + " ERRORE queryPaginate() " + e);
			throw new SQLException("Errore eseguendo una query()  ");
		}//catch
		finally
		{
			logout_nothrow(punto, dbcur,dbc);
		}//finally
	}//queryPaginateElencoIstitutiPosti
	
  public java.util.Vector query(myLogin mylogin, Hashtable h)
    throws SQLException
  {
    return query(mylogin, h, false);
  }

  public java.util.Vector queryPaginate(myLogin mylogin, Hashtable h)
    throws SQLException
  {
    return query(mylogin, h, true);
  }

  private java.util.Vector query(myLogin mylogin, Hashtable h, boolean paginated)
    throws SQLException
  {
    LOG.info("9-IstitutiEJB_3  query() - H == " + h.toString());
    boolean done = false;
    String scr = " ";

    ISASConnection dbc = null;
    ISASCursor dbcur = null;
    try
    {
      dbc = super.logIn(mylogin);
      String myselect = "Select i.* from istituti i";
      String sel = "";
      
      if((h.containsKey("tipoist") && h.get("tipoist") != null && !h.get("tipoist").equals("")) || 
    	 (h.containsKey("org_mod" ) && h.get("org_mod" ) != null && !h.get("org_mod" ).equals("")) )
      {
	    //completo la query
	    myselect = "Select t.org_mod, i.* from istituti i, rsa_tipologia_istituto t ";
      	
      	//inserisco la where
	    sel = " and i.ist_codice = t.codice_ist ";
      }
      
      //se mi arriva un codice modulo | da regione
      if(h.get("cod_mod_evento")!= null && !h.get("cod_mod_evento").toString().equals(""))
      {
      	//completo la query 
      	myselect += ", rsa_trmodulo m ";
      	
      	//inserisco la where
	    sel += " AND ";
      	
      	sel += "  m.flag_tipo_ric = t.tipoist AND m.cod_mod_rsa = t.org_mod AND m.cod_mod_evento = '" + ServerUtility.duplicateChar(h.get("cod_mod_evento").toString(), "'") + "'";
      }//if codice modulo

	  if(h.containsKey("tipoist")) //Tipologia di riferimento 
	  {
	  	if(h.get("tipoist") != null && !h.get("tipoist").toString().equals(""))
		{
			sel += " AND ";
			sel += " t.tipoist = '" + ServerUtility.duplicateChar(h.get("tipoist").toString(), "'") + "' ";
		}
      }
      
      if(h.containsKey("org_mod")) //Modulo
      {
		  if(h.get("org_mod") != null && !h.get("org_mod").toString().equals(""))
		  {
		  	sel += " AND ";
			sel += " t.org_mod = '" + ServerUtility.duplicateChar(h.get("org_mod").toString(), "'") + "' ";
		  }
      }

      if(h.containsKey("st_nome") && !h.get("st_nome").toString().equals("")) //NOME
      {
	      scr = h.get("st_nome").toString();
	      scr = ServerUtility.duplicateChar(scr, "'");
	      
		  sel += " AND ";
		  sel += " upper(i.st_nome) like '" + scr.toUpperCase() + "%' ";
      }
      
      if(sel != null && !sel.equals(""))
      {
	    myselect += " WHERE 0=0 " + sel;
      }
      
      myselect +=" ORDER BY i.st_nome ";
      
      LOG.info("9-IstitutiEJB_3  query() " + myselect );
      dbcur = dbc.startCursor(myselect);
      Vector vdbr;
      if (paginated)
      {
        int start = Integer.parseInt((String) h.get("start"));
        int stop = Integer.parseInt((String) h.get("stop"));
        vdbr = (Vector) dbcur.paginate(start, stop);
      }
      else
      { vdbr = (Vector) dbcur.getAllRecord(); }
      
      if(dbcur != null) dbcur.close();
      dbc.close();

      super.close(dbc);
      done = true;
      
      return vdbr;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE query() " + e );
      throw new SQLException("Errore eseguendo una query()  ");
    }
    finally
    {
      if(!done)
      {
        try
        {
        	if(dbcur != null) dbcur.close();
	      	dbc.close();

	      	super.close(dbc);
        }
        catch(Exception e2)
        { System.out.println("9-IstitutiEJB_3  ERRORE query() " + e2); }
      }
    }
  }

  public ISASRecord insert(	myLogin mylogin, 
      													Hashtable h)
    throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
  {
    LOG.info("9-IstitutiEJB_3  - insert() - H == " + h.toString());
    boolean done = false;
    ISASConnection dbc = null;
    try
    {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      
		ISASRecord dbr = dbc.newRecord("istituti");
		Enumeration n = h.keys();
		  
		while(n.hasMoreElements())
		{
		    String e = (String) n.nextElement();
		    dbr.put(e, h.get(e));
		}    
		allineaCodUsl(dbr);  
      dbc.writeRecord(dbr);
      
      dbr = queryKey(dbc, h);
      
      dbc.commitTransaction();
      dbc.close();

      super.close(dbc);
      done = true;
      
      return dbr;
    }
    catch(DBRecordChangedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      throw e;
    }
    catch(ISASPermissionDeniedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      throw e;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
    }
    finally
    {
      if(!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);
        }
        catch(Exception e2)
        { LOG.info("9-IstitutiEJB_3  - insert() - Errore: manca la chiave primaria " + e2); }
      }
    }
  }

  public ISASRecord update(	myLogin mylogin, 
      												ISASRecord dbr)
    throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
  {
    LOG.info("9-IstitutiEJB_3  update() -- DBR == " + dbr.getHashtable().toString());
    boolean done = false;
    ISASConnection dbc = null;
    
    try
    {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      
      allineaCodUsl(dbr);
      dbc.writeRecord(dbr);
      LOG.info("9-IstitutiEJB_3  update() -- record scritto! ");
      dbr = queryKey(dbc, dbr.getHashtable());
      dbc.commitTransaction();
      dbc.close();

      super.close(dbc);
      done = true;
      return dbr;
    }
    catch(DBRecordChangedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
      	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
      }
      throw e;
    }
    catch(ISASPermissionDeniedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
    	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
      }
      throw e;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
    	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
    	}
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
    }
    finally
    {
      if(!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);
        }
        catch(Exception e)
        {
	      LOG.info("9-IstitutiEJB_3  ERRORE - update() - manca chiave primaria - [" + e + "] ");
        }
      }
    }
  }
  

  // rimuove le prime tre cifre dal codice usl quando è nel formato esteso
  private void allineaCodUsl(ISASRecord dbr) {
	String codUsl = ISASUtil.getValoreStringa(dbr, "cod_usl");
	if(ISASUtil.valida(codUsl) && codUsl.trim().length()>=6) {
		codUsl = codUsl.substring(3);
		try {
			dbr.put("cod_usl", codUsl);
		} catch (ISASMisuseException e) {
			e.printStackTrace();
		}
	}
  }
  
}
