/*
 * Reads and deletes rows of inpmmg, the services delivered by doctors, and serves lookup lists of
 * service types (tippipp) and services (tabpipp). Each public method logs in with the caller's
 * login, builds its SQL by appending filters only for non-blank parameters, and releases cursor
 * and connection in finally blocks, wrapping errors with newEjbException. Text values pass through
 * sqlStringa and numbers through sqlNumero before being concatenated into SQL. Subclasses supply
 * insertPrestazErogate and can take the next transmission id from getProgrIdTrasmissione.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AccessiMmgEJB extends GenericConnectionEJB
{
	//Cancellazione delle prestazioni erogate per data - paziente - cod_prestazione 
	//solo se non sono state ancora trattate (cioe' se data_caricato e' nulla)
	public void deletePrestazErogate(myLogin mylogin, Hashtable <String,Object> h) throws Exception 
	{
		String nomeMetodo="deletePrestazErogate";
		ISASConnection dbc=null;
		boolean done=false;
		try 
		{
			// All deletions run in one transaction: done becomes true only after the commit, so
			// any exception, including one from a lookup, leaves done false and the finally block
			// rolls back before logging out.
			dbc=super.logIn(mylogin);
			dbc.startTransaction();
			
			// Finds the rows matching patient, doctor, date and service type and code from h; each
			// row's key (cod_medico, id_trasmissione) is then used to read it again for deletion.
			Vector <ISASRecord> recsINPMMG   = getPrestPerGiornoDaINPMMG(dbc,h); 
			String cod_medico        = "";
			String id_trasmissione   = "";
		
			for (int i=0; i<recsINPMMG.size();i++)
			{
				cod_medico      = (String) recsINPMMG.get(i).get("cod_medico");
				id_trasmissione = (String) recsINPMMG.get(i).get("id_trasmissione");
				
				ISASRecord recINPMMG 	 = getRecordINPMMG(dbc, cod_medico,id_trasmissione);
				
				// Only rows with no data_caricato are deleted; rows already loaded stay, so a
				// second call with the same parameters finds only those and deletes nothing.
				if ((recINPMMG.get("data_caricato")==null))
					dbc.deleteRecord(recINPMMG);	
			}
			
			
			
			dbc.commitTransaction();
			done=true;
			
		} 
		catch (Exception e) 	
		{
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			if (!done) rollback_nothrow(nomeMetodo,dbc);
			logout_nothrow(nomeMetodo,dbc); 
		}
	}
	
	/**
	 * Works on the caller's connection and does not log in or out, so the read happens inside the
	 * caller's open transaction.
	 */
	private ISASRecord getRecordINPMMG(ISASConnection dbc, String cod_medico, String id_trasmissione) throws Exception
	{
		String nomeMetodo="getRecordINPMMG";
		try 
		{
			String myselect = "Select * from inpmmg where "
							+ "cod_medico='"+sqlStringa(cod_medico)+"'" + " and "
							+ "id_trasmissione='"+sqlStringa(id_trasmissione)+"'" ;
			
			ISASRecord dbr = dbc.readRecord(myselect);
			return dbr;
		} 
		catch (Exception e) 
		{
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
	}
	
	
	
	
	private Vector<ISASRecord> getPrestPerGiornoDaINPMMG(ISASConnection dbc, Hashtable <String,Object> h) throws Exception
	{
		String nomeMetodo="getPrestPerGiornoDaINPMMG";
		ISASCursor dbcur=null;
		try 
		{
			// n_cartella and data_prestazione are required: a missing key makes toString throw,
			// which is wrapped as an EJB exception; the other three values are only cast to
			// String.
			String n_cartella       = h.get("n_cartella").toString();
			String data_prestazione = h.get("data_prestazione").toString();
			String cod_medico       = (String) h.get("cod_medico");
			String tipo_prestazione = (String) h.get("tipo_prestazione");
			String cod_prestazione  = (String) h.get("cod_prestazione");

			// n_cartella is reparsed by sqlNumero, so a non-numeric value fails before any query
			// runs; the date string is rendered for this connection by formatDate.
			String myselect = "Select * from inpmmg where n_cartella=" + sqlNumero(n_cartella) + " and "
						+ "cod_medico='" + sqlStringa(cod_medico) + "' and " 
						+ "data_prestazione=" + formatDate(dbc,data_prestazione) + " and "
						+ "cod_prestazione='" + sqlStringa(cod_prestazione) + "' and "
						+ "tipo_prestazione='" + sqlStringa(tipo_prestazione) + "'";
			
			LOG.trace(nomeMetodo+" - myselect: "+myselect);

			// The cursor is drained into a Vector and closed in finally; the connection is left
			// open because the caller owns it.
			dbcur=dbc.startCursor(myselect);
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			
			LOG.trace(nomeMetodo+" -  Metodo eseguito");
			return vdbr;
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
	
	
	
	//recupero della tipologia della prestazione..
	public Vector <ISASRecord> queryComboTipoPrest(myLogin mylogin, Hashtable <String,String> h) throws Exception 
	{
		String nomeMetodo="queryComboTipoPrest";
		ISASConnection dbc=null;
		ISASCursor dbcur=null;
		try 
		{
			dbc = super.logIn(mylogin);
			// The 0=0 predicate lets conditions be appended with and; none are added here, so
			// every service type is returned, sorted by description.
			String myselect = " select * from tippipp where 0=0 ";
			myselect+= " order by tip_des asc";
			
			LOG.trace(nomeMetodo+" - myselect: "+myselect);
			
			dbcur=dbc.startCursor(myselect);
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			
			LOG.trace(nomeMetodo+" -  Metodo eseguito");
			
			return vdbr;
		} 
		catch (Exception e) 
		{
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			close_dbcur_nothrow(nomeMetodo,dbcur);
			logout_nothrow(nomeMetodo,dbc); 
		}
	}
	
	//recupero delle prestazioni disponibili..
	public Vector <ISASRecord> getPrestazDisponibili(myLogin mylogin, Hashtable <String,String> h) throws Exception 
	{
		String nomeMetodo="getPrestazDisponibili";
		ISASConnection dbc=null;
		ISASCursor dbcur=null;
		try 
		{
			String tip_cod = h.get("tip_cod");
			String tipo_medico = h.get("tipo_medico");
			
			dbc = super.logIn(mylogin);
			// Joins each service with its type, adding tip_cod, tip_des and tip_default to the
			// service columns.
			String myselect = " SELECT p.*, t.tip_cod,t.tip_des,t.tip_default "
							+" FROM tabpipp p, tippipp t "
							+" WHERE p.pipp_tipo=t.tip_cod ";
			// With a doctor type, services whose pipp_tipomed is 3 or equals that type are kept;
			// e.g. tipo_medico "1" yields IN(3,1).
			if (tipo_medico!=null && !tipo_medico.trim().equals(""))
				myselect+= " and p.pipp_tipomed IN(3,"+sqlNumero(tipo_medico)+")" ;	
			if (tip_cod!=null && !tip_cod.trim().equals(""))
				myselect+= " and t.tip_cod = " + sqlNumero(tip_cod) ;	
			myselect+= " ORDER BY p.pipp_des asc";
			
			LOG.trace(nomeMetodo+" - myselect: "+myselect);
			
			dbcur=dbc.startCursor(myselect);
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			
			return vdbr;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LOG.error(nomeMetodo+" - Exception:"+e.getMessage());
			
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			close_dbcur_nothrow(nomeMetodo,dbcur);
			logout_nothrow(nomeMetodo,dbc); 
		}
	}

	public Vector <ISASRecord> getPrestazErogate(myLogin mylogin, Hashtable <String,String> h) throws Exception 
	{
		String nomeMetodo="getPrestazErogate";
		ISASConnection dbc=null;
		ISASCursor dbcur=null;
		try 
		{
			String anno              = h.get("anno");
			String mese              = h.get("mese");
			String n_cartella        = h.get("n_cartella");
			String cod_medico        = h.get("cod_medico");
			String tipo_prestazione  = h.get("tipo_prestazione");
			
			dbc = super.logIn(mylogin); 
			// Groups delivered rows by patient, doctor, date, service, load date, error flag and
			// name, counting transmissions per group as qta_prestazione; the joins add the service
			// and type descriptions.
			String myselect = " Select i.n_cartella, i.cod_medico,i.data_prestazione, i.tipo_prestazione,"
							+"i.cod_prestazione,i.data_caricato, i.flag_err_autorizzazioni,"
							+" t.pipp_des des_prestazione, p.tip_des des_tipo,"
							+" i.cognome, i.nome, "
							+" count(id_trasmissione) qta_prestazione "
							+" from inpmmg i, tabpipp t, tippipp p"
							+" where 0=0"
							+" and i.tipo_prestazione = t.pipp_tipo and i.cod_prestazione = t.pipp_codi"
							+" and t.pipp_tipo = p.tip_cod";
			
			// The year sets bounds from its first to its last day; a month then narrows them
			// inside that year, e.g. mese "04" adds day 01 to day 30. A month given without a year
			// adds no filter.
			if (anno!=null && !anno.trim().equals(""))
			{
				myselect += " and i.data_prestazione >= " + formatDate(dbc,anno + "-01-01");
				myselect += " and i.data_prestazione <= " + formatDate(dbc,anno + "-12-31");
				if (mese!=null && !mese.trim().equals(""))
				{
					myselect += " and i.data_prestazione >= " + formatDate(dbc,anno + "-" + mese + "-" + "01");
					myselect += " and i.data_prestazione <= " + formatDate(dbc,anno + "-" + mese + "-" + getUltimoGiornoMese(mese,anno));
				}
			}
			if (n_cartella!=null && !n_cartella.trim().equals(""))
				myselect+= " and i.n_cartella = " + sqlNumero(n_cartella) ;
			if (cod_medico!=null && !cod_medico.trim().equals(""))
				myselect+= " and i.cod_medico = '" + sqlStringa(cod_medico) + "'";
			if (tipo_prestazione!=null && !tipo_prestazione.trim().equals(""))
				myselect+= " and i.tipo_prestazione = '" + sqlStringa(tipo_prestazione) + "'";
			
			myselect += " group by i.n_cartella,i.cod_medico,i.data_prestazione,"
					   +"i.tipo_prestazione,i.cod_prestazione,i.data_caricato,"
					   +"i.flag_err_autorizzazioni,"
					   +"t.pipp_des,p.tip_des,"
					   +"i.cognome,i.nome";				

			myselect += " ORDER BY i.data_prestazione desc, t.pipp_des asc";

			LOG.trace(nomeMetodo+" - myselect: "+myselect);
			
			dbcur=dbc.startCursor(myselect);
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			// Adds medico_descr and flag_err_autorizzazioni_descr to each record before it is
			// returned.
			vdbr = decodificaVectorISASRecord(dbc,vdbr);
			
			return vdbr;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LOG.error(nomeMetodo+" - Exception:"+e.getMessage());
			
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e); 
		}
		finally 
		{
			close_dbcur_nothrow(nomeMetodo,dbcur);
			logout_nothrow(nomeMetodo,dbc); 
		}
	}
	
	/**
	 * Expects a two-digit month; "04", "06", "09", "11" and any other value not listed fall to the
	 * last branch and give "30". For "02" the year is parsed with Integer.parseInt, so a
	 * non-numeric year throws, and the Gregorian rule decides: years divisible by 4 are leap,
	 * except centuries not divisible by 400.
	 */
	public String getUltimoGiornoMese(String mese, String anno)
	{
		if(  mese.equals("01") ||
			 mese.equals("03") ||
			 mese.equals("05") ||
			 mese.equals("07") ||
			 mese.equals("08") ||
			 mese.equals("10") ||
			 mese.equals("12"))
		{
			return "31";
		}
		else if(mese.equals("02"))
		{
			GregorianCalendar c = new GregorianCalendar();
			if(c.isLeapYear(Integer.parseInt(anno)))
				return "29";
			else
				return "28";				
		}
		else
		{
			return "30";
		}
	}
	
	private static String sqlStringa(String valore)
	{
		// Doubles each single quote so the value stays one quoted SQL literal, e.g. l'ora becomes
		// l''ora; null is returned as null.
		return valore == null ? null : valore.replace("'", "''");
	}
	
	private static String sqlNumero(String valore)
	{
		// Trims, parses as a long and prints back, so " 0042 " becomes "42"; null or non-numeric
		// input throws before it can reach the SQL.
		return String.valueOf(Long.parseLong(valore.trim()));
	}
	
	public int getProgrIdTrasmissione(ISASConnection dbc) throws Exception
	{
		// Takes the next value of the INPMMG_ID_TRASM progressive through selectProgressivo on the
		// given connection.
		return selectProgressivo(dbc, "INPMMG_ID_TRASM");
	}
	
	public abstract void insertPrestazErogate(myLogin mylogin, Hashtable <String,String> h, Vector <String> vCheckProc) throws Exception;
	
	//parte relativa al decodificatore
	private Vector<ISASRecord> decodificaVectorISASRecord(ISASConnection dbc
			,Vector<ISASRecord> vdbr) throws Exception{
		String nomeMetodo="decodificaVectorISASRecord";
		try {
			// Each record is changed in place by decodificaISASRecord, so the returned vector is
			// the input vector itself and the sizes logged as input and output are the same
			// number.
			for(int i=0; i<vdbr.size();i++){
				Object obj = vdbr.get(i);
				if(obj instanceof ISASRecord){					// caso ISASRecord
					ISASRecord dbr = (ISASRecord) vdbr.get(i);
					dbr = (ISASRecord) vdbr.elementAt(i);
					dbr = decodificaISASRecord(dbc, dbr,false);
				}
			}
			LOG.info(nomeMetodo+" -  Metodo eseguito INPUT["
					+vdbr.size()+"] OUTPUT["+vdbr.size()+"]");
			return vdbr;
		}catch (Exception ex){
			throw newEjbException("Errore in "+nomeMetodo+": "+ex.getMessage(), ex); 
		}
	}
	private ISASRecord decodificaISASRecord(ISASConnection dbc
			, ISASRecord dbr,boolean aggiungiDettagliScheda)throws Exception{
		String nomeMetodo="decodificaISASRecord";
		try {
						
			if(dbr!=null){
				
				// Looks up the doctor in medici by mecodi and stores the trimmed surname and first
				// name, joined by a space, as medico_descr.
				String cod_med_descr= ISASUtil.getDecode(dbc,"medici","mecodi",""+dbr.get("cod_medico"),"nvl(trim(mecogn),'') ||' '  ||nvl(trim(menome),'')","cod_med_descr");
				dbr.put("medico_descr",cod_med_descr);

				String flag_err_autorizzazioni_descr="";
				String flag_err_autorizzazioni = ""+dbr.get("flag_err_autorizzazioni");
				// A flag equal to "0" is shown as SI; any other value, including null (which the
				// concatenation turns into "null"), is shown as NO.
				if (flag_err_autorizzazioni.equals("0")){
					flag_err_autorizzazioni_descr = "SI";
				}else flag_err_autorizzazioni_descr = "NO";
				dbr.put("flag_err_autorizzazioni_descr",flag_err_autorizzazioni_descr);
			}
			
			LOG.info(nomeMetodo+" -  Metodo eseguito INPUT[dbr,"
					 +aggiungiDettagliScheda+"]");
			return dbr;
		}catch (Exception ex){
			throw newEjbException("Errore in "+nomeMetodo+": "+ex.getMessage(), ex); 
		}
	}
}
