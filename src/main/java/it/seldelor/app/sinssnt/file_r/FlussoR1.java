/*
 * Defines the R1 registry text flow as a table of 18 fixed-width columns and supplies its rows.
 * The constructor fills the parallel dbName, size, type and ctrl arrays inherited from
 * UtilForFlussiTxt. Index i is shared across all four arrays, so one row of assignments describes
 * one column in output order. getDati runs the select built by getSelectAnagrafiche and returns
 * every record it finds.
 */
package it.seldelor.app.sinssnt.file_r;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;

import java.util.Hashtable;
import java.util.Vector;

/******
 * Flusso R1 - Anagrafiche
 *******/
public class FlussoR1 extends UtilForFlussiTxt{

	public FlussoR1() {
		nomeFlusso = "R1";
		// numColonne must equal the number of assignment rows below, 18. One extra row would throw
		// ArrayIndexOutOfBoundsException, and a missing row leaves a null slot at the end.
		int numColonne = 18;
		dbName = new String[numColonne];
		size = new String[numColonne];
		type = new String[numColonne];
		ctrl = new String[numColonne];

		int i=0;
		// Each row sets the field name, the width in characters, the type code (AN, or D for the
		// birth date) and the control code (O or F), then moves i to the next column.
		dbName[i] = "regione_addebitante"; 		size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "cod_distretto"; 				size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "ric_codist"; 						size[i] = "8"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "progr_ricovero"; 				size[i] = "8"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "tipo_medico_presc"; 			size[i] = "2"; 	type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "cod_fisc_med_presc"; 		size[i] = "16"; type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "cod_reg_med_presc"; 			size[i] = "16"; type[i] = "AN"; ctrl[i] = "F"; i++;
		dbName[i] = "cognome"; 								size[i] = "30"; type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "nome"; 									size[i] = "20"; type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "sesso"; 									size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "data_nasc"; 							size[i] = "8"; 	type[i] = "D"; 	ctrl[i] = "O"; i++;
		dbName[i] = "cod_com_nasc"; 					size[i] = "6"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "cod_fisc"; 							size[i] = "16"; type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "cod_san_ute"; 						size[i] = "16"; type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "citta"; 									size[i] = "6"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "regione"; 								size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "usl"; 										size[i] = "3"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
		dbName[i] = "posizione_contabile"; 		size[i] = "1"; 	type[i] = "AN"; ctrl[i] = "O"; i++;
	}


	protected Vector getDati(ISASConnection dbc,
			Hashtable hIn, StringBuffer vLog) throws Exception {
		
		String nomeMetodo = this.getClass().getName() + ".getDati";
		ISASCursor dbcur = null;

	  try {
	  	
	  	// The query text is built in UtilForFlussiTxt from the connection and the request
	  	// parameters in hIn.
	  	String select = getSelectAnagrafiche(dbc, hIn);
	  	
	  	dbcur = dbc.startCursor(select);
			Vector vdbr = dbcur.getAllRecord();
			
			return vdbr;

		} catch ( Exception e ) {
			// Any failure is rethrown with the method name prepended, keeping the original
			// exception as its cause.
			throw new Exception( "Errore in " + nomeMetodo + ": " + e.getMessage(), e );
		} finally {
			// The cursor is closed on both the success and the error path, without letting a close
			// error hide the result.
			close_dbcur_nothrow( nomeMetodo, dbcur );
		}
		
	}


}
