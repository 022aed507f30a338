/*
 * Lists, reads, inserts, updates, closes and deletes rows of zk_rsa_ricoveri, each keyed by
 * n_cartella plus n_ricovero, with ric_datric as start date and ric_datdim as end date. Each
 * public method that takes a myLogin opens its own ISASConnection with logIn and logs out in
 * finally. The ones that write also start a transaction and commit it, or roll it back if commit
 * was not reached. The helpers that take an ISASConnection run inside the caller's transaction and
 * add nothing of their own. Writes spread to the tariff rows in zk_rsa_asstar, to bed counts
 * through GestPostiIst, to the linked zk_rsa_richiesta row and to the entry booking. Reads add
 * decoded descriptions from lookup tables to every record they return.
 */
package it.seldelor.app.rsa.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.IngressoStruttureSOEJB;
import it.seldelor.app.common.ejb.RsaPreferenzeEJB;
import it.seldelor.app.rsa.calcoliRsa.GestPostiIst;
import it.seldelor.app.rsa.calcoliRsa.routine_presenze;
import it.seldelor.app.rsa.calcoliRsa.routine_srs;
import it.seldelor.app.sinssnt.bean.nuovi.RMSkSOBaseEJB;
import it.seldelor.app.sinssnt.controllers.controlli.AggAnagraC;
import it.seldelor.app.sinssnt.controllers.controlli.FiltriOperAss;
import it.seldelor.app.sinssnt.util.Costanti;
import it.seldelor.app.sinssnt.util.ManagerAnagraC;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.rsa_routine.RicoveriRsa;
import it.pisa.seldelor.sinssnt.rsa_routine.routineRsa;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.util.dateutility;
import it.pisa.seldelor.util.procdate;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;


public class RsaRicEJB extends GenericConnectionEJB 
{
	
	/**
	 * Prefix joined to the method name in the "punto" string that most methods put in front of
	 * their log lines.
	 */
	private final static String ver = "22-";
	public final static String methodQuery = "query";
	private static final String nomeEJB = "1401-RsaRicEJB. ";
	

	/**
	 * Used only by aggiornaContoEconomico, which passes each tariff period to it for recalculation
	 * and returns its message.
	 */
	routineRsa rtRsa = new routineRsa();

	/**
	 * Threshold for the discharge motive code. isDimissioneValida needs a motive strictly greater
	 * than this value. isPostoDisponibili instead compares ric_motdim for textual equality with
	 * it.
	 */
	public final static int CTS_RSA_MOTIVO_DIMISSIONE_VALIDO = Costanti.CTS_RSA_MOTIVO_DIMISSIONE_VALIDO;
	

	/**
	 * Helper objects held per bean instance and shared by every call on it. aggAnaC records
	 * changes to civil status and education through checkAndAgg during insert and update.
	 */
	private AggAnagraC aggAnaC = new AggAnagraC();
	dateutility dtutil = new dateutility();
	/**
	 * Supplies ctrlAggRsa, which vetoes updates, and aggiornoImpegnoTariffe, which shifts the
	 * tariff commitment between two dates with a sign of +1 or -1.
	 */
	routine_srs ricrsa = new routine_srs();
	/**
	 * aggiornaDispPosti receives -1 when a stay is inserted and +1 when a stay is deleted or
	 * closed, so bed counts move in step with these rows.
	 */
	GestPostiIst posti = new GestPostiIst();
	ServerUtility su = new ServerUtility();
	/**
	 * Computes the total days of presence that dimetti stores in gg_presenza.
	 */
	routine_presenze pres=new routine_presenze();
	NumberDateFormat ndf = new NumberDateFormat();
	/**
	 * Today's date in the "aaaa/mm/gg" pattern, computed once by the field initializer when the
	 * instance is built rather than on each call; aggiornaProroga uses it as the variation date.
	 */
	String dataodierna=ndf.formDate(procdate.getitaDate(),"aaaa/mm/gg");
	/**
	 * Key under which recuperaInfoStatoPresente stores the localized present/absent label on each
	 * listed record.
	 */
	private String CST_STATO_ASSENZA = "stato_assenza";
	
	
	/**
	 * Paged list for the stays grid. The SQL comes from getSelectElencoRicoveri, and
	 * dbcur.paginate(start, stop) reads one page of it. Each record on the page then gets
	 * getDecodifiche. Any Throwable, including NumberFormatException from bad paging values, is
	 * wrapped by newEjbException. The cursor and the connection are released in finally whether
	 * the call succeeds or fails.
	 */
	public Vector queryPaginateElencoRicoveri(myLogin mylogin, Hashtable h) 
	throws Exception
	{
		String punto = ver + "queryPaginateElencoRicoveri ";
		LOG.debug(punto+" inizio con dati>>"+h.toString());
		boolean done = false;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try 
		{

			dbc = logIn(mylogin);

			String myselect = getSelectElencoRicoveri(dbc,h);  

			LOG.debug(punto+" query "+myselect);
			dbcur = dbc.startCursor(myselect);
			// "start" and "stop" must be numeric strings. A missing key passes null to
			// Integer.parseInt, which throws NumberFormatException.
			int start = Integer.parseInt((String) h.get("start"));
			int stop = Integer.parseInt((String) h.get("stop"));

			Vector vdbr = dbcur.paginate(start, stop);
			
			if (vdbr != null && vdbr.size()>0) 
			{
				// The loop stops at size()-1, so the final element of the vector from paginate is
				// returned as read, with no decodings added.
				for (int i = 0; i<vdbr.size()-1; i++ ) 
				{

					ISASRecord dbr = (ISASRecord)vdbr.elementAt(i);
					getDecodifiche(dbc, dbr);
				}
			}
			LOG.debug(punto+" Elementi da ricuperare >>"+((vdbr!=null)?vdbr.size()+"":" non dati")+"<<");
			return vdbr;
		}
		catch (Throwable e) 
		{
			e.printStackTrace();
			throw newEjbException("Errore in queryPaginateElencoRicoveri2", e);
		} 
		finally 
		{
			// The cursor is closed before logout because it belongs to the connection.
			close_dbcur_nothrow("queryPaginateElencoRicoveri", dbcur);
			logout_nothrow("queryPaginateElencoRicoveri", dbc);
		}
	}
	/**
	 * Static builder of the list query. It joins zk_rsa_ricoveri r, cartella c and istituti i,
	 * then adds a clause for each filter key whose value is non-empty. Text values go through
	 * quota, which doubles single quotes. Numeric values go through numero, which throws
	 * NumberFormatException on non-numeric input. Dates are rendered by dbc.formatDbDate. Because
	 * the method is static and takes the connection as a parameter, other classes can reuse the
	 * same SQL.
	 */
	public static String getSelectElencoRicoveri(ISASConnection dbc, Hashtable h) 
	throws Exception
	{
		String punto = ver + "getSelectElencoRicoveri ";

		String ragg =  ISASUtil.getValoreStringa(h, "ragg");
		String contar=ISASUtil.getValoreStringa(h, "contar");
		String orgModulo = ISASUtil.getValoreStringa(h, "cbxModulo");


		String stanza = ISASUtil.getValoreStringa(h, RicoveriRsa.CTS_STANZA);
		int postoLetto = ISASUtil.getValoreIntero(h, RicoveriRsa.CTS_POSTI_LETTO);


		String scr = null;
		String myselect = "SELECT r.*,i.*,c.cognome,c.nome  FROM zk_rsa_ricoveri r,cartella c,istituti i ";
		myselect += " where c.n_cartella=r.n_cartella and r.ric_codist=i.ist_codice";





		// The " and 0=0 " seed lets every following clause begin with AND, whichever filters are
		// present.
		String sel = " and 0=0 ";

		// Filters the rows on org_mod, compared with the cbxModulo value after its quotes are
		// doubled.
		if( ISASUtil.valida(orgModulo) )
		{
			sel += " AND org_mod = '" + quota(orgModulo)+ "' ";
		}



		// An empty value or "TUTTO" means no zone filter. Institutes with a null zona_presidio
		// pass any zone. The district filter is checked only inside this block, so a district is
		// applied only together with a zone.
		if(!ISASUtil.getValoreStringa(h, "cod_zona").equals("")
				&&!ISASUtil.getValoreStringa(h, "cod_zona").equals("TUTTO"))
		{
			sel +=" and (i.zona_presidio is null or i.zona_presidio= '"+quota(h.get("cod_zona"))+"')";

			if(!ISASUtil.getValoreStringa(h, "cod_distr").equals("")
					&&!ISASUtil.getValoreStringa(h, "cod_distr").equals("TUTTO"))
			sel +=" and (i.distretto_presidio is null or i.distretto_presidio= '"+quota(h.get("cod_distr"))+"')";
		}


		if( h.containsKey("ric_codist")
				&& !h.get("ric_codist").equals(""))
		{
			scr = quota(h.get("ric_codist"));
			sel += " AND r.ric_codist = '"+scr+"' " ;
		}

		if( h.get("st_tipogest")!=null
				&& !h.get("st_tipogest").equals(""))
		{
			scr = quota(h.get("st_tipogest"));
			sel += " AND i.st_tipoges = '"+scr+"' " ;
		}

		if( h.containsKey("n_cartella")
				&& !h.get("n_cartella").equals(""))
		{
			scr = h.get("n_cartella").toString();
			sel += " AND r.n_cartella = "+numero(scr) ;
		}
		// Both "" and "0" mean no filter on titolo_ingresso.
		if( h.containsKey("titolo_ingresso")
				&&!h.get("titolo_ingresso").equals("")
				&&!h.get("titolo_ingresso").equals("0"))
		{
			scr = h.get("titolo_ingresso").toString();
			sel += " AND r.titolo_ingresso = "+numero(scr)  ;
		}


		// tipo_periodo picks how ric_datric_in and ric_datric_fi limit the dates. Other values, or
		// a missing key, add no date clause.
		if(h.containsKey("tipo_periodo")&&!h.get("tipo_periodo").equals(""))
		{
			String tipo=h.get("tipo_periodo").toString();

			if(tipo.equals("1"))
			{
				// Type "1" keeps stays that cover the single day ric_datric_in: start on or before
				// it and end on or after it. Both OR branches test the same end-date condition,
				// one for rows whose motive is null, '0' or '.', the other for rows with a real
				// motive. Example: for 2020-06-15, a stay from 2020-01-01 to 2020-12-31 matches.
				if( h.containsKey("ric_datric_in")
						&& !h.get("ric_datric_in").equals(""))
				{
					scr = h.get("ric_datric_in").toString();
					sel += " AND r.ric_datric <= "+dbc.formatDbDate(scr) + " " ;
					sel += " AND( ( (r.ric_motdim is null or r.ric_motdim='0' or r.ric_motdim='.'  )" ;
					sel += " AND r.ric_datdim >= "+dbc.formatDbDate(scr) + " " ;

					sel +=
					") OR ( r.ric_motdim is not null and r.ric_motdim<>'0'and r.ric_motdim<> '.'  " +
					" AND r.ric_datdim >= "+dbc.formatDbDate(scr) + " " +
					"))";		
				}
			}
			else if(tipo.equals("2"))
			{
				// Type "2" keeps stays whose start date falls in the range. Each bound is added
				// only when it is supplied.
				if( h.containsKey("ric_datric_in")
						&& !h.get("ric_datric_in").equals(""))
				{
					scr = h.get("ric_datric_in").toString();
					sel += " AND r.ric_datric >= "+dbc.formatDbDate(scr) + " " ;			
				}
				if( h.containsKey("ric_datric_fi")
						&& !h.get("ric_datric_fi").equals(""))
				{
					scr = h.get("ric_datric_fi").toString();
					sel += " AND r.ric_datric <= "+dbc.formatDbDate(scr) + " " ;				
				}
			}
			else if(tipo.equals("3"))
			{
				// Type "3" keeps stays that overlap the range: end on or after ric_datric_in and
				// start on or before ric_datric_fi. The same bounds are repeated in both motive
				// branches so that the parentheses stay balanced.
				sel+=" AND( ((r.ric_motdim is null or r.ric_motdim='0' or r.ric_motdim='.'  )" ;
				if( h.containsKey("ric_datric_in")
						&& !h.get("ric_datric_in").equals(""))
				{
					scr = h.get("ric_datric_in").toString();
					sel += " AND r.ric_datdim >= "+dbc.formatDbDate(scr) + " " ;			 
				}
				if( h.containsKey("ric_datric_fi")
						&& !h.get("ric_datric_fi").equals(""))
				{
					scr = h.get("ric_datric_fi").toString();
					sel += " AND r.ric_datric <= "+dbc.formatDbDate(scr) + " " ;				
				}
				sel+=") OR ( r.ric_motdim is not null and r.ric_motdim<>'0'and r.ric_motdim<> '.'  " ;
				if( h.containsKey("ric_datric_in")
						&& !h.get("ric_datric_in").equals(""))
				{
					scr = h.get("ric_datric_in").toString();
					sel += " AND r.ric_datdim >= "+dbc.formatDbDate(scr) + " " ;			 
				}	
				if( h.containsKey("ric_datric_fi")
						&& !h.get("ric_datric_fi").equals(""))
				{
					scr = h.get("ric_datric_fi").toString();
					sel += " AND r.ric_datric <= "+dbc.formatDbDate(scr) + " " ;				
				}
				sel+=")"+ ")" ;	
			}
			else if(tipo.equals("4"))
			{
				// Type "4" keeps only stays with a real motive whose end date falls inside the
				// range.
				sel+=" AND ( r.ric_motdim is not null and r.ric_motdim<>'0'and r.ric_motdim<> '.'  " ;
				if( h.containsKey("ric_datric_in")
						&& !h.get("ric_datric_in").equals(""))
				{
					scr = h.get("ric_datric_in").toString();
					sel += " AND r.ric_datdim >= "+dbc.formatDbDate(scr) + " " ;			 
				}	
				if( h.containsKey("ric_datric_fi")
						&& !h.get("ric_datric_fi").equals(""))
				{
					scr = h.get("ric_datric_fi").toString();
					sel += " AND r.ric_datdim <= "+dbc.formatDbDate(scr) + " " ;				
				}
				sel+=")" ;	
			}

		}

		// Correlated subquery on the outer alias r. It returns the n_cartella of any tariff row
		// for the same stay, limited to the chosen tar_sansoc unless that value is empty or "3".
		String seltar=" SELECT n_cartella FROM zk_rsa_asstar t,rsa_tipo_tariffa tt WHERE " +
		"t.n_cartella = r.n_cartella AND t.n_ricovero = r.n_ricovero " +
		" AND t.ass_codtar=tt.tar_codice";

		if(h.containsKey("sansoc")&&!h.get("sansoc").equals("")&&!h.get("sansoc").equals("3"))
		{
			scr = h.get("sansoc").toString();
			seltar+=" AND tt.tar_sansoc='"+quota(scr)+"'";
		}

		// contar "2" excludes stays that have such tariffs, "1" requires them, and any other value
		// ignores tariffs.
		if(contar.equals("2"))
		{
			sel+=" and r.n_cartella not in ( "+seltar+")";
		}
		else if(contar.equals("1"))
		{
			sel+=" and r.n_cartella in ( "+seltar+")";
		}

		// Keeps only rows whose org_mod belongs to a module with no area or with the requested
		// area.
		if( h.get("area_assistito")!=null
				&& !h.get("area_assistito").equals(""))
		{
			if(sel == null)
				sel = " WHERE 0=0 ";
			sel += 	" and r.org_mod in (select  org_codice from rv_rsa_orgmod where ( org_area is null OR org_area='"+quota(h.get("area_assistito"))+"'))";
		}

		// Keeps stays whose module, institute type and institute code map, through
		// rsa_tipologia_istituto, to the requested id_udo.
		if( h.get("id_udo")!=null
				&& !h.get("id_udo").equals(""))
		{
			String sel2 = 	" and exists (SELECT a.* FROM rv_rsa_udo a WHERE a.id_udo ="+numero(h.get("id_udo"))+" and " +
							" a.id_udo IN (SELECT b.id_udo FROM rsa_tipologia_istituto b WHERE b.org_mod =  r.org_mod" +
							" AND b.tipoist = r.tipo_istituto " +
							" AND b.codice_ist =r.ric_codist"+
							"))";
			if(sel == null)
				sel = " WHERE 0=0 ";
			sel += 	sel2;
		}

		if( h.get("ric_tipo_ricovero")!=null
				&& !h.get("ric_tipo_ricovero").equals(""))
		{
			sel += " AND r.ric_tipo_ricovero = '" + quota(h.get("ric_tipo_ricovero")) + "'";
		}
				
		
		// Stanza is compared case-insensitively by lowering both sides. The bed filter is added
		// only when postoLetto is zero or more.
		String condWhere = "";
		if (ISASUtil.valida(stanza))
		{
			condWhere = condWhere + " AND lower(stanza) = '" + quota(stanza.toLowerCase()) + "' ";
		}
		
		if (postoLetto >= 0)
		{
			condWhere += " AND posto_letto = " + postoLetto; 
		}

		// Results are ordered by institute, then surname and name, then start date, which groups
		// the grid by institute.
		myselect += sel + condWhere +" ORDER BY r.ric_codist,c.cognome,c.nome, r.ric_datric";


		return myselect;
	}

