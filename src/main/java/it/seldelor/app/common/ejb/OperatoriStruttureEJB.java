/*
 * Returns the distinct hospital codes linked to one operator. It merges the operator's
 * operatori_strutture rows of type OSPEDALI or OSPEDALI_REPARTI with the cod_ospedale held on the
 * operator's own operatori row, then passes the records to the inherited
 * decodificaOperatoriStrutture.
 */
package it.seldelor.app.common.ejb;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;

import java.util.Vector;

public class OperatoriStruttureEJB extends OperatoriEJB {

	// raddoppia gli apici per l'uso del valore in un letterale SQL
	private static String escapeSql(String s) {
		// A null value is returned as is; otherwise each single quote is doubled, so "d'Aosta"
		// becomes "d''Aosta".
		return (s == null) ? s : s.replace("'", "''");
	}


	public Vector<ISASRecord> getOspedaliAbilitati(myLogin mylogin, String codiceOperatore) throws Exception{
		String nomeMetodo = "getOspedaliAbilitati";
		ISASConnection dbc = null;
		try{
			dbc = super.logIn(mylogin);
			// UNION plus the outer DISTINCT means a hospital that appears in both sources is
			// returned only once.
			String myselect = "SELECT DISTINCT cod_ospedale FROM(";
			myselect += "  SELECT cod_ospedale";
			myselect += "  FROM operatori_strutture";
			myselect += " WHERE cod_operatore='"+escapeSql(codiceOperatore)+"'";
			myselect += " AND tipo_struttura IN('"+"OSPEDALI"+"','"+"OSPEDALI_REPARTI"+"')";
			myselect += " UNION";
			myselect += " SELECT cod_ospedale";
			myselect += " FROM operatori";
			myselect += " WHERE codice='"+escapeSql(codiceOperatore)+"'";
			myselect += ")";

			LOG.debug(nomeMetodo+" myselect = "+myselect);
			ISASCursor dbcur = dbc.startCursor(myselect);
			Vector<ISASRecord> vdbr = dbcur.getAllRecord();
			// Decoding runs on the same open connection, before logout in finally.
			if (vdbr.size()>0){
				decodificaOperatoriStrutture(dbc, vdbr);
			}
			return vdbr;
		}catch(Exception e){
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}finally{
		 	super.logout_nothrow(nomeMetodo, dbc); 
		}		
	}


}
