/*
 * Wraps OperTipoEJB to load operator types and present them as combobox items, code-to-description
 * maps or a text listing, and reads single operators from the operatori table. Each type list is a
 * Vector whose index 0 holds the description array and index 1 the code array, read in parallel by
 * position. Lists come either from the generic query, optionally on a caller's connection, or from
 * a query filtered by key_subset using the session login.
 */
package it.seldelor.app.sinssnt.util;

import it.seldelor.app.common.ejb.MediciEJB;
import it.seldelor.app.common.ejb.OperTipoEJB;
import it.seldelor.app.common.ejb.OperatoriEJB;
import it.seldelor.util.SeldelorComboRepository;
import it.seldelor.util.SeldelorSessionManager;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ManagerOperatore {

	protected final Log LOG = LogFactory.getLog(getClass());
	public final static String keyLabelTipoOperatore = "generic.tipo_operatore.";

	/**
	 * Loads the generic list through the session login; when firstValueBlank is set, an item with
	 * empty code and description is added before the types.
	 */
	public static Vector loadTipiOperatori(SeldelorCombobox cbx, boolean firstValueBlank) throws Exception {
		Vector v = caricaTipoOperatori();

		String codice = "";
		String descrizione = "";
		// The loop reads descriptions up to the length of the code array, so both arrays must be
		// the same length.
		String[] codiceOperatoreTipo = (String[])v.get(1);
		String[] descrizioneOperatoreTipo = (String[])v.get(0);

		if(firstValueBlank) {
			SeldelorComboRepository.addComboItem(cbx, "", "");
		}

		for (int i=0; i<codiceOperatoreTipo.length; i++) {
			codice = codiceOperatoreTipo[i];
			descrizione = descrizioneOperatoreTipo[i];
			SeldelorComboRepository.addComboItem(cbx, codice, descrizione);
		}
		return v;
	}

	public static Vector caricaTipoOperatori() throws Exception {
		return caricaTipoOperatori(null);
	}

	public static Vector caricaTipoOperatori(ISASConnection dbc) throws Exception {
		OperTipoEJB myEJB = new OperTipoEJB();

		Hashtable h = new Hashtable();
		
		Vector v;
		// With a connection the EJB reads on the caller's connection; otherwise it uses the
		// session login and the empty map h.
		if(dbc != null) {
			v = myEJB.caricaTipiOperatoreGeneric(dbc);
		} else {
			v = myEJB.caricaTipiOperatoreGeneric(SeldelorSessionManager.getInstance().getMyLogin(), h);
		}

		return v;
	}

	public static Hashtable<String, String> loadTipiOperatori() throws Exception {
		return loadTipiOperatori(null);
	}
	public static Hashtable<String, String> loadTipiOperatori(ISASConnection dbc) throws Exception {

		Hashtable<String, String> tipoDescrizioneFigura = new Hashtable<String, String>();

		String codice = "";
		String descrizione = "";

		Vector v;
		// A null and a non-null connection reach the same two branches of caricaTipoOperatori; a
		// duplicate code keeps its last description.
		if(dbc != null) {
			v = caricaTipoOperatori(dbc);
		} else {
			v = caricaTipoOperatori();
		}

		String[] codiceOperatoreTipo = (String[])v.get(1);
		String[] descrizioneOperatoreTipo = (String[])v.get(0);
		for (int i=0; i<codiceOperatoreTipo.length; i++) {
			codice = codiceOperatoreTipo[i];
			descrizione = descrizioneOperatoreTipo[i];
			tipoDescrizioneFigura.put(codice, descrizione);
		}
		return tipoDescrizioneFigura;
	}

	/**
	 * Unlike the overloads above, these fill the combobox from the list filtered by tabVociTabVal
	 * as key_subset.
	 */
	public static String loadTipiOperatori(SeldelorCombobox cbx, String tabVociTabVal) throws Exception {
		return loadOperatori(cbx, tabVociTabVal, false);
	}

	public static String loadTipiOperatori(SeldelorCombobox cbx, String tabVociTabVal, boolean conValoreVuoto) throws Exception {
		return loadOperatori(cbx, tabVociTabVal, conValoreVuoto);
	}

	private static String loadOperatori(SeldelorCombobox cbx, String tabVociTabVal, boolean conValoreVuoto) throws Exception {
		Vector v = caricaTipiOperatori(tabVociTabVal);

		String codice = "";
		String descrizione = "";

		String[] codiceOperatoreTipo = (String[])v.get(1);
		String[] descrizioneOperatoreTipo = (String[])v.get(0);

		if(conValoreVuoto) {
			// codice and descrizione are still empty here, so this adds the blank item.
			SeldelorComboRepository.addComboItem(cbx, codice, descrizione);
		}

		String linea = "";
		for (int i=0; i<codiceOperatoreTipo.length; i++) {
			codice = codiceOperatoreTipo[i];
			descrizione = descrizioneOperatoreTipo[i];
			// Builds one line per type, e.g. codes {"01","02"} with descriptions {"A","B"} give
			// "01=A\n02=B\n"; the blank item is not part of the text.
			linea = linea + codice + "=" + descrizione + "\n";

			SeldelorComboRepository.addComboItem(cbx, codice, descrizione);
		}
		return linea;
	}

	public static Hashtable<String, String> getTipiOperatori(String key_subset) throws Exception {

		Hashtable<String, String> dati = new Hashtable<String, String>();

		String codice = "";
		String descrizione = "";

		Vector v = caricaTipiOperatori(key_subset);

		String[] codiceOperatoreTipo = (String[])v.get(1);
		String[] descrizioneOperatoreTipo = (String[])v.get(0);
		for (int i=0; i<codiceOperatoreTipo.length; i++) {
			codice = codiceOperatoreTipo[i];
			descrizione = descrizioneOperatoreTipo[i];
			dati.put(codice, descrizione);

		}
		return dati;
	}

	public static Vector caricaTipiOperatori(String key_subset) throws Exception {
		OperTipoEJB myEJB = new OperTipoEJB();

		Hashtable h = new Hashtable();
		// Hashtable rejects null values, so key_subset is added only when given, and the EJB
		// otherwise receives an empty map.
		if(key_subset != null) {
			h.put("key_subset", key_subset);
		}
		Vector v = myEJB.caricaTipiOperatore(SeldelorSessionManager.getInstance().getMyLogin(), h);

		return v;
	}

	/**
	 * Each of these pass-throughs creates a new OperTipoEJB and returns its decoded description.
	 */
	public static String decodificaTipoOperatoreGeneric(ISASConnection dbc, String cod_tipo_operatore) throws Exception {
		OperTipoEJB myEJB = new OperTipoEJB();

		String strDescrizione = myEJB.decodificaTipoOperatoreGeneric(dbc, cod_tipo_operatore);
		
		return strDescrizione;
	}

	public static String decodificaTipoOperatore(ISASConnection dbc, String cod_tipo_operatore, String key_subset) throws Exception {
		OperTipoEJB myEJB = new OperTipoEJB();

		String strDescrizione = myEJB.decodificaTipoOperatore(dbc, cod_tipo_operatore, key_subset);
		
		return strDescrizione;
	}

	public static String decodificaTipoOperatore(ISASConnection dbc, String isas_kproc, String cod_tipo_operatore, String key_subset) throws Exception {
		OperTipoEJB myEJB = new OperTipoEJB();

		String strDescrizione = myEJB.decodificaTipoOperatore(dbc, isas_kproc, cod_tipo_operatore, key_subset);
		
		return strDescrizione;
	}
	
	public static String caricaTipoOperatore(ISASConnection dbc, String codOperatore) {

		String tipoOperatore = "";

		// A missing or unreadable operator gives a null record, which goes straight to
		// ISASUtil.getValoreStringa.
		ISASRecord dbrOperatori = recuperaRecordOperatore(dbc, codOperatore);

		tipoOperatore = ISASUtil.getValoreStringa(dbrOperatori, "tipo");
		
		return tipoOperatore;		
	}
	
	public static ISASRecord recuperaRecordOperatore(ISASConnection dbc, String codOperatore) {

		ISASRecord dbrOperatori = null;
		String query = "select * from operatori where codice = '" + escapeSql(codOperatore) + "'";
		try {
			// Exceptions are printed and swallowed, so a failed query and an absent operator both
			// return null to callers.
			dbrOperatori = dbc.readRecord(query);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return dbrOperatori;
	}
	
	public static String cognomeNomeOperatore(ISASConnection dbc, String tipoOperatore, String codOperatore) {
		
		String cognomeNome = "";
		
		// A blank operator code returns "" without any lookup.
		if(ISASUtil.valida(codOperatore)) {
			
			try {
				
				// operatore = Medico
				if(ISASUtil.valida(tipoOperatore) && tipoOperatore.equals("99")) {
					MediciEJB medici = new MediciEJB();
					cognomeNome = medici.recuperaCognomeNomeMedico(dbc, codOperatore);
				} else {
					OperatoriEJB operatoriEJB = new OperatoriEJB();
					cognomeNome = operatoriEJB.recuperaCognomeNomeOperatore(dbc, codOperatore);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return cognomeNome;
	}

	/**
	 * Declared as Object, but returns the String read from cod_presidio.
	 */
	public static Object recuperaCodPresidioOperatore(ISASConnection dbc, String codOperatore) {

		String codPresidoOperatore = "";
		
		ISASRecord dbrOperatori = recuperaRecordOperatore(dbc, codOperatore);
		
		codPresidoOperatore = ISASUtil.getValoreStringa(dbrOperatori, "cod_presidio");
		
		return codPresidoOperatore;
	}

	// raddoppia gli apici per l'uso in un letterale SQL
	private static String escapeSql(String valore) {
		// Same quote doubling as in ManagerDecod, e.g. "l'area" becomes "l''area".
		return valore == null ? null : valore.replace("'", "''");
	}
}