	/**
	 * Escapes text for SQL literals by doubling every single quote, so "O'B" becomes "O''B". A
	 * null valore throws NullPointerException from toString.
	 */
	private static String quota(Object valore)
	{
		return ServerUtility.duplicateChar(valore.toString(), "'");
	}

	/**
	 * Round-trips the value through Long.parseLong, so " 0042 " becomes "42" and non-numeric text
	 * throws NumberFormatException before reaching SQL.
	 */
	private static String numero(Object valore)
	{
		return String.valueOf(Long.parseLong(valore.toString().trim()));
	}

	/**
	 * Removes one stay inside a single transaction. The steps are: read the stored row, reverse
	 * its tariff commitment, delete its tariffs, give back its bed, then delete the row itself. A
	 * missing stored row makes dbrOld null, which leads to an exception, a rollback and a wrapped
	 * error.
	 */
	public void delete(myLogin mylogin, ISASRecord dbr) 
	throws Exception, CariException  
	{		
		String punto = ver + "delete ";
		LOG.debug(punto+" Inizio con dati>"+((dbr!=null)?""+dbr.getHashtable():" no dati ")  );		

		boolean done = false;
		ISASConnection dbc = null;
		String msg_err = "";

		try 
		{
			dbc = logIn(mylogin);

			dbc.startTransaction();

			String selOld = "select * from zk_rsa_ricoveri where  n_cartella="+dbr.get("n_cartella")+
			" and n_ricovero="+dbr.get("n_ricovero");
			LOG.debug(punto+" query "+selOld);
			// The dates used for the reversal come from the stored row, not from the dbr sent in,
			// so stale client values cannot shift the amounts.
			ISASRecord dbrOld=dbc.readRecord(selOld);


			// Sign -1 takes the commitment back over the whole stored period, from ric_datric to
			// ric_datdim.
			ricrsa.aggiornoImpegnoTariffe(dbc,dbr.getHashtable(),dbrOld.get("ric_datric").toString(),dbrOld.get("ric_datdim").toString(),-1);

			deleteAllTariffeAssistito(dbc, dbr.getHashtable());
			
			
			// +1 gives the bed back, which mirrors the -1 applied in insert_ricovero.
			posti.aggiornaDispPosti( dbc, dbr.get("n_cartella").toString(), dbr.get("n_ricovero").toString(), 1);
			
			// Deletes the record read inside this transaction, not the one the client sent.
			dbc.deleteRecord(dbrOld);	

			dbc.commitTransaction();
			done = true;
		} 
		catch (CariException ce)
		{
			ce.setISASRecord(dbr);
			throw ce;
		}
		catch (DBRecordChangedException e) 
		{
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			throw e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw newEjbException("Errore in delete", e);
		}
		finally 
		{
			// done becomes true only after commit, so every failure path rolls back before logout.
			if (!done) 
			{
				rollback_nothrow("delete", dbc);
			}
			logout_nothrow("delete", dbc);
		}
	}
	/**
	 * Deletes every zk_rsa_asstar row of the stay. It lists the rows without decodings, then
	 * re-reads each one by its full key through getTariffa and deletes that copy. Entries that are
	 * null or cannot be re-read are skipped.
	 */
	private void deleteAllTariffeAssistito(ISASConnection dbc, Hashtable h) 
	throws Exception
	{
		LOG.debug("22- deleteAllTariffeAssistito() H == "+h.toString());

		Vector v = getAllTariffeAssistito( dbc, h, false);
		LOG.debug("PRESE TUTTE LE TARIFFE ASSISTITO" );
		if(v != null && v.size() > 0)
		{
			for(int i=0; i < v.size(); i++)
			{
				ISASRecord rec = (ISASRecord) v.get(i);
				if(rec != null)
				{
					ISASRecord r = getTariffa(dbc, rec.getHashtable());
					if(r != null)
					{
						dbc.deleteRecord(r);
					}
				}
			}
		}
	}



	/**
	 * Saves a changed stay in one transaction. It may update personal data, asks ricrsa whether
	 * the change is allowed, shifts the tariff commitment when the end date moves, and records an
	 * extension. Then it writes the row, re-reads it and, if it is now a valid discharge, closes
	 * it through dimetti and marks the linked request.
	 */
	public ISASRecord update(myLogin mylogin, ISASRecord dbr) 
	throws Exception, CariException  
	{		
		String punto = ver + "update_test2  ";
		boolean done = false;
		
		LOG.info(punto+" inizio con dati "+dbr.getHashtable()+"<\n");
		ISASConnection dbc = null;
		String msg = "";
		String msg_posti = "";
		String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
		try 
		{
			dbc = logIn(mylogin);
			dbc.startTransaction();
			
			
			LOG.debug(punto+"titstu e statcivdevo aggiornare?");
			// The personal data history is touched only when both tit_stu and stat_civ are valid.
			// The start date of the stay is used as the variation date.
			if (ISASUtil.validaStringa(dbr, "tit_stu") && ISASUtil.validaStringa(dbr, "stat_civ"))
			{
				LOG.debug(punto+"titstu e statciv ==aggiorno...");
				Hashtable h_dati = new Hashtable();
				h_dati.put("n_cartella", dbr.get("n_cartella").toString());
				h_dati.put("data_variazione", dbr.get("ric_datric").toString());
				h_dati.put("stato_civile", dbr.get("stat_civ"));
				h_dati.put("titolo_studio", dbr.get("tit_stu"));
				
				aggAnaC.checkAndAgg(dbc, h_dati);
				LOG.debug(punto+"titstu e statciv == aggiornati");
			}
			
			
			String selOld = "select * from zk_rsa_ricoveri where n_cartella="+dbr.get("n_cartella")+
							" and n_ricovero="+dbr.get("n_ricovero");
			// The stored row before the change. Its end date and its request ids drive the later
			// steps.
			ISASRecord dbrOld=dbc.readRecord(selOld);
			
			// A false result rolls back the whole update through a CariException with code -1
			// carrying the fixed message.
			boolean proseguo=ricrsa.ctrlAggRsa(dbc,dbr,dbrOld);
			String msg_err="";
			if(!proseguo)
			{
			 msg_err="Non e' possibile effettuare l'aggiornamento richiesto: "+
			 "\nSono presenti tariffe ATTIVE."+
			 "\n non e' possibile modificare:"+
			 "\n MODULO"+
			 "\n TIPO RICOVERO"+
			 "\n TIPO ASSITITO"+
			 "\n le tariffe sono infatti assegnate in base alle tipologie sopra.";
			 
			 throw new CariException(msg_err ,-1);
			}

			// The old and new end dates are compared. A result of 1 applies the commitment shift
			// with sign -1, a result of 2 applies it with +1 and appends the returned text to msg,
			// and any other result leaves tariffs unchanged.
			int rit=dtutil.confrontaDate(dbrOld.get("ric_datdim"),dbr.get("ric_datdim"));
			if(rit==1)
				ricrsa.aggiornoImpegnoTariffe(dbc,dbr.getHashtable(),dbrOld.get("ric_datdim").toString(),dbr.get("ric_datdim").toString(),-1);
			else if(rit==2)
				msg=msg+ricrsa.aggiornoImpegnoTariffe(dbc,dbr.getHashtable(),dbrOld.get("ric_datdim").toString(),dbr.get("ric_datdim").toString(),1);	
				
			// An extension row is written only for ric_tipo_ricovero "1" and only when the end
			// date really changed (rit not 0).
			if(dbr.get("ric_tipo_ricovero")!=null&&dbr.get("ric_tipo_ricovero").equals("1")&&rit!=0)
				aggiornaProroga(dbc, dbr.getHashtable(), dbrOld.get("ric_datdim").toString());
			
			// The key fields are copied before writeRecord, so queryKey later looks up with the
			// values the client submitted.
			Hashtable h=(Hashtable)dbr.getHashtable().clone();
			dbc.writeRecord(dbr);	
			// Re-read with decodings, so the discharge check sees the row exactly as it was saved.
			dbr=queryKey(dbc,h);
			

		
			
			
			// dimetti is called with storna false because the tariff shift was already done above.
			// The request ids come from the stored row, and the request is set to state "CH".
			if(isDimissione(dbc,dbr))
			{
				msg=msg+dimetti(dbc,dbr,dbr,false,false);
				
				String idDomanda = ISASUtil.getValoreStringa(dbrOld, "p_id_domanda");
				String idRichiesta = ISASUtil.getValoreStringa(dbrOld, "p_id_richiesta");
				gestisciRsaRichiesta(dbc, nCartella, idDomanda, idRichiesta);
				
			}
		
			// Read once more, so the returned record includes the gg_presenza that dimetti wrote.
			dbr=queryKey(dbc,h);	
			
		
			
			dbc.commitTransaction();
			done = true;
			// This check runs after commit, so warnings reach the caller as a CariException with
			// code 1 while the data stays saved.
			if (!msg.equals("") ||! msg_posti.equals("")) 
			{
				throw new CariException(msg + msg_posti , 1);
			}
			
			return dbr;
		} 

		catch (CariException ce)
		{
			ce.setISASRecord(dbr);
			throw ce;
		}
		catch (DBRecordChangedException e) 
		{
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			throw e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw newEjbException("Errore in update", e);
		}
		finally 
		{
			if (!done) {
				rollback_nothrow("update", dbc);
			}
			logout_nothrow("update", dbc);
		}
	}
	/**
	 * Closes a stay at its end date. When storna is true it first shifts tariffs as update does.
	 * It then frees the bed, ends the open tariffs, computes and writes gg_presenza, and ends the
	 * presence plans unless tipo_istituto is "1". It returns any warning text from the tariff
	 * shift. update passes the same record as both dbrOld and dbr.
	 */
	public String dimetti(ISASConnection dbc, ISASRecord dbrOld, ISASRecord dbr, boolean storna, boolean trasf ) 
	throws Exception
	{

		String msg = "";
		// The map is copied before gg_presenza is added, so the keys and dates passed to the
		// helpers are the ones that were read.
		Hashtable h=(Hashtable)dbr.getHashtable().clone();
		
		if(storna)
		{
			int rit=dtutil.confrontaDate(dbrOld.get("ric_datdim"),dbr.get("ric_datdim"));
			if(rit==1)
				ricrsa.aggiornoImpegnoTariffe(dbc,h,dbrOld.get("ric_datdim").toString(),dbr.get("ric_datdim").toString(),-1);
			else if(rit==2)
				msg=msg+ricrsa.aggiornoImpegnoTariffe(dbc,h,dbrOld.get("ric_datdim").toString(),dbr.get("ric_datdim").toString(),1);	
		}
		
		String ricDatDim = ISASUtil.getValoreStringa(dbr, "ric_datdim");
		String tipo_ist=ISASUtil.getValoreStringa(dbr,"tipo_istituto");
		
		posti.aggiornaDispPosti( dbc, h.get("n_cartella").toString(), h.get("n_ricovero").toString(), 1);
		
		// Every tariff still open, or ending after ricDatDim, is cut back to that date.
		chiudiTariffeAssistito(dbc, h, ricDatDim);
		
		

		// Days are counted from ric_datric to the end date for this institute type. The count is
		// stored on the record before it is written.
		int gg=pres.calcolaTotGiorniRicovero(dbc,h.get("n_cartella").toString(),h.get("n_ricovero").toString(),h.get("ric_datric").toString(),ricDatDim,tipo_ist);
		dbr.put("gg_presenza",new Integer(gg));
		
		dbc.writeRecord(dbr);	
		
		if (!tipo_ist.equals("1")) 
		{
			// The plans use ric_datdim from the copied map, while the tariffs use ricDatDim. Both
			// come from the same record.
			chiudiPianifCD(dbc, h.get("n_cartella").toString(), h.get("n_ricovero").toString(), h.get("ric_datdim").toString());
			
		}
		
		return msg;
	}

		
	/**
	 * Hands the request identified by domanda and richiesta to RsaPreferenzeEJB, on the caller's
	 * connection, with state "CH".
	 */
	private void gestisciRsaRichiesta(ISASConnection dbc, String nCartella, String idDomanda, String idRichiesta)
			throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException
	{
		String punto = ver + "gestisciRsaRichiesta ";
		LOG.info(punto + " aggiorno i dati della richiesta " +
				 "nCartella>"  + nCartella  +  "<" +
				 " idDomanda>" + idDomanda   + "<" +
				 " idRichiesta>" + idRichiesta    + "<" +
				 " ");

		
		RsaPreferenzeEJB rsaPreferenzeEJB = new RsaPreferenzeEJB();
		
		rsaPreferenzeEJB.aggiornaStatoRichiesta(dbc, nCartella, idDomanda, idRichiesta, "CH");
	}
	
