/*
 * Lists admission requests (zk_rsa_richiesta joined with cartella and rm_skso_mmg) for a zone,
 * ranks them and enriches each row for display. query and queryPaginate both log in, delegate to
 * caricaDati and always log out. caricaDati builds the same SELECT twice through getSelect: once
 * without the advanced filters, giving the full ranking, and once with them, optionally paginated.
 * Each loaded row is matched to the full ranking by n_cartella, id_domanda and id_richiesta to get
 * its position, then caricaDettaglio adds decoded descriptions and the latest admission-contact
 * outcome. Failures are mostly rethrown as SQLException with a generic message, the original being
 * logged or printed.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.controllers.carica_combo.LoadComboBox;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerDecod;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

/**
 * 
 * Classe contenete il metodo per estrare i dati in RSA o RFRS.
 *
 */
public class GestListaRsaEJB extends GenericConnectionEJB {

	ISASUtil util=new ISASUtil();
	private final String ver="13-GestListaRsaEJB ";
	/**
	 * Used by compare to bring date strings to one format before comparing key values.
	 */
	NumberDateFormat ndf=new NumberDateFormat();
	
	ServerUtility su=new ServerUtility(); 		
	/**
	 * Today's date as yyyy/MM/dd, computed once when the instance is created; getFasciaEta
	 * measures ages against it.
	 */
	String dataFine = ServerUtility.getTodayDate( "yyyy/MM/dd");
	/**
	 * Metodo per recuperare l'elemento di tipo rsa
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws SQLException
	 */
	public Vector<ISASRecord> query(myLogin mylogin,Hashtable h) throws SQLException,CariException{
		String punto ="13-GestListaRsaEJB query ";
		LOG.info(punto+ " inizio con dati>"+h);
		ISASConnection dbc=null;
		Vector<ISASRecord> vdbr=new Vector<ISASRecord>();
		// Any exception from login or loading is logged and replaced by a plain SQLException. The
		// finally block releases the connection on both success and failure.
		try{
			dbc=super.logIn(mylogin);
			vdbr=caricaDati(dbc,h);
		}catch(Exception e){
			LOG.error(punto+" Errrore nel recuperare i dati "+"\n",e);
			throw new SQLException("Errore nel recuperare i dati ");
		} finally {
			logout_nothrow(punto,dbc);
		} // finally
		return vdbr;
	}// end query
	
	/**
	 * Metodo per caricare i dati (eventualmente paginati) con la
	 * posizione in graduatoria e le descrizioni di dettaglio
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private Vector<ISASRecord> caricaDati(ISASConnection dbc,Hashtable h) throws Exception{
		String punto ="13-GestListaRsaEJB caricaDati ";
		Vector vdbr=new Vector<ISASRecord>();
	    ISASCursor dbcurPos = null;
	    ISASCursor dbcur=null;
		
		try {
			// prendo la ultima posizione dei dati mi serve per capire che
			// posizione e' il record nella graduatoria.
			String selposiz=getSelectPos(dbc,h);
			LOG.trace(punto+" query>> "+selposiz);
			// The ranking cursor is read in full, so a record's position can be found even when
			// only one page of the filtered list is loaded.
			dbcurPos = dbc.startCursor(selposiz);
			 
			
			Vector<ISASRecord> vpos=dbcurPos.getAllRecord();
			
			// Same joins, zone and state conditions and ORDER BY as the ranking query, plus the
			// advanced filters, so the filtered order follows the ranking order.
			String queryFiltri= getSelectFiltri(dbc,h);
			LOG.trace(punto+" queryFiltri>> "+queryFiltri);
			dbcur = dbc.startCursor(queryFiltri);
			
			int start=ISASUtil.getValoreIntero(h,"start");
			int stop=ISASUtil.getValoreIntero(h,"stop");
			
			// Pagination is used only when start is at least 0 and stop is positive. For example,
			// start 0 and stop 20 calls paginate(0,20), while a stop of 0 loads every matching
			// record.
			if(start>=0 && stop>0){
				LOG.trace(punto+"Recupero dati da:"+start+" "+stop);
				vdbr = dbcur.paginate(start,stop);
				
			}else{
				LOG.trace(punto+"Recupero tutti i dati ");
				vdbr = dbcur.getAllRecord();
			}
			// tot is the number of rows actually loaded (the page size when paginating). It
			// becomes tot_estratti on each row and bounds the loop in caricaDettaglio.
			int tot=0;
			if(vdbr!=null)
				tot=vdbr.size();
			
			LOG.trace(punto+" queryFiltri>> "+queryFiltri);
			// aggiungo a ciascun elemento della lista filtrata
			// la posizione del record nella graduatoria e il totale dei record
			aggiornaPosizione(vdbr,vpos,tot);
			// carico le descrizioni di dettaglio di ciascun record
			caricaDettaglio(dbc,vdbr,tot);
		} finally
		{
			// Both cursors are closed here whether loading succeeded or threw.
			close_dbcur_nothrow(punto,dbcur);
			close_dbcur_nothrow(punto,dbcurPos);
		}
		LOG.debug(punto+" Elementi recuperati>>"+(vdbr!=null?vdbr.size()+"":" no dati "));
		return vdbr;
	}// caricaDati
	
	/**
	 * Metodo per recuperare i dati paginati
	 * @param mylogin
	 * @param h
	 * @return
	 * @throws SQLException
	 */
	public Vector<ISASRecord> queryPaginate(myLogin mylogin,Hashtable h) throws SQLException,CariException{
		
		String punto ="13-GestListaRsaEJB queryPaginate ";
		ISASConnection dbc=null;
		LOG.info(punto+" inizio con dati>"+h);
		Vector<ISASRecord> vdbr=new Vector<ISASRecord>();
		// Same flow as query; whether the result is paged depends only on start and stop in h,
		// which caricaDati reads.
		try{
			// eseguo le query per ottenere i dati
			dbc=super.logIn(mylogin);
			vdbr=caricaDati(dbc,h);
		}catch(Exception e){
			LOG.error(punto+" Errore nel recuperare i dati"+"\n",e);
			throw new SQLException("Errore nel recuperare i dati ");
		} finally {
			logout_nothrow(punto,dbc);
		} // finally
		LOG.trace(punto+"Dati recuperati>"+(vdbr!=null?vdbr.size()+"":" no dati ")) ;
		return vdbr;
	}
	
	
	
	
	
