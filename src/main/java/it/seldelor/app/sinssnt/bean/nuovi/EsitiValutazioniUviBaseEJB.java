package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

public class EsitiValutazioniUviBaseEJB extends GenericConnectionEJB 
{

	private String ver = "7-";

	/**
	 * Recupera l'ultima valutazione uvi e inserisce nel dbr la sua data della prossima valutazione
	 * @param dbc
	 * @param dbr
	 * @throws ISASMisuseException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 * @throws ISASPermissionDeniedException
	 */
	public void recuperaUltimaValutazioneUvi ( ISASConnection dbc, ISASRecord dbr) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException 
	{
		String punto = ver+"recuperaUltimaValutazioneUvi ";
		String nCartella = ISASUtil.getValoreStringa(dbr, "n_cartella");
		String idSkso = ISASUtil.getValoreStringa(dbr, "id_skso");
		String dtUltimaValutazioneUvi = "";
		// Throws IllegalArgumentException if n_cartella or id_skso from dbr is not an integer
		// string.
		ISASRecord dbrUltimaValutazioneUvi = this.recuperaUltimaValutazione(nCartella, idSkso, dbc);

		// With no evaluation found, dt_prossima_valutazione is still written as an empty string,
		// so the key is always present in dbr afterwards.
		if (dbrUltimaValutazioneUvi != null)
		{
			LOG.trace ( punto + " recupero ultimo record della valutazione uvi " );

			dtUltimaValutazioneUvi = ISASUtil.getValoreStringa(dbrUltimaValutazioneUvi, "dt_prossima_valutazione");
		}

		//METTO NEL dbr la data di prossima valutazione così come l'ho vista l'ultima volta
		dbr.put("dt_prossima_valutazione", dtUltimaValutazioneUvi);
	}
	
	/**
	 * Recupera l'ultima valutazione uvi in base a n_cartella e id_skso 
	 * @param nCartella
	 * @param idSkso
	 * @param dbc
	 * @return
	 * @throws ISASMisuseException
	 * @throws DBMisuseException
	 * @throws DBSQLException
	 * @throws ISASPermissionDeniedException
	 */
	public ISASRecord recuperaUltimaValutazione(String nCartella, String idSkso, ISASConnection dbc) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException
	{
		String punto = ver+"recuperaUltimaValutazione ";
		
		ISASCursor dbcur = null;
		ISASRecord dbrUltimaValutazioneUvi = null;

		// The empty id is never checked, because queryKey false skips the id_esito_valutazione
		// clause. Only n_cartella and id_skso must be numeric.
		String myselect = recuperaQueryKey(nCartella, idSkso, "", false);
		LOG.debug(punto+" query>>"+myselect);

		try
		{
			dbcur = dbc.startCursor( myselect );

			// la query e' ordinata per data decrescente: il primo record e' l'ultima valutazione
			if ((dbcur != null) && (dbcur.next()))
			{
				dbrUltimaValutazioneUvi = dbcur.getRecord();
			}
		}
		finally
		{
			// Runs even when next or getRecord throws. The record is taken before the cursor is
			// closed.
			close_dbcur_nothrow(punto, dbcur);
		}

		LOG.debug(punto+" ho recuperto i dati>"+((dbrUltimaValutazioneUvi!=null)?dbrUltimaValutazioneUvi.getHashtable():" no dati "));
		
		return dbrUltimaValutazioneUvi;
	}
	
	/**
	 * Costruisce la query per recuperare gli esiti valutazioni uvi
	 * 
	 * @param nCartella n_cartella
	 * @param idSkSo id_skso
	 * @param idEsitoValutazione id_esito_valutazione
	 * @return la query come stringa
	 */
	protected String recuperaQueryKey(String nCartella, String idSkSo, String idEsitoValutazione, boolean queryKey)
	{
		String punto = ver+"recuperaQueryKey ";

		String query = "SELECT * FROM rm_esiti_valutazioni_uvi" +
			" WHERE n_cartella=" + numerico(nCartella) +
			" AND id_skso=" + numerico(idSkSo);
		// True narrows to one evaluation by id, with no ordering. False returns every evaluation
		// for the folder and skso, newest next-evaluation date first.
		if (queryKey){
			query +=
				" AND id_esito_valutazione = " + numerico(idEsitoValutazione);
		}else{
			query+=" order by dt_prossima_valutazione desc ";
		}

		LOG.trace(punto+" query>>"+query+" \nqueryKey>>"+queryKey);

		return query;
	}

	private static String numerico(String valore)
	{
		String v = (valore == null) ? "" : valore.trim();
		// After trimming, only an optional minus sign and digits are accepted, so " 42 " becomes
		// "42". Null, empty, "4.2" or "1e3" throw. The values go into the SQL unquoted, so this
		// keeps them plain integers.
		if (!v.matches("-?\\d+"))
		{
			throw new IllegalArgumentException("valore non numerico: " + valore);
		}
		return v;
	}
}
