/*
 * Turns a birth-municipality code into its description or province code by reading one record from
 * either the comuni_nascita or the comuni table. The static fields isAbilitato and tabella are
 * filled by settaParametro on the first call of any public method that finds isAbilitato null, and
 * every later caller shares them. When the table is comuni_nascita and a non-empty birth date is
 * given, the query keeps only records whose validity interval contains that date. For codes
 * starting with "999" that are not found that way, a second lookup tries the current date instead.
 */
package it.seldelor.app.sinssnt.comuni_nascita;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

public class ComuniNascita {
	/**
	 * Selectors passed to recuperaRecordComune to choose which column of the found record is
	 * returned.
	 */
	private static final int CAMPO_DESCRIZIONE = 1;
	private static final int CAMPO_COD_PROVINCIA = 2;
	private static String tabella;
	/**
	 * A null value means the configuration has not been read yet; each public entry point checks
	 * this before querying.
	 */
	private static Boolean isAbilitato;
	private static final String MIONOME = "4-ComuniNascita.";

	// SETTA IL PARAMETRO RELATIVO AL COMUNE DI NASCITA
	// (SE SI ABILITA LA GESTIONE DELLA TABELLA COMUNI_NASCITA)
	private static void settaParametro(ISASConnection dbc) {

		ISASRecord dbrDec = null;
		String selConf = "SELECT conf_txt FROM conf WHERE conf_kproc = 'SINS' AND conf_key = 'ABIL_COMUNE_NASC'";

		try {
			dbrDec = dbc.readRecord(selConf);
			// Only the exact text "SI" switches to comuni_nascita; a missing row, a null value or
			// any other text selects comuni.
			if (dbrDec != null && dbrDec.get("conf_txt") != null && dbrDec.get("conf_txt").equals("SI")) {
				isAbilitato = new Boolean(true);
				tabella = "comuni_nascita";
			} else {
				isAbilitato = new Boolean(false);
				tabella = "comuni";
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Errore nel recuperare le informazioni se abilitato o meno il comune di nascita.");
		}
	}
	
	public static String getDecodeComuneNascita(ISASConnection dbc, Object valoreCod, Object dataNascita) {
		String valoreDesc="";

		if (isAbilitato == null) { settaParametro(dbc); }
		
		// The empty valoreDesc argument is not read by recuperaRecordComune; the result comes only
		// from its return value.
		valoreDesc = recuperaRecordComune(dbc, valoreCod, dataNascita, valoreDesc, CAMPO_DESCRIZIONE);

		// When ISASUtil.valida rejects the result, a placeholder that embeds the code is returned,
		// e.g. code X gives "*** X comune non trovato ***".
		if (!ISASUtil.valida(valoreDesc)){
			valoreDesc = "*** "+valoreCod+" comune non trovato ***";
		}

		return valoreDesc;
	}

	// RESTITUISCE IL CODICE PROVINCIA DEL COMUNE DI NASCITA
	public static String getDecodeComuneNascitaProvincia(ISASConnection dbc, Object valoreCod, Object dataNascita) {
		String valoreDesc="";

		if (isAbilitato == null) { settaParametro(dbc); }
		
		// Unlike the description lookup, no placeholder is substituted, so callers get whatever
		// the lookup returned, including an empty string for a null code.
		valoreDesc = recuperaRecordComune(dbc, valoreCod, dataNascita, valoreDesc, CAMPO_COD_PROVINCIA);

		return valoreDesc;
	}

	// RECUPERO DAL DB DEL RECORD DELLA TABELLA COMUNI_NASCITA O COMUNI RELATIVO AL COMUNE
	private static String recuperaRecordComune(ISASConnection dbc, Object valoreCod, Object dataNascita, String valoreDesc, int campo) {
		String punto="4-ComuniNascita.recuperaRecordComune ";
		String descrizione="";
		String condDataNascita="";
		ISASRecord dbr = null;
		
		// The date filter applies only with comuni_nascita; with comuni the code alone selects the
		// record.
		if (isAbilitato && dataNascita != null ) {
			try {
				if (!dataNascita.toString().equals("")) {
					// A record matches when it starts on or before the birth date and either has
					// no end date or ends on or after it, so open-ended records stay valid.
					condDataNascita=" AND data_inizio <= "+dbc.formatDbDate(dataNascita.toString())+" AND (data_fine IS NULL "+
					" OR data_fine >= "+dbc.formatDbDate(dataNascita.toString())+")";
				}
			}catch(Exception e) {
				// If the date cannot be formatted, the query runs on the code alone rather than
				// failing.
				condDataNascita="";
				System.out.println("Errore nel calcolo nella data di nascita. Data nascita:"+dataNascita+"<");
			}
		}
		
		if (valoreCod!=null) {
			if(!valoreCod.toString().trim().equals("")) {
				// Single quotes in the code are doubled so the value stays inside the SQL string
				// literal.
				String sel="SELECT *  FROM "+tabella+" WHERE codice = '"+valoreCod.toString().replace("'", "''")+"' "+condDataNascita;
				System.out.println(punto+"getDecodeComuneNascita "+sel);
				try{
					dbr = dbc.readRecord(sel);
					// I CODICI "999..." NON TROVATI ALLA DATA DI NASCITA VENGONO CERCATI ALLA DATA ODIERNA
					if (dbr == null && valoreCod.toString().startsWith("999") && tabella.equals("comuni_nascita")) {
						// The retry replaces the birth-date interval with one built on sysdate,
						// keeping the same open-ended end-date rule.
						condDataNascita=" AND data_inizio <= sysdate AND (data_fine IS NULL "+
								" OR data_fine >= sysdate)";
						sel="SELECT *  FROM "+tabella+" WHERE codice = '"+valoreCod.toString().replace("'", "''")+"' "+condDataNascita;
						dbr = dbc.readRecord(sel);
					}
				} catch (DBSQLException e) {
					// Database errors are only printed; dbr stays as it was and the switch below
					// reads from it.
					e.printStackTrace();
				} catch (DBMisuseException e) {
					e.printStackTrace();
				} catch (ISASPermissionDeniedException e) {
					e.printStackTrace();
				} catch (ISASMisuseException e) {
					e.printStackTrace();
				}
			}
			
			// This runs whenever the code is non-null, even if it was blank and no query was made,
			// in which case dbr is still null.
			switch(campo) {
			case CAMPO_DESCRIZIONE:
				descrizione = ISASUtil.getValoreStringa(dbr, "descrizione");
				break;
			case CAMPO_COD_PROVINCIA:
				descrizione = ISASUtil.getValoreStringa(dbr, "cod_pro");
				break;
			default:
				break;
			}
		}

		// Returns the empty string when valoreCod is null, since the whole lookup is skipped.
		return descrizione;
	}
	
	// RESTITUISCE UNA COLONNA DA UNA QUALSIASI TABELLA COMUNE
	// SE IL PARAMETRO ABIL_COMUNE_NASC è A "SI" CONSIDERA LA TABELLA COMUNI_NASCITA
	// AD ESEMPIO PER RECUPERARE IL CAMPO "COD_PRO" DAL COMUNE DI NASCITA.
	public static String getCampo(ISASConnection dbc, String nomeCampo, Object valoreCod, Object dataNascita) throws Exception {
		// Unlike the other lookups, exceptions from date formatting or the query reach the caller
		// instead of being caught here.
		String valoreDesc="";
		ISASRecord dbr = null;
		String sel="";
		String condDataNascita="";
		
		if (isAbilitato == null) { settaParametro(dbc); }
		
		if (isAbilitato && dataNascita != null) {
			if (!dataNascita.toString().equals("")) {
				condDataNascita=" AND data_inizio <= "+dbc.formatDbDate(dataNascita.toString())+" AND (data_fine IS NULL "+
				" OR data_fine >= "+dbc.formatDbDate(dataNascita.toString())+")";
			}
		}
		
		if (valoreCod!=null) {
			if(!valoreCod.toString().trim().equals("")) {
				// nomeCampo is both the selected column and the key read back below;
				// condDataNascita already begins with a space, so no separator is needed.
				sel="SELECT "+nomeCampo+" FROM "+tabella+" WHERE codice = '"+valoreCod.toString().replace("'", "''")+"'"+condDataNascita;
				System.out.println("getCampo "+sel);
				dbr = dbc.readRecord(sel);
				if (dbr != null) {
					// The value is cast to String, so the requested column must come back as a
					// string; a missing record leaves the empty string.
					valoreDesc=(String)dbr.get(nomeCampo);
				}
			}
		}
		return valoreDesc;
	}
}
