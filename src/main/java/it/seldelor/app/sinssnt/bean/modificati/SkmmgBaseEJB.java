package it.seldelor.app.sinssnt.bean.modificati;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;

import java.util.Arrays;
import java.util.Vector;

/**
 * Autorizzazioni del medico di medicina generale alle cure domiciliari (ADI, ADR, ADP: tabelle
 * skmmg_adi, skmmg_adr, skmmg_adp) della scheda SO.
 */
public class SkmmgBaseEJB extends GenericConnectionEJB {

	/**
	 * Sulla connessione del chiamante: true se nella tabella (una delle tre skmmg_*) c'e'
	 * un'autorizzazione per l'assistito e la scheda SO (n_cartella, id_skso) in vigore nel
	 * periodo della presa in carico (dalla data PUAC alla chiusura, se data).
	 */
	public boolean queryKeyEsisteAutorizzazione(ISASConnection dbc, String nCartella, String idSkso, String prDataPuac,
			String prDataChiusura, String nomeTabella) throws Exception {
		// The table name is concatenated into the SQL, so only the three known names are accepted;
		// anything else throws IllegalArgumentException.
		if (!Arrays.asList("skmmg_adi", "skmmg_adr", "skmmg_adp").contains(nomeTabella))
			throw new IllegalArgumentException("Tabella delle autorizzazioni sconosciuta: " + nomeTabella);
		String myselect = "SELECT COUNT(*) conta FROM " + nomeTabella + " WHERE n_cartella = ? AND id_skso = ?";
		Vector valori = new Vector();
		valori.add(Integer.valueOf(nCartella.trim()));
		valori.add(Integer.valueOf(idSkso.trim()));
		NumberDateFormat ndf = new NumberDateFormat();
		// This is an overlap test with inclusive bounds. The authorization must start no later
		// than the closing date and end no earlier than the PUAC date, or have no end. A missing
		// date leaves that side unbounded.
		if (ISASUtil.valida(prDataChiusura)) {
			myselect += " AND data_inizio <= ?";
			valori.add(java.sql.Date.valueOf(ndf.formDate(prDataChiusura, "aaaa-mm-gg")));
		}
		if (ISASUtil.valida(prDataPuac)) {
			myselect += " AND (data_fine IS NULL OR data_fine >= ?)";
			valori.add(java.sql.Date.valueOf(ndf.formDate(prDataPuac, "aaaa-mm-gg")));
		}
		LOG.debug("SkmmgBaseEJB.queryKeyEsisteAutorizzazione myselect= " + myselect);
		ISASRecord dbr = dbc.readRecord(myselect, valori.toArray());
		// The answer is true as soon as one matching authorization is counted.
		return ISASUtil.getValoreIntero(dbr, "conta") > 0;
	}
}
