/*
 * Lists the distinct facilities (presidi) linked through comuni_presuvi to a region and health
 * authority, optionally narrowed by zone, municipality and district. query first makes sure h
 * holds codreg and codazsan, reading them from the conf table when either is missing or empty,
 * then builds the SQL and returns all rows ordered by facility description. testAndSetRegAsl
 * writes both keys back into the caller's table, so the caller sees the resolved codes after the
 * call.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class ComuniPresUviEJB extends GenericConnectionEJB {

	ServerUtility su=new ServerUtility();
	
	
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException 
	{
		String nomeMetodo="ComuniPresUviEJB.query";
		ISASConnection dbc=null;
		ISASCursor dbcur=null;
		String myselect="";
		
		try 
		{
			// open connection to DBMS  (profilatura a background)
			dbc = super.logIn(mylogin);
			
			//ricerco il codice della regione (codreg) e codice azienda sanitaria (azienda)
			
			testAndSetRegAsl(dbc, h);
			
			// Criteri di acquisizione
			
			String codzon				= (String) h.get("codzon");
			// Read after testAndSetRegAsl, so codreg and codazsan are already set; the three
			// optional filters are left out when null or empty.
			String codcom				= (String) h.get("codcom");
			String coddistr				= (String) h.get("coddistr");
			String codreg				= (String) h.get("codreg");
			String codazsan				= (String) h.get("codazsan");
	
			// Query su selezione
			myselect = " Select distinct b.codpres, b.despres "
						+" from comuni_presuvi a, presidi b "
						+" where 0=0 and a.codpres = b.codpres and b.codreg = '"+ sqlStringa(codreg)+ "'"
						+" and b.codazsan = '" + sqlStringa(codazsan) + "'";
			
			if (codzon!=null && !codzon.equals(""))
				myselect+= " and a.codzon = '" + sqlStringa(codzon) + "'";
			if (codcom!=null && !codcom.equals(""))
				myselect+= " and a.codcom = '" + sqlStringa(codcom) + "'";
			if (coddistr!=null && !coddistr.equals(""))
				myselect+= " and a.coddistr = '" + sqlStringa(coddistr) + "'";
			
			myselect = myselect + " ORDER BY b.despres";
			
			LOG.debug(nomeMetodo+" - query(): "+myselect);
			dbcur=dbc.startCursor(myselect);
			Vector vdbr=dbcur.getAllRecord();
			return vdbr;
		} 
		catch (Exception e) 
		{
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			close_dbcur_nothrow(nomeMetodo,dbcur);
			// close connection from DBMS  (profilatura a background)
			logout_nothrow(nomeMetodo,dbc);
		}
	}
	
	
	private static String sqlStringa(String valore)
	{
		return valore == null ? null : valore.replace("'", "''");
	}
	
	private void testAndSetRegAsl(ISASConnection dbc, Hashtable h) throws Exception
	{
		String nomeMetodo="testAndSetRegAsl";
		ISASCursor dbcur=null;
		try
		{
			String codreg="";
			String codazsan="";
			
			
			// Configuration is read when either key is absent or empty; when both are present they
			// are kept, converted to String.
			if ( !h.containsKey("codreg") || h.get("codreg").equals("") ||
				 !h.containsKey("codazsan") || h.get("codazsan").equals(""))
			{
				// One query fetches both SINS configuration rows, the region code and the
				// health-authority code.
				String myselect = " Select conf_key, conf_txt from conf where "
									+" conf_kproc ='SINS' and "
									+" (conf_key ='codice_regione' or "
									+" conf_key ='codice_usl')";
				
				dbcur = dbc.startCursor(myselect);
				// Reads the first two rows and assigns each by its conf_key, so their order does
				// not matter; a code whose row is not among them stays empty.
				for (int i=0; i<2; i++)
				{
					dbcur.next();
					ISASRecord dbr = dbcur.getRecord();
				
					if (dbr.get("conf_key").equals("codice_regione"))
					{
						codreg = (String)dbr.get("conf_txt");
					}
					else
					{
						if (dbr.get("conf_key").equals("codice_usl"))
						{
							codazsan =(String)dbr.get("conf_txt");
						}
					}
				}
				
				dbcur.close();
			}
			else //sono già dentro la hashtable
			{
				codreg 		= h.get("codreg").toString();
				codazsan 	= h.get("codazsan").toString();
			}
			
			// Both keys are written back in every case, so a caller that supplied only one of them
			// gets both replaced by the configured values.
			h.put("codreg",codreg);
			h.put("codazsan",codazsan);
			
		}
		catch (Exception e) 
		{
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			
			close_dbcur_nothrow(nomeMetodo,dbcur);
		}	
	}
	
}
