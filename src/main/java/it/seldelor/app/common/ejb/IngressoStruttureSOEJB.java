package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.rsa.bean.modificati.RsaRicEJB;
import it.seldelor.app.sinssnt.util.ManagerDate;
import it.seldelor.app.sinssnt.util.ManagerOperatore;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBRecordChangedException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.rsa_routine.RicoveriRsa;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

/**
 * Classe che viene usata per accedere direttamente alla tabella delle prenotazioni d'ingresso presso l'istituto scelto
 *
 */
public class IngressoStruttureSOEJB extends GenericConnectionEJB {

	private String ver = "25-";

	public static final String CTS_ESITO_CONTATTO_RIFIUTO =   "R" ;
	public static final String CTS_ESITO_CONTATTO_ACCETTA =   "A" ;
	public static final String CTS_ESITO_CONTATTO_PRENOTATO = "P" ;
    private static final String  CTS_PREFERENZE = "ctsPref";
    private static final String  CTS_PARERE_ESPRESSI = "ctsParEspr";
    public static final String CTS_LABEL_STATO_ENTRATO = "ingresso.istituto.entrato";
    public static final String CTS_LABEL_STATO_ACCETTA = "ingresso.istituto.stato.accettato";
    public static final String CTS_LABEL_STATO_RIFIUTA = "ingresso.istituto.stato.rifiutato";
    private static final String  CTS_LABEL_STATO_PREFERENZA = "ingresso.istituto.stato.preferenze";
	public static final String CTS_DATA_INGRESSO = "data_ingresso";
	public static final String CTS_DATA_ESITO = "data_esito";

	public void delete(myLogin mylogin, ISASRecord dbrRC) throws Exception {

		String punto =   ver + "delete ";
		ISASConnection dbc = null ;

		try {

			dbc = super.logIn(mylogin);
			dbc.deleteRecord(dbrRC);

		} catch (DBRecordChangedException e) {

			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} catch (ISASPermissionDeniedException e) {

			LOG.error(punto + " ERRORE - " + e);
			throw e;
		} catch (Exception e) {

			LOG.error(punto + " ERRORE - " + e);
			throw e;
		}

		finally { logout_nothrow(punto, dbc); }
	}

	/**
	 * queryKey della tabella "IngressoStrutturaSO" a partire dai dati passati nella hashtable.
	 *
	 * @throws SQLException
	 */
	public ISASRecord queryKey(myLogin mylogin, Hashtable h) throws SQLException {

		String punto =   ver + "queryKey ";
		LOG.info(punto + " queryKey inizio con dati " + h);

		ISASConnection dbc = null ;
		ISASRecord dbrRC = null;

		try {

			dbc = super.logIn(mylogin);
			dbrRC = queryKey(dbc, h);
            decodificaInformazioni(dbc,dbrRC);

		} catch (Exception e) {

			LOG.info(punto + " ERRORE  " + e);
			throw new SQLException(punto + " ERRORE " + e);
		}

		finally { logout_nothrow(punto, dbc); }

		return dbrRC;

	}


    /**
     *
     * Si occupa di recuperare, a partire dai codici alfanumerici, la loro descrizione, per permetterne la visualizzazione.
     *
     * @param dbc connessione al db
     * @param dbrPI oggetto  che rappresenta una riga della tabella
     *
     * @throws Exception
     */
    @SuppressWarnings("unchecked")
    private void decodificaInformazioni(ISASConnection dbc, ISASRecord dbrPI) throws Exception {

        String punto =   ver + "decodificaInformazioni ";

        if(dbrPI != null){

            //decodifica istituto
            String cod_istituto = ISASUtil.getValoreStringa(dbrPI, "cod_istituto");
            if(ISASUtil.valida(cod_istituto)){
                dbrPI.put("cod_istituto_desc",ISASUtil.getDecode(dbc,"istituti","ist_codice",cod_istituto,"st_nome")) ;
            }

            String codCodice = ISASUtil.getValoreStringa(dbrPI, "cod_org");
            if(ISASUtil.valida(codCodice)){
                String moduloDesc = ISASUtil.getDecode(dbc,"zk_rsa_orgmod","org_codice",codCodice,"org_descri");
                dbrPI.put("modulo_desc",moduloDesc);
                dbrPI.put("cod_org_desc",moduloDesc);
            }

            String tipoOperatore = ISASUtil.getValoreStringa(dbrPI, "tipo_operatore");
            if(ISASUtil.valida(tipoOperatore)){
                dbrPI.put("tipo_operatore_desc",ManagerOperatore.decodificaTipoOperatoreGeneric(dbc,tipoOperatore));
            }

            String codOperatore = ISASUtil.getValoreStringa(dbrPI, "cod_operatore");
            if(ISASUtil.valida(codOperatore)){
                // The operator name lookup uses the operator type read above, which can be empty
                // even when the code is set.
                dbrPI.put("cod_operatore_desc",ManagerOperatore.cognomeNomeOperatore(dbc,tipoOperatore,codOperatore));
            }

            String stato = ISASUtil.getValoreStringa(dbrPI, "stato");
            String statoDesc = "";
            if(ISASUtil.valida(stato)){
                // A label is set only for expressed opinions with outcome R or A and for
                // preferences; any other state gets an empty description.
                if(stato.equals(CTS_PARERE_ESPRESSI)){
                    String esitoContatto = ISASUtil.getValoreStringa(dbrPI, "esito_contatto");

                    if(ISASUtil.valida(esitoContatto)){
                        if(esitoContatto.equals(CTS_ESITO_CONTATTO_RIFIUTO))
                            statoDesc = Labels.getLabel(CTS_LABEL_STATO_RIFIUTA );
                        else if(esitoContatto.equals(CTS_ESITO_CONTATTO_ACCETTA))
                            statoDesc = Labels.getLabel(CTS_LABEL_STATO_ACCETTA );
                    }

                }else if (stato.equals(CTS_PREFERENZE ))
                    statoDesc = Labels.getLabel(CTS_LABEL_STATO_PREFERENZA );
            }
            dbrPI.put("stato_desc",statoDesc);

            String esitoAmmissione = ISASUtil.getValoreStringa(dbrPI, "esito_ammissione");
            String esitoAmmissioneDesc="";

            // Any admission outcome other than A, including N from preference rows, is shown as
            // no.
            if(ISASUtil.valida(esitoAmmissione )){
                if(esitoAmmissione.equals("A") )
                    esitoAmmissioneDesc =Labels.getLabel("common.yes");
                else
                    esitoAmmissioneDesc =Labels.getLabel("common.no");
            }

            dbrPI.put("esito_ammissione_desc",esitoAmmissioneDesc);

            int numeroRicovero = ISASUtil.getValoreIntero(dbrPI, "ric_n_ricovero");
            // Discharge data is loaded only for a positive admission number; getValoreIntero
            // yields a non-positive value when the field is absent.
            if(numeroRicovero >0){
                String nCartella = ISASUtil.getValoreStringa(dbrPI, "n_cartella");
                recuperaInfoDatiDimissione(dbc, nCartella, numeroRicovero,dbrPI);
            }

        }

        // Logged at trace level whether or not a record was found.
        LOG.trace(punto + " Dati recuperati >>" + (dbrPI != null ?  dbrPI.getHashtable() : " No dati "));
    }

