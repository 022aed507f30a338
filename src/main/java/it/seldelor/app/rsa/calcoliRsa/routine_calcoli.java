/*
 * Posts the quota amounts of one tariff row to an economic account through
 * calcoloContoEconomicoSRS. The amounts come from the passed Hashtable, and tar_sansoc in
 * rsa_tipo_tariffa decides whether the tariff is sanitary or social. The management type
 * st_tipoges comes from the stay's institute. Together these choose which quotas are summed, which
 * account and cost centre they go to, and whether the result is negated. Each posting goes through
 * callCalcolo, which calls the write method or, when simula is true, the calculation-only method.
 * Errors inside the main try are rethrown as SQLException.
 */
package it.seldelor.app.rsa.calcoliRsa;

import it.seldelor.app.common.connection.GenericConnectionEJB;
import it.pisa.seldelor.isas2.ISASConnection;
import it.pisa.seldelor.isas2.ISASRecord;
import it.pisa.seldelor.util.ISASUtil;
import it.pisa.seldelor.util.NumberDateFormat;
import it.pisa.seldelor.util.procdate;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

public class routine_calcoli extends GenericConnectionEJB {
	private final String nomeEJB = "routine_srs";

	NumberDateFormat ndf = new NumberDateFormat();
	String dataodierna = ndf.formDate(procdate.getitaDate(), "aaaa/mm/gg");

	/**
	 * Only tar_sansoc equal to "1" counts as sanitary; every other decoded value is handled as
	 * social ("SO").
	 */
	private static final String TIPO_TARIFFA_SANITARIA = "1";
	private static final String TIPO_TARIFFA_SOCIALE = "2";

	/**
	 * Always uses tipoImporto "L" with simula false, so this path never takes the calculation-only
	 * branch of callCalcolo.
	 */
	public String aggiornaCalcoliRicoveriProcRsa(ISASConnection dbc,
			Hashtable hRic, boolean somma, String dataInizio, String dataFine)
			throws SQLException {
		return aggiornaContoEconomicoProcRsa(dbc, hRic, somma, dataInizio,
				dataFine, "L", false);
	}

