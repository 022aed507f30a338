/*
 * Resolves codes to readable descriptions for the UI. Some methods call an entity EJB's queryKey
 * with the session login and a key Hashtable. Others run SQL on a caller's ISASConnection, passing
 * every string through escapeSql before it is quoted. The tab_voci methods return one description,
 * write it back into a record, or load a whole code table as a map. The other helpers build names
 * from the session profile, strip colons from ZK labels and fetch i18n labels, returning an empty
 * string when there is no text.
 */
package it.seldelor.app.sinssnt.util;

import it.seldelor.app.common.ejb.AreaDisEJB;
import it.seldelor.app.common.ejb.CartellaBaseEJB;
import it.seldelor.app.common.ejb.DistrettiEJB;
import it.seldelor.app.common.ejb.PresidiEJB;
import it.seldelor.util.SeldelorSessionManager;
import it.pisa.seldelor.dbinterf2.DBMisuseException;
import it.pisa.seldelor.dbinterf2.DBSQLException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASMisuseException;
import it.pisa.seldelor.isas2.ISASPermissionDeniedException;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.sql.SQLException;
import java.util.Hashtable;

import org.zkoss.util.resource.Labels;
import org.zkoss.zk.ui.Component;
import org.zkoss.zul.Label;

public class ManagerDecod {

