/*
 * Builds spreadsheet-style prints of the RSA lists. Each public method logs in with the given user
 * and password and runs a list EJB's query with the screen's filters in par. It then hands the
 * rows and a field-name array to stampaLista, which writes an "inizio" section, one "riga" section
 * per record and a "fine" section, and returns the document's bytes. query_piano and query_terapia
 * share RsaTerapiaEJB and differ only in the prescription type they put into par.
 */
package it.seldelor.app.rsa.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.app.common.ejb.GestListaRsaEJB;
import it.seldelor.app.rsa.util.CostantiRsaBase;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Stampe in foglio di calcolo (modelli .html) delle liste RSA: graduatoria (SINS_FOLISTAGRADUAT),
 * piano degli interventi e terapie del ricovero (SINS_FOPIANOINTERV, SINS_FOTERAPIE), somministrazioni
 * ed erogazioni (SINS_FOLISTASOMMISTRA, SINS_FOLISTAEROGA). Ogni metodo legge la lista con l'EJB
 * della schermata e i suoi filtri, e ne scrive un record per riga (sezioni inizio, riga, fine).
 */
public class FoListeRsaEJB extends GenericConnectionEJB {

	/**
	 * Fields printed in each row of the ranking list; each name is read from the record and
	 * written as the placeholder #name#.
	 */
	private static final String[] GRADUATORIA = { "posizione", "n_cartella", "cognome", "nome", "data_nasc", "sesso_desc",
			"punteggio_sociale", "data_richiesta", "cod_org_desc", "tipo_ricovero_desc", "livello_urgenza_desc",
			"flag_stato_desc", "cod_istituto_desc" };
	private static final String[] TERAPIE = { "sf_codice_desc", "prest_cod_desc", "prest_tipo_desc", "data_inizio", "data_fine",
			"frequenza_gg", "orari", "somministrazione", "mecodi_desc", "cod_operatore_desc", "note" };
	private static final String[] SOMMINISTRAZIONI = { "assistito", "sf_codice_desc", "prest_cod_desc", "data_programmata",
			"ora_programmata", "data_somministrazione", "ora_somministrazione", "stato_operazione_descr", "cod_operatore_desc", "note" };

	public byte[] query_graduatoria(String utente, String passwd, Hashtable par, mergeDocument doc) throws Exception {
		return stampaLista(new GestListaRsaEJB().query(login(utente, passwd), par), GRADUATORIA, doc);
	}

	public byte[] query_piano(String utente, String passwd, Hashtable par, mergeDocument doc) throws Exception {
		// Writes the type into the caller's own par table, so the caller's Hashtable still holds
		// it after the call.
		par.put(CostantiRsaBase.TIPO_PRESCRIZIONE_LOAD, CostantiRsaBase.TIPO_INTERVENTO_PRESTAZIONE);
		return stampaLista(new RsaTerapiaEJB().query(login(utente, passwd), par), TERAPIE, doc);
	}

	public byte[] query_terapia(String utente, String passwd, Hashtable par, mergeDocument doc) throws Exception {
		par.put(CostantiRsaBase.TIPO_PRESCRIZIONE_LOAD, CostantiRsaBase.TIPO_INTERVENTO_FARMACO);
		return stampaLista(new RsaTerapiaEJB().query(login(utente, passwd), par), TERAPIE, doc);
	}

	/**
	 * query_eroga is identical to this method, so the two prints differ only through par and the
	 * template in doc.
	 */
	public byte[] query_somministra(String utente, String passwd, Hashtable par, mergeDocument doc) throws Exception {
		return stampaLista(new RsaSomministrazioneEJB().query(login(utente, passwd), par), SOMMINISTRAZIONI, doc);
	}

	public byte[] query_eroga(String utente, String passwd, Hashtable par, mergeDocument doc) throws Exception {
		return stampaLista(new RsaSomministrazioneEJB().query(login(utente, passwd), par), SOMMINISTRAZIONI, doc);
	}

	/**
	 * Builds the login object passed to the list EJB's query; this class opens no connection
	 * itself.
	 */
	private static myLogin login(String utente, String passwd) {
		myLogin lg = new myLogin();
		lg.put(utente, passwd);
		return lg;
	}

	private byte[] stampaLista(Vector<ISASRecord> righe, String[] campi, mergeDocument doc) throws Exception {
		// One table serves every section. Each row overwrites the previous row's values, because
		// campi is the same for every record, and the last row's values are still present when
		// "fine" is written.
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
		// The row count, e.g. 12 records give "12". Since h is never cleared, the value also
		// reaches every "riga" section and "fine".
		h.put("#totale#", righe.size() + "");
		doc.writeSostituisci("inizio", h);
		for (ISASRecord dbr : righe) {
			// Values that are java.util.Date are read with type 'T' and all others with 'S';
			// appending "" turns the result into a String for the table.
			for (String campo : campi)
				h.put("#" + campo + "#", (dbr.get(campo) instanceof java.util.Date ? ISASUtil.getObjectField(dbr, campo, 'T') : ISASUtil.getObjectField(dbr, campo, 'S')) + "");
			doc.writeSostituisci("riga", h);
		}
		doc.writeSostituisci("fine", h);
		// The document is closed before get, so the returned bytes are read after the last section
		// has been written.
		doc.close();
		return doc.get();
	}
}