	/**
	 * Ends the presence plans of the stay. It selects the plans with no end or an end after the
	 * discharge date, and for each one re-reads the row by appending its prog_piano to the same
	 * query. It then sets data_fine to the discharge date in aaaa-mm-gg form. The cursor is always
	 * closed, but errors are passed on to the caller.
	 */
	private void chiudiPianifCD(ISASConnection dbc, String n_cartella, String n_ricovero, String ric_datdim) throws Exception 
	{	

		String datdim = ndf.formDate(ric_datdim,"aaaa-mm-gg");
		ISASCursor dbcur=null;
		try
		{

			String myselect = "SELECT * FROM zk_rsa_piano_presenze WHERE n_cartella = " +  n_cartella + " AND n_ricovero = " + n_ricovero + " AND ((data_fine IS NULL) OR (data_fine > " + formatDate(dbc,datdim) + "))";
			LOG.debug(ver + ".chiudiPianifCD: " + myselect);
			dbcur = dbc.startCursor(myselect);

			// The loop runs only when the cursor reports at least one row.
			if( dbcur != null && dbcur.getDimension() > 0)
			while(dbcur.next())
			{
				ISASRecord    dbind = dbcur.getRecord();
				String sel = myselect + " AND prog_piano = "+ dbind.get("prog_piano");
				ISASRecord dbr= dbc.readRecord(sel);
				if(dbr!=null)
				{
					dbr.put("data_fine",datdim);
					dbc.writeRecord(dbr);
				}
			}
		}
		finally
		{
			close_dbcur_nothrow("22-.chiudiPianifCD",dbcur);
		}
	}
	
	/**
	 * Ends open tariffs at the discharge date. Rows of the stay with a null ass_datfit or one
	 * after datadim get ass_datfit = datadim. Example: with discharge 2021-03-10, a tariff ending
	 * 2021-12-31 is cut to 2021-03-10 and one ending 2021-02-01 is left alone. The returned text
	 * is always empty.
	 */
	private String chiudiTariffeAssistito(ISASConnection dbc, Hashtable h, String datadim) 
	throws Exception
	{
		
		
		String punto = "22-chiudiTariffeAssistito ";
		LOG.debug(ver +" chiudiTariffeAssistito() - H == "+h.toString());
	    String msg = ""; 
		ISASCursor dbcur = null; 
		try
		{
			
			String mysel = ""  ;
			String myselect = " SELECT * FROM zk_rsa_asstar WHERE ";
			// ServerUtility.addWhere adds the equality filters on n_cartella and n_ricovero to the
			// WHERE text.
			mysel = su.addWhere(mysel, 1, "n_cartella", 7, h.get("n_cartella").toString());
			mysel = su.addWhere( mysel, 1,"n_ricovero", 7, h.get("n_ricovero").toString());
			
			mysel = mysel + " AND (ass_datfit IS NULL OR ass_datfit > " + formatDate(dbc, datadim) + " )";
			
			myselect += mysel;
			LOG.debug(ver +" chiudiTariffeAssistito() "+myselect);
			
			dbcur = dbc.startCursor(myselect);
			if(dbcur != null)
			{
				Vector vdb = dbcur.getAllRecord();
				for(int i = 0; i < vdb.size(); i++)
				{
					ISASRecord rec = (ISASRecord) vdb.elementAt(i);
					if(rec != null)
					{
						// Each row is re-read by its full key before it is changed, as in
						// deleteAllTariffeAssistito.
						ISASRecord tar = getTariffa(dbc, rec.getHashtable());
						tar.put("ass_datfit", ndf.formDate(datadim,"aaaa-mm-gg"));
						dbc.writeRecord(tar);
					}
				}
			}
		}
		finally
		{
			close_dbcur_nothrow("22-.chiudiTariffeAssistito",dbcur);
		}
		return msg;
	}
		

	/**
	 * Reads one tariff row by its full key: n_cartella, n_ricovero, ass_progr_tar, ass_codtar and
	 * ass_datint. It returns whatever readRecord gives, so the result may be null when nothing
	 * matches.
	 */
	private ISASRecord getTariffa(ISASConnection dbc, Hashtable h) 
	throws Exception
	{
		LOG.debug("22- getTariffa(privata) -- H == "+h.toString());

		String myselect = "SELECT * FROM zk_rsa_asstar " + " WHERE" + " n_cartella = "+h.get("n_cartella") +
			" AND n_ricovero="+h.get("n_ricovero")+
			" AND "+ " ass_progr_tar = "+h.get("ass_progr_tar")+
			" AND " +" ass_codtar = '"+h.get("ass_codtar")+"'"+ 
			" AND "+" ass_datint = "+formatDate(dbc, h.get("ass_datint").toString());


		LOG.debug("22- getTariffa(privata) "+myselect  );

		ISASRecord dbr = dbc.readRecord(myselect);
		return dbr;
	}
	/**
	 * A record counts as discharged only when isDimissioneValida accepts both its end date and its
	 * motive.
	 */
	private boolean isDimissione(ISASConnection dbc, ISASRecord dbr) 
	{
		String ricDatDim = ISASUtil.getValoreStringa(dbr, "ric_datdim");
		
		String ricMotDim =ISASUtil.getValoreStringa(dbr,"ric_motdim");
		
		boolean isDimesso = isDimissioneValida(ricDatDim, ricMotDim);
		
		return isDimesso;
	}
	/**
	 * Logs a change of end date in zk_rsa_proroghe, keeping one row per stay and per day, keyed by
	 * dataodierna. If today's row exists only its ric_datdim is replaced, so ric_datdim_prec keeps
	 * the date from before the first change of the day. Example: 12-31 then 06-30 then 03-31 on
	 * one day gives prec 12-31 and new 03-31. cod_operatore is set in both cases.
	 */
	private void aggiornaProroga(ISASConnection dbc,Hashtable h,String datafine) throws Exception
	{
		LOG.debug("aggiornaProroga "+h.toString()+" datafineprec="+datafine);
		String sel="select * from zk_rsa_proroghe where "+" n_cartella="+h.get("n_cartella")+
		" and n_ricovero="+h.get("n_ricovero")+" and data_variazione="+formatDate(dbc,dataodierna);
	
		ISASRecord dbrSt=dbc.readRecord(sel);
		LOG.debug("select proroga="+sel);
		if(dbrSt!=null)
		{
			dbrSt.put("ric_datdim",ndf.formDate(h.get("ric_datdim").toString(),"aaaa-mm-gg"));
		}
		else
		{
			dbrSt=dbc.newRecord("zk_rsa_proroghe");
			dbrSt.put("n_cartella",h.get("n_cartella"));
			dbrSt.put("n_ricovero",h.get("n_ricovero"));
			dbrSt.put("ric_datdim",ndf.formDate(h.get("ric_datdim").toString(),"aaaa-mm-gg"));
			dbrSt.put("data_variazione",ndf.formDate(dataodierna,"aaaa-mm-gg"));
			dbrSt.put("ric_datdim_prec",ndf.formDate(datafine,"aaaa-mm-gg"));
		}
		dbrSt.put("cod_operatore",h.get("cod_operatore"));
		dbc.writeRecord(dbrSt);
	}
	
	/**
	 * Opens a connection only to call queryKey(dbc, h). Any exception is printed and swallowed, so
	 * the caller gets null both for a missing row and for a failure.
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws Exception
	{
		String punto = ver + "insert ";

		ISASConnection dbc = null;
		ISASRecord dbrRicovero = null;
		
		LOG.info(punto+"inizio con dati h="+h.toString());
		try 
		{
			dbc = logIn(mylogin);			
			dbrRicovero = queryKey(dbc, h);
			
		} 
		
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		finally 
		{
			logout_nothrow(punto, dbc);
		}
		return dbrRicovero;
	}
	
	/**
	 * Transaction wrapper around insert_ricovero. Warnings collected in strb are checked only
	 * after commit, and a non-empty text is thrown as a CariException with code 1 carrying the
	 * saved record. Other failures roll back as in update.
	 */
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws Exception
	{
		String punto = ver + "insert ";

		ISASConnection dbc = null;
		boolean done = false;
		ISASRecord dbr = null;
		
		LOG.info(punto+"inizio con dati h="+h.toString());
		try 
		{
			dbc = logIn(mylogin);			
			dbc.startTransaction();
			
			StringBuffer strb=new StringBuffer("");
			dbr = insert_ricovero(dbc, strb, h );
			
			String msg=strb.toString();
			
			dbc.commitTransaction();
			done = true;

			if (!msg.equals("")) 
			{
				throw new CariException(msg , 1);
			}
			return dbr;
		} 
		catch (CariException ce) 
		{
		
			LOG.debug("Cari Exception ????? " );
			ce.setISASRecord(dbr);
			throw ce;
		}
		catch (DBRecordChangedException e) 
		{
			throw e;
		} 
		catch (ISASPermissionDeniedException e) 
		{
			throw e;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw newEjbException(punto + "Errore in insert", e);
		}
		finally 
		{
			if (!done) 
			{
				rollback_nothrow(punto + " Errore ", dbc);
			}
			logout_nothrow(punto, dbc);
		}
	}
	
	/**
	 * Creates a new stay row and links it to its surroundings. The default end date is filled in,
	 * every key of h is copied into the record, and personal data and data from the SO card are
	 * added. The record gets the next n_ricovero and a yearly file_r_id, and is written. After
	 * writing it is re-read, the linked request and entry booking are updated, and one bed is
	 * taken.
	 */
	public ISASRecord insert_ricovero(ISASConnection dbc, StringBuffer strb, Hashtable h) 
	throws Exception
	{
		ISASRecord dbrRicoveri = dbc.newRecord("zk_rsa_ricoveri");
		String punto = ver + "insert_ricovero ";
		

		LOG.info(punto + " inizio con dati>>" + h);
		
		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idSkso = ISASUtil.getValoreStringa(h, "id_skso");
		String tipoIstituto = ISASUtil.getValoreStringa(h, "tipo_istituto");
		String ricTipoRicovero  = ISASUtil.getValoreStringa(h, "ric_tipo_ricovero");
		String n_ricovero = ISASUtil.getValoreStringa(h, "n_ricovero");
		String dtRic_I = ISASUtil.getValoreStringa(h, "ric_datric");
		String dtRic_F = ISASUtil.getValoreStringa(h, "ric_datdim");
		String ric_codist = ISASUtil.getValoreStringa(h, "ric_codist");
		// Runs before the copy loop so the default end date is also copied into the record.
		allienaDtDimissione(h);
		Enumeration n = h.keys();
		while(n.hasMoreElements())
		{
			String e = n.nextElement().toString();
			dbrRicoveri.put(e, h.get(e));
		}
		
		dbrRicoveri.put("ric_codist", ric_codist);

		
		if (h.get("tit_stu") != null && h.get("stat_civ") != null)
		{
			Hashtable h_dati = new Hashtable();
			h_dati.put("n_cartella", nCartella);
			h_dati.put("data_variazione", h.get("ric_datric").toString());
			h_dati.put("stato_civile", h.get("stat_civ"));
			h_dati.put("titolo_studio", h.get("tit_stu"));
			
			aggAnaC.checkAndAgg(dbc, h_dati);
		}

		// Fills civil status, education and presumed days from the SO card when id_skso is
		// positive. Failures here are only logged.
		recuperaInfoFromRmSkso(dbc, nCartella, idSkso, dbrRicoveri, h);

		// The number is max(n_ricovero)+1 for the cartella. It overrides any n_ricovero value
		// copied from h.
		int progr=getProgrRic(dbc,h);
		dbrRicoveri.put("n_ricovero",new Integer(progr));
		
		
		// The sequence name depends on the year of the start date. For ric_datric 2023-05-02 the
		// name is "FILE_R_ID_2023", so numbering starts again each year.
		String anno = Integer.toString(dtutil.getAnno(dtRic_I));	
		String idSeq1="FILE_R_ID_"+anno;	
		dbrRicoveri.put("file_r_id",new Integer(selectProgressivoSequence(dbc,idSeq1)));
		
		LOG.debug("scrivo Rec zk_rsa_ricoveri "+dbrRicoveri.getHashtable().toString());
		dbc.writeRecord(dbrRicoveri);
		
		// The new number is put back into h, so queryKey, aggiornaRichiesta and aggiornaDispPosti
		// all address the row just written.
		h.put("n_ricovero", new Integer(progr));
		dbrRicoveri = queryKey(dbc, h);
		
		aggiornaRichiesta(dbc, h, dbrRicoveri);
		
		LOG.debug("call aggiornaDispPosti ");
		// -1 takes a bed. delete and dimetti give it back with +1.
		posti.aggiornaDispPosti( dbc, h.get("n_cartella").toString(), h.get("n_ricovero").toString(), -1);
		LOG.debug("called aggiornaDispPosti ");
		
		return dbrRicoveri;
	}
	/**
	 * Works in place on h. Example: ric_datric "2023-05-02" with no valid ric_datdim gives
	 * "2023-12-31". The start date must begin with a four-digit year for substring(0, 4) to work.
	 */
	private void allienaDtDimissione(Hashtable h)
	{
	
		String punto = ver + "allienaDtDimissione ";
		LOG.debug(punto+" inizio con dt>"+h);
		String ricDatDim = ISASUtil.getValoreStringa(h, "ric_datdim");
		String ricDatRicovero = ISASUtil.getValoreStringa(h, "ric_datric");
		
		LOG.trace(punto+ "imposto la data di dimissione "+ricDatDim+"< ricDatRicovero>"+ricDatRicovero+"<");
		
		// senza data di dimissione valida si usa il 31/12 dell'anno di ricovero
		if (!ManagerDate.validaData(ricDatDim) && ManagerDate.validaData(ricDatRicovero) )
		{
			String dataDimissione = ricDatRicovero.substring(0, 4) + "-12-31";
			LOG.trace(punto+ "imposto la data di dimissione "+dataDimissione+"<");
			h.put("ric_datdim", dataDimissione);
		}
		
	}