	public static String decodPresidi(SeldelorSessionManager seldelorSessionManager, String codicePresidio) throws Exception{

		String descrizione = "";
		PresidiEJB myEjb = new PresidiEJB();
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("codreg", seldelorSessionManager.getStringFromProfile("codice_regione"));
		dati.put("codazsan", seldelorSessionManager.getStringFromProfile("codice_usl"));
		dati.put("codpres", codicePresidio);
		// Region and health-unit codes come from the passed profile, but the login for queryKey
		// comes from the session singleton; the three entries together form the presidi key.
		ISASRecord dbr = myEjb.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), dati);

		descrizione = ISASUtil.getValoreStringa(dbr, "despres");

		return descrizione;
	}	

	public static String decodDistretti(SeldelorSessionManager seldelorSessionManager, String codDistretto) throws Exception{

		String descrizione = "";
		DistrettiEJB myEjb = new DistrettiEJB();
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("cod_distr", codDistretto);
		
		// The district code alone is the key, without region or health unit.
		ISASRecord dbr = myEjb.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), dati);
		descrizione = ISASUtil.getValoreStringa(dbr, "des_distr");

		return descrizione;
	}	

	public static String getDistrettoFromAreadis(ISASConnection dbc, String areadis) throws ISASMisuseException,ISASPermissionDeniedException,DBMisuseException, DBSQLException {
		// Returns the district code of the matching areadis row, or the string "0" when no row is
		// found.
		String sql = new StringBuilder("select cod_distretto from areadis where codice = '").append(escapeSql(areadis)).append("'").toString();
		ISASRecord dbr = dbc.readRecord(sql);
		if(dbr!=null){
			return dbr.get("cod_distretto").toString();
		}
		else
			return "0";
	}
	/**
	 * restituisce cognome e nome dell'operatore
	 * @param dbc
	 * @param codice_operatore
	 * @return
	 * @throws Exception 
	 */
	public static String decodificaOperatore (ISASConnection dbc, String codice_operatore) throws Exception{
		String nomeMetodo = "decodificaOperatore";
		String ret = "";
		try {
			// A null or blank code skips the query and yields the empty string.
			if ( (codice_operatore != null) && (! codice_operatore.trim().equals(""))){
				// Builds surname, space, name from trimmed columns under the alias desc_op, e.g. "
				// Rossi " and "Mario" give "Rossi Mario".
				ret = ISASUtil.getDecode(dbc,"operatori","codice",codice_operatore,"nvl(trim(cognome),'') ||' '  ||nvl(trim(nome),'')", "desc_op");
			}
		} catch(Exception e){
			new Exception ("Errore in " + nomeMetodo + ": " + e.getMessage());
		}
		return ret;
	}
	public static String getZonaFromDistretto(ISASConnection dbc, String cod_distretto) throws ISASMisuseException,ISASPermissionDeniedException,DBMisuseException, DBSQLException {
		// District code to zone code, with "0" when no distretti row matches.
		String sql = new StringBuilder("select cod_zona from distretti where cod_distr = '").append(escapeSql(cod_distretto)).append("'").toString();
		ISASRecord dbr = dbc.readRecord(sql);
		if(dbr!=null){
			return dbr.get("cod_zona").toString();
		}
		else
			return "0";
	}
	public static String getMedico(ISASConnection dbc, String mecodi) throws ISASMisuseException,ISASPermissionDeniedException,DBMisuseException, DBSQLException {
		String sql = new StringBuilder("select * from medici where mecodi = '").append(escapeSql(mecodi)).append("'").toString();
		ISASRecord dbr = dbc.readRecord(sql);
		if(dbr!=null){
			// Name and surname are joined with one space; an unknown code yields a fixed message
			// rather than an empty string.
			return new StringBuilder(dbr.get("menome").toString()).append(" ").append(dbr.get("mecogn").toString()).toString();
		}
		else
			return "Codice Medico non trovato";
	}
	
	public static String getCognomeNomeOperatore(SeldelorSessionManager profile) {
		
		String descrizione = "";
		
		descrizione = profile.getStringFromProfile("cognome_operatore");
		
		// The space is added only when ISASUtil.valida accepts the surname, so "Rossi" and "Mario"
		// give "Rossi Mario", while an empty surname gives just the name.
		descrizione = descrizione + (ISASUtil.valida(descrizione) ? " " : "") + profile.getStringFromProfile("nome_operatore");
		
		return descrizione;
	}
	
	public static String getCognomeNomeAssistito(Object n_cartella) throws Exception {
		
		String descrizione = "";
		CartellaBaseEJB myEjb = new CartellaBaseEJB();
		Hashtable<String, Object> h = new Hashtable<String, Object>();
		h.put("n_cartella", n_cartella);
		// n_cartella keeps whatever type the caller passes as the key; the result is surname,
		// space, name.
		ISASRecord dbr = myEjb.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), h);
		
		descrizione = ISASUtil.getValoreStringa(dbr, "cognome") + " " + ISASUtil.getValoreStringa(dbr, "nome");
		
		return descrizione;
	}	
	
	public static String decodificaTabVoci(ISASConnection dbc, String codice, String val) throws Exception{
		String descrizione = "";
		// Null or blank values return "" without touching the database.
		if (val == null || val.trim().equals("")) {
			return descrizione;
		}

		String selS = 
						"SELECT tab_descrizione " +
						"FROM tab_voci " +
						"WHERE tab_cod = '" + escapeSql(codice) +"'"+
						" AND tab_val = '" + escapeSql(val) + "'";
					
		ISASRecord rec = dbc.readRecord(selS);

		if(rec != null) {
			descrizione = (String) rec.get("tab_descrizione");
		}
		return descrizione;
	}
	
	public static void decodificaTabVoci(ISASConnection dbc, String codice, ISASRecord dbr, String nomeCampo) {
		String nomeMetodo = "decodificaTabVoci";
		try {
			// The value to decode is read from the record's own field nomeCampo.
			String val = (String) ISASUtil.getObjectField(dbr, nomeCampo, 'S');
			
			String seltab = 
						"SELECT tab_descrizione " +
						" FROM tab_voci " +
						" WHERE tab_cod = '" + escapeSql(codice) + "'" + 
						" AND tab_val = '" + escapeSql(val) + "'";
			
			ISASRecord dbtab = dbc.readRecord(seltab);
			String desc = (String)ISASUtil.getObjectField(dbtab, "tab_descrizione", 'S');	
			// The description is stored next to the field with a "_descr" suffix, e.g. "stato"
			// gains "stato_descr"; on any exception the message is printed and the key is not
			// added.
			dbr.put(nomeCampo+"_descr", desc);
		} catch(Exception e){
			System.out.println ("Errore in " + nomeMetodo + ": " + e.getMessage());
		}
	}
	
	public static Hashtable<String, String> caricaDaTabVoci(ISASConnection dbc, String tabCod) throws ISASMisuseException, DBMisuseException, DBSQLException, ISASPermissionDeniedException {
	
		String query = "select * from tab_voci where tab_cod = '" + escapeSql(tabCod) + "'";
		
		Hashtable<String, String> datiTabVoci = new Hashtable<String, String>();
		
		ISASCursor dbrCursor = null;
		try {
			dbrCursor = dbc.startCursor(query);
			// Each row maps tab_val to tab_descrizione; a repeated tab_val keeps the description
			// of the last row read.
			while(dbrCursor.next()) {
				ISASRecord dbrTabVoci = dbrCursor.getRecord();
				
				String key = ISASUtil.getValoreStringa(dbrTabVoci, "tab_val");
				String value = ISASUtil.getValoreStringa(dbrTabVoci, "tab_descrizione");
				
				datiTabVoci.put(key, value);
			}
		} finally {
			// The cursor is closed even when reading a row throws; the null check covers
			// startCursor itself failing.
			if(dbrCursor != null) {
				dbrCursor.close();
			}
		}
	
		return datiTabVoci;
	}
	
	public static String recuperaDescrizioneLabel(Component self, String keyLabel) {
		
		// getFellowIfAny gives null when self's ID space has no such id, and rimuoviDuePunti turns
		// that into ""; a fellow that is not a Label makes the cast fail.
		Label labelZul = (Label)self.getFellowIfAny(keyLabel);
		String labelDescrizione = rimuoviDuePunti(labelZul);
		
		return labelDescrizione;
	}
	
	public static String rimuoviDuePunti(Label labelZul) {
		
		String labelDescrizione = "";
		
		if(labelZul != null) {
			labelDescrizione = labelZul.getValue();
			// Colons are removed only when the first one is past index 0: "Nome:" becomes "Nome"
			// and "A:b:c" becomes "Abc", but ":Nome" is returned unchanged.
			if (ISASUtil.valida(labelDescrizione) && labelDescrizione.indexOf(":") > 0) {
				labelDescrizione = labelDescrizione.replaceAll(":","");
			}
		}
		
		return labelDescrizione;
	}
	
	public static String decodAreaDistrettuale(SeldelorSessionManager profile, String codAreaDistrettualeOperatore) throws SQLException {
		
		String descrizione = "";
		AreaDisEJB myEjb = new AreaDisEJB();
		Hashtable<String, String> dati = new Hashtable<String, String>();
		dati.put("codice", codAreaDistrettualeOperatore);
		ISASRecord dbr = myEjb.queryKey(SeldelorSessionManager.getInstance().getMyLogin(), dati);

		descrizione = ISASUtil.getValoreStringa(dbr, "descrizione");
		
		return descrizione;
	}
	
	public static String decodDiagnosi(ISASConnection dbc, String cod_diagnosi) throws Exception{

		String descr = "";
		// Returns the diagnosi column of tab_diagnosi for the given code, via ISASUtil.getDecode.
		descr = ISASUtil.getDecode(dbc, "tab_diagnosi", "cod_diagnosi", cod_diagnosi, "diagnosi");
		
		return descr;
	}
	
	public static String recuperaLabels(String labelKey, String[] dati) {
		
		String label = "";
		try {
			// dati fills the label's placeholders; an exception from Labels is caught and ignored,
			// leaving label as "".
			label = Labels.getLabel(labelKey, dati);
			// stringa vuota se la label non e' disponibile
			label = ISASUtil.valida(label) ? label : "";
		} catch (Exception e) {
		} 
		return label;
	}
	
	public static String recuperaLabels(String labelKey) {
		
		String label = "";
		try {
			label = Labels.getLabel(labelKey);
			// stringa vuota se la label non e' disponibile
			label = ISASUtil.valida(label) ? label : "";
		} catch (Exception e) {
		} 
		return label;
	}

	// raddoppia gli apici per l'uso in un letterale SQL
	private static String escapeSql(String valore) {
		// Null is returned as null, which the callers' string building turns into the text null
		// between the quotes; e.g. "l'area" becomes "l''area".
		return valore == null ? null : valore.replace("'", "''");
	}
}
