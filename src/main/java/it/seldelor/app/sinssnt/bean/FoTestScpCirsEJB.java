/*
 * Builds the printable CIRS scale form for one patient and returns it as bytes, by filling a
 * mergeDocument template. query_report writes the layout header and the istruzioni section. It
 * then reads the scp_cirs row for cartella and data through LeggiDati regardless of tp.
 * preparaBody fills the tabScpCirs section with the answers acir1 to acir13 and the score. When tp
 * is not "1", answers and score stay blank even if a row was found.
 */
package it.seldelor.app.sinssnt.bean;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.merge.mergeDocument;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.ServerUtility;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * SCALA CIRS
 * 
 */
public class FoTestScpCirsEJB extends GenericConnectionEJB {
	// classe con servizi normalmente utilizzati
	ISASUtil util = new ISASUtil();

	
	/**
	 * SCHEDA DI RILEVAZIONE DELLA SCALA CIRS
	 * 
	 */
	private void preparaBody(ISASConnection dbc, mergeDocument doc, Hashtable par, String tp) throws Exception {
		Hashtable ht = new Hashtable();
		Hashtable ht1 = new Hashtable();
		if (par == null) par = new Hashtable(); // nessuna scheda: modulo vuoto
		
		String data = null;
		if (par.get("data_test") != null) {
			data = par.get("data_test").toString();
		}
		System.out.println("+++ PREPARA BODY ");
		
		FaiHashVuota(ht);
		
		// Answers are copied exactly as stored; any missing one keeps the empty value set by
		// FaiHashVuota.
		if (tp.equals("1")) {
			// Valorizzo le risposte date
			// che si riferiscono ai campi acir
			for (int i = 1; i <= 13; i++) {
				String nomeCampo = "acir" + i;
				if (par.get(nomeCampo) != null) ht.put("#" + nomeCampo + "#", par.get(nomeCampo).toString());
				System.out.println(">> chiave " + nomeCampo + " val " + par.get(nomeCampo));
			}
			if (par.get("scp_cirs_punt") != null) {
				ht.put("#scp_cirs_punt#", par.get("scp_cirs_punt") + "");
			} else {
				ht.put("#scp_cirs_punt#", "____________");
			}
		} 
		else{			
			ht.put("#scp_cirs_punt#", "____________");
		}
		
		if (data != null) {
			// Characters 8-9, 5-6 and 0-3 of a yyyy-MM-dd style value give dd/MM/yyyy; a shorter
			// value throws and ends the report.
			ht.put("#data_test#", 
				((data + "")).substring(8, 10) + "/" + ((data + "")).substring(5, 7) + "/" + (((data + "")).substring(0, 4)));
		}
		// A missing, blank or whitespace-only name prints as an underscore line.
		if (par.get("nome") != null && !((String)par.get("nome")).trim().equals("")){
			ht.put("#nome_test#", ((String)par.get("nome")).trim());
		}
		else
			ht.put("#nome_test#", "__________");
		
		if (par.get("tempo_t") != null) {
			String strTempoT = (par.get("tempo_t")) + "";
			ht.put("#tempo_t#", strTempoT);
		}
		else
			ht.put("#tempo_t#", "__________");
			
		doc.writeSostituisci("tabScpCirs", ht);
		
	} // preparaBody
	
	
	/**
	 * Blanks the thirteen answer keys and sets underscore lines for name, tempo_t and date.
	 */
	private void FaiHashVuota(Hashtable ht) {
		for (int i=1;i<14;i++){
			ht.put("#acir" + i + "#", "");
		}		
		ht.put("#nome_test#", "__________");
		ht.put("#tempo_t#", "__________");
		ht.put("#data_test#", "____/____/________");
		
	}

