/*
 * Reads, inserts, updates and deletes rows of the diagnosi table, keyed by n_cartella and
 * data_diag, and adds diagnosis descriptions and the operator name to each record it reads. Each
 * public method that takes a myLogin opens a connection with logIn. It then delegates to an
 * overload that takes an ISASConnection, or runs its query inline, and closes with dbc.close()
 * followed by close(dbc). The done flag is set only after that close, so the finally block closes
 * again only when something threw first. leggiDiagnosi_interno walks a cursor from the newest
 * diagnosis back and expands each row into up to five records; the history, last-in-context and
 * query_checkPatol methods all use it.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DiagnosiEJB extends GenericConnectionEJB {

	ISASUtil util = new ISASUtil();
	/**
	 * Prefixed to the log line that prints the input hashtable in leggiDiagnosi_interno.
	 */
	private final static String ver = "2-";

	/**
	 * Opens a connection, reads the single diagnosis for the key in h through the connection
	 * overload, and closes. Any failure becomes a SQLException without the original cause
	 * attached.
	 */
	public ISASRecord queryKey(myLogin mylogin, 
			Hashtable h) throws SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		
		try {
			dbc= logIn(mylogin); // Fai login
			ISASRecord dbr = queryKey(dbc,h);
			dbc.close();
			close(dbc);
			done = true;
			return dbr;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: queryKey - Eccezione= "+e);
			throw new SQLException("Errore eseguendo una queryKey()  ");
		} finally {
			// The inner catch only logs errors raised while closing, so the SQLException thrown by
			// the catch block above still reaches the caller.
			if (!done) {
				try {
					dbc.close();
					close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: queryKey - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}
	
	/**
	 * Needs n_cartella and data_diag in h, with data_diag as a String. It reads one record and
	 * adds the desc_diag1..5 and desc_oper fields only when a row was found; otherwise it returns
	 * null.
	 */
	public ISASRecord queryKey(ISASConnection dbc, Hashtable h) 
			throws DBMisuseException, DBSQLException, ISASMisuseException, ISASPermissionDeniedException, Exception {
		String myselect = "SELECT * FROM diagnosi WHERE n_cartella = "+numCartella(h.get("n_cartella"))+
							" AND data_diag = "+formatDate(dbc, (String)h.get("data_diag"));
		System.out.println("Diagnosi_querykey: myselect=[" + myselect + "]");
		ISASRecord dbr = dbc.readRecord(myselect);
		if (dbr != null) {
			decodificaDiagn(dbc, dbr);
			decodificaOper(dbc, dbr);
		}
		return dbr;
	}

	/**
	 * soloLast true keeps only the newest diagnosis up to data_chiusura, still expanded into one
	 * record per filled diag1..diag5.
	 */
	public Vector queryLastDiagContesto(myLogin mylogin, Hashtable h) throws SQLException {
		return leggiDiagnosi(mylogin, h, true);
	}

	/**
	 * soloLast false returns every diagnosis up to data_chiusura, newest first, each expanded the
	 * same way.
	 */
	public Vector queryStoricoDiag(myLogin mylogin, Hashtable h) throws SQLException {
		return leggiDiagnosi(mylogin, h, false);
	}
	
	/**
	 * leggiDiagnosi_interno opens and closes its own cursor. The dbcur passed to it is a copy of
	 * this local, so here it stays null.
	 */
	private Vector leggiDiagnosi(myLogin mylogin, Hashtable h, boolean soloLast) throws SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector vdbr = new Vector();
		
		try {
			dbc= super.logIn(mylogin); // Fai login
			System.out.println("*** DiagnosiEJB: leggiDiagnosi 1" );
			leggiDiagnosi_interno(dbc, dbcur, vdbr, h, soloLast);
			System.out.println("*** DiagnosiEJB: leggiDiagnosi 2 - dbcur="+( dbcur!=null ? "NOT" : "")+" null");
			dbc.close();
			super.close(dbc);
			done = true;
			return vdbr;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: leggiDiagnosi - Eccezione= "+e);
			throw new SQLException("Errore eseguendo una query()  ",e);
		} finally {
			if (!done) {
				try {
                    if(dbcur!=null)dbcur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: leggiDiagnosi - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}
	
	/**
	 * Fills vdbr in place and adds nothing when no row matches. The dbcur argument is overwritten
	 * by the cursor this method opens.
	 */
	public void leggiDiagnosi_interno(ISASConnection dbc, ISASCursor dbcur, Vector vdbr, Hashtable h, boolean soloLast) 
			throws Exception {
		
		System.out.println(ver+"Dati in hashtable di input h: "+h.toString());
		
		ISASRecord dbr = null;
		String dataIni = (String)h.get("data_apertura");
		String dataFin = (String)h.get("data_chiusura");
		String critDtChius = "";
		// A null or blank data_chiusura leaves the query with no upper date bound; otherwise only
		// diagnoses on or before that date are read.
		if (dataFin != null && !dataFin.trim().equals("")) {
			critDtChius += " AND data_diag <= "+formatDate(dbc, dataFin);
		}
		
		String nCartella = numCartella(ISASUtil.getValoreStringa(h,"n_cartella"));
		
		// The descending order puts the newest diagnosis first, which soloLast relies on to stop
		// after one row.
		String myselect = 
			"SELECT * FROM diagnosi WHERE n_cartella = "+nCartella+""+critDtChius+" ORDER BY data_diag DESC";
		
		System.out.println("DiagnosiEJB: leggiDiagnosi= ["+ myselect + "]");
		dbcur = dbc.startCursor(myselect);
		if (dbcur!=null && dbcur.getDimension()>0) {
			int j = 0;
			String dtIni = "";
			// A data_apertura of at least 10 characters in yyyy-MM-dd form becomes yyyyMMdd, the
			// form checkData compares against. An invalid or short value leaves dtIni empty, so no
			// row is marked as in context.
			if (validaData(dataIni)) {
				dtIni = dataIni.substring(0,4)+dataIni.substring(5,7)+dataIni.substring(8,10);
			}
			// The first next() positions the cursor on the first row. The do-while then reads it
			// and advances only while rows remain and soloLast is false.
			dbcur.next();
			do {
				dbr = dbcur.getRecord();
				if (dbr != null) {
					decodificaDiagn(dbc, dbr);
					decodificaOper(dbc, dbr);
					//mettere a boolean il controllo validita' data input;
					boolean isDataInContesto = false;
					if (!dtIni.equals("")) isDataInContesto = checkData(dbr, dtIni);
					
					// The clr_column tag is "C" when the diagnosis falls on or after
					// data_apertura, followed by j%2. For example, the second row read, if in
					// context, gets "C1". j counts only non-null records.
					costruisci5Rec(dbc, dbr, vdbr, (isDataInContesto?"C":"")+(j%2));	
					j= j+1;
				}
			} while (dbcur.next() && !soloLast);
		}
		if (dbcur != null) dbcur.close();
	}

	//leggo l'ultimo record del periodo compreso tra data_apertura e data_chiusura
	public ISASRecord queryKeyLastDiagContesto(myLogin mylogin, Hashtable h) throws SQLException {
		// Returns the diagnosis with the latest data_diag between data_apertura and data_chiusura,
		// both ends inclusive and both passed through formatDate. When no row falls in the range,
		// decoding is skipped and null is returned.
		boolean done = false;
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin); // Fai login
			String dataIni = (String) h.get("data_apertura");
			String dataFin = (String) h.get("data_chiusura");
			String myselect = 
				"SELECT d.* FROM diagnosi d WHERE d.n_cartella = " + numCartella(h.get("n_cartella")) + 
				" AND d.data_diag IN (SELECT MAX(data_diag) FROM diagnosi"+
				" WHERE n_cartella = " + numCartella(h.get("n_cartella")) + " AND data_diag >= "+formatDate(dbc, dataIni)+
			    " AND data_diag <= "+formatDate(dbc, dataFin)+")";
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				decodificaDiagn(dbc, dbr);
				decodificaOper(dbc, dbr);
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: queryLastDiagCont - Eccezione= " + e);
			throw new SQLException("Errore eseguendo una queryKey()  ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: queryLastDiagCont - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}

	/**
	 * DBRecordChangedException and ISASPermissionDeniedException are rethrown unchanged so callers
	 * can tell them apart. Every other failure is wrapped in a SQLException carrying its text.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		
		try {
			dbc = super.logIn(mylogin); // Fai login
			ISASRecord dbr = insert(dbc, h);
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (DBRecordChangedException e) {
			System.out.println("DiagnosiEJB: insert - DBRecordChangedException= "+e);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			System.out.println("DiagnosiEJB: insert - ISASPermissionDeniedException= "+e);
			throw e;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: insert - Eccezione= "+e);
			throw new SQLException("DiagnosiEJB: Errore eseguendo una insert() - "+e);
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: insert - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}
	
	/**
	 * Every key in h becomes a column of the new row. The row is then read back by n_cartella and
	 * data_diag, so the returned record shows the stored values plus the decoded descriptions.
	 */
	public ISASRecord insert(ISASConnection dbc, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException, 
			ISASMisuseException, DBMisuseException, DBSQLException, Exception {
	
		ISASRecord dbr = dbc.newRecord("diagnosi");
		
		Enumeration n = h.keys();
		while (n.hasMoreElements()) {
			String e = (String) n.nextElement();
			dbr.put(e, h.get(e));
		}

		dbc.writeRecord(dbr);
		
		String myselect = "SELECT * FROM diagnosi WHERE n_cartella = "+numCartella(h.get("n_cartella"))+
						   " AND data_diag = "+formatDate(dbc, (String)h.get("data_diag"));
		dbr = dbc.readRecord(myselect);

		if (dbr != null) {
			decodificaDiagn(dbc, dbr);
			decodificaOper(dbc, dbr);
		}
		return dbr;
	}

	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		
		try {
			dbc = super.logIn(mylogin); // Fai login
			dbr = update(dbc, dbr);
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (DBRecordChangedException e) {
			System.out.println("DiagnosiEJB: update - DBRecordChangedException= "+e);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			System.out.println("DiagnosiEJB: update - ISASPermissionDeniedException= "+e);
			throw e;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: update - Eccezione= "+e);
			throw new SQLException("DiagnosiEJB: Errore eseguendo una update() - "+e);
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: update - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}
	
	/**
	 * Writes dbr, then rereads it by the key it holds. The record returned is therefore a fresh
	 * read rather than the argument.
	 */
	public ISASRecord update(ISASConnection dbc, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException, ISASMisuseException, DBMisuseException, DBSQLException, Exception {
			dbc.writeRecord(dbr);
			
			String myselect = "SELECT * FROM diagnosi WHERE n_cartella = "+numCartella(dbr.get("n_cartella"))+
							   " AND data_diag = "+formatDate(dbc, (String)dbr.get("data_diag"));
			dbr = dbc.readRecord(myselect);
			
			if (dbr != null) {
				decodificaDiagn(dbc, dbr);
				decodificaOper(dbc, dbr);
			}
			return dbr;
	}

	/**
	 * Deletes the given record. Exceptions are handled as in insert, and nothing is returned.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		
		try {
			dbc = super.logIn(mylogin); // Fai login
			dbc.deleteRecord(dbr);
			dbc.close();
			super.close(dbc);
			done = true;
		} catch (DBRecordChangedException e) {
			System.out.println("DiagnosiEJB: delete - DBRecordChangedException= "+e);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			System.out.println("DiagnosiEJB: delete - ISASPermissionDeniedException= "+e);
			throw e;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: delete - Eccezione= "+e);
			throw new SQLException("DiagnosiEJB: Errore eseguendo una delete() - "+e);
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: delete - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}

	/**
	 * Returns only diag1..diag3 of the newest diagnosis up to data_chiusura, or any date when that
	 * is blank. The subquery is correlated on n_cartella, and an empty Hashtable is returned when
	 * no row matches.
	 */
	public Hashtable query_DiagnosiXSvama(myLogin mylogin, Hashtable h) throws SQLException {
		boolean done = false;
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		Hashtable Hret = new Hashtable();      
		try {
			dbc= logIn(mylogin); // Fai login

			String dataFin = (String)h.get("data_chiusura");
			String critDtChius = "";
			if (dataFin != null && !dataFin.trim().equals("")) {
				critDtChius += " AND d2.data_diag <= "+formatDate(dbc, dataFin);
			}
			String myselect = 
				"SELECT d1.diag1, d1.diag2, d1.diag3 FROM diagnosi d1 WHERE d1.n_cartella = "+
				numCartella(h.get("n_cartella"))+" AND d1.data_diag IN "+
				" (SELECT MAX(d2.data_diag) FROM diagnosi d2 WHERE "+
				" d2.n_cartella=d1.n_cartella "+
				critDtChius+")";
			
			System.out.println("DiagnosiEJB: query_DiagnosiXSvama= ["+ myselect + "]");
			dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				Hret = dbr.getHashtable();
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return Hret;
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: query_DiagnosiXSvama - Eccezione= "+e);
			throw new SQLException("Errore eseguendo una query_DiagnosiXSvama()  ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: query_DiagnosiXSvama - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}

	
	/**
	 * Adds the row itself as progr 1, carrying dt_diag and clr_column, then one copy per later
	 * filled diag column. For example, with diag1..diag3 filled and diag4 empty it adds three
	 * records with progr 1, 2 and 3.
	 */
	private void costruisci5Rec(ISASConnection mydbc, ISASRecord mydbr, Vector vett, String coloreCol) throws Exception {
		mydbr.put("cod_alldiag", (String)mydbr.get("diag1"));
		mydbr.put("desc_alldiag", (String)mydbr.get("desc_diag1"));
		mydbr.put("progr", "1");
		mydbr.put("dt_diag", (java.sql.Date)mydbr.get("data_diag"));
		mydbr.put("clr_column", coloreCol);
		vett.addElement(mydbr);
		
		ISASRecord dbr_i;
		// The hashtable is taken after clr_column is set, so every copy carries the same colour
		// tag as the first record.
		Hashtable h_1 = mydbr.getHashtable();
		for (int j = 2; j <= 5; j++) {
			dbr_i = mydbc.newRecord("diagnosi");
			copiaRec(h_1, dbr_i);
			// The first null or empty diagN ends the expansion, so filled columns after a gap are
			// not listed.
			if (dbr_i.get("diag"+j) == null || dbr_i.get("diag"+j).toString().equals("")) break;
			dbr_i.put("cod_alldiag", (String)dbr_i.get("diag"+j));
			dbr_i.put("desc_alldiag", (String)dbr_i.get("desc_diag"+j));
			dbr_i.put("progr", j+"");		
			// Blanking dt_diag on the copies leaves the date shown only on the progr 1 record of
			// each diagnosis.
			dbr_i.put("dt_diag", "");
			vett.addElement(dbr_i);
		}
		
	}
	private void copiaRec(Hashtable h_1, ISASRecord mydbr) throws Exception {
		String e;
		Enumeration n_1 = h_1.keys();
		while (n_1.hasMoreElements()) {
			e = (String) n_1.nextElement();
			mydbr.put(e, h_1.get(e));
		}
	}

	/**
	 * True when data_diag is on or after dataI, which is given as yyyyMMdd.
	 */
	private boolean checkData(ISASRecord mydbr, String dataI) throws Exception {
		DataWI dtDiag = new DataWI((java.sql.Date)mydbr.get("data_diag"));
		return dtDiag.isUguOSucc(dataI);
	}

	/**
	 * Checks only the newest diagnosis up to data_chiusura. It is true when its first code is
	 * non-blank and differs from PATOLOGIA_NON_DEFINITA; with no diagnosis it is false.
	 */
	public Boolean query_checkPatol(myLogin mylogin, Hashtable h0) throws SQLException {
		
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector vdbr = new Vector();
		boolean ret = false;
		String PATOLOGIA_NON_DEFINITA = "000000";
		
		try {
			dbc= super.logIn(mylogin); // Fai login
			Hashtable h = h0;
			
			leggiDiagnosi_interno( dbc, dbcur, vdbr, h, true);
			
			int k = 0;
			String pato = null; int progr = 0;
			if (vdbr.size()>0) {
				// The first record added by costruisci5Rec has progr 1, so the scan normally stops
				// at element 0.
				while ((k<vdbr.size()) && (progr != 1)) {
					ISASRecord dbr_pato = (ISASRecord)vdbr.elementAt(k);
					progr = Integer.parseInt((String)dbr_pato.get("progr"));
					pato = (String)dbr_pato.get("cod_alldiag");
					k = k+1;
				}//si considera solo la prima diagnosi (progr = 1)
				if (progr == 1) ret = (pato!=null) && (!pato.trim().equals("")) && (!pato.trim().equals(PATOLOGIA_NON_DEFINITA));
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return new java.lang.Boolean(ret);
		} catch (Exception e) {
			System.out.println("DiagnosiEJB: query_checkPatol - Eccezione= "+e);
			throw new SQLException("Errore eseguendo una query()  ");
		} finally {
			if (!done) {
				try {
					if(dbcur!=null) dbcur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("DiagnosiEJB: query_checkPatol - Eccezione nella chiusura della connessione= "+e);
				}
			}
		}
	}

	/**
	 * Looks up all five codes in tab_diagnosi, even empty ones, and stores each result in
	 * desc_diag1..desc_diag5.
	 */
	private void decodificaDiagn(ISASConnection mydbc, ISASRecord mydbr) throws Exception {
		String desc;
		for (int k = 1; k <= 5; k++) {
			String cod = (String)mydbr.get("diag"+k);
			desc = ISASUtil.getDecode(mydbc, "tab_diagnosi", "cod_diagnosi", cod, "diagnosi");
			mydbr.put("desc_diag"+k, desc);
		}
	}

	/**
	 * Builds the operator name as surname, a space, then first name from operatori, with null
	 * parts turned into empty strings.
	 */
	private void decodificaOper(ISASConnection mydbc, ISASRecord mydbr) throws Exception {
		String desc;
		String cod = (String)mydbr.get("cod_operatore");
		desc = ISASUtil.getDecode(mydbc, "operatori", "codice", cod, "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nome_oper");
		mydbr.put("desc_oper", desc);
	}
	/**
	 * Normalises the folder number through BigDecimal, so " 007 " gives "7" while "12.0" keeps its
	 * scale as "12.0". Non-numeric text throws NumberFormatException, which the callers' catch
	 * blocks turn into SQLException.
	 */
	private String numCartella(Object val) {
		if (val == null) return null;
		return new java.math.BigDecimal(val.toString().trim()).toPlainString();
	}

	/**
	 * The length check keeps the substring(8,10) in leggiDiagnosi_interno in bounds.
	 */
	private boolean validaData(String data) {
		if (ISASUtil.valida(data) && data.trim().length()>=10) {
			return true;
		} else {
			return false;
		}
	}
}
