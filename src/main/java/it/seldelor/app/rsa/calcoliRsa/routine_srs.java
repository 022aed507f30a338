/*
 * Guards edits to an RSA stay and re-posts tariff amounts when the stay's end date changes.
 * ctrlAggRsa refuses an edit that changes tariff-relevant fields while matching rows exist in
 * zk_rsa_asstar. aggiornoImpegnoTariffe picks the tariffs still open after the relevant end date
 * and works out each one's affected date window. It hands each tariff to the shared
 * routine_calcoli through aggiornaContoEconomico. When no end date is known,
 * aggiornaContoEconomico takes the stay's discharge date or the year end of the tariff start. The
 * messages of all postings are concatenated.
 */
package it.seldelor.app.rsa.calcoliRsa;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.exception.CariException;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASCursor;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.DataWI;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.ServerUtility;
import it.pisa.seldelor.util.dateutility;
import it.pisa.seldelor.util.procdate;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

public class routine_srs extends GenericConnectionEJB  {
	private final String nomeEJB = "1-routine_srs";
		
	
	NumberDateFormat ndf = new NumberDateFormat();
	String dataodierna = ndf.formDate(procdate.getitaDate(), "aaaa/mm/gg");
	dateutility dtutil = new dateutility();
	
	
	
	/**
	 * A single calculator instance serves every posting made by this object.
	 */
	routine_calcoli rcalc = new routine_calcoli();

	public routine_srs() {
	}
	
	/**
	 * Returns false only when tariffs exist and at least one watched field differs from the old
	 * record. Otherwise the edit is allowed.
	 */
	public boolean ctrlAggRsa(ISASConnection dbc, ISASRecord dbr, ISASRecord dbrOld) throws Exception {
		boolean isTar = false;
		isTar = esistonoTariffe(dbc, dbr);
		LOG.debug("1-routine_srs"+ "esistonoTariffe "
				+ isTar);
		if (isTar && isModificaTariffa(dbr, dbrOld))
			return false;
		else
			return true;
	}
	
	private boolean esistonoTariffe(ISASConnection dbc, ISASRecord dbr)
			throws Exception {
		ISASCursor dbcur = null;
		try {
			String ricDatDim = ISASUtil.getValoreStringa(dbr, "ric_datdim");
			// The condition keeps tariffs with no end date, or with an end date on or before
			// today. When ric_datdim is a valid date, the end date must also fall before it. The
			// closing parentheses are added after the optional part so both branches stay inside
			// the OR.
			String mysel = " SELECT * FROM zk_rsa_asstar" +
					" WHERE 0=0 " +
					" and " +
					" (ass_datfit is null " +
					" or (ass_datfit <=" + formatDate(dbc, dataodierna);
			if (DataWI.validaData(ricDatDim))
				mysel += " and ass_datfit <" + formatDate(dbc, dbr.get("ric_datdim").toString());
			mysel += " ) )";
			ServerUtility su = new ServerUtility();
			mysel = su.addWhere(mysel, 1, "n_cartella", 7, (String) dbr.get("n_cartella"));
			mysel = su.addWhere(mysel, 1, "n_ricovero", 7, (String) dbr.get("n_ricovero"));
			dbcur = dbc.startCursor(mysel);
			// One matching row is enough. The cursor is closed in finally on every path.
			if (dbcur != null && dbcur.getDimension() > 0)
				return true;
			return false;
		} finally {
			close_dbcur_nothrow(nomeEJB+".esistonoTariffe", dbcur);
		}
	}

	/**
	 * Fields other than cod_tipo_assistito are compared only when the new record carries them,
	 * while cod_tipo_assistito is always compared. dbrOld must not be null.
	 */
	private boolean isModificaTariffa(ISASRecord dbr, ISASRecord dbrOld)
			throws Exception {
		boolean mod = false;
		if (dbr.getHashtable().containsKey("cod_org")) {
			if (compare(dbr.get("cod_org"), dbrOld.get("cod_org")))
				return true;
		}
		if (dbr.getHashtable().containsKey("cod_org_mod")) {
			if (compare(dbr.get("cod_org_mod"), dbrOld.get("cod_org_mod")))
				return true;
		}
		if (dbr.getHashtable().containsKey("org_mod")) {
			if (compare(dbr.get("org_mod"), dbrOld.get("org_mod")))
				return true;
		}

		if (dbr.getHashtable().containsKey("tipo_istituto")) {
			if (compare(dbr.get("tipo_istituto"), dbrOld.get("tipo_istituto")))
				return true;
		}

		if (dbr.getHashtable().containsKey("cod_tipoist")) {
			if (compare(dbr.get("cod_tipoist"), dbrOld.get("cod_tipoist")))
				return true;
		}

		if (compare(dbr.get("cod_tipo_assistito"),
				dbrOld.get("cod_tipo_assistito")))
			return true;
		return mod;
	}

	/**
	 * Returns true when the values differ. A value with '/' or '-' after its first character is
	 * reformatted to gg/mm/aaaa first, so dates are compared in one form. null, "null" and "" all
	 * compare equal.
	 */
	private boolean compare(Object o1, Object o2) {
		if (getVal(o1).indexOf("/") > 0 || getVal(o1).indexOf("-") > 0)
			o1 = ndf.formDate(o1.toString(), "gg/mm/aaaa");

		if (getVal(o2).indexOf("/") > 0 || getVal(o2).indexOf("-") > 0)
			o2 = ndf.formDate(o2.toString(), "gg/mm/aaaa");

		boolean rit = true;
		if (getVal(o1).equals(getVal(o2)))
			rit = false;
		return rit;
	}

