/*
 * Builds a printable document listing a folder's intolerances and allergies. stampa logs in with
 * the caller's credentials. It fills one replacement table from print configuration, folder data,
 * localized labels and today's date, and writes the opening and table-header sections. It then
 * asks getDati for the folder's rows, each given a decoded active-ingredient description, and
 * writes one row section per record before closing the table and the document. getTracciatoDB
 * supplies blank defaults so that every row carries the same placeholders.
 */
package it.seldelor.app.common.ejb;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.seldelor.util.stampe.ManagerStampa;
import it.seldelor.util.stampe.ManagerStampaCartella;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import org.zkoss.util.resource.Labels;

public class FoIntolleranzeAllergieEJB extends GenericConnectionEJB {

ServerUtility su = new ServerUtility();

	/**
	 * Stampa delle intolleranze e allergie dell'assistito n_cartella (modello con le sezioni inizio,
	 * header_tabella, riga_tabella, fine_tabella, fine).
	 */
	public byte[] stampa(
		String utente, String passwd, Hashtable h,
		mergeDocument doc
	) throws SQLException {

		String nomeMetodo =
			this.getClass().getName()+
			".stampa";
		ISASConnection dbc = null;

		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd, (String) h.get("LANG"));
			dbc = super.logIn(lg);
			// intestazione con la configurazione e l'assistito, poi una riga per intolleranza o allergia
			ManagerStampa ms = new ManagerStampa();
			// Holds the placeholder replacements for the section being written; it is reused for
			// every section and cleared before each row.
			Hashtable hCorr = new Hashtable();
			ms.putAll(ms.getDatiConf(dbc, doc, "SINS"), hCorr, null, "");
			ms.putAll(new ManagerStampaCartella().getDatiCartella(dbc, (String) h.get("n_cartella"), null, false), hCorr, null, "");
			ms.putAll(getLabels(), hCorr, null, "");
			// Today's date in day/month/year form, e.g. 05/03/2020.
			ms.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"), hCorr);
			doc.writeSostituisci("inizio", hCorr);
			doc.writeSostituisci("header_tabella", hCorr);
			Vector listaDbr = getDati(dbc, h);
			for (int i = 0; i < listaDbr.size(); i++) {
				// Starts from blank values for each expected column and overlays the record, so a
				// column absent from the record still replaces its placeholder with an empty
				// string.
				Hashtable hDati = getTracciatoDB();
				hDati.putAll(((ISASRecord) listaDbr.get(i)).getHashtable());
				// Clearing drops the header data, so a row shows only its own values; here
				// p_attivo_descr holds the decoded description instead of the column label set by
				// getLabels.
				hCorr.clear();
				ms.putAll(hDati, hCorr, null, "");
				doc.writeSostituisci("riga_tabella", hCorr);
			}
			doc.write("fine_tabella");
			doc.write("fine");
			// The document is closed before its bytes are read back.
			doc.close();

			// stampa effettivamente il documento
			return doc.get();

		} catch(Exception e) {
			// Any failure, including login or query errors, is wrapped with the method name, and
			// the connection is still released in finally.
			throw(this.newEjbException(
				"Errore in "+nomeMetodo+": "+e.getMessage(), e
			));

		} finally {
			logout_nothrow(
				nomeMetodo,
				dbc
			);
		}

	}


	// ##########################################################################
	public Vector getDati(
		ISASConnection dbc,
		Hashtable h) throws Exception
		{
		String nomeMetodo = "getDati";
		ISASCursor dbcur = null;
		try{
			// n_cartella is required: it is trimmed and parsed as a long, so a non-numeric value
			// fails before any query runs and only a number reaches the SQL. Rows come newest
			// first, with ties ordered by allergie.
			String myselect=
				" select * "+
				" from rm_intolleranze_allergie "+
				" where n_cartella="+Long.parseLong(((String)h.get("n_cartella")).trim())+
				" order by data_rilevazione desc, allergie ";
			LOG.trace(nomeMetodo+" - myselect: "+myselect);
			dbcur = dbc.startCursor(myselect);
			Vector vdbr = (Vector) dbcur.getAllRecord();
			// decodifica vettore
			vdbr = decodificaVectorISASRecord(dbc, vdbr);
			LOG.info(nomeMetodo +" -  Metodo eseguito "); 
			return vdbr;
		} catch(Exception e) {
			LOG.error(nomeMetodo +" -  Exception: "+e); 
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e);
		} finally {
			close_dbcur_nothrow(nomeMetodo,dbcur);
		}
	}

	/**
	 * Adds p_attivo_descr to every ISASRecord in the vector and leaves other elements alone; the
	 * same vector is returned because the records are changed in place.
	 */
	private Vector decodificaVectorISASRecord(ISASConnection dbc, Vector vdbr) throws Exception {
		String nomeMetodo = "decodificaVectorISASRecord";
		try{
			for(int i=0;i<vdbr.size();i++){
				Object obj = (Object) vdbr.get(i);
				if(obj instanceof ISASRecord){
					ISASRecord dbr = (ISASRecord) vdbr.get(i);
					dbr = (ISASRecord) vdbr.elementAt(i);
					dbr = decodificaISASRecord(dbc,dbr,false);
				}
			}
			LOG.info(nomeMetodo +" -  Metodo eseguito INPUT["+
						vdbr.size()+
						"] OUTPUT["+
						vdbr.size()+
						"]"); 
			return vdbr;
		} catch(Exception e) {
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e);
		}
	}

	private ISASRecord decodificaISASRecord(ISASConnection dbc, ISASRecord dbr,boolean aggiungiDettagliScheda) throws Exception {
		String nomeMetodo = "decodificaISASRecord";
		try{
			// A null record is returned as is; otherwise the p_attivo code is looked up in
			// principi_attivi and its description is stored under p_attivo_descr, while
			// aggiungiDettagliScheda is only logged.
			if(dbr != null){
				String p_attivo = ISASUtil.getValoreStringa(dbr,"p_attivo");
				String p_attivo_descr = ISASUtil.getDecode(dbc,"principi_attivi","codice",p_attivo,"descrizione","descrizione");
				dbr.put("p_attivo_descr",p_attivo_descr);
			}
			LOG.info(nomeMetodo +" -  Metodo eseguito INPUT[dbr,"+aggiungiDettagliScheda+"]"); 
			return dbr;
		} catch(Exception e) {
			throw newEjbException("Errore in "+nomeMetodo+": "+e.getMessage(), e);
		}
	}
	
	// ##########################################################################
	public Hashtable<String,String> getLabels() {
		Hashtable<String,String> h = new Hashtable<String,String>();
		h.put("lbl_titolo",Labels.getLabel("intolleranze.allergie.formTitle"));
		h.put("lbl_data_rilevazione",Labels.getLabel("intolleranze.allergie.tb.data_rilevazione"));
		h.put("lbl_allergie",Labels.getLabel("intolleranze.allergie.tb.note.allergie"));
		h.put("p_attivo_descr",Labels.getLabel("intolleranze.allergie.tb.codice.principio.attivo.descr"));
		return h;
	}

	public Hashtable<String,String> getTracciatoDB() {
		Hashtable<String,String> h = new Hashtable<String,String>();
		h.put("n_cartella","");
		h.put("progressivo","");
		h.put("data_rilevazione","");
		h.put("allergie","");
		h.put("p_attivo","");
		return h;
	}
	
}
