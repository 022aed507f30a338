package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.calcoliRsa.routine_calcoli;
import it.seldelor.app.rsa.calcoliRsa.routine_presenze;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.BigDecimalCalculator;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.dateutility;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.util.ServerUtility;
import java.util.Enumeration;
import it.pisa.seldelor.exception.CariException;

/**
 * Helpers that are called here but not declared here, such as logIn, close, logout_nothrow,
 * rollback_nothrow, close_dbcur_nothrow, formatDate, debugMessage, newEjbException and LOG, come
 * from GenericConnectionEJB. No instance field is reassigned after construction, so calls on one
 * instance share only these helper objects.
 */
public class IstitutiEJB extends GenericConnectionEJB {
	/**
	 * Log prefix read by queryKey, selectIstDaSts11, getTipiIstituto, getPresidioRegAslZona and
	 * the private queryKey; the remaining methods write the same text inline.
	 */
	private final String nomeEJB = "9-IstitutiEJB_3 ";
	private routine_presenze cg = new routine_presenze();
	
	/**
	 * Read only by aggiornaContoEconomico, which passes it the caller's open connection together
	 * with the patient tariff row, the somma flag and the period.
	 */
	routine_calcoli rcalc = new routine_calcoli();
	/**
	 * Its formDate is called with the pattern "aaaa-mm-gg" on each non-empty date that
	 * copia_tariffe and controllaTariffeAssistito write to tariff and patient-tariff rows.
	 */
	NumberDateFormat ndf = new NumberDateFormat();
	/**
	 * Values of tar_sansoc. The SQL decode in query_elencoIstitutiTar labels '1' Sanitario and '2'
	 * Sociale, and controllaTariffeAssistito branches on the same two literals.
	 */
	private static final String TIPO_TARIFFA_SANITARIA = "1";
	private static final String TIPO_TARIFFA_SOCIALE = "2";

	/**
	 * Column names exposed to callers: the institute code of istituti and the cod_orps column that
	 * recuperaInfoPosti decodes.
	 */
	public static final String CTS_IST_CODICE = "ist_codice", CTS_CODICE_ORPS = "cod_orps";
	public static final String CTS_FL_GEST_GRAD = "fl_gest_grad";

	/**
	 * Shared calculator for tariff amounts. insertTariffe and copia_tariffe call its rounded, and
	 * the increase logic calls its sum and percentage.
	 */
	private BigDecimalCalculator calc = new BigDecimalCalculator(4, 6);
	
	dateutility dt = new dateutility();
	
	// versione
	private String ver = "12-";

	
	
	/**
	 * Reads the single rsa_tipologia_istituto row identified by the three-part key codice_ist,
	 * tipoist and org_mod taken from h. Any exception raised inside the try is only logged, so a
	 * null result means either no row or a failed read. logout_nothrow is called in finally on
	 * every path.
	 */
	public ISASRecord queryTipoIstituto(myLogin mylogin, Hashtable h) throws SQLException {
		
		String punto = this.ver+"queryTipoIstituto ";
		
		LOG.info(punto+" inizio con dati == "+h.toString());
		
		ISASConnection dbc = null;
		
		String istCodice = ISASUtil.getValoreStringa(h, "codice_ist");
		String tipoIst = ISASUtil.getValoreStringa(h, "tipoist");
		String orgMod = ISASUtil.getValoreStringa(h, "org_mod");
		
		ISASRecord dbr = null;
		
		try {
			
			dbc = super.logIn(mylogin);
			
			// Values are trimmed and their single quotes doubled, so an institute code " D'A " is
			// matched as 'D''A'.
			String query = "select * from rsa_tipologia_istituto where codice_ist = '"+istCodice.trim().replace("'", "''")+"' and tipoist = '"+tipoIst.trim().replace("'", "''")+"' and org_mod = '"+orgMod.trim().replace("'", "''")+"' ";
			
			LOG.debug(punto+" query >"+query);
			
			dbr = dbc.readRecord(query);
			
			
		}
		catch (Exception e) {
			LOG.error(punto+" Errore nella lettura"+e);
		}
		finally {
			logout_nothrow(punto, dbc);
		}
		
		// Logged at trace level only. The returned record is the raw table row with no decoded
		// descriptions added.
		LOG.trace(punto+"Ho recuperato dati>>"+(dbr!=null ? ""+dbr.getHashtable() : " NON ho recuperato dati"));
		
		return dbr;
	}
	
	/**
	 * Public entry point for the full institute record: it opens a connection, lets the private
	 * queryKey read and decorate the row, then closes it. Any failure, including a missing
	 * ist_codice, reaches the caller as a generic SQLException whose message carries no cause; the
	 * cause is only logged.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		LOG.info(nomeEJB + " queryKey() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);

			ISASRecord dbr = queryKey(dbc, h);

			// Closing here and then setting releaseConn keeps the finally block from closing the
			// same connection a second time.
			dbc.close();
			super.close(dbc);
			releaseConn = true;

			return dbr;

		} catch (Exception e) {
			LOG.info(nomeEJB + " Errore eseguendo una queryKey()  " + e);
			throw new SQLException(nomeEJB + " Errore eseguendo una queryKey() ");
		} finally {
			// On the failure path the connection is closed here. Errors while closing, including a
			// null dbc when logIn itself failed, are only logged, so the caller sees the
			// SQLException from the catch.
			if (!releaseConn)
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info(nomeEJB + " Errore eseguendo una queryKey() " + e);
				}
		}

	}

	// select dati istituto recuperando il codice originario sanitario
	// esempio: select t.*, i.* from rsa_tipologia_istituto t, istituti i where
	// i.ist_codice = t.codice_ist and t.codice_ist_sts11 = '033'
	public ISASRecord selectIstDaSts11(myLogin mylogin, Hashtable h) throws SQLException {
		// Finds the institute and type row whose codice_ist_sts11 equals the requested value, then
		// adds asl_ero, reg_ero, zon_ero and despres through getPresidioRegAslZona. Errors are
		// logged and replaced by a generic SQLException; connection handling mirrors the public
		// queryKey.
		LOG.info(nomeEJB + " selectIstDaSts11() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;

		// A missing codice_ist_sts11 is only logged. sts11 stays null and String.valueOf turns it
		// into the text null, so the query looks for that literal value instead of failing.
		String sts11 = null;
		try {
			sts11 = h.get("codice_ist_sts11").toString();
		} catch (Exception e) {
			LOG.info(nomeEJB + " select_sts11() - manca codice sts11 - " + e);

		}
		try {

			dbc = super.logIn(mylogin);

			// Joins each type row to its institute, so the record carries the columns of both
			// istituti and rsa_tipologia_istituto, including the codice_ist_sts11 that
			// getPresidioRegAslZona reads.
			String sel = "SELECT t.*, i.* FROM rsa_tipologia_istituto t, istituti i  WHERE i.ist_codice = t.codice_ist AND t.codice_ist_sts11 = '"
					+ String.valueOf(sts11).replace("'", "''") + "' ";

			System.out.println(nomeEJB + " selectIstDaSts11() -- sel == " + sel);
			ISASRecord dbr = dbc.readRecord(sel);

			// inserisco il presidio associato
			if (dbr != null)
				getPresidioRegAslZona(dbc, dbr);

			dbc.close();
			super.close(dbc);
			releaseConn = true;

			return dbr;

		} catch (Exception e) {
			LOG.info(nomeEJB + " Errore eseguendo una selectIstDaSts11()  " + e);
			throw new SQLException(nomeEJB + " Errore eseguendo una selectIstDaSts11() ");
		} finally {
			if (!releaseConn)
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info(nomeEJB + " Errore eseguendo una selectIstDaSts11() " + e);
				}
		}

	}

	// decodifica di una singola riga - codice istituto e tipo istituto
	public ISASRecord selectIst(myLogin mylogin, Hashtable h) throws Exception {
		// Failures are rethrown unchanged, both from the body and from the close in finally, so
		// callers may see the original exception type. The found record gets ist_codice copied
		// back from the request, des_istituto copied from st_nome and the presidio data from
		// getPresidioRegAslZona.
		LOG.info("RsaTipoIstitutoEJB - selectIst() - H == " + h.toString());

		ISASConnection dbc = null;
		ISASRecord dbr = null;
		boolean releaseConn = false;
		try {
			dbc = super.logIn(mylogin);

			// DISTINCT(t.tipoist) is listed alongside t.* and i.*, so the row still carries every
			// column of both tables. The key narrows the match to one institute and one type, but
			// several org_mod rows can share that pair.
			String sel = " SELECT DISTINCT(t.tipoist), t.*, i.* " + "FROM "
					+ " rsa_tipologia_istituto t, istituti i " + "WHERE " + " i.ist_codice = t.codice_ist "
					+ "AND t.codice_ist = '" + String.valueOf(h.get("ist_codice")).replace("'", "''") + "' "
					+ "AND t.tipoist = '" + String.valueOf(h.get("tipoist")).replace("'", "''")
					+ "' ";

			System.out.println("RsaTipoIstitutoEJB - selectIst() - H == " + sel);

			dbr = dbc.readRecord(sel);

			if (dbr != null) {
				System.out.println(
						"RsaTipoIstitutoEJB - selectIst() - REC LETTO == " + dbr.getHashtable().toString());
				// mi serve che il campo ist_codice sia leggibile
				dbr.put("ist_codice", h.get("ist_codice"));
				// des_istituto is a second key holding the institute name, for callers that read
				// that key.
				dbr.put("des_istituto", dbr.get("st_nome"));
				getPresidioRegAslZona(dbc, dbr);

			}

			dbc.close();
			super.close(dbc);
			releaseConn = true;

			return dbr;
		} catch (Exception e) {
			System.out.println("ERRORE RsaTipoIstitutoEJB - selectIst() - " + e);
			throw e;
		} finally {
			if (!releaseConn)
				try {

					dbc.close();
					super.close(dbc);

				} catch (Exception e) {
					System.out.println("ERRORE RsaTipoIstitutoEJB - selectIst() - " + e);
					throw e;
				}
		}

	}

	/**
	 * Chain of lookups that stamps reg_ero, asl_ero, zon_ero and despres onto the record. The
	 * institute's st_comu selects a comuni row; that row's cod_reg and cod_usl, with the record's
	 * codice_ist_sts11 as codpres, select a presidi row. Each step runs only if the one before
	 * found data, so the keys may be partly or wholly absent; database errors are logged and
	 * rethrown.
	 */
	private void getPresidioRegAslZona(ISASConnection dbc, ISASRecord dbr) throws Exception {

		LOG.info(nomeEJB + " - getPresidioRegAslZona() - DBR == " + dbr.getHashtable().toString());
		try {

			// codice_ist_sts11 is read before any check, so a record without it makes toString
			// throw, and that error is rethrown. Both callers supply the column through the join
			// with rsa_tipologia_istituto.
			String pres = dbr.get("codice_ist_sts11").toString();
			String comune = null;
			if (dbr.get("st_comu") != null && !dbr.get("st_comu").equals("")) {
				comune = dbr.get("st_comu").toString();

				String selComu = "SELECT * FROM comuni WHERE codice = '" + comune.replace("'", "''") + "' ";
				System.out.println("RsaTipoIstitutoEJB - selectIst() - COMUNI == " + selComu);

				ISASRecord com = dbc.readRecord(selComu);

				if (com != null) {
					String regione = null;
					String usl = null;
					if (com.get("cod_reg") != null && !com.get("cod_reg").equals("")) {
						regione = com.get("cod_reg").toString();
					}
					if (com.get("cod_usl") != null && !com.get("cod_usl").equals("")) {
						usl = com.get("cod_usl").toString();
					}

					// reg_ero and asl_ero are written only when the comune has both codes. With
					// either code blank, neither key is set and no presidio is looked up.
					if (regione != null && usl != null) {

						dbr.put("asl_ero", usl);
						dbr.put("reg_ero", regione);

						// LETTURA PRESIDIO DA USL E REG
						String selPres = " SELECT * "
								+ "FROM presidi "
								+ "WHERE codreg = '"+ regione.replace("'", "''") + "' "
								+ "AND codazsan = '"+ usl.replace("'", "''") + "' "
								+ "AND codpres = '" + pres.replace("'", "''") + "' ";

						System.out.println("RsaTipoIstitutoEJB - selectIst() - PRESIDIO == " + selPres);

						ISASRecord dbrPres = dbc.readRecord(selPres);
						// zon_ero comes from the presidio's codzon. getRegAslZona, by contrast,
						// takes the zone from distretti.
						if (dbrPres != null) {
							dbr.put("despres", dbrPres.get("despres"));
							dbr.put("zon_ero", dbrPres.get("codzon"));
						}

					}// regione e usl

				}

			}

		} catch (Exception e) {
			LOG.info(nomeEJB + " ERRORE getPresidioRegAslZona() - " + e);
			throw e;

		}

	}