	/**
	 * Serve per recuperare le informazioni che servono all'applicativo per permettere la visualizzazione dei dati sull'interfaccia
	 *
	 * @param dbc connessione
	 * @param nCartella numero cartella
	 * @param nRicovero numero del ricovero
	 * @param dbrPI oggetto che rappresenta una parte di un record
	 *
	 * @throws Exception
	 */
    @SuppressWarnings("unchecked")
	private void recuperaInfoDatiDimissione(ISASConnection dbc, String nCartella, int nRicovero,ISASRecord dbrPI) throws Exception {
                 RsaRicEJB rsaRicEJB = new RsaRicEJB();
                 Hashtable<String, Object> infoDimissione = rsaRicEJB.recuperaDatiDimissione(dbc, nCartella, nRicovero, dbrPI);

                 String key = "gg_presenza";
                 dbrPI.put(key, infoDimissione.get(key));

                 key = "ric_motdim";
                 dbrPI.put(key, infoDimissione.get(key));

                 key = "ric_datdim";
                 dbrPI.put(key, infoDimissione.get(key));

                 key = RicoveriRsa.CTS_STANZA;
                 dbrPI.put(key, ISASUtil.getValoreStringa(infoDimissione, key));

                 key = RicoveriRsa.CTS_POSTI_LETTO;
                 dbrPI.put(key, ISASUtil.getValoreStringa(infoDimissione, key));
	}

	public ISASRecord queryKey(ISASConnection dbc, Hashtable h) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException,
			DBSQLException {

		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(h, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(h, "id_richiesta");
		String orgModulo = ISASUtil.getValoreStringa(h, "cod_org");
		String codIstituto = ISASUtil.getValoreStringa(h, "cod_istituto");

		return queryKey(dbc,nCartella, idDomanda, idRichiesta, orgModulo, codIstituto);
	}

	/**
	 * queryKey della tabella "IngressoStrutturaSO".
	 * se si sta lavorando in una transazione, è possibile utilizzare questo metodo per velocizzare le operazioni che vanno ad usare la stessa connessione;
	 *
	 * @param dbc connessione
	 * @param nCartella
	 * @param idDomanda
	 * @param idRichiesta
	 * @param codIstituto
	 * @param orgModulo
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 */
	public ISASRecord queryKey(ISASConnection dbc,String nCartella, String idDomanda, String idRichiesta,
			String orgModulo, String codIstituto) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {

		String query = queryKey(nCartella, idDomanda, idRichiesta, orgModulo, codIstituto, true);

		ISASRecord dbrPI = dbc.readRecord(query);
		return dbrPI;
	}



    /**
     * Query della tabella "IngressoStrutturaSO".
     *
     * @param nCartella
     * @param idDomanda
     * @param idRichiesta
     * @param codIstituto
     * @param orgModulo
     * @param isQueryKey se true filtra per istituto e modulo, altrimenti ordina per data d'ingresso
     *
     * @return
     */
	private String queryKey(String nCartella, String idDomanda, String idRichiesta,
			String orgModulo, String codIstituto, boolean isQueryKey) {

		String punto =   ver + "queryKey ";

		StringBuffer query = new StringBuffer();

		query.append("select * from zk_rsa_prenotazione_ingresso where n_cartella =");
		query.append(valoreSql(nCartella));
		query.append(" and id_domanda = ");
		query.append(valoreSql(idDomanda));
		query.append(" and id_richiesta = ");
		query.append(valoreSql(idRichiesta));
        if(isQueryKey){
            query.append(" and cod_istituto = ");
            query.append(valoreSql(codIstituto));
            query.append(" and cod_org = ");
            // orgModulo is trimmed before quoting, so a null cod_org in the key lookup throws
            // NullPointerException here; codIstituto is not trimmed.
            query.append(valoreSql(orgModulo.trim()));
        }else{
            // Without the key filter the query returns every booking for the folder, request and
            // application, ordered by entry date; deleteAll relies on this form.
            query.append(" order by " + CTS_DATA_INGRESSO + " ");
        }
		LOG.debug(punto + " query>" + query);
		return query.toString();
	}

    /**
     * Serve per verificare se esiste un ricovero collegato alla prenotazione d'ingresso
     *
     * @param mylogin dati dell'utente che  loggato nel sistema
     * @param dati contiene gli attributi di un record
     *
     *
     */
    public int esisteRicovero(myLogin mylogin, Hashtable<String,String> dati){
        String punto =   ver + "esisteRicovero ";
        int nRicovero = -1;
        ISASConnection dbc = null ;

        try {
            dbc = super.logIn(mylogin);
            nRicovero = esisteRicovero(dbc,dati);

            LOG.debug(punto +" esiste ricovero >>" +nRicovero);
        } catch (Exception e) {

            LOG.error(punto + " ERRORE - " + e);
            // Any error is logged and reported as -1, the same value as having no admission.
            return nRicovero;
        }
        finally { logout_nothrow(punto, dbc); }

        return nRicovero;
    }
	/**
	 * Serve per verificare se esiste un ricovero collegato alla prenotazione d'ingresso
	 *
	 * @param dbc connessione
	 * @param dati contiene gli attributi di un record
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 */
	public int esisteRicovero(ISASConnection dbc, Hashtable<String,String> dati) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		String punto =   ver + "esisteRicovero ";
		int nRicovero = -1;

		String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(dati, "id_domanda" );
		StringBuffer query = new StringBuffer();

		query.append("SELECT * FROM zk_rsa_prenotazione_ingresso WHERE data_ammissione IS NOT NULL and "
			+ "esito_ammissione = 'A' and n_cartella = ");
		query.append(valoreSql(nCartella));

		query.append(" and id_domanda = ");
		query.append(valoreSql(idDomanda));

		LOG.debug(punto + " query>" + query);

		ISASRecord dbrRsaPrenotazioniIngresso = dbc.readRecord(query.toString());

		// If no admitted booking matches, the record is null and the value comes from
		// getValoreIntero on it; callers treat a non-positive result as having no admission.
		nRicovero = ISASUtil.getValoreIntero(dbrRsaPrenotazioniIngresso,"ric_n_ricovero");

		return nRicovero;

	}

