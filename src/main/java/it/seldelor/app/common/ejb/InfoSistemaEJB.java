/*
 * Gives callers the server's current date as day/month/year text, as year-month-day text or as a
 * Date, and reads the environment label from the configuration table.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ServerUtility;

import java.util.Date;
import java.util.Hashtable;

public class InfoSistemaEJB extends GenericConnectionEJB {

	/**
	 * Returns today's date as e.g. 05/03/2020, or an empty string if formatting fails; the login
	 * and the map are not read.
	 */
	public String getSysDateIta_string(myLogin mylogin, Hashtable h) {
		try{
			ServerUtility su = new ServerUtility();
			return ServerUtility.getTodayDate("dd/MM/yyyy");
		}catch(Exception e){
			System.out.println("InfoSistemaEJB - Errore nella getSysDateIta_string: "+e);
			return "";
		}
	}
	
	/**
	 * Same as above, but in year-month-day form, e.g. 2020-03-05.
	 */
	public String getSysDateJdbc_string(myLogin mylogin, Hashtable h) {
		try{
			ServerUtility su = new ServerUtility();
			return ServerUtility.getTodayDate("yyyy-MM-dd");
		}catch(Exception e){
			System.out.println("InfoSistemaEJB - Errore nella getSysDateJdbc_string: "+e);
			return "";
		}
	}
	
	public Date getSysDate_date(myLogin mylogin, Hashtable h) {
		try{
			return new Date();
		}catch(Exception e){
			System.out.println("InfoSistemaEJB - Errore nella getSysDate_date: "+e);
			return null;
		}
	}

	/**
	 * Legge dalla tabella di configurazione la label relativa all'ambiente di esecuzione.
	 */
	public String getLabelAmbiente() throws Exception{
		// Stays empty when no AMBIENTE_LABEL row exists.
		String ret = "";
		ISASConnection conn = null;

		try{
			// Uses the procedure login, so no caller credentials are passed.
			conn = super.procedureLogIn();
			String myselect = "select * from isas_conf where conf_key='AMBIENTE_LABEL'";
			ISASRecord dbr = conn.readRecord(myselect);
			if(dbr != null)
				ret = (String)dbr.get("conf_txt");
		}catch(Exception e){
			throw e;
		}
		finally{
			// Runs in finally, so the connection is released even when an error is rethrown above.
			if(conn != null)
				conn.close();
			super.close(conn);
		}
						
		return ret;
	}
}