	public String aggiornoImpegnoTariffe(ISASConnection dbc, Hashtable pres,
			String data_fine_old, String data_fine_new, int segno)
			throws Exception {
		LOG.debug(nomeEJB+" aggiornoImpegnoTariffe() - pres == "
				+ pres.toString());
		String msg = "";
		ISASCursor dbcur = null;
		try {
			String n_ricovero = numero(pres.get("n_ricovero").toString());
			String cartella = numero(pres.get("n_cartella").toString());
			String sel = "SELECT * FROM zk_rsa_asstar "
					+ " WHERE n_cartella = " + cartella
					+ " and n_ricovero=" + n_ricovero;
			// A negative segno selects tariffs still open after the new end date. Any other segno,
			// zero included, selects those open after the old end date.
			if (segno < 0)
				sel += " AND (ass_datfit IS NULL OR ass_datfit > "
						+ formatDate(dbc, data_fine_new) + " )";
			else
				sel += " AND (ass_datfit IS NULL OR ass_datfit > "
						+ formatDate(dbc, data_fine_old) + " )";
			
			LOG.debug(nomeEJB+" aggiornoImpegnoTariffe() - TARIFFE DA STORNARE === "
					+ sel);
			
			dbcur = dbc.startCursor(sel);
			if (dbcur != null)
				while (dbcur.next()) {
					ISASRecord r = dbcur.getRecord();
					if (r != null) {
						String datainizioT = r
								.get("ass_datint")
								.toString();
						String datafineT = null;
						if (r
								.get("ass_datfit") != null)
							datafineT = r
									.get("ass_datfit")
									.toString();

						String data_inizio = "";
						String data_fine = "";
						// If confrontaDate returns anything other than up to 1 or 2, both dates
						// stay "". The empty end date is then replaced in aggiornaContoEconomico
						// by getDataDim, while the start stays empty.
						if (segno < 0) {
							int res = dtutil.confrontaDate(
									datainizioT, data_fine_new);
							if (res <= 1) {
								if (datafineT == null) {
									data_inizio = datainizioT;
									data_fine = data_fine_old;
								} else {
									data_inizio = datainizioT;
									data_fine = datafineT;
								}
							} else if (res == 2) {
								if (datafineT == null) {
									data_inizio = data_fine_new;
									data_fine = data_fine_old;
								} else {
									data_inizio = data_fine_new;
									data_fine = datafineT;
								}
							}
						}
						
						else {
							int res = dtutil.confrontaDate(
									datainizioT, data_fine_old);
							if (res <= 1) {
								if (datafineT == null) {
									data_inizio = datainizioT;
									data_fine = data_fine_new;
								} else {
									data_inizio = datainizioT;
									data_fine = datafineT;
								}
							} else if (res == 2) {
								if (datafineT == null) {
									data_inizio = data_fine_old;
									data_fine = data_fine_new;
								} else {
									data_inizio = data_fine_old;
									data_fine = datafineT;
								}
							}
						}
						// Only segno > 0 adds. Zero and negative segno both post with somma false,
						// so the amounts are reversed.
						msg += aggiornaContoEconomico(
								dbc,
								r.getHashtable(), segno > 0, data_inizio, data_fine);
					}
				}
			return msg;
		} finally {
			close_dbcur_nothrow(nomeEJB+".getAllTariffeAssistito",
					dbcur);
		}
	}

	/**
	 * Re-posts a single tariff row for the window given, with the same sign rule and end-date
	 * fallback as the loop above.
	 */
	public String aggiornoImpegnoTariffa(ISASConnection dbc, ISASRecord dbrTar, String data_inizio, String data_fine,
			int segno) throws Exception {
		return aggiornaContoEconomico(dbc,
				dbrTar.getHashtable(), segno > 0, data_inizio, data_fine);

	}

	private String aggiornaContoEconomico(ISASConnection dbc, Hashtable h, boolean somma, String dataInizio, String dataFine)
			throws SQLException, CariException, Exception {
		String msg2 = "";
		// Any end date that is not exactly 10 characters, null or empty included, is replaced.
		if (dataFine == null || dataFine.length() != 10)
			dataFine =getDataDim(dbc,h);
		msg2 = rcalc.aggiornaCalcoliRicoveriProcRsa(dbc, h, somma, dataInizio, dataFine);
		return msg2;

	}
	private String getDataDim(ISASConnection dbc,Hashtable h) throws Exception{
		// The default is the year of ass_datint followed by -12-31. It is used when
		// rv_rsa_ricoveri has no row or an empty ric_datdim.
		String datafine = dtutil.getAnno(h.get("ass_datint")) + "-12-31";
		String sel = new StringBuilder("select * from ").append("rv_rsa_ricoveri").append(" where  ").append("n_cartella")
		.append("=").append(numero(h.get("n_cartella"))).append(" and ").append("n_ricovero")
		.append("=").append(numero(h.get("n_ricovero"))).toString();
		ISASRecord dbr = dbc.readRecord(sel);
		if (dbr != null && dbr.get("ric_datdim") != null
				&& !dbr.get("ric_datdim").toString().equals(""))
			datafine = dbr.get("ric_datdim")
					.toString();
		return datafine;
	}

	/**
	 * Same normalisation as in routine_calcoli: the value is trimmed and rewritten as a plain
	 * decimal, and a missing value becomes the SQL text null.
	 */
	private static String numero(Object o) {
		if (o == null)
			return "null";
		return new BigDecimal(o.toString().trim()).toPlainString();
	}

	private static String getVal(Object o) {
		if (o == null)
			return "";
		if (o.toString().trim().equals("null"))
			return "";

		return o.toString().trim();

	}
}