	public byte[] query_report(String utente, String passwd, Hashtable par,
			mergeDocument doc) throws java.sql.SQLException {
		boolean done = false;
		ISASConnection dbc = null;
		try {

			myLogin lg = new myLogin();
			lg.put(utente, passwd);
			dbc = super.logIn(lg);
			
			
			preparaLayout(doc, dbc, par);
			// Instructions go between the header and the table; no closing section follows the
			// table.
			doc.write("istruzioni");
			Hashtable helabora = new Hashtable();
			// Legge la scheda scp_cirs
			helabora = LeggiDati(dbc, par);
			preparaBody(dbc, doc, helabora, (String) par.get("tp"));
			doc.close();
			dbc.close();
			super.close(dbc);
			done = true;
			return doc.get();
		} catch (Exception e) {
			e.printStackTrace();
			throw new java.sql.SQLException("FoTestScpCirs Errore eseguendo una query_report()  ");

		} finally {
			if (done == false)
				try {
					dbc.close();
					super.close(dbc);
				} catch (Exception s) {
					System.out.println("" + s);
				}

		} // end try/catch/finally

	}

	/**
	 * Returns the matching row's columns, or null when no row exists. If the query cannot be built
	 * or run, for example because cartella is not numeric, it returns an empty Hashtable instead.
	 */
	private Hashtable LeggiDati(ISASConnection dbc, Hashtable par)
	throws Exception {
		Hashtable hret = new Hashtable();
		try {
			// n_cartella e' numerico: lo si valida prima di inserirlo nella query
			String cartella = String.valueOf(Long.parseLong(((par.get("cartella")) + "").trim()));
			String data = (par.get("data")) + "";

			String mysel = "SELECT s.* FROM scp_cirs s WHERE s.n_cartella = " + cartella + " AND s.data = " +
						formatDate(dbc, data);

			System.out.println("FoTestScpCirs leggiDati: " + mysel);
			
			ISASRecord dbr = dbc.readRecord(mysel);			
			if (dbr != null) {
				hret = dbr.getHashtable();				
			} else {
				hret = null;
			}
		} catch (Exception e) {
			System.out.println("FoTestScpCirs Errore eseguendo una leggiDati: " + e);
		}
		return hret;
	}

	/**
	 * Writes the header: organisation name, patient name and form date (a blank line unless tp is
	 * "1"), falling back to placeholder text on any failure.
	 */
	private void preparaLayout(mergeDocument md, ISASConnection dbc, Hashtable par) {
		Hashtable htxt = new Hashtable();
		try {
			String mysel = "SELECT conf_txt FROM conf WHERE conf_kproc='SINS' AND conf_key='ragione_sociale'";
			ISASRecord dbtxt = dbc.readRecord(mysel);
			htxt.put("#txt#", (String) dbtxt.get("conf_txt"));

			String cart = (par.get("cartella")) + "";
			ISASUtil util = new ISASUtil();
			String assistito = util.getDecode(dbc, "cartella", "n_cartella",
					cart, "nvl(cognome,'')|| ' ' ||nvl(nome,'')", "nomeass");
			htxt.put("#assistito#", assistito);
			if (par.get("tp").equals("1")) {
				htxt.put("#data#", par.get("data") + "");
			} else {
				htxt.put("#data#", "____/____/________");
			}
		} catch (Exception ex) {
			htxt.put("#txt#", "ragione_sociale");
			htxt.put("#assistito#", " ");
			htxt.put("#data#", "__/__/____");
		}
		ServerUtility su = new ServerUtility();
		// Print date in dd/MM/yyyy, set outside the try so it is present whether or not the
		// lookups succeeded.
		htxt.put("#data_stampa#", su.getTodayDate("dd/MM/yyyy"));
		md.writeSostituisci("layout", htxt);

	}

	/**
	 * Returns today's date as a yyyy-MM-dd string in the JVM's default time zone.
	 */
	public static String getjdbcDate() {
		java.util.Date d = new java.util.Date();
		SimpleDateFormat local_dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return local_dateFormat.format(d);
	}

}
