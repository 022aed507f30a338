package it.seldelor.app.sinssnt.bean;

import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.sinssnt.connection.SINSSNTConnectionEJB;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Stampa delle schede di valutazione che non hanno un EJB di stampa proprio: la scheda
 * dell'assistito (cartella) alla data (data) letta dalla tabella della scala. Nel modello #campo#
 * prende il valore del campo e #campo=valore# una X se il campo vale valore; con tp diverso da 1
 * (modulo vuoto) la scheda non si legge e i segnaposto restano in bianco.
 * query_report stampa la sezione "corpo" della scala nominata da EJB; query_skmed le schede di
 * cure palliative, una sezione "pagina_x" per ogni lettera x di pagine.
 */
public class FoSchedaScalaEJB extends SINSSNTConnectionEJB {

	/** nome logico della stampa -> tabella della scala */
	private static final Hashtable TABELLE = new Hashtable();
	/** lettera della scheda di cure palliative -> tabella, campo data, campo progressivo */
	private static final Hashtable PAGINE = new Hashtable();
	static {
		TABELLE.put("SINS_FOSCALAPAP", "sc_pap");
		TABELLE.put("SINS_FOTESTBADL", "sc_badl");
		TABELLE.put("SINS_FOTESTBARTHEL", "sc_barthel");
		TABELLE.put("SINS_FOSCALABRADEN", "sc_braden");
		TABELLE.put("SINS_FOTESTCONLEY", "sc_conley");
		TABELLE.put("SINS_FORILDOLOREAD", "sc_dolore_ad");
		TABELLE.put("SINS_FORILDOLOREBAM", "sc_dolore_bam");
		TABELLE.put("SINS_FOSCALAKPS", "sc_kps");
		TABELLE.put("SINS_FOTESTMDSU", "sc_mds_umore");
		TABELLE.put("SINS_FOTESTPFEIFFER", "sc_pfeiffer");
		TABELLE.put("SINS_FOSCALARUG", "rugval");
		TABELLE.put("SINS_FOTESTSCPSPMSQ", "scp_spmsq");
		TABELLE.put("SINS_FOSCALAWOUND", "sc_wound");
		TABELLE.put("SINS_FOSCLVALUTAZ", "scl_valutazione");
		PAGINE.put("e", new String[] { "sc_tiq", "data", null });
		PAGINE.put("g", new String[] { "sc_hospice", "hosp_data", "hosp_progr" });
		PAGINE.put("h", new String[] { "sc_stas", "data", null });
		PAGINE.put("i", new String[] { "sc_bronco", "data", null });
		PAGINE.put("l", new String[] { "sc_dolore", "data", null });
		PAGINE.put("m", new String[] { "sc_coma", "data", null });
		PAGINE.put("n", new String[] { "sc_sedaz", "data", null });
		PAGINE.put("o", new String[] { "sc_must", "data", null });
	}

