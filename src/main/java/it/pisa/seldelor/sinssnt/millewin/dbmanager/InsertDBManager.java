package it.pisa.seldelor.sinssnt.millewin.dbmanager;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.sinssnt.millewin.oggetti.AssistitoXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.IntestazioneXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.MedicoXml;
import it.pisa.seldelor.sinssnt.millewin.oggetti.PrestazioneXml;
import it.pisa.seldelor.util.NumberDateFormat;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Caricamento delle prestazioni dei medici di medicina generale.
 * <p>
 * Ogni prestazione letta dal tracciato va in inpmmg (una riga per prestazione, con l'esito dei
 * controlli in flag_err_autorizzazioni: 0 = caricabile, 1 = scartata); con caricaSuINTMMG la
 * prestazione che passa i controlli va anche in intmmg (int_exp 'N', da esportare) e la riga di
 * inpmmg riceve data_caricato. Controlli: con ctrlAuto la prestazione deve essere nel
 * prontuario (tabpipp, per tipo e codice); con ctrlSosp l'assistito non deve essere sospeso
 * nella data della prestazione (getSospensione). Nella tabella di ritorno: "caricate" e
 * "scartate" (Integer) e "errori" (Vector dei motivi di scarto).
 * <p>
 * Le sottoclassi regionali decidono se i codici prestazione del tracciato vanno transcodificati
 * (tab_voci, tabella MMGPREST: tab_val = codice del tracciato, tab_codreg = codice del
 * prontuario) e se l'id trasmissione va reso unico per riga (id del tracciato + "_" + numero).
 */
public class InsertDBManager extends GenericConnectionEJB {

	public static final String TAB_TRANSCODIFICA = "MMGPREST";

	protected ISASConnection dbc;
	protected NumberDateFormat ndf = new NumberDateFormat();

	private final Hashtable hRitorno;
	private final int ubicazione;
	private final boolean ctrlAuto;
	private final boolean ctrlSosp;
	private final boolean caricaSuINTMMG;
	private IntestazioneXml intestazione;
	private int righe = 0;
	/**
	 * Outcome of each prestazione checked by caricaPrestazione (0 loaded, 1 rejected), keyed by
	 * the object itself so caricaInpmmg can find the same instance later. Entries are never
	 * removed.
	 */
	private final Map<PrestazioneXml, Integer> esiti = new IdentityHashMap<PrestazioneXml, Integer>();

	/**
	 * @param ubicazione punto da cui parte il caricamento (solo tracciato nel log)
	 */
	public InsertDBManager(ISASConnection dbc, Hashtable hRitorno, int ubicazione, boolean ctrlAuto, boolean ctrlSosp, boolean caricaSuINTMMG) throws Exception {
		this.dbc = dbc;
		this.hRitorno = hRitorno;
		this.ubicazione = ubicazione;
		this.ctrlAuto = ctrlAuto;
		this.ctrlSosp = ctrlSosp;
		this.caricaSuINTMMG = caricaSuINTMMG;
		// Each manager starts its counters and error list from empty. conta expects these keys to
		// be present.
		hRitorno.put("caricate", Integer.valueOf(0));
		hRitorno.put("scartate", Integer.valueOf(0));
		hRitorno.put("errori", new Vector<String>());
	}

	protected boolean necessitaTranscodifica() {
		return false;
	}

	protected boolean espandiIdTrasmissione() {
		return false;
	}

	/**
	 * true se l'assistito e' sospeso nella data della prestazione; la classe base non conosce
	 * sospensioni.
	 */
	protected boolean getSospensione(int nCartella, String dataPrestazione) throws Exception {
		return false;
	}

	public void setIntestazione(IntestazioneXml intestazione) {
		this.intestazione = intestazione;
	}

	/**
	 * Il medico e' utilizzabile se ha il codice regionale.
	 */
	public boolean isCorrettoMedico(MedicoXml medico) {
		return medico != null && medico.getCodiceRegionale() != null && !medico.getCodiceRegionale().trim().equals("");
	}