	/**
	 * Copies stato_civile, tit_studio and num_gg_presunti into the new record only when idSkso
	 * parses to a positive integer. Any exception is logged and the insert goes on without these
	 * fields.
	 */
	private void recuperaInfoFromRmSkso(ISASConnection dbc, String nCartella, String idSkso, ISASRecord dbrRicoveri, Hashtable dati)
	{
		String punto = ver + "recuperaInfoFromRmSkso ";
		
		if (ISASUtil.getValoreIntero(idSkso) > 0)
		{
			RMSkSOBaseEJB rmSkSOBaseEJB = new RMSkSOBaseEJB ();
			ISASRecord dbrRmSkso = null;
			try
			{
				dbrRmSkso = rmSkSOBaseEJB.queryKey(dbc, nCartella, idSkso);
				
				String statoCivile = ISASUtil.getValoreStringa(dbrRmSkso, "stato_civile");
				dbrRicoveri.put("ric_stato_civile", statoCivile); 
				
				String titoloStudio = ISASUtil.getValoreStringa(dbrRmSkso, "tit_studio");
				dbrRicoveri.put("ric_titolo_studio", titoloStudio);
				
				// num_gg_presunti comes from the linked request, which is looked up with the ids
				// held in dati.
				ISASRecord dbrRsaRichiesta = recuperaRsaRichiesta (dbc, dati);
				int numeroGiorniPresunti = ISASUtil.getValoreIntero(dbrRsaRichiesta, "num_gg_presunti");
				dbrRicoveri.put("num_gg_presunti", numeroGiorniPresunti);
				
				
			} catch (Exception e)
			{
				LOG.error(punto + " Errore nel recuperare informazioni dalla scheda so " , e);	
			}
		}
		else
		{
			LOG.debug(punto + " non ho un scheda so collegata");
		}
	}
	
