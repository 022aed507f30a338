/*
 * Loads the SO scheda of a cartella from rm_skso, merges its rm_skso_mmg companion row and
 * enriches the resulting ISASRecord with decoded descriptions, PAI grids and a derived
 * so_stato_scheda label key. A few methods also write back vista_da_so or the pht2_generale
 * stato_scheda. Public overloads taking a myLogin open an ISASConnection with logIn, delegate to
 * the overload taking that connection and release it in finally with logout_nothrow, so the
 * connection-level methods can be chained inside one caller's session or transaction. The main
 * path is selectSkValCorrente: it picks the scheda through recuperaQuery or, when none matches,
 * builds a placeholder marked rec_fitt from the source named by fonte, then adds PAI data and runs
 * recuperaInfoScheda to compute the state. Key values are put into SQL text by concatenation,
 * mostly through valoreNumericoSql for numbers and valoreTestoSql for text.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.IngressoStruttureSOEJB;
import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.sinssnt.bean.modificati.SkMedBaseEJB;
import it.seldelor.app.sinssnt.util.ManagerAnagraC;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASException;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

/**
 * Connection handling (logIn, logout_nothrow, close_dbcur_nothrow), newEjbException, LOG,
 * formatDate and decodificaGenerica come from GenericConnectionEJB or its ancestors. The fields
 * below are never changed, so methods share no per-call state and pass everything through the
 * connection and the record arguments.
 */
public class RMSkSOBaseEJB extends GenericConnectionEJB {
	/**
	 * Key under which the fonte 18 branch of selectSkValCorrente stores data_dim_prevista taken
	 * from pht2_generale.
	 */
	public static final String DATA_INIZIO = "data_inizio";
	public static final String DATA_FINE = "data_fine";
	ISASUtil util = new ISASUtil();
	/**
	 * Prefix put in front of the punto or methodName strings, so every log line built from them
	 * carries it before the method name.
	 */
	private String ver = "6- ";
	// costanti
	private String CTS_STATO_CIVILE = "stato_civile";
	/**
	 * Together with CTS_STATO_CIVILE these key names receive the stato_civile, badante, num_fam,
	 * richiedente and titolo_studio columns of ass_anagrafica when a placeholder scheda is built
	 * for fonte 20. Note that titolo_studio lands under tit_studio and richiedente under
	 * ric_richiedente.
	 */
	private String CTS_BADANTE = "badante";
	private String CTS_NUM_FAM = "num_fam";
	private String CTS_RICHIEDENTE = "ric_richiedente";
	private String CTS_TITOLO_STUDIO = "tit_studio";
	/**
	 * Key of the diagnosis list: recuperaPatologie stores a Vector under this name, and
	 * recuperaInfoAnagrafica carries it from the anagrafica record into the scheda.
	 */
	public static final String CTS_DIAGNOSI_ASSOCIATE = "diagn_associate";
	public static final String FREQUENZA = "frequenza";
	