    /**
     * update su una tabella
     *
     */
	@SuppressWarnings({ "rawtypes", "unchecked"})
	public ISASRecord update(myLogin mylogin, ISASRecord dbrPI) throws Exception {

		String punto = ver + "update ";
		LOG.info(punto + " dati che ricevo " +  (dbrPI != null ? dbrPI.getHashtable() : ""));

		ISASConnection dbc = null ;

		try {

			dbc = super.logIn(mylogin);
            dbc.startTransaction();
			dbc.writeRecord(dbrPI);
			// The record is written first so that the acceptance count in aggiornaRsaRichiesta
			// sees the new outcome.
			Hashtable datiRichiesta = aggiornaRsaRichiesta(dbc,dbrPI.getHashtable(), dbrPI);
            boolean abilitazioneRsa = isAbilitazione(ISASUtil.getValoreStringa(dbrPI.getHashtable(), "ABILITAZ_RSA"));

            // The admission is created only when the outcome is accepted and the facility flag is
            // S or SI, case-insensitively.
            inserireRicovero(dbc, dbrPI, dbrPI.getHashtable(), datiRichiesta, abilitazioneRsa);
			// Re-reads the row by key inside the same transaction so the caller gets the decoded,
			// persisted values.
			dbrPI = queryKey(dbc, dbrPI != null ? dbrPI.getHashtable() : new Hashtable());
            dbc.commitTransaction();

		} catch (DBRecordChangedException e) {
            // dbc is null if logIn failed, in which case this rollback throws NullPointerException
            // and hides the original error.
            dbc.rollbackTransaction();
			LOG.error(punto + " ERRORE [" + e+"]");
			throw e;
		} catch (ISASPermissionDeniedException e) {

			LOG.error(punto + " ERRORE [" + e+"]");
            dbc.rollbackTransaction();
			throw e;
		} catch (Exception e) {

			LOG.error(punto + " ERRORE [" + e+"]");
            dbc.rollbackTransaction();
			throw e;
		}

		finally { logout_nothrow(punto, dbc); }

		return dbrPI;
	}

    /**
     *
     * Si occupa di passare la stringa che rappresenta un valore booleano in un booleano vero
     *
     *
     * @param valore in ingresso
     *
     * @return true se e' di abilitazione false altrimenti
     */
    private boolean isAbilitazione(String valore) {
        // Accepts only S or SI in any case; null, empty or any other text means not enabled.
        boolean abilitazione = (valore != null && (valore.equalsIgnoreCase("S") || valore.equalsIgnoreCase("SI")));
        return abilitazione;
    }

    /**
     * Restituisce il valore come letterale SQL racchiuso tra apici.
     *
     * @param valore valore da inserire nella query
     *
     * @return letterale SQL
     */
    private static String valoreSql(Object valore) {
        // Wraps the value in single quotes and doubles any embedded quote, so O'Neil becomes
        // 'O''Neil'. A null argument turns into the literal 'null', not SQL NULL, so a missing key
        // filters on the text "null".
        return "'" + String.valueOf(valore).replace("'", "''") + "'";
    }

