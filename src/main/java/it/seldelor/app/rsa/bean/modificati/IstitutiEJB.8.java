package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.calcoliRsa.routine_presenze;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

public class IstitutiEJB extends GenericConnectionEJB {

    private routine_presenze cg = new routine_presenze();



	/**
	 * Opens its own connection and runs the whole deletion in one transaction, so either every
	 * seat row for the institute and organization goes or none does. A failed rollback throws its
	 * own SQLException, and the original error then appears only in the console line above it.
	 */
	public void deleteAllPosti(myLogin mylogin, Hashtable h) throws Exception {

		ISASConnection dbc = null;
		boolean done = false;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();

			deleteAllPosti(dbc,h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			
		} catch (Exception e) {
			System.out.println("9-IstitutiEJB_3  ERRORE deleteAllPosti() ["+e+"]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE deleteAllPosti() - " + e2);
			}

			throw new SQLException("9-IstitutiEJB_3  ERRORE deleteAllPosti() ["+e+"]");
		} finally {
			// done is set only after a successful commit and close, so the connection is closed
			// here only on the failure path and never twice.
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE deleteAllPosti() ["+e+"]");
				}
			}
		}

	}

	/* Deletes, one day at a time, every seat record of the institute for the given organization */
	private void deleteAllPosti(ISASConnection dbc, Hashtable h) throws Exception {

	 
	LOG.info("9-IstitutiEJB_3  deleteAllPosti() privata -- H == " + h.toString());
	 
	 String org1 = h.get("cod_org_mod").toString();
	 String tipoist = h.get("cod_tipoist").toString();
	 String ist = h.get("cod_istituto").toString();

	 
	 // Single quotes are doubled so codes containing an apostrophe remain valid SQL string
	 // literals.
	 String sel = "SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '"+ist.replace("'", "''")+"' "+
	              "AND cod_tipoist = '"+tipoist.replace("'", "''")+"' AND cod_org_mod = '" + org1.replace("'", "''") +"'  order by  giorno_sett";
 
	 LOG.info("9-IstitutiEJB_3  deleteAllPosti -- sel == " + sel);
	 
	 ISASCursor dbcur = null;
	 try {
		dbcur = dbc.startCursor(sel);

		Vector vdbr = dbcur.getAllRecord();

		// No matching rows is not an error; the method returns without deleting anything.
		if (vdbr == null || vdbr.size() <= 0)
			return ;

		for (int i = 0; i < vdbr.size(); i++) {
			ISASRecord r = (ISASRecord) vdbr.get(i);
			Integer gg = (Integer) r.get("giorno_sett");

			// Each row is re-read by its key plus giorno_sett, and that re-read record is what
			// gets deleted, rather than the cursor row itself.
			String sel1 = "SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '"+ist.replace("'", "''")+"' "+
					      "AND cod_tipoist = '"+tipoist.replace("'", "''")+"' AND cod_org_mod = '" + org1.replace("'", "''") +"' "+
					      "AND giorno_sett = "+ gg;
			LOG.info("9-IstitutiEJB_3 leggo per cancellare giorno= "+gg+" deleteAllPosti -- sel1 == " + sel1+
					            " \n vdbr.size() ="+vdbr.size());
			ISASRecord rec = dbc.readRecord(sel1);

			// A day whose row is already gone reads as null and is skipped.
			if(rec != null){
				LOG.info("9-IstitutiEJB_3 deleteAllPosti -- record che cancello == " + rec.getHashtable().toString());

				dbc.deleteRecord(rec);
			}
		}
	} catch (Exception e) {
		LOG.info("9-IstitutiEJB_3  ERRORE conteggiaTotalePosti() -- " + e );
		throw e;
	}finally {
        try {
            if (dbcur != null) {
            	dbcur.close();
            }
        } catch (Exception e) {
            LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " + e);
        }
	}
	 
 }

    
	/**
	 * Read-only, so no transaction is started. Any failure reaches the caller as an SQLException
	 * without the cause.
	 */
	public ISASRecord queryKeyGiorniIst(myLogin mylogin, Hashtable h) throws SQLException {

		LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() -- H == " + h.toString());

		boolean done = false;

		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);

			ISASRecord dbr = queryKeyGiorniIst(dbc, h);

			dbc.close();
			super.close(dbc);

			done = true;
			return dbr;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyGiorniIst()  " + e);
			throw new SQLException("9-IstitutiEJB_3  Errore eseguendo una queryKeyGiorniIst() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					System.out.println("9-IstitutiEJB_3  Errore eseguendo una queryKeyGiorniIst() " + e);
				}
			}
		}
	}

	/**
	 * Returns null when the institute has no configured days. Otherwise it returns the first row,
	 * with one extra field per configured day, keyed by day name and holding that day's number,
	 * plus desc_ist.
	 */
	private ISASRecord queryKeyGiorniIst(ISASConnection dbc, Hashtable h) throws SQLException {
		LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() privata -- H == " + h.toString());

		String codice_istituto = "";
		String tipoist = "";
		ISASCursor dbcur = null; 
		// Both key fields are required. A missing one is reported as a missing primary key instead
		// of a NullPointerException.
		try {
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();

		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() -- manca chiave primaria!!! ");
			throw new SQLException("9-IstitutiEJB_3  queryKeyGiorniIst() -- manca chiave primaria!!! ");
		}
		try {
			// Maps the day number, as a string, to the day-name key. A day number with no entry
			// yields null and fails the whole read.
			Hashtable convertigiorni = cg.getHashIntToGiorni();

			String myselect = "SELECT * FROM rsa_giorni_istituto WHERE  cod_istituto = '" + codice_istituto.replace("'", "''") + "' AND "
							   + " cod_tipoist = '" + tipoist.replace("'", "''") + "' ";

			LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() -- " + myselect);
            
			dbcur = dbc.startCursor(myselect);
			ISASRecord dbr = null;
			if (dbcur != null) {
				LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() DBCUR != null ");
				Vector v = new Vector();
				v = dbcur.getAllRecord();
				LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() getAllRecord ");

				if (v != null && v.size() > 0) {
					LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() v != null ");

					dbr = (ISASRecord) v.get(0);

					LOG.info("RECORD 1 ==" + dbr.getHashtable().toString());

					// every configured day is set on the first record under its day-name key
					for (int i = 0; i < v.size(); i++) {

						ISASRecord rec = (ISASRecord) v.get(i);

						LOG.info("RECORD " + i + " == " + dbr.getHashtable().toString());

						String chiave = convertigiorni.get(rec.get("giorno_sett").toString()).toString();

						dbr.put(chiave, rec.get("giorno_sett"));

					}
					// desc_ist is the institute name decoded from istituti.st_nome by ist_codice.
					dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", codice_istituto, "st_nome"));

				}
				if (dbr != null) {
					LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() -- DBR ==  " + dbr.getHashtable().toString());
				}
			}
			
			return dbr;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyGiorniIst() privata ["+ e+ "]");
			throw new SQLException(" Errore eseguendo una queryKeyGiorniIst() privata ");

		}finally {
        try {
            if (dbcur != null) {
            	dbcur.close();
            }
        } catch (Exception e) {
            LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " + e);
        }
	}	
	}

	/**
	 * Wraps the insert in its own transaction. DBRecordChangedException and
	 * ISASPermissionDeniedException reach the caller unchanged; every other error becomes an
	 * SQLException.
	 */
	public ISASRecord insertGiorniIst(myLogin mylogin, Hashtable h, Vector giorni)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {

		LOG.info("9-IstitutiEJB_3  insertGiorniIst() - H == " + h.toString());

		boolean done = false;

		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin);

			dbc.startTransaction();

			ISASRecord dbr = insertGiorniIst(dbc, h, giorni);

			dbc.commitTransaction();

			dbc.close();
			super.close(dbc);

			done = true;

			return dbr;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE insertGiorniIst() - " + e2);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE insertGiorniIst() - " + e2);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE insertGiorniIst() - " + e2);
			}
			throw new SQLException("9-IstitutiEJB_3  ERRORE insertGiorniIst() [" + e + "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() " + e);
				}
			}
		}
	}

	/**
	 * Runs inside the caller's transaction and neither commits nor closes. It returns the rebuilt
	 * record from queryKeyGiorniIst, or null when no day was selected.
	 */
	private ISASRecord insertGiorniIst(ISASConnection dbc, Hashtable h, Vector giorni)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {

		LOG.info("9-IstitutiEJB_3  insertGiorniIst(privata) - H == " + h.toString());
		LOG.info("VETTORE GIORNI == " + giorni.toString());
		try {
			String ist = h.get("cod_istituto").toString();
			String tipoist = h.get("cod_tipoist").toString();
			boolean inserito = false;
			for (int i = 0; i < giorni.size(); i++) {
				// Each entry is trimmed, so a padded " 0" still counts as not selected. For giorni
				// ["1","0","3"], only days 1 and 3 are written.
				String giorno = giorni.get(i).toString().trim();
				// values starting with "0" are days not selected
				if (!giorno.startsWith("0")) {
					inserito = true;
					ISASRecord dbr = dbc.newRecord("rsa_giorni_istituto");
					// Codes are trimmed before storing, while the later read-back in
					// queryKeyGiorniIst uses the untrimmed values from h.
					dbr.put("cod_istituto", ist.trim());
					dbr.put("cod_tipoist", tipoist.trim());
					dbr.put("giorno_sett", giorno);

					LOG.info(" insertGiorniIst -- INSERT DI == " + dbr.getHashtable().toString());
						dbc.writeRecord(dbr);
				}
			}
			ISASRecord dbr = null;
			if (inserito)
				dbr = queryKeyGiorniIst(dbc, h);
			return dbr;

		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() " + e);
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() " + e);
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertGiorniIst() " + e);
			throw new SQLException("Errore eseguendo una insertGiorniIst() - " + e);
		}

	}
	
	/**
	 * Replaces the day set by deleting every existing day and inserting the new ones in one
	 * transaction. A failure in the insert rolls back the delete too, so the old days survive.
	 */
	public ISASRecord updateGiorniIst(myLogin mylogin, Hashtable h, Vector giorni)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		LOG.info("9-IstitutiEJB_3  updateGiorniIst() -- H == " + h.toString());

		boolean done = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// The delete must precede the insert, or re-selected days would be written while their
			// old rows still exist.
			deleteGiorniIst(dbc, h);
			ISASRecord dbr = insertGiorniIst(dbc, h, giorni);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;

			return dbr;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updateGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE updateGiorniIst() - " + e2);
			}

			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updateGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE updateGiorniIst() - " + e2);
			}

			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updateGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE updateGiorniIst() - " + e2);
			}

			throw new SQLException("9-IstitutiEJB_3  ERRORE updateGiorniIst() [" + e + "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE - updateGiorniIst() - [" + e + "] ");
				}
			}
		}
	}

	/**
	 * Runs inside the caller's transaction. Each cursor row is re-read by key plus giorno_sett and
	 * the re-read record is deleted, skipping any already gone.
	 */
	private void deleteGiorniIst(ISASConnection dbc, Hashtable h) throws Exception {
		LOG.info("9-IstitutiEJB_3  deleteGiorniIst(privata) H == " + h.toString());
		try {

			String ist = h.get("cod_istituto").toString();
			String tipoist = h.get("cod_tipoist").toString();

			String sel = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + ist.replace("'", "''") + "' "
					+ " AND cod_tipoist = '" + tipoist.replace("'", "''") + "' ";

			LOG.info("9-IstitutiEJB_3  deleteGiorniIst(privata)  -- sel == " + sel);

			ISASCursor cur = dbc.startCursor(sel);
			if (cur != null) {
				while (cur.next()) {

					ISASRecord rec = cur.getRecord();
					if (rec != null) {
						LOG.info(" LEGGO1 == " + rec.getHashtable().toString());

						String sel1 = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + ist.replace("'", "''") + "' "
								+ " AND cod_tipoist = '" + tipoist.replace("'", "''") + "' AND giorno_sett = " + rec.get("giorno_sett");
						System.out.println("  deleteGiorniIst(privata) LEGGO2 == " + sel1);

						ISASRecord rec1 = dbc.readRecord(sel1);
						if (rec1 != null) {
							System.out.println("  deleteGiorniIst(privata) LETTO E CANCELLO == " + rec1.getHashtable().toString());
							dbc.deleteRecord(rec1);
						}
					}
				}
			}

		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE  deleteGiorniIst(privata) -- " + e);
			throw e;

		}

	}
	
	/**
	 * Only cod_istituto and cod_tipoist are taken from dbr, so every day of that institute and
	 * type is removed, not just the day in dbr.
	 */
	public void deleteGiorniIst(myLogin mylogin, ISASRecord dbr)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		LOG.info("9-IstitutiEJB_3  deleteGiorniIst() -- DBR == " + dbr.getHashtable().toString());

		boolean done = false;

		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);

			dbc.startTransaction();
			deleteGiorniIst(dbc, dbr.getHashtable());
			dbc.commitTransaction();

			dbc.close();
			super.close(dbc);
			done = true;

		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deleteGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE deleteGiorniIst() - " + e2);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deleteGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE deleteGiorniIst() - " + e2);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deleteGiorniIst() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException("9-IstitutiEJB_3  ERRORE deleteGiorniIst() - " + e2);
			}
			throw new SQLException("9-IstitutiEJB_3  ERRORE deleteGiorniIst() [" + e + "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE deleteGiorniIst() [" + e + "]");
				}
			}
		}
	}
	
}