	/**
	 * Metodo per recuperare il totale dell'estratto
	 * @param dbc
	 * @param sel
	 * @return
	 * @throws SQLException
	 */
	private int getTotEstratti(ISASConnection dbc,String sel) throws Exception{
		String punto ="13-GestListaRsaEJB getTotEstratti ";
		ISASCursor dbcur=null;
		int rec=0;
		try{
		try {
			// Counts rows by loading the whole result of sel into memory. A null result leaves the
			// count at 0.
			dbcur = dbc.startCursor(sel);
			Vector<ISASRecord> vdbr=dbcur.getAllRecord();
			if(vdbr!=null)
				rec=vdbr.size();
			if(dbcur!=null)
				dbcur.close();
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getTotEstratti()  " );
		} 
		return rec;
		} finally {
			close_dbcur_nothrow(punto,dbcur);
		} //finally
	}//getTotEstratti
	
	
	/**
	 * Metodo per generare i selct con anche i filtri
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private String getSelectFiltri(ISASConnection dbc,Hashtable h) throws Exception{
		try {
			String punto ="13-GestListaRsaEJB getSelectFiltri ";
			// true adds the advanced-search filters from getFiltri.
			String myselect= getSelect(dbc,h,true);
			LOG.debug(punto+"\n >"+myselect+"<");
			return myselect;
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getSelectFiltri()  " );
		} 
	}//getSelectFiltri
	
	
	
	/**
	 * Metodo per generare i selct di posizione
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private String getSelectPos(ISASConnection dbc,Hashtable h) throws Exception{
		try {
			String punto ="13-GestListaRsaEJB getSelectPos ";
			// false leaves out the advanced filters, so the result is the whole ranking for the
			// zone and state selection.
			String myselect= getSelect(dbc,h,false);
			LOG.debug(punto+"\n >"+myselect+"<");

			return myselect;
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getSelectPos()  " );
		} 
	}//getSelectPos
	
	
	/**
	 * <br>metodo che genera la select delle richieste filtrate per zona/distretto
	 * e stato, con l'ordinamento della graduatoria.
	 * @param ISASConnection dbc
	 * @param Hashtable h
	 * @param boolean filtri se true aggiunge i filtri della ricerca avanzata
	 * @return String
	 * @throws SQLException 
	 * @throws ISASPermissionDeniedException 
	 */ 
	public static String getSelect(ISASConnection dbc,Hashtable h, 
			boolean filtri) throws SQLException, ISASPermissionDeniedException{
		String sel="";
		try {
		// Zone and district come from the keys zonaaa and distre of the request parameters.
		String zona = ISASUtil.getValoreStringa( h, "zonaaa");
		String codDistretto = ISASUtil.getValoreStringa( h, "distre");
		
		String where_zone="";

		String strCodOperatore ="";
		
		if(h.get("cod_operatore")!=null)
			strCodOperatore=h.get("cod_operatore").toString();
		// se la zona non e' passata la ricavo dall'operatore
		if(!ISASUtil.valida(zona))
			zona = getZonaFromOperatore(dbc,strCodOperatore);
		
			
		// Subquery of location codes in the zone, narrowed to the district when one is given. Both
		// values pass through escapeLiteral, so embedded quotes are doubled.
		String condWhereUbicazione = " IN (SELECT codice FROM ubicazioni_n WHERE cod_zona = '" + escapeLiteral(zona) + "' ";

		if(ISASUtil.valida(codDistretto))
			condWhereUbicazione += " and cod_distretto = '" + escapeLiteral(codDistretto) + "' ";
		
		condWhereUbicazione += ") "; 
		
		// Rows whose cod_distretto is null are kept whatever the zone. Only rows with a district
		// must have it among the zone's locations.
		where_zone += " AND ( ( a.cod_distretto IS NULL ) OR ( a.cod_distretto "+ condWhereUbicazione + " ) ) ";

		
		
		
		// Joins the three tables on n_cartella and the request/domain id, keeping only records
		// whose cartella has no closing date.
		sel+=" WHERE r.n_cartella = c.n_cartella AND r.n_cartella = a.n_cartella ";
		sel+=" AND r.n_cartella = a.n_cartella and r.ID_DOMANDA  = a.id_skso ";
		sel+=" AND c.data_chiusura IS NULL ";
		sel += where_zone;
		
		//METTO SEMPRE LA PUNTEGGIO
		String tab_punt=" ,r.punteggio_sociale, r.data_richiesta, c.data_nasc ";
		// Ranking order: higher social score first; on equal score the earlier birth date, then
		// the earlier request date, then surname and name. For example, two requests with the same
		// score are ordered by who was born first.
		String tab_ord="  r.punteggio_sociale DESC, " +
				"c.data_nasc ASC, " +
				"r.data_richiesta ASC, ";
		
		// The SELECT list and FROM clause are put in front of the WHERE text built so far.
		sel="SELECT a.id_skso,c.cod_fisc, c.cognome,c.nome,c.data_nasc,c.sesso,r.*"+tab_punt+" FROM cartella c, rm_skso_mmg a, zk_rsa_richiesta r "+ sel;
		
		boolean inLista = ISASUtil.getvaloreBoolean(h, "cts_in_lista");
		boolean prenotati  = ISASUtil.getvaloreBoolean(h, "cts_prentt");
		String codFlagStato = ISASUtil.getValoreStringa(h, "cts_fl_st_ricr");
		
		// State options are OR-ed inside one parenthesis. For example, cts_in_lista and cts_prentt
		// both true give "and ( r.flag_stato = 'GR' or r.flag_stato = 'PR' )". With none set, no
		// state condition is added.
		if(inLista || prenotati || ISASUtil.valida(codFlagStato)){
			sel += " and ( ";
			
			String codStato = "";
			if(inLista)
				codStato = " r.flag_stato = 'GR' ";
			if(prenotati){
				codStato += ISASUtil.valida(codStato) ? " or " : "";
				codStato += " r.flag_stato = 'PR' ";
			}
			if(ISASUtil.valida(codFlagStato)){
				codStato += ISASUtil.valida(codStato) ? " or " : "";
				codStato += " r.flag_stato = '" + escapeLiteral(codFlagStato) + "' ";
			}
	
			sel += codStato + " ) ";
		}
		
		
		
		// Only the filtered query gets the advanced filters. Both queries then receive the
		// identical ORDER BY, which keeps positions comparable.
		if(filtri)
			sel+=getFiltri(dbc,h);
		else
			System.out.println("Inserisco sempre l'ordinamento");
		// tab_ord ends with a comma, so surname and name follow as the last sort keys.
		sel+=" ORDER BY "+tab_ord+" c.cognome,c.nome";
	
		return sel;
		} catch (Exception e) {
			e.printStackTrace();
			throw new SQLException("Errore eseguendo una queryKey()  " );
		} 
	}//getSelect
	/**
	 * Metodo per recuperare le segnalazioni autorizzate
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private String getAutorizzati(ISASConnection dbc,Hashtable h) throws Exception{
		// The date range is taken raw from data_auto_dal and data_auto_al and turned into SQL date
		// literals by formatDate.
		String sel="";
		String data_dal = (String)h.get("data_auto_dal");
		String data_al = (String)h.get("data_auto_al");
		try {
			String abilitaz_auto_sins = "NO";
			// cod_operatore must be present. Otherwise toString throws, and the catch turns it
			// into SQLException. The conf key is resolved for the operator's zone by selectConf.
			abilitaz_auto_sins = selectConf(dbc,h.get("cod_operatore").toString(),"ABILRS_SINS_AUTO");
			sel +=" AND r.au_parere ='1'" +
			" AND r.au_data_auto>="+formatDate(dbc,data_dal) +
			" AND r.au_data_auto<="+formatDate(dbc,data_al) +
			" AND r.au_data_auto IS NOT NULL" +
			" AND r.data_ingresso IS NULL";
			// Unless the configuration value is exactly "SI", the request must also be marked
			// accepted (flag_accolto 'S').
			if(!abilitaz_auto_sins.equals("SI"))sel+=" AND (r.flag_accolto IS not NULL and r.flag_accolto = 'S')";
			// Only level-3 requests of open cartelle qualify.
			sel +=" AND (r.flag_livello IS not NULL and r.flag_livello = '3') AND c.data_chiusura IS NULL";
			return sel;
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getAutorizzati()  " );
		} 
	}//getAutorizzati
	/**
	 * Metodo per recuperare le segnalazioni proposti
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private String getProposti(ISASConnection dbc,Hashtable h) throws Exception{
		String sel="";
		String data_dal = (String)h.get("data_auto_dal");
		String data_al = (String)h.get("data_auto_al");
		try {
			String abilitaz_auto_sins = "NO";
			// Same zone-dependent configuration switch as getAutorizzati.
			abilitaz_auto_sins = selectConf(dbc,h.get("cod_operatore").toString(),"ABILRS_SINS_AUTO");
			sel+=" AND r.data_ingresso IS NULL";
			sel+=" AND r.flag_livello IS not NULL";
			// Three OR-ed branches, one per flag_livello. Level 1 is matched on as_data_prop,
			// level 2 on co_data_comm with co_parere not '2', and level 3 on au_data_auto with
			// au_parere not '2'. Each date must fall in the given range.
			sel += " AND ( (r.flag_livello = '1'  "+
				 " AND r.as_data_prop>="+this.formatDate(dbc,data_dal) +
				 " AND r.as_data_prop<="+this.formatDate(dbc,data_al) +
				 " AND r.as_data_prop IS NOT NULL )";
			sel += " OR ( r.flag_livello='2' "+
				 " AND r.co_parere <> '2' "+
			 	 " AND r.co_data_comm>="+this.formatDate(dbc,data_dal) +
			 	 " AND r.co_data_comm<="+this.formatDate(dbc,data_al) +
			 	 " AND r.co_data_comm IS NOT NULL) ";
			sel += " OR ( r.flag_livello='3' "+
				 " AND r.au_parere <> '2' "+
			 	 " AND r.au_data_auto>="+this.formatDate(dbc,data_dal) +
			 	 " AND r.au_data_auto<="+this.formatDate(dbc,data_al) +
			 				" AND r.au_data_auto IS NOT NULL";
			 				// The acceptance condition goes inside the level-3 branch. The
			 				// following "))" then closes that branch and the whole OR group.
			 				if(!abilitaz_auto_sins.equals("SI"))sel+=" AND (r.flag_accolto IS not NULL and r.flag_accolto = 'S')";
			 				sel+=")) ";
			sel+=" AND c.data_chiusura IS NULL";
			return sel;
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getAutorizzati()  " );
		} 
	}//getProposti
	/**
	 * Metodo per recuperare il tipo di graduatoria nel caso di domiciliare
	 * e per recuperare chi ha dato la disponibilita' a fare i temporanei
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	
	private String getTipoGrad(ISASConnection dbc,Hashtable h) throws Exception{
		String sel="";
		String tipo_grad=(String)h.get("tipo_grad");
		// temporanei is read before the try, so a missing key raises NullPointerException directly
		// rather than SQLException.
		String temporanei = h.get("temporanei").toString();
		try {
			if (tipo_grad!=null && !tipo_grad.toString().equals("")){
				// "1" selects exactly cod_tipoist '1', and "2" selects every other type. Any other
				// value adds no type condition.
				if (tipo_grad.toString().equals("1"))sel+=" AND r.cod_tipoist='"+tipo_grad+"'";
				else if (tipo_grad.toString().equals("2"))sel+=" AND r.cod_tipoist <>'1'";
			}
			// "S" keeps only rows with flag_rinuncia '1'. Any other value keeps rows where it is
			// null or '0'.
			if (temporanei.equals("S"))sel+=" AND (r.flag_rinuncia IS NOT NULL and r.flag_rinuncia='1')";
			else sel+=" AND (r.flag_rinuncia IS NULL or r.flag_rinuncia='0')";
			return sel;
		} catch (Exception e) {
			throw new SQLException("Errore eseguendo una getAutorizzati()  " );
		} 
	}//getTipoGrad
	
	/**
	 * Metodo per recuperare tutti i filtri della maschera della 
	 * ricerca avanzata
	 * @param dbc
	 * @param h
	 * @return
	 * @throws Exception
	 */
	private static String getFiltri(ISASConnection dbc,Hashtable h) throws Exception{
		StringBuffer sel=new StringBuffer();
		try {
			
			// recupero i parametri di ricerca passati
			String tipoRicovero		= ISASUtil.getValoreStringa( h, "cts_st_ricr");
			boolean rinunciaTempoS	= ISASUtil.getvaloreBoolean( h, "rinTempS");
			boolean rinunciaTempoN	= ISASUtil.getvaloreBoolean( h, "rinTempN");
			boolean sessoM			= ISASUtil.getvaloreBoolean(h, "sesso_M");
			boolean sessoF 			= ISASUtil.getvaloreBoolean(h, "sesso_F");
			String tipo_ist 		= ISASUtil.getValoreStringa( h, "tipo_istituto");
			String assistito 		= ISASUtil.getValoreStringa( h, "codAssit");
			String istituto 		= ISASUtil.getValoreStringa( h, "ctIstitu");
			String livelloUrgente 	= ISASUtil.getValoreStringa( h, "livello_urgenza");
			String cod_org 			= ISASUtil.getValoreStringa( h, "cod_org");
			String daDataProposta 	= ISASUtil.getValoreStringa( h, "dtda_prop");
			String aDataProposta 	= ISASUtil.getValoreStringa(h, "dtaprop");
			
			
			// preparo la query ed eseguo i controlli
			if(ISASUtil.valida( tipoRicovero )) {
				sel.append(" and r.tipo_ricovero = '");
				sel.append(escapeLiteral(tipoRicovero));
				sel.append("'");
			} // if
			
			// If both options are ticked, the "rinuncia" variant wins, because queryRinuncia
			// receives rinunciaTempoS.
			if(rinunciaTempoS || rinunciaTempoN)
				sel.append(queryRinuncia(rinunciaTempoS));
						
			// With both sexes ticked, F is used, since it is tested first.
			if(sessoM || sessoF){
				sel.append( " AND c.sesso = '" );
				if(sessoF)
					sel.append("F");
				else if (sessoM)
					sel.append("M");
				sel.append( "' " );
			}// if
			
			if (ISASUtil.valida(assistito)){
				sel.append(" and c.n_cartella = ");
				// The patient code is parsed as a long, so it goes into the SQL unquoted. A
				// non-numeric value throws and surfaces as SQLException.
				sel.append(Long.parseLong(assistito.trim()));
			}// if
			
			if(ISASUtil.valida(livelloUrgente)){
				sel.append(" AND r.livello_urgenza = '");
				sel.append(escapeLiteral(livelloUrgente));
				sel.append("' " );
			}// if
			
			if ( ((tipo_ist!= null) && (!tipo_ist.toString().equals(""))) ){
				sel.append(" AND r.tipo_istituto='");
				sel.append(escapeLiteral(tipo_ist));
				sel.append("' ");
					
			}// if
			
			// Each date bound is added only if ManagerDate.validaData accepts it. dbc.formatDbDate
			// then turns it into the connection's date literal.
			if(ManagerDate.validaData(daDataProposta))
				sel.append(" AND r.data_richiesta >= " + dbc.formatDbDate( daDataProposta ));
			
			if(ManagerDate.validaData(aDataProposta))
				sel.append( " and r.data_richiesta <= " + dbc.formatDbDate( aDataProposta ));
			
			if(ISASUtil.valida(cod_org)){
				sel.append(" AND r.cod_org ='");
				sel.append( escapeLiteral(cod_org) );
				sel.append( "' " );
			}// if
			
			// Keeps requests that list the institute among their preferences, and also requests
			// with no preferences at all.
			if (ISASUtil.valida(istituto)){
				sel.append(" and ( '");
				sel.append(escapeLiteral(istituto));
				sel.append("' in ( select x.cod_istituto from zk_rsa_preferenze x where x.n_cartella = r.n_cartella and ");
				sel.append(" x.id_domanda = r.id_domanda and x.id_richiesta = r.id_richiesta ) ");
				sel.append(" OR NOT EXISTS ( SELECT 1 FROM ZK_RSA_PREFERENZE X WHERE X.N_CARTELLA = R.N_CARTELLA  ");
				sel.append(" AND X.ID_DOMANDA = R.ID_DOMANDA AND X.ID_RICHIESTA = R.ID_RICHIESTA ) ) ");
					
			}// if
			
		} catch (Exception e) {
			// Any failure, including a bad patient code, becomes a generic SQLException.
			throw new SQLException("Errore eseguendo una getFiltri()  " );
		} 
		return sel.toString();
	}//getFiltri
	
