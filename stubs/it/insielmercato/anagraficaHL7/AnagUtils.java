package it.insielmercato.anagraficaHL7;

import it.insielmercato.anagraficaHL7.model.Assistito;
import it.insielmercato.anagraficaHL7.model.Esenzione;
import it.insielmercato.anagraficaHL7.model.QueryResponse;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.List;

/*
 * STAND-IN for the helper of the regional HL7 patient registry client (Insiel library that can't
 * be had here) that joins the registry's answers with the local tables: local folder of a patient
 * (cartella, by registry code in cod_usl or by fiscal code), row of the FASSI grid, new doctor
 * (medici) and the patient's exemptions (anagra_esenzioni). It works on the caller's connection
 * and transaction.
 */
public class AnagUtils {

	/** sets the local folder number of the patient; throws when the patient has no folder */
	public void setNCartella(ISASConnection dbc, QueryResponse r) throws Exception {
		int n = cercaCartella(dbc, r.getAssistito());
		if (n == 0)
			throw new Exception("Assistito non presente in cartella");
		r.setNCartella(n);
	}

	/**
	 * The FASSI grid row of the patient (keys read by FassiMarcheEJB.queryPaginate and
	 * insert_cartella); null for a patient no longer active when soloAttive.
	 */
	public ISASRecord creaIsasRecordFassi(ISASConnection dbc, QueryResponse r, boolean soloAttive) throws Exception {
		Assistito a = r.getAssistito();
		if (soloAttive && "N".equalsIgnoreCase(a.getDato("attivo")))
			return null;
		ISASRecord dbr = new ISASRecord();
		dbr.put("codicereg", a.getDato("id_regionale"));
		dbr.put("cod_usl", a.getDato("id_regionale"));
		dbr.put("patient_id", a.getCodiceRegionale());
		String[] testi = { "cognome", "nome", "afisc", "sesso", "comunenas", "cittadinanza", "comune_res", "indirizzo_res", "cap_res",
				"comune_dom", "indirizzo_dom", "cod_medico", "cognome_medico", "nome_medico", "motivo_var" };
		for (String k : testi)
			dbr.put(k, a.getDato(k) == null ? "" : a.getDato(k));
		dbr.put("datans", a.getDato("datans") == null ? null : java.sql.Date.valueOf(a.getDato("datans")));
		if (a.getDato("data_decesso") != null)
			dbr.put("data_decesso", java.sql.Date.valueOf(a.getDato("data_decesso")));
		if (a.getDato("motivo_var") != null)
			dbr.put("motivo_chiusura", a.getDato("motivo_var"));
		String medico = ((a.getDato("cognome_medico") == null ? "" : a.getDato("cognome_medico")) + " "
				+ (a.getDato("nome_medico") == null ? "" : a.getDato("nome_medico"))).trim();
		dbr.put("des_medico", medico);
		dbr.put("esenzioni", a.getEsenzioni());
		int n = r.getNCartella() != 0 ? r.getNCartella() : cercaCartella(dbc, a);
		// no local folder: no folder number (FassiGridCtrl.doApri then creates one)
		dbr.put("n_cartella", n == 0 ? null : Integer.valueOf(n));
		return dbr;
	}

	/** adds to medici the patient's doctor (cod_medico, cognome_medico, nome_medico of hPar) */
	public void inserisciMedico(ISASConnection dbc, Hashtable hPar, String progressivo) throws Exception {
		ISASRecord dbr = dbc.newRecord("medici");
		dbr.put("mecodi", hPar.get("cod_medico"));
		dbr.put("mecogn", hPar.get("cognome_medico"));
		dbr.put("menome", hPar.get("nome_medico"));
		dbc.writeRecord(dbr);
	}

	/** the patient's exemptions become those of the registry */
	public void gestisciEsenzioniAssistito(ISASConnection dbc, String codUsl, List<Esenzione> esenzioni) throws Exception {
		if (codUsl == null || codUsl.trim().equals(""))
			return;
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement("DELETE FROM anagra_esenzioni WHERE cod_usl = ?");
		try {
			ps.setString(1, codUsl);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		if (esenzioni == null)
			return;
		for (Esenzione e : esenzioni) {
			ISASRecord dbr = dbc.newRecord("anagra_esenzioni");
			dbr.put("cod_usl", codUsl);
			dbr.put("cod_esenzione", e.getCodice());
			dbr.put("data_inizio", e.getDataInizio());
			dbr.put("data_fine", e.getDataFine());
			dbc.writeRecord(dbr);
		}
	}

	/** local folder of the patient: by registry code (cartella.cod_usl), else by fiscal code; 0 if none */
	private int cercaCartella(ISASConnection dbc, Assistito a) throws Exception {
		int n = leggiCartella(dbc, "SELECT n_cartella FROM cartella WHERE cod_usl = ?", a.getDato("id_regionale"));
		return n != 0 ? n : leggiCartella(dbc, "SELECT n_cartella FROM cartella WHERE cod_fisc = ?", a.getDato("afisc"));
	}

	private int leggiCartella(ISASConnection dbc, String sql, String valore) throws Exception {
		if (valore == null)
			return 0;
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(sql);
		try {
			ps.setString(1, valore);
			ResultSet rs = ps.executeQuery();
			int n = rs.next() ? rs.getInt(1) : 0;
			rs.close();
			return n;
		} finally {
			ps.close();
		}
	}
}