	/**
	 * Serve per creare il ricovero al paziente
	 *
	 * @param dbc
	 * @param dbrPI
	 * @param dati
	 * @param datiRichiesta
	 * @param abilitazioneRsa indica se il centro e' abilitato o meno
	 *
	 */
	@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    private void inserireRicovero(ISASConnection dbc, ISASRecord dbrPI,Hashtable dati, Hashtable datiRichiesta, boolean abilitazioneRsa) throws Exception {
		String punto = ver + "inserireRicovero ";
		LOG.debug(punto + " dati che ricervo>" + dbrPI);
		String esitoAmmissione = ISASUtil.getValoreStringa(dbrPI, "esito_ammissione");

		// Only an accepted admission outcome (A) creates an admission; any other value, or none,
		// is just logged.
		if (ISASUtil.valida(esitoAmmissione) && esitoAmmissione.equals(CTS_ESITO_CONTATTO_ACCETTA) ) {
			if (abilitazioneRsa) {
				RsaRicEJB rsaRicEJB = new RsaRicEJB();

				Hashtable<String, String> datiRicovero;
				try {
					datiRicovero = new Hashtable<String, String>();
					datiRicovero.put("n_cartella", ISASUtil.getValoreStringa(dbrPI,"n_cartella"));
					datiRicovero.put("tipo_istituto", ISASUtil.getValoreStringa(dbrPI, "tipo_istituto"));
					datiRicovero.put(RicoveriRsa.CTS_STANZA, ISASUtil.getValoreStringa(dati, RicoveriRsa.CTS_STANZA));
					datiRicovero.put(RicoveriRsa.CTS_POSTI_LETTO, ISASUtil.getValoreStringa(dati, RicoveriRsa.CTS_POSTI_LETTO));

					String dataRicovero = ISASUtil.getValoreStringa(dbrPI,"data_ammissione");
					datiRicovero.put("ric_datric", dataRicovero);

					String dtDimissione =  ISASUtil.getValoreStringa(dati, "ric_datdim");
					// When no valid discharge date is supplied, one is derived from the admission
					// date through RsaRicEJB.dataFineRicovero.
					if(!ManagerDate.validaData(dtDimissione))
						dtDimissione =RsaRicEJB.dataFineRicovero(dataRicovero, true);
					datiRicovero.put("ric_datdim", dtDimissione );

					datiRicovero.put("ric_codist", ISASUtil.getValoreStringa(dbrPI,"cod_istituto"));
					datiRicovero.put("org_mod", ISASUtil.getValoreStringa(dbrPI,"cod_org"));

					datiRicovero.put("id_richiesta",ISASUtil.getValoreStringa(dbrPI,"id_richiesta"));
					datiRicovero.put("id_domanda", ISASUtil.getValoreStringa(dbrPI,"id_domanda"));
					datiRicovero.put("id_richiesta",ISASUtil.getValoreStringa(dbrPI,"id_richiesta"));

					String idSkso = ISASUtil.getValoreStringa(dati, "id_skso");
					String pIdDomanda = ISASUtil.getValoreStringa(dbrPI,"id_domanda");
					String pIdRichiesta = ISASUtil.getValoreStringa(dbrPI,"id_richiesta");
					String pCodIstituto = ISASUtil.getValoreStringa(dbrPI,"cod_istituto");

					String pCodOrg = ISASUtil.getValoreStringa(dbrPI,"cod_org");

					datiRicovero.put("id_skso", idSkso);
					datiRicovero.put("p_id_domanda", pIdDomanda);
					datiRicovero.put("p_id_richiesta",pIdRichiesta);
					datiRicovero.put("p_cod_istituto",pCodIstituto);
					datiRicovero.put("p_cod_org", pCodOrg);

					// The admission type comes from the request data returned by
					// aggiornaRsaRichiesta; if the request was not updated the table is empty and
					// this is null.
					datiRicovero.put("ric_tipo_ricovero",ISASUtil.getValoreStringa(datiRichiesta,"tipo_ricovero"));

					rsaRicEJB.insert_ricovero(dbc, new StringBuffer(), datiRicovero );


				} catch (Exception e) {

					LOG.error(punto + " Errore in inserimento del ricovero: ", e);
					// Every failure is rethrown as SQLException, so the enclosing transaction in
					// update or insert is rolled back.
					throw new SQLException("Errore: in inserimento ricovero ", e);
				}
			}

		}else {
			LOG.trace(punto + "Non inserisco il ricovero, in quanto non e' stato accettato");
		}
	}

	/** Insert della tabella RsaPrenotazioniIngresso.
	 * Questo  metodo serve per l'inserimento di una riga della tabella. In questo caso ho già l'hashtable con i dati dell'oggetto.
	 *
	 * @param mylogin dati per collegarsi al db
	 * @param h hashtable con i dati dell'oggetto
	 *
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ISASRecord insert(myLogin mylogin, Hashtable h) throws Exception{

		String punto =   ver + "insert ";
		LOG.info(punto + "inizio con dati  " + h.toString());

		ISASConnection dbc = null ;
		ISASRecord dbrPrenotazioniIngresso = null;

		try {

			dbc = super.logIn(mylogin);
            dbc.startTransaction();
            boolean abilitazioneRsa = isAbilitazione(ISASUtil.getValoreStringa(h, "ABILITAZ_RSA")) ;

			dbrPrenotazioniIngresso = inserisciPrenotazioneIngresso(h, dbc, abilitazioneRsa);
            dbc.commitTransaction();
		}
		catch (Exception e ) {

            dbc.rollbackTransaction();
			e.printStackTrace();
			LOG.error(punto +" Errore in inserimento Ingresso istituto",e);
			throw e;
		}

		finally {
			logout_nothrow(punto, dbc);
		}
		return dbrPrenotazioniIngresso;
	}

	/**
	 * Serve per inserire la prenotazione d'ingresso
	 *
	 * @param dbc
	 * @param h
	 * @param abilitazioneRsa
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 * @throws DBRecordChangedException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ISASRecord inserisciPrenotazioneIngresso(Hashtable h, ISASConnection dbc, boolean abilitazioneRsa)
			throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, Exception, DBRecordChangedException {
		String punto = "inserisciPrenotazioneIngresso ";
		ISASRecord dbrPrenotazioniIngresso = null;


		// The booking is written and re-read before the request update, so the state change sees
		// the new outcome.
		dbrPrenotazioniIngresso = insPrenotazioneIngresso(dbc, h);
		Hashtable datiRichiesta = aggiornaRsaRichiesta(dbc,h, dbrPrenotazioniIngresso);

		if (abilitazioneRsa) {
			LOG.debug(punto + " inserisco il ricovero ");
			inserireRicovero(dbc, dbrPrenotazioniIngresso, h, datiRichiesta, abilitazioneRsa);
		}else{
			LOG.debug(punto + " Non inserisco il ricovero ");
		}
		// Re-reads by key so the caller gets the decoded record, including discharge data when an
		// admission number is present.
		dbrPrenotazioniIngresso = queryKey(dbc, dbrPrenotazioniIngresso.getHashtable());

		return dbrPrenotazioniIngresso;
	}

	/**
	 * Insert del record che rappresenta un oggetto prenotazione d'ingresso
	 *
	 * @param dbc
	 * @param h
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ISASRecord insPrenotazioneIngresso(ISASConnection dbc, Hashtable h) throws Exception {

		String punto =   ver + "insPrenotazioneIngresso ";
		ISASRecord dbrPrenotazioniIngresso = dbc.newRecord("zk_rsa_prenotazione_ingresso");

		// Every key in the table is copied into the new record, so the table must contain only
		// column names of zk_rsa_prenotazione_ingresso.
		Enumeration n = h.keys();
		while(n.hasMoreElements()) {
			String e = n.nextElement().toString();

			dbrPrenotazioniIngresso.put(e, h.get(e));
		}
		LOG.trace(punto + " - DBR CHE SCRIVO == "+ dbrPrenotazioniIngresso.getHashtable().toString());

		dbc.writeRecord(dbrPrenotazioniIngresso);
		// Re-reading relies on n_cartella, id_domanda, id_richiesta, cod_istituto and cod_org
		// being present in the table; a missing cod_org throws during the trim.
		dbrPrenotazioniIngresso = queryKey(dbc, dbrPrenotazioniIngresso.getHashtable());

		return dbrPrenotazioniIngresso;
	}

	/**
	 * Aggiorna la richiesta RSA, a partire dall'id della richiesta passata.
	 * Se l'esito del contatto e' accettato lo stato passa a 4; se e' rifiutato e non ci sono altri esiti accettati passa a 5.
	 *
	 * @param dbc
	 * @param h
	 * @param dbrRsaRichiesta
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBRecordChangedException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 */
	@SuppressWarnings("rawtypes")
	private Hashtable aggiornaRsaRichiesta(ISASConnection dbc, Hashtable h, ISASRecord dbrRsaRichiesta)
			throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException, DBRecordChangedException {
		String punto =   ver + "aggiornaRsaRichiesta ";

		String esitoContatto = ISASUtil.getValoreStringa(dbrRsaRichiesta,"esito_contatto");
		LOG.debug(punto + " esitoContatto>>" + esitoContatto+"<");

		Hashtable datiRichiesta = new Hashtable();

		// Without a contact outcome the request is left alone and an empty table is returned, so
		// the admission gets a null type.
		if(ISASUtil.valida(esitoContatto)){
			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella" );
			String idRichiesta = ISASUtil.getValoreStringa(h, "id_richiesta");
			String idDomanda = ISASUtil.getValoreStringa(h, "id_domanda");

			RsaPreferenzeEJB rsaPreferenzeEjb = new RsaPreferenzeEJB();

			// Accepting moves the request to state 4 immediately; the returned table carries the
			// request data later used for the admission type.
			if(esitoContatto.equals(CTS_ESITO_CONTATTO_ACCETTA))
				datiRichiesta  = rsaPreferenzeEjb.aggiornaStato(dbc, nCartella, idDomanda, idRichiesta, 4) ;
			else if(esitoContatto.equals(CTS_ESITO_CONTATTO_RIFIUTO)){
				// Empty institute and module select the unfiltered count, so any accepted booking,
				// including one just written, blocks the move to state 5.
				int numeroAccettati = getNumeroEsitiAccettati(dbc, nCartella, idDomanda, idRichiesta, "", "");
				if(numeroAccettati >0){
					LOG.debug(punto + " ci sono degli esiti accettati, non modifico lo stato ");
				}else{
					LOG.debug(punto + "MODIFICO LO STATO ");
					// State 5 is set only when a refusal leaves no accepted booking at all for the
					// request.
					datiRichiesta  = rsaPreferenzeEjb.aggiornaStato(dbc, nCartella, idDomanda, idRichiesta, 5) ;
				}
			}
		}else{
			LOG.debug(punto + " Non aggiorno l''esito del contatto ");
		}
		return datiRichiesta;
	}

