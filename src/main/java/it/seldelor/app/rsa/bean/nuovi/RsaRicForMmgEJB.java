/*
 * Finds the active stay of a patient folder and returns it as one record with decoded
 * descriptions. getRicoveroAttivo opens its own connection and picks the highest stay number that
 * is still open today. It passes that number to queryKeyNoIsas, which reads the full row, adds the
 * descriptions and returns it. The connection is released in finally. Folder and stay numbers go
 * through numero before entering SQL text, so anything that is not a long fails early.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

/**
 *  il metodo viene utilizzato per recupere il ricovero di una assistito
 *  utilizzato per l'importazione delle cartelle dai mmg
 */
public class RsaRicForMmgEJB extends RsaRicEJB
{

/**
 * il metodo viene utilizzato per recupere il ricovero di una assistito
 * utilizzato per l'importazione delle cartelle dai mmg
 * @throws Exception 
 */	
public ISASRecord getRicoveroAttivo(myLogin mylogin,Hashtable h) throws Exception
{
	String nomeMetodo ="getRicoveroAttivo";
	ISASConnection dbc = null;
	ISASRecord dbrRicovero=null;
	try{
		// A missing key makes trim throw NullPointerException, and non-numeric text throws
		// NumberFormatException; both land in the catch below.
		String n_cartella =numero((String)h.get("n_cartella"));
		LOG.debug(nomeMetodo + "Inizio per n_cartella=" + n_cartella);
		dbc = super.logIn(mylogin);
		// A stay counts as active with no discharge date or one from today on; truncating both
		// sides keeps a stay discharged today active, and max picks the latest of several.
		String sel = " select max(n_ricovero) max_ric "+
					 " from zk_rsa_ricoveri "+
					 " where n_cartella=" + n_cartella +
					 " and (ric_datdim is null or TRUNC(SYSDATE)<=TRUNC(ric_datdim))";
		
		ISASRecord dbr = dbc.readRecord(sel);
		// An aggregate without GROUP BY still yields one row when nothing matches, with max_ric
		// null, hence the second check.
		if (dbr !=null && dbr.get("max_ric") != null){
			String area_assistito ="";
			String n_ricovero = "" + dbr.get("max_ric");
			dbrRicovero=queryKeyNoIsas(dbc,n_cartella,n_ricovero,area_assistito);
			LOG.info(nomeMetodo + "Recuperato ricovero con n_ricovero=" + n_ricovero);
		}else{
			LOG.info(nomeMetodo + "Nessun ricovero attivo per n_cartella=" + n_cartella);
		}
	}
	catch(Exception e)
	{
		LOG.error("Errore in " + nomeMetodo + ": " + e.getMessage(),e);
		// The cause is logged and then rethrown wrapped, so callers never receive a null result
		// for a failure.
		throw newEjbException("Errore in " + nomeMetodo + ": " + e.getMessage(),e);
	}finally
	{
		logout_nothrow(nomeMetodo,dbc);
	}
	// Null here means no active stay was found.
	return dbrRicovero;
}
/**
 * il metodo ricerca il ricovero e ritorna il record con le decodifiche
 * se valorizzata, filtra anche per area assistito
 * @param dbc
 * @throws Exception
 */	
@SuppressWarnings("deprecation")
public ISASRecord queryKeyNoIsas(ISASConnection dbc,String n_cartella,String n_ricovero,String areaAssistito) throws Exception
{
	String nomeMetodo ="getRicoveroAttivo";
	String myselect="";
	
	myselect=" SELECT n_cartella,n_ricovero,ric_codist,ric_datric,ric_dataprimo_ingresso,tipo_istituto, "+
			 " ric_dataut,ric_numdel,ric_datdel,ric_motdim,ric_datdim,ric_cognome,ric_nome, "+ 
			 " ric_codfisc,ric_indirizzo,ric_cap,ric_comune,ric_provincia,ric_tipo_ricovero, "+
			 " ric_oliamm,cod_tipo_assistito,org_mod,gg_presenza,cod_operatore,titolo_ingresso, "+
			 " ric_provenienza,cod_com_prov,ric_richiedente,ric_valutato,usl_prov,reg_prov,data_iscrizione_comune, "+
			 " jdbinterf_version,jdbinterf_lastcng,flg_flu_sidadi,id_skso,p_id_domanda,p_id_richiesta,p_cod_istituto, "+ 
			 " p_cod_org,ric_stato_civile,ric_titolo_studio,valutaz_finale,valutaz_finale_op,valutaz_finale_data, "+
			 " stanza,posto_letto,num_gg_presunti "+
			 " FROM zk_rsa_ricoveri r "+
			 " WHERE r.n_cartella = " + numero(n_cartella);
	
	// With a null or empty stay number the query filters on the folder alone.
	if(n_ricovero !=null && !n_ricovero.equals("")){
		myselect += " AND r.n_ricovero = " + numero(n_ricovero);
	}
    
	if (ISASUtil.valida(areaAssistito)){
		// Keeps only organisation modes whose area is unset or equals areaAssistito; quotes are
		// doubled for the literal.
		myselect=myselect + " and r.org_mod in (select  org_codice from " + "rv_rsa_orgmod" + " where ( org_area is null OR org_area='"+areaAssistito.replace("'", "''")+"'))";	
	}  

	LOG.debug(nomeMetodo + " query>>" + myselect);  
	ISASRecord dbr =  dbc.readRecord(myselect);
	if (dbr !=null){
		// Decoding inherited from RsaRicEJB runs first, then the four descriptions below are
		// added.
		getDecRic(dbc,dbr);
		
		// Each description key is always put, as an empty string when the code is not valid, so
		// readers of the record always find it.
		String tipo_istituto_desc = "";		
		if (ISASUtil.valida((String)dbr.get("tipo_istituto")))
		{		
			tipo_istituto_desc=ISASUtil.getDecode(dbc,"rsa_tipo_istituto","codice",(String)dbr.get("tipo_istituto"),"descrizione");
		}
		dbr.put("tipo_istituto_desc", tipo_istituto_desc);
		
		String tipo_ricovero_desc = "";		
		if (ISASUtil.valida((String)dbr.get("ric_tipo_ricovero")))
		{		
			// Stay types are decoded from the generic tab_voci table under the fixed tab_cod
			// RSWTIPRC.
			tipo_ricovero_desc=ISASUtil.getDecode(dbc,"tab_voci","tab_cod","tab_val","RSWTIPRC",(String)dbr.get("ric_tipo_ricovero"),"tab_descrizione");
		}
		dbr.put("tipo_ricovero_desc", tipo_ricovero_desc);
		
		String org_mod_desc = "";		
		if (ISASUtil.valida((String)dbr.get("org_mod")))
		{		
			org_mod_desc=ISASUtil.getDecode(dbc,"zk_rsa_orgmod","org_codice",(String)dbr.get("org_mod"),"org_descri");
		}
		dbr.put("org_mod_desc", org_mod_desc);
		
		String tipo_assistito_desc = "";		
		if (ISASUtil.valida((String)dbr.get("cod_tipo_assistito")))
		{		
			tipo_assistito_desc=ISASUtil.getDecode(dbc,"rsa_tipo_assistito","codice",(String)dbr.get("cod_tipo_assistito"),"descrizione");
		}
		dbr.put("tipo_assistito_desc", tipo_assistito_desc);	
		
	}
	return dbr;
}	

/**
 * Parses and reprints as a long, so " 0042 " becomes "42"; text that is not a number throws
 * NumberFormatException.
 */
private static String numero(String valore)
{
	return String.valueOf(Long.parseLong(valore.trim()));
}
}
