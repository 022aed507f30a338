package it.seldelor.app.sinssnt.bean.nuovi;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.profile2.myLogin;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.SQLException;
import java.util.Hashtable;

/**
 * Controlli della scala dei bisogni chiamati dalla valutazione SIAD e dai flussi.
 */
public class SCBisogniEJB extends GenericConnectionEJB {

	/**
	 * Per una valutazione SIAD che non e' la prima: "" se la prima valutazione dei bisogni della
	 * scheda (n_cartella, id_skso) c'e', altrimenti il messaggio che blocca il salvataggio.
	 */
	public String esistePrimaValutazione(myLogin mylogin, Hashtable h) throws SQLException {
		return new SCBisogniBaseEJB().verificaSePresenteValutazione(mylogin, h);
	}

	/**
	 * Sulla connessione del chiamante: riporta nella valutazione SIAD (dbrSclValutazione, non
	 * salvata) la patologia prevalente (pat_prev) e concomitante (pat_conco) dalle ultime
	 * diagnosi dell'assistito (n_cartella) fino alla data della valutazione (data). Senza
	 * diagnosi lascia il record com'e'.
	 */
	public void aggiornaPatScValutazione(Hashtable dati, ISASConnection dbc, ISASRecord dbrSclValutazione) throws Exception {
		// A non-numeric n_cartella throws NumberFormatException before any query runs.
		Integer nCartella = Integer.valueOf(Integer.parseInt(ISASUtil.getValoreStringa(dati, "n_cartella").trim()));
		String iso = new NumberDateFormat().formDate(ISASUtil.getValoreStringa(dati, "data"), "aaaa-mm-gg");
		java.sql.Date data = iso.equals("") ? null : java.sql.Date.valueOf(java.time.LocalDate.parse(iso));
		// The latest diagnosis on or before the evaluation date is used. An empty date binds null,
		// finds nothing, and leaves the record untouched.
		ISASRecord dbrDiag = dbc.readRecord("SELECT d1.diag1, d1.diag2 FROM diagnosi d1 WHERE d1.n_cartella = ?"
				+ " AND d1.data_diag = (SELECT MAX(d2.data_diag) FROM diagnosi d2 WHERE d2.n_cartella = d1.n_cartella AND d2.data_diag <= ?)", nCartella, data);
		if (dbrDiag == null)
			return;
		// Only non-blank diagnoses overwrite, so a blank diag2 keeps whatever pat_conco the record
		// already has.
		if (ISASUtil.valida(ISASUtil.getValoreStringa(dbrDiag, "diag1")))
			dbrSclValutazione.put("pat_prev", ISASUtil.getValoreStringa(dbrDiag, "diag1"));
		if (ISASUtil.valida(ISASUtil.getValoreStringa(dbrDiag, "diag2")))
			dbrSclValutazione.put("pat_conco", ISASUtil.getValoreStringa(dbrDiag, "diag2"));
	}
}
