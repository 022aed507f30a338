/*
 * Collects pairs of function and service keys and prints a SQL*Plus script that grants them to a
 * profile. Subclasses fill the list in inserisciKFunk, normally through inserisciChiaveIsas.
 * generaSqlInsert then prints the script. The script first defines substitution variables for the
 * procedure id and the profile id, then prints one INSERT per service key.
 */
package it.seldelor.app.sinssnt.util;

import it.pisa.seldelor.util.ISASUtil;

import java.util.List;

public abstract class ManagerChiaviISAS extends ChiaviIsasBase {
	
	public final static String INSE = "INSE";
	public final static String CONS = "CONS";
	public final static String CANC = "CANC";
	public final static String MODI = "MODI";
	public final static String FIGPROF = "FIGPROF";
	
	/**
	 * The four access operations in the order consult, insert, modify, delete, ready to pass as
	 * the service-key array.
	 */
	public final static String[] CRUD = new String[] {CONS, INSE, MODI, CANC};
	
	abstract protected void inserisciKFunk( List<InfoChiaveIsas> listaKey );
	
	// Stampa su console lo script SQL che associa le chiavi al profilo
	public void generaSqlInsert( List<InfoChiaveIsas> listaKey, String nomeProcedura){
		System.out.println( "SET DEFINE ON;" );
		System.out.println( "-- PID PROCEDURA " + nomeProcedura );
		System.out.println( "DEFINE VAR_ISAS_PID=&ENTER_ISAS_PID_PER_SINSSNT; ");
		System.out.println( "-- PROFILO" );
		System.out.println( "DEFINE VAR_ISAS_PROFID=&ENTER_ISAS_PROFID;" );
		// For a function key with services {CONS, INSE}, the loop prints the description comment
		// and then two INSERT lines sharing that function key. An empty service array prints only
		// the comment.
		for (int i = 0; i < listaKey.size(); i++) {
			InfoChiaveIsas infoChiaveIsas = listaKey.get(i);
			String[] listaIsasKserv = infoChiaveIsas.getListIsasKserv();
			String descrizione = infoChiaveIsas.getDescrizioneKFunk();
			if (ISASUtil.valida(descrizione)) {
				System.out.println( "-- " + descrizione );
			}
			for (int j = 0; j < listaIsasKserv.length; j++) {
				String kServ = listaIsasKserv[j];
				String line = "INSERT INTO isas_procprof VALUES (&var_isas_pid., &var_isas_profid., '" + infoChiaveIsas.getIsasKFunk() + "', '" + kServ + "', 1, SYSDATE);";
				System.out.println( line );
			}
		}
		// A single COMMIT closes the whole script, after every insert.
		System.out.println( " COMMIT; " );
	}
	
	public void inserisciChiaveIsas( List<InfoChiaveIsas> listaKey,  String kFunc, String descrizione, String[] kServ ) {
		InfoChiaveIsas infoChiaveIsas = new InfoChiaveIsas( kFunc, descrizione, kServ );
		listaKey.add( infoChiaveIsas );
	}
	
}