	/**
	 * return il numero di accettati che esistono per la prenotazione d'ingresso
	 *
	 * @param dbc connessione
	 * @param nCartella number
	 * @param codOrg codice organizzazione
	 * @param codIstituto codice dell'istituto
	 * @param idDomanda number
	 * @param idRichiesta number
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 * @throws DBSQLException
	 */
	public int getNumeroEsitiAccettati(ISASConnection dbc, String nCartella,  String idDomanda, String idRichiesta, String codIstituto, String codOrg) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException{
		String punto =   ver + "getNumeroEsitiAccettati ";
		String query = "";
		if(ISASUtil.valida(codIstituto)){
			// With an institute given, the first branch of the UNION counts accepted bookings in
			// other institutes; with a module also given, the second counts those in the same
			// institute but another module. UNION removes duplicate rows.
			query = " SELECT COUNT (*) AS numero FROM (SELECT * FROM zk_rsa_prenotazione_ingresso"
				   + " pi  WHERE pi.n_cartella = "+valoreSql(nCartella)+" AND pi.id_domanda = "+valoreSql(idDomanda)+
				   " AND pi.id_richiesta = "+valoreSql(idRichiesta)+" AND pi.esito_contatto"
			       + " = '" + CTS_ESITO_CONTATTO_ACCETTA+ "' AND pi.cod_istituto <> " + valoreSql(codIstituto)
			       + " UNION SELECT * FROM zk_rsa_prenotazione_ingresso pi WHERE pi.n_cartella = "+valoreSql(nCartella)+" AND pi.id_domanda = "+valoreSql(idDomanda)+
				   " AND pi.id_richiesta = "+valoreSql(idRichiesta)+" AND pi.esito_contatto"
			       + " = '" + CTS_ESITO_CONTATTO_ACCETTA+ "' AND pi.cod_istituto" + (ISASUtil.valida(codOrg) ? " = " : " <> ") + valoreSql(codIstituto)+" ";

			// When codOrg is set, the second branch counts rows in the same institute with another
			// module; the first branch still counts any module.
			if(ISASUtil.valida(codOrg))
				query = query + " AND pi.cod_org <> " + valoreSql(codOrg) +" ";

			query = query + " ) ";
		}else{
			// With no institute the count covers every accepted booking for the folder,
			// application and request, including the current one.
			query =  "SELECT  COUNT (*) AS numero FROM zk_rsa_prenotazione_ingresso"
				+ " pi  WHERE pi.n_cartella = "+valoreSql(nCartella)+" AND pi.id_domanda = "+valoreSql(idDomanda)+
				" AND pi.id_richiesta =  "+valoreSql(idRichiesta)+" AND pi.esito_contatto = '" + CTS_ESITO_CONTATTO_ACCETTA + "'";
		}

		LOG.trace(punto + " query > "+query);
		ISASRecord dbrZkRsaPrenotazioniIngresso = dbc.readRecord(query);

		int numero = ISASUtil.getValoreIntero(dbrZkRsaPrenotazioniIngresso, "numero");
		LOG.debug(punto + " numero>"+numero);

		return numero;

	}


