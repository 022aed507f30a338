/*
 * Reads, inserts, updates and deletes records of presidi: reads go through the view presidi_data
 * and writes go to the table presidi_tab. Each public method opens its own connection with logIn
 * and releases it in a finally block. SQL is built by string concatenation, with single quotes in
 * values doubled by raddoppiaApici. Records that are read are enriched by DecodificaZona,
 * DecodificaComune and DecodificaDistretto before being returned. Insert first rejects a validity
 * period that overlaps an existing one, while update and delete refuse any record whose
 * flg_rct_sts11 is "S".
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.PresidiUtility;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.util.procdate;

import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PresidiNewEJB extends PresidiEJB {
	ServerUtility su = new ServerUtility();

	@Override
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException {
		// Shares the private query below with queryPaginate and returns every matching row, with
		// no start/stop window.
		return query(mylogin, h, false);
	}

	@Override
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException {
		// Same filters as query, but h must also carry "start" and "stop" as numeric strings for
		// the cursor window.
		return query(mylogin, h, true);
	}

	/**
	 * Builds one WHERE clause from h, runs it, and decodes each row. The filters are region and
	 * health authority (always present), plus optional description, zone and district. Further
	 * fragments come from PresidiUtility for the reference date, activity and type, and rows are
	 * sorted by despres.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException {
		String nomeMetodo = "PresidiNewEJB.query";

		/** inizio dichiarazione variabili */
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		Vector vdbr;
		String myselect = "";
		String codreg = "";
		String scr = " ";
		String codazsan = "";
		String codzon = "";
		/** fine dichiarazione variabili */

		try {
			dbc = super.logIn(mylogin);
			// Must run before the next two lines, because it fills codreg and codazsan in h from
			// conf when the caller left them missing or empty.
			testAndSetRegAsl(dbc, h);
			codreg = h.get("codreg").toString();
			codazsan = h.get("codazsan").toString();
			codzon = (String) h.get("codzon");
			// Defaults the reference date to today in dd/MM/yyyy; a non-null data_rif in h
			// replaces it.
			String dtRif = ServerUtility.getTodayDate("dd/MM/yyyy");
			if (h.get("data_rif") != null) {
				dtRif = h.get("data_rif").toString();
			}
			myselect = " Select * from presidi_data where ";

			scr = (String) h.get("despres");
			// The filter is skipped when despres is null or exactly one space. Otherwise it
			// becomes a contains-match: despres "OSP" appends " despres like '%OSP%' and".
			if (scr != null && !scr.equals(" ")) {
				scr = duplicateChar(scr, "'");
				// The trailing "and" is closed by the codreg condition appended next, so the two
				// appends must stay in this order.
				myselect += " despres like '%" + scr + "%' and";
			}

			myselect += " codreg = '" + raddoppiaApici(codreg) + "' and codazsan = '" + raddoppiaApici(codazsan) + "'";

			if (codzon != null && !codzon.trim().equals("")) {
				myselect += " and codzon = '" + raddoppiaApici(codzon) + "'";
			}

			String coddistr = ISASUtil.getValoreStringa(h, "cod_distr");
			if (coddistr != null && !coddistr.trim().equals("")) {
				myselect += " and coddistr = '" + raddoppiaApici(coddistr) + "'";
			}

			// These three fragments are concatenated directly after the preceding conditions;
			// their text is whatever PresidiUtility returns for the date, activity list and type
			// flag.
			myselect += PresidiUtility.getFiltroDtPres(dbc, dtRif);

			myselect += PresidiUtility.getFiltroAttPresInStr((String) h.get("attivita_pres"));

			myselect += PresidiUtility.getFiltroTpPres((String) h.get("aster_tipopres"));

			myselect += " ORDER BY despres";

			LOG.debug("PresidiNewEJB - query(): " + myselect);
			dbcur = dbc.startCursor(myselect);

			if (paginated) {
				// A missing or non-numeric start/stop fails here and surfaces as the wrapped EJB
				// exception from the catch below.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else {
				vdbr = dbcur.getAllRecord();
			}

			// Decoding changes the records in place; the same vector is returned.
			vdbr = decodificaVectorISASRecord(dbc, vdbr);
		} catch (Exception e) {
			// Every failure, including SQL errors, reaches the caller wrapped by newEjbException
			// with the method name prepended.
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			// The cursor is closed before the connection is logged out; both calls run even after
			// an exception.
			close_dbcur_nothrow(nomeMetodo, dbcur);
			logout_nothrow(nomeMetodo, dbc);
		}

		return vdbr;

	}

	/**
	 * Legge il record della vista PRESIDI_DATA che ha i campi chiave che
	 * soddisfano i seguenti criteri: codreg, codazsan e codpres hanno lo stesso
	 * valore dei campi con lo stesso nome contenuti nell'hashtable h; codzon,
	 * se presente nell'hashtable h, ha lo stesso valore; data_inizio coincide
	 * con quella contenuta nell'hashtable h oppure il periodo
	 * data_inizio-data_fine contiene la data di riferimento contenuta
	 * nell'hashtable h.
	 *
	 * @param mylogin
	 * @param h
	 *            Hashtable contenente i campi chiave del DBRecord
	 * @return Il DBRecord letto e decodificato
	 * @throws SQLException
	 */
	@Override
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		String nomeMetodo = "PresidiNewEJB.queryKey";
		ISASRecord dbr = null;

		/** inizio dichiarazione variabili */
		ISASConnection dbc = null;
		/** fine dichiarazione variabili */

		try {
			dbc = super.logIn(mylogin);
			String codreg = (String) h.get("codreg");
			String codazsan = (String) h.get("codazsan");
			String codzon = (String) h.get("codzon");
			String codpres = (String) h.get("codpres");
			String data_inizio = (String) h.get("data_inizio");
			String data_rif = (String) h.get("data_rif");
			// When no reference date is given, today's date is used in the JDBC format that
			// formatDbDate expects.
			if (data_rif == null || data_rif.trim().equals(""))
				data_rif = procdate.getjdbcDate(new Date());
			String myselect = " Select * from presidi_data where 0=0 "
					+ " AND codreg='" + raddoppiaApici(codreg) + "'"
					+ " AND codazsan='" + raddoppiaApici(codazsan) + "'"
					+ " AND codpres='" + raddoppiaApici(codpres) + "'";
			if (codzon != null && !codzon.trim().equals(""))
				myselect += " AND codzon='" + raddoppiaApici(codzon) + "'";
			// With data_inizio the period is matched exactly. Without it, the period that covers
			// data_rif is taken: it starts on or before data_rif and either has no data_fine
			// (open-ended) or ends on or after data_rif.
			if (data_inizio != null && !data_inizio.equals("")) {
				myselect += " AND data_inizio = " + dbc.formatDbDate(data_inizio);
			} else {
				myselect += " AND data_inizio <= " + dbc.formatDbDate(data_rif)
						+ " AND ((data_fine IS NULL)"
						+ " OR (data_fine >= " + dbc.formatDbDate(data_rif) + ")"
						+ ")";
			}
			// readRecord yields a single record, which is then decoded for zone, comune and
			// district in that order.
			dbr = dbc.readRecord(myselect);
			dbr = DecodificaZona(dbc, dbr);
			dbr = DecodificaComune(dbc, dbr);
			dbr = DecodificaDistretto(dbc, dbr);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}

		return dbr;
	}

	/**
	 * Metodo invocato per effettuare una insert di un nuovo record nella tabella
	 * PRESIDI_TAB.
	 *
	 * @param mylogin
	 * @param h
	 *            Hashtable con i campi del record da inserire nella tabella PRESIDI_TAB
	 */
	@Override
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		/** inizio dichiarazione variabili */
		String nomeMetodo = "PresidiNewEJB.insert";
		ISASConnection dbc = null;
		/** fine dichiarazione variabili */
		try {
			dbc = super.logIn(mylogin);
			// The overlap check runs before anything is written, so a conflicting period never
			// reaches presidi_tab.
			if (!isPeriodoValidoSuPresidiTab(dbc, h))
				throw new SQLException("Il periodo di validita' si sovrappone ad uno già esistente!");
			ISASRecord dbrPresTab = dbc.newRecord("presidi_tab");
			// Every entry of h is copied into the new record as a column value.
			Enumeration n = h.keys();
			while (n.hasMoreElements()) {
				String e = (String) n.nextElement();
				dbrPresTab.put(e, h.get(e));
			}
			dbc.writeRecord(dbrPresTab);
			// Set after writeRecord, so this value is only in the returned record and is not part
			// of the write.
			dbrPresTab.put("flg_rct_sts11", "N");
			return dbrPresTab;
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Metodo invocato per cancellare un record della tabella PRESIDI_TAB.
	 *
	 * @param mylogin
	 * @param dbr
	 *            DBRecord da cancellare
	 */
	@Override
	public void delete(myLogin mylogin, ISASRecord dbr)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		/** inizio dichiarazione variabili */
		String nomeMetodo = "PresidiNewEJB.delete";
		ISASConnection dbc = null;
		/** fine dichiarazione variabili */
		try {
			dbc = super.logIn(mylogin);
			// A record flagged "S" cannot be deleted; the error is raised as an SQLException and
			// rethrown as such below.
			String flg_rct_sts11 = (String) dbr.get("flg_rct_sts11");
			if (flg_rct_sts11 != null && flg_rct_sts11.equals("S")) {
				throw new SQLException("Impossibile eliminare dalla tabella ministeriale!");
			} else {
				String codreg = (String) dbr.get("codreg");
				String codazsan = (String) dbr.get("codazsan");
				String codpres = (String) dbr.get("codpres");
				// Here data_inizio must be a java.util.Date, converted to the JDBC string before
				// formatDbDate.
				java.util.Date data_inizio = (java.util.Date) dbr.get("data_inizio");
				String myselect = " Select * from presidi_tab where 0=0 "
						+ " AND codreg='" + raddoppiaApici(codreg) + "'"
						+ " AND codazsan='" + raddoppiaApici(codazsan) + "'"
						+ " AND codpres='" + raddoppiaApici(codpres) + "'"
						+ " AND data_inizio = " + dbc.formatDbDate(procdate.getjdbcDate(data_inizio));
				// The row to delete is re-read from presidi_tab by its full key (codreg, codazsan,
				// codpres, data_inizio) rather than deleting the record passed in.
				ISASRecord dbrPresTab = dbc.readRecord(myselect);
				dbc.deleteRecord(dbrPresTab);
			}
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Metodo invocato per effettuare una update di un record della tabella
	 * PRESIDI_TAB.
	 *
	 * @param mylogin
	 * @param dbr
	 *            DBRecord con le informazioni da aggiornare
	 * @return il record aggiornato, riletto e decodificato
	 */
	@Override
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		/** inizio dichiarazione variabili */
		String nomeMetodo = "PresidiNewEJB.update";
		ISASConnection dbc = null;
		/** fine dichiarazione variabili */
		try {
			dbc = super.logIn(mylogin);
			// Records flagged "S" are rejected with the same rule used by delete.
			String flg_rct_sts11 = (String) dbr.get("flg_rct_sts11");
			if (flg_rct_sts11 != null && flg_rct_sts11.equals("S")) {
				throw new SQLException("Impossibile aggiornare la tabella ministeriale!");
			} else {
				String codreg = (String) dbr.get("codreg");
				String codazsan = (String) dbr.get("codazsan");
				String codpres = (String) dbr.get("codpres");
				Object objDataInizio = dbr.get("data_inizio");
				// Accepts data_inizio either as a Date, converted to the JDBC string, or already
				// as a String.
				String data_inizio = objDataInizio instanceof Date ? procdate.getjdbcDate((Date) objDataInizio) : (String) objDataInizio;
				String myselect = " Select * from presidi_tab where 0=0 "
						+ " AND codreg='" + raddoppiaApici(codreg) + "'"
						+ " AND codazsan='" + raddoppiaApici(codazsan) + "'"
						+ " AND codpres='" + raddoppiaApici(codpres) + "'"
						+ " AND data_inizio = " + dbc.formatDbDate(data_inizio);
				ISASRecord dbrPresTab = dbc.readRecord(myselect);
				// Every field of the incoming record overwrites the stored row read just above,
				// including the key fields.
				Hashtable h = dbr.getHashtable();
				Enumeration n = h.keys();
				while (n.hasMoreElements()) {
					String e = (String) n.nextElement();
					dbrPresTab.put(e, h.get(e));
				}
				dbc.writeRecord(dbrPresTab);
				// The row is re-read after writing so the caller gets the stored values, then
				// decoded like queryKey results.
				dbrPresTab = dbc.readRecord(myselect);
				dbrPresTab = DecodificaZona(dbc, dbrPresTab);
				dbrPresTab = DecodificaComune(dbc, dbrPresTab);
				dbrPresTab = DecodificaDistretto(dbc, dbrPresTab);
				// As in insert, the flag is set only on the returned record.
				dbrPresTab.put("flg_rct_sts11", "N");
				return dbrPresTab;
			}
		} catch (DBRecordChangedException e) {
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	public String getConfTipoAssPresidi(myLogin mylogin) throws Exception {
		String nomeMetodo = "PresidiNewEJB.getConfTipoAssPresidi";
		ISASConnection dbc = null;
		String myselect = "";
		String ret = "";
		try {
			try {
				dbc = super.logIn(mylogin);
				// Reads the PRESIDI_TIPO_ASS setting stored under the application's appName in
				// conf; an empty string is returned when no row exists.
				myselect = " Select conf_txt from conf where 0=0 "
						+ " and conf_kproc ='" + GenericConnectionEJB.appName + "' "
						+ " and conf_key ='PRESIDI_TIPO_ASS'";
				ISASRecord dbr = dbc.readRecord(myselect);
				if (dbr != null)
					ret = (String) dbr.get("conf_txt");
				return ret;
			} catch (Exception e) {
				throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
			}
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
	}

	/**
	 * Se l'hashtable passato per riferimento non possiede le chiavi
	 * codreg e codazsan valorizzate, allora vengono lette dalla tabella conf
	 *
	 * @param dbc
	 * @param h
	 *            Hashtable con i campi da testare
	 * @throws Exception
	 */
	private void testAndSetRegAsl(ISASConnection dbc, Hashtable h)
			throws Exception {
		String nomeMetodo = "testAndSetRegAsl";
		String codreg = "";
		String codazsan = "";
		ISASCursor dbcur = null;
		try {
			// The conf lookup runs when either key is missing or equals the empty string;
			// otherwise the caller's values are kept.
			if (!h.containsKey("codreg") || (h.get("codreg").equals(""))
					|| !h.containsKey("codazsan")	|| (h.get("codazsan").equals("")) ) {
				String myselect = " Select conf_key, conf_txt from conf where "
						+ " conf_kproc ='SINS' and "
						+ " (conf_key ='codice_regione' or "
						+ " conf_key ='codice_usl')";
				dbcur = dbc.startCursor(myselect);
				// Exactly two rows are read; the row order is not fixed, so each row's conf_key
				// decides which value it sets.
				for (int i = 0; i < 2; i++) {
					dbcur.next();
					ISASRecord dbr = dbcur.getRecord();
					if (dbr.get("conf_key").equals("codice_regione")) {
						codreg = (String) dbr.get("conf_txt");
					} else if (dbr.get("conf_key").equals("codice_usl")) {
						codazsan = (String) dbr.get("conf_txt");
					}
				}
				dbcur.close();
			} else {
				codreg = h.get("codreg").toString();
				codazsan = h.get("codazsan").toString();
			}
            // h is changed in place, which is how the caller receives the resolved codes.
            h.put("codreg", codreg);
            h.put("codazsan", codazsan);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo, dbcur);

		}
	}

	/**
	 * Verifica che il periodo di validita', definito dalla coppia data_inizio (
	 * not null), data_fine (null) sia un periodo valido (cioe' non si sovrappone)
	 * .
	 *
	 * @param dbc
	 * @param h
	 *            Hashtable contenente i dati del record da inserire o modificare
	 * @return se il record e' valido o no
	 * @throws Exception
	 */
	private boolean isPeriodoValidoSuPresidiTab(ISASConnection dbc, Hashtable h)
			throws Exception {
		String nomeMetodo = "PresidiNewEJB.isPeriodoValidoSuPresidiTab";
		boolean ret = false;
		try {
			String codreg = (String) h.get("codreg");
			String codazsan = (String) h.get("codazsan");
			String codpres = (String) h.get("codpres");
			String data_inizio = (String) h.get("data_inizio");
			String data_fine = (String) h.get("data_fine");

			// An existing row conflicts when it ends on or after the new data_inizio, or has no
			// end. When the new data_fine is given, the row must also start on or before it.
			// Example: a new period with no data_fine conflicts with any row that is still open or
			// ends on or after its start.
			String myselect = " Select * from presidi_tab where 0=0 "
					+ " AND codreg='" + raddoppiaApici(codreg) + "'"
					+ " AND codazsan='" + raddoppiaApici(codazsan) + "'"
					+ " AND codpres='" + raddoppiaApici(codpres) + "'"
					+ " AND ((data_fine >= " + dbc.formatDbDate(data_inizio)
					+ ") OR data_fine IS NULL)";

			if (ISASUtil.valida(data_fine)) {
				myselect += "AND data_inizio <=" + dbc.formatDbDate(data_fine);
			}
			// The period is valid only when no conflicting row is found.
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr == null)
				ret = true;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}
		return ret;
	}

	private Vector<ISASRecord> decodificaVectorISASRecord(ISASConnection dbc, Vector<ISASRecord> vdbr)
			throws Exception {
		String nomeMetodo = "decodificaVectorISASRecord";
		try {
			// Elements that are not ISASRecord are skipped. The rest are decoded in place, so the
			// vector keeps its size and the logged INPUT and OUTPUT counts are equal.
			for (int i = 0; i < vdbr.size(); i++) {
				Object obj = vdbr.get(i);
				if (obj instanceof ISASRecord) {
					ISASRecord dbr = vdbr.get(i);
					dbr = vdbr.elementAt(i);
					dbr = decodificaISASRecord(dbc, dbr);
				}
			}
			LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[" + vdbr.size() + "] OUTPUT[" + vdbr.size() + "]");
			return vdbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}

	}

	private ISASRecord decodificaISASRecord(ISASConnection dbc, ISASRecord dbr)
			throws Exception {
		String nomeMetodo = "decodificaISASRecord";
		try {
			// A null record is returned as null without any decoding.
			if (dbr != null) {
				DecodificaZona(dbc, dbr);
				DecodificaComune(dbc, dbr);
				DecodificaDistretto(dbc, dbr);
			}
			LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[dbr]");
			return dbr;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}
	}

	private String raddoppiaApici(String valore) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal: O'NEIL
		// becomes O''NEIL; null stays null.
		return valore == null ? null : valore.replace("'", "''");
	}
}