	/**
	 * Opens its own connection, delegates to the connection overload and always logs out in
	 * finally. Any failure, a failed login included, is rethrown through newEjbException with the
	 * method name put before the message.
	 */
	public ISASRecord queryKeyNoJISAS(myLogin mylogin, Hashtable h) throws Exception {
		String nomeMetodo = "queryKeyNoJISAS";
		ISASRecord dbrRmSkso = null;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbrRmSkso = queryKeyNoJISAS(dbc, h);
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(nomeMetodo, dbc);
		}
		return dbrRmSkso;
	}

	/**
	 * Looks up by id_scheda_pht2 rather than id_skso: the id_scheda entry of h is matched against
	 * that column, so this finds the scheda linked to a pht2 form. The inner join means an rm_skso
	 * row without its rm_skso_mmg row is not found. When a row is found, decodificaDati runs, then
	 * the district and presidio descriptions are added; those last two log and swallow their own
	 * errors.
	 */
	public ISASRecord queryKeyNoJISAS(ISASConnection dbc, Hashtable h) throws Exception {
		String nomeMetodo = "queryKeyNoJISAS";
		try {
			String n_cartella = (String) h.get("n_cartella");
			String id_scheda = (String) h.get("id_scheda");
			// valoreNumericoSql turns a missing key into the SQL literal null, so an absent
			// n_cartella or id_scheda makes the WHERE clause match no row instead of failing.
			String query = "SELECT  p.n_cartella, p.id_skso, p.pr_data_puac, p.data_presa_carico_skso, p.pr_protoc_domanda, p.pr_data_protoc, p.pr_note, p.pr_data_verbale_uvm, p.pr_num_verbale, p.pr_valutazione, p.pr_obiettivo, p.pr_piano_terapeutico, p.pr_revisione, p.pr_data_revisione, p.pr_data_chiusura, p.pr_motivo_chiusura,  p.pr_note_chiusura, p.tipo_ute, p.caregiver_nome, p.caregiver_cognome, p.caregiver_telefono,  p.caregiver_grado_parentela, p.cod_case_manager, p.dt_presa_carico_livello, p.presa_carico_livello, p.cod_distretto_verbale, p.cod_zona_verbale, p.cod_presidio, p.case_manager_mmg, p.pv_tp_operatore, p.pv_cod_operatore,  p.pv_dt_visita, p.cod_commis_uvm, p.vista_da_so, p.jisas_lastuid,  p.frequenza, p.ispianocongelato, p.flag_sent, p.data_sent,  p.flag_concl_sent, p.data_concl_sent, p.progr_sent, p.progr_concl_sent,  p.pr_data_puac_orig, p.id_scheda_pht2, p.cod_presidio,  "
					+ "a.stato,a.richiedente,a.cod_med,a.tipocura,a.data_richiesta,a.data_inizio,a.data_fine, "
					+ "                   a.ski_anamnesi_1,a.ski_anamnesi_2,a.fase_terminale,a.neuro_degen,a.croniche_avanzate, "
					+ "                    a.bisogni_sanitari,a.autosufficienza,a.flag_autosuff,a.flag_deamb,a.deamb_tipo, "
					+ "                           a.flag_trasporto,a.flag_non_auto,a.flag_piano_alto,a.flag_traporto_altro, "
					+ "                                a.trasporto_altro,a.flag_gravi_pat,a.gravi_patologie, "
					+ "                                                    a.stato_civile,a.num_fam,a.badante,a.conviventi,a.sitfam,a.sitfam_idonea_tipo, "
					+ "                           a.sitfam_parz_tipo,a.sitfam_non_ido_tipo,a.flag_ind_conoscitiva,a.flag_ass_dom, "
					+ "           a.flag_ass_ab,a.flag_ass_soc,a.flag_ass_eco,a.cod_distretto,a.cod_zona,a.medico_altro_desc,a.pr_motivo, "
					+ "               a.tipo_ute,a.pr_mmg_data_richiesta,a.num_protocollo,a.note,a.accessi_mmg, "
					+ "                                a.adp,a.ard,a.aid,a.vsd,a.b2,a.b3,a.b4a,a.b4b,a.b4c,a.b4d, "
					+ "                                               a.b4e,a.tit_studio,a.ric_richiedente,a.strut_provenienza,a.mot_richiesta,a.diagnostiche,a.terapie,a.tao "
					+ " FROM rm_skso p join rm_skso_mmg a on a.n_cartella = p.n_cartella and a.id_skso = p.id_skso" + " WHERE p.n_cartella = "
					+ valoreNumericoSql(n_cartella) + " and p.id_scheda_pht2 = " + valoreNumericoSql(id_scheda) + "";
			// When readRecord yields null the decoding steps are skipped and null goes back to the
			// caller.
			ISASRecord dbrRmSkso = dbc.readRecord(query);
			if (dbrRmSkso != null) {
				decodificaDati(dbc, dbrRmSkso);
				decodificaDistretto(dbc, dbrRmSkso);
				decodificaPresidio(dbc, dbrRmSkso);
			}
			LOG.info(nomeMetodo + " -  Metodo eseguito INPUT[" + h.get("id_scheda") + "]");
			return dbrRmSkso;
		} catch (Exception e) {
			throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(), e);
		}
	}

	/**
	 * Joins rm_skso with rm_skso_mmg but adds only five mmg columns (richiedente, stato_civile,
	 * tit_studio, num_fam, badante) to p.*, then runs decodificaDati. Any exception is logged and
	 * swallowed. Callers therefore get null both for a missing scheda and for a failed query, and
	 * a partly decoded record if decoding fails after the read.
	 */
	public ISASRecord queryKey(ISASConnection dbc, String nCartella, String idSkso) throws CariException, ISASMisuseException,
		ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String punto = ver + "queryKey ";
		ISASRecord dbrRmSkso = null;
		LOG.info(punto + " dati da esaminare cartella>>" + nCartella + "< idskso>>" + idSkso);
		try {
			String query = "SELECT p.*, richiedente, stato_civile, tit_studio, num_fam, badante " + " FROM rm_skso p join rm_skso_mmg a on a.n_cartella = p.n_cartella and a.id_skso = p.id_skso" + " WHERE p.n_cartella = " + valoreNumericoSql(nCartella) +
				" and p.id_skso = " + valoreNumericoSql(idSkso);
			LOG.debug(punto + " QUERY>>" + query + "<<");
			dbrRmSkso = dbc.readRecord(query);
			if (dbrRmSkso != null) {
				decodificaDati(dbc, dbrRmSkso);
			}
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recupera i dati ");
		}
		return dbrRmSkso;
	}

	/**
	 * Unlike the connection overload with the same name, this one calls queryKeyRmSkso, which
	 * reads rm_skso alone, with no mmg join and no decoding. Errors are only printed, so null
	 * means either no row or a failure.
	 */
	public ISASRecord queryKey(myLogin mylogin, String nCartella, String idSkso) {
		String methodName = "queryKey ";
		ISASRecord dbrRmSkso = null;
		ISASConnection dbc = null;
		try {
			dbc = super.logIn(mylogin);
			dbrRmSkso = queryKeyRmSkso(nCartella, idSkso, dbc);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			logout_nothrow(methodName, dbc);
		}
		return dbrRmSkso;
	}

	/**
	 * Metodo che recupera la scheda SO corrente di una cartella
	 * 
	 * @param mylogin
	 * @param h
	 *            - <br>
	 *            [0] n_cartella(cod) <br>
	 *            [1] id_skso(cod)
	 * @return ISASRecord della scheda rm_skso
	 * @throws CariException
	 */
	public ISASRecord selectSkSoCorrente(myLogin mylogin, Hashtable h) throws CariException {
		// Reads only the rm_skso row chosen by recuperaQuery, with no mmg merge or decoding. A
		// permission error becomes a CariException with code -2 and the text of the
		// so.msg.no.diritti.leggere.info label; any other error is traced and null is returned.
		String punto = ver + "selectSkSoCorrente ";
		LOG.info(punto + " dati da esaminare>>" + ((h != null) ? "" + h : " no dati "));
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		// Both keys are read before the try; n_cartella is cast to String, while an id_skso that
		// ISASUtil.valida rejects makes recuperaQuery fall back to the scheda with no
		// pr_data_chiusura.
		String nCartella = (String) h.get("n_cartella");
		String idSkso = ISASUtil.getValoreStringa(h, "id_skso");
		try {
			dbc = super.logIn(mylogin);
			dbr = selectSkSoCorrente(dbc, nCartella, idSkso);
		} catch (ISASPermissionDeniedException e) {
			LOG.trace(punto + " Errore " + e);
			String msg = Labels.getLabel("so.msg.no.diritti.leggere.info");
			throw new CariException(msg, -2);
		} catch (Exception e) {
			LOG.trace(punto + " Errore nel recuperare l'ultima scheda ", e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dbr;
	}
	
	/**
	 * Builds the query with the two-argument recuperaQuery, which passes an empty closure date of
	 * the assisted person, then returns the single rm_skso row read, or null.
	 */
	public ISASRecord selectSkSoCorrente(ISASConnection dbc, String nCartella, String idSkso)
	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String punto = ver + "selectSkSoCorrente ";
		String query = recuperaQuery(nCartella, idSkso);
		LOG.trace(punto + " query>>" + query + "]");
		ISASRecord dbr = dbc.readRecord(query);
		LOG.debug(punto + " dati recuperati>>" + ((dbr != null) ? "" + dbr.getHashtable() : " no dati "));
		return dbr;
	}	

	/**
	 * Plain read of the rm_skso row by its full key (n_cartella, id_skso), with no join, decoding
	 * or error handling: database exceptions propagate to the caller.
	 */
	public ISASRecord queryKeyRmSkso(String nCartella, String idSkso, ISASConnection dbc)
			throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String punto = ver + "queryKeyRmSkso ";
		String query;
		query = "SELECT p.* FROM rm_skso p " + " WHERE p.n_cartella = " + valoreNumericoSql(nCartella) + " and p.id_skso = " + valoreNumericoSql(idSkso) + "";
		LOG.debug(punto + " QUERY>>" + query + "<<");
		ISASRecord dbrRmSkso = dbc.readRecord(query);
		return dbrRmSkso;
	}

	/**
	 * Runs recuperaInfoScheda on the caller's record, so that record is changed: it may gain
	 * dt_ult_proroga, dt_so_inz and dt_so_fn, num_scheda_conc and so_stato_scheda. The method then
	 * returns that state key. The state comes mostly from a fresh database read of the scheda, not
	 * from values the caller may have edited; only tipocura for the RSA check is taken from
	 * dbrRmSkso.
	 */
	public String verificaStatoScheda(myLogin login, ISASRecord dbrRmSkso) throws SQLException {
		ISASConnection dbc = null;
		String stato = "";
		String methodName = ver + "verificaStatoScheda ";
		try {
			dbc = super.logIn(login);
			recuperaInfoScheda(dbc, dbrRmSkso);
			stato = ISASUtil.getValoreStringa(dbrRmSkso, "so_stato_scheda");
		} catch (Exception e) {
			throw newEjbException("Errore eseguendo " + methodName + ": " + e.getMessage(), e);
		} finally {
			logout_nothrow(methodName, dbc);
		}
		return stato;
	}

	/**
	 * Refines an active scheda into an RSA state only when tipocura is "3"; every other tipocura
	 * keeps msg.so.stato.attiva. It asks IngressoStruttureSOEJB for a ricovero number, passing the
	 * scheda id as id_domanda. A positive number leads to the dimesso or ricoverato key; otherwise
	 * the RSA richiesta with id 1 is read and its flag_stato is appended to the key. Example:
	 * flag_stato "A" gives msg.so.stato.rsa_richiesta.a after toLowerCase.
	 */
	private String verificaStatoSchedaRsa(ISASConnection dbc, ISASRecord dbrRmSkso) {
		String punto = ver + "verificaStatoSchedaRsa ";
		String stato = "msg.so.stato.attiva";
		String tipoCura = ISASUtil.getValoreStringa(dbrRmSkso, "tipocura");
		if (ISASUtil.valida(tipoCura)) {
			if (tipoCura.equals("3")) {
				int nRicovero = -1;
				IngressoStruttureSOEJB ingressoStruttureSOEJB = new IngressoStruttureSOEJB();
				String nCartella = ISASUtil.getValoreStringa(dbrRmSkso, "n_cartella");
				String idSkso = ISASUtil.getValoreStringa(dbrRmSkso, "id_skso");
				String idRichiesta = "1";
				Hashtable<String, String> dati = new Hashtable<String, String>();
				dati.put("n_cartella", nCartella);
				dati.put("id_domanda", idSkso);
				try {
					nRicovero = ingressoStruttureSOEJB.esisteRicovero(dbc, dati);
				} catch (Exception e) {
					e.printStackTrace();
					LOG.error(punto + " Errore nel recupere i dati sul ricovero ", e);
				}
				// Zero, and the -1 kept when esisteRicovero throws, both count as no ricovero, so
				// the richiesta branch runs.
				if (nRicovero > 0) {
					boolean esisteDimissione = esisteDimissione(dbc, nCartella, nRicovero);
					if (esisteDimissione) {
						stato = "msg.so.stato.dimisso";
					} else {
						stato = "msg.so.stato.ricoverato";
					}
				} else {
					RsaPreferenzeEJB rsaPreferenzeEJB = new RsaPreferenzeEJB();
					ISASRecord dbrRsaRichiesta = null;
					String statoGraduatoria = "";
					try {
						dbrRsaRichiesta = rsaPreferenzeEJB.recuperaDbrRichiesta(dbc, nCartella, idSkso, idRichiesta);
						statoGraduatoria = ISASUtil.getValoreStringa(dbrRsaRichiesta, "flag_stato");
						// An invalid flag_stato keeps the attiva key, and any error reading the
						// richiesta is logged and also keeps it.
						if (ISASUtil.valida(statoGraduatoria)) {
							stato = "msg.so.stato.rsa_richiesta." + statoGraduatoria;
							stato = stato.toLowerCase();
						}
					} catch (Exception e) {
						LOG.error(punto + " Errore nel recupero stato richiesta ", e);
					}
				}
			}
		}
		return stato;
	}
	
	/**
	 * Delegates to RsaRicEJB.isDimesso for the given ricovero of the cartella; a new RsaRicEJB is
	 * created on each call.
	 */
	private boolean esisteDimissione(ISASConnection dbc, String nCartella, int nRicovero) {
		RsaRicEJB rsaRicEJB = new RsaRicEJB();
		boolean esisteDimissione = rsaRicEJB.isDimesso(dbc, nCartella, nRicovero);
		return esisteDimissione;
	}

	/**
	 * Metodo che recupera l'ultima SK di una cartella
	 * 
	 * @param mylogin
	 * @param h
	 *            - <br>
	 *            [0] n_cartella(cod) <br>
	 *            [1] id_skso(cod)
	 * @return ISASRecord(dbr_sinssk)<br>
	 *         - [0] dati della scheda di valutazione <br>
	 *         - [1] dati della scheda valutazione MMG <br>
	 *         - [2] diagnosi associate
	 * @throws CariException
	 */
	public ISASRecord selectSkValCorrente(myLogin mylogin, Hashtable h) throws CariException {
		// Wraps the connection overload in a transaction because that overload can write rm_skso,
		// through aggiornaVistaDaSO, when prv_so_vista is SI. fonte and id_richiesta from h are
		// copied onto the returned record after the read and before the commit. A permission error
		// rolls back and becomes CariException -2. Any other error rolls back, is printed and
		// swallowed, and null is returned when the inner read itself failed.
		String punto = ver + "selectSkValCorrente ";
		LOG.info(punto + " dati da esaminare>>" + ((h != null) ? "" + h : " no dati "));
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			dbr = selectSkValCorrente(dbc, h);
			dbr.put("fonte", ISASUtil.getValoreStringa(h, "fonte"));
			dbr.put("id_richiesta", ISASUtil.getValoreStringa(h, "id_richiesta"));
			dbc.commitTransaction();
		} catch (ISASPermissionDeniedException e) {
			// Rollback failures are only printed, so the CariException below is still thrown.
			try {
				dbc.rollbackTransaction();
			} catch (ISASMisuseException e1) {
				e1.printStackTrace();
			} catch (ISASPermissionDeniedException e1) {
				e1.printStackTrace();
			} catch (DBMisuseException e1) {
				e1.printStackTrace();
			} catch (DBSQLException e1) {
				e1.printStackTrace();
			}
			LOG.trace(punto + " SkValutazEJB.selectSkValCorrente():>>" + e);
			String msg = Labels.getLabel("so.msg.no.diritti.leggere.info");
			throw new CariException(msg, -2);
		} catch (Exception e) {
			LOG.trace(punto + " Errore nel recuperare l'ultima scheda ", e);
			try {
				dbc.rollbackTransaction();
			} catch (ISASMisuseException e1) {
				e1.printStackTrace();
			} catch (ISASPermissionDeniedException e1) {
				e1.printStackTrace();
			} catch (DBMisuseException e1) {
				e1.printStackTrace();
			} catch (DBSQLException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dbr;

	}

	//Metodo che verifica se esistono schede nello stesso periodo
	public ISASRecord esisteSovrapposizioneDtPrDataPuac(myLogin myLogin, Hashtable dati) {
		// Returns a scheda of the cartella whose period covers pr_data_puac: it started strictly
		// before that date and either closed strictly after it or is still open. Example with a
		// date D: a scheda opened before D and closed after D matches; one opened on D itself, or
		// closed on D, does not. Only the single record read is returned, null when none overlaps.
		// Errors, a failed login included, are logged and also give null.
		String punto = ver + "esisteSovrapposizioneDtPrDataPuac ";
		LOG.info(punto + " inizio con dati>" + dati);
		ISASConnection dbc = null;
		String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
		String prDataPuac = ISASUtil.getValoreStringa(dati, "pr_data_puac");
		StringBuffer query = new StringBuffer();
		ISASRecord dbrRmSkso = null;
		try {
			dbc = super.logIn(myLogin);
			query.append("select * from rm_skso ");
			query.append("where n_cartella = ");
			query.append(valoreNumericoSql(nCartella));
			// aggiungo il controllo sullo stesso periodo di inizio
			query.append(" and (" + " ( pr_data_puac < ");
			query.append(formatDate(dbc, prDataPuac));
			query.append(" and pr_data_chiusura > ");
			query.append(formatDate(dbc, prDataPuac)); 
			query.append(" ) or  ( pr_data_puac < ");
			query.append(formatDate(dbc, prDataPuac));
			query.append(" and pr_data_chiusura is null ) " + " )");
			LOG.trace(punto + " query>>" + query );
			dbrRmSkso = dbc.readRecord(query.toString());
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati ", e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		LOG.debug(punto + " esisteSovrapposizione>" + ((dbrRmSkso != null) ? dbrRmSkso.getHashtable().toString() : " no dati") + "<");
		return dbrRmSkso;
	}
	
	public ISASRecord selectSkValCorrenteNoISAS(myLogin mylogin, Hashtable h) throws CariException {
		// Lighter read that skips the ISAS enrichment. It selects a fixed rm_skso column list by
		// id_skso, or the scheda with no pr_data_chiusura when id_skso is not valid, then adds
		// only conviventi from rm_skso_mmg. On errors it rolls back and returns whatever dbr held,
		// possibly null. punto reuses the selectSkValCorrente label, so its log lines carry that
		// name.
		String punto = ver + "selectSkValCorrente ";
		LOG.info(punto + " dati da esaminare>>" + ((h != null) ? "" + h : " no dati "));
		ISASConnection dbc = null;
		ISASRecord dbr = null;
		String nCartella = (String) h.get("n_cartella");
		String idSkso = ISASUtil.getValoreStringa(h, "id_skso");
		String idRich = ISASUtil.getValoreStringa(h, "id_rich");
		String sonoSo = ISASUtil.getValoreStringa(h, "prv_so_vista");
		ISASCursor dbgriglia = null;
		try {
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			String query = "";
			if (ISASUtil.valida(idSkso)) {
				query = "SELECT n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, pr_protoc_domanda, pr_data_protoc, pr_note, pr_data_verbale_uvm, pr_num_verbale, pr_valutazione, pr_obiettivo, pr_piano_terapeutico, pr_revisione, pr_data_revisione, pr_data_chiusura, pr_motivo_chiusura, pr_note_chiusura, tipo_ute, jdbinterf_version, jdbinterf_lastcng, caregiver_nome, caregiver_cognome, caregiver_telefono, caregiver_grado_parentela, cod_case_manager, dt_presa_carico_livello, presa_carico_livello, cod_distretto_verbale, cod_zona_verbale, cod_presidio, case_manager_mmg, pv_tp_operatore, pv_cod_operatore, pv_dt_visita, cod_commis_uvm, vista_da_so, frequenza, ispianocongelato" + " FROM rm_skso p"
						+ " WHERE p.n_cartella = " + valoreNumericoSql(nCartella) + " and p.id_skso = " + valoreNumericoSql(idSkso) + "";
			} else {
				query = "SELECT n_cartella, id_skso, pr_data_puac, data_presa_carico_skso, pr_protoc_domanda, pr_data_protoc, pr_note, pr_data_verbale_uvm, pr_num_verbale, pr_valutazione, pr_obiettivo, pr_piano_terapeutico, pr_revisione, pr_data_revisione, pr_data_chiusura, pr_motivo_chiusura, pr_note_chiusura, tipo_ute, jdbinterf_version, jdbinterf_lastcng, caregiver_nome, caregiver_cognome, caregiver_telefono, caregiver_grado_parentela, cod_case_manager, dt_presa_carico_livello, presa_carico_livello, cod_distretto_verbale, cod_zona_verbale, cod_presidio, case_manager_mmg, pv_tp_operatore, pv_cod_operatore, pv_dt_visita, cod_commis_uvm, vista_da_so, frequenza, ispianocongelato " + " FROM rm_skso p" 
				 + " WHERE p.n_cartella = " + valoreNumericoSql(nCartella) + " AND p.pr_data_chiusura IS NULL";
			}
			LOG.trace(punto + " query>>" + query + "]");
			dbr = dbc.readRecord(query);
			if (dbr != null) {
				// The id is taken from the row found, so in the open-scheda case the rm_skso_mmg
				// lookup uses the real id_skso rather than the input that was not valid.
				idSkso = ISASUtil.getValoreStringa(dbr, "id_skso");
				//Leggo se ci sono anche i conviventi dalla skso_mmg
				nCartella = valoreNumericoSql(nCartella);
				idSkso = valoreNumericoSql(idSkso);
				query = "select x.conviventi, x.* from rm_skso_mmg x where x.n_cartella = " + nCartella + " and id_skso =" + idSkso; 
				ISASRecord dbrRmSkso = dbc.readRecord(query);
				dbr.put("conviventi", ISASUtil.getValoreStringa(dbrRmSkso, "conviventi"));
			}
		} catch (Exception e) {
			LOG.trace(punto + " Errore nel recuperare l'ultima scheda ", e);
			try {
				dbc.rollbackTransaction();
			} catch (ISASMisuseException e1) {
				e1.printStackTrace();
			} catch (ISASPermissionDeniedException e1) {
				e1.printStackTrace();
			} catch (DBMisuseException e1) {
				e1.printStackTrace();
			} catch (DBSQLException e1) {
				e1.printStackTrace();
			}
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dbr;
	}

	public ISASRecord selectSkValCorrente(ISASConnection dbc, Hashtable h) throws ISASMisuseException, ISASPermissionDeniedException,
		DBMisuseException, DBSQLException, Exception {
		// Main reader. It picks the scheda through recuperaQuery; ass_cart_chiusa, when a valid
		// date and id_skso is not, selects the highest id_skso of the cartella even if that scheda
		// is concluded. A found scheda is enriched in a fixed order, and a missing one becomes a
		// new rm_skso placeholder filled from the source named by fonte. Both paths finish with
		// recuperaDatiPai and recuperaInfoScheda.
		String punto = ver + "selectSkValCorrente ";
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idSkso = ISASUtil.getValoreStringa(h, "id_skso");
		String idRich = ISASUtil.getValoreStringa(h, "id_rich");
		String sonoSo = ISASUtil.getValoreStringa(h, "prv_so_vista");
		String dtAssistitoChiusura = ISASUtil.getValoreStringa(h, "ass_cart_chiusa");
		String fonte = ISASUtil.getValoreStringa(h, "fonte");
		String query = recuperaQuery(nCartella, idSkso, dtAssistitoChiusura);
		LOG.trace(punto + " query>>" + query + "]");
		ISASRecord dbr = dbc.readRecord(query);
		if (dbr != null) {
			// The found row's id replaces the input, so the later mmg, PAI and state lookups use
			// the real scheda even when the caller gave no id_skso.
			idSkso = ISASUtil.getValoreStringa(dbr, "id_skso");
			// aggiornaVistaDaSO has to run first because it can replace dbr with a freshly read
			// rm_skso row, and any fields added before it would be lost.
			if (ISASUtil.valida(sonoSo) && sonoSo.equals("SI")) {
				dbr = aggiornaVistaDaSO(dbc, dbr, nCartella, idSkso);
			}
			// Merging rm_skso_mmg comes before decodificaDati and recuperaDatiPai because they
			// read cod_med and tipocura, which come from rm_skso_mmg (queryKeyNoJISAS selects them
			// as a.cod_med and a.tipocura). mmg values overwrite rm_skso values under the same
			// key.
			recuperaSkSoMMG(dbc, nCartella, idSkso, dbr);
			decodificaDati(dbc, dbr);
			putInfoFromCartellaIntoDbr(dbc, dbr, nCartella);
			leggiPatologie(dbc, dbr);
			decodificaStatoPrimaVisita(dbr);

		} else {
			// No scheda matched: a new rm_skso record with n_cartella and rec_fitt SI is returned
			// so the caller gets a prefilled form; nothing is written to the database here.
			dbr = dbc.newRecord("rm_skso");
			dbr.put("n_cartella", nCartella);
			String richiesta;
			dbr.put("rec_fitt", "SI");
			// Without a fonte only anagrafica data is copied. With one, anagrafica is copied first
			// and the source-specific fields then overwrite values under the same key; fonte
			// values other than 1, 18 and 20 add nothing more.
			if (ISASUtil.valida(fonte)) {
				recuperaInfoAnagrafica(dbc, nCartella, dbr);
				richiesta = ISASUtil.getValoreStringa(h, "id_richiesta");
				// id_richiesta from h is the key of the pht2 form for fonte 18 and the
				// ass_anagrafica progressivo for fonte 20, while fonte 1 uses id_rich instead.
				switch (ISASUtil.getValoreIntero(fonte)) {
					//Valorizzo i dati caricati da rm_rich_mmg
					case 1:
						// fonte 1 merges the whole rm_rich_mmg row, diagnoses included, decodes
						// its doctor and copies pr_mmg_data_richiesta into skm_data_apertura;
						// nothing is added when id_rich is not valid.
						if (ISASUtil.valida(idRich)) {
							LOG.debug(punto + " inserisco recod fittizio per caricare le richieste mmg ");
							dbr.put("id_rich", idRich);
							dbr.putHashtable(recuperaInfoFromRichiesteMMG(dbc, nCartella, idRich));
							recuperaDescrizioneMedico(dbc, dbr);
							dbr.put("skm_data_apertura", ISASUtil.getValoreStringa(dbr, "pr_mmg_data_richiesta"));
							recuperaInfoAnagrafica(dbc, dbr, nCartella);
						}
						break;
					case 18:
						// fonte 18 reads pht2_generale, pht2_medico and the caregiver columns of
						// pht2_generale for that id_richiesta. servizio_richiesto becomes tipocura
						// and data_dim_prevista becomes data_inizio, each only when present. The
						// helpers return null on read errors, so a missing form only skips its own
						// fields.
						ISASRecord dbrPHT2_GENERALE = recuperaPHT2_GENERALE(dbc, nCartella, richiesta);
						String tipoCura = ISASUtil.getValoreStringa(dbrPHT2_GENERALE, "servizio_richiesto");
						if (ISASUtil.valida(tipoCura)) {
							dbr.put("tipocura", tipoCura);
						}
						if (dbrPHT2_GENERALE != null && dbrPHT2_GENERALE.get("data_dim_prevista") != null)
							dbr.put(DATA_INIZIO, dbrPHT2_GENERALE.get("data_dim_prevista"));

						ISASRecord dbrPHT2_MEDICO = recuperaPHT2_MEDICO(dbc, nCartella, richiesta);
						if (dbrPHT2_MEDICO != null) {
							dbr.put("diagnostiche", ISASUtil.getValoreStringa(dbrPHT2_MEDICO, "diagnostiche"));
							dbr.put("terapie", ISASUtil.getValoreStringa(dbrPHT2_MEDICO, "terapie"));
							dbr.put("tao", ISASUtil.getValoreStringa(dbrPHT2_MEDICO, "tao"));
						}
						ISASRecord dbrPHT2_CAREGIVER = recuperaPHT2_CAREGIVER(dbc, nCartella, richiesta);
						if (dbrPHT2_CAREGIVER != null) {
							dbr.put("caregiver_cognome", ISASUtil.getValoreStringa(dbrPHT2_CAREGIVER, "cognome_cg"));
							dbr.put("caregiver_nome", ISASUtil.getValoreStringa(dbrPHT2_CAREGIVER, "nome_cg"));
							dbr.put("caregiver_telefono", ISASUtil.getValoreStringa(dbrPHT2_CAREGIVER, "telefono_cg"));
						}
						break;
					case 20:
						// fonte 20 copies the assistance fields of ass_anagrafica only when
						// int_assistenziale is valid; otherwise none of them is set, not even
						// stato_civile.
						ISASRecord dbrPua = recuperaPua(dbc, nCartella, richiesta);
						String tipoCuraPua = ISASUtil.getValoreStringa(dbrPua, "int_assistenziale");
						if (ISASUtil.valida(tipoCuraPua)) {
							dbr.put("tipocura", tipoCuraPua);
							dbr.put(CTS_STATO_CIVILE, ISASUtil.getValoreStringa(dbrPua, "stato_civile"));
							dbr.put(CTS_BADANTE, ISASUtil.getValoreStringa(dbrPua, "badante"));
							dbr.put(CTS_NUM_FAM, ISASUtil.getValoreStringa(dbrPua, "num_fam"));
							dbr.put(CTS_RICHIEDENTE, ISASUtil.getValoreStringa(dbrPua, "richiedente"));
							dbr.put(CTS_TITOLO_STUDIO, ISASUtil.getValoreStringa(dbrPua, "titolo_studio"));
						}
						break;
				}
			} else {
				recuperaInfoAnagrafica(dbc, nCartella, dbr);
			}
		}
		// Runs on both paths. For a placeholder, idSkso is still the caller's value, and nothing
		// is added when it is not valid.
		recuperaDatiPai(dbc, nCartella, idSkso, dbr);
		// Runs last so it sees the final tipocura, which verificaStatoSchedaRsa reads when
		// deriving the state.
		recuperaInfoScheda(dbc, dbr);
		LOG.debug(punto + " dati recuperati>>" + ((dbr != null) ? "" + dbr.getHashtable() : " no dati "));		
		return dbr;
	}
	
	public Hashtable<String, Object> recuperaDatiPai(myLogin mylogin, String nCartella, String idSkso, String vTipoCura) throws CariException {
		// Returns gridPianoPAI and gridObiettivi for a scheda, taking tipocura from the vTipoCura
		// argument. Only the values 1 and 3 load prestazioni; every other value leaves
		// gridPianoPAI empty, and unlike the record overload there is no gridPianoCP. Errors are
		// traced, and the map goes back with whatever entries were put before the failure.
		String punto = ver + "recuperaDatiPai ";
		LOG.info(punto + " dati da esaminare nCartella>" + nCartella + "< idSkso>>" + idSkso + "<");
		ISASConnection dbc = null;
		Hashtable<String, Object> dati = new Hashtable<String, Object>();
		try {
			dbc = super.logIn(mylogin);
			Vector<ISASRecord> vdbPai = new Vector<ISASRecord>();
			int tipoCura = ISASUtil.getValoreIntero(vTipoCura);
			if (tipoCura > 0 && (tipoCura == ISASUtil.getValoreIntero("1") || tipoCura == ISASUtil.getValoreIntero("3"))) {
				vdbPai = recuperaPrestazioniPai(dbc, nCartella, idSkso, "" + tipoCura);
			} 
			dati.put("gridPianoPAI", vdbPai);
			
			Vector<ISASRecord> vdbObiettivi = new Vector<ISASRecord>();
			vdbObiettivi = recuperaObiettiviPai(dbc, nCartella, idSkso);
			dati.put("gridObiettivi", vdbObiettivi);
		} catch (Exception e) {
			LOG.trace(punto + " Errore nel recuperare l'ultima scheda ", e);
		} finally {
			logout_nothrow(punto, dbc);
		}
		return dati;
	}
	
	public void recuperaDatiPai(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbr) 
	throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, Exception {
		// Does nothing when idSkso is not valid. Otherwise both grids are always put: tipocura 1
		// or 3 fills gridPianoPAI, 2 fills gridPianoCP, and the other grid stays an empty Vector.
		// Example: tipocura 2 gives an empty gridPianoPAI and the pai rows with tipoCura 2 in
		// gridPianoCP. Objectives are loaded for any tipocura.
		if (ISASUtil.valida(idSkso)) {
			int tipoCura = ISASUtil.getValoreIntero(dbr, "tipocura");
			Vector<ISASRecord> vdbPai = new Vector<ISASRecord>();
			Vector<ISASRecord> vdbCP = new Vector<ISASRecord>();
			if (tipoCura > 0) {
				if (tipoCura == ISASUtil.getValoreIntero("1") || tipoCura == ISASUtil.getValoreIntero("3")) {
					vdbPai = recuperaPrestazioniPai(dbc, nCartella, idSkso, "" + tipoCura);
				} else if (tipoCura == ISASUtil.getValoreIntero("2")) {
					vdbCP = recuperaPrestazioniPai(dbc, nCartella, idSkso, "" + tipoCura);
				}
			}
			dbr.put("gridPianoPAI", vdbPai);
			dbr.put("gridPianoCP", vdbCP);
			
			Vector<ISASRecord> vdbObiettivi = new Vector<ISASRecord>();
			vdbObiettivi = recuperaObiettiviPai(dbc, nCartella, idSkso);
			dbr.put("gridObiettivi", vdbObiettivi);
		} 
	}	
	
	public void recuperaInfoScheda(ISASConnection dbc, ISASRecord dbrRmSkso) 
	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		// Works in this order: re-read the scheda with its mmg row (only with a valid id_skso),
		// add the current proroga and sospensione dates, count the concluded schede of the
		// cartella, then derive so_stato_scheda. The re-read record, not dbrRmSkso, supplies the
		// closure, presa in carico and plan end dates to verificaStatoSchede.
		String nCartella = ISASUtil.getValoreStringa(dbrRmSkso, "n_cartella");
		String idSkso = ISASUtil.getValoreStringa(dbrRmSkso, "id_skso");
		ISASRecord dbrRmsksoRead = null;
		if (ISASUtil.valida(idSkso)) {
			dbrRmsksoRead = selectSkSoAllDatiCorrente(dbc, nCartella, idSkso);
			recuperaDatiUltimaProroghe(dbc, nCartella, idSkso, dbrRmSkso);
			recuperaDatiSospenzioni(dbc, nCartella, idSkso, dbrRmSkso);
		}
		verificaEsistenzaSchedeConcluse(dbc, nCartella, dbrRmSkso);
		verificaStatoSchede(dbc, nCartella, idSkso, dbrRmSkso, dbrRmsksoRead);		
	}

	private void verificaStatoSchede(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbrRmSkso,ISASRecord dbrRmsksoRead) 
	throws ISASMisuseException, ISASPermissionDeniedException,DBMisuseException, DBSQLException{
		// Sets exactly one state key, checked in this order. The state is concluso when the
		// re-read row has a valid pr_data_chiusura. Otherwise, with a valid id, it is sospeso for
		// a sospensione covering today, then proroga for a proroga covering today, then
		// in.definizione when there is no data_presa_carico_skso, then the RSA or attiva key while
		// the plan has not ended, else scaduto.piano. Without a valid id it is nuovo. Example: a
		// scheda past its data_fine but with a current proroga is proroga.
		String punto = ver + "verificaStatoSchede ";			
		String prDataChiusura = ISASUtil.getValoreStringa(dbrRmsksoRead, "pr_data_chiusura");
		String query = "";
		if (ManagerDate.validaData(prDataChiusura)) {
			dbrRmSkso.put("so_stato_scheda", "msg.so.stato.concluso");
		} else if (ISASUtil.valida(idSkso)) {
			query = recuperaQuerySospensione(nCartella, idSkso);
			LOG.trace(punto + " query>>" + query);		
			ISASRecord dbrSospensione = dbc.readRecord(query);
			if (dbrSospensione != null) {
				dbrRmSkso.put("so_stato_scheda", "msg.so.stato.sospeso");
			} else {
				query = recuperaQueryProroghe(nCartella, idSkso);
				LOG.trace(punto + " query>>" + query);
				ISASRecord dbrProroghe = dbc.readRecord(query);
				if (dbrProroghe != null) {
					dbrRmSkso.put("so_stato_scheda", "msg.so.stato.proroga");
				} else{
					//Se non è stata ancora presa in carico è in definizione,
					//altrimenti si verifica se la data fine del piano è superata
					boolean pianoScaduto = scadutoPiano(dbrRmsksoRead);
					String dataPresaCaricoSkso = ISASUtil.getValoreStringa(dbrRmsksoRead, "data_presa_carico_skso");
					if (!ManagerDate.validaData(dataPresaCaricoSkso)) {
						dbrRmSkso.put("so_stato_scheda", "msg.so.stato.in.definizione");						
					} else if(!pianoScaduto){ 
						String stato = verificaStatoSchedaRsa(dbc, dbrRmSkso);
						dbrRmSkso.put("so_stato_scheda", stato);
					} else {
						dbrRmSkso.put("so_stato_scheda", "msg.so.stato.scaduto.piano");
					}
				}
			}
		} else {
			dbrRmSkso.put("so_stato_scheda", "msg.so.stato.nuovo");
		}		
	}

	protected boolean scadutoPiano(ISASRecord dbrRmSkso) {
		// True only when both dates are valid and today is strictly after data_fine. On the
		// data_fine day itself the plan is not yet expired, and a data_fine that is not a valid
		// date never counts as expired.
		boolean scaduta = false;
		String punto = ver + "scadutoPiano ";
		String dtFine = ISASUtil.getValoreStringa(dbrRmSkso, "data_fine");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Formatting today as yyyy-MM-dd drops the time of day, so the comparison is by calendar
		// date.
		String dtAttuale = sdf.format(new Date());
		if (ManagerDate.validaData(dtFine)&& ManagerDate.validaData(dtAttuale)){
			java.sql.Date daData = (java.sql.Date) ManagerDate.getDate(dtAttuale);
			java.sql.Date aData = (java.sql.Date) ManagerDate.getDate(dtFine);
			if (daData.after(aData))
				scaduta = true;
		}
		LOG.trace(punto + " Data non valida>" + scaduta + "<");
		return scaduta;
	}
	
	public String recuperaQueryProroghe(String nCartella, String idSkso) {
		// SQL for the proroga in force on the database's current date: started on or before
		// sysdate, and either with no end or ending on or after it.
		String query = "select * from rm_skso_proroghe where n_cartella = " + valoreNumericoSql(nCartella) +  " and id_skso = " + valoreNumericoSql(idSkso)
				+ " and dt_proroga_inizio  <= sysdate and (dt_proroga_fine >= sysdate or dt_proroga_fine is null) ";
		return query;
	}

	public String recuperaQuerySospensione(String nCartella, String idSkso) {
		// Same shape as recuperaQueryProroghe but over rm_skso_sospensioni; a row found means the
		// scheda is suspended now.
		String query = "select * from rm_skso_sospensioni where n_cartella = " + valoreNumericoSql(nCartella) +  " and id_skso = " + valoreNumericoSql(idSkso)
		+ " and dt_sospensione_inizio  <= sysdate and (dt_sospensione_fine >= sysdate or dt_sospensione_fine is null) ";
		return query;
	}

	private void verificaEsistenzaSchedeConcluse(ISASConnection dbc, String nCartella, ISASRecord dbrRmSkso) 
	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// count(*) always returns one row, so num_scheda_conc is set even when no scheda is
		// closed; the whole step is skipped when nCartella is not valid.
		if (ISASUtil.valida(nCartella)) {
			//conto quante schede concluse ci sono
			nCartella = valoreNumericoSql(nCartella);
			String query = " select count(*) numero from rm_skso where n_cartella = " + nCartella 
			+ " and  pr_data_chiusura IS NOT NULL ";
			ISASRecord dbrRmSksoSto = dbc.readRecord(query);
			dbrRmSkso.put("num_scheda_conc", ISASUtil.getValoreStringa(dbrRmSksoSto, "numero"));
		}		
	}

    //Carico i dati sulla sospensione alla so
	private void recuperaDatiSospenzioni(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbrRmSkso) 
	throws ISASMisuseException, ISASPermissionDeniedException,DBMisuseException, DBSQLException {
		String punto = ver + "recuperaDatiSospenzioni ";				
		// Both keys are converted together only when both are valid; the second test repeats the
		// check on the converted values and guards the query.
		if (ISASUtil.valida(nCartella) && ISASUtil.valida(idSkso)) {
			nCartella = valoreNumericoSql(nCartella);
			idSkso = valoreNumericoSql(idSkso);
		}
        if (ISASUtil.valida(nCartella) && ISASUtil.valida(idSkso)) {
			String query = " SELECT * FROM rm_skso_sospensioni " + 
		    			   " WHERE  n_cartella = " + nCartella + 
		    			   " and id_skso = " + idSkso + 
		    			   " and dt_sospensione_inizio <= SYSDATE and " +
		    			   " (dt_sospensione_fine >= SYSDATE "
		    			   + " OR dt_sospensione_fine IS NULL) ";
			LOG.trace(punto + " query>" + query);
			ISASRecord dbrSospensione = dbc.readRecord(query);
			// dt_so_inz and dt_so_fn are set only while a sospensione is in force, using the same
			// date filter as recuperaQuerySospensione.
			if (dbrSospensione != null) {
				dbrRmSkso.put("dt_so_inz", ISASUtil.getValoreStringa(dbrSospensione, "dt_sospensione_inizio"));
				dbrRmSkso.put("dt_so_fn", ISASUtil.getValoreStringa(dbrSospensione, "dt_sospensione_fine"));				
			}			
		}		
	}

    //Carico i dati sulla proroga alla so
	private void recuperaDatiUltimaProroghe(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbrRmSkso) 
	throws ISASMisuseException, ISASPermissionDeniedException,DBMisuseException, DBSQLException {
        if (ISASUtil.valida(nCartella) && ISASUtil.valida(idSkso)) {
        	// The latest proroga date comes from RMSkSOSKSoProrogheBaseEJB.getMaxDataProroga, and
        	// dt_ult_proroga is set only when that value is a valid date.
        	RMSkSOSKSoProrogheBaseEJB rmSkSOSKSoProrogheEJB = new RMSkSOSKSoProrogheBaseEJB();
        	String dtMaxProroga = rmSkSOSKSoProrogheEJB.getMaxDataProroga(dbc,nCartella,idSkso);
			if (ManagerDate.validaData(dtMaxProroga)) {
				dbrRmSkso.put("dt_ult_proroga", dtMaxProroga);
			}			
		}
	}
	
    public ISASRecord queryKeySkSoAllDatiCorrente(ISASConnection dbc, String nCartella, String idSkso) 
    throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		// Public entry to the combined rm_skso and rm_skso_mmg read; it returns null without
		// querying when idSkso is not valid.
		ISASRecord dbr = null;
		if (ISASUtil.valida(idSkso)) {
			dbr = selectSkSoAllDatiCorrente(dbc, nCartella, idSkso);
		}	
		return dbr;
    }

	private ISASRecord selectSkSoAllDatiCorrente(ISASConnection dbc,String nCartella, String idSkso) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// Reads p.* and g.* through an inner join, so a scheda lacking its rm_skso_mmg row yields
		// null. Both callers in this class pass only a valid idSkso, so the first branch is the
		// one taken.
		String punto = ver + "selectSkSoCorrente ";
		String query;
		nCartella = valoreNumericoSql(nCartella);
		if (ISASUtil.valida(idSkso)) {
			idSkso = valoreNumericoSql(idSkso);
			query = "SELECT p.*, g.* FROM rm_skso p, rm_skso_mmg g WHERE p.n_cartella = g.n_cartella and p.id_skso = g.id_skso  and p.n_cartella = " + nCartella + " and p.id_skso = " + idSkso + "";
		} else {
			query = "SELECT p.*, g.* FROM rm_skso p, rm_skso_mmg g WHERE p.n_cartella = g.n_cartella and p.id_skso = g.id_skso  and p.n_cartella = " + nCartella + " and p.id_skso = " + idSkso +
			" AND p.pr_data_chiusura IS NULL";
		}
		LOG.trace(punto + " query>>" + query + "]");
		ISASRecord dbr = dbc.readRecord(query);
		LOG.debug(punto + " dati recuperati>>" + ((dbr != null) ? "" + dbr.getHashtable() : " no dati "));
		return dbr;

	}
	
	public Vector<ISASRecord> recuperaObiettiviPai(ISASConnection dbc, String nCartella, String idSkso) 
	throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
		// Returns the PAI objectives of the scheda ordered by livello and then obiettivo, or an
		// empty Vector when the cursor has no rows. Here n_cartella is compared as quoted text,
		// unlike the numeric form used by the other queries.
		String punto = ver + "recuperaObiettiviPai ";
		Vector<ISASRecord> vdbg = new Vector<ISASRecord>();
		ISASCursor dbgriglia = null;
		String selg = " Select * FROM obiettivi_pai i "
				+ "WHERE i.N_CARTELLA ='" + valoreTestoSql(nCartella) + "' and "
				+ "i.id_Skso= " + valoreNumericoSql(idSkso)
				+ " ORDER BY i.livello, i.obiettivo ";
		dbgriglia = dbc.startCursor(selg);
		if (dbgriglia != null && dbgriglia.getDimension()>0) {
			vdbg.addAll(dbgriglia.getAllRecord());
			dbgriglia.close();	
		}
		close_dbcur_nothrow(punto, dbgriglia);
		return vdbg;	
	}
	
	//recupero le prestazioni collegate a questa domanda stessa
	public Vector<ISASRecord> recuperaPrestazioniPai(ISASConnection dbc, String nCartella, String idSkso, String tipoCura) 
	throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException, Exception {
		// Collects the pai rows of the scheda joined to prestaz for the given tipoCura, ordered by
		// prest_cod, and decorates each row. The professional figure comes from the conf row of
		// process SINS whose key starts with TIPDEF, excluding TIPDEF05, and whose conf_txt equals
		// the row's prest_tipo. One conf query runs per row, plus two operatori lookups per row
		// that has an operator.
		String punto = ver + "recuperaPrestazioniPai ";
		Vector<ISASRecord> vdbg = new Vector<ISASRecord>();
		ISASCursor dbgriglia = null;
		String selg = "Select i.*,p.prest_des, p.prest_tipo FROM  pai i,prestaz p "
			+ "WHERE i.N_CARTELLA ='" + valoreTestoSql(nCartella) + "' and "
			+ "i.id_Skso= " + valoreNumericoSql(idSkso) + " and "
			+ "i.prest_cod = p.prest_cod " +
			" AND tipoCura = " + valoreNumericoSql(tipoCura) +
		    " ORDER BY i.prest_cod ";
		dbgriglia = dbc.startCursor(selg);
		if (dbgriglia != null && dbgriglia.getDimension()>0) {
			ISASRecord tipDef = null;
			while (dbgriglia.next()) {
				ISASRecord dbr_rich = dbgriglia.getRecord();
				String myselectconf = "Select conf_key  from conf where conf_kproc ='SINS' and conf_key <> 'TIPDEF05' and conf_key like 'TIPDEF%' " +
				" and conf_txt ='" + dbr_rich.get("prest_tipo") + "'";	
				tipDef = dbc.readRecord(myselectconf);
				// If no conf row matches prest_tipo, the row is kept without the professional
				// figure.
				if (tipDef != null) {
					// substring(6) drops the six-character TIPDEF prefix, so a conf_key of
					// TIPDEF02 gives cod_fig_prof 02, which is then decoded into
					// figura_profesionale.
					String cod_fig_prof = tipDef.get("conf_key").toString().substring(6);
					dbr_rich.put("cod_fig_prof",cod_fig_prof);
					dbr_rich.put("figura_profesionale", ManagerOperatore.decodificaTipoOperatore(dbc, cod_fig_prof, null));
				}
				// The operator description joins two separate operatori lookups, cognome and then
				// nome, with a space between them.
				if (dbr_rich.get("pai_cod_operatore") != null){
					String desc_operatore = this.decodificaGenerica("operatori","codice", dbr_rich.get("pai_cod_operatore"), "cognome",dbc ) + " " + 
					this.decodificaGenerica("operatori","codice", dbr_rich.get("pai_cod_operatore"), "nome",dbc );
					dbr_rich.put("cod_operatore_descr",desc_operatore);
				}
				vdbg.add(dbr_rich);
			}
			dbgriglia.close();	
		}
		close_dbcur_nothrow(punto, dbgriglia);
		return vdbg;		
	}
	
	private String recuperaDescrizioneMedico(ISASConnection dbc, ISASRecord dbr) {
		// Looks up the doctor by mecodi and sets medico_desc to mecogn, a space and menome, along
		// with metel_amb and metel_cell. Nothing is set when cod_med is not valid, and a query
		// error is logged without the exception. Callers in this class ignore the returned text
		// and rely on medico_desc in the record.
		String punto = ver + "recuperaDescrizioneMedico ";
		String descrizioneMedico = "";
		String codMed = ISASUtil.getValoreStringa(dbr, "cod_med");
		if (ISASUtil.valida(codMed)) {
			String query = " select * from medici where mecodi = '" + valoreTestoSql(codMed) + "' ";
			LOG.trace(punto + " query>>" + query);
			try {
				ISASRecord dbrMedici = dbc.readRecord(query);
				descrizioneMedico = ISASUtil.getValoreStringa(dbrMedici, "mecogn");
				descrizioneMedico = descrizioneMedico + " " + ISASUtil.getValoreStringa(dbrMedici, "menome");
				dbr.put("medico_desc", descrizioneMedico);
				dbr.put("metel_amb", ISASUtil.getValoreStringa(dbrMedici, "metel_amb"));
				dbr.put("metel_cell", ISASUtil.getValoreStringa(dbrMedici, "metel_cell"));
			} catch (Exception e) {
				LOG.error(punto + " Errore ");
			}
		}
		return descrizioneMedico;

	}
	

	private ISASRecord recuperaPua(ISASConnection dbc, String nCartella, String idScheda) {
		// Reads the ass_anagrafica row whose progressivo is the given request id; read errors are
		// logged and give null.
		String punto = ver + "recuperaPua ";
		idScheda = valoreNumericoSql(idScheda);
		nCartella = valoreNumericoSql(nCartella);
		String query = "SELECT presa_carico, presa_carico_data," +
					   "int_assistenziale, stato_civile, badante, num_fam, richiedente, titolo_studio FROM ass_anagrafica " +
					   " WHERE progressivo = " + idScheda + 
					   " and n_cartella = " + nCartella;
		LOG.debug(punto + " query>>" + query);
		ISASRecord dbrPua = null;
		try {
			dbrPua = dbc.readRecord(query);
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati da dbrPua ", e);
		}
		return dbrPua;
	}	

	private ISASRecord recuperaPHT2_GENERALE(ISASConnection dbc, String nCartella, String idScheda) {
		// Reads the whole pht2_generale form by n_cartella and id_scheda; read errors are logged
		// and give null, which callers treat as no form.
		String punto = ver + "recuperaPHT2_GENERALE ";
		String query = "select * from pht2_generale where n_cartella = " + valoreNumericoSql(nCartella) + " and id_scheda = " + valoreNumericoSql(idScheda);
		LOG.debug(punto + " query>>" + query);
		ISASRecord dbrPht2Generale = null;
		try {
			dbrPht2Generale = dbc.readRecord(query);
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati da pht2_generale ", e);
		}
		return dbrPht2Generale;
	}

	private ISASRecord recuperaPHT2_MEDICO(ISASConnection dbc, String nCartella, String idScheda) {
		// Same lookup on pht2_medico; selectSkValCorrente takes diagnostiche, terapie and tao from
		// it.
		String punto = ver + "recuperaPHT2_MEDICO ";
		String query = "select * from pht2_medico where n_cartella = " + valoreNumericoSql(nCartella) + " and id_scheda = " + valoreNumericoSql(idScheda);
		LOG.debug(punto + " query>>" + query);
		ISASRecord dbrPht2Medico = null;
		try {
			dbrPht2Medico = dbc.readRecord(query);
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati da pht2_medico ", e);
		}
		return dbrPht2Medico;
	}

	private ISASRecord recuperaPHT2_CAREGIVER(ISASConnection dbc, String nCartella, String idScheda) {
		// Reads only the caregiver columns of the same pht2_generale row that
		// recuperaPHT2_GENERALE loads.
		String punto = ver + "recuperaPHT2_CAREGIVER ";
		String query = "select nome_cg, cognome_cg, telefono_cg from pht2_generale where n_cartella = " + valoreNumericoSql(nCartella) + " and id_scheda = " + valoreNumericoSql(idScheda);
		LOG.debug(punto + " query>>" + query);
		ISASRecord dbrPht2CareGiver = null;
		try {
			dbrPht2CareGiver = dbc.readRecord(query);
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recuperare i dati da pht2_generale ", e);
		}
		return dbrPht2CareGiver;

	}
	
	private void recuperaInfoAnagrafica(ISASConnection dbc, String nCartella, ISASRecord dbr) {
		// Copies every anagrafica field into dbr, overwriting keys of the same name, and then
		// reads diagnoses on the anagrafica record. Of what leggiPatologie adds, only
		// diagn_associate reaches dbr, because the copy was made before it ran. All errors are
		// printed and logged, leaving dbr as filled so far.
		String punto = ver + "recuperaInfoAnagrafica ";
		Hashtable dati = new Hashtable();
		dati.put("n_cartella", nCartella);
		try {
			ISASRecord dbrAnagrafica = recuperaInfoAnagrafica(dbc, dbr, nCartella);
			copiaDati(dbr, dbrAnagrafica);
			leggiPatologie(dbc, dbrAnagrafica);
			if (dbrAnagrafica != null && dbrAnagrafica.get(CTS_DIAGNOSI_ASSOCIATE) != null){
				dbr.put(CTS_DIAGNOSI_ASSOCIATE, dbrAnagrafica.get(CTS_DIAGNOSI_ASSOCIATE));
			}			
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(punto + " Errore nel recuperare i dati ", e);
		}
	}

	private ISASRecord recuperaInfoAnagrafica(ISASConnection dbc, ISASRecord dbr, String nCartella) throws Exception, ISASMisuseException {
		// Gets the anagrafica from ManagerAnagraC and adds only the district description and code
		// to dbr. The code goes under cod_distretto_anagra so it stays apart from the scheda's own
		// cod_distretto. The full anagrafica record is returned to callers that need more.
		ISASRecord dbrAnagrafica = null;
		ManagerAnagraC mac = new ManagerAnagraC();
		dbrAnagrafica = mac.getInfoAnagrafica(dbc, nCartella);
		dbr.put("cod_distretto_desc", ISASUtil.getValoreStringa(dbrAnagrafica, "cod_distretto_desc"));
		dbr.put("cod_distretto_anagra", ISASUtil.getValoreStringa(dbrAnagrafica, "cod_distretto"));
		return dbrAnagrafica;
	}

	private void decodificaStatoPrimaVisita(ISASRecord dbr) throws ISASMisuseException {
		// Only vista_da_so 3 produces a description, the text ANNULLATA padded with spaces. Values
		// 1, 2 and any other value leave vista_da_so_descr empty, though 1 and 2 are traced; the
		// key is always set.
		String punto = ver + "decodificaStatoPrimaVisita ";
		LOG.trace(punto + " decodifico stato operatore prima visita ");
		String vistaDaSoDescr = "";
		String vistaDaSo = ISASUtil.getValoreStringa(dbr, "vista_da_so");
		if (ISASUtil.valida(vistaDaSo)) {
			if (vistaDaSo.equals("1")) {
				LOG.trace(punto + "Commentata: PRESA IN CARICO ");
			} else if (vistaDaSo.equals("2")) {
				LOG.trace(punto + "Commentata: VISTA IN SO ");
			} else if (vistaDaSo.equals("3")) {
				vistaDaSoDescr = " ANNULLATA ";
			}
		}
		dbr.put("vista_da_so_descr", vistaDaSoDescr);
	}

	private void leggiPatologie(ISASConnection dbc, ISASRecord dbr) throws Exception {
		// When skm_data_apertura is not a valid date it takes pr_data_puac, so the record holds an
		// opening date when SkMedBaseEJB.leggiDiagnosi runs on it.
		String punto = ver + "leggiPatologie ";
		LOG.debug(punto + " inizio con dati>>" + ((dbr != null) ? "" + dbr.getHashtable() : "no dati "));

		String dtSkmDataApertura = ISASUtil.getValoreStringa(dbr, "skm_data_apertura");
		if (!ManagerDate.validaData(dtSkmDataApertura)) {
			dbr.put("skm_data_apertura", ISASUtil.getValoreStringa(dbr, "pr_data_puac"));
		}
		SkMedBaseEJB skMedEJB = new SkMedBaseEJB();
		skMedEJB.leggiDiagnosi(dbc, dbr);
	}

	private void putInfoFromCartellaIntoDbr(ISASConnection dbc, ISASRecord dbr, String nCartella) throws Exception {

		// Adds the cartella's data_apertura and data_chiusura as data_apertura_cartella and
		// data_chiusura_cartella, each only when not null, then the anagrafica district fields.
		// Without a cartella row, only the district fields are added.
		java.sql.Date dateDataApertura = null;
		java.sql.Date dateDataChiusura = null;
		String mySel = "SELECT data_apertura, data_chiusura FROM cartella WHERE n_cartella = " + valoreNumericoSql(nCartella);
		ISASRecord rec = dbc.readRecord(mySel);
		if (rec != null) {
			if (rec.get("data_apertura") != null) {
				dateDataApertura = (java.sql.Date) rec.get("data_apertura");
				dbr.put("data_apertura_cartella", dateDataApertura);
			}
			if (rec.get("data_chiusura") != null) {
				dateDataChiusura = (java.sql.Date) rec.get("data_chiusura");
				dbr.put("data_chiusura_cartella", dateDataChiusura);
			}
		}
		recuperaInfoAnagrafica(dbc, dbr, nCartella);
	}

	protected void decodificaDati(ISASConnection dbc, ISASRecord dbr) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// Decoding order: doctor, then case manager and first-visit operator, then MMG operator
		// presence, then the last UVI evaluation. The first two steps catch their own errors;
		// failures of the last two propagate to the caller.
		String punto = ver + "decodificaDati ";
		recuperaDescrizioneMedico(dbc, dbr);
		recuperaDatiOperatore(dbc, dbr);
		recuperaSePresenteMMG(dbc, dbr);		
		recuperaInfoUltimaValutazioneUvi(dbc, dbr);
	}

	
	private void recuperaInfoUltimaValutazioneUvi(ISASConnection dbc, ISASRecord dbr)throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
		// Delegates to EsitiValutazioniUviBaseEJB.recuperaUltimaValutazioneUvi, handing it the
		// same record.
		EsitiValutazioniUviBaseEJB esitiValutazioniUviEJB = new EsitiValutazioniUviBaseEJB();  
		esitiValutazioniUviEJB.recuperaUltimaValutazioneUvi(dbc,dbr);
	}

	private void recuperaSePresenteMMG(ISASConnection dbc, ISASRecord dbr) 
	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		// Delegates to RMSkSOOpCoinvoltiBaseEJB.verificaOperatoriPresenti with the same record.
		RMSkSOOpCoinvoltiBaseEJB rmSkSOOpCoinvoltiEJB = new RMSkSOOpCoinvoltiBaseEJB();
		rmSkSOOpCoinvoltiEJB.verificaOperatoriPresenti(dbc,dbr);
	}
	private void recuperaDatiOperatore(ISASConnection dbc, ISASRecord dbr) {
		// Builds cognome-and-nome descriptions for the case manager and the first-visit operator,
		// adding the space only when cognome is valid; for example, an empty cognome with nome X
		// gives X. telefono1 is the case manager's phone. The three keys are set together at the
		// end, so an error in either lookup leaves all three unset.
		String punto = ver + "recuperaDatiOperatore ";
		String codCaseManager = ISASUtil.getValoreStringa(dbr, "cod_case_manager");
		String codOpPrimaVisita = ISASUtil.getValoreStringa(dbr, "pv_cod_operatore");
		String descrCaseManager = "";
		String codOpPrimaVisitaDescr = "";
		String telefono = "";
		try {
			if (ISASUtil.valida(codCaseManager)) {
				ISASRecord dbrOperatori = recuperaOperatore(dbc, codCaseManager);
				descrCaseManager = ISASUtil.getValoreStringa(dbrOperatori, "cognome");
				descrCaseManager = descrCaseManager + (ISASUtil.valida(descrCaseManager)? " ":"") + ISASUtil.getValoreStringa(dbrOperatori, "nome");
				telefono = ISASUtil.getValoreStringa(dbrOperatori, "telefono1");
			}
			if (ISASUtil.valida(codOpPrimaVisita)) {
				ISASRecord dbrOperatore = recuperaOperatore(dbc, codOpPrimaVisita);
				codOpPrimaVisitaDescr = ISASUtil.getValoreStringa(dbrOperatore, "cognome");
				codOpPrimaVisitaDescr = codOpPrimaVisitaDescr + (ISASUtil.valida(codOpPrimaVisitaDescr)? " ":"") + ISASUtil.getValoreStringa(dbrOperatore, "nome");
			}
			dbr.put("cod_case_manager_descr", descrCaseManager);
			dbr.put("telefono1", telefono);
			dbr.put("pv_cod_operatore_descr", codOpPrimaVisitaDescr);
		} catch (Exception e) {
			e.printStackTrace();
			LOG.error(punto + " Errore nel recuperare i dati dell'operatore " + e);
		}
	}

	private ISASRecord recuperaOperatore(ISASConnection dbc, String codCaseManager) throws ISASMisuseException, ISASPermissionDeniedException,DBMisuseException, DBSQLException {
		// Plain lookup in operatori by codice quoted as text; despite the parameter name it serves
		// both the case manager and the first-visit operator.
		String query = "select * from operatori where codice = '" + valoreTestoSql(codCaseManager) + "' ";
		ISASRecord dbrOperatori = dbc.readRecord(query);
		return dbrOperatori;
	}

	public Hashtable recuperaInfoFromRichiesteMMG(ISASConnection dbc, String nCartella, String idRich) throws Exception {
		// Returns the rm_rich_mmg row as a Hashtable that includes diagn_associate. It returns an
		// empty Hashtable when either key is not valid or no row exists. selectSkValCorrente
		// merges the result with putHashtable.
		String punto = ver + "recuperaInfoFromRichiesteMMG ";
		Hashtable datiRecuperati = new Hashtable();
		if (ISASUtil.valida(nCartella) && ISASUtil.valida(idRich)) {
			String query = "select * from rm_rich_mmg where n_cartella = " + valoreNumericoSql(nCartella) + " and id_rich = " + valoreNumericoSql(idRich);
			LOG.debug(punto + " query>>" + query);
			ISASRecord dbrRmRichMMG = dbc.readRecord(query);
			if (dbrRmRichMMG != null) {
				// recuperaPatologie adds diagn_associate to the record before getHashtable is
				// called, so the list is part of the returned table.
				recuperaPatologie(dbc, dbrRmRichMMG);
				datiRecuperati = dbrRmRichMMG.getHashtable();
			}
		}
		LOG.trace(punto + " dati che invio>>" + datiRecuperati);
		return datiRecuperati;
	}

	protected String recuperaQuery(String nCartella, String idSkso){
		// Delegates with an empty closure date of the assisted person.
		return this.recuperaQuery(nCartella, idSkso,"");
	}

	/**
	 * Normalizes a numeric key for SQL by trimming it and parsing it with BigDecimal: " 0012 "
	 * gives 12 and 1E+3 gives 1000, while non-numeric text throws NumberFormatException. A null
	 * value gives the literal null, and an SQL comparison = null matches no row.
	 */
	private static String valoreNumericoSql(Object valore) {
		if (valore == null) {
			return "null";
		}
		return new BigDecimal(valore.toString().trim()).toPlainString();
	}

	/**
	 * Doubles each single quote so the value can sit inside a quoted SQL literal; for example a'b
	 * becomes a''b. A null value becomes the four letters null.
	 */
	private static String valoreTestoSql(Object valore) {
		return String.valueOf(valore).replace("'", "''");
	}

	private void recuperaPatologie(ISASConnection dbc, ISASRecord dbrRmRichMMG) throws Exception {
		// Asks SkMedBaseEJB.decodificaDiagn whether the request has diagnoses and, if so, has
		// costruisci5Rec fill a Vector from it. diagn_associate is always set, to an empty Vector
		// when there are none.
		String punto = ver + "recuperaPatologie ";
		SkMedBaseEJB skMedEJB = new SkMedBaseEJB();
		boolean esistonoDiagnosi = skMedEJB.decodificaDiagn(dbc, dbrRmRichMMG);
		Vector vdbr = new Vector();
		if (esistonoDiagnosi) {
			dbrRmRichMMG.put("data_diag", (java.sql.Date) dbrRmRichMMG.get("data_diag"));
			skMedEJB.costruisci5Rec(dbc, dbrRmRichMMG, vdbr, "0");
		} else {
			LOG.trace(punto + "Non esistono diagnosi ");
		}
		LOG.trace(punto + " Elementi recuperati>>" + ((vdbr != null) ? "" + vdbr.size() : " no dati "));
		dbrRmRichMMG.put("diagn_associate", vdbr);
	}

	protected void recuperaSkSoMMG(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbr) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// Copies every column of the rm_skso_mmg row into dbr, overwriting values under the same
		// name; with no row dbr is left unchanged.
		String punto = ver + "recuperaSkSoMMG ";
		String query = "select * from rm_skso_mmg where n_cartella = " + valoreNumericoSql(nCartella) + "  and id_skso = " + valoreNumericoSql(idSkso);
		LOG.trace(punto + " query>>" + query + "<");
		ISASRecord dbrSkSoMMG = dbc.readRecord(query);
		if (dbrSkSoMMG != null) {
			LOG.trace(punto + " dati recuperati>>" + dbrSkSoMMG.getHashtable() + "<");
			copiaDati(dbr, dbrSkSoMMG);
		}
		LOG.trace(punto + " dati recuperati>>" + dbr.getHashtable() + "<");
	}

	private void copiaDati(ISASRecord destinazione, ISASRecord sorgente) throws ISASMisuseException {
		// Key-by-key copy from sorgente into destinazione: keys already in destinazione but absent
		// from sorgente are kept, and a null sorgente copies nothing.
		String punto = ver + "copiaDati ";
		if (sorgente != null) {
			Enumeration d = sorgente.getHashtable().keys();
			LOG.trace(punto + " dati da copiare>>>" + ((sorgente != null) ? "" + sorgente.getHashtable() : " no dati "));
			while (d.hasMoreElements()) {
				String key = (String) d.nextElement();
				destinazione.put(key, sorgente.get(key));
			}
		}
		LOG.trace(punto + " record>>>" + ((destinazione != null) ? "" + destinazione.getHashtable() : " no dati "));
	}

	private ISASRecord aggiornaVistaDaSO(ISASConnection dbc, ISASRecord dbr, String nCartella, String idSkso) throws Exception {
		// Only when pv_dt_visita is a valid date does it set vista_da_so to 2 through
		// aggiornaVistaDaSo; the rm_skso row read back then replaces the caller's record.
		// Otherwise dbr is returned as given. The operator update of RMSkSOOpCoinvoltiBaseEJB runs
		// in both cases.
		String punto = ver + "aggiornaVistaDaSO ";
		LOG.trace(punto + " aggiorno che è stata vista dalla SO ");
		String dtPvVisita = ISASUtil.getValoreStringa(dbr, "pv_dt_visita");
		RMSkSOOpCoinvoltiBaseEJB rmSkSOOpCoinvoltiEJB = new RMSkSOOpCoinvoltiBaseEJB();
		if (dbr != null && ManagerDate.validaData(dtPvVisita)) {
			dbr = aggiornaVistaDaSo(dbc, nCartella, idSkso, "2");
			LOG.trace(punto + " dati che aggiorno>>" + ((dbr != null) ? "" + dbr.getHashtable() : "no dati "));
			dbc.writeRecord(dbr);
			String query = "select * from rm_skso where n_cartella = " + valoreNumericoSql(nCartella) + " and id_skso = " + valoreNumericoSql(idSkso);
			LOG.trace(punto + " query>>" + query);
			dbr = dbc.readRecord(query);
			dbr = dbc.readRecord(query);
		}
		rmSkSOOpCoinvoltiEJB.aggiornaOpCoinvoltiVistaSO(dbc, nCartella, idSkso);
		return dbr;
	}

	public ISASRecord aggiornaVistaDaSo(ISASConnection dbc, String nCartella, String idSkso, String vistaDaSo) throws ISASException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException, DBRecordChangedException {
		// Reads the scheda, sets vista_da_so, writes it and reads it again, so the caller gets the
		// row as stored. When the scheda does not exist it returns null and writes nothing.
		String punto = ver + "aggiornaVistaDaSo ";
		LOG.trace(punto + " inizio con dati ");
		String query = "select * from rm_skso where n_cartella = " + valoreNumericoSql(nCartella) + " and id_skso = " + valoreNumericoSql(idSkso);
		LOG.trace(punto + " query>>" + query);
		ISASRecord dbrRmSkso = dbc.readRecord(query);
		if (dbrRmSkso != null) {
			dbrRmSkso.put("vista_da_so", vistaDaSo);
			dbc.writeRecord(dbrRmSkso);
			dbrRmSkso = dbc.readRecord(query);
		}
		return dbrRmSkso;
	}

	protected String recuperaQuery(String nCartella, String idSkso, String dtAssistitoChiusura) {
		// Chooses the rm_skso query. With a valid idSkso it reads that exact scheda. Otherwise,
		// when dtAssistitoChiusura is a valid date, it reads the scheda with the highest id_skso
		// of the cartella, closed or not. Otherwise it reads the scheda with no pr_data_chiusura.
		// Example: with ids 3 and 4 both closed and a valid date, id 4 is read; without the date
		// no row comes back.
		String query;
		if (ISASUtil.valida(idSkso)) {
			query = "SELECT p.* FROM rm_skso p WHERE p.n_cartella = " + valoreNumericoSql(nCartella) + " and id_skso = " + valoreNumericoSql(idSkso) + "";
		} else {
			if (ManagerDate.validaData(dtAssistitoChiusura)) {
				query = "SELECT P.* FROM RM_SKSO P "
						+ "WHERE P.N_CARTELLA = " + valoreNumericoSql(nCartella) + " "
						+ "AND P.ID_SKSO IN (SELECT MAX(X.ID_SKSO) FROM RM_SKSO X WHERE X.N_CARTELLA = P.N_CARTELLA ) ";
			} else {
				query = "SELECT p.* FROM rm_skso p WHERE p.n_cartella = " + valoreNumericoSql(nCartella) + " AND p.pr_data_chiusura IS NULL";
			}
 		}
		return query;
	}
	
	public boolean modificaStatoPht2Generale(myLogin myLogin, Hashtable<String,String> dati){
		// Returns true only when the pht2_generale row was found and written; login, read or write
		// errors are logged and give false.
		String punto = ver + "modificaStatoPht2Generale ";
		LOG.debug(punto + " inizio con dati>" + dati);
		ISASConnection dbc = null;
		boolean archiviazioneOk = false;
		try{
			dbc = super.logIn(myLogin);
			archiviazioneOk = modificatoStatoPht2Generale(dbc,dati);
		}catch (Exception e){
			LOG.error(punto + " Errore nel recuperare i dati: " + e);
		}finally{
			logout_nothrow(punto, dbc);
		}
		LOG.debug(punto + " scheda con dati:" + dati + " archiviata correttamente>" + archiviazioneOk );
		return archiviazioneOk;
	}
	
	private boolean  modificatoStatoPht2Generale(ISASConnection dbc,Hashtable<String,String> dati) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBRecordChangedException, DBSQLException {
		// Locates pht2_generale by n_cartella and id_richiesta, sets stato_scheda to the given
		// value and writes the record back; a missing form returns false without writing.
		boolean archiviazioneOk = false;
		String punto = ver + "modificatoStatoPht2Generale ";
		String nCartella = ISASUtil.getValoreStringa(dati,"n_cartella");
		String richiesta =  ISASUtil.getValoreStringa(dati,"id_richiesta");
		String statoSchedaPht = ISASUtil.getValoreStringa(dati,"stato_scheda");
		ISASRecord dbrPHT2_GENERALE = recuperaPHT2_GENERALE(dbc, nCartella, richiesta);
		if (dbrPHT2_GENERALE != null) {
			dbrPHT2_GENERALE.put("stato_scheda", statoSchedaPht);
			dbc.writeRecord(dbrPHT2_GENERALE);
			LOG.debug(punto + " Dati che aggiorno statoSchedaPht>" + statoSchedaPht + "<\n>" + dbrPHT2_GENERALE.getHashtable());
			archiviazioneOk = true;
		} else {
			LOG.debug(punto + " non e' stato possibile recuperare la scheda del pht2: " + nCartella + " idRichiesta: " + richiesta);
		}
		return archiviazioneOk;
	}

	/**
	 * metodo che indica se il piano PAI della scheda e' congelato
	 */
	public Boolean isCongelatoPAI(myLogin mylogin, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException, CariException {
	 	// True only when the scheda exists with ispianocongelato equal to S. False when either key
	 	// is not valid or no such row exists. Errors are rethrown through newEjbException.
	 	String punto = ver + "isCongelatoPAI ";
	 	LOG.info(punto + " inizio con dati>>" + ((h != null) ? "" + h : "no dati "));
	 	ISASConnection dbc = null;
	 	boolean ret = false;
	 	try {
	 		 dbc = super.logIn(mylogin);
	 	 	 String n_cartella = ISASUtil.getValoreStringa(h,"n_cartella");
	 	 	 String id_skso = ISASUtil.getValoreStringa(h,"id_skso");
	 		 if (ISASUtil.valida(id_skso) && ISASUtil.valida(n_cartella)) {
	 			 id_skso = valoreNumericoSql(id_skso);
	 			 n_cartella = valoreNumericoSql(n_cartella);
	 			 String sql = "SELECT p.ispianocongelato FROM rm_skso p WHERE p.id_skso = " + id_skso + 
				 " and p.n_cartella = " + n_cartella +
	 			 " AND ispianocongelato='S' ";
				 ISASRecord dbr_lett = dbc.readRecord(sql);
				 if (dbr_lett != null)
				 ret = true;
			 }
			 // chiudo la connessione
			 dbc.close();
			 super.close(dbc);
		} catch (Exception e) {
			 throw newEjbException("Errore eseguendo "+punto+": "+e.getMessage(), e);
		} finally {
			 logout_nothrow(punto, dbc);
		}
		return new Boolean(ret);
	}	
	
	private void decodificaDistretto(ISASConnection dbc, ISASRecord dbrRmSksoMmg) {
		// Sets cod_distretto_descr from the distretti table through ISASUtil.getDecode on
		// cod_distretto; an error is logged and leaves the key unset.
		String nomeMetodo = "decodificaDistretto";
		try {
	        String descDistretto = "";
			String codDistretto = ISASUtil.getValoreStringa(dbrRmSksoMmg, "cod_distretto");
			descDistretto = ISASUtil.getDecode(dbc, "distretti", "cod_distr", codDistretto, "des_distr");
			dbrRmSksoMmg.put("cod_distretto_descr", descDistretto);
			
		} catch (Exception e) {
			LOG.error(nomeMetodo + " Errore nel recuperare la decodifica del distretto ");
		}		
	}
	
	private void decodificaPresidio(ISASConnection dbc, ISASRecord dbrRmSksoMmg) {
		// Looks up the presidio by codpres, restricted to presidi whose codreg and codazsan equal
		// the SINS conf values codice_regione and codice_usl. cod_presidio_descr gets despres, or
		// an empty string when there is no row or no despres. Errors are logged and leave the key
		// unset.
		String nomeMetodo = "decodificaPresidio";
		try {
	        String descPres = "";
			String cod_presidio = valoreTestoSql(ISASUtil.getValoreStringa(dbrRmSksoMmg, "cod_presidio"));
			String sel = "SELECT p.* FROM presidi p WHERE p.codpres = '" + cod_presidio + "'" + " AND EXISTS (SELECT k1.* FROM conf k1" + " WHERE p.codreg = k1.conf_txt" + " AND k1.conf_kproc = 'SINS'" + " AND k1.conf_key = 'codice_regione')" + " AND EXISTS (SELECT k2.* FROM conf k2"
					+ " WHERE p.codazsan = k2.conf_txt" + " AND k2.conf_kproc = 'SINS'" + " AND k2.conf_key = 'codice_usl')";
			ISASRecord rec = dbc.readRecord(sel);
			if (rec != null && rec.get("despres") != null) {
				descPres = (String) rec.get("despres");
			}
			dbrRmSksoMmg.put("cod_presidio_descr", descPres);
			
		} catch (Exception e) {
			LOG.error(nomeMetodo + " Errore nel recuperare la decodifica del presidio ");
		}
	}	
}
