/*
 * Each movement is built in a rec_eco_mov returned by setRecMov, which holds the data from the
 * source row; the instance fields impegno, tipoConto and economico hold the optional extras
 * between calls. One instance therefore handles one movement at a time, from setRecMov to
 * insertMovimento. insertMovimento merges the two sources and takes its numbering from the table
 * itself.
 */
package it.pisa.seldelor.sinssnt.gestconti;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;

import java.util.Hashtable;

/**
 * Movimenti del conto economico RSA (tabella rsa_movconti, una riga per movimento).
 * <p>
 * Un movimento si prepara con setRecMov (dati di partenza: riga di rsa_economici o di
 * rsa_ecoimpegni, oppure la tabella del ricovero/tariffa), un setImporto* (tipo e valore
 * dell'importo), e facoltativamente movConto (conto economico toccato), movImpegno (progressivo
 * dell'impegno di budget) e tipoConto; insertMovimento lo scrive. setRecMov comincia un movimento
 * nuovo e azzera conto, impegno e tipo conto del precedente.
 */
public class routine_movconti extends GenericConnectionEJB {

	/**
	 * These codes are stored in rec_eco_mov.tipoImporto and written to mov_tipo_importo. Each
	 * public setImporto wrapper picks one of them.
	 */
	public static final String IMP_BUDGET = "B";
	public static final String IMP_LIQUIDATO = "L";
	public static final String IMP_IMPEGNO_REALE = "R";
	public static final String IMP_IMPEGNO_FITTIZIO = "F";

	/**
	 * These three fields are null unless set after the last setRecMov. insertMovimento writes
	 * tipoConto and impegno as they are, null included.
	 */
	private String impegno = null;
	private String tipoConto = null;
	/**
	 * When economico is set, its eco_anno, eco_codice and eco_centrocosto replace those in rec at
	 * insert time.
	 */
	private ISASRecord economico = null;

	/**
	 * The record is read through its hashtable, so both overloads fill the movement the same way.
	 */
	public rec_eco_mov setRecMov(ISASConnection dbc, ISASRecord dbr) throws Exception {
		return setRecMov(dbc, dbr.getHashtable());
	}

	public rec_eco_mov setRecMov(ISASConnection dbc, Hashtable h) throws Exception {
		// The extras are cleared so that a conto, impegno or tipo conto from the previous movement
		// cannot reach this one.
		impegno = null;
		tipoConto = null;
		economico = null;
		rec_eco_mov rec = new rec_eco_mov();
		// Rows from rsa_economici carry eco_ keys and rows from rsa_ecoimpegni carry imp_ keys, so
		// the eco_ value wins and the imp_ value fills in when it is empty. Centro costo has no
		// fallback, so it is "" for an impegno row.
		rec.anno = primo(h, "eco_anno", "imp_anno");
		rec.conto = primo(h, "eco_codice", "imp_codice");
		rec.centroCosto = primo(h, "eco_centrocosto", null);
		rec.comune = primo(h, "eco_comune", "imp_comune");
		// A missing or null key gives "", not null.
		rec.nCartella = ISASUtil.getValoreStringa(h, "n_cartella");
		rec.nRicovero = ISASUtil.getValoreStringa(h, "n_ricovero");
		rec.codIstituto = ISASUtil.getValoreStringa(h, "ric_codist");
		rec.dataRicovero = ISASUtil.getValoreStringa(h, "ric_datric");
		return rec;
	}

	public void setImportoBudget(ISASConnection dbc, String importo, rec_eco_mov rec) {
		setImporto(IMP_BUDGET, importo, rec);
	}

	public void setImportoLiquidato(ISASConnection dbc, String importo, rec_eco_mov rec) {
		setImporto(IMP_LIQUIDATO, importo, rec);
	}

	public void setImportoImpegnoReale(ISASConnection dbc, String importo, rec_eco_mov rec) {
		setImporto(IMP_IMPEGNO_REALE, importo, rec);
	}

	public void setImportoImpegnoFitt(ISASConnection dbc, String importo, rec_eco_mov rec) {
		setImporto(IMP_IMPEGNO_FITTIZIO, importo, rec);
	}

	/**
	 * A null or blank importo gives 0, and " 12.50 " is trimmed and parsed as 12.5. Non-numeric
	 * text throws NumberFormatException.
	 */
	private void setImporto(String tipo, String importo, rec_eco_mov rec) {
		rec.tipoImporto = tipo;
		rec.importo = (importo == null || importo.trim().equals("")) ? 0 : Double.parseDouble(importo.trim());
	}

	/**
	 * Progressivo dell'impegno di budget (rsa_ecoimpegni.imp_progr) su cui va il movimento.
	 */
	public void movImpegno(ISASConnection dbc, String progressivo) {
		impegno = progressivo;
	}

	public void tipoConto(ISASConnection dbc, String tipo) {
		tipoConto = tipo;
	}

	/**
	 * Conto economico (riga di rsa_economici) toccato dal movimento.
	 */
	public void movConto(ISASConnection dbc, ISASRecord economico) {
		this.economico = economico;
	}

	public void insertMovimento(ISASConnection dbc, rec_eco_mov rec) throws Exception {
		// The new progressivo is the highest mov_progr plus one, so with rows up to 41 the new row
		// gets 42. An empty table gives a null max and starts at 1.
		ISASRecord dbrProg = dbc.readRecord("SELECT max(mov_progr) mov_progr FROM rsa_movconti");
		int progr = 1;
		if (dbrProg != null && dbrProg.get("mov_progr") != null)
			progr = Integer.parseInt(dbrProg.get("mov_progr").toString()) + 1;
		String anno = rec.anno;
		String conto = rec.conto;
		String centroCosto = rec.centroCosto;
		// The conto set with movConto takes precedence over the codes copied from the source row.
		// Comune always comes from rec.
		if (economico != null) {
			anno = ISASUtil.getValoreStringa(economico, "eco_anno");
			conto = ISASUtil.getValoreStringa(economico, "eco_codice");
			centroCosto = ISASUtil.getValoreStringa(economico, "eco_centrocosto");
		}
		ISASRecord dbr = dbc.newRecord("rsa_movconti");
		dbr.put("mov_progr", Integer.valueOf(progr));
		// This is today's date as a yyyy-mm-dd string from java.sql.Date.toString.
		dbr.put("mov_data", new java.sql.Date(System.currentTimeMillis()).toString());
		dbr.put("mov_anno", anno);
		dbr.put("mov_conto", conto);
		dbr.put("mov_centrocosto", centroCosto);
		dbr.put("mov_comune", rec.comune);
		dbr.put("mov_tipo_conto", tipoConto);
		dbr.put("mov_impegno", impegno);
		dbr.put("mov_tipo_importo", rec.tipoImporto);
		dbr.put("mov_importo", Double.valueOf(rec.importo));
		dbr.put("n_cartella", rec.nCartella);
		dbr.put("n_ricovero", rec.nRicovero);
		dbr.put("ric_codist", rec.codIstituto);
		dbr.put("ric_datric", rec.dataRicovero);
		dbc.writeRecord(dbr);
		LOG.debug("routine_movconti insertMovimento " + dbr.getHashtable());
	}

	/**
	 * The k1 value is returned unless it is ""; only then is k2 read, if one is given. When both
	 * are missing the result is "".
	 */
	private static String primo(Hashtable h, String k1, String k2) {
		String v = ISASUtil.getValoreStringa(h, k1);
		if (v.equals("") && k2 != null)
			v = ISASUtil.getValoreStringa(h, k2);
		return v;
	}
}