	/**
	 * Returns the concatenated messages of the postings made, an empty string when every selected
	 * amount is zero, or a fixed error text as soon as a non-zero amount has no account or cost
	 * centre.
	 */
	public String aggiornaContoEconomicoProcRsa(ISASConnection dbc,
			Hashtable hRic, boolean somma, String dataInizioImp,
			String dataFineImp, String tipoImporto, boolean simula)
			throws SQLException {

		String messaggio = "";
		LOG.debug("routine_srs aggiornaContoEconomicoProcRsa H == "
				+ hRic.toString() + " SOMMA = " + somma);
		LOG.debug("routine_srs aggiornaContoEconomicoProcRsa dataInizio == "
				+ dataInizioImp + " dataFine= " + dataFineImp);

		double imp_ass_fam = 0;
		double imp_com_usl = 0;
		double qass = 0;
		double qcom = 0;
		double qfam = 0;
		double qusl = 0;
		String tipo_quota = "";
		String conto_sanitario = "";
		String ccosto_sanitario = "";
		String conto_sociale = "";
		String ccosto_sociale = "";
		String conto_sociale_quotausl = "";

		String tipo_gest = "I";

		// A missing quota stays 0. These parses run before the try, so a non-numeric value leaves
		// as NumberFormatException, not as the wrapped SQLException.
		if (hRic.get("ass_quoass") != null)
			qass = Double
					.parseDouble(hRic.get("ass_quoass").toString());
		if (hRic.get("ass_quocom") != null)
			qcom = Double
					.parseDouble(hRic.get("ass_quocom").toString());
		if (hRic.get("ass_quofam") != null)
			qfam = Double
					.parseDouble(hRic.get("ass_quofam").toString());
		if (hRic.get("ass_quousl") != null)
			qusl = Double
					.parseDouble(hRic.get("ass_quousl").toString());

		// ass_codtar must be present, because toString on a missing key fails here, outside the
		// try.
		String cod_tar = hRic.get("ass_codtar").toString();
		try {

			String tipotar = ISASUtil.getDecode(dbc,
					"rsa_tipo_tariffa", "tar_codice",
					cod_tar,
					"tar_sansoc");
			if (tipotar.equals(TIPO_TARIFFA_SANITARIA))
				tipo_quota = "SA";
			else
				tipo_quota = "SO";

			LOG.debug("routine_srs - aggiornaContoEconomico() - DATA INIZIO == "
					+ dataInizioImp);

			LOG.debug("routine_srs - aggiornaContoEconomico() - DATA FINE == "
					+ dataFineImp);
			LOG.debug("*******************************************************************************************");
			LOG.debug("routine_srs AggiornamentoContoEconomico: tipo=>"
					+ tipotar);

			ISASUtil.getDecode(dbc,
					"rsa_tipo_tariffa", "tar_codice",
					cod_tar,
					"tar_tipoist");


			// The sanitary and social account both come from eco_codice, and both cost centres
			// from eco_centrocosto. Only the social account for the quota usl has its own key,
			// eco_codice_soc_usl.
			conto_sanitario = getVal(hRic.get("eco_codice"));
			ccosto_sanitario = getVal(hRic
					.get("eco_centrocosto"));

			conto_sociale = getVal(hRic.get("eco_codice"));
			conto_sociale_quotausl = getVal(hRic
					.get("eco_codice_soc_usl"));
			ccosto_sociale = getVal(hRic
					.get("eco_centrocosto"));


			// tipo_gest keeps its default "I" when no stay/institute row is found or st_tipoges is
			// null. Any value other than "I" takes the second branch below.
			ISASRecord dbrIst = getIstituto(dbc, hRic);
			if (dbrIst != null) {
				if (dbrIst.get("st_tipoges") != null)
					tipo_gest = dbrIst.get("st_tipoges")
							.toString();
			}

			LOG.debug(" dati: conto_sanitario=" + conto_sanitario
					+ " ccosto_sanitario=" + ccosto_sanitario
					+ " conto_sociale=" + conto_sociale
					+ " ccosto_sociale=" + ccosto_sociale);
			LOG.debug(" TIPOGESTIONE =" + tipo_gest);

			double importo = 0;
			double posneg = 1;

			// somma false negates every amount, so the same quotas posted earlier are reversed.
			if (!somma)
				posneg = -1;

			// Under management "I", a social tariff posts only the comune quota, and a sanitary
			// one posts only the usl quota.
			if (tipo_gest.equals("I")) {
				if (tipo_quota.equals("SO")) {
					importo = 0;
					importo = qcom;
					importo = importo * posneg;

					// A zero amount skips both the account check and the posting, so a missing
					// account matters only when there is something to post.
					if (importo != 0
							&& (conto_sociale.equals("")
									|| ccosto_sociale.equals("") )) {
						return "ISTITUTO A GESTIONE INDIRETTA: Il conto sociale non risulta specificato per cui non e' stato possibile contabilizzare le quote sociali";
					} else if (importo != 0) {
						messaggio = callCalcolo(dbc, hRic, importo,
								tipoImporto, dataInizioImp, dataFineImp,
								ccosto_sociale, conto_sociale, simula);

					}

				} else {
					importo = qusl;
					importo = importo * posneg;
					if (importo != 0

							&& (conto_sanitario.equals("") || ccosto_sanitario
									.equals(""))) {
						return "ISTITUTO A GESTIONE INDIRETTA: Il conto sanitario non risulta specificato per cui non e' stato possibile contabilizzare le quote sanitarie";
					} else if (importo != 0) {
						messaggio = callCalcolo(dbc, hRic, importo,
								tipoImporto, dataInizioImp, dataFineImp,
								ccosto_sanitario, conto_sanitario, simula);
					}
				}
			} else {
				if (tipo_quota.equals("SO")) {
					// Example, somma false: qass 10, qfam 5, qcom 20, qusl 30. This posts -15 to
					// conto_sociale and -50 to conto_sociale_quotausl, both under ccosto_sociale,
					// and joins the two messages.
					imp_ass_fam = qass + qfam;
					imp_ass_fam = imp_ass_fam * posneg;

					LOG.debug("DIRETTA Chiamo per l'importo assistito-familiare");

					if (imp_ass_fam != 0

							&& (conto_sociale.equals("") || ccosto_sociale.equals(""))) {
						return "ISTITUTO A GESTIONE DIRETTA: Il conto sociale non risulta specificato per cui non e' stato possibile contabilizzare le quote sociali Assistito + Famil";
					} else if (imp_ass_fam != 0) {
						messaggio = callCalcolo(dbc, hRic, imp_ass_fam,
								tipoImporto, dataInizioImp, dataFineImp,
								ccosto_sociale, conto_sociale, simula);
					}

					imp_com_usl = qcom + qusl;
					imp_com_usl = imp_com_usl * posneg;

					LOG.debug("DIRETTA Chiamo per l'importo comune-usl");

					// If this check fails after the first posting has run, the method returns only
					// the error text, and the first message is dropped.
					if (imp_com_usl != 0
							&& (conto_sociale_quotausl.equals("") || ccosto_sociale
									.equals(""))) {
						return "ISTITUTO A GESTIONE DIRETTA: Il conto sociale per quota usl non risulta specificato per cui non e' stato possibile contabilizzare le quote comune + usl sociale";
					} else if (imp_com_usl != 0) {
						// Appends, unlike the other branches, because this is the second posting
						// in the same call.
						messaggio += callCalcolo(dbc, hRic, imp_com_usl,
								tipoImporto, dataInizioImp, dataFineImp,
								ccosto_sociale, conto_sociale_quotausl, simula);
					}

				} else {
					LOG.debug("Chiamo per gestione diretta-SANITARIA");
					importo = qusl;
					importo = importo * posneg;
					if (importo != 0
							&& (conto_sanitario.equals("") || ccosto_sanitario
									.equals(""))) {
						return "ISTITUTO A GESTIONE DIRETTA: Il conto sanitario non risulta specificato per cui non e' stato possibile contabilizzare la quota sanitaria";
					} else if (importo != 0) {
						messaggio = callCalcolo(dbc, hRic, importo,
								tipoImporto, dataInizioImp, dataFineImp,
								ccosto_sanitario, conto_sanitario, simula);
					}
				}

			}
			LOG.debug("*************************************************************************FINE");
			return messaggio;
		} catch (Exception ex) {
			throw new SQLException(
					"Errore eseguendo una RicoveriEJB.AggiornamentoContoEconomico()- "
							+ ex);
		}

	}

