/*
 * Reads assessment-scale rows for a patient folder through an ISASConnection and turns them into
 * fields and scores on a record supplied by the caller. getTabSchede lists the active scales from
 * tab_schede, with the table, date, name and score column names for each one. getMaxScala picks
 * the latest row of one table, optionally limited by date range, time point, tipouvg and id_skso;
 * almost every other method is built on it. getScaleMax copies each scale's latest values into the
 * caller's record, and the score methods combine latest rows into totals and bands stored back
 * under plain and tempoT-prefixed keys. Write methods copy the latest rows forward to a new date
 * or save and delete puauvm_schede rows. Numeric SQL values go through valoreNumerico or
 * listaNumerica, and text values through valoreTesto.
 */
package it.seldelor.app.sinssnt.bean.nuovi;

import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMetaInfo;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScaleVal {
	private NumberDateFormat ndf = new NumberDateFormat();
	protected Log logger = LogFactory.getLog(this.getClass());
	/**
	 * With this flag true, every mySystemOut message is written to standard output with nomeEJB in
	 * front.
	 */
	private boolean myDebug = true;
	private String nomeEJB = "ScaleVal";
	/**
	 * getScaleMax appends this suffix to a scale's id_scheda to build the key that holds
	 * flg_new_version, so id_scheda "12" gives "12_flg_new". prendiDateMax writes the literal
	 * "_flg_new" instead, so both places must keep the same text.
	 */
	public final String EXTENS_NM_FLD_FLGVERSION = "_flg_new"; 

	/**
	 * For this table name only, getScaleMax passes the id_skso read from the target record to
	 * getMaxScala.
	 */
	private String CTS_SCALA_BISOGNI = "sc_bisogni";
	private String CTS_ID_SKSO = "id_skso";
	/**
	 * Prefix used in the trace and debug log lines of getTabSchede and getMaxScala.
	 */
	private static final String ver = "2-";

	/**
	 * Calls the full version with both date bounds null, which means no date filter unless h
	 * supplies data_apertura or data_chiusura.
	 */
	public ISASRecord getScaleMaxPerT(ISASConnection dbc, Hashtable h) throws Exception {
		return getScaleMaxPerT(dbc, h, null);
	}
	public ISASRecord getScaleMaxPerT(ISASConnection dbc, Hashtable h, String dtRif) throws Exception {
		return getScaleMaxPerT(dbc, h, dtRif, null);
	}

	/**
	 * Builds a new puauvm record, fills it through getScaleMax for the folder, time point and
	 * operator type taken from h, and then writes the key values back onto it. The date arguments
	 * are only defaults: a data_apertura or data_chiusura key in h replaces dtMin or dtMax.
	 * all_field set to "S" (after trimming) makes every column of each latest scale row land in
	 * the result.
	 */
	public ISASRecord getScaleMaxPerT(ISASConnection dbc, Hashtable h, String dtMax, String dtMin) throws Exception {
		try {
			mySystemOut("getScaleMaxPerT dtMax,dtMin - h=["+h.toString()+"]");
			// These values are cast to String, so a non-String value under n_cartella, pr_progr,
			// tempo_t, dtchius_casoprec or tipo_oper throws ClassCastException. pr_data uses
			// toString and so accepts any type.
			String cartella = (String) h.get("n_cartella");
			String pr_data = "";
			if (h.get("pr_data") != null) pr_data = h.get("pr_data").toString();
			String pr_progr = (String) h.get("pr_progr");
			String tempoT = (String) h.get("tempo_t");
			String dtChiusCasoPrec = (String) h.get("dtchius_casoprec");
			String tipoOp = (String) h.get("tipo_oper");
			boolean isConAllFld = (h.get("all_field") != null) && ((String)h.get("all_field")).trim().equals("S");
			ISASRecord dbr = dbc.newRecord("puauvm");
			// id_skso must be on the record before getScaleMax runs, because getScaleMax reads it
			// back from dbr to filter the sc_bisogni table.
			dbr.put(CTS_ID_SKSO, ISASUtil.getValoreStringa(h, CTS_ID_SKSO));
			// A Hashtable cannot hold null values, so a key found here always has a value that
			// toString can be called on.
			if (h.containsKey("data_apertura"))
				dtMin = h.get("data_apertura").toString();
			if (h.containsKey("data_chiusura"))
				dtMax = h.get("data_chiusura").toString();
			getScaleMax(dbc, dbr, cartella, pr_data, pr_progr, dtMin, dtMax, tempoT, tipoOp, isConAllFld);
			// These puts come after getScaleMax, so they replace any columns of the same name that
			// allFld copied from scale rows.
			dbr.put("n_cartella", cartella);
			dbr.put("pr_data", pr_data);
			dbr.put("pr_progr", pr_progr);
			dbr.put("tempo_t", tempoT);
			if (tipoOp != null) dbr.put("tipo_oper", tipoOp);
			return dbr;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getScaleMaxPerT(): eccezione=[" + e + "] =====");
			throw e;
		}
	}

	/**
	 * Returns the latest tempo-0 pr_data_puac of the folder that is on or before dtMin. The
	 * returned date is therefore never later than dtMin, which lets getLivIsoGravita move the
	 * start of its window back to that earlier registration.
	 */
	private String getMinPuaDtReg(ISASConnection dbc,  String cartella, String tempoT, String dtMin) 
		throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		// The start date is adjusted only for a non-zero time point with a given start date;
		// otherwise it is returned unchanged, as it is when no tempo-0 PUA date comes on or before it.
		// A query error is passed on.
		if (tempoT != null && !tempoT.trim().equals("") && !tempoT.trim().equals("0") && 
			(dtMin != null && !dtMin.trim().equals(""))) {
			try {
				// The folder number must pass valoreNumerico. The date is formatted by the
				// connection rather than inserted as raw text.
				String sql = "select max(pr_data_puac) pr_data_puac from puauvm where tempo_t = 0 and n_cartella = "+valoreNumerico(cartella)+
					" and pr_data_puac <= "+dbc.formatDbDate(dtMin)+"";
				ISASRecord dbr = dbc.readRecord(sql);
				// max() over no matching rows still yields one row with a null value, so both the
				// missing-record case and the null-column case fall back to dtMin.
				if (dbr == null || dbr.get("pr_data_puac") == null) return dtMin;
				else return dbr.get("pr_data_puac").toString();
			} catch (Exception e) {
				// Only the start date is logged before the exception is rethrown to the caller.
				System.out.println("Errore in getMinPuaDtReg, dtMin = "+dtMin);
				throw e;
			}
		} else return dtMin;
	}
	
	/**
	 * Calls the longer version with no operator-type filter. That version then passes allFld as
	 * false.
	 */
	public void getScaleMax(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtSkVal,
							String strProgr, String strDtIni, String strDtFin, String tempoT) throws Exception {
		getScaleMax(dbc, dbr, strNAssistito, strDtSkVal, strProgr, strDtIni, strDtFin, tempoT, (String)null);
	}
	/**
	 * Calls the full version with allFld false, so only date, name, score and version flag are
	 * copied for each scale.
	 */
	public void getScaleMax(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtSkVal, String strProgr, 
							String strDtIni, String strDtFin, 
							String tempoT, String tipoOp) throws Exception {
		getScaleMax(dbc, dbr, strNAssistito, strDtSkVal, strProgr, strDtIni, strDtFin, tempoT, tipoOp, false);
	}

	/**
	 * For every active scale in tab_schede, finds the latest row in the window and writes its
	 * date, name, score and version flag into dbr under the column names configured for that
	 * scale. When no row is found but the score is editable and a progressive number is given, the
	 * values are taken from puauvm_schede instead. If all four iso-gravity tables are configured,
	 * the computed iso-gravity level is also stored.
	 */
	public void getScaleMax(ISASConnection dbc, ISASRecord dbr, String strNAssistito, 
							String strDtSkVal, String strProgr, String strDtIni, String strDtFin, String tempoT,
							String tipoOp, boolean allFld) throws Exception {
		try{
			Hashtable hFiltro = null;
			// With a null filter, getTabSchede does not join tab_schede_cont and returns every
			// active scale.
			if (tipoOp != null) {
				// Imposto filtro per tipo operatore
				hFiltro = new Hashtable();
				hFiltro.put("tipo_oper", tipoOp);
			}
			Vector vettTS = getTabSchede(dbc, hFiltro);
			// Without a scale list, the method returns before writing anything to dbr.
			if (vettTS == null) { 
				System.out.println("getScaleMax: TAB_SCHEDE non configurata!!!");
				return;
			}
			ISASRecord dbrTS;
			ISASRecord dbrMaxScala;
			String nmFldData, nmFldNome, nmFldPunt, nmFldFlagVersione, nomeTabella;
			boolean isPuntEditable;
			// Each configured row whose table is sc_badl, sc_pfeiffer, sc_mds_comp or sc_mds_umore
			// adds one. The level is computed only when the count is exactly 4.
			int contaScIsoGrav = 0;
			for(Enumeration en = vettTS.elements(); en.hasMoreElements(); ) {
				dbrTS = (ISASRecord)en.nextElement();
				// toString is called on each of these columns, so campo_data, campo_nome,
				// campo_punteggio, fl_punteggio and id_scheda must be non-null in every tab_schede
				// row, or a NullPointerException ends the whole loop.
				nmFldData = dbrTS.get("campo_data").toString();
				nmFldNome = dbrTS.get("campo_nome").toString();
				nmFldPunt = dbrTS.get("campo_punteggio").toString();
				// Both of these scales keep their score in a column named "punteggio". The
				// original names are written back only as output keys, further down.
				if (nmFldPunt.equals("coma_punteggio") || nmFldPunt.equals("must_punteggio")) nmFldPunt = "punteggio";
				nomeTabella = ISASUtil.getValoreStringa(dbrTS, "tabella");
				String flag_punteggio = dbrTS.get("fl_punteggio").toString();
				isPuntEditable = (flag_punteggio != null) && flag_punteggio.trim().equals("S");
				// For example, id_scheda "7" gives the key "7_flg_new".
				nmFldFlagVersione = dbrTS.get("id_scheda").toString()+EXTENS_NM_FLD_FLGVERSION;
				
				dbrMaxScala = null;
				// The choice depends on campo_nome containing "siad" or "far", tested in that
				// order, so a name that contains both is treated as siad. The "2, 3, 4" list
				// passes listaNumerica because spaces are allowed around each number.
				if (nmFldNome.indexOf("siad") != -1) {
					// Cerco max Scala per la tipologia siad (tipouvg 1)
					dbrMaxScala = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, dbrTS.get("tabella")+"", "1");
				} else if (nmFldNome.indexOf("far") != -1) {
					// Cerco max Scala per le tipologie far (tipouvg 2, 3, 4)
					dbrMaxScala = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, dbrTS.get("tabella")+"", "2, 3, 4");
				} else if (ISASUtil.valida(nomeTabella) && nomeTabella.equalsIgnoreCase(CTS_SCALA_BISOGNI)) {
					// getMaxScala adds the id_skso condition only when this value is zero or more.
					int idSkso = ISASUtil.getValoreIntero(dbr, CTS_ID_SKSO);
					dbrMaxScala = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, nomeTabella, null, idSkso);
				} else {
					// Any other table is searched with no tipouvg or id_skso filter.
					dbrMaxScala = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, dbrTS.get("tabella")+"");
				}

				// Se non ho trovato la massima scala ma il punteggio è editabile vado a leggere su puauvm_schede
				if ( (dbrMaxScala == null) && isPuntEditable && (strProgr != null) &&
					!strProgr.trim().equals("") && !strProgr.trim().equals("null") ) {
					// getPuauvmSchede copies pr_data_scheda, pr_nome and pr_punteggio1_num onto
					// data, nome and the score column, so the code below reads the fallback row
					// the same way as a scale row.
					dbrMaxScala = getPuauvmSchede(dbc, strNAssistito, strDtSkVal, strProgr, dbrTS.get("id_scheda")+"", nmFldPunt);
				}

				if (dbrMaxScala != null) {
					// Every column is copied first, so the specific date, name and score puts that
					// follow replace any copied values with the same keys.
					if (allFld) {
						// Considero tutti i campi presenti nel record che contiene la massima scala
						Hashtable h_maxScala = dbrMaxScala.getHashtable();
						String keyE;
						for (Enumeration enKeys = h_maxScala.keys(); enKeys.hasMoreElements(); ) {
							keyE = (String)enKeys.nextElement();
							dbr.put(keyE, (Object)h_maxScala.get(keyE));
						}
					} // fine if (allFld)
					
					// Order of preference: the "data" key (the real column, or the alias added by
					// getMaxScala or getPuauvmSchede), then the configured date column, then an
					// empty string. A value that is not a java.sql.Date throws ClassCastException.
					if (dbrMaxScala.get("data") != null)
						dbr.put(nmFldData, (java.sql.Date)dbrMaxScala.get("data"));
					else if (dbrMaxScala.get(nmFldData) != null)
						dbr.put(nmFldData, (java.sql.Date)dbrMaxScala.get(nmFldData));
					else
						dbr.put(nmFldData, "");
					
					// Same order of preference for the name: "nome", then the configured name
					// column, then an empty string.
					if (dbrMaxScala.get("nome") != null)
						dbr.put(nmFldNome, (String)dbrMaxScala.get("nome"));
					else if (dbrMaxScala.get(nmFldNome) != null)
						dbr.put(nmFldNome, (String)dbrMaxScala.get(nmFldNome));
					else
						dbr.put(nmFldNome, "");

					// sc_must writes only must_punteggio. sc_coma writes coma_punteggio and then,
					// through the else branch of the second test, also "punteggio". A missing
					// score becomes 0. A value such as "7.5" makes parseInt fail, so the catch
					// stores 7.5 as a double under the score column name, which is "punteggio" for
					// both of these scales.
					try {
						if (nomeTabella.equals("sc_coma"))
							dbr.put("coma_punteggio", (dbrMaxScala.get(nmFldPunt) != null)? 
													Integer.parseInt(dbrMaxScala.get(nmFldPunt).toString()) : new Integer(0).intValue() );
						if (nomeTabella.equals("sc_must"))
							dbr.put("must_punteggio", (dbrMaxScala.get(nmFldPunt) != null)? 
													Integer.parseInt(dbrMaxScala.get(nmFldPunt).toString()) : new Integer(0).intValue() );
						else 
							dbr.put(nmFldPunt, (dbrMaxScala.get(nmFldPunt) != null)? 
											Integer.parseInt(dbrMaxScala.get(nmFldPunt).toString()) : new Integer(0).intValue() );
					} catch (NumberFormatException e) {
						dbr.put(nmFldPunt, (dbrMaxScala.get(nmFldPunt) != null)? 
									Double.parseDouble(dbrMaxScala.get(nmFldPunt).toString()) : new Double(0.0).doubleValue() );
					}
					// A missing flg_new_version stores null under the version key. A value that is
					// not an Integer throws ClassCastException.
					dbr.put(nmFldFlagVersione, (Integer)dbrMaxScala.get("flg_new_version"));
				} // dbrMaxScala != null
				// Counted for every configured scale, whether or not a row was found for it.
				contaScIsoGrav += checkScxIsoGr(dbrTS.get("tabella")+"");
			}  // fine for(;enumeration tab_schede;)
			// Livello di isogravita' calcolato solo se sono configurate tutte e 4 le scale necessarie
			if (contaScIsoGrav == 4) {
				// An empty string is stored when the level is null or negative, that is, when one
				// of the four scores is missing.
				String livRet = "";
				Integer livIsoGr = getLivIsoGravita(dbc, strNAssistito, strDtIni, strDtFin, tempoT);
				if (livIsoGr != null && livIsoGr.intValue() >= 0)
					livRet = livIsoGr.toString();
				dbr.put("liv_isogravita_calc", livRet);
			}
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getScaleMax(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	/**
	 * No fl_punteggio filter and no operator-type join.
	 */
	public Vector getTabSchede(ISASConnection dbc) throws Exception {
		return getTabSchede(dbc, null, null);
	}

	/**
	 * Filters by fl_punteggio only.
	 */
	public Vector getTabSchede(ISASConnection dbc, String flagPunt) throws Exception {
		return getTabSchede(dbc, flagPunt, null);
	}

	/**
	 * Filters by operator type only, and only when the table has a non-null tipo_oper entry.
	 */
	public Vector getTabSchede(ISASConnection dbc, Hashtable hTipoOp) throws Exception {
		return getTabSchede(dbc, null, hTipoOp);
	}

	/**
	 * Returns the active tab_schede rows ordered by descrizione. A non-blank flagPunt adds an
	 * fl_punteggio filter, and a tipo_oper entry adds a join on tab_schede_cont. For example,
	 * flagPunt "S" with tipo_oper "01" gives: WHERE s.fl_attivo = 'S' AND s.fl_punteggio = 'S' AND
	 * s.id_scheda = t.id_scheda AND t.sc_tipo_op = '01'. With the join, a scale is returned once
	 * for each matching tab_schede_cont row.
	 */
	public Vector getTabSchede(ISASConnection dbc, String flagPunt, Hashtable hTipoOp) throws Exception {
		String punto = ver +"getTabSchede ";
		Vector vett=null;
		// done marks that the cursor was already closed in the try, so the finally block closes it
		// only when the method failed partway.
		boolean done=false;
		ISASCursor dbcur=null;
		try {
			boolean conCritTpOper = hTipoOp != null && hTipoOp.get("tipo_oper") != null;
			String critTpOper = "";
			if (conCritTpOper) critTpOper = " AND s.id_scheda = t.id_scheda" +
											" AND t.sc_tipo_op = '"+valoreTesto(hTipoOp.get("tipo_oper").toString())+"'";
			String critPunt = "";
			if (flagPunt != null && !flagPunt.trim().equals("")) critPunt = " AND s.fl_punteggio = '"+valoreTesto(flagPunt)+"'";
			String sel = "SELECT s.* FROM tab_schede s"+(conCritTpOper ? ", tab_schede_cont t" : "")+
						 " WHERE s.fl_attivo = 'S'" + critPunt + critTpOper + 
						 " ORDER BY s.descrizione";

			logger.trace(punto+" query>" + sel);
			dbcur=dbc.startCursor(sel);
			vett=dbcur.getAllRecord();
			dbcur.close();
			done=true;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getTabSchede(): eccezione=[" + e + "] =====");
			throw e;
	  	} finally {
			try {
				if (!done && dbcur!=null) dbcur.close();
			} catch (Exception e2) {
				// A failure while closing is only printed, so the exception from the try block is
				// the one that reaches the caller.
				System.out.println(e2);
			}
		} 
		return vett;
	}

	/**
	 * Calls the longer version with no tipouvg filter, which in turn passes -1 so no id_skso
	 * condition is added.
	 */
	public ISASRecord getMaxScala(ISASConnection dbc, String strNAssistito, String strDtIni,
								  String strDtFin, String tempoT, String nmTab) throws Exception {
			return getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, nmTab, null);
	}
	
	/**
	 * Passing -1 for idSkso keeps the id_skso conditions out of the query.
	 */
	public ISASRecord getMaxScala(ISASConnection dbc, String strNAssistito, String strDtIni,
								  String strDtFin, String tempoT, String nmTab, String tipouvg) throws Exception {
			return getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, nmTab, tipouvg, -1);
	}
			
	/**
	 * Returns the row of nmTab for the folder whose date equals the latest date among that
	 * folder's rows that pass the optional filters, or the record readRecord gives when nothing
	 * matches. Callers treat that result as null. The date range, tempo_t and tipouvg filters sit
	 * only in the subquery that picks the date. The outer query matches on folder and that date,
	 * plus id_skso when one is given.
	 */
	public ISASRecord getMaxScala(ISASConnection dbc, String strNAssistito, String strDtIni,
								  String strDtFin, String tempoT, String nmTab, String tipouvg, int idSkso) throws Exception {
		ISASRecord dbrScM; 		
		String critDtIni, critDtFine, critTempoT, critTipouvg;
		try{
				// Campo data della scheda: hosp_data o data_variazione se la tabella non ha il campo data
				String nmFldData = "data", aliasDtVar = "";
				String condWhereIdSksoInterno = "", condWhereIdSksoEsterno = "";
				if (!existsFldInTab(dbc, nmTab, "data") && existsFldInTab(dbc, nmTab, "hosp_data")) {
					nmFldData = "hosp_data";
					aliasDtVar = ", a.hosp_data data";
				}
				if (!existsFldInTab(dbc, nmTab, "data") && existsFldInTab(dbc, nmTab, "data_variazione")) {
					nmFldData = "data_variazione";
					aliasDtVar = ", a.data_variazione data";
				}
				critDtIni = "";
				// Blank or null bounds add no condition. Both bounds are inclusive and are
				// formatted through the connection.
				if (strDtIni != null && !strDtIni.trim().equals(""))
					critDtIni = " AND b."+nmFldData+" >= " + dbc.formatDbDate(strDtIni);
				 
				critDtFine = "";
				if (strDtFin != null && !strDtFin.trim().equals(""))
					 critDtFine = " AND b."+nmFldData+" <= " + dbc.formatDbDate(strDtFin);
				
				critTempoT = "";
				if (tempoT != null && !tempoT.trim().equals(""))
					critTempoT = " AND b.tempo_t = " + valoreNumerico(tempoT);
				
				// Se valorizzato aggiungo clausola per tabelle che contengono chiave relativa ad SKSO
				if (idSkso >= 0) {
					condWhereIdSksoEsterno = " AND a."+CTS_ID_SKSO+" = "+idSkso;
					condWhereIdSksoInterno = " AND b."+CTS_ID_SKSO+" = "+idSkso+" and b."+CTS_ID_SKSO+" = a."+CTS_ID_SKSO+" ";  
				}
				
				critTipouvg = "";
				if (tipouvg != null && !tipouvg.trim().equals(""))
					 critTipouvg = " AND b.tipouvg IN (" + listaNumerica(tipouvg) + ")";
				
				// For example, table sc_pfeiffer, folder 123, tempoT "1" and no dates give: SELECT
				// a.* FROM sc_pfeiffer a WHERE a.n_cartella = 123 AND a.data IN (SELECT
				// MAX(b.data) FROM sc_pfeiffer b WHERE b.n_cartella = a.n_cartella AND b.tempo_t =
				// 1).
				String sel = "SELECT a.*"+aliasDtVar+" FROM "+nmTab+" a"+
							 " WHERE a.n_cartella = " + valoreNumerico(strNAssistito) +
							 " AND a."+nmFldData+" IN (SELECT MAX(b."+nmFldData+") FROM "+nmTab+" b" +
							 " WHERE b.n_cartella = a.n_cartella" +
							 critDtIni + critDtFine + critTempoT + critTipouvg+
							 condWhereIdSksoInterno+				 		 
							 ")"+condWhereIdSksoEsterno;
				logger.debug(ver+"=================SCALEVAL: GETMAXSCALA query:" + sel +" ==================");
				dbrScM=dbc.readRecord(sel);
				
				return dbrScM;
			} catch (Exception e) {
				System.out.println("==== ScaleVal.getMaxScala 2(): eccezione=[" + e + "] =====");
				throw e;
			}

	}
	
	// Legge il record di puauvm_schede e ne riporta data, nome e punteggio sui campi usati dalle scale
	public ISASRecord getPuauvmSchede(ISASConnection dbc, String strNAssistito, String strDtSkVal, String strProgr,
									String idScheda, String nmFldPunt) throws Exception {
		try {
			// Reads the one puauvm_schede row for folder, date, progressive number and scale id.
			// The copies below are added to that same record. pr_data_scheda must be a
			// java.sql.Date and pr_punteggio1_num an Integer, or the casts throw
			// ClassCastException.
			String sel = getSelPuauvmSchede(dbc, strNAssistito, strDtSkVal, strProgr, idScheda);
			ISASRecord dbrPS = dbc.readRecord(sel);
			if (dbrPS != null) {
				dbrPS.put("data", (java.sql.Date)dbrPS.get("pr_data_scheda"));
				dbrPS.put("nome", (String)dbrPS.get("pr_nome"));
				dbrPS.put(nmFldPunt, (Integer)dbrPS.get("pr_punteggio1_num"));
			}
			return dbrPS;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuauvmSchede(): eccezione=[" + e + "] =====");
			throw e;
		}
	} 
	 
	/**
	 * Writes each Hashtable in the vector through scriviPuauvmSchede, in order. An exception stops
	 * the loop after the earlier elements have already been passed to writeRecord.
	 */
	public void scriviAllPuauvmSchede(ISASConnection dbc, String strNAssistito, String strDtSkVal, 
									  String strProgr, Vector vettHScale) throws Exception {
		for(int k=0; k<vettHScale.size(); k++) {
			Hashtable hSc = (Hashtable)vettHScale.elementAt(k); 
			scriviPuauvmSchede(dbc, strNAssistito, strDtSkVal, strProgr, hSc);
		}
	}
	
	/**
	 * Updates the puauvm_schede row for the key when one exists, and otherwise creates one. All
	 * entries of hScala are copied onto it before it is written. id_scheda must be a String in
	 * hScala, or the cast throws ClassCastException.
	 */
	public void scriviPuauvmSchede(ISASConnection dbc, String strNAssistito, String strDtSkVal, 
								   String strProgr, Hashtable hScala) throws Exception {
		try {
			String idScheda = (String)hScala.get("id_scheda");
			String sel = getSelPuauvmSchede(dbc, strNAssistito, strDtSkVal, strProgr, idScheda);
			ISASRecord dbrPS = dbc.readRecord(sel);
			if (dbrPS == null)
				dbrPS = dbc.newRecord("puauvm_schede"); 
			Enumeration enu = hScala.keys();
			String key;
			while (enu.hasMoreElements()) {
				key = (String)enu.nextElement();
				dbrPS.put(key, hScala.get(key));
			}
			// The key columns are set after the copy, so entries in hScala cannot change which row
			// is written.
			dbrPS.put("n_cartella", strNAssistito);
			dbrPS.put("pr_data", strDtSkVal);
			dbrPS.put("pr_progr", strProgr);
			dbrPS.put("id_scheda", idScheda);
			dbc.writeRecord(dbrPS);
		} catch (Exception e) {
			System.out.println("==== ScaleVal.scriviPuauvmSchede(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	/**
	 * Builds the lookup by folder, scale-sheet date, progressive number and scale id that the read
	 * and write methods share. The date goes through the connection's formatter; the numbers go
	 * through valoreNumerico.
	 */
	private String getSelPuauvmSchede(ISASConnection dbc, String strNAssistito, String strDtSkVal, 
									  String strProgr,String idScheda) {
		return "SELECT * FROM puauvm_schede WHERE n_cartella = " + valoreNumerico(strNAssistito) +
			   " AND pr_data = " + dbc.formatDbDate(strDtSkVal) + 
			   " AND pr_progr = " + valoreNumerico(strProgr) +
			   " AND id_scheda = " + valoreNumerico(idScheda);
	}

	/**
	 * Deletes every puauvm_schede row for the folder, date and progressive number in h. All rows
	 * are listed first and the cursor is closed; then each row is read again by its id_scheda and
	 * deleted. The dbcur argument is overwritten inside, so the caller's cursor is not used. A
	 * missing key in h causes a NullPointerException.
	 */
	public void cancPuauvmSchede(ISASConnection dbc, Hashtable h, ISASCursor dbcur) throws Exception {
		try {
			String numCartella = h.get("n_cartella").toString();
			String pr_data = h.get("pr_data").toString();
			String pr_progr = h.get("pr_progr").toString();
			String myselect = "SELECT * FROM puauvm_schede WHERE n_cartella = " + valoreNumerico(numCartella) + " AND pr_data = " + dbc.formatDbDate(pr_data) + " AND pr_progr = " + valoreNumerico(pr_progr);
			mySystemOut("cancPuauvmSchede - myselect=["+myselect+"]");
			dbcur = dbc.startCursor(myselect);
			Vector vdbr = dbcur.getAllRecord();
			// The cursor is closed before the deletes, so no open cursor is iterated while rows
			// are being removed.
			if (dbcur!=null) dbcur.close();
			if ((vdbr!=null) && (vdbr.size()>0)) {
				for (int i=0; i<vdbr.size(); i++) {
					ISASRecord dbrec = (ISASRecord)vdbr.elementAt(i);
					if (dbrec!=null) {
						String mysel = myselect+" AND id_scheda = " + dbrec.get("id_scheda");
						ISASRecord dbcont = dbc.readRecord(mysel);
						dbc.deleteRecord(dbcont);
					}
				} 
			}
		} catch (Exception e) {
			System.out.println("==== ScaleVal.cancPuauvmSchede(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	/**
	 * Calls the full version with no operator-type filter.
	 */
	public ISASRecord prendiDateMax(ISASConnection dbc, ISASRecord dbr, String cart, String data, Object data_ch) throws Exception {
		return prendiDateMax(dbc, dbr, cart, data, data_ch, null);
	}
	
	/**
	 * For every configured scale, finds the latest row between data and data_ch with no time-point
	 * filter. It stores the row's date and version flag as strings, under campo_data and id_scheda
	 * plus "_flg_new". Scales with no row, or with null values, leave those keys unchanged.
	 * data_ch must be a String or null, or the cast throws ClassCastException.
	 */
	public ISASRecord prendiDateMax(ISASConnection dbc, ISASRecord dbr, String cart, String data, Object data_ch, String tipoOp) 
					throws Exception {
		ISASRecord dbrTabSchede, dbrScala;
		Enumeration en;
		try{
			Hashtable hTipoOp = null;
			if (tipoOp != null) {
				// Imposto filtro per tipo operatore
				hTipoOp = new Hashtable();
				hTipoOp.put("tipo_oper", tipoOp);
			}
			Vector v = getTabSchede(dbc, hTipoOp);
			for(en = v.elements(); en.hasMoreElements();) {
				dbrTabSchede = (ISASRecord)en.nextElement();
				// A null tempoT means getMaxScala adds no tempo_t condition.
				dbrScala = getMaxScala(dbc, cart, data, (String)data_ch, null, dbrTabSchede.get("tabella").toString());
				if ( dbrScala != null ) {
					if ( dbrScala.get("data") != null )
						dbr.put(dbrTabSchede.get("campo_data").toString(),dbrScala.get("data").toString());  
					if ( dbrScala.get("flg_new_version") != null )
						dbr.put(dbrTabSchede.get("id_scheda").toString() + "_flg_new", 
								dbrScala.get("flg_new_version").toString());
				}
			}
			return dbr;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.prendiDateMax(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	/**
	 * Copies the folder's latest row of nmTab, with no date or time-point filter, to a new row
	 * dated dtDup, stamped with the operator and time point and with the modification fields
	 * cleared. The copy happens only when dtDup is non-blank and differs from the latest date.
	 * That date is compared in java.sql.Date.toString form (yyyy-mm-dd), so a dtDup in another
	 * format never matches and always produces a copy. A null dtDup or a non-integer tempoT
	 * throws.
	 */
	public void duplicaMaxRec(ISASConnection mydbc, String nmTab, String cart, String dtDup, String codOper, String tempoT) 
					throws Exception {
		boolean done=false;
		ISASCursor dbcur = null;
		try {
			String nmFldData = "data", aliasDtVar = "";
			// Only data and data_variazione are considered here. hosp_data is not handled as it is
			// in getMaxScala.
			if (!existsFldInTab(mydbc, nmTab, "data") && existsFldInTab(mydbc, nmTab, "data_variazione")) {
				nmFldData = "data_variazione";
				aliasDtVar = ", a.data_variazione data";
			}
					
			String myselect = "SELECT a.*"+aliasDtVar+" FROM "+nmTab+" a"+
							  " WHERE a.n_cartella = " +valoreNumerico(cart) + 
							  " AND a."+nmFldData+" IN (SELECT MAX(b."+nmFldData+") FROM "+nmTab+" b" +
							  " WHERE b.n_cartella = a.n_cartella)";
			mySystemOut("duplicaRecord - myselect=["+myselect+"]");
			dbcur = mydbc.startCursor(myselect);
			// An empty cursor skips the loop. The cursor is still closed below.
			if ((dbcur!=null) && (dbcur.getDimension()>0)) {
				while (dbcur.next()) {
					ISASRecord dbrRec = dbcur.getRecord();
					// "data" is present both for tables with a real data column and for
					// data_variazione tables, through the alias.
					if (dbrRec!=null && dbrRec.get("data") != null) {
						String maxData = ((java.sql.Date)dbrRec.get("data")).toString();
						if (!dtDup.trim().equals("") && !dtDup.trim().equals(maxData)) {
							ISASRecord dbrNew = mydbc.newRecord(nmTab);
							// Every column of the latest row is copied. The puts that follow then
							// replace the date, operator and time-point values.
							Hashtable hRec = dbrRec.getHashtable();
							String key;
							for (Enumeration enuK = hRec.keys(); enuK.hasMoreElements(); ) {
								key = (String)enuK.nextElement();
								dbrNew.put(key, hRec.get(key));
							}
							dbrNew.put(nmFldData, dtDup);
							// The operator code is written to both cod_operatore and nome, and
							// data_test takes the new date.
							dbrNew.put("cod_operatore", codOper);
							dbrNew.put("nome", codOper);
							dbrNew.put("data_test", dtDup); // Campo Pfeiffer
							dbrNew.put("operatore_mod", ""); // Onde evitare di propagare il codice operatore su cui re-inserimento
							dbrNew.put("mod_data", ""); 
							dbrNew.put("tempo_t", new Integer(tempoT));
							mydbc.writeRecord(dbrNew);
						}
					}
				} 
			}
			if (dbcur!=null) dbcur.close();
			done=true;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.duplicaMaxRec(): eccezione=[" + e + "] =====");
			throw e;
		} finally {
			try {
				if (!done && dbcur!=null) dbcur.close();
			} catch (Exception e2) {
				System.out.println(e2);
			}
		} 
	}

	/**
	 * Same copy-forward as the version above, but the latest date is taken per folder and tipouvg,
	 * and the new row keeps that tipouvg. Here nome and data_test are cleared instead of set.
	 * tipouvg must be an integer string, or valoreNumerico or new Integer throws.
	 */
	public void duplicaMaxRec(ISASConnection mydbc, String nmTab, String cart, String dtDup, String codOper, String tempoT, String tipouvg) 
					throws Exception {
		boolean done=false;
		ISASCursor dbcur = null;
		try {
			String nmFldData = "data", aliasDtVar = "";
			if (!existsFldInTab(mydbc, nmTab, "data") && existsFldInTab(mydbc, nmTab, "data_variazione")) {
				nmFldData = "data_variazione";
				aliasDtVar = ", a.data_variazione data";
			}
					
			String myselect = "SELECT a.*"+aliasDtVar+" FROM "+nmTab+" a"+
							  " WHERE a.n_cartella = " +valoreNumerico(cart) + 
							  " AND a.tipouvg = " + valoreNumerico(tipouvg) +				
							  " AND a."+nmFldData+" IN (SELECT MAX(b."+nmFldData+") FROM "+nmTab+" b" +
							  " WHERE b.n_cartella = a.n_cartella" +
							  " AND b.tipouvg = a.tipouvg" +
							  ")"; 
			mySystemOut("duplicaRecord - myselect=["+myselect+"]");
			dbcur = mydbc.startCursor(myselect);
			if ((dbcur!=null) && (dbcur.getDimension()>0)) {
				while (dbcur.next()) {
					ISASRecord dbrRec = dbcur.getRecord();
					if (dbrRec!=null && dbrRec.get("data") != null) {
						String maxData = ((java.sql.Date)dbrRec.get("data")).toString();
						if (!dtDup.trim().equals("") && !dtDup.trim().equals(maxData)) {
							ISASRecord dbrNew = mydbc.newRecord(nmTab);
							Hashtable hRec = dbrRec.getHashtable();
							String key;
							for (Enumeration enuK = hRec.keys(); enuK.hasMoreElements(); ) {
								key = (String)enuK.nextElement();
								dbrNew.put(key, hRec.get(key));
							}
							// La data va sul campo data della scheda (data o data_variazione)
							dbrNew.put(nmFldData, dtDup);
							
							dbrNew.put("cod_operatore", codOper);
							dbrNew.put("nome", ""); 
							dbrNew.put("data_test", ""); // Campo Pfeiffer
							dbrNew.put("tempo_t", new Integer(tempoT));
							dbrNew.put("tipouvg", new Integer(tipouvg));
							dbrNew.put("operatore_mod", ""); // Onde evitare di propagare il codice operatore su cui re-inserimento
							dbrNew.put("mod_data", "");
							mydbc.writeRecord(dbrNew);
						}
					}
				}
			}
			if (dbcur!=null) dbcur.close();
			done=true;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.duplicaMaxRec(): eccezione=[" + e + "] =====");
			throw e;
		} finally {
			try {
				if (!done && dbcur!=null) dbcur.close();
			} catch (Exception e2) {
				System.out.println(e2);
			}
		} 
	}	

	/**
	 * Reads the latest rows of five social tables and copies their fixed columns into dbr. A table
	 * with no row leaves its keys untouched. Each value is cast to the type shown, so a column
	 * holding another type throws ClassCastException.
	 */
	public void getPuntSchedaSoc(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT) throws Exception {
		ISASRecord dbrMaxAdeAmb, dbrMaxCuraPers, dbrMaxCuraAmb, dbrMaxCuraRelaz, dbrMaxCBI;
		try {
		// 1 - Adeguatezza dell'ambiente abitativo
		dbrMaxAdeAmb = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_valsoc_adeamb");
		if (dbrMaxAdeAmb != null) {
			dbr.put("rete_totale", (Integer)dbrMaxAdeAmb.get("rete_totale"));
			dbr.put("valeco_totale", (Integer)dbrMaxAdeAmb.get("valeco_totale"));
			dbr.put("conabi_totale", (Integer)dbrMaxAdeAmb.get("conabi_totale"));
			dbr.put("punteggio", (Integer)dbrMaxAdeAmb.get("punteggio"));
			dbr.put("rete_nonvalut", (String)dbrMaxAdeAmb.get("rete_nonvalut"));
			dbr.put("valeco_nonvalut", (String)dbrMaxAdeAmb.get("valeco_nonvalut"));
			dbr.put("conabi_nonvalut", (String)dbrMaxAdeAmb.get("conabi_nonvalut"));
			dbr.put("rete_parziale", (Integer)dbrMaxAdeAmb.get("rete_parziale"));
			dbr.put("rete_parz_nonvalut", (String)dbrMaxAdeAmb.get("rete_parz_nonvalut"));
			dbr.put("conabi_parziale", (Integer)dbrMaxAdeAmb.get("conabi_parziale"));
			dbr.put("conabi_parz_nonvalut", (String)dbrMaxAdeAmb.get("conabi_parz_nonvalut"));
			dbr.put("punteggio_dom", (Integer)dbrMaxAdeAmb.get("punteggio_dom"));
		}
		// 2 - Cura della persona 
		dbrMaxCuraPers = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_valsoc_persona");
		if (dbrMaxCuraPers != null) {
			// The person-care indices are stored in tenths and turned into strings by
			// aggiustaPuntDec, so 25 becomes "2,5" and 30 becomes "3".
			dbr.put("indice_a", aggiustaPuntDec((Integer)dbrMaxCuraPers.get("indice_a")));
			dbr.put("indice_abc", aggiustaPuntDec((Integer)dbrMaxCuraPers.get("indice_abc")));
			dbr.put("indice_abcd", aggiustaPuntDec((Integer)dbrMaxCuraPers.get("indice_abcd")));
		}
		// 3 - Cura dell'ambiente domestico
		dbrMaxCuraAmb = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_valsoc_ambiente");
		if (dbrMaxCuraAmb != null) {
			dbr.put("amb_indice_a", (Integer)dbrMaxCuraAmb.get("amb_indice_a"));
			dbr.put("amb_indice_abc", (Integer)dbrMaxCuraAmb.get("amb_indice_abc"));
			dbr.put("amb_indice_abcd", (Integer)dbrMaxCuraAmb.get("amb_indice_abcd")); 
		}
		// Relazioni e mantenimento
		dbrMaxCuraRelaz = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_valsoc_relazioni");
		if (dbrMaxCuraRelaz != null) {
			dbr.put("rel_indice_a", (Integer)dbrMaxCuraRelaz.get("rel_indice_a"));
			dbr.put("rel_indice_abc", (Integer)dbrMaxCuraRelaz.get("rel_indice_abc"));
			dbr.put("rel_indice_abcd", (Integer)dbrMaxCuraRelaz.get("rel_indice_abcd")); 
		}
		// Punteggio CBI
		dbrMaxCBI = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_cbi");
		if (dbrMaxCBI != null) {
			dbr.put("cbi_punt", (Integer)dbrMaxCBI.get("cbi_punt"));
		}
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuntSchedaSoc(): eccezione=[" + e + "] =====");
			throw e;
		} 
	}

	/**
	 * Takes each record of vschede, reads the column named by its campo_punteggio from the latest
	 * row of its table, and stores it in dbr under that same name. A null value stores 0. A table
	 * with no row leaves the key unset. A null vector writes nothing.
	 */
	public void getPuntSchedeSocSan(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT, Vector vschede) throws Exception {
		String tabella, campo_punt;
		ISASRecord dbrS, dbrSkL;
		Enumeration en;
		try {
			if (vschede == null) return;
			for(en=vschede.elements(); en.hasMoreElements(); ) {
				dbrS = (ISASRecord)en.nextElement();
				tabella = dbrS.get("tabella").toString();
				campo_punt = dbrS.get("campo_punteggio").toString();
				dbrSkL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, tabella);
				if (dbrSkL != null) {
					dbr.put(campo_punt, (dbrSkL.get(campo_punt)!=null)?(Integer)dbrSkL.get(campo_punt):new Integer(0));

				}
			}
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuntSchedeSocSan(): eccezione=[" + e + "] =====");
			throw e;
		} 
	}
	
	/**
	 * Returns true only when every listed table has a latest row in the window. Missing rows are
	 * ignored for three tables. A null vector returns false and an empty vector returns true.
	 */
	public boolean isAllSkInserite(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT, Vector vschede) throws Exception {
		String tabella;
		ISASRecord dbrS, dbrSkL;
		Enumeration en;
		try {
			if (vschede == null) return false;
			boolean allInserite = true; 
			for(en=vschede.elements(); en.hasMoreElements(); ) {
				dbrS = (ISASRecord)en.nextElement();
				tabella = dbrS.get("tabella").toString();
				dbrSkL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, tabella);
				if ( dbrSkL == null ) {
					// scp_ucla, scp_exton_smith and scp_valutaz_san are not required, so a missing
					// row for them keeps the result true.
					if ( !tabella.equals("scp_ucla") && !tabella.equals("scp_exton_smith") && !tabella.equals("scp_valutaz_san") )
					allInserite = false;
				}
			}
			return allInserite;
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuntSchedeSocSan(): eccezione=[" + e + "] =====");
			throw e;
		} 
	}
	
	/**
	 * Marks each record of vschede in place with presenza "1" when its table has a latest row in
	 * the window and "0" otherwise. The caller sees the result through the records it passed in,
	 * not through dbr.
	 */
	public void contaSchede(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT, Vector vschede) throws Exception {
		String tabella;
		ISASRecord dbrS, dbrSkL;
		Enumeration en;
		try {
			if (vschede == null) return;
			for(en=vschede.elements(); en.hasMoreElements(); ) {
				dbrS = (ISASRecord)en.nextElement();
				tabella = dbrS.get("tabella").toString();
				System.out.println("ScaleVal.contaSchede: DBR corrente - "+dbrS.getHashtable().toString());
				dbrSkL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, tabella);
				if ( dbrSkL != null ) {
					dbrS.put("presenza", "1");
					System.out.println("scheda non nulla"+dbrSkL.getHashtable().toString());
				}
				else {
					dbrS.put("presenza", "0");
					System.out.println("scheda nulla");
				}
				
			}
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuntSchedeSocSan(): eccezione=[" + e + "] =====");
			throw e;
		} 
	}


	/**
	 * Copies the latest score of each clinical scale into dbr. CAB, CAS and CFA are stored as
	 * bands rather than raw totals. For each table that has a row, the score column must be
	 * non-null: the casts and intValue calls throw on a missing value.
	 */
	public void getPuntSchedeSocSan(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT) throws Exception {
		ISASRecord dbrMaxADL, dbrMaxIADL, dbrMaxDMI, dbrMaxSPMSQ, dbrMaxCIRS, dbrMaxCAB, dbrMaxCAS, dbrMaxCEC, dbrMaxCFA;
		ISASRecord dbrMaxScpUcla, dbrAdlBarthelFunz, dbrMaxDISCO, dbrMaxAdico;

		try {
		// Recupero punteggi
		dbrMaxADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adl_barthel");
		if (dbrMaxADL != null) {
			dbr.put("scp_adl_punt", (Integer)dbrMaxADL.get("SCP_ADL_BARTHEL_PUNT"));
		}
		dbrMaxIADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_iadl");
		if (dbrMaxIADL != null) {
			dbr.put("scp_iadl_punt", (Integer)dbrMaxIADL.get("scp_iadl_punt"));
		}
		dbrMaxDMI = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_dmi");
		if (dbrMaxDMI != null) {
			dbr.put("scp_dmi_punt", (Integer)dbrMaxDMI.get("scp_dmi_punt"));
		}
		dbrMaxDISCO = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_disco");
		if (dbrMaxDISCO != null) {
			dbr.put("scp_disco_punt", (Integer)dbrMaxDISCO.get("scp_disco_punt"));
		}
		dbrMaxSPMSQ = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_spmsq");
		if (dbrMaxSPMSQ != null) {
			dbr.put("scp_spmsq_punt", (Integer)dbrMaxSPMSQ.get("scp_spmsq_punt"));
		}
		dbrMaxCIRS = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cirs");
		if (dbrMaxCIRS != null) {
			dbr.put("scp_cirs_punt", (Integer)dbrMaxCIRS.get("scp_cirs_punt"));
		}
		// Calcolo punteggio SCP-CAB
		dbrMaxCAB = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cab");
		if (dbrMaxCAB != null) {
			// CAB band: 0 gives 0, 1 to 5 gives 1, and anything else, including negatives, gives
			// 2. A raw 3 is stored as 1.
			int cab=0, totale=0;
			cab = ((Integer)dbrMaxCAB.get("scp_cab_punt")).intValue();
			if (cab == 0) totale += 0;
			else if (cab >= 1 && cab <= 5) totale ++;
			else totale += 2;
			dbr.put("scp_cab_punt", new Integer(totale));
		}
		// Calcolo punteggio complessivo CAS
		dbrMaxCAS = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cas");
		if (dbrMaxCAS != null) {
			// CAS band: 0–2 gives 0, 3–7 gives 1, 8–12 gives 2, 13–17 gives 3, and anything else
			// gives 4. A raw 10 is stored as 2.
			int cas=0, totale=0;
			cas = ((Integer)dbrMaxCAS.get("scp_cas_punt")).intValue();
			if (cas >= 0 && cas <= 2) totale += 0;
			else if (cas >= 3 && cas <= 7) totale ++;
			else if (cas >= 8 && cas <= 12) totale += 2;
			else if (cas >= 13 && cas <= 17) totale += 3;
			else totale += 4;
			dbr.put("scp_cas_punt", new Integer(totale));
		}

		dbrMaxCEC = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cec");
		if (dbrMaxCEC != null) {
			dbr.put("scp_cec_punt", (Integer)dbrMaxCEC.get("scp_cec_punt"));
		}
		// Calcolo punteggio CFA
		dbrMaxCFA = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cfa");
		if (dbrMaxCFA != null) {
			// CFA band: 0 gives 0, 1–6 gives 1, 7–12 gives 2, 13–16 gives 3, and anything else
			// gives 4. A raw 14 is stored as 3.
			int cfa=0, totale=0;
			cfa = ((Integer)dbrMaxCFA.get("scp_cfa_punt")).intValue();
			if (cfa == 0) totale += 0;
			else if (cfa >= 1 && cfa <= 6) totale ++;
			else if (cfa >= 7 && cfa <= 12) totale += 2;
			else if (cfa >= 13 && cfa <= 16) totale += 3;
			else totale += 4;
			dbr.put("scp_cfa_punt", new Integer(totale));
		}
		
		// Recupero i punteggi relativi a U.C.L.A. Loneliness Scale
		dbrMaxScpUcla = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_ucla");
		if (dbrMaxScpUcla != null) {
			dbr.put("scp_ucla_stress_tot", (Integer)dbrMaxScpUcla.get("scp_ucla_stress_tot"));
			dbr.put("scp_ucla_axb_tot", (Integer)dbrMaxScpUcla.get("scp_ucla_axb_tot"));
		}
		
		// Sottopunteggi funzionale e mobilità su scp_adl_barthel
		dbrAdlBarthelFunz = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adl_barthel");
		if (dbrAdlBarthelFunz != null) {
			dbr.put("scp_adl_punt_funz", (Integer)dbrAdlBarthelFunz.get("scp_adl_punt_funz"));
			dbr.put("scp_adl_punt_mob", (Integer)dbrAdlBarthelFunz.get("scp_adl_punt_mob"));
		}
		
		dbrMaxAdico = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adico");
		if (dbrMaxAdico != null) {
			dbr.put("scp_adico_punt", (Integer)dbrMaxAdico.get("scp_adico_punt"));
		}
				
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPuntSchedeSocSan(): eccezione=[" + e + "] =====");
			throw e;
		} 
	}
	
	// Metodo che calcola il punteggio 28
	public int getPunt28SocSan(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							   String strDtFin, String tempoT) throws Exception {
		// The total is the health part plus the social part. Each part also stores its own keys in
		// dbr. For example, 9 + 4 gives 13, stored under "punteggio_28" and, with tempoT "1",
		// under "1_punteggio_28". A null tempoT produces the key "null_punteggio_28".
		int totale=0;
		try {
			totale += getPunt28San(dbc, dbr, strNAssistito, strDtIni, strDtFin, tempoT);
			totale += getPunt28Soc(dbc, dbr, strNAssistito, strDtIni, strDtFin, tempoT);

			dbr.put(tempoT+"_punteggio_28", new Integer(totale));
			dbr.put("punteggio_28", new Integer(totale));
			
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28SocSan(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totale;
	}

	// Metodo che calcola il punteggio 28_san
	public int getPunt28San(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
								   String strDtFin, String tempoT) throws Exception {
		// Sums the raw IADL, DMI and SPMSQ scores, the Barthel functional and mobility sub-scores,
		// and the ADICO score, skipping any scale with no row. For example, 2 + 1 + 3 + (2 + 1) +
		// 0 gives 9. A found row with a null score column throws.
		int totale=0;
		ISASRecord dbrMaxIADL, dbrMaxDMI, dbrMaxSPMSQ, dbrAdlBarthelFunz, dbrMaxAdico;  
		try {
			dbrMaxIADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_iadl");
			if (dbrMaxIADL != null) {
				int iadl = ((Integer)dbrMaxIADL.get("scp_iadl_punt")).intValue();
				totale += iadl;
			}
			dbrMaxDMI = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_dmi");
			if (dbrMaxDMI != null) {
				totale += ((Integer)dbrMaxDMI.get("scp_dmi_punt")).intValue();
			}
			dbrMaxSPMSQ = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_spmsq");
			if (dbrMaxSPMSQ != null) {
				int spmsq = ((Integer)dbrMaxSPMSQ.get("scp_spmsq_punt")).intValue();
				totale += spmsq;
			}
			
			// Prendo da SCP_ADL_BARTHEL i punteggi discriminati su funzionale e mobilità
			dbrAdlBarthelFunz = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adl_barthel");
			if (dbrAdlBarthelFunz != null) {
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_funz")).intValue();
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_mob")).intValue();
			}
			
			// Punteggio ICAP-Adico
			dbrMaxAdico = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adico");
			if (dbrMaxAdico != null) {
				totale += ((Integer)dbrMaxAdico.get("scp_adico_punt")).intValue();
			}
			
			dbr.put(tempoT+"_punteggio_28_san", new Integer(totale));
			dbr.put("punteggio_28_san", new Integer(totale));
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28San(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totale;
	}
	
	// Metodo che calcola il punteggio 28_soc
	public int getPunt28Soc(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
							String strDtFin, String tempoT) throws Exception {

		// Adds the CAB, CAS and CFA bands (the same bands used in getPuntSchedeSocSan) to the raw
		// CEC score. For example, CAB 3 gives 1, CAS 10 gives 2, CEC 1 adds 1 and CFA 0 gives 0,
		// for a total of 4.
		int totale=0;
		ISASRecord dbrMaxCAB, dbrMaxCAS, dbrMaxCEC, dbrMaxCFA;  
		try {
			// recupero ultimi 4 punteggi
			// CAB
			dbrMaxCAB = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cab");
			if (dbrMaxCAB != null) {
				int cab=0;
				cab = ((Integer)dbrMaxCAB.get("scp_cab_punt")).intValue();
				if (cab == 0) totale += 0;
				else if (cab >= 1 && cab <= 5) totale ++;
				else totale += 2;
			}
			
			dbrMaxCAS = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cas");
			if (dbrMaxCAS != null) {
				int cas=0;
				cas = ((Integer)dbrMaxCAS.get("scp_cas_punt")).intValue();
				if (cas >= 0 && cas <= 2) totale += 0;
				else if (cas >= 3 && cas <= 7) totale ++;
				else if (cas >= 8 && cas <= 12) totale += 2;
				else if (cas >= 13 && cas <= 17) totale += 3;
				else totale += 4;
			}
			
			// CEC
			dbrMaxCEC = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cec");
			if (dbrMaxCEC != null) {
				int cec=0;
				cec = ((Integer)dbrMaxCEC.get("scp_cec_punt")).intValue();
				totale += cec;
			}
			
			// CFA
			dbrMaxCFA = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_cfa");
			if (dbrMaxCFA != null) {
				int cfa=0;
				cfa = ((Integer)dbrMaxCFA.get("scp_cfa_punt")).intValue();
				if (cfa == 0) totale += 0;
				else if (cfa >= 1 && cfa <= 6) totale ++;
				else if (cfa >= 7 && cfa <= 12) totale += 2;
				else if (cfa >= 13 && cfa <= 16) totale += 3;
				else totale += 4;
			}
			
			dbr.put(tempoT+"_punteggio_28_soc", new Integer(totale));
			dbr.put("punteggio_28_soc", new Integer(totale));
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28Soc(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totale;
	}

	// Metodo che calcola il punteggio MD
	public int getPuntMD(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
						 String strDtFin, String tempoT) throws Exception {
		// Builds a weighted total: 10 × (IADL + DMI + SPMSQ), plus 10 × (Barthel functional +
		// mobility), plus 20 × the UCLA loneliness band, plus 10 × the UCLA stress band. For
		// example, 2 + 1 + 3 gives 60, 2 + 1 gives 30, loneliness 40 gives band 3 and 60, and
		// stress 20 gives band 2 and 20, for a total of 170.
		int totaleT=0, totale=0;
		ISASRecord dbrMaxIADL, dbrMaxDMI, dbrMaxSPMSQ, dbrMaxScpUcla, dbrAdlBarthelFunz;  
		
		try {
			dbrMaxIADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_iadl");
			if (dbrMaxIADL != null) {
				int iadl = ((Integer)dbrMaxIADL.get("scp_iadl_punt")).intValue();
				totale += iadl;
			}
			dbrMaxDMI = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_dmi");
			if (dbrMaxDMI != null) {
				totale += ((Integer)dbrMaxDMI.get("scp_dmi_punt")).intValue();
			}
			dbrMaxSPMSQ = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_spmsq");
			if (dbrMaxSPMSQ != null) {
				int spmsq = ((Integer)dbrMaxSPMSQ.get("scp_spmsq_punt")).intValue();
				totale += spmsq;
			}
			totaleT += totale * 10;
			
			totale = 0;
			dbrAdlBarthelFunz = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adl_barthel");
			if (dbrAdlBarthelFunz != null) {
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_funz")).intValue();
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_mob")).intValue();
			}
			totale *= 10;
			totaleT += totale;
			
			totale = 0;
			dbrMaxScpUcla = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_ucla");
			// Both bands stay 0 when there is no UCLA row. When a row exists, a raw 0 falls into
			// the last band (4 for stress, 8 for loneliness), because only values from 1 upward
			// are matched explicitly. The unboxing throws if either column is null.
			int ucla = 0, ucla_stress = 0;
			if (dbrMaxScpUcla != null) {
				ucla_stress = (Integer)dbrMaxScpUcla.get("scp_ucla_stress_tot");
				if (ucla_stress >= 1 && ucla_stress <= 15) ucla_stress = 1;
				else if (ucla_stress >= 16 && ucla_stress <= 30) ucla_stress = 2;
				else if (ucla_stress >= 31 && ucla_stress <= 45) ucla_stress = 3;
				else ucla_stress = 4;
				
				ucla = (Integer)dbrMaxScpUcla.get("scp_ucla_axb_tot");
				// Loneliness uses bands 18 points wide: 1–18 gives 1, and so on up to 109–126
				// gives 7. Anything else gives 8.
				if (ucla >= 1 && ucla <= 18) ucla = 1;
				else if (ucla >= 19 && ucla <= 36) ucla = 2;
				else if (ucla >= 37 && ucla <= 54) ucla = 3;
				else if (ucla >= 55 && ucla <= 72) ucla = 4;
				else if (ucla >= 73 && ucla <= 90) ucla = 5;
				else if (ucla >= 91 && ucla <= 108) ucla = 6;
				else if (ucla >= 109 && ucla <= 126) ucla = 7;
				else ucla = 8;
			}
			totale = 20 * ucla;
			totaleT += totale;
			totale = 10 * ucla_stress;
			totaleT += totale;
			
			dbr.put(tempoT+"_punteggio_md", new Integer(totaleT));
			dbr.put("punteggio_md", new Integer(totaleT));
			
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28San(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totaleT;
	}	

	// Metodo che calcola la fascia
	public String getFascia(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
						 		   String strDtFin, String tempoT) throws Exception {
		// getIntensitaFascia only ever returns 0, 1 or 2, so the band returned here is "B" for 0
		// or 1 and "A" for 2. The intensity and points keys are stored in dbr along the way.
		int intens=0;
		String fascia="";
		try {
			
			intens = getIntensitaFascia(dbc, dbr, strNAssistito, strDtIni, strDtFin, tempoT);
			if (intens == 0 || intens == 1) fascia = "B";
			else if (intens == 2) fascia = "A";
			
			dbr.put(tempoT+"_fascia", fascia);
			dbr.put("fascia", fascia);
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28San(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return fascia;
	}

	// Metodo che calcola l'intensità della fascia
	public int getIntensitaFascia(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
						 		   String strDtFin, String tempoT) throws Exception {
		// Maps the points to an intensity: 6 or less gives 0, 7 or 8 gives 1, and 9 or more gives
		// 2. For example, 8 points give intensity 1 and band "B".
		int totale=0, punti=0;;
		try {
			
			punti = getPuntiFascia(dbc, dbr, strNAssistito, strDtIni, strDtFin, tempoT);
			if (punti <= 6) totale += 0;
			else if (punti >= 9) totale += 2;
			else totale ++;
			
			dbr.put(tempoT+"_intensita_fascia", new Integer(totale));
			dbr.put("intensita_fascia", new Integer(totale));
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28San(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totale;
	}

	// Metodo che calcola i punti della fascia
	public int getPuntiFascia(ISASConnection dbc, ISASRecord dbr, String strNAssistito, String strDtIni,
						 		   String strDtFin, String tempoT) throws Exception {
		// Sums the raw DMI score, the SPMSQ band, the Barthel functional and mobility sub-scores,
		// and the ADICO score. For example, DMI 2, SPMSQ 6 (band 1), functional 3, mobility 2 and
		// ADICO 1 give 9, which is intensity 2 and band "A".
		int totale=0;
		ISASRecord dbrMaxDMI, dbrMaxSPMSQ, dbrAdlBarthelFunz, dbrMaxAdico;  
		try {
			
			dbrMaxDMI = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_dmi");
			if (dbrMaxDMI != null) {
				totale += ((Integer)dbrMaxDMI.get("scp_dmi_punt")).intValue();
			}
			dbrMaxSPMSQ = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_spmsq");
			if (dbrMaxSPMSQ != null) {
				int spmsq = ((Integer)dbrMaxSPMSQ.get("scp_spmsq_punt")).intValue();
				// SPMSQ band: 0–4 gives 0, 5–7 gives 1, and anything else, including negatives,
				// gives 2.
				if (spmsq >= 0 && spmsq <= 4) totale += 0;
				else if (spmsq >= 5 && spmsq <= 7) totale ++;
				else totale += 2;
			}
			
			dbrAdlBarthelFunz = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adl_barthel");
			if (dbrAdlBarthelFunz != null) {
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_funz")).intValue();
				totale += ((Integer)dbrAdlBarthelFunz.get("scp_adl_punt_mob")).intValue();
			}
			
			dbrMaxAdico = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "scp_adico");
			if (dbrMaxAdico != null) {
				totale += ((Integer)dbrMaxAdico.get("scp_adico_punt")).intValue();
			}
			
			
			dbr.put(tempoT+"_punti_fascia", new Integer(totale));
			dbr.put("punti_fascia", new Integer(totale));
			
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getPunt28San(): eccezione=[" + e + "] =====");
			throw e;
		} 
		return totale;
	}

	// Metodo che ritorna la data dell'ultima valutazione per una tabella e un tempo T
	public String getLastValutazione(ISASConnection dbc, String nmTab, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT) throws Exception {
		ISASRecord dbrMaxADL;
		try {
			// Returns "" when the table has no row in the window. A row whose "data" is null
			// yields the string "null" through the concatenation.
			dbrMaxADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, nmTab);
			if (dbrMaxADL == null) return "";
			else return dbrMaxADL.get("data")+"";
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getLastValutazione(): eccezione=[" + e + "] =====");
			throw e;
		}
	}


	/**
	 * Same as the version above, with the latest date also limited to the given tipouvg list.
	 */
	public String getLastValutazione(ISASConnection dbc, String nmTab, String strNAssistito, String strDtIni,
							     String strDtFin, String tempoT, String tipouvg) throws Exception {
		ISASRecord dbrMaxADL;
		try {
			dbrMaxADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, nmTab, tipouvg);
			if (dbrMaxADL == null) return "";
			else return dbrMaxADL.get("data")+"";
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getLastValutazione(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	// Metodo che ritorna il livello di isogravita' per la cartella in esame
	public Integer getLivIsoGravita(ISASConnection dbc, String strNAssistito, String strDtIni,
									String strDtFin, String tempoT) throws Exception {
		// Returns the iso-gravity level computed from the latest Pfeiffer, MDS mood, MDS behaviour
		// and BADL rows in the window. The result is -1 when any of the four total scores is
		// missing. When conf key RFC115_6 decodes to "SI", the start date is first moved back
		// through getMinPuaDtReg.
		ISASRecord dbrMaxPfeif, dbrMaxMDSUmore, dbrMaxMDSComp, dbrMaxBADL;
		try {
			// Con RFC115_6 attivo la data iniziale diventa l'ultima data PUA al tempo 0
			if (ISASUtil.getDecode(dbc, "conf", "conf_key", "RFC115_6", "conf_txt").equals("SI")) {
				strDtIni = getMinPuaDtReg(dbc, strNAssistito, tempoT, strDtIni);
			}
			// -1 marks a score that was not found. calcolaLivIsoGravita returns -1 whenever any of
			// these four is still negative.
			int puntPfeif=-1, puntMDSUmore=-1, puntMDSComp=-1, puntBADL=-1, nMDSUmoUgu2=0, nMDSCompUgu2=0;
			boolean unaMDSCompUmoUgu2=false, dueMDSCompUmoUgu2=false;
			boolean unaBADLMaggiore2=false, unaBADLMaggiore3=false;

			// Cerco il massimo punteggio più recente per Pfeiffer nell'intervallo tra la data di apertura e quella di 
			// chiusura del caso
			dbrMaxPfeif=getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_pfeiffer");
			if (dbrMaxPfeif != null && dbrMaxPfeif.get("pfeiffer_punt") != null)
				puntPfeif = ((Integer)dbrMaxPfeif.get("pfeiffer_punt")).intValue();
			
			String[] arrNmFldMDSUmo = {"mdsu_tristezza", "mdsu_rabbia", "mdsu_paura", "mdsu_preoccupazione", 
				"mdsu_ansia", "mdsu_dolente", "mdsu_pianto","mdsu_abbandono", "mdsu_interazioni"};
			String[] arrNmFldMDSComp = {"mdsc_vagare", "mdsc_linguaggio", "mdsc_aggressivo", "mdsc_comportamento", 
				"mdsc_assistenza"};
			String[] arrNmFldBADL = {"badl_bagno", "badl_vestirsi", "badl_toilette", "badl_spostarsi", 
				"badl_alimentazione", "badl_trasferimenti", "badl_mobilita"};
			
			// Cerco il massimo punteggio più recente per MDS Umore nell'intervallo tra la data di apertura e quella di 
			// chiusura del caso e controllo che il punteggio sia >= 13
			dbrMaxMDSUmore = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_mds_umore");
			if (dbrMaxMDSUmore != null) {
				if (dbrMaxMDSUmore.get("mdsu_punt") != null)
					puntMDSUmore = ((Integer)dbrMaxMDSUmore.get("mdsu_punt")).intValue();
				// The mood scale counts as one "item at 2 or above" when its total is 13 or more.
				// A row with a null total keeps -1 and counts as 0.
				nMDSUmoUgu2 = puntMDSUmore >= 13 ? 1 : 0; 
			}
			
			// Cerco il massimo punteggio più recente per MDS Comportamento nell'intervallo tra la data di apertura e 
			// quella di chiusura del caso e conto gli item (tra quelli considerati nel calcolo 
			// del punteggio) >= 2
			dbrMaxMDSComp = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_mds_comp");
			if (dbrMaxMDSComp != null) {
				if (dbrMaxMDSComp.get("mdsc_punt") != null)
					puntMDSComp = ((Integer)dbrMaxMDSComp.get("mdsc_punt")).intValue();
				
				// Counts the behaviour items whose value is 2 or more. Null and blank items are
				// ignored.
				nMDSCompUgu2 = contaItemVal(dbrMaxMDSComp, arrNmFldMDSComp, 2);
			}
			// For example, one behaviour item at 2 and a mood total of 14 make the sum 2, so both
			// flags are true.
			unaMDSCompUmoUgu2 = (nMDSCompUgu2 + nMDSUmoUgu2) > 0;
			dueMDSCompUmoUgu2 = (nMDSCompUgu2 + nMDSUmoUgu2) > 1;
			
			// Cerco il massimo punteggio più recente per BADL nell'intervallo tra la data di apertura e quella di 
			// chiusura del caso e controllo che ci sia almeno un item (tra quelli considerati nel calcolo 
			// del punteggio) >= 3 o >= 4
			dbrMaxBADL = getMaxScala(dbc, strNAssistito, strDtIni, strDtFin, tempoT, "sc_badl");
			if (dbrMaxBADL != null) {
				if (dbrMaxBADL.get("badl_punt") != null)
					puntBADL = ((Integer)dbrMaxBADL.get("badl_punt")).intValue();

				// Despite the variable names, the thresholds passed are 3 and 4, so these count
				// items above 2 and above 3.
				int nBADLMaggiore2 = contaItemVal(dbrMaxBADL, arrNmFldBADL, 3);
				int nBADLMaggiore3 = contaItemVal(dbrMaxBADL, arrNmFldBADL, 4);
				
				unaBADLMaggiore2 = nBADLMaggiore2 > 0;
				unaBADLMaggiore3 = nBADLMaggiore3 > 0;
			}
			
			// Da punteggi calcolati in precedenza vado a trarre il numero del livello di isogravita'
			int livIsoGr = calcolaLivIsoGravita(puntPfeif, puntMDSUmore, puntMDSComp, puntBADL, 
												unaMDSCompUmoUgu2, dueMDSCompUmoUgu2,
												unaBADLMaggiore2, unaBADLMaggiore3);
			
			mySystemOut("getLivIsoGravita: livIsoGr =["+livIsoGr+"]");
			
			return new Integer(livIsoGr);
		} catch (Exception e) {
			System.out.println("==== ScaleVal.getLivIsoGravita(): eccezione=[" + e + "] =====");
			throw e;
		}
	}
	
	// Metodo che dati i punteggi e le considerazioni sugli item delle MDS e di BADL
	// restituisce il valore corrispondente al livello di isogravita' per la cartella in esame
	// (-1 se manca uno dei punteggi)
	private int calcolaLivIsoGravita(int pPfeif, int pMDSUmo, int pMDSComp, int pBADL, boolean isUnaMDSCompUmoUgu2,
									 boolean isDueMDSCompUmoUgu2, boolean isUnaBADLMaggiore2, boolean isUnaBADLMaggiore3) {
		// Places BADL in one of three bands, the combined MDS score in one of three bands, and
		// Pfeiffer in one of three ranges, then reads the level from the nested grid below. A
		// value outside every band gives 0. For example, BADL 16 is in band 15–21; behaviour 3
		// plus mood 10 (mapped to 1) gives 4; one flagged item and no second one puts that in band
		// 4–7; and Pfeiffer 6 is not in 8–10, so the level is 3.
		int livIsoGr = 0;
		mySystemOut("calcolaLivIsoGravita: pPfeif=["+pPfeif+"] - pMDSUmo=["+pMDSUmo+"] - pMDSComp=["+pMDSComp+"]"+
				    " - pBADL=["+pBADL+"] - isUnaMDSCompUmoUgu2=["+isUnaMDSCompUmoUgu2+"] - isDueMDSCompUmoUgu2=["+isDueMDSCompUmoUgu2+"]"+
					" - isUnaBADLMaggiore2=["+isUnaBADLMaggiore2+"] - isUnaBADLMaggiore3=["+isUnaBADLMaggiore3+"]");

		
		// The grid applies only when all four totals were found, meaning each is 0 or more.
		if (pPfeif >= 0 && pMDSUmo >= 0 && pMDSComp >= 0 && pBADL >= 0) {
			// The BADL bands overlap at 8: a total of 8 with an item at 3 or above lands in band
			// 8–14, because that band is tested first. A total from 8 to 14 moves up to 15–21 only
			// when an item of 4 or above is present and the total is above 8. A total below 8 with
			// no item at 3 or above falls in no band.
			boolean pBADL08_14 = (isPuntCompreso(pBADL, 8, 14) && !isUnaBADLMaggiore3) || 
								 (isPuntCompreso(pBADL, 0, 8) && isUnaBADLMaggiore2); 
			boolean pBADL15_21 = isPuntCompreso(pBADL, 15, 21) || 
								 (isPuntCompreso(pBADL, 8, 14) && isUnaBADLMaggiore3);
			boolean pBADL22_28 = isPuntCompreso(pBADL, 22, 28);
			// Il punteggio dell'MDS umore viene trasformato in 0, 1 o 2 in modo di poterlo sommare con l'MDS
			// comportamento
			int pMDSIntegr = pMDSComp + (pMDSUmo < 7 ? 0 : pMDSUmo < 13 ? 1 : 2);
			boolean pMDSIntegr00_03 = isPuntCompreso(pMDSIntegr, 0, 3) && !isUnaMDSCompUmoUgu2;
			boolean pMDSIntegr04_07 = (isPuntCompreso(pMDSIntegr, 4, 7) && !isDueMDSCompUmoUgu2) || 
			 						  (isPuntCompreso(pMDSIntegr, 0, 3) && isUnaMDSCompUmoUgu2);
			boolean pMDSIntegr08_12 = isPuntCompreso(pMDSIntegr, 8, 12) || 
									  (isPuntCompreso(pMDSIntegr, 4, 7) && isDueMDSCompUmoUgu2);
			boolean pPfeif00_04 = isPuntCompreso(pPfeif, 0, 4);
			boolean pPfeif05_07 = isPuntCompreso(pPfeif, 5, 7);
			boolean pPfeif08_10 = isPuntCompreso(pPfeif, 8, 10);

			if (pBADL08_14) {
				if (pMDSIntegr00_03) {
					// In this branch any Pfeiffer above 7, including values over 10, gives level
					// 3.
					if (pPfeif00_04) livIsoGr = 1;
					else if (pPfeif05_07) livIsoGr = 2;
					else livIsoGr = 3;
				} else if (pMDSIntegr04_07) {
						   if (pPfeif08_10) livIsoGr = 3;
						   else livIsoGr = 2;
				} else if (pMDSIntegr08_12) {
						   if (pPfeif08_10) livIsoGr = 4;
						   else livIsoGr = 3;
				} else livIsoGr = 0;
			} else if (pBADL15_21) {
					   if (pMDSIntegr00_03) {
					   		if (pPfeif00_04) livIsoGr = 2;
					   		else livIsoGr = 3;
					   } else if (pMDSIntegr04_07) {
							  	  if (pPfeif08_10) livIsoGr = 4;
							   	  else livIsoGr = 3;
					   } else if (pMDSIntegr08_12) {
							  	  if (pPfeif08_10) livIsoGr = 5;
							  	  else livIsoGr = 4;
					   } else livIsoGr = 0;
				} else if (pBADL22_28) {
						   if (pMDSIntegr00_03) livIsoGr = 4;
						   else if (pMDSIntegr04_07) {
						   			if (pPfeif08_10) livIsoGr = 5;
						   			else livIsoGr = 4;
						   } else if (pMDSIntegr08_12) livIsoGr = 5;
						   else livIsoGr = 0;
				} else livIsoGr = 0;

			} else livIsoGr = -1;
		return livIsoGr;
	}

	// Metodo privato che converte un punteggio espresso in decimi in stringa, con la parte decimale
	// separata da virgola solo se diversa da zero
	private String aggiustaPuntDec(Integer punt) {
		// Splits a value stored in tenths into a whole part and a decimal digit. 25 gives "2,5",
		// 30 gives "3", and null gives "".
		String ret="";
		if (punt != null) {
			int parteI = punt.intValue()/10;
			int parteD = punt.intValue()%10;
			if (parteD == 0) ret = parteI + "";
			else ret = parteI+","+parteD; 
		}
		return ret;
	}

	// Metodo che ritorna true nel caso un determinato punteggio sia contenuto tra due valori
	private boolean isPuntCompreso(int punt, int pMin, int pMax) {
		// Both limits are inclusive, so isPuntCompreso(8, 8, 14) is true.
		if (punt >= pMin && punt <= pMax) return true;
		return false;
	}

	// Metodo che conta quanti item dei punteggi di MDS e BADL hanno valore >= della soglia data
	private int contaItemVal(ISASRecord dbr, String[] arrNmFld, int valMin) throws Exception {
		// Integer values are compared directly, and non-blank strings are parsed first; a
		// non-numeric string throws NumberFormatException. Blank strings and other types keep -1
		// and so are never counted for a threshold of 0 or more. For example, with items 2, "3",
		// null and "" and threshold 2, the count is 2.
		int conta = 0;
		for (int k = 0; k < arrNmFld.length; k++) {
			if (dbr.get(arrNmFld[k]) != null) {
				int valFld = -1;
				if (dbr.get(arrNmFld[k]) instanceof Integer)
					valFld = ((Integer)dbr.get(arrNmFld[k])).intValue();
				else if ((dbr.get(arrNmFld[k]) instanceof String) && (!((String)dbr.get(arrNmFld[k])).trim().equals("")))
					valFld = Integer.parseInt((String)dbr.get(arrNmFld[k]));;
				if (valFld >= valMin) conta++;	
			}
		}
		return conta;
	}
	
	/**
	 * Returns 1 for each of the four tables that the iso-gravity level needs, and 0 for any other
	 * name. getScaleMax sums these values.
	 */
	private int checkScxIsoGr(String idSc) {
		if (idSc.equals("sc_badl") || idSc.equals("sc_pfeiffer") || idSc.equals("sc_mds_comp") || 
			idSc.equals("sc_mds_umore")) return 1;
		return 0;
	}
	
	/**
	 * Output depends only on myDebug and goes to standard output, not to the logger.
	 */
	private void mySystemOut(String msg) {
		if (myDebug) System.out.println(nomeEJB+": "+msg);
	}

	// Metodo che verifica che il valore da inserire nella query sia numerico
	private String valoreNumerico(String val) {
		// Accepts optional surrounding spaces, an optional minus sign, digits and an optional
		// decimal part. " 3" and "-1.5" pass; "3a" and "" throw IllegalArgumentException. null is
		// returned unchanged and ends up in the SQL as the text null, so an "= null" condition
		// matches no row.
		if (val != null && !val.matches("\\s*-?\\d+(\\.\\d+)?\\s*"))
			throw new IllegalArgumentException("Valore numerico non valido: " + val);
		return val;
	}

	// Metodo che verifica che la lista di valori separati da virgola sia numerica
	private String listaNumerica(String lista) {
		// Each comma-separated piece must pass valoreNumerico. The list itself is returned
		// unchanged, so "2, 3, 4" goes into the IN clause exactly as given.
		String[] elementi = lista.split(",");
		for (int k = 0; k < elementi.length; k++)
			valoreNumerico(elementi[k]);
		return lista;
	}

	// Metodo che raddoppia gli apici di un valore testuale da inserire nella query
	private String valoreTesto(String val) {
		// Doubles each single quote so the value stays inside its SQL string literal: a'b becomes
		// a''b. null is returned as null.
		return (val == null) ? null : val.replace("'", "''");
	}

	// Metodo che ritorna il valore di una chiave sulla tabella CONF
	private String getValueCONF(ISASConnection dbc, String kproc, String chiave) throws Exception {
		// Returns conf_txt for the given process and key, or null when there is no row or the
		// column is null. Both values are quote-doubled before being placed in the query.
		ISASRecord rec;
		String result=null;
		String sel ="SELECT conf_txt " +
					"FROM conf " +
					"WHERE conf_kproc = '"+valoreTesto(kproc)+"' " +
					"AND conf_key = '"+valoreTesto(chiave)+"' ";

		mySystemOut("getValueCONF -- "+sel);

		rec = dbc.readRecord(sel);

		if (rec != null) {
			if (rec.get("conf_txt") != null)
				result = rec.get("conf_txt").toString();
		}
		return result;
	}

	/**
	 * Compares the trimmed, upper-cased column names of nmTab with nmFld, also upper-cased, and
	 * stops at the first match. Each call builds a new ISASMetaInfo, so getMaxScala's repeated
	 * checks each read the table metadata again. nmFld must not be null.
	 */
	public boolean existsFldInTab(ISASConnection dbc, String nmTab, String nmFld) throws Exception {
		boolean trovato = false;
		String campo;
		ISASMetaInfo metaInfo = new ISASMetaInfo(dbc, nmTab);
		for (Enumeration en = metaInfo.getCampi(); en.hasMoreElements() && !trovato;) {
			campo = en.nextElement().toString();
			trovato = campo.trim().toUpperCase().equals(nmFld.toUpperCase());
		}
		return trovato;
	}
	
		
}