	/**
	 * cancella tutte le prenotazioni per la cartella, la domanda e la richiesta passate nella hashtable
	 *
	 * @param dbc connessione
	 * @param h hashtable
	 *
	 *
	 * @throws Exception
	 */
	public void deleteAll(ISASConnection dbc, Hashtable h) throws Exception {

		String punto =  ver + " queryPaginate ";
		LOG.info(punto + " inizio con dati" + h);

		ISASCursor dbcur = null ;

		try {
			String query = "";

			String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
			String idDomanda = ISASUtil.getValoreStringa(h, "id_domanda");
			String idRichiesta = ISASUtil.getValoreStringa(h, "id_richiesta");
			// Nothing is deleted unless id_domanda parses to a positive integer, which guards
			// against wiping rows with an empty key.
			int domanda = ISASUtil.getValoreIntero(idDomanda);

			if (domanda > 0) {
				query = queryKey(nCartella, idDomanda, idRichiesta, null, null, false);

				LOG.debug(punto + " query>" + query);

				dbcur = dbc.startCursor(query);
				Vector<ISASRecord> vdbr = dbcur.getAllRecord();

				for (ISASRecord isasRecord : vdbr) {
					if(isasRecord != null){
						// Each row is re-read by its full key before deletion because deleteRecord
						// operates on a record read from the table.
						ISASRecord dbrRemove = queryKey(dbc,isasRecord.getHashtable());
						dbc.deleteRecord(dbrRemove);
					}
				}
			}

		} catch (Exception e) {
			LOG.info(punto + " ERRORE query " + e);
			throw e;
		}
	}


	/**
	 * Query con il join tra istituti, preferenze e prenotazioni d'ingresso
	 *
	 * @param h
	 *
	 * @return
	 *
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Vector<ISASRecord> query(myLogin mylogin, Hashtable h) throws Exception {

		String punto =  ver + " queryPaginate ";
		LOG.info(punto + " inizio con dati" + h);

		ISASConnection dbc = null ;
		ISASCursor dbcur = null ;

		Vector<ISASRecord> vdbr = new Vector<ISASRecord>();
		String query = "";

		String nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(h, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(h, "id_richiesta");

		try {
			dbc = super.logIn(mylogin);
			int domanda = ISASUtil.getValoreIntero(idDomanda);

			// Without a positive application id an empty list is returned and no query is run.
			if (domanda > 0) {

				query = query(nCartella, idDomanda, idRichiesta);

				dbcur = dbc.startCursor(query);
				vdbr = dbcur.getAllRecord();
                for (int i = 0; i < vdbr.size(); i++) {
                    ISASRecord dbrRC = vdbr.get(i);
                    decodificaInformazioni(dbc, dbrRC);
                }

            return vdbr;
			}

		} catch (Exception e) {
			LOG.info(punto + " ERRORE query " + e);
			throw e;
		}

		finally { logout_nothrow(punto, dbcur, dbc); }

		return vdbr;
	}


	private String query(String nCartella, String idDomanda, String idRichiesta) {
		String punto =  ver + " query  ";

		StringBuffer query = new StringBuffer();

		if (ISASUtil.getValoreIntero(idDomanda) > 0) {

			// The first branch lists preferences without a booking as state ctsPref, with a fixed
			// admission outcome 'N' and null dates.
			query.append("SELECT  'N' as  esito_ammissione, null as data_ammissione, '"+CTS_PREFERENZE+"' AS stato, i.st_nome, p.n_cartella, p.id_domanda, p.id_richiesta, ");
			query.append(" p.cod_istituto, p.tipo_istituto, p.cod_org, p.priorita AS priorita, NULL AS "+CTS_DATA_INGRESSO+", '' AS esito_contatto, '' AS note, null as  data_esito ");
			query.append(" FROM zk_rsa_preferenze p, istituti i, rsa_tipologia_istituto tip WHERE p.n_cartella = ");
			query.append(valoreSql(nCartella));
			query.append(" AND p.cod_istituto = i.ist_codice AND tip.codice_ist = i.ist_codice AND tip.org_mod = p.cod_org ");
			query.append(" AND p.id_domanda = ");
			query.append(valoreSql(idDomanda));
			query.append(" AND p.id_richiesta = ");
			query.append(valoreSql(idRichiesta));

			// A preference is hidden once a booking exists for the same institute and module, so
			// each pair appears at most once.
			query.append(" AND NOT EXISTS ( SELECT 1 FROM zk_rsa_prenotazione_ingresso"
				+ " x WHERE x.n_cartella = p.n_cartella  AND x.cod_istituto = p.cod_istituto AND x.id_domanda = p.id_domanda AND x.id_richiesta = p.id_richiesta ");

			// The second branch lists every existing booking as state ctsParEspr, carrying its
			// real outcome and dates.
			query.append(" and x.cod_org = p.cod_org) UNION SELECT esito_ammissione, data_ammissione,'"+CTS_PARERE_ESPRESSI+"' AS stato, i.st_nome, pi.n_cartella, pi.id_domanda, " +
				" pi.id_richiesta, pi.cod_istituto, pi.tipo_istituto, pi.cod_org, '' AS priorita,  data_ingresso, esito_contatto, note, data_esito ");

			query.append(" FROM zk_rsa_prenotazione_ingresso pi, istituti i  WHERE pi.n_cartella = ");
			query.append(valoreSql(nCartella));
			query.append(" AND pi.cod_istituto = i.ist_codice AND pi.id_domanda = ");
			query.append(valoreSql(idDomanda));
			query.append(" AND pi.id_richiesta = ");
			query.append(valoreSql(idRichiesta));
			// Sorting by stato puts ctsParEspr rows before ctsPref rows; within each, rows sort by
			// priority and outcome, and the latest outcome date comes first.
			query.append(" ORDER BY stato asc, priorita, esito_contatto asc, data_esito desc ");
		}

		LOG.debug(punto + " query>>" + query);
		return query.toString();
	}

	/**
	 * Serve per recuperare il dbr con delle informazioni sulla richiesta da usare nella pagina di prenotazione.
	 *
	 * @param myLogin dati per collegarsi al db
	 * @param dati informazioni generiche di un'hashtable
	 *
	 * @return
	 *
	 */
	public ISASRecord recuperaDatiPrenotazione(myLogin myLogin,  Hashtable dati) {
		String punto =   ver + "recuperaDatiPrenotazione ";
		LOG.debug(punto + " Inizio con dati>>" + dati);

		ISASConnection dbc = null;
		ISASRecord dbrRc = null;

		try {
			dbc = super.logIn(myLogin);
			dbrRc = recuperaDatiPrenotazioneAccettate(dati, dbc);
		} catch (Exception e) {
			LOG.info(punto + " ERRORE query " + e);
			return dbrRc;
		}

		finally { logout_nothrow(punto, dbc); }

		return dbrRc;
	}

