/*
 * Reads and decorates the operators involved in a social/health record identified by a folder
 * number (n_cartella) and an id_skso, and checks related authorisation and flag state. The
 * login-based entry points (query, queryKey, verificaPresenzeAutorizzazioni) open a connection and
 * always release it in a finally block. The connection-based methods expect the caller to own the
 * connection. SQL is built by the recuperaQuery* methods, with every value quoted through literal.
 * Each row that is read is enriched in place with *_descr fields through decodificaOperatore,
 * decodificaDistretto and decodificaExtra.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.bean.modificati.SkmmgBaseEJB;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class RMSkSOOpCoinvoltiBaseEJB extends GenericConnectionEJB {

	/**
	 * Prefix for the punto labels that every method puts at the start of its log lines.
	 */
	private String ver = "1-";

	/**
	 * Returns the decorated grid of all operator rows for the n_cartella and id_skso in h. Any
	 * failure, including a login failure, is printed and rethrown as a plain SQLException without
	 * its cause.
	 */
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws SQLException {
		ISASConnection dbc = null;
		String punto = ver + "query ";
		Vector<ISASRecord> vdbr = new Vector<ISASRecord>();
		try {
			dbc = super.logIn(mylogin);
			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
			String idSkSo = ISASUtil.getValoreStringa(h, "id_skso");
			vdbr = recuperaDatiGriglia(dbc, nCartella, idSkSo);
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("Errore eseguendo una query_terapia()  ");
		} finally {
			// Runs on both success and failure, so the connection obtained by logIn is released
			// even when recuperaDatiGriglia throws.
			super.logout_nothrow(punto, dbc);
		}
		return vdbr;
	}

	/**
	 * Metodo che ritorna l'operatore coinvolto richiesto
	 * 
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws SQLException
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		// Returns null without logging in when tipo_operatore is not valid. Errors are logged and
		// swallowed, so the caller also gets null when the read fails.
		String punto = ver + "queryKey ";

		ISASConnection dbc = null;
		ISASRecord dbrRmSkSoOpCoinvolti = null;
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idSkSo = ISASUtil.getValoreStringa(h, "id_skso");
		String tipoOperatore = ISASUtil.getValoreStringa(h, "tipo_operatore");
		LOG.info(punto + " inizio con dati>>"
				+ (h != null ? "" + h : " no dati "));
		try {
			if (ISASUtil.valida(tipoOperatore)) {
				dbc = super.logIn(mylogin);
				dbrRmSkSoOpCoinvolti = queryKey(dbc, nCartella, idSkSo,
						tipoOperatore);
			}
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati della terapia ", e);
		} finally {
			super.logout_nothrow(punto, dbc);
		}
		return dbrRmSkSoOpCoinvolti;
	}

	/**
	 * Metodo che ritorna l'operatore coinvolto richiesto
	 * 
	 * @param dbc
	 * @param nCartella
	 * @param idSkSo
	 * @param tipoOperatore
	 * @return
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	public ISASRecord queryKey(ISASConnection dbc, String nCartella,
			String idSkSo, String tipoOperatore) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// Reads the single row keyed by folder, scheda and operator type. When a row is found, it
		// adds only the description fields; aggiungiOperatore is false, so no fallback to
		// op_cognome/op_nome is used.
		String punto = ver + "queryKey ";
		String myselect = recuperaQueryKey(nCartella, idSkSo, tipoOperatore,
				true);
		LOG.trace(punto + " query>>" + myselect);

		ISASRecord dbrRmSkSoOpCoinvolti = dbc.readRecord(myselect);

		if (dbrRmSkSoOpCoinvolti != null) {
			decodificaOperatore(dbc, dbrRmSkSoOpCoinvolti, false);
		}

		return dbrRmSkSoOpCoinvolti;

	}

	/**
	 * imposta mmgpls_op_coinvolti_pr a SI se in rm_skso_op_coinvolti e'
	 * presente un operatore MMG (tipo operatore 99), altrimenti a NO
	 * 
	 * @param dbc
	 * @param dbr
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */

	public void verificaOperatoriPresenti(ISASConnection dbc, ISASRecord dbr)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		// The MMG row is the one with operator type 99. The result is written back into dbr rather
		// than returned, so dbr must already carry n_cartella and id_skso.
		String punto = ver + "verificaOperatoriPresenti ";

		String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
		String idSkso = ISASUtil.getValoreStringa(dbr, "id_skso");
		String mmgPlsInserito = "NO";
		ISASRecord dbrRmSksoOpCoinvolti = null;
		String query = recuperaQueryKey(nCartella, idSkso, "99", true);
		dbrRmSksoOpCoinvolti = dbc.readRecord(query);
		if (dbrRmSksoOpCoinvolti != null) {
			mmgPlsInserito = "SI";
		}
		dbr.put("mmgpls_op_coinvolti_pr", mmgPlsInserito);
		LOG.trace(punto + " mmgPlsInserito>>" + mmgPlsInserito);
	}

	/**
	 * Metodo che ritorna gli operatori coinvolti di una scheda
	 * 
	 * @param dbc
	 * @param nCartella
	 * @param idSkSo
	 * @return
	 * @throws Exception
	 */
	public Vector<ISASRecord> recuperaDatiGriglia(ISASConnection dbc, String nCartella,
			String idSkSo) throws ISASMisuseException, DBMisuseException,
			DBSQLException, Exception {
		// Passes queryKey=false, so the empty tipoOperatore is ignored and every operator type for
		// the scheda is returned.
		String punto = ver + "recuperaDatiGriglia ";

		ISASCursor dbcur = null;
		Vector<ISASRecord> vdbr = new Vector<ISASRecord>();

		try {
			String myselect = recuperaQueryKey(nCartella, idSkSo, "", false);

			LOG.debug(punto + " query>>" + myselect);
			dbcur = dbc.startCursor(myselect);
			// getAllRecord loads the whole result at once, and the loop then decorates each record
			// in place. The returned vector therefore holds the same, now enriched, record
			// objects.
			vdbr = dbcur.getAllRecord();
			Enumeration e = vdbr.elements();
			while (e.hasMoreElements()) {
				ISASRecord dbrGriglia = (ISASRecord) e.nextElement();
				if (dbrGriglia != null) {
					String tipoOperatore = ISASUtil.getValoreStringa(
							dbrGriglia, "tipo_operatore");
					// Adds tipo_operatore_descr, cod_distretto_descr, cod_operatore_descr and,
					// when cod_operatore_pc is set, cod_operatore_pc_descr. It also adds
					// extra_descr and no_alert_descr, the last two only if the S/N decoding does
					// not throw.
					dbrGriglia.put("tipo_operatore_descr",
							ManagerOperatore.decodificaTipoOperatore(dbc,
									tipoOperatore, "SOOPCOIN"));
					String codDistretto = ISASUtil.getValoreStringa(dbrGriglia,
							"cod_distretto");
					dbrGriglia.put("cod_distretto_descr",
							decodificaDistretto(dbc, codDistretto));
					decodificaOperatore(dbc, dbrGriglia, true);
					decodificaExtra(dbrGriglia, "extra");
					decodificaExtra(dbrGriglia, "no_alert");
				}
			}
			return vdbr;
		} finally {
			// The cursor is closed even when a decoding step throws.
			close_dbcur_nothrow(punto, dbcur);
		}
	}

	/**
	 * 
	 * @param myLogin
	 * @param prtDati
	 * @return
	 * @throws DBRecordChangedException
	 * @throws ISASPermissionDeniedException
	 * @throws SQLException
	 */
	public boolean verificaPresenzeAutorizzazioni(myLogin myLogin,
			Hashtable<String, String> prtDati)
			throws DBRecordChangedException, ISASPermissionDeniedException,
			SQLException {

		// Checks the three authorisation tables in the fixed order skmmg_adi, skmmg_adr,
		// skmmg_adp. It stops at the first one that reports an authorisation, so later tables are
		// queried only while the result is still false.
		String punto = ver + "verificaPresenzeAutorizzazioni ";
		LOG.debug(punto + " Inizio con dati>" + prtDati);

		boolean autorizzazioniPresenti = false;
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(myLogin);

			String nCartella = ISASUtil.getValoreStringa(prtDati,
					"n_cartella");
			String idSkso = ISASUtil.getValoreStringa(prtDati, "id_skso");
			String prDataPuac = ISASUtil.getValoreStringa(prtDati,
					"pr_data_puac");
			String prDataChiusura = ISASUtil.getValoreStringa(prtDati,
					"pr_data_chiusura");
			SkmmgBaseEJB skmmgEJB = new SkmmgBaseEJB();

			autorizzazioniPresenti = skmmgEJB.queryKeyEsisteAutorizzazione(dbc,
					nCartella, idSkso, prDataPuac, prDataChiusura,
					"skmmg_adi");
			LOG.debug(punto + " Esistono autorizzazioniAdi>"
					+ autorizzazioniPresenti);

			if (!autorizzazioniPresenti) {
				autorizzazioniPresenti = skmmgEJB.queryKeyEsisteAutorizzazione(
						dbc, nCartella, idSkso, prDataPuac, prDataChiusura,
						"skmmg_adr");
				LOG.debug(punto + " Esistono autorizzazioniAdr>"
						+ autorizzazioniPresenti);
				if (!autorizzazioniPresenti) {
					autorizzazioniPresenti = skmmgEJB
							.queryKeyEsisteAutorizzazione(dbc, nCartella,
									idSkso, prDataPuac, prDataChiusura,
									"skmmg_adp");
					LOG.debug(punto + " Esistono autorizzazioniAdp>"
							+ autorizzazioniPresenti);
				}
			}

		} catch (DBRecordChangedException e) {
			// These two exception types are rethrown unchanged, so callers can tell a concurrent
			// change or a permission refusal apart from the generic wrapped failure built below.
			throw e;
		} catch (ISASPermissionDeniedException e) {
			throw e;
		} catch (Exception e) {
			throw newEjbException("Errore in " + punto + ": " + e.getMessage(),
					e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		return autorizzazioniPresenti;
	}

	/**
	 * Metodo che decodifica i campi Extra rm_skso_op_coinvolti
	 * 
	 * @param dbr
	 * @param campo
	 */
	private void decodificaExtra(ISASRecord dbr, String campo) {
		// If Costanti.getDecodificaSN throws, the exception is only printed and no campo_descr
		// field is added to the record.
		String vCampo = ISASUtil.getValoreStringa(dbr, campo);
		String descrCampo = "";
		try {
			descrCampo = Costanti.getDecodificaSN(vCampo);
			dbr.put(campo + "_descr", descrCampo);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Metodo che decodifica il campo operatore di rm_skso_op_coinvolti
	 * 
	 * @param dbc
	 * @param dbrSkSoOpCoinvolti
	 * @param aggiungiOperatore
	 */
	public void decodificaOperatore(ISASConnection dbc,
			ISASRecord dbrSkSoOpCoinvolti, boolean aggiungiOperatore) {
		// Operator type 99 is resolved against the medici table. Every other type is resolved
		// against operatori, first for cod_operatore and then, if present, for cod_operatore_pc.
		// Any error is logged and leaves the fields set so far.
		String punto = ver + "decodificaOperatore ";
		String codOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti,
				"cod_operatore");
		String tipoOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti,
				"tipo_operatore");

		try {
			if (tipoOperatore.equals("99")) {
				settaInfoMedico(dbc, dbrSkSoOpCoinvolti, codOperatore,
						"cod_operatore_descr");
			} else {
				settaInfoOperatori(dbc, dbrSkSoOpCoinvolti, codOperatore,
						"cod_operatore_descr", aggiungiOperatore);
				// codOperatore is reused here for the second code. The pc description is never
				// filled from op_cognome/op_nome, because aggiungiOperatore is forced to false.
				codOperatore = ISASUtil.getValoreStringa(dbrSkSoOpCoinvolti,
						"cod_operatore_pc");
				if (ISASUtil.valida(codOperatore)) {
					settaInfoOperatori(dbc, dbrSkSoOpCoinvolti, codOperatore,
							"cod_operatore_pc_descr", false);
				}
			}
		}

		catch (Exception e) {
			LOG.error(punto + " Errore nel decodifcare gli operatori >", e);
		}
	}

	/**
	 * Metodo che setta le info del mmg
	 * 
	 * @param dbc
	 * @param dbrSkSoOpCoinvolti
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private void settaInfoMedico(ISASConnection dbc,
			ISASRecord dbrSkSoOpCoinvolti, String codOperatore,
			String campoDescrMedico) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// The description is surname, then a space, then first name. The space is added only when
		// the surname is valid, so surname X and name Y give "X Y". When no doctor row matches,
		// the field is still written as an empty string.
		String query = "select * from medici where mecodi = "
				+ literal(codOperatore) + " ";
		ISASRecord dbrOperatori = dbc.readRecord(query);
		String cognomeNomeOperatore = "";
		if (dbrOperatori != null) {
			cognomeNomeOperatore = ISASUtil.getValoreStringa(dbrOperatori,
					"mecogn");
			cognomeNomeOperatore += ISASUtil.valida(cognomeNomeOperatore) ? " "
					: "";
			cognomeNomeOperatore += ISASUtil.getValoreStringa(dbrOperatori,
					"menome");

		}

		dbrSkSoOpCoinvolti.put(campoDescrMedico, cognomeNomeOperatore);
	}

	/**
	 * Metodo che setta le info dell'operatore
	 * 
	 * @param dbc
	 * @param dbrSkSoOpCoinvolti
	 * @throws ISASMisuseException
	 * @throws ISASPermissionDeniedException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 */
	private void settaInfoOperatori(ISASConnection dbc,
			ISASRecord dbrSkSoOpCoinvolti, String codOperatore,
			String campoDescrOperatore, boolean aggiungiOperatore)
			throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException {
		// With a valid code, the name comes from the operatori row. Without one, and only when
		// aggiungiOperatore is true, it is built from op_cognome and op_nome stored on the same
		// record. In every case the description field is written, possibly empty.
		String cognomeNomeOperatore = "";

		if (ISASUtil.valida(codOperatore)) {
			String query = recuperaOperatore(codOperatore);
			ISASRecord dbrOperatori = dbc.readRecord(query);
			if (dbrOperatori != null) {
				cognomeNomeOperatore = ISASUtil.getValoreStringa(dbrOperatori,
						"cognome");
				cognomeNomeOperatore += ISASUtil
						.valida(cognomeNomeOperatore) ? " " : "";
				cognomeNomeOperatore += ISASUtil.getValoreStringa(dbrOperatori,
						"nome");
			}
		} else {
			if (aggiungiOperatore) {
				cognomeNomeOperatore = ISASUtil.getValoreStringa(
						dbrSkSoOpCoinvolti, "op_cognome");
				cognomeNomeOperatore += ISASUtil
						.valida(cognomeNomeOperatore) ? " " : "";
				cognomeNomeOperatore += ISASUtil.getValoreStringa(
						dbrSkSoOpCoinvolti, "op_nome");
			}
		}

		dbrSkSoOpCoinvolti.put(campoDescrOperatore, cognomeNomeOperatore);
	}

	private String recuperaOperatore(String codOperatore) {
		String punto = ver + "recuperaOperatore ";
		// Builds the lookup by primary code in operatori, which settaInfoOperatori reads with
		// readRecord.
		String query = "select * from operatori where codice = "
				+ literal(codOperatore) + " ";

		LOG.trace(punto + " query>>" + query + "<<");

		return query;

	}

	public String recuperaQueryKeySksoMMG(String nCartella, String idSkSo) {
		String punto = ver + "recuperaQueryKey ";

		// Joins rm_skso with rm_skso_mmg on both n_cartella and id_skso, so a row is produced only
		// when the scheda has a matching MMG record.
		String query = "select r.caregiver_nome, "
				+ "r.caregiver_cognome, x.data_inizio, x.data_fine, "
				+ "r.pv_dt_visita, r.pv_cod_operatore,  r.pv_tp_operatore, "
				+ "r.cod_presidio, x.cod_zona, x.cod_distretto,"
				+ "x.pr_mmg_data_richiesta, x.cod_med "
				+ " from rm_skso r, rm_skso_mmg x where r.n_cartella = "
				+ literal(nCartella) + " and r.id_skso = " + literal(idSkSo)
				+ " and r.n_cartella = x.n_cartella and r.id_skso = x.id_skso";

		LOG.trace(punto + " query>>" + query);

		return query;
	}
	
	public String recuperaQueryKeyPV(String nCartella, String idSkSo) {
		String punto = ver + "recuperaQueryKey ";

		// Matches the rm_skso row only while it has no closure date, no closure reason, no
		// vista_da_so flag and no visit date.
		String query = "SELECT * FROM rm_skso " + "WHERE n_cartella="
					+ literal(nCartella) + " AND id_skso=" + literal(idSkSo)
					+ " and PR_DATA_CHIUSURA is null" 
					+ " and pr_motivo_chiusura is null"
					+ " and vista_da_so is null" 
					+ " and PV_DT_VISITA is null";

		LOG.trace(punto + " query>>" + query);

		return query;
	}

	public String recuperaQueryKey(String nCartella, String idSkSo,
			String tipoOperatore, boolean queryKey) {
		String punto = ver + "recuperaQueryKey ";

		// The tipo_operatore filter is added only when queryKey is true; otherwise tipoOperatore
		// is ignored. The trailing space after the filter lets callers append further AND
		// conditions.
		String query = "SELECT * FROM rm_skso_op_coinvolti "
				+ "WHERE n_cartella=" + literal(nCartella) + " AND id_skso="
				+ literal(idSkSo);
		if (queryKey) {
			query += " AND tipo_operatore=" + literal(tipoOperatore) + " ";
		}
		LOG.trace(punto + " query>>" + query + " \nqueryKey>>" + queryKey);

		return query;
	}

	private static String literal(String valore) {
		// Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
		// 'O''Neil'. A null value becomes an empty quoted literal instead of the text null.
		return "'" + (valore == null ? "" : valore.replace("'", "''")) + "'";
	}

	private Object decodificaDistretto(ISASConnection dbc, String cod_distretto) {
		String punto = "decodificaDistretto ";
		String distretto = "";

		// The district description lookup is by cod_distr. Read errors are logged and the method
		// then returns the initial empty string.
		String query = "select des_distr from distretti where cod_distr = "
				+ literal(cod_distretto) + " ";
		LOG.trace(punto + " query>>" + query + "<<");

		try {
			ISASRecord dbrDistretti = dbc.readRecord(query);
			distretto = ISASUtil.getValoreStringa(dbrDistretti, "des_distr");
		} catch (Exception e) {
			LOG.error(punto + " Errore nel decodifcare il distretto con codice >"
					+ query, e);
		}

		return distretto;

	}

	/**
	 * 
	 * @param dbc
	 * @param nCartella
	 * @param idSkSo
	 * @throws DBRecordChangedException
	 * @throws ISASPermissionDeniedException
	 * @throws Exception
	 */
	public void aggiornaOpCoinvoltiVistaSO(ISASConnection dbc, String nCartella,
			String idSkSo) throws DBRecordChangedException,
			ISASPermissionDeniedException, Exception {

		// Uses the caller's connection and does no login. The caller is responsible for the
		// transaction and for closing the connection.
		String punto = ver + "aggiornaOpCoinvoltiVistaSO ";
		ISASCursor dbrCursor = null;
		try {
			String tipoOperatore = "";
			String myselect = recuperaQueryKey(nCartella, idSkSo,
					tipoOperatore, false);
			// recuperaQueryKey with queryKey=false ends right after the id_skso literal, so this
			// condition is appended directly. It selects only the rows whose vista_da_so flag is
			// '1'.
			myselect += " AND  vista_da_so = '1' ";

			LOG.trace(punto + " query>>" + myselect);
			dbrCursor = dbc.startCursor(myselect);
			while (dbrCursor.next()) {
				ISASRecord dbrRecLetto = dbrCursor.getRecord();
				tipoOperatore = ISASUtil.getValoreStringa(dbrRecLetto,
						"tipo_operatore");

				// Each cursor row is read again by its full key, including tipo_operatore, and
				// that separately read record is the one that is changed and written.
				myselect = recuperaQueryKey(nCartella, idSkSo, tipoOperatore,
						true);
				LOG.trace(punto + " query>>" + myselect);

				ISASRecord dbrRmSkSoOpCoinvolti = dbc.readRecord(myselect);
				// Moves the flag from '1' to '2'. Rows already at '2' no longer match the cursor
				// condition, so running the method again finds none of them.
				dbrRmSkSoOpCoinvolti.put("vista_da_so", "2");

				LOG.trace(punto + "dati che aggiorno>>"
						+ dbrRmSkSoOpCoinvolti.getHashtable());
				dbc.writeRecord(dbrRmSkSoOpCoinvolti);
			}
		} finally {
			// Closes the cursor even if a read or write inside the loop throws. Writes that
			// already succeeded are not undone here.
			close_dbcur_nothrow(punto, dbrCursor);
		}

	}

}
