/*
 * Reads and maintains operator records in the operatori table together with their per-year rows in
 * operdett and their structure rows in operatori_strutture. Each public method opens a connection
 * with the inherited logIn, builds SQL text by concatenation with single quotes doubled by
 * duplicateChar, reads or writes ISASRecord objects and closes the connection before returning.
 * Single-record reads are enriched by AggiornaDecodifiche, which adds description fields looked up
 * from code tables; presidio lookups also use the region and USL codes read from conf. Writes
 * through insert, update and delete share one transaction per call, and update runs deleteAll
 * before insertAll. insert_clone, disattivaOperatore and riattivaOperatore pair an operatori read
 * or insert with an ISASUtility call and commit only after that call returns.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.isas2.ISASUtility;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OperatoriEJB extends GenericConnectionEJB
{
	/**
	 * Prefix for log messages; each method appends its own name, giving for example
	 * "13-OperatoriEJB.queryKey ".
	 */
	private static final String MIONOME = "13-" + OperatoriEJB.class.getSimpleName() + ".";
	/**
	 * Input key under which the hashtable overload of recuperaIntTipoOperatore expects the
	 * operator type code.
	 */
	public static final String CTS_TIPO_OPERATORE = "operatore_tipo";

	/**
	 * Reads one operator through the filters built by getQueryOperatore and, when a row is found,
	 * adds int_tipo_prest, the decoded descriptions, the operdett rows under "tabella" and the
	 * decoded structure rows under "tabella_operatori_strutture". Returns null when no operator
	 * matches. Any failure is rethrown as an SQLException that carries the cause.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException
	{
		String punto = MIONOME + "queryKey ";

		stampa(punto + "\n Inizio con dati>" + h + "<\n");

		// Set only after the normal close, so the finally block closes the connection only on the
		// failure path and does not close it twice.
		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);

			String myselect = getQueryOperatore(dbc, h);

			ISASRecord dbr = dbc.readRecord(myselect);

			if (dbr != null)
			{
				// The record's own tipo column, not the input map, drives the conf lookup under
				// key TIPDEF plus tipo.
				String tipo = (String) dbr.get("tipo");
				String intTipoPrest = recuperaIntTipoOperatore(dbc, tipo);
				if (ISASUtil.valida(intTipoPrest))
				{
					dbr.put("int_tipo_prest", intTipoPrest);
				} else
				{
					// A missing conf entry only leaves int_tipo_prest out of the record; the read
					// still succeeds.
					LOG.debug("MANCA NEL CONFIGURATORE IL RECORD CON CHIAVE TIPDEF" + tipo
							+ "CHE MI DEFINISCE IL TIPO PRESTAZIONE");
				}
				dbr = AggiornaDecodifiche(dbr, dbc);
				// The child queries use codice from the input map, so it must be the same code
				// that matched the operator row.
				myselect = "SELECT * FROM operdett WHERE codice='" + duplicateChar((String) h.get("codice"), "'") + "'";
				stampaQuery(punto, myselect);
				ISASCursor dbcur = dbc.startCursor(myselect);
				Vector vdb = dbcur.getAllRecord();
				// The key is put only when rows exist, so callers must treat a missing "tabella"
				// as an empty list.
				if (vdb.size() > 0)
				{
					dbr.put("tabella", vdb);
				}
				// recupero operatori strutture

				myselect = "SELECT * FROM operatori_strutture WHERE cod_operatore='" + duplicateChar((String) h.get("codice"), "'") + "'";
				stampaQuery(punto, myselect);
				dbcur = dbc.startCursor(myselect);
				Vector vdbrOperatoriStrutture = dbcur.getAllRecord();
				if (vdbrOperatoriStrutture.size() > 0)
				{
					// Adds the description fields to each structure record in place before the
					// vector is attached.
					decodificaOperatoriStrutture(dbc, vdbrOperatoriStrutture);
					dbr.put("tabella_operatori_strutture", vdbrOperatoriStrutture);
				}
				// fine recupero operatori strutture
			}
			// Normal path: closes both the ISAS connection and the inherited handle, then marks
			// done so the finally block skips them.
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una queryKey()  ", e);

		} finally
		{
			// Only reached after an exception; a failing close is logged and swallowed so the
			// SQLException thrown above is the one that propagates.
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Looks up conf_txt in conf under process SINS and key TIPDEF followed by the type. For tipo
	 * "03" the key is 'TIPDEF03'. When tipo is not valid per ISASUtil.valida no query runs and ""
	 * is returned; otherwise the result is what ISASUtil.getValoreStringa yields for conf_txt of
	 * the read record.
	 */
	public String recuperaIntTipoOperatore(ISASConnection dbc, String tipo) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException
	{
		String intTipoPrest = "";
		if (ISASUtil.valida(tipo))
		{
			String myselectconf = "Select  conf_txt from conf where conf_kproc ='SINS' and conf_key ='TIPDEF" + duplicateChar(tipo, "'") + "'";
			LOG.debug(myselectconf);
			ISASRecord dbconf = dbc.readRecord(myselectconf);
			intTipoPrest = ISASUtil.getValoreStringa(dbconf, "conf_txt");
		}
		return intTipoPrest;
	}

	/**
	 * Opens its own connection, reads the type from h under CTS_TIPO_OPERATORE and delegates to
	 * the connection overload; logout_nothrow in finally releases the connection on both the
	 * normal and the failure path.
	 */
	public String recuperaIntTipoOperatore(myLogin mylogin, Hashtable<String, String> h) throws SQLException
	{
		String punto = MIONOME + "recuperaTipoOperatore ";

		stampa(punto + "\n Inizio con dati>" + h + "<\n");

		ISASConnection dbc = null;
		String intTipoOperatore = "";
		try
		{
			dbc = super.logIn(mylogin);
			String tipo = ISASUtil.getValoreStringa(h, CTS_TIPO_OPERATORE);
			intTipoOperatore = recuperaIntTipoOperatore(dbc, tipo);
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una queryKey()  ", e);
		} finally
		{
			logout_nothrow(punto, dbc);
		}
		return intTipoOperatore;
	}

	/**
	 * Builds the operator select used by queryKey. The codice condition is set unconditionally;
	 * zona, distretto, figprof and presidio conditions are appended only when their input is
	 * given. Example: codice "A'1" and zona_op "Z1" give roughly "select o.* from operatori o
	 * WHERE codice='A''1' AND cod_zona ='Z1'".
	 */
	private String getQueryOperatore(ISASConnection dbc, Hashtable h)
	{
		String punto = MIONOME + "getQueryOperatore";
		stampa(punto + "\n Inizio con dati>" + h + "<\n");

		String myselect = "select o.* from operatori o";

		String condWhere = "";

		// codice
		String codice = ISASUtil.getValoreStringa(h, "codice");
		condWhere = " codice='" + duplicateChar(codice, "'") + "' ";

		// zona operatore
		String codZona = ISASUtil.getValoreStringa(h, "zona_op");
		// A zone of "TUTTI" in any letter case means no zone filter.
		if (ISASUtil.valida(codZona) && !isTutti(codZona))
		{
			codZona = duplicateChar(codZona, "'");
			condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " cod_zona ='" + codZona + "'";
		}
		// fine zona operatore
		// distretto

		String codDistretto = ISASUtil.getValoreStringa(h, "distretto_op");
		// The district is not a column of operatori, so the branch joins presidi and links it
		// through cod_presidio = p.codpres, restricted to the region and USL codes configured in
		// conf.
		if (ISASUtil.valida(codDistretto) && !isTutti(codDistretto))
		{
			codDistretto = duplicateChar(codDistretto, "'");
			String codRegionale = recuperaCodRegionaleConf(dbc);
			String codUsl = recuperaCodUslConf(dbc);
			String from = " , presidi p ";
			myselect += from;
			condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " TRIM(p.coddistr) = '" + codDistretto + "'";
			condWhere += " AND p.codreg = '" + codRegionale + "' AND p.codazsan = '" + codUsl + "' "
					+ " AND cod_presidio = p.codpres ";
		}

		// fine distretto

		// figura professionale
		String figprof = ISASUtil.getValoreStringa(h, "figprof");
		if (ISASUtil.valida(figprof))
		{
			// figprof is expected as values separated by ',' with inner quotes, for example
			// "01','02", which listaValori escapes so the result reads tipo IN ('01','02').
			condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " tipo IN ('" + listaValori(figprof) + "')";

		}
		// fine figura professionale

		// presidio operatore
		String codPresidio = ISASUtil.getValoreStringa(h, "presidio_op");
		if (ISASUtil.valida(codPresidio) && !isTutti(codPresidio))
		{
			codPresidio = duplicateChar(codPresidio, "'");
			condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " cod_presidio ='" + codPresidio + "'";
		}
		// fine presidio operatore

		// costruzione finale parte where
		condWhere = ISASUtil.valida(condWhere) ? " WHERE " + condWhere : "";
		// The WHERE keyword is prefixed only when some condition exists; a table from the
		// distretto branch was already added to the FROM part before this point.
		myselect += condWhere;
		// fine costruzione finale query
		stampaQuery(punto, myselect);
		return myselect;
	}

	/**
	 * Case-insensitive match against "TUTTI"; every caller checks ISASUtil.valida first, so the
	 * argument reaching here is expected to be a filled string.
	 */
	private boolean isTutti(String codPresidio)
	{
		return codPresidio.equalsIgnoreCase("TUTTI");
	}

	/**
	 * Reads one operator that matches both codice and figprof (stored as tipo), without decodings;
	 * a failure is rethrown as an SQLException without the cause.
	 */
	public ISASRecord queryKeyTipo(myLogin mylogin, Hashtable h) throws SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;

		LOG.debug("queryKeyTipo dati che ricevo>" + h + "<\n");

		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from operatori where codice='" + duplicateChar((String) h.get("codice"), "'") + "' and " + "tipo='"
					+ duplicateChar((String) h.get("figprof"), "'") + "'";

			LOG.debug(" SELECT OPERATORI queryKeyTipo--> " + myselect);
			ISASRecord dbr = dbc.readRecord(myselect);

			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una queryKeyTipo()  ");

		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Reads one operator by codice, adding a tipo or cod_zona condition only when figprof or
	 * zona_op is present in h; a present but empty value still filters on the empty string.
	 */
	public ISASRecord queryKeyFiltri(myLogin mylogin, Hashtable h) throws SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from operatori where codice='" + duplicateChar((String) h.get("codice"), "'") + "'";
			if (h.get("figprof") != null)
			{
				myselect += " AND ";
				String tipo = (String) h.get("figprof");
				tipo = duplicateChar(tipo, "'");
				myselect += " tipo ='" + tipo + "'";
			}
			if (h.get("zona_op") != null)
			{
				myselect += " AND ";
				String zona = (String) h.get("zona_op");
				zona = duplicateChar(zona, "'");
				myselect += " cod_zona ='" + zona + "'";
			}

			LOG.debug(" SELECT OPERATORI queryKeyFiltri--> " + myselect);
			ISASRecord dbr = dbc.readRecord(myselect);

			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una queryKeyTipo()  ");
		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Like query_primaria but also returns cog_nome, computed in SQL as trimmed cognome, a space
	 * and trimmed nome, with nvl turning a null part into an empty one.
	 */
	public ISASRecord query_medico(myLogin mylogin, Hashtable h) throws SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select operatori.*, nvl(trim(cognome),'') || ' ' || nvl(trim(nome),'') cog_nome from operatori where codice='"
					+ duplicateChar((String) h.get("codice"), "'") + "'";
			ISASRecord dbr = dbc.readRecord(myselect);
			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una queryKey()  ");

		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Plain read of the operator row by codice, with no decodings and no child rows; returns null
	 * when no row matches.
	 */
	public ISASRecord query_primaria(myLogin mylogin, Hashtable h) throws SQLException
	{
		boolean done = false;
		ISASConnection dbc = null;
		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from operatori where codice='" + duplicateChar((String) h.get("codice"), "'") + "'";

			ISASRecord dbr = dbc.readRecord(myselect);

			dbc.close();

			super.close(dbc);

			done = true;

			return dbr;
		} catch (Exception e)
		{

			LOG.debug(e);

			throw new SQLException("Errore eseguendo una queryKey()  ");
		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Returns s with every occurrence of c doubled, or s unchanged when either argument is null.
	 * Example with c "'": "a'b'c" finds index 1 and becomes "a''b'c", the search resumes at 3,
	 * finds index 4 and gives "a''b''c", then stops.
	 */
	public String duplicateChar(String s, String c)
	{
		// raddoppia ogni occorrenza di c in s (usato per l'apice nelle query)

		if (s == null || c == null)
			return s;
		String mys = new String(s);
		int p = 0;

		while (true)
		{
			int q = mys.indexOf(c, p);

			if (q < 0)
				break;
			// The buffer is rebuilt for each match, and the next search starts past both the
			// inserted copy and the original so the new quote is not matched again.
			StringBuffer sb = new StringBuffer(mys);
			StringBuffer sb1 = sb.insert(q, c);
			mys = sb1.toString();
			p = (q + c.length()) + 1;

		}
		return mys;
	}

	// raddoppia l'apice in ciascun valore di un elenco separato da ','
	private String listaValori(String valori)
	{
		// Splits on quote-comma-quote with optional spaces, escapes quotes inside each item and
		// rejoins with "','". Example: "01' , '02" splits into 01 and 02 and returns "01','02";
		// callers wrap it as IN ('...'). The limit -1 keeps trailing empty items; null is returned
		// unchanged.
		if (valori == null)
			return valori;
		String[] elementi = valori.split("'\\s*,\\s*'", -1);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < elementi.length; i++)
		{
			if (i > 0)
				sb.append("','");
			sb.append(duplicateChar(elementi[i], "'"));
		}
		return sb.toString();
	}

	// se la qualifica è MEDICO nella query va fatta
	// la join con la tabella operqual
	public Vector query(myLogin mylogin, Hashtable h) throws SQLException
	{
		// Full result list with no paging; every record is decoded.
		return query(mylogin, h, false);
	}

	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws SQLException
	{
		// Paged variant; h must carry "start" and "stop" as integer strings or parsing fails and
		// the call ends in an exception.
		return query(mylogin, h, true);
	}

	/**
	 * Unions two selects that share one filter string: operators whose codice appears in no
	 * v_isasprocuser row, and operators registered in v_isasprocuser for this application's
	 * appName. The union result is ordered by cognome and nome, then each returned record is
	 * decoded with AggiornaDecodifiche.
	 */
	private Vector query(myLogin mylogin, Hashtable h, boolean paginated) throws SQLException
	{
		String methodName = " query" + (paginated ? "Paginate " : "");
		String punto = MIONOME + methodName;

		stampa(punto + "Inizio con dati>" + h + "<\n");

		String scr = " ";
		String codZona = "";
		String codDistretto = "";
		String codPresidio = "";

		ISASConnection dbc = null;
		ISASCursor dbcur = null;

		try
		{
			dbc = super.logIn(mylogin);

			// operatori non presenti fra gli utenti isas; i fittizi si escludono su richiesta
			String myselect1 = " select operatori.* from operatori";

			// First branch: operators that are not ISAS users of any procedure.
			String condWhere1 = " operatori.codice not in (select v1.isas_kuser from v_isasprocuser v1)";

			// Only when siOperatoreFittizio is present does it matter; a false value excludes rows
			// with FLAG_FITTIZIO 'S', a true value or an absent key keeps them.
			if (h.containsKey("siOperatoreFittizio"))
			{
				if (ISASUtil.getvaloreBoolean(ISASUtil.getValoreStringa(h, "siOperatoreFittizio")))
				{
					condWhere1 += " ";
				} else
				{
					condWhere1 += " AND FLAG_FITTIZIO <> 'S' ";
				}
			}

			// operatori utenti isas della procedura
			String myselect2 = " select operatori.* from operatori, v_isasprocuser v";
			// Second branch joins v_isasprocuser on codice = isas_kuser for the inherited
			// application name.
			String condWhere2 = " v."
					+ "isas_kproc" + " ='" + appName + "' and operatori." + "codice" + " = v." + "isas_kuser" + "";

			// Starts non-empty with a tautology because it is appended after condWhere1 and
			// condWhere2, so every later clause can be added with a leading AND.
			String condWhere = " AND 0=0 ";

			scr = (String) h.get("qual");
			// Any qual value other than null or a single space, including "", restricts both
			// branches to operators whose operqual description is MEDICO.
			if (scr != null && !scr.equals(" "))
			{
				String from = ",operqual ";
				myselect2 += from;
				myselect1 += from;
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ")
						+ " operatori.cod_qualif=operqual.cod_qualif" + " AND operqual.desc_qualif='MEDICO' ";
			}

			// filtro sulla qualifica (tipo) insieme al distretto
			String cod_qualif = (String) h.get("tipo");
			codDistretto = ISASUtil.getValoreStringa(h, "distretto_op");

			// Only without qual, with a filled tipo and a filled district: operqual and presidi p
			// are joined here, while the presidi conditions are added by the tipo and district
			// block below.
			if (scr == null && cod_qualif != null && !cod_qualif.trim().equals("") && codDistretto != null
					&& !codDistretto.equals(""))
			{
				String from = ",operqual, presidi p";
				myselect2 += from;
				myselect1 += from;
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ")
						+ " operatori.cod_qualif=operqual.cod_qualif AND operatori.tipo='"
						+ duplicateChar(cod_qualif, "'") + "'";
			}

			String cognome = (String) h.get("cognome");
			if (ISASUtil.valida(cognome))
			{
				cognome = duplicateChar(cognome, "'");
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " operatori." + "cognome" + " like '" + cognome
						+ "%'";
			}

			String figprof = (String) h.get("figprof");

			if (ISASUtil.valida(figprof))
			{

				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " tipo" + " IN ('" + listaValori(figprof) + "')";

			}

			codZona = ISASUtil.getValoreStringa(h, "zona_op");
			if (ISASUtil.valida(codZona))
			{
				codZona = duplicateChar(codZona, "'");
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " cod_zona ='" + codZona + "'";
			}

			// filtro in caso si voglia cercare solo in base al distretto

			if ((h.get("tipo") == null || h.get("tipo").equals("")) && ISASUtil.valida(codDistretto))
			{
				// District filter when tipo is absent or empty: joins presidi and matches the
				// trimmed district plus the configured region and USL codes.
				codDistretto = duplicateChar(codDistretto, "'");
				String codRegionale = recuperaCodRegionaleConf(dbc);
				String codUsl = recuperaCodUslConf(dbc);
				String from = " , presidi p ";
				myselect2 += from;
				myselect1 += from;
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " TRIM(p.coddistr) = '" + codDistretto
						+ "'";
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " p.codreg = '" + codRegionale
						+ "' AND p.codazsan = '" + codUsl + "' " + " AND cod_presidio = p.codpres ";
			}
			// When tipo and distretto are both given, presidi p is usually already in the FROM clause from
			// the qualification branch; when that branch was skipped, presidi p is added here.
			if (h.get("tipo") != null && !((String) h.get("tipo")).equals("") && ISASUtil.valida(codDistretto))
			{
				// la tabella presidi e' gia' stata aggiunta insieme al filtro sulla qualifica, altrimenti si aggiunge qui
				if (scr != null || cod_qualif.trim().equals(""))
				{
					// Adds presidi p only when the tipo and district branch above was skipped,
					// which happens when qual was given or tipo is only spaces. Example: tipo "T",
					// district "D", no qual, the table is already joined; with qual "X" it is
					// added here.
					myselect2 += " , presidi p ";
					myselect1 += " , presidi p ";
				}
				// The region and USL codes are read from conf again in this branch, one query
				// each.
				codDistretto = duplicateChar(codDistretto, "'");
				String codRegionale = recuperaCodRegionaleConf(dbc);
				String codUsl = recuperaCodUslConf(dbc);
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " TRIM(p.coddistr) = '" + codDistretto
						+ "'";
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " p.codreg = '" + codRegionale
						+ "' AND p.codazsan = '" + codUsl + "' " + " AND cod_presidio = p.codpres ";
			}

			// Presidio filter, skipped for "TUTTI" in any case, as in getQueryOperatore.
			codPresidio = ISASUtil.getValoreStringa(h, "presidio_op");
			if (ISASUtil.valida(codPresidio) && !isTutti(codPresidio))
			{
				codPresidio = duplicateChar(codPresidio, "'");
				condWhere += (ISASUtil.valida(condWhere) ? " AND " : " ") + " cod_presidio ='" + codPresidio + "'";
			}

			// Both branches get the same shared conditions after their own; the outer select
			// applies the ordering to the union result.
			myselect1 += " WHERE " + condWhere1 + condWhere;
			myselect2 += " WHERE " + condWhere2 + condWhere;
			String myselect = "select * from ( " + myselect1 + " union " + myselect2 + " ) ORDER BY cognome, nome ";

			stampaQuery(punto, myselect);

			dbcur = dbc.startCursor(myselect);

			Vector vdbr;

			if (paginated)
			{
				// Paging bounds come as strings from the caller; the cursor's paginate decides
				// what they count.
				int start = Integer.parseInt((String) h.get("start"));
				int stop = Integer.parseInt((String) h.get("stop"));
				vdbr = dbcur.paginate(start, stop);
			} else
			{
				vdbr = dbcur.getAllRecord();
			}

			vdbr.elements();

			ISASRecord dbrecord = null;

			// decodifica dei record restituiti
			if (vdbr != null)
			{
				// in paginazione l'ultimo elemento non e' un record da decodificare
				int tot = paginated ? vdbr.size() - 1 : vdbr.size();

				// In paged mode the last vector element is not a record, so the loop stops one
				// short; records are decoded in place.
				for (int i = 0; i < tot; i++)
				{
					dbrecord = (ISASRecord) vdbr.get(i);

					AggiornaDecodifiche(dbrecord, dbc);
				}
			}

			return vdbr;

		} catch (Exception e)
		{

			// newEjbException wraps the failure with its cause; the finally block closes the
			// cursor and logs out on every path, so nothing is closed in the try block.
			throw newEjbException(
					"Errore eseguendo " + methodName + ": " + e.getMessage(), e);
		} finally
		{
			close_dbcur_nothrow(methodName, dbcur);

			logout_nothrow(methodName, dbc);
		}
	}

	/**
	 * Reads the USL code from conf; getRecord returns null on a failed read, and the result is
	 * then what ISASUtil.getValoreStringa gives for a null record.
	 */
	private String recuperaCodUslConf(ISASConnection dbc)
	{
		String query = "SELECT conf_txt FROM conf c WHERE conf_kproc = 'SINS' AND conf_key ='codice_usl'";

		ISASRecord dbrConf = getRecord(dbc, query);
		String codUsl = ISASUtil.getValoreStringa(dbrConf, "conf_txt");
		return codUsl;
	}

	/**
	 * Reads the region code from conf the same way as recuperaCodUslConf.
	 */
	private String recuperaCodRegionaleConf(ISASConnection dbc)
	{

		String query = "SELECT conf_txt FROM conf c WHERE conf_kproc = 'SINS' AND conf_key ='codice_regione'";

		ISASRecord dbrConf = getRecord(dbc, query);
		String codRegionale = ISASUtil.getValoreStringa(dbrConf, "conf_txt");
		return codRegionale;
	}

	/**
	 * Reads a single record and swallows any exception, printing the stack trace and returning
	 * null, so callers get no error signal beyond the null.
	 */
	private ISASRecord getRecord(ISASConnection dbc, String query)
	{
		String punto = MIONOME + "getRecord ";

		ISASRecord dbrRecord = null;
		stampaQuery(punto, query);
		try
		{
			dbrRecord = dbc.readRecord(query);
		} catch (Exception e)
		{
			stampa(punto + "\n Errore in recupero record>" + query + "<\n");
			e.printStackTrace();
		}

		return dbrRecord;
	}

	/**
	 * Debug-level query trace, tab-separated from the method prefix.
	 */
	private void stampaQuery(String punto, String s)
	{
		LOG.debug(punto + "\tQuery>" + s);
	}

	private void stampa(String messaggio)
	{
		LOG.debug(messaggio);
	}

	/**
	 * Inserts the operator on a transactional connection through insert_operatoriDB, then clones
	 * an ISAS user for it through ISASUtility, which is initialised on its own jdbc/ISAS data
	 * source. The commit comes only after cloneUserTotal returns, so a clone failure rolls back
	 * the operatori insert. A failed rollback is thrown as ISASPermissionDeniedException;
	 * otherwise the error becomes an SQLException.
	 */
	public ISASRecord insert_clone(myLogin mylogin, Hashtable h) throws DBRecordChangedException,
			ISASPermissionDeniedException, SQLException
	{

		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// prima inserisco in operatori
			ISASRecord operatori = insert_operatoriDB(dbc, h);
			if (operatori == null)
				throw new SQLException("Fallito inserimento in operatori");

			// ora faccio la parte di isasutility
			ISASUtility isasu = new ISASUtility();

			isasu.init(ISASPROP.getDsnPrefix() + "jdbc/ISAS", ISASPROP.getDbUser(), ISASPROP.getDbPassword());

			String combo = (String) h.get("tipo");
			// tipo arrives as the kcombo built by query_ruoli, "kuser#tipo": the part before '#'
			// names the user to clone. For "ADM#03" the clone source is "ADM" and operatori.tipo
			// is stored as "03". A value without '#' makes substring throw and ends in the
			// rollback path.
			String isas_kuser = combo.substring(0, combo.indexOf("#"));
			String isas_newkuser = (String) h.get("codice");

			String isas_kproc = (String) h.get("isas_kproc");
			LOG.debug("[DEBUG] Paolo: isas_kproc vale '" + isas_kproc + "'");

			String pwd = (String) h.get("passwd");
			String cognome = (String) h.get("cognome");
			String nome = (String) h.get("nome");

			// The new ISAS user takes codice as its key, with the password, name and surname from
			// h; the null argument is passed through as is.
			isasu.cloneUserTotal(isas_kuser, isas_newkuser, isas_kproc, null, pwd, nome, cognome);
			isasu.close();

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);

			return operatori;
		} catch (Exception e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
				dbc.close();
				super.close(dbc);
			} catch (Exception e1)
			{
				throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - " + e1);
			}

			throw new SQLException("Errore eseguendo una insert_clone() - " + e);

		}
	}

	/**
	 * Inserts an operator without a transaction and returns the row as reread by codice. Every
	 * input key becomes a column except passwd and isas_kproc, and tipo keeps only the text after
	 * '#': "ADM#03" becomes "03", and a value without '#' is kept whole because indexOf gives -1.
	 */
	public ISASRecord insert_operatori(myLogin mylogin, Hashtable h) throws DBRecordChangedException,
			ISASPermissionDeniedException, SQLException
	{

		boolean done = false;
		String codice = null;
		ISASConnection dbc = null;

		// A null map or a non-String codice fails here and is reported as a missing primary key.
		try
		{
			codice = (String) h.get("codice");
		} catch (Exception e)
		{

			LOG.debug("OperatoriEJB.insert_operatori():" + e);
			throw new SQLException("Errore: manca la chiave primaria");
		}
		try
		{
			dbc = super.logIn(mylogin);
			ISASRecord dbr = dbc.newRecord("operatori");
			Enumeration n = h.keys();
			while (n.hasMoreElements())
			{
				String e = (String) n.nextElement();
				if (e.equals("passwd") || e.equals("isas_kproc"))
					continue;
				if (e.equals("tipo"))
				{
					String tipo = (String) h.get(e);
					dbr.put(e, tipo.substring(tipo.indexOf("#") + 1));
				} else
				{
					dbr.put(e, h.get(e));
				}
			}
			dbc.writeRecord(dbr);
			String myselect = "Select * from operatori where codice='" + duplicateChar(codice, "'") + "'";
			dbr = dbc.readRecord(myselect);

			dbc.close();
			super.close(dbc);
			done = true;
			return dbr;
		} catch (DBRecordChangedException e)
		{
			LOG.debug("OperatoriEJB.insert_operatori():" + e);
			throw e;

		} catch (ISASPermissionDeniedException e)
		{
			LOG.debug("OperatoriEJB.insert_operatori():" + e);
			throw e;

		} catch (Exception e)
		{
			LOG.debug("OperatoriEJB.insert_operatori():" + e);

			throw new SQLException("Errore eseguendo una insert_operatori() - " + e);

		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Inserts the operator, its operdett rows from hv1 and its structure rows from hv2 in one
	 * transaction through insertAll. insertAll already rolls back before rethrowing, so the
	 * catches here roll back a second time; if that rollback fails, an SQLException replaces the
	 * original error. The finally block closes the connection on every path.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable hin, Vector hv1, Vector hv2)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			ISASRecord dbr = insertAll(dbc, hin, hv1, hv2);
			dbc.commitTransaction();
			return dbr;

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una insert() - " + e1);

		} finally
		{
			try
			{
				dbc.close();
				super.close(dbc);
			} catch (Exception e2)
			{
				LOG.debug(e2);
			}
		}
	}

	/**
	 * Replaces an operator by deleting it with all its child rows and inserting it again from hin,
	 * hv1 and hv2 inside one transaction. hin must therefore carry the full operatori row, not
	 * only the changed fields, since the old row is removed first.
	 */
	public ISASRecord update(myLogin mylogin, Hashtable hin, Vector hv1, Vector hv2)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			deleteAll(dbc, hin);
			ISASRecord dbr = insertAll(dbc, hin, hv1, hv2);
			dbc.commitTransaction();
			return dbr;

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una update() - " + e1);

		} finally
		{
			try
			{
				dbc.close();
				super.close(dbc);
			} catch (Exception e2)
			{
				LOG.debug(e2);
			}
		}
	}

	/**
	 * Deletes the single operdett row matching codice and anno of one record passed in by
	 * deleteAll; anno must be an Integer in h or the cast fails. Rolls back the caller's
	 * transaction before rethrowing any error.
	 */
	private void deleteOperdett(ISASConnection dbc, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		try
		{
			String myselect = "SELECT * FROM operdett WHERE codice='" + duplicateChar((String) h.get("codice"), "'") + "' and " + "anno="
					+ (Integer) h.get("anno");
			LOG.debug("Select-deleteDiag=>" + myselect);
			ISASRecord dbdiag = dbc.readRecord(myselect);
			dbc.deleteRecord(dbdiag);

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una delete() - " + e1);

		}
	}

	/**
	 * Deletes the operatori_strutture row read by cod_operatore, using the hashtable of one record
	 * supplied by deleteAll; errors roll back the caller's transaction before being rethrown.
	 */
	private void deleteOperatoriStrutture(ISASConnection dbc, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		try
		{
			String myselect = "SELECT * FROM operatori_strutture WHERE cod_operatore='"
					+ duplicateChar((String) h.get("cod_operatore"), "'") + "'";
			ISASRecord dbdiag = dbc.readRecord(myselect);
			dbc.deleteRecord(dbdiag);

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una delete() - " + e1);

		}
	}

	/**
	 * Removes an operator in child-first order: each operdett row, then each operatori_strutture
	 * row, then the operatori row. It neither starts nor commits a transaction; the caller owns
	 * it, and errors roll it back before being rethrown.
	 */
	private void deleteAll(ISASConnection dbc, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		String codice = null;

		try
		{
			codice = (String) h.get("codice");
		} catch (Exception e)
		{

			LOG.debug(e);
			throw new SQLException("Errore: manca la chiave primaria");
		}
		try
		{
			String mysel = "SELECT * FROM operdett WHERE codice='" + duplicateChar(codice, "'") + "'";
			LOG.debug("Select=>" + mysel);
			ISASCursor dbcur = dbc.startCursor(mysel);

			Vector vdbr = dbcur.getAllRecord();
			Enumeration senum = vdbr.elements();
			Hashtable hOperdett;
			ISASRecord dbrOperdett;

			while (senum.hasMoreElements())
			{
				dbrOperdett = (ISASRecord) senum.nextElement();
				hOperdett = dbrOperdett.getHashtable();
				deleteOperdett(dbc, hOperdett);
			}

			// delete operatori_strutture

			mysel = "SELECT * FROM operatori_strutture WHERE cod_operatore='" + duplicateChar(codice, "'") + "'";
			dbcur = dbc.startCursor(mysel);
			vdbr = dbcur.getAllRecord();

			Enumeration senum1 = vdbr.elements();
			ISASRecord dbrOperatoriStrutture;
			Hashtable hOperatoriStrutture;
			while (senum1.hasMoreElements())
			{
				dbrOperatoriStrutture = (ISASRecord) senum1.nextElement();
				hOperatoriStrutture = dbrOperatoriStrutture.getHashtable();
				deleteOperatoriStrutture(dbc, hOperatoriStrutture);
			}
			// fine operatori_strutture

			String myselect = "Select * from operatori where codice='" + duplicateChar(codice, "'") + "'";
			ISASRecord dbr = dbc.readRecord(myselect);
			dbc.deleteRecord(dbr);

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una insert() - " + e1);

		}
	}

	/**
	 * Writes the operatori row with every key of h copied unchanged, including tipo, then one
	 * operdett row per hashtable in hv1 and one operatori_strutture row per hashtable in hv2, all
	 * keyed by codice. Empty vectors write no child rows. Returns the reread operator with
	 * decodings; the caller commits.
	 */
	private ISASRecord insertAll(ISASConnection dbc, Hashtable h, Vector hv1, Vector hv2)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		ISASRecord dbr;
		String codice = null;

		try
		{
			codice = (String) h.get("codice");
		} catch (Exception e)
		{

			LOG.debug(e);
			throw new SQLException("Errore: manca la chiave primaria");
		}
		try
		{
			dbr = dbc.newRecord("operatori");
			Enumeration n = h.keys();
			while (n.hasMoreElements())
			{
				String e = (String) n.nextElement();
				dbr.put(e, h.get(e));
			}
			dbc.writeRecord(dbr);
			Enumeration senum = hv1.elements();
			Hashtable hin;
			ISASRecord dbrOperdett;

			while (senum.hasMoreElements())
			{
				hin = (Hashtable) senum.nextElement();
				dbrOperdett = dbc.newRecord("operdett");

				// Percentages and convention hours are put only when present, so absent values are
				// left out of the record rather than written as null.
				dbrOperdett.put("codice", codice);
				dbrOperdett.put("anno", hin.get("anno"));
				if (hin.get("perc_pres") != null)
					dbrOperdett.put("perc_pres", hin.get("perc_pres"));
				if (hin.get("perc_pres_s") != null)
					dbrOperdett.put("perc_pres_s", hin.get("perc_pres_s"));
				if (hin.get("ore_conv") != null)
					dbrOperdett.put("ore_conv", hin.get("ore_conv"));
				if (hin.get("ore_conv_s") != null)
					dbrOperdett.put("ore_conv_s", hin.get("ore_conv_s"));

				dbc.writeRecord(dbrOperdett);
			}
			// salvo operatori_strutture con zona e regione dell'operatore
			String cod_zona = (String) h.get("cod_zona");
			String codreg = (String) h.get("codreg");

			Enumeration senum1 = hv2.elements();
			ISASRecord dbrOperatoriStrutture;

			while (senum1.hasMoreElements())
			{
				hin = (Hashtable) senum1.nextElement();
				dbrOperatoriStrutture = dbc.newRecord("operatori_strutture");

				dbrOperatoriStrutture.put("cod_operatore", codice);
				dbrOperatoriStrutture.put("cod_zona", cod_zona);
				dbrOperatoriStrutture.put("codreg", codreg);
				dbrOperatoriStrutture.put("tipo_struttura", hin.get("tipo_struttura"));
				dbrOperatoriStrutture.put("codazsan", hin.get("codazsan"));
				dbrOperatoriStrutture.put("cod_presidio", hin.get("cod_presidio"));
				dbrOperatoriStrutture.put("presidio_pas", hin.get("presidio_pas"));
				dbrOperatoriStrutture.put("cod_ospedale", hin.get("cod_ospedale"));
				dbrOperatoriStrutture.put("cod_reparto", hin.get("cod_reparto"));
				dbrOperatoriStrutture.put("cod_servizio", hin.get("cod_servizio"));
				dbrOperatoriStrutture.put("cod_magazzino", hin.get("cod_magazzino"));
				dbrOperatoriStrutture.put("magprot", hin.get("magprot"));

				dbc.writeRecord(dbrOperatoriStrutture);
			}
			// fine operatori_strutture
			String myselect = "Select * from operatori where codice='" + duplicateChar(codice, "'") + "'";
			dbr = dbc.readRecord(myselect);
			dbr = AggiornaDecodifiche(dbr, dbc);
			return dbr;

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una insert() - " + e1);

		}
	}

	/**
	 * Deletes the operator and all its child rows in one transaction through deleteAll; the
	 * finally block closes the connection on every path.
	 */
	public void delete(myLogin mylogin, Hashtable hin)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			deleteAll(dbc, hin);
			dbc.commitTransaction();

		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (ISASPermissionDeniedException e)
		{

			LOG.debug(e);

			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e1)
			{
				throw new SQLException("Errore eseguendo una rollback() - " + e);
			}
			throw e;
		} catch (Exception e1)
		{
			LOG.debug(e1);
			try
			{
				dbc.rollbackTransaction();
			} catch (Exception e2)
			{

				throw new SQLException("Errore eseguendo una rollback() - " + e1);
			}
			throw new SQLException("Errore eseguendo una delete() - " + e1);

		} finally
		{
			try
			{
				dbc.close();
				super.close(dbc);
			} catch (Exception e2)
			{
				LOG.debug(e2);
			}
		}
	}

	/**
	 * Lists the rows of clonabili ordered by descr, optionally filtered on tipo through
	 * ServerUtility.addWhere when operatore is neither null, "" nor " ". Each row gets kcombo as
	 * "kuser#tipo" and descrizione from descr; that kcombo is the format split on '#' by
	 * insert_clone and insert_operatoriDB.
	 */
	public Vector query_ruoli(myLogin mylogin, Hashtable h) throws SQLException
	{

		boolean done = false;
		ISASConnection dbc = null;
		try
		{
			LOG.debug("Crommmmm ");
			ServerUtility su = new ServerUtility();
			dbc = super.logIn(mylogin);

			String myselect = "";
			String sel_op = "SELECT * FROM clonabili";
			String op = (String) h.get("operatore");

			if (op != null && !op.equals(" ") && !op.equals(""))
			{
				sel_op += " WHERE ";
				String op_sel = "";
				op_sel = su.addWhere(op_sel, 1, "tipo", 2, op);
				sel_op += op_sel;
			}
			sel_op += " ORDER BY descr";

			ISASCursor dbcur = dbc.startCursor(sel_op);
			Vector vdbr = dbcur.getAllRecord();
			for (int i = 0; i < vdbr.size(); i++)
			{
				ISASRecord dbrec = (ISASRecord) vdbr.elementAt(i);
				String codice = ((String) dbrec.get("kuser")).toString();
				LOG.debug("codice " + codice);
				String tipo = ((String) dbrec.get("tipo")).toString();
				LOG.debug("tipo " + tipo);
				String desc = (String) dbrec.get("descr");
				LOG.debug("desc " + desc);
				dbrec.put("kcombo", codice + "#" + tipo);
				dbrec.put("descrizione", desc);

			}

			dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return vdbr;

		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una query()  ");
		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Same column copy as insert_operatori, skipping passwd and isas_kproc and keeping only the
	 * part of tipo after '#', but on the caller's connection: it neither closes the connection nor
	 * ends the transaction, which is how insert_clone keeps the insert and the clone together.
	 */
	public ISASRecord insert_operatoriDB(ISASConnection dbc, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{

		boolean done = false;
		String codice = null;

		try
		{
			try
			{
				codice = (String) h.get("codice");
			} catch (Exception e)
			{

				LOG.debug(e);
				throw new SQLException("Errore: manca la chiave primaria");
			}
			ISASRecord dbr = dbc.newRecord("operatori");
			Enumeration n = h.keys();
			while (n.hasMoreElements())
			{
				String e = (String) n.nextElement();
				if (e.equals("passwd") || e.equals("isas_kproc"))
					continue;
				if (e.equals("tipo"))
				{
					String tipo = (String) h.get(e);
					dbr.put(e, tipo.substring(tipo.indexOf("#") + 1));
				} else
				{
					dbr.put(e, h.get(e));
				}
			}

			dbc.writeRecord(dbr);
			String myselect = "Select * from operatori where codice='" + duplicateChar(codice, "'") + "'";
			dbr = dbc.readRecord(myselect);

			done = true;
			return dbr;
		} catch (DBRecordChangedException e)
		{
			LOG.debug(e);
			throw e;

		} catch (ISASPermissionDeniedException e)
		{
			LOG.debug(e);
			throw e;

		} catch (Exception e)
		{
			LOG.debug(e);

			throw new SQLException("Errore eseguendo una insert() - " + e);

		}
	}

	/**
	 * Checks that the operator exists, then deactivates the ISAS user with key codice in process
	 * isas_kproc through ISASUtility. The dbc transaction covers only the read. Returns the
	 * operator row as read before the change; a missing row throws before ISASUtility is used.
	 */
	public ISASRecord disattivaOperatore(myLogin mylogin, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{

		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// prima cerco l'operatore passato
			String myselect = "Select * from operatori where codice='" + duplicateChar((String) h.get("codice"), "'") + "'";
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr == null)
				throw new SQLException("operatore non presente nella tabella operatori");

			// ora faccio la parte di isasutility
			ISASUtility isasu = new ISASUtility();

			isasu.init(ISASPROP.getDsnPrefix() + "jdbc/ISAS", ISASPROP.getDbUser(), ISASPROP.getDbPassword());

			String isas_kuser = (String) h.get("codice");
			String isas_kproc = (String) h.get("isas_kproc");

			isasu.disattivaUtente(isas_kproc, isas_kuser);
			isasu.close();

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);

			return dbr;
		} catch (Exception e1)
		{

			LOG.debug("INVAOperatoriEJB.disattivaOperatore(): " + e1);

			try
			{
				dbc.rollbackTransaction();
				dbc.close();
				super.close(dbc);
			} catch (Exception e4)
			{
				throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - " + e4);
			}

			throw new SQLException("Errore eseguendo una insert_clone() - " + e1);

		}
	}

	/**
	 * Mirror of disattivaOperatore that calls riattivaUtente instead, with the same existence
	 * check, return value and error handling.
	 */
	public ISASRecord riattivaOperatore(myLogin mylogin, Hashtable h)
			throws DBRecordChangedException, ISASPermissionDeniedException, SQLException
	{

		boolean done = false;
		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			dbc.startTransaction();
			// prima cerco l'operatore passato
			String myselect = "Select * from operatori where codice='" + duplicateChar((String) h.get("codice"), "'") + "'";
			ISASRecord dbr = dbc.readRecord(myselect);
			if (dbr == null)
				throw new SQLException("operatore non presente nella tabella operatori");

			// ora faccio la parte di isasutility
			ISASUtility isasu = new ISASUtility();

			isasu.init(ISASPROP.getDsnPrefix() + "jdbc/ISAS", ISASPROP.getDbUser(), ISASPROP.getDbPassword());

			String isas_kuser = (String) h.get("codice");
			String isas_kproc = (String) h.get("isas_kproc");

			isasu.riattivaUtente(isas_kproc, isas_kuser);
			isasu.close();

			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);

			return dbr;
		} catch (Exception e1)
		{

			LOG.debug("INVAOperatoriEJB.disattivaOperatore(): " + e1);

			try
			{
				dbc.rollbackTransaction();
				dbc.close();
				super.close(dbc);
			} catch (Exception e4)
			{
				throw new ISASPermissionDeniedException("Errore eseguendo una rollback() - " + e4);
			}

			throw new SQLException("Errore eseguendo una insert_clone() - " + e1);

		}
	}

	/**
	 * Returns the descrizione expression from tabella for the row where nome_cod equals the quoted
	 * code. nome_cod may carry extra conditions ending in a column name, for example "codreg = 'R'
	 * AND codazsan = 'U' AND codpres", giving "... AND codpres ='X'". A null code, no matching row
	 * or any failure all give "".
	 */
	private String decodifica (String tabella, String nome_cod, Object val_codice, String descrizione, ISASConnection dbc)
	{
		Hashtable h = new Hashtable();
		if (val_codice == null)
			return "";
		try
		{
			String mysel = "SELECT " + descrizione + " descrizione FROM " + tabella +
				" WHERE " +  nome_cod + " ='" + duplicateChar(val_codice.toString(), "'") + "'";
			LOG.debug("***Decodifica: " + mysel);
			ISASRecord dbtxt = dbc.readRecord(mysel);
			return (String)dbtxt.get("descrizione");
		}
		catch(Exception ex)
		{
			return "";
		}
	}

	private ISASRecord AggiornaDecodifiche (ISASRecord dbr, ISASConnection dbc)
	{
		// Reads codes from the record's hashtable and writes descriptions back into dbr, returning
		// the same record. One exception ends all later decodings silently, so a partly enriched
		// record may come back.
		Hashtable h1 = dbr.getHashtable();

		try
		{
			// qualifica
			String presidio = "";
			String coddistr = "";
			// Each code is cast to String, so a non-String value throws and stops the remaining
			// lookups.
			if (h1.get("cod_qualif") != null && !((String)h1.get("cod_qualif")).equals(""))
				dbr.put("des_qual", decodifica ("operqual", "cod_qualif", (String)h1.get("cod_qualif"), "desc_qualif", dbc));

			if (h1.get("cod_zona") != null && !((String)h1.get("cod_zona")).equals(""))
				dbr.put("des_zona", decodifica ("zone", "codice_zona", (String)h1.get("cod_zona"), "descrizione_zona", dbc));

			// presidio
			if (h1.get("cod_presidio") != null && !((String)h1.get("cod_presidio")).equals(""))
			{
				String codRegionale = recuperaCodRegionaleConf(dbc);
				String codUsl = recuperaCodUslConf(dbc);
				// Presidio codes are unique only within a region and USL, so the filter puts the
				// configured codes in front of the codpres column that decodifica compares.
				String filtro = "codreg = '" + codRegionale + 
						"' AND codazsan = '"+ codUsl +"' " +
						" AND codpres ";
				presidio = decodifica ("presidi", filtro, (String)h1.get("cod_presidio"), "despres", dbc);
				dbr.put("des_presidio", presidio);
				// The district code comes from the same presidi row; des_distretto is then added
				// only when the presidio description was found.
				coddistr = decodifica ("presidi", filtro, (String)h1.get("cod_presidio"), "coddistr", dbc);
			}
			// distretto
			if (presidio != null && !presidio.equals(""))
				dbr.put("des_distretto", decodifica ("distretti", "cod_distr", coddistr, "des_distr", dbc));

			// magazzino
			if (h1.get("cod_magazzino") != null && !((Integer)h1.get("cod_magazzino")).equals(""))
				dbr.put("des_mag", decodificaMagazzino ("f_magazzini", "mag_cod", (Integer)h1.get("cod_magazzino"), (String)h1.get("cod_servizio"), "mag_des", dbc));

			// cod_figuraprofessionale
			if (h1.get("cod_figura_prof") != null && !((String)h1.get("cod_figura_prof")).equals(""))
				dbr.put("des_fig",(decodifica ("c_figure_prof", "cod_figura", (String)h1.get("cod_figura_prof"), "des_figura", dbc)));
			// cod_unitafunzionale
			if (h1.get("unita_funz") != null && !((String)h1.get("unita_funz")).equals(""))
				dbr.put("des_unita", decodifica ("tabuf", "codice", (String)h1.get("unita_funz"), "descrizione", dbc));

			// ospedale e reparto
			if (h1.get("cod_ospedale") != null && !((String)h1.get("cod_ospedale")).equals(""))
				dbr.put("des_osp", decodifica ("ospedali", "codosp", (String)h1.get("cod_ospedale"), "descosp", dbc));

			// Here the ward is looked up in reparti by cd_rep alone, while
			// decodificaOperatoriStrutture uses ospedali_reparti filtered by hospital.
			if (h1.get("cod_reparto") != null && !((String)h1.get("cod_reparto")).equals(""))
				dbr.put("des_rep", decodifica ("reparti", "cd_rep", (String)h1.get("cod_reparto"), "reparto", dbc));

			// cod_areadisciplina
			if (h1.get("areadis") != null && !((String)h1.get("areadis")).equals(""))
				dbr.put("des_areadis",(decodifica ("areadis", "codice", (String)h1.get("areadis"), "descrizione", dbc)));

			// magazzino protesica
			if (h1.get("magprot") != null)
				dbr.put("des_protemag", decodifica ("p_magazzini", "mag_cod", h1.get("magprot") + "", "mag_des", dbc));
 
			// The type description is delegated to ManagerOperatore with this connection.
			if (h1.get("tipo") != null && !((String)h1.get("tipo")).equals(""))
				dbr.put("des_tipo", ManagerOperatore.decodificaTipoOperatore(dbc, (String)h1.get("tipo"), null));
				
			if (h1.containsKey("cognome"))
			{
				String cognomeNomeOperatore = ISASUtil.getValoreStringa(h1, "cognome").trim();
				// The space is inserted only when the trimmed surname is filled: cognome " ABC "
				// and nome "DEF" give "ABC DEF", an empty surname gives just "DEF".
				cognomeNomeOperatore += (ISASUtil.valida(cognomeNomeOperatore) ? " " : "") + 
								 ISASUtil.getValoreStringa(h1, "nome").trim();
				dbr.put("cognomeNome", cognomeNomeOperatore != null ? cognomeNomeOperatore : "");
			}
		}
		catch (Exception ex)
		{
		}

		return dbr;
	}

	/**
	 * Decodes each structure record in place, reading the region and USL codes once for the whole
	 * vector. Ward decoding runs only inside the hospital branch, because ospedali_reparti is
	 * filtered by codosp, for example "codosp = 'O1' AND cd_rep ='R2'". The magazzino code is cast
	 * to Integer, and a failed cast leaves this method as an exception.
	 */
	protected void decodificaOperatoriStrutture(ISASConnection dbc, Vector vdbrOperatoriStrutture)
			throws ISASMisuseException
	{
		ISASRecord dbrCorr = null;
		String codRegionale = recuperaCodRegionaleConf(dbc);
		String codUsl = recuperaCodUslConf(dbc);

		for (int i = 0; i < vdbrOperatoriStrutture.size(); i++)
		{
			dbrCorr = (ISASRecord) vdbrOperatoriStrutture.get(i);

			// presidio

			if (ISASUtil.validaStringa(dbrCorr, "cod_presidio"))
			{
				String cod_presidio = dbrCorr.get("cod_presidio") + "";
				String filtro = "codreg = '" + codRegionale + 
						"' AND codazsan = '"+ codUsl +"' " +
						" AND codpres ";
				String des_pres = decodifica ("presidi", filtro, cod_presidio, "despres", dbc);
				dbrCorr.put("des_pres", des_pres);
			}

			// presidio pas
			if (ISASUtil.validaStringa(dbrCorr, "presidio_pas"))
			{
				String presidio_pas = dbrCorr.get("presidio_pas") + "";
				String filtro = "codreg = '" + codRegionale + 
						"' AND codazsan = '"+ codUsl +"' " +
						" AND codpres ";
				String des_presP = decodifica ("presidi", filtro, presidio_pas, "despres", dbc);
				dbrCorr.put("des_presP", des_presP);
			}

			// ospedale e reparto
			if (ISASUtil.validaStringa(dbrCorr, "cod_ospedale"))
			{
				dbrCorr.put("des_osp", decodifica("ospedali", "codosp", dbrCorr.get("cod_ospedale") + "", "descosp", dbc));

				if (ISASUtil.validaStringa(dbrCorr, "cod_reparto"))
				{
					String cd_rep = dbrCorr.get("cod_reparto") + "";
					String filtro = "codosp = '" + dbrCorr.get("cod_ospedale") + "' AND " + "cd_rep ";
					dbrCorr.put("des_rep", decodifica("ospedali_reparti", filtro, cd_rep, "reparto", dbc));
				}
			}

			// magazzino
			if (ISASUtil.validaStringa(dbrCorr, "cod_magazzino"))
			{
				dbrCorr.put("des_mag", decodificaMagazzino("f_magazzini", "mag_cod",
						(Integer) dbrCorr.get("cod_magazzino"), (String) dbrCorr.get("cod_servizio"), "mag_des", dbc));
			}

			// cod_protemag
			if (ISASUtil.validaStringa(dbrCorr, "magprot"))
			{
				dbrCorr.put("des_protemag", decodifica("p_magazzini", "mag_cod", dbrCorr.get("magprot") + "", "mag_des", dbc));
			}
		}
	}

	/**
	 * Like decodifica, but also requires tipo_serv to equal codice2, since a warehouse code is
	 * matched together with its service type. An Integer code 5 becomes '5'; a null code, no row
	 * or any failure gives "".
	 */
	private String decodificaMagazzino(String tabella, String nome_cod, Object val_codice, String codice2,
			String descrizione, ISASConnection dbc)
	{
		Hashtable h = new Hashtable();
		if (val_codice == null)
			return "";
		try
		{
			String mysel = "SELECT " + descrizione + " descrizione FROM " + tabella + " WHERE " + nome_cod + " ='"
					+ duplicateChar(val_codice.toString(), "'") + "' AND " + "tipo_serv=" + "'" + duplicateChar(codice2, "'") + "'";
			ISASRecord dbtxt = dbc.readRecord(mysel);
			return (String) dbtxt.get("descrizione");
		} catch (Exception ex)
		{
			return "";
		}
	}

	// se la qualifica è MEDICO nella query va fatta
	// la join con la tabella operqual
	public Vector queryPaginateOLD(myLogin mylogin, Hashtable h) throws SQLException
	{
		// Older paged select with no union, no decodings and ORDER BY cognome only. Whether WHERE
		// or AND is used depends on which of qual, cognome and figprof were given, and paging uses
		// the "start" and "stop" strings as in queryPaginate.
		String punto = "13-" + OperatoriEJB.class.getSimpleName() + ".queryPaginate ";

		stampa(punto + "Inizio con dati>" + h + "<\n");

		boolean done = false;

		String scr = " ";
		String scr1 = " ";
		String scr2 = " ";

		ISASConnection dbc = null;

		try
		{
			dbc = super.logIn(mylogin);
			String myselect = "Select * from operatori ";

			String condWhere = "";

			scr = (String) h.get("qual");
			if (scr != null && !scr.equals(" "))

			{
				String from = ",operqual";

				myselect += from + " WHERE operatori.cod_qualif=operqual.cod_qualif"
						+ " AND operqual.desc_qualif='MEDICO'";
			}

			scr1 = (String) h.get("cognome");
			if (scr1 != null && !scr1.equals(" "))
			{
				scr1 = duplicateChar(scr1, "'");
				if (h.get("qual") != null && !((String) h.get("qual")).equals(""))
				{
					myselect += " and operatori.cognome like '" + scr1 + "%'";
				} else
				{
					myselect += " where cognome like '" + scr1 + "%'";
				}
			}

			if (h.get("figprof") != null)
			{
				if (scr == null && scr1 == null)
				{
					myselect += " WHERE ";
				} else
					myselect += " AND ";
				scr2 = (String) h.get("figprof");
				myselect += " tipo IN ('" + listaValori(scr2) + "')";
			}
			if (h.get("zona_op") != null)
			{
				if (scr == null && scr1 == null && h.get("figprof") == null)
				{
					myselect += " WHERE ";
				} else
					myselect += " AND ";
				String zona = (String) h.get("zona_op");
				zona = duplicateChar(zona, "'");
				myselect += " cod_zona ='" + zona + "'";
			}

			// ordinamento
			myselect += " ORDER BY cognome ";
			LOG.debug("OPERATORI QueryPaginate --->\n" + myselect);

			ISASCursor dbcur = dbc.startCursor(myselect);

			int start = Integer.parseInt((String) h.get("start"));
			int stop = Integer.parseInt((String) h.get("stop"));
			Vector vdbr = dbcur.paginate(start, stop);

			dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return vdbr;
		} catch (Exception e)
		{
			LOG.debug(e);
			throw new SQLException("Errore eseguendo una query()  ");
		} finally
		{
			if (!done)
			{
				try
				{
					dbc.close();
					super.close(dbc);
				} catch (Exception e)
				{
					LOG.debug(e);
				}
			}
		}
	}

	/**
	 * Joins surname and name with a space, the space only when the surname is filled; returns ""
	 * when no operator has this code. Unlike AggiornaDecodifiche the parts are not trimmed.
	 */
	public String recuperaCognomeNomeOperatore(ISASConnection dbc, String codOperatore) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException
	{
		String cognomeNomeOperatore = "";
		ISASRecord dbrOperatori = recuperaOperatore(dbc, codOperatore);
		if (dbrOperatori != null)
		{
			cognomeNomeOperatore = ISASUtil.getValoreStringa(dbrOperatori, "cognome");
			cognomeNomeOperatore += (ISASUtil.valida(cognomeNomeOperatore) ? " " : "")
					+ ISASUtil.getValoreStringa(dbrOperatori, "nome");
		}
		return cognomeNomeOperatore;
	}

	/**
	 * Single read by code on the caller's connection, which is left open; returns null when no row
	 * matches.
	 */
	public ISASRecord recuperaOperatore(ISASConnection dbc, String codOperatore) throws ISASMisuseException,
			ISASPermissionDeniedException, DBMisuseException, DBSQLException
	{

		String query = "select * from operatori where codice = '" + duplicateChar(codOperatore, "'") + "' ";
		ISASRecord dbrOperatori = dbc.readRecord(query);
		return dbrOperatori;
	}

}