	/**
	 * Controlla la prestazione e, se passa e il caricamento su intmmg e' attivo, la scrive in
	 * intmmg.
	 */
	public void caricaPrestazione(AssistitoXml assistito, PrestazioneXml prestazione, MedicoXml medico) throws Exception {
		// The code is transcoded once and the same value is used for the prontuario check, for
		// intmmg and for inpmmg.
		String cod = codicePrestazione(prestazione);
		String errore = null;
		// Only the first failing check is reported: when the prontuario check fails, the
		// suspension is not looked up.
		if (ctrlAuto && !inProntuario(prestazione.getTipoprestazione(), cod))
			errore = "prestazione " + prestazione.getTipoprestazione() + "/" + cod + " non presente nel prontuario";
		else if (ctrlSosp && getSospensione(assistito.getN_cartella(), prestazione.getDataprestazione()))
			errore = "assistito " + assistito.getN_cartella() + " sospeso il " + prestazione.getDataprestazione();
		if (errore != null) {
			// This is recorded before returning so that caricaInpmmg writes flag 1 for this
			// prestazione.
			esiti.put(prestazione, Integer.valueOf(1));
			conta("scartate");
			((Vector<String>) hRitorno.get("errori")).add(errore);
			LOG.info("InsertDBManager (ubicazione " + ubicazione + ") scartata: " + errore);
			return;
		}
		esiti.put(prestazione, Integer.valueOf(0));
		if (caricaSuINTMMG) {
			String data = prestazione.getDataprestazione();
			ISASRecord dbr = dbc.newRecord("intmmg");
			dbr.put("int_medico", medico.getCodiceRegionale());
			dbr.put("int_medico_tit", medico.getCodiceRegionale());
			dbr.put("int_cartella", Integer.valueOf(assistito.getN_cartella()));
			dbr.put("int_data", data);
			dbr.put("int_prestaz", cod);
			dbr.put("int_tipo_pres", prestazione.getTipoprestazione());
			dbr.put("int_qta", Integer.valueOf(1));
			// Relies on the yyyy-MM-dd form: anno is characters 0-3 and mese is characters 5-6. A
			// null or shorter date throws here.
			dbr.put("int_anno", data.substring(0, 4));
			dbr.put("int_mese", data.substring(5, 7));
			dbr.put("int_data_reg", oggi());
			dbr.put("int_exp", "N");
			dbc.writeRecord(dbr);
			// This mark is what makes caricaInpmmg set data_caricato, so caricaPrestazione must
			// run before caricaInpmmg for the same prestazione.
			prestazione.setFlag_caricato("S");
		}
		// The prestazione is counted as loaded once it passes the checks, even when intmmg is not
		// written.
		conta("caricate");
	}

	/**
	 * Scrive la riga di inpmmg della prestazione (o dell'assistito senza prestazione, che resta
	 * scartato).
	 */
	public void caricaInpmmg(MedicoXml medico, AssistitoXml assistito, PrestazioneXml prestazione) throws Exception {
		// Counts every inpmmg row, with or without a prestazione. The count is the suffix of the
		// expanded id: id "T1" becomes "T1_3" on the third row.
		righe++;
		String idTrasm = (intestazione == null) ? null : intestazione.getIdTrasmissione();
		if (espandiIdTrasmissione())
			idTrasm = idTrasm + "_" + righe;
		ISASRecord dbr = dbc.newRecord("inpmmg");
		// n_cartella 0 marks an assistito that was not found, so the column is left empty.
		if (assistito.getN_cartella() != 0)
			dbr.put("n_cartella", Integer.valueOf(assistito.getN_cartella()));
		dbr.put("cod_medico", medico.getCodiceRegionale());
		dbr.put("cognome", assistito.getCognome());
		dbr.put("nome", assistito.getNome());
		dbr.put("id_trasmissione", idTrasm);
		// The default is 1, so a row without a prestazione, or for a prestazione never passed to
		// caricaPrestazione, counts as rejected.
		Integer esito = Integer.valueOf(1);
		if (prestazione != null) {
			dbr.put("data_prestazione", prestazione.getDataprestazione());
			dbr.put("tipo_prestazione", prestazione.getTipoprestazione());
			dbr.put("cod_prestazione", codicePrestazione(prestazione));
			if (esiti.containsKey(prestazione))
				esito = esiti.get(prestazione);
			if ("S".equals(prestazione.getFlag_caricato()))
				dbr.put("data_caricato", oggi());
		}
		dbr.put("flag_err_autorizzazioni", esito);
		dbc.writeRecord(dbr);
	}

	private String codicePrestazione(PrestazioneXml prestazione) throws Exception {
		String cod = prestazione.getCodprestazione();
		// Without transcoding, or with no code, the code from the tracciato is used as it is.
		if (!necessitaTranscodifica() || cod == null)
			return cod;
		String locale = leggiValore("SELECT tab_codreg FROM tab_voci WHERE tab_cod = ? AND tab_val = ?", TAB_TRANSCODIFICA, cod);
		// If there is no transcoding row, or its value is blank, the original code is kept.
		return (locale == null || locale.trim().equals("")) ? cod : locale.trim();
	}

	private boolean inProntuario(String tipo, String cod) throws Exception {
		// The prestazione is in the prontuario when a tabpipp row matches both the type and the
		// code.
		return leggiValore("SELECT pipp_codi FROM tabpipp WHERE pipp_tipo = ? AND pipp_codi = ?", tipo, cod) != null;
	}

	private void conta(String chiave) {
		hRitorno.put(chiave, Integer.valueOf(((Integer) hRitorno.get(chiave)).intValue() + 1));
	}

	private static String oggi() {
		return new java.sql.Date(System.currentTimeMillis()).toString();
	}

	private String leggiValore(String sql, String... valori) throws Exception {
		PreparedStatement ps = dbc.conn.getConnection().prepareStatement(sql);
		try {
			for (int i = 0; i < valori.length; i++)
				ps.setString(i + 1, valori[i]);
			ResultSet rs = ps.executeQuery();
			// Only the first column of the first row is read; the result is null when nothing
			// matches.
			String val = rs.next() ? rs.getString(1) : null;
			rs.close();
			return val;
		} finally {
			ps.close();
		}
	}
}