	public byte[] query_report(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {
		return stampa(utente, passwd, par, doc, false);
	}

	public byte[] query_skmed(String utente, String passwd, Hashtable par, mergeDocument doc) throws SQLException {
		return stampa(utente, passwd, par, doc, true);
	}

	private byte[] stampa(String utente, String passwd, Hashtable par, mergeDocument doc, boolean palliative) throws SQLException {
		ISASConnection dbc = null;
		try {
			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			// The record is read only when tp is exactly "1". Any other value, or none, prints a
			// blank form.
			boolean dati = "1".equals(par.get("tp"));
			// The record number is normalised through Long, so " 0042 " becomes "42". A missing or
			// non-numeric cartella throws and is reported as an SQLException.
			String cartella = String.valueOf(Long.parseLong((par.get("cartella") + "").trim()));
			// The document sections come out in the order they are written: layout first, then the
			// bodies, then "finale".
			preparaLayout(doc, dbc, par, cartella, dati);
			if (palliative) {
				String pagine = ISASUtil.getValoreStringa(par, "pagine");
				// Each letter of pagine adds one section, in the order given. Letters not in
				// PAGINE are skipped, and a repeated letter prints its page twice.
				for (int i = 0; i < pagine.length(); i++) {
					String[] p = (String[]) PAGINE.get(pagine.substring(i, i + 1));
					if (p != null)
						preparaBody(doc, dbc, "pagina_" + pagine.charAt(i), dati ? leggiScheda(dbc, p[0], p[1], p[2], cartella, par) : null);
				}
			} else {
				// The EJB parameter picks the scale table through TABELLE.
				String tabella = (String) TABELLE.get(par.get("EJB"));
				preparaBody(doc, dbc, "corpo", dati ? leggiScheda(dbc, tabella, "data", null, cartella, par) : null);
			}
			doc.write("finale");
			doc.close();
			// i segnaposto senza valore (campi vuoti, risposte non date, modulo vuoto) restano in bianco
			String fo = new String(doc.get(), StandardCharsets.UTF_8);
			// This strips the placeholders that got no value. For example, when answer field esito
			// is 2, "#esito=2#" has already become X, and the unmatched "#esito=1#" is removed
			// here. Only names made of lowercase letters, digits and underscores are matched.
			return fo.replaceAll("#[a-z_][a-z0-9_]*(=[A-Za-z0-9_.,-]*)?#", "").getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			LOG.error("FoSchedaScala: errore nella stampa " + par.get("EJB") + " " + par.get("REPORT"), e);
			throw new SQLException("FoSchedaScala Errore eseguendo la stampa " + par.get("EJB") + ": " + e.getMessage());
		} finally {
			logout_nothrow("FoSchedaScalaEJB.stampa", dbc);
		}
	}

	/** La scheda dell'assistito alla data (e al progressivo, se la scala ne ha uno); null se non c'e'. */
	private ISASRecord leggiScheda(ISASConnection dbc, String tabella, String campoData, String campoProgr, String cartella, Hashtable par) throws Exception {
		// The date is turned into aaaa-mm-gg because java.sql.Date.valueOf only accepts the
		// yyyy-mm-dd form.
		String data = new NumberDateFormat().formDate(ISASUtil.getValoreStringa(par, "data"), "aaaa-mm-gg");
		String progr = ISASUtil.getValoreStringa(par, "progr");
		String sel = "SELECT * FROM " + tabella + " WHERE n_cartella = ? AND " + campoData + " = ?";
		// The progressive filter applies only to scales that have one (page g, sc_hospice) and
		// only when progr is given. Otherwise the record is found by cartella and date alone.
		if (campoProgr != null && ISASUtil.valida(progr))
			return dbc.readRecord(sel + " AND " + campoProgr + " = ?", Long.valueOf(cartella), java.sql.Date.valueOf(data), Long.valueOf(progr.trim()));
		return dbc.readRecord(sel, Long.valueOf(cartella), java.sql.Date.valueOf(data));
	}

	private void preparaLayout(mergeDocument doc, ISASConnection dbc, Hashtable par, String cartella, boolean dati) {
		Hashtable h = new Hashtable();
		// If the header lookups fail, the error is logged and the print goes on. The unset
		// placeholders are blanked at the end.
		try {
			h.put("#txt#", ISASUtil.getDecode(dbc, "conf", "conf_kproc", "conf_key", "SINS", "ragione_sociale", "conf_txt"));
			h.put("#assistito#", ISASUtil.getDecode(dbc, "cartella", "n_cartella", cartella, "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeass"));
		} catch (Exception e) {
			LOG.error("FoSchedaScala: intestazione non letta", e);
		}
		// A blank form gets a line to fill in the date by hand.
		h.put("#data#", dati ? ISASUtil.getValoreStringa(par, "data") : "____/____/________");
		h.put("#data_stampa#", ServerUtility.getTodayDate("dd/MM/yyyy"));
		doc.writeSostituisci("layout", h);
	}

	/** Scrive la sezione con i campi della scheda: date come gg/mm/aaaa, l'operatore per cognome e nome. */
	private void preparaBody(mergeDocument doc, ISASConnection dbc, String sezione, ISASRecord dbr) throws Exception {
		Hashtable h = new Hashtable();
		if (dbr != null) {
			for (Enumeration e = dbr.getHashtable().keys(); e.hasMoreElements();) {
				String campo = (String) e.nextElement();
				Object v = dbr.get(campo);
				String valore = (v instanceof java.util.Date) ? (String) ISASUtil.getObjectField(dbr, campo, 'T') : v.toString().trim();
				h.put("#" + campo + "#", valore);
				// Each field also fills its answer box. For example, field tipo with value "3"
				// sets "#tipo=3#" to X.
				h.put("#" + campo + "=" + valore + "#", "X");
			}
			h.put("#operatore#", ISASUtil.getDecode(dbc, "operatori", "codice", dbr.get("cod_operatore"), "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeop"));
		}
		doc.writeSostituisci(sezione, h);
	}
}
