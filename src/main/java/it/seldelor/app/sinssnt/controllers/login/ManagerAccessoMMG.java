/*
 * Resolves the medici row that belongs to the logged ISAS user and copies its data into the
 * session profile. The chain runs from the ISAS user key in SeldelorSessionManager to its isas_dn
 * in isas_user_dn, accepted as a 16-character cf, and then to the medici row whose mefisc equals
 * that cf. getCodMMGLogged and getCodFiscMMGLogged cache mecodi and the cf in the ZK session under
 * private keys, computing them under the session lock when absent. simulaQueryAccessoProcedura
 * repeats the lookup and publishes the row's fields through addParamsToProfile.
 */
package it.seldelor.app.sinssnt.controllers.login;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.Session;
import org.zkoss.zk.ui.util.Clients;

public class ManagerAccessoMMG extends GenericConnectionEJB {

	protected Log logger = LogFactory.getLog(this.getClass());
	
	private static final String KEY_COD_MMG_IN_SESS = "MECODI_IN_SESS";
	private static final String KEY_CF_MMG_IN_SESS = "MEFISC_IN_SESS";
	
	/**
	 * Public profile keys under which simulaQueryAccessoProcedura stores the gruppo, rete and
	 * associazione columns.
	 */
	public static final String MEDICI_GRUPPO = "GRUPPO";
	public static final String MEDICI_RETE = "RETE";
	public static final String MEDICI_ASSOCIAZIONE = "ASSOCIAZIONE";
	
	/**
	 * recupera l'eventuale mecodi in sessione, calcolandolo se assente
	 * @return
	 */
	public static String getCodMMGLogged () {
	
		String mecodi = null;
		Session session = Executions.getCurrent().getSession();
		// Locking on the session object keeps two requests of the same session from both querying
		// and storing mecodi at the same time.
		synchronized (session) {
			mecodi = (String) session.getAttribute(KEY_COD_MMG_IN_SESS);
			if (mecodi == null) {
				ManagerAccessoMMG ma = new ManagerAccessoMMG();
				// calcolaMecodi does not throw; on failure it alerts and returns null, and that
				// null is what gets set and returned.
				mecodi = ma.calcolaMecodi();
				session.setAttribute(KEY_COD_MMG_IN_SESS, mecodi);
			}
		}
		return mecodi;
		
	}
	