	/**
	 * Raddoppia gli apici di un valore da inserire in un letterale SQL
	 * @param valore
	 * @return
	 */
	private static String escapeLiteral(String valore) {
		// A null input returns null, which string concatenation would render as null. Otherwise
		// each quote is doubled, so a'b becomes a''b.
		if (valore == null)
			return null;
		return valore.replace("'", "''");
	}//escapeLiteral
	
	
	/**
	 * Builds an EXISTS condition on the latest admission contact of the same cartella, domain and
	 * request. true requires its outcome to be 'R', and false requires any other outcome.
	 */
	private static String queryRinuncia( boolean rinunicia) {
		StringBuffer query = new StringBuffer();
		query.append(" AND (   EXISTS ( SELECT 1 FROM zk_rsa_prenotazione_ingresso p WHERE p.n_cartella = r.n_cartella ");
		query.append(" AND p.id_domanda = r.id_domanda AND p.id_richiesta = r.id_richiesta AND p.esito_contatto ");
		query.append( rinunicia ? " = '" : " <> '" );
		query.append("R");
		// The latest contact is the one whose data_esito equals the maximum for that request.
		// Several rows with the same latest date can all match.
		query.append("' AND p.data_esito IN ( SELECT MAX (x.data_esito) FROM zk_rsa_prenotazione_ingresso x ");
		query.append(" WHERE x.n_cartella = p.n_cartella AND p.id_domanda = x.id_domanda AND p.id_richiesta = x.id_richiesta)) ");
		
		// For the false case, requests never contacted also qualify.
		if(!rinunicia) {		
			query.append(" OR NOT EXISTS ( SELECT 1 FROM zk_rsa_prenotazione_ingresso p WHERE p.n_cartella = r.n_cartella ");
			query.append(" AND p.id_domanda = r.id_domanda AND p.id_richiesta = r.id_richiesta) ");
		} // if
		query.append(" ) ");
		return query.toString();
	} 
	
	
	/**
	 * Metodo per recuperare il dettaglio 
	 * @param dbc
	 * @param vdbr
	 * @param numeroElemnti
	 * @throws Exception
	 */
	private void caricaDettaglio(ISASConnection dbc,Vector vdbr,int numeroElemnti) throws Exception{
		String punto ="13-GestListaRsaEJB caricaDettaglio ";
		try {
			ISASUtil util=new ISASUtil();
			ManagerDecod mgrDec=new ManagerDecod();
			// Loaded once before the loop, then looked up by flag_stato for each record.
			Hashtable statoRichiesta=mgrDec.caricaDaTabVoci(dbc, "RPRSASTA");

			// ora scandisco i record di tipo rsa
			// per andare a ricuperare i record per recuperare
			// i dettagli con i codici
			for(int i=0;i<numeroElemnti;i++){
				Object	object	=	vdbr.elementAt(i);
			
				if(object instanceof ISASRecord){
					ISASRecord dbind=(ISASRecord)object;
					String data ="";
				
					String dataIngresso = ISASUtil.getValoreStringa( dbind, "data_ingresso"); 
					// autorizzato holds the boolean from ManagerDate.validaData on data_ingresso,
					// so rows with a valid entry date are marked true.
					dbind.put("autorizzato",  ManagerDate.validaData( dataIngresso));
				
				
					
					String contatto = "";
					// This must run before the institute decoding below. It overwrites
					// cod_istituto and data_esito with the values of the latest contact, so the
					// institute description refers to that contact.
					recuperaEsitoUltimoContatto(dbc, dbind);
					
					
					// decodifico il sesso
					String sesso = ISASUtil.getValoreStringa( dbind, "sesso");
					if(ISASUtil.valida(sesso)){
						String descSesso = "";
						// Only M and F get a label from the ZK Labels resources. Any other code
						// gets an empty description.
						if(sesso.equals("M"))
							descSesso = Labels.getLabel("cartellaForm.sesso.m");
						else
							if(sesso.equals("F"))
								descSesso = Labels.getLabel("cartellaForm.sesso.f");
						
						dbind.put("sesso_desc", descSesso);
						
					}//if
					
					// decodifico il codice istituto
					String strCodIst = ISASUtil.getValoreStringa( dbind, "cod_istituto");
					if(ISASUtil.valida(strCodIst)){
						String strDescIst	=	ISASUtil.getDecode(dbc, "istituti", "ist_codice", strCodIst, "st_nome");
						dbind.put("cod_istituto_desc", strDescIst);
					}//if
					
					
					
					// decodifico il livello di urgenza
					String livelloUrgente = ISASUtil.getValoreStringa( dbind, "livello_urgenza");
					if(ISASUtil.valida(livelloUrgente)){
						String descLivelloUrgenza	=	LoadComboBox.decodificaLivelloUrgenza(dbc, livelloUrgente);
						dbind.put("livello_urgenza_desc", descLivelloUrgenza);
					}//if
					
					// decodifico il tipo di ricovero
					String tipoRicovero = ISASUtil.getValoreStringa( dbind, "tipo_ricovero");
					if(ISASUtil.valida(tipoRicovero)){
						String descTipoRicovero = LoadComboBox.decodificaTipoRicovero(dbc, tipoRicovero);
						dbind.put("tipo_ricovero_desc", descTipoRicovero);
					}//if
					
					
					// decodifico il codice organizzativo
					String strCodMod = (String)ISASUtil.getObjectField( dbind,"cod_org",'S');
					if(ISASUtil.valida(strCodMod)){
						String strDesc =  ISASUtil.getDecode(dbc, "zk_rsa_orgmod", "org_codice", strCodMod, "org_descri");
						dbind.put("cod_org_desc", strDesc);
					}//if
					
			
					
					String strCodTipoIst = (String)ISASUtil.getObjectField( dbind,"tipo_istituto",'S');
					if(ISASUtil.valida(strCodTipoIst)){
						String strDesc =  ISASUtil.getDecode(dbc, "rsa_tipo_istituto", "codice", strCodTipoIst, "descrizione");
						dbind.put("tipo_istituto_desc", strDesc);
					}//if
					
					
					String flagStato = ISASUtil.getValoreStringa(dbind, "flag_stato");
					String flagStatoDesc ="";
					if(ISASUtil.valida(flagStato))
						flagStatoDesc = ISASUtil.getValoreStringa( statoRichiesta,flagStato);
					// flag_stato_desc is set on every record, empty when there is no state or no
					// matching entry.
					dbind.put("flag_stato_desc", flagStatoDesc);
					
					// btn_accetta is set to an empty string on every record.
					dbind.put("btn_accetta", "");
					
					
				
					LOG.trace(punto+" dati caricati>"+(dbind!=null?dbind.getHashtable()+"":" no dati"));
				}
					
			}// for

		} catch (Exception e) {
			// The stack trace is printed, then any failure is rethrown as SQLException.
			e.printStackTrace();
			throw new SQLException("Errore eseguendo una caricaSedeRicoveri()  " );
		} 
	}//caricaDettaglio
	
	
	/**
	 * Imposta sul record l'esito, la data e l'istituto dell'ultimo contatto
	 * di prenotazione ingresso
	 * @param dbc
	 * @param dbind
	 */
	public static void recuperaEsitoUltimoContatto(ISASConnection dbc ,ISASRecord dbind){
		String punto ="recuperaEsitoUltimoContatto ";
		
		String descrUltimoContatto	= "";
		String dataEsito 			= "";
		
		// The three key values are concatenated unquoted into the SQL, so they must be numeric.
		String nCartella = ISASUtil.getValoreStringa(dbind, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(dbind, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(dbind, "id_richiesta");
				
		StringBuffer query = new StringBuffer("SELECT * FROM zk_rsa_prenotazione_ingresso p WHERE p.n_cartella = ");
		query.append(nCartella);
		query.append(" AND p.id_domanda = ");
		query.append(idDomanda);
		query.append(" AND p.id_richiesta = ");
		query.append(idRichiesta);
		// Selects the contact rows with the latest data_esito. Ordering by esito_contatto
		// ascending puts 'A' before 'R' when two share that date, so an acceptance wins.
		query.append(" AND p.data_esito IN ( SELECT MAX (x.data_esito) FROM zk_rsa_prenotazione_ingresso x  ");
		query.append("WHERE x.n_cartella = p.n_cartella  AND p.id_domanda = x.id_domanda AND p.id_richiesta = x.id_richiesta) order by esito_contatto asc ");
		
		ISASCursor dbrCursor = null;
		try {
			ISASRecord dbrRsaPrenotazioniIngresso = null;
			dbrCursor = dbc.startCursor( query.toString());
			// Only the first row is used.
			if(dbrCursor != null && dbrCursor.next()){
				dbrRsaPrenotazioniIngresso = dbrCursor.getRecord();
				String esitoContatto = ISASUtil.getValoreStringa(dbrRsaPrenotazioniIngresso, "esito_contatto");
				dataEsito = ISASUtil.getValoreStringa(dbrRsaPrenotazioniIngresso, "data_esito");
				if(ISASUtil.valida(esitoContatto)){
					// 'A' and 'R' produce the upper-case accept or reject label followed by the
					// outcome date, formatted with "/". Any other outcome leaves the description
					// empty.
					if(esitoContatto.equals("A")){
						descrUltimoContatto = Labels.getLabel("ingresso.istituto.accetta").toUpperCase();
						descrUltimoContatto += " - " + ManagerDate.formattaDataIta(dataEsito, "/");
					}else{
						if(esitoContatto.equals("R")){
							descrUltimoContatto = Labels.getLabel("ingresso.istituto.rifiuta").toUpperCase();
							descrUltimoContatto += " - " + ManagerDate.formattaDataIta(dataEsito, "/");
						}
					}// if..else
				}// if
			}// if
			else
				descrUltimoContatto = Labels.getLabel("graduatoria.rsa.tb.rinuncia.temporane.no.esito").toUpperCase();
			
			dbind.put("esito_contatto_desc", descrUltimoContatto);
			dbind.put("data_esito", dataEsito);
			// setto anche il cod istituto
			dbind.put("cod_istituto", ISASUtil.getValoreStringa(dbrRsaPrenotazioniIngresso, "cod_istituto"));

		} catch (Exception e) {
			// Errors are only printed, so the record may be left partly updated.
			e.printStackTrace();
		} // catch
		finally{
			// Closing errors are printed and not rethrown.
			try {
				if(dbrCursor != null)
					dbrCursor.close();
			} catch (ISASMisuseException e) {
				e.printStackTrace();
			} catch (DBMisuseException e) {
				e.printStackTrace();
			} catch (DBSQLException e) {
				e.printStackTrace();
			}
		} // finally
	}//recuperaEsitoUltimoContatto
	/**
	 * Legge dai parametri i dati del caso (cartella, data ingresso,
	 * tipo istituto e data uscita) senza ulteriori elaborazioni.
	 * @param dbc
	 * @param h
	 */
	private void checkCasoUvmXRFC118(ISASConnection dbc,Hashtable h) throws Exception, CariException{
		LOG.debug("checkCasoUvmXRFC118 - h IN = " + h.toString());
		// n_cartella and data_ingresso must be present, or toString throws NullPointerException.
		// cod_tipoist and data_uscita are optional and stay null when absent.
		String 	n_cartella		= h.get("n_cartella").toString();
		String 	data_ingresso 	= h.get("data_ingresso").toString();
		String 	tpIst			= null; 
			if(h.get("cod_tipoist") != null)
				tpIst = h.get("cod_tipoist").toString();

		String 	dtDimi			= null; 
			if(h.get("data_uscita") != null)
				dtDimi = h.get("data_uscita").toString();
	}//checkCasoUvm
	
	private void stampaQuery(String punto,String query){
		System.out.println(punto+"\nQuery>"+query+"<" );
	}//stampaQuery
	
	private void stampaParametri(String punto,Hashtable h){
		System.out.println("Parametri metodo>"+punto+"<\n\t Parametri>"+h+"<");
	}//stampaParametri
	
	
	private void stampa(String punto,String messaggio){
		System.out.println(punto+messaggio);
	}//stampa
	
	
	
	/**
	 * Metodo per valutare una delle date deve essere diversa da null	
	 * @param h
	 * @return
	 */
	private boolean isOkData(Hashtable h){
		// Date keys that are counted; here there is only data_ingresso.
		String []date=new String[]{"data_ingresso"};
		int numok=0;
		boolean rinuncia=false;
		for (int i=0;i<date.length;i++){
			// Values are cast to String, so a non-String value throws ClassCastException.
			if ((h.get(date[i])!=null)&&(!((String)h.get(date[i])).equals("")))numok++ ;
		}
		if ((h.get("flag_rinuncia")!=null)&&(!((String)h.get("flag_rinuncia")).equals(""))  ){
			if (((String)h.get("flag_rinuncia")).equals("1")){
				rinuncia=true;
				
			}
		}
		
		LOG.debug("flag rinuncia="+rinuncia);
		LOG.debug("date valorizzate="+numok);
		
		// Returns true when flag_rinuncia is "1", or when exactly one listed date is non-empty.
		// For example, data_ingresso set and no flag gives numok 1 and true. An empty
		// data_ingresso without the flag gives false.
		if (!rinuncia&&numok!=1) return false;
		
		
		return true;
	}//isOkData

		
	/** 
	 * viene data come input la data di nascita del cittadino.
	 * ritornato il codice dell'eta cioe' : 
	 *  1 - cittadino con meno di 18 anni (anche se la data non e' valida)
	 *  2 - cittadino tra 18 e 64 anni
	 *  3 - cittadino con 65 anni o piu'
	 */
	private String getFasciaEta(String data,ISASRecord dbr) throws SQLException {
	 	String dataNascita="";
	 	String codEta="1";
	 	
	 	try{
	 	
	 		// The birth date is taken from data_nasc as java.sql.Date, whose toString yields
	 		// yyyy-mm-dd, 10 characters.
	 		if (dbr.get(data)!=null)	dataNascita = ( ((Date) dbr.get("data_nasc")).toString());	    
		 
	 	
	 		NumberDateFormat ndt = new NumberDateFormat();	 		
	 		int eta = -1;
	 		// Without a 10-character date the default "1" is returned. Otherwise, for example, age
	 		// 17 gives "1", 40 gives "2" and 65 gives "3", measured against dataFine.
	 		if (!dataNascita.equals("") && dataNascita.length() == 10) {
					eta = NumberDateFormat.getAge(dataNascita, dataFine);
					
					if (eta < 18)//minora
						codEta="1";
					else if (eta >= 65)//anziano
						codEta="3";
					else // normale
						codEta="2";
	  		}// if
	 		return codEta;
		} catch (Exception e) {		
			throw new SQLException("Errore eseguendo una RicoveriEJB.getFasciaEta() " + e);
		}		
	}//getFacciaEta
	
	/**
	 * Metodo per decodificare 
	 */
	private String  decodifica(String tabella,String nome_cod,Object val_codice,String descrizione,ISASConnection dbc){
		// A null code, a missing row or any failure returns a single space.
		if (val_codice==null)
			return " ";
		try {
			
			String mysel="SELECT "+descrizione+" descrizione FROM "+tabella+ " WHERE "+nome_cod+" ='"+val_codice.toString() +"'";
			ISASRecord dbtxt=dbc.readRecord(mysel);
			
			return	(String)dbtxt.get("descrizione");			
		} catch (Exception ex) {
		
			return " ";
		}
	}//decodifica
	
	/**
	 * reperimento dato dalla tabella CONF, eventualmente differenziato
	 * per la zona dell'operatore (conf_txt con valori separati da "#")
	 */
	private String selectConf(ISASConnection dbc, String strCodOperatore, String key) throws SQLException{		
			// "NO" is returned when there is no conf row or conf_txt is null.
			String ret = "NO"; // default
			String strZona = "";
			String strZonaOper = "";
			try{
				// A null operator code throws here, and the catch below rethrows it as
				// SQLException.
				if (!strCodOperatore.equals("")) {
					strZonaOper = getZonaFromOperatore(dbc,strCodOperatore);
					if ( strZonaOper.trim().equals("") ) {
						System.out.println("!!!! PunteggioEJB.selectConf: NON esiste zona su OPERATORI per l'operatore=[" + strCodOperatore +"] !!!!");
					}						
				}//if
					
				String mysel="SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='"+key+"'";
				System.out.println("13-GestListaRsaEJB /selectConf/mysel: " + mysel);
				    
				ISASRecord dbConf = dbc.readRecord(mysel);
				if(dbConf != null) {   
					if ( dbConf.get("conf_txt") != null ) {
						// Without an operator zone the whole conf_txt is returned. With one, the
						// value for that zone is extracted by getValxZona.
						if (strZonaOper.equals("")) {
							ret=(String)dbConf.get("conf_txt");
						} else {
							String strVal=(String)dbConf.get("conf_txt");
							ret = getValxZona(strVal, strZonaOper);
						}
					}//if
				}//if
		
			} 
			catch(Exception ex){ 
				throw new SQLException("13-GestListaRsaEJB .selectConf()-->ERRORE NEL REPERIMENTO CHIAVE DAL CONF"+ex);
			}		
			return ret;	
		}//selectConf
	
	private String getValxZona( String val, String zonaOper  ) {
    	String rit = "" ;
    	// A value without "#" is returned as is, whatever the zone.
    	if( val.indexOf("#") == -1 ) return val;
    	if ( (zonaOper != null) && !zonaOper.trim().equals("") ) {
    		boolean trovato = false;
    		String keyZona = zonaOper + "=";
    		// Entries are "zone=value" separated by "#". For example, "Z1=SI#Z2=NO" with zone Z2
    		// finds "Z2=" in the second token and returns "NO".
    		StringTokenizer strTkzZona = new StringTokenizer( val, "#" );
    		while(strTkzZona.hasMoreTokens() && !trovato) {
    			String tkZona = strTkzZona.nextToken();
    			int pos = tkZona.indexOf(keyZona);
    			trovato = ( pos != -1 );
    			if( trovato )
    				rit = tkZona.substring(pos + zonaOper.length() + 1);
    		} 
    	}
    	// An empty result, because the zone is not found or not given, prints a message and
    	// returns "".
    	if ( rit.trim().equals("") ) {
    		System.out.println("!!!! PunteggioEJB.getValxZona: NON esiste codifica su CONF per la zona=[" + zonaOper +"] !!!!");
    	}
    	return rit;
    } //getValxZona
    
    private static String getZonaFromOperatore(ISASConnection dbc,String strCodOperatore)throws SQLException {
    	try {
    		String ret = "";	
    		// Returns "" when the operator has no row or no zone. Query errors are rethrown as
    		// SQLException.
    		String strQuery = "SELECT cod_zona FROM operatori WHERE codice = '" + escapeLiteral(strCodOperatore) + "'";
    		ISASRecord dbr = dbc.readRecord(strQuery);
    		if (dbr != null) {
    			if (dbr.get("cod_zona") != null ) 
    				ret = (String)dbr.get("cod_zona");
    		}
    		return ret;
    	} catch (Exception ex) {
    		throw new SQLException(".getZonaFromOperatore() " + ex);    
    	} 
    }//getZonaFromOperatore
	
	
	
	/**
	 * For each loaded row, scans the full ranking in order and stores the 1-based index of the
	 * first key match as posizione. For example, a row that is third in the ranking gets 3 even
	 * when it is first on the page. tot_estratti is the loaded count and tot_rec the ranking size.
	 * Rows without a match get none of these fields.
	 */
	private void aggiornaPosizione(Vector vfin,Vector vpos, int recestr) throws Exception{
		try {
		int rectot=0;
		if(vpos!=null)
			rectot=vpos.size();
		
			for(int i=0;i<vfin.size();i++){
				 ISASRecord dbr=(ISASRecord)vfin.elementAt(i);
				 Enumeration en=vpos.elements();
				 boolean trovato=false;
				 int pos=0;
				 while( en.hasMoreElements() && ! trovato){
					 pos++;
					 ISASRecord dbpos=(ISASRecord)en.nextElement();
					 if(compareIsas(dbr,dbpos)){
						 trovato=true;
						 dbr.put("posizione",new Integer(pos));
						 dbr.put("tot_estratti",new Integer(recestr));
						 dbr.put("tot_rec",new Integer(rectot));

									 }// if
				 
				 }// while
			}// for		
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("Errore eseguendo aggiornaPosizione()  " );
		} 
	}//aggiornaPosizione
	
	
	private boolean compareIsas(ISASRecord dbfin,ISASRecord dbpos){
		boolean b=false;
		// viene fatto il confronto non sull'hashcode ma sulle chiavi
	b=compareKeyHashtable(dbfin.getHashtable(),dbpos.getHashtable());
	
	return b;
	}//compareIsas
	
	private boolean compareKeyHashtable(Hashtable ht_old,Hashtable ht_new){
	    boolean b=false;
	    // compare returns true when the values differ, so each negation means "equal". The records
	    // match only if all three keys are equal.
	    b = !compare(ht_old.get("n_cartella"),ht_new.get("n_cartella")) &&
	    	!compare(ht_old.get("id_domanda"),ht_new.get("id_domanda")) && 
	    	!compare(ht_old.get("id_richiesta"),ht_new.get("id_richiesta"));
	    
	    return b;
	}//compareKeyHashtable
	
	private boolean compare(Object o1,Object o2){
		// A value with "/" or "-" after its first character is taken as a date and reformatted to
		// gg/mm/aaaa. This lets differently formatted dates compare equal.
		if(getVal(o1).indexOf("/")>0 ||getVal(o1).indexOf("-")>0)
				o1=ndf.formDate(o1.toString(),"gg/mm/aaaa");
		if(getVal(o2).indexOf("/")>0 || getVal(o2).indexOf("-")>0)
			o2=ndf.formDate(o2.toString(),"gg/mm/aaaa");
		boolean rit=true;
		// Trimmed strings are compared, with null and the text "null" both treated as empty. The
		// method returns false when they are equal.
		if(getVal(o1).equals(getVal(o2)))rit=false;
		return rit;
	}//compare
	
	private static String getVal(Object o){
		if(o==null)return "";
		if(o.toString().trim().equals("null"))return "";
		return o.toString().trim();
	}//getVal
	
	
	/**
	 * Restituisce vero se l'oggetto passato contiene null oppure una stringa vuota
	 * @param o
	 * @return
	 */
	public static boolean isNullOrBlank(Object o){
		// True for null, for blank text and for the literal text "null".
		if (o!=null&&!o.toString().trim().equals("")&&!o.toString().trim().equals("null"))return false;
		return true;
	}//isNullOrBlank
	
	
	/**
	 * Restituisce una stringa con il valore che ha il campo keyValue dell'hashtable
	 * @param dbr
	 * @param keyValue
	 * @return
	 */
	public static String getValoreString(ISASRecord dbr,String keyValue){
		String valore="";
		if(dbr!=null){
			// A null record gives "".
			valore=getValoreString(dbr.getHashtable(), keyValue);
		}//if
		return valore;
	}//getValoreString
	
	
	
	public static String getValoreString(Hashtable dbr,String keyValue){
		String punto=".getValoreString ";
		String valore="";
		
			try {
				// A missing key gives "". Any exception, such as a null table, is printed and ""
				// is returned. Non-string values are converted with their toString, so Integer 5
				// gives "5".
				Object obj=dbr.get(keyValue);
				if(obj!=null)
					valore=obj+"";
			} catch (Exception e) {
				System.out.println(punto+"Errore nella lettura della proprieta'>"+keyValue+"<\n " +
						"valido>"+(dbr!=null)+"<\n valori>"+(dbr!=null?dbr+"":"NON VALIDO")+"<");
			}//catch
		
		return valore;
	}//getValoreString
	
	
}// end classe
