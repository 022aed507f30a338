/*
 * Tracks extraction jobs stored in table flussi_siad_elab, keyed by a ticket string. getNextTicket
 * issues a ticket from sequence ticket_elab_siad. inElaborazione and getElaborazioneDefinitiva
 * poll that ticket's row, and getFile downloads the zip_file blob stored in it. Each method opens
 * its own connection with logIn and hands it to logout_nothrow in finally, so calls share no
 * connection state.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;

import java.sql.ResultSet;
import java.sql.Statement;

public class GestoreFlussiAdrsaMarcheEJB extends SINSSNTConnectionEJB {

	// Doubles single quotes so the value can be placed inside a SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns true while no row exists for the ticket and false once one is present, whatever its
	 * esito. Unlike the other methods, it rethrows any failure after printing it.
	 */
	@SuppressWarnings({ "deprecation", "resource" })
	public boolean inElaborazione(myLogin myLogin, String ticket) throws Exception {
		String method = "inElaborazione";
	
		ISASConnection dbc = null;
		boolean ret = false;
		
		try {
			dbc = super.logIn(myLogin);

			String sql = "select ticket, esito, tipo_estrazione, time_elab from flussi_siad_elab where ticket = '" + escapeSql(ticket) + "'";
			ISASRecord dbr = dbc.readRecord(sql);

			System.out.println("inElaborazione:"+sql);
			
			if (dbr == null) {
				System.out.println("Elaborazione non pronta...:"+ticket);
				ret = true;
			} else {
				System.out.println("Elaborazione pronta...:"+ticket);
				ret = false;
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			logout_nothrow(method, dbc);
		}
		return ret;
	}
	

	/**
	 * Returns true only when the ticket's row exists and its esito reads "0". A missing row, a
	 * null esito or any exception all give false.
	 */
	public boolean getElaborazioneDefinitiva(myLogin myLogin, String ticket) {
		String method = "getElaborazioneDefinitiva";
		
		ISASConnection dbc = null;
		boolean ret = false;
		
		try {
			dbc = super.logIn(myLogin);

			String sql = "select ticket, esito, tipo_estrazione, time_elab  from flussi_siad_elab where ticket = '"+escapeSql(ticket)+"'";
			ISASRecord dbr = dbc.readRecord(sql);

			if (dbr == null)
				return ret;
			
			return (dbr.get("esito").toString().equals("0"));
			
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		} finally {
			logout_nothrow(method, dbc);
		}
	}
	
	/**
	 * Reads the whole zip_file blob through a plain JDBC statement taken from the ISAS connection.
	 * On failure it returns null, or the bytes if they were already read.
	 */
	@SuppressWarnings("resource")
	public byte[] getFile(myLogin myLogin, String ticket) {
		String method = "getFile";

		ISASConnection dbc = null;
		byte[] ret = null;
		
		try {
			
			dbc = super.logIn(myLogin);
			java.sql.Connection jdbc = dbc.conn.getConnection();
			String sql4update = " select *  from flussi_siad_elab d where d.ticket='"+escapeSql(ticket)+"'";
			
			LOG.info(method + " - sql4update = " + sql4update);
			
			ResultSet rset = null;
			Statement stmt = jdbc.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rset = stmt.executeQuery(sql4update);
			
			LOG.info(method + " - query eseguita");
			rset.next();
			
			java.sql.Blob blob = rset.getBlob("zip_file");
			
			// Blob positions start at 1, so getBytes(1, length) copies the full content in one
			// call.
			int blobLength = (int) blob.length();
			ret =  blob.getBytes(1, blobLength);
			
			LOG.info(method + " - bytearray preso");
			
			rset.close();
			stmt.close();
			
		} catch (Exception e) {
			e.printStackTrace();
			return ret;
		} finally {
			logout_nothrow(method, dbc);
		}

		return ret;
	}
	
	
	/**
	 * Converts the next value of sequence ticket_elab_siad to a string. It returns null if login
	 * or the sequence read fails.
	 */
	public String getNextTicket(myLogin myLogin){
		String method = "getNextTicket";
		ISASConnection dbc = null;
		boolean ret = false;
		
		try {
			dbc = super.logIn(myLogin);
			return Integer.toString(selectProgressivoSequence(dbc,"ticket_elab_siad"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			logout_nothrow(method, dbc);
		}
		return null;
	}
}
