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

public class IstitutiEJB extends GenericConnectionEJB {
	private final String nomeEJB = "9-IstitutiEJB_3 ";
	private routine_presenze cg = new routine_presenze();
	
	routine_calcoli rcalc = new routine_calcoli();
	NumberDateFormat ndf = new NumberDateFormat();
	private static final String TIPO_TARIFFA_SANITARIA = "1";
	private static final String TIPO_TARIFFA_SOCIALE = "2";

	public static final String CTS_IST_CODICE = "ist_codice", CTS_CODICE_ORPS = "cod_orps";
	public static final String CTS_FL_GEST_GRAD = "fl_gest_grad";

	private BigDecimalCalculator calc = new BigDecimalCalculator(4, 6);
	
	dateutility dt = new dateutility();
	
	// versione
	private String ver = "12-";

	
	
	public ISASRecord queryTipoIstituto(myLogin mylogin, Hashtable h) throws SQLException {
		
		String punto = this.ver+"queryTipoIstituto ";
		
		LOG.info(punto+" inizio con dati == "+h.toString());
		
		ISASConnection dbc = null;
		
		String istCodice = ISASUtil.getValoreStringa(h, "codice_ist");
		String tipoIst = ISASUtil.getValoreStringa(h, "tipoist");
		String orgMod = ISASUtil.getValoreStringa(h, "org_mod");
		
		ISASRecord dbr = null;
		
		try {
			
			// Any failure, including the login, is only logged: the caller gets null exactly as
			// when no row matches, and the connection is always released in the finally block.
			dbc = super.logIn(mylogin);
			
			// Each value is trimmed and has its single quotes doubled before being put in the
			// literal, so a code with a surrounding space still matches and a quote cannot end the
			// string early.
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
		
		LOG.trace(punto+"Ho recuperato dati>>"+(dbr!=null ? ""+dbr.getHashtable() : " NON ho recuperato dati"));
		
		return dbr;
	}
	
	/**
	 * Opens its own connection and delegates to the private queryKey; any error becomes an
	 * SQLException carrying only the EJB name, the cause goes to the log.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {
		LOG.info(nomeEJB + " queryKey() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);

			ISASRecord dbr = queryKey(dbc, h);

			dbc.close();
			super.close(dbc);
			// Set only after a successful close, so the finally block closes the connection just
			// on the error path and never twice.
			releaseConn = true;

			return dbr;

		} catch (Exception e) {
			LOG.info(nomeEJB + " Errore eseguendo una queryKey()  " + e);
			throw new SQLException(nomeEJB + " Errore eseguendo una queryKey() ");
		} finally {
			// If logIn itself failed, dbc is null; the resulting exception here is caught and only
			// logged.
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
		LOG.info(nomeEJB + " selectIstDaSts11() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;

		String sts11 = null;
		try {
			// A missing key is tolerated: sts11 stays null and String.valueOf turns it into the
			// text "null", so the query simply finds no row.
			sts11 = h.get("codice_ist_sts11").toString();
		} catch (Exception e) {
			LOG.info(nomeEJB + " select_sts11() - manca codice sts11 - " + e);

		}
		try {

			dbc = super.logIn(mylogin);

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
		LOG.info("RsaTipoIstitutoEJB - selectIst() - H == " + h.toString());

		ISASConnection dbc = null;
		ISASRecord dbr = null;
		boolean releaseConn = false;
		try {
			dbc = super.logIn(mylogin);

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
			// Unlike the other methods, a failure while closing here is rethrown, so it can
			// replace the original exception.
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
	 * Adds asl_ero and reg_ero from the comune of the institute and, when a matching presidio
	 * exists, despres and zon_ero. Nothing is added if st_comu is empty or the comune lacks region
	 * or USL.
	 */
	private void getPresidioRegAslZona(ISASConnection dbc, ISASRecord dbr) throws Exception {

		LOG.info(nomeEJB + " - getPresidioRegAslZona() - DBR == " + dbr.getHashtable().toString());
		try {

			// Requires codice_ist_sts11 in the record: if it is null, toString fails and the
			// exception is rethrown to the caller.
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

					// Both codes are needed because the presidio is identified by region, USL and
					// presidio code together.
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
		LOG.info(nomeEJB + " getTipiIstituto() -- H == " + h.toString());

		boolean releaseConn = false;
		ISASConnection dbc = null;
		String ist = null;

		ISASCursor cur = null;

		try {
			// codice_ist wins over ist_codice; an empty value of the first falls through to the
			// second, and neither present means failure before any login.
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

			String sel = " SELECT DISTINCT(t.codice) codice, t.descrizione FROM rsa_tipologia_istituto ti, "
					+ " rsa_tipo_istituto t " + "WHERE " + "t.codice = ti.tipoist "
					+ "AND  codice_ist = '" + ist.replace("'", "''") + "' ORDER BY t.codice ";

			LOG.info(nomeEJB + " getTipiIstituto() - " + sel);
			cur = dbc.startCursor(sel);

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
	 * Works on the caller's connection and never closes it. Requires ist_codice in h; its absence
	 * is reported as a missing primary key.
	 */
	private ISASRecord queryKey(ISASConnection dbc, Hashtable h) throws SQLException {
		LOG.info(nomeEJB + " queryKey() privata -- H == " + h.toString());

		String codice_istituto = "";

		try {
			codice_istituto = h.get("ist_codice").toString();
		} catch (Exception e) {
			LOG.info(nomeEJB + " queryKey() -- manca chiave primaria!!! ");
			throw new SQLException(nomeEJB + " queryKey() -- manca chiave primaria!!! ");
		}

		try {

			String myselect = "SELECT * FROM istituti WHERE ist_codice = '" + codice_istituto.replace("'", "''") + "' ";
			LOG.info(nomeEJB + " queryKey() -- " + myselect);
			ISASRecord dbr = dbc.readRecord(myselect);

			// A null record means no institute with that code; it is returned as is, without any
			// of the extra lookups.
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
					String descr_banca = ISASUtil.getDecode(dbc, "banche", "ban_codice_abi", "ban_cab_sport",
							cod_abi, cod_cab, "ban_descrizione");
					dbr.put("des_banca", descr_banca);

				} else
					dbr.put("des_banca", " ");

				// recupero la griglia dei tipi istituto associata all'istituto
				Vector griglia_tipi_istituto = getAllTipiIstituto(dbc, h);

				// The grid keys are added only when non-empty, so callers must handle their
				// absence.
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
			throw new SQLException(" Errore eseguendo una queryKey() privata ");
		}

	}

	// decodifica del campo ist_sts11
	private void decodificaIstituto(ISASConnection dbc, ISASRecord dbr) {
		final String punto = this.ver + "decodificaIstituto ";
		String codPres = ISASUtil.getValoreStringa(dbr, "ist_sts11");
		String codReg = ISASUtil.getValoreStringa(dbr, "cod_reg");
		String codUsl = ISASUtil.getValoreStringa(dbr, "cod_usl");

		// Region and USL filters are added only when valid, so with neither set the first presidio
		// with that code is taken.
		String query = "select * from presidi where codpres ='" + String.valueOf(codPres).replace("'", "''") + "'";

		if (ISASUtil.valida(codReg)) {
			query += " and codreg = '" + codReg.replace("'", "''") + "' ";
		}

		if (ISASUtil.valida(codUsl)) {
			query += " and codazsan = '" + codUsl.replace("'", "''") + "' ";
		}

		LOG.trace(punto + " query>" + query);

		// Failures are printed and swallowed: the institute record is still returned, without the
		// description.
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
			
			return grigliaTipiIstituto;
			
		}
		finally {
			// Runs on both the normal and error returns.
			logout_nothrow(punto, dbc);
		}
		
		return grigliaTipiIstituto;
		
	}


	private Vector getAllTipiIstituto(ISASConnection dbc, Hashtable h) throws Exception {
		final String punto = "9-IstitutiEJB_3"+" getAllTipiIstituto";
		System.out.println(punto+" getAllTipiIstituto() H == " + h.toString());

		Vector v = null;
		ISASCursor dbcur = null;
		try {
			// A missing ist_codice throws here and is rethrown after the cursor is closed.
			String cod_ist = h.get("ist_codice").toString();
			
			String select = queryTipiIstituti(cod_ist, false);

			LOG.info("9-IstitutiEJB_3 "+" getAllTipiIstituto() --> " + select);

			dbcur = dbc.startCursor(select);

			if (dbcur != null) {
				v = dbcur.getAllRecord();

				// Called only when the cursor opened, and on the records before they are returned.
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
	 * With soloTipoIst only org_mod is selected; rows are ordered by tipoist then org_mod, e.g.
	 * tipoist 1 with org_mod A and B before tipoist 2. A null cod_ist becomes the text "null" and
	 * matches nothing.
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

}