	/**
	 * Serve per recuperare la prenotazione d'ingresso accettata
	 *
	 * @param dati hashtable con informazioni di un record
	 * @param dbc connessione
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 */
	private ISASRecord recuperaDatiPrenotazioneAccettate(Hashtable dati, ISASConnection dbc) throws ISASMisuseException, ISASPermissionDeniedException, DBMisuseException, DBSQLException {
		String punto =   ver + "recuperaDatiPrenotazioneAccettate ";

		LOG.debug(punto + "inizio con dati>"+dati);

		String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(dati, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(dati, "id_richiesta");
		String codOrg = ISASUtil.getValoreStringa(dati, "cod_org");
		String codIstituto = ISASUtil.getValoreStringa(dati, "cod_istituto");

		StringBuffer query = new StringBuffer("select * from zk_rsa_prenotazione_ingresso p where " +
											  " p.n_cartella = ");
		query.append(valoreSql(nCartella));
		query.append(" and p.id_domanda = ");
		query.append(valoreSql(idDomanda));
		query.append(" and p.id_richiesta = ");
		query.append(valoreSql(idRichiesta));
		query.append(" and p.esito_contatto = '");
		query.append(CTS_ESITO_CONTATTO_ACCETTA);
		// codOrg is trimmed, so a missing cod_org throws, and recuperaDatiPrenotazione then
		// returns null.
		query.append("' and cod_org = ");
		query.append(valoreSql(codOrg.trim())+" ");

		if (ISASUtil.valida(codIstituto)) {
			query.append(" and cod_istituto = ");
			query.append(valoreSql(codIstituto)+" ");
		}
		// The subquery matches rows by the same key, so it only requires a non-null entry date;
		// with several accepted rows readRecord returns a single one.
		query.append(" and " + CTS_DATA_INGRESSO + " in ( select x."+CTS_DATA_INGRESSO+" from zk_rsa_prenotazione_ingresso x where p." +
					 "n_cartella = x.n_cartella  and p.id_domanda"
				     + " = x.id_domanda and p.id_richiesta = x.id_richiesta"
				     + " and p.esito_contatto = x.esito_contatto and p.cod_org = x.cod_org"
				     + " and p.cod_istituto = x.cod_istituto ) ");
		LOG.debug(punto + " query>" + query);

		ISASRecord dbrRsaPrenotazione = dbc.readRecord(query.toString());

		LOG.trace(punto +" ho recuperato>"+(dbrRsaPrenotazione != null ? dbrRsaPrenotazione.getHashtable() : " no dati "));

		return dbrRsaPrenotazione;
	}

	/**
	 * Verifico la presenza di prenotazioni accettate con lo stesso n_cartella e id ma con istituto o organizzazione diversi
	 *
	 * @param myLogin dati utente
	 * @param dati dati che rappresentano una linea
	 *
	 * @return
	 *
	 */
	public ISASRecord verificaPresenzaRichiesteAccettate(myLogin myLogin,  Hashtable dati) {
		String punto =   ver + "verificaPresenzaRichiesteAccettate ";
		LOG.debug(punto + " Inizio con dati>>" + dati);

		ISASConnection dbc = null;
		ISASRecord dbrRc = null;

		try {
			dbc = super.logIn(myLogin);
			dbrRc = verificaPresenzaRecordAccettati(dati, dbc);
		} catch (Exception e) {
			LOG.info(punto + " ERRORE query " + e);
			return dbrRc;
		}

		finally { logout_nothrow(punto, dbc); }

		return dbrRc;
	}

    /**
     * Serve per recuperare il numero di prenotazioni d'ingresso accettate
     *
     * @param myLogin dati dell'utente che  loggato al sistema
     * @param dati che contiene gli attributi di un record
     *
     * @return
     *
     */
    public int numeroPrenotazioniIngressoAccettate(myLogin myLogin,  Hashtable<String, String> dati) {
        String punto =   ver + "verificaPresenzaRichiesteAccettate ";
        LOG.debug(punto + " Inizio con dati>>" + dati);

        ISASConnection dbc = null;
        int numeroAccettate = -1;
        String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
        String idDomanda = ISASUtil.getValoreStringa(dati, "id_domanda");
        String idRichiesta = ISASUtil.getValoreStringa(dati, "id_richiesta");
        // trim() throws if cod_istituto or cod_org is absent; the logIn call is not yet reached,
        // so the exception escapes the method rather than returning -1.
        String codIstituto = ISASUtil.getValoreStringa(dati, "cod_istituto").trim();
        String codOrg = ISASUtil.getValoreStringa(dati, "cod_org").trim();

        try {
            dbc = super.logIn(myLogin);
            numeroAccettate = getNumeroEsitiAccettati(dbc, nCartella, idDomanda,idRichiesta, codIstituto, codOrg );
        } catch (Exception e) {
            LOG.info(punto + " ERRORE query " + e);
            return numeroAccettate;
        }

        finally { logout_nothrow(punto, dbc); }

        return numeroAccettate;
    }

	/**
	 * Serve per verificare se esistono prenotazioni accettate in un altro istituto o modulo.
	 *
	 * @param dati hashtable con informazioni di un record
	 * @param dbc connessione
	 *
	 * @throws ISASPermissionDeniedException
	 *
	 * @return
	 *
	 * @throws DBSQLException
	 * @throws DBMisuseException
	 * @throws ISASMisuseException
	 * @throws Exception
	 */
	private ISASRecord verificaPresenzaRecordAccettati(Hashtable dati, ISASConnection dbc) throws ISASMisuseException, ISASPermissionDeniedException,
			DBMisuseException, DBSQLException, Exception {
		String punto =   ver + "verificaPresenzaRecordAccettati ";

		String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
		String idDomanda = ISASUtil.getValoreStringa(dati, "id_domanda");
		String idRichiesta = ISASUtil.getValoreStringa(dati, "id_richiesta");
		String codIstituto = ISASUtil.getValoreStringa(dati, "cod_istituto").trim();
		String codOrg = ISASUtil.getValoreStringa(dati, "cod_org").trim();

		StringBuffer query = new StringBuffer();

		query.append("SELECT i.st_nome, pi.n_cartella, pi.id_domanda, pi.id_richiesta, pi.cod_istituto, pi.tipo_istituto, pi.cod_org, ");
		query.append(" '' AS priorita, data_ingresso, esito_contatto, note, data_esito FROM zk_rsa_prenotazione_ingresso pi, istituti i ");
		query.append(" WHERE pi.n_cartella = ");
		query.append(valoreSql(nCartella));
		query.append(" AND pi.cod_istituto = i.ist_codice AND pi.id_domanda = ");
		query.append(valoreSql(idDomanda));
		query.append(" AND pi.id_richiesta = ");
		query.append(valoreSql(idRichiesta));
		query.append(" AND pi.esito_contatto = '");
		query.append(CTS_ESITO_CONTATTO_ACCETTA);
		query.append("' ");

		// The three alternatives together match any accepted booking whose institute or module
		// differs from the given pair; only the institute is trimmed on the column side.
		query.append(" AND ( (TRIM(COD_ISTITUTO) = ");
		query.append(valoreSql(codIstituto));
		query.append("  and COD_ORG <> ");
		query.append(valoreSql(codOrg));
		query.append(") or (TRIM(COD_ISTITUTO) <> ");
		query.append(valoreSql(codIstituto));
		query.append("  and COD_ORG = ");
		query.append(valoreSql(codOrg));
		query.append(") or (TRIM(COD_ISTITUTO) <> ");
		query.append(valoreSql(codIstituto));
		query.append("  and COD_ORG <> ");
		query.append(valoreSql(codOrg));
		query.append(") ) ");

		LOG.debug(punto + " query>>" + query);

		ISASRecord dbrRc  = dbc.readRecord(query.toString());
			      // decodificaInformazioni accepts null, so a missing match returns null without
			      // error.
			      decodificaInformazioni(dbc, dbrRc);

		return dbrRc;

	}

	/**
	 * Serve per verificare se l'utente è presente in un altro ricovero in corso alla data di ammissione.
	 *
	 * Ritorna un messaggio con le informazioni dell'istituto, data ricovero e data dimissione
	 *
	 * @param myLogin
	 * @param dati oggetto con alcune informazioni sul paziente e con la data di ingresso
	 *
	 * @return
	 *
	 */
    public String presenzaRicoveriInCorso(myLogin myLogin, Hashtable<String,String> dati) {
        String punto =   ver + "presenzaRicoveriInCorso ";
        LOG.debug(punto + " Inizio con dati>>" + dati);

        String ricoveriAttivi ="";

        ISASConnection dbc = null;

        String query ="";
        String nCartella = ISASUtil.getValoreStringa(dati, "n_cartella");
        String dataAmmissione = ISASUtil.getValoreStringa(dati, "data_ammissione");

        ISASCursor dbrC = null;

        String msgRiga = "";
        try {
            dbc = super.logIn(myLogin);

            // A stay overlaps the admission date when it started on or before that date and ends
            // on or after it; a null start or end counts as open.
            query = " select  i.st_nome, r.* from zk_rsa_ricoveri r, istituti i where  "
            + "n_cartella = "+ valoreSql(nCartella) +" and ric_codist = i.ist_codice"+
            " and ( ric_datric is null or ric_datric <= "+dbc.formatDbDate(dataAmmissione)+
            ") and (ric_datdim is null or ric_datdim >= "+
            dbc.formatDbDate(dataAmmissione)+" ) ";

            dbrC = dbc.startCursor(query);
            while(dbrC.next()){
            	ISASRecord dbrRicoveri = dbrC.getRecord();
	            String nome = ISASUtil.getValoreStringa(dbrRicoveri, "st_nome");
	            String dataRic = ISASUtil.getValoreStringa(dbrRicoveri, "ric_datric");
	            dataRic = ManagerDate.formattaDataIta(dataRic);
	            String dataDim = ISASUtil.getValoreStringa(dbrRicoveri, "ric_datdim");
	            dataDim = ManagerDate.formattaDataIta(dataDim);
	            // Each overlapping stay adds one formatted detail line to the message with
	            // institute name, admission date and discharge date.
	            msgRiga =  msgRiga + Labels.getLabel("ingresso.istituto.msg.ricoveri.dettaglio", new String[]{nome, dataRic,dataDim});

            	LOG.trace(punto + " non è possibile inserire messaggio>" +msgRiga);
            }

            // Returns an empty string when there are no overlapping stays or when the query fails.
            if(ISASUtil.valida(msgRiga)){
            	ricoveriAttivi = Labels.getLabel("ingresso.istituto.msg.ricoveri.presenti", new String[]{msgRiga});

            	LOG.trace(punto + " non è possibile inserire messaggio>" +ricoveriAttivi);
            }

          } catch (Exception e) {
            LOG.info(punto + " ERRORE query " + e);
            // On error the empty message is returned, so callers cannot tell a failure from having
            // no active stays.
            return ricoveriAttivi;
        }

        finally { logout_nothrow(punto, dbc); }

        return ricoveriAttivi;
    }
}