	// mi serve l'elenco solo per avere la decodifica...
	public Vector getTipiIstituto(myLogin mylogin, Hashtable h) throws SQLException {
		// The institute code may arrive as codice_ist or ist_codice, and codice_ist wins when both
		// are non-empty. java.util.Hashtable cannot hold null values, so containsKey followed by
		// get never yields null here. An absent or empty code raises an SQLException, which the
		// catch below rewraps with the same text.
		LOG.info(nomeEJB + " getTipiIstituto() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;
		String ist = null;

		ISASCursor cur = null;

		try {
			if (h.containsKey("codice_ist") && !h.get("codice_ist").equals("")) {
				ist = h.get("codice_ist").toString();
			} else if (h.containsKey("ist_codice") && !h.get("ist_codice").equals("")) {
				ist = h.get("ist_codice").toString();
			} else {
				throw new SQLException(nomeEJB + " getTipiIstituto() - manca codice istituto ");
			}

		} catch (Exception e) {
			LOG.info(nomeEJB + " getTipiIstituto() - manca codice istituto - " + e);
			throw new SQLException(nomeEJB + " getTipiIstituto() - manca codice istituto " + e);

		}

		try {

			dbc = super.logIn(mylogin);

			// Joins the institute's type rows to rsa_tipo_istituto and returns distinct code and
			// description pairs ordered by code, one per type the institute has.
			String sel = " SELECT DISTINCT(t.codice) codice, t.descrizione FROM rsa_tipologia_istituto ti, "
					+ " rsa_tipo_istituto t " + "WHERE " + "t.codice = ti.tipoist "
					+ "AND  codice_ist = '" + ist.replace("'", "''") + "' ORDER BY t.codice ";

			LOG.info(nomeEJB + " getTipiIstituto() - " + sel);
			cur = dbc.startCursor(sel);

			// If the cursor could not be opened, the caller gets this empty vector, not null.
			Vector v = new Vector();
			if (cur != null) {
				v = cur.getAllRecord();
				cur.close();
			}

			dbc.close();
			super.close(dbc);
			releaseConn = true;

			return v;

		} catch (Exception e) {
			LOG.info(nomeEJB + " Errore eseguendo una getTipiIstituto()  " + e);
			throw new SQLException(nomeEJB + " Errore eseguendo una getTipiIstituto() ");
		} finally {
			if (!releaseConn)
				try {
					// The failure path closes the cursor as well, because the success path's
					// cur.close() may not have run.
					if (cur != null)
						cur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info(nomeEJB + " Errore eseguendo una getTipiIstituto() " + e);
				}
		}

	}

	/**
	 * Reads one istituti row by ist_codice and decorates it for display. It adds ist_sts11_descr
	 * from presidi, descrizione/codreg/codasl/codzon from the comune and its district, des_banca
	 * from the ABI/CAB pair, and the griglia_tipi_istituto and griglia_tariffe vectors. It runs on
	 * the caller's connection, so insert and update can re-read the row inside their still-open
	 * transaction.
	 */
	private ISASRecord queryKey(ISASConnection dbc, Hashtable h) throws SQLException {
		LOG.info(nomeEJB + " queryKey() privata -- H == " + h.toString());

		String codice_istituto = "";

		try {
			// A missing ist_codice makes toString throw, and it is reported as a missing primary
			// key rather than as a failed read.
			codice_istituto = h.get("ist_codice").toString();
		} catch (Exception e) {
			LOG.info(nomeEJB + " queryKey() -- manca chiave primaria!!! ");
			throw new SQLException(nomeEJB + " queryKey() -- manca chiave primaria!!! ");
		}

		try {

			String myselect = "SELECT * FROM istituti WHERE ist_codice = '" + codice_istituto.replace("'", "''") + "' ";
			LOG.info(nomeEJB + " queryKey() -- " + myselect);
			ISASRecord dbr = dbc.readRecord(myselect);

			if (dbr != null) {
				// recupero la descrizione del presidio (ist_sts11)
				decodificaIstituto(dbc, dbr);

				// recupero Reg ASL e Zona di appartenenza dell'istituto!
				getRegAslZona(dbc, dbr);

				// RECUPERO DATI BANCA CON LA DECODIFICA ABI E CAB
				if (dbr.get("st_abi") != null && !dbr.get("st_abi").equals("") && dbr.get("st_cab") != null
						&& !dbr.get("st_cab").equals("")) {
					String cod_abi = dbr.get("st_abi").toString();
					String cod_cab = dbr.get("st_cab").toString();
					// The bank name is decoded from banche by the two-column key ban_codice_abi
					// and ban_cab_sport. Without both st_abi and st_cab the description is a
					// single space, so des_banca is always present on a found record.
					String descr_banca = ISASUtil.getDecode(dbc, "banche", "ban_codice_abi", "ban_cab_sport",
							cod_abi, cod_cab, "ban_descrizione");
					dbr.put("des_banca", descr_banca);

				} else
					dbr.put("des_banca", " ");

				// recupero la griglia dei tipi istituto associata all'istituto
				Vector griglia_tipi_istituto = getAllTipiIstituto(dbc, h);

				// Each grid is put only when it is non-empty, so callers must treat an absent
				// griglia key as an empty list.
				if (griglia_tipi_istituto != null && griglia_tipi_istituto.size() > 0)
					dbr.put("griglia_tipi_istituto", griglia_tipi_istituto);

				// recupero anche il vettore delle tariffe dell'istituto
				Vector griglia_tariffe = getAllTariffeIstituto(dbc, h);

				if (griglia_tariffe != null && griglia_tariffe.size() > 0) {
					dbr.put("griglia_tariffe", griglia_tariffe);
				}

				LOG.info(nomeEJB + " queryKey() DBR [" + dbr.getHashtable().toString() + "]");
			}

			return dbr;

		} catch (Exception e) {
			LOG.info(nomeEJB + " Errore eseguendo una queryKey() privata [" + e + "]");
			// Any exception that reaches this point loses the whole record. That covers the read
			// itself and any decorating step that rethrows, such as getRegAslZona or the grid
			// readers.
			throw new SQLException(" Errore eseguendo una queryKey() privata ");
		}

	}

	// decodifica del campo ist_sts11
	private void decodificaIstituto(ISASConnection dbc, ISASRecord dbr) {
		// The presidio query always filters on codpres and adds region and USL only when the
		// record has them; with neither, the match is on codpres alone. Errors are printed and
		// swallowed, so ist_sts11_descr can be missing from the record.
		final String punto = this.ver + "decodificaIstituto ";
		String codPres = ISASUtil.getValoreStringa(dbr, "ist_sts11");
		String codReg = ISASUtil.getValoreStringa(dbr, "cod_reg");
		String codUsl = ISASUtil.getValoreStringa(dbr, "cod_usl");

		String query = "select * from presidi where codpres ='" + String.valueOf(codPres).replace("'", "''") + "'";

		if (ISASUtil.valida(codReg)) {
			query += " and codreg = '" + codReg.replace("'", "''") + "' ";
		}

		if (ISASUtil.valida(codUsl)) {
			query += " and codazsan = '" + codUsl.replace("'", "''") + "' ";
		}

		LOG.trace(punto + " query>" + query);

		try {
			ISASRecord dbrPresidi = dbc.readRecord(query);
			String descrPresidi = ISASUtil.getValoreStringa(dbrPresidi, "despres");
			dbr.put("ist_sts11_descr", descrPresidi);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * restituisce l'elenco dei vari tipi dell'istituto; l'hashtable in ingresso
	 * deve contenere ist_codice: codice istituto
	 */
	public Vector<ISASRecord> queryTipiIstituti(myLogin myLogin, Hashtable h) throws SQLException {
		// Public wrapper returning the type grid of one institute; h must carry ist_codice.
		// Failures are logged and an empty vector is returned instead of an exception. A null from
		// getAllTipiIstituto, when no cursor could be opened, is passed through unchanged.
		final String punto = this.ver + "queryTipiIstituti ";
		
		LOG.info(punto+" inizio con dati>>"+h);
		
		Vector<ISASRecord> grigliaTipiIstituto = new Vector<ISASRecord>();
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(myLogin);
			
			grigliaTipiIstituto = getAllTipiIstituto(dbc, h);
			
			LOG.trace(punto+" dati recuperati>>"+(grigliaTipiIstituto!=null ? ""+grigliaTipiIstituto.size():" no dati "));
			
		}
		catch (Exception e) {
			LOG.info(punto+" Errore querykey>"+e+"]");
			
			// The early return still runs the finally block, so the connection is also released on
			// this path.
			return grigliaTipiIstituto;
			
		}
		finally {
			logout_nothrow(punto, dbc);
		}
		
		return grigliaTipiIstituto;
		
	}


	/**
	 * Lists every rsa_tipologia_istituto row of the institute in ist_codice, ordered by type and
	 * module, and enriches each through recuperaInfoPosti on the same connection. Returns null
	 * when the cursor is null. Exceptions are rethrown after the cursor is closed in finally.
	 */
	private Vector getAllTipiIstituto(ISASConnection dbc, Hashtable h) throws Exception {
		final String punto = "9-IstitutiEJB_3"+" getAllTipiIstituto";
		System.out.println(punto+" getAllTipiIstituto() H == " + h.toString());

		Vector v = null;
		ISASCursor dbcur = null;
		try {
			String cod_ist = h.get("ist_codice").toString();
			
			// false selects all columns; the same static builder called with true returns only
			// org_mod.
			String select = queryTipiIstituti(cod_ist, false);

			LOG.info("9-IstitutiEJB_3 "+" getAllTipiIstituto() --> " + select);

			dbcur = dbc.startCursor(select);

			if (dbcur != null) {
				v = dbcur.getAllRecord();

				recuperaInfoPosti(dbc, v);
			}

			return v;

		} catch (Exception e) {
			System.out.println("9-IstitutiEJB_3 "+" getAllTipiIstituto() -- [" + e + "]");
			throw e;

		} finally {
			try {
				if (dbcur != null)
					dbcur.close();
			} catch (Exception e) {
				LOG.info("9-IstitutiEJB_3 "+" ERR closedbcur " + " - " + e);
			}
		}

	}

	
	/**
	 * Public and static, so the query text can be built without a connection or instance. A null
	 * cod_ist becomes the text null through String.valueOf. For example, cod_ist A1 with
	 * soloTipoIst true selects org_mod FROM rsa_tipologia_istituto WHERE codice_ist = 'A1' ORDER
	 * BY tipoist, org_mod.
	 */
	public static String queryTipiIstituti(String cod_ist, boolean soloTipoIst) {
		String select = 
		" SELECT "+(soloTipoIst ? "org_mod" : "*")
		+" FROM rsa_tipologia_istituto "
		+" WHERE codice_ist = '" + String.valueOf(cod_ist).replace("'", "''") + "' "
		+" ORDER BY tipoist, org_mod" 
		;
		return select;

	}


	// ---- from IstitutiEJB.2.java ----
	private void recuperaInfoPosti(ISASConnection dbc, Vector v)
    throws ISASMisuseException, Exception 
	{
		// Decorates in place every ISASRecord of the vector with check_col, tipoist_desc,
		// org_mod_desc, st_tipoges_desc, posti, posti_disp, descr and cod_orps_desc; null and
		// non-record entries are skipped. Any exception stops the loop and is only printed.
		// Records before the failing one are then already enriched, while the failing one and
		// those after it keep only their raw columns or a partial set.
		String punto = ver + "recuperaInfoPosti ";
		LOG.trace(punto + " inizio processare ");
		try
		{
			if( v != null && v.size() > 0 )
			{
				for(int i=0; i<v.size(); i++)
				{
					Object object = v.get(i);
					if(object != null && object instanceof ISASRecord)
					{
						ISASRecord r = (ISASRecord)v.get(i);
						if( r != null )
						{
							String orgMod = ISASUtil.getValoreStringa(r, "org_mod");
							String istCodice = ISASUtil.getValoreStringa(r, "codice_ist");
							String tipoIst = ISASUtil.getValoreStringa(r, "tipoist");
							String tipoGestione = ISASUtil.getValoreStringa(r,"st_tipoges");
							// check_col is the row's position in the vector as text, for example
							// "0" for the first row and "3" for the fourth.
							r.put("check_col", i + "");
			              
							//recuperare la descrizione del tipo istituto es. rsa
							String desc_tipoist = ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipoIst, "descrizione");
			              
							//riporto la descrizione nella proprietà
							r.put("tipoist_desc", desc_tipoist);
			              
							//recuperare la descrizione dell'organizzazione modulo es. breve intensiva
							String desc_tipoorg = ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", orgMod, "org_descri");
			              
							//riporto la descrizione nella proprietà
							r.put("org_mod_desc", desc_tipoorg);
							
							//recupero descrizione tipo gestione
							String tipoGestioneDescr = "";
							if(ISASUtil.valida(tipoGestione))
							{
								// The management type is decoded from tab_voci under the fixed
								// tab_cod value, and only when st_tipoges is set; otherwise
								// st_tipoges_desc is an empty string.
								tipoGestioneDescr = ISASUtil.getDecode(dbc, "tab_voci",  "tab_cod", "tab_val", "RSWTGTSL" ,tipoGestione , "tab_descrizione");
							}
							r.put("st_tipoges_desc", tipoGestioneDescr);
							
							// recupera i valori Posti
							Hashtable rec = conteggiaTotalePosti(dbc, r.getHashtable());
							// conteggiaTotalePosti returns null when no seat rows exist or the sum
							// failed. Both cases become zero seats, so posti and posti_disp are
							// always present.
							if(rec != null)
							{
								r.put("posti", rec.get("posti"));
								r.put("posti_disp", rec.get("posti_disp"));
							}
							else
							{
								r.put("posti", new Integer(0));
								r.put("posti_disp", new Integer(0));
							}
							
							// recuperare la descrizione del presidio
							String descrizione = "";
							String codiceIst = getValoreString(r, "codice_ist_sts11");
							String codReg = getValoreString(r, "cod_reg");
							String codUsl = getValoreString(r, "cod_usl");
							
							stampa(punto, "\n\n VALORI RECUPERATI" + 
								"codiceIst>" + codiceIst + "<" + 
								" codReg>" + codReg + "<" +
								"codUsl>" + codUsl + "<");
							
							// The presidio description needs all three parts of its key. If any
							// part is blank, descr is the empty string and no query is issued.
							if(valida(codiceIst) && valida(codReg) && valida(codUsl))
							{
								descrizione = getDescrPresidio(dbc, codiceIst, codReg, codUsl);
							}
							r.put("descr", descrizione);
							// fine recupera descrizione presidio
							
							// inizio recupero descrizione CodiceOrps
							String codiceOrps = ISASUtil.getValoreStringa(r, "cod_orps");
							String descrizioneCodiceOrps = "";
							// The cod_orps description is looked up only for a non-blank cod_orps,
							// together with the row's codice_ist. A failure inside
							// recuperaDescrizioneCodiceOrps throws an SQLException that ends the
							// whole loop.
							if( ISASUtil.valida(codiceOrps) )
							{
								// recupera la descrizione
								descrizioneCodiceOrps = recuperaDescrizioneCodiceOrps(dbc, istCodice, codiceOrps);
							}
							
							r.put("cod_orps_desc", descrizioneCodiceOrps);
							// fine recupero descrizione CodiceOrps							
			              
						}//if ISASRecord
					}//if object da ISASRecord
				}//for
			}
			else
			{
				LOG.trace(punto + " non ci sono record da processare ");
			}//if v.size() > 0
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}//recuperaInfoPosti
	
	/**
	 * Public wrapper for the institute's tariff grid, built like queryTipiIstituti: errors are
	 * logged and an empty vector is returned, and a null from getAllTariffeIstituto is passed
	 * through.
	 */
	public Vector<ISASRecord> queryTariffeIstistuti(myLogin myLogin, Hashtable h)
    throws SQLException
	{
		String punto = ver + "queryTariffeIstistuti ";
		LOG.info(punto + " inizio con dati>>" + h);
		
		Vector<ISASRecord> grigliaTariffeIstituto = new Vector<>();
		
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(myLogin);
			grigliaTariffeIstituto = getAllTariffeIstituto(dbc, h);
			
			LOG.trace(punto + " dati recuperati>>" + (grigliaTariffeIstituto != null ? grigliaTariffeIstituto.size()+"" : " no dati "));
		}//try
		catch(Exception e)
		{
			LOG.info(punto + " Errore querykey>" + e + "]");
			return grigliaTariffeIstituto;
		}//catch
		finally
		{
			logout_nothrow(punto,dbc);
		}//finally
		
		return grigliaTariffeIstituto;
	}//queryTariffeIstistuti
	
	/**
	 * Reads every rsa_tariffe row of one institute joined to its rsa_tipo_tariffa, ordered by the
	 * tariff type's tar_tipoist and tar_org_mod, and adds tar_sansoc, tar_descri, org_mod_desc and
	 * tipoist_desc to each row. The institute comes from ist_codice or, when that is blank, from
	 * tar_codist. Failures are rethrown after the cursor is closed.
	 */
	private Vector<ISASRecord> getAllTariffeIstituto(ISASConnection dbc, Hashtable h)
    throws Exception
	{
		LOG.info("9-IstitutiEJB_3  getAllTariffeIstituto() -- H == " + h.toString());
		
		Vector<ISASRecord> v = null;
		ISASCursor dbcur = null;
		
		try
		{
			String codice_ist = ISASUtil.getValoreStringa(h, "ist_codice");
			
			if(!ISASUtil.valida(codice_ist))
				codice_ist = ISASUtil.getValoreStringa(h, "tar_codist");
			
			// raddoppia gli apici prima di inserire il valore nella query
			if(ISASUtil.valida(codice_ist))
				codice_ist = ServerUtility.duplicateChar(codice_ist, "'");
				
			//query base
			String select = "SELECT t.*, tt.tar_tipoist, tt.tar_org_mod  FROM rsa_tariffe t, rsa_tipo_tariffa tt "
							+ " WHERE t.tar_codice = tt.tar_codice"
							+ "  AND t.tar_codist = '" + codice_ist + "' ";
			select += " ORDER BY tt.tar_tipoist, tt.tar_org_mod ";
			
			LOG.info("9-IstitutiEJB_3  query>" + select);
			
			//start cursor
			dbcur = dbc.startCursor(select);
				
			//se il cursore è riuscito
			if(dbcur != null)
			{
				//recuperare le righe
				v = (Vector)dbcur.getAllRecord();
				
				// A row whose tar_codice, tar_org_mod or tar_tipoist is null makes toString throw,
				// and the rethrow below abandons the whole list.
				if(v != null && v.size()>0)
				{
					for(int i=0; i<v.size(); i++)
					{
						//istanziare la riga
						ISASRecord r = (ISASRecord)v.get(i);
						
						if(r != null)
						{
							//recuperare il campo codice tariffa
							String cod_tariffa = r.get("tar_codice").toString();
							
							//richiamare metodo per recuperare i dati del tipo tariffa
							recuperaDatiTipoTariffa(dbc, r, cod_tariffa);
							
							//recuperare il campo modulo
							String cod_org = r.get("tar_org_mod").toString();
							
							//recuperare la descrizione 
							String desc_tipoorg = ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", cod_org, "org_descri");
			              
							//riporto la descrizione nella proprietà
							r.put("org_mod_desc", desc_tipoorg);
							
							//recuperare il campo tipo_ist
							String tipo_ist = r.get("tar_tipoist").toString();
							
							//recuperare la descrizione 
							String desc_tipoist = ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", tipo_ist, "descrizione");
			              
							//riporto la descrizione nella proprietà
							r.put("tipoist_desc", desc_tipoist);
						}//if record
					}//for
				}//if vector valorizzato
			}//if query
			
			return v;
		}
		catch(Exception e)
		{
			LOG.info("9-IstitutiEJB_3  getAllTariffeIstituto() -- [" + e + "]");
			throw e;
		}
		finally
		{
			try
			{
				if(dbcur != null)
					dbcur.close();
			}
			catch(Exception e)
			{
				LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " + e);
			}
		}
	}//getAllTariffeIstituto
	
	/**
	 * Paged list of institute and type rows, filtered by whichever of ric_codist, st_tipoges,
	 * tipo_ist and cbxModulo are non-blank, ordered by institute name and enriched by
	 * recuperaInfoPosti. start and stop must be numeric strings; a missing or non-numeric value
	 * fails parseInt and surfaces as SQLException.
	 */
	public Vector<ISASRecord> queryPaginateElencoIstitutiPosti(myLogin mylogin, Hashtable h)
    throws SQLException
	{
		String punto = ver + "queryPaginateElencoIstitutiPosti ";
		LOG.info(punto + " queryPaginateIstitutiPosti() - H == " + h.toString());
		
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try
		{
			dbc = super.logIn(mylogin);
			
			// The join yields one row per institute and type/module pair, so an institute with
			// three type rows appears three times.
			StringBuffer 	query 		= new StringBuffer("select * from istituti i, rsa_tipologia_istituto p ");
			query.append(" where i.ist_codice = p.codice_ist ");
					
			String istCodice = ISASUtil.getValoreStringa(h, "ric_codist");
			String tipoGestione = ISASUtil.getValoreStringa(h, "st_tipoges");
			String tipoIstituto = ISASUtil.getValoreStringa(h, "tipo_ist");
			String modulo = ISASUtil.getValoreStringa(h, "cbxModulo");

			if(ISASUtil.valida(istCodice))
			{
				query.append(" and i.ist_codice = '" + ServerUtility.duplicateChar(istCodice, "'") + "'");
			}

			if(ISASUtil.valida(tipoGestione))
			{
				query.append(" and i.st_tipoges = '" + ServerUtility.duplicateChar(tipoGestione, "'") + "'");
			}

			if(ISASUtil.valida(tipoIstituto))
			{
				// tipo_ist filters i.tipoist, a column of istituti, while cbxModulo filters
				// p.org_mod of the type row.
				query.append(" and i.tipoist = '" + ServerUtility.duplicateChar(tipoIstituto, "'") + "'");
			}

			if(ISASUtil.valida(modulo))
			{
				query.append(" and p.org_mod = '" + ServerUtility.duplicateChar(modulo, "'") + "'");
			}

			//completo la query su un campo dell'istanza 
			query.append(" order by st_nome ");
			
			LOG.info(punto + "  query>" + query);
			
			dbcur = dbc.startCursor(query.toString());
			int start = Integer.parseInt((String)h.get("start"));
			int stop = Integer.parseInt((String)h.get("stop"));
			Vector<ISASRecord> vdbr = (Vector)dbcur.paginate(start, stop);
			
			//recuperare le info 
			recuperaInfoPosti(dbc, vdbr);
			
			LOG.trace(punto + " ho recuperato dati>" + 
				(vdbr != null ? vdbr.size()+"" : " no dati"));
				
			return vdbr;
				
		}//try
		catch(Exception e)
		{
			e.printStackTrace();
			LOG.info(punto + " ERRORE queryPaginate() " + e);
			throw new SQLException("Errore eseguendo una query()  ");
		}//catch
		finally
		{
			// logout_nothrow receives both the cursor and the connection, on success as well as
			// failure.
			logout_nothrow(punto, dbcur,dbc);
		}//finally
	}//queryPaginateElencoIstitutiPosti
	
  /**
   * Full, unpaged result of the shared institute search below.
   */
  public java.util.Vector query(myLogin mylogin, Hashtable h)
    throws SQLException
  {
    return query(mylogin, h, false);
  }

  /**
   * Same search as query, limited to the start..stop window taken from h.
   */
  public java.util.Vector queryPaginate(myLogin mylogin, Hashtable h)
    throws SQLException
  {
    return query(mylogin, h, true);
  }

  /**
   * Builds one institute search from optional criteria. istituti alone is queried unless tipoist,
   * org_mod or cod_mod_evento is set. Any of them joins rsa_tipologia_istituto, and cod_mod_evento
   * also joins rsa_trmodulo, matching its flag_tipo_ric and cod_mod_rsa to the type row's tipoist
   * and org_mod. Every condition starts with AND and follows WHERE 0=0.
   */
  private java.util.Vector query(myLogin mylogin, Hashtable h, boolean paginated)
    throws SQLException
  {
    LOG.info("9-IstitutiEJB_3  query() - H == " + h.toString());
    boolean done = false;
    String scr = " ";

    ISASConnection dbc = null;
    ISASCursor dbcur = null;
    try
    {
      dbc = super.logIn(mylogin);
      String myselect = "Select i.* from istituti i";
      String sel = "";
      
      if((h.containsKey("tipoist") && h.get("tipoist") != null && !h.get("tipoist").equals("")) || 
    	 (h.containsKey("org_mod" ) && h.get("org_mod" ) != null && !h.get("org_mod" ).equals("")) )
      {
	    //completo la query
	    myselect = "Select t.org_mod, i.* from istituti i, rsa_tipologia_istituto t ";
      	
      	//inserisco la where
	    sel = " and i.ist_codice = t.codice_ist ";
      }
      
      //se mi arriva un codice modulo | da regione
      if(h.get("cod_mod_evento")!= null && !h.get("cod_mod_evento").toString().equals(""))
      {
      	//completo la query 
      	if(sel.equals(""))
      	{
      	  // When cod_mod_evento arrives without tipoist or org_mod, the type join is added here,
      	  // because rsa_trmodulo is tied to the institute only through the type row.
      	  myselect = "Select t.org_mod, i.* from istituti i, rsa_tipologia_istituto t ";
      	  sel = " and i.ist_codice = t.codice_ist ";
      	}
      	myselect += ", rsa_trmodulo m ";
      	
      	//inserisco la where
	    sel += " AND ";
      	
      	sel += "  m.flag_tipo_ric = t.tipoist AND m.cod_mod_rsa = t.org_mod AND m.cod_mod_evento = '" + ServerUtility.duplicateChar(h.get("cod_mod_evento").toString(), "'") + "'";
      }//if codice modulo

	  if(h.containsKey("tipoist")) //Tipologia di riferimento 
	  {
	  	if(h.get("tipoist") != null && !h.get("tipoist").toString().equals(""))
		{
			sel += " AND ";
			sel += " t.tipoist = '" + ServerUtility.duplicateChar(h.get("tipoist").toString(), "'") + "' ";
		}
      }
      
      if(h.containsKey("org_mod")) //Modulo
      {
		  if(h.get("org_mod") != null && !h.get("org_mod").toString().equals(""))
		  {
		  	sel += " AND ";
			sel += " t.org_mod = '" + ServerUtility.duplicateChar(h.get("org_mod").toString(), "'") + "' ";
		  }
      }

      // Example: h with tipoist R and st_nome san produces, spacing aside, Select t.org_mod, i.*
      // from istituti i, rsa_tipologia_istituto t WHERE 0=0 and i.ist_codice = t.codice_ist AND
      // t.tipoist = 'R' AND upper(i.st_nome) like 'SAN%' ORDER BY i.st_nome.
      if(h.containsKey("st_nome") && !h.get("st_nome").toString().equals("")) //NOME
      {
	      scr = h.get("st_nome").toString();
	      scr = ServerUtility.duplicateChar(scr, "'");
	      
		  sel += " AND ";
		  // The name is matched as an upper-case prefix, so 'san' finds names starting with SAN in
		  // any letter case.
		  sel += " upper(i.st_nome) like '" + scr.toUpperCase() + "%' ";
      }
      
      if(sel != null && !sel.equals(""))
      {
	    myselect += " WHERE 0=0 " + sel;
      }
      
      myselect +=" ORDER BY i.st_nome ";
      
      LOG.info("9-IstitutiEJB_3  query() " + myselect );
      dbcur = dbc.startCursor(myselect);
      Vector vdbr;
      // paginated chooses between the start..stop window and all rows; start and stop are needed
      // only in the paged case.
      if (paginated)
      {
        int start = Integer.parseInt((String) h.get("start"));
        int stop = Integer.parseInt((String) h.get("stop"));
        vdbr = (Vector) dbcur.paginate(start, stop);
      }
      else
      { vdbr = (Vector) dbcur.getAllRecord(); }
      
      // On success the cursor and connection are closed here, and done keeps finally from closing
      // them again.
      if(dbcur != null) dbcur.close();
      dbc.close();

      super.close(dbc);
      done = true;
      
      return vdbr;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE query() " + e );
      throw new SQLException("Errore eseguendo una query()  ");
    }
    finally
    {
      if(!done)
      {
        try
        {
        	if(dbcur != null) dbcur.close();
	      	dbc.close();

	      	super.close(dbc);
        }
        catch(Exception e2)
        { System.out.println("9-IstitutiEJB_3  ERRORE query() " + e2); }
      }
    }
  }

  /**
   * Creates an istituti row from every key of h, shortens an extended cod_usl through
   * allineaCodUsl and writes the row. It then re-reads the row with the private queryKey inside
   * the same transaction, so the caller gets the decorated record. h must carry ist_codice for
   * that re-read; without it the insert is rolled back. DBRecordChangedException and
   * ISASPermissionDeniedException keep their type, other failures become SQLException, and a
   * failed rollback replaces them with its own SQLException.
   */
  public ISASRecord insert(	myLogin mylogin, 
      													Hashtable h)
    throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
  {
    LOG.info("9-IstitutiEJB_3  - insert() - H == " + h.toString());
    boolean done = false;
    ISASConnection dbc = null;
    try
    {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      
		// Every entry of h is copied as a column value, without any filtering of keys.
		ISASRecord dbr = dbc.newRecord("istituti");
		Enumeration n = h.keys();
		  
		while(n.hasMoreElements())
		{
		    String e = (String) n.nextElement();
		    dbr.put(e, h.get(e));
		}    
		// allineaCodUsl runs before the write, so the stored cod_usl is already in its short form.
		allineaCodUsl(dbr);  
      dbc.writeRecord(dbr);
      
      // Re-reading before commitTransaction keeps the read on the transaction that wrote the row.
      dbr = queryKey(dbc, h);
      
      dbc.commitTransaction();
      dbc.close();

      super.close(dbc);
      done = true;
      
      return dbr;
    }
    catch(DBRecordChangedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      throw e;
    }
    catch(ISASPermissionDeniedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      throw e;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
      	throw new SQLException("9-IstitutiEJB_3  ERRORE insert() - " + e2 );
      }
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE insert() [" + e + "]");
    }
    finally
    {
      if(!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);
        }
        catch(Exception e2)
        { LOG.info("9-IstitutiEJB_3  - insert() - Errore: manca la chiave primaria " + e2); }
      }
    }
  }

  /**
   * Writes the given istituti record after normalizing cod_usl, then returns it re-read and
   * decorated through the private queryKey, all in one transaction. The exceptions are mapped as
   * in insert.
   */
  public ISASRecord update(	myLogin mylogin, 
      												ISASRecord dbr)
    throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
  {
    LOG.info("9-IstitutiEJB_3  update() -- DBR == " + dbr.getHashtable().toString());
    boolean done = false;
    ISASConnection dbc = null;
    
    try
    {
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      
      allineaCodUsl(dbr);
      dbc.writeRecord(dbr);
      LOG.info("9-IstitutiEJB_3  update() -- record scritto! ");
      // queryKey gets the written record's hashtable, so ist_codice must be among its values or
      // the update is rolled back.
      dbr = queryKey(dbc, dbr.getHashtable());
      dbc.commitTransaction();
      dbc.close();

      super.close(dbc);
      done = true;
      return dbr;
    }
    catch(DBRecordChangedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
      	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
      }
      throw e;
    }
    catch(ISASPermissionDeniedException e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
    	{
    	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
      }
      throw e;
    }
    catch(Exception e)
    {
      LOG.info("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
      try
      { dbc.rollbackTransaction(); }
      catch(Exception e2)
      {
    	throw new SQLException("9-IstitutiEJB_3  ERRORE update() - " + e2 );
    	}
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE update() [" + e + "]");
    }
    finally
    {
      if(!done)
      {
        try
        {
          dbc.close();
          super.close(dbc);
        }
        catch(Exception e)
        {
	      LOG.info("9-IstitutiEJB_3  ERRORE - update() - manca chiave primaria - [" + e + "] ");
        }
      }
    }
  }
  
  // rimuove le prime tre cifre dal codice usl quando è nel formato esteso
  private void allineaCodUsl(ISASRecord dbr) {
	// Example: '123456' becomes '456'. That result is below the six-character threshold, so later
	// saves leave it as it is.
	String codUsl = ISASUtil.getValoreStringa(dbr, "cod_usl");
	if(ISASUtil.valida(codUsl) && codUsl.trim().length()>=6) {
		codUsl = codUsl.substring(3);
		try {
			dbr.put("cod_usl", codUsl);
		} catch (ISASMisuseException e) {
			e.printStackTrace();
		}
	}
  }

	// ---- from IstitutiEJB.3.java ----
  @SuppressWarnings("unchecked")
  private void deleteAllTipoIstituto(ISASConnection dbc, String cod_istituto) throws Exception { 
    // Removes every type row of an institute together with its seats and days, on the caller's
    // connection and transaction. All type rows are loaded first. Each is then re-read by its full
    // key, its rsa_posti_istituto and rsa_giorni_istituto rows are deleted, and finally the type
    // row itself is deleted.
    ISASCursor dbcur = null;
    try { 
      String mysel = "SELECT * FROM rsa_tipologia_istituto WHERE codice_ist = '" + String.valueOf(cod_istituto).replace("'", "''") + "' "; 
      LOG.info("9-IstitutiEJB_3   deleteAllTipoIstituto() -- " +mysel);
      dbcur = dbc.startCursor(mysel);
      Vector vdbr = dbcur.getAllRecord(); 
      if(vdbr!= null && vdbr.size()>0) {
        for(int i=0; i<vdbr.size(); i++) {
           ISASRecord dbr = (ISASRecord)vdbr.get(i);
            ISASRecord dbrTI = queryKeyTipoIstituto(dbc, dbr.getHashtable());
            //cancella posti
            Hashtable p = new Hashtable();
            // The type row's columns are renamed to the cod_ keys that deleteAllPosti and
            // deleteGiorniIst read.
            p.put("cod_org_mod" , dbrTI.get("org_mod"));
            p.put("cod_istituto" , dbrTI.get("codice_ist"));
            p.put("cod_tipoist" , dbrTI.get("tipoist"));
            deleteAllPosti(dbc, p); 
            debugMessage("delete giorni Ist " + p.toString());
            // Day rows are keyed by institute and type only, so the first module of a type removes
            // them all and later modules of the same type find none.
            deleteGiorniIst(dbc, p); 
            debugMessage("deleted giorni ist " + p.toString());
//          а тут и удаление
            dbc.deleteRecord(dbrTI);
          }
        }
    
    } catch(Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE deleteAllTipoIstituto() - ["+e+"]");
      throw e;
    } finally { 

      try { 
        if (dbcur != null) dbcur.close();
        
      } catch(Exception e) { 
        LOG.info("9-IstitutiEJB_3  ERR closedbcur  - " +e);
      }

    }

  }

  /**
   * Deletes every rsa_tariffe row whose tar_codist is the institute. Rows are read through an open
   * cursor and each is re-read by tar_codist, tar_codice and tar_datini before the delete. Runs on
   * the caller's connection and transaction; errors are rethrown after the cursor is closed.
   */
  @SuppressWarnings("unchecked")
  private void deleteAllTariffeIstituto(ISASConnection dbc, String cod_istituto) throws Exception { 
    ISASCursor dbcur = null;
    try { 
      String mysel = "SELECT * FROM rsa_tariffe WHERE tar_codist = '" + String.valueOf(cod_istituto).replace("'", "''") + "' "; 
      LOG.info("9-IstitutiEJB_3   deleteAllTariffeIstituto() -- " +mysel);
      dbcur = dbc.startCursor(mysel);
      if(dbcur!= null) {
        
        while(dbcur.next()) {
          ISASRecord dbr = dbcur.getRecord(); 
          ISASRecord dbrTar = queryKeyTariffe(dbc, dbr.getHashtable(),false);
          dbc.deleteRecord(dbrTar);   
        }
      }      
    } catch(Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE deleteAllTariffeIstituto() -- [" +e+ "]");
      throw e;
    } finally { 
      try { 
        if (dbcur != null) dbcur.close();
        
      } catch(Exception e) { 
        LOG.info("9-IstitutiEJB_3  ERR closedbcur () - " + e);
      }
    }
  }

  /**
   * Deletes an institute and everything keyed on it in one transaction: first the istituti record
   * passed in, then its tariffs, then its type rows with their seats and days. ist_codice is cast
   * to String, so a non-string value throws ClassCastException and the whole delete is rolled back
   * as SQLException.
   */
  public void delete(myLogin mylogin, ISASRecord dbr) throws DBRecordChangedException, 
					      ISASPermissionDeniedException, SQLException
    
  {

    LOG.info("9-IstitutiEJB_3  delete() -- DBR == " + dbr.getHashtable().toString());

    boolean done = false;
    ISASConnection dbc = null;
    try { 

      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      String ist = (String)dbr.get("ist_codice");

      dbc.deleteRecord(dbr);
      deleteAllTariffeIstituto(dbc, ist);

      deleteAllTipoIstituto(dbc, ist);
      LOG.info(" ritornato da deleteAllTipoIstituto ");
      dbc.commitTransaction();
      dbc.close();
      super.close(dbc);
      done = true;

    } catch(DBRecordChangedException e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE delete() [" + e +"]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw e;
    }catch(ISASPermissionDeniedException e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE delete() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw e;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE delete() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE delete() - " + e2);
      }
      throw new SQLException("9-IstitutiEJB_3  ERRORE delete() [" + e + "]");
    } finally { 

      if (done == false) { 
	try { 
	  dbc.close();
	  super.close(dbc);
	} catch(Exception e) { 
	  System.out.println("9-IstitutiEJB_3  ERRORE delete() ["+e+"]");
	} 
      }
    }
  }

  /**
   * Convenience overload that passes the record's hashtable to the Hashtable version.
   */
  public ISASRecord updateTipoIstituto(myLogin mylogin, ISASRecord dbr) throws Exception, CariException {
    String punto=this.ver + "updateTipoIstituto ";
    Hashtable h= dbr.getHashtable();
    LOG.info(punto + " inizio con dati>"+ h+"<");
    return updateTipoIstituto(mylogin, h);
  }
  
  /**
   * Replaces a type row in one transaction: it reads the row by codice_ist, tipoist and org_mod,
   * deletes it and inserts a fresh one from h. If no row exists, nothing is written, the empty
   * transaction is still committed and null is returned. The re-insert goes through the private
   * insertTipoIstituto, which overwrites codice_ist_sts11 with codice_ist.
   */
  public ISASRecord updateTipoIstituto(myLogin mylogin, Hashtable h) throws Exception , CariException {

    LOG.info("9-IstitutiEJB_3  UpdateTipoIstituto() - H == " + h.toString());

    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();

      dbr = queryKeyTipoIstituto(dbc, h);
    
      if (dbr != null)  {	
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() - letto == " + dbr.getHashtable().toString());
      } else {
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() - tipo istituto non presente+ == " );
      };
      
      if (dbr != null) { 
	dbc.deleteRecord(dbr);
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() cancellato");
        dbr = insertTipoIstituto(dbc, h);
        LOG.debug("9-IstitutiEJB_3  UpdateTipoIstituto() inserito");
      }
      
      dbc.commitTransaction();
      done = true;

      dbc.close();
      super.close(dbc);
    } catch(CariException ce) {
      LOG.info("9-IstitutiEJB_3 CariException UpdateTipoIstituto() - H == " + h.toString());  
      LOG.error("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto()  CARIEXCEPTION - "+ ce);
      dbc.rollbackTransaction();
      LOG.error("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto()  rollbackTransaction - ");
      // The record attached to the CariException is cleared after the rollback and before the
      // rethrow.
      ce.setISASRecord(null);
      throw ce;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() [" +e+ "]");
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() - " + e2);
      }
      
      throw new SQLException("9-IstitutiEJB_3  ERRORE UpdateTipoIstituto() [" + e + "]");

    } finally { 
      try { 
	if ((done == false) && (dbc != null)) {
	  dbc.close();
	  super.close(dbc);
	}
      } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  UpdateTipoIstituto() - [" +e+"]");
      }
    }
    
    return dbr;

  }
  
  /**
   * Discards the vector of remaining tariffs that the Hashtable version returns.
   */
  public void deleteTipoIstituto(myLogin mylogin, ISASRecord dbrRsaTipoIstituto) throws SQLException {
    deleteTipoIstituto(mylogin, dbrRsaTipoIstituto.getHashtable());
  }
  /**
   * Removes one type/module row of an institute, with its tariffs of that type and module, its
   * seats for that module and the days of the type, then returns the tariffs still left for the
   * institute. All steps share one transaction. h is changed: ist_codice is set from codice_ist so
   * getAllTariffeIstituto can read it, and the caller sees that key afterwards.
   */
  @SuppressWarnings("unchecked")
  public Vector deleteTipoIstituto(myLogin mylogin, Hashtable h) throws SQLException {
    LOG.info("9-IstitutiEJB_3  deleteTipoIstituto() - H == " + h.toString());
    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      dbr = queryKeyTipoIstituto(dbc, h);
      
      dbc.deleteRecord(dbr);
      deleteAllTariffeTipoIstituto(dbc, h);

       //cancella posti
       Hashtable p = new Hashtable();
       p.put("cod_org_mod" , h.get("org_mod"));
       p.put("cod_istituto" , h.get("codice_ist"));
       p.put("cod_tipoist" , h.get("tipoist"));
       deleteAllPosti(dbc, p); 
       debugMessage("delete giorni Ist " + p.toString());
       // deleteGiorniIst filters only on institute and type, so the days are removed even if other
       // modules of the same type remain.
       deleteGiorniIst(dbc, p); 
       debugMessage("deleted giorni ist " + p.toString());
      h.put("ist_codice", h.get("codice_ist"));
      Vector v = getAllTariffeIstituto(dbc, h);
     
      dbc.commitTransaction();
      done = true;
      dbc.close();
      super.close(dbc);
      return v;
    } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  ERRORE deleteTipoIstituto() - "+ e);
      try { 
	dbc.rollbackTransaction();
      } catch(Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTipoIstituto() - "+e);
      }
      throw new SQLException("9-IstitutiEJB_3  deleteTipoIstituto() - [" + e + "]");
    } finally { 
      try { 
	if ((done == false) && (dbc != null)) {
	  dbc.close();
	  super.close(dbc);
	  // The connection is released here only on the failure path; the exception from the catch
	  // still reaches the caller.
	}
      } catch(Exception e) { 
     LOG.info("9-IstitutiEJB_3  deleteTipoIstituto() - [" +e+"]");
      }
    }
  }

 /**
  * Deletes the institute's tariffs whose tariff type has the given tipoist and org_mod.
  * codice_ist, tipoist and org_mod are all required, and a missing one is rethrown. Matching rows
  * are found through the join with rsa_tipo_tariffa and re-read with join false, so deleteRecord
  * receives only rsa_tariffe columns.
  */
 @SuppressWarnings("unchecked")
  private void deleteAllTariffeTipoIstituto(ISASConnection dbc, Hashtable h) throws Exception { 
    LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() -- H ==  "+h.toString());
    ISASCursor dbcur = null;
    String codiceist="", tipoist = "", orgmod ="";
    try { 
      codiceist = h.get("codice_ist").toString();
    tipoist = h.get("tipoist").toString();
    orgmod = h.get("org_mod").toString();
     
    } catch (Exception ex) { 
      System.out.println("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - manca chiave primaria - " +ex);
      throw ex;
    }
      
    try { 
      
    String sel = " SELECT * FROM rsa_tariffe t, rsa_tipo_tariffa tt WHERE "
            + " t.tar_codice = tt.tar_codice AND  tt.tar_tipoist = '" + tipoist.replace("'", "''") + "' AND " 
            + " tt.tar_org_mod = '" + orgmod.replace("'", "''") + "' AND "  
            + " t.tar_codist = '" + codiceist.replace("'", "''") + "' ";
    
    LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - sel == " + sel);
      dbcur = dbc.startCursor(sel);
      if (dbcur != null) { 
        Vector v = dbcur.getAllRecord();
        if ((v != null) && (v.size() > 0)) { 
          for (int i = 0; i < v.size(); i++) {
            ISASRecord  rec = (ISASRecord)v.get(i);
            ISASRecord r = queryKeyTariffe(dbc, rec.getHashtable(), false/* NO "JOINED */);
            
            dbc.deleteRecord(r);
          }
        }
      }
      
    } catch (Exception e) { 
     LOG.info("9-IstitutiEJB_3  deleteAllTariffeTipoIstituto() - " + e);
      throw e;
    } finally { 
      try {
      if  (dbcur  != null) dbcur.close();
      } catch (Exception e) { 
       LOG.info("9-IstitutiEJB_3  ERR closedbcur - " + e);
      }
    }
  }

  /**
   * Inserts a type row and makes sure its seat and day rows exist, in one transaction. The
   * returned record is read before controllaPresenzaPosti runs, so its posti and posti_disp
   * reflect only seat rows that were already present for the key.
   */
  public ISASRecord insertTipoIstituto(myLogin mylogin, Hashtable h) throws Exception, CariException {
    LOG.info("9-IstitutiEJB_3  InsertTipoIstituto() - H == " + h.toString());
    ISASConnection dbc = null;
    ISASRecord dbr = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      dbc.startTransaction();
      dbr = insertTipoIstituto(dbc, h);
      LOG.info("dopo insertTipoIstituto " + dbr);
//controllo presenza posti rsa_posti_istituto
      controllaPresenzaPosti(dbc, h); 
      dbc.commitTransaction();
      done = true;
      dbc.close();
      super.close(dbc);
      return dbr;
    } catch(CariException ce) {
      LOG.error("9-IstitutiEJB_3  ERRORE InsertTipoIstituto()  CARIEXCEPTION - "+ ce);
      dbc.rollbackTransaction();
      LOG.error("9-IstitutiEJB_3  ERRORE InsertTipoIstituto()  rollbackTransaction - ");
      ce.setISASRecord(null);
      throw ce;
    } catch (Exception  e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE InsertTipoIstituto() - " + e);
      try { 
	dbc.rollbackTransaction();
      } catch (Exception e2) { 
	throw new SQLException("9-IstitutiEJB_3  ERRORE InsertTipoIstituto() - " + e);
      }

      throw new SQLException("9-IstitutiEJB_3  InsertTipoIstituto() - [" + e + "]");
    } finally { 
      if (done == false && dbc != null) { 
        try { 
          dbc.close();
          super.close(dbc);
        } catch (Exception e) { 
          LOG.info("9-IstitutiEJB_3  InsertTipoIstituto() - [" + e + "]");
        }
      }
    }
  }

 /**
  * Seeds seat rows for a new institute/type/module triple. When rsa_posti_istituto has no row for
  * it, one row is written per key of the map from getHashIntToGiorni, with every count 0 and
  * flag_dist_sesso N. For each such day, an rsa_giorni_istituto row for the institute and type is
  * also added unless one exists. If even one seat row exists, nothing is created, so a triple with
  * only some days set up stays as it is.
  */
 @SuppressWarnings("unchecked")
  private void controllaPresenzaPosti(ISASConnection dbc, Hashtable h) throws Exception { 
    try{ 
      String sel = " SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '" 
              + String.valueOf(h.get("codice_ist")).replace("'", "''") + "' AND " 
              + " cod_tipoist = '" + String.valueOf(h.get("tipoist")).replace("'", "''") + "' " 
              + " AND cod_org_mod = '" + String.valueOf(h.get("org_mod")).replace("'", "''") + "' ";
    LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  sel == " + sel);
      ISASRecord rec = dbc.readRecord(sel);
      if (rec == null) { 
        // devono essere creati i record su tab. Posti;
        Hashtable gg_appoggio = cg.getHashIntToGiorni();
        Enumeration enum_gg = gg_appoggio.keys();
        while (enum_gg.hasMoreElements()) { 
          String chiave = enum_gg.nextElement().toString();
          ISASRecord recPosti = dbc.newRecord("rsa_posti_istituto");
          recPosti.put("cod_istituto", h.get("codice_ist"));
          recPosti.put("cod_tipoist", h.get("tipoist"));
          recPosti.put("cod_org_mod", h.get("org_mod"));
          recPosti.put("giorno_sett",chiave);
          recPosti.put("posti_f", new Integer(0));
          recPosti.put("posti_m", new Integer(0));
          recPosti.put("posti_disp_f", new Integer(0));
          recPosti.put("posti_disp_m", new Integer(0));
          recPosti.put("flag_dist_sesso", "N");
          LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  REC POSTI " + recPosti.getHashtable().toString());
          dbc.writeRecord(recPosti);
          //controllo esistenza record in giorni_istituto
          String selGG = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + String.valueOf(h.get("codice_ist")).replace("'", "''") + "' AND" +
                                " cod_tipoist = '" + String.valueOf(h.get("tipoist")).replace("'", "''") + "'" +
                          " AND giorno_sett = " + chiave;
          // The day key is appended unquoted and so is compared as a number. Day rows ignore the
          // module, so a row already created for another module of the same type is kept instead
          // of duplicated.
          ISASRecord recGG = dbc.readRecord(selGG);
          if (recGG == null) { 
            ISASRecord recGiorni = dbc.newRecord("rsa_giorni_istituto");
            recGiorni.put("cod_istituto", h.get("codice_ist"));
            recGiorni.put("cod_tipoist", h.get("tipoist"));
            recGiorni.put("giorno_sett", chiave);
            LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  REC GIORNI " + recGiorni.getHashtable().toString());
            dbc.writeRecord(recGiorni);
          }
        }
      } 
    } catch (Exception e) {  
      LOG.info("9-IstitutiEJB_3  ERRORE controllaPresenzaPosti() -- " + e);
      throw e;
    }
  }
  
  /**
   * Performs the same seeding on its own connection; unlike insertTipoIstituto it opens no
   * transaction around the writes.
   */
  public void controllaPresenzaPosti(myLogin mylogin, Hashtable h) throws Exception { 
    LOG.info("9-IstitutiEJB_3  controllaPresenzaPosti() --  H == " + h.toString());
    ISASConnection dbc = null;
    boolean done = false;
    try { 
      dbc = super.logIn(mylogin);
      controllaPresenzaPosti(dbc, h);
      dbc.close();
      super.close(dbc);
      done = true;
    } catch (Exception e) { 
      LOG.info("9-IstitutiEJB_3  ERRORE controllaPresenzaPosti() -- " + e);
      throw e;
    } finally {
      if  (done == false) { 
        try { 
          dbc.close();
          super.close(dbc);
        } catch (Exception e) { 
          System.out.println("9-IstitutiEJB_3  Errore eseguendo una controllaPresenzaPosti() :" + e);
        }
      }
    }
  } 

	// ---- from IstitutiEJB.4.java ----
	private ISASRecord insertTipoIstituto(ISASConnection dbc, Hashtable h)
			throws Exception, CariException
	{
		// Writes a type row built from every key of h, with codice_ist_sts11 forced to the value
		// of codice_ist. It then re-reads the row by its three-part key and adds the averaged
		// posti and posti_disp, on the caller's transaction. Returns null if the re-read finds
		// nothing.
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  insertTipoIstituto(private) - H == ").append(h.toString())
				.toString());
		ISASRecord rec = dbc.newRecord("rsa_tipologia_istituto");
		String codIstituto = ISASUtil.getValoreStringa(h, "codice_ist");
		Enumeration e = h.keys();
		while (e.hasMoreElements())
		{
			String chiave = e.nextElement().toString();

			rec.put(chiave, h.get(chiave));
		}

		// Any codice_ist_sts11 in h is overwritten, so every type row written here stores its
		// institute code in that column.
		rec.put("codice_ist_sts11", codIstituto);
		dbc.writeRecord(rec);

		// The re-read uses h, so h must carry codice_ist, tipoist and org_mod for the record to be
		// found.
		rec = queryKeyTipoIstituto(dbc, h);
		if (rec != null)
		{
			debugMessage(
					new StringBuilder().append("ora devo andare a inserire i posto in istituto ")
							.append(rec.getHashtable().toString()).toString());

			Hashtable rp = conteggiaTotalePosti(dbc, rec.getHashtable());
			if (rp != null)
			{
				rec.put("posti", rp.get("posti"));
				rec.put("posti_disp", rp.get("posti_disp"));
			}
			else
			{
				rec.put("posti", new Integer(0));
				rec.put("posti_disp", new Integer(0));
			}
		}

		return rec;
	}

	/**
	 * Reads one rsa_tipologia_istituto row by codice_ist, tipoist and org_mod, all three required.
	 * A missing key throws from toString and is logged and rethrown. Returns null when the row
	 * does not exist.
	 */
	private ISASRecord queryKeyTipoIstituto(ISASConnection dbc, Hashtable h) throws Exception
	{
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - H == ").append(h.toString())
				.toString());
		String codice_ist = "";
		String tipoist = "";
		String org1 = "";
		try
		{
			codice_ist = h.get("codice_ist").toString();
			tipoist = h.get("tipoist").toString();
			org1 = h.get("org_mod").toString();
		}
		catch (Exception e)
		{
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - manca chiave primaria")
							.append(e).toString());

			throw e;
		}

		try
		{
			String select = new StringBuilder().append(" SELECT ti.* FROM rsa_tipologia_istituto ti  WHERE  ti.codice_ist = '")
					.append(ServerUtility.duplicateChar(codice_ist, "'")).append("' AND ").append(" ti.tipoist = '")
					.append(ServerUtility.duplicateChar(tipoist, "'")).append("' AND ")
					.append(" ti.org_mod = '").append(ServerUtility.duplicateChar(org1, "'")).append("' ").toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) - select= ").append(select)
							.toString());

			ISASRecord rec = dbc.readRecord(select);
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) -  LETTO rec=").append(rec)
							.toString());

			return rec;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTipoIstituto(private) ERRORE:  ").append(e)
							.toString());
			throw e;
		}
	}

	/**
	 * Reads one tariff row by tar_codist, tar_codice and tar_datini, with the date converted for
	 * SQL by formatDate on this connection. It adds tar_sansoc and tar_descri from the tariff type
	 * and copies tipoist_desc from the request, because the tariff row itself carries no type
	 * description. Failures become SQLException.
	 */
	public ISASRecord queryKeyTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		String punto = new StringBuilder().append(this.ver).append("queryKeyTariffe ").toString();
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe() -- H == ").append(h.toString()).toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);

			// tar_datini is cast to String, so a date passed as another type fails here and ends
			// as SQLException.
			myselect = new StringBuilder().append("SELECT * FROM rsa_tariffe WHERE tar_codist = '")
					.append(ServerUtility.duplicateChar(h.get("tar_codist").toString(), "'")).append("' AND ").append("tar_codice = '")
					.append(ServerUtility.duplicateChar(h.get("tar_codice").toString(), "'")).append("' AND ").append(" tar_datini = ")
					.append(formatDate(dbc, (String)h.get("tar_datini"))).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe() -  ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String tipo_tar = dbr.get("tar_codice").toString();
				recuperaDatiTipoTariffa(dbc, dbr, tipo_tar);
				dbr.put("tipoist_desc", ISASUtil.getValoreStringa(h, "tipoist_desc"));
			}
			dbc.close();
			super.close(dbc);
			done = true;
			LOG.trace(
					new StringBuilder().append(punto).append(" dati che invio>>")
							.append(dbr != null ? new StringBuilder().append(dbr.getHashtable()).toString() : " no dati ")
							.toString());
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
		}
		finally
		{
			if (!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e)
				{
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe() ").append(e).toString());
				}
		}
	}

	/**
	 * Sets tar_sansoc and tar_descri on the record from the rsa_tipo_tariffa row of tipo_tar. Both
	 * keys are always written, as empty strings when that tariff type does not exist.
	 */
	private void recuperaDatiTipoTariffa(ISASConnection dbc, ISASRecord dbr, String tipo_tar)
			throws Exception, ISASMisuseException
	{
		String punto = new StringBuilder().append(this.ver).append("recuperaDatiTipoTariffa ").toString();

		LOG.debug(new StringBuilder().append(punto).append(" recupero dati tipo tariffe ").toString());
		String query = new StringBuilder().append("select * from rsa_tipo_tariffa where tar_codice = '")
				.append(ServerUtility.duplicateChar(tipo_tar, "'")).append("' ").toString();
		LOG.trace(new StringBuilder().append(punto).append(" query> ").append(query).toString());
		ISASRecord dbrRsaTipoTariffa = dbc.readRecord(query);
		String descr = "";
		String tarSanSoc = "";
		if (dbrRsaTipoTariffa != null)
		{
			descr = ISASUtil.getValoreStringa(dbrRsaTipoTariffa, "tar_descri");
			tarSanSoc = ISASUtil.getValoreStringa(dbrRsaTipoTariffa, "tar_sansoc");
		}
		dbr.put("tar_sansoc", tarSanSoc);
		dbr.put("tar_descri", descr);
	}

	/**
	 * Reads one link between an institute and a managing body from rv_rsa_ist_eg by codice_ist,
	 * id_ente_gestore and data_inizio, and adds desc_ente decoded from rv_rsa_eg.
	 */
	public ISASRecord queryKeyEnti(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti() -- H == ").append(h.toString()).toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);

			myselect = new StringBuilder().append("SELECT * FROM rv_rsa_ist_eg WHERE codice_ist = '")
					.append(ServerUtility.duplicateChar(h.get("codice_ist").toString(), "'")).append("' AND ").append("id_ente_gestore = '")
					.append(ServerUtility.duplicateChar(h.get("id_ente_gestore").toString(), "'")).append("' AND ").append(" data_inizio = ")
					.append(formatDate(dbc, (String)h.get("data_inizio"))).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti() -  ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String ente = dbr.get("id_ente_gestore").toString();
				String desc_ente = ISASUtil.getDecode(dbc, "rv_rsa_eg", "id_ente_gestore", ente, "desc_ente");
				dbr.put("desc_ente", desc_ente);
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
		}
		finally
		{
			if (!done)
				try
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e)
				{
					LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti() ").append(e).toString());
				}
		}
	}

	/**
	 * Returns one tariff of an institute, joined with its tariff type, with the institute name in
	 * st_nome. tar_codist is always used; tar_codice, tar_sansoc, cod_tipo_assistito and
	 * tar_org_mod filter when set, and tar_org_mod !!! means no module filter. If tar_datini is
	 * set, that exact start date is used; otherwise the subquery keeps the latest tar_datini of
	 * the institute for each tariff code.
	 */
	public ISASRecord query_decodificaTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(new StringBuilder().append("9-IstitutiEJB_3  query_decodificaTariffe() -- H == ").append(h.toString())
				.toString());

		boolean done = false;
		ISASConnection dbc = null;
		String myselect = "";
		try
		{
			dbc = super.logIn(mylogin);
			String data_ini = null;
			if ((h.containsKey("tar_datini")) && (!h.get("tar_datini").equals("")))
				data_ini = h.get("tar_datini").toString();
			myselect = new StringBuilder().append("Select t.*, tt.* from rsa_tariffe t, rsa_tipo_tariffa tt where ")
					.append("t.tar_codist='").append(ServerUtility.duplicateChar(String.valueOf(h.get("tar_codist")), "'")).append("'").toString();

			if ((h.containsKey("tar_codice")) && (h.get("tar_codice") != null) && (!h.get("tar_codice").toString().equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND  t.tar_codice='")
						.append(ServerUtility.duplicateChar((String)h.get("tar_codice"), "'")).append("'").toString();

			if ((data_ini != null) && (!data_ini.equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND t.tar_datini=")
						.append(formatDate(dbc, data_ini)).toString();
			else {
			// Example without a date: tar_codist A1 and tar_codice T9 give where t.tar_codist='A1'
			// AND t.tar_codice='T9' AND t.tar_datini IN (SELECT MAX(tar_datini) tar_datini FROM
			// rsa_tariffe t2 WHERE t2.tar_codist='A1' and t2.tar_codice=t.tar_codice AND
			// tar_codice='T9') AND tt.tar_codice = t.tar_codice.
			myselect = new StringBuilder().append(myselect)
					.append(" AND t.tar_datini IN (SELECT MAX(tar_datini) tar_datini FROM rsa_tariffe t2 ")
					.append("WHERE ").append(" t2.tar_codist='").append(ServerUtility.duplicateChar(String.valueOf(h.get("tar_codist")), "'")).append("'")
					.append(" and t2.tar_codice=t.tar_codice").toString();

			if ((h.containsKey("tar_codice")) && (h.get("tar_codice") != null) && (!h.get("tar_codice").toString().equals("")))
				myselect = new StringBuilder().append(myselect).append(" AND  tar_codice='")
						.append(ServerUtility.duplicateChar((String)h.get("tar_codice"), "'")).append("'").toString();

			// Closes the IN subquery. It must come after the optional tar_codice filter, which
			// belongs inside the subquery.
			myselect = new StringBuilder().append(myselect).append(")").toString();
			}

			myselect = new StringBuilder().append(myselect).append(" AND tt.tar_codice = t.tar_codice ").toString();
			String scr = "";
			if ((h.containsKey("tar_sansoc")) && (!h.get("tar_sansoc").toString().equals(""))) {
				scr = h.get("tar_sansoc").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_sansoc = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("cod_tipo_assistito")) && (!h.get("cod_tipo_assistito").toString().equals(""))) {
				scr = h.get("cod_tipo_assistito").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.cod_tipo_assistito = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_org_mod")) && (!h.get("tar_org_mod").toString().equals("")) && (!h.get("tar_org_mod").toString().equals("!!!"))) {
				scr = h.get("tar_org_mod").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_org_mod = '").append(scr).append("' ").toString();
			}

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  query_decodificaTariffe() :").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				String istituto = dbr.get("tar_codist").toString();
				String descr = ISASUtil.getDecode(dbc, "istituti", "ist_codice", istituto, "st_nome");
				dbr.put("st_nome", descr);
			}
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e)
							.toString());

			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e).toString());
		}
		finally {
			if (!done)
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e) {
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE query_decodificaTariffe() ").append(e)
									.toString());
				}
		}
	}

	/**
	 * Paged tariff list joining rsa_tariffe, rsa_tipo_tariffa and istituti. It is filtered by
	 * whichever of tipo_gest_ist, tar_codist, tar_sansoc, cod_tipo_assistito, org_mod and
	 * tar_tipoist are set, where org_mod !!! and tar_tipoist ! mean no filter. start and stop must
	 * be numeric strings.
	 */
	public Vector queryPaginateTariffe(myLogin mylogin, Hashtable h)
			throws SQLException
	{
		LOG.info(
				new StringBuilder().append("9-IstitutiEJB_3  queryPaginateTariffe() -- H == ").append(h.toString())
						.toString());

		boolean done = false;
		String scr = null;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from rsa_tariffe t, rsa_tipo_tariffa tt, istituti i WHERE   t.tar_codice = tt.tar_codice AND i.ist_codice = t.tar_codist ";

			if ((h.containsKey("tipo_gest_ist")) && (!h.get("tipo_gest_ist").toString().equals(""))) {
				scr = h.get("tipo_gest_ist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND i.st_tipoges = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_codist")) && (!h.get("tar_codist").toString().equals(""))) {
				scr = h.get("tar_codist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND t.tar_codist = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_sansoc")) && (!h.get("tar_sansoc").toString().equals(""))) {
				scr = h.get("tar_sansoc").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_sansoc = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("cod_tipo_assistito")) && (!h.get("cod_tipo_assistito").toString().equals(""))) {
				scr = h.get("cod_tipo_assistito").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.cod_tipo_assistito = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("org_mod")) && (!h.get("org_mod").toString().equals("")) && (!h.get("org_mod").toString().equals("!!!"))) {
				scr = h.get("org_mod").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_org_mod = '").append(scr).append("' ").toString();
			}

			if ((h.containsKey("tar_tipoist")) && (!h.get("tar_tipoist").toString().equals("")) && (!h.get("tar_tipoist").toString().equals("!"))) {
				scr = h.get("tar_tipoist").toString();
				scr = ServerUtility.duplicateChar(scr, "'");
				myselect = new StringBuilder().append(myselect).append(" AND tt.tar_tipoist = '").append(scr).append("' ").toString();
			}
			// Ordering by tar_datini DESC puts the most recent price of each code first, with
			// tar_codice breaking ties.
			myselect = new StringBuilder().append(myselect).append(" ORDER BY t.tar_datini DESC, t.tar_codice").toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryPaginateTariffe() : ").append(myselect).toString());

			dbcur = dbc.startCursor(myselect);
			int start = Integer.parseInt((String)h.get("start"));
			int stop = Integer.parseInt((String)h.get("stop"));

			Vector vdbr = dbcur.paginate(start, stop);
			if ((vdbr != null) && (vdbr.size() > 0)) {
				for (int i = 0; i < vdbr.size() - 1; i++) {
					ISASRecord dbr = (ISASRecord)vdbr.elementAt(i);
					String codice_istituto = dbr.get("tar_codist").toString();
					// desc_ist holds the institute name decoded from istituti by the row's
					// tar_codist.
					dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", codice_istituto, "st_nome"));
				}
			}

			if (dbcur != null)
				dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return vdbr;
		} catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e).toString());
			throw new SQLException(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e).toString());
		} finally {
			if (!done)
				try {
					if (dbcur != null)
						dbcur.close();
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info(
							new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryPaginateTariffe() ").append(e)
									.toString());
				}
		}
	}

	/**
	 * Reads one tariff by tar_codice, tar_codist and tar_datini on the caller's connection. join
	 * false returns only rsa_tariffe columns, as the delete paths need; join true adds the
	 * rsa_tipo_tariffa columns, which insertTariffe returns. A missing key becomes an SQLException
	 * naming the primary key, and read errors are rethrown unchanged.
	 */
	private ISASRecord queryKeyTariffe(ISASConnection dbc, Hashtable h, boolean join)
			throws Exception
	{
		String codice = null;
		String istituto = null;
		String data = null;
		try
		{
			codice = h.get("tar_codice").toString();
			istituto = h.get("tar_codist").toString();
			data = h.get("tar_datini").toString();
		}
		catch (Exception e)
		{
			System.out.println(new StringBuilder()
					.append("9-IstitutiEJB_3  ERRORE queryKeyTariffe(private)  - manca chiave primaria - ").append(e)
					.toString());

			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyTariffe(private) : manca la chiave primaria");
		}
		try
		{
			String myselect = "";
			// Code and institute are quote-doubled once here and shared by both query shapes; the
			// date is formatted for SQL by formatDate.
			istituto = ServerUtility.duplicateChar(istituto, "'");
			codice = ServerUtility.duplicateChar(codice, "'");
			if (!join)
				myselect = new StringBuilder().append("SELECT t.* FROM rsa_tariffe t WHERE ")
						.append(" t.tar_codist = '").append(istituto).append("' AND ")
						.append(" t.tar_codice = '").append(codice).append("' AND ").append(" t.tar_datini = ")
						.append(formatDate(dbc, data)).toString();
			else
				myselect = new StringBuilder()
						.append("SELECT t.*, tt.* FROM rsa_tariffe t, rsa_tipo_tariffa tt WHERE ")
						.append(" t.tar_codice = tt.tar_codice AND ").append(" t.tar_codist = '").append(istituto)
						.append("' AND ").append(" t.tar_codice = '").append(codice).append("' AND ")
						.append(" t.tar_datini = ").append(formatDate(dbc, data)).toString();

			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  queryKeyTariffe(private) -- ").append(myselect).toString());
			ISASRecord dbr = dbc.readRecord(myselect);

			return dbr;
		}
		catch (Exception e) {
			LOG.info(
					new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyTariffe(private) ").append(e).toString());

			throw e;
		}
	}

	/**
	 * Reads the institute/managing-body link by its three-part key on the caller's connection and
	 * adds desc_ente. insertEnti uses it to return the written row, and deleteEnte uses it to load
	 * the row to remove.
	 */
	private ISASRecord queryKeyEnti(ISASConnection dbc, Hashtable h, boolean join)
			throws Exception
	{
		String codice = null;
		String data = null;
		String id_ente_gestore = null;
		try
		{
			codice = h.get("codice_ist").toString();
			id_ente_gestore = h.get("id_ente_gestore").toString();
			data = h.get("data_inizio").toString();
		}
		catch (Exception e)
		{
			System.out.println(new StringBuilder()
					.append("9-IstitutiEJB_3  ERRORE queryKeyEnti(private)  - manca chiave primaria - ").append(e)
					.toString());

			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyEnti(private) : manca la chiave primaria");
		}
		try
		{
			String myselect = "";

			myselect = new StringBuilder().append("SELECT * FROM rv_rsa_ist_eg WHERE ")
					.append(" codice_ist = '").append(ServerUtility.duplicateChar(codice, "'")).append("' ")
					.append(" AND id_ente_gestore = '").append(ServerUtility.duplicateChar(id_ente_gestore, "'")).append("' ")
					.append(" AND data_inizio = ").append(formatDate(dbc, data)).toString();

			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null)
			{
				String ente = dbr.get("id_ente_gestore").toString();
				String desc_ente = ISASUtil.getDecode(dbc, "rv_rsa_eg", "id_ente_gestore", ente, "desc_ente");
				dbr.put("desc_ente", desc_ente);
			}
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  queryKeyEnti(private1) -- ").append(myselect).toString());
			return dbr;
		}
		catch (Exception e)
		{
			LOG.info(new StringBuilder().append("9-IstitutiEJB_3  ERRORE queryKeyEnti(private) ").append(e).toString());

			throw e;
		}
	}

	// ---- from IstitutiEJB.5.java ----
	/**
	 * Legge il legame istituto/ente gestore e aggiunge la descrizione dell'ente
	 */
	private ISASRecord queryKeyEntiUpdate(ISASConnection dbc, Hashtable h, boolean join) throws Exception {
		String codice =  null;
		String data = null;
		String id_ente_gestore = null;
		try  
		{
			codice = h.get("codice_ist").toString();
			id_ente_gestore = h.get("id_ente_gestore").toString();
			data = h.get("data_inizio").toString();
		}
		catch (Exception e) 
		{
			System.out.println("9-IstitutiEJB_3  ERRORE queryKeyEnti(private)  - manca chiave primaria - " + e);
			throw new SQLException("9-IstitutiEJB_3  Errore queryKeyEnti(private) : manca la chiave primaria");
		}
		try 
		{
			String myselect = "";
			// Unlike queryKeyEnti, the institute and managing-body conditions are joined by OR,
			// and data_inizio only has to be present, not matched, so a row matching either code
			// qualifies.
			myselect =	"SELECT * FROM rv_rsa_ist_eg WHERE  codice_ist = '"+codice.replace("'", "''")+"' "+
						" OR id_ente_gestore = '"+id_ente_gestore.replace("'", "''")+"' ";

			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr != null) {
				String ente=dbr.get("id_ente_gestore").toString();
				String desc_ente=ISASUtil.getDecode(dbc,"rv_rsa_eg","id_ente_gestore",ente,"desc_ente");
				dbr.put("desc_ente",desc_ente);
			}
			LOG.info("9-IstitutiEJB_3  queryKeyEnti(private1) -- "+myselect);
			return dbr;
		}
		catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE queryKeyEnti(private) "+e) ;
			throw e; 
		}
	}

	/**
	 * INSERISCE TARIFFA
	 */
	private ISASRecord insertTariffe(ISASConnection dbc, Hashtable h) throws Exception 
	{
		// Builds the tariff row from every key of h, computes tar_totale from tar_imponi and
		// tar_iva, writes the row and returns it re-read with its tariff-type columns. Any
		// failure, including a missing or non-numeric tar_imponi, becomes an SQLException.
		LOG.info("9-IstitutiEJB_3  insertTariffe(private) - H == " + h.toString()) ;
		try 
		{
			ISASRecord dbr = dbc.newRecord("rsa_tariffe");
			Enumeration n = h.keys();
	
			while(n.hasMoreElements()) 
			{
				String e =n.nextElement().toString();
				dbr.put(e,h.get(e));
			}

			double imponib = Double.parseDouble(h.get("tar_imponi").toString());
			double iva = 0.00;
			if (h.containsKey("tar_iva") && !h.get("tar_iva").equals("")) iva = Double.parseDouble(h.get("tar_iva").toString());
			double tot = imponib;
			// tar_iva is applied only when positive. tar_imponi 80.5 with tar_iva 4 gives 80.5 +
			// 80.5*4/100 = 83.72 before rounding; with tar_iva empty or 0 the total equals
			// tar_imponi.
			if (iva>0) tot = (imponib + ((imponib*iva)/100));
			// The total is stored as a Double after calc.rounded, while tar_imponi and tar_iva
			// stay as they came in h.
			dbr.put("tar_totale",new Double(calc.rounded(tot)));

			LOG.info("9-IstitutiEJB_3  insertTariffe(private) - DBR CHE SCRIVO == " + dbr.getHashtable().toString()) ;
			dbc.writeRecord(dbr);
			// The re-read needs tar_codice, tar_codist and tar_datini in h and uses the joined
			// form, so the result carries the tariff-type columns.
			dbr = queryKeyTariffe(dbc, h, true);
			return dbr;
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe(private) "+e);
			throw new SQLException("Errore eseguendo una insertTariffe(private) - "+e);
		}	
	}

	/**
	 * INSERISCE ENTE
	 */
	private ISASRecord insertEnti(ISASConnection dbc, Hashtable h) throws Exception 
	{
		// Writes an rv_rsa_ist_eg row from every key of h and returns it re-read by its three-part
		// key with desc_ente; failures are printed and wrapped in SQLException.
		LOG.info("9-IstitutiEJB_3  insertEnti(private) - H == " + h.toString()) ;
		try 
		{
			ISASRecord dbr = dbc.newRecord("rv_rsa_ist_eg");
			Enumeration n = h.keys();
	
			while(n.hasMoreElements()) 
			{
				String e =n.nextElement().toString();
				dbr.put(e,h.get(e));
			}
	
			dbc.writeRecord(dbr);
			dbr = queryKeyEnti(dbc, h, true);
			return dbr;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti(private) "+e);
			throw new SQLException("Errore eseguendo una insertEnti(private) - "+e);
		}	
	}
	/**
	 * INSERISCE TARIFFA
	 * 
	 */
	public ISASRecord insertTariffe(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		// Transaction wrapper around the private insertTariffe. It commits on success; on failure
		// it rolls back, rethrows DBRecordChangedException and ISASPermissionDeniedException as
		// they are, and wraps anything else in SQLException.
		LOG.info("9-IstitutiEJB_3  insertTariffe() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertTariffe(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE insertTariffe() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e1) { LOG.info("9-IstitutiEJB_3  ERRORE insertTariffe() "+e1); }
			}
		}				
	}

	/**
	 * INSERISCE ENTE
	 * 
	 */
	public ISASRecord insertEnti(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		// Transaction wrapper around the private insertEnti, with the same commit, rollback and
		// exception mapping as insertTariffe.
		LOG.info("9-IstitutiEJB_3  insertEnti() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertEnti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE insertEnti() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e1) { LOG.info("9-IstitutiEJB_3  ERRORE insertEnti() "+e1); }
			}
		}				
	}
	
	/**
	 * AGGIORNA TARIFFA
	 * 
	 */
	public ISASRecord updateTariffe(myLogin mylogin, ISASRecord dbrRsaTariffe) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		// A null record becomes an empty hashtable, which then fails the key lookup and reaches
		// the caller as SQLException.
		return updateTariffe(mylogin, (dbrRsaTariffe != null) ? dbrRsaTariffe.getHashtable() : new Hashtable());
	}
	/**
	 * AGGIORNA TARIFFA 2
	 * 
	 */
	public ISASRecord updateTariffe(myLogin mylogin, Hashtable h)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{
		// Updates a tariff by deleting the row found by tar_codist, tar_codice and tar_datini and
		// inserting a new one from h, so tar_totale is recomputed from tar_imponi and tar_iva. The
		// same h supplies both the old key and the new row, so the row keeps its key. If no row
		// matches, nothing is written and null is returned.
		LOG.info("9-IstitutiEJB_3  updateTariffe() - H == " + h.toString()) ;
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = queryKeyTariffe(dbc, h, false);
    
			if (dbr!=null) {
				dbc.deleteRecord(dbr);
				// insertTariffe writes the replacement and re-reads it with the tariff-type join.
				dbr = insertTariffe(dbc, h);
			}

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e)	
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+ "]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw e;			
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE updateTariffe() [" + e+"]");
			try { dbc.rollbackTransaction(); }
			catch (Exception e2)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() - "+e2);	}
			throw  new SQLException("9-IstitutiEJB_3  ERRORE updateTariffe() [" +e+ "]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { LOG.info("9-IstitutiEJB_3  updateTariffe() "+e2); }
			}
		}				
	}
	/**
	 * AGGIORNA ENTE
	 * 
	 */
	public ISASRecord updateEnti(myLogin mylogin, ISASRecord dbr)	throws DBRecordChangedException,ISASPermissionDeniedException, SQLException 
	{	
		// Writes the managing-body link as given, without a transaction, and returns it re-read by
		// id_ente_gestore and codice_ist only, with data_inizio left out of the match. Both values
		// are cast to String before the write.
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			String myselect = "";
			dbc = super.logIn(mylogin);
			String id_ente_gestore =(String)dbr.get("id_ente_gestore");
			String codice_ist= (String)dbr.get("codice_ist");
			LOG.info("id_ente_gestore"+id_ente_gestore);
			LOG.info("codice_ist"+codice_ist);
				dbc.writeRecord(dbr);
				myselect ="SELECT * FROM rv_rsa_ist_eg WHERE "+
				"id_ente_gestore = '"+id_ente_gestore.replace("'", "''")+"' AND codice_ist = '"+codice_ist.replace("'", "''")+"'";
				LOG.info("QUERY_UPDATE"+myselect);
				dbr = dbc.readRecord(myselect);
			
			dbc.close();
			super.close(dbc);
			
			done = true;
			return dbr;
		}
		catch (DBRecordChangedException e) 
		{
			e.printStackTrace();
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			e.printStackTrace();
			throw e;
		}
		catch (Exception e1) 
		{
			e1.printStackTrace();
			throw new SQLException("IstitutiEJB: Errore eseguendo una update() - "+e1);
		}
		finally 
		{
			if (!done) 
			{
				// Rilascia la connessione
				try 
				{
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e2) { System.out.println("IstitutiEJB: update - Eccezione nella chiusura della connessione= "+e2); }
			} 
		}
	}
	
	/**
	 * Cancella tabella tariffe	
	 */
	public void deleteTariffa(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		// A null record becomes an empty hashtable, which fails the key lookup and surfaces as
		// SQLException.
		deleteTariffa(mylogin, (dbr != null) ? dbr.getHashtable() : new Hashtable());
	}
	
	/**
	 * Cancella tabella tariffe 2
	 */
	public void deleteTariffa(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		// Reads the tariff by its full key without the tariff-type join and deletes it inside a
		// transaction.
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();

			ISASRecord dbr = queryKeyTariffe(dbc, h, false);
			deleteTariffa(dbc, dbr);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		}
		catch(DBRecordChangedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw e;
		}
		catch (Exception e) 
		{
			LOG.info("9-IstitutiEJB_3  ERRORE deleteTariffa() - " + e);
			try { dbc.rollbackTransaction(); }
			catch (Exception e1)	{ throw new SQLException("9-IstitutiEJB_3  ERRORE deleteTariffa() - "+e);	}
			throw new SQLException("9-IstitutiEJB_3  deleteTariffa() - [" +e+"]");
		}
		finally 
		{
			if (!done) 
			{
				try {
					dbc.close();
					super.close(dbc);
				} 
				catch (Exception e2) { LOG.info(e2); }
			}
		}
	}
	/**
	 * Cancella tabella tariffe 3
	 */
	private void deleteTariffa(ISASConnection dbc, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		// Deletes the given tariff record, keeping DBRecordChangedException and
		// ISASPermissionDeniedException and wrapping any other failure in SQLException.
		try 
		{
			dbc.deleteRecord(dbr);
		}
		catch (DBRecordChangedException e) 
		{
			LOG.info(e);
			throw e;
		}
		catch (ISASPermissionDeniedException e) 
		{
			LOG.info(e);
			throw e;
		}
		catch (Exception e1) 
		{
			LOG.info(e1);
			throw new SQLException("Errore eseguendo una delete() - " + e1);
		}
	}

	/**
	 * Cancella tabella enti	
	 */
	public void deleteEnti(myLogin mylogin,ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException 
	{
		// Deletes the given link record directly, with no transaction and no re-read of its key.
		boolean done = false;
		ISASConnection dbc = null;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbr);
			dbc.close();
			super.close(dbc);
			done = true;
		}
		catch (DBRecordChangedException e) {
			e.printStackTrace();
			LOG.info(e);
			throw e;
		}
		catch (ISASPermissionDeniedException e2) {
			e2.printStackTrace();
			LOG.info(e2);
			throw e2;			
		}
		catch (Exception e3) {
			e3.printStackTrace();
			LOG.info(e3);
			throw new SQLException("Errore eseguendo una delete() - " +e3);
		}
		finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} 
				catch (Exception e2) {
					e2.printStackTrace();
					LOG.info(e2);
				}
			}
		}
	}
	
	//replica select per copia tariffe assistiti
	public ISASRecord copia_tariffe(myLogin mylogin, Hashtable h) throws Exception
	{		
		// Renews one tariff of an institute. The row with tar_codice and start tar_datini_old that
		// is still open at dataFine is closed at dataFine. A copy is written from tar_datini_new
		// with no end, tar_imponi raised by aumento and the total recomputed with the old tar_iva,
		// and controllaTariffeAssistito then splits the patient tariffs on the old price. If no
		// such row exists, nothing changes and null is returned; otherwise the closed row is
		// returned.
		LOG.info("9-IstitutiEJB_3  copia_tariffe() - H == "+h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		double aumento=0;
		try 
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			String codist=h.get("tar_codist").toString();
			String nuovaDataInizio = h.get("tar_datini_new").toString();
			String vecchiaDataInizio = h.get("tar_datini_old").toString();
			// dataFine is derived from the new start date with an offset of -1. It is both the
			// closing date of the old tariff and the threshold for rows still open.
			String dataFine = dt.getDataNGiorni(nuovaDataInizio,-1);
			String tariffa = h.get("tar_codice").toString();
			// aumento is optional; when absent or empty it stays 0, and the copy and the patient
			// tariffs are computed with an increase of 0.
			if(h.containsKey("aumento") && h.get("aumento") != null && !h.get("aumento").toString().equals("")) aumento = Double.parseDouble((String)h.get("aumento"));
			LOG.info("AUMENTO == "+aumento);
			// A row qualifies only if its tar_datfin is empty or later than dataFine, so a tariff
			// already closed at dataFine is not selected a second time.
			String myselect = " SELECT t.* FROM rsa_tariffe t WHERE  t.tar_codist = '"+codist.replace("'", "''")+"' AND "+
							  " (t.tar_datfin IS NULL  OR t.tar_datfin > "+formatDate(dbc,dataFine) +") AND t.tar_datini="+formatDate(dbc,vecchiaDataInizio)+" and tar_codice='"+tariffa.replace("'", "''")+"'";
			LOG.info("9-IstitutiEJB_3  copia_tariffe() - "+myselect);
            ISASRecord dbTar = dbc.readRecord(myselect);
			double importo = 0;
			double iva = 0;
			if(dbTar != null)
			{
				//chiudo tariffa vecchia
				dbTar.put("tar_datfin", ndf.formDate(dataFine, "aaaa-mm-gg"));
				dbc.writeRecord(dbTar);
				LOG.info("TARIFFA CHIUSA == "+dbTar.getHashtable().toString());
			
				//scrivo la nuova tariffa
				ISASRecord dbNew = dbc.newRecord("rsa_tariffe");
				// The copy starts from every column of the closed row, including the tar_datfin
				// just set, which is then cleared to an empty string.
				Enumeration n = dbTar.getHashtable().keys();	
				while(n.hasMoreElements()) 
				{
					String e =(String)n.nextElement();
					dbNew.put(e,dbTar.get(e));
				}
				
				// A missing tar_imponi or tar_iva counts as 0.
				if(dbTar.get("tar_imponi")!=null)importo = Double.parseDouble(dbTar.get("tar_imponi").toString());
				if(dbTar.get("tar_iva")!=null)iva = Double.parseDouble(dbTar.get("tar_iva").toString());
				
				importo = calc.sum(importo,aumento);
				dbNew.put("tar_codist",(String)h.get("tar_codist"));
				dbNew.put("tar_codice",dbTar.get("tar_codice"));
				dbNew.put("tar_datini",ndf.formDate(nuovaDataInizio, "aaaa-mm-gg"));
				dbNew.put("tar_datfin","");
				dbNew.put("tar_imponi",importo+"");
					
				// tar_totale is the new tar_imponi plus calc.percentage of it by the old tar_iva,
				// added only when tar_iva is positive, then rounded.
				if(iva>0)
				{
					importo = calc.sum(importo,calc.percentage(importo,iva));
				}
				dbNew.put("tar_totale",new Double(calc.rounded(importo)));
				dbc.writeRecord(dbNew);
				
				//SISTEMO EVENTUALI RETTE ASSISTITI
				controllaTariffeAssistito(dbc, h);
			}
			// The commit happens before done is set, so if the commit throws, finally rolls back;
			// logout_nothrow is called on every path.
			dbc.commitTransaction();
			done=true;
			return dbTar;
		}
		catch (DBRecordChangedException e) 
		{
			throw e;
		}
		catch (ISASPermissionDeniedException e) 
		{
			throw e;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw newEjbException("Errore in copia_tariffe",ex);
		}
		finally 
		{
			if (!done) rollback_nothrow("copia_tariffe", dbc);
			logout_nothrow("copia_tariffe",dbc);
		}
	}

	// ---- from IstitutiEJB.6.java ----
	private int getProgrMaxTariffaAssistito(ISASConnection dbc,Hashtable h) throws Exception
	{ 
		// Returns the highest ass_progr_tar among rv_rsa_asstar rows with the same n_cartella,
		// n_ricovero, ass_codtar and ass_datint, or -1 when none has a value. The caller adds 1,
		// so existing progressives 0 and 1 lead to 2 for the new row. n_cartella and n_ricovero
		// are concatenated unquoted, as numbers.
		LOG.info("9-IstitutiEJB_3  getProgrMaxTariffaAssistito() "+h.toString());
		String sel="";
		int max=-1;
		ISASRecord rec=null;
		sel=" SELECT MAX(ass_progr_tar) massimo FROM rv_rsa_asstar"+
			" WHERE  n_cartella = "+h.get("n_cartella")+ 
					" AND "+
			" n_ricovero = "+h.get("n_ricovero")+
					" AND "+
			" ass_codtar = '"+escapeSql(h.get("ass_codtar"))+"' AND "+
			" ass_datint = "+formatDate(dbc,h.get("ass_datint").toString());
		LOG.info("9-IstitutiEJB_3   getProgrMaxTariffaAssistito() SEL == "+sel);
		rec=dbc.readRecord(sel);
		if ((rec!=null)&&(rec.getHashtable().containsKey("massimo"))&&(rec.get("massimo")!=null))
		{
			max=Integer.parseInt(rec.get("massimo")+"");
		}
		return max;
	}
	
	/*
	 * Controlla se una tariffa associata ad un assistito da una certa data in poi 
	 * concide con UNA O PIU' nuove tariffe aggiornate (vedi aggiornaDettTariffe)
	 * In questo caso aggiorno la singola tariffa assistito con le uove quote e ne creo una seconda 
	 * relativa al nuovo periodo (dove apportare i nuovi importi di quota).
	 */
	private void controllaTariffeAssistito(ISASConnection dbc,Hashtable h) throws Exception
	{
			// Splits each patient tariff affected by a renewal. An eligible zk_rsa_asstar row has
			// this tariff and institute, the old date in ass_dattar, no discharge on or before
			// dataFine, and no end or an end after dataFine. It must also have no row yet at the
			// new date, which keeps a rerun from splitting it again. Each row is closed, a
			// continuation row with amounts raised by aumento is added, and aggiornaContoEconomico
			// runs on both periods.
			String msg = "";
			ISASRecord dbNew2= null;
			ISASCursor dbcur = null;
			try{
					String codist = h.get("tar_codist").toString();
					String nuovaDataInizio  = h.get("tar_datini_new").toString();
					String vecchiaDataInizio =  h.get("tar_datini_old").toString();
					String dataFine = dt.getDataNGiorni(nuovaDataInizio,-1);
					String tariffa = h.get("tar_codice").toString();
					// tar_sansoc of the tariff type decides which amount the increase applies to:
					// 1 raises ass_quousl, and 2 raises ass_quocom or ass_quoass. Any other value
					// copies the amounts unchanged.
					String tipo_tar = ISASUtil.getDecode(dbc, "rsa_tipo_tariffa", "tar_codice", tariffa , "tar_sansoc");
					
					double aumento = 0;
					
					if (h.containsKey("aumento") && h.get("aumento") != null && !h.get("aumento").toString().equals(""))
						aumento =Double.parseDouble((String)h.get("aumento"));
					
					String selAss=" SELECT t.*,r.ric_datric,r.ric_datdim FROM zk_rsa_asstar  t,zk_rsa_ricoveri r "+
								  " WHERE  r.n_cartella=t.n_cartella and r.n_ricovero=t.n_ricovero and ass_codtar = '"+escapeSql(tariffa)+"'"+
								  " and ric_codist = '"+escapeSql(codist)+"' "+
								  " AND ( ric_datdim IS NULL OR ric_datdim > "+formatDate(dbc, dataFine)+")"+
								  " AND ass_dattar = "+formatDate(dbc, vecchiaDataInizio)+ 
								  " AND ( ass_datfit IS NULL OR ass_datfit > "+formatDate(dbc, dataFine)+") and "+
								 " not exists (select  t2.n_cartella from zk_rsa_asstar t2 where ass_codtar='"+escapeSql(tariffa)+"' "+
								 " and t2.ass_dattar = "+formatDate(dbc, nuovaDataInizio)+"  and t.n_cartella=t2.n_cartella and t.n_ricovero=t2.n_ricovero)";
								
								 	LOG.info("9-IstitutiEJB_3  controllaTariffeAssistito(generale) : "+selAss);
									dbcur = dbc.startCursor(selAss);
									while(dbcur.next())
									{
										String dataFineTar="";
										String dataFineTarOld = null;
										double ass_importo = 0;
										ISASRecord dbr2 = dbcur.getRecord();
										String dataRic = dbr2.get("ric_datric").toString();
										// null while the patient is still admitted: aggiornaContoEconomico then ends the open period
										String dataDim = dbr2.get("ric_datdim") == null ? null : dbr2.get("ric_datdim").toString();
										// The row is re-read by its full key, so the record that
										// is modified and written is that single zk_rsa_asstar
										// row.
										String sel2=" select * from zk_rsa_asstar"+
														" where   n_cartella = "+dbr2.get("n_cartella")+
														" AND n_ricovero = "+dbr2.get("n_ricovero")+
														" AND ass_codtar = '"+escapeSql(dbr2.get("ass_codtar"))+"'"+
														" AND ass_datint = "+formatDate(dbc, dbr2.get("ass_datint").toString())+
														" AND ass_progr_tar = "+dbr2.get("ass_progr_tar");
									
											LOG.info("9-IstitutiEJB_3  controllaTariffeAssistito(dettaglio) :"+sel2);
											ISASRecord dbrAss=dbc.readRecord(sel2);
											if (dbrAss!=null)
											{
												String fine="";
												// fine is the current end of the period: the stored
												// ass_datfit, or the discharge date when the row has
												// no end.
												if (dbrAss.get("ass_datfit")==null) 
														fine=dataDim;
													else 
														{dataFineTarOld = dbrAss.get("ass_datfit").toString();fine = dataFineTarOld;}
												
												//Aggiorna "potenzialmente" il cc assistito entro la data di FINE TARIFFA ASSISTITO...
												msg +=aggiornaContoEconomico(dbc,dbrAss.getHashtable(),false,dbrAss.get("ass_datint").toString(),fine);
												 
												 // When dt.confrontaDate(dataRic, dataFine) returns
												 // 1, the old row is closed at the admission date;
												 // otherwise it is closed at dataFine.
												 if(dt.confrontaDate(dataRic,dataFine)==1){
													 dataFineTar = dataRic;
												 }
												 	else{
												 		dataFineTar = dataFine;
												 	}
												dbrAss.put("ass_datfit", ndf.formDate(dataFineTar,"aaaa-mm-gg"));
												
												//Aggiorna "potenzialmente" il cc assistito entro DATA MAX ERA TARIFFA ASSISTITO....
												msg +=aggiornaContoEconomico(dbc,dbrAss.getHashtable(),true,dbrAss.get("ass_datint").toString(),dataFineTar);
												
												dbc.writeRecord(dbrAss);
												
												//CREO IL NUOVO RECORD
												dbNew2=dbc.newRecord("rv_rsa_asstar");
												// The continuation row copies every column except
												// ass_datliq and ass_nggliq, and ass_nggliq is then
												// set to 0.
												Enumeration n1=dbrAss.getHashtable().keys();
												while (n1.hasMoreElements())
												{
													String e=(String) n1.nextElement();
													if (!e.equals("ass_datliq") && !e.equals("ass_nggliq"))
														dbNew2.put(e, dbrAss.get(e));
												}
												//CREO NUOVE QUOTE ass_datfit è LA VECCHIA DATA FINE TARIFFA...
											    if(dataFineTarOld!=null)
												    	dbNew2.put("ass_datfit", ndf.formDate(dataFineTarOld,"aaaa-mm-gg"));
												    else
												    	 dbNew2.put("ass_datfit","");
												
											    //AGGIORNA TUTTO E RICALCOLA IL SALDO
												dbNew2.put("ass_nggliq", new Integer(0));
												// The new row starts at the admission date when
												// dt.confrontaDate(dataRic, nuovaDataInizio) returns
												// 1, otherwise at the new tariff date.
												if(dt.confrontaDate(dataRic,nuovaDataInizio)==1)
													dbNew2.put("ass_datint", ndf.formDate(dataRic,"aaaa-mm-gg"));
												else
													dbNew2.put("ass_datint", ndf.formDate(nuovaDataInizio,"aaaa-mm-gg"));
												    
												//ricerca il progressivo
												boolean esiste=isPresenteTariffa(dbc,dbNew2.getHashtable());
												// If a row with the same patient, admission, tariff
												// code and start already exists, the progressive is
												// one above the current maximum; otherwise it is 0.
												if (esiste) dbNew2.put("ass_progr_tar", new Integer(getProgrMaxTariffaAssistito(dbc,dbNew2.getHashtable())+1));
													else dbNew2.put("ass_progr_tar", new Integer(0));	
												
											    dbNew2.put("ass_dattar",ndf.formDate(nuovaDataInizio,"aaaa-mm-gg"));
											    
												    if(tipo_tar.equals("1")){
												    	LOG.info("SANITARIA");
												    	// The amounts are cast to Double, so these columns
												    	// must come back from the read as Double values.
												    	if(dbrAss.get("ass_quousl")!=null)
												    		  	ass_importo = (Double)dbrAss.get("ass_quousl");
												    	
												    	// A stored amount of exactly 0.0049 is treated as 0
												    	// before aumento is added.
												    	if (ass_importo==0.0049) 
														  ass_importo=0;  
												    	
												    	ass_importo = calc.sum(ass_importo, aumento);
													    dbNew2.put("ass_quousl",ass_importo+"");
												    }
												    else if (tipo_tar.equals("2")){ 
												    	LOG.info("SOCIALE");
												    	double ass_importo_com =0;
												    	double ass_importo_ass =0;
												    	if(dbrAss.get("ass_quocom")!=null)
												    		  	ass_importo_com = (Double)dbrAss.get("ass_quocom");
												    	
												    	if(dbrAss.get("ass_quoass")!=null)
												    		  	ass_importo_ass = (Double)dbrAss.get("ass_quoass");
												    	
												    	if (ass_importo_ass==0.0049) 
												    		ass_importo_ass=0;  
												    	
												    	if (ass_importo_com==0.0049) 
												    		ass_importo_com=0; 		
												    	
												    	ass_importo_ass = calc.sum(ass_importo_ass, aumento);
												    	ass_importo_com = calc.sum(ass_importo_com, aumento);
												    	
												    	// tipo_quota A writes only ass_quoass and C only
												    	// ass_quocom. With neither, ass_quocom gets the
												    	// increase when its increased value exceeds aumento,
												    	// otherwise ass_quoass does. Only one of the two
												    	// columns changes; the other keeps the value copied
												    	// from the old row.
												    	if(h.get("tipo_quota")!=null && h.get("tipo_quota").equals("A"))
												    		dbNew2.put("ass_quoass", ass_importo_ass+"");
												    	else if(h.get("tipo_quota")!=null && h.get("tipo_quota").equals("C"))
												    		dbNew2.put("ass_quocom", ass_importo_com+"");
												    	else{
												    		if(ass_importo_com > aumento)
													    			 dbNew2.put("ass_quocom", ass_importo_com+"");
													    	else dbNew2.put("ass_quoass", ass_importo_ass+"");
												    	}
												   }	   
												    
												   //TODO da controllare l'ultimo parametro !!!! 
											    dbc.writeRecord(dbNew2);
											    if(dataFineTarOld==null)
											    	dataFineTarOld=dataDim;
											    // The new row's recalculation runs from its own
											    // ass_datint to the old end, or to the discharge
											    // date when the old row had no end.
											    aggiornaContoEconomico(dbc,dbNew2.getHashtable(),true,dbNew2.get("ass_datint").toString(),dataFineTarOld);
												
											}
									}
									
			}finally{
				// Only the cursor is closed here; the transaction and connection belong to
				// copia_tariffe.
				close_dbcur_nothrow("controllaTariffeAssistito", dbcur);
			}
	}
	
	/**
	 * Delegate through which controllaTariffeAssistito passes the tariff row, the somma flag and
	 * the period to rcalc on the same connection; the caller appends the string result to msg.
	 */
	private String aggiornaContoEconomico(ISASConnection dbc,Hashtable h, boolean somma, String data_inizio, String data_fine) throws SQLException, CariException, Exception{
		// No end (open tariff of a patient still admitted): 31 December of the tariff's start year, as routine_srs does.
		if (data_fine == null) data_fine = dt.getAnno(h.get("ass_datint")) + "-12-31";
		return rcalc.aggiornaCalcoliRicoveriProcRsa(dbc, h, somma, data_inizio, data_fine);
	}
	
	/*
	 * Controlla se esiste gia' una tariffa associata all'assistito identificata dalla hashtable h
	 */
	private boolean isPresenteTariffa(ISASConnection dbc,Hashtable h) throws Exception
	{ 
		// ass_progr_tar is not part of the match, so a row with any progressive counts as present.
		LOG.info("9-IstitutiEJB_3  isPresenteTariffa() "+h.toString());
		String sel="";
		
		boolean  ritorno = false;
		ISASRecord rec=null;
		sel=" SELECT  *  FROM rv_rsa_asstar"+
			" WHERE  n_cartella = "+h.get("n_cartella")+ 
					" AND"+
			" n_ricovero = "+h.get("n_ricovero")+
					" AND "+
			" ass_codtar = '"+escapeSql(h.get("ass_codtar"))+"' AND "+
			" ass_datint = "+formatDate(dbc,h.get("ass_datint").toString());
		LOG.info("9-IstitutiEJB_3   isPresenteTariffa()  SEL == "+sel);
		rec=dbc.readRecord(sel);
		if ((rec!=null))
			ritorno=true;
		
		return ritorno;
	}
	
	/**
	 * Connection wrapper for the institute/tariff listing; any failure is logged and reported as a
	 * generic SQLException.
	 */
	public Vector query_elencoIstitutiTar(myLogin mylogin,Hashtable h) throws SQLException {
		boolean done = false;
		Vector v = null;
		ISASConnection dbc=null;
		try {
			dbc=super.logIn(mylogin);

			v = query_elencoIstitutiTar(dbc,h);
			dbc.close();
			super.close(dbc);
			done = true;
			return v;
		} catch (Exception e) {
			LOG.info(e);
			throw new SQLException("9-IstitutiEJB_3 Errore eseguendo una queryKey()  ");
		}finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3 "+e);
				}
			}
		}
	}
	
	/**
	 * Lists, for each institute and type row, the latest price of every tariff with tar_sansoc 1
	 * or 2 for that type and module; the subquery keeps the greatest tar_datini per institute and
	 * code. The optional filters are ist_tipo_istituto, ist_cod_org_mod and ist_tipo_assistito,
	 * where blank or the text null means no filter. Rows are ordered by institute name, and within
	 * one name tar_sansoc 2 comes before 1.
	 */
	private Vector query_elencoIstitutiTar(ISASConnection dbc,Hashtable h) throws SQLException {
       
        Vector v = null;
        String myselect="";
        
        ISASCursor dbcur=null;
        try {
        		// decode labels tar_sansoc 2 as Sociale and 1 as Sanitario in the sansoc column,
        		// and validita joins the start and end dates with two spaces.
        		myselect="select i.st_nome,i.st_comu,c.descrizione comune,i.st_tipoges,tip.flag_orari,tip.posti,tip.posti_disp,"+
        			"t.tar_sansoc, decode(t.tar_sansoc,  " +
        			"\t'2',  " +
        			"\t'Sociale'," +
        			"'1', " +
        			"\t'Sanitario'," +
        			"\t'')sansoc,t.tar_descri,"+
        			"nvl(tar.tar_datini,'')||'  '||nvl(tar.tar_datfin, '') validita,"+
        			"tar.tar_totale,tar.tar_codice,i.ist_codice  "+
        			"from istituti i, rsa_tipologia_istituto tip, rsa_tipo_tariffa t,rsa_tariffe tar,comuni c"+
        			" where  i.ist_codice=tip.codice_ist";
        	// The filter values are cast to String before isNullOrBlank, so a non-string value
        	// fails the cast and ends as SQLException.
        	if(!isNullOrBlank((String)h.get("ist_tipo_istituto")))
        		myselect +=" and tip.tipoist='"+escapeSql(h.get("ist_tipo_istituto").toString().trim())+"'";

        	if(!isNullOrBlank((String)h.get("ist_cod_org_mod")))
        		myselect +=" and tip.org_mod='"+escapeSql(h.get("ist_cod_org_mod").toString().trim())+"'";
        	
        	myselect+=	" and t.tar_tipoist=tip.tipoist and t.tar_org_mod=tip.org_mod  "+
        		  "and ( t.tar_sansoc='2' or t.tar_sansoc='1')";
        	
        	if(!isNullOrBlank((String)h.get("ist_tipo_assistito")))
        		myselect +=" and t.cod_tipo_assistito='"+escapeSql(h.get("ist_tipo_assistito").toString().trim())+"'";
        	
	    	myselect+=" and t.tar_codice=tar.tar_codice "+
	    			" and tar.tar_codist=i.ist_codice " +
	    			"and tar.tar_datini=\t" +
	    			"(SELECT MAX(t2.tar_datini) FROM rsa_tariffe t2 " +
	    			"where  t2.tar_codist=tar.tar_codist  " +
	    			"and  t2.tar_codice=tar.tar_codice) " +
	    			"and c.codice=i.st_comu " +
	    			" order by  i.st_nome, t.tar_sansoc desc";
	    	LOG.info("querye lencoIstitutiTar: " + myselect);
	    	
        	dbcur=dbc.startCursor(myselect);
        	String ist_old = "";
        	if (dbcur!=null){
        		v=dbcur.getAllRecord();
        		if (v!=null && v.size()>0){
        			// rows of the same institute after the first one keep only the tariff data
        			for (int i=0;i< v.size();i++){
        				ISASRecord r= (ISASRecord)v.get(i);
        				if(r!=null){
        					String ist_new = r.get("ist_codice").toString().trim();
        					// Comparing with the previous row works because of the ORDER BY. Only
        					// later rows of a run get check D; the first row of each institute
        					// keeps its data and has no check key.
        					if(!ist_old.equals("") && ist_old.equals(ist_new)){
        						r.put("st_nome", "");
        						r.put("comune", "");
        						r.put("st_tipoges", "");
        						r.put("flag_orari", "");
        						r.put("posti", "");
        						r.put("posti_disp", "");
        						r.put("check", "D");
        					}
        					ist_old = ist_new;
        				}
        			}
        		}
        	}
           
        	return v;
        	
        } catch (Exception e) {
        	LOG.info(e);
        	throw new SQLException("9-IstitutiEJB_3  Errore eseguendo una query_elencoIstitutiTar()  ");
        }finally{ 
			try { 
				if(dbcur!=null)
					dbcur.close();
			} catch (Exception e) {
				LOG.info("9-IstitutiEJB_3  ERR closedbcur  - "+e);
			}
		}
	}
	
	/**
	 * True for null, for text that is empty after trim, and for the literal text null with any
	 * surrounding blanks, such as " null "; false for anything else.
	 */
	public static boolean isNullOrBlank(Object o){
		if (o == null || o.toString().trim().equals("")||o.toString().trim().equals("null"))
			return true;
		else
			return false;
	}
	
	/**
	 * Doubles single quotes, so D'A becomes D''A; a null argument becomes the text null.
	 */
	private static String escapeSql(Object o){
		return String.valueOf(o).replace("'", "''");
	}
	
	/**
	 * Connection wrapper for the single-day seat read; failures become a generic SQLException.
	 */
	public ISASRecord queryKeyPosti(myLogin mylogin, Hashtable h) throws SQLException {
		System.out.println("9-IstitutiEJB_3  queryKeyPosti() -- H == "+h.toString());
		
		boolean done = false;
		ISASConnection dbc=null;
		try {
			dbc=super.logIn(mylogin);
			ISASRecord dbr = queryKeyPosti(dbc,h);
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e) {
			e.printStackTrace();
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti()  "+e);
			throw new SQLException("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti() ");
		}finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKeyPosti() "+e);
				}
			}
		}
	}
	
	/**
	 * Reads the rsa_posti_istituto row for one institute, type, module and giorno_sett, all four
	 * required, and adds desc_ist, totale_posti = posti_f + posti_m and posti_disp = posti_disp_f
	 * + posti_disp_m. Missing counts count as 0, so posti_f 4 with posti_m null gives totale_posti
	 * 4.
	 */
	private ISASRecord queryKeyPosti(ISASConnection dbc,Hashtable h) throws SQLException {

		System.out.println("9-IstitutiEJB_3  queryKeyPosti() -- H == "+h.toString());
		String codice_istituto = "";
		String tipoist = "";
		String org1 = "";
		String gg = "";
		String myselect="";
		try {
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();
			org1 = h.get("cod_org_mod").toString();
			gg = h.get("giorno_sett").toString();
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  queryKeyPosti() -- manca chiave primaria!!! ");
			throw new SQLException("9-IstitutiEJB_3  queryKeyPosti() -- manca chiave primaria!!! ");
		}
		try {
			myselect="SELECT *" +
						" FROM rsa_posti_istituto " +
							"WHERE  cod_istituto = '"+escapeSql(codice_istituto)+"' AND "+
									" cod_tipoist = '"+escapeSql(tipoist)+"' AND "+
									" cod_org_mod = '"+escapeSql(org1)+"' AND "+
									"giorno_sett = '"+escapeSql(gg)+"'";
       
        	LOG.info("9-IstitutiEJB_3  queryKeyPosti() -- "+myselect);
			ISASRecord dbr=dbc.readRecord(myselect);
			if (dbr!=null)
			{
				dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", 
						codice_istituto, "st_nome"));
				int ptf = 0;
				int ptm = 0;
				if(dbr.get("posti_f")!=null) ptf = Integer.parseInt(dbr.get("posti_f").toString());
				if(dbr.get("posti_m")!=null) ptm = Integer.parseInt(dbr.get("posti_m").toString());
				
				dbr.put("totale_posti", new Integer(ptf+ptm)); 
				
				ptf = 0;
				ptm = 0;
				if(dbr.get("posti_disp_f")!=null) ptf = Integer.parseInt(dbr.get("posti_disp_f").toString());
				if(dbr.get("posti_disp_m")!=null) ptm = Integer.parseInt(dbr.get("posti_disp_m").toString());
				
				dbr.put("posti_disp", new Integer(ptf+ptm)); 
			}
        	
        	return dbr;
        	
        } catch (Exception e) {
        	LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti() ["+e+"]");
        	throw new SQLException(" Errore eseguendo una queryGrigliaPosti()  ");
        }
	}
	
	/**
	 * Connection wrapper for the seat grid of one institute, type and module.
	 */
	public Vector queryGrigliaPosti(myLogin mylogin, Hashtable h) throws SQLException {
		LOG.info("9-IstitutiEJB_3  queryGrigliaPosti() -- H == "+h.toString());
		
		ISASConnection dbc=null;
		boolean done=false;
		try {
			dbc=super.logIn(mylogin);
			Vector vec = queryGrigliaPosti(dbc,h);
			dbc.close();
			super.close(dbc);
			done=true;
			return vec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti() ["+e+"]");
			throw new SQLException(" Errore eseguendo una queryGrigliaPosti()  ");
		}
		finally
		{
			if (!done)
			{
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e) {
					LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryGrigliaPosti()  "+e);
				}
			}
		}
	}

	// ---- from IstitutiEJB.7.java ----
	private Vector queryGrigliaPosti(ISASConnection dbc, Hashtable h)
			throws SQLException {
		// Returns every seat row of the triple ordered by giorno_sett. Each row gets desc_ist,
		// totale_posti and posti_disp, plus the day name under both giorno and giorno_sett_descr.
		// A giorno_sett with no entry in hashgg makes toString throw, which turns the whole call
		// into an SQLException.
		LOG.info("9-IstitutiEJB_3  queryGrigliaPosti(private) -- H == "
				+ h.toString());
		String codice_istituto = "";
		String tipoist = "";
		String org1 = "";
		ISASCursor cur = null;
		try {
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
						// The institute name is decoded once per row, with the same code each
						// time.
						dbr.put("desc_ist", ISASUtil.getDecode(dbc, "istituti", "ist_codice", codice_istituto, "st_nome"));
						
						int ptf = 0;
						int ptm = 0;

						if(dbr.get("posti_f") != null)
							ptf = Integer.parseInt(dbr.get("posti_f").toString());
						if(dbr.get("posti_m") != null)
							ptm = Integer.parseInt(dbr.get("posti_m").toString());
						
						dbr.put("totale_posti", new Integer( ptf + ptm ) ) ;
						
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
	 * Writes a seat row built from every key of h, makes sure the matching day row exists and
	 * returns the row re-read by its four-part key. Every failure, including
	 * DBRecordChangedException, reaches the caller wrapped in SQLException.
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
			// The re-read needs cod_istituto, cod_tipoist, cod_org_mod and giorno_sett in h.
			dbr = queryKeyPosti(dbc, h);
			return dbr;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE insertPosti() privata " + e);
			throw new SQLException("Errore eseguendo una insertPosti() privata "
					+ e);
		}
	}

	/**
	 * Adds an rsa_giorni_istituto row for the institute, type and giorno_sett unless one already
	 * exists. The day is parsed as an integer for the lookup, so a non-numeric value throws
	 * NumberFormatException, which is rethrown. The stored value is the untrimmed string from h.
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
	 * Rebuilds the whole week of seats for one institute, type and module in one transaction. Each
	 * existing seat row and its day row are deleted, one seat row per key of the
	 * getHashIntToGiorni map is inserted with the counts from h, and the new grid is returned. h
	 * is modified: giorno_sett is overwritten on each pass and holds the last key afterwards.
	 */
	public Vector insertTuttiPosti(myLogin mylogin, Hashtable h)
			throws Exception {
		LOG.info("9-IstitutiEJB_3  insertTuttiPosti() TUTTI I GIORNI - H == "
				+ h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor cur = null;
		String codice_istituto, tipoist, org1;

		// The connection is opened in its own try, so a login failure is rethrown before any
		// transaction starts.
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
				while (cur.next()) { // cancella i posti esistenti con quel
										// tipo organizzazione e i relativi giorni
					ISASRecord rec = cur.getRecord();
					String gg = rec.get("giorno_sett").toString();
					// The cursor row only supplies the day; the delete works on a record re-read
					// by the full key plus giorno_sett.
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
					// Day rows are keyed without the module, so this also removes the day for
					// other modules of the same type.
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
				// Every day gets the same counts from h; only giorno_sett changes between inserts.
				h.put("giorno_sett", giorno);
				LOG.info("9-IstitutiEJB_3  insertTuttiPosti() -- INSERT POSTI == " + h.toString());
				insertPosti(dbc, h);
			}
			
			// The grid is read before the commit, on the same transaction, so it shows the rows
			// just inserted.
			Vector res = queryGrigliaPosti(dbc, h);

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
			return res;
		} catch (DBRecordChangedException e) {
			LOG.info("9-IstitutiEJB_3  ERRPRE insertTuttiPosti() - " + e);
			try {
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
	 * Transaction wrapper around the private insertPosti that commits on success and rolls back
	 * and maps the exceptions on failure.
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
	 * A null record becomes an empty hashtable, which fails the key lookup in queryKeyPosti and
	 * reaches the caller as SQLException.
	 */
	public void updatePosti(myLogin mylogin, ISASRecord dbrRsaPostiIstituti)
			throws Exception {
		updatePosti(mylogin,
				(dbrRsaPostiIstituti != null) ? dbrRsaPostiIstituti
						.getHashtable() : new Hashtable());
	}

	/**
	 * Replaces one day's seat row in one transaction by deleting it and inserting a new one from
	 * h; the insert also adds the day row if it is missing.
	 */
	public void updatePosti(myLogin mylogin, Hashtable h) throws Exception {
		LOG.info("9-IstitutiEJB_3  updatePosti() -- H == " + h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();

			// The delete locates the row by the four-part key in h, and the insert then writes
			// under that same key.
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
	 * Deletes the seat row found by the four-part key; the rsa_giorni_istituto row of that day is
	 * left in place.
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

	/**
	 * A null record is handled as in updatePosti: the empty hashtable fails the key lookup.
	 */
	public void deletePosti(myLogin mylogin, ISASRecord dbrRsaPostiIstituto)
			throws DBRecordChangedException, ISASPermissionDeniedException,
			SQLException {
		deletePosti(mylogin,
				(dbrRsaPostiIstituto != null) ? dbrRsaPostiIstituto
						.getHashtable() : new Hashtable());
	}

	/**
	 * Transaction wrapper around the private deletePosti.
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
	 * Averages the seats of one institute, type and module over its day rows, using integer
	 * division. posti is (sum of posti_f + sum of posti_m) divided by the number of rows, and
	 * posti_disp is the same with the posti_disp columns. For example, 7 day rows whose posti_f
	 * and posti_m add up to 100 give posti 14. Returns null when no row exists or anything fails.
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
			
			// With no seat rows COUNT(*) is 0 and res stays null.
			int tot = ISASUtil.getIntField(rec, "tot_giorni");
			if(tot > 0 )
			{
				//la lista ha dei dati: medie giornaliere dei posti
				res = new Hashtable();
				int pf = Integer.parseInt(rec.get("f").toString());
				int pm = Integer.parseInt(rec.get("m").toString());
				
				int ptot = pf+pm;
				// tot_giorni is cast to Integer. A different numeric type from the driver throws,
				// is logged and makes the method return null, as in the zero-rows case; a null SUM
				// ends the same way.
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
	 * Unlike escapeSql and escapeQuotes this returns null for null, and the concatenations then
	 * print it as the text null.
	 */
	private static String quoteSql(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	// ---- from IstitutiEJB.8.java ----
	public void deleteAllPosti(myLogin mylogin, Hashtable h) throws Exception {

		// Transaction wrapper around the private deleteAllPosti; every failure is rolled back and
		// rethrown as SQLException.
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
	 
	 // The three keys are read before the try, so a missing one throws NullPointerException
	 // straight to the caller without the log line below.
	 String org1 = h.get("cod_org_mod").toString();
	 String tipoist = h.get("cod_tipoist").toString();
	 String ist = h.get("cod_istituto").toString();

	 String sel = "SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '"+ist.replace("'", "''")+"' "+
	              "AND cod_tipoist = '"+tipoist.replace("'", "''")+"' AND cod_org_mod = '" + org1.replace("'", "''") +"'  order by  giorno_sett";
 
	 LOG.info("9-IstitutiEJB_3  deleteAllPosti -- sel == " + sel);
	 
	 ISASCursor dbcur = null;
	 try {
		dbcur = dbc.startCursor(sel);

		Vector vdbr = dbcur.getAllRecord();

		if (vdbr == null || vdbr.size() <= 0)
			return ;

		for (int i = 0; i < vdbr.size(); i++) {
			ISASRecord r = (ISASRecord) vdbr.get(i);
			// giorno_sett is cast to Integer, so the column must come back as Integer for the
			// per-day re-read.
			Integer gg = (Integer) r.get("giorno_sett");

			String sel1 = "SELECT * FROM rsa_posti_istituto WHERE cod_istituto = '"+ist.replace("'", "''")+"' "+
					      "AND cod_tipoist = '"+tipoist.replace("'", "''")+"' AND cod_org_mod = '" + org1.replace("'", "''") +"' "+
					      "AND giorno_sett = "+ gg;
			LOG.info("9-IstitutiEJB_3 leggo per cancellare giorno= "+gg+" deleteAllPosti -- sel1 == " + sel1+
					            " \n vdbr.size() ="+vdbr.size());
			ISASRecord rec = dbc.readRecord(sel1);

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
	 * Connection wrapper for the day record of one institute and type.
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
	 * Reads all rsa_giorni_istituto rows of an institute and type and returns the first one,
	 * enriched with desc_ist and one key per configured day. For example, rows for days 1 and 3
	 * add two keys, the names the convertigiorni map gives to "1" and "3", holding 1 and 3.
	 * Returns null when there are no rows.
	 */
	private ISASRecord queryKeyGiorniIst(ISASConnection dbc, Hashtable h) throws SQLException {
		LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() privata -- H == " + h.toString());

		String codice_istituto = "";
		String tipoist = "";
		ISASCursor dbcur = null; 
		try {
			codice_istituto = h.get("cod_istituto").toString();
			tipoist = h.get("cod_tipoist").toString();

		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  queryKeyGiorniIst() -- manca chiave primaria!!! ");
			throw new SQLException("9-IstitutiEJB_3  queryKeyGiorniIst() -- manca chiave primaria!!! ");
		}
		try {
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
	 * Transaction wrapper around the private insertGiorniIst.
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
	 * Writes one day row per selected entry of giorni for the institute and type in h, with all
	 * codes trimmed. For example, giorni ["1", "0", "3"] writes days 1 and 3, and "05" would also
	 * be skipped. Returns the day record from queryKeyGiorniIst, or null when nothing was written.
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
				String giorno = giorni.get(i).toString().trim();
				// values starting with "0" are days not selected
				if (!giorno.startsWith("0")) {
					inserito = true;
					ISASRecord dbr = dbc.newRecord("rsa_giorni_istituto");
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
	 * Replaces the selected days of an institute and type in one transaction: all existing day
	 * rows are deleted, then the selected ones are written. With no day selected the result is
	 * null and the type is left without day rows.
	 */
	public ISASRecord updateGiorniIst(myLogin mylogin, Hashtable h, Vector giorni)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		LOG.info("9-IstitutiEJB_3  updateGiorniIst() -- H == " + h.toString());

		boolean done = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// deleteGiorniIst runs first, so the inserted set fully replaces the previous one.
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
	 * Deletes every rsa_giorni_istituto row of an institute and type on the caller's transaction,
	 * re-reading each by its day before the delete. Seat rows are not touched.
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
	 * The record's hashtable must hold cod_istituto and cod_tipoist; otherwise toString throws and
	 * the call rolls back as SQLException.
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

	// ---- from IstitutiEJB.9.java ----
	public Vector query_comboGiorniSelezionatiIst(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
	
		// Returns the configured days of an institute and type as Hashtables of codice and
		// descrizione, ordered by day. A code that tradGG does not know gets the fallback
		// description.
		LOG.info("9-IstitutiEJB_3  query_comboGiorniIst -- H == "+h.toString());
		Vector vnuovo = new Vector();
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;

		try {
			dbc = super.logIn(mylogin);
			String myselect = "SELECT * FROM rsa_giorni_istituto WHERE cod_istituto = '" + escapeQuotes(h.get("cod_istituto")) + "' "+
								"AND cod_tipoist = '" + escapeQuotes(h.get("cod_tipoist")) + "' " +
								" ORDER BY giorno_sett ";
			LOG.info("9-IstitutiEJB_3 query_comboGiorniIst -- select: " + myselect);
			dbcur = dbc.startCursor(myselect);

			Vector vdbr = dbcur.getAllRecord();
			Hashtable tradGG = cg.getHashTraduzioni();
			if (vdbr!=null && vdbr.size()>0){
				for (int i=0; i<vdbr.size(); i++){
					ISASRecord rec = (ISASRecord)vdbr.get(i);
					String giorno = rec.get("giorno_sett").toString();
					Hashtable r = new Hashtable();
					r.put("codice", giorno);
					if (tradGG.get(giorno)!=null)
						r.put("descrizione", tradGG.get(giorno));
					else
						r.put("descrizione", "Nessun giorno selezionato");
					vnuovo.add(r);
				}
			}

			if (dbcur != null)
				dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
      		return vnuovo;

		} catch (Exception e) {
			LOG.info("Errore eseguendo RSA MOTDIM: query_combo " + e);
		    throw new java.sql.SQLException("Errore eseguendo RSA MOTDIM: query_combo ");
		} finally {
			if (!done) { 
				try {
					if (dbcur != null)
						dbcur.close();
					dbc.close();
					super.close(dbc);
				}	catch (Exception e2) { 
		        			LOG.info("Errore eseguendo MOTDIM -- MOTDIM " + e2);
				}
      		}	
		}	
	}	

	/**
	 * The seven fixed entries as Hashtables.
	 */
	public Vector query_comboGiorni(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
		return query_comboGiorni(mylogin, h, false);
	}

	/**
	 * The same seven entries as ISASRecord objects.
	 */
	public Vector query_comboGiorniIsasRecord(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException{
		return query_comboGiorni(mylogin, h, true);	
	}

	/**
	 * Builds entries for codes 1 to 7 with their names from tradGG. isasRecord chooses between
	 * ISASRecord objects created from tab_voci, which are only filled and not written here, and
	 * plain Hashtables. A missing name for any of the seven codes throws and surfaces as
	 * SQLException.
	 */
	public Vector query_comboGiorni(myLogin mylogin, Hashtable h, boolean isasRecord) throws DBRecordChangedException, ISASPermissionDeniedException, java.sql.SQLException, CariException {
	
			LOG.info("9-IstitutiEJB_3  query_comboGiorni -- H == "+h.toString());
			Vector vnuovo = new Vector();
			boolean done = false;
			ISASConnection dbc = null;
			
			try {
				dbc = super.logIn(mylogin);
				Hashtable tradGG = cg.getHashTraduzioni();
				for (int i=1; i<=7; i++){
					String descr = tradGG.get(i+"").toString();
					if(isasRecord){
					    ISASRecord r = dbc.newRecord("tab_voci");
					    r.put("codice", i+"");
					    r.put("descrizione", descr);
					    vnuovo.add(r);	
					}else{
					    Hashtable r = new Hashtable();
  				        r.put("codice", i+"");
					    r.put("descrizione", descr);
					    vnuovo.add(r);
					}
				}
				
				dbc.close();
				super.close(dbc);
				done = true;
      			return vnuovo;
	
  	       } catch (Exception e) {
			   LOG.info("9-IstitutiEJB_3  Errore eseguendo query_comboGiorni" + e);
			   throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo query_comboGiorni ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo query_comboGiorni" + e2);
				}
      		}	
		}	
	}	

	/**
	 * Adds to the institute record the comune name in descrizione, codreg and codasl from the
	 * comune, and codzon from the comune's district in distretti. Each code key is set only when
	 * its source is non-blank. A comune row without descrizione makes toString throw, which is
	 * rethrown.
	 */
	private void getRegAslZona(ISASConnection dbc, ISASRecord dbr) throws Exception{
		LOG.info("9-IstitutiEJB_3  - getRegAslZona() - DBR == " + dbr.getHashtable().toString());
		try{
				if(dbr.get("st_comu")!=null && !dbr.get("st_comu").equals("")){
					String comune = dbr.get("st_comu").toString();
					String selComu = "SELECT * FROM comuni WHERE codice = '" + escapeQuotes(comune) + "' ";
					LOG.info("9-IstitutiEJB_3   getRegAslZona() - COMUNI == " + selComu);
					ISASRecord com = dbc.readRecord (selComu);
					if(com!=null){
						dbr.put("descrizione", com.get("descrizione").toString());
						if(com.get("cod_reg")!=null && !com.get("cod_reg").equals(""))
							dbr.put("codreg", com.get("cod_reg").toString());
						if(com.get("cod_usl")!=null && !com.get("cod_usl").equals(""))
							dbr.put("codasl", com.get("cod_usl").toString());
						if(com.get("cod_distretto")!=null && !com.get("cod_distretto").equals("")){
							String distr = com.get("cod_distretto").toString();
							String sel = " SELECT * FROM distretti WHERE  cod_distr = '" + escapeQuotes(distr) + "' ";
							LOG.info("9-IstitutiEJB_3   getRegAslZona() - distretti == " + sel);
							ISASRecord recDis = dbc.readRecord(sel);
							if(recDis!=null && (recDis.get("cod_zona")!=null && !recDis.get("cod_zona").equals("")))
								dbr.put("codzon", recDis.get("cod_zona").toString());
						}
					}
				}
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getRegAslZona() - " + e);
			throw e;
		}
		return;
	}
	
	/**
	 * Reads the institute joined with one type row by ist_codice, tipoist and org_mod. Missing
	 * keys are rethrown as they are, read failures become SQLException, and null means no match.
	 */
	public ISASRecord getIstitutoIngresso(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String tipoist = null;
		String orgmod = null;
		String ist = null;
		//Chiave istituto
		try{
			tipoist = h.get("tipoist").toString();
			orgmod = h.get("org_mod").toString();
			ist = h.get("ist_codice").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstitutoIngresso() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			String sel = "SELECT i.*, t.* FROM istituti i, rsa_tipologia_istituto t " +
			"WHERE  i.ist_codice = t.codice_ist AND i.ist_codice = '" + escapeQuotes(ist) + "' AND " +
			" t.tipoist = '" + escapeQuotes(tipoist) + "' AND t.org_mod = '" + escapeQuotes(orgmod) + "' ";
			LOG.info("9-IstitutiEJB_3  getIstitutoIngresso() -- " + sel);
			rec = dbc.readRecord(sel);
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		}catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstitutoIngresso() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstitutoIngresso() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstitutoIngresso() " + e2);
				}
      		}
		}
	}
	
	/**
	 * Returns the presidio's despres for the region, USL and presidio code, or an empty string
	 * when the row is missing or the read fails.
	 */
	private String getDescrPresidio( ISASConnection dbc, String codiceIst, String codReg, String codUsl){		
		String punto = "9-IstitutiEJB_3 .getDescrPresidio ";
		String descrizione = "";
		try{
			String strQuery = "SELECT * FROM presidi WHERE  codreg = '"+ escapeQuotes(codReg)+"' AND codazsan = '"+ escapeQuotes(codUsl)+"' AND codpres = '"+ escapeQuotes(codiceIst)+"'";
			LOG.info(punto + "Query>"+ strQuery +"<");
			ISASRecord dbr = dbc.readRecord(strQuery);
			descrizione = getValoreString(dbr, "despres");
		}catch(Exception ex){
			stampa(punto, "Errore recuper descrizione>"+ ex );
		}
		return descrizione;
	}

	/**
	 * Returns the value as text, or an empty string if it is missing. A null record makes get
	 * throw, which is caught and logged, so it also yields an empty string.
	 */
	private String getValoreString(ISASRecord dbr,  String keyValue){
		String punto = "9-IstitutiEJB_3 .getValoreString ";
		String valore = "";
		try{
			Object obj = dbr.get(keyValue);
			if(obj!=null)
				valore = obj+"";
		}catch(Exception e){
			stampa(punto, "Errore nella lettura della proprieta'>"+ keyValue+"<\n "
						+ "valido>" + (dbr!=null) + "<\n"
						+ " valori>"+ (dbr!=null ? (dbr.getHashtable()+"") : "NON VALIDO" ) + "<" );
		}
		return valore;			
	}
	
	private void stampa(String punto, String messaggio){
		LOG.info(punto +"Messaggio>"+ messaggio +"<");
	}
	
	private static String escapeQuotes(Object valore){
		return String.valueOf(valore).replace("'", "''");
	}
	
	/**
	 * True for non-null text that is non-empty after trimming.
	 */
	private boolean valida(String valore){
		if(valore!=null && valore.trim().length()>0){
			return true;
		}
		return false;
	}
	
	/**
	 * Plain istituti read by ist_codice, with no decoding; a missing key is rethrown as it is.
	 */
	public ISASRecord getIstituto(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String ist = null;
		//Chiave istituto
		try{
			ist = h.get("ist_codice").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstituto() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			String sel = "SELECT i.* FROM istituti i WHERE i.ist_codice = '" + escapeQuotes(ist) + "'";
			LOG.info("9-IstitutiEJB_3  getIstituto() -- " + sel);
			rec = dbc.readRecord(sel);
			
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstituto() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstituto() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstituto() " + e2);
				}
      		}
		}
	}
	
	/**
	 * Reads the institute and its type data for ist_codice, tipoist and cod_mod_evento, matching
	 * the type row through rsa_trmodulo on flag_tipo_ric and cod_mod_rsa; tipoist in the result
	 * comes from m.flag_tipo_ric. When codice_ist_sts11 is set, desc_ist_sts11 is decoded from
	 * presidi using codazsan and codreg from h, not from the institute. If h lacks them, they are
	 * quoted as the text null.
	 */
	public ISASRecord getIstitutoAndSts11(myLogin mylogin, Hashtable h) throws Exception, ISASPermissionDeniedException, CariException{
		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord rec = null;
		String tipoist = null;
		String cod_mod_evento = null;
		String ist = null;
		//Chiave istituto
		try{
			tipoist = h.get("tipoist").toString();
			ist = h.get("ist_codice").toString();
			cod_mod_evento = h.get("cod_mod_evento").toString();
		}catch(Exception e){
			LOG.info("9-IstitutiEJB_3  ERRORE getIstitutoIngresso() - manca chiave " + e);
			throw e;
		}
		try {
			dbc = super.logIn(mylogin);
			String sel = "SELECT i.*, t.codice_ist_sts11, m.flag_tipo_ric tipoist, m.cod_mod_evento FROM istituti i, rsa_tipologia_istituto t, rsa_trmodulo m " +
			"WHERE i.ist_codice = t.codice_ist AND i.ist_codice = '" + escapeQuotes(ist) + "'" +
			" AND m.flag_tipo_ric = '" + escapeQuotes(tipoist) + "'"+
			" AND m.cod_mod_evento = '" + escapeQuotes(cod_mod_evento) + "'"+
			" AND m.flag_tipo_ric = t.tipoist" +
			" AND m.cod_mod_rsa = t.org_mod";
			LOG.info("9-IstitutiEJB_3  getIstituto() -- " + sel);
			rec = dbc.readRecord(sel);
			
			if(rec!=null && rec.get("codice_ist_sts11")!=null){
				String cod_azsan = (String)h.get("codazsan");
				String cod_reg = (String)h.get("codreg");
				String selS = "SELECT * FROM presidi WHERE codpres = '" + escapeQuotes(rec.get("codice_ist_sts11"))+"'" +
									" AND codazsan = '" + escapeQuotes(cod_azsan)+"'"+
									" AND codreg = '" + escapeQuotes(cod_reg)+"'";
				LOG.info("9-IstitutiEJB_3  getIstituto() decod sts11-- " + selS);
				ISASRecord recS =  dbc.readRecord(selS);
				if(recS!=null && recS.get("despres")!=null){
					rec.put("desc_ist_sts11", (String)recS.get("despres"));
				}
			}
			
			dbc.close();
			super.close(dbc);
			done = true;
			return rec;
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo getIstituto() " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo getIstituto() ");
		} finally {
			if (!done) {
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception e2) { 
		        			LOG.info("9-IstitutiEJB_3 Errore eseguendo getIstituto() " + e2);
				}
      		}
		}
	}
	
	/**
	 * Deletes one institute/managing-body link in a transaction, loading it first by its
	 * three-part key.
	 */
	public void deleteEnte(myLogin mylogin, Hashtable h) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException {
		boolean done = false;
		ISASConnection dbc = null;

		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();		
			ISASRecord dbr = queryKeyEnti(dbc, h,false);
			deleteEnte(dbc, dbr);
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		} catch (DBRecordChangedException e) {
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e );
			}
			throw e;
		} catch (ISASPermissionDeniedException e) {
			e.printStackTrace();
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			}
			throw e; 
		} catch (Exception e){
			e.printStackTrace();
			System.out.println("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			try {
				dbc.rollbackTransaction();		
			} catch (Exception e1) {
				e1.printStackTrace();
				throw new java.sql.SQLException("9-IstitutiEJB_3  ERRORE deleteEnte() - " + e);
			}
			throw new java.sql.SQLException("9-IstitutiEJB_3  deleteEnte() - [" + e + "]");
	    } finally {
			if (!done) {
				try {
					dbc.close();			
					super.close(dbc);
				} catch (Exception e2) {
					e2.printStackTrace();
					System.out.println(e2);
				}
			}
		}
	}    
	
	/**
	 * Deletes the given link, keeping the two ISAS exception types and wrapping anything else in
	 * SQLException.
	 */
	private void deleteEnte(ISASConnection dbc, ISASRecord dbr) throws DBRecordChangedException, ISASPermissionDeniedException, SQLException   {
		try {
			dbc.deleteRecord(dbr);
		} catch (DBRecordChangedException e) {
			e.printStackTrace();
			e.printStackTrace();
			throw e;
		} catch (ISASPermissionDeniedException e) {
			e.printStackTrace();
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e);
			throw new SQLException("Errore eseguendo una delete() - " + e);
		}	
	}

	/**
	 * Public and connection-based, so it reuses the caller's connection. descrizione is cod_orps
	 * and cod_tipo_ass joined with a hyphen, so A1 and B give A1-B; the value comes back through
	 * getValoreStringa, and read failures become SQLException.
	 */
	public String recuperaDescrizioneCodiceOrps(ISASConnection dbc, String istCodice, String codiceOrps) throws SQLException {
		String punto = ver + "recuperaDescrizioneCodiceOrps ";
		String descrizioneCodiceOrps = "";
		try{
			String query = queryCodiceOrps(istCodice, codiceOrps );
			LOG.debug(punto + " query >> " + query );
			ISASRecord dbr = dbc.readRecord(query);
			descrizioneCodiceOrps = ISASUtil.getValoreStringa(dbr, "descrizione");
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  Errore eseguendo una queryKey()  " + e);
		    throw new java.sql.SQLException("9-IstitutiEJB_3  Errore eseguendo una queryKey() ");
		}

		return descrizioneCodiceOrps;
	}
	
	/**
	 * Lists every cod_orps row of the institute in ist_codice, each with the combined descrizione.
	 * If the cursor cannot be opened, the result is an empty vector.
	 */
	public Vector queryCodiceOrps(myLogin mylogin, Hashtable h) throws SQLException {
		String punto = ver + "queryCodiceOrps ";
		LOG.info("9-IstitutiEJB_3  query() - H == " + h.toString());
		Vector<ISASRecord> vdbr = new Vector<ISASRecord>();
		String query = "";
		ISASConnection dbc = null;
		ISASCursor dbcur = null;

		String istCodice = ISASUtil.getValoreStringa(h, "ist_codice"); 
		
		try {		
			dbc = super.logIn(mylogin);
			query = queryCodiceOrps(istCodice, "");
			dbcur = dbc.startCursor(query);
			if(dbcur!=null){
				vdbr = dbcur.getAllRecord();
			}
		} catch (Exception e) {
			LOG.info("9-IstitutiEJB_3  ERRORE query() " + e);
			throw new SQLException("Errore eseguendo una query()  ");
		} finally {
			logout_nothrow(punto, dbcur, dbc);
		}
		return vdbr;
	}

	/**
	 * Links the institute to istituti_codorps through ist_sts11 = codsts11, cod_reg = codreg and
	 * cod_usl = codazsan; a non-blank codiceOrps narrows the list to that code.
	 */
	private String queryCodiceOrps( String istCodice, String codiceOrps){
		String punto = ver + "queryCodiceOrps ";
		String query = "SELECT  cod_orps || '-' || cod_tipo_ass as descrizione, p.* FROM istituti i, istituti_codorps p " +
				" where  ist_codice = '"+ escapeQuotes(istCodice) +"'  and i.ist_sts11 = p.codsts11 " +
				" and i.cod_reg = p.codreg  and i.cod_usl = p.codazsan  ";
		if(ISASUtil.valida(codiceOrps)){
			query += " and cod_orps = '"+ escapeQuotes(codiceOrps) +"' ";
		}
		LOG.trace(punto + " query() " + query);
		return query;
	}
}
