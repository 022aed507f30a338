/*
 * Builds the SQL text that lists validated care plans (PAI) not yet imported into a plan, joined
 * to their stay and patient folder. Stays are kept only if they have an admission date and their
 * discharge reason is absent or not '0'. The result can be narrowed to one institute code. The
 * groupBy flag reduces the select list to the constant FONTE column. The detail columns are
 * aliased with the CTS_ strings shared by this class.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;

public class ListaAttivitaBaseEJB extends GenericConnectionEJB {

	public static final int CTS_QUERY_PAGINAZIONE		= 1;
	public static final int CTS_QUERY_ALL_DATI			= 2;
	public static final int CTS_QUERY_CONTEGGIO			= 3;
	
	/**
	 * Column aliases for the detail rows: the object column is always NULL, info is the plan start
	 * date and info1 the plan progressive number.
	 */
	public static String CTS_OGGETTO				= "oggetto";
	public static String CTS_INFO				= "info";
	public static String CTS_INFO_1				= "info1";
	
public static String makeQueryNuovoPai(boolean groupBy, String myCodIstituto)
{
	StringBuffer query = new StringBuffer();
	
	// This is the only column left when groupBy is true, so the grouped form carries no patient or
	// plan detail.
	query.append(" SELECT TRIM("   + 5 + ") AS FONTE ") ;
	
	if(!groupBy)
	{
		query.append(", R.N_CARTELLA, C.NOME, C.COGNOME, C.COD_FISC, r.ric_datric as ric_datric, r.n_ricovero, ");
		query.append("NULL " + CTS_OGGETTO );
		// The start date is rendered as text in day/month/year order, e.g. 05/03/2021.
		query.append(", to_char(pa.pai_data_inizio, 'dd/mm/yyyy') AS " + CTS_INFO);
		query.append(", to_char(pa.pai_progr) as " + CTS_INFO_1);
	}
	

	query.append(" FROM zk_rsa_ricoveri r, cartella c, zk_rsa_pai pa ");
	query.append(" WHERE r.n_cartella = c.n_cartella AND r.n_cartella = pa.n_cartella ");
	query.append(" and r.n_ricovero = pa.n_ricovero"); 
	query.append( " and pa.convalida = " + "'" + "S" + "'");
	//pai non ancora importato in un piano
	query.append(" AND (pa.importato_in_piano is null OR  pa.importato_in_piano <> '" +  "S" + "')");
	//esclude i ricoveri con motivo dimissione '0'
	query.append(" AND (r.ric_motdim IS NULL OR r.ric_motdim <> '0') AND r.ric_datric IS NOT NULL ");
	
	if (ISASUtil.valida(myCodIstituto)){
		// Doubling single quotes keeps the code a single SQL literal, so O'X is written as 'O''X'.
		query.append(" AND r.ric_codist = '" + myCodIstituto.replace("'", "''") + "' ");
	}
	
	return query.toString();
}

}
