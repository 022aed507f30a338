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
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Session bean for the places table rsa_posti_istituto (one row per institute, institute type,
 * organisation mode and weekday) and its companion rsa_giorni_istituto (one row per institute,
 * type and weekday).
 */
public class IstitutiEJB extends GenericConnectionEJB {

	private routine_presenze cg = new routine_presenze();
	private String ver="12-";


	/**
	 * Reads all weekday rows for one institute, type and organisation mode, ordered by
	 * giorno_sett, and adds derived fields: totale_posti, posti_disp, giorno and
	 * giorno_sett_descr. Returns an empty Vector when the cursor is null or finds nothing.
	 */
	private Vector queryGrigliaPosti(ISASConnection dbc, Hashtable h)
			throws SQLException {
		LOG.info("9-IstitutiEJB_3  queryGrigliaPosti(private) -- H == "
				+ h.toString());
		String codice_istituto = "";
		String tipoist = "";
		String org1 = "";
		ISASCursor cur = null;
		try {
			// All three keys are required; a missing one gives a NullPointerException here, which
			// is turned into an SQLException.
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();
			org1 = h.get("cod_org_mod").toString();
		} catch (Exception e) {
			System.out
					.println("9-IstitutiEJB_3  queryGrigliaPosti(private) -- manca chiave primaria!!! ");
			throw new SQLException(
					"9-IstitutiEJB_3  queryGrigliaPosti(private) -- manca chiave primaria!!! ");
		}

		try {
			
			String myselect = "SELECT * FROM rsa_posti_istituto "
					+ "WHERE  cod_istituto = '"
					+ quoteSql(codice_istituto)
					+ "' AND "
					+ " cod_tipoist = '"
					+ quoteSql(tipoist)
					+ "' AND "
					+ " cod_org_mod = '"
					+ quoteSql(org1) + "' " + "ORDER BY giorno_sett ";

			LOG.info("9-IstitutiEJB_3  queryGrigliaPosti(private) -- "
					+ myselect);

			cur = dbc.startCursor(myselect);
			Vector vec = new Vector();
			if (cur != null) {

				// tabella di traduzione dei giorni della settimana
				Hashtable hashgg = cg.getHashTraduzioni();
				
				vec = cur.getAllRecord();
				if (vec != null && vec.size() > 0) {
					for (int i = 0; i < vec.size(); i++) {
						ISASRecord dbr = (ISASRecord) vec.get(i);
						// The same lookup runs once per row, so the institute name is fetched up
						// to once for each weekday.
						dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", codice_istituto, "st_nome"));
						
						
						// A null column counts as 0, so posti_f=5 with posti_m null gives
						// totale_posti=5.
						int ptf = 0;
						int ptm = 0;

						if(dbr.get("posti_f") != null)
							ptf = Integer.parseInt(dbr.get("posti_f").toString());
						if(dbr.get("posti_m") != null)
							ptm = Integer.parseInt(dbr.get("posti_m").toString());
						
						dbr.put("totale_posti", new Integer( ptf + ptm ) ) ;
						
						
						// The counters are reset so the available-places total does not pick up
						// the previous sums.
						ptf = 0;
						ptm = 0;
						if(dbr.get("posti_disp_f") != null )
							ptf = Integer.parseInt(dbr.get("posti_disp_f").toString());
						if(dbr.get("posti_disp_m") != null)
							ptm = Integer.parseInt(dbr.get("posti_disp_m").toString());
						
						dbr.put("posti_disp", new Integer( ptf + ptm ) ) ;
						
						// nome del giorno
						String giorno = hashgg.get( dbr.get("giorno_sett").toString() ).toString() ;
						dbr.put("giorno", giorno);
						dbr.put("giorno_sett_descr", giorno);
					}
				}
			}
			return vec;
		} catch (Exception e) {
			LOG
					.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti(private) ["
							+ e + "]");
			throw new SQLException(
					" Errore eseguendo una queryGrigliaPosti(private)  ");
		} finally {
			try {
				if (cur != null)
					cur.close();
			} catch (Exception e) {
				LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " + e);
			}
		}
	}


