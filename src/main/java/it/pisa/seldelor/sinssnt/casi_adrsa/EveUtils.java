package it.pisa.seldelor.sinssnt.casi_adrsa;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASMetaInfo;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Funzioni di supporto dei flussi ADRSA/SIAD/FAR: configurazione, ricodifiche regionali,
 * riempimento dei campi a lunghezza fissa.
 */
public class EveUtils {

	private static final Log LOG = LogFactory.getLog(EveUtils.class);

	public static final int ADD_PRIMA = 0;
	public static final int ADD_DOPO = 1;

	// tabella delle valutazioni PUAC/UVM
	private static final String NM_TAB_SK_PUAC = "puauvm";

	// tipo operatore SIAD per i tipi operatore del programma (tipo interno -> codice ministeriale)
	private static final Hashtable<String, String> TP_OPER_SIAD = faiTpOperSiad();

	/**
	 * Built once at class load and only read afterwards. Keys are two-digit internal codes.
	 * Internal "99" is MMG and maps to "1", while the SIAD result "99" means other.
	 */
	private static Hashtable<String, String> faiTpOperSiad() {
		Hashtable<String, String> h = new Hashtable<String, String>();
		h.put("99", "1"); // MMG
		h.put("10", "2"); // pediatra di libera scelta
		h.put("02", "3"); // infermiere
		h.put("04", "4"); // fisioterapista: professionista della riabilitazione
		h.put("13", "4"); // fisiokinesiterapista
		h.put("14", "4"); // logopedista
		h.put("18", "4"); // neuropsicomotricista
		h.put("09", "5"); // psicologo
		h.put("03", "6"); // medico: medico specialista
		h.put("07", "6");
		h.put("08", "6");
		h.put("15", "6");
		h.put("51", "6");
		h.put("52", "6");
		h.put("53", "6");
		h.put("54", "6");
		h.put("98", "6");
		h.put("01", "9"); // assistente sociale: operatore sociale
		h.put("16", "9"); // OTA
		return h;
	}

	/**
	 * Valori di conf (conf_kproc 'SINS') per le chiavi richieste: chiave -> conf_txt. Le chiavi
	 * assenti (o con conf_txt nullo) mancano dal risultato. La configurazione e' unica per
	 * l'installazione: il codice operatore serve solo a tracciare chi la legge.
	 */
	public static Hashtable leggiConf(ISASConnection dbc, String codOperatore, String[] chiavi) throws Exception {
		Hashtable h = new Hashtable();
		for (int i = 0; i < chiavi.length; i++) {
			// One query per key, with the key bound as a parameter. An empty array gives an empty
			// table.
			String val = leggiValore(dbc, "SELECT conf_txt FROM conf WHERE conf_kproc = 'SINS' AND conf_key = ?", chiavi[i]);
			if (val != null)
				h.put(chiavi[i], val);
		}
		LOG.debug("leggiConf - operatore " + codOperatore + ": " + h);
		return h;
	}

	/**
	 * Data e ora correnti, per i log dei flussi.
	 */
	public static String currentTime() {
		// A new SimpleDateFormat on each call, because the class is not thread-safe. The pattern
		// is day/month/year with 24-hour time.
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new java.util.Date());
	}

	/**
	 * true se la tabella ha la colonna (nomi confrontati senza maiuscole/spazi).
	 */
	public static boolean existsFldInTab(ISASConnection dbc, String nmTab, String nmFld) throws Exception {
		ISASMetaInfo metaInfo = new ISASMetaInfo(dbc, nmTab);
		for (Enumeration en = metaInfo.getCampi(); en.hasMoreElements();) {
			if (en.nextElement().toString().trim().equalsIgnoreCase(nmFld.trim()))
				return true;
		}
		return false;
	}

	/**
	 * Nome della tabella delle schede di valutazione PUAC/UVM.
	 */
	public String getNmTabSkPuac(ISASConnection dbc) {
		return NM_TAB_SK_PUAC;
	}

	/**
	 * Codice regionale (tab_codreg) della voce tabVal della tabella tabCod di tab_voci; il valore
	 * di default se la voce manca o non ha codice regionale.
	 */
	public String getTabVociCodReg(ISASConnection dbc, String tabCod, Object tabVal, String def) throws Exception {
		// A blank value returns the default without a query.
		if (tabVal == null || tabVal.toString().trim().equals(""))
			return def;
		String val = leggiValore(dbc, "SELECT tab_codreg FROM tab_voci WHERE tab_cod = ? AND tab_val = ?", tabCod, tabVal.toString().trim());
		return (val == null || val.trim().equals("")) ? def : val.trim();
	}

	/**
	 * Stato civile regionale (staciv.cod_reg) del codice interno; "9" (non dichiarato) se
	 * manca.
	 */
	public String remapStatoCivile(ISASConnection dbc, String statoCivile) throws Exception {
		if (statoCivile == null || statoCivile.trim().equals(""))
			return "9";
		String val = leggiValore(dbc, "SELECT cod_reg FROM staciv WHERE cd_civ = ?", statoCivile.trim());
		return (val == null || val.trim().equals("")) ? "9" : val.trim();
	}

	/**
	 * Tipo operatore SIAD dell'accesso: 1 MMG, 2 PLS, 3 infermiere, 4 professionista della
	 * riabilitazione, 5 psicologo, 6 medico specialista, 9 operatore sociale, 99 altro. La
	 * qualifica non cambia la classe dei tipi ricodificati.
	 */
	public String remapTpOper(ISASConnection dbc, String tpOper, String qualOper) {
		String tp = (tpOper == null) ? "" : tpOper.trim();
		// Pads one-character codes to match the two-digit keys: "7" becomes "07", which maps to
		// "6". Null, empty or unmatched codes give "99".
		if (tp.length() == 1)
			tp = "0" + tp;
		String siad = TP_OPER_SIAD.get(tp);
		if (siad == null) {
			LOG.debug("remapTpOper - tipo " + tpOper + " qualifica " + qualOper + ": altro");
			siad = "99";
		}
		return siad;
	}

	/**
	 * Porta il valore alla lunghezza con spazi prima o dopo; un valore gia' lungo resta com'e'.
	 */
	public String addSpaces(String val, int lung, int dove) {
		return riempi(val, lung, dove, ' ');
	}

	/**
	 * Porta il valore alla lunghezza con zeri prima o dopo; un valore gia' lungo resta com'e'.
	 */
	public String addZeros(String val, int lung, int dove) {
		return riempi(val, lung, dove, '0');
	}

	private static String riempi(String val, int lung, int dove, char c) {
		StringBuilder sb = new StringBuilder(val == null ? "" : val);
		// Adds one character at a time and never truncates. addZeros("7", 3, ADD_PRIMA) gives
		// "007", and addSpaces("AB", 4, ADD_DOPO) gives "AB  ". Any dove other than ADD_PRIMA pads
		// after.
		while (sb.length() < lung) {
			if (dove == ADD_PRIMA)
				sb.insert(0, c);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static String leggiValore(ISASConnection dbc, String sql, String... valori) throws Exception {
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < valori.length; i++)
				ps.setString(i + 1, valori[i]);
			ResultSet rs = ps.executeQuery();
			// Only the first row is read. No row and an SQL NULL both give null.
			String val = rs.next() ? rs.getString(1) : null;
			rs.close();
			return val;
		} finally {
			// Closing the statement also closes its result set when the query or the read fails.
			ps.close();
		}
	}
}