	/**
	 * Joins zk_rsa_ricoveri with istituti on ric_codist to get st_tipoges for the stay named by
	 * n_cartella and n_ricovero in the Hashtable. A missing key puts the literal null into the
	 * SQL.
	 */
	private ISASRecord getIstituto(ISASConnection dbc, Hashtable h)
			throws Exception {
		try {
			String sel = "select r.*,i.st_tipoges from "
					+ "zk_rsa_ricoveri" + " r,"
					+ "istituti" + " i where  "
					+ "n_cartella" + "=" + numero(h.get("n_cartella"))
					+ " and " + "n_ricovero" + "="
					+ numero(h.get("n_ricovero")) + " and "
					+ "ric_codist" + "=" + "i.ist_codice";
			ISASRecord dbr = dbc.readRecord(sel);
			return dbr;
		} catch (Exception e) {
			System.out
					.println("routine_srs aggiornaContoEconomico() - " + e);
			throw e;
		}
	}

	/**
	 * dbr is the tariff Hashtable passed through unchanged. A new calculator object is created for
	 * each posting.
	 */
	private String callCalcolo(ISASConnection dbc, Object dbr,
			double importoBase, String tipoImporto, String dataInizio,
			String dataFine, String ccosto_conto, String specificaconto,
			boolean simula) throws SQLException {
		String mess = "";
		try {
			calcoloContoEconomicoSRS cEco = new calcoloContoEconomicoSRS();
			if (!simula) {
				mess = cEco.AggiornaContoEconomicoImpegni(dbc, dbr, importoBase,
						tipoImporto, dataInizio, dataFine, ccosto_conto,
						specificaconto);
			} else {
				mess = cEco.calcoloImpegnatoContoEconomicoImpegni(dbc, dbr,
						importoBase, tipoImporto, dataInizio, dataFine,
						ccosto_conto, specificaconto, false);
			}
			return mess;

		} catch (Exception ex) {
			throw new SQLException(
					"Errore eseguendo una RicoveriEJB.AggiornamentoContoEconomico()- "
							+ ex);
		}
	}

	/**
	 * Normalises a numeric key for SQL text. " 12 " becomes "12" and "1E+3" becomes "1000". Text
	 * that is not a number throws NumberFormatException.
	 */
	private static String numero(Object o) {
		if (o == null)
			return "null";
		return new BigDecimal(o.toString().trim()).toPlainString();
	}

	/**
	 * Treats null and the text "null" alike as empty, so callers can test missing accounts with
	 * equals("").
	 */
	private static String getVal(Object o) {
		if (o == null)
			return "";
		if (o.toString().trim().equals("null"))
			return "";

		return o.toString().trim();

	}
}