	/**
	 * recupera l'eventuale mefisc in sessione corrispondente all'operatore che sta accedendo
	 * @return
	 */
	public static String getCodFiscMMGLogged () {
		
		String mefisc = null;
		
		Session session = Executions.getCurrent().getSession();
		synchronized (session) {
			mefisc = (String) session.getAttribute(KEY_CF_MMG_IN_SESS);
		
		
		if (mefisc == null ) {
			ManagerAccessoMMG ma = new ManagerAccessoMMG();
			// Any exception from calcolaCodFisc is swallowed, leaving mefisc null for the caller;
			// calcolaCodFisc has already logged the error.
			try {
				mefisc = ma.calcolaCodFisc();
			} catch (Exception e) {
				// ignorata
			}
			session.setAttribute(KEY_CF_MMG_IN_SESS, mefisc);
		}
		}
		return mefisc;
	}
	
	
	/**
	 * Calcola il Medico di Medicina Generale attraverso codice fiscale.
	 */
	private String calcolaMecodi() {
		String nomeMetodo = "calcolaMecodi";
		ISASConnection dbcISAS 	= null;
		ISASConnection dbcSINS 	= null;
		ISASCursor dbcur = null;
		String mecodi = null;
		try {
			// If the cf lookup fails, its exception reaches the catch below, which alerts the
			// client and leads to a null result.
			String cod_fisc = calcolaCodFisc();
						
			// The medici table is read through a connection opened with the session's own myLogin,
			// not the procedure login used for the ISAS tables.
			dbcSINS = super.logIn(SeldelorSessionManager.getInstance().getMyLogin());
			 
			String mySelectSins = " select *  from medici  where 0=0  and mefisc='"+String.valueOf(cod_fisc).replace("'", "''")+"'";
						
			dbcur=dbcSINS.startCursor(mySelectSins);			
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();		
			// Exactly one medici row must match; zero or several rows log an error, alert the
			// client and fall through to return null.
			if (vdbr!=null && vdbr.size()==1){
				
				ISASRecord dbrMMG=vdbr.get(0);
				mecodi =(String) dbrMMG.get("mecodi");
				return mecodi;
			} else {
				if (vdbr.size()>1) {
					logger.error(this.getClass().getName()+" trovati piu mecodi con stesso codice fiscale - vdbr.size()="+vdbr.size());
				} else {
					logger.error(this.getClass().getName()+" nessun mecodi trovato con mefisc ="+cod_fisc);
				}
				Clients.alert(Labels.getLabel("login.error.no.isas.user"), Labels.getLabel("messagebox.attention"), "z-msgbox z-msgbox-error");
			}
		}catch (Exception ex) {
			logger.error(nomeMetodo+" - Exception= "+ex);
			Clients.alert(Labels.getLabel("login.error.no.isas.user"), Labels.getLabel("messagebox.attention"), "z-msgbox z-msgbox-error");
	    }
		finally{
			// These releases also run after the early return of mecodi inside the try.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbcISAS);
			logout_nothrow(nomeMetodo, dbcSINS);
		}
		return null;
		
	}
	
	
	/**
	 * Reads one medici row with readRecord instead of requiring a single match as calcolaMecodi
	 * does, then adds the user's key, the doctor code, names and area codes to the profile.
	 * Exceptions from the cf lookup or the query propagate to the caller.
	 */
	public void simulaQueryAccessoProcedura() throws Exception {
		String nomeMetodo = "simulaQueryAccessoProcedura";
		ISASConnection dbcSINS 	= null;
		
		try {
			logger.debug(this.getClass().getName()+"."+nomeMetodo+" inizio");			
			
			String cod_fisc = calcolaCodFisc();
			
			dbcSINS = super.logIn(SeldelorSessionManager.getInstance().getMyLogin());
			String mySelectSins = " select *  from medici  where 0=0  and mefisc='"+String.valueOf(cod_fisc).replace("'", "''")+"'";
			ISASRecord dbrMMG=dbcSINS.readRecord(mySelectSins);	
					
			String mecodi =(String) dbrMMG.get("mecodi");
			// Hashtable.put rejects null values with a NullPointerException, so each null column
			// is replaced by an empty string before it is stored.
			if (mecodi ==null) mecodi="";
			
			String mecogn =(String) dbrMMG.get("mecogn");
			if (mecogn ==null) mecogn="";
			
			String menome =(String) dbrMMG.get("menome");
			if (menome ==null) menome="";
			
			String mereg =(String) dbrMMG.get("mereg");
			if (mereg ==null) mereg="";
			
			String meusl =(String) dbrMMG.get("meusl");
			if (meusl ==null) meusl="";
			
			String mezona =(String) dbrMMG.get("mezona");
			if (mezona ==null) mezona="";

			String cod_distretto =(String) dbrMMG.get("cod_distretto");
			if (cod_distretto ==null) cod_distretto="";
			
			String gruppo =(String) dbrMMG.get("gruppo");
			if (gruppo ==null) gruppo="";
			
			String rete =(String) dbrMMG.get("rete");
			if (rete ==null) rete="";
			
			String associazione =(String) dbrMMG.get("associazione");
			if (associazione ==null) associazione="";

			
			logger.info(nomeMetodo+" - Accede medico MMG con mecodi="+mecodi);
 
			Hashtable<String,Object> hProfile = new Hashtable<String, Object>();
			// codice_operatore holds the ISAS user key; the doctor code itself goes under
			// codice_medico_mmg.
			hProfile.put("codice_operatore",SeldelorSessionManager.getInstance().getIsasUser().getKUser());
			// tipo operatore fisso a 99
			hProfile.put("tipo_operatore","99");
			hProfile.put("codice_medico_mmg",mecodi);
			hProfile.put("cognome_operatore",mecogn);
			hProfile.put("nome_operatore",menome);
			hProfile.put("codice_regione",mereg);
			hProfile.put("codice_usl",meusl);
			hProfile.put("zona_operatore",mezona);
			hProfile.put("distr_operatore",cod_distretto);
			hProfile.put(MEDICI_GRUPPO,gruppo);
			hProfile.put(MEDICI_RETE,rete);
			hProfile.put(MEDICI_ASSOCIAZIONE,associazione);
			SeldelorSessionManager.getInstance().addParamsToProfile(hProfile);		
			
		}
		finally{
			logout_nothrow(nomeMetodo, dbcSINS);
		}
	}	
	
	
	/**
	 * Reads isas_dn for the session's ISAS user key and accepts it only if it has exactly 16
	 * characters. A 15-character value, for example, is logged and thrown as an exception carrying
	 * the login.error.no.isas.user label text. The ISAS connection is released in finally on every
	 * path.
	 */
	private String calcolaCodFisc() throws Exception {
		
		String nomeMetodo = "calcolaCodFisc";
		ISASConnection dbcISAS 	= null;
		String cod_fisc = null;
		try {
			
			String isas_kuser = SeldelorSessionManager.getInstance().getIsasUser().getKUser();
			String myIsasSelect = " select isas_user_dn.isas_dn  from isas_user, isas_user_dn " + 
			" where 0=0  and isas_user.isas_uid=isas_user_dn.isas_uid and " + 
			" isas_user.isas_kuser='"+String.valueOf(isas_kuser).replace("'", "''")+"'";
			dbcISAS = super.procedureLogIn();			
			ISASRecord dbr=dbcISAS.readRecord(myIsasSelect);			
			cod_fisc=(String)dbr.get("isas_dn");
			if (cod_fisc==null || cod_fisc.length()!=16){				
				logger.error(this.getClass().getName()+" il campo isas_dn della tabella isas_user_dn non e' un CF valido per isas_uid="+isas_kuser);
				throw new Exception(Labels.getLabel("login.error.no.isas.user"));
			} 
			
			logger.debug(this.getClass().getName()+"."+nomeMetodo+" recuperato su ISAS  CF="+cod_fisc);
			
			return cod_fisc;
			
		}
		catch (Exception ex) {
			logger.error(nomeMetodo+" - Exception= "+ex);
			throw ex;
	    }	    
		finally{
			logout_nothrow(nomeMetodo, dbcISAS);
		}
		
		
	
	}
	
	
	

}