	/**
	 * Copies every key in h into a new record, so every key must be a column of
	 * rsa_posti_istituto. It then keeps rsa_giorni_istituto in step and returns the record as
	 * re-read by key. Runs inside the caller's transaction.
	 */
	private ISASRecord insertPosti(ISASConnection dbc, Hashtable h)
			throws Exception {
		LOG.info("9-IstitutiEJB_3  insertPosti() privata - H == "
				+ h.toString());
		try {
			ISASRecord dbr = dbc.newRecord("rsa_posti_istituto");
			Enumeration n = h.keys();

			while (n.hasMoreElements()) {
				String e = n.nextElement().toString();
				dbr.put(e, h.get(e));
			}

			dbc.writeRecord(dbr);

			// registra il giorno in rsa_giorni_istituto se manca
			aggiornaGiorniIstituto(dbc, h);
			// The re-read returns the stored row and not the in-memory record.
			dbr = queryKeyPosti(dbc, h);
			return dbr;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() privata " + e);
			throw new SQLException("Errore eseguendo una insertPosti() privata "
					+ e);
		}
	}

	/**
	 * Adds the (institute, type, weekday) row to rsa_giorni_istituto only if it is absent, so
	 * repeated calls for the same day never duplicate it. cod_org_mod is not part of this key.
	 */
	private void aggiornaGiorniIstituto(ISASConnection dbc, Hashtable h)
			throws Exception {
		LOG.info("9-IstitutiEJB_3  aggiornaGiorniIstituto() - H == "
				+ h.toString());
		try {
			String ist = h.get("cod_istituto").toString();
			String tipo = h.get("cod_tipoist").toString();
			String giorno = h.get("giorno_sett").toString();
			String sel = "SELECT * FROM rsa_giorni_istituto " + "WHERE cod_istituto = '"+
			 quoteSql(ist) + "' AND" + " cod_tipoist = '" + quoteSql(tipo)
					+ "' AND giorno_sett = " + Integer.parseInt(giorno.trim());

			ISASRecord r = dbc.readRecord(sel);
			if (r == null) {
				ISASRecord newrec = dbc.newRecord("rsa_giorni_istituto");
				newrec.put("cod_istituto", ist);
				newrec.put("cod_tipoist", tipo);
				newrec.put("giorno_sett", giorno);
				dbc.writeRecord(newrec);
			}

		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE aggiornaGiorniIstituto() -- "
					+ e);
			throw e;
		}
	}



	/**
	 * Replaces every weekday row for the given institute, type and organisation mode with one row
	 * per day from cg.getHashIntToGiorni(), all in one transaction. Modifies h by setting
	 * giorno_sett, and returns the resulting grid.
	 */
	public Vector insertTuttiPosti(myLogin mylogin, Hashtable h)
			throws Exception {
		LOG.info("9-IstitutiEJB_3  insertTuttiPosti() TUTTI I GIORNI - H == "
				+ h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor cur = null;
		String codice_istituto, tipoist, org1;

		try {
			dbc = super.logIn(mylogin);
			codice_istituto = "";
			tipoist = "";
			org1 = "";
		} catch (Exception e) {
			LOG
					.info("9-IstitutiEJB_3  insertTuttiPosti() () - ERRORE connessione "
							+ e);
			throw e;
		}

		try {
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();
			org1 = h.get("cod_org_mod").toString();
		} catch (Exception e) {
			LOG
					.info("9-IstitutiEJB_3  insertTuttiPosti() -- manca chiave primaria!!! ");
			throw new SQLException(
					"9-IstitutiEJB_3  insertTuttiPosti() -- manca chiave primaria!!! ");
		}

		try {
			dbc.startTransaction();
			String sel = " SELECT * FROM rsa_posti_istituto "
					+ "WHERE cod_istituto = '" + quoteSql(codice_istituto) + "' AND "
					+ "cod_tipoist = '" + quoteSql(tipoist) + "' AND "
					+ "cod_org_mod = '" + quoteSql(org1) + "' ";

			LOG
					.info("9-IstitutiEJB_3  insertTuttiPosti() - Posti esistenti = "
							+ sel);
			cur = dbc.startCursor(sel);
			if (cur != null) {
				// Each existing weekday row is deleted, together with its rsa_giorni_istituto row.
				// That day row is shared by every organisation mode of the same institute and
				// type, so removing it here also affects the other modes.
				while (cur.next()) { // cancella i posti esistenti con quel
										// tipo organizzazione e i relativi giorni
					ISASRecord rec = cur.getRecord();
					String gg = rec.get("giorno_sett").toString();
					String seldel = sel + " AND giorno_sett = " + gg;
					LOG
							.info("9-IstitutiEJB_3  insertTuttiPosti() - Posti che cancello = "
									+ seldel);
					ISASRecord rdel = dbc.readRecord(seldel);
					if (rdel != null) {
						dbc.deleteRecord(rdel);
					}

					// Cancello eventuali GIORNI
					String delgg = "SELECT * FROM rsa_giorni_istituto "
							+ "WHERE cod_istituto = '" + quoteSql(codice_istituto)
							+ "' AND " + "cod_tipoist = '" + quoteSql(tipoist) + "' AND "
							+ "giorno_sett = " + gg;
					LOG
							.info("9-IstitutiEJB_3  insertTuttiPosti() - Giorno che cancello = "
									+ delgg);
					ISASRecord rgg = dbc.readRecord(delgg);
					if (rgg != null) {
						dbc.deleteRecord(rgg);
					}
				}
				cur.close();
			}

			// ora ciclo su tutti i giorni
			Hashtable giorni = cg.getHashIntToGiorni();
			Enumeration egg = giorni.keys();
			while(egg.hasMoreElements())
			{
				String giorno = egg.nextElement().toString();
				h.put("giorno_sett", giorno);
				LOG.info("9-IstitutiEJB_3  insertTuttiPosti() -- INSERT POSTI == " + h.toString());
				insertPosti(dbc, h);
			}
			
			// The grid is read before commit, on the same connection, so it sees the rows just
			// written.
			Vector res = queryGrigliaPosti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			// done stops the finally block from closing the connection a second time after the
			// successful path already closed it.
			done = true;
			return res;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRPRE insertTuttiPosti() - " + e);
			try {
				// If the rollback itself fails, that SQLException replaces the original error.
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  Errore eseguendo una rollback() insertTuttiPosti()  - "
								+ e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRPRE insertTuttiPosti() - " + e);
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  Errore eseguendo una rollback() insertTuttiPosti()  - "
								+ e);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRPRE insertTuttiPosti() - " + e);
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  Errore eseguendo una rollback() insertTuttiPosti()  - "
								+ e);
			}
			throw new SQLException("Errore eseguendo una insertTuttiPosti() - "
					+ e);
		} finally {
			if (!done) {
				try {
					if (cur != null)
						cur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG
							.info("9-IstitutiEJB_3  ERRORE insertTuttiPosti() "
									+ e);
				}
			}
		}
	}

	/**
	 * Inserts one weekday row in its own transaction. Throws the checked exceptions unchanged and
	 * wraps any other failure in an SQLException.
	 */
	public ISASRecord insertPosti(myLogin mylogin, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException,
			SQLException {
		LOG.info("9-IstitutiEJB_3  insertPosti() - H == " + h.toString());
		boolean done = false;
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertPosti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE insertPosti() - " + e2);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE insertPosti() - " + e2);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE insertPosti() - " + e2);
			}
			e.printStackTrace();
			throw new SQLException("9-IstitutiEJB_3  ERRORE insertPosti() ["
					+ e + "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() " + e);
				}
			}
		}
	}


	/**
	 * A null record becomes an empty Hashtable, which then fails when the keys are looked up.
	 */
	public void updatePosti(myLogin mylogin, ISASRecord dbrRsaPostiIstituti)
			throws Exception {
		updatePosti(mylogin,
				(dbrRsaPostiIstituti != null) ? dbrRsaPostiIstituti
						.getHashtable() : new Hashtable());
	}

	/**
	 * The update is done as a delete followed by an insert in one transaction, so h must carry the
	 * full key plus every column to keep. Columns left out of h are not carried over.
	 */
	public void updatePosti(myLogin mylogin, Hashtable h) throws Exception {
		LOG.info("9-IstitutiEJB_3  updatePosti() -- H == " + h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();

			deletePosti(dbc, h);
			insertPosti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updatePosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE updatePosti() - " + e2);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updatePosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE updatePosti() - " + e2);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE updatePosti() [" + e + "]");
			try {
				dbc.rollbackTransaction();
			} catch (Exception e2) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE updatePosti() - " + e2);
			}
			throw new SQLException(
					"9-IstitutiEJB_3  ERRORE updatePosti() [" + e + "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG
							.info("9-IstitutiEJB_3  ERRORE - updatePosti() - ["
									+ e + "] ");
				}
			}
		}
	}



	/**
	 * Deletes the row found by queryKeyPosti for the keys in h, inside the caller's transaction.
	 * The matching rsa_giorni_istituto row is left in place.
	 */
	private void deletePosti(ISASConnection dbc, Hashtable h) throws Exception {
		LOG.info("9-IstitutiEJB_3  deletePosti() ");
		try {
			ISASRecord dbr = queryKeyPosti(dbc, h);
			dbc.deleteRecord(dbr);
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			throw e;
		}
	}

	public void deletePosti(myLogin mylogin, ISASRecord dbrRsaPostiIstituto)
			throws DBRecordChangedException, ISASPermissionDeniedException,
			SQLException {
		deletePosti(mylogin,
				(dbrRsaPostiIstituto != null) ? dbrRsaPostiIstituto
						.getHashtable() : new Hashtable());
	}

	/**
	 * Deletes one weekday row in its own transaction. Error handling and connection closing follow
	 * the same pattern as insertPosti.
	 */
	public void deletePosti(myLogin mylogin, Hashtable h) throws DBRecordChangedException,
			ISASPermissionDeniedException, SQLException {
		LOG.info("9-IstitutiEJB_3  deletePosti() -- H == " + h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			deletePosti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			}
			throw e;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			try {
				dbc.rollbackTransaction();
			} catch (Exception e1) {
				throw new SQLException(
						"9-IstitutiEJB_3  ERRORE deletePosti() - " + e);
			}
			throw new SQLException("9-IstitutiEJB_3  deletePosti() - [" + e
					+ "]");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  ERRORE deletePosti() [" + e
							+ "]");
				}
			}
		}
	}


	/**
	 * Returns the average daily places and available places over the weekday rows, or null if
	 * there are no rows or an error occurs. Errors are only logged. It reads the keys org_mod,
	 * codice_ist and tipoist, which differ from the cod_* keys used by the other methods.
	 */
	private Hashtable conteggiaTotalePosti(ISASConnection dbc, Hashtable h) {
		String punto = ver + "conteggiaTotalePosti ";
		
		String orgMod = ISASUtil.getValoreStringa(h, "org_mod");
		String istCodice = ISASUtil.getValoreStringa(h, "codice_ist");
		String tipoIst = ISASUtil.getValoreStringa(h, "tipoist");
		
		Hashtable res = null;
		
		String sel = "SELECT SUM(posti_f) f, SUM(posti_m) m, SUM(posti_disp_f) df,  SUM(posti_disp_m) dm "
			+ "  ,COUNT(*) tot_giorni FROM rsa_posti_istituto WHERE cod_istituto = '"+ quoteSql(istCodice) +"' "
			+ "AND cod_tipoist = '"+ quoteSql(tipoIst) +"' AND cod_org_mod = '"+ quoteSql(orgMod) +"' ";
		
		LOG.debug(punto  + "conteggiaTotalePOsti " + sel );
		
		try
		{
			ISASRecord rec = dbc.readRecord(sel);
			if( rec == null )
				return res;
			
			int tot = ISASUtil.getIntField(rec, "tot_giorni");
			if(tot > 0 )
			{
				//la lista ha dei dati: medie giornaliere dei posti
				res = new Hashtable();
				// Integer division truncates: 7 rows holding 10 places in total give posti=1. With
				// rows present, SUM of an all-null column makes toString throw, and the catch then
				// returns a partly filled res.
				int pf = Integer.parseInt(rec.get("f").toString());
				int pm = Integer.parseInt(rec.get("m").toString());
				
				int ptot = pf+pm;
				// The cast assumes the driver returns COUNT(*) as an Integer; any other numeric
				// type throws ClassCastException, which the catch swallows.
				int media = ptot > 0 ? ptot/(Integer)rec.get("tot_giorni") : 0;
				
				res.put("posti", new Integer(media));
			
				pf = Integer.parseInt(rec.get("df").toString());
				pm = Integer.parseInt(rec.get("dm").toString());
				
				ptot = pf+pm;
				media = ptot > 0 ? ptot/(Integer)rec.get("tot_giorni") : 0;
				
				res.put("posti_disp", new Integer(media));
				
			}
		}
		catch(Exception e)
		{
			LOG.info("9-IstitutiEJB_3  ERRORE conteggiaTotalePosti() -- " + e);
		}
		
		return res;
	}

	/**
	 * Doubles single quotes so values can be embedded in string literals: O'Neil becomes O''Neil.
	 * A null input returns null, and concatenating that writes the text null into the query.
	 */
	private static String quoteSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}


}