	/**
	 * Reads the zk_rsa_richiesta row for n_cartella, id_domanda and id_richiesta. It needs all
	 * three to be positive, and otherwise returns null without a query. Errors are printed and
	 * also give null.
	 */
	private ISASRecord recuperaRsaRichiesta(ISASConnection dbc, Hashtable h)
	{
		String punto = ver + "recuperaRsaRichiesta ";
		ISASRecord dbrRichiesta = null;
		
		StringBuffer query = new StringBuffer();
		
		int nCartella = ISASUtil.getValoreIntero(h, "n_cartella");
		int idRichiesta = ISASUtil.getValoreIntero(h, "id_richiesta");
		int idDomanda = ISASUtil.getValoreIntero(h, "id_domanda");
		
		try 
		{
			if ( nCartella > 0 && idRichiesta > 0 && idDomanda > 0 )
			{
				query.append ("select * from  zk_rsa_richiesta where n_cartella= ");
				query.append ( nCartella );
				query.append (" and id_domanda = " );
				query.append (idDomanda);
				query.append(" and id_richiesta =");
				query.append(idRichiesta);
				
				LOG.trace (punto + " query>" + query);
				 
				dbrRichiesta = dbc.readRecord( query.toString() );
				
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return dbrRichiesta;
	}

	/**
	 * When all three ids are positive and the request exists, sets flag_stato to "ED" and adds the
	 * n_ricovero if it is positive. It then writes the request and updates the entry booking with
	 * the new stay.
	 */
	private void aggiornaRichiesta (ISASConnection dbc, Hashtable h, ISASRecord dbrRicoveri)
	throws Exception
	{
		String punto = ver + "aggiornaRichiesta ";
		StringBuffer query = new StringBuffer();
		
		int nCartella = ISASUtil.getValoreIntero(h, "n_cartella");
		int idRichiesta = ISASUtil.getValoreIntero(h, "id_richiesta");
		int idDomanda = ISASUtil.getValoreIntero(h, "id_domanda");
		
		if ( nCartella > 0 && idRichiesta > 0 && idDomanda > 0 )
		{
			ISASRecord dbrRsaRichiesta = recuperaRsaRichiesta(dbc, h);
			if (dbrRsaRichiesta != null)
			{
				dbrRsaRichiesta.put("flag_stato", "ED");
				
				int nRicovero = ISASUtil.getValoreIntero(h, "n_ricovero");
				
				if (nRicovero > 0)
				{
					LOG.trace (punto + " inserisco il ricovero associato>>" + nRicovero);
					dbrRsaRichiesta.put("n_ricovero", nRicovero);
				}
				dbc.writeRecord(dbrRsaRichiesta);
				gestisciIngressoStruttura (dbc, nCartella, idRichiesta, idDomanda, dbrRicoveri);
			}
		}
		else
		{
			LOG.trace (punto + " Non modifico la graduatoria per la cartella>>" + nCartella);
		}
	}

	
	/**
	 * Finds the entry booking for cartella, domanda, richiesta, org_mod and institute, and creates
	 * it through insPrenotazioneIngresso if it is missing. It then marks the booking admitted:
	 * both dates are set to ric_datric, data_esito is today, both outcomes are "A", and the stay
	 * number, end date, motive and days are copied.
	 */
	private void gestisciIngressoStruttura(ISASConnection dbc, int nCartella, int idRichiesta, int idDomanda, ISASRecord dbrRicoveri)
	throws DBRecordChangedException, Exception
	{
		String punto = ver + "gestisciIngressoStruttura ";
		IngressoStruttureSOEJB ingressoStruttureSOEJB = new IngressoStruttureSOEJB ();
		
		Hashtable <String, String> dati = new Hashtable <String, String> ();
		
		String codIstituto = ISASUtil.getValoreStringa (dbrRicoveri, "ric_codist").trim();
		String codOrg = ISASUtil.getValoreStringa (dbrRicoveri, "org_mod").trim();
		
		dati.put("n_cartella", new StringBuilder (String.valueOf(nCartella)).toString());
		dati.put("id_domanda", new StringBuilder (String.valueOf(idDomanda)).toString());
		dati.put("id_richiesta", new StringBuilder (String.valueOf(idRichiesta)).toString());
		dati.put("cod_istituto", codIstituto);
		dati.put("cod_org", codOrg);
		
		LOG.info(punto + " inizio con dati>" + dati + "<");
		
		ISASRecord dbrPrenotazioneIngresso = ingressoStruttureSOEJB.queryKey(dbc,
										  new StringBuilder (String.valueOf(nCartella)).toString()
										, new StringBuilder (String.valueOf(idDomanda)).toString()
										, new StringBuilder (String.valueOf(idRichiesta)).toString()
										, codOrg
										, codIstituto
											);
		
		String dataRicovero = ISASUtil.getValoreStringa(dbrRicoveri, "ric_datric");
		
		if (dbrPrenotazioneIngresso == null)
		{
			dbrPrenotazioneIngresso = ingressoStruttureSOEJB.insPrenotazioneIngresso(dbc, dati);
		}
		if (dbrPrenotazioneIngresso != null)
		{
			ServerUtility su = new ServerUtility();
			
			dbrPrenotazioneIngresso.put("data_ammissione", dataRicovero);
			dbrPrenotazioneIngresso.put("data_ingresso", dataRicovero);
			// Today's date is written in yyyy-MM-dd form.
			dbrPrenotazioneIngresso.put("data_esito", ServerUtility.getTodayDate("yyyy-MM-dd"));
			dbrPrenotazioneIngresso.put("esito_contatto", "A");
			dbrPrenotazioneIngresso.put("esito_ammissione", "A");
			dbrPrenotazioneIngresso.put("ric_n_ricovero", ISASUtil.getValoreStringa(dbrRicoveri, "n_ricovero"));			
			
			dbrPrenotazioneIngresso.put("ric_datdim", ISASUtil.getValoreStringa(dbrRicoveri, "ric_datdim"));
			dbrPrenotazioneIngresso.put("ric_motdim", ISASUtil.getValoreStringa(dbrRicoveri, "ric_motdim"));
			dbrPrenotazioneIngresso.put("ric_gg_presenza", ISASUtil.getValoreStringa(dbrRicoveri, "gg_presenza"));
			
			dbc.writeRecord (dbrPrenotazioneIngresso);
		}
		LOG.debug(punto + " Dati che ho aggiornato>" + 
				(dbrPrenotazioneIngresso != null ? dbrPrenotazioneIngresso.getHashtable() : " No ")
				
				);
		
	}	
	
	/**
	 * Builds the key for the main lookup. n_ricovero is normalized only when present. n_cartella
	 * must be numeric or numero throws, and the decodings are always requested.
	 */
	public ISASRecord queryKey(ISASConnection dbc, Hashtable h) throws Exception
	{
		String punto = ver + "queryKey ";

		LOG.debug(punto+ " queryKey(private) - H == "+h.toString());
		String cartella = "";
		String idRic = "";
		
		idRic =  ISASUtil.getValoreStringa(h, "n_ricovero");
		if (ISASUtil.valida(idRic))
		{
			idRic = numero(idRic);
		}
		cartella = numero(ISASUtil.getValoreStringa(h, "n_cartella"));
		String areaAssistito = ISASUtil.getValoreStringa(h, "area_assistito");
		ISASRecord dbr = queryKey(dbc, cartella, idRic, areaAssistito, true);
		return dbr;
	}
	/**
	 * Reads a stay by cartella, by number when idRic is non-empty, and by area when one is given.
	 * Without idRic the query filters on n_cartella alone. When a row is found and conDecodifiche
	 * is set, it adds the patient name fields and the getDecRic decodings.
	 */
	public ISASRecord queryKey(ISASConnection dbc, String cartella, String idRic, String areAssistito, boolean conDecodifiche) 
	throws Exception
	{
		String punto = "";

		String myselect = "SELECT r.* FROM zk_rsa_ricoveri r WHERE r.n_cartella = " + cartella;

		if (idRic != null && !idRic.equals("")) 
		{
			myselect += " AND r.n_ricovero = " + idRic;
		}
		
		if (ISASUtil.valida(areAssistito))
		{
			myselect += 	" and r.org_mod in (select  org_codice from rv_rsa_orgmod where ( org_area is null OR org_area='"+quota(areAssistito)+"'))";
		}

		LOG.debug(punto + " query>>" + myselect);

		ISASRecord dbr = dbc.readRecord(myselect);
				
		if (dbr != null && conDecodifiche)
		{	
			String nCartella =  ISASUtil.getValoreStringa(dbr, "n_cartella");
			ISASRecord dbrCartella = getRecordAssistito(dbc, nCartella);
			
			
			String cognome = ISASUtil.getValoreStringa(dbrCartella, "cognome");
			String nome = ISASUtil.getValoreStringa(dbrCartella, "nome");
			
			dbr.put("ass_cognome", cognome);
			dbr.put("ass_nome", nome);
			
			// The full name joins surname and name with a space only when the surname is valid:
			// "A" and "B" give "A B", an empty surname gives just "B".
			String assistito = cognome +( ISASUtil.valida(cognome) ? " " : "" ) + nome;
			
			dbr.put("assistito", assistito);
		
			getDecRic(dbc,dbr);
			LOG.debug(punto + " queryKey(private) -dbr=" + dbr.getHashtable().toString());
			// The requested area is echoed back on the record, even when it is null.
			dbr.put("area_assistito",areAssistito);
		}
		LOG.trace(punto + " dati recuperati =" + ((dbr!=null) ? dbr.getHashtable().toString() : "no dati "));

		return dbr;
	}

	
	/**
	 * Adds descriptions to a single record: the municipality, the residence as of the end date,
	 * the assistito type and its cod_autosu, the institute, the operator, the municipality of
	 * provenience, the sex, the linked cartella name, the evaluating operator and the decoded
	 * tariffs. cod_tipo_assistito, cod_operatore, cod_com_prov and n_cartella must be non-null,
	 * because toString on a null aborts with NullPointerException.
	 */
	protected void getDecRic(ISASConnection dbc, ISASRecord dbr) 
	throws Exception
	{
			
		if(dbr.get("ric_comune")!=null&&!dbr.get("ric_comune").equals(""))
			{
			
			
			String codcom = dbr.get("ric_comune").toString();
	
			String descr = ISASUtil.getDecode(dbc, "comuni", "codice", codcom, "descrizione");
			dbr.put("descrizione", (descr));
			}
			else{dbr.put("descrizione", " ");}
		
			// The residence comes from queryCitta. When a row is found it fills both the code
			// fields and the short aliases stat_civ and tit_stu used by the form.
			ISASRecord reccomres=queryCitta(dbc,dbr.getHashtable());
			if(reccomres != null)
			{	
				dbr.put("cod_com_res",  reccomres.get("cod_comune").toString() );
				dbr.put("citta",reccomres.get("cod_comune").toString());
				dbr.put("desc_com_res", reccomres.get("desc_comune").toString()); 
				dbr.put("stato_civile",reccomres.get("stato_civile").toString());
				dbr.put("titolo_studio",reccomres.get("titolo_studio").toString());
				
				dbr.put("stat_civ",reccomres.get("stato_civile").toString());
				dbr.put("tit_stu",reccomres.get("titolo_studio").toString());
				dbr.put("data_apertura_cart",reccomres.get("data_apertura").toString());
			}
			
	
			String cod_tipoass=dbr.get("cod_tipo_assistito").toString();
		
				
			String desc_tipo_assistito = ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",cod_tipoass,"descrizione");
			dbr.put("desc_tipo_assistito",desc_tipo_assistito);
			String auto=ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",cod_tipoass,"cod_autosu");
			dbr.put("cod_autosu",auto);
			
			recuperaInfoIstituto(dbc, dbr);
			
			String des_operatore = ISASUtil.getDecode(dbc, "operatori", "codice", dbr.get("cod_operatore").toString(), "trim(cognome)||' ' ||trim(nome)");
			dbr.put("des_operatore", des_operatore);
			
			String des_com_prov = ISASUtil.getDecode(dbc, "comuni", "codice", dbr.get("cod_com_prov").toString(), "descrizione");
			dbr.put("desc_com_prov", des_com_prov);
			
			String sesso = ISASUtil.getDecode(dbc, "cartella", "n_cartella", dbr.get("n_cartella").toString(), "sesso");
			if (sesso != null)
			{
				dbr.put("sesso", sesso);
			}
			
			String ricNCartella = ISASUtil.getValoreStringa(dbr, "ric_n_cartella");
			if (ISASUtil.valida(ricNCartella))
			{
				String ricCognomeNome = ISASUtil.getDecode(dbc, "cartella", "n_cartella", ricNCartella, "trim(nvl(cognome,''))|| ' ' ||trim(nvl(nome,''))", "nomeass");
				if(ISASUtil.valida(ricCognomeNome))
				{
					dbr.put("ric_n_cartella_desc", ricCognomeNome);
				}	
			}
			
			String valutaz_finale_op_descr = ISASUtil.getDecode (dbc, "operatori", "codice", (String) dbr.get("valutaz_finale_op"), "trim(cognome)||' ' ||trim(nome)");
			dbr.put("valutaz_finale_op_descr", valutaz_finale_op_descr);

			LOG.debug("getTariffe");
			
			
			// The tariff list with decodings is put under "tabella" only when it has at least one
			// row.
			Vector vtar = getAllTariffeAssistito(dbc, dbr.getHashtable(), true);
			if( vtar != null && vtar.size() > 0 )
			{
				dbr.put("tabella",vtar);
			}
			
			
			
	}
	
	/**
	 * When ric_codist is valid, reads the istituti row and copies st_tipoges and st_nome, the
	 * latter under three keys. The management type is decoded from the tab_voci list only when it
	 * is valid.
	 */
	private void recuperaInfoIstituto(ISASConnection dbc, ISASRecord dbr) 
	throws Exception, ISASMisuseException
	{
		String punto = ver + "recuperaInfoIstituto ";
		String codIstituto = ISASUtil.getValoreStringa(dbr, "ric_codist");		
		
		LOG.debug(punto+ " info istituto");
		if (ISASUtil.valida(codIstituto)) 
		{
			String
			query = " SELECT * from istituti where ist_codice ='" + codIstituto + "' ";
			ISASRecord dbrIstituti = getRecord( dbc, query);
			
			String st_tipoges = ISASUtil.getValoreStringa(dbrIstituti, "st_tipoges");
			String stNome = ISASUtil.getValoreStringa(dbrIstituti, "st_nome");
			
			dbr.put("st_tipoges", st_tipoges); 
			dbr.put("ric_codist_desc", stNome);
			dbr.put("st_nome", stNome );
			
			if (ISASUtil.valida(st_tipoges))
			{
				dbr.put("st_tipoges_descr", ISASUtil.getDecode(dbc, "tab_voci", "tab_cod", "tab_val", "RSWTGTSL", st_tipoges, "tab_descrizione"));
			}
		}
	}

	


	/**
	 * Lists the tariff rows of one stay, newest start first, then by code, then by descending
	 * progressive. With decod, each row gets descriptions, the stay's institute code and
	 * stato_lettura. In that mode, when there are no rows, the result is null. Without decod it
	 * returns getAllRecord as read. The method also writes tipoIst into the caller's h, so the
	 * value from the last row remains there.
	 */
	public Vector getAllTariffeAssistito(ISASConnection dbc, Hashtable h,boolean decod) 
	throws Exception
	{
		String punto = ver + "getAllTariffeAssistito ";
		LOG.debug(punto+ " getAllTariffeAssistito() - H == "+h.toString());
		ISASCursor dbcur = null; 		
		
		try 
		{
			String idRic = h.get("n_ricovero").toString();
			String cartella = h.get("n_cartella").toString();



			String myselect = " SELECT * "  + 
			" FROM zk_rsa_asstar WHERE"  +
			" n_ricovero = " +idRic +
			" AND  n_cartella = "+cartella ;
			
			myselect+=" ORDER BY ass_datint DESC, ass_codtar, ass_progr_tar DESC";
			LOG.debug(punto+" getAllTariffeAssistito() "+myselect  );



			dbcur = dbc.startCursor(myselect);
			
			
			
			// The institute is read once, before the loop, and copied into every row as
			// ass_codist.
			String codIstitutoRicovero = getCodiceIstitutoRicovero(dbc, cartella, idRic);
			Vector vdb = null;
			
			if(decod)
			{
				if( dbcur != null && dbcur.getDimension() > 0)
				{
					vdb = new Vector();			
					while( dbcur.next()  )
					{
						ISASRecord    dbind  = dbcur.getRecord();
						String codTipoTar = dbind.get("ass_codtar").toString();
						String descr = ISASUtil.getDecode(dbc, "rsa_tipo_tariffa","tar_codice",codTipoTar, "tar_descri");
						String tipoist=ISASUtil.getDecode(dbc, "rsa_tipo_tariffa","tar_codice",codTipoTar, "tar_tipoist");
						h.put("tipoIst",tipoist);
						dbind.put("desc_tar",descr);
						dbind.put("ass_codist", codIstitutoRicovero);
						
						
						String sansoc=ISASUtil.getDecode(dbc, "rsa_tipo_tariffa","tar_codice",codTipoTar, "tar_sansoc");
						dbind.put("tar_sansoc",sansoc );
						
						
						// The account lookup runs only when isConto finds both eco_centrocosto and
						// eco_codice filled. The second account also needs eco_codice_soc_usl.
						boolean isCC = isConto(dbind);
						if (dbind.getHashtable().containsKey("eco_centrocosto") && dbind.get("eco_centrocosto") != null && !dbind.get("eco_centrocosto").equals(""))
						{
							String cod_cc = dbind.get("eco_centrocosto").toString();
							String desc_cc = ISASUtil.getDecode(dbc, "rsa_centrocosto", "codice", cod_cc, "descrizione");
							dbind.put("desc_cc", desc_cc); 
						}
						
						if (isCC)
						{
							ISASRecord dbrConto = getConto(dbc, dbind.getHashtable());
							if (dbrConto != null)
							{
								dbind.put("desc_conto", dbrConto.get("eco_descri").toString());
							}
						}
						
						if( dbind.getHashtable().containsKey("eco_codice_soc_usl") && dbind.get("eco_codice_soc_usl")!= null && !dbind.get("eco_codice_soc_usl").toString().equals("") && isCC)
						{
							ISASRecord dbrConto = getConto(dbc, dbind.getHashtable(), "eco_codice_soc_usl");
							if (dbrConto != null)
							{
								dbind.put("desc_conto_soc_usl", dbrConto.get("eco_descri").toString() );
							}
						}
						
						// "A" marks the row with the highest progressive for its code and start
						// date, and the other rows get "C". Example: progressives 1, 2 and 3 give
						// C, C and A.
						if(progressivoMassimo(dbc, dbind))
						{
							dbind.put("stato_lettura","A");
						}
						else
						{
							dbind.put("stato_lettura","C");
						}
						
						vdb.addElement(dbind);
					}
				
					
				return vdb;
				}
				
			}
			else
			{
			vdb=dbcur.getAllRecord();
			}
			return vdb;
		} 
		finally 
		{
			close_dbcur_nothrow(punto + ".getAllTariffeAssistito", dbcur);
		}
	}
	/**
	 * Reads the stay without decodings, so getAllTariffeAssistito does not end up calling itself
	 * through getDecRic.
	 */
	private String getCodiceIstitutoRicovero(ISASConnection dbc, String cartella, String idRic)
	throws Exception
	{
		ISASRecord dbrRicovero = queryKey(dbc, cartella, idRic, null, false);
		String codIstitutoRicovero = ISASUtil.getValoreStringa(dbrRicovero, "ric_codist");
		return codIstitutoRicovero;
	}
	
	/**
	 * Returns true when the tariff's ass_progr_tar, in string form, equals the MAX for the same
	 * cartella, stay, code and start date. It is false when no row comes back.
	 */
	private boolean progressivoMassimo(ISASConnection dbc, ISASRecord tariffa) 
	throws  Exception
	{
		
		String punto = ver + "progressivoMassimo ";
		LOG.debug(punto+ " dati- DBR == "+tariffa.getHashtable().toString());
		String progr =  tariffa.get("ass_progr_tar").toString();
		
		String sel = "SELECT MAX(ass_progr_tar) massimo " +
				" FROM zk_rsa_asstar " +
				" WHERE " +
				" n_cartella = " + tariffa.get("n_cartella") +
				" and " +
				" n_ricovero = " + tariffa.get("n_ricovero") +
				" and " +
				" ass_codtar = '" + tariffa.get("ass_codtar") + "'" +
				" AND "+
				" ass_datint = " + formatDate(dbc, tariffa.get("ass_datint").toString() );
		
			LOG.debug(punto+" query>"+sel);
			ISASRecord rec = dbc.readRecord(sel);
			
			if (rec != null)
			{
				String max = rec.get("massimo").toString();
				
				if (progr.equals(max))
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			
		
		return false;
	}
	
		
	/**
	 * Looks up the account on eco_codice.
	 */
	private ISASRecord getConto(ISASConnection dbc,Hashtable h) 
	throws Exception
	{
		return getConto(dbc, h, "eco_codice");
	}
	
	/**
	 * Reads the rsa_economici row for the code in the given field and the eco_centrocosto of h.
	 * The rows are ordered by eco_anno descending, so the latest year comes first. Both fields
	 * must be present, or toString throws NullPointerException.
	 */
	private ISASRecord getConto(ISASConnection dbc, Hashtable h, String campo) 
	throws Exception
	{
		LOG.debug("22- getConto() -- H == "+h.toString() );
		
		String codiceConto = null;
		String codiceCC = null;
		codiceConto = h.get(campo).toString();
		codiceCC = h.get("eco_centrocosto").toString();
		String myselect = " SELECT e.* FROM rsa_economici e" +
		" WHERE "+
		" e.eco_codice = '"+codiceConto +"'"+
		" AND "+
		" e.eco_centrocosto = '"+codiceCC+"' "+
		" ORDER BY e.eco_anno DESC";
		
		ISASRecord dbrConto = dbc.readRecord(myselect);
		return dbrConto;
	}
	
	/**
	 * True only when eco_centrocosto and eco_codice are both present, non-null and non-empty.
	 */
	private boolean isConto(ISASRecord dbind)
	throws Exception
	{
		if (	dbind.getHashtable().containsKey("eco_centrocosto")
			 &&	dbind.get("eco_centrocosto")!= null
			 &&!dbind.get("eco_centrocosto").equals("")
			 && dbind.getHashtable().containsKey("eco_codice")
			 && dbind.get("eco_codice") != null
			 && !dbind.get("eco_codice").equals("")
			 )
		{
			return true;
			
		}
		else
		{
			 return false;
		}

	}
	
	
	/**
	 * Next stay number for the cartella: a max of 4 gives 5, and no rows or a null max gives 1.
	 * The max is expected to come back as an Integer.
	 */
	private int getProgrRic(ISASConnection dbc, Hashtable h) throws Exception
	{
		int n_ric = 1;
		
		String sel = " select max(n_ricovero) max_ric from zk_rsa_ricoveri where n_cartella="+h.get("n_cartella");
		ISASRecord dbr=dbc.readRecord(sel);
		if( dbr!=null&&dbr.get("max_ric")!=null)
		n_ric=((Integer)dbr.get("max_ric")).intValue()+1;
		
		return n_ric;
	}

	
	/**
	 * Logs the call and delegates to queryPaginate with the same arguments.
	 */
	public Vector query(myLogin myLogin, Hashtable dati)
			throws Exception {
		final String punto = ver + "query ";

		LOG.info(punto + " inizio con dati >" + dati + "< ");

		return queryPaginate(myLogin, dati);
	}

	/**
	 * Search list over zk_rsa_ricoveri. The sel variable stays null until the first clause, which
	 * must open with WHERE. Only st_nome and st_tipoges add ", istituti" to the FROM list, so they
	 * must stay first, before any plain WHERE is started. The per-user filter from FiltriOperAss
	 * is always appended at the end. Paging is optional, and each record returned gets
	 * getDecodifiche.
	 */
	public Vector queryPaginate(myLogin mylogin, Hashtable h) throws Exception
	{
		String punto =  ver + "queryPaginate ";
		
		
		LOG.info(ver + " inizio con dati " + h.toString());
		String scr = null;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try 
		{
			dbc = logIn(mylogin);
	
			String myselect = "SELECT DISTINCT * FROM zk_rsa_ricoveri  ";
			
			String sel = null;
			
			if( h.containsKey("st_nome") && !h.get("st_nome").equals("") )
			{
				String strutturaNome =  ISASUtil.getValoreStringa(h, "st_nome");
				
				scr = ServerUtility.duplicateChar(strutturaNome,"'");
				// LIKE with '%' on both sides matches the name anywhere in st_nome.
				sel = ", istituti WHERE zk_rsa_ricoveri.ric_codist = istituti.ist_codice  AND istituti.st_nome LIKE '%"+scr+"%'";			
			}	
	
			if( h.containsKey("st_tipoges")
					&& !h.get("st_tipoges").equals("") )
			{
				scr = quota(h.get("st_tipoges"));
				if( sel == null)
					sel = ", istituti WHERE zk_rsa_ricoveri.ric_codist = istituti.ist_codice  AND istituti.st_tipoges = '"+scr+"' " ;
				else
					sel += " AND istituti.st_tipoges = '"+scr+"' " ;
			}

			if( h.containsKey("ist_codice")
					&& !h.get("ist_codice").equals("") )
			{
				scr = quota(h.get("ist_codice"));
				if( sel != null )
					sel += " AND ric_codist = '"+scr+"' " ;
				else 
					sel = " WHERE ric_codist = '"+scr+"' " ;
			}
	
			if( h.containsKey("n_cartella")
					&& !h.get("n_cartella").equals("") )
			{
				scr = h.get("n_cartella").toString();
				if( sel != null )
					sel += " AND n_cartella = "+numero(scr)  ;
				else 
					sel = " WHERE n_cartella = "+numero(scr)  ;
			}

			if( h.containsKey("ric_datric")
					&& !h.get("ric_datric").equals("") )
			{
				scr = h.get("ric_datric").toString();
				if( sel == null )
					sel = " WHERE ric_datric >= "+formatDate(dbc, scr) + " " ;
				else 
					sel += " AND ric_datric >= "+formatDate(dbc, scr) + " " ;			
			}
			if( h.containsKey("tipo_istituto") &&
				!h.get("tipo_istituto").equals(""))
			{
				scr = quota(h.get("tipo_istituto"));
				if( sel != null )
					sel += " AND tipo_istituto = '"+scr+"' " ;
				else 
					sel = " WHERE tipo_istituto = '"+scr+"' " ;
			}
			
			if( h.get("area_assistito")!=null
					&& !h.get("area_assistito").equals(""))
			{
				if(sel == null)
					sel = " WHERE 0=0 ";
				// This filter reads modules from zk_rsa_orgmod, while getSelectElencoRicoveri and
				// queryKey read them from rv_rsa_orgmod.
				sel += 	" and org_mod in (select  org_codice from zk_rsa_orgmod where ( org_area is null OR org_area='"+quota(h.get("area_assistito"))+"'))";
			}
			
			if( h.get("id_udo")!=null
					&& !h.get("id_udo").equals(""))
			{
				String sel2 = 	" and exists (SELECT a.* FROM rv_rsa_udo a WHERE a.id_udo ="+numero(h.get("id_udo"))+" and " +
								" a.id_udo IN (SELECT b.id_udo FROM rsa_tipologia_istituto b WHERE b.org_mod =  zk_rsa_ricoveri.org_mod" +
								" AND b.tipoist = zk_rsa_ricoveri.tipo_istituto " +
								" AND b.codice_ist =zk_rsa_ricoveri.ric_codist"+
								"))";
				if(sel == null)
					sel = " WHERE 0=0 ";
				sel += 	sel2;
			}
			
			FiltriOperAss filtroOperAss = new FiltriOperAss(dbc, mylogin.getUser());
			String filtroXCart = filtroOperAss.getFiltroXCartella(dbc, "zk_rsa_ricoveri");
			// The seed " WHERE 0=0 " is needed because the cartella filter text is appended as is.
			if( sel == null )
			{
				sel = " WHERE 0=0 ";
			}			
			sel += filtroXCart;
			
			if( sel != null )
			{
				myselect += sel + " ORDER BY n_cartella, n_ricovero desc"  ;
			}
			else
			{
				 myselect += " ORDER BY n_cartella, n_ricovero desc" ;
			}
			

			LOG.debug(punto + " queryPaginate() -- " + " " + myselect);
			dbcur = dbc.startCursor(myselect);

			int start = ISASUtil.getValoreIntero(h, "start");
			int stop = ISASUtil.getValoreIntero(h, "stop");

			Vector<ISASRecord> vdbr = null;
			// Paginates only when start is 0 or more and stop is positive. Otherwise it reads
			// every row.
			if (start >= 0 && stop > 0 )
			{
				vdbr = dbcur.paginate(start, stop);
			}
			else 
			{
				vdbr = dbcur.getAllRecord();
			}
			if (vdbr != null && vdbr.size()>0) 
			{
				ISASRecord dbr = null;
				// When paged, the final element is left without decodings, as in
				// queryPaginateElencoRicoveri. Unpaged results are all decoded.
				for (int i = 0; i < ((start >= 0 && stop > 0) ? vdbr.size()-1 : vdbr.size()); i++ ) 
				{
					dbr =     vdbr.elementAt(i) ;
				
					getDecodifiche(dbc, dbr);
					
					String nCartella =  dbr.get("n_cartella").toString();
					String nRicovero = dbr.get("n_ricovero").toString();
					
					

				}
			}
				
			return vdbr;
		} 
		catch (DBRecordChangedException e) 
		{
			throw e;
		}
		catch (ISASPermissionDeniedException e)
		{
			throw e;
			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw newEjbException("Errore in queryPaginate", e);
		} 
		
		finally 
		{
			
				close_dbcur_nothrow("queryPaginate", dbcur);
				logout_nothrow("queryPaginate", dbc);
			
			
		}
	}
	/**
	 * Enriches one listed stay: present or absent state, institute, motive, entry title, the two
	 * kinds of stay-type description, patient name, birth date and tax code, and municipality of
	 * provenience. It also adds district and zone (when present), blank placeholders, module and
	 * assistito type, and the city. org_mod and cod_tipo_assistito must be non-null.
	 */
	private void getDecodifiche(ISASConnection dbc, ISASRecord dbr)
	throws Exception
	{
		String punto = ver + "getDecodifiche ";
		
		recuperaInfoStatoPresente(dbc, dbr);
		
		recuperaInfoIstituto(dbc, dbr);
		
		dbr.put("desc_dim",ISASUtil.getDecode(dbc,"tab_voci","tab_cod","tab_val","FTTIPDIM", (String) ISASUtil.getObjectField(dbr, "ric_motdim", 'S'),"tab_descrizione"));
		
		String codTitoloIngresso =  (String) ISASUtil.getObjectField(dbr, "titolo_ingresso", 'S');
		
		dbr.put("desc_titolo_ingresso", ISASUtil.getDecode(dbc,"tab_voci","tab_cod","tab_val","RVTITING", codTitoloIngresso, "tab_descrizione"));

		dbr.put("tipo_ricovero_descr", ISASUtil.getDecode(dbc, "tab_voci", "tab_cod","tab_val","RSWTIPRC", (String) ISASUtil.getObjectField(dbr, "ric_tipo_ricovero", 'S') ,"tab_descrizione"));
		dbr.put("tipo_ricovero", ISASUtil.getDecode(dbc, "tab_voci", "tab_cod","tab_val","TPRICOVE", (String) ISASUtil.getObjectField(dbr, "ric_tipo_ricovero", 'S') ,"tab_descrizione"));

		String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
		ISASRecord dbrCartella = getRecordAssistito(dbc, nCartella);
		
		String cognome = ISASUtil.getValoreStringa(dbrCartella, "cognome");
		String nome = ISASUtil.getValoreStringa(dbrCartella, "nome");
		
		dbr.put("ass_cognome", cognome);
		dbr.put("ass_nome", nome);
		
		String assistito = cognome + ( ISASUtil.valida(cognome) ? " " : "" ) + nome;
		
		dbr.put("assistito", assistito);
		// The birth date is shown as gg/mm/aaaa.
		dbr.put("data_nasc", ndf.formDate(ISASUtil.getValoreStringa (dbrCartella, "data_nasc"), "gg/mm/aaaa"));
		dbr.put("cod_fisc", ISASUtil.getValoreStringa(dbrCartella, "cod_fisc"));
		
		dbr.put("comune_provenienza", recuperaComuneProvenienza(dbc, nCartella));
		
		String distretti = "";
		if (dbr.get("distretto_presidio") != null && !dbr.get("distretto_presidio").equals(""))
		{
			String codDistretto = ISASUtil.getValoreStringa(dbr, "distretto_presidio");
			
			distretti = ISASUtil.getDecode(dbc, "distretti", "cod_distr", codDistretto, "des_distr");
			dbr.put("distretto_descr", distretti);
		}
		
		String zona = "";
		if (dbr.get("zona_presidio") != null && !dbr.get("zona_presidio").equals(""))
		{
			zona = ISASUtil.getDecode(dbc, "zone", "codice_zona", dbr.get("zona_presidio") +"", "descrizione_zona");
			dbr.put("zona_descr", zona);
		}
		
		// These three keys are always blank strings, so the grid columns exist.
		dbr.put("reg_imp", "");
		dbr.put("usl_imp", "");
		dbr.put("dgr1322", "");
		dbr.put("desc_org",ISASUtil.getDecode(dbc,"zk_rsa_orgmod","org_codice",dbr.get("org_mod").toString(),"org_descri"));
		dbr.put("desc_tipo_ass",ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",dbr.get("cod_tipo_assistito").toString(),"descrizione"));
		
		// A city code already on the record is replaced by its description. Otherwise the
		// residence row is read and its citta value is stored as read, together with
		// data_apertura_cart.
		if(dbr.get("citta")!=null)
		{
			dbr.put("citta",ISASUtil.getDecode(dbc,"comuni","codice",dbr.get("citta").toString(),"descrizione"));
		}
		else 
		{
			ISASRecord dbcitta=queryCitta(dbc,dbr.getHashtable());
			if(dbcitta!=null)
			{	
			dbr.put("citta",dbcitta.get("citta"));
			dbr.put("data_apertura_cart",dbcitta.get("data_apertura").toString());
			}
		}	
	}
	/**
	 * Stores the localized present or absent label for today. When the check throws, the error is
	 * logged and the key is left unset.
	 */
	private void recuperaInfoStatoPresente(ISASConnection dbc, ISASRecord dbr)
	{
		String punto = ver + "recuperaInfoStatoPresente ";
		boolean assente = false;
	
		String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
		String nRicovero = ISASUtil.getValoreStringa(dbr, "n_ricovero");
		String tipoIstituto = ISASUtil.getValoreStringa(dbr, "tipo_istituto");
		try
		{
			assente = statoAssistitoAssPres(dbc, nCartella, nRicovero, tipoIstituto, null);
			
			dbr.put(CST_STATO_ASSENZA, ( assente ? Labels.getLabel("lista.ricoveri.tb.stato.assenza.ass") : Labels.getLabel("lista.ricoveri.tb.stato.assenza.pres")));
		} catch (Exception e) {
			LOG.error(punto + " Errore nel recupero se assente " , e);
		}
		
		

	}
	/**
	 * Tells whether the person is absent on giornoVerifica, or on today when that is null or
	 * invalid. Type "1" looks for a zk_rsa_assenze_resid interval covering the day, with an open
	 * end allowed. Type "2" looks for a zk_rsa_rilev_assenze row on exactly that day. Finding a
	 * row means absent. An invalid tipoIstituto runs no query and gives false.
	 */
	public boolean statoAssistitoAssPres(ISASConnection dbc, String nCartella
										 , String nRicovero, String tipoIstituto
										 , String giornoVerifica
										) 
	throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException 
	{
		String punto = ver + "statoAssistitoAssPres ";
		String query = "";
		boolean assente = false;
		ISASRecord dbrZkRsaAssenza = null;

		if (ISASUtil.valida(tipoIstituto))
		{
			if (tipoIstituto.equals("1"))
			{
				query = "select * from  zk_rsa_assenze_resid where n_cartella = ";
				query = query + nCartella + " and n_ricovero = " + nRicovero;
				
				if (giornoVerifica != null && DataWI.validaData( giornoVerifica ) )
				{
					query += " and data_inizio <= " + formatDate(dbc, giornoVerifica);
					query += " and ( " + formatDate(dbc, giornoVerifica) + " <= data_fine or data_fine is null) ";
				}
				else
				{
					query += " and data_inizio <= sysdate ";
					query += " and ( sysdate <= data_fine or data_fine is null) ";
				}
			}
			else if (tipoIstituto.equals("2"))
			{
				query = "SELECT   x.* FROM zk_rsa_rilev_assenze x WHERE n_cartella = "+ nCartella;
				query += " AND n_ricovero = "  + nRicovero;
				
				if (giornoVerifica != null && DataWI.validaData( giornoVerifica ) )
				{
					query += " and ril_data_assenza = " + formatDate(dbc, giornoVerifica);
				}
				else
				{
					// TRUNC(sysdate) strips the time, so the equality with ril_data_assenza holds
					// for any hour of today.
					query += " and ril_data_assenza = TRUNC(sysdate) ";
				}			
			}
			
			LOG.trace (punto + " query>>" + query);
			dbrZkRsaAssenza = dbc.readRecord (query);
		}
		assente = (dbrZkRsaAssenza != null);
		
		return assente;
	}
	/**
	 * Reads the cartella row joined with its residence in anagra_c and comuni. It takes the latest
	 * data_variazione not after ric_datdim, or not after ric_datric when there is no end date, or
	 * the latest of all when neither date is set.
	 */
	private ISASRecord queryCitta(ISASConnection dbc, Hashtable h) 
	throws Exception
	{
		String myselect= "Select cartella.*,a.citta,c.codice cod_comune, c.descrizione desc_comune,c.cod_reg r_codreg,c.cod_usl r_codusl," +
		"a.stato_civile,a.titolo_studio  from cartella,anagra_c a,comuni c where cartella.n_cartella="+h.get("n_cartella").toString()+
		" AND "+ "cartella.n_cartella=a.n_cartella"+" AND c.codice = a.citta"+
		" AND a.data_variazione IN (SELECT MAX(an.data_variazione)"+
		" FROM anagra_c an WHERE an.n_cartella=cartella.n_cartella ";
		
		if(h.get("ric_datdim")!=null)
		{
			myselect+=" and an.data_variazione<="+formatDate(dbc, h.get("ric_datdim").toString())+"";
		}
		else if(h.get("ric_datric")!=null)
		{
			myselect+=" and an.data_variazione<="+formatDate(dbc, h.get("ric_datric").toString())+"";
		}
		
		myselect+=")";
		
		LOG.debug("SEL COM RESIDENZA == "+myselect);
		
		ISASRecord dbr= dbc.readRecord(myselect);
		
		return  dbr;
	}
	/**
	 * Returns the municipality description from the latest anagra_c row of the cartella, whatever
	 * its date. A failed read is logged and the description is then taken from a null record.
	 */
	private Object recuperaComuneProvenienza(ISASConnection dbc, String nCartella)
	{
		String punto = ver + "recuperaComuneProvenienza ";
		
		String descrizioneComuneProvenienza = "";
		
		String query = "SELECT c.* FROM anagra_c a, comuni c "+
		                "WHERE n_cartella = " + nCartella + " "+ 
		                "AND a.citta = c.codice "+
		                "   AND a.data_variazione IN (SELECT MAX (x.data_variazione) "+
		                "FROM anagra_c x "+ 
		                "WHERE x.n_cartella = a.n_cartella) ";

		LOG.trace(punto + " query>>" + query);
		
		ISASRecord dbrComune = null;
		
		try {
			dbrComune  = getRecord(dbc, query);
			
		} catch (Exception e)
		{
			LOG.error(punto + " Errore nel recuperare la descrzione per la cartella >>" + nCartella, e);
		}
		descrizioneComuneProvenienza = ISASUtil.getValoreStringa(dbrComune, "descrizione");
		
		return descrizioneComuneProvenienza;
	}
	/**
	 * Thin readRecord wrapper that logs the query at trace level.
	 */
	private ISASRecord getRecord(ISASConnection dbc, String query)
	throws Exception
	{
		String punto = ver + "getRecord ";
		ISASRecord dbrRecord = null;
		
		LOG.trace(punto + " query>>" +query);
		
		dbrRecord = dbc.readRecord(query);
		
		return dbrRecord;
	}

	
	
	/**
	 * Reads the cartella row. The four ISAS and DB exceptions are printed and give null, so
	 * callers get empty name fields instead of an error.
	 */
	private ISASRecord getRecordAssistito(ISASConnection dbc, String nCartella)
	{
		String punto = ver + "getRecordAssistito ";
		
		String query = "select * from cartella where n_cartella = " + nCartella;
		
		LOG.trace(punto + " query>>" + query);
		
		ISASRecord dbrCartella = null;
		try
		{
			dbrCartella = dbc.readRecord(query);
		} catch (ISASMisuseException e)
		{
			e.printStackTrace();
		} catch (ISASPermissionDeniedException e)
		{
			e.printStackTrace();
		} catch (DBMisuseException e)
		{
			e.printStackTrace();
		} catch (DBSQLException e)
		{
			e.printStackTrace();
		}
		
		return dbrCartella;
	}

	/**
	 * Sets only ric_datdim on an existing stay, on the caller's connection. Tariffs, beds and
	 * plans are not touched. The row must exist, or put on the null result throws.
	 */
	public void updateDtDimissione(ISASConnection dbc, String nCartella, String nRicovero, String dtDimissione) 
	throws Exception
	{
		String punto = ver + "updateDtDimissione ";
		Hashtable <String, String> dati = new Hashtable <String, String> ();
		dati.put("n_ricovero", nRicovero);
		dati.put("n_cartella", nCartella);
		
		ISASRecord dbrRsaRic = queryKey(dbc, dati);
		dbrRsaRic.put("ric_datdim", dtDimissione);
		
		dbc.writeRecord( dbrRsaRic );
		
		LOG.debug(punto + " aggiornato con data>>>" + dtDimissione);
	}
	
	/**
	 * Collects the discharge fields (gg_presenza, ric_motdim, ric_datdim, stanza and bed) of one
	 * stay. It returns an empty map when the stay is not found. The dbrPI argument is not read.
	 */
	public Hashtable<String, Object> recuperaDatiDimissione(ISASConnection dbc, String nCartella, int nRicovero, ISASRecord dbrPI) 
	throws Exception
	{
		String punto = ver + "recuperaDatiDimissione ";
		LOG.debug (punto + " cartella>" + nCartella +  " nRicovero>" + nRicovero);
		Hashtable <String, Object> infoDimissione = new Hashtable <String, Object> ();
		
		Hashtable <String, String> dati = new Hashtable <String, String> ();
		dati.put("n_cartella", nCartella);
		dati.put("n_ricovero", new StringBuilder (String.valueOf(nRicovero)).toString());
		ISASRecord dbrRicovero = queryKey(dbc, dati);
		if (dbrRicovero != null )
		{
			String key = "gg_presenza";
			infoDimissione.put(key, ISASUtil.getValoreStringa(dbrRicovero, key));
			
			key = "ric_motdim";
			infoDimissione.put(key, ISASUtil.getValoreStringa(dbrRicovero, key));
			
			key = "ric_datdim";
			infoDimissione.put(key, ISASUtil.getValoreStringa(dbrRicovero, key));
			
			key = RicoveriRsa.CTS_STANZA;
			infoDimissione.put(key, ISASUtil.getValoreStringa(dbrRicovero, key));
			
			key = RicoveriRsa.CTS_POSTI_LETTO;
			infoDimissione.put(key, ISASUtil.getValoreStringa(dbrRicovero, key));
		}
		
		LOG.trace (punto + " dati recuperati>>" + infoDimissione);
		return infoDimissione;
	}
	
	/**
	 * Both conditions are needed: a valid date and a motive strictly above the threshold. A motive
	 * equal to the constant, or one that does not parse, leaves the stay counted as open.
	 */
	public static boolean isDimissioneValida(String ric_datdim,String cbxRicMotDim) 
	{
		int motivoDimissione = ISASUtil.getValoreIntero(cbxRicMotDim);
		boolean dimissioneValida = ManagerDate.validaData(ric_datdim) && motivoDimissione >  CTS_RSA_MOTIVO_DIMISSIONE_VALIDO;
		
		return dimissioneValida;
	}
	/**
	 * Reads the stay and applies isDimissioneValida. A missing row or a failed read, which is
	 * logged, gives false.
	 */
	public boolean isDimesso(ISASConnection dbc,String nCartella, int nRicovero) 
	{
		String punto = ver + "isDimesso ";
		boolean isDimesso = false;
		Hashtable <String, String> dati = new Hashtable <String, String> ();
		dati.put("n_cartella", nCartella);
		dati.put("n_ricovero", nRicovero + "");
		try
		{
			ISASRecord dbrRicovero = queryKey(dbc, dati);
			if (dbrRicovero != null) 
			{
				String dtDimissione = ISASUtil.getValoreStringa(dbrRicovero, "ric_datdim");
				String motDim =ISASUtil.getValoreStringa(dbrRicovero,"ric_motdim");
				
				isDimesso = isDimissioneValida(dtDimissione, motDim);
			}
		}
		catch (Exception e) 
		{
			LOG.error (punto + " Errore nel recuperare info sul ricovero: " + nCartella + "<" +
								" nRicovero>>" + nRicovero +
								"");
		}
		return isDimesso;
	}
	/**
	 * Last day of the start year. With dataRicovero "2023-05-02" it returns "2023-12-31" when db
	 * is true and "31/12/2023" otherwise. Any failure, for instance a string shorter than four
	 * characters, gives "".
	 */
	public static String dataFineRicovero(String dataRicovero,boolean db) 
	{
		String dtFineRicovero = "";
		
		try
		{
			// DataWI is built from the ddmmyyyy text "3112" plus the year.
			String dataDimissione = "3112"+ dataRicovero.substring(0, 4);
			DataWI dataDim = new DataWI(dataDimissione);
			DateFormat formatter;
				if(db)
					formatter = new SimpleDateFormat("yyyy-MM-dd");
				else
					formatter = new SimpleDateFormat("dd/MM/yyyy");
			dtFineRicovero = formatter.format(dataDim.getGregCal().getTime());
		} catch (Exception e)
		{
		}
		
		return dtFineRicovero;
	}
	
	/**
	 * Lists, for renewal, the rsa_ricoveri rows that end exactly on 31/12 of anno_vecchio and have
	 * a motive that is null or '0'. Each row gets its institute, motive, module, type and city
	 * decodings, and the final paged element is left undecoded. On success the connection is
	 * closed inside try and done skips the cleanup in finally. Any error becomes an SQLException
	 * carrying only a message.
	 */
	public Vector queryPaginateRinnovi(myLogin mylogin, Hashtable h) 
	throws SQLException 
	{
		LOG.debug("1401-RsaRicEJB.  queryPaginate() - H == "+h.toString());
		boolean done = false;
		String scr = null;
		ISASConnection dbc = null;
		ISASCursor dbcur = null;
		try 
		{
		dbc = logIn(mylogin);

		String myselect = "SELECT r.*,trim(c.cognome) || ' ' || trim(c.nome) assistito_dec" +
				" FROM rsa_ricoveri r,cartella c";  
		
		String annovecchio=h.get("anno_vecchio").toString();
		String data_dim_old="31/12/"+annovecchio;
		
		String sel="";
			
			sel=" where c.n_cartella=r.n_cartella";
			
		sel+="  and (r.ric_datdim is not null and r.ric_datdim="+formatDate(dbc, data_dim_old)+" )"+
		" and (r.ric_motdim is null or r.ric_motdim='0' )";
		
		myselect += sel + " ORDER BY c.cognome,c.nome, r.ric_codist";

	
		LOG.debug("1401-RsaRicEJB.  queryPaginateRinnovi() --  " + myselect);
		
		dbcur = dbc.startCursor(myselect);
		
		int start = Integer.parseInt( (String) h.get("start"));
		int stop = Integer.parseInt( (String) h.get("stop"));

		Vector vdbr = dbcur.paginate(start,stop);


		if (vdbr != null && vdbr.size()>0) 
		{
			for (int i = 0; i<vdbr.size()-1; i++ ) 
			{
				
				ISASRecord dbr = (ISASRecord)vdbr.elementAt(i);
	
						dbr.put("st_nome",ISASUtil.getDecode(dbc,"istituti","ist_codice",(String)ISASUtil.getObjectField(dbr, "ric_codist",'S'),"st_nome"));
						dbr.put("desc_dim",ISASUtil.getDecode(dbc,"tab_voci","tab_cod","tab_val","FTTIPDIM",(String)ISASUtil.getObjectField(dbr, "ric_motdim",'S'),"tab_descrizione"));
						// assistito is the cartella number followed by the concatenated surname
						// and name.
						dbr.put("assistito",(String)ISASUtil.getObjectField(dbr, "n_cartella",'I')+" "+
												 (String)ISASUtil.getObjectField(dbr, "assistito_dec",'S') );
						dbr.put("desc_org",ISASUtil.getDecode(dbc,"rsa_organizzazione","org_codice",dbr.get("org_mod").toString(),"org_descri"));												
						dbr.put("desc_tipo_ass",ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",dbr.get("cod_tipo_assistito").toString(),"descrizione"));												
						String cod_tipute=ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",dbr.get("cod_tipo_assistito").toString(),"cod_tipass");												
						dbr.put("cod_tipute",cod_tipute);
					
					
					
				
				
					ISASRecord dbcitta=queryCitta(dbc,dbr.getHashtable());
					if(dbcitta!=null && dbcitta.get("citta")!=null && !dbcitta.get("citta").equals("") )
					{
						dbr.put("citta",ISASUtil.getDecode(dbc,"comuni","codice",dbcitta.get("citta").toString(),"descrizione"));
					} 
				
			}
		}
		
			// Closing here, then setting done, makes the cleanup in finally run only on failure.
			if (dbcur!=null)dbcur.close();
			dbc.close();
			super.close(dbc);
			done = true;
			
		return vdbr;
		}
		 
		catch (Exception e) 
		{
			e.printStackTrace();
			System.out.println("1401-RsaRicEJB.  ERRORE queryPaginateRinnovi() - " + e);
			throw new SQLException("Errore eseguendo una queryPaginateRinnovi()  ");
		}
		finally
		{	
			if (!done) 
			{
				try 
				{
					if (dbcur!=null)dbcur.close();
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e) 
				{
					e.printStackTrace();
					System.out.println("1401-RsaRicEJB.  ERRORE queryPaginate() - " + e);
				}
			}
		}

	}
	
	/**
	 * Extends every stay found by the renewal list to 31/12 of anno_nuovo, all in one transaction.
	 * For each stay it reverses the tariff commitment over the old period, rewrites ric_datdim,
	 * re-reads the row, logs an extension when ric_flag1 is "1", and books the commitment again
	 * over the new period. It returns the last cursor record as read before the change, or null
	 * when nothing matched.
	 */
	public ISASRecord rinnovo_ricovero(myLogin mylogin, Hashtable h) 
	throws Exception
	{
		boolean done = false;
		ISASConnection dbc = null;
		ISASRecord dbr=null;
		String annovecchio="";
		String annonuovo="";
		ISASCursor dbcur = null;

		try 
		{
			dbc = logIn(mylogin);
			dbc.startTransaction();
			
			annovecchio=h.get("anno_vecchio").toString();
			annonuovo=h.get("anno_nuovo").toString();
			String data_dim_old="31/12/"+annovecchio;
			// The old date is passed through formatDate in dd/MM/yyyy, while the new one is
			// written straight into the record in yyyy-MM-dd.
			String data_dim_new=annonuovo+"-12-31";
			
			String myselect="SELECT * FROM rsa_ricoveri WHERE " +
			" (ric_datdim is not  null and ric_datdim="+formatDate(dbc, data_dim_old)+" )"+
			" and (ric_motdim is null or ric_motdim='0' )";
			
			dbcur = dbc.startCursor(myselect);

			while( dbcur.next() )
			{
				dbr=dbcur.getRecord();
			
				String sel="SELECT * FROM rsa_ricoveri WHERE " +
				" n_cartella="+dbr.get("n_cartella")+
				" and ric_codist='"+dbr.get("ric_codist").toString().trim()+"'"+
				" and ric_datric="+formatDate(dbc, dbr.get("ric_datric").toString());
				
				LOG.debug("1401-RsaRicEJB.  rinnovo_ricovero() - Select nuovi conti: " + sel);
				
				// Each row is re-read by cartella, institute and start date, so the write goes
				// through a record of its own and not through the cursor's.
				ISASRecord dbO=dbc.readRecord(sel);
			

			
				// The negative reversal runs before the end date changes, so it covers the old
				// period. With presenze false, each tariff is reversed from its own start.
				stornoNegativoTariffe(dbc, getDatiRic(dbO.getHashtable()),false);

			

				dbO.put("ric_datdim",data_dim_new);
				dbc.writeRecord(dbO);

				ISASRecord dbN=dbc.readRecord(sel);
				if(dbN.get("ric_flag1")!=null&&dbN.get("ric_flag1").equals("1"))
				aggiornaProroga(dbc, dbN.getHashtable(), data_dim_old);
			
				// The row was re-read after the write, so the positive reversal covers the new
				// period up to the new year end.
				stornoPositivoTariffe(dbc, getDatiRic(dbN.getHashtable()));
				
				
			}
			if (dbcur!=null) dbcur.close();
			dbc.commitTransaction();
			dbc.close();
			super.close(dbc);
			done = true;
		
			return dbr;	
			
		}
		catch (DBRecordChangedException e) 
		{
			 System.out.println("1401-RsaRicEJB.  ERRORE insert() - " + e);
			 
			 try 
			 {
	   	      dbc.rollbackTransaction();
			 }
			 catch (Exception e1) 
			 {
			      throw new SQLException("1401-RsaRicEJB.  Errore eseguendo una rollback() rinnovo_ricovero()  - " 
					          + e);	   	    	
			 }
			    throw e;
			    
		}
		catch (ISASPermissionDeniedException e) 
		{
		     System.out.println("1401-RsaRicEJB.  ERRORE insert() - " + e);
		   	 try 
		   	 {
		   	      dbc.rollbackTransaction();
		   	 }
		   	 catch (Exception e1) 
		   	 {
		   	      throw new SQLException("1401-RsaRicEJB.  Errore eseguendo una rollback() rinnovo_ricovero()  - " 
		   	          + e);	   	    	
		   	 }
		   	 
		     throw e;
		     
		}
		catch (Exception e) 
		{
			 System.out.println("1401-RsaRicEJB.  ERRORE rinnovo_ricovero() - " + e);
		   	 try 
		   	 {
		   	      dbc.rollbackTransaction();
		   	 }
		   	 catch (Exception e1) 
		   	 {
		   	      throw new SQLException("1401-RsaRicEJB.  Errore eseguendo una rollback() rinnovo_ricovero()  - " 
		   	          + e);	   	    	
		   	 }
		    throw new SQLException("Errore eseguendo una rinnovo_ricovero() - " + e); 
		    
		}
		finally
		{	
			if (!done) 
			{
				try 
				{
					if (dbcur!=null) dbcur.close();
					dbc.close();
					super.close(dbc);
				}
				catch (Exception e) 
				{
					System.out.println("1401-RsaRicEJB.  ERRORE rinnovo_ricovero() - " + e);
				}
			}
		}
	
	}
	/**
	 * Maps a stay row to the period keys the storno methods read. data_ricovero and data_inizio
	 * both take ric_datric.
	 */
	private Hashtable getDatiRic(Hashtable h)
	{
		Hashtable hRit=new Hashtable();
		hRit.put("cod_istituto",h.get("ric_codist"));
		hRit.put("n_cartella",h.get("n_cartella"));
		hRit.put("data_ricovero",h.get("ric_datric"));
		hRit.put("data_inizio",h.get("ric_datric"));
		hRit.put("data_fine",h.get("ric_datdim"));
		return hRit;
	}
	/**
	 * Adds the commitment of tariffs back for a stay period. It selects the open rows (ass_datfit
	 * null) that start on or after the start date and, when there is an end, not after it, limited
	 * to the highest progressive for the same code and start. Each row's start is the period start
	 * when confrontaDate returns 1 or 0, and the tariff's own start otherwise. Its end is the
	 * tariff's ass_datfit, or the period end. The messages from aggiornaContoEconomico with somma
	 * true are concatenated.
	 */
	private String stornoPositivoTariffe(ISASConnection dbc,Hashtable pres) throws Exception
	{
		LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() - pres == "+pres.toString());
		String msg="";
		try
		{		
			String codist=pres.get("cod_istituto").toString();
			String cartella=pres.get("n_cartella").toString();
			String dataric=pres.get("data_ricovero").toString();
			String datainiziop=pres.get("data_inizio").toString();
			String datafinep=null;
			if(pres.containsKey("data_fine")&&!pres.get("data_fine").toString().equals(""))
			datafinep=pres.get("data_fine").toString();
			
			String sel=" SELECT * FROM rsa_asstar WHERE ass_codist = '"+codist+"' AND " +
					   " n_cartella = "+cartella+" AND ass_datric = "+formatDate(dbc, dataric)+" AND (ass_datfit IS NULL " +
					   " )" +
					   " AND ass_datint >= "+formatDate(dbc, dataric)+
					   " AND ass_progr_tar = (SELECT MAX(a.ass_progr_tar) FROM rsa_asstar a WHERE " +
					   " a.n_cartella = "+cartella+" AND a.ass_codist = '"+codist+"' " +
					   " AND a.ass_datric = "+formatDate(dbc, dataric)+
					   " AND a.ass_datint = ass_datint AND a.ass_codtar = ass_codtar " +
					   " )";
			if(datafinep!=null)
			 sel+=" AND ass_datint <= "+formatDate(dbc, datafinep);
			
			LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() - TARIFFE DA STORNARE === "+sel);
			
			ISASCursor cur= dbc.startCursor(sel);
			
			if(cur!=null)
			{
				while(cur.next())
				{
				ISASRecord r= cur.getRecord();
				if(r!=null)
					{
						LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() - REC TARIFFA -- "+r.getHashtable().toString());
						String data_inizio="";
						String datainizioT=r.get("ass_datint").toString();
						LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() --  DATA INI PRES == "+pres.get("data_inizio").toString()+
								  " DATA INI TAR == "+r.get("ass_datint").toString());
						int res=dtutil.confrontaDate(datainiziop,datainizioT);
						
						if(res==1||res==0)
						 data_inizio=pres.get("data_inizio").toString();
						else 
						 data_inizio=r.get("ass_datint").toString();
						
						String data_fine="";
						if(r.get("ass_datfit")!=null&&!r.get("ass_datfit").toString().equals(""))
						{
						data_fine=r.get("ass_datfit").toString();
						}
						else if(datafinep!=null)
						data_fine=datafinep;
						
						
						LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() --  DATA INI == "+data_inizio+" DATA FINE == "+data_fine);
				
						LOG.debug("1401-RsaRicEJB.  stornoPositivoTariffe() -- chiamo aggiornaContoEconomico() ");
				
						msg+=aggiornaContoEconomico(dbc,r.getHashtable(),true,data_inizio,data_fine);
					}
				}
				cur.close();
			}
			
			return msg;
		}
		catch (Exception e)
		{
			System.out.println("1401-RsaRicEJB.   ERRORE stornoPositivoTariffe() --- "+e);
			throw e;
		}

	}
	
	/**
	 * Takes the commitment of tariffs away, using the same selection as stornoPositivoTariffe but
	 * with the MAX also limited to open rows. When presenze is false each row starts at its own
	 * ass_datint. When there is no period end, "" is passed, which makes aggiornaContoEconomico
	 * fall back to getDataDim.
	 */
	private String stornoNegativoTariffe(ISASConnection dbc,Hashtable pres,boolean presenze) throws Exception
	{
		LOG.debug("1401-RsaRicEJB.  stornoNegativoTariffe() - pres == "+pres.toString());
		String msg="";
		try
		{		
			String codist=pres.get("cod_istituto").toString();
			String cartella=pres.get("n_cartella").toString();
			String dataric=pres.get("data_ricovero").toString();
			String datainiziop=pres.get("data_inizio").toString();
			String datafinep=null;
			if(pres.containsKey("data_fine")&&!pres.get("data_fine").equals(""))
			datafinep=pres.get("data_fine").toString();
			
			String sel=" SELECT * FROM rsa_asstar WHERE ass_codist = '"+codist+"' AND " +
					   " n_cartella = "+cartella+" AND ass_datric = "+formatDate(dbc, dataric)+" AND ass_datfit IS NULL " +
					   " AND ass_datint >= "+formatDate(dbc, dataric)+
					   " AND ass_progr_tar = (SELECT MAX(a.ass_progr_tar) FROM rsa_asstar a WHERE " +
					   " a.n_cartella = "+cartella+" AND a.ass_codist = '"+codist+"' " +
					   " AND a.ass_datric = "+formatDate(dbc, dataric)+
					   " AND a.ass_datint = ass_datint AND a.ass_codtar = ass_codtar " +
					   " AND a.ass_datfit IS NULL)";
			
			if(datafinep!=null)
			sel+=" AND ass_datint <= "+formatDate(dbc, datafinep);
			
			LOG.debug("1401-RsaRicEJB.  stornoNegativoTariffe() - TARIFFE DA STORNARE === "+sel);
			
			ISASCursor cur= dbc.startCursor(sel);
			
			if(cur!=null)
			{
				while(cur.next())
				{
				ISASRecord r= cur.getRecord();
				if(r!=null)
					{
					if(!presenze)
					datainiziop=r.get("ass_datint").toString();
				
					LOG.debug("1401-RsaRicEJB.  stornoNegativoTariffe() -- chiamo aggiornaContoEconomico() ");
				
					if(datafinep!=null)
						 msg+=aggiornaContoEconomico(dbc,r.getHashtable(),false,datainiziop,datafinep);
					else
						msg+=aggiornaContoEconomico(dbc,r.getHashtable(),false,datainiziop,"");
					}
				}
				cur.close();
			}
			
			return msg;
		}
		catch (Exception e)
		{
			System.out.println("1401-RsaRicEJB.   ERRORE stornoNegativoTariffe() --- "+e);
			throw e;
		}

	}
	/**
	 * An end date that is null, or not exactly ten characters long, is replaced through
	 * getDataDim. Example: "" becomes the stored ric_datdim or the year end. The period is then
	 * passed to rtRsa, where somma selects adding or subtracting, and its message is returned.
	 */
	private String aggiornaContoEconomico(ISASConnection dbc,Hashtable h,boolean somma,String data_inizio,String data_fine)
	throws SQLException, CariException,Exception
	{
		try{	
			if(data_fine==null||data_fine.length()!=10)
			data_fine=getDataDim(dbc,h);
		
		return rtRsa.aggiornaCalcoliRicoveriProcRsa(dbc,h,somma,data_inizio,data_fine);
		}
		catch (Exception e)
		{
			System.out.println("1401-RsaRicEJB.  aggiornaContoEconomico() - " + e);
			throw e;
		}
		
	}
	/**
	 * Default end is the year end of the tariff start: ass_datint in 2022 gives "2022-12-31". A
	 * non-empty ric_datdim on the matching rsa_ricoveri row, found by cartella, ass_codist and
	 * ass_datric, takes its place.
	 */
	private String getDataDim(ISASConnection dbc,Hashtable h) throws Exception
	{
		try	
		{
			String datafine=dtutil.getAnno(h.get("ass_datint"))+"-12-31";
			String sel="select * from rsa_ricoveri where  n_cartella="+h.get("n_cartella")+
			"and ric_codist='"+h.get("ass_codist")+"'"+
			" and ric_datric="+formatDate(dbc, h.get("ass_datric").toString());
				
			ISASRecord dbr=dbc.readRecord(sel);
		
			if(dbr!=null&&dbr.get("ric_datdim")!=null&&!dbr.get("ric_datdim").toString().equals(""))
			datafine=dbr.get("ric_datdim").toString();	
		
			return datafine;
		}
		catch (Exception e)
		{
			System.out.println("1401-RsaRicEJB.  aggiornaContoEconomico() - " + e);
			throw e;
		}
			
	}

	/**
	 * Looks for another person's stay in the same institute, room (case-insensitive) and bed that
	 * still holds it. That is a stay whose motive is null, or equal to the threshold code, or a
	 * motive ending after the requested start. A non-null result is that conflicting row. Null
	 * means none was found or the lookup failed, which is logged.
	 */
	public ISASRecord isPostoDisponibili(myLogin mylogin, Hashtable <String, String> dati)
	{
		String punto = ver + "isPostoDisponibili ";
		
		ISASConnection dbc = null;
		ISASRecord dbrRsaRicovero = null;
		LOG.info(punto +  " inizio con dati>>" + dati + "<");
		
		try 
		{
			dbc = logIn(mylogin);
			
			String stanza = ISASUtil.getValoreStringa(dati, RicoveriRsa.CTS_STANZA);
			int postoLetto = ISASUtil.getValoreIntero(dati, RicoveriRsa.CTS_POSTI_LETTO);
			String ricDatRic = ISASUtil.getValoreStringa(dati, "ric_datric");
			String ricCodIst = ISASUtil.getValoreStringa(dati, "ric_codist");
			String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
			
			String query = 	 " select * from zk_rsa_ricoveri where ric_codist = '" + quota(ricCodIst) +  "'" + 
							 " AND lower(stanza) = '" + quota(stanza.toLowerCase())  + "' " +
							 " AND POSTO_LETTO = " + postoLetto +
							 " and n_cartella <> " + numero(nCartella) +
							 " AND ( ric_motdim IS NULL OR ric_motdim ='" + CTS_RSA_MOTIVO_DIMISSIONE_VALIDO + 
							 "' OR ( ric_motdim IS NOT NULL " +
							 " AND ric_datdim > " +  formatDate(dbc, ricDatRic)+
							 " ) ) " + 
							 "";	
							  
						
			
			LOG.trace(punto + " dati scale >>" + query + "< ");
			dbrRsaRicovero = dbc.readRecord(query);


		} catch (Exception e)
		{
			LOG.error(punto + " Errore nel recuperare i dati delle scale di valutazione " , e);
		}
		finally 
		{
			
			logout_nothrow(punto,dbc);
		}
		return dbrRsaRicovero; 
		
	}
	/**
	 * Opens a connection only to call ManagerAnagraC.getInfoAnagrafica. Errors are logged and give
	 * null, and the connection is released in finally.
	 */
	public ISASRecord getInfoAnagrafica(myLogin myLogin, String nCartella)
	{
		String punto = ver + "getInfoAnagrafica ";
		
		ISASConnection dbc = null;
		ISASRecord dbrInfoAnagrafica = null;
		LOG.info(punto +  " inizio con dati>>" + nCartella + "<");

		try
		{
			dbc = logIn(myLogin);
			
			ManagerAnagraC anagraC = new ManagerAnagraC();
			dbrInfoAnagrafica = anagraC.getInfoAnagrafica(dbc, nCartella);
			
		} catch (Exception e)
		{
			LOG.error(punto + " Errore nel recuperare i dati dell'assistito " , e);
		}
		finally 
		{
			logout_nothrow(punto, dbc);
		}
		return dbrInfoAnagrafica;
	}
	
}
